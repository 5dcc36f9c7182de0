/*
 * Removes the current company from the logged-in user's favorites through the
 * ManageCompanyFavorite SOAP operation and shows the server's reply. The company id is read from
 * CompnayProfile's static details when the task is built, and a blocking progress dialog covers
 * the request. doInBackground runs serviceCallForRemoveFav off the UI thread and stores the reply
 * text in strRes. onPostExecute shows that text in an alert, whose OK button reloads the company
 * profile screen only when the reply mentions a removal and the caller passed "companyProfile".
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.alrira.CompnayProfile;
import com.alrira.CustomFont;
import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RemoveProspectsTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog dlg;
    Bitmap userImage;
    String strRes, userdates;
    private final String METHOD_NAME3 = "ManageCompanyFavorite";
    private final String NAMESPACE3 = "http://tempuri.org/";
    private final String URL3 = "http://api.conference.example/Companyservice.asmx?wsdl";
    private final String SOAP_ACTION3 = "http://tempuri.org/ManageCompanyFavorite";
    private Activity context;
    private  String companyId;
    /**
     * Caller tag that the alert's OK handler compares with "companyProfile" to decide whether the
     * profile screen is restarted.
     */
    String cmgfrm;


    public RemoveProspectsTask(Activity context,String comefrom) {

        // The id is read once here, on the calling thread, so a later change to
        // CompnayProfile.details_Bo does not affect a task that is already built; this line throws
        // a NullPointerException if those static details are not set.
        this.companyId = CompnayProfile.details_Bo.getCompanyProfile_BO().getPkCompanyId();
        this.context = context;
        cmgfrm = comefrom;
    }

    @Override
    protected void onPreExecute() {
        // A non-cancelable dialog keeps the user on this screen while the request runs;
        // onPostExecute dismisses it.
        dlg = new ProgressDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Please wait....");
        dlg.show();
        new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Up to four attempts in total, repeated only while the failure is a SocketException. Any
        // other exception, such as a NumberFormatException from parsing the ids, is printed and
        // ends the retries, which leaves strRes null.
        try {
            serviceCallForRemoveFav();
        } catch (SocketException se) {
            try {
                serviceCallForRemoveFav();
            } catch (SocketException se0) {
                try {
                    serviceCallForRemoveFav();
                } catch (SocketException se01) {
                    try {
                        serviceCallForRemoveFav();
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



    void serviceCallForRemoveFav() throws Exception {

        SoapObject request = new SoapObject(
                NAMESPACE3, METHOD_NAME3);
        // Ids are parsed to Integer so they are sent as numbers; a non-numeric id throws before
        // any network call is made.
        request.addProperty("favoriteCompanyId",
                Integer.valueOf(companyId));
        request.addProperty("personId", Integer.valueOf(UservaluesModel.getLoginUserValues().getUserId()));
        request.addProperty("conferenceId", Integer.valueOf(UservaluesModel.getLoginUserValues().getFkConferenceId()));
        request.addProperty("action", 2);// 2 removes the company from favorites
        request.addProperty("tagId", 0);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet mode formats the envelope for the .NET asmx service at URL3.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL3);
        androidHttpTransport.call(SOAP_ACTION3, envelope);
        // The reply is read by property name from the raw body through the safe getter, so a
        // missing property does not throw here.
        SoapObject sb = (SoapObject) envelope.bodyIn;
        strRes = sb.getPrimitivePropertySafelyAsString("ManageCompanyFavoriteResult");

    }

    protected void onPostExecute(Void result) {
        dlg.dismiss();
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            // If every attempt failed, strRes is null and this call throws, so the catch below
            // shows the error toast instead of the alert.
            alertDialogBuilder.setMessage(strRes.toString());
            alertDialogBuilder.setNeutralButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {


                            dialog.dismiss();
                            // The only success test is the word "removed" in the server message;
                            // any other reply just closes the alert.
                            if (strRes.toString().contains("removed")) {
                                // Clears the shared profile flag. A caller from the profile screen
                                // also finishes and restarts that screen so it is rebuilt.
                                CompnayProfile.removePros = false;
                                if (cmgfrm.equals("companyProfile")) {
                                    context.finish();
                                    context.startActivity(new Intent(
                                            context, CompnayProfile.class));
                                }
                            }



                        }

                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

        } catch (Exception e) {
            Toast toast = Toast.makeText(context,
                    "Error in retrieving ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();

        }
    }

}
