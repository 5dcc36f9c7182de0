package com.alrira.model;

import android.content.ContentValues;
import android.content.Context;

import com.alrira.bo.LoginUserValues;
import com.alrira.db.DatabaseHandler;

/**
 * Holds the logged-in user's values. The ones the app reads are also stored in the database, so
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
		cv.put("EndDate", v.getEndDate());
		cv.put("FkCompanyId", v.getFkCompanyId());
		cv.put("FkConferenceId", v.getFkConferenceId());
		cv.put("FloorPlanUrl", v.getFloorPlanUrl());
		cv.put("IsSplashAvailable", v.getIsSplashAvailable());
		cv.put("Name", v.getName());
		cv.put("ServerDateTime", v.getServerDateTime());
		cv.put("SplashURL", v.getSplashURL());
		cv.put("UserId", v.getUserId());
		cv.put("UserImageUrl", v.getUserImageUrl());
		cv.put("IsUserAgreed", String.valueOf(v.isUserAgreed()));
		cv.put("IsUserInterestsUpdated", String.valueOf(v.IsUserInterestsUpdated()));
		return cv;
	}

	private static LoginUserValues fromContentValues(ContentValues cv) {
		LoginUserValues v = new LoginUserValues();
		v.setEndDate(cv.getAsString("EndDate"));
		v.setFkCompanyId(cv.getAsString("FkCompanyId"));
		v.setFkConferenceId(cv.getAsString("FkConferenceId"));
		v.setFloorPlanUrl(cv.getAsString("FloorPlanUrl"));
		v.setIsSplashAvailable(cv.getAsString("IsSplashAvailable"));
		v.setName(cv.getAsString("Name"));
		v.setServerDateTime(cv.getAsString("ServerDateTime"));
		v.setSplashURL(cv.getAsString("SplashURL"));
		v.setUserId(cv.getAsString("UserId"));
		v.setUserImageUrl(cv.getAsString("UserImageUrl"));
		v.setIsUserAgreed(Boolean.parseBoolean(cv.getAsString("IsUserAgreed")));
		v.setIsUserInterestsUpdated(Boolean.parseBoolean(cv.getAsString("IsUserInterestsUpdated")));
		return v;
	}
}
