/*
 * Builds the request for a user's current contract, sending userId with the command name and
 * client id.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取合同*/
public class GetCurrContract extends CmdRequest<ContractInfoResp> {

	public final String cmdName = "cs1/user/getcurrcontract";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		// For example, userId 42 gives "cs1/user/getcurrcontract_42" before encryption, so
		// repeated requests for one user produce the same id.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
