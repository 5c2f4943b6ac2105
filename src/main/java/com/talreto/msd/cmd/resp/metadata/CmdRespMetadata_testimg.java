/*
 * Holds one test-image entry with a numeric id and four string fields. CmdRespZ_GetTestimglist
 * creates one instance per imglist element and fills it through parserData. toString gives the
 * one-line form used in the list's debug text.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试(Z)_Serializable_测试图片信息
 */
public class CmdRespMetadata_testimg implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	public long id;					// 图片ID
	public String name;				// 标题
	public String note;				// 介绍
	public String imgurl;			// 图片URL
	public String updatetime;		// 上传时间
	
	/**
	 * 解析数据
	 * @param _jsonObject
	 */
	public void parserData(JSONObject _jsonObject) throws JSONException {
		// The id is read with getLong. When the key is absent or null, id keeps its earlier value,
		// which is 0 on a new instance.
		if (!_jsonObject.isNull("id")) {
			id = _jsonObject.getLong("id");
		}
		if (!_jsonObject.isNull("name")) {
			name = _jsonObject.getString("name");
		}
		if (!_jsonObject.isNull("note")) {
			note = _jsonObject.getString("note");
		}
		if (!_jsonObject.isNull("imgurl")) {
			imgurl = _jsonObject.getString("imgurl");
		}
		if (!_jsonObject.isNull("updatetime")) {
			updatetime = _jsonObject.getString("updatetime");
		}
	}
	
	/** 数据转换成字符串 */
	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("{testimg} ");
		// Fields that were never set print as "null" here.
		strBuff.append("| id:").append(id);
		strBuff.append("| name:").append(name);
		strBuff.append("| note:").append(note);
		strBuff.append("| imgurl:").append(imgurl);
		strBuff.append("| updatetime:").append(updatetime);
		return strBuff.toString();
	}
	
	/** 复制对象 */
	@Override
	public Object clone() {
		// Copies the object shallowly; the copy shares the String fields, which cannot be changed
		// in place.
		CmdRespMetadata_testimg obj = null;
		try {
			obj = (CmdRespMetadata_testimg) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
