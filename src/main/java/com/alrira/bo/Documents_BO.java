/*
 * Carries one document's metadata as strings: its id, the owning person's id, title, file path,
 * PDF name, size and date, each set through a setter. Size and date stay as text, and nothing here
 * parses or checks them.
 */
package com.alrira.bo;

public class Documents_BO {

	private String date;
	private String docId;
	private String docPersonId;
	private String path;
	private String pdfName;
	private String size;
	private String title;

	public void setDate(String date) {
		this.date = date;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setDocPersonId(String docPersonId) {
		this.docPersonId = docPersonId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
