/*
 * Deletes a note through a SOAP web service in the background while a blocking progress dialog is
 * shown, then reports the server's reply. onPreExecute shows the dialog. doInBackground runs
 * serviceCallForDeleteNotes with retries and stores the reply text in strRes. onPostExecute runs
 * on the UI thread, dismisses the dialog, shows the reply as a toast and passes it to the
 * listener.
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

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DeleteNotesTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog dlg;
	private AsyncDoneListener listener;
	private Context context;
	private String noteid;
	private String type;
	/**
	 * Reply text from the service; stays null if no call succeeds.
	 */
	private String strRes;
	
	private static final String URL2 = "http://m.services.event-app.example/NotesService.asmx?wsdl";
	private static final String NAMESPACE2 = "http://tempuri.org/"; 
	private static final String METHOD_NAME2 = "DeleteNotes";
	private static final String SOAP_ACTION2 = "http://tempuri.org/DeleteNotes";
	
	public DeleteNotesTask(Context context,String noteid,String type,AsyncDoneListener listener){
		this.context=context;
		this.noteid=noteid;
		this.type=type;
		this.listener=listener;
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
		// Retries the call up to three more times on socket errors
		try {
			// Only a SocketException leads to another attempt, so there are at most four calls.
			// Any other exception, including a NumberFormatException from a non-numeric noteid, is
			// printed and ends the attempts.
			serviceCallForDeleteNotes();
		} catch (SocketException e) {
			try {
				serviceCallForDeleteNotes();
			} catch (SocketException e1) {
				try {
					serviceCallForDeleteNotes();
				} catch (SocketException e2) {
					 try {
						 serviceCallForDeleteNotes();
					 }catch (Exception e3) {
							e3.printStackTrace();
						}
				}catch (Exception e2) {
					e2.printStackTrace();
				}
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
 void	serviceCallForDeleteNotes()throws Exception
    {
    	SoapObject	request = new SoapObject(NAMESPACE2, METHOD_NAME2);
    	// noteid must hold an integer string; Integer.valueOf throws otherwise, before any network
    	// work starts.
    	request.addProperty("noteId", Integer.valueOf(noteid));
    	request.addProperty("type",type);
    	// Needs a logged-in user, because the result of getLoginUserValues() is dereferenced
    	// directly.
    	request.addProperty("conferenceId",UservaluesModel.getLoginUserValues().getFkConferenceId());
    	
    	SoapSerializationEnvelope	 envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    	envelope.dotNet = true;
    	envelope.setOutputSoapObject(request);
    	HttpTransportSE	transportSE = new HttpTransportSE(URL2);
    	transportSE.call(SOAP_ACTION2, envelope);
    	Object	result = envelope.getResponse();
    	strRes=result.toString();
    }
 
	@Override
	protected void onPostExecute(Void result) {
		try{
			super.onPostExecute(result);
			dlg.dismiss();
			// If every attempt failed, strRes is null, so this toString throws. The catch then
			// shows the slow-network toast, and the listener is not called.
			Utils.showToast(context, strRes.toString());
			if(listener!=null){
				listener.onComplete(strRes);	
			}
			
		}catch (Exception e){
			Utils.showToast(context, R.string.networkSlowMessage);
			e.printStackTrace();
		}
	}
}
