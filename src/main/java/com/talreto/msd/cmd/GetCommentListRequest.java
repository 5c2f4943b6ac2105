/*
 * Builds a paged request for a courier's comment list. setParams fixes the page size at 20 and
 * resets pageCounter. The caller counts loaded pages with incrementPage, and hasNextPage then
 * moves pageNo to the page after that count. getPartId returns pageNo, so all pages share the data
 * id built from the command, courier and user but differ in part id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.metadata.ShopCommentListResp;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取快递员评论列表
 */
public class GetCommentListRequest extends CmdRequest<ShopCommentListResp> {

	// 参数
	public final String command = "cs1/order/getcommentlist";
	public final String clientId = "MSD_ANDROID_1";
	public String courierId;
	public long userId;
	public String orderId;
	public int pageNo;
	public int pageNum;
	/**
	 * Counts the pages recorded through incrementPage; it is 0 after setParams.
	 */
	private int pageCounter;

	public void setParams(long userId, String courierId, String orderId, int pageNo) {
		this.courierId = courierId;
		this.userId = userId;
		this.orderId = orderId;
		this.pageNo = pageNo;
		this.pageNum = 20;
		this.pageCounter = 0;
	}

	/**
	 * Returns true only when the inherited getState() is not 1 and at least one page was counted,
	 * and in that case sets pageNo to the count plus one; after two incrementPage calls pageNo
	 * becomes 3.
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
		// orderId and pageNo are not part of the data id.
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		sleSrc.append("_").append(courierId);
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
			jsonObject.put("courierid", courierId);
			jsonObject.put("userid", userId);
			jsonObject.put("orderid", orderId);
			jsonObject.put("pageno", pageNo);
			jsonObject.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
