/*
 * Fetches the app description for the logged-in user's conference from a SOAP service and opens
 * the AboutThisApp screen with it. doInBackground fills resString and the timeOut flag, and
 * onPostExecute reads both after dismissing the progress dialog. A timeout shows a slow-network
 * toast and a blank description shows "No data found.". Otherwise the text goes into a static
 * field of AboutThisApp before that activity starts.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.AboutThisApp;
import com.alrira.CustomFont;
import com.alrira.TrackDetails;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAboutMobileAppTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	/**
	 * Set only when a SocketTimeoutException ends the attempts. Other failures leave it false and
	 * resString empty, which leads to the "No data found." toast.
	 */
	private boolean timeOut = false;
	private String resString = "";
	private ProgressDialog dialog;
	private static final String URL = "http://m.services.event-app.example/loginservice.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "AboutMobileApp";
	private static final String SOAP_ACTION = "http://tempuri.org/AboutMobileApp";

	public GetAboutMobileAppTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait....");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retries the call up to three more times on socket errors
		try {
			// SocketTimeoutException is not a SocketException. A timeout on any attempt therefore
			// stops the retries at once and sets timeOut instead of trying again.
			timeOut = false;
			serviceCallForAbout();
		} catch (SocketException e) {
			try {
				timeOut = false;
				serviceCallForAbout();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					serviceCallForAbout();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						serviceCallForAbout();
					} catch (SocketTimeoutException e3) {
						timeOut = true;
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				} catch (SocketTimeoutException e2) {
					timeOut = true;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (SocketTimeoutException e1) {
				timeOut = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (SocketTimeoutException e) {
			timeOut = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	void serviceCallForAbout() throws Exception {

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Needs a logged-in user, because the login values are dereferenced directly. Without one,
		// the resulting exception is printed and not retried.
		request.addProperty("ConferenceId",UservaluesModel.getLoginUserValues().getFkConferenceId());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		transportSE.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject aboutResult=(SoapObject) response.getProperty("AboutMobileAppResult");
		// Takes the second child of the result, then its NewDataSet element and the first row
		// inside it. That row's AppDescription is the text that is shown.
		SoapObject diffgram=(SoapObject) aboutResult.getProperty(1);
		
		SoapObject objSet=(SoapObject) diffgram.getProperty("NewDataSet");
		SoapObject objdata=(SoapObject) objSet.getProperty(0);
		resString=objdata.getPrimitivePropertySafelyAsString("AppDescription");
		

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if (timeOut) {
			// Both failure paths clear TrackDetails.tabName; only the success path leaves it
			// unchanged.
			TrackDetails.tabName = "";
			Utils.showToast(context, R.string.networkSlowMessage);
		}else{
			if (resString.trim().length() >0) {
				// The text reaches the screen through a static field, so it must be set before
				// startActivity.
				AboutThisApp.highlightString=resString;
				context.startActivity(new Intent(context,AboutThisApp.class));
			} else {
				TrackDetails.tabName = "";
				Utils.showToast(context, "No data found.");
			}
		}
		
	}
}
