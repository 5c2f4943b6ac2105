/*
 * Shows the signed-in user's unused vouchers in a pull-to-refresh list and lets the user bind a
 * new voucher by its code. onInitialized builds the list and bind commands. onLoginReady builds
 * the views and then sends the list request. Replies arrive through onCmdResult, which passes each
 * one to the handler whose command matches it. The list handler refills voucherList in place, and
 * a successful bind starts another list load. listHelper overlays loading, empty and error states
 * on the list area; it is created in initViews, before loadVoucherList first reads it.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RedPacketAdapter;
import com.talreto.msd.cmd.BindVoucherCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewRedPacketActivity extends BaseActivity implements View.OnClickListener {

	private LoadingStateView listHelper;
	/*---------------------导航栏------------------------*/
	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private ImageView leftIcon;
	private ImageView rightIcon;
	/*--------------------列表------------------------*/
	private ListView listView;
	private PullToRefreshScrollView refreshScrollView;
	private ScrollView scrollView;
	private View dividerLine;
	private RelativeLayout navBar;
	private LinearLayout parentLayout;
	private View headerView;
	private GetVoucherListCmd voucherListRequest;
	/**
	 * Backing list handed to voucherAdapter. It is cleared and refilled in place so the adapter
	 * keeps the same object, and notifyDataSetChanged must follow each change.
	 */
	private List<CmdRespMetadata_voucherinfo> voucherList;
	private RedPacketAdapter voucherAdapter;
	
	private ClearEditText codeEdit;
	private TextView bindButton;
	/**
	 * Only the first list load shows the full-area loading state. Later loads from pull-to-refresh
	 * or a bind show no state from loadVoucherList.
	 */
	private boolean firstLoad = true;
	
	private BindVoucherCmd bindRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag);
	}

	@Override
	public void onUserDataLoaded() {
	}

	/**
	 * Both commands are built once and reused for every request, and each handler reads the latest
	 * reply through getResponse().
	 */
	@Override
	public void onInitialized() {
		voucherListRequest = new GetVoucherListCmd();
		voucherListRequest.setIndexRange(65537, 131071);
		voucherListRequest.setResponse(new VoucherListResp());
		
		bindRequest = new BindVoucherCmd();
		bindRequest.setIndexRange(65537, 131071);
		bindRequest.setResponse(new CmdRespEmpty());
	}

	/**
	 * The order matters: initViews creates listHelper and the adapter, which loadVoucherList and
	 * its reply handler use.
	 */
	@Override
	public void onLoginReady() {
		initTitleBar();
		initViews();
		loadVoucherList();
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText("优惠红包");
		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftIcon.setImageResource(R.drawable.button_title_fh_w);
		leftText = (TextView) findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightButton.setVisibility(View.GONE);
		rightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightIcon.setImageResource(R.drawable.button_title_xx_1);
		rightText = (TextView) findViewById(R.id.txtBtnRight);

	}
	
	private void initViews() {
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
		dividerLine = findViewById(R.id.viewLine);
		dividerLine.setVisibility(View.GONE);
		
		scrollView = (ScrollView) refreshScrollView.getRefreshableView();
		scrollView.setBackgroundColor(getResources().getColor(R.color.red_e23535));
		refreshScrollView.setMode(1);

		navBar = (RelativeLayout) findViewById(R.id.layNavfather);
		navBar.setBackgroundColor(getResources().getColor(R.color.red_bf2a2a));
		
		// The voucher page is inflated from its own layout and added to the scroll view. The code
		// field, the bind button and the list therefore scroll together under the pull-to-refresh
		// header.
		headerView = LayoutInflater.from(NewRedPacketActivity.this).inflate(R.layout.fragment_redpacket, null);
		codeEdit = (ClearEditText) headerView.findViewById(R.id.mClearEditText);
		bindButton = (TextView) headerView.findViewById(R.id.tvBing);
		listView = (ListView) headerView.findViewById(R.id.mListView);
		listView.setFocusable(false);
		parentLayout = (LinearLayout) headerView.findViewById(R.id.layParent);
		scrollView.addView(headerView);
		voucherList = new ArrayList<CmdRespMetadata_voucherinfo>();
		voucherAdapter = new RedPacketAdapter(NewRedPacketActivity.this, voucherList);
		listView.setAdapter(voucherAdapter);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);

		bindButton.setOnClickListener(this);

		//下拉刷新红包列表
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			// Pulling down re-requests the whole list. onLoadMore does nothing, so a full reload
			// is the only refresh.
			@Override
			public void onRefresh() {
				loadVoucherList();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});

		// The retry action shows the request state again before reloading, because loadVoucherList
		// does that only on the first load.
		listHelper = new LoadingStateView(this, parentLayout, listView) {

			@Override
			public void onRefresh() {
				listHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
				loadVoucherList();
			}

			@Override
			public void onCancelLoading() {
			}
		};
		
		codeEdit.setDrawableRightListener(new ClearEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				codeEdit.setText(null);
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v == bindButton){
			
			onBindClick();
		}
		else if(v == navLeftButton){
			finish();
		}
	}

	/**
	 * Empty input only shows a toast, and no request is sent.
	 */
	private void onBindClick() {
		if(TextUtils.isEmpty(codeEdit.getText())){
			Toast.makeText(NewRedPacketActivity.this, "优惠券号为空", Toast.LENGTH_LONG).show();
			
		}else{
			requestBind();
		}
	}
	
	/**
	 * Sends the request for the current user. The reply is handled later in handleVoucherResponse,
	 * not here.
	 */
	private void loadVoucherList(){
		if(firstLoad){
			listHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
			firstLoad = false;
		}

		voucherListRequest.setParams(ensureCmdService().getUserInfo().userId, "0");
		ensureCmdService().sendCmd(voucherListRequest, false, -1, -1, false, false);
	}
	
	/**
	 * Returns true whenever the reply belongs to voucherListRequest, whether it succeeded or
	 * failed, so onCmdResult stops dispatching.
	 */
	private boolean handleVoucherResponse(NetRequest request, CmdRespEmpty response, JSONObject responseJson, boolean isCache){
		boolean processed = false;
		if (voucherListRequest.matchesResult(request)) {
			// Runs for every matching reply, so the pull header stops spinning on errors too.
			refreshScrollView.onRefreshComplete();
			ensureCmdService().handleCmdResponse(voucherListRequest, response, responseJson);
			if (voucherListRequest.getResponse().respCode == 0) {
				// With a null or empty server list, voucherList is not cleared and the no-data
				// state covers the list area.
				if(voucherListRequest.getResponse().voucherList != null
						&& voucherListRequest.getResponse().voucherList.size() > 0){
					Logger.logVerbose("voucherList", "!=null");
					if(voucherList != null){
						voucherList.clear();
					}
					// Only entries with useflag 0 are kept. For example, a reply of three vouchers
					// with useflags 0, 1, 0 leaves two rows. If none qualify, the list ends up
					// empty but the state view is still reset.
					for(int i = 0; i < voucherListRequest.getResponse().voucherList.size(); i++) {
						int useflag = voucherListRequest.getResponse().voucherList.get(i).useflag;
						if (useflag == 0) {//未使用
							voucherList.add(voucherListRequest.getResponse().voucherList.get(i));
						}
					}
					 
					// Because the field is cleared here, a successful bind followed by its reload
					// empties the input.
					codeEdit.setText(null);
					voucherAdapter.notifyDataSetChanged();
					// Called after the adapter change so the list's height fits the new row count
					// inside the scroll view.
					CommonUtils.setListViewHeightBasedOnChildren(listView);
					listHelper.reset();
				}else{
					listHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 6, false);
				}
			} else {
				// Failed replies from cache are ignored, so only a live failure shows the error
				// state and dialog.
				if(!isCache){
					listHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 0, false);
					ErrorDialogHelper.showError(this, voucherListRequest);
				}
				
			}
			processed = true;
		}
		return processed;
	}
	
	/**
	 * The code is sent as typed; onBindClick has already rejected empty input.
	 */
	private void requestBind(){
		bindRequest.setBindParams(ensureCmdService().getUserInfo().userId, codeEdit.getText().toString());
		ensureCmdService().sendCmd(bindRequest, false, -1, -1, false, true);
	}
	
	private boolean handleBindResponse(NetRequest request, CmdRespEmpty response, JSONObject responseJson, boolean isCache){
		boolean processed = false;
		if(bindRequest.matchesResult(request)){
			
			ensureCmdService().handleCmdResponse(bindRequest, response, responseJson);
			if(bindRequest.getResponse().respCode == 0){
				// Reloads the list so the new voucher appears. The toast shows at once, before
				// that reload's reply.
				loadVoucherList();
				 Toast.makeText(NewRedPacketActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
			}else{
				if(!isCache){
					ErrorDialogHelper.showError(NewRedPacketActivity.this, bindRequest);
				}
			}
			processed = true;
		}
		return processed;
	}
	
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response, JSONObject responseJson, boolean isCache) {
		boolean result = false;
		// Because of short-circuiting, the bind handler runs only when the list handler did not
		// claim the reply.
		result = result || handleVoucherResponse(request, response, responseJson, isCache);
		result = result || handleBindResponse(request, response, responseJson, isCache);
		return result;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isCache) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError request, boolean isCache) {
		return false;
	}

	@Override
	public void onAuthResult(int requestIndex, int authority, String desp, boolean isRequest, int operator_roleId, String operator_name) {
	}
}
