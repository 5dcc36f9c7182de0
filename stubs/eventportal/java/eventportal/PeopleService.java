/* Part of the stand-in for the event portal's SOAP web services: PeopleService.asmx (GetAllSubConferencesByConferenceId,
   GetPersonById, UploadImageAndGetAmazonPath, ManagePersonQRCode). */
package eventportal;

import java.util.Map;

/**
 * Maps four people SOAP method names to handlers. GetPersonById builds one DataSet of nine tables
 * from separate queries and takes its meeting counts from LoginService.personCounts. The upload
 * and QR-code methods only insert rows, and the upload method also stores the image through Files.
 */
public class PeopleService {
	static void register(Map<String, Method> m) {
		m.put("GetAllSubConferencesByConferenceId", PeopleService::getAllSubConferences);
		m.put("GetPersonById", PeopleService::getPersonById);
		m.put("UploadImageAndGetAmazonPath", PeopleService::uploadImage);
		m.put("ManagePersonQRCode", PeopleService::managePersonQRCode);
	}

	static String getAllSubConferences(Req r) throws Exception {
		return Xml.dataSet("GetAllSubConferencesByConferenceId", "Table", r.query("select Id, SubConferenceName, MobileLogo"
				+ " from sub_conference where FKConferenceId = ? order by Id", r.integer("conferenceId")));
	}

	/** The person's profile and, as the current user sees it: videos, meeting counts, documents, the current user's
	 *  notes on the person, the sessions the person speaks at or moderates, and data points. Unknown person: empty. */
	static String getPersonById(Req r) throws Exception {
		Integer person = r.integer("personId"), me = r.integer("currentUserId");
		String m = "GetPersonById";
		String profile = Xml.rows("Profile", r.query("select p.FirstName || ' ' || p.LastName as PersonName, p.FKCompanyId, p.PhotoGuid,"
				+ " p.ParticipationName, c.CompanyName, p.JobTitle, p.City, p.Country, p.State, p.PersonalProfile, p.PersonalInterest,"
				+ " p.CanReceiveMeetingRequest, p.CanSendMessage as SendMessage, p.CanRequestMeeting as SendMeeting, p.FirstName,"
				+ " p.LastName, p.Email, p.Phone, p.AddressLine1, p.AddressLine2, p.AddressLine3, p.Website, p.Twitter, p.LinkedIn,"
				+ " p.Facebook, p.Keywords, p.ProfileInterests, p.ProfileInterestTypes, p.ZipCode, p.CellPhone"
				+ " from person p left join company c on c.PKCompanyId = p.FKCompanyId where p.PKPersonId = ?", person));
		if (profile.isEmpty())
			return Xml.dataSetOf(m);
		Map<String, Object> counts = LoginService.personCounts(person);
		String mine = " from session s join session_speaker k on k.FKNewsAndEventsId = s.PKNewsAndEventsId and k.FKPersonId = ?";
		return Xml.dataSetOf(m, profile,
				Xml.rows("AgendaVideos", r.query("select v.PKVideoId as Id, v.Title, v.Description, v.VideoPath, v.ThumbnailImage as ThumbnailPath,"
						+ " v.IsYouTubeVideo, v.YouVideoId, s.PKNewsAndEventsId, s.Title as AgendaTitle" + mine
						+ " join video v on v.FKNewsAndEventsId = s.PKNewsAndEventsId order by v.PKVideoId", person)),
				Xml.rows("Videos", r.query("select Title, VideoPath, Duration, ThumbnailImage, Description, formatdatetime(VideoDate, 'MM/dd/yyyy') as VideoDate,"
						+ " IsYouTubeVideo, YouVideoId, PKVideoId, ViewsCount, FKPersonId from video where FKPersonId = ? and FKNewsAndEventsId is null"
						+ " order by PKVideoId", person)),
				Xml.rows("MeetingCounts", Xml.row("RequestedCount", LoginService.count(counts, "RequestedCount"),
						"ReceivedCount", LoginService.count(counts, "ReceivedCount"), "ConfirmedCount", LoginService.count(counts, "ConfirmedCount"))),
				Xml.rows("AgendaDocuments", r.query("select d.Id, d.Title, d.FilePath, s.PKNewsAndEventsId, s.Title as AgendaTitle" + mine
						+ " join session_document d on d.FKNewsAndEventsId = s.PKNewsAndEventsId order by d.Id", person)),
				Xml.rows("Documents", r.query("select PDFFileName, Path, PKPersonPDFId, Title, FKPersonId, FileSize,"
						+ " formatdatetime(UploadedDate, 'MM/dd/yyyy') as UploadedDate from person_document where FKPersonId = ? order by PKPersonPDFId", person)),
				Xml.rows("Notes", r.query("select PKNoteId as Id, Message, formatdatetime(CreationMoment, 'MM/dd/yyyy h:mm a', 'en') as CreationMoment"
						+ " from note where FKPersonId = ? and TargetId = ? and Type = 'PEOPLE' order by CreationMoment desc", me, person)),
				Xml.rows("Sessions", r.query("select s.PKNewsAndEventsId, s.Title as SessionTitle, formatdatetime(s.StartMoment, 'MM/dd/yyyy') as NewsDate,"
						+ " formatdatetime(s.StartMoment, 'h:mm a', 'en') as StartTime, s.Location, formatdatetime(s.EndMoment, 'h:mm a', 'en') as EndTime,"
						+ " s.Summary, case when exists (select 1 from personal_schedule x where x.FKPersonId = ? and x.FKNewsAndEventsId = s.PKNewsAndEventsId)"
						+ " then 'True' else 'False' end as CheckSchedule" + mine + " order by s.StartMoment", me, person)),
				Xml.rows("PersonDataPoints", r.query("select DataPointName, DataPointGroupName, DataPointType, DataPointDescription"
						+ " from person_data_point where FKPersonId = ? order by PKPersonDataPointId", person)));
	}

	/** Stores the image and returns the URL it is served at. */
	static String uploadImage(Req r) throws Exception {
		byte[] image = r.bytes("image");
		if (image == null)
			return Xml.result("UploadImageAndGetAmazonPath", "No image received.");
		String url = Files.store(image, r.str("imageExtension"));
		r.insert("insert into uploaded_image (Extension, Url) values (?, ?)", r.str("imageExtension"), url);
		return Xml.result("UploadImageAndGetAmazonPath", url);
	}

	/** INSERT (the only action the app sends) saves a scan of the person. */
	static String managePersonQRCode(Req r) throws Exception {
		String m = "ManagePersonQRCode";
		if (!"INSERT".equalsIgnoreCase(r.str("actionType")))
			return Xml.result(m, "Unknown action.");
		r.insert("insert into person_qrcode (FKPersonId, FKConferenceId, Title, QRCodeValue) values (?, ?, ?, ?)",
				r.integer("personId"), r.integer("conferenceId"), r.str("title"), r.str("QRCodeValue"));
		return Xml.result(m, "QR code saved successfully.");
	}
}
