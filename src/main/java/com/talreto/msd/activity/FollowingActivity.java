/*
 * Shows one delivery order on a map screen and drives the actions on it: the courier marker, the
 * route list, a QR code of the order number, service requests, SMS verification and payment. After
 * login, readIntentExtras and initViews build every dialog and pick a mode from the intent flags.
 * Flag 0 loads the order detail; any other value loads the received-order status and offers SMS
 * verification, which switches to mode 0 on success. Each network step is a reusable command built
 * in onInitialized and sent through ensureCmdService, and onCmdResult hands each reply to the
 * first handler whose command matches it. Payment runs through the pay dialog, optional pay-way
 * and password dialogs and a pay command, then Alipay, WeChat or a direct success overlay, with
 * fields such as respOrderInfo, payType, payWay and pendingOrderId carrying state between these
 * steps.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.RouteAdapter;
import com.talreto.msd.cmd.ApplyOrderSvRequest;
import com.talreto.msd.cmd.BindRecvOrderRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.GetOrderRouteRequest;
import com.talreto.msd.cmd.GetRecvOrderInfoRequest;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.SetOrderPayCmd;
import com.talreto.msd.cmd.SetOrderPayRequest;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CmdRespRecvOrder;
import com.talreto.msd.cmd.resp.CmdRespRouteList;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.talreto.msd.ui.QrCodeHelper;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 跟踪订单
 */
public class FollowingActivity extends BaseActivity implements OnClickListener, AMap.OnMarkerClickListener {
    /** 订单相关的网络请求 **/
    private ApplyOrderSvRequest payCreateCmd;
    /**
     * Each command field is created once in onInitialized and reused for every send. Its response
     * object is read back later in the matching handle*Response method, so a command must not be
     * sent before onInitialized has run.
     */
    private GetOrderInfoRequest orderDetailCmd;
    private SetOrderPayCmd orderPayCmd;
    /**
     * Used when payType is 1: it pays respOrderInfo.orderid together with its nodeid. orderPayCmd
     * pays pendingOrderId instead.
     */
    private SetOrderPayRequest altPayCmd;
    private GetSmsCode smsCmd;
    private BindRecvOrderRequest verifySmsCmd;
    private GetOrderRouteRequest routeListCmd;
    private GetRecvOrderInfoRequest orderStatusCmd;
    private GetMoneyInfoCmd balanceCmd;
    /** 地图 **/
    private MapView mapView;
    /**
     * Obtained from mapView only once, in initMap; every marker and camera call goes through this
     * instance.
     */
    private AMap map;
    /** 标题栏 **/
    private RelativeLayout navLeftButton;
    private RelativeLayout navRightButton;
    private ImageView rightImage;
    private TextView titleView,followingView ,rightText;
    /** 路线信息 **/
    private BottomDialog serviceDialog;
    private View serviceView;
    private ScrollView scrollView;
    private ListView routeListView;
    private RouteAdapter routeAdapter;
    private LinearLayout backLayout, stopLayout, safeLayout, lostLayout, callLayout;
    private LinearLayout svCodeLayout, createTimeLayout, fatherLayout, childLayout;
    private RelativeLayout listLayout;
    private TextView orderNumView, serviceTypeView, svCodeView;
    /** 短信服务 **/
    private Dialog smsDialog;
    private View smsView;
    private RelativeLayout smsCancelLayout;
    private ImageView smsSubmitImage;
    private EditText phoneInput, smsCodeInput;
    private TextView sendSmsText;
    /**
     * Holds the original button label so that updateSmsCountdown can put it back when the
     * countdown reaches zero.
     */
    private CharSequence sendSmsLabel;
    /**
     * Last courier position. It is kept so that onImageResult can redraw the marker at the same
     * place once the courier photo has downloaded.
     */
    LatLng courierLocation;
    CircleImageView courierPhotoView;
    /** 二维码 **/
    private RelativeLayout qrCodeLayout;
    private ImageView qrCodeImage;
    private TextView qrCodeDescView;
    /** 支付 **/
    private TextView payMoneyView, redBagView, payWayView, payButton, payBottomView;
    private TextView moneyView;
    private LinearLayout payWayLayout, showDgLayout, cheapLayout;
    private BottomDialog payDialog;
    private View payDialogView;
    private RelativeLayout paySuccessLayout;
    private TextView paySuccessText;
    private TextView payForPwdText, lostPwdText;

    private BottomDialog passwordDialog;
    private View passwordView;
    private EditText moneyInput;
    private ClearEditText passwordInput;
    //用户选择的支付方式 1：支付宝支付；2：微信支付；3：钱包余额支付；4：现金券支付
    private int payWay = 2;
    private Button confirmPayButton;
    private RelativeLayout presentmentLayout;
    private BottomDialog redBagDialog;
    private View redBagDialogView;
    private RedBagAdapter voucherAdapter;
    //支付请求的字符串,从业务服务器获取的支付请求的字符串
    private String alipayParam;

    private BottomDialog payWayDialog;
    private View payWayDialogView;

    private ImageView checkWx, checkZfb, checkCashCoupon, checkBalance;
    private ImageView balanceIcon;
    private ImageView cashCouponIcon;
    private TextView canUseMoneyView;
    private TextView canUseCashMoneyView;

    private LinearLayout cashCouponLayout;
    //可用余额
    private long balance = 0;
    //可用现金券
    private long cashCouponBalance = 0;
    //待支付的订单号
    private String orderId;
    /**
     * Starts as the intent's order id. After a successful pay-create reply it becomes the
     * sub-order id, and requestCreateOrder pays this id rather than orderId.
     */
    private String pendingOrderId;
    //入口标识
    private int entryFlag;
    //发送短信倒计时状态
    private boolean smsCountingDown;
    /**
     * Shared between sendSms, the background loop in CountdownTask and updateSmsCountdown. The
     * loop decrements it once a second and the UI reads it for the label.
     */
    private int countdown;
    //当前服务类型
    private int serviceType;
    /**
     * Kept so that onDestroy can stop a running countdown.
     */
    private CountdownTask countdownTask;
    //短信返回的状态
    private int smsResultCode;
    //支付类型
    private int payType;
    //订单信息,对应：跟踪订单详情
    private com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo orderInfo;
    //抢单版本的订单信息
    private com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo respOrderInfo;
    //微信支付参数
    private com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam wxPayParam;
    //订单路线信息
    private List<com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo> routeList;
    /**
     * Backs voucherAdapter. The adapter was given this same list instance, so later changes must
     * mutate it rather than replace the reference.
     */
    private List<com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo> voucherList;
    //路线加载模式 0：追踪响应订单的路线  其他：追踪跟踪订单的路线
    private int routeMode;

    /** 默认红包id ***/
    private String voucherId = "0";
    /**
     * Price of the chosen red bag, stored next to voucherId by the selection listener. Only
     * voucherId is sent with the pay command.
     */
    private long voucherPrice = 0;
    /**
     * Photo id whose download was requested because it was not yet in the image cache.
     */
    private String pendingPhotoUrl;

    /**
     * Watches the password entry field. It shows the confirm button and switches the background
     * only once at least six characters are typed.
     */
    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: after five characters the button stays invisible with the plain background;
            // the sixth character makes it visible and selects the highlighted background.
            if (s.toString().length() < 6) {
                confirmPayButton.setVisibility(View.INVISIBLE);
                presentmentLayout.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmPayButton.setVisibility(View.VISIBLE);
                presentmentLayout.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Only platform setup happens here. Commands are built in onInitialized and views in
     * onLoginReady, because the order id and user data are needed first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is created before any pay reply can arrive; launchWxPay registers
        // the app id on it just before sending a request.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_following);

        mapView = (MapView)findViewById(R.id.mapView);
        // MapView needs each lifecycle callback forwarded. This one, plus onResume, onPause,
        // onDestroy and onSaveInstanceState below, keeps the map alive with the activity.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onUserDataLoaded() {

    }

