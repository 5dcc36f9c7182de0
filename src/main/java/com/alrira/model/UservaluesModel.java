package com.alrira.model;

import android.content.ContentValues;
import android.content.Context;

import com.alrira.bo.LoginUserValues;
import com.alrira.db.DatabaseHandler;

/**
 * Holds the logged-in user's values. Their strings and flags are also stored in the database, so
 * that the session continues after the app restarts; the app settings, menus and sponsor images
 * are not stored (GetMobileAppSettingsTask loads them from the server).
 */
public class UservaluesModel {

	private static LoginUserValues loginUserValues;

	public static LoginUserValues getLoginUserValues() {
		return loginUserValues;
	}

	/**
	 * The values in memory, or else the stored ones (null when no one is logged in).
	 */
	public static LoginUserValues getLoginUserValues(Context context) {
		if (loginUserValues == null) {
			ContentValues stored = new DatabaseHandler(context, null).getLoginUserData();
			if (stored != null)
				loginUserValues = fromContentValues(stored);
		}
		return loginUserValues;
	}

	public static void setLoginUserValues(LoginUserValues values, Context context) {
		loginUserValues = values;
		new DatabaseHandler(context, null).insertLoginUserData(toContentValues(values));
	}

	public static void clearLoginvalues(Context context) {
		loginUserValues = null;
		new DatabaseHandler(context, null).deleteLoginUserData();
	}

	private static ContentValues toContentValues(LoginUserValues v) {
		ContentValues cv = new ContentValues();
		cv.put("AllowAfterHours", v.getAllowAfterHours());
		cv.put("AllowCustomDuration", v.getAllowCustomDuration());
		cv.put("CanDisplayCounts", v.getCanDisplayCounts());
		cv.put("CanRequestMeeting", v.getCanRequestMeeting());
		cv.put("CanSendMessage", v.getCanSendMessage());
		cv.put("CompanyName", v.getCompanyName());
		cv.put("ConfCount", v.getConfCount());
		cv.put("ConfEmail", v.getConfEmail());
		cv.put("ConferenceName", v.getConferenceName());
		cv.put("ConfLogo", v.getConfLogo());
		cv.put("ConfWebsite", v.getConfWebsite());
		cv.put("DashLogo", v.getDashLogo());
		cv.put("Email", v.getEmail());
		cv.put("EnableInternalMessaging", v.getEnableInternalMessaging());
		cv.put("EndDate", v.getEndDate());
		cv.put("FkClientId", v.getFkClientId());
		cv.put("FkCompanyId", v.getFkCompanyId());
		cv.put("FkConferenceId", v.getFkConferenceId());
		cv.put("FloorPlanUrl", v.getFloorPlanUrl());
		cv.put("Interest", v.getInterest());
		cv.put("IsCommunity", v.getIsCommunity());
		cv.put("IsDinnersAvailable", v.getIsDinnersAvailable());
		cv.put("IsGISBrowserAvailable", v.getIsGISBrowserAvailable());
		cv.put("IsLicensingCenterAvailable", v.getIsLicensingCenterAvailable());
		cv.put("IsLivecommentsApproved", v.getIsLivecommentsApproved());
		cv.put("IsModeratedGroup", v.getIsModeratedGroup());
		cv.put("IsResearchDataAvailable", v.getIsResearchDataAvailable());
		cv.put("IsSplashAvailable", v.getIsSplashAvailable());
		cv.put("IsSurveysAvailable", v.getIsSurveysAvailable());
		cv.put("IsTestimonialsAvailable", v.getIsTestimonialsAvailable());
		cv.put("IsTravelPlanAvailable", v.getIsTravelPlanAvailable());
		cv.put("JobTitle", v.getJobTitle());
		cv.put("LastLoginDate", v.getLastLoginDate());
		cv.put("LoginCount", v.getLoginCount());
		cv.put("MeetingModule", v.getMeetingModule());
		cv.put("MeetingPoint", v.getMeetingPoint());
		cv.put("MeetingStartDate", v.getMeetingStartDate());
		cv.put("Name", v.getName());
		cv.put("Non_SponsorRoom", v.getNon_SponsorRoom());
		cv.put("ParticipationName", v.getParticipationName());
		cv.put("PersonWebsite", v.getPersonWebsite());
		cv.put("Phone", v.getPhone());
		cv.put("PkParticipationId", v.getPkParticipationId());
		cv.put("PrivateRoom", v.getPrivateRoom());
		cv.put("Semi_PrivateRoom", v.getSemi_PrivateRoom());
		cv.put("ServerDateTime", v.getServerDateTime());
		cv.put("ShowCommunityBoard", v.getShowCommunityBoard());
		cv.put("ShowMeetings", v.getShowMeetings());
		cv.put("ShowMessages", v.getShowMessages());
		cv.put("ShowProfiles", v.getShowProfiles());
		cv.put("ShowProspects", v.getShowProspects());
		cv.put("ShowRecentActivity", v.getShowRecentActivity());
		cv.put("ShowSearch", v.getShowSearch());
		cv.put("SplashURL", v.getSplashURL());
		cv.put("SponsorRoom", v.getSponsorRoom());
		cv.put("StartDate", v.getStartDate());
		cv.put("SuggestedLocation", v.getSuggestedLocation());
		cv.put("Tables", v.getTables());
		cv.put("TimeZone", v.getTimeZone());
		cv.put("UserId", v.getUserId());
		cv.put("UserImageUrl", v.getUserImageUrl());
		cv.put("UserName", v.getUserName());
		cv.put("UserRole", v.getUserRole());
		cv.put("CanUploadDocument", String.valueOf(v.isCanUploadDocument()));
		cv.put("CanUploadVideo", String.valueOf(v.isCanUploadVideo()));
		cv.put("IsUserAgreed", String.valueOf(v.isUserAgreed()));
		cv.put("IsUserInterestsUpdated", String.valueOf(v.IsUserInterestsUpdated()));
		return cv;
	}

