package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request named "my_on_time" with an empty response. The message travels in the inherited
 * cacheUserId field and is sent as "name".
 */
public class MyOnTimeCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "my_on_time";

	public final String clientId = "MSD_ANDROID_1";

	public int sleepMs;

	public MyOnTimeCmd() {
		super();
	}

	public void setParams(String msg, int ms) {
		this.cacheUserId = msg;
		this.sleepMs = ms;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	/**
	 * Only the command name is signed, so neither sleepMs nor the message changes the signature.
	 */
	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);

		String szSign = EncryptUtils.encrypt(signSeed.toString());
		return szSign;
	}

	/**
	 * The value given to setParams as ms is also returned as the part id.
	 */
	@Override
	public int getPartId() {
		return sleepMs;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);
			json.put("sleepms", sleepMs);
			json.put("name", cacheUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
