/*
 * Parses a referee user list. total is read first, and only when it is above 0 and
 * "refereeuserlist" is present does Gson map that text into CmdRespMetadata_refereeuserinfo items.
 * Nothing is read unless the inherited respCode is 0. clearResponse runs first to zero total,
 * build gson and empty or create the list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereeuserinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefereeUserListResp extends CmdRespBase {
    public int total;
    public List<CmdRespMetadata_refereeuserinfo> refereeUserList;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.total          = 0;

        gson = new com.google.gson.Gson();

        if (this.refereeUserList == null)
            this.refereeUserList = new ArrayList<>();
        else
            this.refereeUserList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");

                if ((this.total > 0) && !response.isNull("refereeuserlist")) {
                    String objlistStr   = response.getString("refereeuserlist");
                    // Assigns the list Gson builds, replacing the one cleared above; its size is
                    // not checked against total.
                    this.refereeUserList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_refereeuserinfo>>() {}.getType());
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
        buffer.append("| refereeuserlist :");

        // Example: total 5 gives "| refereeuserlist :| 5", with no list contents.
        buffer.append("| ").append(this.total);
        return buffer.toString();
    }
}
