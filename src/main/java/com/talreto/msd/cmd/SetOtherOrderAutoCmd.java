/*
 * Builds the "cs1/other/setotherorderauto" request that carries a user id and an auto flag, both
 * set through setParams. getDataId signs the command name with the user id. toJson sends both
 * values.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOtherOrderAutoCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "cs1/other/setotherorderauto";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public int autoFlag;

	public SetOtherOrderAutoCmd() {
		super();
	}

	public void setParams(long userId, int autoFlag) {
		this.userId = userId;
		this.autoFlag = autoFlag;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);

		// Unlike the sibling commands, no "_" separator is added here. User 42 gives
		// "cs1/other/setotherorderauto42", and autoFlag is not signed.
		signSeed.append(userId);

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
			json.put("autoflag", autoFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
