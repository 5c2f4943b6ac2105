/*
 * Shows a top-up web page in a WebView and runs the native payment flow that the page starts
 * through a JavaScript bridge. The page calls javaFunction with an amount and a type id, which
 * fills the bottom pay dialog. The user then picks Alipay, WeChat or account balance there, and
 * the choice is saved as a preference. Paying sends payCmd, and its reply, routed through
 * onCmdResult, closes the dialogs and hands off to the Alipay task on a worker thread, to the
 * WeChat SDK, or straight to the success dialog. The balance comes from queryCmd when login is
 * ready and again after a success. A broadcast receiver re-enables the pay button once a payment
 * finishes or fails.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talreto.msd.R;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.SetCzPayCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.model.PayResult;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity drives this screen through onInitialized, onLoginReady and the onCmdResult family;
 * the scroll-listener method is left empty.
 */
public class ActivityCzAcitivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {
    private RelativeLayout navLeftBtn, parentLayout, navRightBtn;
    private FrameLayout videoContainer;
    private TextView titleView, canUseMoneyText, canUseXjqMoneyText, payForPwdText, lostPwdText, payButton, payWayText, payMoneyText, redBagText;
    private RelativeLayout presentmentBg;
    private EditText passwordInput;
    private Button confirmButton;
    private WebView webView;
    private ProgressBar progressBar;
    private View customView, payView, passwordView, payWayView;
    private LinearLayout bottomLayout, payCheapLayout, payWayLayout, balanceLayout;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private MyWebChromeClient chromeClient;
    /**
     * When true, the title bar starts empty, so onPageFinished fills it from the page's own title.
     */
    private boolean resetTitle;
    private BottomDialog payDialog, passwordDialog, payWayDialog;

    private ImageView bottomBackBtn, bottomForwardBtn, bottomRefreshBtn, bottomShareBtn, wxCheck, alipayCheck, balanceCheck, balanceIcon;

    private String title, url, userId, shareTitle, shareUrl;

    private String loadUrl;

    private String cityId;

    /**
     * Read from the "xjq" intent extra, defaulting to 0 when absent.
     */
    private long xjq;

    private Handler handler = new Handler();

    /**
     * balance and xjqMoney come from the money-info reply, and moneyToPay comes from the page.
     * onPayClicked compares balance with moneyToPay directly, so they share one unit, which is 100
     * times the shown amount text.
     */
    private long balance, xjqMoney, moneyToPay = 0;

    /**
     * selectPayWayFromSettings replaces this default with the saved preference and can also yield
     * 4.
     */
    private int payWayType = 2; // 1:支付宝,2:微信,3:余额

    /**
     * Set from the page's "czxjqtypeid" field and sent with every pay request; it stays 0 if the
     * page never supplies it.
     */
    private long typeId;

    /**
     * Both commands are built once in onInitialized and reused; replies are told apart with
     * matchesResult.
     */
    private GetMoneyInfoCmd queryCmd;

    private SetCzPayCmd payCmd;
    /**
     * Filled only from a successful pay reply and read by payByAlipay or payByWeChat just after.
     */
    private String alipayOrder;
    private CmdRespMetadata_wx_payparam wxPayParam;
    /**
     * Built lazily on first success and reused for later ones.
     */
    private Dialog successDialog;
    private TextView leftText, titleText;
    private ImageView leftIcon;
    private LoadingDialog loadingDialog;

