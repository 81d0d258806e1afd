package com.oblenix.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML produced by the rich text editor.
 */
public class JsUtils {

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * Returns only the Chinese characters of the text in html, tags and entities removed. For
	 * example "<p>你好 a<img src=\"x\"/>世界</p>" gives "你好世界". Null gives "".
	 */
	public static String getChineseFromHtml(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?s)<[^>]*>", "").replaceAll("&[a-zA-Z#0-9]+;", "");
		StringBuilder sb = new StringBuilder();
		Matcher m = CHINESE.matcher(text);
		while (m.find()) {
			sb.append(m.group());
		}
		return sb.toString();
	}
}
