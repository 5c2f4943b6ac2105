/*
 * Pages through "cs1_order/getcommentlist" for a courier, user and order, 20 entries per request.
 * setCmdRequestParam stores the inputs and zeroes the page counter. The caller bumps the counter
 * with addCurrPage as pages arrive and asks setCmdRequestNextpage for the next page. The part id
 * is the requested page.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetCommList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论列表
 * */
public class CmdP_GetCommList extends AbsCmd<CmdRespP_GetCommList>{

	public final String cmd = "cs1_order/getcommentlist";
	public final String clientid = "MSD_ANDROID_1";
	
	public String courierid;
	public long userid;
	public String orderid;
	public int pageno;
	public int pagenum;
	private int mCurrPageno;
	
	public void setCmdRequestParam(long userid,String courierid,String orderid,int pageno){
		this.courierid = courierid;
		this.userid = userid;
		this.orderid = orderid;
		this.pageno = pageno;
		this.pagenum = 20;
		this.mCurrPageno = 0;
	}
	
	public boolean setCmdRequestNextpage(){
		boolean bRet = false;
		// No advance happens before the first addCurrPage, or while getState() is 1; with one page
		// counted, pageno becomes 2.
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
		// orderid is not in the data id, and StringBuffer appends a null courierid as the text
		// "null".
		strBuff.append("_").append(courierid);
		strBuff.append("_").append(userid);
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
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("courierid", courierid);
			jsonObj.put("userid", userid);
			jsonObj.put("orderid", orderid);
			jsonObj.put("pageno", pageno);
			jsonObj.put("pagenum", pagenum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
