/*
 * Describes one document tied to a speaker's agenda item: id, title, file path, agenda title and
 * the related news-and-events id, all strings set through setters and not read back here.
 */
package com.alrira.bo;

public class SpeakerDocuments_BO {

	private String agendaTitle;
	private String filePath;
	private String id;
	private String pKNewsAndEventsId;
	private String title;

	public void setAgendaTitle(String agendaTitle) {
		this.agendaTitle = agendaTitle;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setpKNewsAndEventsId(String pKNewsAndEventsId) {
		this.pKNewsAndEventsId = pKNewsAndEventsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
