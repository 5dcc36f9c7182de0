/* Part of the stand-in for the event portal's SOAP web services: photoservice.asmx (logo, jam and profile photo uploads).
 * Uploaded images are stored with Files and their URLs (served by the server) kept in company.LogoGuid,
 * jam_photo and person.PhotoGuid. */
package eventportal;

import java.util.Map;

public class PhotoService {
	static void register(Map<String, Method> m) {
		m.put("ManageCompanyLogo", PhotoService::companyLogo);
		m.put("UploadJamPhoto_V2", PhotoService::jamPhoto);
		m.put("UploadProfilePicture", PhotoService::profilePicture);
	}

	/** "Add": stores the logo and answers its URL; "delete": clears the company's logo and says so. */
	static String companyLogo(Req r) throws Exception {
		String m = "ManageCompanyLogo";
		Integer company = r.integer("companyId"), conf = r.integer("conferenceId");
		if (r.one("select 1 from company where PKCompanyId = ? and FKConferenceId = ?", company, conf) == null)
			return Xml.result(m, "Company not found.");
		if ("delete".equalsIgnoreCase(r.str("actionType"))) {
			r.update("update company set LogoGuid = null where PKCompanyId = ?", company);
			return Xml.result(m, "Logo deleted successfully.");
		}
		byte[] data = r.bytes("data");
		if (data == null)
			return Xml.result(m, "No image received.");
		String url = Files.store(data, r.str("fileExtension"));
		r.update("update company set LogoGuid = ? where PKCompanyId = ?", url, company);
		return Xml.result(m, url);
	}

	/** Adds a social feed / gallery photo (original and thumbnail) with its caption; awards "uploadjamphoto" points.
	 *  Without an image the result is empty. */
	static String jamPhoto(Req r) throws Exception {
		String m = "UploadJamPhoto_V2";
		byte[] image = r.bytes("originalImage"), thumb = r.bytes("thumbnailImage");
		Integer conf = r.integer("conferenceId"), person = r.integer("personId");
		if (image == null || r.one("select 1 from person where PKPersonId = ? and FKConferenceId = ?", person, conf) == null)
			return Xml.result(m, "") + Xml.el("GamificationMessage", "");
		String ext = r.str("FileExtension");
		long id = r.insert("insert into jam_photo (FKConferenceId, FKPersonId, Caption, ImageUrl, ThumbnailUrl) values (?, ?, ?, ?, ?)", conf, person,
				r.str("caption"), Files.store(image, ext), thumb == null ? null : Files.store(thumb, ext));
		String game = GamificationService.award(r, conf, person, "uploadjamphoto", String.valueOf(id), null, "android", null);
		return Xml.result(m, "Photo uploaded successfully.") + Xml.el("GamificationMessage", game);
	}

	/** Stores the person's new photo and answers its URL. */
	static String profilePicture(Req r) throws Exception {
		String m = "UploadProfilePicture";
		byte[] data = r.bytes("data");
		if (data == null)
			return Xml.result(m, "No image received.");
		Integer person = r.integer("personId"), conf = r.integer("conferenceId");
		if (r.one("select 1 from person where PKPersonId = ? and FKConferenceId = ?", person, conf) == null)
			return Xml.result(m, "User not found.");
		String url = Files.store(data, r.str("fileExtension"));
		r.update("update person set PhotoGuid = ? where PKPersonId = ?", url, person);
		return Xml.result(m, url);
	}
}
