/*
 * Collects what the app knows after login: the user's identity and contact details, the active
 * conference's name, logo, website, dates and time zone, feature and display switches, meeting and
 * room settings, and the menu, footer and sponsor-image collections. Nearly every value is a
 * String, including the yes/no switches; only four fields are real booleans. Values are filled one
 * setter at a time, and only a subset can be read back through getters. Lists, settings and the
 * JSON array are kept by reference, so changes made through the object passed in show up for every
 * reader.
 */
package com.alrira.bo;

import java.util.ArrayList;
import org.json.JSONArray;

public class LoginUserValues {

	/**
	 * Feature switches such as allowAfterHours, the is… fields and the show… fields are held as
	 * text rather than booleans, so any test on them compares strings.
	 */
	private String allowAfterHours;
	private String allowCustomDuration;
	private String canDisplayCounts;
	private String canRequestMeeting;
	private String canSendMessage;
	private String companyName;
	/**
	 * confCount and loginCount are counts kept as text; nothing here converts them to numbers.
	 */
	private String confCount;
	private String confEmail;
	private String conferenceName;
	private String confLogo;
	private String confWebsite;
	private String dashLogo;
	private String email;
	private String enableInternalMessaging;
	/**
	 * Of the date fields, only endDate and serverDateTime have getters; startDate, lastLoginDate
	 * and meetingStartDate can only be set here.
	 */
	private String endDate;
	/**
	 * Foreign-key ids of the client, company and conference, as strings; the company and
	 * conference ids can be read back, the client id cannot.
	 */
	private String fkClientId;
	private String fkCompanyId;
	private String fkConferenceId;
	private String floorPlanUrl;
	private String interest;
	private String isCommunity;
	private String isDinnersAvailable;
	private String isGISBrowserAvailable;
	private String isLicensingCenterAvailable;
	private String isLivecommentsApproved;
	private String isModeratedGroup;
	private String isResearchDataAvailable;
	/**
	 * Paired with splashURL: both have getters, so a reader can check this text flag before using
	 * the URL.
	 */
	private String isSplashAvailable;
	private String isSurveysAvailable;
	private String isTestimonialsAvailable;
	private String isTravelPlanAvailable;
	private String jobTitle;
	private String lastLoginDate;
	private String loginCount;
	private String meetingModule;
	private String meetingPoint;
	private String meetingStartDate;
	private String name;
	/**
	 * The four room fields (non-sponsor, private, semi-private, sponsor) are plain text with no
	 * getters.
	 */
	private String non_SponsorRoom;
	private String participationName;
	private String personWebsite;
	private String phone;
	private String pkParticipationId;
	private String privateRoom;
	private String semi_PrivateRoom;
	private String serverDateTime;
	private String showCommunityBoard;
	private String showMeetings;
	private String showMessages;
	private String showProfiles;
	private String showProspects;
	private String showRecentActivity;
	private String showSearch;
	private String splashURL;
	private String sponsorRoom;
	private String startDate;
	private String suggestedLocation;
	private String tables;
	private String timeZone;
	private String userId;
	private String userImageUrl;
	private String userName;
	private String userRole;
	/**
	 * These four booleans default to false until their setters run, while every String field
	 * defaults to null.
	 */
	private boolean canUploadDocument;
	private boolean canUploadVideo;
	private boolean userAgreed;
	private boolean userInterestsUpdated;
	private AppSettings_Bo appSettings;
	/**
	 * Menu and footer entries share the Menu_BO type; both lists are null until set, and each
	 * getter returns the same list instance that was stored.
	 */
	private ArrayList<Menu_BO> menuItems;
	private ArrayList<Menu_BO> footerItems;
	/**
	 * Kept as an org.json array rather than a Java list; its accessors are spelled with a
	 * lowercase d after set and get, and callers must match that spelling.
	 */
	private JSONArray dashboardSponsorImageUrls;

	public void setAllowAfterHours(String allowAfterHours) {
		this.allowAfterHours = allowAfterHours;
	}

	public void setAllowCustomDuration(String allowCustomDuration) {
		this.allowCustomDuration = allowCustomDuration;
	}

