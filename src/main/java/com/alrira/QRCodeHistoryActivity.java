/*
 * Shows the signed-in user's saved code scans in a table. onCreate starts GetPersonQRCodesTask,
 * which shows a blocking progress dialog, calls the GetPersonQRCodes SOAP method on a background
 * thread and collects each returned row as a title, date and value triple. Back on the UI thread,
 * onPostExecute clears the table and passes each triple to addScan, which turns the value's JSON
 * into name/value rows built by createRow. It then shows the empty label only when no scans came
 * back.
 */
package com.alrira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import alrira.com.seea.R;

/**
 * Lists the user's saved QR/bar code scans (as BarCodeScanner saves them through
 * ManagePersonQRCodeTask): per scan its title and date, then the name/value pairs of its JSON.
 */
public class QRCodeHistoryActivity extends Activity {

	private static final String URL = "http://m.services.example/Peopleservice.asmx?wsdl";
	private static final String METHOD_NAME = "GetPersonQRCodes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodehistoryactivity);

		findViewById(R.id.qrhistory_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs on every creation, so a recreated screen fetches the list again rather than keeping
		// the old rows.
		new GetPersonQRCodesTask().execute();
	}

	/**
	 * Adds one scan: a header row (title, date), a row per field of its JSON value
	 * ({ "Type" : [ { "Field" : "value", ... } ] }, new lines saved as "^^"; a plain "name" : "value"
	 * is one row), then a divider.
	 */
	void addScan(TableLayout table, String title, String date, String qrValue) {
		table.addView(createRow(title, date));
		try {
			JSONObject json = new JSONObject(qrValue);
			Iterator<String> types = json.keys();
			while (types.hasNext()) {
				String type = types.next();
				// optJSONArray gives null when the value under this key is not an array, e.g. {
				// "Phone" : "a^^b" }, which then becomes a single Phone row with a and b on
				// separate lines.
				JSONArray items = json.optJSONArray(type);
				if (items == null) {
					table.addView(createRow(type, json.getString(type).replace("^^", "\n")));
					continue;
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject fields = items.getJSONObject(i);
					Iterator<String> names = fields.keys();
					while (names.hasNext()) {
						String name = names.next();
						table.addView(createRow(name, fields.getString(name).replace("^^", "\n")));
					}
				}
			}
		} catch (Exception e) {
			// Any JSON error lands here, e.g. a plain scanned text such as "ABC123" that is not an
			// object, and the raw value is shown as one Value row. Rows already added for a partly
			// valid JSON stay in the table above it.
			table.addView(createRow("Value", qrValue));
		}
		View divider = new View(this);
		divider.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.divider_height)));
		divider.setBackgroundColor(getResources().getColor(R.color.personListborderColor));
		table.addView(divider);
	}

	TableRow createRow(String name, String value) {
		// Inflated with no parent, so the table applies its own layout params when addView adds
		// the row; each call builds a fresh row.
		TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.qrcode_history_row, null);
		((TextView) row.findViewById(R.id.name)).setText(name);
		((TextView) row.findViewById(R.id.value)).setText(value);
		return row;
	}

	private class GetPersonQRCodesTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		/**
		 * Set only by a socket timeout; onPostExecute then shows a toast and leaves the table as
		 * it was.
		 */
		private boolean timeOut = false;
		/**
		 * One entry per returned row, in service order: [0] title, [1] created date, [2] the saved
		 * code value.
		 */
		private ArrayList<String[]> scans = new ArrayList<String[]>();

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(QRCodeHistoryActivity.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Tries the call up to four times on socket errors
			for (int i = 0; i < 4; i++) {
				try {
					// Reset on each try. When all four tries hit plain socket errors, timeOut
					// stays false and the screen ends up showing the empty label.
					timeOut = false;
					serviceCall();
					break;
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					timeOut = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		void serviceCall() throws Exception {
			// Cleared first so rows gathered before a failed try are not added twice by the next
			// one.
			scans.clear();
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// As ManagePersonQRCodeTask saves them: the user's, or person 0 of conference 1525 when
			// no one is logged in.
			if (UservaluesModel.getLoginUserValues() != null) {
				request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
				request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			} else {
				request.addProperty("personId", 0);
				request.addProperty("conferenceId", 1525);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(URL).call("http://tempuri.org/" + METHOD_NAME, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// The .NET DataSet result holds the schema first and the diffgram second, so index 1
			// is the diffgram with the rows.
			SoapObject diffgram = (SoapObject) ((SoapObject) response.getProperty(METHOD_NAME + "Result")).getProperty(1);
			// An empty diffgram means the user has no saved scans, and scans stays empty.
			if (diffgram.getPropertyCount() > 0) {
				SoapObject rows = (SoapObject) diffgram.getProperty("NewDataSet");
				for (int i = 0; i < rows.getPropertyCount(); i++) {
					SoapObject row = (SoapObject) rows.getProperty(i);
					scans.add(new String[] { row.getPrimitivePropertySafelyAsString("Title"),
							row.getPrimitivePropertySafelyAsString("CreatedDate"),
							row.getPrimitivePropertySafelyAsString("QRCodeValue") });
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			if (timeOut) {
				Utils.showToast(QRCodeHistoryActivity.this, R.string.networkSlowMessage);
				return;
			}
			TableLayout table = (TableLayout) findViewById(R.id.qrhistory_table);
			table.removeAllViews();
			for (String[] scan : scans) {
				addScan(table, scan[0], scan[1], scan[2]);
			}
			findViewById(R.id.qrhistory_empty).setVisibility(scans.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
