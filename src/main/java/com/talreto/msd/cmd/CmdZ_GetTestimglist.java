/*
 * Loads the test image list page by page. setCmdRequestParam sets the starting page and page size
 * and resets mCurrPageno, and toRequestString sends them with cmd and clientid as JSON.
 * addCurrPage counts loaded pages, and setCmdRequestNextpage uses that count to choose the next
 * pageno.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespZ_GetTestimglist;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取测试图片列表
 */
public class CmdZ_GetTestimglist extends AbsCmd<CmdRespZ_GetTestimglist> {

	public final String cmd = "cs1_test/gettestimg";
	
	public final String clientid = "MSD_ANDROID_1";
	
	private int mCurrPageno;
	public int pageno; //页码
	public int pagenum;
	
    /**
     * 设置查询参数
     */
	public void setCmdRequestParam(int _pageno, int _pagenum){
        this.pageno = _pageno;
        this.pagenum = _pagenum;
        
        mCurrPageno = 0;
    }
	
	/**
     * 获取下一页
     * @return
     */
    public boolean setCmdRequestNextpage(){
        // Fails and keeps pageno when getState() is 1 or mCurrPageno is 0; with three counted
        // pages it sets pageno to 4.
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
		return "cs1_test/gettestimg";
	}

	//查询数据时使用
	@Override
	public String makeDataid(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		
		// The page number joins the id only when it is 0: page 0 gives cs1_test/gettestimg_0 and
		// any other page gives cs1_test/gettestimg, both before encryption.
		if(this.pageno == 0){
			strBuff.append("_").append(this.pageno);
		}
		
	    return  EncryptUtils.encrypt(strBuff.toString());
	} 
	
	@Override
	public int getPartid() {
		return this.pageno;//分片
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			
			jsonObj.put("pageno", this.pageno);
			jsonObj.put("pagenum", this.pagenum);
		}catch(JSONException e){
            e.printStackTrace();
        }
		return jsonObj.toString();
	}


}
