/*
 * Loads the conference's interest list for the logged-in person from a SOAP service, shows it as a
 * multiple-choice list with the person's current picks checked, and sends the checked ids back
 * when Save is tapped. onCreate builds the list and starts the load only when a network is
 * connected. getInterests fills interestIds and interestNames side by side, so list position i
 * matches index i in both. saveInterests reads the checked positions against interestIds. A
 * progress dialog covers each request, and each response dismisses it.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alrira.asynctask.AsyncServiceCall;
import com.alrira.listener.ServiceResponse;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ManageInterests extends Activity {

	/**
	 * Compared case-insensitively with "login" after a successful save. That value also starts
	 * HomeScreen; any other value only closes this screen.
	 */
	public static String cmgFrom = "";

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://m.services.eventportal.example/PeopleService.asmx?wsdl";
	private static final String METHOD_NAME1 = "GetConferenceInterests";
	private static final String METHOD_NAME2 = "UpdatePersonInterests";

	private ListView interestsList;
	/**
	 * Kept index-aligned with interestNames and the list rows: the id at index i belongs to the
	 * row at position i. saveInterests depends on this to turn checked positions into ids.
	 */
	private ArrayList<String> interestIds = new ArrayList<String>();
	private ArrayList<String> interestNames = new ArrayList<String>();
	/**
	 * Shared by the load and the save requests; each response callback dismisses it before doing
	 * anything else.
	 */
	private ProgressDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manageinterests);

		dlg = new ProgressDialog(this);
		interestsList = (ListView) findViewById(R.id.interests_list);
		// Multiple choice mode is what makes getCheckedItemPositions in saveInterests report each
		// row's checked state.
		interestsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		interestsList.setEmptyView(findViewById(R.id.interests_empty));

		Button save = (Button) findViewById(R.id.interests_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveInterests();
			}
		});

		new CustomFont().overrideFonts(findViewById(android.R.id.content));

		// Offline, no request is made, so the list has no adapter and the empty view shows.
		if (NetworkCheck.CheckNetwork(this))
			getInterests();
		else
			Utils.showNetworkOfFAlert(this);
	}

	void showProgress() {
		dlg.setMessage("Please wait....");
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}

	void getInterests() {
		showProgress();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());

		new AsyncServiceCall(ManageInterests.this, false, request, NAMESPACE + METHOD_NAME1, URL, new ServiceResponse() {

			@Override
			public void onCompleted(SoapSerializationEnvelope envelope, String errors) {
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();

				// On a service error the method returns before clearing the lists, so rows loaded
				// earlier stay on screen.
				if (errors != null && errors.trim().length() > 0) {
					Utils.showAlertDialog(ManageInterests.this, errors);
					return;
				}
				ArrayList<Boolean> selected = new ArrayList<Boolean>();
				// Cleared before parsing so that a reload does not append a second copy of the
				// rows.
				interestIds.clear();
				interestNames.clear();
				try {
					SoapObject response = (SoapObject) envelope.bodyIn;
					SoapObject result = (SoapObject) response.getProperty("GetConferenceInterestsResult");
					// The result's second property is read as the container of the rows; its first
					// child holds one child per interest.
					SoapObject diffgram = (SoapObject) result.getProperty(1);
					// With no rows the lists stay empty, and the empty view shows once the adapter
					// is set.
					if (diffgram.getPropertyCount() > 0) {
						SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
						for (int i = 0; i < dataSet.getPropertyCount(); i++) {
							SoapObject row = (SoapObject) dataSet.getProperty(i);
							interestIds.add(row.getPrimitivePropertySafelyAsString("InterestId"));
							interestNames.add(row.getPrimitivePropertySafelyAsString("InterestName"));
							// Boolean.parseBoolean gives true only for "true" in any letter case,
							// so a missing or other value leaves the row unchecked.
							selected.add(Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("IsSelected")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				interestsList.setAdapter(new ArrayAdapter<String>(ManageInterests.this,
						android.R.layout.simple_list_item_multiple_choice, interestNames));
				// Checks are applied after setAdapter because they refer to adapter positions; for
				// example, selected [false, true] checks only the second row.
				for (int i = 0; i < selected.size(); i++)
					interestsList.setItemChecked(i, selected.get(i));
			}
		}).execute();
	}

	void saveInterests() {
		// The network is checked before the dialog is shown, so an offline tap changes nothing on
		// screen.
		if (!NetworkCheck.CheckNetwork(this)) {
			Utils.showNetworkOfFAlert(this);
			return;
		}

		String ids = "";
		// Builds a comma-joined id string from the checked rows. For example, with ids "5", "8"
		// and "9" and rows 0 and 2 checked, the result is "5,9". If getCheckedItemPositions
		// returns null, no ids are added.
		SparseBooleanArray checked = interestsList.getCheckedItemPositions();
		for (int i = 0; i < interestIds.size(); i++) {
			if (checked != null && checked.get(i)) {
				if (ids.length() > 0)
					ids += ",";
				ids += interestIds.get(i);
			}
		}

		showProgress();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		// When nothing is checked, an empty string is sent.
		request.addProperty("interestIds", ids);

		new AsyncServiceCall(ManageInterests.this, false, request, NAMESPACE + METHOD_NAME2, URL, new ServiceResponse() {

			@Override
			public void onCompleted(SoapSerializationEnvelope envelope, String errors) {
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();

				if (errors != null && errors.trim().length() > 0) {
					Utils.showAlertDialog(ManageInterests.this, errors);
				} else {
					try {
						// Only a response whose text is "true" in any case counts as saved. A null
						// response throws here and lands in the catch below.
						if (envelope.getResponse().toString().equalsIgnoreCase("true")) {
							UservaluesModel.getLoginUserValues().setIsUserInterestsUpdated(true);
							if (cmgFrom != null && cmgFrom.equalsIgnoreCase("login"))
								startActivity(new Intent(ManageInterests.this, HomeScreen.class));
							// After a successful save the screen always closes, whether or not
							// HomeScreen was started.
							finish();
						} else {
							Utils.showAlertDialog(ManageInterests.this, "Unable to save your interests. Please try again.");
						}
					} catch (Exception e) {
						Utils.showAlertDialog(ManageInterests.this, "Unable to save your interests. Please try again.");
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}
}
