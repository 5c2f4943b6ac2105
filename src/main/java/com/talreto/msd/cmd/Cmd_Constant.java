/*
 * Central table of integer result codes and slash-separated command paths shared by the request
 * and response classes. Response parsing in AbsCmdResp and its subclasses compares the server's
 * respcode against these codes: the payload is read only when it equals CMD_SUCCESS, and CMD_ER_SK
 * also carries replacement token data. The string constants name the path a request targets,
 * grouped by the segment before the slash. Several constant names do not match their path, so look
 * them up by value.
 */
package com.talreto.msd.cmd;

public class Cmd_Constant {
	//其他类外部常量定义
	public static final int CMD_SUCCESS 		= 0; //无错误
	public static final int CMD_ER_DATAFORMAT 	= 1; //数据结构错误
	/**
	 * The only error code for which AbsCmdResp reads a tokeninfo object from the failed response
	 * and stores it in newtokeninfo.
	 */
	public static final int CMD_ER_SK 			= 2; //加解密错误
	public static final int CMD_ER_CMD 			= 3; //未知命令
	public static final int CMD_ER_PARAM 		= 4; //命令请求参数错误
	public static final int CMD_ER_DBOP 		= 5; //数据库操作错误
	public static final int CMD_ER_CLIENTVER 	= 6; //客户端版本号无效
	public static final int CMD_ER_SERVICE 		= 7; //服务不可用
	public static final int CMD_ER_LOGIN_ON 	= 8; //已经登录
	public static final int CMD_ER_LOGIN_NONE 	= 9; //未登录
	public static final int CMD_ER_LOGIN_OUT 	= 10; //账号在另一客户端登录
	public static final int CMD_ER_LOGIN_TIMEOUT= 11; //登录超时
	public static final int CMD_ER_LOGIN_OTHER	= 12; //不允许登录其他类型账号
	public static final int CMD_ER_NOUSER 		= 13; //用户不存在
	public static final int CMD_ER_HAVEUSER 	= 14; //用户已经存在
	public static final int CMD_ER_STOPUSER 	= 15; //用户已被锁定
	public static final int CMD_ER_LOGINTOKEN 	= 16; //登录令牌无效
	public static final int CMD_ER_PASSWD 		= 17; //密码错误（登录密码,支付密码）
	public static final int CMD_ER_REQREFUSE 	= 18; //请求被拒绝
	public static final int CMD_ER_SMS_MAX		= 19; //超过最大的短信数量
	public static final int CMD_ER_SMSCODE		= 20; //短信验证码不成立
	/**
	 * CmdRespA_GetToken starts login_respcode at this value, so a login block that omits
	 * login_respcode is reported with this code.
	 */
	public static final int CMD_ER_UNKOWN 		= 99; //未知错误
	
	/**
	 * A count of list entries, not a result code, even though it sits among the int codes above.
	 */
	public static final int CMD_LIST_LIMITNUM	= 20;//每次请求列表数量
	
	//for sso用户登录命令集
	public static final String CMD_GET_TOKEN = "cs1_sso/gettoken";//登录获取token，公钥
	/**
	 * CmdRespA_Login is tagged as the parser for this reply.
	 */
	public static final String CMD_LOGIN = "cs1_sso/login";//账号登录
	public static final String CMD_LOGOUT = "cs1_sso/logout";//退出登录
	public static final String CMD_GETSMSCODE = "cs1_sms/getsmscode";//获取短信验证码
	public static final String CMD_CHECKSMSCODE = "cs1_sms/checksmscode";//校验短信验证码
	public static final String CMD_FEEDBACK = "cs1_user/feedback";//提交意见反馈
	public static final String CMD_GETTESTIMG = "cs1_test/gettestimg";//获取测试图片
	public static final String CMD_GETPUSHMSG = "cs1_pushmsg/getpushmsg";//获取推送消息
	
	/**
	 * CmdRespB_GetCitylist is tagged as the parser for this reply, and CMD_GETBXTYPE and
	 * CMD_GETWPTYPE below map to CmdRespB_GetBXTypeList and CmdRespB_GetWPTypeList in the same
	 * way.
	 */
	public static final String CMD_GETCITY = "cs1_common/getcity";//获取地市
	public static final String CMD_GETBANK = "cs1_common/getbank";//获取银行
	public static final String CMD_GETGGDATA = "cs1_common/getggdata";//广告服务
	public static final String CMD_GETBXTYPE = "cs1_common/getbxtype";//获取报修种类
	public static final String CMD_GETWPTYPE = "cs1_common/getwptype";//获取报修物品
	//订单服务命令集
	public static final String CMD_MYRESPORDER = "cs1_recvorder/getrecvorderlist";//我的接单列表
	public static final String CMD_SEARCHORDER = "cs1_recvorder/getrecvorderinfo";//查询或抢单
	public static final String CMD_BINDRECVORDER = "cs1_recvorder/bindrecvorder";//绑定订单

