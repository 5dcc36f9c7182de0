/*
 * Activity that shows a dialog either to remove the reminders of a meeting's device-calendar event
 * or to pick a lead time and add one, using meeting details placed in the public static fields
 * before launch. onCreate resolves calendarId from the local database and the device calendar, and
 * isReminderAdded then picks which dialog appears. Picking a lead time attaches a reminder to the
 * known event, or first creates the event from mDate and mTime and records its id in the database.
 * The picker's cancel, its list choices and both remove buttons end in goBacktoPrevScreen, which
 * sets the result and finishes.
 */
package com.alrira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.asynctask.InsertTrackViewerTask;
import com.alrira.db.DatabaseHandler;
import com.alrira.dialog.MyDialog;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.CalendarUtils;
import com.alrira.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import alrira.com.seea.R;

public class AddOrRemoveReminder extends BaseActivityForNoMenu {

	/**
	 * Lead-time labels. A list position indexes this list in both the adapter and the click
	 * handler, and the label text itself is what CalendarUtils.addReminder receives.
	 */
	private ArrayList<String> mReminders = new ArrayList<String>();
	/**
	 * Static inputs that the launching screen must set first. comingFrom must not be null, because
	 * goBacktoPrevScreen calls equalsIgnoreCase on it.
	 */
	public static String mSubject, mLocation, mTime, mDate, mDesc, comingFrom,
			mId, type;
	DatabaseHandler dbHandler;
	/**
	 * Static, so it keeps its value from earlier launches; onCreate sets it only in some branches.
	 */
	static boolean isReminderAdded = false;
	/**
	 * Device calendar event id as text; blank or "0" means no known event. A value left from an
	 * earlier run skips the database lookup in onCreate.
	 */
	public static String calendarId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadRemindersdata();
		dbHandler = new DatabaseHandler(getApplicationContext(), null);

