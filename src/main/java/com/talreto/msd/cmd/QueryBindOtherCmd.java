/*
 * Builds the "cs1/other/querybindother" request for a user and an auth token. setParams stores
 * both. getDataId signs the token and then the user id. toJson sends the token under the key
 * "authtokenid".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CityInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBindOtherCmd extends CmdRequest<CityInfoResp> {

	public final String cmdName = "cs1/other/querybindother";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String authToken;

	public QueryBindOtherCmd() {
		super();
	}

	public void setParams(long userId, String authToken) {
		this.userId = userId;
		this.authToken = authToken;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);

		// The token comes before the user id in the seed: token "t" and user 5 give
		// "cs1/other/querybindother_t_5". A null token appends "null".
		signSeed.append("_").append(authToken);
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

			json.put("authtokenid", authToken);
			json.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
