/*
 * Builds the cs1_myservice/applymyservice request from eighteen values. setCmdRequestParam copies
 * each value into a field, and arrivaltime and dsprice are private, so they can be set only there.
 * toRequestString writes every field under a key of the same name. The data id combines the
 * command with userid alone.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.CmdRespC_Commitorder;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单协议
 *
 */
public class CmdC_Commitorder extends AbsCmd<CmdRespC_Commitorder>{

	public final String cmd = "cs1_myservice/applymyservice";
	public final String clientid = "MSD_ANDROID_1";
	
	public long userid;
	public int	servicetype;
	public String zdcourierid;
	public String cityid;
	public String myaddr;
	/**
	 * The coordinates and dsprice are boxed Double values, so they can be null. The primitive
	 * fields default to 0 instead.
	 */
	public Double mylat;
	public Double mylng;
	public String recvname;
	public String recvmobile;
	public String recvaddr;
	public Double recvlat;
	public Double recvlng;
	public int	bxtypeid;
	public String taketime;
	public String wptypeid;
	private long arrivaltime;
	private Double dsprice;
	public float navdistance;

	
	/**
	 * The argument order matches the field order. cityid comes fourth here, though toRequestString
	 * writes it near the end, which makes no difference in a JSON object.
	 */
	public void setCmdRequestParam(long userid,
			int servicetype,
			String zdcourierid,
			String cityid,
			String myaddr,
			Double mylat,
			Double mylng,
			String recvname,
			String recvmobile,
			String recvaddr,
			Double recvlat,
			Double recvlng,
			int bxtypeid,
			String taketime,
			String wptypeid,
			long arrivaltime,
			Double dsprice,
			float navdistance)
	{
		this.userid = userid;
		this.servicetype = servicetype;
		this.zdcourierid = zdcourierid;
		this.cityid = cityid;
		this.myaddr = myaddr;
		this.mylat = mylat;
		this.mylng = mylng;
		this.recvname = recvname;
		this.recvmobile = recvmobile;
		this.recvaddr = recvaddr;
		this.recvlat = recvlat;
		this.recvlng = recvlng;
		this.bxtypeid = bxtypeid;
		this.taketime = taketime;
		this.wptypeid = wptypeid;
		this.arrivaltime = arrivaltime;
		this.dsprice = dsprice;
		this.navdistance = navdistance;
	}
	
	@Override
	public String getCmd() {
		return cmd;
	}

	@Override
	public String makeDataid() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(cmd);
		// For userid 42 the text before encryption is cs1_myservice/applymyservice_42. The
		// address, price and other fields do not change it.
		strBuff.append("_").append(this.userid);
		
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
			jsonObj.put("userid", this.userid);
			jsonObj.put("servicetype", this.servicetype);
			jsonObj.put("zdcourierid", this.zdcourierid);
			jsonObj.put("myaddr", this.myaddr);
			jsonObj.put("mylat", this.mylat);
			jsonObj.put("mylng", this.mylng);
			jsonObj.put("recvname", this.recvname);
			jsonObj.put("recvmobile", this.recvmobile);
			jsonObj.put("recvaddr", this.recvaddr);
			jsonObj.put("recvlat", this.recvlat);
			jsonObj.put("recvlng", this.recvlng);
			jsonObj.put("taketime", this.taketime);
			jsonObj.put("bxtypeid", this.bxtypeid);
			jsonObj.put("wptypeid", this.wptypeid);
			jsonObj.put("cityid", this.cityid);
			jsonObj.put("arrivaltime", this.arrivaltime);
			jsonObj.put("dsprice", this.dsprice);
			jsonObj.put("navdistance", this.navdistance);
		} catch (JSONException e) {
			// A JSONException is printed, and the fields written before it are still returned.
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
