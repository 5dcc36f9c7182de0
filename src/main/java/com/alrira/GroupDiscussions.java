/*
 * Loads a conference's groups and one group's posts with a single SOAP call (GetGroupPostsTask)
 * and shows them as a spinner of group names, a list of posts with their photos, and an empty
 * message. Groups, posts, the chosen groupId and the list position live in statics, so reopening
 * the screen redraws them without a call until clearAllValues() empties them. Choosing another
 * group clears the posts and reloads. A photo picked in ImageUploadActivity is uploaded to the
 * current group with the caption and a thumbnail from Jams.thumbnail. Post photos load through
 * Jams.image into the per-screen images cache.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrira.asynctask.UploadPhotoforGroupsDiscussionTask;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import alrira.com.seea.R;

/**
 * The discussion of one of the conference's groups: its posts (text and photos), newest first, with a
 * picker for the group and a button to post a photo (ImageUploadActivity, then
 * UploadPhotoforGroupsDiscussionTask). The loaded posts stay in the statics until clearAllValues().
 */
public class GroupDiscussions extends Activity {

	private static final String URL = "http://m.services.example/GroupService.asmx?wsdl";
	private static final String METHOD_NAME = "GetGroupPosts";
	private static final int PICK_IMAGE = 444;

	/**
	 * Index in the post list that showPosts scrolls to; reset to 0 when the group changes.
	 */
	public static int selectedPosition = 0;
	/**
	 * The group shown; blank means the first group.
	 */
	public static String groupId = "";
	/**
	 * Each entry is {group id, group name}, in the order the server sent them.
	 */
	static ArrayList<String[]> groups = new ArrayList<String[]>();
	static ArrayList<Post> posts = new ArrayList<Post>();

	/**
	 * A post of a group discussion.
	 */
	static class Post {
		String personName, message, photoUrl, postedDate;
	}

	private PostAdapter adapter;
	/**
	 * Downloaded post photos by URL, used only by this screen instance; a null value means the
	 * photo is still loading or failed to load (see Jams.image).
	 */
	private final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

	/**
	 * Leaves groupId as it is, so the next load asks for that group again; the next onCreate finds
	 * groups empty and calls the server.
	 */
	public static void clearAllValues() {
		groups.clear();
		posts.clear();
		selectedPosition = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupdiscussions);

