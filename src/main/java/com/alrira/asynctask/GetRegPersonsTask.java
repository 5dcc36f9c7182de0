/*
 * Loads the conference's registered people for the logged-in user and, when isOpenChat is set,
 * opens ChatActivity. doInBackground runs serviceCallForRegPersons, which fills regPersons with
 * each returned person's id and name. onPostExecute then swaps ChatActivity.peopleBOGlobal for the
 * list entry with the same PersonId, so the chat uses the name the conference knows, before
 * starting the chat screen.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.bo.ChatPeopleBO;
import com.alrira.chat.ChatActivity;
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

public class GetRegPersonsTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	/**
	 * True starts ChatActivity after the list loads; false only refreshes peopleBOGlobal.
	 */
	private boolean isOpenChat;
	/**
	 * Set by a socket timeout on any try; then no chat is opened.
	 */
	private boolean timeOut = false;
	private ArrayList<ChatPeopleBO> regPersons = new ArrayList<ChatPeopleBO>();
	private ProgressDialog dialog;
	private static final String URL = "http://m.services.eventportal.example/PeopleService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetRegisteredPersons";
	private static final String SOAP_ACTION = "http://tempuri.org/GetRegisteredPersons";

	public GetRegPersonsTask(Context context, boolean isOpenChat) {
		this.context = context;
		this.isOpenChat = isOpenChat;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait....");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retries the call up to three more times on socket errors
		try {
			// Only a SocketException leads to another call, up to four in all; a timeout sets
			// timeOut, and other exceptions are printed and end the attempts.
			timeOut = false;
			serviceCallForRegPersons();
		} catch (SocketException e) {
			try {
				timeOut = false;
				serviceCallForRegPersons();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					serviceCallForRegPersons();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						serviceCallForRegPersons();
					} catch (SocketTimeoutException e3) {
						timeOut = true;
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				} catch (SocketTimeoutException e2) {
					timeOut = true;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (SocketTimeoutException e1) {
				timeOut = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (SocketTimeoutException e) {
			timeOut = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	void serviceCallForRegPersons() throws Exception {
		// Cleared on each try so a retry after a partial read does not add people twice.
		regPersons.clear();

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		transportSE.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) response.getProperty("GetRegisteredPersonsResult");
		// Index 1 of the result is the diffgram after the DataSet schema; its first child holds
		// one row per person.
		SoapObject diffgram = (SoapObject) result.getProperty(1);

		if (diffgram.getPropertyCount() > 0) {
			// Taken by position here, not by the NewDataSet name.
			SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
			for (int i = 0; i < dataSet.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) dataSet.getProperty(i);
				ChatPeopleBO bo = new ChatPeopleBO();
				bo.setPersonId(row.getPrimitivePropertySafelyAsString("PersonId"));
				bo.setPersonName(row.getPrimitivePropertySafelyAsString("PersonName"));
				regPersons.add(bo);
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (timeOut) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else {
			// The person from the chat message, as the conference knows them
			if (ChatActivity.peopleBOGlobal != null) {
				// Matched by PersonId, and the first match wins; with no match, or an empty list
				// after a failed call, peopleBOGlobal stays as it was.
				for (ChatPeopleBO bo : regPersons) {
					if (bo.getPersonId().equals(ChatActivity.peopleBOGlobal.getPersonId())) {
						ChatActivity.peopleBOGlobal = bo;
						break;
					}
				}
			}
			// Reached after any outcome but a timeout, so the chat opens even when the list could
			// not be loaded.
			if (isOpenChat)
				context.startActivity(new Intent(context, ChatActivity.class));
		}
	}
}
