/*
 * Parses the invoice-list response into a total and a list of CmdRespMetadata_invoiceinfo, filled
 * only when respcode is 0. Each parse first calls initData, which clears and reuses the existing
 * list instead of replacing it, so any earlier reference to invoiceinfos sees the new contents.
 * The array is read from the invoicelist key but exposed as invoiceinfos.
 */
package com.talreto.msd.cmd.resp.metadata;

import com.talreto.msd.cmd.resp.AbsCmdResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销(H)_获取发票列表
 */
public class CmdRespH_Getinvoicelist extends AbsCmdResp {
	public int total;										// 总数
	public ArrayList<CmdRespMetadata_invoiceinfo> invoiceinfos;		// 发票列表
	
	/** 数据初始化 */
	@Override
	public void initData() {
		total = 0;
		if (invoiceinfos == null) {
			invoiceinfos = new ArrayList<CmdRespMetadata_invoiceinfo>();
		} else {
			invoiceinfos.clear();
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
				// total only gates the loop and does not limit it: total 3 with five array entries
				// adds all five, while total 0 skips the array.
				if (total > 0 && !_person.isNull("invoicelist")) {
					JSONArray jsonArray = _person.getJSONArray("invoicelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
						CmdRespMetadata_invoiceinfo item = new CmdRespMetadata_invoiceinfo();
						item.parserData(jsonObject);
						invoiceinfos.add(item);
					}
				}
			} catch (JSONException e) {
				// Sets total back to 0 and clears partly filled items before respcode is returned.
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
		strBuff.append("| invoiceinfos :");
		if (invoiceinfos != null) {
			for (int i = 0; i < invoiceinfos.size(); i++) {
				strBuff.append("| ").append(invoiceinfos.get(i).toString());
			}
		} else {
			strBuff.append("null");
		}
		return strBuff.toString();
	}
}
