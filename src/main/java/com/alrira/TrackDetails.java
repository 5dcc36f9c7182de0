package com.alrira;

import android.content.Context;
import android.os.AsyncTask;

import com.alrira.model.UservaluesModel;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Records a user action (Login, Logout, photoUpdated, ...) for the conference
 * and person, with the device's country, through the tracking service. The constructor does the work.
 */
public class TrackDetails {
	private static final String URL = "http://m.services.example/TrackMobileUserService.asmx?wsdl";
	private static final String METHOD_NAME = "InsertTrackViewer";

	/** the tab the user is in, sent as the entity when the action has no value */
	public static String tabName;
	/** the device's country, found from its location at login */
	public static String country;
	public static String conf_id, personId;

	public TrackDetails(Context ctx, String action) {
		this(ctx, tabName, action);
	}

	public TrackDetails(Context ctx, String value, String action) {
		String confId = conf_id, viewerId = personId;
		if ((confId == null || viewerId == null)
				&& UservaluesModel.getLoginUserValues() != null) {
			confId = UservaluesModel.getLoginUserValues().getFkConferenceId();
			viewerId = UservaluesModel.getLoginUserValues().getUserId();
		}
		if (confId == null || viewerId == null) {
			return;
		}
		new TrackTask(confId, viewerId, value == null ? "" : value, action).execute();
	}

	private static class TrackTask extends AsyncTask<Void, Void, Void> {
		private final String confId, viewerId, entityId, entityType;

		TrackTask(String confId, String viewerId, String entityId, String entityType) {
			this.confId = confId;
			this.viewerId = viewerId;
			this.entityId = entityId;
			this.entityType = entityType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				request.addProperty("conferenceId", confId);
				request.addProperty("entityId", entityId);
				request.addProperty("entityType", entityType);
				request.addProperty("viewerId", viewerId);
				request.addProperty("deviceType", "Android");
				request.addProperty("actionType", "Insert");
				request.addProperty("country", country == null ? "" : country);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
