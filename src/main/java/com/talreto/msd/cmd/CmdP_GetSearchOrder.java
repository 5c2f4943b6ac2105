/*
 * Looks up one received order by userid and orderid. setCmdRequestParam stores both,
 * toRequestString sends them with cmd and clientid as JSON, and makeDataid joins cmd, userid and
 * orderid with underscores before encrypting. getPartid always returns 0, so the result has one
 * part.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetSearchOrder;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询派送单
 *
 */
public class CmdP_GetSearchOrder extends AbsCmd<CmdRespP_GetSearchOrder> {
    
    public final String cmd = "cs1_recvorder/getrecvorderinfo";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public long  userid;  //用户id
    public String orderid;
    
    /**
     * 设置查询参数
     */
    public void setCmdRequestParam(long _userid, String _orderid){
        this.userid = _userid;
        this.orderid = _orderid;
    }
    
    @Override
    public String getCmd() {
        return "cs1_recvorder/getrecvorderinfo";
    }

    @Override
    public int getPartid() {
        return 0;  //分片
    }
    
    //查询数据时使用
    @Override
    public String makeDataid(){
        // orderid is a String, so a null one is appended as the text null rather than failing,
        // e.g. cs1_recvorder/getrecvorderinfo_4_null.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(cmd);
        strBuff.append("_").append(userid);
        strBuff.append("_").append(orderid);
        
        return EncryptUtils.encrypt(strBuff.toString());
    } 

    @Override
    public String toRequestString() {
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);
    
            jsonObj.put("userid", this.userid);
            jsonObj.put("orderid", this.orderid);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
