/*
 * Converts printable ASCII and the space to and from their full-width forms, and checks whether a
 * string's encoded bytes outnumber its characters.
 */
package com.oblenix.app.util;

public class DbcSbcUtil {

	public static boolean isSbcCase(String str) {

		// Uses the platform default charset; true when some character encodes to more than one
		// byte.
		if (str.getBytes().length > str.length()
				&& str.getBytes().length != str.length()) {
			return true;
		}
		return false;
	}

	public static String ConvertSbcToDbc(String sbc) {

		char c[] = sbc.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space maps to the ASCII space; 0xFF01 to 0xFF5E shift down by 65248,
			// so 0xFF21 becomes 'A'.
			if (c[i] == 0x3000) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 0xFF00 && c[i] < 0xFF5F) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static String ConvertDbcToSbc(String dbc) {

		char c[] = dbc.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 0x3000;
				continue;
			}
			if (c[i] > 32 && c[i] < 127) {
				// Every printable char from 33 to 126 is shifted up by 65248: 'A' (65) becomes 65313.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
