/*
 * Parses the "userinfo" object of a successful JSON response into a single user info item; the
 * field stays null when respcode is nonzero, the key is absent or null, or reading fails.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespC_GetUserinfo extends AbsCmdResp
{
	//用户信息
 	public CmdRespMetadata_userinfo userinfo;

	@Override
	public void initData() 
	{
		userinfo = null;
	}

	@Override
	public int parserResponse_Data(JSONObject _person) 
	{
		//初始化数据
		initData();
		if (this.respcode == 0)
		{
			try 
			{
				// userinfo
				if( !_person.isNull("userinfo")  )
				{
					JSONObject jsonObject = _person.getJSONObject("userinfo");
					
					// A fresh item is made per call, so values from an earlier response are never
					// mixed into this one.
					this.userinfo = new CmdRespMetadata_userinfo();
					userinfo.parserData( jsonObject );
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
		
		strBuff.append("| userinfo:");
		// Prints the text "null" while no user info has been parsed.
		strBuff.append(  this.userinfo!=null ? this.userinfo.toString() : "null" );
		
		return strBuff.toString();
	}
	
}
