package com.alrira.dialog;

/**
 * Holds whether the document upload is also to be shared on Twitter.
 */
public class UploadDocumentDialog {
	public static boolean twitter_seleted;
}
