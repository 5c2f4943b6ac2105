/*
 * Decodes the "sysmsglist" text of a reply into CmdRespMetadata_SystemMessage items with Gson
 * whenever the inherited respCode is 0 and the key is present and non-null; no total gates it.
 * clearResponse runs first, creating gson and emptying or creating the list, so a reply without
 * the key leaves an empty list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_SystemMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListResp extends CmdRespBase {
    public List<CmdRespMetadata_SystemMessage> sysMsgList;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        gson = new com.google.gson.Gson();

        if (this.sysMsgList == null)
            this.sysMsgList = new ArrayList<>();
        else
            this.sysMsgList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();
        if (respCode == 0) {
            try {
                if (!response.isNull("sysmsglist")) {
                    String objlistStr       = response.getString("sysmsglist");
                    this.sysMsgList         = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_SystemMessage>>() {}.getType());
                }
            } catch (JSONException e) {
                // A JSONException empties the list, and respCode is returned unchanged.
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
