/*
 * Runs a Daigou home screen: it settles a delivery address, shows a flipping list of
 * Model_OtherBuy entries for that address's city next to a history list, and sends each entry tap
 * on to DaigouSelectActivity. The address comes from the launch intent, a comma-separated record
 * kept in AppPreferences, a pick made in SelectAddressActivity, or a one-shot AMap location
 * followed by reverse geocoding. An entry tap starts an async chain: a courier-list request, then
 * a GetCurrContract request, then the selection screen, with selectedKey carrying the chosen
 * keyword along the way. All network replies arrive in onCmdResult, which hands each one to the
 * first handler whose command matches. The three commands are built in onInitialized and must
 * exist before any request is sent; views and click listeners are wired in onLoginReady.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.talreto.msd.R;
import com.talreto.msd.adapter.DaigouHistoryAdapter;
import com.talreto.msd.adapter.VerticalFlipperAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCourierListRequest;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetDgMarketData;
import com.talreto.msd.cmd.model.Model_OtherBuy;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.CmdRespShopList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.OrderInfoListResponse;
import com.talreto.msd.dbdata.DBdataDaigouHistoryInfo;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MyListView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.talreto.msd.ui.flipper.AlleyFlipperView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.talreto.msd.global.GlobalUtils;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 代购首页
 */
