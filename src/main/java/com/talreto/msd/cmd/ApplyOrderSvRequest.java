/*
 * Builds the after-sales application command for one order. setParams stores the user, order,
 * type, subtype, note and image values, and toJson writes them under lower-case keys next to the
 * fixed cmd and clientid. getDataId derives its id from the command, user and order only, so two
 * applications for the same order share that id whatever their type, note or image.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后服务申请
 */
public class ApplyOrderSvRequest extends CmdRequest<SubOrderInfoResp> {

	// 参数
	public final String command = "cs1/order/applyordersv";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;
	public int ordersvType;
	public int ordersvSubType;
	public String reqNote;
	public String reqImg;

	public void setParams(long userId, String orderId, int ordersvType , int ordersvSubType, String reqNote, String reqImg) {
		this.userId = userId;
		this.orderId = orderId;
		this.ordersvType = ordersvType;
		this.ordersvSubType = ordersvSubType;
		this.reqNote = reqNote;
		this.reqImg = reqImg;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		// Joins command, userId and orderId with underscores before encrypting; userId 42 and
		// orderId "A1" give "cs1/order/applyordersv_42_A1".
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		sleSrc.append("_").append(userId);
		sleSrc.append("_").append(orderId);

		return EncryptUtils.encrypt(sleSrc.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", command);
			jsonObject.put("clientid", clientId);
			jsonObject.put("userid", userId);
			jsonObject.put("orderid", orderId);
			jsonObject.put("ordersvtype", ordersvType);
			jsonObject.put("ordersvsubtype", ordersvSubType);
			jsonObject.put("reqnote", reqNote);
			jsonObject.put("reqimg", reqImg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
