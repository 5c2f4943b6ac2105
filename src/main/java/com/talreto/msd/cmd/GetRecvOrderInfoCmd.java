/*
 * Builds the "cs1/recvorder/getrecvorderinfo" request for a single order of a user. setParams
 * stores the user id and the order id string. Unlike most sibling commands here, getDataId signs
 * both values. toJson sends them as "userid" and "recvorderid".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.OrderInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecvOrderInfoCmd extends CmdRequest<OrderInfoResp> {

	public final String cmdName = "cs1/recvorder/getrecvorderinfo";

	public final String clientId = "MSD_ANDROID_1";

	public String recvOrderId;

	public long userId;

	public GetRecvOrderInfoCmd() {
		super();
	}

	public void setParams(long userId, String recvOrderId) {
		this.recvOrderId = recvOrderId;
		this.userId = userId;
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
		// StringBuffer appends a null reference as the text "null". For userId 7 and no order id
		// the seed is "cs1/recvorder/getrecvorderinfo_7_null".
		signSeed.append("_").append(recvOrderId);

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

			// A null recvOrderId drops the "recvorderid" key, because org.json removes a key that
			// is put with a null value.
			json.put("recvorderid", recvOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
