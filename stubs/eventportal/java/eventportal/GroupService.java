/* Part of the stand-in for the event portal's SOAP web services: GroupService.asmx UploadPhoto (a
 * photo posted to a group discussion). Data: discussion_group, group_post (services.sql); images stored with Files. */
package eventportal;

import java.util.Map;

public class GroupService {
	static void register(Map<String, Method> m) {
		m.put("UploadPhoto", GroupService::uploadPhoto);
	}

	/** Posts a photo (original and thumbnail) with its caption to the conference's group. */
	static String uploadPhoto(Req r) throws Exception {
		String m = "UploadPhoto";
		Integer conf = r.integer("ConferenceID"), group = r.integer("GroupId");
		byte[] image = r.bytes("originalImage"), thumb = r.bytes("thumbnailImage");
		if (r.one("select 1 from discussion_group where PKGroupId = ? and FKConferenceId = ?", group, conf) == null)
			return Xml.result(m, "Group not found.");
		if (image == null)
			return Xml.result(m, "No image received.");
		String ext = r.str("FileExtension");
		r.insert("insert into group_post (FKGroupId, FKPersonId, Caption, FileName, ImageUrl, ThumbnailUrl) values (?, ?, ?, ?, ?, ?)", group,
				r.integer("PersonID"), r.str("caption"), r.str("FileName"), Files.store(image, ext), thumb == null ? null : Files.store(thumb, ext));
		return Xml.result(m, "Photo uploaded successfully.");
	}
}
