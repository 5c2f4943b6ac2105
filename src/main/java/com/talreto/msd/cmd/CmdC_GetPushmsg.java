/*
 * Builds the cs1_pushmsg/getpushmsg request from uid, sid, a user id and a device id, all set
 * through setCmdRequestParam. makeDataid uses userid and deviceid but not uid or sid, while
 * toRequestString sends all four.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespD_GetPushmsg;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdC_GetPushmsg extends AbsCmd<CmdRespD_GetPushmsg>{

	public final String cmd = "cs1_pushmsg/getpushmsg";
	public final String clientid = "MSD_ANDROID_1";
	
	public String	uid;
	public String	sid;
	public long	userid;
	public long	deviceid;
	
	public void setCmdRequestParam(String _uid,String _sid,long _userid,long _deviceid)
	{
		this.uid = _uid;
		this.sid = _sid;
		this.userid = _userid;
		this.deviceid = _deviceid;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// For userid 7 and deviceid 3, the text before encryption is cs1_pushmsg/getpushmsg_7_3.
		// If setCmdRequestParam was never called, both ids stay 0.
		strBuff.append("_").append(this.userid);
		strBuff.append("_").append(this.deviceid);
		
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("uid", this.uid);
			jsonObj.put("sid", this.sid);
			jsonObj.put("userid", this.userid);
			jsonObj.put("deviceid", this.deviceid);
		} catch (JSONException e) {
			// A JSONException is printed, and the partly built JSON is still returned.
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