    /**
     * Builds all nine command objects with their response holders before anything is sent. Each
     * handler later reads getResponse() from the same instance.
     */
    @Override
    public void onInitialized() {
        orderDetailCmd = new GetOrderInfoRequest();
        // Every command here is given the same index range.
        orderDetailCmd.setIndexRange(65537, 131071);
        orderDetailCmd.setResponse(new CmdRespOrderDetail());

        orderStatusCmd = new GetRecvOrderInfoRequest();
        orderStatusCmd.setIndexRange(65537, 131071);
        orderStatusCmd.setResponse(new CmdRespRecvOrder());

        payCreateCmd = new ApplyOrderSvRequest();
        payCreateCmd.setIndexRange(65537, 131071);
        payCreateCmd.setResponse(new SubOrderInfoResp());

        orderPayCmd = new SetOrderPayCmd();
        orderPayCmd.setIndexRange(65537, 131071);
        orderPayCmd.setResponse(new CmdRespPay());

        altPayCmd = new SetOrderPayRequest();
        altPayCmd.setIndexRange(65537, 131071);
        altPayCmd.setResponse(new CmdRespPay());

        smsCmd = new GetSmsCode();
        smsCmd.setIndexRange(65537, 131071);
        smsCmd.setResponse(new CmdRespEmpty());

        verifySmsCmd = new BindRecvOrderRequest();
        verifySmsCmd.setIndexRange(65537, 131071);
        verifySmsCmd.setResponse(new CmdRespEmpty());

        routeListCmd = new GetOrderRouteRequest();
        routeListCmd.setIndexRange(65537, 131071);
        routeListCmd.setResponse(new CmdRespRouteList());

        balanceCmd = new GetMoneyInfoCmd();
        balanceCmd.setIndexRange(65537, 131071);
        balanceCmd.setResponse(new MoneyInfoResp());
    }

