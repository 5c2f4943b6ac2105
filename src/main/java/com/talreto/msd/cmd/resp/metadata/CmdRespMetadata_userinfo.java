/*
 * Holds a user's account profile read from a JSON object. It covers identity, send and receive
 * counts, balances in FT, withdrawal account details, permission and platform-binding flags, and
 * level and experience figures. parserData copies each present, non-null key into its field with
 * one independent check per key, so the order of the checks has no effect and missing keys keep
 * earlier values. toString builds a log line from the fields userid through getmoneyflag, and
 * clone gives a shallow copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 用户信息。
*/
public class CmdRespMetadata_userinfo implements Serializable, Cloneable
{
	/**
	 * Kept fixed so serialized instances still deserialize after compatible field changes; a
	 * different value makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	public long 	userid;				//用户ID
	public String	loginid;	 		//用户的手机号码作为登录用户名
	public String	nickname;			//用户姓名
	public int 		sex;				//用户性别(0：男|1：女)
	public String	userphoto;			//用户头像
	public int 		sendthing_num;		//发快递总次数
	public int 		sendsign_num;		//发文件总次数
	public int 		recvthing_num;		//收快递总次数
	public int 		recvsign_num;		//收文件总次数
	/**
	 * Amounts are longs read with getLong, so a fractional JSON number such as 12.9 is truncated
	 * to 12.
	 */
	public long		moneytotal;			//现金总值，以FT为单位
	public long		moneyyjtotal; 		//押金总值，以FT为单位
	public int		moneynum; 			//积分总值，以个为单位
	/**
	 * Dates and times are stored exactly as the server's text; nothing in this class parses or
	 * checks their format.
	 */
	public String	moneychangedate;	//最后一次帐户改变时间，精确到毫秒
	public int 		clientloginnum; 	//最近30天内登陆次数，以次为单位
	public String 	clientlastlogindate; 		//最后一次登陆日期
	public String 	cityid;				//用户所在城市
	public String 	registtime;		 	//注册时间，精确到毫秒,"yyyy-MM-dd"
	public String 	updatetime; 		//更新时间，精确到毫秒,"yyyy-MM-dd"
	public int		ordermake_num;
	public int		tx_type; 			//提现类型 1、中行2余利宝，3、微信
	public String	tx_bankid;			//提现银行ID
	public String	tx_bankname;		//提现银行名字
	public String	tx_account;			//提现银行账号
	public String	tx_name;			//提现人姓名
	public int		passwdflag; 		//支付密码是否已设置(0：否|1：是)
	public String	tx_cityid;			//提现银行账号所属城市
	public int		loginpasswdflag; 	//登入密码是否已设置(0：否|1：是)
	public int		payauthflag; 		//面单收费权限(0：否|1：是)
	public int		getmoneyflag; 		//收款权限(0：否|1：是)
	public int		dxyflag;
	public String	refereeuserurl; //推荐用户粉丝H5页面地址.
	public int		contractflag;		//签约标识_1：已签约|0: 未签约(申请合作)
	public int		otherautoflag;		//否自动协商退款(0：否|1：是)，如果该参数返回0则不会展示美团、饿了么取消提醒
	public int		eleme_bindflag;		//绑定饿了么标识 0：未绑定    1：已绑定
	public int		bdwm_bindflag;		//百度外卖标识 0：未绑定    1：已绑定
	public int		meituan_bindflag;	//绑定美团标识 0：未绑定    1：已绑定
	
	//等级用户的当前等级和经验值：
	public int 		userlevel;			//用户等级(从1开始，一级为1，二级为2……)
	/**
	 * Level progress values are stored as sent; parserData does not check that userexp lies
	 * between userlevel_beginexp and userlevel_endexp.
	 */
	public long 	userexp;			//用户当前经验值
	public long		userlevel_beginexp;	//当前等级的经验值开始
	public long		userlevel_endexp;	//当前等级的经验值结束
	
	public String	eleme_bindtime;		//绑定饿了么时间
	public String	bdwm_bindtime;		//绑定百度外卖时间
	public String	meituan_bindtime;	//绑定美团时间
	
