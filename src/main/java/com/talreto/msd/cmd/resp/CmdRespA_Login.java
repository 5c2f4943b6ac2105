/*
 * Parses the login reply into user info and a login token, reading them only when the inherited
 * respcode is CMD_SUCCESS. Both keys are optional, so a success reply may still leave userinfo
 * null and logintoken empty.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户的返回信息
 */
public class CmdRespA_Login extends AbsCmdResp
{
	public CmdRespMetadata_userinfo userinfo;
	public String logintoken;

	public void initData()
	{
		userinfo = null;
		logintoken = "";
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_LOGIN].</p>
	 * @param _person
	 * @return
	 */
	public int parserResponse_Data(JSONObject _person)
	{
		initData();
		if(respcode == Cmd_Constant.CMD_SUCCESS){
			try {
				if(!_person.isNull("userinfo")) {
					JSONObject jsonObject = _person.getJSONObject("userinfo");
					userinfo = new CmdRespMetadata_userinfo();
					userinfo.parserData(jsonObject);
				}
				
				if(!_person.isNull("logintoken"))
				{
					logintoken = _person.getString("logintoken");
				}
			} catch (JSONException e) {
				// A malformed userinfo or token value resets both fields, while respcode stays at
				// success.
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
		
		strBuff.append("| userinfo:").append((userinfo != null)? userinfo.toString():"null");
		// logintoken is "" after initData, so "null" appears only if initData has not run or the
		// field was set to null elsewhere.
		strBuff.append("| logintoken:").append((logintoken != null)? logintoken:"null");
		
		return strBuff.toString();
	}
}
