/*
 * Builds the "cs1/other/startbindother" request for a user and a system type, both set through
 * setParams. getDataId signs both values. toJson sends them as "systype" and "userid".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.BindAuthResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartBindOtherCmd extends CmdRequest<BindAuthResp> {

	public final String cmdName = "cs1/other/startbindother";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public int sysType;

	public StartBindOtherCmd() {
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

		// sysType is appended before userId. sysType 2 and user 9 give
		// "cs1/other/startbindother_2_9", so changing either value changes the data id.
		signSeed.append("_").append(sysType);
		signSeed.append("_").append(userId);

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

			json.put("systype", sysType);
			json.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
