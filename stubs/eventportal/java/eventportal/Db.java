/* Part of the stand-in for the event portal's SOAP web services: the in-memory H2 database and JDBC helpers. */
package eventportal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {
	// Identifiers keep the case they are written in (column labels = the SOAP column names) and match in any case.
	static final String URL = "jdbc:h2:mem:eventportal;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	static Connection conn;

	static synchronized Connection open() throws Exception {
		if (conn == null) {
			// Registers this class loader's driver: each Robolectric sandbox has its own copy of H2, and DriverManager
			// loads drivers only once per JVM.
			Class.forName("org.h2.Driver");
			conn = DriverManager.getConnection(URL, "sa", "");
		}
		return conn;
	}

	static PreparedStatement prepare(String sql, Object[] args, boolean keys) throws Exception {
		PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** Rows as maps of column label (as declared or aliased) to value, in select order. */
	public static synchronized List<Map<String, Object>> query(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i), rs.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row, or null. */
	public static Map<String, Object> one(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... args) throws Exception {
		Map<String, Object> row = one(sql, args);
		return row == null ? null : row.values().iterator().next();
	}

	public static synchronized int update(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args, false)) {
			return ps.executeUpdate();
		}
	}

	/** Runs an INSERT and returns the generated key (identity column), or -1. */
	public static synchronized long insert(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args, true)) {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() ? rs.getLong(1) : -1;
			}
		}
	}

	static synchronized void execute(String sql) throws Exception {
		try (Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}
}
