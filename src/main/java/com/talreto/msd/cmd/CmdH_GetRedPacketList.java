/*
 * Requests the voucher list for a user id and an order id. setCmdRequestParam stores both values,
 * and both go into the JSON and into the underscore-separated data id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespH_GetRedPacketList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取有可用优惠券的列表 */
public class CmdH_GetRedPacketList extends
		AbsCmd<CmdRespH_GetRedPacketList> {

	public final String cmd = "cs1_pay/getvoucherlist";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	/**
	 * Defaults to "0", so a request built without setCmdRequestParam still carries an order id.
	 * setCmdRequestParam overwrites it with any value, and a null value drops the key from the
	 * JSON.
	 */
	public String orderid = "0";

	public void setCmdRequestParam(long _userid, String orderid) {
		this.userid = _userid;
		this.orderid = orderid;
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append("_").append(userid);
		strBuff.append("_").append(orderid);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd); //命令
			jsonObj.put("clientid", clientid); //客户端ID
			jsonObj.put("userid", userid); //用户ID
			jsonObj.put("orderid", orderid); //订单ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
