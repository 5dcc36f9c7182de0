/* Part of the stand-in for the event portal's SOAP web services: CompanyService.asmx (company profiles).
 * Data: company (schema.sql, profile columns added in services.sql), company_favorite, company_data_point,
 * company_data_point_value, company_classification (services.sql). */
package eventportal;

import java.util.Map;

public class CompanyService {
	static void register(Map<String, Method> m) {
		m.put("ManageCompanyFavorite", CompanyService::favorite);
		m.put("GetCompanyDataPoints", CompanyService::dataPoints);
		m.put("UpdateCompanyProfile_V2", CompanyService::update);
		m.put("GetCompanyClassifications", CompanyService::classifications);
	}

	/** action 2 (the only action the app sends) removes the company from the person's favourites. */
	static String favorite(Req r) throws Exception {
		String m = "ManageCompanyFavorite";
		if (!Integer.valueOf(2).equals(r.integer("action")))
			return Xml.result(m, "Unknown action.");
		return Xml.result(m, r.update("delete from company_favorite where FKCompanyId = ? and FKPersonId = ? and FKConferenceId = ?",
				r.integer("favoriteCompanyId"), r.integer("personId"), r.integer("conferenceId")) == 0
						? "Company is not in your favorites." : "Company removed from favorites.");
	}

	/** The conference's data points with the company's value ("No data found." when it has none). */
	static String dataPoints(Req r) throws Exception {
		return Xml.dataSet("GetCompanyDataPoints", "Table", r.query("select d.PKCompanyDataPointId, d.DataPoint, coalesce(nullif(v.\"data\", ''),"
				+ " 'No data found.') as \"data\" from company_data_point d left join company_data_point_value v on v.FKCompanyDataPointId = d.PKCompanyDataPointId"
				+ " and v.FKCompanyId = ? where d.FKConferenceId = ? order by d.DisplayOrder, d.PKCompanyDataPointId", r.integer("companyId"), r.integer("conferenceId")));
	}

	/** Saves the profile of the person's own company, and the data points sent as "id~value^id~value". */
	static String update(Req r) throws Exception {
		String m = "UpdateCompanyProfile_V2";
		Integer company = r.integer("companyId"), person = r.integer("personId"), conf = r.integer("conferencId");
		if (r.one("select 1 from company c join person p on p.FKCompanyId = c.PKCompanyId where c.PKCompanyId = ? and c.FKConferenceId = ?"
				+ " and p.PKPersonId = ?", company, conf, person) == null)
			return Xml.result(m, "You are not allowed to update this company profile.") + Xml.el("GamificationMessage", "");
		String name = r.text("companyName");
		if (name.isEmpty())
			return Xml.result(m, "Please enter the company name.") + Xml.el("GamificationMessage", "");
		r.update("update company set CompanyName = ?, AddressLine1 = ?, AddressLine2 = ?, AddressLine3 = ?, City = ?, State = ?, Fax = ?,"
				+ " Zipcode = ?, Country = ?, Profile = ?, ClassificationName = ?, PhoneNumber = ?, EmailId = ?, Website = ?, Blog = ?,"
				+ " Twitter = ?, LinkedIn = ?, Facebook = ? where PKCompanyId = ?", name, r.str("addressLine1"), r.str("addressLine2"),
				r.str("addressLine3"), r.str("city"), r.str("state"), r.str("fax"), r.str("zipcode"), r.str("country"), r.str("profile"),
				r.str("classificationName"), r.str("phoneNumber"), r.str("emailId"), r.str("website"), r.str("blog"), r.str("twitter"),
				r.str("linkedIn"), r.str("facebook"), company);
		if (r.str("data") != null)
			for (String pair : r.str("data").split("\\^")) {
				int i = pair.indexOf('~');
				String id = i < 0 ? "" : pair.substring(0, i).trim();
				if (id.matches("\\d+") && r.one("select 1 from company_data_point where PKCompanyDataPointId = ? and FKConferenceId = ?", Integer.valueOf(id), conf) != null)
					r.update("merge into company_data_point_value (FKCompanyDataPointId, FKCompanyId, \"data\") key (FKCompanyDataPointId, FKCompanyId) values (?, ?, ?)",
							Integer.valueOf(id), company, pair.substring(i + 1));
			}
		String game = GamificationService.award(r, conf, person, "updatecompanyprofile", String.valueOf(company), null, "android", null);
		return Xml.result(m, "Company profile updated successfully.") + Xml.el("GamificationMessage", game);
	}

	static String classifications(Req r) throws Exception {
		return Xml.dataSet("GetCompanyClassifications", "Table", r.query("select ClassificationName from company_classification"
				+ " where FKConferenceId = ? order by PKClassificationId", r.integer("conferenceId")));
	}
}
