package com.oblenix.app.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON to object conversion with fastjson.
 */
public class JsonUtil {

	/**
	 * Parses json into an instance of clazz. Returns null for empty or unparsable text.
	 */
	public static <T> T json2obj(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
