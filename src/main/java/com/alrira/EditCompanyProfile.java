/*
 * Shows an editable form for the signed-in user's organization and sends changes to SOAP web
 * services. onCreate fills the header and fields from the profile object held statically by
 * CompnayProfile, then starts three independent background loads: countries, company data points
 * and classifications. A matched or picked country starts a state load, and the loaded lists feed
 * searchable picker dialogs and fields built at run time. Save validates the form and runs
 * UpdateCompanyProfileTask, which reads the current field values, the selected state code, the
 * checked classifications and the data point fields, then reloads the profile. Logo upload and
 * deletion go through ManageCompanyLogoTask, which writes the new logo reference and image back
 * into the shared profile object.
 */
package com.alrira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.asynctask.GetCompanyDetailsByIdTask;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alrira.com.seea.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity behind the organization profile edit screen. Every value it shows or sends starts from
 * CompnayProfile.details_Bo and its company profile object, which are read without null checks in
 * onCreate and in each task.
 */
public class EditCompanyProfile extends BaseActivity {

	/**
	 * Each METHOD_NAMEn pairs with SOAP_ACTIONn, which is this namespace followed by the same
	 * method name. A request is built from the namespace and method name, and the call uses the
	 * matching action.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetCompanyDataPoints";
	private static final String SOAP_ACTION = "http://tempuri.org/GetCompanyDataPoints";
	
	private static final String METHOD_NAME2 = "GetAllCountries";
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetAllCountries";
	
	private static final String METHOD_NAME3 = "GetAllSatesByCountryId";
	private static final String SOAP_ACTION3 = "http://tempuri.org/GetAllSatesByCountryId";
	
	private static final String METHOD_NAME4 = "UpdateCompanyProfile_V2";
	private static final String SOAP_ACTION4 = "http://tempuri.org/UpdateCompanyProfile_V2";

	private static final String METHOD_NAME5 = "GetCompanyClassifications";
	private static final String SOAP_ACTION5 = "http://tempuri.org/GetCompanyClassifications";
	
	private static final String METHOD_NAME6 = "ManageCompanyLogo";
	private static final String SOAP_ACTION6 = "http://tempuri.org/ManageCompanyLogo";
	
	/**
	 * Countries and states come from the support service. Data points, classifications and the
	 * profile update use the company service, and logo changes use the photo service.
	 */
	private static final String SUPPORTSERVICE_URL ="https://m.services.company.example/SupportService.asmx?wsdl";
	private static final String COMPANYSERVICE_URL ="https://m.services.company.example/CompanyService.asmx?wsdl";
	private static final String PHOTOSERVICE_URL="https://m.services.company.example/photoservice.asmx?wsdl";

	private EditText companyname;
	private EditText address_line1;
	private EditText address_line2;
	private EditText address_line3;
	private EditText city;
	private EditText zip_code;
	private TextView country;
	private TextView state;
	private EditText phone_no;
	private EditText fax;
	private EditText email;
	private EditText website;
	private EditText company_biography;
	/**
	 * Receives the generated label and edit-text pairs for the data points. The update task reads
	 * the edit texts back from here by child index.
	 */
	private LinearLayout company_profile_layout;
	private LinearLayout classification_row;
	/**
	 * Receives one CheckBox per classification. The update task casts every child here to
	 * CheckBox, so nothing else may be added to this layout.
	 */
	private LinearLayout classification_checkbox_layout;

	private EditText blog;
	private EditText twitter;
	private EditText linkedin;
	private EditText facebook;

	private ImageView photo;
	private TextView company_addr1;
	private TextView company_addr2;
	private TextView company_website;
	private Button upload_photo;
	private TextView delete_photo;
	
	/**
	 * Passed to startActivityForResult for the image picker. onActivityResult acts only on results
	 * that carry this code.
	 */
	private final int REQUEST_CODE = 3333;

	/**
	 * Parallel lists filled on the background threads: entry i of an Ids list belongs with entry i
	 * of the matching names, codes or descriptions list. The country and state lists start with a
	 * placeholder at index 0, while data points and classifications have none.
	 */
	private ArrayList<String> mCountry_Ids = new ArrayList<String>();
	private ArrayList<String> mCountry_names = new ArrayList<String>();
	private ArrayList<String> mState_Ids = new ArrayList<String>();
	private ArrayList<String> mState_names = new ArrayList<String>();
	private ArrayList<String> mState_codes = new ArrayList<String>();
	private ArrayList<String> mDataPoint_Ids = new ArrayList<String>();
	private ArrayList<String> mDataPoints = new ArrayList<String>();
	private ArrayList<String> mDataPoint_Descriptions = new ArrayList<String>();
	private ArrayList<String> mClassificationNames = new ArrayList<String>();

	private Button save;
	private Button cancel;

	/**
	 * Current picker selection. The update sends state_code as the state and country_name as the
	 * country, so these values, not the text in the picker views, decide what is saved.
	 */
	private String state_id = "";
	private String country_id = "";
	private String state_name = "";
	private String country_name = "";
	private String state_code="";
	/**
	 * Filtered copies of the full country and state lists, shown by the picker adapters. The
	 * search methods rebuild them from the full lists so ids, names and codes stay index-aligned.
	 */
	private ArrayList<String> countryIds = new ArrayList<String>();
	private ArrayList<String> countryNames = new ArrayList<String>();
	private ArrayList<String> stateIds = new ArrayList<String>();
	private ArrayList<String> stateNames = new ArrayList<String>();

	/**
	 * A new adapter is created each time a picker dialog opens. The search methods notify
	 * whichever adapter was created last, so a search only runs after its dialog has set it.
	 */
	private StateAdapter stateAdapter;
	private CountryAdapter countryAdapter;
	
	public static ArrayList<String> points=new ArrayList<String>();
	public static ArrayList<String> points2=new ArrayList<String>();
	
	/**
	 * Filtered state codes, kept aligned with stateIds and stateNames so that a row click can read
	 * the code at the same position.
	 */
	private ArrayList<String> stateCodes = new ArrayList<String>();
	
