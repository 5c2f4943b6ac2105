/*
 * Builds the cs1_sso/login request. setCmdRequestParam stores ua, net and the login data.
 * toRequestString writes these beside the fixed command and client id, and the login data object
 * adds its own fields to the same JSON. The text passed to EncryptUtils.encrypt is the command
 * alone for every login.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login;
import com.talreto.msd.cmd.resp.CmdRespA_Login;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆协议
 *
 */
public class CmdA_Login extends AbsCmd<CmdRespA_Login> {

	public final String cmd = "cs1_sso/login";
	public final String clientid = "MSD_ANDROID_1";
	
	public String ua = "";
	public String net = "";
	public CmdReqMetadataA_login logindata;
	
	public void setCmdRequestParam(String _ua,String _net,CmdReqMetadataA_login _logindata)
	{
		this.ua = _ua;
		this.net = _net;
		this.logindata = _logindata;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}
	
	public String toRequestString()
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("ua", ua);
			jsonObj.put("net", net);
			// logindata must be set before this call. A null logindata throws NullPointerException
			// here, which the JSONException handler does not catch.
			logindata.toRequestString(jsonObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
