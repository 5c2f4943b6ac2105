/*
 * Shows one service contract passed in through the intent, lists its bill records page by page,
 * and lets the user pay for it. The login-ready callback loads the account balance and the first
 * page of bills. The buy button opens a bottom pay dialog, a pay-way dialog picks type 1, 2 or 3,
 * and a password dialog gates balance payments. Every network reply arrives in onCmdResult, which
 * offers it to four handlers in turn, each claiming only its own command. A successful pay command
 * then launches the Alipay SDK on a worker thread or the WeChat SDK, or reports success directly,
 * after which account, contract and bill list are reloaded.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talreto.msd.R;
import com.talreto.msd.adapter.HyfwListAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetContractBillList;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.SetContractCzPay;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.ContractBillListResp;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwlsInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Views and dialogs are built in onCreate, commands in onInitialized, and data is requested only
 * from onLoginReady onward, so the request and reply methods rely on all three having run.
 */
public class HyFwActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set to true when a WeChat pay request is started and reset in onDestroy; being public and
	 * static it outlives any single instance, and this class only writes it.
	 */
	public static boolean payInProgress = false;

    private TextView titleText;
	private RelativeLayout leftNavLayout;
	private ImageView leftBtnImage;
	private TextView leftBtnText;
	private RelativeLayout rightNavLayout;
	private ImageView rightBtnImage;
	private TextView rightBtnText;

	private RelativeLayout priceLayout;
	private TextView priceTimeText;
	private TextView typeText;
	private TextView usedNumText;
	private TextView allNumText;

	private RelativeLayout countLayout;

    /**
     * Intent extra "type": 0 shows the count panel, any other value shows the price panel, and the
     * value is also handed to the list adapter as its mode.
     */
    private int fromType = 0;

	private TextView countText;
	private TextView nameText;
	private TextView validTimeText;
	private TextView buyButton;

	private LinearLayout progressLayout;

	private Button confirmPwdButton;

	/**
	 * These views are inflated once in onCreate; the matching BottomDialogs are created on first
	 * show and then reused.
	 */
	private View payDialogView, passwordDialogView, payWayDialogView;
	private BottomDialog passwordDialog, payDialog, payWayDialog;

	private TextView payDialogTitleText;
	private TextView payMoneyText, redBagText, payWayText, payButton;
	private LinearLayout payCheapLayout, payWayLayout;

	private EditText pwdEditText;
	private ImageView payBackImage;
	private TextView payBackText;

	private ImageView balanceIconImage;

	private LinearLayout balanceLayout;
	private ImageView checkWxImage, checkAlipayImage, checkBalanceImage;
	private TextView canUseMoneyText, canUseCoinText;

	private LoadingDialog loadingDialog;

	/**
	 * Money-info command; its reply fills balanceFen, coinFen and the two available-amount labels
	 * in the pay-way dialog.
	 */
	private GetMoneyInfoCmd contractRequest;
    /**
     * Filled from money2 and xjqmoney2 of the money-info reply; both stay 0 until that reply
     * arrives, so any balance check made earlier fails.
     */
    private long balanceFen, coinFen;

	/**
	 * Contract command; it is sent only from showBuySuccess, to reload the contract after a
	 * purchase.
	 */
	private GetCurrContract buyRequest;
	/**
	 * Contract on screen, first read from the "hyfwinfo" intent extra and replaced when a contract
	 * reply succeeds; the show, pay and bill-list methods read its fields.
	 */
	private CmdRespMetadata_HyfwInfo hyfwInfo;

    /**
     * Copied from hyfwInfo.totalprice whenever hyfwInfo is set; preparePayment formats it for the
     * pay dialog and payClick compares the balance against it.
     */
    private long totalPriceFen = 0;

    private GetContractBillList orderListRequest;
    /**
     * The adapter gets this same list instance; requestOrderList clears it and each successful
     * page appends to it.
     */
    private List<CmdRespMetadata_HyfwlsInfo> orderList = new ArrayList<CmdRespMetadata_HyfwlsInfo>();
    private ZListView listView;
    private HyfwListAdapter orderAdapter;

    private LoadingStateView progressHelper;
    private AppPreferences appPreferences;

    private SetContractCzPay payRequest;
    /**
     * Pay way code: the Alipay, WeChat and balance rows set 1, 2 and 3, and 4 can come back from
     * the saved preference. It starts at 2 and is overwritten by selectDefaultPayWay during
     * onCreate.
     */
    private int payWayType = 2;
    private TextView payForPwdText, lostPwdText;
    private RelativeLayout presentmentBgLayout;
    /**
     * Confirm appears and the background switches to the selected style only once six or more
     * characters are typed; five characters keep confirm invisible.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() < 6) {
                confirmPwdButton.setVisibility(View.INVISIBLE);
                presentmentBgLayout.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmPwdButton.setVisibility(View.VISIBLE);
                presentmentBgLayout.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Payment parameters kept from the last successful pay reply; startWechatPay and startAlipay
     * read them.
     */
    private CmdRespMetadata_wx_payparam wxPayParam;
    private String alipayOrderInfo;

    com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an app id; startWechatPay registers the id carried by the pay reply
        // before each request.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_hyfw);

		// Created before any request so every request method can show it.
		loadingDialog = new LoadingDialog(this);

        fromType = getIntent().getIntExtra("type", 0);

        // Registration is paired with unregisterReceiver in onDestroy; see resultReceiver for what
        // each action does.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        mFilter.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(resultReceiver, mFilter);

        appPreferences = new AppPreferences(this);

		// Order matters: initPayWayDialog writes payWayText, which initPayDetailDialog looks up,
		// and initListView builds the adapter that requestOrderList notifies.
		initTitleBar();
		initListView();
		initPayDetailDialog();
		initPayWayDialog();
		initPasswordDialog();
    }

    @Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		// 0x10001 and 0x1FFFF equal 65537 and 131071, so all four commands get the same index
		// range; matchesResult on each command is what later sorts replies apart.
		contractRequest = new GetMoneyInfoCmd();
		contractRequest.setIndexRange(0x10001, 0x1FFFF);
		contractRequest.setResponse(new MoneyInfoResp());

		buyRequest = new GetCurrContract();
		buyRequest.setIndexRange(0x10001, 0x1FFFF);
		buyRequest.setResponse(new ContractInfoResp());

        orderListRequest = new GetContractBillList();
        orderListRequest.setIndexRange(65537, 131071);
        orderListRequest.setResponse(new ContractBillListResp());

        payRequest = new SetContractCzPay();
        payRequest.setIndexRange(65537, 131071);
        payRequest.setResponse(new CmdRespPay());
	}

	// after onInitialized, which makes the commands
	@Override
	public void onLoginReady() {
        // Shows the loading dialog, which handleAccountResponse dismisses.
        requestUserAccount(false);

        // The extra must be present: its totalprice is read just below and both show methods read
        // its fields.
        hyfwInfo = (CmdRespMetadata_HyfwInfo)getIntent().getSerializableExtra("hyfwinfo");

        if (fromType == 0) {
            showCountInfo();
        } else {
            showPriceInfo();
        }

        totalPriceFen = hyfwInfo.totalprice;
        // Sends nothing if hyfwInfo is null; otherwise loads page one of this contract's bills.
        requestOrderList();
	}

	/**
	 * The left button closes the screen and the right button opens the contract reader, both
	 * through onClick.
	 */
	private void initTitleBar()
    {
        titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText(getString(R.string.my_hyfw));
		leftNavLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavLayout.setOnClickListener(this);
		leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.GONE);
		rightNavLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightNavLayout.setVisibility(View.VISIBLE);
		rightNavLayout.setOnClickListener(this);
		rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnImage.setImageResource(R.drawable.button_title_hyxq);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
		rightBtnText.setVisibility(View.GONE);
	}

	/**
	 * Pull-to-load starts disabled; handleOrderListResponse enables it only when a page comes back
	 * full. Both refresh paths call requestOrderList, which starts over from the first page.
	 */
	private void initListView(){
		countLayout = (RelativeLayout) findViewById(R.id.rl_count);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_price);
		priceTimeText = (TextView) findViewById(R.id.tv_yxsj_price);
		typeText = (TextView) findViewById(R.id.tv_hy_wp_type);
		usedNumText = (TextView) findViewById(R.id.tv_xf_num);
		allNumText = (TextView) findViewById(R.id.tv_xf_allnum);
		buyButton = (TextView) findViewById(R.id.tv_buy);
		countText = (TextView) findViewById(R.id.tvCount);
		nameText = (TextView) findViewById(R.id.tv_hyfa);
		validTimeText = (TextView) findViewById(R.id.tv_yx_time);
		buyButton.setOnClickListener(this);
		progressLayout = (LinearLayout)findViewById(R.id.ll_myProgress);
		listView = (ZListView) findViewById(R.id.zlistview);
        listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
                requestOrderList();
                // stopRefresh runs right after sending, not when the reply arrives; the loading
                // dialog covers the wait.
                listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
                loadMoreOrders();
                listView.stopLoadMore();
			}
		});
        progressHelper = new LoadingStateView(this, progressLayout, listView) {
            @Override
            public void onRefresh() {
                requestOrderList();
            }

            @Override
            public void onCancelLoading() {
            }
        };
        orderAdapter = new HyfwListAdapter(this, orderList);
        orderAdapter.setMode(fromType);
        listView.setAdapter(orderAdapter);
	}

    /**
     * With num1 at zero or below the end time is shown, otherwise the valid time. Either string is
     * cut to its first ten characters with dashes turned into dots, so "yyyy-MM-dd HH:mm:ss"
     * becomes "yyyy.MM.dd"; the string must hold at least ten characters.
     */
    private void showCountInfo() {
        countLayout.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.GONE);

        countText.setText(hyfwInfo.num1 + "");
        nameText.setText(hyfwInfo.name);

        if(hyfwInfo.num1 <= 0){
            String endTime = hyfwInfo.endtime.substring(0, 10).replace("-",".");
            validTimeText.setText(endTime);
        }else{
            String validTime = hyfwInfo.validtime.substring(0, 10).replace("-",".");
            validTimeText.setText(validTime);
        }
    }

	/**
	 * Shows only the part of endtime before the first space, with dashes turned into dots; a
	 * string without a space is shown whole.
	 */
	private void showPriceInfo() {
        countLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.VISIBLE);
        typeText.setText(hyfwInfo.name);
        String showEndTime = hyfwInfo.endtime.split(" ")[0].replace("-", ".");
        priceTimeText.setText(showEndTime);

        usedNumText.setText(hyfwInfo.num2 + "");
        allNumText.setText(CommonUtils.formatAmount(hyfwInfo.money2, 0, 2, true));
	}

    /**
     * The prompt's confirm sets result code 100 for the caller, while the account, contract and
     * bill list are reloaded at once without waiting for the tap. Reached from startPayByType for
     * types other than 1 and 2, the Alipay "9000" result and the refresh-money broadcast.
     */
    private void showBuySuccess(){
        CustomDialogBuilder builder = new CustomDialogBuilder(HyFwActivity.this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(getString(R.string.buy_count_succ));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
				setResult(100);
            }
        });
        builder.create().show();

        requestUserAccount(false);
        requestContractInfo();
        requestOrderList();
    }

	/**
	 * Only inflates and wires the view; showPayDialog creates the BottomDialog later. The red-bag
	 * row is hidden, and the pay-way row, pay button and cheap row send their clicks to onClick.
	 */
	private void initPayDetailDialog(){
		payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);

		payDialogTitleText = (TextView) payDialogView.findViewById(R.id.navTitle);
		payDialogTitleText.setText(getString(R.string.pay_zfxx));
		RelativeLayout title_left = (RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});

		TextView need_pay = (TextView)payDialogView.findViewById(R.id.tv_need_pay);
		need_pay.setText(getString(R.string.need_pay2));

		payBackText = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
		payBackImage = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
		RelativeLayout title_right = (RelativeLayout) payDialogView.findViewById(R.id.navBtnRight);
		title_right.setVisibility(View.GONE);
		
		payMoneyText = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
		redBagText = (TextView) payDialogView.findViewById(R.id.tvRedBag);
		payWayText = (TextView) payDialogView.findViewById(R.id.tvPayWay);
		payButton = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);
		payCheapLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
		payWayLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
		LinearLayout redBagLayout = (LinearLayout) payDialogView.findViewById(R.id.layRedBag);
		redBagLayout.setVisibility(View.GONE);
		payCheapLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payWayLayout.setOnClickListener(this);
	}

	/**
	 * Each row updates the three ticks, the pay-dialog label and payWayType, saves the choice
	 * through savePayWayType and closes the dialog.
	 */
	private void initPayWayDialog() {
		payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
		TextView title = (TextView) payWayDialogView.findViewById(R.id.navTitle);
		title.setText(getString(R.string.comm_payway));
		RelativeLayout title_left = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnLeft);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payWayDialog.dismiss();
			}
		});
		RelativeLayout title_right = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnRight);
		title_right.setVisibility(View.GONE);
		LinearLayout wxLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayWX);
		LinearLayout alipayLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayZFB);
		LinearLayout xjqLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);
		balanceLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayYE);
		checkWxImage = (ImageView) payWayDialogView.findViewById(R.id.checkWX);
		checkAlipayImage = (ImageView) payWayDialogView.findViewById(R.id.checkZFB);
		checkBalanceImage = (ImageView) payWayDialogView.findViewById(R.id.checkYE);
		balanceIconImage = (ImageView) payWayDialogView.findViewById(R.id.imgYE);
		canUseMoneyText = (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
		canUseCoinText = (TextView) payWayDialogView.findViewById(R.id.tvCanusexjqmoney);

		// Same view id as canUseMoneyText, so this appends to that label; balanceFen is still 0 at
		// this point, and handleAccountResponse later clears and rewrites the text.
		TextView payway_dialog_canuse = (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
		String canusemoney = getResources().getString(R.string.dialog_pay_canuse);
		String desc = getResources().getString(R.string.charge_desc3);
		String des = CommonUtils.formatAmount(balanceFen, 0, 2, true);
		payway_dialog_canuse.append(CommonUtils.spanThreeColors(canusemoney, des, desc,
				getResources().getColor(R.color.gray_88), getResources().getColor(R.color.orange_dark_bg_B49),
				getResources().getColor(R.color.gray_88)));

		// With the coin row hidden, only Alipay, WeChat and balance can be picked here.
		xjqLayout.setVisibility(View.GONE);

		payWayText.setText(getString(R.string.comm_wxpay));

		// Balance can be picked only when passwdflag is 1 and the balance covers the amount in the
		// pay dialog; otherwise a toast appears and the current choice stays.
		balanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    // The shown amount is parsed back as a decimal and scaled by 100 to match
                    // balanceFen, e.g. "12.50" gives 1250.0, so a balanceFen of 1000 is refused;
                    // the label must hold a plain number.
                    double payMoneyDou = Double.valueOf(payMoneyText.getText().toString()) * 100;
                    if (balanceFen < payMoneyDou) {
                        Toast.makeText(HyFwActivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
                    } else {
                        checkWxImage.setVisibility(View.GONE);
                        checkAlipayImage.setVisibility(View.GONE);
                        checkBalanceImage.setVisibility(View.VISIBLE);
                        payWayText.setText(getString(R.string.pay_bag));
                        payWayType = 3;
                        savePayWayType();
                        payWayDialog.dismiss();
                    }
                } else {
                    Toast.makeText(HyFwActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG)
                            .show();
                }

			}
		});
		wxLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkWxImage.setVisibility(View.VISIBLE);
				checkAlipayImage.setVisibility(View.GONE);
				checkBalanceImage.setVisibility(View.GONE);
				payWayText.setText(getString(R.string.comm_wxpay));
				payWayType = 2;
                savePayWayType();
				payWayDialog.dismiss();
			}
		});
		alipayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBalanceImage.setVisibility(View.GONE);
				checkWxImage.setVisibility(View.GONE);
				checkAlipayImage.setVisibility(View.VISIBLE);
				payWayText.setText(getString(R.string.main_alipay));
				payWayType = 1;
                savePayWayType();
				payWayDialog.dismiss();
			}
		});

		// Runs last because it writes the ticks found above and payWayText found in
		// initPayDetailDialog.
		selectDefaultPayWay();
	}

    /**
     * Picks the balance icon by comparing the balance with the amount preparePayment just wrote,
     * e.g. 1250.0 needed with balanceFen 2000 gives icon_xxzf. The dialog is built once, and it is
     * not shown once the activity is finishing.
     */
    private void showPayDialog() {
        double payMoneyDou = Double.valueOf(payMoneyText.getText().toString()) * 100;
        if (balanceFen >= payMoneyDou){
            balanceIconImage.setImageResource(R.drawable.icon_xxzf);
        } else {
            balanceIconImage.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payDialogView);
            payDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    Logger.logError(getClass().getSimpleName(),"payDialog>>OnTouchOutSideListener");
                }
            });
        }
        if (!this.isFinishing()) {
            payDialog.show();
        }
    }

    /**
     * Restores the saved code, and any value outside 1 to 4 falls back to 2. Code 4 shows the
     * pay_chat label but ticks the WeChat row, since the pay-way dialog has no row of its own for
     * it.
     */
    private void selectDefaultPayWay(){
        payWayType = CommonUtils.getPayWay(this);
        checkWxImage.setVisibility(View.GONE);
        checkAlipayImage.setVisibility(View.GONE);
        checkBalanceImage.setVisibility(View.GONE);

        Logger.logVerbose("OrderDetailActivity", "paywayType="+payWayType);

        switch (payWayType){
            case 1:
                payWayText.setText(getString(R.string.main_alipay));
                checkAlipayImage.setVisibility(View.VISIBLE);

                break;
            case 2:
                payWayType = 2;
                payWayText.setText(getString(R.string.comm_wxpay));
                checkWxImage.setVisibility(View.VISIBLE);

                break;
            case 3:
                payWayType = 3;
                payWayText.setText(getString(R.string.pay_bag));
                checkBalanceImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                payWayType = 4;
                payWayText.setText(getString(R.string.pay_chat));
                checkWxImage.setVisibility(View.VISIBLE);
                break;
            default:
                payWayType = 2;
                payWayText.setText(getString(R.string.comm_wxpay));
                checkWxImage.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Stored through CommonUtils so the next selectDefaultPayWay call starts from this choice.
     */
    private void savePayWayType(){
        CommonUtils.setPayWay(this, payWayType);
    }

	/**
	 * Builds the password view only; the dialog is made in showPasswordDialog. The lost-password
	 * link and confirm button send their clicks to onClick, and pwdWatcher keeps confirm hidden
	 * below six characters.
	 */
	private void initPasswordDialog() {
		passwordDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
		TextView title = (TextView) passwordDialogView.findViewById(R.id.navTitle);
		title.setText("输入资金密码");
		RelativeLayout title_left = (RelativeLayout) passwordDialogView.findViewById(R.id.navBtnLeft);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                GlobalUtils.hideSoftInput(pwdEditText);
                passwordDialog.dismiss();
			}
		});
		RelativeLayout title_right = (RelativeLayout) passwordDialogView.findViewById(R.id.navBtnRight);
		title_right.setVisibility(View.GONE);
        lostPwdText = (TextView)passwordDialogView.findViewById(R.id.tvLostpwd);
        payForPwdText = (TextView)passwordDialogView.findViewById(R.id.tvPayforpwd);
        payForPwdText.setOnClickListener(this);
        lostPwdText.setOnClickListener(this);
		pwdEditText = (EditText) passwordDialogView.findViewById(R.id.et_money);
		confirmPwdButton = (Button) passwordDialogView.findViewById(R.id.btn_right);
        confirmPwdButton.setOnClickListener(this);
        presentmentBgLayout = (RelativeLayout) passwordDialogView.findViewById(R.id.rl_presentment_bg);
        pwdEditText.addTextChangedListener(pwdWatcher);
	}

    /**
     * Reached only from payClick for balance payments, when the pay dialog is already showing,
     * which is why payDialog can be dismissed here without a null check. On dismiss the field is
     * cleared, which also triggers pwdWatcher and hides confirm again.
     */
    private void showPasswordDialog(){
        if (passwordDialog == null) {
            passwordDialog = new BottomDialog(this, passwordDialogView.getWidth(), (int)getResources().getDimension(R.dimen.my_margin_450));
            passwordDialog.setContentView(passwordDialogView);
            passwordDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            passwordDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(pwdEditText);
                }
            });
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pwdEditText.setText(null);
                    GlobalUtils.hideSoftInput(pwdEditText);
                }
            });
        }
        if (!this.isFinishing()) {
            payDialog.dismiss();
            passwordDialog.show();
            pwdEditText.setFocusable(true);
            GlobalUtils.showSoftInput(pwdEditText);
        }
    }

	/**
	 * One listener serves the title bar, the buy button and the dialog views; a view with no
	 * branch here does nothing.
	 */
	@Override
	public void onClick(View view) {
        if (view == leftNavLayout){
            finish();
        } else if (view == buyButton){
            preparePayment();
        } else if (view == payWayLayout) {
			showPayWayDialog();
		} else if (view == payButton) {
			payClick();
		} else if (view == lostPwdText) {
            openForgetPassword();
        } else if (view == confirmPwdButton) {
            submitPassword();
        } else if (view == rightNavLayout) {
            openContract();
        }
	}

    private void openContract(){
        if (hyfwInfo != null) {
            Intent intent = new Intent(this, Read_contract_Activity.class);
            intent.putExtra("hyfwinfo", hyfwInfo);
            startActivity(intent);
        }
    }

    /**
     * Empty input only shows a toast; otherwise the typed password goes out with the pay command,
     * and the dialogs close only when the pay reply succeeds.
     */
    private void submitPassword(){
        if (TextUtils.isEmpty(pwdEditText.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            GlobalUtils.hideSoftInput(pwdEditText);
            requestPayment("" + hyfwInfo.contractid, payWayType);
        }
    }

    private void openForgetPassword(){
        Intent viewInfoSecondActivity = new Intent(this, SetmoneypwdActivity.class);
        viewInfoSecondActivity.setFlags(2);
        startActivity(viewInfoSecondActivity);
    }

	/**
	 * Balance payments (type 3) need passwdflag 1 and a balance of at least totalPriceFen, e.g.
	 * 1000 against 1250 gives the low-balance toast; when both hold, the password dialog takes
	 * over. Every other type sends the pay command straight away.
	 */
	private void payClick() {
        if (payWayType == 3) {
            if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                if (balanceFen >= totalPriceFen){
                    showPasswordDialog();
                    payWayType = 3;
                } else {
                    Toast.makeText(this, getString(R.string.less_money), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_money_pwd), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPayment("" + hyfwInfo.contractid, payWayType);
        }
    }

	/**
	 * Built on first use and reused, so the ticks set by selectDefaultPayWay and the row handlers
	 * stay as they were between openings.
	 */
	private void showPayWayDialog() {
		if (payWayDialog == null) {
			payWayDialog = new BottomDialog(this);
			payWayDialog.setContentView(payWayDialogView);
            payWayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logError(getClass().getSimpleName(), "payWayDialog>>OnTouchOutSideListener");
                }
            });
		}
        if (!this.isFinishing()) {
            payWayDialog.show();
        }
	}

	/**
	 * Always reformats from totalPriceFen, so a price changed by a contract reply shows the next
	 * time the dialog opens.
	 */
	private void preparePayment() {
		payMoneyText.setText(CommonUtils.formatAmount(totalPriceFen, 0, 2, true));
		showPayDialog();
	}

	/**
	 * Always shows the loading dialog; isRefresh is passed on to sendCmd, and both callers pass
	 * false.
	 */
	private void requestUserAccount(boolean isRefresh){
		loadingDialog.show();
		long userId = ensureCmdService().getUserInfo().userId;
		contractRequest.setUserId(userId);
		ensureCmdService().sendCmd(contractRequest, isRefresh, -1, -1, false, false);
	}

	private void requestContractInfo(){
		// The only caller, showBuySuccess, has just shown the dialog through requestUserAccount,
		// so it is not shown twice.
		if (!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		long userId = ensureCmdService().getUserInfo().userId;
		buyRequest.setUserId(userId);
		ensureCmdService().sendCmd(buyRequest, false, -1, -1, true, false);
	}

	/**
	 * Claims only replies to buyRequest. On success it swaps in the new contract and price and
	 * redraws whichever panel fromType selects; on failure it shows an error dialog unless the
	 * flag is set.
	 */
	private boolean handleContractResponse(NetRequest req, CmdRespEmpty resp, JSONObject obj, boolean isImage) {
		boolean handled = false;
		if (buyRequest.matchesResult(req)) {
			handled = true;
			loadingDialog.dismiss();
			ensureCmdService().handleCmdResponse(buyRequest, resp, obj);
			ContractInfoResp orderResp = buyRequest.getResponse();
			if(orderResp.respCode == 0){

				hyfwInfo = orderResp.contractInfo;
                totalPriceFen = hyfwInfo.totalprice;

                if (fromType == 0) {
                    showCountInfo();
                } else {
                    showPriceInfo();
                }
			}else{
				if (!isImage) {
					ErrorDialogHelper.showError(this, buyRequest);
				}
			}
		}
		return handled;
	}

    /**
     * Clears the shared list and refreshes the adapter before sending, so old rows vanish at once.
     * The call passes 1, 20 and the contract id, and 20 is the row count handleOrderListResponse
     * checks to decide whether more may follow.
     */
    private void requestOrderList(){
        if (hyfwInfo != null) {
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            orderListRequest.setParams(ensureCmdService().getUserInfo().userId, 1, 20, hyfwInfo.contractid);
            ensureCmdService().sendCmd(orderListRequest, false, -1, -1, false, false);
        }
    }

    /**
     * Cancels pending requests before the next page goes out. When advancePage reports false, the
     * toast names page getPageCursor()+1, so a cursor of 2 shows 3.
     */
    private void loadMoreOrders(){
        if (ensureCmdService() != null) {
            if(orderListRequest.advancePage()){

                ensureCmdService().cancelRequests();
                ensureCmdService().sendCmd(orderListRequest, false, -1, -1, false, true);

            }else{
                Toast.makeText(this, getString(R.string.error_net2) + (orderListRequest.getPageCursor() + 1) + getString(R.string.page_message), 0).show();
            }
        }
    }

    /**
     * A page of 20 or more rows enables pull-to-load, e.g. 20 enables it and 7 disables it. Rows
     * with an empty createtime are dropped, and the cursor advances only after a non-empty page.
     * An empty page shows a no-more toast if rows already exist, otherwise the no-data state.
     */
    private boolean handleOrderListResponse(NetRequest req, CmdRespEmpty resp, JSONObject obj, boolean isImage) {
        boolean handled = false;
        if (orderListRequest.matchesResult(req)) {
            handled = true;
            ensureCmdService().handleCmdResponse(orderListRequest, resp, obj);
            loadingDialog.dismiss();
            // Clears any earlier empty or error state before a new one is chosen below.
            progressHelper.reset();
            if (orderListRequest.getResponse().respCode == 0){
                if (orderListRequest.getResponse().contractBillList != null
                        && orderListRequest.getResponse().contractBillList.size() > 0) {
                    if (orderListRequest.getResponse().contractBillList.size() >= 20){
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    for(int i = 0; i < orderListRequest.getResponse().contractBillList.size(); i++){
                        if(!TextUtils.isEmpty(orderListRequest.getResponse().contractBillList.get(i).createtime)){
                            orderList.add(orderListRequest.getResponse().contractBillList.get(i));
                        }
                    }
                    orderAdapter.setItems(orderList);
                    orderAdapter.notifyDataSetChanged();
                    orderListRequest.nextPageCursor();
                } else {
                    orderAdapter.setItems(orderList);
                    orderAdapter.notifyDataSetChanged();
                    if (orderList != null && orderList.size() > 0) {
                        Toast.makeText(this, getString(R.string.no_more_message),
                                Toast.LENGTH_SHORT).show();
                        listView.setPullLoadEnable(false);
                    } else {
                        progressHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true);
                    }
                }
            } else {
                if (!isImage) {
                    progressHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
                    ErrorDialogHelper.showError(this, orderListRequest);
                }
            }
        }
        return handled;
    }

    /**
     * Only types 3 and 4 carry the password field's text; other types send null.
     */
    private void requestPayment(String contractId, int payType) {
        String password = null;
        if (payType == 3 || payType == 4)
            password = pwdEditText.getText().toString();
        payRequest.setParams(ensureCmdService().getUserInfo().userId, contractId, payType, password);
        ensureCmdService().sendCmd(payRequest, false, -1, -1, false, true);
    }

    /**
     * On success all open dialogs close, the reply's Alipay and WeChat parameters are kept, and
     * the reply's own payType, not payWayType, picks the next step. On failure it shows an error
     * dialog unless the flag is set.
     */
    private boolean handlePayResponse(NetRequest req, CmdRespEmpty resp, JSONObject obj, boolean isImage) {
        boolean handled = false;
        if (payRequest.matchesResult(req)) {
            handled = true;
            ensureCmdService().handleCmdResponse(payRequest, resp, obj);
            if (payRequest.getResponse().respCode == 0){
                payDialog.dismiss();

                if (payWayDialog != null) {
                    payWayDialog.dismiss();
                }
                if (passwordDialog != null) {
                    GlobalUtils.hideSoftInput(pwdEditText);
                    passwordDialog.dismiss();
                }

                alipayOrderInfo = payRequest.getResponse().zfbPayParam;
                wxPayParam = payRequest.getResponse().wxPayParam;

                startPayByType(payRequest.getResponse().payType);
            } else {
                if (!isImage)
                    ErrorDialogHelper.showError(this, payRequest);
            }
        }
        return handled;
    }

    /**
     * Type 1 starts Alipay and type 2 WeChat; any other type counts as already paid and goes
     * straight to showBuySuccess. An exception from dismiss is only printed, so the payment step
     * still runs.
     */
    private void startPayByType(int paywayType){
        if (paywayType == 1) {
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startAlipay();
        } else if (paywayType == 2) {
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startWechatPay();
        } else {
            showBuySuccess();
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the reply's fields into the SDK request and registers the app id before sending.
     * Nothing here waits for the outcome; resultReceiver reacts to the refresh-money and wx-fail
     * broadcasts. payInProgress is set before the parameter check, so it is true even when only
     * the toast appears.
     */
    private void startWechatPay(){
        payInProgress = true;
		if (wxPayParam == null) {
			Toast.makeText(this, "未获取到订单支付信息",Toast.LENGTH_SHORT).show();
		} else {
			MSDApplication.getInstance().setUserType(1);
			com.tencent.mm.opensdk.modelpay.PayReq wxApiRequest = new com.tencent.mm.opensdk.modelpay.PayReq();
			wxApiRequest.appId = wxPayParam.appid;
			wxApiRequest.partnerId = wxPayParam.partnerid;
			wxApiRequest.prepayId = wxPayParam.prepayid;
			wxApiRequest.nonceStr = wxPayParam.noncestr;
			wxApiRequest.timeStamp = wxPayParam.timestamp;
			wxApiRequest.packageValue = wxPayParam.package1;
			wxApiRequest.sign = wxPayParam.sign;
			wxApi.registerApp(wxPayParam.appid);
            wxApi.sendReq(wxApiRequest);
		}
    }

	/**
	 * payV2 returns only once the payment finishes, so it runs on a new thread and posts the
	 * result map to payHandler as message 1.
	 */
	private void startAlipay(){
		if (TextUtils.isEmpty(alipayOrderInfo)) {
			Toast.makeText(this, "未获取到订单支付信息",Toast.LENGTH_SHORT).show();
		} else {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(HyFwActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(alipayOrderInfo,true);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					// Reads the field once; onDestroy sets it to null, so a result that arrives
					// after the screen is gone is dropped.
					Handler handler = payHandler;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

    @SuppressLint("HandlerLeak")
    public Handler payHandler= new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult  payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为 9000 时提示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(HyFwActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        showBuySuccess();
                    } else {
                        // 8000 提示支付结果确认中，其他值提示支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(HyFwActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(HyFwActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(HyFwActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

	/**
	 * Offers each reply to the account, contract, bill-list and pay handlers in that order and
	 * stops at the first that claims it, returning false when none does. The error flag reaches
	 * the handlers as isImage, and when it is set they show no error dialog.
	 */
	@Override
	public boolean onCmdResult(NetRequest arg0, CmdRespEmpty arg1, JSONObject obj,
							   boolean error) {

		boolean ret = handleAccountResponse(arg0, arg1, obj, error);
		if(ret)
			return true;

		ret = handleContractResponse(arg0, arg1, obj, error);
		if(ret){
			return true;
		}

        ret = handleOrderListResponse(arg0, arg1, obj, error);
        if (ret) {
            return true;
        }

        ret = handlePayResponse(arg0, arg1, obj, error);
        if (ret) {
            return true;
        }

		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback arg0, boolean arg1) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError arg0, boolean arg1) {
		return false;
	}

	@Override
	public void onAuthResult(int arg0, int arg1, String arg2, boolean arg3,
							 int arg4, String arg5) {

	}

    /**
     * Dismisses the loading dialog so its window is not left attached and unregisters the receiver
     * from onCreate. It also clears queued Alipay messages before setting payHandler to null, so
     * the worker thread's null check discards late results.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        payInProgress = false;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        unregisterReceiver(resultReceiver);
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }
    }

    /**
     * On success stores money2 and xjqmoney2 and rebuilds both available-amount labels from them;
     * a reply without moneyInfo changes nothing.
     */
    private boolean handleAccountResponse(NetRequest req, CmdRespEmpty resp, JSONObject obj, boolean isImage) {
		boolean handled = false;
		if (contractRequest.matchesResult(req)) {
			handled = true;
			ensureCmdService().handleCmdResponse(contractRequest, resp, obj);
			loadingDialog.dismiss();
			if(contractRequest.getResponse().respCode == 0){
				if (contractRequest.getResponse().moneyInfo != null) {

                    balanceFen = contractRequest.getResponse().moneyInfo.money2;
                    coinFen = contractRequest.getResponse().moneyInfo.xjqmoney2;

					// Clearing first means the isEmpty checks below always pass, and the new spans
					// replace the old text instead of adding to it, including what
					// initPayWayDialog appended.
					canUseMoneyText.setText(null);
					canUseCoinText.setText(null);
					if (TextUtils.isEmpty(canUseMoneyText.getText())) {
						String canusemoney = getResources().getString(R.string.dialog_pay_canuse);
						String desc = getResources().getString(R.string.charge_desc3);
						String des = CommonUtils.formatAmount(balanceFen, 0, 2, true);
						canUseMoneyText.append(CommonUtils.spanThreeColors(canusemoney, des, desc,
								getResources().getColor(R.color.gray_88), getResources().getColor(R.color.orange_dark_bg_B49),
								getResources().getColor(R.color.gray_88)));
					}

					if (TextUtils.isEmpty(canUseCoinText.getText())) {
						String canusemoney = getResources().getString(R.string.dialog_pay_canuse);
						String desc = getResources().getString(R.string.charge_desc3);
						String des = CommonUtils.formatAmount(coinFen, 0, 2, true);
						canUseCoinText.append(CommonUtils.spanThreeColors(canusemoney, des, desc,
								getResources().getColor(R.color.gray_88), getResources().getColor(R.color.orange_dark_bg_B49),
								getResources().getColor(R.color.gray_88)));
					}
				}
			} else {
                if (!isImage) {
                    ErrorDialogHelper.showError(this, contractRequest);
                }
			}
		}
		return handled;
	}

    /**
     * Both actions make the pay button clickable again with its orange background. Only the
     * refresh-money action also closes the pay dialog and runs showBuySuccess, which reloads
     * account, contract and bills.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                try {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
                showBuySuccess();
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)){
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
            }
        }
    };

}
