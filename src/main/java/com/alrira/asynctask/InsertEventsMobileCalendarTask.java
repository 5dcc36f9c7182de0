/*
 * Sends a calendar-events XML string to the SOAP InsertMobileCalendar operation on a background
 * thread and shows the server's reply as a toast. onPreExecute shows a progress dialog that cannot
 * be cancelled, doInBackground calls serviceCallForInsert with retries, and onPostExecute
 * dismisses the dialog. It then toasts either the response text or a slow-network message when no
 * response was obtained. The dlg field links the pre- and post-execute steps, so the task must be
 * started through execute for onPreExecute to run first.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.utils.Utils;

import java.net.SocketException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InsertEventsMobileCalendarTask extends AsyncTask<Void, Void, String> {

    private static final String MOBILE_CAL_URL = "http://m.services.example/MobileCalendarService.asmx?wsdl";
    private static final String METHOD_NAME1 = "InsertMobileCalendar";
    private static final String SOAP_ACTION1 = "http://tempuri.org/InsertMobileCalendar";
    private static final String NAMESPACE = "http://tempuri.org/";

    private ProgressDialog dlg;
    private String calendarEventsXml;
    private Context context;

    public InsertEventsMobileCalendarTask(Context context,
            String calendarEventsXml) {
        this.calendarEventsXml = calendarEventsXml;
        this.context = context;

    }

    @Override
    protected void onPreExecute() {

        dlg = new ProgressDialog(context);

        dlg.setCanceledOnTouchOutside(false);
        // Back presses cannot close the dialog, so it stays up until onPostExecute dismisses it.
        dlg.setCancelable(false);
        dlg.setMessage("Please wait....");
        dlg.show();

        CustomFont customFont = new CustomFont();
        // Runs after show() so that the dialog's views exist and can be restyled.
        customFont.overrideFonts(dlg.findViewById(android.R.id.content));

    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null unless an attempt returns, and onPostExecute treats null as no answer from
        // the server.
        String strRes = null;
        try {
            strRes = serviceCallForInsert();

        } catch (SocketException e) {
            // Each SocketException leads to one more attempt, up to four attempts in all. Any
            // other exception, including one from a retry, is printed and ends the retries with
            // strRes still null.
            try {
                strRes = serviceCallForInsert();
            } catch (SocketException e1) {
                try {
                    strRes = serviceCallForInsert();
                } catch (SocketException e2) {
                    try {
                        strRes = serviceCallForInsert();
                    }catch (Exception e2a) {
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

        return strRes;
    }

    String serviceCallForInsert() throws Exception {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

        request.addProperty("calendarEventsXML", calendarEventsXml);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(MOBILE_CAL_URL);

        androidHttpTransport.call(SOAP_ACTION1, envelope);
        Object responseServer = envelope.getResponse();

        // A null response makes toString throw a NullPointerException, which doInBackground
        // catches as a general Exception without retrying.
        return responseServer.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dlg.dismiss();

        // A null result means every attempt failed, so the slow-network string resource is shown
        // instead of server text.
        if(result!=null)
        {
            Utils.showToast(context, result);
        }
        else
        {
            Utils.showToast(context, R.string.networkSlowMessage);
        }

    }

}
