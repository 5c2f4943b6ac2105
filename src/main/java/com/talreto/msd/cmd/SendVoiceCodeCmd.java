/*
 * Asks for a voice verification code for one mobile number; setMobile stores the number and toJson
 * sends it with the fixed command and client id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音验证码
 */
public class SendVoiceCodeCmd extends CmdRequest<CmdRespEmpty> {
	public final String cmd = "cs1/sms/sendvoicecode";
	public final String clientId = "MSD_ANDROID_1";
	public String mobile;
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	
	
	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		// Built from the command path alone, so every instance yields the same id whatever mobile
		// is set.
		StringBuffer sb = new StringBuffer();
		sb.append(cmd);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
