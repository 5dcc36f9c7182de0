/* Part of the stand-in for the event portal's SOAP web services: MeetingService.asmx (a meeting and its invitations).
 * Data: meeting, meeting_invitation, meeting_comment (services.sql), person, company, note. */
package eventportal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps five meeting SOAP method names to handlers. The handlers that change invitations first
 * match the meeting to the given conferenceId. All of them except SendReminder also require the
 * caller to be the meeting's organizer or an invitee before they write to meeting_invitation.
 */
public class MeetingService {
	static void register(Map<String, Method> m) {
		m.put("Mobile_GetMeetingDetailsById_v2", MeetingService::details);
		m.put("InviteMorePeopleToMeeting", MeetingService::inviteMore);
		m.put("RemoveParticipantFromMeeting", MeetingService::removeParticipant);
		m.put("RespondToVirtualMeetingRequest", MeetingService::respond);
		m.put("SendReminder", MeetingService::sendReminder);
	}

	/** One meeting as the current user sees it ("Meeting" row: their invitation id and status) and its invitations
	 *  ("Invitations" rows). A type (meeting category) other than the meeting's gives an empty DataSet. */
	static String details(Req r) throws Exception {
		Integer meeting = r.integer("meetingId"), user = r.integer("currentUserId");
		String type = r.text("type");
		List<Map<String, Object>> rows = r.query("select m.BoothNumberId, c.CompanyName, m.Description,"
				+ " m.IsGroupMeeting, m.Location, m.MeetingCategory, m.StartMoment as MeetingDate, m.PKMeetingId as MeetingId,"
				+ " i.PKMeetingInvitationId as MeetingInvitationId, m.OrganizerId, o.FirstName || ' ' || o.LastName as OrganizerName,"
				+ " i.FKPersonId as ParticipantId,"
				+ " (select listagg(p.FirstName || ' ' || p.LastName, ', ') within group (order by a.PKMeetingInvitationId)"
				+ "   from meeting_invitation a join person p on p.PKPersonId = a.FKPersonId where a.FKMeetingId = m.PKMeetingId) as Participants,"
				+ " m.PreferredMeetingPoint,"
				+ " formatdatetime(m.StartMoment, 'h:mm a', 'en') || ' - ' || formatdatetime(m.EndMoment, 'h:mm a', 'en') as SlotTime,"
				+ " m.Subject, case when m.Status = 'Cancelled' or i.Status is null then m.Status else i.Status end as Status,"
				+ " (select min(n.PKNoteId) from note n where n.Type = 'MEETING' and n.TargetId = m.PKMeetingId and n.FKPersonId = ?) as MeetingNoteId,"
				+ " (select count(*) from meeting_invitation a where a.FKMeetingId = m.PKMeetingId) as ParticipantsCount,"
				+ " (select count(*) from meeting_comment k where k.FKMeetingId = m.PKMeetingId) as CommentsCount"
				+ " from meeting m join person o on o.PKPersonId = m.OrganizerId left join company c on c.PKCompanyId = o.FKCompanyId"
				+ " left join meeting_invitation i on i.FKMeetingId = m.PKMeetingId and i.FKPersonId = ?"
				+ " where m.PKMeetingId = ? and (? = '' or lower(m.MeetingCategory) = lower(?))", user, user, meeting, type, type);
		if (rows.isEmpty())
			return Xml.dataSetOf("Mobile_GetMeetingDetailsById_v2");
		List<Map<String, Object>> invitations = r.query("select i.PKMeetingInvitationId as InvitationId, i.FKPersonId as ParticipantId,"
				+ " p.PhotoGuid, i.Status as ParticipantStatus, p.FirstName || ' ' || p.LastName as ParticipantName, c.CompanyName, p.Email"
				+ " from meeting_invitation i join person p on p.PKPersonId = i.FKPersonId left join company c on c.PKCompanyId = p.FKCompanyId"
				+ " where i.FKMeetingId = ? order by i.PKMeetingInvitationId", meeting);
		return Xml.dataSetOf("Mobile_GetMeetingDetailsById_v2", Xml.rows("Meeting", rows), Xml.rows("Invitations", invitations));
	}

