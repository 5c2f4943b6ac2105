/*
 * Builds the cs1_user/setusertxdata request from a courier id and four tx fields set by
 * setCmdRequestParam. toRequestString sends the courier id under the key userid. The data id uses
 * the command alone, so it does not vary with the account sent.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdA_Updatecouriertxdata extends AbsCmd<CmdResp_Common>{

	public final String cmd = "cs1_user/setusertxdata";
	public final String clientid = "MSD_ANDROID_1";
	
	public int tx_type;
	public String tx_account;
	public String tx_name;
	public long tx_bankid;
	public long courierid;
	
	/**
	 * The argument order differs from the field order: tx_bankid comes before tx_account and
	 * tx_name.
	 */
	public void setCmdRequestParam(long courierid,int tx_type,long tx_bankid,String tx_account,String tx_name)
	{
		this.courierid = courierid;
		this.tx_type = tx_type;
		this.tx_bankid = tx_bankid;
		this.tx_account = tx_account;
		this.tx_name = tx_name;
	}
	
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return 0;
	}

	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			// The field is courierid but the key sent is userid. Keep the key as it is if the
			// field is renamed.
			jsonObj.put("userid", courierid);
			jsonObj.put("tx_type", tx_type);
			jsonObj.put("tx_bankid", tx_bankid);
			jsonObj.put("tx_account", tx_account);
			jsonObj.put("tx_name", tx_name);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
