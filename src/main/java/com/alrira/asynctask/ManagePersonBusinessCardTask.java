/*
 * Sends a business card from a sender to the given receiver ids through the SOAP
 * ManagePersonBusinessCard_V2 operation, with a progress dialog that cannot be cancelled.
 * manageBusinessCard builds strRes from the result property, plus a gamification message when one
 * is present. onPostExecute hands that string to the listener. The listener must not be null, or
 * onPostExecute falls into its catch and shows an error toast instead.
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

public class ManagePersonBusinessCardTask extends AsyncTask<Void, Void, Void> {

	private static final String URL = "http://m.services.example/BusinessCardService.asmx?wsdl";
	private static final String METHOD_NAME = "ManagePersonBusinessCard_V2";

	Context context;
	ProgressDialog dlg;
	String strRes, cardId, senderId, receiverId;
	AsyncDoneListener listener;

	public ManagePersonBusinessCardTask(Context context, String cardId,
			String senderId, String receiverId, AsyncDoneListener listener) {
		this.context = context;
		this.listener = listener;
		this.cardId = cardId;
		this.senderId = senderId;
		this.receiverId = receiverId;
	}

	@Override
	protected void onPreExecute() {

		dlg = new ProgressDialog(context);

		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();

		CustomFont customFont = new CustomFont();
		customFont.overrideFonts(dlg.findViewById(android.R.id.content));

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retries while each attempt fails with a SocketException, up to four attempts. Any other
		// exception is printed and ends the retries.
		try {
			manageBusinessCard();
		} catch (SocketException e) {
			try {
				manageBusinessCard();
			} catch (SocketException e1) {
				try {
					manageBusinessCard();
				} catch (SocketException e2) {
					try {
						manageBusinessCard();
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

	void manageBusinessCard() throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		request.addProperty("BusinessCardId", cardId);
		// A non-numeric conference id makes valueOf throw NumberFormatException, which stops the
		// attempts.
		request.addProperty("conferenceId", Integer
				.valueOf(UservaluesModel.getLoginUserValues()
						.getFkConferenceId()));
		request.addProperty("senderId", senderId);
		request.addProperty("receiverIds", receiverId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME, envelope);
		// The raw body is read because both the result and the gamification message are named
		// properties of it.
		SoapObject response = (SoapObject) envelope.bodyIn;
		// For example, a result "OK" with message "M" yields "OK@@M", and the listener receives
		// the combined string.
		strRes = response.getPrimitivePropertyAsString(
				"ManagePersonBusinessCard_V2Result");

		// A gamification message, if any, is appended after "@@"
		if (response.getPrimitivePropertyAsString("GamificationMessage")
				.trim().length() > 0)
			strRes += "@@"
					+ response
							.getPrimitivePropertyAsString("GamificationMessage");

	}

	@Override
	protected void onPostExecute(Void b) {
		// Dismissed before the listener runs, so the dialog closes even if the listener throws.
		dlg.dismiss();
		try {
			// strRes is null when every attempt failed, and the listener then receives null. An
			// exception from the listener leads to the error toast.
			listener.onComplete(strRes);
		} catch (Exception e) {
			Utils.showToast(context, "Error in retrieving.");
		}

	}
}
