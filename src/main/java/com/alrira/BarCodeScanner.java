/*
 * Runs the scan screen: a button opens MyQRCodeActivity for a result, and when it returns OK the
 * decoded ZXing Result is read from the static qrCode field, not from the returned Intent.
 * updateResults classifies that result with ResultParser and hands it to one display method. That
 * method fills the table, relabels the action button, and records the scan as hand-built JSON in
 * formatedJson with a type label in myQRType. The action button parses qrCode again and acts by
 * type, while callSave sends formatedJson to ManagePersonQRCodeTask, either from the Save button
 * or straight from a display method when the stored auto-save preference is on. On Marshmallow and
 * later, contact, calendar and camera actions wait for a runtime permission and resume in
 * onRequestPermissionsResult.
 */
package com.alrira;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.GeoResultParser;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TelResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.VEventResultParser;
import com.alrira.asynctask.ManagePersonQRCodeTask;
import com.alrira.dialog.MyDialog;
import com.alrira.utils.CalendarUtils;
import com.alrira.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import alrira.com.seea.R;

public class BarCodeScanner extends BaseActivity{

	private Button showOnMapBtn;
	private Button addtoContactBtn, saveBtn;
	/**
	 * Static, so the last scan outlives this instance: onCreate shows it again if it is still set,
	 * and onBackPressed clears it.
	 */
	public static Result qrCode;
	public static Bitmap QRBitmap;
	/**
	 * Request code that onActivityResult matches before it reads qrCode.
	 */
	private final int LAUNCH_QR_CODE=1111;
	/**
	 * JSON text of the scan now on screen. An empty or blank value means there is nothing to save,
	 * and callSave resets it to "" once a save is started.
	 */
	private String formatedJson="";
	/**
	 * Type label sent as the title with formatedJson; each display method sets it, for example
	 * "Vcard" or "Text".
	 */
	private String myQRType="";
	/**
	 * These three request codes pair each permission request with its branch in
	 * onRequestPermissionsResult.
	 */
	private final int MY_PERMISSIONS_REQUEST_CONTACT = 1212;
	private final int MY_PERMISSIONS_REQUEST_CALENDAR = 1313;
	private final int MY_PERMISSIONS_REQUEST_CAMERA = 1414;
	private SharedPreferences mSharedPreferences;
	/**
	 * Mirrors the stored "isAutoSave" flag; the main checkbox listener keeps the field and the
	 * stored flag in step.
	 */
	private boolean isAutoSave;
	/**
	 * First address of the last contact shown. It is set only by displayContactContent and read by
	 * the map button.
	 */
	private String address;
	private CheckBox autoSaveCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new TrackDetails(this, "Scan QR/Bar Code");
			new MenudrawerSupport().intializeMenudrawer(this,
					R.layout.barcodescan);
			// The preferences file is private and named after the package with ".BarCode"
			// appended. The flag defaults to false when it has never been stored.
			mSharedPreferences = getSharedPreferences(getApplicationContext().getPackageName()+".BarCode", android.content.Context.MODE_PRIVATE);
			isAutoSave = mSharedPreferences.getBoolean("isAutoSave", false);
			// A display name found through Utils for this screen's title wins; otherwise the
			// literal title is shown.
			if(Utils.getTabDPNameByTitle("Scan QR/Bar Code")!=null){
				((TextView) findViewById(R.id.jujamatitle))
					.setText(Utils.getTabDPNameByTitle("Scan QR/Bar Code"));
			}else{
				((TextView) findViewById(R.id.jujamatitle))
					.setText("Scan QR/Bar Code");
			}
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			autoSaveCheckBox = (CheckBox) findViewById(R.id.checkBox);
			findViewById(R.id.history).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BarCodeScanner.this, QRCodeHistoryActivity.class));
				}
			});
			// The box is set before its listener is attached, so this initial state does not write
			// the preference again.
			if (isAutoSave) {
				autoSaveCheckBox.setChecked(true);
			} else {
				autoSaveCheckBox.setChecked(false);
			}
			// Each toggle updates the field and commits the flag at once, so display methods see
			// the new value on the next scan.
			autoSaveCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isAutoSave = isChecked;
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("isAutoSave", isAutoSave);
					editor.commit();
				}
			}); 
			ImageView setting = (ImageView) findViewById(R.id.add_notes);
			setting.setVisibility(View.VISIBLE);
			setting.setBackgroundResource(R.drawable.setting);
			setting.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSettingsDialog();
				}
			});
			addtoContactBtn = (Button) findViewById(R.id.addContactBtn);
			showOnMapBtn = (Button) findViewById(R.id.showOnMapBtn);
			saveBtn = (Button) findViewById(R.id.saveBtn);
			// With auto-save on, the display methods save every scan themselves, so the manual
			// Save button stays hidden.
			if (isAutoSave) {
				saveBtn.setVisibility(View.GONE);
			}
			saveBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Blank JSON shows a message instead of saving. Because callSave empties
					// formatedJson, a second tap on the same scan ends up here.
					if(formatedJson!=null && formatedJson.trim().length()!=0){
						if (NetworkCheck.CheckNetwork(getApplicationContext())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BarCodeScanner.this);
							builder.setMessage("Do you want to auto save all scanned records?");
							// Both choices hide the button and save the current scan. Only "Auto
							// Save" also ticks the checkbox, whose listener stores the preference,
							// so later scans save themselves from the display methods.
							builder.setPositiveButton("Auto Save",
									new AlertDialog.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int which) {
											autoSaveCheckBox.setChecked(true);
											saveBtn.setVisibility(View.GONE);
											callSave(formatedJson, myQRType);
										}
									});
							builder.setNegativeButton("Continue to save ",
									new AlertDialog.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int which) {
											saveBtn.setVisibility(View.GONE);
											callSave(formatedJson, myQRType);
										}
									});
							builder.show();
						} else {
							Utils.showAlertDialog(BarCodeScanner.this,
									R.string.networkmessage);
						}
					}else{
						Utils.showAlertDialog(BarCodeScanner.this, "There is no data available to save.");
					}
					
				}
			});
			// On Marshmallow and later the scanner only opens once the camera permission is held.
			// If it is missing, the launch happens later from onRequestPermissionsResult.
			findViewById(R.id.qr_code).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (Utils.hasMarshmallow()) {
						try {
							checkCameraPermissionEnabled();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						launchSCanner();
					}
				}
			});
			showOnMapBtn.setOnClickListener(new OnClickListener() {

				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
						// Uses the first address kept by displayContactContent; any other scan
						// type leaves it null here.
						if (address != null && address.trim().length() > 0) {
							if (Geocoder.isPresent()) {
							// Asks the Geocoder for at most one match. An IOException is printed
							// and nothing opens; no match gives a toast.
							Geocoder geocoder = new Geocoder(BarCodeScanner.this);
							try {
									ArrayList<Address> addresses = (ArrayList<Address>) geocoder
											.getFromLocationName(address, 1);
									// FloorPlan is configured only through its static fields, so
									// they must all be set before startActivity.
									FloorPlan.headerString = "Location";
									FloorPlan.am_count = 14;
									if (addresses.size() > 0) {
										if(addresses.get(0).getUrl()!=null){
											FloorPlan.pdf = addresses.get(0).getUrl();
										}else{
											FloorPlan.pdf = "https://www.google.com/maps?q="
													+ Double.toString( addresses.get(0).getLatitude())
													+ "," + Double.toString(addresses.get(0).getLongitude());	
										}
										FloorPlan.isShowHome = true;
										startActivity(new Intent(
												BarCodeScanner.this,
												FloorPlan.class));
									} else {
										Utils.showToast(BarCodeScanner.this,
												"Unable to find the address.");
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								// Without a Geocoder the address text is put into the query string,
								// encoded.
								FloorPlan.pdf = "https://maps.google.co.in/maps?q="+Uri.encode(address);
								FloorPlan.isShowHome = true;
								startActivity(new Intent(
										BarCodeScanner.this,
										FloorPlan.class));
							}
					} else {
						Utils.showToast(BarCodeScanner.this,
								"Unable to find the location.");
					}
				}
			});

			// The button's label was set by the display method for the current type. Here the type
			// is found again from qrCode to pick the matching action.
			addtoContactBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (qrCode != null) {
						ParsedResult parsedResult = ResultParser
								.parseResult(qrCode);
						// Contact and calendar writes need runtime permissions on Marshmallow and
						// later. The check methods run the action at once when the permission is
						// held.
						if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
							if (Utils.hasMarshmallow()) {
								try {
									checkContactPermissionEnabled();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								addToPhoneBook();
							}

						} else if (parsedResult.getType() == ParsedResultType.EMAIL_ADDRESS) {
							// Only the fields that are present become extras. The "message/rfc822"
							// type and the chooser limit the offered apps to those that handle
							// mail.
							EmailAddressParsedResult aresult = (EmailAddressParsedResult) parsedResult;
							Intent email = new Intent(Intent.ACTION_SEND);
							if (aresult.getEmailAddress() != null)
								email.putExtra(Intent.EXTRA_EMAIL,
										new String[] { aresult
												.getEmailAddress() });
							if (aresult.getSubject() != null)
								email.putExtra(Intent.EXTRA_SUBJECT,
										aresult.getSubject());
							if (aresult.getBody() != null)
								email.putExtra(Intent.EXTRA_TEXT,
										aresult.getBody());
							email.setType("message/rfc822");
							startActivity(Intent.createChooser(email,
									"Choose an Email client :"));
						} else if (parsedResult.getType() == ParsedResultType.TEL) {
							TelResultParser telResultParser = new TelResultParser();
							TelParsedResult aresult = (TelParsedResult) telResultParser
									.parse(qrCode);
							Intent dial = new Intent(Intent.ACTION_DIAL);
							// A missing or whitespace-only number gives a toast instead of opening
							// the dialler.
							if (aresult.getNumber() != null && aresult.getNumber().trim().length()>0) {
								dial.setData(Uri.parse("tel:" + aresult.getNumber()));
								startActivity(dial);
							}else{
								Utils.showToast(BarCodeScanner.this, "Unable to find the phone number.");
							}

						} else if (parsedResult.getType() == ParsedResultType.CALENDAR) {
							if (Utils.hasMarshmallow()) {
								try {
									checkCalendarPermissionEnabled();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								addToDeviceCalendar();
							}
						} else if (parsedResult.getType() == ParsedResultType.URI) {
							// The trimmed URI is what FloorPlan opens, while the untrimmed text
							// becomes its header.
							FloorPlan.am_count = 13;
							URIParsedResult aresult = (URIParsedResult) parsedResult;
							if (aresult.getURI() != null && aresult.getURI().length()>0) {
								FloorPlan.pdf = aresult.getURI().trim();
								FloorPlan.headerString = aresult.getURI();
								FloorPlan.isShowHome = true;
								startActivity(new Intent(BarCodeScanner.this,
										FloorPlan.class));
							}else{
								Utils.showToast(BarCodeScanner.this, "No link found.");
							}
						} else if (parsedResult.getType() == ParsedResultType.SMS) {
							// Only the first number is used. The body goes in the "sms_body" extra
							// of an ACTION_SENDTO "smsto:" intent.
							SMSParsedResult aresult = (SMSParsedResult) parsedResult;
							Uri uri = Uri.parse("smsto:"
									+ aresult.getNumbers()[0]);
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", aresult.getBody());
							startActivity(it);

						} else if (parsedResult.getType() == ParsedResultType.GEO) {
							// Builds the same maps query form as the map button, from the geo
							// result's latitude and longitude.
							FloorPlan.am_count = 14;
							GeoResultParser geoResultParser = new GeoResultParser();
							GeoParsedResult aresult = (GeoParsedResult) geoResultParser
									.parse(qrCode);
							if(aresult!=null){
								FloorPlan.pdf = "https://www.google.com/maps?q="
										+ Double.toString(aresult.getLatitude())
										+ "," + Double.toString(aresult.getLongitude());
								FloorPlan.headerString = "Location";
								FloorPlan.isShowHome = true;
								startActivity(new Intent(BarCodeScanner.this,
										FloorPlan.class));
							}else{
								Utils.showToast(BarCodeScanner.this,
										"No data found.");
							}
						}
					} else {
						Utils.showToast(BarCodeScanner.this,
								"Unable to find the data.");
					}
				}
			});
			// Shows a result that was still held in the static field when this activity was
			// created.
			if (qrCode != null) {
				updateResults();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reached directly before Marshmallow, or once the calendar permission is held. It parses
	 * qrCode as an event again rather than reusing the displayed result.
	 */
	private void addToDeviceCalendar() {
		CalendarParsedResult parsedResult = (CalendarParsedResult) new VEventResultParser()
				.parse(qrCode);
		// The summary is passed as the title. A missing summary, description or location becomes "",
		// and a missing start or end time becomes 0. An id above 0 is treated as an inserted event.
		long id = CalendarUtils.pushAppointmentsToCalender(
				getContentResolver(), parsedResult.getSummary() != null ? parsedResult
						.getSummary() : "",
				parsedResult.getDescription() != null ? parsedResult
						.getDescription() : "",
				parsedResult.getLocation() != null ? parsedResult.getLocation()
						: "",
				parsedResult.getStart() != null ? parsedResult.getStart()
						.getTime() : 0, parsedResult.getEnd() != null ? parsedResult
						.getEnd().getTime() : 0);
		if (id > 0) {
			Utils.showToast(this, "Event successfully added to device calendar.");
		} else {
			Utils.showToast(this, "Error while instering.");
		}
	}

	/**
	 * If WRITE_CONTACTS is missing, this only requests it and returns. addToPhoneBook then runs
	 * from onRequestPermissionsResult once the user grants it.
	 */
	void checkContactPermissionEnabled() {
		try {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.WRITE_CONTACTS,

				}, MY_PERMISSIONS_REQUEST_CONTACT);
			} else {
				addToPhoneBook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests write and read calendar access together. The result handler checks only the first
	 * entry, WRITE_CALENDAR, before adding the event.
	 */
	void checkCalendarPermissionEnabled() {
		try {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR,

				}, MY_PERMISSIONS_REQUEST_CALENDAR);
			} else {
				addToDeviceCalendar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request-then-resume pattern as the contact check, ending in launchSCanner.
	 */
	void checkCameraPermissionEnabled() {
		try {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.CAMERA,

				}, MY_PERMISSIONS_REQUEST_CAMERA);
			} else {
				launchSCanner();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each code resumes the action that was deferred for it, but only when the first result is
	 * granted. An empty grantResults array, as on a cancelled request, or a denial does nothing
	 * and shows no message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_CONTACT: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addToPhoneBook();
			}
			break;
		}
		case MY_PERMISSIONS_REQUEST_CALENDAR: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addToDeviceCalendar();
			}
			break;
		}
		case MY_PERMISSIONS_REQUEST_CAMERA: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				launchSCanner();
			}
			break;
		}

		}
	}

	/**
	 * The generic parse is cast to an address book result; callers reach this only for ADDRESSBOOK
	 * scans. Any exception, including a failed cast, is printed and nothing is added.
	 */
	void addToPhoneBook() {
		try {
			AddressBookParsedResult aresult = (AddressBookParsedResult) ResultParser
					.parseResult(qrCode);
			if (aresult != null) {
				String address, addresstype;
				// Only the first address and its type go to the contact; an absent or empty array
				// gives null.
				address = aresult.getAddresses() != null
						&& aresult.getAddresses().length >= 1 ? aresult
						.getAddresses()[0] : null;
				addresstype = aresult.getAddressTypes() != null
						&& aresult.getAddressTypes().length >= 1 ? aresult
						.getAddressTypes()[0] : null;
				String[] addresses = aresult.getAddresses(), types = null;
				if (addresses != null && addresses.length > 1)
					types = new String[] { addresses[0] };
				// The parsed vCard fields go to AddressBookInfo in the order its addContact takes
				// them.
				new AddressBookInfo(BarCodeScanner.this).addContact(
						aresult.getNames(), aresult.getNicknames(),
						aresult.getPronunciation(), aresult.getPhoneNumbers(),
						aresult.getPhoneTypes(), aresult.getEmails(),
						aresult.getEmailTypes(), aresult.getNote(),
						aresult.getInstantMessenger(), address, addresstype,
						aresult.getOrg(), aresult.getTitle(),
						aresult.getURLs(), aresult.getBirthday(),
						aresult.getGeo());
			} else {
				Utils.showToast(this, "Unable to find the contact data.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog checkbox starts from isAutoSave. A change is passed on to the main checkbox,
	 * whose listener stores the preference, and then the dialog closes.
	 */
	void showSettingsDialog() {
		final MyDialog dialog = new MyDialog(this);
		dialog.setTitle("Settings");
		dialog.setContentView(R.layout.qrcode_settings);
		CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
		dialog.findViewById(R.id.history).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the history screen opens, so it is not left
				// showing behind it.
				dialog.dismiss();
				startActivity(new Intent(BarCodeScanner.this, QRCodeHistoryActivity.class));					
			}
		});
		if (isAutoSave) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				autoSaveCheckBox.setChecked(isChecked);
				dialog.dismiss();					
			}
		});
		dialog.show();
	}

	/**
	 * Starts an "INSERT" task with the JSON and the title. formatedJson is cleared right after the
	 * task starts, not when it finishes, so the same scan cannot be queued twice. When offline,
	 * the JSON is kept so Save can be tried again.
	 */
	void callSave(String jsonData, String title) {
		if (NetworkCheck.CheckNetwork(getApplicationContext())) {
			new ManagePersonQRCodeTask(BarCodeScanner.this, jsonData,
					"INSERT", title).execute();
			formatedJson = "";
		} else {
			Utils.showAlertDialog(BarCodeScanner.this,
					R.string.networkmessage);
		}
	}
	
	/**
	 * The request code lets onActivityResult tell the scanner's result from any other.
	 */
	void launchSCanner(){
		Intent intent=new Intent(getApplicationContext(),MyQRCodeActivity.class);
		startActivityForResult(intent,LAUNCH_QR_CODE);
	}

	/**
	 * A cancelled scan changes nothing. On success the screen is rebuilt from qrCode and the Save
	 * button follows the auto-save flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == LAUNCH_QR_CODE && resultCode == Activity.RESULT_OK) {
			updateResults();
			if (isAutoSave) {
				saveBtn.setVisibility(View.GONE);
			} else {
				saveBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The Handler is created on the calling thread, the main thread for both callers. The Runnable
	 * therefore runs there after the current callback returns, and any exception inside it is
	 * printed and leaves the screen as it was.
	 */
	private void updateResults() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				try {
					if (qrCode != null) {
						Log.i("QCODE", qrCode.getText());
						// Made visible for every type; displayTEXTContent hides it again because
						// plain text has no action.
						addtoContactBtn.setVisibility(View.VISIBLE);
						ParsedResult parsedResult = ResultParser
								.parseResult(qrCode);
						// The generic parse picks the type. Link, contact, SMS and email use its result,
						// the other types' specific parser re-parses qrCode for their fields. Any
						// type not listed here falls back to plain text.
						if (parsedResult.getType() == ParsedResultType.URI) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							displayLinkContent((URIParsedResult) parsedResult);
						} else if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							displayContactContent((AddressBookParsedResult) parsedResult);
						} else if (parsedResult.getType() == ParsedResultType.SMS) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							displaySMSContent((SMSParsedResult) parsedResult);
						} else if (parsedResult.getType() == ParsedResultType.EMAIL_ADDRESS) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							displayEmailContent((EmailAddressParsedResult) parsedResult);
						} else if (parsedResult.getType() == ParsedResultType.TEL) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							TelResultParser telResultParser = new TelResultParser();
							displayCallContent((TelParsedResult) telResultParser
									.parse(qrCode));
						} else if (parsedResult.getType() == ParsedResultType.CALENDAR) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							VEventResultParser eventResultParser = new VEventResultParser();
							displayCalendarContent((CalendarParsedResult) eventResultParser
									.parse(qrCode));
						} else if (parsedResult.getType() == ParsedResultType.GEO) {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							GeoResultParser geoResultParser = new GeoResultParser();
							displayGeoContent((GeoParsedResult) geoResultParser
									.parse(qrCode));
						} else {
							findViewById(R.id.contactsLayout).setVisibility(
									View.VISIBLE);
							displayTEXTContent(parsedResult.getType()
									.toString(), qrCode.getText().toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The label is the ParsedResultType name, such as "TEXT" or "ISBN". Newlines become
			// "^^" before quoting, so "a\nb" is stored as { "Text" : [ {  "Text" : "a^^b" }]}.
			// Both action buttons are hidden for this type.
			private void displayTEXTContent(String text, String value) {
				myQRType = "Text";
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setVisibility(View.GONE);
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"Text\" : [ { ";
				if (qrCode != null) {
					tableLayout
							.addView(createRow(text, value, true));
					formatedJson = formatedJson+" \"Text\" : "
							+ JSONObject.quote(value.replaceAll("\n", "^^")) + " ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// The separate map button is hidden because the action button itself opens the map for
			// GEO. Coordinates are stored as strings, for example "Latitude" : "12.5", and a null
			// result leaves an empty object.
			private void displayGeoContent(GeoParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("Show on map");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"Geo\" : [ { ";
				myQRType = "Geo";
				if (aresult != null) {
					tableLayout
							.addView(createRow("Geo location", aresult.getLatitude()+","+aresult.getLongitude(), false));
					formatedJson = formatedJson+" \"Latitude\" : \""
							+ aresult.getLatitude() + "\", ";
					formatedJson = formatedJson+" \"Longitude\" : \""
							+ aresult.getLongitude() + "\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// A null URI still writes an empty "URL" value, so the key is always present.
			private void displayLinkContent(URIParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("open link");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"URL\" : [ { ";
				myQRType = "URL";
				if (aresult.getURI() != null) {
					tableLayout
							.addView(createRow("Link", aresult.getURI(), false));
					formatedJson = formatedJson+"\"URL\" : "
							+ JSONObject.quote(aresult.getURI()) + " ";
				}else{
					formatedJson = formatedJson+"\"URL\" : \"\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, "URL");
				}
			}

			// Every key is written even when its field is missing, and an empty string stands in
			// for it. Dates are written with Date.toString(), and the summary has its newlines
			// replaced by "^^".
			private void displayCalendarContent(CalendarParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("Add to calendar");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{\"Calendar Event\" : [ { ";
				myQRType = "Calendar Event";
				if (aresult.getSummary() != null) {
					tableLayout.addView(createRow("Decription",
							aresult.getSummary(), false));
					formatedJson = formatedJson+"\"SUMMARY\" : "
							+ JSONObject.quote(aresult.getSummary().replaceAll("\n", "^^")) + ", ";
				}else{
					formatedJson = formatedJson+"\"SUMMARY\" : \"\", ";
				}
				if (aresult.getStart() != null) {
					tableLayout.addView(createRow("From",
							aresult.getStart().toString(), false));

					formatedJson = formatedJson+" \"Start Date\" : \""
							+ aresult.getStart() + "\", ";
				}else{
					formatedJson = formatedJson+" \"Start Date\" : \"\", ";
				}
				if (aresult.getEnd() != null) {
					tableLayout.addView(createRow("To", aresult.getEnd()
							.toString(), false));

					formatedJson = formatedJson+" \"End Date\" : \"" + aresult.getEnd()
							+ "\" ";
				}else{
					formatedJson = formatedJson+" \"End Date\" : \"\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// The number is shown and quoted unchanged, without the newline replacement used for
			// free text.
			private void displayCallContent(TelParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("Call");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"Call\" : [ { ";
				myQRType = "Call";
				if (aresult.getNumber() != null) {
					tableLayout.addView(createRow("Number",
							aresult.getNumber(), true));

					formatedJson = formatedJson+" \"Number\" : " + JSONObject.quote(aresult.getNumber())
							+ " ";
				}else{
					formatedJson = formatedJson+" \"Number\" : \"\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// The first two keys end in " ," and Body closes without one, so no trailing comma has
			// to be trimmed. Each field that is present also gets a table row and a divider.
			private void displayEmailContent(EmailAddressParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("Send Email");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"Email\" : [ { ";
				myQRType = "Email";
				if (aresult.getEmailAddress() != null) {
					tableLayout.addView(createRow("Email",
							aresult.getEmailAddress(), false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Emailid\" : "
							+ JSONObject.quote(aresult.getEmailAddress()) + " ,";
				}else{
					formatedJson = formatedJson+" \"Emailid\" : \"\" ,";
				}
				if (aresult.getSubject() != null) {
					tableLayout.addView(createRow("Subject",
							aresult.getSubject(), false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Subject\" : "
							+ JSONObject.quote(aresult.getSubject()) + " ,";
				}else{
					formatedJson = formatedJson+" \"Subject\" : \"\" ,";
				}
				if (aresult.getBody() != null) {
					tableLayout.addView(createRow("Body",
							aresult.getBody(), false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Body\" : "
							+ JSONObject.quote(aresult.getBody().replaceAll("\n", "^^")) + " ";
				}else{
					formatedJson = formatedJson+" \"Body\" : \"\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// Only the first of the SMS numbers is shown and saved.
			private void displaySMSContent(SMSParsedResult aresult) {
				showOnMapBtn.setVisibility(View.GONE);
				addtoContactBtn.setText("Send SMS");
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"SMS\" : [ { ";
				myQRType = "SMS";
				if (aresult.getNumbers() != null) {
					tableLayout.addView(createRow("Number",
							aresult.getNumbers()[0], false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Number\" : "
							+ JSONObject.quote(aresult.getNumbers()[0]) + " ,";
				}else{
					formatedJson = formatedJson+" \"Number\" : \"\" ,";
				}
				if (aresult.getBody() != null) {
					tableLayout.addView(createRow("Message",
							aresult.getBody(), false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Message\" : "
							+ JSONObject.quote(aresult.getBody().replaceAll("\n", "^^")) + " ";
				}else{
					formatedJson = formatedJson+" \"Message\" : \"\" ";
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

			// Keys are added only for the fields that are present, each followed by " ,", and the
			// last comma is trimmed before closing. A name "Ann" alone yields { "Vcard" : [ {
			// "Name" : "Ann" }]}, and two numbers of the same kind write the same key twice.
			private void displayContactContent(AddressBookParsedResult aresult) {
				showOnMapBtn.setText("Show on Map");
				addtoContactBtn.setText("Add to address book");
				addtoContactBtn.setVisibility(View.VISIBLE);
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
				tableLayout.removeAllViews();
				formatedJson = "{ \"Vcard\" : [ { ";
				myQRType = "Vcard";
				if (aresult.getNames() != null) {
					tableLayout.addView(createRow("Name",
							aresult.getNames()[0], false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Name\" : "
							+ JSONObject.quote(aresult.getNames()[0]) + " ,";
				}
				if (aresult.getTitle() != null) {
					tableLayout.addView(createRow("Title", aresult.getTitle(),
							false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"JobTitle\" : " + JSONObject.quote(aresult.getTitle())
							+ " ,";
				}
				if (aresult.getOrg() != null) {
					tableLayout.addView(createRow("Organization",
							aresult.getOrg(), false));
					tableLayout.addView(rowdivider());

					formatedJson = formatedJson+" \"Organization\" : " + JSONObject.quote(aresult.getOrg())
							+ " ,";
				}
				// The type is lowercased and matched by substring: cell or mobile gives Cell,
				// personal or home gives Home, work or business gives Work, and fax gives Fax. An
				// untyped number is labelled by position: index 0 Cell, 1 Home, 2 Work. From index
				// 3 on it gets no row or key, only a divider.
				if (aresult.getPhoneNumbers() != null) {
					String phones[] = aresult.getPhoneNumbers();
					String phonesTypes[] = aresult.getPhoneTypes();
					String type="";
					for (int i = 0; i < phones.length; i++) {
						if(phones[i]!=null){
							if(phonesTypes!=null && phonesTypes[i]!=null){
								type = phonesTypes[i].toLowerCase();
							}else{
								type = "";
							}
						}
						if (type.contains("cell") || type.contains("mobile")) {
							tableLayout.addView(createRow("Number (Cell)", phones[i],true));
							
							formatedJson = formatedJson+" \"Number (Cell)\" : "+JSONObject.quote(phones[i])+" ,";
						}else if(type.contains("personal") || type.contains("home")){
							tableLayout.addView(createRow("Number (Home)", phones[i],true));

							formatedJson = formatedJson+" \"Number (Home)\" : "+JSONObject.quote(phones[i])+" ,";
						}else if(type.contains("work") || type.contains("business")){
							tableLayout.addView(createRow("Number (Work)", phones[i],true));

							formatedJson = formatedJson+" \"Number (Work)\" : "+JSONObject.quote(phones[i])+" ,";
						}else if(type.contains("fax")){
							formatedJson = formatedJson+" \"Fax\" : "+JSONObject.quote(phones[i])+" ,";

							tableLayout.addView(createRow("Fax", phones[i],true));
						}else{
							if(i==0){
								formatedJson = formatedJson+" \"Number (Cell)\" : "+JSONObject.quote(phones[i])+" ,";

								tableLayout.addView(createRow("Number (Cell)", phones[i],true));
							}else if(i==1){
								formatedJson = formatedJson+" \"Number (Home)\" : "+JSONObject.quote(phones[i])+" ,";

								tableLayout.addView(createRow("Number (Home)", phones[i],true));
							}else if(i==2){
								formatedJson = formatedJson+" \"Number (Work)\" : "+JSONObject.quote(phones[i])+" ,";

								tableLayout.addView(createRow("Number (Work)", phones[i],true));
							}
						}
						tableLayout.addView(rowdivider());
					}
				}
				// Emails follow the same substring matching with two kinds. Untyped ones at index
				// 0 and 1 become Personal and Work, and later untyped ones are left out. A null
				// entry gets no divider.
				if (aresult.getEmails() != null) {
					String emails[] = aresult.getEmails();
					String emailsTypes[] = aresult.getEmailTypes();
					String type="";
					for (int i = 0; i < emails.length; i++) {
						
						if(emails[i]!=null){
							if(emailsTypes!=null && emailsTypes[i]!=null){
								type = emailsTypes[i].toLowerCase();
							}else{
								type = "";
							}
							if (type.contains("personal") || type.contains("home")) {
								tableLayout.addView(createRow("Email (Personal)",
										emails[i], true));

								formatedJson = formatedJson+" \"Email (Personal)\" : "
										+ JSONObject.quote(emails[i]) + " ,";
							}else if(type.contains("work") || type.contains("business")){
								tableLayout.addView(createRow("Email (Work)",
										emails[i], true));
								formatedJson = formatedJson+" \"Email (Work)\" : "
										+ JSONObject.quote(emails[i]) + " ,";
								
							}else{
								if(i==0){
									tableLayout.addView(createRow("Email (Personal)",emails[i],true));

									formatedJson = formatedJson+" \"Email (Personal)\" : "+JSONObject.quote(emails[i])+" ,";
								}else if(i==1){
									tableLayout.addView(createRow("Email (Work)",emails[i],true));

									formatedJson = formatedJson+" \"Email (Work)\" : "+JSONObject.quote(emails[i])+" ,";
								}
							}
							tableLayout.addView(rowdivider());
						}
					}
				}
				// Reset first so that a contact with no addresses does not keep the previous
				// scan's address for the map button.
				address = null;
				if (aresult.getAddresses() != null) {
					String addresses[] = aresult.getAddresses();
					String addressesTypes[] = aresult.getAddressTypes();
					address  = aresult.getAddresses()[0];
					for (int i = 0; i < addresses.length; i++) {
						if(addresses[i]!=null){
							// A type containing office, business or work gives an Office Address;
							// anything else, including no type, gives a Postal Address.
							if (addressesTypes != null && addressesTypes[i] != null
									&& (addressesTypes[i].toLowerCase().contains("office") || 
											addressesTypes[i].toLowerCase().contains("business") || 
											addressesTypes[i].toLowerCase().contains("work"))) {
								tableLayout.addView(createRow("Office Address", addresses[i], false));

								formatedJson = formatedJson+" \"Office Address\" : " +JSONObject.quote(addresses[i].replaceAll("\n", "^^")) + " ,";
							}else{
								tableLayout.addView(createRow("Postal Address", addresses[i],false));

								formatedJson = formatedJson+" \"Postal Address\" : " +JSONObject.quote(addresses[i].replaceAll("\n", "^^")) + " ,";
							}
							tableLayout.addView(rowdivider());
						}
					}
				}
				
				// The map button shows only when the first address is non-blank, the same check
				// its click handler makes.
				if(address!=null && address.trim().length()>0){
					showOnMapBtn.setVisibility(View.VISIBLE);
				}else{
					showOnMapBtn.setVisibility(View.GONE);
				}
				if (aresult.getURLs() != null) {
					for (int i = 0; i < aresult.getURLs().length; i++) {
						if(aresult.getURLs()[i]!=null){
							tableLayout.addView(createRow("URL", aresult.getURLs()[i],true));
							tableLayout.addView(rowdivider());

							formatedJson = formatedJson+" \"URL\" : " + JSONObject.quote(aresult.getURLs()[i])+ " ,";
						}
					}
				}
				// Removes the comma left by the last field so the closing "}]}" follows a value.
				if(formatedJson.endsWith(",")){
					formatedJson = formatedJson.substring(0, formatedJson.length()-1);
				}
				formatedJson = formatedJson+"}]}";
				if(isAutoSave){
					callSave(formatedJson, myQRType);
				}
			}

		});
	}

	/**
	 * The row is inflated with no parent, so the caller's addView attaches it to the table.
	 */
	TableRow createRow(String n, String v,boolean islink) {
		TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.qrcode_history_row, null);
		TextView name = (TextView) row.findViewById(R.id.name);
		name.setText(n);
		TextView value = (TextView) row.findViewById(R.id.value);
		value.setText(v);
		return row;
	}

	
	/**
	 * A full-width line whose height and colour come from the divider_height dimension and the
	 * personListborderColor colour.
	 */
	View rowdivider() {
		View view = new View(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.divider_height)));
		view.setBackgroundColor(getResources().getColor(R.color.personListborderColor));
		return view;
	}
	
	/**
	 * The text size is applied in pixels, because the dimension is already resolved to pixels.
	 * Linkify.ALL turns web, email, phone and map text into clickable links.
	 */
	TextView createTextView(int style, String text,boolean islink) {
		TextView textView = new TextView(this);
		textView.setTypeface(null, style);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
		textView.setLinksClickable(true);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_small);
		textView.setPadding(padding, padding, padding, padding);
		Linkify.addLinks(textView, Linkify.ALL);
		return textView;
	}
	
	/**
	 * Clearing the static result means the next visit starts with an empty screen. The activity
	 * then opens HomeScreen, finishes itself and slides out.
	 */
	@Override
	public void onBackPressed() {
		qrCode = null;
		startActivity(new Intent(this, HomeScreen.class));
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
