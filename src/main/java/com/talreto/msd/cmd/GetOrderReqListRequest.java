/*
 * Builds a paged request for the user's after-sales list, filtered by ordersvType. setParams
 * resets pageCounter, the caller calls incrementPage for each loaded page, and hasNextPage
 * advances pageNo. getPartId returns pageNo, which tells the pages apart.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.OrderReqListResp;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取售后服务列表
 */
public class GetOrderReqListRequest extends CmdRequest<OrderReqListResp> {

	// 参数
	public final String command = "cs1/order/getorderreqlist";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public int pageNo;
	public int pageNum;
	public int ordersvType;
	private int pageCounter;

	public void setParams(long userId, int pageNo, int pageNum, int ordersvType) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageNum = pageNum;
		this.ordersvType = ordersvType;
		this.pageCounter = 0;
	}

	public boolean hasNextPage() {
		boolean result = false;
		// This branch runs only when getState() is not 1 and at least one page was counted; one
		// counted page sets pageNo to 2 and returns true.
		if (getState() != 1) {
			if (getPageCount() >=1) {
				pageNo = getPageCount()+1;
				result = true;
			}
		}
		return result;
	}

	public int getPageCount() {
		return pageCounter;
	}

	public int incrementPage() {
		return ++pageCounter;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// Only the user enters the data id, so requests for different pages and different
		// ordersvType filters all share it.
		sleSrc.append("_").append(userId);

		return EncryptUtils.encrypt(sleSrc.toString());
	}

	@Override
	public int getPartId() {
		return pageNo;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", command);
			jsonObject.put("clientid", clientId);
			jsonObject.put("userid", userId);
			jsonObject.put("ordersvtype", ordersvType);
			jsonObject.put("pageno", pageNo);
			jsonObject.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
