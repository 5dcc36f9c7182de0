/*
 * Holds one note's id, text and creation moment as strings, each only set through a setter and
 * never read back here.
 */
package com.alrira.bo;

public class Notes_bo {

	private String creationMoment;
	private String note;
	private String noteId;

	public void setCreationMoment(String creationMoment) {
		this.creationMoment = creationMoment;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
}
