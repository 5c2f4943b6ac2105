/*
 * Builds a paged query of a user's saved addresses, typed to a UserAddrListResp reply.
 * setAddrParams sets the filters and the page number, fixes the page size at 20 and resets the
 * private page counter to 0. incrementPageIndex raises that counter, and advancePage moves pageNo
 * to the page after it. pageNo then flows into getPartId and the "pageno" field.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAddrCmd extends CmdRequest<UserAddrListResp>{
	
	public final String cmdPath = "cs1/user/getuseraddr";
	
	public final String clientId = "MSD_ANDROID_1";
	public int type;
	public String keyword;
	public int pageNo;
	public int pageNum; //number per page
	public long userId;
	
	private int pageIndex;
	private String cityId;
	
	/**
	 * Leaves cityId as it was, which is null on a new object, unlike the six-argument overload
	 * below.
	 */
	public void setAddrParams(long userId, int type, String keyword, int currentPageIndex, int recordsPerPage) {
		this.userId = userId;
		this.type = type;
		this.keyword = keyword;
		this.pageNo = currentPageIndex;
		pageNum = 20;
		pageIndex = 0;
	}
	public void setAddrParams(long userId, int type, String keyword ,
			int currentPageIndex, int recordsPerPage, String cityId) {
		this.userId = userId;
		this.type = type;
		this.keyword = keyword;
		this.pageNo = currentPageIndex;
		this.cityId = cityId;
		pageNum = 20;
		pageIndex = 0;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}
	
	public boolean advancePage() {
		// Refuses to move when getState() returns 1 or when the counter is still below 1.
		// Otherwise, after two incrementPageIndex calls the counter is 2 and pageNo becomes 3.
		if (getState() == 1 || pageIndex < 1) { return false; }
		pageNo = pageIndex + 1;
		return true;
	}
	
	public int getPageIndex() { return pageIndex; }
	public int incrementPageIndex() { return ++pageIndex; }

	@Override
	public String getDataId() {
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		signString.append("_").append(userId);
		signString.append("_").append(keyword);
		signString.append("_").append(type);
		// The page number joins the string only when it is 0. With userId 5, keyword "a" and type
		// 1, page 0 gives "cs1/user/getuseraddr_5_a_1_0" and any other page gives
		// "cs1/user/getuseraddr_5_a_1"; getPartId carries pageNo separately.
		if(pageNo==0)
			signString.append("_").append(pageNo);
		
		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return pageNo;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("type", type);	
			json.put("userid", userId);	
			json.put("keyword", keyword);
			json.put("cityid", cityId);
			json.put("pageno", pageNo);	
			json.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
