/* Part of the stand-in for the event portal's SOAP web services: the methods the session, personal agenda
 * and company screens call: AgendaService GetSessionDetailsById (GetSessionDetailsByIdTask -> AgendaDetails),
 * AgendaService GetPersonalAgendaByPerson (AgendaMySchedules) and CompanyService GetCompanyDetailsById
 * (GetCompanyDetailsByIdTask -> CompnayProfile). */
package eventportal;

import java.util.List;
import java.util.Map;

public class ScreenExtrasA {
	static void register(Map<String, Method> m) {
		m.put("GetSessionDetailsById", ScreenExtrasA::sessionDetails);
		m.put("GetPersonalAgendaByPerson", ScreenExtrasA::personalAgenda);
		m.put("GetCompanyDetailsById", ScreenExtrasA::companyDetails);
	}

	/** One session of the conference as AgendaService.SESSION gives it, with AgendaDate as "Friday, May 16, 2025".
	 *  An unknown id gives an empty DataSet. */
	static String sessionDetails(Req r) throws Exception {
		return Xml.dataSet("GetSessionDetailsById", "Table", r.query(AgendaService.SESSION + " where s.PKNewsAndEventsId = ? and s.FKConferenceId = ?",
				"EEEE, MMMM d, yyyy", r.integer("personId"), r.integer("sessionId"), r.integer("conferenceId")));
	}

	/** The person's personal agenda items in the conference, by start: "Table" rows with PKPersonalAgendaId,
	 *  EventDate (MM/dd/yyyy), StartTime/EndTime ("10:00 AM"), Subject, Location, Description. */
	static String personalAgenda(Req r) throws Exception {
		return Xml.dataSet("GetPersonalAgendaByPerson", "Table", r.query("select PKPersonalAgendaId, formatdatetime(EventDate, 'MM/dd/yyyy') as EventDate,"
				+ " formatdatetime(StartMoment, 'h:mm a', 'en') as StartTime, formatdatetime(EndMoment, 'h:mm a', 'en') as EndTime, Subject, Location,"
				+ " Description from personal_agenda where FKPersonId = ? and FKConferenceId = ? order by StartMoment, PKPersonalAgendaId",
				r.integer("personId"), r.integer("conferenceId")));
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
}
