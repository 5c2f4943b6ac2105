/*
 * Holds three string fields read from one JSON object by parserData, printed by toString and
 * copied by clone.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable_保险类型信息
 */
public class CmdRespMetadata_bxtypeinfo implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	public String bxtypeid;						// 保险类型id
	public String bxprice;						// 保险费用
	public String bxtypename;					// 保险类型名称
	
	/**
	 * 解析数据
	 * @param _jsonObject
	 */
	public void parserData(JSONObject _jsonObject) throws JSONException {
		// Each key is copied only when it is present and not JSON null. Otherwise the field keeps
		// its earlier value, which is null on a new instance, so reusing an instance can mix
		// values from two objects.
		if (!_jsonObject.isNull("bxtypeid")) {
			bxtypeid = _jsonObject.getString("bxtypeid");
		}
		if (!_jsonObject.isNull("bxtypename")) {
			bxtypename = _jsonObject.getString("bxtypename");
		}
		if (!_jsonObject.isNull("bxprice")) {
			bxprice = _jsonObject.getString("bxprice");
		}
	}
	
	/** 数据转换成字符串 */
	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("{bxtypeinfo} ");
		strBuff.append("| bxtypeid:").append(bxtypeid);
		strBuff.append("| bxtypename:").append(bxtypename);
		strBuff.append("| bxprice:").append(bxprice);
		return strBuff.toString();
	}
	
	/** 复制对象 */
	@Override
	public Object clone() {
		// Object.clone makes a shallow field copy, and the copy shares the same String instances.
		// The class implements Cloneable, so the catch branch is not reached in practice.
		CmdRespMetadata_bxtypeinfo obj = null;
		try {
			obj = (CmdRespMetadata_bxtypeinfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
