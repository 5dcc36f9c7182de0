/*
 * Uploads a new profile picture to a SOAP photo service and downloads the image from the URL the
 * service returns. It then copies the new URL and bitmap into the login model, the local database
 * and static fields of the home and profile screens. serviceCallForProfilePic runs in the
 * background with socket-error retries and fills strRes and bitmap, which onPostExecute reads on
 * the UI thread. comingFrom picks which profile fields are refreshed. Both constructors set the
 * same four values, and only the second sets a listener, which receives the stored URL at the end.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.HomeScreen;
import com.alrira.PeopleDescription;
import com.alrira.TrackDetails;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadProfilePictureTask extends AsyncTask<Void, Void, Void> {

	private static final String METHOD_NAME = "UploadProfilePicture";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/UploadProfilePicture";
	private static final String PHOTOSERVICE_URL = "http://m.services.example/photoservice.asmx?wsdl";

	private HttpTransportSE androidHttpTransport;
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private String strRes;
	private Bitmap bitmap;
	private Context ctx;
	private ProgressDialog dlg;
	private String imageExtension;
	private byte[] photoData;
	private String comingFrom;
	private AsyncDoneListener listener;

	public UploadProfilePictureTask(Context ctx, String imageExtension,
			byte[] photoData, String comingFrom) {
		this.ctx = ctx;
		this.imageExtension = imageExtension;
		this.photoData = photoData;
		this.comingFrom = comingFrom;
		// With a null listener, onPostExecute skips the completion callback.
		listener = null;
	}

	public UploadProfilePictureTask(Context ctx, String imageExtension,
			byte[] photoData, String comingFrom, AsyncDoneListener listener) {
		this.ctx = ctx;
		this.imageExtension = imageExtension;
		this.photoData = photoData;
		this.comingFrom = comingFrom;
		this.listener = listener;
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
	protected Void doInBackground(Void... arg0) {
		// Retry the call up to three more times on socket errors
		try {

			// A SocketException from either the upload or the image download that follows it
			// retries the whole call, so the picture can be sent again. Other exceptions end the
			// attempts.
			serviceCallForProfilePic();

		} catch (SocketException e) {
			try {
				serviceCallForProfilePic();
			} catch (SocketException e1) {
				try {
					serviceCallForProfilePic();
				} catch (SocketException e2) {
					try {
						serviceCallForProfilePic();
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

	void serviceCallForProfilePic() throws Exception {
		request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("fileExtension", imageExtension);
		request.addProperty("data", photoData);
		request.addProperty("conferenceId", UservaluesModel
				.getLoginUserValues().getFkConferenceId());
		request.addProperty("personId", UservaluesModel.getLoginUserValues()
				.getUserId());
		request.addProperty("actionType", "add");
		// oldPath is the current image URL, trimmed. A null URL throws here before any request is
		// sent, which ends the attempts with no result.
		request.addProperty("oldPath", UservaluesModel.getLoginUserValues()
				.getUserImageUrl().trim());

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = SoapEnvelope.ENC;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		androidHttpTransport = new HttpTransportSE(PHOTOSERVICE_URL);

		androidHttpTransport.call(NAMESPACE + METHOD_NAME,
				envelope);

		strRes = envelope.getResponse().toString();

		// A blank reply skips the download, and onPostExecute then shows the error toast.
		if (strRes != null && strRes.trim().length() > 0) {
			// Encode spaces in the returned image URL before loading it
			if (strRes.contains(" ")) {
				// For example, a reply ending in "my pic.jpg" becomes "my%20pic.jpg". The encoded
				// form is also what is saved to the model and the database later.
				strRes = strRes.replace(" ", "%20");
			}
			URL url = new URL(strRes);

			InputStream in = url.openStream();
			try {
				// decodeStream returns null when the data isn't a decodable image, so bitmap can
				// stay null even after a successful upload.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}

	}

	@Override
	protected void onPostExecute(Void result) {

		dlg.dismiss();
		// The tracking event is created before the reply is checked, so it is recorded on failure
		// too.
		new TrackDetails(ctx, "photoUpdated");
		if (strRes != null && strRes.trim().length() > 0) {

			UservaluesModel.getLoginUserValues().setUserImageUrl(strRes);
			Utils.setImageUrlInDB(strRes, ctx);

			// Without a downloaded bitmap, HomeScreen.userPhoto keeps its earlier value, and the
			// image view below is set to that older photo.
			if (bitmap != null)
				HomeScreen.userPhoto = bitmap;

			if (HomeScreen.userImageView != null)
				HomeScreen.userImageView.setImageBitmap(HomeScreen.userPhoto);

			// The comparison is exact. "my_profile" also stores the URL as the profile's photo
			// guid, "my_account" updates only the image, and other values update neither. A null
			// comingFrom throws here, after the URL has already been saved.
			if (comingFrom.equals("my_profile")) {
				PeopleDescription.details_BOs.getProfile_BO().setPhotoGuid(
						strRes);

				if (bitmap != null) {
					PeopleDescription.userImage = bitmap;
				} else {
					PeopleDescription.userImage = BitmapFactory
							.decodeResource(ctx.getResources(),
									R.drawable.nophoto);
				}
				// strRes is cleared in every branch once it has been stored.
				strRes = null;

			} else if (comingFrom.equals("my_account")) {

				if (bitmap != null) {
					PeopleDescription.userImage = bitmap;
				} else {
					PeopleDescription.userImage = BitmapFactory
							.decodeResource(ctx.getResources(),
									R.drawable.nophoto);
				}
				strRes = null;
			} else {
				strRes = null;
			}

			if (listener != null) {
				// The model now holds the space-encoded strRes stored above, so the listener
				// receives that URL.
				listener.onComplete(UservaluesModel.getLoginUserValues().getUserImageUrl());
			}

		} else {
			Utils.showToast(ctx, "Error while uploading Image. Please try again.");
		}

	}
}
