/*
 * Fetches the footer sponsor rows for the logged-in user's conference over SOAP, with no progress
 * dialog, then stores them and hands the image URLs to a download service. callService fills two
 * fields on the worker thread: sponsors, a JSONArray of strings for the preference, and imageUrls,
 * the bare image addresses. onPostExecute writes the JSON, starts DownloadSponsorImagesService
 * when there are addresses and a connection, and passes the same JSON text to the listener.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.service.DownloadSponsorImagesService;

import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads the conference's footer sponsor banners (setting 11): keeps them as
 * "url" or "url~~^^website" in the app settings preferences (key
 * "footerSponsorImages", cleared at logout with the other settings) and has
 * DownloadSponsorImagesService cache the images in "sponsors/".
 */
public class GetSponsorImagesTask extends AsyncTask<Void, Void, Void> {
	private static final String URL = "http://m.services.eventapp.example/SponsorService.asmx?wsdl";
	private static final String METHOD_NAME = "GetFooterSponsorImages";

	public static final String PREF_KEY = "footerSponsorImages";

	private Context context;
	private AsyncDoneListener listener;
	private JSONArray sponsors = new JSONArray();
	private ArrayList<String> imageUrls = new ArrayList<String>();

	public GetSponsorImagesTask(Context context, AsyncDoneListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Makes up to four attempts. Only a SocketException leads to another try; success or any
		// other exception ends the loop, and if all four fail, both fields keep their empty
		// starting values.
		for (int i = 0; i < 4; i++) {
			try {
				callService();
				break;
			} catch (SocketException e) {
				// tried again
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	void callService() throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);

		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) response.getProperty(METHOD_NAME + "Result");
		SoapObject diffgram = (SoapObject) result.getProperty(1);
		// Reset only after the call has returned, so the fields hold just this response's rows.
		sponsors = new JSONArray();
		imageUrls.clear();
		if (diffgram.getPropertyCount() > 0) {
			SoapObject rows = (SoapObject) diffgram.getProperty(0);
			for (int i = 0; i < rows.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) rows.getProperty(i);
				String image = row.getPrimitivePropertySafelyAsString("ImageURL").trim();
				String website = row.getPrimitivePropertySafelyAsString("WebsiteURL").trim();
				// Rows with a blank image are dropped. The website is appended after "~~^^" only
				// when it is present; for example, image "img" with site "site" gives
				// "img~~^^site", and without a site the entry is just "img".
				if (image.length() > 0) {
					imageUrls.add(image);
					sponsors.put(website.length() > 0 ? image + "~~^^" + website : image);
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// commit() writes synchronously on the main thread. The entry is overwritten even when
		// every attempt failed, and in that case it becomes "[]".
		context.getSharedPreferences("app_settings_pref", Context.MODE_PRIVATE).edit()
				.putString(PREF_KEY, sponsors.toString()).commit();
		// The service gets the address list under the extra name "sponsors/". It is started only
		// when there is at least one address and NetworkCheck reports a connection.
		if (imageUrls.size() > 0 && NetworkCheck.CheckNetwork(context)) {
			Intent i = new Intent(context, DownloadSponsorImagesService.class);
			i.putStringArrayListExtra("sponsors/", imageUrls);
			context.startService(i);
		}
		// The listener may be null; when set, it receives the same JSON text that was stored,
		// which can be "[]".
		if (listener != null) {
			listener.onComplete(sponsors.toString());
		}
	}
}
