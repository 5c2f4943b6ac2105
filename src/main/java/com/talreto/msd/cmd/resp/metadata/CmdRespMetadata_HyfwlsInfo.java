/*
 * Holds one entry made of a bill id, an operation flag and type, a count, a money amount, a
 * creation time and a note. The values are public fields, and the get/set pairs read and write
 * those same fields without checks.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

public class CmdRespMetadata_HyfwlsInfo implements Serializable,Cloneable 
{
	public String billid;
	public int opflag;
	public int type;
	public int opnum;
	/**
	 * opmoney is a long and opnum an int; both read 0 until set, and nothing here limits their
	 * sign or range.
	 */
	public long opmoney;
	public String createtime;
	public String note;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOpflag() {
		return opflag;
	}
	public void setOpflag(int opflag) {
		this.opflag = opflag;
	}
	public int getOpnum() {
		return opnum;
	}
	public void setOpnum(int opnum) {
		this.opnum = opnum;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getBillid() {
		return billid;
	}
	public long getOpmoney() {
		return opmoney;
	}
	public void setOpmoney(long opmoney) {
		this.opmoney = opmoney;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}

	

}
