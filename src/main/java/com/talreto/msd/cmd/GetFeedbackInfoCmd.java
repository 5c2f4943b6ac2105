/*
 * Builds the "cs1/user/getfeedbackinfo" request for one user and one data item. setParams fills
 * the public fields. getDataId signs the command name plus the user id. toJson writes the client
 * id, user id and data id as a JSON string. Both methods read the fields when they are called, so
 * set the fields before either call.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.FeedbackInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedbackInfoCmd extends CmdRequest<FeedbackInfoResp> {

	public final String cmdName = "cs1/user/getfeedbackinfo";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public long dataId;

	public GetFeedbackInfoCmd() {
		super();
	}

	public void setParams(long userId, long dataId) {

		this.userId = userId;
		this.dataId = dataId;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		signSeed.append("_").append(userId);

		// For userId 42 the seed is "cs1/user/getfeedbackinfo_42". dataId is left out, so requests
		// for different data items of the same user get the same data id.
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
			json.put("dataid", dataId);
		} catch (JSONException e) {
			// A failed put is only printed, so the returned string holds just the keys written
			// before the failure.
			e.printStackTrace();
		}
		return json.toString();
	}

}
