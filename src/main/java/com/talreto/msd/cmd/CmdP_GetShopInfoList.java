/*
 * Asks for couriers near a point in a city. setCmdRequestParam stores cityid and the user's
 * latitude and longitude, and toRequestString sends them with cmd and clientid as JSON. makeDataid
 * turns the same three values into an id, and getPartid returns 0.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespP_GetShopInfoList;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近快递员
 *
 */
public class CmdP_GetShopInfoList extends AbsCmd<CmdRespP_GetShopInfoList> {
    
    public final String cmd = "cs1_courier/getcourierlist";
    
    public final String clientid = "MSD_ANDROID_1";
    
    public String cityid;
    /**
     * These boxed Double fields receive the autoboxed arguments and stay null until
     * setCmdRequestParam runs.
     */
    public Double userlat;
    public Double userlng;
    
    /**
     * 设置查询参数
     */
    public void setCmdRequestParam(String cityid, double userlat, double userlng){
        this.cityid = cityid;
        this.userlat = userlat;
        this.userlng = userlng;
    }
    
    @Override
    public String getCmd() {
        return "cs1_courier/getcourierlist";
    }

    @Override
    public int getPartid() {
        return 0;  //分片
    }

	@Override
	public String makeDataid() {
        // Coordinates enter the id through Double.toString, so city "021" at 31.2, 121.5 gives
        // cs1_courier/getcourierlist_021_31.2_121.5, and any change in position changes the id.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(cmd);
        strBuff.append("_").append(cityid);
		strBuff.append("_").append(userlat);
		strBuff.append("_").append(userlng);
        
        return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("cmd", cmd);
            jsonObj.put("clientid", clientid);
    
            jsonObj.put("cityid", this.cityid);
            jsonObj.put("userlng", this.userlng);
			jsonObj.put("userlat", this.userlat);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonObj.toString();

	}
}
