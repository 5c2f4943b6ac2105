/*
 * Fills three integer fields (total, system type and bind flag) from a reply when the inherited
 * respCode is 0. Each key is read only if it is present and non-null, so an absent key leaves 0. A
 * JSONException from a non-numeric value resets all three to 0, and the unchanged respCode is
 * still returned.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfoResp extends CmdRespBase{
    public int total;
    public int sysType;
    public int bindFlag;

    @Override
    public void clearResponse()
    {
        this.total = 0;
        this.sysType = 0;
        this.bindFlag = 0;
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if(respCode == 0){
            try {
                if (!response.isNull("total"))
                    this.total = response.getInt("total");
                if (!response.isNull("systype"))
                    this.sysType = response.getInt("systype");
                if (!response.isNull("bindflag"))
                    this.bindFlag = response.getInt("bindflag");
            }catch (JSONException e){
                clearResponse();
                e.printStackTrace();
            }
        }
        return respCode;
    }

    @Override
    public String getResponse()
    {
        // Returns a fixed label only; none of the parsed values appear in it.
        StringBuffer buffer = new StringBuffer();
        buffer.append("| cityinfo:");
        return buffer.toString();
    }
}
