/*
 * Runs the map-based home screen. It locates the user through the AMap location SDK,
 * reverse-geocodes the point where the map comes to rest, fetches nearby couriers for that point,
 * and draws them both as map markers and as cards in a ViewPager. Command objects are built once
 * in onInitialized, sent by the proCmd methods, and answered through onCmdResult, which hands each
 * response to the first handler whose command matches it. The handlers share fields (the working
 * point, cityid, shopinfoList, orderinfo, serviceinfo) that setLayout reads to switch the bottom
 * panels by order state. MyHandler drives a loading pulse, a 10-second order poll and a one-second
 * countdown on the main thread.
 */
package com.talreto.msd.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.Dialog_SelectRedBag_Adapter;
import com.talreto.msd.adapter.MainActivity_ViewPager_Adapter;
import com.talreto.msd.cmd.CmdC_GetUserinfo;
import com.talreto.msd.cmd.CmdD_Getorderldata;
import com.talreto.msd.cmd.CmdH_GetRedPacketList;
import com.talreto.msd.cmd.CmdM_GetPayparam;
import com.talreto.msd.cmd.CmdP_CancelMyService;
import com.talreto.msd.cmd.CmdP_GetMyOrder;
import com.talreto.msd.cmd.CmdP_GetShopInfoList;
import com.talreto.msd.cmd.CmdP_ResetService;
import com.talreto.msd.cmd.CmdUtils;
import com.talreto.msd.cmd.resp.CmdRespC_GetUserinfo;
import com.talreto.msd.cmd.resp.CmdRespD_Getorderldata;
import com.talreto.msd.cmd.resp.CmdRespH_GetRedPacketList;
import com.talreto.msd.cmd.resp.CmdRespP_GetMyServiceing;
import com.talreto.msd.cmd.resp.CmdRespP_GetPayparam;
import com.talreto.msd.cmd.resp.CmdRespP_GetShopInfoList;
import com.talreto.msd.cmd.resp.CmdRespP_ResetService;
import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.talreto.msd.ui.TouchOutSideDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：程序主页，页面UI基于地图
 * 
 */
