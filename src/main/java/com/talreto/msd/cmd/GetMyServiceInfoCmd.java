/*
 * Builds the "cs1/myservice/getmyserviceinfo" request for one service record of a user. setParams
 * stores the user id and the string service id. getDataId signs the command name with the user id
 * only. toJson sends both ids under "userid" and "myserviceid".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.MyServiceInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyServiceInfoCmd extends CmdRequest<MyServiceInfoResp> {

	public final String cmdName = "cs1/myservice/getmyserviceinfo";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String myServiceId;

	public GetMyServiceInfoCmd() {
		super();
	}

	public void setParams(long userId, String myServiceId) {
		this.userId = userId;
		this.myServiceId = myServiceId;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// The seed is "cs1/myservice/getmyserviceinfo_" followed by userId. myServiceId is not
		// part of it, so it does not change the signature.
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

			json.put("userid", userId);
			// On org.json, putting a null value removes the key, so a null myServiceId leaves
			// "myserviceid" out of the JSON.
			json.put("myserviceid", myServiceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
