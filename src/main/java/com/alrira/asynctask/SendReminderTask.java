/*
 * Sends a meeting reminder to one participant through the SendReminder SOAP operation and reports
 * the result both as a toast and to an optional AsyncDoneListener. The progress dialog is shown
 * before the call and dismissed in onPostExecute. doInBackground runs serviceCallForSendReminder
 * with retries on a worker thread and stores the reply in strRes.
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

public class SendReminderTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private AsyncDoneListener listener;
	private String meetingId, partiId;
	private static final String NAMESPACE2 = "http://tempuri.org/";
	private static final String URL2 = "http://api.conference.example/MeetingService.asmx?wsdl";
	private static final String METHOD_NAME2 = "SendReminder";
	private static final String SOAP_ACTION2 = "http://tempuri.org/SendReminder";
	private ProgressDialog dlg;
	private String strRes;

	public SendReminderTask(Context context, String meetingId, String partiId, AsyncDoneListener listener) {

		this.context = context;
		this.meetingId = meetingId;
		this.partiId = partiId;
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
	protected Void doInBackground(Void... arg0) {

		// Up to four tries, repeated only on SocketException; any other exception ends the retries
		// and leaves strRes null.
		try {
			serviceCallForSendReminder();
		} catch (SocketException se) {
			try {
				serviceCallForSendReminder();
			} catch (SocketException se0) {
				try {
					serviceCallForSendReminder();
				} catch (SocketException se01) {
					try {
						serviceCallForSendReminder();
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
	void serviceCallForSendReminder() throws Exception {

		SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);
		// The meeting and participant ids are passed as the strings given, and the login ids are
		// passed without Integer parsing, unlike the sibling tasks.
		request.addProperty("meetingId", meetingId);
		request.addProperty("participantId", partiId);
		request.addProperty("inviterId",UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL2);
		androidHttpTransport.call(SOAP_ACTION2, envelope);
		strRes = envelope.getResponse().toString();

	}

	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			dlg.dismiss();
			// When no reply arrived, strRes is null and this line throws; the catch then shows the
			// slow-network toast, and the listener is not notified.
			Utils.showToast(context, strRes.toString());

			// The listener is optional; a null one just skips the callback.
			if (listener != null) {
				listener.onComplete(strRes);
			}

		} catch (Exception e) {
			Utils.showToast(context, R.string.networkSlowMessage);

			e.printStackTrace();
		}

	}
}
