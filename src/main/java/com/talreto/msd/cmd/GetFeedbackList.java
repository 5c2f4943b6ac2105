/*
 * Builds a paged request for the user's complaints and suggestions. setParams clears the page
 * cursor, nextPageCursor counts pages, and advancePage sets pageNo to one past that count.
 * getDataId depends only on the command name and userId, and getPartId on pageNo.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.FeedbackListResp;
import com.rennenex.sdk.util.EncryptUtils;

/**获取投诉和建议列表*/
public class GetFeedbackList extends CmdRequest<FeedbackListResp> {

	public final String cmdName = "cs1/user/getfeedbacklist";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 用户id
	 */
	public long userId;


	public int pageNo;

	public int pageSize;


	public int pageCursor;

	public void setParams(long userId ,int pageNo, int pageSize) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.pageCursor = 0;
	}

	/**已有缓存页码时将请求页码设为其下一页，返回是否已设置*/
	public boolean advancePage() {
		// A cursor of 0, as setParams leaves it, returns false and keeps the caller's pageNo. A
		// cursor of 1 sets pageNo to 2.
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

			json.put("userid", userId);
			json.put("pageno", pageNo);
			// pageSize is sent as "pagenum".
			json.put("pagenum", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
