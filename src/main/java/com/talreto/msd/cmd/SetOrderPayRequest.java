/*
 * Builds the payment request for an order, carrying a pay type, a node id and an optional money
 * password. setParams stores the password only after passing it through EncryptUtils.encrypt, and
 * toJson sends that stored value as moneypasswd.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 独立服务支付请求
 */
public class SetOrderPayRequest extends CmdRequest<CmdRespPay> {

	// 参数
	public final String command = "cs1/pay/setorderdspay";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;
	public int payType;
	public String moneyPassword;
	public long nodeId;

	public void setParams(long userId, String orderId, int payType, String pw, long nodeId) {
		this.userId = userId;
		this.orderId = orderId;
		this.payType = payType;
		this.nodeId = nodeId;
		// With a null pw the field keeps its earlier value, which is null on a fresh object, and
		// the moneypasswd key is then left out of the JSON.
		if (pw != null) {
			this.moneyPassword = EncryptUtils.encrypt(pw);
		}
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// Only the user enters the data id, so all payment requests by the same user share it
		// whatever the order.
		sleSrc.append("_").append(userId);

		return EncryptUtils.encrypt(sleSrc.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", command);
			jsonObject.put("clientid", clientId);
			jsonObject.put("userid", userId);
			jsonObject.put("paytype", payType);
			jsonObject.put("orderid", orderId);
			jsonObject.put("nodeid", nodeId);
			jsonObject.put("moneypasswd", moneyPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
