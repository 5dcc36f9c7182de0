package com.alrira;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.alrira.asynctask.GetCounts;
import com.alrira.asynctask.GetImageBitmapFromURL;
import com.alrira.asynctask.GetPersonDetailsTask;
import com.alrira.asynctask.GetSessionDetailsByIdTask;
import com.alrira.asynctask.UpdateTokenStatusTask;
import com.alrira.asynctask.UploadProfilePictureTask;
import com.alrira.bo.Agenda_BO;
import com.alrira.chat.ChatActivity;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.BitmapAsyncDoneListener;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import alrira.com.seea.R;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @HomeScreen - its the home screen of the application.
 * 
 */
public class HomeScreen extends BaseActivity {
	/**
	 * Endpoint used by both SOAP tasks in this class. Each SOAP_ACTION string below is NAMESPACE
	 * followed by the matching METHOD_NAME, so these constants must be changed together.
	 */
	private static final String AGENDASERVICE_URL = "https://m.services.eventhub.example/agendaservice.asmx?wsdl";
	/**
	 * The "6" pair fetches the sessions happening now (GetCurrentSessionsTask); the "15" pair
	 * records a session check-in (InsertAgendaCheckInTime).
	 */
	private static final String SOAP_ACTION6 = "http://tempuri.org/GetCurrentSessions";
	private static final String SOAP_ACTION15 = "http://tempuri.org/InsertAgendaCheckInTime";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME6 = "GetCurrentSessions";
	private static final String METHOD_NAME15 = "InsertAgendaCheckInTime";

	private TextView username;
	private ProgressBar progressBar;
	protected ViewAnimator vf;
	private ViewFlipper viewFlipper,sponsorFlipper;
	private ListView sessionslist;
	private SlidingDrawer slidingdrawer;
	private ImageView editProfile, logout, homeButton;
	private RelativeLayout home_footer;
	private TextView home_footer_copyrights;
	/**
	 * Links the startActivityForResult call in the user-image click listener to the branch in
	 * onActivityResult that uploads the chosen picture.
	 */
	final int REQUEST_CODE = 111;
	/**
	 * Request code that onRequestPermissionsResult matches to route a location-permission answer
	 * into enableLocation.
	 */
	private final int MY_PERMISSIONS_REQUEST_MAPS = 1313;

	/**
	 * userPhoto- its a static variable having user image which downloaded from
	 * server.
	 */
	public static Bitmap userPhoto = null;
	public static boolean comingFromUpdatePhoto = false;
	/**
	 * confDatenotOver- its a static variable that is true while the end date
	 * of the conference is not earlier than the server date.
	 */
	static boolean confDatenotOver = false;
	/**
	 * pushnotificationCount- its a static variable that will hold the count
	 * number of push notifications.
	 */
	static String pushnotificationCount;
	/**
	 * userImageView- its a static variables that display user image on HomeScreen screen
	 *
	 */
	public static ImageView userImageView;

	public static String MeetingsCount, MessagesCount,
			AlertsCount;
	public static String myBusinessCardCount,
			myCollectionCount,
			businessCardReqReceivedCount,
			businessCardReqSentCount,
			BusinessCardsCount;

