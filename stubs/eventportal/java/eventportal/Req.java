/* Part of the stand-in for the event portal's SOAP web services: one request's parameters and the database. */
package eventportal;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Req {
	public final String method;
	final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Req(String method) {
		this.method = method;
	}

	/** The parameter's text; null when absent or nil. */
	public String str(String name) {
		return params.get(name);
	}

	/** The parameter's text trimmed; "" when absent or nil. */
	public String text(String name) {
		String s = str(name);
		return s == null ? "" : s.trim();
	}

	/** The parameter as an int; null when absent, nil or blank. */
	public Integer integer(String name) {
		String s = text(name);
		return s.isEmpty() ? null : Integer.valueOf(s);
	}

	/** A base64 parameter decoded; null when absent, nil or empty. */
	public byte[] bytes(String name) {
		String s = text(name);
		return s.isEmpty() ? null : Base64.getMimeDecoder().decode(s);
	}

	public List<Map<String, Object>> query(String sql, Object... args) throws Exception {
		return Db.query(sql, args);
	}

	public Map<String, Object> one(String sql, Object... args) throws Exception {
		return Db.one(sql, args);
	}

	public Object value(String sql, Object... args) throws Exception {
		return Db.value(sql, args);
	}

	public int update(String sql, Object... args) throws Exception {
		return Db.update(sql, args);
	}

	public long insert(String sql, Object... args) throws Exception {
		return Db.insert(sql, args);
	}
}
