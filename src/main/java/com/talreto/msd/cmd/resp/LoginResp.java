/*
 * Parses a login reply in stages: upgrade info, token info, optional config info, then the login
 * result with its token and user info. Each later stage is read only if the earlier one let
 * parsing go on. A JSON error at any stage puts every field back to the clearResponse defaults.
 * The inherited respCode must be 0 for any parsing to happen, and it is what the method returns.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cfginfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_tokeninfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_upinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResp extends CmdRespBase {
	/**
	 * 升级信息
	 */
	public CmdRespMetadata_upinfo upInfo;
	/**
	 * Token信息
	 */
	public CmdRespMetadata_tokeninfo tokenInfo2;
	/**
	 * 基础配置信息
	 */
	public CmdRespMetadata_cfginfo cfgInfo;
	/**
	 * 登录token, 此字段只在 loginflag为1且login_respcode为0的条件下有效
	 */
	public String loginToken;
	/**
	 * 用户信息
	 */
	public CmdRespMetadata_userinfo userInfo;

	/**
	 * 是否获取 基础配置信息
	 */
	public int getCfgFlag;
	/**
	 * 是否 登录
	 */
	public int loginFlag;
	/**
	 * 登录结果 0成功， 其它失败
	 */
	public int loginRespCode;
	/**
	 * 登录错误原因
	 */
	public String loginErrorCause;

	@Override
	public void clearResponse() {
		upInfo = null;
		tokenInfo2 = null;
		getCfgFlag = 0;
		cfgInfo = null;
		loginFlag = 0;
		// A nonzero default means that when loginflag is 1 but "login_respcode" is missing, the
		// failure branch runs and the default error cause stays.
		loginRespCode = 0x63;
		loginErrorCause = "未知命令";
		loginToken = "";
		userInfo = null;
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				// "upinfo", "tokeninfo", "getcfgflag" and "loginflag" are read without isNull
				// checks, so a missing one throws a JSONException and ends in the catch below.
				JSONObject tmp = jobj.getJSONObject("upinfo");
				upInfo = new CmdRespMetadata_upinfo();
				upInfo.parserData(tmp);
				// 升级标志不在 0..1 之内时不再解析其余字段
				if (upInfo.upgrade < 0 || upInfo.upgrade > 1) {
					// Returning here leaves upInfo filled and every later field at its cleared
					// default; for example, upgrade 2 leaves tokenInfo2 null and loginFlag 0.
					return this.respCode;
				}

				tmp = jobj.getJSONObject("tokeninfo");
				tokenInfo2 = new CmdRespMetadata_tokeninfo();
				tokenInfo2.parserData(tmp);

				getCfgFlag = jobj.getInt("getcfgflag");
				if (getCfgFlag == 1) {
					if (!jobj.isNull("cfginfo")) {
						tmp = jobj.getJSONObject("cfginfo");
						cfgInfo = new CmdRespMetadata_cfginfo();
						cfgInfo.parserData(tmp);
					}
				}

				loginFlag = jobj.getInt("loginflag");
				if (loginFlag == 1) {
					if (!jobj.isNull("login_respcode")) {
						loginRespCode = jobj.getInt("login_respcode");
					}
					// On success the default cause is blanked, so only a failed login carries an
					// error text.
					if (loginRespCode == 0) {
						loginErrorCause = "";

						if (!jobj.isNull("logintoken")) {
							loginToken = jobj.getString("logintoken");
						}
						if (!jobj.isNull("userinfo")) {
							tmp = jobj.getJSONObject("userinfo");
							userInfo = new CmdRespMetadata_userinfo();
							userInfo.parserData(tmp);
						}
					} else {
						if (!jobj.isNull("login_errorcause")) {
							loginErrorCause = jobj.getString("login_errorcause");
						}
					}
				}
			}catch (JSONException x) {
				clearResponse();
				x.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| upinfo:").append( ((upInfo != null)? upInfo.toString():"null") );
		sb.append("| tokeninfo:").append(((tokenInfo2 != null) ? tokenInfo2.toString() : "null"));
		sb.append("| getcfgflag:").append(getCfgFlag);
		sb.append("| cfginfo:").append(((cfgInfo != null) ? cfgInfo.toString() : "null"));
		sb.append("| loginflag:").append(loginFlag);
		sb.append("| login_respcode:").append(loginRespCode);
		sb.append("| login_errorcause:").append(loginErrorCause);
		sb.append("| logintoken:").append(loginToken);
		sb.append("| userinfo:").append(((userInfo != null) ? userInfo.toString() : "null"));
		return sb.toString();
	}
}
