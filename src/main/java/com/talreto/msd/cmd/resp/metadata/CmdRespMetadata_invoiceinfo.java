/*
 * Holds one invoiceinfo record as public fields. These cover amounts, recipient and courier
 * details, status, registration and bank details, and several int flags. parserData copies each
 * field from a JSONObject, toString renders the first group for logs, and clone gives a shallow
 * copy. Callers fill an instance once and then read the fields directly.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespMetadata_invoiceinfo implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	public long invoiceid; //发票ID
	public String company;
	public String content;
	public long money1;
	public long money2;
	public long money3;
	public long money4;
	public long money5;
	public String recvname;
	public String recvmobile;
	public String recvaddress;
	public String kdtype;
	public String kdcomp;
	public String kdnum;
	public int status;
	public String statustime;
	public String statuscause;
	public String createtime;

	public String regnumber; //纳税人识别码
	public String regaddr; //注册地址
	public String regphone; //注册电话
	public String bankname; //开户银行
	public String bankaccount; //银行账号
	/**
	 * can_cancel, can_yfpay and can_check are read with getInt, so a JSON boolean in those keys
	 * makes parserData throw JSONException instead of mapping to 1 or 0.
	 */
	public int can_cancel;
	public String paytime1;
	public int can_yfpay;
	public int can_check;
	public int type;
	public int paytype;
	public long paymoney;
	
	/**
	 * Every key is checked on its own: one that is absent or JSON null leaves its field unchanged,
	 * so reusing an instance merges the new values over the old. The checks run in a slightly
	 * different order from the declarations (paytime1, then type, before the can_ flags). That
	 * order matters only when a conversion fails: getInt or getLong then throws JSONException, and
	 * the fields read before it stay assigned while the later ones do not.
	 */
	public void parserData(JSONObject jObj) throws JSONException{
		if(!jObj.isNull("invoiceid"))
			this.invoiceid = jObj.getLong("invoiceid");

		if(!jObj.isNull("company"))
			this.company = jObj.getString("company");

		if(!jObj.isNull("content"))
			this.content = jObj.getString("content");

		if(!jObj.isNull("money1"))
			this.money1 = jObj.getLong("money1");

		if(!jObj.isNull("money2"))
			this.money2 = jObj.getLong("money2");

		if(!jObj.isNull("money3"))
			this.money3 = jObj.getLong("money3");

		if(!jObj.isNull("money4"))
		    this.money4 = jObj.getLong("money4");

		if(!jObj.isNull("money5"))
			this.money5 = jObj.getLong("money5");

		if(!jObj.isNull("recvname"))
			this.recvname = jObj.getString("recvname");

		if(!jObj.isNull("recvmobile"))
			this.recvmobile = jObj.getString("recvmobile");

		if(!jObj.isNull("recvaddress"))
			this.recvaddress = jObj.getString("recvaddress");

		if(!jObj.isNull("kdtype"))
			this.kdtype = jObj.getString("kdtype");

		if(!jObj.isNull("kdcomp"))
			this.kdcomp = jObj.getString("kdcomp");

		if(!jObj.isNull("kdnum"))
			this.kdnum = jObj.getString("kdnum");

		if(!jObj.isNull("status"))
			this.status = jObj.getInt("status");

		if(!jObj.isNull("statustime"))
			this.statustime = jObj.getString("statustime");

		if(!jObj.isNull("statuscause"))
			this.statuscause = jObj.getString("statuscause");

		if(!jObj.isNull("createtime"))
			this.createtime = jObj.getString("createtime");

		if(!jObj.isNull("regnumber"))
			this.regnumber = jObj.getString("regnumber");

		if(!jObj.isNull("regaddr"))
			this.regaddr = jObj.getString("regaddr");

		if(!jObj.isNull("regphone"))
			this.regphone = jObj.getString("regphone");

		if(!jObj.isNull("bankname"))
			this.bankname = jObj.getString("bankname");

		if(!jObj.isNull("bankaccount"))
			this.bankaccount = jObj.getString("bankaccount");
		
		if(!jObj.isNull("paytime1"))
			this.paytime1 = jObj.getString("paytime1");

		if(!jObj.isNull("type"))
			this.type = jObj.getInt("type");

		if(!jObj.isNull("can_cancel"))
			this.can_cancel = jObj.getInt("can_cancel");

		if(!jObj.isNull("can_yfpay"))
			this.can_yfpay = jObj.getInt("can_yfpay");

		if(!jObj.isNull("can_check"))
			this.can_check = jObj.getInt("can_check");

		if(!jObj.isNull("paytype"))
			this.paytype = jObj.getInt("paytype");

		if(!jObj.isNull("paymoney"))
			this.paymoney = jObj.getLong("paymoney");

	}
	
	/**
	 * Output stops after createtime. The registration and bank fields, the int flags, paytime1,
	 * type, paytype and paymoney are parsed but never printed, so check the fields themselves when
	 * debugging those values.
	 */
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("{invoiceinfo} ");
		sBuffer.append("| invoiceid:" + this.invoiceid);
		sBuffer.append("| company:" + this.company);
		sBuffer.append("| content:" + this.content);
		sBuffer.append("| money1:" + this.money1);
		sBuffer.append("| money2:" + this.money2);
		sBuffer.append("| money3:" + this.money3);
		sBuffer.append("| money4:" + this.money4);
		sBuffer.append("| money5:" + this.money5);
		sBuffer.append("| recvname:" + this.recvname);
		sBuffer.append("| recvmobile:" + this.recvmobile);
		sBuffer.append("| recvaddress:" + this.recvaddress);
		sBuffer.append("| kdtype:" + this.kdtype);
		sBuffer.append("| kdcomp:" + this.kdcomp);
		sBuffer.append("| kdnum:" + this.kdnum);
		sBuffer.append("| status:" + this.status);
		sBuffer.append("| statustime:" + this.statustime);
		sBuffer.append("| statuscause:" + this.statuscause);
		sBuffer.append("| createtime:" + this.createtime);
		return sBuffer.toString();
	}

	/**
	 * Object.clone copies all primitives and shares the String references, which is safe to share
	 * because they are immutable. The class is Cloneable, so the catch is not reached; if it were,
	 * the method would print the trace and return null.
	 */
	public Object clone() {
		CmdRespMetadata_invoiceinfo o = null;
		
		try{
			o = (CmdRespMetadata_invoiceinfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
