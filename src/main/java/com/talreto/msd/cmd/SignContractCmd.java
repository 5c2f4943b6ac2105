/*
 * Builds the "cs1/user/signcontract" request for a user and a contract id, both set through
 * setParams. getDataId signs the command name with the user id. toJson sends both values.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignContractCmd extends CmdRequest<ContractInfoResp> {

	public final String cmdName = "cs1/user/signcontract";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String contractId;

	public SignContractCmd() {
		super();
	}

	public void setParams(long userId, String contractId) {
		this.userId = userId;
		this.contractId = contractId;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// The seed is "cs1/user/signcontract_" plus userId. contractId is not part of it, so all
		// contracts of one user share a data id.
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
			json.put("contractid", contractId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
