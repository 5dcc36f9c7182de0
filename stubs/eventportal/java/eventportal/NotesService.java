/* Part of the stand-in for the event portal's SOAP web services: NotesService.asmx (a person's notes).
 * Data: note (schema.sql; Type upper case, TargetId = what the note is about), person, sent_email. */
package eventportal;

import java.util.List;
import java.util.Map;

public class NotesService {
	static void register(Map<String, Method> m) {
		m.put("DeleteNotes", NotesService::delete);
		m.put("ManageNotes", NotesService::manage);
		m.put("SendMyNotesAsEmail", NotesService::sendAsEmail);
	}

	static String delete(Req r) throws Exception {
		int n = r.update("delete from note where PKNoteId = ? and upper(Type) = upper(?) and FKConferenceId = ?",
				r.integer("noteId"), r.str("type"), r.integer("conferenceId"));
		return Xml.result("DeleteNotes", n == 0 ? "Note not found." : "Note deleted successfully.");
	}

	/** noteID "0": a new note of the person on targetID; otherwise the person's note is updated. */
	static String manage(Req r) throws Exception {
		String m = "ManageNotes", note = r.str("note") == null ? "" : r.str("note");
		Integer id = r.integer("noteID"), person = r.integer("personId"), conf = r.integer("conferenceId");
		if (id == null || id == 0) {
			r.insert("insert into note (FKPersonId, FKConferenceId, TargetId, Type, MeetingType, Message) values (?, ?, ?, ?, ?, ?)",
					person, conf, r.integer("targetID"), String.valueOf(r.str("type")).toUpperCase(), r.str("meetingType"), note);
			return Xml.result(m, "Note saved successfully.");
		}
		int n = r.update("update note set Message = ?, CreationMoment = localtimestamp where PKNoteId = ? and FKPersonId = ? and FKConferenceId = ?",
				note, id, person, conf);
		return Xml.result(m, n == 0 ? "Note not found." : "Note updated successfully.");
	}

	/** Mails the person's notes of the type (all types for "", "ALL") to their address (sent_email). */
	static String sendAsEmail(Req r) throws Exception {
		String m = "SendMyNotesAsEmail", type = r.text("type").toUpperCase();
		Integer person = r.integer("personId");
		Map<String, Object> p = r.one("select Email from person where PKPersonId = ? and FKConferenceId = ?", person, r.integer("conferenceId"));
		if (p == null)
			return Xml.result(m, "User not found.");
		List<Map<String, Object>> notes = r.query("select Type, Message, CreationMoment from note where FKPersonId = ? and FKConferenceId = ?"
				+ " and (? in ('', 'ALL') or upper(Type) = ?) order by CreationMoment desc", person, r.integer("conferenceId"), type, type);
		if (notes.isEmpty())
			return Xml.result(m, "You have no notes to send.");
		StringBuilder body = new StringBuilder();
		for (Map<String, Object> n : notes)
			body.append(Xml.text(n.get("CreationMoment"))).append(" [").append(n.get("Type")).append("] ").append(n.get("Message")).append('\n');
		r.insert("insert into sent_email (FKPersonId, ToAddress, Subject, Body) values (?, ?, ?, ?)", person, p.get("Email"), "My notes", body.toString());
		return Xml.result(m, notes.size() + (notes.size() == 1 ? " note has" : " notes have") + " been sent to " + p.get("Email") + ".");
	}
}
