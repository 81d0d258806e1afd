package com.oblenix.app.util.revise;

public class HttpUrlUtils {
	/**
	 * 是否为网络url
	 * @param url
	 * @return
     */
	public static boolean isNetUrl(String url){
		// The match is case-sensitive and can be anywhere in the string; a null url throws.
		return (url.contains("http://") || url.contains("https://"));
	}
}
