package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API call as a handler sees it: the path segments after "Area/Method", the query, and the
 * body (a JSON object, or form fields). The caller is named by the userInfoKey header the app
 * sends once logged in ("guid#schGuid#classGuid#role#name#schName", URL-encoded).
 */
public class Request {

	public final String method;
	public final String route;
	public final List<String> params;
	public final Map<String, String> query;
	public final byte[] body;
	public final String contentType;
	public final String userInfoKey;
	private JSONObject json;

	public Request(String method, String route, List<String> params, Map<String, String> query,
			byte[] body, String contentType, String userInfoKey) {
		this.method = method;
		this.route = route;
		this.params = params;
		this.query = query;
		this.body = body;
		this.contentType = contentType == null ? "" : contentType;
		this.userInfoKey = userInfoKey;
	}

	/** The i-th path parameter after Area/Method, or "" when absent. */
	public String param(int i) {
		return i < params.size() ? params.get(i) : "";
	}

	public int intParam(int i, int def) {
		try {
			return Integer.parseInt(param(i).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * The body as a JSON object: a JSON object body, or form fields, plus the query fields; empty
	 * for no body or a JSON array body (read that with bodyText()).
	 */
	public JSONObject json() {
		if (json == null) {
			String text = bodyText().trim();
			if (text.startsWith("{")) {
				json = JSON.parseObject(text);
			} else {
				json = new JSONObject(true);
				if (text.length() > 0 && !text.startsWith("[") && !contentType.startsWith("multipart/")) {
					json.putAll(parseForm(text));
				}
			}
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!json.containsKey(e.getKey())) {
					json.put(e.getKey(), e.getValue());
				}
			}
		}
		return json;
	}

	/** A body or query field as text, or "" when absent. */
	public String field(String name) {
		String v = json().getString(name);
		return v == null ? "" : v;
	}

	/** The caller's guid from the userInfoKey header, or "" before login. */
	public String callerGuid() {
		if (userInfoKey == null || userInfoKey.isEmpty()) {
			return "";
		}
		return decode(userInfoKey).split("#", -1)[0];
	}

	public static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(k), decode(v));
		}
		return map;
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