public class DaigouShowActivity extends BaseActivity implements android.view.View.OnClickListener,
        AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private MyListView historyListView;
    /**
     * History rows read from the database; when there is at least one, refreshHistory appends a
     * blank row that acts as the clear-history item, so the size is the real count plus one.
     */
    private List<DBdataDaigouHistoryInfo> historyList;
    private DaigouHistoryAdapter historyAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Market-data command whose reply fills otherBuyList; created in onInitialized.
     */
    private GetDgMarketData daigouCmd;
    boolean dirty = false;
    private VerticalFlipperAdapter flipperAdapter;
    /**
     * One list instance, cleared and refilled on each successful market-data reply and then
     * wrapped in a new VerticalFlipperAdapter.
     */
    private List<Model_OtherBuy> otherBuyList = new ArrayList<Model_OtherBuy>();

    /**
     * City name of the delivery address; matched by substring against the city shown on
     * MainActivity in readIntentExtras and against the saved city in onLoginReady.
     */
    private String selectedCityName;
    private String daigouAddress;
    /**
     * Device or start position; openDaigouSelect falls back to these when targetLat or targetLng
     * is 0.
     */
    private Double myLat;
    private Double myLng;
    private String myName;
    private String myMobile;
    private String roomNo;
    private String addrName;
    /**
     * readIntentExtras replaces this default with the picktime extra, which is null when the
     * caller sent none.
     */
    private String pickTime = "";
    private GetCourierListRequest psyCheckCmd;
    private String street;
    /**
     * Delivery target sent by the courier check and the selection screen; 0 means no target and is
     * what a missing mylat or mylng extra gives.
     */
    private double targetLat;
    private double targetLng;

    /**
     * City of the device position, from the intent and later from the location result;
     * selectedCityId is the delivery address's city and falls back to this value in
     * openDaigouSelect.
     */
    private String cityId;
    private String cityName;
    private String selectedCityId;
    private String currentCityName;
    /**
     * True when the shown city and the intent's city name contain one another; onLoginReady uses
     * it to decide whether to locate the device.
     */
    private boolean sameCity;

    // 代购入口
    private RelativeLayout historyLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout daigouLayout;
    private RelativeLayout foodLayout;
    private RelativeLayout drinkLayout;
    private RelativeLayout lifeLayout;
    private RelativeLayout candyLayout;
    private RelativeLayout fruitLayout;
    private RelativeLayout breadLayout;
    private RelativeLayout flowerLayout;
    private RelativeLayout medicineLayout;
    private RelativeLayout daigouAddressLayout;

    private TextView key1View;
    private TextView key2View;
    private TextView key3View;
    private TextView key4View;
    private TextView daigouAddressView;
    private TextView key5View;

    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    private PoiItem locationPoi;
    /**
     * Holds the saved address record that loadSavedAddress parses into the saved fields below.
     */
    private AppPreferences localAddressStore;
    private double savedLat;
    private double savedLng;
    private String savedAddr;
    private String savedCity;
    private String savedCityId;
    private String savedName;
    private String savedMobile;
    private String savedRoom;
    private String savedExtra;
    /**
     * After onLoginReady this is true only for a nine-field saved record with a name, a city id
     * and a city that matches selectedCityName.
     */
    private boolean hasSavedAddress;

    private TextView titleText;
    private RelativeLayout leftNavButton;
    private ImageView leftImageView;
    private TextView leftTextView;
    private RelativeLayout rightNavButton;

    /**
     * Last data intent returned with CODE_1013.
     */
    private Intent pendingIntent;
    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    /**
     * Keyword carried from a tap through the async courier and contract checks to
     * openDaigouSelect; also set by history rows and the OtherDaigouActivity result.
     */
    private String selectedKey = "";
    private String emptyText = "";
    private AlleyFlipperView flipperView;
    private String cachedText = "";
    private GetCurrContract hyfwCmd;
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    /**
     * "0" stands for no courier id; readIntentExtras turns an empty extra into "0", and
     * openDaigouSelect sends is_order true for any other value.
     */
    private String courierId = "";
    /**
     * Default for the wptypetype extra; openDaigouSelect's parameter of the same name hides this
     * field inside that method.
     */
    private int wpType;

    /**
     * Only the nav bar, loading dialog, address store and intent fields are set up here; views and
     * data loading wait for onLoginReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daigou_show);
        loadingDialog = new LoadingDialog(this);
        initNavBar();
        localAddressStore = new AppPreferences(DaigouShowActivity.this);
        readIntentExtras();
    }

    /**
     * Copies the launch extras into both the start fields and the selected or target fields, so
     * until an address is picked or loaded the target equals the start position and city.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        myLat = intent.getDoubleExtra("mylat", 0);
        targetLat = myLat;
        myLng = intent.getDoubleExtra("mylng", 0);
        targetLng = myLng;
        cityId = intent.getStringExtra("cityid");
        selectedCityId = cityId;
        cityName = intent.getStringExtra("cityname");
        selectedCityName = cityName;
        daigouAddress = intent.getStringExtra("daigou_address");
        addrName = daigouAddress;
        street = intent.getStringExtra("getStreet");
        pickTime = intent.getStringExtra("picktime");
        locationPoi = intent.getParcelableExtra("location_poi");
        courierId = intent.getStringExtra("zdcourierid");
        // The field's own value, 0 at first, serves as the default when the extra is absent.
        wpType = intent.getIntExtra("wptypetype", wpType);
        hyfwInfo = (CmdRespMetadata_HyfwInfo) intent.getSerializableExtra("hyfwInfo");

        // Reads the text of MainActivity's static city view; an empty text counts as a different
        // city.
        currentCityName = MainActivity.cityname.getText().toString();
        if (TextUtils.isEmpty(currentCityName)) {
            sameCity = false;
        } else {
            // A substring test in either direction, e.g. a shown "Beijing City" and a selected
            // "Beijing" count as the same city, while "Beijing" and "Tianjin" do not.
            if (currentCityName.contains(selectedCityName)
                    || selectedCityName.contains(currentCityName)) {
                sameCity = true;
            } else {
                sameCity = false;
            }
        }
        if (TextUtils.isEmpty(courierId)) {
            courierId = "0";
        }
    }

    /**
     * Sets a white bar and the title, shows a back button that onClick maps to finish, and hides
     * the text label and right button.
     */
    private void initNavBar() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layBarContent);
        layout.setBackgroundColor(0xffffffff);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText(getString(R.string.purchasing_distribution));
        leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);
        leftImageView = (ImageView) findViewById(R.id.imgBtnLeft);
        leftImageView.setImageResource(R.drawable.button_fh);
        leftTextView = (TextView) findViewById(R.id.txtBtnLeft);
        leftTextView.setVisibility(View.GONE);
        rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavButton.setVisibility(View.GONE);
    }

    /**
     * Binds the category tiles, search row, address row and five keyword views to onClick, fills
     * the keywords from the system config and wires the history list and flipper.
     */
    private void initViews() {
        // 代购入口
        historyLayout = (RelativeLayout) findViewById(R.id.rl_daigouhistory);
        daigouLayout = (RelativeLayout) findViewById(R.id.layout_daigou);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        foodLayout = (RelativeLayout) findViewById(R.id.rl_food);
        drinkLayout = (RelativeLayout) findViewById(R.id.rl_drink);
        lifeLayout = (RelativeLayout) findViewById(R.id.rl_life);
        candyLayout = (RelativeLayout) findViewById(R.id.rl_candy);
        fruitLayout = (RelativeLayout) findViewById(R.id.rl_fruit);
        breadLayout = (RelativeLayout) findViewById(R.id.rl_bread);
        flowerLayout = (RelativeLayout) findViewById(R.id.rl_flower);
        medicineLayout = (RelativeLayout) findViewById(R.id.rl_medicine);
        key1View = (TextView) findViewById(R.id.tv_key1);
        key2View = (TextView) findViewById(R.id.tv_key2);
        key3View = (TextView) findViewById(R.id.tv_key3);
        key4View = (TextView) findViewById(R.id.tv_key4);
        key5View = (TextView) findViewById(R.id.tv_key5);
        daigouAddressView = (TextView) findViewById(R.id.tv_daigou_address);
        daigouAddressLayout = (RelativeLayout) findViewById(R.id.rl_daigou_address);
        flipperView = (AlleyFlipperView) findViewById(R.id.AlleyFlipperView);
        flipperView
                .setOnFlipperViewItemClickListener(new AlleyFlipperView.OnFlipperViewItemClickListener() {

                    @Override
                    public void onFlipperItemClick(int position, @Nullable Object data) {
                        openOtherDaigou();
                    }
                });
        historyListView = (MyListView) findViewById(R.id.lv_history);

        searchLayout.setOnClickListener(this);
        foodLayout.setOnClickListener(this);
        drinkLayout.setOnClickListener(this);
        lifeLayout.setOnClickListener(this);
        candyLayout.setOnClickListener(this);
        fruitLayout.setOnClickListener(this);
        breadLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        medicineLayout.setOnClickListener(this);
        daigouAddressLayout.setOnClickListener(this);
        key1View.setOnClickListener(this);
        key2View.setOnClickListener(this);
        key3View.setOnClickListener(this);
        key4View.setOnClickListener(this);
        key5View.setOnClickListener(this);

        // Keywords come from the config's comma-separated dgskw; the first five parts are shown
        // only when there are at least five, e.g. "a,b,c,d,e,f" shows a to e and drops f, while
        // four parts leave the layout's own texts.
        if (ensureCmdService().getSysConfig() != null) {
            String keyword = ensureCmdService().getSysConfig().dgskw;
            String[] strs = keyword.split(",");
            if (strs.length >= 5) {
                key1View.setText(strs[0]);
                key2View.setText(strs[1]);
                key3View.setText(strs[2]);
                key4View.setText(strs[3]);
                key5View.setText(strs[4]);
            }
        }

        // 收货历史
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        historyList = new ArrayList<DBdataDaigouHistoryInfo>();
        historyAdapter = new DaigouHistoryAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row but the last opens the selection screen with the row's title as key
                // and its descirt as goods name; the last row, the blank one refreshHistory
                // appends, and any out-of-range position fall to the clearing branch.
                if (position < historyList.size() - 1 && position >= 0) {
                    String goodsName = historyList.get(position).title;
                    // A row with an empty title does nothing when tapped.
                    if (!TextUtils.isEmpty(goodsName)) {
                        selectedKey = goodsName;
                        String orderdetail = historyList.get(position).descirt;
                        openDaigouSelect(selectedKey, false, orderdetail, 0);
                    }
                } else {
                    // 最后一项为清空历史
                    DbAccess.deleteDaigouHistory(getContentResolver(), ensureCmdService().getUserInfo().userId, 0L);
                    historyList = loadHistoryList();
                    historyAdapter.setHistories(historyList);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Queries the user's history into a fresh list and shows the history section only when rows
     * exist; a SQLiteException yields an empty list and hides the section. historyLayout must
     * already be bound by initViews.
     */
    private List<DBdataDaigouHistoryInfo> loadHistoryList() {
        List<DBdataDaigouHistoryInfo> historyList = new ArrayList<DBdataDaigouHistoryInfo>();
        try {
            DbAccess.queryDaigouHistory(getContentResolver(), ensureCmdService().getUserInfo().userId, historyList);
            if (historyList.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } catch (SQLiteException ex) {
            historyList = new ArrayList<DBdataDaigouHistoryInfo>();
            historyLayout.setVisibility(View.GONE);
        }
        return historyList;
    }

    /**
     * Each entry point only records selectedKey and starts the courier check, which goes on to the
     * contract check. The selection screen opens later from handleHyfwResult using that key, so
     * the key must be set before the request. The search entry uses an empty key.
     */
    @Override
    public void onClick(View v) {
        if (v == leftNavButton) {
            finish();
        } else if (v == key1View) {
            selectedKey = key1View.getText().toString();
            requestPsyCheck();
        } else if (v == key2View) {
            selectedKey = key2View.getText().toString();
            requestPsyCheck();
        } else if (v == key3View) {
            selectedKey = key3View.getText().toString();
            requestPsyCheck();
        } else if (v == key4View) {
            selectedKey = key4View.getText().toString();
            requestPsyCheck();
        } else if (v == key5View) {
            selectedKey = key5View.getText().toString();
            requestPsyCheck();
        } else if (v == searchLayout) {
            selectedKey = "";
            requestPsyCheck();
        } else if (v == foodLayout) {
            selectedKey = getString(R.string.food);
            requestPsyCheck();
        } else if (v == drinkLayout) {
            selectedKey = getString(R.string.drink);
            requestPsyCheck();
        } else if (v == lifeLayout) {
            selectedKey = getString(R.string.life);
            requestPsyCheck();
        } else if (v == breadLayout) {
            selectedKey = getString(R.string.bread);
            requestPsyCheck();
        } else if (v == flowerLayout) {
            selectedKey = getString(R.string.flower);
            requestPsyCheck();
        } else if (v == fruitLayout) {
            selectedKey = getString(R.string.fruit);
            requestPsyCheck();
        } else if (v == candyLayout) {
            selectedKey = getString(R.string.candy);
            requestPsyCheck();
        } else if (v == medicineLayout) {
            selectedKey = getString(R.string.medicine);
            requestPsyCheck();
        } else if (v == daigouAddressLayout) {
            // 进入地图选择界面
            openAddressPicker();
        }
    }

    /**
     * Opens SelectAddressActivity with request code 8193, passing both the device position and
     * city and the selected delivery city; onActivityResult applies a result of 100 through
     * applyPickedAddress.
     */
    private void openAddressPicker() {
        Intent intent = new Intent(this, SelectAddressActivity.class);
        try {
            Logger.logDebug("needAMapLocation", "" + true);
            intent.putExtra("listAddrName", daigouAddressView.getText().toString());
            intent.putExtra("lat", myLat);
            intent.putExtra("lng", myLng);
            intent.putExtra("activity_type", 1);
            intent.putExtra("input_type", 0);
            intent.putExtra("location_poi", locationPoi);
            intent.putExtra("location_address", daigouAddress);
            intent.putExtra("current_cityid", cityId);
            intent.putExtra("current_cityname", cityName);
            intent.putExtra("listAddrDiscript", addrName);
            intent.putExtra("cityname", selectedCityName);
            intent.putExtra("cityid", selectedCityId);
            intent.putExtra("flag", 0);
            startActivityForResult(intent, 8193);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started from a flipper item with CODE_1012; a result of 100 brings back key, order detail,
     * wptypetype and hyfwInfo and goes straight to openDaigouSelect without the courier and
     * contract checks.
     */
    private void openOtherDaigou() {
        Intent intent = new Intent(this, OtherDaigouActivity.class);
        intent.putExtra("cityid", selectedCityId);
        startActivityForResult(intent, MsgCodes.CODE_1012);
    }

    /**
     * Without a login this only starts LoginActivity. Otherwise it builds the selection intent
     * from the current address state and starts it with code 8194, whose result 100 makes this
     * screen pass 100 up and finish.
     */
    private void openDaigouSelect(String key, boolean isLocation, String goodsName, int wpType) {
        if (!ensureCmdService().isLogin()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            Intent intent = new Intent(this, DaigouSelectActivity.class);
            intent.putExtra("location_poi", locationPoi);
            intent.putExtra("location_address", daigouAddress);
            intent.putExtra("addrName", daigouAddressView.getText().toString());
            intent.putExtra("current_cityname", cityName);
            intent.putExtra("zdcourierid", courierId);
            // is_order is true for any courier id other than "0", e.g. a launch extra "15".
            if (!courierId.equals("0")) {
                intent.putExtra("is_order", true);
            } else {
                intent.putExtra("is_order", false);
            }
            intent.putExtra("picktime", pickTime);
            // Forwards the is_addorder flag this screen was started with, false when absent.
            intent.putExtra("is_addorder", getIntent().getBooleanExtra("is_addorder", false));
            intent.putExtra("ps_type", 3);// 送达方式
            intent.putExtra("select_car", 0);// 选择运输方式

            // Each axis falls back on its own: targetLat 0 with myLat 39.9 sends 39.9, while a
            // non-zero targetLat is sent as is.
            if (targetLat == 0) {
                intent.putExtra("lat", myLat);
            } else {
                intent.putExtra("lat", targetLat);
            }
            if (targetLng == 0) {
                intent.putExtra("lng", myLng);
            } else {
                intent.putExtra("lng", targetLng);
            }
            // Null or empty contact fields go out as empty strings, and an empty selectedCityId
            // takes cityId, so the selection screen never gets these as null.
            if (TextUtils.isEmpty(myMobile)) {
                myMobile = "";
            }
            if (TextUtils.isEmpty(roomNo)) {
                roomNo = "";
            }
            if (TextUtils.isEmpty(myName)) {
                myName = "";
            }
            if (TextUtils.isEmpty(selectedCityId)) {
                selectedCityId = cityId;
            }

            intent.putExtra("room", roomNo);
            intent.putExtra("my_name", myName);
            intent.putExtra("my_mobile", myMobile);
            intent.putExtra("key", key);
            intent.putExtra("cityid", selectedCityId);
            intent.putExtra("cityname", selectedCityName);
            intent.putExtra("goods_name", goodsName);
            intent.putExtra("hyfwInfo", hyfwInfo);
            intent.putExtra("wptypetype", wpType);
            intent.putExtra("othersystype", 0);
            intent.putExtra("myotherorderid", "");
            intent.setFlags(0);
            intent.putExtra("current_cityid", cityId);
            intent.putExtra("current_cityname", cityName);
            startActivityForResult(intent, 8194);
        }
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // All three commands share one index range and get their own response type; the request
        // and handler methods use these objects directly, so this must run before any of them.
        daigouCmd = new GetDgMarketData();
        daigouCmd.setIndexRange(65537, 131071);
        daigouCmd.setResponse(new OrderInfoListResponse());
        psyCheckCmd = new GetCourierListRequest();
        psyCheckCmd.setIndexRange(65537, 131071);
        psyCheckCmd.setResponse(new CmdRespShopList());
        hyfwCmd = new GetCurrContract();
        hyfwCmd.setIndexRange(65537, 131071);
        hyfwCmd.setResponse(new ContractInfoResp());
    }

    @Override
    public void onLoginReady() {
        // Views must exist first because refreshHistory and the address branches below write to
        // them.
        initViews();
        refreshHistory();
        loadSavedAddress();
        // Keeps hasSavedAddress only when the saved city and selectedCityName contain one another;
        // an empty savedCity, which any record without nine fields leaves, always clears it.
        if (!TextUtils.isEmpty(savedCity)) {
            if (hasSavedAddress && (savedCity.contains(selectedCityName) || selectedCityName.contains(savedCity))) {
                hasSavedAddress = true;
            } else {
                hasSavedAddress = false;
            }
        } else {
            hasSavedAddress = false;
        }

        // A saved address wins in both branches. Without one, the same city starts a one-shot
        // location whose reply ends in requestDaigouList, while a different city keeps the
        // intent's address and requests data right away.
        if (sameCity) {
            // 同一座城市
            if (hasSavedAddress) {
                // The saved record replaces the delivery target, city and contact fields; street
                // also takes the address text.
                addrName = savedAddr;
                targetLat = savedLat;
                targetLng = savedLng;
                roomNo = savedRoom;
                selectedCityId = savedCityId;
                street = savedAddr;
                myMobile = savedMobile;
                selectedCityName = savedCity;
                myName = savedName;
                daigouAddressView.setText(addrName);
                requestDaigouList();
            } else {
                activate(this);
            }
        } else {
            if (hasSavedAddress) {
                addrName = savedAddr;
                targetLat = savedLat;
                targetLng = savedLng;
                roomNo = savedRoom;
                selectedCityId = savedCityId;
                street = savedAddr;
                myMobile = savedMobile;
                selectedCityName = savedCity;
                myName = savedName;
                daigouAddressView.setText(addrName);
                requestDaigouList();
            } else {
                daigouAddressView.setText(addrName);
                requestDaigouList();
            }
        }
    }

    /**
     * Reads the stored record as nine comma-separated fields: address, lat, lng, city id, name,
     * mobile, room, an extra value and city. An empty record, or an empty name or city id, clears
     * hasSavedAddress; any other field count leaves it set but savedCity empty.
     */
    private void loadSavedAddress() {
        String addressMsg = "";
        // Reset first so that a record with the wrong field count leaves savedCity empty, which
        // onLoginReady treats as having no saved address.
        savedCity = "";
        addressMsg = localAddressStore.getAddressMessage();
        if (!TextUtils.isEmpty(addressMsg)) {
            hasSavedAddress = true;
            String[] addressStrs = addressMsg.split(",");
            if (addressStrs.length == 9) {
                savedLat = Double.parseDouble(addressStrs[1]);
                savedLng = Double.parseDouble(addressStrs[2]);
                savedAddr = addressStrs[0];
                savedCityId = addressStrs[3];
                savedName = addressStrs[4];
                savedRoom = addressStrs[6];
                savedMobile = addressStrs[5];
                savedExtra = addressStrs[7];
                savedCity = addressStrs[8];
                if (TextUtils.isEmpty(savedName) || TextUtils.isEmpty(savedCityId)) {
                    hasSavedAddress = false;
                }
            }
        } else {
            hasSavedAddress = false;
        }
    }

    /**
     * Appends one blank row after the real rows so that the last position is the clear item the
     * click listener expects; an empty history gets no blank row. E.g. 3 stored rows give 4 rows:
     * positions 0 to 2 open entries and 3 clears.
     */
    private void refreshHistory() {
        historyList.clear();
        historyList = loadHistoryList();
        if (historyList.size() != 0) {
            historyList.add(new DBdataDaigouHistoryInfo());
        }
        historyAdapter.setHistories(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Requests market data for selectedCityId with the fixed values 1 and 20; the reply lands in
     * handleDaigouResult, which dismisses the loading dialog.
     */
    private void requestDaigouList() {
        loadingDialog.show();
        daigouCmd.setParams(selectedCityId, 1, 20);
        ensureCmdService().sendCmd(daigouCmd, false, -1L, -1L, false, false);
    }

    /**
     * Returns false for replies to other commands so onCmdResult can try the next handler. On
     * respCode 0 it refills the flipper with the returned datalist, flipping every 3000 ms with
     * bottom push animations; other codes show an error dialog only when mainThread is false.
     */
    private boolean handleDaigouResult(final NetRequest request, final CmdRespEmpty result,
            final JSONObject error, boolean mainThread) {
        boolean handled = daigouCmd.matchesResult(request);
        if (handled) {
            ensureCmdService().handleCmdResponse(daigouCmd, result, error);
            loadingDialog.dismiss();
            if (daigouCmd.getResponse().respCode == 0) {
                otherBuyList.clear();
                otherBuyList.addAll(daigouCmd.getResponse().datalist);
                flipperAdapter = new VerticalFlipperAdapter(this, otherBuyList);
                flipperView.setAdapter(flipperAdapter);
                flipperView.setFlipInterval(3000);
                flipperView.setInAnimation(this, R.anim.push_bottom_in);
                flipperView.setOutAnimation(this, R.anim.push_bottom_out);
            } else {
                if (!mainThread) {
                    ErrorDialogHelper.showError(this, daigouCmd);
                }
            }
        }
        return handled;
    }

    /**
     * The loading dialog is dismissed before the next step, which shows it again. A non-empty
     * courier list moves on to the contract check; a null or empty list shows the no-courier
     * dialog and the tap ends there.
     */
    public boolean handleCheckResult(final NetRequest request, final CmdRespEmpty result,
            final JSONObject error, boolean mainThread) {
        boolean handled = psyCheckCmd.matchesResult(request);
        if (handled) {
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(psyCheckCmd, result, error);
            if (psyCheckCmd.getResponse().respCode == 0) {
                if (psyCheckCmd.getResponse().courierList != null
                        && psyCheckCmd.getResponse().courierList.size() > 0) {

                    requestHyfwStatus();
                } else {
                    showNoPsyDialog();
                }
            } else {
                if (!mainThread) {
                    ErrorDialogHelper.showError(this, psyCheckCmd);
                }
            }
        }
        return handled;
    }

    /**
     * 提示当前区域内无配送员
     */
    private void showNoPsyDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(getString(R.string.no_psy));
        builder.setPositiveButton(getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 检查代购地址附近是否有配送员，结果在 handleCheckResult
     */
    private void requestPsyCheck() {
        loadingDialog.show();
        // Sends the delivery target rather than the device position, along with the user id and
        // fixed values.
        psyCheckCmd.setParams(selectedCityId, targetLat, targetLng, "" + ensureCmdService().getUserInfo().userId,
                1, 0, 1, 1, 20, "");
        ensureCmdService().sendCmd(psyCheckCmd, false, -1L, -1L, false, false);
    }

    /**
     * 获取合约套餐状态
     */
    private void requestHyfwStatus() {
        // Without a login nothing is sent, and since handleCheckResult already dismissed the
        // loading dialog the tap ends here.
        if (ensureCmdService().isLogin()) {
            // Shows the dialog only when it is not already up.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            hyfwCmd.setUserId(ensureCmdService().getUserInfo().userId);
            ensureCmdService().sendCmd(hyfwCmd, false, -1L, -1L, true, false);
        }
    }

    /**
     * On success stores contractInfo in hyfwInfo, which openDaigouSelect forwards. Status 0 with
     * signflag 1 and serviceflag 1 leads to showHyfwPrompt; any other mix opens the selection
     * screen with wpType 0. Off the main thread, code 21 also opens the selection screen instead
     * of an error dialog.
     */
    private boolean handleHyfwResult(final NetRequest request, final CmdRespEmpty result,
            final JSONObject error, boolean mainThread) {
        boolean handled = hyfwCmd.matchesResult(request);
        if (handled) {
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(hyfwCmd, result, error);
            if (hyfwCmd.getResponse().respCode == 0) {
                hyfwInfo = hyfwCmd.getResponse().contractInfo;
                if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 1) {

                    showHyfwPrompt();
                } else {
                    openDaigouSelect(selectedKey, false, "", 0);
                }
            } else {
                if (!mainThread) {
                    if (hyfwCmd.getResponse().respCode == 21) {
                        openDaigouSelect(selectedKey, false, "", 0);
                        return true;
                    }
                    ErrorDialogHelper.showError(this, hyfwCmd);
                }
            }
        }
        return handled;
    }

    /**
     * 提示是否需要转换为畅行服务呼叫
     */
    private void showHyfwPrompt() {
        // type 1 with num1 at or below 0 offers a choice: the positive button opens HyFwActivity
        // and stops the chain, the negative one opens the selection screen with wpType 0. Any
        // other contract opens it with wpType 1.
        if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
            loadingDialog.dismiss();
            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.hyfw_notenough));
            builder.setCanceledOnTouchOutside(true);
            builder.setPositiveButton(getString(R.string.qcz),
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("hyfwinfo", hyfwInfo);
                            intent.setClass(DaigouShowActivity.this, HyFwActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getString(R.string.use_normal),
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openDaigouSelect(selectedKey, false, "", 0);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            openDaigouSelect(selectedKey, false, "", 1);
        }
    }

    /**
     * The handlers run in order joined by ||, so the first one whose command matches handles the
     * reply and the rest are skipped; false means no command here matched.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty result, JSONObject error, boolean mainThread) {
        return handleDaigouResult(request, result, error, mainThread)
                || handleCheckResult(request, result, error, mainThread)
                || handleHyfwResult(request, result, error, mainThread);
    }

    /**
     * Image and file results are not handled by this screen.
     */
    @Override
    public boolean onImageResult(CmdCallback callback, boolean mainThread) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean mainThread) {
        return false;
    }

    @Override
    public void onAuthResult(int iprogressType, int iresId, String proMessage, boolean icancel,
            int iprogressStyle, String msgEmpty) {

    }

    /**
     * Refreshes the history, with its blank clear row, for every returning result, then routes by
     * request and result code. A NullPointerException during the refresh, e.g. when the adapter is
     * not built yet, is logged and routing still goes on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (historyList == null) {
                historyList = new ArrayList<DBdataDaigouHistoryInfo>();
            }
            historyList.clear();
            historyList = loadHistoryList();
            if (historyList.size() > 0) {
                historyList.add(new DBdataDaigouHistoryInfo());
            }
            historyAdapter.setHistories(historyList);
            historyAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            Logger.logError("historyList", "为空！");
        }

        // 8193 with 100 applies a picked address; a null data intent is ignored.
        if (requestCode == 8193 && resultCode == 100) {
            if (data == null) {
                return;
            }
            applyPickedAddress(data);
        } else if (requestCode == 8194 && resultCode == 100) {
            // Passes result 100 up to this screen's caller and closes this screen.
            setResult(100);
            finish();
        } else if (requestCode == MsgCodes.CODE_1011 && resultCode == MsgCodes.CODE_1011) {
            // 无需处理
        } else if (requestCode == MsgCodes.CODE_1012 && resultCode == 100) {
            // Enters the selection screen directly with the returned key, order detail, wptypetype
            // and hyfwInfo.
            selectedKey = data.getStringExtra("key");
            String goodsName = data.getStringExtra("order_detail");
            int wpType = data.getIntExtra("wptypetype", 0);
            hyfwInfo = (CmdRespMetadata_HyfwInfo) data.getSerializableExtra("hyfwInfo");
            openDaigouSelect(selectedKey, false, goodsName, wpType);
        } else if (requestCode == MsgCodes.CODE_1011 && resultCode == MsgCodes.CODE_1013) {
            // Keeps the returned intent and reopens the selection screen with the current
            // selectedKey, isLocation true and the returned wptypetype.
            pendingIntent = data;
            int pstype = pendingIntent.getIntExtra("ps_type", 0);
            int wpType = pendingIntent.getIntExtra("wptypetype", 0);
            openDaigouSelect(selectedKey, true, "", wpType);
        }
    }

    /**
     * Overwrites the target position, address label, city and contact fields from
     * SelectAddressActivity's result; requestPsyCheck and openDaigouSelect read these next. The
     * flipper list is not reloaded here.
     */
    private void applyPickedAddress(Intent data) {
        targetLat = data.getDoubleExtra("lat", 0);
        targetLng = data.getDoubleExtra("lng", 0);
        addrName = data.getStringExtra("addrName");
        daigouAddressView.setText(addrName);
        selectedCityName = data.getStringExtra("cityname");
        selectedCityId = data.getStringExtra("cityid");

        roomNo = data.getStringExtra("room");
        myName = data.getStringExtra("cardName");
        myMobile = data.getStringExtra("cardMobile");
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Starts a one-shot high-accuracy fix with this activity as listener; the loading dialog stays
     * up until the fix fails or the reverse geocode returns. Called from onLoginReady and from the
     * retry dialog.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        loadingDialog.show();
        initLocationClient();
        locationClient.startLocation();
    }

    private void initLocationClient() {
        // The client is built once and reused until deactivate destroys it and nulls the field,
        // after which the next activate builds a new one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null listener, as deactivate leaves, or a null location counts as failure, as does a
        // non-zero error code. On success the dialog stays open and the point goes to
        // reverseGeocode.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                myLat = aMapLocation.getLatitude();
                myLng = aMapLocation.getLongitude();
                cityName = aMapLocation.getCity();
                // The city id is looked up from the located city name.
                cityId = GlobalUtils.findCityId(cityName, this);
                reverseGeocode(myLat, myLng);
            } else {
                showLocationRetryDialog();
                loadingDialog.dismiss();
                Toast.makeText(this, getString(R.string.main_locationfail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            loadingDialog.dismiss();
            showLocationRetryDialog();
            Toast.makeText(this, getString(R.string.main_locationfail), Toast.LENGTH_SHORT).show();
        }
    }

    private void reverseGeocode(double lat, double lng) {
        LatLonPoint lp = new LatLonPoint(lat, lng);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // 10 is the search radius around the point.
        RegeocodeQuery query = new RegeocodeQuery(lp, 10, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        loadingDialog.dismiss();
        if (rCode == 0 && result != null) {
            try {
                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())
                        && result.getRegeocodeAddress().getPois().size() > 0) {
                    cityName = result.getRegeocodeAddress().getCity();
                    cityId = GlobalUtils.findCityId(cityName, this);
                    myLat = result.getRegeocodeAddress().getPois().get(0).getLatLonPoint()
                            .getLatitude();
                    myLng = result.getRegeocodeAddress().getPois().get(0).getLatLonPoint()
                            .getLongitude();
                    locationPoi = result.getRegeocodeAddress().getPois().get(0);
                    // A saved address still wins as the delivery target; only daigouAddress takes
                    // the POI title and the address view is left as it was. Without one, the first
                    // POI becomes the target with empty room and contact fields.
                    if (hasSavedAddress) {
                        addrName = savedAddr;
                        targetLat = savedLat;
                        targetLng = savedLng;
                        roomNo = savedRoom;
                        selectedCityId = savedCityId;
                        street = savedAddr;
                        myMobile = savedMobile;
                        selectedCityName = savedCity;

                        daigouAddress = locationPoi.getTitle();
                        myName = savedName;
                    } else {
                        selectedCityName = cityName;
                        selectedCityId = cityId;
                        daigouAddress = locationPoi.getTitle();
                        addrName = daigouAddress;
                        targetLat = myLat;
                        targetLng = myLng;
                        roomNo = "";
                        myMobile = "";
                        myName = "";
                        daigouAddressView.setText(addrName);

                    }
                    // Requests market data for selectedCityId as just set above.
                    requestDaigouList();
                } else {
                    showLocationRetryDialog();
                    Toast.makeText(this, getString(R.string.location_again), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                showLocationRetryDialog();
                e.printStackTrace();
            }
        } else {
            showLocationRetryDialog();
            Toast.makeText(this, getResources().getString(R.string.poi_no_result),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示定位失败需要重新定位的dialog
     */
    private void showLocationRetryDialog() {
        CustomDialogBuilder b = new CustomDialogBuilder(this);
        b.setTitle(getString(R.string.comm_ts));
        b.setMessage(getString(R.string.location_again));
        // Back cannot dismiss it, so confirm is the only exit and it calls activate again; a
        // failing location brings the dialog back until a fix succeeds.
        b.setCancelable(false);
        b.setPositiveButton(getString(R.string.confirm2), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activate(DaigouShowActivity.this);
            }
        });
        b.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deactivate();
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
