/*
 * Uploads a photo and its thumbnail with a caption, tagged with the logged-in user's conference
 * and user ids, to a SOAP photo service, then reports the result and opens a screen chosen by the
 * caller. onPreExecute shows a non-cancellable progress dialog. doInBackground runs
 * serviceCallForUploadJamPhoto with socket-error retries. onPostExecute acts on the two strings
 * that call leaves behind: strRes, the service's message, and gameData, an optional gamification
 * message.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.Jams;
import com.alrira.TrackDetails;
import com.alrira.gallery.ImageGridActivity;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadJamPhotoTask extends AsyncTask<Void, Void, Void> {

	private static final String METHOD_NAME = "UploadJamPhoto_V2";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/UploadJamPhoto_V2";
	private static final String URL = "http://m.services.example/photoservice.asmx?wsdl";

	private HttpTransportSE androidHttpTransport;
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private String strRes, gameData;
	private Context ctx;
	private ProgressDialog dlg;
	private String imageExtension;
	private byte[] originalphotoData, thumbnailData;
	private String caption;
	/**
	 * Compared case-insensitively with "gallery" and "jams". Any other value shows the result
	 * toast without opening a screen.
	 */
	private String comingFrom;

	public UploadJamPhotoTask(Context ctx, String comingFrom,
			String imageExtension, byte[] originalphotoData,
			byte[] thumbnailData, String caption) {
		this.ctx = ctx;
		this.imageExtension = imageExtension;
		this.originalphotoData = originalphotoData;
		this.thumbnailData = thumbnailData;
		this.caption = caption;
		this.comingFrom = comingFrom;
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
	protected Void doInBackground(Void... args) {
		// Retry the call up to three more times on socket errors
		try {
			// A SocketException leads to another attempt, up to four in all. Any other exception
			// is printed and leaves strRes null, which onPostExecute reports as an upload error.
			serviceCallForUploadJamPhoto();

		} catch (SocketException e) {
			try {
				serviceCallForUploadJamPhoto();
			} catch (SocketException e1) {
				try {
					serviceCallForUploadJamPhoto();
				} catch (SocketException e2) {
					try {
						serviceCallForUploadJamPhoto();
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

	void serviceCallForUploadJamPhoto() throws Exception {
		request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("FileExtension", imageExtension);
		request.addProperty("originalImage", originalphotoData);
		request.addProperty("thumbnailImage", thumbnailData);
		// The ids are read from the login values at call time, on the background thread, and are
		// read again on each retry.
		request.addProperty("conferenceId", UservaluesModel
				.getLoginUserValues().getFkConferenceId());
		request.addProperty("personId", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("caption", caption);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = SoapEnvelope.ENC;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

		// Both named values are read from the raw body object. If the body is not a SoapObject,
		// the cast throws, which ends the attempts without a result.
		SoapObject ersp = (SoapObject) envelope.bodyIn;
		strRes = (ersp.getPrimitivePropertyAsString("UploadJamPhoto_V2Result"));
		gameData = (ersp.getPrimitivePropertyAsString("GamificationMessage"));

	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			dlg.dismiss();
			// A null or empty message counts as a failed upload.
			if (strRes != null && !strRes.equals("")) {
				new TrackDetails(ctx, "photoUploded");
				Utils.showToast(ctx, strRes);
				if (comingFrom.equalsIgnoreCase("gallery")) {
					strRes = null;
					ctx.startActivity(new Intent(ctx, ImageGridActivity.class));
				} else if (comingFrom.equalsIgnoreCase("jams")) {
					// Resets the static feed and paging state of Jams (position 0, indexes 0 to
					// 15) before that screen is started again.
					Jams.feeds.clear();
					Jams.selectedPosition = 0;
					Jams.firstindex = 0;
					Jams.lastindex = 15;
					ctx.startActivity(new Intent(ctx, Jams.class));
				}

				// Shown only when the message is non-blank, after navigation has already been
				// started.
				if (null != gameData && gameData.trim().length() > 0) {
					Utils.showGamificationAlert(ctx, gameData);
				}

			} else {
				Utils.showToast(ctx, "Error while uploading image.");
			}

		} catch (Exception ex) {
			// Any exception here is only printed, for example one from a null comingFrom after the
			// toast. dismiss has already run by then.
			ex.printStackTrace();
		}
	}

}
