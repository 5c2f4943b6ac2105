/*
 * Picks resultStatus and result out of a payment result map and ignores all other keys.
 */
package com.talreto.msd.cmd.model;

import java.util.Map;

/**
 * 支付宝支付结果 (PayTask.payV2 返回的 Map). resultStatus "9000" 表示支付成功, "8000" 表示结果确认中.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null.
		if (rawResult == null) {
			return;
		}
		// A key that is absent also leaves its field null.
		for (String key : rawResult.keySet()) {
			if ("resultStatus".equals(key)) {
				resultStatus = rawResult.get(key);
			} else if ("result".equals(key)) {
				result = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
