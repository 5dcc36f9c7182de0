/* Part of the stand-in for the event portal's SOAP web services: SupportService.asmx (countries and their states).
 * Data: country, state (services.sql). */
package eventportal;

import java.util.Map;

public class SupportService {
	static void register(Map<String, Method> m) {
		m.put("GetAllCountries", SupportService::countries);
		m.put("GetAllSatesByCountryId", SupportService::states);
	}

	static String countries(Req r) throws Exception {
		return Xml.dataSet("GetAllCountries", "Table", r.query("select PKCountryId, CountryName from country order by PKCountryId"));
	}

	/** The country's states; none for a blank id. */
	static String states(Req r) throws Exception {
		return Xml.dataSet("GetAllSatesByCountryId", "Table",
				r.query("select PKStateId, StateName, StateCode from state where FKCountryId = ? order by StateName", r.integer("countryId")));
	}
}
