package com.alrira;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrira.model.UservaluesModel;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrira.com.seea.R;

/** Shared steps of the screen and task tests: the stand-in server, waiting for tasks, logging in as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {

	@Before
	public void startServer() {
		eventportal.EventPortalServer.start();
		eventportal.EventPortalServer.reset();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		fail("condition not reached");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Message of the newest dialog that is an AlertDialog, or null. */
	public static String alertText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || shadowOf((AlertDialog) d).getMessage() == null)
			return null;
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	public static String toastText() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class name of the next activity the application was asked to start, or null. */
	public static String nextStarted() {
		Intent i = shadowOf(app()).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	/** Types the credentials into the login screen and presses the login button. */
	public static AlriraMain typeLogin(String user, String pass) {
		UservaluesModel.clearLoginvalues(app());
		AlriraMain main = Robolectric.buildActivity(AlriraMain.class).setup().get();
		((EditText) main.findViewById(R.id.loginname)).setText(user);
		((EditText) main.findViewById(R.id.loginpassword)).setText(pass);
		main.findViewById(R.id.homeloginbutton).performClick();
		return main;
	}

	/** Logs in through AlriraMain and waits until it opens the next screen; returns that screen's class name. */
	public static String login(String user, String pass) throws Exception {
		typeLogin(user, pass);
		final String[] next = { null };
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Logs in as the seed's normal attendee (user 101). */
	public static void loginAttendee() throws Exception {
		login("attendee", "pass123");
		if (UservaluesModel.getLoginUserValues() == null)
			fail("not logged in");
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}
}
