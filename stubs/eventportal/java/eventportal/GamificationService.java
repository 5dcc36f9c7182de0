/* Part of the stand-in for the event portal's SOAP web services: GamificationService.asmx (a person's points report),
 * and the points other methods award. Data: game, gamification_track (services.sql). */
package eventportal;

import java.util.List;
import java.util.Map;

public class GamificationService {
	static void register(Map<String, Method> m) {
		m.put("GetGamificationReportByPerson", GamificationService::report);
		m.put("ManageGamificationTrack_V2", GamificationService::track);
	}

	/** Every game of the conference with the person's points in it and the running total (CumulativeTotal). */
	static String report(Req r) throws Exception {
		List<Map<String, Object>> rows = r.query("select g.Gameid, g.GameName, coalesce(sum(t.Points), 0) as \"points\", g.GameDescription,"
				+ " g.DefaultPoints, g.Tag from game g left join gamification_track t on t.Gameid = g.Gameid and t.FKPersonId = ?"
				+ " where g.FKConferenceId = ? group by g.Gameid, g.GameName, g.GameDescription, g.DefaultPoints, g.Tag order by g.Gameid",
				r.integer("personid"), r.integer("conferenceId"));
		long total = 0;
		for (Map<String, Object> row : rows)
			row.put("CumulativeTotal", total += ((Number) row.get("points")).longValue());
		return Xml.dataSet("GetGamificationReportByPerson", "Table", rows);
	}

	static String track(Req r) throws Exception {
		String message = award(r, r.integer("ConferenceId"), r.integer("PersonId"), r.str("ActionName"), r.str("EntityId"),
				r.str("DeviceId"), r.str("DeviceType"), r.integer("SessionId"));
		return Xml.result("ManageGamificationTrack_V2", message.isEmpty() ? "0" : "1") + Xml.el("GamificationMessage", message);
	}

	/** Awards the points of the conference's game for the action, once per person and entity; returns the message
	 *  to show ("" when there is no such game or the points were already earned). */
	static String award(Req r, Integer conf, Integer person, String action, String entity, String deviceId, String deviceType,
			Integer session) throws Exception {
		Map<String, Object> g = r.one("select Gameid, GameName, DefaultPoints from game where FKConferenceId = ? and lower(ActionName) = lower(?)", conf, action);
		if (g == null || person == null || r.one("select 1 from gamification_track where Gameid = ? and FKPersonId = ? and coalesce(EntityId, '') = coalesce(?, '')",
				g.get("Gameid"), person, entity) != null)
			return "";
		r.insert("insert into gamification_track (FKConferenceId, FKPersonId, Gameid, EntityId, DeviceId, DeviceType, SessionId, Points)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?)", conf, person, g.get("Gameid"), entity, deviceId, deviceType, session, g.get("DefaultPoints"));
		return "Congratulations! You have earned " + g.get("DefaultPoints") + " points for \"" + g.get("GameName") + "\".";
	}
}
