/*
 * Fetches one person's details from a SOAP people service, turns the reply into a
 * PersonDetails_BO, and opens a profile screen. execute shows a blocking progress dialog and sends
 * the request through AsyncServiceCall. The callback parses the Profile element, plus any video,
 * document, note, session, meeting-count and data-point rows, into lists. It stores the result, a
 * photo bitmap and routing flags in static fields of PeopleDescription, then callDetails closes
 * the dialog and starts MyProfile or PeopleDescription depending on amValue. details_BO and the
 * city, state and country fields are written by the callback, so a second execute on the same
 * instance overwrites them.
 */
package com.alrira.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrira.AgendaDetails;
import com.alrira.CustomFont;
import com.alrira.MyProfile;
import com.alrira.PeopleDescription;
import com.alrira.bo.Agenda_BO;
import com.alrira.bo.DataPoint_BO;
import com.alrira.bo.Documents_BO;
import com.alrira.bo.Notes_bo;
import com.alrira.bo.PersonDetails_BO;
import com.alrira.bo.Profile_BO;
import com.alrira.bo.SpeakerDocuments_BO;
import com.alrira.bo.Videos_BO;
import com.alrira.listener.BitmapAsyncDoneListener;
import com.alrira.listener.ServiceResponse;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.Utils;

import java.util.ArrayList;

