/*
 * Reads the "userphoto" string from a reply when the inherited respCode is 0. Otherwise, on a
 * missing or null key, or on a JSONException, userPhoto stays null. getResponse prints its value.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoResp extends CmdRespBase
{
	/**
	 * 头像图片
	 */
	public String userPhoto;
	
	@Override
	public void clearResponse() {
		userPhoto = null;
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("userphoto")) {
					userPhoto = jobj.getString("userphoto");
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
		sb.append("| userphoto:").append( userPhoto );
		return sb.toString();
	}
	
}
