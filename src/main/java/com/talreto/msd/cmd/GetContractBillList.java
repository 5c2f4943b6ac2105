/*
 * Builds a paged request for one contract's bills and keeps a local page cursor. setParams resets
 * the cursor to 0, nextPageCursor raises it, and advancePage sets pageNo to the page after it.
 * getPartId returns pageNo, so pages are told apart by part id while getDataId stays the same for
 * a user.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.ContractBillListResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取合同账单列表*/
public class GetContractBillList extends CmdRequest<ContractBillListResp> {

	public final String cmdName = "cs1/user/getcontractbilllist";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;


	public int pageNo;

	public int pageSize;


	public String contractId;


	public int pageCursor;

	public void setParams(long userId ,int pageNo, int pageSize,
			String contractId) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.contractId = contractId;
		this.pageCursor = 0;
	}

	/**已有缓存页码时将请求页码设为其下一页，返回是否已设置*/
	public boolean advancePage() {
		// Returns false without touching pageNo when getState() is 1 or no page has been counted
		// yet. With cursor 2, pageNo becomes 3 and true is returned.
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
		// Pre-increment, so the first call after setParams returns 1.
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

			json.put("userid", userId);
			json.put("pageno", pageNo);
			// The page size is sent under the key "pagenum".
			json.put("pagenum", pageSize);
			json.put("contractid", contractId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
