/*
 * Requests one order's details from "cs1_order/getorderinfo" for a user, with commentflag sent as
 * an extra field; the response is parsed as CmdRespP_GetOrderInfoAndCommList.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetOrderInfoAndCommList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdP_GetOrderInfoAndCommList extends AbsCmd<CmdRespP_GetOrderInfoAndCommList> {

    public final String cmd = "cs1_order/getorderinfo";
    public final String clientid = "MSD_ANDROID_1";
    
    public long userid;
    public String orderid;
    public int commentflag;
    
    public void setCmdRequestParam(long userid,String orderid,int commentflag) {
        this.orderid = orderid;
        this.commentflag = commentflag;
        this.userid = userid;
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
        // commentflag is left out of the data id, so user 4 and order "B2" give
        // "cs1_order/getorderinfo_4_B2" before encryption, whichever flag is set.
        strBuff.append("_").append(orderid);
        return EncryptUtils.encrypt(strBuff.toString());
    }
    
    @Override
    public int getPartid() {
        return 0;
    }

    @Override
    public String toRequestString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);
            jsonObj.put("userid", userid);
            jsonObj.put("orderid", orderid);
            // commentflag is sent as a plain JSON number, while a null orderid drops its key from
            // the request instead.
            jsonObj.put("commentflag", commentflag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

}
