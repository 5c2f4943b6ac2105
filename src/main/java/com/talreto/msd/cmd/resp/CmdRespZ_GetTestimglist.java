/*
 * Parses the test-image list response. Data is read only when the inherited respcode is 0: a total
 * count is read first and, when it is positive, each imglist entry becomes a
 * CmdRespMetadata_testimg. initData runs before every parse and again on a JSON error, so callers
 * see either the parsed list or an empty list with total 0.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_testimg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试(Z)_获取测试图片列表
 */
public class CmdRespZ_GetTestimglist extends AbsCmdResp {
	public int total;											// 总数
	public ArrayList<CmdRespMetadata_testimg> imglist;			// 图片列表信息
	
	/** 数据初始化 */
	@Override
	public void initData() {
		total = 0;
		if (imglist == null) {
			imglist = new ArrayList<CmdRespMetadata_testimg>();
		} else {
			imglist.clear();
		}
	}
	
	/**
	 * 解析数据
	 * @param _person
	 * @return
	 */
	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		if (respcode == 0) {
			try {
				if (!_person.isNull("total")) {
					total = _person.getInt("total");
				}
				// The list is read only when total is above zero, so a response whose total is
				// missing or 0 gives an empty list even if imglist has entries.
				if (total > 0 && !_person.isNull("imglist")) {
					JSONArray jsonArray = _person.getJSONArray("imglist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_testimg item = new CmdRespMetadata_testimg();
						item.parserData(jsonObject);
						imglist.add(item);
					}
				}
			} catch (JSONException e) {
				// Throws away items added before the failure; respcode is still returned
				// unchanged.
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}
	
	/** 数据转换成字符串 */
	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| imglist :");
		if (imglist != null) {
			for (int i = 0; i < imglist.size(); i++) {
				strBuff.append("| ").append(imglist.get(i).toString());
			}
		} else {
			strBuff.append("null");
		}
		return strBuff.toString();
	}
	
}
