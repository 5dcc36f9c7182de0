/* Part of the stand-in for the event portal's SOAP web services: LoginService.asmx (AuthenticateUser,
   UpdateUserAgreement, SendTermsAndConditionsAsEmail, GetNotificationList, GetMobileAppSettings, AboutMobileApp). */
package eventportal;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

/**
 * Maps six login SOAP method names to static handlers that read request parameters through Req,
 * query the person, conference and related tables, and answer XML built with Xml; PeopleService
 * also calls personCounts and count.
 */
public class LoginService {
	static void register(Map<String, Method> m) {
		m.put("AuthenticateUser", LoginService::authenticateUser);
		m.put("UpdateUserAgreement", LoginService::updateUserAgreement);
		m.put("SendTermsAndConditionsAsEmail", LoginService::sendTermsAndConditionsAsEmail);
		m.put("GetNotificationList", LoginService::getNotificationList);
		m.put("GetMobileAppSettings", LoginService::getMobileAppSettings);
		m.put("AboutMobileApp", LoginService::aboutMobileApp);
	}

	/** The user's row when user name (any case) and password match; IsAuthenticated says whether they did. */
	static String authenticateUser(Req r) throws Exception {
		String user = r.text("username");
		String password = r.text("password");
		List<Map<String, Object>> rows = r.query("select p.PKPersonId as UserId, p.UserName, p.UserRole, p.FirstName || ' ' || p.LastName as Name,"
				+ " p.FKConferenceId, c.ConferenceName, p.ParticipationName, p.Email, p.FKCompanyId, p.LoginCount + 1 as LoginCount,"
				+ " (select count(*) from person o where o.Email = p.Email) as ConfCount, c.StartDate, c.EndDate, p.JobTitle, p.Interest,"
				+ " p.CanRequestMeeting, p.PKParticipationId, p.EnableInternalMessaging, p.CanUploadDocument, p.CanUploadVideo,"
				+ " c.StartDate as MeetingStartDate, p.Website as PersonWebsite, co.CompanyName, c.ConfWebsite, c.FloorPlanUrl,"
				+ " p.LastLoginDate, c.ConfEmail, localtimestamp as ServerDateTime, c.ConferenceLogo, p.PhotoGuid, c.IsSplashAvaiable,"
				+ " p.Phone, p.CanSendMessage, p.CanDisplayCounts, p.IsLivecommentsApproved, cast(null as varchar) as OffsetValue,"
				+ " p.IsUserAgreed, p.IsUserInterestsUpdated, c.DashboardLogo, p.IsOneTimePassword, p.IsTemporaryPassword,"
				+ " case when (p.AccessStartDate is null or p.AccessStartDate <= current_date)"
				+ " and (p.AccessEndDate is null or p.AccessEndDate >= current_date) then 1 else 0 end as IsUserAccess"
				+ " from person p join conference c on c.PKConferenceId = p.FKConferenceId left join company co on co.PKCompanyId = p.FKCompanyId"
				+ " where lower(p.UserName) = lower(?) and p.Password = ?", user, password);
		if (rows.isEmpty())
			return Xml.dataSetOf("AuthenticateUser") + Xml.el("IsAuthenticated", "false");
		int offset = OffsetDateTime.now().getOffset().getTotalSeconds() / 60;
		rows.get(0).put("OffsetValue", String.format("UTC%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
		r.update("update person set LoginCount = LoginCount + 1, LastLoginDate = localtimestamp, DeviceType = ? where PKPersonId = ?",
				r.str("deviceType"), rows.get(0).get("UserId"));
		return Xml.dataSet("AuthenticateUser", "Table", rows) + Xml.el("IsAuthenticated", "true");
	}

	static String updateUserAgreement(Req r) throws Exception {
		int n = r.update("update person set IsUserAgreed = ? where PKPersonId = ? and FKConferenceId = ?",
				Integer.valueOf(1).equals(r.integer("isUserAgreed")), r.integer("personId"), r.integer("conferenceId"));
		return Xml.result("UpdateUserAgreement", n == 0 ? "User not found." : "User agreement updated successfully.");
	}

	/** "Sends" the conference's terms to the person's e-mail address: the mail is kept in sent_email. */
	static String sendTermsAndConditionsAsEmail(Req r) throws Exception {
		Map<String, Object> p = r.one("select Email from person where PKPersonId = ? and FKConferenceId = ?", r.integer("personId"), r.integer("conferenceId"));
		Object terms = r.value("select \"Value\" from conference_url where FKConferenceId = ? and KeyName = 'Terms and Conditions'", r.integer("conferenceId"));
		String m = "SendTermsAndConditionsAsEmail";
		if (p == null || p.get("Email") == null)
			return Xml.result(m, "Unable to send the Terms and Conditions: no e-mail address found.");
		if (terms == null)
			return Xml.result(m, "No Terms and Conditions found for this conference.");
		r.insert("insert into sent_email (FKPersonId, ToAddress, Subject, Body) values (?, ?, 'Terms and Conditions', ?)",
				r.integer("personId"), p.get("Email"), terms);
		return Xml.result(m, "The Terms and Conditions have been sent to " + p.get("Email") + ".");
	}

	static final String[][] COUNTS = { { "BusinessCardRequestsSent", "BusinessCardRequestsSentCount" },
			{ "BusinessCardRequestsReceieved", "BusinessCardRequestsReceievedCount" }, { "CreatedBusinessCards", "CreatedBusinessCardsCount" },
			{ "MyBusinessCardsCollection", "MyBusinessCardsCollectionCount" }, { "BusinessCards", "BusinessCardsCount" } };

	/** The menu counts: unread messages and alerts, and the meeting and business-card counts of view person_counts. */
	static String getNotificationList(Req r) throws Exception {
		Integer conf = r.integer("conferenceId"), person = r.integer("personId");
		Map<String, Object> counts = personCounts(person);
		StringBuilder tables = new StringBuilder();
		tables.append(Xml.rows("Messages", r.query("select count(*) as MessagesCount from message where FKConferenceId = ? and ReceiverId = ? and not IsRead", conf, person)));
		tables.append(Xml.rows("Meetings", Xml.row("MeetingsCount", count(counts, "MeetingsCount"))));
		tables.append(Xml.rows("Alerts", r.query("select count(*) as AlertsCount from alert where FKConferenceId = ?"
				+ " and (FKPersonId is null or FKPersonId = ?) and not IsRead", conf, person)));
		for (String[] c : COUNTS)
			tables.append(Xml.rows(c[0], Xml.row(c[1], count(counts, c[1]))));
		return Xml.dataSetOf("GetNotificationList", tables.toString());
	}

	/** The person's row of view person_counts (services.sql), or null for an unknown person. */
	static Map<String, Object> personCounts(Integer person) throws Exception {
		return Db.one("select * from person_counts where PersonId = ?", person);
	}

	static String count(Map<String, Object> counts, String col) {
		Object v = counts == null ? null : Xml.get(counts, col);
		return v == null ? "0" : v.toString();
	}

	/** The conference's menu tabs, settings in the order they were stored (plus 999: the server's date-time) and
	 *  sponsor logos. (_ROWID_ goes through a subquery: H2 2.2 returns no rows for "where FKConferenceId = ? order by
	 *  _ROWID_" on this table.) */
	static String getMobileAppSettings(Req r) throws Exception {
		Integer conf = r.integer("conferenceId");
		List<Map<String, Object>> settings = r.query("select SettingId, \"Value\" from (select SettingId, \"Value\", _ROWID_ as StoredOrder"
				+ " from app_setting where FKConferenceId = ?) order by StoredOrder", conf);
		settings.addAll(r.query("select 999 as SettingId, formatdatetime(localtimestamp, 'yyyy-MM-dd''T''HH:mm:ss') as \"Value\""));
		return Xml.dataSetOf("GetMobileAppSettings",
				Xml.rows("MenuTabs", r.query("select Title, DisplayTitle, DisplayOrder, IconURL from menu_tab where FKConferenceId = ? order by DisplayOrder", conf)),
				Xml.rows("Settings", settings),
				Xml.rows("Sponsors", r.query("select LogoUrl as \"Value\", WebsiteURL from sponsor where FKConferenceId = ? order by PKSponsorId", conf)));
	}

	static String aboutMobileApp(Req r) throws Exception {
		return Xml.dataSet("AboutMobileApp", "Table", r.query("select AppDescription from conference where PKConferenceId = ?", r.integer("ConferenceId")));
	}
}
