package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.RedFxResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for "cs1/myservice/redfx"; the response is parsed as RedFxResp.
 */
public class RedFxCmd extends CmdRequest<RedFxResp> {

	public final String cmdName = "cs1/myservice/redfx";

	public final String clientId = "MSD_ANDROID_1";

	/**
	 * This String holds the user id passed to setParams and is sent as "userid".
	 */
	public String userId;
	
	public String myServiceId;

	public RedFxCmd() {
		super();
	}

	public void setParams(String userId, String myServiceId) {
		this.userId = userId;
		this.myServiceId = myServiceId;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	/**
	 * Only the command name is signed, so neither the user id nor myServiceId affects the signature.
	 */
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

			json.put("userid", userId);
			json.put("myserviceid", myServiceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
