/*
 * Reads the "userinfo" object and the "logintoken" string of a reply into userInfo and loginToken,
 * and formats both for logging. Both are cleared first, to null and "", and a JSON error clears
 * them again, so a failed parse leaves neither value.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTokenResp extends CmdRespBase {
	/**
	 * 用户信息
	 */
	public CmdRespMetadata_userinfo userInfo;
	/**
	 * 登录Token
	 */
	public String loginToken; 
	
	
	@Override
	public void clearResponse() {
		userInfo = null;
		loginToken = "";
	}
	
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("userinfo")) {
					JSONObject tmp = jobj.getJSONObject("userinfo");
					userInfo = new CmdRespMetadata_userinfo();
					userInfo.parserData(tmp);
				}
				if (!jobj.isNull("logintoken")) {
					loginToken = jobj.getString("logintoken");
				}
			} catch (JSONException e) {
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| userinfo:").append( ((userInfo != null)? userInfo.toString():"null") );
		// loginToken is "" rather than null after clearing, so this prints an empty value when no
		// token came back.
		sb.append("| logintoken:").append( ((loginToken != null)? loginToken:"null") );
		return sb.toString();
	}
	
}
