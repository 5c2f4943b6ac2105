/*
 * Reads a bill list response: a total count and a list of bill items built from the
 * "moneybilllist" array. parserResponse_Data resets both through initData, reads total first, and
 * uses it to decide whether the array is read at all. toDataString renders only the list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespF_Getmoneybilllist extends AbsCmdResp
{
	//账单列表
 	public ArrayList<CmdRespMetadata_moneybillinfo> moneybillinfos;
	
 	//总数
 	public int total;

	@Override
	public void initData() 
	{
		if(moneybillinfos == null)
		{
			// The list is created once and later only cleared, so its reference stays the same
			// across parses.
			moneybillinfos = new ArrayList<CmdRespMetadata_moneybillinfo>();
		}
		else
		{
			moneybillinfos.clear();
		}
		
		// total goes back to 0 on every reset; the list check below depends on that when the
		// response has no total.
		total = 0;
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
				//总数
				if (!_person.isNull("total")) 
				{
					this.total = _person.getInt("total");
				}
				
				//账单列表
				if( !_person.isNull("moneybilllist")  && total>0  )
				{
					JSONArray jsonArray = _person.getJSONArray("moneybilllist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_moneybillinfo item = new CmdRespMetadata_moneybillinfo();
						item.parserData(jsonObject);
						this.moneybillinfos.add(item);
					}
					
				}
				
			} 
			catch (JSONException e) 
			{
				// On a read error both the list and total are reset, so a partial list is not
				// returned.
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
		
		strBuff.append("| moneybillinfos :");
		
		if(this.moneybillinfos!=null)
		{
			for(int i=0;i<this.moneybillinfos.size();i++)
			{
				strBuff.append("| ").append(this.moneybillinfos.get(i).toString());
			}
		}
		else
		{
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
	
}
