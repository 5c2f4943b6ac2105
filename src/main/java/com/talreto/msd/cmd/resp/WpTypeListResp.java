/*
 * Parses a type listing reply. total and level are read first. When total is above 0, the
 * "wptypelist" and "wptypeextsvlist" arrays are walked element by element, and each object is
 * handed to its metadata class's parserData and appended in array order. The price rate is mapped
 * by Gson from its own key regardless of total. Nothing is read unless the inherited respCode is
 * 0.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpTypeListResp extends CmdRespBase {
	/**
	 * 级别
	 */
	public int level;
	/**
	 * 信息总数
	 */
	public int total;
	/**
	 * 货源类型信息
	 */
	public ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList;
	
	public ArrayList<CmdRespMetadata_wptypeextsvinfo> wpTypeExtSvList;
	
	public com.google.gson.Gson gson;
	//货源类型价格费率信息
	public CmdResp_WpTypePrice wpTypePriceRate;
	
	
	@Override
	public void clearResponse() {
		// Unlike the other replies, gson is built once and kept across clears.
		if(gson == null){
			gson = new com.google.gson.Gson();
		}
		level = 0;
		total = 0;
		wpTypePriceRate = null;
		// Both lists are created together, keyed only on wpTypeList, so they stay non-null as a
		// pair. The lists are filled in place and never replaced.
		if (wpTypeList == null) {
			wpTypeList = new ArrayList<CmdRespMetadata_wptypeinfo>();
			wpTypeExtSvList = new ArrayList<CmdRespMetadata_wptypeextsvinfo>();
		} else {
			wpTypeList.clear();
			wpTypeExtSvList.clear();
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
				if(!jobj.isNull("level")){
					level = jobj.getInt("level");
				}
				if (this.total > 0) {
					if (!jobj.isNull("wptypelist")) {
						JSONArray array = jobj.getJSONArray("wptypelist");
						for (int i = 0; i < array.length(); i++) {
							// Each element must be a JSON object for this cast to succeed.
							JSONObject prNode = (JSONObject) array.get(i);
							CmdRespMetadata_wptypeinfo tmp = new CmdRespMetadata_wptypeinfo();
							tmp.parserData(prNode);
							this.wpTypeList.add(tmp);
						}
					}
				}
				if (this.total > 0) {
					if (!jobj.isNull("wptypeextsvlist")) {
						JSONArray array = jobj.getJSONArray("wptypeextsvlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject prNode = (JSONObject) array.get(i);
							CmdRespMetadata_wptypeextsvinfo tmp = new CmdRespMetadata_wptypeextsvinfo();
							tmp.parserData(prNode);
							this.wpTypeExtSvList.add(tmp);
						}
					}
				}
				if(!jobj.isNull("wptypepricerate")){
					String jsonStr = jobj.getString("wptypepricerate");
					wpTypePriceRate = gson.fromJson(jsonStr, CmdResp_WpTypePrice.class);
				}
			} catch (JSONException e) {
				// A failure partway through an array empties both lists, dropping entries already
				// appended.
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| wptypelist :");
		if (this.wpTypeList != null) {
			for (int i = 0; i < this.wpTypeList.size(); i++)
				sb.append("| " + this.wpTypeList.get(i).toString());
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}
