/*
 * Response for commands with no body: only the shared base fields carry data, and getResponse adds
 * nothing.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONObject;

public class CmdRespEmpty extends CmdRespBase {
	
	@Override
	public void clearResponse() {
		
	}	

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
		}
		return respCode;
	}

	@Override
	public String getResponse() {
		return "";
	}

}
