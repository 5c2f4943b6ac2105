/*
 * Reads an order request reply: when total is positive and orderreqlist is present, the list text
 * is handed to Gson to build the order request objects. getResponse prints those objects separated
 * by pipes. clearResponse makes a new Gson, zeroes total and empties the list before each parse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReqListResp  extends CmdRespBase{

	public int total;
	public List<CmdRespMetadata_orderreqinfo> orderReqList;
	
	private com.google.gson.Gson gson;
	
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		gson = new com.google.gson.Gson();
		total = 0;
		if(orderReqList == null){
			orderReqList = new ArrayList<CmdRespMetadata_orderreqinfo>();
		}else{
			orderReqList.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		
		this.clearResponse();
		if(respCode == 0){
			try {
				if(!json.isNull("total")){
					total = json.getInt("total");
				}
				
				if(total > 0){
					if(!json.isNull("orderreqlist")){
						// getJSONArray throws JSONException when the value is not an array, which
						// sends control to the catch below.
						JSONArray jsonArray = json.getJSONArray("orderreqlist");
						for(int i = 0;i < jsonArray.length(); i++){
							
							
							// Gson converts the full array text, not element i, into a list that
							// replaces the one clearResponse left. An empty array skips the loop
							// and leaves the list empty.
							String str = json.getString("orderreqlist");
							
							this.orderReqList = gson.fromJson(str, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_orderreqinfo>>() {}.getType());
							
							
						}
					}
				}
			} catch (JSONException e) {
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#getResponse()
	 */
	@Override
	public String getResponse() {
		StringBuffer result = new StringBuffer();
		result.append("| orderreqinfoList :");
		
		if(orderReqList != null){
			for (int i = 0; i < orderReqList.size(); i++) {
				result.append("| ").append(orderReqList.get(i).toString());
			}
		}else{
			result.append("null");
		}
		
		return result.toString();
	}
}
