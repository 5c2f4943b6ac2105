/*
 * Builds a delivery order in one of three modes (the ps_type extra, 0, 1 or 2), submits it, and
 * pays for the order the server returns. onCreate reads the intent, inflates the dialogs, and sets
 * up the map and route search. It then either restores the sender from saved preferences or fills
 * both ends from an order bundle. onLoginReady loads the goods types; that reply asks for the fee
 * rate, and for bundle orders the fee reply asks for the price. Changes of weight, pickup time,
 * car, goods type, cash amount and, once both ends are set, addresses call requestPrice, whose
 * reply redraws totals and the bottom bar through updatePriceView and setPageState. Submitting
 * sends hyfwRequest; its reply either finishes at once or loads vouchers and balances, opens the
 * pay dialog and sends cmdSubmitOrder, whose reply hands off to Alipay or WeChat or finishes.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.view.Gravity;
import android.database.sqlite.SQLiteException;
import android.support.v7.widget.GridLayoutManager;
import android.location.Location;
import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.talreto.msd.R;
import com.talreto.msd.adapter.BusSelectAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.adapter.GoodTypeAdapter;
import com.talreto.msd.adapter.ExtraServiceAdapter;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.adapter.ExteraCheckAdapter;
import com.talreto.msd.adapter.ExteraNoteAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.GetWpTypePriceRateCmd;
import com.talreto.msd.cmd.GetWpTypeCmd;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.model.Model_Hy;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.MapContainer;
import com.talreto.msd.ui.MyListView;
import com.talreto.msd.ui.VerticalViewPager;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.WpTypeListResp;
import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.dbdata.DBdataLastMessage;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.ui.CustomDrivingRouteOverlay;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 描述：下单
 * <p>
 * Order entry screen for a sender, a receiver and extra route nodes. It fills from a third-party
 * order, an existing order or service info, and hands address edits to the picker screens.
 * It collects weight, time, goods, stops and car. It shows price
 * detail and weather dialogs and handles payment.
 * It loads vouchers
 * and account balances and submits the order through hyfwRequest.
 * <p>
 * Whether each end of the route is chosen is kept in view visibility, not in fields. cardHintText
 * visible means the sending end is only the device location. loadingView visible means the
 * receiving end is not set yet. refreshRoute, addRouteMarkers and planWalkRoutes all branch on
 * these two flags, so changing either view's visibility changes what is drawn and requested.
 */
public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
    /**
     * Used as the request code for the receiver and address screens, and also accepted as a result
     * code from the REQUEST_RECEIVER and CODE_1008 (node) screens in onActivityResult.
     */
    public static int requestCode = 8193;
    /**
     * Static, so it is shared by every instance and outlives this screen; readIntentExtras resets
     * it from the wptypetype extra on each start. Goods-type picks, car picks, contract checks and
     * error dialogs overwrite it. A positive value together with hyfwInfo.type == 1 turns the
     * bottom action into the call label, hides the surcharge row and blocks the tip picker. The
     * value is also sent with both the price query and the order.
     */
    public static int wpType = 0;
    private String cityName;
    private String addrName;
    private String currentCityName;
    private String poiCityCode;
    private String locationAddress;
    /**
     * Device location point. It arrives as the location_poi extra, and onLocationChanged creates
     * it when absent and overwrites its coordinates in place. It is the fallback sender position
     * in onLoginReady and showRouteOverview, and it is passed on to every address screen.
     */
    private PoiItem poiItem;
    private String poiName;
    private TextView payMoneyView;
    private TextView exteraMoneyView;
    private TextView topKmView;
    private TextView codAmountView;
    private TextView weightTitleText;
    private TextView summaryText;
    private TextView pickerTimeText;
    private TextView tvWeightSummary;
    private TextView remarkCountText;
    private TextView countValueText;
    private TextView addressText;
    private TextView noteText;
    // 备注
    private TextView goodsView;
    private TextView weightValueText;
    private TextView timeText;
    private TextView payWayText;
    private TextView carNameText;
    private VerticalViewPager pickerPager;
    private TextViewPagerAdapter pickerAdapter;
    private View pickerView;
    private OnlyViewDialog pickerHelper;
    private List<TextView> pickerTexts;
    private Dialog pickerDialog;
    private VerticalViewPager dayPager;
    private VerticalViewPager hourPager;
    private VerticalViewPager minutePager;
    private TextViewPagerAdapter dayAdapter;
    private TextViewPagerAdapter hourAdapter;
    private TextViewPagerAdapter minuteAdapter;
    private View timePickerView;
    private OnlyViewDialog timePickerHelper;
    private List<TextView> dayTexts;
    private List<TextView> hourTexts;
    private List<TextView> minuteTexts;
    private View remarkDialogView;
    private BottomDialog remarkDialog;
    private EditText remarkEdit;
    private TextView remarkHeavy;
    private TextView remarkBig;
    private TextView remarkCall;
    private TextView remarkExtra;
    private TextView remarkWarm;
    private TextView remarkIce;
    private RelativeLayout layoutServiceBar;
    private RelativeLayout layoutWpSelect;
    private RelativeLayout layoutBackBar;
    private RelativeLayout layoutChangeCar;
    private RelativeLayout layoutNoteSelect;
    private RelativeLayout carTypeLayout;
    private RelativeLayout layoutWeatherBar;
    private RelativeLayout layoutWeightBar;
    private TextView navTitleText;
    private LinearLayout hySelectLayout;
    private QuerySvPriceCmd querySvPriceCmd;
    private AppPreferences appState;
    private View payWayView;
    private AlertDialog alertDialog;
    private RelativeLayout layPresentmentBg;
    private RelativeLayout presentmentLayout;
    private EditText presentmentEdit;
    private Button btnConfirm;
    private Querysvprivce_info svPriceInfo;
    private String hyAddress;
    private String hyCityName;
    private Double startLat;
    private Double startLong;
    private String endName;
    private String endAddress;
    private Dialog infoDialog;
    private BottomDialog bottomDialog;
    private View payDialogView;
    private TextView payMoneyText;
    private TextView payCouponText;
    private TextView payBalanceText;
    private TextView btnConfirmOrder;
    private LinearLayout layPayWay;
    private LinearLayout layPayCheap;
    private String payType;
    private RelativeLayout cardPanel;
    private TextView tvPaySuccess;
    private BottomDialog tipsDialog;
    private View tipsDialogView;
    private ClearEditText etMoneyTips;
    private TextView tipsConfirmText;
    private TextView tipsCancelText;
    private GetVoucherListCmd cmdServiceInfo;
    private List<CmdRespMetadata_voucherinfo> voucherList;
    private SetMyServicePayCmd cmdSubmitOrder;
    private ClearEditText etInputPwd;
    private Button btnPayNow;
    private RelativeLayout rlPresentmentBg;
    /**
     * Order returned by hyfwRequest. Its myServiceId and orderMoney feed the voucher filter, the
     * red bag amounts, the payment command and the result intent, so the pay steps only work after
     * a successful submit reply has set it.
     */
    private ServiceOrderResp cmdCurrentOrder;
    private GetMoneyInfoCmd balanceCmd;
    /**
     * WeChat parameters from the payment reply; startWechatPay builds its request from them and
     * shows a toast instead while this is null.
     */
    private CmdRespMetadata_wx_payparam wxPayParam;
    private TextView tvRedBag;
    private String redBagId;
    private boolean isUseVoucher;
    private TextView tvBalance;
    private TextView tvCashCoupon;
    /**
     * Creates the order from the form; its reply, handled in ProcessCmdSubmitOrder, decides
     * whether payment is still needed.
     */
    private ApplyMyServiceWithNodesCmd hyfwRequest;
    private BottomDialog payDialog;
    private View payWayDialogView;
    private ImageView checkWxImage;
    private ImageView checkAlipayImage;
    private ImageView checkCashCouponImage;
    private ImageView checkBalanceImage;
    private ImageView balanceIcon;
    private ImageView cashCouponIcon;
    private TextView balanceText;
    private TextView cashCouponText;
    /**
     * Wallet balance from the money reply. It is compared with the amount due times 100, so 1200
     * covers a due text of 12.00 but not 12.50.
     */
    private long balanceFen;
    /**
     * Cash coupon balance from the same reply, compared with the amount due in the same way to
     * allow or refuse coupon payment.
     */
    private long cashCouponFen;
    private BottomDialog redBagDialog;
    private View redBagDialogView;
    private RedBagAdapter redBagAdapter;
    private RelativeLayout operatingAreaLayout;
    /**
     * Extra services checked in mode 2; collectExtraSelection clears and rebuilds it from the
     * extra dialog's checked map.
     */
    private List<CmdRespMetadata_wptypeextsvinfo> selectedExtraList;
    private GetWpTypePriceRateCmd feeRequest;
    private CmdResp_WpTypePrice wpTypePrice;
    private LinearLayout addPayLayout;
    private TextView tvAddPayment;
    /**
     * Existing order taken from the bundle's orderinfo entry; when present it fills both ends in
     * fillOrderInfo and picks the goods type in onWpTypeListResult.
     */
    private CmdRespMetadata_orderinfo_new orderInfo;
    /**
     * Non-null when the caller passed an order_bundle. That switches onCreate, setupOrderView,
     * onLoginReady and getFeeInfo to the prefilled path instead of the saved-location path.
     */
    private Bundle intentExtras;
    private ImageView recIcon;
    private ImageView jiIcon;
    private View sendLine;
    private View recLine;
    private RelativeLayout sendLayout;
    private RelativeLayout recLayout;
    private TextView sendAddressText;
    private TextView recAddressText;
    private AMap aMap;
    private TextureMapView mapView;
    private Marker sendMarker;
    private Marker endMarker;
    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;
    private RelativeLayout distanceLayout;
    private TextView distanceText;
    private BottomDialog nodeDialog;
    private View nodeDialogView;
    private LinearLayout nodeLayout;
    private LinearLayout addNodeLayout;
    private MyListView nodeListView;
    private NodeAddressAdapter nodeAdapter;
    private RelativeLayout addNodeBar;
    private TextView nodeCountText;
    private TextView nodeFeeText;
    private LinearLayout sendInfoLayout;
    private LinearLayout recInfoLayout;
    private RelativeLayout goodsRow;
    private RelativeLayout weightRow;
    private RelativeLayout remarkRow;
    private TextView goodsTypeText;
    private GetWpTypeCmd cmdWpTypeList;
    private View goodsTypeDialogView;
    private BottomDialog goodsTypeDialog;
    private GridView goodsTypeGrid;
    private List<CmdResp_Wptypeextsvlist> extraList = new ArrayList<>();
    private GoodTypeAdapter adapterWpType;
    private ExtraServiceAdapter adapterServiceExt;
    /**
     * Service info from the bundle, used by fillOrderInfo and onWpTypeListResult when neither a
     * third-party order nor orderinfo is present.
     */
    public CmdRespMetadata_myserviceinfo myServiceInfo;
    private Dialog progressDialog;
    private View countDialogView;
    private Dialog countDialog;
    private RelativeLayout plusButton;
    private RelativeLayout minusButton;
    private RelativeLayout plusLayout;
    private RelativeLayout minusLayout;
    private RecyclerView rvWpType;
    private TextView wpTypeConfirmBtn;
    private WpTypeAdapter adapterWeight;
    private View busDialogView;
    private BottomDialog busDialog;
    private BusSelectAdapter busAdapter;
    private TextView bottomHintText;
    private TextView pleaseSelectText;
    private TextView pleaseSelectErrorText;
    private TextView btnNext;
    private TextView durationText;
    private TextView distanceValueText;
    private TextView payMoneyBottomText;
    private RelativeLayout canPayLayout;
    private String orderId;
    private TextView routeTimeText;
    private LinearLayout mapInfoLayout;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private ScrollView scrollView;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private TextView hyNameText;
    private TextView hyPriceText;
    private ImageView hyImage;
    private TextView hyDescText;
    private MapContainer mapContainer;
    private CustomDrivingRouteOverlay routeOverlay;
    private ImageView locateImage;
    private ImageView refreshImage;
    /**
     * Contract service info from the intent, replaced by getOrderStatus after a recharge. Null
     * means no contract, and updatePayButton, the car dialog and the surcharge rows then fall back
     * to plain pricing.
     */
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private LinearLayout otherOrderLayout;
    private TextView otherOrderText;
    private CmdRespMetadata_otherorderlist otherOrderList;
    private double routeDistance;
    private DriveRouteResult driveRouteResult;
    private RelativeLayout tipsLayout;
    private RelativeLayout invoiceLayout;
    private TextView invoiceText;
    private TextView couponText;
    private LinearLayout couponLayout;
    private RelativeLayout exteraLayout;
    private TextView exteraText;
    private Dialog cancelDialog;
    private BottomDialog exteraDialog;
    private View exteraDialogView;
    private MyListView exteraListView;
    private MyListView exteraNoteListView;
    private ExteraCheckAdapter exteraCheckAdapter;
    private ExteraNoteAdapter exteraNoteAdapter;
    private GetCurrContract currContractCmd;
    private String contractId;
    private boolean hasContract;
    private double endLat;
    private double endLong;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    private String receiverDetail;
    private String senderName;
    private String senderMobile;
    private String senderDetail;
    /**
     * The othersystype extra. Zero means a plain order and makes readIntentExtras clear
     * orderExtra; the value is passed to the address screens and sent with the order.
     */
    public int orderType;
    public String serviceCode;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private TextView titleText;
    private TextView rightText;
    private ImageView backImage;
    private CustomDialog customDialog;
    /**
     * Courier id string from the zdcourierid extra; readIntentExtras turns it into courierIdNum,
     * which is what the order carries.
     */
    private String courierId;
    /**
     * Order mode from ps_type. Values 0, 1 and 2 choose the layout, the goods-type query type, the
     * price type and the serviceType sent with the order; updatePayWayView also tests for 3.
     */
    private int mode;
    /**
     * Chosen car, counted from 1: 0 means none and 1 to 4 index carModels at selectCar - 1. Price
     * queries in modes 0 and 1 reset it to 0, while mode 2 refuses to price or submit as long as
     * it is 0.
     */
    private int selectCar;
    /**
     * Numeric form of courierId; 0 when no id was given.
     */
    private long courierIdNum;
    private Double sendLong;
    private String myTel;
    private String myAddr;
    private String dHy;
    private String dZs;
    private String cardDescribe = "";
    private String cardDescribe2 = "";
    private int zdForceFlag = 0;
    /**
     * Set to 1 once the user chooses normal pricing in checkCarCapacity; after that, picking the
     * contract car again skips the capacity prompt.
     */
    private int normalCarFlag = 0;
    private long payAmountFen = 0L;
    private boolean isAddPayment = false;
    private int currentHyType = 2;
    /**
     * Voucher sent with the payment; "0" is the id of the no-voucher row at the top of the red bag
     * list.
     */
    private String voucherId = "0";
    private long voucherPrice = 0L;
    private boolean submitting = false;
    /**
     * Created in onCreate without an app id; startWechatPay registers the id from the server's pay
     * parameters right before it sends the request.
     */
    com.tencent.mm.opensdk.openapi.IWXAPI wxApi;
    /**
     * Nodes as received in the bundle. fillOrderInfo copies them into nodeList2, which is the list
     * that is edited, drawn, priced and submitted.
     */
    private List<CmdRespP_GetChildnode> nodeList = new ArrayList<>();
    private List<OrderModel> selectedNodeList = new ArrayList<>();
    /**
     * Goods types from the last list reply; in mode 0 at most nine are kept. Positions in this
     * list are the positions used by selectedIndex, adapterWeight and adapterWpType.
     */
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<>();
    /**
     * Extra services for modes 1 and 2. The checked maps of adapterExtSv and adapterServiceExt are
     * keyed by these objects and are read by index alongside this list.
     */
    public ArrayList<CmdRespMetadata_wptypeextsvinfo> extServiceList = new ArrayList<>();
    /**
     * Goods type or extras id sent with price and order. In mode 0 it is one type id; in mode 2
     * collectExtraSelection stores a comma list of checked extra ids such as 3,7; mode 1 uses "0".
     * Empty means nothing chosen, which submitOrder and mode-0 pricing refuse.
     */
    private String wpTypeId = "";
    private List<CmdRespP_GetChildnode> childNodeList = new ArrayList<>();
    private List<CmdResp_Wptypeextsvlist> extSvList = new ArrayList<>();
    /**
     * Markers currently drawn; addRouteMarkers rebuilds it, and both route callbacks fit the
     * camera to these positions rather than to the route line.
     */
    private List<Marker> markerList = new ArrayList<>();
    private boolean routeSearched = false;
    private int dataIndex = 0;
    /**
     * The four cars built in showCarTypeDialog, in the order the dialog lists them.
     */
    private List<Model_Hy> carModels = new ArrayList<>();
    private int goodsCount = 1;
    /**
     * Confirmed position in wpTypeList, or -1 for none. The goods-type dialog's close and
     * outside-touch handlers restore the weight limits and selection from it.
     */
    private int selectedIndex = -1;
    private int tipsFee = 0;
    private int upFloorFee = 0;
    private int loadingFee = 0;
    private int unloadingFee = 0;
    private int stationFee = 0;
    /**
     * Weight surcharge from the last price reply, multiplied by the rate when a surcharge applies;
     * fillServiceDetailDialog splits it out of the base price.
     */
    private float overWeightFee = 0.0F;
    /**
     * Confirmed weight. The goods-type dialog clamps it into the chosen type's range, the weight
     * dialog steps it by one within 2 to 25, and mode 2 forces it to 1. Price queries and the
     * order send 1 when it is 0.
     */
    private int selectedWeight = 0;
    private TextView tipText;
    /**
     * The ismobile_rec flag returned by the receiver screens and handed back when the receiver is
     * edited again.
     */
    private int isMobileRec = 0;
    private String sendDetail = "";
    /**
     * From the is_addorder extra. While set, the car cannot be changed, and onCreate shows the
     * preselected car's name.
     */
    private boolean hasChangedCar = false;

    /**
     * Watches etMoney in the password dialog. btnPayNow stays hidden until at least six characters
     * are typed, and the frame switches to its selected background at the same moment; five
     * characters keep it hidden, the sixth shows it.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() < 6) {
                btnPayNow.setVisibility(View.INVISIBLE);
                rlPresentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                btnPayNow.setVisibility(View.VISIBLE);
                rlPresentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Watches codInput in the cash-amount dialog; any non-empty text shows btnConfirm and
     * highlights the frame, and clearing the field hides the button again.
     */
    private TextWatcher presentmentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                btnConfirm.setVisibility(View.INVISIBLE);
                layPresentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                btnConfirm.setVisibility(View.VISIBLE);
                layPresentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Receives the Alipay result that startAlipayPay posts from its worker thread as what 1 with
     * the result map. Created with the activity, so it runs on the main thread and may touch
     * views.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The confirm button is re-enabled before the result is read, so it can be pressed
            // again after a failure or a pending result; onClick disabled it when payment started.
            btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            btnConfirmOrder.setClickable(true);
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (bottomDialog != null)
                            bottomDialog.dismiss();
                        Toast.makeText(OrderInputZsHyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        cardPanel.setVisibility(View.VISIBLE);
                        // finishWithResult sets the result and saves addresses but does not close
                        // the screen; the success panel made visible above stays until
                        // tvPaySuccess is tapped, which calls finish.
                        finishWithResult();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderInputZsHyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderInputZsHyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case 2:
                    Toast.makeText(OrderInputZsHyActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. ACTION_REFRESH_MONEY is handled as a
     * completed payment: dialogs close, the success panel shows and the result is set.
     * ACTION_WX_FAIL only makes the confirm button usable again.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {

                // A failure while dismissing is printed and ignored, so the button, panel and
                // result below are still updated.
                try {
                    if ((bottomDialog != null) && (bottomDialog.isShowing()))
                        bottomDialog.dismiss();
                    if ((payDialog != null) && (payDialog.isShowing()))
                        payDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                btnConfirmOrder.setClickable(true);
                cardPanel.setVisibility(View.VISIBLE);
                finishWithResult();
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {
                btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                btnConfirmOrder.setClickable(true);
            }
        }
    };

    /**
     * Order matters here. readIntentExtras must run before setContentView and initViews, because
     * initViews2, setupOrderView and the dialog builders branch on mode, selectCar, hyfwInfo and
     * intentExtras; the map must exist before setupOrderView, which may place a marker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No app id is given here; startWechatPay registers the id carried by the server's pay
        // parameters just before sending.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        readIntentExtras();
        // Android requires requestWindowFeature before setContentView, so this cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and later the layout extends under a semi-transparent status bar; initViews2
        // then pushes the top bar down by the status bar height.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置导航栏颜色
            window.setNavigationBarColor(Color.BLACK);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#5f000000"));
        }
        setContentView(R.layout.activity_input_zs);
        initViews();
        // Payment outcomes that arrive as broadcasts are handled by payResultReceiver for as long
        // as the screen exists.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter2.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(payResultReceiver, filter2);
        mapView = (TextureMapView) findViewById(R.id.map);

        // The map view needs the saved state here and the matching onResume, onPause,
        // onSaveInstanceState and onDestroy calls further down.
        mapView.onCreate(savedInstanceState);
        mapContainer = ((MapContainer) findViewById(R.id.map_container));
        mapContainer.setScrollView(scrollView);//设置scrollView
        // initMap must precede setupOrderView, which calls showLocationMarker on aMap;
        // initRouteSearch must precede any refreshRoute.
        initMap();
        initRouteSearch();

        setupOrderView();

        // selectCar counts from 1, so a value of 3 shows carModels.get(2); carModels was filled by
        // showCarTypeDialog inside initViews.
        if (hasChangedCar) {
            if (selectCar > 0)
                carNameText.setText(carModels.get(selectCar - 1).getCar_name());
        }

        // On the bundle path fillOrderInfo sets both ends first, and showRouteOverview then draws
        // them and plans the routes.
        if (intentExtras != null) {
            if (mode == 2) {
                if (selectCar > 0)
                    carNameText.setText(carModels.get(selectCar - 1).getCar_name());

            }
            fillOrderInfo();
            showRouteOverview();
        }

    }

    /**
     * 底部支付栏控件
     **/
    private void initPayBarViews() {
        pleaseSelectText = (TextView) findViewById(R.id.tv_please_select);
        pleaseSelectErrorText = (TextView) findViewById(R.id.tv_please_select_error);
        // The next button and infoView both lead to submitOrder; canPayLayout below opens the fee
        // breakdown.
        btnNext = (TextView) findViewById(R.id.tv_paynow);
        btnNext.setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.tv_pay_distance_message);
        distanceValueText = (TextView) findViewById(R.id.tv_pay_distance);
        payMoneyBottomText = (TextView) findViewById(R.id.tvPayMoney_bottom);

        canPayLayout = (RelativeLayout) findViewById(R.id.rl_canpay);
        canPayLayout.setOnClickListener(this);

    }

    /**
     * 移动地图到指定位置，并按类型添加标记
     **/
    private void showLocationMarker(int i, double latitude, double longitude) {
        // clear removes every overlay, including route lines and earlier markers. i chooses the
        // marker: 0 only moves the camera, 1 adds the send icon (createMarkerView(0)), 2 the node
        // icon and 3 the receive icon.
        aMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);  //更新地图
        aMap.moveCamera(cameraUpdate);// 移动点
        if (i != 0) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).title(null).draggable(true);

            switch (i) {
                case 1:
                    markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(0)));
                    break;
                case 2:
                    markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(2)));
                    break;
                case 3:
                    markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(1)));
                    break;
            }
            Marker marker = aMap.addMarker(markerOptions);
            marker.setTitle("myAddr");

        }

    }

    /**
     * The argument picks the image: 0 is the send icon, 1 the receive icon and 2 the node icon,
     * matching how addRouteMarkers uses it; other values keep the layout's default image.
     */
    private View createMarkerView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_marker_icon, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        if (i == 1) {
            imageView.setImageResource(R.drawable.icon_dzxx_sjdz);
        } else if (i == 0) {
            imageView.setImageResource(R.drawable.icon_dzxx_qjdz);
        } else if (i == 2) {
            imageView.setImageResource(R.drawable.icon_dzxx_jddz);

        }

        return view;
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Only the first call fetches the map and styles it; later calls do nothing.
        if (aMap == null) {
            aMap = mapView.getMap();

            setUpMap();

        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Zoom 16 is the starting level; route callbacks later refit the camera to the markers.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
        aMap.setMyLocationEnabled(true);// 显示定位层
    }

    private void initRouteSearch() {
        // Route replies come back to this activity through onWalkRouteSearched and
        // onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * Order matters: initViews2 binds goodsTypeHintView and exteraView before initWpTypeDialog and
     * initGoodTypeDialog use them, and initPayDialog binds payWayText before showPayWayDialog
     * writes to it. backLayout is reassigned by several initializers and ends at the time picker's
     * right button.
     */
    private void initViews() {
        appState = new AppPreferences(this);
        initNavBar();
        initViews2();
        initExtraDialog();
        showCarTypeDialog();
        initWpTypeDialog();
        initTipsPicker();
        initRemarkDialog();
        initTimePicker();
        initPayDialog();
        showPayWayDialog();
        initPwdDialog();
        initRedBagDialog();
        initSignupDialog();

        initGoodTypeDialog();
        initPayBarViews();
    }

    private String cardName;
    private String cardMobile;
    private TextView cardNameText;
    private TextView mobileView;
    private TextView cardNameText2;
    private TextView cardMobileText ;
    private TextView addressView, infoView, basePriceText;
    private RelativeLayout daishouFileLayout, layProductBar, cardRow, codRow, contentLayout;
    private TextView exteraView;
    private TextView payAbnormalView;
    private TextView distanceText2;
    private LinearLayout ksSignupLinear  ,signupHyLinear,signupExteraLayout;
    private List<OrderModel> nodeList2=new ArrayList<>();
    /**
     * Pickup time as "start,end" with start fifteen minutes before end, or empty for pick up now.
     * requestPrice sends only the end part; submitOrder sends both.
     */
    private String pickTime;
    private int typeIndex;
    private RelativeLayout relativeLayout;
    /**
     * cardHintText and loadingView are the two visibility flags described on the class;
     * defaultView marks a sender restored from saved data and is hidden once the sender changes.
     */
    private TextView cardHintText,defaultView;
    private TextView loadingView;
    /**
     * Sender room text; submitOrder refuses an empty value or one over 50 characters.
     */
    private String cardDetail;
    /**
     * Sender coordinates. They start from the intent, a saved location, the device location or the
     * bundle, and are sent with every price and order request.
     */
    private Double latitude, longitude;
    private String cityCode;
    /**
     * Whether a saved sender is in use. setupOrderView recomputes it from the saved city match,
     * and onLoginReady, activate and onLocationChanged branch on it.
     */
    private boolean hasSavedLocation = false;
    /**
     * True when the city shown on MainActivity matches this order's city; it decides whether
     * setupOrderView starts a device location fix.
     */
    private boolean autoLocate;
    private TextView clerkDropView;
    private TextView codAmountLabel;
    private TextView clerkTitleView;
    private View ksView, zsView;
    private TextView goodsTypeHintView;
    private TextView clerkLabelView;
    private TextView clerkDisplayView;
    private RelativeLayout contentLayout2, contentLayout3;
    private TextView psTitleView ;
    private TextView topBarDistanceView, priceRateText;
    private ImageView topLeftIcon,wpTypeLeftIcon,exteraLeftIcon;
    private RelativeLayout daishouPsLayout ;
    /**
     * Confirmed day in the time picker, 0 for today and 1 for tomorrow; updatePickupTimeText sets
     * it from the incoming time so the picker opens on that day.
     */
    private int dayIndex=0;
    private RelativeLayout ksSignupLayout ;
    private RelativeLayout layoutWeightDialog  ;
    private LinearLayout callLayout;
    private TextView callNumText;

    /**
     * Only a fresh order (no bundle) fills the sender here; both paths then apply the mode layout
     * and the saved clerk choice.
     */
    private void setupOrderView() {
        if (OrderInputZsHyActivity.this.intentExtras == null) {
            this.latitude = Double.valueOf(0.0d);
            this.longitude = Double.valueOf(0.0d);
            this.addrName = "";
            this.cardDetail = "";
            this.cardMobile = "";
           // parseSavedLocation fills the saved fields, but the decision below rests only on the
           // saved city: it counts as usable when either city name contains the other, so "AB" and
           // "ABC" match, and an empty saved city never does.
           parseSavedLocation();
            if (!TextUtils.isEmpty(this.savedServiceCode)) {
                if (this.cityName.contains(this.savedServiceCode) || this.savedServiceCode.contains(this.cityName)) {
                   this.hasSavedLocation = true;
                } else {
                  this.hasSavedLocation = false;
                }
            } else {
               this.hasSavedLocation = false;
            }
            // Both branches copy the saved sender in the same way; autoLocate additionally starts
            // a one-shot device fix through activate.
            if (this.autoLocate) {
                if (this.hasSavedLocation) {
                   this.latitude = Double.valueOf(this.savedLatitude);
                   this.longitude = Double.valueOf(this.savedLongitude);
                   this.addrName = this.savedSendPoiName;
                   this.cityCode = this.savedSendExtra;
                   this.cardName = this.savedSenderName;
                   this.cardDetail = this.savedSendDetail;
                   this.cardMobile = this.savedSenderMobile;
                   this.cardDescribe = this.savedRecvInfo;
                   this.cityName = this.savedServiceCode;
                    this.defaultView.setVisibility(View.VISIBLE);
                    this.addressText.setText(this.addrName + this.cardDetail);
                    this.mobileView.setText(this.cardMobile);
                    this.cardNameText.setText(this.cardName);
                    this.cardHintText.setVisibility(View.GONE);
                    showLocationMarker(1, this.latitude.doubleValue(), this.longitude.doubleValue());
                }
               setPageState(1);
                activate(OrderInputZsHyActivity.this);
            } else {
                if (this.hasSavedLocation) {
                   this.latitude = Double.valueOf(this.savedLatitude);
                   this.longitude = Double.valueOf(this.savedLongitude);
                   this.addrName = this.savedSendPoiName;
                   this.cityCode = this.savedSendExtra;
                   this.cardName = this.savedSenderName;
                   this.cardDetail = this.savedSendDetail;
                   this.cardMobile = this.savedSenderMobile;
                   this.cardDescribe = this.savedRecvInfo;
                   this.cityName = this.savedServiceCode;
                    this.defaultView.setVisibility(View.VISIBLE);
                    this.addressText.setText(this.addrName + this.cardDetail);
                    this.mobileView.setText(this.cardMobile);
                    this.cardNameText.setText(this.cardName);
                    this.cardHintText.setVisibility(View.GONE);
                  showLocationMarker(1, this.latitude.doubleValue(), this.longitude.doubleValue());
                } else {
                  // Without a saved sender the sending end stays unset, and the camera moves to
                  // the poi location from the intent without a marker.
                  this.cardHintText.setVisibility(View.VISIBLE);
                   this.defaultView.setVisibility(View.GONE);
                    this.addressText.setText("");
                    this.mobileView.setText("");
                    this.cardNameText.setText("");
                  showLocationMarker(0, this.poiItem.getLatLonPoint().getLatitude(), this.poiItem.getLatLonPoint().getLongitude());
                }
              setPageState(1);
            }
           // A fresh order starts with the receiving end unset; fillOrderInfo hides this flag on
           // the bundle path instead.
           this.loadingView.setVisibility(View.VISIBLE);
        }

       // Both header views are hidden first so that exactly one is shown for modes 0, 1 and 2;
       // another mode leaves both hidden.
       this.ksView.setVisibility(View.GONE);
       this.zsView.setVisibility(View.GONE);
        updatePickupTimeText();
        // Mode 1 shows the weight rows and the file cash row and hides the goods-type and car
        // rows; mode 2 shows car, clerk and extras rows; mode 0 shows the goods-type and clerk
        // rows.
        if (this.mode == 1) {
           this.layoutServiceBar.setVisibility(View.GONE);
           this.layoutWeightBar.setVisibility(View.VISIBLE);
           this.zsView.setVisibility(View.VISIBLE);
           this.exteraLayout.setVisibility(View.GONE);
           this.signupHyLinear.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.GONE);
           this.daishouPsLayout.setVisibility(View.GONE);
           this.daishouFileLayout.setVisibility(View.VISIBLE);
           this.layoutWeightDialog.setVisibility(View.VISIBLE);
           this.hySelectLayout.setVisibility(View.GONE);
           this.navTitleText.setText(getString(R.string.file_distribution));
        } else if (this.mode == 2) {
          this.zsView.setVisibility(View.VISIBLE);
           this.signupHyLinear.setVisibility(View.VISIBLE);
           this.layoutServiceBar.setVisibility(View.GONE);
           this.exteraLayout.setVisibility(View.VISIBLE);
           this.signupExteraLayout.setVisibility(View.GONE);
           this.daishouFileLayout.setVisibility(View.GONE);
           this.wpTypeLeftIcon.setImageResource(R.drawable.icon_dd_ewfw);
           this.exteraLeftIcon.setImageResource(R.drawable.icon_dd_ewfw);
           this.daishouPsLayout.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.VISIBLE);
           this.layoutWeightBar.setVisibility(View.GONE);
           this.layoutWeightDialog.setVisibility(View.GONE);
           this.hySelectLayout.setVisibility(View.VISIBLE);
            this.navTitleText.setText(getString(R.string.bus_distribution));
        } else if (this.mode == 0) {
           this.ksView.setVisibility(View.VISIBLE);
           this.layoutServiceBar.setVisibility(View.VISIBLE);
           this.exteraLayout.setVisibility(View.GONE);
           this.hySelectLayout.setVisibility(View.GONE);
           this.signupExteraLayout.setVisibility(View.VISIBLE);
           this.signupHyLinear.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.GONE);
           this.daishouPsLayout.setVisibility(View.VISIBLE);
           this.layoutWeightBar.setVisibility(View.GONE);
           this.ksSignupLinear.setVisibility(View.VISIBLE);
           this.daishouFileLayout.setVisibility(View.GONE);
           this.layoutWeightDialog.setVisibility(View.GONE);
            this.navTitleText.setText(getString(R.string.md_distribution));
           this.wpTypeLeftIcon.setImageResource(R.drawable.icon_dd_wplx);
           this.exteraLeftIcon.setImageResource(R.drawable.icon_dd_wplx);
        }
        // The clerk type follows the last saved choice, which finishWithResult stores from
        // isCodeClerk.
        if (this.appState.getLastCodeRec()) {
            setClerkType(1);
        } else {
            setClerkType(0);
        }
    }
    /**
     * Normalises the incoming pickTime. Empty or the on-time text means pick up now; a time
     * accepted by GlobalUtils.isWithinNextHour becomes a "start,end" pair with a day label;
     * anything else or any exception falls back to pick up now with an empty pickTime.
     */
    private void updatePickupTimeText() {
        try {
            if (TextUtils.isEmpty(this.pickTime) || this.pickTime.equals(getString(R.string.order_tvOnTime))) {
               this.timeText.setText(getString(R.string.pick_ontime));
               this.summaryText.setText(getString(R.string.pick_ontime));
               this.pickTime = "";
                return;
            }
            String str;
            TextView textView;
            if (GlobalUtils.isWithinNextHour(this.pickTime)) {
                String str2 = this.pickTime;
                String str3 = GlobalUtils.subtractFifteenMinutes(this.pickTime);
                if (GlobalUtils.isAfterTomorrow(this.pickTime)) {
                    str = getString(R.string.ps_tomorrow);
                    this.dayIndex = 1;
                } else {
                    str = getString(R.string.ps_today);
                    this.dayIndex = 0;
                }
                // The label comes from the original end time before pickTime is rewritten: a value
                // ending in 14:30:00 gives 14:30.
                String substring = this.pickTime.substring(this.pickTime.length() - 8, this.pickTime.length() - 3);
                   // Rewrites pickTime to the same "start,end" form the picker's confirm builds,
                   // which requestPrice and submitOrder split on the comma.
                   this.pickTime = str3 + ",";
                   this.pickTime = this.pickTime + str2;
               textView =    this.timeText;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(" ");
                stringBuilder.append(substring);
               textView.setText(stringBuilder.toString());
               textView =    this.summaryText;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(str);
                stringBuilder2.append(" ");
                stringBuilder2.append(substring);
               textView.setText(stringBuilder2.toString());
                return;
            }
           this.timeText.setText(getString(R.string.pick_ontime));
           this.summaryText.setText(getString(R.string.pick_ontime));
           this.pickTime = "";
        } catch (Exception e) {
           this.timeText.setText(getString(R.string.pick_ontime));
           this.summaryText.setText(getString(R.string.pick_ontime));
           this.pickTime = "";
        }
    }

    /**
     * Fields of the saved sender, filled by parseSavedLocation and copied into the live sender
     * fields by setupOrderView.
     */
    private String savedSenderName;
    private String savedSenderMobile;
    private String savedSendPoiName;
    private String savedSendDetail;
    private String savedSendExtra;
    private String savedRecvInfo;
    private String savedServiceCode;
    private double savedLatitude;
    private double savedLongitude;
    /**
     * The saved string holds nine comma-separated fields: poi name, latitude, longitude, city
     * code, name, mobile, room, description and city. Any other field count leaves
     * savedServiceCode empty, so setupOrderView treats the saved sender as unusable.
     */
    private void parseSavedLocation() {
        this.savedServiceCode = "";

        String addr = appState.getAddressMessage();
        if (TextUtils.isEmpty(addr)) {
            hasSavedLocation = false;
            return;
        }
        hasSavedLocation = true;

        String[] tt = addr.split(",");
        if (tt.length == 9) {
            savedLatitude  = Double.parseDouble(tt[1]);
            savedLongitude = Double.parseDouble(tt[2]);
            savedSendPoiName = tt[0];
            savedSendExtra   = tt[3];
            savedSenderName  = tt[4];
            savedSendDetail  = tt[6];
            savedSenderMobile = tt[5];
            savedRecvInfo = tt[7];
            savedServiceCode = tt[8];

            if (TextUtils.isEmpty(savedSenderName) || TextUtils.isEmpty(savedSendExtra)) {
                hasSavedLocation = false;
                return;
            }
        }
    }
    /**
     * Reads the status bar height from the platform's internal dimension class by reflection; any
     * failure is printed and -1 is returned, which callers treat as unknown.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = -1;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     *
     * 设置状态栏颜色
     *
     * @param statusColor 为0时使用默认半透明色
     */
  public  void setStatusBarColor(int statusColor){
      try {
          // Below API 21 the call changes nothing; any exception while styling the window is
          // printed and ignored.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// 5.0 及以上
              Window window = getWindow();// 去掉半透明状态栏
              window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
              window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //内容可延伸到状态栏下
              window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制系统栏背景
              if(statusColor==0)
                  window.setStatusBarColor(Color.parseColor("#5f000000"));
              else
                  window.setStatusBarColor(statusColor);
              window.setNavigationBarColor(Color.BLACK);
          }

    }catch (Exception ex)
        {
            ex.printStackTrace();
        }
      }
    /**
     * Binds the main form's views and click targets, then fixes the add-node bar and title for the
     * mode. It runs before setupOrderView, which only toggles visibility.
     */
    private void initViews2() {
        layoutWeatherBar = (RelativeLayout) findViewById(R.id.rl_top_weather);
        layoutWeatherBar.setOnClickListener(this);
        priceRateText = (TextView) findViewById(R.id.tv_top_weather);
        hySelectLayout = (LinearLayout) findViewById(R.id.ll_hy_select);
        carTypeLayout = (RelativeLayout) findViewById(R.id.rl_car_type);
        carTypeLayout.setOnClickListener(this);
        carNameText =(TextView) findViewById(R.id.tv_car_type  );

        ksSignupLayout = (RelativeLayout) findViewById(R.id.rl_ks_signup);
        ksSignupLayout.setOnClickListener(this);
        clerkDropView = (TextView) findViewById(R.id.tv_ks_signcode);
        layoutWeightDialog = (RelativeLayout) findViewById(R.id.rl_zs_weight);
        layoutWeightDialog.setOnClickListener(this);
        tvWeightSummary = (TextView) findViewById(R.id.tv_zs_weight);
        // tvWeightSummary is bound on the line above, so the weight label can be drawn at once.
        this.refreshWeightText();
        recIcon = (ImageView) findViewById(R.id.iv_rec);
        jiIcon = (ImageView) findViewById(R.id.iv_ji);
        topLeftIcon=(ImageView) findViewById(R.id.iv_top_left);
        topBarDistanceView=(TextView) findViewById(R.id.tv_top_distance);
        topKmView =(TextView) findViewById(R.id.tv_top_km);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentLayout2 = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout3 = (RelativeLayout) findViewById(R.id.rl_distance);
        // When the status bar height is known, the top bar gets a top margin of that height so it
        // sits below the translucent status bar.
        if (getStatusBarHeight() > 0) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.my_margin_90));
            p.setMargins(0,getStatusBarHeight(), 0, 0);
            contentLayout2.setLayoutParams(p);
        }
        psTitleView =(TextView) findViewById(R.id.tv_ps);
