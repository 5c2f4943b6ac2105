/*
 * Turns a server reply into one address record. parseResponse first resets state, then, only when
 * the inherited respCode is 0, reads the nested "useraddrinfo" value as text and maps it onto
 * CmdRespMetadata_useraddrinfo with Gson. respCode is read but never set here, so it must already
 * hold the reply's code.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrInfoResp extends CmdRespBase{
    public CmdRespMetadata_useraddrinfo addrInfo;

    private com.google.gson.Gson gson;

    @Override
    public void clearResponse()
    {
        addrInfo =null;
        // gson is created only here, so parseResponse relies on its opening clearResponse call.
        gson = new com.google.gson.Gson();
    }

    @Override
    public int parseResponse(JSONObject response) {
        clearResponse();

        if(respCode == 0){
            try {
                if (!response.isNull("useraddrinfo"))
                {
                    String addrInfolistJson = response.getString("useraddrinfo");
                    this.addrInfo =gson.fromJson(addrInfolistJson,CmdRespMetadata_useraddrinfo.class);
                }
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
        buffer.append("| addrinfolist :");
        return buffer.toString();
    }
}
