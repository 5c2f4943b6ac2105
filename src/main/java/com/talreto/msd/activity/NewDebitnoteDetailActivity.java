/*
 * Shows one invoice record passed in through the launching Intent and lets the user pay the
 * invoice fee by Alipay, WeChat, wallet balance or cash coupon. onLoginReady does the setup: it
 * reads the invoice, binds the page, inflates three bottom dialogs (pay summary, pay-way picker,
 * password entry) and requests the wallet balance, using two network commands built earlier in
 * onInitialized. Paying runs from commitButton to the pay dialog and then to startPay, which
 * either asks for a password (wallet, coupon) or submits at once. The server reply, routed through
 * onCmdResult, decides whether the Alipay SDK, the WeChat SDK or an immediate success screen
 * finishes the flow. The pay button is grayed while a request is in flight and re-enabled by the
 * Alipay result handler, the broadcast receiver and the payment error branch.
 */
package com.talreto.msd.activity;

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
import com.talreto.msd.cmd.SetInvoicePayCmd;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.BottomDialog.TouchListener;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * onClick matches the clicked view by identity against the fields below, so each field must be
 * bound before the listener registered on it can fire.
 */
public class NewDebitnoteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full-page success overlay, looked up in initPayDialog from the activity layout; each success
     * path makes it visible and tapping paySuccessText closes the page.
     */
    private RelativeLayout paySuccessLayout;
    private LinearLayout addLayout;
    private TextView kdName;
    private TextView kdOrder;
    private TextView receiver;
    private TextView receivePhone;
    private TextView address;
    private TextView price;
    private TextView commitButton;
    private LinearLayout markLayout;
    private LinearLayout bottomLayout;
    private LinearLayout kdLayout;
    private LinearLayout moneyRow2;
    private LinearLayout moneyRow3;
    private LinearLayout moneyRow4;
    private LinearLayout moneyRow5;

    /**
     * Created lazily on the first showPayDialog call and reused afterwards, which is why several
     * paths null-check it before dismissing.
     */
    private BottomDialog payDialog;
    private View payDialogView;
    private TextView dialogTitleText;
    private TextView dialogBackText;
    private ImageView dialogBackIcon;
    private TextView payMoneyText;
    private TextView redBagText;
    private TextView payWayText;
    private TextView payButton;
    private LinearLayout payCheapLayout;
    private LinearLayout payWayLayout;

    /**
     * Alipay order string copied from the last successful payment reply; payByAlipay refuses to
     * start when it is null or empty.
     */
    private String orderString;
    private String zeroText = "0";

    private BottomDialog payWayDialog;
    private View payWayDialogView;
    private ImageView checkWeChat;
    private ImageView checkAlipay;
    private ImageView checkCash;
    private ImageView checkBalance;
    private ImageView balanceIcon;
    private ImageView cashIcon;
    /**
     * Pay method code sent to the server: 1 Alipay, 2 WeChat, 3 wallet balance, 4 cash coupon. The
     * initial 2 is replaced by the stored choice in selectDefaultPayWay during initPayWayDialog.
     */
    private int payType = 2;
    private int zeroCount = 0;
    private TextView canUseMoneyText;
    private TextView canUseCashText;
    /**
     * Both amounts are in hundredths, because they are compared against the displayed price times
     * 100. They stay 0 until the balance reply arrives, so before that wallet and coupon selection
     * are refused for any positive price.
     */
    private long balanceAmount;
    private long cashAmount;

    private BottomDialog pwdDialog;
    private View pwdDialogView;
    private ClearEditText pwdInput;
    private TextView payForPwdText;
    private TextView lostPwdText;
    /**
     * WeChat prepay fields from the last successful payment reply; payByWeChat copies them into
     * the SDK request.
     */
    private CmdRespMetadata_wx_payparam wxPayParam;
    /**
     * Shows the password dialog's confirm button and highlighted background only once the input
     * holds 6 or more characters. For example, 5 characters keep the button invisible and 6 make
     * it visible. It uses confirmButton and presentmentBg, which initPwdDialog binds before
     * attaching this watcher.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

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
            int len = s.toString().length();
            if (len < 6) {
                confirmButton.setVisibility(View.INVISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };


    @Override
    public void onUserDataLoaded() {

    }

    private RelativeLayout presentmentBg;

    private EditText moneyEdit;
    private Button confirmButton;
    /**
     * Created on the main thread, so the Alipay worker thread can post its result here and the
     * view changes run on the UI thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // payDialog exists only after the first showPayDialog call.
                        if (payDialog != null) {
                            payDialog.dismiss();
                        }
                        // Restores the pay button that startPay grayed and disabled before
                        // submitting.
                        payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                        payButton.setClickable(true);
                        Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.comm_paysuccess), Toast.LENGTH_SHORT).show();
                        paySuccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”为支付结果确认中
                        payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                        payButton.setClickable(true);
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.comm_alipaywait), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.comm_alipayfail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2:
                    // Shows msg.obj as text and re-enables the pay button without showing the
                    // success overlay.
                    Toast.makeText(NewDebitnoteDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                    payButton.setClickable(true);
                    break;
                default:
                    break;
            }
        }

    };

    private LoadingDialog loadingDialog;

    private SetInvoicePayCmd paymentCmd;
    private GetMoneyInfoCmd balanceCmd;

    private TextView navTitle;
    private RelativeLayout navBtnLeft;
    private RelativeLayout navBtnRight;
    private ImageView imgBtnLeft;
    private ImageView imgBtnRight;
    private TextView txtBtnLeft;
    private TextView txtBtnRight;

    private CmdRespMetadata_invoiceinfo invoiceInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with a null app id; payByWeChat registers the app id from each payment reply
        // before sending its request.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_debitnotedetail_new);

        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(actionReceiver, filter);
    }

    /**
     * ACTION_REFRESH_MONEY is treated as a finished payment: it closes the pay dialog, re-enables
     * the button and shows the success overlay. ACTION_WX_FAIL only re-enables the button so the
     * user can retry. Both branches use payButton, which is bound in onLoginReady.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
                paySuccessLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
            }
        }

    };


    @Override
    public void onLoginReady() {
        // Order matters. loadInvoiceInfo fills invoiceInfo before fillInvoiceInfo reads it.
        // setupTitleBar creates the loadingDialog that queryBalance shows. bindViews precedes
        // fillInvoiceInfo. initPayDialog creates payWayText before initPayWayDialog writes the
        // restored pay method into it.
        loadInvoiceInfo();
        setupTitleBar();
        bindViews();
        initPayDialog();
        initPayWayDialog();
        initPwdDialog();
        fillInvoiceInfo();
        queryBalance(false);//获取钱包余额
    }

    @Override
    public void onInitialized() {
        // Both commands are built once and reused for every request, so each reply overwrites the
        // response object attached here. queryBalance and submitPayment depend on these existing.
        paymentCmd = new SetInvoicePayCmd();
        paymentCmd.setIndexRange(65537, 131071);
        paymentCmd.setResponse(new CmdRespPay());
        balanceCmd = new GetMoneyInfoCmd();
        balanceCmd.setIndexRange(65537, 131071);
        balanceCmd.setResponse(new MoneyInfoResp());
    }

    private TextView markText;
    private TextView resignMobileText;
    private TextView resignAddressText;
    private TextView resignNumText;
    private TextView bankAccountText;
    private TextView bankNameText;
    private TextView money1Text;
    private TextView money2Text;
    private TextView money3Text;
    private TextView money4Text;
    private TextView money5Text;
    private TextView applyTimeText;
    private TextView headerPaperText;
    private TextView contentText;
    private TextView statusText;
    private TextView typeText;
    /**
     * Looks up the invoice detail views from the activity layout. It must run before
     * fillInvoiceInfo, which writes into all of them.
     */
    private void bindViews() {
        statusText = (TextView) findViewById(R.id.tvStatus);
        markText = (TextView) findViewById(R.id.tv_mark);
        typeText = (TextView) findViewById(R.id.tvType);
        applyTimeText = (TextView) findViewById(R.id.tvApplytime);
        headerPaperText = (TextView) findViewById(R.id.tvHeanderpaper);
        resignNumText = (TextView) findViewById(R.id.tvresign_num);
        resignAddressText = (TextView) findViewById(R.id.tv_resign_address);
        resignMobileText = (TextView) findViewById(R.id.tv_resign_mobile);
        bankNameText = (TextView) findViewById(R.id.tvbank);
        bankAccountText = (TextView) findViewById(R.id.tv_bankaccount);
        contentText = (TextView) findViewById(R.id.tvContent);
        money1Text = (TextView) findViewById(R.id.tvMoney1);
        money2Text = (TextView) findViewById(R.id.tvMoney2);
        money3Text = (TextView) findViewById(R.id.tvMoney3);
        money4Text = (TextView) findViewById(R.id.tvMoney4);
        money5Text = (TextView) findViewById(R.id.tvMoney5);

        kdName = (TextView) findViewById(R.id.tv_kd_name);
        kdOrder = (TextView) findViewById(R.id.tv_kd_order);
        receiver = (TextView) findViewById(R.id.tv_receiver);
        receivePhone = (TextView) findViewById(R.id.tv_receive_phone);
        address = (TextView) findViewById(R.id.tv_address);
        price = (TextView) findViewById(R.id.tv_price);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(this);

        markLayout = (LinearLayout) findViewById(R.id.ll_mark);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        kdLayout = (LinearLayout) findViewById(R.id.ll_kd);

        moneyRow2 = (LinearLayout) findViewById(R.id.layMoneyrow2);
        moneyRow3 = (LinearLayout) findViewById(R.id.layMoneyrow3);
        moneyRow4 = (LinearLayout) findViewById(R.id.layMoneyrow4);
        moneyRow5 = (LinearLayout) findViewById(R.id.layMoneyrow5);
    }

    @Override
    public void onAuthResult(int service, int errorCode, String errorMsg, boolean silent, int requestId, String requestTag) {

    }

    /**
     * invoiceInfo stays null when the Intent or its "invoiceinfo" extra is missing;
     * fillInvoiceInfo then shows only a failure toast.
     */
    private void loadInvoiceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            invoiceInfo = (CmdRespMetadata_invoiceinfo) intent.getSerializableExtra("invoiceinfo");
        }
    }

    private void fillInvoiceInfo() {
        if (invoiceInfo != null) {
            // Type 1 hides the extra section; any other type value shows it.
            if (invoiceInfo.type == 1) {
                typeText.setText(getString(R.string.fp_normal));
                addLayout.setVisibility(View.GONE);
            } else {
                typeText.setText(getString(R.string.fp_add));
                addLayout.setVisibility(View.VISIBLE);
            }
        }

        if (invoiceInfo == null) {
            Toast.makeText(this, getString(R.string.comm_getdatafail), Toast.LENGTH_LONG).show();
        } else {
            // The displayed fee comes from the system config string invoicemoney1, not from the
            // invoice. A value that does not parse as a float throws NumberFormatException. The
            // same value is shown in the pay dialog.
            price.setText(CommonUtils.formatAmount(Float.parseFloat(ensureCmdService().getSysConfig().invoicemoney1), 0, 2, true));
            // status indexes the invoiceinfo_status string array, so it must lie between 0 and the
            // array length minus one, or ArrayIndexOutOfBoundsException is thrown.
            statusText.setText(getResources().getStringArray(R.array.invoiceinfo_status)[invoiceInfo.status]);

            // Of the handled statuses, only 3 makes the bottom layout with the commit button
            // visible, so payment can be started from this page only for that status. Status 2
            // also hides the remark and courier sections.
            if (invoiceInfo.status == 0) {
                bottomLayout.setVisibility(View.GONE);
                statusText.setText(getString(R.string.file_service));
            } else if (invoiceInfo.status == 1) {
                bottomLayout.setVisibility(View.GONE);
                kdOrder.setText(invoiceInfo.kdcomp);
                kdOrder.setText(invoiceInfo.kdnum);
            } else if (invoiceInfo.status == 2) {
                markLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                kdLayout.setVisibility(View.GONE);
            } else if (invoiceInfo.status == 3) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (invoiceInfo.status == 4) {
                bottomLayout.setVisibility(View.GONE);
            }

            resignAddressText.setText(invoiceInfo.recvaddress);
            resignMobileText.setText(invoiceInfo.regphone);
            resignNumText.setText(invoiceInfo.regnumber);
            bankAccountText.setText(invoiceInfo.bankaccount);
            bankNameText.setText(invoiceInfo.bankname);
            kdName.setText(invoiceInfo.kdcomp);
            kdOrder.setText(invoiceInfo.kdnum);
            receivePhone.setText(invoiceInfo.recvmobile);
            receiver.setText(invoiceInfo.recvname);
            statusText.setText(getResources().getStringArray(R.array.invoiceinfo_status)[invoiceInfo.status]);
            applyTimeText.setText(String.valueOf(invoiceInfo.createtime));
            headerPaperText.setText(String.valueOf(invoiceInfo.company));
            contentText.setText(String.valueOf(invoiceInfo.content));
            address.setText(String.valueOf(invoiceInfo.recvaddress));

            money1Text.setText(CommonUtils.formatAmount(invoiceInfo.money1, 0, 2, true));
            markText.setText(invoiceInfo.statuscause);

            // Extra amount rows are shown only for positive amounts. For zero or negative amounts
            // the row keeps its layout visibility and its text is left unset.
            if (invoiceInfo.money2 > 0) {
                moneyRow2.setVisibility(View.VISIBLE);
                money2Text.setText(CommonUtils.formatAmount(invoiceInfo.money2, 0, 2, true));
            }
            if (invoiceInfo.money3 > 0) {
                moneyRow3.setVisibility(View.VISIBLE);
                money3Text.setText(CommonUtils.formatAmount(invoiceInfo.money3, 0, 2, true));
            }
            if (invoiceInfo.money4 > 0) {
                moneyRow4.setVisibility(View.VISIBLE);
                money4Text.setText(CommonUtils.formatAmount(invoiceInfo.money4, 0, 2, true));
            }
            if (invoiceInfo.money5 > 0) {
                moneyRow5.setVisibility(View.VISIBLE);
                money5Text.setText(CommonUtils.formatAmount(invoiceInfo.money5, 0, 2, true));
            }
        }
    }

    /**
     * Creates the loading dialog once and configures the title bar. The right nav button is hidden
     * as a whole, so its text label does not appear even though it is set visible.
     */
    private void setupTitleBar() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.debitnote));
        navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);

        navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
        navBtnRight.setVisibility(View.GONE);
        imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
        imgBtnRight.setVisibility(View.GONE);
        txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);
        txtBtnRight.setText("提交");
        txtBtnRight.setVisibility(View.VISIBLE);

    }

    /**
     * style is applied only when the dialog is first created; later calls reuse that first
     * animation whatever they pass. Every caller here passes 1. Touching the dialog's touch area
     * dismisses it.
     */
    private void showPayDialog(int style) {
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payDialogView);
            if (style == 0) {
                payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            } else {
                payDialog.setWindowAnim(R.style.dialog_bottom_style);
            }
            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    payDialog.dismiss();
                }
            });
        }
        // Showing a dialog window for an activity that is finishing is skipped.
        if (!isFinishing()) {

            payDialog.show();
        }
    }

    /**
     * Inflates the pay summary dialog, writes the same config fee used on the page into it, and
     * registers the activity as click listener for the pay button, the pay-way row, the discount
     * row and the success text.
     */
    private void initPayDialog() {
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
        dialogTitleText = (TextView) payDialogView.findViewById(R.id.navTitle);
        dialogTitleText.setText(getString(R.string.followint_paymsg));
        RelativeLayout dialogLeftLay = (RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft);
        dialogLeftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        dialogBackText = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
        dialogBackIcon = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
        RelativeLayout dialogRightLay = (RelativeLayout) payDialogView.findViewById(R.id.navBtnRight);
        dialogRightLay.setVisibility(View.GONE);

        payMoneyText = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
        payMoneyText.setText(CommonUtils.formatAmount(Float.parseFloat(ensureCmdService().getSysConfig().invoicemoney1), 0, 2, true));
        redBagText = (TextView) payDialogView.findViewById(R.id.tvRedBag);

        payWayText = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        payButton = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);
        payCheapLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
        payWayLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
        // The discount row is hidden and nothing here shows it again.
        payCheapLayout.setVisibility(View.GONE);

        // Bound from the activity layout, not the dialog. The receiver and handlers use
        // paySuccessLayout, so anything that shows it needs initPayDialog to have run.
        paySuccessLayout = (RelativeLayout) findViewById(R.id.layPaySuccess);
        paySuccessText = (TextView) findViewById(R.id.tvPaySuccess);
        paySuccessTextAlt = (TextView) findViewById(R.id.tvPaySuccess);
        paySuccessText.setOnClickListener(this);
        payCheapLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
    }

    /**
     * Refreshes the wallet and coupon icons on every open, using the price times 100. For example,
     * a price text of 30.00 gives 3000: a wallet balance of 2500 shows the insufficient icon,
     * while a coupon amount of 3000 shows the usable icon because the test is >=.
     */
    private void showPayWayDialog() {
        // payMoneyText must hold plain numeric text such as 30.00; any other text makes
        // Double.valueOf throw NumberFormatException.
        if (balanceAmount >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
            balanceIcon.setImageResource(R.drawable.icon_xxzf);
        } else {
            balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if (cashAmount >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
            cashIcon.setImageResource(R.drawable.icon_list_xjqzf);
        } else {
            cashIcon.setImageResource(R.drawable.icon_list_wxjq);
        }

        if (payWayDialog == null) {
            payWayDialog = new BottomDialog(this);
            payWayDialog.setContentView(payWayDialogView);
            payWayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            payWayDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    if (payWayDialog != null) {
                        payWayDialog.dismiss();
                    }

                }
            });
        }
        if (!isFinishing()) {
            payWayDialog.show();
        }
    }

    /**
     * Builds the password dialog; its back button hides the keyboard and returns to the pay
     * dialog. The text of moneyEdit is what confirmPwd sends as the password, while pwdInput is
     * only cleared on dismiss.
     */
    private void initPwdDialog() {
        pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        ((TextView) pwdDialogView.findViewById(R.id.navTitle)).setText(getString(R.string.followint_inputpwd));
        RelativeLayout dialogLeftLay = (RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft);
        dialogLeftLay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(moneyEdit);
                pwdDialog.dismiss();
                showPayDialog(1);
            }
        });
        RelativeLayout dialogRightLay = (RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight);
        dialogRightLay.setVisibility(View.GONE);

        pwdInput = (ClearEditText) pwdDialogView.findViewById(R.id.etInputpwd);
        lostPwdText = (TextView) pwdDialogView.findViewById(R.id.tvLostpwd);
        payForPwdText = (TextView) pwdDialogView.findViewById(R.id.tvPayforpwd);
        payForPwdText.setOnClickListener(this);
        lostPwdText.setOnClickListener(this);

        moneyEdit = (EditText) pwdDialogView.findViewById(R.id.et_money);
        confirmButton = (Button) pwdDialogView.findViewById(R.id.btn_right);
        confirmButton.setOnClickListener(this);
        presentmentBg = (RelativeLayout) pwdDialogView.findViewById(R.id.rl_presentment_bg);

        // Attached last because the watcher's callback uses confirmButton and presentmentBg, which
        // are bound just above.
        moneyEdit.addTextChangedListener(amountWatcher);
    }

    /**
     * Creates the dialog on first use. Touching its touch area goes back to the pay dialog, and
     * its dismiss listener clears both inputs, so text typed into them does not survive to the
     * next open.
     */
    private void showPwdDialog() {
        if (pwdDialog == null) {
            pwdDialog = new BottomDialog(this, pwdDialogView.getWidth(), ((int) getResources().getDimension(R.dimen.my_margin_450)));
            pwdDialog.setContentView(pwdDialogView);
            pwdDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            pwdDialog.setListener(new TouchListener() {

                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(moneyEdit);
                    pwdDialog.dismiss();
                    showPayDialog(1);
                }
            });
            pwdDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    pwdInput.setText(null);
                    moneyEdit.setText(null);
                    GlobalUtils.hideSoftInput(moneyEdit);
                }
            });
        }
        if (!isFinishing()) {
            // Assumes the pay dialog exists; this method is reached only from the pay button
            // inside that dialog, through startPay.
            payDialog.dismiss();
            pwdDialog.show();
            GlobalUtils.showSoftInput(moneyEdit);
        }
    }

    /**
     * Each option row shows exactly one check mark, sets payType and the pay dialog's label,
     * closes the picker and stores the choice. The final selectDefaultPayWay call restores the
     * stored choice and writes payWayText, which initPayDialog must already have created.
     */
    private void initPayWayDialog() {
        payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        ((TextView) payWayDialogView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        RelativeLayout dialogLeftLay = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnLeft);
        dialogLeftLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayDialog.dismiss();
            }
        });
        RelativeLayout dialogRightLay = (RelativeLayout) payWayDialogView.findViewById(R.id.navBtnRight);
        dialogRightLay.setVisibility(View.GONE);

        LinearLayout weChatLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayWX);
        LinearLayout zfbLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayZFB);
        LinearLayout balanceLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayYE);
        LinearLayout cashLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);

        checkWeChat = (ImageView) payWayDialogView.findViewById(R.id.checkWX);
        checkAlipay = (ImageView) payWayDialogView.findViewById(R.id.checkZFB);
        checkBalance = (ImageView) payWayDialogView.findViewById(R.id.checkYE);
        checkCash = (ImageView) payWayDialogView.findViewById(R.id.checkXJQ);
        balanceIcon = (ImageView) payWayDialogView.findViewById(R.id.imgYE);
        cashIcon = (ImageView) payWayDialogView.findViewById(R.id.imgXJQ);
        canUseMoneyText = (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
        canUseCashText = (TextView) payWayDialogView.findViewById(R.id.tvCanusexjqmoney);
        //用现金券支付
        cashLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coupon payment needs passwdflag equal to 1 and a coupon amount covering the
                // price. For example, a price of 12.50 needs cashAmount of at least 1250. On
                // either failure a toast is shown and the previous selection stays.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (cashAmount >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
                        checkWeChat.setVisibility(View.GONE);
                        checkAlipay.setVisibility(View.GONE);
                        checkBalance.setVisibility(View.GONE);
                        checkCash.setVisibility(View.VISIBLE);
                        payType = 4;
                        payWayText.setText(getString(R.string.pay_chat));
                        payWayDialog.dismiss();
                        savePayWay();
                    } else {
                        Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.main_paywayerror), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });
        //用钱包支付
        balanceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same two checks as the coupon row, against the wallet balance instead.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (balanceAmount >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
                        checkWeChat.setVisibility(View.GONE);
                        checkAlipay.setVisibility(View.GONE);
                        checkBalance.setVisibility(View.VISIBLE);
                        checkCash.setVisibility(View.GONE);
                        payType = 3;
                        payWayDialog.dismiss();
                        payWayText.setText(getString(R.string.pay_bag));
                        savePayWay();
                    } else {
                        Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewDebitnoteDetailActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });
        //微信支付
        weChatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat and Alipay selection skip the password and amount checks, because neither
                // draws on the stored wallet or coupon amounts.
                checkWeChat.setVisibility(View.VISIBLE);
                checkAlipay.setVisibility(View.GONE);
                checkBalance.setVisibility(View.GONE);
                checkCash.setVisibility(View.GONE);
                payType = 2;
                payWayText.setText(getString(R.string.main_wxpay));
                payWayDialog.dismiss();
                savePayWay();
            }
        });
        //支付宝支付
        zfbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWeChat.setVisibility(View.GONE);
                checkBalance.setVisibility(View.GONE);
                checkCash.setVisibility(View.GONE);
                checkAlipay.setVisibility(View.VISIBLE);
                payType = 1;
                payWayText.setText(getString(R.string.main_alipay));
                payWayDialog.dismiss();
                savePayWay();
            }
        });
        selectDefaultPayWay();
    }

    /**
     * 选择默认支付方式
     */
    private void selectDefaultPayWay() {
        checkWeChat.setVisibility(View.GONE);
        checkBalance.setVisibility(View.GONE);
        checkCash.setVisibility(View.GONE);
        checkAlipay.setVisibility(View.GONE);
        payType = CommonUtils.getPayWay(this);
        Logger.logVerbose("OrderDetailActivity", "paywayType=" + payType);
        switch (payType) {
            case 1:
                payWayText.setText("支付宝支付");
                checkAlipay.setVisibility(View.VISIBLE);
                break;
            case 3:
                payWayText.setText("钱包余额支付");
                checkBalance.setVisibility(View.VISIBLE);
                break;
            case 4:
                payWayText.setText("现金券支付");
                checkCash.setVisibility(View.VISIBLE);
                break;
            case 2:
                payType = 2;
                payWayText.setText("微信支付");
                checkWeChat.setVisibility(View.VISIBLE);
                break;
            default:
                payType = 2;
                payWayText.setText("微信支付");
                checkWeChat.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 保存默认支付方式
     */
    private void savePayWay() {
        CommonUtils.setPayWay(this, payType);
    }

    /**
     * Shows the loading dialog until handleBalanceResult dismisses it; the reply reaches that
     * method through onCmdResult. The user id is set on each call because the command object is
     * reused.
     */
    private void queryBalance(boolean updateProgress) {
        loadingDialog.show();
        balanceCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(balanceCmd, updateProgress, -1, -1, false, false);
    }

    private TextView paySuccessText;

    private TextView paySuccessTextAlt;

    /**
     * Returns false for replies to other commands so onCmdResult can pass them on. On respCode 0
     * with moneyInfo present, it stores money2 and xjqmoney2 and rebuilds both "can use" labels as
     * three colored parts, with the amount highlighted. On other codes it shows an error dialog
     * unless the flag is true.
     */
    private boolean handleBalanceResult(NetRequest msg, CmdRespEmpty cmdResp, JSONObject json, boolean updateProgress) {
        boolean handled = false;
        if (balanceCmd.matchesResult(msg)) {
            ensureCmdService().handleCmdResponse(balanceCmd, cmdResp, json);

            // Dismissed before respCode is checked, so failed replies also close the loading
            // dialog.
            loadingDialog.dismiss();
            if (balanceCmd.getResponse().respCode == 0) {
                if (balanceCmd.getResponse().moneyInfo != null) {
                    balanceAmount = balanceCmd.getResponse().moneyInfo.money2;
                    cashAmount = balanceCmd.getResponse().moneyInfo.xjqmoney2;

                    // Both labels are cleared before appending, so a repeated balance reply
                    // replaces the text instead of adding to it.
                    canUseMoneyText.setText(null);
                    canUseCashText.setText(null);
                    if (TextUtils.isEmpty(canUseMoneyText.getText())) {
                        String str1 = getResources().getString(R.string.dialog_pay_canuse);
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(balanceAmount, 0, 2, true);
                        canUseMoneyText.append(CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88), getResources().getColor(R.color.orange_dark_bg_B49), getResources().getColor(R.color.gray_88)));
                    }
                    if (TextUtils.isEmpty(canUseCashText.getText())) {
                        String str1 = getResources().getString(R.string.dialog_pay_canuse);
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(cashAmount, 0, 2, true);
                        canUseCashText.append(CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88), getResources().getColor(R.color.orange_dark_bg_B49), getResources().getColor(R.color.gray_88)));
                    }

                }
            } else {
                if (!updateProgress) {
                    ErrorDialogHelper.showError(this, balanceCmd);
                }
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Leaves the dialog open with a toast when the input is empty. Otherwise it sends the text as
     * the pay password, hides the keyboard and closes the dialog; the dismiss listener clears the
     * inputs as well.
     */
    private void confirmPwd() {
        if (TextUtils.isEmpty(moneyEdit.getText())) {
            Toast.makeText(this, getString(R.string.following_inputpwd), Toast.LENGTH_LONG).show();
        } else {
            submitPayment(moneyEdit.getText().toString());//密码支付上传的密码
            GlobalUtils.hideSoftInput(moneyEdit);
            pwdDialog.dismiss();
            moneyEdit.setText(null);
        }
    }

    /**
     * Opens the screen for setting a money password, passing the flag value 2 to the Intent
     * unchanged.
     */
    private void openSetPwd() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivity(intent);
    }

    /**
     * Sends the invoice id as a string, the current payType and payPwd, which is null for Alipay
     * and WeChat. The reply comes back through onCmdResult to handlePaymentResult.
     */
    private void submitPayment(String payPwd) {
        String invoiceId = invoiceInfo.invoiceid + "";
        MSDApplication.getInstance().setUserType(0);
        paymentCmd.setParams(ensureCmdService().getUserInfo().userId, invoiceId, payType, payPwd);
        ensureCmdService().sendCmd(paymentCmd, false, -1, -1, false, true);
    }

    /**
     * On respCode 0 it closes both dialogs, stores the Alipay and WeChat parameters, and
     * dispatches on the payType returned by the server rather than the local selection. On failure
     * it re-enables the pay button and shows an error dialog unless the flag is true.
     */
    private boolean handlePaymentResult(NetRequest msg, CmdRespEmpty cmdResp, JSONObject json, boolean updateProgress) {
        boolean handled = false;
        if (paymentCmd.matchesResult(msg)) {
            ensureCmdService().handleCmdResponse(paymentCmd, cmdResp, json);
            if (paymentCmd.getResponse().respCode == 0) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                if (pwdDialog != null) {
                    GlobalUtils.hideSoftInput(moneyEdit);
                    pwdDialog.dismiss();
                }
                orderString = paymentCmd.getResponse().zfbPayParam;
                wxPayParam = paymentCmd.getResponse().wxPayParam;
                handlePayResult(paymentCmd.getResponse().payType);
            } else {
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
                if (!updateProgress) {
                    ErrorDialogHelper.showErrorDialog(this, paymentCmd);
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onCmdResult(NetRequest initiator, CmdRespEmpty cmdResp, JSONObject json, boolean userCanceled) {
        // The || short-circuits, so the balance handler sees a reply only when the payment handler
        // did not claim it; the method returns false when neither matches. userCanceled is passed
        // as each handler's updateProgress, and when it is true the error dialogs are suppressed.
        return handlePaymentResult(initiator, cmdResp, json, userCanceled) || handleBalanceResult(initiator, cmdResp, json, userCanceled);
    }

    @Override
    public boolean onFileResult(RequestError error, boolean silent) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean silent) {
        return false;
    }

    private void startPay() {
        long money = new Double(payMoneyText.getText().toString()).longValue() * 100;
        // balance (3) and cash coupon (4) payments need the pay password first
        if (payType == 3 || payType == 4) {
            // The pay button stays enabled here; the password dialog submits later through
            // confirmPwd.
            showPwdDialog();
        } else {
            // Disabled and grayed so a second tap cannot submit again while the request is
            // pending.
            payButton.setClickable(false);
            payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_gray));
            submitPayment(null);
        }
    }

    /**
     * Code 1 hands off to Alipay and 2 to WeChat. Any other code is treated as already settled by
     * the server, so the success overlay and toast are shown at once.
     */
    private void handlePayResult(int payway) {
        if (payway == 1) {//alipay
            payByAlipay();
        } else if (payway == 2) {//wechat
            payByWeChat();
        } else {
            paySuccessLayout.setVisibility(View.VISIBLE);
            try {
                if (payDialog != null) {
                    payDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        }
    }

    com.tencent.mm.opensdk.openapi.IWXAPI wxApi; // made in onCreate: the SDK needs the attached context

    /**
     * Copies the server's prepay fields one to one into the SDK request. This method does not wait
     * for an outcome: the pay button stays disabled until actionReceiver gets one of its two
     * actions.
     */
    private void payByWeChat() {
        if (wxPayParam == null) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
        } else {
            MSDApplication.getInstance().setUserType(0);
            com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
            payReq.appId = wxPayParam.appid;
            payReq.partnerId = wxPayParam.partnerid;
            payReq.prepayId = wxPayParam.prepayid;
            payReq.nonceStr = wxPayParam.noncestr;
            payReq.timeStamp = wxPayParam.timestamp;
            payReq.packageValue = wxPayParam.package1;
            payReq.sign = wxPayParam.sign;
            wxApi.registerApp(wxPayParam.appid);
            wxApi.sendReq(payReq);
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is posted to messageHandler with what set to 1, and the view updates happen there on the
     * main thread.
     */
    private void payByAlipay() {
        if (TextUtils.isEmpty(orderString)) {
            Toast.makeText(this, getString(R.string.following_getorderfail), Toast.LENGTH_SHORT).show();
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(NewDebitnoteDetailActivity.this);

                    Map<String, String> result = alipay.payV2(orderString, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    messageHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * confirmButton and payForPwdText both lead to confirmPwd. Tapping paySuccessText hides the
     * overlay, returns result code 100 to the caller and closes the page.
     */
    @Override
    public void onClick(View v) {
        if (v == navBtnLeft) {
            finish();
        } else if (v == commitButton) {
            showPayDialog(1);
        } else if (v == payButton) {
            startPay();
        } else if (v == confirmButton) {
            confirmPwd();
        } else if (v == payWayLayout) {
            showPayWayDialog();
        } else if (v == lostPwdText) {
            openSetPwd();
        } else if (v == payForPwdText) {
            confirmPwd();
        } else if (v == paySuccessText) {
            paySuccessLayout.setVisibility(View.GONE);
            setResult(100);
            finish();
        }
    }

    /**
     * Dismisses a showing loading dialog and drops the reference, then unregisters the receiver
     * added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }


        unregisterReceiver(actionReceiver);
    }

}
