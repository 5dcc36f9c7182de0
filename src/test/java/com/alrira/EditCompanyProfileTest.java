/*
 * Robolectric tests that reach the company-profile editor the way a user does: log in, press My
 * Profile's organization button, then the profile's Edit button. Each next screen is built from
 * the intent the app asked to start. openEditor returns only once the form has finished loading,
 * so every test starts from the same filled form for company 201. The tests then check loaded
 * values, the country and state pickers, saving, a failing server, URL checks and logo upload and
 * delete. They assert both on views and on rows read back through Db. Static
 * CompnayProfile.details_Bo is shared between screens and tests, so it is reset before each open.
 */
package com.alrira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.model.UservaluesModel;

import eventportal.Db;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import alrira.com.seea.R;

public class EditCompanyProfileTest extends ScreenTestSupport {

	/** Waits until the app asks to start the screen, dropping other start requests. */
	private static Intent started(Class<?> screen) throws Exception {
		// A one-element array lets the lambda record a match. Each poll drains every queued start
		// request, and a later match overwrites an earlier one. Requests for other screens are
		// dropped, so a later call can no longer see them.
		Intent[] hit = { null };
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
					hit[0] = i;
			return hit[0] != null;
		});
		return hit[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** As the app: log in, My Profile's organization button, the profile's Edit button; waits for the form. */
	private EditCompanyProfile openEditor() throws Exception {
		// Reset state a previous test may have left: the static company details and the stored
		// login, so loginAttendee logs in again.
		CompnayProfile.details_Bo = null;
		UservaluesModel.clearLoginvalues(app());
		loginAttendee();
		open(MyProfile.class).findViewById(R.id.people_organization).performClick();
		// Robolectric does not launch screens from startActivity, so the test builds each one from
		// the intent the app queued. Any extras the app put on that intent reach the new screen.
		CompnayProfile profile = Robolectric.buildActivity(CompnayProfile.class, started(CompnayProfile.class)).setup().get();
		profile.findViewById(R.id.company_profile_edit).performClick();
		EditCompanyProfile e = Robolectric.buildActivity(EditCompanyProfile.class, started(EditCompanyProfile.class)).setup().get();
		LinearLayout points = e.findViewById(R.id.mycompany_profile_linearlayout);
		LinearLayout boxes = e.findViewById(R.id.mycompany_profile_classification_checkboxlayout);
		// The form fills in asynchronously. The state text, 8 views in the data-point layout and 4
		// classification boxes together mark the load as finished, so tests never read a
		// half-filled form.
		waitFor(() -> text(e, R.id.state).equals("Texas") && points.getChildCount() == 8 && boxes.getChildCount() == 4);
		return e;
	}

	private static ListView pickerList(Activity a, int pickerId) {
		a.findViewById(pickerId).performClick();
		// Each picker opens as a dialog, and its rows live in the latest dialog's
		// android.R.id.list.
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
	}

	/** Types into the picker's search box and picks the only row left, checking its name. */
	private static void pick(ListView list, String search, String expected) {
		((EditText) ((View) list.getParent()).findViewById(R.id.searchkeyword)).setText(search);
		// The search box sits beside the list and is reached through the list's parent. The filter
		// must already have applied when the text was set, because exactly one row has to be left
		// here without any wait.
		ListAdapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals(expected, ((TextView) row.findViewById(R.id.listname)).getText().toString());
		// The row comes from getView(0, null, list), so clicking it only works if the row view
		// carries the picker's click handling.
		row.performClick();
	}

	@Test
	public void loadsTheShownCompanyIntoTheForm() throws Exception {
		EditCompanyProfile e = openEditor();
		assertEquals("Alpha Expo Ltd", text(e, R.id.firstname));
		// The company name is shown but cannot be edited.
		assertFalse(e.findViewById(R.id.firstname).isEnabled());
		assertEquals("100 Congress Ave, Suite 400", text(e, R.id.designation));
		assertEquals("Austin, TX\nUnited States", text(e, R.id.company));
		assertEquals("100 Congress Ave", text(e, R.id.addr_line1));
		assertEquals("https://twitter.com/alphaexpo", text(e, R.id.additional_info_twitter));
		assertEquals("United States", text(e, R.id.country));
		// State stays enabled because the loaded country has states.
		assertTrue(e.findViewById(R.id.state).isEnabled());
		assertEquals(View.VISIBLE, e.findViewById(R.id.delete_photo).getVisibility());
		LinearLayout points = e.findViewById(R.id.mycompany_profile_linearlayout);
		assertEquals("Booth Number:", ((TextView) points.getChildAt(0)).getText().toString());
		// Data-point values sit at odd child indexes here: 1 holds the booth number and 3 the
		// year.
		assertEquals("12", ((EditText) points.getChildAt(1)).getText().toString());
		assertEquals("1998", ((EditText) points.getChildAt(3)).getText().toString());
		// "No data found." stays out of the field
		assertEquals("", ((EditText) points.getChildAt(5)).getText().toString());
		assertEquals("Employees:", ((EditText) points.getChildAt(5)).getHint().toString());
		LinearLayout boxes = e.findViewById(R.id.mycompany_profile_classification_checkboxlayout);
		String[] names = { "Exhibitor", "Sponsor", "Startup", "Media Partner" };
		for (int i = 0; i < 4; i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i);
			assertEquals(names[i], box.getText().toString());
			// Only the first two classifications, Exhibitor and Sponsor, start checked.
			assertEquals(i < 2, box.isChecked());
		}
	}

	@Test
	public void countryAndStatePickersSearchAndLoadStates() throws Exception {
		EditCompanyProfile e = openEditor();
		ListView countries = pickerList(e, R.id.country);
		// Unfiltered, the country picker holds three rows.
		assertEquals(3, countries.getAdapter().getCount());
		// Search is case-insensitive: "CAN" leaves only Canada, and "united" below leaves only
		// United States.
		pick(countries, "CAN", "Canada");
		assertEquals("Canada", text(e, R.id.country));
		// Canada has no states: the state picker is disabled
		waitFor(() -> !e.findViewById(R.id.state).isEnabled());

		pick(pickerList(e, R.id.country), "united", "United States");
		// Choosing a country with states enables the state picker again once its states have
		// loaded.
		waitFor(() -> e.findViewById(R.id.state).isEnabled());
		// the stored state comes back with its country
		assertEquals("Texas", text(e, R.id.state));
		ListView states = pickerList(e, R.id.state);
		// The United States list holds six states before filtering.
		assertEquals(6, states.getAdapter().getCount());
		pick(states, "york", "New York");
		assertEquals("New York", text(e, R.id.state));
		// Picking a row also closes the picker dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savesTheProfileAndReloadsIt() throws Exception {
		EditCompanyProfile e = openEditor();
		pick(pickerList(e, R.id.state), "color", "Colorado");
		type(e, R.id.addr_line1, "1 Main St");
		type(e, R.id.city, "Denver");
		LinearLayout boxes = e.findViewById(R.id.mycompany_profile_classification_checkboxlayout);
		((CheckBox) boxes.getChildAt(1)).setChecked(false);
		((CheckBox) boxes.getChildAt(2)).setChecked(true);
		LinearLayout points = e.findViewById(R.id.mycompany_profile_linearlayout);
		((EditText) points.getChildAt(1)).setText("");
		((EditText) points.getChildAt(5)).setText("250");
		e.findViewById(R.id.save).performClick();
		waitFor(() -> "Company profile updated successfully.".equals(toastText()));
		// After a successful save, the app opens the company profile screen again. started waits
		// for that request.
		started(CompnayProfile.class);
		assertEquals("1 Main St", CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine1());
		// The state is stored as its code "CO", although the picker showed the name Colorado.
		assertEquals("CO", CompnayProfile.details_Bo.getCompanyProfile_BO().getState());

		// Classifications are stored as names, each prefixed by "^" and joined by commas.
		// Unchecking Sponsor and checking Startup turns "Exhibitor, Sponsor" into
		// "^Exhibitor,^Startup".
		assertEquals("Denver|CO|United States|^Exhibitor,^Startup",
				Db.value("select City || '|' || State || '|' || Country || '|' || ClassificationName from company where PKCompanyId = 201"));
		String sql = "select \"data\" from company_data_point_value where FKCompanyId = 201 and FKCompanyDataPointId = ?";
		// Data point 9 is the field at child 5, typed as "250". Data point 10 was not edited and
		// keeps its seeded value.
		assertEquals("250", Db.value(sql, 9));
		assertEquals("Booths, lead retrieval", Db.value(sql, 10));
		// a blank field is not sent, so the stored value stays
		assertEquals("12", Db.value(sql, 7));
	}

	@Test
	public void reportsASaveTheServerFails() throws Exception {
		EditCompanyProfile e = openEditor();
		// Dropping a column the update writes makes the server's save fail. The app reports that
		// with its slow-network message.
		Db.update("alter table company drop column Fax");
		e.findViewById(R.id.save).performClick();
		waitFor(() -> "The network is slow. Please try again.".equals(toastText()));
	}

	@Test
	public void refusesInvalidUrls() throws Exception {
		EditCompanyProfile e = openEditor();
		int[] fields = { R.id.mycompany_contact_info_website, R.id.additional_info_twitter, R.id.additional_info_linkedin,
				R.id.additional_info_facebook, R.id.additional_info_website };
		String[] names = { "Website", "Twitter", "Linkedin", "Facebook", "Blog" };
		// Each URL field in turn gets invalid text, and the save must be refused with that field's
		// name. The old value is then restored, so the next pass fails only on the next field.
		for (int i = 0; i < fields.length; i++) {
			String before = text(e, fields[i]);
			type(e, fields[i], "not a url");
			e.findViewById(R.id.save).performClick();
			assertEquals("Please enter valid " + names[i] + " URL.", toastText());
			type(e, fields[i], before);
		}
		// The pause and looper idle give any save that slipped through time to reach the database.
		// The query then proves no URL column holds a space.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0L, ((Number) Db.value("select count(*) from company where Website like '% %' or Twitter like '% %'"
				+ " or LinkedIn like '% %' or Facebook like '% %' or Blog like '% %'")).longValue());
	}

	@Test
	public void uploadsAndDeletesTheLogo() throws Exception {
		EditCompanyProfile e = openEditor();
		String seedLogo = CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid();
		e.findViewById(R.id.uploadPhotoBtn).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(ImageUploadActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The logo picker is started for result with request code 3333. A result carrying the PNG
		// bytes under "imgdata" is then fed back.
		assertEquals(3333, picker.requestCode);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(e).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("imgdata", png.toByteArray()));
		// The upload is asynchronous; a changed logo reference in the shared details marks it
		// done.
		waitFor(() -> !seedLogo.equals(CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid()));
		String url = CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid();
		assertEquals(url, Db.value("select LogoGuid from company where PKCompanyId = 201"));
		// The new reference is also what the database holds, and it ends with ".png".
		assertTrue(url.endsWith(".png"));

		e.findViewById(R.id.delete_photo).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete company logo?", alertText());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A confirmed delete hides the delete button. The in-memory reference becomes "" while the
		// database column becomes null.
		waitFor(() -> e.findViewById(R.id.delete_photo).getVisibility() == View.GONE);
		assertEquals("Logo deleted successfully.", toastText());
		assertEquals("", CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid());
		assertNull(Db.value("select LogoGuid from company where PKCompanyId = 201"));

		// a company whose logo reference is null uploads too
		CompnayProfile.details_Bo.getCompanyProfile_BO().setLogoGuid(null);
		e.findViewById(R.id.uploadPhotoBtn).performClick();
		// The second upload's picker request is taken fresh from the shadow's queue and answered
		// with the same PNG.
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imgdata", png.toByteArray()));
		waitFor(() -> CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid() != null);
		assertEquals(CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid(),
				Db.value("select LogoGuid from company where PKCompanyId = 201"));
	}
}
