/* Part of the stand-in for the event portal's SOAP web services: the methods the login-flow screens call:
 * LoginService UpdatePassword (OneTimePWD) and RetrieveLoginCredentials
 * (RetrieveLoginCredentials), PeopleService GetConferenceInterests and UpdatePersonInterests (ManageInterests)
 * and GetRegisteredPersons (GetRegPersonsTask), VideoService GetVideoDetailsById (GetVideoDetailsByIdTask).
 * Data: person, sent_email, video (schema.sql), interest and person_interest (extras-login.sql). */
package eventportal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginFlowExtras {
	static void register(Map<String, Method> m) {
		m.put("UpdatePassword", LoginFlowExtras::updatePassword);
		m.put("RetrieveLoginCredentials", LoginFlowExtras::retrieveLoginCredentials);
		m.put("GetConferenceInterests", LoginFlowExtras::conferenceInterests);
		m.put("UpdatePersonInterests", LoginFlowExtras::updatePersonInterests);
		m.put("GetRegisteredPersons", LoginFlowExtras::registeredPersons);
		m.put("GetVideoDetailsById", LoginFlowExtras::videoDetails);
	}

	/** Sets the person's new password and clears the one-time/temporary flags: "true", or "false" when the
	 *  password is blank or the person is not in the conference. */
	static String updatePassword(Req r) throws Exception {
		String password = r.str("newPassword");
		int count = 0;
		if (password != null && password.trim().length() > 0)
			count = r.update("update person set Password = ?, IsOneTimePassword = false, IsTemporaryPassword = false"
					+ " where PKPersonId = ? and FKConferenceId = ?",
					password.trim(), r.integer("personId"), r.integer("conferenceId"));
		return Xml.result("UpdatePassword", count > 0 ? "true" : "false");
	}

	/** Mails (into sent_email) the user name and password of each person of the conference with this e-mail
	 *  address; the answer is the message the screen shows. */
	static String retrieveLoginCredentials(Req r) throws Exception {
		String email = r.text("email");
		List<Map<String, Object>> persons = r.query("select PKPersonId, UserName, Password, Email from person"
				+ " where lower(Email) = lower(?) and FKConferenceId = ? order by PKPersonId", email, r.integer("conferenceId"));
		if (persons.isEmpty())
			return Xml.result("RetrieveLoginCredentials", "No user was found with this email address.");
		for (Map<String, Object> p : persons)
			r.insert("insert into sent_email (FKPersonId, ToAddress, Subject, Body) values (?, ?, ?, ?)",
					p.get("PKPersonId"), p.get("Email"), "Your login credentials",
					"User name: " + p.get("UserName") + "\nPassword: " + p.get("Password"));
		return Xml.result("RetrieveLoginCredentials", "Your login credentials have been sent to " + email + ".");
	}

	/** The conference's interests by name: "Interests" rows (InterestId, InterestName, IsSelected for the person). */
	static String conferenceInterests(Req r) throws Exception {
		return Xml.dataSet("GetConferenceInterests", "Interests",
				r.query("select i.PKInterestId as InterestId, i.InterestName,"
						+ " exists (select 1 from person_interest pi where pi.FKInterestId = i.PKInterestId and pi.FKPersonId = ?) as IsSelected"
						+ " from interest i where i.FKConferenceId = ? order by i.InterestName, i.PKInterestId",
						r.integer("personId"), r.integer("conferenceId")),
				"InterestId", "InterestName", "IsSelected");
	}

	/** Replaces the person's interests with interestIds (comma separated ids of the conference's interests), keeps
	 *  their names in the profile (ProfileInterests) and marks the interests updated: "true", or "false" when the
	 *  person is not in the conference. */
	static String updatePersonInterests(Req r) throws Exception {
		Integer personId = r.integer("personId");
		Integer conferenceId = r.integer("conferenceId");
		if (r.value("select PKPersonId from person where PKPersonId = ? and FKConferenceId = ?", personId, conferenceId) == null)
			return Xml.result("UpdatePersonInterests", "false");

		r.update("delete from person_interest where FKPersonId = ?", personId);
		List<String> names = new ArrayList<>();
		String ids = r.str("interestIds") == null ? "" : r.str("interestIds");
		for (String id : ids.split(",")) {
			if (!id.trim().matches("\\d+"))
				continue;
			Object name = r.value("select InterestName from interest where PKInterestId = ? and FKConferenceId = ?",
					Integer.valueOf(id.trim()), conferenceId);
			if (name != null && !names.contains(name.toString())) {
				r.update("insert into person_interest (FKPersonId, FKInterestId) values (?, ?)", personId, Integer.valueOf(id.trim()));
				names.add(name.toString());
			}
		}
		r.update("update person set ProfileInterests = ?, IsUserInterestsUpdated = true where PKPersonId = ?",
				String.join(", ", names), personId);
		return Xml.result("UpdatePersonInterests", "true");
	}

	/** The people registered for the conference other than the asking person, by name: "Persons" rows
	 *  (PersonId, PersonName). */
	static String registeredPersons(Req r) throws Exception {
		Integer personId = r.integer("personId");
		return Xml.dataSet("GetRegisteredPersons", "Persons",
				r.query("select PKPersonId as PersonId, FirstName || ' ' || LastName as PersonName"
						+ " from person where FKConferenceId = ? and PKPersonId <> ? order by PersonName, PKPersonId",
						r.integer("conferenceId"), personId == null ? -1 : personId),
				"PersonId", "PersonName");
	}

	/** One video by id: a "Videos" row with GetPersonById's video columns; an unknown id gives an empty DataSet.
	 *  contentType (the deep link's type) does not narrow the look-up. */
	static String videoDetails(Req r) throws Exception {
		String id = r.text("videoId");
		List<Map<String, Object>> rows = new ArrayList<>();
		if (id.matches("\\d+"))
			rows = r.query("select PKVideoId, Title, Description, VideoPath, ThumbnailImage, Duration, VideoDate,"
					+ " IsYouTubeVideo, YouVideoId, ViewsCount, FKPersonId from video where PKVideoId = ?", Integer.valueOf(id));
		return Xml.dataSet("GetVideoDetailsById", "Videos", rows, "PKVideoId", "Title", "Description", "VideoPath",
				"ThumbnailImage", "Duration", "VideoDate", "IsYouTubeVideo", "YouVideoId", "ViewsCount", "FKPersonId");
	}
}
