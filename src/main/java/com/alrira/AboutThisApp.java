/*
 * Shows the about text held in the static highlightString, which another class sets before this
 * screen starts, as converted HTML in a TextView; the back button only finishes the activity.
 */
package com.alrira;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alrira.utils.Utils;

import alrira.com.seea.R;

/**
 * Shows the app's about text (HTML) that GetAboutMobileAppTask puts in highlightString.
 */
public class AboutThisApp extends Activity {

	public static String highlightString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutthisapp);

		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView text = (TextView) findViewById(R.id.about_text);
		if (highlightString != null) {
			text.setText(Utils.convertHTMLTEXT(highlightString));
		}
		// Without this movement method, links in the converted HTML would show but not respond to
		// taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
