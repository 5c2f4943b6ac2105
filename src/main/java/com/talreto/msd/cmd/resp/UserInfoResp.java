/*
 * Parses the "userinfo" object of a reply into userInfo and formats it for logging. userInfo is
 * null when respCode is nonzero, when the key is missing or null, or when parsing throws, and
 * getResponse then prints "null".
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResp extends CmdRespBase {
	/**
	 * 用户信息
	 */
	public CmdRespMetadata_userinfo userInfo;

	@Override
	public void clearResponse() {
		userInfo = null;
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
		sb.append("| userinfo:").append(((userInfo != null) ? userInfo.toString() : "null"));
		return sb.toString();
	}

}
