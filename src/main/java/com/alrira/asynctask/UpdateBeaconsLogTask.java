/*
 * Uploads one beacon dwell record to the beacons service through UpdateBeaconsLeftLog_V2. Once an
 * upload call returns, it deletes the matching local log row. There is no UI: doInBackground makes
 * the call with retries, and the isUploaded flag records whether any attempt completed.
 * onPostExecute uses that flag to decide whether to delete the row through DatabaseHandler.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alrira.db.DatabaseHandler;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateBeaconsLogTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private final String METHOD_NAME = "UpdateBeaconsLeftLog_V2";
    private final String NAMESPACE = "http://tempuri.org/";
    private final String URL = "http://api.conference.example/BeaconsService.asmx?wsdl";
    private final String SOAP_ACTION = "http://tempuri.org/UpdateBeaconsLeftLog_V2";

    private String dwellInterval;

    /**
     * personId is not sent to the service; it is kept only to pick the local row to delete,
     * together with beaconId and trackId.
     */
    private String beaconId, personId, trackId;
    /**
     * Set only after a call returns without throwing; it stays false if all attempts failed, so
     * the local row is kept.
     */
    private boolean isUploaded = false;

    public UpdateBeaconsLogTask(Context context, String beaconId, String personId, String dwellInterval, String trackId) {

        this.context = context;
        this.beaconId = beaconId;
        this.dwellInterval = dwellInterval;
        this.personId = personId;
        this.trackId = trackId;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Up to four tries, repeated only on SocketException; any other exception ends the retries
        // with isUploaded still false.
        try {
            serviceCallUpdateBeaconsLog();
        } catch (SocketException se) {
            try {
                serviceCallUpdateBeaconsLog();
            } catch (SocketException se0) {
                try {
                    serviceCallUpdateBeaconsLog();
                } catch (SocketException se01) {
                    try {
                        serviceCallUpdateBeaconsLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    void serviceCallUpdateBeaconsLog() throws Exception {

        SoapObject request = new SoapObject(
                NAMESPACE, METHOD_NAME);
        // Values are sent as the strings passed to the constructor, and duration carries
        // dwellInterval.
        request.addProperty("beconId", beaconId);
        request.addProperty("duration", dwellInterval);
        request.addProperty("trackId", trackId);
        // Writes the request to logcat under the AppService tag on each attempt.
        Log.i("AppService", request.toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.call(SOAP_ACTION, envelope);
        // The reply is not read; success means only that the call returned without an exception.
        isUploaded = true;

    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The delete runs on the UI thread after the upload; a failed upload leaves the row in
        // place.
        if (isUploaded)
            new DatabaseHandler(context, null).deleteBeaconLog(beaconId, personId, trackId);
    }
}
