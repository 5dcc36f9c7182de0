/*
 * Sends a meeting invitation id, with the logged-in user and conference, to the
 * RemoveParticipantFromMeeting SOAP method while a non-cancelable progress dialog is shown.
 * doInBackground makes up to four attempts, retrying only on SocketException.
 * serviceCallForRemoveParticipant stores the response text in strRes. onPostExecute dismisses the
 * dialog, shows that text as a toast and then passes it to the listener.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RemoveParticipantFromMeetingTask extends AsyncTask<Void, Void, Void> {

	private static final String NAMESPACE2 = "http://tempuri.org/";
	private static final String URL2 = "http://m.services.example/MeetingService.asmx?wsdl";
	private static final String SOAP_ACTION2 = "http://tempuri.org/RemoveParticipantFromMeeting";
	private static final String METHOD_NAME2 = "RemoveParticipantFromMeeting";

	private Context context;
	/**
	 * strRes stays null when every attempt fails, and onPostExecute turns that into the
	 * slow-network toast.
	 */
	private String invitationId, strRes;
	private AsyncDoneListener listener;
	private ProgressDialog dlg;

	public RemoveParticipantFromMeetingTask(Context context, String InvitationId, final AsyncDoneListener listener) {
		this.context = context;
		this.invitationId = InvitationId;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();

		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			serviceCallForRemoveParticipant();
		} catch (SocketException e) {
			try {
				serviceCallForRemoveParticipant();
			} catch (SocketException e1) {
				try {
					serviceCallForRemoveParticipant();
				} catch (SocketException e2) {
					try {
						serviceCallForRemoveParticipant();
					} catch (Exception e3) {
						e3.printStackTrace();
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

	void serviceCallForRemoveParticipant() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);

		request.addProperty("meetingInvitationId", this.invitationId);
		// Reads the stored login values, so without a logged-in user this throws before sending
		// and strRes stays null.
		request.addProperty("CurrentUserId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

		androidHttpTransport.call(SOAP_ACTION2, envelope);
		// getResponse reads the result value from the body, and toString makes it the text that is
		// both shown and delivered.
		strRes = envelope.getResponse().toString();
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			dlg.dismiss();
			// When strRes is null this call throws. The catch then shows the slow-network toast
			// and the listener is skipped, though the dialog was already dismissed on the line
			// before.
			Utils.showToast(context,strRes.toString());
			// The listener is optional here. A null listener only skips the callback after the
			// response toast has been shown.
			if (listener != null)
				listener.onComplete(strRes);
		} catch (Exception e) {
			Utils.showToast(context, R.string.networkSlowMessage);
			e.printStackTrace();
		}
	}
}
