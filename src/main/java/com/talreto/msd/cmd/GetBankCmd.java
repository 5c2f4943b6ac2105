/*
 * Builds the parameterless request for the bank list, typed to a BankListResp reply. The body
 * holds only the command path and the client tag, and the identifier is derived from the path
 * alone. As a result, every instance produces the same identifier and the same body.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.BankListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBankCmd extends CmdRequest<BankListResp>{
	
	public final String cmdPath = "cs1/common/getbank";
	
	public final String clientId = "MSD_ANDROID_1";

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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	

	public void prepare() {
		
	}
	
}
