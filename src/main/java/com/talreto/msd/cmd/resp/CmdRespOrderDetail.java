/*
 * Parses an order-detail reply into the order, its comment, its route steps and two lists mapped
 * by Gson. clearResponse must run first because it creates the Gson instance and the fresh
 * orderInfo and commentInfo objects that parseResponse fills in place.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespOrderDetail extends CmdRespBase {
	public List<CmdResp_Wptypeextsvlist> wpTypeExtList;
	public List<CmdRespMetadata_routeinfo> routeList;
	public List<CmdRespP_GetChildnode> childNodeList;
	public CmdRespMetadata_orderinfo_new orderInfo;
	public CmdRespMetadata_shopCommList commentInfo;
	private Gson gson;
	@Override
	public void clearResponse() {
		
		gson = new Gson();
		// Existing lists are cleared in place rather than replaced, so a caller holding a
		// reference sees them emptied.
		if(wpTypeExtList == null)
			wpTypeExtList = new ArrayList<CmdResp_Wptypeextsvlist>();
		else
			wpTypeExtList.clear();
		
		if(routeList == null)
			routeList = new ArrayList<CmdRespMetadata_routeinfo>();
		else
			routeList.clear();
		
		orderInfo = new CmdRespMetadata_orderinfo_new();
		
		commentInfo = new CmdRespMetadata_shopCommList();
		if(childNodeList == null)
			childNodeList = new ArrayList<CmdRespP_GetChildnode>();
		else
			childNodeList.clear();
		
	}

	/**
	 * Every key is optional, and a missing or JSON null key leaves the cleared value. A
	 * JSONException anywhere clears all parts again, so no partial result is kept.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if(respCode == 0){
			try{
				if(!jobj.isNull("childnodelist")){
				String extList = jobj.getString("childnodelist");
				// The anonymous TypeToken subclass passes the generic element type to Gson, which
				// a plain List.class could not do because of erasure. The result replaces
				// childNodeList with a new list.
				childNodeList = gson.fromJson(extList, new TypeToken<List<CmdRespP_GetChildnode>>(){}.getType());}
				
				if(!jobj.isNull("childnodelist")){
				String extList = jobj.getString("childnodelist");
				childNodeList = gson.fromJson(extList, new TypeToken<List<CmdRespP_GetChildnode>>(){}.getType());}
				
			  if(!jobj.isNull("orderinfo")){
				  JSONObject jsonObject = jobj.getJSONObject("orderinfo");
				  orderInfo.parserData(jsonObject);
				 }
			  
			  if(!jobj.isNull("commentinfo")){
				  JSONObject jsonObject = jobj.getJSONObject("commentinfo");
				  commentInfo.parserData(jsonObject);
				 }

			  if(!jobj.isNull("routelist")){
				  JSONArray jsonArray = jobj.getJSONArray("routelist");
				  // Route entries are appended one by one to the cleared routeList. Each element
				  // must be a JSON object, because the cast throws ClassCastException otherwise.
				  for(int index = 0; index < jsonArray.length(); index++){
					  JSONObject itemDetail = (JSONObject)jsonArray.get(index);
					  CmdRespMetadata_routeinfo commOrderInfo = new CmdRespMetadata_routeinfo();
					  commOrderInfo.parserData(itemDetail);
					  routeList.add(commOrderInfo);
				  }
				  
			  }
			  
			  
			  
			  if(!jobj.isNull("wptypeextsvlist")){
					String extList = jobj.getString("wptypeextsvlist");
					// This replaces wpTypeExtList with the list Gson builds, so the instance
					// cleared earlier is dropped.
					wpTypeExtList = gson.fromJson(extList, new TypeToken<List<CmdResp_Wptypeextsvlist>>(){}.getType());
				}
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	 
	
	/**
	 * Prints orderInfo, commentInfo and each route; the two Gson lists are not included.
	 */
	@Override
	public String getResponse() {
		
		StringBuffer buff = new StringBuffer();

		buff.append("| orderdetaillist :");
		
		buff.append ("| ").append( orderInfo.toString());
		buff.append ("| ").append( commentInfo.toString());
		if(routeList != null){
			for(int i = 0; i < routeList.size(); i++){
				buff.append ("| ").append( routeList.get(i).toString());
			}
		}else{
			buff.append("null");
		}
		return buff.toString();
	}


}
