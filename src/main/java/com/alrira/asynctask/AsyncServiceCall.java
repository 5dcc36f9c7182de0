package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alrira.listener.ServiceResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Generic SOAP call: hands the response envelope, or an error message, to the
 * listener on the UI thread. The error message is "" on success.
 */
public class AsyncServiceCall extends AsyncTask<Void, Void, SoapSerializationEnvelope> {

	private Context context;
	private SoapObject request;
	private String soapAction, url;
	private ServiceResponse listener;
	private String errorMsg = "";

	/**
	 * @param flag
	 *            not used: every caller passes false and shows its own progress dialog
	 */
	public AsyncServiceCall(Context context, boolean flag, SoapObject request,
			String soapAction, String url, ServiceResponse listener) {
		this.context = context;
		this.request = request;
		this.soapAction = soapAction;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected SoapSerializationEnvelope doInBackground(Void... params) {
		// Up to four tries on socket errors, as the other service tasks do
		for (int i = 0; i < 4; i++) {
			try {
				return call();
			} catch (SocketTimeoutException e) {
				errorMsg = context.getString(R.string.networkSlowMessage);
				return null;
			} catch (SocketException e) {
				errorMsg = context.getString(R.string.networkmessage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = "Unable to reach the server. Please try again.";
				return null;
			}
		}
		return null;
	}

	private SoapSerializationEnvelope call() throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(url).call(soapAction, envelope);
		errorMsg = "";
		return envelope;
	}

	@Override
	protected void onPostExecute(SoapSerializationEnvelope envelope) {
		if (listener != null) {
			listener.onCompleted(envelope, errorMsg);
		}
	}
}
