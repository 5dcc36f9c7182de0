/*
 * Removes this device's push token through a SOAP service in the background, with no dialog and no
 * result handling. Afterwards it starts an UpdateTokenStatusTask with status "online" for the same
 * token and person.
 */
package com.alrira.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alrira.model.UservaluesModel;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String personId;
	private String tokenId;
	private final String METHOD_NAME1 = "DeleteToken";
	private final String SOAP_ACTION1 = "http://tempuri.org/DeleteToken";
	private final String NAMESPACE = "http://tempuri.org/";
	private final String URL = "http://m.services.event-app.example/PushAlertService.asmx?wsdl";

	public DeleteTokenTask(Context context,String personId,String tokenId) {
		this.context=context;
		this.personId=personId;
		this.tokenId=tokenId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
			request.addProperty("tokenId",tokenId);
			// The device type is always sent as "android"; tokenId and personId are sent as given.
			request.addProperty("deviceType","android");
			request.addProperty("personId",personId);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transportSE = new HttpTransportSE(URL);
			transportSE.call(SOAP_ACTION1, envelope);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The follow-up task is skipped when no login values are stored, because its conference id
		// comes from them.
		if(UservaluesModel.getLoginUserValues()!=null){
			new UpdateTokenStatusTask(context, tokenId, "online", personId, UservaluesModel.getLoginUserValues().getFkConferenceId()).execute();
		}
	}
}
