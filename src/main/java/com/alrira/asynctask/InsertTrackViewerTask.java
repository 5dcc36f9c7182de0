package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InsertTrackViewerTask extends AsyncTask<Void, Void, String> {
	private static final String URL = "http://m.services.example/TrackMobileUserService.asmx?wsdl";

	private static final String METHOD_NAME1 = "InsertTrackViewer";

	private Context context;
	private ProgressDialog dialog;

	private String entityId, entityType, actionType;

	private AsyncDoneListener listener;

	/**
	 * Constructor with all the mandatory argument to call the service to track
	 * the time of mobile user
	 * 
	 * @param entityId
	 *            Entity Id of speaker,meeting,sessions,session Type,posters
	 * @param entityType
	 *            Entity Type such has speaker,meeting,sessions,session
	 *            Type,posters)
	 * @param actionType
	 *            Start or Stop
	 */
	public InsertTrackViewerTask(String entityId, String entityType,
			String actionType) {
		this.entityId = entityId;
		this.entityType = entityType;
		this.actionType = actionType;

		listener = null;
		context = null;
	}

	/**
	 * Constructor with all the mandatory argument to call the service to track
	 * the time, showing a progress dialog and reporting the result
	 * 
	 * @param context
	 *            Context for showing the dialog where any context could be
	 *            passed
	 * @param entityId
	 *            Entity Id of speaker,meeting,sessions,session Type,posters
	 * @param entityType
	 *            Entity Type such has speaker,meeting,sessions,session
	 *            Type,posters)
	 * @param actionType
	 *            Start or Stop
	 * @param listener
	 *            AsyncDoneListener which pass the output of the operation
	 */
	public InsertTrackViewerTask(Context context, String entityId,
			String entityType, String actionType, AsyncDoneListener listener) {
		this.context = context;

		this.entityId = entityId;
		this.entityType = entityType;
		this.actionType = actionType;

		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null && context != null) {

			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Please wait...");
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String strRes = "";
		try {
			strRes = serviceCallForInserttrack();

		} catch (SocketException e) {
			try {
				strRes = serviceCallForInserttrack();
			} catch (SocketException e1) {
				try {
					strRes = serviceCallForInserttrack();
				} catch (SocketException e2) {
					try {
						strRes = serviceCallForInserttrack();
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

		return strRes;
	}

	// Web service call
	String serviceCallForInserttrack() throws Exception {

		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME1);

		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues()
				.getFkConferenceId());
		request.addProperty("entityId", entityId);
		request.addProperty("entityType", entityType);
		request.addProperty("viewerId", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("deviceType", "Android");
		request.addProperty("actionType", actionType);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME1, envelope);
		Object responseServer = null;
		String server_responce = "";
		if (envelope.getResponse() != null) {
			responseServer = envelope.getResponse();
			if (responseServer != null)
				server_responce = responseServer.toString();

			return server_responce;
		} else
			return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if (listener != null) {
			listener.onComplete(result);
		}
	}
}
