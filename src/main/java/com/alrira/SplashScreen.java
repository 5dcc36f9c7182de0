/*
 * Shows the splash image for two seconds and then picks the next screen. onCreate posts goOn on
 * the handler. launchNextScreen first loads the app settings when the stored user values lack
 * them, and calls itself again when that task finishes. It then routes by the launch intent's
 * extras: chat, a video, a notification target, the interests screen, the default screen from the
 * settings, or the home screen. onStop finishes the splash once it has gone on, and onDestroy
 * removes a still pending goOn.
 */
package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alrira.asynctask.GetMobileAppSettingsTask;
import com.alrira.asynctask.GetRegPersonsTask;
import com.alrira.asynctask.GetVideoDetailsByIdTask;
import com.alrira.asynctask.InsertTrackViewerTask;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.bo.Videos_BO;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.listener.VideoDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

public class SplashScreen extends Activity {

	// The splash image, downloaded by AlriraMain before this screen starts
	public static Bitmap splashBitmap;

	/**
	 * Delay in milliseconds before goOn runs: 2000 ms, two seconds.
	 */
	private static final int SPLASH_TIME = 2000;

	private Handler handler = new Handler();
	/**
	 * Set once a next screen is chosen; until then onStop leaves the splash open, as when there is
	 * no network and only the alert is shown.
	 */
	private boolean isGoneOn = false;
	/**
	 * Makes the settings request happen at most once: the callback's second pass skips it and goes
	 * on.
	 */
	private boolean isSettingsAsked = false;

	private final Runnable goOn = new Runnable() {
		@Override
		public void run() {
			launchNextScreen();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);

		ImageView splashImage = (ImageView) findViewById(R.id.splashImage);
		if (splashBitmap != null)
			splashImage.setImageBitmap(splashBitmap);

		handler.postDelayed(goOn, SPLASH_TIME);
	}

	// Goes on as AlriraMain.launchHomeScreen does
	void launchNextScreen() {
		if (NetworkCheck.CheckNetwork(getApplicationContext())) {
			// A returning user's stored values come without the app settings: load them first
			if (UservaluesModel.getLoginUserValues().getAppSettings() == null && !isSettingsAsked) {
				isSettingsAsked = true;
				new GetMobileAppSettingsTask(this, new AsyncDoneListener() {
					@Override
					public void onComplete(String strRes) {
						launchNextScreen();
					}
				}).execute();
				return;
			}
			// Set before any branch starts its task or screen, so onStop closes the splash when
			// whatever comes next covers it.
			isGoneOn = true;
			String isFromChat = getIntent().getStringExtra("isFromChat");
			String launchFor = getIntent().getStringExtra("launchFor");
			String videoId = getIntent().getStringExtra("VideoId");
			final String contentType = getIntent().getStringExtra("VideoType");
			AppSettings_Bo settings = UservaluesModel.getLoginUserValues().getAppSettings();

			// The extras are checked in this order and only the first match is used, e.g. an
			// intent with both isFromChat "true" and a VideoId opens chat.
			if (isFromChat != null && isFromChat.equalsIgnoreCase("true")) {
				new GetRegPersonsTask(SplashScreen.this, true).execute();
			} else if (videoId != null && videoId.trim().length() > 0) {
				new GetVideoDetailsByIdTask(this, videoId, contentType, new VideoDoneListener() {
					@Override
					public void onComplete(final Videos_BO videoBo) {
						if (videoBo != null) {
							// The view is recorded before the detail screen opens;
							// ContentDetailActivity gets the video through its static fields and
							// starts on the discussion tab.
							new InsertTrackViewerTask(SplashScreen.this, videoBo.getVideoId(), contentType, "Insert", new AsyncDoneListener() {
								@Override
								public void onComplete(String strRes) {
									ContentDetailActivity.video = videoBo;
									ContentDetailActivity.selectTab = "discussion";
									startActivity(new Intent(SplashScreen.this, ContentDetailActivity.class));
								}
							}).execute();
						} else {
							Utils.showAlertDialog(SplashScreen.this, "No data found.");
						}
					}
				}).execute();
			} else if (launchFor != null && launchFor.trim().length() > 0) {
				Utils.handleNotificationClick(SplashScreen.this, launchFor, getIntent().getStringExtra("EntityId"),
						getIntent().getStringExtra("EntityType"));
			} else if (settings.isInterestsMatching() && !UservaluesModel.getLoginUserValues().IsUserInterestsUpdated()) {
				ManageInterests.cmgFrom = "login";
				startActivity(new Intent(this, ManageInterests.class));
			} else if (settings.getDefaultNavScreen().trim().length() > 0 && !settings.getDefaultNavScreen().trim().equalsIgnoreCase("NA")) {
				Utils.menuItemsClick(SplashScreen.this, settings.getDefaultNavScreen());
			} else {
				startActivity(new Intent(SplashScreen.this, HomeScreen.class));
				finish();
			}
		} else {
			Utils.showAlertDialog(SplashScreen.this, R.string.networkmessage);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The next screen has come up over the splash
		if (isGoneOn)
			finish();
	}

	@Override
	protected void onDestroy() {
		// Removes a goOn still pending when the screen is closed within the two seconds, so
		// launchNextScreen does not run for a destroyed activity.
		handler.removeCallbacks(goOn);
		super.onDestroy();
	}
}
