/*
 * Parses a count plus an "orderlist" array into CmdRespMetadata_orderinfo entries. Each call
 * starts from a reset state. It reads only when respcode is 0, and it fills the list only when the
 * parsed total is above zero. A JSONException at any step leaves total at 0 and the list empty.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetOrderInfoList extends AbsCmdResp{
	
	/*订单列表*/
	public List<CmdRespMetadata_orderinfo> orderinfolist ;
	/*订单总数*/
	public int total;
	
	
	@Override
	public void initData() {
		total = 0;
		// Keeping one list instance means the field is non-null after the first reset.
		if(orderinfolist == null){
			orderinfolist = new ArrayList<CmdRespMetadata_orderinfo>();
		}else{
			orderinfolist.clear();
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
				
				// Example: total 5 with three array items gives a list of three; the count is
				// stored as sent. Total 0 skips the array entirely.
				if(total > 0 ){
					if(!_person.isNull("orderlist")){
						jsonArray = _person.getJSONArray("orderlist");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) (jsonArray.get(i));
							CmdRespMetadata_orderinfo goods = new CmdRespMetadata_orderinfo();
							goods.parserData(jsonObject);
							orderinfolist.add(goods);
						}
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
		strBuff.append("| orderinfolist :");
		if (orderinfolist != null) {
			for (int i = 0; i < orderinfolist.size(); i++) {
				strBuff.append("| ").append(orderinfolist.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		// The total is appended with no label, after the list entries.
		strBuff.append("| ").append(total);
		return strBuff.toString();
	}

}
