/*
 * Reads an ad data response: a total count and a list of ad items from the "ggdatalist" array.
 * parserResponse_Data resets both through initData, reads total first, and reads the array only
 * when total is positive. toDataString prints the list entries only.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_ggdatainfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespH_Getggdata extends AbsCmdResp
{
	
	//总数
 	public int total;
	
	//广告列表
 	public ArrayList<CmdRespMetadata_ggdatainfo> ggdatainfos;

	@Override
	public void initData() 
	{
		// total returns to 0 on each reset, which the list check below depends on when "total" is
		// missing.
		total = 0;
		
		// The list is created once and afterwards only cleared.
		if(ggdatainfos == null)
		{
			ggdatainfos = new ArrayList<CmdRespMetadata_ggdatainfo>();
		}
		else
		{
			ggdatainfos.clear();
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
				//总数
				if (!_person.isNull("total")) 
				{
					this.total = _person.getInt("total");
				}
				
				//广告列表
				if( !_person.isNull("ggdatalist") && total>0 )
				{
					JSONArray jsonArray = _person.getJSONArray("ggdatalist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_ggdatainfo item = new CmdRespMetadata_ggdatainfo();
						item.parserData(jsonObject);
						this.ggdatainfos.add(item);
					}
					
				}
				
			} 
			catch (JSONException e) 
			{
				// On a read error the list and total are reset, so no partial result remains.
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
		
		strBuff.append("| voucherlist :");
		
		if(this.ggdatainfos!=null)
		{
			for(int i=0;i<this.ggdatainfos.size();i++)
			{
				strBuff.append("| ").append(this.ggdatainfos.get(i).toString());
			}
		}
		else
		{
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
	
}
