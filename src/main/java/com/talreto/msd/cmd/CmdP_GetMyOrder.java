/*
 * Fetches the user's in-progress service list from "cs1_myservice/getmyserviceing", with
 * pushmoreflag sent alongside the user id; the reply is parsed as CmdRespP_GetMyServiceing.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetMyServiceing;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的请求(用于获取订单)
 * */
public class CmdP_GetMyOrder extends AbsCmd<CmdRespP_GetMyServiceing>{

	public final String cmd = "cs1_myservice/getmyserviceing";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;
	public int pushmoreflag;
	
	public void setCmdRequestParam(long userid,int pushmoreflag){
		this.userid = userid;
		this.pushmoreflag = pushmoreflag;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// pushmoreflag comes before userid in the data id, so flag 1 with user 9 gives
		// "cs1_myservice/getmyserviceing_1_9" before encryption, and each flag value yields a
		// distinct id.
		strBuff.append("_").append(pushmoreflag);
		strBuff.append("_").append(userid);
		return EncryptUtils.encrypt(strBuff.toString());
	}
	
	@Override
	public int getPartid() {
		// The request is not paged, so the part id stays 0.
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("pushmoreflag", pushmoreflag);
			jsonObj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
