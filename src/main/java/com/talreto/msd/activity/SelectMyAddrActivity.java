/*
 * Lets the user pick an address and hands it back to the caller, either through setResult and
 * finish or by forwarding it to InputAddressActivity. The address can come from four places: the
 * server-side saved address list, a local cached list, an AMap keyword POI search, or the current
 * location turned into an address by reverse geocoding. onCreate reads the intent extras and wires
 * the map's location source; the base class then calls onUserDataLoaded, onInitialized (builds the
 * commands and requests the city list) and onLoginReady (builds the views). Network replies reach
 * onCmdResult, which offers each reply to the handlers in turn. When activityType is 2 or more, a
 * pick first goes through a price query (navigateToResult and then handleDeliveryResponse) before
 * the activity returns. State shared across these paths includes resultIntent, mode,
 * tabMode/listType, the keyword/pageIndex/poiQuery search state and the city saved in preferences.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.talreto.msd.R;
import com.talreto.msd.adapter.AddressAdapter;
import com.talreto.msd.adapter.CityAdapter;
import com.talreto.msd.adapter.HistoryAdapter;
import com.talreto.msd.adapter.PoiAddressAdapter;
import com.talreto.msd.adapter.AddressAdapter2;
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
import com.talreto.msd.ui.WidgetBottomBtnView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for clicks, list items, AMap location, the map
 * location source, geocoding, POI search and the clear icon of the search box, so many callbacks
 * below land on the same object.
 */
