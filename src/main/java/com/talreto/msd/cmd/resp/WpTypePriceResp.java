/*
 * Maps the nested "wptypepricerate" value of a reply onto one CmdResp_WpTypePrice with Gson when
 * the inherited respCode is 0. clearResponse sets the rate to null and creates gson, and
 * parseResponse calls it first. A missing key or a JSONException leaves the rate null while
 * respCode is still returned.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;

import org.json.JSONException;
import org.json.JSONObject;

public class WpTypePriceResp extends CmdRespBase {
    public CmdResp_WpTypePrice wpTypePriceRate;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        wpTypePriceRate = null;

        gson = new com.google.gson.Gson();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("wptypepricerate")) {
                    String objlistStr       = response.getString("wptypepricerate");
                    this.wpTypePriceRate         = gson.fromJson(objlistStr, CmdResp_WpTypePrice.class);
                }
            } catch (JSONException e) {
                clearResponse();
                e.printStackTrace();
            }
        }

        return respCode;
    }

    @Override
    public String getResponse() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("| userphoto:");
        return buffer.toString();
    }
}
