/*
 * Reads a bill detail reply: when respCode is zero, an optional integer type is read and each of
 * four optional nested objects is handed to its own metadata parser. getResponse then joins the
 * type and three of those objects into one pipe-separated string. parseResponse calls
 * clearResponse first, so every part starts as a fresh empty object. A reply that omits a key
 * leaves that part empty rather than carrying data over from an earlier parse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czorderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_getmoneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailResp extends CmdRespBase {
	public int type;	
	public CmdRespMetadata_czorderinfo czOrderInfo;
	public CmdRespMetadata_orderinfo orderInfo;
	public CmdRespMetadata_getmoneyinfo getMoneyInfo;
	public CmdRespMetadata_moneybillinfo billInfo;
	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#clearResponse()
	 */
	@Override
	public void clearResponse() {
		// Fresh instances, not null, so parseResponse can call parserData on each one, and once
		// this has run getResponse can call toString without null checks.
		this.getMoneyInfo = new CmdRespMetadata_getmoneyinfo();
		this.czOrderInfo = new CmdRespMetadata_czorderinfo();
		this.orderInfo = new CmdRespMetadata_orderinfo();
		this.billInfo = new CmdRespMetadata_moneybillinfo();
		this.type = 0;
	}

	/* (non-Javadoc)
	 * @see com.talreto.msd.cmd.resp.CmdRespBase#parseResponse(org.json.JSONObject)
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		if(respCode == 0){
			try {
				if(!json.isNull("type")){
					this.type = json.getInt("type");
				}
				if(!json.isNull("czorderinfo")){
					this.czOrderInfo.parserData(json.getJSONObject("czorderinfo"));
				}
				if(!json.isNull("orderinfo")){
					this.orderInfo.parserData(json.getJSONObject("orderinfo"));
				}
				if(!json.isNull("getmoneyinfo")){
					this.getMoneyInfo.parserData(json.getJSONObject("getmoneyinfo"));
				}
				if(!json.isNull("billinfo")){
					this.billInfo.parserData(json.getJSONObject("billinfo"));
				}
			} catch (JSONException e) {
				// Any malformed part drops everything read so far, yet the zero respCode is still
				// returned, so the caller gets the same code as for a reply whose keys were all
				// absent.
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
		result.append("| moneybillinfo :");
		result.append("| ").append("type: ").append(this.type);
		result.append("| ").append("czorderinfo: ").append(this.czOrderInfo.toString());
		result.append("| ").append("orderinfo: ").append(this.orderInfo.toString());
		result.append("| ").append("getmoneyinfo: ").append(this.getMoneyInfo.toString());
		return result.toString();
	}

}
