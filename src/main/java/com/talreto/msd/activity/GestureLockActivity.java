/*
 * Shows a nine-dot gesture pad with the user's photo and handles each entered gesture according to
 * a mode read from the launching intent's flags. Mode 0 opens the main screen, mode 1 just closes,
 * and mode 2 asks for the gesture twice and stores it when both entries match. onInitialized
 * builds the logout request that verifyGesture sends, so it must run before any gesture or link
 * can trigger a send. Running out of pad attempts in mode 0 or 1, or tapping the password-login
 * link, sends that request. A successful reply clears the login info, opens gesture setup and
 * reruns onLoginReady to rebuild the screen.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.LogoutCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.CircleImageView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.takwolf.android.lock9.Lock9View;

import org.json.JSONObject;

/**
 * 手势密码，验证登录
 */
public class GestureLockActivity extends BaseActivity implements View.OnClickListener {

    private Lock9View lockView;
    /**
     * firstPassword and secondPassword hold the two entries made in mode 2. firstPassword survives
     * a mismatch, so the next entry is compared against it again.
     */
    private String firstPassword;
    private String secondPassword;

    private CircleImageView userPhoto;
    private TextView searchPwdView;
    private TextView errorView;
    private TextView titleView;
    private TextView pwdLoginView;
    private TextView checkMessageView;
    private RelativeLayout leftNavButton, rightNavButton;
    private TextView leftButtonText, rightButtonText;
    private ImageView leftButtonImage, rightButtonImage;
    // 模式 0(验证登录），1（设置） 2 (更改)
    private int mode = 1;
    // 密码输入次数
    private int inputCount = 0;
    /**
     * Read from the "notify" extra and passed on unchanged to MainActivity by openGestureLock.
     */
    private boolean notifyFromPush;

