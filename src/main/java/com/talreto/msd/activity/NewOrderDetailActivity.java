package com.talreto.msd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.Adapter_checkphoto;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.StopReasonAdapter;
import com.talreto.msd.adapter.ImagePathAdapter;
import com.talreto.msd.adapter.NodeDetailAdapter;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.SetOrderPayCmd;
import com.talreto.msd.cmd.SetOrderPayRequest;
import com.talreto.msd.cmd.CancelOrderRequest;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.ApplyComplain;
import com.talreto.msd.cmd.UploadTempFileCmd;
import com.talreto.msd.cmd.GetRecvOrderInfoCmd;
import com.talreto.msd.cmd.ApplyOrderSvRequest;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.OrderInfoResp;
import com.talreto.msd.cmd.resp.TempFileResp;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.SetOrderPayResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.PayResult;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.DashedLine;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {

    /* 压缩相册图片，结果通过 imageHandler 返回 */
    class AlbumImageZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            // The zoom runs only when a path is set and the file exists on disk. Otherwise the
            // result is false and ImageUtils is never called, so the handler always gets a
            // Boolean.
            boolean zoomed = !TextUtils.isEmpty(albumImagePath)
                    && FileUtils.exists(albumImagePath)
                    ? ImageUtils.zoomImage(albumImagePath, getZoomImagePath(), NewOrderDetailActivity.this)
                    : false;
            Message message = Message.obtain();
            // Both zoom threads post the same what code, so the handler cannot tell an album
            // result from a camera result. Anything that needs the source must record it before
            // the thread starts.
            message.what = 65281;
            message.obj = zoomed;
            // imageHandler was built with the no-argument Handler constructor while the activity
            // was being created. Its messages are therefore handled on the main thread, where
            // views may be touched.
            imageHandler.sendMessage(message);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            super.run();
        }
    }

    /* 压缩相机拍摄的图片，结果通过 imageHandler 返回 */
    class CameraImageZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            String cameraImagePath = getCameraImagePath();
            // The camera path is read when the thread runs, not when it is created, so it reflects
            // whatever getCameraImagePath returns at that moment.
            boolean zoomed = !TextUtils.isEmpty(cameraImagePath) && FileUtils.exists(cameraImagePath)
                    ? ImageUtils.zoomImage(cameraImagePath, getZoomImagePath(), NewOrderDetailActivity.this) : false;
            Message message = Message.obtain();
            message.what = 65281;
            message.obj = zoomed;
            imageHandler.sendMessage(message);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }
    }

    private TextView tvSenderName;

    private TextView tvSenderPhone;

    private TextView tvSenderAddress;

    private TextView tvReceiverName;

    private TextView tvReceiverPhone;

    private TextView tvReceiverAddress;

    private TextView tvGoodsType;

    private TextView tvGoodsWeight;

    private ImageView ivGoodsArrow;

    private LinearLayout llSender;

    private LinearLayout llReceiver;

    private LinearLayout llGoods;

    private TextView tvPickupTime;

    private TextView tvDeliveryTime;

    private TextView tvFinishTime;

    private TextView tvDistance;

    private TextView tvFreight;

    private TextView tvExtraFee;

    private TextView tvTipFee;

    private TextView tvInsuredFee;

    private TextView tvVoucherAmount;

    private TextView tvTotalAmount;

    private TextView tvPaidAmount;

    private TextView tvRemark;

    private TextView tvPayWay;

    private LinearLayout llFeeDetail;

    private BottomDialog voucherDialog;

    private View voucherView;

    private long voucherAmount;

    private ImageView ivVoucherCheck;

    private TextView tvVoucherTitle;

    private TextView tvVoucherEmpty;

    private LinearLayout llPayWx;

    private LinearLayout llPayAli;

    private LinearLayout llPayBalanceWay;

    private BottomDialog rechargeDialog;

    private View rechargeView;

    private ImageView ivWxCheck;

    private ImageView ivAliCheck;

    private ImageView ivBalanceCheck;

    private ImageView ivRechargeWxCheck;

    private ImageView ivRechargeAliCheck;

    private ImageView ivRechargeBalanceCheck;

    private TextView tvRechargeAmount;

    private TextView tvRechargeConfirm;

    private BottomDialog voucherListDialog;

    private View voucherListView;

    private RedBagAdapter voucherAdapter;

    private GetOrderInfoRequest orderInfoCmd;

    private LinearLayout llComment;

    private WidgetFiveStarView starView;

    private TextView tvCommentContent;

    private TextView tvCommentTime;

    private TextView tvCommentTags;

    private TextView tvComplainStatus;

    private TextView tvComplainContent;

    private PtrFrameLayout ptrFrame;

    private RelativeLayout rlContent;

    private LinearLayout llBottomActions;

    private BottomDialog payDialog;

    private View payDialogView;

    private TextView tvPayAmount;

    private TextView tvPayBalance;

    private TextView tvPayVoucher;

    private TextView payButton;

    private LinearLayout llPayBalance;

    private LinearLayout llPayVoucher;

    private LinearLayout llPayPanel;

    private String payOrderId;

    private RelativeLayout rlPaySuccess;

    private TextView tvPayWayWx;

    private TextView tvPayWayAli;

    private TextView tvPayWayBalance;

    private BottomDialog payWayDialog;

    private View payWayView;

    private TextView tvFreightDetail;

    private TextView tvExtraFeeDetail;

    private TextView tvTipFeeDetail;

    private TextView tvInsuredFeeDetail;

    private TextView tvVoucherDetail;

    private SetOrderPayRequest commandRequest;

    private long balance;

    private long couponMoney;

    private BottomDialog passwordDialog;

    private View passwordView;

    private ClearEditText etPassword;

    private TextView tvPasswordTitle;

    private TextView tvPasswordCancel;

    private TextView tvPasswordConfirm;

    private LinearLayout llPickupPhoto0;

    private LinearLayout llPickupPhoto1;

    private LinearLayout llPickupPhoto2;

    private LinearLayout llPickupPhoto3;

    private MyImageView pickupPhoto0;

    private MyImageView pickupPhoto1;

    private MyImageView pickupPhoto2;

    private MyImageView pickupPhoto3;

    private LoadingStateView pageHelper;

    private int orderStatus;

    private CmdRespMetadata_orderinfo_new orderInfo;

    private CmdRespMetadata_orderinfo_new updatedOrderInfo;

    private UploadTempFileCmd uploadTempFileCmd;

    private String orderId;

    private String recvOrderId;

    private CancelOrderRequest cancelOrderCmd;

    private SetOrderPayCmd orderPayCmd;

    private List<CmdRespMetadata_voucherinfo> vouchers;

    private GetMoneyInfoCmd moneyInfoCmd;

    private ApplyOrderSvRequest complaintCmd;

    private CmdRespMetadata_wx_payparam wxPayParam;

    private GetVoucherListCmd voucherListCmd;

    private RelativeLayout rlFreight;

    private RelativeLayout rlExtraFee;

    private RelativeLayout rlTipFee;

    private RelativeLayout rlInsuredFee;

    private RelativeLayout rlVoucher;

    private RelativeLayout rlCollection;

    private RelativeLayout rlSignWay;

    private RelativeLayout rlDeliveryType;

    private TextView tvCollectionDetail;

    private TextView tvSignWayDetail;

    private LinearLayout llOrderInfo;

    private LinearLayout llFeeInfo;

    private LinearLayout llCommentInfo;

    private LinearLayout llComplainInfo;

    private LinearLayout llPhotoInfo;

    private BottomDialog callbackDialog;

    private BottomDialog complainDialog;

    private View callbackView;

    private View complainView;

    private ListView causeListView;

    private List<String> causeList;

    private StopReasonAdapter causeAdapter;

    private String causeText;

    private BottomDialog safeTypeDialog;

    private BottomDialog stopDialog;

    private View safeTypeView;

    private View stopView;

    private EditText complainEdit;

    private TextView btnSubmitComplain;

    private TextView complainCount;

    private GridView complainGrid;

    private List<String> complainPics;

    private ImagePathAdapter complainPicAdapter;

    private TextView tvSafeType;

    private TextView tvSafeDetail;

    private int displayStatus;

    private RelativeLayout rlMap;

    private ImageView ivMapLocate;

    private LinearLayout llMap;

    private AMap amap;

    private TextureMapView mapView;

    private int mapState;

    private ScrollView scrollView;

    private LinearLayout llRouteInfo;

    private LinearLayout llActionBar;

    private RelativeLayout rlTitleBar;

    private TextView tvPhotoIndex;

    private Adapter_checkphoto photoAdapter;

    private TextView tvDeliveryType;

    private TextView tvDeliveryRemark;

    private View deliveryTypeDivider;

    private View deliveryRemarkDivider;

    private RelativeLayout rlDeliveryRemark;

    private int nodeIndex;

    private ListView nodeListView;

    private List<CmdRespP_GetChildnode> childNodeList;

    private NodeDetailAdapter childNodeAdapter;

    private View nodeDialogView;

    private TextView tvNodeName;

    private TextView tvNodeAddress;

    private TextView tvNodePhone;

    private TextView tvNodeTime;

    private TextView tvNodeStatus;

    private TextView tvNodeGoods;

    private TextView tvNodeFee;

    private TextView tvNodeRemark;

    private TextView tvNodeClose;

    private RelativeLayout rlNodeName;

    private RelativeLayout rlNodeAddress;

    private RelativeLayout rlNodePhone;

    private BottomDialog nodeDialog;

    private TextView btnSubmitSafe;

    private TextView safeDetailCount;

    private TextView tvSafeTip;

    private MyImageView safePhoto0;

    private MyImageView safePhoto1;

    private MyImageView safePhoto2;

    private MyImageView safePhoto3;

    private MySelectOptionView safeTypeOption;

    private MySelectOptionView lostOption;

    private MySelectOptionView complainOption;

    private LinearLayout llSafeType;

    private LinearLayout llSafeLost;

    private LinearLayout llSafeComplain;

    private EditText etSafeMessage;

    private RelativeLayout rlSafeForm;

    private RelativeLayout rlSafeLost;

    private AutoScrollViewPager photoPager;

    private RelativeLayout rlPhotoPager;

    private ArrayList<String> photoPaths;

    private ArrayList<String> cameraPictures;

    private ArrayList<String> albumPictures;

    private ArrayList<String> safeImageUrls;

    private ArrayList<String> complainImageUrls;

    private RelativeLayout rlTitleBack;

    private View qrCodeView;

    private String albumImagePath;

    private RelativeLayout imageLayout1;

    private RelativeLayout imageLayout2;

    private RelativeLayout imageLayout3;

    private RelativeLayout imageLayout4;

    private GetRecvOrderInfoCmd recvOrderInfoCmd;

    private RelativeLayout nodeListLayout;

    private RelativeLayout rlPasswordPanel;

    private TextView tvPasswordTip;

    private RelativeLayout rlPasswordInput;

    private EditText etPayPassword;

    private Button btnPasswordConfirm;

    private RelativeLayout rlQrCode;

    private TextView tvQrCode;

    private RelativeLayout rlPresentmentBg;

    private RelativeLayout rlGoodsBbPrice;

    private RelativeLayout rlRemarkInfo;

    private RelativeLayout rlSignature;

    private LoadingDialog loadingDialog;

    private ApplyComplain commitCmd;

    private DashedLine dashLine;

    private ImageView qrCodeImage;

    private RelativeLayout rlTitleRight;

    private RelativeLayout rlOrderStatus;

    private RelativeLayout rlCourierInfo;

    private RelativeLayout rlCourierAvatar;

    private TextView tvTitle;

    private TextView tvTitleRight;

    private ImageView ivTitleBack;

    private ImageView ivTitleRight;

    private ImageView ivStatusIcon;

    private View statusDivider;

    private CircleImageView ivCourierAvatar;

    private TextView tvCourierName;

    private TextView tvCourierPhone;

    private TextView tvCourierScore;

    private TextView tvOrderCount;

    private ImageView ivTitleOption;

    private ImageView ivCallCourier;

    private TextView tvOrderStatus;

    private TextView tvStatusTip;

    private TextView tvOrderNo;

    private TextView tvOrderTime;

    private int payType = 2;

    private int currentTabIndex = 0;

    private String voucherId = "0";

    private List<CmdRespMetadata_routeinfo> routeInfoList = new ArrayList<>();

    private CmdRespMetadata_shopCommList commentInfo = new CmdRespMetadata_shopCommList();

    List<CmdRespP_GetChildnode> childNodes = new ArrayList<>();

    private boolean needsRefresh = false;

    /**
     * The WeChat API object is created when the activity is constructed, before onCreate runs.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * isPaying starts false for each new activity instance.
     */
    private boolean isPaying = false;

    /* 订单状态值 */
    private final int statusCodeNew = 0;
    private final int statusCodePay = 1;
    private final int statusCodeGrab = 2;
    private final int statusCodeDo = 3;
    private final int statusCodeDoing = 4;
    private final int statusCodeArrive = 5;
    private final int statusCodeFinish = 6;
    private final int statusCodeEvaled = 7;
    private final int statusCodeBack = 8;
    private final int statusCodeDenied = 9;
    private final int statusCodeCancel = 10;
    private final int statusCodeOvertime = 11;
    private final int statusCodeBusy = 12;
    private final int statusCodePay2 = 13;
    private final int statusCodeUp = 14;
    private final int statusCodeFee = 15;
    private final int statusCodeSign = 16;
    /**
     * -1 lies outside the 0 to 16 range used by the other status codes.
     */
    private final int statusCodeNone = -1;

    /**
     * The selected cause index starts at the first entry.
     */
    private int selectedCause = 0;

    private int cameranum = 0;

    private int complaintPhotoCount = 0;

    private int albumPhotoCount = 0;

    private int selectedNode = 0;

    private String safeTypeName = "";

    /**
     * 0 is also the value used when the intent has no "type" extra.
     */
    private int orderMode = 0;

    private List<RelativeLayout> photoFrames = new ArrayList<>();

    private List<MyImageView> photoViews = new ArrayList<>();

    private int photoKind = 0;

    private List<CmdResp_Wptypeextsvlist> extraServices = new ArrayList<>();

    /* 支付密码不少于6位时显示确认按钮 */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fewer than 6 characters hides the confirm button and uses the plain input
            // background. 6 or more shows it with the selected background. No upper limit is
            // applied here.
            if (editable.toString().length() < 6) {
                btnPasswordConfirm.setVisibility(View.INVISIBLE);
                rlPasswordInput.setBackgroundResource(R.drawable.corners_pay);
            } else {
                btnPasswordConfirm.setVisibility(View.VISIBLE);
                rlPasswordInput.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    private AdapterView.OnItemClickListener nodeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (parent == nodeListView) {
                String nodeNum = "";
                // The first and last rows get an empty label and every other row is labelled with
                // its position. In a list of 4 items, rows 1 and 2 become "1" and "2". With a
                // single item, row 0 is both first and last and stays unlabelled.
                if (position == 0 || position == childNodeList.size() - 1) { /* 第一个和最后一个不编号 */

                } else {
                    nodeNum += position;
                }
                showNodeDialog(childNodeList.get(position), nodeNum, position);
            }
        }
    };

    /* 支付宝支付结果 */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The pay button is restored before the switch, so it becomes clickable again after
            // any result, including an unknown what value.
            payButton.setBackground(getResources()
                    .getDrawable(R.drawable.bg_my_btn_orange_b49));
            payButton.setClickable(true);
            switch (message.what) {
                case 1: {
                    String resultStatus = new PayResult((String) message.obj).resultStatus;
                    // Only "9000" counts as paid. It shows the success panel, hides the pay panel
                    // and reloads the order. "8000" only shows a waiting toast and leaves the
                    // panel as it is. Every other status, including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(NewOrderDetailActivity.this,
                                getString(R.string.comm_paysuccess), Toast.LENGTH_SHORT).show();
                        rlPaySuccess.setVisibility(View.VISIBLE);
                        llPayPanel.setVisibility(View.GONE);
                        needsRefresh = true;
                        // orderMode 0 reloads through loadOrderInfo and any other mode through
                        // requestOrderInfo. The same split is used in loadData and in the
                        // broadcast receiver.
                        if (orderMode == 0) {
                            loadOrderInfo();
                            break;
                        }
                        requestOrderInfo();
                        break;
                    }
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(NewOrderDetailActivity.this,
                                getString(R.string.comm_alipaywait), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(NewOrderDetailActivity.this,
                            getString(R.string.comm_alipayfail), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2:
                    Toast.makeText(NewOrderDetailActivity.this,
                            "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + message.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            handleUiMessage(message);
        }
    };

    BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                try {
                    // Each dialog is dismissed only if it exists and is showing. Any exception
                    // here is printed and swallowed, so the button reset and the order reload
                    // below still run.
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (payWayDialog != null && payWayDialog.isShowing()) {
                        payWayDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A refresh broadcast and a WeChat failure broadcast both unlock the pay button.
                // Only the refresh broadcast also marks the page for refresh and reloads the
                // order.
                payButton.setBackground(getResources()
                        .getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);

                // needsRefresh is set before the reload starts, so it stays true even if the
                // reload itself fails.
                needsRefresh = true;
                if (orderMode == 0) {
                    loadOrderInfo();
                } else {
                    requestOrderInfo();
                }
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {

                payButton.setBackground(getResources()
                        .getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_new);
        mapView = (TextureMapView) findViewById(R.id.map);
        // The map view must receive the activity lifecycle, starting with onCreate and the saved
        // state, right after the layout is inflated.
        mapView.onCreate(savedInstanceState);

        // readIntent must run before initViews, because initViews chooses the title icons from
        // orderMode.
        readIntent();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter.addAction(MsgCodes.ACTION_WX_FAIL);
        // The receiver is registered only after the views exist, because onReceive touches
        // payButton and the dialogs.
        registerReceiver(orderReceiver, filter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initCommands() {
        orderInfoCmd = new GetOrderInfoRequest();
        // Every command gets the same id range, 65537 to 131071.
        orderInfoCmd.setIdRange(65537, 131071);
        orderInfoCmd.setResponse(new CmdRespOrderDetail());

        recvOrderInfoCmd = new GetRecvOrderInfoCmd();
        recvOrderInfoCmd.setIdRange(65537, 131071);
        recvOrderInfoCmd.setResponse(new OrderInfoResp());

        cancelOrderCmd = new CancelOrderRequest();
        cancelOrderCmd.setIdRange(65537, 131071);
        cancelOrderCmd.setResponse(new CmdRespEmpty());

        voucherListCmd = new GetVoucherListCmd();
        voucherListCmd.setIdRange(65537, 131071);
        voucherListCmd.setResponse(new VoucherListResp());

        orderPayCmd = new SetOrderPayCmd();
        orderPayCmd.setIdRange(65537, 131071);
        orderPayCmd.setResponse(new CmdRespPay());

        moneyInfoCmd = new GetMoneyInfoCmd();
        moneyInfoCmd.setIdRange(65537, 131071);
        moneyInfoCmd.setResponse(new MoneyInfoResp());

        commandRequest = new SetOrderPayRequest();
        commandRequest.setIdRange(65537, 131071);
        commandRequest.setResponse(new SetOrderPayResp());

        complaintCmd = new ApplyOrderSvRequest();
        complaintCmd.setIdRange(65537, 131071);
        complaintCmd.setResponse(new MoneyInfoResp());

        uploadTempFileCmd = new UploadTempFileCmd();
        uploadTempFileCmd.setIdRange(65537, 131071);
        uploadTempFileCmd.setResponse(new TempFileResp());

        commitCmd = new ApplyComplain();
        commitCmd.setIdRange(65537, 131071);
        commitCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void loadData() {
        // setLoading(false) runs as soon as the request is issued, not when the response arrives.
        if (orderMode == 0) {
            loadOrderInfo();
        } else {
            requestOrderInfo();
        }
        setLoading(false);
    }

    private void initNodeList() {
        nodeListLayout = (RelativeLayout) findViewById(R.id.rl_node_list);
        nodeListView = (ListView) findViewById(R.id.lv_node_list);
        // The node list starts empty and is handed to the adapter and the click listener.
        // Positions passed to the listener index into this list.
        childNodeList = new ArrayList<>();
        childNodeAdapter = new NodeDetailAdapter(this, childNodeList);
        nodeListView.setAdapter(childNodeAdapter);
        nodeListView.setOnItemClickListener(nodeItemClickListener);
    }

    /* 获取页面中传递的数据 orderid recvorderid type */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves orderId or recvOrderId null. A missing "type" gives orderMode
            // 0. A null intent leaves all three at their defaults.
            orderId = intent.getStringExtra("orderid");
            recvOrderId = intent.getStringExtra("recvorderid");
            orderMode = intent.getIntExtra("type", 0);
        }
    }

    private void initViews() {

        initNodeList();

        initTitleBar();

        initStatusViews();

        initSendReceiveViews();

        initOrderViews();

        initPriceViews();

        initRefreshHeader();

        initImageViews();

        initPayDialog();

        initPayWayDialog();

        initQrCodeView();

        showSafeTypeDialog();

        showStopReasonDialog();

        showSafeDetailDialog();

        initPwdDialog();

        initRedBagDialog();

        initBottomBar();

        initMobileSelectDialog();

        initServiceDialog();

        showComplainDialog2();

        initNodeDialogView();

        // Only mode 1 hides the option icon and switches the right title icon. Mode 0 and any
        // other value keep the option icon visible.
        if (orderMode == 1) {
            ivTitleOption.setVisibility(View.INVISIBLE);
            ivTitleRight.setImageResource(R.drawable.button_title_bh);
        } else {
            ivTitleOption.setVisibility(View.VISIBLE);
            ivTitleRight.setImageResource(R.drawable.button_title_zkcd);
        }

        initMap();
    }


    private void showStopDialog() {

        // The stop dialog is built once, on first use, and reused afterwards. Its content view is
        // stopView, which must already be set up.
        if (stopDialog == null) {
            stopDialog = new BottomDialog(this);
            stopDialog.setContentView(stopView);
            stopDialog.setOnTouchOutsideListener(new BottomDialog.OnTouchOutsideListener() {

                @Override
                public void onTouchOutside() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    payWayDialog.dismiss();
                }
            });
            stopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away. photoKind is set to 2 only when the dialog is actually shown.
        if (!isFinishing()) {
            photoKind = 2;
            stopDialog.show();
        }
    }

}