	/** Invites the listed people (ids separated by commas or the like) who are not invited yet; the inviter must be
	 *  the organizer or a participant. */
	static String inviteMore(Req r) throws Exception {
		String m = "InviteMorePeopleToMeeting";
		Integer meeting = r.integer("meetingId"), inviter = r.integer("inviterId"), conf = r.integer("conferenceId");
		Map<String, Object> mt = r.one("select OrganizerId from meeting where PKMeetingId = ? and FKConferenceId = ?", meeting, conf);
		if (mt == null)
			return Xml.result(m, "Meeting not found.");
		if (!java.util.Objects.equals(inviter, mt.get("OrganizerId")) && r.one("select 1 from meeting_invitation where FKMeetingId = ? and FKPersonId = ?", meeting, inviter) == null)
			return Xml.result(m, "You cannot invite people to this meeting.");
		int n = 0;
		for (Integer p : ids(r.str("participantIds")))
			if (r.one("select 1 from person where PKPersonId = ? and FKConferenceId = ?", p, conf) != null && !p.equals(mt.get("OrganizerId"))
					&& r.one("select 1 from meeting_invitation where FKMeetingId = ? and FKPersonId = ?", meeting, p) == null) {
				r.insert("insert into meeting_invitation (FKMeetingId, FKPersonId, InviterId) values (?, ?, ?)", meeting, p, inviter);
				n++;
			}
		return Xml.result(m, n == 0 ? "The selected people are already invited." : "Invitation sent to " + n + (n == 1 ? " person." : " people."));
	}

	/** Removes an invitation; the organizer may remove anyone, a participant only themselves. */
	static String removeParticipant(Req r) throws Exception {
		String m = "RemoveParticipantFromMeeting";
		Integer inv = r.integer("meetingInvitationId"), user = r.integer("CurrentUserId");
		Map<String, Object> i = r.one("select i.FKPersonId, m.OrganizerId from meeting_invitation i join meeting m on m.PKMeetingId = i.FKMeetingId"
				+ " where i.PKMeetingInvitationId = ? and m.FKConferenceId = ?", inv, r.integer("conferenceId"));
		if (i == null)
			return Xml.result(m, "Participant not found in this meeting.");
		if (!java.util.Objects.equals(user, i.get("OrganizerId")) && !java.util.Objects.equals(user, i.get("FKPersonId")))
			return Xml.result(m, "Only the organizer can remove participants.");
		r.update("delete from meeting_invitation where PKMeetingInvitationId = ?", inv);
		return Xml.result(m, "Participant removed from the meeting successfully.");
	}

	/** Sets an invitation's status (e.g. Cancelled) and reason, for its participant or the meeting's organizer. */
	static String respond(Req r) throws Exception {
		String m = "RespondToVirtualMeetingRequest", status = r.text("status");
		Integer user = r.integer("currentUserId");
		int n = r.update("update meeting_invitation i set Status = ?, Reason = ? where PKMeetingInvitationId = ? and exists (select 1 from meeting m"
				+ " where m.PKMeetingId = i.FKMeetingId and m.FKConferenceId = ? and (i.FKPersonId = ? or m.OrganizerId = ?))",
				status, r.str("reason"), r.integer("virtualMeetingInvitationId"), r.integer("conferenceId"), user, user);
		return Xml.result(m, n == 0 ? "Meeting request not found." : "Meeting request " + status.toLowerCase() + " successfully.");
	}

	/** Counts a reminder on the participant's invitation and mails it (sent_email). */
	static String sendReminder(Req r) throws Exception {
		String m = "SendReminder";
		Map<String, Object> i = r.one("select i.PKMeetingInvitationId, p.Email, mt.Subject, mt.StartMoment from meeting_invitation i"
				+ " join meeting mt on mt.PKMeetingId = i.FKMeetingId join person p on p.PKPersonId = i.FKPersonId"
				+ " where i.FKMeetingId = ? and i.FKPersonId = ? and mt.FKConferenceId = ?",
				r.integer("meetingId"), r.integer("participantId"), r.integer("conferenceId"));
		if (i == null)
			return Xml.result(m, "No invitation found for this participant.");
		r.update("update meeting_invitation set ReminderCount = ReminderCount + 1, LastReminderDate = localtimestamp where PKMeetingInvitationId = ?",
				i.get("PKMeetingInvitationId"));
		r.insert("insert into sent_email (FKPersonId, ToAddress, Subject, Body) values (?, ?, ?, ?)", r.integer("participantId"), i.get("Email"),
				"Reminder: " + i.get("Subject"), "Please respond to the meeting \"" + i.get("Subject") + "\" at " + Xml.text(i.get("StartMoment")) + ".");
		return Xml.result(m, "Reminder sent successfully.");
	}

	/** The numbers in an id list ("102,105" or similar). */
	static List<Integer> ids(String list) {
		List<Integer> ids = new ArrayList<>();
		if (list != null)
			for (String s : list.split("[^0-9]+"))
				if (!s.isEmpty())
					ids.add(Integer.valueOf(s));
		return ids;
	}
}
