package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.AbsCmdResp;
import com.talreto.msd.cmd.resp.CmdRespBase;

import org.json.JSONObject;

/**
 * Base of the older Cmd*_ commands. They travel like every CmdRequest: getCmd is the command
 * name, toRequestString the body, makeDataid the cache id and getPartid the cache part. Their
 * reply is an AbsCmdResp held in getRespdataObj, so getResponse stays null.
 */
public abstract class AbsCmd<T extends AbsCmdResp> extends CmdRequest<CmdRespBase> {
	/** Sent as the message's userId, the first key of the local cache. */
	protected String mUserid = "";

	private T respdataObj;

	public abstract String getCmd();

	public abstract String makeDataid();

	public abstract int getPartid();

	public abstract String toRequestString();

	@Override
	public String getCmdName() {
		return getCmd();
	}

	@Override
	public String toJson() {
		return toRequestString();
	}

	@Override
	public String getDataId() {
		return makeDataid();
	}

	@Override
	public int getPartId() {
		return getPartid();
	}

	@Override
	public String getCacheUserId() {
		return mUserid;
	}

	@Override
	public void setCacheUserId(String cacheUserId) {
		mUserid = cacheUserId;
	}

	public T getRespdataObj() {
		return respdataObj;
	}

	// 设置用于填充的返回数据对象
	public void setRespdataObj(T respdataObj) {
		this.respdataObj = respdataObj;
	}

	@Override
	public void clearResponse() {
		getRespdataObj().init();
	}

	/** Copies respcode, errorcause and the new token of a reply read by either base. */
	public void fillResponse(AbsCmdResp from) {
		getRespdataObj().valueOfRespcode(from);
	}

	@Override
	public void fillResponse(CmdRespBase from) {
		if (from == null) {
			getRespdataObj().initRespcode();
		} else {
			getRespdataObj().respcode = from.respCode;
			getRespdataObj().errorcause = from.errorCause;
			getRespdataObj().newtokeninfo = from.tokenInfo;
		}
	}

	/**
	 * Same states as CmdRequest.parseResponse: the data is parsed only for respcode 0 (state 2),
	 * a positive respcode gives state 4 and a negative one state 5.
	 */
	@Override
	public int parseResponse(JSONObject repJson) {
		if (getState() == 1) {
			if (getRespdataObj().respcode == 0) {
				getRespdataObj().parserResponse_Data(repJson);
				setState(2);
			} else if (getRespdataObj().respcode > 0) {
				setState(4);
			} else {
				setState(5);
			}
		}
		return getRespdataObj().respcode;
	}
}
