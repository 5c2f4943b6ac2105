/*
 * Runs the recharge screen: it loads preset recharge options into a grid and lets the user pick
 * one or type an amount. It then walks through a pay sheet, a pay-way chooser and, for
 * wallet-balance payment, a password sheet before sending the pay order. onInitialized builds the
 * three commands, onLoginReady wires the views and sends the option and balance requests, and
 * onCmdResult routes each reply to the handler whose command matches. A successful pay reply hands
 * off to Alipay on a worker thread, to the WeChat SDK, or straight to the success overlay, and the
 * balance is then refreshed. chargeAmount, userMoney and xjqMoney are kept in hundredths of the
 * entered or displayed figure, and payWayType, selectedTypeFlag and rechargeTypeId carry the
 * user's choice between these steps.
 */
package com.talreto.msd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RechargeAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetVoucherTypeCmd;
import com.talreto.msd.cmd.SetCzPayCmd;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CzxJqTypeListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    com.tencent.mm.opensdk.openapi.IWXAPI  wxApi; // made in onCreate: the SDK needs the attached context
    /**
     * Pay way code sent with the order: 1 is Alipay, 2 WeChat and 3 wallet balance, and 3 and 4
     * also attach the fund password in sendPayRequest. updatePayWayView reloads it from the saved
     * choice and turns 4, unknown codes, and 3 for a typed amount into 2.
     */
    private int               payWayType               = 2; //支付方式，默认是微信支付
    /**
     * 1 after a preset grid option was tapped, 0 after a typed amount; it is sent as the type of
     * the pay order and decides whether wallet-balance payment is offered.
     */
    private int               selectedTypeFlag;
    /**
     * Read from the launching intent and later overwritten from the option list; 1 picks the red
     * first-recharge title style in updateTitleStyle.
     */
    private int               isSc                     = 0;                                            //是否首冲;0,1
    /**
     * Starts from the "money" intent extra and is replaced by money2 from each balance reply;
     * compared against chargeAmount in the same hundredths unit.
     */
    private long     userMoney;            //可用充值金额
    private long              xjqMoney;                  //可用现金券金额
    /**
     * Order amount in hundredths: a typed 12.34 becomes 1234, while a preset option copies its
     * money field unscaled.
     */
    private long              chargeAmount;            //输入的钱
    /**
     * 0 for a typed amount, otherwise the czxjqtypeid of the tapped option.
     */
    private long              rechargeTypeId;        //充值ID
    /**
     * Filled from each successful pay reply and read by startAliPay on the worker thread.
     */
    private String            aliPayOrderInfo;
    private CmdRespMetadata_wx_payparam wxPayParam; //微信订单信息
    private RelativeLayout    navLeftButton, navRightButton;
    private TextView          navTitleText, leftTextButton;
    private TextView          rightTextButton;
    private RelativeLayout    titleLayout, navbarLayout, detailLayout;
    private ImageView         leftImageButton, rightImageButton;
    private TextView          yuanText, xjqText;
    private ClearEditText     chargeMoneyInput;
    private TextView          chargeButton;
    private GridView          rechargeGrid;
    private RelativeLayout    parentLayout;
    private RelativeLayout    paySuccessLayout, pwdInputBg;
    private TextView          paySuccessButton;

    /**********
     * 支付对话框
     ******/
    private View              payDialogView;
    /**
     * Created lazily on first showPayDialog and reused afterwards; every pay request starts from a
     * button inside this sheet or the password sheet it opens, so it exists by the time a pay
     * reply arrives.
     */
    private BottomDialog      payDialog;
    private TextView          payMoneyText, redBagText;
    private TextView          payWayText, payButton, canUseMoneyText, canUseXjqMoneyText;
    private LinearLayout      redBagLayout, payWayLayout;
    private View              payWayDialogView; //支付方式
    private BottomDialog      payWayDialog;
    private LinearLayout      payYeLayout;
    private ImageView         zfbCheckImage, wxCheckImage,yeCheckImage, yeImage;

    private Button            confirmPwdButton;
    /**
     * The field whose text is sent as the fund password; its length drives the confirm button
     * through pwdWatcher.
     */
    private EditText          pwdField;
    private View              pwdDialogView;
    private TextView          lostPwdButton, payWithPwdButton;
    private BottomDialog      pwdDialog;
    private ClearEditText     pwdInput;

    /**
     * Backing list shared with rechargeAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<CmdRespMetadata_czxjqtypeinfo>     rechargeTypes;
    private RechargeAdapter         rechargeAdapter;
    /**
     * The three commands are built once in onInitialized and reused for every send; each reply is
     * matched back to its command in onCmdResult.
     */
    private GetVoucherTypeCmd rechargeInfoCmd;
    private LoadingStateView  loadingHelper;
    private SetCzPayCmd payOrderCmd;
    private GetMoneyInfoCmd   balanceInfoCmd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_recharge);
        // Within this class, the outcome of a WeChat payment arrives only through these two
        // broadcast actions; the receiver is removed in onDestroy, so the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        filter.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(payReceiver, filter);

    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // All three commands get the same index range and a fresh response object that each
        // handler later reads through getResponse.
        rechargeInfoCmd = new GetVoucherTypeCmd();
        rechargeInfoCmd.setIndexRange(65537, 131071);
        rechargeInfoCmd.setResponse(new CzxJqTypeListResp());

        payOrderCmd = new SetCzPayCmd();
        payOrderCmd.setIndexRange(65537, 131071);
        payOrderCmd.setResponse(new CmdRespPay());

        balanceInfoCmd = new GetMoneyInfoCmd();
        balanceInfoCmd.setIndexRange(65537, 131071);
        balanceInfoCmd.setResponse(new MoneyInfoResp());
    }

    @Override
    public void onLoginReady() {
        // Order matters: the intent extras must be read before initPayWayDialog formats userMoney,
        // and initNavBar must run before any updateTitleStyle call. initPayDialog must run before
        // initPayWayDialog, because the latter writes to payWayText, which the pay sheet owns. The
        // balance request is sent last so the text views it fills already exist.
        readIntentExtras();
        initNavBar();
        initChargeViews();

        sendRechargeInfoRequest();
        initPayDialog();

        initPayWayDialog();

        initPwdDialog();

        sendBalanceRequest(false);
    }

    private void readIntentExtras(){

        Intent intent=getIntent();
        if (intent!=null){
            // Missing extras fall back to 0, which gives the normal blue style and a zero balance
            // until the balance reply arrives.
            userMoney=intent.getLongExtra("money",0);
            isSc=intent.getIntExtra("is_sc",0);
        }
    }

    private void initNavBar(){
        View navbarDiv=  findViewById(R.id.navbar_normal_div);
        navbarDiv.setVisibility(View.GONE);
         detailLayout = (RelativeLayout) findViewById(R.id.rl_detail);
         yuanText = (TextView) findViewById(R.id.tv_yuan);
         xjqText = (TextView) findViewById(R.id.tv_xjq);


           /*标题样式*/
        navTitleText = (TextView) findViewById(R.id.navTitle);
        navbarLayout = (RelativeLayout) findViewById(R.id.rl_navbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(this);
        leftImageButton = (ImageView) findViewById(R.id.imgBtnLeft);
        leftTextButton = (TextView) findViewById(R.id.txtBtnLeft);
        leftTextButton.setVisibility(View.GONE);

        navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightButton.setOnClickListener(this);
        rightImageButton = (ImageView) findViewById(R.id.imgBtnRight);
        rightImageButton.setVisibility(View.VISIBLE);
        rightTextButton = (TextView) findViewById(R.id.txtBtnRight);
        rightTextButton.setVisibility(View.GONE);
        // Styles the title from the isSc value read from the intent; the option reply may restyle
        // it later.
        updateTitleStyle();
    }

    private void updateTitleStyle() {
        // isSc 1 gives the first-recharge title and red backgrounds, any other value the normal
        // title and blue backgrounds; both branches set the same back and help icons.
        if (isSc == 1) {
            navTitleText.setText(getString(R.string.cz_first));
            navTitleText.setTextColor(0xffffffff);

            leftImageButton.setImageResource(R.drawable.button_title_fh_w);
            rightImageButton.setImageResource(R.drawable.button_title_sm_white);

            yuanText.setTextColor(getResources().getColor(R.color.ff9f9f));
            detailLayout.setBackgroundColor(getResources().getColor(R.color.red_oval));

            titleLayout.setBackgroundColor(getResources().getColor(R.color.red_oval));
            navbarLayout.setBackgroundColor(getResources().getColor(R.color.red_oval));
        } else {

            navTitleText.setText(getString(R.string.czyl));

            yuanText.setTextColor(getResources().getColor(R.color.blue_hint3));
            navTitleText.setTextColor(0xffffffff);

            detailLayout.setBackgroundColor(getResources().getColor(R.color.blue_detail));

            leftImageButton.setImageResource(R.drawable.button_title_fh_w);
            rightImageButton.setImageResource(R.drawable.button_title_sm_white);

            titleLayout.setBackgroundColor(getResources().getColor(R.color.blue_detail));
            navbarLayout.setBackgroundColor(getResources().getColor(R.color.blue_detail));
        }
    }

    private void updatePayWayView(){

        // Restores the saved pay way, then fits it to the current order: wallet balance (3)
        // survives only when a preset option was chosen, and 4 or any unknown code falls back to
        // WeChat (2). Example: a saved 3 with a typed amount shows WeChat and leaves payWayType 2
        // for the next pay request. The fallback is not saved back.
        payWayType=CommonUtils.getPayWay(this);
        // All check marks are hidden first so exactly one is shown after the switch.
        wxCheckImage.setVisibility(View.GONE);
        zfbCheckImage.setVisibility(View.GONE);
        yeCheckImage.setVisibility(View.GONE);

        Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWayType);
        switch (payWayType) {
            case 1:
                payWayText.setText("支付宝支付");
                zfbCheckImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                payWayType=2;
                payWayText.setText("微信支付");
                wxCheckImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (selectedTypeFlag==1){
                    payWayText.setText("钱包余额支付");
                    yeCheckImage.setVisibility(View.VISIBLE);
                }else{
                    payWayType=2;
                    payWayText.setText("微信支付");
                    wxCheckImage.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                payWayType=2;
                payWayText.setText("微信支付");
                wxCheckImage.setVisibility(View.VISIBLE);
                break;
            default:
                payWayType=2;
                payWayText.setText("微信支付");
                wxCheckImage.setVisibility(View.VISIBLE);
                break;
        }


    }

    private void savePayWay(){
        // Persists the choice so updatePayWayView can restore it the next time the pay sheet
        // opens.
        CommonUtils.setPayWay(this,payWayType);

    }

    private void initChargeViews() {

        chargeMoneyInput = (ClearEditText) findViewById(R.id.etChargemoney);
        chargeButton=(TextView) findViewById(R.id.tvCharge);
        rechargeGrid = (GridView) findViewById(R.id.gv_recharge);
        parentLayout= (RelativeLayout) findViewById(R.id.layParent);
        paySuccessLayout= (RelativeLayout)findViewById(R.id.layPaySuccess);
        // Returning true consumes every touch, so while the success overlay is visible the views
        // beneath it cannot be tapped.
        paySuccessLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        paySuccessButton= (TextView) findViewById(R.id.tvPaySuccess);
        paySuccessButton.setOnClickListener(this);

        rechargeTypes = new ArrayList<CmdRespMetadata_czxjqtypeinfo>();
        rechargeAdapter = new RechargeAdapter(this, rechargeTypes);
        rechargeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rechargeGrid.setAdapter((rechargeAdapter));
        rechargeGrid.setOnItemClickListener(this);

        // Loading, empty and error states are drawn over rechargeGrid inside parentLayout; the
        // refresh hook resends the option request.
        loadingHelper = new LoadingStateView(this, parentLayout, rechargeGrid) {
			
			@Override
			public void onRefresh() {
				sendRechargeInfoRequest();
			}
			
			@Override
			public void onCancelLoading() {
				
			}
		};

        chargeButton.setOnClickListener(this);
    }

    private void  initPayDialog(){
        // Inflated once here and shown later by showPayDialog; payWayText and payMoneyText found
        // below are also written by the pay-way sheet, the grid and the typed-amount path.
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
        ((TextView) payDialogView.findViewById(R.id.navTitle)).setText("付款信息");
        ((RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        ((ImageView) payDialogView.findViewById(R.id.imgBtnLeft)).setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) payDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        TextView leftTextView = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
        ImageView leftImageView = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
        ((RelativeLayout) payDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        payMoneyText = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
        redBagText = (TextView) payDialogView.findViewById(R.id.tvRedBag);
        payWayText = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        payButton = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);
        redBagLayout = (LinearLayout) payDialogView.findViewById(R.id.layRedBag);
        payWayLayout = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
        // The red-bag row is hidden for recharges, and nothing in this class shows it again.
        redBagLayout.setVisibility(View.GONE);

        // Both the pay button and the pay-way row are handled in the activity's onClick.
        payButton.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
    }

    private void initPayWayDialog() {
        payWayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);

        ((TextView) payWayDialogView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        ((RelativeLayout) payWayDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payWayDialog.dismiss();
            }
        });
        ((RelativeLayout) payWayDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        LinearLayout wxLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayWX);
        LinearLayout zfbLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayZFB);
        LinearLayout xjqLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayXJQ);
        // The wallet row is kept as a field because showPayDialog toggles it per order; the
        // Alipay, WeChat and xjqLayout rows are only needed here.
        payYeLayout = (LinearLayout) payWayDialogView.findViewById(R.id.layPayYE);
        wxCheckImage = (ImageView) payWayDialogView.findViewById(R.id.checkWX);
        zfbCheckImage = (ImageView) payWayDialogView.findViewById(R.id.checkZFB);
        yeCheckImage= (ImageView) payWayDialogView.findViewById(R.id.checkYE);
        yeImage= (ImageView) payWayDialogView.findViewById(R.id.imgYE);
        canUseMoneyText= (TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
        canUseXjqMoneyText= (TextView) payWayDialogView.findViewById(R.id.tvCanusexjqmoney);

        {
            // Same view as canUseMoneyText; it shows the intent-supplied userMoney until
            // handleBalanceResp clears and rebuilds it.
            TextView tv=(TextView) payWayDialogView.findViewById(R.id.tvCanusemoney);
            String className=getResources().getString(R.string.dialog_pay_canuse);
            String leftStr=getResources().getString(R.string.charge_desc3);
            tv.append(CommonUtils.spanThreeColors(className,CommonUtils.formatAmount(userMoney,0,2,true),leftStr,
                    getResources().getColor(R.color.gray_88),getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.gray_88)));
        }

        // xjqLayout is hidden and not shown again in this class, so only the wallet, WeChat and
        // Alipay rows can be picked.
        xjqLayout.setVisibility(View.GONE);
        // Needs payWayText, which initPayDialog creates, hence the call order in onLoginReady.
        payWayText.setText("微信支付");

        payYeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wallet payment needs a fund password (passwdflag 1) and enough balance. The
                // amount is parsed back from payMoneyText and scaled by 100: "50.00" becomes 5000,
                // which passes when userMoney is 6000 and fails when it is 4000. On failure the
                // chooser stays open and the previous way stays selected.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (userMoney >= Double.valueOf(payMoneyText.getText().toString())*100 ) {
                        wxCheckImage.setVisibility(View.GONE);
                        zfbCheckImage.setVisibility(View.GONE);
                        yeCheckImage.setVisibility(View.VISIBLE);
                        payWayText.setText("钱包余额支付");
                        payWayType = 3;
                        savePayWay();
                        payWayDialog.dismiss();
                    } else {
                        Toast.makeText(RechargeActivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RechargeActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Picking WeChat or Alipay needs no checks: the marks, label and payWayType are updated
        // and saved, and the chooser closes.
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCheckImage.setVisibility(View.VISIBLE);
                zfbCheckImage.setVisibility(View.GONE);
                yeCheckImage.setVisibility(View.GONE);
                payWayText.setText("微信支付");
                payWayType = 2;
                savePayWay();
                payWayDialog.dismiss();
            }
        });
        zfbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yeCheckImage.setVisibility(View.GONE);
                wxCheckImage.setVisibility(View.GONE);
                zfbCheckImage.setVisibility(View.VISIBLE);
                payWayText.setText("支付宝支付");
                payWayType = 1;
                savePayWay();
                payWayDialog.dismiss();
            }
        });
    }

    private void initPwdDialog(){
        pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        ((TextView) pwdDialogView.findViewById(R.id.navTitle)).setText("输入资金密码");
        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(pwdField);
                pwdDialog.dismiss();
            }
        });

        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

         // pwdInput is only cleared on dismiss; the text that is sent comes from pwdField below.
         pwdInput = (ClearEditText) pwdDialogView.findViewById(R.id.etInputpwd);
        lostPwdButton = (TextView) pwdDialogView.findViewById(R.id.tvLostpwd);
        payWithPwdButton = (TextView) pwdDialogView.findViewById(R.id.tvPayforpwd);
        payWithPwdButton.setOnClickListener(this);
        lostPwdButton.setOnClickListener(this);
        pwdField = (EditText) pwdDialogView.findViewById(R.id.et_money);
        confirmPwdButton = (Button) pwdDialogView.findViewById(R.id.btn_right);
        confirmPwdButton.setOnClickListener(this);
        pwdInputBg = (RelativeLayout) pwdDialogView.findViewById(R.id.rl_presentment_bg);

        // Shows the confirm button only once six or more characters are typed.
        pwdField.addTextChangedListener(pwdWatcher);
    }

    private void showPwdDialog(){
        // Built on first use and reused; the dismiss listener empties both password fields so a
        // later order never reuses a typed password.
        if (pwdDialog == null) {
            pwdDialog = new BottomDialog(this, pwdDialogView.getWidth(), (int) getResources().getDimension(R.dimen.my_margin_450));
            pwdDialog.setContentView(pwdDialogView);
            pwdDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            pwdDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(pwdField);
                }
            });
            pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pwdInput.setText(null);
                    pwdField.setText(null);
                    GlobalUtils.hideSoftInput(pwdField);
                }
            });
        }
        // The pay sheet is closed so only the password sheet is visible, and focus and the soft
        // keyboard go to pwdField for immediate typing.
        if(! isFinishing()) {
            payDialog.dismiss();
            pwdDialog.show();
            pwdField.setFocusable(true);

            GlobalUtils.showSoftInput(pwdField);

        }
    }

    private void sendRechargeInfoRequest() {
        // The grid shows the request state until the reply calls reset or switches to no-data or
        // error.
        loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);

        // ensureCmdService supplies both the user id and the send; the reply comes back through
        // onCmdResult.
        rechargeInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(rechargeInfoCmd, false, -1, -1, false, false);
    }

    private boolean handleRechargeInfoResp(NetRequest request, CmdRespEmpty result, JSONObject json, boolean broadcast) {

        boolean handled = false;
        // Returns true for replies to rechargeInfoCmd, so onCmdResult stops looking once this
        // matches. A null list shows the no-data state and returns false, letting the other
        // handlers test the reply too.
        if(rechargeInfoCmd.matchesResult(request)) {
            handled = true;

            ensureCmdService().handleCmdResponse(rechargeInfoCmd, result, json);
            if(rechargeInfoCmd.getResponse().respCode == 0) {
                if (rechargeInfoCmd.getResponse().czxJqTypeList == null) {
                    loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, false);
                    Toast.makeText(this, "获取充值优惠信息失败,请重试", Toast.LENGTH_LONG).show();
                    return false;
                }

                loadingHelper.reset();

                if (rechargeTypes != null && rechargeTypes.size() > 0) {
                    rechargeTypes.clear();
                }

                // Only the first entry decides the style: type 2 there sets isSc to 1, anything
                // else to 0, and an empty list keeps the current isSc.
                if(rechargeInfoCmd.getResponse().czxJqTypeList.size()>0) {
                    if (rechargeInfoCmd.getResponse().czxJqTypeList.get(0).type == 2) {
                        isSc=1;
                    }else{
                        isSc=0;
                    }
                }

                updateTitleStyle();
                // Null entries are skipped so the adapter gets no null row; onItemClick still
                // checks for null.
                for (CmdRespMetadata_czxjqtypeinfo respCzxJqTypeList : rechargeInfoCmd.getResponse().czxJqTypeList) {
                    if (respCzxJqTypeList != null) {
                        rechargeTypes.add(respCzxJqTypeList);
                    }
                }
                rechargeAdapter.notifyDataSetChanged();
            } else {
                // Failures delivered as broadcasts are ignored here; only a direct reply shows the
                // error state and dialog.
                if(! broadcast) {
                    loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 0, false);
                    ErrorDialogHelper.showError(this, rechargeInfoCmd);
                }
            }

        }
        return handled;
    }

    private void sendPayRequest(int type, long typeid, long money, int payway) {
        String moneyPwd=null;
        if (payway==3 || payway==4){ //这两种支付方式需附带资金密码
            moneyPwd=pwdField.getText().toString();
        }
        // The parameters come straight from the fields set by onItemClick or submitChargeAmount
        // and the chosen pay way; nothing is rechecked here.
        payOrderCmd.setParams(ensureCmdService().getUserInfo().userId,type,money,typeid,payway,moneyPwd);
        ensureCmdService().sendCmd(payOrderCmd, false, -1, -1, false, true);
    }

    private boolean handlePayResp(NetRequest request, CmdRespEmpty result, JSONObject json, boolean broadcast) {
        boolean handled = false;
        // On success all open sheets are closed before paying; the pay way that runs is the
        // payType in the reply, not the local payWayType.
        if (payOrderCmd.matchesResult(request)) {
            handled = true;
            ensureCmdService().handleCmdResponse(payOrderCmd, result, json);
            if (payOrderCmd.getResponse().respCode==0){
                payDialog.dismiss();
                if (payWayDialog!=null)payWayDialog.dismiss();
                if (pwdDialog!=null){
                    GlobalUtils.hideSoftInput(pwdField);
                    pwdDialog.dismiss();
                }


                //支付
                aliPayOrderInfo=payOrderCmd.getResponse().zfbPayParam;
                // Both parameter sets are stored; startPayByType reads only the one for its pay
                // type, and a missing one is reported with a toast.
                wxPayParam=payOrderCmd.getResponse().wxPayParam;

                startPayByType(payOrderCmd.getResponse().payType);
            }else if (!broadcast){
                ErrorDialogHelper.showErrorDialog(this, payOrderCmd);
            }

        }
        return handled;
    }

    private void startPayByType(int paytype) {

        // payType 1 hands off to Alipay and 2 to WeChat; any other value is treated as already
        // paid, so the success overlay shows and the balance is refreshed at once.
        if (paytype==1){ //支付宝支付
            // dismiss is wrapped so an exception there cannot stop the payment hand-off.
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            startAliPay();
        }else if (paytype==2){

            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            startWxPay();
        }else{

            paySuccessLayout.setVisibility(View.VISIBLE);
            sendBalanceRequest(false);
            try {
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startWxPay(){
        // The reply may lack WeChat parameters; then the user gets a toast and nothing is sent.
        if (wxPayParam==null){
            Toast.makeText(this,"未获取到订单支付信息",Toast.LENGTH_SHORT).show();
            return;
        }
        MSDApplication.getInstance().setUserType(1);

        com.tencent.mm.opensdk.modelpay.PayReq req=new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = wxPayParam.appid; // 应用ID
        req.partnerId = wxPayParam.partnerid; // 商户ID
        req.prepayId =wxPayParam.prepayid; // 预支付ID
        req.nonceStr =wxPayParam.noncestr; // 随机串
        req.timeStamp = wxPayParam.timestamp; // 时间戳
        req.packageValue =wxPayParam.package1;
        req.sign = wxPayParam.sign; // 签名
        // The app id from the reply is registered just before sending, so the request goes out
        // under the id the server issued.
        wxApi.registerApp(wxPayParam.appid);
        // sendReq returns at once; in this class the result reaches the screen only through the
        // broadcasts registered in onCreate.
        wxApi.sendReq(req);
    }

    private void startAliPay(){
        if(TextUtils.isEmpty(aliPayOrderInfo)) {
            Toast.makeText(this,"未获取到订单支付信息",Toast.LENGTH_SHORT).show();
            return;
        }


        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to payHandler as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(aliPayOrderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Copied to a local and null-checked because onDestroy sets payHandler to null; a
                // result that arrives after the screen is gone is dropped.
                Handler handler = payHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there and
     * may touch views.
     */
    public Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only success shows the overlay and refreshes the balance.
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        paySuccessLayout.setVisibility(View.VISIBLE);
                        sendBalanceRequest(false);
                    } else {
                        // Status 8000 means the result is still being confirmed, so neither
                        // success nor failure is shown and the balance is not refreshed.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(RechargeActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six characters is the threshold: with 5 the confirm button is hidden and the plain
            // background shown, with 6 or more both switch to the ready look.
            if (s.toString().length() < 6) {
                confirmPwdButton.setVisibility(View.INVISIBLE);
                pwdInputBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmPwdButton.setVisibility(View.VISIBLE);
                pwdInputBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * loading is passed to sendCmd; every call in this class passes false.
     */
    private void sendBalanceRequest(boolean loading) {
        balanceInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(balanceInfoCmd, loading, -1, -1, false, false);
    }

    private boolean handleBalanceResp(NetRequest request, CmdRespEmpty result, JSONObject json, boolean broadcast) {
        boolean handled = false;
        // Updates both balances from money2 and xjqmoney2, then redraws the xjq amount and the two
        // balance lines in the pay-way sheet. A reply without moneyInfo changes nothing.
        if(balanceInfoCmd.matchesResult(request)) {
            handled = true;

            ensureCmdService().handleCmdResponse(balanceInfoCmd, result, json);
            if(balanceInfoCmd.getResponse().respCode == 0) {
                if(balanceInfoCmd.getResponse().moneyInfo != null) {
                    userMoney=balanceInfoCmd.getResponse().moneyInfo.money2;
                    xjqMoney=balanceInfoCmd.getResponse().moneyInfo.xjqmoney2;

                    // Cleared first so the isEmpty checks below pass and each line is rebuilt from
                    // the new balance instead of being appended to the old text.
                    canUseMoneyText.setText(null);
                    canUseXjqMoneyText.setText(null);

                    String moneyStr = CommonUtils.formatAmount(xjqMoney, 0, 2, true);
                    SpannableString span = new SpannableString(moneyStr);

                    // The part before the decimal point is drawn at font_33 and the rest at
                    // font_18: for "123.45", characters 0 to 2 are large and ".45" is small.
                    span.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_33)), 0, moneyStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.font_18)), moneyStr.indexOf("."), moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    xjqText.setText(span);

                    if (TextUtils.isEmpty(canUseMoneyText.getText())) {
                        String className=getResources().getString(R.string.dialog_pay_canuse);
                        String leftStr=getResources().getString(R.string.charge_desc3);
                        String moneyStr2 = CommonUtils.formatAmount(userMoney, 0, 2, true);
                        canUseMoneyText.append(CommonUtils.spanThreeColors(className,moneyStr2,leftStr,
                                getResources().getColor(R.color.gray_88),getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.gray_88)));
                    }

                    if (TextUtils.isEmpty(canUseXjqMoneyText.getText())) {
                        String className=getResources().getString(R.string.dialog_pay_canuse);
                        String leftStr=getResources().getString(R.string.charge_desc3);
                        String moneyStr3 = CommonUtils.formatAmount(xjqMoney, 0, 2, true);
                        canUseXjqMoneyText.append(CommonUtils.spanThreeColors(className,moneyStr3,leftStr,
                                getResources().getColor(R.color.gray_88),getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.gray_88)));
                    }

                }
            } else {
                if(! broadcast) {
                    ErrorDialogHelper.showError(this, balanceInfoCmd);
                }
            }

        }
        return handled;
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty result, JSONObject json, boolean broadcast) {
        // Short-circuit chain: the first handler returning true claims the reply and later ones
        // are not called; false tells the caller no handler claimed it.
        return handleRechargeInfoResp(request, result, json, broadcast) || handlePayResp(request, result, json, broadcast)
                || handleBalanceResp(request, result, json, broadcast);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean broadcast) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean broadcast) {
        return false;
    }

    @Override
    public void onAuthResult(int func, int result, String filename, boolean isPic, int tag, String tag2) {

    }

    @Override
    public void onClick(View v) {

         // navLeft returns result code 100 and closes; navRight opens the help page whose url
         // comes from the system config.
         if (v == navLeftButton){
            setResult(100);
            finish();
        } else if (v == navRightButton) {
             openWebPage(ensureCmdService().getSysConfig().czsmurl,"充值说明");
         } else if (v== chargeButton) {
            submitChargeAmount();
         } else if (v == payWayLayout) {
             showPayWayDialog();
         } else if (v == payButton) {

             // Wallet balance asks for the password first and sends the order from checkPwdAndPay;
             // every other way sends the order at once.
             if (payWayType == 3) {
                 if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                     // Compared in hundredths: a chargeAmount of 5000 needs a userMoney of at
                     // least 5000.
                     if (userMoney >= chargeAmount) {
                         showPwdDialog();
                         payWayType = 3;
                     } else {
                         Toast.makeText(RechargeActivity.this, "钱包余额不足,请选择其他支付方式", Toast.LENGTH_LONG).show();
                     }
                 } else {
                     Toast.makeText(RechargeActivity.this, "请先设置资金密码", Toast.LENGTH_LONG).show();
                 }
             }else{
                 sendPayRequest(selectedTypeFlag,rechargeTypeId,chargeAmount,payWayType);
             }
         }else if (v == paySuccessButton){
             // Closing the overlay also refreshes the balance, since a payment has just completed.
             paySuccessLayout.setVisibility(View.GONE);
             sendBalanceRequest(false);
         } else if (v == lostPwdButton) {
             openSetPwdPage();
         } else if (v == payWithPwdButton) {
             // Both the pay-with-password text and the confirm button lead to the same check.
             checkPwdAndPay();
         } else if (v == confirmPwdButton) {
             checkPwdAndPay();
         }
    }

    private void openWebPage(String url,String title){
        // An empty url from the config shows a not-open toast instead of starting MyWebView.
        if (! TextUtils.isEmpty(url)){
            Intent intent=new Intent();
            intent.setClass(this,MyWebView.class);
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            startActivity(intent);
        }else{
            Toast.makeText(this,getResources().getString(R.string.comm_notopen),Toast.LENGTH_LONG).show();
        }
    }

    private void checkPwdAndPay(){

        // Only emptiness is checked here; the six-character rule in pwdWatcher only decides
        // whether the confirm button is shown.
        if (TextUtils.isEmpty(pwdField.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            GlobalUtils.hideSoftInput(pwdField);
            sendPayRequest(selectedTypeFlag,rechargeTypeId,chargeAmount,payWayType);
        }
    }


    /**
     * 修改、找回资金密码
     */
    private void openSetPwdPage() {
        Intent intent = new Intent(RechargeActivity.this, SetmoneypwdActivity.class);
        intent.setFlags(2);

        startActivity(intent);
    }

    private void submitChargeAmount() {
        if (TextUtils.isEmpty(chargeMoneyInput.getText())) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Typed text is scaled by 100 and passed to CommonUtils.roundToLong; 12.34 * 100
                // is 1233.9999999999998 as a double, so plain truncation would give 1233. Text
                // that Double cannot parse, such as "abc", shows the same prompt as an empty
                // field.
                chargeAmount= CommonUtils.roundToLong(Double.parseDouble(chargeMoneyInput.getText().toString()) * 100);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
                return;
            }
            // A typed amount has no option id and flag 0, which hides wallet payment in
            // showPayDialog.
            rechargeTypeId = 0;
            selectedTypeFlag = 0;
            // The raw text is shown as typed, not reformatted like preset amounts.
            payMoneyText.setText(chargeMoneyInput.getText().toString());
            showPayDialog();
        }
    }

    private void showPayDialog(){
        // Wallet payment is offered only for preset options; its icon shows whether the balance
        // covers the amount.
        if (selectedTypeFlag==1){
            payYeLayout.setVisibility(View.VISIBLE);
            if (userMoney>=chargeAmount){
                yeImage.setImageResource(R.drawable.icon_xxzf);
            }else{
                yeImage.setImageResource(R.drawable.icon_xxzf_yewl);
            }
        }else{
            payYeLayout.setVisibility(View.GONE);
        }

        // Runs after the wallet row is set so the restored pay way matches what is offered.
        updatePayWayView();

        if(payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payDialogView);
            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logError(getClass().getSimpleName(), "payDialog>>OnTouchOutSideListener");
                }
            });
        }

        // Skipped while finishing so no sheet opens on a closing screen.
        if(! isFinishing()) {
            payDialog.show();
        }
    }

    private void showPayWayDialog(){
        if(payWayDialog == null) {
            payWayDialog = new BottomDialog(this);
            payWayDialog.setContentView(payWayDialogView);
            payWayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logError(getClass().getSimpleName(), "payWayDialog>>OnTouchOutSideListener");
                }
            });
        }

        if(! isFinishing()) {
            payWayDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the list are ignored, as are null entries.
        if (position<rechargeTypes.size()){
            CmdRespMetadata_czxjqtypeinfo info=rechargeTypes.get(position);
            if (info!=null){
                // The option's money is used unscaled, in the same unit as a typed amount after
                // its scaling by 100; the option id and flag 1 go into the order.
                chargeAmount=info.money;
                rechargeTypeId=info.czxjqtypeid;
                selectedTypeFlag=1;
                payMoneyText.setText(CommonUtils.formatAmount(chargeAmount,0,2,true));

                showPayDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(payReceiver);

        // Pending messages are dropped and the field nulled, so the Alipay worker's null check
        // discards a late result.
        if (payHandler!=null){
            payHandler.removeCallbacksAndMessages(null);
            payHandler=null;
        }
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_REFRESH_MONEY closes the pay sheet, re-enables the pay button and shows the
            // success overlay; ACTION_WX_FAIL only re-enables the button so the user can try
            // again.
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                try {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
}
