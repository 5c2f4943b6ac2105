/*
 * Builds the request that sets the user's fund payment permission, sending payAuthFlag, the fund
 * password and userId. getDataId uses only the command name, so every instance shares one id.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

/**设置用户资金支付权限*/
public class SetUserPayAuth extends CmdRequest<CmdRespEmpty> {

	public final String cmdName = "cs1/user/setuserpayauth";
	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	private String moneyPasswd;

	private int payAuthFlag;

	/**
	 * The password is stored as passed and sent under "moneypasswd" with no further processing. A
	 * null password is left out of the body by org.json.
	 */
	public void setParams(long userId ,int payAuthFlag,String moneyPasswd) {
		this.userId = userId;
		this.moneyPasswd = moneyPasswd;
		this.payAuthFlag = payAuthFlag;
	}




	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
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
			json.put("payauthflag", payAuthFlag);
			json.put("moneypasswd", moneyPasswd);
			json.put("userid", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
