/*
 * Loads the logged-in user's gamification report from a SOAP service and opens the report screen
 * with it. onPreExecute shows a non-cancelable progress dialog. doInBackground calls the service
 * with retries, filling the reports list and the running points total. onPostExecute hands both to
 * GamificationReportActivity through its static fields before starting it. The isFinish flag
 * decides whether the calling screen closes once the report screen is launched.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.GamificationReportActivity;
import com.alrira.TrackDetails;
import com.alrira.bo.GameReportBO;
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

public class GetGamificationReportByPersonTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	private final String METHOD_NAME = "GetGamificationReportByPerson";
	private final String URL = "http://m.services.eventhub.example/GamificationService.asmx?wsdl";

	private ProgressDialog dlg;
	/**
	 * Filled in place and never cleared. Rows parsed before a failure remain, but the failure also
	 * sets timeOut, so the list is never shown.
	 */
	private ArrayList<GameReportBO> reports = new ArrayList<GameReportBO>();
	private boolean timeOut = false;
	/**
	 * Holds the CumulativeTotal of the last row whose total is not blank, and stays 0 when no row
	 * has one.
	 */
	private int pointsCount = 0;
	/**
	 * When this is true, context must be an Activity, because onPostExecute casts it in order to
	 * finish it.
	 */
	private boolean isFinish;

	public GetGamificationReportByPersonTask(Context context,boolean isFinish) {
		this.context = context;
		this.isFinish = isFinish;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));

	}
	@Override
	protected Void doInBackground(Void... params) {
		// Retry up to three more times on socket errors
		try {
			timeOut = false;
			serviceCallForGami();
		} catch (SocketException s) {
			try {
				timeOut = false;
				serviceCallForGami();
			} catch (SocketException ss) {
				try {
					timeOut = false;
					serviceCallForGami();
				} catch (SocketException sss) {
					try {
						timeOut = false;
						serviceCallForGami();
					} catch (SocketTimeoutException sto) {
						timeOut = true;
					} catch (Exception e) {
						timeOut = true;
						e.printStackTrace();
					}
				} catch (SocketTimeoutException sto) {
					timeOut = true;
				} catch (Exception e) {
					timeOut = true;
					e.printStackTrace();
				}
			} catch (SocketTimeoutException sto) {
				timeOut = true;
			} catch (Exception e) {
				timeOut = true;
				e.printStackTrace();
			}
		} catch (SocketTimeoutException sto) {
			timeOut = true;
		} catch (Exception e) {
			// Any other failure, such as a non-numeric id or total, is reported with the same
			// slow-network toast.
			timeOut = true;
			e.printStackTrace();
		}

		return null;

	}

	@SuppressWarnings("rawtypes")
	void serviceCallForGami() throws Exception {

		final String SOAP_ACTION = "http://tempuri.org/GetGamificationReportByPerson";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"GetGamificationReportByPerson");
		// Both ids are stored as strings and sent as integers. A non-numeric value makes parseInt
		// throw before any request is sent, and doInBackground reports that as a timeout.
		request.addProperty("conferenceId", Integer.parseInt(UservaluesModel.getLoginUserValues().getFkConferenceId()));
		request.addProperty("personid", Integer.parseInt(UservaluesModel.getLoginUserValues().getUserId()));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(URL);
		httpTransport.call(SOAP_ACTION, envelope);
		SoapObject result = (SoapObject) envelope.bodyIn;

		SoapObject returnObj = (SoapObject) result.getProperty("GetGamificationReportByPersonResult");

		SoapObject response = (SoapObject) returnObj.getProperty(1);
		SoapObject returnObj2 = (SoapObject) response.getProperty("NewDataSet");
		int propertycount  = returnObj2.getPropertyCount();
		for (int i = 0; i < propertycount; i++) {
			SoapObject details = (SoapObject) returnObj2.getProperty(i);
				GameReportBO bo = new GameReportBO();
				bo.setGameId(details.getPrimitivePropertySafelyAsString("Gameid"));
				bo.setGameName(details.getPrimitivePropertySafelyAsString("GameName"));
				// The row's points field becomes the game's points, kept separate from
				// DefaultPoints.
				bo.setGamePoints(details.getPrimitivePropertySafelyAsString("points"));
				bo.setGameDescription(details.getPrimitivePropertySafelyAsString("GameDescription"));
				bo.setDefaultPoints(details.getPrimitivePropertySafelyAsString("DefaultPoints"));
				bo.setTag(details.getPrimitivePropertySafelyAsString("Tag"));
				
				
				// Blank totals are skipped so they do not reset the count, while a non-blank total
				// overwrites it. For rows with totals 10, blank and 25, pointsCount ends at 25;
				// for 25 followed by a blank it also ends at 25. A non-numeric total throws and
				// fails the whole task.
				if (details.getPrimitivePropertySafelyAsString("CumulativeTotal").trim().length() > 0) {
					pointsCount = Integer.parseInt(details.getPrimitivePropertySafelyAsString("CumulativeTotal").trim());
				}
							
				reports.add(bo);
				
			}

	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dlg.dismiss();
		if (timeOut==true) {
			// On failure the shared TrackDetails.tabName is cleared and the report screen is not
			// opened.
			TrackDetails.tabName = "";
			Utils.showToast(context, R.string.networkSlowMessage);
		} else {
			// The static fields are filled before startActivity so they are already in place when
			// the new screen starts.
			GamificationReportActivity.reportBOs = reports;
			GamificationReportActivity.totalpoints = pointsCount;
			context.startActivity(new Intent(context,GamificationReportActivity.class));
			// The calling screen closes only on success; on failure the user stays where they are.
			if(isFinish){
				((Activity)context).finish();
			}
		}
	}
}
