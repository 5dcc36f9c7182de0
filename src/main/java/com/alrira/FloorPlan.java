package com.alrira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import alrira.com.seea.R;

/**
 * Shows a web page, map or document: the header text and a WebView on the URL the caller puts in
 * the statics before starting it.
 */
public class FloorPlan extends Activity {

	public static String pdf;
	public static String headerString;
	/**
	 * The menu position the caller came from (13, 14 or 17).
	 */
	public static int am_count;
	public static boolean isShowHome;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan);

		((TextView) findViewById(R.id.floorplan_title)).setText(headerString);

		findViewById(R.id.floorplan_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button home = (Button) findViewById(R.id.floorplan_home);
		if (isShowHome) {
			home.setVisibility(View.VISIBLE);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(FloorPlan.this, HomeScreen.class));
				}
			});
		} else {
			home.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(R.id.floorplan_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Links stay inside this screen.
		webView.setWebViewClient(new WebViewClient());
		if (pdf != null && pdf.trim().length() > 0) {
			webView.loadUrl(pdf.trim());
		}
	}
}
