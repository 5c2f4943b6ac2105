/*
 * Shows the signed-in user's received orders in a pull-to-refresh, load-more list and offers a
 * dialog for looking up one order by its number. After login setup, refreshList requests page one,
 * and loadMore requests later pages with the same command object. Each result goes through
 * onCmdResult, which tries the list handler first and then the lookup handler. Both share
 * orderList, its adapter and the refreshing and needReload flags, and these decide whether rows
 * are replaced or appended and which loading state appears. A successful lookup opens
 * FollowingActivity; tapping a row opens NewOrderDetailActivity.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.MyOrderListAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetRecvOrderInfoRequest;
import com.talreto.msd.cmd.GetRecvOrderListRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespRecvOrder;
import com.talreto.msd.cmd.resp.RecvOrderListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_resporderinfo;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySelfOrderListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView navTitle;

	private RelativeLayout leftNavButton;
	private RelativeLayout rightNavButton;
	private ImageView leftButtonImage, rightButtonImage;
	private TextView leftButtonText, rightButtonText;

	private Dialog dialog; // 订单编号对话框
	private RelativeLayout cancelLayout; // 关闭
	private ImageView searchImage; // 查询图标
	private EditText orderNumEdit; // 订单编号
	private View dialogView;

	/**
	 * One command object serves both refresh and load-more, so its page counter (advanced in
	 * handleOrderListResponse, read by hasNextPage) carries across calls.
	 */
	private GetRecvOrderListRequest orderListCmd;
	private GetRecvOrderInfoRequest checkOrderCmd;
	/**
	 * Rows backing orderAdapter; the adapter is built on this same list, so changes here show only
	 * after notifyDataSetChanged.
	 */
	private List<CmdRespMetadata_resporderinfo> orderList;
	private MyOrderListAdapter orderAdapter;
	private ZListView listView;
	private LinearLayout listContainer;
	private LoadingStateView statusView;

	/**
	 * Together with refreshing, decides whether an empty list response shows the no-data state or
	 * only turns off pull-load.
	 */
	private boolean needReload = true;
	/**
	 * True for a full reload started by refreshList, false for a load-more page; an incoming page
	 * replaces the rows only when it is true.
	 */
	boolean refreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myselforderlist);
	}

	@Override
	public void onInitialized() {

		// Both commands are built here, before onLoginReady, which sends the first list request
		// through orderListCmd.
		orderListCmd = new GetRecvOrderListRequest();
		orderListCmd.setIndexRange(65537, 131071);
		orderListCmd.setResponse(new RecvOrderListResp());

		checkOrderCmd = new GetRecvOrderInfoRequest();
		checkOrderCmd.setIndexRange(65537, 131071);
		checkOrderCmd.setResponse(new CmdRespRecvOrder());
	}

	@Override
	public void onLoginReady() {

		initTitleBar();
		orderList = new ArrayList<CmdRespMetadata_resporderinfo>();
		orderAdapter = new MyOrderListAdapter(this, orderList);
		listView = (ZListView) findViewById(R.id.mZListView);
		listView.setAdapter(orderAdapter);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				openOrderDetail(arg2);
			}
		});
		// Must run before refreshList, because it sets listContainer, which refreshList passes to
		// the LoadingStateView it creates.
		initDialogView();
		refreshList();
	}

	private void openOrderDetail(int position) {
		Intent intent = new Intent(MySelfOrderListActivity.this,
				NewOrderDetailActivity.class);
		// The list position is reduced by one before indexing orderList, so it expects taps to
		// start at position 1: position 1 opens orderList.get(0). The id is turned into text by
		// concatenating it with an empty string.
		intent.putExtra("recvorderid",
				orderList.get(position - 1).recvorderid + "");
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	private void initTitleBar() {
		// 初始化空间对象

		// 主页标题
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(R.string.tomyorder);

		leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(this);
		leftButtonImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftButtonImage.setImageResource(R.drawable.button_fh);// 设置图标图片
		leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
		leftButtonText.setVisibility(View.GONE);

		rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightButtonImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightButtonImage.setImageResource(R.drawable.button_title_ddxx);// 设置图标图片
		rightButtonText = (TextView) findViewById(R.id.txtBtnRight);
		rightButtonText.setVisibility(View.GONE);
		rightNavButton.setOnClickListener(this);
	}

	private void initDialogView() {
		dialogView = LayoutInflater.from(MySelfOrderListActivity.this).inflate(
				R.layout.dialog_checkorderid, null);
		cancelLayout = (RelativeLayout) dialogView.findViewById(R.id.layCancel); // 关闭按钮
		searchImage = (ImageView) dialogView.findViewById(R.id.imgSearch); // 查询按钮
		orderNumEdit = (EditText) dialogView.findViewById(R.id.etOrderNum);
		listContainer = (LinearLayout) findViewById(R.id.linerView);

		cancelLayout.setOnClickListener(this);
		searchImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Views are compared by identity against the fields set in initTitleBar and
		// initDialogView, so those must run before any click can arrive.
		if (view == leftNavButton) {
			finish();
		} else if (view == rightNavButton) {
			showDialog(); // 查询流程
		} else if (view == cancelLayout) {
			dismissDialog(); // 关闭对话框
		} else if (view == searchImage) {
			onSearchClick(); //查询
		}

	}

	private void onSearchClick() {

		// Only an exactly empty string is rejected; text made only of spaces is still sent as an
		// order number.
		if (orderNumEdit.getText().toString().equals("")) {
			Toast.makeText(this, "订单号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			requestCheckOrder();
		}
	}

	//查询成功,跳转后续版
	private void jumpToFollowing(){
		Intent intent = new Intent(MySelfOrderListActivity.this,
				FollowingActivity.class);
		intent.setFlags(1);
		// The typed number is read before the field is cleared below; reversing the two steps
		// would pass an empty order id.
		intent.putExtra("orderid", orderNumEdit.getText().toString());
		startActivityForResult(intent, 8193);
		// Dismissing fires the listener set in showDialog, which puts the window alpha back to 1.
		dialog.dismiss();
		orderNumEdit.setText(null);
	}
	
	
	private void dismissDialog() {
		// The dialog exists only after the first showDialog, so a close before that does nothing.
		if (dialog != null) {
			dialog.dismiss();
			orderNumEdit.setText(null);
		}
	}

	private void showDialog() {

		// Created once and then reused, so the inflated dialogView, and the text typed in it,
		// survive between openings.
		if (dialog == null) {
			dialog = new Dialog(MySelfOrderListActivity.this, R.style.dialog);
			dialog.setContentView(dialogView);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					restoreWindowAlpha();
				}

			});
		}
		// Showing a dialog on a finishing activity is skipped, and the window is then not dimmed
		// either.
		if (!isFinishing()) {
			dialog.show();
			dimWindow();
		}

	}

	// 窗口透明度恢复
	private void restoreWindowAlpha() {

		final WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();
		attributes.alpha = 1f;
		attributes.dimAmount = 1f;
		getWindow().setAttributes(attributes);
	}

	// 设置窗口透明度
	private void dimWindow() {

		final WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();
		// Halves the activity window's opacity while the dialog is up; restoreWindowAlpha reverses
		// it when the dialog is dismissed.
		attributes.alpha = 0.5f;
		attributes.dimAmount = 0.5f;

		getWindow().setAttributes(attributes);
	}

	private void refreshList() {
		// Marks this as a full reload so the next page received replaces the current rows instead
		// of being appended.
		refreshing = true;
		// The state view is created on the first call only; its retry action calls back into this
		// method.
		if (statusView == null) {
			statusView = new LoadingStateView(this, listContainer, listView) {

				@Override
				public void onRefresh() {
					// Only this path sets needReload back to true. A pull-down refresh does not,
					// but its empty result is still shown through the refreshing flag.
					needReload = true;
					refreshList();
				}

				@Override
				public void onCancelLoading() {

				}
			};
		}
		statusView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		// 设置请求的参数，开始请求
		orderListCmd.setParams(this.ensureCmdService().getUserInfo().userId, 1, 20);
		// The 20 given to setParams above matches the 20-row check in handleOrderListResponse that
		// keeps pull-load on; change the two together.
		this.ensureCmdService().sendCmd(this.orderListCmd, false, -1, -1, false,
				false);
	}

	private void loadMore() {
		// 首先，确认是否该加载更多
		if (this.ensureCmdService() == null) {
			return;
		}

		// 还有下一页，则执行翻页
		if (this.orderListCmd.hasNextPage()) {

			// A load-more page is appended, and an empty one only turns pull-load off unless
			// needReload is still set.
			refreshing = false; // 标识一下刷新状态
			needReload = false;
			// Pending requests are cancelled before the next page is sent.
			this.ensureCmdService().cancelRequests();
			this.ensureCmdService().sendCmd(this.orderListCmd, false, -1, -1,
					false, true);
		} else {
			// With no further page, the footer spinner is stopped and a toast names the page after
			// getPageCount(); with a count of 3 it names page 4.
			this.listView.stopLoadMore();
			Toast.makeText(
					this,
					"暂时不能获取 " + (this.orderListCmd.getPageCount() + 1)
							+ "页数据", Toast.LENGTH_SHORT).show();
		}

	}

	// /////////////////////////////////////////////////////////////
	// 请求/响应
	// /////////////////////////////////////////////////////////////
	// 订单列表
	private boolean handleOrderListResponse(final NetRequest req,
			final CmdRespEmpty resp, final JSONObject jsonResp,
			boolean checkSession) {
		// Both list indicators are stopped before the request is matched, so a lookup response
		// also stops them.
		listView.stopLoadMore();
		listView.stopRefresh();
		// Returns true only for the list command, which stops onCmdResult from passing the same
		// result to the lookup handler.
		if (this.orderListCmd.matchesResult(req)) {
			this.ensureCmdService().handleCmdResponse(orderListCmd, resp, jsonResp);
			if (orderListCmd.getResponse().respCode == 0) {
				// 刷新或第一页，先清除所有数据
				if (orderListCmd.getResponse().recvOrderList != null
						&& orderListCmd.getResponse().recvOrderList
								.size() > 0) {
					// Old rows are cleared when a refresh returns a page. A refresh that returns
					// nothing clears them in the empty branch below.
					if (this.refreshing) {
						if (orderList != null)
							orderList.clear();
					}
					for (int i = 0; i < orderListCmd
							.getResponse().recvOrderList.size(); i++) {
						// Entries with a null orderid are dropped, so orderList can end up shorter
						// than the page, or empty, as in the check further down.
						if (orderListCmd.getResponse().recvOrderList
								.get(i).orderid != null) {
							orderList
									.add(orderListCmd
											.getResponse().recvOrderList
											.get(i));
						}
					}

					orderAdapter.notifyDataSetChanged();
					// A full 20-row page keeps pull-load on; a shorter page, say 7 rows, is taken
					// as the last one and turns it off. The page counter is advanced only after a
					// non-empty page.
					if (orderListCmd.getResponse().recvOrderList
							.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else
						listView.setPullLoadEnable(false);

					if (orderList.size() > 0) {
						statusView.reset();
					} else {
						statusView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
					}

					// 获取完毕，则自增下一页的值
					this.orderListCmd.incrementPage(); // 自增下一页
				} else {
					// 判断后续页
					if (this.refreshing && orderList != null) {
						// A refresh that returns nothing must empty the rows too, or the old
						// orders would stay on screen.
						orderList.clear();
						orderAdapter.notifyDataSetChanged();
					}
					if (needReload || this.refreshing) {
						statusView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
						// After the empty state has been shown once, later empty load-more
						// responses only disable pull-load.
						needReload = needReload ? false : true;
					} else
						listView.setPullLoadEnable(false);
				}
			} else {
				// When checkSession is true, no error dialog or error state is shown, and the list
				// keeps whatever it had.
				if (!checkSession) {
					ErrorDialogHelper.showError(this, orderListCmd);
					statusView.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				}
			}
			return true;
		}
		return false;
	}

	// 查询订单是否存在
	private void requestCheckOrder() {
		// Sends the user id and the typed order number; the answer arrives through onCmdResult
		// into handleCheckOrderResponse.
		this.checkOrderCmd.setParams(this.ensureCmdService().getUserInfo().userId,
				orderNumEdit.getText().toString());
		this.ensureCmdService()
				.sendCmd(this.checkOrderCmd, false, -1, -1, false, true);
	}

	/**
	 * Handles the order lookup result: code 0 opens the follow screen, -21 shows a not-found alert
	 * and other codes go to ErrorDialogHelper. With checkSession true, nothing is shown for a
	 * failure.
	 */
	private boolean handleCheckOrderResponse(final NetRequest req,
			final CmdRespEmpty resp, final JSONObject jsonResp,
			boolean checkSession) {
		if (this.checkOrderCmd.matchesResult(req)) {
			this.ensureCmdService().handleCmdResponse(this.checkOrderCmd, resp, jsonResp);
			if (this.checkOrderCmd.getResponse().respCode == 0) {
				// 查询成功，则直接跳转界面
				jumpToFollowing();
			} else if (!checkSession) { // 查询失败
				if (this.checkOrderCmd.getResponse().respCode == -21) { // 查询不到该订单

					AlertDialog nameMessageDialog = new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("未查询到此单号!!!")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					// The alert is built either way but shown only while the activity is not
					// finishing.
					if (!isFinishing()) {
						nameMessageDialog.show();
					}
				} else {
					ErrorDialogHelper.showError(this, checkOrderCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The || stops at the first handler that returns true; a false result means neither command
	 * matched the request.
	 */
	@Override
	public boolean onCmdResult(final NetRequest req, final CmdRespEmpty resp,
			final JSONObject jsonResp, boolean checkSession) {
		return handleOrderListResponse(req, resp, jsonResp, checkSession)
				|| this.handleCheckOrderResponse(req, resp, jsonResp,
						checkSession);
	}

	/**
	 * This screen sends no image or file requests, so these callbacks claim no result.
	 */
	@Override
	public boolean onImageResult(CmdCallback cmdCallback,
			boolean checkSession) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean checkSession) {
		return false;
	}

	@Override
	public void onAuthResult(final int result, final int errorCode,
			final String desc, boolean checkSession, int cookieUpdate,
			final String info) {

	}

	@Override
	public void onUserDataLoaded() {

	}
}
