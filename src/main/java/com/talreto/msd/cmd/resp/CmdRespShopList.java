/*
 * Parses a paged list of shop infos. courierlist is read only when total is positive, and each
 * element is parsed into a new shop info appended to the reused courierList.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespShopList extends CmdRespBase {
	public int total;
	public List<CmdRespMetadata_shopinfo> courierList;
	@Override
	public void clearResponse() {
		total = 0;
		if(courierList == null)
			courierList = new ArrayList<CmdRespMetadata_shopinfo>();
		else
			courierList.clear();
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				
				// With total 0 or absent, the list stays empty. A JSONException clears both total
				// and the list. Elements must be JSON objects for the cast to succeed.
				if(!jobj.isNull("total"))
					total = jobj.getInt("total");
				if(total > 0){
					if(!jobj.isNull("courierlist")){
						JSONArray jsonArray = jobj.getJSONArray("courierlist");
						for(int index = 0; index < jsonArray.length(); index++){
							JSONObject itemDetail = (JSONObject)jsonArray.get(index);
							CmdRespMetadata_shopinfo commtShopInfo = new CmdRespMetadata_shopinfo();
							commtShopInfo.parserData(itemDetail);
							courierList.add(commtShopInfo);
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
	 * total is not printed here, unlike in the order and route lists.
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| shopinfoList :");
		if(courierList != null){
			for(int i = 0; i < courierList.size(); i++){
				buff.append("| ").append(courierList.get(i).toString());
			}
		}else{
			buff.append("null");
		}
		return buff.toString();
	}

}
