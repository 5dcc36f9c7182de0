/*
 * Reports the status of an android device push token for a person and conference to the push alert
 * service through UpdateTokenStatus. It has no UI and no result: doInBackground makes the call
 * with retries, and the reply is never read.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateTokenStatusTask extends AsyncTask<Void, Void, Void> {

	private static final String SOAP_ACTION = "http://tempuri.org/UpdateTokenStatus";
	/**
	 * This endpoint uses https, while the other service tasks here use http.
	 */
	private static final String URL = "https://api.conference.example/PushAlertService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "UpdateTokenStatus";
	/**
	 * All values are sent as the strings given; the Context passed to the constructor is not
	 * stored.
	 */
	private String tokenId, confId, status, personId;

	public UpdateTokenStatusTask(Context context, String tokenId, String status, String personId, String confId) {

		this.tokenId = tokenId;
		this.status = status;
		this.personId = personId;
		this.confId = confId;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Up to four tries, repeated only on SocketException; any other exception is printed and
		// ends the retries.
		try {
			serviceCallForUpdateStatus();
		} catch (SocketException se) {
			try {
				serviceCallForUpdateStatus();
			} catch (SocketException se0) {
				try {
					serviceCallForUpdateStatus();
				} catch (SocketException se01) {
					try {
						serviceCallForUpdateStatus();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e0) {
					e0.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	void serviceCallForUpdateStatus() throws Exception {

		SoapObject request = new SoapObject(
                NAMESPACE, METHOD_NAME);
		request.addProperty("tokenId", tokenId);
		// deviceType is fixed, so this task only reports android tokens.
		request.addProperty("deviceType", "android");
		request.addProperty("personId", personId);
		request.addProperty("conferenceId",confId);
		request.addProperty("status", status);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION, envelope);

	}

	protected void onPostExecute(Void result) {
		// Nothing happens after the call; failures are only printed in doInBackground.
		super.onPostExecute(result);
	}
}
