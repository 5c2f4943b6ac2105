/*
 * Android screen for the user's wallet. It shows the balance, cash-coupon and frozen amounts, a
 * paged bill list with pull-to-refresh, and a switch for whether payments need a password, which
 * is confirmed through a bottom dialog. onInitialized builds four commands, and onLoginReady binds
 * the views and sends the wallet, pay-auth and bill-list requests. Every network result comes back
 * through onCmdResult, which hands it to each handler in turn until one recognises its own
 * command. payAuthFlag is kept in step with the application's user info, the preferences and the
 * toggle. billList is the list the adapter displays.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.adapter.MoneyBillAdapter;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetMoneyBillList;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.SetUserPayAuth;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;
import com.talreto.msd.cmd.resp.MoneyBillListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的钱包页面
 */
public class MyMoneyWalletActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshScrollView refreshScrollView; // 上下拉动刷新列表
	private ScrollView scrollView; // 列表内嵌ScrollView
	private ListView billListView; // 账单
	private View contentView;
	private GetMoneyBillList billListCmd; // 账单列表命令
	/**
	 * This same instance is passed to MoneyBillAdapter, so the response handler changes it in
	 * place and then calls notifyDataSetChanged to redraw the list.
	 */
	public ArrayList<CmdRespMetadata_moneybillinfo> billList; // 帐单列表
	private MoneyBillAdapter billAdapter;

	private GetMoneyInfoCmd walletCmd;
	// 金额信息
	private CmdRespMetadata_moneyinfo moneyInfo;
	// 获取账户安全 申请验证支付方式
	private GetUserInfoCmd payAuthCmd;
	// 设置验证支付方式 点击设置支付密码
	private SetUserPayAuth setPasswordCmd;
	// 输入支付密码
	private AlertDialog passwordDialog;

	private LinearLayout forgetPasswordLayout;
	private RelativeLayout presentmentBg;
	private RelativeLayout dialogBackButton;// 输入支付密码界面 返回按钮
	private EditText moneyInput;
	private Button confirmButton;

	private AppPreferences appPreferences;
	/**
	 * When a screen started with this code returns result code 100, onActivityResult reloads the
	 * bills and the wallet.
	 */
	private final int REQUEST_MONEY_OP = 0x1234;
	private final int REQUEST_REFRESH = 0x1235;
	private final String TAG = getClass().getSimpleName();

	/**
	 * Both setup screens opened from startWithdraw use this code, so a return with result 100 also
	 * reloads the pay-auth info.
	 */
	private final int REQUEST_SET_PASSWORD = 8280;

	// 0不需要 1需要
	private int payAuthFlag = 0;

	private RelativeLayout leftNavButton; // 返回
	private RelativeLayout rightNavButton;
	private TextView titleText;
	private TextView leftText; // 左按钮文字
	private TextView rightText; // 右按钮文字
	private ImageView leftImage; // 左按钮图标
	private ImageView rightImage; // 右按钮图标

	private ToggleButton passwordToggle;

	private RelativeLayout invoiceLayout;// 查看发票
	private LoadingDialog progressDialog; // 转圈ing
	private RelativeLayout navContainer;
	private View dividerLine;
	private LoadingStateView pageLoader; // 缺省页
	private RelativeLayout parentLayout;

	// 余额
	private TextView integerText;
	private TextView decimalText;

	// 余额，代金券，冻结
	private TextView balanceText;
	private TextView cashCouponText;
	private TextView frozenText;

	// 充值
	private RelativeLayout rechargeLayout;
	// 提现
	private RelativeLayout withdrawLayout;

	/**
	 * Any return from the forget-password screen, whatever its result code, shows the keyboard
	 * again for moneyInput.
	 */
	private int REQUEST_FORGET_PASSWORD = 6666;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; views are bound later in onLoginReady.
		setContentView(R.layout.layout_money_detail);
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// 钱包信息
		walletCmd = new GetMoneyInfoCmd();
		// All four commands get the same index range and their own response object, which the
		// handlers later read through getResponse after handleCmdResponse.
		walletCmd.setIndexRange(0x00010001, 0x0001ffff);
		walletCmd.setResponse(new MoneyInfoResp());

		// 支付方式
		payAuthCmd = new GetUserInfoCmd();
		payAuthCmd.setIndexRange(0x00010001, 0x0001ffff);
		payAuthCmd.setResponse(new UserInfoResp());

		// 账单信息
		billListCmd = new GetMoneyBillList();
		billListCmd.setIndexRange(0x00010001, 0x0001ffff);
		billListCmd.setResponse(new MoneyBillListResp());

		// 设置
		setPasswordCmd = new SetUserPayAuth();
		setPasswordCmd.setIndexRange(0x00010001, 0x0001ffff);
		setPasswordCmd.setResponse(new CmdRespEmpty());
	}

	/**
	 * 加载界面
	 */
	@Override
	public void onLoginReady() {
		// Order matters: initViews creates progressDialog and appPreferences, which
		// initContentViews and the load methods use right away.
		initViews();
		initContentViews();
		loadWalletInfo(false);
		loadPayAuthInfo();
		loadBillList(false);
	}

	/**
	 * 初始化导航栏
	 */
	private void initViews() {
		// The dialog is reused if it already exists. It cannot be cancelled, so it stays up until
		// a wallet or pay-auth handler dismisses it.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelable(false);
		}

		appPreferences = new AppPreferences(this);

		titleText = (TextView) findViewById(R.id.navTitle); // 导航标题
		titleText.setText("我的钱包");
		leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft); // 导航栏左按键
		leftNavButton.setOnClickListener(this);
		leftImage = (ImageView) findViewById(R.id.imgBtnLeft); // 导航栏左图片
		leftText = (TextView) findViewById(R.id.txtBtnLeft); // 导航栏左文本
		leftText.setVisibility(View.GONE); // 默认隐藏
		rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight); // 默认隐藏
		rightNavButton.setVisibility(View.GONE);
		rightNavButton.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.imgBtnRight); // 导航栏右图片
		leftImage.setImageResource(R.drawable.button_title_fh_w);
		rightImage.setVisibility(View.GONE);
		rightText = (TextView) findViewById(R.id.txtBtnRight); // 导航栏右文本
		rightText.setVisibility(View.GONE);
		rightText.setText("开票历史");
	}

	/**
	 * 初始化界面数据
	 */
	private void initContentViews() {
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
		dividerLine = findViewById(R.id.viewLine);
		dividerLine.setVisibility(View.GONE);
		// The inflated wallet content is added to this inner ScrollView, not to the
		// pull-to-refresh wrapper itself.
		scrollView = (ScrollView) refreshScrollView.getRefreshableView(); // 在PullToRefreshScrollView中获取ScrollView
		navContainer = (RelativeLayout) findViewById(R.id.layNavfather);
		navContainer.setBackgroundColor(getResources()
				.getColor(R.color.ffa500));
		// Mode 1 is also restored after a short bill page; mode 3 is set after a full page (see
		// handleBillListResponse).
		refreshScrollView.setMode(1);

		contentView = LayoutInflater.from(this).inflate(
				R.layout.fragment_mywallet, null);
		billListView = (ListView) contentView.findViewById(R.id.mListView);
		billListView.setFocusable(false);

		// 余额
		integerText = (TextView) contentView
				.findViewById(R.id.tvAllMoneyinterger);
		decimalText = (TextView) contentView
				.findViewById(R.id.tvAllMoneydouble);

		// 余额，代金券
		balanceText = (TextView) contentView.findViewById(R.id.tvBalance);
		cashCouponText = (TextView) contentView.findViewById(R.id.tvCashcoupon);

		// 充值，提现
		rechargeLayout = (RelativeLayout) contentView
				.findViewById(R.id.layRecharge);
		withdrawLayout = (RelativeLayout) contentView
				.findViewById(R.id.layWithdraw);

		// 支付密码开关
		passwordToggle = (ToggleButton) findViewById(R.id.rb_need_password_new);
		passwordToggle.setVisibility(View.VISIBLE);
		passwordToggle.setOnClickListener(this);
		// Only the flag is read here; the toggle's checked state is set once the pay-auth response
		// arrives or updatePasswordToggle runs.
		payAuthFlag = appPreferences.getNeedPassword();

		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.layParent);

		// 冻结
		frozenText = (TextView) contentView.findViewById(R.id.tvDongjie);

		// 查看发票
		invoiceLayout = (RelativeLayout) contentView.findViewById(R.id.layFwFp);
		invoiceLayout.setOnClickListener(this);

		scrollView.addView(contentView);
		// 列表设置
		billListView.setDivider(null);
		billListView.setDividerHeight(0);
		billListView.setOnItemClickListener(this);

		rechargeLayout.setOnClickListener(MyMoneyWalletActivity.this);
		withdrawLayout.setOnClickListener(MyMoneyWalletActivity.this);

		// 下拉刷新监听事件
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				loadWalletInfo(false);
				// A pull refresh reloads the wallet and asks for the bill list again from the
				// first page.
				loadBillList(false);
			}

			@Override
			public void onLoadMore() {
				// 加载更多回调
				loadMoreBills();
			}
		});

		// 缺省页面
		pageLoader = new LoadingStateView(MyMoneyWalletActivity.this,
				parentLayout, billListView) {

			@Override
			public void onRefresh() {
				// The retry action on the empty or error page shows the loading state, then asks
				// for the bill list again.
				pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
				loadBillList(false);
			}

			@Override
			public void onCancelLoading() {
			}
		};

		// The list is created once and never replaced, so the adapter, the click handler and the
		// response handler all share it.
		billList = new ArrayList<CmdRespMetadata_moneybillinfo>();
		billAdapter = new MoneyBillAdapter(MyMoneyWalletActivity.this, billList);
		billListView.setAdapter(billAdapter);
	}

	/**
	 * 点击支付密码
	 */
	private void showPasswordDialog() {
		// The dialog is created once, but each call sets its content again and rebinds the fields,
		// so moneyInput and confirmButton always point at the views currently inside the dialog.
		if (passwordDialog == null) {
			passwordDialog = new AlertDialog.Builder(this).create();
		}
		// show() comes first because AlertDialog builds its own content when first shown; the
		// custom layout set afterwards replaces it.
		passwordDialog.show();
		passwordDialog.setCanceledOnTouchOutside(false);
		Window window = passwordDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Clearing this flag lets the EditText inside the dialog bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_need_password);
		window.setGravity(Gravity.BOTTOM);
		// Binding must follow setContentView, or findViewById would not find the dialog's views.
		bindDialogViews(window);
		GlobalUtils.showSoftInput(moneyInput);
	}

	private void startDebitNoteActivity() {
		Intent intent = new Intent(this, DebitnoteActivity.class);
		startActivity(intent);
	}

	/**
	 * 绑定对话框上的控件
	 * 
	 * @param window
	 */
	private void bindDialogViews(Window window) {
		// 底部输入支付密码 返回按钮
		RelativeLayout dialogNav = (RelativeLayout) window
				.findViewById(R.id.layBarContent);
		dialogNav.setBackground(getResources().getDrawable(
				com.talreto.msd.R.color.gray_f0));
		forgetPasswordLayout = (LinearLayout) window.findViewById(R.id.ll_forget);
		forgetPasswordLayout.setOnClickListener(this);
		presentmentBg = (RelativeLayout) window
				.findViewById(R.id.rl_presentment_bg);
		View dialogView = window.findViewById(R.id.dialog_Nav);
		dialogBackButton = (RelativeLayout) dialogView
				.findViewById(R.id.navBtnLeft);
		dialogBackButton.setOnClickListener(this);
		moneyInput = (EditText) window.findViewById(R.id.et_money);

		confirmButton = (Button) window.findViewById(R.id.btn_right);
		confirmButton.setOnClickListener(this);

		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.navTitle);
		dialogTitle.setText(getString(R.string.followint_inputpwd));

		moneyInput.addTextChangedListener(moneyTextWatcher);
	}

	/**
	 * 输入框有内容时显示确定按钮
	 */
	private TextWatcher moneyTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty input hides the confirm button, so an empty password can't be submitted from
			// it; any text shows it and changes the field background.
			if (TextUtils.isEmpty(s.toString())) {
				confirmButton.setVisibility(View.INVISIBLE);
				presentmentBg.setBackgroundResource(R.drawable.corners_pay);
			} else {
				confirmButton.setVisibility(View.VISIBLE);
				presentmentBg
						.setBackgroundResource(R.drawable.corners_pay_selected);
			}
		}
	};

	/**
	 * 加载余额信息
	 */
	private void loadWalletInfo(boolean b) {
		// The dialog is dismissed in handleWalletResponse when the matching result arrives.
		progressDialog.show();
		walletCmd.setUserId(this.ensureCmdService().getUserInfo().userId);
		this.ensureCmdService().sendCmd(walletCmd, b, -1, -1, true, false);
	}

	/**
	 * 返回钱包信息
	 */
	private boolean handleWalletResponse(NetRequest gNetRequest,
			CmdRespEmpty gCmdRespEmpty, JSONObject jsonObject, boolean isCached) {
		// Returns true only for a result that belongs to walletCmd, which stops onCmdResult from
		// trying other handlers. The response is processed with handleCmdResponse before respCode
		// is read.
		if (walletCmd.matchesResult(gNetRequest)) {
			this.ensureCmdService().handleCmdResponse(walletCmd, gCmdRespEmpty, jsonObject);
			progressDialog.dismiss();
			if (walletCmd.getResponse().respCode == 0) {
				showMoneyInfo(walletCmd.getResponse().moneyInfo);
			} else {
				// Errors that come from a cached result are not shown to the user.
				if (!isCached) {
					ErrorDialogHelper.showError(this, walletCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 点击设置支付密码操作
	 * 
	 * @param moneypwd
	 */
	private void submitPassword(String moneypwd) {
		// Asks for the opposite of the current state: flag 0 (not required) sends operation 1, and
		// flag 1 sends 0.
		int operation = payAuthFlag == 0 ? 1 : 0;
		// The password is encrypted before it is put into the command.
		String pwd = EncryptUtils.encrypt(moneypwd);
		setPasswordCmd.setParams(this.ensureCmdService().getUserInfo().userId, operation,
				pwd);
		// This loading state is cleared by pageLoader.reset() in handleSetPasswordResponse.
		pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		this.ensureCmdService().sendCmd(setPasswordCmd, false, -1, -1, true, false);
	}

	/**
	 * 返回支付密码情况
	 */
	private boolean handleSetPasswordResponse(NetRequest gNetRequest,
			CmdRespEmpty gCmdRespEmpty, JSONObject jsonObject, boolean isCached) {
		if (setPasswordCmd.matchesResult(gNetRequest)) {
			// The input is cleared whatever the outcome, so a retry starts from an empty field.
			moneyInput.setText("");
			pageLoader.reset();
			this.ensureCmdService().handleCmdResponse(setPasswordCmd, gCmdRespEmpty,
					jsonObject);

			if (setPasswordCmd.getResponse().respCode == 0) { // 支付设置成功

				Toast.makeText(MyMoneyWalletActivity.this,
						getString(R.string.comm_xgcg), Toast.LENGTH_SHORT)
						.show();
				// 0不需要 1需要
				if (payAuthFlag == 0) {
					// The flip matches the operation sent in submitPassword. The new value is then
					// written to the app user info and the preferences and shown on the toggle.
					payAuthFlag = 1;
				} else {
					payAuthFlag = 0;
				}
				MSDApplication.getInstance().getUserInfo().payauthflag = payAuthFlag;
				appPreferences.setNeedPassword(payAuthFlag);
				updatePasswordToggle();

			} else {
				if (!isCached) {
					Toast.makeText(MyMoneyWalletActivity.this, "资金密码错误请重新输入",
							Toast.LENGTH_SHORT).show();
					// On failure the toggle goes back to the unchanged flag, undoing the flip the
					// click made.
					updatePasswordToggle();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 显示金额信息
	 * 
	 * @param moneyInfo
	 *            余额
	 */
	private void showMoneyInfo(CmdRespMetadata_moneyinfo moneyInfo) {
		// A null info leaves the old texts and the moneyInfo field as they were; if nothing has
		// loaded yet, moneyInfo stays null and the recharge and withdraw clicks show their error
		// toasts.
		if (moneyInfo != null) {
			this.moneyInfo = moneyInfo;
			// 余额
			balanceText.setText(getResources().getString(
					R.string.wallet_money2)
					+ CommonUtils.formatAmount(moneyInfo.money2, 0, 2, true));
			// 代金券
			cashCouponText.setText(getResources().getString(
					R.string.wallet_xjqmoney2)
					+ CommonUtils.formatAmount(moneyInfo.xjqmoney2, 0, 2, true));
			// 冻结
			frozenText.setText(getResources().getString(R.string.wallet_dongjie)
					+ CommonUtils
							.formatAmount(moneyInfo.money4, 0, 2, true));
			// 总余额
			String moneyString = CommonUtils.formatAmount(
					moneyInfo.money2 + moneyInfo.xjqmoney2, 0, 2, true);
			integerText.setText(moneyString.substring(0,
					moneyString.indexOf(".")));
			decimalText.setText(moneyString.substring(
					moneyString.indexOf("."), moneyString.length()));

		}
	}

	/**
	 * 支付方式
	 */
	private void loadPayAuthInfo() {
		// Dismissed in handlePayAuthResponse.
		progressDialog.show();
		payAuthCmd.setUserId(this.ensureCmdService().getUserInfo().userId);
		this.ensureCmdService().sendCmd(payAuthCmd, false, -1, -1, false, true);
	}

	/**
	 * 处理 用户信息 请求结果
	 */
	private boolean handlePayAuthResponse(NetRequest gNetRequest,
			CmdRespEmpty gCmdRespEmpty, JSONObject jsonObject, boolean isCached) {
		if (payAuthCmd.matchesResult(gNetRequest)) {
			progressDialog.dismiss();
			this.ensureCmdService().handleCmdResponse(payAuthCmd, gCmdRespEmpty, jsonObject);

			if (payAuthCmd.getResponse().respCode == 0) {
				// The fetched user info replaces the application's copy, which startWithdraw later
				// reads for tx_type and passwdflag.
				MSDApplication.getInstance().setUserInfo(
						(payAuthCmd.getResponse()).userInfo);
				// Any nonzero server flag is stored as 1.
				if (payAuthCmd.getResponse().userInfo.payauthflag == 0) {
					payAuthFlag = 0;
					passwordToggle.setChecked(false);
				} else {
					payAuthFlag = 1;
					passwordToggle.setChecked(true);
				}
				MSDApplication.getInstance().getUserInfo().payauthflag = payAuthFlag;
				appPreferences.setNeedPassword(payAuthFlag);
			} else {
				// 异常提示
				if (!isCached) {
					ErrorDialogHelper.showError(this, payAuthCmd);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 帐单信息 刷新
	 */
	private void loadBillList(Boolean isHand) {
		// Pending requests are cancelled before the first-page request is sent. Every call in this
		// class passes isHand false, so the loading state below is not shown from here.
		this.ensureCmdService().cancelRequests();
		if (isHand) {
			pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		}
		// The handler treats page cursor 0 as a fresh first page and clears the old bills.
		billListCmd.setParams(this.ensureCmdService().getUserInfo().userId, 0, 1);
		this.ensureCmdService().sendCmd(billListCmd, false, -1, -1, true, false);
	}

	/**
	 * 帐单信息 加载更多
	 */
	private void loadMoreBills() {
		if (this.ensureCmdService() == null)
			return;
		// If advancePage refuses, the spinner is stopped and the toast names page
		// getPageCursor()+1.
		if (billListCmd.advancePage()) {
			this.ensureCmdService().cancelRequests();
			this.ensureCmdService().sendCmd(billListCmd, false, -1, -1, false, true);
		} else {
			refreshScrollView.onRefreshComplete();
			refreshScrollView.setMode(1);
			// 无法加载下一页
			Toast.makeText(MyMoneyWalletActivity.this,
					"暂时不能获取 " + (billListCmd.getPageCursor() + 1) + "页数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	private boolean handleBillListResponse(NetRequest gNetRequest,
			CmdRespEmpty gCmdRespEmpty, JSONObject jsonObject, boolean isCached) {
		// 账单列表请求结果
		if (billListCmd.matchesResult(gNetRequest)) {
			// Called for every matched result, success or not, so the pull spinner always stops.
			refreshScrollView.onRefreshComplete();
			this.ensureCmdService().handleCmdResponse(billListCmd, gCmdRespEmpty, jsonObject);
			if (billListCmd.getResponse().respCode == 0) {
				if (billListCmd.getResponse().billInfos != null
						&& billListCmd.getResponse().billInfos
								.size() > 0) {
					pageLoader.reset();
					if (billList != null && billList.size() > 0) { // 是否有原始数据
						// Only the first page clears the old bills; later pages are appended after
						// them.
						if (billListCmd.getPageCursor() == 0) { // 更新当页数，清空数据
							billList.clear();
						}
					}
					for (CmdRespMetadata_moneybillinfo billinfo : billListCmd
							.getResponse().billInfos) {
						billList.add(billinfo);
					}
					// A page of 20 or more items sets mode 3; a shorter page sets mode 1 as at
					// start. For example, 20 items give mode 3 and 7 items give mode 1.
					if (billListCmd.getResponse().billInfos
							.size() >= 20) {
						refreshScrollView
								.setMode(3);
					} else {
						refreshScrollView
								.setMode(1);
					}
					billAdapter.notifyDataSetChanged();
					// The ListView sits inside a ScrollView, so its height is set from its
					// children, letting every row show within the outer scroll.
					CommonUtils.setListViewHeightBasedOnChildren(billListView);
					if (billListCmd.getPageCursor() == 0) {
						scrollView.smoothScrollTo(0, 0);
					}
					// The cursor moves on only after a successful, non-empty page, so an empty or
					// failed response leaves it unchanged.
					billListCmd.nextPageCursor();
				} else { // 服务器暂时没有数据
					// An empty first page shows the no-data state; an empty later page only shows
					// a toast.
					if (billListCmd.getPageCursor() == 0) {
						pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
					} else {
						Toast.makeText(MyMoneyWalletActivity.this, "没有更多数据了",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (!isCached) {
					pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
					ErrorDialogHelper.showError(this, billListCmd);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCmdResult(NetRequest gNetRequest,
			CmdRespEmpty gCmdRespEmpty, JSONObject jsonObject, boolean isCached) {

		// Each handler claims only its own command's result. If none match, false is returned so
		// the caller can handle the result itself.
		if (handleWalletResponse(gNetRequest, gCmdRespEmpty, jsonObject,
				isCached)) {
			return true;
		}

		if (handlePayAuthResponse(gNetRequest, gCmdRespEmpty, jsonObject,
				isCached)) {
			return true;
		}

		if (handleBillListResponse(gNetRequest, gCmdRespEmpty, jsonObject,
				isCached)) {
			return true;
		}

		if (handleSetPasswordResponse(gNetRequest, gCmdRespEmpty, jsonObject,
				isCached)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback gCmdCallback,
			boolean isImmediatelyCallback) {
		// Image, file and auth results are not used by this screen.
		return false;
	}

	@Override
	public boolean onFileResult(RequestError gRequestError,
			boolean isImmediatelyCallback) {
		return false;
	}

	@Override
	public void onAuthResult(int resultCode, int errorCode, String message,
			boolean isImmediatelyCallback, int detailCode, String detail) {
	}

	@Override
	public void onClick(View view) {
		// 点击了功能按钮
				if (view == leftNavButton) {
					this.finish();
				}
				// 充值
				else if (view == rechargeLayout) {
					// If no wallet info has loaded, moneyInfo is null; the exception is caught and
					// a retry toast is shown.
					try {
						startActivityWithMoney(RechargeActivity.class, REQUEST_MONEY_OP,
								moneyInfo.money2);
					} catch (NullPointerException e) {
						Toast.makeText(this, "信息有误，请刷新重试", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// 提现
				else if (view == withdrawLayout) {
					startWithdraw();
				}
				// 点击支付密码需其或不需要
				else if (view == passwordToggle) {
					// The ToggleButton has already flipped itself. This puts it back to
					// payAuthFlag, so it only changes after the server confirms.
					updatePasswordToggle();
					// 点击弹出底部对话框
					showPasswordDialog();

				}// 输入支付密码对话框
				else if (view == confirmButton) {
					// The keyboard is hidden and the dialog dismissed before the typed text is
					// sent.
					GlobalUtils.hideSoftInput(moneyInput);
					passwordDialog.dismiss();
					// 点击密码加密界面确定
					submitPassword(moneyInput.getText().toString());
				}// 输入支付密码对话框 返回按钮
				else if (view == dialogBackButton) {
					GlobalUtils.hideSoftInput(moneyInput);
					passwordDialog.dismiss();
					// Backing out leaves payAuthFlag unchanged and puts the toggle back in step
					// with it.
					updatePasswordToggle();
				}
				//忘记密码点击
				 else if(view ==forgetPasswordLayout)
				 {
					 startSetPasswordActivity();
				 }//点击查看发票历史
				 else if(view == invoiceLayout)
				 {
					 startDebitNoteActivity();
				 }
	}

	/**
	 * 点击忘记密码
	 */
	private void startSetPasswordActivity() {
		Intent intent = new Intent(MyMoneyWalletActivity.this,
				SetmoneypwdActivity.class);
		intent.setFlags(2);
		startActivityForResult(intent, REQUEST_FORGET_PASSWORD);
	}

	/**
	 * 按当前状态更新支付密码开关
	 */
	private void updatePasswordToggle() {
		if (payAuthFlag == 0) {
			passwordToggle.setChecked(false);
		} else {
			passwordToggle.setChecked(true);
		}
	}

	private void startWithdraw() {
		// Without loaded wallet info there is nothing to pass to the withdraw screen, so it
		// returns early.
		if (moneyInfo == null) {
			Toast.makeText(this, "获取资金信息失败,请刷新", Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent;
		// Checks run in order: a withdrawal method (tx_type not 0) first, then a payment password
		// (passwdflag not 0), and only then the withdraw screen with moneyInfo.
		if (MSDApplication.getInstance().getUserInfo().tx_type == 0) {
			Toast.makeText(this, "请先设置提现方式", Toast.LENGTH_LONG).show();
			intent = new Intent(MyMoneyWalletActivity.this,
					ChangeWithdrawtypeActivity.class);
			intent.setFlags(2);
			startActivityForResult(intent, REQUEST_SET_PASSWORD);

		} else if (MSDApplication.getInstance().getUserInfo().passwdflag == 0) {
			Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_LONG).show();
			intent = new Intent(MyMoneyWalletActivity.this,
					SetmoneypwdActivity.class);
			intent.setFlags(0);
			startActivityForResult(intent, REQUEST_SET_PASSWORD);

		} else {
			intent = new Intent(MyMoneyWalletActivity.this, WithdrawActivity.class);
			intent.putExtra("moneyinfo", moneyInfo);
			startActivityForResult(intent, REQUEST_MONEY_OP);
		}
	}

	private void startActivityWithMoney(
			@SuppressWarnings("rawtypes") Class cls, int requestCode,
			long defaultMoney) {
		Intent intent = new Intent(MyMoneyWalletActivity.this, cls);
		// The amount is added only when it is positive; a zero balance sends no extra.
		if (defaultMoney > 0) {
			intent.putExtra("money", defaultMoney);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 triggers a reload. The set-password case also reloads the pay-auth
		// info so passwdflag is fresh.
		if (requestCode == REQUEST_REFRESH
				&& resultCode == 100) {

			loadBillList(false);
			loadWalletInfo(false);

		} else if (requestCode == REQUEST_MONEY_OP
				&& resultCode == 100) {

			loadBillList(false);
			loadWalletInfo(false);
			Logger.logError(TAG, "资金操作刷新列表");
		} else if (requestCode == REQUEST_SET_PASSWORD
				&& resultCode == 100) {
			loadPayAuthInfo();
			loadBillList(false);
			loadWalletInfo(false);
		}else if(requestCode==REQUEST_FORGET_PASSWORD){
			GlobalUtils.showSoftInput(moneyInput);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes billList directly because the adapter is backed by the same list.
		CmdRespMetadata_moneybillinfo bill = billList.get(position);
		Intent intent = new Intent(this, FundoperationActivity.class);
		intent.putExtra("billid", bill.billid);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.logError(getClass().getSimpleName(),
				"onResume>>>>>>>>>>>>>>mScrollView.smoothScrollTo(0,0);");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed before the reference is dropped, so no window is
		// left attached to a destroyed activity.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
