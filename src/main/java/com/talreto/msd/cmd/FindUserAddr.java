/*
 * Builds the user address lookup request. It has no setParams, so callers assign userId and mobile
 * directly before toJson sends them.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.AddrInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

/**查询用户地址*/
public class FindUserAddr extends CmdRequest<AddrInfoResp> {

	public final String cmdName = "cs1/user/finduseraddr";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;

	/**
	 * 用户mobile
	 */
	public String mobile;


	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		// Only the command name and userId enter the id, so lookups for one user with different
		// mobile values share an id.
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		buf.append("_").append(userId);//用户id
		return EncryptUtils.encrypt(buf.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);
			json.put("userid", userId);
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
