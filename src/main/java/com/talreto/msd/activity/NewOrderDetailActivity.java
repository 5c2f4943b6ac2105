/*
 * Shows one delivery order: it loads the order, fills the status timeline, the sender and
 * receiver, prices, pickup photos and child nodes, and offers pay, cancel, complaint, stop-service
 * and insurance-claim actions through bottom sheets. With intent type 0 the order is fetched by
 * orderid with GetOrderInfoRequest; with type 1 it is fetched by recvorderid with
 * GetRecvOrderInfoCmd, and a different pay request is used. Order, pay, voucher, balance, upload
 * and complaint requests go through command objects built in onInitialized. Their replies come
 * back through onCmdResult, which hands each one to the handler whose command matches it. Claim
 * and complaint photos are taken or picked, compressed on a worker thread and reported back
 * through handler, then uploaded one at a time before the claim or complaint is sent.
 */
package com.talreto.msd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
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
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.DashedLine;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.QrCodeHelper;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.talreto.msd.ui.CustomDialog;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.PathUtils;
import com.rennenex.sdk.utils.FileEnv;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.alipay.sdk.app.PayTask;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.Date;
import java.io.File;
import java.text.SimpleDateFormat;
import org.json.JSONObject;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Worker thread that compresses the photo the camera app wrote to getCameraImagePath() into
     * the path from getCurrentPhotoPath(), so the UI thread does not block. Both paths are
     * computed when the thread runs, from photoKind, albumPhotoIndex and complaintPhotoCount.
     * Those counters must therefore not change between starting the camera and this thread
     * finishing, or the source and target names will not match. The outcome reaches the UI thread
     * through handler.
     */
    class CameraZoomThread extends Thread {

        @Override
        public void run() {

            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            boolean ret = false;
            // 判断路径是否为空 ， 文件是否真的存在
            String imagePath = getCameraImagePath();
            if (!TextUtils.isEmpty(imagePath)
                    && FileUtils.fileExists(imagePath)) {
                // 实际压缩操作
                ret = ImageUtils.compressImageFile(
                        imagePath,
                        getCurrentPhotoPath()
                        , NewOrderDetailActivity.this);
            }
            // The message is sent whether or not compression ran. dispatchMessage dismisses the
            // loading dialog in both branches, so the dialog shown in onActivityResult is closed
            // even on failure. msg.obj carries the Boolean result that dispatchMessage unboxes.
            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = ret;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }

    }

    /**
     * Same job as CameraZoomThread, but the source is albumImagePath, the file path that
     * onActivityResult resolved from the gallery Uri before starting this thread. The compressed
     * copy is written to getCurrentPhotoPath() and reported with the same message code 65281.
     */
    class AlbumZoomThread extends Thread {

        @Override
        public void run() {

            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            boolean ret = false;
            // 判断路径是否为空 ， 文件是否真的存在
            if (!TextUtils.isEmpty(albumImagePath)
                    && FileUtils.fileExists(albumImagePath)) {
                // 实际压缩操作
                ret = ImageUtils.compressImageFile(albumImagePath,
                        getCurrentPhotoPath(), NewOrderDetailActivity.this);
            }
            // As in CameraZoomThread, the result is posted even when the album path was empty or
            // missing, so the UI side always gets a chance to close the loading dialog and show
            // the compression-failure toast.
            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = ret;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            super.run();
        }

    }

    private TextView tvSenderName;

    private TextView tvSenderPhone;

    private TextView tvSenderAddress;

    private TextView tvReceiverName;

    private TextView tvReceiverPhone;

    private TextView tvReceiverAddress;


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

    private RedBagAdapter voucherAdapter;// 现金券适配器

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

    private View payWayView;

    private TextView tvFreightDetail;

    private TextView tvExtraFeeDetail;

    private TextView tvTipFeeDetail;

    private TextView tvInsuredFeeDetail;

    private TextView tvVoucherDetail;

    private UploadTempFileCmd commandRequest;

    /**
     * Wallet balance from handleBalanceResponse (moneyInfo.money2). It is compared with the shown
     * amount times 100, so the two are in the same hundredths unit. For example, an amount showing
     * 12.50 needs a balance of at least 1250 before the balance row can be picked.
     */
    private long balance;// 余额

    /**
     * Voucher-money balance from handleBalanceResponse (moneyInfo.xjqmoney2). It is checked
     * against the shown amount times 100 exactly like balance, both when the pay-way picker opens
     * and when its voucher-money row is tapped.
     */
    private long couponMoney;

    private BottomDialog passwordDialog;// 输入密码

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

    /**
     * Status the last status view stored. Most views store the raw orderstatus, showClosedState
     * stores 7 for raw 8 and 9, and showSafeCheckState stores the computed code 11, 12, 15 or 16.
     * resetAmountInput, openChildOrderIfAllowed, refreshChildNodes and onResume branch on this
     * value, not on orderInfo.orderstatus.
     */
    private int orderStatus;

    /**
     * Current order, replaced by every successful order reply in either mode. Much of the view and
     * request code reads its fields without a null check. Those paths are only reached after a
     * load has succeeded, because the buttons that lead to them are set up by the status views.
     */
    private CmdRespMetadata_orderinfo_new orderInfo;

    /**
     * Order returned by the server after an actionType 0 service submission, set in
     * handleComplaintResponse. requestOrderPay pays this order instead of orderInfo when
     * currentTabIndex is nonzero.
     */
    private CmdRespMetadata_orderinfo_new updatedOrderInfo;

    /**
     * Order id from the intent's orderid extra, used by loadOrderInfo. In mode 1 it may be empty
     * at start; onRecvOrderInfoResp then copies it from the first reply.
     */
    private String orderId;

    /**
     * Id from the intent's recvorderid extra; requestRecvOrderInfo sends it with the user id in
     * mode 1.
     */
    private String recvOrderId;

    private CancelOrderRequest cancelOrderCmd;

    private SetOrderPayCmd orderPayCmd;

    /**
     * Usable vouchers shown in the voucher picker. The list object is shared with voucherAdapter,
     * so handleVoucherListResponse clears and refills it in place; replacing the field would leave
     * the adapter on the old list. The picker reads positions from this list.
     */
    private List<CmdRespMetadata_voucherinfo> vouchers;

    private GetMoneyInfoCmd orderCommand;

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

    /**
     * Stop-service reasons loaded from R.array.cause in showStopReasonDialog. submitComplaint
     * falls back to entry 0 when causeText is empty, so the list must not be empty when a stop
     * request is sent.
     */
    private List<String> causeList;

    private StopReasonAdapter causeAdapter;

    /**
     * Reason text sent with the service request. It starts as the first reason and follows the
     * reason picker's selection. For actionType 2, submitComplaint overwrites it with the typed
     * claim description, so after a claim it holds that text until a reason is picked again.
     */
    private String causeText;

    private BottomDialog safeTypeDialog;

    private BottomDialog stopDialog;

    private View safeTypeView;

    private View stopView;

    // 投诉
    private EditText complainEdit;

    private TextView btnSubmitComplain;

    private TextView complainCount;

    private GridView complainGrid;

    /**
     * Items shown in the complaint photo grid: each complaint photo path, then one empty string
     * acting as the add button. The add item is dropped once there are 4 photos. For example, with
     * 2 photos the grid holds [path1, path2, ""].
     */
    private List<String> complainPics;

    private ImagePathAdapter complainPicAdapter;

    private TextView tvSafeType;

    private TextView tvSafeDetail;

    private int displayStatus;

    private RelativeLayout rlMap;

    private ImageView ivMapLocate;

    private LinearLayout llMap;

    /** 地图控件 **/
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

    // 安全警告补充描叙
    private EditText etSafeMessage;

    private RelativeLayout rlSafeForm;

    private RelativeLayout rlSafeLost;

    private AutoScrollViewPager photoPager;

    private RelativeLayout rlPhotoPager;

    /**
     * Remote pickup photo URLs for the page thumbnails and the pager. refreshOrderViews refills it
     * from the order's pickupimg fields on every load.
     */
    private ArrayList<String> photoPaths;//用于保存取件照片地址

    /**
     * Compressed complaint photo paths (photoKind 2), in the order they were added.
     * uploadNextPicture copies this list into pendingCameraPictures once per upload run, and
     * removePhoto keeps its file names numbered 1, 2, 3 in list order.
     */
    private ArrayList<String> cameraPictures;

    /**
     * Compressed claim photo paths (photoKind 1). The list order matches the four claim photo
     * slots in photoViews. refreshOrderViews and removePhoto derive albumPhotoIndex from its size.
     */
    private ArrayList<String> albumPictures;

    private ArrayList<String> safeImageUrls;

    private ArrayList<String> complainImageUrls;

    private RelativeLayout rlTitleBack;

    private View qrCodeView;

    /**
     * File path of the picked gallery image, set in onActivityResult before AlbumZoomThread starts
     * and read by that thread as its source.
     */
    private String albumImagePath;

    private RelativeLayout imageLayout1;

    private RelativeLayout imageLayout2;

    private RelativeLayout imageLayout3;

    private RelativeLayout imageLayout4;

    private GetRecvOrderInfoCmd orderCmd;

    private RelativeLayout nodeListLayout;

    private RelativeLayout rlPasswordPanel;

    private TextView tvPasswordTip;

    private RelativeLayout rlPasswordInput;

    private EditText etPayPassword;


    private RelativeLayout rlQrCode;

    private TextView tvQrCode;


    private RelativeLayout rlGoodsBbPrice;

    private RelativeLayout rlRemarkInfo;

    private RelativeLayout rlSignature;

    private BottomDialog loadingDialog;

    private ApplyComplain commitCmd;

    private DashedLine dashLine;

    // 二维码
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


    private ImageView ivCallCourier;

    private TextView tvOrderStatus;

    private TextView tvStatusTip;

    private TextView tvOrderNo;

    private TextView tvOrderTime;

    /**
     * Pay way for the next pay request: 1 Alipay, 2 WeChat, 3 balance, 4 voucher money, the same
     * codes updatePayWay switches on. Ways 3 and 4 go through the password sheet first; 1 and 2
     * send the request with a null password.
     */
    private int payType = 2;// 支付方式

    /**
     * Chooses which order requestOrderPay pays. 0 pays orderInfo. The layBack row sets it to 1, so
     * the pay request after an actionType 0 submission pays updatedOrderInfo.
     */
    private int currentTabIndex = 0;

    /**
     * Voucher sent with the mode 0 pay request; "0" means none. It is set by the voucher picker or
     * by the automatic pick in handleVoucherListResponse, and reset to "0" whenever the pay sheet
     * opens with its voucher row hidden.
     */
    private String voucherId = "0";

    private List<CmdRespMetadata_routeinfo> routeInfoList = new ArrayList<>();

    /**
     * Comment stored with the order. It starts as an empty object so that showCommentState can
     * read commentInfo.orderid before any reply. Each successful mode 0 order reply replaces it.
     */
    private CmdRespMetadata_shopCommList commentInfo = new CmdRespMetadata_shopCommList();

    /**
     * Child nodes from the last mode 0 order reply. refreshChildNodes copies them into
     * childNodeList and appends the order's own receiver as the final node.
     * updateChildNodeVisibility and refreshOrderViews read its size to show or hide the node tab
     * and goods row.
     */
    List<CmdRespP_GetChildnode> childNodes = new ArrayList<>();

    /**
     * Set after a payment completes or the money-refresh broadcast arrives. The back button then
     * sets result 100 before finishing, so the calling screen can tell something changed.
     */
    private boolean needsRefresh = false;

    /**
     * The WeChat API object is created in onCreate: the SDK needs the activity's context.
     */
    IWXAPI wxApi;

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
    private final int statusCodeNone = -1;

    private int selectedCause = 0;

    private int cameranum = 0;

    /**
     * Number of complaint photos taken so far, and the index used for the next complaint file
     * name. For example, with 2 photos the next compressed file is z_Complaintmp3.jpg.
     * dispatchMessage increments it after a photo is added, and removePhoto recounts it.
     */
    private int complaintPhotoCount = 0;// 投诉照片增加的张数

    private int albumPhotoCount = 0;

    private int selectedNode = 0;

    private String safeTypeName = "";

    /**
     * Load mode from the intent's type extra. 0 loads by orderid and pays with requestOrderPay. 1
     * loads by recvorderid, pays with requestReport, uses the contact sheet instead of the service
     * sheet, and hides several blocks in refreshOrderView.
     */
    private int orderMode = 0;

    /**
     * Claim photo frames and their image views, added in slot order by showSafeDetailDialog.
     * removePhoto and addCurrentPhoto walk both lists with the same index, so the two lists must
     * stay the same length and order.
     */
    private List<RelativeLayout> photoFrames = new ArrayList<>();

    private List<MyImageView> photoViews = new ArrayList<>();

    /**
     * photoKind is set to 1 by showStopDialog and to 2 by showComplainLayout. It decides the photo
     * file names, which list a new photo joins, and which upload chain uploadNextPicture runs.
     */
    private int photoKind = 0;// 上传照片的种类;1为取件照;2为投诉照片

    /**
     * Extra services attached to the order. It is cleared and refilled from each order reply, and
     * refreshOrderViews joins their names for the extra-service row.
     */
    private List<CmdResp_Wptypeextsvlist> extraServiceList = new ArrayList<>();

    private TextView titleText;

    private TextView headertextText;

    private BottomDialog serviceDialog;// 订单售后服务

    private BottomDialog dialogD;

    private View safeDetailView;

    private TextView riskTypeText;

    private RelativeLayout imageContainer;

    private LinearLayout qrCodesLayout;

    private ScrollView safeTypeScroll;

    private TextView layoutSafeForm;

    private TextView btnSubTabTwo;

    private MySelectOptionView optionFirst, deletePicOption,
            complainPicOption;

    private LinearLayout brokeLayout,
            layoutSafeLost;

    private LinearLayout layoutComplain;

    private RelativeLayout layoutSafePhotoOne, layoutSafePhotoTwo,
            layoutSafePhotoThree, layoutSafePhotoFour;

    private RelativeLayout headerRoot;

    private TextView headerrightText;

    private TextView leftText;

    private TextView detailText;

    private ImageView callImage;

    private ImageView finishIcon;

    private TextView deliveryStatusText;

    private TextView infoText;

    private TextView pickupTimeText;

    private TextView finishTimeText;

    private TextView dgingStatusText;

    private TextView dgingTimeText;

    private TextView finishStatusText;

    private TextView abnormalStatusText;

    private TextView abnormalTimeText;

    private TextView grabStatusText;

    private TextView grabTimeText;

    private TextView remarkText;

    private Button btnFooterAction;

    private ClearEditText pwdInput;

    private TextView amountText;

    private TextView voucherNameText;

    private TextView canUseBalanceText;

    private TextView canUseCouponText;

    private ImageView balancePayIcon;

    private ImageView checkWX;

    private ImageView alipayIcon;


    private ImageView chatPayIcon;

    private ImageView bagPayIcon;

    private ImageView imgXJQ;


    private EditText commentInput;


    private View payOptionsView;// 支付方式

    private View payView;

    private View pwdView;

    private View bottomPayView;

    private BottomDialog bottomPayDialog;

    private LinearLayout bottomLayout2;

    private TextView addressText2;

    private BottomDialog confirmDialog;// 联系配送员

    private View serviceView;

    /**
     * Base amount used for vouchers, computed in refreshOrderViews as svprice + bxprice -
     * voucherprice + dsprice. Vouchers are filtered against it and subtracted from it to show the
     * amount left to pay.
     */
    private long lastUpdateTime;

    private View bottomOptionView;

    private LinearLayout laySendCall;

    private LinearLayout layPsyCall;

    private LinearLayout layKf;


    private LinearLayout layCancel;

    private LinearLayout layComplain;

    private LinearLayout layBack;

    private LinearLayout layStop;

    private LinearLayout laySafe;

    private LinearLayout layLost;

    private LinearLayout layCall;

    private TextView tvFooterLeft, tvFooterMiddle;



















    private TextView tvWaydes; // 付款方式





    private TextView tvServiceCode;

    private LinearLayout layComm;



    private TextView navTitle; // 设置导航名称

    private ImageView imgWeixin;

    private ImageView imgAli;

    private ImageView imgSM;

    private ImageView imgCheat;







    private TextView tv_pay_message;







    private TextView tvPaySuccess;

    private TextView tvPaySuccessOverTime;









    private LinearLayout ll_money;






    private CmdRespMetadata_orderinfo_new subOrderInfo; // 订单详情


    private RelativeLayout rl_signWay;

    private RelativeLayout rl_service_price;

    private RelativeLayout rl_service_note;











    private View view_point;


    //height of left titile text












    private RelativeLayout rl_navbar;



    private TextView txtBtnLeft;


    private ImageView imgBtnLeft;



    private View navbarDivider;












    /**
     * Pay way read from, and written back to, the stored setting through CommonUtils.getPayWay and
     * setPayWay. updatePayWay copies the adjusted value into payType, and savePayWay copies
     * payType back here.
     */
    private int paywayType = 2;

    private int ping_jia;

    private TextView sendAddrText;

    private TextView receiveNameText;

    private TextView receiveNumText;

    private TextView receiveAddrText;

    private TextView deliveryTimeText;

    private TextView distanceText;

    private TextView addressText;

    private LinearLayout commLayout;

    private LinearLayout  bottomLayout;

    private WidgetFiveStarView ratingBar;

    private TextView moneyText;

    private TextView noteText;

    private TextView courierText;

    private TextView allMoneyText;

    private PtrFrameLayout refreshFrame;

    private RelativeLayout headerLayout;

    private LinearLayout layoutScrollContent;

    private TextView phoneText;

    private LinearLayout editLayout;

    private LinearLayout actionLayout;

    private RelativeLayout bottomPayLayout;

    private TextView btnClosePanel;

    private TextView evaluateText;

    private MyImageView imageOne;

    private MyImageView imageTwo;

    private MyImageView imageThree;

    private MyImageView imageFour;

    private RelativeLayout btnBack;

    private TextView navTitleLeftText;

    private TextView navTitleRightText;

    private View childNodeDivider;

    /**
     * Offset in pixels, from R.dimen.my_margin_200, that switchTab slides the tab underline
     * between.
     */
    private int marginValue;

    private TextView nodeDialogTitle;

    private TextView nodeNameText;

    private TextView nodeMobileText;

    private TextView nodeRemarkText;

    private TextView nodeCollectText;

    private TextView nodeServiceText;

    private TextView nodeAddressText;

    private TextView nodeYuanText;

    private TextView nodeCodeText;

    private RelativeLayout layoutNodeCollect;

    private RelativeLayout layoutNodeService;

    private RelativeLayout layoutNodeCode;

    private RelativeLayout btnExpandPanel;

    private RelativeLayout layoutExpandedContent;

    private RelativeLayout layoutCollapsedContent;

    private  RelativeLayout bottomLayout3;


    private RelativeLayout  btnSecondaryAction;

    private TextView navLeftText;

    private ImageView headerIcon;

    private CircleImageView avatarImage;

    /**
     * Title tab currently shown: 0 for the order detail, 1 for the node list. onClick ignores a
     * tap on the tab that is already selected.
     */
    private int selectedTab;

    private RelativeLayout navLayout;



    private TextView dateView;

    private TextView remainingTimeText;

    private TextView courierNameText;

    private ImageView headerImage;

    private TextView payBackText;

    private LinearLayout couponLayout;

    private LinearLayout balanceLayout;

    private TextView safeContText;

    private TextView safeMoneyText;

    private TextView couponText;

    private TextView noteText2;

    private TextView daishouMoneyText;

    private TextView commentContent;

    private TextView pageIndexText;

    /**
     * Number of claim photos and index of the next free claim slot. addCurrentPhoto uses it to
     * pick slot 0 to 3, dispatchMessage increments it afterwards, and removePhoto recomputes it
     * after a deletion.
     */
    private int albumPhotoIndex;// 新增加的图片

    /**
     * Kind of service submission set by setServiceState: 0 from the layBack row, 1 from the
     * stop-reason submit button, 2 after claim pictures are uploaded. submitComplaint and
     * handleComplaintResponse branch on it.
     */
    private int actionType;

    private int editMode;


    private SetOrderPayRequest reportCmd;

    private String payUrl;

    private TextView headerText;

    private View divider;

    private LoadingDialog loadingDialog2;

    private TextView paySuccessAltText;

    private TextView abnormalButtonText1;

    /**
     * Claim type sent with the service request: 1 when the risk type text equals
     * R.string.safe_broke, 2 for R.string.safe_lost. A stop request (actionType 1) sends 0.
     */
    private int insuranceType;

    /**
     * Claim pictures still to upload. It is copied from albumPictures on the first
     * uploadNextPicture call of a run, and reset to null after a successful submission or when a
     * broken-goods claim has no picture. A failed upload leaves it in place, so a retry resumes
     * with the pictures still left.
     */
    private ArrayList<String> pendingAlbumPictures;

    /**
     * Complaint pictures still to upload, copied from cameraPictures on the first call of a run.
     * handleCommentResponse resets it to null after a successful complaint.
     */
    private ArrayList<String> pendingCameraPictures;

    /**
     * Comma-separated temp file ids from the uploads, each followed by a comma. For example, two
     * uploads give "id1,id2,". The trailing comma is cut off just before sending, and the text is
     * reset to "" after a successful submission.
     */
    private String pictureUrls = "";

    private TextView pickupStatusText;

    private TextView payTipText;

    private LinearLayout commentButtonLayout;

    private LinearLayout payTopLayout;

    private LinearLayout actionLayout2;

    private RelativeLayout pickTimeLayout;

    private RelativeLayout deliveryLayout;

    private RelativeLayout onTimeLayout;

    private TextView pickupTimeText2;

    private RelativeLayout progressLayout;

    private TextView actionButtonText;

    private View headView;

    private CircleImageView courierAvatar;

    private TextView headerTitleText;

    private TextView headerSubText;

    private TextView psTypeText;

    private TextView statusTimeText;

    private RelativeLayout childNodeLayout;

    private RelativeLayout commentPrompt;

    /**
     * Computed status code, as opposed to the raw one, from the last applyOrderStatus call.
     * showFinishedState reads it to decide whether the claim or stop outcome is shown.
     */
    private int lastStatusCode;

    private ImageView navRightImage2;

    private static final String TAG = "OrderDetailActivity";

    private BottomDialog bottomDialog;

    private View dialogView;

    private View headerView;

    private LinearLayout llPickupImages; //取件照片

    private LinearLayout llOrderActions;

    private TextView sendNameText;

    private TextView sendNumText;

    private TextView stepTextF;

    private LinearLayout dgingLayout;

    private TextView priceMessageText;

    private TextView servicePriceText;

    private TextView signWayText;

    private RelativeLayout psTypeLayout;

    private RelativeLayout daishouLayout;

    private TextView exteraText;

    private RelativeLayout exteraLayout;

    private TextView onTimeText;

    private TextView onTimeMessageText;

    private LinearLayout llOrderTimeRow;

    private LinearLayout llSenderContactRow;

    private TextView actionTextC;

    private View remarkLineView;

    private TextView actionTextG;

    /** 城际货车不同类型名字 **/
    private TextView tvBusType;

    private TextView tvGoodsBbPrice;

    private RelativeLayout rlGoodsRow;

    private ImageView ivDashedIcon;

    private TextView infoTextView;

    private TextView detailTextView;

    private TextView extraTextView;

    private long refreshTime;

    private ImageView iconImageView;

    private TextView titleTextView;

    private ImageView statusImageView;

    private ImageView indicatorImageView;

    private boolean needRefresh = false;

    private boolean refresh = false;

    /* 支付密码不少于6位时显示确认按钮 */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Keeps the confirm button hidden until at least 6 characters are typed. For example,
        // "12345" hides it with the plain background, and "123456" shows it with the selected
        // background.
        @Override
        public void afterTextChanged(Editable editable) {
            // The length is read from the whole current text, so deleting back below 6 characters
            // hides the button again.
            if (editable.toString().length() < 6) {
                btnFooterAction.setVisibility(View.INVISIBLE);
                rlPasswordInput.setBackgroundResource(R.drawable.corners_pay);
            } else {
                btnFooterAction.setVisibility(View.VISIBLE);
                rlPasswordInput.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Opens the node sheet for a tapped row in the node list.
     */
    private AdapterView.OnItemClickListener nodeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (parent == nodeListView) {
                String nodeNum = "";
                // The first and last nodes get no number, because fillNodeDialog replaces their
                // title with the start or end text. Middle nodes use their list position. For
                // example, with four nodes, position 2 is titled with "2".
                if (position == 0 || position == childNodeList.size() - 1) { /* 第一个和最后一个不编号 */

                } else {
                    nodeNum += position;
                }
                // childNodeList and the adapter share one list, so the position indexes the same
                // node the row shows.
                showNodeDialog(childNodeList.get(position), nodeNum, position);
            }
        }
    };

    /* 支付宝支付结果 */
    public Handler payHandler = new Handler() {
        // Runs on the main thread with the result map that startAliPay posts. The pay button is
        // re-enabled first, so it becomes usable again whatever the outcome.
        @Override
        public void handleMessage(Message message) {
            payButton.setBackground(getResources()
                    .getDrawable(R.drawable.bg_my_btn_orange_b49));
            payButton.setClickable(true);
            switch (message.what) {
                case 1: {
                    // Only status "9000" counts as success. "8000" shows a waiting toast and
                    // changes nothing else, and any other value, including a missing one, shows
                    // the failure toast.
                    String resultStatus = new PayResult((java.util.Map<String, String>) message.obj).getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(NewOrderDetailActivity.this,
                                getString(R.string.comm_paysuccess), Toast.LENGTH_SHORT).show();
                        rlPaySuccess.setVisibility(View.VISIBLE);
                        llPayPanel.setVisibility(View.GONE);
                        // On success the pay-success panel replaces the pay panel, needsRefresh
                        // makes the back button report the change, and the order is reloaded with
                        // the request that fits orderMode.
                        needsRefresh = true;
                        if (orderMode == 0) {
                            loadOrderInfo();
                            break;
                        }
                        requestRecvOrderInfo();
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
                // Message type 2 only shows msg.obj in a toast after a fixed prefix.
                case 2:
                    Toast.makeText(NewOrderDetailActivity.this,
                            "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + message.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the compression results of the two zoom threads on the main thread and passes them
     * to dispatchMessage, which may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            NewOrderDetailActivity.this.dispatchMessage(message);
        }
    };

    /**
     * Registered in onCreate for ACTION_REFRESH_MONEY and ACTION_WX_FAIL, and unregistered in
     * onDestroy. A money refresh closes the pay sheet and the pay-way picker (loadingDialog),
     * re-enables the pay button, sets needsRefresh and reloads the order. ACTION_WX_FAIL only
     * re-enables the pay button.
     */
    BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                // An exception from dismissing is printed and ignored, so the button reset and the
                // reload below still run.
                try {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                payButton.setBackground(getResources()
                        .getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);

                // Same mode rule as elsewhere: mode 0 reloads by orderid, any other mode by
                // recvorderid.
                needsRefresh = true;
                if (orderMode == 0) {
                    loadOrderInfo();
                } else {
                    requestRecvOrderInfo();
                }
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {

                // Only the button state is restored on this action; the pay sheet and order data
                // stay as they were.
                payButton.setBackground(getResources()
                        .getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
            }
        }
    };

    /**
     * Order matters here. The map view gets onCreate with the saved state before initViews reaches
     * initMap and asks it for the map. readIntent must set orderMode before initViews, which
     * branches on it. The receiver registered at the end is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an app id. startWxPay registers the id carried in the server's pay
        // parameters right before each request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_orderdetail_new);
        mapView = (TextureMapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        readIntent();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onUserDataLoaded() {
    }

    /**
     * Builds each command object once with the same index range and an empty response holder of
     * its type. Request methods reuse these instances, and every handler recognises its reply with
     * matchesResult on the same instance. This must therefore run before any request method
     * dereferences them.
     */
    @Override
    public void onInitialized() {
        orderInfoCmd = new GetOrderInfoRequest();
        orderInfoCmd.setIndexRange(65537, 131071);
        orderInfoCmd.setResponse(new CmdRespOrderDetail());

        orderCmd = new GetRecvOrderInfoCmd();
        orderCmd.setIndexRange(65537, 131071);
        orderCmd.setResponse(new OrderInfoResp());

        cancelOrderCmd = new CancelOrderRequest();
        cancelOrderCmd.setIndexRange(65537, 131071);
        cancelOrderCmd.setResponse(new CmdRespEmpty());

        voucherListCmd = new GetVoucherListCmd();
        voucherListCmd.setIndexRange(65537, 131071);
        voucherListCmd.setResponse(new VoucherListResp());

        orderPayCmd = new SetOrderPayCmd();
        orderPayCmd.setIndexRange(65537, 131071);
        orderPayCmd.setResponse(new CmdRespPay());

        orderCommand = new GetMoneyInfoCmd();
        orderCommand.setIndexRange(65537, 131071);
        orderCommand.setResponse(new MoneyInfoResp());

        reportCmd = new SetOrderPayRequest();
        reportCmd.setIndexRange(65537, 131071);
        reportCmd.setResponse(new CmdRespPay());

        complaintCmd = new ApplyOrderSvRequest();
        complaintCmd.setIndexRange(65537, 131071);
        complaintCmd.setResponse(new SubOrderInfoResp());

        commandRequest = new UploadTempFileCmd();
        commandRequest.setIndexRange(65537, 131071);
        commandRequest.setResponse(new TempFileResp());

        commitCmd = new ApplyComplain();
        commitCmd.setIndexRange(65537, 131071);
        commitCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
        // The wallet balance for the pay dialogs is asked for right after the order request.
        if (orderMode == 0) {
            loadOrderInfo();
        } else {
            requestRecvOrderInfo();
        }
        // Requests the wallet balance and voucher money with the cache flag false. Their reply
        // fills balance and couponMoney, which the pay-way picker needs for its funds checks.
        requestOrderDetail(false);
    }

    /**
     * childNodeList is handed to NodeDetailAdapter here. refreshChildNodes later refills the same
     * list and passes it again through setNodes, so the adapter sees the new nodes.
     */
    private void initNodeList() {
        nodeListLayout = (RelativeLayout) findViewById(R.id.rl_node_list);
        nodeListView = (ListView) findViewById(R.id.lv_node_list);
        childNodeList = new ArrayList<>();
        childNodeAdapter = new NodeDetailAdapter(this, childNodeList);
        nodeListView.setAdapter(childNodeAdapter);
        nodeListView.setOnItemClickListener(nodeItemClickListener);
    }

    /* 获取页面中传递的数据 orderid recvorderid type */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderid");
            recvOrderId = intent.getStringExtra("recvorderid");
            // A missing type extra gives 0, the orderid path. In mode 1 orderId may stay null
            // until the first reply fills it.
            orderMode = intent.getIntExtra("type", 0);
        }
    }

    /**
     * Builds each view and sheet once, before any data arrives. initPayDialog must come before
     * initPayWayDialog, whose updatePayWay call writes to tvPayWay and the pay icons found there.
     * initServiceDialog creates the rows that refreshOrderViews shows or hides. initMap comes last
     * and relies on mapView from onCreate.
     */
    private void initViews() {

        initNodeList();

        initHeadTitle();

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

        // In mode 1 the second nav button is hidden and the right button shows the button_title_bh
        // icon; in mode 0 it shows the icon that the service sheet's close handler also restores.
        if (orderMode == 1) {
            navRightImage2.setVisibility(View.INVISIBLE);
            ivTitleRight.setImageResource(R.drawable.button_title_bh);
        } else {
            navRightImage2.setVisibility(View.VISIBLE);
            ivTitleRight.setImageResource(R.drawable.button_title_zkcd);
        }

        // Gets the map once. Markers and camera moves in showDeliveringState rely on amap being
        // set here.
        initMap();
    }

    /**
     * Builds the complaint sheet view once; showComplainLayout wraps it in complainDialog on first
     * use. Both nav buttons close the sheet, and submit checks the text before uploading photos.
     * The photo grid starts with only the empty add item.
     */
    private void showComplainDialog2() {
        complainView = LayoutInflater.from(this).inflate(
                R.layout.dialog_complain, null);

        TextView title_text = (TextView) complainView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.complain_title));

        title_text.setTextColor(getResources().getColor(R.color.gray_88));
        RelativeLayout layout_bar = (RelativeLayout)complainView
                .findViewById(R.id.layBarContent);

        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        RelativeLayout leftLayout = (RelativeLayout)complainView
                .findViewById(R.id.navBtnLeft);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainDialog.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout)complainView
                .findViewById(R.id.navBtnRight);
        // The right nav button also just closes the sheet, so either corner cancels without
        // sending.
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainDialog.dismiss();
            }
        });
        ImageView btn_image_new = (ImageView)complainView
                .findViewById(R.id.imgBtnRight);
        btn_image_new.setVisibility(View.GONE);
        btn_image_new = (ImageView)complainView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_tk_title_fh);
        TextView right_text = (TextView)complainView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView)complainView
                .findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        tv_rightMessage.setVisibility(View.GONE);
        // 提交
        btnSubmitComplain = (TextView)complainView
                .findViewById(R.id.tvSafe_submit);
        btnSubmitComplain.setText(getString(R.string.complain_submit));

        complainEdit = (EditText)complainView.findViewById(R.id.et_result);
        btnSubmitComplain.setOnClickListener(this);
        complainPicOption = (MySelectOptionView)complainView
                .findViewById(R.id.mySelectOptionView);
        complainGrid = (GridView)complainView
                .findViewById(R.id.gv_complain);
        complainGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The empty string is the add-photo item. Grid taps test for an empty item to decide
        // between adding a photo and opening one.
        complainPics = new ArrayList<>();
        // cameraPictures is created here, so this must run before refreshOrderViews reads its size
        // to seed complaintPhotoCount.
        cameraPictures = new ArrayList<>();
        // 添加Item到数据，占位置
        complainPics.add("");
        complainPicAdapter = new ImagePathAdapter(this,
                complainPics);
        complainGrid.setAdapter(complainPicAdapter);

        complainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Logger.logError(getClass().getSimpleName(), ">>>>>>>>>>>imgOne");
                // Grid positions match cameraPictures indexes because complainPics lists the
                // photos first and the add item last. A filled item opens the viewer with type 2,
                // and the add item shows the camera or gallery chooser.
                if (!TextUtils.isEmpty((complainPics.get(position)))) {
                    openBigPicViewer(position,cameraPictures, 2);
                } else {
                    showOptionThird();
                }
            }
        });
        // Option 0 opens the camera and option 1 the gallery, through switchOptionView; cancel
        // just hides the chooser.
        complainPicOption.showOptions(
                getResources().getStringArray(R.array.arr_select_pic_resource),
                getString(R.string.cancel_no_space));
        complainPicOption
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(int index) {
                        switchOptionView(index);
                    }

                    @Override
                    public void onCancel() {
                        complainPicOption.setVisibility(View.GONE);
                    }
                });

        complainCount = (TextView)complainView
                .findViewById(R.id.tv_num);
        complainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Shows the number of characters typed so far.
            public void afterTextChanged(Editable s) {
                Integer allowMaxCount = s.toString().length();
                complainCount.setText(allowMaxCount+"");


            }
        });
    }

    /**
     * 安全警告补充描叙
     */
    private void showSafeDetailDialog() {
        // Builds the claim sheet once; showStopDialog wraps it in dialogD. pickupPhoto0 to
        // pickupPhoto3 are this sheet's four claim photo slots. They and their frames are added to
        // photoViews and photoFrames in slot order, which removePhoto and addCurrentPhoto rely on.
        safeDetailView = LayoutInflater.from(this).inflate(
                R.layout.dialog_safedetail, null);

        TextView title_text = (TextView) safeDetailView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.safe_title));

        title_text.setTextColor(getResources().getColor(R.color.gray_88));
        RelativeLayout layout_bar = (RelativeLayout)safeDetailView
                .findViewById(R.id.layBarContent);

        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        RelativeLayout leftLayout = (RelativeLayout)safeDetailView
                .findViewById(R.id.navBtnLeft);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogD.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout)safeDetailView
                .findViewById(R.id.navBtnRight);
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogD.dismiss();
            }
        });
        ImageView btn_image_new = (ImageView)safeDetailView
                .findViewById(R.id.imgBtnRight);
        btn_image_new.setVisibility(View.GONE);
        btn_image_new = (ImageView)safeDetailView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_tk_title_fh);
        TextView right_text = (TextView)safeDetailView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView)safeDetailView
                .findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        tv_rightMessage.setVisibility(View.GONE);
        // 提交
        btnSubmitSafe = (TextView)safeDetailView
                .findViewById(R.id.tvSafe_submit);
        btnSubmitSafe.setText(getString(R.string.safe_submit));

        pickupPhoto0=(MyImageView)safeDetailView
                .findViewById(R.id.imgOne);
        pickupPhoto1 = (MyImageView)safeDetailView
                .findViewById(R.id.imgTwo);
        pickupPhoto2 = (MyImageView)safeDetailView
                .findViewById(R.id.imgThree);
        pickupPhoto3 = (MyImageView)safeDetailView
                .findViewById(R.id.imgFour);
        layoutSafePhotoOne = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img1);
        layoutSafePhotoTwo = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img2);
        layoutSafePhotoThree = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img3);
        layoutSafePhotoFour = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img4);

        // The order of these add calls defines slot indexes 0 to 3 for both lists.
        photoViews.add(pickupPhoto0);
        photoViews.add(pickupPhoto1);
        photoViews.add(pickupPhoto2);
        photoViews.add(pickupPhoto3);
        photoFrames.add(layoutSafePhotoOne);
        photoFrames.add(layoutSafePhotoTwo);
        photoFrames.add(layoutSafePhotoThree);
        photoFrames.add(layoutSafePhotoFour);
        riskTypeText = (TextView) safeDetailView.findViewById(R.id.tvSafeType);
        layoutSafeForm = (TextView) safeDetailView
                .findViewById(R.id.tvSafeType_hint);
        layoutComplain = (LinearLayout) safeDetailView
                .findViewById(R.id.laySafeType);
        etSafeMessage = (EditText) safeDetailView
                .findViewById(R.id.et_result);
        // Stops the scrolling parent from taking the touch while the description box is touched,
        // so long text can scroll inside the box. Returning false still lets the EditText handle
        // the event itself.
        etSafeMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        layoutSafePhotoOne.setOnClickListener(this);
        layoutSafePhotoTwo.setOnClickListener(this);
        layoutSafePhotoThree.setOnClickListener(this);
        layoutSafePhotoFour.setOnClickListener(this);
        btnSubmitSafe.setOnClickListener(this);
        layoutComplain.setOnClickListener(this);
        optionFirst = (MySelectOptionView) safeDetailView
                .findViewById(R.id.mySelectOptionView);
        deletePicOption = (MySelectOptionView) safeDetailView
                .findViewById(R.id.deleteSelectOptionView);
        // albumPictures is created here, so this must run before refreshOrderViews reads its size
        // to seed albumPhotoIndex.
        albumPictures = new ArrayList<>();

        //删除图片Dialog
        deletePicOption.showOptions(
                getResources().getStringArray(R.array.delete_pic_resource),
                getString(R.string.cancel_no_space));
        // The delete chooser's cancel hides it; picking an option does nothing here, and photos
        // are removed through the big-picture viewer's result instead.
        deletePicOption
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {


                    @Override
                    public void onCancel() {
                        deletePicOption.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOptionSelected(int index) {

                    }
                });
        // The same camera or gallery chooser as the complaint grid, routed through
        // switchOptionView.
        optionFirst.showOptions(
                getResources().getStringArray(R.array.arr_select_pic_resource),
                getString(R.string.cancel_no_space));
        optionFirst
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(int index) {
                        switchOptionView(index);
                    }

                    @Override
                    public void onCancel() {
                        optionFirst.setVisibility(View.GONE);
                    }
                });

        // 当前字数
        safeDetailCount = (TextView) safeDetailView
                .findViewById(R.id.tv_num);
        // 注册输入结果事件
        etSafeMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 当前字数变化
                safeDetailCount.setText(s.toString().length() + "" + "");
            }
        });

    }

    /**
     * 选择停止服务原因
     */
    private void showStopReasonDialog() {
        // Builds the stop-service reason sheet. The first reason is preselected both in causeText
        // and in the adapter. The submit button calls setServiceState(1), which sends the stop
        // request with causeText.
        callbackView = LayoutInflater.from(this).inflate(
                R.layout.dialog_orderdetaile_selectwhy, null);
        // 图片返回按钮
        ImageView btn_image_new = (ImageView) callbackView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_fh);
        // 标题
        TextView title_text = (TextView) callbackView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.orderlist_dialogservice_stop_result));
        // 提交按钮
        btnSubTabTwo = (TextView) callbackView.findViewById(R.id.tvStop_submit);
        btnSubTabTwo.setOnClickListener(this);
        RelativeLayout layout_bar = (RelativeLayout) callbackView
                .findViewById(R.id.layBarContent);
        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        btnSubTabTwo = (TextView) callbackView.findViewById(R.id.tvStop_submit);
        btnSubTabTwo.setOnClickListener(this);
        btnSubTabTwo.setText(getString(R.string.stop_safe_smbmit));
        // layout_left布局
        RelativeLayout layout_left = (RelativeLayout) callbackView
                .findViewById(R.id.navBtnLeft);
        layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackDialog.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout) callbackView
                .findViewById(R.id.navBtnRight);
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackDialog.dismiss();
                serviceDialog.dismiss();
            }
        });
        backWeek.setVisibility(View.GONE);
        ImageView btn_image = (ImageView) callbackView
                .findViewById(R.id.imgBtnLeft);
        btn_image.setImageResource(R.drawable.button_fh);

        TextView right_text = (TextView) callbackView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView) callbackView
                .findViewById(R.id.txtBtnLeft);

        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        right_text.setTextColor(Color.parseColor("#aaaaaa"));
        right_text.setVisibility(View.GONE);
        tv_rightMessage.setVisibility(View.GONE);

        right_text.setText(getString(R.string.comm_tj));

        causeListView = (ListView) callbackView.findViewById(R.id.whyListView);
        causeList = new ArrayList<String>();
        // Reasons come from R.array.cause; with an empty array causeText stays null and the list
        // is empty.
        String[] arr = getResources().getStringArray(R.array.cause);

        //默认选项
        for (int i = 0; i < arr.length; i++) {
            // Entry 0 becomes the default causeText, matching the adapter's setSelected(0) below.
            if (i == 0) {
                causeText = arr[i];
            }
            causeList.add(arr[i]);
        }

        // The adapter's marks are cleared and row 0 is marked, so the sheet opens with the default
        // reason shown as chosen.
        causeAdapter = new StopReasonAdapter(this, causeList);
        causeAdapter.clearSelectViews();
        causeAdapter.setSelected(0);
        causeListView.setAdapter(causeAdapter);
        causeListView.setDivider(null);
        causeListView.setDividerHeight(0);
        // Picking a row replaces causeText with that row's text. Dismissing the sheet clears the
        // adapter's marks (see showCallbackDialog) but keeps causeText.
        causeAdapter.setListener(new StopReasonAdapter.OnSelectListener() {

            @Override
            public void onSelect(int index) {
                causeText = causeList.get(index);
            }
        });

    }

    /**
     * Full-screen QR overlay. showPhotoZoom draws a code into qrCodeImage and shows the overlay,
     * and tapping anywhere on it hides it again.
     */
    private void initQrCodeView() {
        imageContainer= (RelativeLayout) findViewById(R.id.qrCodeView_new);

        qrCodeImage = (ImageView) findViewById(R.id.imgForQR_new);
        qrCodesLayout = (LinearLayout) findViewById(R.id.layQrCodes);
        imageContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 安全警告类型
     */
    private void showSafeTypeDialog() {
        // Builds the risk-type picker with two rows, broken and lost. Both rows go through onClick
        // to showSafeReason with 0 or 1, which closes the picker and fills the type text on the
        // claim sheet.
        safeTypeView = LayoutInflater.from(this).inflate(
                R.layout.dialog_safe_type, null);

        TextView title_text = (TextView) safeTypeView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.safe_type));

        RelativeLayout layout_bar = (RelativeLayout) safeTypeView
                .findViewById(R.id.layBarContent);
        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));

        RelativeLayout layout_left = (RelativeLayout) safeTypeView
                .findViewById(R.id.navBtnLeft);
        layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                safeTypeScroll.scrollTo(0, 0);
                safeTypeDialog.dismiss();
            }
        });
        ImageView btn_image = (ImageView) safeTypeView.findViewById(R.id.imgBtnLeft);
        btn_image.setImageResource(R.drawable.button_fh);
        TextView tv_rightMessage = (TextView) safeTypeView.findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setVisibility(View.GONE);
        RelativeLayout backWeek = (RelativeLayout) safeTypeView.findViewById(R.id.navBtnRight);
        backWeek.setVisibility(View.GONE);
        btn_image = (ImageView) safeTypeView.findViewById(R.id.imgBtnRight);
        btn_image.setImageResource(R.drawable.button_tk_title_gb);
        TextView right_text = (TextView) safeTypeView.findViewById(R.id.txtBtnRight);
        right_text.setVisibility(View.GONE);
        // 破碎安全提醒
        brokeLayout = (LinearLayout) safeTypeView
                .findViewById(R.id.ll_broke);
        // 丢失安全提醒
        layoutSafeLost = (LinearLayout) safeTypeView
                .findViewById(R.id.ll_lost);
        // 滚动试图
        safeTypeScroll = (ScrollView) safeTypeView
                .findViewById(R.id.mScrollView);
        // Both rows share the activity's onClick, which compares the clicked view with these two
        // fields.
        brokeLayout.setOnClickListener(this);
        layoutSafeLost.setOnClickListener(this);
    }

    /**
     * Builds the order-service sheet with rows layBack, layStop, laySafe, layLost, layCall,
     * layComplain and layCancel, all handled in onClick. refreshOrderViews later shows or hides
     * the cancel, complain, stop and claim rows from the order's can_* flags.
     */
    private void initServiceDialog() {
        serviceView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(R.layout.dialog_service_picker, null);

        ((TextView) serviceView.findViewById(R.id.navTitle)).setTextColor(getResources()
                .getColor(R.color.c44));
        ((TextView) serviceView.findViewById(R.id.navTitle)).setText(getString(R.string.control_order));
        ((RelativeLayout) serviceView.findViewById(R.id.layBarContent))
                .setBackgroundResource(R.color.gray_f0);
        ((RelativeLayout) serviceView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        safeTypeScroll.scrollTo(0, 0);
                        serviceDialog.dismiss();
                        ivTitleRight.setImageResource(R.drawable.button_title_zkcd);
                    }
                });
        ((ImageView) serviceView.findViewById(R.id.imgBtnLeft))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) serviceView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        ((RelativeLayout) serviceView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        ((ImageView) serviceView.findViewById(R.id.imgBtnRight))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) serviceView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);

        // The rows are kept in fields so that refreshOrderViews can toggle them and onClick can
        // match them.
        layBack = (LinearLayout) serviceView.findViewById(R.id.layBack);
        layStop = (LinearLayout) serviceView.findViewById(R.id.layStop);
        laySafe = (LinearLayout) serviceView.findViewById(R.id.laySafe);
        layLost = (LinearLayout) serviceView.findViewById(R.id.layLost);
        layCall = (LinearLayout) serviceView.findViewById(R.id.layCall);
        layComplain = (LinearLayout) serviceView.findViewById(R.id.layComplain);
        layCancel = (LinearLayout) serviceView.findViewById(R.id.layCancel);
        // Reassigns safeTypeScroll to this sheet's scroll view. From here on both close handlers
        // that scroll to the top act on this view.
        safeTypeScroll = (ScrollView) serviceView.findViewById(R.id.mScrollView);

        layCancel.setOnClickListener(this);
        layComplain.setOnClickListener(this);
        layBack.setOnClickListener(this);
        layStop.setOnClickListener(this);
        laySafe.setOnClickListener(this);
        layLost.setOnClickListener(this);
        layCall.setOnClickListener(this);

    }

    /**
     * Contact sheet used in mode 1 and shown by showMoreDialog. Its rows call the sender, the
     * courier, or the service line, each after a confirmation dialog.
     */
    private void initMobileSelectDialog() {
        bottomOptionView = LayoutInflater.from(this).inflate(R.layout.layout_mobile_select, null);

        TextView navTitle = (TextView) bottomOptionView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources()
                .getColor(R.color.c44));
        navTitle.setText(getString(R.string.control_order));
        ((RelativeLayout) bottomOptionView.findViewById(R.id.layBarContent))
                .setBackgroundResource(R.color.gray_f0);
        ((RelativeLayout) bottomOptionView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmDialog.dismiss();
                    }
                });
        ((ImageView) bottomOptionView.findViewById(R.id.imgBtnLeft))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) bottomOptionView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        ((RelativeLayout) bottomOptionView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        ((ImageView) bottomOptionView.findViewById(R.id.imgBtnRight))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) bottomOptionView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);
        laySendCall = (LinearLayout) bottomOptionView.findViewById(R.id.laySendCall);
        layPsyCall = (LinearLayout) bottomOptionView.findViewById(R.id.layPsyCall);
        layKf = (LinearLayout) bottomOptionView.findViewById(R.id.lay_kf);
        laySendCall.setOnClickListener(this);
        layPsyCall.setOnClickListener(this);
        layKf.setOnClickListener(this);
    }

    /**
     * Gets the map only once; the null check keeps a second call from setting up the location
     * layer again.
     */
    private void initMap() {
        if (amap == null) {
            amap = mapView.getMap();
            setupMyLocation();
        }
    }

    /**
     * Shows the user's location with the icon_psy icon, a white 1-pixel ring and a fully
     * transparent fill. It starts at zoom 14 and hides the built-in locate and zoom buttons,
     * because the layout supplies its own controls.
     */
    private void setupMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_psy));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        // Color.argb takes alpha first, so this fill has alpha 0 and is invisible.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        amap.setMyLocationStyle(myLocationStyle);

        amap.moveCamera(CameraUpdateFactory.zoomTo(14));
        amap.getUiSettings().setMyLocationButtonEnabled(false);
        amap.getUiSettings().setZoomControlsEnabled(false);
        amap.setMyLocationEnabled(true);
    }

    /**
     * Adds a draggable marker at the given point with the same icon as the location layer.
     * showDeliveringState calls this with the courier's position on each delivery-state refresh.
     */
    private void addMarker(LatLng latlng) {
        Marker marker = amap.addMarker(new MarkerOptions().position(latlng).title(null)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy)).draggable(true));
        marker.setTitle("myAddr");
    }

    /**
     * 初始化底部栏
     */

    private void initBottomBar() {
        // tvBtnPayNow is the bottom pay button handled by resetAmountInput. rl_bottom is the block
        // shown after a payment completes.
        bottomLayout2 = (LinearLayout) findViewById(R.id.layBtn);
        addressText2 = (TextView) findViewById(R.id.tvBtnPayNow);
        addressText2.setOnClickListener(this);

        bottomPayLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    /**
     * Builds the pay-way picker view; showPayOptionsDialog wraps it in loadingDialog. Each row
     * sets payType, updates tvPayWay, closes the picker and saves the choice through savePayWay.
     * The balance and voucher-money rows first require a set payment password (passwdflag 1) and
     * enough funds.
     */
    private void initPayWayDialog() {

        payOptionsView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(
                R.layout.dialog_payway, null);

        ((TextView) payOptionsView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        ((RelativeLayout) payOptionsView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        loadingDialog.dismiss();
                    }
                });
        ((RelativeLayout) payOptionsView.findViewById(R.id.navBtnRight))
                .setVisibility(View.GONE);

        LinearLayout layWX = (LinearLayout) payOptionsView.findViewById(R.id.layPayWX);
        LinearLayout layAlipay = (LinearLayout) payOptionsView.findViewById(R.id.layPayZFB);
        LinearLayout layBalance = (LinearLayout) payOptionsView.findViewById(R.id.layPayYE);
        LinearLayout layChatPay = (LinearLayout) payOptionsView.findViewById(R.id.layPayXJQ);

        checkWX = (ImageView) payOptionsView.findViewById(R.id.checkWX);
        alipayIcon = (ImageView) payOptionsView.findViewById(R.id.checkZFB);
        bagPayIcon = (ImageView) payOptionsView.findViewById(R.id.checkYE);
        chatPayIcon = (ImageView) payOptionsView.findViewById(R.id.checkXJQ);

        balancePayIcon = (ImageView) payOptionsView.findViewById(R.id.imgYE);
        imgXJQ = (ImageView) payOptionsView.findViewById(R.id.imgXJQ);

        canUseBalanceText = (TextView) payOptionsView.findViewById(R.id.tvCanusemoney);
        canUseCouponText = (TextView) payOptionsView.findViewById(R.id.tvCanusexjqmoney);


        // Voucher-money pay is offered only in mode 0.
        if (orderMode == 0) {
            layChatPay.setVisibility(View.VISIBLE);
        } else {
            layChatPay.setVisibility(View.GONE);
        }

        layChatPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // amountText shows the amount with two decimals, so it is multiplied by 100 to
                // compare with couponMoney in hundredths. For example, "8.00" needs couponMoney of
                // at least 800. A non-numeric amount text would make Double.valueOf throw.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (couponMoney >= Double
                            .valueOf(amountText.getText()
                                    .toString()) * 100) {
                        checkWX.setVisibility(View.GONE);
                        alipayIcon.setVisibility(View.GONE);
                        bagPayIcon.setVisibility(View.GONE);
                        chatPayIcon.setVisibility(View.VISIBLE);
                        payType = 4;
                        tvPayWay.setText(getString(R.string.pay_chat));
                        loadingDialog.dismiss();
                        savePayWay();
                    } else {
                        Toast.makeText(
                                NewOrderDetailActivity.this,
                                getString(R.string.main_paywayerror),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            NewOrderDetailActivity.this,
                            getString(R.string.main_setpwd),
                            Toast.LENGTH_LONG).show();
                }

            }
        });


        layBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as the voucher-money row but against balance. Without a payment
                // password set, the user gets the set-password toast instead.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (balance >= Double
                            .valueOf(amountText.getText()
                                    .toString()) * 100) {
                        checkWX.setVisibility(View.GONE);
                        alipayIcon.setVisibility(View.GONE);
                        bagPayIcon.setVisibility(View.VISIBLE);
                        chatPayIcon.setVisibility(View.GONE);
                        payType = 3;
                        loadingDialog.dismiss();
                        tvPayWay.setText(getString(R.string.pay_bag));
                        savePayWay();
                    } else {
                        Toast.makeText(
                                NewOrderDetailActivity.this,
                                getString(R.string.main_payerror),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            NewOrderDetailActivity.this,
                            getString(R.string.main_setpwd),
                            Toast.LENGTH_LONG).show();
                }

            }
        });


        // WeChat and Alipay need no password or funds check, so these rows switch immediately.
        layWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkWX.setVisibility(View.VISIBLE);
                alipayIcon.setVisibility(View.GONE);
                bagPayIcon.setVisibility(View.GONE);
                chatPayIcon.setVisibility(View.GONE);
                payType = 2;
                tvPayWay.setText(getString(R.string.main_wxpay));
                loadingDialog.dismiss();
                savePayWay();
            }
        });


        layAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkWX.setVisibility(View.GONE);
                bagPayIcon.setVisibility(View.GONE);
                chatPayIcon.setVisibility(View.GONE);
                alipayIcon.setVisibility(View.VISIBLE);
                payType = 1;
                tvPayWay.setText(getString(R.string.main_alipay));
                loadingDialog.dismiss();
                savePayWay();
            }
        });


        // Applies the saved pay way to payType and to the pay sheet as soon as the picker is
        // built.
        updatePayWay();

    }

    /**
     * Builds the password sheet for balance and voucher-money pay. The password is read from
     * commentInput (et_money), which also drives the confirm button through passwordWatcher. The
     * footer links open SetmoneypwdActivity, and btnFooterAction confirms through
     * confirmPasswordInput.
     */
    private void initPwdDialog() {
        pwdView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(
                R.layout.dialog_inputpwd, null);
        ((TextView) pwdView.findViewById(R.id.navTitle)).setText(getString(R.string.followint_inputpwd));
        ((RelativeLayout) pwdView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        GlobalUtils.hideSoftInput(commentInput);
                        passwordDialog.dismiss();

                    }
                });
        ((RelativeLayout) pwdView.findViewById(R.id.navBtnRight))
                .setVisibility(View.GONE);

        // pwdInput is only cleared on dismiss; the password actually sent is read from
        // commentInput.
        pwdInput = (ClearEditText) pwdView.findViewById(R.id.etInputpwd);
        tvFooterMiddle = (TextView) pwdView
                .findViewById(R.id.tvLostpwd);
        tvFooterLeft = (TextView) pwdView
                .findViewById(R.id.tvPayforpwd);
        tvFooterLeft.setOnClickListener(this);
        tvFooterMiddle.setOnClickListener(this);

        // This is the field whose text confirmPasswordInput sends as the password.
        commentInput = (EditText) pwdView.findViewById(R.id.et_money);
        btnFooterAction = (Button) pwdView.findViewById(R.id.btn_right);
        btnFooterAction.setOnClickListener(this);

        rlPasswordInput = (RelativeLayout) pwdView.findViewById(R.id.rl_presentment_bg);

        // This attaches whatever passwordWatcher holds at this moment. Assigning the field later does
        // not reach this EditText.
        commentInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * Creates the password sheet on first use at the my_margin_450 height. Closing the pay sheet
     * first keeps the two from stacking, and the soft keyboard is opened for the password field.
     */
    private void showPwdDialog() {

        if (passwordDialog == null) {

            passwordDialog = new BottomDialog(this, pwdView.getWidth(), (int) getResources()
                    .getDimension(R.dimen.my_margin_450));

            passwordDialog.setContentView(pwdView);
            passwordDialog.setWindowAnim(R.style.dialog_bottom_style_right);

            passwordDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(commentInput);
                }
            });
            // Every dismissal clears both inputs and hides the keyboard, so a typed password does
            // not survive closing the sheet.
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pwdInput.setText(null);
                    commentInput.setText(null);
                    GlobalUtils.hideSoftInput(commentInput);
                }
            });
        }
        // isFinishing guards against showing a window for an activity that is already closing.
        if (!isFinishing()) {
            payDialog.dismiss();
            passwordDialog.show();
            GlobalUtils.showSoftInput(commentInput);
        }
    }

    /**
     * Builds the voucher picker. Picking a voucher shows its name, stores its id in voucherId and
     * recomputes the amount left to pay from lastUpdateTime. For example, an amount of 2000 with a
     * 500 voucher shows 1500 formatted with two decimals.
     */
    private void initRedBagDialog() {
        bottomPayView = LayoutInflater.from(this).inflate(
                R.layout.dialog_selectredbag, null);

        ((TextView) bottomPayView.findViewById(R.id.navTitle)).setText(getString(R.string.select_redbag));
        ((RelativeLayout) bottomPayView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPayDialog.dismiss();
            }
        });
        ((RelativeLayout) bottomPayView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        ListView redBagListView = (ListView) bottomPayView
                .findViewById(R.id.redBagListView);

        redBagListView.setDivider(null);
        redBagListView.setDividerHeight(0);

        vouchers = new ArrayList<CmdRespMetadata_voucherinfo>();
        voucherAdapter = new RedBagAdapter(this,
                vouchers);
        voucherAdapter.clearCheckImages();
        redBagListView.setAdapter(voucherAdapter);
        // The listener reads vouchers by position, so positions must line up with the list the
        // adapter shows.
        voucherAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {

            @Override
            public void onSelected(int position) {
                voucherNameText.setText(vouchers.get(position).name
                        .toString());
                // A voucher worth at least the whole amount makes the payable amount "0.00" rather
                // than a negative number.
                if (vouchers.get(position).price >= lastUpdateTime) {
                    amountText.setText("0.00");
                } else {
                    amountText
                            .setText(CommonUtils.formatAmount(
                                    (lastUpdateTime - vouchers
                                            .get(position).price),
                                    0, 2, true));
                }


                voucherId = vouchers.get(position).voucherid;
                bottomPayDialog.dismiss();
            }
        });
    }

    /**
     * Builds the pay sheet: amount, voucher row (editLayout), pay-way row (actionLayout) and pay
     * button. showBottomOptionDialog wraps it in payDialog. The pay-success views are looked up in
     * the activity layout, not in the sheet.
     */
    private void initPayDialog() {
        // pay dialog
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);

        navTitle = (TextView) payDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.followint_paymsg));

        // Unlike the page navbar button set in initHeadTitle() (btnBack), this one closes the dialog.
        RelativeLayout btnLeft = (RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft);
        // This button only closes the pay sheet; nothing it set, such as voucherId or payType, is
        // reset.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        payBackText = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
        headerImage = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
        RelativeLayout payBtnRight = (RelativeLayout) payDialogView.findViewById(R.id.navBtnRight);
        payBtnRight.setVisibility(View.GONE);
        amountText = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
        voucherNameText = (TextView) payDialogView.findViewById(R.id.tvRedBag);
        tvPayWay = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        imgWeixin = (ImageView) payDialogView.findViewById(R.id.imgPayWX);
        imgAli = (ImageView) payDialogView.findViewById(R.id.imgPayZFB);
        imgCheat = (ImageView) payDialogView.findViewById(R.id.imgPayYE);
        imgSM = (ImageView) payDialogView.findViewById(R.id.imgPayXJQ);
        payButton = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);

        editLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
        actionLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
        // The pay-success panel belongs to the page, so it stays visible after the sheet closes.
        rlPaySuccess = (RelativeLayout) findViewById(R.id.layPaySuccess);
        tvPaySuccess = (TextView) findViewById(R.id.tvPaySuccess);
        tvPaySuccessOverTime = (TextView) findViewById(R.id.tvPaySuccess);

        tvPaySuccess.setOnClickListener(this);

        editLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
    }

    /**
     * Reads the saved pay way and shows it on the pay sheet, falling back to WeChat (2) for any
     * value other than 1, 3 or 4. The final way is copied into payType, so the next pay request
     * uses what is shown.
     */
    private void updatePayWay() {
        paywayType = CommonUtils.getPayWay(NewOrderDetailActivity.this);

        imgWeixin.setVisibility(View.GONE);
        imgAli.setVisibility(View.GONE);
        imgCheat.setVisibility(View.GONE);
        imgSM.setVisibility(View.GONE);

        Logger.logVerbose("OrderDetailActivity", "paywayType=" + paywayType);
        // 1: alipay, 2: wechat, 3: bag, 4: chat pay
        switch (paywayType) {
            case 1: {
                tvPayWay.setText(getString(R.string.main_alipay));
                imgAli.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                tvPayWay.setText(getString(R.string.pay_bag));
                imgCheat.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                tvPayWay.setText(getString(R.string.pay_chat));
                imgSM.setVisibility(View.VISIBLE);
                // Way 4 switches to WeChat when ping_jia is nonzero. While ping_jia is 0 it also
                // switches when subOrderInfo holds an order with a positive id and serviceflag 1;
                // otherwise way 4 stays.
                if (ping_jia == 0) {
                    if (subOrderInfo != null && !TextUtils.isEmpty(subOrderInfo.orderid)
                            && Long.parseLong(subOrderInfo.orderid) > 0 && subOrderInfo.serviceflag == 1) {
                        paywayType = 2;
                        tvPayWay.setText(getString(R.string.comm_wxpay));
                        imgSM.setVisibility(View.GONE);
                        imgWeixin.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                paywayType = 2;
                tvPayWay.setText(getString(R.string.comm_wxpay));
                imgSM.setVisibility(View.GONE);
                imgWeixin.setVisibility(View.VISIBLE);
                break;
            }
            // Way 2 lands here too, so WeChat and unknown values share this branch.
            default: {
                paywayType = 2;
                tvPayWay.setText("微信支付");
                imgWeixin.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Keeps payType in step with the shown way, so the pay request matches the text and icon.
        payType = paywayType;

        if (subOrderInfo != null && !TextUtils.isEmpty(subOrderInfo.orderid) && Long.parseLong(subOrderInfo.orderid) > 0) {
        }
    }

    /**
     * Stores the pay way last picked (payType) and keeps paywayType in step with it.
     */
    private void savePayWay() {
        paywayType = payType;
        CommonUtils.setPayWay(NewOrderDetailActivity.this, paywayType);
    }

    /**
     * Pickup photo row on the page. Its four thumbnails open the big-picture viewer with type 3
     * over photoPaths; initPhotoViews sets up the full-screen pager for the same list.
     */
    private void initImageViews() {
        llPickupImages = (LinearLayout) findViewById(R.id.layWpImage);

        imageOne = (MyImageView) findViewById(R.id.imgOne);
        imageTwo = (MyImageView) findViewById(R.id.imgTwo);
        imageThree = (MyImageView) findViewById(R.id.imgThree);
        imageFour = (MyImageView) findViewById(R.id.imgFour);

        imageLayout1 = (RelativeLayout) findViewById(R.id.rl_img1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.rl_img2);
        imageLayout3 = (RelativeLayout) findViewById(R.id.rl_img3);
        imageLayout4 = (RelativeLayout) findViewById(R.id.rl_img4);

        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        imageFour.setOnClickListener(this);

        initPhotoViews();
    }

    /**
     * Price block views; refreshOrderViews fills them with formatted amounts.
     */
    private void initPriceViews() {
        payTopLayout = (LinearLayout) findViewById(R.id.ll_paytop);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        moneyText = (TextView) findViewById(R.id.tvMoney);
        noteText = (TextView) findViewById(R.id.tvSafeMoney);
        courierText = (TextView) findViewById(R.id.tvPreferentialMoney);
        allMoneyText = (TextView) findViewById(R.id.tvAllMoney);
        tv_pay_message = (TextView) findViewById(R.id.tv_pay_message);
    }

    /**
     * Looks up the order information rows. bottomLayout is the QR code row (layQrCode); tapping it
     * shows the order number as a QR code. layComm is the comment row.
     */
    private void initOrderViews() {
        rlGoodsBbPrice = (RelativeLayout) findViewById(R.id.rl_wp_price);
        tvGoodsBbPrice = (TextView) findViewById(R.id.tvWpPrice);
        rl_signWay = (RelativeLayout) findViewById(R.id.rl_signWay);
        rl_service_price = (RelativeLayout) findViewById(R.id.rl_service_price);
        rl_service_note = (RelativeLayout) findViewById(R.id.rl_service_note);
        pickTimeLayout = (RelativeLayout) findViewById(R.id.rl_order_pick_time);
        onTimeLayout = (RelativeLayout) findViewById(R.id.rl_order_ontime);
        psTypeLayout = (RelativeLayout) findViewById(R.id.rl_ps_type);
        daishouLayout = (RelativeLayout) findViewById(R.id.rl_daishou);
        exteraLayout = (RelativeLayout) findViewById(R.id.rl_extera);
        exteraText = (TextView) findViewById(R.id.tv_extera);

        pickupTimeText2 = (TextView) findViewById(R.id.tv_pickup_time);
        onTimeText = (TextView) findViewById(R.id.tv_ontime);
        onTimeMessageText = (TextView) findViewById(R.id.tv_ontime_message);
        signWayText = (TextView) findViewById(R.id.tvSignWay);
        servicePriceText = (TextView) findViewById(R.id.tv_Service_price);
        priceMessageText = (TextView) findViewById(R.id.tv_price_message);
        tvWaydes = (TextView) findViewById(R.id.tvWaydes);
        distanceText = (TextView) findViewById(R.id.tvGoodsType);
        tvBusType = (TextView) findViewById(R.id.tv_type_message);
        dateView = (TextView) findViewById(R.id.tvWay);
        daishouMoneyText = (TextView) findViewById(R.id.tvDaishoumoney);
        remarkText = (TextView) findViewById(R.id.tv_Service);

        layComm = (LinearLayout) findViewById(R.id.layComm);
        commentContent = (TextView) findViewById(R.id.tvComment);
        bottomLayout = (LinearLayout) findViewById(R.id.layQrCode);
        ratingBar = (WidgetFiveStarView) findViewById(R.id.commWidgetFiveStarView);
        tvServiceCode = (TextView) findViewById(R.id.tvServiceCode);

        // Both rows route through onClick; the QR row reads orderInfo there, so it is only shown
        // after a load.
        bottomLayout.setOnClickListener(this);
        layComm.setOnClickListener(this);
    }

    /**
     * Sender, receiver and goods-row views; refreshOrderViews fills them and toggles the dashed
     * goods row.
     */
    private void initSendReceiveViews() {
        dashLine = (DashedLine) findViewById(R.id.dashline);
        dashLine.setColor(R.color.gray_dd);
        remarkLineView = findViewById(R.id.viewline_remark);
        ivDashedIcon = (ImageView) findViewById(R.id.iv_remark);
        sendNameText = (TextView) findViewById(R.id.send_name);
        sendNumText = (TextView) findViewById(R.id.tv_send_num);
        sendAddrText = (TextView) findViewById(R.id.tvSendAddr);

        receiveNameText = (TextView) findViewById(R.id.receive_name);
        receiveNumText = (TextView) findViewById(R.id.tv_receive_num);
        receiveAddrText = (TextView) findViewById(R.id.tvReceiveAddr);

        llSenderContactRow = (LinearLayout) findViewById(R.id.ll_send_num);
    }

    /**
     * Sets up the two-tab title (order detail and node detail) with the underline in
     * childNodeDivider, plus the nav buttons. btnBack leaves the screen, bottomLayout3 opens the
     * service or contact sheet, and btnSecondaryAction opens the child order.
     */
    private void initHeadTitle() {
        loadingDialog2 = new LoadingDialog(this);
        loadingDialog2.setCancelable(false);
        evaluateText = (TextView) findViewById(R.id.tv_evaluate);
        evaluateText.setOnClickListener(this);
        commentButtonLayout = (LinearLayout) findViewById(R.id.lay_evaluate);
        rl_navbar = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.rl_navbar);
        rl_navbar.setBackgroundResource(0);
        navTitleLeftText = (TextView) findViewById(R.id.navTitleLeft);
        navTitleRightText = (TextView) findViewById(R.id.navTitleRight);
        navTitleLeftText.setText(getString(R.string.orderlist_detail_navtitle));
        navTitleRightText.setText(getString(R.string.node_detail));
        childNodeDivider = findViewById(R.id.view_line);
        view_point = findViewById(R.id.view_point);
        navTitleLeftText.setTextColor(Color.WHITE);
        navTitleRightText.setTextColor(getResources().getColor(R.color.blue_unselect));

        childNodeLayout = (RelativeLayout) findViewById(R.id.rl_select_right);
        navTitleLeftText.setOnClickListener(this);
        navTitleRightText.setOnClickListener(this);
        // Distance the underline slides between the two tabs in switchTab.
        marginValue = (int) getResources().getDimension(R.dimen.my_margin_200);

        btnBack = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnLeft);
        btnBack.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_title_fh_w);

        txtBtnLeft = (TextView) findViewById(R.id.layNav).findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        txtBtnLeft.setTextColor(getResources().getColor(R.color.white));
        bottomLayout3 = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnRight);

        ivTitleRight = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnRight);

        btnSecondaryAction = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnRight2);
        navRightImage2 = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnRight2);
        actionButtonText = (TextView) findViewById(R.id.layNav).findViewById(R.id.txtBtnRight);

        actionButtonText.setText(null);
        actionButtonText.setTextColor(getResources().getColor(R.color.white));
        actionButtonText.setVisibility(View.GONE);

        navbarDivider = findViewById(R.id.layNav).findViewById(R.id.navbar_normal_div);
        navbarDivider.setVisibility(View.GONE);

        bottomLayout3.setOnClickListener(this);
        btnSecondaryAction.setOnClickListener(this);
    }

    /**
     * Finds the status timeline views (order, pay, pickup, delivery, finish, abnormal) and the
     * courier block. The avatar, call icon and finishIcon are registered as click targets.
     */
    private void initStatusViews() {
        llOrderTimeRow = (LinearLayout) findViewById(R.id.ll_qj);
        dgingLayout = (LinearLayout) findViewById(R.id.ll_dging);
        dgingStatusText = (TextView) findViewById(R.id.status_dging);
        dgingTimeText = (TextView) findViewById(R.id.time_dging);

        avatarImage = (CircleImageView) findViewById(R.id.mCustomImageView);
        avatarImage.setOnClickListener(this);
        tvCourierName = (TextView) findViewById(R.id.tvName);
        leftText = (TextView) findViewById(R.id.tv_status);
        callImage = (ImageView) findViewById(R.id.imgCall);
        finishIcon = (ImageView) findViewById(R.id.imgPicker);
        addressText = (TextView) findViewById(R.id.tvOrderNum);
        psTypeText = (TextView) findViewById(R.id.ps_type);
        headerRoot = (RelativeLayout) findViewById(R.id.progress);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_space);
        pickupStatusText = (TextView) findViewById(R.id.status_qj);
        pickupTimeText = (TextView) findViewById(R.id.time_qj);
        grabStatusText = (TextView) findViewById(R.id.status_wait_pay);
        actionTextC = (TextView) findViewById(R.id.time_wait_pay);
        deliveryStatusText = (TextView) findViewById(R.id.status_ps);
        deliveryTimeText = (TextView) findViewById(R.id.time_ps);
        finishTimeText = (TextView) findViewById(R.id.status_finsh);
        statusTimeText = (TextView) findViewById(R.id.time_finsh);
        abnormalStatusText = (TextView) findViewById(R.id.status_abnormal);
        abnormalTimeText = (TextView) findViewById(R.id.time_abnormal);
        ivStatusIcon = (ImageView) findViewById(R.id.img_status);

        callImage.setOnClickListener(this);
        actionTextG = (TextView) findViewById(R.id.actionTextG);
        stepTextF = (TextView) findViewById(R.id.stepTextF);
        finishStatusText = (TextView) findViewById(R.id.finishStatusText);
        detailText = (TextView) findViewById(R.id.detailText);
        courierNameText = (TextView) findViewById(R.id.courierNameText);
        rlGoodsRow = (RelativeLayout) findViewById(R.id.rlGoodsRow);
        commentPrompt = (RelativeLayout) findViewById(R.id.commentPrompt);
        commLayout = (LinearLayout) findViewById(R.id.commLayout);
        llOrderActions = (LinearLayout) findViewById(R.id.llOrderActions);
        actionLayout2 = (LinearLayout) findViewById(R.id.actionLayout2);
        deliveryLayout = (RelativeLayout) findViewById(R.id.deliveryLayout);
        finishIcon.setOnClickListener(this);
    }

    /**
     * Builds the node detail sheet once. Tapping the mobile number asks before calling it, and
     * tapping the sign-code row closes the sheet and shows the code as a QR code.
     */
    private void initNodeDialogView() {
        nodeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_node, null);
        nodeDialogTitle = (TextView) nodeDialogView.findViewById(R.id.navTitle);
        nodeDialogTitle.setTextColor(getResources().getColor(R.color.c44));
        nodeNameText = (TextView) nodeDialogView.findViewById(R.id.tv_node_name);
        nodeMobileText = (TextView) nodeDialogView.findViewById(R.id.tv_node_mobile);
        nodeRemarkText = (TextView) nodeDialogView.findViewById(R.id.tv_mark_diaolog);
        nodeCollectText = (TextView) nodeDialogView.findViewById(R.id.tv_daishou_dialog);
        nodeYuanText = (TextView) nodeDialogView.findViewById(R.id.tv_node_yuan);
        nodeServiceText = (TextView) nodeDialogView.findViewById(R.id.tv_service_dialog);
        layoutNodeCollect = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_daishou);
        layoutNodeService = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_service);
        nodeAddressText = (TextView) nodeDialogView.findViewById(R.id.tv_node_address_dialog);
        layoutNodeCode = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_code);
        layoutNodeCode.setOnClickListener(this);
        nodeCodeText = (TextView) nodeDialogView.findViewById(R.id.tv_node_code);
        // Reads the number from the view at tap time, so it calls whichever node was filled in
        // last.
        nodeMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewOrderDetailActivity.this.showCallConfirmDialog(nodeMobileText.getText().toString(),getString(R.string.comm_callfaster) );
            }
        });

        ImageView imageView = (ImageView) nodeDialogView.findViewById(R.id.imgBtnLeft);
        imageView.setImageResource(R.drawable.button_tk_title_gb);
        TextView  textView = (TextView) nodeDialogView.findViewById(R.id.txtBtnLeft);
        textView.setVisibility(View.GONE);
        RelativeLayout layBarBackground = (RelativeLayout) nodeDialogView.findViewById(R.id.layBarContent);
        layBarBackground.setBackground(getResources().getDrawable(R.color.gray_f0));
        (nodeDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodeDialog.dismiss();
            }
        });

        RelativeLayout layRight = (RelativeLayout) nodeDialogView.findViewById(R.id.navBtnRight);
        layRight.setVisibility(View.GONE);



    }

    /**
     * Creates the sheet on first use and refills it on every show, so one view serves all nodes.
     */
    private void showNodeDialog(final CmdRespP_GetChildnode childnode, String title,int index) {
        if (nodeDialog == null) {
            nodeDialog = new BottomDialog(this);
            nodeDialog.setContentView(nodeDialogView);
            nodeDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                }
            });
        }

        if (!isFinishing()) {
            fillNodeDialog(childnode, title,index);
            nodeDialog.show();
        }
    }

    /**
     * Fills the sheet for one node. The title uses the node number; index 0 and the last index get
     * the start and end titles. The collect-on-delivery row is hidden for the first node only, and
     * the sign-code row appears only when nodesigncodeflag is nonzero.
     */
    private void fillNodeDialog(CmdRespP_GetChildnode childnode, String title,int index) {

        nodeNameText.setText(childnode.nodename);
        nodeMobileText.setText(childnode.nodemobile);
        nodeDialogTitle.setText("节点" + title + "详情");
        // The sign code is shown as plain text here; tapping the row turns it into a QR code.
        if (childnode.nodesigncodeflag == 0) {
            layoutNodeCode.setVisibility(View.GONE);
        } else {
            nodeCodeText.setText("" + childnode.nodesigncode);
            layoutNodeCode.setVisibility(View.VISIBLE);
        }

        // Index checks use childNodeList, the same list the adapter shows, so the last index is
        // the receiver node appended by refreshChildNodes.
        if (index == 0) {
            nodeDialogTitle.setText(getString(R.string.start_detail));
            layoutNodeCollect.setVisibility(View.GONE);
        } else if (index == childNodeList.size() - 1) {
            nodeDialogTitle.setText(getString(R.string.end_detail));
            layoutNodeCollect.setVisibility(View.VISIBLE);
        } else {
            layoutNodeCollect.setVisibility(View.VISIBLE);
        }

        // The service row is hidden for orders whose serviceflag is not 3; this method never makes
        // it visible again.
        if (orderInfo.serviceflag != 3) {
            layoutNodeService.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(childnode.noderemark)) {
            nodeRemarkText.setText(childnode.noderemark);
        } else {
            nodeRemarkText.setText("无");
        }
        // An amount of 0 shows "无" in the normal colour. Any other amount is formatted with two
        // decimals in orange, with the unit label shown.
        if (childnode.nodedaishoumoney == 0) {
            nodeCollectText.setTextColor(getResources().getColor(R.color.c44));
            nodeCollectText.setText("无");
            nodeYuanText.setVisibility(View.GONE);
        } else {
            nodeCollectText.setTextColor(getResources().getColor(R.color.ffa500));
            nodeCollectText.setText(CommonUtils.formatAmount(childnode.nodedaishoumoney, 0, 2, true));
            nodeYuanText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(childnode.nodewptypeextsvname))

            nodeServiceText.setText(childnode.nodewptypeextsvname);
        else
            nodeServiceText.setText("无");
        nodeAddressText.setText(childnode.nodeaddr + childnode.noderoom);

    }

    /**
     * Pull-to-refresh setup. The UI handler forwards every state change to the custom header view,
     * and pulling is allowed only when the content can be pulled down, as PtrDefaultHandler
     * decides.
     */
    private void initRefreshHeader() {
        headerLayout = (RelativeLayout) findViewById(R.id.layRela);
        layoutScrollContent = (LinearLayout) findViewById(R.id.linerView);
        refreshFrame = (PtrFrameLayout) findViewById(R.id.mFrameLayout);
        final PullToRefreshHeader header = new PullToRefreshHeader(this);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(new PtrUIHandler() {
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
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                header.onUIPositionChange(frame, isUnderTouch, status, indicator);
            }
        });

        // The refresh handler below runs when the user releases past the threshold.
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs after 10 ms. The map is hidden, the reload request is sent, and
                // refreshComplete is called right away rather than when the reply arrives; the
                // loading state comes from pageHelper instead.
                refreshFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility(View.GONE);
                        if (orderMode == 0) {
                            loadOrderInfo();
                        } else {
                            requestRecvOrderInfo();
                        }
                        refreshFrame.refreshComplete();
                    }
                }, 10);
            }
        });
    }

    /**
     * Shows the pay sheet. The slide-in animation is chosen only when the dialog is first created:
     * side 0 slides in from the right and any other value from the bottom, so later calls keep the
     * first animation.
     */
    private void showBottomOptionDialog(int side) {
        // With the voucher row hidden no voucher can be chosen, so voucherId is reset to "0" and
        // the pay request carries no voucher.
        if(editLayout.getVisibility()==View.GONE) {
            this.voucherId = "0";
        }
        // Touching outside the sheet also closes the service sheet behind it when one exists.
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payDialogView);
            if (side == 0) {
                payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            } else {
                payDialog.setWindowAnim(R.style.dialog_bottom_style);
            }

            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {

                    if (serviceDialog!=null) serviceDialog.dismiss();
                }
            });
        }

        // Each show re-enables the pay button, which onClick greys out while a payment is in
        // flight.
        if (!isFinishing()) {
            payButton.setBackground(this.getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            payButton.setClickable(true);
            payDialog.show();
        }
    }

    /**
     * Offers the reply to each handler in turn. A handler returns true only when its own command
     * matches, so the first match consumes the reply and the rest are skipped. A new command needs
     * its handler added to this chain.
     */
    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty cmd0, JSONObject jsonObject, boolean netsucc) {
        if (handleOrderInfoResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleCancelResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleVoucherListResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleOrderPayResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleComplaintResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleBalanceResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleUploadResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (onRecvOrderInfoResp(req, cmd0, jsonObject, netsucc)) return true;
        if (handleReportResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleCommentResponse(req, cmd0, jsonObject, netsucc)) return true;
        return false;
    }

    /**
     * Handles the courier photo download started by loadCourierPhoto. The decoded drawable is
     * stored in the image cache under its URL, even when decoding fails, and either shown or
     * replaced by the default avatar.
     */
    @Override
    public boolean onImageResult(CmdCallback cb, boolean duplicate) {
        Drawable drawable = ImageUtils.loadDrawable(cb.cachePath, 0);
        ensureCmdService().getImageCache().putDrawable(cb.url, 0, drawable);
        if (drawable != null) {
            avatarImage.setImageDrawable(drawable);
        } else {
            avatarImage.setImageResource(R.drawable.pic_mrtx);
        }
        return false;
    }

    /**
     * One dispatcher for every view registered with this listener. It compares the clicked view
     * with each field in turn, so a field that is still null, such as a row in a sheet not yet
     * built, never matches.
     */
    @Override
    public void onClick(View view) {

        if (view == btnBack) {
           // needsRefresh tells the caller, through result 100, that the order changed while this
           // screen was open.
           if (needsRefresh) { this.setResult(100); }
            finish();
        }else if(view == imageOne){
            // Each thumbnail opens photoPaths at its slot number; refreshOrderViews explains how
            // photoPaths is filled.
            openBigPicViewer(0,photoPaths,3);
        }
        else if(view == imageTwo){
            openBigPicViewer(1,photoPaths,3);
        }
        else if(view == imageThree){
            openBigPicViewer(2,photoPaths,3);
        }
        else if(view == imageFour){
            openBigPicViewer(3,photoPaths,3);
        }
        else if(view == btnExpandPanel){
            layoutCollapsedContent.setVisibility(View.GONE);
            layoutExpandedContent.setVisibility(View.VISIBLE);

        }
        else if(view == bottomLayout3){
            // The right nav button opens the contact sheet in mode 1 and the service sheet in mode
            // 0.
            if (orderMode==1){showMoreDialog();}else{
                onSelectServiceClicked();
            }
        }
        else if(view == btnSecondaryAction){
            // The second nav button opens the child order only in the claim or stop states.
            openChildOrderIfAllowed();
        }
        else if(view == callImage){
            callCourier();
        }
        else if(view == finishIcon){
            openChildOrderActivity();
        }
        else if(view == addressText2){

            // The bottom pay button prepares the amount and opens the pay sheet, as far as
            // resetAmountInput allows.
            resetAmountInput();
        }
        else if(view == tvFooterMiddle){
            openSetMoneyPassword();
        }
        else if(view == tvFooterLeft){
            openSetMoneyPassword();
        }
        else if(view == actionLayout){
            showPayOptionsDialog();
        }
        else if(view == editLayout){
            showBottomPayDialog();
        }
        else if (view == payButton) {
            // The pay button is greyed and disabled until something re-enables it: payHandler,
            // orderReceiver, the third branch of handlePayStatus, or the next
            // showBottomOptionDialog. This blocks a second tap while a request is in flight.
            payButton.setBackground(this.getResources().getDrawable(R.drawable.bg_my_btn_gray));
            payButton.setClickable(false);
            onConfirmPay();
        }
        else if (view == btnClosePanel) {
            bottomPayLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
        }
        else if(view == layBack){
            // layBack pays the order that the actionType 0 submission returns, so currentTabIndex
            // is set to 1 before the request goes out.
            currentTabIndex=1;
            setServiceState(0);
        }
        else if(view == layStop){
            showCallbackDialog();
        }
        else if(view == laySafe){
            // laySafe and layLost both open the claim sheet; layLost also presets the risk type
            // text to lost.
            showStopDialog();
        }
        else if(view == layLost){
            // The claim sheet opens first, and then the type text is filled in.
            showStopDialog();
            riskTypeText.setText(getString(R.string.safe_lost));
        }

        else if(view == layCall){
            // The call rows use the service phone number from the system config.
            serviceDialog.dismiss();
            showCallConfirmDialog(ensureCmdService().getSysConfig().servicetel, getString(R.string.comm_call));
        }
        else if(view == layKf){
            confirmDialog.dismiss();
            showCallConfirmDialog(ensureCmdService().getSysConfig().servicetel, getString(R.string.comm_call));
        }
        else if(view == layPsyCall){
            // The courier and sender numbers come from orderInfo, so without a loaded order these
            // rows only show a toast.
            if(orderInfo!=null){
                confirmDialog.dismiss();
                showCallConfirmDialog(orderInfo.courier_mobile, getString(R.string.comm_call_psy));
            }else{
                Toast.makeText(this, getString(R.string.following_getmsgfail), Toast.LENGTH_SHORT).show();
            }

        }
        else if(view == laySendCall){
            if(orderInfo!=null){
                confirmDialog.dismiss();
                showCallConfirmDialog(orderInfo.mymobile, getString(R.string.comm_call_send));
            }else{
                Toast.makeText(this, getString(R.string.following_getmsgfail), Toast.LENGTH_SHORT).show();
            }

        }
            else if (view == bottomLayout) {//订单
                // Shows the order number as a QR code on the full-screen overlay.
                showPhotoZoom(""+orderInfo.ordernumber);
            }
            else if(view == layoutSafePhotoOne){
                Logger.logError(this.getClass().getSimpleName(),">>>>>>>>>>>imgOne");
                // An empty slot, one without a drawable, opens the camera or gallery chooser. A
                // filled slot opens the viewer with type 1 over albumPictures. The new photo
                // always goes to the next free slot given by albumPhotoIndex, whichever slot was
                // tapped.
                if (pickupPhoto0.getDrawable() == null){
                    showOptionFirstAt(0);
                } else {
                    openBigPicViewer(0,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoTwo){
                if (pickupPhoto1.getDrawable() == null){
                    showOptionFirstAt(1);
                } else {
                    openBigPicViewer(1,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoThree){
                if (pickupPhoto2.getDrawable() == null){
                    showOptionFirstAt(2);
                } else {
                    openBigPicViewer(2,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoFour){
                if (pickupPhoto3.getDrawable() == null){
                    showOptionFirstAt(3);
                } else {
                    openBigPicViewer(3,albumPictures,1);
                }
            }
            else if(view == btnSubmitSafe){
                submitSafeForm();
            }
            else if(view == brokeLayout){
                showSafeReason(0);
            }
            else if (view == layoutSafeLost){
                showSafeReason(1);
            }
            else if (view == layoutComplain ){
                showComplainDialog();
            }
            else if (view == evaluateText) {
                openAssessActivity();
            }
            else if (view == navTitleLeftText){
                // A tap on the tab already selected does nothing, so the underline animation does
                // not replay.
                if (selectedTab == 0){
                    return;
                }
                switchTab(0);
            }
            else if (view == navTitleRightText){
                if (selectedTab == 1){
                    return;
                }
                switchTab(1);
            }
            else if (view == btnSubTabTwo){
                // The stop-reason submit sends actionType 1 with the chosen causeText.
                setServiceState(1);
            }

            else if (view == btnFooterAction){
               // Confirms the typed payment password and sends the pay request.
               confirmPasswordInput();
            }

            else if (view == layoutNodeCode){
                nodeDialog.dismiss();
                showPhotoZoom(nodeCodeText.getText().toString());
            }
            else if (view == layComplain ){
                showComplainLayout();
            }
            else if (view == btnSubmitComplain){
               // A complaint needs text first. The photos then upload one at a time, and the chain
               // ends in submitComment.
               if (!TextUtils.isEmpty(complainEdit.getText().toString())) {
                   uploadNextPicture();
               } else {
                   Toast.makeText(this,getString(R.string.complain_empty),Toast.LENGTH_SHORT).show();
               }
            }
            else if(view == layCancel) {
                // Cancelling asks for confirmation before any request is sent.
                confirmCancelOrder();
            }
    }

    /**
     * Shows the order detail page (tab 0) or the node list (tab 1) and slides the underline. Tab 0
     * animates from marginValue to 0 and tab 1 from 0 to marginValue, over 200 ms, keeping the end
     * position.
     */
    private void switchTab(int tabId){
        this.selectedTab = tabId;

        int curPosition = 0;
        int tmpPosition = 0;
        if (tabId == 0){
            curPosition = marginValue;
            navTitleLeftText.setTextColor(getResources().getColor(R.color.white));
            navTitleRightText.setTextColor(getResources().getColor(R.color.blue_unselect));
            refreshFrame.setVisibility(View.VISIBLE);
            nodeListLayout.setVisibility(View.GONE);
        } else if (tabId == 1){
            tmpPosition = marginValue;
            navTitleRightText.setTextColor(getResources().getColor(R.color.white));
            navTitleLeftText.setTextColor(getResources().getColor(R.color.blue_unselect));
            nodeListLayout.setVisibility(View.VISIBLE);
            refreshFrame.setVisibility(View.GONE);
        }

        // Only the x coordinate changes, so the underline moves sideways between the two titles.
        TranslateAnimation animation = new TranslateAnimation(curPosition,tmpPosition,0F,0F);
        animation.setDuration(200);
        animation.setFillAfter(true);
        childNodeDivider.startAnimation(animation);
    }

    /**
     * Opens the risk-type picker (safeTypeDialog) from the claim sheet's type row; touching
     * outside closes it. The dialog is created once around safeTypeView.
     */
    private void showComplainDialog() {
        if (safeTypeDialog == null) {
            safeTypeDialog = new BottomDialog(this);
            safeTypeDialog.setContentView(safeTypeView);
            safeTypeDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    safeTypeDialog.dismiss();
                }
            });
        }

        if (!isFinishing()) {
            safeTypeDialog.show();
        }
    }

    /**
     * 投诉: shows the complaint sheet that showComplainDialog2 built, over the service dialog. The
     * sheet is created once. Photos taken while it is open are complaint photos (photoKind 2).
     */
    private void showComplainLayout() {
        // Created once around complainView. Setting photoKind to 2 as the sheet opens makes photos
        // taken from it complaint photos.
        if (complainDialog == null) {
            complainDialog = new BottomDialog(this);
            complainDialog.setContentView(complainView);
        }
        if (!isFinishing()) {
            photoKind = 2;
            complainDialog.show();
        }
    }

    /**
     * Closes the picker, hides the hint and shows the chosen type text. submitComplaint later
     * compares this text with the same strings to set insuranceType 1 or 2.
     */
    private void showSafeReason(int indicator) {
        safeTypeDialog.dismiss();
        layoutSafeForm.setVisibility(View.GONE);
        riskTypeText.setVisibility(View.VISIBLE);

        if (indicator == 0) {
            riskTypeText.setText(getString(R.string.safe_broke));
        } else if (indicator == 1) {
            riskTypeText.setText(getString(R.string.safe_lost));
        }
    }

    /**
     * A claim needs both a type and a description. The right nav icon is reset, then the claim
     * pictures upload; the chain ends in setServiceState(2), which sends the claim.
     */
    private void submitSafeForm() {

        if (TextUtils.isEmpty(riskTypeText.getText().toString())
                        || TextUtils.isEmpty(etSafeMessage.getText().toString())) {
            Toast.makeText(this, getString(R.string.safe_message_error), Toast.LENGTH_SHORT).show();
        } else {
            ivTitleRight.setImageResource(R.drawable.button_title_zkcd);
            uploadNextPicture();
        }

    }

    /**
     * Starts the big-picture viewer with the list and start position. If the viewer returns result
     * CODE_2042, onActivityResult deletes the photo at the returned position: type 1 for claim
     * photos, type 2 for complaint photos. Type 3 marks the read-only pickup photos.
     */
    private void openBigPicViewer(int position,ArrayList<String> urls,int type){
        Intent intent = new Intent(this, CheckBigPicActivity.class);
        intent.putExtra("cur_position", position);//要传递的数据
        intent.putStringArrayListExtra("urlList", urls);//要传递的数据
        intent.putExtra("type", type);
        // The same request code comes back with the result code that triggers removePhoto.
        this.startActivityForResult(intent, MsgCodes.CODE_2042);
    }

    /**
     * Hides both choosers, then starts the camera for option 0 or the gallery for option 1; other
     * values only hide them.
     */
    private void switchOptionView(int optionId){
        optionFirst.setVisibility(View.GONE);
        complainPicOption.setVisibility(View.GONE);
        if (optionId == 0){
            openCamera();
        } else if (optionId ==1){
            openGallery();
        }
    }

    /**
     * Full-screen pager over photoPaths, opened by tapping a photo in the pager. The counter shows
     * position plus one over the list size, for example "2/3" on the second of three photos. The
     * pager keeps 3 pages on each side alive.
     */
    private void initPhotoViews(){
        btnExpandPanel = (RelativeLayout)findViewById(R.id.navCheckBtnLeft);
        btnExpandPanel.setOnClickListener(this);
        layoutExpandedContent = (RelativeLayout)findViewById(R.id.layNav);
        photoPager = (AutoScrollViewPager)findViewById(R.id.mAutoScrollViewPager);
        pageIndexText = (TextView)findViewById(R.id.tvIndex);
        layoutCollapsedContent = (RelativeLayout)findViewById(R.id.layCheck);

        View layoutNav = findViewById(R.id.layNavCheck);
        RelativeLayout layoutNavContent = (RelativeLayout)layoutNav.findViewById(R.id.layBarContent);
        layoutNavContent.setBackgroundResource(R.color.blue_detail);

        ImageView backBtn = (ImageView)findViewById(R.id.layNavCheck).findViewById(R.id.imgBtnLeft);
        backBtn.setImageResource(R.drawable.button_title_fh_w);

        TextView txtTitle = (TextView)findViewById(R.id.layNavCheck).findViewById(R.id.txtBtnLeft);
        TextView txtContent = (TextView)findViewById(R.id.layNavCheck).findViewById(R.id.navTitle);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        txtContent.setTextColor(getResources().getColor(R.color.white));

        photoPaths = new ArrayList<String>();
        photoAdapter = new Adapter_checkphoto(this, photoPaths);
        photoPager.setAdapter(photoAdapter);
        // Tapping a photo in the pager swaps the collapsed view for the expanded one.
        photoAdapter.setListener(new Adapter_checkphoto.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                layoutCollapsedContent.setVisibility(View.GONE);
                layoutExpandedContent.setVisibility(View.VISIBLE);
            }
        });

        // Keeping three off-screen pages avoids reloading the pickup photos, which are at most
        // four, while swiping.
        photoPager.setOffscreenPageLimit(3);
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The counter is updated only when a page is selected, so it relies on photoPaths
                // not changing while the pager is open.
                pageIndexText.setText((position + 1) + "/" + photoPaths.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks the camera app to write its photo straight to getCameraImagePath(). Result code 8193
     * then starts CameraZoomThread in onActivityResult.
     */
    private void openCamera(){
        try{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no order loaded the path is null and new File throws; the catch turns that, and
            // any launch failure, into a toast.
            Uri photoUri = Uri.fromFile(new File(getCameraImagePath()));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, 8193);
        }catch(Exception ex){
            CommonUtils.showToast(this, "打开相机失败", Toast.LENGTH_LONG);
        }
    }

    /**
     * Lets the user pick an image; request code 8194 is handled in onActivityResult, which
     * resolves the Uri and starts AlbumZoomThread.
     */
    private void openGallery(){
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 8194);
    }

    /**
     * Raw camera file path before compression, or null while orderInfo is null. For orderstatus 0,
     * complaint photos use ComplaintmpN.jpg and other photos use pickuptmpN.jpg. Otherwise the
     * name follows photoKind: SafetmpN.jpg for 1 or ComplaintmpN.jpg for 2. N is the kind's
     * counter plus one.
     */
    private String getCameraImagePath(){
        String imagePath = null;
        if(orderInfo != null){
            // For example, the second complaint photo, with complaintPhotoCount 1, is written to
            // Complaintmp2.jpg under the temp folder.
            if(orderInfo.orderstatus == 0){
                //取件時照片缓存在本地
                if(photoKind == 2){
                    imagePath = buildPhotoPath(complaintPhotoCount);
                }else{
                    imagePath = buildPickupPhotoPath(albumPhotoIndex);
                }
            }else{
                // With photoKind 0 this returns "", because buildPhotoName then returns an empty
                // name.
                imagePath = buildPhotoPath(photoKind == 2 ? complaintPhotoCount : albumPhotoIndex);
            }
        }
        return imagePath;
    }

    /**
     * Pickup photo path under the temp folder, for example index 0 gives pickuptmp1.jpg.
     */
    private String buildPickupPhotoPath(int index){
        String ret = "";
        String fileName = buildPickupPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    /**
     * File numbers start at 1, so index 0 gives pickuptmp1.jpg.
     */
    private String buildPickupPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        sb.append("pickuptmp").append(index+1).append(".jpg");
        return sb.toString();
    }

    /**
     * Raw photo path under the temp folder; an empty name gives "" instead of a bare folder path.
     */
    private String buildPhotoPath(int index){
        String ret = "";
        String fileName = buildPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    /**
     * Path for the compressed copy, named by buildZoomPhotoName; these are the paths kept in the
     * photo lists.
     */
    private String buildZoomPhotoPath(int index){
        String ret = "";
        String fileName = buildZoomPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    /**
     * talreto/tmp/ under FileEnv's SD path. All raw and compressed photos live here, and onDestroy
     * clears a talreto/tmp/ folder under external storage.
     */
    private String getTempDirectory(){
        String appFileDir = FileEnv.getInstance().getSDPath();
        String tmpDir = PathUtils.joinPath(appFileDir, "talreto/tmp/");
        return tmpDir;
    }

    /**
     * Compressed file name. Kind 1 gives z_SafetmpN.jpg, and every other kind, 0 included, gives
     * z_ComplaintmpN.jpg. For example, index 2 of kind 1 is z_Safetmp3.jpg.
     */
    private String buildZoomPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        if(photoKind == 1){
            sb.append("z_Safetmp").append(index+1).append(".jpg");
        }else{
            sb.append("z_Complaintmp").append(index+1).append(".jpg");
        }
        return sb.toString();
    }

    /**
     * Raw file name for kind 1 or 2. Any other kind gives an empty string, which the path builders
     * turn into "".
     */
    private String buildPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        if(photoKind == 1){
            sb.append("Safetmp").append(index+1).append(".jpg");
        }else if(photoKind == 2){
            sb.append("Complaintmp").append(index+1).append(".jpg");
        }

        return sb.toString();
    }

    private void showOptionFirstAt(int index) {
        showOptionFirst();
    }

    private void showOptionFirst() {
        optionFirst.setVisibility(View.VISIBLE);
    }

    private void showOptionThird() {
        complainPicOption.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the claim sheet, creating it once around safeDetailView. Setting photoKind to 1 as it
     * opens makes new photos claim photos. Touching outside also closes the service sheet behind
     * it.
     */
    private void showStopDialog(){
        if(dialogD == null){
            dialogD = new BottomDialog(this);
            dialogD.setContentView(safeDetailView);
            dialogD.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    serviceDialog.dismiss();
                }
            });
            dialogD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }


        if(!isFinishing()){
            // photoKind is set only when the sheet is actually shown.
            photoKind = 1;
            dialogD.show();
        }
    }

    /**
     * Width is 90% of the screen, e.g. 1080 px gives 972. The QR code is drawn at 500x500 from
     * photoNumber.
     */
    private void showPhotoZoom(String photoNumber){
        int screenWidth = (int)(0.9f * GlobalUtils.getScreenWidth(this));
        setImageHeight(qrCodeImage, screenWidth);
        QrCodeHelper.showQrCode(qrCodeImage, getOrderNumber(photoNumber), 500, 500);
    }

    /**
     * Opens the stop-reason sheet, created once. Dismissing it clears the adapter's marks, and
     * touching outside also closes the service sheet behind it.
     */
    private void showCallbackDialog(){
        if(callbackDialog == null){
            callbackDialog = new BottomDialog(this);
            callbackDialog.setContentView(callbackView);
            callbackDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    serviceDialog.dismiss();
                }
            });
            callbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only the row marks are cleared; causeText keeps the last pick for the next
                    // submission.
                    causeAdapter.clearSelectViews();
                }
            });
        }

        if(!isFinishing()){
            callbackDialog.show();
        }
    }

    /**
     * Returns the number passed in, which is the one encoded as the QR code.
     */
    private String getOrderNumber(String originOrderNumber){
        return originOrderNumber;
    }

    private void setImageHeight(ImageView view, int height){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        imageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Records the submission kind and sends it through submitComplaint. Kinds above 0 close the
     * service sheet first.
     */
    private void setServiceState(int position){
        this.actionType = position;
        if(position > 0){
            serviceDialog.dismiss();
        }
        // Puts the pay sheet into its back-arrow look and hides the voucher row. A later pay for
        // the returned order therefore sends voucher "0", because showBottomOptionDialog resets
        // voucherId when the row is hidden.
        payBackText.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.icon_title_fh);
        editLayout.setVisibility(View.GONE);
        submitComplaint();
    }

    /**
     * Balance (3) and voucher-money (4) pay need the password sheet first. The other ways send the
     * request at once with a null password: requestReport in mode 1, requestOrderPay in mode 0.
     */
    private void onConfirmPay(){
        long p = new Double(amountText.getText().toString()).longValue() * 100L;

        // The password path continues in confirmPasswordInput, which sends the same requests with
        // the typed password.
        if(payType == 3 || payType == 4){
            showPwdDialog();
        }else {
            if(orderMode == 1){
                requestReport(null);
            }else{
                requestOrderPay(null);
            }
        }
    }

    /**
     * Voucher picker, created once with the right-side animation. Touching outside also closes the
     * pay sheet behind it.
     */
    private void showBottomPayDialog(){
        if(bottomPayDialog == null){
            bottomPayDialog = new BottomDialog(this);
            bottomPayDialog.setContentView(bottomPayView);
            bottomPayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            bottomPayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    payDialog.dismiss();
                }
            });
        }

        if(!isFinishing()){
            bottomPayDialog.show();
        }
    }

    /**
     * Before showing the picker, picks the balance and voucher-money icons by whether each fund
     * covers the shown amount times 100. For example, an amount of 30.00 with a balance of 2500
     * shows the balance row as not enough.
     */
    private void showPayOptionsDialog(){
        if(balance >= Double.valueOf(amountText.getText().toString())*100){
            balancePayIcon.setImageResource(R.drawable.icon_xxzf);
        }
        else{
            balancePayIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if(couponMoney >= Double.valueOf(amountText.getText().toString())*100){
            imgXJQ.setImageResource(R.drawable.icon_list_xjqzf);
        }
        else{
            imgXJQ.setImageResource(R.drawable.icon_list_wxjq);
        }
        // The picker dialog is stored in loadingDialog; handlers elsewhere dismiss that field to
        // close the picker.
        if(loadingDialog == null){
            loadingDialog = new BottomDialog(this);
            loadingDialog.setContentView(payOptionsView);
            loadingDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            loadingDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    loadingDialog.dismiss();
                }
            });
        }

        if(!isFinishing()){
            loadingDialog.show();
        }
    }

    /**
     * Empty input only shows a toast and keeps the sheet open. Otherwise the keyboard is hidden,
     * the sheet closes, and the typed text is sent as the password with the mode's pay request.
     */
    private void confirmPasswordInput(){
        if(TextUtils.isEmpty(commentInput.getText())){
            Toast.makeText(NewOrderDetailActivity.this, getString(R.string.following_inputpwd), Toast.LENGTH_LONG).show();
        }else {
            GlobalUtils.hideSoftInput(commentInput);
            passwordDialog.dismiss();
            if(orderMode == 1){
                requestReport(commentInput.getText().toString());
            }else{
                requestOrderPay(commentInput.getText().toString());
            }

            // Clearing after sending keeps the password from staying in the field for the next
            // payment.
            commentInput.setText(null);
        }
    }

    /**
     * Opens the payment-password screen from either footer link on the password sheet.
     */
    private void openSetMoneyPassword(){
        Intent i = new Intent(NewOrderDetailActivity.this, SetmoneypwdActivity.class);
        i.setFlags(2);
        startActivity(i);
    }

    /**
     * The pay state (orderStatus 1) keeps the amount already shown. orderMode 1 resets it to daishoumoney with two
     * decimals. In any other case nothing changes.
     */
    private void resetAmountInput() {
        if(orderStatus == 1){
            currentTabIndex = 0;
            amountText.setText(amountText.getText());
            switchToEditMode();
        } else if(orderMode == 1){
            currentTabIndex = 0;
            amountText.setText(CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true));
            switchToEditMode();
        }
    }

    /**
     * Mode 0 also fetches the voucher list, whose reply may pick a voucher and lower amountText.
     * The sheet then gets its close icon and voucher row and opens from the bottom (side 1).
     */
    private void switchToEditMode(){
        // Mode 1 pays through requestReport, which takes no voucher, so no voucher list is
        // requested.
        if(orderMode != 1){
            requestVoucherList();
        }
        payBackText.setVisibility(View.GONE);
        headerImage.setImageResource(R.drawable.button_tk_title_gb);
        editLayout.setVisibility(View.VISIBLE);
        showBottomOptionDialog(1);
    }

    /**
     * Request code 8193 is shared with the camera. In onActivityResult, result 100 reloads the
     * order, and any other nonzero result is taken as a finished camera capture.
     */
    private void openAssessActivity(){
        Intent i = new Intent(this, AssessActivity.class);
        i.putExtra("orderid", orderInfo.orderid);
        startActivityForResult(i, 8193);
    }

    /**
     * Opens the child order by the order's ordersvreqid.
     */
    private void openChildOrderActivity(){
        Intent i = new Intent(this, ChildOrderDetailActivity.class);
        i.putExtra("reqid", orderInfo.ordersvreqid);
        startActivity(i);

    }

    private void callCourier(){
        showCallConfirmDialog(orderInfo.courier_mobile, getString(R.string.comm_callfaster));
    }

    /**
     * Asks for confirmation before dialing; the call is placed with the application context.
     */
    private void showCallConfirmDialog(final String phone, String content){

        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(content);

        builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed before dialing, so it is gone when the user returns.
                GlobalUtils.callPhone(NewOrderDetailActivity.this.getApplicationContext(), phone);
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Swaps the right nav icon to its open look; the sheet's close and outside-touch handlers swap
     * it back.
     */
    private void onSelectServiceClicked(){
        ivTitleRight.setImageResource(R.drawable.button_title_sqcd);
        showServiceDialog();
    }

    private void openChildOrderIfAllowed(){
        if(orderStatus == 11 || orderStatus == 12 || orderStatus == 16 || orderStatus == 15 || orderStatus == -1 ){
            openChildOrderActivity();
        }
    }

    /**
     * Service sheet, created once. Touching outside restores the right nav icon.
     */
    private void showServiceDialog(){
        if(serviceDialog == null){
            serviceDialog = new BottomDialog(this);
            serviceDialog.setContentView(serviceView);
            serviceDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    ivTitleRight.setImageResource(R.drawable.button_title_zkcd);
                    Logger.logVerbose("selectService", "touchOutSide");
                }
            });
        }

        if(!isFinishing()){
            serviceDialog.show();
        }
    }

    /**
     * Contact sheet for mode 1, created once.
     */
    private void showMoreDialog(){
        if(confirmDialog == null){
            confirmDialog = new BottomDialog(this);
            confirmDialog.setContentView(bottomOptionView);
            confirmDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {

                    Logger.logVerbose("selectService", "touchOutSide");
                }
            });
        }

        if(!isFinishing()){
            confirmDialog.show();
        }
    }

    /**
     * Needs a loaded order with a non-empty id; otherwise the tap does nothing. Confirming sends
     * the cancel request, and a successful reply finishes the screen with result 100.
     */
    private void confirmCancelOrder(){

        // orderInfo.orderid is read only after the null check on orderInfo.
        if(orderInfo != null && !orderInfo.orderid.toString().equals("")){

            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.cancel_message));

            builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    requestCancelOrder();
                }
            });

            builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();

        }
    }

    @Override
    public boolean onFileResult(RequestError error, boolean hasData) {
        return false;
    }

    @Override
    public void onAuthResult(int authType, int flag, String service, boolean value, int cityId, String cityName) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 0 && result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {

            DrivePath drivePath = result.getPaths().get(0);

            long drivertime = drivePath.getDuration();
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderInfo.paytime1));
                Date finishDate = new Date(drivertime * 1000L + cal.getTimeInMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }

    /**
     * Mode 1 load. Without a command service or user it does nothing. It shows the loading state
     * over the content, then sends GetRecvOrderInfoCmd for recvOrderId; the reply arrives in
     * onRecvOrderInfoResp.
     */
    private void requestRecvOrderInfo(){
        if(ensureCmdService() != null && ensureCmdService().getUserInfo() != null){
            if(pageHelper == null){
                // Created once. Retry repeats the request that fits orderMode: mode 0 calls
                // loadOrderInfo, any other mode calls this method again.
                pageHelper = new LoadingStateView(this, layoutScrollContent, headerLayout) {
                    @Override
                    public void onRefresh() {
                        if(NewOrderDetailActivity.this.orderMode == 0){
                            NewOrderDetailActivity.this.loadOrderInfo();
                        }else{
                            NewOrderDetailActivity.this.requestRecvOrderInfo();
                        }
                    }

                    @Override
                    public void onCancelLoading() {
                    }
                };
            }
            // The loading state stays up until the reply handler resets it or switches it to the
            // error state.
            pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, true);
            orderCmd.setParams(ensureCmdService().getUserInfo().userId, recvOrderId);
            ensureCmdService().sendCmd(orderCmd, false, -1L, -1L, false, false);
        }
    }

    /**
     * Handles the mode 1 order reply. pageHelper is reset before the code is checked, so the
     * loading state clears on success and on failure. A failure then shows the error dialog and
     * the retry state unless quiet is set.
     */
    private boolean onRecvOrderInfoResp(NetRequest msg, CmdRespEmpty respHead, JSONObject object, boolean quiet){
        boolean handled;
        if(orderCmd.matchesResult(msg)){
            ensureCmdService().handleCmdResponse(orderCmd, respHead, object);
            pageHelper.reset();
            if(orderCmd.getResponse().respCode == 0){
                if(orderCmd.getResponse().recvOrderInfo != null){
                    orderInfo = null;
                }
                orderInfo = orderCmd.getResponse().recvOrderInfo;
                // The extra-service list is rebuilt from this reply, so it never mixes services
                // from two loads.
                extraServiceList.clear();
                if(orderCmd.getResponse().wpTypeExtSvList != null
                        && orderCmd.getResponse().wpTypeExtSvList.size() > 0){
                    extraServiceList.addAll(orderCmd.getResponse().wpTypeExtSvList);
                }
                // When the intent had no orderid, the first reply supplies it for later requests.
                if(TextUtils.isEmpty(orderId) && orderInfo != null){
                    orderId = orderInfo.orderid;
                }
                if(orderInfo != null){
                    refreshOrderView();
                    updatePayWay();
                    refreshChildNodes();
                }
            }else if(!quiet){
                ErrorDialogHelper.showError(this, orderCmd);
                pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
            }
            handled = true;
        }else{
            handled = false;
        }
        return handled;
    }

    /**
     * Mode 0 load, same pattern as requestRecvOrderInfo but with GetOrderInfoRequest and orderId.
     * Whichever of the two methods runs first creates pageHelper.
     */
    private void loadOrderInfo() {
        if (ensureCmdService() == null || ensureCmdService().getUserInfo() == null) {
            return;
        }

        if (pageHelper == null) {
            pageHelper = new LoadingStateView(this, layoutScrollContent, headerLayout) {
                @Override
                public void onRefresh() {
                    if (orderMode == 0) {
                        loadOrderInfo();
                    } else {
                        requestRecvOrderInfo();
                    }
                }
                @Override
                public void onCancelLoading() {

                }
            };
        }
        pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, true);

        orderInfoCmd.setParams(ensureCmdService().getUserInfo().userId, orderId);
        ensureCmdService().sendCmd(orderInfoCmd, false, -1, -1, false, false);
    }

    /**
     * Handles the mode 0 order reply. On success it replaces commentInfo and orderInfo and
     * rebuilds routeInfoList, childNodes and extraServiceList. childNodes must be filled before
     * refreshOrderView, which reads its size for the node tab and goods row.
     */
    private boolean handleOrderInfoResponse(NetRequest req,CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache){
        if(orderInfoCmd.matchesResult(req)){
            ensureCmdService().handleCmdResponse(orderInfoCmd, resp, jsonResult);
            if (orderInfoCmd.getResponse().respCode == 0) {
                if (orderInfoCmd.getResponse().commentInfo != null) {
                    orderInfo = null;
                }
                commentInfo = orderInfoCmd.getResponse().commentInfo;
                orderInfo = orderInfoCmd.getResponse().orderInfo;
                // The lists are cleared before refilling, so a reload never adds nodes or routes
                // twice.
                if (routeInfoList != null) {
                    routeInfoList.clear();
                }
                if (childNodes != null) {
                    childNodes.clear();
                }
                extraServiceList.clear();
                if (orderInfoCmd.getResponse().wpTypeExtList != null && orderInfoCmd.getResponse().wpTypeExtList.size() > 0) {
                    extraServiceList.addAll(orderInfoCmd.getResponse().wpTypeExtList);
                }
                if (orderInfoCmd.getResponse().routeList != null && orderInfoCmd.getResponse().routeList.size() > 0) {
                    for (CmdRespMetadata_routeinfo routeInfo : orderInfoCmd.getResponse().routeList ) {
                        routeInfoList.add(routeInfo);
                    }

                }
                if (orderInfoCmd.getResponse().childNodeList != null && orderInfoCmd.getResponse().childNodeList.size() > 0) {
                    childNodes.addAll(orderInfoCmd.getResponse().childNodeList);
                }
                // pageHelper is reset only when the reply carries an order; a success without one
                // leaves the loading state on screen.
                if (orderInfo != null) {
                    refreshOrderView();
                    updatePayWay();
                    refreshChildNodes();
                    pageHelper.reset();
                }

                if (orderInfoCmd.getResponse().routeList != null) {
                    Logger.logVerbose("routelist",routeInfoList.toString());
                }
            }else {
                // The error dialog and retry state appear only when the last callback flag is
                // false.
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, orderInfoCmd);
                    pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Uploads the head of the pending list, so the pictures go up one per request. The file is
     * sent as base64 with its last three path characters as the type and an EncryptUtils digest of
     * the data. The pending list is copied from the shown photos once per run.
     */
    public void uploadNextPicture() {
        if (photoKind == 1) {
            // The copy is made only when the list is null, so a run that failed part way resumes
            // with the pictures still left.
            if(pendingAlbumPictures == null) {
                pendingAlbumPictures = new ArrayList<String>();
                pendingAlbumPictures.addAll(albumPictures);
            }
                loadingDialog2.show();
                if(pendingAlbumPictures != null && pendingAlbumPictures.size() > 0) {
                    String picPath = pendingAlbumPictures.get(0);
                    String base64Data = GlobalUtils.imageFileToBase64(picPath);
                    // For example, ".../z_Safetmp1.jpg" gives the type "jpg".
                    String type = picPath.substring(picPath.length()-3, picPath.length());
                    String md5Data = EncryptUtils.encrypt(base64Data);
                    commandRequest.setParams(ensureCmdService().getUserInfo().userId, base64Data, type, md5Data);
                    ensureCmdService().sendCmd(commandRequest, false, -1, -1, false, true);
                } else {
                    // With no claim pictures left, a claim whose type text equals wp_broke stops
                    // with a toast and drops the copy, while other claims go straight to
                    // setServiceState(2).
                    if(riskTypeText.getText().toString().equals(getString(R.string.wp_broke))){
                        Toast.makeText(this, "请先上传图片", Toast.LENGTH_SHORT).show();
                        loadingDialog2.dismiss();
                        pendingAlbumPictures = null;
                    }else{
                        setServiceState(2);
                    }

                }
        }else if(photoKind == 2){
            if(pendingCameraPictures == null) {
                pendingCameraPictures = new ArrayList<String>();
                pendingCameraPictures.addAll(cameraPictures);
            }
            loadingDialog2.show();

            if(pendingCameraPictures != null && pendingCameraPictures.size() > 0) {
                String picPath = pendingCameraPictures.get(0);
                String base64Data = GlobalUtils.imageFileToBase64(picPath);
                String type = picPath.substring(picPath.length()-3, picPath.length());
                String md5Data = EncryptUtils.encrypt(base64Data);
                commandRequest.setParams(ensureCmdService().getUserInfo().userId, base64Data, type, md5Data);
                ensureCmdService().sendCmd(commandRequest, false, -1, -1, false, true);
            } else {
                submitComment();
            }
        }
    }

    /**
     * A successful reply adds its tempFileId plus a comma to pictureUrls. An empty id is skipped,
     * but the picture still counts as done. A failure closes the loading dialog and shows the
     * error unless shouldCache is set.
     */
    public boolean handleUploadResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResult, boolean shouldCache) {
        if(commandRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(commandRequest, resp, jsonResult);
            if(commandRequest.getResponse().respCode == 0) {
                // For example, after two uploads pictureUrls is "id1,id2,".
                if (!TextUtils.isEmpty(commandRequest.getResponse().tempFileId)) {
                    pictureUrls+= commandRequest.getResponse().tempFileId + ",";
                }

                if (photoKind == 1) {
                    // Each successful upload drops the head of the pending list and calls
                    // uploadNextPicture again for the next picture, so the pictures go up one at
                    // a time in list order. When the list runs out, the chain ends in
                    // setServiceState(2) for album pictures or submitComment for camera
                    // pictures. On a failed upload the head stays in place, so the next
                    // attempt resends the same picture.
                    pendingAlbumPictures.remove(0);
                    if(pendingAlbumPictures.size() == 0) {
                        setServiceState(2);
                    } else {
                        uploadNextPicture();
                    }
                }else if(photoKind == 2){
                    pendingCameraPictures.remove(0);
                    if(pendingCameraPictures.size() == 0) {
                        submitComment();
                    } else {
                        uploadNextPicture();
                    }
                }

            } else {
                loadingDialog2.dismiss();
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, commandRequest);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the cancel request for the loaded order; the reply arrives in handleCancelResponse.
     */
    public void requestCancelOrder() {
        cancelOrderCmd.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid);
        ensureCmdService().sendCmd(cancelOrderCmd, false, -1, -1, false, true);
    }

    /**
     * A successful cancel returns result 100 so the caller can reload, and finishes the screen.
     */
    public boolean handleCancelResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
        if(cancelOrderCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(cancelOrderCmd, resp, jsonResult);
            if(cancelOrderCmd.getResponse().respCode == 0) {
                Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
                // Result 100 is the same code the back button uses after a payment.
                setResult(100);
                this.finish();
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, cancelOrderCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fetches the vouchers usable for this order; handleVoucherListResponse filters them against
     * lastUpdateTime.
     */
    private void requestVoucherList() {
        voucherListCmd.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid);
        ensureCmdService().sendCmd(voucherListCmd, false, -1, -1, false, false);
    }

    /**
     * Keeps only unused vouchers (useflag 0) whose limit is 0 or at most lastUpdateTime. With two
     * or more kept, the one at index 1 is preselected and the amount lowered by it. Otherwise the
     * row says no voucher, voucherId becomes "0" and bottomLayout2 loses its click listener. An
     * empty or missing list leaves the previous vouchers and text as they were.
     */
    private boolean handleVoucherListResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
        if(voucherListCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(voucherListCmd, resp, jsonResult);
            if(voucherListCmd.getResponse().respCode == 0) {
                if(voucherListCmd.getResponse().voucherList != null && voucherListCmd.getResponse().voucherList.size() > 0) {
                    Logger.logVerbose("voucherList", "!=null");
                    if (vouchers != null && vouchers.size() > 0) {
                        vouchers.clear();
                    }
                    for (int i = 0; i < voucherListCmd.getResponse().voucherList.size(); i++) {
                        CmdRespMetadata_voucherinfo vl = voucherListCmd.getResponse().voucherList.get(i);
                        // For example, with lastUpdateTime 3000, a voucher limited to 5000 is
                        // dropped and one limited to 2000 is kept.
                        if (vl.useflag == 0 && (vl.limitprice == 0 ||  vl.limitprice <= lastUpdateTime)) {
                            vouchers.add(voucherListCmd.getResponse().voucherList.get(i));
                        }
                    }
                    // The amount is lowered the same way as in the voucher picker, down to "0.00"
                    // at most.
                    if(vouchers != null && vouchers.size() > 1) {
                        bottomLayout2.setOnClickListener(this);
                        voucherId = vouchers.get(1).voucherid;
                        voucherNameText.setText(vouchers.get(1).name);
                        if (vouchers.get(1).price >= lastUpdateTime) {
                            amountText.setText("0.00");
                        }else {
                            amountText.setText(CommonUtils.formatAmount(lastUpdateTime-vouchers.get(1).price, 0, 2, true));
                        }
                        voucherAdapter.clearCheckImages();
                        voucherAdapter.notifyDataSetChanged();
                    }else {
                        voucherNameText.setText(getString(R.string.main_nouseredpacket));
                        voucherId = "0";
                        bottomLayout2.setOnClickListener(null);
                    }
                }
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, voucherListCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mode 1 pay request. It sends the order id, payType, the password in remark (null for Alipay
     * and WeChat) and the node id. The reply arrives in handleReportResponse.
     */
    private void requestReport(String remark) {
        String ordernum = "";
        if (actionType == 0) {
            ordernum = orderInfo.orderid;
        }else {
            ordernum = orderInfo.orderid;
        }

        MSDApplication.getInstance().setUserType(0);
        reportCmd.setParams(ensureCmdService().getUserInfo().userId, ordernum, payType, remark, orderInfo.nodeid);
        ensureCmdService().sendCmd(reportCmd, false, -1, -1, false, true);
    }

    /**
     * On success it closes the pay-way picker and the password sheet, keeps the Alipay string and
     * the WeChat parameters, and lets handlePayStatus act on the returned pay type.
     */
    private boolean handleReportResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
        if(reportCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(reportCmd, resp, jsonResult);
            if(reportCmd.getResponse().respCode == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if(passwordDialog != null) {
                    GlobalUtils.hideSoftInput(commentInput);
                    passwordDialog.dismiss();
                }

                payUrl = reportCmd.getResponse().zfbPayParam;
                wxPayParam = reportCmd.getResponse().wxPayParam;
                handlePayStatus(reportCmd.getResponse().payType);
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, reportCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mode 0 pay request with the chosen voucher, pay way and password; the reply arrives in
     * handleOrderPayResponse.
     */
    private void requestOrderPay(String pwd) {
        String ordernum = "";
        // A nonzero currentTabIndex (set by the go-back row) pays the order stored in
        // updatedOrderInfo, which handleComplaintResponse fills in after an actionType 0 submission.
        if (currentTabIndex == 0) {
            ordernum = orderInfo.orderid;
        }else {
            ordernum = updatedOrderInfo.orderid;
        }

        MSDApplication.getInstance().setUserType(0);
        // pwd is null for Alipay and WeChat, and a voucherId of "0" sends no voucher.
        orderPayCmd.setParams(ensureCmdService().getUserInfo().userId, ordernum, voucherId, payType, pwd);
        ensureCmdService().sendCmd(orderPayCmd, false, -1, -1, false, true);
    }

    /**
     * Same flow as handleReportResponse: close the sheets, keep the pay parameters, hand the
     * returned pay type to handlePayStatus.
     */
    private boolean handleOrderPayResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
        if(orderPayCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(orderPayCmd, resp, jsonResult);
            if(orderPayCmd.getResponse().respCode == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if(passwordDialog != null) {
                    passwordDialog.dismiss();
                }

                payUrl = orderPayCmd.getResponse().zfbPayParam;
                wxPayParam = orderPayCmd.getResponse().wxPayParam;
                handlePayStatus(orderPayCmd.getResponse().payType);
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, orderPayCmd);
                }
            }
            return true;
        }
        return false;
    }

    // 1：支付宝支付 2：微信支付 其他：刷新订单
    private void handlePayStatus(int status) {
        // Type 1 closes the sheets and starts Alipay with payUrl. Type 2 starts WeChat with
        // wxPayParam. Any other type is treated as finished: the QR row is hidden, the paid block
        // shown, needsRefresh set, the pay button re-enabled and the order reloaded.
        if (status == 1) {
            // serviceDialog may still be null here; the exception is printed and ignored so Alipay
            // still starts.
            try {
                payDialog.dismiss();
                serviceDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startAliPay();
        }else if (status == 2) {
            startWxPay();
        }else {
            // bottomLayout is the QR code row, hidden once the payment is done.
            bottomLayout.setVisibility(View.GONE);
            bottomPayLayout.setVisibility(View.VISIBLE);
            needsRefresh = true;
            try {
                payDialog.dismiss();
                if(serviceDialog != null) {
                    serviceDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            payButton.setClickable(true);
            if(orderMode == 0) {
                loadOrderInfo();
            }else {
                requestRecvOrderInfo();
            }
        }
    }

    /**
     * Copies the server's WeChat parameters into a PayReq and sends it through wxApi. Without
     * parameters it shows a toast and stops.
     */
    private void startWxPay() {
        if(wxPayParam == null) {
            Toast.makeText(NewOrderDetailActivity.this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
            return;
        }

        MSDApplication.getInstance().setUserType(0);
        PayReq request = new PayReq();
        //此处用的是微信支付参数
        request.appId = wxPayParam.appid;
        request.partnerId = wxPayParam.partnerid;
        request.prepayId = wxPayParam.prepayid;
        request.nonceStr = wxPayParam.noncestr;
        request.timeStamp = wxPayParam.timestamp;
        request.packageValue = wxPayParam.package1;
        request.sign = wxPayParam.sign;
        // The app id is registered from the same parameters just before sending, since wxApi was
        // created without one.
        wxApi.registerApp(wxPayParam.appid);
        wxApi.sendReq(request);
    }

    private void startAliPay() {
        // An empty pay string cannot start Alipay, so the user gets a toast and the pay button
        // stays as it is.
        if(TextUtils.isEmpty(payUrl)) {
            Toast.makeText(NewOrderDetailActivity.this, getString(R.string.following_getorderfail), Toast.LENGTH_SHORT).show();
            return;
        }

        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on its own thread. The
        // result map reaches the UI thread through payHandler as message what 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NewOrderDetailActivity.this);
                java.util.Map<String, String> result = alipay.payV2(payUrl,true);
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
     * 提交评论
     */
    public void submitComment() {
        // Cuts the trailing comma: "a,b," becomes "a,b". This runs at the end of the complaint
        // upload chain, then sends the complaint text with the file ids.
        if (!TextUtils.isEmpty(pictureUrls)) {
            pictureUrls = pictureUrls.substring(0, pictureUrls.length()-1);
        }

        // The complaint text is read from the sheet at send time, so edits made during the upload
        // are included.
        commitCmd.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid, complainEdit.getText().toString(), pictureUrls);
        ensureCmdService().sendCmd(commitCmd, false, -1, -1, false, false);
    }

    /**
     * 提交评论
     */
    public boolean handleCommentResponse(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean shouldCache) {
        // Closes the loading dialog before checking the code. Success clears the collected ids and
        // the pending copy, closes the complaint and service sheets, and shows a notice whose OK
        // reloads the order. The photos in cameraPictures are kept.
        if (commitCmd.matchesResult(req)) {
            loadingDialog2.dismiss();
            ensureCmdService().handleCmdResponse(commitCmd, resp, json);
            if (commitCmd.getResponse().respCode == 0) {
                pictureUrls = "";
                pendingCameraPictures = null;
                if (complainDialog != null) {
                    complainDialog.dismiss();
                }


                if(serviceDialog != null) {
                    serviceDialog.dismiss();
                }
                showCommentSuccessDialog();
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, commitCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Notice after a complaint; its OK button reloads the order by the mode rule.
     */
    private void showCommentSuccessDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(getString(R.string.complain_tips));
        builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(orderMode == 0) {
                    loadOrderInfo();
                }else {
                    requestRecvOrderInfo();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 提交异常
     */
    public void submitComplaint() {


        // actionType 1 sends no pictures and insurance type 0. If no cause was picked, the first
        // entry of causeList is used, so that list must not be empty here.
        if (actionType == 1 ) {
            pictureUrls = "";
            insuranceType = 0;
            if(TextUtils.isEmpty(causeText)) {
                causeText = causeList.get(0);
            }
        }else if(actionType == 2){
            // The claim type is read from the text view that showSafeReason or the layLost row
            // filled.
            String riskType = riskTypeText.getText().toString();
            // Both the cause text and the risk type must be filled in before an actionType 2
            // claim is sent. Otherwise the method returns after a toast and sends nothing.
            if (TextUtils.isEmpty(etSafeMessage.getText().toString())) {
                Toast.makeText(this, "出险原因不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(riskType)) {
                Toast.makeText(this, "出险类型不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Type text that matches neither string leaves insuranceType at its previous value.
            if (riskType.equals(getString(R.string.safe_broke))) {
                insuranceType = 1;
            }else if (riskType.equals(getString(R.string.safe_lost))) {
                insuranceType = 2;
            }
            // Drops the trailing comma from the uploaded ids, for example "id1,id2," becomes
            // "id1,id2".
            if (!TextUtils.isEmpty(pictureUrls)) {
                pictureUrls = pictureUrls.substring(0, pictureUrls.length()-1);
            }

            causeText = etSafeMessage.getText().toString();
        }
        // actionType 0 sends pictureUrls, insuranceType and causeText as they stand.
        complaintCmd.setParams(ensureCmdService().getUserInfo().userId, orderInfo.orderid, actionType, insuranceType, causeText,pictureUrls);
        ensureCmdService().sendCmd(complaintCmd, false, -1, -1, false, false);
    }

    /**
     * 提交异常
     */
    public boolean handleComplaintResponse(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean shouldCache) {
        if (complaintCmd.matchesResult(req)) {
            // The loading dialog closes before the code is checked, on success and on failure
            // alike.
            loadingDialog2.dismiss();
            ensureCmdService().handleCmdResponse(complaintCmd, resp, json);
            if (complaintCmd.getResponse().respCode == 0) {
                pictureUrls = "";
                pendingAlbumPictures = null;
                // With actionType 0 the server returns a new order. It becomes updatedOrderInfo,
                // its amount is shown, and the payment options open. Any other actionType just
                // closes the open dialogs and reloads the order.
                if(actionType == 0) {
                    long ordermoney = complaintCmd.getResponse().subOrderInfo.ordermoney;
                    updatedOrderInfo = complaintCmd.getResponse().subOrderInfo;
                    amountText.setText(CommonUtils.formatAmount(ordermoney, 0, 2, true));
                    showBottomOptionDialog(0);
                }else {
                    if (serviceDialog != null) {
                        serviceDialog.dismiss();
                    }

                    if (callbackDialog !=null) {
                        callbackDialog.dismiss();
                    }

                    if (dialogD != null) {
                        dialogD.dismiss();
                    }

                    if(orderMode == 0) {
                        loadOrderInfo();
                    }else {
                        requestRecvOrderInfo();
                    }
                }
            }else {
                if(!shouldCache) {
                    ErrorDialogHelper.showError(this, complaintCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Balance request; its reply in handleBalanceResponse fills balance and couponMoney and the
     * two available-amount lines.
     */
    private void requestOrderDetail(boolean useCache) {
        orderCommand.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(orderCommand, useCache, -1, -1, false, false);
    }

    /**
     * Stores the wallet balance and voucher money, and rewrites both available-amount lines in
     * three colours with the amount highlighted. A failure shows the error only when isAuto is
     * false.
     */
    private boolean handleBalanceResponse(final NetRequest request, final CmdRespEmpty response, JSONObject dataObject, boolean isAuto) {
        boolean handle = false;

        if (orderCommand.matchesResult(request)) {
            handle = true;

            ensureCmdService().handleCmdResponse(orderCommand, response, dataObject);

            if (0 == orderCommand.getResponse().respCode) {
                if (orderCommand.getResponse().moneyInfo != null) {
                    balance = orderCommand.getResponse().moneyInfo.money2;
                    couponMoney = orderCommand.getResponse().moneyInfo.xjqmoney2;

                    // The texts are cleared first, so the isEmpty checks below pass and append
                    // writes a fresh line instead of adding to the old one.
                    canUseBalanceText.setText(null);
                    canUseCouponText.setText(null);
                    if (TextUtils.isEmpty(canUseBalanceText.getText())) {
                        String str1 = getResources().getString(R.string.dialog_pay_canuse);
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(balance, 0, 2, true);

                        canUseBalanceText.append(
                           CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88),
                                 getResources().getColor(R.color.orange_dark_bg_B49),
                                 getResources().getColor(R.color.gray_88)));
                    }

                    if (TextUtils.isEmpty(canUseCouponText.getText())) {
                        String str1 = getResources().getString(R.string.dialog_pay_canuse);
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(couponMoney, 0, 2, true);

                        canUseCouponText.append(
                              CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88),
                                    getResources().getColor(R.color.orange_dark_bg_B49),
                                    getResources().getColor(R.color.gray_88)));
                    }
                }
            } else {
                if (!isAuto) {
                    ErrorDialogHelper.showError(this, orderCommand);
                }
            }
        }
        return handle;
    }

    /**
     * Redraws the page from orderInfo in a fixed order: hide the comment prompt and pay bar, node
     * tab, courier photo, common fields, then the status view. The status view runs after
     * refreshOrderViews so it can override that method's defaults. Mode 1 then hides the pay and
     * progress blocks.
     */
    private void refreshOrderView() {

        if (orderInfo != null) {

            commentPrompt.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);

            updateChildNodeVisibility();

            loadCourierPhoto();

            // 展现订单信息
            refreshOrderViews();

            // This local shadows the orderStatus field; the field is set inside the status view
            // methods that applyOrderStatus calls.
            int orderStatus = computeStatusCode();

            // 展现状态
            applyOrderStatus(orderStatus);

            // In mode 1 the header follows the map: visible when the delivery view showed the map,
            // hidden otherwise.
            if (orderMode == 1) {
                actionLayout2.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                payTopLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                btnSecondaryAction.setVisibility(View.GONE);
                if (mapView.getVisibility() == View.VISIBLE) {
                    headerRoot.setVisibility(View.VISIBLE);
                } else {
                    headerRoot.setVisibility(View.GONE);
                }
                if (orderInfo.can_dspay == 1) {
                    commentButtonLayout.setVisibility(View.GONE);
                    addressText2.setText(getString(R.string.tx_presentment));
                    bottomLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the node list as the server's child nodes plus one extra last node built from the
     * order's receiver, so the last entry is the receiver. That node's sign code is the order
     * number.
     */
    private void refreshChildNodes() {
        this.childNodeList.clear();
        this.childNodeList.addAll(childNodes);
        // The receiver node's remark is taken from extseq and its room from recvroom, matching how
        // the page shows the receiver.
        CmdRespP_GetChildnode childnode = new CmdRespP_GetChildnode();
        childnode.setNodeaddr(orderInfo.recvaddr);
        childnode.setNodename(orderInfo.recvname);
        childnode.setNodemobile(orderInfo.recvmobile);
        childnode.setNodedaishoumoney(orderInfo.daishoumoney);
        childnode.setNodewptypeextsvname(orderInfo.wptypeextsvname);
        childnode.setNoderemark(orderInfo.extseq);
        childnode.setNoderoom(orderInfo.recvroom);
        childnode.setNodesigncodeflag(orderInfo.signcodeflag);
        childnode.setNodesigncode(orderInfo.ordernumber);

        // 订单状态为4或5时，主订单节点标为已结束
        if (orderStatus == 5 || orderStatus == 4) {
            childnode.setNodestatus(1);
        } else {
            childnode.setNodestatus(0);
        }

        // The node status reads the orderStatus field that applyOrderStatus set during
        // refreshOrderView, which is why this method runs after it.
        childnode.setNodestatustime(orderInfo.orderstatustime);
        this.childNodeList.add(childnode);
        childNodeAdapter.setNodes(this.childNodeList);
        childNodeAdapter.notifyDataSetChanged();
    }

    /**
     * 更新订单节点列表Visibility
     */
    private void updateChildNodeVisibility() {
        // The node tab and its underline appear only when the order has child nodes.
        if (childNodes != null && childNodes.size() > 0) {
            childNodeLayout.setVisibility(View.VISIBLE);
            childNodeDivider.setVisibility(View.VISIBLE);
        } else {
            childNodeLayout.setVisibility(View.GONE);
            childNodeDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 按订单状态展现订单详细
     *
     * @param orderStatus 订单的状态码
     */
    private void applyOrderStatus(int orderStatus) {
        // lastStatusCode keeps the computed code for showFinishedState.
        this.lastStatusCode = orderStatus;
        // The raw orderstatus picks the view; the computed code only splits status 2 into the
        // claim or stop view and the plain delivery view. Statuses 8 and 9 reuse the closed view
        // as 7, and statuses such as 3 and 6 leave the page as refreshOrderViews drew it.
        switch (orderInfo.orderstatus) {
            case 0:  // 待取件
                showPickupState(orderInfo.orderstatus);

                break;

            case 1:  // 待支付
                showPayState(orderInfo.orderstatus);
                break;

            case 2:
                // Codes 11, 12, 15 and 16 come only from computeStatusCode when the order has a
                // service request.
                if (orderStatus == 11 || orderStatus == 12 || orderStatus == 16 || orderStatus == 15) {
                    showSafeCheckState(orderInfo.orderstatus, orderStatus);
                } else {
                    showDeliveringState(orderInfo.orderstatus);
                }
                break;

            case 4: // 待评论
                showCommentState(orderInfo.orderstatus);
                break;

            case 5: // 已完成
                showFinishedState(orderInfo.orderstatus);
                break;

            case 7:
                showClosedState(orderInfo.orderstatus);
                break;

            // 8 and 9 are shown as 7, so showClosedState hides the finish status text for them as
            // well.
            case 8:
                showClosedState(7);
                break;

            case 9:
                showClosedState(7);
                break;

            case 10:
                showClosedState(orderInfo.orderstatus);
                break;
                default:
                    break;
        }
    }

    /**
     * 展现已完成状态
     */
    private void showFinishedState(int orderStatus) {
        // 状态栏
        this.orderStatus = orderStatus;

        // Finished view. Computed codes 16, 12 and -1 turn on the child-order button and grey the
        // timeline, and 12 and 16 replace the title texts with the claim or stop outcome. In mode
        // 1 a suffix is appended to psTypeText; refreshOrderViews rewrites that text first, so
        // suffixes do not pile up.
        finishTimeText.setText(getString(R.string.status_finish));
        leftText.setText(R.string.status_finish_message);

        bottomLayout.setVisibility(View.GONE);
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
        }
        // -1 comes from computeStatusCode when a service request has a check flag other than 0 or
        // 1.
        if (lastStatusCode == 16 || lastStatusCode == 12 || lastStatusCode == -1) {
            btnSecondaryAction.setVisibility(View.VISIBLE);
            navRightImage2.setImageResource(R.drawable.button_title_zddxq);
                        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
                        deliveryTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        dgingTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        dgingTimeText.setVisibility(View.VISIBLE);
                        deliveryTimeText.setVisibility(View.VISIBLE);
                        pickupTimeText.setVisibility(View.VISIBLE);
                        bottomLayout3.setVisibility(View.VISIBLE);
                        this.statusTimeText.setText(formatTime(orderInfo.orderstatustime));

            if (lastStatusCode == 12) {
                finishTimeText.setText(getString(R.string.following_safe_succ));
                leftText.setText(R.string.status_examine_succ);
            } else if (lastStatusCode == 16) {
                finishTimeText.setText(getString(R.string.service_end));
                leftText.setText(R.string.status_stop_succ);
            } else {
                finishTimeText.setText(getString(R.string.status_finish));
                leftText.setText(R.string.status_finish_message);
            }
            // Mode 1 replaces the message with status_finish_message2 and adds the raw status
            // suffix to the service type.
            if (orderMode == 1) {
                leftText.setText(getString(R.string.status_finish_message2));
                if (orderInfo.orderstatus == 5) {
                    psTypeText.append("·" + getString(R.string.status_finish));
                } else if (orderInfo.orderstatus == 4) {
                    psTypeText.append("·" + getString(R.string.service_finsh));
                }
            }
        }
        // The call and finish icons are hidden because the order no longer needs the courier.
        this.finishIcon.setVisibility(View.INVISIBLE);
        this.callImage.setVisibility(View.INVISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        this.statusTimeText.setVisibility(View.VISIBLE);
        headerRoot.setVisibility(View.VISIBLE);
    }

    private void showClosedState(int orderStatus) {
        // Status 7, raw or mapped from 8 and 9, hides the finish status text, but the serviceflag
        // check below shows it again for any serviceflag other than 1.
        if (orderStatus == 7) {
            finishStatusText.setVisibility(View.GONE);
        }

        // 状态栏
        this.orderStatus = orderStatus;
        this.finishIcon.setVisibility(View.INVISIBLE);
        this.callImage.setVisibility(View.INVISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        finishTimeText.setText(getString(R.string.status_finish));
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        leftText.setText(R.string.status_finish_message);
        this.statusTimeText.setVisibility(View.VISIBLE);
        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setVisibility(View.VISIBLE);
        btnSecondaryAction.setVisibility(View.GONE);
        // Only serviceflag 1 orders keep the finish status text hidden.
        if (orderInfo.serviceflag != 1) {
            finishStatusText.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(View.GONE);
        // addressText shows the order number in the status block.
        addressText.setText(orderInfo.ordernumber);
    }

    /**
     * statusCode is the computed code, stored for openChildOrderIfAllowed, and orderStatus is the
     * raw status. The map is always hidden in this view.
     */
    private void showSafeCheckState(int orderStatus, int statusCode) {
        // 11 待审核，12 已审核，15 待止损，16 已止损
        btnSecondaryAction.setVisibility(View.VISIBLE);
        navRightImage2.setImageResource(R.drawable.button_title_zddxq);
        mapView.setVisibility(View.GONE);
        // 状态栏
        this.orderStatus = statusCode;
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
        deliveryStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
        actionButtonText.setText(getString(R.string.about_us_phone));
        bottomLayout3.setVisibility(View.VISIBLE);
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        finishStatusText.setVisibility(View.VISIBLE);
        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setVisibility(View.VISIBLE);
        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        deliveryTimeText.setVisibility(View.VISIBLE);
        deliveryTimeText.setTextColor(Color.parseColor("#aaaaaa"));

        this.headerRoot.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        this.onTimeLayout.setVisibility(View.GONE);


        // c is the suffix appended to psTypeText in mode 1. For example, code 12 on a raw status 5
        // order gives "·" followed by status_finish.
        String c = "";
        if (statusCode == 11) {// 待审核
            finishTimeText.setText(getString(R.string.following_safecheck));
            c = "·" + getString(R.string.following_safecheck);

            leftText.setText(R.string.status_examine);

            this.statusTimeText.setText(formatTime(orderInfo.ordersvtypetime));
        } else if (statusCode == 12) {// 已经审核
            finishTimeText.setText(getString(R.string.following_safe_succ));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_examine_succ);
        } else if (statusCode == 15) {// 待止损
            finishTimeText.setText(getString(R.string.stop_check2));
            c = "·" + getString(R.string.stop_check2);
            leftText.setText(R.string.status_examine);
            this.statusTimeText.setText(formatTime(orderInfo.ordersvtypetime));
        } else if (statusCode == 16) {// 已经止损
            finishTimeText.setText(getString(R.string.service_end));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_stop_succ);
        }else{
            finishTimeText.setText(getString(R.string.status_finish));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_stop_succ);
        }
        if (orderMode ==1) {
            psTypeText.append(c);
            leftText.setText(getString(R.string.status_finish_message2));
        }
        // The QR row shows only in mode 1 for the pending codes 11 and 15 with a sign code, and
        // never for serviceflag 3 orders that have child nodes.
        if (orderInfo.serviceflag == 3 && orderInfo.childnodenum > 0) {
            bottomLayout.setVisibility(View.GONE);
        } else if (statusCode == 15 || statusCode == 11) {
            if (orderInfo.signcodeflag == 1) {
                if (orderMode == 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                this.bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // The order number and amount label are set whatever the code, so all four claim or stop
        // states share them.
        addressText.setText(orderInfo.ordernumber);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);
        this.statusTimeText.setVisibility(View.VISIBLE);
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展现待取件状态
     */
    private void showPickupState(int orderStatus) {
        // Pickup view: shows the pickup time row and the call icon, sets the nav text to cancel,
        // and shows the pickup date from taketime through formatDate.
        bottomLayout3.setVisibility(View.VISIBLE);
        // 状态栏
        pickTimeLayout.setVisibility(View.VISIBLE);
        callImage.setVisibility(View.VISIBLE);
        this.orderStatus = orderStatus;

        // 订单信息
        bottomLayout.setVisibility(View.GONE);


        leftText.setText(getString(R.string.status_pickup));

        headerRoot.setVisibility(View.VISIBLE);
        actionButtonText.setText(getString(R.string.cancal_order));
        bottomLayout3.setVisibility(View.VISIBLE);
        courierNameText.setText(R.string.orderlist_detail_allMoney2);
        // formatDate cuts the seconds and swaps the placeholder text for serviceflag-specific
        // wording.
        pickupTimeText2.setText(formatDate(orderInfo.taketime));
        btnSecondaryAction.setVisibility(View.GONE);
        navRightImage2.setImageResource(R.drawable.button_title_gbdd);
    }

    /**
     * 展现待评论状态
     */
    private void showCommentState(int orderStatus) {
        // 状态栏
        this.orderStatus = orderStatus;

        // Comment view for raw status 4. A comment without orderid, meaning none was left yet,
        // shows the comment button and prompt; otherwise the stored text and stars are shown.
        btnSecondaryAction.setVisibility(View.GONE);
        this.callImage.setVisibility(View.INVISIBLE);
        abnormalTimeText.setText(formatTime(orderInfo.orderstatustime));

        // commentInfo starts as an empty object, so orderid is null until a reply carries a
        // comment.
        if (commentInfo.orderid == null) {
            commentButtonLayout.setVisibility(View.VISIBLE);
            commentPrompt.setVisibility(View.VISIBLE);
            leftText.setText(R.string.status_comm);
        } else {

            actionButtonText.setText(null);
            leftText.setText(getString(R.string.status_comm_succ));
            commLayout.setVisibility(View.GONE);
            commentButtonLayout.setVisibility(View.GONE);
            commentContent.setText(commentInfo.content);
            ratingBar.setMyRateStars(commentInfo.comment_stars);
        }
        pickupStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        pickupTimeText.setVisibility(View.VISIBLE);
        deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        deliveryTimeText.setVisibility(View.VISIBLE);
        abnormalStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        abnormalTimeText.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_4);
        // 订单信息
        bottomLayout.setVisibility(View.GONE);
        addressText.setText(orderInfo.ordernumber);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);
        headerRoot.setVisibility(View.VISIBLE);
        // Mode 1 never shows the comment button or prompt and uses the finished message instead.
        if (orderMode == 1) {
            commentPrompt.setVisibility(View.GONE);
            commentButtonLayout.setVisibility(View.GONE);
            leftText.setText(getString(R.string.status_finish_message2));
            if (orderInfo.orderstatus == 5) {
                psTypeText.append("·" + getString(R.string.status_finish));
            } else if (orderInfo.orderstatus == 4) {
                psTypeText.append("·" + getString(R.string.service_finsh));
            }
        }
        // Service type 1 orders also light up the extra timeline step.
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
            dgingStatusText.setVisibility(View.VISIBLE);
            dgingStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
            dgingTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        }

    }

    /**
     * 展现待支付状态
     */
    private void showPayState(int orderStatus) {
        // Pay view: shows the bottom pay bar and the cancel text, and highlights the pickup step.
        this.bottomLayout3.setVisibility(View.VISIBLE);

        // 状态栏
        this.orderStatus = orderStatus;

        pickupStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        actionButtonText.setText(R.string.cancal_order);
        pickupTimeText.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_2);
        leftText.setText(getString(R.string.status_pay));
        courierNameText.setText(R.string.orderlist_detail_allMoney2);
        headerRoot.setVisibility(View.VISIBLE);
        btnSecondaryAction.setVisibility(View.GONE);
        navRightImage2.setImageResource(R.drawable.button_title_gbdd);
        // For serviceflag 1 the time is cut from ordertime: the characters from 8 before the end
        // to 3 before the end. For example, a value ending "14:05:30" gives "14:05". Other orders
        // show the pickup time row instead.
        if (orderInfo.serviceflag == 1) {
            pickupTimeText.setText(orderInfo.ordertime.substring(orderInfo.ordertime.length() - 8,orderInfo.ordertime.length() - 3));
            ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_1);
        } else {
            pickupTimeText.setText(formatTime(orderInfo.pickuptime));
            pickTimeLayout.setVisibility(View.VISIBLE);
            pickupTimeText2.setTextColor(getResources().getColor(R.color.c44));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the map and removes the broadcast receiver registered in onCreate.
        super.onDestroy();
        mapView.onDestroy();//销毁地图
        unregisterReceiver(orderReceiver);
        // Deletes the temporary photo folder, so raw and compressed photos do not outlive the
        // screen.
        FileUtils.clearDirectory(Environment.getExternalStorageDirectory() + "/talreto/tmp/", this);
        // The loading dialog is dismissed and dropped so its window does not outlive the activity.
        if (loadingDialog2 != null) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            loadingDialog2 = null;
        }
    }

    /**
     * Delivery view: shows the expected time and the more-service text, and shows the map centred
     * on the courier when both coordinates are positive. In mode 1 it appends the delivering
     * suffix to the service type.
     */
    private void showDeliveringState(int orderstatus) {
        btnSecondaryAction.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);

        if (orderMode == 1) {
            psTypeText.append("·" + getString(R.string.status_ps));
        }
        orderStatus = orderstatus;
        bottomLayout3.setVisibility(View.VISIBLE);
        onTimeLayout.setVisibility(View.VISIBLE);

        // A serviceflag 1 order without goodsbbflag shows a delivery time. It comes from
        // taketime_to when taketime differs from order_tvOnTime, and from taketime otherwise.
        // Other orders show yjsigntime as the arrival time.
        if (orderInfo.serviceflag == 1 && orderInfo.goodsbbflag == 0) {
            onTimeMessageText.setText(getString(R.string.ps_time));
            // Dashes become dots before formatDate, which cuts the seconds at the last colon.
            if (!orderInfo.taketime.equals(getString(R.string.order_tvOnTime))) {
                String yjSignTime = orderInfo.taketime_to.replace("-", ".");
                onTimeText.setText(formatDate(yjSignTime));
            } else {
                String yjSignTime = orderInfo.taketime.replace("-", ".");
                onTimeText.setText(formatDate(yjSignTime));
            }

        } else {
            onTimeMessageText.setText(getString(R.string.daoda_time));
            onTimeText.setText(formatDate(orderInfo.yjsigntime));
        }
        pickTimeLayout.setVisibility(View.GONE);
        actionButtonText.setText(getString(R.string.more_service));
        bottomLayout3.setVisibility(View.VISIBLE);

        stepTextF.setTextColor(getResources().getColor(R.color.blue_detail));
        pickupTimeText.setVisibility(View.VISIBLE);
        deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));

        actionTextC.setVisibility(View.VISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_3);
        // The QR row shows only in mode 1 when the order uses a sign code, and never for
        // serviceflag 3 orders with child nodes.
        if (orderInfo.serviceflag == 3 && orderInfo.childnodenum > 0) {
            bottomLayout.setVisibility(View.GONE);

        } else if (orderInfo.signcodeflag == 1) {
            if (orderMode == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        addressText.setText(orderInfo.ordernumber);

        // The header is hidden because the map takes its place in this state.
        headerRoot.setVisibility(View.GONE);

        leftText.setText(R.string.status_psing);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);

        // The map is shown here; refreshOrderViews hid it earlier in the same refresh.
        mapView.setVisibility(View.VISIBLE);
        // Coordinates of 0 or below are treated as unknown, so no marker is added and the camera
        // stays where it was.
        if (orderInfo.courier_currlat > 0 && orderInfo.courier_currlng > 0) {
            LatLng latLng = new LatLng(orderInfo.courier_currlat, orderInfo.courier_currlng);
            addMarker(latLng);
            CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
            amap.moveCamera(update);
        }

        // For serviceflag 1, goodsbbflag 0 stops the timeline at step 2; any other value moves it
        // to step 3.
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
            dgingStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
            dgingTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
            if (orderInfo.goodsbbflag == 0) {
                deliveryStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
                actionTextC.setTextColor(getResources().getColor(R.color.gray_aa));
                actionTextC.setVisibility(View.INVISIBLE);
                ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_2);
            } else {
                ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_3);
                deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
                actionTextC.setTextColor(getResources().getColor(R.color.blue_detail));
                deliveryStatusText.setVisibility(View.VISIBLE);
                actionTextC.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Fills the fields that do not depend on the status view: row visibilities from the can_*
     * flags, service type label, extra services, timeline times, names, pay way, prices and pickup
     * photos. It also sets lastUpdateTime and copies the paid amount into amountText.
     */
    private void refreshOrderViews() {

        // From raw status 4 on the order action block is hidden and not shown again here.
        if (orderInfo.orderstatus >= 4) {
            llOrderActions.setVisibility(View.GONE);
        }

        // The service sheet rows follow the server's can_cancel, can_complain and can_applysv
        // flags on every refresh.
        if (orderInfo.can_cancel == 0) {
            layCancel.setVisibility(View.GONE);
        } else {
            layCancel.setVisibility(View.VISIBLE);
        }

        mapView.setVisibility(View.GONE);
        btnSecondaryAction.setVisibility(View.GONE);

        bottomLayout3.setVisibility(View.VISIBLE);
        if (orderInfo.can_complain == 0) {
            layComplain.setVisibility(View.GONE);
        } else {
            layComplain.setVisibility(View.VISIBLE);
        }
        if (orderInfo.can_applysv == 0) {
            layStop.setVisibility(View.GONE);
            laySafe.setVisibility(View.GONE);
        } else {
            layStop.setVisibility(View.VISIBLE);
            laySafe.setVisibility(View.VISIBLE);
        }

        // Resyncs the photo counters with the lists, so the next file names continue after
        // existing photos.
        albumPhotoIndex = albumPictures.size();
        complaintPhotoCount = cameraPictures.size();
        // serviceflag picks the service type label; only type 3 shows the extra-service row.
        if (orderInfo.serviceflag == 0) {
            psTypeText.setText(getString(R.string.md_distribution));
            exteraLayout.setVisibility(View.GONE);

        } else if (orderInfo.serviceflag == 1) {
            psTypeText.setText(getString(R.string.purchasing_distribution));
            exteraLayout.setVisibility(View.GONE);
        } else if (orderInfo.serviceflag == 2) {
            psTypeText.setText(getString(R.string.file_distribution));
            exteraLayout.setVisibility(View.GONE);
        } else if (orderInfo.serviceflag == 3) {
            psTypeText.setText(getString(R.string.bus_distribution));
            exteraLayout.setVisibility(View.VISIBLE);
        } else {
            psTypeText.setText(getString(R.string.md_distribution));
            exteraLayout.setVisibility(View.GONE);
        }

        /** 额外服务 **/
        if (orderInfo.wptypeextsvid.equals(0)) {
            exteraText.setText(getString(R.string.wu));
        } else {
            //显示额外
            String extraServiceString = "";
            // An extra service id of 0 shows "none". Otherwise the names are joined with a leading
            // comma each, for example [A, B] gives ",A,B".
            for (CmdResp_Wptypeextsvlist wtl : extraServiceList) {
                extraServiceString += "," + wtl.getWptypeextsvname();

            }

            if (TextUtils.isEmpty(extraServiceString)) {
                exteraText.setText(getString(R.string.wu));
            } else {
                // The leading comma is dropped, so ",A,B" becomes "A,B".
                extraServiceString = extraServiceString.substring(1, extraServiceString.length());
                exteraText.setText(extraServiceString);
            }

        }
        // Service type 1 orders use the purchase timeline: times are cut to "HH:mm" from the last
        // 8 characters, minus the seconds, and the pickup photo row follows goodsbbflag.
        if (orderInfo.serviceflag == 1) {
            llOrderTimeRow.setVisibility(View.GONE);
            dgingLayout.setVisibility(View.VISIBLE);
            // For example, an ordertime ending "14:05:30" shows "14:05".
            pickupTimeText.setText(orderInfo.ordertime.substring(orderInfo.ordertime.length() - 8, orderInfo.ordertime.length() - 3));
            dgingTimeText.setText(orderInfo.paytime1.substring(orderInfo.paytime1.length() - 8, orderInfo.paytime1.length() - 3));
            actionTextC.setText(orderInfo.goodsbbtime.substring(orderInfo.goodsbbtime.length() - 8, orderInfo.goodsbbtime.length() - 3));

            if (orderInfo.goodsbbflag == 1) {
                llPickupImages.setVisibility(View.VISIBLE);
            } else {
                llPickupImages.setVisibility(View.GONE);
            }
        } else {
            actionTextC.setText(formatTime(orderInfo.paytime1));
            llOrderTimeRow.setVisibility(View.VISIBLE);
            dgingLayout.setVisibility(View.GONE);
        }

        // The extra timeline step is reset to grey and hidden here; the status views turn it on
        // where needed.
        dgingStatusText.setVisibility(View.VISIBLE);
        dgingStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        dgingTimeText.setVisibility(View.GONE);
        dgingTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        // For example, svprice 1500 + bxprice 200 - voucherprice 300 + dsprice 100 gives 1500.
        lastUpdateTime = orderInfo.svprice + orderInfo.bxprice - orderInfo.voucherprice + orderInfo.dsprice;

        detailText.setText(orderInfo.orderseq);
        tvCourierName.setText(String.valueOf(orderInfo.courier_name));
        receiveNameText.setText(orderInfo.recvname);
        receiveNumText.setText(orderInfo.recvmobile);

        receiveAddrText.setText(orderInfo.recvaddr + orderInfo.recvroom);

        sendNameText.setText(orderInfo.myname);
        sendNumText.setText(orderInfo.mymobile);

        // The on-time placeholder is swapped for its display text; serviceflag 1 then swaps it
        // again for the purchase wording.
        if (orderInfo.taketime.equals(getString(R.string.order_tvOnTime))) {
            onTimeText.setText(getString(R.string.order_tvOnTime2));
        } else {
            onTimeText.setText(orderInfo.taketime);
        }
        // Service type 1 shows the shop as sender, hides the sender's phone, and shows the goods
        // price row only when goodsbbprice is nonzero.
        if (orderInfo.serviceflag == 1) {
            psTypeLayout.setVisibility(View.GONE);
            daishouLayout.setVisibility(View.GONE);
            onTimeMessageText.setText(getString(R.string.ps_time));

            if (onTimeText.getText().toString().equals(getString(R.string.order_tvOnTime2))) {
                onTimeText.setText(getString(R.string.order_tvOnTime3));
            }

            sendNameText.setText(orderInfo.shopname);
            // A goodsbbprice of 0 hides the row rather than showing a zero amount.
            if (orderInfo.goodsbbprice != 0) {
                tvGoodsBbPrice.setText(CommonUtils.formatAmount(orderInfo.goodsbbprice, 0, 2, true));
                rlGoodsBbPrice.setVisibility(View.VISIBLE);
            } else {
                rlGoodsBbPrice.setVisibility(View.GONE);
            }
            sendNumText.setVisibility(View.INVISIBLE);
            llSenderContactRow.setVisibility(View.INVISIBLE);
        } else {
            pickupTimeText.setText(formatTime(orderInfo.pickuptime));
            psTypeLayout.setVisibility(View.VISIBLE);
            daishouLayout.setVisibility(View.VISIBLE);
            sendNameText.setText(orderInfo.myname);
            llSenderContactRow.setVisibility(View.VISIBLE);
        }

        /** 支付方式 **/
        if (orderInfo.paytype == 0) {
            priceMessageText.setText(getString(R.string.drawer_waitpay));
        } else if (orderInfo.paytype == 1) {
            priceMessageText.setText(getString(R.string.main_alipay));
        } else if (orderInfo.paytype == 2) {
            priceMessageText.setText(getString(R.string.main_wxpay));
        } else if (orderInfo.paytype == 3) {
            priceMessageText.setText(getString(R.string.yu_e_pay));
        } else if (orderInfo.paytype == 4) {
            priceMessageText.setText(getString(R.string.pay_chat));
        } else if (orderInfo.paytype == 9) {
            priceMessageText.setText(getString(R.string.pay_zero));
        }

        // The order time is shown with dots instead of dashes and without seconds.
        deliveryTimeText.setText(formatDate(orderInfo.ordertime).replace("-", "."));
        pickupTimeText2.setText(formatDate(orderInfo.pickuptime.replace("-", ".")));
        actionTextG.setText(formatTime(orderInfo.ordertime));
        sendAddrText.setText(String.valueOf(orderInfo.myaddr + orderInfo.myroom));

        dateView.setText(orderInfo.wptypename);

        // Service type 2 shows a fixed goods type; type 3 shows the lorry model, 1 to 4, and any
        // other model keeps wptypename.
        if (orderInfo.serviceflag == 2) {
            distanceText.setText(getString(R.string.file_type));
        } else {
            distanceText.setText(String.valueOf(orderInfo.wptypename));
            //城际货车单独处理
            if (orderInfo.serviceflag == 3) {
                tvBusType.setText(getString(R.string.bus_type));
                if (orderInfo.lorry_models == 1) {
                    distanceText.setText(getString(R.string.tv_xmbc));
                } else if (orderInfo.lorry_models == 2) {
                    distanceText.setText(getString(R.string.tv_mbc));
                } else if (orderInfo.lorry_models == 3) {
                    distanceText.setText(getString(R.string.tv_xhc));
                } else if (orderInfo.lorry_models == 4) {
                    distanceText.setText(getString(R.string.tv_hc));
                }
            }
        }

        if (orderInfo.serviceflag == 1) {
            //如果是采购订单，显示商品名称
            ivDashedIcon.setVisibility(View.VISIBLE);
            remarkLineView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            rlGoodsRow.setVisibility(View.VISIBLE);
            remarkText.setText(orderInfo.goodsname);
        } else if (!TextUtils.isEmpty(orderInfo.extseq) && childNodes.size() > 0) {
            //如果有物品名称，并且含有childNodes信息，隐藏
            ivDashedIcon.setVisibility(View.GONE);
            remarkLineView.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            rlGoodsRow.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(orderInfo.extseq)) {
            //visibility true
            ivDashedIcon.setVisibility(View.VISIBLE);
            remarkLineView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            rlGoodsRow.setVisibility(View.VISIBLE);
            remarkText.setText(orderInfo.extseq);
        } else {
            //visibility false
            ivDashedIcon.setVisibility(View.GONE);
            remarkLineView.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            rlGoodsRow.setVisibility(View.GONE);

        }

        // The service price row shows paymoney formatted with two decimals.
        String orderprice = CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true) + "";
        servicePriceText.setText(String.valueOf(orderprice));
        // signcodeflag 1 means the receiver signs with a code; any other value means the courier
        // confirms.
        if (orderInfo.signcodeflag == 1) {
            signWayText.setText(getString(R.string.code_clerk));
        } else {
            signWayText.setText(getString(R.string.delivery_clerk));
        }
        // A collection amount above 0 is shown in three colours as paid when ds_paytype is
        // positive and as unpaid otherwise; the unpaid text gets a closing parenthesis. An amount
        // of 0 shows the no-need text.
        if (orderInfo.daishoumoney > 0) {
            //ds_paytype大于0时显示代收货款已支付
            daishouMoneyText.setText(null);
            if (orderInfo.ds_paytype > 0) {
                String part1 = CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true);
                daishouMoneyText.setText(CommonUtils.spanThreeColors(part1, getString(R.string.money_message_yuan), getString(R.string.money_message_pay), getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.c44),getResources().getColor(R.color.c44)));
            } else {
                String part1 = CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true);
                daishouMoneyText.setText(CommonUtils.spanThreeColors(part1, getString(R.string.money_message_yuan),
                        getString(R.string.money_message_no_pay) + ")", getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.c44),getResources().getColor(R.color.c44)));
            }
        } else {
            daishouMoneyText.setText(getString(R.string.no_need));
        }

        // The fee total is svprice + bxprice + daishouprice + wptypeextsvprice +
        // childnodeextsvprice. For example, 1000 + 200 + 0 + 300 + 0 gives 1500, shown with two
        // decimals.
        String type1 = CommonUtils.formatAmount(orderInfo.svprice + orderInfo.bxprice + orderInfo.daishouprice +orderInfo.wptypeextsvprice
                +orderInfo.childnodeextsvprice, 0, 2, true) + "";
        moneyText.setText(String.valueOf(type1));
        String dsprice = CommonUtils.formatAmount(orderInfo.dsprice, 0, 2, true) + "";
        noteText.setText(String.valueOf(dsprice));

        String voucherprice = CommonUtils.formatAmount(orderInfo.voucherprice, 0, 2, true) + "";
        String  symbol= "";
        // Only a positive voucher gets a minus sign, so a zero voucher reads as 0.00.
        if (orderInfo.voucherprice > 0) {
            symbol = "-";
        }
        courierText.setText(symbol+voucherprice);

        String orderprice2 = CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true) + "";
        allMoneyText.setText(String.valueOf(orderprice2));
        // The pay sheet's amount starts from paymoney; vouchers picked later lower it from
        // lastUpdateTime.
        amountText.setText(allMoneyText.getText().toString());

        // This decides the row for every order, after the serviceflag 1 branch above; the row is
        // hidden again below when no photo URL is set.
        if (orderInfo.orderstatus> 0){
            llPickupImages.setVisibility(View.VISIBLE);
        }else{
            llPickupImages.setVisibility(View.GONE);
        }

        // Each slot with a URL loads its image and adds the URL to photoPaths; an empty slot is
        // made invisible but keeps its space.
        if (llPickupImages.getVisibility()==View.VISIBLE){
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.VISIBLE);
            imageFour.setVisibility(View.VISIBLE);

            boolean visible=false;
            photoPaths.clear();

            // Slot order is kept; see the comment below on how photoPaths indexes relate to slots.
            if (!TextUtils.isEmpty(orderInfo.pickupimg1)) {
                imageOne.loadImage(ensureCmdService(), orderInfo.pickupimg1, 0, 0.00, 10);
                // Paths are appended in slot order, skipping empty slots, so a photoPaths index
                // need not match the slot. For example, if only img2 and img4 are set, photoPaths
                // gains [img2, img4] at indexes 0 and 1. The list is emptied first on each refresh.
                photoPaths.add(orderInfo.pickupimg1);
                visible=true;
                imageLayout1.setVisibility(View.VISIBLE);
            }else{
                imageLayout1.setVisibility(View.INVISIBLE);


                imageOne.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg2)) {
                imageTwo.loadImage(ensureCmdService(), orderInfo.pickupimg2, 1, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg2);
                visible=true;
                imageLayout2.setVisibility(View.VISIBLE);
            }else{
                imageTwo.setVisibility(View.INVISIBLE);
                imageLayout2.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg3)) {
                imageThree.loadImage(ensureCmdService(), orderInfo.pickupimg3, 2, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg3);
                visible=true;
                imageLayout3.setVisibility(View.VISIBLE);
            }else{
                imageThree.setVisibility(View.INVISIBLE);
                imageLayout3.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg4)) {
                imageFour.loadImage(ensureCmdService(), orderInfo.pickupimg4, 3, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg4);
                visible=true;
                imageLayout4.setVisibility(View.VISIBLE);
            }else{
                imageFour.setVisibility(View.INVISIBLE);
                imageLayout4.setVisibility(View.INVISIBLE);
            }
            //如果取件照片信息是空的，取件照片隐藏
            if (visible!=true){
                // With no pickup photo URL at all the whole row is hidden.
                llPickupImages.setVisibility(View.GONE);
            }

        }

    }

    //截取时间中空格后的时:分部分
     private String formatTime(String time) {
         // Returns the "HH:mm" after the last space, for example "... 14:05:30" gives "14:05". A
         // string of 6 characters or fewer gives everything after the last space. The
         // order_tvGetTime placeholder is returned as its own text.
         String datatime;
         // A string without a space starts at index 0, so "14:05:30" also gives "14:05".
         if (!time.equals(getString(R.string.order_tvGetTime))) {
             if (time.length() > 6) {
                 datatime = time.substring(time.lastIndexOf(" ") + 1, time.lastIndexOf(" ") + 6);
             } else {
                 datatime = time.substring(time.lastIndexOf(" ") + 1, time.length());
             }
         } else {
             datatime = getString(R.string.order_tvGetTime);
         }
         return datatime;
     }

    //用于对送达时间的处理
     private String formatDate(String time) {
         // Cuts the string at its last colon to drop the seconds and turns dashes into dots. A
         // value in yyyy-MM-dd HH:mm:ss form becomes yyyy.MM.dd HH:mm. The order_tvOnTime
         // placeholder is replaced by wording that depends on serviceflag.
         if (!time.equals(getString(R.string.order_tvOnTime))) {
             time = time.substring(0, time.lastIndexOf(":"));
         } else if (orderInfo.serviceflag == 1) {
             time = getString(R.string.order_tvGetTime2);
         } else {
             time = getString(R.string.order_tvGetTime);
         }
         return time.replace("-", ".");
     }

    /**
     * Uses the cached courier photo when there is one; otherwise starts a download whose result
     * arrives in onImageResult. With no photo URL the avatar is left as it is.
     */
    private void loadCourierPhoto(){
        if(!TextUtils.isEmpty(orderInfo.courier_photo)){
            Drawable drawable = ensureCmdService().getImageCache().getDrawable(orderInfo.courier_photo, 0);
            if(drawable != null){
                avatarImage.setImageDrawable(drawable);
            }else{
                ensureCmdService().downloadImage(0L, 0, orderInfo.courier_photo, 0, true, -1L, -1L, true, false);
            }
        }
    }

    /**
     * Maps a service request to a status code: type 1 turns check flag 0 into 15 and 1 into 16,
     * and type 2 turns them into 11 and 12. Other flags give -1, and any other service type
     * returns the raw orderstatus. For example, type 2 with flag 1 gives 12.
     */
    private int computeStatusCode() {
        int code = -1;

        if (orderInfo.ordersvtype == 1) {
            if (orderInfo.ordersvcheckflag == 0) {
                code = 15;
            } else if (orderInfo.ordersvcheckflag == 1) {
                code = 16;
            }
        } else if (orderInfo.ordersvtype == 2) {
            if (orderInfo.ordersvcheckflag == 0) {
                code = 11;
            } else if (orderInfo.ordersvcheckflag == 1) {
                code = 12;
            }

        } else {
            code = orderInfo.orderstatus;
        }
    return code;
    }

    /**
     * Resumes the map, and shows it again only for a raw status 2 order without a service request,
     * since onPause hid it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();
        if (orderInfo != null){
            if(orderStatus == 2){
                if(orderInfo.ordersvtype == 0){
                    mapView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The reload on resume happens only when refresh is set.
        if (refresh){
            if (orderMode == 0){
                loadOrderInfo();
            }else{
                requestRecvOrderInfo();
            }
        }
    }

    /**
     * The map view saves its own state into the bundle that onCreate passes back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      mapView.onSaveInstanceState(outState);
    }

    /**
     * The map is paused and hidden while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
        mapView.setVisibility(View.GONE);
    }

    /**
     * Request 8193 is shared: result 100 comes from AssessActivity and reloads the order, and any
     * other nonzero result is taken as a finished camera capture. 8194 is the gallery. Result
     * 9840432 from any request shows the paid block and reloads. CODE_2042 from the viewer removes
     * the photo at the returned position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       if (requestCode == 8193 && resultCode == 100) {
           if (orderMode == 0){
               loadOrderInfo();
           }else{
               requestRecvOrderInfo();
           }
       } else if (requestCode == 8193 && resultCode != 0) {// 照相完毕的请求码
           loadingDialog2.show();
           // The camera wrote to getCameraImagePath(), and the thread compresses that file; the
           // loading dialog stays up until its result arrives.
           new CameraZoomThread().start();
       } else if(requestCode == 8194 && resultCode!=0){
           // 相册选择完毕的请求码
           if (data != null) {
               loadingDialog2.show();
               Uri uri = data.getData();
               if (uri != null) {
                   // Resolves the Uri to a file path for AlbumZoomThread, which reads
                   // albumImagePath when it runs.
                   albumImagePath = CommonUtils.getFilePathFromUri(this, uri);
                   new AlbumZoomThread().start();
               }
           }
       }else if(requestCode == 8194 && resultCode<0){
           Toast.makeText(this, getString(R.string.reset_photo), Toast.LENGTH_LONG).show();
           // 相册选择完毕的请求码
       }else if (resultCode == 9840432) {
           // The paid block replaces the pay bar, and needRefresh is set before the reload.
           bottomPayLayout.setVisibility(View.VISIBLE);
           bottomLayout2.setVisibility(View.GONE);
           needRefresh = true;
           if (orderMode == 0){
               loadOrderInfo();
           }else{
               requestRecvOrderInfo();
           }
       }else if(requestCode == MsgCodes.CODE_2042 && resultCode == MsgCodes.CODE_2042){
           // type defaults to 3, the read-only pickup photos, which removePhoto leaves alone.
           int type = data.getIntExtra("type", 3);
           int position = data.getIntExtra("cur_position", 0);
           removePhoto(type,position);
       }
    }

    /**
     * Deletes a claim (type 1) or complaint (type 2) photo file and its list entry, then renames
     * the remaining files so their numbers run 1, 2, 3 in list order. The loading dialog covers
     * the work.
     */
    private void removePhoto(int type,int position){
        loadingDialog2.show();
        if (type == 1){//取件照片
            File file = new File(albumPictures.get(position));
            file.delete();
            albumPictures.remove(position);
            // Claim slots are all hidden and cleared, then redrawn from albumPictures;
            // albumPhotoIndex ends as the number of filled slots.
            albumPhotoIndex = 0;
            for (int i = 0;i< photoFrames.size();i++){
                photoFrames.get(i).setVisibility(View.INVISIBLE);
                photoViews.get(i).setImageDrawable(null);
            }
            if (albumPictures.size()>0){
                for (int i = 0;i< albumPictures.size();i++){
                    String imgpath = albumPictures.get(i);
                    File tmpFile =  new File(imgpath);
                    // Reads the single digit before ".jpg". For example, after removing the first
                    // of three, z_Safetmp2.jpg now at position 0 is renamed to z_Safetmp1.jpg.
                    // Only one digit is read, which covers the four slots.
                    String num = albumPictures.get(i).substring(imgpath.length() - 5, imgpath.length() - 4);
                    if (tmpFile.exists() && !num.equals(""+(i+1))){// 文件序号与位置不符时重命名，保持序号连续
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(getTempDirectory()).append("z_Sa").append("fetmp").append((i+1)).append(".jpg");
                        tmpFile.renameTo(new File(stringBuffer.toString()));
                        albumPictures.set(i, stringBuffer.toString());
                        photoViews.get(i).setImageDrawable(Drawable.createFromPath(stringBuffer.toString()));
                    }else{
                        photoViews.get(i).setImageDrawable(Drawable.createFromPath(imgpath));
                    }
                }
                // Each filled slot is shown, and so is the slot after it, which acts as the add
                // slot.
                for (int i = 0;i< photoFrames.size();i++){
                    if (photoViews.get(i).getDrawable()!=null){
                        albumPhotoIndex =i+1;
                        photoViews.get(i).setVisibility(View.VISIBLE);
                        photoFrames.get(i).setVisibility(View.VISIBLE);
                        if (i<photoFrames.size()-1){
                            photoFrames.get(i+1).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else{
                // With no claim photos left, only the first slot is shown as the add slot.
                layoutSafePhotoOne.setVisibility(View.VISIBLE);
            }
        }else if(type == 2){//投诉照片
            File file = new File(cameraPictures.get(position));
            file.delete();
            cameraPictures.remove(position);
            // Complaint photos are counted again while renaming, so complaintPhotoCount ends at
            // the list size.
            complaintPhotoCount = 0;
            if (cameraPictures.size()>0){
                for (int i = 0;i< cameraPictures.size();i++){
                    String imgpath = cameraPictures.get(i);
                    File tmpFile =  new File(imgpath);
                    // Same single-digit check as for claim photos, renaming to z_ComplaintmpN.jpg.
                    String num = cameraPictures.get(i).substring(imgpath.length() - 5, imgpath.length() - 4);
                    if (tmpFile.exists() && !num.equals(""+(i+1))){// 文件序号与位置不符时重命名，保持序号连续
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(getTempDirectory()).append("z_Com").append("plaintmp").append((i+1)).append(".jpg");
                        tmpFile.renameTo(new File(stringBuffer.toString()));
                        cameraPictures.set(i, stringBuffer.toString());
                    }
                    complaintPhotoCount = i+1;

                }
                complainPics.clear();
                complainPics.addAll(cameraPictures);
                // The add item comes back while there are fewer than 4 photos.
                if (cameraPictures.size()<4){
                    complainPics.add("");
                }
                complainPicAdapter.notifyDataSetChanged();
            }else{
                complainPics.clear();
                complainPics.add("");
                complainPicAdapter.notifyDataSetChanged();
            }

        }
        loadingDialog2.dismiss();

    }

    /**
     * Handles the compression result posted by the zoom threads. On success the photo is added
     * first and then its kind's counter advanced; addCurrentPhoto must run first because it uses
     * the current counter as the slot and the file index.
     */
    private void dispatchMessage(Message msg) {
        if (msg.what == 65281) {
            // msg.obj is the Boolean the thread set from compressImageFile.
            boolean isStretch = (Boolean) msg.obj;
            if (isStretch) {
                addCurrentPhoto();
                if (photoKind == 1) {
                    albumPhotoIndex++;
                }else{
                    complaintPhotoCount++;
                }

                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
            } else {// 如果不压缩
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }

                CommonUtils.showToast(this, getString(R.string.compress_fail),
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Claim photos fill slot albumPhotoIndex (0 to 3) and reveal the next slot as the add slot; an
     * index of 4 or more adds the path to the list without a slot. Complaint photos are added only
     * when the compressed file exists, then the grid is rebuilt with the add item while there are
     * fewer than 4.
     */
    private void addCurrentPhoto() {
        String destFilePath = getCurrentPhotoPath();
        if (photoKind == 1) {// 取件图片
            albumPictures.add(destFilePath);
            Logger.logError("OrderDetailActivity", "setCurrPhotoSrc："
                    + albumPhotoIndex + "," + destFilePath);
            // The slot is the counter before dispatchMessage increments it, so the first photo
            // goes to slot 0.
            switch (albumPhotoIndex) {
            case 0:
                pickupPhoto0.setImageDrawable(Drawable
                        .createFromPath(destFilePath));
                pickupPhoto0.setVisibility(View.VISIBLE);
                showPhotoFrame(pickupPhoto0, layoutSafePhotoTwo);
                break;
            case 1:
                pickupPhoto1.setImageDrawable(Drawable
                        .createFromPath(destFilePath));
                pickupPhoto1.setVisibility(View.VISIBLE);
                showPhotoFrame(pickupPhoto1, layoutSafePhotoThree);
                break;
            case 2:
                pickupPhoto2.setImageDrawable(Drawable
                        .createFromPath(destFilePath));
                pickupPhoto2.setVisibility(View.VISIBLE);
                showPhotoFrame(pickupPhoto2, layoutSafePhotoFour);
                break;
            case 3:
                pickupPhoto3.setVisibility(View.VISIBLE);
                pickupPhoto3.setImageDrawable(Drawable.createFromPath(destFilePath));
                break;

            default:
                break;
            }
        }else if(photoKind == 2){

            // The compressed file is checked before it joins the list, so the grid never points at
            // a missing file.
            File bitmap = new File(destFilePath);
            if (bitmap.exists()) {
                complainPics.clear();
                cameraPictures.add(destFilePath);
                complainPics.addAll(cameraPictures);
                if (cameraPictures.size()<4){
                    complainPics.add("");
                }
                complainPicAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "无法添加，可能文件已损毁", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows the next frame only when the current image actually has a drawable, so a photo that
     * failed to decode does not reveal an extra add slot.
     */
    private void showPhotoFrame(ImageView photoImage,
            RelativeLayout photoFrame) {
        if (photoImage == null || photoImage.getDrawable() == null) {
            return;
        }
        if (photoFrame == null) {
            return;
        }
        photoFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Path of the compressed copy, or null without an order. Complaint photos get
     * z_ComplaintmpN.jpg. Other photos get z_pickuptmpN.jpg while orderstatus is 0, and otherwise
     * z_SafetmpN.jpg for kind 1 or z_ComplaintmpN.jpg for any other kind. N is the counter plus
     * one.
     */
    private String getCurrentPhotoPath() {
        String yy_photoPath = null;
        if (orderInfo != null) {
            if (orderInfo.orderstatus == 0) {
                if (photoKind==2){
                    yy_photoPath = buildZoomPhotoPath(complaintPhotoCount);
                }else{
                    yy_photoPath = getPickupPhotoPath(albumPhotoIndex);
                }

            } else {
                if (photoKind==2){
                    yy_photoPath = buildZoomPhotoPath(complaintPhotoCount);
                }else{
                    yy_photoPath = buildZoomPhotoPath(albumPhotoIndex);
                }

            }
        }
        return yy_photoPath;
    }

    /**
     * Compressed pickup photo path under the temp folder, for example index 0 gives
     * z_pickuptmp1.jpg.
     */
    private String getPickupPhotoPath(int index) {
        String tempName = "", photoPath = "";
        tempName = getPickupTempName(index);
        if (!TextUtils.isEmpty(tempName)) {
            photoPath = PathUtils.joinPath(getTempDirectory(), tempName);
        }
        return photoPath;
    }

    /**
     * File numbers start at 1, matching the other name builders.
     */
    private String getPickupTempName(int index) {
        StringBuffer pickupTempNameBuffer = new StringBuffer();
        pickupTempNameBuffer.append("z_pickup").append("tmp").append((index+1))
                .append(".jpg");
        return pickupTempNameBuffer.toString();
    }

}
