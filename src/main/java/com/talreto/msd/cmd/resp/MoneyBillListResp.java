/*
 * Parses a paged money bill reply: a positive total count lets the moneybilllist array be read,
 * and each element becomes its own bill metadata object, appended in order. getResponse lists the
 * parsed bills as a pipe-separated string, or the word null if the list is null.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyBillListResp extends CmdRespBase {
	public int total;
	public ArrayList<CmdRespMetadata_moneybillinfo> billInfos;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		// The list is built on first use and emptied afterwards, and total returns to 0, so every
		// parse starts from nothing.
		if(null == this.billInfos)
		{
			this.billInfos = new ArrayList<CmdRespMetadata_moneybillinfo>();
		}else{
			this.billInfos.clear();
		}
		total = 0;
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();

		if(respCode == 0){
			try {
				if(!json.isNull("total")){
					this.total = json.getInt("total");
				}
				if(this.total > 0){
					if(!json.isNull("moneybilllist")){
						JSONArray jsonArray = json.getJSONArray("moneybilllist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							CmdRespMetadata_moneybillinfo	billInfo = new CmdRespMetadata_moneybillinfo();
							billInfo.parserData(jsonObject);
							this.billInfos.add(billInfo);
						}
						
					}
				}
			} catch (JSONException e) {
				// If any element fails, bills already added are discarded, so a bad third element
				// leaves an empty list. respCode is still returned unchanged.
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
		result.append("| moneybillinfos :");
		if(null != this.billInfos){
			for (int i = 0; i < this.billInfos.size(); i++) {
				result.append("| ").append(this.billInfos.get(i).toString());
			}
		}else{
			result.append("null");
		}
		return result.toString();
	}
	
	

}
