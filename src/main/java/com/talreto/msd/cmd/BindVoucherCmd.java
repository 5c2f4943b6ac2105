/*
 * Serialises a voucher-binding request for one user and one voucher code; setBindParams fills both
 * values, toJson writes them as "userid" and "vcode", and getDataId encrypts the command path
 * joined with both.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定礼金
 */
public class BindVoucherCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmd = "cs1/pay/bindvoucher";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String voucherCode;

	public BindVoucherCmd() {

	}

	public void setBindParams(long userId, String voucherCode) {
		this.userId = userId;
		this.voucherCode = voucherCode;
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		// userId 42 and code "AB" give "cs1/pay/bindvoucher42AB"; a null code is appended as the
		// text "null".
		sb.append(cmd).append(userId).append(voucherCode);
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
			jo.put("vcode", voucherCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
