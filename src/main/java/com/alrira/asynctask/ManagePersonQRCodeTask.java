/*
 * Sends a QR code value, an action type and a title or comment to a SOAP web service on a
 * background thread, and ignores the response. doInBackground calls serviceCallManageQRCode up to
 * four times, and that method builds a new request on each call. It retries only when a
 * SocketException is thrown. There is no dialog, listener or stored result, so callers never learn
 * whether the call succeeded.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ManagePersonQRCodeTask extends AsyncTask<Void, Void, Void> {

	// SOAP Variables
	private final String NAMESPACE = "http://tempuri.org/";
	private final String URL = "http://m.services.example/Peopleservice.asmx?wsdl";
	private final String SOAP_ACTION = "http://tempuri.org/ManagePersonQRCode";
	private final String METHOD_NAME = "ManagePersonQRCode";

	private Context context;
	private String qrValues, type, title;

	public ManagePersonQRCodeTask(Context context, String qrValues, String type, String titleOrComments) {
		this.context = context;
		this.title = titleOrComments;
		this.qrValues = qrValues;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Each nested catch retries only on SocketException. Any other exception is printed and
		// ends the attempts, and on the fourth call every exception is printed.
		try {
			serviceCallManageQRCode();
		} catch (SocketException e) {
			try {
				serviceCallManageQRCode();
			} catch (SocketException e1) {
				try {
					serviceCallManageQRCode();
				} catch (SocketException e2) {
					try {
						serviceCallManageQRCode();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}

				catch (Exception e2) {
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

	void serviceCallManageQRCode() throws Exception {

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// API : [ManagePersonQRCode(Id, actionType, QRCodeValue, title,
		// personId, conferenceId)]

		request.addProperty("Id", "0");
		request.addProperty("actionType", type);
		request.addProperty("QRCodeValue", this.qrValues);
		// The constructor's titleOrComments value goes out under the parameter name title, while
		// Id is always sent as "0".
		request.addProperty("title", this.title);

		// -- IF USER IS LOGGED IN
		if (UservaluesModel.getLoginUserValues() != null) {
			// The login values are read three times. With a logged-in user, the person and
			// conference come from them; otherwise the fixed values in the else branch are sent.
			request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		} else
		// -- IF USER IS NOT LOGGEDIN
		{
			request.addProperty("personId", 0);
			request.addProperty("conferenceId", 1525);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// The envelope's response is never read, so returning without an exception is the only
		// result this call has.
		androidHttpTransport.call(SOAP_ACTION, envelope);

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
