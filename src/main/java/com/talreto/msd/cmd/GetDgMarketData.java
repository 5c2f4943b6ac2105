/*
 * Builds a paged request for market orders in a city and tracks a local page cursor, which
 * advancePage turns into the next pageNo. getDataId joins only the command name and client id, so
 * it is the same for every city and page. getPartId returns pageNo to tell pages apart.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.metadata.OrderInfoListResponse;
import com.rennenex.sdk.util.EncryptUtils;

/**获取打单市场订单*/
public class GetDgMarketData extends CmdRequest<OrderInfoListResponse> {

	public final String cmdName = "cs1/common/getdgmarketdata";
	public final String clientId = "MSD_ANDROID_1";

	/**
	 * 城市id
	 */
	public String cityId;

	public int pageNo;

	public int pageSize;


	public int pageCursor;

	/**
	 * The cursor is reset here. A reused object therefore starts without a cached
	 * cursor when advancePage is called.
	 */
	public void setParams(String cityId, int pageNo, int pageSize) {
		this.cityId = cityId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.pageCursor = 0;
	}

	/**已有缓存页码时将请求页码设为其下一页，返回是否已设置*/
	public boolean advancePage() {
		// Leaves pageNo unchanged and returns false when getState() is 1 or the cursor is still
		// below 1. With cursor 4, pageNo becomes 5.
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
		// Raises the cursor before returning it, so successive calls after setParams return 1, 2,
		// 3.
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
		buf.append("_").append(clientId);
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
			json.put("cityid", cityId);
			json.put("pageno", pageNo);
			json.put("pagenum", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
