/*
 * Lets the user edit one of three things, chosen by the launching intent's flags. Mode 0 changes
 * the profile photo: camera or gallery, then crop, scale and display. Mode 1 changes the phone
 * number with an SMS code and a 60-second resend countdown. Mode 2 edits the withdrawal account:
 * the bank list comes from the server, a three-wheel region picker sets the city code, and a web
 * notice dialog must count down before it can be confirmed. onInitialized builds the three
 * commands first, then onLoginReady reads the intent and wires the views; server replies come back
 * through onCmdResult, which routes each reply to its handler.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetBankCmd;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.SetUserTxDataCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_bankinfo;
import com.talreto.msd.cmd.resp.BankListResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.VerticalViewPager;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.OnlyViewDialog;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.DialogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class ChangeWithdrawtypeActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Extension handed to GlobalUtils.createPictureUri for the camera's output file.
     */
    private static String imageExtension = "jpg";

    /**
     * Reused target: the camera output, then the picked gallery image, then the crop output file.
     * saveCropResult reads whatever it holds last.
     */
    private Uri photoUri;
    /**
     * Stays null until saveCropResult stores a cropped photo; hasPhoto tests only this.
     */
    private String photoPath;

    /**
     * Side length in pixels for the square avatar, set in initFormViews; cropImage asks for half
     * of it.
     */
    private int photoSize;

    private TextView titleText;
    private RelativeLayout leftNavButton;
    private RelativeLayout rightNavButton;
    private ImageView leftImageButton;
    private TextView leftTextButton;
    private ImageView rightImageButton;
    private TextView rightTextButton;

    private ScrollView scrollView;
    private MyImageView userPhoto;
    private RelativeLayout cameraLayout;
    private RelativeLayout albumLayout;

    /**
     * Intent extras; extraPhoto is loaded into the avatar view only in mode 0.
     */
    private String extraName;
    private String extraPhoto;

    /**
     * Set after a photo is saved or the account is submitted; the left nav button then returns
     * result code 100 before finishing.
     */
    private boolean changed = false;

    /**
     * Taken from the intent's flags: 0 photo, 1 phone, 2 withdrawal account. Any other value runs
     * none of the mode branches in initFormViews or onSave.
     */
    private int mode = 0;

    private TextView sendSmsButton;
    private ClearEditText smsCodeEdit;
    private ClearEditText pwdEdit;
    private ClearEditText phoneEdit;
    private LinearLayout changePhoneLayout;

    /**
     * True while the resend countdown runs; updateSmsText clears it once the count reaches 0.
     */
    private boolean smsSending;
    /**
     * Shared counter: the background task decrements it and updateSmsText reads it on the UI
     * thread.
     */
    private int smsSeconds;
    private SmsCountdownTask countdownTask;
    /**
     * onSendSms shows the "already sent" toast only while this is 0.
     */
    private int smsState;

    private GetSmsCode smsCmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changewithdraw);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // All three commands get the same index range and an empty response object; getResponse
        // later returns these objects filled in, for example the BankListResp read in
        // handleQueryResponse.
        bankInfoCmd = new GetBankCmd();
        bankInfoCmd.setIndexRange(65537, 131071);
        bankInfoCmd.setResponse(new BankListResp());

        submitCmd = new SetUserTxDataCmd();
        submitCmd.setIndexRange(65537, 131071);
        submitCmd.setResponse(new CmdRespEmpty());

        smsCmd = new GetSmsCode();
        smsCmd.setIndexRange(65537, 131071);
        smsCmd.setResponse(new CmdRespEmpty());
    }

    /**
     * Container for the mode 2 withdrawal form.
     */
    private LinearLayout changeGetLayout;

    private LinearLayout wayLayout;
    private LinearLayout bankNameLayout;
    private LinearLayout bankNumLayout;
    private LinearLayout checkBankNumLayout;
    private LinearLayout cityLayout;
    private TextView cityText;

    private TextView wayText;// 提现方式
    private TextView bankNameText;// 开户银行
    private TextView bankDescText;// 提现账号、支付宝账号
    private TextView tipsText;
    private TextView tip1Text;
    private TextView tip2Text;
    private ClearEditText bankNumEdit;// 银行卡号、支付宝账号
    private ClearEditText checkNumEdit;// 再次输入
    private ClearEditText nameEdit;// 开户人姓名

    private TextView saveButton;
    private LinearLayout bottomLayout;

    private MySelectOptionView wayOptionView;
    private MySelectOptionView bankOptionView;
    /**
     * Labels from R.array.getmontytype; wayIndex is the chosen position plus one.
     */
    private String[] wayOptions;
    private int wayIndex;

    private AlertDialog alertDialog;
    private TextView countdownText;
    private RelativeLayout confirmLayout;
    private RelativeLayout closeLayout;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Drives the notice dialog's countdown, not the SMS button.
     */
    private SmsCountDownTimer smsTimer;

    @Override
    public void onLoginReady() {
        // Must run first: initFormViews picks its branch from the mode set here.
        readIntent();

        initNavBar();
        initViews();

        // Mode 2 sends the bank-list query and opens the notice dialog here. initPickerView then
        // creates the pager that refreshBankPicker and showBankPicker use.
        initFormViews();
        initCityPicker();
        initPickerView();
    }

    private void initViews() {
        // The bottom save button also calls onSave; in mode 2 it is the only save control, because
        // the right nav button is hidden there.
        bottomLayout = (LinearLayout) this.findViewById(R.id.layBtn);
        saveButton = (TextView) this.findViewById(R.id.tvBtnSave);
        saveButton.setOnClickListener(this);

    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.extraName = intent.getStringExtra("name");
            this.extraPhoto = intent.getStringExtra("photo");

            // The mode travels as the intent's flags value, not as an extra.
            mode = intent.getFlags();
        }
    }

    private void initNavBar() {
        titleText = (TextView) this.findViewById(R.id.navTitle);

        leftNavButton = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);

        leftImageButton = (ImageView) this.findViewById(R.id.imgBtnLeft);
        leftTextButton = (TextView) this.findViewById(R.id.txtBtnLeft);
        leftTextButton.setVisibility(View.GONE);

        rightNavButton = (RelativeLayout) this.findViewById(R.id.navBtnRight);
        rightNavButton.setOnClickListener(this);

        rightImageButton = (ImageView) this.findViewById(R.id.imgBtnRight);
        rightImageButton.setVisibility(View.GONE);

        rightTextButton = (TextView) this.findViewById(R.id.txtBtnRight);
        rightTextButton.setVisibility(View.VISIBLE);
        // Shows the submit label; a click on this button goes to onSave.
        rightTextButton.setText(this.getString(R.string.comm_tj));
    }

    private void initFormViews() {
        // The photo spans the screen width less 40 px; e.g. a 1080 px screen gives 1040, and the
        // crop output is then 520.
        this.photoSize = GlobalUtils.getScreenWidth(this.getApplicationContext()) - 40;

        smsCodeEdit = (ClearEditText) this.findViewById(R.id.etSmsCode);
        pwdEdit = (ClearEditText) this.findViewById(R.id.pwdClearEditText);
        sendSmsButton = (TextView) this.findViewById(R.id.tvSendSmsCode);

        changePhoneLayout = (LinearLayout) this.findViewById(R.id.layChangPhone);

        phoneEdit = (ClearEditText) this.findViewById(R.id.mClearEditText);
        // Tapping the right-hand drawable empties the phone field.
        phoneEdit.setDrawableRightListener(new ClearEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                phoneEdit.setText(null);
            }
        });

        scrollView = (ScrollView) this.findViewById(R.id.sc);
        userPhoto = (MyImageView) this.findViewById(R.id.imgChangeUserPhoto);

        cameraLayout = (RelativeLayout) this.findViewById(R.id.layMyRectGreenBtnCamera);
        albumLayout = (RelativeLayout) this.findViewById(R.id.layMyRectGreenBtnAlbum);

        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);

        changeGetLayout = (LinearLayout) this.findViewById(R.id.layChangGet);

        wayLayout = (LinearLayout) this.findViewById(R.id.layGetWay);
        bankNameLayout = (LinearLayout) this.findViewById(R.id.layBankName);
        bankNumLayout = (LinearLayout) this.findViewById(R.id.layBankNum);
        checkBankNumLayout = (LinearLayout) this.findViewById(R.id.layCheckBanknum);
        wayText = (TextView) this.findViewById(R.id.tvGetWay);
        bankNameText = (TextView) this.findViewById(R.id.tvBankName);
        bankDescText = (TextView) this.findViewById(R.id.tvBanknameDesc);
        tipsText = (TextView) this.findViewById(R.id.tvTips);
        tip2Text = (TextView) this.findViewById(R.id.tvTip2);
        tip1Text = (TextView) this.findViewById(R.id.tvTip1);

        bankNumEdit = (ClearEditText) this.findViewById(R.id.etBankNum);
        checkNumEdit = (ClearEditText) this.findViewById(R.id.etChecknum);
        nameEdit = (ClearEditText) this.findViewById(R.id.etName);

        wayLayout.setOnClickListener(this);
        bankNameLayout.setOnClickListener(this);

        cityLayout = (LinearLayout) findViewById(R.id.layCityid);
        cityText = (TextView) findViewById(R.id.tvCityid);
        cityLayout.setOnClickListener(this);

        // 选择提现类型
        wayOptionView = (MySelectOptionView) findViewById(R.id.mySelectOptionView);
        bankOptionView = (MySelectOptionView) findViewById(R.id.bankSelectOptionView);
        wayOptions = getResources().getStringArray(R.array.getmontytype);
        // Second argument is the label of the cancel entry; selecting an option or cancelling
        // hides the sheet again.
        wayOptionView.showOptions(wayOptions, "取消");
        wayOptionView.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int index) {
                selectWay(index);
                wayOptionView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                wayOptionView.setVisibility(View.GONE);

            }
        });

        // Exactly one panel is shown: the phone form, the avatar scroll view or the withdrawal
        // form.
        if (mode == 1) {// 变更手机号
            titleText.setText("变更手机号");
            phoneEdit.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            changePhoneLayout.setVisibility(View.VISIBLE);
        } else if (mode == 0) {
            scrollView.setVisibility(View.VISIBLE);
            changePhoneLayout.setVisibility(View.GONE);
            titleText.setText("变更头像");

            if (!TextUtils.isEmpty(this.extraPhoto)) {
                // Shows the current avatar from the extra before any new photo is chosen.
                userPhoto.loadImage(ensureCmdService(), extraPhoto, 0, 0.0, 0);
            }

            // 修改头像的大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userPhoto.getLayoutParams();
            // Makes the avatar view a centred square of photoSize.
            params.height = this.photoSize;
            params.width = this.photoSize;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            userPhoto.setLayoutParams(params);
        } else if (mode == 2) {// 变更提现方式
            titleText.setText(getString(R.string.money_detail));
            rightNavButton.setVisibility(View.GONE);
            changeGetLayout.setVisibility(View.VISIBLE);

            changePhoneLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);

            // Empty until the bank-list reply arrives through handleQueryResponse.
            bankList = new ArrayList<CmdRespMetadata_bankinfo>();

            queryBankList();

            // 提现方式：银行卡1，支付宝2
            wayIndex = 1;
            wayText.setText(wayOptions[0]);
            bankNameLayout.setVisibility(View.VISIBLE);
            bankNumLayout.setVisibility(View.VISIBLE);
            checkBankNumLayout.setVisibility(View.VISIBLE);
            bankNumEdit.setHint(getString(R.string.changewithdrawtype_etbanknumhint));
            checkNumEdit.setHint(getString(R.string.changewithdrawtype_etchecknumhint));
            bankDescText.setText(getString(R.string.changewithdrawtype_banknumdesc));
            cityLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            tip1Text.setVisibility(View.VISIBLE);
            tip2Text.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.VISIBLE);

            // Opens the notice dialog as soon as the form appears; its close button leaves the
            // activity.
            showConfirmDialog();
        }
    }

    /**
     * Maps the option position to wayIndex (0 gives 1, 1 gives 2) and switches the visible fields.
     * Position 0 shows bank, city and account fields; position 1 hides bank and city. Any other
     * position only updates the label and wayIndex.
     */
    private void selectWay(int index) {
        wayText.setText(wayOptions[index]);
        // 提现方式：银行卡1，支付宝2
        wayIndex = index + 1;
        tipsText.setVisibility(View.GONE);
        tip1Text.setVisibility(View.VISIBLE);
        tip2Text.setVisibility(View.GONE);
        if (index == 0) {
            bankNameLayout.setVisibility(View.VISIBLE);
            bankNumLayout.setVisibility(View.VISIBLE);
            checkBankNumLayout.setVisibility(View.VISIBLE);
            bankNumEdit.setHint(getString(R.string.changewithdrawtype_etbanknumhint));
            checkNumEdit.setHint(getString(R.string.changewithdrawtype_etchecknumhint));
            bankDescText.setText(getString(R.string.changewithdrawtype_banknumdesc));
            cityLayout.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            cityLayout.setVisibility(View.GONE);
            bankNameLayout.setVisibility(View.GONE);
            bankNumLayout.setVisibility(View.VISIBLE);
            checkBankNumLayout.setVisibility(View.VISIBLE);

            // Clears the bank name; validateBankForm checks bank name and city only when wayIndex
            // is 1, so this option passes without them.
            bankNameText.setText(null);

            bankDescText.setText(getString(R.string.comm_alipaynum));
            bankNumEdit.setHint(getString(R.string.changewithdrawtype_etbanknum2));
            checkNumEdit.setHint(getString(R.string.changewithdrawtype_etchecknum2));
            // Shows an extra fee line that only this option displays.
            tip2Text.setText("4、支付宝提现需要支付0.15%的服务费用；");
            tip2Text.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialog() {
        // One dialog instance is kept and shown again on later calls.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        // The window is customised only after show(), and its content is replaced with dialog_tx,
        // so the layout's views exist when initDialogViews looks them up.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) getResources().getDimension(R.dimen.my_margin_600);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Clearing this flag lets views inside the dialog take soft-keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_tx);
        window.setGravity(Gravity.CENTER);

        // Each call looks the views up again and starts a new 10-second timer.
        initDialogViews(window);
    }

    private void initDialogViews(Window window) {
        countdownText = (TextView) window.findViewById(R.id.tv_countdown);
        // 10 s total with 1 s ticks; the confirm button works only after onFinish empties the
        // text.
        smsTimer = new SmsCountDownTimer(10 * 1000, 1000);
        smsTimer.bindTextView(countdownText);
        smsTimer.start();
        confirmLayout = (RelativeLayout) window.findViewById(R.id.rl_confirm);
        confirmLayout.setOnClickListener(this);
        closeLayout = (RelativeLayout) window.findViewById(R.id.rl_close);
        closeLayout.setOnClickListener(this);
        webView = (WebView) window.findViewById(R.id.mainWeb);
        webSettings = webView.getSettings();
        webView.requestFocus();
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // Loads an empty page first; the notice URL is loaded at the end of this method.
        webView.loadData("", "text/html", null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancels every JavaScript alert without showing it, so the page keeps running.
                result.cancel();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The notice page address comes from the system config held by the command service.
        webView.loadUrl(ensureCmdService().getSysConfig().txknowurl);
    }

    /**
     * Shows the remaining seconds as "(NN)" and marks the end of the countdown by emptying the
     * text.
     */
    class SmsCountDownTimer extends CountDownTimer {
        private TextView tipView;

        public void bindTextView(TextView view) {
            this.tipView = view;
        }

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Two-digit display: e.g. 9400 ms left gives "9", padded to "09", shown as "(09)";
            // 10000 ms shows "(10)".
            String temp = millisUntilFinished / 1000 + "";
            if (temp.length() <= 1)
                temp = "0" + temp;
            tipView.setText("(" + temp + ")");
        }

        @Override
        public void onFinish() {
            // Empty text is the signal the confirm click checks before dismissing; the background
            // switches to the confirm style.
            tipView.setText("");
            confirmLayout.setBackground(getResources().getDrawable(R.drawable.corners_tx_confirm));
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.photoUri = GlobalUtils.createPictureUri(this.getApplicationContext(), imageExtension);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // Request code 100; onActivityResult sends photoUri to the crop step.
        this.startActivityForResult(intent, 100);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // Request code 200; the picked image's URI comes back in the result intent's data.
        this.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // Handled on its own, so a left-nav click still falls through the chain below and hides
        // the keyboard.
        if (v == this.leftNavButton) {
            if (changed) {
                setResult(100);
            }
            finish();
        }

        if (v == this.rightNavButton) {
            onSave();
        } else if (v == cameraLayout) {
            takePhoto();
        } else if (v == albumLayout) {
            pickPhoto();
        } else if (v == sendSmsButton) {
            onSendSms();
        } else if (v == wayLayout) {
            wayOptionView.setVisibility(View.VISIBLE);
        } else if (v == bankNameLayout) {
            showBankPicker();
        } else if (v == cityLayout) {
            showCityPicker();
        }
        // 面板确定
        else if (v == commitButton) {
            confirmCity();
        } else if (v == saveButton) {
            onSave();
        } else if (confirmLayout == v) {
            if (TextUtils.isEmpty(countdownText.getText())) {
                alertDialog.dismiss();
            }
        } else if (closeLayout == v) {
            alertDialog.dismiss();
            finish();
        }

        // Runs after every click, whichever branch matched.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void onSave() {
        if (mode == 0) {
            if (this.hasPhoto()) {
            }
        } else if (mode == 1) {
            // 跟换手机号
            if (validatePhoneForm()) {
            }
        } else if (mode == 2) {// 提现方式
            if (validateBankForm()) {
                submitBankInfo();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast; city and bank name are
     * required only when wayIndex is 1. E.g. with wayIndex 2, an empty city goes straight on to
     * the account-number checks. The two account fields must match exactly as strings.
     */
    private boolean validateBankForm() {
        boolean flag = false;

        if (TextUtils.isEmpty(wayText.getText())) {
            Toast.makeText(this, this.getString(R.string.changewithdrawtype_selectway), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(cityCode) && wayIndex == 1) {
            Toast.makeText(this, "请选择注册城市", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(bankNameText.getText()) && wayIndex == 1) {
            Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputetbankname), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(bankNumEdit.getText())) {
            if (wayIndex == 1) {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputbanknum1), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputetbanknum2), Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.isEmpty(checkNumEdit.getText())) {
            if (wayIndex == 1) {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputetchecknum), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputetchecknum2), Toast.LENGTH_LONG).show();
            }
        } else if (!bankNumEdit.getText().toString().equals(checkNumEdit.getText().toString())) {
            if (wayIndex == 1) {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_error1), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, this.getString(R.string.changewithdrawtype_error2), Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.isEmpty(nameEdit.getText())) {
            Toast.makeText(this, this.getString(R.string.changewithdrawtype_inputusername), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 验证输入的手机号、验证码和密码
     */
    private boolean validatePhoneForm() {
        // Requires the phone to be exactly 11 characters long, without checking that they are
        // digits, and requires a non-empty SMS code and password.
        boolean flag = false;

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(this, "请输入要更改的电话号码", Toast.LENGTH_LONG).show();
        } else if (phoneEdit.getText().length() != 11) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(smsCodeEdit.getText())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(pwdEdit.getText())) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * After validatePhone passes, a second tap during a running countdown only shows a toast while
     * smsState is 0. Otherwise, in mode 1, it sets smsSeconds to 60, marks smsSending and starts
     * the countdown task. In every mode the code request is sent afterwards.
     */
    private void onSendSms() {
        if (validatePhone()) {
            if (smsSending) {
                if (this.smsState == 0) {
                    Toast.makeText(this, this.getString(R.string.comm_hadsendsms), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (validatePhone()) {
                    if (mode == 1) {
                        if (smsSending) {
                            if (this.smsState == 0) {
                            }
                        } else {
                            GlobalUtils.hideSoftInput(this.sendSmsButton);

                            this.smsSeconds = 60;
                            this.smsSending = true;
                            this.countdownTask = new SmsCountdownTask();
                            this.countdownTask.execute(new Integer[] { this.smsSeconds });
                        }
                    }
                    sendSmsCode();
                }
            }
        }
    }

    /**
     * 更新获取短信登录码的文字说明
     */
    private void updateSmsText(Integer millionSecond) {
        if (millionSecond > 0) {
            sendSmsButton.setText(getString(R.string.comm_regetsms) + smsSeconds + ")");
            sendSmsButton.setTextColor(getResources().getColor(R.color.gray_cc));
        } else {
            sendSmsButton.setText(getString(R.string.comm_getsmscode));
            sendSmsButton.setTextColor(getResources().getColor(R.color.c44));
            this.smsSending = false;
        }
    }

    /**
     * Shows a dialog, not a toast, for an empty number or one that is not 11 characters.
     */
    private boolean validatePhone() {
        boolean flag = false;

        if (phoneEdit.getText().length() == 0) {
            DialogUtil.showDialog(this, this.getString(R.string.comm_inputphone), false);
        } else if (phoneEdit.getText().length() != 11) {
            DialogUtil.showDialog(this, getString(R.string.comm_inputphoneerror), false);
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean hasPhoto() {
        return photoPath != null;
    }

    private void sendSmsCode() {
        // Sends the number typed in the field with a second parameter of 0.
        this.smsCmd.setParams(this.phoneEdit.getText().toString(), 0);

        this.ensureCmdService().sendCmd(smsCmd, false, -1L, -1L, false, false);
    }

    private GetBankCmd bankInfoCmd;
    private SetUserTxDataCmd submitCmd;
    /**
     * Kept parallel to bankList, index for index, so a picker position names the same entry in
     * both lists.
     */
    private ArrayList<String> bankNames = new ArrayList<String>();
    private ArrayList<CmdRespMetadata_bankinfo> bankList;

    /**
     * Id of the picked bank; it keeps 0 until a bank is confirmed in the picker.
     */
    private long bankId;

    private void queryBankList() {
        // prepare() is called before every send of the bank-list query.
        bankInfoCmd.prepare();
        this.ensureCmdService().sendCmd(bankInfoCmd, false, -1L, -1L, false, true);
    }

    /**
     * Returns true only for replies to bankInfoCmd, so onCmdResult does not pass them on. A
     * respCode of 0 fills the picker; other codes show an error dialog only for replies that are
     * not from the cache.
     */
    private boolean handleQueryResponse(NetRequest req, CmdRespEmpty resp, JSONObject extra, boolean isCached) {
        boolean flag = false;

        if (bankInfoCmd.matchesResult(req)) {
            flag = true;
            ensureCmdService().handleCmdResponse(bankInfoCmd, resp, extra);

            if (bankInfoCmd.getResponse().respCode == 0) {
                BankListResp response = bankInfoCmd.getResponse();
                setBankList(response.bankList);
            } else if (!isCached) {
                ErrorDialogHelper.showError(this, bankInfoCmd);
            }
        }

        return flag;
    }

    private TextViewPagerAdapter tipsAdapter;
    private OnlyViewDialog pickerPopup;
    private View pickerView;
    private VerticalViewPager tipsPager;
    private List<TextView> tipViews;

    /**
     * A null or empty list leaves the previous banks in place. Otherwise both lists are rebuilt in
     * the same order and the picker views are refreshed.
     */
    private void setBankList(ArrayList<CmdRespMetadata_bankinfo> list) {
        if (list != null && list.size() != 0) {
            if (list != null && list.size() > 0) {
                if (bankList != null && bankList.size() > 0) {
                    bankList.clear();
                } else {
                    bankList = new ArrayList<CmdRespMetadata_bankinfo>();
                }

                bankNames = new ArrayList<String>();
                for (int i = 0, size = list.size(); i < size; i++) {
                    bankNames.add(list.get(i).bankname);
                    bankList.add(list.get(i));
                }

                refreshBankPicker();
            }
        }
    }

    private Dialog pickerDialog;

    /**
     * The first call builds the popup from pickerView; later calls show the same dialog again.
     */
    private void showBankPicker() {
        if (pickerPopup == null) {
            refreshBankPicker();
            this.pickerPopup = new OnlyViewDialog(this, this.pickerView);
            pickerPopup.setSize(WindowManager.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.my_margin_540)); pickerDialog = pickerPopup.createViewDialog();
        } else {
            pickerDialog.show();
        }
    }

    /**
     * Clears and refills the same list object with one centred TextView per bank name. The adapter
     * is created once and only notified after that.
     */
    private void refreshBankPicker() {
        if (tipViews == null) {
            tipViews = new ArrayList<TextView>();
        } else {
            tipViews.clear();
        }

        for (int i = 0; i < bankNames.size(); i++) {
            TextView tipView = new TextView(this);
            tipView.setTextSize(16);
            tipView.setGravity(Gravity.CENTER);
            tipView.setText(bankNames.get(i));
            tipView.setTextColor(Color.parseColor("#444444"));

            tipViews.add(tipView);
        }

        if (tipsAdapter == null) {
            tipsAdapter = new TextViewPagerAdapter(tipViews);
            tipsPager.setAdapter(tipsAdapter);
        } else {
            tipsAdapter.notifyDataSetChanged();
        }
    }

    private void initPickerView() {
        pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_tips_picker, null);
        RelativeLayout cityBar = (RelativeLayout) pickerView.findViewById(R.id.layBarContent);
        cityBar.setBackground(this.getResources().getDrawable(R.color.gray_f0));

        tipsPager = (VerticalViewPager) pickerView.findViewById(R.id.mVerticalViewPager_tips);
        // Keeps up to 10 pages on each side alive, so nearby bank names stay drawn while
        // scrolling.
        tipsPager.setOffscreenPageLimit(10);
        tipsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.my_margin_25));

        RelativeLayout tipsLayout = (RelativeLayout) pickerView.findViewById(R.id.layTips);
        // Passes touches on the surrounding area to the pager, so swipes outside its bounds still
        // move it.
        tipsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return tipsPager.dispatchTouchEvent(event);
            }

        });

        TextView titleTextView = (TextView) pickerView.findViewById(R.id.navTitle);
        titleTextView.setTextColor(getResources().getColor(R.color.c44));
        titleTextView.setText(getString(R.string.open_bank));

        RelativeLayout navLeftButton = (RelativeLayout) pickerView.findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        ImageView navLeftIcon = (ImageView) pickerView.findViewById(R.id.imgBtnLeft);
        navLeftIcon.setImageResource(R.drawable.button_tk_title_gb);

        TextView navLeftText = (TextView) pickerView.findViewById(R.id.txtBtnLeft);
        navLeftText.setVisibility(View.GONE);

        ImageView navRightIcon = (ImageView) pickerView.findViewById(R.id.imgBtnRight);
        navRightIcon.setImageResource(R.drawable.button_tk_title_qr);
        RelativeLayout navRight = (RelativeLayout) pickerView.findViewById(R.id.navBtnRight);
        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no banks loaded only closes the picker. Otherwise the pager
                // position picks both the shown name and, from bankList at the same index, the
                // bank id.
                pickerDialog.dismiss();
                if (tipViews.isEmpty()) {
                    return;
                }
                String name = tipViews.get(tipsPager.getCurrentItem()).getText().toString();

                bankId = bankList.get(tipsPager.getCurrentItem()).bankid;
                bankNameText.setText(name);
            }
        });

    }

    private void submitBankInfo() {
        // Sends the user id, wayIndex, bankId, account number, holder name and cityCode. For
        // wayIndex 2, bankId and cityCode keep whatever values were set before.
        this.submitCmd.setTxData(ensureCmdService().getUserInfo().userId, this.wayIndex, this.bankId, bankNumEdit.getText().toString(), nameEdit
                .getText().toString(), cityCode);

        this.ensureCmdService().sendCmd(submitCmd, false, -1L, -1L, false, true);
    }

    /**
     * Claims only replies to submitCmd. On respCode 0 it shows a toast, sets changed, returns
     * result 100 and finishes; failures show an error only when the reply is not from the cache.
     */
    private boolean handleSubmitResponse(NetRequest req, CmdRespEmpty resp, JSONObject extra, boolean isCached) {
        boolean flag = false;

        if (submitCmd.matchesResult(req)) {
            flag = true;
            ensureCmdService().handleCmdResponse(submitCmd, resp, extra);

            if (submitCmd.getResponse().respCode == 0) {
                Toast.makeText(this, getString(R.string.changewithdrawtype_success), Toast.LENGTH_LONG).show();
                changed = true;
                setResult(100);
                this.finish();
            } else if (!isCached) {
                ErrorDialogHelper.showError(this, submitCmd);
            }
        }

        return flag;
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject extra, boolean isCached) {
        return handleQueryResponse(req, resp, extra, isCached) || handleSubmitResponse(req, resp, extra, isCached);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean success) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isFallback) {
        return false;
    }

    @Override
    public void onAuthResult(int windowIndex, int action, String url, boolean isHttp, int statusCode, String errorMsg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-zero result code means the user did not cancel (RESULT_CANCELED is 0); the camera
        // result crops the preset photoUri.
        if (requestCode == 100 && resultCode != 0) {
            cropImage(this.photoUri);
        } else if (requestCode == 200 && resultCode != 0) {
            if (data != null) {
                photoUri = data.getData();
                if (photoUri != null) {
                    cropImage(this.photoUri);
                }
            }
        } else if (requestCode == 500 && resultCode != 0) {
            if (data != null) {
                this.saveCropResult(data);
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop of half photoSize, e.g. 520×520 when photoSize
     * is 1040. The result is written to a new file in the external storage root, and photoUri is
     * pointed at that file so saveCropResult reads the cropped image. return-data false means the
     * image comes back through the file, not the intent.
     */
    public void cropImage(Uri uri) {
        int outPutSize = this.photoSize / 2;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outPutSize);
        intent.putExtra("outputY", outPutSize);
        this.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), createPhotoName()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        this.startActivityForResult(intent, 500);
    }

    private String createPhotoName() {
        Date date = new Date(System.currentTimeMillis());
        // Gives "IMG_" followed by date and time digits and ".jpg"; two crops within the same
        // second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Loads the cropped file and scales it to photoSize. The unscaled bitmap is what goes to the
     * temp file. If the avatar view has been laid out, the display copy is rescaled to the view's
     * width. Any exception shows the save-failed toast and leaves photoPath as it was.
     */
    private void saveCropResult(Intent picdata) {
        if (picdata.getExtras() != null && picdata != null) {
            Bitmap photo = null;

            try {
                Bitmap originPhoto = MediaStore.Images.Media.getBitmap(this.getContentResolver(), this.photoUri);
                photo = ImageUtils.zoomBitmap(originPhoto, this.photoSize, this.photoSize);

                if (photo != null) {
                    // The stored temp path is what hasPhoto checks; an empty path skips the
                    // display update and leaves changed false.
                    this.photoPath = GlobalUtils.saveBitmapToTmp(originPhoto, "pic_userPhoto.jpg");
                    if (!TextUtils.isEmpty(this.photoPath)) {
                        if (userPhoto.getWidth() > 0) {
                            photo.recycle();
                            photo = ImageUtils.zoomBitmap(originPhoto, userPhoto.getWidth(), userPhoto.getWidth());
                        }
                        this.userPhoto.setImageBitmap(photo);
                        originPhoto.recycle();

                        this.changed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Counts the resend wait off the UI thread. Each second the worker decrements the shared
     * smsSeconds and publishes it, and the UI thread calls updateSmsText; starting from 60 this
     * publishes 59 down to 0 over about 60 seconds.
     */
    private class SmsCountdownTask extends AsyncTask {
        private boolean cancelled = false;

        public SmsCountdownTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return runCountdown((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.onCountdownFinished((Integer) o);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            this.onCountdownProgress((Integer[]) objects);
        }

        protected Integer runCountdown(Integer... integers) {
            if (!this.isCancelled()) {
                this.cancelled = false;

                // Ends when smsSeconds reaches 0; the last published 0 makes updateSmsText restore
                // the button.
                while (smsSeconds > 0 && !this.cancelled) {
                    try {
                        smsSeconds--;

                        publishProgress(new Integer[] { smsSeconds });

                        SystemClock.sleep(1000);
                    } catch (Exception e) {
                        break;
                    }
                }

                return Integer.valueOf(0);
            }

            return null;
        }

        protected void onCountdownFinished(Integer result) {
            super.onPostExecute(result);
        }

        protected void onCountdownProgress(Integer... values) {
            super.onProgressUpdate(values);

            // Progress that arrives after cancel() is ignored, so the button text is no longer
            // changed.
            if (!this.isCancelled()) {
                updateSmsText(values[0]);
            }
        }
    }

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private Button cancelButton;
    private Button commitButton;
    private BottomDialog cityDialog;

    private View cityView;

    private com.mrwujay.cascade.activity.a cityManager;

    public CityList cityData;
    /**
     * Filled by matchCity; it stays null until a city matches, and validateBankForm rejects the
     * bank option while it is empty.
     */
    private String cityCode;

    /**
     * Builds the three-wheel region picker. Each wheel reports changes to onChanged in this
     * activity. cityManager.e() runs before its b array becomes the province wheel's items.
     */
    private void initCityPicker() {
        cityView = LayoutInflater.from(this).inflate(R.layout.dialog_citypicker, null);

        provinceWheel = (WheelView) cityView.findViewById(R.id.id_province);
        cityWheel = (WheelView) cityView.findViewById(R.id.id_city);
        districtWheel = (WheelView) cityView.findViewById(R.id.id_district);

        cancelButton = (Button) cityView.findViewById(R.id.bCancel);
        commitButton = (Button) cityView.findViewById(R.id.bCommit);
        commitButton.setOnClickListener(this);

        cityManager = new com.mrwujay.cascade.activity.a(this);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        cityManager.e();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityManager.b));

        provinceWheel.setVisibleItems(12);
        cityWheel.setVisibleItems(12);
        districtWheel.setVisibleItems(12);

        // Fills the city and district wheels for the initially selected province.
        updateCity();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        });

    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistrict() {
        // Passes the selected entry of the city wheel to cityManager and loads the matching
        // district list. A missing list becomes one blank item so the wheel is never empty, and
        // the selection resets to the first item.
        int pCurrent = cityWheel.getCurrentItem();
        cityManager.b(cityManager.c.get(cityManager.f)[pCurrent]);

        String areas[] = cityManager.d.get(cityManager.g);

        if (areas == null)
            areas = new String[] { "" };
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        districtWheel.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCity() {
        // Same as updateDistrict one level up; it ends by calling updateDistrict so a province
        // change reaches all three wheels.
        int pCurrent = provinceWheel.getCurrentItem();
        cityManager.a(cityManager.b[pCurrent]);

        String cities[] = cityManager.c.get(cityManager.f);
        if (cities == null)
            cities = new String[] { "" };
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);

        updateDistrict();
    }

    private void showCityPicker() {
        // The bottom dialog is built once around cityView and reused.
        if (cityDialog == null) {
            cityDialog = new BottomDialog(this);
            cityDialog.setContentView(cityView);

            cityDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                }
            });
        }
        // Showing a dialog on a finishing activity can throw, so it is skipped then.
        if (!isFinishing()) {
            cityDialog.show();
        }
    }

    // 面板的确认，设置选中值到文本上
    private void confirmCity() {
        // 根据选中的城市查找城市编号
        this.matchCity(cityManager.b());
        cityDialog.dismiss();

        if (cityManager.a().equals(cityManager.b())) {
            cityText.setText(cityManager.b());
        } else {
            cityText.setText(cityManager.a() + "  " + cityManager.b());
        }

        Logger.logError("ApplyRzcheckActivity", "当前选中:" + cityManager.a() + "," + cityManager.b() + "," + cityManager.d() + ","
                + cityManager.c() + "," + cityCode);
    }

    /**
     * Loads the city table on first use; a non-zero load result stops this call, but cityData
     * stays assigned, so later calls skip loading. The first city whose name is a prefix of
     * currentCity sets cityCode, e.g. a stored name "AB" matches "ABC". With no match, the earlier
     * cityCode is kept.
     */
    private void matchCity(String currentCity) {
        if (cityData == null) {
            cityData = new CityList();

            int ret = cityData.loadCities(this);
            if (ret != 0) {
                return;
            }
        }

        if (cityData.cities != null && cityData.cities.size() > 0) {
            boolean found = false;

            for (int i = 0; i < cityData.cities.size(); i++) {
                found = currentCity.startsWith(cityData.cities.get(i).cityname);
                if (found) {
                    cityCode = cityData.cities.get(i).cityid;
                    break;
                }
            }
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCity();
        } else if (wheel == cityWheel) {
            updateDistrict();
        } else if (wheel == districtWheel) {
            cityManager.c(cityManager.d.get(cityManager.g)[newValue]);
            cityManager.i = cityManager.e.get(cityManager.h);
        }
    }

}
