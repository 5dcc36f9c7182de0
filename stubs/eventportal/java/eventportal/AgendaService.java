/* Part of the stand-in for the event portal's SOAP web services: AgendaService.asmx (GetAbstractDetailsById_V2,
   ManagePersonalAgenda, GetAllConferenceDates, GetCurrentSessions, InsertAgendaCheckInTime). */
package eventportal;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class AgendaService {
	static void register(Map<String, Method> m) {
		m.put("GetAbstractDetailsById_V2", AgendaService::getAbstractDetails);
		m.put("ManagePersonalAgenda", AgendaService::managePersonalAgenda);
		m.put("GetAllConferenceDates", AgendaService::getAllConferenceDates);
		m.put("GetCurrentSessions", AgendaService::getCurrentSessions);
		m.put("InsertAgendaCheckInTime", AgendaService::insertAgendaCheckInTime);
	}

	/** An abstract and the sessions it is presented at. Unknown id: an empty DataSet. */
	static String getAbstractDetails(Req r) throws Exception {
		Integer id = r.integer("id");
		return Xml.dataSetOf("GetAbstractDetailsById_V2",
				Xml.rows("AbstractDetails", r.query("select AbstractType, Title, Author, AbstractNumber, PresentationNumber, PosterBoardNumber, Keywords,"
						+ " Abstract, formatdatetime(CreatedDate, 'MM/dd/yyyy') as CreatedDate, formatdatetime(AbsStartTime, 'h:mm a', 'en') as AbsStartTime,"
						+ " formatdatetime(AbsEndTime, 'h:mm a', 'en') as AbsEndTime, Company from abstract where PKAbstractId = ?", id)),
				Xml.rows("Sessions", r.query("select s.Title as SessionDisplayTitle, s.PKNewsAndEventsId as Id, formatdatetime(s.StartMoment, 'MM/dd/yyyy') as SessionDate,"
						+ " formatdatetime(s.StartMoment, 'h:mm a', 'en') as StartTime, formatdatetime(s.EndMoment, 'h:mm a', 'en') as EndTime, s.Location"
						+ " from abstract_session a join session s on s.PKNewsAndEventsId = a.FKNewsAndEventsId where a.FKAbstractId = ? order by s.StartMoment", id)));
	}

	/** Adds ("insert") or changes ("update", by id) an item of the person's own agenda. */
	static String managePersonalAgenda(Req r) throws Exception {
		String m = "ManagePersonalAgenda";
		String action = r.text("actionType").toLowerCase();
		String subject = r.text("subject");
		LocalDate date;
		Timestamp start, end;
		try {
			date = LocalDate.parse(r.str("eventDate").trim(), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
			start = Timestamp.valueOf(r.str("startMoment").trim());
			end = Timestamp.valueOf(r.str("endMoment").trim());
		} catch (RuntimeException e) {
			return Xml.result(m, "Invalid date or time.");
		}
		if (subject.isEmpty())
			return Xml.result(m, "Please enter a subject.");
		if (!end.after(start))
			return Xml.result(m, "End time must be after start time.");
		if (action.equals("insert")) {
			r.insert("insert into personal_agenda (FKPersonId, FKConferenceId, EventDate, StartMoment, EndMoment, Subject, Location, Description)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)", r.integer("personId"), r.integer("conferenceId"), java.sql.Date.valueOf(date), start, end,
					subject, r.str("location"), r.str("description"));
			return Xml.result(m, "Agenda item added successfully.");
		}
		if (action.equals("update")) {
			int n = r.update("update personal_agenda set EventDate = ?, StartMoment = ?, EndMoment = ?, Subject = ?, Location = ?, Description = ?"
					+ " where PKPersonalAgendaId = ? and FKPersonId = ?", java.sql.Date.valueOf(date), start, end, subject, r.str("location"),
					r.str("description"), r.integer("id"), r.integer("personId"));
			return Xml.result(m, n == 0 ? "Agenda item not found." : "Agenda item updated successfully.");
		}
		return Xml.result(m, "Unknown action.");
	}

	/** Every day of the conference, MM/dd/yyyy. */
	static String getAllConferenceDates(Req r) throws Exception {
		return Xml.dataSet("GetAllConferenceDates", "Table", r.query("select formatdatetime(dateadd('DAY', x, c.StartDate), 'MM/dd/yyyy') as \"Date\""
				+ " from conference c, system_range(0, 366) where c.PKConferenceId = ? and dateadd('DAY', x, c.StartDate) <= c.EndDate order by x",
				r.integer("conferenceId")));
	}

	/** A session as GetCurrentSessions and GetSessionDetailsById (ScreenExtrasA) answer it: Date MM/dd/yyyy, times
	 *  "10:00 AM", speakers' and moderators' names, whether the person has it in their schedule. Parameters: the
	 *  pattern of AgendaDate (the date shown), then the person. */
	static final String SESSION = "select s.PKNewsAndEventsId, s.Title, formatdatetime(s.StartMoment, 'MM/dd/yyyy') as \"Date\","
			+ " formatdatetime(s.StartMoment, ?, 'en') as AgendaDate, formatdatetime(s.StartMoment, 'h:mm a', 'en') as StartTime,"
			+ " formatdatetime(s.EndMoment, 'h:mm a', 'en') as EndTime, s.Location, s.TrackName,"
			+ " (select listagg(p.FirstName || ' ' || p.LastName, ', ') within group (order by p.PKPersonId) from session_speaker k join person p"
			+ " on p.PKPersonId = k.FKPersonId where k.FKNewsAndEventsId = s.PKNewsAndEventsId and k.Role = 'Speaker') as Speakers,"
			+ " (select listagg(p.FirstName || ' ' || p.LastName, ', ') within group (order by p.PKPersonId) from session_speaker k join person p"
			+ " on p.PKPersonId = k.FKPersonId where k.FKNewsAndEventsId = s.PKNewsAndEventsId and k.Role = 'Moderator') as Moderators,"
			+ " s.Summary, case when exists (select 1 from personal_schedule x where x.FKPersonId = ? and x.FKNewsAndEventsId = s.PKNewsAndEventsId)"
			+ " then 'True' else 'False' end as CheckSchedule from session s";

	/** The conference's sessions going on at this moment. */
	static String getCurrentSessions(Req r) throws Exception {
		return Xml.dataSet("GetCurrentSessions", "Table", r.query(SESSION + " where s.FKConferenceId = ? and s.StartMoment <= localtimestamp"
				+ " and s.EndMoment > localtimestamp order by s.StartMoment, s.PKNewsAndEventsId", "MM/dd/yyyy", r.integer("personId"), r.integer("conferenceId")));
	}

	/** Records the person's check-in to the session (once). */
	static String insertAgendaCheckInTime(Req r) throws Exception {
		String m = "InsertAgendaCheckInTime";
		Integer event = r.integer("eventId"), person = r.integer("personId");
		if (r.one("select 1 from session where PKNewsAndEventsId = ?", event) == null || r.one("select 1 from person where PKPersonId = ?", person) == null)
			return Xml.result(m, "Session not found.");
		if (r.one("select 1 from session_checkin where FKNewsAndEventsId = ? and FKPersonId = ?", event, person) != null)
			return Xml.result(m, "You have already checked in to this session.");
		r.insert("insert into session_checkin (FKNewsAndEventsId, FKPersonId) values (?, ?)", event, person);
		return Xml.result(m, "Checked in successfully.");
	}
}