	private static LoginUserValues fromContentValues(ContentValues cv) {
		LoginUserValues v = new LoginUserValues();
		v.setAllowAfterHours(cv.getAsString("AllowAfterHours"));
		v.setAllowCustomDuration(cv.getAsString("AllowCustomDuration"));
		v.setCanDisplayCounts(cv.getAsString("CanDisplayCounts"));
		v.setCanRequestMeeting(cv.getAsString("CanRequestMeeting"));
		v.setCanSendMessage(cv.getAsString("CanSendMessage"));
		v.setCompanyName(cv.getAsString("CompanyName"));
		v.setConfCount(cv.getAsString("ConfCount"));
		v.setConfEmail(cv.getAsString("ConfEmail"));
		v.setConferenceName(cv.getAsString("ConferenceName"));
		v.setConfLogo(cv.getAsString("ConfLogo"));
		v.setConfWebsite(cv.getAsString("ConfWebsite"));
		v.setDashLogo(cv.getAsString("DashLogo"));
		v.setEmail(cv.getAsString("Email"));
		v.setEnableInternalMessaging(cv.getAsString("EnableInternalMessaging"));
		v.setEndDate(cv.getAsString("EndDate"));
		v.setFkClientId(cv.getAsString("FkClientId"));
		v.setFkCompanyId(cv.getAsString("FkCompanyId"));
		v.setFkConferenceId(cv.getAsString("FkConferenceId"));
		v.setFloorPlanUrl(cv.getAsString("FloorPlanUrl"));
		v.setInterest(cv.getAsString("Interest"));
		v.setIsCommunity(cv.getAsString("IsCommunity"));
		v.setIsDinnersAvailable(cv.getAsString("IsDinnersAvailable"));
		v.setIsGISBrowserAvailable(cv.getAsString("IsGISBrowserAvailable"));
		v.setIsLicensingCenterAvailable(cv.getAsString("IsLicensingCenterAvailable"));
		v.setIsLivecommentsApproved(cv.getAsString("IsLivecommentsApproved"));
		v.setIsModeratedGroup(cv.getAsString("IsModeratedGroup"));
		v.setIsResearchDataAvailable(cv.getAsString("IsResearchDataAvailable"));
		v.setIsSplashAvailable(cv.getAsString("IsSplashAvailable"));
		v.setIsSurveysAvailable(cv.getAsString("IsSurveysAvailable"));
		v.setIsTestimonialsAvailable(cv.getAsString("IsTestimonialsAvailable"));
		v.setIsTravelPlanAvailable(cv.getAsString("IsTravelPlanAvailable"));
		v.setJobTitle(cv.getAsString("JobTitle"));
		v.setLastLoginDate(cv.getAsString("LastLoginDate"));
		v.setLoginCount(cv.getAsString("LoginCount"));
		v.setMeetingModule(cv.getAsString("MeetingModule"));
		v.setMeetingPoint(cv.getAsString("MeetingPoint"));
		v.setMeetingStartDate(cv.getAsString("MeetingStartDate"));
		v.setName(cv.getAsString("Name"));
		v.setNon_SponsorRoom(cv.getAsString("Non_SponsorRoom"));
		v.setParticipationName(cv.getAsString("ParticipationName"));
		v.setPersonWebsite(cv.getAsString("PersonWebsite"));
		v.setPhone(cv.getAsString("Phone"));
		v.setPkParticipationId(cv.getAsString("PkParticipationId"));
		v.setPrivateRoom(cv.getAsString("PrivateRoom"));
		v.setSemi_PrivateRoom(cv.getAsString("Semi_PrivateRoom"));
		v.setServerDateTime(cv.getAsString("ServerDateTime"));
		v.setShowCommunityBoard(cv.getAsString("ShowCommunityBoard"));
		v.setShowMeetings(cv.getAsString("ShowMeetings"));
		v.setShowMessages(cv.getAsString("ShowMessages"));
		v.setShowProfiles(cv.getAsString("ShowProfiles"));
		v.setShowProspects(cv.getAsString("ShowProspects"));
		v.setShowRecentActivity(cv.getAsString("ShowRecentActivity"));
		v.setShowSearch(cv.getAsString("ShowSearch"));
		v.setSplashURL(cv.getAsString("SplashURL"));
		v.setSponsorRoom(cv.getAsString("SponsorRoom"));
		v.setStartDate(cv.getAsString("StartDate"));
		v.setSuggestedLocation(cv.getAsString("SuggestedLocation"));
		v.setTables(cv.getAsString("Tables"));
		v.setTimeZone(cv.getAsString("TimeZone"));
		v.setUserId(cv.getAsString("UserId"));
		v.setUserImageUrl(cv.getAsString("UserImageUrl"));
		v.setUserName(cv.getAsString("UserName"));
		v.setUserRole(cv.getAsString("UserRole"));
		v.setCanUploadDocument(Boolean.parseBoolean(cv.getAsString("CanUploadDocument")));
		v.setCanUploadVideo(Boolean.parseBoolean(cv.getAsString("CanUploadVideo")));
		v.setIsUserAgreed(Boolean.parseBoolean(cv.getAsString("IsUserAgreed")));
		v.setIsUserInterestsUpdated(Boolean.parseBoolean(cv.getAsString("IsUserInterestsUpdated")));
		return v;
	}
}
