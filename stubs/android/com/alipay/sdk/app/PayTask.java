/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (a payment service that needs the
 * Alipay app or its web page; see README "Stand-ins"). It never pays: every call answers
 * resultStatus 6001, the user cancelled, in the SDK's result formats.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public static final String CANCELLED = "6001";
	public static final String CANCELLED_MEMO = "用户中途取消";

	public PayTask(Activity activity) {
	}

	/** Map form: resultStatus, memo and result. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", CANCELLED);
		result.put("memo", CANCELLED_MEMO);
		result.put("result", "");
		return result;
	}

	/** String form: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + CANCELLED + "};memo={" + CANCELLED_MEMO + "};result={}";
	}

	/** The pre-2016 SDK's form (MainActivity2). */
	public String pay(String orderInfo) {
		return pay(orderInfo, true);
	}
}
