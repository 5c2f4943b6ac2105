/*
 * Parses a feedback list reply. total is read first, and when it is above 0 Gson maps the
 * "feedbacklist" text into CmdRespMetadata_feedback items. This happens only when the inherited
 * respCode is 0, after clearResponse has reset total, rebuilt gson and emptied or created the
 * list. getResponse renders each item and then the total.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_feedback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListResp extends CmdRespBase {
    public int total;
    public List<CmdRespMetadata_feedback> feedbackList;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.total          = 0;

        gson = new com.google.gson.Gson();

        if (this.feedbackList == null)
            this.feedbackList = new ArrayList<>();
        else
            this.feedbackList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");

                if ((this.total > 0) && !response.isNull("feedbacklist")) {
                    String objlistStr       = response.getString("feedbacklist");
                    // Gson builds a new list, which replaces the instance cleared in
                    // clearResponse.
                    this.feedbackList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_feedback>>() {}.getType());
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
        buffer.append("| feedbackInfolists:");
        // The null branch covers a call made before any parse, when the field was never set.
        if (this.feedbackList != null) {
            //显示集合内容
            for (int i = 0; i < this.feedbackList.size(); i++) {
                buffer.append("| ").append(this.feedbackList.get(i).toString());
            }
        } else {
            buffer.append("null");
        }

        // Example: two items whose toString values are a and b, with total 2, give "|
        // feedbackInfolists:| a| b| 2".
        buffer.append("| ").append(this.total);
        return buffer.toString();
    }
}
