/*
 * Shows the user's address list in two tabs and fetches it page by page through one reused address
 * command. The fetched rows are appended to a list that the adapter shares. Once login is ready,
 * it reads the city name from the intent, wires the nav bar and two refresh mechanisms, and
 * requests the first page. Responses arrive through onCmdResult, which passes matching ones to
 * handleCmdResult. Switching tabs, pulling down, retrying from the loading view or coming back
 * from the add/edit screen with certain result codes each clear the list and reload it. Adding or
 * editing opens another activity for a result and passes the current tab as "type".
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.AddressBookAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 地址簿
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 获取地址簿列表
	 */
	public GetUserAddrCmd addrCmd;
	@Override
	public void onUserDataLoaded() {
		
	}
	
	@Override
	public void onInitialized() {
		// This is the only place addrCmd is assigned, so loadAddressList, loadMore and
		// handleCmdResult depend on this callback having run first.
		addrCmd = new GetUserAddrCmd();
		// The index range values are passed on exactly as given.
		addrCmd.setIndexRange(65537, 131071);
		addrCmd.setResponse(new UserAddrListResp());
	}
	
	private TextView navTitleLeft,navTitleRight;
	private View lineView;  //左右导航线
	/**
	 * Read from a dimension resource in initNavBar; switchTab slides the underline between 0 and
	 * this many pixels.
	 */
	private int tabOffset; // 移动偏移量，像素点
	private RelativeLayout navBtnLeft,navBtnRight;   //导航按钮
	/**
	 * Only switchTab changes this, and it sets 0 or 1; the value is sent as the query type and as
	 * the "type" extra to the add/edit screen.
	 */
	private int tabIndex = 0;
	private ZListView listView;  //地址列表
	private LinearLayout listContainer;
	private LoadingStateView loadingView;    //进入列表时的加载
	/**
	 * Set to true on retry and to false by loadMore; handleCmdResult uses it to decide whether an
	 * empty page shows the no-data view or just disables load-more.
	 */
	private boolean loadFirst = true;
	private PtrFrameLayout ptrLayout;
	private AddressBookAdapter addressAdapter;
	/**
	 * The adapter is built with this list and is notified after it changes, so the list is cleared
	 * and filled in place.
	 */
	private List<CmdRespMetadata_useraddrinfo> addressList;      //地址簿列表
	private String cityName ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_book);
	}

	@Override
	public void onLoginReady() {
		// Views must exist before loading, because loadAddressList builds its LoadingStateView
		// from listContainer and listView and clears addressList.
		readIntentExtras();
		initViews();
		loadAddressList();
	}
	private void readIntentExtras(){
		cityName = getIntent().getStringExtra("cityname");
	}
	private void initViews(){
		initNavBar();
		initListAndPtr();
	}
	
	private void initListAndPtr(){
		listContainer = (LinearLayout) findViewById(R.id.linerView);
		listView = (ZListView) findViewById(R.id.mListView);
		addressList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		addressAdapter = new AddressBookAdapter(this, addressList);
		listView.setAdapter(addressAdapter);
		listView.setPullLoadEnable(false);
		// The position indexes addressList, so the tapped row's address is sent as "detail";
		// request code 8194 is the one onActivityResult checks for edits.
		addressAdapter.setListener(new AddressBookAdapter.AddressEditListener() {
			@Override
			public void onAddressEdit(int position) {
				Intent intent = new Intent(AddressBookActivity.this, NewOrEditMyAddrActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", (Serializable) addressList.get(position));
				intent.putExtras(bundle);
				// The flag value depends on the tab, giving 3 for tab 0 and 6 for tab 1.
				if(tabIndex == 0){
					intent.setFlags(3);
				}else if(tabIndex == 1){
					intent.setFlags(6);
				}
				intent.putExtra("type", tabIndex);
				startActivityForResult(intent, 8194);
			}
		});
		// The list view's own pull-down reloads from scratch, and its pull-up asks loadMore for
		// the next page.
		listView.setXListViewListener(new ZListView.PullLoadListener(){
			@Override
			public void onRefresh() { //下拉 刷新列表
				loadAddressList();
				
			}
			@Override
			public void onLoadMore() {  //上拉加载更多
				loadMore();				
			}
			
		});
		ptrLayout = (PtrFrameLayout) findViewById(R.id.mPtrFrameLayout);
		final PullToRefreshHeader header = new PullToRefreshHeader(this);
		ptrLayout.setHeaderView(header);
		// Each pull-to-refresh UI callback is forwarded unchanged to the header view so it can
		// draw its progress.
		ptrLayout.addPtrUIHandler(new PtrUIHandler() {
			@Override
			public void onUIReset(PtrFrameLayout frame) {
				header.onUIReset(frame);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				header.onUIRefreshPrepare(frame);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				header.onUIRefreshBegin(frame);
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				header.onUIRefreshComplete(frame);
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
					PtrIndicator indicator) {
				header.onUIPositionChange(frame, isUnderTouch, status, indicator);
			}
		});
		ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull-down only starts when the content can be pulled down, which means it is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAddressList();
                // Called right after the request is sent and not from the response handler, so the
                // header retracts without waiting for data.
                ptrLayout.refreshComplete();
            }
        });
	}

	private void initNavBar() {
		((TextView) findViewById(R.id.txtBtnLeft)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.imgBtnLeft)).setImageResource(R.drawable.button_fh);
		navTitleLeft = (TextView) findViewById(R.id.navTitleLeft);
		navTitleRight =(TextView) findViewById(R.id.navTitleRight);
		navTitleLeft.setText("地址薄");
		navTitleRight.setText(getString(R.string.addr));
		navTitleLeft.setTextColor(getResources().getColor(R.color.c44));
		lineView = findViewById(R.id.view_line);
		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		((ImageView)findViewById(R.id.imgBtnRight)).setImageResource(R.drawable.button_title_xjdz);  //有加号
		navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navBtnRight.setOnClickListener(this);
		navTitleLeft.setOnClickListener(this);
		navTitleRight.setOnClickListener(this);
		tabOffset = (int) getResources().getDimension(R.dimen.my_margin_200);
	}
	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so the list is not reloaded
		// needlessly.
		if(v==navTitleLeft){
			if(tabIndex != 0){
				switchTab(0);
			}
		}else if(v == navTitleRight){
			if(tabIndex != 1){
				switchTab(1);
			}
		}else if(v == navBtnLeft){
			finish();
		}else if(v == navBtnRight){
			openNewAddress();
		}
		
	}
	private void openNewAddress(){
		Intent intent = new Intent(AddressBookActivity.this, NewOrEditMyAddrActivity.class);
		// New addresses use flag 0 or 5 depending on the tab, and request code 8193, which
		// onActivityResult checks separately from edits.
		if(tabIndex == 0){
			intent.setFlags(0);
		}else if(tabIndex == 1){
			intent.setFlags(5);
		}
		intent.putExtra("type", tabIndex);
		intent.putExtra("cityname", cityName);
		
		startActivityForResult(intent, 8193);
	}
	 /**  
     * 切换tab  
     */  
    private void switchTab(int index) {  
        // For example, switching to tab 1 slides the line from 0 to tabOffset pixels over 200 ms,
        // and setFillAfter keeps it at the end position instead of snapping back.
        int from = 0, to = 0;  
        tabIndex = index;  
        switch (index) {  
        case 0:  
            from = tabOffset;  
            to = 0;  
            navTitleLeft.setTextColor(getResources().getColor(R.color.blue_detail));
            navTitleRight.setTextColor(getResources().getColor(R.color.gray_88));
            break;  
        case 1:  
            from = 0;  
            to = tabOffset;  
            navTitleLeft.setTextColor(getResources().getColor(R.color.gray_88));
            navTitleRight.setTextColor(getResources().getColor(R.color.blue_detail));
            break;  
        }  
  
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);  
        animation.setDuration(200);  
        animation.setFillAfter(true);  
        lineView.startAnimation(animation);  
        // The list is emptied before reloading so rows from the other tab are not kept;
        // loadAddressList clears it again itself.
        addressList.clear();
        loadAddressList();
    }  
	@Override
	public void onAuthResult(int requestID, int wParam, String pIndex, boolean isLong,
			int lParam, String lpData) {
	}
	private void loadAddressList(){
		// This null check guards a call made before initListAndPtr has created the list.
		if(addressList != null){
			addressList.clear();
		}
		// Created once and reused; onRefresh sets loadFirst so the retry is treated as a first
		// load.
		if(loadingView == null){
			loadingView = new LoadingStateView(this, listContainer, listView){
				@Override
				public void onRefresh() {
					loadFirst = true;
					loadAddressList();
				}
				@Override
				public void onCancelLoading() {
					
				}};
		}
		// The request state is shown before sending, and handleCmdResult later resets it or
		// replaces it with a no-data or error state.
		loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 2, true);
		// The user id comes from the command service and is sent together with the current tab, so
		// each tab queries its own addresses.
		final long clientKey = ensureCmdService().getUserInfo().userId;
		addrCmd.setAddrParams(clientKey, tabIndex, "", 1, 0);
		ensureCmdService().sendCmd(addrCmd,false,-1,-1,false,false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A return from the add screen with -8194, or from the edit screen with 8194, reloads the
		// current tab. An edit result of 100 switches to tab 0, which reloads it too.
		if(requestCode == 8193 && resultCode == -8194){
			loadAddressList();
		}else if(requestCode == 8194 && resultCode == 8194){
			loadAddressList();
		}else if(requestCode == 8194 && resultCode == 100){
			switchTab(0);
		}
	}
	private void loadMore(){
		if(ensureCmdService()!=null){
			// Only sends when advancePage succeeds; a fresh request id is taken first, and the
			// last sendCmd argument is true here, unlike a full load.
			if(addrCmd.advancePage()){
				loadFirst = false;
				ensureCmdService().nextRequestId();
				ensureCmdService().sendCmd(addrCmd,false,-1,-1,false,true);
			}else{
		    	listView.stopLoadMore();    //取消进度条的显示
		    	// The toast shows the page that could not be fetched as getPageIndex()+1, so an
		    	// index of 2 reads as page 3.
		    	Toast.makeText(this, "暂时不能获取 "+ (addrCmd.getPageIndex()+1) +"页数据", Toast.LENGTH_SHORT).show();
		    }
		}
	}
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty cmdResp, JSONObject customParams, boolean isOvertime){
		// Returns true only for responses that belong to addrCmd, so other responses are left to
		// the caller.
		if(handleCmdResult(request,cmdResp,customParams,isOvertime)){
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
			JSONObject customParams, boolean isOvertime) {
		boolean mapCmdExecuted = true;
		if(addrCmd.matchesResult(request)){
			// Both list indicators are stopped for any matching response, whether it succeeded or
			// not.
			listView.stopLoadMore();
			listView.stopRefresh();
			// The command service processes the raw response before the fields of getResponse()
			// are read below.
			ensureCmdService().handleCmdResponse(addrCmd,cmdResp,customParams);
			if(addrCmd.getResponse().respCode == 0){
				if(addrCmd.getResponse().userAddrList != null && addrCmd.getResponse().userAddrList.size() > 0){
					for (int i = 0; i < addrCmd.getResponse().userAddrList.size(); i++) {
						addressList.add(addrCmd.getResponse().userAddrList.get(i));
					}
					addressAdapter.notifyDataSetChanged();
					// A full page of 20 or more rows enables pull-up loading and a shorter page
					// disables it; for example, 20 rows enable it and 7 rows do not.
					if(addrCmd.getResponse().userAddrList.size() >= 20){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					loadingView.reset();
					// The page index only moves forward after a non-empty page, so an empty or
					// failed response leaves the next request on the same page.
					addrCmd.incrementPageIndex();
				}else{
					// An empty page shows the no-data state after a 200 ms delay when this is a
					// first load or nothing is listed yet. Otherwise the earlier rows stay and
					// only load-more is turned off.
					if(loadFirst || addressList.size() == 0){
						addressAdapter.notifyDataSetChanged();
						Handler handle = new Handler();
						handle.postDelayed(new Runnable() {
							public void run() {
								loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true);
							}
						}, 200);
						// This flips loadFirst, for example from true to false, but an empty list
						// still reaches the no-data branch through the size check.
						loadFirst = !loadFirst;
					}else{
						listView.setPullLoadEnable(false);
						loadingView.reset();
					}
				}
			}else{
				// Timed-out responses show neither the error dialog nor the error state here.
				if(!isOvertime){
					ErrorDialogHelper.showError(this, addrCmd);
					loadingView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				}
			}
		}else{
			mapCmdExecuted = false;
		}
		return mapCmdExecuted;
	}
}
