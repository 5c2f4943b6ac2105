/*
 * Builds the request that stores a user's tx data: a type, a bank id, an account, a name and a
 * city id, with an empty reply type. setTxData fills all six fields. toJson writes every field
 * except userid under "tx_"-prefixed keys. getDataId passes only the path to EncryptUtils.encrypt,
 * so the identifier never varies by user.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserTxDataCmd extends CmdRequest<CmdRespEmpty>{
	
	public final String cmdPath = "cs1/user/setusertxdata";
	
	public final String clientId = "MSD_ANDROID_1";
	
	public long userId;
	public int txType;
	public long txBankId;
	public String txAccount;
	public String txName;
	public String txCityId;
	
	/**
	 * txAccount and txName are both String and sit next to each other, so their order must follow
	 * this signature. txBankId is numeric, while txCityId is a String, and each is written with
	 * that type.
	 */
	public void setTxData(long userId, int txType, long txBankId, String txAccount,
			String txName, String txCityId) {
		this.userId = userId;
		this.txType = txType;
		this.txBankId = txBankId;
		this.txAccount = txAccount;
		this.txName = txName;
		this.txCityId = txCityId;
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
			json.put("userid", userId);
			json.put("tx_type", txType);
			json.put("tx_bankid", txBankId);
			json.put("tx_account", txAccount);
			json.put("tx_name", txName);
			json.put("tx_cityid", txCityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	

}
