/* Part of the stand-in for the event portal's SOAP web services: BeaconsService.asmx UpdateBeaconsLeftLog_V2
 * (logs leaving a beacon's area). Data: beacon_log (services.sql). */
package eventportal;

import java.util.Map;

public class BeaconsService {
	static void register(Map<String, Method> m) {
		m.put("UpdateBeaconsLeftLog_V2", BeaconsService::left);
	}

	/** Records leaving the beacon: the visit's LeftDate and its duration (as sent). */
	static String left(Req r) throws Exception {
		String track = r.text("trackId");
		int n = !track.matches("\\d+") ? 0 : r.update("update beacon_log set LeftDate = localtimestamp, Duration = ? where TrackId = ? and BeaconId = ?",
				r.str("duration"), Integer.valueOf(track), r.str("beconId"));
		return Xml.result("UpdateBeaconsLeftLog_V2", n == 0 ? "Beacon log not found." : "Beacon log updated successfully.");
	}
}