    com.tencent.mm.opensdk.openapi.IWXAPI wxApi; // made in onCreate: the SDK needs the attached context

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_web_view);
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot close it while the balance query runs;
        // handleBalanceResponse dismisses it.
        loadingDialog.setCancelable(false);

        // Registered for the whole activity lifetime and unregistered in onDestroy; both actions
        // re-enable the pay button.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(MsgCodes.ACTION_REFRESH_MONEY);
        mFilter.addAction(MsgCodes.ACTION_WX_FAIL);
        registerReceiver(resultReceiver, mFilter);

    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        // requestBalance and sendPayRequest both use these command objects, so they must exist
        // before either is called.
        payCmd = new SetCzPayCmd();
        payCmd.setIndexRange(65537, 131071);
        CmdRespPay respPay = new CmdRespPay();
        payCmd.setResponse(respPay);

        queryCmd = new GetMoneyInfoCmd();
        queryCmd.setIndexRange(65537, 131071);
        queryCmd.setResponse(new MoneyInfoResp());

    }

    @Override
    public void onLoginReady() {
        // The balance reply later rewrites the available-money texts that initPayWayView creates
        // below.
        requestBalance(false);

        // Extras must be read first, because the title setup uses title and resetTitle, and the
        // URL build uses url, cityId and userId.
        readIntentExtras();
        initTitleAndWebViews();
        // initPayView must come before initPayWayView, which writes payWayText, a view that
        // initPayView looks up.
        initPayView();
        initPayWayView();
        initPasswordView();
        if (!TextUtils.isEmpty(url)) {
            buildPageUrl();
            // configureWebView loads loadUrl, so it runs only after buildPageUrl has had a chance
            // to set it.
            configureWebView();
        } else {
            Toast.makeText(this, "暂时无法取得网页地址", Toast.LENGTH_SHORT).show();
        }

    }

    private void showPaySuccessDialog() {

        if (successDialog == null)
            successDialog = new AlertDialog.Builder(this).create();
        // show() runs before the window is customised, so the AlertDialog installs its own layout
        // first; setContentView then replaces it with dialog_paysuccess.
        successDialog.show();
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        Window window = successDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗口
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing this flag lets the dialog window take input-method focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_paysuccess);
        window.setGravity(Gravity.CENTER);
        // Views are looked up and the click listener is set again on every show, because the
        // content view is re-set each time.
        bindPaySuccessView(window);
    }

    private void bindPaySuccessView(Window window) {
        TextView tv = (TextView) window.findViewById(R.id.tvPaySuccess);
        TextView tvtitle = (TextView) window.findViewById(R.id.tvss);
        tvtitle.setText(getString(R.string.service_cz));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the success dialog also refreshes the balance and reloads the page so
                // both show the new state.
                successDialog.dismiss();
                requestBalance(false);
                webView.reload();
            }
        });

    }

    private void initPayView() {
        // Inflated once here; the BottomDialog that holds it is created lazily in showPayDialog.
        payView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
        titleText = (TextView) payView.findViewById(R.id.navTitle);
        titleText.setText(getString(R.string.pay_zfxx));

        RelativeLayout leftBtn = (RelativeLayout) payView.findViewById(R.id.navBtnLeft);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        TextView tv = (TextView) payView.findViewById(R.id.tv_need_pay);
        tv.setText(getString(R.string.need_pay2));

        leftText = (TextView) payView.findViewById(R.id.txtBtnLeft);
        leftIcon = (ImageView) payView.findViewById(R.id.imgBtnLeft);

        RelativeLayout rightBtn = (RelativeLayout) payView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);

        payMoneyText = (TextView) payView.findViewById(R.id.tvPayMoney);

        redBagText = (TextView) payView.findViewById(R.id.tvRedBag);

        payWayText = (TextView) payView.findViewById(R.id.tvPayWay);
        payButton = (TextView) payView.findViewById(R.id.tvBtnPayAndPay);
        // The pay-way row opens the pay-way dialog and the pay button starts payment, both through
        // this activity's onClick.
        payCheapLayout = (LinearLayout) payView.findViewById(R.id.layPayCheap);
        payWayLayout = (LinearLayout) payView.findViewById(R.id.layPayWay);
        LinearLayout layRedBag = (LinearLayout) payView.findViewById(R.id.layRedBag);
        layRedBag.setVisibility(View.GONE);

        payCheapLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
    }

    private void initPayWayView() {
        // The pay-way dialog view is built once; the handlers below change payWayType, the check
        // marks and the label in the pay dialog.
        payWayView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
        TextView payWayTitle = (TextView) payWayView.findViewById(R.id.navTitle);
        payWayTitle.setText(getString(R.string.comm_payway));

        RelativeLayout navBtnLeft = (RelativeLayout) payWayView.findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payWayDialog.dismiss();
            }
        });
        RelativeLayout navBtnRight = (RelativeLayout) payWayView.findViewById(R.id.navBtnRight);
        navBtnRight.setVisibility(View.GONE);

        LinearLayout layPayWX = (LinearLayout) payWayView.findViewById(R.id.layPayWX);
        LinearLayout layPayZFB = (LinearLayout) payWayView.findViewById(R.id.layPayZFB);
        LinearLayout layPayXJQ = (LinearLayout) payWayView.findViewById(R.id.layPayXJQ);
        balanceLayout = (LinearLayout) payWayView.findViewById(R.id.layPayYE);

        wxCheck = (ImageView) payWayView.findViewById(R.id.checkWX);
        alipayCheck = (ImageView) payWayView.findViewById(R.id.checkZFB);
        balanceCheck = (ImageView) payWayView.findViewById(R.id.checkYE);
        balanceIcon = (ImageView) payWayView.findViewById(R.id.imgYE);

        canUseMoneyText = (TextView) payWayView.findViewById(R.id.tvCanusemoney);
        canUseXjqMoneyText = (TextView) payWayView.findViewById(R.id.tvCanusexjqmoney);

        // This is the same view as canUseMoneyText, filled with the balance as known at build
        // time; handleBalanceResponse clears and rewrites it when a reply arrives.
        TextView txtyue = (TextView) payWayView.findViewById(R.id.tvCanusemoney);
        String state = getResources().getString(R.string.dialog_pay_canuse);
        String type = getResources().getString(R.string.charge_desc3);
        String money = CommonUtils.formatAmount(balance, 0, 2, true);
        int colorBx = getResources().getColor(R.color.gray_88);
        int colorJX = getResources().getColor(R.color.orange_dark_bg_B49);
        txtyue.append(CommonUtils.spanThreeColors(state, money, type, colorBx, colorJX, colorBx));

        layPayXJQ.setVisibility(View.GONE);

        // This WeChat label is only a starting value; selectPayWayFromSettings at the end applies
        // the saved choice.
        payWayText.setText(getString(R.string.comm_wxpay));

        balanceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Balance payment can be chosen only when passwdflag is 1 and the balance covers
                // the amount. For shown text "12.50", 12.50 × 100 = 1250, so a balance of 1300
                // passes and 1200 shows the error toast.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    if (balance >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
                        wxCheck.setVisibility(View.GONE);
                        alipayCheck.setVisibility(View.GONE);
                        balanceCheck.setVisibility(View.VISIBLE);
                        payWayText.setText(getString(R.string.pay_bag));
                        payWayType = 3;
                        // Each selection is saved so the next pay dialog starts with the same
                        // method.
                        savePayWayPreference();
                        payWayDialog.dismiss();
                    } else {
                        Toast.makeText(ActivityCzAcitivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityCzAcitivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
                }
            }
        });

        layPayWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxCheck.setVisibility(View.VISIBLE);
                alipayCheck.setVisibility(View.GONE);
                balanceCheck.setVisibility(View.GONE);
                payWayText.setText(getString(R.string.comm_wxpay));
                payWayType = 2;
                savePayWayPreference();
                payWayDialog.dismiss();
            }
        });

        layPayZFB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                balanceCheck.setVisibility(View.GONE);
                wxCheck.setVisibility(View.GONE);
                alipayCheck.setVisibility(View.VISIBLE);
                payWayText.setText(getString(R.string.main_alipay));
                payWayType = 1;
                savePayWayPreference();
                payWayDialog.dismiss();
            }
        });

        // Runs last so the stored preference overrides the WeChat default set above.
        selectPayWayFromSettings();
    }

    private void showPayDialog() {
        // The balance icon switches to its low-balance form when the amount, scaled by 100 as in
        // the balance row handler, exceeds the balance.
        if (balance >= Double.valueOf(payMoneyText.getText().toString()) * 100) {
            balanceIcon.setImageResource(R.drawable.icon_xxzf);
        } else {
            balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        // Built on first use; later calls reuse the same dialog and content view.
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payView);
            payDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    Logger.logError(this.getClass().getSimpleName(), "payDialog>>OnTouchOutSideListener");
                }
            });
        }
        // Showing a dialog for a finishing activity fails with a bad window token, so the show is
        // skipped then.
        if (!isFinishing())
            payDialog.show();

    }

    /**
     * 从设置中查询支付方式
     */
    private void selectPayWayFromSettings() {
        payWayType = CommonUtils.getPayWay(this);
        // All three check marks are cleared first, so exactly one is visible after the switch.
        wxCheck.setVisibility(View.GONE);
        alipayCheck.setVisibility(View.GONE);
        balanceCheck.setVisibility(View.GONE);
        Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWayType);
        switch (payWayType) {
            case 1:
                payWayText.setText(getString(R.string.main_alipay));
                alipayCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                payWayType = 2;
                payWayText.setText(getString(R.string.comm_wxpay));
                wxCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                payWayType = 3;
                payWayText.setText(getString(R.string.pay_bag));
                balanceCheck.setVisibility(View.VISIBLE);
                break;
            // Type 4 reuses the WeChat check mark but shows its own label.
            case 4:
                payWayType = 4;
                payWayText.setText(getString(R.string.pay_chat));
                wxCheck.setVisibility(View.VISIBLE);
                break;
            // Any unknown stored value falls back to WeChat, and payWayType is reset to 2 to
            // match.
            default:
                payWayType = 2;
                payWayText.setText(getString(R.string.comm_wxpay));
                wxCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 保存用户支付方式偏好
     */
    private void savePayWayPreference() {
        CommonUtils.setPayWay(this, payWayType);
    }

    /**
     * 初始化输入密码支付方式的框
     */
    private void initPasswordView() {
        passwordView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
        TextView payPasswordTitle = (TextView) passwordView.findViewById(R.id.navTitle);
        payPasswordTitle.setText("输入资金密码");

        RelativeLayout leftBtn = (RelativeLayout) passwordView.findViewById(R.id.navBtnLeft);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.hideSoftInput(passwordInput);
                passwordDialog.dismiss();
            }
        });
        RelativeLayout rightBtn = (RelativeLayout) passwordView.findViewById(R.id.navBtnRight);
        rightBtn.setVisibility(View.GONE);

        lostPwdText = (TextView) passwordView.findViewById(R.id.tvLostpwd);
        payForPwdText = (TextView) passwordView.findViewById(R.id.tvPayforpwd);
        payForPwdText.setOnClickListener(this);
        lostPwdText.setOnClickListener(this);
        passwordInput = (EditText) passwordView.findViewById(R.id.et_money);
        confirmButton = (Button) passwordView.findViewById(R.id.btn_right);
        confirmButton.setOnClickListener(this);
        presentmentBg = (RelativeLayout) passwordView.findViewById(R.id.rl_presentment_bg);
        // The watcher shows the confirm button only once at least 6 characters are typed.
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * 显示密码输入框
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new BottomDialog(this, passwordView.getWidth(), (int) getResources().getDimension(R.dimen.my_margin_450));
            passwordDialog.setContentView(passwordView);
            passwordDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            passwordDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(passwordInput);
                }
            });
            // Dismissing clears the input, so the next open starts empty and the watcher hides the
            // confirm button again.
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    passwordInput.setText(null);
                    GlobalUtils.hideSoftInput(passwordInput);
                }
            });
        }
        if (!isFinishing()) {
            // This is reached from the pay button inside the pay dialog, so payDialog exists; it
            // is closed so only the password sheet remains.
            payDialog.dismiss();
            passwordDialog.show();
            passwordInput.setFocusable(true);
            GlobalUtils.showSoftInput(passwordInput);
        }

    }

    private void buildPageUrl() {
        if (ensureCmdService() != null) {
            // loadUrl is set only when the command service and its sys config with servicerule are
            // present; otherwise it stays unset.
            if (ensureCmdService().getSysConfig() != null && ensureCmdService().getSysConfig().servicerule != null) {
                if (url.lastIndexOf("?") != -1) {
                    loadUrl = url;
                } else {
                    loadUrl = url;
                }
                // The share link is taken before the user-specific path is appended. For example,
                // base "…/cz" with cityId "12" and userId "34" loads
                // "…/cz/registsource/0/cityid/12/userid/34" but shares "…/cz".
                shareUrl = loadUrl;
                loadUrl += "/registsource/0/cityid/" + cityId + "/userid/" + userId;
            }
        }
    }

    private void initTitleAndWebViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.layBottom);
        videoContainer = (FrameLayout) findViewById(R.id.video_fullView);

        navLeftBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftBtn.setOnClickListener(this);

        ImageView leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
        leftIcon.setImageResource(R.drawable.button_fh);
        ImageView rightIcon = (ImageView) findViewById(R.id.imgBtnRight);// 右侧图标
        rightIcon.setImageResource(R.drawable.icon_title_share);

        TextView rightText = (TextView) findViewById(R.id.txtBtnRight);// 右侧文字
        rightText.setVisibility(View.GONE);

        navRightBtn = (RelativeLayout) findViewById(R.id.navBtnRight);// 右侧点击
        navRightBtn.setOnClickListener(this);
        navRightBtn.setVisibility(View.VISIBLE);

        TextView leftText = (TextView) findViewById(R.id.txtBtnLeft); // 左边文字
        leftText.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.navTitle);
        // A non-empty title is shown unless resetTitle is set; a missing title falls back to the
        // default "详情".
        if (!TextUtils.isEmpty(title)) {
            if (!resetTitle)
                titleView.setText(title);
            else
                titleView.setText("");

        } else
            titleView.setText("详情");

        webView = (WebView) findViewById(R.id.myWebView);
        // A 4-pixel horizontal bar is placed inside the WebView; MyWebChromeClient shows, advances
        // and hides it.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));

        Drawable drawable = this.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        webView.addView(progressBar);

        bottomBackBtn = (ImageView) findViewById(R.id.imgBottomBack);
        bottomForwardBtn = (ImageView) findViewById(R.id.imgBottomForward);
        bottomRefreshBtn = (ImageView) findViewById(R.id.imgBottomRefresh);

        parentLayout = (RelativeLayout) findViewById(R.id.layParent);
        bottomShareBtn = (ImageView) findViewById(R.id.imgBottomShare);

        bottomBackBtn.setOnClickListener(this);
        bottomForwardBtn.setOnClickListener(this);
        bottomRefreshBtn.setOnClickListener(this);
        bottomShareBtn.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.setBackgroundColor(0);
        // Page scripts reach this activity's @JavascriptInterface methods, javaFunction and
        // javaFunction_2, through the object name "CzXjqTypeId".
        webView.addJavascriptInterface(ActivityCzAcitivity.this, "CzXjqTypeId");
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);// 开启本地DOM存储
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 禁止使用缓存
        // Images load automatically only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }

        chromeClient = new MyWebChromeClient();
        // The cache is cleared and LOAD_NO_CACHE is set, so every load fetches the page fresh.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadData("", "text/html", "UTF-8");
        Logger.logError(this.getClass().getSimpleName(), "new MyWebChromeClient()");
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使页面在自身WebView中加载
                view.loadUrl(url);
                Logger.logError(this.getClass().getSimpleName(), "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logError(this.getClass().getSimpleName(), "onPageStarted");
                updateWebNavButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logError(this.getClass().getSimpleName(), "onPageFinished");
                // The page title is used only when the bar is still empty, for example when
                // resetTitle cleared it.
                if (TextUtils.isEmpty(titleView.getText().toString()) && !TextUtils.isEmpty(webView.getTitle())) {
                    titleView.setText(webView.getTitle());
                }
                updateWebNavButtons();
            }

            @Override
            public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
                Logger.logError(this.getClass().getSimpleName(), ">>>>>" + arg1 + ">>>>" + arg2 + ">>>>" + arg3);
                super.onReceivedError(arg0, arg1, arg2, arg3);
            }

        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // All values are plain extras; missing strings are null and a missing "is_reset_title"
            // means false.
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            userId = intent.getStringExtra("userid");
            xjq = intent.getLongExtra("xjq", 0);
            shareTitle = intent.getStringExtra("sharetitle");
            cityId = intent.getStringExtra("cityid");
            resetTitle = intent.getBooleanExtra("is_reset_title", false);
            Logger.logVerbose("MyWebView", "getUrl = " + url);
        } else {
            Toast.makeText(this, "无法打开网页", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * javascript调用android的方法 修改price
     */
    @JavascriptInterface
    public void javaFunction(String str) {

        // The page's scripts call this on a WebView bridge thread, not the UI thread. Each key is
        // applied only when present and non-null, so a missing key keeps the previous value. For
        // '{"money":1250,"czxjqtypeid":3}', moneyToPay becomes 1250 and typeId 3.
        try {
            JSONObject object = new JSONObject(str);
            if (!object.isNull("money")) {
                moneyToPay = object.getLong("money");
            }
            if (!object.isNull("czxjqtypeid")) {
                typeId = object.getLong("czxjqtypeid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // View work must run on the main thread, so the amount update and the dialog are posted
        // there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showPayAmountText();
            }
        });

    }

    @JavascriptInterface
    public void javaFunction_2(String str) {
        // The page uses this call to close the screen; the argument is ignored.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view identity against the fields set up in the init methods.
        if (view == navLeftBtn) {
            onNavBack();
        } else if (view == bottomBackBtn) {
            webGoBack();
        } else if (view == bottomForwardBtn) {
            webGoForward();
        } else if (view == bottomRefreshBtn) {
            webReload();
        } else if (view == payWayLayout) {
            showPayWayDialog();
        } else if (view == payButton) {
            onPayClicked();
        } else if (view == lostPwdText) {
            openSetPasswordPage();
        } else if (view == confirmButton) {
            submitPassword();
        } else if (view == navRightBtn) {
            // Sharing is offered only when both the share URL and the share title are non-empty.
            if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareTitle)) {
                return;
            }
            GlobalUtils.showShareDialog(ActivityCzAcitivity.this, shareUrl, shareTitle, 1);
        }

    }

    private void submitPassword() {
        // An empty password is rejected here; sendPayRequest reads the typed text itself.
        if (TextUtils.isEmpty(passwordInput.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            GlobalUtils.hideSoftInput(passwordInput);
            // Account type 1 is fixed for this screen, and the amount and type id are the last
            // values the page sent.
            sendPayRequest(1, typeId, moneyToPay, payWayType);
        }
    }

    private void openSetPasswordPage() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        intent.setFlags(2);
        startActivity(intent);
    }

    private void onPayClicked() {
        // Balance payment needs a password set (passwdflag 1) and balance ≥ moneyToPay. It only
        // opens the password sheet; submitPassword sends the request. Other methods send right
        // away.
        if (payWayType == 3) {
            if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                if (balance >= moneyToPay) {
                    showPasswordDialog();
                    payWayType = 3;
                } else {
                    Toast.makeText(this, getString(R.string.less_money), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_money_pwd), Toast.LENGTH_LONG).show();
            }
        } else {
            sendPayRequest(1, typeId, moneyToPay, payWayType);
        }
    }

    private void showPayWayDialog() {
        // Created on first use, then reused.
        if (payWayDialog == null) {
            payWayDialog = new BottomDialog(this);
            payWayDialog.setContentView(payWayView);
            payWayDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    Logger.logError(this.getClass().getSimpleName(), "payWayDialog>>OnTouchOutSideListener");
                }
            });
        }
        if (!isFinishing())
            payWayDialog.show();
    }

    private void showPayAmountText() {
        // Each call from the page updates the amount and reopens the pay dialog.
        payMoneyText.setText(CommonUtils.formatAmount(moneyToPay, 0, 2, true));
        showPayDialog();
    }

    private void onNavBack() {
        Intent intent = getIntent();
        // Returns result code 1 with the launching intent before closing.
        if (intent != null)
            setResult(1, intent);

        finish();
    }

    private void webGoBack() {
        if (webView.canGoBack())
            webView.goBack();
        // Icons are refreshed at once, and again from the page callbacks when navigation starts
        // and ends.
        updateWebNavButtons();
    }

    private void webGoForward() {
        if (webView.canGoForward())
            webView.goForward();
        updateWebNavButtons();
    }

    private void webReload() {
        webView.reload();
    }

    private void updateWebNavButtons() {
        // Each bottom arrow shows its active or disabled icon according to the WebView history.
        if (webView.canGoBack())
            bottomBackBtn.setImageResource(R.drawable.web_view_bottom_fh);
        else

            bottomBackBtn.setImageResource(R.drawable.web_view_bottom_fh_no);

        if (webView.canGoForward())
            bottomForwardBtn.setImageResource(R.drawable.web_view_bottom_qj);
        else
            bottomForwardBtn.setImageResource(R.drawable.web_view_bottom_qj_no);
    }

    /**
     * Handles page alerts, full-screen video and load progress for the WebView.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.setVisibility(View.INVISIBLE);
            // Only one full-screen view is held at a time; a second request is refused by calling
            // its callback at once.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                // The video view goes into videoContainer while the WebView is hidden; the
                // callback is kept for onHideCustomView.
                videoContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                videoContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: removes the view, tells the page through the stored
            // callback and shows the WebView again.
            if (customView != null) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if hidden and sets its
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Below 6 characters the confirm button is hidden and the neutral background is used;
            // at 6 or more both switch.
            if (s.toString().length() < 6) {
                confirmButton.setVisibility(View.INVISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);
            }

        }
    };
    /**
     * Created as a field of the activity, so its messages are handled on the main thread. What 1
     * carries the Alipay result map from payByAlipay; what 2 shows its payload in a toast.
     */
    public Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj must be the Map<String, String> returned by payV2, as payByAlipay
                    // posts it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ActivityCzAcitivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        showPaySuccessDialog();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        Toast.makeText(ActivityCzAcitivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(ActivityCzAcitivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case 2: {
                    Toast.makeText(ActivityCzAcitivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A money refresh closes the pay dialog if open, re-enables the pay button and shows
            // the success dialog.
            if (intent.getAction().equals(MsgCodes.ACTION_REFRESH_MONEY)) {
                // Dismiss errors are caught so the button reset and the success dialog still run.
                try {
                    if (payDialog != null && payDialog.isShowing())
                        payDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
                showPaySuccessDialog();
            } else if (intent.getAction().equals(MsgCodes.ACTION_WX_FAIL)) {
                // On the WeChat failure action only the pay button is restored, so the user can
                // try again.
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
                payButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }

        if (webView != null) {
            // The blank page is loaded before stopLoading so the current page stops running
            // scripts and media.
            webView.loadUrl("about:blank");
            webView.stopLoading();

            // The clients are detached so no callback reaches this activity while the WebView is
            // being torn down.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);

            webView.clearCache(true);
            webView.clearHistory();

            // The WebView is removed from its parent before destroy() because a WebView should be
            // detached first.
            if (parentLayout != null) {
                parentLayout.removeView(webView);
            }

            webView.destroy();
            webView = null;
            Logger.logError(this.getClass().getSimpleName(), "onDestroy");
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(resultReceiver);
        if (payResultHandler != null) {
            payResultHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes a late Alipay result from the worker thread be dropped
            // instead of posted.
            payResultHandler = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.logError(this.getClass().getSimpleName(), "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        // Forwarding the pause and resume lifecycle lets the WebView pause and resume its timers
        // and media with the activity.
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onScrollChanged() {

    }

    private void sendPayRequest(int accountType, long typeId, long money, int type) {
        String passwd = null;
        // A password is sent only for types 3 and 4; for other types it stays null.
        if (type == 3 || type == 4) {
            passwd = passwordInput.getText().toString();
        }
        // The user id comes from the command service, not from the "userid" intent extra.
        payCmd.setParams(ensureCmdService().getUserInfo().userId, accountType, money, typeId, type, passwd);
        ensureCmdService().sendCmd(payCmd, false, -1, -1, false, true);
    }

    private boolean handlePayResponse(NetRequest request, CmdRespEmpty respEmpty, JSONObject jo, boolean silent) {
        boolean match = false;

        // Only replies that match payCmd are handled; returning match lets onCmdResult pass other
        // replies on.
        if (payCmd.matchesResult(request)) {
            match = true;
            ensureCmdService().handleCmdResponse(payCmd, respEmpty, jo);

            // respCode 0 is success: every open payment dialog is closed, hiding the keyboard
            // first for the password sheet.
            if (payCmd.getResponse().respCode == 0) {
                payDialog.dismiss();
                if (payWayDialog != null)
                    payWayDialog.dismiss();
                if (passwordDialog != null) {
                    GlobalUtils.hideSoftInput(passwordInput);
                    passwordDialog.dismiss();
                }

                alipayOrder = payCmd.getResponse().zfbPayParam;
                wxPayParam = payCmd.getResponse().wxPayParam;
                // The branch follows the payType in the server's reply, not the local payWayType.
                dispatchPayType(payCmd.getResponse().payType);
            } else {
                // When silent is set, failures are dropped without an error dialog.
                if (!silent)
                    ErrorDialogHelper.showErrorDialog(this, payCmd);

            }
        }

        return match;
    }

    private void dispatchPayType(int payType) {

        // Type 1 goes to Alipay and type 2 to WeChat; any other type is treated as already paid
        // and shows the success dialog.
        if (payType == 1) {
            try {

                // Dismiss errors are caught so the payment hand-off still runs.
                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payByAlipay();
        } else if (payType == 2) {
            try {

                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payByWeChat();
        } else {
            showPaySuccessDialog();
            try {

                payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void payByWeChat() {
        // Without the WeChat parameters from the reply, nothing is sent and a toast reports the
        // missing order data.
        if (wxPayParam == null) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
            return;
        }
        MSDApplication.getInstance().setUserType(1);
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        // Each PayReq field is copied one to one from the server parameters; package1 supplies
        // packageValue.
        request.appId = wxPayParam.appid;
        request.partnerId = wxPayParam.partnerid;
        request.prepayId = wxPayParam.prepayid;
        request.nonceStr = wxPayParam.noncestr;
        request.timeStamp = wxPayParam.timestamp;
        request.packageValue = wxPayParam.package1;
        request.sign = wxPayParam.sign;
        // The app id from the reply is registered before sendReq, and the payment result is not
        // returned to this method.
        wxApi.registerApp(wxPayParam.appid);
        wxApi.sendReq(request);
    }

    private void payByAlipay() {
        if (TextUtils.isEmpty(alipayOrder)) {
            Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread; true asks the SDK
        // to show its loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityCzAcitivity.this);
                Map<String, String> result = alipay.payV2(alipayOrder, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The handler is read into a local once, so the null check and the send use the
                // same reference even if onDestroy clears the field in between.
                Handler handler = payResultHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void requestBalance(boolean force) {
        // The loading dialog stays up until handleBalanceResponse dismisses it when the matching
        // reply arrives.
        loadingDialog.show();
        queryCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(queryCmd, force, -1, -1, false, false);
    }

    private boolean handleBalanceResponse(NetRequest request, CmdRespEmpty respEmpty, JSONObject jo, boolean silent) {
        boolean match = false;

        // Only replies that match queryCmd are handled; the loading dialog is dismissed before the
        // reply is processed, whether it succeeded or not.
        if (queryCmd.matchesResult(request)) {
            match = true;
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(queryCmd, respEmpty, jo);

            if (queryCmd.getResponse().respCode == 0) {
                if (queryCmd.getResponse().moneyInfo != null) {
                    // money2 and xjqmoney2 are stored in the same unit as moneyToPay, then
                    // formatted for display.
                    balance = queryCmd.getResponse().moneyInfo.money2;
                    xjqMoney = queryCmd.getResponse().moneyInfo.xjqmoney2;
                    // Both texts are cleared first because they are built with append; the empty
                    // checks then pass and each line is rebuilt once, not added a second time.
                    canUseMoneyText.setText(null);
                    canUseXjqMoneyText.setText(null);
                    if (TextUtils.isEmpty(canUseMoneyText.getText())) {
                        String state = getResources().getString(R.string.dialog_pay_canuse);
                        String type = getResources().getString(R.string.charge_desc3);
                        String money = CommonUtils.formatAmount(balance, 0, 2, true);
                        int colorBx = getResources().getColor(R.color.gray_88);
                        int colorJX = getResources().getColor(R.color.orange_dark_bg_B49);
                        canUseMoneyText.append(CommonUtils.spanThreeColors(state, money, type, colorBx, colorJX, colorBx));
                    }
                    // The xjq line is kept current even though its row in the pay-way dialog is
                    // hidden.
                    if (TextUtils.isEmpty(canUseXjqMoneyText.getText())) {
                        String state = getResources().getString(R.string.dialog_pay_canuse);
                        String type = getResources().getString(R.string.charge_desc3);
                        String money = CommonUtils.formatAmount(xjqMoney, 0, 2, true);
                        int colorBx = getResources().getColor(R.color.gray_88);
                        int colorJX = getResources().getColor(R.color.orange_dark_bg_B49);
                        canUseXjqMoneyText.append(CommonUtils.spanThreeColors(state, money, type, colorBx, colorJX, colorBx));
                    }

                }
            } else {
                // A failed balance query uses showError rather than the dialog form used for pay
                // failures, and is skipped when silent.
                if (!silent)
                    ErrorDialogHelper.showError(this, queryCmd);
            }
        }

        return match;
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty respEmpty, JSONObject jo, boolean silent) {
        // The || short-circuits: the balance handler runs only when the reply did not match
        // payCmd, and true tells the caller the reply was consumed.
        return handlePayResponse(request, respEmpty, jo, silent) || handleBalanceResponse(request, respEmpty, jo, silent);
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean silent) {
        // Image and file results are never handled here, so both report false.
        return false;
    }

    @Override
    public void onAuthResult(int callbackId, int authStatus, String authMsg, boolean privateChanged,
                             int logicalSessionTimeout, String logicalSessionId) {

    }

    @Override
    public boolean onFileResult(RequestError error, boolean silent) {
        return false;
    }

}
