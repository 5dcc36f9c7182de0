/* Part of the stand-in for the event portal's SOAP web services: BusinessCardService.asmx ManagePersonBusinessCard_V2
 * (shares a person's business card). Data: business_card, business_card_share, business_card_request (services.sql). */
package eventportal;

import java.util.Map;

public class BusinessCardService {
	static void register(Map<String, Method> m) {
		m.put("ManagePersonBusinessCard_V2", BusinessCardService::share);
	}

	/** Hands the sender's card (BusinessCardId; blank or 0 = the sender's first card) to each receiver, fulfils the
	 *  receivers' pending requests for it and awards the "businesscardexchange" points. */
	static String share(Req r) throws Exception {
		String m = "ManagePersonBusinessCard_V2";
		Integer card = r.integer("BusinessCardId"), conf = r.integer("conferenceId"), sender = r.integer("senderId");
		Object id = r.value("select min(PKBusinessCardId) from business_card where FKPersonId = ? and FKConferenceId = ?"
				+ " and (? is null or ? = 0 or PKBusinessCardId = ?)", sender, conf, card, card, card);
		if (id == null)
			return Xml.result(m, "Business card not found.") + Xml.el("GamificationMessage", "");
		int n = 0;
		for (Integer receiver : MeetingService.ids(r.str("receiverIds")))
			if (!receiver.equals(sender) && r.one("select 1 from person where PKPersonId = ? and FKConferenceId = ?", receiver, conf) != null) {
				if (r.one("select 1 from business_card_share where FKBusinessCardId = ? and ReceiverId = ?", id, receiver) == null)
					r.insert("insert into business_card_share (FKBusinessCardId, SenderId, ReceiverId, FKConferenceId) values (?, ?, ?, ?)",
							id, sender, receiver, conf);
				r.update("update business_card_request set Status = 'Accepted' where RequesterId = ? and RequestedId = ? and Status = 'Pending'",
						receiver, sender);
				n++;
			}
		if (n == 0)
			return Xml.result(m, "Please select a person to share your business card with.") + Xml.el("GamificationMessage", "");
		String game = GamificationService.award(r, conf, sender, "businesscardexchange", r.str("receiverIds"), null, "android", null);
		return Xml.result(m, "Business card shared successfully.") + Xml.el("GamificationMessage", game);
	}
}
