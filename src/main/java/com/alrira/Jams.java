/*
 * Shows the conference's photo feed, loaded in pages by GetJamPhotosTask through getJamPhotos and
 * appended to the static feeds; the "more" button asks for the next PAGE_SIZE positions after
 * lastindex. A photo picked in ImageUploadActivity is uploaded with the caption and a thumbnail,
 * and is also passed to Twitt_Sharing when the Twitter box is ticked. The statics keep the feed,
 * the page bounds and the scroll position between visits until clearStaticValues(). thumbnail and
 * image are also used by GroupDiscussions.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.asynctask.GetImageBitmapFromURL;
import com.alrira.asynctask.UploadJamPhotoTask;
import com.alrira.listener.BitmapAsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;
import com.twitter.android.Twitt_Sharing;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import alrira.com.seea.R;

/**
 * The social feed: the conference's uploaded photos with their captions, newest first, a page
 * (firstindex to lastindex) at a time, and a button to post a photo (UploadJamPhotoTask "jams"),
 * shared on Twitter too while "Share on Twitter" is ticked (twitter_seleted).
 * The loaded feed stays in the statics while the user comes back to it.
 */
public class Jams extends Activity {

	private static final String URL = "http://m.services.example/photoservice.asmx?wsdl";
	private static final String METHOD_NAME = "GetJamPhotos";
	private static final int PAGE_SIZE = 15;
	private static final int PICK_IMAGE = 222;

	public static ArrayList<Feed> feeds = new ArrayList<Feed>();
	public static int selectedPosition = 0;
	public static int firstindex = 0;
	/**
	 * Together with firstindex, this is the range of the last page loaded; lastindex is also the
	 * number of photos the feed would hold if every page had come back full.
	 */
	public static int lastindex = PAGE_SIZE;
	public static boolean twitter_seleted = false;
	public static boolean twitter_seleted_video = false;

	/**
	 * An uploaded photo.
	 */
	public static class Feed {
		public String caption;
		public String photoUrl;
		public String thumbnailUrl;
		public String personName;
		public String postedDate;
	}

	private ListView listView;
	private FeedAdapter adapter;
	/**
	 * Downloaded photos by URL, used only by this screen instance; a null value means the photo is
	 * still loading or failed to load.
	 */
	private final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

	/**
	 * Resets to the state before any load, so the next onCreate fetches positions 0 to 15 again.
	 */
	public static void clearStaticValues() {
		feeds.clear();
		selectedPosition = 0;
		firstindex = 0;
		lastindex = PAGE_SIZE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jams);