		findViewById(R.id.groups_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.groups_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUploadActivity.comingFrom = "groupdiscussions";
				startActivityForResult(new Intent(GroupDiscussions.this, ImageUploadActivity.class), PICK_IMAGE);
			}
		});
		((Spinner) findViewById(R.id.groups_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// showPosts calls setSelection on the current group, which fires this listener
				// with the id already in groupId; the equals check keeps that from starting
				// another load. Only a different group clears the posts and fetches.
				String chosen = groups.get(position)[0];
				if (!chosen.equals(groupId)) {
					groupId = chosen;
					posts.clear();
					selectedPosition = 0;
					adapter.notifyDataSetChanged();
					new GetGroupPostsTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter = new PostAdapter();
		((ListView) findViewById(R.id.groups_list)).setAdapter(adapter);

		// An empty groups list means nothing was loaded yet, or the last load returned no groups,
		// so the server is asked; otherwise the stored data is shown at once.
		if (groups.isEmpty()) {
			new GetGroupPostsTask().execute();
		} else {
			showPosts();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			byte[] image = data.getByteArrayExtra("imgdata");
			// An upload needs a group to post to: with no groups, groupId is blank and nothing is
			// uploaded. The file name carries the current time in milliseconds.
			if (image != null && image.length > 0 && groupId.length() > 0) {
				String caption = ((EditText) findViewById(R.id.groups_caption)).getText().toString().trim();
				new UploadPhotoforGroupsDiscussionTask(this, groupId, ".jpg", image, Jams.thumbnail(image),
						"photo" + System.currentTimeMillis() + ".jpg", caption).execute();
			}
		}
	}

	/**
	 * Rebuilds the spinner from groups and selects the entry whose id matches groupId, falling
	 * back to the first; e.g. groups ("7","A"),("9","B") with groupId "9" selects position 1.
	 */
	void showPosts() {
		Spinner spinner = (Spinner) findViewById(R.id.groups_spinner);
		ArrayList<String> names = new ArrayList<String>();
		int current = 0;
		for (int i = 0; i < groups.size(); i++) {
			names.add(groups.get(i)[1]);
			if (groups.get(i)[0].equals(groupId)) {
				current = i;
			}
		}
		ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(groupAdapter);
		spinner.setSelection(current);

		boolean hasGroups = !groups.isEmpty();
		findViewById(R.id.groups_post_bar).setVisibility(hasGroups ? View.VISIBLE : View.GONE);
		spinner.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
		TextView empty = (TextView) findViewById(R.id.groups_empty);
		empty.setText(hasGroups ? "No posts yet." : "No groups.");
		// The empty message shows whenever there are no posts; its text tells whether any groups
		// exist at all.
		empty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);

		adapter.notifyDataSetChanged();
		// Guards against a stored position beyond the list, such as after a reload returned fewer
		// posts.
		if (selectedPosition < posts.size()) {
			((ListView) findViewById(R.id.groups_list)).setSelection(selectedPosition);
		}
	}

	private class PostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.groupdiscussions_row, parent, false);
			Post post = posts.get(position);
			((TextView) row.findViewById(R.id.group_post_by)).setText(post.personName + "  " + post.postedDate);
			((TextView) row.findViewById(R.id.group_post_text)).setText(post.message);
			ImageView photo = (ImageView) row.findViewById(R.id.group_post_image);
			// The photo view is hidden when the post has no URL. Jams.image returns null until the
			// bitmap is cached, and then refreshes this adapter.
			photo.setVisibility(post.photoUrl.length() > 0 ? View.VISIBLE : View.GONE);
			photo.setImageBitmap(Jams.image(post.photoUrl, images, adapter));
			return row;
		}
	}

	private class GetGroupPostsTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private boolean timeOut = false;
		/**
		 * Results are gathered here on the background thread and copied into the shared statics
		 * only in onPostExecute, on the UI thread, so the adapter never reads a list while it is
		 * being filled.
		 */
		private ArrayList<String[]> loadedGroups = new ArrayList<String[]>();
		private ArrayList<Post> loadedPosts = new ArrayList<Post>();

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(GroupDiscussions.this);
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
					serviceCall();
					break;
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					timeOut = true;
					// A timeout ends the retries at once and is reported to the user; any other
					// non-socket failure ends them without a message.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		/**
		 * One call gives the conference's groups ("Groups" rows) and the posts of the group asked for, or
		 * of the first group when none is ("Posts" rows).
		 */
		void serviceCall() throws Exception {
			// Cleared so that a retry after a SocketException does not keep rows from the failed
			// attempt.
			loadedGroups.clear();
			loadedPosts.clear();
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			request.addProperty("groupId", groupId);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Property 1 of the result holds the rows; when it is empty there is no data and both
			// lists stay empty.
			SoapObject diffgram = (SoapObject) ((SoapObject) response.getProperty(METHOD_NAME + "Result")).getProperty(1);
			if (diffgram.getPropertyCount() > 0) {
				SoapObject rows = (SoapObject) diffgram.getProperty("NewDataSet");
				for (int i = 0; i < rows.getPropertyCount(); i++) {
					SoapObject row = (SoapObject) rows.getProperty(i);
					// Rows are told apart by their first attribute: one containing "Posts" becomes
					// a Post, and one containing "Groups" becomes an id and name pair; other rows
					// are skipped.
					if (row.getAttributeAsString(0).contains("Posts")) {
						Post post = new Post();
						post.personName = row.getPrimitivePropertySafelyAsString("PersonName");
						post.message = row.getPrimitivePropertySafelyAsString("Message");
						post.photoUrl = row.getPrimitivePropertySafelyAsString("PhotoUrl");
						post.postedDate = row.getPrimitivePropertySafelyAsString("PostedDate");
						loadedPosts.add(post);
					} else if (row.getAttributeAsString(0).contains("Groups")) {
						loadedGroups.add(new String[] { row.getPrimitivePropertySafelyAsString("GroupId"),
								row.getPrimitivePropertySafelyAsString("GroupName") });
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			if (timeOut) {
				Utils.showToast(GroupDiscussions.this, R.string.networkSlowMessage);
			}
			// The statics are replaced even when the call failed; in that case both are emptied
			// and the screen shows "No groups.".
			groups.clear();
			groups.addAll(loadedGroups);
			posts.clear();
			posts.addAll(loadedPosts);
			// The server shows the first group when none (or an unknown one) is asked for.
			boolean known = false;
			for (String[] group : groups) {
				known = known || group[0].equals(groupId);
			}
			// E.g. groupId "" with groups ("7","A"),("9","B") becomes "7", so the spinner
			// selection and later uploads match the posts the server returned.
			if (!known) {
				groupId = groups.isEmpty() ? "" : groups.get(0)[0];
			}
			showPosts();
		}
	}
}
