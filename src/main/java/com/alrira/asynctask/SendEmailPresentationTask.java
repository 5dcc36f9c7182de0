/*
 * Asks the document service to email a presentation to the logged-in user through the
 * SendEmailPresentation SOAP operation, then shows the server's reply in an alert. onPreExecute
 * puts up a non-cancelable progress dialog. doInBackground runs serviceCallForEmail with retries
 * on a worker thread and leaves the reply text in strres. onPostExecute dismisses the progress
 * dialog before it shows the result, and falls back to the app's slow-network message when no
 * reply was obtained.
 */
package com.alrira.asynctask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendEmailPresentationTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String presentationId;
    private static final String URL3 = "http://api.conference.example/DocumentService.asmx?wsdl";
    private static final String METHOD_NAME3 = "SendEmailPresentation";
    ProgressDialog dialog;
    /**
     * Server reply text; it stays null when every attempt failed, and onPostExecute treats that as
     * the network fallback case.
     */
    String strres;

    public SendEmailPresentationTask(Context context, String presentationId) {
        this.context = context;
        this.presentationId = presentationId;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait....");
        dialog.show();
        new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
    }
    @Override
    protected Void doInBackground(Void... arg0) {

        // Up to four tries, repeated only on SocketException; any other exception is printed and
        // ends the retries with strres still null.
        try {
            serviceCallForEmail();
        } catch (SocketException se) {
            try {
                serviceCallForEmail();
            } catch (SocketException se0) {
                try {
                    serviceCallForEmail();
                } catch (SocketException se01) {
                    try {
                        serviceCallForEmail();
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


    void serviceCallForEmail() throws Exception {

        // The namespace and action are local here, unlike URL3 and METHOD_NAME3; SOAP_ACTION is
        // the namespace followed by the method name.
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTION = "http://tempuri.org/SendEmailPresentation";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME3);
        // The person and conference ids are sent as integers parsed from the stored login. A
        // non-numeric value throws a NumberFormatException, which is not retried.
        request.addProperty("personId",Integer.valueOf(UservaluesModel.getLoginUserValues().getUserId()));
        request.addProperty("conferenceId",Integer.valueOf(UservaluesModel.getLoginUserValues().getFkConferenceId()));
        // The presentation id is sent as the given string under the capitalized key
        // PresentationId, unlike the integer ids above.
        request.addProperty("PresentationId", presentationId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL3);
        androidHttpTransport.call(SOAP_ACTION, envelope);

        strres = envelope.getResponse().toString();
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();
        AlertDialog.Builder error = new AlertDialog.Builder(context);
        // A null strres means no attempt produced a reply, so the localized slow-network string is
        // shown instead.
        error.setMessage(strres != null ? strres : context.getString(R.string.networkSlowMessage));
        error.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        Dialog d = error.show();
        // Applies the custom font to the content view of the dialog that was just shown.
        new CustomFont().overrideFonts(d.findViewById(android.R.id.content));


    }
}
