/*
 * Reads the "userphoto" string from a successful JSON response; it stays null when respcode is
 * nonzero, when the key is absent or null, or when reading it fails.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespC_SetUserinfo extends AbsCmdResp
{

	//用户头像
	public String userphoto;

	@Override
	public void initData() 
	{
		this.userphoto = null;
	}

	@Override
	public int parserResponse_Data(JSONObject _person) 
	{
		//初始化数据
		this.initData();
		if (this.respcode == 0)
		{
			try 
			{
				//用户头像
				if (!_person.isNull("userphoto")) 
				{
					this.userphoto = _person.getString("userphoto");
				}
				
			} 
			catch (JSONException e) 
			{
				this.initData();
				e.printStackTrace();
			}
		}
		return this.respcode;
	}

	@Override
	public String toDataString() 
	{
		StringBuffer strBuff = new StringBuffer();
		
		// A null photo is appended by StringBuffer as the text "null".
		strBuff.append("| userphoto:").append(this.userphoto);
		
		return strBuff.toString();
	}
	
}
