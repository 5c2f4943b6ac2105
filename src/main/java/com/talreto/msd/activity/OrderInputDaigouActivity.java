/*
 * Drives an Android screen where a user builds an order from a shop point to a receiver, sets
 * time, tip, clerk type and goods list, sees a server price and an AMap route, then pays.
 * onLoginReady fetches shop pricing, whose reply calls requestPrice, and bindPriceInfo shows the
 * quote. Submitting sends the order; its reply fetches vouchers, and that reply opens the pay
 * dialog. The pay reply either finishes at once or hands off to Alipay or WeChat, and each success
 * path ends in onOrderPaid. onCmdResult routes every server reply to one handler per command.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.GetWpTypePriceRateCmd;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.dbdata.DBdataDaigouHistoryInfo;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CustomDrivingRouteOverlay;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MapContainer;
import com.talreto.msd.ui.VerticalViewPager;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick matches the clicked view by identity against stored
 * fields. It is also the route search listener, so route results come back to onWalkRouteSearched
 * or onDriveRouteSearched. The response handlers and dialogs share the fields below, so most
 * methods read state left by an earlier step rather than taking parameters.
 */
public class OrderInputDaigouActivity extends BaseActivity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener {
	/**
	 * Public and not final, so other code can change it. onActivityResult uses it as a request
	 * code (with results 100 and 200). It is also the result code the receiver address screen,
	 * started with MsgCodes.CODE_1006, must return for its data to be applied.
	 */
	public static int RESULT_REQUEST_CODE = 0x2001;

	/**
	 * Static, so every instance of this activity shares it. readIntentExtras overwrites it from
	 * the "wptypetype" extra, or 0 when that is absent, on each creation. It is sent with the
	 * price and order requests and gates the hyfw count row and the tip picker. showErrorDialog
	 * resets it to 0 before retrying.
	 */
	public static int goodsType = 0;

	private long pendingTimestamp = 0;
	/**
	 * True when the code clerk option is chosen. submitOrder uses it to pick the phone check and
	 * sends it as flag 1 or 0. onOrderPaid stores it in preferences, and onCreate reads it back
	 * for the next order.
	 */
	private boolean isCodeClerk = false;
	/**
	 * Formatted total built in bindPriceInfo. It is split at its first '.' so the whole part and
	 * the decimals can get different text sizes.
	 */
	private String payMoneyStr;
	/**
	 * Incremented once when a saved order bundle is restored. A 200 result for RESULT_REQUEST_CODE
	 * closes the screen only while this is below 2.
	 */
	private int loadCount = 0;
	private RelativeLayout navLeftLayout;
	private RelativeLayout navRightLayout;
	private TextView navTitleText;
	private TextView navRightText;
	private ImageView navRightIcon;
	/**
	 * Boxed receiver coordinates, read with doubleValue when requests and map points are built.
	 * They stay 0.0 until the intent, a bundle or an address result supplies them.
	 */
	private Double recvLat = 0.0;
	private Double recvLng = 0.0;
	/**
	 * Receiver address description. While it is empty, onOrderPaid saves the receiver to the
	 * frequent address table and then sets a placeholder, so that save runs at most once per
	 * screen.
	 */
	private String describe = "";
	private String dgAddress = "";
	/**
	 * Read from the order bundle only when it has no "orderinfo" entry; restoreFromOrderBundle
	 * then maps the same fields from this object.
	 */
	public CmdRespMetadata_myserviceinfo myServiceInfo;

	private TextView tvTime;
	private TextView tvDistance;
	private TextView tvPayMoney;
	private TextView tvNormalMoney;
	private TextView tvExtraMoney;
	private TextView tvPay;
	private LinearLayout remarkLayout;
	private TextView remarkText;

	private RelativeLayout sendLayout;
	private RelativeLayout recLayout;

	private TextView shopNameText;
	private TextView shopDetailText;
	private TextView recAddressText;

	private TextView recNameText;
	private TextView recMobileText;

	private RelativeLayout signupLayout;

	private RelativeLayout tipsLayout;

	private TextView signCodeText;

	/**
	 * Inflated once in initSignupDialog and set as the content of signupDialog when that dialog is
	 * first shown.
	 */
	private View signupView;
	private LinearLayout ll_codeclerk;
	private LinearLayout ll_delivery_clerk;
	private RelativeLayout timeLayout;
	private TextView tipsText;
	private Dialog timeDialog;
	private VerticalViewPager dayPager;
	private VerticalViewPager hourPager;
	private VerticalViewPager minutePager;
	private TextViewPagerAdapter hourAdapter;
	private TextViewPagerAdapter minuteAdapter;

	private TextViewPagerAdapter dayAdapter;
	/**
	 * Picker positions confirmed with the OK button. The dismiss listener scrolls the pagers back
	 * to them, so scrolling and closing without OK keeps the earlier choice.
	 */
	private int dayIndex = 0;
	private int hourIndex = 0;
	private int minuteIndex = 0;

	private View timePickerView;
	/**
	 * Non-null once the time dialog has been built. showTimePicker uses it to choose between
	 * building the dialog and showing the kept one.
	 */
	private OnlyViewDialog timeDialogHelper;
	private List<TextView> hourViews;
	private List<TextView> dayViews;
	private List<TextView> minuteViews;

	private Dialog tipsDialog;

	private VerticalViewPager tipsPager;
	private TextViewPagerAdapter tipsAdapter;
	private View tipsView;
	/**
	 * Non-null once the tips dialog has been built, and plays the same role for showTipsPicker.
	 */
	private OnlyViewDialog tipsDialogHelper;
	private List<TextView> tipsViews;

	private double estimatedDistance = 0;

	/**
	 * Empty means the on-time option. Otherwise it holds "start,end", where start is fifteen
	 * minutes before end and both are "yyyy-MM-dd HH:mm:ss". requestPrice sends only end, while
	 * submitOrder sends both.
	 */
	private String pickTime;

	/**
	 * When the "is_addorder" extra sets this, showTimePicker shows a toast instead of opening.
	 */
	private boolean isAddOrder = false;

	private LoadingDialog loadingDialog;

	/**
	 * Passed on to the receiver address screen. A value of 1 also sets psFlag to "0".
	 */
	private int psType;

	private int selectCar;

	private String zdCourierId;

	/**
	 * Numeric form of zdCourierId, sent with the order request.
	 */
	private long courierId;

	private String sendAddrDetail;

	private String cityId;

	private String key;

	private String psFlag;

	private String cityName;

	private String locationAddress;

	private String currentCityName;

	private PoiItem locationPoi;

	private String recvMobile;

	private String recvName;

	private String recvAddress;

	private String recvRoom;

	private String myName;

	private String myMobile;

	private double myLat;

	private double myLng;

	private String shopName;

	private BottomDialog signupDialog;

	private AlertDialog remarkDialog;

	private EditText remarkEdit;

	private TextView remarkCountText;

	private TextView tvRemarkHeavy;

	private TextView tvRemarkBig;

	private TextView tvRemarkClimb;

	private TextView tvRemarkExtra;

	private TextView tvRemarkWarm;

	private TextView tvRemarkIce;

	/**
	 * Command objects are built in onInitialized and reused for every request. Each
	 * handle*Response method checks matchesResult against its own command before it reads the
	 * response.
	 */
	private QuerySvPriceCmd priceCmd;

	private ApplyMyServiceWithNodesCmd orderCmd;

	/**
	 * Last successful price quote. The tip dialog rebinds it without a new request, and the
	 * weather and service detail dialogs read its rate fields.
	 */
	private Querysvprivce_info priceInfo;

	private GetVoucherListCmd voucherListCmd;

	/**
	 * The red bag adapter was built with this same list instance, so handleVoucherResponse fills
	 * it in place and then notifies the adapter.
	 */
	private List<CmdRespMetadata_voucherinfo> voucherList;

	private SetMyServicePayCmd payCmd;

	private EditText pwdEdit;

	private Button pwdConfirmButton;

	private RelativeLayout pwdInputBg;

	/**
	 * Reply to the submitted order. The voucher request, voucher selection and pay request all
	 * need its myServiceId and orderMoney, so they only work after an order reply.
	 */
	private ServiceOrderResp orderResp;

	private GetMoneyInfoCmd moneyInfoCmd;

	/**
	 * Set from each successful pay reply and read by launchWxPay. It is null when the reply
	 * carries no WeChat parameters.
	 */
	private CmdRespMetadata_wx_payparam wxPayParam;

	private BottomDialog payWayDialog;

	private View payWayView;

	private ImageView checkWx;

	private ImageView checkZfb;

	private ImageView checkXjq;

	private ImageView checkYe;

	private ImageView imgYe;

	private ImageView imgXjq;

	private TextView canUseMoneyText;

	private TextView canUseXjqMoneyText;

	/**
	 * Wallet balance from the balance reply, in hundredths. The pay way dialog compares it with
	 * the displayed amount times 100.
	 */
	private long money;

	/**
	 * Voucher-money balance from the same reply, compared the same way when pay type 4 is chosen.
	 */
	private long xjqMoney;

	private BottomDialog redBagDialog;

	private View redBagView;

	private RedBagAdapter redBagAdapter;

	private BottomDialog payDialog;

	private View payView;

	private TextView payMoneyText;

	private TextView redBagText;

	private TextView payWayText;

	private TextView payButton;

	private LinearLayout payCheapLayout;

	private LinearLayout payWayLayout;

	private String aliPayParam;

	private RelativeLayout paySuccessLayout;

	private TextView paySuccessText;

	private View navDivider;

	private BottomDialog pwdDialog;

	private View pwdView;

	private ClearEditText pwdClearEdit;

	private TextView payForPwdText;

	private TextView lostPwdText;

	/**
	 * Created in onCreate after initViews. It holds the last clerk choice and the flag that shows
	 * the weather dialog only once.
	 */
	private AppPreferences preferences;

	private GetWpTypePriceRateCmd wpTypePriceCmd;

	/**
	 * Stays null until the shop pricing reply arrives. onLoginReady uses null to decide whether to
	 * send that request.
	 */
	private CmdResp_WpTypePrice wpTypePrice;

	private LinearLayout weatherLayout;

	private TextView topNoteText;

	private TextView recErrorText;

	private CmdRespMetadata_orderinfo_new orderInfo;

	private Bundle orderBundle;

	private AMap aMap;
	private TextureMapView mapView;
	private Marker sendMarker;

	private Marker recvMarker;

	private RouteSearch routeSearch;

	private WalkRouteResult walkRouteResult;

	private RelativeLayout navBackLayout;

	private TextView topDistanceText;

	private TextView payAbnormalText;

	private LinearLayout addPayLayout;

	private String goodsName;

	private MapContainer mapContainer;

	private ScrollView scrollView;

	/**
	 * The builder is kept so later order replies reuse it, and create() is called on each use.
	 */
	private CustomDialogBuilder payFaultDialog;

	private CmdRespMetadata_HyfwInfo hyfwInfo;

	private LinearLayout hyfwLayout;

	private TextView countText;

	private DriveRouteResult driveRouteResult;

	private TextView pleaseSelectText;

	private TextView pleaseSelectErrorText;

	private TextView payNowText;

	private TextView payDistanceMessageText;

	private TextView payDistanceText;

	private TextView payMoneyBottomText;

	private RelativeLayout canPayLayout;

	private TextView psText;

	private TextView topWeatherText;

	private RelativeLayout topWeatherLayout;

	private RelativeLayout topContentLayout;

	private ImageView topLeftImage;

	private Dialog weatherDialog;

	private Dialog serviceDetailDialog;

	/**
	 * The WeChat API is created during construction without an app id. launchWxPay registers the
	 * id that arrives in the server's pay parameters just before sending the request. The activity
	 * has no base context yet at construction, so the application's context is given.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(
			MSDApplication.getInstance(), null);

	/**
	 * Pay way code. 1 launches Alipay and 2 launches WeChat. 3 is checked against money and 4
	 * against xjqMoney, and both 3 and 4 ask for the payment password. restorePayWay replaces this
	 * with the saved choice and falls back to 2.
	 */
	private int payType = 2;

	/**
	 * Voucher sent with the pay request. "0" is written whenever no voucher can be selected.
	 */
	private String voucherId = "0";

	private long voucherPrice = 0;

	/**
	 * Holds the shop and receiver markers so the route callbacks can fit the camera around both.
	 */
	private List<Marker> routeMarkers = new ArrayList<Marker>();

	/**
	 * otherOrderId is blanked when otherSysType is 0, so the order request only carries it
	 * together with a non-zero type.
	 */
	public int otherSysType;
	public String otherOrderId;

	/**
	 * requestPrice and submitOrder both set this to 1 before sending.
	 */
	private int deliveryType = 2;

