/*
 * Reads a reply carrying one URL, redfxurl, kept only when respCode is 0; parseResponse first
 * resets it to the empty string, so a missing, null or unreadable value leaves it empty.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class RedFxResp extends CmdRespBase {
    public String redFxUrl;

    @Override
    public void clearResponse() {
        this.redFxUrl = "";
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();
        if (respCode == 0) {
            try {
                // A JSON null value counts as absent.
                if (!response.isNull("redfxurl"))
                    this.redFxUrl = response.getString("redfxurl");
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
