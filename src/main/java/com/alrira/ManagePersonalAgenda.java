/*
 * Screen for adding or editing one personal agenda entry. Its mode and starting values come from
 * the public static fields, which must be set before launch. On creation it labels the screen from
 * status, fills the edit fields and starts MeetingsAvailableTask. That task fetches the
 * conference's dates over SOAP and loads them into the date spinner, behind a trailing "Select
 * Date" hint. Start and end times come from two time picker dialogs whose listeners write "hh:mm
 * AM/PM" text and, once both are set, run checkStartEndTimes to keep hoursCondition current.
 * Submit validates the form, converts date and times into "yyyy-MM-dd HH:mm:ss.SSS" moments and
 * hands them to ManagePersonalAgendaTask, whose callback reports the result and opens
 * AgendaMySchedules.
 */
package com.alrira;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alrira.asynctask.ManagePersonalAgendaTask;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ManagePersonalAgenda extends BaseActivity {

	/**
	 * Form inputs. startTime and endTime are written by the time picker listeners and read back on
	 * submit.
	 */
	EditText description_edit, location_edit, subject_edit,startTime,endTime;
	Button submit;
	/**
	 * Id of the entry, passed unchanged to ManagePersonalAgendaTask in both modes. Nothing in this
	 * class assigns it, so it must be set before the activity starts.
	 */
	public static String agendaid;

	/**
	 * Launch inputs read in onCreate and onCreateDialog. status is compared with "insert" and
	 * "update" and must be non-null: a null status throws in onCreate, and the outer catch then
	 * skips all remaining setup. starttime and endtime seed the time fields and pickers, so they
	 * must be empty or "hh:mm AM" style text. date is the spinner value preselected in update
	 * mode.
	 */
	public static String date, starttime, endtime, subject, location, description, status;

	/**
	 * SOAP 1.1 call that lists the dates of the logged-in user's conference.
	 */
	static final String SOAP_ACTION = "http://tempuri.org/GetAllConferenceDates";
	static final String METHOD_NAME = "GetAllConferenceDates";
	static final String NAMESPACE = "http://tempuri.org/";
	static final String AgendaService_URL = "http://m.services.agenda-host.example/AgendaService.asmx?wsdl";

	Spinner availabledates;
	/**
	 * Dates returned by the service, in response order. Filled on the background thread in
	 * getAllConferenceDates, read on the UI thread in onPostExecute, and cleared whenever the
	 * screen is left.
	 */
	ArrayList<String> mAvailabledates = new ArrayList<String>();

	/**
	 * Current spinner item, set by onItemSelected. It holds the "Select Date" hint text until a
	 * real date is picked, and every date check below rejects that text. Its text is prefixed to
	 * the times before parsing with "MM/dd/yyyy h:mm a".
	 */
	Object selected_date;
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int START_ID = 0;
	static final int END_ID = 1;
	
	int selectedPosition = 0;
	
	/**
	 * Result of the last start/end comparison in checkStartEndTimes. It starts true, so submit is
	 * allowed until a comparison fails, and it stays false until a later pick puts start before
	 * end.
	 */
	boolean hoursCondition = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport()
					.intializeMenudrawer(this, R.layout.manage_personal_agenda);
			new TrackDetails(this, "Add Personal Agenda");

			TextView jujamaTitle = (TextView)findViewById(R.id.jujamatitle);
			
			if(Utils.getTabDPNameByTitle("Agenda") != null){
				if (status.equals("insert"))
					jujamaTitle.setText("Add Personal " + Utils.getTabDPNameByTitle("Agenda"));
				else
					jujamaTitle.setText("Manage Personal " + Utils.getTabDPNameByTitle("Agenda"));
				
				TextView agendadetails = (TextView)findViewById(R.id.agendadetails);
				agendadetails.setText(Utils.getTabDPNameByTitle("Agenda") + " Details:");
			}else{
				if (status.equals("insert"))
					jujamaTitle.setText("Add Personal Agenda");
				else
					jujamaTitle.setText("Manage Personal Agenda");
				
				TextView agendadetails = (TextView)findViewById(R.id.agendadetails);
				agendadetails.setText("Agenda Details:");
			}
			
			
			// Without a network the spinner never gets an adapter, so selected_date stays null and
			// every time and submit check reports a missing date.
			if(NetworkCheck.CheckNetwork(getApplicationContext()))
				new MeetingsAvailableTask(ManagePersonalAgenda.this).execute();
			else
				Utils.showToast(this, R.string.networkmessage);

			ImageView homeButton=(ImageView)findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard and clears the fetched dates before opening the home
					// screen; this activity is not finished here.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(description_edit.getWindowToken(), 0);
					mAvailabledates.clear();
					Intent i = new Intent(ManagePersonalAgenda.this, HomeScreen.class);
					startActivity(i);
				}
			});


			ImageView backButton=(ImageView)findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			
			startTime = (EditText) findViewById(R.id.starttime);
			endTime = (EditText) findViewById(R.id.endtime);
			startTime.setText(starttime);
			endTime.setText(endtime);
			startTime.setVisibility(View.VISIBLE);
			endTime.setVisibility(View.VISIBLE);
			
			startTime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {	
					// The pickers open only once a real date is chosen, because checkStartEndTimes
					// needs that date to parse the times.
					if(selected_date != null && !selected_date.toString().equalsIgnoreCase("Select Date"))
						showDialog(START_ID);
					else
						Utils.showToast(ManagePersonalAgenda.this, "Please select date");
				}
			});

			endTime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {					
					if(selected_date != null && !selected_date.toString().equalsIgnoreCase("Select Date"))
					showDialog(END_ID);
					else
						Utils.showToast(ManagePersonalAgenda.this, "Please select date");

				}
			});

			location_edit = (EditText) findViewById(R.id.location);
			location_edit.setSingleLine(true);
			location_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			subject_edit = (EditText) findViewById(R.id.subject);
			subject_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			description_edit = (EditText) findViewById(R.id.desc);

			location_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			subject_edit.setInputType(InputType.TYPE_CLASS_TEXT);

			location_edit.setTypeface(StaticData.typeface_regular);
			location_edit.setText(location);
			subject_edit.setText(subject);
			description_edit.setText(description);

			availabledates = (Spinner) findViewById(R.id.date);
			
			availabledates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {							
					// Stores the raw item. The hint is selected only programmatically, and that
					// selection also lands here with the "Select Date" text.
					selected_date = parent.getItemAtPosition(position);										
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(description_edit.getWindowToken(), 0);					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView){
				}
			});


			Button cancelMeeting = (Button) findViewById(R.id.cancel);
			cancelMeeting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAvailabledates.clear();
					finish();
				}
			});

			submit = (Button) findViewById(R.id.add);

			if (status.equals("insert"))
				submit.setText("ADD");
			else if (status.equals("update"))
				submit.setText("UPDATE");

			
			submit.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(description_edit.getWindowToken(), 0);
					
					// Checks run in a fixed order (date, start time, end time, time order,
					// subject) and only the first failure is reported. Location and description
					// may be empty.
					if(selected_date != null && !selected_date.toString().equalsIgnoreCase("Select Date")){
					if(startTime.getText().toString().trim().length() == 0)
						Utils.showToast(ManagePersonalAgenda.this, "Please select the start time.");
					else if(endTime.getText().toString().trim().length() == 0)
					Utils.showToast(ManagePersonalAgenda.this, "Please select the end time.");
					else if(!hoursCondition){
						AlertDialog.Builder builder = new AlertDialog.Builder(ManagePersonalAgenda.this);
						builder.setMessage("Start time must be less than end time.");
						builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						Dialog dialog = builder.show();
						new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
					}else if(subject_edit.getEditableText().toString().trim().length() == 0)
						Utils.showToast(ManagePersonalAgenda.this, "Please enter subject.");
					else{
						// Example: a chosen date with start "02:05 PM" parses with "MM/dd/yyyy
						// h:mm a" and is reformatted as the same day at "14:05:00.000". Date text
						// not in month/day/year form throws ParseException, which is only printed,
						// so nothing is sent.
						String startdate = selected_date +" "+ startTime.getText().toString().trim();
						String enddate = selected_date +" "+ endTime.getText().toString().trim();
							
							SimpleDateFormat sdf = null;
							try {
								sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");

								SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

								java.util.Date date1 = sdf.parse(startdate);

								String startMoment = sdfDestination.format(date1);
								Date date2 = sdf.parse(enddate);
								String endMoment = sdfDestination.format(date2);

								// The raw date text is sent alongside the two converted moments,
								// with agendaid and status passed unchanged.
								if(NetworkCheck.CheckNetwork(getApplicationContext()))
									new ManagePersonalAgendaTask(
											ManagePersonalAgenda.this,
											agendaid,
											selected_date.toString(),
											startMoment,endMoment,
											subject_edit.getText().toString().trim(),
											location_edit.getText().toString().trim(),
											description_edit.getText().toString().trim(),
											status, 
											new AsyncDoneListener() {
												@Override
												public void onComplete(String strRes) {
													// Runs once the task finishes. strRes is shown as
													// is, and only the dialog's OK button closes this
													// screen and opens AgendaMySchedules.
													if(status.equals("insert"))
														new TrackDetails(ManagePersonalAgenda.this, "PersonalAgendaAdded");
													else
														new TrackDetails(ManagePersonalAgenda.this, "PersonalAgendaUpdated");
													AlertDialog.Builder error = new AlertDialog.Builder(ManagePersonalAgenda.this);
													error.setMessage(strRes);
													error.setNeutralButton("OK", new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface arg0, int arg1)
														{
															arg0.dismiss();
															finish();
															Intent intent=new Intent(ManagePersonalAgenda.this,AgendaMySchedules.class);
															startActivity(intent);
														}
													});
													Dialog dialog = error.show();
													new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
												}
											}).execute();
								else
									Utils.showToast(ManagePersonalAgenda.this, R.string.networkmessage);

							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						}else
							Utils.showToast(ManagePersonalAgenda.this, "Please select the date.");
						}
				}
			);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses both times against selected_date and writes both fields only when start is strictly
	 * before end, so equal times count as invalid. Example: start "09:30 AM" with end "09:00 AM"
	 * sets hoursCondition false, shows the alert and leaves both fields as they were, dropping the
	 * rejected pick. A parse error is only printed and leaves hoursCondition and the fields
	 * unchanged.
	 */
	void checkStartEndTimes(String stTime,String enTime){
		
		try{
			SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");

			String startDateTime = selected_date +" "+ stTime;
			String endDateTime = selected_date +" "+ enTime;
					
				Date sDate = timeFormat.parse(startDateTime);
				Date eDate = timeFormat.parse(endDateTime);
				
				if(sDate.before(eDate)){
					hoursCondition = true;
					startTime.setText(stTime);
					endTime.setText(enTime);
				}else{
					hoursCondition = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(ManagePersonalAgenda.this);
					builder.setMessage("Start time must be less than end time.");
					builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
					builder.show();
				}		
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds each picker from the static starttime or endtime, not from the current field
		// text. With showDialog, Android creates a dialog for an id once and reuses it on later
		// calls, so reopening keeps the picker's own last state.
		TimePickerDialog dialog = null;

		switch (id) {	
		
		case START_ID:			
			int starthours = 0;
			int startminutes = 0;
			// converts the stored "hh:mm AM/PM" text to 24-hour values for the picker
			if(starttime.trim().length() > 0){			
				// Example: "02:30 PM" splits into "02" and "30 PM". The hour is below 12 and the
				// last two characters are "PM", so hours become 14 and minutes take the first two
				// characters, 30. "12:15 PM" falls to the else branch, where 12 % 12 + 12 gives
				// 12; "12:15 AM" gives 0. An empty value leaves the picker at 0:00.
				if((Integer.parseInt(starttime.trim().toString().split(":")[0]) < 12) && ((starttime.trim().toString().split(":")[1].trim().substring(starttime.trim().toString().split(":")[1].length() - 2, starttime.trim().toString().split(":")[1].length()).equals("PM")))){
					starthours = Integer.parseInt(starttime.trim().toString().split(":")[0]) + 12;
					startminutes = Integer.parseInt(starttime.trim().toString().split(":")[1].trim().substring(0,2));
				}else{
					starthours = Integer.parseInt(starttime.trim().toString().split(":")[0]) % 12 + (starttime.trim().endsWith("PM") ? 12 : 0);
					startminutes = Integer.parseInt(starttime.trim().toString().split(":")[1].trim().substring(0,2));
				}			
		}
			// false selects the 12-hour picker, matching the AM/PM text the listeners write back.
			dialog = new TimePickerDialog(ManagePersonalAgenda.this, mStartTimeSetListener, starthours, startminutes, false); 					    			         
		
			break;
		case END_ID:
			int endhours = 0;
			int endminutes = 0;
			// Same conversion as the start case, applied to endtime.
			if(endtime.trim().length() > 0){			
			if((Integer.parseInt(endtime.trim().toString().split(":")[0]) < 12) && ((endtime.trim().toString().split(":")[1].trim().substring(endtime.trim().toString().split(":")[1].length() - 2, endtime.trim().toString().split(":")[1].length()).equals("PM")))){
					endhours = Integer.parseInt(endtime.trim().toString().split(":")[0]) + 12;			
					endminutes = Integer.parseInt(endtime.trim().toString().split(":")[1].trim().substring(0,2));
			}else{
					endhours = Integer.parseInt(endtime.trim().toString().split(":")[0]) % 12 + (endtime.trim().endsWith("PM") ? 12 : 0);				
					endminutes = Integer.parseInt(endtime.trim().toString().split(":")[1].trim().substring(0,2));
			}
			}
			dialog = new TimePickerDialog(ManagePersonalAgenda.this, mEndTimeSetListener, endhours, endminutes, false); 
			
			break;
	}		
		
		return dialog;
	}
	
    /**
     * Formats the picked 24-hour time as "hh:mm AM/PM": 14:05 becomes "02:05 PM", 12:00 stays
     * "12:00 PM" and 9:30 becomes "09:30 AM". When an end time exists the pair goes through
     * checkStartEndTimes, which may reject it; otherwise the start is written directly without
     * comparison.
     */
    private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
	        
    	public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
	        try {
	        	
	        	String selTime;
	        if (hourOfDay >= 12) {
	            if(hourOfDay == 12) 
	         	selTime = twoDigits(hourOfDay)+":"+twoDigits(minute) + " PM";
	            else
	            selTime = twoDigits(hourOfDay - 12)+":"+twoDigits(minute)  + " PM";	            
	        } else {
	        selTime = twoDigits(hourOfDay)+":"+twoDigits(minute)  + " AM";
	        }
	        
	        if(endTime.getText().toString().trim().length() > 0)
	        	checkStartEndTimes(selTime, endTime.getText().toString().trim());
	        else	        
	        	startTime.setText(selTime);
	        
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    };
    
    /**
     * Mirror of the start listener: an end pick is checked against the current start text when one
     * exists, and is written directly otherwise.
     */
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        
    	
    
    	public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
	        try {
	        	
	        	String selTime;	        	
	        if (hourOfDay >= 12) {
	            if(hourOfDay == 12) 
	         	selTime = twoDigits(hourOfDay)+":"+twoDigits(minute) + " PM";
	            else
	            selTime = twoDigits(hourOfDay - 12)+":"+twoDigits(minute)  + " PM";	            
	        } else {
	        selTime = twoDigits(hourOfDay)+":"+twoDigits(minute)  + " AM";
	        }
	        	        
	        if(startTime.getText().toString().trim().length() > 0)
	        	checkStartEndTimes(startTime.getText().toString().trim(), selTime);
	        else
	        	endTime.setText(selTime);
	        
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    };
   
    
	/**
	 * Left-pads single-character values with one zero: 5 gives "05", 12 stays "12".
	 */
	protected String twoDigits(int number) {		
		return String.valueOf(number).length() == 1?"0"+String.valueOf(number):String.valueOf(number); 
	}
	
	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(description_edit.getWindowToken(), 0);
		mAvailabledates.clear();
		finish();
	}	
	

	/**
	 * Loads the conference dates off the UI thread behind a progress dialog that can't be
	 * dismissed by the user, then builds the date spinner in onPostExecute. failed records whether
	 * the fetch gave up.
	 */
	public class MeetingsAvailableTask extends AsyncTask<Void, Void, Void> {
		
		Bitmap userImage;		
		ProgressDialog dlg;
		private Context ctx;
		int propertycount = 0;
		boolean failed = false;

		public MeetingsAvailableTask(Context context) {
			ctx = context;
			
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(ctx);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Up to four attempts. Each SocketException retries the call at once with no wait. Any
			// other exception, or an error on the fourth attempt, stops with failed set.
			try{
				getAllConferenceDates();								
			}catch(SocketException se){
				try{
					getAllConferenceDates();								
				}catch(SocketException se1){
					try{
						getAllConferenceDates();
					}catch(SocketException se2){
						try{
							getAllConferenceDates();
						}catch(Exception e1){
							e1.printStackTrace();
							failed = true;
						}
					}catch(Exception e){
						e.printStackTrace();
						failed = true;
					}
				}catch(Exception e){
					e.printStackTrace();
					failed = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				failed = true;
			}
			return null;
		}
			
		void getAllConferenceDates() throws Exception{
			// Sends the logged-in user's conference id. envelope.dotNet makes ksoap2 serialize the
			// parameter in the form an ASP.NET service expects.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("conferenceId",UservaluesModel.getLoginUserValues().getFkConferenceId());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(AgendaService_URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;

			mAvailabledates.clear();
			SoapObject datesResult = (SoapObject) response.getProperty("GetAllConferenceDatesResult");

			// The result is walked as a DataSet diffgram: GetAllConferenceDatesResult, then its
			// second child, then NewDataSet, whose children are one row each with a Date column.
			SoapObject diffgram = (SoapObject) datesResult.getProperty(1);

			SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

			propertycount = newDataSet.getPropertyCount();

			// Each row adds its Date text in response order. These strings are later matched
			// exactly against the server date prefix and the static date.
			for (int i = 0; i < newDataSet.getPropertyCount(); i++) {
				SoapObject dateRow = (SoapObject) newDataSet.getProperty(i);
				String conferenceDate = dateRow.getPrimitivePropertySafelyAsString("Date");

				mAvailabledates.add(conferenceDate);
			}
		}

		protected void onPostExecute(final Void unused) {
			dlg.dismiss();
			try {
				// The adapter holds the dates followed by the hint, and getCount reports one less
				// so the hint never appears in the dropdown. Example: three dates give four items
				// and a count of 3. Position 3, the hint, is then selected initially and drawn in
				// the hint color by getView.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ManagePersonalAgenda.this,
						android.R.layout.simple_spinner_dropdown_item) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						((TextView) v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
						((TextView) v.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.black));
						if (position == getCount()) {
							((TextView) v.findViewById(android.R.id.text1)).setText("");
							((TextView) v.findViewById(android.R.id.text1)).setHintTextColor(getResources().getColor(R.color.hint_text_color));
							((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); // "Hint to be displayed"
							
						}
						new CustomFont().overrideFonts((TextView)v);
						return v;
				}

					@Override
					public int getCount() {
					      return super.getCount()-1; // you dont display last item. It is used as hint.
					}
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent) {
						View v = super.getDropDownView(position, convertView, parent);

						((TextView) v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
						((TextView) v.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.black));
						new CustomFont().overrideFonts((TextView)v);
						
						return v;
					
						}
				};
				
				adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

				for (int i = 0; i < mAvailabledates.size(); i++) {
					adapter.add(mAvailabledates.get(i));
				}
				
				adapter.add("Select Date"); //This is the text that will be displayed as hint.
				
				availabledates.setAdapter(adapter);
				availabledates.setSelection(adapter.getCount()); //set the hint the default selection so it appears on launch.
				
				// For insert, the first ten characters of the server time are looked up in the
				// list, so a server value starting with a listed date preselects that date. For
				// update the static date is preselected. Otherwise the hint stays selected.
				if (mAvailabledates.size() > 0) {
					
					String current_date = UservaluesModel.getLoginUserValues().getServerDateTime().trim();
					if (status.equals("insert") && mAvailabledates.contains(current_date.substring(0, 10))) {
						availabledates.setSelection(mAvailabledates.indexOf(current_date.substring(0, 10)));
					} else if (status.equals("update") && mAvailabledates.contains(date)) {
						availabledates.setSelection(mAvailabledates.indexOf(date));
					}
				} else {
					// An empty list, whether from an error or an empty result, closes the screen,
					// since no entry can be saved without a date.
					Utils.showToast(ManagePersonalAgenda.this, failed ? "Error in retrieving." : "No dates found");
					finish();
				}

				} catch (Exception e) {
				// An exception while building the spinner only shows a toast and leaves the screen
				// open.
				e.printStackTrace();
				Utils.showToast(ManagePersonalAgenda.this, "Error in retrieving.");
				} 
			}
		}
	}
