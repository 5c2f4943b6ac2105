/*
 * Builds the detail request for one receiving order of a user. setParams stores the two ids, and
 * toJson sends them with the fixed cmd and clientid. getDataId encrypts the command, user and
 * order joined by underscores.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespRecvOrder;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取代收货订单详细信息
 */
public class GetRecvOrderInfoRequest extends CmdRequest<CmdRespRecvOrder> {

	// 参数
	public final String command = "cs1/recvorder/getrecvorderinfo";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;

	public void setParams(long userId, String orderId) {
		this.userId = userId;
		this.orderId = orderId;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// userId 42 and orderId "A1" give "cs1/recvorder/getrecvorderinfo_42_A1".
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
			// A null orderId leaves the orderid key out of the JSON.
			jsonObject.put("orderid", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
