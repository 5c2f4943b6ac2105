/*
 * Carries the answer to an upgrade check: the upgrade flag, the download URL and the new version
 * name. parserData fills these from JSON and toString prints them. Absent or null keys are
 * skipped, so on a fresh object upgrade stays 0 and both strings stay null.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 更新信息。
*/
public class CmdRespMetadata_upinfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	public int		upgrade;			//是否更新（0：否|1：是）
	public String	upgradeurl;			//apk下载路劲一般用http://xxxx.apk。如果为空,用应用市场
	public String	newver;				//新版本名称X.Y.X。如3.0.0

	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		
		if (!jsonobj.isNull("upgrade")) {
			this.upgrade = jsonobj.getInt("upgrade");
		}
		// Stays null when the key is missing, so readers must handle null as well as any empty
		// string the server sends.
		if (!jsonobj.isNull("upgradeurl")) {
			this.upgradeurl = jsonobj.getString("upgradeurl");
		}
		if (!jsonobj.isNull("newver")) {
			this.newver = jsonobj.getString("newver");
		}
	}
	
	public String toString(){
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{upinfo} ");
		sb.append("| upgrade:").append(this.upgrade);
		sb.append("| upgradeurl:").append(this.upgradeurl);
		sb.append("| newver:").append(this.newver);
		
		return sb.toString();
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Shallow copy; the catch branch cannot run because the class implements Cloneable.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
