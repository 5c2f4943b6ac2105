/*
 * Runs the app's main screen: a four-tab area whose fragments are switched under a sliding
 * indicator line, a side drawer of account pages with balance, voucher and order-count badges, and
 * a one-shot location flow that fixes a city for the rest of the app. Network commands are built
 * once in onInitialized, sent by the request* methods, and each reply comes back through
 * onCmdResult, which passes it down a chain of proc/handle methods until one whose command matches
 * claims it. Location runs from activate through onLocationChanged, getAddress and
 * onRegeocodeSearched to checkCityOpen, which either posts a LocationEvent on EventBus or opens
 * the city dialog. The city dialog then goes through searchCityPoi and onPoiSearched. While the
 * screen is resumed, a timer started in onResume refreshes the order counts.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.CityAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCityCmd;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetGgDataCmd;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetOrderDetailCmd;
import com.talreto.msd.cmd.GetUserAddrCmd;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.GetVoucherTypeCmd;
import com.talreto.msd.cmd.model.Model_MainCard;
import com.talreto.msd.cmd.resp.CityListResp;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CzxJqTypeListResp;
import com.talreto.msd.cmd.resp.GgDataListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.OrderCountResp;
import com.talreto.msd.cmd.resp.SysMsgListCmd;
import com.talreto.msd.cmd.resp.SysMsgListResp;
import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_SystemMessage;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_ggdatainfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.dbdata.DBdataPushmsg;
import com.talreto.msd.dbdata.DBdataReadMessage;
import com.talreto.msd.event.BannerDataEvent;
import com.talreto.msd.event.BindFlagEvent;
import com.talreto.msd.event.BindPanelCloseEvent;
import com.talreto.msd.event.BindPanelToggleEvent;
import com.talreto.msd.event.CityPickEvent;
import com.talreto.msd.event.CityRefreshEvent;
import com.talreto.msd.event.LocationEvent;
import com.talreto.msd.event.LoginRequiredEvent;
import com.talreto.msd.event.LoginStateEvent;
import com.talreto.msd.event.OrderTabEvent;
import com.talreto.msd.event.RefreshEvent;
import com.talreto.msd.event.UserInfoEvent;
import com.talreto.msd.fragment.Main_toserviceFragment;
import com.talreto.msd.fragment.PsingFragment;
import com.talreto.msd.fragment.WaitOffFragment;
import com.talreto.msd.fragment.WaitPickFragment;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.image.ImageLoader;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * The activity is its own drawer, click, location, location-source, geocode and POI listener, so
 * every callback lands on this instance and reads and writes the same fields.
 */
