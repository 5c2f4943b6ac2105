/*
 * Response for commands that carry no data: initData does nothing, parsing only returns the
 * inherited respcode, and toDataString gives an empty string.
 */
package com.talreto.msd.cmd.resp;

import org.json.JSONObject;

/**
 * 通用_通用(没有任何数据)
 */
public class CmdResp_Common extends AbsCmdResp {
	
	/** 数据初始化 */
	@Override
	public void initData() {	}
	
	/**
	 * 解析数据
	 * @param _person
	 * @return
	 */
	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0) {
		}
		return respcode;
	}
	
	/** 数据转换成字符串 */
	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		return strBuff.toString();
	}
}
