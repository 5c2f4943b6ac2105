/*
 * Requests the route of one order. setCmdRequestParam stores userid and orderid, toRequestString
 * puts them in a JSON request with cmd and clientid, and makeDataid builds an id from cmd, userid
 * and orderid. The result has one part, so getPartid returns 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetRoutelist;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdP_GetRoutelist extends AbsCmd<CmdRespP_GetRoutelist>{

    public final String cmd = "cs1_order/getorderroute";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public long  userid;  //用户id
    public String orderid;
    
    public void setCmdRequestParam(long _userid, String _orderid){
        this.userid = _userid;
        this.orderid = _orderid;
        
    }
    
    @Override
    public String  makeDataid(){
        // userid 3 and orderid "A10" give cs1_order/getorderroute_3_A10, which is then passed
        // through EncryptUtils.encrypt.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(cmd);
        strBuff.append("_").append(userid);
        strBuff.append("_").append(orderid);
           
        return EncryptUtils.encrypt(strBuff.toString());
    }
    
    @Override
    public String getCmd() {
        return "cs1_order/getorderroute";
    }

    @Override
    public int getPartid() {
        return 0;
    }
    @Override
    public String toRequestString() {
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);

            jsonObj.put("orderid", orderid);
            jsonObj.put("userid", userid);
        }catch(JSONException e){
            // If a put throws, the trace is printed and the JSON built up to that point is still
            // returned.
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
