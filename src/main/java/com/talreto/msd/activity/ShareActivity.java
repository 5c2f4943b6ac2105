/*
 * Shows four share buttons that post the app's upgrade link to Sina Weibo, QQ, WeChat friends or
 * WeChat Moments through ShareSDK, and a back button that closes the screen. Views are looked up
 * and wired only when the base class calls onLoginReady, which also reads the upgrade URL from the
 * command service's version info. Each click maps its button to a platform index, and shareTo
 * builds one set of web-page share parameters from that URL for the chosen platform. ShareSDK is
 * initialized on every share and stopped in onDestroy.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.ui.ShareHelper;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView navTitle;

	private TextView weiboView;
	private TextView qqView;
	private TextView wechatFriendView;
	private TextView wechatMomentsView;

	/**
	 * Read once in initShareViews and used as the title link, the page URL and, for Weibo, inside
	 * the text; it stays null until onLoginReady has run.
	 */
	private String upgradeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onLoginReady() {
		// Wiring happens here rather than in onCreate, so the buttons respond only after the base
		// class reports login ready.
		initViews();
	}

	/** 初始化控件 */
	private void initViews() {
		initNavBar();
		initShareViews();
	}

	/** 设置导航栏 */
	private void initNavBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("");
		((ImageView) findViewById(R.id.imgBtnLeft))
				.setImageResource(R.drawable.button_fh);
		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);

		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		// Only the back button is offered; the right-hand slot is removed from layout.
		navRightButton.setVisibility(View.GONE);
	}

	/** 加载分享按钮 */
	private void initShareViews() {
		weiboView = (TextView) findViewById(R.id.tvWeiBo);
		qqView = (TextView) findViewById(R.id.tvQQ);
		wechatFriendView = (TextView) findViewById(R.id.tvWechatFriend);
		wechatMomentsView = (TextView) findViewById(R.id.tvWechatMoments);

		weiboView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		wechatFriendView.setOnClickListener(this);
		wechatMomentsView.setOnClickListener(this);

		// Taken at setup, so every later share uses the URL known when the screen was initialized.
		upgradeUrl = ensureCmdService().getVersionInfo().upgradeurl;
	}

	@Override
	public void onClick(View v) {
		if (v == navLeftButton) {
			finish();
		} else if (v == weiboView) {
			shareTo(0);
		} else if (v == qqView) {
			shareTo(1);
		} else if (v == wechatFriendView) {
			shareTo(2);
		} else if (v == wechatMomentsView) {
			shareTo(3);
		}
	}

	/** 分享平台：0 微博，1 QQ，2 微信好友，3 微信朋友圈，-1 无平台 */
	private void shareTo(int sharePlatform) {
		if (sharePlatform == -1) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		} else {
			// Initialized before each share with the application context; the stopSDK call in
			// onDestroy balances it.
			ShareSDK.initSDK(getApplicationContext());

			Platform.ShareParams sp = new Platform.ShareParams();

			sp.setTitle(getResources().getString(R.string.share_title_string));
			sp.setTitleUrl(upgradeUrl);
			// Only index 0 gets the partone string followed by the URL as its text; shareTo(2),
			// for example, gets the app name instead.
			if (sharePlatform == 0) {
				sp.setText(getResources().getString(
						R.string.share_title_string_partone)
						+ upgradeUrl
						+ "");

			} else {
				sp.setText(getResources().getString(R.string.app_name));
			}
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(ShareHelper.getShareIconPath(
					getApplicationContext(), 0));
			sp.setUrl(upgradeUrl);
			Platform sina = null;
			// Maps the index to a ShareSDK platform, e.g. 3 to WechatMoments; the same parameters
			// go to every platform.
			switch (sharePlatform) {
			case 0:
				sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				break;
			case 1:
				sina = ShareSDK.getPlatform(QQ.NAME);
				break;
			case 2:
				sina = ShareSDK.getPlatform(Wechat.NAME);
				break;
			case 3:
				sina = ShareSDK.getPlatform(WechatMoments.NAME);
				break;
			default:
				break;
			}
			// No action listener is set on the platform, so this screen does not see how the share
			// ends.
			sina.share(sp);
		}
	}

	@Override
	public void onAuthResult(int authId, int errCode, String errMsg,
			boolean forceLogin, int logicCode, String logicMsg) {

	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
			JSONObject jsonData, boolean canceled) {
		// Command, image and file results are left to other handlers: each of these callbacks
		// returns false.
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback cmdCallback, boolean success) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean success) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}
}
