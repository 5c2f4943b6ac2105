/*
 * Builds the cs1/pay/setczpay request from the user, type, money, czxjq type id, pay type and an
 * optional password. Only the EncryptUtils.encrypt output of the password is stored and sent. The
 * cache data id is keyed by command name and user id, and the part id is 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCzPayCmd extends CmdRequest<CmdRespPay> {
    public final String cmdName = "cs1/pay/setczpay";
    public final String clientId = "MSD_ANDROID_1";

    public long userId;//用户ID
    public int type;
    public long money;//充值金额
    public long czxjqtypeId;//充值礼券ID
    public int payType;//支付方式
    public String moneyPassword;//余额支付密码

    public void setParams(long userId, int type, long money,
                          long czxjqtypeId, int payType, String moneyPassword){
        this.userId = userId;
        this.type = type;
        this.money = money;
        this.czxjqtypeId = czxjqtypeId;
        this.payType = payType;
        // A null password leaves the field as it was, so a reused instance keeps the previous
        // value. On a new instance the field stays null, and toJson then leaves the moneypasswd
        // key out.
        if (moneyPassword != null){
            this.moneyPassword = EncryptUtils.encrypt(moneyPassword);
        }
    }
    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        // Command name and user id are joined by an underscore: user 7 gives the name followed by
        // "_7".
        buf.append("_").append(userId);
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
            reqData.put("type", type);
            reqData.put("userid", userId);
            reqData.put("paytype", payType);
            reqData.put("czxjqtypeid", czxjqtypeId);
            reqData.put("money", money);
            reqData.put("moneypasswd", moneyPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
