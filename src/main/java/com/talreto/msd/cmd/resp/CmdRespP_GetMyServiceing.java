/*
 * Decodes a reply whose integer "type" decides which of two payloads gets filled. Type 1 fills
 * pushmoreflag and myserviceinfo, type 2 fills orderinfo, and any other value leaves both payloads
 * at their fresh defaults. initData runs before parsing and again after a JSONException, so the
 * fields are always consistent with one branch or with none.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetMyServiceing extends AbsCmdResp{



	/*我的服务信息*/
	public CmdRespMetadata_myserviceinfo myserviceinfo ;
	
	/*订单信息*/
	public CmdRespMetadata_orderinfo orderinfo ;
	
	/*消息类型 1-服务信息，2-订单信息*/
	public int type;

	/**
	 * Set only in the type 1 branch and otherwise left at 0.
	 */
	public int pushmoreflag;

	
	@Override
	public void initData() {
		type = 0;
		pushmoreflag = 0;
		// Both payloads are rebuilt on every call, so the one the type does not select stays as an
		// empty default object.
		myserviceinfo = new CmdRespMetadata_myserviceinfo();
		orderinfo = new CmdRespMetadata_orderinfo();
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONObject jsonObject = null;
			try {
				 // "type" is required. If the key is missing, getInt throws a JSONException, and
				 // the catch resets every field.
				 type = _person.getInt("type");
				 if(type==1){
					 // In the type 1 branch both "pushmoreflag" and "myserviceinfo" must be
					 // present, or the whole branch is reset.
					 pushmoreflag = _person.getInt("pushmoreflag");
					 jsonObject = _person.getJSONObject("myserviceinfo");
					 // Gson builds a new object by reflection from the JSON text and replaces the
					 // instance from initData. Type 2 instead fills the existing orderinfo through
					 // parserData.
					 myserviceinfo = new com.google.gson.Gson().fromJson(jsonObject.toString(), CmdRespMetadata_myserviceinfo.class);
				 }else if(type==2){
					 jsonObject = _person.getJSONObject("orderinfo");
					 orderinfo.parserData(jsonObject);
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
		strBuff.append("| myserviceinfo:");
		if (myserviceinfo != null) {
			strBuff.append("| ").append(myserviceinfo.toString());
		}else{
			strBuff.append("null");
		}
		if (orderinfo != null) {
			strBuff.append("| ").append(orderinfo.toString());
		}else{
			strBuff.append("null");
		}
		strBuff.append("| ").append(type);
		return strBuff.toString();
	}

}
