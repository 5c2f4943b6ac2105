/*
 * Reads a bind-auth reply into public fields when the inherited respCode is 0: a count, a system
 * type, a token id and a URL. With any other code the fields stay at their cleared values. A
 * missing or JSON-null key leaves its default, since isNull is true in both cases.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAuthResp extends CmdRespBase {
    public int total;
    public int sysType;
    public String authTokenId;
    public String bindAuthUrl;

    @Override
    public void clearResponse()
    {
        this.total = 0;
        this.sysType = 0;
        this.authTokenId = null;
        this.bindAuthUrl = null;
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
                if (!response.isNull("authtokenid"))
                    this.authTokenId = response.getString("authtokenid");

                if (!response.isNull("bindauthurl"))
                    this.bindAuthUrl = response.getString("bindauthurl");
            }catch (JSONException e){
                // A type mismatch on any key throws JSONException. Clearing here also drops values
                // already read; for example, a good "total" is reset to 0 when "systype" fails.
                // respCode is still returned unchanged.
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
