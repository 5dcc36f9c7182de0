/*
 * Describes one meeting as shown to the user: subject, description, category, status, date and
 * converted date, time slot, location, booth number, preferred meeting point, the organizer's id,
 * name and company, participant details and counts, a note id and the list of invitations. Every
 * field is set through a setter, and none can be read back through this class. Counts and dates
 * are strings, and participant details are flattened into single strings beside the structured
 * invitationsList.
 */
package com.alrira.bo;

import java.util.ArrayList;

public class MeetingBO {

	private String boothNumber;
	private String category;
	private String commentsCount;
	/**
	 * date and convertedDate are separate strings; nothing here derives one from the other.
	 */
	private String convertedDate;
	private String date;
	private String desc;
	private String listTimeSlot;
	private String location;
	private String meetingId;
	/**
	 * The _detail fields hold participant and invitation data as single strings, apart from the
	 * MeetingInvitationBO list.
	 */
	private String meetingInvitationId_detail;
	private String meetingNoteId;
	private String organizerCompanyName;
	private String organizerId;
	private String organizerName;
	private String participantId_detail;
	private String participants_detail;
	/**
	 * Participant and comment counts are text, not numbers, and are not checked against the size
	 * of invitationsList.
	 */
	private String participantsCount;
	private String prefferdMeetingPoint;
	private String slot;
	private String status;
	private String subject;
	/**
	 * The only primitive field; it stays false until setIsgroupmeeting runs.
	 */
	private boolean isgroupmeeting;
	private ArrayList<MeetingInvitationBO> invitationsList;

	public void setBoothNumber(String boothNumber) {
		this.boothNumber = boothNumber;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public void setConvertedDate(String convertedDate) {
		this.convertedDate = convertedDate;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setListTimeSlot(String listTimeSlot) {
		this.listTimeSlot = listTimeSlot;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public void setMeetingInvitationId_detail(String meetingInvitationId_detail) {
		this.meetingInvitationId_detail = meetingInvitationId_detail;
	}

	public void setMeetingNoteId(String meetingNoteId) {
		this.meetingNoteId = meetingNoteId;
	}

	public void setOrganizerCompanyName(String organizerCompanyName) {
		this.organizerCompanyName = organizerCompanyName;
	}

	public void setOrganizerId(String organizerId) {
		this.organizerId = organizerId;
	}

	public void setOrganizerName(String organizerName) {
		this.organizerName = organizerName;
	}

	public void setParticipantId_detail(String participantId_detail) {
		this.participantId_detail = participantId_detail;
	}

	public void setParticipants_detail(String participants_detail) {
		this.participants_detail = participants_detail;
	}

	public void setParticipantsCount(String participantsCount) {
		this.participantsCount = participantsCount;
	}

	public void setPrefferdMeetingPoint(String prefferdMeetingPoint) {
		this.prefferdMeetingPoint = prefferdMeetingPoint;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setIsgroupmeeting(boolean isgroupmeeting) {
		this.isgroupmeeting = isgroupmeeting;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list show up in this meeting.
	 */
	public void setInvitationsList(ArrayList<MeetingInvitationBO> invitationsList) {
		this.invitationsList = invitationsList;
	}
}
