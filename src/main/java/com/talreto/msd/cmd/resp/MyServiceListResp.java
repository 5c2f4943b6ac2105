/*
 * Reads a service list reply by handing the raw myservicelist JSON text to Gson, which builds the
 * list of service metadata objects in one step. Before reading, clearResponse replaces every field
 * with a new instance, so no data survives between calls. The myServiceInfo, newOrderInfo and
 * total fields are only reset in this class, and they are what getResponse prints.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceListResp extends CmdRespBase{
		
	public CmdRespMetadata_myserviceinfo myServiceInfo;
	
	public CmdRespMetadata_orderinfo_new newOrderInfo;

	public int total;
	
	public List<CmdRespMetadata_myserviceinfo> myServiceList;
	
	public com.google.gson.Gson gson; 

	public int flag;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		this.total = 0;
		this.flag = 0;
		
		this.gson = new com.google.gson.Gson();
		this.myServiceInfo = new CmdRespMetadata_myserviceinfo();
	    this.newOrderInfo = new CmdRespMetadata_orderinfo_new();
	    
	    this.myServiceList = new ArrayList<CmdRespMetadata_myserviceinfo>();
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		
		if(respCode == 0){
			try {
				// A respcode inside the body replaces the inherited respCode, and that replaced
				// value is what this method returns.
				if(!json.isNull("respcode")){
					
					respCode = json.getInt("respcode");
					
				}
				
				if(!json.isNull("myservicelist")){
					
					String str = json.getString("myservicelist");
	
					
					// The anonymous TypeToken subclass keeps the element type at runtime, so Gson
					// builds CmdRespMetadata_myserviceinfo objects. This assignment replaces the
					// list made by clearResponse.
					this.myServiceList = gson.fromJson(str, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_myserviceinfo>>() {}.getType());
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
		
		result.append("| myserviceinfo:");
		
		if(this.myServiceInfo != null){
			
			result.append("| ").append(this.myServiceInfo.toString());
		}else{
			
			result.append("null");
		}
		
		if(this.newOrderInfo != null){
			
			result.append("| ").append(this.newOrderInfo.toString());
		}else{
			
			result.append("null");
		}
		
		result.append("| ").append(this.total);
		
		
		return result.toString();
	}

}