		findViewById(R.id.jams_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.jams_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUploadActivity.comingFrom = "jams";
				startActivityForResult(new Intent(Jams.this, ImageUploadActivity.class), PICK_IMAGE);
			}
		});
		final CheckBox twitter = (CheckBox) findViewById(R.id.jams_twitter);
		// The box's look follows the static flag rather than the CheckBox's own checked state, so
		// it shows correctly when the screen is reopened.
		twitter.setButtonDrawable(twitter_seleted ? R.drawable.checkbox_small_on : R.drawable.checkbox_off_jams);
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				twitter_seleted = !twitter_seleted;
				twitter.setButtonDrawable(twitter_seleted ? R.drawable.checkbox_small_on : R.drawable.checkbox_off_jams);
				// Authorization starts only when the box becomes ticked; Twitt_Sharing gets the
				// box so it can reset it.
				if (twitter_seleted) {
					new Twitt_Sharing(Jams.this).authorizeWithTwitter(twitter, "jams");
				}
			}
		});
		findViewById(R.id.jams_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after the first page, lastindex is 15, so this asks for positions 15 to
				// 30.
				new GetJamPhotosTask(lastindex, lastindex + PAGE_SIZE).execute();
			}
		});

		listView = (ListView) findViewById(R.id.jams_list);
		adapter = new FeedAdapter();
		listView.setAdapter(adapter);

		// An empty feed means nothing was loaded yet, or the last load gave no photos, so the
		// first page is fetched; otherwise the stored feed is redrawn.
		if (feeds.isEmpty()) {
			new GetJamPhotosTask(firstindex, lastindex).execute();
		} else {
			showFeeds();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			byte[] image = data.getByteArrayExtra("imgdata");
			if (image != null && image.length > 0) {
				String caption = ((EditText) findViewById(R.id.jams_caption)).getText().toString().trim();
				// The upload sends the full image and its thumbnail; the caption is read from the
				// field when the picker returns.
				new UploadJamPhotoTask(this, "jams", ".jpg", image, thumbnail(image), caption).execute();
				if (twitter_seleted) {
					try {
						// Twitt_Sharing takes a file, so the bytes are written to a temporary file
						// in the app's cache directory. A write failure skips the share but not
						// the upload started above.
						File file = File.createTempFile("jams", ".jpg", getCacheDir());
						FileOutputStream out = new FileOutputStream(file);
						out.write(image);
						out.close();
						new Twitt_Sharing(this).shareToTwitter(caption, file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	void showFeeds() {
		adapter.notifyDataSetChanged();
		// Scrolls to the first photo of the last page added, when that index is still inside the
		// list.
		if (selectedPosition < feeds.size()) {
			listView.setSelection(selectedPosition);
		}
		// A full last page means there may be more.
		findViewById(R.id.jams_more).setVisibility(feeds.size() >= lastindex ? View.VISIBLE : View.GONE);
		findViewById(R.id.jams_empty).setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A small JPEG of the picked image (JPEG bytes from ImageUploadActivity), at most 150 pixels
	 * on its longer side.
	 */
	public static byte[] thumbnail(byte[] image) {
		// Returns the input unchanged when it cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null) {
			return image;
		}
		// The scale never exceeds 1, so small images keep their size. E.g. for 1024x768 the scale
		// is 150/1024 = 0.146484375, giving 150 x 112.5, which rounds to 150x113.
		float scale = Math.min(1f, 150f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/**
	 * The conference's photos from position first (inclusive) to last (exclusive), newest first.
	 */
	public static ArrayList<Feed> getJamPhotos(int first, int last) throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("firstIndex", first);
		request.addProperty("lastIndex", last);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		// Property 1 of the result holds the rows; when it is empty the method returns an empty
		// list, not an error.
		SoapObject diffgram = (SoapObject) ((SoapObject) response.getProperty(METHOD_NAME + "Result")).getProperty(1);
		ArrayList<Feed> photos = new ArrayList<Feed>();
		if (diffgram.getPropertyCount() > 0) {
			SoapObject rows = (SoapObject) diffgram.getProperty("NewDataSet");
			for (int i = 0; i < rows.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) rows.getProperty(i);
				Feed feed = new Feed();
				feed.caption = row.getPrimitivePropertySafelyAsString("Caption");
				feed.photoUrl = row.getPrimitivePropertySafelyAsString("PhotoUrl");
				feed.thumbnailUrl = row.getPrimitivePropertySafelyAsString("ThumbnailUrl");
				feed.personName = row.getPrimitivePropertySafelyAsString("PersonName");
				feed.postedDate = row.getPrimitivePropertySafelyAsString("PostedDate");
				photos.add(feed);
			}
		}
		return photos;
	}

	/**
	 * The image of url if loaded; otherwise starts loading it (once) into images, refreshing adapter, and gives null.
	 */
	public static Bitmap image(final String url, final HashMap<String, Bitmap> images, final BaseAdapter adapter) {
		// A URL already in the map, even with a null value while its download runs, is not fetched
		// again. A null or empty URL never starts a download.
		if (url == null || url.length() == 0 || images.containsKey(url)) {
			return url == null ? null : images.get(url);
		}
		// The null placeholder is stored before the task starts, so views redrawn in the meantime
		// do not start a second download of the same URL.
		images.put(url, null);
		new GetImageBitmapFromURL(url, null, new BitmapAsyncDoneListener() {
			@Override
			public void onComplete(Bitmap bitmap) {
				// A failed download stores null and stays in the map, so it is not tried again
				// while this map is in use.
				images.put(url, bitmap);
				adapter.notifyDataSetChanged();
			}
		}).execute();
		return null;
	}

	private class FeedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return feeds.size();
		}

		@Override
		public Object getItem(int position) {
			return feeds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.jams_row, parent, false);
			Feed feed = feeds.get(position);
			((TextView) row.findViewById(R.id.jams_row_caption)).setText(feed.caption);
			((TextView) row.findViewById(R.id.jams_row_by)).setText(feed.personName + "  " + feed.postedDate);
			((ImageView) row.findViewById(R.id.jams_row_image)).setImageBitmap(image(feed.photoUrl, images, adapter));
			return row;
		}
	}

	private class GetJamPhotosTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private boolean timeOut = false;
		private int first, last;
		private ArrayList<Feed> page;

		GetJamPhotosTask(int first, int last) {
			this.first = first;
			this.last = last;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(Jams.this);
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
					timeOut = false;
					// page stays null if every try fails, and onPostExecute then leaves the feed
					// and the page bounds unchanged.
					page = getJamPhotos(first, last);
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
				Utils.showToast(Jams.this, R.string.networkSlowMessage);
			}
			if (page != null) {
				// The bounds move only after a successful call; e.g. a "more" call for 15 to 30
				// sets firstindex to 15 and lastindex to 30.
				firstindex = first;
				lastindex = last;
				// The first new photo is shown at the top.
				if (!page.isEmpty()) {
					// This is the index of the first new photo, taken before the page is appended;
					// e.g. with 15 photos already shown it is 15.
					selectedPosition = feeds.size();
				}
				feeds.addAll(page);
			}
			showFeeds();
		}
	}
}
