/*
 * Holds one order's details as a flat set of public fields and fills them from a JSON response
 * object. parserData reads each known key from an org.json JSONObject and writes it into the field
 * with the same name. It skips keys that are absent or JSON null, so a caller can apply several
 * responses to one instance and keep earlier values for keys a later response leaves out. toString
 * renders a pipe-separated line of field names and values, and clone makes a field-by-field copy
 * through Object.clone. Every field is a primitive or a String, so there are no nested objects to
 * parse or copy.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable value holder whose public fields callers read and write directly. Until parserData or a
 * caller assigns them, numeric fields stay 0 or 0.0 and string fields stay null. A 0 in a 1/0 flag
 * such as can_pay therefore cannot be told apart from a key that no response ever sent.
 */
public class CmdRespMetadata_orderinfo_new implements Serializable,Cloneable {
	/**
	 * 本次订单是否可以投诉，1可以，0不可以
     */
	public int can_complain;
	/**
	 * 本次订单是否可以取消，1可以，0不可以
	 */
	public int can_cancel;
	/**
	 * 本次订单是否可以评价，1可以，0不可以
	 */
	public int can_comment;
	/**
	 * 本次订单是否可以申请服务（ordersvtype ,1申请投保，2申请索赔），1可以，0不可以
	 */
	public int can_applysv;
	/**
	 * 本次订单是否可以当面支付，1可以，0不可以
	 */
	public int can_dspay;
	/**
	 * 本次订单是否可以签收，1可以，0不可以
	 */
	public int can_sign;
	/**
	 * 本次订单是否可以支付，1可以，0不可以
	 */
	public int can_pay;

	/**
	 * Filled by parserData from the "myroom" key and otherwise left as it is; toString does not
	 * write it.
	 */
	public String myroom;

