/*
 * Shows a paged list of order requests for one of three service modes taken from the launching
 * intent, and opens a detail screen for a tapped row. onInitialized builds one reusable list
 * request, and onLoginReady reads the mode, sets up the title bar, adapter and pull-to-load list,
 * then fetches page 1. First-page and next-page loads send that same request object, and the
 * command service returns results through onCmdResult to handleResponse. The flag mIsDataClear,
 * set before each send, tells handleResponse whether to replace the rows or append to them.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.OrderRequestAdapter;
import com.talreto.msd.cmd.GetOrderReqListRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;
import com.talreto.msd.cmd.resp.OrderReqListResp;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lostandsafe's  Service List
 */

public class LostAndSafeServiceListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout navBtnLeft, navBtnRight;
	private TextView navTitle;
	private TextView txtBtnLeft;
	private ImageView imgBtnLeft;
	/**
	 * Set true when a retry from the loading view starts a first-page load, and false once a
	 * next-page request has been sent.
	 */
	private boolean isRefresh = true; // 是否刷新列表
	// 订单列表
	private List<CmdRespMetadata_orderreqinfo> mOrderList;
	private ZListView mZListView;
	private LinearLayout mLinearView; // 列表容器
	private OrderRequestAdapter mAdapter;
	private LoadingStateView mLoadingStateView; // 状态视图
	private GetOrderReqListRequest mGetOrderReqListRequest; // 请求订单列表
	/**
	 * True for a first-page load, so the next non-empty result replaces the rows; false for
	 * load-more, so rows are appended.
	 */
	private boolean mIsDataClear;
	/**
	 * 2 titles the screen lost-and-safe, 1 end-service and 0 abnormal-order; the value is also
	 * sent as a request parameter and given to the adapter.
	 */
	private int mSystemMode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myselforderlist);
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		mGetOrderReqListRequest = new GetOrderReqListRequest();
		mGetOrderReqListRequest.setIndexRange(0x00010001, 0x0001ffff);
		// handleCmdResponse fills this response object, and handleResponse reads it back through
		// getResponse.
		mGetOrderReqListRequest.setResponse(new OrderReqListResp());

	}

	private void readIntentExtras(){
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra gives 1; a null intent leaves the field at its default of 0.
			mSystemMode = intent.getIntExtra("ordersvtype", 1);
		}
	}

	@Override
	public void onLoginReady() {
		// The mode has to be read first because the title bar and the adapter both depend on it.
		readIntentExtras();
		// 初始标题栏视图
		initTitleBar();
		// 初始化列表容器
		mOrderList = new ArrayList<CmdRespMetadata_orderreqinfo>();
		// The adapter holds this same list instance, so handleResponse edits it in place and then
		// calls notifyDataSetChanged; assigning a new list to mOrderList would leave the adapter
		// showing the old one.
		mAdapter = new OrderRequestAdapter(this, mOrderList);
		mAdapter.setMode(mSystemMode);
		
        mLinearView=(LinearLayout) findViewById(R.id.linerView);
		mZListView = (ZListView)findViewById(R.id.mZListView);
		mZListView.setAdapter(mAdapter);
		mZListView.setPullLoadEnable(true);
		mZListView.setDivider(null);
		mZListView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
				loadOrders();
			}

			@Override
			public void onLoadMore() {
				loadMoreOrders();
			}
		});
		mZListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so the data index is one less
				openOrderDetail(position - 1);
			}
		});
		loadOrders();

	}

	private void openOrderDetail(int position) {
		// header and footer rows have no order behind them
		if (position < 0 || position >= mOrderList.size()) {
			return;
		}
		Intent intent = new Intent(this, ChildOrderDetailActivity.class);
		intent.putExtra("reqid", mOrderList.get(position).reqid);
		startActivity(intent);
	}


	private void initTitleBar() {
		navTitle =(TextView)findViewById(R.id.navTitle);
		// Any other mode leaves the title text unchanged.
		if(mSystemMode == 2){
			navTitle.setText(R.string.lostandsafe);
		}else if(mSystemMode == 1){
			navTitle.setText(R.string.end_service);
		}else if(mSystemMode == 0){
			navTitle.setText(R.string.abnormal_order);
		}
		navBtnLeft=(RelativeLayout)findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		imgBtnLeft =(ImageView)findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_fh);
		txtBtnLeft =(TextView)findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);

		navBtnRight =(RelativeLayout)findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);
		navBtnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button reacts; the right button is hidden.
		if(v == navBtnLeft){
			finish();
		}
	}

	/**
	 * 获取第一页数据
	 */
	private void loadOrders() {
		// Created once and reused for every load; its retry action starts a fresh first-page load.
		if (mLoadingStateView == null) {
			mLoadingStateView = new LoadingStateView(this, mLinearView, mZListView) {
				@Override
				public void onRefresh() {
					isRefresh = true;
					loadOrders();
				}

				@Override
				public void onCancelLoading() {

				}

			};
		}
		mLoadingStateView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		// Asks for page 1 with 10 rows; handleResponse uses the same 10 to decide whether more
		// pages may exist.
		mGetOrderReqListRequest.setParams(ensureCmdService().getUserInfo().userId, 1, 10,mSystemMode);
		mIsDataClear = true;
		ensureCmdService().sendCmd(mGetOrderReqListRequest, false, -1L, -1L, false, false);
	}

	/**
	 * 加载更过页数据
	 */
	private void loadMoreOrders() {
		if (ensureCmdService() != null) {
			if (mGetOrderReqListRequest.hasNextPage()) {
				ensureCmdService().cancelRequests();
				mIsDataClear = false;
				ensureCmdService().sendCmd(mGetOrderReqListRequest, false, -1L, -1L, false, true);
				isRefresh = false;
			} else {
				mZListView.stopLoadMore();
				mZListView.setPullLoadEnable(false);
				// The page number shown is pageCount + 1, so after 3 pages have loaded the message
				// names page 4.
				Toast.makeText(this, getString(R.string.lostandsafe_cantgetdata) + (mGetOrderReqListRequest.getPageCount() + 1) + "页数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean handleResponse(NetRequest req, CmdRespEmpty er, JSONObject jr, boolean is_preC) {
		boolean isDisposed = false;
		// Both list spinners stop for every result, including results that belong to other
		// requests.
		mZListView.stopLoadMore();
		mZListView.stopRefresh();
		// Results for other requests return false and are left for other handlers.
		if (mGetOrderReqListRequest.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(mGetOrderReqListRequest, er, jr);
			// A respCode of 0 counts as success; any other value is treated as an error.
			if (mGetOrderReqListRequest.getResponse().respCode == 0) {
				if (mGetOrderReqListRequest.getResponse().orderReqList != null && mGetOrderReqListRequest.getResponse().orderReqList.size() > 0) {
					// For example, after a pull-to-refresh, 10 old rows are cleared and the new
					// page is added; after load-more, 5 new rows are appended to the 10 already
					// shown, making 15.
					if (mIsDataClear && mOrderList != null) {
						mOrderList.clear();
					}
					for (int objI = 0;objI < mGetOrderReqListRequest.getResponse().orderReqList.size();objI++) {
						mOrderList.add(mGetOrderReqListRequest.getResponse().orderReqList.get(objI));
					}
					// Pull-to-load stays on only while the page just received holds at least 10 rows,
					// the page size sent in loadOrders; a shorter page is taken as the last page.
					if (mGetOrderReqListRequest.getResponse().orderReqList.size() >= 10) {
						mZListView.setPullLoadEnable(true);
					} else {
						mZListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					// The page count advances only after a non-empty page, so the next load-more
					// requests the page after it.
					mGetOrderReqListRequest.incrementPage();
					mLoadingStateView.reset();
				} else {
					// An empty result with no pages loaded yet shows the no-data view; an empty
					// result after earlier pages only turns off load-more.
					if (mGetOrderReqListRequest.getPageCount() == 0) { // 空视图
						mLoadingStateView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
					} else {
						mZListView.setPullLoadEnable(false);
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				// When alert_cancel arrives true, the error dialog and the error state are both
				// skipped.
				if (!is_preC) {
					ErrorDialogHelper.showError(this, mGetOrderReqListRequest);
					mLoadingStateView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				}
			}
			isDisposed = true;
		}
		return isDisposed;
	}


	@Override
	public boolean onImageResult(CmdCallback cback, boolean alert_cancel) {
		// Image and file results are not handled here and are reported as not consumed.
		return false;
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty er, JSONObject jr, boolean alert_cancel) {
		return handleResponse(req, er, jr, alert_cancel);
	}

	@Override
	public boolean onFileResult(RequestError error, boolean alert_cancel) {
		return false;
	}

	@Override
	public void onAuthResult(int cmd_idx, int err_info, String err_return, boolean rateu, int sc_cost, String isopen) {

	}
}
