/*
 * Builds the cs1/pay/setorderpay request from the user, order id, voucher id, pay type and an
 * optional password. Only the EncryptUtils.encrypt output of the password is stored and sent. The
 * cache data id is keyed by command name, order id and user id, and the part id is 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespPay;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOrderPayCmd extends CmdRequest<CmdRespPay> {
    public final String cmdName = "cs1/pay/setorderpay";
    public final String clientId = "MSD_ANDROID_1";

    public long userId;//用户ID
    public String orderId;//订单ID
    public String voucherId;//抵用券id
    public int payType;//支付方式
    public String moneyPassword;//余额支付密码

    public void setParams(long userId, String orderId, String voucherId,
                          int payType, String moneyPassword){
        this.userId = userId;
        this.orderId = orderId;
        this.voucherId = voucherId;
        this.payType = payType;
        // A null password leaves the field as it was. If it is still null, toJson leaves the
        // moneypasswd key out.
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
        // Order A1 for user 7 gives the command name followed by "_A1_7" before encryption.
        buf.append("_").append(orderId);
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
            reqData.put("orderid", orderId);
            reqData.put("userid", userId);
            reqData.put("paytype", payType);
            // A null voucherId drops the voucherid key, because JSONObject.put with null removes
            // it.
            reqData.put("voucherid", voucherId);
            reqData.put("moneypasswd", moneyPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
