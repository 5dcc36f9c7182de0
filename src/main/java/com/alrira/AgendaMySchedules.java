/*
 * Lists the signed-in user's personal agenda items, fetched over SOAP each time the screen resumes
 * and shown through ItemsAdapter over the items list. GetPersonalAgendaTask calls the service off
 * the main thread and parses the returned dataset rows into Agenda_BO objects. On success it
 * replaces items and toggles between the list and the empty view. Adding and editing both pass
 * their data to ManagePersonalAgenda through its static fields, so those fields must be set before
 * each startActivity.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.bo.Agenda_BO;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The user's personal agenda items. "Add" and each item's "Edit" open ManagePersonalAgenda, which
 * comes back here after saving.
 */
public class AgendaMySchedules extends Activity {

	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, so the three must change together.
	 */
	private static final String URL = "http://m.services.agenda-host.example/AgendaService.asmx?wsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetPersonalAgendaByPerson";
	private static final String SOAP_ACTION = "http://tempuri.org/GetPersonalAgendaByPerson";

	/**
	 * Shared by the adapter and the task; only onPostExecute changes it, on the main thread,
	 * before notifying the adapter.
	 */
	private ArrayList<Agenda_BO> items = new ArrayList<Agenda_BO>();
	private ListView listView;
	private TextView emptyView;
	private ItemsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_my_schedules);

		((TextView) findViewById(R.id.my_schedules_header)).setText("My Schedule");
		findViewById(R.id.my_schedules_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.my_schedules_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is reset for an insert, with id "0", so values left from an earlier
				// edit do not prefill the new item.
				ManagePersonalAgenda.status = "insert";
				ManagePersonalAgenda.agendaid = "0";
				ManagePersonalAgenda.date = "";
				ManagePersonalAgenda.starttime = "";
				ManagePersonalAgenda.endtime = "";
				ManagePersonalAgenda.subject = "";
				ManagePersonalAgenda.location = "";
				ManagePersonalAgenda.description = "";
				startActivity(new Intent(AgendaMySchedules.this, ManagePersonalAgenda.class));
			}
		});

		listView = (ListView) findViewById(R.id.my_schedules_list);
		emptyView = (TextView) findViewById(R.id.my_schedules_empty);
		adapter = new ItemsAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so an item saved in ManagePersonalAgenda shows up.
		if (NetworkCheck.CheckNetwork(getApplicationContext())) {
			new GetPersonalAgendaTask().execute();
		} else {
			Utils.showToast(this, R.string.networkmessage);
		}
	}

	/**
	 * Copies the item into ManagePersonalAgenda's static fields in update mode, with its id as
	 * agendaid.
	 */
	private void edit(Agenda_BO item) {
		ManagePersonalAgenda.status = "update";
		ManagePersonalAgenda.agendaid = item.getPkNewsAndEventsId();
		ManagePersonalAgenda.date = item.getDate();
		ManagePersonalAgenda.starttime = item.getStartTime();
		ManagePersonalAgenda.endtime = item.getEndTime();
		ManagePersonalAgenda.subject = item.getTitle();
		ManagePersonalAgenda.location = item.getLocation();
		ManagePersonalAgenda.description = item.getSummary();
		startActivity(new Intent(this, ManagePersonalAgenda.class));
	}

	private class ItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AgendaMySchedules.this).inflate(R.layout.agenda_my_schedules_row,
						parent, false);
			}
			// The edit listener is attached on every bind, so a recycled row always edits the item
			// now at its position rather than the one it first showed.
			final Agenda_BO item = items.get(position);
			((TextView) convertView.findViewById(R.id.my_schedules_row_subject)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.my_schedules_row_time)).setText(item.getDate() + "  "
					+ item.getStartTime() + " - " + item.getEndTime());
			TextView location = (TextView) convertView.findViewById(R.id.my_schedules_row_location);
			location.setText(item.getLocation());
			// Hides the location line when it is blank.
			location.setVisibility(item.getLocation().trim().length() > 0 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.my_schedules_row_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edit(item);
				}
			});
			return convertView;
		}
	}

	private class GetPersonalAgendaTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private ArrayList<Agenda_BO> loaded;

		@Override
		protected void onPreExecute() {
			// The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
			// closes it.
			dlg = new ProgressDialog(AgendaMySchedules.this);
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
				// Only a SocketException leads to another attempt; any other exception ends the
				// chain after printing it. If every attempt fails, loaded stays null, which
				// onPostExecute reports as an error.
				serviceCall();
			} catch (SocketException e) {
				try {
					serviceCall();
				} catch (SocketException e1) {
					try {
						serviceCall();
					} catch (SocketException e2) {
						try {
							serviceCall();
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

		void serviceCall() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// conferenceId and personId come from the logged-in user, so UservaluesModel must hold
			// a user before the task runs.
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet mode makes ksoap2 encode the request the way an ASP.NET service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transportSE = new HttpTransportSE(URL);
			transportSE.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;
			SoapObject result = (SoapObject) response.getProperty("GetPersonalAgendaByPersonResult");
			ArrayList<Agenda_BO> list = new ArrayList<Agenda_BO>();
			// No items gives an empty diffgram.
			if (result.getPropertyCount() > 1) {
				// The diffgram is read as the result's second property; each child of its
				// NewDataSet is one agenda row.
				SoapObject diffgram = (SoapObject) result.getProperty(1);
				if (diffgram.getPropertyCount() > 0) {
					SoapObject dataSet = (SoapObject) diffgram.getProperty("NewDataSet");
					for (int i = 0; i < dataSet.getPropertyCount(); i++) {
						SoapObject row = (SoapObject) dataSet.getProperty(i);
						Agenda_BO item = new Agenda_BO();
						// The safe getter yields an empty string for a missing column instead of
						// throwing.
						item.setPkNewsAndEventsId(row.getPrimitivePropertySafelyAsString("PKPersonalAgendaId"));
						// EventDate is MM/dd/yyyy and the times "10:00 AM", as ManagePersonalAgenda
						// reads them.
						item.setDate(row.getPrimitivePropertySafelyAsString("EventDate"));
						item.setStartTime(row.getPrimitivePropertySafelyAsString("StartTime"));
						item.setEndTime(row.getPrimitivePropertySafelyAsString("EndTime"));
						item.setTitle(row.getPrimitivePropertySafelyAsString("Subject"));
						item.setLocation(row.getPrimitivePropertySafelyAsString("Location"));
						item.setSummary(row.getPrimitivePropertySafelyAsString("Description"));
						list.add(item);
					}
				}
			}
			// Set only after parsing finishes, so an exception anywhere above leaves it unchanged
			// and a later retry can still fill it.
			loaded = list;
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			if (loaded == null) {
				Utils.showToast(AgendaMySchedules.this, "Error in retrieving.");
				return;
			}
			// The list is replaced wholesale rather than merged, so the screen shows exactly the
			// latest response.
			items.clear();
			items.addAll(loaded);
			adapter.notifyDataSetChanged();
			// Exactly one of the empty message and the list is visible.
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}
}
