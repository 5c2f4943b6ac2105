/*
 * Builds the request that fetches push messages for a user and device, typed to a PushMsgListResp
 * reply. setPushParams stores the two string ids and the two numeric ids. toJson sends uid2 and
 * sid2 under the keys "uid" and "sid".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.PushMsgListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushMsgCmd extends CmdRequest<PushMsgListResp>{
	
	public final String cmdPath = "cs1/pushmsg/getpushmsg";
	
	public final String clientId = "MSD_ANDROID_1";
	
	public String uid2;
	public String sid2;
	public long deviceId;
	public long userId;
	
	
	public void setPushParams(String uid2, String sid2, long userId, long deviceId) {
		this.uid2 = uid2;
		this.sid2 = sid2;
		this.userId = userId;
		this.deviceId = deviceId;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}

	@Override
	public String getDataId() {
		// Only the path and userId enter the string, with userId appended twice, so userId 42
		// gives "cs1/pushmsg/getpushmsg_42_42". uid2, sid2 and deviceId do not affect the
		// identifier.
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		signString.append("_").append(userId);
		signString.append("_").append(userId);
		
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}
	
	
	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("uid", uid2);	
			json.put("sid", sid2);
			json.put("userid", userId);	
			json.put("deviceid", deviceId);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
