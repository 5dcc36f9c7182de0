/*
 * Registers a push token for the logged-in user and conference with the SOAP InsertTokens
 * operation, then records it in the "gcmIdPrefs" shared preferences. doInBackground calls
 * serviceCallInsertToken and retries after each SocketException, up to four attempts; other
 * failures are printed and ignored. onPostExecute stores the token whether or not the call
 * succeeded, once under "gcmId" and once under the user id as key.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InsertTokenTask extends AsyncTask<Void, Void, Void> {

	private final String METHOD_NAME = "InsertTokens";
	private final String NAMESPACE = "http://tempuri.org/";
	private final String URL = "http://m.services.example/PushAlertService.asmx?wsdl";
	private final String SOAP_ACTION = "http://tempuri.org/InsertTokens";

	private String tokenId;
	private Context context;

	public InsertTokenTask(Context context, String tokenId) {
		this.context = context;
		this.tokenId = tokenId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			serviceCallInsertToken();
		} catch (SocketException e) {
			try {
				serviceCallInsertToken();
			} catch (SocketException e1) {
				try {
					serviceCallInsertToken();
				} catch (SocketException e2) {
					try {
						serviceCallInsertToken();
					} catch (Exception e2a) {
						e2a.printStackTrace();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	void serviceCallInsertToken() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("tokenId", tokenId);
		request.addProperty("deviceType", "android");
		// parseInt throws NumberFormatException for a non-numeric id, which counts as a non-socket
		// failure and stops further attempts.
		request.addProperty("personId", Integer
				.parseInt(UservaluesModel.getLoginUserValues().getUserId()));
		request.addProperty("conferenceId", Integer
				.parseInt(UservaluesModel.getLoginUserValues()
						.getFkConferenceId()));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// The response is never read; only an exception from the call marks a failure.
		androidHttpTransport.call(SOAP_ACTION, envelope);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		SharedPreferences prefs = context
				.getSharedPreferences("gcmIdPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gcmId", tokenId);
		// The user id itself is the key, so each user who logs in on this device gets an entry
		// holding their token.
		editor.putString(UservaluesModel.getLoginUserValues().getUserId(),
				tokenId);
		// commit writes synchronously on the UI thread.
		editor.commit();
	}
}
