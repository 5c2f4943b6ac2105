/*
 * Shows the user's orders with courier actions and keeps them current with two list commands.
 * request loads pages that are appended to orders, and pageRequest is re-sent every five seconds
 * with its reply replacing orders. Both write into the same orders list that the adapter displays.
 * pageSize links them: each load-more raises it by 20, so the timer's request asks for as many
 * rows as have been paged in. onCmdResult hands each reply to the handler whose command matches,
 * including the red-packet share command, and resumeState keeps the polling timer from being
 * started twice by onResume and onHiddenChanged.
 */
package com.talreto.msd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.activity.NewOrderDetailActivity;
import com.talreto.msd.adapter.CourierAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.RedFxCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.RedFxResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.event.LocationEvent;
import com.talreto.msd.event.LoginRequiredEvent;
import com.talreto.msd.event.RefreshEvent;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class PsingFragment extends BaseFragment implements View.OnClickListener, CourierAdapter.OnCourierActionListener
	{
	/**
	 * Filled from LocationEvent by onEventMainThread, together with latitude, longitude and
	 * currentPoi.
	 */
	private String		address		= "";
	private String		city		= "";
	private double		latitude;
	private double		longitude;

	private View				contentView;
	private LoadingDialog			loadingDialog;
	private LoadingStateView	loadingHelper;
	private LinearLayout		progressLayout;
	private ZListView			listView;
	private CourierAdapter		adapter;
	private GetOrderListRequest	request;
	/**
	 * Handed to CourierAdapter in initViews; every handler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<CmdRespMetadata_orderinfo_new>		orders		= new ArrayList<CmdRespMetadata_orderinfo_new>();
	/**
	 * Timer command, sent by requestMoreOrders; its reply replaces orders instead of appending to
	 * them.
	 */
	private GetOrderListRequest pageRequest;

	public static PsingFragment newInstance(Bundle args)
		{
		PsingFragment fragment = new PsingFragment();
		fragment.setArguments(args);
		return fragment;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, but initViews
        // still runs each time and rebinds the views and adapter to it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_psing, container,
                    false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null)
        {
            parent.removeView(contentView);
        }
		initViews();
		// Registered on every view creation and unregistered in onDestroyView, so the two calls
		// stay paired.
		EventBus.getDefault().register(this);
        super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }
	
	private void initViews() {
		loadingDialog = new LoadingDialog(getActivity());
		progressLayout = (LinearLayout) contentView.findViewById(R.id.ll_myProgress);
		listView = (ZListView) contentView.findViewById(R.id.mZListView);
		adapter = new CourierAdapter(getActivity(), orders);
		adapter.setActionListener(this);
		listView.setAdapter(adapter);
		// Retry from the empty or error state reloads from page one, the same way a pull-down
		// refresh does.
		loadingHelper = new LoadingStateView(getActivity(),progressLayout,listView) {
			@Override
			public void onRefresh() {
				EventBus.getDefault().post(new RefreshEvent(true));
				requestOrders("");
			}
			
			@Override
			public void onCancelLoading() {
				return;
			}
		};
		// Load-more stays off until a page reply brings at least 20 rows.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
				EventBus.getDefault().post(new RefreshEvent(true));
				// Load-more is switched off until the fresh first page proves there are 20 or more
				// rows.
				listView.setPullLoadEnable(false);
				requestOrders("");
				listView.stopRefresh();
			}
			@Override
			public void onLoadMore() {
				// pageSize is raised before startTimer, so the pageRequest it sends at once covers
				// every row paged in so far. For example, after two load-mores it asks for 60
				// rows.
				pageSize = pageSize + 20;
				startTimer();
				// Sends request for its next page; the rows are appended in handleOrderResponse.
				handleLoadMore();
				listView.stopLoadMore();
			}
		});
	}
	
	@Override
	public void onInitialized() {
		// Each command has its own request object, and the two order lists their own index ranges,
		// so matchesResult can tell the replies apart in onCmdResult.
		request = new GetOrderListRequest();
		request.setIndexRange(65537, 131071);
		request.setResponse(new CmdRespOrderList());
		redFxCmd = new RedFxCmd();
		redFxCmd.setIndexRange(65537, 131071);
		redFxCmd.setResponse(new RedFxResp());
		pageRequest = new GetOrderListRequest();
		pageRequest.setIndexRange(131073, 196607);
		pageRequest.setResponse(new CmdRespOrderList());
	}

	@Override
	public void onLoginReady() {
		
	}

	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops polling and resets resumeState, so the next show or onResume can start it
		// again.
		if (hidden) {
			resumeState = 0;
			cancelTimer();
		} else {
			listView.setPullLoadEnable(false);
			// Showing reloads page one and restarts polling only if it is not marked as running.
			requestOrders("");
			if(resumeState==0)
			{
				resumeState = 1;
				startTimer();
			}
		}
	}
	private void cancelTimer() {
		if (subscription!=null) {
			subscription.cancel();
			subscription = null;
		}
	}
	/**
	 * Cancels any interval that is still live so only one subscription polls. It sends one
	 * pageRequest at once when logged in, then another on every 5-second tick.
	 */
	private void startTimer() {
		if(subscription!=null)
		{
			subscription.cancel();
			subscription=null;
		}
		if(ensureCmdService().isLogin())
			requestMoreOrders("");
		// onBackpressureDrop discards ticks that have not been consumed yet, and observeOn runs
		// onNext on the Android main thread.
		Flowable.interval(5000L, TimeUnit.MILLISECONDS)
				.onBackpressureDrop()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Long>() {
					@Override
					public void onSubscribe(Subscription s) {
						// Keeping s lets cancelTimer and the next startTimer stop this interval.
						subscription=s;
						s.request(Long.MAX_VALUE);
					}
					@Override
					public void onNext(Long aLong) {
						if(ensureCmdService().isLogin())
							requestMoreOrders("");
					}
					@Override
					public void onError(Throwable t) {
					}
					@Override
					public void onComplete() {

					}
				});
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stopping has the same effect as hiding: polling ends and resumeState returns to 0.
		resumeState=0;
		cancelTimer();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Polling restarts on resume only while the fragment is visible and not already marked as
		// running.
		if(!isHidden()&&resumeState==0){
			resumeState=1;
			startTimer();
		}
	}

	/**
	 * Starts a fresh load. It empties orders at once, shows the blocking dialog and resets
	 * pageSize to 20, so later timer requests also drop back to one page. The reply is handled by
	 * handleOrderResponse.
	 */
	private void requestOrders(String keyword) {
		orders.clear();
		loadingDialog.show();
		pageSize = 20;
		request.setParams(ensureCmdService().getUserInfo().userId, 0
				,2,1,pageSize,-1, keyword);
		ensureCmdService().sendCmd(request, false, -1L, -1L, false, false);
	}
	
	/**
	 * If request has another page, pending requests are cancelled and request is sent again.
	 * Otherwise a toast names page getPageCount() + 1.
	 */
	private void handleLoadMore()
		{
		if (ensureCmdService() != null) {
			if (request.hasNextPage()) {
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(request, false, -1L, -1L, false, true);
			} else {
				Toast.makeText(getActivity(), this.getString(R.string.comm_cantgetdesc1) + (request.getPageCount() + 1) + this.getString(R.string.comm_cantgetdesc2),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private boolean handleOrderResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		// Returns true for any reply to request, failures included, so onCmdResult looks no
		// further. A non-zero respCode shows the error state and dialog only when bParseJson is
		// false.
		if (request.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(request, resp, jsonResp);
			loadingDialog.dismiss();
			loadingHelper.reset();
			if (request.getResponse().respCode == 0) {
				loadingHelper.reset();
				// Rows past the pages already loaded are this page's: the timer's reply may have come first.
				orders.subList(Math.min(orders.size(), request.getPageCount() * 20), orders.size()).clear();
				// Worked example of the trim above: with pageCount 2, rows 0 to 39 are kept, so a
				// 55-row list loses its last 15 before this page is added. With only 30 rows,
				// Math.min makes the range 30 to 30 and nothing is removed.
				if (request.getResponse().orderInfoList != null
						&& request.getResponse().orderInfoList.size() > 0) {
					orders.addAll(request.getResponse().orderInfoList);
					// A page of 20 or more rows enables load-more; a shorter page, such as 12
					// rows, ends paging.
					if (request.getResponse().orderInfoList.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// The page counter moves on only when rows arrived, so after an empty reply
					// the next load-more asks for the same page again.
					request.incrementPage();
				} else if(orders.size() == 0){
					loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 8, true);
				}else{
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					listView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
			} else if (!bParseJson) {
				loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				ErrorDialogHelper.showError(getActivity(), request);
			}
			return true;
		}
		return false;
	}


	/**
	 * Shows the dialog only if it is not already showing, then sends redFxCmd for the given
	 * service id; handleRedFxResponse dismisses the dialog.
	 */
	public void requestRedPacketShare(String myServiceId) {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		redFxCmd.setParams(""+ ensureCmdService().getUserInfo().userId, myServiceId);
		ensureCmdService().sendCmd(redFxCmd, false, -1L, -1L, false, false);
	}

	/**
	 * Built in onInitialized; its replies go to handleRedFxResponse.
	 */
	private RedFxCmd redFxCmd;
	private String redFxUrl;
	/**
	 * redFxUrl keeps the reply's red-packet share URL, which goes to showWechatShareDialog. A
	 * non-zero respCode shows an error only when bParseJson is false.
	 */
	public boolean handleRedFxResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		if (redFxCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(redFxCmd, resp, jsonResp);
			loadingDialog.dismiss();
			if (redFxCmd.getResponse().respCode == 0) {
				if(!TextUtils.isEmpty(redFxCmd.getResponse().redFxUrl)) {
					redFxUrl = redFxCmd.getResponse().redFxUrl;
					if (!TextUtils.isEmpty(redFxUrl)) {
						GlobalUtils.showWechatShareDialog(getActivity(), redFxUrl);
					}
				}
			} else if (!bParseJson) {
				ErrorDialogHelper.showError(getActivity(), redFxCmd);
			}

			return true;
		}
		return false;
	}




	/**
	 * Timer request. It uses the same parameters as requestOrders except for the current pageSize,
	 * and shows no loading dialog, so polling does not block the screen.
	 */
	private void requestMoreOrders(String keywords) {
		pageRequest.setParams(ensureCmdService().getUserInfo().userId, 0
				,2,1,pageSize,-1, keywords);
		ensureCmdService().sendCmd(pageRequest, false, -1L, -1L, false, false);
	}

	private boolean handleMoreOrdersResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		// Replaces orders with the reply's rows instead of appending. An empty reply clears the
		// list and shows the no-data state, and errors are handled as in handleOrderResponse.
		if (pageRequest.matchesResult(req)) {
			loadingHelper.reset();
			ensureCmdService().handleCmdResponse(pageRequest, resp, jsonResp);
			if (pageRequest.getResponse().respCode == 0) {
				loadingHelper.reset();
				orders.clear();
				if (pageRequest.getResponse().orderInfoList != null
						&& pageRequest.getResponse().orderInfoList.size() > 0) {
					orders.addAll(pageRequest.getResponse().orderInfoList);
					adapter.notifyDataSetChanged();

				} else {
					orders.clear();
					adapter.notifyDataSetChanged();
					if (orders.size() == 0)
						loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 8, true);
				}
			} else if (!bParseJson) {
				loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				ErrorDialogHelper.showError(getActivity(), pageRequest);
			}
				return true;
		}
		return false;
	}

	/*************************数据交互结束*********************************************************/
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		// The || chain stops at the first handler that claims the reply, so at most one of them
		// processes it; false means no command here matched.
		return handleOrderResponse(req, resp, jsonResp, bParseJson)||handleRedFxResponse(req, resp, jsonResp, bParseJson)
				||handleMoreOrdersResponse(req, resp, jsonResp, bParseJson);
	}

	/**
	 * Stores the latest location fields; no threadMode is given, so EventBus calls this on the
	 * thread that posts the event.
	 */
	@Subscribe
	public void onEventMainThread(LocationEvent event) {
		if (event != null) {
			address = event.getTitle();
			latitude = event.getLat();
			longitude = event.getLng();
			city = event.getCityName();
			currentPoi = event.getPoi();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(CmdRespMetadata_orderinfo_new metadataOrderinfoNew) {
		// When logged in, offers a call confirmation only if the order has a courier number. When
		// logged out, posts LoginRequiredEvent instead.
		if (ensureCmdService().isLogin()) {
			if(!TextUtils.isEmpty(metadataOrderinfoNew.courier_mobile)) {
				showCallDialog(metadataOrderinfoNew.courier_mobile, getString(R.string.comm_call_psy2));
			}
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	@Override
	public void onRedBagClick(CmdRespMetadata_orderinfo_new metadataOrderinfoNew) {
		// Only logged-in users send the share request; otherwise LoginRequiredEvent is posted.
		if (ensureCmdService().isLogin()) {
			requestRedPacketShare(metadataOrderinfoNew.myserviceid);
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	@Override
	public void onPanelClick(CmdRespMetadata_orderinfo_new metadataOrderinfoNew) {
		// A panel tap opens the order detail screen, with the same login check as the other row
		// actions.
		if (ensureCmdService().isLogin()) {
			openOrderDetail(metadataOrderinfoNew.orderid);
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	/*************************打开订单详情界面*********************************************************/
	public void openOrderDetail(String  orderid)
		{
			 
		Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
		intent.putExtra("orderid", orderid);
		startActivity(intent);
		}
	
	/**
	 * The confirm button dismisses the dialog and then dials phone through GlobalUtils.callPhone;
	 * the cancel button only dismisses it.
	 */
	private void showCallDialog(final String phone,String message)
		{
		CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());

		builder.setTitle(this.getResources().getString(R.string.comm_ts));

		builder.setMessage(message);

		builder.setPositiveButton(this.getResources().getString(R.string.comm_qd), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
				{
				//拨打电话
				dialog.dismiss();
				GlobalUtils.callPhone(getActivity(),phone);
				}
		});

		builder.setNegativeButton(this.getResources().getString(R.string.comm_qx), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
				{
				dialog.dismiss();
				}
		});

		builder.create().show();
		
		}
	
	/**
	 * Set from LocationEvent along with the address and coordinate fields.
	 */
	private PoiItem		currentPoi;
	/**
	 * The live interval subscription, or null while polling is stopped.
	 */
	private Subscription subscription;
	/**
	 * Row count sent by both list commands: 20 after requestOrders, plus 20 for each load-more.
	 */
	private int pageSize=20;
	/**
	 * 0 after a hide or onStop cancels polling; 1 once onResume or onHiddenChanged has started it.
	 */
	private int resumeState=0;

}
