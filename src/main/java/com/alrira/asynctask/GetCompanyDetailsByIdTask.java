/*
 * Fetches one company's profile for the signed-in user and conference, then opens the profile
 * screen. onPreExecute shows a blocking dialog. doInBackground runs serviceCall, which reads the
 * first result row into a CompanyProfile_BO, downloads the logo on the same background thread and
 * wraps it in details_Bo. onPostExecute hands details_Bo and the favourite flag to CompnayProfile
 * through its static fields before starting it. It shows a toast instead on a timeout or when no
 * company came back.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alrira.CompnayProfile;
import com.alrira.CustomFont;
import com.alrira.bo.CompanyDetails_BO;
import com.alrira.bo.CompanyProfile_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads a company's profile (and its logo) into CompnayProfile.details_Bo, opens CompnayProfile
 * and then shows the gamification text, when there is one.
 */
public class GetCompanyDetailsByIdTask extends AsyncTask<Void, Void, Void> {
	private static final String COMPANYSERVICE_URL = "https://m.services.company.example/CompanyService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetCompanyDetailsById";
	private static final String SOAP_ACTION = "http://tempuri.org/GetCompanyDetailsById";

	private Context context;
	private ProgressDialog dlg;
	private String companyId;
	/**
	 * True clears the screens above an existing CompnayProfile.
	 */
	private boolean clearTop;
	/**
	 * Shown over the profile after it starts; null or blank shows nothing.
	 */
	private String gamificationText;
	/**
	 * Set by a socket timeout on any try; it is checked before details_Bo in onPostExecute.
	 */
	private boolean timeOut = false;
	/**
	 * Stays null unless a row was read; onPostExecute takes null to mean the company could not be
	 * loaded.
	 */
	private CompanyDetails_BO details_Bo;
	/**
	 * Read from the row's IsFavorite and passed on as CompnayProfile.removePros.
	 */
	private boolean isFavorite = false;

