/*
 * Fetches one video's details by id and content type over SOAP and passes them to a
 * VideoDoneListener. onPreExecute shows a modal progress dialog, and doInBackground makes up to
 * four attempts of serviceCallForVideo. onPostExecute runs on the main thread: it closes the
 * dialog, shows a slow-network toast on timeout, and calls the listener when one is set. The
 * videoBo and timeOut fields carry the result across threads, and videoBo is null whenever no row
 * was parsed.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.bo.Videos_BO;
import com.alrira.listener.VideoDoneListener;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetVideoDetailsByIdTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String videoId, contentType;
	private VideoDoneListener listener;
	/**
	 * True only after a SocketTimeoutException; that exception is not a SocketException, so a
	 * timeout ends the attempts without a retry.
	 */
	private boolean timeOut = false;
	private Videos_BO videoBo;
	private ProgressDialog dialog;
	private static final String URL = "http://m.services.eventportal.example/VideoService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetVideoDetailsById";
	private static final String SOAP_ACTION = "http://tempuri.org/GetVideoDetailsById";

	public GetVideoDetailsByIdTask(Context context, String videoId, String contentType, VideoDoneListener listener) {
		this.context = context;
		this.videoId = videoId;
		this.contentType = contentType;
		this.listener = listener;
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
			// Only a SocketException triggers the next nested attempt; a SocketException on the
			// fourth attempt lands in the generic catch, which leaves timeOut false and videoBo
			// null.
			timeOut = false;
			serviceCallForVideo();
		} catch (SocketException e) {
			try {
				timeOut = false;
				serviceCallForVideo();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					serviceCallForVideo();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						serviceCallForVideo();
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

	void serviceCallForVideo() throws Exception {
		// Cleared first, so an attempt that throws before parsing, or a response with an empty
		// diffgram, leaves null rather than a stale value.
		videoBo = null;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("videoId", videoId);
		request.addProperty("contentType", contentType);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		transportSE.call(SOAP_ACTION, envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) response.getProperty("GetVideoDetailsByIdResult");
		// Index 1 of the result is read as the diffgram. Within it, the first child is taken as
		// the data set, and only that data set's first row is used.
		SoapObject diffgram = (SoapObject) result.getProperty(1);

		if (diffgram.getPropertyCount() > 0) {
			SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
			if (dataSet.getPropertyCount() > 0) {
				SoapObject row = (SoapObject) dataSet.getProperty(0);
				Videos_BO bo = new Videos_BO();
				// The id, the title and the YouTube flag are trimmed; every other field is stored
				// as received, including any surrounding spaces.
				bo.setVideoId(row.getPrimitivePropertySafelyAsString("PKVideoId").trim());
				bo.setVideoTitle(row.getPrimitivePropertySafelyAsString("Title").trim());
				bo.setDescription(row.getPrimitivePropertySafelyAsString("Description"));
				bo.setVideoPath(row.getPrimitivePropertySafelyAsString("VideoPath"));
				bo.setThumbnailImage(row.getPrimitivePropertySafelyAsString("ThumbnailImage"));
				bo.setDuration(row.getPrimitivePropertySafelyAsString("Duration"));
				bo.setPostedDate(row.getPrimitivePropertySafelyAsString("VideoDate"));
				// The flag is kept as text; nothing here converts it to a boolean.
				bo.setIsYoutubeVideo(row.getPrimitivePropertySafelyAsString("IsYouTubeVideo").trim());
				bo.setYoutubeId(row.getPrimitivePropertySafelyAsString("YouVideoId"));
				bo.setViewsCount(row.getPrimitivePropertySafelyAsString("ViewsCount"));
				bo.setPersonId(row.getPrimitivePropertySafelyAsString("FKPersonId"));
				videoBo = bo;
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Dismisses the dialog only if it exists and is still showing.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// On a timeout the toast is shown and the listener is still called, with null. A null
		// Videos_BO also reaches the listener after any other failure or an empty result.
		if (timeOut)
			Utils.showToast(context, R.string.networkSlowMessage);
		if (listener != null)
			listener.onComplete(videoBo);
	}
}
