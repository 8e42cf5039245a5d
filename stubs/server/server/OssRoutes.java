package server;

import static server.StandInServer.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import server.StandInServer.Raw;
import server.StandInServer.Req;

/**
 * Stand-in server (see StandInServer): Aliyun OSS as the app's SDK (oss-android-sdk 2.9.21) uses it: STS credentials from OssSts/index
 * (OSSAuthCredentialsProvider reads StatusCode, AccessKeyId, AccessKeySecret, SecurityToken, Expiration),
 * then PutObject, which for an IP endpoint goes path style to /quk/&lt;object&gt; (else /&lt;object&gt;).
 * Stored objects are served at both.
 */
final class OssRoutes {
	static void register(StandInServer s) {
		s.on("OssSts/index", q -> {
			State.User u = q.user();
			if (u == null) {
				return json(403, map("StatusCode", 403, "ErrorCode", "InvalidToken", "ErrorMessage", "token invalid"));
			}
			String token = random(40);
			q.s.stsTokens.put(token, u);
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			return json(200, map("StatusCode", 200, "AccessKeyId", "STS." + random(16), "AccessKeySecret", random(30),
					"SecurityToken", token, "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L))));
		});
	}

	private static Raw json(int status, Object body) {
		return new Raw(status, "application/json; charset=utf-8", StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static String random(int n) {
		return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, n);
	}

	/** Any path no route takes: PUT stores an object (with an issued STS token), GET/HEAD serves one. */
	static Object file(Req q) throws Exception {
		String name = q.path.startsWith("quk/") ? q.path.substring(4) : q.path;
		if ("PUT".equals(q.method)) {
			if (!q.s.stsTokens.containsKey(String.valueOf(q.ex.getRequestHeaders().getFirst("x-oss-security-token")))) {
				return error(403, "InvalidAccessKeyId", "security token not issued here");
			}
			q.s.ossObjects.put(name, q.body);
			StringBuilder md5 = new StringBuilder("\"");
			for (byte b : MessageDigest.getInstance("MD5").digest(q.body)) {
				md5.append(String.format("%02X", b));
			}
			Raw r = new Raw(200, "application/xml", new byte[0]);
			r.headers.put("ETag", md5 + "\"");
			r.headers.put("x-oss-request-id", random(24));
			return r;
		}
		byte[] bytes = q.s.ossObjects.containsKey(q.path) ? q.s.ossObjects.get(q.path) : q.s.ossObjects.get(name);
		if (bytes == null) {
			return q.path.startsWith("quk/") ? error(404, "NoSuchKey", "no such object")
					: new Raw(404, "application/json; charset=utf-8", StandInServer.GSON.toJson(map("code", 0, "message", "no such path: " + q.path))
					.getBytes(StandardCharsets.UTF_8));
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
				: "application/octet-stream";
		return new Raw(200, type, bytes);
	}

	private static Raw error(int status, String code, String message) {
		String id = random(24);
		Raw r = new Raw(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
				+ message + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
		r.headers.put("x-oss-request-id", id);
		return r;
	}
}
