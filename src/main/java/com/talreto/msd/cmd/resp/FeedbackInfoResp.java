/*
 * Maps the nested "feedbackinfo" value onto one CmdRespMetadata_feedback with Gson, but only when
 * the inherited respCode is 0. A JSONException resets feedbackInfo to null while respCode is still
 * returned, so a caller that checks only the code can see 0 with no data.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_feedback;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackInfoResp extends CmdRespBase {
    public CmdRespMetadata_feedback feedbackInfo;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.feedbackInfo       = null;

        gson = new com.google.gson.Gson();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("feedbackinfo")) {
                    String objStr       = response.getString("feedbackinfo");
                    this.feedbackInfo   = gson.fromJson(objStr, CmdRespMetadata_feedback.class);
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
        buffer.append("| feedbackinfo:");
        // Uses the record's toString; a null record prints as the text null.
        buffer.append(this.feedbackInfo);
        return buffer.toString();
    }
}
