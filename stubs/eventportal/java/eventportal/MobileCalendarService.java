/* Part of the stand-in for the event portal's SOAP web services: MobileCalendarService.asmx InsertMobileCalendar
 * (the app's events sent to the server's calendar). Data: mobile_calendar_event (services.sql), one row per event element. */
package eventportal;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class MobileCalendarService {
	static void register(Map<String, Method> m) {
		m.put("InsertMobileCalendar", MobileCalendarService::insert);
	}

	/** Stores each child element of the XML's root element as one calendar event. */
	static String insert(Req r) throws Exception {
		String m = "InsertMobileCalendar", xml = r.str("calendarEventsXML");
		Element root;
		try {
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // no "[Fatal Error]" line on stderr
			root = b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return Xml.result(m, "Invalid calendar data.");
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		int n = 0;
		for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element) {
				StringWriter w = new StringWriter();
				t.transform(new DOMSource(c), new StreamResult(w));
				r.insert("insert into mobile_calendar_event (EventXml) values (?)", w.toString());
				n++;
			}
		return Xml.result(m, n == 0 ? "No events to add." : n + (n == 1 ? " event" : " events") + " added to the calendar successfully.");
	}
}