	public static final String CMD_QUERYSVPRICE = "cs1_myservice/querysvprice";//询价
	/**
	 * The action segment applymyservice differs from the constant's name. CmdRespC_Commitorder is
	 * tagged as the parser for its reply.
	 */
	public static final String CMD_COMMITORDER = "cs1_myservice/applymyservice";//发起下单请求
	public static final String CMD_GETMYORDER = "cs1_myservice/getmyserviceing";//获取服务中订单状态
	public static final String CMD_CANCELSERVICE = "cs1_myservice/cancelmyserviceing";//取消服务中订单
	public static final String CMD_RESETORDER = "cs1_myservice/resetmyserviceing";//重置客户订单
	public static final String CMD_APPLYORDERSV = "cs1_order/applyordersv";//申请已绑定订单延迟服务
	public static final String CMD_COMMORDER = "cs1_order/commentorder";//订单评论
	public static final String CMD_GETORDERLIST = "cs1_order/getorderlist";//获取订单列表
	public static final String CMD_GETREQORDER = "cs1_order/getorderreqinfo";//获取请求中订单详情
	public static final String CMD_GETORDERINFO = "cs1_order/getorderinfo";//获取指定订单详情
	public static final String CMD_GETORDERLDATA = "cs1_order/getorderldata";//获取指定订单详细信息
	public static final String CMD_CANCELORDER = "cs1_order/cancelorder";//取消指定订单
	public static final String CMD_GETCOMMENTLIST = "cs1_order/getcommentlist";//获取指定订单评论列表
	public static final String CMD_GETORDERREQLIST = "cs1_order/getorderreqlist";//获取发布中请求列表(广场,常规)
	public static final String CMD_GETORDERROUTE = "cs1_order/getorderroute";//获取服务中订单路径数据
	//支付服务命令集
	public static final String CMD_GETPAYPARAM = "cs1_pay/setorderpay";//设置订单的支付方式，获取支付参数
	public static final String CMD_GETCZXJQTYPE = "cs1_pay/getczxjqtype";//获取充值礼券类型
	public static final String CMD_SETCZPAY = "cs1_pay/setczpay";//设置充值的支付方式，获取充值支付信息
	public static final String CMD_GETVOUCHERLIST = "cs1_pay/getvoucherlist";//获取有效代金券列表
	public static final String CMD_BINDVOUCHER = "cs1_pay/bindvoucher";//绑定使用代金券信息
	//发票服务命令集
	public static final String CMD_GETINVOICELIST = "cs1_order/getinvoicelist";//获取发票列表
	/**
	 * Invoice commands live under the cs1_order service, not a service of their own.
	 */
	public static final String CMD_APPLYINVOICE = "cs1_order/applyinvoice";//申请发票
	//用户管理命令集
	public static final String CMD_GETMONEY = "cs1_user/getmoney";//获取用户收益
	public static final String CMD_SETTXPASSWORD = "cs1_user/settxpassword";//设置用户提现密码
	/**
	 * The path segment setusertxdata differs from the constant name.
	 */
	public static final String CMD_SETCOURIDERTXDATA = "cs1_user/setusertxdata";//设置用户提现信息
	public static final String CMD_GETMONEYINFO = "cs1_user/getmoneyinfo";//获取用户收益信息
	public static final String CMD_GETMONEYBILLINFO = "cs1_user/getmoneybillinfo";//获取提现账单详情
	public static final String CMD_GETMONEYBILLLIST = "cs1_user/getmoneybilllist";//获取用户收益账单列表
	public static final String CMD_GETUSERINFO = "cs1_user/getuserinfo";//获取用户信息
	public static final String CMD_SETUSERINFO = "cs1_user/setuserinfo";//设置用户信息
	/**
	 * These two constants use the cs1_courier service although their names say SHOP.
	 */
	public static final String CMD_SHOPINFOLIST = "cs1_courier/getcourierlist";//获取物流公司列表
	public static final String CMD_SHOPINFO = "cs1_courier/getcourierinfo";//获取指定物流公司信息
	
	public static final String CMD_GETUSERADDR = "cs1_user/getuseraddr";//获取用户地址
	public static final String CMD_MANAGERADDR = "cs1_user/edituseraddr";//管理用户地址
}
