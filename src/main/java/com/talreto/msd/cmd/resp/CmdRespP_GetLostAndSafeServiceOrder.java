/*
 * Turns a server reply into a list of order request records and a total count. parserResponse_Data
 * first clears old state through initData. Only when the inherited respcode is 0 does it read
 * "total" and then build one CmdRespMetadata_orderreqinfo from each element of "orderreqlist". A
 * JSONException resets everything again, so callers get either the full list or an empty one.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetLostAndSafeServiceOrder extends AbsCmdResp{

	/*客服订单列表*/
	public List<CmdRespMetadata_orderreqinfo> orderreqinfoList ;
	/*订单总数*/
	public int total;
	
	@Override
	public void initData() {
		total = 0;
		// The same list instance is cleared and reused, so a caller still holding the old
		// reference sees it emptied too.
		if(orderreqinfoList == null){
			orderreqinfoList = new ArrayList<CmdRespMetadata_orderreqinfo>();
		}else{
			orderreqinfoList.clear();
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
				
				// The array is read only when total is positive. If "total" is missing or 0, total
				// stays 0 and "orderreqlist" is skipped even when present. Total is never checked
				// against the array length.
				if(total > 0 ){
					if(!_person.isNull("orderreqlist")){
						jsonArray = _person.getJSONArray("orderreqlist");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) (jsonArray.get(i));
							CmdRespMetadata_orderreqinfo orderdetailinfo = new CmdRespMetadata_orderreqinfo();
							orderdetailinfo.parserData(jsonObject);
							orderreqinfoList.add(orderdetailinfo);
						}
					}
				}
			} catch (JSONException e) {
				// Resetting here throws away the elements added before the failing one, so no
				// half-filled list is left behind.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| orderreqinfoList :");
		if (orderreqinfoList != null) {
			for (int i = 0; i < orderreqinfoList.size(); i++) {
				strBuff.append("| ").append(orderreqinfoList.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		return strBuff.toString();
	}
	

}
