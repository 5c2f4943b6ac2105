/*
 * Lists orders the user can reuse and opens the matching order-entry screen when one is tapped.
 * onInitialized builds both network commands and onLoginReady fetches the first page. Results come
 * back through onCmdResult, which hands them to the order-list handler or the contract handler.
 * Tapping an order stores it in orderInfo and requests the user's contract; that reply decides
 * between the purchase page, the order input page and a quota prompt. Platform bind flags come
 * from the launching intent and from BindFlagEvent, and they decide whether a platform chooser
 * dialog is shown first.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.adapter.OrderListAdapter2;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.event.BindFlagEvent;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class Add_orderActivity extends BaseActivity implements View.OnClickListener,OrderListAdapter2.OrderClickListener {
	private RelativeLayout leftNavBtn,rightNavBtn;
	private TextView titleText,leftBtnText,rightBtnText;
	private ImageView leftBtnImage,rightBtnImage;
	private ZListView orderListView;

	private LoadingStateView listStateHelper;
	private OrderListAdapter2 orderAdapter;
	private GetOrderListRequest orderListCmd;

	private GetCurrContract hyfwInfoCmd;
	/**
	 * Order last tapped in the list; the contract handler, the quota dialog and every page opener
	 * read its serviceflag, courierid and pickup times.
	 */
	private CmdRespMetadata_orderinfo_new orderInfo;
	
	private LoadingDialog loadingDialog;
	private LinearLayout progressLayout;
	private Dialog serviceDialog;

	private String cityName, cityId;
	private double myLat, myLng;
	private PoiItem poi;
	
	/**
	 * Contract from the last successful contract reply; it is checked for status, signing, service
	 * type and quota, then passed on to the next screens.
	 */
	private CmdRespMetadata_HyfwInfo hyfw;
	
	private int elmBind=0;//饿了么平台打单 0 未绑定 1绑定
	private int mtBind=0;//美团平台打单 0 未绑定 1绑定
	private int bdBind=0;//百度平台打单 0 未绑定 1绑定
	
	/**
	 * Intent extras are read before the views are built, and the EventBus registration here is
	 * paired with the unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		readIntentExtras();
		EventBus.getDefault().register(this);
		
		initViews();
		initListView();
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		if (intent != null){
			cityId = intent.getStringExtra("cityid");
			cityName = intent.getStringExtra("cityname");
			myLat = intent.getDoubleExtra("mylat", 0);
			myLng = intent.getDoubleExtra("mylng", 0);
			poi = intent.getParcelableExtra("location_poi");
			elmBind = intent.getIntExtra("elm_bind", 0);
			mtBind = intent.getIntExtra("mt_bind", 0);
			bdBind = intent.getIntExtra("bd_bind", 0);
		}
	}
	
	/**
	 * Backing list handed to the adapter; it is changed in place, so each change must be followed
	 * by notifyDataSetChanged.
	 */
	private List<CmdRespMetadata_orderinfo_new> orderList = new ArrayList<CmdRespMetadata_orderinfo_new>();
	
	private void initListView(){
		loadingDialog = new LoadingDialog(this);
		progressLayout = (LinearLayout)findViewById(R.id.ll_myProgress);
		this.orderListView = (ZListView)findViewById(R.id.mZListView);
		// Retrying from the loading-state view reloads from the first page with an empty search
		// key.
		listStateHelper = new LoadingStateView(this, progressLayout, orderListView){
			@Override
			public void onRefresh(){
				loadOrders("");
			}

			@Override
			public void onCancelLoading(){
			}
		};
		// Load-more starts off; handleOrderResponse turns it on only after a full page arrives.
		this.orderListView.setPullLoadEnable(false);
		this.orderListView.setDivider(null);
		orderListView.setDividerHeight(0);
        this.orderListView.setXListViewListener(new ZListView.PullLoadListener() {

			@Override
			public void onRefresh(){
				// The list's own spinner is stopped right away, because loadOrders shows the
				// loading dialog as its progress indicator.
				loadOrders("");
				orderListView.stopRefresh();
			}

			@Override
			public void onLoadMore(){
				loadNextPage();
				orderListView.stopLoadMore();
			}
			
		});
        // 数据源
        orderAdapter = new OrderListAdapter2(this, orderList);
        orderAdapter.setListener(this);
		orderListView.setAdapter(orderAdapter);
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText(getString(R.string.add_order2));
		leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavBtn.setOnClickListener(this);
		leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnImage.setImageResource(R.drawable.button_fh);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.GONE);
		
		rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightNavBtn.setOnClickListener(this);
		rightNavBtn.setVisibility(View.GONE);
		rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnImage.setImageResource(R.drawable.button_lxzk);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
	}
	
	@Override
	public void onClick(View v){
		if (v == leftNavBtn){
			finish();
		}
	}

	@Override
	public void onUserDataLoaded() {
	}

	/**
	 * Both commands are created here, so loadOrders, loadNextPage and requestHyfwInfo rely on this
	 * running before them.
	 */
	@Override
	public void onInitialized() {
		orderListCmd = new GetOrderListRequest();
		orderListCmd.setIndexRange(0x00010001, 0x0001ffff);
		orderListCmd.setResponse(new CmdRespOrderList());
		
		hyfwInfoCmd = new GetCurrContract();
		hyfwInfoCmd.setIndexRange(0x00010001, 0x0001ffff);
		hyfwInfoCmd.setResponse(new ContractInfoResp());
	}

	@Override
	public void onLoginReady() {
		loadOrders("");
	}
	
	/**
	 * Starts a fresh search: the old rows are cleared and redrawn first, so the first-page reply
	 * is appended to an empty list.
	 */
	private void loadOrders(String key){
		orderList.clear();
		if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
		loadingDialog.show();
		orderListCmd.setParams(ensureCmdService().getUserInfo().userId, 0, 1, 1, 20, -1,key);
		ensureCmdService().sendCmd(orderListCmd, false, -1L, -1L, false, false);
	}
	
	/**
	 * Resends the same command for its next page after cancelling pending requests, so two page
	 * replies do not overlap. When there is no next page it shows a toast built from
	 * getPageCount() + 1, for example "2" when one page has been loaded.
	 */
	private void loadNextPage(){
		if (ensureCmdService() != null){
			if (orderListCmd.hasNextPage()){
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(orderListCmd, false, -1L, -1L, false, true);
			}else{
				Toast.makeText(this, getString(R.string.comm_cantgetdesc1) + (orderListCmd.getPageCount() + 1) + getString(R.string.comm_cantgetdesc2), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns false for replies that belong to another command, so onCmdResult can try the next
	 * handler. handleCmdResponse must run before getResponse() is read.
	 */
	private boolean handleOrderResponse(NetRequest req, CmdRespEmpty resp, JSONObject cmdJson, boolean bCacheData){
		if (orderListCmd.matchesResult(req)){
			ensureCmdService().handleCmdResponse(orderListCmd, resp, cmdJson);
			loadingDialog.dismiss();
			
			if (orderListCmd.getResponse().respCode == 0){
				listStateHelper.reset();
				if (orderListCmd.getResponse().orderInfoList != null
				&& orderListCmd.getResponse().orderInfoList.size() > 0){
					orderList.addAll(orderListCmd.getResponse().orderInfoList);
					// A reply of 20 or more orders enables load-more, since more may follow; for
					// example, 20 rows enables it and 7 rows disables it.
					if (orderListCmd.getResponse().orderInfoList.size() >= 20){
						orderListView.setPullLoadEnable(true);
					}else{
						orderListView.setPullLoadEnable(false);
					}
					orderListCmd.incrementPage();
				}else{
					// An empty reply on a fresh list shows the no-data state. An empty reply after
					// earlier pages shows a toast and turns load-more off.
					if (orderList.size() == 0){
						listStateHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
					}else{
						Toast.makeText(this, getString(R.string.comm_nomoredate), Toast.LENGTH_SHORT).show();
						orderListView.setPullLoadEnable(false);
					}
				}
				if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
			}else{
				// Errors from cached data are not shown; only a live failure displays the error
				// state and dialog.
				if (!bCacheData){
					listStateHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
					ErrorDialogHelper.showError(this, orderListCmd);
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Does nothing when not logged in, so no loading dialog is shown in that case. The dialog is
	 * shown only if it is not already visible.
	 */
	private void requestHyfwInfo(){
		if (ensureCmdService().isLogin()){
		    if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
		    hyfwInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(hyfwInfoCmd, false, -1L, -1L, true, false);
		}
	}
	
	/**
	 * Relies on orderInfo having been set by onOrderClick before the request was sent.
	 */
	private boolean handleHyfwResponse(NetRequest req, CmdRespEmpty resp, JSONObject cmdJson, boolean bCacheData){
		if (hyfwInfoCmd.matchesResult(req)){
			loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(hyfwInfoCmd, resp, cmdJson);
			
			if ((hyfwInfoCmd.getResponse()).respCode == 0){
				hyfw = (hyfwInfoCmd.getResponse()).contractInfo;
		        int serviceType = orderInfo.serviceflag;
				// The contract is used only when its status is 0, signflag is 1 and its
				// serviceflag equals the order's. Type 3 then goes straight to order input with
				// wptypetype 0, and other types go through the quota check.
				if (hyfw.status == 0 && hyfw.signflag == 1 && hyfw.serviceflag == serviceType){
					if (serviceType==3){
						openOrderInput("",false,0);
					}else{
						checkHyfwQuota();
					}
				}else{
					// With no usable contract, service type 1 opens the purchase page and every
					// other type opens order input.
					if (serviceType == 1){
						openDaigouPage();
					}else{
						openOrderInput("",false,0);
					}
				}
			}else{
				if (!bCacheData){
					// Code 21 gets the same fallback as having no contract, and the error dialog
					// is skipped.
					if((hyfwInfoCmd.getResponse()).respCode== 21){
						if(orderInfo.serviceflag==1){
							openDaigouPage();
						}else{
							openOrderInput("",false,0);
							}
						return true;
					}
					ErrorDialogHelper.showError(this, hyfwInfoCmd);
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only a type 1 contract with num1 at or below zero is treated as used up; for example, type 1
	 * with num1 0 shows the prompt, while num1 5 passes. The prompt offers a top-up screen that
	 * receives the contract, or the normal flow without it.
	 */
	private void checkHyfwQuota() {
		if (hyfw.type == 1 && hyfw.num1 <= 0) {
			loadingDialog.dismiss();
			CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
			dialogBuilder.setTitle(getString(R.string.comm_ts));
			dialogBuilder.setMessage(getString(R.string.hyfw_notenough));
			dialogBuilder.setCancelable(true);
			dialogBuilder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.putExtra("hyfwinfo", hyfw);
			        intent.setClass(Add_orderActivity.this, HyFwActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialogBuilder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (orderInfo.serviceflag == 1) {
						openDaigouPage();
					} else {
						openOrderInput("",false,0);
					}
					dialog.dismiss();
				}
			});
			dialogBuilder.create().show();
		} else {
			// With quota left, order input is opened with wptypetype 1, while the fallback paths
			// pass 0.
			if (orderInfo.serviceflag == 1) {
				openDaigouPage();
			} else {
				openOrderInput("",false,1);
			}
		}
	}
	
	/**
	 * When logged in, opens the purchase page with the location, city and the tapped order's
	 * courier. Otherwise it goes to gesture setup, and the result returns under CODE_1021.
	 */
	private void openDaigouPage() {
		if (ensureCmdService().isLogin()) {
			Intent intent = new Intent(Add_orderActivity.this, DaigouShowActivity.class);
			intent.putExtra("cityid", cityId);
			intent.putExtra("daigou_address", poi.getTitle());
			intent.putExtra("mylat", myLat);
			intent.putExtra("mylng", myLng);
			intent.putExtra("cityname", cityName);
			intent.putExtra("getStreet", "");
			intent.putExtra("is_addorder", true);
			intent.putExtra("zdcourierid", orderInfo.courierid);
			intent.putExtra("location_poi", poi);
			// If taketime equals the on-time label, that label is passed; otherwise the end of the
			// pickup window, taketime_to, is sent.
			intent.putExtra("picktime", orderInfo.taketime.equals(getString(R.string.order_tvOnTime)) ? orderInfo.taketime : orderInfo.taketime_to);
			intent.putExtra("othersystype", 0);
			intent.putExtra("myotherorderid", "");
			startActivityForResult(intent, MsgCodes.CODE_1021);
		} else {
			openGestureSetup();
		}
	}
	
	/**
	 * qrinfo is passed as the "key" extra and hyfw is passed as it stands, which may be null if no
	 * contract reply has been received yet.
	 */
	private void openOrderInput(String qrinfo, boolean showTips, int wptypetype) {
	    if (ensureCmdService().isLogin()) {
	        Intent inputIntent = new Intent(this, OrderInputZsHyActivity.class);
	        inputIntent.putExtra("location_poi", poi);
	        inputIntent.putExtra("current_cityname", cityName);
	        inputIntent.putExtra("location_address", "");
	        inputIntent.putExtra("addrName", "");
	        inputIntent.putExtra("my_describe", "");
	        inputIntent.putExtra("zdcourierid", orderInfo.courierid);
	        int ps_type;
	        // Maps the order's serviceflag to ps_type as 0→0, 1→3, 2→1, 3→2, and anything else to
	        // 0; for example, serviceflag 2 sends ps_type 1.
	        switch (orderInfo.serviceflag) {
	        case 0:
	            ps_type = 0;
	            break;
	        case 1:
	            ps_type = 3;
	            break;
	        case 2:
	            ps_type = 1;
	            break;
	        case 3:
	            ps_type = 2;
	            break;
	        default:
	            ps_type = 0;
	            break;
	        }
	        inputIntent.putExtra("picktime", orderInfo.taketime.equals(getString(R.string.order_tvOnTime)) ? orderInfo.taketime : orderInfo.taketime_to);
	        inputIntent.putExtra("ps_type", ps_type);
	        inputIntent.putExtra("select_car", orderInfo.lorry_models);

	        inputIntent.putExtra("is_addorder", true);
	        inputIntent.putExtra("lat", myLat);
	        inputIntent.putExtra("lng", myLng);
	        inputIntent.putExtra("is_select", false);
	        inputIntent.putExtra("room", "");
	        inputIntent.putExtra("my_name", "");
	        inputIntent.putExtra("my_mobile", "");
	        inputIntent.putExtra("key", qrinfo);
	        inputIntent.putExtra("cityid", cityId);
	        inputIntent.putExtra("cityname", cityName);
	        inputIntent.putExtra("othersystype", 0);
	        inputIntent.putExtra("myotherorderid", "");
			inputIntent.putExtra("hyfwInfo", hyfw);
			inputIntent.putExtra("wptypetype", wptypetype);
	        inputIntent.setFlags(0);
	        startActivityForResult(inputIntent, MsgCodes.CODE_8194);
	    } else {
	        // When not logged in, the login screen is started without a request code, so no result
	        // comes back here.
	        startActivity(new Intent(this, LoginActivity.class));
	    }
	}
	
	/**
	 * The order-list handler is tried before the contract handler; false means neither command
	 * matched.
	 */
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject cmdJson, boolean bCacheData){
		if (handleOrderResponse(req, resp, cmdJson, bCacheData)){
			return true;
		}
		if (handleHyfwResponse(req, resp, cmdJson, bCacheData)){
			return true;
		}
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback req, boolean bCacheData){
		return false;
	}

	@Override
	public boolean onFileResult(RequestError req, boolean bCacheData){
		return false;
	}

	@Override
	public void onAuthResult(int success, int code, String errStr, boolean bNewUser, int actType, String actRes){
	    
	}
	/**
	 * A null order is ignored. For service types 0 and 4 with at least one platform bound, the
	 * chooser dialog is shown; every other case asks for the contract straight away.
	 */
	@Override
	public void onOrderClick(CmdRespMetadata_orderinfo_new orderinfo) {
		if(orderinfo!=null) {
			this.orderInfo=orderinfo;
			if(orderInfo.serviceflag==0||orderInfo.serviceflag==4){//服务类型为0或4时，先判断是否绑定了第三方平台
				if(elmBind==1||mtBind==1||bdBind==1){//当有绑定第三方平台时，显示
					showServiceDialog();
				}else{
					requestHyfwInfo();
				}
			}else{
				requestHyfwInfo();
			}
			
		}
	}
	/**
	 * The dialog object is reused across taps, but its content is rebuilt on each call. The layout
	 * is set after show(), so it replaces the content the AlertDialog puts in when it is shown.
	 */
	private void showServiceDialog() {
		if (serviceDialog == null) {
			serviceDialog = new AlertDialog.Builder(this).create();
		}
	
		serviceDialog.show();
		serviceDialog.setCanceledOnTouchOutside(true);
		Window window = serviceDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for inputs inside the
		// dialog window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_add_order);
		window.setGravity(Gravity.BOTTOM);
	
		bindDialogViews(window);
	}
	
	/**
	 * The default entry is always visible; each platform row is visible only while its bind flag
	 * is 1.
	 */
	private void bindDialogViews(Window window) {
		TextView titleText = (TextView) window.findViewById(R.id.navTitle);
		titleText.setText(getString(R.string.service_type));
		ImageView leftBtnImage = (ImageView) window.findViewById(R.id.imgBtnLeft);
		leftBtnImage.setImageDrawable(getResources().getDrawable(R.drawable.button_title_gb));
		RelativeLayout leftNavBtn = (RelativeLayout) window.findViewById(R.id.navBtnLeft);
		leftNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
			}
		});
		RelativeLayout rightNavBtn = (RelativeLayout) window.findViewById(R.id.navBtnRight);
		rightNavBtn.setVisibility(View.GONE);
	
		RelativeLayout ks_layout = (RelativeLayout) window.findViewById(R.id.rl_ks);
		RelativeLayout elm_layout = (RelativeLayout) window.findViewById(R.id.rl_elm);
		RelativeLayout mt_layout = (RelativeLayout) window.findViewById(R.id.rl_mt);
		RelativeLayout bd_layout = (RelativeLayout) window.findViewById(R.id.rl_bd);
		
		RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(R.id.rl_cancel);
		cancel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
			}
		});
		if (elmBind==1) {
			elm_layout.setVisibility(View.VISIBLE);
		} else {
			elm_layout.setVisibility(View.GONE);
		}
		if (mtBind==1) {
			mt_layout.setVisibility(View.VISIBLE);
		} else {
			mt_layout.setVisibility(View.GONE);
		}
		if (bdBind==1) {
			bd_layout.setVisibility(View.VISIBLE);
		} else {
			bd_layout.setVisibility(View.GONE);
		}
		ks_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
				// The default entry leads to the same contract request as a tap on an order with
				// no platform bound.
				requestHyfwInfo();
			}
		});
		mt_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
				// The codes passed here match the BindFlagEvent platform numbers: 1 for the elm
				// row, 2 for the bd row and 3 for the mt row.
				openThirdOrder(3);
			}
		});
		elm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
				openThirdOrder(1);
			}
		});
		bd_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceDialog.dismiss();
				openThirdOrder(2);
			}
		});
	}
	
	/**
	 * type tells the next screen which bound platform was chosen. Its result returns under
	 * CODE_1018, and a logged-out user goes to gesture setup instead.
	 */
	private void openThirdOrder(int type) {
		if (ensureCmdService().isLogin()) {
			Intent intent = new Intent(this,  ThirdOrderActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("picktime", orderInfo.taketime.equals(getString(R.string.order_tvOnTime)) ? orderInfo.taketime : orderInfo.taketime_to);
			startActivityForResult(intent, MsgCodes.CODE_1018);
		} else {
			openGestureSetup();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The loading dialog is dismissed before release so its window does not outlive the
		// activity.
		if (loadingDialog != null){
			if (loadingDialog.isShowing()) loadingDialog.dismiss();
			loadingDialog = null;
		}
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe
	public void onEventMainThread(BindFlagEvent bindEvent){
		if (bindEvent!=null){
			if(bindEvent.getPlatform()>0){
				switch (bindEvent.getPlatform()) {
				case 1://饿了么
					if(bindEvent.getFlag()==1){
						elmBind=1;
					}else{
						elmBind=0;
					}
					break;
				case 2://百度
					if(bindEvent.getFlag()==1){
						bdBind=1;
					}else{
						bdBind=0;
					}
					break;
				case 3://美团
					if(bindEvent.getFlag()==1){
						mtBind=1;
					}else{
						mtBind=0;
					}
					break;
				default:
					break;
				}
			}
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    // A result of 100 from any of the three child screens is passed up as 100 and this screen
	    // closes; any other result keeps the list open.
	    if(requestCode == MsgCodes.CODE_8194 && resultCode == 100) {
            setResult(100);
            finish();
        }else if(requestCode == MsgCodes.CODE_1021 && resultCode == 100) {
            setResult(100);
            finish();
        }else if(requestCode == MsgCodes.CODE_1018 && resultCode == 100) {
            setResult(100);
            finish();
        }
	}

}
