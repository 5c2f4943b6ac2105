/*
 * Holds one sub order parsed from the suborderinfo object of a reply. Every parse starts from a
 * new empty instance, and getResponse prints it after a label.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;

import org.json.JSONException;
import org.json.JSONObject;

public class SubOrderInfoResp extends CmdRespBase {
	
	public CmdRespMetadata_orderinfo_new subOrderInfo;

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		// Replacing the object rather than reusing it gives each parse empty fields and drops this
		// class's hold on earlier data.
		this.subOrderInfo = new CmdRespMetadata_orderinfo_new();
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		if(respCode == 0){
			try {
				if(!json.isNull("suborderinfo")){
					JSONObject jsonObject = json.getJSONObject("suborderinfo");
					this.subOrderInfo.parserData(jsonObject);
				}
			}catch (JSONException e) {
				// A failure while parsing leaves a blank sub order, not a half-filled one.
				this.clearResponse();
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
		result.append("| suborderinfo :");
		result.append("| ").append(this.subOrderInfo.toString());
		return result.toString();
	}

}
