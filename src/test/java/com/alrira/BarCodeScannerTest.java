/*
 * Robolectric tests of the QR scanner screen. A scan goes from the qr_code button to
 * MyQRCodeActivity, which gets a camera picture as its result, decodes it and passes its own
 * result back to BarCodeScanner. The scanner then shows name/value rows and an action button for
 * the code's type, and saves the scan or offers to. picture draws real QR codes with ZXing, so
 * decoding is exercised end to end. The tests check the rows, the button states, the person_qrcode
 * rows read through eventportal.Db, the auto-save flag in SharedPreferences, the intent each
 * action starts and the history screen. The @Before step clears the static last scan, which
 * outlives a test.
 */
package com.alrira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Instant;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import alrira.com.seea.R;

public class BarCodeScannerTest extends ScreenTestSupport {

	static final String URL = "https://beta-displays.example/booth";
	/**
	 * Sample payloads in vCard, MECARD and vEvent form.
	 */
	static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane\nFN:Jane Doe\nORG:Alpha Expo Ltd\nTITLE:Sales lead\n"
			+ "TEL;TYPE=CELL:+15550100\nTEL;TYPE=WORK:+15550199\nEMAIL;TYPE=WORK:jane@alpha.example\n"
			+ "ADR;TYPE=WORK:;;12 Main St;Springfield;IL;62701;USA\nURL:https://alpha.example/\nEND:VCARD";
	static final String MECARD = "MECARD:N:Roe,Rick;TEL:+15550111;EMAIL:rick@beta.example;ADR:1 Elm St Springfield;;";
	static final String EVENT = "BEGIN:VEVENT\nSUMMARY:Keynote\nDTSTART:20300115T090000Z\nDTEND:20300115T100000Z\n"
			+ "LOCATION:Hall A\nDESCRIPTION:Opening talk\nEND:VEVENT";
	/**
	 * START is the vEvent's DTSTART parsed as UTC epoch millis, and END is one hour later,
	 * matching DTEND.
	 */
	static final long START = Instant.parse("2030-01-15T09:00:00Z").toEpochMilli(), END = START + 3600000;

	@Before
	public void noScan() {
		// Both statics hold the last decoded scan and its picture, so they are cleared for tests
		// that assert a scan failed.
		BarCodeScanner.qrCode = null;
		BarCodeScanner.QRBitmap = null;
	}

	static BarCodeScanner openScanner() throws Exception {
		loginAttendee();
		return open(BarCodeScanner.class);
	}

