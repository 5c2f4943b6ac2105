/*
 * Searches nearby places through the AMap POI search and returns the one the user picks to the
 * calling activity. onLoginReady reads the start position and city from the intent, then wires the
 * search bar, the result list, the history list and the hot-keyword tags. From then on a typed
 * search, a tag tap or a history tap each reset to page 0 and call searchPoi. Results arrive in
 * onPoiSearched, which fills poiData for PoiAddressAdapter and swaps the history panel for the
 * result list, while reaching the bottom of the list asks for the next page. Typed and tag
 * searches are saved through DbAccess and reloaded into historyList, and picking a result finishes
 * with result code 100 and the place's details as extras.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.PoiAddressAdapter;
import com.talreto.msd.adapter.SearchHistoryAdapter;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_searchinfo;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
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

import org.json.JSONObject;

public class SearchhottomstoreActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener,
		ClearEditText.DrawableRightListener {
	private RelativeLayout navBack;
	private ClearEditText searchEdit;
	private PtrFrameLayout ptrFrame;
	private LinearLayout descLayout, hotRow1, hotRow2;
	private TextView row1Desc, row2Desc;
	private ZListView poiListView;
	private LoadingDialog progressDialog;
	/**
	 * Last accepted result; loadNextPage reads its page count, and it stays null until the first
	 * reply that matches the current query arrives.
	 */
	private PoiResult poiResult;// poi返回的结果
	/**
	 * Replaced by each searchPoi call; onPoiSearched compares replies against it to drop those
	 * that belong to an older query.
	 */
	private PoiSearch.Query poiQuery;// poi查询条件类
	private PoiSearch poiSearch;
	private double currentLat, currentLng;
	private String keyword;
	private String cityName;
	private List<Map<String, Object>> poiData;
	private PoiAddressAdapter poiAdapter;
	/**
	 * Zero-based page of the current search; every new search resets it to 0, and only
	 * loadNextPage advances it.
	 */
	private int pageIndex = 0;
	private final int pageSize = 10;

	/**
	 * Holds the rows read from DbAccess plus, when there are any, one extra clear-history row at
	 * the end, built here with only searchname set.
	 */
	private ArrayList<CmdRespMetadata_searchinfo> historyList;
	private ListView historyListView;
	private SearchHistoryAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchhottomstore);
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onLoginReady() {
		// readIntentExtras must run before any search, because searchPoi uses currentLat,
		// currentLng and cityName; when the intent lacks the coordinates they are 0.0.
		readIntentExtras();
		initSearchBar();
		initPoiList();
		initHotTags();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			currentLat = intent.getDoubleExtra("currentlat", 0.0);
			currentLng = intent.getDoubleExtra("currentlng", 0.0);
			cityName = intent.getStringExtra("cityname");
		}
	}

	private void initSearchBar() {
		navBack = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBack.setOnClickListener(this);
		searchEdit = (ClearEditText) findViewById(R.id.etNavSearchContent);
		searchEdit.setDrawableRightListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search starts on the keyboard's search action or on an Enter key event, and
				// then the method returns false so the editor's own handling continues; any other
				// action returns true and is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					onSearchAction();
					return false;
				}
				return true;
			}
		});
	}

	// poi集合
	private void initPoiList() {
		ptrFrame = (PtrFrameLayout) findViewById(R.id.mPtrFrameLayout);
		hotRow1 = (LinearLayout) findViewById(R.id.layHotboomtyperow1);
		hotRow2 = (LinearLayout) findViewById(R.id.layHotboomtyperow2);
		descLayout = (LinearLayout) findViewById(R.id.layDesc);
		row1Desc = (TextView) findViewById(R.id.tvRow1desc);
		row2Desc = (TextView) findViewById(R.id.tvRow2desc);
		poiListView = (ZListView) findViewById(R.id.searchPoiListView);
		poiData = new ArrayList<Map<String, Object>>();
		poiAdapter = new PoiAddressAdapter(this, poiData);
		poiListView.setAdapter(poiAdapter);
		poiListView.setOnItemClickListener(this);
		// The result list only loads more at the bottom; a pull-down refresh is handled by
		// ptrFrame around it instead.
		poiListView.setPullRefreshEnable(false);

		historyListView = (ListView) findViewById(R.id.mListView);
		historyList = new ArrayList<CmdRespMetadata_searchinfo>();
		historyAdapter = new SearchHistoryAdapter(this, historyList);
		poiAdapter.setMode(1);
		historyListView.setDivider(null);// 不显示分割线
		historyListView.setDividerHeight(0);// 设置分割线的高度
		historyListView.setFooterDividersEnabled(false);// 这个是防止最后一行显示分割线
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
		// History for the signed-in user is read straight into historyList, so the adapter already
		// holds these rows.
		DbAccess.querySearchInfos(getContentResolver(), ensureCmdService()
				.getUserInfo().userId, historyList);
		// With no saved history the history caption is hidden and no clear row is added; otherwise
		// the clear row goes last, which is how onHistoryClicked tells it apart from a keyword.
		if (historyList.size() <= 0) {
			row2Desc.setVisibility(View.GONE);
		} else {
			CmdRespMetadata_searchinfo bean = new CmdRespMetadata_searchinfo();
			bean.searchname = "清除搜索历史";
			historyList.add(bean);
		}
		historyAdapter.notifyDataSetChanged();

		poiListView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				loadNextPage();
				// stopLoadMore is called right after loadNextPage returns, without waiting for the
				// next page to arrive.
				poiListView.stopLoadMore();
			}
		});

		final PullToRefreshHeader header = new PullToRefreshHeader(this);
		ptrFrame.setHeaderView(header);
		// Pulling stays off until the first result arrives, at which point onPoiSearched switches
		// pulling on (ultra-ptr has no Mode: a disabled PtrFrameLayout takes no pull).
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setEnabled(false);
		ptrFrame.addPtrUIHandler(new PtrUIHandler() {

			@Override
			public void onUIReset(PtrFrameLayout frame) {
				header.onUIReset(frame);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				header.onUIRefreshPrepare(frame);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				header.onUIRefreshBegin(frame);
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				header.onUIRefreshComplete(frame);
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
					byte status, PtrIndicator mPtrIndicator) {
				header.onUIPositionChange(frame, isUnderTouch, status, mPtrIndicator);
			}
		});
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-down reloads page 0 of the current keyword, and onPoiSearched clears
				// poiData before adding that page.
				pageIndex = 0;
				searchPoi();
			}
		});
	}

	private void initHotTags() {
		// dgskw is read as a comma-separated list from the system config; nothing is added when
		// the config or that value is null.
		if (ensureCmdService().getSysConfig() != null) {
			String str = ensureCmdService().getSysConfig().dgskw;
			if (str != null) {
				this.addHotTags(str.split(","));
			}
		}
	}

	private void addHotTags(String[] sArray) {
		int index = 0;
		for (String s : sArray) {
			// The first four tags go in the first row and every later tag in the second, so
			// "a,b,c,d,e,f" puts a to d in row 1 and e, f in row 2; an empty segment between
			// commas still makes a tag with no text.
			if (index < 4) {
				hotRow1.addView(this.createTagView(s, index));
			} else {
				hotRow2.addView(this.createTagView(s, index));
			}
			index++;
		}
	}

	private TextView createTagView(String s, int iIndex) {
		TextView tvTag = new TextView(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// Weight 1 on every tag shares a row's width equally, so a row of four tags gives each a
		// quarter.
		layoutParams.weight = 1;
		tvTag.setLayoutParams(layoutParams);

		tvTag.setText(s);
		tvTag.setGravity(Gravity.CENTER);
		tvTag.setTextColor(getResources().getColor(
				R.color.blue_my_select_bg));

		tvTag.setBackgroundResource(R.drawable.bg_my_btn_gray_aa_bottom_right);
		tvTag.setTextSize(14);

		tvTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a tag runs the same search and history save as the search box, with the
				// tag's text as the keyword.
				searchKeyword(((TextView) v).getText().toString());
			}
		});

		return tvTag;
	}

	private void searchKeyword(String s) {
		keyword = s;
		pageIndex = 0;
		searchPoi();
		saveSearchHistory(keyword);
	}

	@Override
	public void onDrawableRightClick(View view) {
		// Tapping the right-hand drawable clears the box but starts no search.
		if (view == searchEdit) {
			searchEdit.setText(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == navBack) {
			finish();
		}
	}

	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		if (poiQuery != null && poiSearch != null && poiResult != null) {
			// Example: with a page count of 3, pages 0 and 1 each ask for one more page, while at
			// page 2 the check 2 > 2 fails and load-more is turned off. Nothing happens until a
			// first search has set the query, the searcher and the result.
			if (poiResult.getPageCount() - 1 > pageIndex) {
				pageIndex++;
				poiQuery.setPageNum(pageIndex);
				// The existing query object is reused with the next page number, so its reply
				// still equals poiQuery and is appended rather than dropped.
				poiSearch.searchPOIAsyn();
			} else {
				poiListView.setPullLoadEnable(false);
				Toast.makeText(SearchhottomstoreActivity.this, "没有更多了",
						Toast.LENGTH_LONG).show();
				poiListView.stopLoadMore();
			}
		}
	}

	// 搜索按钮被点击
	private void onSearchAction() {
		this.submitSearch();
	}

	// 提交搜索
	private void submitSearch() {
		// An empty box shows a toast and searches nothing; the keyboard is hidden in both cases.
		keyword = searchEdit.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(SearchhottomstoreActivity.this, "请输入搜索内容",
					Toast.LENGTH_SHORT).show();
		} else {
			pageIndex = 0;
			searchPoi();
			saveSearchHistory(keyword);
		}
		// 隐藏搜索软键盘
		GlobalUtils.hideSoftInput(searchEdit);
	}

	/**
	 * 保存搜索历史
	 */
	private void saveSearchHistory(String keyWords) {
		if (keyWords != null && historyList != null) {
			// The list is either empty or ends with the clear-history row, so with two or more
			// rows the last one is removed before the checks below count the real entries.
			if (historyList.size() >= 2) {
				// 去除没用的（即清除搜索历史）
				historyList.remove(historyList.size() - 1);
			}
			// With ten or more real entries, each stored row holding the same keyword is deleted;
			// if none matches, the last row is deleted instead, so a list of ten stays at ten
			// after the insert. For example, ten saved words and the new word "tea" delete the
			// tenth row and then add "tea".
			if (historyList.size() >= 10) {
				// 判断是否有重复的搜索词，删除重复的
				boolean delete = false;
				for (CmdRespMetadata_searchinfo history : historyList) {
					if (history.searchname.equals(keyWords)) {
						DbAccess.deleteSearchInfo(getContentResolver(),
								ensureCmdService().getUserInfo().userId, history._id);
						delete = true;
					}
				}
				// 如果没有重复的，删除最后一个
				if (!delete) {
					DbAccess.deleteSearchInfo(
							getContentResolver(),
							ensureCmdService().getUserInfo().userId,
							historyList.get(historyList.size() - 1)._id);
				}
			} else {
				// Below ten entries only stored rows with the same keyword are deleted, so a
				// repeated word is replaced by the new insert rather than stored twice.
				if (historyList.size() != 0 && historyList.size() > 0
						&& historyList.size() < 10) {
					for (CmdRespMetadata_searchinfo history : historyList) {
						if (history.searchname.equals(keyWords)) {
							DbAccess.deleteSearchInfo(getContentResolver(),
									ensureCmdService().getUserInfo().userId, history._id);
						}
					}
				}
			}

			// 执行插入
			insertHistory(keyWords);
			// Deletions above touched only the database, and the list is rebuilt from it here only
			// if it was non-empty before the save; after the first save into an empty list it
			// stays empty, and the word shows once initPoiList loads history again.
			if (historyList != null && historyList.size() > 0) {
				historyList.clear();
				DbAccess.querySearchInfos(getContentResolver(),
						ensureCmdService().getUserInfo().userId, historyList);
				CmdRespMetadata_searchinfo bean = new CmdRespMetadata_searchinfo();
				bean.searchname = "清除搜索历史";
				historyList.add(bean);
			}
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void insertHistory(String searchname) {
		CmdRespMetadata_searchinfo bean = new CmdRespMetadata_searchinfo();
		bean.userid = ensureCmdService().getUserInfo().userId;
		bean.searchname = searchname;
		// sort is the in-memory row count plus one, taken after the clear row was removed but
		// before the list is reread: three saved words give sort 4, and ten give 11 even when one
		// was just deleted.
		bean.sort = historyList.size() + 1;
		DbAccess.saveSearchInfo(getContentResolver(), bean);
	}

	protected void searchPoi() {
		// 显示进度框
		if (progressDialog == null) {
			// One dialog is created and then reused; the user cannot cancel it, and
			// dismissProgress closes it at the end of onPoiSearched.
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();

		// 初始化查询条件
		poiQuery = new PoiSearch.Query(keyword, "", cityName);
		poiQuery.setPageSize(20);// 设置每页最多返回多少条poiItem
		poiQuery.setPageNum(pageIndex);// 设置查询页码

		// A new searcher is built on every call for the query just made; with the default 0.0
		// coordinates the search circle is centred on 0, 0 rather than on the user.
		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
				currentLat, currentLng), 100000));// 设置周边搜索的中心点以及半径
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty cmdResp,
			JSONObject response, boolean isLoadCache) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isLoadCache) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean isLoadCache) {
		return false;
	}

	@Override
	public void onAuthResult(int resultCode, int errorCode, String errorInfo,
			boolean isLoadCache, int requestCode, String tag) {

	}

	/**
	 * POI搜索回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any reply stops a running pull-down refresh before its code is checked.
		ptrFrame.setEnabled(true);
		ptrFrame.refreshComplete();
		if (rCode == 0) {
			// 搜索poi的结果
			if (pageIndex == 0) {
				// Load-more is switched back on only for page 0, since error replies and an
				// exhausted last page turn it off.
				poiListView.setPullLoadEnable(true);
			}
			// Old results are cleared only when a page-0 reply with code 0 arrives, so a failed
			// new search leaves the previous results on screen.
			if (pageIndex == 0 && poiData != null && poiData.size() > 0) {
				poiData.clear();
			}
			if (result != null && result.getQuery() != null) {
				descLayout.setVisibility(View.GONE);// 元素从界面上消失
				historyListView.setVisibility(View.GONE);
				poiListView.setVisibility(View.VISIBLE);
				// A reply whose query differs from poiQuery belongs to an older search and is
				// ignored, although the panels above have already switched to the result list.
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;
					// 取得当前页的poiitem数据
					List<PoiItem> poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItem item = poiItems.get(i);
							// Items with an empty snippet are skipped, so a page of 20 with 3 such
							// items adds 17 rows.
							if (!TextUtils.isEmpty(item.getSnippet())) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("poiItem", item);
								poiData.add(map);
							}
						}
						poiAdapter.notifyDataSetChanged();
					} else if (pageIndex == 0) {
						// An empty page 0 means there was no match at all, while an empty later
						// page means the results have run out.
						Toast.makeText(SearchhottomstoreActivity.this,
								getResources().getString(R.string.poi_no_result),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SearchhottomstoreActivity.this,
								"没有更多了", Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(SearchhottomstoreActivity.this,
						getResources().getString(R.string.poi_no_result),
						Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			// Codes 27 and 32 and any other non-zero code turn off load-more and show a message
			// from resources; 32 has its own message, and 27 shares the no-result text.
			poiListView.setPullLoadEnable(false);
			Toast.makeText(SearchhottomstoreActivity.this,
					getResources().getString(R.string.poi_no_result),
					Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			poiListView.setPullLoadEnable(false);
			Toast.makeText(SearchhottomstoreActivity.this,
					getResources().getString(R.string.poi_error_key),
					Toast.LENGTH_SHORT).show();
		} else {
			poiListView.setPullLoadEnable(false);
			Toast.makeText(SearchhottomstoreActivity.this,
					getResources().getString(R.string.poi_error_other),
					Toast.LENGTH_SHORT).show();
		}
		// The dialog is dismissed on every path, whatever the code.
		dismissProgress();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

	}

	/**
	 * 关闭进度框
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// ListView点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each click logs the list and view classes at error level before it is routed.
		Logger.logError(this.getClass().getSimpleName(), parent.getClass().getSimpleName());
		Logger.logError(this.getClass().getSimpleName(), view.getClass().getSimpleName());
		Logger.logError(this.getClass().getSimpleName(), ">>>>>>>>>>>>>>>>" + view.getId());
		Logger.logError(this.getClass().getSimpleName(), poiListView.getClass().getSimpleName());
		Logger.logError(this.getClass().getSimpleName(), historyListView.getClass().getSimpleName());
		// The two lists are told apart by class simple name, ZListView for results and ListView
		// for history, which relies on the two classes having different simple names.
		if (parent.getClass().getSimpleName().equals(poiListView.getClass().getSimpleName())) {
			onPoiClicked(position);

		}
		else if (parent.getClass().getSimpleName().equals(historyListView.getClass().getSimpleName())) {
			onHistoryClicked(position);

		}
	}

	private void onHistoryClicked(int position) {
		// The last row is the clear-history entry: it passes id 0L to deleteSearchInfo and empties
		// the in-memory list.
		if (position == historyList.size() - 1) {
			DbAccess.deleteSearchInfo(getContentResolver(), ensureCmdService()
					.getUserInfo().userId, 0L);
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
		} else {
			// Tapping a saved word searches it again from page 0 without saving it to history a
			// second time.
			pageIndex = 0;
			keyword = historyList.get(position).searchname;
			searchPoi();
		}
	}

	private void onPoiClicked(int position) {
		// The data index is position - 1, so position 1 in poiListView maps to poiData[0].
		Map<String, Object> item = poiData.get(position - 1);
		PoiItem poiItem = (PoiItem) item.get("poiItem");
		Intent intent = new Intent();
		// If the map holds no item, the intent carries no extras, but result code 100 is still
		// returned.
		if (poiItem != null) {
			intent.putExtra("addrName", poiItem.getTitle());
			intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
			intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude());
			intent.putExtra("cityname", poiItem.getCityName());
			intent.putExtra("addr", poiItem.getSnippet());
			// "room" joins the ad name, direction and snippet with no separator between them.
			intent.putExtra("room",
					poiItem.getAdName() + poiItem.getDirection()
							+ poiItem.getSnippet());
			// cityid is always sent as an empty string.
			intent.putExtra("cityid", "");
		}
		setResult(100, intent);
		finish();
	}
}
