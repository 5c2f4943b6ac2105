/*
 * Builds the withdrawal request. setParams stores the user, amount, zzFlag and an encrypted copy
 * of the fund password, and toJson sends them with the command name and client id. getDataId uses
 * only the command name, so every instance yields the same id.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

/**申请提现*/
public class ApplyGetMoney extends CmdRequest<CmdRespEmpty> {

    public final String cmdName = "cs1/user/applygetmoney";
    public final String clientId = "MSD_ANDROID_1";

    /**
     * 用户id*/
    public long userId;


    /**
     *
     * 提现金额*/
    public long reqMoney;


    /**
     * 资金密码*/
    public String moneyPasswd;

    public int zzFlag;

    public void setParams(long userId,long reqMoney, String moneyPasswd,int zzFlag) {
        this.zzFlag = zzFlag;
        this.userId = userId;
        this.reqMoney = reqMoney;
        // Encryption happens here and not in toJson. moneyPasswd therefore holds only the
        // encrypted form, and calling toJson repeatedly never encrypts it twice.
        this.moneyPasswd = EncryptUtils.encrypt(moneyPasswd);
    }


    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        final StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        return EncryptUtils.encrypt(buf.toString());
    }

    @Override
    public int getPartId() {
        return 0;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmdName);
            json.put("clientid", clientId);

            json.put("userid", userId);
            // reqMoney goes out as a long, unchanged from the value given to setParams.
            json.put("reqmoney", reqMoney);
            json.put("moneypasswd", moneyPasswd);
            json.put("zzflag" , zzFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
