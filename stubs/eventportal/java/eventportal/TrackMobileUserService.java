/* Part of the stand-in for the event portal's SOAP web services: TrackMobileUserService.asmx InsertTrackViewer
 * (records who viewed what). Data: track_viewer (services.sql). */
package eventportal;

import java.util.Map;

public class TrackMobileUserService {
	static void register(Map<String, Method> m) {
		m.put("InsertTrackViewer", TrackMobileUserService::insert);
	}

	/** "Stop" closes the viewer's open "Start" row on the entity; any other action adds a row. Answers the row id. */
	static String insert(Req r) throws Exception {
		Object conf = r.integer("conferenceId"), entity = r.str("entityId"), type = r.str("entityType"), viewer = r.integer("viewerId");
		if ("Stop".equalsIgnoreCase(r.str("actionType"))) {
			Object id = r.value("select max(PKTrackViewerId) from track_viewer where FKConferenceId = ? and EntityId = ? and EntityType = ?"
					+ " and ViewerId = ? and lower(ActionType) = 'start' and EndTime is null", conf, entity, type, viewer);
			if (id != null) {
				r.update("update track_viewer set EndTime = localtimestamp where PKTrackViewerId = ?", id);
				return Xml.result("InsertTrackViewer", id);
			}
		}
		return Xml.result("InsertTrackViewer", r.insert("insert into track_viewer (FKConferenceId, EntityId, EntityType, ViewerId, DeviceType, ActionType, Country)"
				+ " values (?, ?, ?, ?, ?, ?, ?)", conf, entity, type, viewer, r.str("deviceType"), r.str("actionType"), r.str("country")));
	}
}
