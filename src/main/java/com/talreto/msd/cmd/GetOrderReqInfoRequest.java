/*
 * Builds the request for one after-sales request record of a user, named by reqId. setParams
 * stores both values, and toJson sends them as userid and reqid. getDataId encrypts the command,
 * user and request id joined with underscores.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespOrderInfo;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取售后服务请求信息
 */
public class GetOrderReqInfoRequest extends CmdRequest<CmdRespOrderInfo> {

	// 参数
	public final String command = "cs1/order/getorderreqinfo";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String reqId;

	public void setParams(long userId, String reqId) {
		this.userId = userId;
		this.reqId = reqId;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// userId 42 and reqId "R5" give "cs1/order/getorderreqinfo_42_R5".
		sleSrc.append("_").append(userId);
		sleSrc.append("_").append(reqId);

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
			jsonObject.put("reqid", reqId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
