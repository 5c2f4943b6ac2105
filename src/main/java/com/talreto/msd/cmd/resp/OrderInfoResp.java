/*
 * Builds an order record and an extension list from a reply when the inherited respCode is 0. The
 * record is not decoded by Gson: the "recvorderinfo" object is handed to
 * CmdRespMetadata_orderinfo_new.parserData. The "wptypeextsvlist" text is mapped by Gson into
 * CmdResp_Wptypeextsvlist items. clearResponse must run first, because that is where gson is
 * created.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoResp extends CmdRespBase {
    public CmdRespMetadata_orderinfo_new recvOrderInfo;
    public List<CmdResp_Wptypeextsvlist> wpTypeExtSvList;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.recvOrderInfo = null;

        gson = new com.google.gson.Gson();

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
                if (!response.isNull("recvorderinfo")) {
                    // getJSONObject throws JSONException if the value is not an object; the catch
                    // below then clears both fields.
                    JSONObject orderObj = response.getJSONObject("recvorderinfo");
                    this.recvOrderInfo = new CmdRespMetadata_orderinfo_new();
                    this.recvOrderInfo.parserData(orderObj);
                }

                if (!response.isNull("wptypeextsvlist")) {
                    String objlistStr   = response.getString("wptypeextsvlist");
                    // This runs after the order record is built, so a failure here also drops that
                    // record through the catch.
                    this.wpTypeExtSvList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdResp_Wptypeextsvlist>>() {}.getType());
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
