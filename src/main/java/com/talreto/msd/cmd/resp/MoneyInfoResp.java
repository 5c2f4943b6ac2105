/*
 * Wraps one moneyinfo object from a reply. clearResponse replaces it with an empty instance,
 * parseResponse fills it when respCode is zero and the key is present, and getResponse prints it
 * after a label.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyInfoResp extends CmdRespBase {
	public CmdRespMetadata_moneyinfo moneyInfo;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		// A new instance on each call means parseResponse always fills a blank object, and a
		// failed parse leaves a blank one.
		this.moneyInfo = new CmdRespMetadata_moneyinfo();
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		if(respCode==0){
			try {
				if(!json.isNull("moneyinfo")){
					this.moneyInfo.parserData(json.getJSONObject("moneyinfo"));
				}
				
			}catch(JSONException e){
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
		result.append("| moneyinfo :");
		
		result.append("| ").append(this.moneyInfo.toString());
		
		return result.toString();
	}

}
