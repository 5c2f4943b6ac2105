/*
 * Reads a paged reply holding a total count and a ggdatalist array, parsing each array element
 * into its own metadata object. getResponse renders the parsed list as one pipe-separated string.
 * clearResponse resets the count and empties the list before every parse, so nothing survives from
 * a previous reply.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_ggdatainfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GgDataListResp extends CmdRespBase{

	public int total;
	public ArrayList<CmdRespMetadata_ggdatainfo> ggDataList;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		this.total = 0;
		if(null == this.ggDataList){
			this.ggDataList = new ArrayList<CmdRespMetadata_ggdatainfo>();
		}else{
			this.ggDataList.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		if(this.respCode == 0){
			try {
				if(!json.isNull("total")){
					this.total = json.getInt("total");
				}
				// The array is read only when total is positive, and then read in full whatever
				// the count. For example, total 0 with two items yields an empty list, while total
				// 2 with three items yields three entries.
				if(this.total > 0){
					if(!json.isNull("ggdatalist")){
						JSONArray jsonArray = json.getJSONArray("ggdatalist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							CmdRespMetadata_ggdatainfo ggDataInfo = new CmdRespMetadata_ggdatainfo();
							ggDataInfo.parserData(jsonObject);
							this.ggDataList.add(ggDataInfo);
						}
					}
				}
			} catch (JSONException e) {
				// A failed element discards the entries already added and resets total to 0.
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
		result.append("| voucherlist :");
		if(this.ggDataList != null){
			for (int i = 0; i < this.ggDataList.size(); i++) {
				result.append("| ").append(this.ggDataList.get(i).toString());
			}
		}else{
			result.append("null");
		}
		return result.toString();
	}

}
