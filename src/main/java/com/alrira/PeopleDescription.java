package com.alrira;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.bo.PersonDetails_BO;
import com.alrira.bo.Profile_BO;

import alrira.com.seea.R;

/**
 * Shows a person's profile (photo, name, job title, company and contact details) from the
 * statics that GetPersonDetailsTask fills before starting it.
 */
public class PeopleDescription extends Activity {

	public static PersonDetails_BO details_BOs;
	public static Bitmap userImage;
	/**
	 * The menu position the caller came from.
	 */
	public static int am_count;
	public static boolean isSessionDetailsClicked;
	/**
	 * True when the profile was opened from a session's detail screen.
	 */
	public static boolean isFromAgendaDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_description);

		((TextView) findViewById(R.id.people_title)).setText("Profile");
		findViewById(R.id.people_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (userImage != null) {
			((ImageView) findViewById(R.id.people_photo)).setImageBitmap(userImage);
		}
		if (details_BOs == null || details_BOs.getProfile_BO() == null) {
			return;
		}
		Profile_BO profile = details_BOs.getProfile_BO();
		setField(R.id.people_name, profile.getPersonName());
		setField(R.id.people_jobtitle, profile.getJobTitle());
		setField(R.id.people_company, profile.getCompanyName());
		setField(R.id.people_address, profile.getAddress());
		setField(R.id.people_email, profile.getEmail());
		setField(R.id.people_phone, profile.getPhone());
		setField(R.id.people_cellphone, profile.getCellPhone());
		setField(R.id.people_website, profile.getWebsite());
		setField(R.id.people_profile, profile.getPersonalProfile());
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
