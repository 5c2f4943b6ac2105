/*
 * Builds the request for the system-message list command, whose reply type is SysMsgListResp.
 * setParams stores the user id and token, and getDataId and toJson then read the user id, so
 * setParams must come first or the id is 0.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.CmdRequest;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListCmd extends CmdRequest<SysMsgListResp> {

	public final String cmdName = "cs1/user/getsysmsglist";
	public final String clientId = "MSD_ANDROID_1";
	
	//--userid:系统用户ID
	public long userId;

	public String token;
	
	public SysMsgListCmd() {
		super();
	}

	/***
	 *  设置请求参数
	 * @param userId
	 * @param token
	 */
	public void setParams(long userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		sb.append(cmdName);
		sb.append("_").append(this.userId);
		
		// The input is cmdName, an underscore and the user id; for example, user 42 gives
		// "cs1/user/getsysmsglist_42" before encryption.
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("cmd", cmdName);
			jobj.put("clientid", clientId);
			jobj.put("userid", this.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj.toString();
	}

}
