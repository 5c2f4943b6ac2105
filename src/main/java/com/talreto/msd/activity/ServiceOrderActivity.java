/*
 * Shows the user's service orders in a pull-to-refresh list and lets each be cancelled, put back
 * to wait, or placed again. After login the full list is loaded once. While the activity is
 * resumed, a handler asks for updates every 10 seconds and merges the returned entries into the
 * shown list by myserviceid. Every network reply comes through onCmdResult, which offers it to
 * each handle* method in turn until the one whose command matches claims it. Placing an order
 * again fetches the order detail, then the hyfw contract, and that reply decides which input
 * activity starts; the activity's result leads to a detail query and a list reload.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ServiceOrderAdapter;
import com.talreto.msd.adapter.ServiceOrderAdapter.OnOrderActionListener;
import com.talreto.msd.cmd.CancelMyServiceRequest;
import com.talreto.msd.cmd.GetMyServiceingRequest;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.ResetMyService;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetMyServiceInfoCmd;
import com.talreto.msd.cmd.RedFxCmd;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.CmdRespCourierInfo;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.RedFxResp;
import com.talreto.msd.cmd.resp.MyServiceInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.cmd.resp.MyServiceListResp;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the nav bar and as the adapter's listener for the per-row
 * "again" and "cancel" actions.
 */
public class ServiceOrderActivity extends BaseActivity implements OnClickListener,OnOrderActionListener{

	private ZListView orderListView;
	private ServiceOrderAdapter orderAdapter;
	
	/**
	 * The intent values are kept only to be passed on unchanged to the order input activities.
	 */
	private PoiItem locationPoi;
	private String locationAddress;
	private String currentCityName;
	/**
	 * A nonzero id marks a just-placed order whose detail is fetched only to decide on a tip.
	 * handleOrderQuery resets it to 0 once that detail arrives.
	 */
	private long myServiceId;
	private RedFxCmd tipCmd;
	
	private List<Object> items = new ArrayList<Object>();
	/**
	 * This is the same list object the adapter was built on. Handlers change it in place, and
	 * onAgain and onCancel index into it by adapter position.
	 */
	private ArrayList<CmdRespMetadata_myserviceinfo> orders = new ArrayList<CmdRespMetadata_myserviceinfo>();
	/**
	 * Holds the latest list from a refreshListCmd reply, which is merged into orders by id.
	 */
	private List<CmdRespMetadata_myserviceinfo> updatedOrders = new ArrayList<CmdRespMetadata_myserviceinfo>();
	/**
	 * A shallow snapshot of orders taken before each merge, used only to compare ids.
	 */
	private ArrayList<CmdRespMetadata_myserviceinfo> previousOrders = new ArrayList<CmdRespMetadata_myserviceinfo>();
	
	//---NavBar
	private RelativeLayout navBar;
	private TextView navTitle,navLeftText;
	private RelativeLayout navLeftButton;
	private ImageView navLeftImage,navRightImage;
	private View navDivider;
	
	/**
	 * Message code for the periodic update. It must stay a constant because RefreshHandler uses it
	 * as a switch case label.
	 */
	private final int refreshWhat = 2099336;
	private RefreshHandler refreshHandler;
	
