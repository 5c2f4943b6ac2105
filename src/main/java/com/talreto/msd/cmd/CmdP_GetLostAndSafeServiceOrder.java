/*
 * Requests pages of "cs1_order/getorderreqlist" for one user, with the page size chosen by the
 * caller instead of fixed. Paging follows the same cycle as the other list commands.
 * setCmdRequestParam zeroes mCurrPageno, addCurrPage counts each received page, and
 * setCmdRequestNextpage sets pageno to the next page.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetLostAndSafeServiceOrder;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取请求列表(单个添加请求信息)命令
 * */
public class CmdP_GetLostAndSafeServiceOrder extends AbsCmd<CmdRespP_GetLostAndSafeServiceOrder>{

	public final String cmd = "cs1_order/getorderreqlist";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;
	public int pageno;
	public int pagenum;
	private int mCurrPageno;
	
	public void setCmdRequestParam(long _userid,int _pageno,int _pagenum) {
		userid = _userid;
		pageno = _pageno;
		pagenum = _pagenum;
		mCurrPageno = 0;
	}
	
	public boolean setCmdRequestNextpage(){
		boolean bRet = false;
		// Returns false without changing pageno until a page has been counted, or while getState()
		// is 1; after addCurrPage returns 3, pageno becomes 4.
		if(getState() != 1&&mCurrPageno>=1){
			pageno = mCurrPageno+1;
			bRet = true;
		}
		return bRet;
	}
	
	public int getCurrPage(){
		return mCurrPageno;
	}
	
	public int addCurrPage(){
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
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		// Each page gets its own part id under the one data id built from the user alone.
		return pageno;
	}
	
	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("userid", userid);
			jsonObj.put("pageno", pageno);
			jsonObj.put("pagenum", pagenum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
