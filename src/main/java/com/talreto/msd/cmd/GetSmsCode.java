/*
 * Builds the request for an SMS verification code, sending the mobile number and message type. The
 * id comes from the command name and mobile.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

/**获取短信验证码*/
public class GetSmsCode extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "cs1/sms/getsmscode";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户mobile
	 */
	public String mobile;

	/**
	 * 短信类型
	 */
	public int type;

	public void setParams(String mobile, int type) {
		this.mobile = mobile;
		this.type = type;
	}


	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		// type does not enter the id, so two message types requested for one number produce the
		// same id.
		buf.append("_").append(mobile);//用户mobile
		return EncryptUtils.encrypt(buf.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);
			json.put("mobile", mobile);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
