/*
 * Describes one invitee of a meeting: the invitation id, the participant's id, name, company and
 * email, a photo reference and the invitation status, all as strings. MeetingBO collects these in
 * its invitationsList, and nothing here reads the values back.
 */
package com.alrira.bo;

public class MeetingInvitationBO {

	private String companyName;
	private String email;
	private String mInvitationId;
	private String participantId;
	private String participantName;
	private String photoGuid;
	private String status;

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setmInvitationId(String mInvitationId) {
		this.mInvitationId = mInvitationId;
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public void setPhotoGuid(String photoGuid) {
		this.photoGuid = photoGuid;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
