/*
 * Builds the "cs1/other/isbindother" request. It carries a user id and a system type, set through
 * setParams, and its response type carries no fields. toJson sends both values.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBindOtherCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "cs1/other/isbindother";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public int sysType;

	public IsBindOtherCmd() {
		super();
	}

	public void setParams(long userId, int sysType) {
		this.userId = userId;
		this.sysType = sysType;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);

		// Only the command name is signed. Every instance therefore gets the same data id,
		// whatever its user id or sysType.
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

			json.put("userid", userId);
			json.put("systype", sysType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
