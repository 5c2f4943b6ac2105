/*
 * Builds the city lookup request, filtered by province id, city name and an open flag, typed to a
 * CityListResp reply. setQuery fills the filters. getDataId joins the path and the three filters
 * with "_" for EncryptUtils.encrypt; for example, province "33", a null name and flag 1 yield
 * "cs1/common/getcity_33_null_1".
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CityListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityCmd extends CmdRequest<CityListResp>{
	
	public final String cmdPath = "cs1/common/getcity";
	
	public final String clientId = "MSD_ANDROID_1";
	public String provinceId;
	/**
	 * setQuery never sets pageNo, so getPartId returns 0 unless a caller assigns this public field
	 * directly. It is not written to the JSON body.
	 */
	public int pageNo;
	public String cityName;
	public int openFlag;
	
	public void setQuery(String provinceId, String cityName, int openFlag) {
		this.provinceId = provinceId;
		this.cityName = cityName;
		this.openFlag = openFlag;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}

	@Override
	public String getDataId() {
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		signString.append("_").append(provinceId);
		signString.append("_").append(cityName);
		signString.append("_").append(openFlag);
		
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return pageNo;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("provinceid", provinceId);
			json.put("cityname", cityName);
			json.put("openflag", openFlag);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
