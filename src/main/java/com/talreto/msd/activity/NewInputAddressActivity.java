/*
 * Collects one address entry (contact name, phone, room, map location, remark and a
 * collected-payment amount) and returns it to the calling screen through a result intent. onCreate
 * builds the title bar, form views and remark dialog first, then readIntent prefills the form and
 * picks the mode: edit an existing stop when node_position is not -1, otherwise sender (input_type
 * 0) or receiver (input_type 1). Typing an 11-digit phone number sends a FindUserAddr lookup; a
 * found address slides in as a bubble, is written to the local database, and can be copied into
 * the form with one tap. Submitting validates the fields, fills resultIntent and either finishes
 * at once with a mode-specific result code, or first sends EditUserAddrCmd and finishes in
 * onAddAddressResponse. The map must be obtained in configureMap before any moveMarkerTo call,
 * because moveMarkerTo uses the map field directly.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.FindUserAddr;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.AddrInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewInputAddressActivity extends BaseActivity implements  OnClickListener{
	/**
	 * Used both as the request code when opening SelectAddressActivity and as the result code this
	 * screen returns in receiver mode, so the caller sees the same number either way.
	 */
	public static int REQUEST_SELECT_ADDRESS = 0x2001;
	private RelativeLayout descriptionLayout;
	private TextView topLeftText;
	private ImageView topLeftIcon;
	private RelativeLayout topLayout;
	private RelativeLayout backLayout;
	private RelativeLayout mapSelectLayout;
	private ImageView mapSelectIcon;
	private ScrollView scrollView;
	private View lineView;
	private RelativeLayout tipsLayout;
	private Dialog tipsDialog;
	private EditText contactEdit;

	private EditText roomEdit;
	private TextView addressText;
	private ClearEditText mobileEdit;
	private EditText daishouEdit;
	private TextView noteText;
	private ImageView recAddressIcon;
	private RelativeLayout daishouLayout;
	private RelativeLayout remarkLayout;
	private RelativeLayout remarkClickLayout;
	private RelativeLayout daishouClickLayout;
	private LinearLayout serviceInfoLayout;
	private CheckBox mobileCheckBox;
	private RelativeLayout mobileSelectLayout;
	private String room;
	private String address;
	private String contactName;
	private String contactMobile;
	private String cityName;
	private String selectCityId;
	private String currentCityName;
	private AMap map;
	private TextureMapView mapView;
	private String locationAddress;
	private PoiItem locationPoi;
	private int inputType;
	private int psType;
	private double latitude;
	private double longitude;
	private String searchKey;
	private double sendLat;
	private double sendLng;
	private int isReceive;
	private int selectCar;
	private TextView useButton;
	private TextView saveUseButton;
	public int isMobile;
	public int isMobileRec;
	public EditUserAddrCmd request;
	private LoadingDialog loadingDialog;
	private RelativeLayout leftNavLayout;
	private RelativeLayout rightNavLayout;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private ImageView leftIcon;
	private ImageView rightIcon;
	/**
	 * Passed unchanged as the edit-type argument of setAddrEdit in showCityLoading; nothing in
	 * this class changes it.
	 */
	private int addrEditType = 1;
	private String defaultText = "";
	/**
	 * readIntent reads this from the intent but then sets it to 0, so after onCreate it holds 0
	 * unless other code changes it; onClick only opens the address list while it is 0.
	 */
	private int canSaveAddress;
	private String defaultNote = "";
	/**
	 * Set to 1 just before the screen itself puts a full number into mobileEdit, so the phone
	 * TextWatcher skips the server lookup for that one change; the watcher resets it to 0 after
	 * every change.
	 */
	private int fullMobile;
	/**
	 * -1 means a new sender or receiver entry; 0 or more means an existing stop is being edited,
	 * and the value is echoed back in the result so the caller knows which stop to update.
	 */
	private int nodePosition;
	private BottomDialog remarkDialog;
	private View remarkDialogView;
	private TextView remarkHeavyText;
	private TextView remarkBigText;
	private TextView remarkCallText;
	private TextView remarkExteraText;
	private TextView remarkWarmText;
	private TextView remarkIceText;

	private TextView remarkCountText;
	private EditText remarkEdit;
	private RelativeLayout contactLayout;
	private AlertDialog presentmentDialog;
	private RelativeLayout presentmentLayout;

	private EditText moneyEdit;
	private Button confirmButton;

	//选择联系人
	private final int CONTACT_PICK_REQUEST = 111111;
	private String describe;
	private String nodeRemark;
	private String nodeDaishou;
	private ImageView refreshIcon;
	private RelativeLayout inputLayout;
	private TextView inputButton;
	private TextView inputAddressText;
	private TextView inputNameText;
	private TextView inputMobileText;
	private FindUserAddr userAddrRequest;
	/**
	 * Result of the last successful phone-number lookup; fillFromSavedAddress uses it when
	 * alwaysAddress has no usable coordinates.
	 */
	private CmdRespMetadata_useraddrinfo savedAddressInfo;
	private int intentFlags;
	private int activityType;
	private int otherSysType;
	private String daishouRec;
	/**
	 * Stays 0 while readIntent sets the phone checkbox, so the checkbox listener does not wipe the
	 * prefilled phone number; set to 1 once the form is filled.
	 */
	private int initFinished;
	private AlphaAnimation fadeOutAnimation;
	private AlphaAnimation fadeInAnimation;
	/**
	 * fillFromSavedAddress prefers this record over savedAddressInfo, but only when both of its
	 * coordinates are non-zero.
	 */
	private DBdataAddress_Always alwaysAddress;
	/**
	 * Built in submitAddress and kept as a field, because in save mode the result is set later in
	 * onAddAddressResponse, after the server replies.
	 */
	private Intent resultIntent;
	private double psDistance;
	/**
	 * Filled either from the address-list result or by lookupCityId during validateForm, then
	 * returned as saveCityid and sent with the save command.
	 */
	private String saveCityId;
	private String newCityName;
	/**
	 * Chooses the marker icon in createMarkerView: 0 sender, 1 receiver, 2 edited stop. readIntent
	 * sets it before onCreate draws the first marker.
	 */
	private int  markerType;

	/**
	 * 城市数据操作类库
	 */
	public CityList cityDataManager;

	/**
	 * Order matters: initTitleBar and initViews must run before readIntent because readIntent
	 * writes into those views, and configureMap must run before moveMarkerTo because moveMarkerTo
	 * calls the map with no null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_address_new);
		// Keeps the phone checkbox listener from clearing the number while readIntent sets the
		// checkbox from intent data.
		initFinished = 0;
		//初始化标题栏
		initTitleBar();
		//初始化界面
		initViews();
		//备注dialog
		initRemarkDialog();
		//获取Intent数据
		readIntent();
		loadingDialog = new LoadingDialog(this);
		mapView = (TextureMapView) findViewById(R.id.map);
		// The map view needs the same saved state and lifecycle calls as the activity; onResume,
		// onPause, onSaveInstanceState and onDestroy forward the matching calls.
		mapView.onCreate(savedInstanceState);
		configureMap();
		// Draws the first marker at the coordinates from the intent; when the extras are missing
		// this is 0,0, because readIntent falls back to 0.00.
		moveMarkerTo(new LatLng(latitude, longitude));
	}

	//配置高德地图
	private void configureMap() {
		// Fetches the map only once, so later calls keep the style already applied.
		if (map == null) {
			map = mapView.getMap();
			initMyLocationStyle();
		}
	}
	/** 
	 * 初始化定位蓝点样式并设置地图的交互
	 */
	private void initMyLocationStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
		map.setMyLocationStyle(myLocationStyle);
		map.moveCamera(CameraUpdateFactory.zoomTo(14));
		// 是否显示定位按钮，ture表示显示，false表示不显示
		map.getUiSettings().setMyLocationButtonEnabled(false);
		// 是否显示缩放按钮，ture表示显示，false表示不显示
		map.getUiSettings().setZoomControlsEnabled(false);
		// 设置是否显示定位小蓝点
		map.setMyLocationEnabled(true);
		// Every gesture is turned off, so the map is only a preview. The location changes only
		// through MapSelectActivity or an address-list result, both of which call moveMarkerTo.
		map.getUiSettings().setZoomGesturesEnabled(false);
		map.getUiSettings().setAllGesturesEnabled(false);
	}

	/**
	 * 处理收发货页面传递过来的数据
	 */
	private void readIntent() {
		// Reads every extra first, then sets titles, section visibility, marker type, the phone
		// checkbox and the payment field for the mode, and finally prefills the form.
		Intent intent  = getIntent();
		if (intent != null) {
			//纬度
			latitude = intent.getDoubleExtra("lat",0.00);
			//经度
			longitude = intent.getDoubleExtra("lng",0.00);
			//收发货页面传过来的地址数据
			address = intent.getStringExtra("cardAddrProvice");
			//收发货页面传过来的手机号码
			contactMobile = intent.getStringExtra("mobile");
			//收发货页面传过来的门牌号
			room = intent.getStringExtra("room");
			//收发货页面的操作类型 0 -- 寄件操作 1 -- 收件操作
			inputType = intent.getIntExtra("input_type", 0);
			contactName = intent.getStringExtra("name");
			// A missing node_position gives -1, which selects new-entry mode below.
			nodePosition = intent.getIntExtra("node_position", -1);
			isMobile = intent.getIntExtra("ismobile", 0);
			psType = intent.getIntExtra("ps_type", 0);
			searchKey = intent.getStringExtra("key");
			sendLat =  intent.getDoubleExtra("sendLat", 0.00);
			sendLng = intent.getDoubleExtra("sendLng", 0.00);
			locationPoi = (PoiItem) intent.getParcelableExtra("location_poi");
			locationAddress = intent.getStringExtra("location_address");
			currentCityName = intent.getStringExtra("current_cityname");
			// Defaults to 1 when absent; it is only passed on to SelectAddressActivity.
			isReceive = intent.getIntExtra("isReceive", 1);
			//activity_type 默认为 2
			activityType = intent.getIntExtra("activity_type", 2);
			canSaveAddress = intent.getIntExtra("can_saveAddress", 0);
			describe = intent.getStringExtra("describe");
			// Overrides the value just read, so the canSaveAddress == 0 branch at the end of this
			// method is the one taken.
			canSaveAddress = 0;
			intentFlags = intent.getFlags();
			selectCar = intent.getIntExtra("select_car", 0);
			cityName = intent.getStringExtra("cityname");
			otherSysType = intent.getIntExtra("othersystype", 0);
			nodeRemark = intent.getStringExtra("node_remark");
			nodeDaishou = intent.getStringExtra("node_daishou");
			isMobileRec = intent.getIntExtra("ismobile_rec", 0);
			daishouRec = intent.getStringExtra("daishou_rec");
			// Edit mode: payment row shown and service info shown whatever the delivery type, with
			// the phone checkbox taken from ismobile.
			if(nodePosition != -1){
				//编辑
				titleText.setText(getString(R.string.node_detail));
				topLeftText.setText(getString(R.string.node_detail));
				daishouLayout.setVisibility(View.VISIBLE);
				remarkLayout.setVisibility(View.GONE);
				markerType = 2;
				mobileSelectLayout.setVisibility(View.VISIBLE);
				serviceInfoLayout.setVisibility(View.VISIBLE);
				if(isMobile == 0){
					mobileCheckBox.setChecked(false);
				}else{
					mobileCheckBox.setChecked(true);
				}
				// An empty value and the literal "0" both show an empty payment field, so a zero
				// amount never appears as "0".
				if(TextUtils.isEmpty(nodeDaishou)){
					daishouEdit.setText("");
				}else if(nodeDaishou.equals("0")){
					daishouEdit.setText("");
				}else{
					daishouEdit.setText(nodeDaishou);
				}
			}else{
				//新添加
				daishouLayout.setVisibility(View.GONE);
				remarkLayout.setVisibility(View.GONE);
				// Sender mode hides the payment row, service info and phone-type row, so
				// validateForm's sender branch (exactly 11 characters) applies.
				if(inputType == 0){
					//寄件
					titleText.setText(getString(R.string.send_det2));
					topLeftText.setText(getString(R.string.send_det2));
					serviceInfoLayout.setVisibility(View.GONE);
					markerType = 0;
					mobileSelectLayout.setVisibility(View.GONE);
				}else if(inputType == 1){
					//收件
					titleText.setText(getString(R.string.rec_det2));
					topLeftText.setText(getString(R.string.rec_det2));
					markerType = 1;
					daishouLayout.setVisibility(View.VISIBLE);
					// In receiver mode, delivery types 3 and 0 hide the service info section;
					// every other type shows it.
					if(psType == 3 || psType == 0){
						serviceInfoLayout.setVisibility(View.GONE);
					}else{
						serviceInfoLayout.setVisibility(View.VISIBLE);
					}
					mobileSelectLayout.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(daishouRec)){
						daishouEdit.setText("");
					}else if(daishouRec.equals("0")){
						daishouEdit.setText("");
					}else{
						daishouEdit.setText(daishouRec);
					}
					if(isMobileRec == 0){
						mobileCheckBox.setChecked(false);
					}else{
						mobileCheckBox.setChecked(true);
					}
				}
			}
		}
		// When othersystype is above 0, the saved-address icon is hidden. The same value also
		// blocks the phone lookup and the map and address-list pickers.
		if(otherSysType > 0){
			recAddressIcon.setVisibility(View.GONE);
		}
		//填充页面输入的数据
		if(!TextUtils.isEmpty(address)&&latitude > 0 && longitude > 0){
			fillForm();
		}
		//如果 canSaveAddress == 1 不显示收货地址图标 也不显示保存按钮
		if(canSaveAddress == 1){
			recAddressIcon.setVisibility(View.GONE);
			saveUseButton.setVisibility(View.GONE);
		}else if(canSaveAddress == 0){
			recAddressIcon.setVisibility(View.VISIBLE);
			saveUseButton.setVisibility(View.GONE);
		}else if(canSaveAddress == 2){
			recAddressIcon.setVisibility(View.GONE);
			saveUseButton.setVisibility(View.GONE);
		}
		// From here on, toggling the phone checkbox by hand clears the phone field.
		initFinished = 1;
	}

	/**
	 * 填入收发货页面传递过来的联系人、手机号、地址和备注信息
	 */
	private void fillForm() {
		contactEdit.setText(contactName);
		// Marks an 11-character number as set by the screen, so the watcher does not start a
		// lookup for the caller's own data; shorter numbers may still trigger one later as the
		// user types.
		if(contactMobile.length() == 11){
			fullMobile = 1;
		}
		mobileEdit.setText(contactMobile);
		roomEdit.setText(room);
		addressText.setText(address);
		noteText.setText(nodeRemark);
	}

	/**
	 * Binds the overlay title bar, form fields and bubble, and attaches listeners. onClick tells
	 * views apart by identity, so each clickable view must be stored in its field before a click
	 * can arrive.
	 */
	private void initViews() {
		//分割线
		lineView = findViewById(R.id.view_line);

		//标题栏标题
		topLeftText = (TextView) findViewById(R.id.tv_top_left);
		//标题栏返回图标
		topLeftIcon = (ImageView) findViewById(R.id.iv_top_left);
		//顶部标题栏布局
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		//顶部标题栏
		topLeftText = (TextView) findViewById(R.id.tv_top_left);
		//顶部标题返回图标布局
		backLayout = (RelativeLayout) findViewById(R.id.navback);
		//顶部标题选择图标布局
		mapSelectLayout = (RelativeLayout) findViewById(R.id.rl_map_select);
		//顶部标题地图图标
		mapSelectIcon = (ImageView) findViewById(R.id.iv_mapselect);
		backLayout.setOnClickListener(this);
		mapSelectLayout.setOnClickListener(this);
		//设置状态栏高度
		int statusBarHeight = GlobalUtils.getStatusBarHeight(this);
		// When a status-bar height is known, the top bar keeps its my_margin_90 height but is
		// pushed down by that height, so it sits under the status bar and not behind it.
		if(statusBarHeight > 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.my_margin_90));
			layoutParams.setMargins(0, statusBarHeight, 0, 0);
			topLayout.setLayoutParams(layoutParams);
		}
		//滚动视图
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// On each ACTION_MOVE the header switches style by scroll offset: at scrollY 0 it is
		// transparent with white icons and a translucent status bar, and any other offset gives a
		// white bar, dark icons and the divider line.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int top = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
					if(top == 0){
						topLayout.setBackgroundColor(0x00000000);
						mapSelectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
						backLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
						topLeftText.setTextColor(getResources().getColor(R.color.white));
						topLeftIcon.setImageResource(R.drawable.button_title_fh_w);
						mapSelectIcon.setImageResource(R.drawable.button_dzxx_dtqz_w);
						//设置沉浸式半透明
						setStatusBarColor(0);
						lineView.setVisibility(View.GONE);
					}else{
						topLayout.setBackgroundColor(0xffffffff);
						setStatusBarColor(getResources().getColor(R.color.gray_f0));
						mapSelectLayout.setBackgroundColor(Color.WHITE);
						backLayout.setBackgroundColor(Color.WHITE);
						topLeftIcon.setImageResource(R.drawable.button_fh);
						mapSelectIcon.setImageResource(R.drawable.button_dzxx_dtqz);
						topLeftText.setTextColor(getResources().getColor(R.color.c44));
						lineView.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
		//手机收件选择布局
		mobileSelectLayout = (RelativeLayout) findViewById(R.id.rl_mobile_select);
		//配送服务信息布局
		serviceInfoLayout = (LinearLayout) findViewById(R.id.ll_fwxx);
		//配送服务信息提示信息
		tipsLayout = (RelativeLayout) findViewById(R.id.navBtntips);
		tipsLayout.setOnClickListener(this);
		//选择收货地址
		recAddressIcon = (ImageView) findViewById(R.id.iv_rec_address);
		//刷新
		refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
		descriptionLayout = (RelativeLayout) findViewById(R.id.rl_descirt);
		//联系人信息
		contactEdit = (EditText) findViewById(R.id.et_contact);
		// Focusing a text field collapses the bubble, so it cannot cover the field being edited.
		contactEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					//收起收货地址信息布局
					hideInputPanel();
				}
			}
		});
		//备注手机收件
		mobileCheckBox = (CheckBox) findViewById(R.id.rb_mobile);
		// Once readIntent has finished, toggling the checkbox clears the phone field, because
		// validateForm applies a different length rule to each state: unchecked needs exactly 11
		// characters, checked needs at least 6.
		mobileCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mobileCheckBox.setText(getString(R.string.change_sj));
				}else{
					mobileCheckBox.setText(getString(R.string.change_zj));
				}
				if(initFinished == 1){
					mobileEdit.setText("");
				}
			}
		});
		//手机号
		mobileEdit = (ClearEditText) findViewById(R.id.et_mobile);
		// A lookup starts only for a number typed or picked by the user: fullMobile must be 0, the
		// text exactly 11 characters, and othersystype 0. For example, typing the 11th digit calls
		// findUserAddr, while a 10- or 12-character text does not.
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 输入完整的手机号后查询该号码的地址；页面自己填入的号码(fullMobile)不查询
				if (fullMobile == 0 && s.length() == 11 && otherSysType == 0) {
					findUserAddr(s.toString());
				}
				// Resets after every change, so the skip set by fillForm or fillFromSavedAddress
				// covers only the one setText that follows it.
				fullMobile = 0;
			}
		});
		//气泡布局
		inputLayout = (RelativeLayout) findViewById(R.id.rl_input);
		//点击 使用
		inputButton = (TextView) findViewById(R.id.tv_input);
		inputButton.setOnClickListener(this);
		inputAddressText = (TextView) findViewById(R.id.tv_input_address);
		inputNameText = (TextView) findViewById(R.id.tv_input_name);
		inputMobileText = (TextView) findViewById(R.id.tv_input_mobile);
		inputAddressText = (TextView) findViewById(R.id.tv_input_address);
		//填写详细地址
		roomEdit = (EditText) findViewById(R.id.et_AddrDetail);
		roomEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					hideInputPanel();
				}
			}
		});
		//地址信息
		addressText = (TextView) findViewById(R.id.tv_address);
		addressText.setOnClickListener(this);
		//联系人布局
		contactLayout = (RelativeLayout) findViewById(R.id.navBtnContact);
		contactLayout.setOnClickListener(this);
		//备注布局
		remarkLayout = (RelativeLayout) findViewById(R.id.rl_remark);
		//代收货款布局
		daishouLayout = (RelativeLayout) findViewById(R.id.rl_daishou);
		//备注点击布局
		remarkClickLayout = (RelativeLayout) findViewById(R.id.rl_remark_click);
		//收货款点击布局
		daishouClickLayout = (RelativeLayout) findViewById(R.id.rl_daishou_click);
		//备注文本
		noteText = (TextView) findViewById(R.id.et_note);
		//代收货款输入
		daishouEdit = (EditText) findViewById(R.id.et_daishou);
		// Opens the remark dialog; the payment row's click layout is looked up, but no listener is
		// set on it here.
		remarkClickLayout.setOnClickListener(this);
		//使用按钮
		useButton = (TextView) findViewById(R.id.tv_use);
		useButton.setOnClickListener(this);
		//确认保存到常用地址的按钮
		saveUseButton = (TextView) findViewById(R.id.tv_save_use);
		saveUseButton.setOnClickListener(this);
	}

	/**
	 * 设置沉浸式状态栏
	 */
	public void setStatusBarColor(int color) {
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				if(color == 0){
					window.setStatusBarColor(Color.parseColor("#5f000000"));
				}else{
					window.setStatusBarColor(color);
				}
				window.setNavigationBarColor(0xff000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化标题栏布局
	 */
	private void initTitleBar() {
		//标题栏文本
		titleText = (TextView) findViewById(R.id.navTitle);
		//返回导航布局
		leftNavLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavLayout.setOnClickListener(this);
		//返回导航图标
		leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		//设置返回图标
		leftIcon.setImageResource(R.drawable.button_fh);
		//左边导航文本
		leftText = (TextView) findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		//右边导航布局
		rightNavLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightNavLayout.setOnClickListener(this);
		rightNavLayout.setVisibility(View.VISIBLE);
		//选择图标
		rightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightIcon.setImageResource(R.drawable.button_dzxx_dtqz);
		//右边导航文本
		rightText = (TextView) findViewById(R.id.txtBtnRight);
	}

	/**
	 * Dispatches by comparing the clicked view with stored fields. The standard navigation bar and
	 * the overlay top bar lead to the same actions (back finishes, map icon opens
	 * MapSelectActivity), and the bubble is collapsed first.
	 */
	@Override
	public void onClick(View v) {
		if(v == leftNavLayout){
			//收起气泡布局
			hideInputPanel();
			//finish this activity.
			finish();
		}else if(v == contactLayout){
			hideInputPanel();
			//选择手机联系人
			openContactPicker();
		}else if(v == daishouClickLayout){
			hideInputPanel();
			//代收货款
			showPresentmentDialog();
		}else if(v == remarkClickLayout){
			//单独显示备注对话框
			showRemarkDialog();
		}else if(v == remarkBigText){
			//插入备注模板：大件
			insertRemark(4);
		}else if(v == remarkCallText){
			//插入备注模板：电话联系
			insertRemark(2);
		}else if(v == remarkHeavyText){
			//插入备注模板：重物
			insertRemark(5);
		}else if(v == remarkExteraText){
			//插入备注模板：其他说明
			insertRemark(3);
		}else if(v == remarkIceText){
			//插入备注模板
			insertRemark(0);
		}else if(v == remarkWarmText){
			//插入备注模板
			insertRemark(1);
		}else if(v == confirmButton){
			//确定按钮
			confirmPresentment();
		}else if(v == addressText){
			//点击了地址 弹出对话框选择地址
			if(otherSysType == 0 && canSaveAddress == 0){
				hideInputPanel();
				openSelectAddress();
			}
		}else if(v == rightNavLayout){
			//点击了标题栏的地图图标
			if(otherSysType == 0){
				hideInputPanel();
				openMapSelect();
			}
		}else if(v == useButton){
			//使用按钮
			hideInputPanel();
			// 0 returns the entry at once; 1 saves it to the server's saved addresses first.
			submitAddress(0);
		}else if(v == saveUseButton){
			//确定保存到常用地址按钮
			hideInputPanel();
			submitAddress(1);
		}else if(v == inputButton){
			//使用操作
			fillFromSavedAddress();
		}else if(v == mapSelectLayout){
			//顶部图地图的icon地方的布局
			if(otherSysType == 0){
				hideInputPanel();
				openMapSelect();
			}
		}else if(v == backLayout){
			hideInputPanel();
			finish();
		}else if(v == tipsLayout){
			showTipsDialog();
		}
	}

	/**
	 * 配送服务信息的"温馨提示"对话框
	 */
	private void showTipsDialog() {
		if(tipsDialog == null){
			tipsDialog = new AlertDialog.Builder(this).create();
		}
		tipsDialog.show();
		tipsDialog.setCanceledOnTouchOutside(true);
		Window window = tipsDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_wxts);
		window.setWindowAnimations(R.style.dialog_bottom_style);
		window.setGravity(Gravity.CENTER);
		TextView tvConfirm = (TextView) window.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.dismiss();
			}
		});
	}

	/**
	 * 根据用户点击 使用显示的气泡布局 自动填入缓存中该用户或者服务器上的上传的数据
	 */
	private void fillFromSavedAddress() {
		//如果数据库中存在该用户的信息 就用数据库中的 否则用 该用户服务器上面的
		if(alwaysAddress != null && alwaysAddress.rec_lat != 0 && alwaysAddress.rec_lng != 0){
			// Without this, setting the 11-digit number would fire the phone watcher and look up
			// the same number again, showing the bubble once more.
			fullMobile = 1;
			mobileEdit.setText(alwaysAddress.rec_mobile);
			contactEdit.setText(alwaysAddress.rec_name);
			roomEdit.setText(alwaysAddress.rec_room);
			addressText.setText(alwaysAddress.rec_address);
			latitude = alwaysAddress.rec_lat;
			longitude = alwaysAddress.rec_lng;
			cityName = alwaysAddress.cityname;
			// The city id is looked up again from the city name, so it matches the copied address
			// and not a previous choice.
			selectCityId = GlobalUtils.findCityId(cityName, this);
			moveMarkerTo(new LatLng(latitude, longitude));
		}else if(savedAddressInfo != null){
			fullMobile = 1;
			mobileEdit.setText(savedAddressInfo.mobile);
			contactEdit.setText(savedAddressInfo.name);
			roomEdit.setText(savedAddressInfo.room);
			addressText.setText(savedAddressInfo.addr);
			latitude = savedAddressInfo.lat;
			longitude = savedAddressInfo.lng;
			cityName = savedAddressInfo.cityname;
			selectCityId = GlobalUtils.findCityId(cityName, this);
			moveMarkerTo(new LatLng(latitude, longitude));
		}
		hideInputPanel();
	}

	/**
	 * 显示气泡布局 从上方移入的效果
	 */
	private void showInputPanel() {
		// Runs only while the bubble is GONE, so repeated lookups do not restart the animation. It
		// slides down from my_margin_100 above its place and fades in over 200 ms; fadeInView
		// makes it VISIBLE when the fade starts.
		if(inputLayout.getVisibility() == View.GONE){
			int translateValue = (int) getResources().getDimension(R.dimen.my_margin_100);
			TranslateAnimation translate = new TranslateAnimation(0, 0, -translateValue, 0);    //平移
			translate.setDuration(200);
			translate.setFillAfter(true);
			inputLayout.startAnimation(translate);
			//同时渐变显示
			fadeInView(inputLayout, 200);
		}
	}

	/**
	 * 从上往下移动的收起气泡布局
	 */
	private void hideInputPanel() {
		// Runs only while VISIBLE. It slides down by my_margin_100 and fades out over 200 ms; the
		// view becomes GONE only when the fade ends, so a quick second call can still pass this
		// check.
		if(inputLayout.getVisibility() ==View.VISIBLE){
			int translateValue = (int) getResources().getDimension(R.dimen.my_margin_100);
			TranslateAnimation translate = new TranslateAnimation(0, 0, 0, translateValue);    //平移
			translate.setDuration(200);
			translate.setFillAfter(true);
			inputLayout.startAnimation(translate);
			//同时渐变隐藏
			fadeOutView(inputLayout, 200);
		}
	}

	/**
	 * 1-0渐变隐藏View
	 *
	 * @param v View
	 */
	public void fadeOutView(final View v, int duration) {
		// A null view or a negative duration does nothing.
		if (null == v || duration < 0) return;
		// Cancels a running fade-out so only the newest animation's end listener hides the view.
		if (null != fadeOutAnimation) fadeOutAnimation.cancel();
		fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
		fadeOutAnimation.setDuration(duration);
		// Fill-after keeps alpha at 0 after the animation, so the view stays invisible until its
		// visibility changes to GONE.
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
		v.startAnimation(fadeOutAnimation);
	}

	/**
	 * 0-1渐变显示View
	 *
	 * @param v View
	 */
	public void fadeInView(final View v, int duration) {
		if (null == v || duration < 0) return;
		if (null != fadeInAnimation) fadeInAnimation.cancel();
		fadeInAnimation = new AlphaAnimation(0f, 1.0f);
		fadeInAnimation.setDuration(duration);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		v.startAnimation(fadeInAnimation);
	}

	/**
	 * 保存
	 * @param type 0-使用 1-保存到常用地址并使用
	 */
	private void submitAddress(int type) {
		//返回的intent 共用
		resultIntent = new Intent();
		contactMobile = mobileEdit.getText().toString().trim();
		contactName = contactEdit.getText().toString().trim();
		address = addressText.getText().toString().trim();
		room = roomEdit.getText().toString().trim();
		//地址的描述信息
		String note = describe;
		// Short-circuit order: the forbidden-character check runs first, so the validation toasts
		// appear only when that check passes.
		if (checkNoEmoji(contactName, address, room) && validateForm(contactMobile, contactName, address, room, note, type)) {
			resultIntent.putExtra("mobile", contactMobile);
			resultIntent.putExtra("contact", contactName);
			resultIntent.putExtra("address", address);
			resultIntent.putExtra("room", room);
			resultIntent.putExtra("lat", latitude);
			resultIntent.putExtra("lng", longitude);
			resultIntent.putExtra("node_position", nodePosition);
			// Sent as "0" when the payment field is empty.
			String moeny = "0";
			if(!TextUtils.isEmpty(daishouEdit.getText().toString())){
				Float f = 0f;
				try {
					// A value that does not parse clears the field and returns without setting a
					// result, so the screen stays open.
					f = Float.parseFloat(daishouEdit.getText().toString().trim());
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.money_error2), Toast.LENGTH_SHORT).show();
					daishouEdit.setText("");
					f = 0f;
					return;
				}
				// The parsed amount times 100 goes through CommonUtils.formatAmount and is written
				// back into the field; the field text after that is what gets returned.
				daishouEdit.setText(CommonUtils.formatAmount(f*100, 0, 2, true));
				moeny = daishouEdit.getText().toString();
			}
			resultIntent.putExtra("node_daishou", moeny);
			resultIntent.putExtra("node_remark", noteText.getText().toString());
			resultIntent.putExtra("select_cityid", selectCityId);
			resultIntent.putExtra("select_cityname", cityName);
			resultIntent.putExtra("ps_distance", psDistance);
			resultIntent.putExtra("saveCityid", saveCityId);
			resultIntent.putExtra("describe", this.describe);
			resultIntent.putExtra("cardName", contactName);
			resultIntent.putExtra("cityname", cityName);
			resultIntent.putExtra("cardMobile", contactMobile);
			resultIntent.putExtra("cardAddrProvice", address);
			resultIntent.putExtra("cardAddrDetail", room);
			resultIntent.putExtra("cardLat", latitude);
			resultIntent.putExtra("cardLng", longitude);
			// Edit mode always finishes with CODE_1008, even with type 1. ismobile is added only
			// while the phone-type row is visible.
			if (nodePosition >= 0) {
				if(mobileSelectLayout.getVisibility() == View.VISIBLE){
					if(mobileCheckBox.isChecked()){
						resultIntent.putExtra("ismobile", 1);
					}else{
						resultIntent.putExtra("ismobile", 0);
					}
				}
				setResult(MsgCodes.CODE_1008, resultIntent);
				//结束addressActivity
				finish();
			} else {
				//寄件
				if(inputType == 0){
					if(type == 1){
						//保存到常用地址
						showCityLoading();
					}else{
						setResult(MsgCodes.CODE_1005, resultIntent);
						finish();
					}
				}else if(inputType == 1){
					// Receiver mode also returns the payment text and phone type under the _rec
					// keys, which readIntent reads back the next time this screen opens.
					if(mobileSelectLayout.getVisibility() == View.VISIBLE){
						resultIntent.putExtra("daishou_rec", daishouEdit.getText().toString());
						if(mobileCheckBox.isChecked()){
							resultIntent.putExtra("ismobile_rec", 1);
						}else{
							resultIntent.putExtra("ismobile_rec", 0);
						}
					}
					// When inputType is neither 0 nor 1 in new-entry mode, neither branch runs and
					// the screen stays open.
					if(type == 1){
						//保存到常用地址
						showCityLoading();
					}else{
						setResult(REQUEST_SELECT_ADDRESS, resultIntent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * 保存地址到本地数据库
	 * @param name
	 * @param room
	 * @param mobile
	 * @param address
	 * @param lat
	 * @param lng
	 * @param cityname
	 * @param cityid
	 * @param describe
	 */
	private void saveAddressToDb(String name, String room, String mobile, String address, double lat, double lng, String cityname, String cityid, String describe) {
		DBdataAddress_Always alwaysAddress = new DBdataAddress_Always();
		alwaysAddress.userid  = ensureCmdService().getUserInfo().userId;
		alwaysAddress.rec_name = name;
		alwaysAddress.rec_room = room;
		alwaysAddress.rec_mobile = mobile;
		alwaysAddress.rec_address = address;
		alwaysAddress.rec_lng = lng;
		alwaysAddress.rec_lat = lat;
		alwaysAddress.cityid = cityid;
		alwaysAddress.cityname = cityname;
		alwaysAddress.describe = describe;
		DbAccess.saveAddress(getContentResolver(), alwaysAddress);
		ArrayList<DBdataAddress_Always> alwaysLists = new ArrayList<DBdataAddress_Always>();
		DbAccess.queryAddresses(getContentResolver(), ensureCmdService().getUserInfo().userId, alwaysLists);
	}
	/**
	 * 数据输入校验规则
	 *
	 * @param mobile 手机号码
	 * @param name 联系人
	 * @param address 地址
	 * @param room 门牌号
	 * @param note 地址描述
	 * @param type 提交类型
	 * @return boolean
	 */
	private boolean validateForm(String mobile, String name, String address, String room, String note, int type) {
		// Checks run in a fixed order, and only the first failure shows a toast: name, phone,
		// address, room, then coordinates. The note and type parameters are not read.
		boolean flag = false;

		if (TextUtils.isEmpty(name)) {
			//联系人不能为空
			Toast.makeText(this, getString(R.string.contact_empty), Toast.LENGTH_SHORT).show();
		} else {
			// Phone rule: a new sender entry needs exactly 11 characters; other modes need exactly
			// 11 when the checkbox is unchecked and at least 6 when it is checked. For example,
			// "123456" passes only with the box checked.
			if (inputType == 0 && nodePosition == -1) {
				// 寄件
				if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
					Toast.makeText(this, getString(R.string.current_11_message), Toast.LENGTH_SHORT).show();
					return flag;
				}
			} else if(!mobileCheckBox.isChecked()){
				if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
					Toast.makeText(this, getString(R.string.current_11_message), Toast.LENGTH_SHORT).show();
					return flag;
				}
			}else{
				if (TextUtils.isEmpty(mobile) || mobile.length() < 6) {
					Toast.makeText(this, getString(R.string.current_6_message), Toast.LENGTH_SHORT).show();
					return flag;
				}
			}
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, getString(R.string.address_empty), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(room)) {
				Toast.makeText(this, getString(R.string.room_empty), Toast.LENGTH_SHORT).show();
			} else {
				// The save city id is computed here from the current city name, before the
				// coordinate check, so it is updated even when validation then fails.
				saveCityId = lookupCityId(cityName);
				// Either coordinate being exactly 0 counts as no location, and the user is asked
				// to locate again.
				if(latitude == 0 || longitude == 0){
					Toast.makeText(this, getString(R.string.location_again), Toast.LENGTH_SHORT).show();
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 检测emoji表情
	 *
	 * @param contact
	 * @param address
	 * @param room
	 * @return
	 */
	private boolean checkNoEmoji(String contact, String address, String room) {
		boolean ret = true;
		if (GlobalUtils.containsXmlChar(contact) || GlobalUtils.containsXmlChar(address) || GlobalUtils.containsXmlChar(room)) {
			Toast.makeText(this, getString(R.string.emoji_error), Toast.LENGTH_SHORT).show();
			ret = false;
		}
		return ret;
	}
	/**
	 * 选择地图上的位置
	 */
	private void openMapSelect() {
		Intent intent = new Intent(this, MapSelectActivity.class);
		intent.putExtra("mylat", latitude);
		intent.putExtra("mylng", longitude);
		intent.putExtra("cityname", cityName);
		intent.putExtra("cityid", selectCityId);
		intent.putExtra("address", address);
		startActivityForResult(intent, MsgCodes.CODE_1020);
	}

	/**
	 * 弹出地址选择列表
	 */
	private void openSelectAddress() {
		Intent intent = new Intent(this, SelectAddressActivity.class);
		intent.putExtra("ps_type", psType);
		intent.putExtra("sendLat", sendLat);
		intent.putExtra("sendLng", sendLng);
		intent.putExtra("key", searchKey);
		intent.putExtra("isReceive", isReceive);
		intent.putExtra("activity_type", 3);
		intent.putExtra("intput_type", inputType);
		intent.putExtra("select_car", selectCar);
		intent.putExtra("cityname", cityName);
		intent.putExtra("location_poi", locationPoi);
		intent.putExtra("location_address", locationAddress);
		intent.putExtra("current_cityname", currentCityName);
		startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
	}

	/**
	 * 确认 代收货款
	 */
	private void confirmPresentment() {
		Float f = 0f;
		try {
			f = Float.parseFloat(moneyEdit.getText().toString().trim());
		} catch (Exception e) {
			Toast.makeText(NewInputAddressActivity.this, getString(R.string.money_error2), Toast.LENGTH_SHORT).show();
			daishouEdit.setText("");
			return;
		}
		if(f == 0){
			daishouEdit.setText("");
		}else{
			daishouEdit.setText(CommonUtils.formatAmount(f*100, 0, 2, true));
		}
		GlobalUtils.hideSoftInput(moneyEdit);
		presentmentDialog.dismiss();
	}
	/**
	 * 备注对话框插入模板备注
	 *
	 * @param type 0-ice 1-warm 2-call 3-extera 4-big 5-heavy 对应的模板文本
	 */
	public void insertRemark(int type) {
		String note = "";
		switch (type) {
		case 0:
			note = remarkIceText.getText().toString();
			break;
		case 1:
			note = remarkWarmText.getText().toString();
			break;
		case 2:
			note = remarkCallText.getText().toString();
			break;
		case 3:
			note = remarkExteraText.getText().toString();
			break;
		case 4:
			note = remarkBigText.getText().toString();
			break;
		case 5:
			note = remarkHeavyText.getText().toString();
			break;

		default:
			break;
		}
		if (remarkEdit.hasFocus()) {
			int index = remarkEdit.getSelectionStart();// 获取光标所在位置
			Editable edit = remarkEdit.getEditableText();// 获取EditText的文字
			if (edit.length() > 0) {
				note = "," + note;
			}
			// A cursor outside the text, or at its end, appends. For example, with "abc" and the
			// cursor at 3, tapping template X gives "abc,X", while the cursor at 1 gives "a,Xbc".
			if (index < 0 || index >= edit.length()) {
				edit.append(note);
			} else {
				edit.insert(index, note);// 光标所在位置插入文字
			}
		}
	}

	/**
	 * The bottom dialog is created once around the view built in initRemarkDialog. Each show
	 * reloads the editor from noteText, so edits closed without confirming are lost.
	 */
	private void showRemarkDialog() {
		if(remarkDialog == null){
			remarkDialog = new BottomDialog(this);
			remarkDialog.setContentView(remarkDialogView);
			remarkDialog.setListener(new BottomDialog.TouchListener() {
				@Override
				public void onTouched() {
					Logger.logVerbose("selectGoodDialog","dimiss");
				}
			});
		}
		if (!isFinishing()) {
			remarkEdit.setText(noteText.getText().toString());
			remarkDialog.show();
		}
	}

	/**
	 * 代收货款
	 */
	private void showPresentmentDialog() {
		if(presentmentDialog == null){
			presentmentDialog = new AlertDialog.Builder(this).create();
		}
		presentmentDialog.show();
		presentmentDialog.setCanceledOnTouchOutside(false);
		Window window = presentmentDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_presentment);
		window.setGravity(Gravity.BOTTOM);
		setupPresentmentDialog(window);
		moneyEdit.setFocusable(true);
		GlobalUtils.showSoftInput(moneyEdit);
	}

	/**
	 * Must run after setContentView, because it looks up views in the window; confirmButton is
	 * routed to onClick, which calls confirmPresentment.
	 */
	private void setupPresentmentDialog(Window window) {
		RelativeLayout dialog_bar = (RelativeLayout)window.findViewById(R.id.layBarContent);
		dialog_bar.setBackground(getResources().getDrawable(R.color.gray_f0));
		presentmentLayout = (RelativeLayout) window.findViewById(R.id.rl_presentment_bg);
		View dialog_nav = window.findViewById(R.id.dialog_Nav);
		RelativeLayout leftBtn = (RelativeLayout) dialog_nav.findViewById(R.id.navBtnLeft);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalUtils.hideSoftInput(moneyEdit);
				presentmentDialog.dismiss();
			}
		});
		moneyEdit = (EditText) window.findViewById(R.id.et_money);
		confirmButton = (Button) window.findViewById(R.id.btn_right);
		confirmButton.setOnClickListener(this);
		TextView tvDialog_title = (TextView) dialog_nav.findViewById(R.id.navTitle);
		tvDialog_title.setText(getString(R.string.tx_presentment));
		moneyEdit.addTextChangedListener(moneyWatcher);
	}

	/**
	 * Hides the confirm button and uses the plain background while the amount is empty; any text
	 * shows the button and the selected background.
	 */
	private TextWatcher moneyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				confirmButton.setVisibility(View.INVISIBLE);
				presentmentLayout.setBackgroundResource(R.drawable.corners_pay);
			} else {
				confirmButton.setVisibility(View.VISIBLE);
				presentmentLayout.setBackgroundResource(R.drawable.corners_pay_selected);
			}
		}
	};

	/**
	 * The picked contact comes back in onActivityResult under CONTACT_PICK_REQUEST.
	 */
	private void openContactPicker() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICK_REQUEST);
	}

	@Override
	public void onUserDataLoaded() {

	}

	/**
	 * Creates the two commands that findUserAddr and showCityLoading send, each with its response
	 * object; the response handlers then recognise replies through matchesResult.
	 */
	@Override
	public void onInitialized() {
		request = new EditUserAddrCmd();
		request.setIndexRange(65537, 131071);
		request.setResponse(new CmdRespEmpty());
		userAddrRequest = new FindUserAddr();
		userAddrRequest.setIndexRange(65537, 131071);
		userAddrRequest.setResponse(new AddrInfoResp());
	}

	/**
	 * Builds the remark dialog's view once, in onCreate. The left button closes without saving,
	 * the right button copies the editor text into noteText, the six template labels go to
	 * onClick, and the counter shows the editor's character count.
	 */
	private void initRemarkDialog() {
		remarkDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_remark, null);
		RelativeLayout dialog_bar = (RelativeLayout) remarkDialogView.findViewById(R.id.layBarContent);
		dialog_bar.setBackground(getResources().getDrawable(R.color.gray_f0));
		TextView navTitle = (TextView)remarkDialogView.findViewById(R.id.navTitle);
		navTitle.setTextColor(getResources().getColor(R.color.c44));
		navTitle.setText(getString(R.string.remark_title));
		RelativeLayout backBtn = (RelativeLayout)remarkDialogView.findViewById(R.id.navBtnLeft);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				remarkDialog.dismiss();
			}
		});
		ImageView leftimg = (ImageView)remarkDialogView.findViewById(R.id.imgBtnLeft);
		leftimg.setImageResource(R.drawable.button_tk_title_gb);
		TextView leftText = (TextView)remarkDialogView.findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		ImageView rightimg = (ImageView)remarkDialogView.findViewById(R.id.imgBtnRight);
		rightimg.setImageResource(R.drawable.button_tk_title_qr);
		RelativeLayout rightNabBtn = (RelativeLayout)remarkDialogView.findViewById(R.id.navBtnRight);
		rightNabBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				remarkDialog.dismiss();
				String remark = remarkEdit.getText().toString();
				noteText.setText(remark);
			}
		});
		remarkHeavyText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_heavy);
		remarkHeavyText.setOnClickListener(this);
		remarkBigText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_big);
		remarkBigText.setOnClickListener(this);
		remarkCallText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_call);
		remarkCallText.setOnClickListener(this);
		remarkExteraText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_extera);
		remarkExteraText.setOnClickListener(this);
		remarkWarmText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_warm);
		remarkWarmText.setOnClickListener(this);
		remarkIceText = (TextView) remarkDialogView.findViewById(R.id.tv_remark_ice);
		remarkIceText.setOnClickListener(this);
		remarkCountText = (TextView) remarkDialogView.findViewById(R.id.tv_num);
		remarkEdit = (EditText) remarkDialogView.findViewById(R.id.et_remark);
		remarkEdit.addTextChangedListener(new TextWatcher() {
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
				remarkCountText.setText(s.toString().length()+"");
			}
		});
	}

	@Override
	public void onLoginReady() {

	}

	//提交保存常用地址的请求
	public void showCityLoading() {
		loadingDialog.show();
		request.setAddrEdit(ensureCmdService().getUserInfo().userId,
				0, addrEditType,
				0L, contactEdit.getText().toString(), saveCityId, addressText.getText().toString(),
				mobileEdit.getText().toString(), latitude, longitude, roomEdit.getText().toString(), addressText.getText().toString() + roomEdit.getText().toString(),1);
		ensureCmdService().sendCmd(request, false, -1L, -1L, false,
				true);
	}

	/**
	 * Handles a reply only when it matches the save command. On respCode 0 it sets the
	 * resultIntent built by submitAddress: CODE_1005 when activity_type is 3, otherwise
	 * REQUEST_SELECT_ADDRESS. On a failure it only dismisses the loader and shows an error when
	 * newwork is false.
	 */
	public boolean onAddAddressResponse(NetRequest issued,
			CmdRespEmpty response, JSONObject fromJson, boolean newwork) {
		if (request.matchesResult(issued)) {
			ensureCmdService().handleCmdResponse(request, response, fromJson);
			if(request.getResponse().respCode == 0){
				//保存之后退出这个Activity
				loadingDialog.dismiss();
				Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
				if(activityType == 3){
					setResult(MsgCodes.CODE_1005, resultIntent);
					finish();
				}else{
					setResult(REQUEST_SELECT_ADDRESS, resultIntent);
					finish();
				}
			}else{
				loadingDialog.dismiss();
				if (!newwork) ErrorDialogHelper.showError(this, request);
			}
			return true;
		}
		return false;
	}

	/**
	 * Handles a reply only when it matches the lookup command, and hides the refresh icon shown by
	 * findUserAddr. A success with data fills and shows the bubble and stores the address locally;
	 * a success with no data collapses the bubble.
	 */
	public boolean onAddressInfoResponse(NetRequest issued,
			CmdRespEmpty response, JSONObject fromJson, boolean newwork) {
		if (userAddrRequest.matchesResult(issued)) {
			ensureCmdService().handleCmdResponse(userAddrRequest, response, fromJson);
			refreshIcon.clearAnimation();
			refreshIcon.setVisibility(View.INVISIBLE);
			if(userAddrRequest.getResponse().respCode == 0){
				savedAddressInfo = userAddrRequest.getResponse().addrInfo;
				if(savedAddressInfo != null){
					inputAddressText.setText(savedAddressInfo.addr + savedAddressInfo.room);
					inputMobileText.setText(savedAddressInfo.mobile);
					inputNameText.setText(savedAddressInfo.name);
					showInputPanel();
					//保存到本地数据库
					saveAddressToDb(savedAddressInfo.name, savedAddressInfo.room, savedAddressInfo.mobile, savedAddressInfo.addr,
							savedAddressInfo.lat, savedAddressInfo.lng, savedAddressInfo.cityname, savedAddressInfo.cityid, savedAddressInfo.describe);
				}else{
					hideInputPanel();
				}
			} else{
				if (!newwork) ErrorDialogHelper.showError(this,
						userAddrRequest);
			}
			return true;
		}
		return false;
	}

	/**
	 * The || stops at the first handler that claims the reply, so a reply to the save command
	 * never reaches the lookup handler.
	 */
	@Override
	public boolean onCmdResult(NetRequest issued, CmdRespEmpty response,
			JSONObject fromJson, boolean newwork) {
		return
				onAddAddressResponse(issued,response,fromJson,newwork)||
				onAddressInfoResponse(issued,response,fromJson,newwork);
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean newwork) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean newwork) {
		return false;
	}

	@Override
	public void onAuthResult(int resultId, int creditSlot, String publicKey,
			boolean needPWAuth, int expireInHour, String userID) {

	}

	/**
	 * Handles three sources: the contacts picker, the address list (result 100 applies, 200 may
	 * close this screen), and the map picker (result 100).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CONTACT_PICK_REQUEST && resultCode == Activity.RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
			// A null cursor shows a permission toast and stops. An empty cursor opens this app's
			// settings page, so the user can grant contacts access.
			if (cursor == null) {
				Toast.makeText(this, "请打开相关联系人读写权限", Toast.LENGTH_SHORT).show();
				return;
			}
			cursor.moveToFirst();
			if (!cursor.moveToFirst()) {
				Toast.makeText(this, "请打开相关联系人的权限", Toast.LENGTH_LONG).show();
				Intent localIntent = new Intent();
				//打开应用详情设置页
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// API 9 and above use the standard app-details settings action; older versions use
				// the settings app's InstalledAppDetails screen.
				if (android.os.Build.VERSION.SDK_INT >= 9) {
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					localIntent.setData(Uri.fromParts("package", getPackageName(), null));
				} else if (android.os.Build.VERSION.SDK_INT <= 8) {
					localIntent.setAction(Intent.ACTION_VIEW);
					localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
				}
				cursor.close();
				startActivity(localIntent);
				return;
			}
			if (null != cursor) {
				int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				if (nameIndex >= 0) {
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
					// Every phone row of the contact is visited and each one overwrites the
					// fields, so the last number wins; spaces are removed. Setting an 11-character
					// number here can start a lookup, because fullMobile is 0.
					while (phones != null && phones.moveToNext()) {
						String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
						contactEdit.setText(name);
						mobileEdit.setText(phoneNumber);
					}
					if (phones != null) {
						phones.close();
					}
				}
				cursor.close();
			}
		}else if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == 100) {
			if(data == null){
				return;
			}
			applySelectResult(data);
		}else if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == 200){
			// Closes this screen only when the list returned no data and no location exists yet,
			// so a cancel from the address list does not leave an empty form open.
			if(data == null && latitude == 0 && longitude == 0){
				finish();
			}
		}else if(requestCode == MsgCodes.CODE_1020 && resultCode==100){
			// The map picker result replaces the point, city and address. The description is
			// cleared because the new point did not come with one.
			double mlat = data.getDoubleExtra("lat", 0.00);
			double mlng = data.getDoubleExtra("lng", 0.00);
			this.latitude = mlat;
			this.longitude = mlng;
			cityName = data.getStringExtra("cityname");
			selectCityId = GlobalUtils.findCityId(cityName, this);
			final LatLng location = new LatLng(mlat, mlng);
			this.address = data.getStringExtra("address");
			this.describe = "";
			addressText.setText(address);
			moveMarkerTo(location);
		}
	}

	/**
	 * Copies a chosen address into the fields and form. The city is replaced only when a non-empty
	 * name came back, and name and phone are set only when non-empty, so existing values stay
	 * otherwise.
	 */
	private void applySelectResult(Intent data) {
		saveCityId = data.getStringExtra("saveCityid");
		describe = data.getStringExtra("describe");
		newCityName = data.getStringExtra("cityname");
		if (!TextUtils.isEmpty(newCityName)) {
			cityName = newCityName;
			selectCityId = GlobalUtils.findCityId(cityName, this);
		}
		psDistance = data.getDoubleExtra("ps_distance", 0);
		contactName = data.getStringExtra("cardName");
		contactMobile = data.getStringExtra("cardMobile");
		address = data.getStringExtra("cardAddrProvice");
		room = data.getStringExtra("cardAddrDetail");
		latitude = data.getDoubleExtra("cardLat", 0.00);
		longitude = data.getDoubleExtra("cardLng", 0.00);
		addressText.setText(address);
		if (!TextUtils.isEmpty(contactName)) {
			contactEdit.setText(contactName);
		}
		if (!TextUtils.isEmpty(contactMobile)) {
			// Like fillForm, an 11-character number from the list skips the phone lookup.
			if (contactMobile.length() == 11) {
				fullMobile = 1;
			}
			mobileEdit.setText(contactMobile);
		}
		roomEdit.setText(room);
		// The marker moves only with an address and two non-zero coordinates; otherwise the old
		// marker stays and the user is asked to locate again.
		if(!TextUtils.isEmpty(address)&&latitude!=0 && longitude!=0){
			//在地图上生成一个点
			moveMarkerTo(new LatLng(latitude, longitude));
		}else{
			Toast.makeText(this, getString(R.string.location_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按手机号查询该用户保存过的地址，结果在onAddressInfoResponse中显示到气泡
	 */
	private void findUserAddr(String mobile) {
		refreshIcon.setVisibility(View.VISIBLE);
		userAddrRequest.userId = ensureCmdService().getUserInfo().userId;
		userAddrRequest.mobile = mobile;
		ensureCmdService().sendCmd(userAddrRequest, false, -1L, -1L, false, true);
	}

	/**
	 * 在地图上定位一个点,并移动定位点到屏幕中心
	 * @param latLng
	 */
	private void moveMarkerTo(LatLng latLng) {
		map.clear();
		CameraUpdate mCameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latLng.latitude + 0.003, latLng.longitude));
		map.moveCamera(mCameraUpdate);
		map.addMarker(new MarkerOptions()
		.position(latLng)
		.title(null)
		.icon(BitmapDescriptorFactory.fromView(createMarkerView(markerType)))
		.draggable(true)).setTitle("myAddr");
	}

	/**
	 * 创建地图上的Marker
	 * @param type 0-寄件 1-收件 2-多站点
	 * @return
	 */
	private View createMarkerView(int type) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_marker_icon, null);
		ImageView imgSource = (ImageView) view.findViewById(R.id.iv_img);
		if(type == 1){
			imgSource.setImageResource(R.drawable.icon_dzxx_sjdz);
		}else if(type == 0){
			imgSource.setImageResource(R.drawable.icon_dzxx_qjdz);
		}else if(type == 2){
			imgSource.setImageResource(R.drawable.icon_dzxx_jddz);
		}
		return view;
	}

	/**
	 * Dismisses a loader still showing, so no dialog window outlives the activity; the field is
	 * then set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		refreshIcon.clearAnimation();
		refreshIcon.setVisibility(View.INVISIBLE);
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
	@Override
	protected void onResume() {
		// Forwards the resume to the map view and makes sure the map is visible.
		super.onResume();
		mapView.onResume();
		mapView.setVisibility(View.VISIBLE);
	}
	/**
	 * 同步地图生命周期
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * 同步地图生命周期
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * 根据城市名匹配 cityid，城市名为空时取定位 POI 的城市编码
	 * @param mCity
	 * @return cityid
	 */
	private String lookupCityId(String mCity){
		String cityid = "";
		if (TextUtils.isEmpty(mCity)) {
			if (locationPoi != null) {
				cityid = locationPoi.getCityCode();
			}
		} else {
			if(cityDataManager == null){
				cityDataManager = new CityList();
				// 获得城市数据
				int getCityListResult = cityDataManager.loadCities(this);
				// When loading fails, the result stays "" and cityDataManager stays set, so later
				// calls go to the else branch and scan whatever list it holds.
				if(getCityListResult == 0 && cityDataManager.cities != null && cityDataManager.cities.size() > 0){
					// 匹配城市
					for(int i = 0; i < cityDataManager.cities.size(); i++){
						// Example: with cities "A" then "AB" in that order and mCity "ABC", both
						// match, and the id of "AB" is returned.
						cityid = mCity.startsWith(cityDataManager.cities.get(i).cityname) ? cityDataManager.cities.get(i).cityid : cityid;
					}
				}
			}else{
				if(cityDataManager.cities != null && cityDataManager.cities.size() > 0){
					// 匹配城市
					for(int i = 0; i < cityDataManager.cities.size(); i++){
						cityid = mCity.startsWith(cityDataManager.cities.get(i).cityname) ? cityDataManager.cities.get(i).cityid : cityid;
					}
				}
			}
		}
		return cityid;
	}
}
