/*
 * Fetches every conference URL entry for a key name from the same SOAP service and delivers them
 * as a list to a listener. A non-cancelable progress dialog covers the call, and doInBackground
 * retries on socket errors. onPostExecute dismisses the dialog and picks between a slow-network
 * toast and the listener. Unlike the single-entry lookup, only socket timeouts set timeOut here;
 * other failures still reach the listener with whatever the list holds.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.bo.Socialmedia_BO;
import com.alrira.listener.ConfUrlsListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetConferenceUrlsByKeyNameTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private static final String URL = "http://m.services.eventhub.example/MobileConferenceUrlService.asmx?wsdl";
	private static final String METHOD_NAME = "GetConferenceUrls";
	private String keyName = "";
	private ConfUrlsListener listener;
	private ProgressDialog dialog;
	/**
	 * Set only by a SocketTimeoutException; every other exception is printed and leaves the flag
	 * false.
	 */
	private boolean timeOut = false;
	/**
	 * Created once per task and never cleared, so rows added before a parsing failure stay in the
	 * list and are delivered to the listener.
	 */
	private ArrayList<Socialmedia_BO> socialmedia_BOs = new ArrayList<Socialmedia_BO>();

	public GetConferenceUrlsByKeyNameTask(Context context,String keyName,ConfUrlsListener listener) {
		this.context = context;
		this.keyName = keyName;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retry up to three more times on socket errors
		try {
			timeOut = false;
			serviceCallForConferenceUrls();
		} catch (SocketException s) {
			try {
				timeOut = false;
				serviceCallForConferenceUrls();
			} catch (SocketException ss) {
				try {
					timeOut = false;
					serviceCallForConferenceUrls();
				} catch (SocketException sss) {
					try {
						timeOut = false;
						// On this fourth attempt a SocketException falls into the generic catch,
						// which does not set timeOut. The listener then receives the list, which
						// is empty at that point.
						serviceCallForConferenceUrls();
					} catch (SocketTimeoutException sto) {
						timeOut = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (SocketTimeoutException sto) {
					timeOut = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SocketTimeoutException sto) {
				timeOut = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (SocketTimeoutException sto) {
			timeOut = true;
		} catch (Exception e) {
			// Non-timeout failures are only logged, so onPostExecute treats the run as a success.
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("rawtypes")
	void serviceCallForConferenceUrls() throws Exception {
		final String SOAP_ACTION = "http://tempuri.org/GetConferenceUrls";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"GetConferenceUrls");
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues()
				.getFkConferenceId());
		request.addProperty("deviceType", "all");
		request.addProperty("KeyName", keyName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(URL);
		httpTransport.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;

		SoapObject returnObj = (SoapObject) response
				.getProperty("GetConferenceUrlsResult");
		// The second child of the result holds the data set, and NewDataSet has one child per URL
		// row.
		SoapObject response1 = (SoapObject) returnObj.getProperty(1);
		SoapObject returnObj2 = (SoapObject) response1.getProperty("NewDataSet");

		// Because the loop is bounded by getPropertyCount, an empty data set yields an empty list
		// rather than an error.
		for (int i = 0; i < returnObj2.getPropertyCount(); i++) {

			SoapObject urlDetails = (SoapObject) returnObj2.getProperty(i);
			Socialmedia_BO socialmedia_BO = new Socialmedia_BO();
			socialmedia_BO.setKeyName(urlDetails
					.getPrimitivePropertySafelyAsString("KeyName"));
			socialmedia_BO.setType(urlDetails
					.getPrimitivePropertySafelyAsString("Orientation"));
			socialmedia_BO.setValue(urlDetails
					.getPrimitivePropertySafelyAsString("Value"));
			// DisplayTitle is read here in addition to the fields that the single-entry task
			// copies.
			socialmedia_BO.setDisplayTitle(urlDetails
					.getPrimitivePropertySafelyAsString("DisplayTitle"));
			
			socialmedia_BOs.add(socialmedia_BO);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dialog.dismiss();
		
		if (timeOut==true) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else {
		
			if(listener != null) {
				// The list may be empty or partial when a non-timeout error occurred, so the
				// listener has to cope with both cases.
				listener.onComplete(socialmedia_BOs);
			}
		}
	}
}
