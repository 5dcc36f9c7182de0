/* Part of the stand-in for the event portal's SOAP web services: the files it hands out as URLs and serves
   (uploads, and generated seed images). */
package eventportal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class Files {
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	static final AtomicInteger counter = new AtomicInteger();

	/** Stores the bytes under a new name with the extension (".png", "PNG", ...) and returns its URL <base>/files/<name>. */
	public static String store(byte[] data, String ext) {
		String e = ext == null || ext.trim().isEmpty() ? ".bin" : ext.trim().toLowerCase();
		String name = "upload" + counter.incrementAndGet() + (e.startsWith(".") ? e : "." + e);
		files.put(name, data);
		return url(name);
	}

	public static String url(String name) {
		return EventPortalServer.base + "/files/" + name;
	}

	/** The file's bytes; a missing "seed-*.png" (or .gif/.jpg) is drawn on first use: a solid colour from its name;
	 *  a missing "seed-*.pdf" is a one-page PDF showing its name. */
	public static byte[] get(String name) throws Exception {
		byte[] b = files.get(name);
		if (b == null && name.startsWith("seed-") && name.endsWith(".pdf"))
			files.put(name, b = pdf(name.substring(5, name.length() - 4)));
		if (b == null && name.startsWith("seed-") && name.matches(".*\\.(png|gif|jpg)")) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f)));
			g.fillRect(0, 0, 96, 96);
			g.setColor(Color.WHITE);
			g.fillOval(24, 24, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), out);
			files.put(name, b = out.toByteArray());
		}
		return b;
	}

	static byte[] pdf(String title) {
		String text = "BT /F1 24 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", sb.length()));
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = sb.length();
		sb.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.matches(".*\\.jpe?g") ? "image/jpeg"
				: n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
	}
}
