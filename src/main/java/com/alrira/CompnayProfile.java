package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.asynctask.RemoveProspectsTask;
import com.alrira.bo.CompanyDetails_BO;
import com.alrira.bo.CompanyProfile_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

/**
 * Shows a company's profile from details_Bo (loaded by GetCompanyDetailsByIdTask). The user's own
 * company can be edited (EditCompanyProfile); a favourite company (removePros) can be removed
 * from the favourites (RemoveProspectsTask).
 */
public class CompnayProfile extends Activity {

	public static CompanyDetails_BO details_Bo;
	/**
	 * True when the company is one of the user's favourites, so the remove action is offered.
	 */
	public static boolean removePros = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compnay_profile);

		((TextView) findViewById(R.id.company_profile_header)).setText("Organization Profile");
		findViewById(R.id.company_profile_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button edit = (Button) findViewById(R.id.company_profile_edit);
		Button remove = (Button) findViewById(R.id.company_profile_remove);
		if (details_Bo == null || details_Bo.getCompanyProfile_BO() == null) {
			edit.setVisibility(View.GONE);
			remove.setVisibility(View.GONE);
			return;
		}
		CompanyProfile_BO profile = details_Bo.getCompanyProfile_BO();

		ImageView logo = (ImageView) findViewById(R.id.company_profile_logo);
		if (profile.getCompanyIMage() != null) {
			logo.setImageBitmap(profile.getCompanyIMage());
		} else {
			logo.setImageResource(R.drawable.no_company);
		}

		setField(R.id.company_profile_name, "", profile.getCompanyName());
		setField(R.id.company_profile_address, "", join(", ", profile.getAddressLine1(),
				profile.getAddressLine2(), profile.getAddressLine3()));
		// "City, ST 12345" and the country on its own line.
		String place = join(" ", join(", ", profile.getCity(), profile.getState()), profile.getZipcode());
		setField(R.id.company_profile_place, "", join("\n", place, profile.getCountry()));
		setField(R.id.company_profile_phone, "Phone: ", profile.getPhoneNumber());
		setField(R.id.company_profile_fax, "Fax: ", profile.getFax());
		setField(R.id.company_profile_email, "", profile.getEmailId());
		setField(R.id.company_profile_website, "", profile.getWebsite());
		setField(R.id.company_profile_blog, "", profile.getBlog());
		setField(R.id.company_profile_twitter, "", profile.getTwitter());
		setField(R.id.company_profile_linkedin, "", profile.getLinkedIn());
		setField(R.id.company_profile_facebook, "", profile.getFacebook());
		String biography = profile.getProfile();
		if (biography != null && biography.trim().equalsIgnoreCase("No data found.")) {
			biography = "";
		}
		setField(R.id.company_profile_biography, "", biography);
		String classifications = profile.getClassificationName();
		if (classifications != null) {
			// "^A,^B," is shown as "A, B".
			classifications = classifications.replace("^", "").trim();
			if (classifications.endsWith(",")) {
				classifications = classifications.substring(0, classifications.length() - 1);
			}
			classifications = classifications.replace(",", ", ");
		}
		setField(R.id.company_profile_classifications, "Classifications: ", classifications);

		String ownCompanyId = UservaluesModel.getLoginUserValues().getFkCompanyId();
		if (ownCompanyId != null && ownCompanyId.trim().equals(profile.getPkCompanyId())) {
			edit.setVisibility(View.VISIBLE);
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// EditCompanyProfile reopens this screen when it is left.
					startActivity(new Intent(CompnayProfile.this, EditCompanyProfile.class));
					finish();
				}
			});
		} else {
			edit.setVisibility(View.GONE);
		}

		if (removePros) {
			remove.setVisibility(View.VISIBLE);
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						// On "removed" the task clears removePros and restarts this screen.
						new RemoveProspectsTask(CompnayProfile.this, "companyProfile").execute();
					} else {
						Utils.showToast(CompnayProfile.this, R.string.networkmessage);
					}
				}
			});
		} else {
			remove.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the non-blank parts with the separator.
	 */
	private static String join(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Shows the label and value, or hides the view when the value is blank.
	 */
	private void setField(int id, String label, String value) {
		TextView view = (TextView) findViewById(id);
		if (value != null && value.trim().length() > 0) {
			view.setText(label + value.trim());
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
