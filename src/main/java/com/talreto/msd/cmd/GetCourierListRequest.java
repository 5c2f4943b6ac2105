/*
 * Builds the nearby-courier search request from a city, a position, a user, service and vehicle
 * filters, a near flag, a page position, a page size and a keyword. Every parameter enters both
 * the JSON body and the data id, so each page and each filter combination gets its own id, while
 * getPartId stays 0. Longitude and latitude are held as boxed Double values, filled by autoboxing
 * in setParams.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespShopList;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近快递员列表
 */
public class GetCourierListRequest extends CmdRequest<CmdRespShopList> {

	// 参数
	public final String command = "cs1/courier/getcourierlist";
	public final String clientId = "MSD_ANDROID_1";
	public String cityId;
	public Double userLng;
	public Double userLat;
	public String userId;
	public int serviceFlag;
	public int lorryModels;
	public int nearFlag;
	public int pageNo;
	public int pageNum;
	public String keyword;

	/**
	 * Latitude comes before longitude in this argument list, while toJson writes userlng first;
	 * the keys, not their order, carry the meaning.
	 */
	public void setParams(String cityId, double userLat, double userLng, String userId, 
			int serviceFlag, int lorryModels, int nearFlag, int pageNo, int pageNum, String keyword) {

		this.cityId = cityId;
		this.userLat = userLat;
		this.userLng = userLng;
		this.userId = userId;
		this.serviceFlag = serviceFlag;
		this.lorryModels = lorryModels;
		this.nearFlag = nearFlag;
		this.pageNo = pageNo;
		this.keyword = keyword;
		this.pageNum = pageNum;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		sleSrc.append("_").append(cityId);
		// A Double is appended in Java's decimal form, so 31.2 gives "31.2" and any change in
		// position changes the id.
		sleSrc.append("_").append(userLat);
		sleSrc.append("_").append(userLng);
		sleSrc.append("_").append(userId);
		sleSrc.append("_").append(serviceFlag);
		sleSrc.append("_").append(lorryModels);
		sleSrc.append("_").append(nearFlag);
		sleSrc.append("_").append(pageNo);
		sleSrc.append("_").append(pageNum);
		sleSrc.append("_").append(keyword);

		return EncryptUtils.encrypt(sleSrc.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", command);
			jsonObject.put("clientid", clientId);
			jsonObject.put("cityid", cityId);
			// JSONObject.put rejects a NaN or infinite number with JSONException; the keys put
			// before it are still returned and the rest are missing.
			jsonObject.put("userlng", userLng);
			jsonObject.put("userlat", userLat);
			jsonObject.put("userid", userId);
			jsonObject.put("serviceflag", serviceFlag);
			jsonObject.put("lorry_models", lorryModels);
			jsonObject.put("nearflag", nearFlag);
			jsonObject.put("pageno", pageNo);
			jsonObject.put("pagenum", pageNum);
			jsonObject.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
