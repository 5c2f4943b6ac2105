/*
 * Parses the comment-list response into CmdRespMetadata_shopCommList items when respcode is 0.
 * initData clears and reuses the existing list before each parse, and clears it again on a JSON
 * error. Unlike the other list responses, this one has no total field.
 */
package com.talreto.msd.cmd.resp.metadata;

import com.talreto.msd.cmd.resp.AbsCmdResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价(P)_信息
 */
public class CmdRespP_GetCommList extends AbsCmdResp {
	public List<CmdRespMetadata_shopCommList> commList;

	/** 数据初始化 */
	@Override
	public void initData() {
		if (commList == null) {
			commList = new ArrayList<CmdRespMetadata_shopCommList>();
		} else {
			commList.clear();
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
				// With no total gate, every commentlist entry is parsed whenever the key is
				// present and not null.
				if (!_person.isNull("commentlist")) {
					JSONArray jsonArray = _person.getJSONArray("commentlist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_shopCommList item = new CmdRespMetadata_shopCommList();
						item.parserData(jsonObject);
						commList.add(item);
					}
				}
			} catch (JSONException e) {
				// Drops the items parsed before the failing entry, so the list is all or nothing.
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
		strBuff.append("| shopinfocommList :");
		if (commList != null) {
			for (int i = 0; i < commList.size(); i++) {
				strBuff.append("| ").append(commList.get(i).toString());
			}
		} else {
			strBuff.append("null");
		}
		return strBuff.toString();
	}
	
}
