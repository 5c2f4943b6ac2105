/*
 * Parses an accepted-order reply into two parts: one order object filled by Gson from the nested
 * recvorderinfo, and a list of route steps parsed one by one. clearResponse resets total, gives a
 * fresh empty order, and clears or creates the route list, so getResponse finds both objects set
 * after a parse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespRecvOrder extends CmdRespBase {
	public int total;
	public CmdRespMetadata_resporderinfo recvOrderInfo;
	public List<CmdRespMetadata_routeinfo> routeList;
	@Override
	public void clearResponse() {
		total = 0;
		recvOrderInfo = new CmdRespMetadata_resporderinfo();  
		if(routeList != null)
			routeList.clear();
		else
			routeList = new ArrayList<CmdRespMetadata_routeinfo>();
	}	

	/**
	 * Both keys are optional. A JSONException from either one clears everything again, and that
	 * includes a route element that is not an object, since getJSONObject throws JSONException for
	 * it.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				if(!jobj.isNull("recvorderinfo")){
					// resporderinfo has no JSON parser of its own; it is filled by field name.
					JSONObject recvOrderObj = jobj.getJSONObject("recvorderinfo");
					recvOrderInfo = new com.google.gson.Gson().fromJson(recvOrderObj.toString(), CmdRespMetadata_resporderinfo.class);
				}
				if(!jobj.isNull("routelist")){
					JSONArray jsonArray = jobj.getJSONArray("routelist");
					for(int index = 0; index < jsonArray.length(); index++){
						CmdRespMetadata_routeinfo commTRouteInfo = new CmdRespMetadata_routeinfo();
						JSONObject itemDetail = jsonArray.getJSONObject(index);
						commTRouteInfo.parserData(itemDetail);
						routeList.add(commTRouteInfo);
					}
				}
				
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| resporderinfo:");
		buff.append("| ").append(recvOrderInfo.toString());
		// The list prints through List.toString, so its elements appear in brackets separated by
		// commas.
		buff.append("| routelist:").append(routeList.toString());
		return buff.toString();
	}

}
