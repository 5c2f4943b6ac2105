/*
 * Parses a count and a "courierlist" array into CmdRespMetadata_shopinfo records. Like the other
 * count-based replies here, it resets first and reads only for respcode 0. The array is used only
 * when total is positive, and a JSONException clears the state back to empty.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetShopInfoList  extends AbsCmdResp{
	
	
	//客服列表
	public List<CmdRespMetadata_shopinfo> shopinfoList ;
	//总数
	public int total;
	
	@Override
	public void initData() {
		total=0;
		// After the first call the list is never null; later calls just clear it.
		if(shopinfoList == null){
			shopinfoList = new ArrayList<CmdRespMetadata_shopinfo>();
		}else{
			shopinfoList.clear();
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
				// Example: a missing "total" leaves 0, so "courierlist" is not read at all.
				if(total > 0 ){
					if(!_person.isNull("courierlist")){
						jsonArray = _person.getJSONArray("courierlist");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) (jsonArray.get(i));
							CmdRespMetadata_shopinfo shopinfoinfo = new CmdRespMetadata_shopinfo();
							shopinfoinfo.parserData(jsonObject);
							shopinfoList.add(shopinfoinfo);
						}
					}
				}
			} catch (JSONException e) {
				// Drops any shop records added before the exception.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| shopinfoList :");
		if (shopinfoList != null) {
			for (int i = 0; i < shopinfoList.size(); i++) {
				strBuff.append("| ").append(shopinfoList.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		return strBuff.toString();
	}

}
