/*
 * Requests one request-and-order record for a user. setCmdRequestParam stores userid and reqid,
 * toRequestString sends them with cmd and clientid as JSON, and makeDataid derives an id from the
 * same pair. The result has a single part, so getPartid always returns 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetReqOrderInfoAndOrderInfo;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdP_GetReqOrderInfoAndOrderInfo extends AbsCmd<CmdRespP_GetReqOrderInfoAndOrderInfo>{

    public final String cmd = "cs1_order/getorderreqinfo";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public long  userid;  //用户id
    public String reqid;
    
    public void setCmdRequestParam(long userid,String reqid){
    	this.userid = userid;
    	this.reqid = reqid;
    }
    
    @Override
    public String  makeDataid(){
        // For userid 5 and reqid "r1" the string is cs1_order/getorderreqinfo_5_r1 before
        // EncryptUtils.encrypt; a null reqid is appended as the text null.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(cmd);
        strBuff.append("_").append(userid);
        strBuff.append("_").append(reqid);
           
        return EncryptUtils.encrypt(strBuff.toString());
    }
    
    @Override
    public String getCmd() {
        return "cs1_order/getorderreqinfo";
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
            
            jsonObj.put("userid", this.userid);
            jsonObj.put("reqid", this.reqid);
    
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj.toString();
	}
}
