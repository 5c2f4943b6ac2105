/*
 * Runs one screen that sets, changes or resets either the pay password or the login password,
 * picking one of six modes from the launching intent. After login is ready, readIntentExtras fixes
 * the mode, initNavViews and bindViews wire the views and show only the rows that mode uses, and
 * submitForm checks the fields before handing off to submitSetPwd for pay-password modes or
 * submitModifyPwd for login modes. The command objects are built once in onInitialized and reused
 * for every send, and onCmdResult passes each response to the handler whose command it belongs to.
 * An SMS code request starts a 60-second CountdownTask that drives the send button's label.
 * Voice-code sends are throttled by a static timestamp. A successful save returns result 100,
 * which also closes any parent instance of this screen.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.SendVoiceCodeCmd;
import com.talreto.msd.cmd.SetMoneyPasswordCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.SetPasswordReq;
import com.talreto.msd.global.MSDApplication;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.uiutils.ClearEditText;

import org.json.JSONObject;

/**
 * One activity serves all six password flows; onClick tells the clickable views apart by
 * reference, and each of them is registered with this object in initNavViews or bindViews.
 */
public class SetmoneypwdActivity extends BaseActivity implements View.OnClickListener {
    
	/**
	 * Compared against mode; launchWithMode also passes these values to a new instance through the
	 * intent flags field.
	 */
	private static final int MONEY_SET = 0;
	private static final int MONEY_EDIT = 1;
	private static final int MONEY_RESET = 2;
	private static final int LOGIN_SET = 3;
	private static final int LOGIN_EDIT = 4;
	private static final int LOGIN_RESET = 5;

	private SetPasswordReq setPasswordReq;
	private TextView voiceCodeButton;
	private SendVoiceCodeCmd voiceCodeCmd;
	/**
	 * Epoch seconds of the last voice-code send, with 0 meaning none yet; because it is static,
	 * the 60-second wait is shared by every instance of this screen in the process, including
	 * instances stacked by launchWithMode.
	 */
	private static long lastVoiceSendTime = 0;
	
