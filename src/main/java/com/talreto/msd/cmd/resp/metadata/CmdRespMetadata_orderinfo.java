/*
 * Holds one order record from a command response as public, mutable fields and fills them from an
 * org.json JSONObject. parserData copies each recognised key into its field and skips any key that
 * is absent or JSON null. An instance can therefore start with its defaults and then be overlaid
 * by one or more parse calls. toString renders a fixed list of the fields as a pipe-separated line
 * for logging, and clone gives a field-by-field copy through Object.clone. The class implements
 * Serializable with a fixed version id, so instances can pass through Java serialization.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class CmdRespMetadata_orderinfo implements Serializable, Cloneable {
	/**
	 * Fixed at 1 so that a serialized stream stays readable after fields are added or removed.
	 * Fields missing from the stream come back as 0 or null rather than through their
	 * initialisers; here that makes no difference, because every initialiser in the class is 0.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is public and can be written directly by callers as well as by parserData. No
	 * method checks the values, so the numeric flags below hold whatever integers the JSON
	 * carried.
	 */
	public String ordersvreqid; // 订单编号
	public int commentorderflag; // 是否存在护航回评 0：不存在 1：存在
	public int ordersvcheckflag; // 是否联网护航 0：不是 1：是
	public String serviceid; // 服务编号
	public String cityid; // 城市编号
	/**
	 * Primitive, so an order whose JSON lacks userid reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	public long userid;// 用户ID
	public int servicetype = 0; // 服务类型
	public String zdcourierid; // 指定骑士ID
	public String zdcouriername; // 指定骑士姓名
	public String myaddr; // 用户提货地址
	public String recvname; // 收件人姓名
	public String recvmobile; // 收件人电话
	public String recvaddr; // 收件人地址
	public int bxtypeid = 0; // 保险类别ID
	public String taketime; // 提货时间
	public String wptypeid; // 物品类别ID
	public String svstatustime; // 求助状态的时间
	public String courierid; // 骑士ID
	public String orderid; // 订单ID
	public String ordertime; // 提交订单的时间
	public int pushcouriernum = 0; // 推送骑士的个数
	public int svstatus = 0; // 求助状态
	public int svendtime_sec = 0; // 接单剩余时间
	/**
	 * The coordinate fields are boxed Double and stay null until a parse supplies them, so null
	 * means the value was never received. Unboxing one, for instance in distance math, throws
	 * NullPointerException while it is null.
	 */
	public Double mylat; // 用户提货地址纬度
	public Double mylng; // 用户提货地址经度
	public Double recvlat; // 收件人地址纬度
	public Double recvlng; // 收件人地址经度
	/**
	 * Boxed, like ordermoney, paymoney and dsprice, so it stays null until parsed. Adding it to a
	 * long such as bxprice auto-unboxes it and throws NullPointerException if the key never
	 * arrived.
	 */
	public Long svprice; // 服务费
	public Long ordermoney;
	/**
	 * Primitive long defaulting to 0, so an absent value and a zero distance look the same.
	 */
	public long juli = 0; // 用户和骑士之间的距离
	public int orderstatus = 0; // 订单状态：0：接单 1：取件 2：金额确认 3：投递确认 4：评论
	public String orderstatuscause; // 订单状态取消的原因
	public String orderstatustime; // 订单状态时间
	public String ordernumber; // 订单编号
	public String voucherid; // 代金券ID
	public Long paymoney;
	public int commentflag = 0;// 0:未评价,1:已评价
	public int comment_stars = 0;// 评价的星级
	public int paytype = 0; // 0: 支付宝支付,1:优惠券支付
	public String paytime1; // 支持宝支付时间
	public int ordersvgoback = 0; // 0: 非回程单 1: 回程单
	public int ordersvtype = 0; // 0: 非TypeB订单 1: TypeB订单
	public int svgobacktype = 0; // 0:取首单 1:取关联单
	public String ordersvgobacktime;// 回程单有效时间 单位秒
	public String ordersvtypetime;// TypeB订单有效时间 单位秒
	public String fatherorderid;// 主订单ID
	public String suborderid;// 关联订单ID
	public String bxtypename;// 保险类型名称
	public String wptypename;// 物品类型名称
	public long bxprice = 0;// 保险价格
	public long voucherprice = 0;// 使用优惠券的金额
	public int arrivaltime = 0;// 查看订单时只显示订单的提货时间，如果为0 根据提货时间来显示
	// 订单完成后骑士信息
	public String courier_photo;// 骑士图像
	public String courier_name;// 骑士姓名
	public int courier_commentnum = 0;// 骑士被评论总次数
	public int courier_commentstars = 0;// 骑士评分的星级
	public String courier_mobile;// 骑士手机号码
	// 骑士最新地址
	public Double courier_currlat;// 骑士最新地址纬度
	public Double courier_currlng;// 骑士最新地址经度
	public String courier_curraddr;// 骑士最新地址
	public String courier_curraddrtime; // 骑士最新地址时间
	// 订单状态栏
	public int orderrouteflag = 0;// 订单状态栏显示 0：未显示 1：显示
	// 初始点击下单流程标识 0：没有点击 1：点击
	public int applyordersv0flag = 0;// 下单页面--提货时间
	public int applyordersv1flag = 0;// 下单页面--物品类型选择
	public int applyordersv2flag = 0;// 下单页面--保价选择
	public int applyordersv3flag = 0;// 下单页面--优惠券选择
	public String orderseq;// 任务编号
	public String shopname;// 备货的商家名称
	public String goodsname;// 备货的商品名称
	public String ds_paytime1;// 代送的支付时间
	public long daishoumoney = 0;// 备货代收的钱
	public long goodsprice = 0;// 备货的商品的总钱数
	public Long dsprice;// 代送的价格
	public int serviceflag = 0;// 服务类型 0：普通服务订单 1：保险服务订单 2：备货服务订单
	public int ds_paytype = 0; // 0:未支付,1:已支持
	public String pickupimg1;// 取件图片路径
	public String pickupimg2;// 取件图片路径
	public String pickupimg3;// 取件图片路径
	public String pickupimg4;// 取件图片路径
	/**
	 * goodsbbflag, goodsbbprice and goodsbbtime are filled from keys of the same names. They keep
	 * the int, long and String defaults of 0, 0 and null when those keys are absent.
	 */
	public int goodsbbflag = 0;
	public long goodsbbprice = 0;
	public String goodsbbtime;
	public int dspayorderflag = 0;// 代送物品是否已付款 0：否 1：是
	// 配货
	public long daishouprice = 0;// 代收价格
	
	public int refundflag = 0;// 退款标识 0:暂未退款 1:已退款
	public String refundtime;// 退款时间
	public long refundfee = 0;// 退给用户费用
	public long refundfine = 0;// 被用户扣除费用
	public String refundcause;// 退款原因
	
	/**
	 * Overlays this object with values from jsonObj. Each key is first tested with isNull, which
	 * in org.json is true both for a missing key and for an explicit JSON null; only then is it
	 * read with the typed getter. Fields with no matching key are left as they were. The checks
	 * are independent, so their order only matters on failure: a getter that cannot convert its
	 * value throws JSONException, and fields assigned before it keep their new values, leaving a
	 * partly updated object.
	 */
	public void parserData(JSONObject jsonObj) throws JSONException {
		if (!jsonObj.isNull("pickupimg1")) {
			pickupimg1 = jsonObj.getString("pickupimg1");
		}
		if (!jsonObj.isNull("pickupimg2")) {
			pickupimg2 = jsonObj.getString("pickupimg2");
		}
		if (!jsonObj.isNull("pickupimg3")) {
			pickupimg3 = jsonObj.getString("pickupimg3");
		}
		if (!jsonObj.isNull("pickupimg4")) {
			pickupimg4 = jsonObj.getString("pickupimg4");
		}
		// getLong returns a primitive that is autoboxed into the Long field, so a present key
		// always yields a non-null dsprice, even when the value is 0.
		if (!jsonObj.isNull("dsprice")) {
			dsprice = jsonObj.getLong("dsprice");
		}
		// Writes a field declared after this method; Java lets methods use fields regardless of
		// declaration order.
		if (!jsonObj.isNull("gobackmainorderflag")) {
			gobackmainorderflag = jsonObj.getInt("gobackmainorderflag");
		}
		if (!jsonObj.isNull("ordersvreqid")) {
			ordersvreqid = jsonObj.getString("ordersvreqid");
		}
		if (!jsonObj.isNull("svprice")) {
			svprice = jsonObj.getLong("svprice");
		}
		if (!jsonObj.isNull("ordersvcheckflag")) {
			ordersvcheckflag = jsonObj.getInt("ordersvcheckflag");
		}
		if (!jsonObj.isNull("commentorderflag")) {
			commentorderflag = jsonObj.getInt("commentorderflag");
		}
		if (!jsonObj.isNull("serviceid")) {
			serviceid = jsonObj.getString("serviceid");
		}
		if (!jsonObj.isNull("cityid")) {
			cityid = jsonObj.getString("cityid");
		}
		if (!jsonObj.isNull("userid")) {
			// getLong also accepts numbers sent as strings, so "1001" and 1001 both give 1001.
			// Text that is not numeric throws JSONException.
			userid = jsonObj.getLong("userid");
		}
		if (!jsonObj.isNull("servicetype")) {
			// getInt narrows any JSON number to int, so a fractional value such as 2.9 is stored
			// as 2 rather than rejected.
			servicetype = jsonObj.getInt("servicetype");
		}
		if (!jsonObj.isNull("zdcourierid")) {
			zdcourierid = jsonObj.getString("zdcourierid");
		}
		if (!jsonObj.isNull("zdcouriername")) {
			zdcouriername = jsonObj.getString("zdcouriername");
		}
		if (!jsonObj.isNull("myaddr")) {
			myaddr = jsonObj.getString("myaddr");
		}
		if (!jsonObj.isNull("recvname")) {
			recvname = jsonObj.getString("recvname");
		}
		if (!jsonObj.isNull("recvmobile")) {
			recvmobile = jsonObj.getString("recvmobile");
		}
		if (!jsonObj.isNull("recvaddr")) {
			recvaddr = jsonObj.getString("recvaddr");
		}
		if (!jsonObj.isNull("bxtypeid")) {
			bxtypeid = jsonObj.getInt("bxtypeid");
		}
		if (!jsonObj.isNull("taketime")) {
			taketime = jsonObj.getString("taketime");
		}
		if (!jsonObj.isNull("wptypeid")) {
			wptypeid = jsonObj.getString("wptypeid");
		}
		if (!jsonObj.isNull("recvname")) {
			recvname = jsonObj.getString("recvname");
		}
		if (!jsonObj.isNull("svstatustime")) {
			svstatustime = jsonObj.getString("svstatustime");
		}
		if (!jsonObj.isNull("courierid")) {
			courierid = jsonObj.getString("courierid");
		}
		if (!jsonObj.isNull("orderid")) {
			orderid = jsonObj.getString("orderid");
		}
		if (!jsonObj.isNull("ordertime")) {
			ordertime = jsonObj.getString("ordertime");
		}
		if (!jsonObj.isNull("pushcouriernum")) {
			pushcouriernum = jsonObj.getInt("pushcouriernum");
		}
		if (!jsonObj.isNull("svstatus")) {
			svstatus = jsonObj.getInt("svstatus");
		}
		if (!jsonObj.isNull("svendtime_sec")) {
			svendtime_sec = jsonObj.getInt("svendtime_sec");
		}
		// getDouble widens integers too, so a latitude sent as 31 is stored as 31.0. Once the key
		// is present, mylat is non-null.
		if (!jsonObj.isNull("mylat")) {
			mylat = jsonObj.getDouble("mylat");
		}
		if (!jsonObj.isNull("mylng")) {
			mylng = jsonObj.getDouble("mylng");
		}
		if (!jsonObj.isNull("recvlat")) {
			recvlat = jsonObj.getDouble("recvlat");
		}
		if (!jsonObj.isNull("recvlng")) {
			recvlng = jsonObj.getDouble("recvlng");
		}
		if (!jsonObj.isNull("ordermoney")) {
			ordermoney = jsonObj.getLong("ordermoney");
		}
		if (!jsonObj.isNull("juli")) {
			juli = jsonObj.getLong("juli");
		}
		if (!jsonObj.isNull("orderstatus")) {
			orderstatus = jsonObj.getInt("orderstatus");
		}
		if (!jsonObj.isNull("orderstatustime")) {
			orderstatustime = jsonObj.getString("orderstatustime");
		}
		if (!jsonObj.isNull("ordernumber")) {
			ordernumber = jsonObj.getString("ordernumber");
		}
		if (!jsonObj.isNull("voucherid")) {
			voucherid = jsonObj.getString("voucherid");
		}
		if (!jsonObj.isNull("paymoney")) {
			paymoney = jsonObj.getLong("paymoney");
		}
		if (!jsonObj.isNull("commentflag")) {
			commentflag = jsonObj.getInt("commentflag");
		}
		if (!jsonObj.isNull("comment_stars")) {
			comment_stars = jsonObj.getInt("comment_stars");
		}
		if (!jsonObj.isNull("paytype")) {
			paytype = jsonObj.getInt("paytype");
		}
		if (!jsonObj.isNull("paytime1")) {
			paytime1 = jsonObj.getString("paytime1");
		}
		if (!jsonObj.isNull("orderstatuscause")) {
			orderstatuscause = jsonObj.getString("orderstatuscause");
		}
		if (!jsonObj.isNull("ordersvgoback")) {
			ordersvgoback = jsonObj.getInt("ordersvgoback");
		}
		if (!jsonObj.isNull("ordersvtype")) {
			ordersvtype = jsonObj.getInt("ordersvtype");
		}
		if (!jsonObj.isNull("svgobacktype")) {
			svgobacktype = jsonObj.getInt("svgobacktype");
		}
		if (!jsonObj.isNull("ordersvgobacktime")) {
			ordersvgobacktime = jsonObj.getString("ordersvgobacktime");
		}
		if (!jsonObj.isNull("ordersvtypetime")) {
			ordersvtypetime = jsonObj.getString("ordersvtypetime");
		}
		if (!jsonObj.isNull("fatherorderid")) {
			fatherorderid = jsonObj.getString("fatherorderid");
		}
		if (!jsonObj.isNull("suborderid")) {
			suborderid = jsonObj.getString("suborderid");
		}
		if (!jsonObj.isNull("bxtypename")) {
			bxtypename = jsonObj.getString("bxtypename");
		}
		if (!jsonObj.isNull("wptypename")) {
			wptypename = jsonObj.getString("wptypename");
		}
		if (!jsonObj.isNull("courier_photo")) {
			courier_photo = jsonObj.getString("courier_photo");
		}
		if (!jsonObj.isNull("courier_name")) {
			courier_name = jsonObj.getString("courier_name");
		}
		if (!jsonObj.isNull("courier_mobile")) {
			courier_mobile = jsonObj.getString("courier_mobile");
		}
		// Unlike svprice, bxprice is primitive and keeps 0 when the key is absent, so any total
		// that mixes the two must handle null and 0 differently.
		if (!jsonObj.isNull("bxprice")) {
			bxprice = jsonObj.getLong("bxprice");
		}
		if (!jsonObj.isNull("voucherprice")) {
			voucherprice = jsonObj.getLong("voucherprice");
		}
		// An absent or null key keeps the 0 default, which the field's own comment ties to the
		// take-time display fallback.
		if (!jsonObj.isNull("arrivaltime")) {
			arrivaltime = jsonObj.getInt("arrivaltime");
		}
		if (!jsonObj.isNull("courier_commentnum")) {
			courier_commentnum = jsonObj.getInt("courier_commentnum");
		}
		if (!jsonObj.isNull("courier_commentstars")) {
			courier_commentstars = jsonObj.getInt("courier_commentstars");
		}
		if (!jsonObj.isNull("courier_curraddr")) {
			courier_curraddr = jsonObj.getString("courier_curraddr");
		}
		if (!jsonObj.isNull("courier_curraddrtime")) {
			courier_curraddrtime = jsonObj.getString("courier_curraddrtime");
		}
		if (!jsonObj.isNull("courier_currlat")) {
			courier_currlat = jsonObj.getDouble("courier_currlat");
		}
		if (!jsonObj.isNull("courier_currlng")) {
			courier_currlng = jsonObj.getDouble("courier_currlng");
		}
		// The route and apply flags are read as plain ints; values other than 0 and 1 are stored
		// unchanged.
		if (!jsonObj.isNull("orderrouteflag")) {
			orderrouteflag = jsonObj.getInt("orderrouteflag");
		}
		if (!jsonObj.isNull("applyordersv0flag")) {
			applyordersv0flag = jsonObj.getInt("applyordersv0flag");
		}
		if (!jsonObj.isNull("applyordersv1flag")) {
			applyordersv1flag = jsonObj.getInt("applyordersv1flag");
		}
		if (!jsonObj.isNull("applyordersv2flag")) {
			applyordersv2flag = jsonObj.getInt("applyordersv2flag");
		}
		if (!jsonObj.isNull("applyordersv3flag")) {
			applyordersv3flag = jsonObj.getInt("applyordersv3flag");
		}
		if (!jsonObj.isNull("orderseq")) {
			orderseq = jsonObj.getString("orderseq");
		}
		if (!jsonObj.isNull("shopname")) {
			shopname = jsonObj.getString("shopname");
		}
		if (!jsonObj.isNull("goodsname")) {
			goodsname = jsonObj.getString("goodsname");
		}
		if (!jsonObj.isNull("ds_paytime1")) {
			ds_paytime1 = jsonObj.getString("ds_paytime1");
		}
		if (!jsonObj.isNull("daishoumoney")) {
			daishoumoney = jsonObj.getLong("daishoumoney");
		}
		if (!jsonObj.isNull("goodsprice")) {
			goodsprice = jsonObj.getLong("goodsprice");
		}
		if (!jsonObj.isNull("serviceflag")) {
			serviceflag = jsonObj.getInt("serviceflag");
		}
		if (!jsonObj.isNull("ds_paytype")) {
			ds_paytype = jsonObj.getInt("ds_paytype");
		}
		if (!jsonObj.isNull("goodsbbflag")) {
			goodsbbflag = jsonObj.getInt("goodsbbflag");
		}
		if (!jsonObj.isNull("goodsbbprice")) {
			goodsbbprice = jsonObj.getLong("goodsbbprice");
		}
		if (!jsonObj.isNull("goodsbbtime")) {
			goodsbbtime = jsonObj.getString("goodsbbtime");
		}
		if (!jsonObj.isNull("dspayorderflag")) {
			dspayorderflag = jsonObj.getInt("dspayorderflag");
		}
		if (!jsonObj.isNull("daishouprice")) {
			daishouprice = jsonObj.getLong("daishouprice");
		}
		// The refund fields are parsed like the rest. refundfee and refundfine are primitive longs
		// that stay 0 when their keys are absent.
		if (!jsonObj.isNull("refundflag")) {
			refundflag = jsonObj.getInt("refundflag");
		}
		if (!jsonObj.isNull("refundtime")) {
			refundtime = jsonObj.getString("refundtime");
		}
		if (!jsonObj.isNull("refundfee")) {
			refundfee = jsonObj.getLong("refundfee");
		}
		if (!jsonObj.isNull("refundfine")) {
			refundfine = jsonObj.getLong("refundfine");
		}
		if (!jsonObj.isNull("refundcause")) {
			refundcause = jsonObj.getString("refundcause");
		}
		
	}

	/**
	 * Declared after parserData but still a normal instance field, starting at 0 because it has no
	 * initialiser. parserData overwrites it only when the key is present and non-null.
	 */
	public int gobackmainorderflag; // 从回程单跳转到主单的全流程状态为1是订单时间不能选择，只能选择当前时间

	/**
	 * Builds a single-line dump that starts with "{orderinfo} " and continues with "| name:value"
	 * pairs in a fixed order, for logs. StringBuffer.append writes null references as the text
	 * null and numbers in decimal. For example, an unparsed svprice shows "| svprice:null" while
	 * an unparsed bxprice shows "| bxprice:0". The output includes contact data such as recvmobile
	 * and courier_mobile, which matters wherever the string is logged.
	 */
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("{orderinfo} ");
		strBuffer.append("| ordersvreqid:").append(ordersvreqid);
		strBuffer.append("| commentorderflag:").append(commentorderflag);
		strBuffer.append("| ordersvcheckflag:").append(ordersvcheckflag);
		strBuffer.append("| serviceid:").append(serviceid);
		strBuffer.append("| cityid:").append(cityid);
		strBuffer.append("| userid:").append(userid);
		strBuffer.append("| servicetype:").append(servicetype);
		strBuffer.append("| zdcourierid:").append(zdcourierid);
		strBuffer.append("| zdcouriername:").append(zdcouriername);
		strBuffer.append("| myaddr:").append(myaddr);
		strBuffer.append("| recvname:").append(recvname);
		strBuffer.append("| recvmobile:").append(recvmobile);
		strBuffer.append("| bxtypeid:").append(bxtypeid);
		strBuffer.append("| taketime:").append(taketime);
		strBuffer.append("| wptypeid:").append(wptypeid);
		strBuffer.append("| recvname:").append(recvname);
		strBuffer.append("| svstatustime:").append(svstatustime);
		strBuffer.append("| courierid:").append(courierid);
		strBuffer.append("| orderid:").append(orderid);
		strBuffer.append("| ordertime:").append(ordertime);
		strBuffer.append("| pushcouriernum:").append(pushcouriernum);
		strBuffer.append("| svstatus:").append(svstatus);
		strBuffer.append("| svendtime_sec:").append(svendtime_sec);
		// Boxed Doubles print as null or in Double.toString form, for example 31.0, or 1.0E-4 for
		// very small values.
		strBuffer.append("| mylat:").append(mylat);
		strBuffer.append("| mylng:").append(mylng);
		strBuffer.append("| recvlat:").append(recvlat);
		strBuffer.append("| recvlng:").append(recvlng);
		strBuffer.append("| svprice:").append(svprice);
		strBuffer.append("| orderstatus:").append(orderstatus);
		strBuffer.append("| orderstatustime:").append(orderstatustime);
		strBuffer.append("| ordernumber:").append(ordernumber);
		strBuffer.append("| voucherid:").append(voucherid);
		strBuffer.append("| paymoney:").append(paymoney);
		strBuffer.append("| commentflag:").append(commentflag);
		strBuffer.append("| comment_stars:").append(comment_stars);
		strBuffer.append("| paytime1:").append(paytime1);
		strBuffer.append("| paytype:").append(paytype);
		strBuffer.append("| orderstatuscause:").append(orderstatuscause);
		strBuffer.append("| ordersvgoback:").append(ordersvgoback);
		strBuffer.append("| ordersvtype:").append(ordersvtype);
		strBuffer.append("| svgobacktype:").append(svgobacktype);
		strBuffer.append("| ordersvgobacktime:").append(ordersvgobacktime);
		strBuffer.append("| ordersvtypetime:").append(ordersvtypetime);
		strBuffer.append("| fatherorderid:").append(fatherorderid);
		strBuffer.append("| suborderid:").append(suborderid);
		strBuffer.append("| bxtypename:").append(bxtypename);
		strBuffer.append("| wptypename:").append(wptypename);
		strBuffer.append("| bxprice:").append(bxprice);
		strBuffer.append("| voucherprice:").append(voucherprice);
		strBuffer.append("| arrivaltime:").append(arrivaltime);
		strBuffer.append("| courier_photo:").append(courier_photo);
		strBuffer.append("| courier_name:").append(courier_name);
		strBuffer.append("| courier_commentnum:").append(courier_commentnum);
		strBuffer.append("| courier_commentstars:").append(courier_commentstars);
		strBuffer.append("| courier_mobile:").append(courier_mobile);
		strBuffer.append("| courier_currlat:").append(courier_currlat);
		strBuffer.append("| courier_currlng:").append(courier_currlng);
		strBuffer.append("| courier_curraddr:").append(courier_curraddr);
		strBuffer.append("| courier_curraddrtime:").append(courier_curraddrtime);
		strBuffer.append("| orderrouteflag:").append(orderrouteflag);
		strBuffer.append("| dsprice:").append(dsprice);
		strBuffer.append("| pickupimg1:").append(pickupimg1);
		strBuffer.append("| pickupimg2:").append(pickupimg2);
		strBuffer.append("| pickupimg3:").append(pickupimg3);
		strBuffer.append("| pickupimg4:").append(pickupimg4);
		strBuffer.append("| shopname:").append(shopname);
		strBuffer.append("| goodsname:").append(goodsname);
		strBuffer.append("| ds_paytime1:").append(ds_paytime1);
		strBuffer.append("| daishoumoney:").append(daishoumoney);
		strBuffer.append("| goodsprice:").append(goodsprice);
		strBuffer.append("| serviceflag:").append(serviceflag);
		strBuffer.append("| ds_paytype:").append(ds_paytype);
		strBuffer.append("| goodsbbflag:").append(goodsbbflag);
		strBuffer.append("| goodsbbprice:").append(goodsbbprice);
		strBuffer.append("| goodsbbtime:").append(goodsbbtime);
		strBuffer.append("| dspayorderflag:").append(dspayorderflag);
		strBuffer.append("| daishouprice:").append(daishouprice);
		return strBuffer.toString();
	}

	/**
	 * Returns a shallow copy made by Object.clone. Every field value is copied directly, so the
	 * copy shares the same String, Long and Double objects with the original. Because those types
	 * are immutable, assigning a field on one object never changes the other.
	 */
	@Override
	public Object clone() {
		CmdRespMetadata_orderinfo o = null;
		try {
			// Object.clone throws CloneNotSupportedException only when the runtime class does not
			// implement Cloneable. This class does, and its subclasses inherit that, so
			// super.clone succeeds and o is not null at the return.
			o = (CmdRespMetadata_orderinfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
