/*
 * Builds a list of bank info items from the "banklist" array of a successful JSON response, one
 * item per element in array order. Every element is read whenever the key is present and not null;
 * there is no count check.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bankinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespF_Getbanklist extends AbsCmdResp
{
	//获取银行列表
 	public ArrayList<CmdRespMetadata_bankinfo> bankinfos;

	@Override
	public void initData() 
	{
		// The list is created once and then cleared on each reset, keeping the same reference
		// across parses.
		if(bankinfos == null)
		{
			bankinfos = new ArrayList<CmdRespMetadata_bankinfo>();
		}
		else
		{
			bankinfos.clear();
		}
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
				//获取银行列表
				if( !_person.isNull("banklist") )
				{
					JSONArray jsonArray = _person.getJSONArray("banklist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						// Each element is cast to a JSON object and handed to a new item's
						// parserData before the item is appended.
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_bankinfo item = new CmdRespMetadata_bankinfo();
						item.parserData(jsonObject);
						this.bankinfos.add(item);
					}
					
				}
				
			} 
			catch (JSONException e) 
			{
				// A read error empties the list again, so no partly built list is returned.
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
		
		strBuff.append("| bankinfos :");
		
		// The list is non-null after any parse, since initData always leaves one in place.
		if(this.bankinfos!=null)
		{
			for(int i=0;i<this.bankinfos.size();i++)
			{
				strBuff.append("| ").append(this.bankinfos.get(i).toString());
			}
		}
		else
		{
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
	
}
