/*
 * Parses a paged order list. total is read first, and the orderlist array is read only when total
 * is positive. Each element is parsed into a new order object and appended to the reused list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespOrderList extends CmdRespBase {
	public int total;
	public List<CmdRespMetadata_orderinfo_new> orderInfoList;
	@Override
	public void clearResponse() {
		total = 0;
		if(orderInfoList == null)
			orderInfoList = new ArrayList<CmdRespMetadata_orderinfo_new>();
		else
			orderInfoList.clear();
		
	}	

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();

		if(respCode == 0){
			try{
				
				// Because the array is gated on total, a reply with orders but no total, or with
				// total 0, yields an empty list. A JSONException clears both total and the list.
				if(!jobj.isNull("total")){
					total = jobj.getInt("total");
				}
				if(total > 0){
					if(!jobj.isNull("orderlist")){
						JSONArray jsonArray = jobj.getJSONArray("orderlist");
						for(int index = 0; index < jsonArray.length(); index++){
							JSONObject itemDetail = (JSONObject)jsonArray.get(index);
							CmdRespMetadata_orderinfo_new commOrderInfo = new CmdRespMetadata_orderinfo_new();
							commOrderInfo.parserData(itemDetail);
							orderInfoList.add(commOrderInfo);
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
	 * total is printed last, after the orders. For example, total 2 with two orders gives "|
	 * orderinfolist :| <order1>| <order2>| 2".
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		
		buff.append("| orderinfolist :");
		if(orderInfoList != null){
			for(int i = 0; i < orderInfoList.size(); i++){
				buff.append("| ").append(orderInfoList.get(i).toString());
			}
		}else{
			buff.append("null");
		}
		
		buff.append("| ").append(total);
		return buff.toString();
	}

}
