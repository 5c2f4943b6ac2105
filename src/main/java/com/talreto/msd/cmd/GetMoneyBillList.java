/*
 * Builds a paged request for the user's fund bills, filtered by moneyFlag, with a private page
 * cursor read through getPageCursor and raised by nextPageCursor. advancePage turns the cursor
 * into the next pageNo, and getPartId returns pageNo so each page has its own part.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.MoneyBillListResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取资金账单列表*/
public class GetMoneyBillList extends CmdRequest<MoneyBillListResp> {

	public final String cmdName = "cs1/user/getmoneybilllist";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;


	public int pageNo;

	public int pageSize;

	public int moneyFlag;


	private int pageCursor;

	public void setParams(long userId ,int moneyFlag, int pageNo) {
		this.userId = userId;
		this.pageNo = pageNo;
		// Callers cannot choose the page size, so every request asks for 20 rows.
		this.pageSize = 20;
		this.moneyFlag = moneyFlag;
		this.pageCursor = 0;
	}

	/**已有缓存页码时将请求页码设为其下一页，返回是否已设置*/
	public boolean advancePage() {
		// Returns false when getState() is 1 or the cursor is 0 after setParams. A cursor of 1
		// makes pageNo 2.
		if (getState() == 1 || pageCursor < 1) {
			return false;
		}
		pageNo = pageCursor + 1;
		return true;
	}

	/**获取页码值: 将记录在本地*/
	public int getPageCursor() {
		return pageCursor;
	}

	/**将缓存中的服务器页码+1  缓存至本地，返回用于服务器查询的页码值*/
	public int nextPageCursor() {
		return ++pageCursor;
	}



	@Override
	public String getCmdName() {
		return cmdName;
	}


	@Override
	public String getDataId() {
		final StringBuffer buf = new StringBuffer();
		buf.append(cmdName);
		buf.append("_").append(userId);//用户id
		return EncryptUtils.encrypt(buf.toString());
	}

	@Override
	public int getPartId() {
		return pageNo;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);
			json.put("moneyflag", moneyFlag);
			json.put("userid", userId);
			json.put("pageno", pageNo);
			json.put("pagenum", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
