/*
 * Describes one video: id, title, description, thumbnail, duration, view count, posting date,
 * posting person and related agenda entry. It carries both a videoPath and a youtubeId, with
 * isYoutubeVideo as a text flag, and nothing here chooses between them. Five fields have getters:
 * description, thumbnail, id, title and view count.
 */
package com.alrira.bo;

public class Videos_BO {

	private String agendaTitle;
	private String duration;
	/**
	 * The YouTube flag is a string, so callers compare its text; it has no getter here.
	 */
	private String isYoutubeVideo;
	private String personId;
	private String pKNewsAndEventsId;
	private String postedDate;
	private String videoPath;
	private String youtubeId;
	private String description;
	private String thumbnailImage;
	private String videoId;
	private String videoTitle;
	/**
	 * The view count is text; getViewsCount returns it unparsed, or null if never set.
	 */
	private String viewsCount;

	public void setAgendaTitle(String agendaTitle) {
		this.agendaTitle = agendaTitle;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIsYoutubeVideo(String isYoutubeVideo) {
		this.isYoutubeVideo = isYoutubeVideo;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setpKNewsAndEventsId(String pKNewsAndEventsId) {
		this.pKNewsAndEventsId = pKNewsAndEventsId;
	}

	public void setPostedDate(String postedDate) {
		this.postedDate = postedDate;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public String getThumbnailImage() {
		return thumbnailImage;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setViewsCount(String viewsCount) {
		this.viewsCount = viewsCount;
	}

	public String getViewsCount() {
		return viewsCount;
	}
}
