/*
 * Parses the reply to the CMD_GETBXTYPE request into a count and a list of entries, filled only
 * when respcode is CMD_SUCCESS. The list object is created once and cleared by each later
 * initData, so a caller holding a reference sees it emptied by the next parse rather than
 * replaced.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bxtypeinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CmdRespB_GetBXTypeList</p>
 * <p>Description: {
 *  通用类,获取报修类型列表}</p>
 */
public class CmdRespB_GetBXTypeList extends AbsCmdResp
{
	public int total;
	public ArrayList<CmdRespMetadata_bxtypeinfo> bxtypelist;
	
	public void initData()
	{
		total = 0;
		if(bxtypelist == null){
			bxtypelist = new ArrayList<CmdRespMetadata_bxtypeinfo>();
		}
		else {
			bxtypelist.clear();
		}
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_GETBXTYPE].</p>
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
				// The array is read only when total is positive. A reply with total 0 or no total
				// leaves the list empty even if the array is present. The loop follows the array
				// length, so total 2 with three elements adds three.
				if(total > 0 && !_person.isNull("bxtypelist")) {
					JSONArray jsonArray = _person.getJSONArray("bxtypelist");
					for(int i = 0;i < jsonArray.length();i ++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_bxtypeinfo item = new CmdRespMetadata_bxtypeinfo();
						item.parserData(jsonObject);
						bxtypelist.add(item);
					}	
				}
			} catch (JSONException e) {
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
		
		strBuff.append("| bxtypelist :");
		if(bxtypelist != null){
			for(int i = 0;i < bxtypelist.size();i ++)
			{
				strBuff.append("| ").append(bxtypelist.get(i).toString());
			} 
		}
		else {
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
}