	public void setCanDisplayCounts(String canDisplayCounts) {
		this.canDisplayCounts = canDisplayCounts;
	}

	public void setCanRequestMeeting(String canRequestMeeting) {
		this.canRequestMeeting = canRequestMeeting;
	}

	public void setCanSendMessage(String canSendMessage) {
		this.canSendMessage = canSendMessage;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setConfCount(String confCount) {
		this.confCount = confCount;
	}

	public void setConfEmail(String confEmail) {
		this.confEmail = confEmail;
	}

	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}

	public void setConfLogo(String confLogo) {
		this.confLogo = confLogo;
	}

	public void setConfWebsite(String confWebsite) {
		this.confWebsite = confWebsite;
	}

	public void setDashLogo(String dashLogo) {
		this.dashLogo = dashLogo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnableInternalMessaging(String enableInternalMessaging) {
		this.enableInternalMessaging = enableInternalMessaging;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns null until setEndDate is called; the value is whatever text was set, with no date
	 * parsing.
	 */
	public String getEndDate() {
		return endDate;
	}

	public void setFkClientId(String fkClientId) {
		this.fkClientId = fkClientId;
	}

	public void setFkCompanyId(String fkCompanyId) {
		this.fkCompanyId = fkCompanyId;
	}

	public String getFkCompanyId() {
		return fkCompanyId;
	}

	public void setFkConferenceId(String fkConferenceId) {
		this.fkConferenceId = fkConferenceId;
	}

	public String getFkConferenceId() {
		return fkConferenceId;
	}

	public void setFloorPlanUrl(String floorPlanUrl) {
		this.floorPlanUrl = floorPlanUrl;
	}

	public String getFloorPlanUrl() {
		return floorPlanUrl;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setIsCommunity(String isCommunity) {
		this.isCommunity = isCommunity;
	}

	public void setIsDinnersAvailable(String isDinnersAvailable) {
		this.isDinnersAvailable = isDinnersAvailable;
	}

	public void setIsGISBrowserAvailable(String isGISBrowserAvailable) {
		this.isGISBrowserAvailable = isGISBrowserAvailable;
	}

	public void setIsLicensingCenterAvailable(String isLicensingCenterAvailable) {
		this.isLicensingCenterAvailable = isLicensingCenterAvailable;
	}

	public void setIsLivecommentsApproved(String isLivecommentsApproved) {
		this.isLivecommentsApproved = isLivecommentsApproved;
	}

	public void setIsModeratedGroup(String isModeratedGroup) {
		this.isModeratedGroup = isModeratedGroup;
	}

	public void setIsResearchDataAvailable(String isResearchDataAvailable) {
		this.isResearchDataAvailable = isResearchDataAvailable;
	}

	public void setIsSplashAvailable(String isSplashAvailable) {
		this.isSplashAvailable = isSplashAvailable;
	}

	/**
	 * Returns the splash flag as text, so callers compare its string value rather than reading a
	 * boolean.
	 */
	public String getIsSplashAvailable() {
		return isSplashAvailable;
	}

	public void setIsSurveysAvailable(String isSurveysAvailable) {
		this.isSurveysAvailable = isSurveysAvailable;
	}

	public void setIsTestimonialsAvailable(String isTestimonialsAvailable) {
		this.isTestimonialsAvailable = isTestimonialsAvailable;
	}

	public void setIsTravelPlanAvailable(String isTravelPlanAvailable) {
		this.isTravelPlanAvailable = isTravelPlanAvailable;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public void setMeetingModule(String meetingModule) {
		this.meetingModule = meetingModule;
	}

	public void setMeetingPoint(String meetingPoint) {
		this.meetingPoint = meetingPoint;
	}

	public void setMeetingStartDate(String meetingStartDate) {
		this.meetingStartDate = meetingStartDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNon_SponsorRoom(String non_SponsorRoom) {
		this.non_SponsorRoom = non_SponsorRoom;
	}

	public void setParticipationName(String participationName) {
		this.participationName = participationName;
	}

	public void setPersonWebsite(String personWebsite) {
		this.personWebsite = personWebsite;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPkParticipationId(String pkParticipationId) {
		this.pkParticipationId = pkParticipationId;
	}

	public void setPrivateRoom(String privateRoom) {
		this.privateRoom = privateRoom;
	}

	public void setSemi_PrivateRoom(String semi_PrivateRoom) {
		this.semi_PrivateRoom = semi_PrivateRoom;
	}

	public void setServerDateTime(String serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public String getServerDateTime() {
		return serverDateTime;
	}

	public void setShowCommunityBoard(String showCommunityBoard) {
		this.showCommunityBoard = showCommunityBoard;
	}

	public void setShowMeetings(String showMeetings) {
		this.showMeetings = showMeetings;
	}

	public void setShowMessages(String showMessages) {
		this.showMessages = showMessages;
	}

	public void setShowProfiles(String showProfiles) {
		this.showProfiles = showProfiles;
	}

	public void setShowProspects(String showProspects) {
		this.showProspects = showProspects;
	}

	public void setShowRecentActivity(String showRecentActivity) {
		this.showRecentActivity = showRecentActivity;
	}

	public void setShowSearch(String showSearch) {
		this.showSearch = showSearch;
	}

	public void setSplashURL(String splashURL) {
		this.splashURL = splashURL;
	}

	public String getSplashURL() {
		return splashURL;
	}

	public void setSponsorRoom(String sponsorRoom) {
		this.sponsorRoom = sponsorRoom;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setSuggestedLocation(String suggestedLocation) {
		this.suggestedLocation = suggestedLocation;
	}

	public void setTables(String tables) {
		this.tables = tables;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	/**
	 * Returns the image URL held in this object; DatabaseHandler.updateUserImageUrl writes only
	 * the database row named UserImageUrl and does not touch this field.
	 */
	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public void setCanUploadDocument(boolean canUploadDocument) {
		this.canUploadDocument = canUploadDocument;
	}

	public void setCanUploadVideo(boolean canUploadVideo) {
		this.canUploadVideo = canUploadVideo;
	}

	/**
	 * The setter name differs from the field name; the value is read back through isUserAgreed.
	 */
	public void setIsUserAgreed(boolean userAgreed) {
		this.userAgreed = userAgreed;
	}

	public boolean isUserAgreed() {
		return userAgreed;
	}

	public void setIsUserInterestsUpdated(boolean userInterestsUpdated) {
		this.userInterestsUpdated = userInterestsUpdated;
	}

	/**
	 * Reads the flag stored by setIsUserInterestsUpdated, false until that setter runs; the name
	 * starts with a capital I, so calls must use that spelling.
	 */
	public boolean IsUserInterestsUpdated() {
		return userInterestsUpdated;
	}

	/**
	 * Stores the given settings object itself, so later changes to it are visible through
	 * getAppSettings.
	 */
	public void setAppSettings(AppSettings_Bo appSettings) {
		this.appSettings = appSettings;
	}

	public AppSettings_Bo getAppSettings() {
		return appSettings;
	}

	/**
	 * Stores the caller's list itself, not a copy; adding to or removing from it afterwards also
	 * changes what getMenuItems returns.
	 */
	public void setMenuItems(ArrayList<Menu_BO> menuItems) {
		this.menuItems = menuItems;
	}

	public ArrayList<Menu_BO> getMenuItems() {
		return menuItems;
	}

	/**
	 * Same sharing as the menu list: the footer list passed in is the very list getFooterItems
	 * returns.
	 */
	public void setFooterItems(ArrayList<Menu_BO> footerItems) {
		this.footerItems = footerItems;
	}

	public ArrayList<Menu_BO> getFooterItems() {
		return footerItems;
	}

	/**
	 * Keeps the JSON array by reference; passing null leaves the getter returning null.
	 */
	public void setdashboardSponsorImageUrls(JSONArray dashboardSponsorImageUrls) {
		this.dashboardSponsorImageUrls = dashboardSponsorImageUrls;
	}

	public JSONArray getdashboardSponsorImageUrls() {
		return dashboardSponsorImageUrls;
	}
}
