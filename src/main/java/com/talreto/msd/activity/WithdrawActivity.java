/*
 * Lets a logged-in user request a cash withdrawal. The amount is entered in yuan and converted to
 * integer cents for the checks, the fee preview and the request. After login it reads the
 * available balance from the launching intent, fetches the user's payout account, and fills in the
 * account fields, a fee tip and a maximum-amount hint. Choosing normal or instant withdrawal sets
 * txType, the expected arrival text and the flat fee taken off in the preview. Submitting
 * validates the amount, opens a bottom dialog for the payment password and sends the withdraw
 * command; both command replies come back through onCmdResult, and a successful withdrawal sets
 * result code 100 and closes the screen.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ApplyGetMoney;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.global.MSDApplication;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout navLeft, navRight;
    private TextView leftBtnText, rightBtnText;
    private ImageView leftImg, rightImg;
    private TextView actionText;
    private TextView timeText;
    private ClearEditText amountEdit;  //金额
    private ClearEditText row2Edit;
    private ClearEditText bankNameEdit;  // 银行 支付宝
    private ClearEditText accountEdit;  // 卡号
    private TextView accountLabel;  // 卡号 账号
    private TextView feeText;   // 扣除手续费后的到账金额
    private TextView tipsText;
    private RadioButton normalRadio, onTimeRadio;
    /**
     * Balance passed in by the caller under the "moneyinfo" extra; its money2 is compared in cents
     * against the entered amount, so showUserInfo and checkAndSubmit need this extra to be
     * present.
     */
    private CmdRespMetadata_moneyinfo moneyInfo;
    private int txType;   //1:普通提现，2：及时提现
    private TextView line3Text;
    private String lastAmount = "0";
    private TextView txLeftText, txCenterText, txXxfText;
    private RelativeLayout imgRowLayout;
    private GetUserInfoCmd userInfoCmd;
    private ApplyGetMoney withdrawCmd;

    private BottomDialog pwdDialog;
    private View pwdDialogView;
    private ClearEditText pwdEditText;
    private TextView payForPwdText;
    private TextView lostPwdText;
    /**
     * Its text is sent as the password argument in submitWithdraw, and its length shows or hides
     * the confirm button through moneyWatcher.
     */
    private EditText moneyEdit;  //密码
    private Button confirmButton;
    private RelativeLayout presentmentBg;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_withdraw);
        // The dialog view is built here, before login, so confirmButton, lostPwdText and moneyEdit
        // already exist when onClick compares them or submitWithdraw reads them.
        initPwdDialog();
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        // Both commands are created here and used by requestUserInfo and submitWithdraw, so this
        // callback has to run before onLoginReady sends either one.
        userInfoCmd = new GetUserInfoCmd();
        userInfoCmd.setIndexRange(0x10001, 0x1FFFF);
        userInfoCmd.setResponse(new UserInfoResp());
        withdrawCmd = new ApplyGetMoney();
        withdrawCmd.setIndexRange(0x10001, 0x1FFFF);
        withdrawCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
        // readIntent and initViews must come before requestUserInfo, because the reply handler's
        // showUserInfo reads moneyInfo and writes into the views looked up in initViews.
        readIntent();
        initNavBar();
        initViews();
        requestUserInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            moneyInfo = (CmdRespMetadata_moneyinfo) intent.getSerializableExtra("moneyinfo");
        }
    }

    private void initNavBar() {
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("提现申请");
        navLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeft.setOnClickListener(this);
        leftImg = (ImageView) findViewById(R.id.imgBtnLeft);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);
        navRight = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRight.setVisibility(View.GONE);
        navRight.setOnClickListener(this);
        rightImg = (ImageView) findViewById(R.id.imgBtnRight);
        rightImg.setVisibility(View.GONE);
        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
        rightBtnText.setVisibility(View.VISIBLE);
        rightBtnText.setText("提交");
    }

    private void initViews() {
        actionText = (TextView) findViewById(R.id.tvBtn);
        actionText.setOnClickListener(this);
        line3Text = (TextView) findViewById(R.id.line3);
        normalRadio = (RadioButton) findViewById(R.id.rb_normal);
        onTimeRadio = (RadioButton) findViewById(R.id.rb_ontime);
        onTimeRadio.setOnClickListener(this);
        normalRadio.setOnClickListener(this);

        txLeftText = (TextView) findViewById(R.id.tv_tx_left);
        timeText = (TextView) findViewById(R.id.tv_time);
        txCenterText = (TextView) findViewById(R.id.tv_tx_center);
        txXxfText = (TextView) findViewById(R.id.tv_tx_xxf);

        amountEdit = (ClearEditText) findViewById(R.id.etRow1);
        row2Edit = (ClearEditText) findViewById(R.id.etRow2);
        bankNameEdit = (ClearEditText) findViewById(R.id.etRow3);
        accountEdit = (ClearEditText) findViewById(R.id.etRow4);
        accountLabel = (TextView) findViewById(R.id.tvRow4desc);

        imgRowLayout = (RelativeLayout) findViewById(R.id.layImgrow1);
        imgRowLayout.setOnClickListener(this);

        tipsText = (TextView) findViewById(R.id.tvTips1);
        feeText = (TextView) findViewById(R.id.etRow11);

        // Recomputes the preview whenever the amount changes; empty or unparseable text counts as
        // zero, and yuan are turned into cents by rounding up, so "12.345" becomes ceil(1234.5) =
        // 1235.
        amountEdit.addTextChangedListener(new TextWatcher() {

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
                long money = 0;
                if (s==null||TextUtils.isEmpty(s)||s.length()<=0){
                    money = 0;
                }else {
                    try {
                        money = (long) Math.ceil(Double.parseDouble(s.toString()) * 100);
                    } catch (Exception e) {
                        money = 0;
                    }
                }
                updateFee(money);
            }
        });
        // Default selection: sets txType to 1 and the arrival date before the user taps either
        // radio button.
        selectType(0); // 默认普通提现
    }

    /**
     * Previews the amount received after the flat fee, with money in cents: 100 (1 yuan) is taken
     * off for normal and 200 (2 yuan) for instant, so 5000 cents on instant shows the formatted
     * value of 4800. Amounts from 1 to 99 cents and negative ones leave the previous text in
     * place, while zero shows "0".
     */
    private void updateFee(long money) {
        if (money>= 100) {
            long fee = 0;
            if (txType == 1) {
                fee = money- 100;
            } else if (txType == 2) {
                fee = money- 200;
            }
            feeText.setText(CommonUtils.formatAmount(fee, 0, 2, true));
        }else if (money==0){
            feeText.setText("0");
        }
    }

    private void submitWithdraw() {
        // The amount is converted to cents with CommonUtils.roundToLong; checkAndSubmit has
        // already made sure the text parses before the dialog could be opened.
        long money = CommonUtils.roundToLong(Double.parseDouble(amountEdit.getText().toString()) * 100);
        withdrawCmd.setParams(ensureCmdService().getUserInfo().userId,
                money, moneyEdit.getText().toString(), txType);
        // The reply arrives later through onCmdResult and handleWithdrawResult.
        ensureCmdService().sendCmd(withdrawCmd, false, -1, -1, false, true);
        GlobalUtils.hideSoftInput(moneyEdit);
        // Dismissal comes after setParams because the dismiss listener set in showPwdDialog clears
        // the password field that supplied the parameter.
        pwdDialog.dismiss();
    }

    /**
     * Claims the reply only when it matches withdrawCmd, so onCmdResult can still pass other
     * replies on. On respCode 0 it shows a pending-review toast, sets result code 100 for the
     * caller and finishes; any other code shows an error dialog unless the reply came from cache.
     */
    private boolean handleWithdrawResult(NetRequest request, CmdRespEmpty resp,
                       JSONObject json, boolean fromCache) {
        boolean processed;
        if (processed = withdrawCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(withdrawCmd, resp, json);
            if (withdrawCmd.getResponse().respCode==0){
                Toast.makeText(this,"提交申请成功,等待审核",Toast.LENGTH_LONG).show();
                setResult(100);
                finish();
            } else {
                if (!fromCache)
                    ErrorDialogHelper.showError(this, withdrawCmd);
            }
        }
        return processed;
    }

    private void requestUserInfo() {
        userInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(userInfoCmd, false, -1, -1, false, true);
    }

    /**
     * Same pattern as handleWithdrawResult for the user-info reply; on success the user info is
     * stored on the shared MSDApplication instance before the form is filled.
     */
    private boolean handleUserInfoResult(NetRequest request, CmdRespEmpty resp, JSONObject json, boolean fromCache) {
        boolean processed;
        if (processed = userInfoCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(userInfoCmd, resp, json);
            if (userInfoCmd.getResponse().respCode == 0) {
                MSDApplication.getInstance().setUserInfo(userInfoCmd.getResponse().userInfo);
                showUserInfo(userInfoCmd.getResponse().userInfo);
            } else {
                if (!fromCache)
                    ErrorDialogHelper.showError(this, userInfoCmd);
            }
        }
        return processed;
    }

    /**
     * A null userInfo stops with a retry toast and leaves the fields empty.
     */
    private void showUserInfo(CmdRespMetadata_userinfo userInfo) {
        if (userInfo == null) {
            Toast.makeText(this, "获取用户信息失败,请重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (userInfo.tx_type == 1) {   // 1：银行卡，其他：支付宝
            bankNameEdit.setText(userInfo.tx_bankname);
            accountLabel.setText("银行账号");
            accountEdit.setText(userInfo.tx_account);
            String fee = "";
            // tx_bankid must be numeric text, as Long.parseLong throws otherwise; ids 1, 2, 4 and
            // 5 put a 0.25 yuan fee in the tip, id 3 puts 0.5, and any other id leaves the fee
            // text empty.
            long bankId = Long.parseLong(userInfo.tx_bankid);
            if (bankId == 1 ||bankId==2|| bankId == 4||bankId==5) {
                fee = "0.25";
            } else if (bankId == 3) {
                fee = "0.5";
            }
            tipsText.setText("4、"+userInfo.tx_bankname+"提现需要支付"+fee+"元的服务费用；");
        } else {
            bankNameEdit.setText("支付宝提现");
            accountLabel.setText("支付宝账号");
            accountEdit.setText(userInfo.tx_account);
            tipsText.setText("4、支付宝提现需要支付0.15%的服务费用；");
        }
        // money2 is in cents, so 1,000,000 is 10000 yuan: a balance of 523,400 shows the formatted
        // 5234 amount, while a balance at or above the cap shows the fixed 10000 limit that
        // checkAndSubmit also enforces.
        if (moneyInfo.money2<1000000){
            amountEdit.setHint("本次最多提现 "+ CommonUtils.formatAmount(moneyInfo.money2,0,2,true)+" 元");
        }else {
            amountEdit.setHint("本次最多提现 "+"10000 元");
        }
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject json, boolean fromCache) {
        // Short-circuit: the withdraw handler runs only when the user-info handler did not claim
        // the reply, and the result tells the caller whether either one handled it.
        return handleUserInfoResult(request, resp, json, fromCache)||handleWithdrawResult(request,resp,json,fromCache);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean fromCache) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean fromCache) {
        return false;
    }

    @Override
    public void onAuthResult(int status, int code, String type, boolean fromCache,
                             int respCode, String errMsg) {
    }

    @Override
    public void onClick(View v) {
        // The nav-bar submit button and actionText both go through checkAndSubmit; only the
        // dialog's confirmButton actually sends the request.
        if (v == navLeft) {
            finish();
        } else if (v == imgRowLayout) {
            openSetPwdActivity();
        } else if (v == navRight) {
            checkAndSubmit();
        } else if (v == normalRadio) {
            selectType(0);
        } else if (v == onTimeRadio) {
            selectType(1);
        } else if (v == actionText) {
            checkAndSubmit();
        }  else if (v == confirmButton) {
            submitWithdraw();
        } else if (v == lostPwdText) {
            openSetPwdActivity();
        }
    }

    /**
     * Type 0 selects normal withdrawal (txType 1) and type 1 selects instant (txType 2), matching
     * the codes sent by submitWithdraw; any other value changes nothing but still reruns the
     * preview.
     */
    private void selectType(int type) {
        if (type == 0) {
            normalRadio.setChecked(true);
            onTimeRadio.setChecked(false);
            txLeftText.setText(getString(R.string.normal_tx));
            txCenterText.setText(getString(R.string.normal_center));
            txXxfText.setText("1");
            line3Text.setText(getString(R.string.ts_line3));
            line3Text.setVisibility(View.VISIBLE);
            txType = 1;
            // Normal requests made Monday to Wednesday show this week's Thursday at 16:00, and
            // those made Thursday to Sunday show the coming Monday.
            int d = currentDayOfWeek();
            if (d==Calendar.MONDAY||d==Calendar.TUESDAY||d==Calendar.WEDNESDAY){
                timeText.setText(formatDate(0));
            }else {
                timeText.setText(formatDate(1));
            }

        } else if (type == 1) {
            normalRadio.setChecked(false);
            onTimeRadio.setChecked(true);
            txLeftText.setText(getString(R.string.ontime_tx));
            txCenterText.setText(getString(R.string.ontime_center));
            // Instant withdrawal shows a fixed "10" in the time field instead of a date.
            timeText.setText("10");
            txXxfText.setText("2");
            txType = 2;
            line3Text.setText(getString(R.string.qiuckly_tx));
            line3Text.setVisibility(View.VISIBLE);
        }
        // Reruns the preview with the new txType, using the same round-up conversion as the amount
        // watcher; an empty field is skipped, so the previous text stays.
        if (!TextUtils.isEmpty(amountEdit.getText().toString())){
            long money = 0;
            try {
                money = (long) Math.ceil(Double.parseDouble(amountEdit.getText().toString()) * 100);
            } catch (NumberFormatException e) {
                money = 0;
            }
            updateFee(money);
        }
    }

    /**
     * Builds a "yyyy.MM.dd 16:00" string from today. Type 0 moves to Thursday of the current week;
     * selectType calls it only from Monday to Wednesday, so Thursday is a later day whichever day
     * the locale starts the week on. Any other type adds 7 days and then sets Monday in a
     * Monday-first week, which gives the coming Monday: from a Friday, +7 lands on the next
     * Friday, whose week starts three days after today.
     */
    public String formatDate(int type) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        if (type==0){
            c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        }else {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.add(Calendar.DATE, 7);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()).replace("-", ".") + " 16:00";
    }

    /**
     * Returns a Calendar constant such as Calendar.MONDAY for the device's current date in the
     * default time zone.
     */
    public static int currentDayOfWeek(){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns: empty text,
     * unparseable text, an amount above money2 in cents, above 1,000,000 cents (10000 yuan), or
     * below 1 yuan. For example, with money2 at 5000, entering 60 gives 6000 and is refused, while
     * 30 passes on to the password dialog.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(amountEdit.getText())) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Double.parseDouble(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_LONG).show();
            return;
        }
        if (moneyInfo.money2<Double.valueOf(amountEdit.getText().toString())*100){
            Toast.makeText(this, "超出可提现金额", Toast.LENGTH_LONG).show();
            return;
        }
        if ((Double.valueOf(amountEdit.getText().toString())*100)>1000000){
            Toast.makeText(this, "超出可提现金额", Toast.LENGTH_LONG).show();
            return;
        }
        if (Double.parseDouble(amountEdit.getText().toString())<1){
            Toast.makeText(this, "提现金额不少于1元", Toast.LENGTH_LONG).show();
            return;
        }
        showPwdDialog();
    }

    /**
     * Inflated once in onCreate and reused by every showPwdDialog call; the left nav button only
     * hides the keyboard and dismisses the dialog, and the right nav button is hidden.
     */
    private void initPwdDialog() {
        pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        ((TextView) pwdDialogView.findViewById(R.id.navTitle)).setText(getString(R.string.save_confirm));
        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(moneyEdit);
                pwdDialog.dismiss();
            }
        });
        ((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        pwdEditText = (ClearEditText) pwdDialogView.findViewById(R.id.etInputpwd);
        lostPwdText = (TextView) pwdDialogView.findViewById(R.id.tvLostpwd); //密码
        payForPwdText = (TextView) pwdDialogView.findViewById(R.id.tvPayforpwd);
        payForPwdText.setOnClickListener(this);
        lostPwdText.setOnClickListener(this);
        moneyEdit = (EditText) pwdDialogView.findViewById(R.id.et_money);
        confirmButton = (Button)pwdDialogView.findViewById(R.id.btn_right);
        confirmButton.setOnClickListener(this);
        presentmentBg = (RelativeLayout) pwdDialogView.findViewById(R.id.rl_presentment_bg);
        moneyEdit.addTextChangedListener(moneyWatcher);
    }

    /**
     * The dialog is created on first use and kept, so its listeners are attached only once; each
     * dismissal clears both input fields and hides the keyboard, so a reopened dialog starts
     * empty.
     */
    private void showPwdDialog() {
        if (pwdDialog == null) {
            pwdDialog = new BottomDialog(this, pwdDialogView.getWidth(), (int)getResources().getDimension(R.dimen.my_margin_450));
            pwdDialog.setContentView(pwdDialogView);
            pwdDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            pwdDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(moneyEdit);
                }
            });
            pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pwdEditText.setText(null);
                    moneyEdit.setText(null);
                    GlobalUtils.hideSoftInput(moneyEdit);
                }
            });
        }
        // Does not show the dialog or raise the keyboard once the activity is finishing.
        if (!isFinishing()) {
            pwdDialog.show();
            GlobalUtils.showSoftInput(moneyEdit);
        }
    }
    /**
     * Opens the money-password screen under requestCode 1200, reached from either the image row or
     * the lost-password link.
     */
    private void openSetPwdActivity() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivityForResult(intent, requestCode);
    }
    private int requestCode = 1200;

    /**
     * On return from that screen the dialog may still be open, so the keyboard is raised again for
     * the password field.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == requestCode) {
            if (pwdDialog != null && pwdDialog.isShowing()) {
                GlobalUtils.showSoftInput(moneyEdit);
            }
        }
    }

    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirm button stays invisible and the plain background is used until at least
            // six characters are typed; six or more show the button and the selected background.
            if (s.toString().length() < 6) {
                confirmButton.setVisibility(View.INVISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };
}
