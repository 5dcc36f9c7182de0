/*
 * Reuses PeopleDescription's screen for the logged-in user. super.onCreate fills the fields first,
 * then this class retitles the screen and wires the photo and organization controls. The photo
 * view and the change-photo view both start ImageUploadActivity. onActivityResult acts only on
 * that request's successful, non-empty result, uploads the bytes, and redisplays the photo when
 * the upload completes.
 */
package com.alrira;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.asynctask.GetCompanyDetailsByIdTask;
import com.alrira.asynctask.UploadProfilePictureTask;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

/**
 * The logged-in user's own profile, shown as PeopleDescription shows it from the person details
 * GetPersonDetailsTask puts there. The photo can be changed (ImageUploadActivity, then UploadProfilePictureTask)
 * and a button opens the profile of the user's organization.
 */
public class MyProfile extends PeopleDescription {

	/**
	 * The selected state and country of the profile; cleared before the profile is loaded.
	 */
	public static String state_id = "";
	public static String country_id = "";

	/**
	 * Identifies the ImageUploadActivity result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 111;

	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.people_title)).setText("My Profile");
		photo = (ImageView) findViewById(R.id.people_photo);
		View.OnClickListener changePhoto = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before starting ImageUploadActivity, so that activity knows which screen
				// asked for the image.
				ImageUploadActivity.comingFrom = "my_profile";
				startActivityForResult(new Intent(getApplicationContext(), ImageUploadActivity.class), REQUEST_CODE);
			}
		};
		photo.setOnClickListener(changePhoto);
		findViewById(R.id.people_change_photo).setVisibility(View.VISIBLE);
		findViewById(R.id.people_change_photo).setOnClickListener(changePhoto);

		Button organization = (Button) findViewById(R.id.people_organization);
		final String companyId = UservaluesModel.getLoginUserValues().getFkCompanyId();
		// The button is shown and wired only for a company id that is non-blank and not "0";
		// otherwise it keeps its layout visibility.
		if (companyId != null && companyId.trim().length() > 0 && !companyId.trim().equals("0")) {
			organization.setVisibility(View.VISIBLE);
			organization.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						// The trimmed company id is passed, together with the menu position kept
						// in am_count.
						new GetCompanyDetailsByIdTask(MyProfile.this, companyId.trim(), false,
								PeopleDescription.am_count, null).execute();
					} else {
						Utils.showToast(MyProfile.this, R.string.networkmessage);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and missing data are ignored.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			byte[] imageData = data.getByteArrayExtra("imgdata");
			// Empty image data triggers no upload.
			if (imageData != null && imageData.length > 0) {
				if (NetworkCheck.CheckNetwork(getApplicationContext())) {
					// On success the task puts the new photo in PeopleDescription.userImage.
					new UploadProfilePictureTask(MyProfile.this, ".PNG", imageData, "my_profile",
							new AsyncDoneListener() {
								@Override
								public void onComplete(String strRes) {
									showPhoto();
								}
							}).execute();
				} else {
					Utils.showNetworkOfFAlert(MyProfile.this);
				}
			}
		}
	}

	/**
	 * When no new image is available the current photo stays.
	 */
	private void showPhoto() {
		if (PeopleDescription.userImage != null) {
			photo.setImageBitmap(PeopleDescription.userImage);
		}
	}
}
