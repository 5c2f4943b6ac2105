/*
 * Reads the "moneyinfo" object of a successful JSON response into one wallet info holder that is
 * recreated on every parse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespH_Getmoneyinfo extends AbsCmdResp
{
	//钱包详细信息
	public CmdRespMetadata_moneyinfo moneyinfo;

	@Override
	public void initData() 
	{
		// A new holder per reset keeps the field non-null for toDataString and keeps old values
		// from carrying over.
		moneyinfo = new CmdRespMetadata_moneyinfo();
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
				//钱包详细信息
				if( !_person.isNull("moneyinfo") )
				{ 
					// When the key is absent or null the holder is left as freshly created.
					this.moneyinfo.parserData(_person.getJSONObject("moneyinfo"));
				}
				
				
			} 
			catch (JSONException e) 
			{
				// Replaces a holder that may have been partly filled before the error.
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
		
		strBuff.append("| moneyinfo :");
		strBuff.append( "| ").append(this.moneyinfo.toString());
		
		return strBuff.toString();
	}
	
}
