/*
 * Holds one extended service option for a goods category: its id, name, price and creation time.
 * The fields are private and are reached only through the getters and setters. clone returns a
 * field-by-field copy, and because every field is a String or a long, the copy shares nothing that
 * can be changed.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONObject;

public class CmdResp_Wptypeextsvlist  implements Serializable  ,Cloneable {

	private static final long serialVersionUID = 1L;
	private String wptypeextsvid;   //    Y       |   string   |  拓展服务类型ID | |
	private String wptypeextsvname;  //   Y       |   string   |  拓展服务类型名称 | |
	/**
	 * Held as a long, like the other price amounts in this package, such as nodewptypeextsvprice
	 * on a child order entry.
	 */
	private long wptypeextsvprice;   //   Y       |   long   |  拓展服务类型价格 | |
	private String createtime;       //     Y       |   string   |   创建时间 | |
	
	
	
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public  String getWptypeextsvid() {
		return wptypeextsvid;
	}

	public void setWptypeextsvid(String wptypeextsvid) {
		this.wptypeextsvid = wptypeextsvid;
	}

	public  String getWptypeextsvname() {
		return wptypeextsvname;
	}

	public void setWptypeextsvname(String wptypeextsvname) {
		this.wptypeextsvname = wptypeextsvname;
	}

	public  long getWptypeextsvprice() {
		return wptypeextsvprice;
	}

	public void setWptypeextsvprice(long wptypeextsvprice) {
		this.wptypeextsvprice = wptypeextsvprice;
	}

	public  String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

  


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		return sb.toString();
	}

	/**
	 * The class implements Cloneable, so Object.clone succeeds and the copy is returned; the catch
	 * only prints a stack trace and would leave the result null.
	 */
	@Override
	public Object clone() {
		CmdResp_Wptypeextsvlist wptypeextsvlist = null;
		try{
			wptypeextsvlist = (CmdResp_Wptypeextsvlist)super.clone();
		}catch(CloneNotSupportedException cmdresp_orderlog) {
			cmdresp_orderlog.printStackTrace();
		}
		return wptypeextsvlist;
	}

	public void parserData(JSONObject jsonData) {
		
	}
}
