/*
 * Parses a reply that carries a count and a "recvorderlist" array into
 * CmdRespMetadata_resporderinfo records. initData always runs first, so a reused response object
 * never keeps data from an earlier call. The list is filled only for respcode 0 and a positive
 * total. On any JSONException the state is cleared back to zero and empty.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetMyRespOrder extends AbsCmdResp{

	public List<CmdRespMetadata_resporderinfo> resporderinfoList ;//抢单订单列表
	public int total ; //订单数量

 
	@Override
  	public void initData() {
		total = 0;
		// The list is created once and then only cleared, so the field is never null after the
		// first initData call.
		if (resporderinfoList == null) {
			resporderinfoList = new ArrayList<CmdRespMetadata_resporderinfo>();
		} else {
			resporderinfoList.clear();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			try {
				if(!_person.isNull("total")){
					total = _person.getInt("total");
				}
				
				// With total at 0, for example when the key is absent, the loop never runs even if
				// "recvorderlist" holds items.
				if(total > 0 ){
					if(!_person.isNull("recvorderlist")){
						jsonArray = _person.getJSONArray("recvorderlist");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) (jsonArray.get(i));
							CmdRespMetadata_resporderinfo resporderinfo = new CmdRespMetadata_resporderinfo();
							resporderinfo.parserData(jsonObject);
							resporderinfoList.add(resporderinfo);
						}
					}
				}
			} catch (JSONException e) {
				// This second reset drops any elements parsed before the exception.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| resporderinfoList :");
		strBuff.append("| total :").append(total);
		if (resporderinfoList != null) {
			for (int i = 0; i < resporderinfoList.size(); i++) {
				strBuff.append("| ").append(resporderinfoList.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		return strBuff.toString();
	}

}
