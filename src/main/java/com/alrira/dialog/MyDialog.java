package com.alrira.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain titled dialog.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}
}
