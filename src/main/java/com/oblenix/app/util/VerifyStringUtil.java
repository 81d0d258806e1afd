package com.oblenix.app.util;

import java.util.regex.Pattern;

/**
 * Input checks for phone numbers, accounts, bank cards and counts.
 */
public class VerifyStringUtil {

	/** Mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** Personal account: 2 to 16 letters or digits. */
	private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{2,16}$");
	/** Bank card number: 16 to 19 digits. */
	private static final Pattern BANK = Pattern.compile("^\\d{16,19}$");
	private static final Pattern LAST_FOUR = Pattern.compile("^\\d{4}$");

	/** True for an 11-digit mobile number such as 13812345678 (surrounding spaces ignored). */
	public static boolean isPhotoNum(String tel) {
		return tel != null && PHONE.matcher(tel.trim()).matches();
	}

	/**
	 * True for 2 to 16 letters or digits, except exactly 10 characters (that length is kept for
	 * the generated numeric accounts).
	 */
	public static boolean isPersonalAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches() && account.length() != 10;
	}

	/** True for 16 to 19 digits. */
	public static boolean isBankNum(String cardNo) {
		return cardNo != null && BANK.matcher(cardNo).matches();
	}

	/** True for exactly four digits, the last four of a phone number. */
	public static boolean isTelLastFourNum(String tel) {
		return tel != null && LAST_FOUR.matcher(tel).matches();
	}

	/** True when the text is a whole number that fits an int, e.g. "12" or "-3". */
	public static boolean isInteger(String str) {
		if (str == null || !str.matches("^-?\\d+$")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
