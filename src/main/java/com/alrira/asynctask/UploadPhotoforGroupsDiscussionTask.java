/*
 * Uploads a photo, its thumbnail, file name and caption to a group discussion through a SOAP group
 * service, tagged with the logged-in user's conference and person ids. A non-cancellable progress
 * dialog covers the background step. In that step serviceCallForUploadgrpDiscussionPhoto is
 * retried on socket errors and leaves the reply text in strRes. onPostExecute shows that reply in
 * an alert whose OK button clears the GroupDiscussions state and opens that screen. A null or
 * empty reply gives an error toast instead.
 */
package com.alrira.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.GroupDiscussions;
import com.alrira.TrackDetails;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadPhotoforGroupsDiscussionTask extends AsyncTask<Void, Void, Void> {

	private static final String METHOD_NAME1 = "UploadPhoto";
	private static final String NAMESPACE1 = "http://tempuri.org/";
	private static final String SOAP_ACTION1 = "http://tempuri.org/UploadPhoto";
	private static final String URL1 = "http://m.services.example/GroupService.asmx?wsdl";

	private HttpTransportSE androidHttpTransport;
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private String strRes;
	private Context ctx;
	private ProgressDialog dlg;
	private String imageExtension;
	private byte[] originalphotoData, thumbnailData;
	private String caption, fileName;
	private String groupId;

	/**
	 * The parameter order differs from the field order: groupId comes second, and fileName comes
	 * before caption.
	 */
	public UploadPhotoforGroupsDiscussionTask(Context ctx, String groupId,
			String imageExtension, byte[] originalphotoData,
			byte[] thumbnailData, String fileName, String caption) {
		this.ctx = ctx;
		this.imageExtension = imageExtension;
		this.originalphotoData = originalphotoData;
		this.thumbnailData = thumbnailData;
		this.fileName = fileName;
		this.caption = caption;
		this.groupId = groupId;
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retry the call up to three more times on socket errors
		try {
			// A SocketException leads to another attempt, up to four in all. Any other exception
			// is printed and leaves strRes null.
			serviceCallForUploadgrpDiscussionPhoto();
		} catch (SocketException e) {
			try {
				serviceCallForUploadgrpDiscussionPhoto();
			} catch (SocketException e1) {
				try {
					serviceCallForUploadgrpDiscussionPhoto();
				} catch (SocketException e2) {
					try {
						serviceCallForUploadgrpDiscussionPhoto();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Drops the references left by the last attempt and keeps strRes for onPostExecute.
			if (androidHttpTransport != null) {
				androidHttpTransport = null;
			}
			if (envelope != null) {
				envelope = null;
			}
			if (request != null) {
				request = null;
			}
		}

		return null;
	}

	void serviceCallForUploadgrpDiscussionPhoto() throws Exception {
		// ksoap2 sends property names exactly as written, so the casing of names such as
		// ConferenceID and GroupId reaches the service unchanged.
		request = new SoapObject(NAMESPACE1, METHOD_NAME1);
		request.addProperty("FileExtension", imageExtension);
		request.addProperty("FileName", fileName);
		request.addProperty("originalImage", originalphotoData);
		request.addProperty("thumbnailImage", thumbnailData);
		request.addProperty("ConferenceID", UservaluesModel
				.getLoginUserValues().getFkConferenceId());
		request.addProperty("PersonID", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("GroupId", groupId);
		request.addProperty("caption", caption);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registering MarshalBase64 lets the two byte[] images be written as base64 text.
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = SoapEnvelope.ENC;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		androidHttpTransport = new HttpTransportSE(URL1);
		androidHttpTransport.call(NAMESPACE1 + METHOD_NAME1, envelope);

		// getResponse returns the first property of the response body, and its text is the message
		// shown to the user.
		strRes = envelope.getResponse().toString();

	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			dlg.dismiss();
			// A null or empty reply is treated as a failed upload.
			if (strRes != null && !strRes.equals("")) {
				new TrackDetails(ctx, "photoUploded");
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
				alert.setMessage(strRes);
				// Navigation happens only through OK. The alert keeps the builder's default
				// cancelable setting, so closing it with back leaves the user on the current
				// screen.
				alert.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								// Resets the static GroupDiscussions state to position 0 before
								// that screen is started.
								GroupDiscussions.clearAllValues();
								GroupDiscussions.selectedPosition = 0;

								ctx.startActivity(new Intent(ctx,
										GroupDiscussions.class));

							}
						});
				alert.show();
			} else {
				Utils.showToast(ctx, "Error while uploading image.");
			}

		} catch (Exception ex) {
			// Exceptions are only printed. The progress dialog was dismissed first.
			ex.printStackTrace();
		}

	}

}
