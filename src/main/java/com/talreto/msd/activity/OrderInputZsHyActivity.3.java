package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Order entry screen for a sender, a receiver and extra route nodes. It fills from a third-party
 * order, an existing order or service info, and hands address edits to the picker screens.
 */
public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener,
		RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener,
		NodeAddressAdapter.OnNodeDeleteListener {

	public static int requestCode = 8193;
	/**
	 * Static, so every instance shares it. readIntentExtras overwrites it each time.
	 */
	public static int wpType = 0;// 物品类型

	private String cardName;
	private String cardMobile;
	private String locationAddress;
	private String addrName;
	private String mapKey;
	private PoiItem poiItem;// poi选点
	private String currentCityName;

	private TextView addressText, cardNameText, mobileView, addressView;
	private TextView cardNameText2, cardMobileText;
	private TextView dsPriceText;
	// 备注
	private TextView goodsView;
	private TextView infoView;

	private View goodView;
	private BottomDialog goodDialog;
	private EditText goodInput;
	private TextView remarkHeavy, remarkBig, remarkCall, remarkExtra,
	remarkWarm, remarkIce;

	private RelativeLayout contentLayout;
	private View sheetView;

	private String cardName2;
	private String cardMobile2;
	private Double cardLat;
	private Double cardLng;
	private String cardAddrDetail;
	private String bannerText;

	private TextView remarkNum;
	private String pickTime;
	private boolean isSelect;
	private TextView cardHintText;
	private TextView loadingView;

	private CmdRespMetadata_orderinfo_new orderInfo;
	private Bundle intentExtras;
	private TextView codAmountLabel;
	private TextView distanceText2;

	private BottomDialog loadingDialog2new;
	private View signupView;
	private LinearLayout codeClerkLayout, deliveryClerkLayout;
	private NodeAddressAdapter nodeAdapter;

	public CmdRespMetadata_myserviceinfo myServiceInfo;
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	private LinearLayout callLayout;
	private TextView callNumText;
	private CmdRespMetadata_otherorderlist otherOrderInfo;
	private double otherDistance;

	private String cityText;
	private boolean autoLocate;// 城市是否匹配

	public int orderType;
	public String orderExtra;

	private RelativeLayout headerLayout, backLayout;
	private TextView navTitleText, navRightText;
	private ImageView navRightImage;
	private LoadingDialog loadingDialog2;

	private String courierId;
	private int mode;
	private int selectCar;// 选择的交通工具
	private long courierIdNum;

	private Double latitude, longitude;// 寄件人的经纬度
	private String myAddr;
	private String cityCode;
	private String cardDetail;
	private String cityName;

	private String cardDescribe = "";
	private String cardDescribe2 = "";
	private int selectAddressCount = 0;
	private List<OrderModel> nodeList2 = new ArrayList<OrderModel>();
	private String wpTypeId = "";
	private List<CmdRespP_GetChildnode> nodeList = new ArrayList<CmdRespP_GetChildnode>();
	private List<CmdResp_Wptypeextsvlist> extraList = new ArrayList<CmdResp_Wptypeextsvlist>();
	private int selectedWeight = 0;
	private String daishouRec = "";
	private boolean hasChangedCar = false;

	private void updatePayButton() {

		if (hyfwInfo != null) {
			// Call mode is shown only for a positive goods type whose service info has type 1.
			// Every other case, including missing info, shows pay-now and hides the call row.
			if (wpType > 0 && hyfwInfo.type == 1) {
				infoView.setText(getString(R.string.call));
				callLayout.setVisibility(View.VISIBLE);
				callNumText.setText("" + hyfwInfo.num1);
			} else {
				infoView.setText(getString(R.string.pay_it_now));
				callLayout.setVisibility(View.GONE);
			}
		} else {
			infoView.setText(getString(R.string.pay_it_now));
			callLayout.setVisibility(View.GONE);
		}
	}

	private void editAddress(int position) {
		Intent intent = new Intent();
		// OrderModel fields are reused to hold a route node: orderId is the name, mobile is the
		// room, phone is the mobile, totalPrice and payPrice are latitude and longitude, extra is
		// the cash amount, payType is the remark, and name is the description. The extras below
		// depend on the mapping set in fillOrderInfo.
		OrderModel bean = nodeList2.get(position);

		intent.putExtra("name", bean.getOrderId());
		intent.putExtra("mobile", bean.getPhone());
		intent.putExtra("cardAddrProvice", bean.getMobile());
		intent.putExtra("room", bean.getStatus());
		intent.putExtra("lat", bean.getTotalPrice());
		intent.putExtra("lng", bean.getPayPrice());
		intent.putExtra("input_type", 1);
		intent.putExtra("ps_type", mode);
		intent.putExtra("sendLat", latitude);
		intent.putExtra("sendLng", longitude);
		intent.setFlags(0);
		intent.putExtra("key", mapKey);
		intent.putExtra("isReceive", 1);
		intent.putExtra("activity_type", 2);
		intent.putExtra("select_car", selectCar);
		intent.putExtra("cityname", cityName);
		intent.putExtra("location_poi", poiItem);
		intent.putExtra("location_address", locationAddress);
		intent.putExtra("current_cityname", currentCityName);
		intent.putExtra("node_daishou", bean.getExtra());
		intent.putExtra("node_remark", bean.getPayType());
		intent.putExtra("node_position", position);

		intent.putExtra("othersystype", orderType);
		intent.putExtra("can_saveAddress", 0);
		// 收货人描述
		intent.putExtra("describe", bean.getName());
		intent.putExtra("ismobile", bean.index);

		// A node with no room or with a zero latitude goes back to the address picker; otherwise
		// the saved address is opened for editing. Both launches use REQUEST_EDIT_ADDRESS, so the
		// result handler cannot tell which screen answered.
		if (TextUtils.isEmpty(bean.getMobile())
				|| bean.getTotalPrice() == 0.0
				|| bean.getTotalPrice() == 0.0) {

			intent.setClass(this, SelectAddressActivity.class);
			startActivityForResult(intent, MsgCodes.REQUEST_EDIT_ADDRESS);
		} else {
			intent.setClass(this, NewInputAddressActivity.class);

			startActivityForResult(intent, MsgCodes.REQUEST_EDIT_ADDRESS);
		}
	}

	private void initSignupDialog() {
		signupView = LayoutInflater.from(OrderInputZsHyActivity.this).inflate(
				R.layout.dialog_signup, null);

		TextView navTitleText = (TextView) signupView
				.findViewById(R.id.navTitle);

		RelativeLayout layBarContent = (RelativeLayout) signupView
				.findViewById(R.id.layBarContent);
		layBarContent.setBackgroundResource(R.color.gray_f0);
		navTitleText.setTextColor(getResources().getColor(R.color.c44));
		navTitleText.setText(getString(R.string.control_order));

		RelativeLayout navBtnLeft = (RelativeLayout) signupView
				.findViewById(R.id.navBtnLeft);
		// Closing needs loadingDialog2new and navRightImage to be set first. It also restores the
		// right nav icon.
		navBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				loadingDialog2new.dismiss();
				navRightImage.setImageResource(R.drawable.button_title_zkcd);
			}
		});
		ImageView imgLeft = (ImageView) signupView
				.findViewById(R.id.imgBtnLeft);
		imgLeft.setImageResource(R.drawable.button_tk_title_gb);

		TextView txtLeft = (TextView) signupView.findViewById(R.id.txtBtnLeft);
		txtLeft.setVisibility(View.GONE);

		RelativeLayout navBtnRight = (RelativeLayout) signupView
				.findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);
		ImageView imgRight = (ImageView) signupView
				.findViewById(R.id.imgBtnRight);
		imgRight.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtRight = (TextView) signupView
				.findViewById(R.id.txtBtnRight);
		txtRight.setVisibility(View.GONE);

		codeClerkLayout = (LinearLayout) signupView
				.findViewById(R.id.lay_codeclerk);
		deliveryClerkLayout = (LinearLayout) signupView
				.findViewById(R.id.lay_delivery_clerk);

		// Both clerk choices are handled by this activity's onClick.
		codeClerkLayout.setOnClickListener(this);
		deliveryClerkLayout.setOnClickListener(this);
	}

	private void initNavBar() {

		navTitleText = (TextView) findViewById(R.id.navTitle);
		headerLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		headerLayout.setOnClickListener(this);
		ImageView imgLeft = (ImageView) findViewById(R.id.imgBtnLeft);
		imgLeft.setImageResource(R.drawable.button_fh);

		// initRemarkDialog later reassigns backLayout to the dialog's right button, so whichever
		// init runs last decides what this field holds.
		backLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightText = (TextView) findViewById(R.id.txtBtnRight);
		navRightText.setVisibility(View.GONE);
		navRightText.setText(getString(R.string.ps_right));

		navRightImage = (ImageView) findViewById(R.id.imgBtnRight);
		navRightImage.setVisibility(View.GONE);

		// Created here so it exists before any request shows it.
		loadingDialog2 = new LoadingDialog(this);

		sheetView = findViewById(R.id.navbar_normal_div);
		sheetView.setVisibility(View.GONE);
	}

	private void readIntentExtras() {
		final Intent intent = getIntent();
		if (intent != null) {

			mode = intent.getIntExtra("ps_type", 0);
			selectCar = intent.getIntExtra("select_car", 0);
			hasChangedCar = intent.getBooleanExtra("is_addorder", false);
			courierId = intent.getStringExtra("zdcourierid");

			cardDescribe = intent.getStringExtra("my_describe");
			if (!TextUtils.isEmpty(courierId)) {
				// Parsing through Float lets a decimal string work: "12.0" becomes 12. An empty or
				// missing id gives 0.
				courierIdNum = (long) Float.parseFloat(courierId);
			} else {
				courierIdNum = 0;
			}
			cardName = intent.getStringExtra("my_name");
			cardMobile = intent.getStringExtra("my_mobile");

			isSelect = intent.getBooleanExtra("is_select", false);

			addrName = intent.getStringExtra("addrName");
			cardDetail = intent.getStringExtra("room");

			latitude = intent.getDoubleExtra("lat", 0);
			longitude = intent.getDoubleExtra("lng", 0);

			cityCode = intent.getStringExtra("cityid");
			cityName = intent.getStringExtra("cityname");
			mapKey = intent.getStringExtra("key");
			poiItem = intent.getParcelableExtra("location_poi");
			locationAddress = intent.getStringExtra("location_address");
			currentCityName = intent.getStringExtra("current_cityname");

			wpType = intent.getIntExtra("wptypetype", 0);
			hyfwInfo = (CmdRespMetadata_HyfwInfo) intent
					.getSerializableExtra("hyfwInfo");

			orderType = intent.getIntExtra("othersystype", 0);
			orderExtra = intent.getStringExtra("myotherorderid");
			// The default is the field's current value, which is 0.0 on first entry.
			otherDistance = intent.getDoubleExtra("otherdistance",
					otherDistance);
			pickTime = intent.getStringExtra("picktime");
			// If MainActivity has no city view yet, the exception is swallowed, cityText stays
			// null and autoLocate becomes false.
			try {
				cityText = MainActivity.currentCityText.getText().toString();
			} catch (NullPointerException e) {
				//nothing to do
			}
			if (TextUtils.isEmpty(cityText)) {
				autoLocate = false;
			} else {
				// Matching is by containment in either direction, so a short city name matches a
				// longer form that contains it.
				autoLocate = cityText.contains(cityName)
						|| cityName.contains(cityText);
			}

			// A normal order (type 0) never carries a third-party order id.
			if (orderType == 0) {
				orderExtra = "";
			}

			// The room from the intent is kept only when the address was picked from a list.
			if (!isSelect) {
				cardDetail = "";
			}
			// In mode 1 the goods type is fixed to "0".
			if (mode == 1) {
				wpTypeId = "0";
			}
			intentExtras = getIntent().getBundleExtra("order_bundle");
		}
	}

	private void fillOrderInfo() {
		loadingView.setVisibility(View.GONE);

		// intentExtras comes from the "order_bundle" extra, and this method reads it without a
		// null check, so it must run only when that bundle was sent.
		orderInfo = (CmdRespMetadata_orderinfo_new) intentExtras
				.getSerializable("orderinfo");

		myServiceInfo = (CmdRespMetadata_myserviceinfo) intentExtras
				.getSerializable("myserviceinfo");

		otherOrderInfo = (CmdRespMetadata_otherorderlist) intentExtras
				.getSerializable("thirdinfo");
		// Source order: a third-party order wins, then orderInfo, then myServiceInfo. The last
		// branch reads myServiceInfo without a null check.
		if (otherOrderInfo != null) {

			cardNameText.setText(cardName);
			cardDescribe = "";
			mobileView.setText(cardMobile);
			// A single space is used as the room, so the address line shows the address followed
			// by one space.
			cardDetail = " ";
			myAddr = addrName;
			addrName = myAddr;
			addressText.setText(myAddr + cardDetail);

			cardName2 = otherOrderInfo.recvname;
			cardMobile2 = otherOrderInfo.recvmobile;
			cardAddrDetail = " ";
			bannerText = otherOrderInfo.recvaddr;
			cardLat = otherOrderInfo.recvlat;
			cardLng = otherOrderInfo.recvlng;
			cardDescribe2 = "";

			addressView.setText(bannerText + cardAddrDetail);
			cardMobileText.setText(cardMobile2);
			cardNameText2.setText(cardName2);
			goodsView.setText("");

			cardHintText.setVisibility(View.GONE);
			// The distance is cast to float before formatting and shown with at most 2 decimals.
			distanceText2.setText(CommonUtils.formatKm((float) otherDistance,
					0, 2, true));
		} else {
			if (orderInfo != null) {

				cardName = orderInfo.myname;
				cardNameText.setText(cardName);

				cardMobile = orderInfo.mymobile;
				cardDescribe = "";
				mobileView.setText(cardMobile);

				cardDetail = orderInfo.myroom;
				latitude = orderInfo.mylat;
				longitude = orderInfo.mylng;
				myAddr = orderInfo.myaddr;
				addrName = myAddr;
				addressText.setText(myAddr + cardDetail);

				cardName2 = orderInfo.recvname;
				cardMobile2 = orderInfo.recvmobile;
				cardAddrDetail = orderInfo.recvroom;
				bannerText = orderInfo.recvaddr;
				cardLat = orderInfo.recvlat;
				cardLng = orderInfo.recvlng;
				cityCode = orderInfo.cityid;
				selectedWeight = orderInfo.wpweight;
				cardDescribe2 = "";

				addressView.setText(bannerText + cardAddrDetail);
				cardMobileText.setText(cardMobile2);
				cardNameText2.setText(cardName2);
				goodsView.setText(orderInfo.extseq);

				cardHintText.setVisibility(View.GONE);

				// Only positive amounts replace the label text. Zero or negative leaves whatever
				// the layout already shows.
				if (orderInfo.daishoumoney > 0) {
					codAmountLabel.setText(CommonUtils.formatAmount(
							orderInfo.daishoumoney, 0, 2, true));
				}

				if (orderInfo.dsprice > 0) {
					dsPriceText.setText(CommonUtils.formatAmount(
							orderInfo.dsprice, 0, 2, true));
				}

				// Any signcodeflag other than 1 selects clerk type 0.
				if (orderInfo.signcodeflag == 1) {
					setClerkType(1);
				} else {
					setClerkType(0);
				}
			} else {
				cardName = myServiceInfo.myname;
				cardNameText.setText(cardName);

				cardMobile = myServiceInfo.mymobile;
				cardDescribe = "";
				mobileView.setText(cardMobile);

				cardDetail = myServiceInfo.myroom;
				latitude = myServiceInfo.mylat;
				longitude = myServiceInfo.mylng;
				myAddr = myServiceInfo.myaddr;
				addrName = myAddr;
				addressText.setText(myAddr + cardDetail);
				selectedWeight = myServiceInfo.wpweight;

				cardName2 = myServiceInfo.recvname;
				cardMobile2 = myServiceInfo.recvmobile;
				cardAddrDetail = myServiceInfo.recvroom;
				bannerText = myServiceInfo.recvaddr;
				cardLat = myServiceInfo.recvlat;
				cardLng = myServiceInfo.recvlng;
				cityCode = myServiceInfo.cityid;

				cardDescribe2 = "";

				addressView.setText(bannerText + cardAddrDetail);
				cardMobileText.setText(cardMobile2);
				cardNameText2.setText(cardName2);
				goodsView.setText(myServiceInfo.extseq);

				cardHintText.setVisibility(View.GONE);
				if (myServiceInfo.daishoumoney > 0) {
					codAmountLabel.setText(CommonUtils.formatAmount(
							myServiceInfo.daishoumoney, 0, 2, true));
				}
				if (myServiceInfo.dsprice > 0) {
					dsPriceText.setText(CommonUtils.formatAmount(
							myServiceInfo.dsprice, 0, 2, true));
				}

				if (myServiceInfo.signcodeflag == 1) {
					setClerkType(1);
				} else {
					setClerkType(0);
				}
			}
			// nodeList is only filled outside the third-party branch. The bundle must hold
			// "nodeList", because size() is called on it with no null check.
			extraList = (List<CmdResp_Wptypeextsvlist>) intentExtras
					.getSerializable("exteralist");
			nodeList = (List<CmdRespP_GetChildnode>) intentExtras
					.getSerializable("nodeList");

			if (nodeList.size() > 0) {
				for (CmdRespP_GetChildnode node : nodeList) {
					OrderModel bean = new OrderModel();
					bean.setOrderId(node.getNodename());
					// The cash amount is stored as formatted text with 0 to 2 decimals, and
					// editAddress passes that text back as "node_daishou".
					bean.setExtra(CommonUtils.formatAmount(
							node.nodedaishoumoney, 0, 2, true));
					bean.setPayType(node.noderemark);
					bean.setLocationAddress(node.nodeaddr);
					bean.setPhone(node.nodemobile);
					bean.setMobile(node.noderoom);
					bean.setTotalPrice(node.getNodelat());
					bean.setPayPrice(node.getNodelng());
					bean.setAddress(cityName);
					bean.setName("");
					// Nodes are appended, never replaced, so a second call to fillOrderInfo would
					// list each node twice.
					nodeList2.add(bean);
				}
				nodeAdapter.setNodes(nodeList2);
				nodeAdapter.notifyDataSetChanged();

			}
			setPageState(1);
		}
	}

	/**
	 * 选择地址
	 */
	private void selectAddress(int addrType) {

		// Counts how many times the picker has been opened from this screen.
		selectAddressCount++;
		Intent pick_intent = new Intent(this, SelectAddressActivity.class);
		pick_intent.putExtra("ps_type", mode);
		pick_intent.putExtra("sendLat", latitude);
		pick_intent.putExtra("sendLng", longitude);
		pick_intent.setFlags(0);
		pick_intent.putExtra("key", mapKey);
		pick_intent.putExtra("isReceive", 1);
		pick_intent.putExtra("activity_type", 2);
		pick_intent.putExtra("select_car", selectCar);
		pick_intent.putExtra("cityname", cityName);
		pick_intent.putExtra("input_type", addrType);

		// 传递poi选点信息和当前定位信息
		pick_intent.putExtra("location_poi", poiItem);
		pick_intent.putExtra("location_address", locationAddress);
		pick_intent.putExtra("current_cityname", currentCityName);
		pick_intent.putExtra("daishou_rec", daishouRec);
		startActivityForResult(pick_intent, MsgCodes.REQUEST_SELECT_ADDRESS);
		// The key is cleared only after it has been put in the intent, so only the first pick gets
		// it and later picks send an empty key.
		mapKey = "";
	}

	private void initRemarkDialog() {

		goodView = LayoutInflater.from(OrderInputZsHyActivity.this).inflate(
				R.layout.dialog_remark, null);

		RelativeLayout layBarContent = (RelativeLayout) goodView
				.findViewById(R.id.layBarContent);
		// getDrawable(int) is deprecated but kept to load the colour as a background.
		@SuppressWarnings("deprecation")
		Drawable draw = getResources().getDrawable(R.color.gray_f0);
		layBarContent.setBackground(draw);
		TextView navTitleText = (TextView) goodView.findViewById(R.id.navTitle);
		navTitleText.setTextColor(getResources().getColor(R.color.c44));
		navTitleText.setText(getString(R.string.remark_title));

		RelativeLayout navBtnLeft = (RelativeLayout) goodView
				.findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				goodDialog.dismiss();
			}
		});
		ImageView imgLeft = (ImageView) goodView.findViewById(R.id.imgBtnLeft);
		imgLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtLeft = (TextView) goodView.findViewById(R.id.txtBtnLeft);
		txtLeft.setVisibility(View.GONE);

		backLayout = (RelativeLayout) goodView.findViewById(R.id.navBtnRight);
		ImageView imgRight = (ImageView) goodView
				.findViewById(R.id.imgBtnRight);
		imgRight.setImageResource(R.drawable.button_tk_title_qr);
		RelativeLayout navBtnRight = (RelativeLayout) goodView
				.findViewById(R.id.navBtnRight);
		// Confirming copies the typed text into the remark view. The left button dismisses without
		// copying.
		navBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goodDialog.dismiss();
				String content = goodInput.getText().toString();
				goodsView.setText(content);
			}
		});

		remarkHeavy = (TextView) goodView.findViewById(R.id.tv_remark_heavy);
		remarkHeavy.setOnClickListener(this);

		remarkBig = (TextView) goodView.findViewById(R.id.tv_remark_big);
		remarkBig.setOnClickListener(this);

		remarkCall = (TextView) goodView.findViewById(R.id.tv_remark_call);
		remarkCall.setOnClickListener(this);

		remarkExtra = (TextView) goodView.findViewById(R.id.tv_remark_extera);
		remarkExtra.setOnClickListener(this);

		remarkWarm = (TextView) goodView.findViewById(R.id.tv_remark_warm);
		remarkWarm.setOnClickListener(this);

		remarkIce = (TextView) goodView.findViewById(R.id.tv_remark_ice);
		remarkIce.setOnClickListener(this);

		remarkNum = (TextView) goodView.findViewById(R.id.tv_num);
		goodInput = (EditText) goodView.findViewById(R.id.et_remark);
		goodInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Shows the length in UTF-16 units, so some characters count as two.
				remarkNum.setText("" + s.toString().length());
			}
		});

	}
}
