/*
 * Posts only the user id to "cs1_myservice/cancelmyserviceing" and reads back the common response.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消请求命令
 * */
public class CmdP_CancelMyService extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_myservice/cancelmyserviceing";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;
	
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
		// The user id follows the command text with no separator, so user 7 gives
		// "cs1_myservice/cancelmyserviceing7" as input to EncryptUtils.encrypt; getPartid fixes
		// the part id at 0.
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
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
