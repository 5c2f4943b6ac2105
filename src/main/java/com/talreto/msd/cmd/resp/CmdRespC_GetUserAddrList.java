/*
 * Turns the data part of a JSON response into a total count and a list of address items, one item
 * per element of the "useraddrlist" array. parserResponse_Data first resets both fields through
 * initData, reads them only when respcode is 0, and returns respcode unchanged. toDataString
 * renders the list as one text line.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespC_GetUserAddrList extends AbsCmdResp
{
	//总数
	public int total ;
	
 	//地址列表
 	public List<CmdRespMetadata_useraddrinfo> userAddrList;

	@Override
	public void initData() 
	{
		total = 0;
		// The list is created once and after that only cleared, so a caller holding the reference
		// sees it emptied and refilled in place.
		if(userAddrList == null)
		{
			userAddrList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		}
		else
		{
			userAddrList.clear();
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

				//地址列表
				if( !_person.isNull("useraddrlist") && total>0 )
				{
					JSONArray jsonArray = _person.getJSONArray("useraddrlist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_useraddrinfo item = new CmdRespMetadata_useraddrinfo();
						item.parserData(jsonObject);
						this.userAddrList.add(item);
					}
					
				}
				
			} 
			catch (JSONException e) 
			{
				// A malformed field resets total to 0 and empties the list, so no partly built
				// result is left; respcode is still returned as it was.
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
		
		strBuff.append("| addrinfolist :");
		
		if(this.userAddrList!=null)
		{
			for(int i=0;i<this.userAddrList.size();i++)
			{
				strBuff.append("| ").append(this.userAddrList.get(i).toString());
			}
		}
		else
		{
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
	
}
