/*
 * Parses a single order from "recvorderinfo" together with its route list. initData creates a new
 * order object and empties the reused route list before anything is read. Both parts are optional
 * keys. Every route element is parsed, with no count gate, and total is reset to 0 but is not read
 * from the reply.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetSearchOrder  extends AbsCmdResp{

	/*订单信息*/
	public CmdRespMetadata_resporderinfo resporderinfo ;
	
	/*路线列表*/
	public List<CmdRespMetadata_routeinfo> routelist ;
	
	public int total;
 
	@Override
	public void initData() {
		total = 0;
		// A fresh object every call, so an absent "recvorderinfo" yields an empty default rather
		// than a stale order.
		resporderinfo = new CmdRespMetadata_resporderinfo();
		// The existing list is emptied in place when present, otherwise created.
		if(routelist != null){
			routelist.clear();
		}else{
			routelist = new ArrayList<CmdRespMetadata_routeinfo>();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONObject jsonObject = null;
			try {
				if(!_person.isNull("recvorderinfo")){
					jsonObject = _person.getJSONObject("recvorderinfo");
					resporderinfo.parserData(jsonObject);
				}
				if(!_person.isNull("routelist")){
					JSONArray jsonArray = _person.getJSONArray("routelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						CmdRespMetadata_routeinfo rounteinfo = new CmdRespMetadata_routeinfo();
						// getJSONObject throws a JSONException for an element that is not an
						// object. The catch below then resets the order and the routes.
						rounteinfo.parserData(jsonArray.getJSONObject(i));
						routelist.add(rounteinfo);
					}
				}
			} catch (JSONException e) {
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| resporderinfo:");
		strBuff.append("| ").append(resporderinfo.toString());
		// ArrayList.toString wraps the elements in brackets, each one rendered through its own
		// toString.
		strBuff.append("| routelist:").append(routelist.toString());
		return strBuff.toString();
	}

}
