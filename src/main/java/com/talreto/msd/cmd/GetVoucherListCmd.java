/*
 * Requests a user's voucher list, optionally tied to an order; orderId starts as "0" and setParams
 * replaces both values before toJson and getDataId read them.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.VoucherListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取礼金列表
 */
public class GetVoucherListCmd extends CmdRequest<VoucherListResp> {
	public long userId;
	public final String cmd = "cs1/pay/getvoucherlist";
	public final String clientId = "MSD_ANDROID_1";
	/**
	 * Sent as is when setParams is never called.
	 */
	public String orderId = "0";

	public void setParams(long userId, String wpOrderId) {
		this.userId = userId;
		this.orderId = wpOrderId;
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		// Parts are underscore-separated: userId 42 with the default order gives
		// "cs1/pay/getvoucherlist_42_0".
		StringBuffer sb = new StringBuffer();
		sb.append(cmd);
		sb.append("_").append(userId);
		sb.append("_").append(orderId);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
			// Passing null for wpOrderId drops this key from the JSON.
			jo.put("orderid", orderId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
