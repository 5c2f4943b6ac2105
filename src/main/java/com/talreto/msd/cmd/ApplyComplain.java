/*
 * Builds the request that files a complaint against an order. setParams fills the user, order,
 * text and image fields. toJson sends them with the fixed command name and client id. getDataId
 * joins the same values into one string and passes it through EncryptUtils.encrypt.
 */
package com.talreto.msd.cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

/**申请投诉*/
public class ApplyComplain extends CmdRequest<CmdRespEmpty> {

    public final String cmdName = "cs1/order/applycomplain";
    public final String clientId = "MSD_ANDROID_1";

    /**
     * 用户id*/
    public long userId;


    /**
     *
     * 订单id*/
    public String orderId;


    /**
     * 内容*/
    public String content;

    /**
     *
     * 投诉图片*/
    public String tsImg;


    /**
     * Overwrites all four fields, so a reused object keeps nothing from an earlier complaint.
     */
    public void setParams(long userId,
            String orderId,
            String content,
            String tsImg) {
        this.userId = userId;
        this.orderId = orderId;
        this.content = content;
        this.tsImg = tsImg;
    }


    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        // Every field is joined with underscores. For example, user 7, order "A1", content "late"
        // and image "x.jpg" give "cs1/order/applycomplain_MSD_ANDROID_1_7_A1_late_x.jpg" before
        // encryption. A null field appears as the text "null".
        final StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        buf.append("_").append(clientId);
        buf.append("_").append(userId);
        buf.append("_").append(orderId);

        buf.append("_").append(content);

        buf.append("_").append(tsImg);
        return EncryptUtils.encrypt(buf.toString());
    }

    @Override
    public int getPartId() {
        return 0;
    }

    @Override
    public String toJson() {
        // org.json drops a key whose value is null, so an unset tsImg leaves "tsimg" out of the
        // body.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmdName);
            json.put("clientid", clientId);

            json.put("userid", userId);
            json.put("orderid", orderId);
            json.put("content", content);
            json.put("tsimg", tsImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