// While dragging, the top bar is transparent with white text at scroll position 0 and white with
// dark text anywhere else. Only ACTION_MOVE is handled, so scrolling that continues after the
// finger lifts does not repaint the bar.
scrollView.setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                int scrollY = v.getScrollY();
                int height = v.getHeight();
                int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

                if (scrollY == 0) {
                    //顶部
                    contentLayout2.setBackgroundColor(0);
                    contentLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
                    layoutWeatherBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
                    layoutBackBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
                    topBarDistanceView.setTextColor(getResources().getColor(R.color.white));
                    topKmView.setTextColor(getResources().getColor(R.color.white));
                    topLeftIcon.setImageResource(R.drawable.button_title_fh_w);
                    setStatusBarColor(0);
                    psTitleView.setTextColor( Color.WHITE );
                    priceRateText.setTextColor( Color.WHITE );
                }
                else {
                    contentLayout2.setBackgroundColor(Color.WHITE);
                    setStatusBarColor(getResources().getColor(R.color.gray_f0));
                    contentLayout3 .setBackgroundColor(Color.WHITE);
                    layoutWeatherBar.setBackgroundColor(Color.WHITE);
                    layoutBackBar.setBackgroundColor(Color.WHITE);
                    topLeftIcon.setImageResource(R.drawable.button_fh );
                    topBarDistanceView.setTextColor(getResources().getColor(R.color.c44));
                    topKmView.setTextColor(getResources().getColor(R.color.c44));
                    psTitleView.setTextColor( getResources().getColor(R.color.c44 ));
                    priceRateText.setTextColor( getResources().getColor(R.color.c44 ));
                }
                break;
        }
        // Returning false leaves the event to the ScrollView, so it still scrolls.
        return false;
    }
});
        ksView = findViewById(R.id.view_ks);
        zsView = findViewById(R.id.view_zs);

        payAbnormalView = (TextView) findViewById(R.id.tv_pay_abnormal);
        addPayLayout = (LinearLayout) findViewById(R.id.ll_add_pay);
        distanceText2=(TextView) findViewById(R.id.top_distance);

        layoutBackBar = (RelativeLayout) findViewById(R.id.navback);
        layoutBackBar.setOnClickListener(this);
        wpTypeLeftIcon  = (ImageView) findViewById(R.id.iv_wp_type_left);
        layoutServiceBar = (RelativeLayout) findViewById(R.id.rl_wp_type);
        layoutServiceBar.setOnClickListener(this);
        goodsTypeHintView = (TextView) findViewById(R.id.tv_wp_type);
        daishouPsLayout  = (RelativeLayout) findViewById(R.id.rl_daishou_ps_hy);
        daishouPsLayout.setOnClickListener(this);
        codAmountLabel = (TextView) findViewById(R.id.tv_daishou_ps_hy);

        exteraLeftIcon = (ImageView) findViewById(R.id.iv_extera_left);
        couponLayout = (LinearLayout) findViewById(R.id.ll_weather);
        noteText = (TextView) findViewById(R.id.tv_top_note);

        clerkLabelView = (TextView) findViewById(R.id.tv_signcode_zs);
        clerkDisplayView = (TextView) findViewById(R.id.tv_signcode_ks_new);
          ksSignupLinear = (LinearLayout) findViewById(R.id.ll_ks_signup);
        ksSignupLinear.setOnClickListener(this);
        layoutWeightBar = (RelativeLayout) findViewById(R.id.rl_signup_zs);
        layoutWeightBar.setOnClickListener(this);
        exteraLayout = (RelativeLayout) findViewById(R.id.rl_extera);//增值服务
        exteraLayout.setOnClickListener(this);
        signupExteraLayout = (LinearLayout) findViewById(R.id.ll_signup_extera);
        signupHyLinear = (LinearLayout) findViewById(R.id.ll_hy_signup);
        exteraView = (TextView) findViewById(R.id.tv_extera);
        cardHintText = (TextView) findViewById(R.id.tv_send_error);

       loadingView = (TextView) findViewById(R.id.tv_rec_error);
        cardNameText = (TextView) findViewById(R.id.tv_sender);
        mobileView = (TextView) findViewById(R.id.tv_send_mobile);
        addressView = (TextView) findViewById(R.id.tv_rec_address);
        cardNameText2 = (TextView) findViewById(R.id.tv_rec);
        cardMobileText = (TextView) findViewById(R.id.tv_rec_mobile);
        timeText = (TextView) findViewById(R.id.tv_time);
        clerkTitleView = (TextView) findViewById(R.id.tv_signcode_hy);
        tipText = (TextView) findViewById(R.id.tv_tips);
        codAmountView = (TextView) findViewById(R.id.tv_daishou_file);
        addressText = (TextView) findViewById(R.id.tv_send_address);
        defaultView = (TextView) findViewById(R.id.tv_default);
        infoView = (TextView) findViewById(R.id.tv_pay);
        infoView.setOnClickListener(this);
        goodsView = (TextView) findViewById(R.id.tv_remark);
        distanceText= (TextView) findViewById(R.id.tv_distance);
        payMoneyView= (TextView) findViewById(R.id.tv_pay_money);
        basePriceText= (TextView) findViewById(R.id.tv_normal_money);
        exteraMoneyView= (TextView) findViewById(R.id.tv_extera_money);
        infoView = (TextView) findViewById(R.id.tv_pay);

        // Row click targets: goodsRow opens the tip picker, layProductBar the remark dialog,
        // cardRow and layoutChangeCar the time picker, codRow the sender and contentLayout the
        // receiver; see onClick.
        goodsRow = (RelativeLayout) findViewById(R.id.rl_tips);
        goodsRow.setOnClickListener(this);
        daishouFileLayout = (RelativeLayout) findViewById(R.id.rl_daishou_file);
        daishouFileLayout.setOnClickListener(this);
        layProductBar = (RelativeLayout) findViewById(R.id.rl_remark);
        layProductBar.setOnClickListener(this);
        cardRow = (RelativeLayout) findViewById(R.id.rl_time);
        cardRow.setOnClickListener(this);
        layoutChangeCar = (RelativeLayout) findViewById(R.id.rl_time_hy);
        layoutChangeCar.setOnClickListener(this);
        summaryText = (TextView) findViewById(R.id.tv_time_hy);
        codRow = (RelativeLayout) findViewById(R.id.rl_send);
        codRow.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_recv);
        contentLayout.setOnClickListener(this);
        layoutNoteSelect = (RelativeLayout) findViewById(R.id.rl_signup_hy);
        layoutNoteSelect.setOnClickListener(this);
        // The add-node bar; onClick routes it to addNode.
        layoutWpSelect = (RelativeLayout) findViewById(R.id.navAdd);
        layoutWpSelect.setOnClickListener(this);

        // The list shows nodeList2, the working route nodes; tapping a row opens its address
        // screen through editAddress.
        nodeListView = (MyListView) findViewById(R.id.lv_node );
        nodeAdapter = new NodeAddressAdapter(this, nodeList2);
        nodeListView.setAdapter(nodeAdapter);
        nodeAdapter.setListener(this);
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editAddress(position);
            }
        });
        // In mode 0 the add-node bar ends hidden whether or not a car is set; a set car also shows
        // the rec and ji icons. Modes 1 and 2 show the bar.
        if(mode==0) {
            psTitleView.setText(getString(R.string.md_distribution));
            if( selectCar ==0 )
                {layoutWpSelect.setVisibility(View.VISIBLE);
                    layoutWpSelect.setVisibility(View.GONE);
                }
            else {
                recIcon.setVisibility(View.VISIBLE);
                jiIcon.setVisibility(View.VISIBLE);
                layoutWpSelect.setVisibility(View.GONE);
            }
        }else
        if(mode==1) {
            psTitleView.setText(getString(R.string.file_distribution));
            layoutWpSelect.setVisibility(View.VISIBLE);
        }
        else
        if(mode==2) {
            psTitleView.setText(getString(R.string.bus_distribution));
            layoutWpSelect.setVisibility(View.VISIBLE);
        }

        callLayout = (LinearLayout) findViewById(R.id.ll_hyfw);
        callNumText = (TextView) findViewById(R.id.tv_count);
        updatePayButton();
    }

    /**
     * Map key passed to the address screens; selectAddress clears it after its first launch, so
     * later launches from any screen pass an empty key.
     */
    private String mapKey;

    private View goodView;
    private BottomDialog goodDialog;
    private EditText goodInput;
    private View sheetView;

    /**
     * Receiver fields. cardAddrDetail is the room, bannerText the address line, and cardLat and
     * cardLng the coordinates sent with price and order.
     */
    private String cardName2;
    private String cardMobile2;
    private Double cardLat;
    private Double cardLng;
    private String cardAddrDetail;
    private String bannerText;

    private TextView remarkNum;
    private boolean isSelect;

    private View signupView;
    private LinearLayout codeClerkLayout, deliveryClerkLayout;
    private CmdRespMetadata_otherorderlist otherOrderInfo;
    private double otherDistance;

    private String cityText;
    public String orderExtra;

    private RelativeLayout headerLayout;
    private TextView navRightText;
    private ImageView navRightImage;
    private LoadingDialog loadingDialog2;
    private int selectAddressCount = 0;
    private String daishouRec = "";

    /**
     * Shows the call label with the remaining count when a contract goods type is chosen: wpType
     * above 0 and hyfwInfo.type 1 with num1 of 3 shows call and 3. In every other case, including
     * no contract info, it shows pay now and hides the count.
     */
    private void updatePayButton() {

        if (hyfwInfo != null) {
            if (wpType > 0 && hyfwInfo.type == 1) {
                infoView.setText(getString(R.string.call));
                callLayout.setVisibility(View.VISIBLE);
                callNumText.setText("" + hyfwInfo.num1);
            } else {
                infoView.setText(getString(R.string.pay_it_now));
                callLayout.setVisibility(View.GONE);
            }
        } else {
            infoView.setText(getString(R.string.pay_it_now));
            callLayout.setVisibility(View.GONE);
        }
    }

    private void editAddress(int position) {
        Intent intent = new Intent();
        // OrderModel fields are reused to hold a route node: orderId is the name, mobile is the
        // address, status is the room, phone is the mobile, totalPrice and payPrice are latitude
        // and longitude, extra is the cash amount, payType is the remark, and name is the
        // description. The extras below depend on the mapping set in fillOrderInfo.
        OrderModel bean = nodeList2.get(position);

        // The key names match what applyNodeAddress reads back, apart from the name, mobile and
        // address keys, which the screens return as cardName, cardMobile and cardAddrProvice.
        intent.putExtra("name", bean.getOrderId());
        intent.putExtra("mobile", bean.getPhone());
        intent.putExtra("cardAddrProvice", bean.getMobile());
        intent.putExtra("room", bean.getStatus());
        // lat and lng come from totalPrice and payPrice; node_position lets applyNodeAddress write
        // the result into the same row.
        intent.putExtra("lat", bean.getTotalPrice());
        intent.putExtra("lng", bean.getPayPrice());
        intent.putExtra("input_type", 1);
        intent.putExtra("ps_type", mode);
        intent.putExtra("sendLat", latitude);
        intent.putExtra("sendLng", longitude);
        intent.setFlags(0);
        intent.putExtra("key", mapKey);
        intent.putExtra("isReceive", 1);
        intent.putExtra("activity_type", 2);
        intent.putExtra("select_car", selectCar);
        intent.putExtra("cityname", cityName);
        intent.putExtra("location_poi", poiItem);
        intent.putExtra("location_address", locationAddress);
        intent.putExtra("current_cityname", currentCityName);
        intent.putExtra("node_daishou", bean.getExtra());
        intent.putExtra("node_remark", bean.getPayType());
        intent.putExtra("node_position", position);

        intent.putExtra("othersystype", orderType);
        intent.putExtra("can_saveAddress", 0);
        // 收货人描述
        intent.putExtra("describe", bean.getName());
        // bean.index carries the node's ismobile flag out and back; applyNodeAddress sets it from
        // the returned ismobile extra.
        intent.putExtra("ismobile", bean.index);

        // A node with no address or with a zero latitude goes back to the address picker; otherwise
        // the saved address is opened for editing. Both launches use CODE_1008, so the
        // result handler cannot tell which screen answered.
        if (TextUtils.isEmpty(bean.getMobile())
                || bean.getTotalPrice() == 0.0
                || bean.getTotalPrice() == 0.0) {

            intent.setClass(this, SelectAddressActivity.class);
            startActivityForResult(intent, MsgCodes.CODE_1008);
        } else {
            intent.setClass(this, NewInputAddressActivity.class);

            startActivityForResult(intent, MsgCodes.CODE_1008);
        }
    }

    /**
     * Builds the clerk-type sheet shown by showStopDialog. Its two rows go through onClick to
     * setClerkType, which also closes the sheet.
     */
    private void initSignupDialog() {
        signupView = LayoutInflater.from(OrderInputZsHyActivity.this).inflate(
                R.layout.dialog_signup, null);

        TextView navTitleText = (TextView) signupView
                .findViewById(R.id.navTitle);

        RelativeLayout layBarContent = (RelativeLayout) signupView
                .findViewById(R.id.layBarContent);
        layBarContent.setBackgroundResource(R.color.gray_f0);
        navTitleText.setTextColor(getResources().getColor(R.color.c44));
        navTitleText.setText(getString(R.string.control_order));

        RelativeLayout navBtnLeft = (RelativeLayout) signupView
                .findViewById(R.id.navBtnLeft);
        // Closing needs stopDialog and navRightImage to be set first. It also restores the
        // right nav icon.
        navBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                stopDialog.dismiss();
                navRightImage.setImageResource(R.drawable.button_title_zkcd);
            }
        });
        ImageView imgLeft = (ImageView) signupView
                .findViewById(R.id.imgBtnLeft);
        imgLeft.setImageResource(R.drawable.button_tk_title_gb);

        TextView txtLeft = (TextView) signupView.findViewById(R.id.txtBtnLeft);
        txtLeft.setVisibility(View.GONE);

        RelativeLayout navBtnRight = (RelativeLayout) signupView
                .findViewById(R.id.navBtnRight);
        navBtnRight.setVisibility(View.GONE);
        ImageView imgRight = (ImageView) signupView
                .findViewById(R.id.imgBtnRight);
        imgRight.setImageResource(R.drawable.button_tk_title_gb);
        TextView txtRight = (TextView) signupView
                .findViewById(R.id.txtBtnRight);
        txtRight.setVisibility(View.GONE);

        codeClerkLayout = (LinearLayout) signupView
                .findViewById(R.id.lay_codeclerk);
        deliveryClerkLayout = (LinearLayout) signupView
                .findViewById(R.id.lay_delivery_clerk);

        // codeClerkLayout selects type 1 and deliveryClerkLayout type 0 in onClick.
        codeClerkLayout.setOnClickListener(this);
        deliveryClerkLayout.setOnClickListener(this);
    }

    private void initNavBar() {

        navTitleText = (TextView) findViewById(R.id.navTitle);
        headerLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
        headerLayout.setOnClickListener(this);
        ImageView imgLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        imgLeft.setImageResource(R.drawable.button_fh);

        backLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightText = (TextView) findViewById(R.id.txtBtnRight);
        navRightText.setVisibility(View.GONE);
        navRightText.setText(getString(R.string.ps_right));

        navRightImage = (ImageView) findViewById(R.id.imgBtnRight);
        navRightImage.setVisibility(View.GONE);

        // The single loading dialog used for location, goods types, order submission and payment.
        loadingDialog2 = new LoadingDialog(this);

        sheetView = findViewById(R.id.navbar_normal_div);
        sheetView.setVisibility(View.GONE);
    }

    /**
     * Reads every launch parameter before any view exists; initViews2, setupOrderView and onCreate
     * rely on mode, selectCar, hyfwInfo and intentExtras being set here.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {

            mode = intent.getIntExtra("ps_type", 0);
            selectCar = intent.getIntExtra("select_car", 0);
            // is_addorder locks the car choice; see showCarDialog.
            hasChangedCar = intent.getBooleanExtra("is_addorder", false);
            courierId = intent.getStringExtra("zdcourierid");

            cardDescribe = intent.getStringExtra("my_describe");
            if (!TextUtils.isEmpty(courierId)) {
                // Parsing through Double lets a decimal string work: "12.0" becomes 12. An empty or
                // missing id gives 0.
                courierIdNum = (long) Double.parseDouble(courierId);
            } else {
                courierIdNum = 0;
            }
            cardName = intent.getStringExtra("my_name");
            cardMobile = intent.getStringExtra("my_mobile");

            // When is_select is false the room from the intent is discarded further down.
            isSelect = intent.getBooleanExtra("is_select", false);

            addrName = intent.getStringExtra("addrName");
            cardDetail = intent.getStringExtra("room");

            // Missing coordinates become 0.0, which is a real position to the map and the price
            // query.
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);

            cityCode = intent.getStringExtra("cityid");
            cityName = intent.getStringExtra("cityname");
            mapKey = intent.getStringExtra("key");
            poiItem = intent.getParcelableExtra("location_poi");
            locationAddress = intent.getStringExtra("location_address");
            currentCityName = intent.getStringExtra("current_cityname");

            // Resets the static wpType for this launch, as an earlier screen may have left another
            // value.
            wpType = intent.getIntExtra("wptypetype", 0);
            hyfwInfo = (CmdRespMetadata_HyfwInfo) intent
                    .getSerializableExtra("hyfwInfo");

            orderType = intent.getIntExtra("othersystype", 0);
            orderExtra = intent.getStringExtra("myotherorderid");
            // Uses the field's current value as default, which is 0 on a new instance.
            otherDistance = intent.getDoubleExtra("otherdistance",
                    otherDistance);
            pickTime = intent.getStringExtra("picktime");
            // MainActivity.cityname may not be available; the exception is caught and cityText
            // stays null, which turns autoLocate off below.
            try {
                cityText = MainActivity.cityname.getText().toString();
            } catch (NullPointerException e) {
                //nothing to do
            }
            // autoLocate is true when either city name contains the other, for example "AB" and
            // "ABC".
            if (TextUtils.isEmpty(cityText)) {
                autoLocate = false;
            } else {
                autoLocate = cityText.contains(cityName)
                        || cityName.contains(cityText);
            }

            // A plain order (othersystype 0) sends an empty third-party id.
            if (orderType == 0) {
                orderExtra = "";
            }

            if (!isSelect) {
                cardDetail = "";
            }
            // File delivery uses the fixed goods type "0".
            if (mode == 1) {
                wpTypeId = "0";
            }
            intentExtras = getIntent().getBundleExtra("order_bundle");
        }
    }

    /**
     * Fills both ends from the bundle. The third-party order wins over orderinfo, which wins over
     * myserviceinfo. Only the last two also load extras and nodes and set the page state.
     */
    private void fillOrderInfo() {
        // Bundle orders start with the receiver set.
        loadingView.setVisibility(View.GONE);

        orderInfo = (CmdRespMetadata_orderinfo_new) intentExtras
                .getSerializable("orderinfo");

        myServiceInfo = (CmdRespMetadata_myserviceinfo) intentExtras
                .getSerializable("myserviceinfo");

        otherOrderInfo = (CmdRespMetadata_otherorderlist) intentExtras
                .getSerializable("thirdinfo");
        if (otherOrderInfo != null) {

            cardNameText.setText(cardName);
            cardDescribe = "";
            mobileView.setText(cardMobile);
            // A single space, not empty, so the room checks in submitOrder pass for third-party
            // orders, which carry no room.
            cardDetail = " ";
            myAddr = addrName;
            addrName = myAddr;
            addressText.setText(myAddr + cardDetail);

            cardName2 = otherOrderInfo.recvname;
            cardMobile2 = otherOrderInfo.recvmobile;
            cardAddrDetail = " ";
            bannerText = otherOrderInfo.recvaddr;
            cardLat = otherOrderInfo.recvlat;
            cardLng = otherOrderInfo.recvlng;
            cardDescribe2 = "";

            addressView.setText(bannerText + cardAddrDetail);
            cardMobileText.setText(cardMobile2);
            cardNameText2.setText(cardName2);
            goodsView.setText("");

            cardHintText.setVisibility(View.GONE);
            // The distance line shows otherdistance from the intent, since no price reply has
            // arrived yet.
            distanceText2.setText(CommonUtils.formatKm((float) otherDistance,
                    0, 2, true));
        } else {
            if (orderInfo != null) {

                cardName = orderInfo.myname;
                cardNameText.setText(cardName);

                cardMobile = orderInfo.mymobile;
                cardDescribe = "";
                mobileView.setText(cardMobile);

                cardDetail = orderInfo.myroom;
                latitude = orderInfo.mylat;
                longitude = orderInfo.mylng;
                myAddr = orderInfo.myaddr;
                addrName = myAddr;
                addressText.setText(myAddr + cardDetail);

                cardName2 = orderInfo.recvname;
                cardMobile2 = orderInfo.recvmobile;
                cardAddrDetail = orderInfo.recvroom;
                bannerText = orderInfo.recvaddr;
                cardLat = orderInfo.recvlat;
                cardLng = orderInfo.recvlng;
                cityCode = orderInfo.cityid;
                // The stored weight is used as the starting weight; onWpTypeListResult clamps it
                // into the matching type's range.
                selectedWeight = orderInfo.wpweight;
                cardDescribe2 = "";

                addressView.setText(bannerText + cardAddrDetail);
                cardMobileText.setText(cardMobile2);
                cardNameText2.setText(cardName2);
                goodsView.setText(orderInfo.extseq);

                cardHintText.setVisibility(View.GONE);

                // Amounts are shown only when positive and as formatted text; submitOrder and
                // requestPrice later parse this text and multiply by 100.
                if (orderInfo.daishoumoney > 0) {
                    codAmountLabel.setText(CommonUtils.formatAmount(
                            orderInfo.daishoumoney, 0, 2, true));
                }

                if (orderInfo.dsprice > 0) {
                    tipText.setText(CommonUtils.formatAmount(
                            orderInfo.dsprice, 0, 2, true));
                }

                // Restores the clerk type stored with the order, overriding the saved preference
                // set in setupOrderView.
                if (orderInfo.signcodeflag == 1) {
                    setClerkType(1);
                } else {
                    setClerkType(0);
                }
            } else {
                cardName = myServiceInfo.myname;
                cardNameText.setText(cardName);

                cardMobile = myServiceInfo.mymobile;
                cardDescribe = "";
                mobileView.setText(cardMobile);

                cardDetail = myServiceInfo.myroom;
                latitude = myServiceInfo.mylat;
                longitude = myServiceInfo.mylng;
                myAddr = myServiceInfo.myaddr;
                addrName = myAddr;
                addressText.setText(myAddr + cardDetail);
                selectedWeight = myServiceInfo.wpweight;

                cardName2 = myServiceInfo.recvname;
                cardMobile2 = myServiceInfo.recvmobile;
                cardAddrDetail = myServiceInfo.recvroom;
                bannerText = myServiceInfo.recvaddr;
                cardLat = myServiceInfo.recvlat;
                cardLng = myServiceInfo.recvlng;
                cityCode = myServiceInfo.cityid;

                cardDescribe2 = "";

                addressView.setText(bannerText + cardAddrDetail);
                cardMobileText.setText(cardMobile2);
                cardNameText2.setText(cardName2);
                goodsView.setText(myServiceInfo.extseq);

                cardHintText.setVisibility(View.GONE);
                if (myServiceInfo.daishoumoney > 0) {
                    codAmountLabel.setText(CommonUtils.formatAmount(
                            myServiceInfo.daishoumoney, 0, 2, true));
                }
                if (myServiceInfo.dsprice > 0) {
                    tipText.setText(CommonUtils.formatAmount(
                            myServiceInfo.dsprice, 0, 2, true));
                }

                if (myServiceInfo.signcodeflag == 1) {
                    setClerkType(1);
                } else {
                    setClerkType(0);
                }
            }
            // Names in this list are matched against the extra services reply to re-check them in
            // onWpTypeListResult.
            extraList = (List<CmdResp_Wptypeextsvlist>) intentExtras
                    .getSerializable("exteralist");
            nodeList = (List<CmdRespP_GetChildnode>) intentExtras
                    .getSerializable("nodeList");

            // Each node is copied using the OrderModel mapping described in editAddress.
            if (nodeList.size() > 0) {
                for (CmdRespP_GetChildnode node : nodeList) {
                    OrderModel bean = new OrderModel();
                    bean.setOrderId(node.getNodename());
                    bean.setExtra(CommonUtils.formatAmount(
                            node.nodedaishoumoney, 0, 2, true));
                    bean.setPayType(node.noderemark);
                    bean.setMobile(node.nodeaddr);
                    bean.setPhone(node.nodemobile);
                    bean.setStatus(node.noderoom);
                    bean.setTotalPrice(node.getNodelat());
                    bean.setPayPrice(node.getNodelng());
                    // The address field holds the city name. A non-empty value is one of the tests
                    // refreshInputState, planWalkRoutes and updatePriceView use to treat a node as
                    // complete.
                    bean.setAddress(cityName);
                    // An empty name marks the node for saving to the address history in
                    // saveNodeAddresses.
                    bean.setName("");
                    nodeList2.add(bean);
                }
                nodeAdapter.setNodes(nodeList2);
                nodeAdapter.notifyDataSetChanged();

            }
            setPageState(1);
        }
    }

    /**
     * 选择地址
     */
    private void selectAddress(int addrType) {

        // Opens the address picker. addrType 1 asks for the receiver and 0 for the sender;
        // onActivityResult takes result code 100 as a receiver and 200 as a sender under
        // REQUEST_ADDRESS_BOOK.
        selectAddressCount++;
        Intent pick_intent = new Intent(this, SelectAddressActivity.class);
        pick_intent.putExtra("ps_type", mode);
        pick_intent.putExtra("sendLat", latitude);
        pick_intent.putExtra("sendLng", longitude);
        pick_intent.setFlags(0);
        pick_intent.putExtra("key", mapKey);
        pick_intent.putExtra("isReceive", 1);
        pick_intent.putExtra("activity_type", 2);
        pick_intent.putExtra("select_car", selectCar);
        pick_intent.putExtra("cityname", cityName);
        pick_intent.putExtra("input_type", addrType);

        // 传递poi选点信息和当前定位信息
        pick_intent.putExtra("location_poi", poiItem);
        pick_intent.putExtra("location_address", locationAddress);
        pick_intent.putExtra("current_cityname", currentCityName);
        // daishouRec is passed but not updated anywhere in this class, so it stays empty.
        pick_intent.putExtra("daishou_rec", daishouRec);
        startActivityForResult(pick_intent, MsgCodes.REQUEST_ADDRESS_BOOK);
        // Cleared after the launch, so only the first picker opened receives the key.
        mapKey = "";
    }

    /**
     * Builds the remark dialog. The right button closes it and copies the text into goodsView,
     * which is sent as the order's remark; the left button closes it and keeps the old remark.
     */
    private void initRemarkDialog() {

        goodView = LayoutInflater.from(OrderInputZsHyActivity.this).inflate(
                R.layout.dialog_remark, null);

        RelativeLayout layBarContent = (RelativeLayout) goodView
                .findViewById(R.id.layBarContent);
        @SuppressWarnings("deprecation")
        Drawable draw = getResources().getDrawable(R.color.gray_f0);
        layBarContent.setBackground(draw);
        TextView navTitleText = (TextView) goodView.findViewById(R.id.navTitle);
        navTitleText.setTextColor(getResources().getColor(R.color.c44));
        navTitleText.setText(getString(R.string.remark_title));

        RelativeLayout navBtnLeft = (RelativeLayout) goodView
                .findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                goodDialog.dismiss();
            }
        });
        ImageView imgLeft = (ImageView) goodView.findViewById(R.id.imgBtnLeft);
        imgLeft.setImageResource(R.drawable.button_tk_title_gb);
        TextView txtLeft = (TextView) goodView.findViewById(R.id.txtBtnLeft);
        txtLeft.setVisibility(View.GONE);

        backLayout = (RelativeLayout) goodView.findViewById(R.id.navBtnRight);
        ImageView imgRight = (ImageView) goodView
                .findViewById(R.id.imgBtnRight);
        imgRight.setImageResource(R.drawable.button_tk_title_qr);
        RelativeLayout navBtnRight = (RelativeLayout) goodView
                .findViewById(R.id.navBtnRight);
        navBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goodDialog.dismiss();
                String content = goodInput.getText().toString();
                goodsView.setText(content);
            }
        });

        // The six tag buttons go through onClick to appendGoodTag with codes 5, 4, 2, 3, 1 and 0
        // in this order.
        remarkHeavy = (TextView) goodView.findViewById(R.id.tv_remark_heavy);
        remarkHeavy.setOnClickListener(this);

        remarkBig = (TextView) goodView.findViewById(R.id.tv_remark_big);
        remarkBig.setOnClickListener(this);

        remarkCall = (TextView) goodView.findViewById(R.id.tv_remark_call);
        remarkCall.setOnClickListener(this);

        remarkExtra = (TextView) goodView.findViewById(R.id.tv_remark_extera);
        remarkExtra.setOnClickListener(this);

        remarkWarm = (TextView) goodView.findViewById(R.id.tv_remark_warm);
        remarkWarm.setOnClickListener(this);

        remarkIce = (TextView) goodView.findViewById(R.id.tv_remark_ice);
        remarkIce.setOnClickListener(this);

        remarkNum = (TextView) goodView.findViewById(R.id.tv_num);
        goodInput = (EditText) goodView.findViewById(R.id.et_remark);
        // The counter shows the current length of the remark text after each edit.
        goodInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                remarkNum.setText("" + s.toString().length());
            }
        });

    }

    private int pickMode = 0;

    private List<TextView> dayItems;
    private List<TextView> hourItems;
    private List<TextView> minuteItems;
    private int hourIndex = 0;
    private int minuteIndex = 0;
    private View contentView;
    private VerticalViewPager countPager;
    private List<TextView> countItems;

    private Querysvprivce_info queryInfo;

    /**
     * Builds the pickup time picker with three vertical pagers for day, hour and quarter hour. The
     * confirm button turns the positions into pickTime and asks for a new price.
     */
    private void initTimePicker() {
        /** 拼接dialog */
        timePickerView = LayoutInflater.from(this).inflate(
                R.layout.dialog_time_picker, null);
        RelativeLayout mrlVerticalViewPager = (RelativeLayout) timePickerView
                .findViewById(R.id.layVVP2);
        RelativeLayout mrlVerticalViewPager1 = (RelativeLayout) timePickerView
                .findViewById(R.id.layVVP);
        // The wider frames around the pagers forward their touches, so a drag anywhere in a column
        // moves that column's pager.
        mrlVerticalViewPager1
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return hourPager.dispatchTouchEvent(event);
                    }
                });
        mrlVerticalViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return dayPager.dispatchTouchEvent(event);
            }
        });

        // 获取分钟viewpager
        RelativeLayout mLayoutPager = (RelativeLayout) timePickerView
                .findViewById(R.id.layMin);

        // 获取天的viewpager
        dayPager = (VerticalViewPager) timePickerView
                .findViewById(R.id.mVerticalViewPager2);
        dayPager.setOffscreenPageLimit(10);
        dayPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.my_margin_25));
        // Switching day rebuilds the hours: today starts with pick up now and the hours after the
        // current one, with minutes hidden; tomorrow lists hours 1 to 23 and shows minutes.
        dayPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    Time now = new Time();
                    now.setToNow();
                    int nowHour = now.hour;
                    initHourItems(nowHour, 0);

                    hourPager.setCurrentItem(0);
                    minutePager.setVisibility(View.GONE);
                } else {
                    initHourItems(0, 1);

                    hourPager.setCurrentItem(0);
                    minutePager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // 获取小时的viewpager
        hourPager = (VerticalViewPager) timePickerView
                .findViewById(R.id.mVerticalViewPager);
        hourPager.setOffscreenPageLimit(10);
        hourPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.my_margin_25));
        hourPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Choosing pick up now hides the minutes; choosing an hour shows them, and resets them
            // to 00 if they were hidden.
            @Override
            public void onPageSelected(int arg0) {
                String tSelected = hourItems.get(arg0).getText().toString();
                if (tSelected.equals(getString(R.string.pick_ontime))) {
                    minutePager.setVisibility(View.GONE);
                } else {
                    if (minutePager.getVisibility() == View.GONE) {
                        minutePager.setCurrentItem(0);
                    }
                    minutePager.setVisibility(View.VISIBLE);
                }
            }
        });
        minutePager = (VerticalViewPager) timePickerView
                .findViewById(R.id.mVerticalViewPager_Min);
        minutePager.setOffscreenPageLimit(10);
        minutePager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.my_margin_25));
        mLayoutPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return minutePager.dispatchTouchEvent(event);
            }
        });

        // 设置头部navbar

        TextView title = (TextView) timePickerView.findViewById(R.id.navTitle);
        title.setText(getString(R.string.select_pick_time));
        title.setTextColor(getResources().getColor(R.color.c44));

        RelativeLayout backBtn = (RelativeLayout) timePickerView
                .findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        ImageView imgBtnLeft = (ImageView) timePickerView
                .findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
        TextView txtBtnLeft1 = (TextView) timePickerView
                .findViewById(R.id.txtBtnLeft);
        txtBtnLeft1.setVisibility(View.GONE);

        backLayout = (RelativeLayout) timePickerView
                .findViewById(R.id.navBtnRight);
        backLayout.setVisibility(View.GONE);

        TextView tv_btn_confirm = (TextView) timePickerView
                .findViewById(R.id.tv_btn_confirm);
        tv_btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog.dismiss();

                // These indexes are kept so the dismiss listener in showTimePicker can restore the
                // pagers to the last confirmed choice.
                dayIndex = dayPager.getCurrentItem();
                hourIndex = hourPager.getCurrentItem();
                minuteIndex = minutePager.getCurrentItem();

                // Position 0 of today is pick up now; position 0 of tomorrow is hour 1, so only
                // today clears the time.
                if (dayIndex == 0 && hourIndex == 0) {
                    timeText.setText(getString(R.string.pick_ontime));
                    summaryText.setText(getString(R.string.pick_ontime));
                    pickTime = "";
                } else {
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    String day;
                    if (dayIndex == 0) {
                        day = df1.format(new Date());
                    } else {
                        // Calendar is lenient by default, so adding a day on the last day of a
                        // month rolls into the next month.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.DAY_OF_MONTH,
                                c.get(Calendar.DAY_OF_MONTH) + 1);
                        day = df1.format(c.getTime());
                    }
                    // Hours are not zero-padded: the item for 9 gives "9", so the time is 9:30:00
                    // for the 30 minute item.
                    String hour = hourItems.get(hourIndex).getText().toString()
                            .replace(getString(R.string.shi), "");
                    String min = minuteItems.get(minuteIndex).getText()
                            .toString().replace(getString(R.string.fen), "");
                    String time = hour + ":" + min;
                    time += ":00";

                    // The window starts fifteen minutes before the chosen time, as computed by
                    // GlobalUtils.subtractFifteenMinutes.
                    String dtStart = GlobalUtils
                            .subtractFifteenMinutes(day + " " + time);
                    String dtEnd = day + " " + time;
                    pickTime = dtStart + "," + dtEnd;
                    timeText.setText(dayItems.get(dayIndex).getText()
                            .toString()
                            + "  " + hour + ":" + min);
                    summaryText.setText(dayItems.get(dayIndex).getText()
                            .toString()
                            + "  " + hour + ":" + min);
                }
                // The price is asked for again after each confirm, including a change back to pick
                // up now.
                requestPrice();
            }
        });
        ImageView imgBtnRight = (ImageView) timePickerView
                .findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
        TextView txtBtnRight1 = (TextView) timePickerView
                .findViewById(R.id.txtBtnRight);
        txtBtnRight1.setVisibility(View.GONE);

    }

    // 打赏提示dialog
    private void initTipsPicker() {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_tips_picker, null);
        RelativeLayout bar_content = (RelativeLayout) contentView
                .findViewById(R.id.layBarContent);
        bar_content.setBackground(getResources().getDrawable(
                R.color.gray_f0));
        // The tip pager holds the fixed values built in initCountItems.
        countPager = (VerticalViewPager) contentView
                .findViewById(R.id.mVerticalViewPager_tips);
        countPager.setOffscreenPageLimit(10);
        countPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.my_margin_25));

        RelativeLayout mrlVerticalViewPager = (RelativeLayout) contentView
                .findViewById(R.id.layTips);

        mrlVerticalViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return countPager.dispatchTouchEvent(event);
            }
        });

        TextView title = (TextView) contentView.findViewById(R.id.navTitle);
        title.setTextColor(getResources().getColor(R.color.c44));
        title.setText(getString(R.string.select_tips));
        RelativeLayout backBtn = (RelativeLayout) contentView
                .findViewById(R.id.navBtnLeft);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDialog.dismiss();
            }
        });
        ImageView imgBtnLeft = (ImageView) contentView
                .findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
        TextView txtBtnLeft = (TextView) contentView
                .findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);

        backLayout = (RelativeLayout) contentView
                .findViewById(R.id.navBtnRight);
        ImageView imgBtnRight = (ImageView) contentView
                .findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);

        // Confirm copies the selected value into tipText, with 0 shown as empty. The displayed
        // totals are recomputed from the last price reply; no new query is sent.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDialog.dismiss();
                int curPosition = countPager.getCurrentItem();
                String count = countItems.get(curPosition).getText()
                        .toString();
                if (count.equals("0")) {
                    tipText.setText("");
                } else {
                    tipText.setText(count);
                }
                // need refresh price object to update the tips's text
                if (queryInfo != null) {
                    updatePriceView(queryInfo);
                }
            }
        });
    }

    /**
     * Amount due shown in the pay dialog; the pay-way checks parse it and multiply by 100 to
     * compare with balances.
     */
    private TextView payAmountText;
    private String remark = "";
    /**
     * Payment code: 1 Alipay, 2 WeChat, 3 wallet balance, 4 cash coupon. Codes 3 and 4 need the
     * password dialog before submitting.
     */
    private int payWay = 2;
    /**
     * Price query command; ProcessCmdMain handles its reply.
     */
    private QuerySvPriceCmd cityLocator;
    /**
     * Last formatted total, also used for the bottom bar's two-size text.
     */
    private String priceString;
    /**
     * Contract status command, sent after a recharge; handled by getOrderStatus.
     */
    private GetCurrContract orderStatusRequest;

    /**
     * Redraws all price fields from one price reply. The total is the sum of its price parts,
     * multiplied by pricerate when a surcharge applies, plus the tip times 100; the surcharge
     * shown is that total minus the plain sum. In modes 1 and 2 the page state also depends on
     * whether every node is complete.
     */
    private void updatePriceView(Querysvprivce_info svinfo){
        if (svinfo!= null) {
            // Used only in mode 2; modes 0 and 1 sum the same three parts themselves.
            float priceTotal = svinfo.daishouprice + svinfo.svprice0+ svinfo.bxprice0;
            // A zero route distance shows 0 and a toast, but the prices below are still drawn.
            if (svinfo.navdistance!=0) {
                distanceText2.setText(CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
                distanceText.setText(CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
            } else {
                distanceText2.setText("0");
                Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.rang_fail), Toast.LENGTH_SHORT).show();
            }
            if (mode==0) {
                float basePrice=(svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
                float price1 = (svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
                overWeightFee=svinfo.wgprice;
                // With parts 800, 0 and 200 and pricerate 1.2, price1 becomes 1200 and the
                // surcharge 200; pricerate_type 0 leaves price1 at 1000.
                if (svinfo.pricerate_type != 0) {
                    price1 = (price1 * Float.parseFloat(svinfo.pricerate));
                    if(svinfo.wgprice>0){
                        overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate);
                    }
                }
                if (TextUtils.isEmpty(tipText.getText().toString())) {
                    priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
                    payMoneyView.setText("￥ " + priceString);
                    basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
                    exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                }else{
                    // A tip text of 5 adds 500 to both total and base, so 1200 becomes 1700 and
                    // the surcharge stays 200.
                    priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
                    payMoneyView.setText("￥ " +priceString);
                    basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
                    exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                }
                SpannableString ss=new SpannableString(priceString);
                // The text up to the dot gets font_16 and the dot with the decimals font_10, so
                // 12.50 shows as a large 12 and a small .50.
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                payMoneyBottomText.setText(ss);
                // Distances of 10 or less show 0.01.
                if (svinfo.navdistance>10) {
                    distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
                }else{
                    distanceValueText.setText("0.01");
                }

                // Duration is cut to whole minutes: 610 gives 10.
                int d = (int) svinfo.duration / 60;
                durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
                setPageState(3);
            } else if (mode==1) {
                float basePrice=(svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
                float price1 = (svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
                overWeightFee=svinfo.wgprice;
                if (svinfo.pricerate_type != 0) {
                    price1 = (price1 * Float.parseFloat(svinfo.pricerate));
                    if(svinfo.wgprice>0){
                        overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate) ;
                    }
                }
                if (TextUtils.isEmpty(tipText.getText().toString())) {
                    priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
                    payMoneyView.setText("￥ " + priceString);
                    basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
                    exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                }else{
                    priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
                    payMoneyView.setText("￥ " +priceString);
                    basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
                    exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                }
                SpannableString ss=new SpannableString(priceString);
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                payMoneyBottomText.setText(ss);
                if (svinfo.navdistance>10) {
                    distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
                }else{
                    distanceValueText.setText("0.01");
                }
                int d = (int) svinfo.duration / 60;
                durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
                // A node without both coordinates or without a city keeps the bottom bar on please
                // select, even though prices are shown.
                boolean waypointFlag=false;
                for (int i = 0; i < nodeList2.size(); i++) {
                    if (nodeList2.get(i).getTotalPrice()==0||nodeList2.get(i).getPayPrice()==0||TextUtils.isEmpty(nodeList2.get(i).getAddress())){
                        waypointFlag=true;
                        break;
                    }
                }
                if (waypointFlag){
                    setPageState(1);
                }else{
                    setPageState(3);
                }
            } else if (mode==2) {
                float price2 = 0;
                // The loop bound is the size of the checked map, but items are read from
                // extServiceList by the same index. Both collections must hold the same services
                // in the same order. A service missing from the map makes get(...) return null,
                // and the equals call then throws. The map is the extra dialog's, as in
                // collectExtraSelection.
                for (int l = 0; l < adapterExtSv.getCheckedMap().size(); l++) {
                    if (adapterExtSv.getCheckedMap().get(extServiceList.get(l)).equals(true)) {
                        selectedExtraList.add(extServiceList.get(l));
                        price2 += extServiceList.get(l).extsvprice;
                    }
                }
                // In mode 2 the checked extras are added before the rate: parts of 1000 with
                // extras of 300 and 200 give 1500.
                float basePrice=(price2+ priceTotal);
                float price1 = (price2+ priceTotal);
                overWeightFee=svinfo.wgprice;
                if (svinfo.pricerate_type != 0) {
                    price1 = (price1 * Float.parseFloat(svinfo.pricerate));
                    // In mode 2 the rate is applied to wgprice even when it is zero.
                    overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate);
                }

                // Without nodes the amounts are rounded like modes 0 and 1; with nodes the display
                // values are formatted unrounded while priceString is still rounded.
                if (nodeList2.size() == 0) {
                    if (TextUtils.isEmpty(tipText.getText().toString())) {
                        priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
                        payMoneyView.setText("￥ " + priceString);
                        basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
                        exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                    }else{
                        priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
                        payMoneyView.setText("￥ " +priceString);
                        basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
                        exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
                    }
                }else{
                    if (TextUtils.isEmpty(tipText.getText().toString())) {
                        payMoneyView.setText("￥ " + CommonUtils.formatAmount(price1, 0, 2, true));
                        priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
                        basePriceText.setText(CommonUtils.formatAmount(basePrice, 0, 2, true));
                        exteraMoneyView.setText(CommonUtils.formatAmount(price1 - basePrice, 0, 2, true));
                    } else {
                        payMoneyView.setText("￥ " +CommonUtils.formatAmount((Float.parseFloat(""+price1) + Float.parseFloat(tipText.getText().toString())*100),0,2,true));
                        priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString())*100), 0, 2, true);
                        basePriceText.setText(CommonUtils.formatAmount(basePrice+ Float.parseFloat(tipText.getText().toString())*100, 0, 2, true));
                        exteraMoneyView.setText(CommonUtils.formatAmount(price1 - basePrice, 0, 2, true));
                    }
                }
                SpannableString ss=new SpannableString(priceString);
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                payMoneyBottomText.setText(ss);
                if (svinfo.navdistance>10) {
                    distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
                }else{
                    distanceValueText.setText("0.01");
                }
                int d = (int) svinfo.duration / 60;
                durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
                boolean waypointFlag=false;
                for (int i = 0; i < nodeList2.size(); i++) {
                    if (nodeList2.get(i).getTotalPrice()==0||nodeList2.get(i).getPayPrice()==0||TextUtils.isEmpty(nodeList2.get(i).getAddress())){
                        waypointFlag=true;
                        break;
                    }
                }
                if (waypointFlag){
                    setPageState(1);
                }else{
                    setPageState(3);
                }
            }
            // The surcharge note replaces the fee-rate note only when the reply carries one.
            if (!TextUtils.isEmpty(svinfo.pricerate_note)) {
                noteText.setText(svinfo.pricerate_note);
            }
            // Type 1 shows the weather label and any other non-zero type the time label.
            if (svinfo.pricerate_type!=0) {
                if (svinfo.pricerate_type==1) {
                    payAbnormalView.setText(getString(R.string.normal_pay_weather));
                } else {
                    payAbnormalView.setText(getString(R.string.normal_pay_time));
                }
                addPayLayout.setVisibility(View.VISIBLE);
            }else{
                addPayLayout.setVisibility(View.GONE);
            }
            // The surcharge row shows whenever a surcharge applies, except under a contract goods
            // type (wpType above 0 with hyfwInfo.type 1).
            if (hyfwInfo!=null){
                if (svinfo.pricerate_type != 0 && ( wpType <= 0||hyfwInfo.type!=1)) {
                    couponLayout.setVisibility(View.VISIBLE);
                }else{
                    couponLayout.setVisibility(View.GONE);
                }
            }else{
                if (svinfo.pricerate_type==0){
                    couponLayout.setVisibility(View.GONE);
                }else {
                    couponLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onUserDataLoaded() {

    }

    /**
     * Creates every network command this screen sends, each with its response object. Every
     * request and reply handler below uses these objects.
     */
    @Override
    public void onInitialized() {
        feeRequest= new GetWpTypePriceRateCmd();
        feeRequest.setIndexRange(65537, 131071);
        feeRequest.setResponse(new WpTypePriceResp());
        cmdWpTypeList = new GetWpTypeCmd();
        cmdWpTypeList.setIndexRange(65537, 131071);
        cmdWpTypeList.setResponse(new WpTypeListResp());
        cityLocator = new QuerySvPriceCmd();
        cityLocator.setIndexRange(65537, 131071);
        cityLocator.setResponse(new SvPriceResp());
        hyfwRequest = new ApplyMyServiceWithNodesCmd();
        hyfwRequest.setIndexRange(65537, 131071);
        hyfwRequest.setResponse(new ServiceOrderResp());
        cmdServiceInfo = new GetVoucherListCmd();
        cmdServiceInfo.setIndexRange(65537, 131071);
        cmdServiceInfo.setResponse(new VoucherListResp());
        balanceCmd=new GetMoneyInfoCmd();
        balanceCmd.setIndexRange(65537, 131071);
        balanceCmd.setResponse(new MoneyInfoResp());
        cmdSubmitOrder = new SetMyServicePayCmd();
        cmdSubmitOrder.setIndexRange(65537, 131071);
        cmdSubmitOrder.setResponse(new CmdRespPay());
        orderStatusRequest=new GetCurrContract();
        orderStatusRequest.setIndexRange(65537, 131071);
        orderStatusRequest.setResponse(new ContractInfoResp());
    }

    /**
     * Builds the pay-way sheet. Each row stores its code in payWay, updates the label and closes
     * the sheet; the wallet and coupon rows first require a set pay password (passwdflag 1) and
     * enough funds.
     */
    private void showPayWayDialog() {
        payWayView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        TextView payTitle = (TextView) payWayView.findViewById(R.id.navTitle);
        payTitle.setText(getString(R.string.main_payway));
        RelativeLayout btnBack = (RelativeLayout) payWayView.findViewById(R.id.navBtnLeft);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        RelativeLayout btnRight = (RelativeLayout) payWayView.findViewById(R.id.navBtnRight);
        btnRight.setVisibility(View.GONE);

        LinearLayout  wxl= (LinearLayout)payWayView.findViewById(R.id.layPayWX);
        LinearLayout zfbl = (LinearLayout)payWayView.findViewById(R.id.layPayZFB);
        LinearLayout yel = (LinearLayout)payWayView.findViewById(R.id.layPayYE);
        LinearLayout  xjql= (LinearLayout)payWayView.findViewById(R.id.layPayXJQ);
        checkWxImage = (ImageView) payWayView.findViewById(R.id.checkWX);
        checkAlipayImage = (ImageView) payWayView.findViewById(R.id.checkZFB);
        checkBalanceImage = (ImageView) payWayView.findViewById(R.id.checkYE);
        checkCashCouponImage = (ImageView) payWayView.findViewById(R.id.checkXJQ);
        balanceIcon=(ImageView) payWayView.findViewById(R.id.imgYE);
        cashCouponIcon=(ImageView) payWayView.findViewById(R.id.imgXJQ);
        balanceText=(TextView) payWayView.findViewById(R.id.tvCanusemoney);
        cashCouponText=(TextView) payWayView.findViewById(R.id.tvCanusexjqmoney);
        xjql.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag==1) {
                    // A due text of 12.50 needs at least 1250; with 1200 the row shows an error
                    // and the choice is not changed.
                    if (cashCouponFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
                        checkWxImage.setVisibility(View.GONE);
                        checkAlipayImage.setVisibility(View.GONE);
                        checkBalanceImage.setVisibility(View.GONE);
                        checkCashCouponImage.setVisibility(View.VISIBLE);
                        payWay = 4;
                        payWayText.setText("现金券支付");
                        payDialog.dismiss();
                        // launchPayment only saves the choice; payment itself starts from the
                        // confirm button of the pay dialog.
                        launchPayment();
                    } else {
                        Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_paywayerror), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        yel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag==1) {
                    if (balanceFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
                        checkWxImage.setVisibility(View.GONE);
                        checkAlipayImage.setVisibility(View.GONE);
                        checkBalanceImage.setVisibility(View.VISIBLE);
                        checkCashCouponImage.setVisibility(View.GONE);
                        payWay = 3;

                        payDialog.dismiss();
                        payWayText.setText("钱包余额支付");
                        launchPayment();
                    } else {
                        Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        // WeChat and Alipay need no password or balance check here; submitPay checks that WeChat
        // is installed.
        wxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWxImage.setVisibility(View.VISIBLE);
                checkAlipayImage.setVisibility(View.GONE);
                checkBalanceImage.setVisibility(View.GONE);
                checkCashCouponImage.setVisibility(View.GONE);
                payWay = 2;
                payWayText.setText(getString(R.string.main_wxpay));
                payDialog.dismiss();
                launchPayment();
            }
        });
        zfbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWxImage.setVisibility(View.GONE);
                checkBalanceImage.setVisibility(View.GONE);
                checkCashCouponImage.setVisibility(View.GONE);
                checkAlipayImage.setVisibility(View.VISIBLE);
                payWay = 1;
                payWayText.setText(getString(R.string.main_alipay));
                payDialog.dismiss();
                launchPayment();
            }
        });
        // Needs payWayText, bound by initPayDialog, which initViews runs earlier.
        updatePayWayView();
    }

    private String locationAddr;
    private TextView tvAddNode, headerText;
    private TextView tvPayForPwd, tvAgreement;

    /**弹出密码框*/
    private BottomDialog passwordDialog;
    private View pwdDialogView;
    private EditText etMoney;

    /**弹出商品类型选择框*/
    private BottomDialog wpTypeDialog;
    private View wpTypeDialogView;
    private TextView minWeightText;
    private TextView maxWeightText;
    /**
     * Weight limits of the goods type shown in the goods-type dialog; a negative limit from the
     * server is stored as 0.
     */
    private int minWeight = 0;
    private int maxWeight = 0;
    /**
     * Row 0 is the no-voucher row; onVoucherListResp fills the rest with usable vouchers.
     */
    private List<CmdRespMetadata_voucherinfo> redBagList;

    
    /**
     * 显示支付框
     */
    private void showPayDialog(int rightOrLeft){
        requestMoneyInfo(false);
        // The dialog is built once, so the slide direction chosen on the first call is kept for
        // later calls. Balances are requested on each call.
        if(bottomDialog == null){
            bottomDialog = new BottomDialog(this);

            bottomDialog.setContentView(payDialogView);

            if(rightOrLeft == 0){
                bottomDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            }else{
                bottomDialog.setWindowAnim(R.style.dialog_bottom_style);
            }

            bottomDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {		
                    Logger.logVerbose("payDialog", "touchOutSide");
                }
            });
        }

        // The confirm button is re-enabled each time the dialog opens, undoing the disabled state
        // set when a payment began.
        if(!this.isFinishing()){
            btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            btnConfirmOrder.setClickable(true);
            bottomDialog.show();
        }
    }

    private void updatePayWayView(){

        checkWxImage.setVisibility(View.GONE);
        checkBalanceImage.setVisibility(View.GONE);
        checkCashCouponImage.setVisibility(View.GONE);		
        checkAlipayImage.setVisibility(View.GONE);
        // The last used pay way is restored; an unknown value falls back to WeChat.
        payWay = CommonUtils.getPayWay(this);
        Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWay);
        switch(payWay){
        case 1:
            payWayText.setText("支付宝支付");
            checkAlipayImage.setVisibility(View.VISIBLE);
            break;

        case 3:
            payWayText.setText("钱包余额支付");
            checkBalanceImage.setVisibility(View.VISIBLE);
            break;

        // In mode 3 a saved coupon choice is replaced by WeChat, and the coupon row is hidden
        // below.
        case 4:	
            payWayText.setText("现金券支付");
            checkCashCouponImage.setVisibility(View.VISIBLE);
            if(mode == 3){
                payWay = 2;
                checkCashCouponImage.setVisibility(View.GONE);
                checkWxImage.setVisibility(View.VISIBLE);
                payWayText.setText("微信支付");
            }
            break;
        default:
            payWay = 2;
            payWayText.setText("微信支付");
            checkWxImage.setVisibility(View.VISIBLE);
            break;
        }
        LinearLayout layPayXJQ = (LinearLayout)payWayView.findViewById(R.id.layPayXJQ);
        if(mode == 3){
            layPayXJQ.setVisibility(View.GONE);
        }else{
            layPayXJQ.setVisibility(View.VISIBLE);
        }

    }

    private void launchPayment(){

    
         // Stores the choice for next time; payment starts from btnConfirmOrder.
         CommonUtils.setPayWay(this, payWay);

    }

    
    /**
     * 初始化支付框
     */
    @SuppressWarnings("deprecation")
    private void initPayDialog(){

        // Builds the pay dialog's content; the red bag row, pay-way row and confirm button go
        // through onClick.
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);

        ((TextView)payDialogView.findViewById(R.id.navTitle)).setText("付款信息");

        payDialogView.findViewById(R.id.navBtnLeft).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }

        });

        TextView txtBtnLeft = ((TextView)payDialogView.findViewById(R.id.txtBtnLeft));

        ImageView imageBtnLeft = ((ImageView)payDialogView.findViewById(R.id.imgBtnLeft));
        imageBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
        txtBtnLeft.setVisibility(View.GONE);
        payDialogView.findViewById(R.id.navBtnRight).setVisibility(View.GONE);

        payAmountText = ((TextView)payDialogView.findViewById(R.id.tvPayMoney));
        tvRedBag = (TextView)payDialogView.findViewById(R.id.tvRedBag);
        payWayText  = ((TextView)payDialogView.findViewById(R.id.tvPayWay));
        btnConfirmOrder  = ((TextView)payDialogView.findViewById(R.id.tvBtnPayAndPay));
        layPayCheap = (LinearLayout)payDialogView.findViewById(R.id.layPayCheap);
        layPayWay = (LinearLayout)payDialogView.findViewById(R.id.layPayWay);

        // The success panel swallows every touch, so the form behind it cannot be used after
        // payment; tvPaySuccess closes the screen.
        cardPanel = (RelativeLayout)findViewById(R.id.layPaySuccess);
        cardPanel.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tvPaySuccess = (TextView) findViewById(R.id.tvPaySuccess);
        tvPaySuccess.setOnClickListener(this);

        layPayCheap.setOnClickListener(this);
        btnConfirmOrder.setOnClickListener(this);
        layPayWay.setOnClickListener(this);

    }

    
    // 初始化密码框
    private void initPwdDialog(){

        pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);

        TextView txtBtnRight = (TextView) pwdDialogView.findViewById(R.id.txtBtnRight);
        ImageView imgBtnRight = (ImageView) pwdDialogView.findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_tk_title_fh);
        txtBtnRight.setVisibility(View.GONE);

        ((TextView)pwdDialogView.findViewById(R.id.navTitle)).setText(getString(R.string.main_inputmoneypwd));
        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalUtils.hideSoftInput(etMoney);
                    passwordDialog.dismiss();
                }
            });

        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        // etMoney, not etInputPwd, is the field the password is read from; pwdWatcher watches it
        // and confirmPassword sends its text.
        etInputPwd = (ClearEditText)pwdDialogView.findViewById(R.id.etInputpwd);
        tvAgreement = (TextView)pwdDialogView.findViewById(R.id.tvLostpwd);
        tvPayForPwd = (TextView)pwdDialogView.findViewById(R.id.tvPayforpwd);
        tvPayForPwd.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        etMoney = (EditText)pwdDialogView.findViewById(R.id.et_money);
        btnPayNow = (Button)pwdDialogView.findViewById(R.id.btn_right);
        btnPayNow.setOnClickListener(this);
        rlPresentmentBg = (RelativeLayout)pwdDialogView.findViewById(R.id.rl_presentment_bg);
        etMoney.addTextChangedListener(pwdWatcher);

    }

    // 显示密码框
    private void showPwdDialog(){
        // The dialog is built once. Each dismiss clears both fields and hides the keyboard, so a
        // password never stays in the fields.
        if(passwordDialog == null){
            passwordDialog = new BottomDialog(this, pwdDialogView.getWidth(), (int)getResources().getDimension(R.dimen.my_margin_450)); 
            passwordDialog.setContentView(pwdDialogView);

            passwordDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {		
                    GlobalUtils.hideSoftInput(etMoney);
                }
            });

            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    etInputPwd.setText(null);
                    etMoney.setText(null);
                    GlobalUtils.hideSoftInput(etMoney);
                }
            });
        }

        // The pay dialog closes before the password dialog opens; it is reached from the pay
        // dialog's confirm button, so bottomDialog already exists.
        if(!this.isFinishing()){
            bottomDialog.dismiss();
            passwordDialog.show();
            GlobalUtils.showSoftInput(etMoney);
        }
    }

    // 初始化红包选择框
    private void initRedBagDialog(){
        redBagDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag, null);
        ((TextView)redBagDialogView.findViewById(R.id.navTitle)).setText("请选择红包");
        ((RelativeLayout) redBagDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redBagDialog.dismiss();
            }
        });

        ((RelativeLayout) redBagDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        ListView lvRedBag = (ListView)redBagDialogView.findViewById( R.id.redBagListView );
        lvRedBag.setDivider(null);
        lvRedBag.setDividerHeight(0);
        redBagList = new ArrayList<CmdRespMetadata_voucherinfo>();
        redBagAdapter = new RedBagAdapter(this, redBagList);
        redBagAdapter.clearCheckImages();
        lvRedBag.setAdapter(redBagAdapter);
        // Picking a voucher recomputes the amount due from the order: order money 1500 with a 500
        // voucher shows 10.00 worth of 1000, and a voucher of 1500 or more shows 0.00. voucherId
        // and voucherPrice follow the row.
        redBagAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {		
            @Override
            public void onSelected(int position) {				
                // 更新当前支付框中的应付金额
                if(redBagList.get(position).price >= cmdCurrentOrder.orderMoney){
                    payAmountText.setText("0.00");
                }else{
                    payAmountText.setText(CommonUtils.formatAmount(cmdCurrentOrder.orderMoney - redBagList.get(position).price, 0, 2, true));
                }				
                tvRedBag.setText(redBagList.get(position).name.toString());
                voucherId = redBagList.get(position).voucherid;
                voucherPrice = redBagList.get(position).price;
                redBagDialog.dismiss();
            }
        });
    }

    // 初始化商品选择框
    @SuppressWarnings("deprecation")
    private void initWpTypeDialog(){

        // Builds the goods-type and weight dialog for modes other than 2. Plus and minus only work
        // after a type is selected, and stay within that type's limits.
        wpTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wp_type, null);
        TextView navTitle = (TextView) wpTypeDialogView.findViewById(R.id.navTitle);
        int color = getResources().getColor(R.color.c44);
        navTitle.setTextColor(color);
        navTitle.setText(getString(R.string.type));
        minWeightText = (TextView) wpTypeDialogView.findViewById(R.id.tv_min_weight);
        maxWeightText = (TextView) wpTypeDialogView.findViewById(R.id.tv_max_weight);

        ImageView imgBtnLeft = ((ImageView)wpTypeDialogView.findViewById(R.id.imgBtnLeft));
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);

        ((TextView)wpTypeDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        RelativeLayout layBarContent = (RelativeLayout) wpTypeDialogView.findViewById(R.id.layBarContent);
        Drawable colorDrawable = getResources().getDrawable(R.color.gray_f0);
        layBarContent.setBackground(colorDrawable);

        countValueText = (TextView) wpTypeDialogView.findViewById(R.id.tv_weight);
        wpTypeDialogView.findViewById(R.id.navBtnRight).setVisibility(View.GONE);

        rvWpType = (RecyclerView) wpTypeDialogView.findViewById(R.id.gv_wptype);

        goodsTypeHintView.setHint(getString(R.string.type_need_message));

        plusButton = (RelativeLayout) wpTypeDialogView.findViewById(R.id.rl_add);
        plusButton.setOnClickListener(new View.OnClickListener() {			
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // 已经选择了商品才允许加减
                if(adapterWeight.getSelected() != -1){
                    int weight = Integer.parseInt(countValueText.getText().toString());
                    // With limits 1 to 5, pressing plus at 4 shows 5 and switches plus to its
                    // limit image; pressing at 5 does nothing.
                    if(weight < maxWeight){
                        if(weight == maxWeight - 1){
                            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                        }else{
                            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                        }
                        countValueText.setText(weight + 1 + "");
                    }
                }
            }
        });

        minusButton = (RelativeLayout) wpTypeDialogView.findViewById(R.id.rl_reduce);
        minusButton.setOnClickListener(new View.OnClickListener() {			
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // 已经选择了商品才允许加减
                if(adapterWeight.getSelected() != -1){
                    int weight = Integer.parseInt(countValueText.getText().toString());
                    if(weight > minWeight){
                        if(weight == minWeight + 1){
                            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                        }else{
                            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                        }
                        countValueText.setText(weight - 1 + "");
                    }
                }
            }
        });

        // Closing discards unconfirmed changes: limits, weight and highlighted type go back to the
        // confirmed selection, or everything is cleared when none was confirmed.
        wpTypeDialogView.findViewById(R.id.navBtnLeft).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {					
                    if(selectedIndex >= 0){
                        if(wpTypeList.get(selectedIndex).wgmaxkg >= 0){
                            maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
                        }else{
                            maxWeight = 0;
                        }

                        if(wpTypeList.get(selectedIndex).wgminkg >= 0){
                            minWeight = wpTypeList.get(selectedIndex).wgminkg;
                        }else{
                            minWeight = 0;
                        }
                        if(selectedWeight == maxWeight){
                            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                        }else{
                            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                        }

                        if(selectedWeight == minWeight){
                            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                        }else{
                            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                        }

                        countValueText.setText(selectedWeight + "");
                        adapterWeight.setSelected(selectedIndex);
                    }else{
                        resetWptype();						
                    }
                    wpTypeDialog.dismiss();

                }
        });

        ((TextView)wpTypeDialogView.findViewById(R.id.tv_btn_confirm)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {	
                    wpTypeDialog.dismiss();
                    // Confirm stores the type, its limits, the shown weight, wpTypeId and wpType,
                    // shows "name, weight unit", updates the pay button and asks for a price. With
                    // nothing highlighted it clears the selection instead.
                    if(adapterWeight.getSelected() >= 0){
                        String type = wpTypeList.get(adapterWeight.getSelected()).wptypename + ",";
                        String weight = " " + countValueText.getText().toString() + " ";
                        String weightUnit = getString(R.string.weight_normal);

                        selectedIndex = adapterWeight.getSelected();
                        if(wpTypeList.get(selectedIndex).wgmaxkg >= 0){
                            maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
                        }else{
                            maxWeight = 0;
                        }

                        if(wpTypeList.get(selectedIndex).wgminkg >= 0){
                            minWeight = wpTypeList.get(selectedIndex).wgminkg;
                        }else{
                            minWeight = 0;
                        }

                        selectedWeight = Integer.parseInt(countValueText.getText().toString());
                        wpTypeId = wpTypeList.get(adapterWeight.getSelected()).wptypeid;
                        wpType = wpTypeList.get(adapterWeight.getSelected()).type;

                        goodsTypeHintView.setText(CommonUtils.spanThreeColors(type, weight, weightUnit, getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
                        updatePayButton();
                        requestPrice();
                    } else {
                        resetWptype();
                    }
                }
        });
    }

    public int selectedPosition;
    public String selectedText;

    // 货物类型选择控件集合
    private TextView goodsNameText;
    /**
     * Car list adapter; it also receives the contract info.
     */
    private BusSelectAdapter carTypeAdapter; // 车辆类型adapter
    private RelativeLayout layoutNavRight; // 货物类型对话框右键按钮
    private ListView extraList2;
    private BottomDialog extraDialog;
    private View extraDialogView;
    private MyListView extraServiceList,extraNoteList;
    /**
     * Checked state of the extra dialog, keyed by extServiceList items; collectExtraSelection
     * reads this map, not adapterServiceExt's.
     */
    private ExteraCheckAdapter adapterExtSv;
    private ExteraNoteAdapter adapterExtList;

    /**
     * 选择货物类型后更新重量上下限和加减按钮
     */
    @Override
    public void onItemClick(View view, int position) {
        // Highlights the tapped type and clamps the shown weight into its range: with limits 5 to
        // 20, a shown 3 becomes 5 and a shown 30 becomes 20. Nothing is confirmed until the
        // dialog's confirm button.
        adapterWeight.setSelected(position);
        if (wpTypeList.get(position).wgmaxkg >= 0) {
            maxWeight = wpTypeList.get(position).wgmaxkg;
        } else {
            maxWeight = 0;
        }

        if (wpTypeList.get(position).wgminkg >= 0) {
            minWeight = wpTypeList.get(position).wgminkg;
        } else {
            minWeight = 0;
        }

        minWeightText.setText("" + minWeight);
        maxWeightText.setText("" + maxWeight);

        int countValue = Integer.parseInt(countValueText.getText().toString());
        if (countValue < minWeight) {
            countValue = minWeight;
            countValueText.setText("" + countValue);
        }
        if (countValue > maxWeight) {
            countValue = maxWeight;
        }
        countValueText.setText("" + countValue);

        // 如果重量达到上下限后改变图片效果
        if (countValue == minWeight) {
            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
        } else {
            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
        }
        // Reaching a limit switches that button to its limit image.
        if (countValue == maxWeight) {
            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
        } else {
            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
        }
    }

    /**
     * 初始化选择车辆类型的对话框
     */
    private void showCarTypeDialog() {
        // Builds the car sheet. Picking a row stores position + 1 in selectCar and prices it
        // either as a contract car or as a normal order.
        busDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bus_select, null);
        TextView navTitle = (TextView) busDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.service_car));
        RelativeLayout navBar = (RelativeLayout) busDialogView.findViewById(R.id.layBarContent);
        navBar.setBackgroundResource(R.color.gray_f0);
        navTitle.setTextColor(getResources().getColor(R.color.c44));

        RelativeLayout layoutRight = (RelativeLayout) busDialogView.findViewById(R.id.navBtnRight);
        layoutRight.setVisibility(View.GONE);

        ImageView imgBtnLeft = (ImageView) busDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);

        TextView txtBtnLeft = (TextView) busDialogView.findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);

        RelativeLayout layoutLeft = (RelativeLayout) busDialogView.findViewById(R.id.navBtnLeft);
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                busDialog.dismiss();
            }
        });

        ListView carTypeList = (ListView) busDialogView.findViewById(R.id.lv_bus);

        // Four fixed cars; their dialog order defines the selectCar values 1 to 4.
        Model_Hy car1 = new Model_Hy(R.drawable.pic_car_xmb, getString(R.string.xmbc),
                getString(R.string.xmbc_size), getString(R.string.xmbc_weight), getString(R.string.xmbc_space));
        Model_Hy car2 = new Model_Hy(R.drawable.pic_car_mbc, getString(R.string.mbc),
                getString(R.string.mbc_size), getString(R.string.mbc_weight), getString(R.string.mbc_space));
        Model_Hy car3 = new Model_Hy(R.drawable.pic_car_xhc, getString(R.string.xhc),
                getString(R.string.xhc_size), getString(R.string.xhc_weight), getString(R.string.xhc_space));
        Model_Hy car4 = new Model_Hy(R.drawable.pic_car_hc, getString(R.string.hc),
                getString(R.string.hc_size), getString(R.string.hc_weight), getString(R.string.hc_space));

        carModels.add(car1);
        carModels.add(car2);
        carModels.add(car3);
        carModels.add(car4);

        carTypeAdapter = new BusSelectAdapter(this, carModels);

        carTypeAdapter.setCarInfo(hyfwInfo);
        carTypeList.setAdapter(carTypeAdapter);
        carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                busDialog.dismiss();
                carNameText.setText(carModels.get(position).getCar_name());

                selectCar = position + 1;

                // Contract pricing needs status 0, signflag 1, serviceflag 3 and the contract car
                // equal to the chosen one, and is offered only until the user chooses normal
                // pricing once.
                if (hyfwInfo == null) {
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                } else if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 3) {
                    // 通过比较车辆类型来执行操作
                    if (hyfwInfo.getLorry_models() == selectCar) {
                        if (normalCarFlag==0){
                            checkCarCapacity();
                        }else{
                            wpType = 0;
                            updatePayButton();
                            requestPrice();
                        }
                    } else {
                        wpType = 0;
                        updatePayButton();
                        requestPrice();
                    }
                } else {
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                }
            }
        });
    }

    /**
     * 检查货运服务余量是否不足
     */
    private void checkCarCapacity(){
        // A contract with type 1 and no uses left (num1 of 0 or less) asks the user to recharge or
        // use normal pricing; otherwise the car is priced under the contract with wpType 1.
        if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.hyfw_notenough));
            builder.setShowCloseButton(true);
            // Recharge passes the current service info to HyFwActivity and waits for a result
            // under REQUEST_CONTRACT. No price is requested on this path.
            builder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("hyfwinfo", hyfwInfo);
                    intent.setClass(OrderInputZsHyActivity.this, HyFwActivity.class);
                    startActivityForResult(intent, MsgCodes.REQUEST_CONTRACT);
                    dialog.dismiss();
                }
            });
            // Choosing normal pricing sets normalCarFlag, so later picks of the same car skip this
            // prompt.
            builder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    normalCarFlag=1;
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            wpType = 1;
            updatePayButton();
            requestPrice();
        }
    }

    /**
     * 初始化额外服务对话框
     */
    private void initExtraDialog() {
        // Builds the mode-2 extras dialog. Confirm saves the checks and redraws prices from the
        // last reply; closing throws away unsaved checks.
        extraDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ewxq, null);
        ImageView imgBtnLeft = (ImageView) extraDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);

        RelativeLayout layoutLeft = (RelativeLayout) extraDialogView.findViewById(R.id.navBtnLeft);
        RelativeLayout layoutRight = (RelativeLayout) extraDialogView.findViewById(R.id.navBtnRight);
        layoutRight.setVisibility(View.GONE);
        // Closing restores the checks from wpTypeId, where collectExtraSelection saved the ids: a
        // value of 3,7 re-checks the services with ids 3 and 7.
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                extraDialog.dismiss();
                adapterExtSv.resetChecks();
                adapterExtSv.notifyDataSetChanged();
                // 恢复为已保存的选择
                String[] s = wpTypeId.split(",");
                for (int i = 0; i < extServiceList.size(); i++) {
                    for (String temp:s){
                        if (temp.equals(extServiceList.get(i).wptypeextsvid)) {
                            adapterExtSv.getCheckedMap().put(extServiceList.get(i), true);
                            adapterExtSv.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        TextView navTitle= (TextView) extraDialogView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources().getColor(R.color.c44));
        navTitle.setText(getString(R.string.other_type));

        extraServiceList = (MyListView) extraDialogView.findViewById(R.id.lv_hy_extera);
        extraServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows toggle only in mode 2, writing into the same map that collectExtraSelection
                // reads.
                if (mode == 2) {
                    CheckBox check = (CheckBox) view.findViewById(R.id.ck_extera);
                    if (check.isChecked()) {
                        adapterExtSv.getCheckedMap().put(extServiceList.get(position), false);
                        check.setChecked(false);
                    } else {
                        adapterExtSv.getCheckedMap().put(extServiceList.get(position), true);
                        check.setChecked(true);
                    }
                }
            }
        });
        extraNoteList = (MyListView) extraDialogView.findViewById(R.id.lv_hy_extera_note);

        adapterExtSv = new ExteraCheckAdapter(this,extServiceList);
        adapterExtList=new ExteraNoteAdapter(this,extServiceList);
        extraNoteList.setAdapter(adapterExtList);
        extraServiceList.setAdapter(adapterExtSv);
        TextView confirmBtn = (TextView) extraDialogView.findViewById(R.id.tv_btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No new price query is sent; updatePriceView reuses queryInfo from the last
                // reply.
                if (mode == 2) {
                    // 收集选中的额外服务
                    collectExtraSelection();
                    updatePriceView(queryInfo);
                    extraDialog.dismiss();
                }
            }
        });

    }

    /**
     * 显示额外服务对话框
     */
    private void showExtraDialog(){
        // With no extra services loaded only a toast is shown.
        if (extServiceList.size() == 0) {
            Toast.makeText(this, getString(R.string.no_extera), Toast.LENGTH_SHORT).show();
        } else {
            if (extraDialog == null) {
                extraDialog = new BottomDialog(this);
                extraDialog.setContentView(extraDialogView);
                // Touching outside closes the dialog and restores the saved checks, as the close
                // button does.
                extraDialog.setListener(new BottomDialog.TouchListener() {
                    @Override
                    public void onTouched() {
                        extraDialog.dismiss();
                        adapterExtSv.resetChecks();
                        adapterExtSv.notifyDataSetChanged();
                        String[] s = wpTypeId.split(",");
                        for (int i = 0; i < extServiceList.size(); i++) {
                            for (String temp:s){
                                if (temp.equals(extServiceList.get(i).wptypeextsvid)) {
                                    adapterExtSv.getCheckedMap().put(extServiceList.get(i), true);
                                    adapterExtSv.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
            if (!isFinishing()) {
                extraDialog.show();
            }
        }

    }

    /**
     * 初始化货物类型对话框
     */
    private void initGoodTypeDialog() {
        // Builds the goods-type grid for modes 0 and 1 and the extras list for mode 2; the title,
        // hints and visible list follow the mode.
        goodsTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_goodtype, null);
        TextView navTitle= (TextView) goodsTypeDialogView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources().getColor(R.color.c44));
        if (mode == 2) {
            navTitle.setText(getString(R.string.other_type));
        }else{
            navTitle.setText(getString(R.string.type));
        }

        // 按钮确定
        layoutNavRight = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.navBtnRight);
        layoutNavRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    collectExtraSelection();
                    updatePriceView(queryInfo);
                    goodsTypeDialog.dismiss();
                }
            }
        });
        ImageView imgRight = (ImageView) goodsTypeDialogView.findViewById(R.id.imgBtnRight);
        imgRight.setImageResource(R.drawable.button_tk_title_qr);

        ImageView imgLeft = (ImageView) goodsTypeDialogView.findViewById(R.id.imgBtnLeft);
        imgLeft.setImageResource(R.drawable.button_tk_title_gb);

        TextView txtBtn = (TextView) goodsTypeDialogView.findViewById(R.id.txtBtnLeft);
        txtBtn.setVisibility(View.GONE);

        RelativeLayout navbar = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.layBarContent);
        navbar.setBackground(getResources().getDrawable(R.color.gray_f0));

        RelativeLayout layoutLeft = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.navBtnLeft);
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goodsTypeDialog.dismiss(); // 单击事件，可关闭对话框
            }
        });
        goodsTypeGrid = (GridView) goodsTypeDialogView.findViewById(R.id.mGridView);
        extraList2 = (ListView) goodsTypeDialogView.findViewById(R.id.lv_extera);

        if (mode == 2) {
            exteraView.setHint(getString(R.string.type_extera_message));
            goodsTypeHintView.setHint(getString(R.string.type_extera_message));
            layoutNavRight.setVisibility(View.VISIBLE);
            extraList2.setVisibility(View.VISIBLE);
        } else {
            goodsTypeHintView.setHint(getString(R.string.type_need_message));
            exteraView.setHint(getString(R.string.type_need_message));
            layoutNavRight.setVisibility(View.GONE);
            goodsTypeGrid.setVisibility(View.VISIBLE);
        }

        // Picking a grid cell sets the type at once, with no weight step, and asks for a price.
        goodsTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                goodsTypeDialog.dismiss();
                exteraView.setText(wpTypeList.get(position).wptypename);
                goodsTypeHintView.setText(wpTypeList.get(position).wptypename);
                wpTypeId = wpTypeList.get(position).wptypeid;
                wpType = wpTypeList.get(position).type;

                updatePayButton(); // 设置货物类型后设置按钮名字
                requestPrice();
            }
        });

        // The list's taps write into adapterServiceExt's map.
        extraList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == 2) {
                    CheckBox check = (CheckBox) view.findViewById(R.id.ck_extera);
                    if (check.isChecked()) {
                        adapterServiceExt.getCheckedMap().put(extServiceList.get(position), false);
                        check.setChecked(false);
                    } else {
                        adapterServiceExt.getCheckedMap().put(extServiceList.get(position), true);
                        check.setChecked(true);
                    }
                }
            }
        });

    }

    /**
     * 收集选中的额外服务
     */
    private void collectExtraSelection(){
        // Rebuilds the checked extras and their labels, then saves the ids into wpTypeId: ids 3
        // and 7 build ",3,7", and the leading comma is dropped to give 3,7. Only mode 2 does
        // anything.
        if (mode == 2) {
            if(selectedExtraList==null){
                selectedExtraList=new ArrayList<>();
            }else{
                selectedExtraList.clear();
            }
            float sum=0;
            String extraServiceNames = "";
            for (int i = 0; i < adapterExtSv.getCheckedMap().size(); i++) {
                if (adapterExtSv.getCheckedMap().get(extServiceList.get(i)).equals(true)) {
                    selectedExtraList.add(extServiceList.get(i));
                    extraServiceNames = extraServiceNames + "," + extServiceList.get(i).wptypeextsvid;
                    sum= extServiceList.get(i).extsvprice+sum;
                }
            }
            String ids = !TextUtils.isEmpty(extraServiceNames)
                    ? extraServiceNames.substring(1,extraServiceNames.length()) : extraServiceNames;

            // None checked clears both labels, one shows its name, and several show a count
            // between two fixed texts.
            if (selectedExtraList.size() == 0) {
                exteraView.setText("");
                goodsTypeHintView.setText("");
            } else if (selectedExtraList.size() == 1) {
                goodsTypeHintView.setText(selectedExtraList.get(0).extsvname);
                exteraView.setText(selectedExtraList.get(0).extsvname);
            } else {
                goodsTypeHintView.setText("");
                exteraView.setText("");
                String str1 = getString(R.string.extera_left);
                String str2 = "" + selectedExtraList.size();
                String str3 = getString(R.string.extera_right);

                exteraView.append(CommonUtils.spanThreeColors(str1, str2, str3, getResources().getColor(R.color.c44),
                        getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
                goodsTypeHintView.append(CommonUtils.spanThreeColors(str1, str2, str3, getResources().getColor(R.color.c44),
                        getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
            }
            wpTypeId = ids;

            // Every node also gets the ids as its remark field.
            for (com.talreto.msd.cmd.model.OrderModel ordernode2 : nodeList2) {
                ordernode2.setRemark(wpTypeId);
            }
        }
    }

    @Override
    public void onLoginReady() {
        // Chooses when to load goods types. A bundle order or a saved sender loads at once. With
        // autoLocate and no saved sender, onLocationChanged loads them after the fix. Otherwise
        // the poi location becomes the sender position first.
        if (intentExtras != null) {
            loadWpTypes();
        } else if (autoLocate) {
            if (hasSavedLocation) {
                loadWpTypes();
            }
        } else {
            if (hasSavedLocation) {
                loadWpTypes();
            } else {
                // 获取纬度
                latitude = poiItem.getLatLonPoint().getLatitude();
                // 获取经度
                longitude = poiItem.getLatLonPoint().getLongitude();
                loadWpTypes();
            }
        }
    }

    private QuerySvPriceCmd queryPriceCmd;
    private AlertDialog codDialog;
    private Dialog weightDialog;
    private TextView tvWeightValue;
    private Dialog serviceDetailDialog, weatherDialog;
    public String selectedName;

    private void showServiceDetailDialog() {
        // The dialog is created once, but its content view is set after each show, so the fee rows
        // are refilled and their listeners rebound on every opening.
        if (serviceDetailDialog == null) {
            serviceDetailDialog = new AlertDialog.Builder(this).create();
        }
        serviceDetailDialog.show();
        serviceDetailDialog.setCanceledOnTouchOutside(true);
        Window window = serviceDetailDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.my_margin_620);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_fwmx_take_order);
        window.setGravity(Gravity.CENTER);
        fillServiceDetailDialog(window);
    }

    private void showWeatherDialog() {
        if (weatherDialog == null) {
            weatherDialog = new AlertDialog.Builder(this).create();
        }
        weatherDialog.show();
        weatherDialog.setCanceledOnTouchOutside(true);
        Window window = weatherDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.my_margin_610);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_weather);
        window.setGravity(Gravity.CENTER);
        fillWeatherDialog(window);
    }

    private void fillWeatherDialog(Window window) {
        TextView tvWeatherMessage = window.findViewById(R.id.tv_weather_message);
        if (queryInfo != null) {

            // A pricerate of 1.5 gives (int)(100 * 0.5), shown as 50%.
            String rewardRate = ((int) (100 * ((Float.parseFloat(queryInfo.pricerate) - 1)))) + "%";

            if (queryInfo.pricerate_type == 1 || queryInfo.pricerate_type == 2) {
                tvWeatherMessage.setText(
                        getString(R.string.weather_left)
                                + queryInfo.pricerate_name
                                + getString(R.string.weather_mid) + rewardRate
                                + getString(R.string.weather_right));
            } else {
                tvWeatherMessage.setText("");
            }
        }

        TextView tvConfirm = window.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherDialog.dismiss();
            }
        });
    }

    private void fillServiceDetailDialog(Window window) {
        RelativeLayout leftPanel = window.findViewById(R.id.navBtnLeft);
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDetailDialog.dismiss();
            }
        });

        TextView tvAllMoney = window.findViewById(R.id.tv_dialog_allmoney);
        TextView tvDistance = window.findViewById(R.id.tv_fwfy_distance);
        TextView tvSeviceMoney = window.findViewById(R.id.tv_dialog_service_money);
        TextView tvWeightAdd = window.findViewById(R.id.tv_fjzl_weight);
        TextView tvWeightAddMoney = window.findViewById(R.id.tv_fjzl_money);
        TextView tvTipsMoney = window.findViewById(R.id.tv_dialog_tips);
        TextView tvWeatherMoney = window.findViewById(R.id.tv_dialog_weather_money);
        RelativeLayout rlTips = window.findViewById(R.id.rl_tips);
        RelativeLayout rlWeather = window.findViewById(R.id.rl_weather);
        RelativeLayout rlFjzl = window.findViewById(R.id.rl_fjzl);

        // This first weight row setting is replaced further down by the surcharge test.
        if (mode == 0 || mode == 1) {
            rlFjzl.setVisibility(View.VISIBLE);
            tvWeightAdd.setText((selectedWeight) + "");
            tvWeightAddMoney.setText(CommonUtils.formatAmount(0.0F, 0, 2, true) + " "
                    + getString(R.string.comm_yuan));

        } else {
            rlFjzl.setVisibility(View.GONE);
        }

        // A tip of 5 is shown as the formatted value of 500.
        if (!TextUtils.isEmpty(tipText.getText().toString()) && !(tipText.getText().toString().equals("0"))) {
            tvTipsMoney.setText(CommonUtils.formatAmount(100 * Float.parseFloat(tipText.getText().toString()), 0, 2, true) + " "
                    + getString(R.string.comm_yuan));
            rlTips.setVisibility(View.VISIBLE);
        } else {
            rlTips.setVisibility(View.GONE);
        }

        // The surcharge row is hidden without a surcharge or under a contract goods type;
        // otherwise it shows the surcharge text already computed by updatePriceView.
        if (queryInfo != null) {
            if (hyfwInfo != null) {
                if (queryInfo.pricerate_type == 0 || (wpType > 0 && hyfwInfo.type == 1)) {
                    rlWeather.setVisibility(View.GONE);
                } else {
                    tvWeatherMoney.setText(exteraMoneyView.getText().toString() + " " + getString(R.string.comm_yuan));
                    rlWeather.setVisibility(View.VISIBLE);
                }

            } else {
                if (queryInfo.pricerate_type == 0) {
                    rlWeather.setVisibility(View.GONE);
                } else {
                    tvWeatherMoney.setText(exteraMoneyView.getText().toString() + " " + getString(R.string.comm_yuan));
                    rlWeather.setVisibility(View.VISIBLE);
                }
            }

            // Route distance with one decimal.
            tvDistance.setText(CommonUtils.formatKm((float) queryInfo.navdistance, 0, 1, true));
        }

        // Extra weight is counted above the type's minimum: 8 with a minimum of 5 shows 3. The
        // service fee is the base price text times 100 minus the weight fee, so a base of 30.00
        // with a fee of 500 gives 2500.
        if (selectedWeight > minWeight && overWeightFee > 0) {
            tvWeightAdd.setText(((selectedWeight - minWeight)) + "");
            tvWeightAddMoney.setText(CommonUtils.formatAmount(overWeightFee, 0, 2, true) + " " + getString(R.string.comm_yuan));
            tvSeviceMoney.setText(CommonUtils.formatAmount(Float.parseFloat(basePriceText.getText().toString()) * 100 - overWeightFee, 0, 2, true) + " "
                    + getString(R.string.comm_yuan));

            rlFjzl.setVisibility(View.VISIBLE);
        } else {
            rlFjzl.setVisibility(View.GONE);
            tvSeviceMoney.setText(basePriceText.getText().toString() + " " + getString(R.string.comm_yuan));
        }

        // The total copies the bottom bar's text.
        tvAllMoney.setText(payMoneyBottomText.getText().toString());

        TextView tvTitle = window.findViewById(R.id.navTitle);
        tvTitle.setText(getString(R.string.service_detail));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields bound in the init methods, so a
        // view must be bound there before its click can be handled.
        if (v == headerLayout) {
            finish();
        } else if (v == btnConfirm) {
            confirmCod();
        } else if (v == goodsRow) {
            showCountPopup();
        } else if (v == cardRow) {
            showTimePicker();
        } else if (v == layProductBar) {
            showGoodDialog();
        } else if (v == remarkHeavy) {
            appendGoodTag(5);
        } else if (v == remarkBig) {
            appendGoodTag(4);
        } else if (v == remarkExtra) {
            appendGoodTag(3);
        } else if (v == remarkIce) {
            appendGoodTag(0);
        } else if (v == remarkCall) {
            appendGoodTag(2);
        } else if (v == remarkWarm) {
            appendGoodTag(1);
        } else if (v == daishouPsLayout) {
            showPresentmentDialog();
        } else if (v == daishouFileLayout) {
            showPresentmentDialog();
        } else if (v == codRow) {
            // codRow is the sender row and contentLayout the receiver row; each opens the picker
            // while its end is unset and the editor once it is set.
            toggleSecondSection();
        } else if (v == contentLayout) {
            toggleFirstSection();
        } else if (v == infoView) {
            submitOrder();
        } else if (v == btnConfirmOrder) {
            // 立即付款或者继续支付
            submitPay();
            // The button stays disabled until payHandler, payResultReceiver, startPay or the next
            // showPayDialog enables it.
            btnConfirmOrder.setClickable(false);
            btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_gray));
        } else if (v == layPayWay) {
            showPayWay();
        } else if (v == layPayCheap) {
            showBottomRightDialog();
        } else if (v == tvPaySuccess) {
            cardPanel.setVisibility(View.GONE);
            finish();
        } else if (v == btnPayNow) {
            confirmPassword();
        } else if (v == codeClerkLayout) {
            setClerkType(1);
        } else if (v == deliveryClerkLayout) {
            setClerkType(0);
        } else if (v == ksSignupLayout) {
            showStopDialog();
        } else if (v == layoutWpSelect) {
            addNode();
        } else if (v == ksSignupLinear) {
            showStopDialog();
        } else if (v == layoutNoteSelect) {
            showStopDialog();
        } else if (v == exteraLayout) {
            showExtraDialog();
        } else if (v == layoutServiceBar) {
            showWptypeDialog();
        } else if (v == tvAgreement) {
            openSetPayPassword();
        } else if (v == layoutBackBar) {
            finish();
        } else if (v == layoutWeightBar) {
            showStopDialog();
        } else if (v == carTypeLayout) {
            showCarDialog();
        } else if (v == layoutWeightDialog) { //重量
            showWeightDialog();
        } else if (v == canPayLayout) {
            // 下单功能费用详情
            showServiceDetailDialog();
        } else if (v == btnNext) { //提交订单
            submitOrder();
        } else if (v == layoutChangeCar) {
            showTimePicker();
        } else if (v == layoutWeatherBar) { //天气详情
            showWeatherDialog();
        }
    }

    private void showCarDialog() {
        // Cars cannot be changed on an added order.
        if (hasChangedCar) {
            Toast.makeText(this, getString(R.string.add_chang_car), Toast.LENGTH_SHORT).show();
        } else {
            // 调出选车页面，底部弹出
            if (busDialog == null) {
                busDialog = new BottomDialog(this);
                busDialog.setContentView(busDialogView);
                // Touching outside closes the car sheet without changing the car.
                busDialog.setListener(new BottomDialog.TouchListener() {

                    @Override
                    public void onTouched() {
                        Logger.logVerbose("stopDialog", "onTouchOutSide");
                        busDialog.dismiss();
                    }
                });

                busDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }

            if (!isFinishing()) {
                busDialog.show();
            }
        }
    }

    private void showWeightDialog() {
        // The dialog is reused, but its content is set anew on each opening, and closing always
        // shows the confirmed weight again.
        if (weightDialog == null) {
            weightDialog = new AlertDialog.Builder(this).create();
        }
        weightDialog.show();
        weightDialog.setCanceledOnTouchOutside(true);
        Window window = weightDialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置window属性
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_select_weight);
        window.setGravity(Gravity.BOTTOM);
        // Binds the freshly set content; the listeners must be attached after setContentView.
        setupWeightDialog(window);

        // 对话框关闭时恢复为已确认的重量
        weightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tvWeightValue.setText(selectedWeight + "");
            }
        });
    }

    private void setupWeightDialog(Window window) {
        RelativeLayout barRoot = window.findViewById(R.id.layBarContent);
        barRoot.setBackground(getResources().getDrawable(R.color.gray_f0));

        TextView tvTitle = window.findViewById(R.id.navTitle);
        tvTitle.setText(getString(R.string.wp_weight));

        ImageView btnClose = window.findViewById(R.id.imgBtnLeft);
        btnClose.setImageResource(R.drawable.button_tk_title_gb);
        RelativeLayout navBtnRight = window.findViewById(R.id.navBtnRight);
        navBtnRight.setVisibility(View.GONE);
        RelativeLayout navBtnLeft = window.findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWeightValue.setText(selectedWeight + "");
                weightDialog.dismiss();
            }
        });

        // Starts from the confirmed weight; only confirm stores the new one.
        tvWeightValue = window.findViewById(R.id.tv_weight);
        tvWeightValue.setText(selectedWeight + "");
        RelativeLayout addLayout = window.findViewById(R.id.rl_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                // Plus stops at 25 and minus at 2, so 25 cannot go up and 2 cannot go down.
                if (currentWeight < 25) {
                    tvWeightValue.setText((currentWeight + 1) + "");
                }
            }
        });
        RelativeLayout reduceLayout = window.findViewById(R.id.rl_reduce);
        reduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                if (currentWeight > 2) {
                    tvWeightValue.setText((currentWeight - 1) + "");
                }
            }
        });

        TextView tvConfirm = window.findViewById(R.id.tv_btn_confirm);
        // Confirm stores the weight, updates the summary and asks for a new price.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                selectedWeight = currentWeight;
                refreshWeightText();
                requestPrice();
                weightDialog.dismiss();
            }
        });

    }

    private void refreshWeightText() {
        // Draws the weight in the highlight colour followed by the unit.
        tvWeightSummary.setText(CommonUtils.spanTwoColors(selectedWeight + "", getString(R.string.weight_normal),
                getResources().getColor(R.color.blue_detail),
                getResources().getColor(R.color.c44)));
    }

    /**
     * 根据状态切换底部提示与提交按钮样式
     *
     * @param state
     */
    private void setPageState(int state) {
        // The three bottom texts are hidden first, so each state shows only its own. State 1 asks
        // to complete the form, 2 shows the error text with a disabled button, 3 shows the price
        // bar, 4 asks for a goods type and 5 for a car.
        pleaseSelectText.setVisibility(View.GONE);
        canPayLayout.setVisibility(View.GONE);
        pleaseSelectErrorText.setVisibility(View.GONE);
        switch (state) {
            case 1:
                pleaseSelectText.setText(getString(R.string.please_select));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 2:
                pleaseSelectErrorText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.gray_88));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_dd_corner));
                btnNext.setClickable(false);
                break;
            case 3:
                canPayLayout.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 4:
                pleaseSelectText.setText(getString(R.string.please_select_wp_type));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 5:
                pleaseSelectText.setText(getString(R.string.please_select_car));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
        }

    }

    private void toggleFirstSection() {
        // Receiver row: while unset it opens the picker (selectAddress(1)), otherwise it edits the
        // current receiver under REQUEST_RECEIVER.
        if (loadingView.getVisibility() == View.VISIBLE) {
            selectAddress(1);
        } else {
            startSelectAddress();
        }
    }

    private void toggleSecondSection() {
        // Sender row: while unset it opens the picker (selectAddress(0)), otherwise it edits the
        // current sender under CODE_1005.
        if (cardHintText.getVisibility() == View.VISIBLE) {
            selectAddress(0);
        } else {
            startInputAddress();
        }
    }

    private void openSetPayPassword() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivity(intent);
    }

    /**
     * Weight shown when the goods-type dialog last opened; its outside-touch handler puts this
     * value back.
     */
    private int weight = 0;
    private TextView receiverNameView;
    private TextView receiverMobileView;
    private TextView receiverAddressView;
    private TextView senderAddressView;
    private RelativeLayout titleLayout;
    private RelativeLayout senderLayout;
    private RelativeLayout receiverLayout;
    private RelativeLayout goodsLayout;
    private RelativeLayout codLayout;
    private RelativeLayout clerkLayout;
    private RelativeLayout remarkLayout;
    private TextView totalPriceView;
    private SetMyServicePayCmd orderCmd;
    private AppPreferences appPreferences;
    private View codView;
    private EditText codInput;
    /**
     * Code clerk chosen. Receiver and node mobiles must then have 11 digits once spaces are
     * removed, and the order carries mobileFlag 1; otherwise six characters are enough.
     */
    private boolean isCodeClerk = false;
    /**
     * No code in this class sets it, so the time picker stays available.
     */
    private boolean timeChangeDisabled = false;
    private void showWptypeDialog() {
        // The extras confirm button is hidden, since this dialog serves goods types.
        layoutNavRight.setVisibility(View.GONE);
        if (wpTypeList.size() == 0) {
            Toast.makeText(this, getString(R.string.no_wptype), Toast.LENGTH_SHORT).show();
        } else {
            // With a confirmed type, limits and weight are restored from it: limits 5 to 20 with a
            // confirmed 25 show 20. Without one the dialog is cleared and scrolled to the top.
            if (selectedIndex >= 0) {
                if (wpTypeList.get(selectedIndex).wgmaxkg >= 0) {
                    maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
                } else {
                    maxWeight = 0;
                }
                if (wpTypeList.get(selectedIndex).wgminkg >= 0) {
                    minWeight = wpTypeList.get(selectedIndex).wgminkg;
                } else {
                    minWeight = 0;
                }
                maxWeightText.setText(maxWeight + "");
                minWeightText.setText(minWeight + "");
                weight = selectedWeight;
                if (weight < minWeight) {
                    weight = minWeight;
                }
                if (weight > maxWeight) {
                    weight = maxWeight;
                }
                countValueText.setText("" + weight);
                if (weight == maxWeight) {
                    plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                } else {
                    plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                }
                if (weight == minWeight) {
                    minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                } else {
                    minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                }

                rvWpType.scrollToPosition(selectedIndex);
            } else {//从有变没设
                if (wpTypeList.size() > 0) {
                    rvWpType.scrollToPosition(0);
                }
                resetWptype();
            }

            if (wpTypeDialog == null) {
                wpTypeDialog = new BottomDialog(this);
                wpTypeDialog.setContentView(wpTypeDialogView);
                // Touching outside restores the confirmed type and the weight saved when the
                // dialog opened, then closes it.
                wpTypeDialog.setListener(new BottomDialog.TouchListener() {
                    @Override
                    public void onTouched() {
                        //把selectedIndex对应的参数保存进来
                        if (selectedIndex >= 0) {
                            maxWeight = wpTypeList.get(selectedIndex).wgmaxkg >= 0 ? wpTypeList.get(selectedIndex).wgmaxkg : 0;
                            minWeight = wpTypeList.get(selectedIndex).wgminkg >= 0 ? wpTypeList.get(selectedIndex).wgminkg : 0;
                            if (weight == maxWeight) {
                                plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                            } else {
                                plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                            }
                            if (weight == minWeight) {
                                minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                            } else {
                                minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                            }
                            countValueText.setText(weight + "");
                            adapterWeight.setSelected(selectedIndex);
                        } else {
                            resetWptype();
                        }
                        wpTypeDialog.dismiss();
                    }
                });

            }
            if (!isFinishing()) {
                wpTypeDialog.show();
            }
        }
    }

    private void resetWptype() {
        // Clears the goods type, limits and shown weight; the static wpType also returns to 0.
        weight = 0;
        wpType = 0;
        selectedIndex = -1;
        maxWeight = 0;
        minWeight = 0;
        countValueText.setText(weight + "");
        maxWeightText.setText("\u2014\u2014");
        minWeightText.setText("\u2014\u2014");
        plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
        minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
        adapterWeight.setSelected(selectedIndex);
        goodsTypeHintView.setText("");
    }

    private void addNode() {
        // At most four nodes: with four, a fifth tap only shows a toast. A new node is empty, so
        // the bottom bar asks for completion.
        if (nodeList2.size() >= 4) {
            Toast.makeText(this, getString(R.string.node_less5), Toast.LENGTH_SHORT).show();
        } else {
            nodeList2.add(new OrderModel());
            nodeAdapter.setNodes(nodeList2);
            nodeAdapter.notifyDataSetChanged();
            setPageState(1);
        }
    }

    private BottomDialog stopDialog;
    private void showStopDialog() {
        // The clerk sheet is built once from signupView; touching outside closes it.
        if (stopDialog == null) {
            stopDialog = new BottomDialog(this);
            stopDialog.setContentView(signupView);
            stopDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    stopDialog.dismiss();
                }
            });
            stopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        if (!isFinishing()) {
            stopDialog.show();
        }
    }

    private void setClerkType(int type) {
        // Type 1 picks the code clerk and 0 the delivery clerk, updating all four labels; another
        // value changes nothing but still closes the sheet.
        if (type == 1) {
            clerkTitleView.setText(getString(R.string.code_clerk));
            clerkLabelView.setText(getString(R.string.code_clerk));
            clerkDropView.setText(getString(R.string.code_clerk));
            clerkDisplayView.setText(getString(R.string.code_clerk));
            isCodeClerk=true;
        } else if (type == 0) {
            clerkLabelView.setText(getString(R.string.delivery_clerk));
            clerkTitleView.setText(getString(R.string.delivery_clerk));
            clerkDropView.setText(getString(R.string.delivery_clerk));
            clerkDisplayView.setText(getString(R.string.delivery_clerk));
            isCodeClerk=false;
        }
        if(stopDialog!=null&&stopDialog.isShowing()){
            stopDialog.dismiss();
        }
    }

    private void confirmPassword() {
        // The password field's text is passed to submitOrder(String), which sends it as the last
        // payment parameter, and the field is cleared.
        if (TextUtils.isEmpty(etMoney.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            GlobalUtils.hideSoftInput(etMoney);
            passwordDialog.dismiss();
            submitOrder(etMoney.getText().toString());
            etMoney.setText(null);
        }
    }

    private void showBottomRightDialog() {
        // The red bag dialog is built once and slides in from the right.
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
    private void showPayWay() {
        Logger.logError(getClass().getSimpleName(), "selectPayWay>>>>>>>>>>");
        // Icons show whether each balance covers the amount due; the tap handlers repeat the same
        // test before accepting the choice.
        if (balanceFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
            balanceIcon.setImageResource(R.drawable.icon_xxzf);
        } else {
            balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if (cashCouponFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
            cashCouponIcon.setImageResource(R.drawable.icon_list_xjqzf);
        } else {
            cashCouponIcon.setImageResource(R.drawable.icon_list_wxjq);
        }
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payWayView);
            payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    payDialog.dismiss();
                }
            });

        }
        if (!isFinishing()) {
            payDialog.show();
        }
    }

    private void submitPay() {
        CommonUtils.parseCentsOrZero(payAmountText.getText().toString());
        // Wallet and coupon payments ask for the password first; Alipay, and WeChat when
        // registerWechat succeeds, go straight to the payment command.
        if (payWay == 3 || payWay == 4) {
            showPwdDialog();
        } else if (payWay == 2 && !CommonUtils.registerWechat(this)) {
            Toast.makeText(this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            submitOrder(null);
        }
    }
    private void startSelectAddress() {
        // Opens the receiver editor with the current receiver; onActivityResult accepts the reply
        // only when the result code equals requestCode.
        Intent intent = new Intent(this, NewInputAddressActivity.class);
        intent.putExtra("can_saveAddress", 0);
        intent.putExtra("name", cardName2);
        intent.putExtra("mobile", cardMobile2);
        intent.putExtra("cardAddrProvice", bannerText);
        intent.putExtra("room", cardAddrDetail);
        intent.putExtra("lat", cardLat);
        intent.putExtra("lng", cardLng);
        intent.putExtra("input_type", 1);
        intent.putExtra("othersystype", orderType);
        intent.putExtra("ps_type", mode);
        intent.putExtra("sendLat", latitude);
        intent.putExtra("sendLng", longitude);
        intent.putExtra("describe", cardDescribe2);
        intent.setFlags(0);
        intent.putExtra("key", mapKey);
        intent.putExtra("isReceive", 1);
        intent.putExtra("activity_type", 2);
        intent.putExtra("select_car", selectCar);
        intent.putExtra("cityname", cityName);
        intent.putExtra("location_poi", poiItem);
        intent.putExtra("location_address", locationAddress);
        intent.putExtra("current_cityname", currentCityName);
        // The cash amount and ismobile flag go out so the editor can show and return them;
        // loadCardData reads them back.
        intent.putExtra("ismobile_rec", isMobileRec);
        intent.putExtra("daishou_rec", codAmount);
        startActivityForResult(intent, MsgCodes.REQUEST_RECEIVER);
    }

    private void startInputAddress() {
        // Opens the sender editor; its CODE_1005 reply is read by loadAddressData, which uses
        // other extra keys than the pickers.
        Intent intent = new Intent(this, NewInputAddressActivity.class);
        intent.putExtra("describe", cardDescribe);
        intent.putExtra("name", cardNameText.getText().toString());
        intent.putExtra("mobile", mobileView.getText().toString());
        intent.putExtra("can_saveAddress", 0);
        intent.putExtra("cardAddrProvice", addrName);
        intent.putExtra("cityname", cityName);
        intent.putExtra("room", cardDetail);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("input_type", 0);
        intent.putExtra("othersystype", orderType);
        startActivityForResult(intent, MsgCodes.CODE_1005);
    }
    public void appendGoodTag(int type) {
        // Inserts a tag at the cursor, but only while the remark input has focus. Non-empty text
        // gets a comma first: with "abc" and the cursor at 3 the result is "abc,tag"; with the
        // cursor at 1 it is "a,tagbc".
        String text = "";
        switch (type) {
            case 0:
                text = remarkIce.getText().toString();
                break;
            case 1:
                text = remarkWarm.getText().toString();
                break;
            case 2:
                text = remarkCall.getText().toString();
                break;
            case 3:
                text = remarkExtra.getText().toString();
                break;
            case 4:
                text = remarkBig.getText().toString();
                break;
            case 5:
                text = remarkHeavy.getText().toString();
                break;
        }
        if (goodInput.hasFocus()) {
            int index = goodInput.getSelectionStart();
            Editable editable = goodInput.getEditableText();
            if (editable.length() > 0) {
                text = "," + text;
            }
            if (index < 0 || index >= editable.length()) {
                editable.append(text);
            } else {
                editable.insert(index, text);
            }
        }
    }
    private void showGoodDialog() {
        // The input is preloaded with the current remark on each opening, so closing without
        // confirm keeps the old text.
        if (goodDialog == null) {
            goodDialog = new BottomDialog(this);
            goodDialog.setContentView(goodView);
            goodDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("selectGoodDialog", "dimiss");
                }
            });
        }
        if (!isFinishing()) {
            goodInput.setText(goodsView.getText().toString());
            goodDialog.show();
        }
    }
    private void showCountPopup() {
        // Tips are blocked under a contract goods type.
        if (hyfwInfo!=null&&wpType>0&&hyfwInfo.type==1){
            Toast.makeText(this, getString(R.string.count_message), Toast.LENGTH_SHORT).show();
        }else {
            // The picker is built on first use; later calls show the existing dialog again.
            if (countPopup == null) {
                initCountItems();
                countPopup = new OnlyViewDialog(this, contentView);
                countPopup.setSize(-1, (int) getResources().getDimension(R.dimen.my_margin_540)); countDialog = countPopup.createViewDialog();
            } else {
                countDialog.show();
            }
        }
    }

    private OnlyViewDialog countPopup;
    private TextViewPagerAdapter countAdapter;
    private void initCountItems() {
        if (countItems == null) {
            countItems = new ArrayList<TextView>();
        } else {
            countItems.clear();
        }
        // The only tip values offered.
        String[] countNumbers = {"0","1","2","3","5","10",};
        for (int i = 0; i < countNumbers.length; i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setText(countNumbers[i]);
            textView.setTextColor(Color.parseColor("#444444"));
            countItems.add(textView);

        }
        if (countAdapter == null) {
            countAdapter = new TextViewPagerAdapter(countItems);
            countPager.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
    }
    private Dialog timeDialog;
    private OnlyViewDialog timePopup;
    private void showTimePicker(){
        // While time changes are disabled, only a toast is shown.
        if (timeChangeDisabled) {
            Toast.makeText(this, getString(R.string.add_chang_time), Toast.LENGTH_SHORT).show();
        } else {
            // First use builds the day, hour and minute lists for today and then moves to
            // dayIndex, which rebuilds the hours through the day listener when dayIndex is 1.
            if (timePopup == null) {
                initDayItems();
                Time time = new Time();
                time.setToNow();
                initHourItems(time.hour, 0);
                initMinuteItems();
                hourPager.setCurrentItem(0);
                minutePager.setVisibility(View.GONE);
                timePopup = new OnlyViewDialog(this, timePickerView);
                dayPager.setCurrentItem(dayIndex);
                timePopup.setSize(-1, (int) getResources().getDimension(R.dimen.my_margin_630) + (int) getResources().getDimension(R.dimen.my_margin_15)); timeDialog = timePopup.createViewDialog();
                // Closing without confirm moves the pagers back to the last confirmed positions.
                timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dayPager.setCurrentItem(dayIndex);
                        hourPager.setCurrentItem(hourIndex);
                        minutePager.setCurrentItem(minuteIndex);
                    }
                });
            } else {
                timeDialog.show();
            }
        }
    }
    private void initDayItems() {
        if (dayItems == null) {
            dayItems = new ArrayList<TextView>();
        } else {
            dayItems.clear();
        }
        TextView t1 = new TextView(this);
        t1.setTextSize(16);
        t1.setGravity(Gravity.CENTER);
        t1.setText(getString(R.string.ps_today));
        dayItems.add(t1);
        TextView t2 = new TextView(this);
        t2.setTextSize(16);
        t2.setGravity(Gravity.CENTER);
        t2.setText(getString(R.string.ps_tomorrow));
        dayItems.add(t2);
        if (dayAdapter == null) {
            dayAdapter = new TextViewPagerAdapter(dayItems);
            dayPager.setAdapter(dayAdapter);
        } else {
            dayAdapter.notifyDataSetChanged();
        }
    }
    /**
     * With startHour 14 and today, the list is pick up now, then 15 to 23; tomorrow passes 0 and
     * gets 1 to 23. startHour 23 leaves only pick up now.
     */
    private void initHourItems(int startHour, int dayIndex) {
        if (hourItems == null) {
            hourItems = new ArrayList<TextView>();
        } else {
            hourItems.clear();
        }
        if (dayIndex == 0) {
            TextView item = new TextView(this);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setText(getString(R.string.pick_ontime));
            hourItems.add(item);
        }
        for (int i = startHour; i < 23; i++) {
            int index = (i + 1);
            String hour = index + getString(R.string.shi);
            TextView item1 = new TextView(this);
            item1.setTextSize(16);
            item1.setGravity(Gravity.CENTER);
            item1.setText(hour);
            hourItems.add(item1);
        }
        if (hourAdapter == null) {
            hourAdapter = new TextViewPagerAdapter(hourItems);
            hourPager.setAdapter(hourAdapter);
        } else {
            hourAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Quarter-hour steps; the confirm handler strips the unit and uses the digits as minutes.
     */
    private void initMinuteItems() {
        if (minuteItems == null) {
            minuteItems = new ArrayList<TextView>();
        } else {
            minuteItems.clear();
        }
        TextView item1 = new TextView(this);
        item1.setTextSize(16);
        item1.setGravity(Gravity.CENTER);
        item1.setText("00" + getString(R.string.fen));
        minuteItems.add(item1);
        TextView item2 = new TextView(this);
        item2.setTextSize(16);
        item2.setGravity(Gravity.CENTER);
        item2.setText("15" + getString(R.string.fen));
        minuteItems.add(item2);
        TextView item3 = new TextView(this);
        item3.setTextSize(16);
        item3.setGravity(Gravity.CENTER);
        item3.setText("30" + getString(R.string.fen));
        minuteItems.add(item3);
        TextView item4 = new TextView(this);
        item4.setTextSize(16);
        item4.setGravity(Gravity.CENTER);
        item4.setText("45" + getString(R.string.fen));
        minuteItems.add(item4);
        if (minuteAdapter == null) {
            minuteAdapter = new TextViewPagerAdapter(minuteItems);
            minutePager.setAdapter(minuteAdapter);
        } else {
            minuteAdapter.notifyDataSetChanged();
        }
    }

    private String codAmount = "";
    /**
     * Empty or "0" clears both cash labels. The trimmed text is kept in codAmount, which goes to
     * the receiver editor, and a new price is asked for.
     */
    private void confirmCod() {
        if (TextUtils.isEmpty(codInput.getText().toString().trim()) || codInput.getText().toString().trim().equals("0")) {
            codAmountView.setText("");
            codAmountLabel.setText("");
        } else {
            codAmountView.setText(codInput.getText().toString().trim());
            codAmountLabel.setText(codInput.getText().toString().trim());
        }
        codAmount = codInput.getText().toString().trim();

        requestPrice();
        GlobalUtils.hideSoftInput(codInput);
        codDialog.dismiss();
    }

    //
    private int selectMode = 1;// 0为主动点击查询，1为按默认物品类型查询
    private QuerySvPriceCmd cmdQuerySvPrice;
    private CmdResp_WpTypePrice feeInfo;
    private RelativeLayout layoutOtherService;
    /**
     * Alipay order string from the payment reply, passed to PayTask in startAlipayPay.
     */
    private String alipayOrderString;

    private void showPresentmentDialog() {
        // The dialog is reused, but its content is set anew each time, so bindDialogViews must
        // rebind codInput and btnConfirm before they are used.
        if (codDialog == null) {
            codDialog = new AlertDialog.Builder(this).create();
        }
        codDialog.show();
        codDialog.setCanceledOnTouchOutside(false);
        Window window = codDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_presentment);
        window.setGravity(Gravity.BOTTOM);
        bindDialogViews(window);

        // The amount field takes focus and the keyboard opens at once.
        codInput.setFocusable(true);
        GlobalUtils.showSoftInput(codInput);
    }

    private void bindDialogViews(Window window) {
        RelativeLayout bar = (RelativeLayout) window.findViewById(R.id.layBarContent);
        bar.setBackground(getResources().getDrawable(R.color.gray_f0));
        layPresentmentBg = (RelativeLayout) window.findViewById(R.id.rl_presentment_bg);
        View dialog_Nav = window.findViewById(R.id.dialog_Nav);
        // bottomLayout is reassigned to this dialog's close button on each opening.
        bottomLayout = (RelativeLayout) dialog_Nav.findViewById(R.id.navBtnLeft);
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(codInput);
                codDialog.dismiss();
            }
        });
        codInput = (EditText) window.findViewById(R.id.et_money);
        btnConfirm = (Button) window.findViewById(R.id.btn_right);
        btnConfirm.setOnClickListener(this);
        TextView tvNav = (TextView) dialog_Nav.findViewById(R.id.navTitle);
        tvNav.setText(getString(R.string.tx_presentment));

        // A fresh content view gets its own watcher, so watchers are not stacked on one field.
        codInput.addTextChangedListener(presentmentWatcher);
    }

    private void loadWpTypes() {
        // Reloads the goods types for the current mode and sender position; the reply is handled
        // in onWpTypeListResult.
        loadingDialog2.show();
        // 查询类型随下单模式而定
        int mode0 = 0;
        // Query type follows the mode: 0 gives 0, 1 gives 2 and 2 gives 3, the same mapping
        // requestFee and submitOrder use.
        if (mode == 2)
            mode0 = 3;
        else if (mode == 1)
            mode0 = 2;
        else if (mode == 0)
            mode0 = 0;

        // Both lists are emptied and new adapters built on each call, so a reload does not append
        // to an old list.
        if(extServiceList==null){
            extServiceList = new ArrayList<>();
        }else{
            extServiceList.clear();
        }
        if(wpTypeList==null){
            wpTypeList = new ArrayList<>();
        }else{
            wpTypeList.clear();
        }
        adapterServiceExt = new ExtraServiceAdapter(this, extServiceList);
        adapterWpType = new GoodTypeAdapter(this, wpTypeList);
        adapterWeight = new WpTypeAdapter(this, wpTypeList);
        adapterWeight.setListener(this);
        if (hyfwInfo != null) {
            adapterWpType.setServiceInfo(hyfwInfo);
            adapterWeight.setHyfwInfo(hyfwInfo);
        }
        if (mode == 2) {
            extraList2.setAdapter(adapterServiceExt);
        } else {
            goodsTypeGrid.setAdapter(adapterWpType);
            rvWpType.setAdapter(adapterWeight);

            // Six spans per row. Up to eight types, positions 6 and 7 take three spans each and
            // the rest two, so eight types fill rows of 3, 3 and 2. More than eight all take two
            // spans, three per row.
            final GridLayoutManager manager = new GridLayoutManager(this,6);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(wpTypeList.size()>8) {
                        return 2;
                    }else{
                        return position == 6 || position == 7 ? 3 : 2;
                    }
                }
            });
            rvWpType.setLayoutManager(manager);

        }
        cmdWpTypeList.setQuery(cityCode, mode0, latitude, longitude);
        ensureCmdService().sendCmd(cmdWpTypeList, false, -1, -1, false, true);
    }

    private boolean onWpTypeListResult(NetRequest request, CmdRespEmpty response, JSONObject errorResponse, boolean isProgressCommand) {
        boolean handled = false;
        // Claims only replies to cmdWpTypeList; other replies fall through to the next handler.
        if (cmdWpTypeList.matchesResult(request)) {
            handled = true;
            ensureCmdService().handleCmdResponse(cmdWpTypeList, response, errorResponse);
            loadingDialog2.dismiss();
            if (cmdWpTypeList.getResponse().respCode == 0) {

                if (mode == 0) {
                    // Mode 0 keeps at most nine types: eight or fewer are kept whole and twelve
                    // are cut to the first nine.
                    if(cmdWpTypeList.getResponse().wpTypeList.size()<=8) {
                        wpTypeList.addAll(cmdWpTypeList.getResponse().wpTypeList);
                    }else{
                        for(int k=0;k<9;k++){
                            wpTypeList.add(cmdWpTypeList.getResponse().wpTypeList.get(k));
                        }
                    }
                    String waiTiW = selectedWeight + "";
                    String waiTiKg = getString(R.string.weight_normal);
                    String matchedId = "";
                    // Preselects one type. Third-party or fresh orders match the last used name on
                    // the first reply (selectMode 1) and the current id afterwards; bundle orders
                    // match the stored wptypeid. The first match sets wpTypeId, wpType and
                    // selection, and clamps the weight into its range, so 0 becomes a minimum of
                    // 1.
                    for (int index = 0; index < wpTypeList.size(); index++) {
                        CmdRespMetadata_wptypeinfo item = wpTypeList.get(index);
                        if (otherOrderInfo != null) {
                            if (selectMode == 1) {
                                String lastWpTypeName = getLastWpTypeName();
                                if (item.wptypename.equals(lastWpTypeName)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;
                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            } else {
                                String currentId = new StringBuilder(wpTypeId).toString();
                                if (item.wptypeid.equals(currentId)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;

                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            }
                        } else if (intentExtras != null) {
                            if (orderInfo != null) {
                                String targetId;
                                if (selectMode == 1) {
                                    targetId = orderInfo.wptypeid;
                                } else {
                                    targetId = new StringBuilder(wpTypeId).toString();
                                }
                                if (item.wptypeid.equals(targetId)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;
                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            } else {
                                String targetId;
                                if (selectMode == 1) {
                                    targetId = myServiceInfo.wptypeid;
                                } else {
                                    targetId = new StringBuilder(wpTypeId).toString();
                                }
                                // myServiceInfo is read for targetId before this null test.
                                if (myServiceInfo != null && item.wptypeid.equals(targetId)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;

                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            }
                        }
                        // 默认显示方式
                        else {
                            if (selectMode == 1) {
                                String lastWpTypeName = getLastWpTypeName();
                                if (item.wptypename.equals(lastWpTypeName)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;
                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            } else {
                                String currentId = new StringBuilder(wpTypeId).toString();
                                if (item.wptypeid.equals(currentId)) {
                                    wpTypeId = item.wptypeid;
                                    matchedId = wpTypeId;
                                    wpType = item.type;
                                    adapterWeight.setSelected(index);
                                    selectedIndex = index;
                                    if (selectedWeight < item.wgminkg)
                                        selectedWeight = item.wgminkg;
                                    if (selectedWeight > item.wgmaxkg)
                                        selectedWeight = item.wgmaxkg;
                                    waiTiW = selectedWeight + "";
                                    goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
                                            getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
                                            getResources().getColor(R.color.c44)));
                                    break;
                                }
                            }
                        }
                    }

                    // 主动查询时原选中的物品类型已不在列表中，清空选择
                    if (selectMode == 0 && TextUtils.isEmpty(matchedId)) {
                        goodsTypeHintView.setText("");
                        wpType = 0;
                        exteraView.setText("");
                        adapterWeight.resetSelection();
                        selectedWeight = 0;
                    }

                    updatePayButton();
                }
                else if (cmdWpTypeList.getResponse().wpTypeExtSvList != null && cmdWpTypeList.getResponse().wpTypeExtSvList.size() > 0 && mode > 0) {
                    // For modes 1 and 2 the extras list is filled and the extras named in the
                    // bundle's extraList are checked in both adapters; collectExtraSelection then
                    // saves their ids into wpTypeId.
                    extServiceList.addAll(cmdWpTypeList.getResponse().wpTypeExtSvList);
                    adapterServiceExt.uncheckAll();
                    adapterExtSv.resetChecks();
                    // 勾选已选过的附加服务
                    for (CmdResp_Wptypeextsvlist resp : extraList) {
                        for (int j = 0; j < extServiceList.size(); j++) {
                            if (resp.getWptypeextsvname().equals(extServiceList.get(j).extsvname)) {
                                adapterServiceExt.getCheckedMap().put(extServiceList.get(j), true);
                                adapterExtSv.getCheckedMap().put(extServiceList.get(j), true);
                            }
                        }
                    }
                    adapterExtSv.notifyDataSetChanged();
                    adapterExtList.notifyDataSetChanged();
                    adapterServiceExt.notifyDataSetChanged();
                    collectExtraSelection();
                }
                // Only the first reply may match by the stored name or order; later replies match
                // the current id.
                selectMode = 0;
                // The fee rate is requested once per screen; its reply triggers the first price
                // query on bundle orders.
                if (feeInfo == null)
                    requestFee();
            } else {
                // Error replies show a dialog unless the call was flagged as a progress command.
                if (!isProgressCommand) {
                    ErrorDialogHelper.showError(this, cmdWpTypeList);
                }
            }
        }
        return handled;

    }

    /**
     * Reads the last goods type name stored for this user; when no row exists, or the query
     * throws, an empty row is saved and an empty name returned.
     */
    private String getLastWpTypeName() {
        String lastWpTypeName = "";
        DBdataLastMessage lastMessage = null;
        try {
            lastMessage = new DBdataLastMessage();
            if (DbAccess.queryLastMessage(getContentResolver(), ensureCmdService().getUserInfo().userId, lastMessage) == 0) {
                lastMessage.userid = ensureCmdService().getUserInfo().userId;
                lastMessage.wptypename = "";
                lastMessage.lastcode = 0;
                lastWpTypeName = "";
                DbAccess.saveLastMessage(getContentResolver(), lastMessage);
            } else
                lastWpTypeName = lastMessage.wptypename;
        } catch (SQLiteException e) {

            lastMessage.userid = ensureCmdService().getUserInfo().userId;
            lastMessage.wptypename = "";
            lastMessage.lastcode = 0;
            lastWpTypeName = "";
            DbAccess.saveLastMessage(getContentResolver(), lastMessage);
        }
        return lastWpTypeName;
    }

    /**
     * Second step: pays the order created by hyfwRequest, sending its service id, the voucher,
     * payWay and the password, or null when none is needed.
     */
    private void submitOrder(String remark) {

        if(loadingDialog2==null) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setCancelable(false);
        }
        loadingDialog2.show();
        MSDApplication.getInstance().setUserType(0);
        cmdSubmitOrder.setParams(ensureCmdService().getUserInfo().userId, "" + cmdCurrentOrder.myServiceId,  voucherId, payWay, remark);
        ensureCmdService().sendCmd(cmdSubmitOrder, false, -1, -1, false, false);
    }

    /**
     * On success both dialogs close, the Alipay and WeChat parameters are kept, and the server's
     * payType chooses the payment path.
     */
    private boolean onSubmitOrderResult(NetRequest request, CmdRespEmpty response, JSONObject errorResponse, boolean isProgressCommand) {
        boolean handled = false;
        if (cmdSubmitOrder.matchesResult(request)) {
            handled = true;
            ensureCmdService().handleCmdResponse(cmdSubmitOrder, response, errorResponse);
            if (cmdSubmitOrder.getResponse().respCode == 0) {
                if (bottomDialog != null)
                    bottomDialog.dismiss();
                if (passwordDialog != null) {
                    GlobalUtils.hideSoftInput(etMoney);
                    passwordDialog.dismiss();
                }
                alipayOrderString = cmdSubmitOrder.getResponse().zfbPayParam;
                wxPayParam = cmdSubmitOrder.getResponse().wxPayParam;
                startPay(cmdSubmitOrder.getResponse().payType);
                loadingDialog2.dismiss();
            } else {
                if (!isProgressCommand) {
                    if(loadingDialog2!=null)
                        loadingDialog2.dismiss();
                    ErrorDialogHelper.showErrorDialog(this,cmdSubmitOrder);
                }
            }
        }
        return handled;
    }

    /**
     * 1支付宝，2微信，其他直接完成
     */
    private void startPay(int payType) {
        if (payType == 1) {
            startAlipayPay();
        } else if (payType == 2) {
            startWechatPay();
        } else {
            // Any other payType means nothing is left to pay: the success panel shows and the
            // result is set.
            cardPanel.setVisibility(View.VISIBLE);
            btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            btnConfirmOrder.setClickable(true);
            finishWithResult();
            if(payDialog!=null)
                payDialog.dismiss();
        }
    }

    /**
     * 微信支付
     */
    private void startWechatPay() {
        if (wxPayParam == null) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
        } else {
            com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
            req.appId = wxPayParam.appid;
            req.partnerId = wxPayParam.partnerid;
            req.prepayId = wxPayParam.prepayid;
            req.nonceStr = wxPayParam.noncestr;
            req.timeStamp = wxPayParam.timestamp;
            req.packageValue = wxPayParam.package1;
            req.sign = wxPayParam.sign;
            // The app id comes from the server's parameters. This screen learns the outcome only
            // from the broadcasts payResultReceiver listens for.
            wxApi.registerApp(wxPayParam.appid);
            wxApi.sendReq(req);
        }
    }

    /**
     * 支付宝支付
     */
    private void startAlipayPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderInputZsHyActivity.this);
                // payV2 blocks until the payment finishes, so it runs on a new thread and posts
                // the map to payHandler as what 1.
                Map<String, String> result = alipay.payV2(alipayOrderString, true);// 调用支付接口，获取支付结果
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void loadServiceInfo() {
        // Despite the name, this requests the voucher list for the current order;
        // onVoucherListResp then opens the pay dialog.
        cmdServiceInfo.setParams(ensureCmdService().getUserInfo().userId, "" + cmdCurrentOrder.myServiceId);
        ensureCmdService().sendCmd(cmdServiceInfo, false, -1, -1, false, false);
    }

    private TextView extraInfoView;
    private String extraText;
    /**
     * Request id counter. The first submit uses the current time in milliseconds; each later
     * submit adds 1, so ids keep increasing: 1000 is followed by 1001.
     */
    private long lastRequestTime = 0L;

    private boolean onVoucherListResp(NetRequest cmd, CmdRespEmpty head, JSONObject object, boolean silent) {
        boolean handled;
        // The list is rebuilt from scratch: row 0 is the no-voucher row, then vouchers that are
        // unused and whose limit is 0 or not above the order money. With order money 2000, a limit
        // of 2500 is left out.
        if (cmdServiceInfo.matchesResult(cmd)) {
            ensureCmdService().handleCmdResponse(cmdServiceInfo, head, object);
            if (cmdServiceInfo.getResponse().respCode == 0) {
                // An empty list still shows the pay dialog, with no red bag to choose.
                if (cmdServiceInfo.getResponse().voucherList != null) {
                    Logger.logInfo("voucherList", "!=null");
                    if (redBagList.size() > 0) {
                        redBagList.clear();
                    }
                    // Row 0 of the red bag list is the no-voucher row (RedBagAdapter).
                    CmdRespMetadata_voucherinfo noVoucher = new CmdRespMetadata_voucherinfo();
                    noVoucher.voucherid = "0";
                    noVoucher.name = "\u4e0d\u4f7f\u7528\u7ea2\u5305";
                    redBagList.add(noVoucher);
                    for (int index = 0; index < cmdServiceInfo.getResponse().voucherList.size(); index++) {
                        CmdRespMetadata_voucherinfo metadata_voucherinfo = cmdServiceInfo
                                .getResponse().voucherList.get(index);
                        // only unused vouchers whose minimum price the order reaches
                        if (metadata_voucherinfo.useflag == 0 && (metadata_voucherinfo.limitprice == 0L
                                || metadata_voucherinfo.limitprice <= cmdCurrentOrder.orderMoney)) {
                            redBagList.add(cmdServiceInfo.getResponse().voucherList.get(index));
                        }
                    }
                    // The first usable voucher is preselected: order money 2000 with a 300 voucher
                    // makes the amount 1700, formatted; a voucher of 2000 or more shows 0.00.
                    if (redBagList != null && redBagList.size() > 1) {
                        layPayCheap.setOnClickListener(this);
                        voucherId = redBagList.get(1).voucherid;
                        tvRedBag.setText(redBagList.get(1).name);
                        if (redBagList.get(1).price >= cmdCurrentOrder.orderMoney) {
                            payAmountText.setText("0.00");
                        } else {
                            payAmountText.setText(
                                    CommonUtils.formatAmount(cmdCurrentOrder.orderMoney - redBagList.get(1).price, 0, 2, true));
                        }
                        voucherPrice = redBagList.get(1).price;
                        redBagAdapter.clearCheckImages();
                        redBagAdapter.setSelectedIndex(1);
                        redBagAdapter.notifyDataSetChanged();
                    } else {
                        // With no usable voucher the red bag row stops responding and the full
                        // order money is due.
                        tvRedBag.setText("\u6682\u65e0\u53ef\u7528\u7ea2\u5305");
                        voucherId = "0";
                        layPayCheap.setOnClickListener(null);
                        voucherPrice = 0L;
                        payAmountText.setText(CommonUtils.formatAmount(cmdCurrentOrder.orderMoney, 0, 2, true));
                    }
                    // The pay dialog opens from here after the voucher reply, not directly from
                    // the submit reply.
                    showPayDialog(0);
                }
            } else if (!silent) {
                ErrorDialogHelper.showError(this, cmdServiceInfo);
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private void submitOrder() {
        // Each submit gets a fresh request id, also when the same form is sent again after an
        // error.
        if (lastRequestTime == 0L) {
            lastRequestTime = System.currentTimeMillis();
        } else {
            lastRequestTime += 1L;
        }
        String requestId = "" + lastRequestTime;
        String typeParam = "";
        int serviceType = 2;
        int selectedCarType = 0;
        // mode picks serviceType: 0 gives 0, 1 gives 2, 2 gives 3; any other value keeps 2
        // with an empty typeParam.
        if (mode == 1) {
            wpTypeId = "0";
            serviceType = 2;
        } else if (mode == 2) {
            serviceType = 3;
            if (TextUtils.isEmpty(wpTypeId)) {
                wpTypeId = "0";
            }
            // Mode 2 always sends weight 1 and cannot submit without a car; the car sheet opens
            // instead.
            this.selectedWeight = 1;
            typeParam = wpTypeId;
            selectedCarType = selectCar;
            if (selectCar == 0) {
                showCarDialog();
                return;
            }
        } else if (mode == 0) {
            serviceType = 0;
            typeParam = "0";
        }
        // Checks run in form order and stop at the first failure with a toast. The sender needs a
        // name, an 11 character mobile, an address and a room of at most 50 characters.
        if (TextUtils.isEmpty(cardNameText.getText().toString())) {
            Toast.makeText(this, getString(com.talreto.msd.R.string.contact_empty), 0).show();
        } else {
            String sendName = cardNameText.getText().toString();
            if (TextUtils.isEmpty(mobileView.getText().toString())) {
                Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_empty), 0).show();
            } else if (mobileView.getText().toString().length() != 11) {
                Toast.makeText(this, getString(com.talreto.msd.R.string.sendmobile_message), 0).show();
            } else {
                String sendMobile = mobileView.getText().toString().trim();
                if (TextUtils.isEmpty(addressText.getText().toString())) {
                    Toast.makeText(this, getString(com.talreto.msd.R.string.address_empty), 0).show();
                } else {
                    String sendAddr = addrName;
                    if (TextUtils.isEmpty(this.cardDetail)) {
                        Toast.makeText(this, getString(com.talreto.msd.R.string.room_empty), 0).show();
                    } else {
                        String sendRoomText = this.cardDetail;
                        if (sendRoomText.length() > 50) {
                            Toast.makeText(this, getString(com.talreto.msd.R.string.room_limit), 0).show();
                        } else {
                            // amounts are sent in fen
                            float daishouFen = 0.0F;
                            // A cash text of 3.5 becomes 350.0, and a tip of 5 becomes 500.0.
                            if (!TextUtils.isEmpty(codAmountLabel.getText().toString())) {
                                daishouFen = Float.parseFloat(codAmountLabel.getText().toString()) * 100.0F;
                            }
                            float tipFen = 0.0F;
                            if (!TextUtils.isEmpty(tipText.getText().toString())) {
                                tipFen = Float.parseFloat(tipText.getText().toString()) * 100.0F;
                            }
                            if (TextUtils.isEmpty(cardNameText2.getText().toString())) {
                                Toast.makeText(this, getString(com.talreto.msd.R.string.contact_empty), 0).show();
                            } else {
                                String recName = cardNameText2.getText().toString();
                                if (TextUtils.isEmpty(cardMobileText.getText().toString())) {
                                    Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_empty), 0).show();
                                } else {
                                    String recMobile;
                                    // A code clerk needs an 11 digit receiver mobile after
                                    // removing spaces; otherwise six characters are enough. The
                                    // mobile is then sent as typed.
                                    if (isCodeClerk) {
                                        if (cardMobileText.getText().toString().trim().replaceAll(" ", "").length() != 11) {
                                            Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_message2),
                                                    0).show();
                                            return;
                                        }
                                        recMobile = cardMobileText.getText().toString();
                                    } else {
                                        if (cardMobileText.getText().toString().trim().length() < 6) {
                                            Toast.makeText(this,
                                                    getString(com.talreto.msd.R.string.current_6_message_rec), 0)
                                                    .show();
                                            return;
                                        }
                                        recMobile = cardMobileText.getText().toString();
                                    }
                                    // An empty wpTypeId reopens the goods-type dialog and stops
                                    // the submit.
                                    if (TextUtils.isEmpty(wpTypeId)) {
                                        showWptypeDialog();
                                        Toast.makeText(this, getString(com.talreto.msd.R.string.type_empty), 0).show();
                                    } else if (TextUtils.isEmpty(addressView.getText().toString())) {
                                        Toast.makeText(this, getString(com.talreto.msd.R.string.address_empty), 0)
                                                .show();
                                    } else {
                                        String recAddr = this.bannerText;
                                        int mobileFlag;
                                        if (isCodeClerk) {
                                            mobileFlag = 1;
                                        } else {
                                            mobileFlag = 0;
                                        }
                                        String timeStart = "";
                                        String timeEnd = "";
                                        // pickTime is split into the start and end sent with the
                                        // order; an empty value sends both empty, meaning pick up
                                        // now.
                                        if (!TextUtils.isEmpty(pickTime)) {
                                            String[] parts = pickTime.split(",");
                                            if (parts != null && parts.length == 2) {
                                                timeStart = parts[0];
                                                timeEnd = parts[1];
                                            }
                                        }
                                        if (TextUtils.isEmpty(cardAddrDetail)) {
                                            Toast.makeText(this, getString(com.talreto.msd.R.string.room_empty), 0)
                                                    .show();
                                        } else {
                                            String recRoomText = cardAddrDetail.toString();
                                            if (recRoomText.length() > 50) {
                                                Toast.makeText(this, getString(com.talreto.msd.R.string.room_limit),
                                                        0).show();
                                            } else {
                                                // The weight goes out as the count.
                                                int count = this.selectedWeight;
                                                // A selectedWeight of 0 is sent as 1.
                                                if (count == 0) {
                                                    count = 1;
                                                }
                                                // checkEmoji only warns; the submit continues.
                                                checkEmoji(recName, recRoomText, sendName, sendRoomText,
                                                        goodsView.getText().toString());
                                                // Without nodes the order carries node count 0 and a
                                                // null node list.
                                                if (nodeList2.size() == 0) {
                                                    if (ensureCmdService() != null && ensureCmdService().getUserInfo() != null) {
                                                        loadingDialog2.show();
                                                        hyfwRequest.setOrderParams(ensureCmdService().getUserInfo().userId, requestId,
                                                                cityCode, courierIdNum, serviceType, selectedCarType, sendName,
                                                                sendMobile, sendAddr, this.latitude.doubleValue(),
                                                                longitude.doubleValue(), recName, recMobile, recAddr,
                                                                cardLat.doubleValue(), cardLng.doubleValue(),
                                                                goodsView.getText().toString(), daishouFen, wpTypeId,
                                                                typeParam, timeStart, timeEnd, tipFen, mobileFlag, 0,
                                                                null, sendRoomText, recRoomText, "", "", wpType,
                                                                orderType, orderExtra, count);
                                                        ensureCmdService().sendCmd(hyfwRequest, false, -1L, -1L, false, false);
                                                    } else {
                                                        Toast.makeText(this, "\u6570\u636e\u6709\u8bef", 0).show();
                                                    }
                                                } else {
                                                    // Modes 0 and 1 share this node conversion; mode 2
                                                    // repeats it below. Each node needs an address, both
                                                    // coordinates, a name, a mobile of the clerk's rule
                                                    // and a room of at most 50 characters, and the first
                                                    // failing node stops the submit.
                                                    if (mode == 1 || mode == 0) {
                                                        List<Model_nodel> nodes = new ArrayList<>();
                                                        for (int index = 0; index < nodeList2.size(); index++) {
                                                            Model_nodel model_nodel = new Model_nodel();
                                                            OrderModel node = nodeList2.get(index);
                                                            if (TextUtils.isEmpty(node.getMobile())
                                                                    || node.getTotalPrice().doubleValue() == 0.0
                                                                    || node.getPayPrice().doubleValue() == 0.0) {
                                                                Toast.makeText(this,
                                                                        "\u8bf7\u8865\u5145\u8282\u70b9" + (index + 1)
                                                                        + "\u8d44\u6599\u4fe1\u606f", 0).show();
                                                                return;
                                                            }
                                                            if (TextUtils.isEmpty(node.getOrderId())) {
                                                                Toast.makeText(this,
                                                                        getString(com.talreto.msd.R.string.node2)
                                                                        + (index + 1)
                                                                        + getString(com.talreto.msd.R.string.contact_empty),
                                                                        0).show();
                                                                return;
                                                            }
                                                            // Node mobiles are checked and sent with spaces
                                                            // removed.
                                                            String nodeMobile = node.getPhone().replaceAll(" ", "");
                                                            if (isCodeClerk) {
                                                                if (TextUtils.isEmpty(nodeMobile)) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.node_mobile_empty),
                                                                            0).show();
                                                                    return;
                                                                }
                                                                if (nodeMobile.length() != 11) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.node_mobile_empty),
                                                                            0).show();
                                                                    return;
                                                                }
                                                            } else {
                                                                if (TextUtils.isEmpty(nodeMobile)) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.current_6_message_node),
                                                                            0).show();
                                                                    return;
                                                                }
                                                                if (nodeMobile.length() < 6) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.current_6_message_node),
                                                                            0).show();
                                                                    return;
                                                                }
                                                            }
                                                            if (TextUtils.isEmpty(node.getStatus().trim())) {
                                                                Toast.makeText(this,
                                                                        "\u8282\u70b9" + (index + 1)
                                                                        + getString(com.talreto.msd.R.string.room_empty),
                                                                        0).show();
                                                                return;
                                                            }
                                                            if (node.getStatus().length() > 50) {
                                                                String limitMessage = "\u8282\u70b9" + (index + 1)
                                                                        + getString(com.talreto.msd.R.string.room_limit);
                                                                Toast.makeText(this,
                                                                        getString(com.talreto.msd.R.string.room_limit),
                                                                        0).show();
                                                                return;
                                                            }
                                                            // The OrderModel fields are mapped back to node
                                                            // fields, the reverse of fillOrderInfo.
                                                            model_nodel.setNodename(node.getOrderId());
                                                            model_nodel.setNodemobile(nodeMobile);
                                                            model_nodel.setNodeaddr(node.getMobile());
                                                            double nodeDaishou = 0.0;
                                                            // A node cash text of 2.5 is sent as 250.0.
                                                            if (!TextUtils.isEmpty(node.getExtra())) {
                                                                nodeDaishou = Double.parseDouble(node.getExtra()) * 100.0;
                                                            }
                                                            model_nodel.setNodedaishoumoney(nodeDaishou);
                                                            model_nodel.setNodelat(node.getTotalPrice());
                                                            model_nodel.setNodelng(node.getPayPrice());
                                                            model_nodel.setNoderoom(node.getStatus());
                                                            String nodeRemark = node.getPayType();
                                                            model_nodel.setNoderemark(nodeRemark);
                                                            // Node extras ids are sent as "0" with the order,
                                                            // while price queries in mode 2 send wpTypeId.
                                                            model_nodel.setNodewptypeextsvid("0");
                                                            checkEmoji(node.getOrderId(), node.getStatus(), sendName, sendRoomText,
                                                                    nodeRemark);
                                                            nodes.add(model_nodel);
                                                        }
                                                        // The room texts here are the raw fields, the same
                                                        // values checked above.
                                                        hyfwRequest.setOrderParams(ensureCmdService().getUserInfo().userId, requestId,
                                                                cityCode, courierIdNum, serviceType, selectedCarType, sendName,
                                                                sendMobile, sendAddr, this.latitude.doubleValue(),
                                                                longitude.doubleValue(), recName, recMobile, recAddr,
                                                                cardLat.doubleValue(), cardLng.doubleValue(),
                                                                goodsView.getText().toString(), daishouFen, wpTypeId,
                                                                typeParam, timeStart, timeEnd, tipFen, mobileFlag,
                                                                nodes.size(), nodes, this.cardDetail, cardAddrDetail, "", "",
                                                                wpType, orderType, orderExtra, count);
                                                        loadingDialog2.show();
                                                        ensureCmdService().sendCmd(hyfwRequest, false, -1L, -1L, false, false);
                                                        return;
                                                    }
                                                    if (mode == 2) {
                                                        List<Model_nodel> nodes = new ArrayList<>();
                                                        for (int index = 0; index < nodeList2.size(); index++) {
                                                            Model_nodel model_nodel = new Model_nodel();
                                                            OrderModel node = nodeList2.get(index);
                                                            if (TextUtils.isEmpty(node.getMobile())
                                                                    || node.getTotalPrice().doubleValue() == 0.0
                                                                    || node.getPayPrice().doubleValue() == 0.0) {
                                                                Toast.makeText(this,
                                                                        "\u8bf7\u8865\u5145\u8282\u70b9" + (index + 1)
                                                                        + "\u8d44\u6599\u4fe1\u606f", 0).show();
                                                                return;
                                                            }
                                                            if (TextUtils.isEmpty(node.getOrderId())) {
                                                                Toast.makeText(this,
                                                                        "\u8282\u70b9" + (index + 1) + ":"
                                                                        + getString(com.talreto.msd.R.string.contact_empty),
                                                                        0).show();
                                                                return;
                                                            }
                                                            String nodeMobile = node.getPhone().replaceAll(" ", "");
                                                            if (isCodeClerk) {
                                                                if (TextUtils.isEmpty(nodeMobile)) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.node_mobile_empty),
                                                                            0).show();
                                                                    return;
                                                                }
                                                                if (nodeMobile.length() != 11) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.node_mobile_empty),
                                                                            0).show();
                                                                    return;
                                                                }
                                                            } else {
                                                                if (TextUtils.isEmpty(nodeMobile)) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.current_6_message_node),
                                                                            0).show();
                                                                    return;
                                                                }
                                                                if (nodeMobile.length() < 6) {
                                                                    Toast.makeText(this,
                                                                            getString(com.talreto.msd.R.string.node2)
                                                                            + (index + 1)
                                                                            + getString(com.talreto.msd.R.string.current_6_message_node),
                                                                            0).show();
                                                                    return;
                                                                }
                                                            }
                                                            if (TextUtils.isEmpty(node.getStatus().trim())) {
                                                                Toast.makeText(this,
                                                                        "\u8282\u70b9" + (index + 1)
                                                                        + getString(com.talreto.msd.R.string.room_empty),
                                                                        0).show();
                                                                return;
                                                            }
                                                            if (node.getStatus().length() > 50) {
                                                                String limitMessage = "\u8282\u70b9" + (index + 1)
                                                                        + getString(com.talreto.msd.R.string.room_limit);
                                                                Toast.makeText(this,
                                                                        getString(com.talreto.msd.R.string.room_limit),
                                                                        0).show();
                                                                return;
                                                            }
                                                            model_nodel.setNodename(node.getOrderId());
                                                            model_nodel.setNodemobile(nodeMobile);
                                                            model_nodel.setNodeaddr(node.getMobile());
                                                            double nodeDaishou = 0.0;
                                                            if (!TextUtils.isEmpty(node.getExtra())) {
                                                                nodeDaishou = Double.parseDouble(node.getExtra()) * 100.0;
                                                            }
                                                            model_nodel.setNodedaishoumoney(nodeDaishou);
                                                            model_nodel.setNodelat(node.getTotalPrice());
                                                            model_nodel.setNodelng(node.getPayPrice());
                                                            model_nodel.setNoderoom(node.getStatus());
                                                            String nodeRemark = node.getPayType();
                                                            model_nodel.setNoderemark(nodeRemark);
                                                            model_nodel.setNodewptypeextsvid("0");
                                                            checkEmoji(node.getOrderId(), node.getStatus(), sendName, sendRoomText,
                                                                    nodeRemark);
                                                            nodes.add(model_nodel);
                                                        }
                                                        hyfwRequest.setOrderParams(ensureCmdService().getUserInfo().userId, requestId,
                                                                cityCode, courierIdNum, serviceType, selectedCarType, sendName,
                                                                sendMobile, sendAddr, this.latitude.doubleValue(),
                                                                longitude.doubleValue(), recName, recMobile, recAddr,
                                                                cardLat.doubleValue(), cardLng.doubleValue(),
                                                                goodsView.getText().toString(), daishouFen, wpTypeId,
                                                                typeParam, timeStart, timeEnd, tipFen, mobileFlag,
                                                                nodes.size(), nodes, this.cardDetail, cardAddrDetail, "", "",
                                                                wpType, orderType, orderExtra, count);
                                                        loadingDialog2.show();
                                                        ensureCmdService().sendCmd(hyfwRequest, false, -1L, -1L, false, false);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Only warns; the order is still submitted.
    private void checkEmoji(String text1, String text2, String text3, String text4, String text5) {
        if (GlobalUtils.containsXmlChar(text1) || GlobalUtils.containsXmlChar(text2) || GlobalUtils.containsXmlChar(text3)
                || GlobalUtils.containsXmlChar(text4) || GlobalUtils.containsXmlChar(text5)) {
            Toast.makeText(this, "\u4e0d\u652f\u6301\u8868\u60c5", 0).show();
        }
    }

    /**
     * Asks for the wallet and coupon balances when logged in; any exception while sending shows a
     * toast. The argument is not read.
     */
    private void requestMoneyInfo(boolean showLoading) {
        if (ensureCmdService().isLogin()) {
            try {
                balanceCmd.setUserId(ensureCmdService().getUserInfo().userId);
                ensureCmdService().sendCmd(balanceCmd, false, -1L, -1L, false, false);
            } catch (NullPointerException e1) {
                Toast.makeText(this, getString(com.talreto.msd.R.string.money_error), 0).show();
            } catch (Exception e1) {
                Toast.makeText(this, getString(com.talreto.msd.R.string.money_error), 0).show();
            }
        }
    }

    private boolean onMoneyInfoResp(NetRequest cmd, CmdRespEmpty head, JSONObject object, boolean silent) {
        boolean handled;
        // Stores both balances and rewrites their labels as prefix, amount and suffix with the
        // amount highlighted.
        if (balanceCmd.matchesResult(cmd)) {
            ensureCmdService().handleCmdResponse(balanceCmd, head, object);
            if (balanceCmd.getResponse().respCode == 0) {
                if (balanceCmd.getResponse().moneyInfo != null) {
                    balanceFen = balanceCmd.getResponse().moneyInfo.money2;
                    cashCouponFen = balanceCmd.getResponse().moneyInfo.xjqmoney2;
                    Logger.logError(getClass().getSimpleName(), "money>>>>>>" + balanceFen);
                    Logger.logError(getClass().getSimpleName(), "xjqMoney>>>>>>" + cashCouponFen);
                    balanceText.setText(null);
                    cashCouponText.setText(null);
                    if (TextUtils.isEmpty(balanceText.getText())) {
                        String prefix = getResources().getString(com.talreto.msd.R.string.dialog_pay_canuse);
                        String suffix = getResources().getString(com.talreto.msd.R.string.charge_desc3);
                        String amount = CommonUtils.formatAmount(balanceFen, 0, 2, true);
                        balanceText.append(CommonUtils.spanThreeColors(prefix, amount, suffix,
                                getResources().getColor(com.talreto.msd.R.color.gray_88),
                                getResources().getColor(com.talreto.msd.R.color.orange_dark_bg_B49),
                                getResources().getColor(com.talreto.msd.R.color.gray_88)));
                    }
                    if (TextUtils.isEmpty(cashCouponText.getText())) {
                        String prefix = getResources().getString(com.talreto.msd.R.string.dialog_pay_canuse);
                        String suffix = getResources().getString(com.talreto.msd.R.string.charge_desc3);
                        String amount = CommonUtils.formatAmount(cashCouponFen, 0, 2, true);
                        cashCouponText.append(CommonUtils.spanThreeColors(prefix, amount, suffix,
                                getResources().getColor(com.talreto.msd.R.color.gray_88),
                                getResources().getColor(com.talreto.msd.R.color.orange_dark_bg_B49),
                                getResources().getColor(com.talreto.msd.R.color.gray_88)));
                    }
                }
            } else if (!silent) {
                ErrorDialogHelper.showError(this, balanceCmd);
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private TextView clerkSubtitleView;
    private RelativeLayout feedbackLayout;
    /**
     * Built once and reused for the payment notice shown when payauthflag is 1.
     */
    private CustomDialog.CustomDialogBuilder payFaultDialog;

    /**
     * Tries each handler in order and stops at the first that returns true. ProcessCmdMain claims
     * a price reply only in its three special error cases, and getFeeInfo never claims its reply,
     * so those replies continue down the chain.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response, final JSONObject respRawJSON, boolean isError) {
        if (ProcessCmdMain(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdSubmitOrder(request, response, respRawJSON, isError)) {
            return true;
        }
        if (onWpTypeListResult(request, response, respRawJSON, isError)) {
            return true;
        }
        if (onSubmitOrderResult(request, response, respRawJSON, isError)) {
            return true;
        }
        if (onVoucherListResp(request, response, respRawJSON, isError)) {
            return true;
        }
        if (onMoneyInfoResp(request, response, respRawJSON, isError)) {
            return true;
        }
        if (getFeeInfo(request, response, respRawJSON, isError)) {
            return true;
        }
        if (getOrderStatus(request, response, respRawJSON, isError)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean isError) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isError) {
        return false;
    }

    @Override
    public void onAuthResult(int status, int progress, String message, boolean flag, int extra, String extraMessage) {}

    /**
     * Handles the price reply. Success stores queryInfo, redraws prices and shows or hides the
     * surcharge bar; the surcharge dialog opens on its own only the first time appState reports.
     */
    private boolean ProcessCmdMain(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject respRawJSON, boolean isError) {
        if (cityLocator.matchesResult(netRequest)) {
            ensureCmdService().handleCmdResponse(cityLocator, cmdRespEmpty, respRawJSON);
            if (cityLocator.getResponse().respCode == 0) {
                queryInfo = cityLocator.getResponse().svPriceInfo;
                updatePriceView(queryInfo);
                if (queryInfo.pricerate_type == 0) {
                    layoutWeatherBar.setVisibility(View.GONE);
                } else if (queryInfo.pricerate_type == 1 || queryInfo.pricerate_type == 2) {
                    priceRateText.setText(queryInfo.pricerate_name);
                    layoutWeatherBar.setVisibility(View.VISIBLE);

                    if (appState.isFirstWeather()) {
                        appState.setFirstWeather(false);
                        showWeatherDialog();
                    }
                }
            } else if (!isError) {
                // Errors are told apart by their message text: no credit and out of range open
                // showErrorDialog with the price retry, and a point error disables the submit
                // button.
                String msg = ErrorDialogHelper.getErrorMessage(cityLocator);
                if (msg.equals(getString(R.string.hyfw_no_enough))) {
                    showErrorDialog(0, 1);
                    return true;
                } else if (msg.equals(getString(R.string.hyfw_out_distance))) {
                    showErrorDialog(1, 1);
                    return true;
                } else if (msg.contains(getString(R.string.point_error2)) || msg.contains(getString(R.string.point_error))) {
                    setPageState(2);
                    return true;
                }
                ErrorDialogHelper.showError(OrderInputZsHyActivity.this, cityLocator);
            }
        }
        return false;
    }

    private boolean ProcessCmdSubmitOrder(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject respRawJSON, boolean isError) {
        // Handles the order reply and always claims it. paySuccess 0 means payment is still
        // needed; 1 means the order is already paid.
        if (hyfwRequest.matchesResult(netRequest)) {
            loadingDialog2.dismiss();
            ensureCmdService().handleCmdResponse(hyfwRequest, cmdRespEmpty, respRawJSON);
            if (hyfwRequest.getResponse().respCode2 == 0) {
                cmdCurrentOrder = hyfwRequest.getResponse();
                if (cmdCurrentOrder.paySuccess == 0) {
                    // With payauthflag 1 a notice is shown first, and the voucher request starts
                    // only after it is confirmed.
                    if (MSDApplication.getInstance().getUserInfo().payauthflag == 1) {
                        if (payFaultDialog == null) {
                            payFaultDialog = new CustomDialog.CustomDialogBuilder(this);
                            payFaultDialog.setTitle(getString(R.string.comm_ts));
                            payFaultDialog.setMessage(getString(R.string.pay_fault));
                            payFaultDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            loadServiceInfo();
                                        }
                                    });
                        }
                        payFaultDialog.create().show();
                    } else {
                        loadServiceInfo();
                    }

                } else if (cmdCurrentOrder.paySuccess == 1) {
                    cardPanel.setVisibility(View.VISIBLE);
                    finishWithResult();
                }
            } else {
                if (!isError) {
                    loadingDialog2.dismiss();
                    // A failed reply without a raw body is reported as unsupported emoji.
                    if (respRawJSON == null) {
                        Toast.makeText(OrderInputZsHyActivity.this, "不支持表情", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMsg = ErrorDialogHelper.getErrorMessage(hyfwRequest);
                        if (errorMsg.equals(getString(R.string.hyfw_no_enough))) {
                            showErrorDialog(0, 2);
                            return true;
                        } else if (errorMsg.equals(getString(R.string.hyfw_out_distance))) {
                            showErrorDialog(1, 2);
                            return true;
                        } else if (hyfwRequest.getResponse().respCode2 == 1 && wpType > 0) {
                            showErrorDialog(2, 2);
                            return true;
                        }
                        ErrorDialogHelper.showError(OrderInputZsHyActivity.this, hyfwRequest);
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * @param type 0 no_enough, 1 out_distance, 2 nopsy
     * @param cmd 1 重新查询价格, 2 重新下单
     */
    private void showErrorDialog(final int type, final int cmd) {
        // Under a contract goods type the surcharge row is hidden while this dialog is shown.
        if (hyfwInfo != null) {
            if (wpType > 0 && hyfwInfo.type == 1) {
                couponLayout.setVisibility(View.GONE);
            }
        }
        CustomDialog.CustomDialogBuilder messageDialog = new CustomDialog.CustomDialogBuilder(this);
        messageDialog.setTitle(getString(R.string.comm_ts));
        String message = "";
        if (type == 0) {
            message = mode == 0 ? getString(R.string.hyfw_no_use_ks) : getString(R.string.hyfw_no_use_zs);
        } else if (type == 1) {
            message = getString(R.string.hyfw_no_use2);
        } else if (type == 2) {
            message = getString(R.string.hyfw_nopsy);
        }
        messageDialog.setMessage(message);
        // In mode 0 confirm reopens the goods-type dialog. In other modes it drops contract
        // pricing (wpType 0) and retries: cmd 1 asks for a new price and cmd 2 submits the order
        // again.
        messageDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mode != 0) {
                    wpType = 0;
                    updatePayButton();
                    if (cmd == 1) {
                        requestPrice();
                    } else if (cmd == 2) {
                        submitOrder();
                    }
                } else {
                    showWptypeDialog();
                }
            }
        });
        // Only modes other than 0 offer a cancel button.
        if (mode != 0) {
            messageDialog.setNegativeButton(getString(R.string.cancel_no_space), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        messageDialog.create().show();
    }

    /**
     * Sets result 100 with the service id and saves this order's data, without closing the screen;
     * the success panel's button does that.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (cmdCurrentOrder != null)
            intent.putExtra("myserviceid", cmdCurrentOrder.myServiceId);
        setResult(100, intent);
        //保存用户输入的数据信息
        if (TextUtils.isEmpty(cardDescribe2)) {
            // Setting the placeholder description makes later calls skip saving the same receiver
            // again; the sender below works the same way.
            cardDescribe2 = "describe";
            saveAddress(cardNameText2.getText().toString(), cardAddrDetail, cardMobileText.getText().toString(), bannerText, cardLat, cardLng, cityName, cityCode, cardDescribe2);
        }
        if (TextUtils.isEmpty(cardDescribe)) {
            cardDescribe = "describe";
            saveAddress(cardNameText.getText().toString(), cardDetail, mobileView.getText().toString(), addrName, latitude, longitude, cityName, cityCode, cardDescribe);
        }
        // Nodes are saved too, but only those with an empty description.
        if (nodeList2.size() > 0)
            saveNodeAddresses();

        // The goods type name is stored only in mode 0; getLastWpTypeName reads it to preselect
        // the type next time.
        if (mode == 0) {
            saveLastMessage(wpTypeId);
        }
        // The clerk choice is kept for the next order's setupOrderView.
        appState.setLastCodeRec(isCodeClerk);
        loadingDialog2.dismiss();
    }

    /**
     * Looks up the type's name by id and stores it for this user; an id not in the list stores an
     * empty name.
     */
    private void saveLastMessage(String wpTypeId) {
        String wpTypeName = "";
        if (wpTypeList.size() > 0) {
            for (CmdRespMetadata_wptypeinfo temp : wpTypeList) {
                if (wpTypeId.equals(temp.getWptypeid())) {
                    wpTypeName = temp.getWptypename();
                    break;
                }
            }
        }
        DBdataLastMessage lastMessage = null;
        try {
            lastMessage = new DBdataLastMessage();
            long result = DbAccess.queryLastMessage(getContentResolver(), ensureCmdService().getUserInfo().userId, lastMessage);
            if (result == 0L) {
                lastMessage.userid = ensureCmdService().getUserInfo().userId;
                lastMessage.wptypename = wpTypeName;
                lastMessage.lastcode = 0;
                DbAccess.saveLastMessage(getContentResolver(), lastMessage);
            } else {
                lastMessage.wptypename = wpTypeName;
                DbAccess.saveLastMessage(getContentResolver(), lastMessage);
            }
        } catch (SQLiteException e) {
            lastMessage.userid = ensureCmdService().getUserInfo().userId;
            lastMessage.wptypename = wpTypeName;
            lastMessage.lastcode = 0;
            DbAccess.saveLastMessage(getContentResolver(), lastMessage);
        }
    }

    /**
     * The city comes from the node's address field or, when empty, from this screen's city.
     */
    private void saveNodeAddresses() {
        for (OrderModel item : nodeList2) {
            String city = TextUtils.isEmpty(item.getAddress()) ? cityName : item.getAddress();
            if (TextUtils.isEmpty(item.getName())) {
                saveAddress(item.getOrderId(), item.getStatus(), item.getPhone(), item.getMobile(), item.getTotalPrice(), item.getPayPrice(), city, cityCode, item.getName());
            }
        }

    }

    /**
     * Saves one address to the user's history, then trims the history: with 21 rows after the
     * insert, the first row of the query result is deleted.
     */
    private void saveAddress(String name, String room, String mobile, String addr, double lat, double lng, String city, String cityCode, String describe) {
        DBdataAddress_Always address = new DBdataAddress_Always();
        address.userid = ensureCmdService().getUserInfo().userId;
        address.rec_name = name;
        address.rec_room = room;
        address.rec_mobile = mobile;
        address.rec_address = addr;
        address.rec_lng = lng;
        address.rec_lat = lat;
        address.cityid = cityCode;
        address.cityname = city;
        address.describe = describe;
        DbAccess.saveAddress(getContentResolver(), address);
        List<DBdataAddress_Always> addList = new ArrayList<>();
        DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, addList);
        if (addList.size() > 20)
            DbAccess.deleteAddress(getContentResolver(), ensureCmdService().getUserInfo().userId, addList.get(0)._id);
    }

    /**
     * Builds the price query from the form. Mode 2 without a car shows state 5; mode 0 without a
     * goods type shows zero amounts and state 4. Only the end of pickTime is sent, and a weight of
     * 0 goes as 1. Any null reached while building is caught and shown as a toast.
     */
    private void requestPrice() {
        boolean logined = ensureCmdService().isLogin();
        try {
            if (logined) {
                int type = 2;
                if (mode == 2) {
                    type = 3;
                    selectedWeight = 1;
                    if (selectCar == 0) {
                        setPageState(5);
                        return;
                    }
                } else if (mode == 1) {
                    // Modes 0 and 1 price without a car, so any earlier car choice is dropped.
                    selectCar = 0;
                    type = 2;
                } else if (mode == 0) {
                    selectCar = 0;
                    type = 0;
                }
                String stripept = "", begPttime = "";
                if(!TextUtils.isEmpty(pickTime)){
                    String[] pttimes = pickTime.split(",");
                    if(pttimes != null && pttimes.length == 2){
                        begPttime = pttimes[0];
                        stripept = pttimes[1];
                    }
                }
                if (nodeList2.size() == 0) {//只有一个目的地
                    if (mode == 0) {
                        if (TextUtils.isEmpty(wpTypeId)) {
                            payMoneyView.setText("0");
                            exteraMoneyView.setText("0");
                            setPageState(4);
                            return;
                        }
                    }else {
                        if(TextUtils.isEmpty(wpTypeId))
                            wpTypeId = "0";
                    }
                    if (cardLat == null || cardLat == null)
                        return;
                    // A cash text of 12.5 becomes 1250.
                    long cod = 0;
                    if (!TextUtils.isEmpty(codAmountLabel.getText()))
                        cod = Math.round(Double.parseDouble(codAmountLabel.getText().toString()) * 100);
                    // Without a receiver address no query is sent and the bar keeps its state.
                    if(TextUtils.isEmpty(addressView.getText().toString()))
                        return;
                    int weight = selectedWeight;
                    if(selectedWeight == 0)
                        weight = 1;
                    cityLocator.setQueryParams(ensureCmdService().getUserInfo().userId, cityCode, latitude, longitude, cardLat, cardLng, wpTypeId, type, cod, selectCar, 0, null, wpType, weight, stripept);
                } else {
                    if (mode == 0 && TextUtils.isEmpty(wpTypeId)) {
                        payMoneyView.setText("0");
                        exteraMoneyView.setText("0");
                        return;
                    }
                    List<Model_nodel> nodels = new ArrayList<>();
                    Model_nodel model_nodel = null;
                    OrderModel nodeItem = null;
                    int size = nodeList2.size();
                    for (int i = 0; i < size; i++) {
                        nodeItem = nodeList2.get(i);
                        // Nodes lacking coordinates are left out, so a price asked for from the
                        // time or weight dialogs while a node is blank covers only the complete
                        // nodes.
                        if (nodeItem.getTotalPrice() != null && nodeItem.getPayPrice() != null && nodeItem.getPayPrice() != 0 && nodeItem.getTotalPrice() != 0) {
                            double cod = 0;
                            if (!TextUtils.isEmpty(nodeItem.getExtra()))
                                cod = Math.round(Double.parseDouble(nodeItem.getExtra()) * 100);
                            model_nodel = new Model_nodel(nodeItem.getTotalPrice(), nodeItem.getPayPrice(), cod);
                            // Mode 2 tags each node with the extras ids.
                            if (type == 3) {
                                model_nodel.setNodewptypeextsvid(wpTypeId);
                            }
                            nodels.add(model_nodel);
                        }
                    }
                    long cod = 0;
                    if (!TextUtils.isEmpty(codAmountLabel.getText().toString()))
                        cod = Math.round(Double.parseDouble(codAmountLabel.getText().toString()) * 100);
                    int weight = selectedWeight;
                    if(selectedWeight == 0)
                        weight = 1;
                    cityLocator.setQueryParams(ensureCmdService().getUserInfo().userId, cityCode, latitude, longitude, cardLat, cardLng, wpTypeId, type, cod, selectCar, nodels.size(), nodels, wpType, weight, stripept);
                }
                ensureCmdService().sendCmd(cityLocator, false, -1, -1, false, false);
            }
        } catch (NullPointerException e) {
            Toast.makeText(OrderInputZsHyActivity.this, "价格信息获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the fee rate at the sender position with the mode's service type (0, 2 or 3).
     */
    private void requestFee() {
        int sevType = 0;
        if (mode == 0) {
            sevType = 0;
        } else if (mode == 1) {
            sevType = 2;
        } else if (mode == 2) {
            sevType = 3;
        }

        feeRequest.setParams(latitude, longitude, sevType);
        ensureCmdService().sendCmd(feeRequest, false, -1, -1, false, false);
    }

    private boolean getFeeInfo(NetRequest request, CmdRespEmpty cmdRespEmpty, JSONObject respJSON, boolean userCanceled) {
        if (feeRequest.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(feeRequest, cmdRespEmpty, respJSON);
            if (feeRequest.getResponse().respCode == 0) {
                // The note and surcharge row are updated; on bundle orders this reply starts the
                // first price query.
                feeInfo = feeRequest.getResponse().wpTypePriceRate;
                updateFeeNote();
                if (intentExtras != null) {
                    requestPrice();
                }
            } else {
                if (!userCanceled) {
                    ErrorDialogHelper.showError(OrderInputZsHyActivity.this, feeRequest);
                }
            }
            // Returns false even for its own reply, so onCmdResult keeps trying the remaining
            // handlers.
            return false;
        }
        return false;
    }

    private void updateFeeNote() {
        if (!TextUtils.isEmpty(feeInfo.note)) {
            noteText.setText(feeInfo.note);
        }
        // Without contract info the row follows the fee type alone; with it, a contract goods type
        // also hides it.
        if (feeInfo != null && hyfwInfo != null) {
            if (feeInfo.type == 0 || (wpType > 0 && hyfwInfo.type == 1)) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
            }
        } else if (hyfwInfo == null) {
            if (feeInfo.type == 0) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for the contract again after a recharge; the reply is handled in getOrderStatus.
     */
    private void requestOrderStatus() {
        if (!loadingDialog2.isShowing())
            loadingDialog2.show();
        orderStatusRequest.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(orderStatusRequest, false, -1, -1, true, false);
    }

    private boolean getOrderStatus(NetRequest request, CmdRespEmpty cmdRespEmpty, JSONObject respJSON, boolean userCanceled) {
        if (orderStatusRequest.matchesResult(request)) {
            // Replaces hyfwInfo. An active contract whose car matches selectCar prices with wpType
            // 1; another car prices with wpType 0; an inactive contract sends no new query.
            loadingDialog2.dismiss();
            ensureCmdService().handleCmdResponse(orderStatusRequest, cmdRespEmpty, respJSON);
            if (orderStatusRequest.getResponse().respCode == 0) {
                hyfwInfo = orderStatusRequest.getResponse().contractInfo;
                if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 3) {
                    if (hyfwInfo.getLorry_models() == selectCar) {
                        wpType = 1;
                        carTypeAdapter.setCarInfo(hyfwInfo);
                        updatePayButton();
                        requestPrice();
                    } else {
                        wpType = 0;
                        updatePayButton();
                        requestPrice();
                    }
                }
            } else {
                if (!userCanceled)
                    ErrorDialogHelper.showError(OrderInputZsHyActivity.this, orderStatusRequest);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        // Sender editor reply (CODE_1005).
        if (reqCode == MsgCodes.CODE_1005 && resultCode == MsgCodes.CODE_1005) {
            if (intent != null) {
                loadAddressData(intent);
            }
        } else if (reqCode == requestCode && resultCode == 100) {
            if (intent != null) {
                loadCardData(intent);
            }
        } else if (reqCode == requestCode && resultCode == 200) {
            if (pickMode < 2) {
                finish();
            }
        } else if (reqCode == MsgCodes.REQUEST_RECEIVER && resultCode == requestCode) {
            // Receiver editor reply, accepted only with result code requestCode.
            if (intent != null) {
                loadCardData(intent);
            }
        } else if (reqCode == MsgCodes.CODE_1008 && resultCode == 100) {
            // Node screens can answer with 100, CODE_1008 or requestCode, and all three are
            // handled in the same way.
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.CODE_1008 && resultCode == MsgCodes.CODE_1008) {
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.CODE_1008 && resultCode == requestCode) {
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_ADDRESS_BOOK) {
            // The address picker answers 100 for a receiver and 200 for a sender.
            if (resultCode == 100) {
                if (intent != null) {
                    loadCardData(intent);
                }
            } else if (resultCode == 200 && intent != null) {
                applySenderAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_CONTRACT) {
            // A recharge that returns 100 reloads the contract; any other result falls back to
            // normal pricing.
            if (resultCode == 100) {
                requestOrderStatus();
            } else {
                wpType = 0;
                updatePayButton();
                requestPrice();
            }
        }
    }

    /**
     * Writes a node screen's reply into the row given by node_position, using the OrderModel
     * mapping from editAddress. The map is not redrawn here; only the bottom bar and the price are
     * refreshed.
     */
    private void applyNodeAddress(Intent intent) {
        String cityname = intent.getStringExtra("cityname");
        String describe = intent.getStringExtra("describe");
        String name = intent.getStringExtra("cardName");
        String mobile = intent.getStringExtra("cardMobile");
        String addrProvice = intent.getStringExtra("cardAddrProvice");
        String addrDetail = intent.getStringExtra("cardAddrDetail");
        double lat = intent.getDoubleExtra("cardLat", 0.0);
        double lng = intent.getDoubleExtra("cardLng", 0.0);
        int position = intent.getIntExtra("node_position", 0);
        String remark = intent.getStringExtra("node_remark");
        String daishou = intent.getStringExtra("node_daishou");
        int isMobile = intent.getIntExtra("ismobile", 0);
        OrderModel node = nodeList2.get(position);
        node.setIndex(isMobile);
        node.setOrderId(name);
        node.setExtra(daishou);
        node.setPayType(remark);
        node.setMobile(addrProvice);
        node.setPhone(mobile);
        node.setStatus(addrDetail);
        node.setTotalPrice(Double.valueOf(lat));
        node.setPayPrice(Double.valueOf(lng));
        node.setAddress(cityname);
        node.setName(describe);
        nodeAdapter.setNodes(nodeList2);
        nodeAdapter.notifyDataSetChanged();
        refreshInputState();
    }

    private void applySenderAddress(Intent intent) {
        cityName = intent.getStringExtra("cityname");
        // The city id is looked up from the returned city name.
        cityCode = GlobalUtils.findCityId(cityName, this);
        cardDescribe = intent.getStringExtra("describe");
        cardName = intent.getStringExtra("cardName");
        cardMobile = intent.getStringExtra("cardMobile");
        addrName = intent.getStringExtra("cardAddrProvice");
        cardDetail = intent.getStringExtra("cardAddrDetail");
        double lat = intent.getDoubleExtra("cardLat", 0.0);
        double lng = intent.getDoubleExtra("cardLng", 0.0);
        addressText.setText(addrName + cardDetail);
        if (!TextUtils.isEmpty(cardName)) {
            cardNameText.setText(cardName);
        }
        if (!TextUtils.isEmpty(cardMobile)) {
            mobileView.setText(cardMobile);
        }
        cardHintText.setVisibility(View.GONE);
        // The route is redrawn only when the coordinates moved; a new name at the same spot just
        // refreshes the price.
        boolean locationChanged = !(latitude.doubleValue() == lat && longitude.doubleValue() == lng);
        latitude = lat;
        longitude = lng;
        refreshInputState();
        if (locationChanged) {
            refreshRoute();
        }
    }

    /**
     * Sets the bottom bar after the sender or a node address changed: state 1 while an end or a
     * node is still incomplete, otherwise a new price query, whose reply sets the state.
     */
    private void refreshInputState() {
        // Either end unset or any node lacking coordinates or a city keeps state 1; otherwise the
        // price reply sets the state.
        boolean incomplete = loadingView.getVisibility() == View.VISIBLE || cardHintText.getVisibility() == View.VISIBLE;
        for (OrderModel node : nodeList2) {
            if (node.getTotalPrice() == null || node.getPayPrice() == null || node.getTotalPrice() == 0
                    || node.getPayPrice() == 0 || TextUtils.isEmpty(node.getAddress())) {
                incomplete = true;
            }
        }
        if (incomplete) {
            setPageState(1);
        } else {
            requestPrice();
        }
    }

    private TextViewPagerAdapter pagerAdapter;
    private OnlyViewDialog cityDialogHelper;
    private RelativeLayout mainLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout detailLayout;
    private AMapLocationClientOption locationClientOption;

    /**
     * Nodes with both coordinates and a city, rebuilt by planWalkRoutes before each set of route
     * queries.
     */
    private List<OrderModel> validWaypointList = new ArrayList<>(); //有效的途径点，过滤掉无效的途径点
    /**
     * True only when all six values equal the current sender exactly; coordinates are compared
     * with ==.
     */
    private boolean isSameAddress(String cardName3,String cardMobile3,String addrName3,String cardDetail3,double latitude3, double longitude3) {
        boolean allSame = false;

        boolean cardName4 = false, cardMobile4 = false, addrName4 = false, cardDetail4 = false, latitude4 = false, longitude4 = false;
        cardName4 = this.cardName.equals(cardName3);
        cardMobile4 = this.cardMobile.equals(cardMobile3);
        addrName4 = this.addrName.equals(addrName3);
        cardDetail4 = this.cardDetail.equals(cardDetail3);
        latitude4 = this.latitude == latitude3;
        longitude4 = this.longitude == longitude3;

        allSame = cardName4 && cardMobile4 && addrName4 && cardDetail4 && latitude4 && longitude4;
        return  allSame;
    }

    /**
     * Applies a receiver reply: name and mobile change only when non-empty, and outside mode 0 the
     * cash amount comes from the reply. The receiver is then marked as set and the map and price
     * are refreshed.
     */
    private void loadCardData(Intent data) {

        data.getStringExtra("saveCityid");
        cardDescribe2 = data.getStringExtra("describe");

        cardName2 = data.getStringExtra("cardName");
        cardMobile2 = data.getStringExtra("cardMobile");
        bannerText = data.getStringExtra("cardAddrProvice");
        cardAddrDetail = data.getStringExtra("cardAddrDetail");

        cardLat = data.getDoubleExtra("cardLat", 0.0);
        cardLng = data.getDoubleExtra("cardLng", 0.0);

        isMobileRec = data.getIntExtra("ismobile_rec",0);
        String codAmount2 = data.getStringExtra("daishou_rec");

        if (mode != 0) {
            codAmount = codAmount2;

            if (TextUtils.isEmpty(codAmount) || codAmount.equals("0")) {
                codAmountView.setText("");
                codAmountLabel.setText("");
            } else {
                codAmountView.setText(codAmount);
                codAmountLabel.setText(codAmount);
            }

        }
        // The address line is always replaced, even when name and mobile are kept.
        addressView.setText(bannerText + cardAddrDetail);
        if (!TextUtils.isEmpty(cardName2)) {

            cardNameText2.setText(cardName2);
        }
        if (!TextUtils.isEmpty(cardMobile2)) {
            cardMobileText.setText(cardMobile2);
        }

        loadingView.setVisibility(View.GONE);
        refreshRoute();
    }

    /**
     * Clears the map, centers the camera between the two ends and draws markers at once; routes
     * are planned 500 ms later. An end without coordinates falls back to the poi location.
     */
    private void showRouteOverview() {

        aMap.clear();// 清理地图上所有覆盖物

        LatLng fromLatLng;
        LatLng toLatLng;

        if (latitude != null && longitude != null) {
            fromLatLng = new LatLng(latitude.doubleValue(),
                    longitude.doubleValue());
        } else {
            fromLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        }

        if (cardLat != null && cardLng != null) {
            toLatLng = new LatLng(cardLat.doubleValue(),
                    cardLng.doubleValue());
        } else {
            toLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        }

        // 把地图移动到中点
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng((fromLatLng.latitude + toLatLng.latitude) / 2, (fromLatLng.longitude + toLatLng.longitude) / 2));
        // From (30, 120) to (32, 122) the camera centers on (31, 121).
        aMap.moveCamera(cameraUpdate);
        addRouteMarkers(fromLatLng, toLatLng);

        final LatLng fromLatLng2 = fromLatLng;
        final LatLng toLatLng2 = toLatLng;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                planWalkRoutes(fromLatLng2,toLatLng2);
            }
        }, 500);

    }

    /**
     * Sends one walking-route query per leg: sender to first node when the sender is set, node to
     * node, and last node to receiver when the receiver is set. Without valid nodes one
     * sender-to-receiver query is sent only when both ends are set. Two valid nodes with both ends
     * give three queries, each drawn by its own reply.
     */
    private void planWalkRoutes(LatLng fromLatLng,LatLng toLatLng) {

        //过滤掉无效的忧途点
        validWaypointList.clear();
        validWaypointList.addAll(nodeList2);

        List<OrderModel> removeListTemp = new ArrayList<>();
        for (OrderModel model : validWaypointList) {

            if (model.getPayPrice().doubleValue() == 0.0d ||  model.getTotalPrice().doubleValue() == 0.0d || TextUtils.isEmpty(model.getAddress())) {
                removeListTemp.add(model);
            }

        }

        validWaypointList.removeAll(removeListTemp);

        if (validWaypointList.size() > 0) {

            if (cardHintText.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        new LatLonPoint(fromLatLng.latitude, fromLatLng.longitude),
                        new LatLonPoint(validWaypointList.get(0).getTotalPrice().doubleValue(), validWaypointList.get(0).getPayPrice().doubleValue()));

                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }

            if (validWaypointList.size() > 1) {
                for (int i = 1; i < validWaypointList.size(); i++) {
                    RouteSearch.FromAndTo fromAndTo2 = new RouteSearch.FromAndTo(
                            new LatLonPoint(validWaypointList.get(i - 1).getTotalPrice().doubleValue(), validWaypointList.get(i - 1).getPayPrice().doubleValue()),
                            new LatLonPoint(validWaypointList.get(i).getTotalPrice().doubleValue(), validWaypointList.get(i).getPayPrice().doubleValue()));

                    RouteSearch.WalkRouteQuery query2 = new RouteSearch.WalkRouteQuery(fromAndTo2,
                            0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                    routeSearch.calculateWalkRouteAsyn(query2);// 异步路径规划步行模式查询

                }
            }

            if (loadingView.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo3 = new RouteSearch.FromAndTo(
                        new LatLonPoint(validWaypointList.get(validWaypointList.size() - 1).getTotalPrice().doubleValue(), validWaypointList.get(validWaypointList.size() - 1).getPayPrice().doubleValue()),
                        new LatLonPoint(toLatLng.latitude, toLatLng.longitude));

                RouteSearch.WalkRouteQuery query3 = new RouteSearch.WalkRouteQuery(fromAndTo3,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query3);// 异步路径规划步行模式查询

            }

        } else {

            if (loadingView.getVisibility() != View.VISIBLE && cardHintText.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        new LatLonPoint(fromLatLng.latitude, fromLatLng.longitude),
                        new LatLonPoint(toLatLng.latitude, toLatLng.longitude));

                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }

    }

    /**
     * Rebuilds markerList: a send marker when the sender is set, a receive marker when the
     * receiver is set, and one marker per complete node titled with its position in nodeList2.
     */
    private void addRouteMarkers(LatLng fromLatLng, LatLng toLatLng) {

        markerList.clear();
        if (cardHintText.getVisibility() != View.VISIBLE) {
            sendMarker = aMap.addMarker(new MarkerOptions()
                    .position(fromLatLng)
                    .title(null)
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(0)))
                    .draggable(true)
            );

            sendMarker.setTitle("sendAddr");

            markerList.add(sendMarker);
        }

        if (loadingView.getVisibility() != View.VISIBLE) {

            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(toLatLng)
                    .title(null)
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(1)))
                    .draggable(true));

            endMarker.setTitle("recAddr");

            markerList.add(endMarker);
        }

        for (int i = 0; i < nodeList2.size(); i++) {

            if (nodeList2.get(i).getTotalPrice().doubleValue() != 0.0d && nodeList2.get(i).getPayPrice().doubleValue() != 0.0d && !TextUtils.isEmpty(nodeList2.get(i).getAddress())) {

                LatLng middleLatLng = new LatLng(nodeList2.get(i).getTotalPrice().doubleValue(), nodeList2.get(i).getPayPrice().doubleValue());
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(middleLatLng)
                        .title(null)
                        .icon(BitmapDescriptorFactory.fromView(createMarkerView(2)))
                        .draggable(true));

                marker.setTitle("nodeaddr"+i);
                markerList.add(marker);

            }

        }

    }

    /**
     * Applies the sender editor's reply, which uses the keys room, contact, mobile, address, lat
     * and lng. Goods types are reloaded afterwards, since that query depends on the sender
     * position and city.
     */
    private void loadAddressData(Intent data) {

        cityName = data.getStringExtra("cityname");

        cityCode = GlobalUtils.findCityId(cityName, this);

        cardHintText.setVisibility(View.GONE);
        String cardDetail2 = data.getStringExtra("room");
        String cardName2 = data.getStringExtra("contact");
        String cardMobile2 = data.getStringExtra("mobile");
        String addrName2 = data.getStringExtra("address");

        double latitude2 = data.getDoubleExtra("lat", 0.0);
        double lontitude2 = data.getDoubleExtra("lng", 0.0);

        cardDescribe = data.getStringExtra("describe");

        // Must run before the assignments below, because it compares the incoming values with the
        // ones still held. The default label is hidden only when something changed.
        if (!isSameAddress(cardName2, cardMobile2, addrName2, cardDetail2, latitude2, lontitude2)) {
            defaultView.setVisibility(View.GONE);
        }
        cardDetail = cardDetail2;
        cardName = cardName2;
        cardMobile = cardMobile2;
        addrName = addrName2;
        latitude = latitude2;
        longitude = lontitude2;

        addressText.setText(addrName + cardDetail);
        mobileView.setText(cardMobile);
        cardNameText.setText(cardName);

        refreshRoute();

        loadWpTypes();
    }

    /**
     * Pairs with onCreate: the receiver registered there is removed, the map is destroyed, and the
     * loading dialog is closed so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(payResultReceiver);
        mapView.onDestroy();

        if (loadingDialog2 != null) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            loadingDialog2 = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is shown again on resume; the device fix is not restarted.
        mapView.onResume();
        mapView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Pausing hides the map and stops location through deactivate.
        mapView.setVisibility(View.GONE);
        deactivate();
    }

    /**
     * Starts a single high-accuracy fix. The loading dialog shows only when no saved sender is in
     * use; onLocationChanged closes it.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
        if (!hasSavedLocation) {
            loadingDialog2.show();
        }

        initLocationClient();
        locationClient.startLocation();
    }

    private void initLocationClient() {
        // The client is created on demand; deactivate destroys it, so the next activate builds a
        // new one here.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClientOption = new AMapLocationClientOption();

            // 设置定位监听
            locationClient.setLocationListener(this);

            // 只是需要一次定位
            locationClientOption.setOnceLocation(true);
            // 设置为高精度定位模式
            locationClientOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationClientOption);

        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes a late fix show a toast instead of changing the form.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * A good fix updates the poi point and current city. Without a saved sender it becomes the
     * sender position with the sending end still unset and a camera move only. Goods types load
     * afterwards even after a failed fix, as long as no saved sender is in use.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {

        loadingDialog2.dismiss();

        if (locationChangedListener != null && location != null) {
            if (location != null
                    && location.getErrorCode() == 0) {

                if (poiItem == null) {
                    poiItem = new PoiItem("", new LatLonPoint(0, 0), "", "");
                }

                poiItem.getLatLonPoint().setLatitude(location.getLatitude());
                poiItem.getLatLonPoint().setLongitude(location.getLongitude());

                currentCityName = location.getCity();

                if (!hasSavedLocation) {

                    // The city id comes from the device city, not the order's city.
                    cityCode = GlobalUtils.findCityId(currentCityName, this);
                    defaultView.setVisibility(View.GONE);

                    addressText.setText("");
                    mobileView.setText("");
                    cardNameText.setText("");

                    cardHintText.setVisibility(View.VISIBLE);
                    latitude = poiItem.getLatLonPoint().getLatitude();
                    longitude = poiItem.getLatLonPoint().getLongitude();
                    showLocationMarker(0, latitude.doubleValue(), longitude.doubleValue());

                }
            } else {
                Toast.makeText(OrderInputZsHyActivity.this,
                        getString(R.string.main_locationfail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(OrderInputZsHyActivity.this,
                    getString(R.string.main_locationfail), Toast.LENGTH_SHORT)
                    .show();
        }
        if (!hasSavedLocation) {
            loadWpTypes();
        }

    }

    @Override
    public void onLocationChanged(Location arg0) {

    }

    /**
     * Joins every step of every returned path into one line, adds the start and target points at
     * its ends, and draws it 30 px wide. The camera fits markerList, not the line.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

        if (errorCode == 0) {

            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    List<LatLng> points = new ArrayList<>();
                    for (int j = 0; j < walkRouteResult.getPaths().size(); j++) {
                        for (int i = 0; i < walkRouteResult.getPaths().get(j).getSteps().size(); i++) {
                            for (int k = 0; k < walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().size(); k++) {
                                points.add(new LatLng(walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().get(k).getLatitude(), walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().get(k).getLongitude()));
                            }
                        }
                    }
                    points.add(0, new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude()));
                    points.add(new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude()));

                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    for (int i = 0; i < markerList.size(); i++) {
                        builder2.include(markerList.get(i).getPosition());
                    }

                    CameraUpdate newCamera = CameraUpdateFactory.newLatLngBounds(builder2.build(), (int) getResources().getDimension(R.dimen.my_margin_50));

                    aMap.animateCamera(newCamera);

                    aMap.addPolyline(new PolylineOptions()
                            .addAll(points).width(30).color(getResources().getColor(R.color.blue_detail)));
                }
            } else if (result != null && result.getPaths() == null) {
                Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    /**
     * Draws the first driving path with the custom overlay and its start and end icons, then fits
     * the camera to markerList.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

        if (errorCode == 0) {

            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {

                    driveRouteResult = result;

                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);

                    CustomDrivingRouteOverlay driveRouteOverlay = new CustomDrivingRouteOverlay(
                            this, aMap,
                            drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());

                    driveRouteOverlay.zoomToSpan();
                    driveRouteOverlay.setStartIconRes(R.drawable.icon_map_j);
                    driveRouteOverlay.setEndIconRes(R.drawable.icon_map_s);
                    driveRouteOverlay.setDriveColor(getResources().getColor(R.color.blue_detail));

                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.setNodeIconVisibility(false);
                    driveRouteOverlay.setRouteWidth(30);
                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.addToMap();
                    driveRouteOverlay.zoomToSpan();

                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    for (int i = 0; i < markerList.size(); i++) {
                        builder2.include(markerList.get(i).getPosition());
                    }

                    CameraUpdate newCamera = CameraUpdateFactory.newLatLngBounds(builder2.build(), (int) getResources().getDimension(R.dimen.my_margin_50));
                    aMap.animateCamera(newCamera);

                }
            } else if (result != null && result.getPaths() == null) {
                Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Redraws the map and the bottom state for the current node list.
     */
    @Override
    public void onDeleteNode(int index) {

        refreshRoute();
    }

    /**
     * With an end unset the bar shows state 1, and the map shows a single marker or the overview.
     * Both unset with one node marks that node; both unset without nodes moves to the sender
     * position; one end set shows only its marker. With both ends set, the overview is drawn and a
     * price query sent; its reply replaces state 1.
     */
    private void refreshRoute() {

        if (loadingView.getVisibility() == View.VISIBLE || cardHintText.getVisibility() == View.VISIBLE) {

            setPageState(1);

            if (nodeList2.size() > 0) {

                if (cardHintText.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.VISIBLE && nodeList2.size() == 1) {
                    showLocationMarker(2, nodeList2.get(0).getTotalPrice().doubleValue(), nodeList2.get(0).getPayPrice().doubleValue());
                } else {
                    showRouteOverview();
                }

            } else {

                if (cardHintText.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.VISIBLE) {
                    showLocationMarker(0, latitude.doubleValue(), longitude.doubleValue());
                } else {
                    if (cardHintText.getVisibility() != View.VISIBLE) {
                        showLocationMarker(1, latitude.doubleValue(), longitude.doubleValue());
                    } else {
                        if (loadingView.getVisibility() != View.VISIBLE) {
                            showLocationMarker(3, cardLat.doubleValue(), cardLng.doubleValue());
                        }
                    }

                }
            }

        } else {
            setPageState(1);
            showRouteOverview();
            requestPrice();
        }
    }

}
