/*
 * Loads one abstract and a list of sessions from a SOAP agenda service and opens the
 * AbstractDetails screen with them. doInBackground runs serviceCall with retries, and serviceCall
 * walks the returned data set to fill detailBo. onPostExecute puts detailBo, amCount and a flag
 * derived from AgendaDetails.cmgfrm into static fields of AbstractDetails and then starts it. Any
 * failure is reported as a slow network, not as missing data.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.AbstractDetails;
import com.alrira.AgendaDetails;
import com.alrira.CustomFont;
import com.alrira.bo.AbstractDetail_BO;
import com.alrira.bo.Abstract_BO;
import com.alrira.bo.Agenda_BO;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAbstractDetailsByIdTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private ProgressDialog dlg;
	private String abstractId;
	private boolean timeOut = false;
	/**
	 * Created up front, so AbstractDetails always receives an object, even when the reply holds no
	 * rows and no setter runs.
	 */
	private AbstractDetail_BO detailBo = new AbstractDetail_BO();
	private final String URL = "http://m.services.event-app.example/Agendaservice.asmx?wsdl";
	private final String METHOD_NAME = "GetAbstractDetailsById_V2";
	/**
	 * Passed on to AbstractDetails. A value of 1 also makes onPostExecute start the screen with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private int amCount;

	public GetAbstractDetailsByIdTask(Context context, String id,int amCount) {
		super();
		this.context = context;
		abstractId=id;
		this.amCount=amCount;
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
			// Every exception sets timeOut here, not only a timeout, so the success branch of
			// onPostExecute runs only after a call returned normally. A SocketException tries
			// again, up to four calls. A SocketTimeoutException is not a SocketException and ends
			// the attempts.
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
						serviceCall();
					} catch (SocketTimeoutException e3) {
						timeOut = true;
					} catch (Exception e3) {
						timeOut = true;
						e3.printStackTrace();
					}
				} catch (SocketTimeoutException e2) {
					timeOut = true;
				} catch (Exception e2) {
					timeOut = true;
					e2.printStackTrace();
				}
			} catch (SocketTimeoutException e1) {
				timeOut = true;
			} catch (Exception e1) {
				timeOut = true;
				e1.printStackTrace();
			}
		} catch (SocketTimeoutException e) {
			timeOut = true;
		} catch (Exception e) {
			timeOut = true;
			e.printStackTrace();
		}
		return null;
	}

	void serviceCall() throws Exception {

		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("id",abstractId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(URL);
		transportSE.call("http://tempuri.org/GetAbstractDetailsById_V2", envelope);
		SoapObject response = (SoapObject) envelope.bodyIn;
		ArrayList<Agenda_BO> sessions=new ArrayList<Agenda_BO>();
		Abstract_BO abstract_BO=null;
		
		SoapObject returnObj=(SoapObject) response.getProperty("GetAbstractDetailsById_V2Result");
		// If the result has one child or fewer, or its second child is empty, parsing is skipped
		// and detailBo is left untouched.
		if(returnObj.getPropertyCount()>1){
			// The second child holds the data; its first child is the table whose rows are read
			// below.
			SoapObject diffgram=(SoapObject) returnObj.getProperty(1);
			if(diffgram.getPropertyCount()>0){
				returnObj=(SoapObject) diffgram.getProperty(0);
				int propertycount=returnObj.getPropertyCount();
				for(int i=0;i<propertycount;i++){
					SoapObject details=(SoapObject) returnObj.getProperty(i);
					// Each row's kind comes from its first attribute. A value containing
					// "AbstractDetails" fills the abstract, one containing "Sessions" adds a
					// session, and other rows are skipped. Because AbstractDetails is checked
					// first, an attribute containing both names counts as the abstract. If there
					// are several abstract rows, the last one read wins.
					if(details.getAttributeAsString(0).contains("AbstractDetails")){
						abstract_BO=new Abstract_BO();
						abstract_BO.setAbstractType(details.getPrimitivePropertySafelyAsString("AbstractType"));
						// Title, author and keywords pass through Utils.convertHTMLTEXT and
						// toString. The other fields, including the abstract body, are stored as
						// raw strings.
						abstract_BO.setTitle(Utils.convertHTMLTEXT(details.getPrimitivePropertySafelyAsString("Title")).toString());
						abstract_BO.setAuthor(Utils.convertHTMLTEXT(details.getPrimitivePropertySafelyAsString("Author")).toString());
						abstract_BO.setAbstractNumber(details.getPrimitivePropertySafelyAsString("AbstractNumber"));
						abstract_BO.setPresentationNumber(details.getPrimitivePropertySafelyAsString("PresentationNumber"));
						abstract_BO.setPosterBoardNumber(details.getPrimitivePropertySafelyAsString("PosterBoardNumber"));
						abstract_BO.setKeywords(Utils.convertHTMLTEXT(details.getPrimitivePropertySafelyAsString("Keywords")).toString());
						abstract_BO.setAbstractText(details.getPrimitivePropertySafelyAsString("Abstract"));
						abstract_BO.setCreationMoment(details.getPrimitivePropertySafelyAsString("CreatedDate"));
						abstract_BO.setStartTime(details.getPrimitivePropertySafelyAsString("AbsStartTime"));
						abstract_BO.setEndTime(details.getPrimitivePropertySafelyAsString("AbsEndTime"));
						abstract_BO.setCompany(details.getPrimitivePropertySafelyAsString("Company"));
					}else if(details.getAttributeAsString(0).contains("Sessions")){
						Agenda_BO agenda_BO=new Agenda_BO();
						agenda_BO.setTitle(details.getPrimitivePropertySafelyAsString("SessionDisplayTitle"));
						agenda_BO.setPkNewsAndEventsId(details.getPrimitivePropertySafelyAsString("Id"));
						agenda_BO.setDate(details.getPrimitivePropertySafelyAsString("SessionDate"));
						agenda_BO.setStartTime(details.getPrimitivePropertySafelyAsString("StartTime"));
						agenda_BO.setEndTime(details.getPrimitivePropertySafelyAsString("EndTime"));
						agenda_BO.setLocation(details.getPrimitivePropertySafelyAsString("Location"));
						sessions.add(agenda_BO);
					}
				}
				// These are set after the loop, so abstract_BO is null when no abstract row was
				// seen, and sessions may be empty.
				detailBo.setAbstract_bo(abstract_BO);
				detailBo.setSessions(sessions);
			}
		}
		
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		dlg.dismiss();
		if (timeOut) {
			Utils.showToast(context, R.string.networkSlowMessage);
		} else {
			// cmgfrm is read from a static field, and the comparison ignores case; for example,
			// "AbstractDetails" also sets the flag to true.
			if (AgendaDetails.cmgfrm.equalsIgnoreCase("abstractdetails")) {
				AbstractDetails.isFromAgendaDetails = true;
			} else {
				AbstractDetails.isFromAgendaDetails = false;
			}

			// These static fields must be set before startActivity, because the Intent carries no
			// extras.
			AbstractDetails.abstractDetailBO= detailBo;
			AbstractDetails.amCount=amCount;
			// When amCount is 1, FLAG_ACTIVITY_CLEAR_TOP is added: if AbstractDetails is already
			// in the task, the activities above it are closed. Any other value starts the screen
			// normally.
			if (amCount == 1)
				context.startActivity(new Intent(context, AbstractDetails.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			else
				context.startActivity(new Intent(context, AbstractDetails.class));
		}
	}
}
