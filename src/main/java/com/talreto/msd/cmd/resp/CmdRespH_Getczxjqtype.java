/*
 * Builds a list of top-up type items from the "czxjqtypelist" array of a successful JSON response,
 * one item per element in array order. Reading happens whenever the key is present and not null,
 * independent of any count.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespH_Getczxjqtype extends AbsCmdResp
{
	//充值类型列表
 	public ArrayList<CmdRespMetadata_czxjqtypeinfo> czxjqtypeinfos;
	
	//总数
 	public int total;

	@Override
	public void initData() 
	{
		// initData only creates or clears the list, leaving the same reference in place across
		// parses.
		if(czxjqtypeinfos == null)
		{
			czxjqtypeinfos = new ArrayList<CmdRespMetadata_czxjqtypeinfo>();
		}
		else
		{
			czxjqtypeinfos.clear();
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
				//充值类型列表
				if( !_person.isNull("czxjqtypelist") )
				{
					JSONArray jsonArray = _person.getJSONArray("czxjqtypelist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						// Each element is cast to a JSON object and given to a new item's
						// parserData, then appended.
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_czxjqtypeinfo item = new CmdRespMetadata_czxjqtypeinfo();
						item.parserData(jsonObject);
						this.czxjqtypeinfos.add(item);
					}
					
				}
				
			} 
			catch (JSONException e) 
			{
				// A read error empties the list again, so partly read entries are dropped.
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
		
		strBuff.append("| czxjqtypelist :");
		
		// After any parse the list is non-null, since initData always leaves one.
		if(this.czxjqtypeinfos!=null)
		{
			for(int i=0;i<this.czxjqtypeinfos.size();i++)
			{
				strBuff.append("| ").append(this.czxjqtypeinfos.get(i).toString());
			}
		}
		else
		{
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
	
}
