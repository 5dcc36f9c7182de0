/* Part of the stand-in for the event portal's SOAP web services: PushAlertService.asmx (push tokens).
 * Data: push_token (services.sql): a person's push registration tokens and their online/offline status. */
package eventportal;

import java.util.Map;

public class PushAlertService {
	static void register(Map<String, Method> m) {
		m.put("InsertTokens", PushAlertService::insert);
		m.put("DeleteToken", PushAlertService::delete);
		m.put("UpdateTokenStatus", PushAlertService::status);
	}

	/** Stores the person's token (once per token, device type and person), online. */
	static String insert(Req r) throws Exception {
		int n = r.update("update push_token set FKConferenceId = ?, Status = 'online', UpdatedDate = localtimestamp"
				+ " where TokenId = ? and DeviceType = ? and FKPersonId = ?", r.integer("conferenceId"), r.str("tokenId"), r.str("deviceType"), r.integer("personId"));
		if (n == 0)
			r.insert("insert into push_token (TokenId, DeviceType, FKPersonId, FKConferenceId) values (?, ?, ?, ?)",
					r.str("tokenId"), r.str("deviceType"), r.integer("personId"), r.integer("conferenceId"));
		return Xml.result("InsertTokens", "Token saved successfully.");
	}

	/** The device is now the person's: its token goes from other people's registrations. */
	static String delete(Req r) throws Exception {
		int n = r.update("delete from push_token where TokenId = ? and DeviceType = ? and FKPersonId <> ?",
				r.str("tokenId"), r.str("deviceType"), r.integer("personId"));
		return Xml.result("DeleteToken", n == 0 ? "Token not found." : "Token deleted successfully.");
	}

	static String status(Req r) throws Exception {
		int n = r.update("update push_token set Status = ?, FKConferenceId = ?, UpdatedDate = localtimestamp where TokenId = ? and DeviceType = ? and FKPersonId = ?",
				r.str("status"), r.integer("conferenceId"), r.str("tokenId"), r.str("deviceType"), r.integer("personId"));
		return Xml.result("UpdateTokenStatus", n == 0 ? "Token not found." : "Token status updated successfully.");
	}
}