    /**
     * readIntentExtras must run before initViews, because initTitleBar and initViews branch on
     * entryFlag and the first request needs orderId.
     */
    @Override
    public void onLoginReady() {
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent flags are used as the entry mode: 0 means follow the order detail, any
            // other value means SMS verification is still required.
            entryFlag = intent.getFlags();
            orderId = intent.getStringExtra("orderid");
            // Both ids start equal. pendingOrderId is overwritten later by the pay-create reply,
            // while orderId keeps the intent value.
            pendingOrderId = intent.getStringExtra("orderid");
            Logger.logVerbose("orderid", orderId);
        }
    }

    /**
     * initQrCodeView must run before initRouteList because it creates routeList, which
     * RouteAdapter receives. initPayDialog must run before requests whose replies touch
     * paySuccessLayout or listLayout.
     */
    private void initViews() {
        initTitleBar();
        initMap();
        initQrCodeView();
        initRouteList();
        initServiceDialog();
        initPayDialog();
        initPayWayDialog();
        initPasswordDialog();
        initSmsDialog();
        initRedBagDialog();
        // Mode 0 loads the full order detail and shows the sign code row; any other mode hides
        // that row and loads the received-order status instead.
        if (entryFlag == 0) {
            titleView.setText(getString(R.string.following));
            requestOrderDetail();
            svCodeLayout.setVisibility(View.VISIBLE);
            createTimeLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getString(R.string.following_msg));
            svCodeLayout.setVisibility(View.GONE);
            requestOrderStatus();
        }
    }

    /**
     * Inflates the SMS dialog content once. The Dialog itself is created lazily in showSmsDialog,
     * and all three controls are routed through onClick.
     */
    private void initSmsDialog() {
        smsView = LayoutInflater.from(this).inflate(R.layout.dialog_confirmationorder, null);
        smsCancelLayout = (RelativeLayout)smsView.findViewById(R.id.layCancel);
        smsSubmitImage = (ImageView)smsView.findViewById(R.id.imgSumit);
        phoneInput = (EditText)smsView.findViewById(R.id.etPhone);
        smsCodeInput = (EditText)smsView.findViewById(R.id.etSmsCode);
        sendSmsText = (TextView)smsView.findViewById(R.id.tvSendSmsCode);
        // The label is captured here, before any countdown text replaces it.
        sendSmsLabel = sendSmsText.getText();
        smsCancelLayout.setOnClickListener(this);
        smsSubmitImage.setOnClickListener(this);
        sendSmsText.setOnClickListener(this);
    }

    /**
     * Builds the red bag picker content and its selection logic. The BottomDialog is created
     * lazily in showRedBagDialog.
     */
    private void initRedBagDialog() {
        redBagDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag, null);
        TextView navTitle = (TextView)redBagDialogView.findViewById(R.id.navTitle);
        navTitle.setText("请选择红包");

        RelativeLayout backBtn = (RelativeLayout)redBagDialogView.findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                redBagDialog.dismiss();
            }
        });
        RelativeLayout rightBtn = (RelativeLayout)redBagDialogView.findViewById(R.id.navBtnRight);
        //Hide right button
	    rightBtn.setVisibility(View.GONE);

        ListView listView = (ListView)redBagDialogView.findViewById(R.id.redBagListView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The list is created here and handed to the adapter, so any refill must go into this
        // instance.
        voucherList = new ArrayList<>();
        voucherAdapter = new RedBagAdapter(FollowingActivity.this, voucherList);
        voucherAdapter.clearCheckImages();
        listView.setAdapter(voucherAdapter);
        // 选中红包
        voucherAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Worked example: with daishoumoney 1500 and a red bag price of 500, formatAmount
                // is given 1000. A price of 1500 or more shows "0.00" instead, so the amount never
                // goes negative.
                if (voucherList.get(position).price >= respOrderInfo.daishoumoney)
                    payMoneyView.setText("0.00");
                else
                    payMoneyView.setText(CommonUtils.formatAmount(respOrderInfo.daishoumoney - (voucherList.get(position).price), 0, 2, true));
                redBagView.setText(voucherList.get(position).name.toString());
                // The chosen voucher id replaces the default "0" and is sent by
                // requestCreateOrder.
                voucherId = voucherList.get(position).voucherid;
                voucherPrice = voucherList.get(position).price;
                redBagDialog.dismiss();
            }
        });
    }

    /**
     * Builds the pay-way picker. Each row sets payWay, moves the single visible check mark to
     * itself and updates payWayView. The balance and cash-coupon rows do this only when allowed.
     */
    private void initPayWayDialog() {
        payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        TextView navTitle = (TextView)payWayDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.comm_payway));

        RelativeLayout backBtn = (RelativeLayout)payWayDialogView.findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayDialog.dismiss();
            }
        });
        RelativeLayout rightBtn = (RelativeLayout)payWayDialogView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);
        /** 微信支付 **/
        LinearLayout wxLayout = (LinearLayout)payWayDialogView.findViewById(R.id.layPayWX);
        /** 支付宝支付 **/
        LinearLayout zfbLayout = (LinearLayout)payWayDialogView.findViewById(R.id.layPayZFB);
        /** 余额支付 **/
        LinearLayout balanceLayout = (LinearLayout)payWayDialogView.findViewById(R.id.layPayYE);
        /** 现金券支付 **/
        cashCouponLayout = (LinearLayout)payWayDialogView.findViewById(R.id.layPayXJQ);

        checkWx = (ImageView)payWayDialogView.findViewById(R.id.checkWX);
        checkZfb = (ImageView)payWayDialogView.findViewById(R.id.checkZFB);
        checkBalance = (ImageView)payWayDialogView.findViewById(R.id.checkYE);
        checkCashCoupon = (ImageView)payWayDialogView.findViewById(R.id.checkXJQ);

        balanceIcon = (ImageView)payWayDialogView.findViewById(R.id.imgYE);
        cashCouponIcon = (ImageView)payWayDialogView.findViewById(R.id.imgXJQ);

        canUseMoneyView = (TextView)payWayDialogView.findViewById(R.id.tvCanusemoney);
        canUseCashMoneyView = (TextView)payWayDialogView.findViewById(R.id.tvCanusexjqmoney);

        cashCouponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance and cash-coupon payment both need a wallet password, shown by passwdflag
                // 1. Otherwise a toast asks the user to set one and payWay stays unchanged.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    // Parses the displayed amount and scales it by 100 to match the balance unit.
                    // Example: "8.00" gives 800.0, so a coupon balance of 799 is refused with a
                    // toast.
                    if(cashCouponBalance >= (Double.valueOf(payMoneyView.getText().toString()) * 100)){
                        checkWx.setVisibility(View.GONE);
                        checkZfb.setVisibility(View.GONE);
                        checkBalance.setVisibility(View.GONE);
                        checkCashCoupon.setVisibility(View.VISIBLE);
                        payWay = 4;
                        payWayView.setText("现金券支付");
                        payWayDialog.dismiss();
                    }else{
                        Toast.makeText(FollowingActivity.this,getString(R.string.main_paywayerror),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FollowingActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        balanceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    // Same check as the cash-coupon row, against the wallet balance. Example:
                    // "3.20" needs balance of at least 320.
                    if(balance >= (Double.valueOf(payMoneyView.getText().toString()) * 100)){
                        checkWx.setVisibility(View.GONE);
                        checkZfb.setVisibility(View.GONE);
                        checkBalance.setVisibility(View.VISIBLE);
                        checkCashCoupon.setVisibility(View.GONE);
                        payWay = 3;
                        payWayDialog.dismiss();
                        payWayView.setText("钱包余额支付");
                    }else{
                        Toast.makeText(FollowingActivity.this,getString(R.string.main_payerror),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FollowingActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        /** 微信支付点击事件 **/
        wxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat and Alipay need no password or balance check, so these rows always switch
                // payWay.
                checkWx.setVisibility(View.VISIBLE);
                checkZfb.setVisibility(View.GONE);
                checkBalance.setVisibility(View.GONE);
                checkCashCoupon.setVisibility(View.GONE);
                payWay = 2;
                payWayView.setText(getString(R.string.comm_wxpay));
                payWayDialog.dismiss();
            }
        });

        /** 支付宝支付点击事件 **/
        zfbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWx.setVisibility(View.GONE);
                checkBalance.setVisibility(View.GONE);
                checkCashCoupon.setVisibility(View.GONE);
                checkZfb.setVisibility(View.VISIBLE);
                payWay = 1;
                payWayView.setText(getString(R.string.comm_alipay));
                payWayDialog.dismiss();
            }
        });
    }

    /**
     * Builds the password sheet. Both the text-link confirm and the button confirm go to
     * submitPassword through onClick.
     */
    private void initPasswordDialog() {
        passwordView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        TextView navTitle = (TextView)passwordView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.followint_inputpwd));

        RelativeLayout backBtn = (RelativeLayout)passwordView.findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(moneyInput);
                passwordDialog.dismiss();
            }
        });
        RelativeLayout rightBtn = (RelativeLayout)passwordView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);
        passwordInput = (ClearEditText)passwordView.findViewById(R.id.etInputpwd);
        /** 忘记密码 **/
        lostPwdText = (TextView)passwordView.findViewById(R.id.tvLostpwd);
        /** 确认支付 **/
        payForPwdText = (TextView)passwordView.findViewById(R.id.tvPayforpwd);
        /** 确认支付事件绑定 **/
        payForPwdText.setOnClickListener(this);

        lostPwdText.setOnClickListener(this);
        // This field is the one the text watcher, submitPassword and the keyboard helpers use, so
        // the typed password is read from it.
        moneyInput = (EditText)passwordView.findViewById(R.id.et_money);
        confirmPayButton = (Button)passwordView.findViewById(R.id.btn_right);
        confirmPayButton.setOnClickListener(this);
        presentmentLayout = (RelativeLayout)passwordView.findViewById(R.id.rl_presentment_bg);
        moneyInput.addTextChangedListener(pwdTextWatcher);
    }

    /**
     * The sheet is created on first use. Its dismiss listener clears both inputs and hides the
     * keyboard, so a cancelled or finished entry never leaves the password behind.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            /** 创建对话框 **/
            passwordDialog = new BottomDialog(this, passwordView.getWidth(), (int)getResources().getDimension(R.dimen.my_margin_450));
            passwordDialog.setContentView(passwordView);

            passwordDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            passwordDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(moneyInput);
                }
            });
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GlobalUtils.hideSoftInput(moneyInput);
                    passwordInput.setText(null);
                    moneyInput.setText(null);
                }
            });
        }
        // The pay dialog is closed first so only the password sheet is on screen; the keyboard is
        // then opened on the entry field.
        if (!isFinishing()) {
            payDialog.dismiss();
            passwordDialog.show();
            GlobalUtils.showSoftInput(moneyInput);
        }
    }

    /**
     * Binds the pay sheet fields that handlePayCreateResponse, showPayDialog and the red bag
     * listener write into. The success overlay and list layout come from the activity layout, not
     * the sheet.
     */
    private void initPayDialog() {
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
        TextView navTitle = (TextView)payDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.followint_paymsg));
        RelativeLayout leftBtn = (RelativeLayout)payDialogView.findViewById(R.id.navBtnLeft);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        TextView leftTxtButton = (TextView)payDialogView.findViewById(R.id.txtBtnLeft);
        ImageView leftImgButton = (ImageView)payDialogView.findViewById(R.id.imgBtnLeft);
        RelativeLayout rightBtn = (RelativeLayout)payDialogView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);
        /** 实付金额 **/
        payMoneyView = (TextView)payDialogView.findViewById(R.id.tvPayMoney);
        /** 红包 **/
        redBagView = (TextView)payDialogView.findViewById(R.id.tvRedBag);
        /** 支付方式 **/
        payWayView = (TextView)payDialogView.findViewById(R.id.tvPayWay);
        /** 立即支付 **/
        payButton = (TextView)payDialogView.findViewById(R.id.tvBtnPayAndPay);
        cheapLayout = (LinearLayout)payDialogView.findViewById(R.id.layPayCheap);
        cheapLayout.setVisibility(View.GONE);
        payWayLayout = (LinearLayout)payDialogView.findViewById(R.id.layPayWay);
        // These views belong to the activity layout. They are looked up here because later pay and
        // route replies toggle them.
        paySuccessLayout = (RelativeLayout)findViewById(R.id.layPaySuccess);
        paySuccessText = (TextView)findViewById(R.id.tvPaySuccess);
        listLayout = (RelativeLayout)findViewById(R.id.layList);
        paySuccessText.setOnClickListener(this);
        cheapLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);

    }

    /**
     * Builds the service picker. Each service row is routed through onClick to selectServiceType.
     */
    private void initServiceDialog() {
        serviceView = LayoutInflater.from(this).inflate(R.layout.dialog_service_picker, null);
        TextView navTitle = (TextView)serviceView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.comm_selectservice));

        RelativeLayout backBtn = (RelativeLayout)serviceView.findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the scroll position so the picker opens at the top next time.
                scrollView.scrollTo(0, 0);
                serviceDialog.dismiss();
            }
        });
        ImageView backImage = (ImageView)serviceView.findViewById(R.id.imgBtnLeft);
        backImage.setImageResource(R.drawable.button_tk_title_gb);
        TextView backText = (TextView)serviceView.findViewById(R.id.txtBtnLeft);
        backText.setVisibility(View.GONE);
        RelativeLayout rightBtn = (RelativeLayout)serviceView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);
        ImageView rImage = (ImageView)serviceView.findViewById(R.id.imgBtnRight);
        rImage.setImageResource(R.drawable.button_tk_title_gb);
        TextView rText = (TextView)serviceView.findViewById(R.id.txtBtnRight);
        rText.setVisibility(View.GONE);
        /** 退件 **/
        backLayout = (LinearLayout)serviceView.findViewById(R.id.layBack);
        /** 停留 **/
        stopLayout = (LinearLayout)serviceView.findViewById(R.id.layStop);
        safeLayout = (LinearLayout)serviceView.findViewById(R.id.laySafe);
        /** 丢件 **/
        lostLayout = (LinearLayout)serviceView.findViewById(R.id.layLost);
        /** 拨打电话 **/
        callLayout = (LinearLayout)serviceView.findViewById(R.id.layCall);

		scrollView = (ScrollView)serviceView.findViewById(R.id.mScrollView);

        backLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        lostLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    /**
     * routeList must already exist here. RouteAdapter keeps this reference, and
     * handleRouteResponse refills it in place.
     */
    private void initRouteList() {
        routeAdapter = new RouteAdapter(this, routeList);
        followingView = (TextView)findViewById(R.id.tvFollowing);
        routeListView = (ListView)findViewById(R.id.mListView);
        routeListView.setDivider(null);
        routeListView.setDividerHeight(0);
        routeListView.setAdapter(routeAdapter);

        /** 价格布局 **/
        showDgLayout = (LinearLayout)findViewById(R.id.layShowdg);
        /** 展示商品费用 **/
        moneyView = (TextView)findViewById(R.id.tvMoney);
        /** 展示支付 **/
        payBottomView = (TextView)findViewById(R.id.tvPayhottom);
        /** 展示支付事件绑定 **/
        payBottomView.setOnClickListener(this);
    }

    /**
     * Besides the QR overlay, this creates routeList and binds the order summary views that
     * initViews and showRespOrderInfo use. That is why it runs before initRouteList.
     */
    private void initQrCodeView() {
        qrCodeDescView = (TextView)findViewById(R.id.tvQrcodedesc);
        qrCodeDescView.setText("签收码 : ");
        qrCodeLayout = (RelativeLayout)findViewById(R.id.qrCodeView);
        qrCodeImage = (ImageView)findViewById(R.id.imgForQR);
        qrCodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeLayout.setVisibility(View.GONE);
            }
        });

        // Created once; every later update clears and refills this same instance so the adapter
        // sees the change.
        routeList = new ArrayList<com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo>();
        svCodeLayout = (LinearLayout)findViewById(R.id.laySvCode);
        createTimeLayout = (LinearLayout)findViewById(R.id.layCreatetime);
        svCodeLayout.setOnClickListener(this);
        orderNumView = (TextView)findViewById(R.id.tvOrderNum);
        serviceTypeView = (TextView)findViewById(R.id.tvServicetype);
        svCodeView = (TextView)findViewById(R.id.tvOrdersvCode);
        fatherLayout = (LinearLayout)findViewById(R.id.layFather);
        childLayout = (LinearLayout)findViewById(R.id.layChild);
    }

    /**
     * The right button text depends on entryFlag, so readIntentExtras must have run first. In mode
     * 0 the text is cleared; otherwise it invites SMS verification.
     */
    private void initTitleBar() {
        titleView = (TextView)findViewById(R.id.navTitle);
        titleView.setText(R.string.following_title);
        navLeftButton = (RelativeLayout)findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(this);
        navRightButton = (RelativeLayout)findViewById(R.id.navBtnRight);
        navRightButton.setOnClickListener(this);
        rightImage = (ImageView)findViewById(R.id.imgBtnRight);
        rightImage.setVisibility(View.GONE);
        rightText = (TextView)findViewById(R.id.txtBtnRight);
        if (entryFlag == 0) {
            rightText.setText(null);
        } else {
            rightText.setText(getString(R.string.followint_checkmsg));
        }
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * The null check keeps the map listeners and camera settings from being applied twice.
     */
    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
            configureMap();
        }
    }

    /**
     * Registers this activity for marker taps, starts at zoom 17, and turns off the location
     * button, zoom buttons and location layer while keeping pinch zoom.
     */
    private void configureMap() {
        map.setOnMarkerClickListener(this);
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.setMyLocationEnabled(false);
    }

    //显示快递员
    private void showCourierMarker(String courierName,String courierPhoto, LatLng loc) {
        // Nothing is drawn without a name and a position. A marker's title stores the photo id, so
        // markers can be matched later by that id.
        if (courierName != null && loc != null) {
            try {
                // Removes any marker already drawn for this photo id, so a redraw replaces the old
                // courier marker instead of stacking another. Any failure while scanning is only
                // printed.
                List<Marker> markers = map.getMapScreenMarkers();
                if (markers != null) {
                    Iterator<Marker> iterator = markers.iterator();
                    while (iterator.hasNext()) {
                        Marker marker = iterator.next();
                        if (marker.getTitle().equals(courierPhoto)) {
                            marker.destroy();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.map_marketview_following, null);
            TextView titleView = (TextView)view.findViewById(R.id.tvMapMarkerShopName);
            titleView.setText(courierName);
            courierPhotoView = (CircleImageView)view.findViewById(R.id.imgMapMarkerShopPhoto);
            String iconId = courierPhoto;
            if (!TextUtils.isEmpty(iconId)) {
                // A cached photo is used at once. Otherwise a download is started and the marker
                // is drawn with the default image; onImageResult redraws it when the file arrives.
                Drawable drawable = ensureCmdService().getImageCache().getDrawable(iconId, 0);
                if (drawable != null) {
                    courierPhotoView.setImageDrawable(drawable);
                } else {
                    ensureCmdService().downloadImage(0L, 0, iconId, 0, true, -1L, -1L, true, false);
                    courierPhotoView.setTag(iconId);
                    pendingPhotoUrl = courierPhoto;
                }
            }
            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromView(view);
            MarkerOptions options = new MarkerOptions();
            // The anchor fractions place the marker's reference point near its lower right, so the
            // view sits relative to the courier position rather than centred on it.
            options.position(loc).title("").icon(markerBitmap).anchor(0.82f, 0.78f).draggable(false);
            Marker marker = map.addMarker(options);
            // String.valueOf turns a null photo id into the text "null", so getTitle() returns a
            // string for every marker this method adds.
            marker.setTitle(String.valueOf(iconId));
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(loc);
            map.moveCamera(cameraUpdate);
            //设置地图缩放级别
            map.moveCamera(CameraUpdateFactory.zoomTo(17));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag that the background loop checks every second. cancel(false) lets the
        // current sleep finish rather than interrupting it.
        if (countdownTask != null) {
            countdownTask.cancelled = true;
            countdownTask.cancel(false);
        }
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * One listener serves the activity, the pay sheet, the password sheet, the SMS dialog and the
     * service picker; views are told apart by identity.
     */
    @Override
    public void onClick(View view) {
        if (view == navLeftButton) {
            finish();
        } else if (view == navRightButton) {
            onNavRightClick();
        } else if (view == backLayout) {
            // Service codes sent with the pay-create request: back 0, stop 1, lost 2, safe 3. Only
            // code 0 leads to a payment sheet when the reply arrives.
            selectServiceType(0);
        } else if (view == stopLayout) {
            selectServiceType(1);
        } else if (view == safeLayout) {
            selectServiceType(3);
        } else if (view == lostLayout) {
            selectServiceType(2);
        } else if (view == callLayout) {
            confirmCall(ensureCmdService().getSysConfig().servicetel, getString(R.string.comm_call));
        } else if (view == payWayLayout) {
            showPayWayDialog();
        } else if (view == payButton) {
            handlePay();
        } else if (view == smsCancelLayout) {
            closeSmsDialog();
        } else if (view == smsSubmitImage) {
            confirmSmsCode();
        } else if (view == sendSmsText) {
            sendSms();
        } else if (view == paySuccessText) {
            paySuccessLayout.setVisibility(View.GONE);
        } else if (view == svCodeLayout) {
            showQrCode();
        } else if (view == lostPwdText) {
            openSetPasswordPage();
        } else if (view == payForPwdText) {
            submitPassword();
        } else if (view == payBottomView) {
            // The bottom pay button pays the existing order directly, so payType 1 sends altPayCmd
            // later instead of creating a sub-order.
            payType = 1;
            showPayDialog(payType);
        } else if ( view == cheapLayout ) {
            showRedBagDialog();
        } else if ( view == confirmPayButton ) {
            submitPassword();
        }
    }

    private void showRedBagDialog() {
        if (redBagDialog == null) {
            redBagDialog = new BottomDialog(this);
            redBagDialog.setContentView(redBagDialogView);
            redBagDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            redBagDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    redBagDialog.dismiss();
                }
            });
        }
        if (!isFinishing()) {
            redBagDialog.show();
        }
    }

    /**
     * Balance and cash-coupon payments first collect a password. Other ways send the pay command
     * at once with a null password, picking the command by payType.
     */
    private void handlePay() {
        if (payWay == 3 || payWay == 4) {
            showPasswordDialog();
        } else {
            if (payType == 0) {
                requestCreateOrder(null);
            } else {
                onPayCompleted(null);
            }
        }
    }

    /**
     * Empty input only shows a toast and keeps the sheet open. Otherwise the sheet closes, the
     * matching pay command is sent with the text, and the field is cleared.
     */
    private void submitPassword() {
        if (TextUtils.isEmpty(moneyInput.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            passwordDialog.dismiss();
            //入参为用户输入的指定密码
            if (payType == 0) {
                requestCreateOrder(moneyInput.getText().toString());
            } else {
                onPayCompleted(moneyInput.getText().toString());
            }
            moneyInput.setText(null);
        }
    }

    /**
     * Passes 2 through the intent flags, the same channel this activity reads its own entryFlag
     * from.
     */
    private void openSetPasswordPage() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivity(intent);
    }

    /**
     * Nothing happens until an order has been loaded, because the QR text is its order number.
     */
    private void showQrCode() {
        if (respOrderInfo == null) {
            return;
        }
        // The code is drawn square at 80% of the screen width; on a 1080-pixel-wide screen that is
        // 864 by 864.
        int screenWidth = (int)(GlobalUtils.getScreenWidth(this) * 0.8F);
        applyQrCodeSize(qrCodeImage, screenWidth);
        QrCodeHelper.showQrCode(qrCodeImage, getOrderNumber(), screenWidth, screenWidth);
    }

    /**
     * The QR content is respOrderInfo.ordernumber, so the order must be loaded before the code is shown.
     */
    private String getOrderNumber() {
        //用于生成签收码的订单号
        return respOrderInfo.ordernumber;
    }

    /**
     * Makes the QR overlay visible; tapping the overlay hides it again.
     */
    private void applyQrCodeSize(ImageView qrCodeImage, int size) {
        RelativeLayout.LayoutParams qrLayoutParams = (RelativeLayout.LayoutParams)qrCodeImage.getLayoutParams();
        qrCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog closes and the code is sent only when the phone number passes validatePhone and
     * the code field is not empty.
     */
    private void confirmSmsCode() {
        if (validatePhone() && !smsCodeInput.getText().toString().equals("")) {
            smsDialog.dismiss();
            verifySms();
        }
    }

    private void closeSmsDialog() {
        smsDialog.dismiss();
        phoneInput.setText(null);
        smsCodeInput.setText(null);
    }

    /**
     * Asks for confirmation before dialing the service number from the system config; the negative
     * button only closes the dialog.
     */
    private void confirmCall(final String phone, String msg) {
        com.talreto.msd.ui.CustomDialog.CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.comm_qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(getApplicationContext(), phone);
            }
        });
        builder.setNegativeButton(getString(R.string.comm_qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Icons show whether the balance and the coupon balance cover the amount. These values come
     * from the latest balance reply, and stay at their previous values (0 at first) until it
     * arrives.
     */
    private void showPayWayDialog() {
        // Example: payMoneyView "5.00" gives 500.0, so a balance of 500 shows the usable icon and
        // 499 the unusable one.
        if(balance >= (Double.valueOf(payMoneyView.getText().toString()) * 100)){
            balanceIcon.setImageResource(R.drawable.icon_xxzf);
        }else{
            balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if(cashCouponBalance >= (Double.valueOf(payMoneyView.getText().toString()) * 100)){
            cashCouponIcon.setImageResource(R.drawable.icon_list_xjqzf);
        }else{
            cashCouponIcon.setImageResource(R.drawable.icon_list_wxjq);
        }
        // Cash coupons are offered only for payType 0, a newly created service sub-order.
        if (payType == 1 ) {
            cashCouponLayout.setVisibility(View.GONE);
        } else {
            cashCouponLayout.setVisibility(View.VISIBLE);
        }
        if (payWayDialog == null) {
            payWayDialog = new BottomDialog(this);
            payWayDialog.setContentView(payWayDialogView);
            payWayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            payWayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    if (serviceDialog != null)
                        serviceDialog.dismiss();
                }
            });
        }
        if (!isFinishing()) {
            payWayDialog.show();
        }
    }

    /**
     * Selecting a service always resets payType to 0, so the later pay sheet works on the
     * sub-order that the pay-create reply returns.
     */
    private void selectServiceType(int serviceType) {
        payType = 0;
        this.serviceType = serviceType;
        // Code 0 keeps the picker open under the pay sheet. dismissAllDialogs closes it after a
        // successful payment.
        if (serviceType > 0) {
            serviceDialog.dismiss();
        }
        requestPayCreate();
    }

    /**
     * Mode 0 offers services; any other mode asks for SMS verification first.
     */
    private void onNavRightClick() {
        if (entryFlag == 0) {
            showServiceDialog();
        } else {
            showSmsDialog();
        }
    }

    /**
     * The dialog is built once. Its dismiss listener restores the window alpha that dimWindow
     * lowers, whether it closes by cancel, submit or an outside tap.
     */
    private void showSmsDialog() {
        if (smsDialog == null) {
            smsDialog = new Dialog(this, R.style.dialog);
            smsDialog.setContentView(smsView);
            smsDialog.setCanceledOnTouchOutside(true);
            smsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restoreWindowAlpha();
                }
            });
        }
        if (!isFinishing()) {
            // The window is dimmed before showing, and only the dismiss listener undoes it.
            dimWindow();
            smsDialog.show();
        }
    }

    /**
     * Puts the window back to full opacity; dimWindow halves it.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0F;
        lp.dimAmount = 1.0F;
        getWindow().setAttributes(lp);
    }

    private void dimWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5F;
        lp.dimAmount = 0.5F;
        getWindow().setAttributes(lp);
    }

    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new BottomDialog(this);
            serviceDialog.setContentView(serviceView);
            serviceDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    serviceDialog.dismiss();
                }
            });
        }
        if (!isFinishing()) {
            serviceDialog.show();
        }
    }

    /**
     * Starts a balance refresh on every call, so the pay-way icons use fresh values once the reply
     * lands. The sheet is created once, and its animation is chosen from the argument on the first
     * call only.
     */
    private void showPayDialog(int payType) {
        requestBalance(false);
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payDialogView);
            if (payType == 0) {
                payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            } else {
                payDialog.setWindowAnim(R.style.dialog_bottom_style);
            }
            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("payDialog", "touchOutSide");
                    if (serviceDialog != null)
                        serviceDialog.dismiss();
                }
            });
        }
        // This reads the field payType, not the parameter. For payType 1 the amount comes from
        // respOrderInfo.daishoumoney and the red bag row is hidden. For payType 0,
        // handlePayCreateResponse has already written the amount.
        if (this.payType == 1) {
            payMoneyView.setText(CommonUtils.formatAmount(respOrderInfo.daishoumoney, 0, 2, true));
            cheapLayout.setVisibility(View.GONE);
        } else {
            cheapLayout.setVisibility(View.VISIBLE);
        }
        if (!isFinishing()) {
            payDialog.show();
        }
    }

    // 发送短信
    private void sendSms() {
        // While a countdown is running no new code is requested. The "already sent" toast appears
        // only when the last SMS or verify reply had code 0.
        if (validatePhone()) {
            if (smsCountingDown) {
                if (smsResultCode == 0) {
                    Toast.makeText(this, getString(R.string.comm_hadsendsms), Toast.LENGTH_SHORT).show();
                }
            } else {
                GlobalUtils.hideSoftInput(sendSmsText);
                // The countdown flag is set before the request goes out, so a second tap during
                // the network call cannot send another code.
                countdown = 60;
                smsCountingDown = true;
                countdownTask = new CountdownTask();
                countdownTask.execute(new Integer[]{ countdown });
                requestSmsCode();
            }
        }
    }

    /**
     * Accepts any 11-character input. Example: "1380013" has 7 characters and shows the format
     * error dialog; an empty field shows the prompt dialog.
     */
    private boolean validatePhone() {
        boolean valid = false;
        if (phoneInput.getText().length() == 0) {
            DialogUtil.showDialog(this, getString(R.string.following_inputphone), false);
        } else if (phoneInput.getText().length() != 11) {
            DialogUtil.showDialog(this, getString(R.string.following_inputphoneerror), false);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * A tap on any marker offers to call the courier. Returning true marks the tap as handled, so
     * the map's default marker action does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.logVerbose("onMarkerClick==","onMarkerClick");
        callCourierPhone();
        return true;
    }

    /**
     * Prefers the courier phone from orderInfo and falls back to respOrderInfo. A missing or empty
     * number shows a toast instead of the dialog.
     */
    private void callCourierPhone() {
        String phoneNumber = null;
        if (orderInfo != null) {
            phoneNumber = orderInfo.courier_mobile;
        } else if (respOrderInfo != null) {
            phoneNumber = respOrderInfo.courier_mobile;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
           callCourier(phoneNumber);
        }  else {
            Toast.makeText(this, getString(R.string.following_cantcall), Toast.LENGTH_LONG).show();
        }
    }

    private void callCourier(final String phoneNumber) {
        com.talreto.msd.ui.CustomDialog.CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(getString(R.string.comm_callfaster));
        builder.setPositiveButton(getString(R.string.comm_qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(getApplicationContext(), phoneNumber);
            }
        });
        builder.setNegativeButton(getString(R.string.comm_qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The argument only decides between counting and finished; the label shows the shared
     * countdown field. At zero the label and colour are restored and a new code may be requested.
     */
    private void updateSmsCountdown(Integer countdown) {
        if (countdown > 0) {
            // Example: with 42 seconds left the label reads the retry text followed by "42)".
            sendSmsText.setText(getString(R.string.comm_regetsms) + this.countdown + ")");
            sendSmsText.setTextColor(getResources().getColor(R.color.gray_cc));
        } else {
            sendSmsText.setText(sendSmsLabel);
            sendSmsText.setTextColor(getResources().getColor(R.color.orange_dark_bg));
            smsCountingDown = false;
        }
    }

    /**
     * Sends the user id, the intent order id and the typed code. The reply is handled in
     * handleVerifyResponse.
     */
    private void verifySms() {
        verifySmsCmd.setParams(ensureCmdService().getUserInfo().userId, orderId, smsCodeInput.getText().toString());
        ensureCmdService().sendCmd(verifySmsCmd, false, -1, -1, false, true);
    }

    private void requestSmsCode() {
        smsCmd.setParams(phoneInput.getText().toString(), 0);
        ensureCmdService().sendCmd(smsCmd, false, -1, -1, false, true);
    }

    /**
     * On success the screen switches to mode 0: order detail is requested, the right button now
     * opens the service picker, and the sign code row is hidden. The code is also stored in
     * smsResultCode for sendSms.
     */
    private boolean handleVerifyResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (verifySmsCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(verifySmsCmd, response, extra);
            smsResultCode = verifySmsCmd.getResponse().respCode;
            if (verifySmsCmd.getResponse().respCode == 0) {
                requestOrderDetail();
                Toast.makeText(this, getString(R.string.followint_checksuccess), Toast.LENGTH_SHORT).show();
                entryFlag = 0;
                requestOrderDetail();
                rightText.setText(getString(R.string.followint_selectservice));
                svCodeLayout.setVisibility(View.GONE);
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, verifySmsCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Re-reads the order id from the intent every time, so a detail request always uses the id the
     * activity was opened with.
     */
    private void requestOrderDetail() {
        orderId = getIntent().getStringExtra("orderid");
        orderDetailCmd.setParams(ensureCmdService().getUserInfo().userId, orderId);
        ensureCmdService().sendCmd(orderDetailCmd, false, -1, -1, false, true);
    }

    /**
     * Stores the reply code so sendSms can tell whether a code was already delivered. An error
     * dialog appears only when the user did not cancel.
     */
    private boolean handleSmsResponse( NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled ) {
        boolean processed = false;
        if (smsCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(smsCmd, response, extra);
            smsResultCode = smsCmd.getResponse().respCode;
            if (smsCmd.getResponse().respCode == 0) {
                Toast.makeText(this, getString(R.string.comm_getsmscodesuccess), Toast.LENGTH_SHORT).show();
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, smsCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Replaces the route list with the full route from the reply. The list is refilled in place
     * because the adapter holds the same instance.
     */
    public boolean handleRouteResponse( NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled ) {
        boolean processed = false;
        if (routeListCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(routeListCmd, response, extra);
            if (routeListCmd.getResponse().respCode == 0) {
                if (routeList != null) {
                    routeList.clear();
                }
                //订单对应的路由
                for (com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo route : routeListCmd.getResponse().routeList) {
                    routeList.add(route);
                }
                routeAdapter.notifyDataSetChanged();
                if (routeMode != 0) {
                }
                // The list area is shown only when at least one route entry exists; an empty reply
                // hides it.
                if (routeList != null && routeList.size() > 0) {
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    listLayout.setVisibility(View.GONE);
                }
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, routeListCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Creates a service sub-order for orderId with the selected serviceType. The reply decides
     * between showing a pay sheet and refreshing the order.
     */
    public void requestPayCreate() {
        payCreateCmd.setParams(ensureCmdService().getUserInfo().userId, orderId, serviceType, 0, null, null);
        ensureCmdService().sendCmd(payCreateCmd, false, -1, -1, false, true);
    }

    /**
     * For service 0 the reply gives the sub-order to pay: its id goes to pendingOrderId and its
     * ordermoney to the pay sheet, which then opens with payType 0. Other services only refresh
     * the order detail.
     */
    public boolean handlePayCreateResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (payCreateCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(payCreateCmd, response, extra);
            if (payCreateCmd.getResponse().respCode == 0) {
                if (serviceType == 0) {
                    //待支付的订单记录
                    long money = payCreateCmd.getResponse().subOrderInfo.ordermoney;
                    pendingOrderId = String.valueOf(payCreateCmd.getResponse().subOrderInfo.orderid);
                    payMoneyView.setText(CommonUtils.formatAmount(money, 0, 2, true));
                    //展示支付对话框
                    showPayDialog(0);
                } else {
                    requestOrderDetail();
                }
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, payCreateCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Pays pendingOrderId with the chosen voucher and pay way. The password is null unless it came
     * from the password sheet.
     */
    private void requestCreateOrder(String password) {
        MSDApplication.getInstance().setUserType(0);
        orderPayCmd.setParams(ensureCmdService().getUserInfo().userId, pendingOrderId, voucherId, payWay, password);
        ensureCmdService().sendCmd(orderPayCmd, false, -1, -1, false, true);
    }

    /**
     * On success all sheets close and the pay parameters from the reply are stored before
     * dispatchPayType reads them. The reply's pay type, not the local payWay, picks the next step.
     */
    private boolean handleOrderPayResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (orderPayCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(orderPayCmd, response, extra);
            if (orderPayCmd.getResponse().respCode == 0) {
                dismissAllDialogs();
                if (payWayDialog != null)
                    payWayDialog.dismiss();
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                //获取支付信息
                alipayParam = orderPayCmd.getResponse().zfbPayParam;
                wxPayParam = orderPayCmd.getResponse().wxPayParam;
                //启动支付操作
                dispatchPayType(orderPayCmd.getResponse().payType);
            } else if (!userCancelled) {
                ErrorDialogHelper.showErrorDialog(this, orderPayCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Pays the loaded order directly, so respOrderInfo must be set before this runs; it supplies
     * both the order id and the node id.
     */
    private void onPayCompleted(String password) {
        MSDApplication.getInstance().setUserType(0);
        altPayCmd.setParams(ensureCmdService().getUserInfo().userId, respOrderInfo.orderid, payWay, password, respOrderInfo.nodeid);
        ensureCmdService().sendCmd(altPayCmd, false, -1, -1, false, true);
    }

    /**
     * Same flow as handleOrderPayResponse, for the direct order payment: close sheets, store both
     * parameter sets, then dispatch on the reply's pay type.
     */
    private boolean handleAltPayResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (altPayCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(altPayCmd, response, extra);
            if (altPayCmd.getResponse().respCode == 0) {
                dismissAllDialogs();
                if (payWayDialog != null)
                    payWayDialog.dismiss();
                if (passwordDialog != null)
                    passwordDialog.dismiss();
                alipayParam = altPayCmd.getResponse().zfbPayParam;
                wxPayParam = altPayCmd.getResponse().wxPayParam;
                dispatchPayType(altPayCmd.getResponse().payType);
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, altPayCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Type 1 starts Alipay and type 2 starts WeChat. Any other type needs no third-party step, so
     * the sheets close and the success overlay is shown at once.
     */
    private void dispatchPayType(int payType) {
        if (payType == 1) {
            launchAlipay();
        } else if (payType == 2) {
            launchWxPay();
        } else {
            if (serviceDialog != null) {
                serviceDialog.dismiss();
            }
            if (payDialog != null) {
                payDialog.dismiss();
            }
            paySuccessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes every sheet that has been created; the null checks cover sheets never opened in this
     * session.
     */
    private void dismissAllDialogs() {
        if (serviceDialog != null)
            serviceDialog.dismiss();
        if (passwordDialog != null)
            passwordDialog.dismiss();
        if (payDialog != null)
            payDialog.dismiss();
        payDialog.dismiss();
    }

    /**
     * 调用微信支付
     */
    private void launchWxPay() {
        //启动微信支付
        if(wxPayParam == null){
            // Without WeChat parameters in the reply nothing is sent, and a toast reports that the
            // order could not be obtained.
            Toast.makeText(this,getString(R.string.following_getorderfail),Toast.LENGTH_SHORT).show();
        }else {
            // Every field of the pay request is copied from the server reply; none is built
            // locally.
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = wxPayParam.appid;
            request.partnerId = wxPayParam.partnerid;
            request.prepayId = wxPayParam.prepayid;
            request.nonceStr = wxPayParam.noncestr;
            request.timeStamp = wxPayParam.timestamp;
            request.packageValue = wxPayParam.package1;
            request.sign = wxPayParam.sign;
            wxApi.registerApp(wxPayParam.appid);
            wxApi.sendReq(request);
        }
    }

    com.tencent.mm.opensdk.openapi.IWXAPI wxApi; // made in onCreate: the SDK needs the activity's context
    /**
     * 调用支付宝支付
     */
    private void launchAlipay() {
        // Alipay is called on a new thread. Its result is posted to payHandler with what 1, so the
        // toasts and views are touched back on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(FollowingActivity.this);
                //调用支付接口，获取支付结果
                Map<String,String> result = alipay.payV2(alipayParam, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝返回信息处理
     *
     */
    public Handler payHandler = new Handler() {
        // The handler is created with the activity on the main thread, so these messages are
        // handled there. Code 1 carries the Alipay result map from launchAlipay.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // After a successful Alipay result, the success overlay is shown and the order
                    // detail is reloaded to pick up the new state.
                    PayResult payResult = new PayResult((Map<String, String>)msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        Toast.makeText(FollowingActivity.this, getString(R.string.comm_paysuccess), Toast.LENGTH_SHORT).show();
                        //显示支付成功
                        paySuccessLayout.setVisibility(View.VISIBLE);
                        //刷新订单信息
                        requestOrderDetail();
                    } else {
                        //判断resultStatus 为非9000则代表可能支付失败
                        //resultStatus =8000代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务器异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(FollowingActivity.this, getString(R.string.comm_alipaywait), Toast.LENGTH_SHORT).show();
                        } else {
                            //其他值就可以判断为支付失败，包括用户中途取消支付或者系统返回的错误
                            Toast.makeText(FollowingActivity.this, getString(R.string.comm_alipayfail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(FollowingActivity.this, getString(R.string.comm_alipaycheck) + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    private boolean handleOrderDetailResponse( NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled ) {
        boolean processed = false;
        if (orderDetailCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(orderDetailCmd, response, extra);
            // A failed reply shows an error only when the user did not cancel. A cancelled failure
            // changes nothing, and only code 0 replaces respOrderInfo.
            if (orderDetailCmd.getResponse().respCode != 0 && !userCancelled) {
                ErrorDialogHelper.showError(this, orderDetailCmd);
            } else if (orderDetailCmd.getResponse().respCode == 0) {
                // the order is filled by field name, as CmdRespRecvOrder fills it
                respOrderInfo = new com.google.gson.Gson().fromJson(extra.optJSONObject("orderinfo").toString(), com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo.class);
                // The display refresh runs after respOrderInfo has been replaced, so the summary
                // views show the new order.
                showRespOrderInfo();
            }
            processed = true;
        }
        return processed;
    }

    //展示抢单的订单信息
    private void showRespOrderInfo() {
        // The order status is used as an index into the status string array, so it must fall
        // within that array's bounds.
        if (respOrderInfo == null) {
            Toast.makeText(this, getString(R.string.following_getmsgfail), Toast.LENGTH_LONG).show();
        } else {
            orderNumView.setText(respOrderInfo.orderseq);
            String[] status = getResources().getStringArray(R.array.myresporder);
            //订单状态
            serviceTypeView.setText(status[respOrderInfo.orderstatus]);
            //签收码
            svCodeView.setText(respOrderInfo.ordernumber);
            //收货地址
            followingView.setText(respOrderInfo.recvaddr);
        }
    }

    /**
     * Loads the received-order record for orderId. This is the entry point when entryFlag is not
     * 0.
     */
    private void requestOrderStatus() {
        orderStatusCmd.setParams(ensureCmdService().getUserInfo().userId, orderId);
        ensureCmdService().sendCmd(orderStatusCmd, false, -1, -1, false, true);
    }

    /**
     * On success this stores the order, draws the courier, fills a first route list, asks
     * routeListCmd for the full route, and shows the summary. A null order in a successful reply
     * changes nothing on screen.
     */
    private boolean handleOrderStatusResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (orderStatusCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(orderStatusCmd, response, extra);
            if (orderStatusCmd.getResponse().respCode == 0) {
                //跟踪响应订单
                respOrderInfo = orderStatusCmd.getResponse().recvOrderInfo;
                if (respOrderInfo != null) {
                    // The mode is set to 0 here, so the first branch below is taken whenever the
                    // order detail reply holds a route list.
                    routeMode = 0;
                    courierLocation = new LatLng(respOrderInfo.courier_currlat, respOrderInfo.courier_currlng);
                    showCourierMarker(respOrderInfo.courier_name, respOrderInfo.courier_photo, courierLocation);
                    //初始化路线
                    if (orderStatusCmd.getResponse().routeList != null && orderStatusCmd.getResponse().routeList.size() > 0) {
                        if (routeList != null) {
                            routeList.clear();
                        }

                        //只取首尾两条路线
                        if (routeMode == 0 && orderDetailCmd.getResponse().routeList != null) {
                            // Keeps only the first and last entries: with five routes, indices 0
                            // and 4 are added; with one route, index 0 counts as both ends and is
                            // added once.
                            for(int i = 0;i <orderDetailCmd.getResponse().routeList.size();i++){
                                if( i == 0 || i == orderDetailCmd.getResponse().routeList.size() - 1)
                                    routeList.add(orderDetailCmd.getResponse().routeList.get(i));
                            }
                       }
                        else {
                            for (com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo route : orderStatusCmd.getResponse().routeList) {
                                routeList.add(route);
                            }
                        }
                        routeAdapter.notifyDataSetChanged();
                        // the whole route comes from the route command, whose reply shows the list
                        routeListCmd.userId = ensureCmdService().getUserInfo().userId;
                        // The full route is then requested with the order's own id. Its reply,
                        // through handleRouteResponse, replaces the two-entry list built above.
                        routeListCmd.orderId = respOrderInfo.orderid;
                        ensureCmdService().sendCmd(routeListCmd, false, -1, -1, false, false);
                    } else {
                        listLayout.setVisibility(View.GONE);
                    }
                    showRespOrderInfo();
                }
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, orderStatusCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * The argument is passed straight to sendCmd as its second flag.
     */
    private void requestBalance(boolean userCancelled) {
        balanceCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(balanceCmd, userCancelled, -1, -1, false, false);

    }

    /**
     * Stores both balances for the pay-way checks and writes a three-coloured "usable" line for
     * each. A successful reply without money info leaves the old values in place.
     */
    private boolean handleBalanceResponse(NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        boolean processed = false;
        if (balanceCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(balanceCmd, response, extra);
            if (balanceCmd.getResponse().respCode == 0) {
                if (balanceCmd.getResponse().moneyInfo != null) {
                    balance = balanceCmd.getResponse().moneyInfo.money2;
                    cashCouponBalance = balanceCmd.getResponse().moneyInfo.xjqmoney2;
                    // Both views are cleared first, so the emptiness checks below pass and each
                    // refresh replaces the text rather than appending to the previous line.
                    canUseMoneyView.setText(null);
                    canUseCashMoneyView.setText(null);
                    if (TextUtils.isEmpty(canUseMoneyView.getText())) {
                        String leftText = getResources().getString(R.string.dialog_pay_canuse);
                        String rightText = getResources().getString(R.string.charge_desc3);

                        // The amount is formatted the same way as the pay sheet, so the unit shown
                        // matches the figures the pay-way checks compare.
                        String strAmount = CommonUtils.formatAmount(balance, 0, 2, true);
                        CharSequence mhtext = CommonUtils.spanThreeColors(leftText, strAmount, rightText,
                                getResources().getColor(R.color.gray_88),
                                getResources().getColor(R.color.orange_dark_bg_B49),
                                getResources().getColor(R.color.gray_88));
                        canUseMoneyView.append(mhtext);
                    }
                    if (TextUtils.isEmpty(canUseCashMoneyView.getText())) {
                        String leftText = getResources().getString(R.string.dialog_pay_canuse);
                        String rightText = getResources().getString(R.string.charge_desc3);

                        String strAmount = CommonUtils.formatAmount(cashCouponBalance, 0, 2, true);
                        CharSequence mhtext = CommonUtils.spanThreeColors(leftText, strAmount, rightText,
                                getResources().getColor(R.color.gray_88),
                                getResources().getColor(R.color.orange_dark_bg_B49),
                                getResources().getColor(R.color.gray_88));
                        canUseCashMoneyView.append(mhtext);
                    }
                }
            } else if (!userCancelled) {
                ErrorDialogHelper.showError(this, balanceCmd);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * The handlers are tried in order and the chain stops at the first that returns true, so each
     * reply reaches at most one handler. A reply that matches none returns false.
     */
    @Override
    public boolean onCmdResult( NetRequest request, CmdRespEmpty response, JSONObject extra, boolean userCancelled) {
        return handleOrderDetailResponse(request, response, extra, userCancelled)
                || handlePayCreateResponse(request, response, extra, userCancelled)
                || handleOrderPayResponse(request, response, extra, userCancelled)
                || handleSmsResponse(request, response, extra, userCancelled)
                || handleVerifyResponse(request, response, extra, userCancelled)
                || handleRouteResponse(request, response, extra, userCancelled)
                || handleOrderStatusResponse(request, response, extra, userCancelled)
                || handleBalanceResponse(request, response, extra, userCancelled)
                || handleAltPayResponse(request, response, extra, userCancelled);
    }

    /**
     * The downloaded photo is cached first, so the showCourierMarker call below finds it and draws
     * it. The method returns false whatever happens.
     */
    @Override
    public boolean onImageResult(CmdCallback caller, boolean fromCache) {
        Drawable photo = ImageUtils.loadDrawable(caller.cachePath, 0);
        ensureCmdService().getImageCache().putDrawable(caller.url, 0, photo);
        // When markers are on screen, each marker whose title equals the downloaded URL is
        // destroyed and redrawn with the cached photo at courierLocation.
        List<Marker> markers = map.getMapScreenMarkers();
        if (photo != null) {
            if (markers != null && markers.size() != 0) {
                Logger.logVerbose("mainactivity", "mainactivityssssssss");
                Iterator<Marker> iterator = markers.iterator();
                while (iterator.hasNext()) {
                    Marker marker = iterator.next();
                    if (marker.getTitle().equals(caller.url)) {
                        Logger.logVerbose("mainactivity", "marker.destroy is ");
                        marker.destroy();
                        if( orderInfo != null )
                            showCourierMarker(orderInfo.courier_name,caller.url,courierLocation);
                        else if( respOrderInfo != null)
                            showCourierMarker(respOrderInfo.courier_name,caller.url,courierLocation);
                    }
                }
            } else {
                // With no markers on screen, the marker is drawn from the order's own photo id.
                // Any exception there is only printed.
                try {
                    if ( orderInfo != null)
                        showCourierMarker(orderInfo.courier_name,orderInfo.courier_photo,courierLocation);
                    else if( respOrderInfo != null)
                        showCourierMarker(respOrderInfo.courier_name,respOrderInfo.courier_photo,courierLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onFileResult(RequestError caller, boolean fromCache) {
        return false;
    }

    @Override
    public void onAuthResult(int respCode, int subErrCode, String password, boolean internal, int dialogType, String dialogTitle) {

    }

    /**
     * Drives the 60-second resend countdown. The loop runs in the background, and each tick goes
     * through onProgressUpdate to updateSmsCountdown on the main thread.
     */
    private class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Set to true by onDestroy; the loop checks it before each tick.
         */
        private boolean cancelled = false;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return doCountdown(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onCountdownFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onCountdownProgress(values);
        }

        /**
         * Works on the activity's countdown field, not on the passed values. Example: starting at
         * 60, it publishes 59 down to 0, one value a second, then returns 0. A throwing tick ends
         * the loop early.
         */
        protected Integer doCountdown(Integer... values) {
            Integer result = null;
            if (!isCancelled()) {
                cancelled = false;
                while (countdown > 0 && !cancelled) {
                    try {
                        countdown--;
                        publishProgress(new Integer[]{countdown});
                        SystemClock.sleep(1000);
                    } catch (Exception e) {
                        break;
                    }
                }
                result = 0;
            }
            return result;
        }

        /**
         * Ticks published after the task is cancelled are ignored, so the label stops changing
         * once cancel has been called.
         */
        protected void onCountdownProgress(Integer... values) {
            super.onProgressUpdate(values);
            if (!isCancelled()) {
                updateSmsCountdown(values[0]);
            }
        }

        protected void onCountdownFinished(Integer result) {
            super.onPostExecute(result);
        }
    }
}
