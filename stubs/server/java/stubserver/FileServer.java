/*
 * Keeps uploads only in memory, keyed by a generated path
 * /upload/{filetype}/{yyyyMMdd}/{guid}{ext}. The stored bytes are the first multipart part that
 * names a file, or else the whole body. A path is served from memory first and otherwise from the
 * seed's files folder. Its content type is the one stored with it or is guessed from the
 * extension.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The file server's part: takes uploads posted to /ashx/FileAPPHeadHandler.ashx and
 * /ashx/FileAPPAlbumHandler.ashx (?filetype=teaHead, smsImg, smsAudio, smsVideo, album, ads) and
 * serves them back by path. The answer is {"error":0,"url":"/upload/..."} — a path on the file
 * host that the app prefixes with its file-host address — or {"error":1,"url":"","message":...}.
 * Files that the seed brings along lie under files/ beside the seed file (files/upload/...) and
 * are served the same way.
 */
public class FileServer {

	public static final String PREFIX = "/upload/";
	private static final File SEEDED = new File(Store.seedDir(), "files");

	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> types = new LinkedHashMap<String, String>();

	public static boolean isUpload(String path) {
		return path.toLowerCase(Locale.ROOT).startsWith("/ashx/");
	}

	public static boolean isFile(String path) {
		return path.startsWith(PREFIX);
	}

	/** Stores the first file of a multipart body (or the raw body) and answers its path. */
	public synchronized JSONObject upload(Map<String, String> query, String contentType, byte[] body) {
		JSONObject res = new JSONObject(true);
		String fileName = query.containsKey("filename") ? query.get("filename") : "file";
		byte[] data = body;
		String partType = contentType;
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			Part part = firstFilePart(contentType, body);
			if (part == null) {
				data = null;
			} else {
				data = part.data;
				fileName = part.fileName;
				partType = part.contentType;
			}
		}
		if (data == null || data.length == 0) {
			res.put("error", 1);
			res.put("url", "");
			res.put("message", "没有收到文件");
			return res;
		}
		String fileType = query.containsKey("filetype") ? query.get("filetype").replaceAll("[^A-Za-z0-9_]", "") : "file";
		if (fileType.isEmpty()) {
			fileType = "file";
		}
		String path = PREFIX + fileType + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
				+ Store.newGuid().replace("-", "") + extension(fileName);
		files.put(path, data);
		types.put(path, partType == null || partType.isEmpty() || partType.startsWith("multipart/")
				? guessType(path) : partType);
		res.put("error", 0);
		res.put("url", path);
		res.put("message", "");
		return res;
	}

	public synchronized byte[] get(String path) {
		byte[] data = files.get(path);
		File seeded = new File(SEEDED, path);
		if (data == null && seeded.isFile()) {
			try {
				data = Files.readAllBytes(seeded.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public synchronized String typeOf(String path) {
		String t = types.get(path);
		return t == null ? guessType(path) : t;
	}

	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "").toLowerCase(Locale.ROOT);
	}

	private static String guessType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".mp4")) return "video/mp4";
		if (p.endsWith(".amr")) return "audio/amr";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".html") || p.endsWith(".aspx")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	private static class Part {
		String fileName;
		String contentType;
		byte[] data;
	}

	/** The first part of a multipart/form-data body that carries a filename. */
	private static Part firstFilePart(String contentType, byte[] body) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return null;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length;
			if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
				return null; // closing delimiter
			}
			headStart += 2; // CRLF after the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0) {
				return null;
			}
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			String fileName = null;
			String type = "";
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase(Locale.ROOT);
				if (lower.startsWith("content-disposition")) {
					int i = lower.indexOf("filename=");
					if (i >= 0) {
						fileName = line.substring(i + 9).trim();
						int semi = fileName.indexOf(';');
						if (semi >= 0) {
							fileName = fileName.substring(0, semi);
						}
						fileName = fileName.replace("\"", "");
					}
				} else if (lower.startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (fileName != null) {
				Part part = new Part();
				part.fileName = fileName;
				part.contentType = type;
				int dataEnd = next - 2; // CRLF before the next delimiter
				part.data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
				return part;
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
