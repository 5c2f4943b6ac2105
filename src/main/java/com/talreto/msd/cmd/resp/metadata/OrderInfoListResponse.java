/*
 * Parses a command response carrying an order count and a list of Model_OtherBuy records decoded
 * with Gson. parseResponse first resets state through clearResponse, then reads "total" and, only
 * when it is positive, the "datalist" string. It checks the inherited respCode without setting it,
 * so a nonzero code skips parsing and returns that code with an empty result. getResponse reports
 * only the count.
 */
package com.talreto.msd.cmd.resp.metadata;

import com.talreto.msd.cmd.model.Model_OtherBuy;
import com.talreto.msd.cmd.resp.CmdRespBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoListResponse extends CmdRespBase {
	public int total;
	public List<Model_OtherBuy> datalist;
	private Gson gson;

	@Override
	public void clearResponse() {
		this.total = 0;
		// The Gson instance is created lazily here, so parseResponse depends on calling
		// clearResponse before decoding.
		if (this.gson == null)
			this.gson = new Gson();
		if (this.datalist == null)
			this.datalist = new ArrayList();
		else
			this.datalist.clear();
	}

	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		if (this.respCode == 0) {
			try {
				if (!jobj.isNull("total")) {
					this.total = jobj.getInt("total");

				}
				// A total of 0 leaves datalist as the empty list even when the key is present.
				if ((this.total > 0) && (!jobj.isNull("datalist"))) {
					String json = jobj.getString("datalist");
					this.datalist = ((List) this.gson.fromJson(json,new TypeToken<List<Model_OtherBuy>>(){}.getType()));

				}

			} catch (JSONException e) {
				// On a JSON error, total and datalist go back to 0 and empty, so no partial values
				// remain.
				clearResponse();
				e.printStackTrace();
			}
		}
		return this.respCode;
	}

	@Override
	public String getResponse() {
		StringBuffer result = new StringBuffer();
		result.append("| orderinfolist :");

		result.append("| ").append(this.total);

		return result.toString();
	}
}
