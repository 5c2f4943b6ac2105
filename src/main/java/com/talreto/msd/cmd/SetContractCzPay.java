/*
 * Builds the contract payment request from user, contract, payment type and an optional fund
 * password. The id comes from the command name and userId.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;

/**合同支付*/
public class SetContractCzPay extends CmdRequest<CmdRespPay> {

	public final String cmdName = "cs1/pay/setcontractczpay";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;

	public String contractId;

	public int payType;

	public String moneyPasswd;


	public void setParams(long userId, String contractId,
			int payType,
			String moneyPasswd) {
		this.userId = userId;
		this.contractId = contractId;
		this.payType = payType;
		// A null password is not encrypted and leaves the field as it was, which is null on a new
		// object, so org.json omits "moneypasswd" from the body.
		if (moneyPasswd != null) {
			// The password is encrypted once when stored, so toJson sends only the encrypted form.
			this.moneyPasswd = EncryptUtils.encrypt(moneyPasswd);
		}
	}


	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		buf.append("_").append(userId);//用户id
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
			json.put("contractid", contractId);

			json.put("userid", userId);
			json.put("paytype", payType);
			json.put("moneypasswd", moneyPasswd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