	/**
	 * 解析数据对象.
	 * @param jsonobj
	 * @throws JSONException
	 */
	public void parserData(JSONObject jsonobj)throws JSONException
	{
		// Each check skips missing or JSON-null keys, so a partial response updates only the
		// fields it carries. getInt and getLong throw JSONException on values that are not
		// numbers, and fields written before the failing key keep their new values.
		if (!jsonobj.isNull("userid")) {
			// getLong keeps ids above the int range, such as 3000000000, intact.
			this.userid = jsonobj.getLong("userid");
		}
		if (!jsonobj.isNull("loginid")) {
			this.loginid = jsonobj.getString("loginid");
		}
		if (!jsonobj.isNull("nickname")) {
			this.nickname = jsonobj.getString("nickname");
		}
		if (!jsonobj.isNull("sex")) {
			this.sex = jsonobj.getInt("sex");
		}
		if (!jsonobj.isNull("userphoto")) {
			this.userphoto = jsonobj.getString("userphoto");
		}
		if (!jsonobj.isNull("sendthing_num")) {
			this.sendthing_num = jsonobj.getInt("sendthing_num");
		}
		if (!jsonobj.isNull("sendsign_num")) {
			this.sendsign_num = jsonobj.getInt("sendsign_num");
		}
		if (!jsonobj.isNull("recvthing_num")) {
			this.recvthing_num = jsonobj.getInt("recvthing_num");
		}
		if (!jsonobj.isNull("recvsign_num")) {
			this.recvsign_num = jsonobj.getInt("recvsign_num");
		}
		if (!jsonobj.isNull("moneytotal")) {
			this.moneytotal = jsonobj.getLong("moneytotal");
		}
		if (!jsonobj.isNull("moneyyjtotal")) {
			this.moneyyjtotal = jsonobj.getLong("moneyyjtotal");
		}
		if (!jsonobj.isNull("moneynum")) {
			this.moneynum = jsonobj.getInt("moneynum");
		}
		if (!jsonobj.isNull("moneychangedate")) {
			this.moneychangedate = jsonobj.getString("moneychangedate");
		}
		if (!jsonobj.isNull("clientloginnum")) {
			this.clientloginnum = jsonobj.getInt("clientloginnum");
		}
		if (!jsonobj.isNull("clientlastlogindate")) {
			this.clientlastlogindate = jsonobj.getString("clientlastlogindate");
		}
		if (!jsonobj.isNull("cityid")) {
			this.cityid = jsonobj.getString("cityid");
		}
		if (!jsonobj.isNull("registtime")) {
			this.registtime = jsonobj.getString("registtime");
		}
		if (!jsonobj.isNull("updatetime")) {
			this.updatetime = jsonobj.getString("updatetime");
		}
		if (!jsonobj.isNull("ordermake_num")) {
			this.ordermake_num = jsonobj.getInt("ordermake_num");
		}
		if (!jsonobj.isNull("tx_type")) {
			this.tx_type = jsonobj.getInt("tx_type");
		}
		if (!jsonobj.isNull("tx_bankid")) {
			this.tx_bankid = jsonobj.getString("tx_bankid");
		}
		if (!jsonobj.isNull("tx_bankname")) {
			this.tx_bankname = jsonobj.getString("tx_bankname");
		}
		if (!jsonobj.isNull("tx_account")) {
			this.tx_account = jsonobj.getString("tx_account");
		}
		if (!jsonobj.isNull("tx_name")) {
			this.tx_name = jsonobj.getString("tx_name");
		}
		if (!jsonobj.isNull("passwdflag")) {
			this.passwdflag = jsonobj.getInt("passwdflag");
		}
		if (!jsonobj.isNull("tx_cityid")) {
			this.tx_cityid = jsonobj.getString("tx_cityid");
		}
		if (!jsonobj.isNull("loginpasswdflag")) {
			this.loginpasswdflag = jsonobj.getInt("loginpasswdflag");
		}
		if (!jsonobj.isNull("payauthflag")) {
			this.payauthflag = jsonobj.getInt("payauthflag");
		}
		if (!jsonobj.isNull("getmoneyflag")) {
			this.getmoneyflag = jsonobj.getInt("getmoneyflag");
		}
		if (!jsonobj.isNull("dxyflag")) {
			this.dxyflag = jsonobj.getInt("dxyflag");
		}
		if (!jsonobj.isNull("refereeuserurl")) {
			this.refereeuserurl = jsonobj.getString("refereeuserurl");
		}
		if (!jsonobj.isNull("contractflag")) {
			this.contractflag = jsonobj.getInt("contractflag");
		}
		if (!jsonobj.isNull("eleme_bindflag")) {
			this.eleme_bindflag = jsonobj.getInt("eleme_bindflag");
		}
		if (!jsonobj.isNull("bdwm_bindflag")) {
			this.bdwm_bindflag = jsonobj.getInt("bdwm_bindflag");
		}
		if (!jsonobj.isNull("meituan_bindflag")) {
			this.meituan_bindflag = jsonobj.getInt("meituan_bindflag");
		}
		if (!jsonobj.isNull("eleme_bindtime")) {
			this.eleme_bindtime = jsonobj.getString("eleme_bindtime");
		}
		if (!jsonobj.isNull("bdwm_bindtime")) {
			this.bdwm_bindtime = jsonobj.getString("bdwm_bindtime");
		}
		if (!jsonobj.isNull("meituan_bindtime")) {
			this.meituan_bindtime = jsonobj.getString("meituan_bindtime");
		}
		if (!jsonobj.isNull("userlevel")) {
			this.userlevel = jsonobj.getInt("userlevel");
		}
		if (!jsonobj.isNull("userexp")) {
			this.userexp = jsonobj.getLong("userexp");
		}
		if (!jsonobj.isNull("userlevel_beginexp")) {
			this.userlevel_beginexp = jsonobj.getLong("userlevel_beginexp");
		}
		if (!jsonobj.isNull("userlevel_endexp")) {
			this.userlevel_endexp = jsonobj.getLong("userlevel_endexp");
		}
		// Read last, but since each key is handled on its own, moving this check changes nothing.
		if (!jsonobj.isNull("otherautoflag")) {
			this.otherautoflag = jsonobj.getInt("otherautoflag");
		}
	}
	
