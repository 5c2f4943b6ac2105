/*
 * Loads client configuration from one JSON object: three int wait times, a service phone, several
 * link strings, reward text, service rules and two invoice amounts kept as text. parserData copies
 * each key that is present into its field, toString prints a subset for logging, and clone makes a
 * shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_cfginfo implements Serializable,Cloneable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * When a wait-time key is missing, the field stays 0 on a new object, and parserData can't
	 * tell that apart from a real 0.
	 */
	public int svwaittime1; // 等待接单超时时间(分)
	public int svwaittime2; // 等待派单超时时间(分)
	public int svwaittime3; // 配送超时时间(分)
	public String servicetel; // 客服电话
	public String shxyurl; // 商户协议  
	public String cjwturl; // 常见问题  
	public String bxsmurl; // 保险说明  
	public String flsmurl; // 废旧物品回收说明  
	public String yhxyurl;  // 用户协议  
	public String dgskw;  // 打赏快语  
	public String servicerule;  //服务规则 
	public String czsmurl; // 充值说明
	public String yhbxsmurl; // 用户保险说明
	/**
	 * Both invoice amounts are strings, so callers must parse them before comparing, for example
	 * before checking an amount against the invoicemoney1 minimum.
	 */
	public String invoicemoney1;  // 发票起始最小金额(元)
	public String invoicemoney2;  // 单笔发票额度最大值(元)
	public String txknowurl;  // 提现须知url
	public String refereeuserpacturl;  // 代理商活动推荐人员按装协议
	public String ulevelnoteurl; // 用户等级说明
	
	/**
	 * Each key is read only if it is present and not null. Calling this again with a partial
	 * object therefore updates just the keys it has and keeps the rest. If a wait-time value can't
	 * be read as an int, getInt throws JSONException, and the fields read before it stay updated.
	 */
	public void parserData(JSONObject data)	throws JSONException
	{
		if( !data.isNull("svwaittime1") ){
			svwaittime1 = data.getInt("svwaittime1");
		}
		if( !data.isNull("svwaittime2") ){
			svwaittime2 = data.getInt("svwaittime2");
		}
		if( !data.isNull("svwaittime3") ){
			svwaittime3 = data.getInt("svwaittime3");
		}
		if(!data.isNull("servicetel")) {
			servicetel = data.getString("servicetel");
		}
		
		if( !data.isNull("servicerule") ) {
			servicerule = data.getString("servicerule");
		}
		
		if( !data.isNull("shxyurl") ){
			shxyurl = data.getString("shxyurl");
		}
		if( !data.isNull("cjwturl") ){
			cjwturl = data.getString("cjwturl");
		}
		if( !data.isNull("bxsmurl") ){
			bxsmurl = data.getString("bxsmurl");
		}
		if( !data.isNull("flsmurl") ){
			flsmurl = data.getString("flsmurl");
		}
		if( !data.isNull("yhxyurl") ){
			yhxyurl = data.getString("yhxyurl");
		}
		if( !data.isNull("dgskw") ){
			dgskw = data.getString("dgskw");
		}
		if( !data.isNull("czsmurl") ){
			czsmurl = data.getString("czsmurl");
		}
		if( !data.isNull("yhbxsmurl") ){
			yhbxsmurl = data.getString("yhbxsmurl");
		}
		if( !data.isNull("invoicemoney1") ){
			invoicemoney1 = data.getString("invoicemoney1");
		}
		if( !data.isNull("invoicemoney2") ){
			invoicemoney2 = data.getString("invoicemoney2");
		}
		if( !data.isNull("txknowurl") ){
			txknowurl = data.getString("txknowurl");
		}
		if( !data.isNull("refereeuserpacturl") ){
			refereeuserpacturl = data.getString("refereeuserpacturl");
		}
		if( !data.isNull("ulevelnoteurl") ){
			ulevelnoteurl = data.getString("ulevelnoteurl");
		}
	}
	 
	/**
	 * Only ten values are printed. The link fields other than czsmurl and txknowurl are left out,
	 * and a String that was never set prints as null.
	 */
	public String toString()
	{
		StringBuffer dest = new StringBuffer();
		dest.append("{cfginfo} ");
		dest.append("| svwaittime1:").append(svwaittime1);
		dest.append("| svwaittime2:").append(svwaittime2);
		dest.append("| svwaittime3:").append(svwaittime3);
		dest.append("| servicetel:").append(servicetel);
		dest.append("| servicerule:").append(servicerule);
		dest.append("| dgskw:").append(dgskw);
		dest.append("| czsmurl:").append(czsmurl);
		dest.append("| invoicemoney1:").append(invoicemoney1);
		dest.append("| invoicemoney2:").append(invoicemoney2);
		dest.append("| txknowurl:").append(txknowurl);
		return dest.toString();
	}
	
	/**
	 * Shallow copy: the clone shares every String with the original, which does no harm because
	 * strings are immutable.
	 */
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
