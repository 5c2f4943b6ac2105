/*
 * Parses a paged voucher reply: total decides whether the voucherlist array is read, and each
 * element is parsed into its own voucher object in array order. getResponse prints the vouchers as
 * a pipe-separated string.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherListResp extends CmdRespBase {

	public int total;
	public List<CmdRespMetadata_voucherinfo> voucherList;
	
	@Override
	public void clearResponse() {
		total = 0;
		if(voucherList == null){
			voucherList = new ArrayList<CmdRespMetadata_voucherinfo>();
		}else{
			voucherList.clear();
		}
	}

	/**
	 * clearResponse runs first, so a non-zero respCode yields total 0 and an empty list; only a
	 * zero respCode allows reading.
	 */
	@Override
	public int parseResponse(JSONObject json) {
		this.clearResponse();
		if(respCode == 0){
			try {
				if(!json.isNull("total")){
					total = json.getInt("total");
				}
				
				if(total > 0){
					if(!json.isNull("voucherlist")){
						
						JSONArray jsonArray = json.getJSONArray("voucherlist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							CmdRespMetadata_voucherinfo voucherinfo = new CmdRespMetadata_voucherinfo();
							voucherinfo.parserData(jsonObject);
							this.voucherList.add(voucherinfo);
						}
					}
				}
			} catch (JSONException e) {
				// A failure on any element empties the whole list and resets total, though the
				// zero respCode is still returned.
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer result = new StringBuffer();
		result.append("| voucherlist :");
		if(this.voucherList != null){
			for (int i = 0; i < this.voucherList.size(); i++) {
				result.append("| ").append(this.voucherList.get(i).toString());
			}
		}else{
			result.append("null");
		}
		return result.toString();
	}

}
