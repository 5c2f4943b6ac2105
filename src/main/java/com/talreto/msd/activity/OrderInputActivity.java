/*
 * Collects the details of a delivery order and submits it as one of two service types. The inputs
 * are the pickup address from the launching intent, a recipient card picked in
 * MyCardManagerActivity, a goods type, an insurance type, a pickup time slot and an optional tip.
 * Once a recipient is chosen, an asynchronous drive route search (falling back to walking) stores
 * travel time and distance; together with a chosen goods type this triggers a server price query,
 * whose two totals appear on the bottom buttons with the tip added on top. onInitialized builds
 * the four commands, and onLoginReady reads the intent, opens card selection, builds the views and
 * requests the goods and insurance lists. onCmdResult passes each response to the handler whose
 * command matches it, and tapping either total validates the form and sends the commit command.
 */
package com.talreto.msd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.DialogOrderDetailSelectGood;
import com.talreto.msd.adapter.Dialog_InseType_Adapter;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.cmd.CmdB_GetBXTypeList;
import com.talreto.msd.cmd.CmdB_GetWPTypeList;
import com.talreto.msd.cmd.CmdC_Commitorder;
import com.talreto.msd.cmd.CmdD_Querysvprice;
import com.talreto.msd.cmd.CmdUtils;
import com.talreto.msd.cmd.resp.CmdRespB_GetBXTypeList;
import com.talreto.msd.cmd.resp.CmdRespB_GetWPTypeList;
import com.talreto.msd.cmd.resp.CmdRespC_Commitorder;
import com.talreto.msd.cmd.resp.CmdRespD_Querysvprice;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bxtypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.SlideSwitch;
import com.talreto.msd.ui.TouchOutSideDialog;
import com.talreto.msd.ui.VerticalViewPager;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the main-screen rows and as the AMap route listener, so both
 * dispatch and route results arrive at the methods below.
 */
