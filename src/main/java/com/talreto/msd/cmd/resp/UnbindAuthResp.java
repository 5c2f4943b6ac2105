/*
 * Reads a system type and an unbind URL from a reply when the inherited respCode is 0. The URL is
 * reset to an empty string rather than null, so after clearResponse or on a missing key callers
 * can read it without a null check. A JSONException resets both fields.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindAuthResp extends CmdRespBase {
    public int sysType;
    public String unbindAuthUrl;

    @Override
    public void clearResponse()
    {
        this.sysType = 0;
        this.unbindAuthUrl = "";
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if(respCode == 0){
            try {
                if (!response.isNull("systype"))
                    this.sysType = response.getInt("systype");

                if (!response.isNull("unbindauthurl"))
                    this.unbindAuthUrl = response.getString("unbindauthurl");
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
        StringBuffer buffer = new StringBuffer();
        buffer.append("| cityinfo:");
        return buffer.toString();
    }
}
