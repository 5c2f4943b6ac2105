/*
 * Parses the CMD_GETWPTYPE reply into a count and a list of wptypeinfo entries, only when respcode
 * is CMD_SUCCESS. The list instance is kept across parses and cleared by initData, so it is never
 * null once init has run.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CmdRespB_GetWPTypeList</p>
 * <p>Description: {
 *  通用类,获取物品类型列表}</p>
 */
public class CmdRespB_GetWPTypeList extends AbsCmdResp
{
	public int total;
	public ArrayList<CmdRespMetadata_wptypeinfo> wptypelist;
	
	public void initData()
	{
		total = 0;
		if(wptypelist == null){
			wptypelist = new ArrayList<CmdRespMetadata_wptypeinfo>();
		}
		else {
			wptypelist.clear();
		}
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: [CMD_GETWPTYPE].</p>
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
				// The list is read only when total is positive, and then every array element is
				// added regardless of total.
				if(total > 0 && !_person.isNull("wptypelist")) {
					JSONArray jsonArray = _person.getJSONArray("wptypelist");
					for(int i = 0;i < jsonArray.length();i ++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_wptypeinfo item = new CmdRespMetadata_wptypeinfo();
						item.parserData(jsonObject);
						wptypelist.add(item);
					}	
				}
			} catch (JSONException e) {
				// The reset clears total too, so after a JSON error both the count and the list
				// read as empty.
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
		
		// total is not included in this dump.
		strBuff.append("| wptypelist :");
		if(wptypelist != null){
			for(int i = 0;i < wptypelist.size();i ++)
			{
				strBuff.append("| ").append(wptypelist.get(i).toString());
			} 
		}
		else {
			strBuff.append("null");
		}
		
		return strBuff.toString();
	}
}
