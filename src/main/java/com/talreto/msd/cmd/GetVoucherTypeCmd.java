/*
 * Requests the czxjq type list for a user, sending the command, client id and user id. The cache
 * data id is the command name with the user id appended, passed through EncryptUtils.encrypt, and
 * the part id is always 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CzxJqTypeListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoucherTypeCmd extends CmdRequest<CzxJqTypeListResp> {

    public final String cmdName = "cs1/pay/getczxjqtype";
    public final String clientId = "MSD_ANDROID_1";

    public long userId;//用户ID

    /**
     * Call before toMessage; otherwise the default 0 is sent as the user id.
     */
    public void setUserId(long userId){
        this.userId = userId;
    }

    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        buf.append(userId);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
