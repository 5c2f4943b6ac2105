/*
 * Builds the "cs1/pay/setmyservicepay" request to pay for a service record, optionally with a
 * voucher. setParams stores the ids and the pay type. The password is stored only after
 * EncryptUtils.encrypt. getDataId signs the service id and the user id. toJson sends every field.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMyServicePayCmd extends CmdRequest<CmdRespPay> {

	public final String cmdName = "cs1/pay/setmyservicepay";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String myServiceId;

	public String voucherId;

	public int payType;

	public String moneyPassword;

	public SetMyServicePayCmd() {
		super();
	}

	public void setParams(long userId, String myServiceId, String voucherId, int payType, String moneyPassword) {
		this.userId = userId;
		this.myServiceId = myServiceId;
		this.voucherId = voucherId;
		this.payType = payType;
		// A null password leaves the field as it was, null on a new instance or the last encrypted
		// value on a reused one.
		if (moneyPassword != null)
			this.moneyPassword = EncryptUtils.encrypt(moneyPassword); // 密码进行编码
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// The service id comes first: service "s1" and user 5 give "cs1/pay/setmyservicepay_s1_5".
		// voucherId and payType are not signed.
		signSeed.append("_").append(myServiceId);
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

			json.put("myserviceid", myServiceId);
			json.put("userid", userId);
			json.put("paytype", payType);
			// A null voucherId or moneyPassword removes that key from the JSON, because org.json
			// removes a key that is put with a null value.
			json.put("voucherid", voucherId);
			json.put("moneypasswd", moneyPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