public class OrderInputActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

	private LinearLayout layInsuranceType;
	private LinearLayout layGetTime;
	private TextView tvInsuranceType;
	private TextView tvGetTime;
	private TextView navTitle;
	private RelativeLayout navBtnLeft;
	private RelativeLayout navBtnRight;
	private TextView txtBtnRight;
	private TextView txtBtnLeft;
	private ImageView imgBtnLeft;
	private ImageView imgBtnRight;
	private LinearLayout layCard;
	private TextView tvCardName;
	private TextView tvCardPhone;
	private TextView tvCardAddr;
	private LinearLayout laySelectType;
	private View timePickerView;
	private VerticalViewPager mVerticalViewPager;
	private TextViewPagerAdapter timePickerAdapter;
	private List<TextView> tvTimeList;
	private SlideSwitch mSlideSwitch;
	private EditText etGiveMoney;
	private LinearLayout layThreeMoney;
	private TextView tvMoney5;
	private TextView tvMoney10;
	private TextView tvMoney20;
	private LinearLayout layCheapMoney;
	private LinearLayout layDearlyMoney;
	private TextView cheapMoney;
	private TextView dearlyMoney;
	private ImageView imgBtnAboutMoney;
	private Dialog timePicker;
	/**
	 * Insurance rows shown in the picker: index 0 is always the local "无" entry from makeBXList,
	 * and server entries are appended after it.
	 */
	private ArrayList<CmdRespMetadata_bxtypeinfo> BXList;
	/**
	 * Goods types from the server; the row buttons in laySelectType and the "more" dialog adapter
	 * both index into this list by position.
	 */
	private ArrayList<CmdRespMetadata_wptypeinfo> WPList;
	private ListView mList;
	private Dialog_InseType_Adapter inseAdapter;
	private OnlyViewDialog timePickerViewOnlyViewDialog;
	private OnlyViewDialog insuranceViewDialog;
	private Dialog insuranceTypeDialog;
	private View insuranceView;
	private TextView tvAddrName;
	private String addrName;
	private EditText etAddrDetail;
	private String room;
	/**
	 * Base totals for the two service types as the formatted text last shown, without the tip;
	 * null until a price has been loaded, which switches the tip watcher between its two branches.
	 */
	private String getCheapMoney;
	private String getDearlyMoney;
	/**
	 * This field and the minrpks/minprice/otherprice fields below are filled only by setMoney from
	 * a goods-type record and feed its tiered price calculation.
	 */
	private long myBxPrice;
	private String bxprice;
	private long minrpks0;
	private long minprice0;

	private long otherpricetype0;

	private String otherprice0;
	private List<Map<String, String>> Otherprice0List;
	private long minrpks1;

	private long minprice1;

	private long otherpricetype1;

	private String otherprice1;
	private List<Map<String, String>> Otherprice1List;
	/**
	 * Route distance and duration from the latest successful route search; checkOrderInput refuses
	 * to submit while either is zero or less.
	 */
	private float navdistance;
	private long seconds;

	private Double mylat;
	private Double mylng;
	private String cityid;
	private String cityname;
	private TextView tvKM;
	private String KM;
	private LinearLayout layMoreGoodType;
	private String wpTypeId;
	private DialogOrderDetailSelectGood selectGoodAdapter;
	private TouchOutSideDialog selectGoodDialog;
	/**
	 * Text of the tip field, refreshed on every text change by the tip watcher.
	 */
	private String theLastPrice;
	private RouteSearch routeSearch;
	/**
	 * Starts at 1, the id of the local "无" row, so an order sent without opening the insurance
	 * picker carries that id.
	 */
	private int bxtypeid = 1;
	private String wptypeid;// 物品类型
	private int gmbx = 1;// 是否购买保险
	private String recvname;// 收件人姓名
	private String recvmobile;// 收件人电话
	private String recvaddr;// 收件人地址
	private Double recvlat;// 收件人地址纬度
	private Double recvlng;// 收件人地址经度
	/**
	 * The "0" default is replaced in getOutBundle whenever the activity has an intent, even by
	 * null when the extra is absent.
	 */
	private String zdcourierid = "0";

	private CmdB_GetWPTypeList mCmdGetWPTypeList;
	private CmdB_GetBXTypeList mCmdGetBXTypeList;
	private CmdC_Commitorder mCmdCommitorder;
	private CmdD_Querysvprice mCmdQuerysvprice;		
	private String myaddr;
	
	/**
	 * Counts how many times card selection was opened; onActivityResult uses it to tell the first,
	 * automatic opening from later ones.
	 */
	private int fristcount = 0;
	/**
	 * 0 for the cheap total, 1 for the dearer total; set just before checkOrderInput and sent with
	 * the commit.
	 */
	private int servicetype;

	private EditText tvGoodsType;
	private View selectGoodTypeView;
	private ListView mListView;

	/**
	 * Distance in whole units used by setMoney's tier table; setMoney rounds it up before
	 * comparing it with the tier bounds.
	 */
	private float Kmeter;
	private float meter;
    /**
     * Request code used both when launching card selection and when matching its result in
     * onActivityResult.
     */
    public static int GOTOSELECTCARD = 0x2001;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; views are looked up in init, which runs later from
		// onLoginReady.
		setContentView(R.layout.activity_orderinput);
	}

	@Override
	public void onUserDataLoaded() {
		
	}

	@Override
	public void onInitialized() {
		// 物品列表
		mCmdGetWPTypeList = new CmdB_GetWPTypeList();
		// Each of the four commands gets the same index range and its own response object, which
		// handleCmdResponse later fills and getRespdataObj reads back.
		mCmdGetWPTypeList.setIndexRange(0x00010001, 0x0001FFFF);
		mCmdGetWPTypeList.setRespdataObj(new CmdRespB_GetWPTypeList());

		// 保险列表
		mCmdGetBXTypeList = new CmdB_GetBXTypeList();
		mCmdGetBXTypeList.setIndexRange(0x00010001, 0x0001FFFF);
		mCmdGetBXTypeList.setRespdataObj(new CmdRespB_GetBXTypeList());
		
		// 发单
		mCmdCommitorder = new CmdC_Commitorder();
		mCmdCommitorder.setIndexRange(0x00010001, 0x0001FFFF);
		mCmdCommitorder.setRespdataObj(new CmdRespC_Commitorder());
		
		// 价格
		mCmdQuerysvprice = new CmdD_Querysvprice();
		mCmdQuerysvprice.setIndexRange(0x00010001, 0x0001FFFF);
		mCmdQuerysvprice.setRespdataObj(new CmdRespD_Querysvprice());
	}

	@Override
	public void onLoginReady() {
		// Intent extras must be read first because initCard shows addrName and room. Card
		// selection is launched before init, but its result only arrives after this method has
		// finished, so the card views exist by then.
		getOutBundle();
		gotoSelectCard();
		init();
		// Must follow init: proCmdGetWPTypeList sets an adapter on mListView, which
		// initSelectGoodType creates.
		proCmdGetWPTypeList();
		proCmdGetBXTypeList();
	}
	/**
	 * 获取上一个页面传过来的intent
	 */
	private void getOutBundle() {
		// Pickup data arrives from the previous screen; lat and lng fall back to 0 when the extras
		// are missing.
		Intent intent=getIntent();
		if (intent != null) {
			zdcourierid = intent.getStringExtra("zdcourierid");//指定骑士id
			addrName = intent.getStringExtra("addrName");//到某地（取件地址）
			room = intent.getStringExtra("room");//取件详细地址
			mylat=intent.getDoubleExtra("lat", 0);//我的取件地址的纬度
			mylng=intent.getDoubleExtra("lng", 0);//我的取件地址的经度
			cityid = intent.getStringExtra("cityid");//城市id
			cityname = intent.getStringExtra("cityname");//城市名称
		}
	}
	
	private void init() {
		initTitleBar();
		initCard();
		initTimePicker();
		initInseType();
		someLittle();
		// setGoodsType needs laySelectType from someLittle. On this first pass WPList is still
		// null, so it adds nothing, and the goods buttons are built when the goods list response
		// arrives.
		setGoodsType();
		initBottomBtn();
		initSelectGoodType();
	}

	/** 初始化底部2个钱 */
	private void initBottomBtn() {
		// Binds the two total buttons, each of which submits the order with its own service type,
		// plus the info icon that opens the fee page.
		tvKM = (TextView) findViewById(R.id.tvKM);
		layCheapMoney = (LinearLayout) findViewById(R.id.layCheapMoney);
		layDearlyMoney = (LinearLayout) findViewById(R.id.layDearlyMoney);
		cheapMoney = (TextView) findViewById(R.id.cheapMoney);
		dearlyMoney = (TextView) findViewById(R.id.dearlyMoney);
		imgBtnAboutMoney = (ImageView) findViewById(R.id.imgBtnAboutMoney);
		layCheapMoney.setOnClickListener(this);
		layDearlyMoney.setOnClickListener(this);
		imgBtnAboutMoney.setOnClickListener(this);
	}

	private void someLittle() {
		laySelectType = (LinearLayout) findViewById(R.id.laySelectType);
		tvGoodsType = (EditText) findViewById(R.id.tvGoodsType);
		// Disabled so the goods type can only be set by tapping a type button or a dialog row,
		// which also sets wptypeid and requests a price.
		tvGoodsType.setEnabled(false);
		// One RouteSearch instance serves the drive and walk queries; all results come back to
		// this activity's route callbacks.
		routeSearch = new RouteSearch(this);		
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * 初始化地址收件人地址
	 */
	private void initCard() {
		tvAddrName = (TextView) findViewById(R.id.tvAddrName);
		// Shows the pickup place name and room passed in the intent; the user may still edit the
		// room field before submitting.
		tvAddrName.setText(addrName);
		etAddrDetail=(EditText)findViewById(R.id.etAddrDetail);
		etAddrDetail.setText(room);
		layCard = (LinearLayout) findViewById(R.id.layCard);
		layMoreGoodType = (LinearLayout) findViewById(R.id.layMoreGoodType);
		tvCardName = (TextView) findViewById(R.id.tvCardName);// 收件人姓名
		tvCardAddr = (TextView) findViewById(R.id.tvCardAddr);// 收件人地址
		tvCardPhone = (TextView) findViewById(R.id.tvCardPhone);// 收件人电话
		layCard.setOnClickListener(this);
		layMoreGoodType.setOnClickListener(this);
		
		this.etGiveMoney = (EditText) findViewById(R.id.etGiveMoney);
		layThreeMoney = (LinearLayout) findViewById(R.id.layThreeMoney);
		mSlideSwitch = (SlideSwitch) findViewById(R.id.mSlideSwitch);
		tvMoney5 = (TextView) findViewById(R.id.tvMoney5);
		tvMoney10 = (TextView) findViewById(R.id.tvMoney10);
		tvMoney20 = (TextView) findViewById(R.id.tvMoney20);

		// 设置slideSwitch默认为open
		mSlideSwitch.setChecked(true);
		// 设置小费开关的监听
		mSlideSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void onChanged(SlideSwitch slideSwitch, boolean checkState) {
				// checkState为当前状态，true为开，false为关
				if (checkState) {
					etGiveMoney.setVisibility(View.VISIBLE);
					layThreeMoney.setVisibility(View.VISIBLE);

				} else {
					// Hiding the field alone would leave the old tip in the totals and in the
					// commit, so the code below resets both before clearing.
					etGiveMoney.setVisibility(View.GONE);
					layThreeMoney.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(etGiveMoney.getText()) && getCheapMoney != null && getDearlyMoney != null) {
						// The displayed totals are reset to the base price before the field is
						// cleared. Clearing then re-runs the watcher with empty text, which leaves
						// the totals without a tip.
						cheapMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getCheapMoney)*100, 0, 2, true));
						dearlyMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getDearlyMoney)*100, 0, 2, true));
					}
					etGiveMoney.setText(null);
				}
			}
		});
		
		// Each quick button replaces the tip text; setText fires the watcher, which recalculates
		// both totals with the new amount.
		tvMoney5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				theLastPrice = etGiveMoney.getText().toString();
				etGiveMoney.setText("5");
			}
		});
		
		tvMoney10.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				theLastPrice = etGiveMoney.getText().toString();
				etGiveMoney.setText("10");
			}
		});
	
		tvMoney20.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				theLastPrice = etGiveMoney.getText().toString();
				etGiveMoney.setText("20");
			}
		});
		
		// Keeps the totals in step with the tip on every edit and limits the input to two decimal
		// places.
		etGiveMoney.addTextChangedListener(new TextWatcher() {
			
			private boolean isChanged = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Even when the change comes from a quick button, the watcher stores the tip text
				// as it stands after the change.
				theLastPrice = etGiveMoney.getText().toString();
				// Until a base price has been loaded, both totals show just the tip.
				if (getCheapMoney == null || getDearlyMoney == null) {
					cheapMoney.setText(CommonUtils.formatAmount(parseTip(theLastPrice)*100, 0, 2, true));
					dearlyMoney.setText(CommonUtils.formatAmount(parseTip(theLastPrice)*100, 0, 2, true));
					}
				else {
					setDSMoney();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 最多保留两位小数
				String temp = s.toString();
				// Example: "3.456" has the dot at 1, and 1 + 3 = 4 is less than the length 5, so
				// the text becomes "3.45"; the shortened text passes the check on the next round.
				if (temp.contains(".")) {
					int posDot = temp.indexOf(".");
					if (posDot + 3 < temp.length() ) {
						temp = temp.substring(0, posDot + 3);
						// setText runs the watcher again with the shortened text, so the totals
						// are recalculated from the truncated value.
						etGiveMoney.setText(temp);
						etGiveMoney.setSelection(temp.length());
					}
				}
			}
		});
	}

	/**
	 * Adds the current tip to the stored base totals and shows the sums. Call it only after a
	 * price has loaded, because it parses getCheapMoney and getDearlyMoney unchecked.
	 */
	private void setDSMoney() {
		Float price;
		if (TextUtils.isEmpty(etGiveMoney.getText())) {
			price = 0.0f;
			} 
		else {
			// Multiplying by 100 puts the tip on the same scale as the raw svprice plus bxprice
			// sums that setMoneyShow passes to formatAmount with the same arguments.
			price = parseTip(etGiveMoney.getText().toString()) * 100;
			}
		Float lastPrice ;
		if (TextUtils.isEmpty(theLastPrice)) {
			lastPrice = 0.0f;
			} 
		else {
			lastPrice = parseTip(theLastPrice)*100;
			}
		
		// Example: base text "12.50" and tip "5" give 1250 + 500 = 1750, handed to formatAmount
		// with the same arguments setMoneyShow uses.
		cheapMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getCheapMoney) *100
				+ price, 0, 2, true));
		dearlyMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getDearlyMoney) *100
				+ price, 0, 2, true));
		Logger.logError("查看参数:", "getCheapMoney:" + getCheapMoney);
		Logger.logError("查看参数:", "getDearlyMoney:"+getDearlyMoney);
		Logger.logError("查看参数:", "price:" + price);
		Logger.logError("查看参数:", "lastPrice:" + lastPrice);
		Logger.logError("查看参数:", "myBxPrice:" + myBxPrice);
	}

	/**
	 * Converts tip text to a number, treating empty or unparsable text such as "." as 0 so that
	 * partial input never throws.
	 */
	private float parseTip(String text) {
		try {
			return TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Shows a toast and returns false when no goods type has been chosen yet.
	 */
	private boolean isSelectGoodType() {
		boolean flag = true;
		if (TextUtils.isEmpty(tvGoodsType.getText())) {
			Toast.makeText(this, "请先选择物品类型", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}

	/** 初始化时间段选择 */
	private void initTimePicker() {
		layGetTime = (LinearLayout) findViewById(R.id.layGetTime);
		layGetTime.setOnClickListener(this);
		tvGetTime = (TextView) findViewById(R.id.tvGetTime);
		// Inflated once and reused; each opening of the time dialog only refreshes the pages in
		// tvTimeList.
		timePickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_time_picker, null);
		mVerticalViewPager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager);
		mVerticalViewPager.setOffscreenPageLimit(10);
		mVerticalViewPager.setPageMargin(getResources()
				.getDimensionPixelSize(R.dimen.my_margin_25));
		// Touches anywhere on the dialog view are handed to the pager, so swiping outside the
		// pager's own bounds still moves the selection.
		timePickerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return mVerticalViewPager.dispatchTouchEvent(motionEvent);
			}
		});

		((TextView) timePickerView.findViewById(R.id.navTitle))
				.setText("请选择取件时间");
		((RelativeLayout) timePickerView.findViewById(R.id.navBtnLeft))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timePicker.dismiss();
					}
				});
		((ImageView) timePickerView.findViewById(R.id.imgBtnLeft))
				.setImageResource(R.drawable.icon_qx);
		((TextView) timePickerView.findViewById(R.id.txtBtnLeft))
				.setVisibility(View.GONE);

		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);

		((RelativeLayout) timePickerView.findViewById(R.id.navBtnRight))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen slot is whichever page is current when confirm is pressed,
						// read from tvTimeList by that index.
						timePicker.dismiss();
						tvGetTime.setText(tvTimeList.get(
								mVerticalViewPager.getCurrentItem()).getText()
								.toString());

					}
				});
		((ImageView) timePickerView.findViewById(R.id.imgBtnRight))
				.setImageResource(R.drawable.icon_title_qjshjqr);
		((TextView) timePickerView.findViewById(R.id.txtBtnRight))
				.setVisibility(View.GONE);

	}

	/**
	 * 初始化保险选择
	 */
	private void initInseType() {
		tvInsuranceType = (TextView) findViewById(R.id.tvInsuranceType);
		layInsuranceType = (LinearLayout) findViewById(R.id.layInsuranceType);
		layInsuranceType.setOnClickListener(this);
		// Built once here; doOnClickLayInsuranceType wraps it in a dialog on first use.
		insuranceView = LayoutInflater.from(this).inflate(R.layout.dialog_safetype_picker, null);
		TextView title = (TextView) insuranceView.findViewById(R.id.navTitle);
		
		// The list must exist before the adapter is made, because the adapter is given this list
		// object and later notifications rely on it.
		makeBXList();
		inseAdapter = new Dialog_InseType_Adapter(this, BXList);
		mList = (ListView) insuranceView.findViewById(R.id.mListView);
		mList.setDivider(null);
		mList.setDividerHeight(0);
		mList.setAdapter(inseAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insuranceTypeDialog.dismiss();
				// bxtypeid is kept for every row, including "无"; it is the only insurance value
				// the commit command sends.
				bxtypeid = Integer.parseInt(BXList.get(position).bxtypeid);
				// Row 0 is the local "无" entry. Choosing it clears bxprice and shows its name.
				if (position==0) {
					tvInsuranceType.setText(BXList.get(position).bxtypename);
					bxprice = "";
				} 
				else {
						tvInsuranceType.setText(BXList.get(position).bxtypename);
						bxprice =BXList.get(position).bxprice;
					}
			}
		});

		title.setText("请选择出险类型");
		((RelativeLayout) insuranceView.findViewById(R.id.navBtnLeft))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insuranceTypeDialog.dismiss();
					}
				});
		((ImageView) insuranceView.findViewById(R.id.imgBtnLeft))
				.setImageResource(R.drawable.icon_qx);
		((TextView) insuranceView.findViewById(R.id.txtBtnLeft))
				.setVisibility(View.GONE);

		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		((RelativeLayout) insuranceView.findViewById(R.id.navBtnRight))
				.setVisibility(View.GONE);
		((ImageView) insuranceView.findViewById(R.id.imgBtnRight))
				.setImageResource(R.drawable.icon_qx);
		((TextView) insuranceView.findViewById(R.id.txtBtnRight))
				.setVisibility(View.GONE);

	}

	// 创建保险选择的列表数据
	private void makeBXList() {
		// Starts the insurance list with a local "无" row (id 1) built through the same parser as
		// server rows, so the adapter treats it like any other entry.
		BXList = new ArrayList<CmdRespMetadata_bxtypeinfo>();
		CmdRespMetadata_bxtypeinfo nobx = new CmdRespMetadata_bxtypeinfo();
		JSONObject job = new JSONObject();
		try {
			job.put("bxtypeid", 1);
			job.put("bxtypename", "无");
			job.put("bxprice", 1);
			nobx.parserData(job);
			// Added at index 0 so that the position-0 check in the row click handler matches this
			// entry.
			BXList.add(0, nobx);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initTitleBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("我要配送");

		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		// The main screen's right title button is hidden; only the back button on the left is
		// active.
		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);

	}


	/**
	 * 打开卡片管理页面选择收件人卡片
	 */
	private void gotoSelectCard() {
		// Counted before launching so onActivityResult can see whether this is the first opening.
		fristcount++;
		Intent intent=new Intent(this, MyCardManagerActivity.class);
		intent.setFlags(0);
		// The result is handled in onActivityResult under GOTOSELECTCARD.
		startActivityForResult(intent, GOTOSELECTCARD);
	}

	private void setGoodsType() {
		// Builds the goods-type buttons into rows under laySelectType; it does nothing while
		// WPList is null or empty.
		if (WPList != null) {
			if (WPList.size() > 0) {
				LinearLayout layContent = new LinearLayout(this);
				layContent.setOrientation(LinearLayout.HORIZONTAL);
				laySelectType.addView(layContent);
				// Items 0 to 2 fill the first row and item 3 starts a second row. With more than
				// six types, item 5 becomes a "更多类型" button and the loop stops, so at most six
				// buttons are ever shown.
				for (int i = 0; i < WPList.size(); i++) {
					TextView tv = new TextView(this);
					tv.setText(WPList.get(i).wptypename);
					tv.setTextColor(getResources().getColor(R.color.gray_88));
					tv.setTextSize(13);
					tv.setBackgroundResource(R.drawable.bg_my_btn_gray_aa_15_nostroke);
					tv.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							getResources()
									.getDimensionPixelOffset(
											R.dimen.my_margin_90), 1);
					tv.setLayoutParams(tvLayoutParams);
					tv.setGravity(Gravity.CENTER);
					tv.setSingleLine(true);
					// The list index is kept as the tag so the shared click handler can look the
					// type up again.
					tv.setTag(i);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String thisTag = v.getTag().toString();
							// The tag is compared as text, so "5" means the sixth button, which
							// opens the full list dialog instead of selecting a type when there
							// are more than six.
							if (WPList.size() > 6 && thisTag.equals("5")) {
								// 超过6种时第6个为“更多类型”
								showSelectGoodDialog();
							} else {
								tvGoodsType.setText(WPList.get(Integer.parseInt(thisTag)).wptypename);
								wptypeid=WPList.get(Integer.parseInt(thisTag)).wptypeid;
								proCmdQuerysvprice();
							}
						}
					});
					// Item 3 goes into a fresh horizontal row, which later items up to 5 share.
					if (i == 3) {
						layContent = new LinearLayout(this);
						layContent.setOrientation(LinearLayout.HORIZONTAL);
						layContent.addView(tv);
						laySelectType.addView(layContent);
					} else if(i == 5 && WPList.size() > 6) {
						tv.setText("更多类型");
						tv.setTextColor(getResources().getColor(R.color.gray_dark));
						layContent.addView(tv);
						// Returning ends the loop, so types past index 5 are reachable only
						// through the dialog.
						return;
					} else {
						layContent.addView(tv);
						}
				}
			}
		}
	}
	
	private void initSelectGoodType() {
		// Prepares the full goods-type dialog, whose rows select a type exactly as a row button
		// does and then request a price.
		selectGoodTypeView = LayoutInflater.from(this).inflate(R.layout.dialog_orderdetaile_selectgoodtype, null);
		((TextView) selectGoodTypeView.findViewById(R.id.navTitle)).setText("选择物品类型");
		((ImageView) selectGoodTypeView.findViewById(R.id.imgBtnLeft)).setImageResource(R.drawable.icon_qx);
		((TextView) selectGoodTypeView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		((RelativeLayout) selectGoodTypeView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectGoodDialog.dismiss();
					}
				});
		((RelativeLayout) selectGoodTypeView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

		mListView = (ListView)selectGoodTypeView.findViewById(R.id.mListView);
		// This adapter wraps WPList as it is at init time; proCmdGetWPTypeList installs a new
		// adapter once the list object exists.
		selectGoodAdapter = new DialogOrderDetailSelectGood(this, WPList);
		mListView.setAdapter(selectGoodAdapter);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectGoodDialog.dismiss();
				tvGoodsType.setText(WPList.get(position).wptypename);
				wptypeid=WPList.get(position).wptypeid;
                proCmdQuerysvprice();

			}
		});
	}
	
	private void showSelectGoodDialog() {
		// The dialog is created once with the prepared view and reused; the outside-touch listener
		// only logs.
		if (selectGoodDialog == null) {
			selectGoodDialog = new TouchOutSideDialog(this);
			selectGoodDialog.setContentView(selectGoodTypeView);
			selectGoodDialog.setOnTouchOutSideListener(new TouchOutSideDialog.OnTouchOutSideListener() {
						@Override
						public void touchOutSide() {
							Logger.logVerbose("selectGoodDialog", "dimiss");
						}
					});
		}

		// Skipped while the activity is finishing, when showing a window could fail.
		if (!this.isFinishing()) {
			selectGoodDialog.show();
		}
	}

	

	/**
	 * Computes both totals from a goods-type record: a minimum price up to a distance limit, plus
	 * per-tier charges from the otherprice strings, with bxprice added on top.
	 */
	private void setMoney(CmdRespMetadata_wptypeinfo mTypeInfo) {

		minrpks0 = mTypeInfo.minrpks0;
		minprice0 = mTypeInfo.minprice0;
		otherpricetype0 = mTypeInfo.otherpricetype0;
		otherprice0 = mTypeInfo.otherprice0;
		myBxPrice = mTypeInfo.bxprice;
		minrpks1 = mTypeInfo.minrpks1;
		minprice1 = mTypeInfo.minprice1;
		otherpricetype1 = mTypeInfo.otherpricetype1;
		otherprice1 = mTypeInfo.otherprice1;

		if (Otherprice0List == null) {
			Otherprice0List = new ArrayList<Map<String, String>>();
		} else {
			Otherprice0List.clear();
		}
		// otherprice0 is a ";"-separated list of tiers. Each tier's ","-separated fields become
		// map keys wake0, wake1 and wake2 (lower bound, upper bound, rate).
		String[] arrOtherprice = otherprice0.split(";");
		for (int i = 0; i < arrOtherprice.length; i++) {
			String[] aa = arrOtherprice[i].split(",");
			Map<String, String> item = new HashMap<String, String>();
			for (int a = 0; a < aa.length; a++) {
				item.put("wake" + a, aa[a]);
			}
			Otherprice0List.add(item);
		}
		Logger.logVerbose("Otherprice0List", Otherprice0List.toString());
		// Rounds the distance up to the next whole number; for example 4.2 becomes 5.0.
		Kmeter = Float.parseFloat(String.valueOf(Math.ceil(Kmeter)));
		
		// Tiered pricing applies only when otherpricetype0 is 1; any other value uses minprice0
		// alone.
		if (otherpricetype0 == 1) {
			float moneyCount = minprice0;
			// Within the base distance only the minimum price applies. Beyond it, tiers add
			// charges: with minprice0 10, tiers "3,5,2;5,0,3" and distance 7, the first adds
			// (5-3)*2 = 4 and the second (7-5)*3 = 6, so the sum is 20.
			if (Kmeter <= minrpks0) {
				cheapMoney.setText(CommonUtils.formatAmount(minprice0
						+ mTypeInfo.bxprice, 0, 1, true));
			} else {
				if (Otherprice0List != null && Otherprice0List.size() > 0) {
					for (int i = 0; i < Otherprice0List.size(); i++) {
						String minrpks = Otherprice0List.get(i).get("wake0");
						String maxrpks = Otherprice0List.get(i).get("wake1");
						String fen = Otherprice0List.get(i).get("wake2");
						// A tier whose lower bound is above the distance adds nothing.
						if (Kmeter < Float.parseFloat(minrpks)) {

						} else {
							// An upper bound of "" or "0" means the tier has no end, so everything
							// past its lower bound is charged.
							if (maxrpks.equals("") || maxrpks.equals("0")) {
								moneyCount += (Kmeter - Float.valueOf(minrpks))
										* Float.valueOf(fen);
							} else {
								// If the distance passes the upper bound, the tier is charged over
								// its whole width; otherwise only up to the distance.
								if (Kmeter > Float.parseFloat(maxrpks)) {
									moneyCount += (Float.valueOf(maxrpks) - Float
											.valueOf(minrpks))
											* Float.valueOf(fen);
								} else {
									moneyCount += (Kmeter - Float
											.valueOf(minrpks))
											* Float.valueOf(fen);
								}
							}
						}
					}
				}
				cheapMoney.setText(CommonUtils.formatAmount(
						mTypeInfo.bxprice + moneyCount, 0, 2, true));
			}
		} else {
			cheapMoney.setText(CommonUtils.formatAmount(minprice0
					+ mTypeInfo.bxprice, 0, 2, true));
		}


		if (Otherprice1List == null) {
			Otherprice1List = new ArrayList<Map<String, String>>();
		} else {
			Otherprice1List.clear();
		}
		String[] arrOtherprice1 = otherprice1.split(";");
		for (int i = 0; i < arrOtherprice1.length; i++) {
			String[] aa = arrOtherprice1[i].split(",");
			Map<String, String> item = new HashMap<String, String>();
			for (int a = 0; a < aa.length; a++) {
				item.put("wake" + a, aa[a]);
			}
			Otherprice1List.add(item);
		}
		
		// Same calculation for the second service type, using the minprice1, minrpks1 and
		// otherprice1 values.
		if (otherpricetype1 == 1) {
			float moneyCount = minprice1;
			if (Kmeter <= minrpks1) {
				dearlyMoney.setText(CommonUtils.formatAmount(minprice1
						+ mTypeInfo.bxprice, 0, 1, true));

			} else {
				if (Otherprice1List != null && Otherprice1List.size() > 0) {
					for (int i = 0; i < Otherprice1List.size(); i++) {
						String minrpks = Otherprice1List.get(i).get("wake0");
						String maxrpks = Otherprice1List.get(i).get("wake1");
						String fen = Otherprice1List.get(i).get("wake2");
						if (Kmeter < Float.parseFloat(minrpks)) {

						} else {
							if (maxrpks.equals("") || maxrpks.equals("0")) {
								moneyCount += (Kmeter - Float.valueOf(minrpks))
										* Float.valueOf(fen);
							} else {
								if (Kmeter > Float.parseFloat(maxrpks)) {
									moneyCount += (Float.valueOf(maxrpks) - Float
											.valueOf(minrpks))
											* Float.valueOf(fen);
								} else {
									moneyCount += (Kmeter - Float
											.valueOf(minrpks))
											* Float.valueOf(fen);
								}
							}
						}
					}
				}
				dearlyMoney.setText(CommonUtils.formatAmount(
						mTypeInfo.bxprice + moneyCount, 0, 2, true));
			}
		} else {
			dearlyMoney.setText(CommonUtils.formatAmount(minprice1
					+ mTypeInfo.bxprice, 0, 2, true));
		}
		// Stored as displayed text without the tip, to be parsed back by the tip handlers.
		getCheapMoney = cheapMoney.getText().toString();
		getDearlyMoney = dearlyMoney.getText().toString();
		
		
		// A tip already entered is added again so the totals include it.
		if (!TextUtils.isEmpty(etGiveMoney.getText())) {
			cheapMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getCheapMoney)*100 + (parseTip(etGiveMoney.getText().toString())*100), 0, 2, true));
			dearlyMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getDearlyMoney)*100 + (parseTip(etGiveMoney.getText().toString())*100), 0, 2, true));
		}

	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by view identity against the fields bound in init; views not listed
		// here are ignored.
		if (view == layInsuranceType) {
			doOnClickLayInsuranceType();
		} else if (view == layGetTime) {
			doOnClickLayGetTime();
		} else if (view == layCard) {
			gotoSelectCard();
		} else if (view == layCheapMoney) {
			doOnClickLayCheapMoney();
		} else if (view == layDearlyMoney) {
			doOnClickLayDearlyMoney();
		} else if (view == imgBtnAboutMoney) {
			gotoFlsm();
		} else if (view == navBtnLeft) {
			finish();
		} else if (view == layMoreGoodType) {
			showSelectGoodDialog();
		}
	}

	private void gotoFlsm() {
		// Opens the fee-rate page in MyWebView only when the system config supplies a non-empty
		// URL; otherwise the tap does nothing.
		String urlServicerule = ensureCmdService().getSysConfig().flsmurl;
		if (TextUtils.isEmpty(urlServicerule) == false) {
			Intent goOpenurl = new Intent();
			goOpenurl.setClass(this, MyWebView.class);
			goOpenurl.putExtra("url", urlServicerule);
			goOpenurl.putExtra("title", "费率说明");
			startActivity(goOpenurl);
		}
	}

	/**
	 * 到某地（经济类）
	 */
	private void doOnClickLayCheapMoney() {
		// Service type 0 pairs with the cheap total; it is set before validation so the commit
		// sends the matching type.
		servicetype = 0;
		if (this.checkOrderInput()) {
			this.proCmdCommitOrder();
		}
	}

	private void getArriveTime() {
		// Starts the route search between pickup and recipient coordinates; the result arrives in
		// onDriveRouteSearched, which may chain to a walk search.
		Logger.logVerbose("城市名称", cityname.toString());
		LatLonPoint startPoint = new LatLonPoint(mylat, mylng);
		LatLonPoint endPoint = new LatLonPoint(recvlat, recvlng);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		// Mode 0 with no waypoints, no avoid areas and an empty avoid-road string, as passed to
		// DriveRouteQuery.
		int drivingMode = 0;
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null, null, "");// 驾车路线规划模式，途经点,不考虑避让区域,避让道路

		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * 到某地（及时类）
	 */
	private void doOnClickLayDearlyMoney() {
		// Service type 1 pairs with the dearer total.
		servicetype = 1;
		if (this.checkOrderInput()) {
			this.proCmdCommitOrder();
		}
	}

	private void doOnClickLayGetTime() {
		// The first tap only creates the dialog through createViewDialog; later taps call show on
		// the stored dialog.
		if (timePickerViewOnlyViewDialog == null) {
			timePickerViewOnlyViewDialog = new OnlyViewDialog(this,
					timePickerView);
			timePicker = timePickerViewOnlyViewDialog.createViewDialog();
		} else {
			timePicker.show();
		}

		// The slot list is rebuilt on every opening, so the hours always start from the current
		// time.
		if (tvTimeList == null) {
			tvTimeList = new ArrayList<TextView>();
		} else {
			tvTimeList.clear();
		}

		TextView tv1 = new TextView(this);
		tv1.setTextSize(16);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("尽快上门取件");
		tvTimeList.add(0, tv1);

		Time time;
		int mHour, minute;
		time = new Time();
		time.setToNow();
		mHour = time.hour;
		minute = time.minute;
		int tempHour = mHour;
		// One slot per hour from the next hour up to 23:00. At 20:xx the slots are 21:00-22:00,
		// 22:00-23:00 and 23:00-24:00; at 23:xx only "尽快上门取件" remains.
		for (int i = tempHour; i < 23; i++) {
			String startTime = (i + 1) + ":00";
			String endTime = (i + 2) + ":00";
			TextView tv = new TextView(this);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setText(startTime + "  - " + endTime);
			tvTimeList.add(tv);
		}

		// The adapter keeps a reference to tvTimeList, so later openings only need a change
		// notification.
		if (timePickerAdapter == null) {
			timePickerAdapter = new TextViewPagerAdapter(tvTimeList);
			mVerticalViewPager.setAdapter(timePickerAdapter);
		} else {
			timePickerAdapter.notifyDataSetChanged();
		}
	}

	private void doOnClickLayInsuranceType() {
		// Notified first so rows appended by the insurance list response are shown.
		inseAdapter.notifyDataSetChanged();
		if (insuranceTypeDialog == null) {
			insuranceViewDialog = new OnlyViewDialog(this, insuranceView);
			insuranceTypeDialog = insuranceViewDialog.createViewDialog();
		} else {
			insuranceTypeDialog.show();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 with data delivers a chosen card.
		if(requestCode == GOTOSELECTCARD && resultCode == 100 && data != null){
			onSelectCardResilt(data);
		}
		if(requestCode == GOTOSELECTCARD && resultCode == 200){
			// Code 200 on the first, automatic opening closes the order screen, since no recipient
			// was chosen; on later openings the current card stays.
			if(fristcount<2 ){// 首次进入未选择卡片时关闭页面
				finish();
			}
		}
	}

	/**
	 * Shows the chosen recipient, stores its coordinates and starts a new route search for them.
	 */
	private void onSelectCardResilt(Intent data) {
		tvCardName.setText(data.getStringExtra("cardName"));
		tvCardPhone.setText(data.getStringExtra("cardMobile"));
		tvCardAddr.setText(data.getStringExtra("cardAddrProvice")+data.getStringExtra("cardAddrDetail"));
		recvname=data.getStringExtra("cardName");
		recvmobile=data.getStringExtra("cardPhone");
		recvaddr=data.getStringExtra("cardAddrProvice")+data.getStringExtra("cardAddrDetail");
		recvlat=data.getDoubleExtra("cardLat", 0);
		recvlng=data.getDoubleExtra("cardLng", 0);
		getArriveTime();
		// Distance and duration are zeroed so checkOrderInput refuses to submit until a route
		// callback stores values for the new recipient.
		seconds=0;
		navdistance=0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void proCmdGetWPTypeList() {
		// On first call this creates the list and installs a new adapter over it; on later calls
		// it empties the list so the response does not add rows twice.
		if (WPList == null) {
			WPList = new ArrayList<CmdRespMetadata_wptypeinfo>();
			selectGoodAdapter = new DialogOrderDetailSelectGood(this, WPList);
			mListView.setAdapter(selectGoodAdapter);
		} else {
			WPList.clear();
		}
		// The response is handled in proCmdGetWPTypeListResp through onCmdResult.
		ensureCmdService().sendCmd(mCmdGetWPTypeList, false, -1, -1, false, true);
	}

	// 物品类型列表返回
	private boolean proCmdGetWPTypeListResp(NetRequest _msgCmdNetdataResp,CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,boolean _isHasShowError) {
		boolean bRet = false;
		// Returns true only for this command's response, which stops the chain in onCmdResult.
		if (mCmdGetWPTypeList.matchesResult(_msgCmdNetdataResp)) {
			bRet = true;
			ensureCmdService().handleCmdResponse(mCmdGetWPTypeList, _cmdRespCommon, _jbCmdRespData);
			// respcode 0 means success; any other code shows the command's error dialog unless one
			// was already shown.
			if (mCmdGetWPTypeList.getRespdataObj().respcode == 0) {
				if (mCmdGetWPTypeList.getRespdataObj().wptypelist != null
						&& mCmdGetWPTypeList.getRespdataObj().wptypelist.size() > 0) {
					for (int i = 0; i < mCmdGetWPTypeList
							.getRespdataObj().wptypelist.size(); i++) {
						WPList.add(mCmdGetWPTypeList
								.getRespdataObj().wptypelist.get(i));
					}
					// Builds the row buttons from the filled list and refreshes the full-list
					// dialog.
					setGoodsType();
					selectGoodAdapter.notifyDataSetChanged();
				}
			} 
			else {
				if (!_isHasShowError) {
					CmdUtils.showErrorDialog(this, mCmdGetWPTypeList);
				}
			}
		}
		return bRet;
	}

	private void proCmdGetBXTypeList() {
		ensureCmdService().sendCmd(mCmdGetBXTypeList, false, -1,
				-1, false, true);
	}

	// 保险类型列表返回
	private boolean proCmdGetBXTypeListResp(NetRequest _msgCmdNetdataResp,
			CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
			boolean _isHasShowError) {
		boolean bRet = false;
		if (mCmdGetBXTypeList.matchesResult(_msgCmdNetdataResp)) {
			bRet = true;
			ensureCmdService().handleCmdResponse(mCmdGetBXTypeList,
					_cmdRespCommon, _jbCmdRespData);
			if (mCmdGetBXTypeList.getRespdataObj().respcode == 0) {
				if (mCmdGetBXTypeList
						.getRespdataObj().bxtypelist != null
						&& mCmdGetBXTypeList
								.getRespdataObj().bxtypelist.size() > 0) {
					for (int i = 0; i < mCmdGetBXTypeList
							.getRespdataObj().bxtypelist.size(); i++) {
						// Server insurance types are appended after the local "无" row, so their
						// positions in the picker start at 1.
						BXList.add(mCmdGetBXTypeList
								.getRespdataObj().bxtypelist.get(i));
					}

				}
			} else {
				if (!_isHasShowError) {
					CmdUtils.showErrorDialog(this, mCmdGetBXTypeList);
				}
			}
		}
		return bRet;
	}
	// proCmdGetBXTypeList END

	/**
	 * 检查输入是否正确，若正确返回true，若错误返回false
	 * 
	 * @return
	 */
	private boolean checkOrderInput() {
		// Checks fields in a fixed order and toasts only the first failure. A route distance and
		// duration must also exist, and both cases ask the user to choose the recipient address
		// again.
		boolean out = false;
		if (tvAddrName.getText().toString().equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_LONG).show();
		} 
		else if(etAddrDetail.getText().toString().equals("")){
			Toast.makeText(this, "详细地址(门牌号)不能为空", Toast.LENGTH_LONG).show();
		}
		else if (tvCardName.getText().toString().equals("")) {
			Toast.makeText(this, "收件人姓名不能为空,请重新选择卡片", Toast.LENGTH_LONG).show();
		}
		else if (tvCardAddr.getText().toString().equals("")) {
			Toast.makeText(this, "收件人地址不能为空", Toast.LENGTH_LONG).show();
		}
		 else if (tvCardPhone.getText().toString().equals("")) {
			Toast.makeText(this, "收件人电话不能为空", Toast.LENGTH_LONG).show();
		}
		 else if (tvGoodsType.getText().toString().equals("")) {
				Toast.makeText(this, "请选择物品类型", Toast.LENGTH_LONG).show();
			}
		else if (seconds <= 0) {
			Toast.makeText(this, "请重新选择收件地址", Toast.LENGTH_LONG).show();
		} 
		else if (navdistance <= 0f) {
			Toast.makeText(this, "请重新选择收件地址", Toast.LENGTH_LONG).show();
		}
		
		else {
			out = true;
		}

		return out;
	}

	private void proCmdCommitOrder() {
		// The tip is sent multiplied by 100 (for example "5.5" gives 550), and empty or "." text
		// is sent as 0.
		double giveMoney ;
		if (TextUtils.isEmpty(etGiveMoney.getText().toString()) || ".".equals(etGiveMoney.getText().toString())) {
			giveMoney = 0;
			} 
		else {
			giveMoney = Double.valueOf(etGiveMoney.getText().toString())*100;
			}
	
		// Pickup text is the place name plus the room; recipient name, phone and address are taken
		// from what the card views show, and the time is the slot text (empty if none was chosen).
		mCmdCommitorder.setCmdRequestParam(ensureCmdService().getUserInfo().userId,
				servicetype,
				zdcourierid,
				cityid, 
				tvAddrName.getText().toString()+etAddrDetail.getText().toString(), 
				mylat, 
				mylng, 
				tvCardName.getText().toString(), 
				tvCardPhone.getText().toString(), 
				tvCardAddr.getText().toString(), 
				recvlat, 
				recvlng, 
				bxtypeid, 
				tvGetTime.getText().toString(), 
				wptypeid, 
				seconds, 
				giveMoney,//小费
				navdistance);
		ensureCmdService().sendCmd(mCmdCommitorder, false, -1, -1, false, true);
	}

	private boolean proCmdproCmdCommitOrderResp(NetRequest _msgCmdNetdataResp,
			CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
			boolean _isHasShowError) {
		// On success the application object is asked to finish activities with these arguments,
		// and then this screen closes.
		if (mCmdCommitorder.matchesResult(_msgCmdNetdataResp)) {
			ensureCmdService().handleCmdResponse(mCmdCommitorder,
					_cmdRespCommon, _jbCmdRespData);
			if (mCmdCommitorder.getRespdataObj().respcode == 0) {
				MSDApplication.getInstance().finishActivities(false,
						OrderInputActivity.this);
				OrderInputActivity.this.finish();
			} else {
				if (!_isHasShowError) {
					CmdUtils.showErrorDialog(this, mCmdCommitorder);
				}
			}
		}
		// Returns false even when the response matched, so onCmdResult goes on to the price
		// handler.
		return false;
	}

	// 按物品类型和距离查询价格
	private void proCmdQuerysvprice() {
		// Both goods-type selection and each successful route call this, so the later of the two
		// sends a request with both the type and the measured distance.
		Logger.logError(getClass().getSimpleName(), "navdistance>>>>>>>>" + navdistance);
		// Nothing is sent until a goods type has been chosen.
		if (!TextUtils.isEmpty(wptypeid)) {
			mCmdQuerysvprice.setCmdRequestParam(ensureCmdService().getUserInfo().userId,
					cityid, mylat, mylng, recvlat, recvlng, wptypeid, navdistance);
			ensureCmdService().sendCmd(mCmdQuerysvprice, false, -1, -1, false, false);
		}
	}

	private boolean proCmdQuerysvpriceResp(NetRequest _msgCmdNetdataResp, CmdRespEmpty _cmdRespCommon,
			JSONObject _jbCmdRespData, boolean _isHasShowError) {
		if (mCmdQuerysvprice.matchesResult(_msgCmdNetdataResp)) {
			ensureCmdService().handleCmdResponse(mCmdQuerysvprice, _cmdRespCommon, _jbCmdRespData);
			if (mCmdQuerysvprice.getRespdataObj().respcode == 0) {
				// Arguments are passed in the order setMoneyShow declares: service prices 1 then
				// 0, insurance prices 1 then 0.
				setMoneyShow(mCmdQuerysvprice.getRespdataObj().svprice1,
							 mCmdQuerysvprice.getRespdataObj().svprice0,
							 mCmdQuerysvprice.getRespdataObj().bxprice1,
							 mCmdQuerysvprice.getRespdataObj().bxprice0);
			} else {
				if (!_isHasShowError) {
					CmdUtils.showErrorDialog(this, mCmdQuerysvprice);
				}
			}
		}
		return false;
	}

	/**
	 * The cheap total uses the type-0 values and the dearer total the type-1 values. For example,
	 * svprice0 1200 and bxprice0 100 give 1300 to formatAmount.
	 */
	private void setMoneyShow(long svprice1, long svprice0, long bxprice1, long bxprice0) {
		cheapMoney.setText(CommonUtils.formatAmount(svprice0+ bxprice0, 0, 2, true));
		dearlyMoney.setText(CommonUtils.formatAmount(svprice1+ bxprice1, 0, 2, true));
		getCheapMoney = cheapMoney.getText().toString();
		getDearlyMoney = dearlyMoney.getText().toString();
		
		// A tip already entered is added on top of the new base totals, as in setDSMoney.
		if (!TextUtils.isEmpty(etGiveMoney.getText())) {
			cheapMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getCheapMoney)*100 + (parseTip(etGiveMoney.getText().toString())*100), 0, 2, true));
			dearlyMoney.setText(CommonUtils.formatAmount(Float.parseFloat(getDearlyMoney)*100 + (parseTip(etGiveMoney.getText().toString())*100), 0, 2, true));
		}
	}
	@Override
	public boolean onCmdResult(NetRequest _msgCmdNetdataResp,CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,boolean _isHasShowError) {
		// The handlers run in order until one returns true. Only the two list handlers can return
		// true, so commit and price responses leave the result false.
		return proCmdGetWPTypeListResp(_msgCmdNetdataResp, _cmdRespCommon,_jbCmdRespData, _isHasShowError)||
			   proCmdGetBXTypeListResp(_msgCmdNetdataResp, _cmdRespCommon,_jbCmdRespData, _isHasShowError)||
			   proCmdproCmdCommitOrderResp(_msgCmdNetdataResp, _cmdRespCommon,_jbCmdRespData, _isHasShowError) ||
			   proCmdQuerysvpriceResp(_msgCmdNetdataResp, _cmdRespCommon,_jbCmdRespData, _isHasShowError);
	}

	@Override
	public boolean onImageResult(CmdCallback _msgImgNetdataResp,boolean _isHasShowError) {
		// Image and file results are not handled here and always return false.
		return false;
	}

	@Override
	public boolean onFileResult(RequestError _msgFileDownloadResp,boolean _isHasShowError) {
		return false;
	}

	

	@Override
	public void onAuthResult(int _procSteps, int _errorCode,String _errorCause, boolean _isProcLogin, int _loginErrorCode,String _loginErrorCause) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int code) {
		// On a bus result the first path's duration and distance are stored. A distance above 0 is
		// shown and triggers a price query; a failed search switches to walking.
		if (code == 0 && result != null && result.getPaths().size() > 0) {
			if (result != null
					&& result.getPaths() != null
					&& result.getPaths().size() > 0) {
				BusPath busPath = result.getPaths().get(0);
				seconds=busPath.getDuration();
				navdistance=busPath.getDistance();
				if(navdistance>0){
					tvKM.setText(CommonUtils.formatKm(navdistance, 0, 2, true));
					proCmdQuerysvprice();
				}
			}
		} 
		else {
			// Fallback uses the same two points with a walk query in mode 0.
			LatLonPoint startPoint = new LatLonPoint(mylat, mylng);
			LatLonPoint endPoint = new LatLonPoint(recvlat, recvlng);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startPoint, endPoint);
			int drivingMode = 0;
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, drivingMode);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int code) {
		// Takes the first drive path. Its duration and distance are kept even when the distance is
		// 0, but only a positive distance updates the display and asks for a price.
		if (code == 0 && result != null && result.getPaths().size() > 0) {
		
			if (result != null
					&& result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths()
						.get(0);
				seconds=drivePath.getDuration();
				navdistance=drivePath.getDistance();
				if(navdistance>0){
					tvKM.setText(CommonUtils.formatKm(navdistance, 0, 2, true));
					proCmdQuerysvprice();
				}
			} 
			else {
				LatLonPoint startPoint = new LatLonPoint(mylat, mylng);
				LatLonPoint endPoint = new LatLonPoint(recvlat, recvlng);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
						startPoint, endPoint);
				int drivingMode = 0;
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
						fromAndTo, drivingMode);
				routeSearch.calculateWalkRouteAsyn(query);
			}
		} 
		else {
			// 驾车规划失败时改用步行规划
			LatLonPoint startPoint = new LatLonPoint(mylat, mylng);
			LatLonPoint endPoint = new LatLonPoint(recvlat, recvlng);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startPoint, endPoint);
			int drivingMode = 0;
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, drivingMode);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int code) {
		
		// Last step of the route chain: success stores the walk path values as the drive branch
		// does.
		if (code == 0 && result != null && result.getPaths().size() > 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					WalkPath walkPath = result.getPaths().get(0);
					seconds=walkPath.getDuration();
					navdistance=walkPath.getDistance();
					if(navdistance>0){
						tvKM.setText((CommonUtils.formatKm(navdistance, 0, 2, true)));
						proCmdQuerysvprice();
						
					}
			}
		} else {
			// No further fallback exists, so the distance and duration stay as they were and
			// submitting remains blocked until a route is found.
			Toast.makeText(this, "路线规划失败，请确认地址是马达能到达的\n",Toast.LENGTH_LONG).show();
		}
	
	}

}
