/*
 * Builds paged cs1_common/getcity requests. setCmdRequestParam sets the filters and page fields
 * and resets the page counter. Callers raise the counter with addCurrPage, and
 * setCmdRequestNextpage turns it into the next pageno. Both makeDataid and getPartid read pageno,
 * so each page sent changes what they return.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespB_GetCitylist;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市列表协议
 *
 */
public class CmdB_GetCitylist extends AbsCmd<CmdRespB_GetCitylist>{

	public final String cmd = "cs1_common/getcity";
	public final String clientid = "MSD_ANDROID_1";

	
	public String provinceid;
	public String cityname;
	public int openflag;
	public int	pageno;
	public int	pagenum;
	
	public void setCmdRequestParam(String _provinceid,String _cityname,int _openflag,int _pageno,int _pagenum)
	{
		this.provinceid = _provinceid;
		this.cityname = _cityname;
		this.openflag = _openflag;
		this.pageno = _pageno;
		this.pagenum = _pagenum;
		
		// Resetting the counter here makes setCmdRequestNextpage refuse to advance until
		// addCurrPage has been called at least once.
		this.mCurrPageno = 0;
	}
	
	/**
	 * Advances only when getState() is not 1 and a page has been counted. For example,
	 * mCurrPageno 2 sets pageno 3. Otherwise nothing changes and false is returned.
	 */
	public boolean setCmdRequestNextpage()
	{
		if((this.getState() != 1) && (this.mCurrPageno >= 1)){
			this.pageno = this.mCurrPageno + 1;
			return true;
		}
		return false;
	}
	
	/**
	 * A page count kept apart from pageno. Only addCurrPage raises it, and setCmdRequestParam sets
	 * it back to 0.
	 */
	private int	mCurrPageno = 0;
	public int getCurrPage()
	{
		return this.mCurrPageno;
	}
	public int addCurrPage()
	{
		this.mCurrPageno += 1;
		return this.mCurrPageno;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		strBuff.append("_").append(this.provinceid);
		strBuff.append("_").append(this.cityname);
		strBuff.append("_").append(this.openflag);
		// pageno is appended only when it is 0. For provinceid p, cityname null, openflag 1 and
		// pageno 0, the text is cs1_common/getcity_p_null_1_0. Any other pageno leaves off the
		// last part.
		if(this.pageno == 0)
		{
			strBuff.append("_").append(this.pageno);
		}
		
		return EncryptUtils.encrypt(strBuff.toString());
	}

	@Override
	public int getPartid() {
		return this.pageno;
	}

	public String toRequestString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("clientid", clientid);
			jsonObj.put("provinceid", provinceid);
			jsonObj.put("cityname", cityname);
			jsonObj.put("openflag", openflag);
			jsonObj.put("pageno", pageno);
			jsonObj.put("pagenum", pagenum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
