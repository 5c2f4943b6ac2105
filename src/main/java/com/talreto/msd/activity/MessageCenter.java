/*
 * Shows the user's system messages for a city in a pull-to-refresh list and opens each message in
 * a dialog. onCreate only reads the city id and builds the loading dialog. The request object is
 * created in onInitialized, and onLoginReady builds the views and sends the first request, so
 * onInitialized must run before onLoginReady. Replies come back through onCmdResult, which refills
 * the list only when the reply matches messageRequest. Tapping a row shows its dialog and records
 * the message as read in the local database.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.MessageCenterAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.SysMsgListCmd;
import com.talreto.msd.cmd.resp.SysMsgListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_SystemMessage;
import com.talreto.msd.dbdata.DBdataReadMessage;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//消息中心
public class MessageCenter extends BaseActivity implements View.OnClickListener {

	// 导航条
	private RelativeLayout leftNavButton;
	private RelativeLayout rightNavButton;
	private TextView titleView;

	private LoadingStateView refreshHelper;// 刷新状态
	private LinearLayout listLayout;
	private ZListView messageListView;
	private MessageCenterAdapter messageAdapter; // 信息中心适配器
	/**
	 * Shared with messageAdapter, so it is cleared and refilled in place on each matching reply.
	 */
	private List<CmdRespMetadata_SystemMessage> messages = new ArrayList<>();
	private SysMsgListCmd messageRequest; // 信息请求
	private LoadingDialog loadingDialog;

	private String cityId; // 城市id

	private Dialog detailDialog;// 信息显示窗口

	private boolean firstLoad = true;// 是否第一次加载

	/**
	 * Index into messages of the tapped row; the dialog texts and its link button read the message
	 * through it.
	 */
	private int selectedIndex = 0; // 点击选中位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter);
		// 获取城市id
		Intent intent = getIntent();
		cityId = intent.getStringExtra("current_cityid");
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		// 请求信息列表
		messageRequest = new SysMsgListCmd();
		// The index range is fixed once here; each later send only updates the user id and city id
		// parameters.
		messageRequest.setIndexRange(65537, 131071);
		messageRequest.setResponse(new SysMsgListResp());
	}

	@Override
	public void onLoginReady() {
		initTitleBar();
		initViews();
		// 首次加载发请求
		loadMessages();
	}

	private void initViews() {
		listLayout = (LinearLayout) findViewById(R.id.linerView);
		messageListView = (ZListView) findViewById(R.id.mZListView);
		// Its retry action sends the same request again through loadMessages.
		refreshHelper = new LoadingStateView(this, listLayout, messageListView) {
			@Override
			public void onRefresh() {
				loadMessages();
			}

			@Override
			public void onCancelLoading() {
			}
		};
		messageAdapter = new MessageCenterAdapter(this, messages,
				ensureCmdService());
		messageListView.setAdapter(messageAdapter);
		messageListView.setPullLoadEnable(false);
		messageListView.setDividerHeight(0);
		messageListView.setDivider(null);

		messageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						markMessageRead(position);
					}
				});

		messageListView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {//刷新
				loadMessages();
				// stopRefresh runs right after sending, because the reply arrives later through
				// onCmdResult.
				messageListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});

		// Sends a broadcast with this fixed action and no extras once the views are set up.
		Intent intent = new Intent();
		intent.setAction("com.android.torefresh_age");
		sendBroadcast(intent);
	}

	private void markMessageRead(int position) {
		// The list position is shifted down by one, so position 1 opens messages.get(0).
		selectedIndex = position - 1;

		// The dialog is shown before the read record is written; both use the selectedIndex set
		// just above.
		showMessageDialog();

		CmdRespMetadata_SystemMessage msg = messages.get(selectedIndex);
		DBdataReadMessage read = new DBdataReadMessage();
		read.userid = ensureCmdService().getUserInfo().userId;
		read.msgid = msg.msgid;
		read.cityid = msg.cityid;

		read.issuedtime = msg.issuedtime;
		read.title = msg.title;
		read.content = msg.content;
		read.urlflag = msg.urlflag;
		read.msgurl = msg.msgurl;

		// A read record is saved only when the query for this user finds no match, so tapping the
		// same message again adds no duplicate. The adapter is then told to redraw.
		if (DbAccess.queryReadMessage(getContentResolver(), read.userid,
				read) > 0) {
			// 已保存为已读
		} else {
			DbAccess.saveReadMessage(getContentResolver(), read);
		}

		messageAdapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		ImageView img_back = (ImageView) findViewById(R.id.imgBtnLeft);
		img_back.setImageResource(R.drawable.button_fh);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText(getString(R.string.messagecenter));
		leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(this);
		rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightNavButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == leftNavButton) {
			finish();
		}
	}

	private void showMessageDialog() {
		// The dialog is created once and reused. Each opening re-applies its width, content layout
		// and texts for the current selectedIndex.
		if (detailDialog == null) {
			detailDialog = new AlertDialog.Builder(this).create();
		}
		detailDialog.show();
		detailDialog.setCanceledOnTouchOutside(true);
		Window window = detailDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) getResources().getDimension(R.dimen.my_margin_600);
		window.setAttributes(params);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The content layout is set on the window after show, replacing the dialog's default
		// content each time it opens.
		window.setContentView(R.layout.dialog_message_center);
		window.setGravity(Gravity.CENTER);
		bindDialogContent(window);
	}

	private void bindDialogContent(Window window) {
		RelativeLayout rlClose = (RelativeLayout) window
				.findViewById(R.id.rl_close);
		rlClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText(messages.get(selectedIndex).title);
		TextView tv_date = (TextView) window.findViewById(R.id.tv_date);
		// Drops the last three characters of issuedtime and turns each "-" into "."; for example,
		// a 19-character time string keeps its first 16 characters.
		String date = messages.get(selectedIndex).issuedtime.substring(0, messages.get(selectedIndex).issuedtime.length() - 3);
		date = date.replace("-", ".");
		tv_date.setText(date);
		TextView tv_detail = (TextView) window.findViewById(R.id.tv_detail);
		tv_detail.setText(messages.get(selectedIndex).content);
		TextView tv_more = (TextView) window.findViewById(R.id.tv_more);
		//设置显示与否
		if (messages.get(selectedIndex).urlflag == 1) {
			tv_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setVisibility(View.GONE);
		}

		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from parsing the link or starting the view intent, such as no app
				// being able to handle it, shows an error toast instead.
				try {
					//打开消息对应的网址
					if (!TextUtils.isEmpty(messages.get(selectedIndex).msgurl)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(messages.get(selectedIndex).msgurl);
						intent.setData(content_url);
						startActivity(intent);
						detailDialog.dismiss();
					}
				} catch (Exception ex) {
					Toast.makeText(MessageCenter.this,
							getString(R.string.error_address_net), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadMessages() {
		// Nothing is sent when the user is not logged in, and the loading dialog is not shown
		// either.
		if (!ensureCmdService().isLogin()) {
			return;
		}

		// The dialog is shown only if it is not already visible, so a refresh while a request is
		// pending does not show it again.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		messageRequest.setParams(ensureCmdService().getUserInfo().userId, cityId);
		ensureCmdService().sendCmd(messageRequest, false, -1L, -1L, false, false);
	}

	private boolean handleMessageResponse(NetRequest req, CmdRespEmpty resp,
			JSONObject payload, boolean toRequest) {
		// Only the reply to messageRequest is handled; the return value reports whether it
		// matched.
		boolean matched = messageRequest.matchesResult(req);
		if (matched) {
			loadingDialog.dismiss();
			// The list is cleared before the response is parsed, so a reply with a non-zero code
			// leaves the list empty.
			messages.clear();

			ensureCmdService().handleCmdResponse(messageRequest, resp, payload);
			if (messageRequest.getResponse().respCode == 0) {
				messages.addAll(messageRequest.getResponse().sysMsgList);
				messageAdapter.notifyDataSetChanged();
				if (messages.size() == 0) {
					// A successful but empty list shows the no-data state over the list.
					refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 3, true);
				}
			} else {
				messageAdapter.notifyDataSetChanged();
				//没有toRequest时候才提示
				if (!toRequest) {
					ErrorDialogHelper.showError(this, messageRequest);
				}
			}
		}

		return matched;
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
			JSONObject payload, boolean toRequest) {
		return handleMessageResponse(req, resp, payload, toRequest);
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean successed) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean successed) {
		return false;
	}

	@Override
	public void onAuthResult(int result, int code, String msg,
			boolean toRetry, int retryTimes, String requestTag) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
		// The detail dialog is dismissed only if it is showing, and the reference is kept.
		if (detailDialog != null && detailDialog.isShowing()) {
			detailDialog.dismiss();
		}
	}

}
