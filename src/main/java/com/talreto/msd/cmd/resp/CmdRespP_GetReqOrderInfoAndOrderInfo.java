/*
 * Pairs an order with its order request record from a single reply. initData replaces both objects
 * each call. Each is then parsed only if its key is present and not null, so one can stay empty
 * while the other is filled. A JSONException resets both.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetReqOrderInfoAndOrderInfo extends AbsCmdResp{

	//订单信息
	public CmdRespMetadata_orderinfo orderinfo ;
	
	//客服订单详情
	public CmdRespMetadata_orderreqinfo reqorderinfo ;
	
	 
	@Override
	public void initData() {
		orderinfo = new CmdRespMetadata_orderinfo();
		reqorderinfo = new CmdRespMetadata_orderreqinfo();
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0 ) {
			JSONObject jsonObject = null;
			try {
				// The two keys are independent: a reply with only "orderreqinfo" leaves orderinfo
				// as a blank default object.
				if(!_person.isNull("orderinfo")){
					jsonObject = _person.getJSONObject("orderinfo");
					orderinfo.parserData(jsonObject);
				}
				if(!_person.isNull("orderreqinfo")){
					jsonObject = _person.getJSONObject("orderreqinfo");
					reqorderinfo.parserData(jsonObject);
				}

			} catch (JSONException e) {
				// A failure in "orderreqinfo" also discards the orderinfo that was already parsed,
				// because both are recreated.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| orderdetaillist :");
		strBuff.append("| ").append(orderinfo.toString());
		// Needs initData to have run, since both fields are dereferenced without a null check.
		strBuff.append("| ").append(reqorderinfo.toString());
		return strBuff.toString();
	}

}