public class MainActivity2 extends BaseFragmentActivity implements LocationSource,
        AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener,
        DrawerLayout.DrawerListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        LocationSource.OnLocationChangedListener {
    // ********************************************
    private String tag = "MainActivity";
    /**
     * Request codes passed to startActivityForResult. GOTOASSESS and FLAGSELECTMYADD share the
     * value 8193, which is the literal that onActivityResult tests for the address-picker result,
     * so a result sent under either name lands in the picker branch.
     */
    public static final int GOTOASSESS = 8193;
    static final int GOTOINPUTORDER = 8194;
    static final int GOTOPERSONDETAIL = 8195;

    public static final int FLAGSELECTMYADD = 8193;
    /**
     * "what" codes for MyHandler messages. setLoading inspects every message before the switch in
     * handleMessage, so these two codes must stay distinct from GETSEVICE and from the countdown's
     * code 1.
     */
    private final int LOADING = 8532;
    private final int STOPLOADING = 8533;// 停止加载动画

    /**
     * True once the rotation animation on imgWaitOrderAnim has started. setTimeLoad starts the
     * animation only while this is false, and initAboutTime clears it, so each waiting period
     * starts the spinner once instead of restarting it on every tick.
     */
    private boolean isLoading = false;
    private MapView mapView;
    private AMap aMap;
    /**
     * The last fix whose error code was 0, or null before the first such fix. showShopInfo and
     * setLayout skip redrawing markers while it is null. The address picker reads its POI name and
     * coordinates.
     */
    private AMapLocation getAMapLocation = null;

    private GeocodeSearch geocoderSearch;
    /** 是否可以进行隐射点查询 **/
    private boolean allowDoQurey = true;
    /**
     * Cleared by the address-picker result so that the reverse-geocode triggered by the picker's
     * camera move keeps the picked label. doWithGpsSusseed then skips one label update and sets
     * the flag back to true.
     */
    private boolean changeText = true;

    private RelativeLayout navBtnLeft;
    private TextView txtBtnLeft;
    private ImageView imgBtnLeft;
    private RelativeLayout navBtnRight;
    private TextView txtBtnRight;
    private ImageView imgBtnRight;
    private DrawerLayout mDrawerlayout;

    private RelativeLayout layDrawerChild;
    private LinearLayout layUser;
    private CircleImageView imgUserPhoto;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private ImageView imgRowIconLeft;
    private TextView tvRowName;
    private TextView tvOrderAllOrder;
    private TextView tvOrderAllOrder2;
    private TextView tvOrderAllOrder3;
    private TextView tvOrderAllOrder4;

    private LinearLayout layOrder;

    private LinearLayout layWaitPay;
    private LinearLayout layOnTheWay;
    private LinearLayout layOnBackWay;
    private LinearLayout layLostAndSafe;

    private ViewGroup layOrderManage;
    private ViewGroup layRedBag;
    private ViewGroup layFeedBack;
    private ViewGroup layFriends;
    private ViewGroup layAboutUs;

    private ImageView imgMyLocation;
    /** 地图上的红色心跳小点 */
    private ImageView imgProgressBar;
    /** 底部栏的地址标签 */
    private TextView tvMyAddress;
    /** 底部栏的地址view */
    private LinearLayout layMyAddress;
    /** 底部栏的 发货view */
    private LinearLayout laySendAddress;

    /** 预支付 */
    private ViewGroup layPay;
    /** 支付按钮 */
    private RelativeLayout layPayNow;
    private ImageView imgFallow;
    /** 即将到达电话图标 */
    private ImageView imgCall;
    /** 即将到达标签 */
    private ViewGroup layPersonCome;
    /** 等待服务标签 */
    private ViewGroup layPersonDetail;

    /** 正在获取服务的进度条 */
    private ImageView imgWaitOrderAnim;
    /** 服务确认，显示的具体信息 */
    private LinearLayout layWaitGetOrder;
    private LinearLayout layCall;
    private LinearLayout layCallRes;
    /** 取消服务按钮 */
    private RelativeLayout layCancelOrderRes;
    private RelativeLayout layCancelOrder;
    /** 我的位置图标 */
    private ImageView imgMyAddr;
    /** 服务倒计时 */
    private TextView tvWaitTime;
    /** 已经联系联系电话 **/
    private TextView tvHasCall;
    /** 服务确认，已经联系电话 **/
    private TextView tvHasCallRes;

    private MainActivity_ViewPager_Adapter vAdapter;
    private ViewPager mViewPager;

    /**
     * Loaded lazily by getCityId on its first call and kept afterwards. If that first load returns
     * a non-zero code, the object stays assigned, so later calls search whatever list it holds
     * without loading again.
     */
    public CityList cityInfoList;

    private RelativeLayout laySlide;

    private Runnable timeThread;
    private Handler mHandler;

    public static final int WXPAY = 9840432;
    private TextView tvName;
    private TextView tvDistance;
    private TextView tvGoodsType;
    private TextView tvMoney;
    private LinearLayout layOrderDetail;
    private TextView tvRightNowDesc;
    private CircleImageView mCustomImageView;
    ArrayList giflist = new ArrayList<>();
    private TextView tvPayMoney;
    private TextView tvRedBag;
    private TextView tvPayWay;
    private TextView tvBtnPayAndPay;
    private LinearLayout layPayCheap;
    private LinearLayout layPayWay;
    private RelativeLayout layPaySuccess;
    private TextView tvPaySuccess;

    private TouchOutSideDialog payDialog;
    private TouchOutSideDialog redBagDialog;
    private TouchOutSideDialog payWayDialog;
    private Dialog_SelectRedBag_Adapter redBagAdapter;

    private View payDialogView;
    private View redBagView;
    private View payWayView;

    private ScrollView payScrollView;

    private RelativeLayout layViewPager;
    private ImageView checkWX;
    private ImageView checkZFB;

    /**
     * Created in init before initPersonDetail hands it to the card adapter. The shop response
     * refills this same list rather than assigning a new one, so the adapter, the marker code and
     * the click handlers all index one list. A list position doubles as the marker title.
     */
    private List<CmdRespMetadata_shopinfo> shopinfoList;

    /**
     * Alipay order string and WeChat parameters copied from the last successful pay-parameter
     * response, just before pay() chooses which SDK to call.
     */
    private String zfb_param;
    private CmdRespMetadata_wx_payparam wx_payparam;

    /**
     * Starts at 2, which matches the "微信支付" label that initPayWay writes, so the pay dialog opens
     * on WeChat until the user picks otherwise.
     */
    private int paywayType = 2;

    private List<CmdRespMetadata_voucherinfo> voucherList;

    /**
     * "0" and 0 mean no voucher is applied. The red-packet handlers and the item click set both
     * together, and setLayout subtracts voucherprice from ordermoney for the shown payable amount.
     */
    private String voucherid = "0";
    private long voucherprice = 0;

    private CmdRespMetadata_userinfo userinfo;
    /** 每页最多加载3条数据 */
    private final int pageLimit = 3;
    /** 获取用户信息 **/
    private CmdC_GetUserinfo mCmdGetUserinfo = null;
    /** 获取商户信息 **/
    private CmdP_GetShopInfoList mCmdGetShopInfoList = null;
    /** 获取用户服务状态 **/
    private CmdP_GetMyOrder mCmdGetMyOrder = null;
    /** 取消服务 **/
    private CmdP_CancelMyService mCmdCancelOrder = null;
    /** 确认等待 **/
    private CmdP_ResetService mCmdResetService = null;
    /** 获取用户红包列表 **/
    private CmdH_GetRedPacketList mCmdGetRedPacketList = null;
    /** 获取支付参数 **/
    private CmdM_GetPayparam mCmdGetPayparam = null;
    /** 获取用户订单数量 **/
    private CmdD_Getorderldata mCmdGetorderldata = null;

    private LocationManagerProxy mAMapLocationManager;
    /** 改变地图的定位信息回调接口 */
    private LocationSource.OnLocationChangedListener mListener;

    /** 名字 **/
    private String name;
    /** 电话 **/
    private String phone;
    /** 图片 **/
    private String photoUrl;
    /** 距离 **/
    private String distance;
    /** 货物类型 **/
    private String goodsType;

    /**
     * Both come from the latest order-state response. orderinfo is assigned only when that
     * response has type 2, so after an order ends it still holds the last order. That is what
     * gotoFollow, gotoOrderDetail, onClickImgCall and the pay requests read.
     */
    private CmdRespMetadata_myserviceinfo serviceinfo;
    private CmdRespMetadata_orderinfo orderinfo;

    /** GPS reGeocoder 解析获取的 经纬度 */
    private Double gpsGetLatitude;
    /**
     * Set from each successful fix, then moved in onRegeocodeSearched to every point whose shops
     * were fetched. It is the reference point for the distance that decides whether to fetch shops
     * again.
     */
    private Double gpsGetLongitude;
    /** GPS reGeocoder 解析获取的 城市名 */
    private String gpsCityName;

    /**
     * getLatitude and getLongitude hold the working point. It is the fix, then each
     * reverse-geocoded camera centre, or a point returned by the address picker. It is what the
     * shop request, order input and person detail screens receive.
     */
    private String gpsGetCityName;
    private String getStreet;
    private Double getLatitude;
    private Double getLongitude;
    /** 移动距离不小于此值即重新获取商户 */
    private final long minGL = 0;
    /** 上次逆地理查询的经纬度 */
    private LatLonPoint oldLatLonPoint;
    /**
     * City id resolved by getCityId from a city name, or taken directly from the picker result
     * when that result has no city name. It is sent with the shop request and the order screens.
     */
    private String cityid;
    /** 地图上高亮显示marker的最大数量 */
    private final int limitHeighLightMarkerNum = 5;
    /**
     * 是否是提取地图设置后的经纬度定位 除此之外，本地经纬度定位需要加载到地图中心位置默认地位会自动定位 本参数的作用是给 会自动定位的回调增加一个判断标识
     */
    private boolean isLocation = true;
    /**
     * One map per highlighted marker whose photo was not yet cached, holding its list index, url
     * and photo view. showShopMarker empties it on each redraw, and onImageResult scans it to
     * rebuild markers once a photo arrives.
     */
    private List<Map<String, Object>> circleImageViews;
    /**
     * POIs from the last successful reverse-geocode. onClickLayMyAdress compares their titles with
     * the fix's POI name to decide which address to hand the picker.
     */
    private List<PoiItem> movePoiItem;
    private Thread myThread;
    private String addr = "";
    private String room = "";
    /**
     * Time of the first back press in the exit sequence. A second press within 5000 ms of it calls
     * resetGestureState; a later press restarts the window.
     */
    private long mFirstKeyExitTime = 0;
    /**
     * Last saved point read by getLanlng. setUpMap centres the map on it only when both values are
     * positive, so the "0" default leaves the camera alone.
     */
    double startLan;
    double startLng;
    /**
     * Seconds left in the waiting countdown. initAboutTime seeds it from svendtime_sec and
     * setTimeLoad decrements it once per shown tick.
     */
    private int nowTime=0;
    private int toTime;
    private int time;
    /**
     * Tick interval, in countdown seconds, between order refreshes during the wait. count is the
     * number of intervals still ahead, so nowTime == oneTime * count marks a refresh tick.
     */
    private int oneTime;
    /**
     * Set by setTimeLoad once the countdown has shown a value. While it is true, onServiceResp
     * does not try to start another tick chain.
     */
    private boolean isLoadTime=false;
    int count=1;
    /**
     * Set when the waiting layout replaces highlighted markers with plain ones. Layouts 0, 2 and 3
     * use it to redraw the shop markers once and then clear it.
     */
    private boolean isNeedClear=false;
    /**
     * Login state seen by the last onUserDataLoaded. onResume compares it with the current state
     * to decide whether to rebuild the screen after a login or logout elsewhere.
     */
    private boolean mIsUserLogin=false;
    /**
     * MyHandler code for the 10-second order poll that onResume schedules and that reschedules
     * itself while the user is logged in.
     */
    private final int GETSEVICE = 0x00200874;
    private final int GOTOUSERINFO=1352;
    /**
     * True when the waiting layout should swap the markers. Layout 1 does the swap once and clears
     * the flag, and layouts 0 and 3 set it again, so repeated waiting responses do not redraw
     * markers on every poll.
     */
    private boolean isNeedClearMarker = true;
    /** Made at construction, before the activity has a base context, so on the application's. */
    final IWXAPI mWxpayApi = WXAPIFactory.createWXAPI(MSDApplication.getInstance(), null);
    /**
     * Cleared by the picker result so that the next reverse-geocode keeps the picked room.
     * onRegeocodeSearched nulls room only while this is true, then sets it back.
     */
    private boolean isCansetNull = true;
    /**
     * Both start false so that the first onResume, which follows onLoginReady's own requests,
     * skips the order and unread refresh. Every later resume performs them.
     */
    private boolean isCanDoInResume = false;
    private boolean isCanRead = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MapView needs each activity lifecycle call forwarded. onCreate passes the saved state
        // here, and onResume, onPause, onDestroy and onSaveInstanceState forward the rest.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
    }
    @Override
    public void onUserDataLoaded(){
        // Snapshot compared in onResume. When the two differ, onResume repeats this call and
        // onLoginReady to rebuild the screen for the new login state.
        mIsUserLogin=ensureCmdService().isLogin();
    }

    /**
     * Builds each command once together with the response object it parses into. Every later send
     * reuses these instances, and the response handlers read the parsed result back through
     * getRespdataObj. This must therefore run before any proCmd method or onCmdResult handler
     * touches them.
     */
    @Override
    public void onInitialized() {
        //获取用户信息
        mCmdGetUserinfo = new CmdC_GetUserinfo();
        mCmdGetUserinfo.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetUserinfo.setRespdataObj(new CmdRespC_GetUserinfo());
        //获取附近配送员
        mCmdGetShopInfoList = new CmdP_GetShopInfoList();
        mCmdGetShopInfoList.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetShopInfoList.setRespdataObj(new CmdRespP_GetShopInfoList());
        //获取用户订单信息
        mCmdGetMyOrder = new CmdP_GetMyOrder();
        mCmdGetMyOrder.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetMyOrder.setRespdataObj(new CmdRespP_GetMyServiceing());
        //取消服务
        mCmdCancelOrder = new CmdP_CancelMyService();
        mCmdCancelOrder.setIndexRange(0x00010001, 0x0001ffff);
        mCmdCancelOrder.setRespdataObj(new CmdResp_Common());
        //确认等待
        mCmdResetService = new CmdP_ResetService();
        mCmdResetService.setIndexRange(0x00010001, 0x0001ffff);
        mCmdResetService.setRespdataObj(new CmdRespP_ResetService());
        //获取用户红包信息
        mCmdGetRedPacketList = new CmdH_GetRedPacketList();
        mCmdGetRedPacketList.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetRedPacketList.setRespdataObj(new CmdRespH_GetRedPacketList());
        //获取用户支付参数
        mCmdGetPayparam = new CmdM_GetPayparam();
        mCmdGetPayparam.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetPayparam.setRespdataObj(new CmdRespP_GetPayparam());
        //获取订单数量
        mCmdGetorderldata = new CmdD_Getorderldata();
        mCmdGetorderldata.setIndexRange(0x00010001, 0x0001ffff);
        mCmdGetorderldata.setRespdataObj(new CmdRespD_Getorderldata());


    }

    /**
     * 初始化界面并请求数据
     */
    @Override
    public void onLoginReady() {
        // init binds every view and sets up the map, so it has to run before the requests below,
        // whose responses write into those views.
        init();
        if (ensureCmdService().isLogin()) {
            proCmdGetMyOrder();
            procCmdGetUserinfo();
           // userid feeds getUnReadMessage. It stays 0 when the user is not logged in, and the
           // unread count is then taken for "0".
           userid= ensureCmdService().getUserInfo().userId;

        }
        getUnReadMessage();
    }

    /**
     * Switches the message icon between its two images depending on whether DbAccess counts any
     * unread messages for userid. Any exception is printed and leaves the icon as it was.
     */
    private void getUnReadMessage() {
        try {
            Logger.logError("未读消息的数量",""+DbAccess.countUnreadMessages(getContentResolver(),String.valueOf(userid),0));
            if (DbAccess.countUnreadMessages(getContentResolver(),String.valueOf(userid),0)>0){
                imgBtnRight.setImageResource(R.drawable.button_title_xx_2);
            }else{
                imgBtnRight.setImageResource(R.drawable.button_title_xx_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters in this method. The drawer size needs layDrawerChild bound first, the card
     * adapter needs shopinfoList to exist, and initPayDialog binds tvPayWay, tvPayMoney and
     * tvRedBag, which initPayWay and the red-packet click handler write to.
     */
    private void init() {
        navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_title_yhzhx);
        txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
        navBtnRight.setOnClickListener(this);
        imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_title_xx_1);
        txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);




        mDrawerlayout = (DrawerLayout) findViewById(R.id.activity_main_mDrawerlayout);
        // The drawer is locked closed so swipes go to the map. onClickNavLeft still opens it in
        // code, and onClick closes it after every click.
        mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerlayout.setDrawerListener(this);
        mDrawerlayout.setFocusable(false);
        layDrawerChild = (RelativeLayout) findViewById(R.id.activity_main_layDrawerChild);
        setDrawerChildWidth();
        initDrawerLy();
        imgMyLocation = (ImageView) findViewById(R.id.activity_main_imgMyLocation);
        imgMyLocation.setOnClickListener(this);
        initMapView();
        shopinfoList = new ArrayList<>();
        initIsComingOrWaitPay();
        initBottom();
        initPersonDetail();
        initWaitGerOrder();
        initWaitGerOrderRes();
        initPay();
        initPayDialog();
        initRedBagList();
        initPayWay();

        circleImageViews = new ArrayList<>();
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        try {
            // The two wait times come from the server's system config. oneTime is the countdown's
            // refresh interval in ticks; initAboutTime divides by it. A failure in the config read
            // is only logged.
            toTime=ensureCmdService().getSysConfig().svwaittime1;
            time=ensureCmdService().getSysConfig().svwaittime2;
            oneTime=3;
        } catch (Exception e) {
            Logger.logVerbose("Exception",e.toString());
        }

    }

    /**
     * Builds the voucher list dialog around voucherList, which proCmdGetRedPacketListResp fills in
     * place so that the adapter sees the new entries.
     */
    private void initRedBagList() {
        redBagView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag, null);
        ((TextView) redBagView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        RelativeLayout btn_leftNav=(RelativeLayout)redBagView.findViewById(R.id.navBtnLeft);
        btn_leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redBagDialog.dismiss();
            }
        });
        ((RelativeLayout) redBagView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        ListView redBagZListView = (ListView) redBagView.findViewById(R.id.redBagListView);
        redBagZListView.setDivider(null);
        redBagZListView.setDividerHeight(0);

        voucherList = new ArrayList<>();
        setVoucherList();
        redBagAdapter = new Dialog_SelectRedBag_Adapter(MainActivity2.this, voucherList);
        redBagAdapter.resetImageList();
        redBagZListView.setAdapter(redBagAdapter);
        redBagAdapter.setOnThisItemClickListener(new Dialog_SelectRedBag_Adapter.onThisItemClickListener() {
            @Override
            public void onClickItem(int position) {
                Logger.logVerbose("paymoney",""+orderinfo.paymoney);
                Logger.logVerbose("ordermoney",""+orderinfo.ordermoney);
                Logger.logVerbose("svprice",""+orderinfo.svprice);
                Logger.logVerbose("bxprice",""+orderinfo.bxprice);
                Logger.logVerbose("voucherList", "" + voucherList.get(position).price);
                if (voucherList.get(position).price >= orderinfo.ordermoney) {
                    tvPayMoney.setText("0.00");
                } else {
                    tvPayMoney.setText(CommonUtils.formatAmount(orderinfo.ordermoney - voucherList.get(position).price, 0, 2, true));
                }
                tvRedBag.setText(voucherList.get(position).name.toString());
                voucherid = voucherList.get(position).voucherid;
                voucherprice = voucherList.get(position).price;
                redBagDialog.dismiss();
            }
        });
    }

    private void setVoucherList() {
        new CmdRespMetadata_voucherinfo();
    }

    /**
     * Builds the pay-way dialog. Each row toggles the two check marks, stores the way in
     * paywayType, mirrors it in tvPayWay and closes the dialog. The choice is sent only when the
     * pay button triggers proCmdGetPayparam.
     */
    private void initPayWay() {
        payWayView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        ((TextView) payWayView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        RelativeLayout btn_leftNav=(RelativeLayout)payWayView.findViewById(R.id.navBtnLeft);
        btn_leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWayDialog.dismiss();
            }
        });
        ((RelativeLayout) payWayView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        LinearLayout layPayWX = (LinearLayout) payWayView.findViewById(R.id.layPayWX);
        LinearLayout layPayZFB = (LinearLayout) payWayView.findViewById(R.id.layPayZFB);
        checkWX = (ImageView) payWayView.findViewById(R.id.checkWX);
        checkZFB = (ImageView) payWayView.findViewById(R.id.checkZFB);
        tvPayWay.setText("微信支付");
        layPayWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkWX.setVisibility(View.VISIBLE);
                checkZFB.setVisibility(View.GONE);
                paywayType = 2;
                tvPayWay.setText("微信支付");
                payWayDialog.dismiss();
            }
        });
        layPayZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkWX.setVisibility(View.GONE);
                checkZFB.setVisibility(View.VISIBLE);
                paywayType = 1;
                tvPayWay.setText("支付宝支付");
                payWayDialog.dismiss();
            }
        });
    }

    /**
     * Inflates the payment dialog's content. layPaySuccess and tvPaySuccess are looked up in the
     * activity layout, not in the dialog, because the success panel overlays the map after the
     * dialog is gone.
     */
    private void initPayDialog() {
        payDialogView = LayoutInflater.from(this).inflate(
                R.layout.activity_orderdetail_paydialog, null);

        ((TextView) payDialogView.findViewById(R.id.navTitle)).setText("付款信息");
        RelativeLayout btn_leftNav=(RelativeLayout)payDialogView.findViewById(R.id.navBtnLeft);
        btn_leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        TextView view1=(TextView)payDialogView.findViewById(R.id.txtBtnLeft);
        ImageView view2=(ImageView)payDialogView.findViewById(R.id.imgBtnLeft);
        ((RelativeLayout) payDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        tvPayMoney = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
        tvRedBag = (TextView) payDialogView.findViewById(R.id.tvRedBag);
        tvPayWay = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        tvBtnPayAndPay = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);
        layPayCheap = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
        layPayWay = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
        layPaySuccess = (RelativeLayout) findViewById(R.id.layPaySuccess);
        tvPaySuccess = (TextView) findViewById(R.id.tvPaySuccess);
        tvPaySuccess.setOnClickListener(this);
        layPayCheap.setOnClickListener(this);
        tvBtnPayAndPay.setOnClickListener(this);
        layPayWay.setOnClickListener(this);
    }

    private void initIsComingOrWaitPay() {
        mCustomImageView = (CircleImageView) findViewById(R.id.mCustomImageView);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvGoodsType = (TextView) findViewById(R.id.tvGoodsType);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvRightNowDesc = (TextView) findViewById(R.id.tvRightNowDesc);
        layOrderDetail = (LinearLayout) findViewById(R.id.layOrderDetail);
        layPayNow = (RelativeLayout) findViewById(R.id.layPayNow);
        imgCall = (ImageView) findViewById(R.id.imgCall);
        imgFallow = (ImageView) findViewById(R.id.imgFallow);
        layPersonCome = (ViewGroup) findViewById(R.id.layPersonCome);
        layPersonCome.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgFallow.setOnClickListener(this);
        layPayNow.setOnClickListener(this);
        layOrderDetail.setOnClickListener(this);
    }

    /**
     * Sizes the drawer panel to four fifths of the display width. For example, a 1080-pixel width
     * gives 864 with integer division.
     */
    private void setDrawerChildWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        ViewGroup.LayoutParams mDrawerlayoutPs = layDrawerChild.getLayoutParams();
        mDrawerlayoutPs.width = w * 4 / 5;
        layDrawerChild.setLayoutParams(mDrawerlayoutPs);

    }

    private void initBottom() {
        tvMyAddress = (TextView) findViewById(R.id.activity_main_tvMyAddress);
        imgProgressBar = (ImageView) findViewById(R.id.imgProgressBar);
        layMyAddress = (LinearLayout) findViewById(R.id.activity_main_layMyAddress);
        laySendAddress = (LinearLayout) findViewById(R.id.activity_main_laySendAddress);
        layMyAddress.setOnClickListener(this);
        laySendAddress.setOnClickListener(this);
    }

    private void initPay() {
        layPay = (ViewGroup) findViewById(R.id.layPay);
    }

    private void initWaitGerOrder() {
        imgWaitOrderAnim = (ImageView) findViewById(R.id.imgWaitOrderAnim);
        imgMyAddr = (ImageView) findViewById(R.id.imgMyAddr);
        imgWaitOrderAnim.setVisibility(View.INVISIBLE);
        layWaitGetOrder = (LinearLayout) findViewById(R.id.layWaitGetOrder);
        layCall = (LinearLayout) findViewById(R.id.layCall);
        tvWaitTime = (TextView) findViewById(R.id.tvWaitTime);
        tvHasCall = (TextView) findViewById(R.id.tvHasCall);
        layCancelOrder = (RelativeLayout) findViewById(R.id.layCancelOrder);
        layCancelOrder.setOnClickListener(this);
    }

    private void initWaitGerOrderRes() {
        layCallRes = (LinearLayout) findViewById(R.id.layCallRes);
        tvHasCallRes = (TextView) findViewById(R.id.tvHasCallRes);
        layCancelOrderRes = (RelativeLayout) findViewById(R.id.layCancelOrderRes);
        layCancelOrderRes.setOnClickListener(this);
    }

    /**
     * Sets up the courier card pager that an overlay shows when a shop marker is tapped. The card
     * size keeps a 794:1053 ratio at 794/1080 of the screen width.
     */
    private void initPersonDetail() {
        layPersonDetail = (ViewGroup) findViewById(R.id.layPersonDetail);
        laySlide = (RelativeLayout) findViewById(R.id.laySlide);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);


        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        ViewGroup.LayoutParams mDrawerlayoutPs = mViewPager.getLayoutParams();
        // For example, width 1080 gives 794 x 1053, and width 720 gives 529 x 701, since each step
        // truncates.
        mDrawerlayoutPs.width = w * 794 / 1080;
        mDrawerlayoutPs.height = mDrawerlayoutPs.width * 1053 / 794;
        Logger.logVerbose("viewPage.width===", "" + mDrawerlayoutPs.width);
        Logger.logVerbose("viewPage.getHeight===", "" + mDrawerlayoutPs.height);
        mViewPager.setLayoutParams(mDrawerlayoutPs);
        // The adapter gets the same shopinfoList the markers use, so a card position equals the
        // marker title parsed in onMarkerClick.
        vAdapter = new MainActivity_ViewPager_Adapter(this, shopinfoList, ensureCmdService());
        mViewPager.setAdapter(vAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(this.getResources().getDimensionPixelSize(
                R.dimen.my_margin_25));
        vAdapter.setListener(new MainActivity_ViewPager_Adapter.OnPersonCardClickListener() {
            @Override
            public void onOrderClick(int position) {
                layPersonDetail.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity2.this, OrderInputActivity.class);
                intent.putExtra("zdcourierid", shopinfoList.get(position).courierid);
                if (addr.equals("")) {
                    intent.putExtra("addrName", tvMyAddress.getText().toString());
                } else {
                    intent.putExtra("addrName", tvMyAddress.getText().toString());
                }
                intent.putExtra("room", room);
                intent.putExtra("lat", getLatitude);
                intent.putExtra("lng", getLongitude);
                intent.putExtra("cityid", cityid);
                // gpsCityName is set by the reverse-geocode that refetched these shops.
                intent.putExtra("cityname", gpsCityName.toString());
                Logger.logVerbose("zdcourierid.position==", position + "");
                startActivityForResult(intent, GOTOINPUTORDER);
            }

            @Override
            public void onDetailClick(int position) {
                layPersonDetail.setVisibility(View.GONE);
                onClickPersonDetail(position);
            }
        });
        // Any touch on the overlay around the cards hides it and is consumed, so the map
        // underneath does not receive the touch.
        layPersonDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                layPersonDetail.setVisibility(View.GONE);
                return true;
            }
        });
        // Touches on the area around the pager are passed to the ViewPager, and parents are told
        // not to intercept them, so swipes beside the visible card still turn pages.
        laySlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                laySlide.getParent().requestDisallowInterceptTouchEvent(true);//请求父控件不拦截
                mViewPager.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    private void initDrawerLy() {
        initDrawerLyFrist();
        initDrawerLysecond();
        initDrawerLyThree();
    }

    private void initDrawerLyFrist() {
        layUser = (LinearLayout) findViewById(R.id.layUser);
        layOrder = (LinearLayout) findViewById(R.id.layOrder);
        imgUserPhoto = (CircleImageView) findViewById(R.id.imgUserPhoto);
        imgRowIconLeft = (ImageView) findViewById(R.id.imgRowIconLeft);
        tvRowName = (TextView) findViewById(R.id.tvRowName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvOrderAllOrder = (TextView) findViewById(R.id.tvOrderAllOrder);
        tvOrderAllOrder2 = (TextView) findViewById(R.id.tvOrderAllOrder2);
        tvOrderAllOrder3 = (TextView) findViewById(R.id.tvOrderAllOrder3);
        tvOrderAllOrder4 = (TextView) findViewById(R.id.tvOrderAllOrder4);
        tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);

        imgRowIconLeft.setImageResource(R.drawable.icon_list_psdd);
        tvRowName.setText(R.string.drawer_order);

        layUser.setOnClickListener(this);
        imgUserPhoto.setOnClickListener(this);
        layOrder.setOnClickListener(this);
        imgUserPhoto.setOnClickListener(this);
    }

    private void initDrawerLysecond() {
        layWaitPay = (LinearLayout) findViewById(R.id.layWaitPay);
        layOnTheWay = (LinearLayout) findViewById(R.id.layOnTheWay);
        layOnBackWay = (LinearLayout) findViewById(R.id.layOnBackWay);
        layLostAndSafe = (LinearLayout) findViewById(R.id.layLostAndSafe);
        layWaitPay.setOnClickListener(this);
        layOnTheWay.setOnClickListener(this);
        layOnBackWay.setOnClickListener(this);
        layLostAndSafe.setOnClickListener(this);
    }

    private void initDrawerLyThree() {
        layOrderManage = (ViewGroup) findViewById(R.id.layOrderManage);
        layRedBag = (ViewGroup) findViewById(R.id.layRedBag);
        layFeedBack = (ViewGroup) findViewById(R.id.layFeedBack);
        layFriends = (ViewGroup) findViewById(R.id.layFriends);
        layAboutUs = (ViewGroup) findViewById(R.id.layAboutUs);


        ((TextView) layOrderManage.findViewById(R.id.tvRowName))
                .setText(R.string.drawer_myorder);
        ((TextView) layRedBag.findViewById(R.id.tvRowName)).setText(R.string.drawer_wallet);
        ((TextView) layFeedBack.findViewById(R.id.tvRowName)).setText(R.string.drawer_feedback);
        ((TextView) layFriends.findViewById(R.id.tvRowName)).setText(R.string.drawer_friends);
        ((TextView) layAboutUs.findViewById(R.id.tvRowName)).setText(R.string.drawer_aboutus);

        ((ImageView) layOrderManage.findViewById(R.id.imgRowIconLeft))
                .setImageResource(R.drawable.icon_list_wsdd);
        ((ImageView) layRedBag.findViewById(R.id.imgRowIconLeft))
                .setImageResource(R.drawable.icon_list_yhhb1);
        ((ImageView) layFeedBack.findViewById(R.id.imgRowIconLeft))
                .setImageResource(R.drawable.icon_list_yjfk);
        ((ImageView) layFriends.findViewById(R.id.imgRowIconLeft))
                .setImageResource(R.drawable.icon_list_yqhy);
        ((ImageView) layAboutUs.findViewById(R.id.imgRowIconLeft))
                .setImageResource(R.drawable.icon_list_gywm);

        layOrderManage.setOnClickListener(this);
        layRedBag.setOnClickListener(this);
        layFeedBack.setOnClickListener(this);
        layFriends.setOnClickListener(this);
        layAboutUs.setOnClickListener(this);
        giflist.add(R.anim.anim_out);
    }

    /**
     * 初始化AMap对象
     */
    private void initMapView() {
        // getMap and setUpMap run only while aMap is null, so a second init call reuses the map
        // and its listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置地图属性
     */
    private void setUpMap() {

        // The blue-dot style uses the same drawable as the "myAddr" marker. The accuracy circle is
        // drawn with a white 1-pixel border and a fill whose alpha is 0.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.pic_map_dw));

        myLocationStyle.strokeColor(Color.WHITE);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);//设置圆形的边框粗细


        aMap.setMyLocationStyle(myLocationStyle);

        // getLanlng has to run before the check below, because it fills startLan and startLng from
        // preferences.
        getLanlng();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Enabling the location layer makes the map call activate with its listener, which starts
        // location requests. That listener then receives the fixes forwarded in onLocationChanged.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false


        if(startLan>0&startLng>0){
            LatLng latLng=new LatLng(startLan,startLng);
            CameraUpdate updatePosition = CameraUpdateFactory.changeLatLng(latLng);
            aMap.moveCamera(updatePosition);
        }



    }

    /**
     * Reads the point that setLanlng stored as strings. A missing key falls back to "0", which
     * parses to 0.0 and fails the positive check in setUpMap.
     */
    private void getLanlng() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        startLan =  Double.valueOf(prefs.getString("lan","0"));
        startLng =  Double.valueOf(prefs.getString("lng","0"));
    }

    /**
     * Platform location callbacks with empty bodies. Only the AMapLocation overload below does any
     * work.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    public void onProviderDisabled(String arg0) {
    }

    public void onProviderEnabled(String arg0) {
    }

    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    /**
     * 描述：对marker标注点点击响应事件 可以对点击的marker标注点做出不同的响应
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Shop markers carry their list index as the title. While showType is 1 (the waiting
        // layout) taps are ignored. Returning true consumes the click, so the map does not apply
        // its own marker handling.
        String strMarkerTitle = marker.getTitle();
        // 等待接单状态下不响应
        if (showType != 1) {

            if (!TextUtils.isEmpty(strMarkerTitle)) {
                final int getIndex = Integer.valueOf(strMarkerTitle);

                doWithMarkerClicked(getIndex);
            }
        }

        Logger.logVerbose(tag, "对marker标注点点击响应事件>>> strMarkerTitle=" + strMarkerTitle);

        return true;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stopping the pulse first means it ends even when the fix fails or mListener is already
        // null after deactivate.
        mHandler.sendEmptyMessage(STOPLOADING);
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                Logger.logVerbose("3DonLocationChanged", ">>>>>>" + amapLocation.toString());
                // 显示系统小蓝点
                mListener.onLocationChanged(amapLocation);
                getAMapLocation = amapLocation;
                // The city suffix is removed before getCityId matches the name against the city
                // list by prefix.
                gpsGetCityName = getAMapLocation.getCity();
                gpsGetCityName = GlobalUtils.removeCitySuffix(gpsGetCityName);
                getStreet = getAMapLocation.getPoiName();
                gpsGetLatitude = getAMapLocation.getLatitude();
                gpsGetLongitude = getAMapLocation.getLongitude();

                // A new fix also becomes the working point, replacing any camera point or picked
                // address.
                getLatitude = gpsGetLatitude;
                getLongitude = gpsGetLongitude;
                // Persisted so the next start can centre the map on this point before a fix
                // arrives.
                setLanlng();
                if (getAMapLocation != null) {
                    LatLng latlng = new LatLng(getAMapLocation.getLatitude(),
                            getAMapLocation.getLongitude());
                    // Redraws the markers and moves the camera to the fix. The camera move ends in
                    // onCameraChangeFinish, which reverse-geocodes and fetches shops.
                    showCurrentPosition(latlng);
                    /** 新增那种缓存城市ID **/
                    getCityId(gpsGetCityName);
                } else {
                    Toast.makeText(MainActivity2.this, "1111目前无法定位，请在设置中开启定位功能",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                String errText = "Location ERR:" + amapLocation.getAMapException().getErrorCode();
                Log.e("AmapErr", errText);
                doWithGpsFailed();
            }
        }
    }

    /**
     * Sets cityid from every city whose name is a prefix of cityName, so the last match in list
     * order wins. For example, with entries "X" then "XY", the name "XYZ" gives the id of "XY".
     * With no match, cityid keeps its previous value.
     */
    private void getCityId(String cityName) {
        if (cityInfoList == null) {
            cityInfoList = new CityList();
            int code=cityInfoList.loadCities(this);
            if (code==0) {
                if (cityInfoList.cities != null && cityInfoList.cities.size() > 0) {
                    for (int i = 0; i < cityInfoList.cities.size(); i++) {
                        if (cityName.startsWith(cityInfoList.cities.get(i).cityname)) {
                            cityid = cityInfoList.cities.get(i).cityid;
                        }
                    }
                }
            }

        } else {
            if (cityInfoList.cities != null && cityInfoList.cities.size() > 0) {
                for (int i = 0; i < cityInfoList.cities.size(); i++) {
                    if (cityName.startsWith(cityInfoList.cities.get(i).cityname)) {
                        cityid = cityInfoList.cities.get(i).cityid;
                    }
                }
            }

        }

    }

    /**
     * Markers are destroyed while the camera moves and are redrawn by showShopInfo once the move
     * ends and the query or shop fetch completes.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        clearAllMarkerOnMap();


    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The point queried is the camera target, that is, the map centre under the fixed pin, not
        // the user's fix.
        LatLng mTarget = aMap.getCameraPosition().target;
        if (allowDoQurey) {
            doLatLngPointQuery(mTarget.latitude, mTarget.longitude);
            Logger.logVerbose("===", "onCameraChangeFinish");
            // Removing before sending keeps a single LOADING chain running. Otherwise each camera
            // stop would add another 200 ms frame loop.
            mHandler.removeMessages(LOADING);
            mHandler.sendEmptyMessage(LOADING);
        }
        // The flag is reset after every camera stop, so a false value suppresses only one query.
        allowDoQurey = true;


    }

    /**
     * Reverse-geocodes a camera point unless it equals the last queried point and the working
     * point. In that case the pulse stops and the known shops are redrawn without a network call.
     */
    private void doLatLngPointQuery(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        if (latLonPoint.equals(oldLatLonPoint) && getLatitude == latitude
                && getLongitude == longitude) {//经纬度未变时不再逆地理查询，直接显示商户
            mHandler.sendEmptyMessage(STOPLOADING);
            showShopInfo();
        } else {
            getLatitude = latitude;
            getLongitude = longitude;
            oldLatLonPoint = latLonPoint;// 保存上次查询的经纬度
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // The query asks for addresses and POIs within 10 metres of the point, and the result
            // comes back through onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
                    GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // The pulse stops on every reply, success or failure, before the result is checked.
        mHandler.sendEmptyMessage(STOPLOADING);
        if (rCode == 0 && regeocodeResult != null) {
                try {
                    // A result counts only with a formatted address and at least one POI.
                    // Otherwise a network toast appears and the label, shops and city stay
                    // unchanged.
                    if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress()
                            .getFormatAddress())
                            && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        if (movePoiItem == null) {
                            movePoiItem = new ArrayList<PoiItem>();
                        } else {
                            movePoiItem.clear();
                        }

                        getStreet = regeocodeResult.getRegeocodeAddress()
                                .getFormatAddress();

                        addr = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
                        // The room typed with a picked address survives only the first geocode
                        // after the pick, because the picker clears isCansetNull and this step
                        // sets it back.
                        if (isCansetNull) {
                            room = null;
                        }
                        isCansetNull = true;

                        for (int e = 0; e < regeocodeResult.getRegeocodeAddress().getPois()
                                .size(); e++) {
                            Logger.logVerbose("name", ""
                                    + regeocodeResult.getRegeocodeAddress().getPois().get(e)
                                    .getTitle());
                        }
                        // Overwrites the list just cleared with the result's own POI list, which
                        // onClickLayMyAdress later compares with the fix.
                        movePoiItem = regeocodeResult.getRegeocodeAddress().getPois();


                        String name = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
                        String cityname = regeocodeResult.getRegeocodeAddress().getCity();
                        cityname = GlobalUtils.removeCitySuffix(cityname);

                        // The label gets the first POI title unless changeText is false after a
                        // pick. getCityId then resolves the geocoded city.
                        doWithGpsSusseed(name, cityname);
                        getCityId(cityname);
                        LatLng newLatLon = new LatLng(getLatitude, getLongitude);
                        LatLng oldLatLon = new LatLng(gpsGetLatitude, gpsGetLongitude);
                        // Distance in metres from where shops were last fetched to the new point.
                        // With minGL at 0, every reverse-geocode refetches shops, the first one at
                        // the location fix included, and the new point becomes the reference for
                        // the next comparison.
                        float absoluGL = AMapUtils.calculateLineDistance(newLatLon, oldLatLon);

                        // The reference point moves only here. gpsCityName is the city name that
                        // later intents send, so it stays null until a geocode reaches this block.
                        if (absoluGL >= minGL) {
                            proCmdGetShopInfoList();
                            gpsGetLatitude = getLatitude;
                            gpsGetLongitude = getLongitude;
                            gpsCityName = cityname;


                        }
                    } else {
                        Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else {
            // rCode other than 0, or a null result, only changes the label. The working point and
            // shops stay as they were.
            tvMyAddress.setText("定位失败");

        }
    }

    /**
     * Stores the working point as strings under the keys that getLanlng reads at the next start.
     * commit writes synchronously.
     */
    private void setLanlng() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lan", String.valueOf(getLatitude));
        editor.putString("lng", String.valueOf(getLongitude));
        editor.commit();

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * Called by the map, and again by onImgMyLocationClicked with the same listener. Each call
     * fetches the location manager instance and requests network fixes with a 10-metre distance
     * setting, delivered to onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        mHandler.removeMessages(LOADING);
        mHandler.sendEmptyMessage(LOADING);
        // 请求网络定位，距离间隔10米
        mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1,
                10, this);
    }

    @Override
    public void deactivate() {
        // Stops updates and destroys the manager. mListener is dropped so a late fix no longer
        // reaches the map's blue dot.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();

        }
        mAMapLocationManager = null;
    }

    // 定位失败
    private void doWithGpsFailed() {
        Toast.makeText(MainActivity2.this, "目前无法定位，请在设置中开启定位功能", Toast.LENGTH_SHORT)
                .show();
        tvMyAddress.setText("定位失败");

    }

    // 定位成功
    private void doWithGpsSusseed(String myAddress, String cityname) {
        // Skips exactly one label update after a pick and re-arms the flag. An empty or null
        // address clears the label.
        if (changeText) {
            if (!TextUtils.isEmpty(myAddress)) {
                tvMyAddress.setText(myAddress);
            } else {
                tvMyAddress.setText("");
            }
        } else {
            changeText = true;
        }

    }

    /**
     * Relocates the user through the location request in activate.
     */
    private void onImgMyLocationClicked() {
        // 显示当前用户位置
        if (showType != 1) {

            // Passes the map's listener back, so a fresh fix again goes through
            // onLocationChanged(AMapLocation) and recentres the map. Not offered while waiting for
            // acceptance, when the map is also locked.
            activate(mListener);
        }
    }

    /**
     * Destroys every marker on screen, redraws the shop markers, adds the own-position marker at
     * the fix, then centres on the fix at zoom 14.
     */
    private void showCurrentPosition(LatLng _latlng) {

        List<Marker> markerlist = aMap.getMapScreenMarkers();
        if (markerlist != null && markerlist.size() > 0) {
            for (Marker marker : markerlist) {
                marker.destroy();
            }
        }

        showShopMarker();
        addCuttentPositionMarker(_latlng);
        CameraUpdate updatePosition = CameraUpdateFactory.changeLatLng(_latlng);
        aMap.moveCamera(updatePosition);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

    }

    /**
     * 功能描述：加载添加一个 用户当前位置标注点
     */
    private void addCuttentPositionMarker(LatLng _latlng) {
        // The title "myAddr" tells this marker apart from shop markers, whose titles are numeric
        // list indexes.
        aMap.addMarker(
                new MarkerOptions()
                        .position(_latlng)
                        .title(null)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_map_dw))
                        .draggable(true)).setTitle("myAddr");
    }

    /**
     * Type from the last order-state response: 0 idle, 1 waiting, 2 with an order. onMarkerClick
     * and onImgMyLocationClicked ignore input while it is 1.
     */
    private int showType;

    @Override
    public void onClick(View view) {
        if (view == imgMyLocation) {
            onImgMyLocationClicked();

        } else if (view == navBtnLeft) {
            onClickNavLeft();
        } else if (view == layMyAddress) {
            onClickLayMyAdress();
        } else if (view == layUser || view == imgUserPhoto) {
            onClickLayUser();
        } else if (view == laySendAddress) {
            onClickLaySendAddress();
        } else if (view == navBtnRight) {
            onClickNavRight();
        } else if (view == layPersonCome) {
            gotoOrderDetail();
        } else if (view == imgCall) {
            onClickImgCall();
        } else if (view == imgFallow) {
            gotoFollow();
        } else if (view == layWaitPay) {
            // The list type travels in the intent's flags field: 0 for all orders and 1, 2 or 4
            // for the drawer's status rows.
            gotoOrderList(1, "配送订单");
        } else if (view == layOnTheWay) {
            gotoOrderList(2, "配送订单");
        } else if (view == layOnBackWay) {
            gotoOrderList(4, "返回配送订单");
        } else if (view == layLostAndSafe) {
            gotoLostAndSafeService();
        } else if (view == layOrder) {
            gotoOrderList(0, "配送订单");
        } else if (view == layCancelOrder) {
            promCmdCancelOrder();
        } else if (view == layCancelOrderRes) {
            promCmdCancelOrder();
        } else if (view == layOrderManage) {
            doOnClickLayOrderManage();
        } else if (view == layRedBag) {
            doOnclickLayRedBag();
        } else if (view == layFeedBack) {
            doOnclickLayFeedBack();
        } else if (view == layFriends) {
            gotoShare();
        } else if (view == layAboutUs) {
            gotoAbuoutUs();
        } else if (view == layPayNow) {
            // Opens the payment dialog, which first requests the red packets for the current
            // order.
            payDialog(1);
        } else if (view == tvBtnPayAndPay) {
            proCmdGetPayparam();
        } else if (view == layPayWay) {
            selectPayWay();
        } else if (view == layPayCheap) {
            selectRedBag();
        } else if (view == tvPaySuccess) {
            // Dismissing the success panel refreshes the order state, so the layout switches once
            // the server reports the paid status.
            layPaySuccess.setVisibility(View.GONE);
            proCmdGetMyOrder();
        }

        if (mDrawerlayout.isDrawerOpen(Gravity.START)) {
            mDrawerlayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Needs orderinfo from an earlier type-2 response. The follow button is visible only in layout
     * 3.
     */
    private void gotoFollow() {
        Intent intent=new Intent(this, FollowingActivity.class);
        intent.putExtra("orderid",orderinfo.orderid);
        intent.setFlags(0);
        startActivity(intent);
    }

    private void gotoOrderDetail() {
        Intent intent=new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderid",orderinfo.orderid);
        startActivity(intent);
    }

    private void gotoAbuoutUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    private void gotoShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Requests red packets on every open so the voucher preselection matches the current order.
     * The dialog is created once, so the style for type is chosen only on the first call.
     */
    private void payDialog(int type) {
        proCmdGetRedPacketList();
        if (payDialog == null) {
            payDialog = new TouchOutSideDialog(this);
            payDialog.setContentView(payDialogView);
            if (type==0){
                payDialog.setStyle(R.style.dialog_bottom_style_right);
            }else{
                payDialog.setStyle(R.style.dialog_bottom_style);
            }
            payDialog.setOnTouchOutSideListener(new TouchOutSideDialog.OnTouchOutSideListener() {
                @Override
                public void touchOutSide() {
                    Logger.logVerbose("payDialog", "touchOutSide");
                }
            });
        }
        // Showing a dialog on a finishing activity would fail, so the dialog is shown only while
        // the activity is alive.
        if (!this.isFinishing()) {
            payDialog.show();
        }
    }

    private void selectRedBag() {
        if (redBagDialog == null) {
            redBagDialog = new TouchOutSideDialog(this);
            redBagDialog.setContentView(redBagView);
            redBagDialog.setStyle(R.style.dialog_bottom_style_right);
            // Touching outside the voucher dialog dismisses the payment dialog underneath it. The
            // pay-way dialog below does the same.
            redBagDialog.setOnTouchOutSideListener(new TouchOutSideDialog.OnTouchOutSideListener() {
                @Override
                public void touchOutSide() {
                    payDialog.dismiss();
                }
            });
        }
        if (!this.isFinishing()) {
            redBagDialog.show();
        }
    }

    private void selectPayWay() {
        if (payWayDialog == null) {
            payWayDialog = new TouchOutSideDialog(this);
            payWayDialog.setContentView(payWayView);
            payWayDialog.setStyle(R.style.dialog_bottom_style_right);
            payWayDialog.setOnTouchOutSideListener(new TouchOutSideDialog.OnTouchOutSideListener() {
                @Override
                public void touchOutSide() {
                    payDialog.dismiss();
                }
            });
        }
        if (!this.isFinishing()) {
            payWayDialog.show();
        }
    }

    private void gotoLostAndSafeService() {
        Intent i = new Intent(this, LostAndSafeServiceListActivity.class);
        startActivity(i);
    }

    private void doOnClickLayOrderManage() {
        Intent i = new Intent(this, MySelfOrderListActivity.class);
        startActivity(i);
    }

    private void doOnclickLayFeedBack() {
        Intent i = new Intent(this, FeedBackActivity.class);
        startActivity(i);
    }

    private void doOnclickLayRedBag() {
         Intent i=new Intent(this, RedPacketActivity.class);
         startActivity(i);

    }

    private void gotoOrderList(int FLAG, String title) {
        Intent i = new Intent(this, OrderListActivity.class);
        i.setFlags(FLAG);
        i.putExtra("title", title);
        startActivity(i);
    }

    /**
     * Dials only when the courier's mobile is non-empty; otherwise a toast says the call cannot be
     * made. Reads orderinfo from the active order.
     */
    private void onClickImgCall() {
        if (!orderinfo.courier_mobile.toString().equals("")) {
            doImageCallClicked(orderinfo.courier_mobile);
        } else {
            Toast.makeText(this, "不能拨打电话", Toast.LENGTH_LONG).show();
        }
    }
    private void doImageCallClicked(final String _phoneNumber) {

        Logger.logVerbose(tag, ">>>>拨打电话");
        // Asks for confirmation, then calls the number through GlobalUtils with the application
        // context.
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("是否拨打服务师傅电话？");
        builder.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(getApplicationContext(), _phoneNumber);
            }
        });

        builder.setNegativeButton("取    消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * A user who is not logged in goes to login. Otherwise the detail screen gets the geocoded POI
     * title, falling back to the label while addr is empty, plus the room, working point, city and
     * the card's courier id.
     */
    private void onClickPersonDetail(final int position) {
        if (!ensureCmdService().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {

            Intent intent = new Intent(this, PersonDetailActivity.class);
            if (addr.equals("")) {
                intent.putExtra("addrName", tvMyAddress.getText().toString());
            } else {
                intent.putExtra("addrName", addr);
            }
            intent.putExtra("room", room);
            intent.putExtra("lat", getLatitude);
            intent.putExtra("lng", getLongitude);
            intent.putExtra("cityid", cityid);
            intent.putExtra("cityname", gpsCityName.toString());
            intent.putExtra("courierid", shopinfoList.get(position).courierid);
            startActivityForResult(intent, GOTOPERSONDETAIL);
        }
    }

    /**
     * Same login gate as the courier cards. This entry passes "0" as the courier id, whereas
     * onOrderClick passes the tapped card's courierid.
     */
    private void onClickLaySendAddress() {

        if (!ensureCmdService().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderInputActivity.class);
            if (addr.equals("")) {
                intent.putExtra("addrName", tvMyAddress.getText().toString());
            } else {
                intent.putExtra("addrName", tvMyAddress.getText().toString());
            }
            intent.putExtra("zdcourierid", "0");
            Logger.logVerbose(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>room", room + "");
            intent.putExtra("room", room);
            intent.putExtra("lat", getLatitude);
            intent.putExtra("lng", getLongitude);
            intent.putExtra("cityid", cityid);
            intent.putExtra("cityname", gpsCityName.toString());
            intent.setFlags(0);
            startActivityForResult(intent, GOTOINPUTORDER);
        }
    }

    private void onClickLayUser() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivityForResult(intent, GOTOUSERINFO);
    }

    /**
     * Decides what address the picker opens with. If any POI from the last geocode matches the
     * fix's POI name by prefix either way, the current label and working point are sent; otherwise
     * the fix's POI name and coordinates. Before the first fix getAMapLocation is null, the
     * exception is caught and the picker does not open.
     */
    private void onClickLayMyAdress() {
        Intent intent = new Intent(this, SelectMyAddrActivity.class);
        boolean needAMapLocation = true;
        try {
            if (movePoiItem != null && movePoiItem.size() > 0) {

                for (PoiItem poiItem : movePoiItem) {
                    if (getAMapLocation.getPoiName().startsWith(poiItem.getTitle()) || poiItem.getTitle().startsWith(getAMapLocation.getPoiName()) || poiItem.getTitle().equals(getAMapLocation.getPoiName())) {
                        intent.putExtra("listAddrName", tvMyAddress.getText().toString());
                        intent.putExtra("lat", getLatitude);
                        intent.putExtra("lng", getLongitude);
                        needAMapLocation = false;

                    }
                }

                if (needAMapLocation) {
                    intent.putExtra("listAddrName", getAMapLocation.getPoiName());
                    intent.putExtra("lat", getAMapLocation.getLatitude());
                    intent.putExtra("lng", getAMapLocation.getLongitude());
                }
            } else {
                intent.putExtra("listAddrName", getAMapLocation.getPoiName());
                intent.putExtra("lat", getAMapLocation.getLatitude());
                intent.putExtra("lng", getAMapLocation.getLongitude());
            }
            Logger.logVerbose("needAMapLocation",needAMapLocation+"");

            intent.putExtra("listAddrDiscript", getAMapLocation.getCity() + getAMapLocation.getStreet());
            intent.putExtra("cityname", gpsCityName);
            intent.setFlags(0);
            // 8193 is the code that onActivityResult checks, together with result code 100, to
            // apply the picked address.
            startActivityForResult(intent, 8193);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickNavRight() {
        Intent intent = new Intent(this,MessageCenter.class);
        startActivity(intent);
    }

    /**
     * A user who is not logged in is sent to login instead of opening the drawer. The icon swap
     * here matches onDrawerOpened and onDrawerClosed.
     */
    private void onClickNavLeft() {
        if (!ensureCmdService().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (mDrawerlayout.isDrawerOpen(Gravity.START)) {
                mDrawerlayout.closeDrawer(Gravity.START);
                imgBtnLeft.setImageResource(R.drawable.button_title_yhzhx);
            } else {
                mDrawerlayout.openDrawer(Gravity.START);
                imgBtnLeft.setImageResource(R.drawable.button_title_yhzhx1);
            }
        }
    }

    /**
     * Once the service has finished loading user data, a change in login state since the last
     * check re-runs onUserDataLoaded and onLoginReady. Then the order state and unread icon
     * refresh on every resume except the first, and the 10-second poll restarts while the app is
     * in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (ensureCmdService().getIsLoadDataFinsh()) {
            if(mIsUserLogin!=ensureCmdService().isLogin()){
                onUserDataLoaded();
                onLoginReady();
            }

        }
        if (ensureCmdService().isLogin()){
            if (isCanDoInResume){

             proCmdGetMyOrder();


            }else{
                isCanDoInResume=true;
            }

        }
        Logger.logError("是否可以刷新",""+isCanDoInResume);
        if (isCanRead){
        getUnReadMessage();

        }else{
            isCanRead=true;
        }


        if (isAppInForeground(this)) {
            if (mHandler == null) {
                mHandler = new MyHandler();
            }
            // Removing before scheduling leaves one GETSEVICE chain, since MyHandler reschedules
            // the message itself on each run.
            mHandler.removeMessages(GETSEVICE);
            mHandler.sendEmptyMessageDelayed(GETSEVICE,1000*10);
        }
    }




    @Override
    protected void onStop() {
        super.onStop();
        // The poll is cancelled only when isAppInForeground reports false. Moving to another
        // screen of the same app keeps it running.
        if (!isAppInForeground(this)) {
            if (mHandler != null) {
                mHandler.removeMessages(GETSEVICE);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        // Saves the label, working point and room on every pause. String.valueOf writes "null" for
        // a point that is still unset.
        saveMessage();

    }

    private void saveMessage() {

        try {
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("thisaddr", tvMyAddress.getText().toString());
            editor.putString("tislan", String.valueOf(getLatitude));
            editor.putString("thislng", String.valueOf(getLongitude));
            editor.putString("thisroom",room);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    protected void onDestroy() {
        // Pending LOADING, poll and countdown messages are removed so that none of them run
        // against a destroyed activity. deactivate stops the location updates.
        super.onDestroy();
        mapView.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        imgBtnLeft.setImageResource(R.drawable.button_title_yhzhx);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        imgBtnLeft.setImageResource(R.drawable.button_title_yhzhx1);

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * A picked address (code 8193, result 100) updates the label, working point, addr and room,
     * and clears changeText and isCansetNull so the geocode triggered by the camera move does not
     * overwrite them. The order screens and the user info screen refresh on result 100. A result
     * code of WXPAY from any request refreshes the order and shows the success panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8193 && resultCode == 100) {
            if (data != null) {
                changeText = false;
                tvMyAddress.setText(data.getStringExtra("addrName"));
                getLatitude = data.getDoubleExtra("lat", 0);
                getLongitude = data.getDoubleExtra("lng", 0);
                addr = data.getStringExtra("addrName");
                room = data.getStringExtra("room");
                isCansetNull = false;
                // With no city name in the result, the picker's city id is used as is. Otherwise
                // the name is matched through getCityId.
                if (TextUtils.isEmpty(data.getStringExtra("cityname"))) {
                    cityid = data.getStringExtra("cityid");
                } else {
                    String cityname = data.getStringExtra("cityname");
                    getCityId(cityname);
                }
                Logger.logVerbose("地址经纬度", "lat=" + getLatitude + "lng=" + getLongitude);
                // Moving the camera leads to onCameraChangeFinish, which geocodes the picked point
                // and fetches its shops.
                LatLng latLng = new LatLng(getLatitude, getLongitude);
                CameraUpdate updatePosition = CameraUpdateFactory.changeLatLng(latLng);
                aMap.moveCamera(updatePosition);

                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));


            }
        } else if (requestCode == GOTOINPUTORDER && resultCode == 100) {
            proCmdGetMyOrder();
        } else if(requestCode==GOTOPERSONDETAIL && resultCode == 100){
            proCmdGetMyOrder();
        }else if (requestCode == GOTOUSERINFO && resultCode == 100) {
        procCmdGetUserinfo();
    } else if (resultCode == WXPAY) {
            proCmdGetMyOrder();
            layPaySuccess.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 显示商户信息
     */
    private void showShopInfo() {
        // Redraws only when a working point exists. The own-position marker goes at the fix, not
        // at the camera point, and it is drawn only once a fix exists.
        if (getLatitude != null && getLongitude != null) {
            if (getAMapLocation != null) {
                clearAllMarkerOnMap();
                LatLng latlng = new LatLng(getAMapLocation.getLatitude(),
                        getAMapLocation.getLongitude());
                addCuttentPositionMarker(latlng);
                showShopMarker();
            }
        } else {
            Toast.makeText(MainActivity2.this, "1111目前无法定位，请在设置中开启定位功能",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 清除地图上所有的标注点。 <br>
     */
    private void clearAllMarkerOnMap() {
        // Destroys every marker that getMapScreenMarkers returns. Exceptions are printed so a map
        // error does not break the caller's redraw.
        try {
            if (aMap != null) {
                List<Marker> markers = aMap.getMapScreenMarkers();
                if (markers == null || markers.size() == 0) {
                    Logger.logVerbose("mainactivity", "当前屏幕内没有Marker");
                } else {
                    for (Marker marker : markers) {
                        marker.destroy();
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The first five shops (limitHeighLightMarkerNum) get photo markers and the rest plain icons.
     * With 7 shops, indexes 0 to 4 are highlighted and 5 and 6 are plain. circleImageViews is
     * emptied first, since only markers drawn now can wait for photos.
     */
    private void showShopMarker() {
        if (circleImageViews == null) {
            circleImageViews = new ArrayList<>();
        } else {
            circleImageViews.clear();
        }

        if (shopinfoList != null && shopinfoList.size() > 0) {
            for (int i = 0; i < shopinfoList.size(); i++) {
                if (i < limitHeighLightMarkerNum) {
                    addOneHighLightMarker(i, true, null);
                } else {
                    addOneNormalMarker(i);
                }
            }
        }
    }

    /**
     * 加载添加一个 高亮的商户 标注点
     *
     * @param arrIndex  shopinfoList这个集合中某个值的数组下标
     * @param getNetImg 是否获取网络图片
     * @param bmp       图片
     */
    private void addOneHighLightMarker(final int arrIndex, final boolean getNetImg, Bitmap bmp) {
        if (shopinfoList != null && shopinfoList.size() > arrIndex) {


            final CmdRespMetadata_shopinfo shopinfo = shopinfoList.get(arrIndex);
            if (shopinfo != null) {
                LatLng latlng = new LatLng(shopinfo.currlat, shopinfo.currlng);

                View Level = LayoutInflater.from(this).inflate(R.layout.map_marker_view, null);
                TextView tvMapMarkerShopName = (TextView) Level.findViewById(R.id.tvMapMarkerShopName);
                tvMapMarkerShopName.setText(shopinfo.rz_name);
                TextView serviceCount = (TextView) Level.findViewById(R.id.serviceCount);
                serviceCount.setText("服务" + String.valueOf(shopinfo.ordersign_num) + "次");
                RelativeLayout imgLevel = (RelativeLayout) Level.findViewById(R.id.imgLevel);
                // Stars 0 to 4 select their own background. Any other value, including negatives,
                // uses the five-star image.
                switch (shopinfo.comment_stars) {
                    case 0:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_0);
                        break;
                    case 1:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_1);
                        break;
                    case 2:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_2);
                        break;
                    case 3:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_3);
                        break;
                    case 4:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_4);
                        break;
                    default:
                        imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_5);
                        break;
                }
                CircleImageView imgMapMarkerShopPhoto = (CircleImageView) Level.findViewById(R.id.imgMapMarkerShopPhoto);


                // A cached photo is drawn at once. Otherwise a download is started and the view,
                // url and index are recorded so onImageResult can rebuild this marker when the
                // image arrives.
                if (!TextUtils.isEmpty(shopinfo.rz_photo)) {
                    Drawable drawable = ensureCmdService().getImageCache().getDrawable(shopinfo.rz_photo, 0);
                    if (drawable != null) {
                        imgMapMarkerShopPhoto.setImageDrawable(drawable);
                    } else {
                        ensureCmdService().downloadImage(0, 0, shopinfo.rz_photo, 0, true, -1, -1, true, false);
                        imgMapMarkerShopPhoto.setTag(shopinfo.rz_photo);
                        Map<String, Object> map = new HashMap<>();
                        map.put("index", arrIndex);
                        map.put("url", shopinfo.rz_photo);
                        map.put("circleview", imgMapMarkerShopPhoto);
                        circleImageViews.add(map);

                    }
                }

                if (giflist != null && giflist.size() > 0) {
                    giflist.clear();
                }

                // The icon is a bitmap taken from the view at this moment. Later changes to the
                // view do not reach the marker, which is why onImageResult replaces the whole
                // marker.
                BitmapDescriptor bmMarker = BitmapDescriptorFactory.fromView(Level);
                Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).title("")
                        .icon(bmMarker).draggable(false).period(3000));
                // The list index becomes the title, which is how onMarkerClick and onImageResult
                // find the shop again.
                marker.setTitle(String.valueOf(arrIndex));


            }
        }
    }

    /**
     * 加载添加一个不加载图片的普通标注点
     *
     * @param arrIndex shopinfoList这个集合中某个值的数组下标
     */
    private void addOneNormalMarker(final int arrIndex) {
        // Plain markers use the default courier icon and no photo. They are used beyond the
        // highlight limit and for every shop while waiting.
        if (shopinfoList != null && shopinfoList.size() > arrIndex) {

            final CmdRespMetadata_shopinfo shopinfo = shopinfoList.get(arrIndex);
            if (shopinfo != null) {
                LatLng latlng = new LatLng(shopinfo.currlat, shopinfo.currlng);
                Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).title(shopinfo.rz_name)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic_map_psy))
                        .draggable(true)
                );
                marker.setTitle(String.valueOf(arrIndex));
            }
        }
    }

    /**
     * 执行，marker标注点被点击后所做的事情 <br>
     */
    private void doWithMarkerClicked(int _getIndex) {
        // The index is a position in shopinfoList, which is also the adapter's list, so
        // setCurrentItem shows the tapped shop's card.
        if (shopinfoList != null && shopinfoList.size() > _getIndex) {
            CmdRespMetadata_shopinfo shopinfo = shopinfoList.get(_getIndex);
            if (shopinfo != null) {

                layPersonDetail.setVisibility(View.VISIBLE);
                vAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(_getIndex);
            }
        }
    }

    /**
     * Back hides the card overlay first, then closes the drawer, and only then runs the
     * double-press exit. Other keys go to the superclass, and back is always reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        Logger.logVerbose("boolean ===", "" + mDrawerlayout.isDrawerOpen(Gravity.START));
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layPersonDetail.getVisibility() == View.VISIBLE) {
                layPersonDetail.setVisibility(View.GONE);
            } else if (mDrawerlayout.isDrawerOpen(Gravity.START)) {
                mDrawerlayout.closeDrawer(Gravity.START);
            } else {
                // 5秒内再按一次返回键退出程序
                if ((System.currentTimeMillis() - mFirstKeyExitTime) > 5 * 1000) {
                    mFirstKeyExitTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                } else {
                    resetGestureState();
                }
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    /**
     * Requests order counts per status for the drawer badges. proCmdGetMyOrderResp sends this
     * after every successful order-state response.
     */
    private void promCmdGetorderldata(){
        mCmdGetorderldata.setCmdRequestParam(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(mCmdGetorderldata, false, -1, -1, false, false);
    }
    /**
     * 描述：获取各状态订单数量，并更新侧栏角标
     */
    private boolean proCmdGetorderldataResp(NetRequest _msgCmdNetdataResp, CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
                                             boolean _isHasShowError) {
        boolean handled = false;
        // Each handler first checks that the response belongs to its own command. Returning true
        // ends the chain in onCmdResult.
        if (mCmdGetorderldata.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdGetorderldata, _cmdRespCommon, _jbCmdRespData);
            // A badge shows only for a count above 0. A failed response leaves the badges as they
            // were.
            if (mCmdGetorderldata.getRespdataObj().respcode == 0) {
                if (mCmdGetorderldata.getRespdataObj().ordernum1>0){
                    tvOrderAllOrder.setVisibility(View.VISIBLE);
                    tvOrderAllOrder.setText(String.valueOf(mCmdGetorderldata.getRespdataObj().ordernum1));
                }else{
                    tvOrderAllOrder.setVisibility(View.GONE);
                }
                if (mCmdGetorderldata.getRespdataObj().ordernum2>0){
                    tvOrderAllOrder2.setVisibility(View.VISIBLE);
                    tvOrderAllOrder2.setText(String.valueOf(mCmdGetorderldata.getRespdataObj().ordernum2));
                }else{
                    tvOrderAllOrder2.setVisibility(View.GONE);
                }
                if (mCmdGetorderldata.getRespdataObj().ordernum3>0){
                    tvOrderAllOrder3.setVisibility(View.VISIBLE);
                    tvOrderAllOrder3.setText(String.valueOf(mCmdGetorderldata.getRespdataObj().ordernum3));
                }else{
                    tvOrderAllOrder3.setVisibility(View.GONE);
                }
                if (mCmdGetorderldata.getRespdataObj().ordernum4>0){
                    tvOrderAllOrder4.setVisibility(View.VISIBLE);
                    tvOrderAllOrder4.setText(String.valueOf(mCmdGetorderldata.getRespdataObj().ordernum4));
                }else{
                    tvOrderAllOrder4.setVisibility(View.GONE);
                }

            }
        }
        return handled;
    }
    /**
     * Sends the order id with whatever voucher and pay way the dialogs hold. With no voucher
     * chosen that is "0" and 2.
     */
    private void proCmdGetPayparam() {
        // The order, the chosen voucher and pay way (1 Alipay, 2 WeChat) go with the request.
        mCmdGetPayparam.setCmdRequestParam(ensureCmdService().getUserInfo().userId, orderinfo.orderid, voucherid, paywayType, null);
        ensureCmdService().sendCmd(mCmdGetPayparam, false, -1, -1, false, true);
    }

    /**
     * 描述：获取支付参数
     */
    private boolean proCmdCmdGetPayparamResp(NetRequest _msgCmdNetdataResp,
                                             CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
                                             boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdGetPayparam.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService()
                    .handleCmdResponse(mCmdGetPayparam, _cmdRespCommon, _jbCmdRespData);
            if (mCmdGetPayparam.getRespdataObj().respcode == 0) {
                // The pay dialog closes only on success. Otherwise an error dialog is shown unless
                // the service already reported the error.
                payDialog.dismiss();
                zfb_param = mCmdGetPayparam.getRespdataObj().zfb_payparam;
                wx_payparam = mCmdGetPayparam.getRespdataObj().wxPayparam;
                // The pay type comes from the server response, not from paywayType.
                pay(mCmdGetPayparam.getRespdataObj().paytype);
            } else {
                if (!_isHasShowError) {
                    CmdUtils.showErrorDialog(this, mCmdGetPayparam);
                }
            }
        }

        return handled;
    }

    /**
     * 1 calls Alipay and 2 calls WeChat. 9 skips both SDKs, showing the success panel and
     * refreshing the order at once. Other values do nothing.
     */
    private void pay(int type) {
        if (type == 1) {
            doZfbPay();
        } else if (type == 2) {
            doWxPay();
        } else if (type == 9) {
            layPaySuccess.setVisibility(View.VISIBLE);
            proCmdGetMyOrder();
        }
    }

    /**
     * Copies the server-signed fields into a PayReq and hands it to the WeChat API. Missing
     * parameters only show a toast.
     */
    private void doWxPay() {
        if (wx_payparam == null) {
            Toast.makeText(MainActivity2.this, "未获取到订单支付信息",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = wx_payparam.appid;
        req.partnerId = wx_payparam.partnerid;
        req.prepayId = wx_payparam.prepayid;
        req.nonceStr = wx_payparam.noncestr;

        req.timeStamp = wx_payparam.timestamp;
        req.packageValue = wx_payparam.package1;
        req.sign = wx_payparam.sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        mWxpayApi.registerApp(wx_payparam.appid);
        mWxpayApi.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until the user finishes paying, so it runs off the main thread. The
     * result map comes back through mZfbPayHandler, which runs on the main thread and may
     * update views.
     */
    private void doZfbPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The thread sends the SDK result map to mZfbPayHandler as an SDK_PAY_FLAG
                // message, and does not touch views itself.
                PayTask alipay = new PayTask(MainActivity2.this);
                Map<String, String> result = alipay.payV2(zfb_param, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mZfbPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * These codes belong to mZfbPayHandler, which is a separate handler, so SDK_PAY_FLAG sharing
     * the value 1 with MyHandler's countdown code does not clash.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public Handler mZfbPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message refreshes the order state. The status checks below choose only the
            // toast and whether the success panel shows.
            proCmdGetMyOrder();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult resultObj = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = resultObj.getResultStatus();

                    // 更新订单信息
                    proCmdGetMyOrder();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MainActivity2.this, "支付成功", Toast.LENGTH_SHORT).show();
                        layPaySuccess.setVisibility(View.VISIBLE);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MainActivity2.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 该笔订单支付失败
                            Toast.makeText(MainActivity2.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MainActivity2.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 描述：获取用户红包列表
     */
    private void proCmdGetRedPacketList() {
        // Needs orderinfo, since the packets are requested for the current order.
        mCmdGetRedPacketList.setCmdRequestParam(ensureCmdService().getUserInfo().userId, orderinfo.orderid);
        ensureCmdService().sendCmd(mCmdGetRedPacketList, false, -1, -1, false, false);
    }

    /**
     * 描述：获取红包列表
     */
    private boolean proCmdGetRedPacketListResp(NetRequest _msgCmdNetdataResp,
                                               CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdGetRedPacketList.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdGetRedPacketList, _cmdRespCommon,
                    _jbCmdRespData);
            if (mCmdGetRedPacketList.getRespdataObj().respcode == 0) {
                // 如果有数据返回，对数据进行相应的缓存处理
                if (mCmdGetRedPacketList.getRespdataObj().voucherList != null
                        && mCmdGetRedPacketList.getRespdataObj().voucherList
                        .size() > 0) {

                    Logger.logVerbose("voucherList", "!=null");
                    // The list is cleared only when the server returned packets. With a null or
                    // empty server list, the previous entries and voucher choice stay.
                    if (voucherList.size() > 0) {
                        voucherList.clear();
                    }
                    for (int i = 0; i < mCmdGetRedPacketList.getRespdataObj().voucherList
                            .size(); i++) {
                        CmdRespMetadata_voucherinfo voucherinfo = mCmdGetRedPacketList
                                .getRespdataObj().voucherList.get(i);
                        // For example, with ordermoney 500, a packet with useflag 0 and limitprice
                        // 0 or 400 is kept. One with limitprice 600 or a non-zero useflag is
                        // dropped.
                        if (voucherinfo.useflag == 0&&(voucherinfo.limitprice==0||voucherinfo.limitprice<=orderinfo.ordermoney)) {//未使用的红包，并且达到最低金额限制
                            voucherList.add(mCmdGetRedPacketList
                                    .getRespdataObj().voucherList.get(i));

                        }
                    }
                    // Preselection needs at least two kept packets and takes the one at index 1.
                    // With zero or one kept, voucherid returns to "0", the label says none is
                    // usable and the voucher row stops responding.
                    if (voucherList != null && voucherList.size() > 1) {
                        layPayCheap.setOnClickListener(this);
                        voucherid = voucherList.get(1).voucherid;
                        tvRedBag.setText(voucherList.get(1).name);
                        if (voucherList.get(1).price >= orderinfo.ordermoney) {
                            tvPayMoney.setText("0.00");
                        } else {
                            tvPayMoney.setText(CommonUtils.formatAmount(orderinfo.ordermoney - voucherList.get(1).price, 0, 2, true));
                        }
                        voucherprice = voucherList.get(1).price;
                        redBagAdapter.resetImageList();
                        redBagAdapter.setSelect(1);
                        redBagAdapter.notifyDataSetChanged();
                    }else{
                        tvRedBag.setText("暂无可用红包");
                        voucherid = "0";
                        layPayCheap.setOnClickListener(null);
                        voucherprice = 0;
                    }

                }
            } else {
                if (!_isHasShowError) {
                    CmdUtils.showErrorDialog(this, mCmdGetRedPacketList);
                }
            }
        }

        return handled;
    }

    /**
     * 描述：获取用户信息
     */
    private void procCmdGetUserinfo() {
        mCmdGetUserinfo.setCmdRequestParam(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(mCmdGetUserinfo, false, -1, -1, false, false);
    }

    /**
     * 描述：获取用户信息
     */
    private boolean procCmdGetUserinfoResp(NetRequest _msgCmdNetdataResp,
                                           CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdGetUserinfo.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdGetUserinfo, _cmdRespCommon,
                    _jbCmdRespData);
            if (mCmdGetUserinfo.getRespdataObj().respcode == 0) {
                // 如果有数据返回，对数据进行相应的缓存处理

                userinfo = mCmdGetUserinfo.getRespdataObj().userinfo;
                // The photo loads only when a url is present.
                if (!TextUtils.isEmpty(userinfo.userphoto)) {
                    imgUserPhoto.loadImage(ensureCmdService(), userinfo.userphoto, 0);
                }
                String phone = userinfo.loginid;
                // Shows the first three and the characters from index 7 on. An 11-character id
                // keeps characters 0 to 2 and 7 to 10. An id shorter than 7 characters throws.
                tvUserPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                tvUserName.setText(String.valueOf(userinfo.nickname));
            } else {
                if (!_isHasShowError) {
                    CmdUtils.showErrorDialog(this, mCmdGetUserinfo);
                }
            }
        }

        return handled;
    }

    /**
     * 描述：取消订单
     */
    public void promCmdCancelOrder() {
        mCmdCancelOrder.setCmdRequestParam(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(mCmdCancelOrder, false, -1, -1, false, true);
    }

    /**
     * 描述：取消订单
     */
    public boolean promCmdCancelOrderResp(NetRequest _msgCmdNetdataResp,
                                          CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdCancelOrder.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            ensureCmdService().handleCmdResponse(mCmdCancelOrder, _cmdRespCommon,
                    _jbCmdRespData);
            if (mCmdCancelOrder.getRespdataObj().respcode == 0) {
                // Code 1 is the countdown tick. Removing it and resetting the timer stops the wait
                // display before the refreshed order state arrives.
                mHandler.removeMessages(1);
                initAboutTime();
                proCmdGetMyOrder();

                Toast.makeText(MainActivity2.this, "已取消",
                        Toast.LENGTH_LONG).show();


            }
        }

        return handled;
    }

    /**
     * 描述：确认等待
     */
    public void proCmdResetService() {
        mCmdResetService.setCmdRequestParam(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(mCmdResetService, false, -1, -1, false, false);
    }

    /**
     * 描述：确认等待
     */
    public boolean proCmdResetServiceResp(NetRequest _msgCmdNetdataResp,
                                          CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdResetService.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdResetService, _cmdRespCommon,
                    _jbCmdRespData);
            // A successful reset restarts the countdown state. The refreshed order then supplies a
            // new svendtime_sec to count from.
            if (mCmdResetService.getRespdataObj().respcode == 0) {
                initAboutTime();
                proCmdGetMyOrder();
            }
        }

        return handled;
    }

    /**
     * 描述：获取商户信息
     */
    public void proCmdGetShopInfoList() {
        // Uses the current cityid and working point, so it must come after getCityId and the point
        // update in onRegeocodeSearched.
        mCmdGetShopInfoList.setCmdRequestParam(cityid, getLatitude, getLongitude);
        ensureCmdService().sendCmd(mCmdGetShopInfoList, false, -1, -1, false, false);
    }

    /**
     * 描述：获取商户信息
     */
    public boolean proCmdGetShopInfoListResp(NetRequest _msgCmdNetdataResp,
                                             CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdGetShopInfoList.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdGetShopInfoList, _cmdRespCommon,
                    _jbCmdRespData);
            if (mCmdGetShopInfoList.getRespdataObj().respcode == 0) {
                // 如果有数据返回，对数据进行相应的缓存处理
                if (mCmdGetShopInfoList.getRespdataObj().shopinfoList != null
                        && mCmdGetShopInfoList.getRespdataObj().shopinfoList
                        .size() > 0) {

                    // Filled in place so the card adapter, which holds this list, sees the new
                    // shops. An empty reply keeps the previous shops.
                    if (shopinfoList != null) {
                        shopinfoList.clear();
                    }
                    for (int i = 0; i < mCmdGetShopInfoList.getRespdataObj().shopinfoList
                            .size(); i++) {
                        shopinfoList.add(mCmdGetShopInfoList
                                .getRespdataObj().shopinfoList.get(i));
                    }


                }
                // Markers are redrawn on every successful reply, including an empty one.
                showShopInfo();
            } else {

                if (!_isHasShowError) {
                    CmdUtils.showErrorDialog(this, mCmdGetShopInfoList);
                }
            }
        }

        return handled;
    }


    /**
     * Filled in onLoginReady and read by getUnReadMessage.
     */
    private long userid=0;

    /**
     * 描述：获取用户服务状态
     */
    public void proCmdGetMyOrder() {
        // The send uses the current time as one of its arguments. Any exception, such as missing
        // user info, is printed and no request goes out.
        long time =System.currentTimeMillis();
        try {
            mCmdGetMyOrder.setCmdRequestParam(ensureCmdService().getUserInfo().userId, 1);
            ensureCmdService().sendCmd(mCmdGetMyOrder, false, -1, time, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * 描述：获取用户服务状态
     */
    public boolean proCmdGetMyOrderResp(NetRequest _msgCmdNetdataResp,
                                        CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean handled = false;
        if (mCmdGetMyOrder.matchesResult(_msgCmdNetdataResp)) {
            handled = true;
            // 解析Cmd返回的数据
            ensureCmdService().handleCmdResponse(mCmdGetMyOrder, _cmdRespCommon,
                    _jbCmdRespData);
            // A success also requests the drawer's order counts, then stores the service data and
            // type before onServiceResp reads them.
            if (mCmdGetMyOrder.getRespdataObj().respcode == 0) {
                promCmdGetorderldata();
                serviceinfo = mCmdGetMyOrder.getRespdataObj().myserviceinfo;
                showType = mCmdGetMyOrder.getRespdataObj().type;
                onServiceResp(showType);
            }
        }

        return handled;
    }

    /**
     * 描述:按类型确定加载
     *
     * @param type
     */
    private void onServiceResp(int type) {
        // Type 0 shows the idle layout and stops the countdown. Type 1 shows the waiting layout
        // and starts the countdown once. Type 2 picks a layout from orderinfo.
        if (type == 0) {
            setLayout(type);
            mHandler.removeMessages(1);
            initAboutTime();
        } else if (type == 1) {
            // A wait that has already run out asks at once whether to keep waiting, unless that
            // dialog is already open.
            if (serviceinfo.svendtime_sec<=0) {
                Logger.logVerbose("isShowDialog",""+isShowDialog);
                if (isShowDialog) {
                    chooseResetService();


                }
                Logger.logVerbose("svendtime_sec",""+serviceinfo.svendtime_sec);

            }
            // Stores the pushed-courier count, designated courier id and name before setLayout(1)
            // reads them.
            initServiceDate(String.valueOf(serviceinfo.pushcouriernum), serviceinfo.zdcourierid, serviceinfo.zdcouriername);
            setLayout(type);
            if (!isLoadTime) {
                if (mHandler == null) {
                    mHandler = new MyHandler();

                }
                // isNeedSendMessage is cleared after the first tick is sent, and initAboutTime
                // sets it again. The 10-second poll therefore does not start a second tick chain
                // while one is running.
                if (isNeedSendMessage) {
                    initAboutTime();
                    mHandler.sendEmptyMessage(1);
                    isNeedSendMessage=false;
                }

            }

        } else if (type == 2) {
            mHandler.removeMessages(1);
            initAboutTime();
            orderinfo = mCmdGetMyOrder
                    .getRespdataObj().orderinfo;
            // Status below 2 shows the courier card with the distance from the courier's point to
            // the user's. Status 2 or 3 shows layout 0 when ordersvcheckflag is 1 and layout 3
            // otherwise. Any other status shows layout 0.
            if (orderinfo.orderstatus < 2) {
                LatLng courier_latlng = new LatLng(orderinfo.recvlat, orderinfo.recvlng);
                LatLng mylatlng = new LatLng(orderinfo.mylat,
                        orderinfo.mylng);
                float meter = AMapUtils.calculateLineDistance(
                        courier_latlng, mylatlng);
                // The name, phone, photo, distance and goods type are stored before setLayout(2)
                // reads name, photoUrl and distance.
                initOrderDate(orderinfo.courier_name, orderinfo.courier_mobile, orderinfo.courier_photo, CommonUtils.formatKm(meter, 0, 1, false),
                        orderinfo.wptypeid.toString());
                setLayout(type);
            } else {
                if (orderinfo.orderstatus == 2 || orderinfo.orderstatus == 3) {
                    if (orderinfo.ordersvcheckflag == 1) {
                        setLayout(0);
                    } else {
                        setLayout(3);
                    }

                } else {
                    setLayout(0);
                }
            }

        }
    }

    /**
     * 描述：设置页面
     *
     * @param type
     */
    private void setLayout(int type) {
        // Each case sets map gestures and the visibility of every bottom panel, so the shown state
        // depends only on the last call.
        switch (type) {
            case 0:// 首次进入
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                imgMyLocation.setVisibility(View.VISIBLE);
                layMyAddress.setVisibility(View.VISIBLE);
                laySendAddress.setVisibility(View.VISIBLE);
                layPersonCome.setVisibility(View.GONE);
                layCall.setVisibility(View.GONE);
                layCallRes.setVisibility(View.GONE);
                imgWaitOrderAnim.setVisibility(View.GONE);
                imgWaitOrderAnim.setAnimation(null);
                imgMyAddr.setVisibility(View.VISIBLE);
                layWaitGetOrder.setVisibility(View.GONE);
                imgFallow.setVisibility(View.GONE);
                isNeedClearMarker = true;
                // Restores the highlighted shop markers after a waiting layout replaced them,
                // once, since the ternary turns the true flag false.
                if (getAMapLocation != null&&isNeedClear) {
                    clearAllMarkerOnMap();
                    showShopMarker();
                    isNeedClear=isNeedClear?false:true;
                }

                break;
            case 1:// 等待
                // While waiting, the map is locked, the address bar and location button are
                // hidden, and the spinner shows.
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(false);
                imgMyLocation.setVisibility(View.GONE);
                layMyAddress.setVisibility(View.GONE);
                laySendAddress.setVisibility(View.GONE);
                layPersonCome.setVisibility(View.GONE);
                layWaitGetOrder.setVisibility(View.VISIBLE);
                imgWaitOrderAnim.setVisibility(View.VISIBLE);
                imgMyAddr.setVisibility(View.INVISIBLE);
                imgFallow.setVisibility(View.GONE);

                // Swaps to plain markers once per wait, and isNeedClear records that the other
                // layouts must restore them.
                if (isNeedClearMarker) {
                    clearAllMarkerOnMap();
                    isNeedClear=true;
                    if (shopinfoList!=null&&shopinfoList.size()>0) {

                        for (int i = 0; i < shopinfoList.size(); i++) {
                                addOneNormalMarker(i);
                        }
                    }
                    isNeedClearMarker = false;

                }
                // zdid "0" shows the pushed-courier count. Any other id shows the designated
                // courier's name.
                if (zdid.equals("0")) {
                    layCall.setVisibility(View.VISIBLE);
                    layCallRes.setVisibility(View.GONE);
                    tvHasCall.setText(num);
                } else {
                    layCall.setVisibility(View.GONE);
                    layCallRes.setVisibility(View.VISIBLE);
                    tvHasCallRes.setText(serviceinfoname);
                }


                break;
            case 2:// 正在服务中

                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                imgMyLocation.setVisibility(View.VISIBLE);
                layPersonCome.setVisibility(View.VISIBLE);
                layMyAddress.setVisibility(View.VISIBLE);
                laySendAddress.setVisibility(View.VISIBLE);
                layCall.setVisibility(View.GONE);
                layCallRes.setVisibility(View.GONE);
                imgWaitOrderAnim.setVisibility(View.GONE);
                imgWaitOrderAnim.setAnimation(null);
                imgMyAddr.setVisibility(View.VISIBLE);
                layWaitGetOrder.setVisibility(View.GONE);
                imgFallow.setVisibility(View.GONE);
                if (getAMapLocation != null&&isNeedClear) {
                    clearAllMarkerOnMap();
                    LatLng latlng = new LatLng(getAMapLocation.getLatitude(),
                            getAMapLocation.getLongitude());
                    showShopMarker();
                    isNeedClear=isNeedClear?false:true;
                }
                // Status 1 shows the money panel, with the payable amount reduced by the chosen
                // voucher. For example, ordermoney 500 with voucherprice 200 formats 300, and with
                // 600 shows "0.00". Other statuses hide the panel.
                if (orderinfo!=null&&orderinfo.orderstatus== 1) {//已预付定金，则显示详细信息
                    layOrderDetail.setVisibility(View.VISIBLE);
                    tvDistance.setText(distance);
                    tvMoney.setText(CommonUtils.formatAmount(Long.parseLong(orderinfo.ordermoney.toString()), 0, 2, false));
                    if (voucherprice >= orderinfo.ordermoney) {
                        tvPayMoney.setText("0.00");
                    } else {
                        tvPayMoney.setText(CommonUtils.formatAmount(orderinfo.ordermoney - voucherprice, 0, 2, true));
                    }

                    tvGoodsType.setText(orderinfo.wptypename);

                } else {//未支付，
                    layOrderDetail.setVisibility(View.GONE);
                    tvRightNowDesc.setText(R.string.get_rightnow);

                }

                tvName.setText(name);
                // photoUrl comes from initOrderDate, so this case needs that call before it.
                if (!photoUrl.equals("")) {
                    mCustomImageView.loadImage(ensureCmdService(), photoUrl, 0);
                }

                break;
            case 3://重新预约相关
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                imgMyLocation.setVisibility(View.VISIBLE);
                layPersonCome.setVisibility(View.VISIBLE);
                layMyAddress.setVisibility(View.VISIBLE);
                laySendAddress.setVisibility(View.VISIBLE);
                layCall.setVisibility(View.GONE);
                layCallRes.setVisibility(View.GONE);
                imgWaitOrderAnim.setVisibility(View.GONE);
                imgWaitOrderAnim.setAnimation(null);
                imgMyAddr.setVisibility(View.VISIBLE);
                layWaitGetOrder.setVisibility(View.GONE);
                imgFallow.setVisibility(View.VISIBLE);
                layOrderDetail.setVisibility(View.GONE);
                // Layout 3 shows the courier card with the follow button and no money panel,
                // filled straight from orderinfo.
                isNeedClearMarker = true;
                if (getAMapLocation != null && isNeedClear) {
                    clearAllMarkerOnMap();
                    LatLng latlng = new LatLng(getAMapLocation.getLatitude(),
                            getAMapLocation.getLongitude());
                    showShopMarker();
                    isNeedClear=isNeedClear?false:true;
                }

                tvName.setText(orderinfo.courier_name);
                if (!orderinfo.courier_photo.equals("")) {
                    mCustomImageView.loadImage(ensureCmdService(), orderinfo.courier_photo, 0);
                }
                tvRightNowDesc.setText(R.string.get_rightnow3);


                break;
        }
    }

    /**
     * Stores the waiting data that setLayout(1) reads, so it must run before that call.
     */
    private void initServiceDate(String num, String zdid, String name) {
        this.num = num;
        this.zdid = zdid;
        this.serviceinfoname = name;
    }

    /**
     * Stores the card data that setLayout(2) reads. phone and goodsType are stored here but not
     * read by the layout.
     */
    private void initOrderDate(String name, String phone, String photoUrl, String distance, String goodsType) {
        this.name = name;
        this.phone = phone;
        this.photoUrl = photoUrl;
        this.distance = distance;
        this.goodsType = goodsType;
    }

    String num;
    String zdid;
    String serviceinfoname;

    /**
     * 分发应答
     */
    @Override
    public boolean onCmdResult(NetRequest _msgCmdNetdataResp,
                               CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        // Offers the response to each handler in turn. The short-circuit || stops at the first
        // handler whose command matches, and the returned value tells the caller whether anything
        // here handled it.
        return proCmdGetShopInfoListResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||

                proCmdGetMyOrderResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                promCmdCancelOrderResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                proCmdResetServiceResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                procCmdGetUserinfoResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                proCmdGetRedPacketListResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                proCmdCmdGetPayparamResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError) ||
                proCmdGetorderldataResp(_msgCmdNetdataResp, _cmdRespCommon, _jbCmdRespData, _isHasShowError);

    }

    @Override
    public boolean onImageResult(CmdCallback _msgImgNetdataResp, boolean _isHasShowError) {
        // Caches the downloaded drawable under its url. For each pending entry with that url, the
        // matching marker is destroyed by title and redrawn, and this time addOneHighLightMarker
        // finds the photo in the cache.
        Drawable drawable = ImageUtils.loadDrawable(_msgImgNetdataResp.cachePath, 0);
        ensureCmdService().getImageCache().putDrawable(_msgImgNetdataResp.url, 0, drawable);
        if (drawable != null && circleImageViews != null && circleImageViews.size() > 0) {
            for (int i = 0; i < circleImageViews.size(); i++) {
                if (circleImageViews.get(i).get("url") == _msgImgNetdataResp.url) {
                    final String index = String.valueOf(circleImageViews.get(i).get("index"));
                    try {
                        if (aMap != null) {
                            List<Marker> markers = aMap.getMapScreenMarkers();
                            if (markers == null || markers.size() == 0) {
                                Logger.logVerbose("mainactivity", "当前屏幕内没有Marker");
                            } else {
                                for (Marker marker : markers) {
                                    // Marker titles are list indexes as strings, so this matches
                                    // the marker built for the entry's index.
                                    if (marker.getTitle().equals(index)) {
                                        Logger.logVerbose("mainactivity", "marker.destroy is " + index);
                                        marker.destroy();
                                    }
                                }
                            }
                        }

                        addOneHighLightMarker(Integer.valueOf(index), true, null);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        // Returns false in every case, including after a marker was rebuilt.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError _msgFileDownloadResp, boolean _isHasShowError) {
        return false;
    }

    @Override
    public void onAuthResult(int _procSteps, int _errorCode, String _errorCause,
                                   boolean _isProcLogin, int _loginErrorCode, String _loginErrorCause) {

    }

    /**
     * Frames of the loading pulse. The order 1, 2, 3, 2, 1 makes the dot grow and shrink.
     */
    private int[] imgArr = {R.drawable.ld_map_1, R.drawable.ld_map_2, R.drawable.ld_map_3, R.drawable.ld_map_2, R.drawable.ld_map_1};
    private int imgCount = 0;
    boolean isOver;
    /**
     * Each LOADING message shows the next frame and schedules the next one 200 ms later. For
     * example, imgCount goes 0 to 4 and then wraps to 0. STOPLOADING hides the dot, drops the
     * pending frame and rewinds to the first frame.
     */
    private void setLoading(Message msg) {
        if (msg.what == LOADING) {
            imgProgressBar.setVisibility(View.VISIBLE);
            imgProgressBar.setImageResource(imgArr[imgCount]);
            imgCount++;
            if (imgCount >= 5) {
                imgCount = 0;
            }
            mHandler.sendEmptyMessageDelayed(LOADING, 200);
        } else if (msg.what == STOPLOADING) {
            imgProgressBar.setVisibility(View.GONE);
            mHandler.removeMessages(LOADING);
            imgCount = 0;
        }
    }


    /**
     * Runs on the main thread that created it, so its cases may touch views. Every message also
     * passes through setLoading.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            setLoading(msg);
            switch (msg.what) {
                case GETSEVICE:
                    if (ensureCmdService().isLogin()) {
                        proCmdGetMyOrder();
                        // Each run schedules the next poll 10 seconds later while the user is
                        // logged in. After a logout the chain stops.
                        mHandler.removeMessages(GETSEVICE);
                        mHandler.sendEmptyMessageDelayed(GETSEVICE,1000*10);
                    }

                    break;
                case 1:
                    // isOver is set by chooseResetService and cleared by initAboutTime. While it
                    // is set, the one-second chain stops.
                    if (isOver) {
                        mHandler.removeMessages(1);
                    } else {
                        setTimeShow(serviceinfo.svendtime_sec);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    }
    /**
     * Seeds the countdown from the service data. For example, svendtime_sec 20 with oneTime 3
     * gives count 6. It also clears the flags so the next waiting response starts a fresh chain
     * and spinner.
     */
    public void initAboutTime() {
        if (serviceinfo != null) {
           nowTime=serviceinfo.svendtime_sec;
           count=nowTime/oneTime;
        }
        isNeedSendMessage=true;
        isLoading=false;
        isLoadTime=false;
        isOver=false;
        tvWaitTime.setText(null);
    }
    /**
     * Picks each tick's action from nowTime. For example, starting at 20 with count 6, ticks 20
     * and 19 only display; 18 equals 3 * 6 and refreshes the order; and so on, refreshing at 18,
     * 15, 12, 9, 6 and 3. At 0 the keep-waiting dialog opens.
     */
    public void setTimeShow(long time) {

        if (nowTime == 0) {
            // 倒计时结束，弹出是否继续等待
            if (isShowDialog) {
                chooseResetService();
            }
        } else if(nowTime==(oneTime*count)){
            proCmdGetMyOrder();
            setTimeLoad();
            count--;

        }else {
            setTimeLoad();
        }
    }
    /**
     * Shows nowTime as minutes and seconds, then decrements it. For example, 9 shows "00:09", 65
     * shows "01:05" and 75 shows "01:15". The rotation starts only on the first call after a
     * reset.
     */
    public void setTimeLoad(){
        try {
            if (!isLoading) {
                Animation anim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.anim_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                anim.setInterpolator(lin);
                imgWaitOrderAnim.startAnimation(anim);
                isLoading=true;
            }
            isLoadTime=true;
            if (nowTime<10){
                tvWaitTime.setText("00:0"+nowTime);
            }else if(nowTime<60){
                tvWaitTime.setText("00:"+nowTime);
            }else {
                if (nowTime % 60 < 10) {
                    tvWaitTime.setText("0" + nowTime / 60 + ":0" + nowTime % 60);
                } else {
                    tvWaitTime.setText("0" + nowTime / 60 + ":" + nowTime % 60);
                }
            }
            nowTime--;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * isShowDialog stays false from the time the keep-waiting dialog opens until either button is
     * pressed, so neither setTimeShow nor onServiceResp opens a second one.
     */
    private boolean isNeedSendMessage=true;
    private boolean isShowDialog=true;
    /**
     * Stops the countdown and asks whether to keep waiting. Confirm requests a service reset,
     * whose response restarts the timer. Cancel returns to the idle layout, resets the timer and
     * cancels the request.
     */
    private void chooseResetService() {
        isOver = true;
        isShowDialog=false;
        try {
            mHandler.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("是否继续等待？");
        builder.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                proCmdResetService();

                dialog.dismiss();
                isLoadTime = false;
                isShowDialog=true;

            }
        });

        builder.setNegativeButton("取    消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLayout(0);
                initAboutTime();
                dialog.dismiss();
                isShowDialog=true;
                promCmdCancelOrder();

            }
        });
        if (!this.isFinishing())
            builder.create().show();
    }


}
