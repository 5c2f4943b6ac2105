/*
 * Builds the registration request, typed to a UserTokenResp reply, whose remaining body fields
 * come from a CmdReqMetadataA_register object. toJson writes the path and the client tag, then
 * hands the same JSONObject to metadata.toRequestString to add the rest. The identifier uses the
 * path only.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_register;
import com.talreto.msd.cmd.resp.UserTokenResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCmd extends CmdRequest<UserTokenResp>{
	
	public final String cmdPath = "cs1/sso/regiest";
	
	public final String clientId = "MSD_ANDROID_1";
	
	public CmdReqMetadataA_register metadata;
	
	public void setMetadata(CmdReqMetadataA_register metadata) {
		this.metadata = metadata;
		
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}

	@Override
	public String getDataId() {
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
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
			// setMetadata must run first. If metadata is null, this line throws a
			// NullPointerException, which the JSONException catch does not handle.
			metadata.toRequestString(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


}
