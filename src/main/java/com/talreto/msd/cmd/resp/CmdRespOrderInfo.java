/*
 * Parses an order reply holding the order and its request details, each mapped from its nested
 * JSON by Gson. clearResponse creates the Gson instance and empty defaults, so getResponse has
 * objects to print even when a key is absent.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespOrderInfo extends CmdRespBase {
	public CmdRespMetadata_orderinfo_new orderInfo;
	public CmdRespMetadata_orderreqinfo orderReqInfo;
	private Gson gson;
	@Override
	public void clearResponse() {
		gson = new Gson();
		orderInfo = new CmdRespMetadata_orderinfo_new();
		orderReqInfo = new CmdRespMetadata_orderreqinfo();
		
	}	
	/**
	 * Gson builds new objects here instead of filling the defaults. A JSONException restores the
	 * empty defaults.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {

		clearResponse();
		
		if(respCode == 0){
			try{
				if(!jobj.isNull("orderinfo")){
					String orderInfoStr =  jobj.getString("orderinfo");
					orderInfo = gson.fromJson(orderInfoStr, CmdRespMetadata_orderinfo_new.class);
				}
				if(!jobj.isNull("orderreqinfo")){
					String orderReqInfoStr =  jobj.getString("orderreqinfo");
					orderReqInfo = gson.fromJson(orderReqInfoStr, CmdRespMetadata_orderreqinfo.class);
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
		buff.append("| orderdetaillist :");
		buff.append("| ").append(orderInfo.toString());
		buff.append("| ").append(orderReqInfo.toString());
		return buff.toString();
	}


}
