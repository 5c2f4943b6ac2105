/*
 * Builds the request for cs1_sms/getsmscode. setCmdRequestParam stores mobile and type. makeDataid
 * derives an id from the command and the mobile. toRequestString serializes the command, client id
 * and both parameters as JSON. Call setCmdRequestParam first, because the other two methods read
 * the stored fields.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信协议
 *
 */
public class CmdA_GetSmscode extends AbsCmd<CmdResp_Common>{
	public final String cmd = "cs1_sms/getsmscode";
	public final String clientid = "MSD_ANDROID_1";

	
	public String mobile;
	public int type;
	
	public void setCmdRequestParam(String _mobile,int _type)
	{
		this.mobile = _mobile;
		this.type = _type;
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// A null mobile is appended as the text null, so the text before encryption becomes
		// cs1_sms/getsmscode_null.
		strBuff.append("_").append(this.mobile);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	/**
	 * 转为JSON字符串
	 */
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("mobile", mobile);
			jsonObj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
