/* Part of the stand-in for the event portal's SOAP web services: DocumentService.asmx SendEmailPresentation
 * (e-mails a session's presentation). Data: session_document (a session's presentation), session, person, sent_email. */
package eventportal;

import java.util.Map;

public class DocumentService {
	static void register(Map<String, Method> m) {
		m.put("SendEmailPresentation", DocumentService::sendPresentation);
	}

	/** Mails the presentation's link to the person (sent_email). */
	static String sendPresentation(Req r) throws Exception {
		String m = "SendEmailPresentation";
		Integer person = r.integer("personId"), conf = r.integer("conferenceId");
		Map<String, Object> p = r.one("select Email from person where PKPersonId = ? and FKConferenceId = ?", person, conf);
		String id = r.text("PresentationId");
		Map<String, Object> d = !id.matches("\\d+") ? null : r.one("select d.Title, d.FilePath from session_document d join session s"
				+ " on s.PKNewsAndEventsId = d.FKNewsAndEventsId where d.Id = ? and s.FKConferenceId = ?", Integer.valueOf(id), conf);
		if (p == null || d == null)
			return Xml.result(m, "Presentation not found.");
		r.insert("insert into sent_email (FKPersonId, ToAddress, Subject, Body) values (?, ?, ?, ?)", person, p.get("Email"),
				"Presentation: " + d.get("Title"), d.get("Title") + "\n" + d.get("FilePath"));
		return Xml.result(m, "The presentation has been sent to " + p.get("Email") + ".");
	}
}
