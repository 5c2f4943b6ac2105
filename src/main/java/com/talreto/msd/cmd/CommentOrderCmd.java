/*
 * Sends a rating and text review for one order: setComment stores the user, order, text and three
 * integer scores, getDataId keys the request on user and order, and toJson writes them out.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单
 */
public class CommentOrderCmd extends CmdRequest<CmdRespEmpty> {

	public final String cmd = "cs1/order/commentorder";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;
	public String content;
	public int attitudeScore;
	public int speedScore;
	public int star;

	public CommentOrderCmd() {
		
	}

	/**
	 * The scores arrive as star, speedScore, attitudeScore, which is not the order the fields are
	 * declared in, so callers must follow this signature.
	 */
	public void setComment(long userId, String orderId, String content, int star,int
			speedScore, int attitudeScore) {
		this.userId = userId;
		this.orderId=orderId;
		this.content = content;
		this.star=star;
		this.speedScore=speedScore;
		this.attitudeScore=attitudeScore;
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		StringBuffer sb = new StringBuffer();
		sb.append(cmd).append(userId).append(orderId);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
			jo.put("orderid",orderId);
			jo.put("star", star);
			// speedScore goes out under "qjsd" and attitudeScore under "pssd"; these JSON keys do
			// not match the field names.
			jo.put("qjsd",speedScore);
			jo.put("pssd",attitudeScore);
			jo.put("content", content);
			
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
