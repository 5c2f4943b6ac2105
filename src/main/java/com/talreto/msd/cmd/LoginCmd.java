/*
 * Builds the "cs1/sso/login" request. It sends the client id, ua and net strings, then lets the
 * metadata object passed to setParams add its own fields to the same JSON object. The data id
 * comes from the command name alone.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login_new;
import com.talreto.msd.cmd.resp.UserTokenResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCmd extends CmdRequest<UserTokenResp> {

	public final String cmdName = "cs1/sso/login";

	public final String clientId = "MSD_ANDROID_1";

	public String ua = "";

	public String net = "";

	public CmdReqMetadataA_login_new metadata;

	public LoginCmd() {
		super();
	}

	public void setParams(String ua, String net, CmdReqMetadataA_login_new metadata) {
		this.ua = ua;
		this.net = net;
		this.metadata = metadata;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// The seed is just "cs1/sso/login", so the data id is the same for every login attempt.
		String szSign = EncryptUtils.encrypt(signSeed.toString());
		return szSign;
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
			json.put("ua", ua);
			json.put("net", net);
			// metadata must be set through setParams before toJson. Only JSONException is caught
			// here, so a null metadata ends in an uncaught NullPointerException.
			metadata.toRequestString(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
