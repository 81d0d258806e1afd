// Stand-in for the outside library com.lzy.okhttputils (okhttp-utils): a set of request headers.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header names and values, kept in insertion order; putting a name again replaces its value.
 */
public class HttpHeaders {

	final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			headersMap.put(key, value);
		}
	}

	public void put(HttpHeaders headers) {
		if (headers != null) {
			headersMap.putAll(headers.headersMap);
		}
	}

	/** Drops a name; returns its value, or null when it was not there. */
	public String remove(String key) {
		return headersMap.remove(key);
	}

	public Map<String, String> getHeadersMap() {
		return headersMap;
	}
}