	/*
	 * Descripiton: This method is used to initalize the views.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All setup runs in one try block. An exception at any step, such as a null profile value,
		// is printed and the remaining setup, click listeners included, is skipped.
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.my_org_profile);
			((TextView) findViewById(R.id.jujamatitle)).setText("My Organization Profile");

			company_addr1 = (TextView) findViewById(R.id.designation);
			company_addr2 = (TextView) findViewById(R.id.company);
			company_website = (TextView) findViewById(R.id.address);
			photo = (ImageView) findViewById(R.id.photoCompany);
			upload_photo = (Button) findViewById(R.id.uploadPhotoBtn);

			delete_photo = (TextView) findViewById(R.id.delete_photo);
			// Hidden by default. It is shown below only when the profile has a non-blank logo
			// reference.
			delete_photo.setVisibility(View.GONE);

			companyname = (EditText) findViewById(R.id.firstname);
			address_line1 = (EditText) findViewById(R.id.addr_line1);
			address_line2 = (EditText) findViewById(R.id.addr_line2);
			address_line3 = (EditText) findViewById(R.id.addr_line3);
			city = (EditText) findViewById(R.id.city);
			country = (TextView) findViewById(R.id.country);
			state = (TextView) findViewById(R.id.state);
			zip_code = (EditText) findViewById(R.id.zip_code);
			phone_no = (EditText) findViewById(R.id.mycompany_contact_info_phone_no);
			fax = (EditText) findViewById(R.id.mycompany_contact_info_fax);
			email = (EditText) findViewById(R.id.mycompany_contact_info_email);
			website = (EditText) findViewById(R.id.mycompany_contact_info_website);
			company_biography = (EditText) findViewById(R.id.mycompany_profile_company_biography_edit);
			company_profile_layout = (LinearLayout) findViewById(R.id.mycompany_profile_linearlayout);
			classification_row = (LinearLayout) findViewById(R.id.mycompany_profile_classification_row);
			classification_checkbox_layout = (LinearLayout) findViewById(R.id.mycompany_profile_classification_checkboxlayout);
			

			blog = (EditText) findViewById(R.id.additional_info_website);
			twitter = (EditText) findViewById(R.id.additional_info_twitter);
			linkedin = (EditText) findViewById(R.id.additional_info_linkedin);
			facebook = (EditText) findViewById(R.id.additional_info_facebook);

			// The company name is displayed but cannot be edited. It is still sent by the update
			// and still checked for blank on save.
			companyname.setEnabled(false);
			companyname.setClickable(false);

			
			// The keyboard action on each field moves focus to the next field, and the last social
			// field, Facebook, ends with Done.
			address_line1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			address_line2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			address_line3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			city.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			zip_code.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			phone_no.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			fax.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			company_biography.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			website.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			blog.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			twitter.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			linkedin.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			facebook.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
			// The address and city fields are given only the sentence-capitalization flag. Phone
			// and fax get the phone class, so they show a phone keypad, and the rest use plain
			// text.
			address_line1.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			address_line2.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			address_line3.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			city.setInputType( InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			zip_code.setInputType( InputType.TYPE_CLASS_TEXT);
			phone_no.setInputType( InputType.TYPE_CLASS_PHONE);
			fax.setInputType( InputType.TYPE_CLASS_PHONE);
			email.setInputType( InputType.TYPE_CLASS_TEXT);
			website.setInputType( InputType.TYPE_CLASS_TEXT);
			blog.setInputType( InputType.TYPE_CLASS_TEXT);
			twitter.setInputType( InputType.TYPE_CLASS_TEXT);
			linkedin.setInputType( InputType.TYPE_CLASS_TEXT);
			facebook.setInputType( InputType.TYPE_CLASS_TEXT);
			
			save = (Button) findViewById(R.id.save);
			cancel = (Button) findViewById(R.id.cancel);

			((TextView) findViewById(R.id.name))
					.setText(CompnayProfile.details_Bo.getCompanyProfile_BO().getCompanyName());
			
			String org_details="";
			// The non-blank address lines are joined with ", ", and the trailing separator is
			// trimmed. For example, "A" + "B" + "" gives "A, B, ", which becomes "A, B".
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine1().toString().trim().length()>0){
				org_details=CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine1()+", ";
			}
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine2().toString().trim().length()>0){
				org_details+=CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine2()+", ";
			}
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine3().toString().trim().length()>0){
				org_details+=CompnayProfile.details_Bo.getCompanyProfile_BO().getAddressLine3();
			}
			if(org_details.trim().endsWith(",")){
				org_details = org_details
						.trim().substring(0,org_details.trim().length() - 1);
			}
			if (org_details.trim().length() > 0) {
				company_addr1.setText(org_details);
				company_addr1.setVisibility(View.VISIBLE);
			} else {
				company_addr1.setVisibility(View.GONE);
			}

			// Second header line: city and state are joined with ", ", and the country goes on a
			// new line. City "X", state "Y" and country "Z" give "X, Y" then "Z" below it. A city
			// alone gives "X, ", which is trimmed to "X". A country alone gives just the country,
			// and with none of the three the view is hidden.
			org_details="";
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getCity().toString().trim().length()>0){
				org_details=CompnayProfile.details_Bo.getCompanyProfile_BO().getCity()+", ";
			}
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getState().toString().trim().length()>0){
				org_details+=CompnayProfile.details_Bo.getCompanyProfile_BO().getState();
			}
			if(org_details.trim().endsWith(",")){
				org_details = org_details
						.trim().substring(0,org_details.trim().length() - 1);
			}
			if(CompnayProfile.details_Bo.getCompanyProfile_BO().getCountry().toString().trim().length()>0){
				if(org_details.trim().length()>0){
					org_details+="\n"+CompnayProfile.details_Bo.getCompanyProfile_BO().getCountry();
				}else{
					org_details=CompnayProfile.details_Bo.getCompanyProfile_BO().getCountry();
				}
			}
			if (org_details.trim().length() > 0) {
				company_addr2.setText(org_details);
				company_addr2.setVisibility(View.VISIBLE);
			} else {
				company_addr2.setVisibility(View.GONE);
			}

			// The header website line is set from the stored value, without the checks used on
			// save.
			company_website.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getWebsite());

			// Uses the cached logo bitmap when one is present, otherwise the bundled placeholder
			// image.
			if (CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getCompanyIMage() != null) {
				photo.setImageBitmap(CompnayProfile.details_Bo
						.getCompanyProfile_BO().getCompanyIMage());
			} else {
				photo.setImageResource(R.drawable.no_company);
			}
			
			// The delete link starts hidden and appears only when a logo reference exists.
			if (CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid() != null && CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid().trim().length() > 0) {
				delete_photo.setVisibility(View.VISIBLE);
			}
			
			// The edit fields are filled from the same profile object. The country and state views
			// are filled later by the load tasks, not here.
			companyname.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getCompanyName());
			address_line1.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getAddressLine1());
			address_line2.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getAddressLine2());
			address_line3.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getAddressLine3());
			city.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getCity());
			zip_code.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getZipcode());
			phone_no.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getPhoneNumber());
			fax.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getFax());
			email.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getEmailId());
			website.setText(CompnayProfile.details_Bo
					.getCompanyProfile_BO().getWebsite());

			// "No data found." is treated as no biography and is not loaded into the field. The
			// data point fields use the same rule.
			if(!CompnayProfile.details_Bo
				.getCompanyProfile_BO().getProfile().toString().trim().equalsIgnoreCase("No data found.")){
				company_biography.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
						.getProfile());
			}

			blog.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getBlog());
			twitter.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getTwitter());
			facebook.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getFacebook());
			linkedin.setText(CompnayProfile.details_Bo.getCompanyProfile_BO()
					.getLinkedIn());
			
			// The three loads run independently and may finish in any order. States are fetched
			// only after the country list arrives and contains the stored country. Without a
			// network none of them run, so both pickers open empty lists.
			if (NetworkCheck.CheckNetwork(getApplicationContext())) {
				new GetAllCountriesTask().execute();
				new GetCompanyDataPointsTask().execute();
				new GetCompanyClassificationsTask().execute();
			} else {
				Utils.showToast(this, R.string.networkmessage);
			}

			// Cancel, the back arrow and the system back key all go through onBackPressed, which
			// reopens the profile screen.
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			ImageView back = (ImageView) findViewById(R.id.backButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// Home opens the home screen without finishing this activity, so the form stays on the
			// back stack with its unsaved edits.
			ImageView home = (ImageView) findViewById(R.id.homeButton);
			home.setVisibility(View.VISIBLE);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(facebook.getWindowToken(), 0);
					startActivity(new Intent(EditCompanyProfile.this, HomeScreen.class));
				}
			});
			
			
			// Save runs its checks in a fixed order and stops at the first problem with a toast.
			// The update task starts only when every check passes and a network is available.
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(facebook.getWindowToken(), 0);
					// Only the company name is required. It is the only field checked, so
					// err_string becomes "CompanyName, ", which trimming and removal of the comma
					// turn into "CompanyName", giving the toast "Please enter CompanyName".
					if (companyname.getText().toString().trim()
							.length() == 0) {
						
						String err_string = "";
						if (companyname.getText().toString().trim().length() == 0) {
							err_string = err_string + "CompanyName, ";
						}
						
						if (err_string.trim().endsWith(",")) {
							err_string = err_string
									.trim()
									.substring(
											0,
											err_string.trim().length() - 1);
						}

						Utils.showToast(EditCompanyProfile.this, "Please enter "
								+ err_string);
					} else if (website.getText().toString().trim()
							.length() != 0
							&& !Patterns.WEB_URL
									.matcher(
											website.getText().toString().trim())
									.matches()) {
						// Each optional URL field that is not blank must fully match Android's
						// WEB_URL pattern, and blank fields pass. The checks run website, Twitter,
						// LinkedIn, Facebook, then blog, and only the first failure is reported.
						Utils.showToast(EditCompanyProfile.this, "Please enter valid Website URL.");
					} else if (twitter
							.getText().toString().trim().length() != 0
							&& !Patterns.WEB_URL
									.matcher(
											twitter.getText().toString().trim())
									.matches()) {
						Utils.showToast(EditCompanyProfile.this, "Please enter valid Twitter URL.");
					} else if (linkedin.getText().toString()
							.trim().length() != 0
							&& !Patterns.WEB_URL
									.matcher(
											linkedin.getText().toString().trim())
									.matches()) {
						Utils.showToast(EditCompanyProfile.this, "Please enter valid Linkedin URL.");
					} else if (facebook.getText().toString()
							.trim().length() != 0
							&& !Patterns.WEB_URL
									.matcher(
											facebook.getText().toString()
													.trim()).matches()) {
						Utils.showToast(EditCompanyProfile.this, "Please enter valid Facebook URL.");
					} else if (blog.getText().toString().trim()
							.length() != 0
							&& !Patterns.WEB_URL
									.matcher(
											blog.getText().toString().trim())
									.matches()) {
						Utils.showToast(EditCompanyProfile.this, "Please enter valid Blog URL.");
					} else {
						// The network is checked again at save time. Without it only a toast
						// appears and the form keeps its values.
						if (NetworkCheck.CheckNetwork(getApplicationContext())) {
							new UpdateCompanyProfileTask().execute();
						} else {
							Utils.showToast(EditCompanyProfile.this, R.string.networkmessage);
						}
					}
				}
			});

			// Both pickers open a full-screen searchable list. The state picker shows the states
			// last loaded, which is empty until a state load has finished.
			country.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showSelectCountryDialog();
				}
			});

			state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showSelectStateDialog();
				}
			});
			
			// The photo and the upload button both set ImageUploadActivity's static comingFrom
			// value and then start that activity for a result under REQUEST_CODE. The returned
			// image is handled in onActivityResult.
			photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageUploadActivity.comingFrom = "edit_company_profile";
					Intent intent = new Intent(getApplicationContext(),
							ImageUploadActivity.class);	
					startActivityForResult(intent, REQUEST_CODE);
				}
			});

			upload_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageUploadActivity.comingFrom = "edit_company_profile";
					Intent intent = new Intent(getApplicationContext(),
							ImageUploadActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			});

			delete_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The confirmation is offered only when a logo reference exists. The same test
					// controls its visibility when the form is filled.
					if (CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid() != null && CompnayProfile.details_Bo.getCompanyProfile_BO().getLogoGuid().trim().length() > 0) {
						// Yes starts a delete with action "delete", an empty extension and no
						// image bytes, if a network is available. No only closes the dialog.
						AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(EditCompanyProfile.this);
						confirmBuilder.setMessage("Are you sure you want to delete company logo?");
						confirmBuilder.setPositiveButton("Yes", new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								if (NetworkCheck.CheckNetwork(getApplicationContext())) {
									new ManageCompanyLogoTask(EditCompanyProfile.this, "delete", "", null).execute();
								} else {
									Utils.showToast(EditCompanyProfile.this,
											R.string.networkmessage);
								}
							}
						});
						confirmBuilder.setNegativeButton("No", new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						// Fonts are overridden after show(), once the dialog's content views
						// exist.
						Dialog dialog = confirmBuilder.show();
						new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/*
	 * Description: This method is used to do operations dependend on the
	 * request code.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 * 
	 * @param requestCode
	 * 
	 * @param resultCode
	 * 
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful result under REQUEST_CODE that has non-empty bytes in the
		// "imgdata" extra. The preview is shown from those bytes before the upload completes, and
		// the upload always declares ".png" as the extension.
		super.onActivityResult(requestCode, resultCode, data);
		// the picked image comes back as bytes and is uploaded as the new logo
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			byte[] imageData = data.getByteArrayExtra("imgdata");
			if (imageData != null && imageData.length > 0) {
				photo.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
				if (NetworkCheck.CheckNetwork(getApplicationContext())) {
					new ManageCompanyLogoTask(EditCompanyProfile.this, "Add", ".png", imageData).execute();
				} else {
					Utils.showToast(EditCompanyProfile.this,
							R.string.networkmessage);
				}
				
			}
		}
	}

	/*
	 * Description: This method is used to set on back press activity.
	 */
	@Override
	public void onBackPressed() {
		// The keyboard is hidden through the Facebook field's window token, which every view in
		// this window shares. The profile screen is then started again and this activity finished,
		// so back never returns to this form.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(facebook.getWindowToken(), 0);
		
		startActivity(new Intent(EditCompanyProfile.this, CompnayProfile.class));
		finish();
	}

