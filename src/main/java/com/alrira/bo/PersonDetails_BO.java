/*
 * Gathers what is loaded for one person: a Profile_BO plus lists of agenda entries, data points,
 * documents, notes, speaker documents, speaker videos and general videos. Only the profile can be
 * read back through a getter. Each list is stored by reference as given and stays null until its
 * setter runs.
 */
package com.alrira.bo;

import java.util.ArrayList;

public class PersonDetails_BO {

	private Profile_BO profile_BO;
	private ArrayList<Agenda_BO> agenda_bos;
	private ArrayList<DataPoint_BO> dataPoint_BOs;
	private ArrayList<Documents_BO> documents_bos;
	private ArrayList<Notes_bo> notes_bos;
	private ArrayList<SpeakerDocuments_BO> speakerDocuments_BOs;
	/**
	 * Speaker videos and general videos share the Videos_BO type and are told apart only by which
	 * field holds them.
	 */
	private ArrayList<Videos_BO> speakerVideos_BOs;
	private ArrayList<Videos_BO> videos_bos;

	public void setProfile_BO(Profile_BO profile_BO) {
		this.profile_BO = profile_BO;
	}

	public Profile_BO getProfile_BO() {
		return profile_BO;
	}

	public void setAgenda_bos(ArrayList<Agenda_BO> agenda_bos) {
		this.agenda_bos = agenda_bos;
	}

	public void setDataPoint_BOs(ArrayList<DataPoint_BO> dataPoint_BOs) {
		this.dataPoint_BOs = dataPoint_BOs;
	}

	public void setDocuments_bos(ArrayList<Documents_BO> documents_bos) {
		this.documents_bos = documents_bos;
	}

	public void setNotes_bos(ArrayList<Notes_bo> notes_bos) {
		this.notes_bos = notes_bos;
	}

	public void setSpeakerDocuments_BOs(ArrayList<SpeakerDocuments_BO> speakerDocuments_BOs) {
		this.speakerDocuments_BOs = speakerDocuments_BOs;
	}

	public void setSpeakerVideos_BOs(ArrayList<Videos_BO> speakerVideos_BOs) {
		this.speakerVideos_BOs = speakerVideos_BOs;
	}

	public void setVideos_bos(ArrayList<Videos_BO> videos_bos) {
		this.videos_bos = videos_bos;
	}
}
