/*
 * Holds one goods category as the server sends it: identity, display text, icon, service and
 * vehicle ties, weight bounds, and two sets of pricing values. A caller builds an instance with
 * the empty constructor, then calls parserData with the category's JSON object, which copies each
 * present key into the public field of the same name. toString and clone then work on whatever
 * state that call left. The first twelve fields also have getters and setters; the 0- and
 * 1-suffixed pricing fields have none.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物分类信息
 */
public class CmdRespMetadata_wptypeinfo implements Serializable  ,Cloneable {

	/**
	 * Kept fixed so that serialized instances stay readable after fields are added; changing it
	 * makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public String wptypeid;         //    Y       |   string   |   货物分类id | |
	public String wptypenote;       //    Y       |   string   |   货物分类备注 | |
	public String wptypename;       //    Y       |   string   |   货物分类名称 | |
	public long bxprice;           //    Y       |  long   |  货物分类保险价| |
	public long iconid;            //    Y       |  long   |  货物分类图标id | |
	public int serviceflag;        //    Y       |  int   |   所属服务类型 | |
	public int lorry_models;
	public int type;
	public int wgminkg;
	public int wgmaxkg;
	public int minrpks;
	public long minprice;
	/**
	 * Old price rules read by OrderInputActivity, 0 for the cheap and 1 for the fast service:
	 * otherprice is "minkm,maxkm,fen;..." as text.
	 */
	public long minrpks0;
	public long minprice0;
	public long otherpricetype0;
	/**
	 * Stored exactly as received; parserData does not split the text into its distance ranges.
	 */
	public String otherprice0;
	public long minrpks1;
	public long minprice1;
	public long otherpricetype1;
	public String otherprice1;
	
	
	public String getWptypeid() {
		return wptypeid;
	}

	public void setWptypeid(String wptypeid) {
		this.wptypeid = wptypeid;
	}

	public String getWptypenote() {
		return wptypenote;
	}

	public void setWptypenote(String wptypenote) {
		this.wptypenote = wptypenote;
	}

	public String getWptypename() {
		return wptypename;
	}

	public void setWptypename(String wptypename) {
		this.wptypename = wptypename;
	}

	public long getBxprice() {
		return bxprice;
	}

	public void setBxprice(long bxprice) {
		this.bxprice = bxprice;
	}

	public long getIconid() {
		return iconid;
	}

	public void setIconid(long iconid) {
		this.iconid = iconid;
	}

	public int getServiceflag() {
		return serviceflag;
	}

	public void setServiceflag(int serviceflag) {
		this.serviceflag = serviceflag;
	}


	public int getLorry_models() {
		return lorry_models;
	}

	public void setLorry_models(int lorry_models) {
		this.lorry_models = lorry_models;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWgminkg() {
		return wgminkg;
	}

	public void setWgminkg(int wgminkg) {
		this.wgminkg = wgminkg;
	}

	public int getWgmaxkg() {
		return wgmaxkg;
	}

	public void setWgmaxkg(int wgmaxkg) {
		this.wgmaxkg = wgmaxkg;
	}

	public int getMinrpks() {
		return minrpks;
	}

	public void setMinrpks(int minrpks) {
		this.minrpks = minrpks;
	}

	public long getMinprice() {
		return minprice;
	}

	public void setMinprice(long minprice) {
		this.minprice = minprice;
	}

	public CmdRespMetadata_wptypeinfo() {
	}

	/**
	 * Each key is read only when it is present and not JSON null, so an absent key keeps the
	 * field's current value: null or 0 on a fresh object, or whatever an earlier call set on a
	 * reused one. If a value can't be read as the needed type, such as text in iconid that isn't a
	 * number, the getter throws JSONException. Fields assigned before that key keep their new
	 * values, and later fields stay as they were.
	 */
	public void parserData(JSONObject jsonData) throws JSONException {

		if (!jsonData.isNull("wptypeid")) {
			this.wptypeid = jsonData.getString("wptypeid");
		}
		if (!jsonData.isNull("wptypenote")) {
			this.wptypenote = jsonData.getString("wptypenote");
		}
		if (!jsonData.isNull("wptypename")) {
			this.wptypename = jsonData.getString("wptypename");
		}
		if (!jsonData.isNull("iconid")) {
			this.iconid = jsonData.getLong("iconid");
		}
		if (!jsonData.isNull("serviceflag")) {
			this.serviceflag = jsonData.getInt("serviceflag");
		}
		if (!jsonData.isNull("lorry_models")) {
			this.lorry_models = jsonData.getInt("lorry_models");
		}
		if (!jsonData.isNull("bxprice")) {
			this.bxprice = jsonData.getLong("bxprice");
		}
		
		if (!jsonData.isNull("type")) {
			this.type = jsonData.getInt("type");
		}
		if (!jsonData.isNull("wgminkg")) {
			this.wgminkg = jsonData.getInt("wgminkg");
		}
		if (!jsonData.isNull("wgmaxkg")) {
			this.wgmaxkg = jsonData.getInt("wgmaxkg");
		}
		if (!jsonData.isNull("minrpks")) {
			this.minrpks = jsonData.getInt("minrpks");
		}
		if (!jsonData.isNull("minprice")) {
			this.minprice = jsonData.getLong("minprice");
		}
		if (!jsonData.isNull("minrpks0")) {
			this.minrpks0 = jsonData.getLong("minrpks0");
		}
		if (!jsonData.isNull("minprice0")) {
			this.minprice0 = jsonData.getLong("minprice0");
		}
		if (!jsonData.isNull("otherpricetype0")) {
			this.otherpricetype0 = jsonData.getLong("otherpricetype0");
		}
		if (!jsonData.isNull("otherprice0")) {
			this.otherprice0 = jsonData.getString("otherprice0");
		}
		if (!jsonData.isNull("minrpks1")) {
			this.minrpks1 = jsonData.getLong("minrpks1");
		}
		if (!jsonData.isNull("minprice1")) {
			this.minprice1 = jsonData.getLong("minprice1");
		}
		if (!jsonData.isNull("otherpricetype1")) {
			this.otherpricetype1 = jsonData.getLong("otherpricetype1");
		}
		if (!jsonData.isNull("otherprice1")) {
			this.otherprice1 = jsonData.getString("otherprice1");
		}
	}

	/**
	 * Prints only the id, name, icon, service, vehicle, insurance price and note, for example
	 * "{wptypeinfo} | wptypeid:3| wptypename:...". Weight limits, type and every pricing field are
	 * left out, and null strings print as "null".
	 */
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("{wptypeinfo} ");
		sb.append("| wptypeid:").append(wptypeid);
		sb.append("| wptypename:").append(wptypename);
		sb.append("| iconid:").append(iconid);
		sb.append("| serviceflag:").append(serviceflag);
		sb.append("| lorry_models:").append(lorry_models);

		sb.append("| bxprice:").append(bxprice);

		sb.append("| wptypenote:").append(wptypenote);
		return sb.toString();
	}

	/**
	 * The class implements Cloneable, so Object.clone succeeds and returns a field-by-field copy.
	 * Every field is a primitive or a String, so the copy shares nothing that can be changed.
	 */
	@Override
	public Object clone() {
		CmdRespMetadata_wptypeinfo wptypeinfo = null;
		try{
			wptypeinfo = (CmdRespMetadata_wptypeinfo)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return wptypeinfo;
	}
}
