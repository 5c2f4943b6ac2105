/*
 * Builds a paged "cs1/user/getrefereeuserlist" request and tracks which page has been fetched.
 * setParams sets the page number and page size and resets the local counter currentPage to 0.
 * incrementPage raises the counter. advancePage then points pageNo at the page after it, as long
 * as the inherited getState() is not 1. getPartId returns pageNo, so the part id follows the
 * requested page, while the signature depends only on the user.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.RefereeUserListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRefereeUserListCmd extends CmdRequest<RefereeUserListResp> {

	public final String cmdName = "cs1/user/getrefereeuserlist";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public int pageNo;
	public int pageNum;
	/**
	 * currentPage lives only on the client and is never written to the JSON. pageNo and pageNum
	 * are the values the server sees.
	 */
	public int currentPage;

	public GetRefereeUserListCmd() {
		super();
	}

	public void setParams(long userId, int pageNo, int pageNum) {

		this.userId = userId;
		this.pageNo = pageNo;
		this.pageNum = pageNum;
		// Because the counter is reset here, a new query through setParams must count a page with
		// incrementPage before advancePage will accept it.
		this.currentPage = 0;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// The page number and page size are not signed. Every page of one user shares the data id
		// "cs1/user/getrefereeuserlist_" plus userId.
		signSeed.append("_").append(userId);

		String szSign = EncryptUtils.encrypt(signSeed.toString());
		return szSign;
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
			json.put("pagenum", pageNum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int incrementPage() {
		return ++currentPage;
	}

	// Requests the page after currentPage; not possible in state 1 or before any page was counted
	public boolean advancePage() {
		if ((getState() == 1) || (currentPage < 1))
			return false;
		// Example: after setParams(u, 1, 20) currentPage is 0 and advancePage returns false. After
		// one incrementPage, currentPage is 1, and advancePage sets pageNo to 2 and returns true.
		this.pageNo = currentPage + 1;
		return true;
	}
}
