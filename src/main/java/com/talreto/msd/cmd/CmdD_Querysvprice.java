/*
 * Builds the price-quote request from two coordinate pairs. setCmdRequestParam stores the city,
 * the pickup and delivery coordinates, the item type and a route distance, and toRequestString
 * writes them under their JSON keys. makeDataid keys only on the command and user id, so different
 * routes for one user produce the same key.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespD_Querysvprice;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询下单预计价格
 *
 */
public class CmdD_Querysvprice extends AbsCmd<CmdRespD_Querysvprice> {
	public final String cmd = "cs1_myservice/querysvprice";
	public final String clientid = "MSD_ANDROID_1";
	public long userid;
	public String cityid;
	/**
	 * These are primitive doubles, so they are always present in the JSON, and are 0.0 if
	 * setCmdRequestParam was never called.
	 */
	public double mylat;
	public double mylng;
	public double recvlat;
	public double recvlng;
	public String wptypeid;
	
	/**
	 * A float is widened to double when passed to JSONObject.put, so it may show extra digits,
	 * e.g. 3.7f is sent as 3.700000047683716.
	 */
	public float navdistance;

	public void setCmdRequestParam(long userid, String cityid, double mylat, double mylng, double recvlat, double recvlng,String wptypeid,float navdistance){
		this.userid = userid;
		this.cityid = cityid;
		this.mylat = mylat;
		this.mylng = mylng;
		this.recvlat = recvlat;
		this.recvlng = recvlng;
		this.wptypeid = wptypeid;
		this.navdistance = navdistance;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append(userid);
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd); // 命令
			jsonObj.put("clientid", clientid); // 客户端ID
			jsonObj.put("userid", userid); // 用户ID
			jsonObj.put("cityid", cityid); // 城市ID
			jsonObj.put("mylat", mylat); // 取物地纬度
			jsonObj.put("mylng", mylng); // 取物地经度
			jsonObj.put("recvlat", recvlat); // 送达纬度
			jsonObj.put("recvlng", recvlng); // 送达经度
			jsonObj.put("wptypeid", wptypeid); // 物品类型(id图片由服务器提供)
			jsonObj.put("navdistance", navdistance); // 路线规划距离（公里）
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
