/*
 * Checks that the inflated header's background is a top-to-bottom gradient of the logged-in user's
 * selected and unselected colours. Each test logs in again first. It also checks that a missing,
 * blank, "0" or malformed colour on either side, or missing settings, gives the fixed default
 * pair.
 */
package com.alrira.view;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;

import com.alrira.ScreenTestSupport;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.model.UservaluesModel;

import eventportal.Db;

import org.junit.Test;

import alrira.com.seea.R;

public class HeaderActionIconLayoutTest extends ScreenTestSupport {

	/**
	 * Default gradient, top colour first.
	 */
	private static final int[] DEFAULT = { Color.parseColor("#08468f"), Color.parseColor("#003676") };

	private static GradientDrawable header() {
		return (GradientDrawable) LayoutInflater.from(app()).inflate(R.layout.header, null).getBackground();
	}

	@Test
	public void headerGradientUsesTheSettingsColours() throws Exception {
		UservaluesModel.clearLoginvalues(app());
		loginAttendee();
		GradientDrawable gd = header();
		assertArrayEquals(new int[] { Color.parseColor("#1b5e9e"), Color.parseColor("#0d3c6b") }, gd.getColors());
		assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gd.getOrientation());
	}

	@Test
	public void missingOrInvalidColoursGiveTheDefaultPair() throws Exception {
		// A five-digit hex colour in setting 9 is malformed, so logging in alone already yields
		// the default pair.
		Db.update("update app_setting set \"Value\" = '#12345' where FKConferenceId = 1525 and SettingId = 9");
		UservaluesModel.clearLoginvalues(app());
		loginAttendee();
		assertArrayEquals(DEFAULT, header().getColors());
		AppSettings_Bo s = UservaluesModel.getLoginUserValues().getAppSettings();
		// Each pair breaks exactly one side while the other stays valid, so any single bad colour
		// must cause the fallback.
		String[][] cases = { { null, "#0d3c6b" }, { "#1b5e9e", " " }, { "0", "#0d3c6b" }, { "#1b5e9e", "0" } };
		for (String[] c : cases) {
			s.setSelectedColor(c[0]);
			s.setUnselectedColor(c[1]);
			assertArrayEquals(c[0] + "/" + c[1], DEFAULT, header().getColors());
		}
		UservaluesModel.getLoginUserValues().setAppSettings(null);
		assertArrayEquals(DEFAULT, header().getColors());
	}
}
