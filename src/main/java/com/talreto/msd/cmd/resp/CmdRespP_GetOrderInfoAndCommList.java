/*
 * Collects an order's details, its comment and its route list from one reply. initData gives
 * routelist an empty list and replaces orderinfo and ordercomminfo with new objects.
 * parserResponse_Data then fills each part only if its key is present and not null. The three
 * parts do not depend on each other, but any JSONException resets all of them, including parts
 * already parsed.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetOrderInfoAndCommList extends AbsCmdResp{

	//路线列表
	public List<CmdRespMetadata_routeinfo> routelist ;
	//订单详情
	public CmdRespMetadata_orderinfo orderinfo ;
	
	//订单点评
	public CmdRespMetadata_shopCommList ordercomminfo ;
	
	/*是否已评论*/
	public int commentflag;
	
	
	@Override
	public void initData() {
		// The route list is reused and cleared rather than replaced, so references held elsewhere
		// become empty.
		if(routelist == null){
			routelist = new ArrayList<CmdRespMetadata_routeinfo>();
		}else{
			routelist.clear();
		}
		// New objects are made here, so results from an earlier call never mix with the current
		// one.
		orderinfo = new CmdRespMetadata_orderinfo();
		ordercomminfo = new CmdRespMetadata_shopCommList();
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		
		if (respcode == 0 ) {
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			try {
				
				// isNull is true both for an absent key and for a JSON null, so either case leaves
				// the default empty object in place.
				if(!_person.isNull("orderinfo")){
					jsonObject = _person.getJSONObject("orderinfo");
					orderinfo.parserData(jsonObject);
				}
				
				if(!_person.isNull("commentinfo")){
					jsonObject = _person.getJSONObject("commentinfo");
					ordercomminfo.parserData(jsonObject);
				}
			
				// Unlike the count-based replies, this list has no total gate, so every element of
				// "routelist" is parsed.
				if(!_person.isNull("routelist")){
					jsonArray = _person.getJSONArray("routelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = (JSONObject) (jsonArray.get(i));
						CmdRespMetadata_routeinfo orderdetailinfo = new CmdRespMetadata_routeinfo();
						orderdetailinfo.parserData(jsonObject);
						routelist.add(orderdetailinfo);
					}
				}

			} catch (JSONException e) {
				// If, for example, "routelist" is malformed after orderinfo has parsed, the parsed
				// orderinfo is discarded as well.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| orderdetaillist :");
		// This dereferences orderinfo and ordercomminfo directly, so initData must have run at
		// least once before toDataString is called.
		strBuff.append("| ").append(orderinfo.toString());
		strBuff.append("| ").append(ordercomminfo.toString());
		if(routelist!= null){
			for (int i = 0; i < routelist.size(); i++) {
				strBuff.append("| ").append(routelist.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		return strBuff.toString();
	}

}
