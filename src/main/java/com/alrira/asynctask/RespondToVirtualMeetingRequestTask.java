/*
 * Cancels a virtual meeting invitation for the logged-in user by calling the
 * RespondToVirtualMeetingRequest SOAP operation with status "Cancelled", then passes the server
 * reply to the caller's AsyncDoneListener. A blocking progress dialog covers the request.
 * doInBackground runs cancelMeeting on a worker thread and keeps the reply in strRes, which
 * onPostExecute hands on after it dismisses the dialog.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RespondToVirtualMeetingRequestTask extends
		AsyncTask<Void, Void, Void> {
	Context context;
	AsyncDoneListener listener;
	String meetingInvitationId;
	ProgressDialog dlg;
	String strRes;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL_MEETINGSERVICE = "http://api.conference.example/MeetingService.asmx?wsdl";
	private static final String METHOD_NAME3_virtual = "RespondToVirtualMeetingRequest";

	public RespondToVirtualMeetingRequestTask(Context context,
			String meetingInvitationId, AsyncDoneListener listener) {

		this.context = context;

		this.meetingInvitationId = meetingInvitationId;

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

		// Same retry scheme as the sibling service tasks: up to four tries, repeated only on
		// SocketException. Any other failure ends the retries with strRes still null.
		try {
			cancelMeeting();

		} catch (SocketException se) {
			try {
				cancelMeeting();
				
			} catch (SocketException se0) {
				try {
					cancelMeeting();

				} catch (SocketException se01) {
					try {
						cancelMeeting();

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

	void cancelMeeting() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE,
				METHOD_NAME3_virtual);

		// The conference and user ids come from the stored login. Like the invitation id, they
		// must be numeric strings, or Integer.valueOf throws before the request is sent.
		request.addProperty("conferenceId", Integer.valueOf(UservaluesModel.getLoginUserValues()
                .getFkConferenceId()));
		request.addProperty("virtualMeetingInvitationId",
				Integer.valueOf( meetingInvitationId));
		// Fixed values: a cancellation with an empty reason, marked as not a host removal.
		request.addProperty("status", "Cancelled");
		request.addProperty("reason", "");
		request.addProperty("currentUserId", Integer.valueOf(UservaluesModel.getLoginUserValues()
                .getUserId()));
		request.addProperty("isHostRemoved", false);

		SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		sse.dotNet = true;
		sse.setOutputSoapObject(request);

		HttpTransportSE myAndroidHttpTransport = new HttpTransportSE(
				URL_MEETINGSERVICE);
		// The SOAP action is built as the namespace plus the method name, which gives the same
		// form as the literal actions in the sibling tasks.
		myAndroidHttpTransport.call(
				NAMESPACE + METHOD_NAME3_virtual, sse);
		strRes = sse.getResponse().toString();

	}

	protected void onPostExecute(Void result) {
		dlg.dismiss();
		try {
			// strRes is null here when the call failed, and the listener receives it as it is. A
			// null listener, or an exception thrown by the listener, is caught and shown as a
			// toast.
			listener.onComplete(strRes);

		} catch (Exception e) {
			Utils.showToast(context, "Error in retrieving.");
		}

	}
}