    /**
     * Built once in onInitialized and reused for every send; handleResponse uses matchesResult to
     * tell its replies apart from other command results.
     */
    private LogoutCmd request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturelock);
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        request = new LogoutCmd();
        request.setIndexRange(65537, 131071);
        // handleResponse reads only respCode from this response object.
        request.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
        // readIntent runs first because initTitleBar and the gesture callback both branch on mode.
        readIntent();

        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
        // The title container is hidden, but its children are still configured below; onClick acts
        // only on the two text links.
        title.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.navTitle);
        // Mode 1 gets the "set" title; mode 0, mode 2 and any other masked value get the "verify"
        // title.
        if (mode == 1) {
            titleView.setText("设置手势密码");
        } else {
            titleView.setText("验证手势锁");
        }
        leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);
        leftButtonImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftButtonImage.setImageResource(R.drawable.button_title_gb);
        leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
        leftButtonText.setVisibility(View.GONE);

        rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavButton.setVisibility(View.GONE);
        rightButtonImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightButtonImage.setImageResource(R.drawable.button_title_xx_1);
        rightButtonText = (TextView) findViewById(R.id.txtBtnRight);

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The mode is taken from the two lowest bits of the intent's flags, not from an extra,
            // so callers launch with flags 0, 1 or 2 and launch flags the system adds are ignored.
            // Without an intent, mode keeps its default of 1.
            mode = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            notifyFromPush = intent.getBooleanExtra("notify",false);
        }
    }

    private void initViews() {
        checkMessageView = (TextView) findViewById(R.id.tv_check_message);
        checkMessageView.setVisibility(View.VISIBLE);
        
        View grayView = findViewById(R.id.view_gray);
        grayView.setVisibility(View.VISIBLE);

        lockView = (Lock9View) findViewById(R.id.lock_9_view);

        searchPwdView = (TextView) findViewById(R.id.tvSearchPwd);
        searchPwdView.setVisibility(View.VISIBLE);
        pwdLoginView = (TextView) findViewById(R.id.tvPwdLogin);
        errorView = (TextView) findViewById(R.id.tvError);
        userPhoto = (CircleImageView) findViewById(R.id.sendUserPhoto);

        // Photo path saved under "msd_photo" in the default preferences; when none was saved it is
        // null and the bundled default picture is shown.
        final String userPhotoPath = PreferenceManager.getDefaultSharedPreferences(this).getString("msd_photo",
                null);

        userPhoto.setVisibility(View.VISIBLE);
        if (userPhotoPath != null) {
            userPhoto.loadImage(ensureCmdService(), userPhotoPath, 1);
        } else {
            userPhoto.setImageResource(R.drawable.pic_mrtx);
        }
        pwdLoginView.setVisibility(View.VISIBLE);

        // 密码输错次数
        lockView.setErrorCount(5);
        // 手势密码记录
        lockView.setSharedPreferencesName("msd_gesturelock");
        // 初始化回调
        lockView.setCallBack(new Lock9View.a() {

            @Override
            public void a(String password, boolean isError, int errorCount) {
                // An error in mode 0 or 1 shows the remaining attempts reported by the pad; when
                // that reaches 0 the message is hidden and the logout request is sent. In mode 2
                // an error shows nothing.
                if (isError) {
                    if (mode == 0 || mode == 1) {
                        errorView.setText("手势错误,还剩余" + errorCount + "次输入机会");
                        errorView.setVisibility(View.VISIBLE);
                        if (errorCount == 0) {
                            errorView.setVisibility(View.INVISIBLE);
                            // 验证登陆
                            verifyGesture();
                        }
                    }
                } else {
                    // A gesture without error goes to onPasswordEntered, which acts on the mode.
                    onPasswordEntered(password);
                }
            }

        });
        searchPwdView.setOnClickListener(this);
        pwdLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == searchPwdView) {
            openForgetPassword();
        } else if (v == pwdLoginView) {
            // The password-login link sends the same logout request as running out of gesture
            // attempts.
            verifyGesture();
        }
    }

    /** 打开忘记密码界面 */
    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPassWordActivity.class);
        startActivity(intent);
    }

    /**
     * 处理手势密码
     * 
     * @param pwd
     */
    private void onPasswordEntered(String pwd) {
        // Mode 0: the gesture passed the pad's check, so the main screen is opened and this screen
        // closes.
        if (mode == 0) {
            openGestureLock();
            errorView.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            errorView.setVisibility(View.INVISIBLE);
            finish();
        } else if (mode == 2) {
            // Mode 2 counts entries: the first is kept and the second must equal it. Example:
            // entering A then A saves A and finishes. Entering A then B shows the retry toast and
            // sets inputCount back to 1, so a third entry C is compared with A again.
            inputCount++;
            if (inputCount == 1) {
                firstPassword = pwd;
                // 请再次输入手势密码
                lockView.a();
            } else if (inputCount == 2) {
                secondPassword = pwd;
                if (secondPassword.equals(firstPassword)) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stored in the default preferences under "msd_gesturelock", the same string
                    // given to the pad as its preferences name.
                    editor.putString("msd_gesturelock", pwd);
                    editor.commit();
                    Toast.makeText(this, "设置成功!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, "确认手势错误,请重试!", Toast.LENGTH_LONG).show();
                    inputCount = 1;
                    secondPassword = null;
                }
            }
        }
    }

    private void verifyGesture() {
        // The request object is reused, so its response is cleared before each send.
        request.clearResponse();

        ensureCmdService().sendCmd(request, false, -1L, -1L, false, true);
    }

    private boolean handleResponse(NetRequest result, CmdRespEmpty respData, JSONObject jsonResp, boolean isSend) {
        // Returning false tells the caller of onCmdResult that the result was not this request's.
        if (request.matchesResult(result)) {
            ensureCmdService().handleCmdResponse(request, respData, jsonResp);

            // respCode 0 means the logout succeeded: stored login info is cleared and gesture
            // setup is opened. A failure shows an error dialog only when isSend is false.
            if (request.getResponse().respCode == 0) {
                ensureCmdService().clearLoginInfo();

                openGestureSetup();
            } else if (isSend == false) {
                ErrorDialogHelper.showError(this, request);
            }
            
            // Whatever the outcome, onLoginReady reruns readIntent, initViews and initTitleBar,
            // reattaching the listeners. inputCount and firstPassword keep their values.
            onUserDataLoaded();
            onLoginReady();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCmdResult(NetRequest result, CmdRespEmpty respData, JSONObject jsonResp, boolean isSend) {
        return handleResponse(result, respData, jsonResp, isSend);
    }

    @Override
    public boolean onImageResult(CmdCallback emptyCallback, boolean isSend) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isSend) {
        return false;
    }

    @Override
    public void onAuthResult(int activityFlag, int errCode, String errInfo, boolean hasResponse,
            int requestCode, String destroyType) {
        
    }

	@Override
	public void openGestureLock() {
		// MainActivity is started only when the application holds no main activity, and the push
		// notify flag is forwarded to it; either way this screen then closes.
		if (MSDApplication.getInstance().getMainActivity() == null) {
			Intent intent = new Intent(GestureLockActivity.this, MainActivity.class);
			intent.putExtra("notify", notifyFromPush);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		if(this!= null)
			AppNavigation.finishActivity(this,this);
	}

}
