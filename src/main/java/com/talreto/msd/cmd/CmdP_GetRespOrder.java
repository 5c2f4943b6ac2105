/*
 * Fetches a user's received-order list page by page. setCmdRequestParam sets userid, the page and
 * the page size and resets mCurrPageno, and toRequestString sends them as JSON. The caller counts
 * each loaded page with addCurrPage, after which setCmdRequestNextpage moves pageno to the
 * following page.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetMyRespOrder;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取派送单
 */
public class CmdP_GetRespOrder extends AbsCmd<CmdRespP_GetMyRespOrder> {
	
	public final String cmd = "cs1_recvorder/getrecvorderlist";
	
	public final String clientid = "MSD_ANDROID_1";
	
	public long  userid;  //用户id
	public int pageno; //页码
	public int pagenum;
	
	private int mCurrPageno;	//已经加载成功的页码
	
    /**
     * 设置查询参数
     */
    public void setCmdRequestParam(long _userid, int _pageno, int _pagenum){
        this.userid = _userid;
        this.pageno = _pageno;
        // pagenum is taken from the caller as given, with no default.
        this.pagenum = _pagenum;
        
        mCurrPageno = 0;
    }
	
	/**
     * 获取下一页
     * @return
     */
    public boolean setCmdRequestNextpage(){
        // Fails and leaves pageno alone when getState() is 1 or mCurrPageno is still 0; after two
        // addCurrPage calls it sets pageno to 3.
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
		return "cs1_recvorder/getrecvorderlist";
	}

	@Override
	public int getPartid() {
		return this.pageno;	//分片
	}
	 
	//查询数据时使用
	@Override
	public String makeDataid(){
		// Only cmd and userid form the id, so every page for one user shares it; userid 9 gives
		// cs1_recvorder/getrecvorderlist_9 before encryption.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
	    strBuff.append("_").append(userid);
    
	    return EncryptUtils.encrypt(strBuff.toString());
	} 

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("userid", this.userid);
			jsonObj.put("pageno", this.pageno);
			jsonObj.put("pagenum", this.pagenum);
		}catch(JSONException e){
            e.printStackTrace();
        }
		return jsonObj.toString();
	}
	
}
