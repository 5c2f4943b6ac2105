/*
 * Parses the reply to the token request, which bundles upgrade info, a new token, optional
 * configuration and an optional login result. parserResponse_Respcode must already have set
 * respcode, because the body is read only on CMD_SUCCESS. initData runs first so fields from an
 * earlier reply do not survive. The method returns the outer respcode, so the login outcome has to
 * be read separately from login_respcode.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cfginfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_tokeninfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_upinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CmdRespA_GetToken</p>
 * <p>Description: {
 *  sso用户登录命令集,登录并获取令牌，密钥交换}</p>
 */
public class CmdRespA_GetToken extends AbsCmdResp {
	
	//更新升级信息
	public CmdRespMetadata_upinfo upinfo;
			
	//更新token信息
	public CmdRespMetadata_tokeninfo tokeninfo;
			
	//获取配置信息的标志,1表示返回了配置信息
	public int getcfgflag;
	//配置信息元数据结构
	public CmdRespMetadata_cfginfo cfginfo;
			
	//登录信息
	public int loginflag; 
	public int login_respcode;
	public String login_errorcause;
	public String logintoken;
	public CmdRespMetadata_userinfo userinfo;
			
	public CmdRespA_GetToken() {}
	
	/*
	 * <p>Title: initData</p>
	 * <p>Description: {结构数据初始化.}</p>
	 */
	public void initData()
	{
		upinfo = null;
		tokeninfo = null;
				
		getcfgflag = 0;
		cfginfo = null;
				
		loginflag = 0;
		// These defaults make an absent login block read as failed: login_respcode 99 with a fixed
		// error text, rather than 0.
		login_respcode = Cmd_Constant.CMD_ER_UNKOWN;
		login_errorcause = "未知命令";
		logintoken = "";
		userinfo = null;		
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_GET_TOKEN].</p>
	 * @param _person
	 * @return
	 */
	public int parserResponse_Data(JSONObject _person) 
	{
		initData();
		if(respcode == Cmd_Constant.CMD_SUCCESS){
			try {
				// upinfo is mandatory: if it is absent, getJSONObject throws and every field is
				// reset.
				JSONObject jsonObject = _person.getJSONObject("upinfo");
				upinfo = new CmdRespMetadata_upinfo();
				upinfo.parserData(jsonObject);
				
				//只有upgrade为0或1时才解析其余数据
				if(upinfo.upgrade >= 0 && upinfo.upgrade <= 1) {
					jsonObject = _person.getJSONObject("tokeninfo");
					tokeninfo = new CmdRespMetadata_tokeninfo();
					tokeninfo.parserData(jsonObject);
					
					// getcfgflag and loginflag are required keys. A missing one discards
					// everything parsed so far, including upinfo, through the catch.
					getcfgflag = _person.getInt("getcfgflag");
					if(getcfgflag == 1){
						if(!_person.isNull("cfginfo")) {
							jsonObject = _person.getJSONObject("cfginfo");
							cfginfo = new CmdRespMetadata_cfginfo();
							cfginfo.parserData(jsonObject);
						}
					}
							
					loginflag = _person.getInt("loginflag");							
					if(loginflag == 1) {
						// When login_respcode is absent, the default 99 stays and the failure
						// branch below runs.
						if(!_person.isNull("login_respcode"))
						{
							login_respcode = _person.getInt("login_respcode");							
						}
									
						// Only a successful login clears login_errorcause. The token and user info
						// stay at "" and null if the server omits them.
						if(login_respcode == Cmd_Constant.CMD_SUCCESS){
							login_errorcause = "";
							if(!_person.isNull("logintoken"))
							{
								logintoken = _person.getString("logintoken");
							}
							if(!_person.isNull("userinfo"))
							{
								jsonObject = _person.getJSONObject("userinfo");
								userinfo = new CmdRespMetadata_userinfo();
								userinfo.parserData(jsonObject);
							}
						}
						else {
							if(!_person.isNull("login_errorcause"))
							{
								login_errorcause = _person.getString("login_errorcause");
							}							
						}
					}				
				}		
			} catch (JSONException e) {
				// Resetting here keeps a partial parse from leaving half-filled fields, while
				// respcode itself stays at the success value.
				initData();
				e.printStackTrace();	
			}
			
		}
		
		return respcode;
	}
	
	@Override
	public String toDataString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		strBuff.append("| upinfo:").append((upinfo != null)? upinfo.toString():"null");
		strBuff.append("| tokeninfo:").append((tokeninfo != null)? tokeninfo.toString():"null");
				
		strBuff.append("| getcfgflag:").append(getcfgflag);
		strBuff.append("| cfginfo:").append((cfginfo != null)? cfginfo.toString():"null");
				
		strBuff.append("| loginflag:").append(loginflag);				
		strBuff.append("| login_respcode:").append(login_respcode);
		strBuff.append("| login_errorcause:").append(login_errorcause);
		strBuff.append("| logintoken:").append(logintoken);
		strBuff.append("| userinfo:").append((userinfo != null)? userinfo.toString():"null");
						
		return strBuff.toString();
	}
}