	/*
	 * Description: This method is validats the facebook url.
	 * 
	 ** @param url
	 */
	public boolean isFacebookURLvalidated(String url) {
		Pattern pattern = Pattern
				.compile("((http|https)://)?(www[.])?facebook.com(.*)");

		Matcher matcher = pattern.matcher(url.toLowerCase(Locale.getDefault()));

		boolean matchFound = matcher.matches();
		return matchFound;
	}

	/*
	 * Description: This method is validats the linkedin url.
	 * 
	 ** @param url
	 */
	public boolean isLinkedinURLvalidated(String url) {
		Pattern pattern = Pattern
				.compile("((http|https)://)?(in[.]|www[.])?linkedin.com(.*)");

		Matcher matcher = pattern.matcher(url.toLowerCase(Locale.getDefault()));

		boolean matchFound = matcher.matches();
		return matchFound;
	}

	/*
	 * Description: This method is validats the twitter url.
	 * 
	 ** @param url
	 */
	public boolean isTwitterURLvalidated(String url) {
		// Same shape as the Facebook check with the Twitter domain. For example,
		// "twitter.com/name" with no scheme matches.
		Pattern pattern = Pattern
				.compile("((http|https)://)?(www[.])?twitter.com(.*)");

		Matcher matcher = pattern.matcher(url.toLowerCase(Locale.getDefault()));
		boolean matchFound = matcher.matches();
		return matchFound;
	}

