/*
 * Decodes a courier's details, a comment flag and a list of comments from one reply. initData
 * gives a new courier object, sets the flag to 0 and empties the reused comment list. Each key is
 * then read only when present and not null. The comment array is parsed in full, with no total
 * gate. Any JSONException returns all three to those defaults, dropping parts already read.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetShopInfoAndCommList  extends AbsCmdResp{
	
	
	//商家信息
	public CmdRespMetadata_shopinfo courierinfo;
	
	//点评列表
	public List<CmdRespMetadata_shopCommList> shopinfocommList ;
	
	/*是否已点评*/
	public int commentflag;
	
	@Override
	public void initData() {
		// Recreated on every call, so data from a previous reply cannot carry over.
		courierinfo = new CmdRespMetadata_shopinfo();
		commentflag = 0;
		// The same comment list object is kept and cleared, so outside references to it are
		// emptied as well.
		if(shopinfocommList == null){
			shopinfocommList = new ArrayList<CmdRespMetadata_shopCommList>();
		}else{
			shopinfocommList.clear();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONObject jsonObject = null;
			try {
				// commentflag is read only when the key is present and non-null.
				if(!_person.isNull("commentflag")){
					commentflag = _person.getInt("commentflag");
				}
				// The courier details are parsed in place into the object that initData created.
				if(!_person.isNull("courierinfo")){
					jsonObject = _person.getJSONObject("courierinfo");
					courierinfo.parserData(jsonObject);
				}
				if(!_person.isNull("commentlist")){
					JSONArray jsonArray = _person.getJSONArray("commentlist");
					for (int i = 0; i < jsonArray.length(); i++) {
						CmdRespMetadata_shopCommList shopcomm = new CmdRespMetadata_shopCommList();
						// A non-object array element makes getJSONObject throw a JSONException,
						// which resets everything, including commentflag.
						shopcomm.parserData(jsonArray.getJSONObject(i));
						shopinfocommList.add(shopcomm);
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
		strBuff.append("| shopinfoDetailList :");
		// append(Object) goes through String.valueOf, so a null courierinfo prints as "null"
		// instead of throwing.
		strBuff.append("| courierinfo:").append(courierinfo);
		if (shopinfocommList != null) {
			for (int i = 0; i < shopinfocommList.size(); i++) {
				strBuff.append("| ").append(shopinfocommList.get(i).toString());
			}
		}else{
			strBuff.append("null");
		}
		return strBuff.toString();
	}

}
