/*
 * Runs the login screen and the chain of steps that follows a successful sign-in. Typed or saved
 * credentials go to a SOAP AuthenticateUser call through AsyncServiceCall; the returned person
 * record is parsed into LoginUserValues and persisted with UservaluesModel. The result then passes
 * checks for the conference id, the access flag and the authentication flag. On success the flow
 * loads app settings, may show a terms dialog or the one-time-password screen, caches a splash
 * image and routes to the splash, home or deep-linked screen. The progress dialog dlg and the
 * static userValues are shared by every step, and each failure branch re-enables the four disabled
 * controls. While this screen is started, a broadcast receiver shows incoming chat messages.
 */
package com.alrira;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.asynctask.AsyncServiceCall;
import com.alrira.asynctask.GetConferenceUrlsByKeyNameTask;
import com.alrira.asynctask.GetCounts;
import com.alrira.asynctask.GetMobileAppSettingsTask;
import com.alrira.asynctask.GetRegPersonsTask;
import com.alrira.asynctask.GetVideoDetailsByIdTask;
import com.alrira.asynctask.InsertTrackViewerTask;
import com.alrira.bo.ChatPeopleBO;
import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Socialmedia_BO;
import com.alrira.bo.Videos_BO;
import com.alrira.chat.ChatActivity;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.listener.ConfUrlsListener;
import com.alrira.listener.ServiceResponse;
import com.alrira.listener.VideoDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.MyDateUtils;
import com.alrira.utils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AlriraMain extends Activity{

	private EditText password;
	/**
	 * SOAP namespace for every request built here; it is also prefixed to the method names to form
	 * the SOAP action strings passed to AsyncServiceCall.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Endpoint shared by the authentication, agreement-update and terms-email calls.
	 */
	private static final String LOGIN_URL = "http://m.services.eventportal.example/LoginService.asmx?wsdl";

	private static final String METHOD_NAME4 = "AuthenticateUser";
	/**
	 * Endpoint used only by GetSplashUrlTask to look up the splash image URL.
	 */
	private static final String URL5 = "http://m.services.eventportal.example/MobileConferenceUrlService.asmx?wsdl";

	private static final String SOAP_ACTION5 = "http://tempuri.org/GetConferenceUrls";
	private static final String METHOD_NAME5 = "GetConferenceUrls";
	private static final String METHOD_NAME6 = "UpdateUserAgreement";
	private static final String METHOD_NAME7 = "SendTermsAndConditionsAsEmail";
	/**
	 * Holds the IsAuthenticated string from the login response, which the success check compares
	 * with "true"; invalidCredintials resets it to "false" and the splash task overwrites it with
	 * its raw result.
	 */
	private String strRes = "";
	/**
	 * Conference logo URL from the login response; goForNextScreen encodes its spaces and the
	 * splash task clears it afterwards.
	 */
	private String url = "";
	private String userimgUrl = "";
	private TextView showWeb;
	/**
	 * Last parsed or reloaded login record. onStart reloads it from UservaluesModel, so a non-null
	 * value in onResume means a session already exists.
	 */
	public static LoginUserValues userValues;
	private TextView retrievePwd;
	private Button loginbutton;
	/**
	 * A new random int is drawn on every onCreate and exposed statically to other screens.
	 */
	public static int randomnumber;
	private String TAG = "AlriraMainTAG";
	private CheckBox remember_pwd;
	/**
	 * These static lists are cleared each time a login response with user rows is parsed; nothing
	 * here fills them.
	 */
	static ArrayList<String> meetingspos=new ArrayList<String>();
	static ArrayList<String> messagespos=new ArrayList<String>();
	static ArrayList<String> prospectspos=new ArrayList<String>();
	static ArrayList<String> partmembers=new ArrayList<String>();
	static ArrayList<String> partcounts=new ArrayList<String>();
	static ArrayList<String> participationids=new ArrayList<String>();
	static ArrayList<String> allowedparticipationids=new ArrayList<String>();

	private Random random = new Random();

	/**
	 * Set to "true" by the launch intent or by accepting the chat dialog. It is forwarded to
	 * SplashScreen, and it makes launchHomeScreen open GetRegPersonsTask instead of the normal
	 * routing.
	 */
	private String isFromchat ="";
	/**
	 * Tracks whether the receiver is registered, so it is unregistered only once;
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean isRegister = false;
	/**
	 * True while a manual login request is running; onStart resets it, and it keeps onResume from
	 * starting the automatic session path during a login.
	 */
	private boolean isLoginServiceCalled = false;

	/**
	 * Deep-link extras from the launch intent, passed on to SplashScreen or to
	 * Utils.handleNotificationClick.
	 */
	private String openFor, entityId, entityType;

	/**
	 * Set from the login response and not reset between attempts: an empty field leaves the
	 * earlier value. Either one sends the user through OneTimePWD before continuing.
	 */
	boolean oneTimePwd = false,tempPwd = false;

	private SharedPreferences loginPrefs;

	/**
	 * Matched in onActivityResult to tell when the OneTimePWD screen returns.
	 */
	private static final int REQUESTCODE_OTP = 111;

	private String videoId, contentType;
	private EditText username;

	/**
	 * Set in onCreate and cleared by the first automatic continuation in onResume, so that path
	 * runs at most once per activity creation.
	 */
	private boolean isFromOnCreate =false;

	private final int MY_PERMISSIONS_REQUEST_MAPS = 1313;
	
	/**
	 * One progress dialog reused across the whole chain; it is shown when login starts or in
	 * GetSplashUrlTask.onPreExecute and dismissed at each end point.
	 */
	private ProgressDialog dlg;
	private SharedPreferences devicePrefs;

	/**
	 * Registered in onStart for the DISPLAY_MESSAGE action; it reads the sender id, sender name
	 * and payload extras.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String senderID = intent.getExtras().getString("SID");
				String senderName = intent.getExtras().getString("SN");
				String message = intent.getExtras().getString("payload");
				// The message is shown unless it comes from the logged-in user; with no stored
				// login values it is always shown.
				if(UservaluesModel.getLoginUserValues() == null || !senderID.equals(UservaluesModel.getLoginUserValues().getUserId())){

					// Stored in ChatActivity.peopleBOGlobal when the user accepts, so the chat can
					// open on this sender once login completes.
					final ChatPeopleBO chatpeoplebo = new ChatPeopleBO();
					chatpeoplebo.setPersonId(senderID.trim());

					chatpeoplebo.setPersonName(senderName.trim());


					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(senderName+" says: "+message);
					// Accepting does not log in; it only marks the chat launch and stops further
					// message dialogs, and the user must still submit credentials.
					builder.setPositiveButton("Please login to continue your chat.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							isFromchat = "true";
							ChatActivity.peopleBOGlobal =chatpeoplebo;

							try {
								// isRegister guards the call so a second unregister, for example
								// from onStop, does not throw.
								if(mHandleMessageReceiver!=null){
									if(isRegister){
										unregisterReceiver(mHandleMessageReceiver);
										isRegister = false;
									}
								}
							} catch (Exception e) {

								e.printStackTrace();
							}		      
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
					builder.show();

				}

			} catch (Exception e) {
				// Missing extras make senderID or senderName null and end here, so no dialog
				// appears.
				e.printStackTrace();
			}

		}	
	};

	/**
	 * Sets up a full-screen window, wires the views, reads the launch extras, restores saved
	 * credentials, may log in automatically, stores the device id and asks for location
	 * permission.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the framework throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Get Full screen window

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		try {

			devicePrefs = getSharedPreferences("devicePrefs",Context.MODE_PRIVATE);
			
			isFromOnCreate =true;
			setContentView(R.layout.main);
			loginPrefs = getSharedPreferences("login_pref", Context.MODE_PRIVATE);


			// Removes the pending notification and its stored data on every creation of this
			// screen.
			clearNotification();

			randomnumber= random.nextInt();
			dlg = new ProgressDialog(this);
			username = (EditText)findViewById(R.id.loginname);
			// NEXT moves from username to password; DONE on the password field starts the login
			// through the editor-action listener.
			username.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			password = (EditText)findViewById(R.id.loginpassword);
			password.setImeOptions(EditorInfo.IME_ACTION_DONE);
			password.setImeActionLabel(getResources().getString(R.string.imeoption_for_login), EditorInfo.IME_ACTION_DONE);


			password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_DONE) {
						loginForAuthentication();
					}
					// Returning false leaves the event unconsumed, so the default IME handling
					// still runs after the login starts.
					return false;
				}

			});
			showWeb = (TextView)findViewById(R.id.jujamafooter);
			showWeb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The public web page opens only with a network; otherwise a network-off alert
					// is shown.
					if(NetworkCheck.CheckNetwork(AlriraMain.this)){
						WebviewWithoutLogin.headerString = "EventPortal, Inc.";
						WebviewWithoutLogin.path = "http://www.eventportal.example/";
						AlriraMain.this.startActivity(new Intent(AlriraMain.this,WebviewWithoutLogin.class));

					}else{
						Utils.showNetworkOfFAlert(AlriraMain.this);
					} 

				}
			});

			remember_pwd = (CheckBox)findViewById(R.id.remember_pwd);
			retrievePwd = (TextView)findViewById(R.id.retriveloginbutton);

			retrievePwd.setLinkTextColor(getResources().getColor(R.color.retrievelogincolor));
			retrievePwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlriraMain.this.startActivity(new Intent(AlriraMain.this,RetrieveLoginCredentials.class));

				}
			});
			loginbutton = (Button)findViewById(R.id.homeloginbutton);
			// All four controls start enabled; loginForAuthentication disables them while a
			// request runs so a second submit cannot start.
			loginbutton.setEnabled(true);
			retrievePwd.setEnabled(true);
			showWeb.setEnabled(true);
			remember_pwd.setEnabled(true);

			loginbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					loginForAuthentication();
				}
			});

			// Each of these extras is null when the intent does not carry it; later checks test
			// for null before use.
			isFromchat = getIntent().getStringExtra("isFromChat");

			videoId = getIntent().getStringExtra("VideoId");
			contentType = getIntent().getStringExtra("VideoType");

			openFor = getIntent().getStringExtra("launchFor");
			entityId = getIntent().getStringExtra("EntityId");
			entityType = getIntent().getStringExtra("EntityType");

			// Fields are filled only when both the username and the password are saved non-blank,
			// which happens only when "remember password" was checked at the last successful
			// login.
			if (loginPrefs.getString("login_username", "").trim().length() > 0 && loginPrefs.getString("login_password", "").trim().length() > 0) {
				username.setText(loginPrefs.getString("login_username", ""));
				password.setText(loginPrefs.getString("login_password", ""));

				// Any non-blank launchFor other than "videoComments_notlogin" logs in at once with
				// the saved credentials, so a notification tap goes straight to its target.
				if(openFor != null && openFor.trim().length() > 0 && !openFor.equalsIgnoreCase("videoComments_notlogin")){
					loginForAuthentication();
				}
			}

			new CustomFont().overrideFonts(findViewById(android.R.id.content));

			// The ANDROID_ID is kept in StaticData and also saved as deviceToken in user_pref when
			// it is non-empty.
			StaticData.deviceId=Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (StaticData.deviceId != null && StaticData.deviceId.length() > 0) {
				SharedPreferences globalPreference = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = globalPreference.edit();
				editor.putString("deviceToken", StaticData.deviceId).commit();
			}

			// Creates the shared database handler that ChatActivity uses through its static field.
			ChatActivity.dh = new DatabaseHandler(this, null);

			// Runtime location permission is asked only on Marshmallow and later, and never again
			// once locPermDenied has been saved as true.
			if(Utils.hasMarshmallow()){
				try {
					if(!getSharedPreferences("permission_pref", Context.MODE_PRIVATE).getBoolean("locPermDenied", false))
						checkMapsPermissionenabled();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi") 
	void checkMapsPermissionenabled(){
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(AlriraMain.this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
					MY_PERMISSIONS_REQUEST_MAPS);
		}else{
			enableLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only the result of this screen's own request is handled. A cancelled request gives empty
		// arrays, which counts as denial and saves locPermDenied so the request is not repeated.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_MAPS: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){

				enableLocation();
			}else{
				getSharedPreferences("permission_pref", Context.MODE_PRIVATE).edit().putBoolean("locPermDenied", true).commit();
			}
		}
		}
	}

	/**
	 * Starts a location lookup through MyLocation; the callback reverse-geocodes the fix into a
	 * country name stored in TrackDetails.country for tracking.
	 */
	void enableLocation(){
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
			@Override
			public void gotLocation(Location location){
				//Got the location!
				if(location!=null){
					try {
						Geocoder gcd = new Geocoder(AlriraMain.this, Locale.getDefault());
						// At most one address is requested; an empty list or a geocoder failure
						// leaves TrackDetails.country unchanged.
						List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if(addresses.size()>0){

							TrackDetails.country = addresses.get(0).getCountryName();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		};
		MyLocation myLocation = new MyLocation();

		// A false result from getLocation brings up a prompt to open the location settings;
		// answering "No" saves the denial, so onCreate skips the permission step from then on.
		if(!myLocation.getLocation(this,locationResult)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					getSharedPreferences("permission_pref", Context.MODE_PRIVATE).edit().putBoolean("locPermDenied", true).commit();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			// Fonts are applied after show(), when the dialog's content view exists.
			new CustomFont().overrideFonts(alert.findViewById(android.R.id.content));
		}
	}

	/**
	 * Hides the keyboard, disables the controls, checks that both fields are non-blank after
	 * trimming and that a network exists, then shows dlg and calls callAuthentication. Each
	 * failure branch shows an alert and re-enables the controls.
	 */
	private void loginForAuthentication() {
		InputMethodManager	imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(password.getWindowToken(),0);
		loginbutton.setEnabled(false);
		retrievePwd.setEnabled(false);
		showWeb.setEnabled(false);
		remember_pwd.setEnabled(false);
		// Trimmed length is checked, so a username of only spaces counts as empty.
		if(username.getText().toString().trim().length() == 0){
			Utils.showAlertDialog(AlriraMain.this, "Please enter Username.");
			loginbutton.setEnabled(true);
			retrievePwd.setEnabled(true);
			showWeb.setEnabled(true);
			remember_pwd.setEnabled(true);
			
		}else if(password.getText().toString().trim().length() == 0){
			Utils.showAlertDialog(AlriraMain.this, "Please enter Password.");
			loginbutton.setEnabled(true);
			retrievePwd.setEnabled(true);
			showWeb.setEnabled(true);
			remember_pwd.setEnabled(true);
			
		}
		else if(NetworkCheck.CheckNetwork(AlriraMain.this)){
			dlg.setMessage("Please wait....");
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
			// Set before the request so an onResume during the call does not start the automatic
			// session path.
			isLoginServiceCalled = true;
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));	
			callAuthentication(); 				}	
		else{
			Utils.showAlertDialog(AlriraMain.this, R.string.networkmessage);
			loginbutton.setEnabled(true);
			retrievePwd.setEnabled(true);
			showWeb.setEnabled(true);
			remember_pwd.setEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {

			if(loginPrefs == null)
				loginPrefs = getSharedPreferences("login_pref", Context.MODE_PRIVATE);
			username.setText(loginPrefs.getString("login_username", ""));
			// Login saves an empty password when "remember password" is unchecked, so the field
			// comes back blank in that case.
			password.setText(loginPrefs.getString("login_password", ""));
			remember_pwd.setChecked(loginPrefs.getBoolean("remember_password", false));

			registerReceiver(mHandleMessageReceiver,new IntentFilter("alrira.com.seea.DISPLAY_MESSAGE"));
			isRegister = true;
			userValues = UservaluesModel.getLoginUserValues(getApplicationContext());
			isLoginServiceCalled = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if(mHandleMessageReceiver!=null){
				if(isRegister){
					unregisterReceiver(mHandleMessageReceiver);
					isRegister = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the AuthenticateUser request from the trimmed credentials and a device type;
	 * AsyncServiceCall sends it and reports back through onCompleted, which parses the user and
	 * decides the outcome.
	 */
	void callAuthentication() {
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME4);
			String device_type ="Android";
			// A smallest width of 600dp or more counts as a tablet: 600 gives "AndroidTablet",
			// while 411 keeps "Android".
			final boolean isTab=(getResources().getConfiguration().smallestScreenWidthDp>=600)? true:false;
			if(isTab){
				device_type = "AndroidTablet";
			}

			request.addProperty("username",username.getText().toString().trim());
			request.addProperty("password",password.getText().toString().trim());
			request.addProperty("deviceType",device_type);

			if(NetworkCheck.CheckNetwork(getApplicationContext())) {
				new AsyncServiceCall(AlriraMain.this, false, request, NAMESPACE+METHOD_NAME4, LOGIN_URL , new ServiceResponse() {

					@Override
					public void onCompleted(SoapSerializationEnvelope envelope, String errors) {
						// A non-empty error string from the service call ends the attempt: dlg
						// closes, the error is shown and the controls are re-enabled.
						if(errors != null && errors.trim().length() > 0){
							if(dlg != null && dlg.isShowing()){
								dlg.dismiss();
							}
							Utils.showAlertDialog(AlriraMain.this, errors);
							loginbutton.setEnabled(true);
							retrievePwd.setEnabled(true);
							showWeb.setEnabled(true);
							remember_pwd.setEnabled(true);
						}else{
							if(envelope != null){
								// allowUser stays 1, which means allowed, when the response has no
								// IsUserAccess value.
								int allowUser=1;//allow user as default.

								SoapObject response = (SoapObject)envelope.bodyIn;
								strRes =response.getPrimitivePropertySafelyAsString("IsAuthenticated");
								SoapObject returnObj=(SoapObject) response.getProperty("AuthenticateUserResult");
								// The user table is read as the second property of the result
								// object; rows are parsed only when it has any.
								SoapObject userArray = (SoapObject)returnObj.getProperty(1);
								if(userArray.getPropertyCount()>0){
									SoapObject personArray = (SoapObject)userArray.getProperty(0);
									// The static lists are emptied before the new rows are read.
									meetingspos.clear();
									messagespos.clear();
									prospectspos.clear();
									partmembers.clear();
									partcounts.clear();
									participationids.clear();
									allowedparticipationids.clear();
									SoapObject persondetails;
									int  propertycount;
									propertycount = personArray.getPropertyCount();
									// Each row builds a fresh LoginUserValues and persists it, so
									// with several rows the last one is the one kept.
									for(int i =0;i <propertycount ;i++)
									{
										persondetails = (SoapObject) personArray.getProperty(i);

										userValues = new LoginUserValues();

										// Boolean.parseBoolean returns true only for "true" in any
										// letter case; every other non-empty text gives false.
										if(persondetails.getPrimitivePropertySafelyAsString("IsOneTimePassword").length()>0)
											oneTimePwd = Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("IsOneTimePassword"));

										if(persondetails.getPrimitivePropertySafelyAsString("IsTemporaryPassword").length()>0)
											tempPwd = Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("IsTemporaryPassword"));

										if(persondetails.getPrimitivePropertySafelyAsString("IsUserAccess").length()>0)
											allowUser = Integer.parseInt(persondetails.getPrimitivePropertySafelyAsString("IsUserAccess"));

										userValues.setUserId(persondetails.getPrimitivePropertySafelyAsString("UserId"));
										userValues.setUserName(persondetails.getPrimitivePropertySafelyAsString("UserName"));
										userValues.setUserRole(persondetails.getPrimitivePropertySafelyAsString("UserRole"));
										userValues.setName(persondetails.getPrimitivePropertySafelyAsString("Name"));
										userValues.setFkConferenceId(persondetails.getPrimitivePropertySafelyAsString("FKConferenceId"));
										userValues.setConferenceName(persondetails.getPrimitivePropertySafelyAsString("ConferenceName"));
										userValues.setParticipationName(persondetails.getPrimitivePropertySafelyAsString("ParticipationName"));
										userValues.setEmail(persondetails.getPrimitivePropertySafelyAsString("Email"));
										userValues.setFkCompanyId(persondetails.getPrimitivePropertySafelyAsString("FKCompanyId"));
										userValues.setLoginCount(persondetails.getPrimitivePropertySafelyAsString("LoginCount"));
										userValues.setConfCount(persondetails.getPrimitivePropertySafelyAsString("ConfCount"));
										// Start, end and meeting dates are reformatted with
										// MyDateUtils.changeDateFormat; a null value stores an
										// empty string instead.
										String StartDate=persondetails.getPrimitivePropertySafelyAsString("StartDate");
										if (StartDate!=null){
											userValues.setStartDate(MyDateUtils.changeDateFormat(StartDate));
										}else{
											userValues.setStartDate("");
										}
										String EndDate=persondetails.getPrimitivePropertySafelyAsString("EndDate");
										if (EndDate!=null){
											userValues.setEndDate(MyDateUtils.changeDateFormat(EndDate));
										}else{
											userValues.setEndDate("");
										}

										userValues.setJobTitle(persondetails.getPrimitivePropertySafelyAsString("JobTitle"));
										userValues.setInterest(persondetails.getPrimitivePropertySafelyAsString("Interest"));
										userValues.setCanRequestMeeting(persondetails.getPrimitivePropertySafelyAsString("CanRequestMeeting"));
										userValues.setPkParticipationId(persondetails.getPrimitivePropertySafelyAsString("PKParticipationId"));
										userValues.setEnableInternalMessaging(persondetails.getPrimitivePropertySafelyAsString("EnableInternalMessaging"));

										// An empty CanUploadDocument or CanUploadVideo value means
										// false.
										if(persondetails.getPrimitivePropertySafelyAsString("CanUploadDocument").trim().length() > 0)
											userValues.setCanUploadDocument(Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("CanUploadDocument")));
										else
											userValues.setCanUploadDocument(false);

										if(persondetails.getPrimitivePropertySafelyAsString("CanUploadVideo").trim().length() > 0)
											userValues.setCanUploadVideo(Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("CanUploadVideo")));
										else
											userValues.setCanUploadVideo(false);

										userValues.setSponsorRoom(persondetails.getPrimitivePropertySafelyAsString("SponsorRoom"));
										userValues.setNon_SponsorRoom(persondetails.getPrimitivePropertySafelyAsString("Non_SponsorRoom"));
										userValues.setPrivateRoom(persondetails.getPrimitivePropertySafelyAsString("PrivateRoom"));
										userValues.setSemi_PrivateRoom(persondetails.getPrimitivePropertySafelyAsString("Semi_PrivateRoom"));
										userValues.setTables(persondetails.getPrimitivePropertySafelyAsString("Tables"));
										userValues.setMeetingPoint(persondetails.getPrimitivePropertySafelyAsString("MeetingPoint"));

										String MeetingStartDate=persondetails.getPrimitivePropertySafelyAsString("MeetingStartDate");
										if (MeetingStartDate!=null){
											userValues.setMeetingStartDate(MyDateUtils.changeDateFormat(MeetingStartDate));
										}else{
											userValues.setMeetingStartDate("");
										}

										userValues.setPersonWebsite(persondetails.getPrimitivePropertySafelyAsString("PersonWebsite"));
										userValues.setCompanyName(persondetails.getPrimitivePropertySafelyAsString("CompanyName"));
										userValues.setConfWebsite(persondetails.getPrimitivePropertySafelyAsString("ConfWebsite"));
										userValues.setFloorPlanUrl(persondetails.getPrimitivePropertySafelyAsString("FloorPlanUrl"));
										userValues.setAllowAfterHours(persondetails.getPrimitivePropertySafelyAsString("AllowAfterHours"));
										userValues.setAllowCustomDuration(persondetails.getPrimitivePropertySafelyAsString("AllowCustomDuration"));
										userValues.setShowProfiles(persondetails.getPrimitivePropertySafelyAsString("ShowProfiles"));
										userValues.setShowMessages(persondetails.getPrimitivePropertySafelyAsString("ShowMessages"));
										userValues.setShowMeetings(persondetails.getPrimitivePropertySafelyAsString("ShowMeetings"));
										userValues.setShowRecentActivity(persondetails.getPrimitivePropertySafelyAsString("ShowRecentActivity"));
										userValues.setShowProspects(persondetails.getPrimitivePropertySafelyAsString("ShowProspects"));
										userValues.setShowSearch(persondetails.getPrimitivePropertySafelyAsString("ShowSearch"));
										userValues.setShowCommunityBoard(persondetails.getPrimitivePropertySafelyAsString("ShowCommunityBoard"));
										userValues.setIsResearchDataAvailable(persondetails.getPrimitivePropertySafelyAsString("IsResearchDataAvailable"));
										userValues.setIsGISBrowserAvailable(persondetails.getPrimitivePropertySafelyAsString("IsGISBrowserAvailable"));
										userValues.setLastLoginDate(persondetails.getPrimitivePropertySafelyAsString("LastLoginDate"));
										userValues.setIsCommunity(persondetails.getPrimitivePropertySafelyAsString("IsCommunity"));
										userValues.setConfEmail(persondetails.getPrimitivePropertySafelyAsString("ConfEmail"));
										userValues.setIsLicensingCenterAvailable(persondetails.getPrimitivePropertySafelyAsString("IsLicensingCenterAvailable"));
										userValues.setIsTravelPlanAvailable(persondetails.getPrimitivePropertySafelyAsString("IsTravelPlanAvailable"));
										userValues.setFkClientId(persondetails.getPrimitivePropertySafelyAsString("FKClientId"));
										userValues.setIsSurveysAvailable(persondetails.getPrimitivePropertySafelyAsString("IsSurveysAvailable"));
										userValues.setSuggestedLocation(persondetails.getPrimitivePropertySafelyAsString("SuggestedLocation"));
										userValues.setIsModeratedGroup(persondetails.getPrimitivePropertySafelyAsString("IsModeratedGroup"));
										userValues.setIsTestimonialsAvailable(persondetails.getPrimitivePropertySafelyAsString("IsTestimonialsAvailable"));
										userValues.setIsDinnersAvailable(persondetails.getPrimitivePropertySafelyAsString("IsDinnersAvailable"));
										userValues.setMeetingModule(persondetails.getPrimitivePropertySafelyAsString("MeetingModule"));
										// Keeps only the text before the first 'T', which is the
										// date part of an ISO-style timestamp, before reformatting
										// it.
										String ServerDateTime=persondetails.getPrimitivePropertySafelyAsString("ServerDateTime").substring(0, persondetails.getPropertySafelyAsString("ServerDateTime","").indexOf('T'));
										if (ServerDateTime!=null){
											userValues.setServerDateTime(MyDateUtils.changeDateFormat(ServerDateTime));
										}else{
											userValues.setServerDateTime("");
										}

										url = persondetails.getPrimitivePropertySafelyAsString("ConferenceLogo");
										userimgUrl = persondetails.getPrimitivePropertySafelyAsString("PhotoGuid");
										userValues.setUserImageUrl(userimgUrl);
										userValues.setConfLogo(url);
										String IsSplashAvaiable=persondetails.getPrimitivePropertySafelyAsString("IsSplashAvaiable");
										userValues.setIsSplashAvailable(IsSplashAvaiable);
										userValues.setPhone(persondetails.getPrimitivePropertySafelyAsString("Phone"));
										userValues.setCanSendMessage(persondetails.getPrimitivePropertySafelyAsString("CanSendMessage"));
										userValues.setCanDisplayCounts(persondetails.getPrimitivePropertySafelyAsString("CanDisplayCounts"));
										userValues.setIsLivecommentsApproved(persondetails.getPrimitivePropertySafelyAsString("IsLivecommentsApproved"));
										// Offsets are rewritten for Java time zone ids, so
										// "UTC+05:30" becomes "GMT+05:30".
										userValues.setTimeZone(persondetails.getPrimitivePropertySafelyAsString("OffsetValue").replace("UTC", "GMT"));

										if(persondetails.getPrimitivePropertySafelyAsString("IsUserAgreed").trim().length() > 0)
											userValues.setIsUserAgreed(Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("IsUserAgreed")));
										else
											userValues.setIsUserAgreed(false);
										if(persondetails.getPrimitivePropertySafelyAsString("IsUserInterestsUpdated").trim().length() > 0)
											userValues.setIsUserInterestsUpdated(Boolean.parseBoolean(persondetails.getPrimitivePropertySafelyAsString("IsUserInterestsUpdated")));
										else
											userValues.setIsUserInterestsUpdated(false);

										userValues.setDashLogo(persondetails.getPrimitivePropertySafelyAsString("DashboardLogo"));

										// Persists the record through UservaluesModel and saves
										// the user and conference ids to user_pref for other
										// screens.
										UservaluesModel.setLoginUserValues(userValues, getApplicationContext());

										SharedPreferences globalPreference = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = globalPreference.edit();
										editor.putString("loginUserId", userValues.getUserId().trim())
										.putString("loginConfId", userValues.getFkConferenceId().trim()).commit();

									}
								}

								// The outcome is tested in order: no record means invalid, a
								// conference id other than 1525 is refused, allowUser not equal to
								// 1 means access expired, and IsAuthenticated "true" succeeds. A
								// correct password with IsUserAccess "0" therefore gets the
								// expired-access message.
								if(userValues == null){
									invalidCredintials();
								}else if(Integer.valueOf(userValues.getFkConferenceId())!=1525){
									UservaluesModel.clearLoginvalues(AlriraMain.this);
									Utils.showAlertDialog(AlriraMain.this, "You are not authorized to access this conference.");

									dlg.dismiss();
									loginbutton.setEnabled(true);
									retrievePwd.setEnabled(true);
									showWeb.setEnabled(true);
									remember_pwd.setEnabled(true);
									// Cleared so that a refused user is not treated as a session
									// by onResume.
									userValues = null;
								}else if(allowUser != 1){ //if value is 1 means allow,0 means not allow
									UservaluesModel.clearLoginvalues(AlriraMain.this);
									dlg.dismiss();
									Utils.showAlertDialog(AlriraMain.this, "Your access to the system has not started or it has expired.");
									loginbutton.setEnabled(true);
									retrievePwd.setEnabled(true);
									showWeb.setEnabled(true);
									remember_pwd.setEnabled(true);

								}else if(strRes.equals("true")){
									//Storing the login details.
									SharedPreferences.Editor edit = loginPrefs.edit();
									edit.putString("login_username", username.getText().toString().trim());
									edit.putBoolean("remember_password", remember_pwd.isChecked());

									if(remember_pwd.isChecked()){
										edit.putString("login_password", password.getText().toString().trim());

									}else{
										edit.putString("login_password", "");
									}
									edit.commit();
									// After the credentials are saved, counts are fetched and GCM
									// registration is checked; callAppSettings then carries the
									// chain on.
									new GetCounts().execute();
									Utils.checkAndRegisterGCM(AlriraMain.this);

									callAppSettings();

								}else{
									invalidCredintials();
								}

							}
						}
					}


				}).execute();

			}else{
				// Without a network the request is not sent and only a toast is shown.
				Utils.showToast(this, R.string.networkmessage);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the mobile app settings, then hides blankView and shows the terms dialog when the
	 * settings require agreement and the user has not agreed yet; otherwise continues with
	 * checkToGoHome.
	 */
	void callAppSettings(){
		if(NetworkCheck.CheckNetwork(getApplicationContext())){

			new GetMobileAppSettingsTask(this, new AsyncDoneListener() {
				
				@Override
				public void onComplete(String strRes) {
					
					findViewById(R.id.blankView).setVisibility(View.GONE);
					
					if(UservaluesModel.getLoginUserValues()!=null && UservaluesModel.getLoginUserValues().getAppSettings().isCanCheckTermsAndConds() && !UservaluesModel.getLoginUserValues().isUserAgreed()){
						showTermsAlertDialog();
					}else{
						checkToGoHome();
					}
				}
			}).execute();
		
		}else{
			
			Utils.showNetworkOfFAlert(this);
			
			// Without a network the chain stops here, so the progress dialog is closed.
			if(dlg != null && dlg.isShowing())
				dlg.dismiss();
		}
	}
	/**
	 * Marks the attempt as failed, removes persisted login values, closes dlg, shows the error and
	 * re-enables the controls for a retry.
	 */
	void invalidCredintials() {
		strRes = "false";
		UservaluesModel.clearLoginvalues(AlriraMain.this);
		dlg.dismiss();
		
		Utils.showAlertDialog(AlriraMain.this, "Invalid credentials.");
		loginbutton.setEnabled(true);
		retrievePwd.setEnabled(true);
		showWeb.setEnabled(true);
		remember_pwd.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUESTCODE_OTP){
			if(resultCode == Activity.RESULT_OK)
				goForNextScreen();
			else if(dlg.isShowing()){
				dlg.dismiss();
			}
		}
	}

	/**
	 * Encodes spaces in the logo and photo URLs, so "a b.png" becomes "a%20b.png". It then clears
	 * the cached home photo, sets the tracking ids, records a "Login" event through the
	 * TrackDetails constructor and moves on to callSplash. userValues must be non-null here.
	 */
	private void goForNextScreen() {

		try {
			if (url.contains( " ")) {
				url = url.replace(" ", "%20");
			}
			if (userimgUrl.contains( " ")) {
				userimgUrl = userimgUrl.replace(" ", "%20");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HomeScreen.userPhoto = null;
		TrackDetails.conf_id = userValues.getFkConferenceId();
		TrackDetails.personId = userValues.getUserId();

		new TrackDetails(AlriraMain.this, "Login");
		callSplash();
	}

	void checkToGoHome(){
		// One-time or temporary passwords send the user to OneTimePWD for a result;
		// onActivityResult resumes the chain.
		if(oneTimePwd || tempPwd){
			Intent in = new Intent(AlriraMain.this, OneTimePWD.class);
			startActivityForResult(in, REQUESTCODE_OTP);	
		}else{
			// Fields are cleared so the credentials are not shown if the user comes back to this
			// screen.
			username.setText("");
			password.setText("");
			
			goForNextScreen();
		}
	}

	/**
	 * An IsSplashAvailable of "0" skips the splash and goes straight home; otherwise the splash
	 * URL is fetched when a network exists, and without one the chain stops with an alert.
	 */
	void callSplash() {

		if(UservaluesModel.getLoginUserValues().getIsSplashAvailable()!=null && UservaluesModel.getLoginUserValues().getIsSplashAvailable().equalsIgnoreCase("0")){
			if(dlg != null && dlg.isShowing())
				dlg.dismiss();
			launchHomeScreen();
		}else if(NetworkCheck.CheckNetwork(getApplicationContext())){

			new GetSplashUrlTask().execute();
		}else{
			if(dlg != null && dlg.isShowing())
				dlg.dismiss();
			Utils.showAlertDialog(AlriraMain.this, R.string.networkmessage);
		}
	}

	/**
	 * Fetches the AndroidSplash URL for the conference and caches the image under the app's splash
	 * folder. It sets SplashScreen.splashBitmap and then opens SplashScreen, or goes home when no
	 * splash is available.
	 */
	private class GetSplashUrlTask extends AsyncTask<Void, Void, Void> {

		private String splashUrl;

		@Override
		protected void onPreExecute() {
			// The login path has usually shown dlg already; it is shown here only when it is not
			// showing.
			if(!dlg.isShowing()){
				dlg.setMessage("Please wait....");
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
				dlg.show();
				new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));	
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME5);
				request.addProperty("conferenceId",Integer.valueOf(UservaluesModel.getLoginUserValues().getFkConferenceId()));
				request.addProperty("deviceType","Android");
				request.addProperty("KeyName","AndroidSplash");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// The dotNet flag makes ksoap2 serialize the request in the form .NET services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request); 

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL5);

				androidHttpTransport.call(SOAP_ACTION5, envelope);
				Object result = envelope.getResponse();

				SoapObject response = (SoapObject)envelope.bodyIn;
				// strRes gets the raw response text here; the code that follows does not read it.
				strRes =result.toString();

				SoapObject returnObj=(SoapObject) response.getProperty("GetConferenceUrlsResult");
				SoapObject resultSet = (SoapObject)returnObj.getProperty(1);

				SoapObject dataSet  = (SoapObject)resultSet.getProperty("NewDataSet");
				SoapObject details;
				int propertycount =dataSet.getPropertyCount();

				// Every row is scanned, and the last row whose KeyName equals "AndroidSplash" in
				// any letter case wins; with no match splashUrl stays null.
				for (int i = 0; i < propertycount; i++) {
					details=(SoapObject) dataSet.getProperty(i);
					if(details.getPrimitivePropertySafelyAsString("KeyName").equalsIgnoreCase("AndroidSplash")){
						splashUrl=details.getPrimitivePropertySafelyAsString("Value");
					}
				}

				// The URL is saved to userValues and the database before its spaces are encoded.
				userValues.setSplashURL(splashUrl);
				new DatabaseHandler(AlriraMain.this, null).updateSpashUrl(splashUrl);

				if(splashUrl!=null && splashUrl.length() > 0){

					splashUrl = splashUrl.replaceAll(" ", "%20");

					try {
						
						File directory = new File(NetworkCheck.getRootDirectory(getApplicationContext())+"splash/");

						if(!directory.exists())
							directory.mkdirs();

						// The cache file is named after the last URL segment, so ".../img/splash
						// 1.png" becomes "splash%201.png" after encoding.
						File file = new File(directory,splashUrl.substring(splashUrl.lastIndexOf("/")+1));
						if (file.exists()){
							// A zero-length cache file is deleted so that it is downloaded again
							// below.
							if (file.length() == 0) {
								file.delete();
							}
						}

						if(file.exists())
							SplashScreen.splashBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						else{
							// Without a usable cached file the image is downloaded, decoded and
							// set as the splash bitmap before it is written to the cache.
							InputStream splashStream = new java.net.URL(splashUrl).openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(splashStream);
							splashStream.close();

							SplashScreen.splashBitmap = bitmap;

							//To properly download gif images, in order not to occur any error.
							if (splashUrl.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
								int fsize = 0;
								try {
									URL splashConnUrl = new URL(splashUrl);

									URLConnection urlConn = splashConnUrl.openConnection();

									// getContentLength returns -1 when the server sends no length;
									// then the size checks below never delete the file.
									fsize = urlConn.getContentLength();

									DataInputStream dis = new DataInputStream(splashConnUrl.openStream());

									byte[] buffer = new byte[2048];

									DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));
									try {
										// Copies 2048-byte chunks until read returns -1 at end of
										// stream.
										while (true) {
											int len = dis.read(buffer);
											if (len <= 0) {
												break;
											} else {
												fos.write(buffer, 0, len);
											}
										}

										fos.flush();
									} finally {
										dis.close();
										fos.close();
									}
									// A file shorter than the reported length is a partial
									// download, so it is deleted and fetched again on a later run.
									if(file.length() < fsize){
										if (file.exists()) {						      
											file.delete();						      
										}
									}

								} catch (Exception e) {
									if(file.length() < fsize){
										if (file.exists()) {						      
											file.delete();						      
										}
									}
									e.printStackTrace();
								}
							} else {

								// Other formats are cached as the decoded bitmap in PNG form; PNG
								// ignores the quality value of 100.
								FileOutputStream outputStream = new FileOutputStream(file);
								try {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
									outputStream.flush();
								} finally {
									outputStream.close();
								}

							}

						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {				
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * With a splash URL and a decoded bitmap, SplashScreen opens with all deep-link and chat
		 * extras; otherwise launchHomeScreen routes directly.
		 */
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				if (splashUrl != null && SplashScreen.splashBitmap != null) {

					Intent homeAction = new Intent(AlriraMain.this, SplashScreen.class);
					if(isFromchat != null && isFromchat.equalsIgnoreCase("true")){
						homeAction.putExtra("isFromChat", "true");
					}
					homeAction.putExtra("launchFor", openFor);
					homeAction.putExtra("EntityId", entityId);
					homeAction.putExtra("EntityType", entityType);
					homeAction.putExtra("VideoId", videoId);
					homeAction.putExtra("VideoType", contentType);
					startActivity(homeAction);

					if(dlg!=null && dlg.isShowing()){
						dlg.dismiss();
					}

				} else {
					launchHomeScreen();
				}
				// Clears the logo URL once routing has started.
				url = "";//Clearing the Url

			} catch (Exception e) {
				if(dlg != null && dlg.isShowing())
					dlg.dismiss();
				e.printStackTrace();
				Utils.showToast(AlriraMain.this, "Error while logging in..");
			}
		}
	}

	/**
	 * Routes after login when a network exists. The chat flag opens GetRegPersonsTask, a video id
	 * opens that video's discussion tab, and launchFor goes to the notification handler. Otherwise
	 * unmatched interests open ManageInterests, a default nav screen opens its menu item, and in
	 * all other cases HomeScreen opens.
	 */
	void launchHomeScreen(){
		if(NetworkCheck.CheckNetwork(getApplicationContext())){

			if(isFromchat != null && isFromchat.equalsIgnoreCase("true")){
				if(dlg != null && dlg.isShowing())
					dlg.dismiss();

				new GetRegPersonsTask(AlriraMain.this, true).execute();

			}else if(videoId!=null && videoId.trim().length() > 0){

				new GetVideoDetailsByIdTask(this, videoId, contentType, new VideoDoneListener() {
					
					@Override
					public void onComplete(final Videos_BO videoBo) {

						if(videoBo!=null){

							if(NetworkCheck.CheckNetwork(AlriraMain.this)){
								// The view is recorded first, and the detail screen opens only
								// after the insert task completes.
								new InsertTrackViewerTask(AlriraMain.this, videoBo.getVideoId(), contentType, "Insert", new AsyncDoneListener() {
									
									@Override
									public void onComplete(String strRes) {
										
										ContentDetailActivity.video =videoBo;
										ContentDetailActivity.selectTab = "discussion";
										startActivity(new Intent(AlriraMain.this, ContentDetailActivity.class));
									}
								}).execute();
							}else{
								Utils.showToast(AlriraMain.this, R.string.networkmessage);
							}

						}else{
							Utils.showAlertDialog(AlriraMain.this, "No data found.");
						}
					}
				}).execute();

			}else{
				if(openFor != null && openFor.trim().length() > 0){
					Utils.handleNotificationClick(AlriraMain.this, openFor, entityId, entityType);
				}else if(UservaluesModel.getLoginUserValues().getAppSettings().isInterestsMatching() && !UservaluesModel.getLoginUserValues().IsUserInterestsUpdated()){
					ManageInterests.cmgFrom = "login";
					startActivity(new Intent(this, ManageInterests.class));
				}else if(UservaluesModel.getLoginUserValues().getAppSettings()!=null && UservaluesModel.getLoginUserValues().getAppSettings().getDefaultNavScreen().trim().length() > 0 && !UservaluesModel.getLoginUserValues().getAppSettings().getDefaultNavScreen().trim().equalsIgnoreCase("NA")){
					Utils.menuItemsClick(AlriraMain.this, UservaluesModel.getLoginUserValues().getAppSettings().getDefaultNavScreen());
				}else{
					startActivity(new Intent(AlriraMain.this, HomeScreen.class));
				}

				if(dlg != null && dlg.isShowing()){
					dlg.dismiss();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			StaticData.activityResumed();
			if(userValues != null && !isLoginServiceCalled && userValues.getUserId() != null  && isFromOnCreate){
				isFromOnCreate = false;

				TrackDetails.conf_id = userValues.getFkConferenceId();
				TrackDetails.personId = userValues.getUserId();
				new GetCounts().execute();
				Utils.checkAndRegisterGCM(AlriraMain.this);

				if(NetworkCheck.CheckNetwork(getApplicationContext())){

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// The splash is cached only when IsSplashAvailable is non-blank and
							// not "0" and a splash URL is stored; otherwise the background step
							// does nothing.
							if(userValues.getIsSplashAvailable().trim().length() > 0 && !userValues.getIsSplashAvailable().trim().equals("0")){
								if(userValues.getSplashURL()!=null && userValues.getSplashURL().trim().length() > 0){
									String splashUrl = userValues.getSplashURL().replaceAll(" ", "%20");
									try {

								
										File directory = new File(NetworkCheck.getRootDirectory(getApplicationContext())+"splash/");

										if(!directory.exists())
											directory.mkdirs();

										File file = new File(directory,splashUrl.substring(splashUrl.lastIndexOf("/")+1));
										if (file.exists()){
											if (file.length() == 0) {
												file.delete();
											}
										}

										if(file.exists())
											SplashScreen.splashBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
										else{
											InputStream splashStream = new java.net.URL(splashUrl).openStream();
											Bitmap bitmap = BitmapFactory.decodeStream(splashStream);
											splashStream.close();

											SplashScreen.splashBitmap = bitmap;
											// This refresh always stores PNG, with no separate GIF
											// handling.
											FileOutputStream outputStream = new FileOutputStream(file);
											try {
												bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
												outputStream.flush();
											} finally {
												outputStream.close();
											}

										}

									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// A user who has already agreed goes straight to SplashScreen, without
							// the OTP check or the settings reload.
							if(UservaluesModel.getLoginUserValues().isUserAgreed()){
								Intent homeAction = new Intent(AlriraMain.this, SplashScreen.class);
								if(isFromchat != null && isFromchat.equalsIgnoreCase("true")){
									homeAction.putExtra("isFromChat", "true");
								}
								homeAction.putExtra("launchFor", openFor);
								homeAction.putExtra("EntityId", entityId);
								homeAction.putExtra("EntityType", entityType);
								homeAction.putExtra("VideoId", videoId);
								homeAction.putExtra("VideoType", contentType);
								startActivity(homeAction);

							}else{
								// blankView is made visible while callAppSettings runs; its
								// completion hides it again and may show the terms dialog.
								findViewById(R.id.blankView).setVisibility(View.VISIBLE);
								callAppSettings();
							}
						}
					}.execute();
				}else{
					Utils.showAlertDialog(AlriraMain.this, R.string.networkmessage);
				}
			}

			// Each control is re-enabled, with a findViewById lookup when its field is null, so a
			// login that ended elsewhere does not leave the form locked.
			if(loginbutton!=null)
				loginbutton.setEnabled(true);
			else
				findViewById(R.id.homeloginbutton).setEnabled(true);

			if(retrievePwd!=null)
				retrievePwd.setEnabled(true);
			else
				findViewById(R.id.retriveloginbutton).setEnabled(true);

			if(showWeb!=null)
				showWeb.setEnabled(true);
			else
				findViewById(R.id.jujamafooter).setEnabled(true);

			if(remember_pwd!=null)
				remember_pwd.setEnabled(true);
			else
				findViewById(R.id.remember_pwd).setEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Tells StaticData the activity is paused, to pair with activityResumed in onResume.
		StaticData.activityPaused();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {        

		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (view instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);

			// Converts the raw screen position into the EditText parent's coordinates: with left
			// 20, screen x 50 and rawX 300, x is 270, and the touch is outside if 270 is past the
			// right edge.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			if (event.getAction() == MotionEvent.ACTION_UP 
					&& (x < w.getLeft() || x >= w.getRight() 
					|| y < w.getTop() || y > w.getBottom()) ) { 

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Re-enables the four controls that loginForAuthentication disables.
	 */
	void enablebuttons(){
		loginbutton.setEnabled(true);
		retrievePwd.setEnabled(true);
		showWeb.setEnabled(true);
		remember_pwd.setEnabled(true);	
	}

	/**
	 * Fetches the "Terms and Conditions" text. A non-blank first value opens a full-screen dialog
	 * with accept, decline and optional email buttons; no text continues as if nothing needed
	 * accepting. Without a network the login values are cleared.
	 */
	void showTermsAlertDialog(){
		if(NetworkCheck.CheckNetwork(this)){

			new GetConferenceUrlsByKeyNameTask(this, "Terms and Conditions", new ConfUrlsListener() {
				
				@Override
				public void onComplete(ArrayList<Socialmedia_BO> bos) {
					
					if(bos!=null && bos.size() > 0 && bos.get(0).getValue() != null && bos.get(0).getValue().trim().length() > 0){

						final Dialog dialog = new Dialog(AlriraMain.this,R.style.full_screen_dialog);
						dialog.setContentView(R.layout.terms_conds);

						TextView body = (TextView)dialog.findViewById(R.id.termsText);
						body.setText(Utils.convertHTMLTEXT(bos.get(0).getValue().trim()));
						dialog.findViewById(R.id.acceptBtn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(NetworkCheck.CheckNetwork(AlriraMain.this)){

									// Accepting sends agreement 1 without waiting for a reply,
									// marks and persists the flag locally and continues the chain.
									// Nothing happens offline except an alert.
									updateUserAgreementResponse(1);
									UservaluesModel.getLoginUserValues().setIsUserAgreed(true);
									UservaluesModel.setLoginUserValues(UservaluesModel.getLoginUserValues(), AlriraMain.this);
									checkToGoHome();

									dialog.dismiss();
								}else{
									Utils.showNetworkOfFAlert(AlriraMain.this);
								}								
							}
						});

						dialog.findViewById(R.id.declineBtn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(NetworkCheck.CheckNetwork(AlriraMain.this)) {
									// The server is told of the decline only when online. In every
									// case the dialogs close, the login values are cleared and the
									// controls are re-enabled.
									updateUserAgreementResponse(0);
								}
								dialog.dismiss();
								if(dlg != null && dlg.isShowing())
									dlg.dismiss();

								enablebuttons();
								UservaluesModel.clearLoginvalues(AlriraMain.this);
								enablebuttons();
							}
						});


						final Button sendEmailBtn = (Button)dialog.findViewById(R.id.sendEmailBtn);
						// The email button appears only when the app settings allow sending the
						// terms by email.
						if(UservaluesModel.getLoginUserValues().getAppSettings().isCanSendTermsAndCondsEmail())
							sendEmailBtn.setVisibility(View.VISIBLE);
						else
							sendEmailBtn.setVisibility(View.GONE);

						sendEmailBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(NetworkCheck.CheckNetwork(AlriraMain.this)){
									SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME7);
									request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
									request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());

									new AsyncServiceCall(AlriraMain.this, false, request, NAMESPACE+METHOD_NAME7, LOGIN_URL, new ServiceResponse() {

										@Override
										public void onCompleted(SoapSerializationEnvelope envelope, String errors) {

											if(errors != null && errors.length() > 0){
												Utils.showAlertDialog(AlriraMain.this, errors);
												
											}else{
												try {
													// Whatever text the service returns is shown to the
													// user as the outcome of the email request.
													Utils.showAlertDialog(AlriraMain.this, envelope.getResponse().toString());
												} catch (Exception e) {
													Utils.showAlertDialog(AlriraMain.this, "Error while sending email. Please try again.");
													e.printStackTrace();
												}
												
											}										
										}
									}).execute();
								}else{
									Utils.showNetworkOfFAlert(AlriraMain.this);
								}

							}
						});

						dialog.setOnKeyListener(new Dialog.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

								// The back key acts like decline but sends nothing to the server;
								// returning false lets the dialog's own key handling run too.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									if(dlg != null && dlg.isShowing())
										dlg.dismiss();
									enablebuttons();
									UservaluesModel.clearLoginvalues(AlriraMain.this);
								}
								return false;
							}
						});
						// Copies the dialog's window attributes, widens them to the screen width
						// and applies them after show().
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(dialog.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;

						new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
						dialog.show();


						dialog.getWindow().setAttributes(lp);

					}else{
						checkToGoHome();
					}
				}
			}).execute();
		}else{
			UservaluesModel.clearLoginvalues(this);
			
			Utils.showToast(this, R.string.networkmessage);
		}
	}

	/**
	 * Sends the agreement choice, 1 for accept and 0 for decline; the response and any errors are
	 * ignored.
	 */
	void updateUserAgreementResponse(int isAgreed){
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME6);
		request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("isUserAgreed", isAgreed);

		new AsyncServiceCall(AlriraMain.this, false, request, NAMESPACE+METHOD_NAME6, LOGIN_URL, new ServiceResponse() {

			@Override
			public void onCompleted(SoapSerializationEnvelope envelope, String errors) {

			}
		}).execute();
	}

	/**
	 * Cancels the notification with id 54321 and deletes the stored notification data, so a launch
	 * from a notification leaves none pending.
	 */
	void clearNotification(){
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(54321);

		DatabaseHandler db = new DatabaseHandler(this,null); 
		db.deleteNotifData();
	}

}
