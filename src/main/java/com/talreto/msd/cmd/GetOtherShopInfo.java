/*
 * Builds the request for an integrated shop's information, sending userId and sysType with the
 * command name and client id.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.OtherShopInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取集成店铺信息*/
public class GetOtherShopInfo extends CmdRequest<OtherShopInfoResp> {

	public final String cmdName = "cs1/other/getothershopinfo";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;

	public int sysType;

	/**
	 * Both values are replaced on each call; there is no page state to reset.
	 */
	public void setParams( long userId , int sysType ) {
		this.userId = userId;
		this.sysType = sysType;
	}


	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		// Only the command name is used, so the id is the same for every user and sysType.
		return EncryptUtils.encrypt(buf.toString());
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
