/*
 * Lists orders from the outside platform picked by the "type" extra and turns a chosen one into a
 * new order in OrderInputZsHyActivity. Once login is ready, shop info is fetched; a good reply
 * stores otherShopInfo and then loads wpTypes and the first page of orders. Tapping send on a row
 * runs the sv price query, then the contract query, and then opens the order input screen. A reply
 * code of 63 sends the user through the binding check and the bind screen. Every command reply
 * comes into onCmdResult, which offers it to each handler in turn until one claims it.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.OtherOrderAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetOtherOrderList;
import com.talreto.msd.cmd.GetOtherShopInfo;
import com.talreto.msd.cmd.GetWpTypeCmd;
import com.talreto.msd.cmd.IsBindOtherCmd;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.SetOtherOrderAutoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.OtherOrderListResp;
import com.talreto.msd.cmd.resp.OtherShopInfoResp;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.resp.WpTypeListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_othershopinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.event.BindFlagEvent;
import com.talreto.msd.event.LoginStateEvent;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.SlideSwitch;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ThirdOrderActivity extends BaseActivity implements View.OnClickListener, OtherOrderAdapter.OnSendClickListener {
	private TextView navTitleText, leftBtnText, rightBtnText , sendAddressText, autoMessageText;
	private RelativeLayout navLeftLayout, navRightLayout;
	private ImageView leftBtnImage , rightBtnImage;
	/**
	 * type picks the platform (1, 2 or 3 style the title bar) and is sent with the shop info, bind
	 * and order list commands; autoFlag is only the switch's starting state; selectedIndex is the
	 * row last tapped.
	 */
	private int type = 0, autoFlag = 0, selectedIndex;
	private LinearLayout progressLayout;
	private ZListView listView;
	private LoadingDialog loadingDialog;
	private LoadingStateView loadStateView;
	private OtherOrderAdapter orderAdapter;
	/**
	 * The same list object is given to the adapter, so clearing or appending here changes what the
	 * list view shows once notifyDataSetChanged runs.
	 */
	private List<CmdRespMetadata_otherorderlist> orders = new ArrayList<CmdRespMetadata_otherorderlist>();
	/**
	 * Cleared and refilled by requestWpTypes; requestSvPrice reads only its last entry.
	 */
	private ArrayList<CmdRespMetadata_wptypeinfo> wpTypes = new ArrayList<CmdRespMetadata_wptypeinfo>();
	private GetCurrContract contractCmd;
	private GetOtherShopInfo shopInfoCmd;
	private GetWpTypeCmd wpTypeCmd;
	private GetOtherOrderList orderListCmd;
	private QuerySvPriceCmd svPriceCmd;
	private IsBindOtherCmd isBindCmd;
	private SetOtherOrderAutoCmd autoCmd;
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	private CmdRespMetadata_othershopinfo otherShopInfo;
	private SlideSwitch autoSwitch;
	private CmdRespMetadata_otherorderlist selectedOrder;
	private Querysvprivce_info svPriceInfo;
	private String pickTime;
	/**
	 * Lets the bind screen open on its own only once: the first 63 from the binding check clears
	 * it, and after that a 63 from the binding check shows an error dialog instead.
	 */
	private boolean firstTry = true;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmfw_list);
		loadingDialog = new LoadingDialog(this);
		initIntentData();
		initTitleBar();
		initListViews();
	}
	
	private void initIntentData() {
		// Missing extras fall back to 0, which for type matches none of the title bar styles.
		type = getIntent().getIntExtra("type", 0);
		autoFlag = getIntent().getIntExtra("otherautoflag", 0);
		pickTime = getIntent().getStringExtra("picktime");
	}

	private void initListViews() {
		autoSwitch = (SlideSwitch) findViewById(R.id.mSlideSwitch);
		
		// Any nonzero autoFlag shows the switch as on; this state is set before the change
		// listener is registered below.
		if (autoFlag == 0) {
			autoSwitch.setChecked(false);
		} else {
			autoSwitch.setChecked(true);
		}
		
		autoSwitch.setBitmap(R.drawable.button_dsffw_on, R.drawable.button_dsffw_off);
		
		autoSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void onChanged(SlideSwitch slideSwitch, boolean checkState) {
				// Each toggle sends the auto flag command at once; if the server refuses,
				// handleAutoFlagResult sets the switch back.
				if (checkState) {
					setAutoFlag(1);
				} else {
					setAutoFlag(0);
				}
			}
		});
		
		sendAddressText = (TextView) findViewById(R.id.tv_send_address);
		
		progressLayout = (LinearLayout) findViewById(R.id.ll_myProgress);
		
		listView = (ZListView) findViewById(R.id.zlistview);
		
		// Pull-load stays off until a reply brings a full page of 20 orders.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
				requestOrderList();
				listView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				loadMoreOrders();
				listView.stopLoadMore();
			}
		});
		
		// Shows loading, no-data and error states over the list; its retry action also reloads
		// from the first page.
		loadStateView = new LoadingStateView(this, progressLayout, listView) {
			@Override
			public void onRefresh() {
				requestOrderList();
			}
			
			@Override
			public void onCancelLoading() {}
		};
		
		// The adapter learns the platform so it can draw rows for it, and its send buttons call
		// back into onSendClick.
		orderAdapter = new OtherOrderAdapter(this, orders);
		orderAdapter.setPlatform(type);
		orderAdapter.setOnSendClickListener(this);
		listView.setAdapter(orderAdapter);
	}
	
	private void initTitleBar() {
		navTitleText = (TextView) findViewById(R.id.navTitle);
		
		ImageView title = (ImageView) findViewById(R.id.iv_title);
		
		ViewGroup layNav = (ViewGroup) findViewById(R.id.activity_main_layNav);
		
		LinearLayout bg = (LinearLayout) findViewById(R.id.ll_bg);
		RelativeLayout titleBg = (RelativeLayout) findViewById(R.id.layBarContent);
		autoMessageText = (TextView) findViewById(R.id.tv_auto_message);
		
		navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftLayout.setOnClickListener(this);
		leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.GONE);
		navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		// The right button is hidden, so of the two nav buttons only the left one can reach
		// onClick.
		navRightLayout.setVisibility(View.GONE);
		rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnImage.setImageResource(R.drawable.button_title_tjjl);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
		navRightLayout.setOnClickListener(this);
		// Only types 1, 2 and 3 change colours, logo, back icon and auto message; any other type
		// keeps the layout defaults.
		if (type == 1) {
			bg.setBackgroundColor(getResources().getColor(R.color.blue_detail));
			titleBg.setBackgroundColor(getResources().getColor(R.color.blue_detail));
			title.setImageResource(R.drawable.icon_title_elm);
			leftBtnImage.setImageResource(R.drawable.button_title_fh_w);
			autoMessageText.setText(getString(R.string.auto_elm));
		} else if (type == 3) {
			bg.setBackgroundColor(getResources().getColor(R.color.white));
			titleBg.setBackgroundColor(getResources().getColor(R.color.white));
			title.setImageResource(R.drawable.icon_title_mtwm);
			leftBtnImage.setImageResource(R.drawable.button_fh);
			autoMessageText.setText(getString(R.string.auto_mt));
		} else if (type == 2) {
			bg.setBackgroundColor(getResources().getColor(R.color.baidu));
			titleBg.setBackgroundColor(getResources().getColor(R.color.baidu));
			title.setImageResource(R.drawable.icon_title_bdwm);
			leftBtnImage.setImageResource(R.drawable.button_title_fh_w);
			autoMessageText.setText(getString(R.string.auto_bd));
		}
		title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		// The left nav button closes the screen; clicks from any other view are ignored.
		if (v == navLeftLayout) {
			finish();
		}
	}
	
	/**
	 * Reads otherShopInfo, svPriceInfo and selectedOrder, so it may only run after the shop info,
	 * sv price and contract replies have set them. wpTypeType is 1 only when showCouponDialog
	 * finds enough count left; all other paths pass 0.
	 */
	private void startOrderInput(String tsme, int wpTypeType) {
		Intent orderInput = new Intent(ThirdOrderActivity.this, OrderInputZsHyActivity.class);
         
		orderInput.putExtra("addrName", otherShopInfo.address);
		orderInput.putExtra("my_describe", "");
		orderInput.putExtra("zdcourierid", "0");
		orderInput.putExtra("picktime", pickTime);
		orderInput.putExtra("lat", otherShopInfo.lat);
		orderInput.putExtra("lng", otherShopInfo.lng);
		orderInput.putExtra("is_select", false);
		orderInput.putExtra("room", " ");
		orderInput.putExtra("my_name", otherShopInfo.othershopname);
		// If the shop has no mobile number, the logged-in user's login id is sent in its place.
		orderInput.putExtra("my_mobile", TextUtils.isEmpty(otherShopInfo.mobile) ? ensureCmdService().getUserInfo().loginId : otherShopInfo.mobile);
		orderInput.putExtra("key", "");
		orderInput.putExtra("cityid", otherShopInfo.cityid);
		orderInput.putExtra("cityname", otherShopInfo.cityname);
		orderInput.putExtra("ps_type", 0);
		orderInput.putExtra("select_car", 0);
		orderInput.setFlags(0);
		orderInput.putExtra("hyfwInfo", hyfwInfo);
		orderInput.putExtra("wptypetype", wpTypeType);
		orderInput.putExtra("othersystype", type);
		orderInput.putExtra("otherdistance", svPriceInfo.distance);
		orderInput.putExtra("myotherorderid", selectedOrder.getMyotherorderid());
		// The whole selected order goes along as a Serializable in its own bundle, next to its
		// myotherorderid extra.
		Bundle bundle = new Bundle();
        bundle.putSerializable("thirdinfo", selectedOrder);
		orderInput.putExtra("order_bundle", bundle);
		// A result code of 100 from this screen is passed on and closes this one in
		// onActivityResult.
		startActivityForResult(orderInput, MsgCodes.REQUEST_ORDER_INPUT);
	}

	@Override
	public void onUserDataLoaded() {
		
	}

	/**
	 * Builds every command and its reply holder once, before any request is sent; each request
	 * method reuses its command, and each handler matches replies against that same command
	 * object.
	 */
	@Override
	public void onInitialized() {
		contractCmd = new GetCurrContract();
		contractCmd.setIndexRange(0x00010001, 0x0001ffff);
		contractCmd.setResponse(new ContractInfoResp());
		
		shopInfoCmd = new GetOtherShopInfo();
		shopInfoCmd.setIndexRange(0x00010001, 0x0001ffff);
		shopInfoCmd.setResponse(new OtherShopInfoResp());
		
		orderListCmd = new GetOtherOrderList();
		orderListCmd.setIndexRange(0x00010001, 0x0001ffff);
		orderListCmd.setResponse(new OtherOrderListResp());
		
		wpTypeCmd =  new GetWpTypeCmd();
		wpTypeCmd.setIndexRange(0x00010001, 0x0001ffff);
		wpTypeCmd.setResponse(new WpTypeListResp());
		
		svPriceCmd = new QuerySvPriceCmd();
		svPriceCmd.setIndexRange(0x00010001, 0x0001ffff);
		svPriceCmd.setResponse(new SvPriceResp());
		
		isBindCmd = new IsBindOtherCmd();
		isBindCmd.setIndexRange(0x00010001, 0x0001ffff);
		isBindCmd.setResponse(new CmdRespEmpty());
		
		autoCmd = new SetOtherOrderAutoCmd();
		autoCmd.setIndexRange(0x00010001, 0x0001ffff);
		autoCmd.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		requestShopInfo();
	}
	
	/**
	 * Does nothing when not logged in, so in that case the switch stays where the user moved it
	 * and no reply comes back to undo it.
	 */
	private void setAutoFlag(int flag) {
		if (ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			
			autoCmd.setParams(ensureCmdService().getUserInfo().userId, flag);
			
			ensureCmdService().sendCmd(autoCmd, false, -1L, -1L, false, false);
		}
	}
	
	/**
	 * Like the other handlers, this returns true only for replies to its own command, so
	 * onCmdResult stops there; any other reply returns false and moves on to the next handler.
	 */
	private boolean handleAutoFlagResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (autoCmd.matchesResult(request)) {
			loadingDialog.dismiss();
			// Fills autoCmd's reply from the JSON, and only after that are respCode and the flag
			// read.
			ensureCmdService().handleCmdResponse(autoCmd, response, json);
			if (autoCmd.getResponse().respCode == 0) {
				if (autoCmd.autoFlag == 0) {
					Toast.makeText(ThirdOrderActivity.this, getString(R.string.close_succ), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ThirdOrderActivity.this, getString(R.string.open_succ), Toast.LENGTH_SHORT).show();
				}
				// On success the new flag is shown in a toast and a LoginStateEvent(true) is
				// posted for listeners elsewhere.
				EventBus.getDefault().post(new LoginStateEvent(true));
			} else {
				// revert the switch to its previous state
				if (autoCmd.autoFlag == 0) {
					// autoCmd.autoFlag holds the value that was requested: asking for 0 (off) and
					// failing turns the switch back on, and the reverse.
					autoSwitch.setChecked(true);
				} else {
					autoSwitch.setChecked(false);
				}
				// Code 26 offers a dialog that opens MyMoneyWalletActivity; other codes show the
				// generic error; when hasError is set, only the switch is reverted and no dialog
				// is shown.
				if (!hasError && autoCmd.getResponse().respCode == 26) {
					CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ThirdOrderActivity.this);
	        		builder.setCancelable(true);
	        		builder.setTitle(getString(R.string.comm_ts));
	        		builder.setMessage(getString(R.string.open_mmzf));
		            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                   dialog.dismiss();
		                   Intent intent = new Intent(ThirdOrderActivity.this, MyMoneyWalletActivity.class);
		       				startActivity(intent);
		                }
		            });
		            builder.create().show();
				} else if (!hasError) {
					ErrorDialogHelper.showError(ThirdOrderActivity.this, autoCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Asks whether this platform is bound for the user; only sent when logged in.
	 */
	private void requestIsBind() {
		if (ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			isBindCmd.setParams(ensureCmdService().getUserInfo().userId, type);
			ensureCmdService().sendCmd(isBindCmd, false, -1L, -1L, false, false);
		}
	}
	
	private boolean handleIsBindResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (isBindCmd.matchesResult(request)) {
    		loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(isBindCmd, response, json);
    		// Code 0 posts BindFlagEvent(type, 1) and reruns the shop info request, which restarts
    		// the whole load chain.
    		if (isBindCmd.getResponse().respCode == 0) {
    			EventBus.getDefault().post(new BindFlagEvent(type, 1));
    			requestShopInfo();
			}  else if (!hasError) {
				// Trace: shop info gives 63, then this check gives 63 with firstTry true, so
				// BindFlagEvent(type, 0) is posted and the bind screen opens; when the user comes
				// back, onActivityResult checks again, and a second 63 now only shows an error
				// dialog.
				if(firstTry) {
					if(isBindCmd.getResponse().respCode == 63) {
						EventBus.getDefault().post(new BindFlagEvent(type, 0));
						openBindOther();
						firstTry = false;
					} else {
						ErrorDialogHelper.showError(ThirdOrderActivity.this, isBindCmd);
					}
				} else {
					ErrorDialogHelper.showError(ThirdOrderActivity.this, isBindCmd);
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The price is asked from the shop's own coordinates to the tapped order's receiver
	 * coordinates; if no wpTypes were loaded, a toast shows and the chain stops.
	 */
	private void requestSvPrice(double otherlat, double otherlng) {
		if (wpTypes.size() > 0) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// With three loaded types this takes index 2, the last one the server sent.
			String wptypeid = wpTypes.get(wpTypes.size() - 1).wptypeid;
			svPriceCmd.setQueryParams(ensureCmdService().getUserInfo().userId, otherShopInfo.cityid, otherShopInfo.getLat(), otherShopInfo.getLng(), otherlat,
					otherlng, wptypeid, 0, 0L, 0, 0, null, 0, 2, "");
			ensureCmdService().sendCmd(svPriceCmd, false, -1L, -1L, false, false);
		} else {
			Toast.makeText(ThirdOrderActivity.this, getString(R.string.no_wptype), Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean handleSvPriceResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (svPriceCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(svPriceCmd, response, json);
    		loadingDialog.dismiss();
    		if (svPriceCmd.getResponse().respCode == 0) {
    			svPriceInfo = svPriceCmd.getResponse().svPriceInfo;
    			// Only a positive navdistance moves on to the contract query; zero or less ends
    			// the chain here with a toast.
    			if(svPriceInfo.navdistance > 0.0) {
    				requestCurrContract();
    			} else {
    				Toast.makeText(ThirdOrderActivity.this, "超出配送范围，请重新选择配送地址", Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			if (!hasError) {
    				ErrorDialogHelper.showError(ThirdOrderActivity.this, svPriceCmd);
				}
    		}
			return true;
		}
		return false;
	}
	
	private void requestWpTypes() {
		// Old entries are dropped before sending, so a reload never holds both stale and new
		// types; the reply handler appends to the empty list.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		if (wpTypes == null) {
			wpTypes = new ArrayList<CmdRespMetadata_wptypeinfo>();
		} else {
			wpTypes.clear();
		}
		
		wpTypeCmd.setQuery(otherShopInfo.cityid, 0, otherShopInfo.getLat(), otherShopInfo.getLng());
		ensureCmdService().sendCmd(wpTypeCmd, false, -1L, -1L, false, true);
	}
	
	private boolean handleWpTypeResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (wpTypeCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(wpTypeCmd, response, json);
    		loadingDialog.dismiss();
    		if (wpTypeCmd.getResponse().respCode == 0) {
				// A null or empty list leaves wpTypes empty, and a later send tap then shows the
				// no_wptype toast.
				if (wpTypeCmd.getResponse().wpTypeList != null && wpTypeCmd.getResponse().wpTypeList.size() > 0) {
					wpTypes.addAll(wpTypeCmd.getResponse().wpTypeList);
				}
			} else {
				if (!hasError) {
					ErrorDialogHelper.showError(ThirdOrderActivity.this, wpTypeCmd);
				}
			}
			return true;
		}
		return false;
	}
	
	private void requestCurrContract() {
		// Sent only when logged in; its reply decides between the coupon dialog and opening the
		// order input.
		if (ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			contractCmd.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(contractCmd, false, -1L, -1L, true, false);
		}
	}
	
	private boolean handleContractResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
    	if (contractCmd.matchesResult(request)) {
    		loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(contractCmd, response, json);
    		if (contractCmd.getResponse().respCode == 0) {
    			hyfwInfo = contractCmd.getResponse().contractInfo; 
    			// The dialog path needs all three: status 0, signflag 1 and serviceflag 0; any
    			// other mix goes straight to order input with wpTypeType 0.
    			if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 0) {
        			showCouponDialog();
    			} else {
    				startOrderInput("", 0);
    			}
    		} else {
    			if (!hasError) {
    				loadingDialog.dismiss();
					// Code 21 does not stop the flow: order input still opens with wpTypeType 0
					// and no error is shown.
					if (contractCmd.getResponse().respCode == 21) {
						startOrderInput("", 0);
						return true;
					} else {
						ErrorDialogHelper.showError(ThirdOrderActivity.this, contractCmd);
					}    				
				}
    		}
    		return true;
    	}
    	return false;
    }
	
	private void showCouponDialog() {
		// With type 1 and num1 at or below 0, the user picks between HyFwActivity and going on
		// with wpTypeType 0; in every other case order input opens with wpTypeType 1.
		if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ThirdOrderActivity.this);
    		builder.setCancelable(true);
    		builder.setTitle(getString(R.string.comm_ts));
    		builder.setMessage(getString(R.string.hyfw_notenough));
	            builder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	Intent intent = new Intent();
		    			intent.putExtra("hyfwinfo", hyfwInfo);
		    			intent.setClass(ThirdOrderActivity.this, HyFwActivity.class);
		    			startActivity(intent);
	                   dialog.dismiss();
	                }
	            });
	            builder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                	startOrderInput("", 0);
	                }
	            });
	            builder.create().show();
			} else {
				startOrderInput("", 1);
			}
	}
	
	/**
	 * Both onLoginReady and a good binding check lead here; sent only when logged in.
	 */
	private void requestShopInfo() {
		if (ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			shopInfoCmd.setParams(ensureCmdService().getUserInfo().userId, type);
			ensureCmdService().sendCmd(shopInfoCmd, false, -1L, -1L, true, false);
		}
	}
	
	private boolean handleShopInfoResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (shopInfoCmd.matchesResult(request)) {
    		loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(shopInfoCmd, response, json);
    		if (shopInfoCmd.getResponse().respCode == 0) {
    			// Stores the shop whose address, city and coordinates the later wpTypes, sv price
    			// and order input steps read, and then sends the wpTypes and order list requests
    			// one after the other.
    			otherShopInfo = shopInfoCmd.getResponse().otherShopInfo;
    			sendAddressText.setText(otherShopInfo.address);
    			requestWpTypes();
    			requestOrderList();
    		} else if (!hasError) {
    			// Code 63 checks binding the first time; once firstTry has been cleared, it opens
    			// the bind screen directly. Any other failing code shows an error dialog.
    			if(shopInfoCmd.getResponse().respCode == 63) {
    				if (firstTry) {
    					requestIsBind();
    				} else {
    					openBindOther();
    				}
    			} else {
    				ErrorDialogHelper.showError(ThirdOrderActivity.this, shopInfoCmd);
    			}
    		}
    		return true;
		}
		return false;
	}
	
	/**
	 * When logged in, the bind screen is opened for a result so that onActivityResult can check
	 * binding again; otherwise openGestureSetup runs.
	 */
	private void openBindOther() {
		if (ensureCmdService().isLogin()) {
			Intent toBind = new Intent(ThirdOrderActivity.this, BindOtherActivity.class);
			toBind.putExtra("type", type);
			startActivityForResult(toBind, MsgCodes.REQUEST_BIND_OTHER);
		} else {
			openGestureSetup();
		}
	}
	
    private void requestOrderList() {
    	// The list is emptied and redrawn before sending, because the handler appends the reply to
    	// whatever rows are present.
    	orders.clear();
    	orderAdapter.notifyDataSetChanged();
    	if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
    	}
    	// The page size of 20 here matches the 20-row check in handleOrderListResult that turns
    	// pull-load on.
    	orderListCmd.setParams(ensureCmdService().getUserInfo().userId, type, 0, 1, 20);
    	ensureCmdService().sendCmd(orderListCmd, false, -1L, -1L, false, false);
	}
    
    private void loadMoreOrders() {
		if (ensureCmdService() != null) {
			// advancePage decides if another page can be asked for; if so, pending requests are
			// cancelled and the same command is sent again; if not, a toast names the page number
			// as cursor plus 1.
			if (orderListCmd.advancePage()) {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(orderListCmd, false, -1L, -1L, false, true);
			} else {
				Toast.makeText(ThirdOrderActivity.this, getString(R.string.error_net2) + (orderListCmd.getPageCursor() + 1) + getString(R.string.page_message), Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    private boolean handleOrderListResult(NetRequest request, CmdRespEmpty response, JSONObject json, boolean hasError) {
		if (orderListCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(orderListCmd, response, json);
    		loadingDialog.dismiss();
			loadStateView.reset();
    		if (orderListCmd.getResponse().respCode == 0) {
    			if (orderListCmd.getResponse().otherOrderList != null && orderListCmd.getResponse().otherOrderList.size() > 0) {
	        		// Example: a reply with 20 rows turns pull-load on, and one with 7 rows turns
	        		// it off, since fewer than 20 means no later page.
	        		if (orderListCmd.getResponse().otherOrderList.size() >= 20) {
		        		listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
	        		orders.addAll(orderListCmd.getResponse().otherOrderList);
	        		orderAdapter.setOrders(orders);
	        		orderAdapter.notifyDataSetChanged();
	        		// The cursor is moved on only after a non-empty page, so an empty reply leaves
	        		// it where it was.
	        		orderListCmd.nextPageCursor();
    			} else {
    				// An empty reply after earlier rows means the end of the list; with no rows at
    				// all, the no-data state shows with its retry.
    				if (orders != null && orders.size() > 0) {
						Toast.makeText(ThirdOrderActivity.this, getString(R.string.no_more_message), Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					} else {
						loadStateView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true);
					}
    			}
    		} else {
    			if (!hasError) {
    				// On failure both the error state and an error dialog show, but only when
    				// hasError is not set.
    				loadStateView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
					ErrorDialogHelper.showError(ThirdOrderActivity.this, orderListCmd);
				}
    		}
			return true;
		}
		return false;
    }

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
			JSONObject json, boolean hasError) {
		 // The || chain stops at the first handler that claims the reply, so each reply is handled
		 // at most once; false is returned when none of the seven commands match.
		 return handleContractResult(request, response, json, hasError) 
				 || handleShopInfoResult(request, response, json, hasError)
				 || handleOrderListResult(request, response, json, hasError)
				 || handleWpTypeResult(request, response, json, hasError)
				 || handleSvPriceResult(request, response, json, hasError)
				 || handleIsBindResult(request, response, json, hasError)
				 || handleAutoFlagResult(request, response, json, hasError);
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean hasError) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError taskErr, boolean hasError) {
		return false;
	}

	@Override
	public void onAuthResult(int command, int respCode, String versionDesc, boolean isForceUpdate, int updateLevel, String versionUrl) {
		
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
	}
	
	@Override
	public void onSendClick(int position) {
		// Stores the tapped row, which startOrderInput reads later, and starts the sv price,
		// contract and order input chain with the receiver's coordinates.
		selectedIndex = position;
		selectedOrder = orders.get(selectedIndex);
		requestSvPrice(selectedOrder.getRecvlat(), selectedOrder.getRecvlng());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 from order input is passed up with its data and this screen closes; any
		// return from the bind screen, whatever its result code, runs the binding check again.
		if (requestCode == MsgCodes.REQUEST_ORDER_INPUT && resultCode == 100) {
			setResult(100, data);
			finish();
		} else if(requestCode == MsgCodes.REQUEST_BIND_OTHER) {
			requestIsBind();
		}
	}
	
}
