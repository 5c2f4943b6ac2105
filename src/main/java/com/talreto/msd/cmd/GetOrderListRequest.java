/*
 * Builds a paged request for the user's order list, filtered by status, svgoBackType, service flag
 * and keyword. incrementPage counts loaded pages, and hasNextPage moves pageNo past that count.
 * getPartId returns pageNo, so all pages share one data id. The data id covers the command, user,
 * status and svgoBackType, so the keyword and service flag do not change it.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户订单列表
 */
public class GetOrderListRequest extends CmdRequest<CmdRespOrderList> {

	// 参数
	public final String command = "cs1/order/getorderlist";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public int orderStatus;
	public int pageNo;
	public int pageNum;
	public int serviceFlag;
	public String keyword;
	private int svgoBackType;
	public int pageCounter;

	/**
	 * Resets pageCounter to 0, which starts a fresh paging sequence.
	 */
	public void setParams(long userId, int svgoBackType, int orderStatus, int pageNo, int pageNum, int serviceFlag, String keyword) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageNum = pageNum;
		this.orderStatus = orderStatus;
		this.svgoBackType = svgoBackType;
		this.keyword = keyword;
		this.serviceFlag = serviceFlag;
		this.pageCounter = 0;
	}
	
	/**
	 * Shorter form: pageNum is fixed at 20 here, and pageCounter keeps its value, so hasNextPage
	 * continues counting from earlier pages.
	 */
	public void setParams(long userId, int svgoBackType, int orderStatus, int pageNo, int pageSize) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageNum = 20;
		this.orderStatus = orderStatus;
		this.svgoBackType = svgoBackType;
		this.keyword = keyword;
		this.serviceFlag = serviceFlag;
	}

	/**
	 * When getState() is not 1 and the count is at least 1, pageNo becomes the count plus one and
	 * true is returned; a count of 0 returns false and leaves pageNo as it was.
	 */
	public boolean hasNextPage() {
		boolean result = false;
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
		// userId 42, orderStatus 1 and svgoBackType 0 give "cs1/order/getorderlist_42_1_0" before
		// encrypting.
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		sleSrc.append("_").append(userId);
		
		sleSrc.append("_").append(orderStatus);
		sleSrc.append("_").append(svgoBackType);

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
			jsonObject.put("orderstatus", orderStatus);
			jsonObject.put("userid", userId);
			jsonObject.put("pageno", pageNo);
			jsonObject.put("pagenum", pageNum);
			jsonObject.put("svgobacktype", svgoBackType);
			jsonObject.put("keyword", keyword);
			jsonObject.put("serviceflag", serviceFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
