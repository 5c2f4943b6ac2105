/*
 * Builds the cs1_sso/gettoken request, which carries either login data or an existing client
 * token. setCmdRequestParam fills all inputs, and makeDataid bases the id on the two flags.
 * toRequestString always sends the version, ua, net and both flags, then takes either the login
 * branch or the token branch.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login;
import com.talreto.msd.cmd.resp.CmdRespA_GetToken;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取token协议
 *
 */
public class CmdA_GetToken extends AbsCmd<CmdRespA_GetToken>{

	public final String cmd = "cs1_sso/gettoken";
	public final String clientid = "MSD_ANDROID_1";
	public final String ver	=	"1.1.2.1";
	
	public String ua = "";
	public String net = "";
	public int getcfgflag	=	0;	//是否获取系统配置参数，0不获取，1获取
	public int	loginflag	=	0;	//是否登陆，1登陆，0不登陆
	public String clienttoken	=	"";	//用户token，不带登陆数据时发送
	public CmdReqMetadataA_login logindata;
	
	public void setCmdRequestParam(String _ua,String _net,int _getcfgflag,int _loginflag,CmdReqMetadataA_login _logindata,String _clienttoken)
	{
		this.ua = _ua;
		this.net = _net;
		this.getcfgflag = _getcfgflag;
		this.loginflag = _loginflag;
		this.logindata = _logindata;
		this.clienttoken = _clienttoken;
	}

	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// For getcfgflag 1 and loginflag 0, the text before encryption is cs1_sso/gettoken_1_0.
		// The values of ua, net and the token do not change the id.
		strBuff.append("_").append(this.getcfgflag);
		strBuff.append("_").append(this.loginflag);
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
			jsonObj.put("ver", ver);
			jsonObj.put("ua", ua);
			jsonObj.put("net", net);
			jsonObj.put("getcfgflag", getcfgflag);
			jsonObj.put("loginflag", loginflag);
			
			// Login data is written only when loginflag is 1 and logindata is set. If loginflag is
			// 1 but logindata is null, this falls through and sends clienttoken instead.
			if(loginflag == 1 && logindata != null)
			{
				logindata.toRequestString(jsonObj);
			}else{
				jsonObj.put("clienttoken", clienttoken);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
