/*
 * Builds the "cs1/sso/gettoken" request. It carries the fixed client id and version, the caller's
 * ua and net strings, and two flags. setLoginParams fills all inputs at once. getDataId signs the
 * command name with both flags. toJson chooses between two payload shapes: the login metadata
 * writes its own fields into the JSON object, or the stored client token is sent instead.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login_new;
import com.talreto.msd.cmd.resp.LoginResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenCmd extends CmdRequest<LoginResp> {

	public final String cmdName = "cs1/sso/gettoken";

	public final String clientId = "MSD_ANDROID_1";

	/**
	 * The version is fixed in the class and sent under "ver". setLoginParams does not change it.
	 */
	public final String version = "2.4.1.0";

	public String ua = "";

	public String net = "";

	public int getCfgFlag = 0;

	public int loginFlag = 0;

	public String clientToken = "";

	public CmdReqMetadataA_login_new metadata;

	public GetTokenCmd() {
		super();
	}

	public void setLoginParams(String ua, String net, int getCfgFlag, int loginFlag,
			CmdReqMetadataA_login_new metadata, String clientToken) {
		this.ua = ua;
		this.net = net;
		this.getCfgFlag = getCfgFlag;
		this.loginFlag = loginFlag;
		this.metadata = metadata;
		this.clientToken = clientToken;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// With getCfgFlag 1 and loginFlag 0 the seed is "cs1/sso/gettoken_1_0". ua, net and the
		// token are not part of it.
		signSeed.append("_").append(getCfgFlag);
		signSeed.append("_").append(loginFlag);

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

			json.put("ver", version); // version
			json.put("ua", ua);
			json.put("net", net);
			json.put("getcfgflag", getCfgFlag);
			json.put("loginflag", loginFlag);

			// The metadata is used only when loginFlag is 1 and metadata is set. It is handed the
			// JSON object to fill, and "clienttoken" is not sent. In every other case clientToken
			// is sent, and a null token removes the key.
			if (loginFlag == 1 && metadata != null)
				metadata.toRequestString(json);
			else
				json.put("clienttoken", clientToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
