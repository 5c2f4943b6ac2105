/*
 * Lists the user's invoice applications in a ListView placed inside a pull-to-refresh ScrollView
 * and pages through one reused invoice command. Once login is ready it builds the title bar and
 * list, then requests the first page with the loading view shown. Responses pass through
 * onCmdResult to handleCmdResult, which on page 0 replaces the old rows and otherwise appends. It
 * then sets the refresh mode and moves the page forward. Tapping a row opens a detail screen for a
 * result, and a result code of 100 reloads the list.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.adapter.InvoiceAdapter;
import com.talreto.msd.cmd.GetInvoiceListCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;
import com.talreto.msd.cmd.resp.metadata.InvoiceListResp;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户->申请发票列表
 */
public class ApplyforDenotelistActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_pullrefresh);
	}
	
	/**
	 * 导航栏按钮
	 * */
	private RelativeLayout navBtnLeft, navBtnRight;
	private TextView navTitle, leftText, rightText;
	private ImageView leftIcon, rightIcon;
	
	private PullToRefreshScrollView refreshScroll;
	private ScrollView scrollView;
	private RelativeLayout navFather; // 导航栏
	
	//发票列表ListView
	private ListView listView;
	private View listRoot;
	
	private RelativeLayout listParent; // 加载状态的容器
	private LoadingStateView loadingView; // 进入列表时的加载

	private InvoiceAdapter invoiceAdapter;
	private ArrayList<CmdRespMetadata_invoiceinfo> invoiceList;
	
	/**
	 * 获取发票列表的请求
	 * */
	private GetInvoiceListCmd invoiceCmd;



	@Override
	public void onUserDataLoaded() {
		
	}
	
	@Override
	public void onInitialized() {
		// This is the only place invoiceCmd is assigned, and loadInvoices, loadMore and
		// handleCmdResult all use it.
		invoiceCmd = new GetInvoiceListCmd();
		invoiceCmd.setIndexRange(65537, 131071);
		invoiceCmd.setResponse(new InvoiceListResp());
	}

	@Override
	public void onLoginReady() {
		initTitleBar();
		initList();
		// Passing true shows the loading state before the first request and is also forwarded to
		// sendCmd.
		loadInvoices(true);

	}

	/*
	 * 设置导航栏 tag
	 */
	private void initTitleBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.applyfordenotelist));
		
		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftText = (TextView) findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);

		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);

		rightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightIcon.setVisibility(View.GONE);
		
		rightText = (TextView) findViewById(R.id.txtBtnRight);
		rightText.setText(null);
	}

	/*
	 * 初始化ListView
	 */
	private void initList() {
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
		
		navFather = (RelativeLayout) findViewById(R.id.layNavfather);
		navFather.setBackgroundColor(getResources().getColor(R.color.blue_my_select_bg));

		// The ListView comes from a separate layout and is added to the refreshable ScrollView, so
		// the scroll view handles the pull gestures.
		scrollView = (ScrollView) refreshScroll.getRefreshableView();
		// Mode 1 is the value used whenever no further page is expected; handleCmdResult switches
		// to 3 when a full page arrives.
		refreshScroll.setMode(1);
		listRoot = LayoutInflater.from(this).inflate(R.layout.only_listview,
				null);
		listView = (ListView) listRoot.findViewById(R.id.mListView);
		
		listView.setDivider(null); // 不画默认的分割线
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);

		listParent = (RelativeLayout) listRoot.findViewById(R.id.layParent);

		scrollView.addView(listRoot);

		invoiceList = new ArrayList<CmdRespMetadata_invoiceinfo>();
		
		invoiceAdapter = new InvoiceAdapter(this, invoiceList);
		listView.setAdapter(invoiceAdapter);

		refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() { 
				loadInvoices(false);
			}// 刷新发票列表

			@Override
			public void onLoadMore() { // 加载更多
				loadMore();
			}
		});
		
		// A retry from the loading view shows the request state itself and then reloads without
		// forcing a reconnect.
		loadingView = new LoadingStateView(this, listParent, listView) {

			@Override
			public void onRefresh() {
				loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
				loadInvoices(false);
			}

			@Override
			public void onCancelLoading() {
				
			}
		};

	}
	
	/**
	 * onActivityResult compares against this field as this.requestCode, because its parameter has
	 * the same name.
	 */
	private int requestCode = 2345;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ApplyforDenotelistActivity.this,
				NewDebitnoteDetailActivity.class);
		// The position indexes invoiceList, so the tapped row's invoice is sent as "invoiceinfo".
		intent.putExtra("invoiceinfo", invoiceList.get(position));
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		if (v == navBtnLeft) {
			finish();
		}
	}

	private void loadInvoices(boolean isForceReconnect) {
		if(isForceReconnect){
			loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
		}	
		// A fresh request id is taken for each load and passed as both id arguments.
		long clientKey = ensureCmdService().nextRequestId();
		invoiceCmd.setParams(ensureCmdService().getUserInfo().userId, 1);
		ensureCmdService().sendCmd(invoiceCmd, isForceReconnect, clientKey,clientKey,true,false);
	}

	/*
	 * 加载更多
	 */
	private void loadMore() {
		if (ensureCmdService() != null) {

			// When no next page can be requested, the mode goes back to 1, the refresh animation
			// ends and a toast names page getPage()+1.
			if (invoiceCmd.tryAdvancePage()) {
				long clientKey = ensureCmdService().nextRequestId();
				ensureCmdService().sendCmd(invoiceCmd, false, clientKey,clientKey,false,false);
			}else {
				refreshScroll.setMode(1);
				refreshScroll.onRefreshComplete();
				Toast.makeText(this,getString(R.string.comm_cantgetdesc1)+ (invoiceCmd.getPage() + 1)+getString(R.string.comm_cantgetdesc2),Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onAuthResult(int requestID, int wParam, String pIndex,
			boolean isLong, int lParam, String lpData) {

	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty cmdResp,
			JSONObject customData, boolean isOvertime) {
		if(handleCmdResult(request, cmdResp, customData, isOvertime)){
			return true;
		}
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback cmd, boolean isOvertime) {

		return false;
	}

	@Override
	public boolean onFileResult(RequestError requestError, boolean isOvertime) {

		return false;
	}

	private boolean handleCmdResult(NetRequest request, CmdRespEmpty cmdResp,
			final JSONObject customData, final boolean isOvertime) {
		boolean mapCmdExecuted = true;
		if (invoiceCmd.matchesResult(request)) {
			// The refresh animation is ended for any matching response, whether it succeeded or
			// not.
			refreshScroll.onRefreshComplete();
			ensureCmdService().handleCmdResponse(invoiceCmd,
					cmdResp, customData);
			if (invoiceCmd.getResponse().respCode == 0) {
				// A page-0 response replaces the old rows instead of adding to them, so a reload
				// does not show duplicates.
				if (invoiceCmd.getPage() == 0
						&& invoiceList != null
						&& invoiceList.size() > 0) {
					invoiceList.clear();
				}
				if (invoiceCmd.getResponse().invoiceInfos != null
						&& invoiceCmd.getResponse().invoiceInfos.size() > 0) {
					
					loadingView.reset();
					
					 for(CmdRespMetadata_invoiceinfo respdata : invoiceCmd.getResponse().invoiceInfos){
						 invoiceList.add(respdata);
					 }
					 // A full page of 20 or more switches to mode 3 so more can be loaded; for
					 // example, 20 rows allow another pull and 12 rows do not.
					 if(invoiceCmd.getResponse().invoiceInfos.size() >= 20){
							refreshScroll.setMode(3); //仍有更多，可以继续加载
					 }else{
							refreshScroll.setMode(1);	
					}
					// The page only moves forward after a non-empty result, so an empty page does
					// not skip ahead.
					invoiceCmd.nextPage();
				} else {
					// An empty first page shows the no-data state, while an empty later page only
					// shows a toast and keeps the rows already listed.
					if (invoiceCmd.getPage() == 0) {
						loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
					} else {
						Toast.makeText(this, getString(R.string.comm_nomoredate), Toast.LENGTH_SHORT).show();
					}
				}
				invoiceAdapter.notifyDataSetChanged();
				// This runs after every successful response, once the adapter has been told about
				// the new rows.
				CommonUtils.setListViewHeightBasedOnChildren(listView);
			}else if(!isOvertime){
				loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				ErrorDialogHelper.showError(this, invoiceCmd);
			}
		} else {
			mapCmdExecuted = false;
		}
		return mapCmdExecuted;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 100 from the detail screen started by onItemClick triggers a reload,
		// and the reload does not force a reconnect.
		if (requestCode == this.requestCode && resultCode==100){
			loadInvoices(false);
		}
	}
	
	
}
