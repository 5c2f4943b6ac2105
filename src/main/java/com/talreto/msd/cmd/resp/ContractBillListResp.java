/*
 * Parses a paged contract bill reply. total is read first and gates the list, which Gson maps from
 * the "contractbilllist" text into CmdRespMetadata_HyfwlsInfo items. Parsing happens only when the
 * inherited respCode is 0, and clearResponse runs first to zero total, build gson and prepare the
 * list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwlsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractBillListResp extends CmdRespBase {
    public int total;
    public List<CmdRespMetadata_HyfwlsInfo> contractBillList;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        this.total          = 0;

        gson = new com.google.gson.Gson();

        // Reusing the existing list keeps the field non-null between parses. A successful parse
        // then replaces the reference with the list Gson builds, so a caller still holding the old
        // list sees it emptied.
        if (this.contractBillList == null)
            this.contractBillList = new ArrayList<>();
        else
            this.contractBillList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");

                // Example: total 0 with three entries in "contractbilllist" leaves the list empty.
                if ((this.total > 0) && !response.isNull("contractbilllist")) {
                    String objlistStr   = response.getString("contractbilllist");
                    this.contractBillList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_HyfwlsInfo>>() {}.getType());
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
        buffer.append("| contractbilllist:");

        buffer.append("| ").append(this.total);
        return buffer.toString();
    }
}
