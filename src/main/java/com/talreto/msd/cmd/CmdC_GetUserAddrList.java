/*
 * Builds the paged address-list request. setCmdRequestParam fills the query fields and resets the
 * page counter, addCurrPage counts loaded pages, and setCmdRequestNextpage turns that count into
 * the next pageno. toRequestString, makeDataid and getPartid all read the same public fields, so
 * they reflect whatever was set last.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespC_GetUserAddrList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdC_GetUserAddrList extends AbsCmd<CmdRespC_GetUserAddrList>{
	public final String cmd = "cs1_user/getuseraddr";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public int type;
	public String keyword;
	public int pageno;
	public int pagenum;
	/**
	 * Counts the pages registered through addCurrPage. It is kept apart from pageno, which is the
	 * value actually sent.
	 */
	private int mCurrPageno;

	public void setCmdRequestParam(long _userid,int _type,String _keyword,int _pageno,int _pagenum){
		userid = _userid;
		type = _type;
		keyword = _keyword;
		pageno = _pageno;
		pagenum = _pagenum;
		// Resetting to 0 means a fresh query cannot advance to a next page until addCurrPage has
		// run at least once.
		mCurrPageno = 0;
	}
	
	/**
	 * Returns false and leaves pageno unchanged when getState() is 1, or when addCurrPage has not
	 * run since the last setCmdRequestParam. Otherwise it requests the page after the counted one.
	 */
	public boolean setCmdRequestNextpage() {
		if (1 == getState() || mCurrPageno < 1) {
			return false;
		}
		
		// For example, after two addCurrPage calls the counter is 2, so pageno becomes 3.
		pageno = mCurrPageno + 1;
		return true;
	}
	
	public int getCurrPage() {
		return mCurrPageno;
	}
	

	public int addCurrPage() {
		// The pre-increment returns the new count, so the first call after setCmdRequestParam
		// returns 1.
		return ++mCurrPageno;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append("_").append(userid);
		strBuff.append("_").append(keyword);
		strBuff.append("_").append(type);
		if(pageno == 0)
			strBuff.append("_").append(pageno);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return pageno;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端唯一标识
			jsonObj.put("type", type); // 0送宝贝取货地址 1接 2送到哪儿
			jsonObj.put("userid", userid); // 用户ID
			jsonObj.put("keyword", keyword); // 模糊查询关键字
			jsonObj.put("pageno", pageno); // 页码（分页使用）
			jsonObj.put("pagenum", pagenum); // 每页个数（默认20）
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
