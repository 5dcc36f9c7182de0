/*
 * Sends one personal agenda entry to a SOAP service while a modal progress dialog covers the
 * screen. The entry is an id, date, start and end moments, subject, location, description and an
 * action type. onPreExecute shows the dialog on the UI thread. doInBackground then makes up to
 * four attempts, retrying only on SocketException, and serviceCallManageAgenda stores the response
 * text in strRes. Finally, onPostExecute dismisses the dialog and hands strRes to the listener.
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

public class ManagePersonalAgendaTask extends AsyncTask<Void, Void, Void> {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL_AGENDASERVICE = "http://m.services.example/AgendaService.asmx?wsdl";
	private static final String METHOD_NAME = "ManagePersonalAgenda";

	Context context;
	AsyncDoneListener listener;
	ProgressDialog dlg;
	
	String actionType, title, location, description, agendaid, date, startMoment, endMoment;
	
	/**
	 * Written on the background thread and read in onPostExecute. It stays null when no attempt
	 * succeeds and is passed to the listener either way.
	 */
	String strRes;

	public ManagePersonalAgendaTask(Context context, String agendaid, String date, String startMoment, String endMoment,
								   String title, String location, String description, String actionType, AsyncDoneListener listener) {
		this.context = context;
        this.listener = listener;
		this.agendaid = agendaid;
		this.date = date;
		this.startMoment = startMoment;
		this.endMoment = endMoment;
		this.title = title;
		this.location = location;
		this.description = description;
		this.actionType = actionType;
	}

	@Override
	protected void onPreExecute() {
		// Neither touch nor back can cancel the dialog, so it stays until onPostExecute dismisses
		// it.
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
			serviceCallManageAgenda();
		} catch (SocketException e) {
			try {
				serviceCallManageAgenda();
			} catch (SocketException e1) {
				try {
					serviceCallManageAgenda();
				} catch (SocketException e2) {
					try {
						serviceCallManageAgenda();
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
	
	void serviceCallManageAgenda() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// ManagePersonalAgenda(id, conferenceId, personId, eventDate, startMoment, endMoment,
		//						subject, location, description, actionType)

		request.addProperty("id", this.agendaid);
		// Requires stored login values. Without them this line throws before any request is sent,
		// the outer catch prints the exception, and the listener receives null.
		request.addProperty("conferenceId", Integer.valueOf(UservaluesModel.getLoginUserValues().getFkConferenceId()));
		request.addProperty("personId", Integer.valueOf(UservaluesModel.getLoginUserValues().getUserId()));
		request.addProperty("eventDate", this.date);
		request.addProperty("startMoment",this.startMoment);
		request.addProperty("endMoment", this.endMoment);
		request.addProperty("subject", this.title);
		request.addProperty("location", this.location);
		request.addProperty("description", this.description);
		request.addProperty("actionType", this.actionType);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_AGENDASERVICE);
		// The SOAP action is the namespace joined to the method name, giving the same form as the
		// constants in the other tasks.
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		androidHttpTransport.call(SOAP_ACTION, envelope);
		// getResponse reads the result value from the response body, and toString turns it into
		// the text the listener receives.
		strRes = envelope.getResponse().toString();
	}

	@Override
	protected void onPostExecute(Void result) {
		dlg.dismiss();
		try {
			// A listener exception shows an error toast instead of propagating. The dialog is
			// already dismissed by then.
			listener.onComplete(strRes);
		} catch (Exception e) {
			Utils.showToast(context, "Error in retrieving.");
		}
	}
}
