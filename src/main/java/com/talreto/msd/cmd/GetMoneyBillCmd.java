/*
 * Requests one money bill for a user, sending the user id and bill id in the JSON body. The cache
 * data id is the command name with user id and bill id appended, so every bill is cached
 * separately. The part id is always 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.BillDetailResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyBillCmd extends CmdRequest<BillDetailResp> {

    public final String cmdName = "cs1/user/getmoneybillinfo";
    public final String clientId = "MSD_ANDROID_1";

    public long userId;//用户ID
    public long billId;

    public void setParams(long userId, long billId){
        this.userId = userId;
        this.billId = billId;
    }
    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        // No separators are added, so user 12 with bill 3 appends "123" after the command name.
        buf.append(userId);
        buf.append(billId);
        return EncryptUtils.encrypt(buf.toString());
    }

    @Override
    public int getPartId() {
        return 0;
    }

    @Override
    public String toJson() {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("cmd", cmdName);
            reqData.put("clientid", clientId);
            reqData.put("userid", userId);
            reqData.put("billid", billId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
