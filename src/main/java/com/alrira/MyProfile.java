package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.asynctask.GetCompanyDetailsByIdTask;
import com.alrira.asynctask.UploadProfilePictureTask;
import com.alrira.bo.Profile_BO;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

/**
 * The logged-in user's own profile, from the person details GetPersonDetailsTask puts in
 * PeopleDescription. The photo can be changed (ImageUploadActivity, then UploadProfilePictureTask)
 * and a button opens the profile of the user's organization.
 */
public class MyProfile extends Activity {

	/**
	 * The selected state and country of the profile; cleared before the profile is loaded.
	 */
	public static String state_id = "";
	public static String country_id = "";

	private static final int REQUEST_CODE = 111;

	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);

		((TextView) findViewById(R.id.myprofile_title)).setText("My Profile");
		findViewById(R.id.myprofile_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		photo = (ImageView) findViewById(R.id.myprofile_photo);
		showPhoto();
		View.OnClickListener changePhoto = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUploadActivity.comingFrom = "my_profile";
				startActivityForResult(new Intent(getApplicationContext(), ImageUploadActivity.class), REQUEST_CODE);
			}
		};
		photo.setOnClickListener(changePhoto);
		findViewById(R.id.myprofile_change_photo).setOnClickListener(changePhoto);

		if (PeopleDescription.details_BOs != null && PeopleDescription.details_BOs.getProfile_BO() != null) {
			Profile_BO profile = PeopleDescription.details_BOs.getProfile_BO();
			setField(R.id.myprofile_name, profile.getPersonName());
			setField(R.id.myprofile_jobtitle, profile.getJobTitle());
			setField(R.id.myprofile_company, profile.getCompanyName());
			setField(R.id.myprofile_address, profile.getAddress());
			setField(R.id.myprofile_email, profile.getEmail());
			setField(R.id.myprofile_phone, profile.getPhone());
			setField(R.id.myprofile_cellphone, profile.getCellPhone());
			setField(R.id.myprofile_website, profile.getWebsite());
			setField(R.id.myprofile_profile, profile.getPersonalProfile());
		}

		Button organization = (Button) findViewById(R.id.myprofile_organization);
		final String companyId = UservaluesModel.getLoginUserValues().getFkCompanyId();
		if (companyId != null && companyId.trim().length() > 0 && !companyId.trim().equals("0")) {
			organization.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						new GetCompanyDetailsByIdTask(MyProfile.this, companyId.trim(), false,
								PeopleDescription.am_count, null).execute();
					} else {
						Utils.showToast(MyProfile.this, R.string.networkmessage);
					}
				}
			});
		} else {
			organization.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			byte[] imageData = data.getByteArrayExtra("imgdata");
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

	private void showPhoto() {
		if (PeopleDescription.userImage != null) {
			photo.setImageBitmap(PeopleDescription.userImage);
		}
	}

	/**
	 * Shows the value, or hides the view when the value is blank.
	 */
	private void setField(int id, String value) {
		TextView view = (TextView) findViewById(id);
		if (value != null && value.trim().length() > 0) {
			view.setText(value.trim());
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
