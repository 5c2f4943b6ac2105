/*
 * Fills three parts from one reply: a CmdRespMetadata_myserviceinfo record, a list of
 * CmdResp_Wptypeextsvlist items and a list of CmdRespP_GetChildnode items. Gson decodes each part
 * from the text of its own key. Unlike the paged list replies, neither list is gated by a total;
 * each is read whenever its key is present and non-null. All parsing needs the inherited respCode
 * to be 0, and clearResponse runs first to create gson and reset the record and both lists.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceInfoResp extends CmdRespBase {
    public CmdRespMetadata_myserviceinfo myServiceInfo;
    public List<CmdResp_Wptypeextsvlist> wpTypeExtSvList;
    public List<CmdRespP_GetChildnode> childNodeList;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.myServiceInfo = null;

        gson = new com.google.gson.Gson();

        // Both lists are emptied or created here, so a caller never meets a null list after a
        // clear. A later parse swaps in the lists Gson builds.
        if (this.childNodeList == null)
            this.childNodeList = new ArrayList<>();
        else
            this.childNodeList.clear();

        if (this.wpTypeExtSvList == null)
            this.wpTypeExtSvList = new ArrayList<>();
        else
            this.wpTypeExtSvList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("myserviceinfo")) {
                    String objStr                   = response.getString("myserviceinfo");
                    this.myServiceInfo               = gson.fromJson(objStr, CmdRespMetadata_myserviceinfo.class);
                }
                if ( !response.isNull("wptypeextsvlist")) {
                    String objlistStr = response.getString("wptypeextsvlist");
                    this.wpTypeExtSvList = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdResp_Wptypeextsvlist>>() {}.getType());
                }
                if ( !response.isNull("childnodelist")) {
                    String objlistStr = response.getString("childnodelist");
                    this.childNodeList = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespP_GetChildnode>>() {}.getType());
                }
            } catch (JSONException e) {
                // A failure on the second or third key also discards the record already decoded
                // from the first.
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
