/*
 * Builds the "cs1/other/unbindother" request for a user and a system type, both set through
 * setParams. toJson sends both values, while getDataId uses the command name only.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.UnbindAuthResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindOtherCmd extends CmdRequest<UnbindAuthResp> {

	public final String cmdName = "cs1/other/unbindother";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public int sysType;

	public UnbindOtherCmd() {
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

		// The seed is just "cs1/other/unbindother", so the data id is the same whatever user id or
		// sysType is sent.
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
