package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer.Fail;
import server.StandInServer.Raw;

/**
 * Stand-in server (see StandInServer): a multipart form upload (coresdk HttpBiz) to file/upload. Each file
 * part is stored with the other files under upload/&lt;filename&gt; and served back at that path; reqdata maps
 * each part's name to its text, or for a file to its address. file/download?name= serves one back as an
 * attachment named both plainly (non-ASCII as _) and in UTF-8 (filename*).
 */
final class FileRoutes {
	private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	static void register(StandInServer s) {
		s.on("file/upload", q -> {
			String type = q.ex.getRequestHeaders().getFirst("Content-Type");
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			Map<String, Object> parts = new LinkedHashMap<>();
			for (String part : new String(q.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int at = part.indexOf("\r\n\r\n");
				Matcher m = NAME.matcher(part);
				if (at < 0 || !m.find()) {
					continue;
				}
				String value = part.substring(at + 4, part.length() - 2);
				if (m.group(2) != null) {
					q.s.ossObjects.put("upload/" + m.group(2), value.getBytes(StandardCharsets.ISO_8859_1));
					value = q.s.base + "upload/" + m.group(2);
				}
				parts.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			return parts;
		});
		s.on("file/download", q -> {
			String name = q.get("name");
			byte[] bytes = q.s.ossObjects.get("upload/" + name);
			if (bytes == null) {
				throw new Fail(0, "no such file");
			}
			Raw r = new Raw(200, "application/octet-stream", bytes);
			r.headers.put("Content-Disposition", "attachment; filename=\"" + name.replaceAll("[^ -~]", "_")
					+ "\"; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			return r;
		});
	}
}
