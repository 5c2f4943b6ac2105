/*
 * Parses a paged route list. The routelist array is read only when the reply's total is positive,
 * and each element becomes a new route object appended to the reused list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespRouteList extends CmdRespBase {
	public int total;
	public List<CmdRespMetadata_routeinfo> routeList;
	@Override
	public void clearResponse() {
		total = 0;
		if(routeList == null)
			routeList = new ArrayList<CmdRespMetadata_routeinfo>();
		else
			routeList.clear();
		
	}	
	
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				// A reply with total 0, or with no total, gives an empty list even if routelist
				// has entries. Elements must be JSON objects; otherwise the cast throws
				// ClassCastException, which the JSONException handler does not catch.
				if(!jobj.isNull("total"))
					total = jobj.getInt("total");
				if(total > 0){
					if(!jobj.isNull("routelist")){
						JSONArray jsonArray = jobj.getJSONArray("routelist");
						for(int index = 0; index < jsonArray.length(); index++){
							JSONObject itemDetail = (JSONObject)jsonArray.get(index);
							CmdRespMetadata_routeinfo commtRoute = new CmdRespMetadata_routeinfo();
							commtRoute.parserData(itemDetail);
							routeList.add(commtRoute);
						}
					}	
				}
				
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	/**
	 * The count is appended after the routes, for example "| routelist :| <route>| 1" for a single
	 * route.
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| routelist :");
		if(routeList != null){
			for(int i = 0; i < routeList.size(); i++){
				buff.append("| ").append(routeList.get(i).toString());
			}
		}else{
			buff.append("null");
		}
		buff.append("| ").append(total);
		return buff.toString();
	}

}
