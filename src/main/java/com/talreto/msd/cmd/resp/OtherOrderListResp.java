/*
 * Parses a reply that holds another shop's order list and shop details. total and shopflag are
 * read first. The "otherorderlist" text is mapped by Gson into CmdRespMetadata_otherorderlist
 * items only when total is above 0, while "othershopinfo" is mapped into one
 * CmdRespMetadata_othershopinfo regardless of total. Nothing is read unless the inherited respCode
 * is 0, and clearResponse must run first because it creates gson.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_othershopinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherOrderListResp extends CmdRespBase {
    public int total;
    public int shopFlag;
    public CmdRespMetadata_othershopinfo otherShopInfo;
    public List<CmdRespMetadata_otherorderlist> otherOrderList;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.total          = 0;
        this.shopFlag       = 0;

        gson = new com.google.gson.Gson();
        this.otherShopInfo = null;

        // The existing list is emptied rather than replaced, which keeps the field non-null
        // between parses.
        if (this.otherOrderList == null)
            this.otherOrderList = new ArrayList<>();
        else
            this.otherOrderList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");

                if (!response.isNull("shopflag"))
                    this.shopFlag = response.getInt("shopflag");

                // Example: total 0 with a non-empty "otherorderlist" leaves the list empty, yet
                // the shop info below is still read.
                if ((this.total > 0) && !response.isNull("otherorderlist")) {
                    String objlistStr   = response.getString("otherorderlist");
                    this.otherOrderList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_otherorderlist>>() {}.getType());
                }

                if (!response.isNull("othershopinfo")) {
                    String shopinfoStr                  = response.getString("othershopinfo");
                    this.otherShopInfo                  = gson.fromJson(shopinfoStr, CmdRespMetadata_othershopinfo.class);
                }
            } catch (JSONException e) {
                // Resets every field, including counts already read before the failing key.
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

        buffer.append("| ").append(this.total);
        return buffer.toString();
    }
}
