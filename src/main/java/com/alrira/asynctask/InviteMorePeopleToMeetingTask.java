/*
 * Invites more participants to a meeting via the SOAP InviteMorePeopleToMeeting operation, with a
 * blocking progress dialog shown meanwhile. serviceCallForInvite stores the server reply in the
 * strRes field on the background thread. onPostExecute then reads it on the UI thread, toasts it
 * and passes it to the listener. When no attempt succeeds strRes stays null, so the toast call
 * throws and the catch shows the slow-network message instead.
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

public class InviteMorePeopleToMeetingTask extends AsyncTask<Void, Void, Void> {

	private static final String URL2 = "http://m.services.example/MeetingService.asmx?wsdl";
	private static final String NAMESPACE2 = "http://tempuri.org/";
	private static final String METHOD_NAME2 = "InviteMorePeopleToMeeting";
	private static final String SOAP_ACTION2 = "http://tempuri.org/InviteMorePeopleToMeeting";

	private ProgressDialog dlg;
	/**
	 * Written by the background call and read in onPostExecute; null means no reply was received.
	 */
	private String strRes = null;
	private String meetingId, partiIds;
	private Context context;
	private AsyncDoneListener listener;

	public InviteMorePeopleToMeetingTask(Context context, String meetingID,
			String partiIds, AsyncDoneListener listener) {
		this.context = context;
		this.meetingId = meetingID;
		this.partiIds = partiIds;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {

		dlg = new ProgressDialog(context);

		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();

		CustomFont customFont = new CustomFont();
		customFont.overrideFonts(dlg.findViewById(android.R.id.content));

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			serviceCallForInvite();

		} catch (SocketException e) {
			// A SocketException triggers another attempt, up to four attempts in all. Other
			// exceptions are printed and end the retries.
			try {
				serviceCallForInvite();
			} catch (SocketException e1) {
				try {
					serviceCallForInvite();
				} catch (SocketException e2) {
					try {
						serviceCallForInvite();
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

	// Sends the meeting invitation to the given participants
	void serviceCallForInvite() throws Exception {

		SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);
		request.addProperty("meetingId", meetingId);
		// The participant ids are passed through as one string in whatever format the caller
		// built.
		request.addProperty("participantIds", partiIds);
		request.addProperty("inviterId", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("conferenceId",
				UservaluesModel.getLoginUserValues().getFkConferenceId());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);

		androidHttpTransport.call(SOAP_ACTION2, envelope);
		Object response = envelope.getResponse();
		// A null response throws a NullPointerException here, treated as a non-socket failure, so
		// strRes stays null.
		strRes = response.toString();
	}

	@Override
	protected void onPostExecute(Void b) {
		try {
			super.onPostExecute(b);
			dlg.dismiss();
			// With strRes null this throws, so the listener is skipped and the catch below runs.
			Utils.showToast(context, strRes.toString());

			if (listener != null) {
				listener.onComplete(strRes);
			}
		} catch (Exception e) {
			// Shown for any failure above, including a missing server reply.
			Utils.showToast(context, R.string.networkSlowMessage);
			e.printStackTrace();
		}
	}
}
