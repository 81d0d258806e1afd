// Stand-in for the outside library com.alipay.sdk (Alipay SDK). No payment is possible here:
// every payment answers "6001" (user cancelled), so the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment; payV2 answers with resultStatus "6001" (not paid, cancelled).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** The Alipay result map: resultStatus, result, memo. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "支付未完成");
		return result;
	}
}
