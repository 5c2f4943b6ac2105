/*
 * Builds the order-detail request for one order of one user. setParams stores the two values,
 * which toJson and getDataId both read. The id is the encrypted command, user and order joined
 * with underscores.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详细信息命令
 */
public class GetOrderInfoRequest extends CmdRequest<CmdRespOrderDetail> {

	// 参数
	public final String command = "cs1/order/getorderinfo";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;

	public void setParams(long userId, String orderId) {
		this.orderId = orderId;
		this.userId = userId;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// userId 42 and orderId "A1" give "cs1/order/getorderinfo_42_A1"; a null orderId appears
		// here as "null" but is left out of the JSON.
		sleSrc.append("_").append(userId);
		sleSrc.append("_").append(orderId);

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
			jsonObject.put("orderid", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
