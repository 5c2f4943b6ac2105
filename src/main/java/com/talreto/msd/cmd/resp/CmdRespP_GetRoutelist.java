/*
 * Reads a route count and a "routelist" array into CmdRespMetadata_routeinfo entries. The state is
 * reset before parsing. The array is read only for respcode 0 and a positive total, and the state
 * is reset again if parsing throws. toDataString prints each route and then the count.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetRoutelist extends AbsCmdResp{
	
	//路线列表
	public List<CmdRespMetadata_routeinfo> routelist ;
	 
	public int total ;//总数
	
	
	
	@Override
	public void initData() {
		total = 0;
		// The list is cleared rather than recreated, so it stays the same object across calls.
		if(routelist == null){
			routelist = new ArrayList<CmdRespMetadata_routeinfo>();
		}else{
			routelist.clear();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			try {
				if(!_person.isNull("total")){
					total = _person.getInt("total");
				}
				
				// If "total" is absent or 0, the route array is ignored even when the reply
				// contains it.
				if(total > 0 ){
					if(!_person.isNull("routelist")){
						jsonArray = _person.getJSONArray("routelist");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) (jsonArray.get(i));
							CmdRespMetadata_routeinfo orderdetailinfo = new CmdRespMetadata_routeinfo();
							orderdetailinfo.parserData(jsonObject);
							routelist.add(orderdetailinfo);
						}
					}
				}
			} catch (JSONException e) {
				// Clears routes added before the failing element so no partial list survives.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| routelist :");
		if(routelist!= null){
			for (int i = 0; i < routelist.size(); i++) {
				strBuff.append("| ").append(routelist.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		// The total is printed unlabeled after the routes.
		strBuff.append("| ").append(total);
		return strBuff.toString();
	}

}
