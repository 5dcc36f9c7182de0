/*
 * Fetches one meeting's details and its invitations from a SOAP service for the logged-in user,
 * and returns both to the listener as a single MeetingBO. doInBackground calls
 * callMobile_GetMeetingDetailsById up to four times while SocketExceptions occur, resetting
 * timeOut before each try. That method sends the request and walks the response rows into
 * meetingBO and the invitations list. onPostExecute, on the UI thread, dismisses the progress
 * dialog. It then shows the slow-network toast or delivers meetingBO, depending on timeOut.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.bo.MeetingBO;
import com.alrira.bo.MeetingInvitationBO;
import com.alrira.listener.MeetingDetailsAsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.MyDateUtils;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Mobile_GetMeetingDetailsByIdTask extends AsyncTask<Void, Void, Void> {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://m.services.example/MeetingService.asmx?wsdl";
	private static final String METHOD_NAME = "Mobile_GetMeetingDetailsById_v2";

	private Context context;
	private MeetingDetailsAsyncDoneListener listener;
	private String meetingId, meetingCategory;

	private ProgressDialog dlg;
	private MeetingBO meetingBO;
    /**
     * Ends true whenever the last attempt threw, whether by timeout, another network error,
     * missing login values or a parse failure. It decides between the toast and the listener.
     */
    private boolean timeOut = false;

	/**
	 * The same list object is attached to meetingBO, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<MeetingInvitationBO> invitations = new ArrayList<MeetingInvitationBO>();

	public Mobile_GetMeetingDetailsByIdTask(Context context, String meetingId, String meetingCategory, MeetingDetailsAsyncDoneListener listener) {
		this.context = context;
		this.meetingId = meetingId;
		this.meetingCategory = meetingCategory;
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
            // Every try starts with timeOut false, so a success after failed tries still delivers
            // the result.
            timeOut = false;
			callMobile_GetMeetingDetailsById();
		} catch (SocketException e) {
			try {
                timeOut = false;
				callMobile_GetMeetingDetailsById();
			} catch (SocketException e1) {
				try {
                    timeOut = false;
					callMobile_GetMeetingDetailsById();
				} catch (SocketException e2) {
					try {
                        timeOut = false;
						callMobile_GetMeetingDetailsById();
					} catch(SocketTimeoutException ste1){
                        timeOut = true;
                    } catch (Exception e3) {
						timeOut = true;
						e3.printStackTrace();
					}
				} catch(SocketTimeoutException ste1){
                    timeOut = true;
                }

				catch (Exception e2) {
					timeOut = true;
					e2.printStackTrace();
				}

			} catch(SocketTimeoutException ste1){
                timeOut = true;
            } catch (Exception e1) {
				timeOut = true;
				e1.printStackTrace();
			}

		} catch(SocketTimeoutException ste1){
            timeOut = true;
        } catch (Exception e) {
			timeOut = true;
			e.printStackTrace();
		}

		return null;
	}
	
	void callMobile_GetMeetingDetailsById() throws Exception {

		//  The response holds two tables: the meeting details and its invitations.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("meetingId", meetingId);
		request.addProperty("type", meetingCategory);
		// Dereferences the stored login values, so a run without a logged-in user throws here and
		// ends in the slow-network toast.
		request.addProperty("currentUserId", UservaluesModel.getLoginUserValues().getUserId());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		androidHttpTransport.call(SOAP_ACTION, envelope);

		// Both are reset only after the call returns and before parsing, so they hold rows from
		// this response alone.
		invitations.clear();
		meetingBO = new MeetingBO();

		//  Every Soap Call provides an Object as Response.
		SoapObject soapRootObject = (SoapObject) envelope.bodyIn;

		//  CALL GETPROPERTY USING THE WS-METHOD NAME TO TRAVEL THROUGH THE TAGS UNDER THE SOAPOBJECT.
		SoapObject soapSecondObject = (SoapObject) soapRootObject.getProperty(METHOD_NAME + "Result");

		//  GET THE DATASET PROPERTY
		SoapObject dataSetObject = (SoapObject) soapSecondObject.getProperty(1);

		//  GET THE NEWDATASET PROPERTY FROM THE DATASET
		SoapObject newDataSetObject = (SoapObject) dataSetObject.getProperty("NewDataSet");

		//  WITHIN THE NEWDATASET TAG, THERE ARE MULTIPLE CHILDREN WHICH CONSIST OF OUR REQUIRED VALUES
		for (int i = 0; i < newDataSetObject.getPropertyCount(); i++) {

			// Each row is cast to SoapObject. A child of another type throws a ClassCastException,
			// which ends the task with timeOut set.
			SoapObject meetingdetails = (SoapObject) newDataSetObject.getProperty(i);

			//  THE FIRST ATTRIBUTE TELLS WHETHER THE ROW IS A MEETING OR AN INVITATION
			if (meetingdetails.getAttribute(0).toString().contains("Meeting")) {
				// Rows are matched by substring of their first attribute. "Meeting" is tested
				// first, so a value containing both words is read as meeting details, and rows
				// matching neither word are skipped. A second meeting row overwrites these fields
				// on the same meetingBO.
				meetingBO.setBoothNumber(meetingdetails.getPrimitivePropertySafelyAsString("BoothNumberId"));
				meetingBO.setOrganizerCompanyName(meetingdetails.getPrimitivePropertySafelyAsString("CompanyName"));
				meetingBO.setDesc(meetingdetails.getPrimitivePropertySafelyAsString("Description").trim());
				// Boolean.parseBoolean gives true only for the text true in any letter case;
				// anything else gives false.
				meetingBO.setIsgroupmeeting(Boolean.parseBoolean(meetingdetails.getPrimitivePropertySafelyAsString("IsGroupMeeting")));
				meetingBO.setLocation(meetingdetails.getPrimitivePropertySafelyAsString("Location"));
				meetingBO.setCategory(meetingdetails.getPrimitivePropertySafelyAsString("MeetingCategory"));

				String meetingDate = meetingdetails.getPrimitivePropertySafelyAsString("MeetingDate");
				meetingBO.setDate(meetingDate);
				meetingBO.setMeetingId(meetingdetails.getPrimitivePropertySafelyAsString("MeetingId"));
				meetingBO.setMeetingInvitationId_detail(meetingdetails.getPrimitivePropertySafelyAsString("MeetingInvitationId"));
				meetingBO.setOrganizerId(meetingdetails.getPrimitivePropertySafelyAsString("OrganizerId"));
				meetingBO.setOrganizerName(meetingdetails.getPrimitivePropertySafelyAsString("OrganizerName"));
				meetingBO.setParticipantId_detail(meetingdetails.getPrimitivePropertySafelyAsString("ParticipantId"));
				meetingBO.setParticipants_detail(meetingdetails.getPrimitivePropertySafelyAsString("Participants"));
				meetingBO.setPrefferdMeetingPoint(meetingdetails.getPrimitivePropertySafelyAsString("PreferredMeetingPoint"));
				meetingBO.setSlot(meetingdetails.getPrimitivePropertySafelyAsString("SlotTime"));
				// Splits the slot across three lines for the list view: "10:00 - 10:30" becomes
				// "10:00", "-", "10:30". Only the exact " - " separator with spaces is replaced.
				meetingBO.setListTimeSlot(meetingdetails.getPrimitivePropertySafelyAsString("SlotTime").trim().replace(" - ", "\n-\n"));
				meetingBO.setSubject(meetingdetails.getPrimitivePropertySafelyAsString("Subject").trim());
				meetingBO.setStatus(meetingdetails.getPrimitivePropertySafelyAsString("Status").trim());

				meetingBO.setMeetingNoteId(meetingdetails.getPrimitivePropertySafelyAsString("MeetingNoteId"));
				// When the date has a time part, only the text before 'T' is kept. The result is
				// then passed to changeDateFormatWithDay as a yyyy-MM-dd date.
				meetingBO.setConvertedDate(
						MyDateUtils.changeDateFormatWithDay((meetingDate.contains("T")) ? meetingDate.substring(0, meetingDate.indexOf('T')) : meetingDate, "yyyy-MM-dd"));
				meetingBO.setParticipantsCount(meetingdetails.getPrimitivePropertySafelyAsString("ParticipantsCount"));
				meetingBO.setCommentsCount(meetingdetails.getPrimitivePropertySafelyAsString("CommentsCount"));
			} else if (meetingdetails.getAttribute(0).toString().contains("Invitation")) {
				MeetingInvitationBO bo = new MeetingInvitationBO();
				bo.setmInvitationId(meetingdetails.getPrimitivePropertySafelyAsString("InvitationId"));
				bo.setParticipantId(meetingdetails.getPrimitivePropertySafelyAsString("ParticipantId"));
				bo.setPhotoGuid(meetingdetails.getPrimitivePropertySafelyAsString("PhotoGuid"));
				bo.setStatus(meetingdetails.getPrimitivePropertySafelyAsString("ParticipantStatus"));
				bo.setParticipantName(meetingdetails.getPrimitivePropertySafelyAsString("ParticipantName"));
				bo.setCompanyName(meetingdetails.getPrimitivePropertySafelyAsString("CompanyName"));
				bo.setEmail(meetingdetails.getPrimitivePropertySafelyAsString("Email"));

				invitations.add(bo);
			}
		}

		// Attached after all rows are read, so meetingBO carries every invitation row in response
		// order.
		meetingBO.setInvitationsList(invitations);
	}

	@Override
	protected void onPostExecute(Void result) {    //  ALWAYS CALLED ON THE UI THREAD
		super.onPostExecute(result);
		
		try {
            // The dialog is dismissed only if it is still showing. A dismiss failure is printed
            // and does not stop the result from being handled.
            if (dlg != null && dlg.isShowing()){
                try {
                    dlg.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (timeOut){
                // Shown for every failed run, not only timeouts, because timeOut is set by any
                // final exception. The listener is not called in that case.
                Utils.showToast(context, R.string.networkSlowMessage);
            } else {
                listener.onComplete(meetingBO);
            }
		} catch (Exception e) {
			// Exceptions thrown by the listener are printed and not rethrown.
			e.printStackTrace();
		}
	}
}
