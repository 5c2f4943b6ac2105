/*
 * Builds the cancel command for one of the user's services from a user id and a service id. toJson
 * serialises it, and getDataId identifies it by an encrypted string built from the command and
 * both ids.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消我的独立服务
 */
public class CancelMyServiceRequest extends CmdRequest<CmdRespEmpty> {

	// 参数
	public final String command = "cs1/myservice/cancelmyserviceing";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String myServiceId;

	public void setParams(long userId, String myServiceId) {
		this.userId = userId;
		this.myServiceId = myServiceId;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		// No underscores separate the parts here: command, userId 42 and myServiceId "S7" give
		// "cs1/myservice/cancelmyserviceing42S7" before encrypting.
		sleSrc.append(command);
		sleSrc.append(userId);
		sleSrc.append(myServiceId);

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
			jsonObject.put("myserviceid", myServiceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
