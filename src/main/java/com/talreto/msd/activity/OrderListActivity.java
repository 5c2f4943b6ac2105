/*
 * Lists the user's orders, fetched page by page through one reused GetOrderListRequest, then
 * narrows them on the client to one day of the past week and one service type. After login,
 * loadPage builds the title bar, list, date strip and search box in that order, because each later
 * step reads views or lists that an earlier one creates. loadOrders clears the shown rows and
 * sends a request. onCmdResult passes each reply to handleOrderResult, which appends rows to
 * allOrders and calls filterOrders to sort them into day buckets and refill the adapter's list.
 * The date tabs, service popup, time tabs, search box, search history and child-screen results all
 * end in loadOrders or filterOrders, and the starting intent's flags choose which list variant is
 * shown.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.adapter.OrderAdapter2;
import com.talreto.msd.adapter.OrderListAdapter;
import com.talreto.msd.adapter.HistoryAdapter;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.WidgetUnderLineFourSelect;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar buttons, date tabs, popup rows, search icon and
 * close button; onClick tells them apart by comparing view identity.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * True after a fresh load and false after a page request. handleOrderResult uses it to tell an
	 * empty first reply, which shows the no-data state, from an empty later page, which shows a
	 * toast.
	 */
	private boolean hasMoreData = true;
	/**
	 * Read from the starting intent's flags, not from an extra. Value 4 selects OrderAdapter2, the
	 * go-back detail screen and fixed request params. Values 3 and 4 hide the time tabs. Any other
	 * value also seeds the time tab index.
	 */
	int sourceType = 2 ;//订单类型 
	/**
	 * Time tab index sent with each request; loadOrders resets any value outside 0..4 to 0.
	 */
	int timeTab = 0 ;
	/**
	 * Service chosen in the popup, 0 to 4. loadOrders and filterOrders each map it to the same
	 * server type code, so the two mappings must stay in step.
	 */
	private int serviceType = 0;
	private int serviceTypeSaved = 0;
	private TextView allText, psText, fileText, purchasingText, busText;
	private LinearLayout allLayout, fileLayout, psLayout, purchasingLayout, busLayout;
	private PopupWindow servicePopup;
	private OrderListAdapter orderAdapter;
	private OrderAdapter2 goBackAdapter;
	private GetOrderListRequest orderRequest;
	/**
	 * The single list instance handed to the adapter. It is cleared and refilled in place and
	 * never replaced, so adapter notifications pick up the new rows.
	 */
	private List<CmdRespMetadata_orderinfo_new> orders;
	private View grayLayout;
	private ListView historyList;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		// Runs before any view setup so that sourceType and title are ready when loadPage reads
		// them.
		readIntentExtras();

	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		// 初始化请求
		orderRequest = new GetOrderListRequest();
		// Created once and reused for every fresh load and every later page, so its page counter
		// carries over between calls; loadOrders and loadMore both depend on it being set here.
		orderRequest.setIndexRange(65537, 131071);
		orderRequest.setResponse(new CmdRespOrderList());

	}

	@Override
	public void onLoginReady() {
		// The page is built on login because loadOrders needs the user id from
		// ensureCmdService().getUserInfo().
		loadPage();
	}

	private PoiItem locationPoi ;
	private void readIntentExtras() {
		Intent data = getIntent();
		if (data != null) {
			// The intent's flags field is reused as the order source type.
			sourceType = data.getFlags();
			title = data.getStringExtra("title");
			locationPoi = data.getParcelableExtra("location_poi");
			locationAddress = data.getStringExtra("location_address");
			currentCityName = data.getStringExtra("current_cityname");
		}

	}

	private void loadPage() {
		// Order matters here. initTitleBar sets searchGroup, which initListView reads when it
		// starts the first load. initListView creates orders and the adapters that
		// selectDateTab(6), called at the end of initDateTabs, refreshes.
		initTitleBar();
		initListView();
		initDateTabs();
		initSearch();
		// initListView starts a load only when sourceType is neither 3 nor 4, so types 3 and 4
		// load here.
		if (sourceType == 3 || sourceType == 4){			
			loadOrders("");
		}
	}

	private String currentCityName;
	
	private RelativeLayout searchGroup;
	private RelativeLayout weekLayout1, weekLayout2, weekLayout3, weekLayout4,
			weekLayout5, weekLayout6, weekLayoutNow;
	private String dateDay1, dateDay2, dateDay3, dateDay4, dateDay5, dateDay6, dateDay7;
	private RelativeLayout dateLayout;
	private RadioButton firstWeekRadio, firstDayRadio, secWeekRadio, secDayRadio,
			thirdWeekRadio, thirdDayRadio, fourWeekRadio, fourDayRadio,
			fiveWeekRadio, fiveDayRadio, sixWeekRadio, sixDayRadio,
			nowWeekRadio, nowDayRadio;
	private View dayLine;
	/**
	 * Pixel x positions that dayLine slides between, one per tab, each built from dimension
	 * resources cast to int: offsetToday for the first tab and offset500 for the last.
	 */
	private int offsetToday, offset115, offset210, offset260, offset350, offset420, offset500;

	/**
	 * Binds the seven day tabs, labels them with weekday and day of month for the last seven days,
	 * stores each day's yyyy-MM-dd string for filterOrders, and finally selects today.
	 */
	private void initDateTabs() {
		weekLayoutNow = (RelativeLayout) findViewById(R.id.rl_date);
		weekLayoutNow.setVisibility(View.VISIBLE);

		weekLayout1 = (RelativeLayout) findViewById(R.id.rl_first);
		weekLayout2 = (RelativeLayout) findViewById(R.id.rl_sec);
		weekLayout3 = (RelativeLayout) findViewById(R.id.rl_third);
		weekLayout4 = (RelativeLayout) findViewById(R.id.rl_four);
		weekLayout5 = (RelativeLayout) findViewById(R.id.rl_five);
		weekLayout6 = (RelativeLayout) findViewById(R.id.rl_six);
		dateLayout = (RelativeLayout) findViewById(R.id.rl_now);
		weekLayout1.setOnClickListener(this);
		weekLayout2.setOnClickListener(this);
		weekLayout3.setOnClickListener(this);
		weekLayout4.setOnClickListener(this);
		weekLayout5.setOnClickListener(this);
		weekLayout6.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

		// 周
		firstWeekRadio = (RadioButton) findViewById(R.id.rb_first_week);
		secWeekRadio = (RadioButton) findViewById(R.id.rb_sec_week);
		thirdWeekRadio = (RadioButton) findViewById(R.id.rb_third_week);
		fourWeekRadio = (RadioButton) findViewById(R.id.rb_four_week);
		fiveWeekRadio = (RadioButton) findViewById(R.id.rb_five_week);
		sixWeekRadio = (RadioButton) findViewById(R.id.rb_six_week);
		nowWeekRadio = (RadioButton) findViewById(R.id.rb_now_week);
		weekRadios.add(firstWeekRadio);
		weekRadios.add(secWeekRadio);
		weekRadios.add(thirdWeekRadio);
		weekRadios.add(fourWeekRadio);
		weekRadios.add(fiveWeekRadio);
		weekRadios.add(sixWeekRadio);
		weekRadios.add(nowWeekRadio);

		// 日期
		firstDayRadio = (RadioButton) findViewById(R.id.rb_first_day);
		secDayRadio = (RadioButton) findViewById(R.id.rb_sec_day);
		thirdDayRadio = (RadioButton) findViewById(R.id.rb_third_day);
		fourDayRadio = (RadioButton) findViewById(R.id.rb_four_day);
		fiveDayRadio = (RadioButton) findViewById(R.id.rb_five_day);
		sixDayRadio = (RadioButton) findViewById(R.id.rb_six_day);
		nowDayRadio = (RadioButton) findViewById(R.id.rb_now_day);
		dayRadios.add(firstDayRadio);
		dayRadios.add(secDayRadio);
		dayRadios.add(thirdDayRadio);
		dayRadios.add(fourDayRadio);
		dayRadios.add(fiveDayRadio);
		dayRadios.add(sixDayRadio);
		dayRadios.add(nowDayRadio);

		dayLine = findViewById(R.id.view_line_day);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// Starts seven days back. The loop adds one day before each use, so the tabs cover six
		// days ago through today, oldest first.
		calendar.add(Calendar.DATE, -7);

		offsetToday = (int) getResources().getDimension(
				R.dimen.my_margin_10);
		offset115 = (int) getResources().getDimension(
				R.dimen.my_margin_115);
		offset210 = (int) getResources()
				.getDimension(R.dimen.my_margin_210)
				+ (int) getResources()
						.getDimension(R.dimen.my_margin_4)
				+ (int) getResources()
						.getDimension(R.dimen.my_margin_4);
		offset260 = (int) getResources().getDimension(
				R.dimen.my_margin_260)
				+ (int) getResources().getDimension(
						R.dimen.my_margin_60);
		offset350 = (int) getResources().getDimension(
				R.dimen.my_margin_350)
				+ (int) getResources().getDimension(
						R.dimen.my_margin_70) + 1;
		offset420 = (int) getResources().getDimension(
				R.dimen.my_margin_420)
				+ (int) getResources().getDimension(
						R.dimen.my_margin_105) + 1;
		offset500 = (int) getResources().getDimension(
				R.dimen.my_margin_500)
				+ (int) getResources().getDimension(
						R.dimen.my_margin_125)
				+ (int) getResources().getDimension(
						R.dimen.my_margin_4);
		for (int i = 0; i < 7; i++) {
			calendar.add(Calendar.DATE, 1);
			Date tmpDate = calendar.getTime();
			String lineDate = formatter.format(tmpDate);
			// Splitting on the space keeps the yyyy-MM-dd part, which filterOrders looks for
			// inside each order's ordertime. time is the day of month after the last dash; for
			// example, a date ending in "-07" gives "07".
			String[] split = lineDate.split(" ");
			String time = split[0].substring(
					split[0].lastIndexOf("-") + 1, split[0].length());
			switch (i) {
			case 0:
				dateDay1 = split[0];
				break;
			case 1:
				dateDay2 = split[0];
				break;
			case 2:
				dateDay3 = split[0];
				break;
			case 3:
				dateDay4 = split[0];
				break;
			case 4:
				dateDay5 = split[0];
				break;
			case 5:
				dateDay6 = split[0];
				break;
			case 6:
				dateDay7 = split[0];
				break;
			}
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. After subtracting one, Sunday is 0
			// and takes R.string.seven, Monday is 1 and takes R.string.one, and so on.
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			switch (weekDay) {
			case 0:
				weekRadios.get(i).setText(
						getString(R.string.seven));
				break;
			case 1:
				weekRadios.get(i).setText(
						getString(R.string.one));
				break;
			case 2:
				weekRadios.get(i).setText(
						getString(R.string.two));
				break;
			case 3:
				weekRadios.get(i).setText(
						getString(R.string.three));
				break;
			case 4:
				weekRadios.get(i).setText(
						getString(R.string.four));
				break;
			case 5:
				weekRadios.get(i).setText(
						getString(R.string.five));
				break;
			case 6:
				weekRadios.get(i).setText(
						getString(R.string.six));
				break;
			}
			// The last tab is today, so it shows R.string.now instead of a day number.
			if (i == 6){				
				dayRadios.get(i).setText(
						getString(R.string.now));
			}else{
				dayRadios.get(i).setText(time);				
			}
		}
		// Selects today's tab. periodIndex already starts at 6, so the indicator stays in place
		// and filterOrders(0) only refreshes from the current buckets.
		selectDateTab(6);

	}

	/**
	 * Filled in tab order by initDateTabs, seven entries each; selectDateTab indexes both lists by
	 * the same position.
	 */
	private List<RadioButton> weekRadios = new ArrayList<RadioButton>();
	private List<RadioButton> dayRadios = new ArrayList<RadioButton>();

	/**
	 * Highlights tab 0..6 and slides dayLine from the old tab's x to the new tab's x. It then
	 * records the index and re-slices the buffered orders without sending a new request.
	 */
	@SuppressLint("NewApi")
	private void selectDateTab(int index) {
		int offset = 0;
		for (int i = 0; i < weekRadios.size(); i++) {
			weekRadios.get(i).setChecked(false);
			dayRadios.get(i).setChecked(false);
			dayRadios.get(i).setBackground(null);
			dayRadios.get(i).setTextSize(10);
		}
		// The start x comes from periodIndex, which at this point still holds the previously
		// selected tab.
		switch (periodIndex) {
		case 0:
			offset = offsetToday;
			break;
		case 1:
			offset = offset115;
			break;
		case 2:
			offset = offset210;
			break;
		case 3:
			offset = offset260;
			break;
		case 4:
			offset = offset350;
			break;
		case 5:
			offset = offset420;
			break;
		case 6:
			offset = offset500;
			break;

		}
		int toOffset = 0;
		switch (index) {
		case 0:
			toOffset = offsetToday;
			dayRadios.get(0).setTextSize(11);
			dayRadios.get(0).setChecked(true);
			weekRadios.get(0).setChecked(true);
			dayRadios.get(0).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 1:
			toOffset = offset115;
			switch (periodIndex) {
			case 0:
				offset = offsetToday;
				break;
			case 1:
				offset = offset115;
				break;
			case 2:
				offset = offset210;
				break;
			case 3:
				offset = offset260;
				break;
			case 4:
				offset = offset350;
				toOffset = offset115;
				break;
			case 5:
				offset = offset420;
				break;
			case 6:
				offset = offset500;
				break;

			}
			dayRadios.get(1).setTextSize(11);
			dayRadios.get(1).setChecked(true);
			weekRadios.get(1).setChecked(true);
			dayRadios.get(1).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 2:
			toOffset = offset210;
			dayRadios.get(2).setTextSize(11);
			dayRadios.get(2).setChecked(true);
			weekRadios.get(2).setChecked(true);
			dayRadios.get(2).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 3:
			toOffset = offset260;
			dayRadios.get(3).setTextSize(11);
			dayRadios.get(3).setChecked(true);
			weekRadios.get(3).setChecked(true);
			dayRadios.get(3).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 4:
			toOffset = offset350;
			dayRadios.get(4).setTextSize(11);
			dayRadios.get(4).setChecked(true);
			weekRadios.get(4).setChecked(true);
			dayRadios.get(4).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 5:
			toOffset = offset420;
			dayRadios.get(5).setTextSize(11);
			dayRadios.get(5).setChecked(true);
			weekRadios.get(5).setChecked(true);
			dayRadios.get(5).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		case 6:
			toOffset = offset500;
			dayRadios.get(6).setTextSize(11);
			dayRadios.get(6).setChecked(true);
			weekRadios.get(6).setChecked(true);
			dayRadios.get(6).setBackgroundDrawable(
					getDrawable(R.drawable.bg_blue_point));
			break;
		}

		// For example, moving from today (6) to tab 0 animates from offset500 to offsetToday over
		// 200 ms; fillAfter keeps the line at the end position.
		TranslateAnimation animation = new TranslateAnimation(offset,
				toOffset, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		dayLine.startAnimation(animation);
		// periodIndex must be updated before filterOrders, which picks the day bucket from it.
		// filterOrders(0) reuses the buckets built from the last reply.
		periodIndex = index;
		filterOrders(0);

	}
	private void initTitleBar() {
		// searchGroup's visibility decides throughout whether a reload keeps the typed keyword.
		searchGroup = (RelativeLayout) findViewById(R.id.rl_search_group);
		
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(title);

		navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftLayout.setOnClickListener(this);
		leftImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftImage.setImageResource(R.drawable.button_fh);
		leftText = (TextView) findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);

		navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightLayout.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightImage.setImageResource(R.drawable.button_lxzk);
		rightText = (TextView) findViewById(R.id.txtBtnRight);

	}

	/**
	 * listveiw
	 */
	private ImageView searchIcon;
	private LoadingStateView loadingHelper;
	private WidgetUnderLineFourSelect tabSelector;
	private ZListView listView;
	private LinearLayout listContainer;
	/**
	 * Creates the orders list and the adapter that matches sourceType. It wires pull refresh, row
	 * clicks and the gray overlay, then starts the first load for source types other than 3 and 4.
	 */
	private void initListView() {
		searchIcon = (ImageView) findViewById(R.id.iv_search);
		searchIcon.setOnClickListener(this);
		searchIcon.setVisibility(View.VISIBLE);
		
		orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
		listContainer = (LinearLayout) findViewById(R.id.linerView);
		tabSelector = (WidgetUnderLineFourSelect) findViewById(R.id.mWidgetUnderLineFourSelect);
		listView = (ZListView) findViewById(R.id.mZListView);
		grayLayout = findViewById(R.id.gray_layout);
		// Returning false leaves the touch unconsumed, so the click listener below still fires; a
		// tap on the overlay closes search and reloads without a keyword.
		grayLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		grayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchGroup.setVisibility(View.GONE);
				tabSelector.setVisibility(View.VISIBLE);
				grayLayout.setVisibility(View.GONE);
				loadOrders("");
			}
		});
		if (sourceType == 4){
			goBackAdapter = new OrderAdapter2(this, orders);
			listView.setAdapter(goBackAdapter);
		}else{			
			orderAdapter = new OrderListAdapter(this, orders);
			listView.setAdapter(orderAdapter);
		}
		// Loading more by pulling starts disabled; handleOrderResult also turns it off when a
		// later page comes back empty.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			
			@Override
			public void onLoadMore() {
				// stopLoadMore runs right after the request is sent, not when the reply arrives.
				loadMore();
				listView.stopLoadMore();
			}
			
			@Override
			public void onRefresh() {
				// A refresh keeps the current keyword while the search bar is open.
				if (searchGroup.getVisibility() == View.VISIBLE){
					loadOrders(searchEdit.getText().toString());
				}else{
					loadOrders("");					
				}
				listView.stopRefresh();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on rows are ignored while the gray overlay is showing.
				if (grayLayout.getVisibility() != View.VISIBLE){					
					if (sourceType != 4){						
						openOrderDetail(position);
					}else{
						openGoBackOrder(position);
					}
				}
			}
		});
		// Types 3 and 4 hide the time tabs and load from loadPage instead. Other types select the
		// tab matching sourceType and load through onTabChanged.
		if (sourceType == 3 || sourceType == 4){
			tabSelector.setVisibility(View.GONE);
		}else{			
			tabSelector.setCurrentIndex(sourceType);
			onTabChanged(sourceType);
		}
		tabSelector.setOnWidgetUnderLineFourSelectListener(new WidgetUnderLineFourSelect.OnIndexSelectedListener() {

			@Override
			public void onIndexSelected(int index) {
				onTabChanged(index);
			}
		});
	}
	private void openOrderDetail(int position){
		Intent intent = new Intent(this, NewOrderDetailActivity.class);
		// The position is reduced by one, so list row 1 opens orders.get(0).
		intent.putExtra("orderid", orders.get(position - 1).orderid);
		// Location and contact extras from the starting intent are passed through unchanged.
		intent.putExtra("location_poi", locationPoi);
		intent.putExtra("addrName", getIntent().getStringExtra("addrName"));
		intent.putExtra("room", getIntent().getStringExtra("room"));
		intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0.0));
		intent.putExtra("lng", getIntent().getDoubleExtra("lng", 0.0));
		intent.putExtra("my_name", getIntent().getStringExtra("my_name"));
		intent.putExtra("my_mobile", getIntent()
				.getStringExtra("my_mobile"));
		intent.putExtra("current_cityname", currentCityName);
		intent.putExtra("location_address", locationAddress);
		// The 0x2001 request code is what onActivityResult checks to reload or pass results back.
		startActivityForResult(intent, 0x2001);
	}
	/**
	 * Same hand-off as openOrderDetail, used when sourceType is 4.
	 */
	private void openGoBackOrder(int position){
		Intent intent = new Intent(this, GoBackOrderActivity.class);
		intent.putExtra("orderid", orders.get(position - 1).orderid);
		intent.putExtra("location_poi", locationPoi);
		intent.putExtra("addrName", getIntent().getStringExtra("addrName"));
		intent.putExtra("room", getIntent().getStringExtra("room"));
		intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0.0));
		intent.putExtra("lng", getIntent().getDoubleExtra("lng", 0.0));
		intent.putExtra("my_name", getIntent().getStringExtra("my_name"));
		intent.putExtra("my_mobile", getIntent().getStringExtra("my_mobile"));
		intent.putExtra("current_cityname", currentCityName);
		intent.putExtra("location_address", locationAddress);
		startActivityForResult(intent, 0x2001);
	}
	/**
	 * Stores the chosen time tab, then reloads, keeping the keyword if the search bar is open.
	 */
	private void onTabChanged(int index) {
		timeTab = index;
		if (searchGroup.getVisibility() == View.VISIBLE){			
			loadOrders(searchEdit.getText().toString());
		}else{			
			loadOrders("");
		}
	}

	private RelativeLayout navLeftLayout, navRightLayout;
	private TextView navTitle;
	private ImageView leftImage;
	private TextView leftText;
	private ImageView rightImage;
	private TextView rightText;

	@Override
	public void onClick(View v) {
		if (v == navLeftLayout) {
			finish();
		} else if (v == navRightLayout) {
			showServiceMenu();
		} else if (v == allLayout) {
			serviceType = 0;
			refreshServiceTabs();
		} else if (v == psLayout) {
			serviceType = 1;
			refreshServiceTabs();
		} else if (v == fileLayout) {
			serviceType = 2;
			refreshServiceTabs();
		} else if (v == busLayout) {
			serviceType = 3;
			refreshServiceTabs();
		} else if (v == purchasingLayout) {
			serviceType = 4;
			refreshServiceTabs();
		} else if (v == searchIcon) {
			showSearch();
			tabSelector.setVisibility(View.GONE);
		}else if (v == closeLayout){
			searchGroup.setVisibility(View.GONE);
			tabSelector.setVisibility(View.VISIBLE);
			grayLayout.setVisibility(View.GONE);
			loadOrders("");
		}
		else if (weekLayout1 == v) {
			selectDateTab(0);
		} else if (weekLayout2 == v) {
			selectDateTab(1);
		} else if (weekLayout3 == v) {
			selectDateTab(2);
		} else if (weekLayout4 == v) {
			selectDateTab(3);
		} else if (weekLayout5 == v) {
			selectDateTab(4);
		} else if (weekLayout6 == v) {
			selectDateTab(5);
		} else if (dateLayout == v) {
			selectDateTab(6);
		}
	}

	private void showSearch() {
		searchGroup.setVisibility(View.VISIBLE);
			//搜索历史
			refreshHistory();
		
	}
	
	/**
	 * Creates historyStore, which loadHistory and the history click handler need, so search has to
	 * be opened through here before history is read or saved.
	 */
	private void refreshHistory() {
		historyStore = new AppPreferences(this);
		historyItems = loadHistory();
		// A non-empty history gets one trailing empty entry; clicking it clears the stored
		// history.
		if (historyItems.size() != 0)
			historyItems.add("");
		historyAdapter.setHistory(historyItems);
		historyAdapter.notifyDataSetChanged();
		grayLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭搜索
	 */

	private RelativeLayout closeLayout, searchLayout;
	private EditText searchEdit;
	private AppPreferences historyStore;
	private List<String> historyItems;
	private String locationAddress;
	private String historyRaw;
	private HistoryAdapter historyAdapter;

	/**
	 * Binds the search box and history list. Submitting a keyword or tapping a history row loads
	 * orders for that keyword and records it as the most recent search.
	 */
	private void initSearch() {
		closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		closeLayout.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				historyItems = loadHistory();
				if (historyItems.size() != 0)
					historyItems.add("");
				historyAdapter.setHistory(historyItems);
				historyAdapter.notifyDataSetChanged();
				historyList.setVisibility(View.VISIBLE);
				grayLayout.setVisibility(View.VISIBLE);
			}
		});
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action runs a query; an empty keyword just
						// shows a toast.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String keyword = searchEdit.getText().toString();
							if (!TextUtils.isEmpty(keyword)) {
									loadOrders(keyword);
								saveHistory(keyword);
								historyList.setVisibility(View.GONE);
								grayLayout.setVisibility(View.GONE);
							} else {
								Toast.makeText(OrderListActivity.this, getString(R.string.key_empty),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Other editor actions are reported as handled, while the search path
							// returns false.
							return true;
						}
						return false;
					}
				});

		historyList = (ListView) findViewById(R.id.lv_history);
		historyAdapter = new HistoryAdapter(this,
				historyItems);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The empty entry clears all history; any other entry becomes the most recent
				// search and is run again.
				String keyword = historyItems.get(position);
				if (TextUtils.isEmpty(keyword)) {
					historyStore.setSearchKey("");
					historyItems = loadHistory();
					historyAdapter.setHistory(historyItems);
					historyAdapter.notifyDataSetChanged();
					historyList.setVisibility(View.GONE);
				} else {
					saveHistory(historyItems.get(position));
					searchEdit.setText(keyword);
					searchEdit.setSelection(keyword.length());
					loadOrders(keyword);
					historyList.setVisibility(View.GONE);
					grayLayout.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Reads the comma-joined history and also caches the raw string in historyRaw for saveHistory.
	 * Empty pieces are skipped, and an empty store yields an empty list.
	 */
	private List<String> loadHistory() {
		List<String> historyItems = new ArrayList<String>();
		historyRaw = historyStore.getSearchKey();
		if (!TextUtils.isEmpty(historyRaw)) {
			String[] historyRawArray = historyRaw.split(",");
			for (String raw : historyRawArray) {
				if (!TextUtils.isEmpty(raw)) {
					historyItems.add(raw);
				}
			}
		}
		return historyItems;
	}

	/**
	 * Rebuilds the history with keyword first, followed by up to four of the cached older entries,
	 * dropping any copy of keyword. saveHistory relies on historyRaw from an earlier loadHistory
	 * call.
	 */
	private void saveHistory(String keyword) {
		String[] items = historyRaw.split(",");
		StringBuffer buf = new StringBuffer();
		buf.append(keyword).append(",");
		// Example: with historyRaw "a,b,c,d,e" and keyword "c", only a, b, c and d are checked, so
		// the stored value becomes "c,a,b,d,".
		int i = items.length < 5 ? items.length : 4;
		for (int index = 0; index < i; index++) {
			if (!keyword.equals(items[index])) {
				buf.append(items[index]).append(",");
			}
		}
		historyStore.setSearchKey(buf.toString());
	}

	/**
	 * 弹窗
	 */
	private void showServiceMenu() {
		// The layout is inflated on every call but used only on the first, when the popup is
		// built; later calls reuse the cached servicePopup.
		View layout = getLayoutInflater().inflate(R.layout.dialog_service,
				null);
		if (servicePopup == null) {
			servicePopup = new PopupWindow(layout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			initServicePopup(layout);
			// A background drawable is set so that, with outside touch enabled, tapping outside
			// the popup dismisses it.
			servicePopup.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
				servicePopup.setTouchable(true);
				servicePopup.setOutsideTouchable(true);
				servicePopup
						.setAnimationStyle(R.style.popwin_anim_style);
				servicePopup
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							// On dismissal, the overlay is hidden and the collapsed arrow icon is
							// restored.
							public void onDismiss() {
								grayLayout.setVisibility(View.GONE);
								rightImage
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.button_lxzk));
							}
						});
			}
		// Shows the expanded arrow icon while the popup is open.
		rightImage.setImageDrawable(getResources().getDrawable(
				R.drawable.button_lxsq));
		servicePopup.showAsDropDown(navTitle);
		grayLayout.setVisibility(View.VISIBLE);
		}

	/**
	 * Its final refreshServiceTabs call also reloads the orders, so opening the popup for the
	 * first time starts a request. The popup is not yet showing at that moment, so the dismiss
	 * step is skipped.
	 */
	private void initServicePopup(View layout) {
		allText = (TextView) layout.findViewById(R.id.tv_all);
		psText = (TextView) layout.findViewById(R.id.tv_ps);
		fileText = (TextView) layout.findViewById(R.id.tv_file);
		purchasingText = (TextView) layout.findViewById(R.id.tv_purchasing);
		busText = (TextView) layout.findViewById(R.id.tv_bus);

		allLayout = (LinearLayout) layout.findViewById(R.id.ll_all);
		psLayout = (LinearLayout) layout.findViewById(R.id.ll_ps);
		fileLayout = (LinearLayout) layout.findViewById(R.id.ll_file);
		purchasingLayout = (LinearLayout) layout.findViewById(R.id.ll_purchasing);
		busLayout = (LinearLayout) layout.findViewById(R.id.ll_bus);

		allLayout.setOnClickListener(this);
		fileLayout.setOnClickListener(this);
		psLayout.setOnClickListener(this);
		purchasingLayout.setOnClickListener(this);
		busLayout.setOnClickListener(this);
		refreshServiceTabs();
	}

	/**
	 * Greys every service label, highlights the chosen one and copies its text into the title,
	 * closes the popup, then reloads for the new service type.
	 */
	private void refreshServiceTabs() {

		busText.setTextColor(this.getResources().getColor(R.color.gray_88));
		allText.setTextColor(this.getResources().getColor(R.color.gray_88));
		psText.setTextColor(this.getResources().getColor(R.color.gray_88));
		fileText.setTextColor(this.getResources().getColor(R.color.gray_88));
		purchasingText.setTextColor(this.getResources().getColor(R.color.gray_88));

		if (serviceType == 0) {
			allText.setTextColor(this.getResources().getColor(
					R.color.blue_my_select_service));
			navTitle.setText(allText.getText());
		} else if (serviceType == 1) {
			psText.setTextColor(this.getResources().getColor(
					R.color.blue_my_select_service));
			navTitle.setText(psText.getText());
		} else if (serviceType == 2) {
			fileText.setTextColor(this.getResources().getColor(
					R.color.blue_my_select_service));
			navTitle.setText(fileText.getText());
		} else if (serviceType == 3) {
			busText.setTextColor(this.getResources().getColor(
					R.color.blue_my_select_service));
			navTitle.setText(busText.getText());
		} else if (serviceType == 4) {
			purchasingText.setTextColor(this.getResources().getColor(
					R.color.blue_my_select_service));
			navTitle.setText(purchasingText.getText());
		}

		if (servicePopup != null && servicePopup.isShowing()) {
			servicePopup.dismiss();
		}
		if (searchGroup.getVisibility() == View.VISIBLE){			
			loadOrders(searchEdit.getText().toString());
		}else{			
			loadOrders("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 from the detail screen reloads the list, keeping the keyword while the search
		// bar is open.
		if (requestCode == 0x2001 && resultCode == 100) {
			if (searchGroup.getVisibility() == View.VISIBLE){				
				loadOrders(searchEdit.getText().toString());
			}else{			
				loadOrders("");
			}
		} else if (requestCode == 0x2001 && resultCode == MsgCodes.CODE_1009) {
			setResult(MsgCodes.CODE_1011, data);
			finish();
		}else if (requestCode == 0x2001 && resultCode == MsgCodes.CODE_1013) {
			setResult(MsgCodes.CODE_1013, data);
			finish();
		}
	}

	/**
	 * Starts a fresh load. It maps serviceType to the server type (for example, 4 becomes 1 and 0
	 * becomes -1), empties the shown and accumulated rows, and sends page requests through
	 * orderRequest.
	 */
	private void loadOrders(String search) {
		int type = -1;
		if (serviceType == 0) {
			type = -1;// 全部
		} else if (serviceType == 1) {
			type = 0;// 跑腿
		} else if (serviceType == 2) {
			type = 2;// 文件
		} else if (serviceType == 3) {
			type = 3;// 包车
		}else if (serviceType == 4) {
			type = 1;// 代购
		} 
		// Rows are cleared before sending so that stale rows disappear while the request is
		// pending.
		if (orders != null) {
			orders.clear();
			if (sourceType == 4) {
				goBackAdapter.notifyDataSetChanged();
			} else {
				orderAdapter.notifyDataSetChanged();
			}
		}
		// The accumulated pages are dropped; replies arriving after this start a new collection.
		allOrders.clear();

		if (sourceType == 4) {
			// For sourceType 4, the keyword and time tab are not sent.
			orderRequest.setParams(ensureCmdService()
					.getUserInfo().userId, 1, 0, 1, 20, type, "");
		} else {
			if (timeTab > 4 || timeTab < 0) {
				timeTab = 0;
			}
			orderRequest.setParams(ensureCmdService()
					.getUserInfo().userId, 0, timeTab, 1, 20, type, search);
		}
		// Created once; its retry action reruns loadOrders with the current keyword.
		if (loadingHelper == null){			
			loadingHelper = new LoadingStateView(this, listContainer, listView) {
				
				@Override
				public void onRefresh() {
					if (searchGroup.getVisibility() == View.VISIBLE){					
						loadOrders(searchEdit.getText().toString());
					}else{			
						loadOrders("");
					}
				}

				@Override
				public void onCancelLoading() {
				}
			};
		}
		loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		// Marks this as a first-page load, so an empty reply shows the no-data state.
		hasMoreData = true;
		ensureCmdService().sendCmd(orderRequest, false, -1, -1, false,
				false);

	}

	/**
	 * Requests the next page if orderRequest reports one. Otherwise it shows a toast naming the
	 * page that cannot be fetched, which is getPageCount() + 1.
	 */
	private void loadMore() {
		if (ensureCmdService() != null) {
			if (orderRequest.hasNextPage()) {

				// Pending requests are cancelled before the page request is sent.
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(orderRequest, false,
						-1, -1, false, true);
				// Marks this as a later page, so an empty reply only shows a toast.
				hasMoreData = false;
			} else {
				Toast.makeText(this,
						"暂时不能获取 " + (orderRequest.getPageCount() + 1) + "页数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns false for replies to other requests and true for this screen's order request,
	 * whether it succeeded or failed.
	 */
	private boolean handleOrderResult(NetRequest request,
			CmdRespEmpty response, JSONObject result, boolean isTimeout) {
		if (orderRequest.matchesResult(request)) {
			if (searchEdit != null)
				GlobalUtils.hideSoftInput(searchEdit);
			// The response fields below are read from orderRequest.getResponse() after this call.
			ensureCmdService().handleCmdResponse(orderRequest, response, result);
			if (orderRequest.getResponse().respCode == 0) {
				if (orderRequest.getResponse().orderInfoList != null && orderRequest.getResponse().orderInfoList.size() > 0) {
					allOrders.addAll(orderRequest.getResponse().orderInfoList);
					// The page counter advances only when rows arrived, so an empty reply asks for
					// the same page again next time.
					orderRequest.incrementPage();
				} else {
					if (hasMoreData){
						loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
						hasMoreData = !hasMoreData;
					}else{
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
						.show();
						listView.setPullLoadEnable(false);						
					}
				}
				// Runs after every successful reply, including empty ones, rebuilding the day
				// buckets from allOrders.
				filterOrders(1);
			} else {
				// A timeout leaves the loading view unchanged and shows no error dialog.
				if (!isTimeout){
					loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
					ErrorDialogHelper.showError(this, orderRequest);
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Every row received since the last loadOrders, across pages.
	 */
	private List<CmdRespMetadata_orderinfo_new> allOrders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	/**
	 * One bucket per date tab, oldest first, rebuilt from allOrders by filterOrders(1).
	 */
	private List<CmdRespMetadata_orderinfo_new> day1Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day2Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day3Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day4Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day5Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day6Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	private List<CmdRespMetadata_orderinfo_new> day7Orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
	/**
	 * Index of the selected date tab, 0..6; 6 is today.
	 */
	private int periodIndex = 6; // 默认选中（今天）
	/**
	 * With from == 1, rebuilds the day buckets from allOrders; with any other value, reuses them.
	 * It then fills orders with the selected day's rows that match serviceType and notifies the
	 * adapter.
	 */
	private void filterOrders(int from){
		if (from == 1){
			day1Orders.clear();
			day2Orders.clear();
			day3Orders.clear();
			day4Orders.clear();
			day5Orders.clear();
			day6Orders.clear();
			day7Orders.clear();
			// Each order goes to the first day whose yyyy-MM-dd string occurs in its ordertime.
			// Orders from outside the seven days fall into no bucket and are never shown.
			for (CmdRespMetadata_orderinfo_new order : allOrders){
				if (order.ordertime.contains(dateDay1)){
					day1Orders.add(order);
				}else if (order.ordertime.contains(dateDay2)){
					day2Orders.add(order);
				}else if (order.ordertime.contains(dateDay3)){
					day3Orders.add(order);
				}else if (order.ordertime.contains(dateDay4)){
					day4Orders.add(order);
				}else if (order.ordertime.contains(dateDay5)){
					day5Orders.add(order);
				}else if (order.ordertime.contains(dateDay6)){
					day6Orders.add(order);
				}else if (order.ordertime.contains(dateDay7)){
					day7Orders.add(order);
				}
			}
		}
		
		List<CmdRespMetadata_orderinfo_new> dayOrders = new ArrayList<CmdRespMetadata_orderinfo_new>(); 
		 switch (periodIndex) {
		case 0:
			dayOrders.addAll(day1Orders);
			break;
		case 1:
			dayOrders.addAll(day2Orders);
			break;
		case 2:
			dayOrders.addAll(day3Orders);
			break;
		case 3:
			dayOrders.addAll(day4Orders);
			break;
		case 4:
			dayOrders.addAll(day5Orders);
			break;
		case 5:
			dayOrders.addAll(day6Orders);
			break;
		case 6:
			dayOrders.addAll(day7Orders);
			break;
		}
		// The starting value 2 is always overwritten; serviceType values outside -1..4 fall
		// through to 0.
		int index = 2;
		if (serviceType == 0 || serviceType == -1) {
			index = -1;// 全部
		} else if (serviceType == 1) {
			index = 0;// 跑腿
		} else if (serviceType == 2) {
			index = 2;// 文件
		} else if (serviceType == 3) {
			index = 3;// 包车
		}else if (serviceType == 4) {
			index = 1;// 代购
		} else {
			index = 0;
		}
		orders.clear();
		// -1 keeps every order of the day; any other value keeps only orders whose serviceflag
		// equals it.
		if (index == -1){
			orders.addAll(dayOrders);
		}else{	
			for (int i = 0; i < dayOrders.size(); i++) {
				if (dayOrders.get(i).serviceflag == index) {
					orders.add(dayOrders.get(i));
				}
			}
		}
		if (sourceType == 4) {
			goBackAdapter.notifyDataSetChanged();
		} else {
			orderAdapter.notifyDataSetChanged();
		}
		// The loading view is reset, then switched to no-data if the filter left nothing; before
		// the first loadOrders it does not exist yet.
		if (loadingHelper != null) {
			loadingHelper.reset();
			if (orders.size() == 0){
				loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
			}
		}
	}
	/**
	 * Every command reply for this screen is routed through handleOrderResult.
	 */
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
			JSONObject result, boolean isTimeout) {
		return handleOrderResult(request, response, result, isTimeout);
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean success) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError request, boolean success) {
		return false;
	}

	@Override
	public void onAuthResult(int requestCode, int reqeustSubCode,
			String transID, boolean cancel, int errCode, String errMsg) {

	}
}
