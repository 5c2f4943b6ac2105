/*
 * Shows one delivery order, fetched by the id passed in the intent, and runs payment and
 * after-sale actions from it. Each server command is built once in onInitialized, sent by a
 * request method, and answered through onCmdResult, which offers the reply to each handler until
 * the one whose request matches claims it. showOrderInfo stores the parsed order in orderInfo and
 * orderState; the pay dialog, voucher list, pay-way picker and password dialog all read that
 * state, together with totalMoney, balance and xjqBalance. Paying runs from the pay dialog to
 * payWithPwd and then onPayResponse, which either finishes at once or launches Alipay or WeChat
 * Pay. initLayout must build the views and dialogs before any reply arrives, because the handlers
 * write into them.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.Adapter_checkphoto;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.cmd.ApplyOrderSvRequest;
import com.talreto.msd.cmd.CancelOrderRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.SetOrderPayCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.QrCodeHelper;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情
 */
@SuppressLint("HandlerLeak")
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    // 导航相关
    private TextView navTitle;
    private RelativeLayout leftNavBtn, rightNavBtn;
    private TextView txtBtnLeft, txtBtnRight;
    private ImageView imgBtnLeft, imgBtnRight;

    // 内容相关
    private CircleImageView avatarView;
    private WidgetFiveStarView starView;
    private TextView nameView;
    private TextView orderNumView, serviceTypeView, qrDescView, svCodeView;
    private TextView phoneView, goodsTypeView, safeView, wayView;
    private TextView daishouMoneyView;

    // 内容描述相关
    private TextView sendAddrView;
    private TextView getAddrView;
    private TextView whoGetView, statusView;
    private TextView addrDetailView, safeMoneyView;
    private TextView getAddrDescView, preferentialMoneyView, payNowView;
    private TextView whoGetDescView, allMoneyView;
    private TextView phoneDescView, goodsTypeDescView, moneyView;
    private TextView codDescView, wayDescView;
    private LinearLayout contentView, someLayout, qrCodeLayout;
    // 评分布局
    private LinearLayout commView;
    private WidgetFiveStarView commStarView;
    private TextView timeView;
    private TextView commentView;
    private ScrollView serviceScrollView;

    private LinearLayout qrCodeBtnLayout, backLayout, wantComeTimeLayout, safeLayout, cheapLayout, payWayLayout;
    private LinearLayout stopLayout, lostLayout, callLayout, qrCodesLayout, svCodeLayout, goBackTimeLayout;
    private RelativeLayout qrCodeView, paySuccessLayout;
    private RelativeLayout checkBackBtn, navLayout, checkLayout;
    private View payDialogView, pwdDialogView, redBagDialogView, serviceDialogView, payWayDialogView;
    private TextView wantComeTimeView, followingView, payForPwdView, lostPwdView, canUseMoneyView, canUseXjqMoneyView;
    private TextView wantComeTimeDescView, serviceCodeView, paySuccessView, indexView;
    private TextView paySuccessHintView, navTitleView, txtBtnLeftView;
    private TextView payMoneyView, redBagView, payWayView, payBtnView;
    private PtrFrameLayout refreshLayout;
    private BottomDialog serviceDialog, payDialog, pwdDialog, redBagDialog, payWayDialog;

    private ImageView callImage, pickerImage, imgBtnLeftImage;

    // 二维码
    private ImageView qrImage, qrImageView;
    private LinearLayout createTimeLayout;

    // 加载状态
    private LoadingStateView loadingHelper;

    // 路线相关
    private List<CmdRespMetadata_routeinfo> routeList;
    private RouteSearch routeSearch;

    private LinearLayout bottomMoneyLayout, codLayout;
    private TextView bottomMoneyView;
    /**
     * orderInfo is the order on screen, replaced on every successful detail reply. subOrderInfo is
     * filled only by a successful return-service reply, and only its orderid is set. payWithPwd
     * picks between the two using orderIndex.
     */
    private CmdRespMetadata_orderinfo orderInfo, subOrderInfo;
    /**
     * All three amounts are in the same unit as voucher prices and limits. balance and xjqBalance
     * are checked against the displayed pay amount times 100, so a shown "12.50" needs at least
     * 1250 here.
     */
    private long totalMoney, balance, xjqBalance;

    // 状态码
    private final int statusCode0 = 0;
    private final int statusCode1 = 1;
    private final int statusCode2 = 2;
    private final int statusCode3 = 3;
    private final int statusCode4 = 4;
    private final int statusCode5 = 5;
    private final int statusCode6 = 6;
    private final int statusCode7 = 7;
    private final int statusCode8 = 8;
    private final int statusCode9 = 9;
    private final int statusCode10 = 10;
    private final int statusCode11 = 11;
    private final int statusCode12 = 12;
    private final int statusCode13 = 13;
    private final int statusCode14 = 14;
    private final int statusCode15 = 15;
    private final int statusNone = -1;

    private RelativeLayout mainLayout;
    private LinearLayout btnLayout;

    private AutoScrollViewPager photoPager;// 服务照片
    private MyImageView photoOne, photoTwo, photoThree, photoFour;
    private LinearLayout photoLayout;

    /**
     * Built when the activity object is created, using the application context, so it exists
     * before any payment. payByWx registers the server-supplied app id on it just before each
     * send.
     */
    final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(MSDApplication.getInstance(), null);
    /**
     * Read once from the "orderid" extra. Every order detail request sends it as is, and it stays
     * null if the extra is missing.
     */
    private String orderId;

    private GetOrderInfoRequest orderDetailRequest;

    private CancelOrderRequest cancelRequest;

    private GetVoucherListCmd voucherRequest;

    private SetOrderPayCmd payRequest;

    private ApplyOrderSvRequest accountRequest;

    private GetMoneyInfoCmd balanceRequest;

    /**
     * Request code for the assess screen. onActivityResult reloads the order only when this code
     * comes back with result 100.
     */
    private final static int REQ_REFRESH_LIST = 0x2001;

    /**
     * voucherId is sent with every payment. "0" is the value used whenever no voucher applies: no
     * usable vouchers, or the voucher row is hidden for a sub-order payment. payOrderString holds
     * the Alipay order string from the last successful pay reply.
     */
    private String payOrderString, voucherId = "0";

    private CmdRespMetadata_wx_payparam wxPayParam;

    /**
     * paid makes the back button return result 100 to the caller. hasResumed lets onResume skip
     * its reload the first time it runs.
     */
    private boolean paid = false, hasResumed = false;

    /**
     * orderState mirrors orderInfo.orderstatus. selectedIndex is the service page sent by
     * requestApplyOrderSv. payWayType is 1 Alipay, 2 WeChat, 3 wallet balance or 4 cash voucher,
     * matching the labels set for each value, and it defaults to WeChat.
     */
    private int orderState, selectedIndex, payWayType = 2;

    /**
     * Backing list of the red-bag adapter. It is refilled in place by onVoucherResponse, so the
     * adapter and this field must keep sharing the same list object.
     */
    private List<CmdRespMetadata_voucherinfo> voucherList;

    private RedBagAdapter redBagAdapter;
    private ImageView checkWXImage, checkZFBImage, checkYEImage, imgYEImage, imgXJQImage, checkXJQImage;

    /**
     * Backing list of the photo pager adapter; the "n/size" page label reads its size.
     */
    private ArrayList<String> checkPhotos;
    private Adapter_checkphoto checkPhotoAdapter;

    private ClearEditText pwdInput;

    /**
     * Chooses which order a payment is for: 0 means orderInfo (set by onPayNow), 1 means the
     * return sub-order (set when the return service row is tapped).
     */
    private int orderIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Views are looked up later in initLayout, once onLoginReady
        // runs.
        setContentView(R.layout.activity_orderdetail);
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        // Each command object is created once and reused for every send. Its response holder is
        // fixed here, and handlers call matchesResult on the same object to recognise its reply.
        // All six share the same index range.
        orderDetailRequest = new GetOrderInfoRequest();
        orderDetailRequest.setIndexRange(65537, 131071);
        orderDetailRequest.setResponse(new CmdRespOrderDetail());

        cancelRequest = new CancelOrderRequest();
        cancelRequest.setIndexRange(65537, 131071);
        cancelRequest.setResponse(new CmdRespEmpty());

        accountRequest = new ApplyOrderSvRequest();
        accountRequest.setIndexRange(65537, 131071);
        accountRequest.setResponse(new SubOrderInfoResp());

        voucherRequest = new GetVoucherListCmd();
        voucherRequest.setIndexRange(65537, 131071);
        voucherRequest.setResponse(new VoucherListResp());

        payRequest = new SetOrderPayCmd();
        payRequest.setIndexRange(65537, 131071);
        payRequest.setResponse(new CmdRespPay());

        balanceRequest = new GetMoneyInfoCmd();
        balanceRequest.setIndexRange(65537, 131071);
        balanceRequest.setResponse(new MoneyInfoResp());
    }

    @Override
    public void onLoginReady() {
        // The intent must be read before initLayout, because initLayout ends by requesting the
        // order detail for orderId. The balance request follows so that the pay-way labels and the
        // balance checks have figures.
        readIntent();

        initLayout();
        requestPayParam(false);
    }

    /**
     * When the intent is null, orderId keeps its previous value, which is null on first use.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderid");
        }
    }

    private void initLayout() {
        // Order matters here. initPayDialog runs initPayWay while orderInfo is still null, so the
        // pay-way dialog view it would otherwise touch is not needed yet. initPayWayDialog must
        // still run before the first order reply, because showOrderInfo calls initPayWay again and
        // then reads payWayDialogView.
        initNavBar();
        initContentViews();
        initRefreshLayout();
        initServiceDialog();
        initPayDialog();
        initPayWayDialog();
        initPwdDialog();
        initRedBagDialog();
        requestOrderDetail();
    }

    @SuppressLint("InflateParams")
    private void initPayDialog() {
        // The dialog view is inflated with no parent and attached later by showPayDialog. The
        // fields captured here (amount, red bag, pay way, nav button) are shared with the voucher,
        // pay-way and service-page code.
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
        navTitleView = (TextView) payDialogView.findViewById(R.id.navTitle);
        navTitleView.setText("付款信息");
        RelativeLayout leftNavBtn = (RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        txtBtnLeftView = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
        imgBtnLeftImage = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);

        RelativeLayout rightNavBtn = (RelativeLayout) payDialogView.findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);
        payMoneyView = (TextView) payDialogView.findViewById(R.id.tvPayMoney);

        redBagView = (TextView) payDialogView.findViewById(R.id.tvRedBag);

        payWayView = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        payBtnView = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);

        cheapLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
        payWayLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);

        // These views belong to the activity layout, not the dialog. The success overlay sits on
        // the detail screen itself and is hidden again by tapping it.
        paySuccessLayout = (RelativeLayout) findViewById(R.id.layPaySuccess);
        paySuccessView = (TextView) findViewById(R.id.tvPaySuccess);
        paySuccessHintView = (TextView) findViewById(R.id.tvPaySuccess);
        paySuccessView.setOnClickListener(this);
        cheapLayout.setOnClickListener(this);
        payBtnView.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);

        // Restores the last saved pay method into the label, and into payWayType, before the user
        // opens the dialog.
        initPayWay();
    }

    private void initPayWay() {
        // The saved choice comes from CommonUtils and is written back by savePayWay after each
        // pick in the pay-way dialog, so it carries over between orders. Unknown values fall back
        // to WeChat (2).
        payWayType = CommonUtils.getPayWay(OrderDetailActivity.this);
        Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWayType);
        switch (payWayType) {
            case 1:
                payWayView.setText("支付宝支付");
                break;
            case 2:
                payWayView.setText("微信支付");
                break;
            case 3:
                payWayType = 3;
                payWayView.setText("钱包余额支付");
                break;
            // A saved cash-voucher choice is dropped for orders with serviceflag 1 and replaced by
            // WeChat. This matches the cash-voucher row being hidden for such orders below.
            // Example: saved 4, orderid "57", serviceflag 1 gives payWayType 2.
            case 4:
                payWayType = 4;
                payWayView.setText("现金券支付");
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.orderid)) {
                    if (Long.parseLong(orderInfo.orderid) > 0 && orderInfo.serviceflag == 1) {
                        payWayType = 2;
                        payWayView.setText("微信支付");
                    }
                }
                break;
            default:
                payWayType = 2;
                payWayView.setText("微信支付");
                break;
        }
        // Runs only once an order with a positive numeric id is loaded. orderid must parse as a
        // long, or parseLong throws. The cash-voucher row is shown or hidden per order, so it is
        // reset on every call.
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.orderid)) {
            if (Long.parseLong(orderInfo.orderid) > 0) {
                LinearLayout payXJQLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);
                if (orderInfo.serviceflag == 1) {
                    payXJQLayout.setVisibility(View.GONE);
                } else {
                    payXJQLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void savePayWay() {
        CommonUtils.setPayWay(this, payWayType);
    }

    @SuppressLint("InflateParams")
    private void initServiceDialog() {
        // The five rows of this dialog go to onClick, which maps them to service pages, except the
        // call row, which dials customer service.
        serviceDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_service_picker,
                null);
        TextView navTitleServicePicker = (TextView) serviceDialogView.findViewById(R.id.navTitle);
        navTitleServicePicker.setText("请选择配送服务");
        RelativeLayout leftNavBtn = (RelativeLayout) serviceDialogView.findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling back to the top before dismissing means the cached dialog reopens at
                // its first row.
                serviceScrollView.scrollTo(0, 0);
                serviceDialog.dismiss();
            }
        });
        ImageView imgBtnLeft = (ImageView) serviceDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.icon_qx);
        TextView txtBtnLeft = (TextView) serviceDialogView.findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        RelativeLayout rightNavBtn = (RelativeLayout) serviceDialogView.findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);
        ImageView imgBtnRight = (ImageView) serviceDialogView.findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.icon_qx);
        TextView txtBtnRight = (TextView) serviceDialogView.findViewById(R.id.txtBtnRight);
        txtBtnRight.setVisibility(View.GONE);

        backLayout = (LinearLayout) serviceDialogView.findViewById(R.id.layBack);
        stopLayout = (LinearLayout) serviceDialogView.findViewById(R.id.layStop);
        safeLayout = (LinearLayout) serviceDialogView.findViewById(R.id.laySafe);
        lostLayout = (LinearLayout) serviceDialogView.findViewById(R.id.layLost);
        callLayout = (LinearLayout) serviceDialogView.findViewById(R.id.layCall);

        serviceScrollView = (ScrollView) serviceDialogView.findViewById(R.id.mScrollView);

        backLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        lostLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void initPayWayDialog() {
        // Each row handler sets payWayType, shows only its own check mark, updates the label in
        // the pay dialog and saves the choice. The balance and cash-voucher rows first require a
        // fund password and enough funds.
        payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        TextView navTitle = (TextView) payWayDialogView.findViewById(R.id.navTitle);
        navTitle.setText("请选择支付方式");
        RelativeLayout leftNavBtn = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayDialog.dismiss();
            }
        });

        RelativeLayout rightNavBtn = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);

        LinearLayout payWayWX = (LinearLayout) payWayDialogView.findViewById(R.id.layPayWX);
        LinearLayout payWayZFB = (LinearLayout) payWayDialogView.findViewById(R.id.layPayZFB);
        LinearLayout payWayEAB = (LinearLayout) payWayDialogView.findViewById(R.id.layPayYE);
        LinearLayout payWayXjq = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);
        checkWXImage = (ImageView) payWayDialogView.findViewById(R.id.checkWX);
        checkZFBImage = (ImageView) payWayDialogView.findViewById(R.id.checkZFB);
        checkYEImage = (ImageView) payWayDialogView.findViewById(R.id.checkYE);
        checkXJQImage = (ImageView) payWayDialogView.findViewById(R.id.checkXJQ);
        imgYEImage = (ImageView) payWayDialogView.findViewById(R.id.imgYE);
        imgXJQImage = (ImageView) payWayDialogView.findViewById(R.id.imgXJQ);
        canUseMoneyView = (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
        canUseXjqMoneyView = (TextView) payWayDialogView.findViewById(R.id.tvCanusexjqmoney);

        // Cash-voucher payment needs passwdflag 1 and xjqBalance covering the current pay amount.
        // Otherwise a toast explains why, and the dialog stays open with the old choice.
        payWayXjq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {// 检查是否设置密码
                    // The pay amount is parsed back from the text on screen, so it already
                    // includes any voucher discount. Example: "8.00" becomes 800.0, so an
                    // xjqBalance of 750 is refused.
                    if (xjqBalance >= Double.valueOf(payMoneyView.getText()
                            .toString()) * 100) {
                        checkWXImage.setVisibility(View.GONE);
                        checkZFBImage.setVisibility(View.GONE);
                        checkYEImage.setVisibility(View.GONE);
                        checkXJQImage.setVisibility(View.VISIBLE);
                        payWayType = 4;
                        payWayView.setText("现金券支付");
                        payWayDialog.dismiss();
                        savePayWay();
                    } else {
                        Toast.makeText(OrderDetailActivity.this,
                                getString(R.string.main_paywayerror), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this,
                            getString(R.string.main_setpwd), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Same checks as the cash-voucher row, but against the wallet balance, with its own error
        // string.
        payWayEAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {// 检查是否设置密码
                    if (balance >= Double.valueOf(payMoneyView.getText()
                            .toString()) * 100) {
                        checkWXImage.setVisibility(View.GONE);
                        checkZFBImage.setVisibility(View.GONE);
                        checkYEImage.setVisibility(View.VISIBLE);
                        checkXJQImage.setVisibility(View.GONE);
                        payWayType = 3;
                        payWayDialog.dismiss();
                        payWayView.setText("钱包余额支付");
                        savePayWay();
                    } else {
                        Toast.makeText(OrderDetailActivity.this,
                                getString(R.string.main_payerror), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this,
                            getString(R.string.main_setpwd), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // WeChat and Alipay need no password or balance check, so these rows always take effect.
        payWayWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWXImage.setVisibility(View.VISIBLE);
                checkZFBImage.setVisibility(View.GONE);
                checkYEImage.setVisibility(View.GONE);
                checkXJQImage.setVisibility(View.GONE);
                payWayType = 2;
                payWayView.setText("微信支付");
                payWayDialog.dismiss();

                savePayWay();
            }
        });

        payWayZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWXImage.setVisibility(View.GONE);
                checkYEImage.setVisibility(View.GONE);
                checkXJQImage.setVisibility(View.GONE);
                checkZFBImage.setVisibility(View.VISIBLE);
                payWayType = 1;
                payWayView.setText("支付宝支付");
                payWayDialog.dismiss();

                savePayWay();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initPwdDialog() {
        // The dialog's pay button calls confirmPwd and its lost-password link opens the password
        // screen, both through onClick.
        pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        TextView navTitleRedBag = (TextView) pwdDialogView.findViewById(R.id.navTitle);
        navTitleRedBag.setText("输入资金密码");
        RelativeLayout leftNavBtn = (RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdDialog.dismiss();
            }
        });

        RelativeLayout rightNavBtn = (RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);

        pwdInput = (ClearEditText) pwdDialogView.findViewById(R.id.etInputpwd);
        lostPwdView = (TextView) pwdDialogView.findViewById(R.id.tvLostpwd);
        payForPwdView = (TextView) pwdDialogView.findViewById(R.id.tvPayforpwd);
        payForPwdView.setOnClickListener(this);
        lostPwdView.setOnClickListener(this);
    }

    private void showPwdDialog() {
        // Created on first use and then reused. Clearing the input on every dismiss means an
        // abandoned password is not shown the next time.
        if (pwdDialog == null) {
            pwdDialog = new BottomDialog(OrderDetailActivity.this);
            pwdDialog.setContentView(pwdDialogView);
            pwdDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            pwdDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {

                }
            });
            pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pwdInput.setText(null);
                }
            });
        }
        // Showing a dialog while the activity is finishing would fail, so every show in this class
        // is guarded the same way.
        if (!this.isFinishing()) {
            pwdDialog.show();
        }
    }

    @SuppressLint("InflateParams")
    private void initRedBagDialog() {
        // The list starts empty. onVoucherResponse fills voucherList and resets the adapter's
        // check images before showing it.
        redBagDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag, null);
        TextView navTitleRedBag = (TextView) redBagDialogView.findViewById(R.id.navTitle);
        navTitleRedBag.setText("请选择优惠红包");
        RelativeLayout leftNavBtn = (RelativeLayout) redBagDialogView.findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redBagDialog.dismiss();
            }
        });

        RelativeLayout rightNavBtn = (RelativeLayout) redBagDialogView.findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);

        ListView redBagList = (ListView) redBagDialogView.findViewById(R.id.redBagListView);
        redBagList.setDivider(null);
        redBagList.setDividerHeight(0);
        voucherList = new ArrayList<>();
        redBagAdapter = new RedBagAdapter(this, voucherList);
        redBagAdapter.clearCheckImages();
        redBagList.setAdapter(redBagAdapter);
        redBagAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(int selectedPostion) {
                // The discount is always taken from totalMoney, never from the amount now shown,
                // so picking another voucher replaces the first rather than adding to it. Example:
                // total 2000, price 500 gives formatAmount(1500); a price of 2500 gives "0.00".
                redBagView.setText(voucherList.get(selectedPostion).name.toString());

                if (voucherList.get(selectedPostion).price >= totalMoney) {
                    payMoneyView.setText("0.00");
                } else {
                    payMoneyView.setText(CommonUtils.formatAmount(
                            totalMoney - voucherList.get(selectedPostion).price, 0, 2, true));
                }

                // Stored so that payWithPwd sends the selected voucher with the payment.
                voucherId = voucherList.get(selectedPostion).voucherid;

                redBagDialog.dismiss();
            }
        });
    }

    private void initContentViews() {
        // The full-screen QR overlay starts hidden; showQrCode opens it and a tap anywhere on it
        // closes it again.
        qrCodeView = (RelativeLayout) findViewById(R.id.qrCodeView);
        qrImage = (ImageView) findViewById(R.id.imgForQR);
        qrCodesLayout = (LinearLayout) findViewById(R.id.layQrCodes);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeView.setVisibility(View.GONE);
            }
        });
        orderNumView = (TextView) findViewById(R.id.tvOrderNum);
        serviceTypeView = (TextView) findViewById(R.id.tvServicetype);
        statusView = (TextView) findViewById(R.id.tvOrderStatus);
        nameView = (TextView) findViewById(R.id.tvName);
        sendAddrView = (TextView) findViewById(R.id.tvSendAddr);
        getAddrView = (TextView) findViewById(R.id.tvGetAddr);
        whoGetView = (TextView) findViewById(R.id.tvWhoGet);
        addrDetailView = (TextView) findViewById(R.id.tvNewAddrDetaildesc);
        getAddrDescView = (TextView) findViewById(R.id.tvGetAddrdesc);
        whoGetDescView = (TextView) findViewById(R.id.tvWhoGetdesc);
        phoneDescView = (TextView) findViewById(R.id.tvPhonedesc);
        goodsTypeDescView = (TextView) findViewById(R.id.tvGoodsTypedesc);
        codDescView = (TextView) findViewById(R.id.tvDaishoumoneydesc);
        wayDescView = (TextView) findViewById(R.id.tvWaydesc);
        qrDescView = (TextView) findViewById(R.id.tvQrcodedesc);
        svCodeView = (TextView) findViewById(R.id.tvOrdersvCode);
        createTimeLayout = (LinearLayout) findViewById(R.id.layCreatetime);
        // The row labelled for a QR code is reused to show the order time: its image is hidden and
        // its caption replaced.
        createTimeLayout.setVisibility(View.VISIBLE);
        qrImageView = (ImageView) findViewById(R.id.imgQrcode);
        qrImageView.setVisibility(View.GONE);
        qrDescView.setText("订单时间 : ");

        phoneView = (TextView) findViewById(R.id.tvPhone);
        goodsTypeView = (TextView) findViewById(R.id.tvGoodsType);
        safeView = (TextView) findViewById(R.id.tvSafe);
        wayView = (TextView) findViewById(R.id.tvWay);
        daishouMoneyView = (TextView) findViewById(R.id.tvDaishoumoney);
        moneyView = (TextView) findViewById(R.id.tvMoney);
        safeMoneyView = (TextView) findViewById(R.id.tvSafeMoney);
        payNowView = (TextView) findViewById(R.id.tvBtnPayNow);
        preferentialMoneyView = (TextView) findViewById(R.id.tvPreferentialMoney);
        allMoneyView = (TextView) findViewById(R.id.tvAllMoney);
        codLayout = (LinearLayout) findViewById(R.id.layDaishoumoney);
        bottomMoneyLayout = (LinearLayout) findViewById(R.id.layHottommoney);
        bottomMoneyView = (TextView) findViewById(R.id.tvHottommoney);

        btnLayout = (LinearLayout) findViewById(R.id.layBtn);
        mainLayout = (RelativeLayout) findViewById(R.id.layRela);

        contentView = (LinearLayout) findViewById(R.id.linerView);

        avatarView = (CircleImageView) findViewById(R.id.mCustomImageView);
        callImage = (ImageView) findViewById(R.id.imgCall);
        pickerImage = (ImageView) findViewById(R.id.imgPicker);
        starView = (WidgetFiveStarView) findViewById(R.id.mWidgetFinveStarView);
        someLayout = (LinearLayout) findViewById(R.id.laySome);

        qrCodeLayout = (LinearLayout) findViewById(R.id.qrCode);

        wantComeTimeLayout = (LinearLayout) findViewById(R.id.layWantComeTime);
        qrCodeBtnLayout = (LinearLayout) findViewById(R.id.layQrCode);
        wantComeTimeView = (TextView) findViewById(R.id.tvWantComeTime);
        wantComeTimeDescView = (TextView) findViewById(R.id.tvWantComeTimeDesc);
        serviceCodeView = (TextView) findViewById(R.id.tvServiceCode);
        followingView = (TextView) findViewById(R.id.tvFollowing);
        svCodeLayout = (LinearLayout) findViewById(R.id.laySvCode);
        svCodeLayout.setVisibility(View.VISIBLE);
        goBackTimeLayout = (LinearLayout) findViewById(R.id.layGoBackTime);
        timeView = (TextView) findViewById(R.id.tvTime);

        commView = (LinearLayout) findViewById(R.id.layComm);
        commStarView = (WidgetFiveStarView) findViewById(R.id.commWidgetFiveStarView);
        commentView = (TextView) findViewById(R.id.tvComment);

        // The route listener gets drive results through onDriveRouteSearched. Bus and walk results
        // are ignored.
        routeList = new ArrayList<>();
        routeSearch = new RouteSearch(OrderDetailActivity.this);
        routeSearch.setRouteSearchListener(this); // 设置数据返回监听

        avatarView.setOnClickListener(this);
        payNowView.setOnClickListener(this);
        callImage.setOnClickListener(this);
        pickerImage.setOnClickListener(this);
        followingView.setOnClickListener(this);
        someLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        qrCodesLayout.setOnClickListener(this);

        // The four thumbnails open the full-screen viewer at pages 0 to 3 through showPhoto.
        photoLayout = (LinearLayout) findViewById(R.id.layWpImage);
        photoOne = (MyImageView) findViewById(R.id.imgOne);
        photoTwo = (MyImageView) findViewById(R.id.imgTwo);
        photoThree = (MyImageView) findViewById(R.id.imgThree);
        photoFour = (MyImageView) findViewById(R.id.imgFour);
        photoOne.setOnClickListener(this);
        photoTwo.setOnClickListener(this);
        photoThree.setOnClickListener(this);
        photoFour.setOnClickListener(this);

        // Must run here, because onClick compares against checkBackBtn and showPhoto uses the
        // pager views it sets up.
        initPhotoViewer();
    }

    private void initNavBar() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(R.string.orderlist_detail_navtitle);

        leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(this);

        imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);

        txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.VISIBLE);

        // The right button starts hidden. showOrderInfo makes it visible for every state except 9
        // and sets its text.
        rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
        imgBtnRight.setVisibility(View.GONE);
        rightNavBtn.setVisibility(View.GONE);

        txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);
        txtBtnRight.setText(R.string.orderlist_detail_navright);
        txtBtnRight.setVisibility(View.VISIBLE);
        rightNavBtn.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        // Every UI callback is passed straight to the custom header, which draws the
        // pull-to-refresh states.
        refreshLayout = (PtrFrameLayout) findViewById(R.id.mFrameLayout);
        final PullToRefreshHeader header = new PullToRefreshHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.onUIReset(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                header.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete is called right after the request is sent, so the pull indicator
                // closes before the reply arrives. The loading view then shows progress instead.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestOrderDetail();
                        refreshLayout.refreshComplete();
                    }
                }, 10);
            }
        });
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response, JSONObject errObj, boolean userCanceled) {
        // The || chain stops at the first handler that returns true. Each handler returns true
        // only when the reply matches its own request object, so exactly one handles a given
        // reply. A handler for a new command must be added to this chain.
        return onOrderDetailResponse(request, response, errObj, userCanceled)
                || onCancelResponse(request, response, errObj, userCanceled)
                || onVoucherResponse(request, response, errObj, userCanceled)
                || onPayResponse(request, response, errObj, userCanceled)
                || onBalanceResponse(request, response, errObj, userCanceled)
                || onPayParamResponse(request, response, errObj, userCanceled);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean cachedResponse) {
        // The drawable is cached under the callback's url even when loading fails. The avatar
        // changes only when a drawable was produced. Returning false leaves the result unclaimed.
        Drawable dr = ImageUtils.loadDrawable(callback.cachePath, 0);
        ensureCmdService().getImageCache().putDrawable(callback.url, 0, dr);
        if (dr != null) {
            avatarView.setImageDrawable(dr);
        }

        return false;
    }

    @Override
    public boolean onFileResult(RequestError err, boolean cachedResponse) {
        return false;
    }

    @Override
    public void onAuthResult(int err, int sourceType, String url, boolean isResp, int reason, String contentType) {
    }

    /**
     * Opens a follow-up screen for some status and service-type pairs; any other pair does
     * nothing. ChildOrderDetailActivity gets ordersvreqid and GoBackOrderActivity gets suborderid.
     * Example: status 3 with type 0 opens the go-back screen, status 3 with type 1 does nothing.
     */
    private void handleOrderAction(int orderStatus, int serviceType) {
        Logger.logVerbose("status", orderStatus + "");
        Logger.logVerbose("svType", serviceType + "");

        switch (orderStatus) {
            case statusCode2:
                if (serviceType > 1) {
                    Intent orderIntent = new Intent(this, ChildOrderDetailActivity.class);
                    orderIntent.putExtra("reqid", orderInfo.ordersvreqid);
                    startActivity(orderIntent);
                    return;
                }

                break;
            case statusCode3:
                if (serviceType == 0) {
                    Intent orderIntent = new Intent(this, GoBackOrderActivity.class);
                    orderIntent.putExtra("orderid", orderInfo.suborderid);
                    startActivity(orderIntent);
                    return;
                }

                if (serviceType > 1) {
                    Intent orderIntent = new Intent(this, ChildOrderDetailActivity.class);
                    orderIntent.putExtra("reqid", orderInfo.ordersvreqid);
                    startActivity(orderIntent);
                    return;
                }

                break;
            // In status 9 only types 2 and 3 lead anywhere. Type 2 goes to the go-back screen,
            // whereas in status 3 the go-back screen is used for type 0.
            case statusCode9:
                if (serviceType == 2) {
                    Intent orderIntent = new Intent(this, GoBackOrderActivity.class);
                    orderIntent.putExtra("orderid", orderInfo.suborderid);
                    startActivity(orderIntent);
                    return;
                } else if (serviceType == 3) {
                    Intent orderIntent = new Intent(this, ChildOrderDetailActivity.class);
                    orderIntent.putExtra("reqid", orderInfo.ordersvreqid);
                    startActivity(orderIntent);
                    return;
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Listeners are checked by identity against stored views, so a view must be assigned to
        // its field before its listener fires. Dialog views reach this method too.
        if (v == leftNavBtn) {
            if (paid) {
                setResult(100);
            }
            finish();
        } else if (v == callImage) {
            onCallService();
        } else if (v == payNowView) {
            onPayNow();
        } else if (v == pickerImage) {
            handleOrderAction(orderInfo.orderstatus, orderInfo.ordersvtype);
        } else if (v == rightNavBtn) {
            onRightNavClick();
        } else if (v == backLayout) {
            orderIndex = 1;
            setServicePage(0);
        } else if (v == stopLayout) {
            setServicePage(1);
        } else if (v == safeLayout) {
            setServicePage(3);
        } else if (v == lostLayout) {
            setServicePage(2);
        } else if (v == callLayout) {
            // The service dialog is closed first so that the call prompt is not stacked on top of
            // it.
            serviceDialog.dismiss();
            showCallDialog(ensureCmdService().getSysConfig().servicetel, "是否拨打客服电话");
        } else if (v == payBtnView) {
            startPay();
        } else if (v == payWayLayout) {
            showPayWayDialog();
        } else if (v == cheapLayout) {
            showRedBagDialog();
        } else if (v == followingView) {
            openFollowing();
        } else if (v == paySuccessView) {
            paySuccessLayout.setVisibility(View.GONE);
        } else if (v == qrCodesLayout || v == qrCodeLayout) {
            showQrCode();
        } else if (v == avatarView) {
            openCourierInfo();
        } else if (v == lostPwdView) {
            openSetPwd();
        } else if (v == payForPwdView) {
            confirmPwd();
        } else if (v == photoOne) {
            showPhoto(0);
        } else if (v == photoTwo) {
            showPhoto(1);
        } else if (v == photoThree) {
            showPhoto(2);
        } else if (v == photoFour) {
            showPhoto(3);
        } else if (v == checkBackBtn) {
            checkLayout.setVisibility(View.GONE);
            navLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wallet and cash-voucher payments go through the password dialog, and confirmPwd continues
     * them. Alipay and WeChat are sent at once with a null password.
     */
    private void startPay() {
        long payMoney = new Double(payMoneyView.getText().toString()).longValue() * 100;
        if (payWayType == 3 || payWayType == 4) {// 余额、现金券支付需输入密码
            showPwdDialog();
        } else {
            payWithPwd(null);
        }
    }

    /**
     * An empty field only shows a toast and keeps the dialog open. Otherwise the text is read,
     * passed to payWithPwd and then cleared.
     */
    private void confirmPwd() {
        if (TextUtils.isEmpty(pwdInput.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            pwdDialog.dismiss();
            payWithPwd(pwdInput.getText().toString());
            pwdInput.setText(null);
        }
    }

    private void openSetPwd() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivity(intent);
    }

    private void openCourierInfo() {
        // Location and address come from default shared preferences under the keys shown. lat and
        // lng are added only when stored and must parse as doubles. orderInfo must be loaded,
        // because its courier and city ids are read.
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent(this, PersonDetailActivity.class);
        intent.putExtra("courierid", orderInfo.courierid);
        intent.putExtra("addrName", pres.getString("thisaddr", ""));
        intent.putExtra("room", pres.getString("thisroom", ""));
        String lat = pres.getString("tislan", "");
        String lng = pres.getString("thislng", "");
        if (!TextUtils.isEmpty(lat)) {
            intent.putExtra("lat", Double.valueOf(lat));
        }
        if (!TextUtils.isEmpty(lng)) {
            intent.putExtra("lng", Double.valueOf(lng));
        }
        intent.putExtra("cityid", orderInfo.cityid);
        startActivity(intent);
    }

    /**
     * The code is drawn at 80% of the screen width in both dimensions. Example: a 1080-pixel-wide
     * screen gives an 864×864 image of the order number.
     */
    private void showQrCode() {
        if (orderInfo == null) {
            return;
        }
        int imgWidth = (int) (GlobalUtils.getScreenWidth(this) * 0.8f);// 计算宽高
        sizeQrImage(qrImage, imgWidth);
        QrCodeHelper.showQrCode(qrImage, getOrderNumber(), imgWidth, imgWidth);
    }

    private String getOrderNumber() {
        return orderInfo.ordernumber;
    }

    /**
     * Only makes the QR overlay visible. The size is handed to QrCodeHelper instead.
     */
    private void sizeQrImage(ImageView image, int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        qrCodeView.setVisibility(View.VISIBLE);
    }

    private void openFollowing() {
        // The tracking screen opens while the status is below 4, and also at status 4 when
        // servicetype is 1. From status 4 up, servicetype 0 gets a "service completed" toast and
        // other types get nothing. Example: status 5 with type 2 does nothing.
        if (orderInfo.orderstatus >= statusCode4 && !(orderInfo.orderstatus == statusCode4 && orderInfo.servicetype == 1)) {
            if (orderInfo.orderstatus >= statusCode4 && orderInfo.servicetype == 0) {
                Toast.makeText(OrderDetailActivity.this, "服务已完成", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(this, FollowingActivity.class);
            intent.setFlags(0);
            intent.putExtra("orderid", orderInfo.orderid);
            startActivity(intent);
        }
    }

    /**
     * Created once and reused. A touch reported by the dialog closes it, and the voucher choice
     * stays as it was.
     */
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
        if (!this.isFinishing()) {
            redBagDialog.show();
        }
    }

    private void showPayWayDialog() {
        // The icons are refreshed on every open because the pay amount changes with the voucher
        // and with the order being paid. This picks the enabled or the insufficient-funds look for
        // the balance and cash-voucher rows.
        if (balance >= Double.valueOf(payMoneyView.getText().toString()) * 100) {
            imgYEImage.setImageResource(R.drawable.icon_xxzf);
        } else {
            imgYEImage.setImageResource(R.drawable.icon_xxzf_yewl);
        }

        if (xjqBalance >= Double.valueOf(payMoneyView.getText().toString()) * 100) {
            imgXJQImage.setImageResource(R.drawable.icon_list_xjqzf);
        } else {
            imgXJQImage.setImageResource(R.drawable.icon_list_wxjq);
        }

        if (payWayDialog == null) {
            payWayDialog = new BottomDialog(this);
            payWayDialog.setContentView(payWayDialogView);
            payWayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            payWayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    payWayDialog.dismiss();
                }
            });
        }
        if (!this.isFinishing()) {
            payWayDialog.show();
        }
    }

    @SuppressLint("InflateParams")
    private void initPhotoViewer() {
        // Tapping the viewer's back button or a photo hides the viewer and brings back the normal
        // nav bar, so the two always swap.
        checkBackBtn = (RelativeLayout) findViewById(R.id.navCheckBtnLeft);
        checkBackBtn.setOnClickListener(this);

        navLayout = (RelativeLayout) findViewById(R.id.layNav);

        photoPager = (AutoScrollViewPager) findViewById(R.id.mAutoScrollViewPager);
        indexView = (TextView) findViewById(R.id.tvIndex);
        checkLayout = (RelativeLayout) findViewById(R.id.layCheck);

        checkPhotos = new ArrayList<>();
        checkPhotoAdapter = new Adapter_checkphoto(OrderDetailActivity.this, checkPhotos);
        photoPager.setAdapter(checkPhotoAdapter);
        checkPhotoAdapter.setListener(new Adapter_checkphoto.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                checkLayout.setVisibility(View.GONE);
                navLayout.setVisibility(View.VISIBLE);
            }
        });
        // Up to three pages on each side of the current one stay built while swiping.
        photoPager.setOffscreenPageLimit(3);
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shown as a 1-based position over the total. Example: page 0 of 4 reads "1/4".
                indexView.setText((position + 1) + "/" + checkPhotos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The adapter is notified before the jump so the pager reflects the current list. The index
     * label is set directly because setCurrentItem may not call onPageSelected for the page
     * already showing.
     */
    private void showPhoto(int position) {
        navLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);
        checkPhotoAdapter.notifyDataSetChanged();
        indexView.setText((position + 1) + "/" + checkPhotos.size());
        photoPager.setCurrentItem(position);
    }

    /**
     * Page numbers come from onClick: return 0, stop 1, lost 2, insurance 3. Page 0 keeps the
     * service dialog open, because its reply then opens the pay dialog over it. The pay dialog is
     * switched to back-arrow mode with the voucher row hidden, so no voucher goes with a service
     * payment.
     */
    private void setServicePage(int position) {
        selectedIndex = position;
        if (position > 0)
            serviceDialog.dismiss();

        txtBtnLeftView.setVisibility(View.VISIBLE);
        imgBtnLeftImage.setImageResource(R.drawable.icon_title_fh);
        cheapLayout.setVisibility(View.GONE);
        requestApplyOrderSv();
    }

    /**
     * States 0 and 1 offer cancelling. After that, if any of the three applyordersv flags is 0,
     * the user is offered a phone call instead of the service picker, which opens only when all
     * three are nonzero.
     */
    private void onRightNavClick() {
        if (orderState == statusCode0 || orderState == statusCode1) {
            cancelOrderDialog();
        } else {
            if (orderInfo.applyordersv1flag == 0 || orderInfo.applyordersv2flag == 0 || orderInfo.applyordersv3flag == 0) {
                showCallDialog(ensureCmdService().getSysConfig().servicetel, "是否拨打服务电话？");
            } else {
                showServiceDialog();
            }
        }
    }

    /**
     * The dialog is cached after the first call. Outside touches only log and leave it open.
     */
    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new BottomDialog(OrderDetailActivity.this);
            serviceDialog.setContentView(serviceDialogView);
            serviceDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("selectService", "touchOutSide");
                }
            });
        }

        if (!this.isFinishing()) {
            serviceDialog.show();
        }
    }

    private void showPayDialog(int type) {
        // A hidden voucher row means a service sub-order is being paid, so any voucher left from
        // an earlier main-order payment is dropped.
        if (cheapLayout.getVisibility() == View.GONE) {
            voucherId = "0";
        }

        // The animation is set only when the dialog is first created, so the type passed on the
        // first call fixes it for the rest of the activity. Type 0 comes from a service reply and
        // 1 from the pay button.
        if (payDialog == null) {
            payDialog = new BottomDialog(OrderDetailActivity.this);
            payDialog.setContentView(payDialogView);
            if (type == 0) {
                payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            } else {
                payDialog.setWindowAnim(R.style.dialog_bottom_style);
            }

            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    if (serviceDialog != null) {
                        serviceDialog.dismiss();
                    }
                }
            });
        }
        if (!this.isFinishing()) {
            payDialog.show();
        }
    }

    /**
     * The bottom button only acts in state 1 (pay) and state 4 (assess). orderIndex 0 makes the
     * payment target the main order.
     */
    private void onPayNow() {
        if (orderState == statusCode1) {
            orderIndex = 0;
            payMoneyView.setText(payMoneyView.getText());
            preparePay();
        } else if (orderState == statusCode4) {
            openAssess();
        }

    }

    /**
     * The voucher request is sent before the dialog opens. Its reply later fills the list and may
     * lower the amount shown while the dialog is up.
     */
    private void preparePay() {
        requestVoucherList();

        txtBtnLeftView.setVisibility(View.GONE);
        imgBtnLeftImage.setImageResource(R.drawable.icon_qx);
        cheapLayout.setVisibility(View.VISIBLE);
        showPayDialog(1);
    }

    /**
     * Started for a result so that finishing the assessment with result 100 reloads this order.
     */
    private void openAssess() {
        Intent intent = new Intent(this, AssessActivity.class);
        intent.putExtra("orderid", orderInfo.orderid);
        startActivityForResult(intent, REQ_REFRESH_LIST);
    }

    private void onCallService() {
        showCallDialog(orderInfo.courier_mobile, "拨打服务师傅电话？");
    }

    /**
     * The number is dialled only after confirming. Cancel just closes the prompt.
     */
    private void showCallDialog(final String telNum, String msg) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确    定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(getApplicationContext(), telNum);
            }
        });
        builder.setNegativeButton("取    消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Nothing happens until an order with a non-empty id is loaded. The cancel request is sent
     * only after the user confirms.
     */
    private void cancelOrderDialog() {
        if (orderInfo != null && !orderInfo.orderid.toString().equals("")) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle("提示");
            builder.setMessage("是否取消此订单？");
            builder.setPositiveButton("确    定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelOrder();
                        }
                    });
            builder.setNegativeButton("取    消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Other request codes, and any result other than 100, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_REFRESH_LIST && resultCode == 100) {
            requestOrderDetail();
        }
    }

    /**
     * orderInfo must be loaded, because its id selects the vouchers. The reply goes to
     * onVoucherResponse.
     */
    private void requestVoucherList() {
        voucherRequest.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid);
        ensureCmdService().sendCmd(voucherRequest, false, -1, -1, false, false);
    }

    /**
     * When a successful reply has an empty or missing list, nothing changes: the old vouchers and
     * the amount shown stay as they were. Failures show an error dialog unless the user cancelled.
     */
    private boolean onVoucherResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (voucherRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(voucherRequest, resp, errObj);

            if (voucherRequest.getResponse().respCode == 0) {
                if (voucherRequest.getResponse().voucherList != null
                        && voucherRequest.getResponse().voucherList.size() > 0) {
                    Logger.logVerbose("voucherList", "!=null");
                    if (voucherList != null && voucherList.size() > 0) {
                        voucherList.clear();
                    }

                    for (int i = 0; i < voucherRequest.getResponse().voucherList.size(); i++) {
                        CmdRespMetadata_voucherinfo info = voucherRequest.getResponse().voucherList.get(i);
                        // A voucher is kept only when useflag is 0 and its limitprice is 0 or
                        // within totalMoney. Example: with totalMoney 2000, limits 0 and 1500
                        // pass, 3000 does not.
                        if (info.useflag == 0 && (info.limitprice == 0 || info.limitprice <= totalMoney)) {
                            voucherList.add(voucherRequest.getResponse().voucherList.get(i));
                        }
                    }

                    // Only with more than one kept voucher does the row stay tappable. The entry
                    // at index 1 is then preselected, and the amount is recomputed from totalMoney
                    // just as in the adapter's selection callback.
                    if (voucherList != null && voucherList.size() > 1) {
                        cheapLayout.setOnClickListener(this);
                        voucherId = voucherList.get(1).voucherid;
                        redBagView.setText(voucherList.get(1).name);

                        if (voucherList.get(1).price >= totalMoney) {
                            payMoneyView.setText("0.00");
                        } else {
                            payMoneyView.setText(CommonUtils.formatAmount(
                                    totalMoney - voucherList.get(1).price, 0, 2, true));
                        }

                        redBagAdapter.clearCheckImages();
                        redBagAdapter.notifyDataSetChanged();
                    } else {
                        redBagView.setText("暂无可用红包");
                        voucherId = "0";
                        cheapLayout.setOnClickListener(null);
                    }
                }
            } else if (!userCanceled) {
                ErrorDialogHelper.showError(this, voucherRequest);
            }
            handled = true;
        }
        return handled;
    }

    private void payWithPwd(String pwd) {
        // With orderIndex 1, subOrderInfo must already be set by a successful return-service
        // reply, or reading its id fails.
        String orderId = orderIndex == 0 ? orderInfo.orderid : subOrderInfo.orderid;

        MSDApplication.getInstance().setUserType(0);
        payRequest.setParams(ensureCmdService().getUserInfo().userId, orderId, voucherId, payWayType, pwd);
        ensureCmdService().sendCmd(payRequest, false, -1, -1, false, true);
    }

    /**
     * On success every payment dialog is closed and the Alipay and WeChat parameters are stored
     * before onPaidResult reads them. The server's payType, not payWayType, decides what happens
     * next.
     */
    private boolean onPayResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (payRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(payRequest, resp, errObj);

            if (payRequest.getResponse().respCode == 0) {
                payDialog.dismiss();
                if (payWayDialog != null) {
                    payWayDialog.dismiss();
                }
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }

                payOrderString = payRequest.getResponse().zfbPayParam;
                wxPayParam = payRequest.getResponse().wxPayParam;

                onPaidResult(payRequest.getResponse().payType);
            } else if (!userCanceled) {
                ErrorDialogHelper.showError(this, payRequest);
            }
            handled = true;
        }
        return handled;
    }

    // type = 1支付宝支付 type=2 微信
    private void onPaidResult(int type) {
        // For types 1 and 2 the payment is not finished yet, so paid is not set. The try blocks
        // also absorb the exception thrown when serviceDialog was never created, so the dialogs
        // closing never stops the payment step that follows.
        if (type == 1) {
            try {
                payDialog.dismiss();
                serviceDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payByAlipay();
        } else if (type == 2) {
            try {
                payDialog.dismiss();
                serviceDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payByWx();
        } else {
            // Any other type means the server completed the payment itself, as with wallet or
            // voucher. The success overlay appears, paid is set for the back button, and the order
            // is reloaded to show its new state.
            paySuccessLayout.setVisibility(View.VISIBLE);
            paid = true;
            try {
                payDialog.dismiss();
                serviceDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestOrderDetail();
        }
    }

    /**
     * A null parameter set ends with a toast. Otherwise the server's prepay fields are copied
     * one-to-one into the WeChat PayReq. This method only sends the request, and sets no paid flag
     * or overlay.
     */
    private void payByWx() {
        if (wxPayParam == null) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
        } else {
            MSDApplication.getInstance().setUserType(statusCode0);
            // 微信支付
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

    private void payByAlipay() {
        if (TextUtils.isEmpty(payOrderString)) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
        } else {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a worker thread. Its
            // result goes back through handler with what = 1, so the UI is touched only on the
            // main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(OrderDetailActivity.this);
                    // 调用支付接口，获取支付结果
                    java.util.Map<String, String> result = alipay.payV2(payOrderString, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Created while the activity is being constructed, so it is tied to the main thread. Message 1
     * carries the Alipay result map; message 2 only shows its object in a toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Only status 9000 counts as paid, with the same overlay, flag and reload as a
                    // server-side payment. 8000 and every other status leave the order as it is.
                    PayResult payResult = new PayResult((java.util.Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        paySuccessLayout.setVisibility(View.VISIBLE);
                        paid = true;
                        requestOrderDetail();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderDetailActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 请求订单详情
    private void requestOrderDetail() {
        // Returns quietly when the command service or user is not ready, so no loading state is
        // shown.
        if (ensureCmdService() == null || ensureCmdService().getUserInfo() == null) {
            return;
        }

        // The loading view is created once and reused. Its retry action sends this same request
        // again.
        if (loadingHelper == null) {
            loadingHelper = new LoadingStateView(OrderDetailActivity.this, contentView, mainLayout) {
                @Override
                public void onRefresh() {
                    requestOrderDetail();
                }

                @Override
                public void onCancelLoading() {
                }
            };
        }
        loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);

        orderDetailRequest.setParams(ensureCmdService().getUserInfo().userId, orderId);
        ensureCmdService().sendCmd(orderDetailRequest, false, -1, -1, false, false);
    }

    /**
     * Errors show both an error dialog and the error state. A reply the user cancelled with a
     * nonzero code falls through both branches and leaves the loading view as it was.
     */
    private boolean onOrderDetailResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (orderDetailRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(orderDetailRequest, resp, errObj);
            if (orderDetailRequest.getResponse().respCode != 0 && !userCanceled) {
                ErrorDialogHelper.showError(this, orderDetailRequest);
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
            } else if (orderDetailRequest.getResponse().respCode == 0) {
                // The order JSON is read from the raw reply object passed in as errObj, not from
                // the typed response.
                showOrderInfo(errObj.optJSONObject("orderinfo"));
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Shows the reply's orderinfo. orderState then drives the pay/assess button and the title
     * button (cancel in states 0 and 1, the after-sale services later).
     */
    private void showOrderInfo(JSONObject json) {
        // orderInfo is replaced before parsing, so after a parse error it holds the new object,
        // not the previously shown order.
        orderInfo = new CmdRespMetadata_orderinfo();
        try {
            orderInfo.parserData(json);
        } catch (Exception e) {
            loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
            return;
        }
        loadingHelper.reset();
        orderState = orderInfo.orderstatus;
        orderNumView.setText(orderInfo.ordernumber);
        // The status is used directly as the index into the orderstatus string array, so each
        // status value maps to the entry at that position.
        statusView.setText(getResources().getStringArray(R.array.orderstatus)[orderState]);
        nameView.setText(orderInfo.courier_name);
        phoneView.setText(orderInfo.recvmobile);
        sendAddrView.setText(orderInfo.myaddr);
        getAddrView.setText(orderInfo.recvaddr);
        whoGetView.setText(orderInfo.recvname);
        goodsTypeView.setText(orderInfo.wptypename);
        // A null ordermoney is treated as 0. The same total fills the summary, the bottom bar and
        // the pay dialog, and that pay amount stays until a voucher or service reply changes it.
        totalMoney = orderInfo.ordermoney == null ? 0 : orderInfo.ordermoney;
        allMoneyView.setText(CommonUtils.formatAmount(totalMoney, 0, 2, true));
        bottomMoneyView.setText(CommonUtils.formatAmount(totalMoney, 0, 2, true));
        payMoneyView.setText(CommonUtils.formatAmount(totalMoney, 0, 2, true));
        payNowView.setText(orderState == statusCode4 ? "评价" : "立即支付");
        // The bottom button exists only for paying (state 1) and assessing (state 4). In state 9
        // the title button is hidden too.
        btnLayout.setVisibility(orderState == statusCode1 || orderState == statusCode4 ? View.VISIBLE : View.GONE);
        txtBtnRight.setText(orderState == statusCode0 || orderState == statusCode1 ? "取消订单" : getString(R.string.orderlist_detail_navright));
        rightNavBtn.setVisibility(orderState == statusCode9 ? View.GONE : View.VISIBLE);
        // Runs again now that orderInfo exists, to apply the serviceflag rules to the saved pay
        // method and to the cash-voucher row.
        initPayWay();
    }

    /**
     * Sends the order id with the chosen page in selectedIndex. The fixed 0 and two nulls are sent
     * the same for every page. The reply is handled by onBalanceResponse.
     */
    public void requestApplyOrderSv() {
        accountRequest.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid, selectedIndex, 0, null, null);
        ensureCmdService().sendCmd(accountRequest, false, -1, -1, false, false);
    }

    /**
     * Handles the service request's reply. Only page 0 (return) leads somewhere: a pay dialog for
     * the returned sub-order's amount. Successes on other pages change nothing on screen.
     */
    public boolean onBalanceResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (accountRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(accountRequest, resp, errObj);
            if (accountRequest.getResponse().respCode != 0 && !userCanceled) {
                ErrorDialogHelper.showError(this, accountRequest);
            } else if (accountRequest.getResponse().respCode == 0 && selectedIndex == 0) {
                // The return service comes back as a new order; its charge is paid in the pay
                // dialog, where orderIndex 1 makes payWithPwd pay subOrderInfo.
                subOrderInfo = new CmdRespMetadata_orderinfo();
                subOrderInfo.orderid = accountRequest.getResponse().subOrderInfo.orderid;
                payMoneyView.setText(CommonUtils.formatAmount(accountRequest.getResponse().subOrderInfo.ordermoney, 0, 2, true));
                showPayDialog(0);
            }

            handled = true;
        }
        return handled;
    }

    /**
     * orderInfo must be loaded. The reply goes to onCancelResponse.
     */
    public void cancelOrder() {
        cancelRequest.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid);
        ensureCmdService().sendCmd(cancelRequest, false, -1, -1, false, true);
    }

    public boolean onCancelResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (cancelRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(cancelRequest, resp, errObj);

            if (cancelRequest.getResponse().respCode == 0) {
                Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
                // Result 100 is the same code the back button returns after a payment. The screen
                // then closes, because a cancelled order has nothing left to act on.
                setResult(100);
                finish();
            } else if (!userCanceled) {
                ErrorDialogHelper.showError(this, cancelRequest);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * The isPay flag is passed through as sendCmd's second argument. onLoginReady sends false.
     */
    private void requestPayParam(boolean isPay) {
        balanceRequest.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(balanceRequest, isPay, -1, -1, false, false);
    }

    /**
     * Handles the balance request, which is sent once from onLoginReady. It sets balance and
     * xjqBalance, which the pay-way checks and icons use.
     */
    private boolean onPayParamResponse(NetRequest req, CmdRespEmpty resp, JSONObject errObj, boolean userCanceled) {
        boolean handled = false;
        if (balanceRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(balanceRequest, resp, errObj);

            if (balanceRequest.getResponse().respCode == 0) {
                if (balanceRequest.getResponse().moneyInfo != null) {
                    balance = balanceRequest.getResponse().moneyInfo.money2;
                    xjqBalance = balanceRequest.getResponse().moneyInfo.xjqmoney2;
                    // Clearing first makes both emptiness checks always pass, so every reply
                    // rewrites the labels instead of appending a second amount. Each label shows
                    // prefix, amount and suffix in grey, orange and grey.
                    canUseMoneyView.setText(null);
                    canUseXjqMoneyView.setText(null);

                    if (TextUtils.isEmpty(canUseMoneyView.getText())) {
                        String temp1 = getResources().getString(R.string.dialog_pay_canuse);
                        String temp2 = getResources().getString(R.string.charge_desc3);
                        String temp3 = CommonUtils.formatAmount(balance, 0, 2, true);
                        canUseMoneyView.append(CommonUtils.spanThreeColors(temp1, temp3, temp2,
                                getResources().getColor(R.color.gray_88),
                                getResources().getColor(R.color.orange_dark_bg_B49),
                                getResources().getColor(R.color.gray_88)));
                    }

                    if (TextUtils.isEmpty(canUseXjqMoneyView.getText())) {
                        String temp1 = getResources().getString(R.string.dialog_pay_canuse);
                        String temp2 = getResources().getString(R.string.charge_desc3);
                        String temp3 = CommonUtils.formatAmount(xjqBalance, 0, 2, true);
                        canUseXjqMoneyView.append(CommonUtils.spanThreeColors(temp1, temp3, temp2,
                                getResources().getColor(R.color.gray_88),
                                getResources().getColor(R.color.orange_dark_bg_B49),
                                getResources().getColor(R.color.gray_88)));
                    }
                }
            } else if (!userCanceled) {
                ErrorDialogHelper.showError(this, balanceRequest);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only a successful search with at least one path updates the arrival label. The first
        // path's duration is used.
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                long driveSecond = result.getPaths().get(0).getDuration();

                Calendar calendar = Calendar.getInstance();
                try {
                    // paytime1 must match yyyy-MM-dd HH:mm:ss. The duration in seconds is
                    // converted to milliseconds and added to it. Example: paid at 10:00:00 with a
                    // 900-second drive shows 10:15:00. A parse error leaves the label unchanged.
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderInfo.paytime1));
                    Date endTime = new Date(driveSecond * 1000 + calendar.getTimeInMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    wantComeTimeView.setText(simpleDateFormat.format(endTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume only sets the flag, since onLoginReady sends the first request. Each
        // later return to this screen, such as from payment apps or the tracking screen, reloads
        // the order.
        if (hasResumed) {
            requestOrderDetail();
        } else {
            hasResumed = true;
        }
    }
}
