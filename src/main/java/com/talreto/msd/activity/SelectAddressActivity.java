/*
 * Lets the user pick an address from four sources: the current device fix, reverse-geocoded with
 * the AMap SDK; the user's saved addresses fetched from the server; addresses kept locally through
 * DbAccess; and AMap keyword POI search filtered to a city. Each pick is written as extras onto
 * the Intent that launched the activity. That Intent is then either returned with setResult or,
 * when activity_type is 2 or more, routed through handleSelectedAddress, which may open
 * NewInputAddressActivity and relay its answer from onActivityResult. Server commands are built in
 * onInitialized, the city and address requests start from onLoginReady, and each response is
 * offered to the handlers chained in onCmdResult until one claims it. Search history and the
 * chosen city persist in the default SharedPreferences as comma-joined strings, while locating
 * follows the map's activate and deactivate calls and ends in a reverse-geocode that fills the
 * header row and the city id.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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
import com.talreto.msd.adapter.AddressAdapter3;
import com.talreto.msd.adapter.AddressListAdapter;
import com.talreto.msd.adapter.CityAdapter;
import com.talreto.msd.adapter.HistoryAdapter;
import com.talreto.msd.adapter.PoiAddressAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCityCmd;
import com.talreto.msd.cmd.GetUserAddrCmd;
import com.talreto.msd.cmd.GetWpTypeCmd;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.resp.CityListResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.talreto.msd.cmd.resp.WpTypeListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.event.HistoryToggleEvent;
import com.talreto.msd.event.PoiEvent;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements LocationSource so the map itself calls activate and deactivate once my-location is
 * enabled in setUpMap; of the two onLocationChanged overloads only the AMapLocation one does any
 * work. The adapter and ClearEditText listener interfaces route row edit taps and the clear icon
 * back into this activity.
 */
