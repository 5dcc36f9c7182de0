/*
 * Holds one person's profile as plain strings: name parts and a combined name, contact and social
 * details, job and company, an address both whole and in lines, interests and keywords, meeting
 * and messaging permissions, follow and prospect status, and meeting counts. Values go in through
 * setters, and ten fields, such as name, company, email, phone and photo reference, have getters.
 * Nothing is validated or converted, so counts, permissions and ids come back as exactly the text
 * that was set.
 */
package com.alrira.bo;

public class Profile_BO {

	/**
	 * address has a getter, while addressLine1 to addressLine3, city, state, country and zip code
	 * can only be set; nothing here builds one from the others.
	 */
	private String address;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	/**
	 * Meeting and messaging permissions are text, not booleans: canReceiveMeetingRequest here, and
	 * sendMeeting and sendMessage further down.
	 */
	private String canReceiveMeetingRequest;
	private String cellPhone;
	private String city;
	private String companyName;
	/**
	 * confirmedCount, receivedCount and requestedCount are counts held as text, with no getters.
	 */
	private String confirmedCount;
	private String country;
	private String email;
	private String facebook;
	/**
	 * firstname and lastname are separate from personName; setting one does not update the other,
	 * and only personName can be read back.
	 */
	private String firstname;
	private String fkCompanyId;
	private String followStatus;
	private String jobTitle;
	private String keywords;
	private String lastname;
	private String linkedIn;
	private String participationName;
	private String personalInterest;
	private String personalProfile;
	/**
	 * personDataPoints is one string, apart from the DataPoint_BO list that PersonDetails_BO holds
	 * next to this profile.
	 */
	private String personDataPoints;
	private String personName;
	private String phone;
	/**
	 * The person's id has no getter, so code holding only this object cannot read which person it
	 * describes.
	 */
	private String pkPersonId;
	private String profileInterests;
	private String profileInterestTypes;
	private String prospect;
	private String receivedCount;
	private String requestedCount;
	private String sendMeeting;
	private String sendMessage;
	private String state;
	private String twitter;
	private String website;
	private String zipCode;
	/**
	 * Photo reference read back through getPhotoGuid, null until set.
	 */
	private String photoGuid;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public void setCanReceiveMeetingRequest(String canReceiveMeetingRequest) {
		this.canReceiveMeetingRequest = canReceiveMeetingRequest;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setConfirmedCount(String confirmedCount) {
		this.confirmedCount = confirmedCount;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setFkCompanyId(String fkCompanyId) {
		this.fkCompanyId = fkCompanyId;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public void setParticipationName(String participationName) {
		this.participationName = participationName;
	}

	public void setPersonalInterest(String personalInterest) {
		this.personalInterest = personalInterest;
	}

	public void setPersonalProfile(String personalProfile) {
		this.personalProfile = personalProfile;
	}

	public String getPersonalProfile() {
		return personalProfile;
	}

	public void setPersonDataPoints(String personDataPoints) {
		this.personDataPoints = personDataPoints;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * phone and cellPhone are separate fields with their own getters; neither falls back to the
	 * other when empty.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPkPersonId(String pkPersonId) {
		this.pkPersonId = pkPersonId;
	}

	public void setProfileInterests(String profileInterests) {
		this.profileInterests = profileInterests;
	}

	public void setProfileInterestTypes(String profileInterestTypes) {
		this.profileInterestTypes = profileInterestTypes;
	}

	public void setProspect(String prospect) {
		this.prospect = prospect;
	}

	public void setReceivedCount(String receivedCount) {
		this.receivedCount = receivedCount;
	}

	public void setRequestedCount(String requestedCount) {
		this.requestedCount = requestedCount;
	}

	public void setSendMeeting(String sendMeeting) {
		this.sendMeeting = sendMeeting;
	}

	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setPhotoGuid(String photoGuid) {
		this.photoGuid = photoGuid;
	}

	public String getPhotoGuid() {
		return photoGuid;
	}
}
