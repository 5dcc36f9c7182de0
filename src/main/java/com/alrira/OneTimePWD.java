/*
 * Lets the logged-in user set a new password. Both fields are trimmed and must be non-empty and
 * equal. The new password is then sent with the user's person and conference ids to the
 * UpdatePassword SOAP method. A response of "true" replaces a remembered password in login_pref
 * and finishes the screen with RESULT_OK. Any failure keeps the screen open with an alert, and
 * Back finishes with RESULT_CANCELED.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alrira.asynctask.AsyncServiceCall;
import com.alrira.listener.ServiceResponse;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class OneTimePWD extends Activity {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String LOGIN_URL = "http://m.services.eventportal.example/LoginService.asmx?wsdl";
	private static final String METHOD_NAME = "UpdatePassword";

	private EditText newPassword, confirmPassword;
	private ProgressDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onetimepwd);

		dlg = new ProgressDialog(this);
		newPassword = (EditText) findViewById(R.id.otp_new_password);
		confirmPassword = (EditText) findViewById(R.id.otp_confirm_password);
		Button submit = (Button) findViewById(R.id.otp_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePassword();
			}
		});

		new CustomFont().overrideFonts(findViewById(android.R.id.content));
	}

	void updatePassword() {
		// Trimmed before checking and sending, so surrounding spaces are never part of the
		// password. It is final so the response callback can store it.
		final String newPwd = newPassword.getText().toString().trim();
		String confirmPwd = confirmPassword.getText().toString().trim();

		// The checks run in order: empty, mismatch, then network. For example, "  ab " and "ab"
		// pass because both trim to "ab".
		if (newPwd.length() == 0) {
			Utils.showAlertDialog(OneTimePWD.this, "Please enter new password.");
		} else if (!newPwd.equals(confirmPwd)) {
			Utils.showAlertDialog(OneTimePWD.this, "Passwords do not match.");
		} else if (NetworkCheck.CheckNetwork(OneTimePWD.this)) {
			dlg.setMessage("Please wait....");
			dlg.setCanceledOnTouchOutside(false);
			// Not cancellable, so the user cannot act on the screen while the request runs.
			dlg.setCancelable(false);
			dlg.show();

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			request.addProperty("newPassword", newPwd);

			new AsyncServiceCall(OneTimePWD.this, false, request, NAMESPACE + METHOD_NAME, LOGIN_URL, new ServiceResponse() {

				@Override
				public void onCompleted(SoapSerializationEnvelope envelope, String errors) {
					if (dlg != null && dlg.isShowing())
						dlg.dismiss();

					if (errors != null && errors.trim().length() > 0) {
						Utils.showAlertDialog(OneTimePWD.this, errors);
					} else {
						try {
							// Only a response whose text is "true" in any case counts as success.
							// A null response throws and is reported by the catch below.
							if (envelope.getResponse().toString().equalsIgnoreCase("true")) {
								// A remembered password must be the new one
								SharedPreferences loginPrefs = getSharedPreferences("login_pref", Context.MODE_PRIVATE);
								// The stored password is overwritten only when remembering is on,
								// so a new one is never stored otherwise.
								if (loginPrefs.getBoolean("remember_password", false))
									loginPrefs.edit().putString("login_password", newPwd).commit();

								Utils.showToast(OneTimePWD.this, "Your password has been changed.");
								// RESULT_OK lets the caller tell a changed password from a Back
								// press.
								setResult(RESULT_OK);
								finish();
							} else {
								Utils.showAlertDialog(OneTimePWD.this, "Unable to change the password. Please try again.");
							}
						} catch (Exception e) {
							Utils.showAlertDialog(OneTimePWD.this, "Unable to change the password. Please try again.");
							e.printStackTrace();
						}
					}
				}
			}).execute();
		} else {
			Utils.showNetworkOfFAlert(OneTimePWD.this);
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the caller receives it.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
