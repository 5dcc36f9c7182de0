/* Part of the stand-in for the event portal's SOAP web services: the sponsor service's GetFooterSponsorImages,
 * which the app calls when the footer sponsor setting (11) is on (GetSponsorImagesTask). Data: table
 * footer_sponsor (extras-support.sql). */
package eventportal;

import java.util.Map;

public class SupportExtras {
	static void register(Map<String, Method> m) {
		m.put("GetFooterSponsorImages", SupportExtras::footerSponsorImages);
	}

	/** The conference's footer sponsor banners: DataSet of "Sponsors" rows (ImageURL, WebsiteURL). */
	static String footerSponsorImages(Req r) throws Exception {
		return Xml.dataSet("GetFooterSponsorImages", "Sponsors",
				r.query("select ImageURL, WebsiteURL from footer_sponsor where FKConferenceId = ? order by DisplayOrder, PKFooterSponsorId",
						r.integer("conferenceId")),
				"ImageURL", "WebsiteURL");
	}
}
