/*
 * Holds one company's profile: contact, address and social fields as strings, plus an in-memory
 * logo Bitmap, each null until its setter runs. No field is validated or derived from another, so
 * callers fill and read them independently.
 */
package com.alrira.bo;

import android.graphics.Bitmap;

public class CompanyProfile_BO {

	/**
	 * The three address lines, city, state, zipcode and country are separate strings that nothing
	 * joins, so a caller building one address must skip the null or empty parts itself.
	 */
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String blog;
	private String city;
	private String classificationName;
	private String companyName;
	private String country;
	private String emailId;
	/**
	 * facebook, twitter, linkedIn, blog and website are stored as given, whether they hold full
	 * links or handles; nothing here normalizes them.
	 */
	private String facebook;
	private String fax;
	private String linkedIn;
	/**
	 * logoGuid is text only and is not tied to companyIMage, so setting one does not change the
	 * other.
	 */
	private String logoGuid;
	private String phoneNumber;
	/**
	 * The id is a string, so compare it with equals rather than ==.
	 */
	private String pkCompanyId;
	private String profile;
	private String state;
	private String twitter;
	private String website;
	private String zipcode;
	/**
	 * The Bitmap is held by a strong reference, so keeping this object alive also keeps the
	 * image's pixel memory alive, which adds up when many profiles are held in a list.
	 */
	private Bitmap companyIMage;

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getBlog() {
		return blog;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}

	public String getClassificationName() {
		return classificationName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public String getLinkedIn() {
		return linkedIn;
	}

	public void setLogoGuid(String logoGuid) {
		this.logoGuid = logoGuid;
	}

	public String getLogoGuid() {
		return logoGuid;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPkCompanyId(String pkCompanyId) {
		this.pkCompanyId = pkCompanyId;
	}

	public String getPkCompanyId() {
		return pkCompanyId;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getProfile() {
		return profile;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * Stores the caller's Bitmap itself, so recycling it elsewhere makes it unusable through this
	 * object too.
	 */
	public void setCompanyIMage(Bitmap companyIMage) {
		this.companyIMage = companyIMage;
	}

	public Bitmap getCompanyIMage() {
		return companyIMage;
	}
}
