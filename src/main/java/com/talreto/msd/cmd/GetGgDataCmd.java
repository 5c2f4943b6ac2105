/*
 * Builds the cs1/common/getggdata request from a city id and a channel id. The cache data id comes
 * from the command name alone, and the part id is always 0. As a result, every city and channel
 * shares one cache entry.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.GgDataListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGgDataCmd extends CmdRequest<GgDataListResp> {

    public final String cmdName = "cs1/common/getggdata";
    public final String clientId = "MSD_ANDROID_1";

    public String cityId;//城市ID码
    public int channelId;

    /**
     * Call before toMessage so that toJson sends the chosen values. A null cityId leaves the
     * cityid key out, because JSONObject.put with a null value removes the key.
     */
    public void setParams(int channelId, String cityId){
        this.cityId = cityId;
        this.channelId = channelId;
    }

    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        return EncryptUtils.encrypt(buf.toString());
    }

    @Override
    public int getPartId() {
        return 0;
    }

    @Override
    public String toJson() {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("cmd", cmdName);
            reqData.put("clientid", clientId);
            reqData.put("cityid", cityId);
            reqData.put("channelid", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
