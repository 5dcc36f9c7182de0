/* Part of the stand-in for the event portal's SOAP web services: VideoService.asmx DeleteVideoById.
 * Data: video (schema.sql). */
package eventportal;

import java.util.Map;

public class VideoService {
	static void register(Map<String, Method> m) {
		m.put("DeleteVideoById", VideoService::delete);
	}

	static String delete(Req r) throws Exception {
		int n = r.update("delete from video where PKVideoId = ?", r.integer("videoId"));
		return Xml.result("DeleteVideoById", n == 0 ? "Video not found." : "Video deleted successfully.");
	}
}
