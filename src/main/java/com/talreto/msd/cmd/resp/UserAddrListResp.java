/*
 * Fills userAddrList with recently used addresses from a reply's "useraddrlist" array, gated by
 * its "total" count, and formats them for logging. clearResponse resets total and empties the list
 * in place before each parse, and a JSON error does the same to discard partial results.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddrListResp extends CmdRespBase {

	public int total;
	/**
	 * 用户最近使用地址列表。
	 */
	public List<CmdRespMetadata_useraddrinfo> userAddrList;

	@Override
	public void clearResponse() {
		this.total = 0;
		if (userAddrList == null) {
			userAddrList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		} else {
			userAddrList.clear();
		}
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		this.clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("total")) {
					total = jobj.getInt("total");
				}
				// With "total" absent or 0 the array is skipped and the list stays empty. A total
				// of 3 with two array entries yields two addresses, because the loop follows the
				// array length.
				if (this.total > 0) {
					if (!jobj.isNull("useraddrlist")) {
						JSONArray array = jobj.getJSONArray("useraddrlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject prNode = (JSONObject) array.get(i);
							CmdRespMetadata_useraddrinfo tmp = new CmdRespMetadata_useraddrinfo();
							tmp.parserData(prNode);
							this.userAddrList.add(tmp);
						}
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
		sb.append("| addrinfolist :");
		if (this.userAddrList != null) {
			for (int i = 0; i < this.userAddrList.size(); i++)
				sb.append("| " + this.userAddrList.get(i).toString());
		} else {
			sb.append("null");
		}

		return sb.toString();
	}

}