public class SelectMyAddrActivity extends BaseActivity implements OnClickListener, OnItemClickListener, AMapLocationListener, LocationSource, OnLocationChangedListener,
        OnGeocodeSearchListener, OnPoiSearchListener, ClearEditText.DrawableRightListener
{
    /**
     * When false, activate wires the listener but starts no location fix. readIntentExtras sets it
     * from the passed coordinates and mode, and a pull-to-refresh sets it true.
     */
    private boolean needLocate = false;
    /**
     * These are boxed Doubles that start from the intent (0 when absent). Each successful location
     * fix overwrites them, and they are what a tap on the current-location row sends back.
     */
    private Double lat, lng;
    private String addrName, addrDesc;
    /**
     * cityName starts from the intent and is later replaced by the located city. The
     * reverse-geocode step replaces it again with the 市 suffix removed. updateCityCode resolves
     * cityId from it.
     */
    private String cityName, currentCityName, cityId;// 城市name和城市code
    private AMap aMap;
    private MapView mapView;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Holds the last successful fix. searchPoi prefers this fix's city over the intent's cityName
     * when no city has been saved.
     */
    private AMapLocation lastLocation;
    // POI相关
    private int searchStep;// 搜索的步骤，用户开始搜索时值为1
    /**
     * Page 0 marks a fresh search: onPoiSearched clears poiData only on page 0. loadMorePoi raises
     * this value one page at a time.
     */
    private int pageIndex = 0;// 当前搜索页码
    private PoiResult poiResult;// poi返回的结果
    /**
     * onPoiSearched compares each result's query with this field, so results from an older keyword
     * search that arrive late are dropped.
     */
    private Query poiQuery;// poi查询条件类
    /**
     * This separate query belongs to the city lookup started by searchCityPoi. It is checked only
     * while pendingCitySearch is true.
     */
    private Query cityPoiQuery;
    private PoiSearch poiSearch;// POI搜索

    private String keyword;
    private ImageView loadingImage;

    /**
     * This static reference is set in onCreate. onDestroy clears it only if it still points at
     * this instance, so a newer instance keeps its reference.
     */
    public static SelectMyAddrActivity instance = null;

    // 用户地址相关
    public GetUserAddrCmd userAddrCmd;

    private LoadingDialog loadingDialog;
    // 选择城市弹窗
    private OnlyViewDialog cityDialogBuilder;
    private Dialog cityDialog;
    private CityAdapter cityAdapter;
    private View cityDialogView;
    private TextView currentCityText;
    private RelativeLayout currentCityLayout, selectLayout;
    /**
     * A value of 1 switches every result path to the card-prefixed extra keys (cardName, cardLat
     * and so on) instead of addrName/lat/lng.
     */
    private int isReceive;
    /**
     * Filled by loadSavedCity from the select_city_message preference; both stay empty strings
     * until a city has been saved. A non-empty savedCityName takes priority over cityName in POI
     * searches, and savedCityCode takes priority over cityId in price queries.
     */
    private String savedCityCode = "", savedCityName = "";// 选择的城市code和城市名
    /**
     * Chooses how a pick ends. 1 forwards to InputAddressActivity, 2 or more runs the price query
     * first, and any other value returns result 100 directly.
     */
    private int activityType;// 经过哪个界面到此界面
    /**
     * The default of -1 turns off the wp-type request. A value of 3 also turns off the history
     * panel and takes wpTypeId from the daigou screen.
     */
    private int psType;
    private int selectCar;
    /**
     * These are the origin coordinates. Mode 4 uses them as the centre of the POI search bound.
     * navigateToResult sends a price query only when both are greater than 0.
     */
    private double sendLat, sendLng;// 起始地址
    /**
     * This holds the same object as getIntent(), so extras added by one selection stay on the
     * launch intent and are returned along with later ones.
     */
    private Intent resultIntent;
    private String initialKeyword;// 传入的搜索关键字
    // 和服务项目有关的参数
    private GetWpTypeCmd nearbyWpTypeCmd;
    /**
     * Filled by handleWpTypeResponse after requestWpTypes has emptied it. navigateToResult uses
     * the wptypeid of its last element and shows the no_wptype toast when the list is empty.
     */
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypes = new ArrayList<CmdRespMetadata_wptypeinfo>();
    private QuerySvPriceCmd deliveryCmd;
    /**
     * Set only by a successful price response. onActivityResult reads its distance when the
     * order-address screen returns OK.
     */
    private Querysvprivce_info deliveryInfo;

    private AddressAdapter cachedAddrAdapter;
    /**
     * Loaded from the local database. When it is not empty, one blank DBdataAddress_Always is
     * added at the end, and onItemClick treats that row as the clear-all button.
     */
    private List<DBdataAddress_Always> cachedAddrs = new ArrayList<DBdataAddress_Always>();
    private String locationAddress;// 定位地址
    private PoiItem locationPoi;
    private GeocodeSearch geocodeSearch;
    private boolean citiesRequested = false, hasLoadedCities, loggedIn = false;
    private LinearLayout locationLayout;

    public GetCityCmd cityCmd;
    public ArrayList<CmdRespMetadata_wptypeextsvinfo> wpTypeExtList;
    public CityList cityDb;
    private WidgetBottomBtnView bottomBtnView;
    private boolean showLocation = true;

    // 顶部控件
    private View navBarView;
    private TextView navTitleLeft, navTitleCenter, navTitleRight, cityView;
    private View tabIndicator;
    /**
     * The two offsets are the x positions the tab indicator slides between. listType 0 asks the
     * server for the user's addresses and 1 shows the cached list; it is also passed to
     * setAddrParams. tabMode holds the current tab, 0, 1 or 2.
     */
    private int tabOffsetSmall, tabOffsetLarge, listType = 0, tabMode = 0;
    private ZListView addrListView;
    private ZListView poiListView;
    private ZListView historyListView;

    private HistoryAdapter historyAdapter;
    /**
     * Search history is a list of strings. When it is not empty, initTopBar adds an empty string
     * at the end, and both list click handlers treat that entry as clear history.
     */
    private List<String> historyList;
    private AddressAdapter2 userAddrAdapter;
    private PoiAddressAdapter poiAdapter;
    private TextView topDivLine, myAddrRow, addrNameView, addrDescView;
    private LinearLayout myAddrLayout, addrInfoNav;
    private View listDivider;
    private PtrFrameLayout pullFrame;

    private List<CmdRespMetadata_cityinfo> cityList;
    private List<Map<String, Object>> poiData;
    /**
     * loadMoreUserAddrs sets this to false; handleUserAddrResponse and columnPanel's refresh set
     * it back to true.
     */
    private boolean refreshing = true;

    private List<CmdRespMetadata_cityinfo> cityInfos = new ArrayList<CmdRespMetadata_cityinfo>();
    /**
     * True from searchCityPoi until the next POI result arrives. It sends that result to the city
     * branch of onPoiSearched instead of the keyword list.
     */
    private boolean pendingCitySearch = false;
    private List<CmdRespMetadata_useraddrinfo> userAddrs;
    private RelativeLayout navBtnLeft, searchLayout;
    private LoadingStateView columnPanel, poiPanel;
    private ImageView backImage;
    private LinearLayout columnListLayout;
    private TextView cancelView;
    private RelativeLayout historyLayout;
    private View grayLayout;
    private ListView historyPopupList;
    /**
     * A value of 1 means the history panel is showing. Back and the nav button then close the
     * panel instead of finishing.
     */
    private int historyVisible = 0;
    /**
     * Once true, an empty search box no longer opens the history panel. Code that empties the box
     * on purpose sets it to true first so that clearing does not pop the panel up.
     */
    private boolean keywordCleared = false;
    private ClearEditText searchEdit;
    private SharedPreferences prefs;
    private Editor prefsEditor;
    private String historyText;

    /**
     * The mode comes from the intent flags (see readIntentExtras). The code branches on 0 to 4: 1
     * is a search-only pick that opens the keyboard, 2 hides the current-location row, 3 hides the
     * location row and history, and 4 is the daigou search with its own hint and bounded search.
     */
    private int mode = 0, inputType;
    /**
     * -1 when not given. It is returned as node_position, and any other value makes
     * handleDeliveryResponse send the user to InputAddressActivity.
     */
    private int nodePosition;
    private int wpTypeId = 0;

    // loading
    private int loadingFrameIndex = 0;

    /**
     * handleLoadingMessage shows these frames in order, so the sequence 1,2,3,2,1 plays forward
     * and then back on each cycle.
     */
    private int[] loadingFrames =
    { R.drawable.ld_map_1, R.drawable.ld_map_2, R.drawable.ld_map_3, R.drawable.ld_map_2, R.drawable.ld_map_1 };
    /**
     * These are two distinct Handler what-codes, one to start or step the location animation and
     * one to stop it.
     */
    private int MSG_LOADING = 9509, MSG_LOADED = 21074;
    /**
     * The handler is created during field initialisation on the main thread, so every message,
     * including the delayed frame steps, runs handleLoadingMessage on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            handleLoadingMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The extras are read before the map is set up so that needLocate, mode and the
        // coordinates are in place by the time the map's location source is wired.
        setContentView(R.layout.com_navsearch_pulldown);

        // 获取intent参数
        readIntentExtras();

        // Registration is undone in onDestroy. It lets onEventMainThread receive
        // HistoryToggleEvent posts.
        EventBus.getDefault().register(this);// 注册event

        // 定位
        mapView = new MapView(this);
        // The MapView is created in code and never added to the layout; it is kept so the map can
        // act as a location source. Its lifecycle is forwarded in onResume, onPause, onDestroy and
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        initMap();

        instance = this;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press is handled (repeat count 0). It closes the history panel if it
        // is open, or else finishes with result 200. Other keys go to the base class, and the
        // handled back press returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (historyVisible == 1)
            {
                this.resetSearchState();
            }
            else
            {
                setResult(200);
                this.finish();
            }
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    // 重置搜索状态
    private void resetSearchState()
    {
        // keywordCleared is set before the text is emptied because setText(null) runs
        // afterTextChanged with empty text. Without the flag, that call would open the history
        // panel again.
        this.hideHistoryPanel();
        keywordCleared = true;
        this.searchEdit.setText(null);
        this.hideKeyboard();
        // Mode 1 never shows the add-address button, so the button is restored only in the other
        // modes.
        if (this.mode != 1)
        {
            this.bottomBtnView.setVisibility(View.VISIBLE);
        }
        addrListView.setVisibility(View.VISIBLE);
    }

    /*************************************** 以下第一步，初始化 **************************************/
    @Override
    public void onUserDataLoaded()
    {
        // 初始化参数
        loggedIn = ensureCmdService().isLogin();
    }

    /**
     * onResume compares this snapshot of the login state with the live state and rebuilds the
     * screen when they differ.
     */
    @Override
    public void onInitialized()
    {
        // 初始化Command
        userAddrCmd = new GetUserAddrCmd();
        // All four commands get the same index range and an empty response object of their own
        // type. The response object is what each handler later reads through getResponse().
        userAddrCmd.setIndexRange(65537, 131071);
        userAddrCmd.setResponse(new UserAddrListResp()); // 地址列表

        cityCmd = new GetCityCmd();
        cityCmd.setIndexRange(65537, 131071);
        cityCmd.setResponse(new CityListResp());
        // The city list is requested as soon as the commands exist, so the city dialog can be
        // filled before the user opens it.
        requestCityList();

        // 以下为服务项目有关的
        nearbyWpTypeCmd = new GetWpTypeCmd();
        nearbyWpTypeCmd.setIndexRange(65537, 131071);
        nearbyWpTypeCmd.setResponse(new WpTypeListResp());

        deliveryCmd = new QuerySvPriceCmd();
        deliveryCmd.setIndexRange(65537, 131071);
        deliveryCmd.setResponse(new SvPriceResp());
    }

    // 第二步，初始化视图
    @Override
    public void onLoginReady()
    {
        // 顶部
        initViews();
        // 城市选择弹窗
        initCityDialog();

        // Setting the text fires afterTextChanged, which starts a POI search for the keyword the
        // caller passed.
        if (!TextUtils.isEmpty(initialKeyword))
        {
            searchEdit.setText(initialKeyword);
        }
        if (!TextUtils.isEmpty(cityName))
        {
            updateCityCode(cityName);
        }

        // Wp types are fetched only for a priced flow: psType given and activityType 2 or more. A
        // saved city code is preferred over the one resolved from cityName.
        if (psType != -1 && activityType >= 2)
        {
            if (!TextUtils.isEmpty(savedCityCode))
            {
                requestWpTypes(savedCityCode);
            }
            else
            {
                requestWpTypes(cityId);
            }
        }
    }

    private void initViews()
    {
        // TOP 控件 切换
        this.initTopBar();
        // 顶部城市搜索框
        this.initCityView();
        loadingDialog = new LoadingDialog(this);
        // 取消按钮
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        columnListLayout = (LinearLayout) findViewById(R.id.columnListLayout);

        // 顶部搜索控件
        navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        // This hides the view later used as navBarView and the left nav button; mode-specific
        // visibility is decided further down.
        findViewById(R.id.view).setVisibility(View.GONE);
        navBtnLeft.setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.imgBtnLeft);
        backImage.setImageResource(R.drawable.button_fh);
        TextView txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        navBtnLeft.setOnClickListener(this);

        searchEdit = (ClearEditText) findViewById(R.id.etNavSearchContent);
        searchEdit.setType(0);
        searchEdit.applyType();
        // A tap opens history only while the box is empty. showHistoryIfNeeded checks psType
        // again, so the outer check repeats its condition.
        searchEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(searchEdit.getText().toString()))
                {
                    searchEdit.setCursorVisible(true);
                    if (psType != 3)
                    {
                        showHistoryIfNeeded();
                    }
                }
            }
        });

        searchEdit.setDrawableRightListener(this);
        // The search key and a hardware Enter both start a search. event can be null for IME
        // actions, hence the null check. The listener returns false after starting a search and
        // true for any other action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    if (columnPanel != null)
                    {
                        columnPanel.reset();
                        addrListView.setVisibility(View.GONE);
                    }
                    keyword = searchEdit.getText().toString(); // 获取用户搜索关键字
                    startKeywordSearch(keyword);// 开始搜索
                    handled = false;
                }
                return handled;
            }

        });
        // Every non-empty edit starts a new page-0 POI search, so typing runs one search per
        // change. The keyword is also kept in initialKeyword, which onItemClick uses in mode 4 to
        // save daigou history.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword))
                {
                    // 搜索关键字
                    startKeywordSearch(keyword);
                    initialKeyword = keyword;
                    historyLayout.setVisibility(View.GONE);
                }
                else
                {

                    // Empty text shows the no-data state. Unless psType is 3, it opens the history
                    // panel the first time only, because keywordCleared is set right after.
                    if (poiPanel != null)
                    {
                        poiPanel.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
                    }
                    if (psType != 3)
                    {
                        if (!keywordCleared)
                        {
                            showHistoryPanel();
                        }
                        keywordCleared = true;
                    }

                }
            }

        });
        locationLayout = (LinearLayout) findViewById(R.id.layOnlocation);
        // Bottom 控件
        // 添加地址
        this.initBottomButton();

        topDivLine = (TextView) findViewById(R.id.topDivLineForTopRow);
        myAddrRow = (TextView) findViewById(R.id.tvMyUseAddrRow);

        addrNameView = (TextView) findViewById(R.id.listAddrName);
        addrDescView = (TextView) findViewById(R.id.listAddrDiscript);
        loadingImage = (ImageView) findViewById(R.id.imgProgressBar);
        if (!TextUtils.isEmpty(addrName))
        {
            addrNameView.setText(addrName);
        }
        if (!TextUtils.isEmpty(addrDesc))
        {
            addrDescView.setText(addrDesc);
        }
        myAddrLayout = (LinearLayout) findViewById(R.id.layMyAddr);
        addrInfoNav = (LinearLayout) findViewById(R.id.layAddrInfoNav);
        myAddrLayout.setOnClickListener(this);

        listDivider = findViewById(R.id.listLayDiv);

        addrListView = (ZListView) findViewById(R.id.mListView);
        addrListView.setPullRefreshEnable(false);
        addrListView.setPullLoadEnable(false);
        addrListView.setXListViewListener(new ZListView.PullLoadListener() {

            // 下拉刷新
            @Override
            public void onRefresh()
            {

            }

            @Override
            public void onLoadMore()
            {
                loadMoreUserAddrs();
            }
        });
        userAddrs = new ArrayList<CmdRespMetadata_useraddrinfo>();
        userAddrAdapter = new AddressAdapter2(this, userAddrs);
        cachedAddrAdapter = new AddressAdapter(this, cachedAddrs);

        // The list is cleared before the query because initViews runs again from onResume when the
        // login state changes. A blank entry is appended after at least one real row to act as the
        // clear row.
        cachedAddrs.clear();
        DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, cachedAddrs);
        if (cachedAddrs.size() > 0)
        {
            DBdataAddress_Always mAlwaysInfo = new DBdataAddress_Always();
            cachedAddrs.add(mAlwaysInfo);

        }
        cachedAddrAdapter.notifyDataSetChanged();
        // Editing a cached address opens NewOrEditMyAddrActivity with flags 7, type 0 and request
        // 8193. No branch of onActivityResult matches 8193, so only resetSearchState runs when it
        // returns.
        cachedAddrAdapter.setOnEditListener(new AddressAdapter.OnItemEditListener() {
            @Override
            public void onEditClick(int position)
            {
                Intent intent = new Intent(SelectMyAddrActivity.this, NewOrEditMyAddrActivity.class);
                Bundle mBundle = new Bundle();
                intent.putExtra("cityname", cityName);
                mBundle.putSerializable("alwaysinfo", (Serializable) cachedAddrs.get(position));
                intent.putExtras(mBundle);
                intent.setFlags(7);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 8193);
            }
        });

        poiListView = (ZListView) findViewById(R.id.search_PoiListView);
        poiListView.setPullRefreshEnable(false);
        poiListView.setPullLoadEnable(false);

        poiListView.setXListViewListener(new ZListView.PullLoadListener() {

            // 下拉刷新
            @Override
            public void onRefresh()
            {

            }

            // stopLoadMore is called right after loadMorePoi, so the footer resets at once rather
            // than when the page arrives.
            @Override
            public void onLoadMore()
            {
                loadMorePoi();
                poiListView.stopLoadMore();
            }
        });

        poiData = new ArrayList<Map<String, Object>>();
        poiAdapter = new PoiAddressAdapter(this, poiData);
        poiAdapter.setMode(2);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(this);

        topDivLine.setVisibility(View.VISIBLE);
        myAddrRow.setVisibility(View.GONE);
        // Mode 1 is search-first. The POI list replaces the address list, and the location row
        // follows the show extra.
        if (mode == 1)
        {
            if (this.showLocation)
            {
                locationLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                locationLayout.setVisibility(View.GONE);
            }
            addrListView.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
            poiListView.setVisibility(View.VISIBLE);

            // Returning false leaves touches to the list's normal handling.
            poiListView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });

            // 选择地址模式弹出键盘
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    InputMethodManager inputManager =
                            (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEdit, 0);
                    timer.cancel();
                }
            }, 500);

        }
        else
        {
            addrListView.setAdapter(this.userAddrAdapter);
            addrListView.setOnItemClickListener(this);
        }

        pullFrame = (PtrFrameLayout) findViewById(R.id.mPtrFrameLayout);
        final PullToRefreshHeader refreshHeader = new PullToRefreshHeader(this);
        pullFrame.setHeaderView(refreshHeader);
        // Each pull-frame UI callback is passed straight on to the custom header so it can draw
        // the pull state.
        pullFrame.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout container)
            {
                refreshHeader.onUIReset(container);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout container)
            {
                refreshHeader.onUIRefreshPrepare(container);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout container)
            {
                refreshHeader.onUIRefreshBegin(container);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout container)
            {
                refreshHeader.onUIRefreshComplete(container);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator)
            {
                refreshHeader.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }

        });

        pullFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // A pull always forces a fresh location fix. On the address tab it reloads the server
            // addresses (logged-in users only) and re-activates location; on the POI list it
            // reruns the current keyword search. refreshComplete is called at once, so the header
            // retracts without waiting for any reply.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                needLocate = true;
                locationListener = SelectMyAddrActivity.this;
                if (addrListView.getVisibility() == View.VISIBLE)
                {

                    if (ensureCmdService().isLogin())
                    {
                        requestUserAddrs();
                    }
                    SelectMyAddrActivity.this.activate(SelectMyAddrActivity.this);
                }
                else
                {
                    SelectMyAddrActivity.this.researchPoi();
                }
                SelectMyAddrActivity.this.initLocationClient();
                locationClient.startLocation();
                pullFrame.refreshComplete();

            }

        });

        LinearLayout root = (LinearLayout) findViewById(R.id.columnListLayout);
        // The panel's retry reloads the server addresses as a fresh first page, which is why
        // refreshing is set back to true.
        columnPanel = new LoadingStateView(this, root, addrListView) {

            @Override
            public void onRefresh()
            {
                refreshing = true;
                requestUserAddrs();

            }

            @Override
            public void onCancelLoading()
            {

            }
        };

        LinearLayout root2 = (LinearLayout) findViewById(R.id.ll_Poi);
        // Returning true consumes every touch that reaches the POI container, so touches do not
        // pass through to views behind it.
        root2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        poiPanel = new LoadingStateView(this, root2, this.poiListView) {

            @Override
            public void onRefresh()
            {
                SelectMyAddrActivity.this.researchPoi();

            }

            @Override
            public void onCancelLoading()
            {

            }

        };
        // Tapping an address's edit control opens the editor with flags 3/type 0 on tab 1 and
        // flags 6/type 1 on tab 2. A result of 100 for request 8195 reloads the list.
        this.userAddrAdapter.setListener(new AddressAdapter2.OnAddressClickListener() {

            @Override
            public void onAddressClick(int position)
            {
                Intent intent = new Intent(SelectMyAddrActivity.this, NewOrEditMyAddrActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", (Serializable) userAddrs.get(position));
                intent.putExtras(bundle);
                intent.putExtra("cityname", cityName);
                if (tabMode == 1)
                {
                    intent.setFlags(3);
                    intent.putExtra("type", 0);
                }
                else if (tabMode == 2)
                {
                    intent.setFlags(6);
                    intent.putExtra("type", 1);
                }
                startActivityForResult(intent, 8195);
            }
        });

        // This overrides the mode 2 set above; mode 4 below changes it again to 1.
        this.poiAdapter.setMode(0);

        // The screen opens on the my-address tab. In mode 1, switchTab(1) skips the list setup and
        // only moves the indicator.
        this.switchTab(1);
        if (mode == 0)
        {
            if (!this.ensureCmdService().isLogin())
            {
                bottomBtnView.setVisibility(View.GONE);
            }
        }
        else if (mode == 2)
        {
            addrInfoNav.setVisibility(View.GONE);
            myAddrLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
        else if (mode == 1 || mode == 3)
        {
            selectLayout.setVisibility(View.GONE);
            this.historyListView.setVisibility(View.GONE);
            if (mode == 1)
            {
                locationLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                locationLayout.setVisibility(View.GONE);
            }
        }
        else if (mode == 4)
        {

            selectLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.GONE);
            addrListView.setVisibility(View.GONE);
            searchEdit.setHint(getString(R.string.hint_daigou));
            locationLayout.setVisibility(View.GONE);
            bottomBtnView.setVisibility(View.GONE);
            poiAdapter.setMode(1);
        }
        // This must run after initTopBar, which creates historyAdapter, because the popup list
        // reuses that adapter.
        this.initHistoryList();

    }

    private void initCityDialog()
    {
        // The dialog's view is inflated once here; showCityDialog builds the Dialog around it the
        // first time it is shown.
        cityDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_city, null);
        RelativeLayout navBarLayout = (RelativeLayout) cityDialogView.findViewById(R.id.layBarContent);
        navBarLayout.setBackground(this.getResources().getDrawable(R.color.gray_f0));
        TextView navTitle = (TextView) cityDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.select_city));
        RelativeLayout leftBtn = (RelativeLayout) cityDialogView.findViewById(R.id.navBtnLeft);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cityDialog.dismiss();
            }
        });
        TextView leftBtnText = (TextView) cityDialogView.findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);
        RelativeLayout rightBtn = (RelativeLayout) cityDialogView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);

        ListView listView = (ListView) cityDialogView.findViewById(R.id.lv_city);
        // The adapter starts on cityInfos. handleCityResponse later swaps both the field and the
        // adapter's list, so the click listener reads the field, not a copy.
        cityAdapter = new CityAdapter(this, cityInfos);
        listView.setAdapter(cityAdapter);

        currentCityText = (TextView) cityDialogView.findViewById(R.id.tv_current_city);
        currentCityLayout = (RelativeLayout) cityDialogView.findViewById(R.id.rl_current);
        currentCityLayout.setOnClickListener(this);
        currentCityText.setText(currentCityName);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a city saves it as "name,id" and reloads savedCityName/Code from
                // preferences. It then looks up the city's first POI and, in priced flows,
                // refetches wp types for that city.
                cityDialog.dismiss();
                cityView.setText(cityInfos.get(position).cityname);
                saveCityPref(cityInfos.get(position).cityname, cityInfos.get(position).cityid);
                loadSavedCity();
                searchCityPoi();
                if (psType != -1 && activityType >= 2)
                {
                    if (savedCityCode != null)
                    {
                        requestWpTypes(savedCityCode);
                    }
                    else
                    {
                        requestWpTypes(cityId);
                    }
                }
            }
        });

    }

    private void initHistoryList()
    {
        historyPopupList = (ListView) this.findViewById(R.id.lv_select_history);
        // The popup list and the tab list share historyAdapter and historyList, so clearing in one
        // clears both.
        historyPopupList.setAdapter(historyAdapter);
        historyLayout = (RelativeLayout) this.findViewById(R.id.rl_select_history);

        grayLayout = findViewById(R.id.gray_layout);

        // Returning false lets the click listener below receive the tap on the gray overlay.
        grayLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        grayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // 点击灰色部分
                hideHistoryPanel();
                hideKeyboard();
            }
        });
        historyPopupList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String historyItem = historyList.get(position);

                // The empty entry is the clear row. After clearing, the reloaded list has no clear
                // row, because loadSearchHistory skips empty pieces and no empty entry is added
                // back.
                if (TextUtils.isEmpty(historyItem))
                {// 点击清空记录
                    prefsEditor.putString("search_history", "");
                    prefsEditor.commit();
                    historyList = loadSearchHistory();
                    historyAdapter.setHistory(historyList);
                    historyAdapter.notifyDataSetChanged();

                }
                else
                {

                    // Picking an entry moves it to the front of the stored history. Setting the
                    // text triggers afterTextChanged, which runs the search and hides the panel.
                    saveSearchHistory(historyList.get(position));
                    searchEdit.setText(historyItem);
                    searchEdit.setSelection(searchEdit.getText().length());
                    historyLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    private void showHistoryPanel()
    {
        searchEdit.setCursorVisible(true);
        historyLayout.setVisibility(View.VISIBLE);
        // The back button shows a close icon while the panel is open; hideHistoryPanel restores
        // the back icon.
        backImage.setImageResource(R.drawable.button_title_gb);
        historyVisible = 1;
    }

    private void hideHistoryPanel()
    {
        // If the views have not been looked up yet (for example a result arriving before
        // initViews), the catch finds them and applies the same changes.
        try
        {
            historyLayout.setVisibility(View.GONE);
            backImage.setImageResource(R.drawable.button_fh);
            historyVisible = 0;
        }
        catch (NullPointerException npe)
        {
            historyLayout = (RelativeLayout) findViewById(R.id.rl_select_history);
            backImage = (ImageView) findViewById(R.id.imgBtnLeft);
            historyLayout.setVisibility(View.GONE);
            backImage.setImageResource(R.drawable.button_fh);
            historyVisible = 0;

        }
    }

    private void hideKeyboard()
    {
        GlobalUtils.hideSoftInput(searchEdit);
        searchEdit.setCursorVisible(false);

        // Hiding the keyboard also hides the search-results container that startKeywordSearch
        // shows.
        searchLayout.setVisibility(View.GONE);
    }

    private void showHistoryIfNeeded()
    {
        if (psType != 3)
        {
            showHistoryPanel();
        }
    }

    private void readIntentExtras()
    {
        // 获取intent的参数
        Intent intent = this.getIntent();
        if (intent != null)
        {
            activityType = intent.getIntExtra("activity_type", 0);
            psType = intent.getIntExtra("ps_type", -1);
            sendLat = intent.getDoubleExtra("sendLat", 0);
            sendLng = intent.getDoubleExtra("sendLng", 0);
            selectCar = intent.getIntExtra("select_car", 0);
            showLocation = intent.getBooleanExtra("show", true);
            // The mode normally comes from the intent flags. When getFlags() returns more than 10,
            // it is read from the flag extra instead. For example, flags 4 give mode 4, while a
            // large flag value falls back to the extra (default 0).
            mode = intent.getFlags();
            if (mode > 10)
            {
                mode = intent.getIntExtra("flag", 0);
            }
            isReceive = getIntent().getIntExtra("isReceive", -1);
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            // A fix is needed whenever either coordinate is 0 or the mode is not 0. For example,
            // lat 31.2 with lng 0 still locates, and mode 1 always does.
            if (lat == 0 || lng == 0 || mode != 0)
            {
                needLocate = true;
            }
            else
            {
                needLocate = false;
            }
            locationPoi = intent.getParcelableExtra("location_poi");
            addrName = intent.getStringExtra("listAddrName");
            addrDesc = intent.getStringExtra("listAddrDiscript");
            locationAddress = intent.getStringExtra("location_address");

            inputType = intent.getIntExtra("input_type", 1);
            cityName = intent.getStringExtra("cityname");
            currentCityName = intent.getStringExtra("current_cityname");
            if (!TextUtils.isEmpty(currentCityName))
            {
                // The located city name is stored without the 市 suffix, matching how
                // onRegeocodeSearched trims it. This lets it be compared with city list names
                // using contains.
                currentCityName = currentCityName.replace("市", "");
            }
            locationAddress = intent.getStringExtra("location_address");

            initialKeyword = intent.getStringExtra("key");
            Logger.logVerbose("gotoAss", "" + needLocate);

            nodePosition = intent.getIntExtra("node_position", -1);// 请求开始或结束位置的值，用于回调
            // 根据不同产品模块初始化不同的服务项目ID
            if (psType == 3)
            {
                this.wpTypeId = OrderInputDaigouActivity.goodsType;
            }
            else
            {
                wpTypeId = OrderInputZsHyActivity.wpType;
            }

            // A passed location POI replaces the pending fix: its title and coordinates become the
            // current address. A fix is still requested if either coordinate is 0 or no current
            // city name was given.
            if (this.needLocate && this.locationPoi != null)
            {
                this.needLocate = false;
                this.addrName = locationPoi.getTitle();
                this.addrDesc = this.locationAddress;
                this.lat = this.locationPoi.getLatLonPoint().getLatitude();
                this.lng = this.locationPoi.getLatLonPoint().getLongitude();
                if (this.lat == 0 || this.lng == 0 || TextUtils.isEmpty(currentCityName))
                {
                    this.needLocate = true;
                }

            }

        }

    }

    private void initTopBar()
    {
        navBarView = findViewById(R.id.view);
        navTitleLeft = (TextView) findViewById(R.id.navTitleLeft);
        navTitleRight = (TextView) findViewById(R.id.navTitleRight);
        navTitleCenter = (TextView) findViewById(R.id.navTitleCenter);
        tabIndicator = findViewById(R.id.view_line); // 顶部分割线

        navTitleLeft.setOnClickListener(this);
        navTitleRight.setOnClickListener(this);
        navTitleCenter.setOnClickListener(this);

        navTitleLeft.setTextColor(getResources().getColor(R.color.blue_detail));// 蓝色
        navTitleRight.setTextColor(getResources().getColor(R.color.gray_88));
        navTitleCenter.setTextColor(getResources().getColor(R.color.gray_88));

        tabOffsetSmall = 0;
        // The far tab position is the sum of two dimension resources, truncated separately to int.
        // switchTab slides the indicator between 0 and this value.
        tabOffsetLarge = (int) getResources().getDimension(R.dimen.my_margin_300) + (int) getResources().getDimension(R.dimen.my_margin_60);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = prefs.edit();

        historyListView = (ZListView) findViewById(R.id.lv_history);
        historyListView.setPullRefreshEnable(false);
        historyListView.setPullLoadEnable(false);

        // The clear row is appended only when there is real history, so an empty history shows no
        // clear entry.
        historyList = this.loadSearchHistory();
        int size = historyList.size();
        if (size != 0)
        {
            historyList.add("");
        }
        historyAdapter = new HistoryAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);

        selectLayout = (RelativeLayout) findViewById(R.id.rl_select); // 我的地址的父布局
    }

    private void initCityView()
    {
        searchLayout = (RelativeLayout) this.findViewById(R.id.rl_search);
        cityView = (TextView) this.findViewById(R.id.tv_city);
        loadSavedCity();
        if (TextUtils.isEmpty(savedCityName))
        {
            cityView.setText(cityName);
        }
        else
        {
            cityView.setText(savedCityName);
        }
        cityView.setOnClickListener(this);

    }

    private void loadSavedCity()
    {
        // The preference holds "name,code". Only a value that splits into exactly two pieces is
        // taken. For example, "A,7" sets name A and code 7, while "A" alone or "A,B,7" leaves the
        // fields as they were.
        String cityInfo = prefs.getString("select_city_message", "");

        if (!TextUtils.isEmpty(cityInfo))
        {
            String[] strs = cityInfo.split(",");

            if (strs != null && strs.length == 2)
            {
                savedCityName = strs[0];
                savedCityCode = strs[1];
            }
        }
    }

    private void saveCityPref(String cityName, String cityId)
    {
        // commit writes synchronously, so the loadSavedCity call that follows reads the new value.
        this.prefsEditor.putString("select_city_message", cityName + "," + cityId);
        prefsEditor.commit();
    }

    private void initBottomButton()
    {
        bottomBtnView = (WidgetBottomBtnView) findViewById(R.id.mWidgetBottomBtnView);
        if (mode == 1)
        {
            bottomBtnView.setVisibility(View.GONE);
        }
        bottomBtnView.applyStyle(1, R.drawable.button_xzdzh_tb, getString(R.string.new_addr));

        // Guests are sent to LoginActivity without waiting for a result. Logged-in users open the
        // editor with flags 0 on tab 1 or 5 on tab 2 under request 8194, and the list reloads only
        // when the result code is -8194.
        bottomBtnView.setOnWidgetBottomBtnViewListener(new WidgetBottomBtnView.OnBottomBtnClickListener() {

            @Override
            public void onBottomBtnClick()
            {
                if (!ensureCmdService().isLogin())
                {// 登陆拦截
                    Intent intent = new Intent(SelectMyAddrActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(SelectMyAddrActivity.this, NewOrEditMyAddrActivity.class);
                    intent.putExtra("cityname", cityName);
                    if (tabMode == 1)
                    {
                        intent.setFlags(0);
                    }
                    else if (tabMode == 2)
                    {
                        intent.setFlags(5);
                    }
                    startActivityForResult(intent, 8194);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // 顶部按钮
        if (v == navBtnLeft)
        {
            if (historyVisible == 1)
            {
                this.hideHistoryPanel();
                this.keywordCleared = true;
                this.hideKeyboard();
                searchEdit.setText(null);
                addrListView.setVisibility(View.VISIBLE);

            }
            else
            {
                setResult(200);
                finish();
            }

        }
        else if (v == myAddrLayout)
        {
            // A tap on the current-location row sends back the text shown in the row and the
            // current lat/lng. With isReceive 1 it fills the card keys with blank contact fields.
            resultIntent = this.getIntent();
            if (isReceive == 1)
            {
                resultIntent.putExtra("cardName", "");
                resultIntent.putExtra("cardAddrProvice", addrNameView.getText());// 地址
                resultIntent.putExtra("cardAddrDetail", "");// 详细地址
                resultIntent.putExtra("cardMobile", "");
                resultIntent.putExtra("cardAddrid", "");
                resultIntent.putExtra("cardCityid", "");
                resultIntent.putExtra("cardCityname", currentCityName);
                resultIntent.putExtra("cardLat", lat);
                resultIntent.putExtra("cardLng", lng);
                resultIntent.putExtra("cardType", "");

            }
            else
            {
                resultIntent.putExtra("addrName", addrNameView.getText());
                resultIntent.putExtra("lat", lat);
                resultIntent.putExtra("lng", lng);
                if (mode == 1)
                {
                    resultIntent.putExtra("cityname", cityName);
                }
                else
                {
                    resultIntent.putExtra("cityname", currentCityName);
                }
                resultIntent.putExtra("room", "");
                resultIntent.putExtra("cityid", "");
            }
            // This is the same three-way ending as a list pick: price query for activityType 2 or
            // more, the input screen for 1, and a direct result otherwise.
            if (activityType >= 2)
            {
                navigateToResult(lat, lng);
            }
            else if (activityType == 1)
            {
                resultIntent.setClass(this, InputAddressActivity.class);
                if (cityId != null)
                {
                    resultIntent.putExtra("saveCityid", cityId);
                    resultIntent.putExtra("cityid", cityId);
                }
                resultIntent.putExtra("cardAddrProvice", addrNameView.getText());
                resultIntent.putExtra("name", "");
                resultIntent.putExtra("mobile", "");
                resultIntent.putExtra("room", "");
                resultIntent.putExtra("lat", lat);
                resultIntent.putExtra("lng", lng);

                // input_type tells the input screen whether a logged-in user (3) or a guest (0)
                // opened it.
                if (this.ensureCmdService().isLogin())
                { // 登陆用户
                    resultIntent.putExtra("input_type", 3); // 登陆用户
                }
                else
                {
                    resultIntent.putExtra("input_type", 0); // 未登陆用户
                }
                startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ADDRESS);
            }
            else
            {
                setResult(100, resultIntent);
                finish();
            }
        }
        // This starts a new if chain rather than an else-if, so after the location-row branch the
        // tab and city checks below also run; none match that view.
        if (v == navTitleLeft)
        {
            if (tabMode != 0)
            {
                switchTab(0);
            }
        }
        else if (v == navTitleCenter)
        {
            if (tabMode != 1)
            {
                switchTab(1);
            }
        }
        else if (v == navTitleRight)
        {
            if (tabMode != 2)
            {
                switchTab(2);
            }
        }
        else if (v == cityView)
        { // 选择城市
            hideHistoryPanel();
            showCityDialog();

        }
        else if (v == currentCityLayout)
        { // 定位的城市
          // 定位的城市需要跟已开通城市相匹配
            String currentCity = currentCityText.getText().toString();
            // The located city counts as open when any city name in the list contains it. An empty
            // current-city text matches the first entry, because contains("") is true.
            boolean isOpen = false;
            for (CmdRespMetadata_cityinfo info : cityInfos)
            {
                if (info.cityname.contains(currentCity))
                {
                    isOpen = true;
                    break;
                }
            }
            if (!isOpen)
            {
                Toast.makeText(this, this.getString(R.string.city_notopen_message), Toast.LENGTH_SHORT).show();
                return;
            }

            cityDialog.dismiss();
            cityView.setText(currentCityText.getText().toString());
            // The located city is saved with the cityId resolved by updateCityCode, then reloaded
            // and searched in the same way as a city picked from the list.
            saveCityPref(currentCityText.getText().toString(), cityId);
            loadSavedCity();
            this.searchCityPoi();
            if (psType != -1 && activityType >= 2 && savedCityCode != null)
            {
                requestWpTypes(savedCityCode);
            }

        }
        else if (cancelView == v)
        {
            this.finish();
        }
    }

    private void showCityDialog()
    {
        // The first call builds the Dialog through OnlyViewDialog; later calls reuse the same
        // Dialog and show it again.
        if (cityDialogBuilder == null)
        {
            cityDialogBuilder = new OnlyViewDialog(this, cityDialogView);
            cityDialog = cityDialogBuilder.createViewDialog();
        }
        else
        {
            cityDialog.show();
        }

    }

    private void switchTab(int tab)
    {
        // start and offset are the indicator's x before and after the slide. For example, going
        // from tab 1 to 2 slides from 0 to tabOffsetLarge, and going from 2 to 1 slides from
        // tabOffsetLarge back to 0.
        int start = 0, offset = 0;
        if (tab == 0)
        {
            if (this.tabMode == 1)
            {
                start = tabOffsetSmall;
            }
            else if (tabMode == 2)
            {
                start = tabOffsetSmall;
            }

            navTitleLeft.setTextColor(getResources().getColor(R.color.blue_detail));// 蓝色
            navTitleCenter.setTextColor(getResources().getColor(R.color.gray_88));
            navTitleRight.setTextColor(getResources().getColor(R.color.gray_88));

            bottomBtnView.setVisibility(View.GONE);

            if (mode == 0)
            {
                historyListView.setVisibility(View.VISIBLE);
            }

            addrListView.setVisibility(View.GONE);

        }
        else if (tab == 1)
        {
            // In mode 1 the tab-1 branch changes nothing but still runs the slide animation at the
            // end.
            if (mode != 1)
            {
                if (tabMode == 0)
                {
                    offset = tabOffsetSmall;
                }
                else if (tabMode == 2)
                {
                    start = tabOffsetLarge;
                    offset = tabOffsetSmall;
                }

                navTitleLeft.setTextColor(getResources().getColor(R.color.gray_88));
                navTitleCenter.setTextColor(getResources().getColor(R.color.blue_detail));// 蓝色
                navTitleRight.setTextColor(getResources().getColor(R.color.gray_88));

                listType = 0;
                bottomBtnView.setVisibility(View.VISIBLE);

                addrListView.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);

                addrListView.setAdapter(this.userAddrAdapter);
                // 切换到我的地址列表界面，如果userAddrs的个数为0，就进行request
                if (userAddrs != null && userAddrs.size() > 0)
                {
                    addrListView.setAdapter(this.userAddrAdapter);
                    // Load more is turned on when the count is a multiple of the page size of 20.
                    // For example, 40 rows turn it on, while 35 leave it as it was.
                    if (userAddrs.size() % 20 == 0)
                    {
                        addrListView.setPullLoadEnable(true);
                    }
                }
                else
                {
                    // An empty list starts a request; requestUserAddrs itself hides the list for
                    // guests.
                    requestUserAddrs();
                }
            }

        }
        else if (tab == 2)
        {
            if (tabMode == 0)
            {
                offset = tabOffsetLarge;
            }
            else if (tabMode == 1)
            {
                start = tabOffsetSmall;
                offset = tabOffsetLarge;
            }

            navTitleLeft.setTextColor(getResources().getColor(R.color.gray_88));
            navTitleCenter.setTextColor(getResources().getColor(R.color.gray_88));
            navTitleRight.setTextColor(getResources().getColor(R.color.blue_detail));// 蓝色
            listType = 1;
            bottomBtnView.setVisibility(View.GONE);

            addrListView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            // Tab 2 shows the local cached list, which has no paging.
            addrListView.setAdapter(cachedAddrAdapter);
            addrListView.setPullLoadEnable(false);
        }
        TranslateAnimation animation = new TranslateAnimation(start, offset, 0, 0);
        animation.setDuration(200);
        // fillAfter keeps the indicator at its end position. tabMode is updated before the
        // animation starts, so the next switch computes its start from the new tab.
        animation.setFillAfter(true);
        tabMode = tab;
        tabIndicator.startAnimation(animation);

    }

    private void startKeywordSearch(String key)
    {
        searchLayout.setVisibility(View.VISIBLE);

        poiListView.setVisibility(View.VISIBLE);
        addrListView.setVisibility(View.GONE);
        // onKeywordSubmit resets to page 0 and shows a toast instead of searching when the key is
        // empty.
        this.onKeywordSubmit(key);
        if (mode == 0)
        {
            addrListView.setVisibility(View.GONE);
            bottomBtnView.setVisibility(View.GONE);
            myAddrRow.setText("搜索结果");
        }
        else
        {
            myAddrRow.setVisibility(View.GONE);
            myAddrRow.setText("搜索结果");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        double mapLat = 0, mapLng = 0;
        // Picks write into the launch intent itself, which is also what setResult returns or what
        // is forwarded to InputAddressActivity.
        resultIntent = this.getIntent();
        if (mode == 4)
        {
            resultIntent.putExtra("is_daigou_first", true);
        }
        else
        {
            resultIntent.putExtra("is_daigou_first", false);
        }
        if (addrListView == parent)
        {
            try
            {
                // Rows in this list are offset by one, so row data is read at position - 1. An
                // out-of-range position lands in the catch, shows a toast and returns without a
                // result.
                if (listType == 0)
                {
                    if (isReceive == 1)
                    {
                        resultIntent.putExtra("cardName", userAddrs.get(position - 1).name);// 姓名
                        resultIntent.putExtra("cardAddrProvice", userAddrs.get(position - 1).addr);// 地址
                        resultIntent.putExtra("cardAddrDetail", userAddrs.get(position - 1).room);// 地址
                        resultIntent.putExtra("cardMobile", userAddrs.get(position - 1).mobile);// 电话
                        resultIntent.putExtra("cardAddrid", userAddrs.get(position - 1).addrid);
                        resultIntent.putExtra("cardCityid", userAddrs.get(position - 1).cityid);
                        resultIntent.putExtra("cardCityname", userAddrs.get(position - 1).cityname);
                        resultIntent.putExtra("cardLat", userAddrs.get(position - 1).lat);
                        resultIntent.putExtra("cardLng", userAddrs.get(position - 1).lng);
                        resultIntent.putExtra("cardType", userAddrs.get(position - 1).type);
                        resultIntent.putExtra("cityname", userAddrs.get(position - 1).cityname);
                        resultIntent.putExtra("describe", userAddrs.get(position - 1).describe);
                    }
                    else
                    {
                        resultIntent.putExtra("cardName", userAddrs.get(position - 1).name);
                        resultIntent.putExtra("addr", userAddrs.get(position - 1).name);
                        resultIntent.putExtra("addrName", userAddrs.get(position - 1).addr);
                        resultIntent.putExtra("room", userAddrs.get(position - 1).room);
                        resultIntent.putExtra("cardMobile", userAddrs.get(position - 1).mobile);
                        Logger.logVerbose("room", userAddrs.get(position - 1).room);
                        resultIntent.putExtra("lat", userAddrs.get(position - 1).lat);
                        resultIntent.putExtra("lng", userAddrs.get(position - 1).lng);
                        resultIntent.putExtra("addrid", userAddrs.get(position - 1).addrid);
                        resultIntent.putExtra("cityid", userAddrs.get(position - 1).cityid);
                        resultIntent.putExtra("cityname", "");
                        // An is_default value of 0 is returned as isdefault true, and any other
                        // value as false.
                        if (userAddrs.get(position - 1).is_default == 0)
                        {
                            resultIntent.putExtra("isdefault", true);
                        }
                        else
                        {
                            resultIntent.putExtra("isdefault", false);
                        }
                    }
                    mapLng = userAddrs.get(position - 1).lng;
                    mapLat = userAddrs.get(position - 1).lat;
                }
                else
                {
                    // A position at or past the list size is the clear row. The table is cleared
                    // for the user, the list is reloaded and returned without a clear row, and the
                    // screen stays open.
                    if (position >= cachedAddrs.size())
                    { // 最后一行是清空数据库按钮
                        DbAccess.deleteAddress(getContentResolver(), ensureCmdService().getUserInfo().userId, 0L);
                        cachedAddrs.clear();
                        DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, cachedAddrs);
                        this.cachedAddrAdapter.setAddresses(cachedAddrs);
                        this.cachedAddrAdapter.notifyDataSetChanged();
                        return;
                    }
                    else
                    {
                        if (isReceive == 1)
                        {
                            resultIntent.putExtra("cardName", cachedAddrs.get(position - 1).rec_name);// 姓名
                            resultIntent.putExtra("cardAddrProvice", cachedAddrs.get(position - 1).rec_address);// 地址
                            resultIntent.putExtra("cardAddrDetail", cachedAddrs.get(position - 1).rec_room);// 地址
                            resultIntent.putExtra("cardMobile", cachedAddrs.get(position - 1).rec_mobile);// 电话
                            resultIntent.putExtra("cardAddrid", 0);
                            resultIntent.putExtra("cardCityid", cachedAddrs.get(position - 1).cityid);
                            resultIntent.putExtra("cardCityname", cachedAddrs.get(position - 1).cityname);
                            resultIntent.putExtra("cardLat", cachedAddrs.get(position - 1).rec_lat);
                            resultIntent.putExtra("cardLng", cachedAddrs.get(position - 1).rec_lng);
                            resultIntent.putExtra("cardType", "");
                            resultIntent.putExtra("cityname", cachedAddrs.get(position - 1).cityname);// cityname
                            resultIntent.putExtra("describe", cachedAddrs.get(position - 1).describe);// 地址详细描述
                        }
                        else
                        {

                            resultIntent.putExtra("cardName", cachedAddrs.get(position - 1).rec_name);
                            resultIntent.putExtra("addr", cachedAddrs.get(position - 1).rec_address);
                            resultIntent.putExtra("addrName", cachedAddrs.get(position - 1).rec_address);
                            resultIntent.putExtra("room", cachedAddrs.get(position - 1).rec_room);
                            resultIntent.putExtra("cardMobile", cachedAddrs.get(position - 1).rec_mobile);
                            resultIntent.putExtra("lat", cachedAddrs.get(position - 1).rec_lat);
                            resultIntent.putExtra("lng", cachedAddrs.get(position - 1).rec_lng);
                            resultIntent.putExtra("addrid", 0);
                            resultIntent.putExtra("cityid", cachedAddrs.get(position - 1).cityid);
                            resultIntent.putExtra("cityname", cachedAddrs.get(position - 1).cityname);
                            resultIntent.putExtra("describe", cachedAddrs.get(position - 1).describe);
                        }

                        mapLng = cachedAddrs.get(position - 1).rec_lng;
                        mapLat = cachedAddrs.get(position - 1).rec_lat;
                    }

                }
            }
            catch (IndexOutOfBoundsException e)
            {
                Toast.makeText(this, "数据越界", Toast.LENGTH_SHORT).show();
                return;
            }

        }
        else if (poiListView == parent)
        {

            // POI rows are also offset by one. Picking one saves history first: the daigou history
            // for mode 4 with a keyword, otherwise the search history when the box is not empty.
            if (position - 1 < poiData.size())
            {
                PoiItem item = (PoiItem) ((HashMap<String, Object>) poiData.get(position - 1)).get("poiItem");
                if (mode == 4 && !TextUtils.isEmpty(initialKeyword))
                {
                    saveDaigouHistory(initialKeyword);
                }
                else
                {// 将关键字保存下来
                    if (!TextUtils.isEmpty(searchEdit.getText().toString()))
                    {
                        saveSearchHistory(searchEdit.getText().toString());
                    }
                }

                // With isReceive 1, the POI fills the card keys and then falls through to the
                // shared ending below; a null POI leaves the coordinates at 0.
                if (isReceive == 1)
                {
                    if (item != null)
                    {
                        resultIntent.putExtra("cardName", "");// 姓名
                        resultIntent.putExtra("cardAddrProvice", item.getTitle());// 地址
                        resultIntent.putExtra("cardAddrDetail", "");// 地址
                        resultIntent.putExtra("cardMobile", "");// 电话
                        resultIntent.putExtra("cardAddrid", "");
                        resultIntent.putExtra("cardCityid", "");
                        resultIntent.putExtra("cardCityname", "");
                        resultIntent.putExtra("cardLat", item.getLatLonPoint().getLatitude());
                        resultIntent.putExtra("cardLng", item.getLatLonPoint().getLongitude());
                        resultIntent.putExtra("cardType", "");
                        resultIntent.putExtra("cityname", item.getCityName());
                        resultIntent.putExtra("describe", "");
                        resultIntent.putExtra("dg_address", item.getSnippet());
                        mapLng = item.getLatLonPoint().getLongitude();
                        mapLat = item.getLatLonPoint().getLatitude();
                    }
                    else
                    {
                        mapLng = 0;
                        mapLat = 0;
                    }
                }
                else
                {
                    if (item != null)
                    {
                        resultIntent.putExtra("addrName", item.getTitle());
                        resultIntent.putExtra("lat", item.getLatLonPoint().getLatitude());
                        resultIntent.putExtra("lng", item.getLatLonPoint().getLongitude());
                        resultIntent.putExtra("cityname", item.getCityName());
                        resultIntent.putExtra("room", "");
                        resultIntent.putExtra("cityid", "");
                        resultIntent.putExtra("describe", "");
                        mapLng = item.getLatLonPoint().getLongitude();
                        mapLat = item.getLatLonPoint().getLatitude();
                        if (cityId != null)
                        {
                            resultIntent.putExtra("saveCityid", cityId);
                        }
                        else
                        {
                            resultIntent.putExtra("saveCityid", item.getCityCode());
                        }
                        resultIntent.putExtra("cardAddrProvice", item.getTitle());
                        resultIntent.putExtra("name", "");
                        resultIntent.putExtra("mobile", "");
                        resultIntent.putExtra("room", "");
                        resultIntent.putExtra("lat", item.getLatLonPoint().getLatitude());
                        resultIntent.putExtra("lng", item.getLatLonPoint().getLongitude());

                        // Mode 1 returns the POI at once. Other modes forward it to
                        // InputAddressActivity under REQUEST_INPUT_ADDRESS, whose OK result is
                        // copied back in onActivityResult.
                        if (mode == 1)
                        {
                            setResult(100, resultIntent);
                            finish();
                            return;
                        }
                        else
                        {
                            resultIntent.setClass(this, InputAddressActivity.class);
                        }

                        if (this.ensureCmdService().isLogin())
                        { // 登陆用户
                            resultIntent.putExtra("input_type", 3); // 登陆用户
                        }
                        else
                        {
                            resultIntent.putExtra("input_type", 0); // 未登陆用户
                        }

                        startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ADDRESS);
                        return;
                    }
                    else
                    {
                        mapLng = 0;
                        mapLat = 0;
                    }

                }
            }
            else
            {
                // A tap beyond the data keeps both coordinates at 0. In a priced flow,
                // navigateToResult then shows a toast instead of querying.
                mapLng = 0;
            }

        }
        else if (historyListView == parent)
        {// 点击历史记录

            // History rows are offset by one as well. A non-empty entry starts a search through
            // the text watcher, and the empty clear row wipes the stored history.
            if (!TextUtils.isEmpty(historyList.get(position - 1)))
            {
                searchEdit.setText(historyList.get(position - 1));
                return;
            }
            else
            {// 点击清空记录
                prefsEditor.putString("search_history", "");
                prefsEditor.commit();
                historyList = loadSearchHistory();
                historyAdapter.setHistory(historyList);
                historyAdapter.notifyDataSetChanged();
                return;
            }
        }
        // This is the shared ending for address-list picks, receive-mode POI picks and
        // out-of-range POI taps.
        if (activityType >= 2)
        {
            navigateToResult(mapLat, mapLng);
        }
        else
        {
            setResult(100, resultIntent);
            finish();
        }
    }

    // 将最近搜索历史记录存起来
    private void saveSearchHistory(String keyword)
    {
        // historyText is read fresh from the preference before each save. An empty history splits
        // into one empty piece, so the stored text can contain ",,"; loadSearchHistory skips those
        // empty pieces.
        this.historyText = prefs.getString("search_history", "");
        if (this.historyText == null)
        {
            this.historyText = "";
        }
        String[] historys = this.historyText.split(",");
        StringBuffer buffer = new StringBuffer();
        // Example: the stored value is "b,a," and the keyword is "a". The split gives ["b","a"],
        // the buffer starts "a,", and the loop over min(9,2)=2 pieces skips "a", so "a,b," is
        // stored.
        buffer.append(keyword).append(",");

        // 最多保存10条
        int flag = 9;
        int len = historys.length;
        if (len < flag)
        {
            flag = len;
        }

        for (int i = 0; i < flag; i++)
        {
            if (!keyword.equals(historys[i]))
            {
                buffer.append(historys[i]).append(",");
            }
        }
        prefsEditor.putString("search_history", buffer.toString());
        prefsEditor.commit();

    }

    /**
     * This uses its own preference key, search_history_daigou, with the same ten-entry cap and
     * move-to-front rule. loadSearchHistory does not read this key.
     */
    private void saveDaigouHistory(String keyword)
    {
        // The daigou history is written only for a logged-in user. Like saveSearchHistory, it
        // reads the stored text fresh from preferences each time.
        if (this.ensureCmdService().isLogin())
        {
            String history = prefs.getString("search_history_daigou", "");
            String[] historys = history.split(",");
            StringBuffer buffer = new StringBuffer();
            buffer.append(keyword).append(",");
            // 最多保存10条
            int flag = 9;
            int len = historys.length;
            if (len < flag)
            {
                flag = len;
            }

            for (int i = 0; i < flag; i++)
            {
                if (!keyword.equals(historys[i]))
                {
                    buffer.append(historys[i]).append(",");
                }
            }
            prefsEditor.putString("search_history_daigou", buffer.toString());
            prefsEditor.commit();
        }

    }

    /**
     * The list is rebuilt from the preference on each call, without the clear row. Callers that
     * display it add that row themselves where needed.
     */
    private List<String> loadSearchHistory()
    {
        List<String> historyList = new ArrayList<String>();
        // 获取文件中的历史搜索记录
        this.historyText = prefs.getString("search_history", "");
        if (!TextUtils.isEmpty(historyText))
        {
            String[] array = historyText.split(",");
            for (String temp : array)
            {
                if (!TextUtils.isEmpty(temp))
                {
                    historyList.add(temp);
                }
            }
        }
        return historyList;
    }

    @Override
    public void onDrawableRightClick(View view)
    {

        // Emptying the text runs afterTextChanged's empty branch. In mode 0 the my-address list
        // and the add button come back in place of the POI list.
        searchEdit.setText("");

        if (mode == 0)
        {
            myAddrRow.setText("我的地址");
            addrListView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            bottomBtnView.setVisibility(View.VISIBLE);
        }
    }

    // 请求城市列表
    private void requestCityList()
    {
        this.cityCmd.setQuery("", "", 1);
        ensureCmdService().sendCmd(cityCmd, false, -1, -1, true, false);
    }

    /**
     * A false return tells onCmdResult this reply belongs to another command. A matched reply
     * returns true even on error. On success the list is cleared and then replaced by the server
     * list when that list has entries.
     */
    private boolean handleCityResponse(NetRequest request, CmdRespEmpty response, JSONObject matchedJson, boolean processModuleError)
    {
        // 1、首先检查请求是否匹配
        if (!cityCmd.matchesResult(request))
        {
            return false;

        }
        // 2、处理通用模块
        ensureCmdService().handleCmdResponse(cityCmd, response, matchedJson);
        // 3、对返回消息进行分类处理
        if (cityCmd.getResponse().respCode == 0)
        {
            if (this.cityInfos != null)
            {
                this.cityInfos.clear();
            }

            if (cityCmd.getResponse().cityList != null && cityCmd.getResponse().cityList.size() > 0)
            {
                this.cityInfos = cityCmd.getResponse().cityList;
                cityAdapter.setCities(cityInfos);
                cityAdapter.notifyDataSetChanged();
            }

        }
        else
        {
            if (!processModuleError)
            {
                ErrorDialogHelper.showError(this, cityCmd);
            }
        }
        return true;
    }

    // 请求用户地址列表
    private void requestUserAddrs()
    {
        // Guests get the address list and add button hidden, with no request sent.
        if (!ensureCmdService().isLogin())
        {
            addrListView.setPullLoadEnable(false);
            addrListView.setPullRefreshEnable(false);
            addrListView.setVisibility(View.GONE);
            bottomBtnView.setVisibility(View.GONE);

        }
        else
        {
            if (userAddrs != null)
            {
                // The list is emptied before the first page is requested, because
                // handleUserAddrResponse appends to it.
                userAddrs.clear();
            }
            userAddrCmd.setAddrParams(ensureCmdService().getUserInfo().userId, listType, "", 1, 0);
            try
            {
                // Any exception from showing the loading dialog is swallowed, so the request is
                // still sent.
                loadingDialog.show();
            }
            catch (Exception e)
            {

            }
            ensureCmdService().sendCmd(userAddrCmd, false, -1, -1, true, false);
        }

    }

    private void loadMoreUserAddrs()
    {
        if (ensureCmdService() != null)
        {
            // advancePage returning false means no further page can be requested. The toast then
            // names the page that could not be loaded, getPageIndex() + 1, and the footer is
            // stopped.
            if (userAddrCmd.advancePage())
            {
                long lastId = ensureCmdService().nextRequestId();
                // refreshing false marks this reply as a load-more, which handleUserAddrResponse
                // checks when the page comes back empty.
                refreshing = false;

                ensureCmdService().sendCmd(userAddrCmd, true, -1, lastId, true, true);

            }
            else
            {
                Toast.makeText(this, "暂时不能获取 " + (userAddrCmd.getPageIndex() + 1) + "页数据", Toast.LENGTH_SHORT).show();
                addrListView.stopLoadMore();
            }
        }

    }

    /**
     * Every matched reply stops the list's loading indicators and dismisses the loading dialog
     * before the common response handling runs.
     */
    private boolean handleUserAddrResponse(NetRequest request, CmdRespEmpty response, JSONObject matchedJson, boolean processModuleError)
    {
        if (!userAddrCmd.matchesResult(request))
            return false;
        addrListView.stopLoadMore();
        addrListView.stopRefresh();
        loadingDialog.dismiss();
        ensureCmdService().handleCmdResponse(userAddrCmd, response, matchedJson);

        if (userAddrCmd.getResponse().respCode == 0)
        {// 处理返回结果
            if (userAddrCmd.getResponse().userAddrList != null
                    && userAddrCmd.getResponse().userAddrList.size() > 0)
            {
                for (int i = 0; i < userAddrCmd.getResponse().userAddrList.size(); i++)
                {
                    userAddrs.add(userAddrCmd.getResponse().userAddrList.get(i));
                }
                userAddrAdapter.notifyDataSetChanged();
                columnPanel.reset();

                // A successful page moves the command's page index on, so the next load-more asks
                // for the following page.
                userAddrCmd.incrementPageIndex();
                myAddrRow.setVisibility(View.GONE);
                if (mode != 4)
                {
                    addrListView.setVisibility(View.VISIBLE);
                }

                // A full page of 20 or more turns on load more, and a shorter page means the end
                // of the list.
                if (userAddrCmd.getResponse().userAddrList.size() >= 20)
                {
                    addrListView.setPullLoadEnable(true);
                }
                else
                {
                    addrListView.setPullLoadEnable(false);
                }
                addrListView.setPullRefreshEnable(false);
            }
            else
            {
                addrListView.setPullLoadEnable(false);
                if (!refreshing)
                {
                    columnPanel.reset();
                    refreshing = true;
                }
                else
                {
                    columnPanel.reset();
                }

            }
        }
        else
        {
            if (!processModuleError)
            {
                // The error state is shown only when the shared module has not handled the error
                // itself.
                columnPanel.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 2, true);
                ErrorDialogHelper.showError(this, userAddrCmd);
            }

        }

        return true;

    }

    /**
     * noMore turns pull-to-load off on the POI list; the two flags only change the first time they
     * are set.
     */
    private void updateLoadMoreState(boolean notifyChange, boolean noMore)
    {
        if (!this.citiesRequested)
        {
            citiesRequested = true;
        }
        if (notifyChange)
            userAddrAdapter.notifyDataSetChanged();
        if (!hasLoadedCities)
        {
            hasLoadedCities = true;
        }
        poiListView.setPullLoadEnable(!noMore);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap()
    {
        // The map and its location source are set up once; later calls do nothing.
        if (aMap == null)
        {
            aMap = mapView.getMap();
            setupMapLocation();
        }
    }

    private void setupMapLocation()
    {
        // With the activity as location source, the map calls activate and deactivate on it.
        // Enabling the location layer is what lets the map start that process.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * This is the OnLocationChangedListener method the activity also implements; it does nothing,
     * since fixes arrive through the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location)
    {
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        // The loading animation stops on every callback, even when the fix is ignored or failed.
        handler.sendEmptyMessage(MSG_LOADED);

        // Fixes that arrive after deactivate are ignored, because deactivate sets locationListener
        // to null. Error code 0 means success; any other code is only logged.
        if (locationListener != null && amapLocation != null)
        {
            if (amapLocation != null && amapLocation.getErrorCode() == 0)
            {
                lastLocation = amapLocation;
                lat = lastLocation.getLatitude();
                lng = lastLocation.getLongitude();
                cityName = lastLocation.getCity();

                geocodeLocation(lat, lng);
            }
            else
            {
                String errText = "Location ERR:" + amapLocation.getErrorCode();
                Log.e("AmapErr", errText);
            }
        }
    }

    private void geocodeLocation(double lat, double lng)
    {
        // A new GeocodeSearch is built for each fix, and the result arrives asynchronously in
        // onRegeocodeSearched, which fills in the location row.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // 将经纬度转换为地址
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener)
    {
        // The client is created here if needed, but a fix starts only when needLocate is set.
        // Pending MSG_LOADING messages are removed first, so only one animation loop runs.
        locationListener = listener;
        initLocationClient();
        if (needLocate)
        {
            handler.removeMessages(MSG_LOADING);
            handler.sendEmptyMessage(MSG_LOADING);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate()
    {
        // The client is destroyed and nulled, so the next initLocationClient builds a fresh one.
        // onPause calls this.
        locationListener = null;
        if (locationClient != null)
        {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 搜索
     */
    private void onKeywordSubmit(String key)
    {
        if (TextUtils.isEmpty(key))
        {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Every new keyword starts again from page 0, which makes onPoiSearched replace the
            // old results instead of appending.
            this.pageIndex = 0;
            searchPoi();

        }
    }

    protected void searchPoi()
    {
        if (pageIndex == 0)
        {
        }
        searchStep = 1;
        if (lastLocation != null)
        {
            // The city of the last fix replaces cityName before each search. A saved city still
            // wins over it below.
            cityName = lastLocation.getCity();// 先用定位到的城市进行搜索
        }
        if (TextUtils.isEmpty(savedCityName))
        {
            poiQuery = new PoiSearch.Query(keyword, "", cityName);
        }
        else
        {
            poiQuery = new PoiSearch.Query(keyword, "", savedCityName);
        }

        // The page size of 20 is also the threshold onPoiSearched uses to decide whether to offer
        // another page.
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageIndex);// 设置查询页码

        // A new PoiSearch is built for each page-0 search, and loadMorePoi reuses it for later
        // pages.
        poiSearch = new PoiSearch(this, poiQuery);

        if (mode == 4)
        {
            // In mode 4 results are limited to a radius of 100000 around the origin
            // sendLat/sendLng.
            poiSearch.setBound(new SearchBound(new LatLonPoint(sendLat, sendLng), 100000));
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
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        // While a city lookup is pending, the result goes to the city branch below instead of the
        // keyword list.
        if (!pendingCitySearch)
        {
            if (rCode == 0)
            {

                // 获取返回的结果
                if (pageIndex == 0)
                {
                    if (poiData != null && poiData.size() > 0)
                    {
                        poiData.clear();
                    }
                }
                // A result whose query differs from poiQuery belongs to an older search and is
                // dropped without a message.
                if (result != null && result.getQuery() != null)
                {
                    if (result.getQuery().equals(poiQuery))
                    {// 判断是否是同一条

                        poiResult = result;
                        // 获取poi列表
                        List<PoiItem> poiRetList = poiResult.getPois();
                        if (poiRetList != null && poiRetList.size() > 0)
                        {
                            myAddrRow.setVisibility(View.GONE);
                            for (int i = 0; i < poiRetList.size(); i++)
                            {// 数据元素为空，则不显示
                                PoiItem temp = poiRetList.get(i);
                                // Items with no snippet are skipped, and so are items whose city
                                // name does not contain the chosen city. A NullPointerException
                                // from a missing city name keeps the item instead of dropping it.
                                if (TextUtils.isEmpty(temp.getSnippet()))
                                {
                                    continue;
                                }
                                Logger.logVerbose("SelectMyAddrActivity", "" + temp.getSnippet());
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("poiItem", temp);
                                if (!TextUtils.isEmpty(savedCityName))
                                {
                                    if (temp.getCityName().contains(savedCityName))
                                    {
                                        poiData.add(item);
                                    }

                                }
                                else
                                {
                                    try
                                    {
                                        if (temp.getCityName().contains(cityName))
                                        {
                                            poiData.add(item);
                                        }
                                    }
                                    catch (NullPointerException npe)
                                    {
                                        poiData.add(item);
                                    }
                                }

                            }
                            // poiData holds every page loaded so far, so this compares the running
                            // total with 20. For example, a first page of 20 items with 3 lacking
                            // a snippet leaves 17, and load more is turned off.
                            if (poiData.size() < 20)
                            { // 实际内容没到20个的话，说明没有更多内容了
                                poiListView.setPullLoadEnable(false);
                                poiListView.setFooterViewVisit(false);
                            }
                            else
                            {
                                poiListView.setPullLoadEnable(true);
                                poiListView.setFooterViewVisit(true);
                            }
                            poiAdapter.notifyDataSetChanged();

                            poiListView.setPullLoadEnable(poiData.size() >= 20);
                            topDivLine.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            poiListView.setPullLoadEnable(false);
                            // An empty page 0 shows the no-data state; an empty later page only
                            // reports that there is nothing more.
                            if (pageIndex == 0)
                            {
                                poiPanel.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
                                Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
                else
                {
                    poiListView.setPullLoadEnable(false);
                    Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
                }
            }
            else if (rCode == 27)
            {
                poiListView.setPullLoadEnable(false);
                Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
            }
            else if (rCode == 32)
            {
                poiListView.setPullLoadEnable(false);
                Toast.makeText(this, getResources().getString(R.string.poi_error_key), Toast.LENGTH_SHORT).show();
            }
            else
            {
                poiListView.setPullLoadEnable(false);
                Toast.makeText(this, getResources().getString(R.string.poi_error_other), Toast.LENGTH_SHORT).show();
            }
            // The panel and footer are reset only while a keyword is set.
            if (!TextUtils.isEmpty(keyword))
            {
                poiPanel.reset();
                poiListView.stopLoadMore();
            }
        }
        else
        {
            // The flag is cleared before the result is checked, so a failed city lookup does not
            // leave later keyword results routed here. On success the first POI is posted on
            // EventBus as a PoiEvent.
            pendingCitySearch = false;
            if (rCode == 0)
            {
                if (result != null && result.getQuery() != null && result.getQuery().equals(cityPoiQuery))
                {
                    List<PoiItem> poiItems = result.getPois();
                    if (poiItems != null && poiItems.size() > 0)
                    {
                        PoiItem poiItem = poiItems.get(0);
                        EventBus.getDefault().post(new PoiEvent(poiItem));
                    }
                }
            }
        }

    }

    private void researchPoi()
    {
        // With no keyword there is nothing to repeat, so a refresh does nothing.
        if (TextUtils.isEmpty(keyword))
        {
        }
        else
        {
            pageIndex = 0;

            searchPoi();
        }
    }

    private void loadMorePoi()
    {
        if (poiQuery != null && poiSearch != null && poiResult != null)
        {
            // The next page is fetched only if one exists. For example, with a page count of 3,
            // index 1 moves to page 2, and at index 2 the end-of-list state is set instead.
            if (poiResult.getPageCount() - 1 > pageIndex)
            {
                pageIndex++;
                poiQuery.setPageNum(pageIndex);
                poiSearch.searchPOIAsyn();
            }
            else
            {
                // 没有更多内容了
                updateLoadMoreState(false, true);
                poiListView.stopLoadMore();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every returning screen first closes the history panel, empties the search box and hides
        // the keyboard.
        resetSearchState();

        // The list is reloaded only for an add returning -8194 or an edit returning 100.
        if (requestCode == 8194 && resultCode == -8194)
        {// 更新地址
            requestUserAddrs();
        }
        else if (requestCode == 8195 && resultCode == 100)
        {
            requestUserAddrs();
        }
        else if (requestCode == MsgCodes.REQUEST_INPUT_ORDER_ADDRESS)
        {
            if (resultCode == MsgCodes.RESULT_ORDER_ADDRESS_OK)
            {
                if (mode == 4)
                {
                    data.putExtra("is_daigou_first", true);

                }
                // A confirmed order address is returned with the distance from the last price
                // query.
                data.putExtra("ps_distance", deliveryInfo.distance);
                // 返回至订单输入
                setResult(100, data);
                finish();
            }
            else if (data == null && inputType != 2)
            {
                // Backing out of the order-address screen with no data also closes this screen,
                // unless inputType is 2.
                finish();
            }

        }
        else if (requestCode == MsgCodes.REQUEST_INPUT_ADDRESS && resultCode == MsgCodes.RESULT_INPUT_ADDRESS_OK)
        {
            // The address entered on the input screen is copied into the launch intent and
            // returned with result 100, with isdefault false and an empty addrid.
            resultIntent.putExtra("cardName", data.getStringExtra("contact"));
            resultIntent.putExtra("addr", data.getStringExtra("address"));
            resultIntent.putExtra("addrName", data.getStringExtra("address"));
            resultIntent.putExtra("room", data.getStringExtra("room"));
            resultIntent.putExtra("cardMobile", data.getStringExtra("mobile"));
            resultIntent.putExtra("lat", data.getDoubleExtra("lat", 0));
            resultIntent.putExtra("lng", data.getDoubleExtra("lng", 0));
            resultIntent.putExtra("addrid", "");
            resultIntent.putExtra("cityid", data.getStringExtra("select_cityid"));
            resultIntent.putExtra("cityname", data.getStringExtra("select_cityname"));
            resultIntent.putExtra("isdefault", false);

            setResult(100, resultIntent);
            finish();

        }

    }

    /*************************************** 以下第二步，onResume，onPause，onSaveInstanceState ************************************************/
    @Override
    protected void onResume()
    {
        super.onResume();
        this.mapView.onResume();
        // If the login state changed while this screen was in the background, the init steps run
        // again and rebuild the views for the new state.
        if (ensureCmdService().isReady() && loggedIn != ensureCmdService().isLogin())
        {
            onUserDataLoaded(); // 登录与未登录，更新页面数据
            onLoginReady(); // 登录与未登录，更新界面
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        this.mapView.onPause();

        // Location updates stop and the location client is released on each pause; a
        // pull-to-refresh builds it again.
        this.deactivate();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing all messages stops the self-reposting animation loop once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (instance == this)
        {
            instance = null;
        }
        mapView.onDestroy();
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
        // 保存地图当前的状态，restore在 {@link #onCreate(Bundle savedInstanceState)}.
        mapView.onSaveInstanceState(outState);
    }

    /*************************************** 以下第三步，命令接口实现 ************************************************/
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response, JSONObject matchedJson, boolean processModuleError)
    {

        // The handlers are tried in order and the first to claim the request ends the chain. Each
        // checks matchesResult first, so a reply is handled at most once.
        return handleUserAddrResponse(request, response, matchedJson, processModuleError) || handleCityResponse(request, response, matchedJson, processModuleError)
                || handleWpTypeResponse(request, response, matchedJson, processModuleError) || handleDeliveryResponse(request, response, matchedJson, processModuleError);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean processModuleError)
    {
        // Image and file results are not handled here; false reports that to the caller.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError requestError, boolean processModuleError)
    {
        return false;
    }

    @Override
    public void onAuthResult(int responseDegree, int customNotifyCode, String hitPriliCmd, boolean rejectedByRemote, int errorCode, String errorDesc)
    {

    }

    // 定位中的加载动画
    private void handleLoadingMessage(Message t)
    {
        // Messages are ignored until the views exist. In that case MSG_LOADING is not posted
        // again, so the loop does not start.
        if (loadingImage != null)
        {
            if (t.what == MSG_LOADING)
            {
                Logger.logVerbose("lOADING", "YES");
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageResource(loadingFrames[loadingFrameIndex]);
                // The frame index runs from 0 to 4 and wraps to 0, and the next frame is posted
                // 300 ms later, so one full cycle takes 1.5 s until MSG_LOADED arrives.
                loadingFrameIndex++;
                if (loadingFrameIndex >= loadingFrames.length)
                {
                    loadingFrameIndex = 0;
                }
                handler.sendEmptyMessageDelayed(MSG_LOADING, 300);
            }
            else if (t.what == MSG_LOADED)
            {
                loadingImage.setVisibility(View.GONE);
                handler.removeMessages(MSG_LOADING);
                loadingFrameIndex = 0;
            }

        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode)
    {
        if (rCode == 0 && regeocodeResult != null)
        {
            try
            {

                // The result is used only when it has a formatted address and at least one POI.
                // The first POI's title becomes the address name, and the city, without 市, becomes
                // the dialog's current city and the source for cityId.
                if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())
                        && regeocodeResult.getRegeocodeAddress().getPois().size() > 0)
                {
                    addrNameView.setText(regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle()); // 地址
                    addrDescView.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress()); // 地址
                    cityName = regeocodeResult.getRegeocodeAddress().getCity();
                    cityName = cityName.replace("市", "");
                    currentCityText.setText(cityName);
                    // 更新城市编码
                    updateCityCode(cityName);

                    // For priced flows the wp types are fetched again for the newly resolved city,
                    // with the saved city code preferred when one exists.
                    if (psType != -1 && activityType >= 2)
                    {
                        if (!TextUtils.isEmpty(savedCityCode))
                        {
                            requestWpTypes(savedCityCode);
                        }
                        else
                        {
                            requestWpTypes(cityId);
                        }
                    }

                }
                else
                {
                    Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                // Any exception while reading the result, such as a null city, is only printed,
                // and the row keeps its old text.
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode)
    {
    }

    private void updateCityCode(String cityName)
    {
        // When the cityList field is null, a new CityList is loaded first; otherwise the cityDb
        // loaded earlier is reused. A load result of 0 with entries is treated as success.
        if (this.cityList == null)
        {
            cityDb = new CityList();
            if (cityDb.loadCities(this) == 0 && cityDb.cities != null && cityDb.cities.size() > 0)
            {
                for (int i = 0; i < cityDb.cities.size(); i++)
                {
                    // The match is a prefix test and the last match wins. For example, a cityName
                    // of "ABC" matches an entry named "AB". With no match, cityId keeps its
                    // previous value.
                    if (cityName.startsWith(cityDb.cities.get(i).cityname))
                    {
                        cityId = cityDb.cities.get(i).cityid;
                    }
                }
            }
        }
        else
        {
            if (cityDb.cities != null && cityDb.cities.size() > 0)
            {
                for (int i = 0; i < this.cityDb.cities.size(); i++)
                {
                    if (cityName.startsWith(cityDb.cities.get(i).cityname))
                    {
                        cityId = cityDb.cities.get(i).cityid;
                    }
                }
            }
        }

    }

    private void initLocationClient()
    {
        // The client is built only once until deactivate discards it. It takes one high-accuracy
        // fix per startLocation call.
        if (this.locationClient == null)
        {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);// 设置只定位一次
            locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(this.locationOption);
        }
    }

    // 需要配送费的地址选择
    private void requestWpTypes(String cityId)
    {
        // psType 1 maps to service type 2 and psType 2 to 3; any other psType sends 0.
        int serviceType = 0;
        if (psType == 1)
        {
            serviceType = 2;
        }
        else if (psType == 2)
        {
            serviceType = 3;
        }
        // Both lists are emptied before the request, so navigateToResult sees no wp types until
        // this city's reply has arrived.
        if (wpTypeExtList == null)
        {
            wpTypeExtList = new ArrayList<CmdRespMetadata_wptypeextsvinfo>();
        }
        else
        {
            wpTypeExtList.clear();
        }

        if (wpTypes == null)
        {
            wpTypes = new ArrayList<CmdRespMetadata_wptypeinfo>();
        }
        else
        {
            wpTypes.clear();
        }

        this.nearbyWpTypeCmd.setQuery(cityId, serviceType, sendLat, sendLng);
        ensureCmdService().sendCmd(nearbyWpTypeCmd, false, -1, -1, false, true);
    }

    private boolean handleWpTypeResponse(NetRequest request, CmdRespEmpty response, JSONObject matchedJson, boolean processModuleError)
    {
        // 1、首先检查请求是否匹配
        if (!nearbyWpTypeCmd.matchesResult(request))
        {
            return false;
        }
        // 2、处理通用模块
        ensureCmdService().handleCmdResponse(nearbyWpTypeCmd, response, matchedJson);
        // 3、对返回消息进行分类处理
        if (nearbyWpTypeCmd.getResponse().respCode == 0)
        {
            // The reply's lists are appended to the lists emptied in requestWpTypes; an empty
            // reply leaves both empty.
            if (nearbyWpTypeCmd.getResponse().wpTypeList != null
                    && nearbyWpTypeCmd.getResponse().wpTypeList.size() > 0)
            {
                for (int i = 0; i < nearbyWpTypeCmd.getResponse().wpTypeList.size(); i++)
                {
                    wpTypes.add(nearbyWpTypeCmd.getResponse().wpTypeList.get(i));
                }

            }
            if (nearbyWpTypeCmd.getResponse().wpTypeExtSvList != null
                    && nearbyWpTypeCmd.getResponse().wpTypeExtSvList.size() > 0)
            {
                for (int i = 0; i < nearbyWpTypeCmd.getResponse().wpTypeExtSvList.size(); i++)
                {
                    wpTypeExtList.add(nearbyWpTypeCmd.getResponse().wpTypeExtSvList.get(i));
                }
            }
        }
        else
        {
            if (!processModuleError)
            {
                ErrorDialogHelper.showError(this, nearbyWpTypeCmd);
            }
        }
        return true;
    }

    private void navigateToResult(double resultLat, double resultLng)
    {
        String unionId = "";
        int serviceType = 0;
        // The mapping is the same as in requestWpTypes, with psType 3 added as service type 1.
        if (psType == 1)
        {
            serviceType = 2;
        }
        else if (psType == 2)
        {
            serviceType = 3;
        }
        else if (psType == 3)
        {
            serviceType = 1;
        }

        // The selected car is sent only for psType 2; other types send 0.
        if (psType != 2)
        {
            selectCar = 0;
        }
        if (!TextUtils.isEmpty(savedCityCode))
        {// 首先获取城市id
            unionId = savedCityCode;
        }
        else
        {
            unionId = cityId;
        }

        // The price query needs positive origin and destination coordinates and at least one wp
        // type, and it uses the last wp type in the list. A zero coordinate, such as from an
        // unresolved POI tap, leads to the location_again toast instead.
        if (sendLat > 0 && sendLng > 0 && this.wpTypes != null && this.wpTypes.size() > 0 && resultLat > 0 && resultLng > 0)
        {// 调用询价接口
            loadingDialog.show();
            this.wpTypeId = 0;
            String lastWpTypeId = this.wpTypes.get(this.wpTypes.size() - 1).wptypeid;
            deliveryCmd.setQueryParams(this.ensureCmdService().getUserInfo().userId, unionId, sendLat, sendLng, resultLat, resultLng, lastWpTypeId, serviceType, 0L, selectCar, 0, null,
                    this.wpTypeId, 2, "");
            ensureCmdService().sendCmd(deliveryCmd, false, -1, -1, false, false);
        }
        else
        {// 弹出提示
            if (wpTypes == null || wpTypes.size() == 0)
            {
                Toast.makeText(this, this.getString(R.string.no_wptype), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, this.getString(R.string.location_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private boolean handleDeliveryResponse(NetRequest request, CmdRespEmpty response, JSONObject matchedJson, boolean processModuleError)
    {
        if (!deliveryCmd.matchesResult(request))
            return false;

        // The loading dialog shown by navigateToResult is dismissed for every matched reply,
        // successful or not.
        ensureCmdService().handleCmdResponse(deliveryCmd, response, matchedJson);
        loadingDialog.dismiss();
        if (deliveryCmd.getResponse().respCode == 0)
        {
            this.deliveryInfo = this.deliveryCmd.getResponse().svPriceInfo;
            double deliveryDistance = this.deliveryInfo.navdistance;
            // Only a positive navigation distance continues. Otherwise the screen stays open with
            // nothing returned.
            if (deliveryDistance > 0)
            {
                if (!TextUtils.isEmpty(savedCityCode))
                {
                    resultIntent.putExtra("saveCityid", savedCityCode);
                }
                else
                {
                    resultIntent.putExtra("saveCityid", cityId);
                }

                if (mode == 4)
                {
                    resultIntent.putExtra("is_daigou_first", true);
                }
                else
                {
                    resultIntent.putExtra("is_daigou_first", false);
                }
                resultIntent.putExtra("node_position", nodePosition);
                resultIntent.putExtra("ps_distance", deliveryInfo.distance);
                if (activityType == 2)
                {
                    String name = "", mobile = "", saveCityid = "", detailAddress = "";
                    detailAddress = resultIntent.getStringExtra("cardAddrDetail");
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
                        saveCityid = resultIntent.getStringExtra("saveCityid");
                    }
                    double lat = resultIntent.getDoubleExtra("cardLat", 0.0);
                    double lng = resultIntent.getDoubleExtra("cardLng", 0.0);

                    // Example: with inputType 1, nodePosition -1 and no name, the test is false
                    // and the address is returned at once. With nodePosition 0 the user always
                    // goes on to InputAddressActivity, except for daigou (psType 3, mode 4), which
                    // returns directly.
                    if (((TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) && inputType != 1) || nodePosition != -1)
                    {
                        if (psType == 3 && mode == 4)
                        {
                            setResult(100, resultIntent);
                            finish();
                        }
                        else
                        {
                            resultIntent.setClass(this, InputAddressActivity.class);
                            resultIntent.putExtra("saveCityid", saveCityid);
                            resultIntent.putExtra("room", detailAddress);
                            resultIntent.putExtra("name", name);
                            resultIntent.putExtra("mobile", mobile);
                            resultIntent.putExtra("lat", lat);
                            resultIntent.putExtra("lng", lng);
                            resultIntent.putExtra("input_type", inputType);
                            startActivityForResult(resultIntent, MsgCodes.REQUEST_INPUT_ORDER_ADDRESS);
                        }
                    }
                    else
                    {
                        setResult(100, resultIntent);
                        finish();
                    }

                }
                else if (activityType == 3)
                {
                    setResult(100, resultIntent);
                    finish();
                }

            }
        }
        else
        {
            if (!processModuleError)
            {
                ErrorDialogHelper.showError(this, deliveryCmd);
            }
        }

        return true;
    }

    protected void searchCityPoi()
    {
        // The flag makes the next onPoiSearched treat its result as this city lookup. The dialog
        // shown here is dismissed there.
        this.pendingCitySearch = true;
        loadingDialog.show();
        // The city name is used as both keyword and city, with 市 added when missing. For example,
        // "A" becomes "A市", while "A市" stays as it is.
        if (savedCityName.endsWith("市"))
        {
            cityPoiQuery = new PoiSearch.Query(savedCityName, "", savedCityName);
        }
        else
        {
            cityPoiQuery = new PoiSearch.Query(savedCityName + "市", "", savedCityName + "市");
        }

        cityPoiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        // The city lookup always asks for the first page.
        cityPoiQuery.setPageNum(0);// 设置查询页码

        // This replaces the keyword search's PoiSearch, which loadMorePoi would otherwise reuse.
        poiSearch = new PoiSearch(this, cityPoiQuery);

        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    @Subscribe
    public void onEventMainThread(HistoryToggleEvent event)
    {
        // A true flag asks for the history panel; showHistoryIfNeeded still skips it when psType
        // is 3.
        if (event.getFlag())
        {
            showHistoryIfNeeded();
        }
    }

}