		if (calendarId.trim().equals("") || calendarId.equals("0")) {
			calendarId = dbHandler.getCalendarIdByEventId(mId, "Meeting",
					UservaluesModel.getLoginUserValues().getFkConferenceId(),
					"");

			// A stored id may point to an event deleted from the device calendar. In that case the
			// id is cleared so the picker builds a new event.
			if (!calendarId.trim().equals("") && !calendarId.trim().equals("0")) {
				boolean isExist = CalendarUtils
						.getAllEventIdsFromCalendar(getContentResolver())
						.contains(calendarId);

				if (isExist) {
					// Set true only when the event has at least one reminder. An existing event
					// with none leaves the flag unchanged.
					if (CalendarUtils
							.getCalendarEventReminders(getContentResolver(),
									calendarId).size() > 0)
						isReminderAdded = true;
				} else {
					calendarId = "";
					isReminderAdded = false;
				}
			}
			showAlerttForReminderAddorRemove();
		} else
			showAlerttForReminderAddorRemove();

	}

	void loadRemindersdata() {
		mReminders.add("5 minutes before");
		mReminders.add("10 minutes before");
		mReminders.add("15 minutes before");
		mReminders.add("30 minutes before");
		mReminders.add("45 minutes before");
		mReminders.add("1 hour before");
		mReminders.add("2 hours before");
	}

	void showAlerttForReminderAddorRemove() {
		// True asks whether to remove the reminders; false shows the lead-time picker.
		if (isReminderAdded) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want remove the Reminder from device calendar?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							int rows = CalendarUtils
									.deleteAllReminderOfEvent(
											getContentResolver(), calendarId);
							// Zero deleted rows counts as failure and returns RESULT_CANCELED.
							if (rows > 0) {
								isReminderAdded = false;
								Utils.showToast(AddOrRemoveReminder.this,
										"Reminder deleted successfully.");
								goBacktoPrevScreen(true);
							} else {
								Utils.showToast(AddOrRemoveReminder.this,
										"There might be some problem in deleting the reminder.");
								goBacktoPrevScreen(false);
							}
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							goBacktoPrevScreen(false);

						}
					});
			Dialog dialog = builder.show();

			// Fonts are overridden after show(), once the dialog's content views exist.
			CustomFont font=new CustomFont();
		font.overrideFonts(dialog.findViewById(android.R.id.content));
		
		} else
			showAlertForReminder(calendarId);
	}

	/**
	 * event_id is the calendarId at call time. The click handler checks the static calendarId
	 * again to choose its path.
	 */
	@SuppressWarnings("deprecation")
	void showAlertForReminder(final String event_id) {

		final MyDialog dialog = new MyDialog(this);
		dialog.setTitle("Set reminder in device calendar");
		dialog.setContentView(R.layout.alertdialoglist);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				goBacktoPrevScreen(false);
			}
		});
		ListView listView = (ListView) dialog.findViewById(R.id.listView1);
		listView.setAdapter(new ReminderViewadapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				dialog.dismiss();
				// With a known event, the reminder is attached directly. Otherwise a new event is
				// created first.
				if (!calendarId.trim().equals("0")
						&& !calendarId.trim().equals("")) {
					isReminderAdded = CalendarUtils.addReminder(
							getContentResolver(), mReminders.get(pos), event_id);
					if (isReminderAdded)
						Utils.showToast(AddOrRemoveReminder.this,
								"Reminder Added successfully.");
					goBacktoPrevScreen(isReminderAdded);
				} else

					addEventTocalendarAndSetReminder(mReminders.get(pos));
			}
		});
		// The width is copied into fresh params and applied after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		
		
		CustomFont font=new CustomFont();
		font.overrideFonts(dialog.findViewById(android.R.id.content));
		
		
		dialog.show();
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * mDate is parsed as MM/dd/yyyy. mTime is either "start-end" or a single time; for
	 * "09:00-10:30", "09:00" gives the start and "10:30" the end. When no end part exists, or it
	 * is one character or shorter, the end equals the start.
	 */
	@SuppressWarnings("deprecation")
	private void addEventTocalendarAndSetReminder(String minutes) {

		long stdate =0, enddate=0;
		try {
			 Date date = new SimpleDateFormat("MM/dd/yyyy",Locale.getDefault()).parse(mDate);
	
			String meetEndTime = "";
			Date startDate1 ;
			if (mTime.contains("-")) {
				meetEndTime = mTime.substring(mTime.indexOf("-")+ 1);
				startDate1 = CalendarUtils.AFterAddingTheTime(date,mTime.substring(0, mTime.indexOf("-")));
				
			} else
				startDate1 = CalendarUtils.AFterAddingTheTime(date,mTime.trim());
			
			stdate= startDate1.getTime();

			Date endDate1 ;
			if (meetEndTime.trim().length() > 1)
				endDate1 = CalendarUtils.AFterAddingTheTime(date, meetEndTime);
			else
				endDate1=startDate1;
			enddate = endDate1.getTime();
	
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		long event_id = CalendarUtils.pushAppointmentsToCalender(
				getContentResolver(), mSubject, mDesc, mLocation,
				stdate, enddate);
		
		// A positive id means the event was created; otherwise the method ends with a cancelled
		// result.
		if (event_id > 0) {
			calendarId = String.valueOf(event_id);
			isReminderAdded = CalendarUtils.addReminder(getContentResolver(),
					minutes, String.valueOf(event_id));
			new InsertTrackViewerTask(mId, "AddedToCalendar ", "Insert")
					.execute();
			DatabaseHandler handler = new DatabaseHandler(
					getApplicationContext(), null);

			// An existing database row for this meeting is updated with the new event id; without
			// one, a row is inserted.
			String old_evenID = handler.getCalendarIdByEventId(mId, type,
					UservaluesModel.getLoginUserValues().getFkConferenceId(),
					"");

			if (old_evenID.trim().length() > 0
					&& !old_evenID.equals("0")) {
				int row_count = handler.updateDeviceCalendarByEventId(
						String.valueOf(event_id), mId, type,
						UservaluesModel.getLoginUserValues()
								.getFkConferenceId());
				// If the update or insert changes no row, control falls through to the failure
				// result, even though the event and reminder were created.
				if (row_count > 0) {
					Utils.showToast(AddOrRemoveReminder.this,
							"Reminder Added successfully.");
					goBacktoPrevScreen(true);
					return;
				}

			} else {

				long add_row = handler.insertDeviceCalendar(
						String.valueOf(event_id), mId,
						UservaluesModel.getLoginUserValues()
								.getFkConferenceId(), type, "");

				if (add_row > 0) {
					Utils.showToast(AddOrRemoveReminder.this,
							"Reminder Added successfully.");
					goBacktoPrevScreen(true);
					return;
				}

			}

		}
		goBacktoPrevScreen(false);
	}

	/**
	 * Sole exit path. The static calendarId and isReminderAdded are copied into Meetingdetails
	 * only when comingFrom matches "meetingdetails", case-insensitively.
	 */
	void goBacktoPrevScreen(boolean isSuccess) {
		if (isSuccess)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		if (comingFrom.equalsIgnoreCase("meetingdetails")) {
			Meetingdetails.calendarId = AddOrRemoveReminder.calendarId;
			Meetingdetails.isReminderAdded = AddOrRemoveReminder.isReminderAdded;
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		goBacktoPrevScreen(false);
	}

	/**
	 * List adapter over mReminders. getItem and getItemId both return the position, not the label.
	 */
	private class ReminderViewadapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ReminderViewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mReminders.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field reused across calls, reassigned on each getView.
		 */
		ViewHolder holder;

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listrow, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.listname);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.listicon);
				// Both icons and the divider are hidden, so each row shows only the label in bold.
				holder.icon.setVisibility(View.GONE);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon);
				holder.icon1
						.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.divider).setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setTypeface(StaticData.typeface_bold);
			holder.text.setText(mReminders.get(position));

			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon, icon1;
		}

	}

}