	/**
	 * Filled by parserData from the "recvroom" key and otherwise left as it is; toString does not
	 * write it.
	 */
	public String recvroom;
	/**
	 * 前台拆单返回拆单前的父订单id
	 */
	public String fatherorderid;
	/**
	 * 订单是否允许返程价的 1允许，0禁止
	 */
	public int ordersvgoback;
	/**
	 * 返程价截止时间
	 */
	public String ordersvgobacktime;
	/**
	 * 返程价子订单id
	 */
	public String suborderid;
	/**
	 * 用户评价标记
	 */
	public int commentflag;
	/**
	 * 用户评价星数一星5分 总分25分，返程子订单这个无效
	 */
	public int comment_stars;
	/**
	 * 返程子订单的时候 ,1接受返程0拒绝返程
	 */
	public int svgobacktype;
	/**
	 * 其它系统类型
	 */
	public int othersystype;
	/**
	 * 0寄方付1收方付2第三方付
	 */
	public int payauth;
	/**
	 * 当面支付方式1现金，2和包易购（支付宝、微信等），（0无）
	 */
	public int ds_paytype;
	/**
	 * 叫车来源标记
	 */
	public int sourceflag;
	/**
	 * 用户纬度
	 */
	public double mylat;
	/**
	 * 用户经度
	 */
	public double mylng;
	/**
	 * 用户id
	 */
	public long userid;
	/**
	 * 所属城市id
	 */
	public String cityid;
	/**
	 * 其它系统订单号
	 */
	public String myotherorderid;
	/**
	 * 寄件地址,多地址采用|分隔
	 */
	public String myaddr;
	/**
	 * 寄件人手机号,多手机号使用|分割
	 */
	public String mymobile;
	/**
	 * 寄件人姓名
	 */
	public String myname;
	/**
	 * 收件地址,多地址采用|分隔
	 */
	public String recvaddr;
	/**
	 * 收件地址的经度
	 */
	public double recvlng;
	/**
	 * 收件人的手机号,多个手机号用"|"分割
	 */
	public String recvmobile;
	/**
	 * 收件人的名字
	 */
	public String recvname;
	/**
	 * 预约时间
	 */
	public String taketime;
	/**
	 * 预约时间开始段
	 */
	public String taketime_from;
	/**
	 * 预约时间结束段
	 */
	public String taketime_to;
	/**
	 * 物品类型ID
	 */
	public String wptypeid;
	/**
	 * 保险价格
	 */
	public long bxprice;
	/**
	 * 叫车渠道id
	 */
	public String sourcedataid;
	/**
	 * 叫车类型
	 */
	public int serviceflag;
	/**
	 * 收件地址的纬度
	 */
	public double recvlat;
	/**
	 * 物品种类名称
	 */
	public String wptypename;
	/**
	 * 运费
	 */
	public long svprice;
	/**
	 * 保险 类型ID
	 */
	public int bxtypeid;
	/**
	 * 代收款费用
	 */
	public long dsprice;
	/**
	 * 到达时间,单位秒
	 */
	public long arrivaltime;
	/**
	 * 导航距离,单位米
	 */
	public long navdistance;
	/**
	 * 车型1汽车，2面包车，3大沙发车
	 */
	public int lorry_models;
	/**
	 * 间接系统编号
	 */
	public String extseq;
	/**
	 * 物品种类的类型:自定义类型:0表示默认或者其它，1表示文件，2表示花，3表示衣服
	 */
	public int wptypetype;
	/**
	 * 重量
	 */
	public int wpweight;
	/**
	 * Copied as a string from the "extfile" key by parserData; toString prints it, and a null
	 * value appears as the text null.
	 */
	public String extfile;
	/**
	 * 代收款金额
	 */
	public long daishoumoney;
	/**
	 * 代收款价格
	 */
	public long daishouprice;
	/**
	 * 收件方式,0表示到站收,1表示送货上门
	 */
	public int receiveway;
	/**
	 * 签收码是否开启，1代表开启，0代表关闭
	 */
	public int signcodeflag;
	/**
	 * 收件区 id
	 */
	public String recvdistrictid;
	/**
	 * 增值服务id
	 */
	public String wptypeextsvid;
	/**
	 * 增值服务名称
	 */
	public String wptypeextsvname;
	/**
	 * 增值服务价格
	 */
	public long wptypeextsvprice;
	/**
	 * 子节点数量
	 */
	public int childnodenum;
	/**
	 * 子节点代收款代收款子订单节点绑定的代收款金额
	 */
	public long childnodedaishoumoney;
	/**
	 * 子节点增值服务代收款子订单节点绑定的增值服务费用
	 */
	public long childnodeextsvprice;
	/**
	 * Set from the "childnodestatus" key with getInt, so a JSON value that is neither a number nor
	 * a numeric string makes parserData throw.
	 */
	public int childnodestatus;
	/**
	 * 子订单节点id
	 */
	public long nodeid;
	/**
	 * 对应原多订单id
	 */
	public long recvorderid;
	/**
	 * 物品保价时间
	 */
	public String goodsbbtime;
	/**
	 * 物品价格
	 */
	public long goodsbbprice;
	/**
	 * 物品保价标记
	 */
	public int goodsbbflag;
	/**
	 * 物品名字
	 */
	public String goodsname;
	/**
	 * 预约上门时间yyyy-mm-dd hh24:mi:ss
	 */
	public String pickuptime;
	/**
	 * 超时取消费用单位：分
	 */
	public long cancel_fine_money;
	/**
	 *  超时取消费用时间yyyy-mm-dd hh24:mi:ss
	 */
	public String cancel_fine_time;
	/**
	 * 超时取消费用是否开启1开启0关闭
	 */
	public int cancel_fine_flag;
	/**
	 * 寄件区 id
	 */
	public String mydistrictid;
	/**
	 * 加价系数类型
	 */
	public int pricerate_type;
	/**
	 * 加价系数等级
	 */
	public int pricerate_level;
	/**
	 * 加价系数
	 */
	public String pricerate;
	/**
	 * 加价系数需要加的钱
	 */
	public long pricerate_money;
	/**
	 * Read from "requsertype" near the end of parserData. Because earlier keys are assigned first,
	 * a bad value here throws only after most other fields have already been updated.
	 */
	public int requsertype;
	/**
	 * 订单创建时间
	 */
	public String createtime;
	/**
	 * 拼单转让id
	 */
	public String myserviceid;
	/**
	 * 拼单转让时间
	 */
	public String redfxtime;
	/**
	 * 拼单转让标记 0禁止，1允许
	 */
	public int redfxflag;
	/**
	 * 订单状态
	 */
	public int orderstatus;
	/**
	 * 订单id
	 */
	public String orderid;
	/**
	 * 支付单号ID
	 */
	public String ordernumber;
	/**
	 * 用户需要支付的总金额单位：分
	 */
	public long ordermoney;
	/**
	 * 优惠券id
	 */
	public String voucherid;
	/**
	 * 优惠券金额
	 */
	public long voucherprice;
	/**
	 * 订单最新的时间 (最新的订单状态变更时间yyyy-MM-dd hh24:mi:ss)
	 */
	public String orderstatustime;
	/**
	 * 支付金额
	 */
	public long paymoney;
	/**
	 * 支付方式
	 */
	public int paytype;
	/**
	 * 支付时间yyyy-MM-dd hh24:mi:ss
	 */
	public String paytime1;
	/**
	 * 代收款订单支付时间yyyy-MM-dd hh24:mi:ss
	 */
	public String ds_paytime1;
	/**
	 * 代收款订单代收款用户user_id号
	 */
	public String ds_userid;
	/**
	 * 订单下单时间
	 */
	public String ordertime;
	/**
	 * 订单状态变更原因
	 */
	public String orderstatuscause;
	/**
	 * 服务类型1投保2索赔
	 */
	public int ordersvtype;
	/**
	 * 服务申请时间
	 */
	public String ordersvtypetime;
	/**
	 * 服务标识id（投保/索赔单号）
	 */
	public String ordersvreqid;
	/**
	 * 是否进行审核,1代表已经审核，0代表未审核
	 */
	public int ordersvcheckflag;
	/**
	 * 运单审核时间
	 */
	public String ordersvchecktime;
	/**
	 * 调度分单数量
	 */
	public int ordertdnum;
	/**
	 * 取货照片
	 */
	public String pickupimg1;
	/**
	 * 送货照片
	 */
	public String pickupimg2;
	/**
	 * 面单照片
	 */
	public String pickupimg3;
	/**
	 * 破损照片
	 */
	public String pickupimg4;
	/**
	 * 快递员呼叫次数，或者调用序号
	 */
	public String orderseq;
	/**
	 * 配送人员所属的公司
	 */
	public String pscompid;
	/**
	 * 评分星数一星5分 总分25分
	 */
	public int courier_commentstars;
	/**
	 * 评分次数
	 */
	public int courier_commentnum;
	/**
	 * 快递员姓名
	 */
	public String courier_name;
	/**
	 * 快递员头像
	 */
	public String courier_photo;
	/**
	 * 第三方交易号
	 */
	public String third_trade_no;
	/**
	 * 快递员经度
	 */
	public double courier_currlng;
	/**
	 * 快递员纬度
	 */
	public double courier_currlat;
	/**
	 * 快递员手机号
	 */
	public String courier_mobile;
	/**
	 * 1可以主单返程0不可以
	 */
	public int gobackmainorderflag;
	/**
	 * 1可以子单返程0不可以
	 */
	public int gobacksuborderflag;
	/**
	 * 快递员接单的id
	 */
	public String courierid;
	/**
	 * 快递员当前的地址
	 */
	public String courier_curraddr;
	/**
	 * 快递员当前的地址时间戳
	 */
	public String courier_curraddrtime;
	