	/**
	 * amCount is the menu position of the calling screen; the profile screen does not use it.
	 */
	public GetCompanyDetailsByIdTask(Context context, String companyId, boolean clearTop, int amCount,
			String gamificationText) {
		this.context = context;
		this.companyId = companyId;
		this.clearTop = clearTop;
		this.gamificationText = gamificationText;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Retries the call up to three more times on socket errors
		try {
			// Each level catches only a SocketException to call again. A SocketTimeoutException at
			// any level sets timeOut, and any other exception is printed and ends the attempts,
			// e.g. a parse error on the first try means no second call.
			timeOut = false;
			serviceCall();
		} catch (SocketException e) {
			try {
				timeOut = false;
				serviceCall();
			} catch (SocketException e1) {
				try {
					timeOut = false;
					serviceCall();
				} catch (SocketException e2) {
					try {
						timeOut = false;
						// The fourth call is the last; a SocketException here falls to the generic
						// catch below and is only printed, leaving timeOut false.
						serviceCall();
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

	void serviceCall() throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("companyId", companyId);
		// Needs the stored login values to be set, since both ids come from them.
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(COMPANYSERVICE_URL);
		transportSE.call(SOAP_ACTION, envelope);

		SoapObject response = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) response.getProperty("GetCompanyDetailsByIdResult");
		// Reset only after the call returns, so a try that fails in the transport keeps the
		// earlier value, and an empty result leaves it null.
		details_Bo = null;
		// An unknown company gives an empty diffgram.
		if (result.getPropertyCount() > 1) {
			// Index 1 is the diffgram that follows the DataSet schema at index 0; only the first
			// row of NewDataSet is used, and any further rows are ignored.
			SoapObject diffgram = (SoapObject) result.getProperty(1);
			if (diffgram.getPropertyCount() > 0) {
				SoapObject dataSet = (SoapObject) diffgram.getProperty("NewDataSet");
				if (dataSet.getPropertyCount() > 0) {
					SoapObject row = (SoapObject) dataSet.getProperty(0);
					CompanyProfile_BO profile = new CompanyProfile_BO();
					profile.setPkCompanyId(row.getPrimitivePropertySafelyAsString("PKCompanyId"));
					profile.setCompanyName(row.getPrimitivePropertySafelyAsString("CompanyName"));
					profile.setAddressLine1(row.getPrimitivePropertySafelyAsString("AddressLine1"));
					profile.setAddressLine2(row.getPrimitivePropertySafelyAsString("AddressLine2"));
					profile.setAddressLine3(row.getPrimitivePropertySafelyAsString("AddressLine3"));
					profile.setCity(row.getPrimitivePropertySafelyAsString("City"));
					// State is a state code and Country a country name, as EditCompanyProfile
					// matches them.
					profile.setState(row.getPrimitivePropertySafelyAsString("State"));
					profile.setCountry(row.getPrimitivePropertySafelyAsString("Country"));
					profile.setZipcode(row.getPrimitivePropertySafelyAsString("Zipcode"));
					profile.setPhoneNumber(row.getPrimitivePropertySafelyAsString("PhoneNumber"));
					profile.setFax(row.getPrimitivePropertySafelyAsString("Fax"));
					profile.setEmailId(row.getPrimitivePropertySafelyAsString("EmailId"));
					profile.setWebsite(row.getPrimitivePropertySafelyAsString("Website"));
					profile.setProfile(row.getPrimitivePropertySafelyAsString("Profile"));
					profile.setBlog(row.getPrimitivePropertySafelyAsString("Blog"));
					profile.setTwitter(row.getPrimitivePropertySafelyAsString("Twitter"));
					profile.setLinkedIn(row.getPrimitivePropertySafelyAsString("LinkedIn"));
					profile.setFacebook(row.getPrimitivePropertySafelyAsString("Facebook"));
					// "^A,^B," lists the company's classifications.
					profile.setClassificationName(row.getPrimitivePropertySafelyAsString("ClassificationName"));
					profile.setLogoGuid(row.getPrimitivePropertySafelyAsString("LogoGuid"));
					// Boolean.parseBoolean gives true only for "true" in any case; an empty or
					// missing value gives false.
					isFavorite = Boolean.parseBoolean(row.getPrimitivePropertySafelyAsString("IsFavorite"));
					// Downloaded here on the background thread so the profile screen gets a ready
					// bitmap; a failed download leaves the image null.
					profile.setCompanyIMage(downloadLogo(profile.getLogoGuid()));
					details_Bo = new CompanyDetails_BO();
					details_Bo.setCompanyProfile_BO(profile);
				}
			}
		}
	}

	/**
	 * The logo bitmap, or null when there is none or it cannot be loaded (the screens then show
	 * the no_company drawable).
	 */
	private Bitmap downloadLogo(String logoUrl) {
		if (logoUrl == null || logoUrl.trim().length() == 0) {
			return null;
		}
		InputStream in = null;
		// Spaces are replaced so a URL ending in "my logo.png" becomes "my%20logo.png"; other
		// characters are used as given.
		try {
			in = new URL(logoUrl.trim().replace(" ", "%20")).openStream();
			// decodeStream returns null when the data is not an image it can decode.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including after a decode failure; a close error
			// is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dlg.dismiss();
		if (timeOut) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else if (details_Bo != null) {
			// The profile screen reads these static fields, so they are set before startActivity.
			CompnayProfile.details_Bo = details_Bo;
			CompnayProfile.removePros = isFavorite;
			Intent intent = new Intent(context, CompnayProfile.class);
			if (clearTop) {
				// With CLEAR_TOP, an existing CompnayProfile in the task is brought forward and
				// the screens above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			context.startActivity(intent);
			// The alert is shown on the calling context right after the start request.
			if (gamificationText != null && gamificationText.trim().length() > 0) {
				Utils.showGamificationAlert(context, gamificationText);
			}
		} else {
			Utils.showToast(context, "Unable to load the company profile.");
		}
	}
}
