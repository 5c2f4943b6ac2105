/*
 * Runs a login screen with three modes held in loginMode: password login (0), SMS-code login (1)
 * and registration (2), each swapping which inputs and labels are visible through switchMode.
 * onInitialized builds the reusable command objects, and onLoginReady wires the views, selects
 * mode 0 and starts a one-shot map location whose city id registration requires. Login goes
 * through ensureCmdService().login and returns in onAuthResult, while SMS, voice-code and
 * registration replies return through onCmdResult, which hands each reply to the handler whose
 * command matches it. A successful login or registration stores the phone number under "loginnum"
 * so the next visit prefills it.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.talreto.msd.R;
import com.talreto.msd.event.LoginStateEvent;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.RegisterCmd;
import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login_new;
import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_register;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserTokenResp;
import com.talreto.msd.cmd.SendVoiceCodeCmd;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MissLinearLayoutView;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.uiutils.DialogUtil;
import com.talreto.msd.ui.SlideSwitch;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, LocationSource,
        LocationSource.OnLocationChangedListener,ClearEditText.DrawableRightListener,SlideSwitch.OnChangedListener{

    // 登录模式（0-密码登录、1-短信登录、2-注册）
    private int loginMode = 0;
    // 定位得到的城市id
    private String cityId = "";
    /**
     * Serves as both the login and the register button; its colours mirror loginEnabled, set by
     * the text watchers.
     */
    private Button loginButton;
    /**
     * Phone number input; it is the login id, the target of SMS and voice codes, and the value
     * saved after a successful login.
     */
    private ClearEditText userNameEdit;
    /**
     * Password input, visible in modes 0 and 2.
     */
    private ClearEditText passwordEdit;
    /**
     * Verification-code input; in mode 1 its text is sent as the login password and in mode 2 as
     * the registration smscode.
     */
    private ClearEditText msgNumEdit;
    /**
     * Holds the code input and the get-code button; visible in modes 1 and 2.
     */
    private LinearLayout codeLayout;
    /**
     * Visible in modes 0 and 2, hidden in mode 1.
     */
    private RelativeLayout passwordLayout;
    /**
     * Hidden only in registration mode.
     */
    private RelativeLayout spaceLayout;
    /**
     * Switches to mode 1; hidden while mode 1 is active.
     */
    private TextView toCodeLabel;
    /**
     * Switches to mode 2; hidden while mode 2 is active.
     */
    private TextView toRegisterLabel;
    /**
     * Switches to mode 0; hidden while mode 0 is active.
     */
    private TextView toPasswordsLabel;
    /**
     * Opens the forgot-password screen; shown only in mode 0.
     */
    private TextView forgetPasswordLabel;

    /**
     * Back button in the header; tapping it opens the gesture lock, the same as the hardware back
     * key.
     */
    private RelativeLayout navLeftLayout;
    /**
     * Hidden in initHeaderAndInputs and never shown here.
     */
    private RelativeLayout navRightLayout;
    /**
     * Tapping it requests an SMS code through requestSmsCode.
     */
    private RelativeLayout getMsgLayout;
    private TextView agreementLabel;
    /**
     * Entry to the voice-code dialog; shown after an SMS code is sent, or on entering mode 1 or 2
     * while a countdown runs.
     */
    private TextView getSmsCallLabel;
    /**
     * Shown while a login or registration request is outstanding; it cannot be cancelled by the
     * user and is set to null in onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Options for the location client, created together with it in activate.
     */
    private AMapLocationClientOption locationOption;
    /**
     * Sends the registration request built in submitRegister; its reply is matched and handled in
     * handleLoginResponse.
     */
    private RegisterCmd loginCmd;
    // 请求短信验证码Cmd
    private GetSmsCode smsCodeCmd;
    /**
     * Sends the voice-code request for the entered phone number; its reply is handled in
     * handleCheckPhoneResponse.
     */
    private SendVoiceCodeCmd checkPhoneCmd;
    // 注册
    private CmdReqMetadataA_register registerRequest;
    /**
     * Set by the text watchers from the input-length rules and by switchMode for mode 0.
     */
    private  boolean  loginEnabled = Boolean.FALSE;   //  默认关闭
    /**
     * Shows the remaining countdown seconds while an SMS code request is locked out.
     */
    private TextView getSmsCodeButton;
    /**
     * Coloured grey during the countdown and blue when a new code may be requested.
     */
    private View getCodeView;
    // true正在计数，false可以点击
    private boolean countingDown;
    // 请求短信验证码后，再次点击的间隔时间(60秒)
    private int countdownSeconds;
    /**
     * The running countdown; cancelled when an SMS request fails or the activity is destroyed.
     */
    private CountdownTask countdownTask;
    /**
     * Last respCode from either the SMS or the voice-code reply; requestSmsCode shows its
     * already-sent toast only when this is 0.
     */
    private int smsResultCode;
    /**
     * Read from the "getLoginid" intent extra.
     */
    private String loginId;
    private String userCityName;
    private String userCityId;
    /**
     * Phone number saved by the last successful login, or an empty string if none was saved.
     */
    private String savedLoginNum;
    /**
     * Reports keyboard state changes so the logo can be hidden or shown.
     */
    private MissLinearLayoutView keyboardLayout;
    private ImageView iconImage;
    // 语音验证码提示对话框
    private View callDialogView;
    /**
     * Built lazily on the first showCallDialog call and reused afterwards.
     */
    private Dialog callDialog;
    /**
     * Button inside the voice-code dialog; tapping it requests the voice code.
     */
    private TextView knowLabel;

    /**
     * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and cleared in deactivate, so the next activate
     * builds a fresh client.
     */
    private AMapLocationClient mlocationClient;


    /**
     * Only sets the layout; the views are looked up later, in onLoginReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_login);
    }

    /**
     * No user data is needed by this screen.
     */
    @Override
    public void onUserDataLoaded() {

    }

    /**
     * Builds the command objects once; each gets the same index range and a response object that
     * its reply is parsed into.
     */
    @Override
    public void onInitialized() {
        smsCodeCmd = new GetSmsCode();
        smsCodeCmd.setIndexRange(65537, 131071);
        CmdRespEmpty smsCmdResp = new CmdRespEmpty();
        smsCodeCmd.setResponse(smsCmdResp);
        checkPhoneCmd = new SendVoiceCodeCmd();
        checkPhoneCmd.setIndexRange(65537, 131071);
        CmdRespEmpty checkCmdResp = new CmdRespEmpty();
        checkPhoneCmd.setResponse(checkCmdResp);
        loginCmd = new RegisterCmd();
        loginCmd.setIndexRange(65537, 131071);
        // The registration reply is parsed into a UserTokenResp, whose userInfo and loginToken are
        // saved on success.
        loginCmd.setResponse(new UserTokenResp());
        // Reused for every registration; submitRegister resets it with init() before filling it.
        registerRequest = new CmdReqMetadataA_register();
    }

    /**
     * The order matters: intent data first so savedLoginNum can prefill the phone field, then the
     * header inputs (which set loginButton, used by the password watcher), then the remaining
     * views; switchMode needs fields from both, so it runs last, followed by activate to start
     * locating.
     */
    @Override
    public void onLoginReady() {
        loadIntentData();
        initHeaderAndInputs();
        initViews();
        switchMode(0);
        // 地图用户定位（定位蓝点）
        activate(this);
    }

    /**
     * Clears the nav background, creates the loading dialog and wires the mode labels and the
     * password watcher.
     */
    private void initViews(){
        RelativeLayout nav_background=findViewById(R.id.nav_background);
        nav_background.setBackground(null);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        spaceLayout = findViewById(R.id.rl_space);
        toCodeLabel = findViewById(R.id.tv_toCode);
        toPasswordsLabel = findViewById(R.id.tv_toPasswords);
        toRegisterLabel = findViewById(R.id.tv_toRegister);
        forgetPasswordLabel = findViewById(R.id.tv_forget_password);
        forgetPasswordLabel.setOnClickListener(this);
        passwordEdit = findViewById(R.id.etPassword);
        // Recomputes whether the button is enabled after each password edit; mode 1 has no
        // password field, so nothing happens there.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loginMode==0){
                    // In mode 0 a password of at least six characters enables the button: "abc12"
                    // leaves it grey, "abc123" turns it blue.
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length()>=6) {
                        loginEnabled = Boolean.TRUE;
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue_detail));
                    } else {
                        loginEnabled = Boolean.FALSE;
                        loginButton.setTextColor(getResources().getColor(R.color.gray_88));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.gray_dd));
                    }
                }else if(loginMode == 2){
                    // Registration needs both a code and a password of at least six characters; &
                    // evaluates both operands, which gives the same result for these two booleans.
                    boolean bhasPhone = msgNumEdit.getText().length() >=6;
                    boolean bhasPassword = passwordEdit.length()>=6;
                    if (bhasPhone & bhasPassword) {
                        loginEnabled = Boolean.TRUE;
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue_detail));
                    } else {
                        loginEnabled = Boolean.FALSE;
                        loginButton.setTextColor(getResources().getColor(R.color.gray_88));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.gray_dd));
                    }
                }
            }
        });
        codeLayout = findViewById(R.id.ll_code);
        passwordLayout = findViewById(R.id.rl_password);


        // All three mode labels go through the shared onClick dispatch.
        toCodeLabel.setOnClickListener(this);
        toPasswordsLabel.setOnClickListener(this);
        toRegisterLabel.setOnClickListener(this);

    }

    /**
     * getStringExtra returns null for a missing extra, so the three fields stay null when the
     * caller did not set them.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            userCityName = intent.getStringExtra("userCityName");
            userCityId = intent.getStringExtra("userCityId");
            loginId = intent.getStringExtra("getLoginid");
        }

        // The same default preferences key "loginnum" is written after a successful login or
        // registration.
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(this);
        savedLoginNum = pres.getString("loginnum", "");
    }

    /**
     * 初始化头部和登录的相应输入控件
     */
    private void initHeaderAndInputs() {
        navLeftLayout = findViewById(R.id.navBtnLeft);
        navLeftLayout.setOnClickListener(this);
        ImageView leftImg = findViewById(R.id.imgBtnLeft);
        // The left header button shows only an image; its text and the title are made invisible.
        leftImg.setImageResource(R.drawable.button_title_gb);
        TextView leftTxt = findViewById(R.id.txtBtnLeft);
        leftTxt.setVisibility(View.INVISIBLE);
        navRightLayout = findViewById(R.id.navBtnRight);
        navRightLayout.setVisibility(View.GONE);
        TextView navTitle = findViewById(R.id.navTitle);
        navTitle.setText(getResources().getString(R.string.login_nav_title));
        navTitle.setVisibility(View.INVISIBLE);
        msgNumEdit =  findViewById(R.id.etMsgNum);
        // The clear icon empties the code field.
        msgNumEdit.setDrawableRightListener(new ClearEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                msgNumEdit.setText(null);
            }
        });
        userNameEdit = findViewById(R.id.etUserName);
        // Prefills the phone number from the last successful login.
        if (!TextUtils.isEmpty(savedLoginNum)) {
            userNameEdit.setText(savedLoginNum);
        }

        // The clear icon empties the phone field.
        userNameEdit.setDrawableRightListener(new ClearEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                userNameEdit.setText(null);
            }
        });
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        getMsgLayout = findViewById(R.id.layGetMsg);
        getMsgLayout.setOnClickListener(this);
        getSmsCodeButton =  findViewById(R.id.tvBtnGetSmsCode);
        getSmsCallLabel = findViewById(R.id.tvGetsmscodecall);
        getCodeView = findViewById(R.id.viewGetCode);
        agreementLabel = findViewById(R.id.tvAgreement);
        agreementLabel.setOnClickListener(this);
        getSmsCallLabel.setOnClickListener(this);
        iconImage = findViewById(R.id.imgIcon);
        keyboardLayout =
                (MissLinearLayoutView) findViewById(R.id.layMiss);
        // State 0 hides the logo and state 1 shows it; any other state leaves it unchanged.
        keyboardLayout
                .setKeyBordStateListener(new MissLinearLayoutView.KeyboardStateListener() {

                    @Override
                    public void onKeyboardStateChanged(int state) {
                        switch (state) {
                            case 0:
                                iconImage.setVisibility(View.GONE);
                                break;
                            case 1:
                                iconImage.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });

        callDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_getsmscode_call, null);
        knowLabel = callDialogView.findViewById(R.id.tvKnow);
        knowLabel.setOnClickListener(this);
        // Mirrors the password watcher for the code field: in mode 1 a code of at least six
        // characters enables the button, in mode 2 both fields must reach six, and mode 0 has no
        // code field and is ignored.
        msgNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loginMode == 1){
                    if (msgNumEdit.getText().length() >=6) {
                        loginEnabled = Boolean.TRUE;
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue_detail));
                    } else {
                        loginEnabled = Boolean.FALSE;
                        loginButton.setTextColor(getResources().getColor(R.color.gray_88));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.gray_dd));
                    }
                }else if(loginMode == 2){
                    boolean bhasPhone = msgNumEdit.getText().length() >= 6;
                    boolean bhasPassword = passwordEdit.length()>=6;
                    if (bhasPhone & bhasPassword) {
                        loginEnabled = Boolean.TRUE;
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue_detail));
                    } else {
                        loginEnabled = Boolean.FALSE;
                        loginButton.setTextColor(getResources().getColor(R.color.gray_88));
                        loginButton.setBackgroundColor(getResources().getColor(R.color.gray_dd));
                    }
                }
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View arg0) {

        // Dispatches by comparing the clicked view with each stored field reference. The main
        // button registers in mode 2 and logs in otherwise; the mode labels update loginMode
        // before calling switchMode, so the text watchers fired by the field clearing already see
        // the new mode.
        if (arg0 == navLeftLayout) {
            onBackClick();
        } else if (arg0 == loginButton) {
            // 登录
            if(loginMode == 2){
                submitRegister();
            }else {
                submitLogin();
            }
        } else if (arg0 == getMsgLayout) {
            requestSmsCode();

        } else if (arg0 == agreementLabel){
            openServiceAgreement();

        } else if (arg0 == getSmsCallLabel){
            showCallDialog();
        } else if (arg0 == knowLabel){
            onKnowCallClicked();
        }  else if (arg0 == toCodeLabel){
            loginMode = 1;
            switchMode(loginMode);
        }  else if (arg0 == toPasswordsLabel){
            loginMode = 0;
            switchMode(loginMode);
        } else if (arg0 == toRegisterLabel){
            loginMode = 2;
            switchMode(loginMode);
        }else if (arg0 == forgetPasswordLabel){
            openForgetPassword();
        }
    }

    /**
     * Starts the forgot-password screen without finishing this one.
     */
    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPassWordActivity.class);
        startActivity(intent);
    }

    /**
     * Clears both inputs first, which fires the text watchers under the current loginMode and
     * resets the button colours for the empty fields, then shows the controls for the chosen mode.
     */
    private void switchMode(int mode){
        msgNumEdit.setText("");
        passwordEdit.setText("");
        // Mode 0 shows the password field only, with the forgot-password, SMS-login and register
        // links.
        if(mode == 0){
            spaceLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            toPasswordsLabel.setVisibility(View.GONE);
            forgetPasswordLabel.setVisibility(View.VISIBLE);
            toCodeLabel.setVisibility(View.VISIBLE);
            toRegisterLabel.setVisibility(View.VISIBLE);
            loginButton.setText(getString(R.string.login_button));
            getSmsCallLabel.setVisibility(View.GONE);
            loginEnabled = Boolean.TRUE;
        }else if(mode ==1 ){
            spaceLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            forgetPasswordLabel.setVisibility(View.GONE);
            toCodeLabel.setVisibility(View.GONE);
            toRegisterLabel.setVisibility(View.VISIBLE);
            toPasswordsLabel.setVisibility(View.VISIBLE);
            // The voice-code label is shown only while an SMS countdown is running, so it
            // reappears when switching into this mode mid-countdown.
            if(countingDown){
                getSmsCallLabel.setVisibility(View.VISIBLE);
            }
            loginButton.setText(getString(R.string.login_button));
        }else if(mode ==2 ){
            spaceLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            toRegisterLabel.setVisibility(View.GONE);
            toCodeLabel.setVisibility(View.VISIBLE);
            toPasswordsLabel.setVisibility(View.VISIBLE);
            forgetPasswordLabel.setVisibility(View.GONE);
            if(countingDown){
                getSmsCallLabel.setVisibility(View.VISIBLE);
            }
            loginButton.setText(getString(R.string.register2));
        }
    }

    /**
     * Validates in this order: password empty, password under six characters, code empty, phone
     * empty, and no located city. Each failure shows a toast or dialog and returns before anything
     * is sent. Otherwise it fills device and city data, shows the loading dialog and sends
     * loginCmd, whose reply arrives in handleLoginResponse.
     */
    private void submitRegister() {
        // Resets the reused request before filling it, so no value from an earlier attempt is
        // carried over.
        registerRequest.init();
        registerRequest.smscode = msgNumEdit.getText().toString();

        if(TextUtils.isEmpty(passwordEdit.getText().toString())){
            Toast.makeText(this,  getString(R.string.pw_empty), Toast.LENGTH_SHORT).show();
            return;
        }else if(passwordEdit.getText().toString().length() < 6){
            Toast.makeText(this,  getString(R.string.pw_empty2), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the EncryptUtils output is placed in the request, not the typed password.
        registerRequest.loginpw = EncryptUtils.encrypt(passwordEdit.getText().toString());
        registerRequest.loginid = userNameEdit.getText().toString();

        if (TextUtils.isEmpty(registerRequest.smscode)) {
            Toast.makeText(this, getString(R.string.code_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(registerRequest.loginid)) {
            Toast.makeText(this,  getString(R.string.mobile_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // cityId stays empty until a successful location fix, so registration is blocked until the
        // device has been located.
        if (TextUtils.isEmpty(cityId)) {
            CustomDialogBuilder customBuilder = new CustomDialogBuilder(this);
            customBuilder.setTitle("");
            customBuilder.setMessage( "");
            // Tapping this button calls activate again, starting another one-shot fix that can
            // fill cityId for the next attempt.
            customBuilder.setPositiveButton("",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 重新激活定位
                            LoginActivity.this.activate(LoginActivity.this);
                            dialog.dismiss();
                        }
                    });
            Dialog customDialog = customBuilder.create();
            customDialog.show();
            return;
        }
        registerRequest.ua = "";
        registerRequest.clienttoken = MSDApplication.getInstance().getDeviceId2();
        registerRequest.net = "";
        registerRequest.cityid = cityId;
        // Dismissed in handleLoginResponse once the reply arrives.
        loadingDialog.show();
        loginCmd.setMetadata(registerRequest);
        ensureCmdService().sendCmd(loginCmd, false, -1, -1,
                false , true);
    }

    /**
     * Rechecks the phone number, which shows an error dialog when it is invalid, before sending
     * the voice-code request; the dialog closes either way.
     */
    private void onKnowCallClicked(){
        if(isPhoneValid()){
            sendCheckPhone();
        }
        callDialog.dismiss();
    }

    /**
     * 弹出语音验证码提示对话框
     */
    private void showCallDialog() {
        // Builds the dialog only once; later calls just show the same instance.
        if (callDialog == null) {
            callDialog = new Dialog(this);
            Window window = callDialog.getWindow();
            callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setBackgroundDrawable(null);
            // Uses the bottom-slide animation style, with no title and no decor padding.
            window.setWindowAnimations(R.style.dialog_bottom_style);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = callDialog.getWindow()
                    .getAttributes();
            // The dialog sizes itself to the inflated content.
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
            callDialog.setContentView(callDialogView);
        }
        callDialog.show();
    }

    /**
     * 跳转到服务协议
     *
     */
    private void openServiceAgreement() {
        // The service-agreement URL comes from the system config; when it is empty the tap does
        // nothing and shows no message.
        String url = ensureCmdService().getSysConfig().servicerule;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(this, MyWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("title", getString(R.string.comm_fwxy));
            startActivity(intent);
        }
    }

    /**
     * Requires a valid phone number. During a countdown a second tap sends nothing, and a toast
     * appears only if the earlier reply succeeded. Otherwise it starts a 60-second lockout and the
     * background countdown before sending, so the button is locked at once; a failed reply cancels
     * the lockout in handleSmsResponse.
     */
    private void requestSmsCode(){
        if (isPhoneValid()) {
            // 正在计数时不重新发送
            if (countingDown) {
                if (smsResultCode == 0) {
                    // 之前已发送成功，提示已发送
                    Toast.makeText(this, getString(R.string.comm_hadsendsms),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // 隐藏虚拟键盘
                GlobalUtils.hideSoftInput(getMsgLayout);
                // Shared with CountdownTask, which decrements this field once per second from its
                // background thread.
                countdownSeconds = 60;
                countingDown = true;
                countdownTask = new CountdownTask();
                countdownTask.execute(countdownSeconds);
                sendSmsCode();
            }

        }
    }

    /**
     * 此处显示验证码发送的间隔时间
     *
     */
    private void showCountdown(Integer progress) {
        // Displays the field countdownSeconds, not the published value: after the first tick the
        // text is the re-get string followed by "59)". At zero it restores the button; this is the
        // only place countingDown is set back to false.
        if (progress > 0) {
            getSmsCodeButton.setText(getString(R.string.comm_regetsms)
                    + countdownSeconds + ")");
            getSmsCodeButton.setTextColor(getResources().getColor(R.color.gray_cc));
            getCodeView.setBackgroundColor(getResources().getColor(R.color.gray_88));
        } else {
            getSmsCodeButton.setText(getString(R.string.comm_getsmscode));
            getSmsCodeButton.setTextColor(getResources().getColor(R.color.blue_detail));
            getCodeView.setBackgroundColor(getResources().getColor(R.color.blue_detail));
            countingDown = false;
        }
    }

    /**
     * 验证号码是否合法
     *
     */
    private boolean isPhoneValid() {
        // Checks only the length: an empty field gets one message and any length other than 11
        // gets another, so 10 or 12 characters fail.
        if (userNameEdit.getText().length() == 0) {
            DialogUtil.showDialog(this, getString(R.string.login_inputphone), false);
            return false;

        } else if (userNameEdit.getText().length() != 11) {
            DialogUtil
                    .showDialog(this, getString(R.string.login_inputerror), false);
            return false;

        }

        return true;
    }

    /**
     * 回退操作
     */
    private void onBackClick() {
        // Shares its behaviour with the hardware back key in onKeyDown.
        openGestureLock();
    }

    /**
     * 用户登陆
     */
    private void submitLogin() {
        // Mode 0 sends logintype 2 with the encrypted password, and mode 1 sends logintype 0 with
        // the SMS code as loginpw. The reply arrives in onAuthResult, which restores the button
        // text and dismisses the loading dialog.
        if (validateLoginInput()) {
            // The button shows the logging-in text until onAuthResult replaces it.
            loginButton.setText(getString(R.string.login_logining));
            CmdReqMetadataA_login_new loginMeta = new CmdReqMetadataA_login_new();

            if(loginMode == 0){
                loginMeta.logintype = 2;
                loginMeta.loginpw = EncryptUtils.encrypt(passwordEdit.getText().toString());
            }else if(loginMode == 1){
                loginMeta.logintype = 0;
                loginMeta.loginpw = msgNumEdit.getText().toString();
            }

            loginMeta.loginid = userNameEdit.getText().toString();
            loginMeta.clienttoken = MSDApplication.getInstance().getDeviceId2();

            loadingDialog.show();
            ensureCmdService().login(false, true, loginMeta, false);

        }
    }

    /**
     * 验证登陆输入的手机号和密码是否合法；<br>
     * 两个存在一个为空或者非法，都为非法状态
     *
     */
    private boolean validateLoginInput() {
        // Requires only a non-empty phone here, not the 11-character check. Then mode 1 needs a
        // code of at least six characters and mode 0 a password of at least six; a 5-character
        // code, for example, gets the sms_error message. Each failure shows a message dialog and
        // returns false.
        if (userNameEdit.getText().length() == 0) {
            DialogUtil
                    .showMessageDialog(this, getString(R.string.comm_ts),
                            getString(R.string.login_ts_inputphone), "",
                            null, "", null);
            return false;
        }
        if (loginMode == 1) {
            // 短信验证码登陆
            if (TextUtils.isEmpty(msgNumEdit.getText().toString())) {
                DialogUtil
                        .showMessageDialog(this, getString(R.string.comm_ts),
                                getString(R.string.login_ts_inputsmscode),
                                "", null, "", null);

                return false;
            }else if(msgNumEdit.getText().toString().length()<6){
                DialogUtil
                        .showMessageDialog(this, getString(R.string.comm_ts),
                                getString(R.string.sms_error),
                                "", null, "", null);
                return false;
            }

        } else if(loginMode == 0){
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                DialogUtil
                        .showMessageDialog(this, getString(R.string.comm_ts),
                                getString(R.string.login_ts_loginpwd), "",
                                null, "", null);

                return false;
            }else if(passwordEdit.getText().toString().length()<6){
                DialogUtil
                        .showMessageDialog(this, getString(R.string.comm_ts),
                                getString(R.string.pwd_error2),
                                "", null, "", null);
                return false;
            }
        }

        if(loginEnabled = Boolean.FALSE){
            return false;
        }
        return true;
    }

    /**
     * Counts down in the background, decrementing the shared countdownSeconds and publishing it
     * once per second, while the UI updates run on the main thread. Starting from 60, it publishes
     * 59 down to 0, and the final 0 restores the get-code button.
     */
    private class CountdownTask extends AsyncTask<Integer, Integer, Integer> {
        private boolean stopped = false;

        public CountdownTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return runCountdown(params);
        }

        protected Integer runCountdown(Integer... params) {
            // If the task was cancelled before it started, it skips the loop and returns null.
            if (!isCancelled()) {
                stopped = false;
                while (countdownSeconds > 0 && !stopped) {
                    try {
                        countdownSeconds--;
                        publishProgress(countdownSeconds);

                        // SystemClock.sleep ignores interrupts, so cancel(true) does not cut a
                        // sleep short; the loop ends at the next check of stopped.
                        SystemClock.sleep(1000);

                    } catch (Exception e) {
                        // Any exception in a tick ends the countdown loop.
                        break;
                    }
                }
                return 0;
            } else {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateCountdown(progress);
        }

        protected void updateCountdown(Integer... progress) {
            super.onProgressUpdate(progress);
            // Once the task is cancelled, pending ticks are dropped so a late update cannot
            // overwrite the reset done by showCountdown(0).
            if (!isCancelled()) {
                showCountdown(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onCountdownResult(result);
        }

        protected void onCountdownResult(Integer result) {
            super.onPostExecute(result);
        }

        /**
         * Sets stopped before cancelling so the background loop exits on its next check as well.
         */
        protected void cancelCountdown() {
            stopped = true;
            cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 is the one passed to AppNavigation.navigateToHomeWithResult after
        // login.
        if (requestCode == 100) {
            if (resultCode == 1) {
                if (intent.getIntExtra("", 0) == 1) {
                }
            }
        }
    }

    /**
     * Offers the reply to each handler in turn; each one returns true only when the request
     * belongs to its own command, and false means no command here sent it.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean istimeout) {

        // 请求短信验证码
        if (handleSmsResponse(request, resp, msg, istimeout)) {
            return true;
        }

        // 获取语音验证码
        if (handleCheckPhoneResponse(request, resp, msg, istimeout)) {
            return true;
        }

        // 注册
        if (handleLoginResponse(request, resp, msg, istimeout)) {
            return true;
        }
        return false;
    }

    /**
     * File results are not handled by this screen.
     */
    @Override
    public boolean onFileResult(RequestError err, boolean istimeout) {
        return false;
    }

    /**
     * Image results are not handled by this screen.
     */
    @Override
    public boolean onImageResult(CmdCallback cmd, boolean istimeout) {
        return false;
    }

    /**
     * Receives the password or SMS login result. A zero respCode with a non-zero token is treated
     * as a failure code, so respCode 0 with token 5 becomes 5 and shows respMsg. On success it
     * saves the phone number, posts the login event, may show password prompts on the main
     * activity, and navigates home with request code 100.
     */
    @Override
    public void onAuthResult(int result, int respCode, String respMsg, boolean isTimeout, int token, String msg) {
        // 登录结果
        loginButton.setText(getString(R.string.login_login));
        // Substitutes the token for the response code, so success requires both values to be zero.
        if (respCode == 0 && token != 0) {
            respCode = token;
        }
        loadingDialog.dismiss();
        if (respCode == 0) {
            Toast.makeText(this, getString(R.string.login_loginsuccess),
                    Toast.LENGTH_SHORT).show();
            SharedPreferences pres = PreferenceManager
                    .getDefaultSharedPreferences(this);
            SharedPreferences.Editor et = pres.edit();
            et.putString("loginnum", userNameEdit.getText().toString());
            // commit writes the saved phone number synchronously before navigation starts.
            et.commit();
            if (MSDApplication.getInstance() != null) {
                try {
                    if (MSDApplication.getInstance().getMainActivity() != null) {
                        // The login event is posted, and the prompts shown, only when a main
                        // activity exists.
                        EventBus.getDefault().post(new LoginStateEvent(true));

                        // A passwdflag of 0 triggers the fund-password prompt; the login-password
                        // check below is independent, so both prompts can appear.
                        if (MSDApplication.getInstance().getUserInfo().passwdflag == 0) {
                            // 请用户先设置资金密码
                            AlertDialog.Builder builder = new AlertDialog.Builder(MSDApplication.getInstance().getMainActivity());
                            builder.setTitle("");
                            builder.setMessage("为了你的账户安全请先设置你的资金密码");
                            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts from the application context, which requires
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    Intent intent = new Intent(getApplicationContext(), SetmoneypwdActivity.class);
                                    intent.putExtra("writeflag", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            });
                            builder.setPositiveButton("", null);
                            Dialog dialog = builder.create();
                            dialog.show();
                        }
                        // 请用户先设置登录密码
                        if (MSDApplication.getInstance().getUserInfo().loginpasswdflag == 0) {
                            CustomDialogBuilder customBuilder
                                    = new CustomDialogBuilder(MSDApplication.getInstance().getMainActivity());
                            customBuilder.setTitle("");
                            customBuilder.setMessage("为了你的账户安全,请先设置你的登录密码");
                            customBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(), SetmoneypwdActivity.class);
                                    // setFlags replaces any flags already on the intent, so
                                    // NEW_TASK is added after it.
                                    intent.setFlags(3);
                                    intent.putExtra("islogin", true);
                                    intent.putExtra("can_back", false);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            });
                            Dialog dialog = customBuilder.create();
                            dialog.show();
                        }
                    }

                } catch (Exception e) {
                    // Failures while showing the prompts are logged and do not stop the navigation
                    // below.
                    Logger.logError("loginAcitivty", "");
                }
                // Both branches navigate home with request code 100.
                AppNavigation.navigateToHomeWithResult(this, LoginActivity.this, 100);
            }else{
                AppNavigation.navigateToHomeWithResult(LoginActivity.this, LoginActivity.this, 100);
            }
        } else {
            // On failure the server message is shown and the user stays on this screen.
            Toast.makeText(this, respMsg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 获取短信验证码
     *
     */
    private void sendSmsCode() {

        // Sends the typed phone number; the reply is handled by handleSmsResponse.
        smsCodeCmd.setParams(userNameEdit.getText().toString(), 0);
        ensureCmdService()
                .sendCmd(smsCodeCmd, false, -1, -1, false,
                        false);
    }

    /**
     * 请求短信验证码结果处理
     *
     */
    private boolean handleSmsResponse(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean istimeout) {
        // 收到请求短信验证码的回应
        if (smsCodeCmd.matchesResult(request)) {
            // Parses the reply into the command's response object before respCode is read.
            ensureCmdService().handleCmdResponse(smsCodeCmd, resp, msg);
            // Recorded for requestSmsCode, which shows its already-sent toast only after a
            // successful send.
            smsResultCode = smsCodeCmd.getResponse().respCode;
            if (smsCodeCmd.getResponse().respCode == 0) {
                Toast
                        .makeText(this,
                                getString(R.string.login_getsmscodesuccess),
                                Toast.LENGTH_SHORT).show();
                // Shows the voice-code option once an SMS code has been sent.
                if (getSmsCallLabel.getVisibility() == View.GONE){
                    getSmsCallLabel.setVisibility(View.VISIBLE);
                }

            } else {
                // On a real failure the lockout ends at once and an error is shown; on a timeout
                // the countdown keeps running and no dialog appears.
                if (!istimeout) {
                    if (countdownTask != null) {
                        countdownTask.cancelCountdown();
                        // Needed because the cancelled task drops its remaining updates, so only
                        // this call restores the button and clears countingDown.
                        showCountdown(0);
                    }
                    ErrorDialogHelper.showError(this, smsCodeCmd);

                }

            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * 获取语音验证码
     *
     */
    private void sendCheckPhone() {

        // Sends the typed phone number; the reply is handled by handleCheckPhoneResponse.
        checkPhoneCmd.setMobile(userNameEdit.getText().toString());
        ensureCmdService().sendCmd(checkPhoneCmd, false,
                -1, -1, false,
                false);
    }

    /**
     * 语音验证码结果处理
     *
     */
    private boolean handleCheckPhoneResponse(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean istimeout) {
        // 收到请求语音验证码的回应
        if (checkPhoneCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(checkPhoneCmd, resp,msg);
            // Also overwrites smsResultCode, so a failed voice request suppresses the already-sent
            // toast on a later tap during the countdown.
            smsResultCode = checkPhoneCmd.getResponse().respCode;
            if (checkPhoneCmd.getResponse().respCode == 0) {
                // A successful voice request only writes a log entry; no message is shown to the
                // user.
                Logger.logError(getClass()
                        .getSimpleName(), "");
            } else {
                // A non-timeout failure shows the error; the SMS countdown is left running.
                if (!istimeout) {
                    ErrorDialogHelper.showError(this, checkPhoneCmd);

                }
            }

            return true;

        } else {
            return false;
        }
    }
    /**
     * Checked shows the code field as plain text and unchecked masks it. Changing the
     * transformation can move the cursor, so it is put back at the end of the text.
     */
    @Override
    public void onChanged(SlideSwitch view, boolean isChecked) {
        if(isChecked){
            msgNumEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            msgNumEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 切换后，将EditText光标置于末尾
        CharSequence charSequence = msgNumEdit.getText();
        // Only a Spannable text can carry a selection, so any other text is left as it is.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Handles the registration reply. On success it saves the phone number, stores the returned
     * user info and token, reports the login success, shows the fund-password prompt when a main
     * activity exists, and opens the gesture lock. A non-timeout failure shows the error. Any
     * matched reply returns true, including timeouts, which only dismiss the loading dialog.
     */
    private boolean handleLoginResponse(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean istimeout) {
        // 收到注册请求的回应
        if (loginCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(loginCmd, resp,msg
            );
            // Checked because onDestroy sets the dialog to null.
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if (loginCmd.getResponse().respCode == 0) {
                Toast.makeText(this, getString(R.string.login_loginsuccess),
                        Toast.LENGTH_SHORT).show();
                SharedPreferences pres = PreferenceManager
                        .getDefaultSharedPreferences(this);
                SharedPreferences.Editor et = pres.edit();
                et.putString("loginnum", userNameEdit.getText()
                        .toString());
                et.commit();

                // Saves the user info and token before onLoginSuccess is called.
                ensureCmdService().saveLoginInfo(loginCmd
                        .getResponse().userInfo, loginCmd
                        .getResponse().loginToken);
                ensureCmdService().onLoginSuccess();

                if (MSDApplication.getInstance() != null) {
                    if (MSDApplication.getInstance().getMainActivity() != null) {
                        // 请用户先设置资金密码
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MSDApplication.getInstance().getMainActivity());
                            builder.setTitle("");
                            builder.setMessage("为了你的账户安全请先设置你的资金密码");
                            DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(LoginActivity.this.getApplicationContext(), SetmoneypwdActivity.class);
                                    intent.putExtra("writeflag", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    LoginActivity.this.getApplicationContext().startActivity(intent);
                                }
                            };
                            builder.setNegativeButton("", listener2);
                            builder.setPositiveButton("", null);


                            Dialog dialog = builder.create();
                            dialog.show();

                        } catch (Exception e) {
                            Logger.logDebug("LoginActivity", "");
                        }
                    }
                    // The gesture lock opens whether or not a main activity exists.
                    openGestureLock();
                }else{
                    openGestureLock();
                }
            } else if (!istimeout) {
                ErrorDialogHelper.showError(this, loginCmd);
            }

        } else {
            return false;
        }

        return true;
    }

    /**
     * Clears whichever field raised the event and hides the keyboard only when the window's
     * soft-input mode is still unspecified.
     */
    @Override
    public void onDrawableRightClick(View view) {
        if (view == userNameEdit){
            userNameEdit.setText("");
        } else if (view == msgNumEdit){
            msgNumEdit.setText("");
        }
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Stops background work before the activity goes away: the running countdown, the loading
     * dialog and the location client.
     */
    @Override
    protected void onDestroy() {
        // Only a RUNNING task is cancelled; a finished task is left as it is.
        if (countdownTask != null
                && countdownTask.getStatus() == AsyncTask.Status.RUNNING) {
            countdownTask.cancelCountdown();
            countdownTask = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        deactivate();
        super.onDestroy();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the listener and builds the client and options only once. Every call restarts
        // location, so a retry from submitRegister's dialog gets a new fix.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为只定位一次
            locationOption.setOnceLocation(true);
            // High-accuracy mode combined with setOnceLocation means each startLocation yields a
            // single fix.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(locationOption);
        }
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so a fix arriving afterwards is ignored, then stops, destroys
        // and drops the client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient= null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Updates cityId only for a fix with error code 0, mapping the city name to an id through
        // GlobalUtils.findCityId; failed fixes leave the previous value.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                cityId = GlobalUtils.findCityId(amapLocation.getCity(),this);
            }
        }
    }

    /**
     * The plain Location overload, required by LocationSource.OnLocationChangedListener, is not
     * used; fixes arrive through the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The back key opens the gesture lock instead of the default back action and returns true so
     * the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openGestureLock();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
