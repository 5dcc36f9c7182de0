/*
 * Holds the app's settings as plain fields set through setters: a few strings (access code,
 * sharing hashtags, default screen, two colors), many boolean switches, two int limits and a list
 * of SubConfBo. Nothing is validated or derived. Every boolean starts false, both ints start at 0,
 * and every reference starts null until its setter runs.
 */
package com.alrira.bo;

import java.util.ArrayList;

public class AppSettings_Bo {

	/**
	 * The string settings keep the exact text they are given; the colors and the default screen
	 * are not parsed or checked here, so their format is whatever the caller supplies.
	 */
	private String presentationAccessCode;
	private String hashTagsForSharing;
	private String defaultNavScreen;
	private String selectedColor;
	private String unselectedColor;
	/**
	 * Each switch has Java's default value of false, so any switch whose setter is never called
	 * reads as off.
	 */
	private boolean addToPersonalScheduleEnabled;
	private boolean agendaTracksEnabled;
	private boolean notesEnabled;
	private boolean canDisplaySessionIcons;
	private boolean canUploadDocument;
	private boolean canUploadPictures;
	private boolean canUploadVideo;
	private boolean displayExhibitorLogos;
	private boolean displayShoppingGameScannedCount;
	private boolean displayShoppingLeaderboard;
	private boolean displaySponsorLogos;
	/**
	 * The misspellings displyAtGlace, displySponsorFullView, displyWhoIsAttend and displyCounts
	 * appear the same way in the fields and their accessors; renaming one means changing every
	 * caller as well.
	 */
	private boolean displyAtGlace;
	private boolean displySponsorFullView;
	private boolean displyWhoIsAttend;
	private boolean favoritesEnabled;
	private boolean followEnabled;
	private boolean galleryEnabled;
	private boolean hasInteractiveFloorPlan;
	/**
	 * These three fields keep the is prefix in their names, so their setters are
	 * setIsGeofenceEnabled, setIsLikesEnabled and setIsSpeakerRatingEnabled.
	 */
	private boolean isGeofenceEnabled;
	private boolean isLikesEnabled;
	private boolean isSpeakerRatingEnabled;
	private boolean meetingsEnabled;
	private boolean messagesEnabled;
	private boolean pollingPasscodeEnabled;
	private boolean presentationsEnabled;
	private boolean productsEnabled;
	private boolean profilesEnabled;
	private boolean restrictMeeting;
	private boolean restrictMsg;
	private boolean socialfeedEnabled;
	private boolean socialMediaSharing;
	private boolean surveysEnabled;
	/**
	 * The switches from bottomtabEnabled through interestsMatching each have a getter, and each
	 * getter returns exactly the value last set.
	 */
	private boolean bottomtabEnabled;
	private boolean displyCounts;
	private boolean canCheckTermsAndConds;
	private boolean canSendTermsAndCondsEmail;
	private boolean footerSponsorEnabled;
	private boolean happeningNowEnabled;
	private boolean navigateToSocialFeed;
	private boolean sessionsEnabled;
	private boolean subConfEnabled;
	private boolean interestsMatching;
	/**
	 * The limits are plain ints with no range check, so zero or negative values are stored as
	 * given; 0 is also what an unset limit reads as.
	 */
	private int maxMeetingsAllowed;
	private int maxMessagesAllowed;
	/**
	 * Null until setSubConfList runs.
	 */
	private ArrayList<SubConfBo> subConfList;

	public void setPresentationAccessCode(String presentationAccessCode) {
		this.presentationAccessCode = presentationAccessCode;
	}

	public void setHashTagsForSharing(String hashTagsForSharing) {
		this.hashTagsForSharing = hashTagsForSharing;
	}

	public String getHashTagsForSharing() {
		return hashTagsForSharing;
	}

	public void setDefaultNavScreen(String defaultNavScreen) {
		this.defaultNavScreen = defaultNavScreen;
	}

