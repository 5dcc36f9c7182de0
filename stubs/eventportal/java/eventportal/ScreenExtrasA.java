/* Part of the stand-in for the event portal's SOAP web services: the methods the new screens of part A call that
 * soap.md does not list: AgendaService GetSessionDetailsById (GetSessionDetailsByIdTask -> AgendaDetails),
 * AgendaService GetPersonalAgendaByPerson (AgendaMySchedules) and CompanyService GetCompanyDetailsById
 * (GetCompanyDetailsByIdTask -> CompnayProfile). */
package eventportal;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScreenExtrasA {
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
	static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US);
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

	static void register(Map<String, Method> m) {
		m.put("GetSessionDetailsById", ScreenExtrasA::sessionDetails);
		m.put("GetPersonalAgendaByPerson", ScreenExtrasA::personalAgenda);
		m.put("GetCompanyDetailsById", ScreenExtrasA::companyDetails);
	}

	/** One session of the conference: a "Table" row with PKNewsAndEventsId, Title, Date (MM/dd/yyyy), AgendaDate
	 *  (shown), StartTime/EndTime ("10:00 AM"), Location, TrackName, Speakers, Moderators, Summary, CheckSchedule.
	 *  An unknown id gives an empty DataSet. */
	static String sessionDetails(Req r) throws Exception {
		List<Map<String, Object>> rows = r.query("select s.PKNewsAndEventsId, s.Title, s.StartMoment, s.EndMoment, s.Location, s.TrackName,"
				+ " (select listagg(coalesce(nullif(p.PersonName, ''), concat_ws(' ', p.FirstName, p.LastName)), ', ')"
				+ "   within group (order by p.PKPersonId) from session_speaker ss join person p on p.PKPersonId = ss.FKPersonId"
				+ "   where ss.FKNewsAndEventsId = s.PKNewsAndEventsId and ss.Role = 'Speaker') as Speakers,"
				+ " (select listagg(coalesce(nullif(p.PersonName, ''), concat_ws(' ', p.FirstName, p.LastName)), ', ')"
				+ "   within group (order by p.PKPersonId) from session_speaker ss join person p on p.PKPersonId = ss.FKPersonId"
				+ "   where ss.FKNewsAndEventsId = s.PKNewsAndEventsId and ss.Role = 'Moderator') as Moderators,"
				+ " s.Summary,"
				+ " case when exists (select 1 from personal_schedule ps where ps.FKNewsAndEventsId = s.PKNewsAndEventsId"
				+ "   and ps.FKPersonId = ?) then 'True' else 'False' end as CheckSchedule"
				+ " from session s where s.PKNewsAndEventsId = ? and s.FKConferenceId = ?",
				r.integer("personId"), r.integer("sessionId"), r.integer("conferenceId"));
		for (Map<String, Object> row : rows) {
			LocalDateTime start = dateTime(row.remove("StartMoment"));
			LocalDateTime end = dateTime(row.remove("EndMoment"));
			row.put("Date", start.format(DATE));
			row.put("AgendaDate", start.format(LONG_DATE));
			row.put("StartTime", start.format(TIME));
			row.put("EndTime", end.format(TIME));
		}
		return Xml.dataSet("GetSessionDetailsById", "Table", rows, "PKNewsAndEventsId", "Title", "Date", "AgendaDate",
				"StartTime", "EndTime", "Location", "TrackName", "Speakers", "Moderators", "Summary", "CheckSchedule");
	}

	/** The person's personal agenda items in the conference, by start: "Table" rows with PKPersonalAgendaId,
	 *  EventDate (MM/dd/yyyy), StartTime/EndTime ("10:00 AM"), Subject, Location, Description. */
	static String personalAgenda(Req r) throws Exception {
		List<Map<String, Object>> rows = r.query("select PKPersonalAgendaId, EventDate, StartMoment, EndMoment, Subject, Location, Description"
				+ " from personal_agenda where FKPersonId = ? and FKConferenceId = ? order by StartMoment, PKPersonalAgendaId",
				r.integer("personId"), r.integer("conferenceId"));
		for (Map<String, Object> row : rows) {
			row.put("EventDate", date(row.get("EventDate")).format(DATE));
			row.put("StartTime", dateTime(row.get("StartMoment")).format(TIME));
			row.put("EndTime", dateTime(row.get("EndMoment")).format(TIME));
		}
		return Xml.dataSet("GetPersonalAgendaByPerson", "Table", rows, "PKPersonalAgendaId", "EventDate", "StartTime",
				"EndTime", "Subject", "Location", "Description");
	}

	/** One company of the conference with every profile field EditCompanyProfile shows: a "Table" row with
	 *  PKCompanyId, CompanyName, AddressLine1..3, City, State (a state code), Country (a name), Zipcode, PhoneNumber,
	 *  Fax, EmailId, Website, Profile, Blog, Twitter, LinkedIn, Facebook, LogoGuid (logo URL), ClassificationName
	 *  ("^A,^B,"). An unknown id gives an empty DataSet. */
	static String companyDetails(Req r) throws Exception {
		List<Map<String, Object>> rows = r.query("select c.*, case when exists (select 1 from company_favorite f"
				+ " where f.FKCompanyId = c.PKCompanyId and f.FKPersonId = ?) then 'true' else 'false' end as IsFavorite"
				+ " from company c where PKCompanyId = ? and FKConferenceId = ?",
				r.integer("personId"), r.integer("companyId"), r.integer("conferenceId"));
		return Xml.dataSet("GetCompanyDetailsById", "Table", rows, "PKCompanyId", "CompanyName", "AddressLine1",
				"AddressLine2", "AddressLine3", "City", "State", "Country", "Zipcode", "PhoneNumber", "Fax", "EmailId",
				"Website", "Profile", "Blog", "Twitter", "LinkedIn", "Facebook", "LogoGuid", "ClassificationName", "IsFavorite");
	}

	static LocalDateTime dateTime(Object v) {
		return v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime() : (LocalDateTime) v;
	}

	static LocalDate date(Object v) {
		return v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate() : (LocalDate) v;
	}
}
