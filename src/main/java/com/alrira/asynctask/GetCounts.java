/*
 * Refreshes the home screen's notification badge counts in the background. It calls a SOAP
 * notification-list service for the logged-in user and conference. The parsed counts are written
 * straight into static string fields on HomeScreen, and onPostExecute then asks the shared
 * BaseActivity adapter to redraw so the new values appear. No dialog is shown and failures are
 * only logged, so a failure in the network call leaves the previous counts in place.
 * doInBackground retries on socket errors the same way the other tasks do.
 */
package com.alrira.asynctask;

import android.os.AsyncTask;

import com.alrira.BaseActivity;
import com.alrira.HomeScreen;
import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetCounts extends AsyncTask<Void, Void, Void> {

	private static final String LOGINSERVICE_URL = "http://m.services.eventhub.example/LoginService.asmx?wsdl";
	
	private static final String METHOD_NAME = "GetNotificationList";

	@Override
	protected Void doInBackground(Void... params) {
		// Retry up to three more times on socket errors
		try {
			// There is no timeout flag here: every failure, including a fourth SocketException, is
			// only printed.
			GetNotificationList();
		}catch (SocketException s){
			try {
				GetNotificationList();
			}catch (SocketException ss){
				try {
					GetNotificationList();
				}catch (SocketException sss){
					try {
						GetNotificationList();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	void GetNotificationList() throws Exception{
		final String SOAP_ACTION = "http://tempuri.org/GetNotificationList";
		SoapObject request = new SoapObject("http://tempuri.org/", "GetNotificationList");
        request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
        request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(LOGINSERVICE_URL);
        httpTransport.call(SOAP_ACTION, envelope);
        SoapObject result = (SoapObject) envelope.bodyIn;
        // The eight counts are cleared only after the call has returned. A network failure
        // therefore keeps the old badges, while any category missing from a successful response
        // ends up blank.
        HomeScreen.MessagesCount = "";
        HomeScreen.MeetingsCount = "";
        HomeScreen.AlertsCount = "";
        HomeScreen.BusinessCardsCount = "";
        HomeScreen.businessCardReqReceivedCount = "";
        HomeScreen.businessCardReqSentCount = "";
        HomeScreen.myCollectionCount = "";
        HomeScreen.myBusinessCardCount = "";
        SoapObject returnObj = (SoapObject) result.getProperty("GetNotificationListResult");
        SoapObject response = (SoapObject) returnObj.getProperty(1);
        SoapObject returnObj2 = (SoapObject) response.getProperty("NewDataSet");

        // Each row is matched by the text of its first attribute. The per-row try/catch means a
        // row with no attributes or an unexpected shape is skipped without losing the rows after
        // it.
        for (int i = 0; i < returnObj2.getPropertyCount(); i++) {
    		try {

                SoapObject countDetails = (SoapObject) returnObj2.getProperty(i);
                // Each branch reads the count field named after its marker, and the first matching
                // branch wins, so at most one count is set per row.
                if(countDetails.getAttribute(0).toString().contains("Message")){
                	HomeScreen.MessagesCount = countDetails.getPrimitivePropertySafelyAsString("MessagesCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("Meeting")){
                	HomeScreen.MeetingsCount = countDetails.getPrimitivePropertySafelyAsString("MeetingsCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("Alert")){
                	HomeScreen.AlertsCount = countDetails.getPrimitivePropertySafelyAsString("AlertsCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("BusinessCardRequestsSent")){
                	HomeScreen.businessCardReqSentCount = countDetails.getPrimitivePropertySafelyAsString("BusinessCardRequestsSentCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("BusinessCardRequestsReceieved")){
                	HomeScreen.businessCardReqReceivedCount = countDetails.getPrimitivePropertySafelyAsString("BusinessCardRequestsReceievedCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("CreatedBusinessCards")){
                	HomeScreen.myBusinessCardCount = countDetails.getPrimitivePropertySafelyAsString("CreatedBusinessCardsCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("MyBusinessCardsCollection")){
                	HomeScreen.myCollectionCount = countDetails.getPrimitivePropertySafelyAsString("MyBusinessCardsCollectionCount");
                }
                else if(countDetails.getAttribute(0).toString().contains("BusinessCard")){
                	HomeScreen.BusinessCardsCount = countDetails.getPrimitivePropertySafelyAsString("BusinessCardsCount");
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
        
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The adapter is a static field and may be null. In that case the new counts are stored
		// but nothing is redrawn.
		if (BaseActivity.adapter != null) {
			BaseActivity.adapter.notifyDataSetChanged();
		}
	}
}
