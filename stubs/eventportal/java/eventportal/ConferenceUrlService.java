/* Part of the stand-in for the event portal's SOAP web services: MobileConferenceUrlService.asmx (GetConferenceUrls). */
package eventportal;

import java.util.Map;

public class ConferenceUrlService {
	static void register(Map<String, Method> m) {
		m.put("GetConferenceUrls", ConferenceUrlService::getConferenceUrls);
	}

	/** The conference's URLs of that key name (any case) for the device type ('all' rows suit every device, and
	 *  asking for 'all' gives every device's). */
	static String getConferenceUrls(Req r) throws Exception {
		String device = r.str("deviceType") == null ? "all" : r.str("deviceType").trim();
		return Xml.dataSet("GetConferenceUrls", "Table", r.query("select KeyName, Orientation, \"Value\", DisplayTitle from conference_url"
				+ " where FKConferenceId = ? and lower(KeyName) = lower(?) and (lower(DeviceType) = 'all' or lower(?) = 'all'"
				+ " or lower(DeviceType) = lower(?)) order by PKConferenceUrlId", r.integer("conferenceId"), r.text("KeyName"), device, device));
	}
}
