/*
 * Builds the order-cancel command. The two-argument setParams sets only the user and order,
 * leaving fineFlag at 0 and cancelCause at null on a new object, while the four-argument form also
 * sets both. toJson sends all four values, and getDataId covers only the command, user and order.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.util.EncryptUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CancelOrderRequest extends CmdRequest<CmdRespEmpty> {

	// 参数
	public final String command = "cs1/order/cancelorder";
	public final String clientId = "MSD_ANDROID_1";
	public long userId;
	public String orderId;
	public int fineFlag;
	public String cancelCause;

	/**
	 * Fields not set here keep their prior values, so an object reused after the four-argument
	 * call still sends the old fine flag and cause.
	 */
	public void setParams(long userId, String orderId) {
		this.userId = userId;
		this.orderId = orderId;
	}

	public void setParams(long userId, String orderId, int fineFlag, String cancelCause) {
		this.userId = userId;
		this.orderId = orderId;
		this.fineFlag = fineFlag;
		this.cancelCause = cancelCause;
	}

	@Override
	public String getCmdName() {
		return command;
	}

	@Override
	public String getDataId() {
		StringBuffer sleSrc = new StringBuffer();
		// Parts are joined without separators: userId 42 and orderId "A1" give
		// "cs1/order/cancelorder42A1".
		sleSrc.append(command);
		sleSrc.append(userId);
		sleSrc.append(orderId);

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
			jsonObject.put("userid", userId);
			jsonObject.put("orderid", orderId);
			jsonObject.put("fineflag", fineFlag);
			// A null cancelCause leaves the cancelcause key out.
			jsonObject.put("cancelcause", cancelCause);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
