/*
 * Parses a paged reward reply. total gates the "refereerewardlist" text, which Gson maps into
 * CmdRespMetadata_refereerewardlist items. The money summary, money flag, page number and page
 * count are read whenever their keys are present. All of it depends on the inherited respCode
 * being 0, and clearResponse runs first to create gson and reset the list. getResponse reports
 * only the total.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereerewardlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefereeRewardListResp extends CmdRespBase {
    public int total;
    public int moneyFlag;
    public int pageNo;
    public int pageNum;
    public CmdRespMetadata_moneyinfo moneyInfo;
    public List<CmdRespMetadata_refereerewardlist> refereeRewardList;

    public com.google.gson.Gson gson;

    @Override
    public void clearResponse() {
        // Only total and the list are reset here. moneyInfo, moneyFlag, pageNo and pageNum keep
        // what they held, so on a reused object a reply that lacks those keys leaves the earlier
        // values in place.
        this.total          = 0;

        gson = new com.google.gson.Gson();

        if (this.refereeRewardList == null)
            this.refereeRewardList = new ArrayList<>();
        else
            this.refereeRewardList.clear();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if (respCode == 0) {
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");

                if ((this.total > 0) && !response.isNull("refereerewardlist")) {
                    String objlistStr   = response.getString("refereerewardlist");
                    this.refereeRewardList   = gson.fromJson(objlistStr, new com.google.gson.reflect.TypeToken<List<CmdRespMetadata_refereerewardlist>>() {}.getType());
                }

                if (!response.isNull("moneyinfo")) {
                    String objstr         = response.getString("moneyinfo");
                    this.moneyInfo = gson.fromJson(objstr, CmdRespMetadata_moneyinfo.class);
                }

                if (!response.isNull("moneyflag")) {
                    this.moneyFlag = response.getInt("moneyflag");
                }

                if (!response.isNull("pageno")) {
                    this.pageNo = response.getInt("pageno");
                }

                if (!response.isNull("pagenum")) {
                    this.pageNum = response.getInt("pagenum");
                }
            } catch (JSONException e) {
                // The same partial reset applies after a failure: fields read before the failing
                // key, other than total and the list, stay set.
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
