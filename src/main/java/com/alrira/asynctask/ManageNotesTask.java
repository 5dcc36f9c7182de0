/*
 * Creates or updates a note on a target through the SOAP ManageNotes operation. The three
 * constructors differ only in isFromStop and the optional category. When isFromStop is true no
 * dialog is shown and onPostExecute does nothing, so the call runs silently. Otherwise a progress
 * dialog covers the call. Afterwards a TrackDetails is created with "NotesUpdated", the reply held
 * in strRes is toasted, and the listener receives it.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.TrackDetails;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.util.Locale;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ManageNotesTask extends AsyncTask<Void, Void, Void> {

	private static final String URL4 = "http://m.services.example/NotesService.asmx?wsdl";
	private static final String NAMESPACE4 = "http://tempuri.org/";
	private static final String METHOD_NAME4 = "ManageNotes";
	private static final String SOAP_ACTION4 = "http://tempuri.org/ManageNotes";

	private ProgressDialog dlg;
	private String noteId = "0";
	private String type, targetId, note, strRes = null;
	private Context context;
	private AsyncDoneListener listener;
	/**
	 * When true, both the dialog and all post-execute handling are skipped.
	 */
	private boolean isFromStop = false;
	/**
	 * Only the last constructor sets this; null means no meetingType is sent.
	 */
	private String category = null;

	public ManageNotesTask(Context context, String type, String noteId,
			String targetId, String note, AsyncDoneListener listener) {
		this.type = type;
		this.context = context;
		this.noteId = noteId;
		this.targetId = targetId;
		this.note = note;
		this.listener = listener;
		isFromStop = false;
		category = null;
	}

	public ManageNotesTask(Context context, String type, String noteId,
			String targetId, String note, boolean isFromStop,
			AsyncDoneListener listener) {
		this.type = type;
		this.context = context;
		this.noteId = noteId;
		this.targetId = targetId;
		this.note = note;
		this.isFromStop = isFromStop;
		this.listener = listener;
		category = null;
	}

	public ManageNotesTask(Context context, String type, String noteId,
			String targetId, String note, boolean isFromStop, String category,
			AsyncDoneListener listener) {
		this.type = type;
		this.context = context;
		this.noteId = noteId;
		this.targetId = targetId;
		this.note = note;
		this.isFromStop = isFromStop;
		this.listener = listener;
		this.category = category;
	}

	@Override
	protected void onPreExecute() {
		// dlg is created only under this condition, and onPostExecute checks the same flag before
		// dismissing it, so the two checks must stay in step.
		if (!isFromStop) {
			dlg = new ProgressDialog(context);
			dlg.setMessage("Please wait....");
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();

			CustomFont customFont = new CustomFont();
			customFont.overrideFonts(dlg.findViewById(android.R.id.content));
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A SocketException leads to another attempt, up to four attempts in all. Other exceptions
		// are printed and end the retries, leaving strRes null.
		try {
			manageNote();
		} catch (SocketException e) {
			try {
				manageNote();
			} catch (SocketException e1) {
				try {
					manageNote();
				} catch (SocketException e2) {
					try {
						manageNote();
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

	// Saves the note on the server; an empty note id is sent as "0"
	void manageNote() throws Exception {
		Object response;
		SoapObject request = new SoapObject(NAMESPACE4, METHOD_NAME4);
		// The upper-cased value is written back to the field, so a retry upper-cases an already
		// upper-case string, for example "meeting" becomes "MEETING" once and stays so.
		type = type.toUpperCase(Locale.getDefault());
		// Thanks to trim, an id of only spaces also becomes "0". A null noteId throws here and
		// ends the attempts.
		if (noteId.trim().equals("")) {
			noteId = "0";
		}
		request.addProperty("noteID", noteId);
		request.addProperty("targetID", targetId);
		request.addProperty("personId", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("conferenceId",
				UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("note", note);
		request.addProperty("type", type);
		// Adds the extra parameter only when a category was given.
		if (category != null) {
			request.addProperty("meetingType", category);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL4);

		androidHttpTransport.call(SOAP_ACTION4, envelope);
		response = envelope.getResponse();
		// A null response throws here, leaving strRes null for onPostExecute.
		strRes = response.toString();

	}

	@Override
	protected void onPostExecute(Void b) {
		try {
			super.onPostExecute(b);
			// Silent tasks skip everything, including error toasts, since nothing below can throw
			// for them.
			if (!isFromStop) {
				dlg.dismiss();

				// Created and not kept. It runs before the toast, so if it throws, the toast and
				// listener are skipped and the catch runs.
				TrackDetails trackDetails = new TrackDetails(context,
						"NotesUpdated");
				// A null strRes throws here, so a failed call reaches the catch and the listener
				// is not called.
				Utils.showToast(context, strRes.toString());

				if (listener != null) {
					listener.onComplete(strRes);
				}
			}
		} catch (Exception e) {
			// Covers a missing reply as well as any other exception in the steps above.
			Utils.showToast(context, R.string.networkSlowMessage);
			e.printStackTrace();
		}
	}

}
