/*
 * Shows a courier's profile header (avatar, star level, distance, order counts) above a paged
 * comment list, and sends the bottom button into an ordering flow. onInitialized builds three
 * reusable request objects, and onLoginReady reads the launch extras and builds the views, which
 * fire the detail request and the first comment page. Every network response comes back through
 * onCmdResult, which offers it to the detail, comment and contract handlers in turn until one
 * matches its request. The contract handler checks the user's contract against the delivery type
 * and either checks the remaining quota or opens an order input screen with type 0 or 1. Result
 * code 100 from that screen is passed back to this activity's caller.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ShopCommentAdapter;
import com.talreto.msd.cmd.GetCommentListRequest;
import com.talreto.msd.cmd.GetCourierInfoRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.resp.CmdRespShopDetail;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.cmd.resp.metadata.ShopCommentListResp;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonDetailActivity extends BaseActivity implements View.OnClickListener{


	private RelativeLayout leftNavBtn;
	private RelativeLayout rightNavBtn;
	private TextView titleView;
	
	private CircleImageView avatarView;
	private ImageView levelImage;
	private TextView distanceText;
	private TextView orderCountText;
	private TextView lostOrderCountText;
	private ZListView listView;
	private LinearLayout fatherLayout;
	
	private LoadingStateView pageLoader;

	private ShopCommentAdapter commentAdapter;

	/**
	 * Sent as the parameter of both the detail and the comment requests, and forwarded to order
	 * input as "zdcourierid".
	 */
	private String courierId;//商家id
	
	private GetCourierInfoRequest shopDetailCmd;
	/**
	 * Null until a detail response succeeds with a non-null courierInfo; the bottom button does
	 * nothing while it is null.
	 */
	private CmdRespMetadata_shopinfo shopInfo;
	
	private GetCommentListRequest commentListCmd;
	private List<CmdRespMetadata_shopCommList> commentList;
	/**
	 * Set true by refreshComments and false by loadMoreComments; handleCommentResponse reads it on
	 * an empty page to choose between the no-data state view and a toast.
	 */
	private boolean loadingMore;
	
	private String addrName;
	/**
	 * Filled from the launch extras, with 0.0 when an extra is missing; used as the far end of the
	 * locally computed distance and forwarded unchanged to order input.
	 */
	private Double lat;
	private Double lng;
	private String cityId;

	/**
	 * Mapped to a contract service flag in handleHyfwResponse, and picks the order input screen in
	 * startOrderInput (3 opens the Daigou screen).
	 */
	private int psType;
	private LoadingDialog loadingDialog;
	private String room;
	private String cityName;
	private LinearLayout bottomBtnLayout;
	private GetCurrContract hyfwCmd;
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	/**
	 * Compared with the contract's lorry model only when psType maps to service flag 3.
	 */
	private int selectCar;
	private String myName;
	private String myMobile;
	private PoiItem location;
	private String locationAddress;
	private String currentCityName;
	/**
	 * Loaded lazily by findCityName and reused on later lookups; nothing else reads it here.
	 */
	public CityList cityManager;

	/**
	 * When true, the bottom button returns CODE_1013 to the caller instead of running the contract
	 * check.
	 */
	private boolean isOrderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);

		loadingDialog = new LoadingDialog(this);

	}
	
	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// Each request object is created once and reused for every send, so its page counter and
		// response object persist; they must exist before initViews sends anything.
		this.shopDetailCmd = new GetCourierInfoRequest();
		this.shopDetailCmd.setIndexRange(65537, 131071);
		this.shopDetailCmd.setResponse(new CmdRespShopDetail());
		
		this.commentListCmd = new GetCommentListRequest();
		this.commentListCmd.setIndexRange(65537, 131071);
		this.commentListCmd.setResponse(new ShopCommentListResp());
		
		this.hyfwCmd = new GetCurrContract();
		this.hyfwCmd.setIndexRange(65537, 131071);
		this.hyfwCmd.setResponse(new ContractInfoResp());
	}

	@Override
	public void onLoginReady() {
		// Extras are read first so courierId is set when initViews sends the detail and comment
		// requests.
		readIntentExtras();
		initViews();
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		if (intent != null) {
			this.courierId = intent.getStringExtra("courierid");
			this.addrName = intent.getStringExtra("addrName");
			this.myName = intent.getStringExtra("my_name");
			this.myMobile = intent.getStringExtra("my_mobile");
			
			this.room = intent.getStringExtra("room");
			this.lat = intent.getDoubleExtra("lat", 0.0);
			this.lng = intent.getDoubleExtra("lng", 0.0);
			this.cityId = intent.getStringExtra("cityid");
			this.cityName = intent.getStringExtra("cityname");
			this.psType = intent.getIntExtra("ps_type", 0);
			this.selectCar = intent.getIntExtra("select_car", 0);
			this.location = intent.getParcelableExtra("location_poi");
			this.locationAddress = intent.getStringExtra("location_address");
			this.currentCityName = intent.getStringExtra("current_cityname");
			this.isOrderActivity = intent.getBooleanExtra("is_order_activity", false);		

			// Writes selectCar back into this activity's own intent, so a later getIntent() finds
			// the extra even when it was missing at launch (value 0).
			intent.putExtra("select_car",selectCar );
			// Without a city name from the caller, the name is looked up from cityId in the
			// bundled city list.
			if (TextUtils.isEmpty(cityName)) {
				findCityName(cityId) ;
			}
		}
	}
	
	private void initViews(){
		initNavBar();
		initHeader();
		initCommentList();

		requestShopDetail();
		refreshComments();
	}
	
	/**
	 * Scans every city for one whose cityid equals cid and copies its name; with duplicate ids the
	 * last match wins. A load result other than 0 or an empty list leaves cityName unchanged. cid
	 * is dereferenced only when the list has entries.
	 */
	private void findCityName(String cid){
		if (cityManager == null) {
			cityManager = new CityList();
			
			if (cityManager.loadCities(this) == 0) {
				if (cityManager.cities != null
						&& cityManager.cities.size() > 0) {
					for (int i = 0; i < cityManager.cities.size(); i++) {
						if (cid.equals(cityManager.cities.get(i).cityid)) {
							cityName = cityManager.cities.get(i).cityname;
						}
					}
				}
			}
		}else{
			if (cityManager.cities != null
					&& cityManager.cities.size() > 0) {
				for (int i = 0; i < cityManager.cities.size(); i++) {
					if (cid.equals(cityManager.cities.get(i).cityid)) {
						cityName =cityManager.cities.get(i).cityname;
					}
				}
			}
		}
	}
	
	private void initNavBar(){
		titleView = (TextView) this.findViewById(R.id.navTitle);
		leftNavBtn = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		leftNavBtn.setOnClickListener(this);
		
		rightNavBtn = (RelativeLayout) this.findViewById(R.id.navBtnRight);
		rightNavBtn.setVisibility(View.GONE);
	}
	
	private void initHeader(){
		avatarView = (CircleImageView) this.findViewById(R.id.mCustomImageView);
		levelImage = (ImageView) this.findViewById(R.id.imgLevel);
		distanceText = (TextView) this.findViewById(R.id.tvWhere);
		orderCountText = (TextView) this.findViewById(R.id.tvOrderCount);
		lostOrderCountText = (TextView) this.findViewById(R.id.tvLostOrderCount);
		listView = (ZListView) this.findViewById(R.id.mZListView);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		
		fatherLayout = (LinearLayout) this.findViewById(R.id.fatherView);
		// Wraps the comment list; its retry action reloads comments from the first page.
		pageLoader = new LoadingStateView(this, fatherLayout, listView) {
			@Override
			public void onRefresh() {
				refreshComments();
			}

			@Override
			public void onCancelLoading() {
				
			}
		};

		bottomBtnLayout = (LinearLayout) this.findViewById(R.id.layBtn);
		bottomBtnLayout.setOnClickListener(this);
	}
	
	/**
	 * Called only after a successful detail response, since every line reads shopInfo.
	 */
	private void bindShopInfo(){
		
		
		loadAvatar();
		 showStarLevel();
		// When juli reads "-1", the text is replaced by a straight-line distance in metres from
		// the courier's current coordinates to lat/lng. Below 1000 m it is truncated (850.7
		// becomes 850 plus the metre label); otherwise it is shown in kilometres, rounded half-up
		// to one decimal (1260 m becomes 1.26, then 1.3). Any other juli is shown as given with a
		// kilometre suffix.
		if (this.shopInfo.juli.toString().equals("-1")) {
			this.distanceText.setText("未计算");
			float distance = AMapUtils.calculateLineDistance(
					new LatLng(shopInfo.currlat, shopInfo.currlng), new LatLng(lat, lng));
			if (distance < 1000) {
				this.distanceText.setText((int) distance + getString(R.string.meter));
			} else {
				BigDecimal bd = new BigDecimal(distance / 1000);
				int scale = 1;// 小数位数
				int round = BigDecimal.ROUND_HALF_UP;// 小数保留规则：四舍五入
				double result = bd.setScale(scale, round).doubleValue();
				this.distanceText.setText(result + getString(R.string.k_meter));
			}
		} else {
			this.distanceText.setText(this.shopInfo.juli.toString() + "千米");
		}
		
		this.orderCountText.setText(String.valueOf(this.shopInfo.orderpay_num));
		this.lostOrderCountText.setText(String.valueOf(this.shopInfo.orderlost_num));
		this.titleView.setText(String.valueOf(this.shopInfo.rz_name));
	}
	
	/**
	 * A cache hit sets the avatar at once. A miss asks the command service to download the image,
	 * and onImageResult later caches it and sets it. An empty photo path leaves the layout's
	 * default image.
	 */
	private void loadAvatar(){
		Drawable b = null;
		if (!TextUtils.isEmpty(this.shopInfo.rz_photo)) {
			b = this.ensureCmdService().getImageCache().getDrawable(
					this.shopInfo.rz_photo, 0);
			if (b != null) {
				this.avatarView.setImageDrawable(b);
			} else {
				// 发送下载头像图片命令
				this.ensureCmdService()
						.downloadImage(0, 0,
								this.shopInfo.rz_photo, 0, true, -1, -1,
								true, false);
			}
		}
	}
	
	//显示好评度
	private void showStarLevel(){

		// Values 0 to 4 pick the matching star image; anything else, including 5, larger values
		// and negatives, shows the five-star image.
		switch(this.shopInfo.comment_stars){
		case 0:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_0);
			 break;
		case 1:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_1);
			 break;
		case 2:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_2);
			 break;
		case 3:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_3);
			 break;
		case 4:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_4);
			 break;
		default:
			this.levelImage.setImageResource(R.drawable.pic_map_grxj_5);
			break;
		}
	
		
		
	}
	
	/**
	 * The adapter holds this same list object, so the handlers add to or clear commentList and
	 * then notify it. Pull-up loading starts off and is enabled only after a page of 20 or more
	 * arrives.
	 */
	private void initCommentList(){
		commentList = new ArrayList<CmdRespMetadata_shopCommList>();
		commentAdapter = new ShopCommentAdapter(this,commentList);
		listView.setAdapter(commentAdapter);
		listView.setPullLoadEnable(false);
		
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
				// The list is cleared here, and refreshComments clears it again before restarting
				// at the first page.
				if (commentList != null) {
					commentList.clear();
				}
				refreshComments();
			}
			@Override
			public void onLoadMore() {
				loadMoreComments();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch(requestCode)
		{
		// 8193 is the request code startOrderInput uses. Result 100 from the order input is handed
		// on to this activity's caller with its data, and this screen closes.
		case 8193:
			if(resultCode == 100)
			{
				setResult(100, intent);
				finish();
			}
			break;
		}		
	}
	
	
	@Override
	public void onClick(View v) {

		if(v == leftNavBtn){
			finish();
		}else if (v == bottomBtnLayout) {
			if (shopInfo != null) {
				// Only svrstatus 1 lets an order proceed; any other value shows a toast.
				if (this.shopInfo.svrstatus==1) {
					if (isOrderActivity) {
						finishWithResult();
					}else{
						requestHyfwInfo();
					}
				} else {
					Toast.makeText(this,
							getString(R.string.rest_message), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private void finishWithResult(){
		setResult(MsgCodes.CODE_1013);
		finish();
	}

	/**
	 * A user who is not logged in is sent to the login screen and no order screen opens. Otherwise
	 * every launch extra is forwarded. "is_select" is true only when both name and mobile are
	 * non-empty, and the chosen type goes out as "wptypetype" (1 when contract quota is available,
	 * 0 for an ordinary order).
	 */
	private void startOrderInput(int type) {
		if (!this.ensureCmdService().isLogin()) {
			startActivity(new Intent(PersonDetailActivity.this,
					LoginActivity.class));
		} else {
			Intent intent = new Intent();
			intent.putExtra("zdcourierid", this.courierId);
			intent.putExtra("addrName", addrName);
			intent.putExtra("room", room);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("cityid", cityId);
			intent.putExtra("ps_type", psType);	
			intent.putExtra("select_car", selectCar);
			intent.putExtra("cityname", cityName);
			intent.putExtra("my_name", myName);
			intent.putExtra("my_mobile", myMobile);
			intent.putExtra("location_poi", location);
			intent.putExtra("location_address", locationAddress);
			intent.putExtra("current_cityname",currentCityName);
			if (!TextUtils.isEmpty(myName)&&!TextUtils.isEmpty(myMobile)) {
				intent.putExtra("is_select", true);
			}else{
				intent.putExtra("is_select", false);
			}
			if (psType == 3) {
				intent.setClass(PersonDetailActivity.this,
						OrderInputDaigouActivity.class);
			}else {
				intent.setClass(PersonDetailActivity.this,
						OrderInputZsHyActivity.class);
			}
			intent.setFlags(0);
			intent.putExtra("hyfwInfo", hyfwInfo);
			intent.putExtra("wptypetype", type);
			startActivityForResult(intent, 8193);
		}
	}
	
	/**
	 * The dialog is shown only if it is not already visible, and handleDetailResponse dismisses
	 * it.
	 */
	private void requestShopDetail(){
		if (loadingDialog!=null&&!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		this.shopDetailCmd.setParams(this.courierId, 1);
		this.ensureCmdService().sendCmd(this.shopDetailCmd, false,
				-1, -1, false, false);
	}

	/**
	 * Returns true for any response that matches shopDetailCmd, success or not, so onCmdResult
	 * stops there. handleCmdResponse runs first because it fills the response object that respCode
	 * and courierInfo are read from. A timeout dismisses the dialog without showing an error.
	 */
	private boolean handleDetailResponse(NetRequest lastgate,
			CmdRespEmpty lastresp, JSONObject jobj, boolean timeout) {
		boolean handled = false;
		if (this.shopDetailCmd.matchesResult(lastgate)) {
			this.ensureCmdService().handleCmdResponse(
					this.shopDetailCmd, lastresp, jobj);

			if (this.shopDetailCmd.getResponse().respCode == 0) {
				loadingDialog.dismiss();
				listView.stopRefresh();
				shopInfo = this.shopDetailCmd
						.getResponse().courierInfo;
				if (shopInfo != null) {
					bindShopInfo();
				}

			} else {
				loadingDialog.dismiss();
				if (!timeout) {
					ErrorDialogHelper.showError(this, this.shopDetailCmd);
				}
			}
			handled = true;
		}
		return handled;
	}

	
	/**
	 * Clears the shown comments and resets the command to the first page for this courier. It
	 * recreates pageLoader if it is missing, marks loadingMore true and sends; the results are
	 * appended in handleCommentResponse.
	 */
	private void refreshComments() {
		if (commentList!=null) {
			commentList.clear();
			commentAdapter.notifyDataSetChanged();
		}
		this.commentListCmd.setParams(0,this.courierId, "0", 1);
		if (pageLoader == null) {
			pageLoader = new LoadingStateView(this, fatherLayout, listView) {
				@Override
				public void onRefresh() {
					refreshComments();
				}

				@Override
				public void onCancelLoading() {
				}
			};
		}
		loadingDialog.show();
		this.loadingMore = true;
		this.ensureCmdService().sendCmd(this.commentListCmd,
				false, -1, -1, false, false);
	}

	/**
	 * Runs only while the command reports another page. Outstanding requests are cancelled first,
	 * and loadingMore is cleared so an empty page gives a toast instead of the no-data view.
	 * Otherwise a toast names page pageCount + 1.
	 */
	private void loadMoreComments() {
		if (this.ensureCmdService() != null) {
			if (this.commentListCmd.hasNextPage()) {
				this.ensureCmdService().cancelRequests();
				loadingMore = false;
				this.ensureCmdService().sendCmd(
						this.commentListCmd, false, -1, -1, false, true);
			} else {
				Toast.makeText(
						this,
						"暂时不能获取 " + (this.commentListCmd.getPageCount() + 1)
								+ "页数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true for any response that matches commentListCmd. The dialog and the
	 * pull-to-refresh spinner are stopped on every such response before the result code is
	 * checked.
	 */
	private boolean handleCommentResponse(NetRequest lastgate,
			CmdRespEmpty lastresp, JSONObject jobj, boolean timeout) {
		boolean handled = false;
		if (this.commentListCmd.matchesResult(lastgate)) {
			this.ensureCmdService().handleCmdResponse(
					this.commentListCmd, lastresp, jobj); 
			loadingDialog.dismiss();
			listView.stopRefresh();
			if (commentListCmd.getResponse().respCode == 0) {
				if (commentListCmd.getResponse().comments !=null &&
						commentListCmd.getResponse().comments.size()>0) {
					for (int i = 0; i <commentListCmd.getResponse().comments.size() ; i++) {
						// Comments are appended, not replaced; refreshComments is what clears the
						// list before the first page.
						commentList.add(commentListCmd.getResponse().comments.get(i));
					}
					commentAdapter.notifyDataSetChanged();
					pageLoader.reset();
				}else {
					if (loadingMore) {
						pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA,
								1, true);
					} else {
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
						pageLoader.reset();
					}
				}
				// Pull-up loading stays on only while the page just received holds at least 20
				// comments.
				if (commentListCmd.getResponse().comments != null
						&& commentListCmd.getResponse().comments.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				// The page counter advances after every successful response, even an empty one, so
				// the next load-more asks for the page after it.
				commentListCmd.incrementPage();
			} else {
				
				// A timeout leaves the current list and state view untouched; other failures show
				// the error state, whose retry calls refreshComments.
				if (!timeout) {
					pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR,
							1, true);
					ErrorDialogHelper.showError(this, this.commentListCmd);
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Nothing happens when the user is not logged in. Otherwise the current user's contract is
	 * requested, and handleHyfwResponse dismisses the dialog.
	 */
	private void requestHyfwInfo() {
		if (this.ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			this.hyfwCmd.setUserId(this.ensureCmdService().getUserInfo().userId);
			this.ensureCmdService().sendCmd(this.hyfwCmd, false,
					-1, -1, true, false);
		}
	}
	
	private boolean handleHyfwResponse(NetRequest lastgate, CmdRespEmpty lastresp,JSONObject jobj, boolean timeout){
		boolean handled = false;
		if (this.hyfwCmd.matchesResult(lastgate)) {
			handled = true;
			loadingDialog.dismiss();
			
			this.ensureCmdService().handleCmdResponse(this.hyfwCmd, lastresp, jobj);
			if (this.hyfwCmd.getResponse().respCode == 0) {
				hyfwInfo = this.hyfwCmd
						.getResponse().contractInfo;

				// Maps psType to the contract's service flag: 0 to 0, 1 to 2, 2 to 3 and 3 to 1;
				// any other psType keeps 0. For example, psType 2 gives 3, which also requires the
				// lorry model to equal selectCar.
				int type = 0;
				switch (psType) {
				case 0:
					type = 0;
					break;
				case 1:
					type = 2;
					break;				
				case 2:
					type = 3;
					break;
				case 3:
					type = 1;
					break;
				}
				// The contract applies only when status is 0, signflag is 1 and serviceflag equals
				// the mapped type; any mismatch opens an ordinary order input with type 0.
				if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1
						&& hyfwInfo.serviceflag == type) {
					if (type==3) {
						if (hyfwInfo.getLorry_models()==selectCar) {
							checkHyfwQuota();
						}else{
							startOrderInput(0);
						}
					}else {
						checkHyfwQuota();
					}
					
				} else {
					startOrderInput(0);
				}

			} else {

				if (!timeout) {
					loadingDialog.dismiss();
					// Response code 21 still leads to an ordinary order input with type 0; other
					// failure codes show the error dialog.
					if (this.hyfwCmd.getResponse().respCode == 21) {
						startOrderInput(0);
					} else {
						ErrorDialogHelper.showError(this, this.hyfwCmd);
					}
				}
			}
		}

		return handled;
	}
	
	/**
	 * When the contract type is 1 and num1 is at or below zero, a dialog offers either
	 * HyFwActivity (carrying the contract as "hyfwinfo") or an ordinary order with type 0.
	 * Otherwise the order input opens with type 1. The top-up button does not open an order
	 * screen.
	 */
	private void checkHyfwQuota(){
		if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
					PersonDetailActivity.this);
			builder.setShowCloseButton(true);
			builder.setTitle(getString(R.string.comm_ts));
			builder.setMessage(getString(R.string.hyfw_notenough));
			builder.setPositiveButton(getString(R.string.qcz),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.putExtra("hyfwinfo",
									hyfwInfo);
							intent.setClass(PersonDetailActivity.this,
									HyFwActivity.class);
							startActivity(intent);

							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.use_normal),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							startOrderInput(0);
						}
					});
			builder.create().show();
		} else {
			startOrderInput(1);
		}
	}
	
	/**
	 * 处理信息返回结果
	 */
	@Override
	public boolean onCmdResult(NetRequest lastgate, CmdRespEmpty lastresp,
			JSONObject jobj, boolean timeout) {
		// Short-circuits in this order: the first handler that matches the request returns true
		// and the rest are skipped. A response that none of them match returns false.
		return handleDetailResponse(lastgate, lastresp, jobj, timeout)
				|| handleCommentResponse(lastgate, lastresp, jobj, timeout)
				|| handleHyfwResponse(lastgate, lastresp, jobj, timeout);
	}

	/**
	 * 图片下载
	 */
	@Override
	public boolean onImageResult(CmdCallback lastgate,
			boolean timeout) {
		// 商家头像加载
		Drawable b = ImageUtils.loadDrawable(
				lastgate.cachePath, 0);
		// The drawable is stored in the cache under the request URL before it is checked, and the
		// avatar changes only when loading produced a drawable.
		this.ensureCmdService().getImageCache()
				.putDrawable(lastgate.url, 0, b);
		if (b != null) {
			avatarView.setImageDrawable(b);
		}
		
		return false;
	}

	@Override
	public boolean onFileResult(RequestError lastresp,
			boolean handled) {
		return false;
	}

	@Override
	public void onAuthResult(int lastcmd, int lastindex, String rsppath,
			boolean fromSvr, int ecode, String emsg) {
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a visible dialog before dropping the reference, so the activity's window does
		// not keep it.
		if (loadingDialog!=null) {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
