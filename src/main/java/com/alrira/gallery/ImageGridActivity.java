/*
 * Shows the conference's uploaded photos in a grid, loading them a page at a time, and lets the
 * user post a new one. Each GetPhotosTask fetches the page that starts at the current photo count
 * and appends it to photos. The adapter draws each cell from photos, passing the thumbnails cache
 * and itself to Jams.image. The post button gets JPEG bytes back from ImageUploadActivity and
 * hands them, a thumbnail and the typed caption to UploadJamPhotoTask.
 */
package com.alrira.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.ImageUploadActivity;
import com.alrira.Jams;
import com.alrira.asynctask.UploadJamPhotoTask;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import alrira.com.seea.R;

/**
 * The conference's photo gallery: the uploaded photos in a grid with their captions, newest first
 * (the same photos as the social feed, a page at a time), and a button to post a photo
 * (UploadJamPhotoTask "gallery").
 */
public class ImageGridActivity extends Activity {

	/**
	 * A page is requested as first to first + PAGE_SIZE, and a page that comes back with exactly
	 * PAGE_SIZE photos shows the more button.
	 */
	private static final int PAGE_SIZE = 30;
	private static final int PICK_IMAGE = 333;

	/**
	 * Holds every page loaded so far, in arrival order, and its size is the offset of the next
	 * page.
	 */
	private final ArrayList<Jams.Feed> photos = new ArrayList<Jams.Feed>();
	/**
	 * Thumbnail cache that every cell draw passes to Jams.image, kept for the life of the screen.
	 */
	private final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegridactivity);

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUploadActivity.comingFrom = "gallery";
				startActivityForResult(new Intent(ImageGridActivity.this, ImageUploadActivity.class), PICK_IMAGE);
			}
		});
		findViewById(R.id.gallery_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page starts after the photos already shown: with 30 loaded, it asks for
				// 30 to 60.
				new GetPhotosTask(photos.size()).execute();
			}
		});

		adapter = new GridAdapter();
		((GridView) findViewById(R.id.gallery_grid)).setAdapter(adapter);
		new GetPhotosTask(0).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or empty bytes posts nothing, and the caption is read only once an
		// image has arrived.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			byte[] image = data.getByteArrayExtra("imgdata");
			if (image != null && image.length > 0) {
				String caption = ((EditText) findViewById(R.id.gallery_caption)).getText().toString().trim();
				new UploadJamPhotoTask(this, "gallery", ".jpg", image, Jams.thumbnail(image), caption).execute();
			}
		}
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one, and inflates a new one only
			// otherwise.
			View cell = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.imagegrid_item, parent, false);
			Jams.Feed photo = photos.get(position);
			((TextView) cell.findViewById(R.id.gallery_item_caption)).setText(photo.caption);
			((ImageView) cell.findViewById(R.id.gallery_item_image)).setImageBitmap(Jams.image(photo.thumbnailUrl, images, adapter));
			return cell;
		}
	}

	private class GetPhotosTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private boolean timeOut = false;
		private int first;
		private ArrayList<Jams.Feed> page;

		GetPhotosTask(int first) {
			this.first = first;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(ImageGridActivity.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Tries the call up to four times on socket errors
			for (int i = 0; i < 4; i++) {
				try {
					// Reset on each try so that only the final attempt decides whether the
					// slow-network toast is shown.
					timeOut = false;
					page = Jams.getJamPhotos(first, first + PAGE_SIZE);
					break;
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					timeOut = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			if (timeOut) {
				Utils.showToast(ImageGridActivity.this, R.string.networkSlowMessage);
			}
			boolean full = false;
			// A failed fetch leaves page null, so the photos already shown stay and full stays
			// false; a short page such as 12 of 30 also hides the more button.
			if (page != null) {
				photos.addAll(page);
				full = page.size() == PAGE_SIZE;
			}
			adapter.notifyDataSetChanged();
			findViewById(R.id.gallery_more).setVisibility(full ? View.VISIBLE : View.GONE);
			// The empty label depends on all loaded photos, not on this page, so a later empty
			// page does not show it.
			findViewById(R.id.gallery_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
