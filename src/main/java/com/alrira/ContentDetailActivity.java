/*
 * Shows one video's title, description, view count and thumbnail, with two tabs, "details" and
 * "discussion", whose highlighting follows selectTab. The caller fills the static video and
 * selectTab before starting the screen. onCreate fills the views from video, starts the thumbnail
 * download and applies the app fonts. showTab then styles the tabs and writes the chosen tab back
 * into selectTab, so the same tab is highlighted when the screen is opened again.
 */
package com.alrira;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.asynctask.GetImageBitmapFromURL;
import com.alrira.bo.Videos_BO;
import com.alrira.listener.BitmapAsyncDoneListener;

import alrira.com.seea.R;

public class ContentDetailActivity extends Activity {

	/**
	 * Set by the caller before the screen starts; when it is null, the text fields and thumbnail
	 * stay as the layout has them.
	 */
	public static Videos_BO video;
	// "details" or "discussion"
	public static String selectTab = "details";

	private TextView detailsTab, discussionTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contentdetailactivity);

		TextView title = (TextView) findViewById(R.id.content_title);
		TextView views = (TextView) findViewById(R.id.content_views);
		TextView description = (TextView) findViewById(R.id.content_description);
		final ImageView thumbnail = (ImageView) findViewById(R.id.content_thumbnail);
		ProgressBar progress = (ProgressBar) findViewById(R.id.content_progress);
		detailsTab = (TextView) findViewById(R.id.content_tab_details);
		discussionTab = (TextView) findViewById(R.id.content_tab_discussion);

		if (video != null) {
			title.setText(video.getVideoTitle());
			description.setText(video.getDescription());
			// A null or blank count shows as "Views: 0".
			views.setText("Views: " + (video.getViewsCount() != null && video.getViewsCount().trim().length() > 0 ? video.getViewsCount() : "0"));

			if (video.getThumbnailImage() != null && video.getThumbnailImage().trim().length() > 0) {
				// Spaces in the URL are encoded as %20 before the download. The progress bar is
				// handed to the task, and the listener sets the image only when a bitmap came
				// back.
				new GetImageBitmapFromURL(video.getThumbnailImage().trim().replace(" ", "%20"), progress, new BitmapAsyncDoneListener() {

					@Override
					public void onComplete(Bitmap bitmap) {
						if (bitmap != null)
							thumbnail.setImageBitmap(bitmap);
					}
				}).execute();
			}
		}

		detailsTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab("details");
			}
		});
		discussionTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab("discussion");
			}
		});
		new CustomFont().overrideFonts(findViewById(android.R.id.content));
		showTab(selectTab);
	}

	/**
	 * Any value other than "discussion" (case ignored, null included) selects "details"; e.g.
	 * "Discussion" becomes "discussion" and "abc" becomes "details". The selected tab gets bold
	 * text and a grey background, the other normal text and a transparent one.
	 */
	void showTab(String tab) {
		selectTab = (tab != null && tab.equalsIgnoreCase("discussion")) ? "discussion" : "details";
		boolean isDiscussion = selectTab.equals("discussion");

		discussionTab.setSelected(isDiscussion);
		discussionTab.setTypeface(null, isDiscussion ? Typeface.BOLD : Typeface.NORMAL);
		discussionTab.setBackgroundColor(isDiscussion ? Color.parseColor("#dddddd") : Color.TRANSPARENT);
		detailsTab.setSelected(!isDiscussion);
		detailsTab.setTypeface(null, isDiscussion ? Typeface.NORMAL : Typeface.BOLD);
		detailsTab.setBackgroundColor(isDiscussion ? Color.TRANSPARENT : Color.parseColor("#dddddd"));
	}
}
