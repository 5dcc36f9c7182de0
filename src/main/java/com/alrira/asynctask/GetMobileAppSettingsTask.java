/*
 * Loads the signed-in user's conference app configuration from a SOAP service on a background
 * thread, then publishes it and signals the caller. doInBackground calls callGetMobileAppSettings,
 * retrying on socket errors. That call fills menuItems, settings, iconUrls and jsonArray from the
 * returned data set, and any other failure is parked in the error field. onPostExecute runs on the
 * UI thread: it rethrows that error, or stores the results on UservaluesModel's login values,
 * starts an image download service, builds up to five footer tabs and, when sub-conferences are
 * enabled, fetches them with a second SOAP call. Completion goes through callOnFinished, which
 * optionally runs GetSponsorImagesTask before notifying the listener and dismissing the progress
 * dialog.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alrira.CustomFont;
import com.alrira.NetworkCheck;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.bo.Menu_BO;
import com.alrira.bo.SubConfBo;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.listener.ServiceResponse;
import com.alrira.model.UservaluesModel;
import com.alrira.service.DownloadSponsorImagesService;
import com.alrira.utils.MyDateUtils;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.util.ArrayList;

import alrira.com.seea.R;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Takes no params, reports no progress and returns no result. Results travel through instance
 * fields that doInBackground fills and onPostExecute reads, so each instance carries state for a
 * single run, which matches AsyncTask allowing one execute per instance.
 */
public class GetMobileAppSettingsTask extends AsyncTask<Void, Void, Void> {

    private static final String LOGIN_URL = "http://m.services.eventapp.example/LoginService.asmx?wsdl";
    private static final String PEOPLE_URL = "http://m.services.eventapp.example/PeopleService.asmx?wsdl";
    /**
     * The first name is the settings call made in the background. The second is the sub-conference
     * lookup made from onPostExecute against PEOPLE_URL. Each is also appended to the namespace to
     * form its SOAP action.
     */
    private static final String METHOD_NAME1 = "GetMobileAppSettings", METHOD_NAME2="GetAllSubConferencesByConferenceId";
    /**
     * Used for the progress dialog, SharedPreferences, the database handler, starting the download
     * service and showing alerts, so it must be a Context that can host a dialog.
     */
    Context context;
    /**
     * Shared by onPreExecute, the error paths and both dismiss points in callOnFinished, which
     * check isShowing before dismissing.
     */
    ProgressDialog dlg;
    /**
     * Menu tabs in the order the server returned them. This list is emptied at the start of every
     * attempt in callGetMobileAppSettings.
     */
    ArrayList<Menu_BO> menuItems = new ArrayList<>();
    /**
     * Flags and values filled row by row from the Settings and MenuTabs rows, later published as
     * the user's app settings and mutated again in onPostExecute and the sub-conference callback.
     */
    AppSettings_Bo settings = new AppSettings_Bo();
    /**
     * URLs handed to DownloadSponsorImagesService: every tab icon URL, with no blank check, plus
     * each non-blank sponsor logo.
     */
    private ArrayList<String> iconUrls = new ArrayList<>();
    /**
     * Dashboard sponsor entries, each either a logo URL alone or a logo URL joined to its website
     * with "~~^^".
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Holds the exception that ended doInBackground; onPostExecute rethrows it so its own catch
     * block handles the failure.
     */
    private Exception error;

    AsyncDoneListener listener;

