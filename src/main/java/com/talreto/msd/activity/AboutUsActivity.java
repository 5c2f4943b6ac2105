/*
 * Shows the about screen: a version label plus rows that open web pages or a call dialog. onCreate
 * only sets the layout. Views are looked up and click listeners attached in onLoginReady, so taps
 * are handled only after that callback. onClick matches the tapped view against the stored fields.
 * The page URLs and the service phone number are read from ensureCmdService().getSysConfig() on
 * each tap. The network callbacks all return false, so this screen claims no command results.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row views are set in onLoginReady. onClick identifies a tap by comparing references, so each
     * field must hold the same instance that got the listener.
     */
    private TextView userAgreementView;
    private TextView phoneView;
    private TextView moneyView;
    private TextView shopAgreementView;
    private TextView safeView;
    private TextView versionView;
    /**
     * Title-bar views are filled by initTitleBar. Only navLeftButton is clickable; the right
     * button is hidden.
     */
    private RelativeLayout navLeftButton;
    private RelativeLayout navRightButton;
    private TextView navTitle;
    private TextView leftText;
    private TextView rightText;
    private ImageView leftImage;
    private ImageView rightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; the view fields stay null until onLoginReady runs.
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady() {
        // The title bar comes first because it registers navLeftButton, which onClick uses to
        // close the screen.
        initTitleBar();

        userAgreementView = (TextView) findViewById(R.id.tvUserAgreement);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        moneyView = (TextView) findViewById(R.id.tvMoney);
        shopAgreementView = (TextView) findViewById(R.id.tvShopAgreement);
        safeView = (TextView) findViewById(R.id.tvSafe);
        versionView = (TextView) findViewById(R.id.tvVersion);

        // The version number is fixed in code. When AppNavigation.isServerUrl matches the URL
        // below, the string resource test is appended; otherwise the bare number is shown.
        String version = "";
        if(AppNavigation.isServerUrl("http://api.example/index.php/")) {
            version = "2.4.1.0" + getString(R.string.test);
        }
        else {
            version = "2.4.1.0";
        }

        versionView.setText(version);

        // Five rows share this activity as their listener; versionView gets none, so tapping it
        // does nothing.
        userAgreementView.setOnClickListener(this);

        phoneView.setOnClickListener(this);

        moneyView.setOnClickListener(this);

        shopAgreementView.setOnClickListener(this);

        safeView.setOnClickListener(this);

    }

    private void initTitleBar() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        // The title is left blank on this screen.
        navTitle.setText("");
        navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftImage.setImageResource(R.drawable.button_title_gb);
        leftText = (TextView) findViewById(R.id.txtBtnLeft);
        leftText.setVisibility(View.GONE);
        navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightButton.setVisibility(View.GONE);
        rightImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightImage.setImageResource(R.drawable.button_title_xx_1);
        rightText = (TextView) findViewById(R.id.txtBtnRight);
    }

    /**
     * This screen sends no commands, so each result callback returns false and claims nothing.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty data, JSONObject json, boolean effectImmediate) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean effectImmediate) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean effectImmediate) {
        return false;
    }

    @Override
    public void onAuthResult(int unitId, int accountId, String accountName, boolean effectImmediate, int typeFlags, String reason) {

    }

    @Override
    public void onClick(View v) {
        // Each branch matches one stored view. URLs are fetched from the system config at tap
        // time, so a config loaded after onLoginReady is still used.
        if(v == navLeftButton) {
            finish();
        }
        else if(v == userAgreementView) {
            openWebPage(ensureCmdService().getSysConfig().yhxyurl, R.string.comm_fwxy);
        }
        else if(v == phoneView) {//客服电话
            callService();
        }
        else if(v == moneyView) {//配送费率说明
            openWebPage(ensureCmdService().getSysConfig().flsmurl, R.string.comm_psfl);
        }
        else if(v == shopAgreementView) {//商家说明
            openWebPage(ensureCmdService().getSysConfig().shxyurl, R.string.comm_djsm);
        }
        else if(v == safeView) {//用户保险说明
            openWebPage(ensureCmdService().getSysConfig().yhbxsmurl, R.string.about_us_safe);
        }
    }

    /**
     * Starts MyWebView with the extras "url" and "title", the title being the resolved string
     * resource. A null or empty URL shows the comm_notopen toast instead of opening a blank page.
     */
    private void openWebPage(String url, int title) {
        if(!TextUtils.isEmpty(url)) {
            Intent intent=new Intent();
            intent.setClass(this, MyWebView.class);
            intent.putExtra("url",url);
            intent.putExtra("title", getResources().getString(title));
            startActivity(intent);
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.comm_notopen), Toast.LENGTH_LONG).show();
        }
    }

    /** 拨打客服电话 */
    private void callService() {
        // The number is dialled only after the user confirms. The dialog shows the comm_call text,
        // not the number itself.
        final String phone = ensureCmdService().getSysConfig().servicetel;
        String msg=getResources().getString(R.string.comm_call);
        showConfirmDialog(phone, msg);
    }

    private void showConfirmDialog(final String phoneNumber, String msg) {
        // In the confirm dialog, the positive button dismisses and then dials through
        // GlobalUtils.callPhone with the application context. The negative button only dismisses.
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.comm_ts));
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.comm_qd),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GlobalUtils.callPhone(getApplicationContext(), phoneNumber);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.comm_qx),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