	/**
	 * isMapsPermissionRequested- its a static boolean that is set true only when MapsPermission
	 * is requested, it is to avoid duplicate requests for MapsPermission.
	 */
	public static boolean isMapsPermissionRequested=false;
	/**
	 * Static, so it outlives the activity. GetCurrentSessionsTask replaces the whole list rather
	 * than editing it. The adapter, the ticker and both drawer listeners read it. It starts empty,
	 * so the drawer shows the "no current sessions" text until the first fetch finishes.
	 */
	static ArrayList<Agenda_BO> mcurrentSessions = new ArrayList<Agenda_BO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below runs inside one try, so the first exception (for example missing login
		// values or a badly formed date) is printed and the rest of the setup is skipped.
		try {
			/**
			 * Open the Jams directly when the app settings ask for the social feed
			 */
			if (UservaluesModel.getLoginUserValues() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings() != null
					&& UservaluesModel.getLoginUserValues().getAppSettings()
							.isNavigateToSocialFeed()) {
				// In this branch no layout is inflated and none of the view fields below are
				// assigned; the activity only hands off to the feed screen after clearing that
				// screen's static state.
				Jams.clearStaticValues();
				startActivity(new Intent(HomeScreen.this, Jams.class));
			} else {
				setContentView(R.layout.menu);

				// The counts request starts as soon as the layout exists; this class does not use
				// its result.
				new GetCounts().execute();

				username = (TextView) findViewById(R.id.usernameText);
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				userImageView = (ImageView) findViewById(R.id.userimage);

				((TextView) findViewById(R.id.jujamatitle))
						.setText("Current Sessions");

				((findViewById(R.id.drawer_icon)))
						.setVisibility(View.GONE);

				viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
				Utils.CURRENT_MENU = null;
				editProfile = (ImageView) findViewById(R.id.editProfile);
				logout = (ImageView) findViewById(R.id.logout);
				sessionslist = (ListView) findViewById(R.id.sesssionslistview);

				// White list background with a transparent, zero-height divider, so rows touch
				// each other; visual grouping by hour comes from the bottom padding set in getView
				// instead.
				sessionslist.setBackgroundColor(getResources().getColor(
						R.color.fullwhite));

				sessionslist.setDivider(new ColorDrawable(getResources()
						.getColor(R.color.transp)));
				sessionslist.setDividerHeight(0);

				homeButton = (ImageView) findViewById(R.id.backButton);
				homeButton.setBackgroundResource(R.drawable.home);
				slidingdrawer = (SlidingDrawer) findViewById(R.id.drawer);

				home_footer = (RelativeLayout) findViewById(R.id.home_footer);
				home_footer_copyrights = (TextView) findViewById(R.id.jujamafooter);

				try {
					// The year is taken from characters 6–10 of the server date, which is read as
					// MM/dd/yyyy further down. For example, "03/15/2017 10:30 AM" gives "2017". If
					// the value is null or too short, the catch falls back to the fixed text.
					home_footer_copyrights
							.setText(Html
									.fromHtml("Copyright &copy; Example Events Ltd. "
											+ UservaluesModel
													.getLoginUserValues()
													.getServerDateTime()
													.trim().substring(6, 10)
											+ ", All Rights Reserved."));
				} catch (Exception e1) {
					home_footer_copyrights
							.setText(Html
									.fromHtml("Copyright &copy; Example Events Ltd. 2016, All Rights Reserved."));

				}

				// userPhoto is static, so the rounded photo is reused across new instances of this
				// screen and only downloaded when absent. Logout sets it back to null so the next
				// user's image is fetched.
				if (userPhoto != null) {
					userImageView.setImageBitmap(Utils
							.getRoundedCornerBitmap(userPhoto,
									getResources()
											.getDimensionPixelSize(
													R.dimen.padding_small)));

				} else {
					if (UservaluesModel.getLoginUserValues() != null
							&& UservaluesModel.getLoginUserValues()
									.getUserImageUrl().trim().length() > 0) {
						new GetImageBitmapFromURL(UservaluesModel
								.getLoginUserValues().getUserImageUrl().trim(),
								progressBar, new BitmapAsyncDoneListener() {

									@Override
									public void onComplete(Bitmap bitmap) {
										// A failed download shows the placeholder but leaves
										// userPhoto null, so the next creation of this screen
										// tries the download again.
										if (bitmap != null) {
											userPhoto = bitmap;

											userImageView
													.setImageBitmap(Utils
															.getRoundedCornerBitmap(
																	userPhoto,
																	getResources()
																			.getDimensionPixelSize(
																					R.dimen.padding_small)));
										} else {
											userImageView
													.setImageBitmap(Utils
															.getRoundedCornerBitmap(
																	BitmapFactory
																			.decodeResource(
																					getResources(),
																					R.drawable.nophoto_square),
																	getResources()
																			.getDimensionPixelSize(
																					R.dimen.padding_small)));
										}

									}
								}).execute();

					} else {
						userImageView.setImageBitmap(Utils
								.getRoundedCornerBitmap(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.nophoto_square),
										getResources()
												.getDimensionPixelSize(
														R.dimen.padding_small)));
					}
				}
				username.setText(""
						+ UservaluesModel.getLoginUserValues().getName());

				editProfile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The two MyProfile ids are reset before the person-details task starts;
						// the task is only run with a network connection, otherwise a toast is
						// shown.
						if (NetworkCheck.CheckNetwork(getApplicationContext())) {
							MyProfile.state_id = "";
							MyProfile.country_id = "";
							new GetPersonDetailsTask(HomeScreen.this,
									UservaluesModel.getLoginUserValues()
											.getUserId(), UservaluesModel
											.getLoginUserValues()
											.getFkCompanyId(), 22).execute();
						} else {
							Utils.showToast(HomeScreen.this,
									R.string.networkmessage);
						}

					}
				});

				userImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the static origin marker for the upload screen. Its result comes
						// back through onActivityResult under REQUEST_CODE.
						ImageUploadActivity.comingFrom = "homescreen";

						final Intent intent = new Intent(
								getApplicationContext(),
								ImageUploadActivity.class);
						startActivityForResult(intent, REQUEST_CODE);

					}
				});
				// Both dates are parsed with the same month/day/year pattern. parse reads from the
				// start of the string and ignores any trailing time text. A ParseException jumps
				// to the outer catch, so nothing below this point is set up.
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat form = new SimpleDateFormat("MM/dd/yyyy",
						Locale.getDefault());
				Date confEndDate;
				confEndDate = form.parse(UservaluesModel.getLoginUserValues()
						.getEndDate());

				Date dateCurrent = form.parse(UservaluesModel
						.getLoginUserValues().getServerDateTime());
				// Equal dates count as "not over". With end "03/15/2017" and server "03/15/2017
				// 09:00 AM", both parse to the same midnight, compareTo returns 0, and the flag is
				// true for the whole last day.
				if (confEndDate.compareTo(dateCurrent) >= 0) {
					confDatenotOver = true;
				} else {
					confDatenotOver = false;

				}
				// Logout order matters. The event is tracked and the cached photo, chat peer and
				// database login row are dropped first. Then saved credentials and the push token
				// are handled, app settings are wiped, the entry screen is started, and only then
				// are the shared login values and static collections cleared.
				logout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							TrackDetails.tabName = "DashBoard";
							new TrackDetails(HomeScreen.this, "Logout");
							userPhoto = null;
							ChatActivity.peopleBOGlobal = null;
							new DatabaseHandler(HomeScreen.this, null)
									.deleteLoginUserData();

							// Updating user credentials to log out
							SharedPreferences loginPrefs = getSharedPreferences(
									"login_pref", Context.MODE_PRIVATE);
							Boolean remember_password = loginPrefs
									.getBoolean("remember_password", false);
							// Unless the user chose to have their password remembered, the stored
							// username and password are blanked; commit writes synchronously
							// before the screen changes.
							if (!remember_password) {
								SharedPreferences.Editor editor = loginPrefs
										.edit();
								editor.putString("login_username", "");
								editor.putString("login_password", "");
								editor.commit();
							}
							// The push token is marked offline using the in-memory registration id
							// when present, otherwise the id stored in preferences. If neither is
							// non-blank, no request is sent. The user and conference ids are read
							// here, while the login values are still set.
							if (ChatActivity.myRegId != null
									&& ChatActivity.myRegId.trim().length() > 0) {
								new UpdateTokenStatusTask(HomeScreen.this,
										ChatActivity.myRegId, "offline",
										UservaluesModel.getLoginUserValues()
												.getUserId(), UservaluesModel
												.getLoginUserValues()
												.getFkConferenceId()).execute();
							} else {
								SharedPreferences myPrefs = getSharedPreferences(
										"gcmIdPrefs", Context.MODE_PRIVATE);

								if (myPrefs.getString("gcmId", "").trim()
										.length() > 0) {
									new UpdateTokenStatusTask(
											HomeScreen.this, myPrefs
													.getString("gcmId", ""),
											"offline", UservaluesModel
													.getLoginUserValues()
													.getUserId(),
											UservaluesModel
													.getLoginUserValues()
													.getFkConferenceId())
											.execute();
								}
							}

							// Clear all app settings from Preferences when user
							// logs out
							SharedPreferences appSettings_pref = getSharedPreferences(
									"app_settings_pref", Context.MODE_PRIVATE);
							// Every key in the app-settings preferences is removed, so the next
							// login starts without the previous user's settings.
							appSettings_pref.edit().clear().commit();

							Intent intent = new Intent(getApplicationContext(),
									AlriraMain.class);
							// CLEAR_TOP together with CLEAR_TASK starts the entry activity as the
							// root of a fresh task, removing this screen and everything above it
							// from the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							// Login values are cleared only after all the steps above have read
							// the user id, conference id and other fields from them.
							UservaluesModel
									.clearLoginvalues(getApplicationContext());
							AlriraMain.partmembers.clear();
							AlriraMain.meetingspos.clear();
							AlriraMain.messagespos.clear();
							AlriraMain.partcounts.clear();
							AlriraMain.participationids.clear();
							AlriraMain.prospectspos.clear();
							AlriraMain.allowedparticipationids.clear();

							clearStaticValues();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				// The sessions drawer and footer appear only when settings exist and both
				// happening-now and sessions are enabled; onResume uses the same test to decide
				// whether to fetch sessions. Each case uses its own sponsor flipper and layout
				// pair from the layout file.
				if ((UservaluesModel.getLoginUserValues().getAppSettings() == null
						|| !UservaluesModel.getLoginUserValues()
								.getAppSettings().isHappeningNowEnabled() || !UservaluesModel
						.getLoginUserValues().getAppSettings()
						.isSessionsEnabled())) {
					((findViewById(R.id.drawer)))
							.setVisibility(View.GONE);
					((findViewById(R.id.home_footer)))
							.setVisibility(View.GONE);
					((findViewById(R.id.dummyView)))
							.setVisibility(View.GONE);
					sponsorFlipper = (ViewFlipper) findViewById(R.id.sponsorFlipper2);
					sponsorFlipperLayout = (LinearLayout) findViewById(R.id.sponsorFlipper_layout2);
				} else {
					((findViewById(R.id.drawer))).setVisibility(View.VISIBLE);
					((findViewById(R.id.home_footer)))
							.setVisibility(View.VISIBLE);
					((findViewById(R.id.dummyView)))
							.setVisibility(View.VISIBLE);
					sponsorFlipper = (ViewFlipper) findViewById(R.id.sponsorFlipper1);
					sponsorFlipperLayout = (LinearLayout) findViewById(R.id.sponsorFlipper_layout1);
				}

				// While the drawer is open, the controls behind it are disabled. An empty session
				// list shows the no-data message instead of the list; otherwise the session ticker
				// is paused.
				slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						home_footer.setVisibility(View.GONE);
						home_footer_copyrights.setVisibility(View.GONE);
						userImageView.setEnabled(false);
						editProfile.setEnabled(false);
						logout.setEnabled(false);
						BaseActivity.baseListView.setEnabled(false);
						// mcurrentSessions may still be the empty initial list if the fetch has
						// not finished or was never started.
						if (mcurrentSessions.size() == 0) {
							findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.nodataTextView))
									.setText("No current sessions happening");
							sessionslist.setVisibility(View.GONE);
						} else {
							sessionslist.setVisibility(View.VISIBLE);
							findViewById(R.id.nodataLayout).setVisibility(View.GONE);
							viewFlipper.stopFlipping();
						}
					}
				});

				// Closing the drawer restores the footer and controls. Flipping restarts only for
				// two or more sessions, the same rule onPostExecute uses when it first starts the
				// ticker.
				slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						home_footer.setVisibility(View.VISIBLE);
						home_footer_copyrights.setVisibility(View.VISIBLE);
						BaseActivity.baseListView.setVisibility(View.VISIBLE);
						userImageView.setEnabled(true);
						editProfile.setEnabled(true);
						logout.setEnabled(true);
						BaseActivity.baseListView.setEnabled(true);
						if (mcurrentSessions.size() > 1) {
							viewFlipper.startFlipping();
						}
					}
				});

				// In this screen the home button only closes the drawer; it never navigates away.
				homeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						slidingdrawer.close();
					}
				});

				// Sponsor images are read from the local cache; missing ones are retried by the handler
				final JSONArray sponsorImageUrls = UservaluesModel.getLoginUserValues()
						.getdashboardSponsorImageUrls();
				// Each sponsor entry is either an image address or an address plus "~~^^" plus a
				// click target. Only the last path segment is used to find the cached file under
				// the root directory's "sponsors/" folder. For example, "img/a.png~~^^b.pdf" loads
				// "sponsors/a.png" and opens "b.pdf" on tap.
				if (sponsorImageUrls != null && sponsorImageUrls.length() > 0) {
					sponsorFlipperLayout.setVisibility(View.VISIBLE);
					if (sponsorFlipper != null) {
						sponsorFlipper.removeAllViews();
						sponsorFlipper.stopFlipping();
						boolean hasImagesPending = false;
						for (int i = 0; i < sponsorImageUrls.length(); i++) {
							// The loop index is copied into a final local so the click listener
							// created in this iteration keeps its own entry.
							final int position = i;
							// Blank entries are skipped entirely and never recorded in
							// imageDownloadStatus, so the retry loop ignores them.
							if (sponsorImageUrls.optString(i).length() > 0) {
								String imgUrl;
								// split takes a regular expression, which is why the carets are
								// escaped there but not in contains.
								if (sponsorImageUrls.optString(i).contains("~~^^")) {
									imgUrl = sponsorImageUrls.optString(i).split("~~\\^\\^")[0];
								} else {
									imgUrl = sponsorImageUrls.optString(i);
								}
								Bitmap bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext())
										+ "sponsors/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1));
								// decodeFile returns null when the file is missing or cannot be
								// decoded; such entries are marked pending and retried by the
								// handler.
								if (bitmap != null) {
									ImageView imageView = new ImageView(this);

									imageView.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT
									));

									imageView.setScaleType(ImageView.ScaleType.FIT_XY);

									imageView.setImageBitmap(bitmap);

									imageView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											// A tap does nothing unless the entry has a non-blank
											// target after the separator. The FloorPlan statics
											// must be set before its activity starts, because that
											// screen reads them.
											if (sponsorImageUrls.optString(position).contains("~~^^")
													&& sponsorImageUrls.optString(position).split("~~\\^\\^")[1]
															.trim().length() > 0) {

												if (NetworkCheck.CheckNetwork(HomeScreen.this)) {
													new TrackDetails(HomeScreen.this,
															sponsorImageUrls.optString(position).split("~~\\^\\^")[1]
																	.trim(), "DashboardSponsor");
													FloorPlan.pdf = sponsorImageUrls.optString(position)
															.split("~~\\^\\^")[1].trim();
													FloorPlan.am_count = 17;
													FloorPlan.headerString = "Sponsor";
													FloorPlan.isShowHome = false;
													startActivity(new Intent(
															HomeScreen.this,
															FloorPlan.class));
												} else {
													Utils.showNetworkOfFAlert(HomeScreen.this);
												}
											}
										}
									});
									sponsorFlipper.addView(imageView);
									// The map is keyed by the full raw entry, separator and target
									// included, so the handler can rebuild the click target from
									// the key alone; duplicate entries collapse into one key.
									imageDownloadStatus.put(sponsorImageUrls.optString(i), true);
								} else {
									hasImagesPending = true;
									imageDownloadStatus.put(sponsorImageUrls.optString(i), false);
								}
							}
						}
						// Two or more images flip. A single image is shown still. With none loaded
						// yet the whole sponsor area is hidden until the handler adds one.
						if (sponsorFlipper.getChildCount() > 1) {
							sponsorFlipper.startFlipping();
							sponsorFlipper.setInAnimation(this, R.anim.slide_in_from_right);
							sponsorFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
						} else if (sponsorFlipper.getChildCount() == 0) {
							sponsorFlipperLayout.setVisibility(View.GONE);
						}
						// The first retry is scheduled delayTime milliseconds later; the handler
						// keeps rescheduling itself while files are still missing.
						if (hasImagesPending) {
							callFlipperRefresh();
						}
					}
				} else {
					sponsorFlipperLayout.setVisibility(View.GONE);
				}
				// Push registration is the last setup step, so it does not happen if anything
				// earlier threw.
				Utils.checkAndRegisterGCM(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void setViewAndChildrenEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				setViewAndChildrenEnabled(child, enabled);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the picture screen with a non-empty "imgdata" byte array
		// leads to an upload. The bytes are sent as a PNG when a network connection exists;
		// otherwise the offline alert is shown.
		if (requestCode == REQUEST_CODE) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				byte[] byteArray = data.getByteArrayExtra("imgdata");
				if (byteArray != null && byteArray.length > 0) {
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						new UploadProfilePictureTask(HomeScreen.this,
								".PNG", byteArray,
								"homescreen").execute();
					} else {
						Utils.showNetworkOfFAlert(HomeScreen.this);
					}
				}
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only the first result is checked. That is fine location, the first permission in the
			// request array built in checkMapsPermissionenabled.
			case MY_PERMISSIONS_REQUEST_MAPS: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					enableLocation();
				}
				return;
			}
		}
	}

	/**
	 * The location callback ignores the fix it receives. A false return from getLocation is
	 * treated as location being off, and the dialog offers to open the system location settings.
	 */
	void enableLocation(){
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				/**
				 * Nothing to do for time being
				 */
			}
		};
		MyLocation myLocation = new MyLocation();
		if (!myLocation.getLocation(this, locationResult)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Your GPS seems to be disabled, do you want to enable it?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();

			alert.show();
			// Fonts are overridden after show(), when the dialog's content views exist.
			CustomFont customfont=new CustomFont();
			customfont.overrideFonts(alert
					.findViewById(android.R.id.content));

		}
	}

	/**
	 * The static flag is set before anything else, so at most one request or location attempt
	 * happens per process, even if permission is later denied. Before Marshmallow, permissions are
	 * granted at install, so location is enabled directly.
	 */
	void checkMapsPermissionenabled(){
		if (!isMapsPermissionRequested) {
			isMapsPermissionRequested=true;
			if (Utils.hasMarshmallow()) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSIONS_REQUEST_MAPS);
				} else {
					enableLocation();
				}
			} else {
				enableLocation();
			}
		}

	}



	/**
	 * The system back action is not passed on, so Back never leaves this screen; it only closes an
	 * open drawer.
	 */
	@Override
	public void onBackPressed() {
		if (slidingdrawer != null && slidingdrawer.isOpened()) {
			slidingdrawer.close();
		}
	}

	/**
	 * Adapter for the drawer list. It reads mcurrentSessions directly and groups rows under hour
	 * headers computed once in its constructor.
	 */
	class CurrentSessionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		String separatorValue = "";
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();

		public CurrentSessionAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// One flag per session: 1 when its start "hour AM/PM" key differs from the previous
			// row's key, 0 otherwise. For start times 9:00 AM, 9:30 AM and 10:00 AM the keys are
			// "9 AM", "9 AM" and "10 AM", giving flags 1, 0, 1. The first row is always 1 because
			// the key always contains a space and so never equals the initial "". A start time
			// without a space or colon throws here.
			for (int i = 0; i < mcurrentSessions.size(); i++) {
				String startTime = mcurrentSessions.get(i).getTime().toString()
						.split("-")[0].trim();
				String amPm = startTime.split(" ")[1].trim();
				String hour = startTime.split(":")[0].trim();
				if (separatorValue.equals(hour + " " + amPm)) {
					separatorValue = hour + " " + amPm;
					mSeparator.add(0); // with separator 0
				} else {
					separatorValue = hour + " " + amPm;
					mSeparator.add(1); // with separater 1
				}
			}
		}

		/**
		 * The number of items in the list is the number of current sessions.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return mcurrentSessions.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are inflated and styled only when the ListView has no recycled row to offer. Text,
		 * visibility, listeners and padding are reset on every call, because a recycled row still
		 * carries the previous session's values.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.agendaglancenew, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.agendaname);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.separator = (TextView) convertView
						.findViewById(R.id.separator);
				holder.starttime = (TextView) convertView
						.findViewById(R.id.starttime);
				holder.starttime.setVisibility(View.VISIBLE);
				holder.starttime.setTextColor(getResources().getColor(R.color.black));
				holder.location = (TextView) convertView.findViewById(R.id.location);
				holder.locationName = (TextView) convertView
						.findViewById(R.id.locationName);
				holder.track = (TextView) convertView.findViewById(R.id.track);
				holder.trackName = (TextView) convertView
						.findViewById(R.id.trackName);
				holder.speaker = (TextView) convertView.findViewById(R.id.speaker);
				holder.speakersName = (TextView) convertView
						.findViewById(R.id.speakersName);
				holder.moderator = (TextView) convertView.findViewById(R.id.moderator);
				holder.moderatorName = (TextView) convertView
						.findViewById(R.id.moderatorName);
				holder.text.setTypeface(StaticData.typeface_bold);

				convertView.findViewById(R.id.checkin_layout)
						.setVisibility(View.VISIBLE);

				holder.checkin = (ImageView) convertView.findViewById(R.id.checkin_session);

				holder.checkin.setVisibility(View.VISIBLE);
				holder.location.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.text_size));
				holder.locationName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.text_size));
				holder.track
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(R.dimen.text_size));
				holder.trackName
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(R.dimen.text_size));
				holder.speaker
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(R.dimen.text_size));
				holder.speakersName
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.text_size));
				holder.moderator.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.text_size));
				holder.moderatorName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.text_size));

				holder.separator.setTypeface(StaticData.typeface_bold);
				holder.starttime.setTypeface(StaticData.typeface_regular);
				holder.location.setTypeface(StaticData.typeface_regular);
				holder.locationName.setTypeface(StaticData.typeface_regular);
				holder.track.setTypeface(StaticData.typeface_regular);
				holder.trackName.setTypeface(StaticData.typeface_regular);
				holder.speaker.setTypeface(StaticData.typeface_bold);
				holder.speakersName.setTypeface(StaticData.typeface_regular);
				holder.moderator.setTypeface(StaticData.typeface_bold);
				holder.moderatorName.setTypeface(StaticData.typeface_regular);

				holder.speaker.setTextColor(getResources().getColor(R.color.black));
				holder.moderator.setTextColor(getResources().getColor(R.color.black));

				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			try {

				// Any exception while binding is printed and the row is returned with whatever it
				// already held.
				final Agenda_BO agenda_BO = mcurrentSessions.get(position);
				holder.text.setText(Utils.convertHTMLTEXT(agenda_BO.getTitle()));
				String sttime = (agenda_BO.getTime().toString().split("-"))[0]
						.trim();
				// The time string is always built as "start - end". If the end time is empty,
				// "9:00 AM - " splits into "9:00 AM " and " ", so this is empty after trim and
				// only the start time is shown below.
				String endtime = (agenda_BO.getTime().toString().split("-"))[1]
						.trim();

				// Single-digit hours are zero-padded so times line up: "9:00 AM" becomes "09:00
				// AM".
				if (sttime.contains(":")) {
					String sthrs = (sttime.split(":"))[0];
					if (sthrs.trim().length() == 1) {
						sthrs = "0" + sthrs;
						sttime = sthrs + ":" + (sttime.split(":"))[1];
					}
				}
				if (endtime.contains(":")) {
					String endhrs = (endtime.split(":"))[0];
					if (endhrs.trim().length() == 1) {
						endhrs = "0" + endhrs;
						endtime = endhrs + ":" + (endtime.split(":"))[1];
					}
				}
				if (endtime.trim().length() > 0) {
					// Start, dash and end go on three lines in the narrow time column.
					holder.starttime.setText(sttime + "\n" + " - " + "\n"
							+ endtime);
				} else {
					holder.starttime.setText(sttime);
				}

				if (agenda_BO.getLocation().trim().length() > 0) {
					holder.locationName.setText(Utils
							.convertHTMLTEXT(agenda_BO.getLocation()));
					holder.locationName.setVisibility(View.VISIBLE);
					holder.location.setVisibility(View.VISIBLE);
				} else {
					holder.locationName.setVisibility(View.GONE);
					holder.location.setVisibility(View.GONE);
				}
				String startTime = agenda_BO.getTime().toString().split("-")[0]
						.trim();
				String amPm = startTime.split(" ")[1].trim();
				String hour = startTime.split(":")[0].trim();
				// The header flag comes from the constructor; when shown, the header text is the
				// same "hour AM/PM" key recomputed from this row's start time.
				if (Integer.parseInt(mSeparator.get(position).toString()) == 0) {

					holder.separator.setVisibility(View.GONE);
				} else {
					holder.separator.setText(hour + " " + amPm);
					holder.separator.setVisibility(View.VISIBLE);
				}

				if (agenda_BO.getTrackName().trim().length() > 0) {
					holder.trackName.setText(Utils.convertHTMLTEXT(agenda_BO
							.getTrackName()));
					holder.trackName.setVisibility(View.VISIBLE);
					holder.track.setVisibility(View.VISIBLE);
				} else {
					holder.trackName.setVisibility(View.GONE);
					holder.track.setVisibility(View.GONE);

				}
				if (agenda_BO.getSpeaker().trim().length() > 0) {
					holder.speakersName.setText(Utils
							.convertHTMLTEXT(agenda_BO.getSpeaker()));
					holder.speakersName.setVisibility(View.VISIBLE);
					holder.speaker.setVisibility(View.VISIBLE);

				} else {
					holder.speakersName.setVisibility(View.GONE);
					holder.speaker.setVisibility(View.GONE);
				}

				if (agenda_BO.getModerator().trim().length() > 0) {
					holder.moderatorName.setText(Utils
							.convertHTMLTEXT(agenda_BO.getModerator()));
					holder.moderatorName.setVisibility(View.VISIBLE);
					holder.moderator.setVisibility(View.VISIBLE);

				} else {
					holder.moderatorName.setVisibility(View.GONE);
					holder.moderator.setVisibility(View.GONE);

				}
				// Check-in sends this row's session id; the result text is shown as a toast by
				// InsertAgendaCheckInTime.
				holder.checkin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkCheck.CheckNetwork(getApplicationContext())) {
							new InsertAgendaCheckInTime(HomeScreen.this,
									agenda_BO.getPkNewsAndEventsId()).execute();
						} else {
							Utils.showToast(HomeScreen.this,
									R.string.networkmessage);
						}
					}
				});
				// The AgendaDetails statics are set before the details task starts, because that
				// screen reads them.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkCheck.CheckNetwork(getApplicationContext())) {
							AgendaDetails.cmgfrm = "homescreen";

							AgendaDetails.sideListSelectedPosition = 0;
							AgendaDetails.isAnotherActivityCalled = false;

							new GetSessionDetailsByIdTask(HomeScreen.this,
									agenda_BO.getPkNewsAndEventsId(), false)
									.execute();
						} else {
							Utils.showNetworkOfFAlert(HomeScreen.this);
						}
					}
				});

				// Its separater from next for grouping time
				if (mSeparator.size() > position + 1
						&& Integer.parseInt(mSeparator.get(position + 1)
								.toString()) == 0) {
					// When the next row belongs to the same hour group (flag 0), this row gets
					// divider-height bottom padding to separate the two rows. Otherwise the
					// padding is reset to zero, which recycled rows need.
					convertView
							.findViewById(R.id.layout1)
							.setPadding(
									0,
									0,
									0,
									getResources().getDimensionPixelSize(
											R.dimen.divider_height));

				} else {
					convertView.findViewById(R.id.layout1).setPadding(0, 0, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
			TextView starttime;
			RelativeLayout rLayout;
			TextView separator;
			TextView location;
			TextView locationName;
			TextView track;
			TextView trackName;
			TextView speaker;
			TextView speakersName;
			TextView moderator;
			TextView moderatorName;
			ImageView checkin;

		}
	}

	/**
	 * Fetches the sessions happening now for the logged-in user and conference, then rebuilds the
	 * drawer list and the flipping ticker on the UI thread.
	 */
	private class GetCurrentSessionsTask extends AsyncTask<Void, Void, Void> {

		Context context;
		int exception = 0;
		ArrayList<Agenda_BO> sessions;

		public GetCurrentSessionsTask(Context context) {
			this.context = context;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME6);
				// The ids are stored as strings and sent as Integers; a non-numeric id throws and
				// lands in the catch below.
				request.addProperty("conferenceId", Integer.valueOf(UservaluesModel
						.getLoginUserValues().getFkConferenceId()));
				request.addProperty("personId", Integer.valueOf(UservaluesModel
						.getLoginUserValues().getUserId()));
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet makes the envelope serialize for a .NET service, which this endpoint
				// expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						AGENDASERVICE_URL);
				androidHttpTransport.call(SOAP_ACTION6, envelope);
				Object result = envelope.getResponse();

				final SoapObject response = (SoapObject) envelope.bodyIn;

				// The list is created only after the call returned, so a network failure leaves
				// sessions null and onPostExecute keeps the previous list.
				sessions = new ArrayList<Agenda_BO>();
				if (result != null) {

					SoapObject returnObj1 = (SoapObject) response
							.getProperty("GetCurrentSessionsResult");

					// The session rows sit under the second child of the result (index 1), inside
					// "NewDataSet"; each property of that node is one session.
					SoapObject returnObj2 = (SoapObject) returnObj1
							.getProperty(1);

					SoapObject returnObj3 = (SoapObject) returnObj2
							.getProperty("NewDataSet");

					int propertycount = returnObj3.getPropertyCount();
					for (int i = 0; i < propertycount; i++) {
						Agenda_BO agenda_BO = new Agenda_BO();
						SoapObject sessionDetails = (SoapObject) returnObj3
								.getProperty(i);

						agenda_BO.setTitle(sessionDetails
								.getPrimitivePropertySafelyAsString("Title"));
						agenda_BO.setDate(sessionDetails
								.getPrimitivePropertySafelyAsString("Date"));
						agenda_BO
								.setSummary(sessionDetails
										.getPrimitivePropertySafelyAsString("Summary"));
						// Only the location field has "&amp;" turned back into "&".
						agenda_BO.setLocation(sessionDetails
								.getPrimitivePropertySafelyAsString("Location")
								.replaceAll("&amp;", "&"));
						agenda_BO
								.setPkNewsAndEventsId(sessionDetails
										.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
						agenda_BO
								.setStartTime(sessionDetails
										.getPrimitivePropertySafelyAsString("StartTime"));
						agenda_BO.setEndTime(sessionDetails
								.getPrimitivePropertySafelyAsString("EndTime"));
						// The combined "StartTime - EndTime" string, such as "9:00 AM - 10:00 AM",
						// is the format the adapter splits on "-" and spaces.
						agenda_BO.setTime(sessionDetails
								.getPrimitivePropertySafelyAsString("StartTime")
								+ " "
								+ "-"
								+ " "
								+ sessionDetails
										.getPrimitivePropertySafelyAsString("EndTime"));
						agenda_BO
								.setCheckSchedule(sessionDetails
										.getPrimitivePropertySafelyAsString("CheckSchedule"));
						agenda_BO
								.setSpeaker(sessionDetails
										.getPrimitivePropertySafelyAsString("Speakers"));
						agenda_BO
								.setModerator(sessionDetails
										.getPrimitivePropertySafelyAsString("Moderators"));
						agenda_BO
								.setTrackName(sessionDetails
										.getPrimitivePropertySafelyAsString("TrackName"));
						agenda_BO
								.setFormatedDate(sessionDetails
										.getPrimitivePropertySafelyAsString("AgendaDate"));

						sessions.add(agenda_BO);
					}

				}

			} catch (Exception e) {
				exception = 1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (sessions != null) {
					// A fresh adapter is set on each result so its constructor recomputes the hour
					// flags for the new list.
					mcurrentSessions = sessions;
				}
				if (sessionslist == null) {
					sessionslist = (ListView) findViewById(R.id.sesssionslistview);
				}
				sessionslist.setAdapter(new CurrentSessionAdapter(HomeScreen.this));

				if (viewFlipper == null) {
					viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
				}

				if (viewFlipper != null) {
					// The ticker is rebuilt from scratch: one row per session, with the location
					// prefixed when present, for example "Hall A, <formatted date> 9:00 AM".
					viewFlipper.removeAllViews();
					viewFlipper.stopFlipping();
					if (mcurrentSessions.size() > 0) {
						for (int i = 0; i < mcurrentSessions.size(); i++) {

							View convertView = LayoutInflater.from(
									HomeScreen.this).inflate(
									R.layout.current_session_row, null);
							TextView title = (TextView) convertView
									.findViewById(R.id.title);
							TextView time = (TextView) convertView
									.findViewById(R.id.time);

							title.setTypeface(StaticData.typeface_regular);
							time.setTypeface(StaticData.typeface_regular);

							title.setText(mcurrentSessions.get(i).getTitle());

							if (mcurrentSessions.get(i).getLocation() != null
									&& mcurrentSessions.get(i).getLocation()
											.trim().length() > 0) {
								time.setText(mcurrentSessions.get(i)
										.getLocation()
										+ ", "
										+ mcurrentSessions.get(i)
												.getFormatedDate()
										+ " "
										+ mcurrentSessions.get(i)
												.getStartTime());
							} else {
								time.setText(mcurrentSessions.get(i)
										.getFormatedDate()
										+ " "
										+ mcurrentSessions.get(i)
												.getStartTime());
							}
							viewFlipper.addView(convertView);
						}
						// Flipping starts only for two or more sessions, matching the drawer-close
						// listener.
						if (mcurrentSessions.size() > 1) {
							viewFlipper.startFlipping();

							viewFlipper.setInAnimation(HomeScreen.this,
									R.anim.slide_in_from_right);
							viewFlipper.setOutAnimation(HomeScreen.this,
									R.anim.slide_out_to_left);
						}
					} else {
						// With no sessions, a single placeholder row is shown and its time line is
						// hidden.
						View convertView = LayoutInflater.from(HomeScreen.this)
								.inflate(R.layout.current_session_row, null);
						TextView title = (TextView) convertView
								.findViewById(R.id.title);
						title.setTypeface(StaticData.typeface_regular);

						convertView.findViewById(R.id.time).setVisibility(
								View.INVISIBLE);
						title.setText("No current sessions happening");
						title.setTypeface(StaticData.typeface_regular);

						viewFlipper.addView(convertView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Records the user's check-in for one session and shows the server's reply as a toast.
	 */
	private class InsertAgendaCheckInTime extends AsyncTask<Void, Void, Void> {
		String strRes = "";
		ProgressDialog dlg;
		String agendaId;

		public InsertAgendaCheckInTime(Context context, String agendaid) {
			agendaId = agendaid;
		}

		@Override
		protected void onPreExecute() {

			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute.
			dlg = new ProgressDialog(HomeScreen.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait...");
			dlg.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME15);
				// A non-numeric session id throws here; the catch then sets the slow-network
				// message as the toast text.
				request.addProperty("eventId", Integer.valueOf(agendaId));

				request.addProperty("personId", Integer.valueOf(UservaluesModel
						.getLoginUserValues().getUserId()));

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						AGENDASERVICE_URL);

				androidHttpTransport.call(SOAP_ACTION15, envelope);
				Object result = envelope.getResponse();

				// Whatever string the service returns is shown to the user unchanged; a null
				// response throws and gives the slow-network message instead.
				strRes = result.toString();

			} catch (Exception ex) {
				ex.printStackTrace();
				strRes = getString(R.string.networkSlowMessage);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void b) {
			// The dialog is dismissed before the toast, so the message is visible once the screen
			// is usable again.
			dlg.dismiss();
			Utils.showToast(HomeScreen.this, strRes);
		}
	}

	/**
	 * @onResume -logic for showing the current sessions in Home screen horizontal with flipping. Calling api's
	 *           GetCurrentSessions for current sessions.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Sessions are refetched on every resume, so coming back to this screen refreshes the
		// drawer and ticker. The test is the reverse of the one onCreate uses to hide the drawer.
		if ((UservaluesModel.getLoginUserValues() != null) && (UservaluesModel.getLoginUserValues().getAppSettings() != null)
				&& (UservaluesModel.getLoginUserValues().getAppSettings()
				.isHappeningNowEnabled() && UservaluesModel
				.getLoginUserValues().getAppSettings().isSessionsEnabled())) {

			if (NetworkCheck.CheckNetwork(getApplicationContext())) {

				new GetCurrentSessionsTask(HomeScreen.this).execute();
			} else {

				Utils.showToast(HomeScreen.this, R.string.networkmessage);
			}
		}
		// onPause drops queued retries. Here the loop restarts only if some sponsor file is still
		// pending and no retry is already queued, which keeps a single loop running.
		if (imageDownloadStatus.containsValue(false) && !handler.hasMessages(handler_msg)) {
			callFlipperRefresh();
		}
	}

	private static class GIFView extends View {

		InputStream is = null;
		Movie movie;
		long moviestart;

		public GIFView(Context context, InputStream input) {
			super(context);
			try {
				is = new BufferedInputStream(input, 16384);
				// Mark the beginning so we can reset later
				is.mark(16384);
			} catch (Exception e) {
				e.printStackTrace();
			}
			movie = Movie.decodeStream(is);

		}

		@SuppressWarnings("static-access")
		@Override
		protected void onDraw(Canvas canvas) {
			// Required to draw on transparent GIFs
			canvas.drawColor(Color.LTGRAY);
			super.onDraw(canvas);
			long now = SystemClock.uptimeMillis();
			if (moviestart == 0) {
				moviestart = now;

			}
			// relTime is the time elapsed since the animation started, wrapped to the movie length
			int relTime = (int) ((now - moviestart) % movie.duration());
			movie.setTime(relTime);
			// Draw the current movie frame to the canvas
			movie.draw(canvas, 10, 10);
			// invalidate to get a continuous animation
			this.invalidate();
		}

	}
	/**
	 * Raw sponsor entry mapped to whether its image is already in the flipper. Only onCreate adds
	 * keys: false means waiting for the cached file, true means shown.
	 */
	private HashMap<String,Boolean> imageDownloadStatus=new HashMap<>();
	private LinearLayout sponsorFlipperLayout;
	/**
	 * Milliseconds between sponsor-image retries.
	 */
	private int delayTime=3000;
	/**
	 * The message code shared by callFlipperRefresh, the handler's check, onPause's removal and
	 * onResume's hasMessages test.
	 */
	private int handler_msg=100;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Created with the thread that builds the activity, the main thread, so handleMessage runs
	 * there and can modify views directly.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what==handler_msg){
				boolean isFlipping=false;
				boolean hasImagesPending=false;
				// Records whether flipping was already running before this round, so flipping is
				// started only when the child count first goes past one.
				if(sponsorFlipper.getChildCount()>1){
					isFlipping=true;
				}
				// Putting true for a key that already exists changes only its value, not the map's
				// structure, so the key iteration can continue.
				Iterator<String> i=imageDownloadStatus.keySet().iterator();
				while (i.hasNext()){
					final String key=i.next();
					if(!imageDownloadStatus.get(key)){
						String imgUrl="";
						if(key.contains("~~^^")){
							imgUrl=key.split("~~\\^\\^")[0];
						}else{
							imgUrl=key;
						}
						// The file name is derived exactly as in onCreate, so both look for the
						// same cached file.
						Bitmap bitmap  = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "sponsors/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1));
						if (bitmap != null) {
							ImageView imageView=new ImageView(HomeScreen.this);

							imageView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT
							));

							imageView.setScaleType(ImageView.ScaleType.FIT_XY);

							imageView.setImageBitmap(bitmap);

							// The target is taken from the key itself, which is the full raw
							// entry; blank or absent targets make the tap do nothing.
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (key.contains("~~^^") && key.split("~~\\^\\^")[1].trim().length() > 0) {

										if (NetworkCheck.CheckNetwork(
												HomeScreen.this)) {
											new TrackDetails(HomeScreen.this,
													key.split("~~\\^\\^")[1].trim(), "DashboardSponsor");
											FloorPlan.pdf = key.split("~~\\^\\^")[1].trim();
											FloorPlan.am_count = 17;
											FloorPlan.headerString = "Sponsor";
											FloorPlan.isShowHome = false;
											startActivity(new Intent(
													HomeScreen.this,
													FloorPlan.class));
										} else {
											Utils.showNetworkOfFAlert(HomeScreen.this);
										}

									}

								}
							});
							sponsorFlipper.addView(imageView);
							imageDownloadStatus.put(key,true);
						}else{
							// Still missing; the entry stays false and one new retry is queued
							// after the loop, not one per entry.
							hasImagesPending=true;
						}
					}

				}
				if(!isFlipping) {
					if (sponsorFlipper.getChildCount() > 1) {
						sponsorFlipper.startFlipping();
						sponsorFlipper.setInAnimation(HomeScreen.this, R.anim.slide_in_from_right);
						sponsorFlipper.setOutAnimation(HomeScreen.this, R.anim.slide_out_to_left);
					}
				}
				// The sponsor area may have been hidden in onCreate when no images loaded; it is
				// shown once any image is present.
				if(sponsorFlipper.getChildCount()!=0){
					sponsorFlipperLayout.setVisibility(View.VISIBLE);
				}
				// For example, with three entries and one file cached at creation, the first retry
				// that finds a second file starts flipping; the third keeps the loop going every
				// delayTime milliseconds.
				if(hasImagesPending){
					callFlipperRefresh();
				}
			}

		}
	};
	/**
	 * A new Message is built on each call because a sent message cannot be reused while it sits in
	 * the queue.
	 */
	void callFlipperRefresh(){
		Message msg=new Message();
		msg.what=handler_msg;
		handler.sendMessageDelayed(msg,delayTime);
	}
	@Override
	protected void onPause() {
		// Stops the retry loop while the screen is not visible; onResume restarts it if images are
		// still pending.
		super.onPause();
		if(handler!=null){
			handler.removeMessages(handler_msg);
		}
	}

	@Override
	protected void onDestroy() {

		// The task is cancelled with interruption allowed; an exception here is printed so
		// super.onDestroy still runs.
		try {
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Static so logout can call it. It empties six People collections so the next user does not
	 * see the previous user's lists.
	 */
	final static void  clearStaticValues(){
		People.mPName.clear();
		People.mPId.clear();
		People.mFilterAttendeeName.clear();
		People.mFilterAttendeeId.clear();
		People.mInterests_names.clear();
		People.mProfileInterests_BOs.clear();
	}

}
