/*
 * Builds the request for the goods types available for a city, a service flag and a position,
 * typed to a WpTypeListResp reply. setQuery is the only way to set the three private fields, so it
 * must run before getDataId or toJson for them to hold anything but zero.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.WpTypeListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWpTypeCmd extends CmdRequest<WpTypeListResp>{
	
	public final String cmdPath = "cs1/common/getwptype";
	
	public final String clientId = "MSD_ANDROID_1";
	
	public String cityId;
	
	private int serviceFlag;
	
	private double myLat;
	
	private double myLng;

	@Override
	public String getCmdName() {
		return cmdPath;
	}
	
	public void setQuery(String cityId, int serviceFlag, double myLat,double myLng) {
		this.cityId = cityId;
		this.serviceFlag = serviceFlag;
		this.myLat = myLat;
		this.myLng = myLng;
	}
	

	@Override
	public String getDataId() {
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		// Values are appended with no separator. City "10", flag 3, lat 30.5 and lng 120.1 give
		// "cs1/common/getwptype10330.5120.1" before EncryptUtils.encrypt runs.
		signString.append(cityId).append(serviceFlag).append(myLat).append(myLng);
		
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("cityid", cityId);	
			json.put("serviceflag", serviceFlag);
			json.put("mylat", myLat);
			json.put("mylng", myLng);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