	/**
	 * Shows the confirm button and the highlighted background only when the password field holds
	 * at least six characters. Five digits, for example, keep the button invisible.
	 */
	private TextWatcher payPwdWatcher = new TextWatcher() {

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
			if (s.toString().length() < 6) {
				pwdConfirmButton.setVisibility(View.INVISIBLE);
				pwdInputBg.setBackgroundResource(R.drawable.corners_pay);
			} else {
				pwdConfirmButton.setVisibility(View.VISIBLE);
				pwdInputBg.setBackgroundResource(R.drawable.corners_pay_selected);
			}
		}
	};

	/**
	 * Reads extras first because initViews uses goodsName and hyfwInfo. Views are built before
	 * restoreFromOrderBundle writes into them, and the map is set up before either closing branch
	 * draws the route.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras();

		// requestFeature must come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// From API 21 the layout extends under a translucent status bar. initContentViews
		// therefore pushes the top bar down by the status bar height.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.BLACK);

			window.setStatusBarColor(Color.parseColor("#5f000000"));
		}

		setContentView(R.layout.activity_input_daigou);

		initViews();

		if (orderBundle != null) {
			restoreFromOrderBundle();
		}

		preferences = new AppPreferences(this);

		// These two actions carry the outcome of a WeChat payment to payResultReceiver, which
		// onDestroy unregisters.
		IntentFilter filter = new IntentFilter();

		filter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
		filter.addAction(MsgCodes.ACTION_WX_FAIL);
		// The export flag overload exists from API 33. It registers the receiver as not exported,
		// so broadcasts from other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(payResultReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payResultReceiver, filter);
		}

		// The remembered clerk choice is applied after restoreFromOrderBundle, so it replaces any
		// choice restored from the bundle.
		if (preferences.getLastCodeRec()) {
			updateClerkType(1);
		} else {
			updateClerkType(0);
		}

		mapView = (TextureMapView) findViewById(R.id.map);
		// The map view must receive each lifecycle call. onResume, onPause, onSaveInstanceState
		// and onDestroy forward the others.
		mapView.onCreate(savedInstanceState);

		mapContainer = (MapContainer) findViewById(R.id.map_container);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Restyles the top bar that sits over the map while the content is dragged. It always
		// returns false, so the scroll view still handles the move itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scrollView.getChildAt(0)
							.getMeasuredHeight();

					// at the top the bar stays transparent over the map
					if (scrollY == 0) {
						topContentLayout.setBackgroundColor(0);
						topWeatherLayout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_orderinput_left_right_round));
						navBackLayout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_orderinput_left_right_round));
						topWeatherText.setTextColor(getResources().getColor(R.color.white));
						topLeftImage.setImageResource(R.drawable.button_title_fh_w);
						setStatusBarColor(0);
						psText.setTextColor(Color.WHITE);
						return false;
					} else {

						// Any scroll offset other than zero switches the bar to solid white with
						// dark text and the status bar to light grey.
						topWeatherLayout.setBackgroundColor(0xffffffff);
						topContentLayout.setBackgroundColor(0xffffffff);
						setStatusBarColor(getResources().getColor(R.color.gray_f0));
						navBackLayout.setBackgroundColor(0xffffffff);
						topLeftImage.setImageResource(R.drawable.button_fh);
						psText.setTextColor(getResources().getColor(R.color.c44));
						topWeatherText.setTextColor(getResources().getColor(R.color.c44));
					}

					break;
				default:
					break;
				}
				return false;
			}
		});
		// Hands the scroll view that encloses the map container to the container.
		mapContainer.setScrollView(scrollView);
		psText = (TextView) findViewById(R.id.tv_ps);
		psText.setText(getString(R.string.purchasing_distribution));

		// Must run before route drawing, because showRouteAfterDelay and handleAddressResult both
		// use aMap.
		initMap();
		initRouteSearch();
		initPickTime();

		// A restored order already has both points, so the route is drawn directly. Otherwise the
		// launching intent also carries the shop address fields that handleAddressResult reads.
		if (orderBundle != null) {

			showRouteAfterDelay();
		} else {
			handleAddressResult(getIntent());

		}
	}

	/**
	 * Turns the "picktime" extra into the pickTime format and the time label. A value within the
	 * next hour, as judged by GlobalUtils, becomes "fifteen minutes earlier,value", and the label
	 * shows today or tomorrow with the value's HH:mm. Any other value, or any exception, falls
	 * back to the on-time label with an empty pickTime.
	 */
	private void initPickTime() {
		try {
			if (!TextUtils.isEmpty(pickTime)
					&& !pickTime
							.equals(getString(R.string.order_tvOnTime))) {
				boolean withinNextHour = GlobalUtils
						.isWithinNextHour(pickTime);
				if (withinNextHour) {
					String temp = pickTime;
					pickTime = GlobalUtils.subtractFifteenMinutes(pickTime);
					pickTime = pickTime + "," + temp;
					boolean afterTomorrow = GlobalUtils.isAfterTomorrow(temp);
					String tomorrow;
					if (afterTomorrow) {
						tomorrow = getString(R.string.ps_tomorrow);

						dayIndex = 1;
					} else {
						tomorrow = getString(R.string.ps_today);
						dayIndex = 0;
					}

					// For a 19-character "yyyy-MM-dd HH:mm:ss" value this takes characters 11 to
					// 15. A value ending "14:30:00", for example, gives "14:30".
					String timeStr = temp.substring(temp.length() - 8,
							temp.length() - 3);

					tvTime.setText(tomorrow + " " + timeStr);
				} else {
					tvTime.setText(getString(R.string.pick_ontime));
					pickTime = "";
				}
			} else {
				tvTime.setText(getString(R.string.pick_ontime));
				pickTime = "";
			}
		} catch (Exception e) {
			tvTime.setText(getString(R.string.pick_ontime));
			pickTime = "";
		}
	}

	private void initRouteSearch() {

		// Walk route results are delivered to this activity's onWalkRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

	}

	/**
	 * Only API 21 and later let the status bar colour be set. Failures are printed and ignored.
	 */
	public void setStatusBarColor(int color) {
		try {

			if (Build.VERSION.SDK_INT >= 21) {

				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gets the map once; later calls keep the existing instance.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMyLocation();
		}
	}

	private void setupMyLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_psy));
		myLocationStyle.strokeColor(Color.WHITE);
		// Alpha 0 makes the fill of the accuracy circle fully transparent.
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Copies launch extras into fields before any view exists. Missing extras become null, 0 or
	 * false.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			psType = intent.getIntExtra("ps_type", 0);
			selectCar = intent.getIntExtra("select_car", 0);
			zdCourierId = intent.getStringExtra("zdcourierid");
			isAddOrder = intent.getBooleanExtra("is_addorder", false);
			describe = intent.getStringExtra("my_describe");
			if (!TextUtils.isEmpty(zdCourierId)) {
				// The id is parsed with Double, so a value such as "123.0" is accepted and any
				// fractional part is truncated. Text that Double cannot parse throws
				// NumberFormatException here.
				courierId = (long) Double.parseDouble(zdCourierId);
			} else {
				courierId = 0;
			}

			recvName = intent.getStringExtra("recv_name");
			recvMobile = intent.getStringExtra("recv_mobile");
			pickTime = intent.getStringExtra("picktime");
			recvAddress = intent.getStringExtra("recv_address");
			recvRoom = intent.getStringExtra("recv_room");
			myLat = intent.getDoubleExtra("my_lat", 0);
			myLng = intent.getDoubleExtra("my_lng", 0);
			recvLng = intent.getDoubleExtra("recv_lng", 0);
			recvLat = intent.getDoubleExtra("recv_lat", 0);
			recvLng = intent.getDoubleExtra("recv_lng", 0);

			cityId = intent.getStringExtra("cityid");
			cityName = intent.getStringExtra("cityname");
			locationPoi = intent.getParcelableExtra("location_poi");
			locationAddress = intent.getStringExtra("location_address");
			currentCityName = intent.getStringExtra("current_cityname");
			key = intent.getStringExtra("key");
			goodsName = intent.getStringExtra("goods_name");
			// This assignment also overwrites the static goodsType shared by all instances.
			goodsType = intent.getIntExtra("wptypetype", 0);
			hyfwInfo = (CmdRespMetadata_HyfwInfo) intent
					.getSerializableExtra("hyfwInfo");
			if (psType == 1) {
				psFlag = "0";
			}
			otherSysType = intent.getIntExtra("othersystype", 0);
			otherOrderId = intent.getStringExtra("myotherorderid");
			// Without a non-zero type, no outside order id is kept.
			if (otherSysType == 0) {
				otherOrderId = "";
			}

			// A non-null bundle makes onCreate restore a previous order instead of reading the
			// shop from the intent.
			orderBundle = getIntent().getBundleExtra("order_bundle");
		}
	}

	/**
	 * Restores both endpoints, the receiver details, the goods text, the tip and the clerk type.
	 * The source is "orderinfo", or "myserviceinfo" when that is absent, and both branches map the
	 * same fields.
	 */
	private void restoreFromOrderBundle() {
		orderInfo = (CmdRespMetadata_orderinfo_new) orderBundle.getSerializable("orderinfo");
		myServiceInfo = (CmdRespMetadata_myserviceinfo) orderBundle
				.getSerializable("myserviceinfo");

		if (orderInfo != null) {
			String cityid = orderInfo.cityid;
			loadCount++;
			if (!TextUtils.isEmpty(cityid)) {
				cityId = cityid;
			}
			dgAddress = "";

			myName = orderInfo.myname;
			myMobile = orderInfo.mymobile;
			shopName = orderInfo.shopname;
			// A single space trims to empty, so the shop label shows only the shop name.
			sendAddrDetail = " ";
			myLat = orderInfo.mylat;
			myLng = orderInfo.mylng;
			shopNameText.setText(shopName + sendAddrDetail.trim());
			shopDetailText.setText(shopName + sendAddrDetail.trim());

			recvName = orderInfo.recvname;
			recvMobile = orderInfo.recvmobile;
			recvAddress = orderInfo.recvaddr;
			// An empty describe makes onOrderPaid save this receiver as a frequent address.
			describe = "";
			recvLat = orderInfo.recvlat;
			recvLng = orderInfo.recvlng;
			recvRoom = orderInfo.recvroom;
			if (!TextUtils.isEmpty(recvName)) {
				recNameText.setText(recvName);
			}
			if (!TextUtils.isEmpty(recvMobile)) {
				recMobileText.setText(recvMobile);
			}

			recErrorText.setVisibility(View.GONE);
			recAddressText.setText(recvAddress + recvRoom);

			remarkText.setText(orderInfo.goodsname);
			// A zero or negative dsprice leaves the tip label unchanged.
			if (orderInfo.dsprice > 0) {
				tipsText.setText(CommonUtils.formatAmount(orderInfo.dsprice, 0, 2,
						true));
			}

			if (orderInfo.signcodeflag == 1) {
				updateClerkType(1);
			} else {
				updateClerkType(0);
			}

		} else if (myServiceInfo != null) {
			String cityid = myServiceInfo.cityid;
			loadCount++;
			if (!TextUtils.isEmpty(cityid)) {
				cityId = cityid;
			}
			dgAddress = "";

			myName = myServiceInfo.myname;
			myMobile = myServiceInfo.mymobile;
			shopName = myServiceInfo.shopname;
			sendAddrDetail = " ";
			myLat = myServiceInfo.mylat;
			myLng = myServiceInfo.mylng;
			shopNameText.setText(shopName + sendAddrDetail.trim());
			shopDetailText.setText(shopName + sendAddrDetail.trim());

			recvName = myServiceInfo.recvname;
			recvMobile = myServiceInfo.recvmobile;
			recvAddress = myServiceInfo.recvaddr;
			describe = "";
			recvLat = myServiceInfo.recvlat;
			recvLng = myServiceInfo.recvlng;
			recvRoom = myServiceInfo.recvroom;
			if (!TextUtils.isEmpty(recvName)) {
				recNameText.setText(recvName);
			}
			if (!TextUtils.isEmpty(recvMobile)) {
				recMobileText.setText(recvMobile);
			}

			recErrorText.setVisibility(View.GONE);
			recAddressText.setText(recvAddress + recvRoom);

			remarkText.setText(myServiceInfo.goodsname);
			if (myServiceInfo.dsprice > 0) {
				tipsText.setText(CommonUtils.formatAmount(myServiceInfo.dsprice,
						0, 2, true));
			}

			if (myServiceInfo.signcodeflag == 1) {
				updateClerkType(1);
			} else {
				updateClerkType(0);
			}
		}
	}

	/**
	 * Order matters here. initPayDialog must run before initPayWayDialog, because restorePayWay
	 * writes to payWayText, which initPayDialog looks up. Dialog views are inflated now, but most
	 * dialogs are created on first show.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(this);

		initNavBar();
		initContentViews();

		initTipsDialog();
		initTimePickerDialog();
		initSignupDialog();

		initPayViews();
		initPayDialog();

		initPayWayDialog();
		initPwdDialog();
		initRedBagDialog();

		// goodsName from the intent pre-fills the goods list. A restored bundle later overwrites
		// it.
		if (!TextUtils.isEmpty(goodsName)) {
			remarkText.setText(goodsName);

		}
	}

	/**
	 * Both views route through onClick. The bottom pay text submits the order, and the breakdown
	 * layout opens the service detail dialog.
	 */
	private void initPayViews() {
		pleaseSelectText = (TextView) findViewById(R.id.tv_please_select);
		pleaseSelectErrorText = (TextView) findViewById(R.id.tv_please_select_error);
		payNowText = (TextView) findViewById(R.id.tv_paynow);
		payNowText.setOnClickListener(this);

		payDistanceMessageText = (TextView) findViewById(R.id.tv_pay_distance_message);
		payDistanceText = (TextView) findViewById(R.id.tv_pay_distance);
		payMoneyBottomText = (TextView) findViewById(R.id.tvPayMoney_bottom);
		canPayLayout = (RelativeLayout) findViewById(R.id.rl_canpay);

		canPayLayout.setOnClickListener(this);
	}

	/**
	 * navRightLayout is reassigned later by the dialog setup methods. After initViews it refers to
	 * a dialog's right button rather than to this bar's.
	 */
	private void initNavBar() {

		navTitleText = (TextView) findViewById(R.id.navTitle);
		navTitleText.setText(getString(R.string.purchasing_distribution));

		navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftLayout.setOnClickListener(this);
		ImageView imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_fh);

		navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);

		navRightText = (TextView) findViewById(R.id.txtBtnRight);
		navRightText.setVisibility(View.GONE);
		navRightText.setText(getString(R.string.ps_right));

		navRightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		navRightIcon.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(this);

		navDivider = findViewById(R.id.navbar_normal_div);
		navDivider.setVisibility(View.GONE);

	}

	/**
	 * Looks up the main content views. It shifts the top bar below the status bar, because the
	 * window lays out underneath it.
	 */
	private void initContentViews() {
		topContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		int statusBarHeight = GlobalUtils.getStatusBarHeight(this);
		topLeftImage = (ImageView) findViewById(R.id.iv_top_left);
		// When the status bar height is 0, the layout keeps its XML parameters.
		if (statusBarHeight > 0) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.my_margin_90));
			layoutParams.setMargins(0, statusBarHeight, 0, 0);

			topContentLayout.setLayoutParams(layoutParams);

		}
		topWeatherLayout = (RelativeLayout) findViewById(R.id.rl_top_weather);
		topWeatherLayout.setOnClickListener(this);
		topWeatherText = (TextView) findViewById(R.id.tv_top_weather);
		payAbnormalText = (TextView) findViewById(R.id.tv_pay_abnormal);
		addPayLayout = (LinearLayout) findViewById(R.id.ll_add_pay);
		topDistanceText = (TextView) findViewById(R.id.top_distance);
		navBackLayout = (RelativeLayout) findViewById(R.id.navback);
		navBackLayout.setOnClickListener(this);

		recErrorText = (TextView) findViewById(R.id.tv_rec_error);
		weatherLayout = (LinearLayout) findViewById(R.id.ll_weather);
		topNoteText = (TextView) findViewById(R.id.tv_top_note);
		remarkLayout = (LinearLayout) findViewById(R.id.ll_remark);
		remarkLayout.setOnClickListener(this);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		sendLayout = (RelativeLayout) findViewById(R.id.rl_send);
		sendLayout.setOnClickListener(this);
		recLayout = (RelativeLayout) findViewById(R.id.rl_rec);
		recLayout.setOnClickListener(this);
		shopNameText = (TextView) findViewById(R.id.tv_shop_name);
		shopDetailText = (TextView) findViewById(R.id.tv_shop_detail);
		recAddressText = (TextView) findViewById(R.id.tv_rec_address);
		recNameText = (TextView) findViewById(R.id.tv_rec);
		recMobileText = (TextView) findViewById(R.id.tv_rec_mobile);
		signupLayout = (RelativeLayout) findViewById(R.id.rl_signup);
		signupLayout.setOnClickListener(this);
		tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
		signCodeText = (TextView) findViewById(R.id.tv_signcode);
		tipsLayout.setOnClickListener(this);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		timeLayout.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setText(getString(R.string.pick_ontime));
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		tvNormalMoney = (TextView) findViewById(R.id.tv_normal_money);
		tvExtraMoney = (TextView) findViewById(R.id.tv_extera_money);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(this);

		hyfwLayout = (LinearLayout) findViewById(R.id.ll_hyfw);
		countText = (TextView) findViewById(R.id.tv_count);

		updateHyfwView();
	}

	/**
	 * Shows the count row and the call label only when goodsType is 1 and hyfwInfo.type is 1.
	 * Every other case, including a null hyfwInfo, shows the pay label and hides the row.
	 */
	private void updateHyfwView() {
		if (hyfwInfo != null) {
			if (goodsType == 1 && hyfwInfo.type == 1) {
				tvPay.setText(getString(R.string.call));

				hyfwLayout.setVisibility(View.VISIBLE);
				countText.setText("" + hyfwInfo.num1);
			} else {
				tvPay.setText(getString(R.string.pay_it_now));
				hyfwLayout.setVisibility(View.GONE);
			}
		} else {
			tvPay.setText(getString(R.string.pay_it_now));
			hyfwLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The two option layouts route to onClick, which calls updateClerkType; that call also closes
	 * this dialog.
	 */
	private void initSignupDialog() {
		signupView = LayoutInflater.from(this).inflate(R.layout.dialog_signup, null);
		TextView navTitle = (TextView) signupView.findViewById(R.id.navTitle);
		RelativeLayout layBarContent = (RelativeLayout) signupView
				.findViewById(R.id.layBarContent);
		layBarContent.setBackgroundResource(R.color.gray_f0);
		navTitle.setTextColor(getResources().getColor(R.color.c44));
		navTitle.setText(getString(R.string.control_order));
		RelativeLayout navBtnLeft = (RelativeLayout) signupView
				.findViewById(R.id.navBtnLeft);

		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signupDialog.dismiss();
				navRightIcon.setImageResource(R.drawable.button_title_zkcd);
			}
		});
		ImageView imgBtnLeft = (ImageView) signupView.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) signupView.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);
		RelativeLayout navBtnRight = (RelativeLayout) signupView
				.findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);
		ImageView imgBtnRight = (ImageView) signupView.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnRight = (TextView) signupView.findViewById(R.id.txtBtnRight);
		txtBtnRight.setVisibility(View.GONE);
		ll_codeclerk = (LinearLayout) signupView.findViewById(R.id.lay_codeclerk);
		ll_delivery_clerk = (LinearLayout) signupView
				.findViewById(R.id.lay_delivery_clerk);

		ll_codeclerk.setOnClickListener(this);
		ll_delivery_clerk.setOnClickListener(this);
	}

	/**
	 * Builds the day, hour and minute pagers. Touches on each surrounding layout are forwarded to
	 * its pager, so the whole strip can be swiped. The hour list depends on the chosen day, and
	 * choosing the on-time entry hides the minute pager.
	 */
	private void initTimePickerDialog() {
		timePickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_time_picker, null);
		hourPager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager);
		hourPager.setOffscreenPageLimit(10);
		hourPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		hourPager
				.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Today's first hour entry is the on-time label, which has no minutes.
						if (hourViews
								.get(position)
								.getText()
								.toString()
								.equals(getString(R.string.pick_ontime))) {
							minutePager.setVisibility(View.GONE);
						} else {
							// Minutes reset to 00 when the pager reappears, so a stale minute is
							// not kept.
							if (minutePager.getVisibility() == View.GONE) {
								minutePager.setCurrentItem(0);
							}
							minutePager.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		RelativeLayout layDay = (RelativeLayout) timePickerView
				.findViewById(R.id.layVVP2);
		RelativeLayout layHour = (RelativeLayout) timePickerView
				.findViewById(R.id.layVVP);
		layHour.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return hourPager.dispatchTouchEvent(event);
			}
		});

		// dayPager is assigned below. This listener only runs on a touch, which happens after this
		// method has finished.
		layDay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return dayPager.dispatchTouchEvent(event);
			}
		});
		dayPager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager2);
		dayPager.setOffscreenPageLimit(10);
		dayPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		dayPager
				.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Today lists the hours after the current one, plus the on-time entry, so
						// the minute pager starts hidden. Tomorrow lists hours 1 to 23 without
						// that entry.
						if (position == 0) {
							Time t = new Time();
							t.setToNow();
							int hour = t.hour;

							fillHourList(hour, 0);

							hourPager.setCurrentItem(0);
							minutePager.setVisibility(View.GONE);
						} else {
							fillHourList(0, 1);

							hourPager.setCurrentItem(0);
							minutePager.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		minutePager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager_Min);
		minutePager.setOffscreenPageLimit(10);
		minutePager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));

		RelativeLayout layMin = (RelativeLayout) timePickerView
				.findViewById(R.id.layMin);
		layMin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return minutePager.dispatchTouchEvent(event);
			}
		});

		TextView navTitle = (TextView) timePickerView
				.findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.select_pick_time));
		navTitle.setTextColor(getResources().getColor(R.color.c44));
		RelativeLayout navBtnLeft = (RelativeLayout) timePickerView
				.findViewById(R.id.navBtnLeft);

		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDialog.dismiss();

			}

		});

		ImageView imgBtnLeft = (ImageView) timePickerView
				.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) timePickerView
				.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);
		navRightLayout = (RelativeLayout) timePickerView
				.findViewById(R.id.navBtnRight);
		navRightLayout.setVisibility(View.GONE);
		TextView ok = (TextView) timePickerView
				.findViewById(R.id.tv_btn_confirm);
		// Confirms the chosen time and always asks for a new price, because the end time is sent
		// with the price request.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDialog.dismiss();

				dayIndex = dayPager.getCurrentItem();

				hourIndex = hourPager.getCurrentItem();

				minuteIndex = minutePager.getCurrentItem();

				// Day 0 with hour 0 is today's on-time entry, so no time is sent.
				if (dayIndex == 0 && hourIndex == 0) {
					tvTime.setText(getString(R.string.pick_ontime));
					pickTime = "";
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String date;
					if (dayIndex == 0) {

						Date currentTime = new Date();

						date = formatter.format(currentTime);
					} else {

						// Calendar is lenient by default, so adding one to the last day of a month
						// rolls into the next month.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.DATE,
								calendar.get(Calendar.DATE) + 1);
						date = formatter.format(calendar.getTime());
					}

					// Strips the hour and minute unit suffixes. Entries for 15 and 30, for
					// example, give "15:30", then "15:30:00". pickTime's start part is whatever
					// subtractFifteenMinutes returns for that value.
					String hourMinute = hourViews.get(hourIndex).getText().toString()
							.replace(getString(R.string.shi), "")
							+ ":"
							+ minuteViews.get(minuteIndex).getText().toString()
									.replace(getString(R.string.fen), "");
					String time = hourMinute + ":00";

					String before = GlobalUtils.subtractFifteenMinutes(date + " " + time);
					pickTime = before + "," + date + " " + time;

					tvTime.setText(dayViews.get(dayIndex).getText().toString()
							+ "  " + hourMinute);
				}
				// Also runs when the on-time option is confirmed, so the quote drops any earlier
				// end time.
				requestPrice();
			}
		});

		ImageView imgBtnRight = (ImageView) timePickerView
				.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
		TextView txtBtnRight = (TextView) timePickerView
				.findViewById(R.id.txtBtnRight);
		txtBtnRight.setVisibility(View.GONE);
	}

	/**
	 * Builds the lists and the dialog on first use, starting from the current hour. Later calls
	 * only show the kept dialog, whose dismiss listener restores the confirmed positions.
	 */
	private void showTimePicker() {
		if (isAddOrder) {
			Toast.makeText(this, getString(R.string.add_chang_time), Toast.LENGTH_SHORT).show();
		} else {
			if (timeDialogHelper == null) {
				initDayList();

				Time t = new Time();
				t.setToNow();
				int hour = t.hour;
				fillHourList(hour, 0);
				initMinuteList();
				hourPager.setCurrentItem(0);
				minutePager.setVisibility(View.GONE);
				// dayIndex may already be 1 from initPickTime. Selecting that page makes the day
				// listener rebuild the hours for tomorrow.
				dayPager.setCurrentItem(dayIndex);

				timeDialogHelper = new OnlyViewDialog(this, timePickerView);
				int w = ViewGroup.LayoutParams.MATCH_PARENT;
				int my_margin_630 = (int) getResources().getDimension(
						R.dimen.my_margin_630);
				int my_margin_15 = (int) getResources().getDimension(
						R.dimen.my_margin_15);
				// The fixed picker height plus a small margin.
				int h = my_margin_630 + my_margin_15;
				timeDialogHelper.setSize(w, h); timeDialog = timeDialogHelper.createViewDialog();
				timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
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

	/**
	 * Quarter-hour steps, matching the fifteen-minute offset used for the start time.
	 */
	private void initMinuteList() {
		if (minuteViews == null) {
			minuteViews = new ArrayList<TextView>();
		} else {
			minuteViews.clear();
		}

		TextView view = new TextView(this);
		view.setTextSize(16);
		view.setGravity(Gravity.CENTER);
		view.setText("00" + getString(R.string.fen));
		minuteViews.add(view);

		TextView view1 = new TextView(this);
		view1.setTextSize(16);
		view1.setGravity(Gravity.CENTER);
		view1.setText("15" + getString(R.string.fen));
		minuteViews.add(view1);

		TextView view2 = new TextView(this);
		view2.setTextSize(16);
		view2.setGravity(Gravity.CENTER);
		view2.setText("30" + getString(R.string.fen));
		minuteViews.add(view2);

		TextView view3 = new TextView(this);
		view3.setTextSize(16);
		view3.setGravity(Gravity.CENTER);
		view3.setText("45" + getString(R.string.fen));
		minuteViews.add(view3);

		if (minuteAdapter == null) {
			minuteAdapter = new TextViewPagerAdapter(minuteViews);
			minutePager.setAdapter(minuteAdapter);
		} else {
			minuteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the hour entries in place, and flag 0 puts the on-time label first. Entries run
	 * from hour+1 to 23: at 14:xx, today gives the label and then 15 to 23, and hour 0 gives 1 to
	 * 23. At 23:xx only the label remains. The adapter is created once and notified afterwards,
	 * because it holds this same list.
	 */
	private void fillHourList(int hour, int flag) {

		if (hourViews == null) {
			hourViews = new ArrayList<TextView>();
		} else {
			hourViews.clear();
		}
		if (flag == 0) {
			TextView defaultView = new TextView(this);
			defaultView.setTextSize(16);
			defaultView.setGravity(Gravity.CENTER);
			defaultView.setText(getString(R.string.pick_ontime));
			hourViews.add(defaultView);

		}

		for (int i = hour; i < 23; i++) {
			String value = i + 1 + getString(R.string.shi);

			TextView view = new TextView(this);
			view.setTextSize(16);
			view.setGravity(Gravity.CENTER);
			view.setText(value);
			hourViews.add(view);
		}
		if (hourAdapter == null) {
			hourAdapter = new TextViewPagerAdapter(hourViews);
			hourPager.setAdapter(hourAdapter);
		} else {
			hourAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Two fixed entries. On confirm, the chosen entry's text is copied into the time label.
	 */
	private void initDayList() {
		if (dayViews == null) {
			dayViews = new ArrayList<TextView>();
		} else {
			dayViews.clear();
		}

		TextView toDayView = new TextView(this);
		toDayView.setTextSize(16);
		toDayView.setGravity(Gravity.CENTER);

		toDayView.setText(getString(R.string.ps_today));
		dayViews.add(toDayView);

		TextView tomorowView = new TextView(this);
		tomorowView.setTextSize(16);
		tomorowView.setGravity(Gravity.CENTER);
		tomorowView.setText(getString(R.string.ps_tomorrow));
		dayViews.add(tomorowView);

		if (dayAdapter == null) {
			dayAdapter = new TextViewPagerAdapter(dayViews);
			dayPager.setAdapter(dayAdapter);
		} else {
			dayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An order with a goods type and a hyfw type of 1 cannot take a tip, so a toast is shown
	 * instead.
	 */
	private void showTipsPicker() {
		if (hyfwInfo != null && goodsType > 0) {
			if (hyfwInfo.type == 1) {
				Toast.makeText(this, getString(R.string.count_message), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		if (tipsDialogHelper == null) {
			initTipsList();
			tipsDialogHelper = new OnlyViewDialog(this, tipsView);
			int w = ViewGroup.LayoutParams.MATCH_PARENT;
			int h = (int) getResources().getDimension(R.dimen.my_margin_540);
			tipsDialogHelper.setSize(w, h); tipsDialog = tipsDialogHelper.createViewDialog();
		} else {
			tipsDialog.show();
		}
	}

	private void initTipsList() {
		if (tipsViews == null) {
			tipsViews = new ArrayList<TextView>();
		} else {
			tipsViews.clear();
		}
		// The fixed choices. Confirming "0" clears the tip label.
		String[] tips = new String[] { "0", "1", "2", "3", "5", "10" };
		for (int i = 0; i < tips.length; i++) {
			TextView view = new TextView(this);
			view.setTextSize(16);
			view.setGravity(Gravity.CENTER);
			view.setText(tips[i]);
			view.setTextColor(Color.parseColor("#444444"));
			tipsViews.add(view);
		}
		if (tipsAdapter == null) {
			tipsAdapter = new TextViewPagerAdapter(tipsViews);
			tipsPager.setAdapter(tipsAdapter);
		} else {
			tipsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Confirming copies the selected value into the tip label. When a quote exists, it reprices
	 * locally through bindPriceInfo with no server call.
	 */
	private void initTipsDialog() {
		tipsView = LayoutInflater.from(this).inflate(
				R.layout.dialog_tips_picker, null);
		RelativeLayout layBarContent = (RelativeLayout) tipsView
				.findViewById(R.id.layBarContent);
		layBarContent.setBackground(getResources().getDrawable(
				R.color.gray_f0));
		tipsPager = (VerticalViewPager) tipsView
				.findViewById(R.id.mVerticalViewPager_tips);
		tipsPager.setOffscreenPageLimit(10);
		tipsPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));

		RelativeLayout layTips = (RelativeLayout) tipsView
				.findViewById(R.id.layTips);
		layTips.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return tipsPager.dispatchTouchEvent(event);
			}
		});

		TextView navTitle = (TextView) tipsView.findViewById(R.id.navTitle);
		navTitle.setTextColor(getResources().getColor(R.color.c44));
		navTitle.setText(getString(R.string.select_tips));
		RelativeLayout navBtnLeft = (RelativeLayout) tipsView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.dismiss();

			}
		});
		ImageView imgBtnLeft = (ImageView) tipsView
				.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) tipsView
				.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);

		navRightLayout = (RelativeLayout) tipsView
				.findViewById(R.id.navBtnRight);

		ImageView imgBtnRight = (ImageView) tipsView
				.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
		RelativeLayout navBtnright = (RelativeLayout) tipsView
				.findViewById(R.id.navBtnRight);
		navBtnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.dismiss();

				// The page index is the position in tipsViews, so the text read back is the chosen
				// amount.
				String currentItemText = tipsViews.get(
						tipsPager.getCurrentItem()).getText().toString();
				if (currentItemText.equals("0")) {
					tipsText.setText("");
				} else {
					tipsText.setText(currentItemText);
				}
				if (priceInfo != null) {
					bindPriceInfo(priceInfo);
				}
			}
		});
	}

	/**
	 * Built once and reused. The isFinishing check keeps it from showing while the activity is
	 * closing.
	 */
	private void showSignupDialog() {
		if (signupDialog == null) {
			signupDialog = new BottomDialog(this);
			signupDialog.setContentView(signupView);
			signupDialog.setListener(new BottomDialog.TouchListener() {
				@Override
				public void onTouched() {
					Logger.logVerbose("stopDialog", "onTouchOutSide");
					signupDialog.dismiss();

				}
			});
			signupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		}

		if (!isFinishing()) {
			signupDialog.show();
		}
	}

	/**
	 * 1 selects the code clerk and 0 the delivery clerk; other values change nothing. Either way
	 * the option dialog is closed if it is open.
	 */
	private void updateClerkType(int isCodeClerk) {
		if (isCodeClerk == 1) {
			signCodeText.setText(getString(R.string.code_clerk));
			this.isCodeClerk = true;
		} else if (isCodeClerk == 0) {
			signCodeText.setText(getString(R.string.delivery_clerk));
			this.isCodeClerk = false;
		}

		if (signupDialog != null && signupDialog.isShowing()) {
			signupDialog.dismiss();
		}
	}

	/**
	 * Inserts the text of one quick tag into the goods edit field. Indexes map, by the view field
	 * names, as 0 ice, 1 warm, 2 climb, 3 extra, 4 big, 5 heavy. A comma goes in front when the
	 * field already has text, so "milk" becomes "milk,<tag>". Nothing happens unless the edit
	 * field has focus.
	 */
	public void insertRemarkTag(int index) {
		String item = "";
		switch (index) {
		case 0:
			item = tvRemarkIce.getText().toString();

			break;
		case 1:
			item = tvRemarkWarm.getText().toString();

			break;
		case 2:
			item = tvRemarkClimb.getText().toString();
			break;
		case 3:
			item = tvRemarkExtra.getText().toString();

			break;
		case 4:
			item = tvRemarkBig.getText().toString();

			break;
		case 5:
			item = tvRemarkHeavy.getText().toString();

			break;
		}

		if (remarkEdit.hasFocus()) {
			int index1 = remarkEdit.getSelectionStart();
			Editable editable = remarkEdit.getEditableText();
			if (editable.length() > 0) {
				item = "," + item;
			}
			// A cursor at the end, or no selection, appends; otherwise the tag goes in at the
			// cursor.
			if (index1 < 0 || index1 >= editable.length()) {
				editable.append(item);
			} else {
				editable.insert(index1, item);
			}
		}
	}

	/**
	 * The dialog is created once, but its content is set on every open. bindRemarkDialog therefore
	 * looks up the views again each time, and the edit field starts with the current goods text.
	 */
	private void showRemarkDialog() {
		if (remarkDialog == null) {
			remarkDialog = new AlertDialog.Builder(this).create();
		}
		remarkDialog.show();
		// Touching outside does not close it; only the two header buttons do.
		remarkDialog.setCanceledOnTouchOutside(false);
		Window window = remarkDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// An AlertDialog built without a view sets this flag, which keeps the keyboard away from
		// the edit field. Clearing it lets the keyboard appear.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_dg_detail);
		window.setGravity(Gravity.BOTTOM);

		bindRemarkDialog(window);

		remarkEdit.setText(remarkText.getText().toString());
		remarkEdit.setFocusable(true);
		GlobalUtils.showSoftInput(remarkEdit);
	}

	/**
	 * The close button hides the keyboard and dismisses. The confirm button also copies the edit
	 * text into the goods label. The counter shows the current length after every change.
	 */
	private void bindRemarkDialog(Window window) {
		RelativeLayout layBarContent = (RelativeLayout) window
				.findViewById(R.id.layBarContent);
		layBarContent.setBackground(getResources().getDrawable(
				R.color.gray_f0));
		TextView navTitle = (TextView) window.findViewById(R.id.navTitle);
		navTitle.setTextColor(getResources().getColor(R.color.c44));
		navTitle.setText(getString(R.string.goodsdetail_title));
		RelativeLayout navBtnLeft = (RelativeLayout) window
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtils.hideSoftInput(remarkEdit);
				remarkDialog.dismiss();

			}
		});
		ImageView imgBtnLeft = (ImageView) window
				.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) window.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);
		navRightLayout = (RelativeLayout) window
				.findViewById(R.id.navBtnRight);
		ImageView imgBtnRight = (ImageView) window
				.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
		RelativeLayout navBtnright = (RelativeLayout) window
				.findViewById(R.id.navBtnRight);
		navBtnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtils.hideSoftInput(remarkEdit);

				remarkText.setText(remarkEdit.getText().toString());
				remarkDialog.dismiss();
			}
		});

		tvRemarkHeavy = (TextView) window.findViewById(R.id.tv_remark_heavy);
		tvRemarkHeavy.setOnClickListener(this);
		tvRemarkBig = (TextView) window.findViewById(R.id.tv_remark_big);
		tvRemarkBig.setOnClickListener(this);
		tvRemarkClimb = (TextView) window.findViewById(R.id.tv_remark_climb);

		tvRemarkClimb.setOnClickListener(this);
		tvRemarkExtra = (TextView) window.findViewById(R.id.tv_remark_extera);
		tvRemarkExtra.setOnClickListener(this);
		tvRemarkWarm = (TextView) window.findViewById(R.id.tv_remark_warm);

		tvRemarkWarm.setOnClickListener(this);
		tvRemarkIce = (TextView) window.findViewById(R.id.tv_remark_ice);

		tvRemarkIce.setOnClickListener(this);
		remarkCountText = (TextView) window.findViewById(R.id.tv_num);
		remarkEdit = (EditText) window.findViewById(R.id.et_remark);
		remarkEdit.addTextChangedListener(new TextWatcher() {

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
				remarkCountText.setText("" + s.toString().length());

			}
		});
	}

	/**
	 * Both tvPay and payNowText submit the order. The remark tag views only exist once the remark
	 * dialog has been opened.
	 */
	@Override
	public void onClick(View v) {
		if (v == navLeftLayout) {
			finish();
		} else if (v == tipsLayout) {
			showTipsPicker();
		} else if (v == timeLayout) {

			showTimePicker();
		} else if (v == signupLayout) {

			showSignupDialog();
		} else if (v == ll_codeclerk) {
			updateClerkType(1);
		} else if (v == ll_delivery_clerk) {
			updateClerkType(0);
		} else if (v == tvRemarkBig) {
			insertRemarkTag(4);
		} else if (v == tvRemarkClimb) {
			insertRemarkTag(2);
		} else if (v == tvRemarkHeavy) {
			insertRemarkTag(5);
		} else if (v == tvRemarkExtra) {
			insertRemarkTag(3);
		} else if (v == tvRemarkIce) {
			insertRemarkTag(0);
		} else if (v == tvRemarkWarm) {
			insertRemarkTag(1);
		} else if (v == remarkLayout) {
			showRemarkDialog();
		} else if (v == recLayout) {
			openAddressEditor();
		} else if (v == tvPay) {
			submitOrder();
		} else if (v == payButton) {
			// The pay button is disabled right after sending, so it cannot be pressed again.
			// payHandler, payResultReceiver, handlePayResult and showPayDialog turn it back on.
			payNow();
			payButton.setClickable(false);
			payButton.setBackground(getResources().getDrawable(
					R.drawable.bg_my_btn_gray));
		} else if (v == payWayLayout) {

			showPayWayDialog();
		} else if (v == payCheapLayout) {

			showRedBagDialog();
		} else if (v == paySuccessText) {
			paySuccessLayout.setVisibility(View.GONE);
			finish();
		} else if (v == pwdConfirmButton) {
			submitPayPassword();
		} else if (v == lostPwdText) {

			openSetPayPassword();

		} else if (v == navBackLayout) {
			finish();

		} else if (v == canPayLayout) {
			showServiceDetailDialog();
		} else if (v == payNowText) {
			submitOrder();
		} else if (v == topWeatherLayout) {
			showWeatherDialog();
		}
	}

	/**
	 * Rebound on every open with the current quote's rate name and percentage.
	 */
	private void showWeatherDialog() {
		if (weatherDialog == null) {
			weatherDialog = new AlertDialog.Builder(this).create();
		}
		weatherDialog.show();
		weatherDialog.setCanceledOnTouchOutside(true);
		Window window = weatherDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) getResources().getDimension(R.dimen.my_margin_610);
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_weather);
		window.setGravity(Gravity.CENTER);

		bindWeatherDialog(window);
	}

	private void bindWeatherDialog(Window window) {
		TextView tv_weather_message = (TextView) window
				.findViewById(R.id.tv_weather_message);
		if (priceInfo != null) {
			float parseFloat = Float.parseFloat(priceInfo.pricerate);
			// Truncates (rate - 1) * 100, so a rate of "1.5" shows "50%". Parsing throws when
			// pricerate is not a number.
			String weatherPercent = (int) ((parseFloat - 1) * 100) + "%";

			// Rate types 1 and 2 get the sentence; any other type clears it. Without a quote the
			// text is left as the layout sets it.
			if (priceInfo.pricerate_type == 1 || priceInfo.pricerate_type == 2) {
				tv_weather_message.setText(getString(R.string.weather_left)
						+ priceInfo.pricerate_name
						+ getString(R.string.weather_mid)
						+ weatherPercent
						+ getString(R.string.weather_right));
			} else {
				tv_weather_message.setText("");
			}
		}

		TextView ok = (TextView) window.findViewById(R.id.tv_confirm);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weatherDialog.dismiss();

			}
		});

	}

	/**
	 * Follows the weather dialog's pattern and shows the fee breakdown.
	 */
	private void showServiceDetailDialog() {
		if (serviceDetailDialog == null) {
			serviceDetailDialog = new AlertDialog.Builder(this).create();
		}
		serviceDetailDialog.show();
		serviceDetailDialog.setCanceledOnTouchOutside(true);
		Window window = serviceDetailDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) getResources().getDimension(R.dimen.my_margin_620);
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_fwmx_take_order);
		window.setGravity(Gravity.CENTER);

		bindServiceDetailDialog(window);
	}

	/**
	 * Copies texts already formatted on the main screen instead of recomputing, so it matches the
	 * last bindPriceInfo. The tip label is parsed and multiplied by 100 before formatting, so "5"
	 * becomes 500 hundredths. The surcharge row is hidden for rate type 0, and for orders with a
	 * goods type and hyfw type 1.
	 */
	private void bindServiceDetailDialog(Window window) {
		RelativeLayout navBtnLeft = (RelativeLayout) window
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDetailDialog.dismiss();

			}
		});
		TextView fwfy_allmoney = (TextView) window
				.findViewById(R.id.tv_dialog_allmoney);
		TextView fwfy_distance = (TextView) window
				.findViewById(R.id.tv_fwfy_distance);
		TextView fwfy_base = (TextView) window
				.findViewById(R.id.tv_dialog_service_money);
		TextView fjzl_weight = (TextView) window
				.findViewById(R.id.tv_fjzl_weight);
		TextView fjzl_price = (TextView) window.findViewById(R.id.tv_fjzl_money);
		TextView tips_money = (TextView) window.findViewById(R.id.tv_dialog_tips);
		TextView weather_money = (TextView) window
				.findViewById(R.id.tv_dialog_weather_money);
		RelativeLayout rl_tips = (RelativeLayout) window.findViewById(R.id.rl_tips);
		RelativeLayout rl_weather = (RelativeLayout) window
				.findViewById(R.id.rl_weather);
		RelativeLayout rl_fjzl = (RelativeLayout) window.findViewById(R.id.rl_fjzl);
		// The extra weight row is never shown here.
		rl_fjzl.setVisibility(View.GONE);

		if (TextUtils.isEmpty(tipsText.getText().toString())
				|| tipsText.getText().toString().equals("0")) {
			rl_tips.setVisibility(View.GONE);
		} else {
			String tips = CommonUtils.formatAmount(
					Float.parseFloat(tipsText.getText().toString()) * 100, 0, 2,
					true)
					+ " " + getString(R.string.comm_yuan);
			tips_money.setText(tips);
			rl_tips.setVisibility(View.VISIBLE);
		}
		if (priceInfo != null) {
			if (hyfwInfo != null) {
				if (priceInfo.pricerate_type == 0 || (goodsType > 0 && hyfwInfo.type == 1)) {
					rl_weather.setVisibility(View.GONE);
				} else {

					String money = tvExtraMoney.getText().toString()
							+ " " + getString(R.string.comm_yuan);
					weather_money.setText(money);

					rl_weather.setVisibility(View.VISIBLE);
				}
			} else {
				if (priceInfo.pricerate_type == 0) {
					rl_weather.setVisibility(View.GONE);
				} else {

					String money = tvExtraMoney.getText().toString()
							+ " " + getString(R.string.comm_yuan);
					weather_money.setText(money);

					rl_weather.setVisibility(View.VISIBLE);
				}
			}

			// This dialog shows the distance with one decimal place; the main screen uses two.
			fwfy_distance.setText(CommonUtils.formatKm(
					(float) priceInfo.navdistance, 0, 1, true));
		}
		String money = tvNormalMoney.getText().toString()
				+ " " + getString(R.string.comm_yuan);
		fwfy_base.setText(money);

		fwfy_allmoney.setText(payMoneyBottomText.getText().toString());

		TextView navTitle = (TextView) window.findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.service_detail));
	}

	private void openAddressEditor() {
		openReceiverAddressInput();
	}

	/**
	 * Hides all three states and then shows one. 1 asks for input with an active button. 2 shows
	 * the error text with a grey button that cannot be clicked. 3 shows the breakdown link with an
	 * active button. Any other value leaves all three hidden and the button unchanged.
	 */
	private void setPayButtonState(int type) {
		pleaseSelectText.setVisibility(View.GONE);
		canPayLayout.setVisibility(View.GONE);
		pleaseSelectErrorText.setVisibility(View.GONE);
		switch (type) {
		case 1:
			pleaseSelectText.setVisibility(View.VISIBLE);
			payNowText.setTextColor(getResources().getColor(R.color.white));
			payNowText.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corners_commit));
			payNowText.setClickable(true);
			break;
		case 2:
			pleaseSelectErrorText.setVisibility(View.VISIBLE);
			payNowText.setTextColor(getResources().getColor(R.color.gray_88));
			payNowText.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_dd_corner));
			payNowText.setClickable(false);
			break;
		case 3:
			canPayLayout.setVisibility(View.VISIBLE);
			payNowText.setTextColor(getResources().getColor(R.color.white));
			payNowText.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corners_commit));
			payNowText.setClickable(true);
			break;

		}

	}

	private void openSetPayPassword() {
		Intent intent = new Intent(OrderInputDaigouActivity.this,
				SetmoneypwdActivity.class);
		intent.setFlags(2);
		startActivity(intent);
	}

	/**
	 * The password dialog closes before the request, and the field is cleared only after its text
	 * has been passed on.
	 */
	private void submitPayPassword() {
		if (TextUtils.isEmpty(pwdEdit.getText())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
		} else {

			GlobalUtils.hideSoftInput(pwdEdit);

			pwdDialog.dismiss();
			requestPayWithPwd(pwdEdit.getText().toString());
			pwdEdit.setText(null);
		}
	}

	private void showRedBagDialog() {
		if (redBagDialog == null) {
			redBagDialog = new BottomDialog(
					this);
			redBagDialog.setContentView(redBagView);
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
	 * Swaps each balance method's icon by whether the balance covers the amount on the pay dialog.
	 * The amount text times 100 is compared with the balance in hundredths, so "12.50" needs at
	 * least 1250.
	 */
	private void showPayWayDialog() {

		Logger.logError(getClass().getSimpleName(),
				"selectPayWay>>>>>>>>>>");

		if (money >= (Double.valueOf(payMoneyText.getText().toString()) * 100)) {

			imgYe.setImageResource(R.drawable.icon_xxzf);
		} else {
			imgYe.setImageResource(R.drawable.icon_xxzf_yewl);

		}

		if (xjqMoney >= (Double.valueOf(payMoneyText.getText().toString()) * 100)) {
			imgXjq.setImageResource(R.drawable.icon_list_xjqzf);

		} else {
			imgXjq.setImageResource(R.drawable.icon_list_wxjq);

		}

		if (payWayDialog == null) {
			payWayDialog = new BottomDialog(
					this);

			payWayDialog.setContentView(payWayView);
			payWayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			payWayDialog.setListener(new BottomDialog.TouchListener() {
				@Override
				public void onTouched() {
					payWayDialog.dismiss();

				}
			});
		}

		if (!isFinishing()) {
			payWayDialog.show();
		}
	}

	/**
	 * Types 3 and 4 need a password, so the password dialog opens and submitPayPassword sends
	 * later. Other types send at once with a null password.
	 */
	private void payNow() {
		CommonUtils.parseCentsOrZero(payMoneyText.getText().toString());
		if (payType == 3 || payType == 4) {
			showPwdDialog();
		} else {
			requestPayWithPwd(null);
		}
	}

	/**
	 * Opens the receiver address editor with the current receiver values. Its result comes back
	 * with RESULT_REQUEST_CODE as the result code and is applied by handleCardResult.
	 */
	private void openReceiverAddressInput() {
		Intent intent = new Intent(OrderInputDaigouActivity.this,
				NewInputAddressActivity.class);
		intent.putExtra("can_saveAddress", 0);
		intent.putExtra("name", recvName);
		intent.putExtra("mobile", recvMobile);
		intent.putExtra("cardAddrProvice", recvAddress);
		intent.putExtra("room", recvRoom);
		intent.putExtra("lat", recvLat);
		intent.putExtra("lng", recvLng);
		intent.putExtra("input_type", 1);
		intent.putExtra("describe", describe);
		intent.putExtra("ps_type", psType);
		// The receiver coordinates are also passed under the sendLat and sendLng keys.
		intent.putExtra("sendLat", recvLat);
		intent.putExtra("sendLng", recvLng);

		intent.setFlags(0);
		intent.putExtra("key", "");
		intent.putExtra("isReceive", 1);

		intent.putExtra("activity_type", 2);
		intent.putExtra("select_car", selectCar);
		intent.putExtra("cityname", cityName);
		intent.putExtra("location_poi", locationPoi);
		intent.putExtra("location_address", locationAddress);
		intent.putExtra("current_cityname", currentCityName);

		startActivityForResult(intent, MsgCodes.CODE_1006);
	}

	@Override
	public void onUserDataLoaded() {

	}

	/**
	 * Creates every command with its response holder. Every request depends on this having run,
	 * because requestPrice, submitOrder and the others dereference these fields.
	 */
	@Override
	public void onInitialized() {
		wpTypePriceCmd = new GetWpTypePriceRateCmd();
		wpTypePriceCmd.setIndexRange(0x10001, 0x1ffff);
		wpTypePriceCmd.setResponse(new WpTypePriceResp());

		priceCmd = new QuerySvPriceCmd();
		priceCmd.setIndexRange(0x10001, 0x1ffff);
		priceCmd.setResponse(new SvPriceResp());

		orderCmd = new ApplyMyServiceWithNodesCmd();
		orderCmd.setIndexRange(0x10001, 0x1ffff);
		orderCmd.setResponse(new ServiceOrderResp());

		voucherListCmd = new GetVoucherListCmd();
		voucherListCmd.setIndexRange(0x10001, 0x1ffff);
		voucherListCmd.setResponse(new VoucherListResp());

		moneyInfoCmd = new GetMoneyInfoCmd();
		moneyInfoCmd.setIndexRange(0x10001, 0x1ffff);
		moneyInfoCmd.setResponse(new MoneyInfoResp());

		payCmd = new SetMyServicePayCmd();
		payCmd.setIndexRange(0x10001, 0x1ffff);
		payCmd.setResponse(new CmdRespPay());

	}

	/**
	 * The wallet and voucher-money choices need passwdflag 1 and a balance that covers the amount;
	 * WeChat and Alipay are accepted at once. Each accepted choice is saved with savePayWayType,
	 * so the next order starts with it.
	 */
	private void initPayWayDialog() {
		payWayView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
		TextView navTitle = (TextView) payWayView.findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.main_payway));
		RelativeLayout navBtnLeft = (RelativeLayout) payWayView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWayDialog.dismiss();

			}
		});
		RelativeLayout layPayBack = (RelativeLayout) payWayView
				.findViewById(R.id.navBtnRight);
		layPayBack.setVisibility(View.GONE);

		LinearLayout layPayWX = (LinearLayout) payWayView.findViewById(R.id.layPayWX);
		LinearLayout layPayZFB = (LinearLayout) payWayView.findViewById(R.id.layPayZFB);
		LinearLayout layPayYE = (LinearLayout) payWayView.findViewById(R.id.layPayYE);
		LinearLayout layPayXJQ = (LinearLayout) payWayView.findViewById(R.id.layPayXJQ);
		checkWx = (ImageView) payWayView.findViewById(R.id.checkWX);
		checkZfb = (ImageView) payWayView.findViewById(R.id.checkZFB);
		checkYe = (ImageView) payWayView.findViewById(R.id.checkYE);
		checkXjq = (ImageView) payWayView.findViewById(R.id.checkXJQ);
		imgYe = (ImageView) payWayView.findViewById(R.id.imgYE);
		imgXjq = (ImageView) payWayView.findViewById(R.id.imgXJQ);
		canUseMoneyText = (TextView) payWayView.findViewById(R.id.tvCanusemoney);
		canUseXjqMoneyText = (TextView) payWayView.findViewById(R.id.tvCanusexjqmoney);
		layPayXJQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a payment password set, neither balance method can be chosen, because
				// types 3 and 4 always ask for one.
				if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
					if (xjqMoney >= (Double
							.valueOf(payMoneyText.getText()
									.toString()) * 100)) {
						checkWx.setVisibility(View.GONE);
						checkZfb.setVisibility(View.GONE);
						checkYe.setVisibility(View.GONE);
						checkXjq.setVisibility(View.VISIBLE);
						payType = 4;
						payWayText.setText("现金券支付");
						payWayDialog.dismiss();
						savePayWayType();
					} else {
						Toast.makeText(OrderInputDaigouActivity.this,
								getString(R.string.main_paywayerror),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(OrderInputDaigouActivity.this,
							getString(R.string.main_setpwd), Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		layPayYE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
					if (money >= (Double
							.valueOf(payMoneyText.getText()
									.toString()) * 100)) {
						checkWx.setVisibility(View.GONE);
						checkZfb.setVisibility(View.GONE);
						checkYe.setVisibility(View.VISIBLE);
						checkXjq.setVisibility(View.GONE);
						payType = 3;

						payWayDialog.dismiss();

						payWayText.setText("钱包余额支付");
						savePayWayType();

					} else {
						Toast.makeText(OrderInputDaigouActivity.this,
								getString(R.string.main_payerror),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(OrderInputDaigouActivity.this,
							getString(R.string.main_setpwd), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		layPayWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWx.setVisibility(View.VISIBLE);

				checkZfb.setVisibility(View.GONE);
				checkYe.setVisibility(View.GONE);
				checkXjq.setVisibility(View.GONE);
				payType = 2;
				payWayText.setText(getString(R.string.main_wxpay));

				payWayDialog.dismiss();
				savePayWayType();
			}
		});
		layPayZFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWx.setVisibility(View.GONE);
				checkYe.setVisibility(View.GONE);
				checkXjq.setVisibility(View.GONE);
				checkZfb.setVisibility(View.VISIBLE);
				payType = 1;
				payWayText.setText(getString(R.string.main_alipay));

				payWayDialog.dismiss();
				savePayWayType();
			}
		});

		// Needs payWayText, which initPayDialog has already looked up.
		restorePayWay();
	}

	/**
	 * Sends a balance refresh on each open, so the pay way dialog compares against current funds.
	 * The animation argument only counts the first time, when the dialog is built.
	 */
	private void showPayDialog(int payImg) {
		requestBalance(false);
		if (payDialog == null) {
			payDialog = new BottomDialog(
					this);
			payDialog.setContentView(payView);
			if (payImg == 0) {
				payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			} else {
				payDialog.setWindowAnim(R.style.dialog_bottom_style);
			}
			payDialog.setListener(new BottomDialog.TouchListener() {
				@Override
				public void onTouched() {
					Logger.logVerbose("payDialog", "touchOutSide");
				}
			});
		}

		// Re-enables the pay button that onClick disabled on an earlier press.
		if (!isFinishing()) {
			payButton.setBackground(getResources().getDrawable(
					R.drawable.bg_my_btn_orange_b49));
			payButton.setClickable(true);
			payDialog.show();
		}
	}

	/**
	 * Reads the saved pay way and ticks its mark. Values other than 1, 3 and 4 become the WeChat
	 * code 2.
	 */
	private void restorePayWay() {
		checkWx.setVisibility(View.GONE);
		checkYe.setVisibility(View.GONE);
		checkXjq.setVisibility(View.GONE);
		checkZfb.setVisibility(View.GONE);

		payType = CommonUtils.getPayWay(this);
		Logger.logVerbose("OrderDetailActivity", "paywayType=" + payType);

		switch (payType) {
		case 1:
			payWayText.setText("支付宝支付");
			checkZfb.setVisibility(View.VISIBLE);
			break;
		case 3:
			payWayText.setText("钱包余额支付");
			checkYe.setVisibility(View.VISIBLE);
			break;
		case 4:
			payWayText.setText("现金券支付");
			checkXjq.setVisibility(View.VISIBLE);
			break;
		default:
			payType = 2;
			payWayText.setText("微信支付");
			checkWx.setVisibility(View.VISIBLE);
			break;

		}

		LinearLayout layPayXJQ = (LinearLayout) payWayView.findViewById(R.id.layPayXJQ);

	}

	private void savePayWayType() {
		CommonUtils.setPayWay(this, payType);

	}

	/**
	 * The success overlay belongs to the activity layout, not to the dialog, so it is looked up
	 * with the activity's findViewById.
	 */
	private void initPayDialog() {
		payView = LayoutInflater.from(this).inflate(
				R.layout.activity_orderdetail_paydialog, null);
		TextView navTitle = (TextView) payView.findViewById(R.id.navTitle);
		navTitle.setText("付款信息");
		RelativeLayout navBtnLeft = (RelativeLayout) payView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();

			}
		});

		ImageView imgBtnLeft = (ImageView) payView.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) payView.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);
		txtBtnLeft = (TextView) payView.findViewById(R.id.txtBtnLeft);
		imgBtnLeft = (ImageView) payView.findViewById(R.id.imgBtnLeft);

		RelativeLayout navBtnright = (RelativeLayout) payView
				.findViewById(R.id.navBtnRight);
		navBtnright.setVisibility(View.GONE);

		payMoneyText = (TextView) payView.findViewById(R.id.tvPayMoney);

		redBagText = (TextView) payView.findViewById(R.id.tvRedBag);

		payWayText = (TextView) payView.findViewById(R.id.tvPayWay);
		payButton = (TextView) payView.findViewById(R.id.tvBtnPayAndPay);
		payCheapLayout = (LinearLayout) payView.findViewById(R.id.layPayCheap);
		payWayLayout = (LinearLayout) payView.findViewById(R.id.layPayWay);
		paySuccessLayout = (RelativeLayout) findViewById(R.id.layPaySuccess);
		// Consuming every touch keeps the screen behind the success overlay from reacting.
		paySuccessLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		paySuccessText = (TextView) findViewById(R.id.tvPaySuccess);
		paySuccessText.setOnClickListener(this);
		payCheapLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payWayLayout.setOnClickListener(this);
	}

	/**
	 * The numeric field and its watcher drive the confirm button. The clear edit field is only
	 * reset when the dialog closes.
	 */
	private void initPwdDialog() {
		pwdView = LayoutInflater.from(
				this).inflate(R.layout.dialog_inputpwd, null);
		ImageView imgBtnRight;
		TextView txtBtnRight = (TextView) pwdView.findViewById(R.id.txtBtnRight);
		imgBtnRight = (ImageView) pwdView.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_fh);
		txtBtnRight.setVisibility(View.GONE);
		TextView navTitle = (TextView) pwdView.findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.main_inputmoneypwd));
		RelativeLayout navBtnLeft = (RelativeLayout) pwdView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtils.hideSoftInput(pwdEdit);
				pwdDialog.dismiss();

			}
		});
		RelativeLayout navBtnRight = (RelativeLayout) pwdView
				.findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);

		pwdClearEdit = (ClearEditText) pwdView.findViewById(R.id.etInputpwd);
		lostPwdText = (TextView) pwdView.findViewById(R.id.tvLostpwd);
		payForPwdText = (TextView) pwdView.findViewById(R.id.tvPayforpwd);
		payForPwdText.setOnClickListener(this);
		lostPwdText.setOnClickListener(this);

		pwdEdit = (EditText) pwdView.findViewById(R.id.et_money);

		pwdConfirmButton = (Button) pwdView.findViewById(R.id.btn_right);
		pwdConfirmButton.setOnClickListener(this);
		pwdInputBg = (RelativeLayout) pwdView.findViewById(R.id.rl_presentment_bg);

		pwdEdit.addTextChangedListener(payPwdWatcher);
	}

	/**
	 * Built once. The pay dialog closes before this one opens, and dismissing this one clears both
	 * fields and hides the keyboard.
	 */
	private void showPwdDialog() {
		if (pwdDialog == null) {
			// The view's current width is passed as the dialog width, and a fixed dimension as its
			// height.
			int w = pwdView.getWidth();
			int h = (int) getResources()
					.getDimension(R.dimen.my_margin_450);
			pwdDialog = new BottomDialog(
					this, w, h);
			pwdDialog.setContentView(pwdView);
			pwdDialog.setListener(new BottomDialog.TouchListener() {
				@Override
				public void onTouched() {
					GlobalUtils.hideSoftInput(pwdEdit);

				}
			});
			pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					pwdClearEdit.setText(null);
					pwdEdit.setText(null);

					GlobalUtils.hideSoftInput(pwdEdit);

				}
			});
		}

		if (!isFinishing()) {
			payDialog.dismiss();

			pwdDialog.show();
			GlobalUtils.showSoftInput(pwdEdit);
		}
	}

	/**
	 * Picking a voucher subtracts its price from the order total and shows "0.00" when the voucher
	 * covers all of it. A 1500 total with a 500 voucher, for example, shows the formatted 1000. It
	 * reads orderResp, so it only works after an order reply.
	 */
	private void initRedBagDialog() {
		redBagView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag,
				null);
		TextView navTitle = (TextView) redBagView.findViewById(R.id.navTitle);
		navTitle.setText("请选择红包");
		RelativeLayout navBtnLeft = (RelativeLayout) redBagView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redBagDialog.dismiss();

			}
		});
		RelativeLayout layRedBagBack = (RelativeLayout) redBagView
				.findViewById(R.id.navBtnRight);
		layRedBagBack.setVisibility(View.GONE);
		ListView lvRedBag = (ListView) redBagView.findViewById(R.id.redBagListView);
		lvRedBag.setDivider(null);
		lvRedBag.setDividerHeight(0);
		voucherList = new ArrayList<CmdRespMetadata_voucherinfo>();
		redBagAdapter = new RedBagAdapter(
				this, voucherList);
		redBagAdapter.clearCheckImages();
		lvRedBag.setAdapter(redBagAdapter);
		redBagAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {
			@Override
			public void onSelected(int checkedPosition) {

				if (voucherList.get(checkedPosition).price >= orderResp.orderMoney) {
					payMoneyText.setText("0.00");
				} else {
					payMoneyText.setText(CommonUtils.formatAmount((orderResp.orderMoney - voucherList
							.get(checkedPosition).price), 0, 2, true));
				}
				redBagText.setText(voucherList.get(checkedPosition).name.toString());
				voucherId = voucherList.get(checkedPosition).voucherid;

				voucherPrice = voucherList.get(checkedPosition).price;
				redBagDialog.dismiss();

			}
		});
	}

	/**
	 * Fetches shop pricing only while none is cached, and its reply then triggers requestPrice.
	 */
	@Override
	public void onLoginReady() {
		myMobile = ensureCmdService().getUserInfo().loginId;
		if (wpTypePrice == null) {
			requestShopInfo();
		}

	}

	/**
	 * Sends the quote request with both endpoints, goodsType and only the end part of pickTime.
	 * "a,b" sends "b", and an empty pickTime sends "". The reply arrives in handlePriceResponse.
	 */
	private void requestPrice() {
		deliveryType = 1;

		String end = "";
		// pickTime holds "start,end"
		if (!TextUtils.isEmpty(pickTime)) {
			String[] splitStr = pickTime.split(",");

			if (splitStr != null && splitStr.length == 2) {
				String start = splitStr[0];
				end = splitStr[1];
			}
		}
		priceCmd.setQueryParams(ensureCmdService().getUserInfo().userId, cityId, myLat, myLng,
				recvLat.doubleValue(), recvLng.doubleValue(), "0", 1, 0L, 0, 0, null, goodsType,
				deliveryType, end);
		ensureCmdService().sendCmd(priceCmd, false, -1, -1, false, false);
	}

	/**
	 * On success it stores the quote, binds it, shows the weather banner for rate types 1 and 2,
	 * and returns false. On a failure that is not silent, two hyfw messages open showErrorDialog
	 * with flag 1, so confirming reprices. Point errors set the error button state, and other
	 * errors go to the standard error dialog; only the intercepted cases return true.
	 */
	private boolean handlePriceResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (priceCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(priceCmd, resp, json);
			if (priceCmd.getResponse().respCode == 0) {
				priceInfo = priceCmd.getResponse().svPriceInfo;
				bindPriceInfo(priceInfo);

				if (priceInfo.pricerate_type == 0) {

					topWeatherLayout.setVisibility(View.GONE);
				} else if (priceInfo.pricerate_type == 1 || priceInfo.pricerate_type == 2) {

					topWeatherText.setText(priceInfo.pricerate_name);

					topWeatherLayout.setVisibility(View.VISIBLE);

					// The weather dialog opens by itself only for the first such quote ever, as
					// tracked in preferences.
					if (preferences.isFirstWeather()) {
						preferences.setFirstWeather(false);
						showWeatherDialog();
					}

				}
			} else {
				if (!silent) {
					String errorMessage = ErrorDialogHelper
							.getErrorMessage(priceCmd);
					if (errorMessage
							.equals(getString(R.string.hyfw_no_enough))) {
						showErrorDialog(0, 1);
						return true;
					}
					if (errorMessage
							.equals(getString(R.string.hyfw_out_distance))) {
						showErrorDialog(1, 1);
						return true;
					}
					if (errorMessage
							.contains(getString(R.string.point_error2))
							|| errorMessage
									.contains(getString(R.string.point_error))) {
						setPayButtonState(2);
						return true;
					}
					ErrorDialogHelper.showError(
							OrderInputDaigouActivity.this, priceCmd);

				}
			}
		}
		return false;
	}

	/**
	 * type picks the message (0, 1 or 2). Confirming resets goodsType to 0, refreshes the hyfw
	 * view and retries: flag 1 repeats the price request and flag 2 resubmits the order. Cancel
	 * only closes.
	 */
	private void showErrorDialog(int type, final int flag) {
		if (hyfwInfo != null && goodsType > 0) {
			if (hyfwInfo.type == 1) {
				weatherLayout.setVisibility(View.GONE);
			}

		}
		CustomDialogBuilder builder = new CustomDialogBuilder(
				OrderInputDaigouActivity.this);
		builder.setTitle(getString(R.string.comm_ts));
		builder.setShowCloseButton(true);
		String message = "";
		if (type == 0) {
			message = getString(R.string.hyfw_no_use_zs);
		} else if (type == 1) {
			message = getString(R.string.hyfw_no_use2);
		} else if (type == 2) {
			message = getString(R.string.hyfw_nopsy);
		}

		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goodsType = 0;
						updateHyfwView();
						if (flag == 1) {
							requestPrice();
						} else if (flag == 2) {
							submitOrder();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_no_space),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Computes the quote. The base is daishouprice + svprice0 + bxprice0. A non-zero rate type
	 * multiplies it by pricerate, and the tip label times 100 is added. For example 0 + 1000 + 200
	 * = 1200 at rate "1.5" gives 1800 with a 600 extra, and a "5" tip makes the payable total 2300
	 * while the normal line shows 1700. It ends by enabling the pay button with state 3.
	 */
	private void bindPriceInfo(Querysvprivce_info svpriceInfo) {
		if (svpriceInfo != null) {
			if (svpriceInfo.navdistance != 0) {

				tvDistance.setText(CommonUtils.formatKm(
						(float) svpriceInfo.navdistance, 0, 2, true));

				topDistanceText.setText(CommonUtils.formatKm(
						(float) svpriceInfo.navdistance, 0, 2, true));
			} else {

				// A zero distance shows "0" and a toast, but pricing still continues.
				topDistanceText.setText("0");
				Toast.makeText(this, getString(R.string.rang_fail), Toast.LENGTH_SHORT).show();
			}

			float allPay = svpriceInfo.daishouprice + svpriceInfo.svprice0
					+ svpriceInfo.bxprice0;

			float normalPay = svpriceInfo.daishouprice + svpriceInfo.svprice0
					+ svpriceInfo.bxprice0;

			if (svpriceInfo.pricerate_type != 0) {

				if (svpriceInfo.pricerate_type == 1) {
					payAbnormalText.setText(getString(R.string.normal_pay_weather));
				} else {
					payAbnormalText.setText(getString(R.string.normal_pay_time));
				}
				addPayLayout.setVisibility(View.VISIBLE);

				// Only the total is scaled. The normal amount stays at the base, and their
				// difference becomes the extra line.
				allPay = allPay * Float.parseFloat(svpriceInfo.pricerate);

			} else {
				addPayLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(svpriceInfo.pricerate_note)) {
				topNoteText.setText(svpriceInfo.pricerate_note);
			}

			if (hyfwInfo != null) {

				if (svpriceInfo.pricerate_type != 0
						&& !(goodsType > 0 && hyfwInfo.type == 1)) {
					weatherLayout.setVisibility(View.VISIBLE);
				} else {
					weatherLayout.setVisibility(View.GONE);
				}

			} else {
				if (svpriceInfo.pricerate_type == 0) {
					weatherLayout.setVisibility(View.GONE);
				} else {
					weatherLayout.setVisibility(View.VISIBLE);
				}
			}

			// An empty tip adds nothing, and the total is rounded up before formatting.
			if (TextUtils.isEmpty(tipsText.getText().toString())) {

				tvPayMoney.setText("￥ "
						+ CommonUtils.formatAmount((float) Math.ceil(allPay),
								0, 2, true));
				payMoneyStr = CommonUtils.formatAmount((float) Math.ceil(allPay),
						0, 2, true);

				tvNormalMoney.setText(CommonUtils.formatAmount(normalPay,
						0, 2, true));
				tvExtraMoney.setText(CommonUtils.formatAmount((allPay - normalPay),
						0, 2, true));

			} else {
				tvPayMoney
						.setText("￥ "
								+ CommonUtils.formatAmount(
										Float.parseFloat(tipsText
												.getText().toString())
												* 100 + allPay, 0, 2, true));
				payMoneyStr = CommonUtils.formatAmount(
						(float) Math.ceil(Float.parseFloat(tipsText.getText().toString())
								* 100 + allPay), 0, 2, true);

				tvNormalMoney
						.setText(CommonUtils.formatAmount(
								Float.parseFloat(tipsText.getText()
										.toString()) * 100 + normalPay, 0, 2, true));
				tvExtraMoney
						.setText(CommonUtils.formatAmount(allPay - normalPay, 0, 2,
								true));

			}

			SpannableString ss = new SpannableString(payMoneyStr);

			// The whole part gets the larger size, and the '.' with the decimals gets the smaller
			// one.
			ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(
					R.dimen.font_16)), 0, payMoneyStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(
					R.dimen.font_10)), payMoneyStr.indexOf("."), payMoneyStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			payMoneyBottomText.setText(ss);

			// navdistance divided by 1000 and rounded up, so 2300 gives 3.
			payDistanceText.setText("" + (int) Math.ceil((svpriceInfo.navdistance / 1000.0)));

			// duration divided by 60 and truncated, so 750 gives 12.
			int time = (int) svpriceInfo.duration / 60;
			payDistanceMessageText.setText(getString(R.string.distance_right) + time + getString(R.string.time_daoda_right));

			setPayButtonState(3);

		}
	}

	/**
	 * Validates the form and sends the order. Each failed check shows a toast and sends nothing.
	 * The checks run in this order: name, phone, address, room (present and at most 50
	 * characters), goods list (empty opens the remark dialog), then characters rejected by
	 * containsXmlChar. The reply arrives in handleOrderResponse.
	 */
	private void submitOrder() {
		Date nowDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The order number is the current time to the second, as 14 digits in "yyyyMMddHHmmss"
		// form.
		String orderno = df.format(nowDate);

		deliveryType = 1;

		float dsprice = 0;
		if (!TextUtils.isEmpty(tipsText.getText().toString())) {

			// Converts the tip to hundredths, so "3" becomes 300.
			dsprice = Float.parseFloat(tipsText.getText().toString()) * 100;
		}
		if (TextUtils.isEmpty(recNameText.getText().toString())) {
			Toast.makeText(this, getString(R.string.contact_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		String name = recNameText.getText().toString();

		int flag = isCodeClerk ? 1 : 0;

		if (TextUtils.isEmpty(recMobileText.getText().toString())) {
			Toast.makeText(this, getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
			return;
		}

		String mobile;
		if (isCodeClerk) {
			// The code clerk option needs exactly 11 characters once spaces are removed, but the
			// unchanged text is what gets sent.
			String tranString = recMobileText.getText().toString()
					.trim().replaceAll(" ", "");
			if (tranString.length() != 11) {
				Toast.makeText(this, getString(R.string.mobile_message2),
						Toast.LENGTH_SHORT).show();
				return;
			}
			mobile = recMobileText.getText().toString();
		} else {
			String tranString = recMobileText.getText().toString().trim();
			// The delivery clerk option only needs at least six characters after trimming.
			if (tranString.length() < 6) {
				Toast.makeText(this,
						getString(R.string.current_6_message_rec),
						Toast.LENGTH_SHORT).show();
				return;
			}
			mobile = recMobileText.getText().toString();
		}

		if (TextUtils.isEmpty(recAddressText.getText().toString())) {
			Toast.makeText(this, getString(R.string.address_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		String addr = recAddressText.getText().toString();
		String start = "";
		String end = "";
		if (!TextUtils.isEmpty(pickTime)) {
			String[] splitStr = pickTime.split(",");

			if (splitStr != null && splitStr.length == 2) {
				start = splitStr[0];
				end = splitStr[1];
			}
		}

		if (!TextUtils.isEmpty(recvRoom)) {
			String in1 = recvRoom;
			if (in1.length() > 50) {
				Toast.makeText(this, getString(R.string.room_limit), Toast.LENGTH_SHORT).show();
			} else {
				String goodsInfo = remarkText.getText().toString();
				if (TextUtils.isEmpty(goodsInfo)) {
					showRemarkDialog();
					Toast.makeText(this, "购物清单不能为空", Toast.LENGTH_SHORT).show();

				} else {
					if (GlobalUtils.containsXmlChar(name)
							|| GlobalUtils.containsXmlChar(in1)
							|| GlobalUtils.containsXmlChar(goodsInfo)) {
						Toast.makeText(this, "不支持表情", Toast.LENGTH_SHORT).show();
						return;
					}
					// The shop label replaces myName, so the sender name sent is the shop text.
					myName = shopNameText.getText().toString();

					// Falls back to the login id when no sender phone was restored.
					if (TextUtils.isEmpty(myMobile)) {
						myMobile = ensureCmdService().getUserInfo().loginId;
					}

					orderCmd.setOrderParams(ensureCmdService().getUserInfo().userId,
							orderno, cityId, courierId, 1, 0, myName, myMobile,
							shopName, myLat, myLng, name, mobile, addr, recvLat.doubleValue(),
							recvLng.doubleValue(), "", 0.0F, "", "", start, end,
							dsprice, flag, 0, null, " ", in1,
							shopNameText.getText().toString(), goodsInfo,
							goodsType, otherSysType, otherOrderId, deliveryType);
					// The loading dialog stays until handleOrderResponse closes it.
					loadingDialog.show();

					ensureCmdService().sendCmd(orderCmd, false, -1, -1, false, false);
				}
			}
		} else {
			Toast.makeText(OrderInputDaigouActivity.this,
					getString(R.string.room_empty), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * respCode2 0 means the order exists. paySuccess 0 needs payment, so vouchers are requested,
	 * after a confirmation dialog when payauthflag is 1. paySuccess 1 shows the success overlay
	 * and finalises. On failure, the hyfw messages, or respCode2 1 with a goods type, open
	 * showErrorDialog with flag 2 so confirming resubmits. Returns true for any reply to this
	 * command.
	 */
	private boolean handleOrderResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (orderCmd.matchesResult(request)) {
			loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(orderCmd, resp, json);
			if (orderCmd.getResponse().respCode2 == 0) {

				orderResp = orderCmd.getResponse();

				if (orderResp.paySuccess == 0) {
					if (MSDApplication.getInstance().getUserInfo().payauthflag == 1) {
						if (payFaultDialog == null) {
							payFaultDialog = new CustomDialogBuilder(
									OrderInputDaigouActivity.this);
							payFaultDialog.setTitle(getString(R.string.comm_ts));
							payFaultDialog.setMessage(getString(R.string.pay_fault));
							payFaultDialog.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											requestVouchers();
										}
									});
						}
						payFaultDialog.create().show();
					} else {
						requestVouchers();
					}
				} else if (orderResp.paySuccess == 1) {
					paySuccessLayout.setVisibility(View.VISIBLE);

					onOrderPaid();
				}
			} else {
				if (!silent) {
					// A reply without JSON is reported with the same toast as the character check
					// in submitOrder.
					if (json == null) {
						Toast.makeText(this, "不支持表情", Toast.LENGTH_SHORT).show();
					} else {

						String errorMessage = ErrorDialogHelper
								.getErrorMessage(orderCmd);
						if (errorMessage
								.equals(getString(R.string.hyfw_no_enough))) {
							showErrorDialog(0, 2);
						} else if (errorMessage
								.equals(getString(R.string.hyfw_out_distance))) {
							showErrorDialog(1, 2);
						} else {
							if (orderCmd.getResponse().respCode2 == 1 && goodsType > 0) {
								showErrorDialog(2, 2);
							} else {
								ErrorDialogHelper.showError(
										OrderInputDaigouActivity.this, orderCmd);
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Keeps one history row per shop title. A row with the same title is deleted first and a new
	 * one inserted, so a repeated shop is stored once with the latest goods text. A failed query
	 * leaves the list empty, and the row is simply added. Does nothing when not logged in.
	 */
	private void saveDaigouHistory(String company, String what, double lat,
			double lng) {
		if (ensureCmdService().isLogin()) {
			List<DBdataDaigouHistoryInfo> infos = new ArrayList<DBdataDaigouHistoryInfo>();
			try {
				DbAccess.queryDaigouHistory(getContentResolver(),
						ensureCmdService().getUserInfo().userId, infos);
			} catch (SQLiteException e) {

			}

			for (int i = 0; i < infos.size(); i++) {
				if (company.equals(infos.get(i).title)) {
					DbAccess.deleteDaigouHistory(getContentResolver(),
							ensureCmdService().getUserInfo().userId,
							infos.get(i)._id);
					break;
				}
			}
			DBdataDaigouHistoryInfo info = new DBdataDaigouHistoryInfo();
			info.userid = ensureCmdService().getUserInfo().userId;
			info.title = company;
			info.descirt = what;

			info.lat = lat;
			info.lng = lng;
			DbAccess.saveDaigouHistory(getContentResolver(), info);

		}
	}

	/**
	 * Saves the receiver as a frequent address. When the query then returns more than 20 rows, it
	 * deletes the first row returned. Only one row goes per call, so a table that held 20 before
	 * returns to 20.
	 */
	private void saveAddressAlways(String name, String room,
			String receiverMoblie, String sendShopAddress, double lat,
			double lng, String cityname, String cityid, String address) {

		DBdataAddress_Always addr = new DBdataAddress_Always();

		addr.userid = ensureCmdService().getUserInfo().userId;

		addr.rec_name = name;

		addr.rec_room = room;

		addr.rec_mobile = receiverMoblie;

		addr.rec_address = sendShopAddress;

		addr.rec_lng = lng;

		addr.rec_lat = lat;

		addr.cityname = cityname;

		addr.cityid = cityid;

		addr.describe = address;

		DbAccess.saveAddress(getContentResolver(), addr);

		List<DBdataAddress_Always> infos = new ArrayList<DBdataAddress_Always>();
		DbAccess.queryAddresses(getContentResolver(),
				ensureCmdService().getUserInfo().userId, infos);

		// keep at most 20 saved addresses
		if (infos.size() > 20) {
			DbAccess.deleteAddress(getContentResolver(),
					ensureCmdService().getUserInfo().userId, infos.get(0)._id);

		}
	}

	/**
	 * Sends the balance request only when logged in. Any exception while building it shows a
	 * toast.
	 */
	private void requestBalance(boolean showProgress) {
		if (ensureCmdService().isLogin()) {
			try {
				moneyInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);

				ensureCmdService().sendCmd(moneyInfoCmd, false, -1, -1, false, false);
			} catch (NullPointerException e) {

				Toast.makeText(this, getString(R.string.money_error), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.money_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stores both balances and writes each as a three-colour line: grey label, orange amount, grey
	 * suffix. Both texts are cleared first, so append does not stack repeated refreshes.
	 */
	private boolean handleBalanceResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (moneyInfoCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(moneyInfoCmd, resp, json);
			if (moneyInfoCmd.getResponse().respCode == 0) {

				if (moneyInfoCmd.getResponse().moneyInfo != null) {
					money = moneyInfoCmd.getResponse().moneyInfo.money2;

					xjqMoney = moneyInfoCmd.getResponse().moneyInfo.xjqmoney2;

					Logger.logError(getClass().getSimpleName(),
							"money>>>>>>" + money);
					Logger.logError(getClass().getSimpleName(),
							"xjqMoney>>>>>>" + xjqMoney);

					canUseMoneyText.setText(null);
					canUseXjqMoneyText.setText(null);

					if (TextUtils.isEmpty(canUseMoneyText.getText())) {
						String money_1 = getResources().getString(
								R.string.dialog_pay_canuse);
						String money_2 = getResources().getString(
								R.string.charge_desc3);

						String money_mid = CommonUtils.formatAmount(
								money, 0, 2, true);
						int paywaycolor = getResources().getColor(
								R.color.gray_88);
						int moneycolor = getResources().getColor(
								R.color.orange_dark_bg_B49);
						canUseMoneyText.append(CommonUtils.spanThreeColors(money_1, money_mid,
								money_2, paywaycolor, moneycolor, paywaycolor));
					}

					if (TextUtils.isEmpty(canUseXjqMoneyText.getText())) {
						String money_1 = getResources().getString(
								R.string.dialog_pay_canuse);
						String money_2 = getResources().getString(
								R.string.charge_desc3);

						String money_mid = CommonUtils.formatAmount(
								xjqMoney, 0, 2, true);
						int paywaycolor = getResources().getColor(
								R.color.gray_88);
						int moneycolor = getResources().getColor(
								R.color.orange_dark_bg_B49);
						canUseXjqMoneyText.append(CommonUtils.spanThreeColors(money_1, money_mid,
								money_2, paywaycolor, moneycolor, paywaycolor));
					}

				}

			} else {
				if (!silent) {
					ErrorDialogHelper.showError(
							OrderInputDaigouActivity.this, moneyInfoCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Needs orderResp from a successful order reply for the service id.
	 */
	private void requestVouchers() {
		voucherListCmd.setParams(ensureCmdService().getUserInfo().userId,
				"" + orderResp.myServiceId);
		ensureCmdService().sendCmd(voucherListCmd, false, -1, -1, false, false);

	}

	/**
	 * Keeps only vouchers with useflag 0 whose limit is 0 or at most the order total; a 2000 limit
	 * is dropped for a 1500 order. With more than one left, the entry at index 1 is preselected
	 * and its price subtracted. Otherwise no voucher is used and the full total shows. The pay
	 * dialog opens only when the server list was non-empty.
	 */
	private boolean handleVoucherResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (voucherListCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(voucherListCmd, resp, json);
			if (voucherListCmd.getResponse().respCode == 0) {

				if (voucherListCmd.getResponse().voucherList != null
						&& voucherListCmd.getResponse().voucherList
								.size() > 0) {
					Logger.logVerbose("voucherList", "!=null");

					// Clears in place rather than replacing, because the adapter holds this list.
					if (voucherList.size() > 0) {
						voucherList.clear();
					}

					for (int i = 0; i < voucherListCmd
							.getResponse().voucherList.size(); i++) {
						CmdRespMetadata_voucherinfo info = voucherListCmd
								.getResponse().voucherList.get(i);

						if (info.useflag == 0
								&& (info.limitprice == 0
										|| info.limitprice <= orderResp.orderMoney)) {
							voucherList.add(voucherListCmd.getResponse().voucherList
									.get(i));
						}
					}

					// A single remaining entry takes the else branch, so it is not applied
					// automatically.
					if (voucherList != null && voucherList.size() > 1) {

						payCheapLayout.setOnClickListener(this);
						voucherId = voucherList.get(1).voucherid;

						redBagText.setText(voucherList.get(1).name);

						if (voucherList.get(1).price >= orderResp.orderMoney) {
							payMoneyText.setText("0.00");
						} else {
							payMoneyText.setText(CommonUtils.formatAmount((orderResp.orderMoney
									- voucherList.get(1).price), 0, 2, true));
						}

						voucherPrice = voucherList.get(1).price;
						redBagAdapter.clearCheckImages();
						redBagAdapter.setSelectedIndex(1);
						redBagAdapter.notifyDataSetChanged();
					} else {

						redBagText.setText("暂无可用红包");
						voucherId = "0";
						payCheapLayout.setOnClickListener(null);
						voucherPrice = 0;

						payMoneyText.setText(CommonUtils.formatAmount(orderResp.orderMoney, 0, 2,
								true));

					}

					showPayDialog(0);

				}

			} else {
				if (!silent) {
					ErrorDialogHelper.showError(
							OrderInputDaigouActivity.this, voucherListCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends the pay request for the current order with voucherId and payType. The password is null
	 * for types 1 and 2. The loading dialog stays until the reply.
	 */
	private void requestPayWithPwd(String payPassword) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
		MSDApplication.getInstance().setUserType(0);
		payCmd.setParams(ensureCmdService().getUserInfo().userId,
				"" + orderResp.myServiceId, voucherId, payType,
				payPassword);
		ensureCmdService().sendCmd(payCmd, false, -1, -1, false, false);
	}

	/**
	 * On success it closes the pay way and password dialogs and keeps the Alipay and WeChat
	 * parameters. The payType returned by the server, not the local one, then picks the next step
	 * in handlePayResult.
	 */
	private boolean handlePaySubmitResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (payCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(payCmd, resp, json);
			if (payCmd.getResponse().respCode == 0) {

				if (payWayDialog != null) {
					payWayDialog.dismiss();
				}
				if (pwdDialog != null) {
					GlobalUtils.hideSoftInput(pwdEdit);

					pwdDialog.dismiss();
				}
				aliPayParam = payCmd.getResponse().zfbPayParam;
				wxPayParam = payCmd.getResponse().wxPayParam;
				handlePayResult(payCmd.getResponse().payType);

				loadingDialog.dismiss();
			} else {
				if (!silent) {

					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					ErrorDialogHelper.showError(
							OrderInputDaigouActivity.this, payCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 1 starts Alipay and 2 starts WeChat, and both finish later. Any other type counts as paid at
	 * once, which shows success and calls onOrderPaid.
	 */
	private void handlePayResult(int type) {
		if (type == 1) {
			launchAliPay();
		} else if (type == 2) {
			launchWxPay();
		} else {

			paySuccessLayout.setVisibility(View.VISIBLE);

			payButton.setBackground(getResources().getDrawable(
					R.drawable.bg_my_btn_orange_b49));
			payButton.setClickable(true);

			onOrderPaid();

			if (payDialog != null) {
				payDialog.dismiss();
			}
		}
	}

	/**
	 * Builds a WeChat pay request from the server parameters. The outcome returns as one of the
	 * broadcasts payResultReceiver listens for.
	 */
	private void launchWxPay() {
		if (wxPayParam == null) {
			Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
		} else {
			PayReq req = new PayReq();
			req.appId = wxPayParam.appid;
			req.partnerId = wxPayParam.partnerid;
			req.prepayId = wxPayParam.prepayid;
			req.nonceStr = wxPayParam.noncestr;
			req.timeStamp = wxPayParam.timestamp;
			req.packageValue = wxPayParam.package1;
			req.sign = wxPayParam.sign;

			wxApi.registerApp(wxPayParam.appid);
			wxApi.sendReq(req);
		}
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The thread posts the
	 * result map to payHandler as message 1, which brings it back to the main thread.
	 */
	private void launchAliPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(
						OrderInputDaigouActivity.this);

				Map<String, String> result = alipay
						.payV2(aliPayParam, true);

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
	 * ACTION_REFRESH_MONEY counts as a completed payment: open pay dialogs close, the pay button
	 * is restored and the order is finalised. ACTION_WX_FAIL only restores the button, so the user
	 * can try again.
	 */
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
				try {
					if (payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
					if (payWayDialog != null && payWayDialog.isShowing()) {
						payWayDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				payButton.setBackground(getResources().getDrawable(
						R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);

				onOrderPaid();
				paySuccessLayout.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {
				payButton.setBackground(getResources().getDrawable(
						R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);
			}
		}
	};

	/**
	 * Created during construction, which on Android runs on the main thread, so messages from the
	 * Alipay thread are handled there. It always re-enables the pay button first.
	 */
	public Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			payButton.setBackground(getResources().getDrawable(
					R.drawable.bg_my_btn_orange_b49));
			payButton.setClickable(true);

			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// "9000" counts as success and finalises the order. "8000" only shows a pending
				// toast and leaves the order unfinalised. Any other status shows a failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					if (payDialog != null) {
						payDialog.dismiss();
					}

					Toast.makeText(OrderInputDaigouActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					paySuccessLayout.setVisibility(View.VISIBLE);

					onOrderPaid();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderInputDaigouActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OrderInputDaigouActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2:
				Toast.makeText(OrderInputDaigouActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests shop pricing for the shop point. The reply arrives in handlePrepayResponse.
	 */
	private void requestShopInfo() {
		wpTypePriceCmd.setParams(myLat, myLng, 1);
		ensureCmdService().sendCmd(wpTypePriceCmd, false, -1, -1, false, false);
	}

	/**
	 * On success it caches the shop info, applies it and requests a price, so this reply starts
	 * the quote chain after login. Returns false in every case.
	 */
	private boolean handlePrepayResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean silent) {
		if (wpTypePriceCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(wpTypePriceCmd, resp, json);
			if (wpTypePriceCmd.getResponse().respCode == 0) {
				wpTypePrice = wpTypePriceCmd.getResponse().wpTypePriceRate;
				applyShopInfo();
				requestPrice();
			} else {
				if (!silent) {
					ErrorDialogHelper.showError(
							OrderInputDaigouActivity.this, wpTypePriceCmd);
				}
			}
		}
		return false;
	}

	/**
	 * Shows the top note when present and sets the surcharge row: visible for a non-zero type,
	 * unless the order has a goods type and hyfw type 1. With hyfwInfo null, the type alone
	 * decides.
	 */
	private void applyShopInfo() {
		if (wpTypePrice == null) {
			return;
		}
		if (!TextUtils.isEmpty(wpTypePrice.note)) {
			topNoteText.setText(wpTypePrice.note);
		}

		if (wpTypePrice != null && hyfwInfo != null) {
			if (wpTypePrice.type != 0 && !(goodsType > 0 && hyfwInfo.type == 1)) {
				weatherLayout.setVisibility(View.VISIBLE);
			} else {
				weatherLayout.setVisibility(View.GONE);
			}
		} else {
			if (hyfwInfo == null) {
				if (wpTypePrice.type == 0) {
					weatherLayout.setVisibility(View.GONE);
				} else {
					weatherLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Each handler first checks whether the request belongs to its command. The chain stops at the
	 * first true, so order only matters where a handler returns true.
	 */
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject json,
			boolean silent) {
		if (handlePriceResponse(request, resp, json, silent)
				|| handleOrderResponse(request, resp, json, silent)
				|| handleVoucherResponse(request, resp, json, silent)
				|| handleBalanceResponse(request, resp, json, silent)
				|| handlePaySubmitResponse(request, resp, json, silent)
				|| handlePrepayResponse(request, resp, json, silent)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onImageResult(CmdCallback request, boolean cancel) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean silent) {
		return false;
	}

	@Override
	public void onAuthResult(int requestCode, int resultCode,
			String hostName, boolean silent, int errorCode, String text) {
	}

	/**
	 * Applies receiver data for three code pairs: RESULT_REQUEST_CODE with 100, CODE_1006 with
	 * RESULT_REQUEST_CODE, and CODE_1009 with 100. RESULT_REQUEST_CODE with 200 closes the screen
	 * while loadCount is below 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_REQUEST_CODE && resultCode == 100) {
			if (data != null) {
				handleCardResult(data);
			}
		} else if (requestCode == RESULT_REQUEST_CODE && resultCode == 200) {
			if (loadCount < 2) {
				finish();
			}
		} else if (requestCode == MsgCodes.CODE_1006
				&& resultCode == RESULT_REQUEST_CODE) {
			if (data != null) {
				handleCardResult(data);
			}
		} else if (requestCode == MsgCodes.CODE_1009
				&& resultCode == 100) {

			if (data != null) {

				handleCardResult(data);

			}
		}
	}

	/**
	 * Reads the shop side from the launching intent and shows the receiver fields already taken
	 * from extras. The receiver warning appears when the phone, name or room is empty. The map is
	 * cleared, the button set to state 1 and the route drawn. No price is requested here;
	 * onLoginReady starts that chain.
	 */
	private void handleAddressResult(Intent data) {
		String saveCityid = data.getStringExtra("saveCityid");
		if (!TextUtils.isEmpty(saveCityid)) {
			cityId = saveCityid;
		}
		cityName = data.getStringExtra("cityname");
		// cityId ends up as the id found for the city name, even when saveCityid was set.
		cityId = GlobalUtils.findCityId(cityName, this);
		dgAddress = data.getStringExtra("describe");
		shopName = data.getStringExtra("send_address");
		sendAddrDetail = data.getStringExtra("cardAddrDetail");
		if (TextUtils.isEmpty(sendAddrDetail)) {
			sendAddrDetail = " ";
		}
		shopNameText.setText(shopName + sendAddrDetail.trim());
		dgAddress = data.getStringExtra("dg_address");
		shopDetailText.setText(dgAddress);

		recMobileText.setText(recvMobile);
		recNameText.setText(recvName);
		recAddressText.setText(recvAddress + recvRoom);
		if (TextUtils.isEmpty(recvMobile) || TextUtils.isEmpty(recvName)
				|| TextUtils.isEmpty(recvRoom)) {
			recErrorText.setVisibility(View.VISIBLE);
		} else {
			recErrorText.setVisibility(View.GONE);
		}
		aMap.clear();
		setPayButtonState(1);
		showRouteAfterDelay();
	}

	/**
	 * Replaces the receiver with the editor's result, redraws the route and requests a new price.
	 */
	private void handleCardResult(Intent data) {
		cityName = data.getStringExtra("cityname");
		cityId = GlobalUtils.findCityId(cityName, this);
		recvName = data.getStringExtra("cardName");
		recvMobile = data.getStringExtra("cardMobile");
		recvAddress = data.getStringExtra("cardAddrProvice");
		describe = data.getStringExtra("describe");
		recvLat = data.getDoubleExtra("cardLat", 0);
		recvLng = data.getDoubleExtra("cardLng", 0);
		recvRoom = data.getStringExtra("cardAddrDetail");
		if (!TextUtils.isEmpty(recvName)) {
			recNameText.setText(recvName);
		}
		if (!TextUtils.isEmpty(recvMobile)) {
			recMobileText.setText(recvMobile);
		}

		recErrorText.setVisibility(View.GONE);
		recAddressText.setText(recvAddress + recvRoom);
		showRouteAfterDelay();
		requestPrice();
	}

	/**
	 * Waits 500 ms, then clears the map, places both markers, starts a walking route search and
	 * centres the camera on the midpoint. For example, (30.0, 120.0) and (30.2, 120.4) give (30.1,
	 * 120.2).
	 */
	private void showRouteAfterDelay() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				aMap.clear();
				LatLng sendLocation = new LatLng(myLat, myLng);
				LatLng recvLocation = new LatLng(recvLat.doubleValue(), recvLng.doubleValue());
				addRouteMarkers(sendLocation, recvLocation);

				CameraUpdate changeLatLng = CameraUpdateFactory.changeLatLng(new LatLng(
						(sendLocation.latitude + recvLocation.latitude) / 2,
						(sendLocation.longitude + recvLocation.longitude) / 2));

				searchWalkRoute(sendLocation, recvLocation);

				aMap.moveCamera(changeLatLng);
			}
		}, 500);
	}

	/**
	 * Clears the list but not the map, so callers clear the map first.
	 */
	private void addRouteMarkers(LatLng sendLocation, LatLng recvLocation) {
		routeMarkers.clear();

		sendMarker = aMap.addMarker(new MarkerOptions()
				.position(sendLocation)
				.title(null)
				.draggable(true));
		sendMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(0)));
		sendMarker.setTitle("sendAddr");
		routeMarkers.add(sendMarker);

		recvMarker = aMap.addMarker(new MarkerOptions()
				.position(recvLocation)
				.title(null)
				.draggable(true));
		recvMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(1)));
		recvMarker.setTitle("recAddr");
		routeMarkers.add(recvMarker);
	}

	/**
	 * 1 gives the receiver icon; any other value gives the shop icon.
	 */
	private View createMarkerView(int isece) {
		View route_marker = LayoutInflater.from(this).inflate(
				R.layout.layout_marker_icon, null);
		ImageView iv_img = (ImageView) route_marker.findViewById(R.id.iv_img);
		if (isece == 1) {
			iv_img.setImageResource(R.drawable.icon_dzxx_sjdz);
		} else {
			iv_img.setImageResource(R.drawable.icon_dzxx_dgdz);
		}

		return route_marker;
	}

	/**
	 * Waits another 500 ms, so the search starts about a second after showRouteAfterDelay posts.
	 * Mode 0 is passed to WalkRouteQuery.
	 */
	private void searchWalkRoute(final LatLng fromPoint, final LatLng toPoint) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
						new LatLonPoint(fromPoint.latitude,
								fromPoint.longitude), new LatLonPoint(
								toPoint.latitude, toPoint.longitude));
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
						fromAndTo, 0);

				routeSearch.calculateWalkRouteAsyn(query);
			}
		}, 500);
	}

	/**
	 * Finalises a paid order. It saves the receiver as a frequent address when describe is empty,
	 * records the shop in history, returns result 100 with the service id, remembers the clerk
	 * choice and closes the loading dialog. It does not finish the activity; the success overlay's
	 * button does that.
	 */
	private void onOrderPaid() {
		if (TextUtils.isEmpty(describe)) {
			describe = "describe";
			saveAddressAlways(recNameText.getText().toString(), recvRoom,
					recMobileText.getText().toString(),
					recvAddress, recvLat.doubleValue(), recvLng.doubleValue(),
					cityName, cityId, describe);
		}

		saveDaigouHistory(shopNameText.getText().toString(), remarkText.getText()
				.toString(), myLat, myLng);
		Intent intent = new Intent();
		if (orderResp != null) {
			intent.putExtra("myserviceid", orderResp.myServiceId);
		}
		setResult(100, intent);
		preferences.setLastCodeRec(isCodeClerk);
		loadingDialog.dismiss();
	}

	/**
	 * Unregisters the receiver registered in onCreate and passes destruction on to the map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
		unregisterReceiver(payResultReceiver);
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	/**
	 * Shows the map view again, since onPause hid it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();
		mapView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);

	}

	/**
	 * The map view is paused and hidden together.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		mapView.setVisibility(View.GONE);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	/**
	 * This class only sends walking queries. If a drive result arrives, its first path is drawn as
	 * an overlay and the camera fits both markers.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

		if (errorCode == 0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths().get(0);
					CustomDrivingRouteOverlay drivingRouteOverlay = new CustomDrivingRouteOverlay(
							this, aMap, drivePath,
							driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
					drivingRouteOverlay.zoomToSpan();
					drivingRouteOverlay.setStartIcon(R.drawable.icon_map_g);
					drivingRouteOverlay.setEndIcon(R.drawable.icon_map_s);
					drivingRouteOverlay.setRouteColor(getResources().getColor(
							R.color.blue_detail));

					drivingRouteOverlay.removeFromMap();

					drivingRouteOverlay.setNodeIconVisibility(false);

					drivingRouteOverlay.setRouteWidth(30);

					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();

					LatLngBounds.Builder build = new LatLngBounds.Builder();
					for (int i = 0; i < routeMarkers.size(); i++) {
						build.include(routeMarkers.get(i).getPosition());
					}
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(),
							(int) getResources().getDimension(R.dimen.my_margin_50)));
				}
			} else if (result != null && result.getPaths() == null) {
				Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Collects every polyline point of every step of every path into one list, puts the start
	 * first and the target last, and draws one 30 px polyline. The camera fits the two markers
	 * with a margin, and a non-zero error code shows a toast instead.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					walkRouteResult = result;

					List<LatLng> latLngs = new ArrayList<LatLng>();
					for (int i = 0; i < walkRouteResult.getPaths().size(); i++) {
						for (int j = 0; j < walkRouteResult.getPaths()
								.get(i).getSteps().size(); j++) {
							for (int k = 0; k < walkRouteResult.getPaths()
									.get(i).getSteps().get(j)
									.getPolyline().size(); k++) {
								LatLng latLng = new LatLng(
										walkRouteResult.getPaths().get(i)
												.getSteps().get(j)
												.getPolyline().get(k)
												.getLatitude(), walkRouteResult
												.getPaths().get(i)
												.getSteps().get(j)
												.getPolyline().get(k)
												.getLongitude());
								latLngs.add(latLng);
							}
						}
					}

					LatLng startPos = new LatLng(result.getStartPos()
							.getLatitude(), result.getStartPos().getLongitude());
					latLngs.add(0, startPos);
					LatLng targetPos = new LatLng(result
							.getTargetPos().getLatitude(), result
							.getTargetPos().getLongitude());
					latLngs.add(targetPos);

					// The camera uses the two markers rather than the route points.
					LatLngBounds.Builder build = new LatLngBounds.Builder();
					for (int i = 0; i < routeMarkers.size(); i++) {
						build.include(routeMarkers.get(i).getPosition());
					}
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(),
							(int) getResources().getDimension(R.dimen.my_margin_50)));

					aMap.addPolyline((new PolylineOptions())
							.addAll(latLngs)
							.width(30)
							.color(getResources().getColor(
									R.color.blue_detail)));
				}
			} else if (result != null && result.getPaths() == null) {
				Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();
		}

	}

}
