/* Stand-in for the event portal's SOAP web services (every *.asmx the app calls): an in-process HTTP server on a
   loopback port that answers SOAP 1.1 calls from an in-memory H2 database built from schema/seed SQL, and serves
   the files it hands out as URLs. */
package eventportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EventPortalServer {
	static final String[] HANDLERS = { "LoginService", "ConferenceUrlService", "PeopleService", "AgendaService",
			"MeetingService", "NotesService", "PushAlertService", "VideoService", "GamificationService", "MobileCalendarService",
			"TrackMobileUserService", "BusinessCardService", "CompanyService", "SupportService", "PhotoService", "GroupService",
			"DocumentService", "BeaconsService", "LoginFlowExtras", "ScreenExtrasA", "ScreenExtrasB", "SupportExtras" };
	static final String[] SCRIPTS = { "schema.sql", "seed.sql", "services.sql", "extras-login.sql", "extras-support.sql" };
	static final Map<String, Method> methods = new HashMap<>();
	static HttpServer server;
	static String base;

	/** Starts the server once (per class loader), sets the system property soap.endpoint (again on every call)
	 *  and returns the base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				create();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("soap.endpoint", base);
		return base;
	}

	static void create() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Db.open();
		for (String name : HANDLERS)
			Class.forName("eventportal." + name).getDeclaredMethod("register", Map.class).invoke(null, methods);
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets this same handler, so a method is found whatever .asmx file the URL
		// names, unlike .asmx services, where each file answers only its own methods.
		s.createContext("/", EventPortalServer::handle);
		// started from a daemon thread so that its dispatcher thread is a daemon too and never keeps the JVM alive
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		t.join();
		server = s;
		base = "http://127.0.0.1:" + s.getAddress().getPort();
		reset();
	}

	public static String base() {
		return base;
	}

	/** Drops every database object and uploaded file, then runs the SQL scripts in order. */
	public static synchronized void reset() {
		try {
			Db.open();
			Db.execute("DROP ALL OBJECTS");
			Files.files.clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (String script : SCRIPTS)
			try {
				Db.execute("RUNSCRIPT FROM 'classpath:/eventportal/" + script + "' CHARSET 'UTF-8'");
			} catch (Exception e) {
				throw new RuntimeException("eventportal/" + script + ": " + e.getMessage(), e);
			}
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] b = Files.get(name);
				if (b == null) {
					send(ex, 404, "text/plain", "Not found".getBytes());
				} else {
					send(ex, 200, Files.type(name), b);
				}
				return;
			}
			// Any GET outside /files/ gets 404 here, whereas an .asmx service answers a GET with
			// its help page or, with ?WSDL, its service description.
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "Not found".getBytes());
				return;
			}
			String answer;
			int status = 200;
			try {
				Req r = parse(ex.getRequestBody());
				// The method is chosen by the body element's local name and the SOAPAction header
				// is never read, whereas an .asmx service by default routes by that header.
				Method m = methods.get(r.method);
				if (m == null) {
					status = 500;
					answer = fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + r.method + ".");
				} else {
					String inner;
					synchronized (EventPortalServer.class) {
						inner = m.call(r);
					}
					answer = "<" + r.method + "Response xmlns=\"http://tempuri.org/\">" + inner + "</" + r.method + "Response>";
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				answer = fault("soap:Server", "Server was unable to process request. ---> " + e);
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
					+ answer.replace("{BASE}", base) + "</soap:Body></soap:Envelope>";
			send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static String fault(String code, String message) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + Xml.esc(message) + "</faultstring><detail /></soap:Fault>";
	}

	/** Reads the envelope's Body element's first child: its local name is the method, its children the parameters. */
	static Req parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(in);
		Element body = first(doc.getDocumentElement());
		while (body != null && !"Body".equals(body.getLocalName()))
			body = next(body);
		Element call = body == null ? null : first(body);
		if (call == null)
			throw new IllegalArgumentException("No SOAP body");
		Req r = new Req(call.getLocalName());
		for (Element p = first(call); p != null; p = next(p)) {
			boolean nil = "true".equals(attr(p, "nil")) || "true".equals(attr(p, "null"));
			r.params.put(p.getLocalName(), nil ? null : p.getTextContent());
		}
		return r;
	}

	static String attr(Element e, String localName) {
		for (int i = 0; i < e.getAttributes().getLength(); i++)
			if (localName.equals(e.getAttributes().item(i).getLocalName()))
				return e.getAttributes().item(i).getNodeValue();
		return null;
	}

	static Element first(Node n) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element) return (Element) c;
		return null;
	}

	static Element next(Node n) {
		for (Node c = n.getNextSibling(); c != null; c = c.getNextSibling())
			if (c instanceof Element) return (Element) c;
		return null;
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