	/**
	 * Each command object is reused for every send, and matchesResult ties a reply to it.
	 * orderListCmd and refreshListCmd share a type but are separate objects, so a full load and a
	 * periodic update reach different handlers.
	 */
	private GetMyServiceingRequest orderListCmd;
	private ResetMyService updateOrderCmd;
	private CancelMyServiceRequest cancelOrderCmd ;
	private GetMyServiceingRequest refreshListCmd ;
	private GetOrderInfoRequest statusCmd ;
	private GetMyServiceInfoCmd orderQueryCmd;
	private GetCurrContract hyfwQueryCmd;
	/**
	 * The last contract from the hyfw query, stored even when it does not match the order. It is
	 * forwarded to the input activities and to HyFwActivity.
	 */
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	/**
	 * Created on the first findCityName call and reused after that.
	 */
	public CityList cityInfo ;
	/**
	 * The detail from the last successful order query. The hyfw handler, startHyfwOrTip and both
	 * start methods read it.
	 */
	public CmdRespMetadata_myserviceinfo myServiceInfo ;
	/**
	 * Refilled from each successful detail reply and forwarded only to OrderInputZsHyActivity.
	 */
	private List<CmdResp_Wptypeextsvlist> extraServices = new ArrayList<CmdResp_Wptypeextsvlist>();
	private CmdRespMetadata_shopCommList shopCommInfo = new CmdRespMetadata_shopCommList();
	private List<CmdRespP_GetChildnode>	childNodes = new ArrayList<CmdRespP_GetChildnode>();
	private LoadingDialog loadingDialog;
	/**
	 * Keeps the last non-empty redFxUrl shown in the tip dialog.
	 */
	private String tipMessage = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order);
		// The loading dialog is created before anything else, because every query and handler
		// shows or dismisses it.
		loadingDialog = new LoadingDialog(this);
		this.readIntentExtras();
		this.initViews();
	}
	
	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// Each command gets the same index range and a fresh response object. Its handler later
		// reads that object through getResponse after handleCmdResponse fills it.
		tipCmd = new RedFxCmd();
		tipCmd.setIndexRange(65537, 131071);
		tipCmd.setResponse(new RedFxResp());
		
		orderQueryCmd = new GetMyServiceInfoCmd();
		orderQueryCmd.setIndexRange(65537, 131071);
		orderQueryCmd.setResponse(new MyServiceInfoResp());
		
		orderQueryCmd = new GetMyServiceInfoCmd();
		orderQueryCmd.setIndexRange(65537, 131071);
		orderQueryCmd.setResponse(new MyServiceInfoResp());
		
		orderListCmd = new GetMyServiceingRequest();
		orderListCmd.setIndexRange(65537, 131071);
		orderListCmd.setResponse(new MyServiceListResp());
		
		refreshListCmd = new GetMyServiceingRequest();
		refreshListCmd.setIndexRange(65537, 131071);
		refreshListCmd.setResponse(new MyServiceListResp());
		
		updateOrderCmd = new ResetMyService();
		updateOrderCmd.setIndexRange(65537, 131071);
		updateOrderCmd.setResponse(new CmdRespCourierInfo());
		
		cancelOrderCmd = new CancelMyServiceRequest();
		cancelOrderCmd.setIndexRange(65537, 131071);
		cancelOrderCmd.setResponse(new CmdRespEmpty());
		
		statusCmd = new GetOrderInfoRequest();
		statusCmd.setIndexRange(65537, 131071);
		statusCmd.setResponse(new CmdRespOrderDetail());

		hyfwQueryCmd = new GetCurrContract();
		hyfwQueryCmd.setIndexRange(65537, 131071);
		hyfwQueryCmd.setResponse(new ContractInfoResp());
	}

	@Override
	public void onLoginReady() {
		if (refreshHandler == null) {
			refreshHandler = new RefreshHandler();
		}
		
		if (myServiceId > 0) {
			queryServiceOrder("" + myServiceId);
		}
		
		refreshOrderList();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			locationPoi = intent.getParcelableExtra("location_poi");
			locationAddress = intent.getStringExtra("location_address");
			currentCityName = intent.getStringExtra("current_cityname");
			// Defaults to 0 when the extra is absent, which means no pending order.
			myServiceId = intent.getLongExtra("myserviceid", 0);
		}
	}
	
	private void initViews() {
		this.bindNavBar();
		this.setupListView();
		this.setupAdapter();
	}
	
	private void setupAdapter() {
		if (orders == null) {
			orders = new ArrayList<CmdRespMetadata_myserviceinfo>();
		}
		
		// The adapter receives the orders list itself, so changes made in place show up after
		// notifyDataSetChanged.
		orderAdapter = new ServiceOrderAdapter(this, orders);
		orderAdapter.setListener(this);
		orderListView.setAdapter(orderAdapter);
	}
	
	private void setupListView() {
		orderListView = (ZListView) findViewById(R.id.mZListView);
		// Loading more is turned off, so onLoadMore only stops its indicator.
		orderListView.setPullLoadEnable(false);
		orderListView.setDivider(null);
		orderListView.setDividerHeight(0);
		orderListView.setXListViewListener(new ZListView.PullLoadListener() {

			@Override
			public void onRefresh() {
				// Only the request is sent here, so stopRefresh hides the indicator before the
				// reply arrives.
				refreshOrderList();
				orderListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				orderListView.stopLoadMore();
			}
			
		});
	}
	
	private void bindNavBar() {
		navBar = (RelativeLayout)findViewById(R.id.layNav).findViewById(R.id.rl_navbar);
		
		// Resource id 0 clears the nav bar background.
		navBar.setBackgroundResource(0);
		
		navTitle = (TextView)findViewById(R.id.navTitle);
		navTitle.setText(R.string.order_service);
		navTitle.setTextColor(getResources().getColor(R.color.white));
		
		navLeftButton = (RelativeLayout)findViewById(R.id.layNav).findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);
		
		navLeftImage = (ImageView)findViewById(R.id.layNav).findViewById(R.id.imgBtnLeft);
		navLeftImage.setImageResource(R.drawable.button_gb_psylb);
		navLeftText = (TextView)findViewById(R.id.layNav).findViewById(R.id.txtBtnLeft);
		navLeftText.setVisibility(View.GONE);
		navLeftText.setTextColor(getResources().getColor(R.color.white));

		navDivider = findViewById(R.id.layNav).findViewById(R.id.navbar_normal_div);
		navDivider.setVisibility(View.GONE);
		
		navRightImage = (ImageView)findViewById(R.id.layNav).findViewById(R.id.imgBtnRight);
		navRightImage.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		// The || chain stops at the first handler that returns true. Each handler returns true
		// only for its own command object, so a reply is processed once, and a reply that matches
		// no command returns false.
		return handleOrderList(req, resp, jresp, bTimeout) ||
				handleUpdateResponse(req, resp, jresp, bTimeout) ||
				handleCancelResponse(req, resp, jresp, bTimeout) ||
				handleOrderListUpdate(req, resp, jresp, bTimeout) ||
				handleOrderQuery(req, resp, jresp, bTimeout)||
				handleTipResponse(req, resp, jresp, bTimeout)||
				handleHyfwResponse(req, resp, jresp, bTimeout);
	}

	@Override
	public boolean onImageResult(CmdCallback imgReq, boolean bTimeout) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean bTimeout) {
		return false;
	}

	@Override
	public void onAuthResult(int act, int actParam1, String actParam2,
			boolean justLocalChange, int errcode, String lastModify) {
		
	}
	
	// 查询订单详情
	private void queryServiceOrder(String myserviceid) {
		// With no command service or user info it returns without a dialog or request, so nothing
		// follows.
		if ((ensureCmdService() == null) || (ensureCmdService().getUserInfo() == null)) {
			return;
		}
		
		loadingDialog.show();
		orderQueryCmd.setParams(ensureCmdService().getUserInfo().userId,myserviceid);
		ensureCmdService().sendCmd(orderQueryCmd, false, -1, -1, false, false);
	}

	/**
	 * On success it stores the detail and replaces the extra-service and child-node lists. If
	 * myServiceId is set, the detail belongs to a just-placed order: redfxflag 1 or 2 requests a
	 * tip, and the id is cleared. Otherwise the detail is for an order being placed again, so the
	 * contract query follows.
	 */
	private boolean handleOrderQuery(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		boolean rt = false;
		if (orderQueryCmd.matchesResult(req)) {
			rt = true;
			ensureCmdService().handleCmdResponse(orderQueryCmd, resp, jresp);
			loadingDialog.dismiss();
			if (orderQueryCmd.getResponse().respCode == 0) {
				myServiceInfo= orderQueryCmd.getResponse().myServiceInfo;
				if (extraServices != null) {
					extraServices.clear();
				}
				if (childNodes != null) {
					childNodes.clear();
				}

				if ((orderQueryCmd.getResponse().wpTypeExtSvList != null) && (orderQueryCmd.getResponse().wpTypeExtSvList.size() > 0)) {
					extraServices.addAll(orderQueryCmd.getResponse().wpTypeExtSvList);
				}

				if ((orderQueryCmd.getResponse().childNodeList != null) && (orderQueryCmd.getResponse().childNodeList.size() > 0)) {
					childNodes.addAll(orderQueryCmd.getResponse().childNodeList);
				}

				if(myServiceId > 0){
					if(myServiceInfo.redfxflag==1||myServiceInfo.redfxflag==2){
						requestTip(""+myServiceId);
					}
					// Clearing the id makes the next detail reply, for example one started by
					// onAgain, go on to queryHyfwInfo instead of the tip check.
					myServiceId = 0 ;
				}else{
					this.queryHyfwInfo();
				}
			} else if (!bTimeout) {
				ErrorDialogHelper.showError(this, orderQueryCmd);
			}
		}
		return rt;
	}

	private void queryHyfwInfo() {
		if (ensureCmdService().isLogin() == false) {
			return;
		}
		// The loading dialog is shown only if it is not already up, so two queries in a row leave
		// one dialog.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		hyfwQueryCmd.setUserId(ensureCmdService().getUserInfo().userId);
		ensureCmdService().sendCmd(hyfwQueryCmd, false, -1, -1, true, false);
	}
	
	/**
	 * 处理会员服务查询结果
	 */
	private boolean handleHyfwResponse(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		// The contract is used only when status is 0, signflag is 1 and its serviceflag equals the
		// order's. For serviceflag 3, lorry_models must match too. For example, contract {0,1,3,
		// models 2} against an order with serviceflag 3 and models 2 goes to startHyfwOrTip, while
		// models 5 starts a plain order. A non-matching contract starts a plain order: daigou for
		// serviceflag 1, otherwise ZsHy, both with wptypetype 0.
		boolean rt = false;
		if (hyfwQueryCmd.matchesResult(req)) {
			rt = true;
			loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(hyfwQueryCmd, resp, jresp);
			if (hyfwQueryCmd.getResponse().respCode == 0) {
				hyfwInfo = hyfwQueryCmd.getResponse().contractInfo;
				int serviceflag = myServiceInfo.serviceflag;
				if(hyfwInfo.status==0&&hyfwInfo.signflag==1&&hyfwInfo.serviceflag == serviceflag){
					if(serviceflag==3){
						if(hyfwInfo.getLorry_models()==myServiceInfo.lorry_models){
							
							this.startHyfwOrTip();
						}else{
							startZsHyOrder("",0);
						}
					}else {
						
						this.startHyfwOrTip();
					}
				}else{
					if (serviceflag == 1) {				//代购
						startDaigouOrder("",0);
					}else {								//速送或货运
						startZsHyOrder("",0);
					}
				} 
			} else if (!bTimeout) {
				loadingDialog.dismiss();
				// Reply code 21 shows no error dialog and starts the same plain order as a
				// non-matching contract.
				if (hyfwQueryCmd.getResponse().respCode == 21) {
					if (myServiceInfo.serviceflag == 1) {				//代购
						startDaigouOrder("",0);
					}else {								//速送或货运
						startZsHyOrder("",0);
					} 
					return true;
				}
				
				ErrorDialogHelper.showError(this, hyfwQueryCmd);
			}
		}
		return rt;
	}
	
	/**
	 * A type 1 contract with num1 at or below 0 shows a choice dialog. Any other contract starts
	 * the order with wptypetype 1. For example, type 1 with num1 0 shows the dialog, and type 1
	 * with num1 3 starts directly.
	 */
	private void startHyfwOrTip(){
		if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
			//--- 剩余次数已用完
			CustomDialog.CustomDialogBuilder dialog = new CustomDialog.CustomDialogBuilder(this);
			dialog.setShowCloseButton(true);
			dialog.setTitle(getString(R.string.comm_ts));
			dialog.setMessage(getString(R.string.hyfw_notenough));
			dialog.setPositiveButton(getString(R.string.qcz), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					// This choice opens HyFwActivity with the contract and starts no order. Only
					// the negative button goes on with a plain order.
					Intent intent = new Intent();
					intent.putExtra("hyfwinfo", hyfwInfo);
					intent.setClass(ServiceOrderActivity.this, HyFwActivity.class);
					ServiceOrderActivity.this.startActivity(intent);
					paramDialogInterface.dismiss();
				}
			});
			dialog.setNegativeButton(getString(R.string.use_normal), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
					paramAnonymousDialogInterface.dismiss();
					if (myServiceInfo.serviceflag == 1) {				//代购
						startDaigouOrder("",0);
					}else {								//速送或货运
						startZsHyOrder("",0);
					}

				}
			});
			dialog.create().show();
			
		} else {
			if (myServiceInfo.serviceflag == 1) {				//代购
				startDaigouOrder("",1);
			}else {								//速送或货运
				startZsHyOrder("",1);
			}
		}

	}
	
	/**
	 * Fills the daigou input screen from the order's recv* address fields, with ps_type fixed at 3
	 * and select_car at 0. The result returns to onActivityResult under CODE_8194.
	 */
	private void startDaigouOrder(String wppic, int wptypetype){
		Intent intent = new Intent(this, OrderInputDaigouActivity.class);
		intent.putExtra("location_poi", locationPoi);
		intent.putExtra("location_address", locationAddress);
		intent.putExtra("addrName", myServiceInfo.recvaddr);
		String cityId = myServiceInfo.cityid;
		// findCityName gives "" when the id is not in the city list, so cityname can be empty
		// while current_cityname comes from the launching intent.
		String cityName = findCityName(cityId);
		intent.putExtra("current_cityname", currentCityName);
		intent.putExtra("lat", myServiceInfo.mylat);
		intent.putExtra("lng", myServiceInfo.mylng);
		intent.putExtra("zdcourierid", "0");
		intent.putExtra("room", myServiceInfo.recvroom);
		intent.putExtra("my_name", myServiceInfo.recvname);
		intent.putExtra("my_mobile", myServiceInfo.recvmobile);
		intent.putExtra("key", wppic);
		intent.putExtra("cityid", cityId);
		intent.putExtra("cityname", cityName);
		intent.putExtra("ps_type", 3);
		// 会员服务信息
		intent.putExtra("hyfwInfo", hyfwInfo);
		intent.putExtra("wptypetype", wptypetype);
		
		// The other-system type and order id are forwarded only when svstatus is above 1;
		// otherwise 0 and "" are sent.
		if (myServiceInfo.svstatus  > 1) {
			intent.putExtra("othersystype", myServiceInfo.othersystype);
			intent.putExtra("myotherorderid", myServiceInfo.myotherorderid);
		}else {
			intent.putExtra("othersystype", 0);
			intent.putExtra("myotherorderid", "");
		}
		intent.putExtra("select_car", 0);

		intent.setFlags(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("myserviceinfo", myServiceInfo);
		intent.putExtra("order_bundle", bundle);
		startActivityForResult(intent, MsgCodes.CODE_8194);
	}
	
	/**
	 * Fills the ZsHy input screen from the order's my* fields rather than recv*, and passes the
	 * order's lorry_models as select_car. It also sends the child-node and extra-service lists
	 * from the last detail reply. The result returns under CODE_8194.
	 */
	private void startZsHyOrder(String wppic,int wptypetype){
		Intent intent = new Intent(this, OrderInputZsHyActivity.class);
		intent.putExtra("location_poi", locationPoi);
		String cityId = myServiceInfo.cityid;
		String cityName = findCityName(cityId);
		intent.putExtra("current_cityname", currentCityName);
		intent.putExtra("location_address", locationAddress);
		intent.putExtra("addrName", myServiceInfo.myaddr);
		intent.putExtra("my_describe", "");
		intent.putExtra("zdcourierid", "0");
		intent.putExtra("lat", myServiceInfo.mylat);
		intent.putExtra("lng", myServiceInfo.mylng);
		int pstype ;
		// Maps serviceflag to ps_type: 0 to 0, 1 to 3, 2 to 1, 3 to 2, and any other value to 0.
		// For example, serviceflag 2 sends ps_type 1.
		switch (myServiceInfo.serviceflag) {
		case 0: pstype = 0;break;
		case 1: pstype = 3;break;
		case 2: pstype = 1;break;
		case 3: pstype = 2;break;
		default:
			pstype= 0;
			break;
		}
		
		intent.putExtra("is_select", false);
		intent.putExtra("room", myServiceInfo.myroom);
		intent.putExtra("my_name", myServiceInfo.myname);
		intent.putExtra("my_mobile", myServiceInfo.mymobile);
		intent.putExtra("key", wppic);
		intent.putExtra("cityid", cityId);
		intent.putExtra("cityname", cityName);
		intent.putExtra("ps_type", pstype);
		intent.putExtra("select_car", myServiceInfo.lorry_models);
		intent.setFlags(0);
		//会员服务信息
        intent.putExtra("hyfwInfo", hyfwInfo);
        intent.putExtra("wptypetype", wptypetype);
    	if (myServiceInfo.svstatus  > 1) {
        	intent.putExtra("othersystype", myServiceInfo.othersystype);
    		intent.putExtra("myotherorderid", myServiceInfo.myotherorderid);
    	}else {
    		intent.putExtra("othersystype", 0);
    		intent.putExtra("myotherorderid", "");
    	}
		Bundle bundle = new Bundle();
		bundle.putSerializable("myserviceinfo", myServiceInfo);
		// Both casts succeed because these fields always hold ArrayList instances.
		bundle.putSerializable("nodeList", (Serializable)childNodes);
		bundle.putSerializable("exteralist", (Serializable)extraServices);
		intent.putExtra("order_bundle", bundle);
		startActivityForResult(intent, MsgCodes.CODE_8194);
	}
	
	//根据cityid查找城市名称
	private String findCityName(String cityid){
		String cityname = "";
		if(cityInfo==null){
			cityInfo = new CityList();
			// Returns an empty string when the city list does not load (loadCities not 0), is
			// empty, or has no match. The loop does not stop early, so the last matching city
			// wins. On this call and later ones, ids must be equal.
			if(cityInfo.loadCities(this)==0){
				if(cityInfo.cities!=null&&cityInfo.cities.size()>0){
					for(int i = 0;i<cityInfo.cities.size();i++){
						cityname = (cityid.equals(cityInfo.cities.get(i).cityid))?cityInfo.cities.get(i).cityname:cityname;
					}
				}
			}
		}else{
			if(cityInfo.cities!=null&&cityInfo.cities.size()>0){
				for(int i = 0;i<cityInfo.cities.size();i++){
					cityname = (cityid.equals(cityInfo.cities.get(i).cityid))?cityInfo.cities.get(i).cityname:cityname;
				}
			}
		}
		return cityname;
	}
	
	public void requestTip(String myserviceid){
		// The loading dialog shows only if it is not already visible. handleTipResponse dismisses
		// it.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		tipCmd.setParams(ensureCmdService().getUserInfo().userId + "",myserviceid);
		ensureCmdService().sendCmd(tipCmd, false, -1, -1, false, false);	
	}

	/**
	 * 处理红包信息查询结果
	 */
	public boolean handleTipResponse(NetRequest req, CmdRespEmpty resp,
			JSONObject jresp, boolean bTimeout) {
		// On success, a non-empty redFxUrl is kept in tipMessage and shown through
		// GlobalUtils.showRedBagDialog. An empty URL shows nothing.
		boolean rt = false;
		if (tipCmd.matchesResult(req)) {
			rt = true;
			ensureCmdService().handleCmdResponse(tipCmd, resp, jresp);
			loadingDialog.dismiss();
			if (tipCmd.getResponse().respCode == 0) {
				if (!TextUtils.isEmpty(tipCmd.getResponse().redFxUrl)) {
					tipMessage = tipCmd.getResponse().redFxUrl ;
					GlobalUtils.showRedBagDialog(this, tipMessage);
				}
			} else if (!bTimeout) {
				ErrorDialogHelper.showError(this, tipCmd);
			}
		}
		return rt;
	}
	
	/**
	 * 取消订单
	 * @param myserviceid 订单id
	 */
	public void cancelOrder(String myserviceid) {
		// The send time goes in as the fourth sendCmd argument. Any exception while setting params
		// or sending, such as missing user info, is printed and swallowed, so no reply and no
		// dialog follow.
		long curTime = System.currentTimeMillis();
		try {
			cancelOrderCmd.setParams(ensureCmdService().getUserInfo().userId, myserviceid);
			ensureCmdService().sendCmd(cancelOrderCmd, false, -1, curTime, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理取消结果
	 */
	public boolean handleCancelResponse(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		// Success shows a confirmation and reloads the list after it is dismissed. Failure shows
		// an error unless timed out, and reloads at once either way, so the list shows the
		// server's current state.
		boolean rt = false;
		if (cancelOrderCmd.matchesResult(req)) {
			rt = true;
			ensureCmdService().handleCmdResponse(cancelOrderCmd, resp, jresp);
			if (cancelOrderCmd.getResponse().respCode == 0) {
				String errString = getString(R.string.dialog_cancel_result3);
				CustomDialog.CustomDialogBuilder dialog = new CustomDialog.CustomDialogBuilder(ServiceOrderActivity.this);
				dialog.setTitle(getString(R.string.comm_ts));
				dialog.setMessage(errString);
				dialog.setPositiveButton(getString(R.string.confirm2), new DialogInterface.OnClickListener() {
					@Override     
				    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// refreshHandler is created in onLoginReady or onResume, and the reload
						// runs 200 ms after the dialog closes.
						refreshHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								refreshOrderList();
							}
						}, 200);
					}
				});
				dialog.create().show();
			} else {
				if (!bTimeout) {
					ErrorDialogHelper.showError(this, cancelOrderCmd);
				}
				refreshOrderList();
			}
		}
		return rt;
	}
	
	/**
	 * 重新等待接单
	 * @param myserviceid 订单id
	 */
	public void resetOrder(String myserviceid) {
		// The reply goes to handleUpdateResponse, which reloads the whole list on success.
		updateOrderCmd.setParams(ensureCmdService().getUserInfo().userId, myserviceid);
		ensureCmdService().sendCmd(updateOrderCmd, false, -1, -1, false, false);
	}

	/**
	 * 处理派送员状态更改结果
	 */
	public boolean handleUpdateResponse(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		boolean rt = false;
		if (updateOrderCmd.matchesResult(req)) {
			rt = true;
			ensureCmdService().handleCmdResponse(updateOrderCmd, resp, jresp);
			if (updateOrderCmd.getResponse().respCode == 0) {
				refreshOrderList();
			} else if (!bTimeout) {
				ErrorDialogHelper.showError(this, updateOrderCmd);
			}
		}
		return rt;
	}
	
	/**
	 * 定时刷新订单状态
	 */
	public void requestOrderUpdates() {
		// Sends 1 as the second parameter, where refreshOrderList sends 0. Because refreshListCmd
		// is its own object, the reply is merged by handleOrderListUpdate instead of replacing the
		// list.
		long curTime = System.currentTimeMillis();
		try {
			refreshListCmd.setParams(ensureCmdService().getUserInfo().userId, 1);
			ensureCmdService().sendCmd(refreshListCmd, false, -1, curTime, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理更新结果
	 */
	public boolean handleOrderListUpdate(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		// Changes only rows already shown: each returned entry replaces, with a clone, every row
		// that has the same myserviceid. Returned ids not in the list are not added, and shown
		// rows missing from the reply stay. For example, shown [A,B,C] with reply [B',D] becomes
		// [A,B',C]. The size never changes, so adapter positions stay valid. Any exception only
		// triggers a redraw.
		boolean rt = false;
		if (refreshListCmd.matchesResult(req)) {
			rt = true;
			try {
				ensureCmdService().handleCmdResponse(refreshListCmd, resp, jresp);
				if (refreshListCmd.getResponse().respCode == 0) {
					if (orders == null) {
						orders = new ArrayList<CmdRespMetadata_myserviceinfo>();
					}
					if (previousOrders == null) {
						previousOrders = new ArrayList<CmdRespMetadata_myserviceinfo>();
					} else {
						previousOrders.clear();
					}
					// clone() copies only the list, not its entries. The snapshot is only read for
					// ids while orders is written.
					previousOrders = (ArrayList<CmdRespMetadata_myserviceinfo>) orders.clone();
					updatedOrders = refreshListCmd.getResponse().myServiceList;
					
					//本地刷新
					for (int i=0;i<updatedOrders.size();i++) {
						for (int j=0;j<previousOrders.size();j++) {
							if (updatedOrders.get(i).myserviceid.equals(previousOrders.get(j).myserviceid)) {
								
								orders.set(j, (CmdRespMetadata_myserviceinfo)updatedOrders.get(i).clone());
								orderAdapter.setOrders(orders);
								orderAdapter.notifyDataSetChanged();
							}
						}
					}
					
					orderAdapter.setOrders(orders);
					orderListView.setVisibility(View.GONE);
					orderAdapter.notifyDataSetChanged();
					orderListView.setVisibility(View.VISIBLE);
				}
				orderAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				orderAdapter.notifyDataSetChanged();
			}
		}
		return rt;
	}
	
	/**
	 * 处理返回订单数据
	 */
	public boolean handleOrderList(NetRequest req, CmdRespEmpty resp, JSONObject jresp, boolean bTimeout) {
		// Success replaces the contents of orders in place, so the adapter and its positions keep
		// pointing at the same list object. A failed reply leaves the list as it was.
		boolean rt = false;
		if (orderListCmd.matchesResult(req)) {
			rt = true;
			try {
				ensureCmdService().handleCmdResponse(orderListCmd, resp, jresp);
				if (orderListCmd.getResponse().respCode == 0) {
					orders.clear();
					orders.addAll(orderListCmd.getResponse().myServiceList);
					orderAdapter.setOrders(orders);
					orderAdapter.notifyDataSetChanged();
				}
				orderAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				orderAdapter.notifyDataSetChanged();
			}
		}
		return rt;
	}
	
	@Override
	public void onClick(View v) {
		// The nav left button is the only view registered with this listener.
		if (v == navLeftButton) {
			this.finish();
		}
	}

	@Override
	public void onAgain(int position) {
		// position indexes orders, the same list the adapter shows. A request nobody took in time
		// (svstatus 3) waits for a courier again; a taken or cancelled one is ordered anew.
		if (orders.get(position).svstatus == 3) {
			resetOrder(orders.get(position).myserviceid);
			return;
		}
		// With myServiceId at 0, this detail reply goes on to the contract query and then to an
		// input activity.
		queryServiceOrder(orders.get(position).myserviceid);
	}

	@Override
	public void onCancel(int position) {
		// Sends the cancel at once with the row's id, and handleCancelResponse reports the result.
		cancelOrder(orders.get(position).myserviceid);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Removing the message before sending leaves exactly one pending update, so resuming twice
    	// still gives one update 10 s later.
    	if (this.isAppInForeground(this)) {
    		if (refreshHandler == null) {
    			refreshHandler = new RefreshHandler();
    		}
    		refreshHandler.removeMessages(refreshWhat);
    		refreshHandler.sendEmptyMessageDelayed(refreshWhat, 10000);
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// The timer stops only when isAppInForeground reports false. Otherwise, stopping this
    	// activity leaves the periodic updates running.
    	if (!this.isAppInForeground(this)) {
    		if (refreshHandler != null) {
    			refreshHandler.removeMessages(refreshWhat);    			
    		}
    	}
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
    	
    	if (refreshHandler != null) {
    		// Removing all messages and runnables first means handleMessage, which reads
    		// refreshHandler, cannot run after the field is set to null.
    		refreshHandler.removeCallbacksAndMessages(null);
    		refreshHandler = null;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result other than cancelled reads the new order id. A positive id fetches its detail
    	// for the tip check, and the list reloads 200 ms later.
    	if (requestCode == MsgCodes.CODE_8194) {//订单下达返回
    		if (resultCode != RESULT_CANCELED) {
    			myServiceId = data.getLongExtra("myserviceid", 0);
    			if (myServiceId > 0) {
    				queryServiceOrder("" + myServiceId);
    			}
    			refreshHandler.postDelayed(new Runnable(){
    				@Override
    				public void run() {
    					refreshOrderList();
    				}
    			}, 200);
    		} 
    	}
    }
    
    /**
     * 初始化更新
     */
	public void refreshOrderList() {
		// Sends 0 as the second parameter, and the reply replaces the whole list in
		// handleOrderList. Exceptions are printed and swallowed.
		long curTime = System.currentTimeMillis();
		try {
			orderListCmd.setParams(ensureCmdService().getUserInfo().userId, 0);
			ensureCmdService().sendCmd(orderListCmd, false, -1, curTime, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each refreshWhat message requests an update and schedules the next one 10 s later, so the
	 * loop runs until onStop or onDestroy removes the message. It reschedules through the outer
	 * refreshHandler field, not through this.
	 */
	public class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshWhat: {
				requestOrderUpdates();
				refreshHandler.removeMessages(refreshWhat);
				refreshHandler.sendEmptyMessageDelayed(refreshWhat, 10000);
				break;
			}
			default:
				break;
			}
		}
		
	}
}
