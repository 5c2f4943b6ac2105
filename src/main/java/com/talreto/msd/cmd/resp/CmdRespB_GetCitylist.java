/*
 * Parses the city list reply into a count and city entries, read only when respcode is
 * CMD_SUCCESS. initData reuses the same ArrayList by clearing it, so the list is never null after
 * a parse, and references held by callers are emptied rather than swapped.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CmdRespB_GetCitylist</p>
 * <p>Description: {
 *  通用类,获取地市列表}</p>
 */
public class CmdRespB_GetCitylist extends AbsCmdResp
{
	public int total;
	public ArrayList<CmdRespMetadata_cityinfo> citylist;
	
	public void initData()
	{
		total = 0;
		if(citylist == null){
			citylist = new ArrayList<CmdRespMetadata_cityinfo>();
		}
		else {
			citylist.clear();
		}
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_GETCITY].</p>
	 * @param _person
	 * @return
	 */
	public int parserResponse_Data(JSONObject _person)
	{
		initData();
		if(respcode == Cmd_Constant.CMD_SUCCESS){
			try {
				if(!_person.isNull("total")) {
					total = _person.getInt("total");
				}
				// total gates the read but does not bound it: with total 0 the array is ignored,
				// and with total 1 and four elements all four are added.
				if(total > 0 && !_person.isNull("citylist")) {
					JSONArray jsonArray = _person.getJSONArray("citylist");
					for(int i = 0;i < jsonArray.length();i ++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_cityinfo item = new CmdRespMetadata_cityinfo();
						item.parserData(jsonObject);
						citylist.add(item);
					}	
				}
			} catch (JSONException e) {
				// After a JSON error midway, the entries already added are cleared, leaving an
				// empty list and total 0.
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
		
		strBuff.append("| citylist :");
		if(citylist != null){
			for(int i = 0;i < citylist.size();i ++)
			{
				strBuff.append("| ").append(citylist.get(i).toString());
			} 
		}
		else {
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
}
