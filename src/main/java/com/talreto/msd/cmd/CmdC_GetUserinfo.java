/*
 * Builds the user-info request for one user id. setCmdRequestParam stores the id, toRequestString
 * puts it into a JSON object with the fixed command and client id, and makeDataid derives a key
 * from the command and id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespC_GetUserinfo;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 *
 */
public class CmdC_GetUserinfo extends AbsCmd<CmdRespC_GetUserinfo> {
	public final String cmd="cs1_user/getuserinfo";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public void setCmdRequestParam(long _userid ){
		userid=_userid;	
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		// The key joins the command and id with an underscore before EncryptUtils.encrypt, e.g.
		// "cs1_user/getuserinfo_42" for user 42.
		strBuff.append(cmd);
		strBuff.append("_").append(userid);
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
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			jsonObj.put("userid", userid); // 用户ID
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