import alrira.com.seea.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetPersonDetailsTask {
	/**
	 * These four values must match the service contract; the reply is read back from the
	 * GetPersonByIdResult property, which is named after the method.
	 */
	private static final String SOAP_ACTION1 = "http://tempuri.org/GetPersonById";
	private static final String METHOD_NAME1 = "GetPersonById";
	private static final String NAMESPACE1 = "http://tempuri.org/";
	private static final String URL1 = "https://m.services.example/PeopleService.asmx?wsdl";

	/**
	 * Created in execute and shared with the callback and callDetails. Every exit path checks
	 * isShowing before dismissing, so a path that runs after the dialog is closed does nothing to
	 * it.
	 */
	private ProgressDialog dlg;
	private String participantId;
	private Context ctx;
	/**
	 * Route code read only in callDetails, where 26, 11 and 16 take special branches and the value
	 * may be copied into PeopleDescription.am_count.
	 */
	private int amValue;
	/**
	 * Held as fields rather than read from profile_BO because they are used again after the row
	 * loop to build the combined address string.
	 */
	private String city;
	private String country;
	private String state;
	/**
	 * Stays "0" when the constructor without a companyId is used, and is sent as the companyId
	 * request property either way.
	 */
	private String companyId = "0";

	/**
	 * Never null. Its profile is set only when the whole nested reply path is present, and that
	 * decides between navigating and showing the failure toast.
	 */
	private PersonDetails_BO details_BO = new PersonDetails_BO();
	/**
	 * When non-blank, callDetails shows it as a gamification alert right after starting the next
	 * activity.
	 */
	private String gameText = null;

	/**
	 * Leaves companyId at its default of "0" and gameText null.
	 */
	public GetPersonDetailsTask(Context context, String participantId, int amval) {
		ctx = context;
		this.participantId = participantId;
		this.amValue = amval;
		this.gameText = null;
	}

	public GetPersonDetailsTask(Context context, String participantId, String companyId, int amval) {
		ctx = context;
		this.participantId = participantId;
		this.amValue = amval;
		this.companyId = companyId;
		this.gameText = null;
	}

	public GetPersonDetailsTask(Context context, String participantId, String companyId, int amval, String gameText) {
		ctx = context;
		this.participantId = participantId;
		this.amValue = amval;
		this.companyId = companyId;
		this.gameText = gameText;
	}

	/**
	 * Shows the dialog first, then issues the call. The dialog stays up until one of the
	 * callback's exit paths or callDetails closes it.
	 */
	public void execute() {
		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		// The user cannot close the dialog, so it disappears only through the code paths that
		// dismiss it.
		dlg.setCancelable(false);
		dlg.setMessage("Please wait....");
		dlg.show();
		// Runs after show(), once the dialog's view tree exists, so the font override can reach
		// its content view.
		new CustomFont().overrideFonts(dlg.findViewById(android.R.id.content));

		SoapObject request = new SoapObject(NAMESPACE1, METHOD_NAME1);
		request.addProperty("personId", participantId);
		// currentUserId and conferenceId come from the logged-in user's stored values, so those
		// must be populated before execute is called.
		request.addProperty("currentUserId", UservaluesModel.getLoginUserValues().getUserId());
		request.addProperty("conferenceId", UservaluesModel.getLoginUserValues().getFkConferenceId());
		request.addProperty("companyId", companyId);

		// The dialog is dismissed on the error path, on the no-profile path, on the caught-exception
		// path and in callDetails.
		new AsyncServiceCall(ctx, false, request, SOAP_ACTION1, URL1, new ServiceResponse() {
			@Override
			public void onCompleted(SoapSerializationEnvelope response, String errorMsg) {
				try {
					// A non-blank errorMsg means the call failed; the response envelope is not
					// touched on this path.
					if (errorMsg != null && errorMsg.trim().length() > 0) {
						if (dlg != null && dlg.isShowing()) {
							dlg.dismiss();
						}
						Utils.showToast(ctx, errorMsg);
					} else {
						// Walks GetPersonByIdResult, then its second child, then that child's
						// first child. Each level's property count is checked, so a short or empty
						// reply leaves the profile null and ends in the toast below.
						SoapObject response_soap = (SoapObject) response.bodyIn;
						SoapObject returnObj = (SoapObject) response_soap.getProperty("GetPersonByIdResult");
						if (returnObj.getPropertyCount() > 1) {
							SoapObject diffgram = (SoapObject) returnObj.getProperty(1);
							if (diffgram.getPropertyCount() > 0) {
								SoapObject returnObj2 = (SoapObject) diffgram.getProperty(0);
								if (returnObj2.getPropertyCount() > 0) {
									// The Profile element is looked up by name; the loop further
									// down then visits every child of the same parent, Profile
									// included.
									SoapObject returnObj_Profile = (SoapObject) returnObj2.getProperty("Profile");
									Profile_BO profile_BO = new Profile_BO();
									// Prefers PersonName. When it is blank, first and last names
									// are joined and trimmed, so FirstName "Ana" with an empty
									// LastName gives "Ana" rather than "Ana ".
									if (returnObj_Profile.getPrimitivePropertySafelyAsString("PersonName").trim().length() > 0) {
										profile_BO.setPersonName(returnObj_Profile.getPrimitivePropertySafelyAsString("PersonName"));
									} else {
										profile_BO.setPersonName(
												(returnObj_Profile.getPrimitivePropertySafelyAsString("FirstName") + " " + returnObj_Profile.getPrimitivePropertySafelyAsString("LastName"))
														.trim());
									}
									profile_BO.setFkCompanyId(returnObj_Profile.getPrimitivePropertySafelyAsString("FKCompanyId"));
									profile_BO.setPhotoGuid(returnObj_Profile.getPrimitivePropertySafelyAsString("PhotoGuid"));
									profile_BO.setParticipationName(returnObj_Profile.getPrimitivePropertySafelyAsString("ParticipationName"));
									profile_BO.setCompanyName(returnObj_Profile.getPrimitivePropertySafelyAsString("CompanyName"));
									profile_BO.setJobTitle(returnObj_Profile.getPrimitivePropertySafelyAsString("JobTitle"));
									city = returnObj_Profile.getPrimitivePropertySafelyAsString("City");
									country = returnObj_Profile.getPrimitivePropertySafelyAsString("Country");
									state = returnObj_Profile.getPrimitivePropertySafelyAsString("State");
									profile_BO.setPersonalProfile(returnObj_Profile.getPrimitivePropertySafelyAsString("PersonalProfile"));
									profile_BO.setPersonalInterest(returnObj_Profile.getPrimitivePropertySafelyAsString("PersonalInterest"));
									profile_BO.setProspect(returnObj_Profile.getPrimitivePropertySafelyAsString("Prospect"));
									profile_BO.setCanReceiveMeetingRequest(returnObj_Profile.getPrimitivePropertySafelyAsString("CanReceiveMeetingRequest"));
									profile_BO.setSendMessage(returnObj_Profile.getPrimitivePropertySafelyAsString("SendMessage"));
									profile_BO.setSendMeeting(returnObj_Profile.getPrimitivePropertySafelyAsString("SendMeeting"));
									profile_BO.setFirstname(returnObj_Profile.getPrimitivePropertySafelyAsString("FirstName"));
									profile_BO.setLastname(returnObj_Profile.getPrimitivePropertySafelyAsString("LastName"));
									profile_BO.setEmail(returnObj_Profile.getPrimitivePropertySafelyAsString("Email"));
									profile_BO.setPhone(returnObj_Profile.getPrimitivePropertySafelyAsString("Phone"));
									profile_BO.setAddressLine1(returnObj_Profile.getPrimitivePropertySafelyAsString("AddressLine1"));
									profile_BO.setAddressLine2(returnObj_Profile.getPrimitivePropertySafelyAsString("AddressLine2"));
									profile_BO.setAddressLine3(returnObj_Profile.getPrimitivePropertySafelyAsString("AddressLine3"));
									profile_BO.setCity(city);
									profile_BO.setCountry(country);
									profile_BO.setState(state);
									profile_BO.setWebsite(returnObj_Profile.getPrimitivePropertySafelyAsString("Website"));
									profile_BO.setTwitter(returnObj_Profile.getPrimitivePropertySafelyAsString("Twitter"));
									profile_BO.setLinkedIn(returnObj_Profile.getPrimitivePropertySafelyAsString("LinkedIn"));
									profile_BO.setFacebook(returnObj_Profile.getPrimitivePropertySafelyAsString("Facebook"));
									profile_BO.setKeywords(returnObj_Profile.getPrimitivePropertySafelyAsString("Keywords"));
									profile_BO.setFollowStatus(returnObj_Profile.getPrimitivePropertySafelyAsString("FollowStatus"));
									profile_BO.setProfileInterests(returnObj_Profile.getPrimitivePropertySafelyAsString("ProfileInterests"));
									profile_BO.setProfileInterestTypes(returnObj_Profile.getPrimitivePropertySafelyAsString("ProfileInterestTypes"));
									profile_BO.setPersonDataPoints(returnObj_Profile.getPrimitivePropertySafelyAsString("PersonDataPoints"));
									profile_BO.setZipCode(returnObj_Profile.getPrimitivePropertySafelyAsString("ZipCode"));
									profile_BO.setCellPhone(returnObj_Profile.getPrimitivePropertySafelyAsString("CellPhone"));
									// All lists are created up front, so a person with no rows of
									// a kind still gets an empty list in details_BO rather than
									// null.
									ArrayList<Agenda_BO> agenda_BOs = new ArrayList<Agenda_BO>();
									ArrayList<Notes_bo> notes_bos = new ArrayList<Notes_bo>();
									ArrayList<Documents_BO> document_bos = new ArrayList<Documents_BO>();
									ArrayList<Videos_BO> video_bos = new ArrayList<Videos_BO>();
									ArrayList<Videos_BO> speakerVideo_bos = new ArrayList<Videos_BO>();
									ArrayList<SpeakerDocuments_BO> speakerDocuments_BOs = new ArrayList<SpeakerDocuments_BO>();
									ArrayList<DataPoint_BO> dataPoint_BOs = new ArrayList<DataPoint_BO>();
									// Each child is classified by substring tests on the string
									// form of its first attribute, and the first matching branch
									// wins. Children that match no branch are skipped.
									for (int i = 0; i < returnObj2.getPropertyCount(); i++) {
										SoapObject returnObj3 = (SoapObject) returnObj2.getProperty(i);
										// Order matters: "AgendaVideos" also contains "Videos",
										// and "AgendaDocuments" also contains "Documents". Moving
										// the general test above the specific one would send
										// agenda rows into the person's own lists.
										if (returnObj3.getAttribute(0).toString().contains("AgendaVideos")) {
											Videos_BO speakerVideos_BO = new Videos_BO();
											speakerVideos_BO.setVideoId(returnObj3.getPrimitivePropertySafelyAsString("Id"));
											speakerVideos_BO.setVideoTitle(returnObj3.getPrimitivePropertySafelyAsString("Title"));
											speakerVideos_BO.setDescription(returnObj3.getPrimitivePropertySafelyAsString("Description"));
											speakerVideos_BO.setVideoPath(returnObj3.getPrimitivePropertySafelyAsString("VideoPath"));
											speakerVideos_BO.setThumbnailImage(returnObj3.getPrimitivePropertySafelyAsString("ThumbnailPath"));
											speakerVideos_BO.setIsYoutubeVideo(returnObj3.getPrimitivePropertySafelyAsString("IsYouTubeVideo"));
											speakerVideos_BO.setYoutubeId(returnObj3.getPrimitivePropertySafelyAsString("YouVideoId"));
											speakerVideos_BO.setpKNewsAndEventsId(returnObj3.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
											speakerVideos_BO.setAgendaTitle(returnObj3.getPrimitivePropertySafelyAsString("AgendaTitle"));
											// Agenda videos carry no view count or owner, so these
											// are set to empty strings instead of being left
											// unset.
											speakerVideos_BO.setViewsCount("");
											speakerVideos_BO.setPersonId("");
											speakerVideo_bos.add(speakerVideos_BO);
										} else if (returnObj3.getAttribute(0).toString().contains("Videos")) {
											Videos_BO videos_BO = new Videos_BO();
											videos_BO.setVideoTitle(returnObj3.getPrimitivePropertySafelyAsString("Title").trim());
											videos_BO.setVideoPath(returnObj3.getPrimitivePropertySafelyAsString("VideoPath"));
											videos_BO.setDuration(returnObj3.getPrimitivePropertySafelyAsString("Duration"));
											videos_BO.setThumbnailImage(returnObj3.getPrimitivePropertySafelyAsString("ThumbnailImage"));
											videos_BO.setDescription(returnObj3.getPrimitivePropertySafelyAsString("Description"));
											videos_BO.setPostedDate(returnObj3.getPrimitivePropertySafelyAsString("VideoDate"));
											videos_BO.setIsYoutubeVideo(returnObj3.getPrimitivePropertySafelyAsString("IsYouTubeVideo").trim());
											videos_BO.setYoutubeId(returnObj3.getPrimitivePropertySafelyAsString("YouVideoId"));
											videos_BO.setVideoId(returnObj3.getPrimitivePropertySafelyAsString("PKVideoId").trim());
											videos_BO.setViewsCount(returnObj3.getPrimitivePropertySafelyAsString("ViewsCount"));
											videos_BO.setPersonId(returnObj3.getPrimitivePropertySafelyAsString("FKPersonId"));
											video_bos.add(videos_BO);
										} else if (returnObj3.getAttribute(0).toString().contains("MeetingCounts")) {
											// Counts go straight onto profile_BO rather than into
											// a list, so if several MeetingCounts rows arrive, the
											// last one wins.
											profile_BO.setRequestedCount(returnObj3.getPrimitivePropertySafelyAsString("RequestedCount"));
											profile_BO.setReceivedCount(returnObj3.getPrimitivePropertySafelyAsString("ReceivedCount"));
											profile_BO.setConfirmedCount(returnObj3.getPrimitivePropertySafelyAsString("ConfirmedCount"));
										} else if (returnObj3.getAttribute(0).toString().contains("AgendaDocuments")) {
											SpeakerDocuments_BO speakerDocuments_BO = new SpeakerDocuments_BO();
											speakerDocuments_BO.setId(returnObj3.getPrimitivePropertySafelyAsString("Id"));
											speakerDocuments_BO.setTitle(returnObj3.getPrimitivePropertySafelyAsString("Title"));
											speakerDocuments_BO.setFilePath(returnObj3.getPrimitivePropertySafelyAsString("FilePath"));
											speakerDocuments_BO.setpKNewsAndEventsId(returnObj3.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
											speakerDocuments_BO.setAgendaTitle(returnObj3.getPrimitivePropertySafelyAsString("AgendaTitle"));
											speakerDocuments_BOs.add(speakerDocuments_BO);
										} else if (returnObj3.getAttribute(0).toString().contains("Documents")) {
											Documents_BO documents_BO = new Documents_BO();
											documents_BO.setPdfName(returnObj3.getPrimitivePropertySafelyAsString("PDFFileName"));
											documents_BO.setPath(returnObj3.getPrimitivePropertySafelyAsString("Path"));
											documents_BO.setDocId(returnObj3.getPrimitivePropertySafelyAsString("PKPersonPDFId").trim());
											documents_BO.setTitle(returnObj3.getPrimitivePropertySafelyAsString("Title"));
											documents_BO.setDocPersonId(returnObj3.getPrimitivePropertySafelyAsString("FKPersonId"));
											// The size is formatted by Utils.getFileSize only when
											// the raw value is non-blank; otherwise the size is
											// left as an empty string.
											if (returnObj3.getPrimitivePropertySafelyAsString("FileSize").trim().length() > 0)
												documents_BO.setSize(Utils.getFileSize(returnObj3.getPrimitivePropertySafelyAsString("FileSize").trim()));
											else
												documents_BO.setSize("");
											documents_BO.setDate(returnObj3.getPrimitivePropertySafelyAsString("UploadedDate"));
											document_bos.add(documents_BO);
										} else if (returnObj3.getAttribute(0).toString().contains("Notes")) {
											Notes_bo notes_bo = new Notes_bo();
											notes_bo.setNoteId(returnObj3.getPrimitivePropertySafelyAsString("Id"));
											notes_bo.setNote(returnObj3.getPrimitivePropertySafelyAsString("Message"));
											notes_bo.setCreationMoment(returnObj3.getPrimitivePropertySafelyAsString("CreationMoment"));
											notes_bos.add(notes_bo);
										} else if (returnObj3.getAttribute(0).toString().contains("Sessions")) {
											Agenda_BO agenda_BO = new Agenda_BO();
											agenda_BO.setPkNewsAndEventsId(returnObj3.getPrimitivePropertySafelyAsString("PKNewsAndEventsId"));
											agenda_BO.setTitle(returnObj3.getPrimitivePropertySafelyAsString("SessionTitle"));
											agenda_BO.setFormatedDate(returnObj3.getPrimitivePropertySafelyAsString("NewsDate"));
											agenda_BO.setStartTime(returnObj3.getPrimitivePropertySafelyAsString("StartTime"));
											agenda_BO.setLocation(returnObj3.getPrimitivePropertySafelyAsString("Location"));
											agenda_BO.setEndTime(returnObj3.getPrimitivePropertySafelyAsString("EndTime"));
											agenda_BO.setSummary(returnObj3.getPrimitivePropertySafelyAsString("Summary"));
											agenda_BO.setCheckSchedule(returnObj3.getPrimitivePropertySafelyAsString("CheckSchedule"));
											agenda_BO.setCommentCount(returnObj3.getPrimitivePropertySafelyAsString("CommentCount"));

											agenda_BOs.add(agenda_BO);

										} else if (returnObj3.getAttribute(0).toString().contains("PersonDataPoints")) {
											DataPoint_BO dataPoint_BO = new DataPoint_BO();
											dataPoint_BO.setName(returnObj3.getPrimitivePropertySafelyAsString("DataPointName"));
											dataPoint_BO.setGroupName(returnObj3.getPrimitivePropertySafelyAsString("DataPointGroupName"));
											dataPoint_BO.setDataPointType(returnObj3.getPrimitivePropertySafelyAsString("DataPointType"));
											dataPoint_BO.setDescription(returnObj3.getPrimitivePropertySafelyAsString("DataPointDescription"));

											dataPoint_BOs.add(dataPoint_BO);

										}
									}

									// The id comes from the request parameter, not from the reply.
									profile_BO.setPkPersonId(participantId);
									// Builds "city, state" and then adds the country on a new
									// line. With a city of "X", a blank state and a country of
									// "Z", addr goes "X, " then "X" after the trailing comma is
									// stripped, and ends as "X\nZ".
									String addr = "";
									if (city.trim().length() > 0)
										addr += city + ", ";
									if (state.trim().length() > 0)
										addr += state;
									// Strips the ", " left behind when a city is present but the
									// state is blank.
									if (addr.trim().endsWith(","))
										addr = addr.trim().substring(0, addr.trim().length() - 1);
									if (country.trim().length() > 0) {
										if (addr.trim().length() > 0)
											addr = addr + "\n" + country;
										else
											addr = country;
									}
									profile_BO.setAddress(addr.trim());
									details_BO.setProfile_BO(profile_BO);

									details_BO.setDocuments_bos(document_bos);
									details_BO.setVideos_bos(video_bos);
									details_BO.setAgenda_bos(agenda_BOs);
									details_BO.setNotes_bos(notes_bos);
									details_BO.setSpeakerVideos_BOs(speakerVideo_bos);
									details_BO.setSpeakerDocuments_BOs(speakerDocuments_BOs);
									details_BO.setDataPoint_BOs(dataPoint_BOs);
								}
							}
						}
						// details_BO is always non-null, so this check depends only on whether the
						// profile was parsed above.
						if (details_BO != null && details_BO.getProfile_BO() != null) {
							// Result and flags are handed over through static fields and set
							// before any activity is started.
							PeopleDescription.details_BOs = details_BO;
							PeopleDescription.isSessionDetailsClicked = false;

							// With a photo id, navigation waits for the image download. Both
							// outcomes then call callDetails, so the dialog is closed and the
							// screen opens either way.
							if (details_BO.getProfile_BO().getPhotoGuid().trim().length() > 0) {
								new GetImageBitmapFromURL(details_BO.getProfile_BO().getPhotoGuid(), null, new BitmapAsyncDoneListener() {
									@Override
									public void onComplete(Bitmap bitmap) {
										if (bitmap != null) {
											PeopleDescription.userImage = bitmap;
										} else {
											// A failed or empty download falls back to the bundled
											// nophoto drawable, so userImage is set on every path
											// that reaches callDetails.
											PeopleDescription.userImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.nophoto);
										}
										callDetails();
									}

								}).execute();
							} else {
								// No photo id: the placeholder is used and navigation happens at
								// once, without a download.
								PeopleDescription.userImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.nophoto);
								callDetails();
							}
						} else {
							if (dlg != null && dlg.isShowing()) {
								dlg.dismiss();
							}
							// Reached when the reply parsed without error but had no profile data.
							Utils.showToast(ctx, "Unable to load the detail view.");
						}
					}
				} catch (Exception e) {
					// Any exception thrown while reading the reply, such as a failed cast or a
					// missing nested property, ends here. The dialog is closed and the same
					// generic message is shown as on the no-profile path.
					e.printStackTrace();
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
					Utils.showToast(ctx, "Unable to load the detail view.");
				}
			}
		}).execute();
	}

	/**
	 * Runs only after PeopleDescription's static fields are filled, and closes the dialog before
	 * starting the next activity.
	 */
	private void callDetails() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		Intent intent;
		// For 26 the target is MyProfile, and am_count is always updated.
		if (amValue == 26) {
			PeopleDescription.am_count = amValue;

			intent = new Intent(ctx, MyProfile.class);
		} else {
			intent = new Intent(ctx, PeopleDescription.class);

			// For 11 or 16, when AgendaDetails.cmgfrm equals "peopledescription" ignoring case,
			// isFromAgendaDetails is set to true and am_count keeps its previous value. In every
			// other non-26 case, the flag is cleared and am_count takes amValue.
			if ((amValue == 11 || amValue == 16) && AgendaDetails.cmgfrm.equalsIgnoreCase("peopledescription")) {
				PeopleDescription.isFromAgendaDetails = true;
			} else {
				PeopleDescription.isFromAgendaDetails = false;
				PeopleDescription.am_count = amValue;
			}
		}
		// Only route 11 starts the activity with FLAG_ACTIVITY_CLEAR_TOP; all other routes use a
		// plain start.
		if (amValue == 11) {
			ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			ctx.startActivity(intent);
		}
		// The alert is shown on ctx after startActivity has been called, and only for a non-blank
		// gameText.
		if (gameText != null && gameText.trim().length() > 0) {
			Utils.showGamificationAlert(ctx, gameText);
		}

	}
}