    public GetMobileAppSettingsTask(Context context,
                                    AsyncDoneListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

        // The dialog cannot be cancelled by touch or back, so it stays up until one of the code
        // paths in onPostExecute, the sub-conference callback or callOnFinished dismisses it.
        dlg = new ProgressDialog(context);
        dlg.setMessage("Please wait...");
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();

        // Call the function to load the custom font.
        CustomFont custom = new CustomFont();
        // Runs after show(), because the dialog's views are built when it is shown; before that
        // the content view lookup has nothing to restyle.
        custom.overrideFonts(dlg.findViewById(android.R.id.content));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Up to four attempts in total. Each of the first three retries only on SocketException;
        // any other exception ends the chain at once and is stored in error. The fourth attempt
        // catches every exception, so a fourth socket failure is stored as well. The method always
        // returns null, and the outcome is read from error.
        try {
            callGetMobileAppSettings();
        } catch (SocketException e2) {
            try {
                callGetMobileAppSettings();
            } catch (SocketException e3) {
                try {
                    callGetMobileAppSettings();
                } catch (SocketException e4) {
                    try {
                        callGetMobileAppSettings();
                    } catch (Exception e5) {
                        error = e5;
                        e5.printStackTrace();
                    }
                } catch (Exception e4) {
                    error = e4;
                    e4.printStackTrace();
                }
            } catch (Exception e3) {
                error = e3;
                e3.printStackTrace();
            }
        } catch (Exception e2) {
            error = e2;
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Makes one blocking SOAP call, then walks the rows of the returned data set, dispatching each
     * row by its first attribute into menu tabs, numbered settings or sponsor logos. Only
     * menuItems is emptied at the start. settings, iconUrls and jsonArray keep whatever an earlier
     * failed attempt already added, and any parse failure propagates to doInBackground.
     */
    void callGetMobileAppSettings() throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME1);
        // Both ids come from the logged-in user's values, so these must be populated before the
        // task runs.
        request.addProperty("personId", UservaluesModel.getLoginUserValues().getUserId());
        request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
        request.addProperty("DeviceType", "Android");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 serialize the request in the .NET style the service expects, with
        // parameters qualified by the request namespace.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(LOGIN_URL);
        // Blocking network call on the background thread. A dropped connection here surfaces as
        // the SocketException that doInBackground retries.
        androidHttpTransport.call("http://tempuri.org/"
                + METHOD_NAME1, envelope);
        SoapObject response = (SoapObject) envelope.bodyIn;
        menuItems.clear();
        // Takes the child at index 1 of the result, which the code treats as the part holding
        // NewDataSet; a different response shape makes these casts or lookups throw, ending the
        // task with an error.
        SoapObject returnObj = (SoapObject) response.getProperty("GetMobileAppSettingsResult");
        SoapObject diffgram = (SoapObject) returnObj.getProperty(1);

        SoapObject returnObj2 = (SoapObject) diffgram.getProperty("NewDataSet");

        // Each child of NewDataSet is one row; rows whose first attribute matches none of the
        // three names below are skipped.
        for (int i = 0; i < returnObj2.getPropertyCount(); i++) {

            SoapObject returnObj3 = (SoapObject) returnObj2.getProperty(i);

            // A substring test on the row's first attribute, checked in the order MenuTabs,
            // Settings, Sponsors, so an attribute containing two of these words goes to the
            // earlier branch.
            if (returnObj3.getAttribute(0).toString().contains("MenuTabs")) {
                Menu_BO bo = new Menu_BO();
                bo.setTitle(returnObj3.getPrimitivePropertySafelyAsString("Title"));
                bo.setDpName(returnObj3.getPrimitivePropertySafelyAsString("DisplayTitle"));
                // parseInt throws on an empty or non-numeric display order; that is not a
                // SocketException, so it stops the task without a retry.
                bo.setDpOrder(Integer.parseInt(returnObj3.getPrimitivePropertySafelyAsString("DisplayOrder")));
                String iconURL = returnObj3.getPrimitivePropertySafelyAsString("IconURL");
                bo.setIconURL(iconURL);

                iconUrls.add(iconURL);

                // Titles are matched case-insensitively. Every listed title gets its own selected
                // and unselected footer drawables. Only some also switch on a feature flag in
                // settings: Profiles, Meetings, Agenda, Messages, Favorites, Social Feed, Surveys,
                // My Notes, Gallery and Presentations. Those flags are only ever set to true here.
                if (bo.getTitle().equalsIgnoreCase("Profiles")) {
                    settings.setProfilesEnabled(true);
                    bo.setFooterSelIcon(R.drawable.profileicon_sel);
                    bo.setFooterUnSelIcon(R.drawable.profileicon);
                } else if (bo.getTitle().equalsIgnoreCase("Meetings")) {
                    settings.setMeetingsEnabled(true);
                    bo.setFooterSelIcon(R.drawable.meetings_icon_sel);
                    bo.setFooterUnSelIcon(R.drawable.meetings_icon);
                } else if (bo.getTitle().equalsIgnoreCase("Agenda")) {
                    settings.setSessionsEnabled(true);
                    bo.setFooterSelIcon(R.drawable.agenda_icon_sel);
                    bo.setFooterUnSelIcon(R.drawable.agenda_icon);
                } else if (bo.getTitle().equalsIgnoreCase("Messages")) {
                    settings.setMessagesEnabled(true);
                    bo.setFooterSelIcon(R.drawable.message_icon_sel);
                    bo.setFooterUnSelIcon(R.drawable.message_icon);
                } else if (bo.getTitle().equalsIgnoreCase("Favorites")) {
                    settings.setFavoritesEnabled(true);
                    bo.setFooterSelIcon(R.drawable.prospects_icon_sel);
                    bo.setFooterUnSelIcon(R.drawable.prospects_icon);
                } else if (bo.getTitle().equalsIgnoreCase("Social Feed")) {
                    settings.setSocialfeedEnabled(true);
                    bo.setFooterSelIcon(R.drawable.footer_socialfeed_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_socialfeed);
                } else if (bo.getTitle().equalsIgnoreCase("Surveys")) {
                    settings.setSurveysEnabled(true);
                    bo.setFooterSelIcon(R.drawable.footer_evals_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_evals);
                } else if (bo.getTitle().equalsIgnoreCase("Floor Plan")) {
                    bo.setFooterSelIcon(R.drawable.footer_floorplan_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_floorplan);
                } else if (bo.getTitle().equalsIgnoreCase("Sponsors")) {
                    bo.setFooterSelIcon(R.drawable.footer_sponsors_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_sponsors);
                } else if (bo.getTitle().equalsIgnoreCase("My Notes")) {
                    settings.setNotesEnabled(true);
                    bo.setFooterSelIcon(R.drawable.footer_mynotes_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_mynotes);
                } else if (bo.getTitle().equalsIgnoreCase("Alerts")) {
                    bo.setFooterSelIcon(R.drawable.footer_alerts_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_alerts);
                } else if (bo.getTitle().equalsIgnoreCase("Gallery")) {
                    settings.setGalleryEnabled(true);
                    bo.setFooterSelIcon(R.drawable.footer_gallery_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_gallery);
                } else if (bo.getTitle().equalsIgnoreCase("Around Me")) {
                    bo.setFooterSelIcon(R.drawable.footer_aroundme_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_aroundme);
                } else if (bo.getTitle().equalsIgnoreCase("FAQ's")) {
                    bo.setFooterSelIcon(R.drawable.footer_faq_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_faq);
                } else if (bo.getTitle().equalsIgnoreCase("Social Media")) {
                    bo.setFooterSelIcon(R.drawable.footer_socialmedia_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_socialmedia);
                } else if (bo.getTitle().equalsIgnoreCase("My Account")) {
                    bo.setFooterSelIcon(R.drawable.footer_myaccount_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_myaccount);
                } else if (bo.getTitle().equalsIgnoreCase("Groups")) {
                    bo.setFooterSelIcon(R.drawable.footer_groups_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_groups);
                } else if (bo.getTitle().equalsIgnoreCase("Speakers")) {
                    bo.setFooterSelIcon(R.drawable.footer_speakers_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_speakers);
                } else if (bo.getTitle().equalsIgnoreCase("Exhibitors")) {
                    bo.setFooterSelIcon(R.drawable.footer_exhibitors_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_exhibitors);
                } else if (bo.getTitle().equalsIgnoreCase("Presentations")) {
                    settings.setPresentationsEnabled(true);
                    bo.setFooterSelIcon(R.drawable.footer_presentations_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_presentations);
                } else if (bo.getTitle().equalsIgnoreCase("Business Cards")) {
                    bo.setFooterSelIcon(R.drawable.footer_businesscard_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_businesscard);
                } else if (bo.getTitle().equalsIgnoreCase("Polls")) {
                    bo.setFooterSelIcon(R.drawable.footer_polling_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_polling);
                } else if (bo.getTitle().equalsIgnoreCase("Scan QR/Bar Code")) {
                    bo.setFooterSelIcon(R.drawable.footer_qrcode_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_qrcode);
                } else if (bo.getTitle().equalsIgnoreCase("Live Comments")) {
                    bo.setFooterSelIcon(R.drawable.footer_livecomments_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_livecomments);
                } else if (bo.getTitle().equalsIgnoreCase("Feedback")) {
                    bo.setFooterSelIcon(R.drawable.footer_feedback_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_feedback);
                } else if (bo.getTitle().equalsIgnoreCase("Help")) {
                    bo.setFooterSelIcon(R.drawable.footer_help_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_help);
                } else if (bo.getTitle().equalsIgnoreCase("Gamification")) {
                    bo.setFooterSelIcon(R.drawable.footer_gamification_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_gamification);
                } else if (bo.getTitle().equalsIgnoreCase("Chatter")) {
                    bo.setFooterSelIcon(R.drawable.footer_chat_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_chat);
                } else if (bo.getTitle().equalsIgnoreCase("Technologies")) {
                    bo.setFooterSelIcon(R.drawable.footer_technologies_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_technologies);
                } else if (bo.getTitle().equalsIgnoreCase("Tests")) {
                    bo.setFooterSelIcon(R.drawable.footer_exams_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_exams);
                } else if (bo.getTitle().equalsIgnoreCase("About")) {
                    bo.setFooterSelIcon(R.drawable.footer_about_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_about);
                } else if (bo.getTitle().equalsIgnoreCase("Videos")) {
                    bo.setFooterSelIcon(R.drawable.footer_videos_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_videos);
                } else if (bo.getTitle().equalsIgnoreCase("Content")) {
                    bo.setFooterSelIcon(R.drawable.footer_content_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_content);
                } else if (bo.getTitle().equalsIgnoreCase("Matches")) {
                    bo.setFooterSelIcon(R.drawable.footer_match_sel);
                    bo.setFooterUnSelIcon(R.drawable.footer_match);
                } else {
                    // An unrecognised title keeps its tab but gets 0 for both icons, so code
                    // showing footer icons must handle the missing resource id.
                    bo.setFooterSelIcon(0);
                    bo.setFooterUnSelIcon(0);
                }

                menuItems.add(bo);

            } else if (returnObj3.getAttribute(0).toString().contains("Settings")) {

                // Read once per row and interpreted according to SettingId below.
                String value = returnObj3.getPrimitivePropertySafelyAsString("Value");

                // An unparsable SettingId throws and ends the task. Ids with no case here are read
                // and ignored.
                switch (Integer.parseInt(returnObj3.getPrimitivePropertySafelyAsString("SettingId"))) {
                    case 1:
                        // Each boolean setting follows this pattern: only the text "1" yields
                        // true, and any other value, such as "0", "true" or an empty string,
                        // yields false.
                        if (value.equalsIgnoreCase("1"))
                            settings.setProductsEnabled(true);
                        else
                            settings.setProductsEnabled(false);
                        break;

                    case 2:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplyCounts(true);
                        else
                            settings.setDisplyCounts(false);
                        break;

                    case 3:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplyAtGlace(true);
                        else
                            settings.setDisplyAtGlace(false);
                        break;
                    case 4:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplyWhoIsAttend(true);
                        else
                            settings.setDisplyWhoIsAttend(false);
                        break;
                    case 5:
                        if (value.equalsIgnoreCase("1"))
                            settings.setHasInteractiveFloorPlan(true);
                        else
                            settings.setHasInteractiveFloorPlan(false);
                        break;
                    case 6:
                        if (value.equalsIgnoreCase("1"))
                            settings.setAddToPersonalScheduleEnabled(true);
                        else
                            settings.setAddToPersonalScheduleEnabled(false);
                        break;
                    case 7:
                        // Numeric limits use parseInt directly, so a non-numeric value here throws
                        // and ends the task with an error.
                        settings.setMaxMeetingsAllowed(Integer.parseInt(value));
                        break;
                    case 8:
                        settings.setMaxMessagesAllowed(Integer.parseInt(value));
                        break;
                    case 9:
                        // A blank value or "0" falls back to the fixed colour string in the else
                        // branch; any other text is stored as given without validation.
                        if (value.trim().length() > 0 && !value.equals("0"))
                            settings.setSelectedColor(value);
                        else
                            settings.setSelectedColor("#404040");
                        break;
                    case 10:
                        if (value.trim().length() > 0 && !value.equals("0"))
                            settings.setUnselectedColor(value);
                        else
                            settings.setUnselectedColor("#353535");
                        break;
                    case 11:
                        if (value.equalsIgnoreCase("1"))
                            settings.setFooterSponsorEnabled(true);
                        else
                            settings.setFooterSponsorEnabled(false);
                        break;
                    case 12:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplySponsorFullView(true);
                        else
                            settings.setDisplySponsorFullView(false);
                        break;
                    case 13:
                        if (value.equalsIgnoreCase("1"))
                            settings.setSocialMediaSharing(true);
                        else
                            settings.setSocialMediaSharing(false);
                        break;
                    case 14:
                        if (value.equalsIgnoreCase("1"))
                            settings.setBottomtabEnabled(true);
                        else
                            settings.setBottomtabEnabled(false);
                        break;
                    case 15:
                        if (value.equalsIgnoreCase("1"))
                            settings.setAgendaTracksEnabled(true);
                        else
                            settings.setAgendaTracksEnabled(false);
                        break;
                    case 16:
                        if (value.equalsIgnoreCase("1"))
                            settings.setHappeningNowEnabled(true);
                        else
                            settings.setHappeningNowEnabled(false);
                        break;
                    case 18:
                        // Stored as raw text, with no blank check.
                        settings.setPresentationAccessCode(value);
                        break;
                    case 20:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanUploadDocument(true);
                        else
                            settings.setCanUploadDocument(false);
                        break;
                    case 21:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanUploadVideo(true);
                        else
                            settings.setCanUploadVideo(false);
                        break;
                    case 22:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanCheckTermsAndConds(true);
                        else
                            settings.setCanCheckTermsAndConds(false);
                        break;
                    case 23:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanSendTermsAndCondsEmail(true);
                        else
                            settings.setCanSendTermsAndCondsEmail(false);
                        break;
                    case 24:
                        if (value.equalsIgnoreCase("1"))
                            settings.setIsSpeakerRatingEnabled(true);
                        else
                            settings.setIsSpeakerRatingEnabled(false);
                        break;

                    case 29:
                        // Unlike the other settings, this one is written straight to the
                        // "app_settings_pref" preferences under "pushalert_title" rather than to
                        // settings.
                        SharedPreferences pref = context.getSharedPreferences("app_settings_pref",
                                context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // A blank value or "NA" is replaced by the app name followed by " Alert".
                        // commit() writes synchronously, which is acceptable here because this
                        // runs on the background thread.
                        if (value.trim().length() == 0 || value.equalsIgnoreCase("NA")) {
                            editor.putString("pushalert_title",
                                    context.getString(R.string.app_name) + " Alert").commit();
                        } else {
                            editor.putString("pushalert_title", value).commit();
                        }
                        break;
                    case 30:
                        if (value.equalsIgnoreCase("1"))
                            settings.setIsGeofenceEnabled(true);
                        else
                            settings.setIsGeofenceEnabled(false);
                        break;

                    case 31:
                        if (value.equalsIgnoreCase("1"))
                            settings.setIsLikesEnabled(true);
                        else
                            settings.setIsLikesEnabled(false);
                        break;
                    case 32:
                        if (value.equalsIgnoreCase("1"))
                            settings.setFollowEnabled(true);
                        else
                            settings.setFollowEnabled(false);
                        break;
                    case 33:
                        if (value.equalsIgnoreCase("1"))
                            settings.setisInterestsMatching(true);
                        else
                            settings.setisInterestsMatching(false);
                        break;
                    case 35:
                        settings.setDefaultNavScreen(value);
                        break;
                    case 36:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanDisplaySessionIcons(true);
                        else
                            settings.setCanDisplaySessionIcons(false);
                        break;
                    case 37:
                        if (value.equalsIgnoreCase("1"))
                            settings.setPollingPasscodeEnabled(true);
                        else
                            settings.setPollingPasscodeEnabled(false);
                        break;
                    case 38:
                        settings.setHashTagsForSharing(value);
                        break;
                    case 39:
                        if (value.equalsIgnoreCase("1"))
                            settings.setIsSubConfEnabled(true);
                        else
                            settings.setIsSubConfEnabled(false);
                        break;
                    case 40:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplayShoppingGameScannedCount(true);
                        else
                            settings.setDisplayShoppingGameScannedCount(false);
                        break;
                    case 41:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplayShoppingLeaderboard(true);
                        else
                            settings.setDisplayShoppingLeaderboard(false);
                        break;
                    case 42:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplaySponsorLogos(true);
                        else
                            settings.setDisplaySponsorLogos(false);
                        break;

                    case 43:
                        if (value.equalsIgnoreCase("1"))
                            settings.setDisplayExhibitorLogos(true);
                        else
                            settings.setDisplayExhibitorLogos(false);
                        break;

                    case 44:
                        if (value.equalsIgnoreCase("1"))
                            settings.setCanUploadPictures(true);
                        else
                            settings.setCanUploadPictures(false);
                        break;

                    case 45:
                        if (value.equalsIgnoreCase("1"))
                            settings.setRestrictMeeting(true);
                        else
                            settings.setRestrictMeeting(false);
                        break;

                    case 46:
                        if (value.equalsIgnoreCase("1"))
                            settings.setRestrictMsg(true);
                        else
                            settings.setRestrictMsg(false);
                        break;

                    case 999:
                        // The server time is reformatted, then written both to the in-memory login
                        // values and to the database row keyed by the same user and conference ids
                        // used in the request.
                        String date = MyDateUtils.changeDateFormatWithSeconds(value);
                        UservaluesModel.getLoginUserValues()
                                .setServerDateTime(date);
                        DatabaseHandler db = new DatabaseHandler(context, null);
                        db.updateServerDateTimeInDB(
                                date, UservaluesModel
                                        .getLoginUserValues().getUserId(),
                                UservaluesModel
                                        .getLoginUserValues().getFkConferenceId());

                        break;


                }
            } else if (returnObj3.getAttribute(0).toString().contains("Sponsors")) {
                // Sponsor rows carry the logo URL in Value; a blank logo skips the row entirely,
                // including its website.
                String logo = returnObj3.getPrimitivePropertySafelyAsString("Value");
                if (logo.trim().length() > 0) {
                    iconUrls.add(logo);
                    // For a logo "a.png" with website "x" the stored entry is "a.png~~^^x"; with a
                    // blank website it is just "a.png". Consumers must split on that separator.
                    if (returnObj3.getPrimitivePropertySafelyAsString("WebsiteURL").trim().length() > 0)
                        jsonArray.put(logo + "~~^^" + returnObj3.getPrimitivePropertySafelyAsString("WebsiteURL"));
                    else
                        jsonArray.put(logo);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void b) {

        try {
            super.onPostExecute(b);
            // Rethrowing here is what routes a background failure into the catch block below
            // before any results are published.
            if (error != null)
                throw error;

            // Always reset to false on load, whatever an earlier settings object held.
            settings.setNavigateToSocialFeed(false);
            // Publishes the settings object itself, so the later setSubConfList calls in this
            // method and its callback change the published settings too.
            UservaluesModel.getLoginUserValues().setAppSettings(settings);
            UservaluesModel.getLoginUserValues().setMenuItems(menuItems);
            UservaluesModel.getLoginUserValues()
                    .setdashboardSponsorImageUrls(jsonArray);

            // The download service is started only when there are URLs and the network check
            // passes; otherwise no images are fetched by this task.
            if (iconUrls != null && iconUrls.size() > 0) {
                if (NetworkCheck.CheckNetwork(context)) {
                    Intent i = new Intent(context,
                            DownloadSponsorImagesService.class);
                    // The service reads the URL list from this extra key.
                    i.putStringArrayListExtra("sponsors/", iconUrls);
                    context.startService(i);
                }
            }


            // The fixed tabs are added first, in the order Profiles, Meetings, Messages, Agenda,
            // Favorites, each only when the lookup finds it; each lookup is done twice, once to
            // test and once to add.
            ArrayList<Menu_BO> footerItems = new ArrayList<>();
            if (Utils
                    .checkTabExistsByTitle("Profiles") != null)
                footerItems.add(Utils
                        .checkTabExistsByTitle("Profiles"));
            if (Utils
                    .checkTabExistsByTitle("Meetings") != null)
                footerItems.add(Utils
                        .checkTabExistsByTitle("Meetings"));
            if (Utils
                    .checkTabExistsByTitle("Messages") != null)
                footerItems.add(Utils
                        .checkTabExistsByTitle("Messages"));
            if (Utils
                    .checkTabExistsByTitle("Agenda") != null)
                footerItems.add(Utils
                        .checkTabExistsByTitle("Agenda"));
            if (Utils
                    .checkTabExistsByTitle("Favorites") != null)
                footerItems.add(Utils
                        .checkTabExistsByTitle("Favorites"));

            // Fills the footer up to five with other menu tabs in server order. For example, if
            // only Profiles and Agenda were found, the first three remaining tabs are appended.
            // The title check stops the five fixed tabs being added twice.
            if (footerItems.size() < 5) {
                for (int i = 0; i < menuItems.size(); i++) {

                    if (!menuItems
                            .get(i).getTitle().equalsIgnoreCase("Profiles")
                            && !menuItems
                            .get(i).getTitle().equalsIgnoreCase("Meetings")
                            && !menuItems
                            .get(i).getTitle().equalsIgnoreCase("Messages")
                            && !menuItems
                            .get(i).getTitle().equalsIgnoreCase("Agenda")
                            && !menuItems
                            .get(i).getTitle()
                            .equalsIgnoreCase("Favorites")) {
                        footerItems.add(menuItems
                                .get(i));
                        // Stops as soon as the footer reaches five, so later menu items never
                        // enter it.
                        if (footerItems.size() == 5)
                            break;
                    }
                }
            }

            UservaluesModel.getLoginUserValues().setFooterItems(footerItems);

            // Only when sub-conferences are enabled is a second service call made; otherwise the
            // list is cleared and the task completes at once.
            if (settings.isSubConfEnabled()) {
                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME2);
                request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());


                // The second request sends only the conference id, and its result arrives in the
                // callback below rather than in this method, so completion is deferred until it
                // returns.
                new AsyncServiceCall(context, false, request, "http://tempuri.org/" + METHOD_NAME2, PEOPLE_URL, new ServiceResponse() {
                    @Override
                    public void onCompleted(SoapSerializationEnvelope envelope, String error) {
                        // A non-blank error dismisses the dialog and shows it, but still calls
                        // callOnFinished, so the listener is notified even though sub-conferences
                        // were not loaded.
                        if (error != null && error.trim().length() > 0) {
                            if (dlg != null && dlg.isShowing())
                                dlg.dismiss();
                            Utils.showAlertDialog(context, error);
                            callOnFinished();
                        } else if (envelope != null) {

                            ArrayList<SubConfBo> confs = new ArrayList<>();

                            SoapObject response = (SoapObject) envelope.bodyIn;
                            SoapObject returnObj = (SoapObject) response.getProperty("GetAllSubConferencesByConferenceIdResult");
                            // Same navigation as the settings response, but here the rows are the
                            // first child of that part rather than a named NewDataSet lookup.
                            SoapObject diffgram = (SoapObject) returnObj.getProperty(1);

                            // An empty data set clears the list, so code reading settings sees
                            // null rather than an empty list when there are no sub-conferences.
                            if (diffgram.getPropertyCount() > 0) {

                                SoapObject returnObj2 = (SoapObject) diffgram.getProperty(0);

                                for (int i = 0; i < returnObj2.getPropertyCount(); i++) {

                                    // Each child becomes one SubConfBo with its id, name and logo
                                    // kept as strings.
                                    SoapObject subConfDetails = (SoapObject) returnObj2.getProperty(i);
                                    SubConfBo confBo = new SubConfBo();
                                    confBo.setSubConfId(subConfDetails.getPrimitivePropertySafelyAsString("Id"));
                                    confBo.setName(subConfDetails.getPrimitivePropertySafelyAsString("SubConferenceName"));
                                    confBo.setLogo(subConfDetails.getPrimitivePropertySafelyAsString("MobileLogo"));

                                    confs.add(confBo);
                                }
                                settings.setSubConfList(confs);
                                callOnFinished();
                            } else {
                                settings.setSubConfList(null);
                                callOnFinished();
                            }
                        }
                    }
                }).execute();
            } else {
                // Sub-conferences disabled: the list is cleared so no list from another run
                // remains visible.
                settings.setSubConfList(null);
                callOnFinished();
            }
        } catch (Exception e) {
            // The dialog may already be gone if the error occurred after a dismiss, hence the
            // check before dismissing.
            if (dlg != null && dlg.isShowing())
                dlg.dismiss();
            e.printStackTrace();
            Utils.showToast(context, "Error while logging in..");
        }
    }

    /**
     * Final step of every completion path. It optionally loads sponsor images first, then tells
     * the listener with an empty string and closes the dialog.
     */
    void callOnFinished() {
        // With the footer sponsor setting on, notification waits for GetSponsorImagesTask to
        // finish; otherwise it happens immediately.
        if (settings.isFooterSponsorEnabled()) {
            GetSponsorImagesTask getSponsorImages = new GetSponsorImagesTask(
                    context, new AsyncDoneListener() {

                @Override
                public void onComplete(String strRes) {
                    // The sponsor task's result string is ignored. The listener is called before
                    // the dialog is dismissed, so listener code runs while the dialog may still be
                    // showing.
                    listener.onComplete("");
                    if (dlg != null && dlg.isShowing())
                        dlg.dismiss();
                }
            });
            getSponsorImages.execute();
        } else {
            listener.onComplete("");
            if (dlg != null && dlg.isShowing())
                dlg.dismiss();
        }
    }
}
