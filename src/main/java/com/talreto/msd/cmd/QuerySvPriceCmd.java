/*
 * Builds the price-quote request for a delivery: setQueryParams stores the user, city, pickup and
 * receiver coordinates, goods type, service options and an optional list of extra nodes, and
 * toJson turns them into one JSON object with the nodes as an array. getDataId uses only the
 * command path and user id, so every quote for the same user shares one id.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.rennenex.sdk.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询服务价格
 */
public class QuerySvPriceCmd extends CmdRequest<SvPriceResp> {
	public final String cmd = "cs1/myservice/querysvprice";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String cityId;
	public double myLat;
	public double myLng;
	public double recvLat;
	public double recvLng;
	public String wpTypeId;
	public int serviceFlag;
	public long cashOnDelivery;// 代收金额
	public int lorryModels;
	public String takeTime;
	public int childNodeNum;// 子节点数量
	/**
	 * Starts empty so toJson works without setQueryParams; setQueryParams stores the caller's list
	 * reference, so later changes to that list show up in the next toJson.
	 */
	public List<Model_nodel> childNodes = new ArrayList<Model_nodel>();// 子节点信息
	public int wpTypeType;
	public int wpWeight;

	public QuerySvPriceCmd() {

	}

	public void setQueryParams(long userId, String cityId, double myLat,
			double myLng, double recvLat, double recvLng, String wpTypeId,
			int serviceFlag, long cashOnDelivery, int lorryModels,
			int childNodeNum, List<Model_nodel> childNodes, int wpTypeType,
			int wpWeight, String takeTime) {
		this.userId = userId;
		this.cityId = cityId;
		this.myLat = myLat;
		this.myLng = myLng;
		this.recvLat = recvLat;
		this.recvLng = recvLng;
		this.wpTypeId = wpTypeId;
		this.serviceFlag = serviceFlag;
		this.takeTime = takeTime;
		this.cashOnDelivery = cashOnDelivery;
		this.lorryModels = lorryModels;
		// childNodeNum is sent as given, independent of childNodes.size().
		this.childNodeNum = childNodeNum;
		this.childNodes = childNodes;
		this.wpTypeType = wpTypeType;
		this.wpWeight = wpWeight;

	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		sb.append(cmd).append(userId);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		// org.json rejects NaN or infinite doubles with a JSONException; it is caught below, and
		// the returned string then holds only the keys written before the failing put.
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
			jo.put("cityid", cityId);
			jo.put("mylat", myLat);
			jo.put("mylng", myLng);
			jo.put("recvlat", recvLat);
			jo.put("recvlng", recvLng);
			jo.put("wptypeid", wpTypeId);
			jo.put("serviceflag", serviceFlag);
			jo.put("daishoumoney", cashOnDelivery);
			jo.put("childnodenum", childNodeNum);
			jo.put("lorry_models", lorryModels);
			jo.put("wptypetype", wpTypeType);
			jo.put("taketime", takeTime);
			
			JSONArray childNodArray = new JSONArray();
			// A null list yields an empty "childnodelist" array; each node contributes only its
			// latitude, longitude and collection amount, and any of those that is null is left out
			// of its node object.
			if (childNodes != null) {
				for (int i = 0; i < childNodes.size(); i++) {
					JSONObject childJ = new JSONObject();
					childJ.put("nodelat", childNodes.get(i).getNodelat());
					childJ.put("nodelng", childNodes.get(i).getNodelng());
					childJ.put("nodedaishoumoney", childNodes.get(i)
							.getNodedaishoumoney());
					childNodArray.put(childJ);
				}
			}
			jo.put("wpweight", wpWeight);
			jo.put("childnodelist", childNodArray);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return jo.toString();

	}

}