	/**
	 * Taken from the "yjsigntime" key as a plain string with no date parsing, so the response's
	 * format is stored unchanged.
	 */
	public String yjsigntime;
	
	/**
	 * 商家名称
	 */
	public String shopname;

	/**
	 * Builds one line that starts with "{orderinfo} " and continues with "| name:value" pairs in a
	 * fixed order. StringBuffer.append writes a null string as the text null and writes primitives
	 * in their standard form. A fresh instance therefore begins "{orderinfo} | orderid:null|
	 * userid:0| courierid:null", and its coordinates print as 0.0. The output is not JSON, so
	 * parserData cannot read it back.
	 */
	public String toString() {
		// A new local buffer is made on each call, so separate toString calls share no buffer
		// state.
		StringBuffer buffer=new StringBuffer();
		buffer.append("{orderinfo} ");
		buffer.append("| orderid:").append(orderid);
		buffer.append("| userid:").append(userid);
		buffer.append("| courierid:").append(courierid);
		buffer.append("| pscompid:").append(pscompid);
		buffer.append("| sourcedataid:").append(sourcedataid);
		buffer.append("| serviceflag:").append(serviceflag);
		buffer.append("| lorry_models:").append(lorry_models);		
		buffer.append("| cityid:").append(cityid);
		buffer.append("| myaddr:").append(myaddr);
		buffer.append("| mylat:").append(mylat);
		buffer.append("| mylng:").append(mylng);
		buffer.append("| recvname:").append(recvname);
		buffer.append("| recvmobile:").append(recvmobile);
		buffer.append("| recvaddr:").append(recvaddr);
		buffer.append("| recvlat:").append(recvlat);
		buffer.append("| recvlng:").append(recvlng);		
		buffer.append("| bxtypeid:").append(bxtypeid);
		buffer.append("| taketime:").append(taketime);
		buffer.append("| wptypeid:").append(wptypeid);
		buffer.append("| wptypename:").append(wptypename);
		buffer.append("| wptypename:").append(wptypename);
		buffer.append("| dsprice:").append(dsprice);
		buffer.append("| arrivaltime:").append(arrivaltime);
		buffer.append("| svprice:").append(svprice);
		buffer.append("| navdistance:").append(navdistance);
		buffer.append("| sourceflag:").append(sourceflag);
		buffer.append("| daishouprice:").append(daishouprice);
		buffer.append("| extseq:").append(extseq);
		buffer.append("| extfile:").append(extfile);
		buffer.append("| mymobile:").append(mymobile);
		buffer.append("| receiveway:").append(receiveway);
		buffer.append("| myname:").append(myname);
		buffer.append("| signcodeflag:").append(signcodeflag);
		buffer.append("| wptypeextsvid:").append(wptypeextsvid);
		buffer.append("| wptypeextsvname:").append(wptypeextsvname);
		buffer.append("| wptypeextsvprice:").append(wptypeextsvprice);		
		buffer.append("| childnodenum:").append(childnodenum);
		buffer.append("| childnodedaishoumoney:").append(childnodedaishoumoney);
		buffer.append("| childnodeextsvprice:").append(childnodeextsvprice);		
		buffer.append("| childnodestatus:").append(childnodestatus);
		buffer.append("| orderseq:").append(orderseq);
		buffer.append("| commentflag:").append(commentflag);
		buffer.append("| comment_stars:").append(comment_stars);
		buffer.append("| svgobacktype:").append(svgobacktype);		
		buffer.append("| fatherorderid:").append(fatherorderid);
		buffer.append("| ordersvgoback:").append(ordersvgoback);
		buffer.append("| ordersvgobacktime:").append(ordersvgobacktime);
		buffer.append("| suborderid:").append(suborderid);		
		buffer.append("| ordernumber:").append(ordernumber);
		buffer.append("| ordermoney:").append(ordermoney);
		buffer.append("| voucherid:").append(voucherid);
		buffer.append("| voucherprice:").append(voucherprice);
		buffer.append("| paymoney:").append(paymoney);
		buffer.append("| payauth:").append(payauth);
		buffer.append("| paytype:").append(paytype);
		buffer.append("| paytime1:").append(paytime1);		
		buffer.append("| ordertime:").append(ordertime);
		buffer.append("| orderstatus:").append(orderstatus);
		buffer.append("| orderstatustime:").append(orderstatustime);
		buffer.append("| orderstatuscause:").append(orderstatuscause);		
		buffer.append("| ordersvtype:").append(ordersvtype);
		buffer.append("| ordersvtypetime:").append(ordersvtypetime);
		buffer.append("| ordersvreqid:").append(ordersvreqid);
		buffer.append("| ordersvcheckflag:").append(ordersvcheckflag);
		buffer.append("| ordersvchecktime:").append(ordersvchecktime);		
		buffer.append("| pickupimg1:").append(pickupimg1);
		buffer.append("| pickupimg2:").append(pickupimg2);
		buffer.append("| pickupimg3:").append(pickupimg3);
		buffer.append("| pickupimg4:").append(pickupimg4);
		buffer.append("| ds_userid:").append(ds_userid);
		buffer.append("| ds_paytype:").append(ds_paytype);
		buffer.append("| ds_paytime1:").append(ds_paytime1);		
		buffer.append("| courier_photo:").append(courier_photo);
		buffer.append("| courier_name:").append(courier_name);
		buffer.append("| courier_commentnum:").append(courier_commentnum);
		buffer.append("| courier_commentstars:").append(courier_commentstars);
		buffer.append("| courier_mobile:").append(courier_mobile);
		buffer.append("| courier_currlat:").append(courier_currlat);
		buffer.append("| courier_currlng:").append(courier_currlng);
		buffer.append("| courier_curraddr:").append(courier_curraddr);
		buffer.append("| courier_curraddrtime:").append(courier_curraddrtime);		
		buffer.append("| gobackmainorderflag:").append(gobackmainorderflag);
		buffer.append("| gobacksuborderflag:").append(gobacksuborderflag);
		buffer.append("| can_cancel:").append(can_cancel);
		buffer.append("| can_pay:").append(can_pay);
		buffer.append("| can_comment:").append(can_comment);
		buffer.append("| can_applysv:").append(can_applysv);
		buffer.append("| can_dspay:").append(can_dspay);
		buffer.append("| can_sign:").append(can_sign);		
		return buffer.toString(); 
	}

