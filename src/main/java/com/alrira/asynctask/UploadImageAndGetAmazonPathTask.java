/*
 * Uploads an image's bytes and extension to a SOAP service in the background and passes the
 * service's string reply to a listener. onPreExecute shows a blocking progress dialog on the UI
 * thread. doInBackground runs serviceCall with retries, and onPostExecute dismisses the dialog and
 * calls the listener. strRes is the only value the background and UI steps share, and it is
 * written only when a call succeeds. If every attempt fails, strRes is never assigned and the
 * listener receives null.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.listener.AsyncDoneListener;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadImageAndGetAmazonPathTask extends AsyncTask<Void, Void, Void> {

	private static final String METHOD_NAME = "UploadImageAndGetAmazonPath";
	private static final String PEOPLESERVICE_URL = "http://m.services.example/Peopleservice.asmx?wsdl";

	private HttpTransportSE androidHttpTransport;
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private String strRes;
	private Bitmap bitmap;
	private Context ctx;
	private ProgressDialog dlg;
	private AsyncDoneListener listener;
	private String imageExtension;
	private byte[] photoData;

	public UploadImageAndGetAmazonPathTask(Context ctx, String imageExtension,
			byte[] photoData, AsyncDoneListener listener) {
		this.ctx = ctx;
		this.imageExtension = imageExtension;
		this.photoData = photoData;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(ctx);
		// The dialog ignores back presses and outside touches, so it stays up until onPostExecute
		// dismisses it.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Retry the call up to three more times on socket errors
		try {
			// Only a SocketException leads to another attempt, up to four in all. Any other
			// exception is printed and ends the attempts, and so does an exception on the fourth
			// try.
			serviceCall();
		} catch (SocketException e) {
			try {
				serviceCall();
			} catch (SocketException e1) {
				try {
					serviceCall();
				} catch (SocketException e2) {
					try {
						serviceCall();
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
			// Drops the references left by the last attempt. strRes is kept because onPostExecute
			// still needs it.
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

	void serviceCall() throws Exception {
		request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		request.addProperty("imageExtension", imageExtension);
		request.addProperty("image", photoData);

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registering MarshalBase64 lets the byte[] image property be written as base64 text.
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = SoapEnvelope.ENC;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(PEOPLESERVICE_URL);

		androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME,
				envelope);

		// getResponse returns the first property of the response body, and its text becomes the
		// listener's result.
		strRes = envelope.getResponse().toString();

	}

	@Override
	protected void onPostExecute(Void result) {

		dlg.dismiss();
		listener.onComplete(strRes);

	}

}
