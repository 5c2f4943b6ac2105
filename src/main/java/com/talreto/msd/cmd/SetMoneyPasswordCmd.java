/*
 * Builds the request that sets or changes a user's money password, with an empty reply type.
 * setMoneyPasswordArgs is the only way to set the private userId and newPassword. toJson writes
 * them together with the old password, the flag and the SMS code. getDataId uses only the path, so
 * every instance shares one identifier.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMoneyPasswordCmd extends CmdRequest<CmdRespEmpty> {
	
	public final String cmdPath = "cs1/user/setmoneypasswd";
	
	public final String clientId = "MSD_ANDROID_1";
	
	private long userId;
	public String oldPassword;
	public int flag;
	public String smsCode;
	
	private String newPassword;

	/**
	 * Argument order is userId, flag, old password, new password, SMS code. The old and new
	 * passwords are both String, so swapping them still compiles.
	 */
	public void setMoneyPasswordArgs(long userId, int flag,
			String oldPassword, String newPassword, String smsCode) {
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.flag = flag;
		this.newPassword = newPassword;
		this.smsCode = smsCode;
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
			json.put("oldpassword", oldPassword);
			json.put("flag", flag);
			
			json.put("newpassword", newPassword);
			json.put("userid", userId);
			json.put("smscode", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}	
	

}
