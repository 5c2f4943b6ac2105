/*
 * Lets the user request an invoice for the orders passed in by the caller, then pay any fee the
 * server charges for it. onInitialized builds the apply, pay and balance commands, and
 * onLoginReady reads the order list and builds the form and the bottom dialogs. submit checks the
 * form and sends the apply command. onCmdResult hands each response to the apply, pay and balance
 * handlers in turn. A non-zero fee opens the pay dialog, where the chosen pay way leads to a
 * password step, an Alipay call on a worker thread or a WeChat request; the outcome comes back
 * through payHandler or payReceiver. Leaving the pay flow sets result 100 and finishes the
 * activity.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.ApplyInvoiceCmd;
import com.talreto.msd.cmd.SetInvoicePayCmd;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CmdRespFeedback;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.BottomDialog.TouchListener;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.netdata.msg.NetRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请发票
 */
public class ApplyforDebitnoteActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

	/**********************
	 * nav bar
	 ***********************/
	private RelativeLayout navLeftBtn;
	/**
	 * Hidden by initNavBar, but it still has this activity as its click listener, and onClick
	 * sends its clicks to submit just like commitButton.
	 */
	private RelativeLayout navRightBtn;
	private TextView navTitleText;
	private TextView navLeftText;
	private TextView navRightText;
	private ImageView navLeftIcon;
	private ImageView navRightIcon;

	/****************************************
	 * 申请发票View
	 *****************************************/
	private LinearLayout addInvoicesRow; // item：添加发票
	/**
	 * onTypeSelected shows this row for the general type (0) and hides it for the other type,
	 * where addInvoicesRow is shown instead.
	 */
	private LinearLayout moneyRow; // item：开票金额
	private ClearEditText headerEdit; // 发票抬头
	private ClearEditText contentEdit; // 开票内容
	/**
	 * initInvoiceViews shows this row and hides priceBottomRow when the configured invoicemoney2
	 * is below totalPrice, and the reverse otherwise.
	 */
	private RelativeLayout freeRow; // 免邮提示
	private LinearLayout priceBottomRow; // 底部邮费栏
	private ClearEditText resignNameEdit; // 公司名
	private ClearEditText resignAddressEdit; // 地址
	private ClearEditText resignMobileEdit; // 电话
	private ClearEditText bankEdit; // 开户行
	private ClearEditText bankAccountEdit; // 银行账号
	/**
	 * Prefilled with totalPrice / 100. For the type that shows addInvoicesRow, submitApply parses
	 * this field with parseCentsOrZero and sends it in the first amount slot.
	 */
	private ClearEditText priceEdit; // 开票金额
	private TextView priceText;
	private TextView commitButton;

	/** 开票金额的编辑框 */
	private ClearEditText moneyEdit1;

	/** 开票金额的编辑框 */
	private ClearEditText moneyEdit2;

	/** 开票金额的编辑框 */
	private ClearEditText moneyEdit3;

	/** 开票金额的编辑框 */
	private ClearEditText moneyEdit4;

	/** 开票金额的编辑框 */
	private ClearEditText moneyEdit5;

	/** 收票人姓名 */
	private ClearEditText addresseeNameEdit;

	/** 手机 */
	private ClearEditText phoneEdit;

	/** 常用地址 */
	private ClearEditText commonAddressEdit;

	/** 第二行金额整体布局 */
	private LinearLayout moneyRow2;

	/** 第三行金额整体布局 */
	private LinearLayout moneyRow3;

	/** 第四行金额整体布局 */
	private LinearLayout moneyRow4;

	/** 第五行金额整体布局 */
	private LinearLayout moneyRow5;

	/** 第一行的添加按钮 */
	private RelativeLayout addRow1;

	/** 第二行的删除按钮 */
	private LinearLayout deleteRow2;

	/** 第三行的删除按钮 */
	private LinearLayout deleteRow3;

	/** 第四行的删除按钮 */
	private LinearLayout deleteRow4;

	/** 第五行的删除按钮 */
	private LinearLayout deleteRow5;

	/** 选择发票内容对话框 */
	private View contentDialogView;
	/**
	 * Created lazily by showContentDialog on the first open and reused after that; typeDialog,
	 * payDialog, payWayDialog and pwdDialog follow the same pattern.
	 */
	private BottomDialog contentDialog;
	private LinearLayout contentRow1;
	private LinearLayout contentRow2;
	private LinearLayout contentRow3;
	private LinearLayout contentRow4;
	/**
	 * onContentRowClick copies the text of rows 1 and 2 after their first '.', but copies the
	 * whole text of rows 3 and 4.
	 */
	private TextView contentText1;
	private TextView contentText2;
	private TextView contentText3;
	private TextView contentText4;

	/**
	 * Filled by recordMoney at each submit from moneyEdit1 to moneyEdit5 in order. An empty field
	 * stores 0, and the values go to setInvoice as five separate arguments.
	 */
	private long money1Cents, money2Cents, money3Cents, money4Cents, money5Cents;

	/** 发票类型 */
	private ClearEditText billTypeEdit;

	/** 发票类型对话框 */
	private View typeDialogView;
	/**
	 * The type dialog inflates the same layout as the content dialog, but into its own view, so
	 * the two share ids but not widgets.
	 */
	private BottomDialog typeDialog;
	private LinearLayout typeRow1;
	private LinearLayout typeRow2;
	private TextView typeText1;
	private TextView typeText2;

	/** 申请发票的命令 */
	private ApplyInvoiceCmd applyCmd;

	/** 支付的命令 */
	private SetInvoicePayCmd payCmd;

	/**
	 * Built once by submit, as a comma-joined list of every order id, and only while it is still
	 * empty. Later submits reuse it; for example, orders 11, 12 and 13 give "11,12,13".
	 */
	private String orderIds = "";
	/**
	 * Raw text of the "money" extra. setMoneyHint shows it in the hints, and submit and
	 * submitApply parse it with parseCentsOrZero as the upper limit for the entered amounts.
	 */
	private String money;
	/**
	 * Copied item by item from the "orderinfos" extra. It stays null when there is no Intent, and
	 * submit refuses to go on while it is null or empty.
	 */
	private LinkedList<CmdRespMetadata_orderinfo_new> orderInfos;
	/**
	 * Sum of every order's paymoney. For example, orders of 1250 and 800 give 2050, which
	 * initInvoiceViews shows in priceEdit as "20.5".
	 */
	private float totalPrice = 0;
	/**
	 * Set to 1 or 2 only when content row 1 or 2 is picked, and left as it was for rows 3 and 4.
	 * It stays 0 if neither was ever picked, and is passed to setInvoice as its third argument.
	 */
	private int invoiceType;

	// 查询账户余额
	private GetMoneyInfoCmd balanceCmd;

	/*************************************
	 * 支付界面View
	 ***********************************/

	private View payDialogView;

	/**
	 * The window animation is chosen only when this dialog is first built, so later showPayDialog
	 * calls keep the first animation whatever their anim argument is.
	 */
	private BottomDialog payDialog;

	private TextView payDialogTitle;

	private ImageView payDialogBackIcon;
	private TextView payDialogBackText;

	/**
	 * Shows payMoneyCents formatted with two decimals. The pay-way checks parse this text back
	 * into a double and multiply it by 100 to compare it with the cent balances.
	 */
	private TextView payMoneyText;

	private TextView redBagText;

	private TextView payWayText;

	private TextView payButton;

	private LinearLayout payCheapRow;

	/**
	 * Reset to "0" by showPayDialog whenever payCheapRow is gone, which initPayDialog always makes
	 * it.
	 */
	private String cheapCode = "0";

	private LinearLayout payWayRow;

	/**
	 * 1 is Alipay, 2 is WeChat, 3 is wallet balance and 4 is cash coupon, as the pay-way handlers
	 * and selectPayWay set them. onPayClick asks for a password only for 3 and 4.
	 */
	private int payWayType = 2;
	private int payWayFlag = 0;

	// 支付成功
	private RelativeLayout paySuccessLayout;
	private TextView paySuccessLabel;
	private TextView paySuccessButton;

	/**
	 * The invoiceId from the apply response, which submitPay sends as a string order id.
	 */
	private long payOrderId;
	/**
	 * The payMoney from the apply response, kept in cents and shown through payMoneyText.
	 */
	private long payMoneyCents;

	/** 微信API */
	com.tencent.mm.opensdk.openapi.IWXAPI wxApi; // made in onCreate: the SDK needs the attached context

	// 支付宝支付订单串
	private String alipayOrderString;

	// 微信支付参数
	private CmdRespMetadata_wx_payparam wxPayParam;

	/** 支付方式对话框 */
	private View payWayDialogView;

	private BottomDialog payWayDialog;

	/*********************************************
	 * 密码界面
	 ************************************************/
	private View pwdDialogView;

	private BottomDialog pwdDialog;

	/**
	 * pwdDialog's dismiss listener clears this field together with moneyPwdEdit, but the password
	 * that is sent is read only from moneyPwdEdit.
	 */
	private ClearEditText pwdEdit2;

	private ImageView balanceIcon;
	private ImageView cashCouponIcon;

	private TextView lostPwdText;

	private TextView payForPwdText;

	/**
	 * The only source of the payment password. pwdWatcher watches its length, and submitPwd passes
	 * its text to submitPay.
	 */
	private EditText moneyPwdEdit;

	private Button pwdConfirmButton;

	private RelativeLayout pwdBgLayout;

	// 微信支付
	private ImageView checkWx;

	// 支付宝支付
	private ImageView checkAlipay;

	// 现金券支付
	private ImageView checkCashCoupon;

	// 余额支付
	private ImageView checkBalance;

	// 余额可用金额
	private TextView balanceCanUseText;

	// 现金券可用金额
	private TextView cashCouponCanUseText;

	// 现金券可用金额（分）
	private long cashCouponCents;

	// 余额（分）
	private long balanceCents;

	/** 输入框监听 */
	private TextWatcher pwdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Below six characters the confirm button stays hidden and the frame uses the plain
			// drawable; at six or more both switch. For example, "12345" hides the button and
			// "123456" shows it.
			if (s.toString().length() < 6) {
				pwdConfirmButton.setVisibility(View.INVISIBLE);
				pwdBgLayout.setBackgroundResource(R.drawable.corners_pay);
			} else {
				pwdConfirmButton.setVisibility(View.VISIBLE);
				pwdBgLayout.setBackgroundResource(R.drawable.corners_pay_selected);
			}
		}
	};

	/**
	 * Running total for the general invoice path. submit resets it, accumulateMoney adds visible,
	 * non-empty rows to it, and submit compares it with the parsed money limit.
	 */
	long moneySum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null app id is filled in later: payWithWechat calls registerApp with the appid the
		// server returns, just before it sends the request.
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
		this.setContentView(R.layout.activity_applyfordebitnote);

		// The receiver is registered here for the whole life of the activity and unregistered in
		// onDestroy. Keep the two paired, because unregistering a receiver that was never
		// registered throws.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
		intentFilter.addAction(MsgCodes.ACTION_WX_FAIL);
		// ACTION_REFRESH_MONEY leads to the success overlay, and ACTION_WX_FAIL only makes the pay
		// button usable again; see payReceiver.
		this.registerReceiver(payReceiver, intentFilter);
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// onCmdResult, queryBalance, submitApply and submitPay all use these commands directly, so
		// they must exist before any request is sent or any response arrives.
		applyCmd = new ApplyInvoiceCmd();
		applyCmd.setIndexRange(65537, 131071);
		// Each command gets its own response object. handleCmdResponse fills it, and the handlers
		// read it back through getResponse.
		applyCmd.setResponse(new CmdRespFeedback());

		payCmd = new SetInvoicePayCmd();
		payCmd.setIndexRange(65537, 131071);
		payCmd.setResponse(new CmdRespPay());

		balanceCmd = new GetMoneyInfoCmd();
		balanceCmd.setIndexRange(65537, 131071);
		balanceCmd.setResponse(new MoneyInfoResp());
	}

	@Override
	public void onLoginReady() {
		// Order matters. readIntentExtras fills totalPrice and money, which initInvoiceViews and
		// the hints in initContentDialog read. initPayDialog creates payWayText, which
		// selectPayWay inside initPayWayDialog writes. The balance response fills labels that
		// initPayWayDialog creates.
		readIntentExtras();
		initNavBar();
		initInvoiceViews();
		initContentDialog();
		initTypeDialog();
		initPayDialog();
		initPwdDialog();
		initPayWayDialog();
		// balanceCents and cashCouponCents stay 0 until this response comes back, so a pay-way
		// check made before then treats both balances as too small.
		queryBalance(false);
	}

	private void readIntentExtras() {
		// With no Intent, money and orderInfos stay null and totalPrice stays 0. submit then stops
		// at the empty order check.
		Intent intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra("money"); // 可匹配发票的价格
			orderInfos = new LinkedList<CmdRespMetadata_orderinfo_new>();
			// A list, not only ArrayList: the caller puts its LinkedList, which arrives as it is when
			// the extra is not parcelled.
			java.util.List<CmdRespMetadata_orderinfo_new> orderInfo = (java.util.List<CmdRespMetadata_orderinfo_new>) intent
					.getSerializableExtra("orderinfos");
			for (CmdRespMetadata_orderinfo_new metadata_orderinfo : orderInfo) {
				orderInfos.add(metadata_orderinfo);
				// The sum is kept as a float, so priceEdit shows a decimal text such as "20.5"
				// instead of a fixed two-place amount.
				totalPrice += metadata_orderinfo.paymoney;
			}
			Logger.logError(getClass().getSimpleName(), ">>>" + orderInfos.toString());
		}
	}

	/****************************** NAV BAR ***************************************/

	private void initNavBar() {
		navTitleText = (TextView) findViewById(R.id.navTitle);
		navTitleText.setText(getResources().getString(R.string.applyfordebitnote));

		navLeftBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftBtn.setOnClickListener(this);
		navLeftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		navLeftText = (TextView) findViewById(R.id.txtBtnLeft);
		navLeftText.setVisibility(View.GONE);

		navRightBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightBtn.setOnClickListener(this);
		// The right button, its icon and its text are all hidden, so the visible way to submit is
		// commitButton.
		navRightBtn.setVisibility(View.GONE);
		navRightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		navRightIcon.setVisibility(View.GONE);
		navRightText = (TextView) findViewById(R.id.txtBtnRight);
		navRightText.setText(getResources().getString(R.string.comm_tj));
		navRightText.setVisibility(View.GONE);
	}

	/** 初始化发票申请相关的View */
	private void initInvoiceViews() {
		addInvoicesRow = (LinearLayout) findViewById(R.id.ll_add_invoices);
		moneyRow = (LinearLayout) findViewById(R.id.ll_Money);
		headerEdit = (ClearEditText) findViewById(R.id.etHeadedpaper);
		contentEdit = (ClearEditText) findViewById(R.id.etBillcontent);
		freeRow = (RelativeLayout) findViewById(R.id.rl_free);
		priceBottomRow = (LinearLayout) findViewById(R.id.ll_price_bottom);
		resignNameEdit = (ClearEditText) findViewById(R.id.et_resign);
		resignAddressEdit = (ClearEditText) findViewById(R.id.et_resign_address);
		resignMobileEdit = (ClearEditText) findViewById(R.id.et_resign_mobile);
		bankEdit = (ClearEditText) findViewById(R.id.et_bank);
		bankAccountEdit = (ClearEditText) findViewById(R.id.et_bank_account);
		priceEdit = (ClearEditText) findViewById(R.id.et_price);
		// Uses the totalPrice that readIntentExtras has already summed, which is why
		// readIntentExtras must run first.
		priceEdit.setText(totalPrice / 100.0f + "");
		commitButton = (TextView) findViewById(R.id.tv_commit);
		commitButton.setOnClickListener(this);
		moneyEdit1 = (ClearEditText) findViewById(R.id.etMoney1);
		moneyEdit2 = (ClearEditText) findViewById(R.id.etMoney2);
		moneyEdit3 = (ClearEditText) findViewById(R.id.etMoney3);
		moneyEdit4 = (ClearEditText) findViewById(R.id.etMoney4);
		moneyEdit5 = (ClearEditText) findViewById(R.id.etMoney5);
		addresseeNameEdit = (ClearEditText) findViewById(R.id.etAddresseename);
		phoneEdit = (ClearEditText) findViewById(R.id.etPhone);
		commonAddressEdit = (ClearEditText) findViewById(R.id.etCommonlyaddress);
		billTypeEdit = (ClearEditText) findViewById(R.id.et_BillType);

		moneyRow2 = (LinearLayout) findViewById(R.id.layMoneyrow2);
		moneyRow3 = (LinearLayout) findViewById(R.id.layMoneyrow3);
		moneyRow4 = (LinearLayout) findViewById(R.id.layMoneyrow4);
		moneyRow5 = (LinearLayout) findViewById(R.id.layMoneyrow5);
		addRow1 = (RelativeLayout) findViewById(R.id.layAddrow1);
		deleteRow2 = (LinearLayout) findViewById(R.id.layDeleterow2);
		deleteRow3 = (LinearLayout) findViewById(R.id.layDeleterow3);
		deleteRow4 = (LinearLayout) findViewById(R.id.layDeleterow4);
		deleteRow5 = (LinearLayout) findViewById(R.id.layDeleterow5);

		addRow1.setOnClickListener(this);
		deleteRow3.setOnClickListener(this);
		deleteRow4.setOnClickListener(this);
		deleteRow5.setOnClickListener(this);
		deleteRow2.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		billTypeEdit.setOnClickListener(this);

		// Only rows 2 to 5 get the focus check, so moneyEdit1 can always be edited and acts as the
		// first field the later rows depend on.
		moneyEdit2.setOnFocusChangeListener(this);
		moneyEdit3.setOnFocusChangeListener(this);
		moneyEdit4.setOnFocusChangeListener(this);
		moneyEdit5.setOnFocusChangeListener(this);

		priceText = (TextView) findViewById(R.id.tv_price);

		// The config strings are parsed as floats on every call, so a non-numeric value throws
		// here. For example, invoicemoney2 "10000" with totalPrice 20500 shows freeRow; with
		// totalPrice 5000 the bottom bar shows invoicemoney1 / 100 and commitButton is recoloured.
		if (Float.parseFloat(ensureCmdService().getSysConfig().invoicemoney2) < totalPrice) {
			freeRow.setVisibility(View.VISIBLE);
			priceBottomRow.setVisibility(View.GONE);
		} else {
			priceText.setText(Float.parseFloat(ensureCmdService().getSysConfig().invoicemoney1) / 100.0f + "");
			freeRow.setVisibility(View.GONE);
			commitButton.setBackgroundColor(getResources().getColor(R.color.ffa500));
			priceBottomRow.setVisibility(View.VISIBLE);
		}
	}

	/** 初始发票种类对话框 */
	private void initTypeDialog() {
		// Only rows 1 and 2 of the shared layout are wired here; the title and the close icon are
		// set the same way as in initContentDialog.
		typeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_debitnote_content, null);
		TextView txView = (TextView) typeDialogView.findViewById(R.id.navTitle);
		txView.setText(getResources().getString(R.string.applyfordebitnote_type));

		((RelativeLayout) typeDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				typeDialog.dismiss();
			}
		});
		((TextView) typeDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		((RelativeLayout) typeDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
		((ImageView) typeDialogView.findViewById(R.id.imgBtnRight)).setImageResource(R.drawable.button_tk_title_gb);
		((TextView) typeDialogView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);

		typeRow1 = (LinearLayout) typeDialogView.findViewById(R.id.layContent1);
		typeRow2 = (LinearLayout) typeDialogView.findViewById(R.id.layContent2);
		typeText1 = (TextView) typeDialogView.findViewById(R.id.tvContent1);
		typeText2 = (TextView) typeDialogView.findViewById(R.id.tvContent2);

		// These two labels matter beyond display: onTypeSelected copies one into billTypeEdit, and
		// submit compares that text with fp_add to choose between submitApply(2) and
		// submitApply(1).
		typeText1.setText(getString(R.string.fp_normal));
		typeText2.setText(getString(R.string.fp_add));

		typeRow1.setOnClickListener(this);
		typeRow2.setOnClickListener(this);
	}

	/** 初始开票内容的对话框 */
	private void initContentDialog() {
		contentDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_debitnote_content, null);
		TextView txView = (TextView) contentDialogView.findViewById(R.id.navTitle);
		txView.setText(getResources().getString(R.string.applyfordebitnote_conetnt));

		((RelativeLayout) contentDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contentDialog.dismiss();
			}
		});
		((TextView) contentDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		((RelativeLayout) contentDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
		((ImageView) contentDialogView.findViewById(R.id.imgBtnRight)).setImageResource(R.drawable.button_tk_title_gb);
		((TextView) contentDialogView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);

		contentRow1 = (LinearLayout) contentDialogView.findViewById(R.id.layContent1);
		contentRow2 = (LinearLayout) contentDialogView.findViewById(R.id.layContent2);
		contentRow3 = (LinearLayout) contentDialogView.findViewById(R.id.layContent3);
		contentRow4 = (LinearLayout) contentDialogView.findViewById(R.id.layContent4);

		contentText1 = (TextView) contentDialogView.findViewById(R.id.tvContent1);
		contentText2 = (TextView) contentDialogView.findViewById(R.id.tvContent2);
		contentText3 = (TextView) contentDialogView.findViewById(R.id.tvContent3);
		contentText4 = (TextView) contentDialogView.findViewById(R.id.tvContent4);

		contentRow1.setOnClickListener(this);
		contentRow2.setOnClickListener(this);
		contentRow3.setOnClickListener(this);
		contentRow4.setOnClickListener(this);

		// The hints need money from readIntentExtras. moneyEdit1's hint is also the toast text
		// that submit and submitApply show when the limit is exceeded.
		setMoneyHint(moneyEdit1);
		setMoneyHint(moneyEdit2);
		setMoneyHint(moneyEdit3);
		setMoneyHint(moneyEdit4);
		setMoneyHint(moneyEdit5);
	}

	/**
	 * 支付界面
	 * 
	 * @param anim
	 *            0,从右向左进入，1，从下向上
	 */
	private void showPayDialog(int anim) {
		// Forces cheapCode back to "0" while the discount row is hidden, so no earlier discount
		// code stays selected.
		if (payCheapRow.getVisibility() == View.GONE)
			cheapCode = "0";

		if (payDialog == null) {
			payDialog = new BottomDialog(this);
			payDialog.setContentView(payDialogView);
			if (anim == 0)
				payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			else
				payDialog.setWindowAnim(R.style.dialog_bottom_style);
			// Touching outside the pay dialog ends the whole screen with result 100, just like its
			// back button.
			payDialog.setListener(new TouchListener() {
				@Override
				public void onTouched() {
					payDialog.dismiss();
					setResult(100);
					finish();
				}
			});
		}
		// Skips showing the dialog once the activity is finishing, because its window can no
		// longer host a dialog.
		if (!isFinishing())
			payDialog.show();
	}

	/** 初始化显示支付界面 */
	private void initPayDialog() {
		payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
		payDialogTitle = (TextView) payDialogView.findViewById(R.id.navTitle);
		payDialogTitle.setText(getString(R.string.followint_paymsg));
		((RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Backing out of payment does not return to the form: it finishes with result 100
				// even though the invoice was already applied for.
				payDialog.dismiss();
				setResult(100);
				finish();
			}
		});
		payDialogBackText = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
		payDialogBackIcon = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
		((RelativeLayout) payDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

		payMoneyText = (TextView) payDialogView.findViewById(R.id.tvPayMoney);

		redBagText = (TextView) payDialogView.findViewById(R.id.tvRedBag);

		payWayText = (TextView) payDialogView.findViewById(R.id.tvPayWay);

		payButton = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);

		payCheapRow = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
		payWayRow = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);

		// 隐藏优惠选项
		payCheapRow.setVisibility(View.GONE);

		// The success overlay and its button come from the activity layout, not from the dialog
		// view, so they stay after the pay dialog is dismissed.
		paySuccessLayout = (RelativeLayout) findViewById(R.id.layPaySuccess);
		paySuccessButton = (TextView) findViewById(R.id.tvPaySuccess);
		paySuccessLabel = (TextView) findViewById(R.id.tvPaySuccess);

		paySuccessButton.setOnClickListener(this);

		payCheapRow.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payWayRow.setOnClickListener(this);

	}

	/** 开票金额的提示 */
	private void setMoneyHint(EditText edit) {
		// Builds prefix + money + suffix; for example, money "50" gives the
		// applyfordebitnote_money text, then "50", then the comm_yuan text.
		edit.setHint(getResources().getString(R.string.applyfordebitnote_money) + money
				+ getResources().getString(R.string.comm_yuan));
	}

	/** 申请类型：1 普票 ，2 增票 */
	private void submitApply(int addOrGeneralType) {
		// Type 1 sends the five row amounts and empty strings for the five company fields. Type 2
		// sends the amount from priceEdit in the first amount slot, plus rows 2 to 5 and the
		// company fields.
		if (addOrGeneralType == 1) {
			applyCmd.setInvoice(ensureCmdService().getUserInfo().userId, headerEdit.getText().toString(), invoiceType,
					money1Cents, money2Cents, money3Cents, money4Cents, money5Cents, addresseeNameEdit.getText()
							.toString(), phoneEdit.getText().toString(), commonAddressEdit.getText().toString(),
					orderIds, addOrGeneralType, "", "", "", "", "");
		} else {
			// Both sides go through parseCentsOrZero. For example, priceEdit "60" against money
			// "50" shows the hint as a toast and sends nothing.
			long price = CommonUtils.parseCentsOrZero(priceEdit.getText().toString());
			if (price > CommonUtils.parseCentsOrZero(money)) {
				Toast.makeText(this, moneyEdit1.getHint().toString(), Toast.LENGTH_LONG).show();
				return;
			}
			applyCmd.setInvoice(ensureCmdService().getUserInfo().userId, headerEdit.getText().toString(), invoiceType, price,
					money2Cents, money3Cents, money4Cents, money5Cents, addresseeNameEdit.getText().toString(),
					phoneEdit.getText().toString(), commonAddressEdit.getText().toString(), orderIds,
					addOrGeneralType, resignNameEdit.getText().toString(), resignAddressEdit.getText().toString(),
					resignMobileEdit.getText().toString(), bankEdit.getText().toString(), bankAccountEdit.getText()
							.toString());
		}

		// The same applyCmd object is filled again and resent on each submit; its response comes
		// back through onCmdResult to onApplyResponse.
		ensureCmdService().sendCmd(applyCmd, false, -1, -1, false, true);
	}

	/**
	 * Returns true for any response that belongs to applyCmd, success or failure, so that
	 * onCmdResult stops trying the other handlers.
	 */
	private boolean onApplyResponse(NetRequest req, CmdRespEmpty respBase, JSONObject jResp, boolean mockResp) {
		boolean processed = false;

		if (applyCmd.matchesResult(req)) {
			// Must run before respCode is read, because this call fills applyCmd's response
			// object.
			ensureCmdService().handleCmdResponse(applyCmd, respBase, jResp);

			if (applyCmd.getResponse().respCode == 0) {
				Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_success), Toast.LENGTH_LONG)
						.show();

				// A payMoney of 0 means no fee is due, so the screen ends at once with result 100.
				// Otherwise the invoice id and amount are kept for submitPay and the pay dialog
				// slides up.
				if (applyCmd.getResponse().payMoney == 0) {
					setResult(100);
					finish();
				} else {
					// 显示支付界面
					payMoneyCents = applyCmd.getResponse().payMoney;
					payOrderId = applyCmd.getResponse().invoiceId;
					payMoneyText.setText(CommonUtils.formatAmount(payMoneyCents, 0, 2, true));
					showPayDialog(1);
				}

			} else if (!mockResp) {
				// Mock responses never show the error dialog; a real failure does, and the screen
				// stays on the form.
				ErrorDialogHelper.showError(this, applyCmd);
			}
			processed = true;
		}
		return processed;
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty respBase, JSONObject jResp, boolean mockResp) {
		// The || chain stops at the first handler that claims the request: apply first, then pay,
		// then balance. A request none of them match returns false.
		return onApplyResponse(req, respBase, jResp, mockResp) || onPayResponse(req, respBase, jResp, mockResp)
				|| onBalanceResponse(req, respBase, jResp, mockResp);
	}

	@Override
	public boolean onImageResult(CmdCallback cbObj, boolean mockResp) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError dlErr, boolean mockResp) {
		return false;
	}

	@Override
	public void onAuthResult(int reqId, int respId, String extData, boolean bSuc, int errId, String errDesc) {
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by identity. Two views lead to submit (navRightBtn and
		// commitButton) and two lead to submitPwd (payForPwdText and pwdConfirmButton).
		if (v == navLeftBtn) {
			finish();
		} else if (v == contentEdit) { // 开票内容
			showContentDialog();
		} else if (v == contentRow1 || v == contentRow2 || v == contentRow3 || v == contentRow4) {
			onContentRowClick((LinearLayout) v);
		} else if (v == addRow1) { // 添加输入框
			showMoneyRow();
		} else if (v == deleteRow2 || v == deleteRow3 || v == deleteRow4 || v == deleteRow5) { // 删除输入框
			removeMoneyRow((LinearLayout) v);
		} else if (v == navRightBtn) { // 提交申请
			submit();
		} else if (v == billTypeEdit) {
			showTypeDialog();
		} else if (v == typeRow1) {
			onTypeSelected(0);
		} else if (v == typeRow2) {
			onTypeSelected(1);
		} else if (v == commitButton) {
			submit();
		} // 支付对话框的事件回调
		else if (v == payWayRow) { // 支付方式
			showPayWayDialog();
		} else if (v == lostPwdText) {
			openSetPwd();
		} else if (v == payForPwdText) {
			submitPwd();
		} else if (v == paySuccessButton) { // 支付成功
			// The success overlay's button is the normal way out after payment, and it ends the
			// screen with result 100 like the other exits.
			paySuccessLayout.setVisibility(View.GONE);
			setResult(100);
			ApplyforDebitnoteActivity.this.finish();
		} else if (v == payButton) {
			onPayClick();
		} else if (v == pwdConfirmButton) {
			submitPwd();
		}
	}

	private void onPayClick() {

		long pm = new Double(payMoneyText.getText().toString()).longValue() * 100;

		// Balance and cash-coupon payments need the password first, so they go through
		// showPwdDialog and submitPwd. Other ways send the pay command at once with a null
		// password.
		if (payWayType == 3 || payWayType == 4) {
			showPwdDialog();
		} else {
			// Greying out and disabling the button blocks a second request. Only payReceiver and
			// payHandler make it clickable again.
			payButton.setClickable(false);
			payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_gray));
			submitPay(null);
		}

	}

	/**
	 * 支付方式选择弹出层
	 */
	private void showPayWayDialog() {
		// 此时需要判定可用余额是否足够
		if (balanceCents >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
			// The icons show whether each balance covers the amount. For example, payMoneyText
			// "12.50" becomes 1250.0; a balance of 1000 cents gets the dimmed icon, and 1500 gets
			// the normal one.
			balanceIcon.setImageResource(R.drawable.icon_xxzf);
		} else {
			balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
		}

		if (cashCouponCents >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
			cashCouponIcon.setImageResource(R.drawable.icon_list_xjqzf);
		} else {
			cashCouponIcon.setImageResource(R.drawable.icon_list_wxjq);
		}

		if (payWayDialog == null) {
			payWayDialog = new BottomDialog(this);
			payWayDialog.setContentView(payWayDialogView);
			payWayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			payWayDialog.setListener(new TouchListener() {
				@Override
				public void onTouched() {
					if (payWayDialog != null)
						payWayDialog.dismiss();
				}
			});
		}
		if (!isFinishing())
			payWayDialog.show();
	}

	/** 初始化支付密码的界面 */
	private void initPwdDialog() {
		pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);

		TextView txtView = (TextView) pwdDialogView.findViewById(R.id.navTitle);
		txtView.setText(getString(R.string.followint_inputpwd));

		((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the password dialog returns to the pay dialog, because showPwdDialog
				// dismissed it before opening this one.
				GlobalUtils.hideSoftInput(moneyPwdEdit);
				pwdDialog.dismiss();
				showPayDialog(1);
			}
		});
		((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

		pwdEdit2 = (ClearEditText) pwdDialogView.findViewById(R.id.etInputpwd);
		lostPwdText = (TextView) pwdDialogView.findViewById(R.id.tvLostpwd);
		payForPwdText = (TextView) pwdDialogView.findViewById(R.id.tvPayforpwd);
		payForPwdText.setOnClickListener(this);
		lostPwdText.setOnClickListener(this);

		moneyPwdEdit = (EditText) pwdDialogView.findViewById(R.id.et_money);
		pwdConfirmButton = (Button) pwdDialogView.findViewById(R.id.btn_right);
		pwdConfirmButton.setOnClickListener(this);
		pwdBgLayout = (RelativeLayout) pwdDialogView.findViewById(R.id.rl_presentment_bg);

		// Ties the confirm button's visibility to the password length; see pwdWatcher.
		moneyPwdEdit.addTextChangedListener(pwdWatcher);
	}

	/**
	 * 支付密码弹出框
	 */
	private void showPwdDialog() {
		if (pwdDialog == null) {
			pwdDialog = new BottomDialog(this, pwdDialogView.getWidth(), (int) getResources().getDimension(
					R.dimen.my_margin_450));
			pwdDialog.setContentView(pwdDialogView);
			pwdDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			pwdDialog.setListener(new TouchListener() {
				@Override
				public void onTouched() {
					GlobalUtils.hideSoftInput(moneyPwdEdit);
					pwdDialog.dismiss();
					showPayDialog(1);
				}
			});
			// Both password fields are cleared and the keyboard hidden on every dismiss, whether
			// the dialog closed by back, outside touch, submit or a pay response.
			pwdDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					pwdEdit2.setText(null);
					moneyPwdEdit.setText(null);
					GlobalUtils.hideSoftInput(moneyPwdEdit);
				}
			});
		}
		if (!isFinishing()) {
			// The pay dialog is closed first so that only one bottom sheet is shown. The back
			// paths above reopen it through showPayDialog.
			payDialog.dismiss();
			pwdDialog.show();
			GlobalUtils.showSoftInput(moneyPwdEdit);
		}
	}

	private void initPayWayDialog() {
		payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);

		TextView txtView = (TextView) payWayDialogView.findViewById(R.id.navTitle);
		txtView.setText("请选择支付方式");

		((RelativeLayout) payWayDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payWayDialog.dismiss();
			}
		});
		((RelativeLayout) payWayDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

		LinearLayout wxPayLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayWX);
		LinearLayout zfbPayLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayZFB);
		LinearLayout yePayLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayYE);
		LinearLayout xjqPayLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);

		checkWx = (ImageView) payWayDialogView.findViewById(R.id.checkWX);
		checkAlipay = (ImageView) payWayDialogView.findViewById(R.id.checkZFB);
		checkBalance = (ImageView) payWayDialogView.findViewById(R.id.checkYE);
		checkCashCoupon = (ImageView) payWayDialogView.findViewById(R.id.checkXJQ);

		balanceIcon = (ImageView) payWayDialogView.findViewById(R.id.imgYE);
		cashCouponIcon = (ImageView) payWayDialogView.findViewById(R.id.imgXJQ);

		balanceCanUseText = (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
		cashCouponCanUseText = (TextView) payWayDialogView.findViewById(R.id.tvCanusexjqmoney);

		xjqPayLayout.setOnClickListener(new OnClickListener() { // 现金券支付

					@Override
					public void onClick(View v) {
						// Balance and cash coupon can be chosen only when passwdflag is 1 and the
						// balance covers payMoneyText × 100. Otherwise a toast appears and
						// payWayType is left unchanged.
						if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
							if (cashCouponCents >= Double.valueOf(payMoneyText.getText().toString()) * 100) {

								checkWx.setVisibility(View.GONE);
								checkAlipay.setVisibility(View.GONE);
								checkBalance.setVisibility(View.GONE);
								checkCashCoupon.setVisibility(View.VISIBLE);
								// Each accepted choice updates the tick marks, the label and
								// payWayType, then calls savePayWay so that selectPayWay restores
								// the same choice the next time this screen opens.
								payWayType = 4;
								payWayText.setText(getString(R.string.pay_chat));
								payWayDialog.dismiss();
								savePayWay();
							} else {
								Toast.makeText(ApplyforDebitnoteActivity.this,
										getString(R.string.main_paywayerror),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.main_setpwd),
									Toast.LENGTH_LONG).show();
						}
					}
				});

		yePayLayout.setOnClickListener(new OnClickListener() { // 余额支付

					@Override
					public void onClick(View v) {
						if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
							if (balanceCents >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
								checkWx.setVisibility(View.GONE);
								checkAlipay.setVisibility(View.GONE);
								checkBalance.setVisibility(View.VISIBLE);
								checkCashCoupon.setVisibility(View.GONE);
								payWayType = 3;
								payWayDialog.dismiss();
								payWayText.setText(getString(R.string.pay_bag));
								savePayWay();
							} else {
								Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.main_payerror),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.main_setpwd),
									Toast.LENGTH_LONG).show();
						}
					}
				});

		wxPayLayout.setOnClickListener(new OnClickListener() { // 微信支付

					@Override
					public void onClick(View v) {
						// WeChat and Alipay have no password or balance condition, so picking them
						// always succeeds.
						checkWx.setVisibility(View.VISIBLE);
						checkAlipay.setVisibility(View.GONE);
						checkBalance.setVisibility(View.GONE);
						checkCashCoupon.setVisibility(View.GONE);
						payWayType = 2;
						payWayText.setText(getString(R.string.main_wxpay));
						payWayDialog.dismiss();
						savePayWay();
					}
				});

		zfbPayLayout.setOnClickListener(new OnClickListener() { // 支付宝支付

					@Override
					public void onClick(View v) {
						checkWx.setVisibility(View.GONE);
						checkBalance.setVisibility(View.GONE);
						checkCashCoupon.setVisibility(View.GONE);
						checkAlipay.setVisibility(View.VISIBLE);
						payWayType = 1;
						payWayText.setText(getString(R.string.main_alipay));
						payWayDialog.dismiss();
						savePayWay();
					}
				});
		// Needs payWayText, which initPayDialog creates, so initPayDialog must run before this
		// method.
		selectPayWay();
	}

	// 选择之前保存的支付方式
	private void selectPayWay() {
		// Reads the saved pay way. Any value other than 1 to 4 falls through to the default and
		// becomes 2 with the WeChat label.
		payWayType = CommonUtils.getPayWay(this);

		checkWx.setVisibility(View.GONE);
		checkBalance.setVisibility(View.GONE);
		checkCashCoupon.setVisibility(View.GONE);
		checkAlipay.setVisibility(View.GONE);
		Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWayType);

		// 默认选中微信支付
		switch (payWayType) {
		case 2:
			payWayType = 2;
			payWayText.setText("微信支付");
			checkWx.setVisibility(View.VISIBLE);
			break;
		case 3:
			payWayText.setText("钱包余额支付");
			checkBalance.setVisibility(View.VISIBLE);
			break;
		case 4:
			payWayText.setText("现金券支付");
			checkCashCoupon.setVisibility(View.VISIBLE);
			break;
		case 1:
			payWayText.setText("支付宝支付");
			checkAlipay.setVisibility(View.VISIBLE);
			break;
		default:
			payWayType = 2;
			payWayText.setText("微信支付");
			checkWx.setVisibility(View.VISIBLE);
		}

	}

	private void savePayWay() {
		// Stores only the numeric pay way; selectPayWay reads it back through
		// CommonUtils.getPayWay.
		CommonUtils.setPayWay(this, payWayType);
	}

	private void queryBalance(boolean skipCache) {
		// The user id is set on every call, because the command object is reused between requests.
		balanceCmd.setUserId(ensureCmdService().getUserInfo().userId);
		ensureCmdService().sendCmd(balanceCmd, skipCache, -1, -1, false, false);
	}

	private boolean onBalanceResponse(NetRequest req, CmdRespEmpty respBase, JSONObject jResp, boolean mockResp) {
		boolean processed = false;
		if (balanceCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(balanceCmd, respBase, jResp);
			if (balanceCmd.getResponse().respCode == 0) {
				if (balanceCmd.getResponse().moneyInfo != null) {

					// 可用金额
					balanceCents = balanceCmd.getResponse().moneyInfo.money2;

					cashCouponCents = balanceCmd.getResponse().moneyInfo.xjqmoney2;

					// Clearing both labels first makes the isEmpty checks below pass, so append
					// writes fresh text instead of adding to old text when the balance is answered
					// again.
					balanceCanUseText.setText(null);
					cashCouponCanUseText.setText(null);

					String head, foot;
					String numText;

					if (TextUtils.isEmpty(balanceCanUseText.getText())) {
						head = getResources().getString(R.string.dialog_pay_canuse);
						foot = getResources().getString(R.string.charge_desc3);
						numText = CommonUtils.formatAmount(balanceCents, 0, 2, true);

						// The label has three spans: the head and foot in gray and the formatted
						// amount in orange, for example head + "12.50" + foot.
						balanceCanUseText.append(CommonUtils.spanThreeColors(head, numText, foot,
								getResources().getColor(R.color.gray_88), getResources().getColor(
										R.color.orange_dark_bg_B49), getResources().getColor(R.color.gray_88)));
					}

					if (TextUtils.isEmpty(cashCouponCanUseText.getText())) {
						head = getResources().getString(R.string.dialog_pay_canuse);
						foot = getResources().getString(R.string.charge_desc3);
						numText = CommonUtils.formatAmount(cashCouponCents, 0, 2, true);

						cashCouponCanUseText.append(CommonUtils.spanThreeColors(head, numText, foot,
								getResources().getColor(R.color.gray_88), getResources().getColor(
										R.color.orange_dark_bg_B49), getResources().getColor(R.color.gray_88)));
					}

				}
			} else if (!mockResp) {
				ErrorDialogHelper.showError(this, balanceCmd);
			}
			processed = true;
		}

		return processed;
	}

	private void submitPwd() {
		// An empty password only shows a toast and leaves the dialog open; the button only appears
		// at six characters, but payForPwdText can be tapped at any length.
		if (TextUtils.isEmpty(moneyPwdEdit.getText())) {
			Toast.makeText(this, getString(R.string.following_inputpwd), Toast.LENGTH_LONG).show();
		} else {
			// The pay request is sent before the dialog closes; the dismiss listener and the
			// setText call after it both clear the field afterwards.
			submitPay(moneyPwdEdit.getText().toString());
			GlobalUtils.hideSoftInput(moneyPwdEdit);
			pwdDialog.dismiss();
			moneyPwdEdit.setText(null);
		}
	}

	/*************************************
	 * END 支付界面
	 *********************************/

	/** 设置支付密码 */
	private void openSetPwd() {
		Intent intent = new Intent(this, SetmoneypwdActivity.class);
		// Opens the password screen on top of this one without finishing it, so the user comes
		// back to the open password dialog.
		intent.setFlags(2);
		startActivity(intent);
	}

	/**
	 * 选择发票之种类
	 * 
	 * @param type
	 *            0：普票，1：增票
	 */
	private void onTypeSelected(int type) {
		typeDialog.dismiss();
		// Type 0 writes typeText1 into billTypeEdit and shows the amount rows. Type 1 writes
		// typeText2 and shows addInvoicesRow; that text later decides the branch in submit.
		if (type == 0) {
			billTypeEdit.setText(typeText1.getText().toString());
			moneyRow.setVisibility(View.VISIBLE);
			addInvoicesRow.setVisibility(View.GONE);
		} else {
			billTypeEdit.setText(typeText2.getText().toString());
			addInvoicesRow.setVisibility(View.VISIBLE);
			moneyRow.setVisibility(View.GONE);
		}
	}

	/** 提交发票 */
	private void submit() {
		// Fields are checked in a fixed order and the first failure shows its toast and stops. The
		// name is limited to 10 characters, and orderInfos and billTypeEdit are checked last.
		if (TextUtils.isEmpty(headerEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputdebitnotetop),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(contentEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_conetnt), Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(addresseeNameEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputname), Toast.LENGTH_LONG)
					.show();
		} else if (addresseeNameEdit.getText().length() > 10) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputname2), Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(phoneEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputphone), Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(commonAddressEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputaddr), Toast.LENGTH_LONG)
					.show();
		} else if (orderInfos == null || orderInfos.size() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_error), Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(billTypeEdit.getText())) {
			Toast.makeText(this, getResources().getString(R.string.fp_type_empty), Toast.LENGTH_SHORT).show();
		} else {
			// All five edits are recorded whatever the rows' visibility; a row removed through
			// removeMoneyRow was cleared there, so it records 0.
			recordMoney(moneyEdit1, 0);
			recordMoney(moneyEdit2, 1);
			recordMoney(moneyEdit3, 2);
			recordMoney(moneyEdit4, 3);
			recordMoney(moneyEdit5, 4);

			// Builds the id list with commas between ids but not after the last one; for a single
			// order it is just that id.
			if (TextUtils.isEmpty(orderIds)) {
				int count = orderInfos.size();
				for (int i = 0; i < count; i++) {
					if (i == count - 1) {
						orderIds = orderIds + orderInfos.get(i).orderid;
					} else {
						orderIds = orderIds + orderInfos.get(i).orderid + ",";
					}
				}
			}
			// This path requires all five company fields and priceEdit to be filled. One blank
			// field shows the empty toast and nothing is sent.
			if (billTypeEdit.getText().toString().equals(getString(R.string.fp_add))) {
				if (TextUtils.isEmpty(resignNameEdit.getText().toString())
						|| TextUtils.isEmpty(resignAddressEdit.getText().toString())
						|| TextUtils.isEmpty(resignMobileEdit.getText().toString())
						|| TextUtils.isEmpty(bankEdit.getText().toString())
						|| TextUtils.isEmpty(bankAccountEdit.getText().toString())
						|| TextUtils.isEmpty(priceEdit.getText().toString())) {
					Toast.makeText(this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
					return;
				}
				submitApply(2);
			} else {
				// The general path requires at least the first amount. The check sums the entered
				// rows and compares them with money, both in parseCentsOrZero units; for example,
				// rows 30 and 25 against money 50 give 55, which is over the limit, so the hint is
				// shown as a toast and nothing is sent.
				if (TextUtils.isEmpty(moneyEdit1.getText())) {
					Toast.makeText(this, getResources().getString(R.string.applyfordebitnote_inputmoney),
							Toast.LENGTH_LONG).show();
				} else {
					moneySum = 0;
					// Pairs each edit with the value recordMoney just stored for it, so the sum
					// uses the same parsed numbers that will be sent.
					for (int i = 0; i < 5; i++) {
						if (i == 0) {
							accumulateMoney(moneyEdit1, money1Cents);
						} else if (i == 1) {
							accumulateMoney(moneyEdit2, money2Cents);
						} else if (i == 2) {
							accumulateMoney(moneyEdit3, money3Cents);
						} else if (i == 3) {
							accumulateMoney(moneyEdit4, money4Cents);
						} else if (i == 4) {
							accumulateMoney(moneyEdit5, money5Cents);
						}
					}
					Logger.logError(getClass().getSimpleName(), ">>>>>>>>" + moneySum);
					Logger.logError(getClass().getSimpleName(), ">>>>>>>>" + CommonUtils.parseCentsOrZero(money));
					if (moneySum > CommonUtils.parseCentsOrZero(money)) {
						Toast.makeText(this, moneyEdit1.getHint().toString(), Toast.LENGTH_LONG).show();
						moneySum = 0;
						return;
					}
					Logger.logError(getClass().getSimpleName(), orderIds);
					submitApply(1);
				}
			}

		}
	}

	/**
	 * Checks the edit's own visibility flag, not its row's. Removed rows drop out because
	 * removeMoneyRow cleared their text, and the isEmpty check then skips them.
	 */
	private long accumulateMoney(EditText edit, long moneyCents) {
		if (edit.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(edit.getText())) {
				moneySum += moneyCents;
			}
		}
		return moneySum;
	}

	private void recordMoney(ClearEditText edit, int num) {
		long moneyCents = 0;
		// Empty text stays 0 without being parsed. Index 0 goes to money1Cents and so on up to
		// index 4; any other index changes nothing.
		if (!TextUtils.isEmpty(edit.getText())) {
			moneyCents = CommonUtils.parseCentsOrZero(edit.getText().toString());
		}
		Logger.logError("price", ">>>>>>>>>>>>>>>" + num + "," + moneyCents);
		if (num == 0) {
			money1Cents = moneyCents;
		} else if (num == 1) {
			money2Cents = moneyCents;
		} else if (num == 2) {
			money3Cents = moneyCents;
		} else if (num == 3) {
			money4Cents = moneyCents;
		} else if (num == 4) {
			money5Cents = moneyCents;
		}
	}

	/** 删除金额 */
	private void removeMoneyRow(LinearLayout delLayout) {
		// Only the last visible row can be deleted. Removing row n hides it, clears its text and
		// shows the delete button of row n−1 again, which showMoneyRow had hidden. For example,
		// with rows 2 and 3 shown, deleting row 3 makes deleteRow2 visible.
		if (delLayout == deleteRow2) {
			moneyRow2.setVisibility(View.GONE);
			moneyEdit2.setText(null);
		} else if (delLayout == deleteRow3) {
			moneyRow3.setVisibility(View.GONE);
			moneyEdit3.setText(null);
			deleteRow2.setVisibility(View.VISIBLE);
		} else if (delLayout == deleteRow4) {
			moneyRow4.setVisibility(View.GONE);
			moneyEdit4.setText(null);
			deleteRow3.setVisibility(View.VISIBLE);
		} else if (delLayout == deleteRow5) {
			moneyRow5.setVisibility(View.GONE);
			moneyEdit5.setText(null);
			deleteRow4.setVisibility(View.VISIBLE);
		}
	}

	/** 添加输入金额的项 */
	private void showMoneyRow() {
		// Reveals the first hidden row from 2 to 5 and hides the delete button of the row before
		// it. Once all five rows are shown, further clicks do nothing.
		if (moneyRow2.getVisibility() == View.GONE) {
			moneyRow2.setVisibility(View.VISIBLE);
		} else {
			if (moneyRow3.getVisibility() == View.GONE) {
				moneyRow3.setVisibility(View.VISIBLE);
				deleteRow2.setVisibility(View.INVISIBLE);
			} else {
				if (moneyRow4.getVisibility() == View.GONE) {
					moneyRow4.setVisibility(View.VISIBLE);
					deleteRow3.setVisibility(View.INVISIBLE);
				} else {
					if (moneyRow5.getVisibility() == View.GONE) {
						moneyRow5.setVisibility(View.VISIBLE);
						deleteRow4.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/** 显示开票内容的对话框 */
	private void showContentDialog() {
		if (contentDialog == null) {
			contentDialog = new BottomDialog(this);
			contentDialog.setContentView(contentDialogView);
			contentDialog.setListener(new TouchListener() {
				@Override
				public void onTouched() {
					contentDialog.dismiss();
				}
			});
		}
		if (!isFinishing())
			contentDialog.show();
	}

	private void showTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new BottomDialog(this);
			typeDialog.setContentView(typeDialogView);
			typeDialog.setListener(new TouchListener() {
				@Override
				public void onTouched() {
					typeDialog.dismiss();
				}
			});
		}
		if (!isFinishing())
			typeDialog.show();
	}

	/** 选择开票内容 */
	private void onContentRowClick(LinearLayout v2) {
		// Takes the text after the first '.'. For example, "1.Service" becomes "Service"; with no
		// dot, indexOf returns −1, so the whole text is kept.
		if (v2 == contentRow1) {
			contentEdit.setText(contentText1.getText().toString().substring(
					contentText1.getText().toString().indexOf(".") + 1, contentText1.getText().length()));
			invoiceType = 1;
		} else if (v2 == contentRow2) {
			invoiceType = 2;
			contentEdit.setText(contentText2.getText().toString().substring(
					contentText2.getText().toString().indexOf(".") + 1, contentText2.getText().length()));
		} else if (v2 == contentRow3) {
			// Rows 3 and 4 copy their full text and leave invoiceType as it was.
			contentEdit.setText(contentText3.getText());
		} else if (v2 == contentRow4) {
			contentEdit.setText(contentText4.getText());
		}
		contentDialog.dismiss();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus always enables the field again, so the check in onFieldFocused runs again
		// each time the field is focused.
		if (hasFocus) {
			onFieldFocused((ClearEditText) v);
		} else {
			v.setEnabled(true);
		}
	}

	/** 检查是否可以填写后面的金额信息 */
	private void onFieldFocused(ClearEditText edit) {
		// A later amount row is disabled, with a toast, when it is focused while an earlier row is
		// still empty. For example, focusing moneyEdit4 while moneyEdit2 is empty disables
		// moneyEdit4.
		if (edit == moneyEdit2) {
			if (TextUtils.isEmpty(moneyEdit1.getText())) {
				disableField(moneyEdit2);
			} else {
				moneyEdit2.setEnabled(true);
			}
		} else if (edit == moneyEdit3) {
			if (TextUtils.isEmpty(moneyEdit2.getText()) || TextUtils.isEmpty(moneyEdit1.getText())) {
				disableField(moneyEdit3);
			} else {
				moneyEdit2.setEnabled(true);
			}
		} else if (edit == moneyEdit4) {
			if (TextUtils.isEmpty(moneyEdit2.getText()) || TextUtils.isEmpty(moneyEdit1.getText())
					|| TextUtils.isEmpty(moneyEdit3.getText())) {
				disableField(moneyEdit4);
			} else {
				moneyEdit4.setEnabled(true);
			}
		} else if (edit == moneyEdit5) {
			if (TextUtils.isEmpty(moneyEdit2.getText()) || TextUtils.isEmpty(moneyEdit3.getText())
					|| TextUtils.isEmpty(moneyEdit4.getText()) || TextUtils.isEmpty(moneyEdit1.getText())) {
				disableField(moneyEdit5);
			} else {
				moneyEdit5.setEnabled(true);
			}
		}
	}

	/** 将指定的字输入框disable，直到可用 */
	private void disableField(ClearEditText edit) {
		// The field stays disabled only until it loses focus, when onFocusChange enables it again.
		edit.setEnabled(false);
		Toast.makeText(this, getString(R.string.applyfordebitnote_error2), Toast.LENGTH_LONG).show();
	}

	/**
	 * 提交支付
	 * 
	 * @param password
	 *            支付密码
	 */
	private void submitPay(String password) {
		// The invoice id from the apply response is sent as the order id together with the current
		// payWayType. The password is null for ways 1 and 2, and the typed text for 3 and 4.
		String orderId = payOrderId + "";
		MSDApplication.getInstance().setUserType(0);
		payCmd.setParams(ensureCmdService().getUserInfo().userId, orderId, payWayType, password);
		ensureCmdService().sendCmd(payCmd, false, -1, -1, false, true);
	}

	/** 接收返回的BroadCast消息 */
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On ACTION_REFRESH_MONEY the pay dialog closes, the pay button is usable again and
			// the success overlay appears. ACTION_WX_FAIL only restores the button, so the user
			// can pay again from the still-open dialog.
			if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
				if (payDialog != null)
					payDialog.dismiss();
				payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);
				paySuccessLayout.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {
				payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);
			}
		}
	};

	/** 处理支付发票的回调 */
	private boolean onPayResponse(NetRequest req, CmdRespEmpty respBase, JSONObject jResp, boolean mockResp) {
		boolean processed = false;

		if (payCmd.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(payCmd, respBase, jResp);

			// On success both the pay-way and password dialogs are closed, and both payment
			// parameters are stored before dispatching. The branch follows the payType returned by
			// the server, not the local payWayType.
			if (payCmd.getResponse().respCode == 0) {
				// 关闭弹窗
				if (payWayDialog != null)
					payWayDialog.dismiss();

				if (pwdDialog != null) {
					GlobalUtils.hideSoftInput(moneyPwdEdit);
					pwdDialog.dismiss();
				}

				// 支付返回的结果
				alipayOrderString = payCmd.getResponse().zfbPayParam;
				wxPayParam = payCmd.getResponse().wxPayParam;

				dispatchPayResult(payCmd.getResponse().payType);
			} else if (!mockResp) {
				ErrorDialogHelper.showError(this, payCmd);
			}
			processed = true;
		}
		return processed;
	}

	private void dispatchPayResult(int payType) {
		// Type 1 goes on to the Alipay SDK and type 2 to the WeChat SDK. Any other type has no SDK
		// step here, so success is shown at once.
		if (payType == 1) { // 支付宝支付
			payWithAlipay();
		} else if (payType == 2) { // 微信支付
			payWithWechat();
		} else { // 其他支付方式
			paySuccessLayout.setVisibility(View.VISIBLE);
			try {
				if (payDialog != null)
					payDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		}
	}

	/*****************************************
	 * 微信支付
	 *****************************************/
	private void payWithWechat() {
		// Without WeChat parameters only a toast is shown, and the pay button stays disabled
		// because nothing here re-enables it.
		if (wxPayParam != null) {
			MSDApplication.getInstance().setUserType(0);
			com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
			payReq.appId = wxPayParam.appid;
			payReq.partnerId = wxPayParam.partnerid;
			payReq.prepayId = wxPayParam.prepayid;
			payReq.nonceStr = wxPayParam.noncestr;
			payReq.timeStamp = wxPayParam.timestamp;
			payReq.packageValue = wxPayParam.package1;
			payReq.sign = wxPayParam.sign;

			// The app id is registered just before the request, using the appid from the same
			// response.
			wxApi.registerApp(wxPayParam.appid);

			// The result of this request is not returned here; the pay button becomes usable again
			// only when payReceiver gets one of its actions.
			wxApi.sendReq(payReq);
		} else {
			Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
		}
	}

	/*****************************************
	 * 支付宝支付
	 *****************************************/

	private void payWithAlipay() {
		// An empty order string stops here with a toast, before any thread is started.
		if (TextUtils.isEmpty(alipayOrderString)) {
			Toast.makeText(this, getString(R.string.following_getorderfail), Toast.LENGTH_SHORT).show();
			return;
		}
		// payV2 blocks until the user finishes paying, so it runs on a new thread and posts its
		// result map to payHandler. The views are then updated on the thread that created
		// payHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ApplyforDebitnoteActivity.this);
				Map<String, String> result = alipay.payV2(alipayOrderString, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The what value that tags the Alipay result message, so handleMessage knows to treat obj as
	 * the result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	public Handler payHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult wraps the map from payV2, and its status string alone decides the
				// branch below.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the pay dialog closes, the button is restored and the success
					// overlay appears; its button then finishes the screen.
					if (payDialog != null)
						payDialog.dismiss();
					payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
					payButton.setClickable(true);
					Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.comm_paysuccess),
							Toast.LENGTH_SHORT).show();
					paySuccessLayout.setVisibility(View.VISIBLE);
				} else {
					// “8000”代表支付结果等待确认，其他值视为支付失败
					payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
					// Every non-success status makes the button usable again, so the user can
					// retry from the still-open pay dialog; only the toast text depends on the
					// status.
					payButton.setClickable(true);

					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.comm_alipaywait),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ApplyforDebitnoteActivity.this, getString(R.string.comm_alipayfail),
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ApplyforDebitnoteActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);
				break;
			}
			default:
				break;
			}
		};
	};
	/*****************************************
	 * END 支付宝支付
	 *****************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, which guarantees a single registration for each
		// instance.
		unregisterReceiver(payReceiver);
	}
}
