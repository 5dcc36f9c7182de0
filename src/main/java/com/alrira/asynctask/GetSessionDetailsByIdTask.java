/*
 * Fetches one agenda session from a SOAP service on a background thread and opens its detail
 * screen. onPreExecute shows a blocking progress dialog, doInBackground runs serviceCall with
 * retries, and serviceCall parses the first data row into the agenda_BO field. onPostExecute then
 * dismisses the dialog and takes one of three paths: a slow-network toast, a failure toast, or
 * handing the session to AgendaDetails through its static agenda_BO field and starting that
 * activity. The timeOut and agenda_BO fields carry the outcome from the worker thread to
 * onPostExecute, which AsyncTask runs on the main thread after doInBackground returns.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.AgendaDetails;
import com.alrira.CustomFont;
import com.alrira.bo.Agenda_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads one session by id into AgendaDetails.agenda_BO and opens AgendaDetails.
 */
public class GetSessionDetailsByIdTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Endpoint, namespace, operation name and action header for the call; the action string is the
	 * namespace followed by the method name.
	 */
	private static final String URL = "http://m.services.event-app.example/AgendaService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetSessionDetailsById";
	private static final String SOAP_ACTION = "http://tempuri.org/GetSessionDetailsById";

	/**
	 * Used for the dialog, both toasts and startActivity, so it has to be a context that can show
	 * a dialog, which in practice means an Activity.
	 */
	private Context context;
	private ProgressDialog dlg;
	private String sessionId;
	/**
	 * True clears the screens above an existing AgendaDetails.
	 */
	private boolean clearTop;
	/**
	 * True only after a SocketTimeoutException; that class is not a SocketException, so a timeout
	 * ends the attempts at once instead of leading to a retry.
	 */
	private boolean timeOut = false;
	/**
	 * The parsed session, or null when every attempt failed or the response had no row;
	 * onPostExecute reads it.
	 */
	private Agenda_BO agenda_BO;

	public GetSessionDetailsByIdTask(Context context, String sessionId, boolean clearTop) {
		this.context = context;
		this.sessionId = sessionId;
		this.clearTop = clearTop;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog ignores back presses and outside touches, so it stays up until onPostExecute
		// dismisses it.
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		// Fonts are changed after show(), because the dialog builds its content view when it is
		// shown, and before that the lookup has nothing to find.
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retries the call up to three more times on socket errors
		try {
			// Only a SocketException moves on to the next nested attempt; on the fourth attempt a
			// SocketException falls into the generic catch and is only printed, which leaves
			// agenda_BO null and ends in the failure toast.
			timeOut = false;
			serviceCall();
		} catch (SocketException e) {
			try {
				timeOut = false;
				serviceCall();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					serviceCall();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						serviceCall();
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

	/**
	 * Sends the session id together with the logged-in user's id and conference id, so
	 * UservaluesModel must already hold a logged-in user when the task runs.
	 */
	void serviceCall() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("sessionId", sessionId);
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Switches ksoap2 to the encoding that .NET web services expect; without it the service
		// may not read the parameters.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		transportSE.call(SOAP_ACTION, envelope);

		// The body is read as nested SoapObjects; an unexpected shape throws here, and
		// doInBackground prints that exception without retrying.
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) response.getProperty("GetSessionDetailsByIdResult");
		// Cleared before parsing, so a response without rows leaves it null, and onPostExecute
		// turns that null into the failure toast.
		agenda_BO = null;
		// An unknown session gives an empty diffgram.
		if (result.getPropertyCount() > 1) {
			// Index 1 of the result is taken as the diffgram. Only the first row of NewDataSet is
			// read, and any further rows are ignored.
			SoapObject diffgram = (SoapObject) result.getProperty(1);
			if (diffgram.getPropertyCount() > 0) {
				SoapObject dataSet = (SoapObject) diffgram.getProperty("NewDataSet");
				if (dataSet.getPropertyCount() > 0) {
					SoapObject row = (SoapObject) dataSet.getProperty(0);
					Agenda_BO bo = new Agenda_BO();
					bo.setPkNewsAndEventsId(row.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
					bo.setTitle(row.getPrimitivePropertySafelyAsString("Title"));
					// Date is MM/dd/yyyy (the reminder parses it); AgendaDate is the text shown.
					bo.setDate(row.getPrimitivePropertySafelyAsString("Date"));
					bo.setFormatedDate(row.getPrimitivePropertySafelyAsString("AgendaDate"));
					bo.setStartTime(row.getPrimitivePropertySafelyAsString("StartTime"));
					bo.setEndTime(row.getPrimitivePropertySafelyAsString("EndTime"));
					// The combined time is built here; for example, StartTime "09:00" and EndTime
					// "10:30" give "09:00 - 10:30".
					bo.setTime(row.getPrimitivePropertySafelyAsString("StartTime") + " - "
							+ row.getPrimitivePropertySafelyAsString("EndTime"));
					// Undoes one level of &amp; escaping, so "Hall A &amp; B" becomes "Hall A &
					// B"; other entities are kept as sent.
					bo.setLocation(row.getPrimitivePropertySafelyAsString("Location").replace("&amp;", "&"));
					bo.setTrackName(row.getPrimitivePropertySafelyAsString("TrackName"));
					bo.setSpeaker(row.getPrimitivePropertySafelyAsString("Speakers"));
					bo.setModerator(row.getPrimitivePropertySafelyAsString("Moderators"));
					bo.setSummary(row.getPrimitivePropertySafelyAsString("Summary"));
					bo.setCheckSchedule(row.getPrimitivePropertySafelyAsString("CheckSchedule"));
					agenda_BO = bo;
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dlg.dismiss();
		// A timeout takes priority over the other outcomes. The slow-network text comes from
		// resources, while the failure text is a literal.
		if (timeOut) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else if (agenda_BO != null) {
			// The session travels through a static field rather than intent extras, so it must be
			// assigned before startActivity; AgendaDetails sees whatever was assigned last.
			AgendaDetails.agenda_BO = agenda_BO;
			Intent intent = new Intent(context, AgendaDetails.class);
			if (clearTop) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			context.startActivity(intent);
		} else {
			Utils.showToast(context, "Unable to load the session details.");
		}
	}
}
