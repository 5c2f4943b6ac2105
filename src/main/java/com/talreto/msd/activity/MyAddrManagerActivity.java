/*
 * Shows the logged-in user's saved addresses in a pull-to-refresh list and lets the user open one
 * for editing or add a new one. Setup follows the base class callbacks. onInitialized builds the
 * list and delete commands. onLoginReady then reads the launch flags, binds the views and sends
 * the first list request, so the views exist before any reply can arrive. Every network reply
 * comes back through onCmdResult, which offers it first to the list handler and then to the delete
 * handler. The refreshing flag, shared by the request methods and the list handler, decides
 * whether a reply replaces the list or is appended to it. When launched with nonzero intent flags,
 * tapping a row hands that address back to the caller with result 100.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.AddressAdapter2;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.GetUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.WidgetBottomBtnView;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAddrManagerActivity extends BaseActivity implements
		View.OnClickListener, WidgetBottomBtnView.OnBottomBtnClickListener {
	/**
	 * 标题栏
	 */
	private TextView titleView;
	private RelativeLayout leftBackLayout;
	private ImageView leftBtnIcon;
	private TextView leftBtnText;
	private RelativeLayout rightBtnLayout;
	private ImageView rightBtnIcon;
	private TextView rightBtnText;

	private WidgetBottomBtnView bottomBtnView;

	/**
	 * listview
	 */
	private ZListView listView;
	private LinearLayout emptyView;
	private LoadingStateView pageLoader;
	private List<CmdRespMetadata_useraddrinfo> addrList;
	private AddressAdapter2 addrAdapter;
	/**
	 * Index into addrList of the row that handleDeleteResponse removes when a delete reply
	 * succeeds.
	 */
	private int selectedPos;
	/**
	 * True while the next non-empty list reply should replace addrList rather than extend it;
	 * requestAddrList sets it and loadMoreAddrs clears it.
	 */
	private boolean refreshing = true;
	/**
	 * command
	 */
	public GetUserAddrCmd addrListCmd;
	public EditUserAddrCmd deleteCmd;

	public boolean editing = false;

	/**
	 * Launch flags copied from the intent; any nonzero value makes a row tap return that address
	 * to the caller, while 0 leaves row taps without effect.
	 */
	private int flagedit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddrmanager);

	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		// Both commands get the same index range, and each gets a response object that the reply
		// handlers later read back through getResponse().
		addrListCmd = new GetUserAddrCmd();
		addrListCmd.setIndexRange(65537, 131071);
		addrListCmd.setResponse(new UserAddrListResp());

		deleteCmd = new EditUserAddrCmd();
		deleteCmd.setIndexRange(65537, 131071);
		deleteCmd.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		// 状态的还原
		loadIntentFlags();
		// Views are bound before the first request, so the list handler finds listView, addrList
		// and the adapter already set when the reply comes in.
		initViews();
		requestAddrList();
	}

	private void loadIntentFlags() {
		Intent intent = getIntent();
		if (intent != null) {
			// When there is no intent, flagedit keeps its default 0.
			flagedit = intent.getFlags();
		}
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		initTitleBar();
		initListView();
	}

	/**
	 * 初始化titlebar相关控件
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText(R.string.manager_addr);

		leftBackLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftBackLayout.setOnClickListener(this);
		leftBtnIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.GONE);
		rightBtnLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightBtnLayout.setVisibility(View.GONE);
		rightBtnIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnIcon.setImageResource(R.drawable.button_title_xx_1);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView = (ZListView) findViewById(R.id.mListView);
		addrList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		addrAdapter = new AddressAdapter2(this, addrList);
		// The empty view is later passed, together with the list, to the page loader built in
		// requestAddrList.
		emptyView = (LinearLayout) findViewById(R.id.linerView);

		listView.setAdapter(addrAdapter);

		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择
				if (flagedit != 0) {
					// List positions run one ahead of addrList indices, so a tap on position 1
					// reads addrList index 0.
					Intent intent = new Intent(MyAddrManagerActivity.this,
							NewOrEditMyAddrActivity.class);
					intent.putExtra("addrName", addrList.get(position - 1).name);
					intent.putExtra("addrProvince",
							addrList.get(position - 1).addr);
					// Unlike the edit path below, addrDetail here joins city name, address and
					// room into one string; for example, city "A", address "B" and room "C" give
					// "ABC".
					intent.putExtra("addrDetail",addrList.get(position-1).cityname+addrList.get(position-1).addr+addrList.get(position-1).room);
					intent.putExtra("cityid", addrList.get(position - 1).cityid);
					intent.putExtra("mobile", addrList.get(position - 1).mobile);
					intent.putExtra("lat", addrList.get(position - 1).lat);
					intent.putExtra("lng", addrList.get(position - 1).lng);
					intent.putExtra("addrid", addrList.get(position - 1).addrid);
					intent.putExtra("addr",
							addrList.get(position - 1).cityname);
					// Result code 100 with these extras hands the chosen address back to the
					// screen that launched this one.
					setResult(100, intent);
					finish();
				}
			}
		});

		addrAdapter.setListener(new AddressAdapter2.OnAddressClickListener() {
			@Override
			public void onAddressClick(int position) {
				// The adapter reports its own index, so no offset is subtracted here, unlike the
				// row-tap path above.
				Intent intent = new Intent(MyAddrManagerActivity.this,
						NewOrEditMyAddrActivity.class);
				intent.putExtra("addrName", addrList.get(position).name);
				intent.putExtra("addrProvince", addrList.get(position).addr);
				intent.putExtra("addrDetail", addrList.get(position).room);
				intent.putExtra("cityid", addrList.get(position).cityid);
				intent.putExtra("mobile", addrList.get(position).mobile);
				intent.putExtra("lat", addrList.get(position).lat);
				intent.putExtra("lng", addrList.get(position).lng);
				intent.putExtra("addrid", addrList.get(position).addrid);
				intent.putExtra("addr", addrList.get(position).cityname);
				intent.putExtra("detail", addrList.get(position));
				// Flag 3 (edit, with delete) reads the address from "detail". Request 8194 pairs
				// with the 100 result checked in onActivityResult.
				intent.setFlags(3);
				Logger.logVerbose(
						"mListItem",
						addrList.get(position).name
								+ addrList.get(position).addr);
				// Request 8194 marks an edit; onActivityResult reloads the list when the editor
				// returns with result 100.
				startActivityForResult(intent, 8194);

			}

		});
		bottomBtnView = (WidgetBottomBtnView) findViewById(R.id.mWidgetBottomBtnView);
		bottomBtnView.applyStyle(1, R.drawable.button_xzdzh_tb, "新建我的地址");
		// Pull-down reloads from the start, and pull-up fetches the next page through the same
		// command.
		listView.setXListViewListener(new ZListView.PullLoadListener() {

			@Override
			public void onRefresh() {
				requestAddrList();
			}

			@Override
			public void onLoadMore() {
				loadMoreAddrs();
			}
		});
		bottomBtnView.setOnWidgetBottomBtnViewListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == leftBackLayout) {
			// Leaving through the title bar returns result 200 with no data, the same code the
			// back key sets in onKeyDown.
			setResult(200);
			this.finish();
		}

	}

	@Override
	public void onBottomBtnClick() {
		Intent intent = new Intent(MyAddrManagerActivity.this,
				NewOrEditMyAddrActivity.class);
		// Flag 2 opens the editor for a new address; request 8193 reloads the list only when the
		// editor answers with MsgCodes.RESULT_ADDRESS_UPDATED.
		intent.setFlags(2);
		startActivityForResult(intent, 8193);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 8193 && resultCode == MsgCodes.RESULT_ADDRESS_UPDATED) {
			// 跳转到添加或修改地址成功时刷新列表
			requestAddrList();
		}
		// An edit that returns 100 always reloads the list; the returned extras are only logged.
		if (requestCode == 8194 && resultCode == 100) {
			requestAddrList();
			if (data != null) {
				Logger.logVerbose("FLAGEDITADDR---newMyAddr:",
						data.getStringExtra("addrName")
								+ data.getStringExtra("addrDetail")
								+ data.getStringExtra("addrProvince"));
			}
		}
	}

	public boolean handleDeleteResponse(NetRequest req,
			CmdRespEmpty respEmpty, JSONObject eObj, boolean hasError) {
		boolean ret = false;
		// Returns false for any reply that is not for deleteCmd, so onCmdResult can report it as
		// unhandled.
		if (deleteCmd.matchesResult(req)) {
			ret = true;
			ensureCmdService().handleCmdResponse(deleteCmd, respEmpty, eObj);
			// On success the row at selectedPos is dropped locally without a reload, and the
			// no-data state appears once the last row is gone.
			if (deleteCmd.getResponse().respCode == 0) {
				Toast.makeText(MyAddrManagerActivity.this, "删除成功",
						Toast.LENGTH_LONG).show();
				addrList.remove(selectedPos);
				addrAdapter.notifyDataSetChanged();
				if (addrList.size() <= 0) {
					pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 2, false);
				}
			} else if (!hasError) {
				// The error dialog appears only when hasError is false; hasError receives the
				// success argument from onCmdResult.
				ErrorDialogHelper.showError(this, deleteCmd);
			}
		}
		return ret;
	}

	private void requestAddrList() {
		// The page loader is built once, on the first request; its retry callback sets refreshing
		// and calls back into this method.
		if (pageLoader == null) {
			pageLoader = new LoadingStateView(this, emptyView, listView) {
				@Override
				public void onRefresh() {
					refreshing = true;
					requestAddrList();
				}

				@Override
				public void onCancelLoading() {
				}
			};
		}
		// Marking a refresh makes the next non-empty reply clear addrList before the new rows are
		// added.
		refreshing = true;
		pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 2, true);

		long userid = ensureCmdService().getUserInfo().userId;
		// The second argument is 0 here, while the card screen passes 1 to the same command.
		addrListCmd.setAddrParams(userid, 0, "", 1, 0);
		ensureCmdService().sendCmd(addrListCmd, false, -1, -1, false,
				false);
	}

	private void loadMoreAddrs() {
		if (ensureCmdService() != null) {
			// advancePage decides whether another page may be fetched. When it refuses, the footer
			// spinner stops and a toast names the page, one-based; for example, page index 2 shows
			// 3.
			if (addrListCmd.advancePage()) {
				// Clearing refreshing makes the reply append. Pending requests are cancelled
				// before the next page is sent.
				refreshing = false;
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(addrListCmd, false, -1, -1, false,
						true);
			} else {
				listView.stopLoadMore();
				Toast.makeText(
						this,
						"暂时不能获取 " + (addrListCmd.getPageIndex() + 1) + "页数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean handleListResponse(NetRequest req,
			CmdRespEmpty respEmpty, JSONObject eObj, boolean hasError) {
		boolean ret = true;
		// Both list spinners stop before the match check, so any reply routed here stops them, a
		// delete reply included.
		listView.stopLoadMore();
		listView.stopRefresh();
		if (addrListCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(addrListCmd, respEmpty, eObj);
			if (addrListCmd.getResponse().respCode == 0) {
				if (addrListCmd.getResponse().userAddrList != null
						&& addrListCmd.getResponse().userAddrList.size() > 0) {
					// A non-empty reply to a refresh replaces the whole list; a further page is appended.
					if (addrList != null && refreshing)
						addrList.clear();
					for (int i = 0; i < addrListCmd.getResponse().userAddrList
							.size(); i++) {
						addrList.add(addrListCmd.getResponse().userAddrList
								.get(i));
					}
					addrAdapter.notifyDataSetChanged();
					// Pull-to-load stays on only while the page just received holds at least 20
					// rows. With 19 or fewer it is disabled.
					if (addrListCmd.getResponse().userAddrList.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}

					// The page index advances only after a page that has rows, so the next
					// load-more asks for the page after it.
					pageLoader.reset();
					addrListCmd.incrementPageIndex();
				} else {
					// An empty reply to a refresh shows the no-data state and clears refreshing;
					// an empty further page only turns pull-load off and keeps the rows already
					// shown.
					if (refreshing) {
						pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
						// refreshing is true in this branch, so this expression sets it to false.
						refreshing = refreshing == true ? false : true;
					} else {
						listView.setPullLoadEnable(false);
					}
				}

			} else if (!hasError) {
				// A failed reply shows the command's error dialog and then puts the loader into
				// its error state, but only when hasError is false.
				ErrorDialogHelper.showError(this, addrListCmd);
				pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	// 列表数据请求结果处理
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
			JSONObject rawResponse, boolean success) {
		// A reply goes to the list handler first. Only replies it does not match reach the delete
		// handler, and false is returned when neither command matches.
		if (!handleListResponse(request, resp, rawResponse, success)) {
			if (handleDeleteResponse(request, resp, rawResponse, success)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean receivedResponse) {
		// Image and file results are not handled here and are reported as unhandled.
		return false;
	}

	@Override
	public boolean onFileResult(RequestError err, boolean isUploading) {
		return false;
	}

	@Override
	public void onAuthResult(int npType, int netType, String apn, boolean hasNet,
			int netAbility, String netAbilityDesc) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ensureCmdService().isLogin()
				&& !(editing == ensureCmdService().isLogin())) {

		}
	}

	// 响应用户点击设备物理返回键（或建）消息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// The back key finishes with result 200, like the title back button, and reports the key
		// as consumed; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			setResult(200);
			finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
