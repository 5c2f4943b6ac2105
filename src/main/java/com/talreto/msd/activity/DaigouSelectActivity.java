/*
 * Lets the user search for a place by keyword with the AMap POI search, limited to a chosen city,
 * and opens the purchase order form for the result they tap. readIntent copies the receiver,
 * courier and city extras into fields. The chosen city is stored in shared preferences as
 * "name,id" and read back into filterCity and savedCityId; searchPoi uses these to pick the query
 * city and to decide whether to bound the search around the receiver's coordinates. Each new
 * keyword restarts paging at page 0, onPoiSearched appends matching results to poiItems (the list
 * adapter's data), and pull-to-load fetches further pages. The picker dialog's city list comes
 * from a GetCityCmd built in onInitialized, sent in onLoginReady and answered through onCmdResult.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.talreto.msd.R;
import com.talreto.msd.adapter.PoiAddressAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCityCmd;
import com.talreto.msd.cmd.resp.CityListResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView.PullLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DaigouSelectActivity extends BaseActivity implements OnClickListener, OnPoiSearchListener {
    private SharedPreferences prefs;
    private Editor prefsEditor;

    private RelativeLayout navLeftLayout;
    private ImageView navLeftImage;

    private ClearEditText searchEditText;
    /**
     * Sender and receiver coordinates from the intent. Only recvLat/recvLng are used here: as the
     * centre of the bounded search and as extras passed on to the order form.
     */
    private double sendLat, sendLng, recvLat, recvLng;
    private PoiItem locationPoi;
    /**
     * The default of 3 is overwritten in readIntent, which uses -1 when the extra is absent. The
     * order form is always launched with ps_type 3, whatever this holds.
     */
    private int psType = 3, selectCar;
    private TextView cancelView;
    private String cityId,zdCourierId, lookupKey, pickTime;
    private String recvName, recvMobile, recvRoom, recvAddress,
            locationAddressRaw, locationAddress;
    private String goodsName;
    /**
     * Zero-based page number of the current POI query. It is reset to 0 for every new search and
     * raised only by loadMorePois.
     */
    private int pageIndex;
    private boolean cityLoaded = false;

    private Dialog cityDialog;
    private View cityDialogView;
    private OnlyViewDialog cityDialogHelper;

    private TextView cityView, currentCityView;
    /**
     * filterCity is the city name last read from preferences. When it is empty, searchPoi and
     * onPoiSearched fall back to cityName from the intent.
     */
    private String filterCity = "", cityName = "",currentCityName;
    private GetCityCmd request;

    private List<CmdRespMetadata_cityinfo> cityList = new ArrayList<CmdRespMetadata_cityinfo>();

    private com.talreto.msd.adapter.CityAdapter cityAdapter;

    private RelativeLayout currentCityLayout;

    private ZListView poiListView;
    private LoadingStateView poiListHelper;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    private Query poiQuery;
    private PoiAddressAdapter poiAdapter;

    /**
     * Backing list shared with poiAdapter. Each entry holds one PoiItem under the "poiItem" key,
     * so it is mutated in place and never replaced.
     */
    private List<Map<String, Object>> poiItems;
    private String searchKeyword;
    private boolean listInitialized = false;
    private LoadingDialog loadingDialog;

    private RelativeLayout searchLayout;

    /**
     * City id read back from preferences. searchPoi compares it with the intent's cityId to decide
     * whether to bound the search.
     */
    private String savedCityId = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daigou_select);

        loadingDialog = new LoadingDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // readIntent must run first, because initViews, initCitySelector and initCityDialog read
        // cityName, cityId and currentCityName from the fields it sets.
        readIntent();
        initViews();
        initCitySelector();
        initCityDialog();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves psType at -1, not at the field's default of 3.
            psType = intent.getIntExtra("ps_type", -1);
            sendLat = intent.getDoubleExtra("sendLat", 0);
            sendLng = intent.getDoubleExtra("sendLng", 0);
            selectCar = intent.getIntExtra("select_car", 0);

            pickTime = intent.getStringExtra("picktime");

            recvLat = intent.getDoubleExtra("lat", 0);
            recvLng = intent.getDoubleExtra("lng", 0);

            this.locationPoi = intent.getParcelableExtra("location_poi");
            recvMobile = intent.getStringExtra("my_mobile");
            recvAddress = intent.getStringExtra("addrName");
            this.locationAddressRaw = intent.getStringExtra("location_address");
            
            this.locationAddress = intent.getStringExtra("location_address");
            this.cityName = intent.getStringExtra("cityname");

            currentCityName = intent.getStringExtra("current_cityname");
            // Strips the city suffix character "市" so the name can be matched by contains()
            // against entries in the server city list in onClick.
            if(!TextUtils.isEmpty(currentCityName)){
            	currentCityName = currentCityName.replace("市", "");
            }
            locationAddress = intent.getStringExtra("location_address");
            lookupKey = intent.getStringExtra("key");
            cityId = intent.getStringExtra("cityid");
            zdCourierId =intent.getStringExtra("zdcourierid");
            goodsName = intent.getStringExtra("goods_name");

            recvRoom = intent.getStringExtra("room");
            recvName = intent.getStringExtra("my_name");

        }
    }

    private void initViews() {

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftImage = (ImageView) findViewById(R.id.imgBtnLeft);
        navLeftImage.setImageResource(R.drawable.button_fh);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        poiListView = (ZListView) findViewById(R.id.search_PoiListView);
        // Pulling to load is off until onPoiSearched has a result page that allows it.
        poiListView.setPullRefreshEnable(false);
        poiListView.setPullLoadEnable(false);
        poiListView.setXListViewListener(new PullLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page asynchronously. Its rows arrive later in onPoiSearched,
                // so stopLoadMore only ends the pull gesture and does not wait for the data.
                loadMorePois();
                poiListView.stopLoadMore();
            }
        });
        poiItems = new ArrayList<Map<String, Object>>();
        poiAdapter = new PoiAddressAdapter(this, poiItems);
        poiAdapter.setMode(1);
        poiListView.setAdapter(poiAdapter);

        poiListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent = new Intent(DaigouSelectActivity.this, OrderInputDaigouActivity.class);
                intent.putExtra("is_daigou_first", true);
                // The click position is shifted down by one before indexing poiItems. Only the
                // upper bound is checked, so a tap past the last item does nothing.
                if (arg2 - 1 < poiItems.size()) {
                    // Entries are built in onPoiSearched with the PoiItem under "poiItem". The
                    // cast relies on that.
                    PoiItem item = (PoiItem) poiItems.get(arg2 - 1).get("poiItem");

                    if (item != null) {
                        intent.putExtra("cardName", "");
                        intent.putExtra("send_address", item.getTitle());
                        intent.putExtra("cardAddrDetail", "");
                        intent.putExtra("cardMobile", "");
                        intent.putExtra("cardAddrid", "");
                        intent.putExtra("cardCityid", "");
                        intent.putExtra("cardCityname", "");
                        // The tapped place's title, coordinates, city name and snippet become the
                        // purchase address. The receiver, courier, city and key fields from this
                        // screen's intent are forwarded unchanged.
                        intent.putExtra("my_lat", item.getLatLonPoint().getLatitude());
                        intent.putExtra("my_lng", item.getLatLonPoint().getLongitude());
                        intent.putExtra("cardType", "");
                        intent.putExtra("cityname", item.getCityName());
                        intent.putExtra("describe", "");
                        intent.putExtra("dg_address", item.getSnippet());
                        intent.putExtra("location_poi", locationPoi);
                        intent.putExtra("location_address", locationAddress);
                        intent.putExtra("recv_address", recvAddress);
                        intent.putExtra("zdcourierid", zdCourierId);
                        intent.putExtra("ps_type", 3);
                        intent.putExtra("select_car", 0);
                        intent.putExtra("recv_lat", recvLat);
                        intent.putExtra("recv_lng", recvLng);
                        intent.putExtra("recv_room", recvRoom);
                        intent.putExtra("recv_name", recvName);
                        intent.putExtra("recv_mobile", recvMobile);
                        intent.putExtra("key", lookupKey);
                        intent.putExtra("cityid", cityId);
                        intent.putExtra("saveCityid", savedCityId);
                        intent.putExtra("current_cityname", cityName);// 当前城市
                        intent.putExtra("goods_name", goodsName);
                        intent.putExtra("hyfwInfo", DaigouSelectActivity.this.getIntent().getSerializableExtra("hyfwInfo"));
                        intent.putExtra("wptypetype",DaigouSelectActivity.this.getIntent().getIntExtra("wptypetype", 0));
                        intent.putExtra("picktime", pickTime);
                        intent.putExtra("is_addorder", DaigouSelectActivity.this.getIntent().getBooleanExtra("is_addorder", false));
                        intent.putExtra("othersystype", 0);
                        intent.putExtra("myotherorderid", "");
                        intent.setFlags(0);
                        // Request code 0x2002 is matched in onActivityResult, which closes this
                        // screen when the order form returns.
                        startActivityForResult(intent, 0x2002);
                    }
                }
            }
        });

        LinearLayout llPoiView = (LinearLayout) findViewById(R.id.ll_Poi);
        // The loading-state helper swaps llPoiView between the list and status views. Its retry
        // calls refreshSearch, which does nothing while searchKeyword is empty.
        poiListHelper = new LoadingStateView(this, llPoiView, poiListView) {

            @Override
            public void onRefresh() {
                refreshSearch();
            }

            @Override
            public void onCancelLoading() {
            }
        };

        TextView txtLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtLeft.setVisibility(View.GONE);
        navLeftLayout.setOnClickListener(this);

        findViewById(R.id.view).setVisibility(View.GONE);

        navLeftLayout.setVisibility(View.GONE);

        searchEditText = (ClearEditText) findViewById(R.id.etNavSearchContent);
        searchEditText.setHint(getString(R.string.hint_daigou));
        searchEditText.setType(0);
        searchEditText.applyType();
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = true;
                // Reacts to the keyboard's search action or a hardware Enter key. Returning false
                // after searching reports the action as not consumed; every other action returns
                // true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (poiListHelper != null)
                        poiListHelper.reset();
                    searchKeyword = searchEditText.getText().toString();
                    startSearch(searchKeyword);
                    action = false;
                }
                return action;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // Every edit starts a fresh page-0 search, so typing "abc" sends three queries.
                // onPoiSearched keeps only the response whose query is still current.
                searchKeyword = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    startSearch(searchKeyword);
                    // Keeping lookupKey in step with the typed text means the current keyword is
                    // forwarded as the "key" extra to the order form.
                    lookupKey = searchKeyword;
                } else {
                    // Clearing the box shows the no-data state but leaves the old rows in
                    // poiItems.
                    if (poiListHelper != null)
                        poiListHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0,
                                false);
                }
            }
        });

    }

    private void initCitySelector() {
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        cityView = (TextView) findViewById(R.id.tv_city);

        // With nothing saved yet, the intent's city is stored and read back, so savedCityId equals
        // cityId and the bounded search in searchPoi applies.
        loadSavedCity();
        if (TextUtils.isEmpty(filterCity)) {
            cityView.setText(cityName);
            saveCity(cityName, cityId);
            loadSavedCity();
        }else{
        	// A city saved in preferences wins over the intent's city name for display, including
        	// a choice made in an earlier session.
        	cityView.setText(filterCity);
        }
        cityView.setOnClickListener(this);
    }

    private void initCityDialog() {
        cityDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_city, null);

        RelativeLayout navLayout = (RelativeLayout) cityDialogView.findViewById(R.id.layBarContent);
        // The dialog view is inflated once here and reused each time showCityDialog opens it, so
        // these listeners are attached only once.
        navLayout.setBackground(getResources().getDrawable(R.color.gray_f0));
        TextView textTitle = (TextView) cityDialogView.findViewById(R.id.navTitle);
        textTitle.setText(getString(R.string.select_city));

        RelativeLayout navLeftLayout = (RelativeLayout) cityDialogView.findViewById(R.id.navBtnLeft);
        navLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cityDialog.dismiss();
            }
        });

        TextView textLeft = (TextView) cityDialogView.findViewById(R.id.txtBtnLeft);
        textLeft.setVisibility(View.GONE);

        RelativeLayout navRightLayout = (RelativeLayout) cityDialogView.findViewById(R.id.navBtnRight);
        navRightLayout.setVisibility(View.GONE);

        
        ListView listView = (ListView) cityDialogView.findViewById(R.id.lv_city);

        // The adapter starts on the empty cityList. handleCityResponse later hands it the server
        // list through setCities.
        cityAdapter = new com.talreto.msd.adapter.CityAdapter(this, cityList);
        listView.setAdapter(cityAdapter);

        currentCityView = (TextView) cityDialogView.findViewById(R.id.tv_current_city);
        currentCityLayout = (RelativeLayout) cityDialogView.findViewById(R.id.rl_current);

        currentCityLayout.setOnClickListener(this);

        // Shows the intent's current city with the suffix removed. onClick only accepts it after a
        // match in the loaded city list.
        currentCityView.setText(currentCityName);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                cityDialog.dismiss();
                // Picking a listed city stores its name and id, then reloads filterCity and
                // savedCityId so the next searchPoi uses them. A non-empty keyword is searched
                // again from page 0 in the new city.
                cityView.setText(cityList.get(arg2).cityname);
                saveCity(cityList.get(arg2).cityname, cityList.get(arg2).cityid);
                loadSavedCity();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    pageIndex = 0;
                    searchPoi();
                }
            }
        });
    }

    private void loadSavedCity() {
    	// Reads the "name,id" pair written by saveCity. For example, "Xi,1101" gives filterCity
    	// "Xi" and savedCityId "1101". An empty value, or a name containing a comma (three parts),
    	// leaves both fields unchanged.
    	String saveCityidlocal = prefs.getString("select_city_message", "");
    	if(!TextUtils.isEmpty(saveCityidlocal)){
    		String[] cityarr = saveCityidlocal.split(",");
    		if(cityarr != null && cityarr.length == 2){
    			filterCity = cityarr[0];
                savedCityId = cityarr[1];
    		}
    	}
    }
    
    private void saveCity(String cityname,String cityid) {
    	// Joins name and id with a comma, matching the split in loadSavedCity. commit writes
    	// synchronously, so the immediate loadSavedCity call sees the new value.
    	prefsEditor.putString("select_city_message", cityname + "," + cityid);
        prefsEditor.commit();
    }
    
    private void startSearch(String keyWord) {

        // Makes sure the search bar and result list are visible before the first result arrives.
        searchLayout.setVisibility(View.VISIBLE);
        poiListView.setVisibility(View.VISIBLE);

        onSearchKeyword(keyWord);

    }

    private void onSearchKeyword(String searchKeyword) {
        if (TextUtils.isEmpty(searchKeyword)) {
            // Empty input only shows a toast asking for search text and sends no query.
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            pageIndex = 0;
            searchPoi();
        }
    }

    private void refreshSearch() {
        if (!TextUtils.isEmpty(searchKeyword)) {
            pageIndex = 0;
            searchPoi();
        }
    }

    private void loadMorePois() {
        // Does nothing until a search has produced a result, since the page count comes from
        // poiResult.
        if (poiQuery == null || poiSearch == null || poiResult == null) {

        } else if (poiResult.getPageCount() - 1 > pageIndex) {
            pageIndex += 1;
            // Reuses the current query and search object with a higher page number, so the result
            // still equals poiQuery and is appended rather than dropped.
            poiQuery.setPageNum(pageIndex);
            poiSearch.searchPOIAsyn();
        } else {
            updateListState(false, true);
            poiListView.stopLoadMore();
        }
    }

    /**
     * Only the failed flag affects the list: true disables pull-to-load. The two boolean fields
     * are just latched to true.
     */
    private void updateListState(boolean notify, boolean failed) {
        if (!cityLoaded) {
            cityLoaded = true;
        }
        if (notify) {
            poiAdapter.notifyDataSetChanged();
        }
        if (!listInitialized) {
            listInitialized = true;
        }
        poiListView.setPullLoadEnable(!failed);
    }

    protected void searchPoi() {
        if (pageIndex == 0) {
        }
        // The query is limited to the saved city name if there is one, otherwise to the intent's
        // cityName. Results are filtered again by the same name in onPoiSearched.
        if (TextUtils.isEmpty(filterCity))
            poiQuery = new Query(searchKeyword, "", cityName);
        else
            poiQuery = new Query(searchKeyword, "", filterCity);

        // Twenty results per page. onPoiSearched uses the same 20 to decide whether to offer more.
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageIndex);
        // A new Query and PoiSearch are created for every search, so a response to an older query
        // fails the equals check in onPoiSearched and is ignored.
        poiSearch = new PoiSearch(this, poiQuery);

        // The search is bounded to a radius of 100000 around the receiver's coordinates only when
        // the saved city id equals the intent's cityId, which is the case after initCitySelector
        // stores the intent's city.
        if (cityId.equals(savedCityId)) {
            poiSearch.setBound(new SearchBound(new LatLonPoint(recvLat, recvLng), 100000));
        }
        
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // Dismisses the loading dialog on every response, including errors.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (errorCode == 0) {

            if (result != null && result.getQuery() != null) {
                // Responses to a query that has since been replaced are dropped.
                if (result.getQuery().equals(poiQuery)) {
                    poiResult = result;
                    // Page 0 replaces the list; later pages append to it.
                    if (pageIndex == 0)
                        if (poiItems != null && poiItems.size() > 0)
                            poiItems.clear();
                    List<PoiItem> poiItemList = poiResult.getPois();
                    if (poiItemList != null && poiItemList.size() > 0) {
                        for (int i = 0; i < poiItemList.size(); i++) {
                            PoiItem poiItem = poiItemList.get(i);
                            // Results without a snippet are skipped, because the snippet is passed
                            // on as the dg_address extra.
                            if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("poiItem", poiItem);
                                if (!TextUtils.isEmpty(filterCity)) {
                                	// Keeps only places whose city name contains the filter. For
                                	// example, filter "Xi" keeps a place in "Xi City" but drops
                                	// one in "Lanzhou".
                                	if(poiItem.getCityName().contains(filterCity))
                                		poiItems.add(item);
                                } else {
                                	try {
                                		if(poiItem.getCityName().contains(cityName))
                                    		poiItems.add(item);
									} catch (NullPointerException e) {
										poiItems.add(item);
									}
                                }
                            }
                        }
                        // This compares the whole accumulated list, not just the latest page, with
                        // the page size of 20 set in searchPoi.
                        if (poiItems.size() < 20) {
                            poiListView.setPullLoadEnable(false);
                            poiListView.setFooterViewVisit(false);
                        } else {
                            poiListView.setPullLoadEnable(true);
                            poiListView.setFooterViewVisit(true);
                        }
                        poiAdapter.notifyDataSetChanged();
                        poiListView.setPullLoadEnable(true);
                    } else {
                        // An empty page turns pull-to-load off. Page 0 shows the no-data state and
                        // a no-result toast; later pages only show a short "no more" toast.
                        poiListView.setPullLoadEnable(false);
                        if (pageIndex == 0) {
                            poiListHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA,
                                    0, false);
                            Toast.makeText(this, this.getResources().getString(R.string.poi_no_result),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // A null result or query counts as no result.
                poiListView.setPullLoadEnable(false);
                Toast.makeText(this, this.getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
            }
        } else if (errorCode == 27) {
            poiListView.setPullLoadEnable(false);
            Toast.makeText(this, this.getResources().getString(R.string.poi_no_result), Toast.LENGTH_SHORT).show();
        } else if (errorCode == 32) {
            poiListView.setPullLoadEnable(false);
            Toast.makeText(this, this.getResources().getString(R.string.poi_error_key), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onClick(View v) {
        if (v == navLeftLayout) {
            finish();
        } else if (v == cityView) {
            showCityDialog();
        } else if (v == currentCityLayout) {
        	// The current city is accepted only if some entry in the loaded city list contains its
        	// name. Until handleCityResponse fills cityList, the loop finds nothing and the
        	// not-open toast is shown.
        	String get_cityname = currentCityView.getText().toString();
        	boolean isAllow = false;
        	// Starts from the intent's cityId. A match always replaces it, so the fallback is
        	// never saved.
        	String matchedCityId = cityId;
        	for(CmdRespMetadata_cityinfo cityinfo : cityList){
        		if(cityinfo.cityname.contains(get_cityname)){
        			isAllow = true;
        			matchedCityId = cityinfo.cityid;
        			break;
        		}
        	}
        	
        	if(!isAllow){
    			Toast.makeText(DaigouSelectActivity.this, getString(R.string.city_notopen_message), Toast.LENGTH_SHORT).show();
    		}else{
    			cityDialog.dismiss();
    			cityView.setText(currentCityView.getText().toString());
    			// Saves the id of the matching city from the city list, so the search is bounded
    			// around the receiver's coordinates only when that city is the intent's city.
    			saveCity(currentCityView.getText().toString(), matchedCityId);
    			loadSavedCity();
    			if (!TextUtils.isEmpty(searchKeyword)) {
    				pageIndex = 0;
    				searchPoi();
    			}
    		}
        } else if (cancelView == v) {
            finish();
        }
    }

    private void showCityDialog() {
        // The dialog is built from the inflated view on the first call only; later calls reshow
        // the same dialog.
        if (cityDialogHelper == null) {
            cityDialogHelper = new OnlyViewDialog(this, cityDialogView);
            cityDialog = cityDialogHelper.createViewDialog();
        } else {
            cityDialog.show();
        }
    }
    
    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // Builds the city list command and its response holder once. requestCityList sends it and
        // handleCityResponse reads it, so both depend on this having run first.
        request = new GetCityCmd();
        request.setIndexRange(65537, 0x1ffff);
        CityListResp resp = new CityListResp();
        request.setResponse(resp);
    }

    @Override
    public void onLoginReady() {
        // Putting the key in the box fires the TextWatcher, which starts a search for it straight
        // away.
        if (!TextUtils.isEmpty(lookupKey))
            searchEditText.setText(lookupKey);

        requestCityList();
    }

    private void requestCityList() {
        // Sends the city list request. The answer reaches handleCityResponse through onCmdResult.
        request.setQuery("", "", 1);
        ensureCmdService().sendCmd(request, false, -1, -1, true, false);
    }

    private boolean handleCityResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonObject, boolean timeout) {
        boolean result = false;
        // Ignores responses to other commands and returns false for them, so only the city list
        // response is claimed here.
        if (request.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(request, resp, jsonObject);
            result = true;

            if (request.getResponse().respCode == 0) {
                // A successful reply clears the old list first, so an empty server list leaves the
                // picker empty.
                if (cityList != null)
                    cityList.clear();
                if (request.getResponse().cityList != null
                        && request.getResponse().cityList.size() > 0) {

                    // cityList now refers to the response's own list rather than the list the
                    // adapter was built with, so setCities is needed to point the adapter at it.
                    cityList = request.getResponse().cityList;
                    cityAdapter.setCities(cityList);
                    cityAdapter.notifyDataSetChanged();
                }
            } else if (!timeout) {
                ErrorDialogHelper.showError(this, request);
            }
        }

        return result;
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonObject, boolean timeout) {
        return handleCityResponse(req, resp, jsonObject, timeout);
    }

    @Override
    public boolean onImageResult(CmdCallback arg0, boolean arg1) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError requestError, boolean refreshAll) {
        return false;
    }

    @Override
    public void onAuthResult(int reqCmdId, int reqCmdSubId, String reqCmdCs, boolean reqSuccess, int authStatus,
            String userName) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes away avoids leaking its window. The
        // field is cleared so onPoiSearched skips it if a late response arrives.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the order form started from the list is handled. Result code 100 is passed up to
        // this screen's caller, and this screen closes whatever the order form returned.
        if (requestCode == 0x2002) {
            if (resultCode == 100) {
                setResult(100);
            }
            finish();
        }

    }
}
