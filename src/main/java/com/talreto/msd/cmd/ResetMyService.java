/*
 * Builds the request that makes a worker take a work order again, sending userId and myServiceId.
 * The reply is parsed as CmdRespCourierInfo. userId is private, so setParams is the only way to
 * set it.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespCourierInfo;
import com.rennenex.sdk.util.EncryptUtils;

/**服务员重新接单*/
public class ResetMyService extends CmdRequest<CmdRespCourierInfo> {

	public final String cmdName = "cs1/myservice/resetmyserviceing";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	private long userId;

	/**
	 * 工单id
	 */
	public String myServiceId;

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
		// The parts are joined with no separator. For example, user 12 and order "34" give
		// "cs1/myservice/resetmyserviceing1234" before encryption.
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		buf.append(userId);
		buf.append(myServiceId);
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
			json.put("myserviceid", myServiceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
