/*
 * Runs a third-party account bind or unbind flow inside a WebView. The intent supplies the
 * platform type, the unbind flag and an unbind page address, and the type picks the title bar
 * colors and icon. For a bind, onLoginReady sends a start command whose reply carries an auth page
 * address and token; the page is loaded and a 5-second RxJava interval polls by token until a
 * reply says bound, then the screen closes with result 100. For an unbind of type 3, the given
 * page is loaded and the interval polls the bind state instead. onCmdResult offers each reply to
 * three handlers in turn, and the polling subscription they share is cancelled on success and in
 * onDestroy.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.IsBindOtherCmd;
import com.talreto.msd.cmd.QueryBindOtherCmd;
import com.talreto.msd.cmd.StartBindOtherCmd;
import com.talreto.msd.cmd.resp.BindAuthResp;
import com.talreto.msd.cmd.resp.CityInfoResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 绑定第三方平台
 */
public class BindOtherActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;

    private RelativeLayout navLeftLayout;
    private RelativeLayout navRightLayout;

    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    /**
     * Starts a bind; its response carries the platform type, the auth page address and the token.
     */
    private StartBindOtherCmd bindCmd;
    /**
     * Polls by token. handleUnbindResult also reads the bindFlag from its last response.
     */
    private QueryBindOtherCmd tokenQueryCmd;
    private LoadingDialog loadingDialog;
    /**
     * Platform type from the intent. Values 1, 2 and 3 each get their own title styling, while
     * other values keep the layout defaults; replies are also compared against it through sysType.
     */
    private int bindType;
    private String bindUrl = "";
    /**
     * Stays empty until a bind start reply succeeds, so queryByToken sends nothing before that
     * point.
     */
    private String bindToken = "";
    /**
     * Non-null while a polling interval runs; the null checks before each Flowable.interval keep a
     * second interval from starting.
     */
    private Subscription timeoutSubscription;
    private int isUnbind = 0;//0 绑定 1 解绑
    private String unbindUrl;
    private IsBindOtherCmd bindStateCmd;//绑定状态查询

    /**
     * webView and loadingDialog are created here and used later by onLoginReady and
     * handleBindResult.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_third_bind_new);
        readIntentExtras();
        bindViews();
        setupWebView();
        loadingDialog = new LoadingDialog(this);

    }

    /**
     * 获取参数
     */
    private void readIntentExtras() {
        // A missing "type" extra defaults to 1, and a missing "is_unbind" extra defaults to 0,
        // which means bind.
        bindType = getIntent().getIntExtra("type", 1);
        isUnbind = getIntent().getIntExtra("is_unbind", 0);
        unbindUrl = getIntent().getStringExtra("unbindurl");
    }

    private void bindViews() {
        navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);//返回
        navLeftLayout.setOnClickListener(this);
        leftImageView = (ImageView) findViewById(R.id.imgBtnLeft);//返回按钮
        leftTextView = (TextView) findViewById(R.id.txtBtnLeft);
        leftTextView.setVisibility(View.GONE);
        navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightLayout.setVisibility(View.GONE);//右侧功能键
        rightImageView = (ImageView) findViewById(R.id.imgBtnRight);
        rightTextView = (TextView) findViewById(R.id.txtBtnRight);

        RelativeLayout layParent = (RelativeLayout) findViewById(R.id.layParent);
        ImageView imgTitle = (ImageView) findViewById(R.id.iv_title);
        RelativeLayout layBarContent = (RelativeLayout) findViewById(R.id.layBarContent);//title栏

        if (bindType == 1) {
            layParent.setBackgroundColor(getResources().getColor(R.color.blue_detail));
            layBarContent.setBackgroundColor(getResources().getColor(R.color.blue_detail));
            imgTitle.setImageResource(R.drawable.icon_title_elm);
            leftImageView.setImageResource(R.drawable.button_title_fh_w);
        } else if (bindType == 3) {
            layParent.setBackgroundColor(getResources().getColor(R.color.white));
            layBarContent.setBackgroundColor(getResources().getColor(R.color.white));
            imgTitle.setImageResource(R.drawable.icon_title_mtwm);
            leftImageView.setImageResource(R.drawable.button_fh);
        } else if (bindType == 2) {
            layParent.setBackgroundColor(getResources().getColor(R.color.baidu));
            layBarContent.setBackgroundColor(getResources().getColor(R.color.baidu));
            imgTitle.setImageResource(R.drawable.icon_title_bdwm);
            leftImageView.setImageResource(R.drawable.button_title_fh_w);
        }
        // New params carry no relative rules, so the title image ends up full width with
        // wrap-content height, and any rules set in XML for it are dropped.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgTitle.setLayoutParams(layoutParams);
    }


    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.myWebView);
        // The bar is added as a 4-pixel-high child of the WebView itself, so it overlays the top
        // of the page.
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 4));
        Drawable drawable = getResources().getDrawable(
                R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        webView.addView(progressBar);//进度条

        webView.setBackgroundColor(Color.TRANSPARENT);// 背景色
        WebSettings mwebsettings = webView.getSettings();

        mwebsettings.setBuiltInZoomControls(true);// 可控制缩放按钮
        mwebsettings.setJavaScriptEnabled(true);
        mwebsettings.setSupportZoom(true);// 设置可以支持缩放
        mwebsettings.setPluginState(WebSettings.PluginState.ON);
        mwebsettings.setAllowFileAccess(true);
        mwebsettings.setDomStorageEnabled(true);
        mwebsettings.setSupportMultipleWindows(true);
        mwebsettings.setUseWideViewPort(true);
        mwebsettings.setLoadWithOverviewMode(true);
        mwebsettings.setAppCacheEnabled(false);
        mwebsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存任何
        // Images load automatically only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            mwebsettings.setLoadsImagesAutomatically(true);
        } else {
            mwebsettings.setLoadsImagesAutomatically(false);
        }
        webView.clearCache(true);
        webView.clearHistory();

        // Progress 100 hides the bar. Any lower value shows it again and updates it, so every new
        // load shows the bar afresh.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);// 设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时中止加载
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Loads an empty page, so the view stays blank until a bind or unbind address is loaded.
        webView.loadData("", "text/html", "UTF-8");

        Logger.logError(getClass().getSimpleName(), "new MyWebChromeClient()");
        // shouldOverrideUrlLoading loads each link in this same view and returns true, so
        // navigation never leaves the screen; page start and finish are only logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Logger.logError(getClass().getSimpleName(), "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logError(getClass().getSimpleName(), "onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logError(getClass().getSimpleName(), "onPageFinished");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Load errors are only logged, and the view is left showing whatever it loaded.
                Logger.logError(getClass().getSimpleName(), ">>>>>" + errorCode + ">>>>" + description + ">>>>" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without setting a result, so the caller sees no result code 100.
        if (v == navLeftLayout) {
            finish();
        }
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // Each command gets its own response type, and the handlers below read fields from it
        // after handleCmdResponse fills it.
        bindCmd = new StartBindOtherCmd();
        bindCmd.setIndexRange(65537, 0x1ffff);
        bindCmd.setResponse(new BindAuthResp());

        tokenQueryCmd = new QueryBindOtherCmd();
        tokenQueryCmd.setIndexRange(65537, 0x1ffff);
        tokenQueryCmd.setResponse(new CityInfoResp());

        bindStateCmd = new IsBindOtherCmd();
        bindStateCmd.setIndexRange(65537, 0x1ffff);
        bindStateCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
        // With isUnbind 0, a bind starts for any type. An unbind acts only for type 3 with a
        // non-empty unbind address; otherwise the page stays blank and nothing polls.
        if (isUnbind == 0) {//绑定
            requestBind();
        } else {//解绑
            if (bindType == 3) {//美团外卖加载解绑地址
                if (!TextUtils.isEmpty(unbindUrl)) {
                    webView.loadUrl(unbindUrl);
                    // bindToken is set only by handleBindResult, which this path does not trigger,
                    // so this call sends nothing unless a token was set earlier.
                    queryByToken();
                    if (timeoutSubscription == null) {
                        // One state query goes out at once, and the interval then repeats it every
                        // 5 seconds, with the first tick after 5 seconds.
                        queryBindState();
                        Flowable.interval(5000L,
                                TimeUnit.MILLISECONDS)
                                .onBackpressureDrop().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onSubscribe(Subscription s) {
                                // Keeping the subscription is what lets the result handlers and
                                // onDestroy stop the polling; requesting Long.MAX_VALUE leaves
                                // demand unbounded.
                                timeoutSubscription = s;
                                s.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onNext(Object t) {
                                // Ticks carry a Long counter that starts at 0; its value is
                                // ignored.
                                onTick((Long) t);
                            }

                            public void onTick(Long sequence) {
                                queryBindState();
                            }

                            @Override
                            public void onError(Throwable t) {

                            }

                            @Override
                            public void onComplete() {

                            }


                        });
                    }
                }
            }
        }
    }

    private void requestBind() {
        // The dialog stays up until the start reply reaches handleBindResult, which dismisses it
        // on any matched reply.
        loadingDialog.show();
        bindCmd.setParams(ensureCmdService().getUserInfo().userId, bindType);
        ensureCmdService().sendCmd(bindCmd, false, -1L, -1L, false, false);
    }

    /**
     * A reply with respCode 0 but a different sysType, or with an empty address, is consumed with
     * nothing more done after the dialog closes.
     */
    private boolean handleBindResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        if (bindCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(bindCmd, resp, json);
            loadingDialog.dismiss();
            if (bindCmd.getResponse().respCode == 0) {
                if (bindType == bindCmd.getResponse().sysType) {//绑定类型一致
                    bindUrl = bindCmd.getResponse().bindAuthUrl;
                    bindToken = bindCmd.getResponse().authTokenId;
                    if (!TextUtils.isEmpty(bindUrl)) {
                        webView.loadUrl(bindUrl);
                        // One token query goes out at once, then another every 5 seconds until
                        // handleTokenResult sees the bind.
                        if (timeoutSubscription == null) {
                            queryByToken();
                            Flowable.interval(5000L,
                                    TimeUnit.MILLISECONDS)
                                    .onBackpressureDrop().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                                @Override
                                public void onSubscribe(Subscription s) {
                                    timeoutSubscription = s;
                                    s.request(Long.MAX_VALUE);
                                }

                                @Override
                                public void onNext(Object t) {
                                    onTick((Long) t);
                                }

                                public void onTick(Long sequence) {
                                    queryByToken();
                                }

                                @Override
                                public void onError(Throwable t) {

                                }

                                @Override
                                public void onComplete() {

                                }


                            });
                        }

                    }
                }
            } else if (!bServer) {
                ErrorDialogHelper.showError(this, bindCmd);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据授权token查询绑定结果
     */
    private void queryByToken() {
        // No command is sent while there is no token.
        if (!TextUtils.isEmpty(bindToken)) {
            tokenQueryCmd.setParams(ensureCmdService().getUserInfo().userId, bindToken);
            ensureCmdService().sendCmd(tokenQueryCmd, false, -1L, -1L, false, false);
        }
    }

    /**
     * Success needs both a matching sysType and bindFlag 1. Any other reply, for example bindFlag
     * 0, leaves polling running for the next tick. A non-zero respCode shows an error only when
     * bServer is false, and polling continues.
     */
    private boolean handleTokenResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        if (tokenQueryCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(tokenQueryCmd, resp, json);
            if (tokenQueryCmd.getResponse().respCode == 0) {
                if (bindType == tokenQueryCmd.getResponse().sysType && tokenQueryCmd.getResponse().bindFlag == 1) {
                    if (timeoutSubscription != null) {
                        timeoutSubscription.cancel();
                        timeoutSubscription = null;
                    }
                    Toast.makeText(this, getString(R.string.bd_succ), Toast.LENGTH_SHORT).show();
                    setResult(100);
                    BindOtherActivity.this.finish();
                }
            } else if (!bServer) {
                ErrorDialogHelper.showError(this, tokenQueryCmd);
            }
            return true;
        }
        return false;
    }

    /**
     * 解绑时候查询状态
     */
    private void queryBindState() {
        // The query is sent only while the service reports a login, so ticks before login send
        // nothing.
        if (ensureCmdService().isLogin()) {
            bindStateCmd.setParams(ensureCmdService().getUserInfo().userId, bindType);
            ensureCmdService().sendCmd(bindStateCmd, false, -1L, -1L, false, false);
        }
    }

    private boolean handleUnbindResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        if (bindStateCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(bindStateCmd, resp, json);
            // A respCode of 0 changes nothing here, and polling continues on the next tick.
            if (bindStateCmd.getResponse().respCode == 0) {

            } else if (!bServer && bindStateCmd.getResponse().respCode == 63) {//没有绑定
                // The screen closes only in a type 3 unbind where bServer is false and the token
                // query's last response has bindFlag 0.
                if (bindType == 3 && isUnbind == 1 && tokenQueryCmd.getResponse().bindFlag == 0) {
                    if (timeoutSubscription != null) {
                        timeoutSubscription.cancel();
                        timeoutSubscription = null;
                    }
                    Toast.makeText(this, getString(R.string.unbd_succ), Toast.LENGTH_SHORT).show();
                    setResult(100);
                    BindOtherActivity.this.finish();
                }
            } else if (!bServer) {
                ErrorDialogHelper.showError(this, bindStateCmd);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        // The chain stops at the first handler that claims the reply, so each reply is handled by
        // one handler at most.
        return handleBindResult(req, resp, json, bServer)
                || handleTokenResult(req, resp, json, bServer)
                || handleUnbindResult(req, resp, json, bServer);
    }

    @Override
    public boolean onImageResult(CmdCallback req, boolean bServer) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError req, boolean bServer) {
        return false;
    }

    @Override
    public void onAuthResult(int reason, int subReason, String desc, boolean bKickoff, int evType, String accName) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops interval ticks, so no queries are sent after the screen is gone.
        if (timeoutSubscription != null) {
            timeoutSubscription.cancel();
            timeoutSubscription = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

}
