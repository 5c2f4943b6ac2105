/*
 * Sends one user id and one bill id to "cs1_user/getmoneybillinfo" and builds the data id from
 * those same two values. The request is not paged, so getPartid always returns 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespH_Getmoneybillinfo;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取账单详情接口
 * 
 */
public class CmdH_Getmoneybillinfo extends AbsCmd<CmdRespH_Getmoneybillinfo>{

	public final String cmd = "cs1_user/getmoneybillinfo";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;//用户id
	public long billid;//账单id

	public void setCmdRequestParam(long userid,long billid) {
		this.userid = userid;
		this.billid = billid;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// No separator is added, so userid 12 with billid 3 gives the text
		// "cs1_user/getmoneybillinfo123" before it goes to EncryptUtils.encrypt.
		strBuff.append(userid);
		strBuff.append(billid);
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
			jsonObj.put("billid", billid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
