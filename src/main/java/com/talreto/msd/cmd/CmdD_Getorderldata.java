/*
 * Builds the getorderldata request for one user. toRequestString sends only the command, client id
 * and user id, and makeDataid encrypts the command followed directly by the id, e.g.
 * "cs1_order/getorderldata42" for user 42.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespD_Getorderldata;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdD_Getorderldata extends AbsCmd<CmdRespD_Getorderldata>{
	public final String cmd = "cs1_order/getorderldata";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;

	public void setCmdRequestParam(long userid){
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
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			jsonObj.put("userid", userid); // 用户ID
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