	static Bitmap picture(String text) throws Exception {
		// ZXing's matrix is requested at 300x300. Each bit becomes a black or white ARGB pixel in
		// row-major order, so pixel (x=2, y=1) lands at index w+2.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		int w = m.getWidth(), h = m.getHeight();
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	/** The newest intent started for a result with this action or class (the login flow may start screens meanwhile). */
	static Intent startedForResult(Activity a, String what) {
		// Pops for-result starts until one matches by action (the camera) or by class name
		// (MyQRCodeActivity). Starts that don't match are discarded, so a later call sees only
		// newer ones.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null;)
			if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName()))
				return r.intent;
		throw new AssertionError(what + " not started");
	}

	/** MyQRCodeActivity was just started for a result: the camera hands it the picture, its result goes back. */
	static MyQRCodeActivity feed(BarCodeScanner bs, Bitmap picture) {
		Intent forQr = startedForResult(bs, MyQRCodeActivity.class.getName());
		MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class, forQr).setup().get();
		Intent camera = startedForResult(qr, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera result carries the bitmap in the "data" extra, the way a thumbnail capture
		// does. MyQRCodeActivity finishes at once, its result code and intent are delivered to the
		// scanner by hand, and idling the main looper runs the work the scanner posts.
		shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(qr.isFinishing());
		shadowOf(bs).receiveResult(forQr, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return qr;
	}

	static void scan(BarCodeScanner bs, String text) throws Exception {
		bs.findViewById(R.id.qr_code).performClick();
		feed(bs, picture(text));
	}

	/** The user grants the screen's last permission request; returns the first permission asked for. */
	static String grantRequested(Activity a) {
		// Grants the requested permissions to the app, then calls the screen's callback with a
		// zero-filled result array; 0 is PERMISSION_GRANTED, so every permission reads as granted.
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		shadowOf(app()).grantPermissions(r.requestedPermissions);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
		return r.requestedPermissions[0];
	}

	/** The table's name/value rows as "name=value|...". */
	static String rows(Activity a, int table) {
		// Only TableRow children are read, and other children of the table are skipped. A URL scan
		// gives "Link=" plus the URL plus "|".
		ViewGroup t = (ViewGroup) a.findViewById(table);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getChildCount(); i++)
			if (t.getChildAt(i) instanceof TableRow)
				s.append(((TextView) t.getChildAt(i).findViewById(R.id.name)).getText()).append('=')
						.append(((TextView) t.getChildAt(i).findViewById(R.id.value)).getText()).append('|');
		return s.toString();
	}

	/**
	 * Limits both queries to person 101 in conference 1525. saved counts those rows, and last
	 * takes the row with the highest id.
	 */
	static final String MINE = " from person_qrcode where FKPersonId = 101 and FKConferenceId = 1525";

	static long saved() throws Exception {
		return ((Number) eventportal.Db.value("select count(*)" + MINE)).longValue();
	}

	/** The newest saved scan as "title|JSON". */
	static String last() throws Exception {
		// In SQL, || joins the title and the stored JSON with a bar; callers split only at the
		// first bar, since the JSON itself may contain one.
		return (String) eventportal.Db.value("select Title || '|' || QRCodeValue" + MINE + " order by PKPersonQRCodeId desc limit 1");
	}

	static void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	static boolean autoSavePref() {
		// The flag is kept in preferences named after the package plus ".BarCode", opened with
		// mode 0 (private), and reads false when it was never set.
		return app().getSharedPreferences(app().getPackageName() + ".BarCode", 0).getBoolean("isAutoSave", false);
	}

	@Test
	public void scanAsksForCameraReadsThePictureAndShowsTheResult() throws Exception {
		BarCodeScanner bs = openScanner();
		// The first click asks for the camera permission, and the scan goes on once it is granted.
		bs.findViewById(R.id.qr_code).performClick();
		assertEquals(Manifest.permission.CAMERA, grantRequested(bs));
		// A blank white picture decodes to nothing: MyQRCodeActivity cancels, a toast shows, no
		// scan is kept and the contact layout stays hidden.
		Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(feed(bs, blank)).getResultCode());
		assertEquals("Unable to read the code.", toastText());
		assertNull(BarCodeScanner.qrCode);
		assertEquals(View.GONE, bs.findViewById(R.id.contactsLayout).getVisibility());

		// A real code is shown. The same picture object is kept as QRBitmap, and the save button
		// appears because auto-save is off.
		bs.findViewById(R.id.qr_code).performClick();
		Bitmap qr = picture(URL);
		feed(bs, qr);
		assertEquals(URL, BarCodeScanner.qrCode.getText());
		assertSame(qr, BarCodeScanner.QRBitmap);
		assertEquals(View.VISIBLE, bs.findViewById(R.id.contactsLayout).getVisibility());
		assertEquals("Link=" + URL + "|", rows(bs, R.id.tableLayout));
		assertEquals("open link", ((Button) bs.findViewById(R.id.addContactBtn)).getText());
		assertEquals(View.VISIBLE, bs.findViewById(R.id.saveBtn).getVisibility());
	}

	/** Each type's rows, action button and the JSON it saves (auto-save on, so each scan is stored as it is shown). */
	@Test
	public void eachTypeShowsAndSavesItsFields() throws Exception {
		// Auto-save is on and the camera is granted before the screen opens, so every scan saves
		// itself and no permission request gets in the way.
		app().getSharedPreferences(app().getPackageName() + ".BarCode", 0).edit().putBoolean("isAutoSave", true).commit();
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		BarCodeScanner bs = openScanner();
		String start = new Date(START).toString(), end = new Date(END).toString();
		// Each case holds the scanned text, the rows expected, the action label (null when there
		// is no action button), the saved title and the saved JSON. Newlines are saved as "^^".
		// The event times appear as Date.toString in the local zone. A MEBKM bookmark gives the
		// same result as a plain URL, and sms: and mailto: URIs give the same fields as the smsto:
		// and MATMSG forms.
		String[][] cases = {
				{ URL, "Link=" + URL + "|", "open link", "URL", "{\"URL\":[{\"URL\":\"" + URL + "\"}]}" },
				{ "MEBKM:TITLE:Booth;URL:" + URL + ";;", "Link=" + URL + "|", "open link", "URL", "{\"URL\":[{\"URL\":\"" + URL + "\"}]}" },
				{ VCARD, "Name=Jane Doe|Title=Sales lead|Organization=Alpha Expo Ltd|Number (Cell)=+15550100|"
						+ "Number (Work)=+15550199|Email (Work)=jane@alpha.example|Office Address=12 Main St\nSpringfield\nIL\n62701\nUSA|"
						+ "URL=https://alpha.example/|", "Add to address book", "Vcard",
						"{\"Vcard\":[{\"Name\":\"Jane Doe\",\"JobTitle\":\"Sales lead\",\"Organization\":\"Alpha Expo Ltd\","
						+ "\"Number (Cell)\":\"+15550100\",\"Number (Work)\":\"+15550199\",\"Email (Work)\":\"jane@alpha.example\","
						+ "\"Office Address\":\"12 Main St^^Springfield^^IL^^62701^^USA\",\"URL\":\"https://alpha.example/\"}]}" },
				{ "smsto:+15550101:See you at booth 12", "Number=+15550101|Message=See you at booth 12|", "Send SMS", "SMS",
						"{\"SMS\":[{\"Number\":\"+15550101\",\"Message\":\"See you at booth 12\"}]}" },
				{ "MATMSG:TO:jane@alpha.example;SUB:Booth visit;BODY:Thanks for stopping by;;",
						"Email=jane@alpha.example|Subject=Booth visit|Body=Thanks for stopping by|", "Send Email", "Email",
						"{\"Email\":[{\"Emailid\":\"jane@alpha.example\",\"Subject\":\"Booth visit\",\"Body\":\"Thanks for stopping by\"}]}" },
				{ MECARD, "Name=Rick Roe|Number (Cell)=+15550111|Email (Personal)=rick@beta.example|Postal Address=1 Elm St Springfield|",
						"Add to address book", "Vcard", "{\"Vcard\":[{\"Name\":\"Rick Roe\",\"Number (Cell)\":\"+15550111\","
						+ "\"Email (Personal)\":\"rick@beta.example\",\"Postal Address\":\"1 Elm St Springfield\"}]}" },
				{ "sms:+15550101?body=See%20you", "Number=+15550101|Message=See you|", "Send SMS", "SMS",
						"{\"SMS\":[{\"Number\":\"+15550101\",\"Message\":\"See you\"}]}" },
				{ "mailto:jane@alpha.example?subject=Hi&body=Thanks", "Email=jane@alpha.example|Subject=Hi|Body=Thanks|", "Send Email",
						"Email", "{\"Email\":[{\"Emailid\":\"jane@alpha.example\",\"Subject\":\"Hi\",\"Body\":\"Thanks\"}]}" },
				{ "tel:+15550102", "Number=+15550102|", "Call", "Call", "{\"Call\":[{\"Number\":\"+15550102\"}]}" },
				{ EVENT, "Decription=Keynote|From=" + start + "|To=" + end + "|", "Add to calendar", "Calendar Event",
						"{\"Calendar Event\":[{\"SUMMARY\":\"Keynote\",\"Start Date\":\"" + start + "\",\"End Date\":\"" + end + "\"}]}" },
				{ "Hall \"B\"\nStand 12", "TEXT=Hall \"B\"\nStand 12|", null, "Text", "{\"Text\":[{\"Text\":\"Hall \\\"B\\\"^^Stand 12\"}]}" },
				{ "geo:40.7128,-74.006", "Geo location=40.7128,-74.006|", "Show on map", "Geo",
						"{\"Geo\":[{\"Latitude\":\"40.7128\",\"Longitude\":\"-74.006\"}]}" } };
		for (String[] c : cases) {
			long before = saved();
			scan(bs, c[0]);
			assertEquals(c[0], c[1], rows(bs, R.id.tableLayout));
			Button action = (Button) bs.findViewById(R.id.addContactBtn);
			assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, action.getVisibility());
			if (c[2] != null)
				assertEquals(c[2], action.getText());
			// The map button shows only for contacts, and MECARD scans are saved under the Vcard
			// title as well.
			assertEquals(c[0], c[3].equals("Vcard") ? View.VISIBLE : View.GONE, bs.findViewById(R.id.showOnMapBtn).getVisibility());
			assertEquals(View.GONE, bs.findViewById(R.id.saveBtn).getVisibility());
			// Each scan has to add exactly one row. Both JSON texts are parsed before comparing,
			// so spacing does not matter; the raw text in the next test shows the spacing the
			// screen writes.
			waitFor(() -> saved() == before + 1);
			String[] row = last().split("\\|", 2);
			assertEquals(c[3], row[0]);
			assertEquals(c[0], new org.json.JSONObject(c[4]).toString(), new org.json.JSONObject(row[1]).toString());
		}
	}

	@Test
	public void saveAsksThenStoresTheScan() throws Exception {
		BarCodeScanner bs = openScanner();
		long n = saved();
		bs.findViewById(R.id.saveBtn).performClick();
		// With nothing scanned, save only warns.
		assertEquals("There is no data available to save.", alertText());
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		scan(bs, "tel:+15550102");
		bs.findViewById(R.id.saveBtn).performClick();
		// The first save on a scan asks about auto-save. No stores just this scan, hides the
		// button and leaves the flag off.
		assertEquals("Do you want to auto save all scanned records?", alertText());
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> saved() == n + 1);
		assertEquals("Call|{ \"Call\" : [ {  \"Number\" : \"+15550102\" }]}", last());
		assertEquals(View.GONE, bs.findViewById(R.id.saveBtn).getVisibility());
		assertFalse(autoSavePref());

		scan(bs, "geo:40.7128,-74.006");
		assertEquals(View.VISIBLE, bs.findViewById(R.id.saveBtn).getVisibility());
		bs.findViewById(R.id.saveBtn).performClick();
		// Yes stores the scan and turns on both the flag and the screen's checkbox. The next scan
		// then saves itself and no save button shows.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> saved() == n + 2);
		assertTrue(last().startsWith("Geo|"));
		assertTrue(autoSavePref());
		assertTrue(((CheckBox) bs.findViewById(R.id.checkBox)).isChecked());
		scan(bs, "Hall B");
		assertEquals(View.GONE, bs.findViewById(R.id.saveBtn).getVisibility());
		waitFor(() -> saved() == n + 3);
		assertTrue(last().startsWith("Text|"));

		// The add_notes dialog has its own checkBox. Clicking it turns auto-save off again, so the
		// next scan shows the save button and asks again.
		bs.findViewById(R.id.add_notes).performClick();
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBox)).performClick();
		assertFalse(autoSavePref());
		assertFalse(((CheckBox) bs.findViewById(R.id.checkBox)).isChecked());
		scan(bs, "Hall C");
		assertEquals(View.VISIBLE, bs.findViewById(R.id.saveBtn).getVisibility());
		bs.findViewById(R.id.saveBtn).performClick();
		assertEquals("Do you want to auto save all scanned records?", alertText());
	}

	@Test
	public void settingsDialogTurnsOnAutoSave() throws Exception {
		BarCodeScanner bs = openScanner();
		bs.findViewById(R.id.add_notes).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		CheckBox box = (CheckBox) d.findViewById(R.id.checkBox);
		assertFalse(box.isChecked());
		// Ticking the box in the dialog closes it, ticks the screen's box and stores the flag,
		// which a new screen instance reads back on open.
		box.performClick();
		assertFalse(d.isShowing());
		assertTrue(((CheckBox) bs.findViewById(R.id.checkBox)).isChecked());
		assertTrue(autoSavePref());

		BarCodeScanner again = open(BarCodeScanner.class);
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
		assertEquals(View.GONE, again.findViewById(R.id.saveBtn).getVisibility());

		again.findViewById(R.id.add_notes).performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) d.findViewById(R.id.checkBox)).isChecked());
		// The dialog's history entry closes the dialog and opens QRCodeHistoryActivity.
		d.findViewById(R.id.history).performClick();
		assertFalse(d.isShowing());
		assertEquals(QRCodeHistoryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each type's action button (and the contact's map button) hands the scan to the right app or screen. */
	@Test
	public void actionsOpenTheRightAppPerType() throws Exception {
		// The test calendar provider receives the event that the add-to-calendar action writes.
		Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
		BarCodeScanner bs = openScanner();
		View action = bs.findViewById(R.id.addContactBtn), map = bs.findViewById(R.id.showOnMapBtn);
		// Before any scan, both buttons only show a toast.
		action.performClick();
		assertEquals("Unable to find the data.", toastText());
		map.performClick();
		assertEquals("Unable to find the location.", toastText());
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);

		scan(bs, VCARD);
		action.performClick();
		// Adding a contact first asks for WRITE_CONTACTS. It then starts a raw-contact insert with
		// the vCard fields: the cell number goes in PHONE and the work number in SECONDARY_PHONE.
		assertEquals(Manifest.permission.WRITE_CONTACTS, grantRequested(bs));
		Intent i = shadowOf(bs).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, i.getAction());
		assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, i.getType());
		assertEquals("Jane Doe", i.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+15550100", i.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("+15550199", i.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		assertEquals("jane@alpha.example", i.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Alpha Expo Ltd", i.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		assertEquals("Sales lead", i.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
		assertEquals("12 Main St\nSpringfield\nIL\n62701\nUSA", i.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
		// With Geocoder reported as absent, the map button opens FloorPlan with a map search URL
		// holding the percent-encoded address, where a space is %20 and a newline %0A.
		org.robolectric.shadows.ShadowGeocoder.setIsPresent(false);
		map.performClick();
		assertEquals(FloorPlan.class.getName(), shadowOf(bs).getNextStartedActivity().getComponent().getClassName());
		assertEquals("https://maps.google.co.in/maps?q=12%20Main%20St%0ASpringfield%0AIL%0A62701%0AUSA", FloorPlan.pdf);
		scan(bs, MECARD);
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, i.getAction());
		assertEquals("Rick Roe", i.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+15550111", i.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("rick@beta.example", i.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("1 Elm St Springfield", i.getStringExtra(ContactsContract.Intents.Insert.POSTAL));

		scan(bs, "MATMSG:TO:jane@alpha.example;SUB:Booth visit;BODY:Thanks for stopping by;;");
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity();
		// E-mail codes open a chooser that wraps an ACTION_SEND of type message/rfc822.
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		i = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("message/rfc822", i.getType());
		assertArrayEquals(new String[] { "jane@alpha.example" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Booth visit", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Thanks for stopping by", i.getStringExtra(Intent.EXTRA_TEXT));
		scan(bs, "mailto:jane@alpha.example?subject=Hi&body=Thanks");
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "jane@alpha.example" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Thanks", i.getStringExtra(Intent.EXTRA_TEXT));

		scan(bs, EVENT);
		action.performClick();
		// Adding the event asks for WRITE_CALENDAR, then writes the vEvent's title, description,
		// location and times to the test provider.
		assertEquals(Manifest.permission.WRITE_CALENDAR, grantRequested(bs));
		assertEquals("Event successfully added to device calendar.", toastText());
		assertEquals(1, TestCalendarProvider.count("events", "title = 'Keynote' and description = 'Opening talk' and eventLocation = 'Hall A'"
				+ " and dtstart = ? and dtend = ?", "" + START, "" + END));

		scan(bs, URL);
		// A link opens inside FloorPlan, with the URL also as its header.
		action.performClick();
		assertEquals(FloorPlan.class.getName(), shadowOf(bs).getNextStartedActivity().getComponent().getClassName());
		assertEquals(URL, FloorPlan.pdf);
		assertEquals(URL, FloorPlan.headerString);

		scan(bs, "smsto:+15550101:See you at booth 12");
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity();
		// Both SMS forms open ACTION_SENDTO with smsto: data and the text in sms_body.
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:+15550101", i.getData().toString());
		assertEquals("See you at booth 12", i.getStringExtra("sms_body"));
		scan(bs, "sms:+15550101?body=See%20you");
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity();
		assertEquals("smsto:+15550101", i.getData().toString());
		assertEquals("See you", i.getStringExtra("sms_body"));

		scan(bs, "geo:40.7128,-74.006");
		// A geo code opens FloorPlan on a map URL built from the latitude and longitude, under the
		// header "Location".
		action.performClick();
		assertEquals(FloorPlan.class.getName(), shadowOf(bs).getNextStartedActivity().getComponent().getClassName());
		assertEquals("https://www.google.com/maps?q=40.7128,-74.006", FloorPlan.pdf);
		assertEquals("Location", FloorPlan.headerString);

		scan(bs, "tel:+15550102");
		action.performClick();
		i = shadowOf(bs).getNextStartedActivity();
		// A tel code opens the dialer with the number; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:+15550102", String.valueOf(i.getData()));
	}

	@Test
	public void historyListsTheSavedScans() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		BarCodeScanner bs = openScanner();
		long n = saved();
		// One scan is saved with No to the auto-save question, then history is opened from the
		// screen's own history button.
		scan(bs, URL);
		bs.findViewById(R.id.saveBtn).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> saved() == n + 1);
		bs.findViewById(R.id.history).performClick();
		Intent i = shadowOf(bs).getNextStartedActivity();
		assertEquals(QRCodeHistoryActivity.class.getName(), i.getComponent().getClassName());
		QRCodeHistoryActivity h = Robolectric.buildActivity(QRCodeHistoryActivity.class, i).setup().get();
		waitFor(() -> rows(h, R.id.qrhistory_table).length() > 0);
		String rows = rows(h, R.id.qrhistory_table);
		// The pattern requires the first two rows to be URL rows, the second being this scan. The
		// contains checks find seeded rows, a number shown with spaces and a two-line text.
		assertTrue(rows, rows.matches("(?s)URL=[^|]+\\|URL=" + URL + "\\|.*"));
		assertTrue(rows, rows.contains("|Number=+1 555 0100|") && rows.contains("|Text=Hall B\nStand 12|"));
		assertFalse(rows, rows.contains("URL=https://beta-displays.example/|"));
		assertEquals(View.GONE, h.findViewById(R.id.qrhistory_empty).getVisibility());

		// With every row of person 101 deleted, a fresh history screen shows its empty view and
		// lists no rows.
		eventportal.Db.update("delete from person_qrcode where FKPersonId = 101");
		QRCodeHistoryActivity none = Robolectric.buildActivity(QRCodeHistoryActivity.class, i).setup().get();
		waitFor(() -> none.findViewById(R.id.qrhistory_empty).getVisibility() == View.VISIBLE);
		assertEquals("", rows(none, R.id.qrhistory_table));
	}
}
