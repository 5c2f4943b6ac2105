/*
 * Builds the request that applies for a service order with one sender and one receiver, typed to a
 * CourierResp reply. A caller fills all order fields through setOrderParams. The CmdRequest
 * overrides then supply the command path, an identifier built from the path and user id, a fixed
 * part number of zero, and the JSON body. No value is checked, so toJson writes whatever was
 * stored.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CourierResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMyServiceCmd extends CmdRequest<CourierResp>{


	public final String cmdPath = "cs1/myservice/applymyservice";
	
	/**
	 * The same client tag appears in every command of this package and is written to the body as
	 * "clientid".
	 */
	public final String clientId = "MSD_ANDROID_1";
	
	public long userId;
	public int serviceType;
	public String zdCourierId;
	public String cityId;
	public String myAddr;
	public Double myLng;
	public Double myLat;
	public String recvName;
	public String recvMobile;
	public String recvAddr;
	public Double recvLat;
	public Double recvLng;
	public int bxTypeId;
	public String takeTime;
	public String wpTypeId;
	/**
	 * arrivalTime and dsPrice are private, so setOrderParams is the only way to set them.
	 */
	private long arrivalTime;
	private Double dsPrice;
	public float navDistance;
	public long daishouMoney;
	public long goodsPrice;
	public String goodsName;
	public String shopName;
	public int serviceFlag;
	
	/**
	 * Parameter order differs from field order in places: myLat comes before myLng, and
	 * serviceFlag, shopName, goodsName and goodsPrice come last. Positional calls must follow this
	 * signature exactly.
	 */
	public void setOrderParams(long userId, int serviceType,String zdCourierId, String cityId,
			String myAddr, Double myLat, Double myLng,String recvName, String recvMobile,
			String recvAddr, Double recvLat, Double recvLng,int bxTypeId, String takeTime,
			String wpTypeId,long arrivalTime, Double dsPrice, float navDistance, long daishouMoney, int serviceFlag, String shopName, String goodsName,long goodsPrice) {
		this.userId = userId;
		this.serviceType = serviceType;
		this.zdCourierId = zdCourierId;
		this.cityId = cityId;
		this.myAddr = myAddr;
		this.myLat = myLat;
		this.myLng = myLng;
		this.recvName = recvName;
		this.recvMobile = recvMobile;
		this.recvAddr = recvAddr;
		this.recvLat = recvLat;
		this.recvLng = recvLng;
		this.bxTypeId = bxTypeId;
		this.takeTime = takeTime;
		this.wpTypeId = wpTypeId;
		this.arrivalTime = arrivalTime;
		this.dsPrice = dsPrice;
		this.navDistance = navDistance;
		this.daishouMoney = daishouMoney;
		this.serviceFlag = serviceFlag;
		this.shopName = shopName;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}
	

	@Override
	public String getDataId() {
		// For userId 42 the joined string is "cs1/myservice/applymyservice_42" before
		// EncryptUtils.encrypt runs. No order field enters it, so two orders from the same user
		// share one identifier.
		StringBuffer signString = new StringBuffer();
		signString.append(cmdPath);
		signString.append("_").append(userId);

		String signature = EncryptUtils.encrypt(signString.toString());
		return signature;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdPath);
			json.put("clientid", clientId);
			json.put("userid", userId);	
			json.put("servicetype", serviceType);
			json.put("zdcourierid", zdCourierId);
			json.put("myaddr", myAddr);
			json.put("mylat",  myLat);
			json.put("mylng",  myLng);
			json.put("recvname",  recvName);
			json.put("recvmobile",  recvMobile);
			json.put("recvaddr",  recvAddr);
			json.put("recvlat",  recvLat);
			json.put("recvlng",  recvLng);
			json.put("taketime",  takeTime);
			json.put("bxtypeid",  bxTypeId);
			json.put("wptypeid",  wpTypeId);
			json.put("cityid", cityId);	
			json.put("arrivaltime",  arrivalTime);
			json.put("dsprice",  dsPrice);
			json.put("navdistance", navDistance);
			json.put("goodsprice", goodsPrice);
			json.put("goodsname", goodsName);
			json.put("shopname", shopName);
			json.put("serviceflag", serviceFlag);
			json.put("daishoumoney", daishouMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
