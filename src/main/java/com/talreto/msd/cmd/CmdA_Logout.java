/*
 * Builds the cs1_sso/logout request, which takes no parameters. setCmdRequestParam does nothing,
 * the data id comes from the command text alone, and the JSON body holds only cmd and clientid.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登出协议
 *
 */
public class CmdA_Logout extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_sso/logout";
	public final String clientid = "MSD_ANDROID_1";
	
	public void setCmdRequestParam()
	{
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}
	
	public String toRequestString()
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
