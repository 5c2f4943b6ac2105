/*
 * Maps the nested "othershopinfo" value of a reply onto one CmdRespMetadata_othershopinfo with
 * Gson when the inherited respCode is 0. clearResponse sets the record to null and builds the gson
 * instance that parseResponse then uses, so it must run before the mapping. A missing key or a
 * JSONException leaves the record null.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_othershopinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherShopInfoResp extends CmdRespBase{
    public CmdRespMetadata_othershopinfo otherShopInfo;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.otherShopInfo = null;

        gson = new com.google.gson.Gson();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("othershopinfo")) {
                    String objStr                   = response.getString("othershopinfo");
                    this.otherShopInfo               = gson.fromJson(objStr, CmdRespMetadata_othershopinfo.class);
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
        buffer.append("| contractinfo:");
        // Prints the record's toString, or the text null when there is no record.
        buffer.append(this.otherShopInfo);
        return buffer.toString();
    }
}
