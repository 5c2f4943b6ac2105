/*
 * Shows a contract page in a WebView and lets the user sign it. The contract record comes from the
 * Intent extra "hyfwinfo", read in initViews during onCreate. The bottom signing bar is shown only
 * when that record's status and signflag are both 0, and a 60-second countdown starts on the sign
 * button. onInitialized builds the sign command, and onLoginReady copies the contract URL and then
 * configures and loads the WebView. A sign click sends the command only after the countdown has
 * ended and the checkbox is ticked; handleSignResponse then closes the screen with result code 100
 * on success or shows an error.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.SignContractCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 合约服务界面
 */
public class Read_contract_Activity extends BaseActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView titleView;
	/** 左导航栏 */
	private RelativeLayout leftNavButton;
	/** 右导航栏 */
	private RelativeLayout rightNavButton;
	/**
	 * Must be checked, together with the countdown having ended, before onClick lets the sign
	 * request go out.
	 */
	private CheckBox agreeCheckBox;
	/** 左侧文字 */
	private TextView leftText;
	/** 右侧文字 */
	private TextView rightText;
	/** 左侧图标 */
	private ImageView leftIcon;
	/** 右侧图标 */
	private ImageView rightIcon;
	private WebView webView;
	private TextView messageView;
	private TextView signButton;
	private RelativeLayout bottomLayout;
	// 合约协议书请求命令对象
	private SignContractCmd contractCmd;
	private String contractUrl;
	private LoadingDialog loadingDialog;

	// 合约信息相关数据表
	private CmdRespMetadata_HyfwInfo contractInfo;

	private ProgressBar progressBar;
	private SignCountDownTimer countDownTimer;
	/**
	 * True from startCountDown until SignCountDownTimer.onFinish; while true, sign clicks only
	 * show the prompt dialog.
	 */
	private boolean countingDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_contract);
		loadingDialog = new LoadingDialog(this);
		this.initTopBar();
		this.initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		contractInfo = (CmdRespMetadata_HyfwInfo) intent
				.getSerializableExtra("hyfwinfo");
		webView = (WebView) this.findViewById(R.id.myWebView);
		messageView = (TextView) findViewById(R.id.tv_message);
		signButton = (TextView) findViewById(R.id.tv_qs);
		signButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.ck_box);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		// contractInfo is dereferenced without a null check, so the Intent must carry the
		// "hyfwinfo" extra. Any non-zero status or signflag hides the signing bar.
		if (contractInfo.status == 0 && contractInfo.signflag == 0) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		// The countdown starts whether or not the signing bar is visible.
		startCountDown();
	}

	/**
	 * 开启签约按钮倒计时
	 */
	private void startCountDown() {
		// CountDownTimer.cancel does not call onFinish, so onFinish is called by hand first to
		// restore the button text and colour and clear countingDown before the old timer is
		// dropped.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// 1 * 60 * 1000 = 60000 ms in total, with a tick every 1000 ms.
		countDownTimer = new SignCountDownTimer(1 * 60 * 1000, 1000);
		countDownTimer.setButton(signButton);
		countDownTimer.start();
		countingDown = true;
		// The grey background set here is replaced with the blue one only in
		// SignCountDownTimer.onFinish.
		signButton.setBackgroundResource(R.drawable.corners_gray_read_contact);
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty rsp, JSONObject pkgerror,
			boolean isInterception) {
		return handleSignResponse(req, rsp, pkgerror, isInterception);// 签约响应处理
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
		contractCmd = new SignContractCmd();
		contractCmd.setIndexRange(65537, 131071);
		// handleSignResponse reads respCode from this response object through getResponse.
		contractCmd.setResponse(new ContractInfoResp());
	}

	// 初始化相关View
	@Override
	public void onLoginReady() {

		// loadContractUrl must come first, because setupWebView loads contractUrl. Both rely on
		// initViews having set contractInfo and webView in onCreate.
		this.loadContractUrl();
		this.setupWebView();
	}

	private void initTopBar() {
		titleView = (TextView) this.findViewById(R.id.navTitle);
		titleView.setText(this.getString(R.string.qs_hyfw));
		leftNavButton = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(this);
		leftIcon = (ImageView) this.findViewById(R.id.imgBtnLeft);
		leftText = (TextView) this.findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		rightNavButton = (RelativeLayout) this.findViewById(R.id.navBtnRight);
		rightNavButton.setVisibility(View.GONE);
		rightIcon = (ImageView) this.findViewById(R.id.imgBtnRight);
		rightText = (TextView) this.findViewById(R.id.txtBtnRight);
	}

	private void loadContractUrl() {
		this.contractUrl = contractInfo.contracturl;
	}

	/**
	 * A 4 px horizontal progress bar is added as a child of the WebView, and the background is
	 * made transparent. JavaScript and DOM storage are on. Caching is turned off and the cache
	 * cleared, so the page is fetched again each time. Image auto-loading is on only from API
	 * level 19 (KitKat) up.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void setupWebView() {
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				4));
		Drawable drawable = getResources().getDrawable(
				R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		webView.addView(progressBar);
		webView.setBackgroundColor(0);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false); // 是否使用内置缩放机制
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setSupportZoom(true); // 是否支持zoom
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true); // 是否允许访问文件，默认是允许
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);// 是否允许开启多窗口，默认是不允许多窗口的
		settings.setUseWideViewPort(true); // 规定网页是否支持 viewport属性
		settings.setLoadWithOverviewMode(true); // 是否加载到Overview 模式，即总览，默认false
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		webView.clearCache(true);
		webView.clearHistory();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)// view当前的webview，newProgress表示加载的进度
			{
				// The bar hides at 100 and reappears for any lower value, so a later page load
				// shows progress again; e.g. a link load reporting 10 makes the hidden bar visible
				// and sets it to 10.
				if (newProgress == 100) {// 加载完成，去掉进度条
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)// 开始加载时显示进度条
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);

				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadData("", "text/html", "UTF-8");
		Logger.logError(this.getClass().getSimpleName(),
				"new MyWebChromeClient()");
		webView.loadUrl(contractUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				Logger.logError(getClass()
						.getSimpleName(), "shouldOverrideUrlLoading");
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.logError(getClass()
						.getSimpleName(), "onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.logError(getClass()
						.getSimpleName(), "onPageFinished");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Logger.logError(getClass()
						.getSimpleName(), ">>>>>" + errorCode + ">>>>"
						+ description + ">>>>" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		);
	}

	@Override
	public void onClick(View v) {
		if (v == this.leftNavButton) {
			this.finish();
		} else if (v == this.signButton) {
			// Either condition alone blocks signing, and both cases show the same please_wait
			// prompt.
			if (countingDown || !agreeCheckBox.isChecked()) {
				showPromptDialog();
			} else {
				requestContractSign();
			}
		}
	}

	/**
	 * The dialog has a single confirm button that only dismisses it; no state changes.
	 */
	private void showPromptDialog() {
		final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);
		builder.setTitle(getString(R.string.comm_ts));
		builder.setMessage(getString(R.string.please_wait));
		builder.setPositiveButton(getString(R.string.confirm2),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final CustomDialog asDialog = builder.create();
		asDialog.show();
	}

	/**
	 * 签约
	 */
	private void requestContractSign() {
		// Checking isShowing keeps a repeated tap from calling show again on a dialog already on
		// screen.
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// The request carries the current user's id and the contract id from contractInfo.
		contractCmd.setParams(this.ensureCmdService().getUserInfo().userId,
				contractInfo.contractid);
		this.ensureCmdService().sendCmd(contractCmd, false, -1, -1, true, false);
	}

	private boolean handleSignResponse(NetRequest req, CmdRespEmpty rsp,
			JSONObject pkgerror, boolean isInterception) {
		// Only responses to contractCmd are handled; for any other request this returns false
		// without touching the dialog.
		if (contractCmd.matchesResult(req)) {
			loadingDialog.dismiss();
			this.ensureCmdService().handleCmdResponse(contractCmd, rsp, pkgerror);
			ContractInfoResp resp = contractCmd
					.getResponse();
			// Success returns result code 100 to the caller and closes the screen. A failure shows
			// an error dialog unless the response was intercepted. Either way true is returned
			// because the response was consumed.
			if (resp.respCode == 0) {
				this.setResult(100);
				this.finish();
			} else {
				if (!isInterception) {
					ErrorDialogHelper.showError(this, this.contractCmd);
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
		// Cancelling stops further onTick and onFinish calls from writing to the button after the
		// activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		// The WebView is switched to a blank page, stopped, detached from both clients, cleared
		// and destroyed, then the field is nulled.
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
			Logger.logError(this.getClass().getSimpleName(),"onDestroy");
		}
	}

	/**
	 * Non-static inner class: it reads strings from the activity and writes signButton and
	 * countingDown directly. setButton must be called before start, because onTick and onFinish
	 * write to the stored button.
	 */
	class SignCountDownTimer extends CountDownTimer {
		private TextView button;

		public void setButton(TextView button) {
			this.button = button;
		}

		public SignCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining seconds come from integer division and are padded to two digits; e.g. 9400
			// ms gives 9, shown as "09", while 59999 ms gives "59".
			String timeString = millisUntilFinished / 1000 + "";
			if (timeString.length() <= 1) {
				timeString = "0" + timeString;
			}
			String signText = getString(R.string.read_contract) + " ( "
					+ timeString + " s)";
			button.setText(signText);
		}

		@Override
		public void onFinish() {
			// Text goes through the stored button while background and colour go to signButton;
			// startCountDown passes signButton as the button, so both reach the same view.
			// Clearing countingDown is what lets the next sign click go through.
			button.setText(getString(R.string.qs_hyfw));
			signButton.setBackgroundResource(R.drawable.bg_bluedetail_5dp);
			signButton.setTextColor(0xffffffff);
			countingDown = false;
		}
	}
}
