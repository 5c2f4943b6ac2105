/*
 * Builds the route-information request for an order. The class has no setParams, so the caller
 * must assign the public userId and orderId fields before toJson or getDataId runs; left unset,
 * they are 0 and null.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespRouteList;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单路由信息
 */
public class GetOrderRouteRequest extends CmdRequest<CmdRespRouteList> {

	// 参数
	public final String command = "cs1/order/getorderroute";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;

	/**
	 * The empty constructor leaves both fields at their default values.
	 */
	public GetOrderRouteRequest() {
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		sleSrc.append("_").append(userId);
		// userId 42 and orderId "A1" give "cs1/order/getorderroute_42_A1"; an unset orderId
		// appears as "null".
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
			jsonObject.put("orderid", orderId);
			jsonObject.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
