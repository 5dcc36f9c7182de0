/*
 * Shows the page at the static path in a WebView under the static headerString title; callers set
 * both before starting it, and a null path leaves the view blank.
 */
package com.alrira;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import alrira.com.seea.R;

public class WebviewWithoutLogin extends Activity {

	public static String headerString, path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webviewwithoutlogin);

		TextView header = (TextView) findViewById(R.id.webview_header);
		header.setText(headerString);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		if (path != null)
			webView.loadUrl(path);

		new CustomFont().overrideFonts(header);
	}
}