public class SelectAddressActivity extends BaseActivity 
		implements View.OnClickListener,AMapLocationListener,LocationSource, LocationSource.OnLocationChangedListener
                  ,GeocodeSearch.OnGeocodeSearchListener,PoiSearch.OnPoiSearchListener,AddressAdapter3.OnEditClickListener
				  ,AddressListAdapter.AddressEditListener, ClearEditText.DrawableRightListener
{
    private MapView mapView;
    private AMap aMap;
    /**
     * Non-null only between activate and deactivate, or after a pull-to-refresh sets it;
     * onLocationChanged drops fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private ImageView leftButtonIcon;
	private GeocodeSearch geocodeSearch;
	/**
	 * Last fix whose error code was 0; once set, doSearchQuery takes its city in preference to the
	 * cityname extra passed in the intent.
	 */
	private AMapLocation currentLocation;

	private String locationAddress;
	/**
	 * City used for POI filtering and handed to the address editor; it starts from the cityname
	 * extra and is overwritten by each fix and again by the reverse-geocode result with the suffix
	 * character removed.
	 */
	private String cityName;
	private String currentCityName;
    /**
     * Assigned only by findCityId; handleSelectedAddress and handlePriceResponse fall back to it
     * for saveCityid when no city has been picked in the dialog.
     */
    private String cityId; // 当前城市的ID
	/**
	 * Values 0 and 1 make a pick return straight to the caller with result code 100; 2 and above
	 * go through handleSelectedAddress, where only 2 and 3 lead anywhere.
	 */
	private int activityType;
	private int psType;
	private int selectCar;
	private double sendLat;
	private double sendLng;

	/**
	 * activate starts a fix only while this is true; pull-to-refresh sets it again before
	 * reactivating.
	 */
	private boolean locating = false;
	/**
	 * Login state seen by the last onUserDataLoaded; onResume reruns the data and login setup when
	 * the service's current state differs, such as after a login that happened while this screen
	 * was paused.
	 */
	private boolean wasLoggedIn = false;

	private Double lat;
	private Double lng;
	private String listAddrName;
	private String listAddrDescript;
	private String nodeRemark;
	private String nodeDaishou;
	private int nodePosition;
	private int orderType = 0;
	/**
	 * Comes from the intent flags, or from the flag extra when the flags exceed 10. Value 4 sets
	 * is_daigou_first on every result and bounds the POI search around the sender coordinates;
	 * value 1 keeps switchTab(1) from swapping in the saved-address list.
	 */
	private int flag = 0;
	private PoiItem locationPoi;

	/**
	 * Every assignment takes getIntent(), so each pick adds extras on top of the ones the caller
	 * sent, and keys from an earlier pick on the same screen stay in place.
	 */
	private Intent resultIntent;
	private TextView backButton;

	private TextView addressText;
	private TextView addressDescText;
	private RelativeLayout searchLayout;
	private RelativeLayout selectLayout;
	private RelativeLayout locateLayout;
	private RelativeLayout addAddressBtn;

	private TextView myAddressBtn;
    private TextView alwaysAddressBtn;
	private ZListView mainListView;
	private List<CmdRespMetadata_useraddrinfo> myAddressList;
	private AddressAdapter3 myAddressAdapter;
    private AddressListAdapter alwaysAddressAdapter;
    private List<DBdataAddress_Always> alwaysAddressList = new ArrayList<>();
    /**
     * currentTab (0 saved server addresses, 1 local list) selects the click handling and goes to
     * the server as a request parameter, while currentTabIndex (1 or 2) mirrors the switchTab
     * argument and drives the indicator animation.
     */
    private int currentTab = 0;
    private int currentTabIndex = 1;

    private View headerView;
    public CityList cityHelper;

    private LoadingStateView mainListHelper;
	private LoadingStateView poiListHelper;
	private ZListView poiListView;
    private PoiAddressAdapter poiAdapter;
    private List<Map<String, Object>> poiItems;
    private PoiResult lastPoiResult;
    /**
     * Zero-based page of the current POI query; every new keyword or city change resets it to 0,
     * and only loadNextPoiPage advances it.
     */
    private int pageNum = 0;
    /**
     * Routes onPoiSearched to the detail branch, which posts a PoiEvent instead of filling the
     * list.
     */
    private boolean searchingDetail = false;

	private boolean firstTabAnimation = true;
    private int loadingFrame = 0;
    private boolean listLoaded = false;
    private boolean noMoreShown;
    /**
     * Message what-codes for the header spinner handler; they are only compared with each other in
     * handleLoadingMessage.
     */
    private int msgLoading = 9509;
    private int msgLoadingDone = 21074;
    /**
     * Frames played in order by handleLoadingMessage, so the map icon runs forward and back
     * through frames 1, 2, 3, 2, 1 and then repeats.
     */
    private int[] loadingImages = {R.drawable.ld_map_1, R.drawable.ld_map_2, R.drawable.ld_map_3,
            R.drawable.ld_map_2, R.drawable.ld_map_1};

    /**
     * Created during construction on the main thread, so it uses that looper; every message goes
     * to handleLoadingMessage, which reschedules itself to animate the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            SelectAddressActivity.this.handleLoadingMessage(message);
        }
    };

	private View tabLine;
	private TextView cityTextView;
	/**
	 * Horizontal travel of the tab indicator line; tabOffsetEnd is the sum of two dimension
	 * resources set in initBottomTabs.
	 */
	private int tabOffsetStart;
	private int tabOffsetEnd;

	private PtrFrameLayout refreshLayout;

	/**
	 * A value of 1 makes every pick fill the card-prefixed keys (cardName, cardAddrProvice,
	 * cardLat and so on) instead of addrName, lat and lng.
	 */
	private int isReceive;
	/**
	 * Passed through to NewInputAddressActivity; in handleSelectedAddress, 1 opens that screen
	 * even when name and mobile are known, 0 returns result code 200, and other values just
	 * finish.
	 */
	private int inputType;
	private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeInfoList = new ArrayList<>();
	public  ArrayList<CmdRespMetadata_wptypeextsvinfo> extSvInfoList;
	public GetUserAddrCmd addressListCmd;
	public GetCityCmd cityListCmd;
	private ClearEditText searchEdit;
	private String keyword;
	private PoiSearch.Query poiQuery,detailQuery;
	private PoiSearch poiSearch;

    private boolean refreshFromTop = true;
    private LinearLayout progressLayout;
	private ImageView progressImage;
	private GetWpTypeCmd priceCmd;

    private RelativeLayout historyLayout;
    private ListView historyListView;
	private HistoryAdapter searchHistoryAdapter;
    private List<String> searchHistory;
    /**
     * Set to 1 while the history panel is open; the back key, cancel button and left nav button
     * then close the panel instead of finishing.
     */
    private int historyMode = 0;
    /**
     * Once true, clearing the search text no longer reopens history; closeHistory and the nav
     * buttons set it before clearing the text for that reason, and nothing in this class sets it
     * back to false.
     */
    private boolean historyCleared = false;
    private QuerySvPriceCmd distanceCmd;
    private Querysvprivce_info priceInfo;
	private String initialKeyword;

    private RelativeLayout navBtnLeft;
    private ZListView historyAddressList;
    private List<CmdRespMetadata_cityinfo> cityInfos;

	private RelativeLayout bottomLayout;
	private View grayLayout;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Raw comma-joined history last read by readSearchHistory; saveSearchHistory builds on this
     * copy rather than re-reading preferences.
     */
    private String searchHistoryRaw = "";

    private LoadingDialog loadingDialog;
    private List<CmdRespMetadata_cityinfo> cityList = new ArrayList<>();
    /**
     * City chosen in the dialog, loaded from preferences by readSelectedCity; when non-empty it
     * overrides cityName for POI queries and filtering and supplies saveCityid and the POI pick's
     * cityid extra.
     */
    private String selectedCityName = "";
    private String selectedCityId = "";
    private Dialog cityDialog;
    private CityAdapter cityAdapter;
    private View cityDialogView;
    private OnlyViewDialog cityDialogHelper;
    private TextView currentCityText;
    private RelativeLayout currentCityLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_selectaddress);

		// Extras are read first because later setup depends on them: initSearchLayout shows
		// cityName and switchTab checks flag.
		readIntentExtras();
		// The header view must exist before initPoiListView and initBottomTabs, which look up the
		// located-address row and the tab buttons inside it.
		initHeaderView();

        // Registered here and unregistered in onDestroy; HistoryToggleEvent reaches
        // onEventMainThread only in between.
        EventBus.getDefault().register(this);

		// Built in code; its lifecycle calls are forwarded from onResume, onPause, onDestroy and
		// onSaveInstanceState, and getMap in initMap supplies the AMap whose location source
		// drives locating.
		mapView = new MapView(this);
        mapView.onCreate(savedInstanceState);

        // Preferences must be ready before initHistoryList and initSearchLayout read the saved
        // history and the selected city.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        initMap();
		initPoiListView();
        initHistoryList();
        initBottomTabs();
        initCityDialog();
        initSearchLayout();
	}

	private void initHeaderView()
	{
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_select_address, null);
	}

	private void readIntentExtras()
	{
        Intent currentIntent = getIntent();
        if (currentIntent != null)
        {
            activityType = currentIntent.getIntExtra("activity_type", 0);
            psType = currentIntent.getIntExtra("ps_type", -1);
            sendLat = currentIntent.getDoubleExtra("sendLat", 0);
            sendLng = currentIntent.getDoubleExtra("sendLng", 0);
            selectCar = currentIntent.getIntExtra("select_car",0);
            flag = currentIntent.getFlags();
            // When the intent flags exceed 10 the mode is read from the flag extra instead; flags
            // of 4 give mode 4 directly, while flags of 268435456 fall back to the extra, default
            // 0.
            if ( flag > 10 )
            {
                flag = currentIntent.getIntExtra("flag", 0);
            }

            lat = currentIntent.getDoubleExtra("lat", 0);
            lng = currentIntent.getDoubleExtra("lng", 0);

            if ( lat !=0 && lng != 0 && flag == 0)
            {
                locating = false;
            } else
            {
                locating = true;
            }

            locationPoi = currentIntent.getParcelableExtra("location_poi");
            inputType = currentIntent.getIntExtra("input_type", 1);
            isReceive=getIntent().getIntExtra("isReceive", -1);
            listAddrName = currentIntent.getStringExtra("listAddrName");
            listAddrDescript = currentIntent.getStringExtra("listAddrDiscript");
            locationAddress = currentIntent.getStringExtra("location_address");
            cityName = currentIntent.getStringExtra("cityname");
            currentCityName = currentIntent.getStringExtra("current_cityname");

            if (TextUtils.isEmpty(currentCityName) == false)
            {
                // Removes every occurrence of that character so the name shown in the city dialog
                // is bare; onRegeocodeSearched strips the same character from the geocoded city.
                currentCityName = currentCityName.replace("市", "");
            }
            locationAddress = currentIntent.getStringExtra("location_address");
            initialKeyword = currentIntent.getStringExtra("key");

            Logger.logVerbose("gotoAss", "" + locating);
            nodePosition = currentIntent.getIntExtra("node_position", -1);
            nodeRemark = currentIntent.getStringExtra("node_remark");
            nodeDaishou = currentIntent.getStringExtra("node_daishou");
            // The order type is copied from static fields of the two order input screens, chosen
            // by psType, so it holds whatever value that screen last stored there.
            if (psType == 3)
            {
                orderType = OrderInputDaigouActivity.goodsType;
            } else
            {
                orderType = OrderInputZsHyActivity.wpType;
            }
            // When a POI was passed in, its title and coordinates replace the name and coordinates
            // read above, and the location_address extra becomes the description.
            if (locating && null != locationPoi)
            {
                locating = false;
                listAddrName = locationPoi.getTitle();
                listAddrDescript = locationAddress;
                lat = locationPoi.getLatLonPoint().getLatitude();
                lng = locationPoi.getLatLonPoint().getLongitude();
            }
            locating = true;
        }
	}

	private void initPoiListView()
	{
		loadingDialog = new LoadingDialog(this);
		backButton = (TextView) findViewById(R.id.tv_cancel);
		backButton.setOnClickListener(this);
		locateLayout = (RelativeLayout) headerView.findViewById(R.id.rl_dw);
		locateLayout.setOnClickListener(this);
		addressText = (TextView) headerView.findViewById(R.id.tv_address);
		addressDescText = (TextView) headerView.findViewById(R.id.tv_address_descirt);
		progressImage = (ImageView) headerView.findViewById(R.id.imgProgressBar);
		progressLayout = (LinearLayout) findViewById(R.id.ll_myProgress);
		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		findViewById(R.id.view).setVisibility(View.GONE);
		navBtnLeft.setVisibility(View.GONE);
		leftButtonIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftButtonIcon.setImageResource(R.drawable.button_fh);
		((TextView) findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		navBtnLeft.setOnClickListener(this);
		poiListView = (ZListView) findViewById(R.id.search_PoiListView);
		poiListView.setPullRefreshEnable(false);
		poiListView.setPullLoadEnable(false);
		poiListView.setXListViewListener(new ZListView.PullLoadListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				loadNextPoiPage();
				poiListView.stopLoadMore();
			}
		});
		poiItems = new ArrayList<>();
		poiAdapter = new PoiAddressAdapter(this, poiItems);
		poiAdapter.setMode(0);
		poiListView.setAdapter(poiAdapter);
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Picks are written onto the launching Intent; is_daigou_first records whether
				// flag is 4 so the caller can tell that mode apart.
				resultIntent = getIntent();
				if (flag == 4)
				{
					resultIntent.putExtra("is_daigou_first", true);
				} else
				{
					resultIntent.putExtra("is_daigou_first", false);
				}
				// position 0 is the list header
				if (position - 1 < poiItems.size())
				{
					PoiItem item = (PoiItem) poiItems.get(position - 1).get("poiItem");
					// With flag 4 and a keyword present, the keyword goes to the separate daigou
					// history; otherwise the edit's current text, if any, goes to the general
					// history shown in the panel.
					if (flag == 4 && !TextUtils.isEmpty(initialKeyword))
					{
						saveDaigouSearchHistory(initialKeyword);
					} else if (!TextUtils.isEmpty(searchEdit.getText().toString()))
					{
						saveSearchHistory(searchEdit.getText().toString());
					}
					// Receive mode fills the card-prefixed keys with the POI title and coordinates
					// and empty strings for the contact fields; dg_address carries the POI
					// snippet.
					if (isReceive == 1)
					{
						if (item != null)
						{
							resultIntent.putExtra("cardName", "");
							resultIntent.putExtra("cardAddrProvice", item.getTitle());
							resultIntent.putExtra("cardAddrDetail", "");
							resultIntent.putExtra("cardMobile", "");
							resultIntent.putExtra("cardAddrid", "");
							resultIntent.putExtra("cardCityid", "");
							resultIntent.putExtra("cardCityname", "");
							resultIntent.putExtra("cardLat", item.getLatLonPoint().getLatitude());
							resultIntent.putExtra("cardLng", item.getLatLonPoint().getLongitude());
							resultIntent.putExtra("cardType", "");
							resultIntent.putExtra("cityname", item.getCityName());
							resultIntent.putExtra("describe", "");
							resultIntent.putExtra("dg_address", item.getSnippet());
							item.getLatLonPoint().getLongitude();
							item.getLatLonPoint().getLatitude();
						}
					} else if (item != null)
					{
						// The plain keys get the POI title and position, while cityid and
						// saveCityid come from the city picked in the dialog, which may be empty,
						// and can_saveAddress 1 travels on to the input screen.
						resultIntent.putExtra("addrName", item.getTitle());
						resultIntent.putExtra("lat", item.getLatLonPoint().getLatitude());
						resultIntent.putExtra("lng", item.getLatLonPoint().getLongitude());
						resultIntent.putExtra("cityname", item.getCityName());
						resultIntent.putExtra("room", "");
						resultIntent.putExtra("cityid", selectedCityId);
						resultIntent.putExtra("describe", "");
						resultIntent.putExtra("cardMobile", "");
						resultIntent.putExtra("cardName", "");
						if (cityId != null)
						{
							resultIntent.putExtra("saveCityid", selectedCityId);
							resultIntent.putExtra("cityid", selectedCityId);
						}
						resultIntent.putExtra("name", "");
						resultIntent.putExtra("mobile", "");
						resultIntent.putExtra("room", "");
						resultIntent.putExtra("can_saveAddress", 1);
						resultIntent.putExtra("cardAddrProvice", item.getTitle());
						resultIntent.putExtra("lat", item.getLatLonPoint().getLatitude());
						resultIntent.putExtra("lng", item.getLatLonPoint().getLongitude());
						resultIntent.putExtra("input_type", inputType);
					}
					// activity_type 0 and 1 both return code 100 directly; 2 and above continue in
					// handleSelectedAddress, which reads these extras back.
					if (activityType >= 2)
					{
						handleSelectedAddress();
					} else if (activityType == 1)
					{
						setResult(100, resultIntent);
						finish();
					} else
					{
						setResult(100, resultIntent);
						finish();
					}
				}
			}
		});
		refreshLayout = (PtrFrameLayout) findViewById(R.id.mPtrFrameLayout);
		final PullToRefreshHeader refreshHeader = new PullToRefreshHeader(this);
		refreshLayout.setHeaderView(refreshHeader);
		refreshLayout.addPtrUIHandler(new PtrUIHandler()
		{
			@Override
			public void onUIReset(PtrFrameLayout frame)
			{
				refreshHeader.onUIReset(frame);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame)
			{
				refreshHeader.onUIRefreshPrepare(frame);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame)
			{
				refreshHeader.onUIRefreshBegin(frame);
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame)
			{
				refreshHeader.onUIRefreshComplete(frame);
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator)
			{
				refreshHeader.onUIPositionChange(frame, isUnderTouch, status, indicator);
			}
		});
		refreshLayout.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				boolean canRefresh = false;
				// Allows the pull only when whichever list is showing sits at its very top, with
				// first position 0 and the first child's top at 0; an empty list has no child 0,
				// so the NullPointerException is swallowed and the pull is refused.
				try
				{
					if (mainListView.getVisibility() == View.VISIBLE)
					{
						if (mainListView.getFirstVisiblePosition() == 0
								&& mainListView.getChildAt(0).getTop() == 0)
						{
							canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
						}
					} else if (historyAddressList.getFirstVisiblePosition() == 0
							&& historyAddressList.getChildAt(0).getTop() == 0)
					{
						canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
				} catch (NullPointerException e)
				{
					// the list has no child views yet
				}
				return canRefresh;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// A refresh restarts locating and reloads the visible source: saved addresses
				// (only when logged in) plus a new fix while the main list shows, otherwise the
				// current POI query from page 0.
				locating = true;
				locationListener = SelectAddressActivity.this;
				if (mainListView.getVisibility() == View.VISIBLE)
				{
					if (ensureCmdService().isLogin())
					{
						loadMyAddresses();
					}
					activate(locationListener);
				} else
				{
					refreshPoiSearch();
				}
				// The location client is rebuilt if deactivate released it and asked for a fix in
				// both branches; refreshComplete runs at once, so the header collapses before any
				// result arrives.
				initLocationClient();
				locationClient.startLocation();
				refreshLayout.refreshComplete();
			}
		});
		LinearLayout columnListLayout = (LinearLayout) findViewById(R.id.columnListLayout);
		// Retry from the empty or error view reloads saved addresses; refreshFromTop true marks
		// the next empty response as a first-page result.
		mainListHelper = new LoadingStateView(this, columnListLayout, mainListView)
		{
			@Override
			public void onRefresh()
			{
				SelectAddressActivity.this.refreshFromTop = true;
				SelectAddressActivity.this.loadMyAddresses();
			}

			@Override
			public void onCancelLoading()
			{
			}
		};
		LinearLayout poiLayout = (LinearLayout) findViewById(R.id.ll_Poi);
		// Consuming every touch keeps taps on the POI panel from reaching the views underneath.
		poiLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});
		poiListHelper = new LoadingStateView(this, poiLayout, poiListView)
		{
			@Override
			public void onRefresh()
			{
				SelectAddressActivity.this.refreshPoiSearch();
			}

			@Override
			public void onCancelLoading()
			{
			}
		};
		searchEdit = (ClearEditText) findViewById(R.id.etNavSearchContent);
		searchEdit.setType(0);
		searchEdit.applyType();
		searchEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping an empty search box shows the cursor and, unless psType is 3, the
				// history panel; taps on a box with text change nothing.
				if (TextUtils.isEmpty(searchEdit.getText().toString()))
				{
					searchEdit.setCursorVisible(true);
					if (psType != 3)
					{
						showHistoryIfAllowed();
					}
				}
			}
		});
		searchEdit.setDrawableRightListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{
				boolean result;
				// Actions other than search or Enter are consumed by returning true; search or
				// Enter resets the saved-address list state and runs the search, then returns
				// false so the editor's default handling still runs.
				if (actionId != EditorInfo.IME_ACTION_SEARCH
						&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
				{
					result = true;
				} else
				{
					if (mainListHelper != null)
					{
						mainListHelper.reset();
					}
					keyword = searchEdit.getText().toString();
					startSearch(keyword);
					result = false;
				}
				return result;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Every edit starts a fresh page-0 search, so typing sends one query per text
				// change; onPoiSearched drops responses whose query no longer matches. Empty text
				// shows the no-data view and opens history once, because historyCleared is set
				// right after.
				keyword = searchEdit.getText().toString();
				if (!TextUtils.isEmpty(keyword))
				{
					startSearch(keyword);
					initialKeyword = keyword;
					historyLayout.setVisibility(View.GONE);
				} else
				{
					if (poiListHelper != null)
					{
						poiListHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
					}
					if (psType != 3)
					{
						if (!historyCleared)
						{
							showHistory();
						}
						historyCleared = true;
					}
				}
			}
		});
	}

	private void startSearch(String text)
	{
		// The search panel and POI list are made visible before querying so results have somewhere
		// to appear.
		searchLayout.setVisibility(View.VISIBLE);
		poiListView.setVisibility(View.VISIBLE);
		searchPoi(text);
	}

	private void searchPoi(String text)
	{
		// The query itself reads the keyword field, not this argument; both callers set keyword to
		// the same text first.
		if (TextUtils.isEmpty(text))
		{
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", Toast.LENGTH_SHORT).show();
		} else
		{
			pageNum = 0;
			doSearchQuery();
		}
	}

	protected void doSearchQuery()
	{
		if (pageNum == 0)
		{
		}
		// City priority for the query: a dialog-picked city beats everything; otherwise the city
		// of the last fix, falling back to the cityname extra.
		if (currentLocation != null)
		{
			cityName = currentLocation.getCity();
		}
		if (TextUtils.isEmpty(selectedCityName))
		{
			poiQuery = new PoiSearch.Query(keyword, "", cityName);
		} else
		{
			poiQuery = new PoiSearch.Query(keyword, "", selectedCityName);
		}
		// Pages of 20; onPoiSearched compares the kept item count against the same size to decide
		// whether to show the footer.
		poiQuery.setPageSize(20);
		poiQuery.setPageNum(pageNum);
		// A new PoiSearch per query; loadNextPoiPage reuses this instance with the page number
		// moved on.
		poiSearch = new PoiSearch(this, poiQuery);
		// In mode 4 results are limited to a circle of radius 100000 around the sendLat and
		// sendLng extras.
		if (flag == 4)
		{
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(sendLat, sendLng), 100000));
		}
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode)
	{
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode)
	{
		// The loading dialog is dismissed on every result, including errors and detail lookups.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		if (!searchingDetail)
		{
			if (rCode == 0)
			{
				// Page 0 replaces the list; later pages append to it.
				if (pageNum == 0 && poiItems != null && poiItems.size() > 0)
				{
					poiItems.clear();
				}
				if (result != null && result.getQuery() != null)
				{
					// A response for an earlier keyword, city or page does not equal the current
					// poiQuery and is ignored, so a slow answer can't overwrite newer results.
					if (result.getQuery().equals(poiQuery))
					{
						lastPoiResult = result;
						List<PoiItem> pois = lastPoiResult.getPois();
						if (pois != null && pois.size() > 0)
						{
							for (int i = 0; i < pois.size(); i++)
							{
								PoiItem item = pois.get(i);
								// POIs without a snippet are dropped, and the rest are kept only
								// when their city name contains the filter city as a substring.
								if (!TextUtils.isEmpty(item.getSnippet()))
								{
									HashMap<String, Object> map = new HashMap<>();
									map.put("poiItem", item);
									if (!TextUtils.isEmpty(selectedCityName))
									{
										if (item.getCityName().contains(selectedCityName))
										{
											poiItems.add(map);
										}
									} else
									{
										// With no dialog city, a null cityName or a POI without a
										// city name throws inside contains; the catch keeps the
										// item unfiltered.
										try
										{
											if (item.getCityName().contains(cityName))
											{
												poiItems.add(map);
											}
										} catch (NullPointerException e)
										{
											// no city to filter by: keep the item
											poiItems.add(map);
										}
									}
								}
							}
							// poiItems counts every page loaded so far: if page 0 keeps 20 items
							// the footer shows, while 17 kept items hide it.
							if (poiItems.size() < 20)
							{
								poiListView.setPullLoadEnable(false);
								poiListView.setFooterViewVisit(false);
							} else
							{
								poiListView.setPullLoadEnable(true);
								poiListView.setFooterViewVisit(true);
							}
							poiAdapter.notifyDataSetChanged();
							poiListView.setPullLoadEnable(true);
						} else
						{
							poiListView.setPullLoadEnable(false);
							// An empty first page shows the no-data view and the poi_no_result
							// toast; an empty later page only shows a short toast.
							if (pageNum == 0)
							{
								poiListHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
								Toast.makeText(this, getResources().getString(R.string.poi_no_result),
										Toast.LENGTH_SHORT).show();
							} else
							{
								Toast.makeText(this, "\u6ca1\u6709\u66f4\u591a\u4e86", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else
				{
					poiListView.setPullLoadEnable(false);
					Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
				}
			} else if (rCode == 27)
			{
				// Non-zero codes each disable paging and pick a resource message: 27 gives
				// poi_no_result, 32 gives poi_error_key, anything else poi_error_other.
				poiListView.setPullLoadEnable(false);
				Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
			} else if (rCode == 32)
			{
				poiListView.setPullLoadEnable(false);
				Toast.makeText(this, getResources().getString(R.string.poi_error_key), Toast.LENGTH_SHORT).show();
			} else
			{
				poiListView.setPullLoadEnable(false);
				Toast.makeText(this, getResources().getString(R.string.poi_error_other), Toast.LENGTH_SHORT).show();
			}
			// The loading view and load-more spinner are cleared whenever a keyword is set,
			// whatever the outcome above.
			if (!TextUtils.isEmpty(keyword))
			{
				poiListHelper.reset();
				poiListView.stopLoadMore();
			}
		} else
		{
			// Detail mode is one-shot: the flag is cleared first, and only a matching successful
			// result posts its first POI as a PoiEvent.
			searchingDetail = false;
			if (rCode == 0 && result != null && result.getQuery() != null && result.getQuery().equals(detailQuery))
			{
				List<PoiItem> pois = result.getPois();
				if (pois != null && pois.size() > 0)
				{
					PoiItem item = pois.get(0);
					EventBus.getDefault().post(new PoiEvent(item));
				}
			}
		}
	}

	private void handleLoadingMessage(Message message)
	{
		if (progressImage != null)
		{
			// Each tick shows frame loadingFrame and schedules the next after 300 ms; after index
			// 4 the counter wraps to 0, so one cycle of five frames takes 1.5 seconds.
			if (message.what == msgLoading)
			{
				Logger.logVerbose("lOADING", "YES");
				progressImage.setVisibility(View.VISIBLE);
				progressImage.setImageResource(loadingImages[loadingFrame]);
				loadingFrame++;
				if (loadingFrame >= 5)
				{
					loadingFrame = 0;
				}
				handler.sendEmptyMessageDelayed(msgLoading, 300L);
			} else if (message.what == msgLoadingDone)
			{
				progressImage.setVisibility(View.GONE);
				// The done message cancels the pending tick, which would otherwise keep the loop
				// running, and rewinds to the first frame.
				handler.removeMessages(msgLoading);
				loadingFrame = 0;
			}
		}
	}

	private void refreshPoiSearch()
	{
		// Re-runs the current keyword from page 0; with no keyword nothing happens.
		if (!TextUtils.isEmpty(keyword))
		{
			pageNum = 0;
			doSearchQuery();
		}
	}

	private void loadNextPoiPage()
	{
		if (poiQuery != null && poiSearch != null && lastPoiResult != null)
		{
			// pageNum is zero-based: with 3 pages, pageNum 1 requests page 2, while pageNum 2
			// reports no more pages and turns load-more off.
			if (lastPoiResult.getPageCount() - 1 > pageNum)
			{
				pageNum++;
				// The existing poiQuery is mutated rather than replaced, so the response still
				// equals it and passes the check in onPoiSearched.
				poiQuery.setPageNum(pageNum);
				poiSearch.searchPOIAsyn();
			} else
			{
				onLoadFinished(false, true);
				poiListView.stopLoadMore();
			}
		}
	}

	private void onLoadFinished(boolean notify, boolean noMore)
	{
		// canLoad is fixed true, so load-more ends up off only when noMore is true; notify
		// refreshes the saved-address adapter, not the POI one.
		boolean canLoad = true;
		if (!listLoaded)
		{
			listLoaded = true;
		}
		if (notify)
		{
			myAddressAdapter.notifyDataSetChanged();
		}
		if (!noMoreShown)
		{
			noMoreShown = true;
		}
		poiListView.setPullLoadEnable(noMore ? false : canLoad);
	}

	private void hideHistory()
	{
		// The fields may not be bound yet; the NullPointerException branch looks the views up and
		// repeats the same steps.
		try
		{
			historyLayout.setVisibility(View.GONE);
			leftButtonIcon.setImageResource(R.drawable.button_fh);
			historyMode = 0;
		} catch (NullPointerException e)
		{
			historyLayout = (RelativeLayout) findViewById(R.id.rl_select_history);
			leftButtonIcon = (ImageView) findViewById(R.id.imgBtnLeft);
			historyLayout.setVisibility(View.GONE);
			leftButtonIcon.setImageResource(R.drawable.button_fh);
			historyMode = 0;
		}
	}

	private void hideSearch()
	{
		GlobalUtils.hideSoftInput(searchEdit);
		searchEdit.setCursorVisible(false);
		searchLayout.setVisibility(View.GONE);
	}

	private void showHistoryIfAllowed()
	{
		if (psType != 3)
		{
			showHistory();
		}
	}

	private void showHistory()
	{
		// Opening history swaps the left icon for a close image and sets historyMode so back-type
		// actions close the panel before finishing.
		searchEdit.setCursorVisible(true);
		historyLayout.setVisibility(View.VISIBLE);
		leftButtonIcon.setImageResource(R.drawable.button_title_gb);
		historyMode = 1;
	}

	private void initHistoryList()
	{
		searchHistory = readSearchHistory();
		// Only a non-empty history gets the extra row, so an empty history shows no clear row at
		// all.
		if (searchHistory.size() != 0)
		{
			// the trailing empty entry is the "clear history" row
			searchHistory.add("");
		}
		historyListView = (ListView) findViewById(R.id.lv_select_history);
		searchHistoryAdapter = new HistoryAdapter(this, searchHistory);
		historyListView.setAdapter(searchHistoryAdapter);
		historyLayout = (RelativeLayout) findViewById(R.id.rl_select_history);
		grayLayout = findViewById(R.id.gray_layout);
		grayLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				return false;
			}
		});
		grayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideHistory();
				hideSearch();
			}
		});
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The empty text marks the clear row: it wipes the stored history and reloads it,
				// leaving an empty list with no clear row.
				String text = searchHistory.get(position);
				if (TextUtils.isEmpty(text))
				{
					prefsEditor.putString("search_history", "");
					prefsEditor.commit();
					searchHistory = readSearchHistory();
					searchHistoryAdapter.setHistory(searchHistory);
					searchHistoryAdapter.notifyDataSetChanged();
				} else
				{
					// A real entry moves to the front of the stored history; setting it into the
					// edit fires afterTextChanged, which runs the search.
					saveSearchHistory(searchHistory.get(position));
					searchEdit.setText(text);
					searchEdit.setSelection(searchEdit.getText().length());
					historyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initBottomTabs()
	{
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		addAddressBtn = (RelativeLayout) findViewById(R.id.rl_add_address);
		addAddressBtn.setOnClickListener(this);
		alwaysAddressBtn = (TextView) headerView.findViewById(R.id.tv_always_addressBtn);
		myAddressBtn = (TextView) headerView.findViewById(R.id.tv_myaddressBtn);
		tabLine = headerView.findViewById(R.id.view_line);
		alwaysAddressBtn.setOnClickListener(this);
		myAddressBtn.setOnClickListener(this);
		myAddressBtn.setTextColor(getResources().getColor(R.color.blue_detail));
		alwaysAddressBtn.setTextColor(getResources().getColor(R.color.gray_88));
		tabOffsetStart = 0;
		// Distance the indicator slides between the two tabs, taken from two dimension resources
		// added together.
		tabOffsetEnd = (int) getResources().getDimension(R.dimen.my_margin_300)
				+ (int) getResources().getDimension(R.dimen.my_margin_60);
		historyAddressList = (ZListView) findViewById(R.id.lv_history);
		historyAddressList.setPullRefreshEnable(false);
		historyAddressList.setPullLoadEnable(false);
		historyAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					resultIntent = getIntent();
					if (flag == 4)
					{
						resultIntent.putExtra("is_daigou_first", true);
					} else
					{
						resultIntent.putExtra("is_daigou_first", false);
					}
					// Positions below the list size select a stored address; any other position
					// counts as the clear row, which deletes through DbAccess with 0L and reloads
					// the list into the same object.
					if (position < alwaysAddressList.size())
					{
						DBdataAddress_Always address = alwaysAddressList.get(position - 1);
						if (isReceive == 1)
						{
							resultIntent.putExtra("cardName", address.rec_name);
							resultIntent.putExtra("cardAddrProvice", address.rec_address);
							resultIntent.putExtra("cardAddrDetail", address.rec_room);
							resultIntent.putExtra("cardMobile", address.rec_mobile);
							resultIntent.putExtra("cardAddrid", 0);
							resultIntent.putExtra("cardCityid", address.cityid);
							resultIntent.putExtra("cardCityname", address.cityname);
							resultIntent.putExtra("cardLat", address.rec_lat);
							resultIntent.putExtra("cardLng", address.rec_lng);
							resultIntent.putExtra("cardType", "");
							resultIntent.putExtra("cityname", address.cityname);
							resultIntent.putExtra("describe", address.describe);
						} else
						{
							resultIntent.putExtra("cardName", address.rec_name);
							resultIntent.putExtra("addrName", address.rec_address);
							resultIntent.putExtra("room", address.rec_room);
							resultIntent.putExtra("cardMobile", address.rec_mobile);
							resultIntent.putExtra("lat", address.rec_lat);
							resultIntent.putExtra("lng", address.rec_lng);
							resultIntent.putExtra("cityid", address.cityid);
							resultIntent.putExtra("cityname", address.cityname);
							resultIntent.putExtra("describe", address.describe);
						}
						if (activityType >= 2)
						{
							handleSelectedAddress();
						} else
						{
							setResult(100, resultIntent);
							finish();
						}
					} else
					{
						// This reload appends no trailing clear row, unlike onUserDataLoaded.
						DbAccess.deleteAddress(getContentResolver(), ensureCmdService().getUserInfo().userId, 0L);
						alwaysAddressList.clear();
						DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, alwaysAddressList);
						alwaysAddressAdapter.setAddresses(alwaysAddressList);
						alwaysAddressAdapter.notifyDataSetChanged();
					}
				} catch (IndexOutOfBoundsException e)
				{
					Toast.makeText(SelectAddressActivity.this, "\u6570\u636e\u8d8a\u754c", Toast.LENGTH_SHORT).show();
				}
			}
		});
		selectLayout = (RelativeLayout) headerView.findViewById(R.id.rl_select);
		mainListView = (ZListView) findViewById(R.id.mListView);
		// Added as a list header, so the located-address row and tab buttons scroll with the list
		// and shift every item position, hence the offsets in the click handler below.
		mainListView.addHeaderView(headerView);
		mainListView.setPullRefreshEnable(false);
		mainListView.setPullLoadEnable(false);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// positions 0 and 1 belong to the list header and the address header view
				if (position != 1)
				{
					resultIntent = getIntent();
					if (flag == 4)
					{
						resultIntent.putExtra("is_daigou_first", true);
					} else
					{
						resultIntent.putExtra("is_daigou_first", false);
					}
					// Tab 0 reads the saved server address at position minus 2; a position past
					// the end falls into the IndexOutOfBoundsException catch and shows a toast.
					if (currentTab == 0)
					{
						try
						{
							CmdRespMetadata_useraddrinfo info = myAddressList.get(position - 2);
							if (isReceive == 1)
							{
								resultIntent.putExtra("cardName", info.name);
								resultIntent.putExtra("cardAddrProvice", info.addr);
								resultIntent.putExtra("cardAddrDetail", info.room);
								resultIntent.putExtra("cardMobile", info.mobile);
								resultIntent.putExtra("cardAddrid", info.addrid);
								resultIntent.putExtra("cardCityid", info.cityid);
								resultIntent.putExtra("cardCityname", info.cityname);
								resultIntent.putExtra("cardLat", info.lat);
								resultIntent.putExtra("cardLng", info.lng);
								resultIntent.putExtra("cardType", info.type);
								resultIntent.putExtra("cityname", info.cityname);
								resultIntent.putExtra("describe", info.describe);
							} else
							{
								resultIntent.putExtra("cardName", info.name);
								resultIntent.putExtra("addr", info.name);
								resultIntent.putExtra("addrName", info.addr);
								resultIntent.putExtra("room", info.room);
								resultIntent.putExtra("cardMobile", info.mobile);
								Logger.logVerbose("room", info.room);
								resultIntent.putExtra("lat", info.lat);
								resultIntent.putExtra("lng", info.lng);
								resultIntent.putExtra("addrid", info.addrid);
								resultIntent.putExtra("cityid", info.cityid);
								resultIntent.putExtra("cityname", info.cityname);
								// is_default 0 is passed on as isdefault true, any other value as
								// false.
								if (info.is_default == 0)
								{
									resultIntent.putExtra("isdefault", true);
								} else
								{
									resultIntent.putExtra("isdefault", false);
								}
							}
							if (activityType >= 2)
							{
								handleSelectedAddress();
							} else
							{
								setResult(100, resultIntent);
								finish();
							}
						} catch (IndexOutOfBoundsException e)
						{
							Toast.makeText(SelectAddressActivity.this, "\u6570\u636e\u8d8a\u754c", Toast.LENGTH_SHORT).show();
						}
					} else if (currentTab == 1)
					{
						try
						{
							// the last entry is the "clear" row
							if (position - 2 >= 0 && position - 2 < alwaysAddressList.size() - 1)
							{
								// Indices cover real entries only, since the last element is the
								// clear row: with three addresses plus that row, positions 2 to 4
								// select indices 0 to 2 and position 5 reaches the clear branch.
								DBdataAddress_Always address = alwaysAddressList.get(position - 2);
								if (isReceive == 1)
								{
									resultIntent.putExtra("cardName", address.rec_name);
									resultIntent.putExtra("cardAddrProvice", address.rec_address);
									resultIntent.putExtra("cardAddrDetail", address.rec_room);
									resultIntent.putExtra("cardMobile", address.rec_mobile);
									resultIntent.putExtra("cardAddrid", 0);
									resultIntent.putExtra("cardCityid", address.cityid);
									resultIntent.putExtra("cardCityname", address.cityname);
									resultIntent.putExtra("cardLat", address.rec_lat);
									resultIntent.putExtra("cardLng", address.rec_lng);
									resultIntent.putExtra("cardType", "");
									resultIntent.putExtra("cityname", address.cityname);
									resultIntent.putExtra("describe", address.describe);
								} else
								{
									resultIntent.putExtra("cardName", address.rec_name);
									resultIntent.putExtra("addrName", address.rec_address);
									resultIntent.putExtra("room", address.rec_room);
									resultIntent.putExtra("cardMobile", address.rec_mobile);
									resultIntent.putExtra("lat", address.rec_lat);
									resultIntent.putExtra("lng", address.rec_lng);
									resultIntent.putExtra("cityid", address.cityid);
									resultIntent.putExtra("cityname", address.cityname);
									resultIntent.putExtra("describe", address.describe);
								}
								if (activityType >= 2)
								{
									handleSelectedAddress();
								} else
								{
									setResult(100, resultIntent);
									finish();
								}
							} else
							{
								// Same clear as the lower list: delete through DbAccess, re-query
								// into the same list object, then refresh the adapter.
								DbAccess.deleteAddress(getContentResolver(), ensureCmdService().getUserInfo().userId, 0L);
								alwaysAddressList.clear();
								DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, alwaysAddressList);
								alwaysAddressAdapter.setAddresses(alwaysAddressList);
								alwaysAddressAdapter.notifyDataSetChanged();
							}
						} catch (IndexOutOfBoundsException e)
						{
							Toast.makeText(SelectAddressActivity.this, "\u6570\u636e\u8d8a\u754c", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		mainListView.setXListViewListener(new ZListView.PullLoadListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				loadMoreMyAddresses();
			}
		});
		// The saved-address list and adapter are created here, but the adapter is attached to
		// mainListView only by switchTab(1).
		myAddressList = new ArrayList<>();
		myAddressAdapter = new AddressAdapter3(this, myAddressList);
		myAddressAdapter.setListener(this);
	}

	// puts the text first and keeps at most ten entries
	private void saveSearchHistory(String text)
	{
		if (searchHistoryRaw == null)
		{
			searchHistoryRaw = "";
		}
		// split drops trailing empty strings, so raw a,b,c, gives three entries and saving b
		// writes b,a,c,; an empty raw value splits into one empty entry, so saving x gives x,,
		// whose blank part readSearchHistory skips.
		String[] entries = searchHistoryRaw.split(",");
		StringBuffer buffer = new StringBuffer();
		buffer.append(text).append(",");
		// At most nine old entries are scanned: with twelve stored, entries 0 to 8 follow the new
		// text and the rest fall off.
		int count = entries.length < 10 ? entries.length : 9;
		for (int i = 0; i < count; i++)
		{
			if (!text.equals(entries[i]))
			{
				buffer.append(entries[i]).append(",");
			}
		}
		prefsEditor.putString("search_history", buffer.toString());
		prefsEditor.commit();
	}

	private void saveDaigouSearchHistory(String text)
	{
		// Kept under its own key and only for logged-in users; it reads preferences directly
		// instead of a cached raw copy.
		if (ensureCmdService().isLogin())
		{
			String[] entries = prefs.getString("search_history_daigou", "").split(",");
			StringBuffer buffer = new StringBuffer();
			buffer.append(text).append(",");
			int count = entries.length < 10 ? entries.length : 9;
			for (int i = 0; i < count; i++)
			{
				if (!text.equals(entries[i]))
				{
					buffer.append(entries[i]).append(",");
				}
			}
			prefsEditor.putString("search_history_daigou", buffer.toString());
			prefsEditor.commit();
		}
	}

	private List<String> readSearchHistory()
	{
		List<String> list = new ArrayList<>();
		// Also refreshes searchHistoryRaw, which saveSearchHistory builds on; empty segments from
		// the trailing comma are skipped.
		searchHistoryRaw = prefs.getString("search_history", "");
		if (!TextUtils.isEmpty(searchHistoryRaw))
		{
			for (String entry : searchHistoryRaw.split(","))
			{
				if (!TextUtils.isEmpty(entry))
				{
					list.add(entry);
				}
			}
		}
		return list;
	}

	private void initSearchLayout()
	{
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		// Consuming touches keeps taps on the search panel from falling through to the lists
		// behind it.
		searchLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});
		cityTextView = (TextView) findViewById(R.id.tv_city);
		readSelectedCity();
		// The label shows the city saved from the dialog, or the intent's cityname when none was
		// saved.
		if (TextUtils.isEmpty(selectedCityName))
		{
			cityTextView.setText(cityName);
		} else
		{
			cityTextView.setText(selectedCityName);
		}
		cityTextView.setOnClickListener(this);
	}

	private void initCityDialog()
	{
		cityDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_city, null);
		((RelativeLayout) cityDialogView.findViewById(R.id.layBarContent))
				.setBackground(getResources().getDrawable(R.color.gray_f0));
		((TextView) cityDialogView.findViewById(R.id.navTitle))
				.setText(getString(R.string.select_city));
		((RelativeLayout) cityDialogView.findViewById(R.id.navBtnLeft))
				.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				cityDialog.dismiss();
			}
		});
		((TextView) cityDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		((RelativeLayout) cityDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
		ListView cityListView = (ListView) cityDialogView.findViewById(R.id.lv_city);
		cityAdapter = new CityAdapter(this, cityList);
		cityListView.setAdapter(cityAdapter);
		currentCityText = (TextView) cityDialogView.findViewById(R.id.tv_current_city);
		currentCityLayout = (RelativeLayout) cityDialogView.findViewById(R.id.rl_current);
		currentCityLayout.setOnClickListener(this);
		currentCityText.setText(currentCityName);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				cityDialog.dismiss();
				cityTextView.setText(cityList.get(position).cityname);
				// A pick is stored as name,id and read straight back so selectedCityName and
				// selectedCityId update, then any current keyword is searched again from page 0 in
				// the new city.
				saveSelectedCity(cityList.get(position).cityname, cityList.get(position).cityid);
				readSelectedCity();
				if (!TextUtils.isEmpty(keyword))
				{
					pageNum = 0;
					doSearchQuery();
				}
			}
		});
	}

	@Override
	public void onEditClick(int position)
	{
		Intent intent = new Intent(this, NewOrEditMyAddrActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", myAddressList.get(position));
		intent.putExtras(bundle);
		intent.putExtra("cityname", cityName);
		// Request 1028 with flags 3 and type 0; onActivityResult reloads the saved addresses for
		// the 1028 result codes it handles.
		intent.setFlags(3);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 1028);
	}

	@Override
	public void onAddressEdit(int position)
	{
		Intent intent = new Intent(this, NewOrEditMyAddrActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("cityname", cityName);
		// The position indexes the local list directly, so it counts the same entries the adapter
		// shows, including the trailing clear row.
		bundle.putSerializable("alwaysinfo", alwaysAddressList.get(position));
		intent.putExtras(bundle);
		intent.setFlags(7);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 1028);
	}

	private void readSelectedCity()
	{
		String saved = prefs.getString("select_city_message", "");
		if (!TextUtils.isEmpty(saved))
		{
			String[] parts = saved.split(",");
			// Only a value with exactly two parts is accepted: X,12 sets name X and id 12, while a
			// name containing a comma gives three parts and leaves the previous selection
			// untouched.
			if (parts != null && parts.length == 2)
			{
				selectedCityName = parts[0];
				selectedCityId = parts[1];
			}
		}
	}

	private void saveSelectedCity(String name, String id)
	{
		prefsEditor.putString("select_city_message", name + "," + id);
		prefsEditor.commit();
	}

	private void initMap()
	{
		// Guarded so the map is set up only once.
		if (aMap == null)
		{
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap()
	{
		// Registering this activity as the location source and enabling my-location makes the map
		// call activate, which starts the first fix.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	public void onUserDataLoaded()
	{
		// Recorded so onResume can detect a login change; the trailing empty entry added below
		// exists only when this finds at least one address.
		wasLoggedIn = ensureCmdService().isLogin();
		alwaysAddressAdapter = new AddressListAdapter(this, alwaysAddressList);
		DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, alwaysAddressList);
		if (alwaysAddressList.size() > 0)
		{
			// empty entry at the end serves as the "clear" row
			DBdataAddress_Always always = new DBdataAddress_Always();
			alwaysAddressList.add(always);
		}
		alwaysAddressAdapter.setListener(this);
		alwaysAddressAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInitialized()
	{
		addressListCmd = new GetUserAddrCmd();
		// All four commands share the same index range and get a fresh response object; nothing is
		// sent here, so the senders and result handlers rely on this having run.
		addressListCmd.setIndexRange(65537, 131071);
		addressListCmd.setResponse(new UserAddrListResp());
		cityListCmd = new GetCityCmd();
		cityListCmd.setIndexRange(65537, 131071);
		cityListCmd.setResponse(new CityListResp());
		priceCmd = new GetWpTypeCmd();
		priceCmd.setIndexRange(65537, 131071);
		priceCmd.setResponse(new WpTypeListResp());
		distanceCmd = new QuerySvPriceCmd();
		distanceCmd.setIndexRange(65537, 131071);
		distanceCmd.setResponse(new SvPriceResp());
	}

	@Override
	public void onLoginReady()
	{
		// Order of startup: request the city list, switch to the saved-address tab (which loads
		// addresses), set the incoming keyword so the text watcher starts a POI search, then
		// resolve cityId from cityName.
		loadCityList();
		switchTab(1);
		if (!TextUtils.isEmpty(initialKeyword))
		{
			searchEdit.setText(initialKeyword);
		}
		if (!TextUtils.isEmpty(cityName))
		{
			findCityId(cityName);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == navBtnLeft)
		{
			// While history is open the left button closes it; historyCleared is set before the
			// text is cleared so the watcher does not reopen history.
			if (historyMode == 1)
			{
				hideHistory();
				historyCleared = true;
				hideSearch();
				searchEdit.setText(null);
			} else
			{
				finish();
			}
		} else if (view == locateLayout)
		{
			selectLocatedAddress();
		} else if (view == myAddressBtn)
		{
			if (currentTabIndex != 1)
			{
				switchTab(1);
			}
		} else if (view == alwaysAddressBtn)
		{
			if (currentTabIndex != 2)
			{
				switchTab(2);
			}
		} else if (view == cityTextView)
		{
			hideHistory();
			showCityDialog();
		} else if (view == currentCityLayout)
		{
			// The located city is accepted only when some server city name contains it; otherwise
			// a toast shows and the dialog stays open.
			String currentCity = currentCityText.getText().toString();
			boolean opened = false;
			for (CmdRespMetadata_cityinfo info : cityList)
			{
				if (info.cityname.contains(currentCity))
				{
					opened = true;
					break;
				}
			}
			if (!opened)
			{
				Toast.makeText(this, getString(R.string.city_notopen_message), Toast.LENGTH_SHORT).show();
				return;
			}
			cityDialog.dismiss();
			cityTextView.setText(currentCityText.getText().toString());
			// cityId comes from findCityId for the located city, so it is still null if no bundled
			// city entry matched.
			saveSelectedCity(currentCityText.getText().toString(), cityId);
			readSelectedCity();
			if (!TextUtils.isEmpty(keyword))
			{
				pageNum = 0;
				doSearchQuery();
			}
		} else if (backButton == view)
		{
			if (historyMode == 1)
			{
				hideHistory();
				historyCleared = true;
				hideSearch();
				searchEdit.setText(null);
			} else
			{
				finish();
			}
		} else if (view == addAddressBtn)
		{
			openNewAddress(0);
		}
	}

	private void openNewAddress(int type)
	{
		Intent intent = new Intent(this, NewOrEditMyAddrActivity.class);
		// Only type 0 is passed within this class, giving flags 0; type 1 would give flags 5.
		if (type == 0)
		{
			intent.setFlags(0);
		} else if (type == 1)
		{
			intent.setFlags(5);
		}
		intent.putExtra("type", type);
		intent.putExtra("cityname", cityName);
		startActivityForResult(intent, 1028);
	}

	private void selectLocatedAddress()
	{
		// Uses the label and coordinates left by the last reverse-geocode, or the intent's lat and
		// lng if none has arrived yet.
		resultIntent = getIntent();
		resultIntent.putExtra("cityname", cityName);
		resultIntent.putExtra("cityid", cityId);
		if (isReceive == 1)
		{
			resultIntent.putExtra("cardName", "");
			resultIntent.putExtra("cardAddrProvice", addressText.getText());
			resultIntent.putExtra("cardAddrDetail", "");
			resultIntent.putExtra("cardMobile", "");
			resultIntent.putExtra("cardAddrid", "");
			resultIntent.putExtra("cardCityid", "");
			resultIntent.putExtra("cardCityname", cityName);
			resultIntent.putExtra("cardLat", lat);
			resultIntent.putExtra("cardLng", lng);
			resultIntent.putExtra("cardType", "");
		} else
		{
			resultIntent.putExtra("addrName", addressText.getText());
			resultIntent.putExtra("lat", lat);
			resultIntent.putExtra("lng", lng);
			resultIntent.putExtra("cityname", cityName);
			resultIntent.putExtra("room", "");
			resultIntent.putExtra("cardMobile", "");
			resultIntent.putExtra("cardName", "");
			resultIntent.putExtra("cityid", cityId);
		}
		if (activityType >= 2)
		{
			handleSelectedAddress();
		} else if (activityType == 1)
		{
			setResult(100, resultIntent);
			finish();
		} else
		{
			setResult(100, resultIntent);
			finish();
		}
	}

	private void showCityDialog()
	{
		// The dialog is built on first use; later calls show the existing one again.
		if (cityDialogHelper == null)
		{
			cityDialogHelper = new OnlyViewDialog(this, cityDialogView);
			cityDialog = cityDialogHelper.createViewDialog();
		} else
		{
			cityDialog.show();
		}
	}

	private void switchTab(int tab)
	{
		int fromX;
		int toX;
		if (tab == 1)
		{
			bottomLayout.setVisibility(View.VISIBLE);
			// With flag 1, tab 1 only reveals the bottom bar: lists, colours and currentTab stay
			// as they are and the indicator does not move.
			if (flag != 1)
			{
				if (currentTabIndex == 2)
				{
					fromX = tabOffsetEnd;
					toX = tabOffsetStart;
				} else
				{
					toX = 0;
					fromX = 0;
				}
				myAddressBtn.setTextColor(getResources().getColor(R.color.blue_detail));
				alwaysAddressBtn.setTextColor(getResources().getColor(R.color.gray_88));
				currentTab = 0;
				mainListView.setVisibility(View.VISIBLE);
				historyAddressList.setVisibility(View.GONE);
				mainListView.setAdapter(myAddressAdapter);
				// Existing items are just redrawn; an empty list triggers a server load.
				if (myAddressList != null && myAddressList.size() > 0)
				{
					myAddressAdapter.notifyDataSetChanged();
				} else
				{
					loadMyAddresses();
				}
			} else
			{
				toX = 0;
				fromX = 0;
			}
		} else if (tab == 2)
		{
			bottomLayout.setVisibility(View.GONE);
			if (currentTabIndex == 1)
			{
				fromX = tabOffsetStart;
				toX = tabOffsetEnd;
			} else
			{
				toX = 0;
				fromX = 0;
			}
			myAddressBtn.setTextColor(getResources().getColor(R.color.gray_88));
			alwaysAddressBtn.setTextColor(getResources().getColor(R.color.blue_detail));
			currentTab = 1;
			// The local list reuses mainListView, with load-more off since that list is not paged.
			mainListView.setAdapter(alwaysAddressAdapter);
			mainListView.setPullLoadEnable(false);
			historyAddressList.setVisibility(View.GONE);
			mainListView.setVisibility(View.VISIBLE);
		} else
		{
			toX = 0;
			fromX = 0;
		}
		// The animation only translates the indicator; onAnimationEnd clears it and shifts
		// leftMargin by the same distance so the new position sticks.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0.0F, 0.0F);
		animation.setDuration(200L);
		animation.setFillAfter(true);
		// Captured before currentTabIndex changes because the listener runs after the animation
		// and needs the old value.
		final int previousTabIndex = currentTabIndex;
		currentTabIndex = tab;
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				int offset = 0;
				tabLine.clearAnimation();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
				// Going from 1 to 2 adds tabOffsetEnd to the margin and 2 to 1 subtracts it; the
				// first call, from onLoginReady with the index already 1, moves nothing thanks to
				// firstTabAnimation.
				if (currentTabIndex == 1)
				{
					if (firstTabAnimation)
					{
						firstTabAnimation = false;
					} else if (previousTabIndex != 1)
					{
						offset = -tabOffsetEnd;
					}
				} else
				{
					offset = tabOffsetEnd;
				}
				layoutParams.leftMargin = offset + layoutParams.leftMargin;
				tabLine.setLayoutParams(layoutParams);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		tabLine.startAnimation(animation);
	}

	public void handleSelectedAddress()
	{
		// saveCityid prefers the dialog city, else cityId from the last fix.
		if (!TextUtils.isEmpty(selectedCityId))
		{
			resultIntent.putExtra("saveCityid", selectedCityId);
		} else
		{
			resultIntent.putExtra("saveCityid", cityId);
		}
		if (flag == 4)
		{
			resultIntent.putExtra("is_daigou_first", true);
		} else
		{
			resultIntent.putExtra("is_daigou_first", false);
		}
		resultIntent.putExtra("node_position", nodePosition);
		resultIntent.putExtra("node_daishou", nodeDaishou);
		resultIntent.putExtra("node_remark", nodeRemark);
		resultIntent.putExtra("ps_distance", 0);
		// Only mode 2 branches further; mode 3 returns code 100 at once and any other mode of 2 or
		// more does nothing here.
		if (activityType == 2)
		{
			String name = "";
			String mobile = "";
			String saveCityId = "";
			// Room and coordinates are read from the card keys in receive mode, otherwise from
			// room, lat and lng, so later steps see one set whatever the source.
			String room = isReceive == 1 ? resultIntent.getStringExtra("cardAddrDetail") : resultIntent.getStringExtra("room");
			if (!TextUtils.isEmpty(resultIntent.getStringExtra("cardName")))
			{
				name = resultIntent.getStringExtra("cardName");
			}
			if (!TextUtils.isEmpty(resultIntent.getStringExtra("cardMobile")))
			{
				mobile = resultIntent.getStringExtra("cardMobile");
			}
			if (!TextUtils.isEmpty(resultIntent.getStringExtra("saveCityid")))
			{
				saveCityId = resultIntent.getStringExtra("saveCityid");
			}
			double cardLat = isReceive == 1 ? resultIntent.getDoubleExtra("cardLat", 0.0) : resultIntent.getDoubleExtra("lat", 0.0);
			double cardLng = isReceive == 1 ? resultIntent.getDoubleExtra("cardLng", 0.0) : resultIntent.getDoubleExtra("lng", 0.0);
			// With a known name and mobile and no node position, input type 1 still opens the
			// input screen, type 0 returns code 200, and any other type finishes without setting a
			// result.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && nodePosition == -1)
			{
				if (inputType == 1)
				{
					resultIntent.setClass(this, NewInputAddressActivity.class);
					resultIntent.putExtra("saveCityid", saveCityId);
					resultIntent.putExtra("room", room);
					resultIntent.putExtra("name", name);
					resultIntent.putExtra("mobile", mobile);
					resultIntent.putExtra("can_saveAddress", 1);
					resultIntent.putExtra("lat", cardLat);
					resultIntent.putExtra("lng", cardLng);
					resultIntent.putExtra("input_type", inputType);
					startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ADDRESS);
				} else
				{
					if (inputType == 0)
					{
						setResult(200, resultIntent);
					}
					finish();
				}
			} else if (psType == 3 && flag == 4)
			{
				// psType 3 with flag 4 returns the pick with code 100 and skips the input screen.
				setResult(100, resultIntent);
				finish();
			} else
			{
				// The same Intent object is retargeted at NewInputAddressActivity, so it carries
				// every extra gathered so far, including the caller's own.
				resultIntent.setClass(this, NewInputAddressActivity.class);
				resultIntent.putExtra("saveCityid", saveCityId);
				resultIntent.putExtra("room", room);
				resultIntent.putExtra("name", name);
				resultIntent.putExtra("mobile", mobile);
				// can_saveAddress is 1 with no node (negative position), 2 for a node with both
				// name and mobile, else 1; node 2 with a mobile but no name gives 1.
				if (nodePosition < 0)
				{
					resultIntent.putExtra("can_saveAddress", 1);
				} else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile))
				{
					resultIntent.putExtra("can_saveAddress", 2);
				} else
				{
					resultIntent.putExtra("can_saveAddress", 1);
				}
				resultIntent.putExtra("lat", cardLat);
				resultIntent.putExtra("lng", cardLng);
				resultIntent.putExtra("input_type", inputType);
				startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ADDRESS);
			}
		} else if (activityType == 3)
		{
			setResult(100, resultIntent);
			finish();
		}
	}

	private boolean handleWpTypeResponse(NetRequest request, CmdRespEmpty header, JSONObject json, boolean quiet)
	{
		boolean handled = false;
		// Types and extra services are appended without clearing first, so a repeated response
		// adds to the earlier entries.
		if (priceCmd.matchesResult(request))
		{
			ensureCmdService().handleCmdResponse(priceCmd, header, json);
			WpTypeListResp resp = priceCmd.getResponse();
			if (resp.respCode == 0)
			{
				if (resp.wpTypeList != null && resp.wpTypeList.size() > 0)
				{
					for (int i = 0; i < resp.wpTypeList.size(); i++)
					{
						wpTypeInfoList.add(resp.wpTypeList.get(i));
					}
				}
				if (resp.wpTypeExtSvList != null && resp.wpTypeExtSvList.size() > 0)
				{
					for (int i = 0; i < resp.wpTypeExtSvList.size(); i++)
					{
						extSvInfoList.add(resp.wpTypeExtSvList.get(i));
					}
				}
			} else if (!quiet)
			{
				ErrorDialogHelper.showError(this, priceCmd);
			}
			handled = true;
		}
		return handled;
	}

	private boolean handlePriceResponse(NetRequest request, CmdRespEmpty header, JSONObject json, boolean quiet)
	{
		// Acts only when the returned navdistance is above zero; otherwise it only dismisses the
		// dialog. The method returns false in every case.
		if (distanceCmd.matchesResult(request))
		{
			ensureCmdService().handleCmdResponse(distanceCmd, header, json);
			loadingDialog.dismiss();
			SvPriceResp resp = distanceCmd.getResponse();
			if (resp.respCode == 0)
			{
				priceInfo = resp.svPriceInfo;
				if (priceInfo.navdistance > 0.0)
				{
					if (!TextUtils.isEmpty(selectedCityId))
					{
						resultIntent.putExtra("saveCityid", selectedCityId);
					} else
					{
						resultIntent.putExtra("saveCityid", cityId);
					}
					if (flag == 4)
					{
						resultIntent.putExtra("is_daigou_first", true);
					} else
					{
						resultIntent.putExtra("is_daigou_first", false);
					}
					resultIntent.putExtra("node_position", nodePosition);
					resultIntent.putExtra("ps_distance", priceInfo.distance);
					if (activityType == 2)
					{
						String name = "";
						String mobile = "";
						String saveCityId = "";
						String room = resultIntent.getStringExtra("cardAddrDetail");
						if (!TextUtils.isEmpty(resultIntent.getStringExtra("cardName")))
						{
							name = resultIntent.getStringExtra("cardName");
						}
						if (!TextUtils.isEmpty(resultIntent.getStringExtra("cardMobile")))
						{
							mobile = resultIntent.getStringExtra("cardMobile");
						}
						if (!TextUtils.isEmpty(resultIntent.getStringExtra("saveCityid")))
						{
							saveCityId = resultIntent.getStringExtra("saveCityid");
						}
						double cardLat = resultIntent.getDoubleExtra("cardLat", 0.0);
						double cardLng = resultIntent.getDoubleExtra("cardLng", 0.0);
						// Inside the parentheses && binds first, so either a known name and mobile
						// or input type 1 returns code 100 when nodePosition is -1; inputType 1
						// with an empty name and nodePosition -1 returns directly.
						if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) || inputType == 1) && nodePosition == -1)
						{
							setResult(100, resultIntent);
							finish();
						} else if (psType == 3 && flag == 4)
						{
							setResult(100, resultIntent);
							finish();
						} else
						{
							resultIntent.setClass(this, NewInputAddressActivity.class);
							resultIntent.putExtra("saveCityid", saveCityId);
							resultIntent.putExtra("room", room);
							resultIntent.putExtra("name", name);
							resultIntent.putExtra("can_saveAddress", 1);
							resultIntent.putExtra("mobile", mobile);
							resultIntent.putExtra("lat", cardLat);
							resultIntent.putExtra("lng", cardLng);
							resultIntent.putExtra("input_type", inputType);
							startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ADDRESS);
						}
					} else if (activityType == 3)
					{
						setResult(100, resultIntent);
						finish();
					}
				}
			} else if (!quiet)
			{
				ErrorDialogHelper.showError(this, distanceCmd);
			}
		}
		return false;
	}

	private void loadMyAddresses()
	{
		// Logged out hides the list and disables pulling; nothing is requested.
		if (!ensureCmdService().isLogin())
		{
			mainListView.setPullLoadEnable(false);
			mainListView.setPullRefreshEnable(false);
			mainListView.setVisibility(View.GONE);
		} else
		{
			if (myAddressList != null)
			{
				myAddressList.clear();
			}
			// The list is cleared before sending, so the response rebuilds it; currentTab and
			// selectedCityId go along as request parameters.
			addressListCmd.setAddrParams(ensureCmdService().getUserInfo().userId, currentTab, "", 1, 0, selectedCityId);
			try
			{
				// show may throw if the window is already gone; the request is still sent.
				loadingDialog.show();
			} catch (Exception e)
			{
				// the window may already be gone
			}
			ensureCmdService().sendCmd(addressListCmd, false, -1L, -1L, true, false);
		}
	}

	private void loadMoreMyAddresses()
	{
		if (ensureCmdService() != null)
		{
			// When advancePage refuses, the list stays as is, a toast names the next page number,
			// and the footer spinner stops.
			if (addressListCmd.advancePage())
			{
				long requestTime = ensureCmdService().nextRequestId();
				// refreshFromTop false marks the coming response as a continuation page.
				refreshFromTop = false;
				ensureCmdService().sendCmd(addressListCmd, true, -1L, requestTime, true, true);
			} else
			{
				Toast.makeText(this, "\u6682\u65f6\u4e0d\u80fd\u83b7\u53d6 " + (addressListCmd.getPageIndex() + 1) + "\u9875\u6570\u636e",
						Toast.LENGTH_SHORT).show();
				mainListView.stopLoadMore();
			}
		}
	}

	private boolean handleAddressListResponse(NetRequest request, CmdRespEmpty header, JSONObject json, boolean quiet)
	{
		boolean handled = false;
		if (addressListCmd.matchesResult(request))
		{
			// Spinners and the dialog stop before parsing so they end even when the response is an
			// error.
			mainListView.stopLoadMore();
			mainListView.stopRefresh();
			loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(addressListCmd, header, json);
			UserAddrListResp resp = addressListCmd.getResponse();
			if (resp.respCode == 0)
			{
				if (resp.userAddrList != null && resp.userAddrList.size() > 0)
				{
					for (int i = 0; i < resp.userAddrList.size(); i++)
					{
						myAddressList.add(resp.userAddrList.get(i));
					}
					myAddressAdapter.notifyDataSetChanged();
					mainListHelper.reset();
					// The page index moves on only after a non-empty page; 20 or more rows keep
					// load-more on and fewer turn it off, so 20 rows enable it and 7 disable it.
					addressListCmd.incrementPageIndex();
					if (resp.userAddrList.size() >= 20)
					{
						mainListView.setPullLoadEnable(true);
					} else
					{
						mainListView.setPullLoadEnable(false);
					}
					mainListView.setPullRefreshEnable(false);
				} else
				{
					mainListView.setPullLoadEnable(false);
					// Both branches reset the view; a continuation page also sets refreshFromTop
					// back to true.
					if (!refreshFromTop)
					{
						mainListHelper.reset();
						refreshFromTop = true;
					} else
					{
						mainListHelper.reset();
					}
				}
			} else if (!quiet)
			{
				// With quiet set a failed response changes nothing visible; otherwise the error
				// view and an error dialog appear.
				mainListHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 2, true);
				ErrorDialogHelper.showError(this, addressListCmd);
			}
			handled = true;
		}
		return handled;
	}

	private void loadCityList()
	{
		// Requests the city list that fills the city dialog.
		cityListCmd.setQuery("", "", 1);
		ensureCmdService().sendCmd(cityListCmd, false, -1L, -1L, true, false);
	}

	private boolean handleCityListResponse(NetRequest request, CmdRespEmpty header, JSONObject json, boolean quiet)
	{
		boolean handled;
		if (cityListCmd.matchesResult(request))
		{
			ensureCmdService().handleCmdResponse(cityListCmd, header, json);
			CityListResp resp = cityListCmd.getResponse();
			if (resp.respCode == 0)
			{
				if (cityList != null)
				{
					cityList.clear();
				}
				if (resp.cityList != null && resp.cityList.size() > 0)
				{
					// The field now points at the response's list, which is handed to the adapter,
					// so the containment check in onClick uses the server cities.
					cityList = resp.cityList;
					cityAdapter.setCities(cityList);
					cityAdapter.notifyDataSetChanged();
				}
			} else if (!quiet)
			{
				ErrorDialogHelper.showError(this, cityListCmd);
			}
			handled = true;
		} else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty header, JSONObject json, boolean quiet)
	{
		// Short-circuit chain: the first handler whose command matches returns true and the rest
		// are skipped; handlePriceResponse always returns false.
		return handleAddressListResponse(request, header, json, quiet)
				|| handleCityListResponse(request, header, json, quiet)
				|| handleWpTypeResponse(request, header, json, quiet)
				|| handlePriceResponse(request, header, json, quiet);
	}

	@Override
	public boolean onFileResult(RequestError error, boolean quiet)
	{
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean quiet)
	{
		return false;
	}

	@Override
	public void onAuthResult(int cmdType, int status, String message, boolean quiet, int code, String extra)
	{
	}

	@Override
	public void onLocationChanged(AMapLocation location)
	{
		// The spinner stops on every callback, success or failure.
		handler.sendEmptyMessage(msgLoadingDone);
		// Fixes arriving after deactivate, when the listener is null, are ignored.
		if (locationListener != null && location != null)
		{
			if (location != null && location.getErrorCode() == 0)
			{
				currentLocation = location;
				lat = currentLocation.getLatitude();
				lng = currentLocation.getLongitude();
				cityName = currentLocation.getCity();
				// The fix feeds a reverse-geocode; the header row, final coordinates and city are
				// settled when onRegeocodeSearched answers.
				reverseGeocode(lat.doubleValue(), lng.doubleValue());
			} else
			{
				Log.e("AmapErr", "Location ERR:" + location.getErrorCode());
			}
		}
	}

	private void reverseGeocode(double latitude, double longitude)
	{
		LatLonPoint point = new LatLonPoint(latitude, longitude);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// Searches within radius 10 of the point, giving the point in AMap's own coordinate type.
		RegeocodeQuery query = new RegeocodeQuery(point, 10.0F, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener)
	{
		locationListener = listener;
		initLocationClient();
		// The spinner restarts from a clean state, with pending ticks removed first, only when a
		// fix is actually requested.
		if (locating)
		{
			handler.removeMessages(msgLoading);
			handler.sendEmptyMessage(msgLoading);
			locationClient.startLocation();
		}
	}

	private void initLocationClient()
	{
		if (locationClient == null)
		{
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			// One high-accuracy fix per startLocation call; the client is created once and reused
			// until deactivate.
			locationOption.setOnceLocation(true);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
		}
	}

	@Override
	public void deactivate()
	{
		// Releasing and nulling the client makes the next activate or refresh build a fresh one
		// through initLocationClient.
		locationListener = null;
		if (locationClient != null)
		{
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		if (rCode == 0 && result != null)
		{
			try
			{
				// Needs both a formatted address and at least one nearby POI; otherwise only a
				// toast shows.
				if (!TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())
						&& result.getRegeocodeAddress().getPois().size() > 0)
				{
					// The first nearby POI names the header row and its coordinates replace those
					// of the raw fix, so selectLocatedAddress returns the POI's position.
					addressText.setText(result.getRegeocodeAddress().getPois().get(0).getTitle());
					lat = result.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLatitude();
					lng = result.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLongitude();
					addressDescText.setText(result.getRegeocodeAddress().getFormatAddress());
					cityName = result.getRegeocodeAddress().getCity();
					// A null city throws here and is caught below, leaving cityName null and the
					// dialog's current city unchanged.
					cityName = cityName.replace("市", "");
					currentCityText.setText(cityName);
					findCityId(cityName);
				} else
				{
					Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{
	}

	private void findCityId(String name)
	{
		if (cityInfos == null)
		{
			cityHelper = new CityList();
			// A return value of 0 from loadCities is treated as success.
			if (cityHelper.loadCities(this) == 0 && cityHelper.cities != null && cityHelper.cities.size() > 0)
			{
				for (int i = 0; i < cityHelper.cities.size(); i++)
				{
					// Prefix match with no break, so the last matching entry wins: name AB with
					// entries A then AB picks AB's id, but entries AB then A picks A's.
					if (name.startsWith(cityHelper.cities.get(i).cityname))
					{
						cityId = cityHelper.cities.get(i).cityid;
					}
				}
			}
		} else if (cityHelper.cities != null && cityHelper.cities.size() > 0)
		{
			for (int i = 0; i < cityHelper.cities.size(); i++)
			{
				if (name.startsWith(cityHelper.cities.get(i).cityname))
				{
					cityId = cityHelper.cities.get(i).cityid;
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
		// Re-runs the data and login setup when the service is ready and the login state differs
		// from what onUserDataLoaded recorded.
		if (ensureCmdService().isReady() && wasLoggedIn != ensureCmdService().isLogin())
		{
			onUserDataLoaded();
			onLoginReady();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
		// Location stops on every pause; a new fix needs activate again or a pull-to-refresh.
		deactivate();
	}

	@Subscribe
	public void onEventMainThread(HistoryToggleEvent event)
	{
		// Only a true flag opens history, and only when psType is not 3.
		if (event.getFlag())
		{
			showHistoryIfAllowed();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mapView.onDestroy();
		// Removing pending ticks stops the spinner loop from touching a destroyed activity.
		handler.removeMessages(msgLoading);
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDrawableRightClick(View view)
	{
		// Clearing the text runs afterTextChanged's empty branch; the POI list is hidden as well.
		searchEdit.setText("");
		poiListView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// A first back press closes history if open, else finishes with result code 200; repeated
		// back events and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (historyMode == 1)
			{
				closeHistory();
			} else
			{
				setResult(200);
				finish();
			}
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void closeHistory()
	{
		hideHistory();
		// Set before the text is cleared so the watcher's empty branch does not reopen history.
		historyCleared = true;
		searchEdit.setText(null);
		hideSearch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returning screen closes the history panel first.
		closeHistory();
		if (requestCode == MsgCodes.REQUEST_INPUT_ADDRESS)
		{
			// From the input screen, confirm and saved both return 100 with its data and selected
			// returns 200; confirm in mode 4 also marks is_daigou_first, and any other code
			// finishes without a result.
			if (resultCode == MsgCodes.RESULT_ADDRESS_CONFIRM)
			{
				if (flag == 4)
				{
					data.putExtra("is_daigou_first", true);
				}
				setResult(100, data);
				finish();
			} else if (resultCode == MsgCodes.RESULT_SELECTED)
			{
				setResult(200, data);
				finish();
			} else if (resultCode == MsgCodes.RESULT_ADDRESS_SAVED)
			{
				setResult(100, data);
				finish();
			} else
			{
				finish();
			}
		} else if (requestCode == MsgCodes.REQUEST_SELECT_CONTACT && resultCode == MsgCodes.RESULT_SELECTED)
		{
			// A picked contact is merged into resultIntent under the plain keys and returned with
			// code 100.
			resultIntent.putExtra("cardName", data.getStringExtra("contact"));
			resultIntent.putExtra("addr", data.getStringExtra("address"));
			resultIntent.putExtra("addrName", data.getStringExtra("address"));
			resultIntent.putExtra("room", data.getStringExtra("room"));
			resultIntent.putExtra("cardMobile", data.getStringExtra("mobile"));
			resultIntent.putExtra("lat", data.getDoubleExtra("lat", 0.0));
			resultIntent.putExtra("lng", data.getDoubleExtra("lng", 0.0));
			resultIntent.putExtra("addrid", "");
			resultIntent.putExtra("cityid", data.getStringExtra("select_cityid"));
			resultIntent.putExtra("cityname", data.getStringExtra("select_cityname"));
			resultIntent.putExtra("isdefault", false);
			setResult(100, resultIntent);
			finish();
		} else if (requestCode == 1028 && resultCode == -8194)
		{
			// For request 1028 these codes reload saved addresses; the updated code and the
			// negated confirm code first switch to the saved-address tab when the main list is
			// hidden.
			loadMyAddresses();
		} else if (requestCode == 1028 && resultCode == MsgCodes.RESULT_ADDRESS_UPDATED)
		{
			if (mainListView.getVisibility() == View.VISIBLE)
			{
				loadMyAddresses();
			} else
			{
				switchTab(1);
				loadMyAddresses();
			}
		} else if (requestCode == 1028 && resultCode == 100)
		{
			loadMyAddresses();
		} else if (requestCode == 1028 && resultCode == -MsgCodes.RESULT_ADDRESS_CONFIRM)
		{
			if (mainListView.getVisibility() == View.VISIBLE)
			{
				loadMyAddresses();
			} else
			{
				switchTab(1);
				loadMyAddresses();
			}
		}
	}
}