	/*
	 * Description: This method is used to show to select country dialog.
	 */
	@SuppressLint("NewApi")
	void showSelectCountryDialog() {
		// Reuses the addmorepeople layout, hiding its header, invite and cancel controls and
		// showing its search box. The filtered lists are reset to the full country lists before
		// the adapter is made, so the dialog opens with every country, placeholder included.
		final Dialog dialog = new Dialog(EditCompanyProfile.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.addmorepeople);

		dialog.findViewById(R.id.header).setVisibility(View.GONE);
		dialog.findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);

		ListView listView = (ListView) dialog.findViewById(android.R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
		listView.setDividerHeight(1);
		countryIds.clear();
		countryNames.clear();
		countryIds.addAll(mCountry_Ids);
		countryNames.addAll(mCountry_names);
		countryAdapter = new CountryAdapter(dialog);
		listView.setAdapter(countryAdapter);
		EditText searchkeyword = (EditText) dialog.findViewById(R.id.searchkeyword);
		searchkeyword.setHint("Enter Country");
		// Each text change reruns the filter on the trimmed text, so the list narrows as the user
		// types.
		searchkeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchInCountries(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dialog.findViewById(R.id.addtoinvitelist).setVisibility(View.GONE);
		dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.setAttributes(wlp);
		// Stretches the dialog window to the full screen width and height.
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.show();
	}

	/*
	 * Description: This method is used to search in countries.
	 * 
	 * @param keyword
	 */
	void searchInCountries(String keyword) {
		// Rebuilds the filtered lists by case-insensitive substring match on the name, keeping ids
		// paired with names. For example, "an" keeps "Canada" and "Japan" and drops the
		// placeholder "Select Country". An empty keyword matches every entry, which restores the
		// full list.
		countryIds.clear();
		countryNames.clear();
		for (int i = 0; i < mCountry_Ids.size(); i++) {
			if (mCountry_names.get(i).toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))) {
				countryIds.add(mCountry_Ids.get(i));
				countryNames.add(mCountry_names.get(i));
			}
		}
		countryAdapter.notifyDataSetChanged();
	}

	/*
	 * Description: This method is used to show select state dialog.
	 */
	@SuppressLint("NewApi")
	void showSelectStateDialog() {
		// Same setup as the country dialog, but the three state lists are copied so that each code
		// stays aligned with its name.
		final Dialog dialog = new Dialog(EditCompanyProfile.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.addmorepeople);

		dialog.findViewById(R.id.header).setVisibility(View.GONE);
		dialog.findViewById(R.id.searchlayout).setVisibility(View.VISIBLE);

		ListView listView = (ListView) dialog.findViewById(android.R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
		listView.setDividerHeight(1);
		
		stateIds.clear();
		stateNames.clear();
		stateCodes.clear();
		stateIds.addAll(mState_Ids);
		stateNames.addAll(mState_names);
		stateCodes.addAll(mState_codes);
		
		stateAdapter = new StateAdapter(dialog);
		listView.setAdapter(stateAdapter);
		EditText searchkeyword = (EditText) dialog
				.findViewById(R.id.searchkeyword);
		searchkeyword.setHint("Enter State");
		searchkeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchInStates(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		dialog.findViewById(R.id.addtoinvitelist).setVisibility(View.GONE);
		dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.setAttributes(wlp);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		dialog.show();
	}

	/*
	 * Description: This method is used to search in states.
	 * 
	 * @param keyword
	 */
	void searchInStates(String keyword) {
		// Works like searchInCountries, but also copies the code of each kept state so that a
		// click at a filtered position reads the matching code.
		stateIds.clear();
		stateNames.clear();
		stateCodes.clear();
		
		for (int i = 0; i < mState_Ids.size(); i++) {
			if (mState_names.get(i).toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))) {
				stateIds.add(mState_Ids.get(i));
				stateNames.add(mState_names.get(i));
				stateCodes.add(mState_codes.get(i));
			}
		}
		stateAdapter.notifyDataSetChanged();
	}

	/*
	 * Description: This adapter class used to show the states for countries.
	 * 
	 */
	class StateAdapter extends BaseAdapter {
		Dialog dialog;
		LayoutInflater mInflater = LayoutInflater
				.from(EditCompanyProfile.this);
		ViewHolder holder;

		/**
		 * Constructor.
		 * 
		 * @param dialog
		 *            The dialog that shows the list.
		 */
		public StateAdapter(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public int getCount() {
			return stateIds.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View row, ViewGroup arg2) {
			// Row views are inflated once and then recycled. The holder kept as the row's tag
			// stores the name view, so a recycled row skips the lookups.
			if (row == null) {
				row = mInflater.inflate(R.layout.listrow, null);
				holder = new ViewHolder();

				row.findViewById(R.id.listicon).setVisibility(View.GONE);
				row.findViewById(R.id.dashtext).setVisibility(View.GONE);
				row.findViewById(R.id.listcount).setVisibility(View.GONE);
				row.findViewById(R.id.icon).setVisibility(View.GONE);
				row.findViewById(R.id.divider).setVisibility(View.GONE);

				holder.name = (TextView) row.findViewById(R.id.listname);
				holder.name.setTypeface(StaticData.typeface_bold);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			try {
				holder.name.setText(stateNames.get(position));

				// A new click listener is set on every bind, so a recycled row always acts on its
				// current position.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialog.findViewById(R.id.searchkeyword).getWindowToken(), 0);

						// Reads the selection from the filtered lists at this position. Picking
						// "Select State" shows that text but clears the name and code, so the
						// update then sends an empty state. state_id keeps the placeholder's id.
						state_id = stateIds.get(position);
						state_name = stateNames.get(position);
						state_code = stateCodes.get(position);
						
						state.setText(state_name);
						
						if (state_name.equals("Select State")) {
							state_name = "";
							state_code = "";
						}
						dialog.dismiss();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}

		class ViewHolder {
			TextView name;
		}
	}

	/*
	 * Description: This adapter class used to show the countries in UI.
	 * 
	 */
	class CountryAdapter extends BaseAdapter {
		Dialog dialog;
		LayoutInflater mInflater = LayoutInflater
				.from(EditCompanyProfile.this);
		ViewHolder holder;

		/**
		 * Constructor.
		 * 
		 * @param dialog
		 *            The dialog that shows the list.
		 */
		public CountryAdapter(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public int getCount() {
			return countryIds.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View row, ViewGroup arg2) {
			if (row == null) {
				row = mInflater.inflate(R.layout.listrow, null);
				holder = new ViewHolder();

				row.findViewById(R.id.listicon).setVisibility(View.GONE);
				row.findViewById(R.id.dashtext).setVisibility(View.GONE);
				row.findViewById(R.id.listcount).setVisibility(View.GONE);
				row.findViewById(R.id.icon).setVisibility(View.GONE);
				row.findViewById(R.id.divider).setVisibility(View.GONE);

				holder.name = (TextView) row.findViewById(R.id.listname);
				holder.name.setTypeface(StaticData.typeface_bold);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			try {
				holder.name.setText(countryNames.get(position));

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialog.findViewById(R.id.searchkeyword).getWindowToken(), 0);

						// Picking "Select Country" disables the state picker and clears its text
						// and selection. Any other country with a non-empty id starts a state
						// load, which replaces the state lists and resets the state to its
						// placeholder unless the stored state code is in the new list.
						country_id = countryIds.get(position);
						country_name = countryNames.get(position);
						
						country.setText(country_name);
						
						if (country_name.equals("Select Country")) {
							state.setEnabled(false);
							state.setText("");
							state_id = "";
							state_name = "";
							state_code = "";
						} else {
							if (country_id.toString().trim().length() > 0) {
								if (NetworkCheck.CheckNetwork(getApplicationContext())) {
									new GetAllSatesByCountryIdTask().execute();
								} else {
									Utils.showToast(EditCompanyProfile.this, R.string.networkmessage);
								}
							}
						}
						dialog.dismiss();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}

		class ViewHolder {
			TextView name;
		}
	}

	/*
	 * Description: This AsyncTask class used to get the list of countries.
	 * 
	 */
	private class GetAllCountriesTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private int propertcount = 0;

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(EditCompanyProfile.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A SocketException leads to another call, up to four calls in total. Any other
			// exception, or a failure of any kind on the fourth call, is printed and ends the
			// work. Nothing reports the failure to onPostExecute, which reads whatever the lists
			// hold.
			try {
				serviceCallForContries();
			} catch (SocketException e) {
				try {
					serviceCallForContries();
				} catch (SocketException e1) {
					try {
						serviceCallForContries();
					} catch (SocketException e2) {
						try {
							serviceCallForContries();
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

		/**
		 * Description:This method is used to call the webservice for countries.
		 * 
		 * @throws Exception
		 */
		void serviceCallForContries() throws Exception {
			// Requests the countries for the signed-in user's conference.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
			request.addProperty("conferenceId",
					UservaluesModel.getLoginUserValues().getFkConferenceId());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the form that .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(SUPPORTSERVICE_URL);
			androidHttpTransport.call(SOAP_ACTION2, envelope);
			SoapObject response = null;
			response = (SoapObject) envelope.bodyIn;
			SoapObject returnObj = null;
			returnObj = (SoapObject) response
					.getProperty("GetAllCountriesResult");
			// The lists are cleared and the placeholder added before any rows are read, so a parse
			// failure after this point leaves only the placeholder.
			mCountry_Ids.clear();
			mCountry_names.clear();
			mCountry_Ids.add("");
			mCountry_names.add("Select Country");
			SoapObject dataSet = null;
			// The rows sit under NewDataSet in the second property of the result. Each child is
			// one row, and its named fields are read as strings.
			dataSet = (SoapObject) returnObj.getProperty(1);
			dataSet = (SoapObject) dataSet.getProperty("NewDataSet");
			propertcount = dataSet.getPropertyCount();
			if (propertcount != 0) {
				for (int i = 0; i < dataSet.getPropertyCount(); i++) {
					SoapObject countryDetails = (SoapObject) dataSet
							.getProperty(i);
					mCountry_Ids.add(countryDetails
							.getPrimitivePropertySafelyAsString("PKCountryId"));
					mCountry_names
							.add(countryDetails
									.getPrimitivePropertySafelyAsString("CountryName"));
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			try {
				// Starts from the placeholder, then looks for the stored country by exact name
				// after trimming it. With ["Select Country","France","Peru"] and stored "Peru ",
				// index 2 is chosen and its id is used by the state load. If the call failed
				// before the lists were cleared, they may be empty, get(0) throws, and the catch
				// shows "Error in retrieving.".
				country_id = mCountry_Ids.get(0);
				country_name = mCountry_names.get(0);
				country.setText(country_name);
				if (mCountry_Ids.size() > 1) {
					if (mCountry_names.contains(CompnayProfile.details_Bo
							.getCompanyProfile_BO().getCountry().trim())) {
						int index = mCountry_names
								.indexOf(CompnayProfile.details_Bo
										.getCompanyProfile_BO().getCountry()
										.trim());
						country_id = mCountry_Ids.get(index);
						country_name = mCountry_names.get(index);
						country.setText(country_name);

						if (NetworkCheck
								.CheckNetwork(getApplicationContext())) {
							new GetAllSatesByCountryIdTask().execute();
						} else {
							Utils.showToast(EditCompanyProfile.this,
									R.string.networkmessage);
						}
						state.setEnabled(true);
					} else {
						state.setEnabled(false);
					}
					country.setEnabled(true);
				} else {
					country_id = "";
					state_id = "";
					country_name = "";
					state_name = "";
					state_code="";
					country.setEnabled(false);
					state.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast(EditCompanyProfile.this, "Error in retrieving.");
			}
		}
	}

	/*
	 * Description: This AsyncTask class used to get the list of Data points.
	 * 
	 */
	private class GetCompanyDataPointsTask extends AsyncTask<Void, Void, Void> {
		int propertcount = 0;

		@Override
		protected void onPreExecute() {
		}

		
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				serviceCallForDatapoints();
			} catch (SocketException e) {
				try {
					serviceCallForDatapoints();
				} catch (SocketException e1) {
					try {
						serviceCallForDatapoints();
					} catch (SocketException e2) {
						try {
							serviceCallForDatapoints();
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

		/**
		 * Description:This method is used to call the webservice for DataPoints.
		 * 
		 * @throws Exception
		 */
		void serviceCallForDatapoints() throws Exception {
			// Requests the data points of this company within the user's conference.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("conferenceId", UservaluesModel
					.getLoginUserValues().getFkConferenceId());
			request.addProperty("companyId", CompnayProfile.details_Bo
					.getCompanyProfile_BO().getPkCompanyId());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(COMPANYSERVICE_URL);

			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response = null;
			response = (SoapObject) envelope.bodyIn;
			SoapObject returnObj = null;
			returnObj = (SoapObject) response.getProperty("GetCompanyDataPointsResult");
			mDataPoint_Ids.clear();
			mDataPoints.clear();
			mDataPoint_Descriptions.clear();
			SoapObject dataSet = null;
			dataSet = (SoapObject) returnObj.getProperty(1);
			dataSet = (SoapObject) dataSet.getProperty("NewDataSet");
			propertcount = dataSet.getPropertyCount();
			if (propertcount != 0) {
				for (int i = 0; i < dataSet.getPropertyCount(); i++) {
					SoapObject dataPointDetails = (SoapObject) dataSet
							.getProperty(i);
					mDataPoint_Ids
							.add(dataPointDetails
									.getPrimitivePropertySafelyAsString("PKCompanyDataPointId"));
					mDataPoints
							.add(dataPointDetails
									.getPrimitivePropertySafelyAsString("DataPoint"));
					mDataPoint_Descriptions
							.add(dataPointDetails
									.getPrimitivePropertySafelyAsString("data"));
				}
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		protected void onPostExecute(Void result) {
			try {
				if (mDataPoint_Ids.size() != 0) {
					// Existing children are removed first so the layout holds only the new pairs:
					// child 2k is the label and child 2k+1 the edit text for data point k. When no
					// data points come back, the layout is left as it was.
					company_profile_layout.removeAllViews();
					for (int i = 0; i < mDataPoint_Ids.size(); i++) {
						TextView text = new TextView(getApplicationContext());
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
								.getDimensionPixelSize(R.dimen.text_size));
						text.setTypeface(StaticData.typeface_bold);
						text.setTextColor(getResources().getColor(R.color.black));

						EditText edittext = new EditText(getApplicationContext());
						edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
								.getDimensionPixelSize(R.dimen.text_size));
						// Each edit text takes the biography field's layout params, so it is sized
						// like that field.
						edittext.setLayoutParams(company_biography.getLayoutParams());
						edittext.setMinLines(getResources().getInteger(R.integer.note_min_lines));
						edittext.setGravity(Gravity.TOP);
						edittext.setTextColor(getResources().getColor(R.color.black));
						edittext.setTypeface(StaticData.typeface_regular);
						edittext.setPadding(getResources().getDimensionPixelSize(R.dimen.padding), 0,
								getResources().getDimensionPixelSize(R.dimen.padding), 0);
						edittext.setBackgroundResource(R.drawable.customedittextback);
						edittext.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						
						// The data point name is used both as the hint and as the label text, each
						// with a colon added.
						edittext.setHint(mDataPoints.get(i) + ":");

						text.setText(mDataPoints.get(i) + ":");
						text.setPadding(getResources().getDimensionPixelSize(R.dimen.padding),
								getResources().getDimensionPixelSize(R.dimen.padding), 0, 0);
						if(!mDataPoint_Descriptions.get(i).toString().trim().equalsIgnoreCase("No data found.")){
							edittext.setText(mDataPoint_Descriptions.get(i));
						}
						company_profile_layout.addView(text);
						company_profile_layout.addView(edittext);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast(EditCompanyProfile.this, "Error in retrieving.");
			}
		}
	}

	/*
	 * Description: This AsyncTask class used to get the list of states based on country id.
	 * 
	 */
	private class GetAllSatesByCountryIdTask extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private int propertycount = 0;

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(EditCompanyProfile.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				serviceCallForStates();
			} catch (SocketException e) {
				try {
					serviceCallForStates();
				} catch (SocketException e1) {
					try {
						serviceCallForStates();
					} catch (SocketException e2) {
						try {
							serviceCallForStates();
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

		/**
		 * Description:This method is used to call the webservice for States.
		 * 
		 * @throws Exception
		 */
		void serviceCallForStates() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME3);
			
			// When no country id is set, it falls back to the first entry of the country list.
			if(country_id.toString().trim().length() > 0){
				request.addProperty("countryId", country_id);
			}else{
				request.addProperty("countryId", mCountry_Ids.get(0));
			}
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(SUPPORTSERVICE_URL);


				androidHttpTransport.call(SOAP_ACTION3, envelope);
				SoapObject response = null;
				response = (SoapObject) envelope.bodyIn;
				SoapObject returnObj = null;
				returnObj = (SoapObject) response
						.getProperty("GetAllSatesByCountryIdResult");
				mState_Ids.clear();
				mState_names.clear();
				mState_codes.clear();
				// The state placeholder id is "0", unlike the country placeholder.
				// Placeholder selection is detected by name, not by id.
				mState_Ids.add("0");
				mState_names.add("Select State");
				mState_codes.add("");
				SoapObject dataSet = null;
				dataSet = (SoapObject) returnObj.getProperty(1);
				dataSet = (SoapObject) dataSet.getProperty("NewDataSet");
				propertycount = dataSet.getPropertyCount();
				if (propertycount != 0) {
					for (int i = 0; i < dataSet.getPropertyCount(); i++) {
						SoapObject stateDetails = (SoapObject) dataSet
								.getProperty(i);
						mState_Ids
								.add(stateDetails
										.getPrimitivePropertySafelyAsString("PKStateId"));
						mState_names
								.add(stateDetails
										.getPrimitivePropertySafelyAsString("StateName"));
						mState_codes
						.add(stateDetails
								.getPrimitivePropertySafelyAsString("StateCode"));
					}
				}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			try {
				
				// The selection is reset to the placeholder before the stored state is looked up,
				// so a newly picked country never keeps the previous country's state.
				state_id = mState_Ids.get(0);
				state_name = mState_names.get(0);
				state_code = mState_codes.get(0);
				state.setText(state_name);
				if (mState_Ids.size() > 1) {
					
					// States are matched by code, not name, because the update sends state_code as
					// "state". The stored value is therefore a code, while the country is
					// matched by name.
					if (mState_codes.contains(CompnayProfile.details_Bo
							.getCompanyProfile_BO().getState().trim())) {
						int index = mState_codes.indexOf(CompnayProfile.details_Bo
								.getCompanyProfile_BO().getState().trim());
						state_id = mState_Ids.get(index);
						state_name = mState_names.get(index);
						state_code = mState_codes.get(index);
						state.setText(state_name);
					}
					state.setEnabled(true);
				} else {
					state_id = "";
					state_name = "";
					state_code = "";
					state.setEnabled(false);
				}
			} catch (Exception e) {
				Utils.showToast(EditCompanyProfile.this, "Error in retrieving.");
				e.printStackTrace();
			}
		}
	}

	/*
	 * Description: This AsyncTask class used to update the profile.
	 * 
	 */
	private class UpdateCompanyProfileTask extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private String strRes = "";
		private String gamificationText = "";
		private boolean failed = false;
		
		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(EditCompanyProfile.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Unlike the load tasks, every path that ends in an exception sets failed, including a
			// socket error on the fourth call. This lets onPostExecute tell a failed call from one
			// that returned.
			try {
				serviceCallForUpdateProfile();
			} catch (SocketException e) {
				try {
					serviceCallForUpdateProfile();
				} catch (SocketException e1) {
					try {
						serviceCallForUpdateProfile();
					} catch (SocketException e2) {
						try {
							serviceCallForUpdateProfile();
						} catch (Exception e3) {
							e3.printStackTrace();
							failed = true;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						failed = true;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					failed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}

		/**
		 * Description:This method is used to call the webservice for Update
		 * Profile.
		 * 
		 * @throws Exception
		 */
		void serviceCallForUpdateProfile() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME4);

			request.addProperty("companyId", CompnayProfile.details_Bo
					.getCompanyProfile_BO().getPkCompanyId());
			request.addProperty("companyName", companyname.getText().toString().trim());
			request.addProperty("addressLine1", address_line1.getText()
					.toString().trim());
			request.addProperty("addressLine2", address_line2.getText()
					.toString().trim());
			request.addProperty("addressLine3", address_line3.getText()
					.toString().trim());
			request.addProperty("city", city.getText().toString().trim());
			// The state code is sent, not the name or id. After the placeholder is picked it is
			// empty.
			request.addProperty("state", state_code);
			request.addProperty("fax", fax.getText().toString()
					.trim());
			request.addProperty("zipcode", zip_code.getText().toString().trim());
			// The placeholder name is never sent; it becomes an empty country.
			if (country_name.equals("Select Country")) {
				request.addProperty("country", "");
			} else {
				request.addProperty("country", country_name);
			}
			request.addProperty("profile", company_biography.getText().toString().trim());
			
			String classification_names = "";
			// Checkboxes are read in layout order, which is the order the classification service
			// returned them.
			for (int i = 0; i < classification_checkbox_layout.getChildCount(); i++) {
				CheckBox check = (CheckBox) classification_checkbox_layout
						.getChildAt(i);
				if (check.isChecked()) {
					// Each checked box adds "^Name,". With "A" and "B" checked this gives
					// "^A,^B,", and the trailing comma is trimmed to give "^A,^B". The read side splits on the
					// same separators.
					classification_names += "^" + check.getText() + ",";
				}
			}

			if (classification_names.endsWith(",")) {
				classification_names = classification_names.substring(0,classification_names.length() - 1);
			}
			
			request.addProperty("classificationName", classification_names);
			request.addProperty("phoneNumber", phone_no.getText().toString().trim());
			request.addProperty("emailId", email.getText().toString()
					.trim());
			request.addProperty("website", website.getText()
					.toString().trim());
			request.addProperty("blog", blog.getText().toString()
					.trim());
			request.addProperty("twitter", twitter.getText()
					.toString().trim());
			request.addProperty("linkedIn", linkedin.getText()
					.toString().trim());
			request.addProperty("facebook", facebook.getText()
					.toString().trim());
			request.addProperty("personId", UservaluesModel.getLoginUserValues()
					.getUserId());
			request.addProperty("conferencId",
					UservaluesModel.getLoginUserValues().getFkConferenceId());
			

			// the layout alternates label and edit text; odd children are the edit texts
			String data_point = "";
			for (int i = 0; i < company_profile_layout.getChildCount(); i++) {
				if (i % 2 != 0) {
					EditText edittext = (EditText) company_profile_layout.getChildAt(i);
					if(edittext.getText().toString().trim().length() == 0){
						continue;
					}else{
					// Odd child i is paired with data point i/2, so the ids must stay in the order
					// the fields were added. For example, with ids "7" and "9" and values "a" and
					// "b", children 1 and 3 give "7~a^9~b^", and the trailing "^" is trimmed to give "7~a^9~b".
					// Blank fields are skipped, so their ids are not sent.
					data_point += mDataPoint_Ids.get(i/2) + "~"
							+ edittext.getText().toString().trim() + "^";
					}
				}
			}
			
			if (data_point.endsWith("^")) {
				data_point = data_point.substring(0,
						data_point.length() - 1);
			}
			request.addProperty("data", data_point);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(COMPANYSERVICE_URL);


			androidHttpTransport.call(SOAP_ACTION4, envelope);
			SoapObject response = null;
			response = (SoapObject) envelope.bodyIn;

			// The result text is shown later as a toast, and the gamification message is passed to
			// the task that reloads the profile.
			strRes = response
					.getPrimitivePropertyAsString("UpdateCompanyProfile_V2Result");
			gamificationText = response.getPrimitivePropertyAsString("GamificationMessage");
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed call only shows the slow-network message. The form keeps its values and
			// nothing is reloaded.
			dlg.dismiss();
			if (failed) {
				Utils.showToast(EditCompanyProfile.this, R.string.networkSlowMessage);
				return;
			}
			try {
				// An update the server accepts and one it refuses both reach here. strRes is
				// shown as returned, and the profile is reloaded either way.
				new TrackDetails(EditCompanyProfile.this,
						"CompanyProfile updated");
				Utils.showToast(EditCompanyProfile.this, strRes);
					CompnayProfile.removePros = false;
					if (NetworkCheck.CheckNetwork(getApplicationContext())) {
						new GetCompanyDetailsByIdTask(
								EditCompanyProfile.this,
								UservaluesModel.getLoginUserValues()
										.getFkCompanyId(), false, 14,
								gamificationText)
								.execute();
					} else {
						Utils.showToast(EditCompanyProfile.this,
								R.string.networkmessage);
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Description: This AsyncTask class used to get the Company Classifications.
	 * 
	 */
	private class GetCompanyClassificationsTask extends AsyncTask<Void, Void, Void> {
		int propertcount = 0;

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				serviceCallForClasssifications();
			} catch (SocketException e) {
				try {
					serviceCallForClasssifications();
				} catch (SocketException e1) {
					try {
						serviceCallForClasssifications();
					} catch (SocketException e2) {
						try {
							serviceCallForClasssifications();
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

		/**
		 * Description:This method is used to call the webservice for Classifications.
		 * 
		 * @throws Exception
		 */
		void serviceCallForClasssifications() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME5);
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(COMPANYSERVICE_URL);

			androidHttpTransport.call(SOAP_ACTION5, envelope);
			SoapObject response = null;
			response = (SoapObject) envelope.bodyIn;
			SoapObject returnObj = null;
			returnObj = (SoapObject) response.getProperty("GetCompanyClassificationsResult");
			mClassificationNames.clear();
		
			SoapObject dataSet = null;
			dataSet = (SoapObject) returnObj.getProperty(1);
			dataSet = (SoapObject) dataSet.getProperty("NewDataSet");
			propertcount = dataSet.getPropertyCount();
			if (propertcount != 0) {
				for (int i = 0; i < dataSet.getPropertyCount(); i++) {
					SoapObject classificationDetails = (SoapObject) dataSet.getProperty(i);
					mClassificationNames.add(classificationDetails.getPrimitivePropertySafelyAsString("ClassificationName"));
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// With no classifications the whole row is hidden and no checkboxes exist, so the
				// update then sends an empty classification string.
				if (mClassificationNames.size() != 0) {
					String classification_name = null;
					classification_name = CompnayProfile.details_Bo
							.getCompanyProfile_BO().getClassificationName();
					// Stored classifications begin with "^". That first caret is removed so the
					// split below yields plain names.
					if (classification_name.startsWith("^")) {
						classification_name = classification_name.substring(1);
					}
					String[] classifications = new String[0];

					if (classification_name.trim().length() != 0) {
						if (classification_name.trim().endsWith(",")) {
							classification_name = classification_name
									.trim()
									.substring(
											0,
											classification_name.trim().length() - 1);
						}
						
						// This splits on ",^", the separator written by the update task. Stored
						// "^A,^B," loses its leading caret and its trailing comma above,
						// then "A,^B" splits into ["A","B"]. With a single entry it becomes a
						// one-element array.
						classifications = classification_name.split("\\,\\^");
						
					}
					// Each name gets a checkbox sized like the biography text, added in the order
					// the service returned the names.
					for (int i = 0; i < mClassificationNames.size(); i++) {
						CheckBox checkBox = new CheckBox(
								getApplicationContext());
						checkBox.setText(mClassificationNames.get(i));
						checkBox.setTextColor(getResources().getColor(R.color.white));
						checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, company_biography.getTextSize());
						checkBox.setButtonDrawable(R.drawable.checkbox_small);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(getResources()
								.getDimensionPixelSize(R.dimen.padding),
								getResources().getDimensionPixelSize(
										R.dimen.padding_small),0,0);
						checkBox.setLayoutParams(params);
						classification_checkbox_layout.addView(checkBox);
						
						// A box is ticked when any stored entry, trimmed and stripped of a leading
						// caret, equals its name ignoring case. Stored "^retail,^Food" yields
						// ["retail","Food"], which ticks the boxes named "Retail" and "Food".
						boolean ischecked=false;
						for(int j=0;j<classifications.length;j++){
							String classi_name=classifications[j].toString().trim();
							if(classi_name.startsWith("^")){
								classi_name=classi_name.substring(1);
							}
							if(classi_name.equalsIgnoreCase(
									mClassificationNames.get(i).toString().trim())){
								ischecked=true;
							}
						}
						
						if(ischecked){
							checkBox.setChecked(true);
						}else{
							checkBox.setChecked(false);
						}
					}
					classification_row.setVisibility(View.VISIBLE);
				} else {
					classification_row.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showToast(EditCompanyProfile.this, "Error in retrieving.");
			}
		}
	}

	/*
	 * Description: This AsyncTask class used to add or delete company logo.
	 * 
	 */
	private class ManageCompanyLogoTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dlg;
		private String strRes;

		private String imageExtension;
		private byte[] photoData;
		private Bitmap bitmap;
		private Context ctx;
		private String action;
		
		/*
		 * Description: This constructor get intilized.
		 * 
		 * @param context
		 * @param action
		 * @param extn
		 * @param bytes
		 */
		public ManageCompanyLogoTask(Context context, String action, String extn, byte[] bytes) {
			// Keeps the extension and bytes as given. For a delete they are "" and null.
			this.ctx = context;
			this.imageExtension = extn;
			this.photoData = bytes;
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(EditCompanyProfile.this);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setMessage("Please wait....");
			dlg.show();
			new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				serviceCallForUpdateLogo();
			} catch (SocketException e) {
				try {
					serviceCallForUpdateLogo();
				} catch (SocketException e1) {
					try {
						serviceCallForUpdateLogo();
					} catch (SocketException e2) {
						try {
							serviceCallForUpdateLogo();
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

		/**
		 * Description:This method is used to call the webservice for update Logo.
		 * 
		 * @throws Exception
		 */
		void serviceCallForUpdateLogo() throws Exception {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME6);

			request.addProperty("fileExtension", imageExtension);
			// For a delete this is null and the extension is empty.
			request.addProperty("data", photoData);
			request.addProperty("conferenceId", UservaluesModel.getLoginUserValues()
					.getFkConferenceId());
			request.addProperty("companyId", CompnayProfile.details_Bo
					.getCompanyProfile_BO().getPkCompanyId());
			request.addProperty("actionType", action);
			// oldPath carries the current logo reference, trimmed, or an empty string when there
			// is none.
			request.addProperty("oldPath", CompnayProfile.details_Bo
					.getCompanyProfile_BO().getLogoGuid() == null ? "" : CompnayProfile.details_Bo
					.getCompanyProfile_BO().getLogoGuid().trim());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			
			// Registering MarshalBase64 lets ksoap2 write the byte array as base64 inside the
			// envelope.
			MarshalBase64 marshalBase64=new MarshalBase64();
	        marshalBase64.register(envelope);
	        
			envelope.encodingStyle = SoapEnvelope.ENC;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(PHOTOSERVICE_URL);


			androidHttpTransport.call(SOAP_ACTION6, envelope);
			Object response = null;
			response = envelope.getResponse();
			// strRes is set before any download, so an error while fetching the image still leaves
			// the response for onPostExecute. A non-empty response is treated as an image
			// location: spaces become %20, then the image is fetched and decoded. A socket error
			// during this fetch repeats the whole service call.
			strRes = response.toString();
			if (strRes != null && strRes.trim().length() > 0) {
				String logoUrl = strRes;
				if(logoUrl.contains(" ")){
					logoUrl=logoUrl.replace(" ", "%20");
				}
				URL url = new URL(logoUrl);
				InputStream logoStream = url.openStream();
				bitmap = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			
			// On upload, a non-empty response is stored as the new logo reference. The image
			// becomes the downloaded bitmap or, if none was decoded, the placeholder. strRes is
			// cleared afterwards, and an empty response shows an error toast instead.
			if(action.equalsIgnoreCase("Add")){
				new TrackDetails(ctx, "companyLogoUpdated");
				if (strRes != null && strRes.trim().length() > 0) {
					// Storing the returned reference is what makes the delete link show and the
					// delete check pass.
					CompnayProfile.details_Bo.getCompanyProfile_BO().setLogoGuid(strRes);
					if(bitmap!=null){
						CompnayProfile.details_Bo.getCompanyProfile_BO().setCompanyIMage(bitmap);
					}else{
						CompnayProfile.details_Bo.getCompanyProfile_BO().setCompanyIMage(
								BitmapFactory.decodeResource(getResources(), R.drawable.no_company));
					}
					strRes=null;
					delete_photo.setVisibility(View.VISIBLE);
				} else {
					Utils.showToast(ctx, "Error while uploading Image. Please try again.");
				}
			}else{
				// On delete, the service message is shown as returned. The logo reference, cached
				// image and preview are reset, and the delete link hidden, only when the message
				// contains "success" in any letter case.
				new TrackDetails(EditCompanyProfile.this, "companyLogoDeleted");
				Utils.showToast(ctx, strRes);
				if(strRes != null && strRes.toLowerCase(Locale.getDefault()).contains("success")){
					CompnayProfile.details_Bo.getCompanyProfile_BO().setLogoGuid("");
					CompnayProfile.details_Bo.getCompanyProfile_BO().setCompanyIMage(
							BitmapFactory.decodeResource(getResources(), R.drawable.no_company));
					photo.setImageBitmap(CompnayProfile.details_Bo
							.getCompanyProfile_BO().getCompanyIMage());
					delete_photo.setVisibility(View.GONE);
				}
			}
		}
	}
}