public class MainActivity extends BaseFragmentActivity implements
		DrawerLayout.DrawerListener, View.OnClickListener,
		AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener,
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

	private LinearLayout ll_fragment;
	private Main_toserviceFragment main_toserviceFragment;
	private WaitOffFragment waitOffFragment;
	private WaitPickFragment waitPickFragment;
	private PsingFragment psingFragment;
	/**
	 * Drawer rows; initDrawerLayout wires each of them to onClick, which picks the target page by
	 * comparing view identity.
	 */
	private RelativeLayout rl_hyfw, rl_money_Detail, rl_rdb, rl_fp, rl_address,
			rl_recommend, rl_feedback, rl_about_us, rl_cz, rl_wallet;
	private TextView tv_name, tv_money;
	private ImageView tv_lv, imgUserPhoto, iv_cz, iv_cz_right;
	private RelativeLayout rl_all_order, rl_ps_order, rl_abnormal,
			rl_rec_order;
	/**
	 * Order-count badges in the drawer, filled by procOrderDetailResp; tv_all_num is hidden on
	 * every successful reply.
	 */
	private TextView tv_all_num, tv_ps_num, tv_abnormal_num, tv_rec_num;
	private TextView tv_cz_message;
	public GetUserAddrCmd getuseraddrcmd;
	/**
	 * City id found by GlobalUtils.findCityId from the geocoded or picked city name. It stays null
	 * until one of those succeeds, so openFeedback does nothing before then, and saveCity falls
	 * back to "0".
	 */
	private String cityfeed;
	/**
	 * Integer amount copied from the balance reply; updateBalanceText adds money1 and money2 and
	 * shows no decimals when the sum is a multiple of 100.
	 */
	private long money1;
	private long money2;
	private GetMoneyInfoCmd getMoneyInfoCmd;
	private ScrollView scrollView;
	private GetCurrContract getCurrContract;
	private GetCurrContract getCurrConTract2;
	private CmdRespMetadata_HyfwInfo mHfInfo;
	private GetVoucherTypeCmd getVoucherTypeCmd;
	private GetOrderDetailCmd getOrderDetailCmd;
	private RelativeLayout rl_black;
	private RadioButton rb_wyfw, rb_jd, rb_qj, rb_servicing, rb_jd_num,
			rb_qj_num, rb_servicing_num;
	private RelativeLayout rl_wyfw, rl_jd, rl_qj, rl_servicing;
	private DrawerLayout mDrawerlayout;
	private RelativeLayout ry_user;
	/**
	 * Current-city label inside the city dialog view. It is static, so it always points at the
	 * view from the most recent initCityDialog call. onRegeocodeSearched writes the geocoded city
	 * into it, and the dialog's current-city row reads it back.
	 */
	public static TextView cityname;

	private CmdRespMetadata_userinfo userInfo;
	private GetUserInfoCmd getUserInfoCmd;
	// 滑动块
	private View slideLine;
	// 菜单对象
	private List<RadioButton> menus = new ArrayList<RadioButton>();
	// 当前所需要显示的Fragment
	private List<Fragment> fgLists = new ArrayList<Fragment>();
	/**
	 * Tags under which showFragment adds the four fragments to R.id.ll_fragment.
	 */
	private String sp2 = "ToServiceFramgent";
	private String sp3 = "WaitOffFramgent";
	private String sp4 = "WaitPickFramgent";
	private String sp5 = "PsingFramgent";

	private AppPreferences appPre;
	/**
	 * Copied from StartActivity.isOut in onUserDataLoaded; openRecharge opens the recharge page
	 * only while it is true, then clears this field and the static copy so it fires once.
	 */
	private boolean isOut = false;

	// 高德地图定位类
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	// 当前城市的名字
	private String city_name;
	// 当前定位的纬度
	private double geo_latitude;
	// 当前定位的经度
	private double geo_longitude;
	// 获取经纬度
	private double loclat, loclng;
	// 定位获取地址信息
	private GeocodeSearch geocoderSearch;

	private GetGgDataCmd adInfoCmd;
	public GetCityCmd citylist;
	private View cityView;
	private OnlyViewDialog cityDialogHelper;
	private RelativeLayout cityNameLayout, rlyB, rl_x;
	// 数据存储
	private SharedPreferences sp;
	// 数据编辑
	private SharedPreferences.Editor mEditor;
	// POI搜索
	private PoiSearch poiSearch;
	private PoiSearch.Query poiquery;

	/**
	 * Placeholder at (0, 0) with empty strings, so openServiceList can call getTitle before any
	 * location has succeeded; onRegeocodeSearched and onPoiSearched replace it.
	 */
	private PoiItem poiItem = new PoiItem("", new LatLonPoint(0.0, 0.0), "", "");

	private SysMsgListCmd sysMssageCmd;
	private LoadingDialog dialog;
	private long userid;
	/**
	 * Empty until onLocationChanged resolves a city; openMessageCenter and requestMessages show
	 * the location-failure dialog instead of proceeding while it is empty.
	 */
	private String curr_cityid = "";
	/**
	 * Expected count of group-3 images: loadAdImage and onImageResult send message 153717 once
	 * urlList reaches the same size.
	 */
	private List<Model_MainCard> listImageUrl = new ArrayList<Model_MainCard>();
	/**
	 * File names of group-3 images that are cached or newly written, appended in arrival order.
	 */
	private List<String> urlList = new ArrayList<String>();
	/**
	 * 1 when the first voucher type in the last charge-info reply had type 2, otherwise 0; passed
	 * to RechargeActivity as "is_sc".
	 */
	private int is_sc = 0;

	private boolean need_modify = true;

	/**
	 * Open-city list shared by reference with cityAdapter; procCityListResp clears and refills it
	 * in place, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<CmdRespMetadata_cityinfo> models = new ArrayList<CmdRespMetadata_cityinfo>();

	private Dialog builder;
	private CityAdapter cityAdapter;
	/**
	 * When true, showCityDialog shows the dialog in forced mode (no close button, not cancelable)
	 * and requestCityList shows the loading dialog; onPoiSearched sets it back to false after a
	 * city is chosen.
	 */
	private boolean isRefresh = false;
	/**
	 * City name read back from the "select_city_message" preference by getSaveCityPreference; it
	 * keeps its previous value when the stored string does not split into exactly two parts.
	 */
	private String city_name2 = "";
	/**
	 * Never changed in this class, so searchCityPoi always asks for the same result page.
	 */
	private int requestPage = 0;
	private ArrayList<DBdataPushmsg> pushMessages = new ArrayList<DBdataPushmsg>();

	private RelativeLayout navbarLeft, navbarRight;
	private TextView txtBtnLeft, txtBtnRight;
	private ImageView iv_Left, iv_Right;
	private View navbarNolrmalDiv;
	/**
	 * Set in initButtonLeftShow and read in initDrawerLayout, which is why initView calls them in
	 * that order; with a height of 0 both layout adjustments are skipped.
	 */
	private int statusBarHeight;

	/**
	 * Sets the content view before initView, because initView looks up views by id. It registers
	 * with EventBus and for two broadcasts here, and onDestroy undoes both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_new);
		// Hands this instance to the application object so other code can reach the main screen.
		MSDApplication.getInstance().setMainActivity(this);

		appPre = new AppPreferences(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = sp.edit();

		initView();
		// Created after initView but before any tab switch, because showTab's animation callback
		// posts the fragment transaction through this handler.
		uiHandler = new UiHandler();
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}

		EventBus.getDefault().register(this);

		// Makes sure the temporary directory exists on external storage; the result of mkdirs is
		// not checked.
		File file_stat = new File(Environment.getExternalStorageDirectory()
				+ "/talreto/tmp/");
		if (!file_stat.exists()) {
			file_stat.mkdirs();
		}

		// 广播
		IntentFilter filter = new IntentFilter();
		// Only the second action does any work in refreshReceiver; it reloads the system messages.
		filter.addAction("com.android.refresh");
		filter.addAction("com.android.torefresh_age");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * The order matters: initCityDialog creates cityname and cityAdapter, which later callbacks
	 * use, and initButtonLeftShow sets statusBarHeight before initDrawerLayout reads it.
	 */
	private void initView() {
		// 初始化城市选择对话框
		initCityDialog();
		// 初始化navbar
		initButtonLeftShow();
		// 初始化侧滑栏
		initDrawerLayout();
		// 初始化功能Buttons,设置监听
		initRadioButtons();
		// 加载界面的Fragment
		initFragment();
		initEmpty();
	}

	private void initEmpty() {
	}

	/**
	 * Creates the four fragments from one shared empty Bundle. They are only created here;
	 * showFragment adds them to the container later.
	 */
	private void initFragment() {
		ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
		Bundle args = new Bundle();

		main_toserviceFragment = Main_toserviceFragment.newInstance(args);
		waitOffFragment = WaitOffFragment.newInstance(args);
		waitPickFragment = WaitPickFragment.newInstance(args);
		psingFragment = PsingFragment.newInstance(args);

		// The insertion order fixes the tab index (0 to 3) that showTab and showFragment use as
		// currentItem when they choose which fragment to show.
		fgLists.add(main_toserviceFragment);
		fgLists.add(waitOffFragment);
		fgLists.add(waitPickFragment);
		fgLists.add(psingFragment);

		rl_black = (RelativeLayout) findViewById(R.id.rl_black);
		// Tapping the dim overlay hides it and posts BindPanelCloseEvent; the overlay becomes
		// visible again only through a BindPanelToggleEvent carrying true.
		rl_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_black.setVisibility(View.GONE);
				EventBus.getDefault().post(new BindPanelCloseEvent(true));
			}
		});

	};

	/**
	 * The radio buttons only display state: they are made non-clickable, so the enclosing rows
	 * take the taps and showTab sets the checked state.
	 */
	private void initRadioButtons() {
		// 初始化Radio对象
		rb_wyfw = (RadioButton) findViewById(R.id.rb_wyfw);

		rb_jd = (RadioButton) findViewById(R.id.rb_jd);
		rb_qj = (RadioButton) findViewById(R.id.rb_qj);
		rb_servicing = (RadioButton) findViewById(R.id.rb_servicing);
		rb_jd_num = (RadioButton) findViewById(R.id.rb_jd_num);
		rb_qj_num = (RadioButton) findViewById(R.id.rb_qj_num);
		rb_servicing_num = (RadioButton) findViewById(R.id.rb_servicing_num);

		menus = new ArrayList<RadioButton>();
		menus.add(rb_wyfw);
		menus.add(rb_jd);
		menus.add(rb_qj);
		menus.add(rb_servicing);
		menus.add(rb_jd_num);
		menus.add(rb_qj_num);
		menus.add(rb_servicing_num);

		// All seven buttons, label and badge alike, are disabled as click targets; showTab also
		// unchecks every one of them before checking the target pair.
		for (RadioButton setbtn : menus) {
			setbtn.setClickable(false);
		}

		// 初始化按钮
		rl_wyfw = (RelativeLayout) findViewById(R.id.rl_wyfw);
		rl_wyfw.setOnClickListener(this);

		rl_jd = (RelativeLayout) findViewById(R.id.rl_jd);
		rl_jd.setOnClickListener(this);

		rl_qj = (RelativeLayout) findViewById(R.id.rl_qj);
		rl_qj.setOnClickListener(this);

		rl_servicing = (RelativeLayout) findViewById(R.id.rl_servicing);
		rl_servicing.setOnClickListener(this);

		rl_wallet = (RelativeLayout) findViewById(R.id.rl_Wallet);
		rl_wallet.setOnClickListener(this);

		slideLine = findViewById(R.id.view_slid);

		// Horizontal pixel offsets of the slide line under tabs 1, 2 and 3 (tab 0 sits at 0). Tabs
		// 2 and 3 add the extra my_margin_20, so a move from tab 1 to tab 3 animates from
		// my_margin_180 to my_margin_520 plus my_margin_20.
		limittitle1 = (int) getResources().getDimension(R.dimen.my_margin_180);
		limittitle2 = (int) getResources().getDimension(R.dimen.my_margin_350)
				+ (int) getResources().getDimension(R.dimen.my_margin_20);
		limittitle3 = (int) getResources().getDimension(R.dimen.my_margin_520)
				+ (int) getResources().getDimension(R.dimen.my_margin_20);
	}

	/**
	 * Sets up the title bar with the drawer button on the left and the message button on the
	 * right, and reads the status-bar height used for layout offsets.
	 */
	private void initButtonLeftShow() {
		navbarLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navbarLeft.setOnClickListener(this);
		iv_Left = (ImageView) findViewById(R.id.imgBtnLeft);
		iv_Left.setImageResource(R.drawable.button_title_yhzhx);

		txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);

		navbarRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navbarRight.setOnClickListener(this);
		iv_Right = (ImageView) findViewById(R.id.imgBtnRight);
		iv_Right.setImageResource(R.drawable.button_title_xx_1);

		txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);

		navbarNolrmalDiv = findViewById(R.id.navbar_normal_div);
		navbarNolrmalDiv.setVisibility(View.GONE);

		RelativeLayout ry_content = (RelativeLayout) findViewById(R.id.rl_content);

		statusBarHeight = GlobalUtils.getStatusBarHeight(this);

		// A positive status-bar height becomes a top margin on the content, so the layout starts
		// below the status bar; a height of 0 leaves the layout alone.
		if (statusBarHeight > 0) {
			DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.setMargins(0, statusBarHeight, 0, 0);
			ry_content.setLayoutParams(params);
		}
	}

	/**
	 * Looks up and wires every drawer row and text field. The drawer is locked closed, so a swipe
	 * cannot open it and only toggleDrawer opens it, by calling openDrawer.
	 */
	private void initDrawerLayout() {
		mDrawerlayout = (DrawerLayout) findViewById(R.id.activity_main_mDrawerlayout);

		mDrawerlayout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerlayout.setDrawerListener(this);
		mDrawerlayout.setFocusable(false);
		ry_user = (RelativeLayout) findViewById(R.id.layUser);
		ry_user.setOnClickListener(this);

		if (statusBarHeight > 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.my_margin_50));
			// The user header sits 20 px below the status bar and uses the fixed my_margin_50
			// height.
			params.setMargins(0, statusBarHeight + 20, 0, 0);
			ry_user.setLayoutParams(params);
		}

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		rl_hyfw = (RelativeLayout) findViewById(R.id.rl_hyfw);
		rl_hyfw.setOnClickListener(this);

		rl_money_Detail = (RelativeLayout) findViewById(R.id.rl_money_detail);
		rl_money_Detail.setOnClickListener(this);

		rl_rdb = (RelativeLayout) findViewById(R.id.rl_redbag);
		rl_rdb.setOnClickListener(this);

		rl_fp = (RelativeLayout) findViewById(R.id.rl_fp);
		rl_fp.setOnClickListener(this);

		rl_address = (RelativeLayout) findViewById(R.id.rl_address_book);
		rl_address.setOnClickListener(this);

		rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
		rl_recommend.setOnClickListener(this);

		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);

		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(this);

		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		rl_all_order.setOnClickListener(this);

		rl_ps_order = (RelativeLayout) findViewById(R.id.rl_pstz);
		rl_ps_order.setOnClickListener(this);

		rl_abnormal = (RelativeLayout) findViewById(R.id.rl_abnormal);
		rl_abnormal.setOnClickListener(this);

		rl_rec_order = (RelativeLayout) findViewById(R.id.rl_rec_order);
		rl_rec_order.setOnClickListener(this);

		rl_cz = (RelativeLayout) findViewById(R.id.rl_cz);
		rl_cz.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_lv = (ImageView) findViewById(R.id.tv_lv);
		tv_money = (TextView) findViewById(R.id.tv_money);

		iv_cz = (ImageView) findViewById(R.id.iv_cz);
		iv_cz_right = (ImageView) findViewById(R.id.iv_cz_right);
		imgUserPhoto = (ImageView) findViewById(R.id.imgUserPhoto);

		tv_all_num = (TextView) findViewById(R.id.tv_all_num);
		tv_ps_num = (TextView) findViewById(R.id.tv_ps_num);
		tv_abnormal_num = (TextView) findViewById(R.id.tv_abnormal_num);
		tv_rec_num = (TextView) findViewById(R.id.tv_rec_num);
		tv_cz_message = (TextView) findViewById(R.id.tv_cz_message);

	}

	/**
	 * Dispatches on view identity. Tabs 1 to 3 and the message button need a logged-in user;
	 * otherwise a LoginRequiredEvent leads to openLogin. If ensureCmdService returns null those
	 * branches do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == navbarLeft) {
			// 侧滑栏移动效果
			toggleDrawer();

		} else if (v == rl_wyfw) {
			showTab(0);
		}

		else if (v == rl_jd) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {

					showTab(1);
				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		} else if (v == rl_qj) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {
					showTab(2);
				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		} else if (v == rl_servicing) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {
					showTab(3);
				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		} else if (v == rl_about_us) {
			openAboutUs();
		} else if (v == rl_recommend) {
			openRecommend();
		} else if (v == ry_user) {
			openUserInfo();
		} else if (v == rl_money_Detail) {
			openWallet();
		} else if (v == rl_rdb) {
			openRedPacket();
		} else if (v == rl_fp) {
			openDebitNote();
		} else if (v == rl_address) {
			openAddressBook();
		} else if (v == rl_feedback) {
			openFeedback();
		} else if (v == rl_hyfw) {
			openContractPage();
		} else if (v == rl_cz) {
			openChargePage();

		} else if (v == navbarRight) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {
					// The message center opens only while the loading dialog is not showing, so it
					// waits for any pending request that showed the dialog.
					if (!dialog.isShowing())
						openMessageCenter();

				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		} else if (v == rl_abnormal) {
			openLostServiceList(0);// 找回
		} else if (v == rl_all_order) {
			openServiceList(0, getString(R.string.all_service));
		} else if (v == rl_rec_order) {
			openMyOrders();
		} else if (v == rl_ps_order) {

			openServiceList(2, getString(R.string.all_service));
		} else if (v == rl_wallet) {// 钱包
			openWallet();
		}

		// Runs after every click, so choosing a drawer item closes the drawer as the target page
		// opens.
		if (mDrawerlayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerlayout.closeDrawer(GravityCompat.START);
		}
	}

	private void openMyOrders() {
		Intent intent = new Intent(this, MySelfOrderListActivity.class);
		startActivity(intent);

	}

	/**
	 * Passes the current location and POI to the order list. ordersvtype travels as the intent's
	 * flags, not as an extra (0 for all orders, 2 for the other row). A result with CODE_1011
	 * leads to openOrderInput.
	 */
	private void openServiceList(int ordersvtype, String title) {
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("addrName", poiItem.getTitle());
		intent.putExtra("lat", geo_latitude);
		intent.putExtra("lng", geo_longitude);
		intent.putExtra("is_select", false);
		intent.putExtra("room", "");
		intent.putExtra("my_name", "");
		intent.putExtra("my_mobile", "");
		// setFlags replaces the whole flag set with ordersvtype, so the receiving activity must
		// read it with getFlags.
		intent.setFlags(ordersvtype);
		intent.putExtra("title", title);
		intent.putExtra("location_poi", poiItem);
		intent.putExtra("current_cityname", city_name);
		intent.putExtra("location_address", poiItem.getTitle());
		startActivityForResult(intent, MsgCodes.CODE_1011);
	}

	/**
	 * Needs a resolved city id. The request code 1036 makes onActivityResult reload the messages
	 * whatever the result, so the unread icon refreshes after the user leaves the message center.
	 */
	public void openMessageCenter() {
		Intent intent = new Intent(this, MessageCenter.class);
		if (TextUtils.isEmpty(curr_cityid)) {
			showLocationFailDialog();
		} else {
			intent.putExtra("current_cityid", curr_cityid);
			// The city id resolved by onLocationChanged tells MessageCenter which city's messages
			// to list.
			startActivityForResult(intent, 1036);
		}
	}

	private void openLostServiceList(int ordersvtype) {
		Intent intent = new Intent(this, LostAndSafeServiceListActivity.class);
		intent.putExtra("ordersvtype", ordersvtype);
		startActivity(intent);
	}

	/**
	 * Does nothing while cityfeed is empty, so feedback stays unavailable until a city has been
	 * resolved.
	 */
	private void openFeedback() {
		if (!TextUtils.isEmpty(cityfeed)) {
			Intent intent = new Intent(this, FeedBackListActivity.class);
			intent.putExtra("cityid", cityfeed);
			startActivity(intent);
		}
	}

	/*******
	 * 权限验证
	 */
	private void openRecharge() {

		// If the user is logged out, login opens instead. Otherwise the recharge page opens only
		// when isOut is set, and its result (CODE_1015) makes onActivityResult finish this
		// activity.
		if (!ensureCmdService().isLogin()) {
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		} else {
			if (isOut) {
				Intent recharge = new Intent(this, RechargeActivity.class);
				startActivityForResult(recharge, MsgCodes.CODE_1015);
				isOut = false;
				StartActivity.isOut = isOut;
			}
		}
	}

	/*****
	 * 地址管理
	 */
	private void openAddressBook() {
		// The geo fields start at 0, so the positive checks hold the address book back until a
		// location or picked city has set real coordinates.
		if (!TextUtils.isEmpty(city_name) && geo_longitude > 0 && geo_latitude > 0) {
			Intent addressBook = new Intent(this, AddressBookActivity.class);
			addressBook.putExtra("cityname", city_name);
			addressBook.putExtra("lat", geo_latitude);
			addressBook.putExtra("lng", geo_longitude);
			startActivity(addressBook);
		}
	}

	/*****
	 * 跳到充值页面
	 */

	private void openChargePage() {
		// The voucher mode found by procChargeInfoResp goes along as "is_sc", so the recharge page
		// sees the same offer the drawer shows.
		if (!ensureCmdService().isLogin()) {
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		} else {
			Intent intent = new Intent(this, RechargeActivity.class);
			intent.putExtra("is_sc", is_sc);
			startActivity(intent);
		}
	}

	/*****
	 * 进入钱包
	 */
	private void openWallet() {
		Intent mywallet = new Intent(this, MyMoneyWalletActivity.class);
		startActivity(mywallet);
	}

	/*****
	 * 进入红包
	 */
	private void openRedPacket() {
		Intent redpacket = new Intent(this, NewRedPacketActivity.class);
		startActivity(redpacket);
	}

	/*****
	 * 获取发票
	 */
	private void openDebitNote() {
		Intent debitnote = new Intent(this, DebitnoteActivity.class);
		startActivity(debitnote);
	}

	/*****
	 * 进入个人中心
	 */
	private void openUserInfo() {
		Intent userinfo = new Intent(this, NewUserInfoActivity.class);
		startActivityForResult(userinfo, MsgCodes.CODE_1022);
	}

	/*****
	 * 进入关于我们
	 */
	private void openAboutUs() {
		Intent about_us = new Intent(this, AboutUsActivity.class);
		startActivity(about_us);
	}

	/*****
	 * 跳转到推荐
	 */
	private void openRecommend() {
		Intent recommend = new Intent(this, RecommendActivity.class);
		startActivity(recommend);
	}

	// /////////////////////////////////////////
	// 滑动块滑动所需要的属性
	// 菜单选中ID
	private int currentItem = 0;
	/**
	 * 定义点击整个底部滑动菜单按钮时所发生动画平移过程中的偏移量
	 */
	private int limittitle1;
	private int limittitle2;
	private int limittitle3;

	/**************************** 选择tab切换 *************************/
	private void showTab(int tabId) {

		// Example: switching from tab 2 to tab 1 gives limit1 = limittitle2 and limit2 =
		// limittitle1, so the line slides back. When the target is tab 0, limit2 stays 0. A tabId
		// outside 0 to 3 matches no case: no button is checked and every fragment ends up hidden.
		for (RadioButton menuButton : menus) {
			menuButton.setChecked(false);
		}

		final FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		int limit1 = 0;
		int limit2 = 0;

		switch (tabId) {
		case 0:
			if (currentItem == 1) {
				// 判断滑块初始的位置为第二块
				limit1 = limittitle1;
			} else if (currentItem == 2) {
				// 判断滑块初始的位置为第三块
				limit1 = limittitle2;
			} else if (currentItem == 3) {
				// 判断滑块初始的位置为第四块
				limit1 = limittitle3;
			}
			rb_wyfw.setChecked(true);
			break;
		case 1:
			// 判断滑块初始的位置为第一块
			if (currentItem == 0) {
				limit1 = 0;
				limit2 = limittitle1;
			} else if (currentItem == 1) {
				// 判断滑块初始的位置为第二块
				limit1 = limittitle1;
				limit2 = limittitle1;
			} else if (currentItem == 2) {
				// 判断滑块初始的位置为第三块
				limit1 = limittitle2;
				limit2 = limittitle1;
			} else if (currentItem == 3) {
				// 判断滑块初始的位置为第四块
				limit1 = limittitle3;
				limit2 = limittitle1;
			}
			rb_jd.setChecked(true);
			rb_jd_num.setChecked(true);
			break;
		case 2:
			// 判断滑块初始的位置为第一块
			if (currentItem == 0) {
				limit1 = 0;
				limit2 = limittitle2;
			} else if (currentItem == 1) {
				// 判断滑块初始的位置为第二块
				limit1 = limittitle1;
				limit2 = limittitle2;
			} else if (currentItem == 2) {
				// 判断滑块初始的位置为第三块
				limit1 = limittitle2;
				limit2 = limittitle2;
			} else if (currentItem == 3) {
				// 判断滑块初始的位置为第四块
				limit1 = limittitle3;
				limit2 = limittitle2;

			}
			rb_qj.setChecked(true);
			rb_qj_num.setChecked(true);
			break;
		case 3:
			if (currentItem == 0) {
				limit1 = 0;
				limit2 = limittitle3;
			} else if (currentItem == 1) {
				// 判断滑块初始的位置为第二块
				limit1 = limittitle1;
				limit2 = limittitle3;
			} else if (currentItem == 2) {
				// 判断滑块初始的位置为第三块
				limit1 = limittitle2;
				limit2 = limittitle3;
			} else if (currentItem == 3) {
				// 判断滑块初始的位置为第四块
				limit1 = limittitle3;
				limit2 = limittitle3;

			}
			rb_servicing.setChecked(true);
			rb_servicing_num.setChecked(true);
			break;
		}
		// Updated before the animation starts, so the delayed runnable reads the newest index even
		// if another tab switch happened in between.
		currentItem = tabId;

		// 开始动画效果
		TranslateAnimation trablate = new TranslateAnimation(limit1, limit2, 0,
				0);
		// With setFillAfter the line stays at its end offset, which becomes the next move's start
		// (limit1).
		trablate.setDuration(200);

		trablate.setFillAfter(true);
		slideLine.startAnimation(trablate);
		trablate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The fragment swap runs 100 ms after the 200 ms slide ends. The transaction was
				// begun up front and is captured here, and commitAllowingStateLoss lets it commit
				// even if the state was already saved.
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < fgLists.size(); i++) {
							if (currentItem != i) {
								transaction.hide(fgLists.get(i));
							} else {
								transaction.show(fgLists.get(i));
							}
						}
						transaction.commitAllowingStateLoss();

					}
				}, 100);
			}
		});

	}

	/**
	 * Only a logged-in user can open the drawer; the left icon switches between its open and
	 * closed forms to match.
	 */
	private void toggleDrawer() {
		// 侧滑栏移动效果
		if (!ensureCmdService().isLogin()) {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		} else {
			boolean open = mDrawerlayout.isDrawerOpen(GravityCompat.START);
			if (open) {
				mDrawerlayout.closeDrawer(GravityCompat.START);

				iv_Left.setImageResource(R.drawable.button_title_yhzhx);
			} else {
				mDrawerlayout.openDrawer(GravityCompat.START);
				iv_Left.setImageResource(R.drawable.button_title_yhzhx1);
			}
		}
	}

	/**
	 * A login result of 100 under CODE_1027 makes onActivityResult re-post the location and reload
	 * the user data.
	 */
	private void openLogin() {
		Intent login = new Intent(this, LoginActivity.class);
		startActivityForResult(login, MsgCodes.CODE_1027);
	}

	/**
	 * Reads the user id from the service, so it relies on getUserInfo already returning a value.
	 * Then it adds the fragments and resumes a pending recharge flow if StartActivity set isOut.
	 */
	@Override
	public void onUserDataLoaded() {
		userid = ensureCmdService().getUserInfo().userId;
		isOut = StartActivity.isOut;
		showFragment();
		if (isOut) {
			openRecharge();
		}
	}

	/**
	 * Builds every command with the same index range and its own response object. The request and
	 * proc methods use these fields, so they rely on this callback having run first.
	 */
	@Override
	public void onInitialized() {

		// 初始化命令
		// 获取用户信息
		getUserInfoCmd = new GetUserInfoCmd();
		getUserInfoCmd.setIndexRange(65537, 131071);
		getUserInfoCmd.setResponse(new UserInfoResp());

		// 广告
		adInfoCmd = new GetGgDataCmd();
		adInfoCmd.setIndexRange(65537, 131071);
		adInfoCmd.setResponse(new GgDataListResp());

		// 余额
		getMoneyInfoCmd = new GetMoneyInfoCmd();
		getMoneyInfoCmd.setIndexRange(65537, 131071);
		getMoneyInfoCmd.setResponse(new MoneyInfoResp());
		// 合同
		getCurrContract = new GetCurrContract();
		getCurrContract.setIndexRange(65537, 131071);
		getCurrContract.setResponse(new ContractInfoResp());

		getCurrConTract2 = new GetCurrContract();
		getCurrConTract2.setIndexRange(65537, 131071);
		getCurrConTract2.setResponse(new ContractInfoResp());

		// 充值优惠
		getVoucherTypeCmd = new GetVoucherTypeCmd();
		getVoucherTypeCmd.setIndexRange(65537, 131071);
		getVoucherTypeCmd.setResponse(new CzxJqTypeListResp());

		getOrderDetailCmd = new GetOrderDetailCmd();
		getOrderDetailCmd.setIndexRange(65537, 131071);
		getOrderDetailCmd.setResponse(new OrderCountResp());

		// 获取地址列表
		getuseraddrcmd = new GetUserAddrCmd();
		getuseraddrcmd.setIndexRange(65537, 131071);
		getuseraddrcmd.setResponse(new UserAddrListResp());

		// 得到开通城市接口
		citylist = new GetCityCmd();
		citylist.setIndexRange(65537, 131071);
		citylist.setResponse(new CityListResp());
		// 验证是否又系统消息
		sysMssageCmd = new SysMsgListCmd();
		sysMssageCmd.setIndexRange(65537, 131071);

		sysMssageCmd.setResponse(new SysMsgListResp());
	}

	/**
	 * Sends the city-list request before starting the location fix; if the list has not arrived
	 * when the fix completes, checkCityOpen requests it again and procCityListResp re-runs the
	 * check.
	 */
	@Override
	public void onLoginReady() {

		requestCityList();
		activate(this);
		requestBalance(false);
		requestChargeInfo();
		requestAddress();

	}

	// 添加管理Fragment
	private void showFragment() {

		// Adds a fragment only when isAdded is false, so repeated calls do not duplicate
		// fragments. It then shows index 0 and hides the rest. The slide line and radio buttons
		// are not touched.
		final FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 判断该Fragment是否存在
		if (!main_toserviceFragment.isAdded()) {
			transaction.add(R.id.ll_fragment, main_toserviceFragment, sp2);
		}

		if (!waitOffFragment.isAdded()) {
			transaction.add(R.id.ll_fragment, waitOffFragment, sp3);
		}
		if (!waitPickFragment.isAdded()) {
			transaction.add(R.id.ll_fragment, waitPickFragment, sp4);
		}
		if (!psingFragment.isAdded()) {
			transaction.add(R.id.ll_fragment, psingFragment, sp5);
		}

		currentItem = 0;
		for (int i = 0; i < fgLists.size(); i++) {
			if (currentItem != i) {
				transaction.hide(fgLists.get(i));
			} else {
				transaction.show(fgLists.get(i));
			}
		}
		transaction.commitAllowingStateLoss();

	};

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	/**
	 * Each opening reloads the balance and charge info, so the drawer shows fresh amounts.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		iv_Left.setImageResource(R.drawable.button_title_yhzhx1);
		// 获取余额
		requestBalance(false);
		requestChargeInfo();
	}

	/**
	 * Scrolls the drawer menu back to the top, so it opens at the top next time.
	 */
	@Override
	public void onDrawerClosed(View drawerView) {
		iv_Left.setImageResource(R.drawable.button_title_yhzhx);
		scrollView.scrollTo(0, 0);

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	/**
	 * Created in onCreate and set to null in onDestroy after its pending callbacks and messages
	 * are removed.
	 */
	private UiHandler uiHandler;

	/**
	 * showTab uses this handler for its delayed fragment transaction; the ad code sends it
	 * messages 153716 and 153717.
	 */
	public class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	}

	/**
	 * Runs on AdDownloadThread. For channels 1 and 2 it saves the new version, url and title under
	 * that channel's preference keys and compares the new version with the stored one. Example:
	 * stored "3", new "3" goes to loadAdImage (cache first); new "4" goes to requestAdImage.
	 */
	private void downloadNetJpg(ArrayList<CmdRespMetadata_ggdatainfo> infolist) {
		if (infolist != null) {
			String strverStart = null;
			SharedPreferences mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			for (CmdRespMetadata_ggdatainfo info : infolist) {
				// procAdQueryResp passes only channels 1 and 2 here, so one of these two branches
				// sets strverStart for each item.
				if (info.channelid == 1) {
					strverStart = mSharedPreferences.getString(
							"start_ad_version", null);
					editor.putString("start_ad_version",
							info.dataver);
					editor.putString("start_ad_url",
							info.url);
					editor.putString("start_ad_url_title",
							info.title);
				} else if (info.channelid == 2) {
					strverStart = mSharedPreferences.getString(
							"main_ad_version", null);
					editor.putString("main_ad_version",
							info.dataver);
					editor.putString("main_ad_url", info.url);
					editor.putString("main_ad_url_title",
							info.title);
				}
				editor.commit();
				// A null stored version, as on first run, counts as a change and forces a
				// download.
				if (strverStart != null && strverStart.equals(info.dataver)) {
					// 已经存在
					loadAdImage(info.imgurl, info.channelid, "");
				} else {
					requestAdImage(info.imgurl, info.channelid);
				}
			}
		}
	}

	/**
	 * Maps channel 1 to startad.png and channel 2 to mainad.png, and keeps the caller's name for
	 * channel 3. A missing cache file triggers a download; an existing one goes straight to the
	 * handler (channel 2) or into urlList (channel 3).
	 */
	private void loadAdImage(String adurl, int channelid, String extpName) {
		// 按广告频道确定本地图片文件名
		if (channelid == 1) {
			extpName = "startad.png";
		} else if (channelid == 2) {
			extpName = "mainad.png";
		} else if (channelid != 3) {
			extpName = null;
		}
		try {
			// The file is looked up in CacheManager's cache directory, the same place where
			// onImageResult writes downloaded bytes.
			if (!FileUtils.fileExists(PathUtils.joinPath(CacheManager.getInstance()
					.getCacheDir(), extpName))) {
				requestAdImage(adurl, channelid);
			} else {
				Logger.logError(this.getClass().getSimpleName(), "已经存在图片了chann1的="
						+ channelid);
				// 已经存在
				if (channelid == 2) {
					Message msg = new Message();
					msg.what = 153716;
					msg.obj = PathUtils.joinPath(CacheManager.getInstance()
							.getCacheDir(), extpName);
					uiHandler.sendMessage(msg);
				} else if (channelid == 3) {
					urlList.add(extpName);
					if (urlList.size() == listImageUrl.size()) {
						Message msg = new Message();
						msg.what = 153717;
						uiHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips empty urls. One fresh request id fills both tag arguments, and the reply arrives in
	 * onImageResult, which maps groupIdx 1, 2 and 3 to the same file names as loadAdImage.
	 */
	private void requestAdImage(String adurl, int channelid) {
		if (!TextUtils.isEmpty(adurl)) {
			long lReqTag = ensureCmdService().nextRequestId();
			ensureCmdService().downloadImage(channelid, channelid, adurl, 1, true, lReqTag, lReqTag, true, true);
		}
	}

	/**
	 * Sent immediately by timerStart, on every tick, and on each RefreshEvent; it needs both a
	 * login and loaded user info.
	 */
	private void requestUserStats() {
		if (ensureCmdService().isLogin()) {
			if (ensureCmdService().getUserInfo() != null) {
				getOrderDetailCmd.setUserId(ensureCmdService()
						.getUserInfo().userId);
				ensureCmdService().sendCmd(getOrderDetailCmd, false, -1, -1,
						false, false);

			}
		}
	}

	/**
	 * Like every proc/handle method, it returns true whenever the request belongs to its command,
	 * even when respCode is an error, so onCmdResult stops there. Each badge shows 1 to 99 as a
	 * number, 100 or more as "..." ("n" for tv_rec_num), and hides at 0.
	 */
	private boolean procOrderDetailResp(NetRequest request,
			CmdRespEmpty resp, JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getOrderDetailCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(getOrderDetailCmd, resp, extData);
			if (getOrderDetailCmd.getResponse().respCode == 0) {
				// The all-orders badge is always hidden on a successful reply, whatever the
				// counts.
				tv_all_num.setVisibility(View.GONE);
				// orderNum2 drives both the tab-3 badge and the drawer's tv_ps_num, so the two
				// always show the same text.
				if (getOrderDetailCmd.getResponse().orderNum2 > 0) {
					if (getOrderDetailCmd.getResponse().orderNum2 < 100) {
						rb_servicing_num
								.setText(getOrderDetailCmd
										.getResponse().orderNum2 + "");

						tv_ps_num.setText(getOrderDetailCmd
								.getResponse().orderNum2 + "");
					} else {

						tv_ps_num.setText("...");

						rb_servicing_num.setText("...");
					}
					tv_ps_num.setVisibility(View.VISIBLE);
					rb_servicing_num.setVisibility(View.VISIBLE);
				} else {
					rb_servicing_num.setVisibility(View.GONE);
					tv_ps_num.setVisibility(View.GONE);
				}
				if (getOrderDetailCmd.getResponse().orderNum0 > 0) {
					// When the tab-1 badge shows, the label moves to the smaller my_margin_25 left
					// margin to leave room; with no badge it goes back to my_margin_42.
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams1.setMargins((int) getResources()
							.getDimension(R.dimen.my_margin_25), 0, 0, 0);
					layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
					rb_jd.setLayoutParams(layoutParams1);
					rb_jd_num.setVisibility(View.VISIBLE);
					if (getOrderDetailCmd.getResponse().orderNum0 < 100) {
						rb_jd_num
								.setText(getOrderDetailCmd
										.getResponse().orderNum0 + "");
					} else {
						rb_jd_num.setText("...");
					}
					rb_jd_num.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams1.setMargins((int) getResources()
							.getDimension(R.dimen.my_margin_42), 0, 0, 0);
					rb_jd.setLayoutParams(layoutParams1);
					rb_jd_num.setVisibility(View.GONE);
				}

				if (getOrderDetailCmd.getResponse().orderNum5 > 0) {
					tv_rec_num.setVisibility(View.VISIBLE);
					if (getOrderDetailCmd.getResponse().orderNum5 < 100) {
						tv_rec_num
								.setText(getOrderDetailCmd
										.getResponse().orderNum5 + "");
					} else {
						tv_rec_num.setText("n");
					}
				} else {
					tv_rec_num.setVisibility(View.GONE);
				}

				// Two counts share one badge. Example: orderNum6 = 60 and orderNum4 = 50 give 110,
				// shown as "..."; 3 and 0 give "3".
				int iNum = getOrderDetailCmd.getResponse().orderNum6;
				iNum += getOrderDetailCmd.getResponse().orderNum4;

				if (iNum > 0) {
					tv_abnormal_num.setVisibility(View.VISIBLE);
					if (iNum < 100) {
						tv_abnormal_num.setText(iNum + "");
					} else {
						tv_abnormal_num.setText("...");
					}
				} else {
					tv_abnormal_num.setVisibility(View.GONE);
				}

				if (getOrderDetailCmd.getResponse().orderNum1 > 0) {
					rb_qj_num.setVisibility(View.VISIBLE);
					if (getOrderDetailCmd.getResponse().orderNum1 < 100) {
						rb_qj_num
								.setText(getOrderDetailCmd
										.getResponse().orderNum1 + "");
					} else {
						rb_qj_num.setText("...");
					}
				} else {
					rb_qj_num.setVisibility(View.GONE);
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Asks for the user's address list; procUserAddrQueryResp caches only the first entry.
	 */
	private void requestAddress() {
		if (ensureCmdService().isLogin()) {
			getuseraddrcmd.setAddrParams(ensureCmdService().getUserInfo().userId, 0, "", 1,
					0);
			ensureCmdService().sendCmd(getuseraddrcmd, false, -1, -1,
					true, false);
		}

	}

	/**
	 * Caches the first address as one comma-joined string in the order addr, lat, lng, cityid,
	 * name, mobile, room, describe, cityname, but only when its is_default is 0. Every other
	 * successful case (null list, empty list, other is_default) stores "".
	 */
	private boolean procUserAddrQueryResp(NetRequest request,
			CmdRespEmpty resp, JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getuseraddrcmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(getuseraddrcmd, resp, extData);
			if (getuseraddrcmd.getResponse().respCode == 0) {
				if (getuseraddrcmd.getResponse().userAddrList != null) {
					if (getuseraddrcmd.getResponse().userAddrList
							.size() > 0) {
						CmdRespMetadata_useraddrinfo metadata_useraddrinfo = getuseraddrcmd
								.getResponse().userAddrList.get(0);
						// Only the first list entry is ever looked at; the later entries are
						// ignored.
						if (getuseraddrcmd.getResponse().userAddrList
								.get(0).is_default == 0) {
							appPre.setAddressMessage(metadata_useraddrinfo.addr
									+ ","
									+ metadata_useraddrinfo.lat
									+ ","
									+ metadata_useraddrinfo.lng
									+ ","
									+ metadata_useraddrinfo.cityid
									+ ","
									+ metadata_useraddrinfo.name
									+ ","
									+ metadata_useraddrinfo.mobile
									+ ","
									+ metadata_useraddrinfo.room
									+ ","
									+ metadata_useraddrinfo.describe
									+ ","
									+ metadata_useraddrinfo.cityname);
						} else {
							appPre.setAddressMessage("");
						}
					} else {
						appPre.setAddressMessage("");
					}
				} else {
					appPre.setAddressMessage("");
				}
			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, getuseraddrcmd);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * The loading dialog appears only in refresh mode. A NullPointerException, for example
	 * citylist still null before onInitialized or no service, becomes a toast instead of a crash.
	 */
	private void requestCityList() {
		try {
			if (isRefresh)
				dialog.show();
			citylist.setQuery("", "", 1);
			ensureCmdService().sendCmd(citylist, false, -1, -1,
					true, false);
		} catch (NullPointerException este) {
			Toast.makeText(this, getString(R.string.city_error3),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On success it replaces the shared models list and refreshes the adapter. If checkCityOpen
	 * asked for the list (is_from_city) and the list is not empty, the check runs again with the
	 * current city_name, which closes the loop begun there.
	 */
	private boolean procCityListResp(NetRequest request,
			CmdRespEmpty resp, JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (citylist.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(citylist, resp, extData);
			if (citylist.getResponse().respCode == 0) {
				if (dialog != null)
					dialog.dismiss();
				if (models != null)
					models.clear();

				if (citylist.getResponse().cityList != null) {
					if (citylist.getResponse().cityList.size() > 0) {
						models.addAll(citylist.getResponse().cityList);
					}

				}

				// 刷新数库
				cityAdapter.setCities(models);
				cityAdapter.notifyDataSetChanged();

				// An empty list does not re-run the check, so the chain of checkCityOpen,
				// requestCityList and this method ends.
				if (is_from_city && models.size() > 0) {
					checkCityOpen(city_name);
				}

			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, citylist);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Sends the balance query for the logged-in user; any exception, including missing user info,
	 * becomes a toast. pay_password does not affect the request.
	 */
	private void requestBalance(boolean pay_password) {

		if (ensureCmdService().isLogin()) {
			try {
				getMoneyInfoCmd.setUserId(ensureCmdService()
						.getUserInfo().userId);
				ensureCmdService().sendCmd(getMoneyInfoCmd, false, -1,
						-1, false, false);
			} catch (NullPointerException este) {
				Toast.makeText(this, getString(R.string.money_error),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.money_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On success it copies the two amounts into money1 and money2 and redraws the total; a null
	 * moneyInfo leaves the old text in place.
	 */
	private boolean handleBalanceResp(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getMoneyInfoCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(getMoneyInfoCmd, resp, extData);
			if (getMoneyInfoCmd.getResponse().respCode == 0) {
				if (getMoneyInfoCmd.getResponse().moneyInfo != null) {

					money1 = getMoneyInfoCmd.getResponse().moneyInfo.money2;// 现金
					money2 = getMoneyInfoCmd.getResponse().moneyInfo.xjqmoney2;// 优惠券

					updateBalanceText();

				}
			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, getMoneyInfoCmd);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Shows money1 + money2 in the drawer. Example: 1500 is a multiple of 100, so the whole string
	 * is formatted with no decimals in font_33. 1550 is formatted with two decimals: the text
	 * before '.' uses font_33 and the rest font_18.
	 */
	private void updateBalanceText() {
		String title_money = "";
		if ((money1 + money2) % 100 == 0) {

			title_money = CommonUtils.formatAmount(money1 + money2, 0, 0, true);
			SpannableString sp = new SpannableString(title_money);
			sp.setSpan(
					new AbsoluteSizeSpan((int) getResources().getDimension(
							R.dimen.font_33)), 0, title_money.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_money.setText(sp);
		} else {

			// This branch relies on the formatted text containing '.', because indexOf marks where
			// the small-font span begins.
			title_money = CommonUtils
					.formatAmount(money1 + money2, 0, 2, true);
			SpannableString sp = new SpannableString(title_money);
			sp.setSpan(
					new AbsoluteSizeSpan((int) getResources().getDimension(
							R.dimen.font_33)), 0, title_money.indexOf("."),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new AbsoluteSizeSpan((int) getResources().getDimension(
							R.dimen.font_18)), title_money.indexOf("."),
					title_money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_money.setText(sp);
		}
	}

	/**
	 * Sends the voucher-type query; procChargeInfoResp turns the first entry into the drawer's
	 * recharge promotion text.
	 */
	private void requestChargeInfo() {
		if (ensureCmdService().isLogin()) {
			getVoucherTypeCmd.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(getVoucherTypeCmd, false, -1, -1,
					false, false);
		}
	}

	/**
	 * Uses only the first voucher type. zsmoney and money are each shown without decimals when
	 * they are a multiple of 100, otherwise with two. Type 2 selects the red variant and is_sc =
	 * 1; any other type selects the blue variant and is_sc = 0.
	 */
	private boolean procChargeInfoResp(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getVoucherTypeCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(getVoucherTypeCmd, resp, extData);
			if (getVoucherTypeCmd.getResponse().respCode == 0) {

				// A null list shows a toast and returns false, so onCmdResult goes on to try the
				// remaining handlers with this reply.
				if (getVoucherTypeCmd.getResponse().czxJqTypeList == null) {
					Toast.makeText(this, "获取充值优惠信息失败,请重试",
							Toast.LENGTH_LONG).show();
					return false;
				}

				if (getVoucherTypeCmd.getResponse().czxJqTypeList
						.size() > 0) {
					CmdRespMetadata_czxjqtypeinfo czxjqtypeinfo = getVoucherTypeCmd
							.getResponse().czxJqTypeList.get(0);
					String strzsMoney = "";
					if (czxjqtypeinfo.zsmoney % 100 == 0) {
						strzsMoney = CommonUtils.formatAmount(
								czxjqtypeinfo.zsmoney, 0, 0, true);
					} else {
						strzsMoney = CommonUtils.formatAmount(
								czxjqtypeinfo.zsmoney, 0, 2, true);
					}

					String strMoney = "";
					if (czxjqtypeinfo.money % 100 == 0) {
						strMoney = CommonUtils.formatAmount(
								czxjqtypeinfo.money, 0, 0, true);
					} else {
						strMoney = CommonUtils.formatAmount(
								czxjqtypeinfo.money, 0, 2, true);
					}

					if (czxjqtypeinfo.type == 2) {
						is_sc = 1;
						tv_cz_message.setTextColor(getResources().getColor(
								R.color.red_cz));
						iv_cz_right.setImageResource(R.drawable.icon_grzx_sctj);
						tv_cz_message.setText(getText(R.string.cz_first_left)
								+ strMoney
								+ getString(R.string.song)
								+ strzsMoney);

					} else {
						is_sc = 0;
						iv_cz_right.setImageResource(R.drawable.icon_grzx_cztj);
						tv_cz_message.setTextColor(getResources().getColor(
								R.color.blue_detail));
						tv_cz_message.setText(getText(R.string.czyl_left)
								+ strMoney
								+ getString(R.string.song)
								+ strzsMoney);
					}
				}

			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, getVoucherTypeCmd);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Shows the loading dialog before sending; procUserInfoResp dismisses it whether the reply
	 * succeeds or fails.
	 */
	private void requestUserInfo() {
		// 获取用户信息
		if (ensureCmdService().isLogin()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}

			}
			getUserInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(getUserInfoCmd, false, -1, -1,
					false, false);
		}
	}

	/**
	 * On success it stores the user info and redraws the drawer header. On failure the error
	 * dialog is shown only when needRetry is false.
	 */
	private boolean procUserInfoResp(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getUserInfoCmd.matchesResult(request)) {
			if (dialog != null)
				dialog.dismiss();
			ensureCmdService().handleCmdResponse(getUserInfoCmd, resp, extData);
			if (getUserInfoCmd.getResponse().respCode == 0) {
				userInfo = getUserInfoCmd.getResponse().userInfo;
				initUserInfoView();
			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, getUserInfoCmd);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Needs both a login and a resolved city id; the loading dialog is shown before the city id
	 * check.
	 */
	private void requestMessages() {
		if (ensureCmdService().isLogin()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}

			}
			if (TextUtils.isEmpty(curr_cityid)) {
				showLocationFailDialog();
			} else {
				sysMssageCmd.setParams(ensureCmdService().getUserInfo().userId,
						curr_cityid);
				ensureCmdService().sendCmd(sysMssageCmd, false, -1, -1,
						false, false);
			}
		}
	}

	/**
	 * On success it replaces the message list with the reply's list and recomputes the unread icon
	 * from it.
	 */
	private boolean procSystemMsgQueryResp(NetRequest request,
			CmdRespEmpty resp, JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (sysMssageCmd.matchesResult(request)) {
			if (dialog != null)
				dialog.dismiss();
			ensureCmdService().handleCmdResponse(sysMssageCmd, resp, extData);
			if (sysMssageCmd.getResponse().respCode == 0) {
				metadata_systemmessage.clear();
				metadata_systemmessage = sysMssageCmd
						.getResponse().sysMsgList;
				updateMessageIcon();
			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, sysMssageCmd);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Despite its name it sends the ad query for the given city, with "0" for a null or empty id
	 * and the current time as the request tag; the reply goes to procAdQueryResp.
	 */
	public void saveCity(String cityid) {
		long lReqTag = System.currentTimeMillis();
		if (TextUtils.isEmpty(cityid)) {
			cityid = "0";
		}
		adInfoCmd.setParams(0, cityid);
		ensureCmdService().sendCmd(adInfoCmd, false, -1, lReqTag, false, false);
	}

	/**
	 * Splits the ads by channel: channel 3 goes to fragments as a BannerDataEvent; channels 1 and
	 * 2 go to a background AdDownloadThread; any other channel is dropped.
	 */
	public boolean procAdQueryResp(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (adInfoCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(adInfoCmd, resp, extData);
			if (adInfoCmd.getResponse().respCode == 0) {
				ArrayList<CmdRespMetadata_ggdatainfo> startInfoList = new ArrayList<CmdRespMetadata_ggdatainfo>();
				ArrayList<CmdRespMetadata_ggdatainfo> mainInfoList = new ArrayList<CmdRespMetadata_ggdatainfo>();

				if (adInfoCmd.getResponse().ggDataList != null)
					for (int i = 0; i < adInfoCmd
							.getResponse().ggDataList.size(); i++) {
						// The two lists are built on the UI thread, so the background thread only
						// reads its own copy of the main-ad entries.
						if (adInfoCmd.getResponse().ggDataList
								.get(i).channelid == 3) {
							startInfoList
									.add(adInfoCmd
											.getResponse().ggDataList.get(i));
						} else if (adInfoCmd.getResponse().ggDataList
								.get(i).channelid == 2
								|| adInfoCmd.getResponse().ggDataList
										.get(i).channelid == 1) {
							mainInfoList
									.add(adInfoCmd
											.getResponse().ggDataList.get(i));
						}
					}

				if (startInfoList.size() > 0) {
					EventBus.getDefault()
							.post(new BannerDataEvent(startInfoList));
				}

				// 处理主页广告
				if (mainInfoList.size() > 0) {
					AdDownloadThread downloadNetJpgThread = new AdDownloadThread(
							mainInfoList);
					downloadNetJpgThread.start();
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Runs downloadNetJpg off the UI thread, because that method does preference commits and
	 * cache-file checks.
	 */
	class AdDownloadThread extends Thread {
		private ArrayList<CmdRespMetadata_ggdatainfo> mInfoList;

		public AdDownloadThread(ArrayList<CmdRespMetadata_ggdatainfo> infolist) {
			mInfoList = infolist;
		}

		@Override
		public void run() {
			// Its only caller passes entries of channels 1 and 2, so the channel-3 guard passes
			// whenever the list is not empty.
			if (mInfoList != null && mInfoList.size() > 0
					&& mInfoList.get(0).channelid != 3) {

				downloadNetJpg(mInfoList);
			}
			super.run();
		}
	}

	// 重写方法返回:Boolean:=true，操作完成，不需要继续操作了 Boolean:=false，操作完成，后续继续其他操作
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		// The handlers are tried in a fixed order, and the first whose command matchesResult
		// claims the reply. A reply that matches none returns false.
		boolean ret = false;
		ret = procUserInfoResp(request, resp, extData, needRetry);
		if (!ret) {
			ret = procAdQueryResp(request, resp, extData, needRetry);
			if (!ret) {
				ret = handleBalanceResp(request, resp, extData, needRetry);
				if (!ret) {
					ret = handleServiceResp(request, resp, extData, needRetry);
					if (!ret) {
						ret = procChargeInfoResp(request, resp, extData,
								needRetry);
						if (!ret) {
							ret = procOrderDetailResp(request, resp, extData,
									needRetry);
							if (!ret) {
								ret = procUserAddrQueryResp(request, resp,
										extData, needRetry);
								if (!ret) {
									ret = procCityListResp(request, resp, extData, needRetry);
									if (!ret) {
										ret = procSystemMsgQueryResp(request,
												resp, extData, needRetry);
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * On success it opens the contract reader (CODE_1016) while status and signflag are both 0;
	 * otherwise HyFwActivity with "type" 1 when contractInfo.type is 0 and 0 for any other type.
	 * It expects contractInfo to be present on success.
	 */
	private boolean handleServiceResp(NetRequest request, CmdRespEmpty resp,
			JSONObject extData, boolean needRetry) {
		boolean ret = false;
		if (getCurrContract.matchesResult(request)) {
			if (dialog != null)
				dialog.dismiss();
			ensureCmdService().handleCmdResponse(getCurrContract, resp, extData);
			if (getCurrContract.getResponse().respCode == 0) {
				mHfInfo = getCurrContract.getResponse().contractInfo;
				Intent mIntent = new Intent();
				mIntent.putExtra("hyfwinfo", mHfInfo);
				// Both type branches open the same reader under the same condition; they differ
				// only in the "type" extra sent to HyFwActivity.
				if (mHfInfo.type == 0) {
					if (mHfInfo.status == 0 && mHfInfo.signflag == 0) {
						mIntent.setClass(this, Read_contract_Activity.class);
						startActivityForResult(mIntent, MsgCodes.CODE_1016);
					} else {
						mIntent.setClass(this, HyFwActivity.class);
						mIntent.putExtra("type", 1);
						startActivity(mIntent);
					}
				} else {
					if (mHfInfo.status == 0 && mHfInfo.signflag == 0) {
						mIntent.setClass(this, Read_contract_Activity.class);
						startActivityForResult(mIntent, MsgCodes.CODE_1016);
					} else {
						mIntent.setClass(this, HyFwActivity.class);
						mIntent.putExtra("type", 0);
						startActivity(mIntent);
					}
				}
			} else if (!needRetry) {
				ErrorDialogHelper.showError(this, getCurrContract);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Maps groupIdx to a cache file name, writes the bytes, then notifies the handler the same way
	 * loadAdImage does for an already cached file. It always returns false, and a write failure is
	 * only printed.
	 */
	@Override
	public boolean onImageResult(CmdCallback imagePacket, boolean isStopRequest) {
		boolean ret = false;
		Logger.logError(this.getClass().getSimpleName(), "procImageResp>>");
		if (imagePacket != null) {
			Logger.logError(this.getClass().getSimpleName(),
					"_msgImgNetdataRespokokok>>");
			if (imagePacket.data != null) {
				String fileName = null;
				if (imagePacket.groupIdx == 1) {
					fileName = "startad.png";
				} else if (imagePacket.groupIdx == 2) {
					fileName = "mainad.png";
				} else if (imagePacket.groupIdx == 3) {
					// For group 3 the file name comes from the listImageUrl entry whose url
					// matches; the loop does not stop at a match, so the last match wins and no
					// match leaves fileName null.
					for (int i = 0; i < listImageUrl.size(); i++) {
						if (listImageUrl.get(i).getUrlImg()
								.equals(imagePacket.url)) {
							fileName = listImageUrl.get(i).getFileImg();
						}
					}
				}

				try {
					Logger.logError(
							this.getClass().getSimpleName(),
							"procImageResp写入图片文件>>" + imagePacket.groupIdx);
					// Writes to the same cache directory that loadAdImage checks, so next time
					// that ad is served from the cache.
					FileUtils.writeBytes(
							PathUtils.joinPath(CacheManager.getInstance()
									.getCacheDir(), fileName), imagePacket.data);
					if (imagePacket.groupIdx == 2) {
						Message msg = new Message();
						msg.what = 153716;
						msg.obj = PathUtils.joinPath(CacheManager.getInstance()
								.getCacheDir(), fileName);
						uiHandler.sendMessage(msg);
					} else if (imagePacket.groupIdx == 3) {

						urlList.add(fileName);
						if (urlList.size() == listImageUrl.size()) {
							Message msg = new Message();
							msg.what = 153717;
							uiHandler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return ret;
	}

	/**
	 * Always returns false; file results are not handled here.
	 */
	@Override
	public boolean onFileResult(RequestError errObj, boolean isStopRequest) {
		boolean ret = false;

		return ret;
	}

	@Override
	public void onAuthResult(int authResult, int retryLeft,
			String executeMds, boolean changeState, int respCid, String nextCmd) {
	}

	// ////////////////////////////////////////更新用户登录信息相关
	private void initUserInfoView() {

		// Uses pic_mrtx as the fallback image while the photo loads. The user info is also posted
		// on EventBus and stored in the application, so fragments and other screens get the same
		// object.
		ImageLoader.loadImage(getApplication(), R.drawable.pic_mrtx, userInfo.userphoto, imgUserPhoto);

		EventBus.getDefault().post(new UserInfoEvent(userInfo));
		String loginid = userInfo.loginid;
		if (!TextUtils.isEmpty(userInfo.nickname)) {
			tv_name.setText(userInfo.nickname + "");
		} else {
			tv_name.setText(getString(R.string.changeuserinfo_nc_no));
		}
		MSDApplication.getInstance().setUserInfo(
				getUserInfoCmd.getResponse().userInfo);
		// The rl_hyfw drawer row is shown only when contractflag is exactly 1.
		if (userInfo.contractflag == 1) {
			rl_hyfw.setVisibility(View.VISIBLE);
		} else {
			rl_hyfw.setVisibility(View.GONE);
		}

		// Levels 1 to 5 get their own badge image; any other value falls back to the level-1
		// image.
		switch (userInfo.userlevel) {
		case 1:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv1));
			break;
		case 2:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv2));
			break;

		case 3:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv3));
			break;
		case 4:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv4));
			break;

		case 5:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv5));
			break;

		default:
			tv_lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pic_lv1));
			break;

		}
	}

	// 请求查看合同
	private void openContractPage() {
		// Shows the loading dialog and sends the contract query for a logged-in user;
		// handleServiceResp dismisses the dialog and chooses the page. Logged-out users get no
		// response.
		if (ensureCmdService().isLogin()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			getCurrContract
					.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(getCurrContract, false, -1,
					-1, true, false);
		}
	}

	// ////////////定位////////////////////
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Shows the loading dialog, which the location or geocode callbacks later dismiss. The
		// client is created lazily because deactivate destroys it on every pause.
		mListener = listener;
		dialog.show();
		initLocationClient();
		mlocationClient.startLocation();
	}

	/**
	 * Builds the client only when none exists. It is set for a single high-accuracy fix, so each
	 * activate call brings one onLocationChanged callback.
	 */
	private void initLocationClient() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 单次定位，高精度定位模式
			mLocationOption.setOnceLocation(true);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
		}
	}

	/**
	 * Set by checkCityOpen when it has to fetch the city list; procCityListResp re-runs the check
	 * only while it is true, and a completed check sets it back to false.
	 */
	private Boolean is_from_city = false;

	/**
	 * Puts the screen in refresh mode and re-checks the current city, so an unmatched city brings
	 * up the forced city dialog.
	 */
	@Subscribe
	public void onEventMainThread(CityRefreshEvent event) {
		if (event != null && event.getFlag()) {
			isRefresh = true;
			checkCityOpen(city_name);
		}

	}

	/**
	 * Any screen can post this to send the user to login, and the login result comes back under
	 * CODE_1027.
	 */
	@Subscribe
	public void onEventMainThread(LoginRequiredEvent event) {
		if (event != null) {
			if (event.getFlag()) {

				openLogin();
			}
		}
	}

	/**
	 * A true flag shows the dim overlay and a false flag hides it; tapping the overlay hides it
	 * and posts BindPanelCloseEvent.
	 */
	@Subscribe
	public void onEventMainThread(BindPanelToggleEvent event) {
		if (event != null) {
			if (event.getFlag()) {
				rl_black.setVisibility(View.VISIBLE);
			} else {
				rl_black.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * User info is requested first, whatever the outcome. A good fix stores the coordinates and
	 * city id, loads messages and starts reverse geocoding. A missing listener (after deactivate),
	 * a null location or an error code dismisses the dialog and re-checks the previously known
	 * city.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		requestUserInfo();

		if (mListener != null && aMapLocation != null) {

			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				// 主动定位
				loclat = aMapLocation.getLatitude();// 获取纬度
				loclng = aMapLocation.getLongitude();// 获取经度
				curr_cityid = GlobalUtils.findCityId(aMapLocation.getCity(), this);
				requestMessages();
				geo_latitude = aMapLocation.getLatitude();// 获取纬度
				geo_longitude = aMapLocation.getLongitude();// 获取经度

				getAddress(geo_latitude, geo_longitude);
			} else {
				dialog.dismiss();
				checkCityOpen(city_name);
				Toast.makeText(this, getString(R.string.main_locationfail),
						Toast.LENGTH_SHORT).show();

			}
		} else {
			dialog.dismiss();
			checkCityOpen(city_name);
			Toast.makeText(this, getString(R.string.main_locationfail),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 坐标转地址
	private void getAddress(double latitude, double longitude) {

		// Reverse-geocodes within a radius of 10 in the AMap coordinate system; the reply comes to
		// onRegeocodeSearched on this instance.
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

	/**
	 * Called from onPause. It stops and destroys the client and clears the listener, so a late fix
	 * takes the failure branch and the next activate builds a new client.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * A null dialog means onDestroy already ran, so late replies are ignored. Success needs a
	 * non-empty formatted address and at least one POI; the stored coordinates then come from the
	 * first POI, not from the raw fix.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
			int errorCode) {
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
		if (errorCode == 0 && regeocodeResult != null) {
			try {
				if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress()
						.getFormatAddress())
						&& regeocodeResult.getRegeocodeAddress().getPois()
								.size() > 0) {
					city_name = regeocodeResult.getRegeocodeAddress().getCity();
					cityfeed = GlobalUtils.findCityId(city_name, this);

					geo_latitude = regeocodeResult.getRegeocodeAddress()
							.getPois().get(0).getLatLonPoint().getLatitude();
					geo_longitude = regeocodeResult.getRegeocodeAddress()
							.getPois().get(0).getLatLonPoint().getLongitude();
					poiItem = regeocodeResult.getRegeocodeAddress().getPois()
							.get(0);

					cityname.setText(city_name);
					checkCityOpen(city_name);
				} else {
					checkCityOpen(city_name);
					Toast.makeText(this, getString(R.string.location_again),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				checkCityOpen(city_name);
				e.printStackTrace();
			}
		} else {
			checkCityOpen(city_name);
			Toast.makeText(this, getResources().getString(R.string.poi_no_result),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 检查城市是否已开通
	private void checkCityOpen(String cityName) {
		// Example: the geocoded name "Foo" matches a list entry "Foo City", because either name
		// may contain the other. A match sends the ad query, saves the preference and posts
		// LocationEvent; no match opens the forced city dialog. An empty list is fetched first and
		// the check re-runs from procCityListResp.
		if (!TextUtils.isEmpty(cityName)) {
			is_from_city = true;
			if (models != null && models.size() > 0) {
				boolean ishave = false;
				for (int i = 0; i < models.size(); i++) {
					if (models.get(i).cityname.contains(cityName)
							|| cityName.contains(models.get(i).cityname)) {
						ishave = true;
						break;
					}
				}
				// Cleared before either outcome, so a later city-list reply does not run the check
				// again.
				is_from_city = false;
				if (!ishave) {
					isRefresh = true;
					showCityDialog();
					return;
				}
				saveCity(cityfeed);
				saveCityPreference(cityName, cityfeed);
				EventBus.getDefault().post(
						new LocationEvent(cityName, geo_latitude,
								geo_longitude, poiItem, cityfeed,
								curr_cityid));
				return;
			}
			// No list yet: fetch it; procCityListResp calls back here once rows arrive.
			is_from_city = true;
			requestCityList();
		} else if (models != null && models.size() > 0) {
			isRefresh = true;
			showCityDialog();
			is_from_city = false;
		} else {
			is_from_city = true;
			requestCityList();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Stops location on every pause; a fix still in progress is abandoned until activate runs
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		deactivate();

	}

	/**
	 * Cancels the order-count timer and resets its flag, so the next onResume starts a new one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isTimerStart = 0;

		if (rxField != null) {
			rxField.cancel();
			rxField = null;
		}
	}

	/**
	 * 1 while a timer started by onResume is running, 0 after onStop; it keeps onResume from
	 * starting a second timer after a pause without a stop.
	 */
	private int isTimerStart = 0;

	/**
	 * Starts the timer only when none is running. A pause alone does not stop it, so it keeps
	 * running while the activity is paused but still visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isTimerStart == 0) {
			isTimerStart = 1;
			timerStart();
		}

	}

	// 每10秒刷新一次订单数量
	private void timerStart() {
		// Cancels any earlier subscription and asks for counts at once, because the first tick
		// comes only after 10 s. The ticks are delivered on the main thread, and
		// onBackpressureDrop discards ticks that arrive while the subscriber cannot take more.
		if (rxField != null) {
			rxField.cancel();
			rxField = null;
		}
		if (ensureCmdService().isLogin()) {
			requestUserStats();
		}
		// request(Long.MAX_VALUE) asks for every tick, and the stored Subscription is what onStop
		// and onDestroy cancel.
		Flowable.interval(10 * 1000L, TimeUnit.MILLISECONDS).onBackpressureDrop()
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
					@Override
					public void onSubscribe(Subscription s) {
						rxField = s;
						s.request(Long.MAX_VALUE);
					}

					@Override
					public void onNext(Long aLong) {
						onTick(aLong);
					}

					public void onTick(Long aLong) {
						if (ensureCmdService().isLogin()) {
							requestUserStats();
						}
					}

					@Override
					public void onError(Throwable t) {
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Subscription of the order-count timer; null when no timer is running.
	 */
	private Subscription rxField;

	/**
	 * Child pages report success with resultCode 100. CODE_1015 finishes this activity whatever
	 * the result, CODE_1011 requires the result to equal the request code, and 1036 reloads
	 * messages whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == MsgCodes.CODE_1023 && resultCode == 100) {
			requestUserInfo();
		} else if (requestCode == MsgCodes.CODE_1017 && resultCode == 100) {
			requestUserInfo();
		} else if (requestCode == MsgCodes.CODE_1015) {
			// Returning from the recharge page opened by openRecharge always closes this screen.
			finish();
		} else if (requestCode == MsgCodes.CODE_1016 && resultCode == 100) {
			openContractPage();
		} else if (requestCode == MsgCodes.CODE_1018 && resultCode == 100) {
			showTab(1);
			EventBus.getDefault().post(new RefreshEvent(true));
		} else if (requestCode == MsgCodes.CODE_8194 && resultCode == 100) {
			// OrderTabEvent is posted only when tab 1 was already showing, before showTab(1) runs;
			// switching from another tab posts only RefreshEvent.
			if (currentItem == 1) {
				EventBus.getDefault().post(new OrderTabEvent(true));
			}
			showTab(1);

			EventBus.getDefault().post(new RefreshEvent(true));
		} else if (requestCode == MsgCodes.CODE_1021 && resultCode == 100) {
			if (currentItem == 1) {
				EventBus.getDefault().post(new OrderTabEvent(true));
			}
			showTab(1);

			EventBus.getDefault().post(new RefreshEvent(true));
		} else if (requestCode == MsgCodes.CODE_1025 && resultCode == 100) {

			showTab(1);
			EventBus.getDefault().post(new RefreshEvent(true));
		} else if (requestCode == MsgCodes.CODE_1011 && resultCode == MsgCodes.CODE_1011) {
			openOrderInput(data);
		} else if (requestCode == MsgCodes.CODE_1027 && resultCode == 100) {
			// After login, the location is re-posted only when city, coordinates, POI and city id
			// are all present; the user data reloads run whether or not it is posted.
			if (!TextUtils.isEmpty(city_name) && geo_latitude > 0 && geo_longitude > 0
					&& poiItem != null && !TextUtils.isEmpty(cityfeed)) {
				EventBus.getDefault().post(
						new LocationEvent(city_name, geo_latitude,
								geo_longitude, poiItem, cityfeed,
								curr_cityid));
			}

			requestUserInfo();
			saveCity(cityfeed);
			requestBalance(false);
			requestChargeInfo();
			requestMessages();
			requestAddress();

		} else if (requestCode == MsgCodes.CODE_1022 && resultCode == 100) {
			requestUserInfo();
		} else if (requestCode == 1036) {

			// Reloads messages after the message center closes, so the unread icon reflects what
			// was read there.
			requestMessages();
		}

	}

	/**
	 * Reuses the intent returned by the order list, keeping its extras. A "ps_type" of 3 opens
	 * OrderInputDaigouActivity; any other value, including a missing extra (0), opens
	 * OrderInputZsHyActivity. Its result comes back as CODE_8194.
	 */
	private void openOrderInput(Intent data) {
		int iPs_type = data.getIntExtra("ps_type", 0);
		if (iPs_type == 3) {
			data.setClass(this, OrderInputDaigouActivity.class);
		} else {
			data.setClass(this, OrderInputZsHyActivity.class);
		}
		startActivityForResult(data, MsgCodes.CODE_8194);
	}

	/**
	 * Reloads order counts for a logged-in user; onActivityResult posts this after order flows
	 * that switch to tab 1.
	 */
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		if (event != null && event.flag) {
			if (ensureCmdService().isLogin()) {
				requestUserStats();
			}

		}
	}

	/**
	 * A true flag reloads user info, which redraws the drawer header and re-posts UserInfoEvent.
	 */
	@Subscribe
	public void onEventMainThread(LoginStateEvent event) {
		if (event != null && event.flag) {
			requestUserInfo();
		}
	}

	/**
	 * Opens the city dialog only once the city list has loaded; it keeps the refresh mode the
	 * dialog was last set to.
	 */
	@Subscribe
	public void onEventMainThread(CityPickEvent event) {
		if (event != null) {
			if (event.getFlag()) {
				if (models.size() > 0)
					showCityDialog();
				else
					Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT)
							.show();
			}

		}
	}

	/**
	 * Platforms 1, 2 and 3 each set their own bind flag to 1 or 0; any other positive platform
	 * changes no flag but still re-posts UserInfoEvent. It requires userInfo to be loaded already.
	 */
	@Subscribe
	public void onEventMainThread(BindFlagEvent event) {
		if (event != null) {
			if (event.getPlatform() > 0) {
				switch (event.getPlatform()) {
				case 1:
					if (event.getFlag() == 1) {
						userInfo.eleme_bindflag = 1;
					} else {
						userInfo.eleme_bindflag = 0;
					}
					break;

				case 2:
					if (event.getFlag() == 1) {
						userInfo.bdwm_bindflag = 1;
					} else {
						userInfo.bdwm_bindflag = 0;
					}
					break;

				case 3:
					if (event.getFlag() == 1) {
						userInfo.meituan_bindflag = 1;
					} else {
						userInfo.meituan_bindflag = 0;
					}
					break;

				}
				EventBus.getDefault().post(new UserInfoEvent(userInfo));
			}

		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	// 收到刷新广播后重新获取系统消息
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		// Both registered actions reach this receiver; only "com.android.torefresh_age" does any
		// work, reloading the system messages.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.refresh")) {

			} else if (intent.getAction().equals("com.android.torefresh_age")) {
				requestMessages();
			}
		}
	};

	/**
	 * Latest system messages, replaced as a whole by procSystemMsgQueryResp.
	 */
	private List<CmdRespMetadata_SystemMessage> metadata_systemmessage = new ArrayList<CmdRespMetadata_SystemMessage>();

	/**
	 * Builds a read-record for each message and asks the local database whether it exists. The
	 * first message with no record switches the right icon to the unread form and ends the loop;
	 * otherwise the plain icon is shown.
	 */
	private void updateMessageIcon() {
		boolean needSign = false;
		for (CmdRespMetadata_SystemMessage message : metadata_systemmessage) {
			DBdataReadMessage dbdatareadmessage = new DBdataReadMessage();
			dbdatareadmessage.userid = ensureCmdService().getUserInfo().userId;
			dbdatareadmessage.msgid = message.msgid;
			dbdatareadmessage.cityid = message.cityid;
			dbdatareadmessage.issuedtime = message.issuedtime;
			dbdatareadmessage.title = message.title;
			dbdatareadmessage.content = message.content;
			dbdatareadmessage.urlflag = message.urlflag;
			dbdatareadmessage.msgurl = message.msgurl;
			// A count of zero or less means this user has no stored read record for the message,
			// so it counts as unread.
			if (DbAccess
					.queryReadMessage(getContentResolver(),
							ensureCmdService().getUserInfo().userId,
							dbdatareadmessage) <= 0) {
				needSign = true;
				break;
			}
		}
		if (needSign) {// 存在未读信息
			iv_Right.setImageResource(R.drawable.button_title_xx_2);
		} else {

			iv_Right.setImageResource(R.drawable.button_title_xx_1);
		}
	}

	/**
	 * Setting dialog to null makes the geocode and POI callbacks return early. Clearing the
	 * handler drops pending tab transactions, and the receiver, timer and EventBus registrations
	 * are all released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
		// Also removes a fragment transaction from showTab that is still pending, so it cannot
		// commit after destruction.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		unregisterReceiver(refreshReceiver);
		if (rxField != null) {
			rxField.cancel();
			rxField = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A non-cancelable prompt whose only button starts a new location fix through activate.
	 */
	private void showLocationFailDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(getString(R.string.comm_ts));
		builder.setMessage(getString(R.string.location_again));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.confirm2),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activate(MainActivity.this);
					}
				});

		builder.create().show();

	}

	/**
	 * Back closes an open drawer first. Otherwise the first press shows a toast and records the
	 * time, and a second press within 5000 ms calls resetGestureState. Returning true consumes the
	 * back key, so the activity is not finished by default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerlayout != null
					&& mDrawerlayout.isDrawerOpen(GravityCompat.START))
				mDrawerlayout.closeDrawer(GravityCompat.START);
			else {
				// Example: a press at t = 10000 with exitTime 0 shows the toast; a second press at
				// 13000 is within 5000 ms and reaches resetGestureState.
				if (System.currentTimeMillis() - exitTime > 5000) {
					exitTime = System.currentTimeMillis();
					Toast.makeText(MainActivity.this, "再按一次退出！",
							Toast.LENGTH_SHORT).show();
				} else {
					resetGestureState();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Inflates the city dialog view once and keeps it for showCityDialog. The current-city row
	 * matches the label against the open cities; the list picks a city directly. Both paths save
	 * the preference and run searchCityPoi.
	 */
	private void initCityDialog() {
		cityView = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_city, null);
		TextView navTitle = (TextView) cityView.findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.select_city));
		RelativeLayout navbarRight = (RelativeLayout) cityView
				.findViewById(R.id.navBtnRight);
		navbarRight.setVisibility(View.GONE);
		TextView txt_left = (TextView) cityView.findViewById(R.id.txtBtnLeft);
		txt_left.setVisibility(View.GONE);
		rl_x = (RelativeLayout) cityView.findViewById(R.id.navBtnLeft);
		// builder is created only in showCityDialog, and this close button stays hidden until
		// then, so a visible button always has a dialog to dismiss.
		rl_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		ImageView iv_detail = (ImageView) cityView.findViewById(R.id.imgBtnLeft);
		iv_detail.setImageResource(R.drawable.button_title_gb);
		rl_x.setVisibility(View.GONE);
		cityname = (TextView) cityView.findViewById(R.id.tv_current_city);
		rlyB = (RelativeLayout) cityView.findViewById(R.id.rl_open);
		rlyB.setVisibility(View.GONE);
		ListView lvCity = (ListView) cityView.findViewById(R.id.lv_city);
		cityAdapter = new CityAdapter(this, models);
		lvCity.setAdapter(cityAdapter);
		cityNameLayout = (RelativeLayout) cityView
				.findViewById(R.id.rl_current);
		cityNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String city = cityname.getText().toString();
				if (!TextUtils.isEmpty(city)) {
					boolean ishave = false;
					int anInt = -1;
					for (int i = 0; i < models.size(); i++) {
						if (models.get(i).cityname.contains(city)
								|| city.contains(models.get(i).cityname)) {
							ishave = true;
							anInt = i;
							break;
						}
					}
					// A matched label that differs from the active city_name starts a new search;
					// the same city just closes the dialog.
					if (ishave) {
						if (!city_name.contains(city)
								&& !city.contains(city_name)) {
							saveCityPreference(models.get(anInt).cityname,
									models.get(anInt).cityid);
							// 加载数据
							searchCityPoi();
						} else {
							builder.dismiss();
						}
					} else {
						Toast.makeText(MainActivity.this,
								getString(R.string.city_notopen_message),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		cityNameLayout.setVisibility(View.GONE);
		// Saves the picked row as "name,id" before searching, because searchCityPoi reads the name
		// back from that preference.
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				saveCityPreference(models.get(position).cityname,
						models.get(position).cityid);
				searchCityPoi();
			}

		});
	}

	/**
	 * Example: a saved city "Foo" is searched as "Foo市" both as keyword and as city, while a name
	 * that already ends in "市" is used as is. The first page of up to 20 POIs arrives in
	 * onPoiSearched.
	 */
	protected void searchCityPoi() {
		dialog.show();
		getSaveCityPreference();
		// Adds the city suffix only when it is missing, so the query never ends up with two
		// suffixes.
		if (city_name2.endsWith("市")) {
			poiquery = new PoiSearch.Query(city_name2, "", city_name2);
		} else {
			poiquery = new PoiSearch.Query(city_name2 + "市", "", city_name2
					+ "市");
		}
		poiquery.setPageSize(20);// 设置每页最多返回多少条poiitem
		poiquery.setPageNum(requestPage);// 设置查询页码
		poiSearch = new PoiSearch(this, poiquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * Reads the "name,id" preference. Example: "Foo,12" sets city_name2 to "Foo". A value such as
	 * "Foo," splits into one part and leaves city_name2 unchanged.
	 */
	private void getSaveCityPreference() {
		String localCityPreference = sp.getString("select_city_message", "");
		if (!TextUtils.isEmpty(localCityPreference)) {
			String[] cityPreference = localCityPreference.split(",");
			// Only exactly two parts are accepted; a name that itself contains a comma gives more
			// parts and is ignored.
			if (cityPreference != null && cityPreference.length == 2) {
				city_name2 = cityPreference[0];
			}
		}
	}

	// 结果搜索
	@Override
	public void onPoiSearched(PoiResult result, int errorCode) {
		// Ignores replies after onDestroy and replies to any query other than the latest poiquery.
		// The first POI with coordinates becomes the chosen city's location; the screen then
		// leaves refresh mode, sends the ad query, saves the preference, posts LocationEvent and
		// closes the dialog.
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
		if (errorCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Compares against the field that the latest searchCityPoi call set, so the result
				// of an earlier search is dropped.
				if (result.getQuery().equals(poiquery)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据
					if (poiItems != null && poiItems.size() > 0) {
						PoiItem item = poiItems.get(0);
						if (item.getLatLonPoint() != null) {
							city_name = city_name2;
							cityfeed = GlobalUtils.findCityId(city_name2, this);
							geo_latitude = item.getLatLonPoint().getLatitude();// 获取纬度
							geo_longitude = item.getLatLonPoint().getLongitude();// 获取经度
							poiItem = item;
							isRefresh = false;
							saveCity(cityfeed);
							saveCityPreference(city_name, cityfeed);
							EventBus.getDefault()
									.post(new LocationEvent(city_name,
											geo_latitude, geo_longitude,
											poiItem, cityfeed, curr_cityid));
							builder.dismiss();
						} else {
							Toast.makeText(MainActivity.this,
									getString(R.string.message_error),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MainActivity.this,
								getString(R.string.message_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int errorCode) {
	}

	/**
	 * Creates the dialog wrapper lazily the first time. The isRefresh state set by the caller
	 * decides between forced mode and normal mode.
	 */
	private void showCityDialog() {
		if (cityDialogHelper == null) {
			cityDialogHelper = new OnlyViewDialog(this, cityView);
			builder = cityDialogHelper.createViewDialog();
		}
		// Forced mode hides the close button and the current-city row and blocks cancel, so the
		// user must pick an open city; onPoiSearched is what ends it.
		if (isRefresh) {
			rl_x.setVisibility(View.GONE);
			cityNameLayout.setVisibility(View.GONE);
			rlyB.setVisibility(View.GONE);
			builder.setCancelable(false);
		} else {
			if (TextUtils.isEmpty(cityname.getText().toString())) {
				cityNameLayout.setVisibility(View.GONE);
				rlyB.setVisibility(View.GONE);
			} else {
				cityNameLayout.setVisibility(View.VISIBLE);
				rlyB.setVisibility(View.VISIBLE);
			}
			rl_x.setVisibility(View.VISIBLE);
			builder.setCancelable(true);
		}
		builder.show();
	}

	/**
	 * Stores the city as "name,id", the format getSaveCityPreference splits. commit writes
	 * synchronously, so searchCityPoi can read the value back right away.
	 */
	private void saveCityPreference(String cityName, String cityId) {
		mEditor.putString("select_city_message", cityName + "," + cityId);// 当前城市
		mEditor.commit();
	}

}
