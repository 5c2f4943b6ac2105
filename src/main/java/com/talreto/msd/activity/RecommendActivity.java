/*
 * Referral home screen. onCreate sets up the top bar, whose right button opens
 * RecommendHistoryActivity, and two tappable text views. onInitialized builds a user-info command,
 * and onLoginReady sends it for the logged-in user behind a loading dialog. handleRefereeResponse
 * stores the referral URL from the reply. Tapping the share view opens the GlobalUtils share
 * dialog with that URL, but only once it has arrived. Tapping the invite text opens MyWebView on a
 * URL from the system config.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

/**
 * 推荐首页
 */
public class RecommendActivity extends BaseActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView titleView;
	/** 左导航栏 */
	private RelativeLayout leftNavButton;
	/** 右导航栏 */
	private RelativeLayout rightNavButton;
	/** 左侧文字 */
	private TextView leftText;
	/** 右侧文字 */
	private TextView rightText;
	/** 左侧图标 */
	private ImageView leftIcon;
	/** 右侧图标 */
	private ImageView rightIcon;
	private TextView inviteContentView;

	private TextView mstjView;
	
	/**
	 * Created in onInitialized; requestRefereeInfo uses it without a null check, so it must exist
	 * before onLoginReady runs.
	 */
	private GetUserInfoCmd refereeCmd;
	/**
	 * Null until a successful response with non-null userInfo arrives; until then taps on the
	 * share view do nothing.
	 */
	private String refereeUrl;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_first);
		loadingDialog = new LoadingDialog(this);
		this.initTopBar();
		this.initViews();
	}

	private void initViews() {
		inviteContentView = (TextView) this.findViewById(R.id.tv_invite_content);
		// Both text views and both nav buttons report to onClick, which tells them apart by
		// reference.
		inviteContentView.setOnClickListener(this);
		mstjView = (TextView) this.findViewById(R.id.tv_mstj);
		mstjView.setOnClickListener(this);
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty rsp, JSONObject pkgerror,
			boolean isInterception) {
		return handleRefereeResponse(req, rsp, pkgerror, isInterception);
	}

	@Override
	public boolean onFileResult(RequestError obj, boolean isInterception) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback req, boolean isInterception) {
		return false;
	}

	@Override
	public void onAuthResult(int tab_index, int tag, String params, boolean flag, int ret,
			String msg) {

	}

	@Override
	public void onUserDataLoaded() {

	}

	// 初始化相关数据
	@Override
	public void onInitialized() {
		refereeCmd = new GetUserInfoCmd();
		refereeCmd.setIndexRange(65537, 131071);
		refereeCmd.setResponse(new UserInfoResp());
	}

	// 初始化相关View
	@Override
	public void onLoginReady() {
		requestRefereeInfo();
	}

	private void initTopBar() {
		titleView = (TextView) this.findViewById(R.id.navTitle);
		titleView.setText(this.getString(R.string.recommend_title));
		leftNavButton = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(this);
		leftIcon = (ImageView) this.findViewById(R.id.imgBtnLeft);
		leftText = (TextView) this.findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		rightNavButton = (RelativeLayout) this.findViewById(R.id.navBtnRight);
		rightNavButton.setVisibility(View.VISIBLE);
		rightIcon = (ImageView) this.findViewById(R.id.imgBtnRight);
		rightIcon.setImageResource(R.drawable.button_title_tjjl);
		rightText = (TextView) this.findViewById(R.id.txtBtnRight);
		rightNavButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == this.leftNavButton) {
			this.finish();
		} else if (v == rightNavButton) {
			openHistory();
		} else if (v == mstjView) {
			if(!TextUtils.isEmpty(refereeUrl)) {
				GlobalUtils.showTjShareDialog(this, refereeUrl);
			}
		} else if (v == inviteContentView) {
			openInviteWebPage();
		}
	}
	
	private void openInviteWebPage() {
		// Opens the URL refereeuserpacturl from the config, and only when ensureCmdService
		// returns a value.
		if(this.ensureCmdService() != null) {
			Intent intent = new Intent(this, MyWebView.class);
			intent.putExtra("url", this.ensureCmdService().getSysConfig().refereeuserpacturl);
			intent.putExtra("title", getString(R.string.inivte_content));
			intent.putExtra("is_reset_title", false);
			startActivity(intent);
		}
	}

	private void openHistory() {
		startActivity(new Intent(RecommendActivity.this,
				RecommendHistoryActivity.class));
	}
	
	private void requestRefereeInfo() {
		// Shown without an isShowing check; it is dismissed only when the matching response
		// arrives or in onDestroy.
		loadingDialog.show();
		refereeCmd.setUserId(ensureCmdService().getUserInfo().userId);
		ensureCmdService().sendCmd(refereeCmd, false, -1, -1, false, false);
	}
	
	private boolean handleRefereeResponse(NetRequest req, CmdRespEmpty rsp,
			JSONObject pkgerror, boolean isInterception) {
		// Only responses to refereeCmd are handled; any other request returns false.
		if (refereeCmd.matchesResult(req)) {
			this.ensureCmdService().handleCmdResponse(refereeCmd, rsp, pkgerror);
			// The dialog is dismissed whatever the respCode, after handleCmdResponse has processed
			// the response.
			loadingDialog.dismiss();
			UserInfoResp resp = refereeCmd.getResponse();
			if (resp.respCode == 0) {
				// A success with null userInfo leaves refereeUrl unchanged, so the share view
				// stays inactive.
				if(resp.userInfo != null) {
					refereeUrl = resp.userInfo.refereeuserurl;
				}
			} else {
				// Errors are shown only when the response was not intercepted; true is returned in
				// both branches since the response was consumed.
				if (!isInterception) {
					ErrorDialogHelper.showError(this, this.refereeCmd);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open at destruction and drops the reference.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
