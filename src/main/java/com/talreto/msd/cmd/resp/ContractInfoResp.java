/*
 * Maps the nested "contractinfo" value of a reply onto one CmdRespMetadata_HyfwInfo with Gson when
 * the inherited respCode is 0. Otherwise, or when the key is missing or null, contractInfo stays
 * null. clearResponse builds a fresh Gson on each call, and parseResponse calls it first, so gson
 * is ready before use.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractInfoResp extends CmdRespBase {
    public CmdRespMetadata_HyfwInfo contractInfo;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.contractInfo = null;

        gson = new com.google.gson.Gson();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("contractinfo")) {
                    String objStr                   = response.getString("contractinfo");
                    this.contractInfo               = gson.fromJson(objStr, CmdRespMetadata_HyfwInfo.class);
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
        // A null contractInfo is appended as the text null.
        buffer.append(this.contractInfo);
        return buffer.toString();
    }
}
