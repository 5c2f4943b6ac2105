/*
 * Builds the request for a courier's details and shop information, keyed by a courier id plus a
 * comment flag. Both values feed the data id and the JSON, so the same courier requested with
 * different flags yields different ids.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespShopDetail;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取快递员及店铺详细信息
 */
public class GetCourierInfoRequest extends CmdRequest<CmdRespShopDetail> {

	// 参数
	public final String command = "cs1/courier/getcourierinfo";
	public final String clientId = "MSD_ANDROID_1";
	public String courierId;
	public int commentFlag;

	public void setParams(String courierId, int commentFlag) {
		this.courierId = courierId;
		this.commentFlag = commentFlag;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		sleSrc.append(command);
		// courierId "C9" with commentFlag 1 gives "cs1/courier/getcourierinfo_C9_1" before
		// encrypting; a null courierId appears as "null".
		sleSrc.append("_").append(courierId);
		sleSrc.append("_").append(commentFlag);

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
			jsonObject.put("courierid", courierId);
			jsonObject.put("commentflag", commentFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
