/*
 * Holds one abstract's fields as plain strings, each null until its setter runs. Nothing is parsed
 * or checked, so every field keeps whatever text the caller supplies.
 */
package com.alrira.bo;

public class Abstract_BO {

	/**
	 * The abstract, poster board and presentation numbers are strings, so leading zeros or letters
	 * survive exactly as given.
	 */
	private String abstractNumber;
	private String abstractText;
	private String abstractType;
	private String author;
	private String company;
	/**
	 * creationMoment is text, not a date; any parsing is left to whoever reads it.
	 */
	private String creationMoment;
	/**
	 * startTime and endTime are independent strings, and nothing here keeps the end after the
	 * start.
	 */
	private String endTime;
	/**
	 * keywords is a single string; it is not split here.
	 */
	private String keywords;
	private String posterBoardNumber;
	private String presentationNumber;
	private String startTime;
	private String title;

	public void setAbstractNumber(String abstractNumber) {
		this.abstractNumber = abstractNumber;
	}

	public String getAbstractNumber() {
		return abstractNumber;
	}

	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}

	public String getAbstractText() {
		return abstractText;
	}

	public void setAbstractType(String abstractType) {
		this.abstractType = abstractType;
	}

	public String getAbstractType() {
		return abstractType;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setCreationMoment(String creationMoment) {
		this.creationMoment = creationMoment;
	}

	public String getCreationMoment() {
		return creationMoment;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setPosterBoardNumber(String posterBoardNumber) {
		this.posterBoardNumber = posterBoardNumber;
	}

	public String getPosterBoardNumber() {
		return posterBoardNumber;
	}

	public void setPresentationNumber(String presentationNumber) {
		this.presentationNumber = presentationNumber;
	}

	public String getPresentationNumber() {
		return presentationNumber;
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
}
