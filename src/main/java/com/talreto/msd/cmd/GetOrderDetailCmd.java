/*
 * Builds a request keyed only on the user: setUserId stores the id, toJson sends it with the fixed
 * command and client id, and the response is typed as OrderCountResp.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.OrderCountResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailCmd extends CmdRequest<OrderCountResp> {
	public final String cmd = "cs1/order/getorderldata";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		// userId 42 gives "cs1/order/getorderldata42" before encryption; if setUserId is never
		// called the id is 0.
		sb.append(cmd).append(userId);
		return EncryptUtils.encrypt(sb.toString());

	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
