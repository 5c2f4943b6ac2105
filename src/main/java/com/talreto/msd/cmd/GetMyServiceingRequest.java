/*
 * Builds the request for the user's services filtered by a status value. The data id puts status
 * before userId, so each status gets its own id. toJson sends the same two values with the fixed
 * command and client id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.MyServiceListResp;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据状态获取我的服务
 */
public class GetMyServiceingRequest extends CmdRequest<MyServiceListResp> {

	// 参数
	public final String command = "cs1/myservice/getmyserviceing";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public int status;

	public void setParams(long userId, int status) {
		this.userId = userId;
		this.status = status;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// Status 2 and userId 42 give "cs1/myservice/getmyserviceing_2_42" before encrypting.
		sleSrc.append("_").append(status);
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
			jsonObject.put("status", status);
			jsonObject.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
