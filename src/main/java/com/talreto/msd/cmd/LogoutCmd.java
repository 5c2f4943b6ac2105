/*
 * Builds the parameterless "cs1/sso/logout" request. It carries only the command name and the
 * client id, and its data id is the same for every instance.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "cs1/sso/logout";

	public final String clientId = "MSD_ANDROID_1";

	public LogoutCmd() {
		super();
	}

	/**
	 * The method has no parameters and an empty body. Nothing has to be set before getDataId or
	 * toJson.
	 */
	public void setParams() {
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);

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

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
