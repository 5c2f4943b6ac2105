/*
 * Order screen for a buy-for-me delivery from a store to either the user's own address (order type
 * 0) or a saved contact card. After login it reads the launching intent and at once opens the
 * matching picker. When the picker returns coordinates, an asynchronous route search runs: drive
 * first, then walk as the fallback. The first path's distance triggers a price query, whose reply
 * sets the service fee and the total. The tip list and the goods-amount field then adjust those
 * figures incrementally in cents, using the remembered amounts lastTipFee and asfee. A two-wheel
 * time dialog fills the delivery time text, which is sent with both the price query and the order
 * command.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.adapter.TipMoneyAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.ApplyMyServiceCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.resp.CourierResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.VerticalViewPager;
import com.talreto.msd.ui.VerticalViewPager.OnPageChangeListener;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.OnlyViewDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HottomOrderInputActivity extends BaseActivity implements
		OnClickListener, OnRouteSearchListener {

	/**
	 * Request code shared by the address picker and the card picker; onActivityResult accepts
	 * results only under this code.
	 */
	public static int ADDR_REQUEST_CODE = 0x2002;
	private TextView tvKM;

	private TextView tvServicemoney;

	private TextView tvPayMoney;

	private TextView tvCallhottom;
	private TextView tvTipmoney;
	private VerticalViewPager mVerticalViewPager;
	private VerticalViewPager mVerticalViewPager2;
	private TextViewPagerAdapter arrayPagerAdapter;
	private View dialogLayout;
	private Dialog mDiaComputTime;
	private OnlyViewDialog timeDialogHelper;
	private List<TextView> views;
	private List<TextView> views2;
	private TextView tvGetTime;

	private BottomDialog selectTipmoneyDialog;
	private ListView mMLListView;
	private TipMoneyAdapter tipMoneyAdapter;

	// sdk路线搜索类
	private RouteSearch routeSearch;

	/**
	 * Distance and duration of the first route path found, reset to 0 whenever the picker returns
	 * a new destination, and sent with the order.
	 */
	private float distance;
	private long duration;
	private QuerySvPriceCmd priceCmd;
	private ApplyMyServiceCmd mCreateOrderCmd;
	private String mZDCourierId;
	private String room;
	/**
	 * Goods amount in cents currently included in tvPayMoney; updateTotal subtracts it before
	 * adding the newly typed amount.
	 */
	private long asfee;
	/**
	 * Tip in cents currently included in both tvServicemoney and tvPayMoney, so a new tip choice
	 * can replace it rather than stack on top of it.
	 */
	private long lastTipFee;
	/**
	 * Six rows holding the tip choices 0, 5, 10, 15, 20 and 25; a list position indexes straight
	 * into this list.
	 */
	private ArrayList<Map<String, String>> mTipList;

	private String mCityId;

	private String mCityName;

	public CityList cityManager;
	private RelativeLayout navBtnLeft;
	private RelativeLayout navBtnRight;
	private TextView navTitle;
	/**
	 * Taken from the launching intent's flags: 0 selects the own-address flow, and any other value
	 * selects the contact-card flow.
	 */
	private int mOrderType;
	private String mStorename;
	private double mStoreLat;
	private double mStoreLng;
	/**
	 * Destination coordinates; they stay 0 until the picker returns a result, which
	 * onActivityResult checks before closing on a cancel.
	 */
	private double mCardLat;
	private double mCardLng;
	private String mNickname;
	private TextView tvStorename;
	private TextView tvCardName;
	private TextView tvCardPhone;
	private TextView tvCardAddr;
	private TextView tvCardName2;
	private ClearEditText etCardAddr2;
	private ClearEditText etGoodtypedesc;
	private ClearEditText etMoney;
	private View tipDialogLayout;
	private LinearLayout layGetTime;
	private LinearLayout layHotboom;
	private LinearLayout layTipmoney;
	private LinearLayout layCard2;
	private LinearLayout layCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hottomorderinput);
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// Both commands get the same index range and their response object here, before any send;
		// the result handlers later test each command against the incoming request.
		priceCmd = new QuerySvPriceCmd();
		priceCmd.setIndexRange(65537, 131071);
		SvPriceResp resp = new SvPriceResp();
		priceCmd.setResponse(resp);
		mCreateOrderCmd = new ApplyMyServiceCmd();
		mCreateOrderCmd.setIndexRange(65537, 131071);
		CourierResp _resp = new CourierResp();
		mCreateOrderCmd.setResponse(_resp);
	}

	@Override
	public void onLoginReady() {
		// Order matters here. readIntentExtras sets mOrderType, which startAddrOrCardPick reads.
		// initNavBar sets navTitle, which initViews writes to. initViews sets layGetTime, which
		// initTimePicker uses.
		readIntentExtras();
		startAddrOrCardPick();
		initNavBar();
		initViews();
		initTimePicker();
		initTipDialog();
	}

	/**
	 * Missing double extras default to 0, and missing strings are null. An empty room only
	 * triggers a warning here; submitOrder checks it again and blocks the order.
	 */
	private void readIntentExtras() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			// The intent flags are used as the order type rather than as launch flags.
			mOrderType = mIntent.getFlags();
			mStorename = mIntent.getStringExtra("storename");
			mStoreLat = mIntent.getDoubleExtra("storelat", 0);
			mStoreLng = mIntent.getDoubleExtra("storelng", 0);
			mZDCourierId = mIntent.getStringExtra("zdcourierid");
			room = mIntent.getStringExtra("room");
			mCityId = mIntent.getStringExtra("cityid");
			mCityName = mIntent.getStringExtra("cityname");
			mNickname = mIntent.getStringExtra("nickname");
			Log.e("This is cityname", ">>>>>>>>>>>>>>>>>>>>" + mCityName);
			// Runs after cityid is read, so a city matched by name replaces the passed id. If
			// nothing matches, the passed id is kept.
			resolveCity(mCityName);
			if (TextUtils.isEmpty(room)) {
				Toast.makeText(this, "获取商家地址失败,请重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void initNavBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);
	}

	/**
	 * Builds the time dialog's layout once; the dialog itself is created lazily in showTimeDialog.
	 * Both pagers keep up to 10 pages alive on each side and use the same page margin.
	 */
	private void initTimePicker() {
		layGetTime.setOnClickListener(this);
		tvGetTime = (TextView) findViewById(R.id.tvGetTime);
		tvGetTime.setHint("送货上门时间");
		dialogLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_time_picker, null);
		mVerticalViewPager = (VerticalViewPager) dialogLayout
				.findViewById(R.id.mVerticalViewPager);
		mVerticalViewPager.setOffscreenPageLimit(10);
		mVerticalViewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		// Touches anywhere on the dialog layout are forwarded to the hour pager, so a drag outside
		// its bounds still scrolls it.
		dialogLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mVerticalViewPager.dispatchTouchEvent(event);
			}
		});
		// Touches on the day-wheel area are forwarded to the day pager. The field is read only
		// when a touch arrives, and by then the next statement has assigned it.
		dialogLayout.findViewById(R.id.layVVP2).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return mVerticalViewPager2.dispatchTouchEvent(event);
					}
				});

		mVerticalViewPager2 = (VerticalViewPager) dialogLayout
				.findViewById(R.id.mVerticalViewPager2);
		mVerticalViewPager2.setOffscreenPageLimit(10);
		mVerticalViewPager2.setPageMargin(getResources()
				.getDimensionPixelSize(R.dimen.my_margin_25));
		TextView navtitle = (TextView) dialogLayout.findViewById(R.id.navTitle);
		navtitle.setText("请选择送货上门时间");
		RelativeLayout navRightBtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.navBtnRight);
		navRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Day item 0 is the as-soon-as-possible option, and its label is copied as-is.
				// Otherwise the chosen hour slot is prefixed with a date: item 1 uses today, item
				// 2 tomorrow. If the hour list is empty, for example late at night on the today
				// item, the text stays unchanged and the dialog just closes.
				if (mVerticalViewPager2.getCurrentItem() == 0) {
					tvGetTime.setText(views2.get(0).getText().toString());
				} else if (!views.isEmpty()) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String todayString = formatter.format(new Date());
					if (mVerticalViewPager2.getCurrentItem() > 1) {
						Calendar tempCal = Calendar.getInstance();
						// Calendar is lenient by default, so day+1 on the last day of a month
						// rolls over into the next month.
						tempCal.set(Calendar.DATE,
								tempCal.get(Calendar.DATE) + 1);
						todayString = formatter.format(tempCal.getTime());
					}
					tvGetTime
							.setText(todayString
									+ "  "
									+ views.get(
											mVerticalViewPager
													.getCurrentItem()).getText()
											.toString());

				}
				mDiaComputTime.dismiss();
			}
		});
		RelativeLayout navleftbtn = (RelativeLayout) dialogLayout
				.findViewById(R.id.navBtnLeft);
		navleftbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDiaComputTime.dismiss();
			}
		});
		ImageView ima = (ImageView) dialogLayout
				.findViewById(R.id.imgBtnLeft);
		ima.setImageResource(R.drawable.icon_qx);
		TextView txt = (TextView) dialogLayout.findViewById(R.id.txtBtnLeft);
		txt.setVisibility(View.GONE);
		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		ImageView ima2 = (ImageView) dialogLayout
				.findViewById(R.id.imgBtnRight);
		ima2.setImageResource(R.drawable.icon_title_qjshjqr);
		TextView txt2 = (TextView) dialogLayout.findViewById(R.id.txtBtnRight);
		txt2.setVisibility(View.GONE);
	}

	/**
	 * Must run after initNavBar, because navTitle is written below, and before initTimePicker,
	 * which reads layGetTime.
	 */
	private void initViews() {
		tvStorename = (TextView) findViewById(R.id.tvStorename);
		tvCardName = (TextView) findViewById(R.id.tvCardName);
		tvCardPhone = (TextView) findViewById(R.id.tvCardPhone);
		tvCardAddr = (TextView) findViewById(R.id.tvCardAddr);
		tvCardName2 = (TextView) findViewById(R.id.tvCardName2);
		etCardAddr2 = (ClearEditText) findViewById(R.id.etCardAddr2);
		etGoodtypedesc = (ClearEditText) findViewById(R.id.etGoodtypedesc);
		etMoney = (ClearEditText) findViewById(R.id.etMoney);
		layGetTime = (LinearLayout) findViewById(R.id.layGetTime);
		layHotboom = (LinearLayout) findViewById(R.id.layHotboomservice);
		layTipmoney = (LinearLayout) findViewById(R.id.layTipmoney);
		layCard2 = (LinearLayout) findViewById(R.id.layCard2);
		layCard = (LinearLayout) findViewById(R.id.layCard);
		tvKM = (TextView) findViewById(R.id.tvKM);
		tvServicemoney = (TextView) findViewById(R.id.tvServicemoney);
		tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
		tvCallhottom = (TextView) findViewById(R.id.tvCallhottom);
		tvTipmoney = (TextView) findViewById(R.id.tvTipmoney);
		tvTipmoney.setHint("给代购员打赏点小费");
		layTipmoney.setOnClickListener(this);
		tvCallhottom.setOnClickListener(this);
		tvStorename.setText(mStorename);
		layHotboom.setVisibility(View.GONE);
		// Type 0 shows the inline own-address block. Other types show the card block, whose click
		// reopens the card picker through onClick.
		if (mOrderType == 0) {
			navTitle.setText("我要代购");
			layCard2.setVisibility(View.VISIBLE);
			layCard.setVisibility(View.GONE);
		} else {
			navTitle.setText("为他人代购");
			layCard2.setVisibility(View.GONE);
			layCard.setVisibility(View.VISIBLE);
		}
		layCard.setOnClickListener(this);

		// Set before the watcher is attached, so this initial 0 does not call updateTotal, and
		// asfee correctly starts at 0.
		etMoney.setText("0");
		etMoney.addTextChangedListener(new TextWatcher() {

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
				updateTotal();
			}
		});

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * Replaces the previously counted goods amount with the current one, working in cents parsed
	 * back from the displayed total. Example: total 12.00 with asfee 0; typing 3.5 gives tm=350
	 * and a total of 1200-0+350=1550, shown as 15.50. Changing the field to 3 then gives
	 * 1550-350+300=1500. An unparsable entry such as "." counts as 0.
	 */
	private void updateTotal() {
		long tm = 0;
		if (!TextUtils.isEmpty(etMoney.getText())) {
			try {
				tm = CommonUtils
						.roundToLong(Double.parseDouble(etMoney.getText()
								.toString()) * 100);
			} catch (NumberFormatException e) {
				tm = 0;
			}
		}
		// The current total is read back from tvPayMoney's text, so that text must always be a
		// plain number Double.parseDouble accepts.
		long payMoney = CommonUtils.roundToLong(Double.parseDouble(tvPayMoney
				.getText().toString()) * 100);
		tvPayMoney
				.setText(CommonUtils.formatAmount((payMoney - asfee + tm), 0, 2,
						true));
		asfee = tm;
	}

	/**
	 * Builds the tip dialog's content once and binds the list to mTipList through TipMoneyAdapter.
	 * The BottomDialog itself is created in showTipDialog.
	 */
	private void initTipDialog() {
		tipDialogLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_orderdetaile_selectgoodtype, null);
		TextView tvNavigationBarTitle = (TextView) tipDialogLayout
				.findViewById(R.id.navTitle);
		tvNavigationBarTitle.setText("选择打赏小费");
		ImageView ima = (ImageView) tipDialogLayout
				.findViewById(R.id.imgBtnLeft);
		ima.setImageResource(R.drawable.icon_qx);
		TextView txt = (TextView) tipDialogLayout.findViewById(R.id.txtBtnLeft);
		txt.setVisibility(View.GONE);
		RelativeLayout navigationBarBackBtn = (RelativeLayout) tipDialogLayout
				.findViewById(R.id.navBtnLeft);
		navigationBarBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTipmoneyDialog.dismiss();
			}
		});
		RelativeLayout navigationRightBar = (RelativeLayout) tipDialogLayout
				.findViewById(R.id.navBtnRight);
		navigationRightBar.setVisibility(View.GONE);
		mMLListView = (ListView) tipDialogLayout.findViewById(R.id.mListView);
		tipMoneyAdapter = new TipMoneyAdapter(buildTipList(), this);
		mMLListView.setAdapter(tipMoneyAdapter);
		mMLListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the 0 choice. Clearing the text makes the hint show, and it also
				// makes tm 0 below.
				if (position == 0) {
					tvTipmoney.setText(null);
					tvTipmoney.setHint("给代购员打赏点小费");
				} else {
					tvTipmoney.setText(mTipList.get(position).get("tipmoney"));
				}
				// Swaps the old tip for the new one in both the fee and the total. Example:
				// lastTipFee 500 and a pick at position 3 ("15") give tm=1500, so both figures
				// rise by 1000 cents.
				long tm = 0;
				if (!TextUtils.isEmpty(tvTipmoney.getText())) {
					tm = CommonUtils.roundToLong(Double.parseDouble(tvTipmoney
							.getText().toString()) * 100);
				}
				long servicemoney = CommonUtils
						.roundToLong(Double.parseDouble(tvServicemoney
								.getText().toString()) * 100);
				long payMoney = CommonUtils.roundToLong(Double
						.parseDouble(tvPayMoney.getText().toString()) * 100);
				tvServicemoney
						.setText(CommonUtils.formatAmount(
								(servicemoney - lastTipFee + tm), 0, 2, true));
				tvPayMoney.setText(CommonUtils.formatAmount(
						(payMoney - lastTipFee + tm), 0, 2, true));
				lastTipFee = tm;

				selectTipmoneyDialog.dismiss();
			}
		});
	}

	/**
	 * Always starts with a driving search from the store to the destination. The reply arrives in
	 * onDriveRouteSearched, which falls back to walking when it gets no path.
	 */
	private void calculateDriveRoute() {
		LatLonPoint startPoint = new LatLonPoint(mStoreLat, mStoreLng);
		LatLonPoint endPoint = new LatLonPoint(mCardLat, mCardLng);
		FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);
	}

	/**
	 * Reuses the same list object when one exists, so the adapter and the click handler keep
	 * reading one shared list.
	 */
	private ArrayList<Map<String, String>> buildTipList() {
		if (mTipList == null) {
			mTipList = new ArrayList<Map<String, String>>();
		} else {
			mTipList.clear();
		}
		for (int i = 0; i < 6; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tipmoney", String.valueOf(i * 5));
			mTipList.add(map);
		}
		return mTipList;
	}

	/**
	 * Flag 1 is passed to the address manager and 0 to the card manager. Either picker replies
	 * with result code 100 for a selection or 200, both handled in onActivityResult.
	 */
	private void startAddrOrCardPick() {
		Intent intent = null;
		if (mOrderType == 0) {
			intent = new Intent(this, MyAddrManagerActivity.class);
			intent.setFlags(1);
		} else {
			intent = new Intent(this, MyCardManagerActivity.class);
			intent.setFlags(0);
		}
		startActivityForResult(intent, ADDR_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		if (v == navBtnLeft) {
			finish();
		} else if (v == layGetTime) {
			showTimeDialog();
		} else if (v == layTipmoney) {
			showTipDialog();
		} else if (v == tvCallhottom) {
			submitOrder();
		} else if (v == layCard) {
			startAddrOrCardPick();
		}
	}

	/**
	 * Checks run in this order: description present, description at most 50 characters, amount
	 * present and not a lone ".", amount equal to 0, store room known. Only when all pass is the
	 * order sent.
	 */
	private void submitOrder() {
		if (TextUtils.isEmpty(etGoodtypedesc.getText())) {
			Toast.makeText(this, "请填写物品描述", Toast.LENGTH_LONG).show();
		} else if (etGoodtypedesc.getText().length() > 50) {
			Toast.makeText(this, "物品描述限制50个字以内", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(etMoney.getText()) || ".".equals(etMoney.getText().toString())) {
			Toast.makeText(this, "请填写物品金额", Toast.LENGTH_LONG).show();
		} else {
			double money = Double.parseDouble(etMoney.getText().toString());
			// Any non-zero goods amount is refused with a notice, so orders only go out with a
			// goods amount of 0.
			if (money != 0) {
				Toast.makeText(this, "代购物品金额目前不需要预先支付！", Toast.LENGTH_LONG)
						.show();
			} else {
				if (TextUtils.isEmpty(room)) {
					Toast.makeText(this, "获取商家地址失败,请重试",
							Toast.LENGTH_LONG).show();
				} else {
					createOrder();
				}
			}
		}
	}

	/**
	 * The dialog is built on first use. The isFinishing check keeps it from being shown on an
	 * activity that is already closing.
	 */
	private void showTipDialog() {
		if (selectTipmoneyDialog == null) {
			selectTipmoneyDialog = new BottomDialog(this);
			selectTipmoneyDialog.setContentView(tipDialogLayout);
			selectTipmoneyDialog
					.setListener(new BottomDialog.TouchListener() {

						@Override
						public void onTouched() {
							Logger.logVerbose("selectTipmoneyDialog>>>",
									"dimiss");
						}
					});
		}
		if (!this.isFinishing()) {
			selectTipmoneyDialog.show();
		}
	}

	/**
	 * Hour and day options are built from the current hour only on the first call; later calls
	 * just reshow the dialog. The hour list therefore changes afterwards only when the day wheel
	 * changes.
	 */
	private void showTimeDialog() {
		if (timeDialogHelper == null) {
			Time time = new Time();
			time.setToNow();
			int hour = time.hour;
			loadHourOptions(hour);
			loadDayOptions();
			timeDialogHelper = new OnlyViewDialog(this, dialogLayout);
			mDiaComputTime = timeDialogHelper.createViewDialog();
		} else {
			mDiaComputTime.show();
		}
	}

	/**
	 * Builds one-hour slots starting at the hour after the given one. Example: hour 20 gives
	 * "21:00  - 22:00", "22:00  - 23:00" and "23:00  - 24:00". Hour 22 gives a single slot, hour
	 * 23 gives none, and hour 0 gives 23 slots.
	 */
	private void loadHourOptions(int hour) {
		if (views == null) {
			views = new ArrayList<TextView>();
		} else {
			views.clear();
		}
		for (int i = hour; i < 23; i++) {
			String a = (i + 1) + ":00";
			String b = (i + 2) + ":00";
			TextView mTextView1 = new TextView(this);
			mTextView1.setTextSize(16);
			mTextView1.setGravity(Gravity.CENTER);
			mTextView1.setText(a + "  - " + b);
			views.add(mTextView1);
		}

		// The adapter wraps the views list itself, so later calls refill that list in place and
		// only need to notify the adapter.
		if (arrayPagerAdapter == null) {
			arrayPagerAdapter = new TextViewPagerAdapter(views);
			mVerticalViewPager.setAdapter(arrayPagerAdapter);
		} else {
			arrayPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The day wheel has three fixed items: as soon as possible, today and tomorrow. The hour wheel
	 * starts hidden because item 0 is selected first.
	 */
	private void loadDayOptions() {
		if (views2 == null) {
			views2 = new ArrayList<TextView>();
		} else {
			views2.clear();
		}

		TextView mTextView0 = new TextView(this);
		mTextView0.setTextSize(16);
		mTextView0.setGravity(Gravity.CENTER);
		mTextView0.setText("尽快送货上门");
		views2.add(mTextView0);

		TextView mTextView1 = new TextView(this);
		mTextView1.setTextSize(16);
		mTextView1.setGravity(Gravity.CENTER);
		mTextView1.setText("今天");
		views2.add(mTextView1);
		TextView mTextView2 = new TextView(this);
		mTextView2.setTextSize(16);
		mTextView2.setGravity(Gravity.CENTER);
		mTextView2.setText("明天");
		views2.add(mTextView2);

		TextViewPagerAdapter arrayPagerAdapter2 = new TextViewPagerAdapter(
				views2);
		mVerticalViewPager2.setAdapter(arrayPagerAdapter2);

		mVerticalViewPager.setVisibility(View.GONE);

		mVerticalViewPager2.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int item) {
				// Tomorrow offers every slot from 1:00, while today and as soon as possible use
				// the slots after the current hour.
				if (item == 2) {
					loadHourOptions(0);
				} else {
					Time time = new Time();
					time.setToNow();
					int hour = time.hour;
					loadHourOptions(hour);
				}
				if (item == 0) {
					mVerticalViewPager.setVisibility(View.GONE);
				} else {
					mVerticalViewPager.setVisibility(View.VISIBLE);
				}
				// Resets the hour wheel to its first slot so the selected index stays within the
				// rebuilt list.
				mVerticalViewPager.setCurrentItem(0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Both handlers return false in every path, so both are always run, and each one checks
	 * whether the request belongs to its own command.
	 */
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty response,
			JSONObject jResp, boolean succ) {
		return handlePriceResult(req, response, jResp, succ)
				|| handleOrderResult(req, response, jResp, succ);
	}

	// Called once a route distance is known: the price of the way is asked, as the buy-for-me
	// order screen asks it; handlePriceResult shows the price or a failure
	private void onRouteReady() {
		// The screen supplies the user id, city id, both coordinate pairs and the delivery time
		// text; the other arguments are fixed values.
		priceCmd.setQueryParams(ensureCmdService().getUserInfo().userId, mCityId, mStoreLat, mStoreLng,
				mCardLat, mCardLng, "0", 1, 0L, 0, 0, null, 0, 0, tvGetTime.getText().toString());
		ensureCmdService().sendCmd(priceCmd, false, -1, -1, false, false);
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean succ) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean succ) {
		return false;
	}

	@Override
	public void onAuthResult(int gpsLng, int gpsLat, String mobile,
			boolean success, int status, String authCode) {
	}

	/**
	 * Result code 100 with data stores the chosen destination and restarts the route search. In
	 * the card flow it also replaces mCityId with the card's city id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADDR_REQUEST_CODE && resultCode == 100) {
			if (data != null) {
				distance = 0;
				duration = 0;
				if (mOrderType == 0) {
					tvCardName2.setText(data.getStringExtra("addrName"));
					etCardAddr2.setText(data.getStringExtra("addrDetail"));
					mCardLat = data.getDoubleExtra("lat", 0);
					mCardLng = data.getDoubleExtra("lng", 0);
					calculateDriveRoute();
				} else {
					tvCardName.setText(data.getStringExtra("cardName"));
					tvCardPhone.setText(data.getStringExtra("cardMobile"));
					tvCardAddr.setText(data.getStringExtra("cardAddrProvice")
							+ data.getStringExtra("cardAddrDetail"));
					mCardLat = data.getDoubleExtra("cardLat", 0);
					mCardLng = data.getDoubleExtra("cardLng", 0);
					mCityId = data.getStringExtra("cardCityid");
					calculateDriveRoute();
				}
			}
		} else if (requestCode == ADDR_REQUEST_CODE && resultCode == 200
				&& mCardLat <=0&& mCardLng <=0) {
			finish();
		}
	}

	/**
	 * The city list is loaded only once. A loadCities return of 0 is treated as success; on any
	 * other result no matching happens on this call, but the list object is kept for later calls.
	 */
	private void resolveCity(String cityName) {
		if (cityManager == null) {
			cityManager = new CityList();
			if (cityManager.loadCities(this) == 0) {
					matchCityId(cityName);
				
			}
		} else {
			matchCityId(cityName);
		}
	}

	/**
	 * Matches when the given name starts with a listed city name. The loop does not stop at a
	 * match, so the last matching entry wins. Empty input or an empty list leaves mCityId
	 * unchanged.
	 */
	private void matchCityId(String cityname) {
		if (!TextUtils.isEmpty(cityname)&&cityManager.cities!=null&&cityManager.cities.size()>0) {
			for (int i = 0; i < this.cityManager.cities.size(); i++) {
				if (cityname.startsWith(this.cityManager.cities.get(i).cityname)) {
					mCityId = cityManager.cities.get(i).cityid;
				}	
			}
		}
	}

	private boolean handlePriceResult(NetRequest req, CmdRespEmpty response,
			JSONObject jResp, boolean succ) {
		if (priceCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(priceCmd, response, jResp);
			SvPriceResp respData = priceCmd.getResponse();
			// The price of the way becomes the service fee, with the tip and goods amount on top.
			if (respData.respCode == 0) {
				// Sets the figures outright instead of incrementally, so fee = price + tip and
				// total = price + tip + goods, which keeps them consistent with lastTipFee and
				// asfee. Example: price 800, tip 500, goods 0 show 13.00 for both. A non-zero
				// respCode with succ true shows nothing.
				long svprice = respData.svPriceInfo.svprice0;
				tvServicemoney.setText(CommonUtils.formatAmount(svprice + lastTipFee, 0, 2, true));
				tvPayMoney.setText(CommonUtils.formatAmount(svprice + lastTipFee + asfee, 0, 2, true));
			} else if (!succ) {
				ErrorDialogHelper.showError(this, priceCmd);
			}
		}
		return false;
	}

	/**
	 * The tip in cents is read from tvTipmoney, and empty text, which is the 0 choice, gives 0. A
	 * missing courier id is sent as "0". The buyer's name, phone and address come from the user
	 * profile in type 0 and from the card fields otherwise.
	 */
	private void createOrder() {
		long ts = 0l;
		if (!TextUtils.isEmpty(tvTipmoney.getText().toString())) {
			ts = CommonUtils.roundToLong(Double.parseDouble(tvTipmoney
					.getText().toString()) * 100);
		}
		if (TextUtils.isEmpty(mZDCourierId)) {
			mZDCourierId = "0";
		}
		String buynametmp = "";
		String buyphone = "";
		String buyaddr = "";
		if (mOrderType == 0) {
			buynametmp = ensureCmdService().getUserInfo().userName;
			buyphone = ensureCmdService().getUserInfo().loginId;
			buyaddr = etCardAddr2.getText().toString();
			// Falls back to the nickname from the launching intent when the profile has no user
			// name.
			if (TextUtils.isEmpty(buynametmp)) {
				buynametmp = mNickname;
			}
		} else {
			buynametmp = tvCardName.getText().toString();
			buyphone = tvCardPhone.getText().toString();
			buyaddr = tvCardAddr.getText().toString();
		}
		mCreateOrderCmd.setOrderParams(ensureCmdService().getUserInfo().userId,// 用户ID
				0,// 业务类型
				mZDCourierId,// 快递员Id
				mCityId,// 城市ID
				room,
				Double.valueOf(mStoreLat), Double.valueOf(mStoreLng), buynametmp,
				buyphone, buyaddr, Double.valueOf(mCardLat), Double.valueOf(mCardLng),
				1, tvGetTime.getText().toString(), "0", duration, Double
						.valueOf(ts), distance, 0L, 1, tvStorename.getText()
						.toString(),// 商家名称
				etGoodtypedesc.getText().toString(),// 物品描述
				CommonUtils.roundToLong(Double.parseDouble(etMoney.getText()
						.toString()) * 100));
		ensureCmdService().sendCmd(mCreateOrderCmd, false, -1l, -1l, false, true);
	}

	private boolean handleOrderResult(NetRequest req, CmdRespEmpty response,
			JSONObject jResp, boolean succ) {
		if (mCreateOrderCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(mCreateOrderCmd, response, jResp);
			CourierResp respData = mCreateOrderCmd.getResponse();
			// On success, calls the application's finishActivities with this activity and then
			// closes this screen. A non-zero code when succ is true shows no error.
			if (respData.respCode == 0) {
				MSDApplication.getInstance().finishActivities(false, this);
				finish();
			} else if (!succ) {
				ErrorDialogHelper.showError(this, mCreateOrderCmd);
			}
		}
		return false;
	}

	// 路线算好后的回调方法
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// Takes the first path's duration and distance. Any error, null result or empty path list
		// falls back to a walking search.
		if (errorCode == 0 && result != null && result.getPaths().size() > 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				BusPath busPath = result.getPaths().get(0);
				duration = busPath.getDuration();
				distance = busPath.getDistance();
				// A distance of 0 leaves the kilometre label unchanged and sends no price query.
				if (distance > 0) {
					tvKM.setText(CommonUtils.formatKm(distance, 0, 2, true));
					onRouteReady();
				}
			}
		} else {
			LatLonPoint startPoint = new LatLonPoint(mStoreLat, mStoreLng);
			LatLonPoint endPoint = new LatLonPoint(mCardLat, mCardLng);
			FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路线规划步行模式查询
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Takes the first driving path. Every failure, including an error code or no paths, falls
		// back to a walking search between the same two points.
		if (errorCode == 0 && result != null && result.getPaths().size() > 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				duration = drivePath.getDuration();
				distance = drivePath.getDistance();
				if (distance > 0) {
					tvKM.setText(CommonUtils.formatKm(distance, 0, 2, true));
					onRouteReady();
				}
			} else {
				LatLonPoint startPoint = new LatLonPoint(mStoreLat, mStoreLng);
				LatLonPoint endPoint = new LatLonPoint(mCardLat, mCardLng);
				FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
				// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
						fromAndTo, 0);
				routeSearch.calculateWalkRouteAsyn(query);// 异步路线规划步行模式查询
			}
		} else {
			LatLonPoint startPoint = new LatLonPoint(mStoreLat, mStoreLng);
			LatLonPoint endPoint = new LatLonPoint(mCardLat, mCardLng);
			FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路线规划步行模式查询
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Walking is the last fallback. On failure a toast asks the user to check the address is
		// reachable, while a zero-distance path neither shows the toast nor queries a price.
		if (errorCode == 0 && result != null && result.getPaths().size() > 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				duration = walkPath.getDuration();
				distance = walkPath.getDistance();
				if (distance > 0) {
					tvKM.setText(CommonUtils.formatKm(distance, 0, 2, true));
					onRouteReady();
				}
			}
		} else {
			Toast.makeText(this, "路线规划失败，请确认地址是马达能到达的\n", Toast.LENGTH_LONG)
					.show();
		}
	}
}
