/*
 * Reads the main view's reply: a data flag, three order counts and a list of wptypeinfo items,
 * filled only when respCode is 0. parseResponse always starts with clearResponse, which resets
 * every field and creates the Gson the list is read with, so no value from an earlier reply
 * remains.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewDataResp extends CmdRespBase {
    public int dataFlag;
    public int otherOrderNum1;
    public int otherOrderNum2;
    public int otherOrderNum3;
    public List<CmdRespMetadata_wptypeinfo> wpTypeList;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        gson = new com.google.gson.Gson();
        this.dataFlag = 0;
        this.otherOrderNum1 = 0;
        this.otherOrderNum2 = 0;
        this.otherOrderNum3 = 0;

        // Reuses an existing list and empties it, so anyone holding the old reference sees it
        // empty.
        if (this.wpTypeList == null)
            this.wpTypeList = new ArrayList<>();
        else
            this.wpTypeList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                // A key that is absent or JSON null leaves its field at the 0 set by
                // clearResponse.
                if (!response.isNull("dataflag")) {
                    this.dataFlag = response.getInt("dataflag");
                }

                if (!response.isNull("otherordernum1")) {
                    this.otherOrderNum1 = response.getInt("otherordernum1");
                }

                if (!response.isNull("otherordernum2")) {
                    this.otherOrderNum2 = response.getInt("otherordernum2");
                }

                if (!response.isNull("otherordernum3")) {
                    this.otherOrderNum3 = response.getInt("otherordernum3");
                }

                if (!response.isNull("wptypelist")) {
                    String objlistStr = response.getString("wptypelist");
                    // The array is taken back as text and given to Gson, which builds a new list
                    // in place of the emptied one.
                    this.wpTypeList = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_wptypeinfo>>() {
                    }.getType());

                }
            } catch (JSONException e) {
                // A malformed value resets all fields, so a half-read reply is never kept.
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

        return buffer.toString();
    }
}
