/*
 * Sends the single user id to "cs1_user/getmoneyinfo" as JSON. The data id is EncryptUtils.encrypt
 * applied to the command text followed directly by the user id, and the part id is fixed at 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespH_Getmoneyinfo;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户资金接口
 * 
 */
public class CmdH_Getmoneyinfo extends AbsCmd<CmdRespH_Getmoneyinfo>{

	public final String cmd = "cs1_user/getmoneyinfo";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;//用户id
	
	public void setCmdRequestParam(long userid) {
		this.userid = userid;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append(userid);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("userid", userid);
		} catch (JSONException e) {
			// A JSONException only prints its stack trace; the object built so far is still
			// serialized and returned.
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
