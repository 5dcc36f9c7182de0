package com.alrira;

import android.app.Activity;

/**
 * Base of the screens without the side menu.
 */
public class BaseActivityForNoMenu extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		StaticData.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StaticData.activityPaused();
	}
}
