/*
 * Reads a received order reply: a positive total lets the recvorderlist text be converted by Gson
 * into order objects. getResponse prints the total followed by each order. clearResponse zeroes
 * total and empties the existing list, and it creates the Gson instance only once.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecvOrderListResp extends CmdRespBase {
	public int total;
	public List<CmdRespMetadata_resporderinfo> recvOrderList;
	 
	private com.google.gson.Gson gson;
	
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		if(null == this.gson){
			gson = new com.google.gson.Gson();
		}
		total = 0;
		if(null == recvOrderList)
		{
			recvOrderList = new ArrayList<CmdRespMetadata_resporderinfo>();
		}else{
			recvOrderList.clear();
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
				
				// With total 0 or missing, the list stays empty even if recvorderlist holds items.
				// With total 5 and two items, two are kept.
				if(total > 0){
					if(!json.isNull("recvorderlist")){
					
						String str = json.getString("recvorderlist");
						// The result replaces the list object itself, so a reference taken before
						// this parse still sees the emptied old list.
						this.recvOrderList = gson.fromJson(str, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_resporderinfo>>() {}.getType());
					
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
		result.append("| resporderinfoList :");
		result.append("| total :").append(this.total);
		if(this.recvOrderList != null){
			for (int i = 0; i < this.recvOrderList.size(); i++) {
				result.append("| ").append(this.recvOrderList.get(i).toString());
			}
		}else{
			result.append("null");
		}
		return result.toString();
	}

}
