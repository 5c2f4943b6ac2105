/*
 * Turns the "banklist" array of a JSON reply into bankinfo objects held in bankList, and renders
 * them as a pipe-joined string for logging. parseResponse first empties the list through
 * clearResponse. It reads nothing unless the inherited respCode is already 0, and it returns that
 * code unchanged.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bankinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListResp extends CmdRespBase {
	/**
	 * 银行列表
	 */
	public ArrayList<CmdRespMetadata_bankinfo> bankList;

	@Override
	public void clearResponse() {
		// Reuses the existing list, so a caller holding a reference to bankList sees it emptied
		// rather than replaced.
		if (bankList == null) {
			bankList = new ArrayList<CmdRespMetadata_bankinfo>();
		} else {
			bankList.clear();
		}
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("banklist")) {
					JSONArray array = jobj.getJSONArray("banklist");
					for (int i = 0; i < array.length(); i++) {
						JSONObject prNode = (JSONObject) array.get(i);
						CmdRespMetadata_bankinfo tmp = new CmdRespMetadata_bankinfo();
						tmp.parserData(prNode);
						this.bankList.add(tmp);
					}
				}
			} catch (JSONException e) {
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer sb = new StringBuffer();
		sb.append("| bankinfos :");
		if (this.bankList != null) {
			for (int i = 0; i < this.bankList.size(); i++)
				sb.append("| " + this.bankList.get(i).toString());
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}
