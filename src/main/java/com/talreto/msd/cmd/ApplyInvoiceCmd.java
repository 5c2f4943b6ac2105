/*
 * Builds the invoice-application request: a caller fills the public fields directly or through
 * setInvoice, then toJson writes them under the wire keys and getDataId derives an id from the
 * command path and user id. No field is checked, so empty or zero values are sent as they are; the
 * command name and client id are fixed for every instance.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespFeedback;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请发票
 */
public class ApplyInvoiceCmd extends CmdRequest<CmdRespFeedback> {
	public final String cmd = "cs1/order/applyinvoice";
	public final String clientId = "MSD_ANDROID_1";

	public long userId;
	public String company;
	public int content;
	public long money1;
	public long money2;
	public long money3;
	public long money4;
	public long money5;
	public String recvName;
	public String recvMobile;
	public String recvAddress;
	public String orderList;
	
	public int invoiceType;
	public String regNumber;
	public String regAddress;
	public String regPhone;
	public String bankName;
	public String bankAccount;

	public ApplyInvoiceCmd() {

	}

	/**
	 * Assigns every request field in one call; the arguments are positional, so money1 to money5
	 * and the registration strings must be passed in exactly the order declared here.
	 */
	public void setInvoice(long userId,
			String company, 
			int content,
			long money1, 
			long money2, 
			long money3, 
			long money4, 
			long money5,
			String recvName, 
			String recvMobile, 
			String recvAddress, 
			String orderList, 
			 int invoiceType,
				 String regNumber,
					 String regAddress,
					 String regPhone,
					 String bankName, 
					 String bankAccount) 
	{
		this.userId = userId;
		this.company = company;
		this.content = content;
		this.money1 = money1;
		this.money2 = money2;
		this.money3 = money3;
		this.money4 = money4;
		this.money5 = money5;
		this.recvName = recvName;
		this.recvMobile = recvMobile;
		this.recvAddress = recvAddress;
		this.orderList = orderList;
		this.invoiceType=invoiceType;
		this.regNumber=regNumber;
		this.regAddress=regAddress;
		this.regPhone =regPhone;
		this.bankName=bankName;
		this.bankAccount=bankAccount;
		
		
	}

	@Override
	public String getCmdName() {
		return cmd;
	}

	@Override
	public String getDataId() {
		// Joins the command path and user id with no separator before encrypting: userId 42 gives
		// "cs1/order/applyinvoice42".
		StringBuffer sb = new StringBuffer();
		sb.append(cmd).append(userId);
		return EncryptUtils.encrypt(sb.toString());
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		// With org.json a null String value removes the key rather than writing null, so unset
		// text fields are absent from the output; invoiceType goes out as "type" and regAddress as
		// "regaddr".
		final JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("clientid", clientId);
			jo.put("userid", userId);
			jo.put("content", content);
			jo.put("company", company);
			jo.put("money1", money1);
			jo.put("money2", money2);
			jo.put("money3", money3);
			jo.put("money4", money4);
			jo.put("money5", money5);
			jo.put("recvname", recvName);
			jo.put("recvmobile", recvMobile);
			jo.put("recvaddress", recvAddress);
			jo.put("orderlist", orderList);
			jo.put("type", invoiceType);
			jo.put("regnumber", regNumber);
			jo.put("regaddr", regAddress);
			jo.put("regphone", regPhone);
			jo.put("bankname", bankName);
			jo.put("bankaccount", bankAccount);
			
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
