/*
 * Sends a company id, with the logged-in user and conference, to a SOAP favorite-management method
 * using a fixed action of 2 and a tag of 0. A non-cancelable progress dialog shows meanwhile.
 * doInBackground makes up to four attempts, retrying only on SocketException, and
 * serviceCallForRemoveFav stores the result text in returnStr. onPostExecute dismisses the dialog
 * and passes returnStr to the listener, which receives null if every attempt failed.
 */
package com.alrira.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alrira.CustomFont;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RemoveCompanyProspectsTask extends android.os.AsyncTask<Void, Void, Void> {

    /**
     * Used to build the progress dialog in onPreExecute.
     */
    private Activity context;
    private AsyncDoneListener listener;
    private ProgressDialog dlg;
    /**
     * returnStr is written on the background thread and read in onPostExecute. It stays null when
     * no attempt succeeds.
     */
    private String companyId, returnStr;

    // SOAP Variables
    private final String NAMESPACE3 = "http://tempuri.org/";
    private final String URL3 = "http://m.services.example/Companyservice.asmx?wsdl";
    private final String SOAP_ACTION3 = "http://tempuri.org/ManageCompanyFavorite";
    private final String METHOD_NAME3 = "ManageCompanyFavorite";


    public RemoveCompanyProspectsTask(Activity context, String companyid, final AsyncDoneListener listener) {
        this.context = context;
        this.companyId = companyid;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dlg = new ProgressDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Please wait....");
        dlg.show();

        new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            serviceCallForRemoveFav();
        } catch (SocketException e) {
            try {
                serviceCallForRemoveFav();
            } catch (SocketException e1) {
                try {
                    serviceCallForRemoveFav();
                } catch (SocketException e2) {
                    try {
                        serviceCallForRemoveFav();
                    } catch (Exception e3) {
                        e3.printStackTrace();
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

    void serviceCallForRemoveFav() throws Exception {
        SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);

        // API : [ManageCompanyFavorite(favoriteCompanyId, personId,conferenceId,action,tagId)]

        request.addProperty("favoriteCompanyId", companyId);
        // Requires stored login values. Without them this throws, no request is sent, the outer
        // catch prints the exception, and the listener gets null.
        request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
        request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
        // The action and tag are the same fixed values on every call from this task. Only the
        // company, person and conference vary.
        request.addProperty("action", 2);
        request.addProperty("tagId",0);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL3);

        androidHttpTransport.call(SOAP_ACTION3, envelope);

        SoapObject soap = (SoapObject) envelope.bodyIn;
        // Reads the result element by name from the response body, instead of using getResponse as
        // the other tasks do.
        returnStr = soap.getPrimitivePropertySafelyAsString("ManageCompanyFavoriteResult");
    }

    @Override
    protected void onPostExecute(Void result) {
        dlg.dismiss();
        try {
            // Listener exceptions are printed, not rethrown. The dialog has already been dismissed
            // before the callback.
            listener.onComplete(returnStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
