/*
 * Holds one message record of id, city id, title, content, a link flag with its link, and an issue
 * time. The values are public fields, mirrored by get/set pairs that do no checks.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

public class CmdRespMetadata_SystemMessage implements Serializable,Cloneable{
	public long msgid;
	public String cityid;
	public String title;
	public String content;
	/**
	 * urlflag and msgurl are set independently, and nothing here keeps msgurl consistent with the
	 * flag, so readers should check both.
	 */
	public int urlflag; //连接地址标志
	public String msgurl; //连接地址
	public String issuedtime; // 发布时间
	public long getMsgid() {
		return msgid;
	}
	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getIssuedtime() {
		return issuedtime;
	}
	public void setIssuedtime(String issuedtime) {
		this.issuedtime = issuedtime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getUrlflag() {
		return urlflag;
	}
	public void setUrlflag(int urlflag) {
		this.urlflag = urlflag;
	}
	public String getMsgurl() {
		return msgurl;
	}
	public void setMsgurl(String msgurl) {
		this.msgurl = msgurl;
	}
	
}
