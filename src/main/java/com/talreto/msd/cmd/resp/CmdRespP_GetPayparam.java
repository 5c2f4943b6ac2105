/*
 * Parses payment parameters for a reply that names its payment type. initData sets paytype to 1
 * and gives the other fields fresh values. The parser then overwrites each value only where its
 * key is present and not null. The "wx_payparam" object is parsed into its own type, while
 * "zfb_payparam" is kept as a raw string. A JSONException returns every field to these defaults.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_zfb_payparam;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespP_GetPayparam extends AbsCmdResp{


	public CmdRespMetadata_wx_payparam wxPayparam;
	
	public String zfb_payparam;
	
	public CmdRespMetadata_zfb_payparam	zfbPayparam;

	/*支付类型*/
	public int paytype;
	
	@Override
	public void initData() {
		wxPayparam= new CmdRespMetadata_wx_payparam();
		zfbPayparam = new CmdRespMetadata_zfb_payparam();
		zfb_payparam = null;
		// 1 is the value kept whenever "paytype" is absent or null in the reply.
		this.paytype = 1 ;
	}

	@Override
	public int parserResponse_Data(JSONObject _person) {
		initData();
		
		if (respcode == 0 ) {
			JSONObject jsonObject = null;
			try {
				if(!_person.isNull("paytype")){
					this.paytype = _person.getInt("paytype");
				}
				if(!_person.isNull("wx_payparam")){
					jsonObject = _person.getJSONObject("wx_payparam");
					// Parsed in place into the object that initData just created.
					wxPayparam.parserData(jsonObject);
				}
				
				if(!_person.isNull("zfb_payparam")){
					// Stored as the plain string from the reply. It is not parsed into
					// zfbPayparam.
					zfb_payparam = _person.getString("zfb_payparam");
				}
			} catch (JSONException e) {
				initData();
				e.printStackTrace();
			}
		}
		return respcode;
	}

	@Override
	public String toDataString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("| paypayparam :");
		strBuff.append("| wxPayparam : ").append(wxPayparam.toString());
		// StringBuffer appends the text "null" when zfb_payparam was never set.
		strBuff.append("| zfb_payparam : ").append(zfb_payparam);
		strBuff.append("| paytype : ").append(paytype);
		return strBuff.toString();
	}


}
