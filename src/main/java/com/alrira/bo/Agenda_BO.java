/*
 * Holds one agenda session as strings filled field by field through setters. Every value is null
 * until it is set, and getTime is the only getter that derives anything.
 */
package com.alrira.bo;

public class Agenda_BO {

	private String checkSchedule;
	private String commentCount;
	/**
	 * date and formatedDate are separate fields that nothing keeps in step, so a caller that
	 * changes one must also set the other.
	 */
	private String date;
	private String endTime;
	private String summary;
	private String formatedDate;
	private String location;
	private String moderator;
	private String pkNewsAndEventsId;
	private String speaker;
	private String startTime;
	private String title;
	private String trackName;
	/**
	 * setTime stores any text, and once time is non-null getTime returns it unchanged, even if it
	 * no longer matches startTime and endTime.
	 */
	private String time;

	public void setCheckSchedule(String checkSchedule) {
		this.checkSchedule = checkSchedule;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setFormatedDate(String formatedDate) {
		this.formatedDate = formatedDate;
	}

	public String getFormatedDate() {
		return formatedDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setModerator(String moderator) {
		this.moderator = moderator;
	}

	public String getModerator() {
		return moderator;
	}

	public void setPkNewsAndEventsId(String pkNewsAndEventsId) {
		this.pkNewsAndEventsId = pkNewsAndEventsId;
	}

	public String getPkNewsAndEventsId() {
		return pkNewsAndEventsId;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	// "start - end"; sessions loaded without a time get it from their start and end times
	public String getTime() {
		// For example, with time null, startTime "09:00" and endTime null, the result is "09:00 -
		// "; when both time and startTime are null, null is returned.
		if (time == null && startTime != null)
			return startTime + " - " + (endTime != null ? endTime : "");
		return time;
	}
}
