/*
 * Asks the login service to send a user's credentials to an entered email. The submit button calls
 * retrieveCredentials, which checks the field and the network, shows the progress dialog and runs
 * the RetrieveLoginCredentials call through AsyncServiceCall. Its listener closes the dialog and
 * shows either the error text or the service's reply in an alert.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alrira.asynctask.AsyncServiceCall;
import com.alrira.listener.ServiceResponse;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class RetrieveLoginCredentials extends Activity {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String LOGIN_URL = "http://m.services.eventportal.example/LoginService.asmx?wsdl";
	private static final String METHOD_NAME = "RetrieveLoginCredentials";
	private static final int CONFERENCE_ID = 1525;

	private EditText email;
	private ProgressDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrievelogincredentials);

		// One dialog is created here and reused by every submit.
		dlg = new ProgressDialog(this);
		email = (EditText) findViewById(R.id.retrieve_email);
		Button submit = (Button) findViewById(R.id.retrieve_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retrieveCredentials();
			}
		});

		new CustomFont().overrideFonts(findViewById(android.R.id.content));
	}

	void retrieveCredentials() {
		String emailText = email.getText().toString().trim();

		// Checked after trimming, so an entry of only spaces also gets this alert and no call is
		// made.
		if (emailText.length() == 0) {
			Utils.showAlertDialog(RetrieveLoginCredentials.this, "Please enter Email.");
		} else if (NetworkCheck.CheckNetwork(RetrieveLoginCredentials.this)) {
			dlg.setMessage("Please wait....");
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("email", emailText);
			request.addProperty("conferenceId", CONFERENCE_ID);

			// The false flag is not read by AsyncServiceCall; the dialog shown above serves as the
			// progress display.
			new AsyncServiceCall(RetrieveLoginCredentials.this, false, request, NAMESPACE + METHOD_NAME, LOGIN_URL, new ServiceResponse() {

				@Override
				public void onCompleted(SoapSerializationEnvelope envelope, String errors) {
					if (dlg != null && dlg.isShowing())
						dlg.dismiss();

					// AsyncServiceCall passes "" on success, so any non-blank text here is an
					// error message, shown as is.
					if (errors != null && errors.trim().length() > 0) {
						Utils.showAlertDialog(RetrieveLoginCredentials.this, errors);
					} else {
						try {
							// The service's reply text becomes the alert message; a missing or
							// unreadable response falls to the catch.
							Utils.showAlertDialog(RetrieveLoginCredentials.this, envelope.getResponse().toString());
						} catch (Exception e) {
							Utils.showAlertDialog(RetrieveLoginCredentials.this, "Error while sending email. Please try again.");
							e.printStackTrace();
						}
					}
				}
			}).execute();
		} else {
			Utils.showNetworkOfFAlert(RetrieveLoginCredentials.this);
		}
	}
}
