/*
 * Deletes a video by id through a SOAP service while a non-cancelable progress dialog blocks the
 * screen. doInBackground calls deleteVideo, which stores the reply text in strRes. onPostExecute
 * then dismisses the dialog and hands that text to the listener without inspecting it.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.utils.Utils;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DeleteVideoByIdTask extends AsyncTask<Void, Void, Void> {
  private static final String URL = "http://m.services.event-app.example/VideoService.asmx?wsdl";
  Context context;
  ProgressDialog dlg;
  AsyncDoneListener listener;
  /**
   * Reply text of the last successful call; null when every attempt failed.
   */
  String strRes;
  private static final String METHOD_NAME = "DeleteVideoById";
  String videoId;

    public DeleteVideoByIdTask(Context context,String videoId,AsyncDoneListener listener) {
        this.context = context;
        this.videoId=videoId;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute() {
        dlg = new ProgressDialog(context);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();

		CustomFont font=new CustomFont();
        font.overrideFonts(dlg.findViewById(android.R.id.content));
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Retries the call up to three more times on socket errors
        try{
        	// A SocketException leads to another try, up to four calls in total. Any other
        	// exception is printed and stops further attempts.
        	deleteVideo();	
        }catch (SocketException e) {
        	try{	
        		deleteVideo();
        	}catch (SocketException e1) {
				try{	
					deleteVideo();
				}catch (SocketException e2) {
					try{	
						deleteVideo();
					}catch (Exception e3) {
						e3.printStackTrace();
					}
				}	catch (Exception e2) {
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
    
    
  void deleteVideo()throws Exception
    {
        SoapObject	request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // videoId is sent as the string given, with no conversion to a number.
        request.addProperty("videoId",videoId);            
    	SoapSerializationEnvelope	 envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    	envelope.dotNet = true;
    	envelope.setOutputSoapObject(request);
    	HttpTransportSE	transportSE = new HttpTransportSE(URL);
    	transportSE.call("http://tempuri.org/DeleteVideoById", envelope);
    	Object	result = envelope.getResponse();
    	strRes=result.toString();
    }
    @Override
    protected void onPostExecute(Void result) {
    	// The dialog is dismissed before the listener runs, so it closes even when the callback
    	// throws.
    	dlg.dismiss();
    	try {
    		// strRes may be null here after failed calls and is passed on unchanged. Only an
    		// exception thrown in this block, such as one from a null listener, produces the error
    		// toast.
    		listener.onComplete(strRes);	
    	} catch (Exception e) {
    		Utils.showToast(context, "Error while deleting.");
    	}
    }
}
