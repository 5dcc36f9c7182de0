/* Part of the stand-in for the event portal's SOAP web services: the methods the scan history, photo and
 * group discussion screens call: PeopleService GetPersonQRCodes (QRCodeHistoryActivity), photoservice GetJamPhotos (Jams and
 * gallery.ImageGridActivity) and GroupService GetGroupPosts (GroupDiscussions). Data: person_qrcode (schema.sql),
 * jam_photo, discussion_group and group_post (services.sql). */
package eventportal;

import java.util.List;
import java.util.Map;

public class ScreenExtrasB {
	static void register(Map<String, Method> m) {
		m.put("GetPersonQRCodes", ScreenExtrasB::personQRCodes);
		m.put("GetJamPhotos", ScreenExtrasB::jamPhotos);
		m.put("GetGroupPosts", ScreenExtrasB::groupPosts);
	}

	/** The person's saved scans in the conference, newest first: "QRCodes" rows with Title, QRCodeValue (the JSON
	 *  BarCodeScanner saved) and CreatedDate ("05/14/2025 9:30 AM"). */
	static String personQRCodes(Req r) throws Exception {
		return Xml.dataSet("GetPersonQRCodes", "QRCodes", r.query("select q.Title, q.QRCodeValue,"
				+ " formatdatetime(q.CreatedDate, 'MM/dd/yyyy h:mm a', 'en') as CreatedDate from person_qrcode q where q.FKPersonId = ? and q.FKConferenceId = ?"
				+ " order by q.CreatedDate desc, q.PKPersonQRCodeId desc", r.integer("personId"), r.integer("conferenceId")));
	}

	/** The conference's social feed photos, newest first, from position firstIndex (inclusive) to lastIndex
	 *  (exclusive): "JamPhotos" rows with PKJamPhotoId, Caption, PhotoUrl, ThumbnailUrl (the photo when it has no
	 *  thumbnail), PersonName (who posted it) and PostedDate ("05/14/2025 9:30 AM"). */
	static String jamPhotos(Req r) throws Exception {
		int first = r.integer("firstIndex") == null ? 0 : Math.max(0, r.integer("firstIndex"));
		int last = r.integer("lastIndex") == null ? first : r.integer("lastIndex");
		return Xml.dataSet("GetJamPhotos", "JamPhotos", r.query("select j.PKJamPhotoId, j.Caption, j.ImageUrl as PhotoUrl,"
				+ " coalesce(j.ThumbnailUrl, j.ImageUrl) as ThumbnailUrl, p.FirstName || ' ' || p.LastName as PersonName,"
				+ " formatdatetime(j.CreatedDate, 'MM/dd/yyyy h:mm a', 'en') as PostedDate"
				+ " from jam_photo j left join person p on p.PKPersonId = j.FKPersonId where j.FKConferenceId = ?"
				+ " order by j.CreatedDate desc, j.PKJamPhotoId desc offset ? rows fetch next ? rows only",
				r.integer("conferenceId"), first, Math.max(0, last - first)));
	}

	/** The conference's discussion groups ("Groups" rows: GroupId, GroupName, by name) and the posts of the group
	 *  asked for, or of the first group when groupId is blank or not one of them ("Posts" rows, newest first:
	 *  PersonName, Message (the caption), PhotoUrl, PostedDate ("05/14/2025 9:30 AM")). */
	static String groupPosts(Req r) throws Exception {
		List<Map<String, Object>> groups = r.query("select PKGroupId as GroupId, GroupName from discussion_group"
				+ " where FKConferenceId = ? order by GroupName, PKGroupId", r.integer("conferenceId"));
		Object group = groups.isEmpty() ? null : groups.get(0).get("GroupId");
		for (Map<String, Object> g : groups)
			if (String.valueOf(g.get("GroupId")).equals(r.str("groupId")))
				group = g.get("GroupId");
		List<Map<String, Object>> posts = r.query("select p.FirstName || ' ' || p.LastName as PersonName, g.Caption as Message,"
				+ " g.ImageUrl as PhotoUrl, formatdatetime(g.CreatedDate, 'MM/dd/yyyy h:mm a', 'en') as PostedDate"
				+ " from group_post g left join person p on p.PKPersonId = g.FKPersonId where g.FKGroupId = ?"
				+ " order by g.CreatedDate desc, g.PKGroupPostId desc", group);
		return Xml.dataSetOf("GetGroupPosts", Xml.rows("Groups", groups), Xml.rows("Posts", posts));
	}
}
