package com.twitter.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Authorizes the app with Twitter through OAuth: a request token, the authorization page in a
 * WebView dialog whose callback URL gives the verifier, then the access token, kept in preferences.
 * The authorized client is twitterObj. twitter4j's own settings (its twitter4j.* system properties
 * or twitter4j.properties) decide where it connects.
 */
public class Twitter_Handler {

	public static Twitter twitterObj;

	static final String CALLBACK_URL = "twitterapp://connect";
	private static final String PREFS_NAME = "twitter_oauth";
	private static final String PREF_TOKEN = "access_token";
	private static final String PREF_SECRET = "access_token_secret";

	private final Activity activity;
	private final String consumerKey, consumerSecret;
	private final SharedPreferences prefs;
	private TwDialogListener listener;

	// The authorization in progress: the client asking, its request token and the dialog showing
	// the authorization page, whose WebViewClient catches the callback URL.
	Twitter twitter;
	RequestToken requestToken;
	Dialog dialog;

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public Twitter_Handler(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (hasAccessToken()) {
			twitterObj = newTwitter(new AccessToken(prefs.getString(PREF_TOKEN, null),
					prefs.getString(PREF_SECRET, null)));
		}
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return prefs.getString(PREF_TOKEN, null) != null && prefs.getString(PREF_SECRET, null) != null;
	}

	public void resetAccessToken() {
		prefs.edit().remove(PREF_TOKEN).remove(PREF_SECRET).commit();
		twitterObj = null;
	}

	/**
	 * Gets a request token off the UI thread, then shows the authorization page. Ends in
	 * listener.onComplete(screen name) or listener.onError(message), on the UI thread.
	 */
	public void authorize() {
		final Twitter pending = newTwitter(null);
		new Thread() {
			@Override
			public void run() {
				try {
					final RequestToken token = pending.getOAuthRequestToken(CALLBACK_URL);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							twitter = pending;
							requestToken = token;
							showDialog(token.getAuthorizationURL());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					reportError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * A client with the consumer key and, when given, the access token. The builder takes the rest
	 * of twitter4j's settings as they are now.
	 */
	private Twitter newTwitter(AccessToken accessToken) {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret);
		TwitterFactory factory = new TwitterFactory(builder.build());
		return accessToken != null ? factory.getInstance(accessToken) : factory.getInstance();
	}

	private void showDialog(String url) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null || verifier.length() == 0) {
					reportError("Authorization denied.");
				} else {
					getAccessToken(verifier);
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.setCanceledOnTouchOutside(false);
		// Leaving the page with back cancels the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onError("Login cancelled: back pressed.");
			}
		});
		dialog.show();
		webView.loadUrl(url);
	}

	private void getAccessToken(final String verifier) {
		final Twitter pending = twitter;
		final RequestToken token = requestToken;
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = pending.getOAuthAccessToken(token, verifier);
					prefs.edit().putString(PREF_TOKEN, accessToken.getToken())
							.putString(PREF_SECRET, accessToken.getTokenSecret()).commit();
					twitterObj = pending;
					final String screenName = accessToken.getScreenName();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(screenName);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					reportError(e.getMessage());
				}
			}
		}.start();
	}

	private void reportError(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onError(message != null ? message : "Twitter authorization failed.");
			}
		});
	}
}
