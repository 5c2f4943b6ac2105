/*
 * Reads seven per-status order counts, keys "ordernum0" to "ordernum6", from a reply into int
 * fields and formats some of them for logging. clearResponse sets each count to 0 first, so an
 * absent or null key reads as zero, and a JSON error resets them all.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountResp extends CmdRespBase {
	// 各种状态的订单的数量
	public int orderNum1;
	public int orderNum2;
	public int orderNum3;
	public int orderNum4;
	public int orderNum5;
	public int orderNum6;
	public int orderNum0;

	@Override
	public void clearResponse() {
		orderNum1 = 0;
		orderNum2 = 0;
		orderNum3 = 0;
		orderNum4 = 0;
		orderNum5 = 0;
		orderNum6 = 0;
		orderNum0 = 0;
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		// respCode is inherited and must be set before this call. When it is nonzero, every count
		// stays 0 and that code is returned.
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("ordernum1")) {
					orderNum1 = jobj.getInt("ordernum1");
				}
				if (!jobj.isNull("ordernum2")) {
					orderNum2 = jobj.getInt("ordernum2");
				}
				if (!jobj.isNull("ordernum3")) {
					orderNum3 = jobj.getInt("ordernum3");
				}
				if (!jobj.isNull("ordernum4")) {
					orderNum4 = jobj.getInt("ordernum4");
				}
				if (!jobj.isNull("ordernum5")) {
					orderNum5 = jobj.getInt("ordernum5");
				}
				if (!jobj.isNull("ordernum6")) {
					orderNum6 = jobj.getInt("ordernum6");
				}
				if (!jobj.isNull("ordernum0")) {
					orderNum0 = jobj.getInt("ordernum0");
				}
			} catch (JSONException e) {
				clearResponse();
				e.printStackTrace();
			}
		}

		return this.respCode;
	}

	@Override
	public String getResponse() {
		// Only counts 1 to 4 are written out here.
		StringBuffer sb = new StringBuffer();
		sb.append("| pushmsglist:");
		sb.append("| ordernum1:").append(orderNum1);
		sb.append("| ordernum2:").append(orderNum2);
		sb.append("| ordernum3:").append(orderNum3);
		sb.append("| ordernum4:").append(orderNum4);
		return sb.toString();
	}
}
