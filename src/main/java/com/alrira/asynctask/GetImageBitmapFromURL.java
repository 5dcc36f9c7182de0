/*
 * Loads an image over HTTP on a background thread, showing the optional progress bar while it runs
 * and hiding it before the listener receives the bitmap.
 */
package com.alrira.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.alrira.listener.BitmapAsyncDoneListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and hands the Bitmap (null on failure) to the listener.
 */
public class GetImageBitmapFromURL extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	private ProgressBar progress;
	private BitmapAsyncDoneListener listener;

	public GetImageBitmapFromURL(String url, ProgressBar progress, BitmapAsyncDoneListener listener) {
		this.url = url;
		this.progress = progress;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// The URL is trimmed and its spaces replaced, e.g. "a b.jpg" becomes "a%20b.jpg".
			conn = (HttpURLConnection) new URL(url.trim().replace(" ", "%20")).openConnection();
			// Connect and read each give up after 30000 ms (30 seconds), which ends in the catch
			// and a null bitmap.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status but 200, such as a 404, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.onComplete(bitmap);
		}
	}
}
