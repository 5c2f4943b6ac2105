/*
 * Builds the request for one user's profile, typed to a UserInfoResp reply. setUserId stores the
 * id, which is the only body value besides the path and the client tag. getDataId yields
 * "cs1/user/getuserinfo_42" for user 42 before EncryptUtils.encrypt, and the part number is always
 * zero.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.UserInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoCmd extends CmdRequest<UserInfoResp>{

	public final String cmdPath = "cs1/user/getuserinfo";
	
	public final String clientId = "MSD_ANDROID_1";

	public long userId;
	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}

	@Override
	public String getDataId() {
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		
		signString.append("_").append(userId);
		
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("userid", userId);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
