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
import com.talreto.msd.ui.overlay.DrivingRouteOverlay;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.CityDialogHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
    public static int requestCode = 8193;
    /**
     * Static, so the value is shared by every instance of this activity and survives the screen
     * being recreated within the same process.
     */
    public static int wpType = 0;
    private String cityName;
    private String addrName;
    private String currentCityName;
    private String poiCityCode;
    private String locationAddress;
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
    private TextView goodsView;
    private TextView weightValueText;
    private TextView timeText;
    private TextView payWayText;
    private TextView carNameText;
    private VerticalViewPager pickerPager;
    private TextViewPagerAdapter pickerAdapter;
    private View pickerView;
    private CityDialogHelper pickerHelper;
    private List<TextView> pickerTexts;
    private Dialog pickerDialog;
    private VerticalViewPager dayPager;
    private VerticalViewPager hourPager;
    private VerticalViewPager minutePager;
    private TextViewPagerAdapter dayAdapter;
    private TextViewPagerAdapter hourAdapter;
    private TextViewPagerAdapter minuteAdapter;
    private View timePickerView;
    private CityDialogHelper timePickerHelper;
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
    private EditText etInputPwd;
    private Button btnPayNow;
    private RelativeLayout rlPresentmentBg;
    private ServiceOrderResp cmdCurrentOrder;
    private GetMoneyInfoCmd balanceCmd;
    private CmdRespMetadata_wx_payparam wxPayParam;
    private TextView tvRedBag;
    private String redBagId;
    private boolean isUseVoucher;
    private TextView tvBalance;
    private TextView tvCashCoupon;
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
    private long balanceFen;
    private long cashCouponFen;
    private BottomDialog redBagDialog;
    private View redBagDialogView;
    private RedBagAdapter redBagAdapter;
    private RelativeLayout operatingAreaLayout;
    private List<CmdRespMetadata_wptypeextsvinfo> selectedExtraList;
    private GetWpTypePriceRateCmd feeRequest;
    private CmdResp_WpTypePrice wpTypePrice;
    private LinearLayout addPayLayout;
    private TextView tvAddPayment;
    private CmdRespMetadata_orderinfo_new orderInfo;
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
    private ListView extraList;
    private GoodTypeAdapter adapterWpType;
    private ExtraServiceAdapter adapterServiceExt;
    public CmdRespMetadata_myserviceinfo myServiceInfo;
    private Dialog progressDialog;
    private View countDialogView;
    private BottomDialog countDialog;
    private TextView plusButton;
    private TextView minusButton;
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
    private DrivingRouteOverlay routeOverlay;
    private ImageView locateImage;
    private ImageView refreshImage;
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private LinearLayout otherOrderLayout;
    private TextView otherOrderText;
    private CmdRespMetadata_otherorderlist otherOrderList;
    private double routeDistance;
    private DriveRouteResult driveRouteResult;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private RelativeLayout invoiceLayout;
    private TextView invoiceText;
    private TextView couponText;
    private RelativeLayout couponLayout;
    private LinearLayout exteraLayout;
    private TextView exteraText;
    private Dialog confirmDialog;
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
    public int orderType;
    public String serviceCode;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private TextView titleText;
    private TextView rightText;
    private ImageView backImage;
    private CustomDialog customDialog;
    private String courierId;
    private int mode;
    private int selectCar;
    private long courierIdNum;
    private Double sendLat;
    private Double sendLong;
    private String myTel;
    private String myAddr;
    private String dHy;
    private String dZs;
    private String cardDescribe = "";
    private String cardDescribe2 = "";
    private int zdForceFlag = 0;
    private int normalCarFlag = 0;
    private long payAmountFen = 0L;
    private boolean isAddPayment = false;
    private int currentHyType = 2;
    private String voucherId = "0";
    private long voucherPrice = 0L;
    private boolean submitting = false;
    final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private List<OrderModel> nodeList = new ArrayList<>();
    private List<OrderModel> selectedNodeList = new ArrayList<>();
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<>();
    public ArrayList<CmdRespMetadata_wptypeextsvinfo> extServiceList = new ArrayList<>();
    private String wpTypeId = "";
    private List<CmdRespP_GetChildnode> childNodeList = new ArrayList<>();
    private List<CmdResp_Wptypeextsvlist> extSvList = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<>();
    private boolean routeSearched = false;
    private int dataIndex = 0;
    private List<Model_Hy> carModels = new ArrayList<>();
    /**
     * The goods count starts at 1, not 0.
     */
    private int goodsCount = 1;
    private int selectedIndex = -1;
    private int tipsFee = 0;
    private int upFloorFee = 0;
    private int loadingFee = 0;
    private int unloadingFee = 0;
    private int stationFee = 0;
    private float overWeightFee = 0.0F;
    private int selectedWeight = 0;
    private String tipText = "";
    private int isMobileRec = 0;
    private String sendDetail = "";
    private boolean hasChangedCar = false;

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The pay button appears only once six or more characters are typed, e.g. "12345"
            // keeps it hidden and "123456" shows it.
            if (s.toString().length() < 6) {
                btnPayNow.setVisibility(View.INVISIBLE);
                rlPresentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                btnPayNow.setVisibility(View.VISIBLE);
                rlPresentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    private TextWatcher presentmentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, including a single space, shows the confirm button.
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
     * Created during field initialisation on the main thread, so this handler uses the main looper
     * and handleMessage runs on the UI thread.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every payment message re-enables the confirm button before the result is checked, so
            // success, pending and failure all leave it clickable again.
            btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            btnConfirmOrder.setClickable(true);
            switch (msg.what) {
                case 1:
                    // A message with what 1 must carry a Map<String, String> in obj; any other
                    // object throws ClassCastException here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (bottomDialog != null)
                            bottomDialog.dismiss();
                        Toast.makeText(OrderInputZsHyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        cardPanel.setVisibility(View.VISIBLE);
                        // Only the success status shows the card panel and finishes the screen;
                        // "8000" and every other status leave the screen open.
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
                    // The payload is joined into the toast text as is, so a null obj shows as
                    // "null".
                    Toast.makeText(OrderInputZsHyActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered with a filter holding only these two actions, so the
            // action is always one of them and never null here.
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {

                // The dialog dismissals are wrapped so that an exception from either one is logged
                // and the button reset and finish below still run.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any window or view setup; the checks on hasChangedCar, selectCar, mode and
        // intentExtras further down all come after this call.
        readIntentExtras();
        // requestWindowFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the theme's bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // the colours set below have no effect.
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar without
            // the layout jumping when the bars change.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置导航栏颜色
            window.setNavigationBarColor(Color.BLACK);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#5f000000"));
        }
        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.activity_input_zs);
        initViews();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter2.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(payResultReceiver, filter2);
        mapView = (TextureMapView) findViewById(R.id.map);

        // The map view has to receive onCreate before initMap asks it for its AMap object.
        mapView.onCreate(savedInstanceState);
        mapContainer = ((MapContainer) findViewById(R.id.map_container));
        mapContainer.setScrollView(scrollView);//设置scrollView
        initMap();
        initRouteSearch();


        setupOrderView();


        if (hasChangedCar) {
            // selectCar is 1-based and 0 means nothing chosen, e.g. selectCar 2 reads
            // carModels.get(1); carModels must hold at least selectCar entries.
            if (selectCar > 0)
                carNameText.setText(carModels.get(selectCar - 1).getCar_name());
        }

        // Without intent extras the order fields and route overview are not filled. With mode 2
        // the car name is set even when hasChangedCar is false.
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
    private void onAbnormalClick() {
        pleaseSelectText = (TextView) findViewById(R.id.tv_please_select);
        pleaseSelectErrorText = (TextView) findViewById(R.id.tv_please_select_error);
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
        // clear() removes every marker and overlay on the map, including any drawn route, so after
        // each call at most one marker remains.
        aMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);  //更新地图
        aMap.moveCamera(cameraUpdate);// 移动点
        // Type 0 only recentres the camera and adds no marker.
        if (i != 0) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).title(null).draggable(true);

            // Type to icon index: 1 uses 0, 2 uses 2 and 3 uses 1. Any other non-zero type still
            // adds a marker, but createMarkerView gets no image change.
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
            // This title replaces the null title given in the options above.
            marker.setTitle("myAddr");

        }


    }


    /**
     * Index 0, 1 or 2 picks the marker drawable; any other value keeps the image from the inflated
     * layout. With a null root the layout's root layout params are dropped.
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
        // The guard ensures getMap and setUpMap run only once while aMap is set.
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
        // Color.argb(0, 0, 0, 180) has alpha 0, so the accuracy circle fill is fully transparent
        // despite its blue value.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Zoom level 16 is applied before any location arrives, so the first camera move keeps
        // this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示


        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
        aMap.setMyLocationEnabled(true);// 显示定位层
    }

    private void initRouteSearch() {
        // Route results come back through this activity's RouteSearch.OnRouteSearchListener
        // methods.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }


    /**
     * appState is created first so the initialisers after it can use it; the bottom pay bar is
     * bound last.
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
        onAbnormalClick();
    }

}
