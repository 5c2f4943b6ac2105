/*
 * Queries a user's money bill list page by page, filtered by moneyflag. setCmdRequestParam sets
 * the filters and the starting page and resets mCurrPageno, and toRequestString sends them as
 * JSON. After each loaded page the caller calls addCurrPage, and setCmdRequestNextpage then sets
 * pageno one past the last counted page.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespF_Getmoneybilllist;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账单
 */
public class CmdP_Getmoneybilllist extends AbsCmd<CmdRespF_Getmoneybilllist> {

	public final String cmd = "cs1_user/getmoneybilllist";
	
	public final String clientid = "MSD_ANDROID_1";
	
	public long  userid;  //用户id
	
	private int mCurrPageno;	//已经加载成功的页码
	public int pageno; //页码
	public int pagenum;
	public int moneyflag; //金额类型
	
    /**
     * 设置查询参数, 每页固定返回20条
     */
    public void setCmdRequestParam(long _userid, int _moneyflag, int _pageno){
        this.userid = _userid;
        this.pageno = _pageno;
        // Page size is fixed at 20 here, and callers cannot pass another value.
        this.pagenum = 20;
        this.moneyflag = _moneyflag;
        
        mCurrPageno = 0;
    }
	
	/**
     * 获取下一页
     * @return
     */
    public boolean setCmdRequestNextpage(){
        // Returns false with pageno unchanged when getState() is 1 or no page has been counted;
        // after one addCurrPage it sets pageno to 2.
        if(this.getState()==1){
            return false;
        }

        if(mCurrPageno < 1){
            return false;
        }

        this.pageno = mCurrPageno +1;
        return true;
    }
    
	/**
     * 已经加载成功的页码
     * @return
     */
    public int getCurrPage(){
        return mCurrPageno;
    }
    public int addCurrPage(){
        return ++mCurrPageno;
    }
	
	@Override
	public String getCmd() {
		return "cs1_user/getmoneybilllist";
	}

	@Override
	public int getPartid() {
		return this.pageno;	//分片
	}
	//查询数据时使用
	@Override
	public String makeDataid(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
	    // pageno is left out, so userid 6 with moneyflag 1 yields cs1_user/getmoneybilllist_6_1
	    // for every page.
	    strBuff.append("_").append(userid);
	    strBuff.append("_").append(moneyflag);
	    
	    return  EncryptUtils.encrypt(strBuff.toString());
	} 

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
	
			jsonObj.put("moneyflag", this.moneyflag);
			jsonObj.put("userid", this.userid);
			jsonObj.put("pageno", this.pageno);
			jsonObj.put("pagenum", this.pagenum);
		}catch(JSONException e){
            e.printStackTrace();
        }
		return jsonObj.toString();
	}


}
