/*
 * Lets the user pick a location on an AMap map and hands it back to the caller through setResult
 * with code 100 and the extras lat, lng, address and cityname. onCreate builds the views, attaches
 * the map and may move the camera to the position passed in by the caller. When the camera stops,
 * onCameraChangeFinish starts two asynchronous searches around the new center. A reverse geocode
 * puts its first POI into the address bar and the selected* fields. A paged POI search sends its
 * results to onPoiSearched, which filters them into poiItems for the list. pageNum, currentQuery
 * and loadingDialog are shared between the methods that start searches and the callbacks that
 * receive them.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.talreto.msd.adapter.MapSelectAdapter;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地图选点
 */
public class MapSelectActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    private RelativeLayout backLayout, topLayout;

    // 导航条
    private RelativeLayout leftNavButton;
    private RelativeLayout rightNavButton;
    private TextView titleView;
    private ImageView leftButtonImage;
    private TextView leftButtonText;

    private RelativeLayout addressLayout; //点击返回地址
    private TextView addressView, detailView; //地址

    /**
     * Taken from mapView once in initMap. Every camera read and every search start goes through
     * it, so it must be set before moveCameraToMe or any list callback runs.
     */
    private AMap aMap;
    private MapSelectAdapter poiAdapter; //兴趣点adapter
    /**
     * Rows backing poiAdapter; each map holds one PoiItem under the key "poiItem", which the item
     * click listener reads back. The adapter holds this same list, so it is cleared and filled in
     * place rather than replaced.
     */
    private List<Map<String, Object>> poiItems = new ArrayList<>();
    private ZListView poiListView;
    private GeocodeSearch geocodeSearch;
    private LoadingDialog loadingDialog;
    // mapview
    private TextureMapView mapView;
    private LoadingStateView refreshHelper;
    /**
     * Replaced by searchPois for each new search. onPoiSearched drops any reply whose query is not
     * equal to it, so a reply to an older search cannot mix into the list.
     */
    private PoiSearch.Query currentQuery; //当前poi查询
    private PoiResult lastResult;
    private PoiSearch poiSearch;
    /**
     * Zero-based page of the POI search. It is reset to 0 on every camera stop and refresh and
     * raised by one on load-more. onPoiSearched clears the list only when it is 0, so later pages
     * append.
     */
    private int pageNum = 0;
    private LinearLayout progressLayout;
    /**
     * These three selection fields are written only by onRegeocodeSearched and read by
     * returnSelectedLocation; before the first successful reverse geocode they hold null or 0.
     */
    private String selectedAddress;//所选择的地址
    private double selectedLat, selectedLng;//所选地址的经纬度
    private String selectedCity; //所选取的城市
    private double myLat, myLng; //用户当前经纬度
    private String cityName, address; //城市名称,所有地址信息

    /**
     * The order of these steps matters. readIntentExtras fills myLat and myLng before
     * moveCameraToMe reads them. initViews creates the loading dialog before any camera callback
     * can start a search. mapView.onCreate runs before initMap asks the view for its map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select);
        readIntentExtras();
        initViews();
        initListView();
        mapView = (TextureMapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
        moveCameraToMe();
    }

    //有用户位置时把地图移到该位置
    private void moveCameraToMe() {
        // Both coordinates must be positive. A missing extra (0) skips the move, and so does any
        // position with a negative latitude or longitude.
        if (myLat > 0 && myLng > 0) {
            CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(myLat, myLng));
            aMap.moveCamera(update);
            // Zoom is applied as a separate camera step after the move; level 18 matches the zoom
            // set in setupMyLocationStyle.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
    }

    private void initViews() {
        //如果没有初始化dialog则创建
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        addressLayout.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.navback);
        backLayout.setOnClickListener(this);

        //修改statusView
        int statusHeight = GlobalUtils.getStatusBarHeight(this);
        // The top bar is pushed down only when a status bar height is reported. Its top margin
        // becomes that height plus my_margin_10 and its height is fixed to my_margin_70, so it
        // sits below the status bar.
        if (statusHeight > 0) {
            RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.my_margin_70));
            mParam.setMargins((int) getResources().getDimension(R.dimen.my_margin_10), statusHeight + (int) getResources().getDimension(R.dimen.my_margin_10), 0, 0);
            topLayout.setLayoutParams(mParam);
        }

        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText(getResources().getString(R.string.map_select));
        leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);

        leftButtonImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
        leftButtonText.setVisibility(View.GONE);

        rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavButton.setVisibility(View.GONE);
    }

    private void initListView() {
        poiAdapter = new MapSelectAdapter(this, poiItems);
        poiListView = (ZListView) findViewById(R.id.zlistview);
        addressView = (TextView) findViewById(R.id.tv_address);
        detailView = (TextView) findViewById(R.id.tv_ds);
        poiListView.setPullLoadEnable(false);
        poiListView.setPullRefreshEnable(false);
        poiListView.setAdapter(poiAdapter);
        poiListView.setXListViewListener(new ZListView.PullLoadListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at the first page around the current map center. The
                // old rows are cleared later in onPoiSearched, when the reply for page 0 arrives.
                pageNum = 0;
                LatLng mCenterLatLng = aMap.getCameraPosition().target;
                searchPois(mCenterLatLng.latitude, mCenterLatLng.longitude);
                // stopRefresh runs right after the search is started, not when it finishes,
                // because searchPois returns before the asynchronous reply arrives.
                poiListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                LatLng mCenterLatLng = aMap.getCameraPosition().target;
                // The page is raised before the search so that the query asks for the next page.
                // For example, after page 0, load-more requests page 1 and onPoiSearched appends
                // its rows.
                pageNum++;
                searchPois(mCenterLatLng.latitude, mCenterLatLng.longitude);
                poiListView.stopLoadMore();
            }
        });
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent();
                // The list position is shifted down by one before indexing poiItems, so position 1
                // reads the first row. The extras use the same keys and result code as
                // returnSelectedLocation, but the values come from the tapped POI instead of the
                // reverse-geocoded one.
                PoiItem item = (PoiItem) ((HashMap<?, ?>) poiItems.get(pos - 1)).get("poiItem");
                intent.putExtra("lat", item.getLatLonPoint().getLatitude());
                intent.putExtra("lng", item.getLatLonPoint().getLongitude());
                intent.putExtra("address", item.getTitle());
                intent.putExtra("cityname", item.getCityName());
                setResult(100, intent);
                finish();
            }
        });

        progressLayout = (LinearLayout) findViewById(R.id.ll_myProgress);
        //刷新状态
        refreshHelper = new LoadingStateView(this, progressLayout,
                poiListView) {
            @Override
            public void onRefresh() {
                if (aMap.getCameraPosition().target != null) {
                    pageNum = 0;
                    LatLng mCenterLatLng = aMap.getCameraPosition().target;
                    searchPois(mCenterLatLng.latitude, mCenterLatLng.longitude);
                } else {
                    Toast.makeText(MapSelectActivity.this, MapSelectActivity.this.getString(R.string.main_locationerror), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelLoading() {

            }
        };
    }

    private void initMap() {
        // The null check keeps the map, its camera listener and its location style from being set
        // up a second time if initMap runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMyLocationStyle();
        }
    }

    private void setupMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy));
        myLocationStyle.strokeColor(Color.WHITE);
        // Alpha 0 makes the fill of the accuracy circle fully transparent, so only the white
        // one-pixel border is drawn.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));    // 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);    // 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);  //设置属性

        // Registering the activity here connects the map to the searches: camera moves reported by
        // the map reach onCameraChangeFinish, which starts both lookups.
        aMap.setOnCameraChangeListener(this);

        CameraUpdate cameraUpdate1 = CameraUpdateFactory.zoomTo(18);
        aMap.moveCamera(cameraUpdate1);//设置地图缩放级别

        UiSettings mUiSettings = aMap.getUiSettings();//屏蔽设置
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        // Turns on the location layer drawn with the style set above; the map's own location and
        // zoom buttons were hidden just before.
        aMap.setMyLocationEnabled(true);//设置是否显示定位的图标
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // Missing extras default to 0, which moveCameraToMe treats as no user position. cityName
        // may be null, and onPoiSearched then keeps POIs from any city.
        myLat = intent.getDoubleExtra("mylat", 0);
        myLng = intent.getDoubleExtra("mylng", 0);
        cityName = intent.getStringExtra("cityname");
        address = intent.getStringExtra("address");
    }

    @Override
    public void onClick(View v) {
        // The nav button and the back layout both close the screen without setting a result. Only
        // the address bar returns the reverse-geocoded place.
        if (leftNavButton == v) {
            finish();
        } else if (v == backLayout) {
            finish();
        } else if (addressLayout == v) {
            //返回该地址
            returnSelectedLocation();
        }
    }

    private void returnSelectedLocation() {
        Intent intent = new Intent();
        // Sends whatever onRegeocodeSearched last stored. If no reverse geocode has succeeded yet,
        // the extras carry 0 coordinates and a null address and city.
        intent.putExtra("lat", selectedLat);
        intent.putExtra("lng", selectedLng);
        intent.putExtra("address", selectedAddress);
        intent.putExtra("cityname", selectedCity);
        setResult(100, intent);
        finish();
    }

    /**
     * The login and network callbacks of BaseActivity do no work here. The boolean ones return
     * false, the same value MessageCenter returns for a request it does not match.
     */
    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady() {

    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
                               JSONObject payload, boolean toRequest) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean success) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean success) {
        return false;
    }

    @Override
    public void onAuthResult(int result, int code, String msg,
                             boolean toRetry, int retryTimes, String requestTag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view gets each lifecycle event from the activity: onDestroy, onResume, onPause
        // and onSaveInstanceState all forward to it.
        mapView.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // With the dialog set to null, the null checks in onRegeocodeSearched and
            // onPoiSearched skip it if a reply arrives after destroy.
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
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
    }

    /**
     * Intermediate camera moves are ignored; searches start only in onCameraChangeFinish, once the
     * movement ends.
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Both searches use the center the camera settled on. pageNum is reset first so that the
        // POI reply replaces the list instead of appending to it.
        if (aMap.getCameraPosition().target != null) {
            LatLng mCenterLatLng = aMap.getCameraPosition().target;
            pageNum = 0;
            reverseGeocode(mCenterLatLng.latitude, mCenterLatLng.longitude);
            searchPois(mCenterLatLng.latitude, mCenterLatLng.longitude);
        } else {
            Toast.makeText(this, getString(R.string.main_locationerror), Toast.LENGTH_SHORT).show();
        }
    }


    protected void searchPois(double lat, double lng) {
        // The same dialog is also shown by reverseGeocode. onRegeocodeSearched and onPoiSearched
        // each dismiss it, so whichever reply comes first hides it.
        loadingDialog.show();
        if (pageNum == 0) {
        }
        //poi类型
        String classfiction = "120000|190400|160000|150000|040000|010000|030000|020000|090000|130000|100000";
        currentQuery = new PoiSearch.Query("", classfiction, cityName);
        // A page size of 20 is also the threshold onPoiSearched uses: a full page of 20 enables
        // load-more, and fewer disables it.
        currentQuery.setPageSize(20);
        currentQuery.setPageNum(pageNum);//设置查询页码
        poiSearch = new PoiSearch(MapSelectActivity.this, currentQuery);
        // Results are limited to a 200 metre circle around the given point, which is the camera
        // center for every caller.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 200));
        poiSearch.setOnPoiSearchListener(MapSelectActivity.this);
        poiSearch.searchPOIAsyn();
    }

    private void reverseGeocode(double lat, double lng) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        // Reverse geocode of the point within a radius of 10 in AMap coordinates; the reply
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        loadingDialog.show();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        //对这个进行取值
        if (rCode == 0 && regeocodeResult != null) {
            try {
                // A reply is used only when it has both a non-empty formatted address and at least
                // one nearby POI. The first POI becomes the selection, not the formatted address.
                // Any exception while reading the nested result is caught below and only printed.
                if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress()) && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    PoiItem item = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                    //修改数据
                    selectedAddress = item.getTitle();  //地址
                    //修改经纬度
                    selectedLat = item.getLatLonPoint().getLatitude();
                    selectedLng = item.getLatLonPoint().getLongitude();
                    // Every occurrence of 市 is removed from the city name before it is stored as
                    // the selected city.
                    selectedCity = regeocodeResult.getRegeocodeAddress().getCity().replace("市", ""); //所选择的城市
                    addressView.setText(item.getTitle());
                    // The detail line falls back to the title when the POI has no snippet.
                    if (!TextUtils.isEmpty(item.getSnippet())) {
                        detailView.setText(item.getSnippet());  //详细信息
                    } else {
                        detailView.setText(item.getTitle());
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, final int rCode) {
        // The dialog is hidden and the state view reset before any branch, so every result code
        // takes the screen out of the loading state.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        refreshHelper.reset();
        if (rCode == 0) {
            boolean hasResult = false;
            // Page 0 is a fresh search, so earlier rows are cleared even if the new reply turns
            // out empty; later pages keep them and append.
            if (pageNum == 0 && poiItems != null) {
                if (poiItems.size() > 0) {
                    poiItems.clear();
                    poiAdapter.notifyDataSetChanged();
                }
            }
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A reply whose query differs from currentQuery belongs to an older search and is
                // dropped without touching the list.
                if (result.getQuery().equals(currentQuery)) {// 是否是同一条
                    lastResult = result;
                    List<PoiItem> poiItemList = lastResult.getPois();
                    hasResult = poiItemList != null && poiItemList.size() > 0;
                    if (hasResult) {
                        for (int i = 0; i < poiItemList.size(); i++) {
                            PoiItem item = poiItemList.get(i);
                            //过滤
                            if (!TextUtils.isEmpty(item.getSnippet())) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("poiItem", item);
                                // With a non-empty city name, only POIs whose city name contains
                                // it are kept.
                                if (!TextUtils.isEmpty(cityName)) {
                                    if (item.getCityName().contains(cityName)) {
                                        poiItems.add(map);
                                    }
                                } else {
                                    //没有城市名时也显示
                                    try {
                                        if (item.getCityName().contains(cityName)) {
                                            poiItems.add(map);
                                        }
                                    } catch (NullPointerException ex) {
                                        poiItems.add(map);
                                    }
                                }
                            }
                        }
                        // Load-more is judged by the size of the raw reply before filtering. For
                        // example, 20 POIs with 5 filtered out still enable load-more, while 19
                        // POIs disable it.
                        if (poiItemList.size() < 20) {
                            poiListView.setPullLoadEnable(false);
                            poiListView.setFooterViewVisit(false);
                        } else {
                            poiListView.setPullLoadEnable(true);
                            poiListView.setFooterViewVisit(true);
                        }
                        poiAdapter.notifyDataSetChanged();


                    } else {
                        poiListView.setPullLoadEnable(false);
                        //如果没有数据,首先判断是否是刷新状态
                        if (pageNum == 0) {
                            refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
                            Toast.makeText(MapSelectActivity.this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MapSelectActivity.this, getString(R.string.no_more_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                poiListView.setPullLoadEnable(false);
                Toast.makeText(MapSelectActivity.this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            poiListView.setPullLoadEnable(false);
            Toast.makeText(MapSelectActivity.this, getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            poiListView.setPullLoadEnable(false);
            Toast.makeText(MapSelectActivity.this, getResources().getString(R.string.poi_error_key), Toast.LENGTH_SHORT).show();
        } else {
            poiListView.setPullLoadEnable(false);
            Toast.makeText(MapSelectActivity.this, getResources().getString(R.string.poi_error_other), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }
}