	public String toString(){
		// Starts with "{userinfo} " followed by "| name:value" pairs, and strings never set print
		// as "null". For example, a new instance begins "{userinfo} | userid:0| loginid:null".
		StringBuffer sb  = new StringBuffer();
			
		sb.append("{userinfo} ");
		sb.append("| userid:").append(this.userid);
		sb.append("| loginid:").append(this.loginid);
		sb.append("| nickname:").append(this.nickname);
		sb.append("| sex:").append(this.sex);
		sb.append("| userphoto:").append(this.userphoto);
		sb.append("| sendthing_num:").append(this.sendthing_num);
		sb.append("| sendsign_num:").append(this.sendsign_num);
		sb.append("| recvthing_num:").append(this.recvthing_num);
		sb.append("| recvsign_num:").append(this.recvsign_num);
		sb.append("| moneytotal:").append(this.moneytotal);
		sb.append("| moneyyjtotal:").append(this.moneyyjtotal);
		sb.append("| moneynum:").append(this.moneynum);
		sb.append("| moneychangedate:").append(this.moneychangedate);
		sb.append("| clientloginnum:").append(this.clientloginnum);
		sb.append("| clientlastlogindate:").append(this.clientlastlogindate);
		sb.append("| cityid:").append(this.cityid);
		sb.append("| registtime:").append(this.registtime);
		sb.append("| updatetime:").append(this.updatetime);
		sb.append("| tx_type:").append(this.tx_type);
		sb.append("| tx_bankid:").append(this.tx_bankid);
		sb.append("| tx_bankname:").append(this.tx_bankname);
		sb.append("| tx_account:").append(this.tx_account);
		sb.append("| tx_name:").append(this.tx_name);
		sb.append("| passwdflag:").append(this.passwdflag);
		sb.append("| tx_cityid:").append(this.tx_cityid);
		sb.append("| loginpasswdflag:").append(this.loginpasswdflag);
		sb.append("| payauthflag:").append(this.payauthflag);
		sb.append("| getmoneyflag:").append(this.getmoneyflag);
		return sb.toString();
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Object.clone copies every field shallowly. All fields are primitives or Strings, so
			// nothing changeable is shared; the catch branch would return null but cannot run
			// while the class implements Cloneable.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
