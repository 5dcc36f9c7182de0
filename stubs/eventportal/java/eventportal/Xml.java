/* Part of the stand-in for the event portal's SOAP web services: builders of the .NET-shaped response XML. */
package eventportal;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Xml {
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	public static String esc(Object v) {
		return text(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A value as .NET writes it: timestamps yyyy-MM-ddTHH:mm:ss, dates yyyy-MM-dd, booleans true/false. */
	public static String text(Object v) {
		if (v == null) return "";
		if (v instanceof Timestamp) return ((Timestamp) v).toLocalDateTime().format(ISO);
		if (v instanceof LocalDateTime) return ((LocalDateTime) v).format(ISO);
		return v.toString();
	}

	/** <name>text</name> (an out-param such as IsAuthenticated or GamificationMessage; null gives an empty element). */
	public static String el(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** <MethodResult>text</MethodResult> */
	public static String result(String method, Object text) {
		return el(method + "Result", text);
	}

	/** One table's rows: <Table diffgr:id="Table1" msdata:rowOrder="0"><Col>v</Col>...</Table>, empty columns left
	 *  out; cols picks and orders the columns (matched in any case), none = all columns of the row in order. */
	public static String rows(String table, List<Map<String, Object>> rows, String... cols) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = rows.get(i);
			sb.append('<').append(table).append(" diffgr:id=\"").append(table).append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
			if (cols.length == 0)
				for (Map.Entry<String, Object> e : row.entrySet())
					column(sb, e.getKey(), e.getValue());
			else
				for (String c : cols)
					column(sb, c, get(row, c));
			sb.append("</").append(table).append('>');
		}
		return sb.toString();
	}

	static void column(StringBuilder sb, String name, Object v) {
		String t = text(v);
		if (!t.isEmpty())
			sb.append(el(name, t));
	}

	/** One row built in code: row("Col1", v1, "Col2", v2, ...), for rows(...) / dataSet(...). */
	public static List<Map<String, Object>> row(Object... colValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < colValues.length; i += 2)
			row.put(colValues[i].toString(), colValues[i + 1]);
		return Collections.singletonList(row);
	}

	/** A row's value by column name in any case. */
	public static Object get(Map<String, Object> row, String col) {
		if (row.containsKey(col)) return row.get(col);
		for (Map.Entry<String, Object> e : row.entrySet())
			if (e.getKey().equalsIgnoreCase(col)) return e.getValue();
		return null;
	}

	/** <MethodResult> holding a DataSet (schema + diffgram) whose NewDataSet holds the given rows (from rows(...)). */
	public static String dataSetOf(String method, String... tables) {
		String body = String.join("", tables);
		return "<" + method + "Result><xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\" /></xs:schema>"
				+ "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
				+ (body.isEmpty() ? "" : "<NewDataSet xmlns=\"\">" + body + "</NewDataSet>") + "</diffgr:diffgram></" + method + "Result>";
	}

	/** A one-table DataSet result. */
	public static String dataSet(String method, String table, List<Map<String, Object>> rows, String... cols) {
		return dataSetOf(method, rows(table, rows, cols));
	}
}