	/**
	 * Returns a copy made by Object.clone, which copies every field value into a new instance of
	 * the same class without running a constructor. Each field is a primitive or an immutable
	 * String, so assigning a field on the copy never changes the original. Callers must cast the
	 * Object result back to this type.
	 */
	public Object clone(){
		CmdRespMetadata_orderinfo_new order = null;
		try{
			// Object.clone succeeds here because the class implements Cloneable; without that
			// interface it would throw CloneNotSupportedException.
			order = (CmdRespMetadata_orderinfo_new)super.clone();
		}catch(CloneNotSupportedException e){
			// If the exception were raised, the stack trace is printed and control falls through,
			// so the method returns null instead of throwing.
			e.printStackTrace();
		}
		return order;
	}
	
	/**
	 * Copies values from the given JSON object into this instance, one key per field, using the
	 * key that matches the field name. Each key is guarded by isNull, which is true both when the
	 * key is missing and when its value is JSON null, so such keys leave the current value
	 * untouched rather than resetting it. The typed getters convert numbers and numeric strings
	 * and throw JSONException otherwise. That exception stops parsing at the failing key: fields
	 * handled earlier stay updated and later ones keep their old values. A null jresp fails with
	 * NullPointerException at the first check.
	 */
	public void parserData(JSONObject jresp) throws JSONException {
		// Example: with {"can_complain":1,"orderid":"A1","can_pay":null} this sets can_complain to
		// 1 and orderid to "A1", while can_pay and every other field keep their previous values.
		if(!jresp.isNull("can_complain")){
			can_complain = jresp.getInt("can_complain");
        }
        // The two room keys are read here, but toString never prints them, so they are visible
        // only through the fields themselves.
        if(!jresp.isNull("myroom")){
			myroom = jresp.getString("myroom");
        }
        if(!jresp.isNull("recvroom")){
			recvroom = jresp.getString("recvroom");
        }
        if(!jresp.isNull("orderid")){
			orderid = jresp.getString("orderid");
		} 
		// userid is a long, and getLong also accepts a numeric string; a fractional JSON number is
		// truncated, so 42.9 becomes 42.
		if(!jresp.isNull("userid")){
			userid = jresp.getLong("userid");
		}
		if(!jresp.isNull("courierid")){
			courierid = jresp.getString("courierid");
 		} 
		if(!jresp.isNull("pscompid")){
			pscompid = jresp.getString("pscompid");
 		} 
		if(!jresp.isNull("sourcedataid")){
			sourcedataid = jresp.getString("sourcedataid");
		} 
		if(!jresp.isNull("serviceflag")){
			serviceflag = jresp.getInt("serviceflag");
		}
		if(!jresp.isNull("lorry_models")){
			lorry_models = jresp.getInt("lorry_models");
		}
		if(!jresp.isNull("cityid")){
			cityid = jresp.getString("cityid");
		} 
		if(!jresp.isNull("myaddr")){
			myaddr = jresp.getString("myaddr");
		}  
		// Coordinates are read with getDouble, so integer JSON values are widened and a numeric
		// string such as "31.2" is parsed.
		if(!jresp.isNull("mylat")){
			mylat = jresp.getDouble("mylat");
		}
		if(!jresp.isNull("mylng")){
			mylng = jresp.getDouble("mylng");
		}
		if(!jresp.isNull("recvname")){
			recvname = jresp.getString("recvname");
		}  
		if(!jresp.isNull("recvmobile")){
			recvmobile = jresp.getString("recvmobile");
		}
		if(!jresp.isNull("recvaddr")){
			recvaddr = jresp.getString("recvaddr");
		} 
		if(!jresp.isNull("recvlat")){
			recvlat = jresp.getDouble("recvlat");
		}
		if(!jresp.isNull("recvlng")){
			recvlng = jresp.getDouble("recvlng");
		}  
		// bxtypeid is an int, but bxprice a few keys below is a long; each getter must match its
		// field's type or the assignment would not compile.
		if(!jresp.isNull("bxtypeid")){
			bxtypeid = jresp.getInt("bxtypeid");
		}
		if(!jresp.isNull("taketime")){
			taketime = jresp.getString("taketime");
		} 
		// taketime_to is read before taketime_from; the order has no effect because neither
		// assignment depends on the other.
		if(!jresp.isNull("taketime_to")){
			taketime_to = jresp.getString("taketime_to");
		}  
		if(!jresp.isNull("taketime_from")){
			taketime_from = jresp.getString("taketime_from");
		} 
		if(!jresp.isNull("wptypeid")){
			wptypeid = jresp.getString("wptypeid");
		}  
		if(!jresp.isNull("wptypename")){
			wptypename = jresp.getString("wptypename");
		} 
		if(!jresp.isNull("bxprice")){
			bxprice = jresp.getLong("bxprice");
		}  
		if(!jresp.isNull("dsprice")){
			dsprice = jresp.getLong("dsprice");
		} 
		if(!jresp.isNull("arrivaltime")){
			arrivaltime = jresp.getLong("arrivaltime");
		}  
		if(!jresp.isNull("svprice")){
			svprice = jresp.getLong("svprice");
		} 
		if(!jresp.isNull("navdistance")){
			navdistance = jresp.getLong("navdistance");
		}  
		// daishoumoney is parsed here but is not printed by toString, unlike daishouprice just
		// below.
		if(!jresp.isNull("daishoumoney")){
			daishoumoney = jresp.getLong("daishoumoney");
		} 
		if(!jresp.isNull("sourceflag")){
			sourceflag = jresp.getInt("sourceflag");
		}  
		if(!jresp.isNull("daishouprice")){
			daishouprice = jresp.getLong("daishouprice");
		} 
		if(!jresp.isNull("extseq")){
			extseq = jresp.getString("extseq");
		}  
		if(!jresp.isNull("extfile")){
			extfile = jresp.getString("extfile");
		} 
		if(!jresp.isNull("mymobile")){
			mymobile = jresp.getString("mymobile");
		} 
		if(!jresp.isNull("receiveway")){
			receiveway = jresp.getInt("receiveway");
		} 
		if(!jresp.isNull("myname")){
			myname = jresp.getString("myname");
		} 
		if(!jresp.isNull("signcodeflag")){
			signcodeflag = jresp.getInt("signcodeflag");
		}
		
		// The value-added service id, name and price are three separate keys; a response may send
		// any subset of them, and the rest keep their earlier values.
		if(!jresp.isNull("wptypeextsvid")){
			wptypeextsvid = jresp.getString("wptypeextsvid");
		} 
		if(!jresp.isNull("wptypeextsvname")){
			wptypeextsvname = jresp.getString("wptypeextsvname");
		} 
		if(!jresp.isNull("wptypeextsvprice")){
			wptypeextsvprice = jresp.getLong("wptypeextsvprice");
		} 
		// Child-node counts and amounts are plain copies; nothing here checks childnodenum against
		// other values in the response.
		if(!jresp.isNull("childnodenum")){
			childnodenum = jresp.getInt("childnodenum");
		} 
		if(!jresp.isNull("childnodedaishoumoney")){
			childnodedaishoumoney = jresp.getLong("childnodedaishoumoney");
		} 
		if(!jresp.isNull("childnodeextsvprice")){
			childnodeextsvprice = jresp.getLong("childnodeextsvprice");
		} 
		if(!jresp.isNull("childnodestatus")){
			childnodestatus = jresp.getInt("childnodestatus");
		} 
		if(!jresp.isNull("orderseq")){
			orderseq = jresp.getString("orderseq");
		} 
		if(!jresp.isNull("commentflag")){
			commentflag = jresp.getInt("commentflag");
		} 
		if(!jresp.isNull("comment_stars")){
			comment_stars = jresp.getInt("comment_stars");
		}
		if(!jresp.isNull("svgobacktype")){
			svgobacktype = jresp.getInt("svgobacktype");
        }
		if(!jresp.isNull("fatherorderid")){
			fatherorderid = jresp.getString("fatherorderid");
		}
		if(!jresp.isNull("ordersvgoback")){
			ordersvgoback = jresp.getInt("ordersvgoback");
		}
		if(!jresp.isNull("ordersvgobacktime")){
			ordersvgobacktime = jresp.getString("ordersvgobacktime");
		}
		if(!jresp.isNull("suborderid")){
			suborderid = jresp.getString("suborderid");
		} 
		if(!jresp.isNull("ordernumber")){
			ordernumber = jresp.getString("ordernumber");
		} 
		// Amounts such as ordermoney, voucherprice and paymoney are stored as received. No field
		// is computed from another, so ordermoney is not recalculated from paymoney or
		// voucherprice.
		if(!jresp.isNull("ordermoney")){
			ordermoney = jresp.getLong("ordermoney");
		} 
		if(!jresp.isNull("voucherid")){
			voucherid = jresp.getString("voucherid");
		}  
		if(!jresp.isNull("voucherprice")){
			voucherprice = jresp.getLong("voucherprice");
		} 
		if(!jresp.isNull("paymoney")){
			paymoney = jresp.getLong("paymoney");
		}  
		if(!jresp.isNull("payauth")){
			payauth = jresp.getInt("payauth");
		} 
		if(!jresp.isNull("paytype")){
			paytype = jresp.getInt("paytype");
		}  
		if(!jresp.isNull("paytime1")){
			paytime1 = jresp.getString("paytime1");
		}  
		if(!jresp.isNull("ordertime")){
			ordertime = jresp.getString("ordertime");
		} 
		// orderstatus is stored as a raw integer code, and its time and cause are separate keys,
		// so a response can change the status without touching orderstatustime or
		// orderstatuscause.
		if(!jresp.isNull("orderstatus")){
			orderstatus = jresp.getInt("orderstatus");
		}  
		if(!jresp.isNull("orderstatustime")){
			orderstatustime = jresp.getString("orderstatustime");
		}
		if(!jresp.isNull("orderstatuscause")){
			orderstatuscause = jresp.getString("orderstatuscause");
		} 
		if(!jresp.isNull("ordersvtype")){
			ordersvtype = jresp.getInt("ordersvtype");
		} 
		if(!jresp.isNull("ordersvtypetime")){
			ordersvtypetime = jresp.getString("ordersvtypetime");
		} 
		if(!jresp.isNull("ordersvreqid")){
			ordersvreqid = jresp.getString("ordersvreqid");
		}
		if(!jresp.isNull("ordersvcheckflag")){
			ordersvcheckflag = jresp.getInt("ordersvcheckflag");
		}
		if(!jresp.isNull("ordersvchecktime")){
			ordersvchecktime = jresp.getString("ordersvchecktime");
		}
		// The four photo fields are separate string keys; each stays null, or keeps its earlier
		// value, until its own key arrives.
		if(!jresp.isNull("pickupimg1")){
			pickupimg1 = jresp.getString("pickupimg1");
		} 
		if(!jresp.isNull("pickupimg2")){
			pickupimg2 = jresp.getString("pickupimg2");
		}
		if(!jresp.isNull("pickupimg3")){
			pickupimg3 = jresp.getString("pickupimg3");
		} 
		if(!jresp.isNull("pickupimg4")){
			pickupimg4 = jresp.getString("pickupimg4");
		}
		
		if(!jresp.isNull("ds_userid")){
			ds_userid = jresp.getString("ds_userid");
		} 
		if(!jresp.isNull("ds_paytype")){
			ds_paytype = jresp.getInt("ds_paytype");
		}
		
		if(!jresp.isNull("ds_paytime1")){
			ds_paytime1 = jresp.getString("ds_paytime1");
		}  
		if(!jresp.isNull("courier_photo")){
			courier_photo = jresp.getString("courier_photo");
		}
		if(!jresp.isNull("courier_name")){
			courier_name = jresp.getString("courier_name");
		} 
		if(!jresp.isNull("courier_commentnum")){
			courier_commentnum = jresp.getInt("courier_commentnum");
		} 
		if(!jresp.isNull("courier_commentstars")){
			courier_commentstars = jresp.getInt("courier_commentstars");
		}
		if(!jresp.isNull("courier_mobile")){
			courier_mobile = jresp.getString("courier_mobile");
		} 
		if(!jresp.isNull("courier_currlat")){
			courier_currlat = jresp.getDouble("courier_currlat");
		} 
		if(!jresp.isNull("courier_currlng")){
			courier_currlng = jresp.getDouble("courier_currlng");
		}  
		if(!jresp.isNull("courier_curraddr")){
			courier_curraddr = jresp.getString("courier_curraddr");
		} 
		if(!jresp.isNull("courier_curraddrtime")){
			courier_curraddrtime = jresp.getString("courier_curraddrtime");
		} 
		if(!jresp.isNull("gobackmainorderflag")){
			gobackmainorderflag = jresp.getInt("gobackmainorderflag");
		} 
		if(!jresp.isNull("gobacksuborderflag")){
			gobacksuborderflag = jresp.getInt("gobacksuborderflag");
		} 
		// The can_* permission flags are read as ints, so a JSON boolean such as true makes getInt
		// throw instead of mapping to 1 or 0.
		if(!jresp.isNull("can_cancel")){
			can_cancel = jresp.getInt("can_cancel");
		} 
		if(!jresp.isNull("can_pay")){
			can_pay = jresp.getInt("can_pay");
		} 
		if(!jresp.isNull("can_comment")){
			can_comment = jresp.getInt("can_comment");
		}
		if(!jresp.isNull("can_applysv")){
			can_applysv = jresp.getInt("can_applysv");
		} 
		if(!jresp.isNull("can_dspay")){
			can_dspay = jresp.getInt("can_dspay");
		} 
		if(!jresp.isNull("can_sign")){
			can_sign = jresp.getInt("can_sign");
		} 

		// recvorderid and nodeid are read as longs, unlike orderid and fatherorderid, which are
		// kept as strings.
		if(!jresp.isNull("recvorderid")){
			recvorderid = jresp.getLong("recvorderid");
		} 
		if(!jresp.isNull("nodeid")){
			nodeid = jresp.getLong("nodeid");
		} 		
		
		if(!jresp.isNull("yjsigntime")){
			yjsigntime = jresp.getString("yjsigntime");
		} 	
		
		if(!jresp.isNull("shopname")){
			shopname = jresp.getString("shopname");
		}	
		
		if(!jresp.isNull("goodsname")){
			goodsname = jresp.getString("goodsname");
		}	
		if(!jresp.isNull("goodsbbtime")){
			goodsbbtime = jresp.getString("goodsbbtime");
		}
		if(!jresp.isNull("goodsbbflag")){
			goodsbbflag = jresp.getInt("goodsbbflag");
		}
		if(!jresp.isNull("goodsbbprice")){
			goodsbbprice = jresp.getLong("goodsbbprice");
		}
		if(!jresp.isNull("pickuptime")){
			pickuptime = jresp.getString("pickuptime");
		}
		if(!jresp.isNull("cancel_fine_money")){
			cancel_fine_money = jresp.getLong("cancel_fine_money");
		}
		if(!jresp.isNull("cancel_fine_time")){
			cancel_fine_time = jresp.getString("cancel_fine_time");
		}
		if(!jresp.isNull("cancel_fine_flag")){
			cancel_fine_flag = jresp.getInt("cancel_fine_flag");
		}
		if(!jresp.isNull("requsertype")){
			requsertype = jresp.getInt("requsertype");
		}
		
		if(!jresp.isNull("mydistrictid")){
			mydistrictid = jresp.getString("mydistrictid");
		}
		if(!jresp.isNull("recvdistrictid")){
			recvdistrictid = jresp.getString("recvdistrictid");
		}
		
		if(!jresp.isNull("pricerate_type")){
			pricerate_type = jresp.getInt("pricerate_type");
		}
		if(!jresp.isNull("pricerate_level")){
			pricerate_level = jresp.getInt("pricerate_level");
		}
		
		// pricerate is kept as a string, so a numeric rate is stored as text and not converted;
		// pricerate_money is read separately as a long.
		if(!jresp.isNull("pricerate")){
			pricerate = jresp.getString("pricerate");
		}
		if(!jresp.isNull("pricerate_money")){
			pricerate_money = jresp.getLong("pricerate_money");
		}
		
		if(!jresp.isNull("createtime")){
			createtime = jresp.getString("createtime");
		}
		if(!jresp.isNull("redfxtime")){
			redfxtime = jresp.getString("redfxtime");
		}
		if(!jresp.isNull("myserviceid")){
			myserviceid = jresp.getString("myserviceid");
		}
		if(!jresp.isNull("redfxflag")){
			redfxflag = jresp.getInt("redfxflag");
		}
		if(!jresp.isNull("wptypetype")){
			wptypetype = jresp.getInt("wptypetype");
		}
		if(!jresp.isNull("othersystype")){
			othersystype = jresp.getInt("othersystype");
		}
		
		if(!jresp.isNull("myotherorderid")){
			myotherorderid = jresp.getString("myotherorderid");
		}
		if(!jresp.isNull("third_trade_no")){
			third_trade_no = jresp.getString("third_trade_no");
		}
		// wpweight and ordertdnum are the last keys read, so a conversion failure on any earlier
		// key leaves both unchanged.
		if(!jresp.isNull("wpweight")){
			wpweight = jresp.getInt("wpweight");
		}
		if(!jresp.isNull("ordertdnum")){
			ordertdnum = jresp.getInt("ordertdnum");
		}
	}
}
