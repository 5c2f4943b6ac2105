/*
 * Builds the "cs1/pay/setinvoiceyfpay" payment request for an invoice. setParams stores the user,
 * invoice and pay type, and passes the money password through EncryptUtils.encrypt before storing
 * it. getDataId signs only the user id. toJson sends all four values.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInvoicePayCmd extends CmdRequest<CmdRespPay> {

	public final String cmdName = "cs1/pay/setinvoiceyfpay";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String invoiceId;

	public int payType;

	public String moneyPassword;

	public SetInvoicePayCmd() {
		super();
	}

	public void setParams(long userId, String invoiceId, int payType, String moneyPassword) {
		this.userId = userId;
		this.invoiceId = invoiceId;
		this.payType = payType;
		// A null password is skipped, so the field keeps its previous value, which is null on a
		// new instance. Calling setParams again with null on a reused instance keeps the earlier
		// encrypted password.
		if (moneyPassword != null)
			this.moneyPassword = EncryptUtils.encrypt(moneyPassword);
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
			json.put("paytype", payType);
			json.put("invoiceid", invoiceId);
			// When moneyPassword is null, org.json removes the key, so "moneypasswd" is absent
			// from the JSON rather than sent as null.
			json.put("moneypasswd", moneyPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
