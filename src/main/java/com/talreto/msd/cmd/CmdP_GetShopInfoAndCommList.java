/*
 * Fetches a courier's details together with a comment filter. setCmdRequestParam stores courierid
 * and commentflag, and toRequestString sends both with cmd and clientid as JSON. makeDataid
 * derives an id from cmd, courierid and commentflag, and getPartid returns 0, so there is one
 * part.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetShopInfoAndCommList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得快递员详细信息
 *
 */
public class CmdP_GetShopInfoAndCommList extends AbsCmd<CmdRespP_GetShopInfoAndCommList> {
    
    public final String cmd = "cs1_courier/getcourierinfo";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public String courierid;  //快递员
    public int commentflag; //评价标签
    
    /**
     * 设置查询参数
     * @param courierid //快递员
     * @param commentflag //评价标签
     */
    public void setCmdRequestParam(String courierid,int commentflag){
        this.courierid = courierid;
        this.commentflag = commentflag;
    }
    
    @Override
    public String getCmd() {
        return "cs1_courier/getcourierinfo";
    }

    @Override
    public int getPartid() {
        return 0;  //分片
    }

	@Override
	public String makeDataid() {
        StringBuffer strBuff = new StringBuffer();
        // Each commentflag gives a different id for the same courier; courier "c8" with flag 1
        // gives cs1_courier/getcourierinfo_c8_1 before encryption.
        strBuff.append(cmd);
        strBuff.append("_").append(courierid);
        strBuff.append("_").append(commentflag);
        
        return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);
    
            jsonObj.put("courierid", this.courierid);
            jsonObj.put("commentflag", this.commentflag);
        }catch(JSONException e){
            // A failed put is only printed, and the JSON built so far is returned.
            e.printStackTrace();
        }
        return jsonObj.toString();

	}
}
