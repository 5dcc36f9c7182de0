/*
 * Reports a gamification action for the logged-in user to the SOAP ManageGamificationTrack_V2
 * operation with no dialog. For two action names it shows the message the server returns.
 * serviceCallForGami fills gameData from the response body on the background thread, and
 * onPostExecute reads it afterwards on the UI thread. Attempts repeat while each one fails with a
 * SocketException, up to four in all.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alrira.AlriraMain;
import com.alrira.StaticData;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ManageGamificationTrackTask extends AsyncTask<Void, Void, Void> {

	private String actionName, entityId, gameData;
	private Context context;

	private final String URL = "http://m.services.example/GamificationService.asmx?wsdl";
	private final String NAMESPACE = "http://tempuri.org/";
	private final String METHOD_NAME = "ManageGamificationTrack_V2";
	private final String SOAP_ACTION = "http://tempuri.org/ManageGamificationTrack_V2";

	public ManageGamificationTrackTask(Context context, String actionName,
			String entityId) {
		this.actionName = actionName;
		this.entityId = entityId;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			serviceCallForGami();

		} catch (SocketException e) {
			try {
				serviceCallForGami();
			} catch (SocketException e1) {
				try {
					serviceCallForGami();
				} catch (SocketException e2) {
					try {
						serviceCallForGami();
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

	void serviceCallForGami() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// A non-numeric conference or user id makes parseInt throw, which ends the attempts
		// without a retry.
		request.addProperty("ConferenceId", Integer.parseInt(UservaluesModel
				.getLoginUserValues().getFkConferenceId()));

		request.addProperty("EntityId", entityId);

		request.addProperty("PersonId", Integer.parseInt(UservaluesModel
				.getLoginUserValues().getUserId()));

		request.addProperty("ActionName", actionName);
		request.addProperty("DeviceId", StaticData.deviceId);
		request.addProperty("DeviceType", "android");
		request.addProperty("SessionId", AlriraMain.randomnumber);

		System.out
				.println("ManageGamificationTrackTask.ManageGamificationTrackTask()::actionname:::"
						+ actionName + "::" + entityId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(SOAP_ACTION, envelope);

		// The whole body is read because the message is a named property of it. If any attempt
		// fails before this line, gameData stays null.
		SoapObject result = (SoapObject) envelope.bodyIn;
		gameData = result.getPrimitivePropertyAsString("GamificationMessage");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Only these two actions show the message, matched case-insensitively, so
			// "ExportPersonalSchedule" also qualifies. A null actionName throws and is caught
			// below.
			if (actionName.equalsIgnoreCase("exportpersonalschedule")
					|| actionName.equalsIgnoreCase("businesscardexchange")) {
				// A null, empty or whitespace-only message shows no alert.
				if (gameData != null && gameData.trim().length() > 0) {
					Utils.showGamificationAlert(context, gameData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
