/*
 * Fills cityList from the "citylist" array of a JSON reply, gated by the "total" count, and
 * formats the list for logging. The inherited respCode must be set before parseResponse, which
 * reads fields only when it is 0 and returns it unchanged.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListResp extends CmdRespBase {

	/**
	 * 信息总数
	 */
	public int total; 
	/**
	 * 城市信息列表
	 */
	public ArrayList<CmdRespMetadata_cityinfo> cityList;
	
	@Override
	public void clearResponse() {
		total = 0;
		if (cityList == null) {
			cityList = new ArrayList<CmdRespMetadata_cityinfo>();
		} else {
			cityList.clear();
		}
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("total")) {
					total = jobj.getInt("total");
				}
				// The array is read only when total is positive, so a reply with total 0, or with
				// no "total" key, yields an empty list even if "citylist" has entries.
				if (this.total > 0) {
					if (!jobj.isNull("citylist")) {
						JSONArray array = jobj.getJSONArray("citylist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject prNode = (JSONObject) array.get(i);
							CmdRespMetadata_cityinfo tmp = new CmdRespMetadata_cityinfo();
							tmp.parserData(prNode);
							this.cityList.add(tmp);
						}
					}
				}
			} catch (JSONException e) {
				// A bad field drops the cities already added and resets total to 0.
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| citylist :");
		if (this.cityList != null) {
			for (int i = 0; i < this.cityList.size(); i++)
				sb.append("| " + this.cityList.get(i).toString());
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}
