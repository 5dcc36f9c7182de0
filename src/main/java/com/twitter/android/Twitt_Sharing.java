/*
 * Posts a tweet, with an optional image file, through a Twitter_Handler and reports the outcome
 * with toasts. shareToTwitter stores the message and image in fields and installs the login
 * listener. With a stored access token it posts at once; otherwise it starts authorization, and
 * the listener's onComplete posts. authorizeWithTwitter only logs in, and on failure clears the
 * calling screen's static Twitter flag and checkbox. PostTwittTask reads the stored fields rather
 * than its argument, so a new share call before the task runs changes what it sends.
 */
package com.twitter.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;

import com.alrira.AgendaDetails;
import com.alrira.ImageUploadActivity;
import com.alrira.Jams;
import com.alrira.asynctask.InsertTrackViewerTask;
import com.alrira.dialog.UploadDocumentDialog;
import com.alrira.utils.Utils;

import java.io.File;

import alrira.com.seea.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class Twitt_Sharing {
	private final Activity activity;
	/**
	 * Holds a single listener at a time, so each entry point installs its own before calling
	 * authorize.
	 */
	private final Twitter_Handler mTwitter;

	/**
	 * Null for text-only posts; the file is deleted after every post attempt.
	 */
	private File image_path;
	private String twitt_msg;

	public Twitt_Sharing(Activity act) {
		activity = act;
		mTwitter = new Twitter_Handler(activity, "YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");
	}

	public void shareToTwitter(String msg, File imageFile) {

		twitt_msg = msg;
		image_path = imageFile;
		// Reinstalled on every call because authorizeWithTwitter may have replaced the listener.
		mTwitter.setListener(mTwLoginDialogListener);

		if (mTwitter.hasAccessToken()) {
			showTwittDialog();
		} else {

			mTwitter.authorize();
		}

	}

	public void authorizeWithTwitter(final CheckBox twitter_checkBox,
			final String comingFrom) {
		mTwitter.setListener(new Twitter_Handler.TwDialogListener() {

			@Override
			public void onError(String value) {
				// An error containing "back pressed", in any case, counts as a user cancel: no
				// toast, but the token is still reset.
				if (!value.toLowerCase().contains("back pressed")) {
					showToast("Login Failed.");
				}
				mTwitter.resetAccessToken();
				// comingFrom picks which screen's static flag to clear; an unmatched value leaves
				// every flag and the checkbox unchanged.
				if (comingFrom.equals("jams")) {
					Jams.twitter_seleted = false;
					twitter_checkBox
							.setButtonDrawable(R.drawable.checkbox_off_jams);
				} else if (comingFrom.equals("imageUpload")) {
					ImageUploadActivity.twitter_seleted = false;
					twitter_checkBox
							.setButtonDrawable(R.drawable.checkbox_off_small);

				} else if (comingFrom.equals("videoUpload")) {
					Jams.twitter_seleted_video = false;
					twitter_checkBox
							.setButtonDrawable(R.drawable.checkbox_off_small);
				} else if (comingFrom.equals("docUpload")) {
					UploadDocumentDialog.twitter_seleted = false;
					twitter_checkBox
							.setButtonDrawable(R.drawable.checkbox_off_small);
				}
			}

			@Override
			public void onComplete(String value) {
				showToast("Successfully authenticated.Now continue to post your feeds.");
			}
		});
		mTwitter.authorize();
	}

	public void shareToTwitter(String msg) {

		twitt_msg = msg;
		// Cleared so that an image from an earlier share is not attached.
		image_path = null;
		mTwitter.setListener(mTwLoginDialogListener);

		if (mTwitter.hasAccessToken()) {
			showTwittDialog();
		} else {

			mTwitter.authorize();
		}

	}

	private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {

		@Override
		public void onError(String value) {
			if (!value.toLowerCase().contains("back pressed")) {
				showToast("Login Failed.");
			}
			mTwitter.resetAccessToken();

		}

		@Override
		public void onComplete(String value) {
			showTwittDialog();
		}
	};

	private void showTwittDialog() {

		new PostTwittTask().execute(twitt_msg);
	}

	void showToast(final String msg) {
		// Runs the toast on the UI thread so it can be called from any thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.showToast(activity, msg);
			}
		});
	}

	class PostTwittTask extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Posting Twitt...");
			// Not cancelable, so it stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... twitt) {
			String result = null;
			try {
				Share_Pic_Text_Titter(image_path, twitt_msg,
						Twitter_Handler.twitterObj);
				result = "success";
			} catch (Exception e) {

				// Error in updating status
				if (String.valueOf(e.getMessage()).contains("duplicate")) {
					result = "You have already shared on twitter.";

				} else {
					e.printStackTrace();
					result = "Posting Failed!!!";
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null && result.equals("success")) {
				showToast("Posted Successfully on your twitter wall.");
				// With the default toString this matches the activity's class name; the share is
				// then recorded against the current agenda's id.
				if (activity.toString().contains("AgendaDetails")) {
					new InsertTrackViewerTask(
							AgendaDetails.agenda_BO.getPkNewsAndEventsId(),
							"SessionSharedOnTwitter", "Insert").execute();
					
				}
			} else {
				showToast(result);
			}
			// Runs after success and failure alike, so callers must pass a file they no longer
			// need.
			if (image_path != null && image_path.exists()) {
				image_path.delete();
			}
			super.onPostExecute(result);
		}

	}

	public void Share_Pic_Text_Titter(File image_path, String message,
			Twitter twitter) throws Exception {

		try {
			StatusUpdate st = new StatusUpdate(message);
			st.setMedia(image_path);
			twitter.updateStatus(st);

		} catch (TwitterException e) {
			// Rethrown so doInBackground can map the message to a result; other exceptions pass
			// through without this log.
			Log.d("TAG", "Pic Upload error" + e.getErrorMessage());
			throw e;
		}

	}

}
