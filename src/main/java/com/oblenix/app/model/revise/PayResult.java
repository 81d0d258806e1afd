/*
 * Copies three known keys out of a raw payment result map into read-only fields; unlike its
 * neighbours it is not Serializable and has no setters.
 */
package com.oblenix.app.model.revise;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result of an Alipay payment, read from the map the payment task returns
 * (resultStatus "9000" means paid).
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map, or a map lacking one of the keys, leaves that field null; any other key is
		// ignored.
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		// With status "9000", memo unset and result "ok", this gives
		// resultStatus={9000};memo={null};result={ok}.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