	private TextView txtSendSmsCode, row4Desc;
	private RelativeLayout navLeftButton, navRightButton;
	private TextView txtNavTitle;
	private ClearEditText txtMoneyPwdRow1, txtMoneyPwdRow2,txtMoneyPwdRow3,txtRow4,txtPassword;
	private TextView row2Desc,row1Desc,row3Desc,saveButton;
	private RelativeLayout imgRow1Layout,forgetLayout;
	private LinearLayout row1Layout,row2Layout,row3Layout,row4Layout,passwordLayout,oldPasswordLayout;
	public ImageView newPwdToggle;
	/**
	 * Each of these three flags records whether its field currently shows plain text, and the
	 * matching toggle row in onClick flips it.
	 */
	private boolean newPwdVisible=false;
	private boolean confirmPwdVisible=false;
	private boolean passwordVisible=false;
	public ImageView confirmPwdToggle;
	public RelativeLayout newPwdToggleRow;
	public RelativeLayout confirmPwdToggleRow;
	public ImageView passwordToggle;
	public RelativeLayout passwordToggleRow;
	private ClearEditText oldPasswordEdit,newPasswordEdit;
	private TextView oldPasswordLabel,newPasswordLabel;
	/** 模式：0=设置支付密码, 1=修改支付密码, 2=重置支付密码, 3=设置登录密码, 4=修改登录密码, 5=重置登录密码 */
	private int mode;
	private TextView leftButtonText;//左按钮文字
	private ImageView leftButtonIcon;//左按钮图片
	private TextView rightButtonText;//右按钮文字
	private ImageView rightButtonIcon;//右按钮图片
	/** 倒计时秒数 */
	private int countdownSeconds;
	/** 倒计时任务 */
	private CountdownTask countdownTask;
	/**正在倒计，避免点击多次导致进度条错乱 */
	private Boolean countingDown=false;
	/**
	 * Used only by the three pay-password modes; handleSetResult recognises its responses through
	 * this same instance.
	 */
	private SetMoneyPasswordCmd setPayPwdCmd;
	/** 重用短信验证码命令 */
	private GetSmsCode smsCodeCmd;
	/** 语音验证码发送状态：1=可以发送, 2=等待中 */
	private int countdownState = 0;
	/** 是否能返回 */
	private boolean canBack = true;
	/**
	 * Set by submitSetPwd and submitModifyPwd just before each send: 1 for the set and reset
	 * modes, 0 for the two edit modes.
	 */
	public int pwdType;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; view lookups and the per-mode setup wait for
        // onLoginReady.
        setContentView(R.layout.activity_setmoneypwd);
    }

    @Override
    public void onUserDataLoaded() {
    	
    }

    @Override
    public void onInitialized() {
    	// The handlers identify responses with matchesResult on these same objects, so every send
    	// must reuse the instance built here.
    	smsCodeCmd = new GetSmsCode();
		smsCodeCmd.setIndexRange(0x10001, 0x1ffff);
		smsCodeCmd.setResponse(new CmdRespEmpty());
        
        this.setPayPwdCmd = new SetMoneyPasswordCmd();
        this.setPayPwdCmd.setIndexRange(0x10001, 0x1FFFF);
        this.setPayPwdCmd.setResponse(new CmdRespEmpty());
        
        this.setPasswordReq = new SetPasswordReq();
        this.setPasswordReq.setIndexRange(0x10001, 0x1FFFF);
        this.setPasswordReq.setResponse(new CmdRespEmpty());
        
        this.voiceCodeCmd = new SendVoiceCodeCmd();
		// 65537 and 131071 are the decimal forms of 0x10001 and 0x1FFFF, so all four commands
		// share one index range.
		this.voiceCodeCmd.setIndexRange(65537, 131071);
		this.voiceCodeCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
       // The order matters: mode must be read before bindViews branches on it, and bindViews uses
       // txtNavTitle and passwordToggleRow, which initNavViews looks up.
       readIntentExtras();
       initNavViews();
       bindViews();
    }
    
    private void readIntentExtras(){
    	Intent intent = getIntent();
    	if(intent != null){
    		// The mode travels in the flags field (see launchWithMode), and the extras below
    		// override it; islogin is checked last, so it wins when both are true. Example: flags
    		// 1 with writeflag true gives MONEY_SET (0).
    		mode = intent.getFlags();
    		if(intent.getBooleanExtra("writeflag", false)){
    			mode = MONEY_SET;
        	}
    		if(intent.getBooleanExtra("islogin", false)){
    			mode = LOGIN_SET;
        	}
    		// Read once here; both the back key and the left nav button obey it.
    		canBack = intent.getBooleanExtra("can_back", true);
    	}
    }
    
    private void initNavViews() {
    	passwordToggleRow =  (RelativeLayout) findViewById(R.id.rl_hide_show_resetpwd);
		newPwdToggleRow =  (RelativeLayout) findViewById(R.id.rl_hide_show);
		confirmPwdToggleRow =  (RelativeLayout) findViewById(R.id.rl_hide_show_reset);
		confirmPwdToggleRow.setOnClickListener(SetmoneypwdActivity.this);
		newPwdToggleRow.setOnClickListener(SetmoneypwdActivity.this);
		passwordToggleRow.setOnClickListener(SetmoneypwdActivity.this);
		
    	txtNavTitle = (TextView) findViewById(R.id.navTitle);
        navLeftButton = (RelativeLayout)findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(SetmoneypwdActivity.this);
        leftButtonIcon = (ImageView)findViewById(R.id.imgBtnLeft);
		leftButtonText = (TextView)findViewById(R.id.txtBtnLeft);
		leftButtonText.setVisibility(View.GONE);
        navRightButton = (RelativeLayout)findViewById(R.id.navBtnRight);
        // The right button is hidden but still labelled and registered, so submission normally
        // goes through saveButton; both paths call submitForm.
        navRightButton.setVisibility(View.GONE);
        navRightButton.setOnClickListener(SetmoneypwdActivity.this);
        rightButtonIcon = (ImageView)findViewById(R.id.imgBtnRight);
		rightButtonIcon.setVisibility(View.GONE);
		rightButtonText = (TextView)findViewById(R.id.txtBtnRight);
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonText.setText("提交");
    }

	private void bindViews() {
		voiceCodeButton = (TextView) findViewById(R.id.txtSendyycode);
		voiceCodeButton.setOnClickListener(this);
		// Stays hidden until handleSmsResult sees a successful SMS request.
		voiceCodeButton.setVisibility(View.GONE);
    	newPwdToggle = (ImageView)findViewById(R.id.cb_hide_show);
		confirmPwdToggle = (ImageView)findViewById(R.id.cb_hide_show_reset);
		passwordToggle = (ImageView)findViewById(R.id.cb_hide_show_resetpwd);
    	row1Layout = (LinearLayout) findViewById(R.id.layRow1);
    	row2Layout = (LinearLayout) findViewById(R.id.layRow2);
    	row3Layout = (LinearLayout) findViewById(R.id.layRow3);
    	row4Layout = (LinearLayout) findViewById(R.id.layRow4);
    	passwordLayout = (LinearLayout) findViewById(R.id.layPassword);
    	imgRow1Layout = (RelativeLayout) findViewById(R.id.layImgrow1);
    	row2Desc = (TextView) findViewById(R.id.tvRow2desc);
    	row1Desc = (TextView) findViewById(R.id.tvRow1desc);
    	row3Desc = (TextView) findViewById(R.id.tvRow3desc);
    	row4Desc = (TextView) findViewById(R.id.tvRow4desc);
		txtSendSmsCode = (TextView) findViewById(R.id.tvSendSmsCode);
		txtMoneyPwdRow1 = (ClearEditText)findViewById(R.id.etRow1);
		txtMoneyPwdRow2 = (ClearEditText)findViewById(R.id.etRow2);
		txtMoneyPwdRow3 = (ClearEditText)findViewById(R.id.etRow3);
		txtRow4 = (ClearEditText)findViewById(R.id.etRow4);
		txtPassword = (ClearEditText)findViewById(R.id.etPassword);
		forgetLayout = (RelativeLayout)findViewById(R.id.rl_forget);
		oldPasswordLayout = (LinearLayout) findViewById(R.id.layoldPassword);
		oldPasswordEdit = (ClearEditText)findViewById(R.id.et_oldPassword);
		newPasswordEdit = (ClearEditText)findViewById(R.id.et_newPassword);
		oldPasswordLabel = (TextView)findViewById(R.id.tv_oldPasswords);
		newPasswordLabel = (TextView)findViewById(R.id.tv_newPasswords);
		saveButton = (TextView)findViewById(R.id.tvBtnSave);
        // Each branch shows only the rows its mode needs. Row2 takes the verification code, which
        // both submit methods send unencrypted.
        if(mode == MONEY_SET){
        	row1Layout.setVisibility(View.GONE);
        	row2Layout.setVisibility(View.VISIBLE);
        	row4Layout.setVisibility(View.GONE);
        	passwordLayout.setVisibility(View.GONE);
        	txtNavTitle.setText(getResources().getString(R.string.moneypwd_setmoneypwd));
        	// Caps the code row at 6 characters.
        	InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        	txtMoneyPwdRow2.setFilters(filters); 
    		row3Desc.setText(getResources().getString(R.string.moneypwd_moneypwd2));
    		txtMoneyPwdRow3.setHint(getResources().getString(R.string.main_setmoneypwd));
    		// Row1 is hidden in this mode but is still filled, because requestSmsCode reads the
    		// phone number from it. prefillPhone may overwrite it below.
    		txtMoneyPwdRow1.setText(ensureCmdService().getUserInfo().loginId+"");
    		// This later call wins over the GONE set a few lines above, so the password row shows,
    		// but without its visibility toggle.
    		passwordLayout.setVisibility(View.VISIBLE);
    		passwordToggleRow.setVisibility(View.GONE);
    		prefillPhone();
        }else if(mode == MONEY_EDIT){
        	row1Layout.setVisibility(View.GONE);
        	row2Layout.setVisibility(View.VISIBLE);
        	// The image row's click opens a new instance in MONEY_RESET mode.
        	imgRow1Layout.setVisibility(View.VISIBLE);
        	row3Layout.setVisibility(View.GONE);
        	row4Layout.setVisibility(View.GONE);
        	oldPasswordLayout.setVisibility(View.VISIBLE);
        	txtNavTitle.setText(getResources().getString(R.string.moneypwd_setmoneypwd_edit));
        	InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        	txtMoneyPwdRow2.setFilters(filters); 
        	oldPasswordLabel.setText(getResources().getString(R.string.moneypwd_oldmoneypwd));
    		oldPasswordEdit.setHint(getResources().getString(R.string.old_moneypassword_hint));
			newPasswordLabel.setText(getResources().getString(R.string.moneypwd_moneypwd2));
			newPasswordEdit.setHint(getResources().getString(R.string.new_moneypassword_hint));
			prefillPhone();
        }else if(mode == MONEY_RESET){
        	row1Layout.setVisibility(View.GONE);
        	row2Layout.setVisibility(View.VISIBLE);
        	row4Layout.setVisibility(View.GONE);
        	passwordToggleRow.setVisibility(View.GONE);
        	passwordLayout.setVisibility(View.VISIBLE);
        	txtNavTitle.setText(getResources().getString(R.string.moneypwd_resetmoneypwd));
    		row3Desc.setText(getResources().getString(R.string.moneypwd_moneypwd2));
    		txtMoneyPwdRow3.setHint(getResources().getString(R.string.main_setmoneypwd));
    		txtPassword.setHint(getString(R.string.following_inputpwd2));
    		prefillPhone();
        }else if(mode == LOGIN_SET || mode == LOGIN_RESET){
        	row3Layout.setVisibility(View.GONE);
        	row4Layout.setVisibility(View.GONE);
        	passwordLayout.setVisibility(View.VISIBLE);
        	imgRow1Layout.setVisibility(View.GONE);
        	if(mode == LOGIN_SET){
        		txtNavTitle.setText(getResources().getString(R.string.set_password));
        		txtSendSmsCode.setTextColor(getResources().getColor(R.color.gray_88));
        	}else{
        		txtNavTitle.setText(getResources().getString(R.string.reset_pwd2));
        	}
        	txtMoneyPwdRow1.setInputType(InputType.TYPE_CLASS_NUMBER);
        	txtMoneyPwdRow1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); 
        }else if(mode == LOGIN_EDIT){
        	// Only the old and new password rows remain, and no verification code is needed.
        	row1Layout.setVisibility(View.GONE);
        	row2Layout.setVisibility(View.GONE);
        	row3Layout.setVisibility(View.GONE);
        	row4Layout.setVisibility(View.GONE);
        	txtNavTitle.setText(getResources().getString(R.string.edit_password2));
        	oldPasswordLayout.setVisibility(View.VISIBLE);
        	forgetLayout.setVisibility(View.GONE);
        }
        txtSendSmsCode.setOnClickListener(SetmoneypwdActivity.this);
        imgRow1Layout.setOnClickListener(SetmoneypwdActivity.this);
        saveButton.setOnClickListener(SetmoneypwdActivity.this);
        forgetLayout.setOnClickListener(SetmoneypwdActivity.this);
        // Starting value for the SMS countdown; updateCountdownText restores it after each run.
        countdownSeconds = 60;
	}
	
	/**
	 * Overwrites row1 only when a session exists, both user-info objects are present, and the
	 * application's login id is exactly 11 characters. It then locks the field and moves focus to
	 * the send-code button. Otherwise row1 keeps its current text.
	 */
	private void prefillPhone() {
		//自动填充已登录用户的11位登录账号
		if(ensureCmdService() != null){
			if (ensureCmdService().isLogin() && ensureCmdService().getUserInfo()!=null && MSDApplication.getInstance().getUserInfo()!=null) 
			{
				if (!TextUtils.isEmpty(MSDApplication.getInstance().getUserInfo().loginid) && MSDApplication.getInstance().getUserInfo().loginid.length() == 11) {
					txtMoneyPwdRow1.setText(MSDApplication.getInstance().getUserInfo().loginid);
		        	txtMoneyPwdRow1.setEnabled(false);
		        	txtSendSmsCode.setFocusable(true);
		        	txtSendSmsCode.setFocusableInTouchMode(true);
		        	txtSendSmsCode.requestFocus();
		        	txtSendSmsCode.requestFocusFromTouch();
				}
			}
		}
	}

	private void requestSmsCode() {
		// Sends row1's text as typed; startSmsCountdown has already rejected an empty value.
		smsCodeCmd.setParams(txtMoneyPwdRow1.getText().toString(), 0);
	    ensureCmdService().sendCmd(smsCodeCmd, false, -1L, -1L, false, true);
	}
	
	/**
	 * Returns true only for responses to smsCodeCmd, which ends the chain in onCmdResult. On
	 * success it reveals the voice button. On failure with silent false, passing 0 to
	 * updateCountdownText cancels the running countdown and re-enables the button before the error
	 * dialog appears.
	 */
	private boolean handleSmsResult(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject jsonObject, boolean silent) {
        if (smsCodeCmd.matchesResult(netRequest)) {
            ensureCmdService().handleCmdResponse(smsCodeCmd, cmdRespEmpty, jsonObject);
            CmdRespEmpty resp = smsCodeCmd.getResponse();
       
            if (resp.respCode == 0) {
            	Toast.makeText(this, "获取短信验证码成功！", Toast.LENGTH_SHORT).show();
            	// startSmsCountdown normally creates the task before sending, so a new task is
            	// started here only if the countdown was cleared in the meantime.
            	if (countdownTask == null) {
            		countingDown = true;
            		countdownTask = new CountdownTask();
            		countdownTask.execute(countdownSeconds);
            	}
            	voiceCodeButton.setVisibility(View.VISIBLE);
            }else {
            	if (!silent) {
            		updateCountdownText(0);
            		ErrorDialogHelper.showError(this, smsCodeCmd);
            	}
            }
            return true;
        }
        return false;
    }
    
    /**
     * As in the other handlers, the error dialog is shown only when the last argument is false.
     */
    private boolean handleSetResult(NetRequest request,
			CmdRespEmpty response, JSONObject json, boolean showErrorDialog) {
    	 if (setPayPwdCmd.matchesResult(request)) {
    		 ensureCmdService().handleCmdResponse(setPayPwdCmd, response, json);
    		 CmdRespEmpty resp = setPayPwdCmd.getResponse();
         
        	 if (resp.respCode == 0) {
        		 if(mode == MONEY_SET){
        			Toast.makeText(this, getString(R.string.set_money_success), Toast.LENGTH_SHORT).show();
        		 }else if(mode == MONEY_EDIT){
        			Toast.makeText(this, getString(R.string.edit_money_success), Toast.LENGTH_SHORT).show();
        		 }else if(mode == MONEY_RESET){
        			Toast.makeText(this, getString(R.string.reset_money_success), Toast.LENGTH_SHORT).show();
        		 }
        		 // The launcher's onActivityResult sees 100 with request code 100 and finishes
        		 // too, so a chain of instances stacked by launchWithMode closes together.
        		 setResult(100);
				 finish();
        	 }else {
        		 if (!showErrorDialog)
        		 {
        			 ErrorDialogHelper.showError(this, setPayPwdCmd);
        		 }
        	 }
        	 return true;
    	 }
		return false;
	}
    
    
    /**
     * Same pattern as handleSetResult, for the login-password request.
     */
    private boolean handleModifyResult(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject jsonObject, boolean silent) {
    	 if (setPasswordReq.matchesResult(netRequest)) {
    		 ensureCmdService().handleCmdResponse(setPasswordReq, cmdRespEmpty, jsonObject);
    		 CmdRespEmpty resp = setPasswordReq.getResponse();
         
        	 if (resp.respCode == 0) {
				if (mode == LOGIN_SET) {
					Toast.makeText(this,
							getString(R.string.set_login_success),
							Toast.LENGTH_SHORT).show();
				} else if (mode == LOGIN_EDIT) {
					Toast.makeText(this,
							getString(R.string.edit_login_success),
							Toast.LENGTH_SHORT).show();
				} else if (mode == LOGIN_RESET) {
					Toast.makeText(this,
							getString(R.string.reset_login_success),
							Toast.LENGTH_SHORT).show();
				}
				// The same result code 100 closes any parent instance of this screen.
				setResult(100);
				finish();
        	 }else {
        		 if (!silent)
        		 {
        			 ErrorDialogHelper.showError(this, setPasswordReq);
        		 }
        	 }
        	 return true;
    	 }
		return false;
	}
    
    
    /**
     * On code 21, clearing lastVoiceSendTime lifts the 60-second wait, so the next tap on the
     * voice button sends immediately.
     */
    private boolean handleVoiceResult(NetRequest netRequest,
			CmdRespEmpty cmdRespEmpty, JSONObject jsonObject, boolean silent) {
    	if (voiceCodeCmd.matchesResult(netRequest)) {
            ensureCmdService().handleCmdResponse(voiceCodeCmd, cmdRespEmpty, jsonObject);
            
            if (voiceCodeCmd.getResponse().respCode == 0) {
            	Toast.makeText(this, getString(R.string.voice_succ), Toast.LENGTH_SHORT).show();
            } else if (voiceCodeCmd.getResponse().respCode == 21)
            {
            	lastVoiceSendTime=0;
            	Toast.makeText(this, getString(R.string.sms_code_message), Toast.LENGTH_SHORT).show();
            } else {
            	if (!silent) {
            		ErrorDialogHelper.showError(this, voiceCodeCmd);
            	}
            }
            
            return true;
        }
        return false;
	}

	@Override
    public boolean onCmdResult(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject jsonObject, boolean silent) {
         // Evaluation short-circuits, so at most one handler processes a response. The method
         // returns false when none of the four commands matches.
         return (    handleSmsResult(netRequest, cmdRespEmpty, jsonObject, silent) || 
        		     handleSetResult(netRequest, cmdRespEmpty, jsonObject, silent) ||
        		     handleModifyResult(netRequest, cmdRespEmpty, jsonObject, silent) ||
        		     handleVoiceResult(netRequest, cmdRespEmpty, jsonObject, silent));
    }

    @Override
    public boolean onImageResult(CmdCallback cmdCallback, boolean silent) {
        // This screen uses no image or file results; returning false leaves them unclaimed.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError requestError, boolean silent) {
        return false;
    }

    @Override
    public void onAuthResult(int what, int arg1, String text, boolean flag, int arg2, String extra) {

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is always consumed here. It finishes the screen only when canBack allows
    	// it, and otherwise shows a hint. Other keys go to the default handling.
    	if(keyCode ==  KeyEvent.KEYCODE_BACK){
    		if (canBack) {
    			finish();
			} else {
				Toast.makeText(this,
						getString(R.string.password_hint), Toast.LENGTH_SHORT)
						.show();
			}
    	}else{
    		return super.onKeyDown(keyCode, event);	
    	}
    	return true;
    }
    
    @Override
    public void onClick(View v) {
        // Follows the same canBack rule as the back key.
        if (v == navLeftButton) {
        	if (canBack) {
        		finish();
			}else{
				Toast.makeText(this,
						getString(R.string.password_hint), Toast.LENGTH_SHORT)
						.show();
			}
        }else if (v == imgRow1Layout) {
        	// Opens a new instance in MONEY_RESET mode no matter what the current mode is.
        	launchWithMode(MONEY_RESET);
        }else if (v == txtSendSmsCode) {
            startSmsCountdown();
        }else if (v == navRightButton) {
            submitForm();
        }else if(v == forgetLayout){
        	// Only the two edit modes have a reset screen to jump to; in other modes this click
        	// does nothing.
        	if (mode == MONEY_EDIT) {
        		launchWithMode(MONEY_RESET);
			}else if (mode == LOGIN_EDIT) {
				launchWithMode(LOGIN_RESET);
			}
        }else if(v == saveButton){
        	submitForm();
        }else if(v == newPwdToggleRow){
        	if(!newPwdVisible){
        		newPwdVisible = true;
        		newPwdToggle.setImageResource(R.drawable.button_mm_yc);
        		// Both showing and hiding set TYPE_CLASS_TEXT together with the matching variation.
        		newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        	}else{
        		newPwdVisible = false;
        		newPwdToggle.setImageResource(R.drawable.button_mm_xs);
        		newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	}
        	// Puts the cursor back at the end of the text after the input type changes.
        	newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        }else if(v == confirmPwdToggleRow){
        	if(!confirmPwdVisible){
        		confirmPwdVisible = true;
        		confirmPwdToggle.setImageResource(R.drawable.button_mm_yc);
        		// The confirm toggle controls row3.
        		txtMoneyPwdRow3.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        	}else{
        		confirmPwdVisible = false;
        		confirmPwdToggle.setImageResource(R.drawable.button_mm_xs);
        		txtMoneyPwdRow3.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	}
        	txtMoneyPwdRow3.setSelection(txtMoneyPwdRow3.getText().toString().length());
        }else if(v == passwordToggleRow){
        	if(!passwordVisible){
        		passwordVisible = true;
        		passwordToggle.setImageResource(R.drawable.button_mm_yc);
        		// This toggle controls the password row.
        		txtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        	}else{
        		passwordVisible = false;
        		passwordToggle.setImageResource(R.drawable.button_mm_xs);
        		txtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	}
        	txtPassword.setSelection(txtPassword.getText().toString().length());
        }else if (v == voiceCodeButton) {
        	sendCodeIfAllowed();
		}
    }
    
    /**
     * Checks the fields in order, shows the message for the first one that fails, and returns
     * without sending. Only when every check passes does it call the sender for the mode. Example:
     * in MONEY_EDIT with a code filled in but an empty old password, the user sees
     * old_moneypassword_hint and nothing is sent.
     */
    private void submitForm(){
    	if (mode == MONEY_SET || mode == MONEY_RESET) {
    		if(TextUtils.isEmpty(txtMoneyPwdRow2.getText().toString())){
	    		Toast.makeText(this, getString(R.string.login_ts_inputsmscode), Toast.LENGTH_LONG).show();
	        	return;
    		}else if(TextUtils.isEmpty(txtMoneyPwdRow3.getText().toString())){
	    		Toast.makeText(this, getString(R.string.main_setmoneypwd), Toast.LENGTH_LONG).show();
	        	return;
    		}else if(txtMoneyPwdRow3.getText().toString().length()<6){
	    		Toast.makeText(this, getString(R.string.main_setmoneypwd2), Toast.LENGTH_LONG).show();
	        	return;
    		}
    		submitSetPwd();
		}else if(mode == MONEY_EDIT){
			if(TextUtils.isEmpty(txtMoneyPwdRow2.getText().toString())){
	    		Toast.makeText(this, getString(R.string.login_ts_inputsmscode), Toast.LENGTH_LONG).show();
	        	return;
			}else if(TextUtils.isEmpty(oldPasswordEdit.getText().toString())){
	    		Toast.makeText(this, getString(R.string.old_moneypassword_hint), Toast.LENGTH_LONG).show();
	    		return;
			}else if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
	    		Toast.makeText(this, getString(R.string.new_moneypassword_hint), Toast.LENGTH_LONG).show();
	    		return;
			}else if(newPasswordEdit.getText().toString().length()<6){
	    		Toast.makeText(this, getString(R.string.new_moneypassword_hint2), Toast.LENGTH_LONG).show();
	    		return;
			}
			submitSetPwd();
		}else if (mode == LOGIN_SET || mode == LOGIN_RESET) {
			if(TextUtils.isEmpty(txtMoneyPwdRow1.getText())){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
				return;
			}else if(txtMoneyPwdRow1.getText().length()<11){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.current_11_message), Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(txtMoneyPwdRow2.getText())){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.login_ts_inputsmscode), Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(txtPassword.getText())){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.pw_empty), Toast.LENGTH_SHORT).show();
				return;
			}else if(txtPassword.getText().toString().length()<6){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.pw_empty2), Toast.LENGTH_SHORT).show();
				return;
			}
			submitModifyPwd();
		}else if (mode == LOGIN_EDIT) {
			if(TextUtils.isEmpty(oldPasswordEdit.getText())){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.old_password_hint), Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(newPasswordEdit.getText())){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.new_password_hint), Toast.LENGTH_SHORT).show();
				return;
			}else if(newPasswordEdit.getText().toString().length()<6){
				Toast.makeText(SetmoneypwdActivity.this, getString(R.string.new_password_hint2), Toast.LENGTH_SHORT).show();
				return;
			}
			submitModifyPwd();
		}
    }
    
    /**
     * In LOGIN_SET and LOGIN_RESET, the SMS code from row2 goes unencrypted in the old-password
     * slot and the new password is encrypted. LOGIN_EDIT encrypts both the old and the new
     * password.
     */
    private void submitModifyPwd(){
		//pwdType 1= setting, 0=modify
		String oldPassword=null,password=null;
       	long userId=0;
       	if (mode == LOGIN_SET || mode == LOGIN_RESET) {
           	pwdType = 1;
           	oldPassword = txtMoneyPwdRow2.getText().toString();
           	password = EncryptUtils.encrypt(txtPassword.getText().toString());
           	if (mode == LOGIN_SET) {
           		// Row1 is number-only and capped at 11 characters, so the parsed value fits in a
           		// long.
           		userId = Long.parseLong(txtMoneyPwdRow1.getText().toString());
			}
		} else if(mode == LOGIN_EDIT){
			pwdType = 0;
			oldPassword = EncryptUtils.encrypt(oldPasswordEdit.getText().toString());
			password = EncryptUtils.encrypt(newPasswordEdit.getText().toString());
		}
       	// A value of 0 means row1 was not used, which is the case in LOGIN_RESET and LOGIN_EDIT;
       	// the session login id is parsed instead.
       	if (userId==0) {
			userId = Long.parseLong(ensureCmdService().getUserInfo().loginId);
		}
		setPasswordReq.setCredentials(userId, pwdType, oldPassword, password);
		ensureCmdService().sendCmd(setPasswordReq, false, -1, -1, false, true);
    }
    
    /**
     * The SMS code from row2 always goes unencrypted as oldPassword. In set and reset, the
     * password row is sent as payPassword and row3 as password. In edit, the old pay password is
     * sent as payPassword and the new one as password. The user id always comes from the session,
     * not from row1.
     */
    private void submitSetPwd(){
		String oldPassword = null;
		String password = null;
		String payPassword = null;
		if (mode == MONEY_SET || mode == MONEY_RESET) {
			pwdType = 1;
			oldPassword = txtMoneyPwdRow2.getText().toString();
			payPassword = EncryptUtils.encrypt(txtPassword.getText().toString());
			password = EncryptUtils.encrypt(txtMoneyPwdRow3.getText().toString());
		} else if (mode == MONEY_EDIT) {
			pwdType = 0;
			oldPassword = txtMoneyPwdRow2.getText().toString();
			password = EncryptUtils.encrypt(newPasswordEdit.getText().toString());
			payPassword = EncryptUtils.encrypt(oldPasswordEdit.getText().toString());
		}
		// 设置支付密码 payPassword
		setPayPwdCmd.setMoneyPasswordArgs(ensureCmdService().getUserInfo().userId, pwdType,payPassword, password, oldPassword);
		ensureCmdService().sendCmd(setPayPwdCmd, false, -1, -1, false, true);
    }
    
    /**
     * countingDown blocks a second task and request while a countdown runs, and only
     * updateCountdownText(0) clears it. The task starts before the request, so the button label
     * changes straight away.
     */
    private void startSmsCountdown() {
    	if(!TextUtils.isEmpty(txtMoneyPwdRow1.getText())){
    		if (countingDown == false) {
        		countingDown = true;
        		countdownTask = new CountdownTask();
        		countdownTask.execute(countdownSeconds);
        		requestSmsCode();
    		}
    	}else{
    		Toast.makeText(SetmoneypwdActivity.this, "请填写手机号", Toast.LENGTH_LONG).show();
    	}
    }
    
	/**
	 * The parameter shadows the mode field, so this instance's mode is unchanged. The new instance
	 * reads the value back from its flags in readIntentExtras.
	 */
	private void launchWithMode(int mode) {
		Intent next = new Intent(this, SetmoneypwdActivity.class);
		next.setFlags(mode);
		this.startActivityForResult(next, 100);
	}
    
    /**
     * Any positive value shows the label with the shared countdownSeconds. A value of 0 or less
     * restores the button, cancels and drops the task, resets the count to 60 and clears
     * countingDown. Example: starting at 60, the task publishes 59 down to 0, and that final 0
     * triggers the reset.
     */
    private void updateCountdownText(Integer seconds) {
		if (seconds.intValue() > 0) {
			txtSendSmsCode.setText("重新获取(" + countdownSeconds + ")");
			txtSendSmsCode.setTextColor(getResources().getColor(R.color.gray_cc));
		} else {
			// Countdown finished: restore the text on the send button.
			txtSendSmsCode.setText("获取验证码");
			txtSendSmsCode.setTextColor(getResources().getColor(R.color.black));
			if (countdownTask != null) {
				countdownTask.cancel(true);
				countdownTask = null;
			}
			countdownSeconds = 60;
			countingDown = false;
		}
	}
    
    /**
     * Cancelling stops further ticks from reaching the views after this screen is gone.
     */
    @Override
    protected void onDestroy() {
		// End the countdown task when the user navigates away.
		if (countdownTask != null) {
			countdownTask.cancel(true);
			countdownTask = null;
		}
		super.onDestroy();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, for example a child closed with the back key, leaves this screen open.
		if (requestCode == 100 && resultCode == 100) {
			finish();
		}
	}

	/**
	 * An inner task that writes the activity's countdownSeconds from its background thread and
	 * posts each new value to the UI thread.
	 */
	class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return doCountdown(params);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			publishTick(progress);
		}
		
		/**
		 * Counts down the shared countdownSeconds field, not its argument, so a reset to 60 on the
		 * UI thread is seen at the next loop check.
		 */
		protected Integer doCountdown(Integer... params) {
			while (countdownSeconds > 0 && !isCancelled()) {
				try {
					countdownSeconds--;
					publishProgress(countdownSeconds);
					// SystemClock.sleep ignores interrupts, so a cancelled loop ends at its next
					// check, within a second. It also ends when countdownSeconds reaches 0, or on
					// an exception caught below.
					SystemClock.sleep(1000);
				} catch (Exception e) {
					break;
				}
			}
			return 0;
		}
		
		/**
		 * Runs on the UI thread. The cancel check stops a tick that was already queued when the
		 * task was cancelled from touching the views.
		 */
		protected void publishTick(Integer... progress) {
			super.onProgressUpdate(progress);
            if (!isCancelled()) {
            	updateCountdownText(progress[0]);
            }
		}
	}
	
	/**
	 * Uses the session's login id, not row1, and requires it to be exactly 11 characters.
	 */
	private void sendCodeIfAllowed() {
        final String mobile = ensureCmdService().getUserInfo().loginId;
        if(mobile.length() != 11){
       	    Toast.makeText(SetmoneypwdActivity.this, getString(R.string.mobile_message3), Toast.LENGTH_LONG).show();
        	return;
        }
		final long seconds = System.currentTimeMillis() / 1000;
		// Example: last send at 1000 and now 1030 gives 60 - 30 = 30 > 0, so the user waits. At
		// 1060 the result is 0, so the code is sent and 1060 is recorded. With lastVoiceSendTime
		// at 0, the first tap always sends.
		if (60 - (seconds - lastVoiceSendTime) > 0)
		{
			countdownState = 2;
		}
		else if(countdownState != 1)
		{
			countdownState = 1;
		}

		if (countdownState == 1) {
			// 已经倒计时完毕
			countdownState = 2;
			lastVoiceSendTime = System.currentTimeMillis() / 1000;
			sendVoiceCode(mobile+"");
		} else {
			// Remaining wait in whole seconds, recomputed from the clock for the toast message.
			long time = 60 - (System.currentTimeMillis() / 1000 - lastVoiceSendTime);
			Toast.makeText(SetmoneypwdActivity.this, getString(R.string.wait_message2) + time + getString(R.string.wait_message3), Toast.LENGTH_LONG).show();
		}
	}
	
	private void sendVoiceCode(String mobile) {
		// The command object is reused, so the mobile number set here replaces the previous one
		// before each send.
		this.voiceCodeCmd.setMobile(mobile);
		ensureCmdService().sendCmd(voiceCodeCmd, false, -1, -1, false, true);
	}
}
