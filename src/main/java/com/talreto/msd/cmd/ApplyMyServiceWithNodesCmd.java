/*
 * Builds the multi-stop variant of the apply-my-service request, which shares its path with the
 * single-stop command but expects a ServiceOrderResp. setOrderParams stores sender, receiver,
 * pricing, a time window and a list of Model_nodel stops. toJson writes the flat fields, adds the
 * extra-service id only for one service flag, and turns each stop into an element of
 * "childnodelist". The identifier comes from the path and user id alone, and the part number is
 * always zero.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.rennenex.sdk.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMyServiceWithNodesCmd extends CmdRequest<ServiceOrderResp>{


	public final String cmdPath = "cs1/myservice/applymyservice";
	
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public long zdCourierId;
	public String wpTypeId;
	public String cityId;
	public int wpWeight;
	public int serviceFlag;
	public String extSeq;
	public int signCodeFlag;
	//寄件
	public String myName;
	public String myMobile;
	public String myAddr;
	public double myLat;
	public double myLng;
	public String myRoom;
	//收件
	public String recvName;
	public String recvMobile;
	public String recvAddr;
	public double recvLat;
	public double recvLng;
	public String recvRoom;
	public String takeTimeFrom;
	public String takeTimeTo;
	public int wpTypeType;
	public String wpTypeExtSvId;
	public String goodsName;
	public float dsPrice;
	public float daishouMoney;
	public int lorryModels;
	public String sourceDataId;
	//children
	public List<Model_nodel> childNodes = new ArrayList<Model_nodel>();	
	/**
	 * Sent as "childnodenum" exactly as given; nothing derives it from childNodes.size(), so the
	 * caller must keep the two in step.
	 */
	public int childNodeNum;
	public int othersysType;
	public String myOtherOrderId;
	public String shopName;
	
	/**
	 * Takes 34 arguments by position. Several share a type (myLat, myLng, recvLat and recvLng are
	 * all double; daishouMoney and dsPrice are both float), so a swapped pair still compiles.
	 */
	public void setOrderParams(long userId, String sourceDataId,String cityId, long zdCourierId,
			int serviceFlag,int lorryModels, String myName,String myMobile,
			String myAddr,double myLat,double myLng,
			String recvName,String recvMobile,String recvAddr,double recvLat,double recvLng,
			String extSeq,float daishouMoney,String wpTypeId,
			String wpTypeExtSvId,String takeTimeFrom, String takeTimeTo, 
			float dsPrice, int signCodeFlag,int childNodeNum, List<Model_nodel> childNodes,
			String myRoom,String recvRoom,
			String shopName,String goodsName,int wpTypeType,int othersysType,
			String myOtherOrderId,int wpWeight) {
		this.userId = userId;
		this.sourceDataId = sourceDataId;
		this.cityId = cityId;
		this.zdCourierId = zdCourierId;
		this.serviceFlag = serviceFlag;
		this.lorryModels = lorryModels;
		
		this.myName = myName;
		this.myMobile = myMobile;
		this.myAddr = myAddr;
		this.myLat = myLat;
		this.myLng = myLng;
		
		this.recvName = recvName;
		this.recvMobile = recvMobile;
		this.recvAddr = recvAddr;
		this.recvLat = recvLat;
		this.recvLng = recvLng;
		
		this.extSeq = extSeq;
		this.daishouMoney = daishouMoney;
		this.wpTypeId = wpTypeId;
		this.wpTypeExtSvId = wpTypeExtSvId;
		
		this.takeTimeFrom = takeTimeFrom;
		this.takeTimeTo = takeTimeTo;
		this.dsPrice = dsPrice;
		this.signCodeFlag = signCodeFlag;
		this.childNodeNum = childNodeNum;
		// Stores the caller's reference rather than a copy, so later changes to that list show up
		// in the next toJson call.
		this.childNodes = childNodes;
		
		this.recvRoom = recvRoom;
		this.myRoom = myRoom;
		
		this.shopName = shopName;
		this.goodsName = goodsName;
		this.wpTypeType = wpTypeType;
		
		this.myOtherOrderId = myOtherOrderId;
		this.othersysType = othersysType;
		this.wpWeight = wpWeight;
	}

	@Override
	public String getCmdName() {
		return cmdPath;
	}
	
	@Override
	public String getDataId() {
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
			json.put("sourcedataid", sourceDataId);
			json.put("cityid", cityId);	
			json.put("zdcourierid", zdCourierId);
			json.put("serviceflag", serviceFlag);
			json.put("lorry_models", lorryModels);
			
			json.put("myname",  myName);
			json.put("mymobile",  myMobile);
			json.put("myaddr",  myAddr);
			json.put("mylat",  myLat);
			
			json.put("recvlng",  recvLng);
			json.put("mylng",  myLng);
			json.put("recvname",  recvName);
			json.put("recvmobile",  recvMobile);
			json.put("recvaddr",  recvAddr);
			json.put("recvlat",  recvLat);
			json.put("dsprice",  dsPrice);
			json.put("recvlng",  recvLng);
			json.put("extseq",  extSeq);
			json.put("daishoumoney",  daishouMoney);
			
			json.put("wptypeid",  wpTypeId);
			json.put("wptypetype",  wpTypeType);
			// The extra-service id is written only when serviceFlag is 3 and the id is not the
			// string "0". For example, flag 3 with "12" adds "wptypeextsvid":"12", while flag 3
			// with "0", or flag 1 with any id, leaves the key out. With flag 3, equals is called
			// on wpTypeExtSvId, so it must be non-null then.
			if(serviceFlag == 3 ){
				if(!wpTypeExtSvId.equals("0")){
					json.put("wptypeextsvid",  wpTypeExtSvId);
				}
			}
			
			json.put("taketime_from",  takeTimeFrom);
			json.put("taketime_to",  takeTimeTo);
			json.put("dsprice",  dsPrice);
			json.put("signcodeflag",  signCodeFlag);
			json.put("childnodenum",  childNodeNum);
			json.put("recvroom", recvRoom);
			json.put("myroom", myRoom);
			json.put("shopname", shopName);
			json.put("goodsname", goodsName);
			
			json.put("myotherorderid", myOtherOrderId);
			json.put("othersystype", othersysType);
			
			
			
			// The array is created before the null check, so "childnodelist" is always present, as
			// an empty array when childNodes is null.
			JSONArray array = new JSONArray();
			if(childNodes != null){
			
				// Each stop becomes one object with nine node-prefixed keys read through the
				// Model_nodel getters. Objects are appended in list order, which keeps the stops
				// in the sequence the caller gave.
				for(int i=0; i < childNodes.size(); i++){
					JSONObject obj = new JSONObject();
					obj.put("nodename", childNodes.get(i).getNodename());
					obj.put("nodemobile", childNodes.get(i).getNodemobile());
					obj.put("nodeaddr", childNodes.get(i).getNodeaddr());
					obj.put("noderemark", childNodes.get(i).getNoderemark());
					obj.put("nodelat", childNodes.get(i).getNodelat());
					obj.put("nodelng", childNodes.get(i).getNodelng());
					obj.put("nodedaishoumoney", childNodes.get(i).getNodedaishoumoney());
					obj.put("nodewptypeextsvid", childNodes.get(i).getNodewptypeextsvid());
					obj.put("noderoom", childNodes.get(i).getNoderoom());
					array.put(obj);
				}
			}
			// Weight and the stop array are added last. If any put above throws, the catch skips
			// these and the body lacks them.
			json.put("wpweight", wpWeight);	
			json.put("childnodelist",  array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
