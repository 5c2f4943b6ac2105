/*
 * Builds the command that binds a receiving order to a user with an SMS code. setParams must run
 * before getDataId or toJson, because both read the three private fields. The data id covers the
 * command, user and order but not the code, so retries with a different code share it.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定收货订单
 */
public class BindRecvOrderRequest extends CmdRequest<CmdRespEmpty> {

	// 参数
	public final String command = "cs1/recvorder/bindrecvorder";
	public final String clientId = "MSD_ANDROID_1";
	private long userId;
	private String orderId;
	private String smsCode;

	public void setParams(long userId, String orderId, String smsCode) {
		this.userId = userId;
		this.orderId = orderId;
		this.smsCode = smsCode;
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
			// A null smsCode leaves the smscode key out of the JSON, since JSONObject.put removes
			// the mapping for a null value.
			jsonObject.put("smscode", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
