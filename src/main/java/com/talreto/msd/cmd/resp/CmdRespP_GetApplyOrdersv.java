/*
 * Reads the "suborderinfo" object of a successful JSON response into one order info holder that is
 * recreated on every parse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetApplyOrdersv extends AbsCmdResp
{

	public CmdRespMetadata_orderinfo suborderinfo ;
	
	@Override
	public void initData()
	{
		// A fresh holder per reset, so the field is never null and toDataString needs no null
		// check.
		this.suborderinfo = new CmdRespMetadata_orderinfo();
	}

	@Override
	public int parserResponse_Data(JSONObject _person) 
	{
		// 初始化数据
		this.initData();
		if (this.respcode == 0)
		{
			try 
			{
				// suborderinfo
				if( !_person.isNull("suborderinfo") )
				{
					 JSONObject jsonObject = _person.getJSONObject("suborderinfo");
					 this.suborderinfo.parserData(jsonObject);
				}
				
			} 
			catch (JSONException e) 
			{
				// Swaps in a new holder so values partly read before the exception are dropped.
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
		strBuff.append("| suborderinfo :");
		strBuff.append("| ").append(this.suborderinfo.toString());
		
		return strBuff.toString();
	}


}