	/**
	 * Returns null when no default screen has been set; the two color getters below behave the
	 * same way, so readers must handle null.
	 */
	public String getDefaultNavScreen() {
		return defaultNavScreen;
	}

	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}

	public String getSelectedColor() {
		return selectedColor;
	}

	public void setUnselectedColor(String unselectedColor) {
		this.unselectedColor = unselectedColor;
	}

	public String getUnselectedColor() {
		return unselectedColor;
	}

	public void setAddToPersonalScheduleEnabled(boolean addToPersonalScheduleEnabled) {
		this.addToPersonalScheduleEnabled = addToPersonalScheduleEnabled;
	}

	public void setAgendaTracksEnabled(boolean agendaTracksEnabled) {
		this.agendaTracksEnabled = agendaTracksEnabled;
	}

	public void setNotesEnabled(boolean notesEnabled) {
		this.notesEnabled = notesEnabled;
	}

	public void setCanDisplaySessionIcons(boolean canDisplaySessionIcons) {
		this.canDisplaySessionIcons = canDisplaySessionIcons;
	}

	public void setCanUploadDocument(boolean canUploadDocument) {
		this.canUploadDocument = canUploadDocument;
	}

	public void setCanUploadPictures(boolean canUploadPictures) {
		this.canUploadPictures = canUploadPictures;
	}

	public void setCanUploadVideo(boolean canUploadVideo) {
		this.canUploadVideo = canUploadVideo;
	}

	public void setDisplayExhibitorLogos(boolean displayExhibitorLogos) {
		this.displayExhibitorLogos = displayExhibitorLogos;
	}

	public void setDisplayShoppingGameScannedCount(boolean displayShoppingGameScannedCount) {
		this.displayShoppingGameScannedCount = displayShoppingGameScannedCount;
	}

	public void setDisplayShoppingLeaderboard(boolean displayShoppingLeaderboard) {
		this.displayShoppingLeaderboard = displayShoppingLeaderboard;
	}

	public void setDisplaySponsorLogos(boolean displaySponsorLogos) {
		this.displaySponsorLogos = displaySponsorLogos;
	}

	public void setDisplyAtGlace(boolean displyAtGlace) {
		this.displyAtGlace = displyAtGlace;
	}

	public void setDisplySponsorFullView(boolean displySponsorFullView) {
		this.displySponsorFullView = displySponsorFullView;
	}

	public void setDisplyWhoIsAttend(boolean displyWhoIsAttend) {
		this.displyWhoIsAttend = displyWhoIsAttend;
	}

	public void setFavoritesEnabled(boolean favoritesEnabled) {
		this.favoritesEnabled = favoritesEnabled;
	}

	public void setFollowEnabled(boolean followEnabled) {
		this.followEnabled = followEnabled;
	}

	public void setGalleryEnabled(boolean galleryEnabled) {
		this.galleryEnabled = galleryEnabled;
	}

	public void setHasInteractiveFloorPlan(boolean hasInteractiveFloorPlan) {
		this.hasInteractiveFloorPlan = hasInteractiveFloorPlan;
	}

	public void setIsGeofenceEnabled(boolean isGeofenceEnabled) {
		this.isGeofenceEnabled = isGeofenceEnabled;
	}

	public void setIsLikesEnabled(boolean isLikesEnabled) {
		this.isLikesEnabled = isLikesEnabled;
	}

	public void setIsSpeakerRatingEnabled(boolean isSpeakerRatingEnabled) {
		this.isSpeakerRatingEnabled = isSpeakerRatingEnabled;
	}

	public void setMeetingsEnabled(boolean meetingsEnabled) {
		this.meetingsEnabled = meetingsEnabled;
	}

	public void setMessagesEnabled(boolean messagesEnabled) {
		this.messagesEnabled = messagesEnabled;
	}

	public void setPollingPasscodeEnabled(boolean pollingPasscodeEnabled) {
		this.pollingPasscodeEnabled = pollingPasscodeEnabled;
	}

	public void setPresentationsEnabled(boolean presentationsEnabled) {
		this.presentationsEnabled = presentationsEnabled;
	}

	public void setProductsEnabled(boolean productsEnabled) {
		this.productsEnabled = productsEnabled;
	}

	public void setProfilesEnabled(boolean profilesEnabled) {
		this.profilesEnabled = profilesEnabled;
	}

	public void setRestrictMeeting(boolean restrictMeeting) {
		this.restrictMeeting = restrictMeeting;
	}

	public void setRestrictMsg(boolean restrictMsg) {
		this.restrictMsg = restrictMsg;
	}

	public void setSocialfeedEnabled(boolean socialfeedEnabled) {
		this.socialfeedEnabled = socialfeedEnabled;
	}

	public void setSocialMediaSharing(boolean socialMediaSharing) {
		this.socialMediaSharing = socialMediaSharing;
	}

	public void setSurveysEnabled(boolean surveysEnabled) {
		this.surveysEnabled = surveysEnabled;
	}

	public void setBottomtabEnabled(boolean bottomtabEnabled) {
		this.bottomtabEnabled = bottomtabEnabled;
	}

	/**
	 * Returns false until setBottomtabEnabled(true) has been called.
	 */
	public boolean isBottomtabEnabled() {
		return bottomtabEnabled;
	}

	public void setDisplyCounts(boolean displyCounts) {
		this.displyCounts = displyCounts;
	}

	public boolean isDisplyCounts() {
		return displyCounts;
	}

	public void setCanCheckTermsAndConds(boolean canCheckTermsAndConds) {
		this.canCheckTermsAndConds = canCheckTermsAndConds;
	}

	public boolean isCanCheckTermsAndConds() {
		return canCheckTermsAndConds;
	}

	public void setCanSendTermsAndCondsEmail(boolean canSendTermsAndCondsEmail) {
		this.canSendTermsAndCondsEmail = canSendTermsAndCondsEmail;
	}

	public boolean isCanSendTermsAndCondsEmail() {
		return canSendTermsAndCondsEmail;
	}

	public void setFooterSponsorEnabled(boolean footerSponsorEnabled) {
		this.footerSponsorEnabled = footerSponsorEnabled;
	}

	public boolean isFooterSponsorEnabled() {
		return footerSponsorEnabled;
	}

	public void setHappeningNowEnabled(boolean happeningNowEnabled) {
		this.happeningNowEnabled = happeningNowEnabled;
	}

	public boolean isHappeningNowEnabled() {
		return happeningNowEnabled;
	}

	public void setNavigateToSocialFeed(boolean navigateToSocialFeed) {
		this.navigateToSocialFeed = navigateToSocialFeed;
	}

	public boolean isNavigateToSocialFeed() {
		return navigateToSocialFeed;
	}

	public void setSessionsEnabled(boolean sessionsEnabled) {
		this.sessionsEnabled = sessionsEnabled;
	}

	public boolean isSessionsEnabled() {
		return sessionsEnabled;
	}

	/**
	 * The setter is named setIsSubConfEnabled while the getter is isSubConfEnabled; both work on
	 * the subConfEnabled field.
	 */
	public void setIsSubConfEnabled(boolean subConfEnabled) {
		this.subConfEnabled = subConfEnabled;
	}

	public boolean isSubConfEnabled() {
		return subConfEnabled;
	}

	/**
	 * The setter name starts with a lower-case is, as setisInterestsMatching, and callers must use
	 * that exact spelling.
	 */
	public void setisInterestsMatching(boolean interestsMatching) {
		this.interestsMatching = interestsMatching;
	}

	public boolean isInterestsMatching() {
		return interestsMatching;
	}

	public void setMaxMeetingsAllowed(int maxMeetingsAllowed) {
		this.maxMeetingsAllowed = maxMeetingsAllowed;
	}

	public void setMaxMessagesAllowed(int maxMessagesAllowed) {
		this.maxMessagesAllowed = maxMessagesAllowed;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through this object; passing null clears it.
	 */
	public void setSubConfList(ArrayList<SubConfBo> subConfList) {
		this.subConfList = subConfList;
	}
}
