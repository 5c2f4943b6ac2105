/*
 * Shows a web page named by the launching Intent in a WebView, with a top bar (back, title, share)
 * and a bottom bar (back, forward, refresh, share). Nothing loads in onCreate; loading starts in
 * onLoginReady. There readIntent fills the fields, initViews binds the widgets using those fields,
 * and resolveUrl and initWebView build the address and configure and load the view. The anonymous
 * WebViewClient keeps link navigation inside the view and refreshes the back/forward icons, while
 * MyWebChromeClient drives the progress bar and full-screen video through the shared customView
 * and customViewCallback fields. onPause and onResume forward to the WebView, and onDestroy tears
 * it down and nulls it.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.ShareHelper;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 网页显示类
 */
public class MyWebView extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * Raw address from the Intent extra "url"; it is also the address handed to both share paths,
     * so the uid/sid that resolveUrl appends never reach a shared link.
     */
    private String url;
    private String title;
    private WebView webView;
    private Handler handler = new Handler();
    /**
     * The full-screen video view currently shown; non-null means full-screen is active and any
     * second request is refused.
     */
    private View customView;
    private ProgressBar progressBar;
    /**
     * From extra "shareable" (default false); it controls the right nav button's visibility, the
     * bottom share icon, and whether sharePage does anything.
     */
    private boolean shareable;

    private TextView titleView;
    private RelativeLayout leftNavBtn;
    private RelativeLayout rightNavBtn;
    private ImageView bottomBackButton;
    private ImageView bottomForwardButton;
    private ImageView bottomRefreshButton;
    private ImageView bottomShareButton;
    private boolean isResetTitle;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * From extra "titleimg"; passed to ShareHelper.share as the share image.
     */
    private String titleImageUrl;
    private RelativeLayout parentLayout;
    private LinearLayout bottomLayout;
    /**
     * Address actually loaded: url, possibly with uid and sid appended by resolveUrl.
     */
    private String loadUrl;
    private MyWebChromeClient chromeClient;
    /**
     * Container that holds customView while a video plays full-screen.
     */
    private FrameLayout videoFullView; // 全屏时视频加载view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_web_view);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady() {

        // readIntent must run first, because initViews reads shareable and title when it sets up
        // the bars.
        readIntent();
        initViews();
        // With no URL the bars are still built, but the WebView is never configured or loaded, so
        // only the toast appears.
        if (!TextUtils.isEmpty(this.url)) {
            resolveUrl();
            initWebView();
        } else {
            // 读取不到网页地址
            Toast.makeText(this, "暂时无法取得网页地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网页地址处理,添加uid,sid
     */
    private void resolveUrl() {

        // Example: url "page?a=1" with userId 5 and sessionId "s" becomes "page?a=1&uid=5&sid=s".
        // A url without "?" is left as it is. Parameters are added only when the cmd service, its
        // sys config and servicerule are all non-null.
        loadUrl = this.url;
        if (this.ensureCmdService() != null
                && this.ensureCmdService().getSysConfig() != null
                && this.ensureCmdService().getSysConfig().servicerule != null) {
            if (this.url.lastIndexOf("?") != -1) {
                // 如果带有参数
                loadUrl = this.url + "&uid="
                        + this.ensureCmdService().getUserInfo().userId + "&sid="
                        + ensureCmdService().getUserInfo().sessionId;
            } else {
                loadUrl = this.url;
            }
        }
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        bottomLayout = ((LinearLayout) findViewById(R.id.layBottom));
        videoFullView = (FrameLayout) findViewById(R.id.video_fullView);

        leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgBtnLeft)).setImageResource(R.drawable.button_fh);
        ((ImageView) findViewById(R.id.imgBtnRight)).setImageResource(R.drawable.icon_title_share);
        ((TextView) findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);
        // One click listener serves both nav buttons and all four bottom buttons; onClick tells
        // them apart by identity.
        rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavBtn.setOnClickListener(this);
        if (shareable) {
            rightNavBtn.setVisibility(View.VISIBLE);
        } else {
            rightNavBtn.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        titleView = ((TextView) findViewById(R.id.navTitle));
        // The bar shows the Intent title, or "详情" when none was passed.
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        } else {
            titleView.setText("详情");
        }
        webView = (WebView) findViewById(R.id.myWebView);
        // The progress bar is created in code at full width and 4 px tall, and is added as a child
        // of the WebView so it sits over the page; onProgressChanged updates it.
        progressBar = new ProgressBar(MyWebView.this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 4));
        Drawable drawable = getResources()
                .getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        webView.addView(progressBar);

        bottomBackButton = ((ImageView) findViewById(R.id.imgBottomBack));
        bottomForwardButton = ((ImageView) findViewById(R.id.imgBottomForward));
        bottomRefreshButton = ((ImageView) findViewById(R.id.imgBottomRefresh));
        parentLayout = ((RelativeLayout) findViewById(R.id.layParent));
        bottomShareButton = ((ImageView) findViewById(R.id.imgBottomShare));
        // The share icon only changes its image; the button keeps its listener either way, and
        // sharePage checks shareable again.
        if (shareable) {
            bottomShareButton.setImageResource(R.drawable.web_view_bottom_fx);
        } else {
            bottomShareButton.setImageResource(R.drawable.web_view_bottom_fx_no);
        }
        bottomBackButton.setOnClickListener(this);
        bottomForwardButton.setOnClickListener(this);
        bottomRefreshButton.setOnClickListener(this);
        bottomShareButton.setOnClickListener(this);

    }

    /**
     * 界面传递过来的参数处理
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.url = intent.getStringExtra("url");
            this.title = intent.getStringExtra("title");
            this.titleImageUrl = intent.getStringExtra("titleimg");
            this.shareable = intent.getBooleanExtra("shareable", false);
            // The fallback values are null for missing strings and false for missing booleans.
            this.isResetTitle = intent.getBooleanExtra("is_reset_title", false);
            Logger.logVerbose("MyWebView", "getUrl = " + this.url);
        } else {
            // 打开网页失败
            Toast.makeText(this, "无法打开网页", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化网页信息
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Colour int 0 is fully transparent, so whatever lies behind the WebView shows until the
        // page paints.
        webView.setBackgroundColor(0);
        // Exposes this activity to page scripts as the object CzXjqTypeId. Only
        // @JavascriptInterface methods, here javaFunction, are reachable from pages on API 17 and
        // later.
        webView.addJavascriptInterface(this, "CzXjqTypeId");
        // 启用JavaScript模式
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // 设置是否支持javascript,默认为false
        settings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置允许应用程序访问插件(如Flash)的本机插件状态
        settings.setPluginState(WebSettings.PluginState.ON);
        // 是否允许应用程序访问文件系统
        settings.setAllowFileAccess(true);
        // 是否允许存储字符数据
        settings.setDomStorageEnabled(true);
        // 是否允许通过JavaScript来开启或关闭一个窗口
        settings.setSupportMultipleWindows(true);
        // 这个设置能够自动缩放适配网页大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 禁用应用缓存
        settings.setAppCacheEnabled(false);
        // 不使用缓存,只从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Image auto-loading is on for KitKat and later and off for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        this.chromeClient = new MyWebChromeClient();
        // History is cleared before the first load, so canGoBack is false on the first page and
        // the bottom back icon starts in its "_no" state.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadData("", "text/html", "UTF-8");
        Logger.logError(this.getClass().getSimpleName(),
                "new MyWebChromeClient()");
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view, and returning true stops it from going
                // to an external browser. Each page therefore lands in this view's history, which
                // the bottom back/forward buttons walk.
                view.loadUrl(url);
                Logger.logError(this.getClass().getSimpleName(),
                        "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logError(this.getClass().getSimpleName(),
                        "onPageStarted");
                // Icons are refreshed both when a page starts and when it finishes, so they track
                // history changes made by link clicks as well as by the buttons.
                updateNavButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logError(this.getClass().getSimpleName(),
                        "onPageFinished");
                // The page's own title replaces the bar text only when that text is empty and the
                // page reports a non-empty title.
                if (TextUtils.isEmpty(titleView.getText().toString())) {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        titleView.setText(webView.getTitle());
                    }
                }
                updateNavButtons();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The error is only logged; the default handling then runs unchanged.
                Logger.logError(this.getClass().getSimpleName(), ">>>>>"
                        + errorCode + ">>>>" + description + ">>>>" + failingUrl);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

    }

    /**
     * 显示网页传入的数值
     *
     * @param value 网页传入的数值
     */
    @JavascriptInterface
    public void javaFunction(long value) {
        Toast.makeText(this, value + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理全屏视频与加载进度的WebChromeClient
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden and portrait is requested before the check. If a custom view
            // is already showing, the new caller is told at once that its view was hidden, and the
            // existing one stays.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.setVisibility(View.INVISIBLE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                videoFullView.addView(view);
                customView = view;
                customViewCallback = callback;
                videoFullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing. Otherwise it reverses
            // onShowCustomView: it removes the view, clears customView, hides the container,
            // notifies the stored callback and shows the WebView again.
            if (customView == null) {
                return;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.GONE);
                videoFullView.removeView(customView);
                customView = null;
                videoFullView.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {// 更新进度条的进度
            // At 100 the bar is hidden. Any other value shows it again if it was hidden and sets
            // it, so 40 draws the bar 40% full against the default maximum of 100.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

    }

    /**
     * These callbacks ignore their arguments and return false.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
                               JSONObject jsonData, boolean success) {

        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean isPreload) {

        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean success) {

        return false;
    }

    @Override
    public void onAuthResult(int result, int accountid, String gateway,
                             boolean loginnow, int servicecount, String version) {

    }

    /**
     * 界面内点击按钮的事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        if (view == leftNavBtn) {
            // 结束当前界面
            finishWithResult();
        } else if (view == bottomBackButton) {
            // 后退
            goBack();
        } else if (view == bottomForwardButton) {
            // 前进
            goForward();
        } else if (view == bottomRefreshButton) {
            // 刷新
            refreshPage();
        } else if (view == bottomShareButton) {
            // 分享
            sharePage();
        } else if (view == rightNavBtn) {
            // 分享
            String share_title = getResources().getString(R.string.app_name);
            // The share title is the Intent title when one is present, otherwise the app name. The
            // dialog opens only when both the app name and the chosen title are non-empty, and it
            // gets the raw url.
            if (!TextUtils.isEmpty(title)) {
                share_title = title;
            }
            if (!TextUtils.isEmpty(getResources().getString(R.string.app_name))
                    && !TextUtils.isEmpty(share_title)) {
                GlobalUtils.showShareDialog(
                        MyWebView.this,
                        url,
                        share_title,
                        0);
            }
        }
    }

    /**
     * 结束Activity并返回结果
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        if (intent != null) {
            // Result code 1 is returned together with the launching Intent itself.
            setResult(1, intent);
        }
        finish();
    }

    /**
     * 后退
     */
    private void goBack() {
        // goBack and goForward check history first, so pressing an icon shown in its "_no" state
        // only refreshes the icons.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        updateNavButtons();
    }

    /**
     * 前进
     */
    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
        updateNavButtons();
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        // Reloads the current page with the settings from initWebView, including LOAD_NO_CACHE.
        webView.reload();
    }

    /**
     * 分享页面
     */
    private void sharePage() {
        // When shareable is false the bottom share button does nothing at all.
        if (shareable) {
            Logger.logError(this.getClass().getSimpleName(),
                    "imgBottomSharePressed");
            String share_title = getResources().getString(R.string.app_name);
            if (!TextUtils.isEmpty(title)) {
                share_title = title;
            }
            ShareHelper.share(MyWebView.this, share_title,
                    getResources().getString(R.string.app_name),
                    titleImageUrl, url, 0);
        }
    }

    /**
     * 更新底部返回前进按钮的显示
     */
    private void updateNavButtons() {
        // Each bottom icon switches between an active drawable and its "_no" variant, according to
        // the WebView's current history.
        if (webView.canGoBack()) {
            bottomBackButton.setImageResource(R.drawable.web_view_bottom_fh);
        } else {
            bottomBackButton
                    .setImageResource(R.drawable.web_view_bottom_fh_no);
        }
        if (webView.canGoForward()) {
            bottomForwardButton.setImageResource(R.drawable.web_view_bottom_qj);
        } else {
            bottomForwardButton
                    .setImageResource(R.drawable.web_view_bottom_qj_no);
        }
    }

    /**
     * 页面Activity销毁时释放网页资源
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the view fields may still be null if onLoginReady never
        // ran; each one is null-checked.
        if (videoFullView != null) {
            videoFullView.removeAllViews();
        }

        if (webView != null) {
            // Loading about:blank and stopping first halts the current page. Removing both clients
            // means no more callbacks reach views that are being released.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.clearHistory();

            if (parentLayout != null) {
                // WebView.destroy is meant to be called after the view has been removed from the
                // view hierarchy, hence the removal first. Nulling the field then makes onPause
                // and onResume skip it.
                parentLayout.removeView(webView);
            }
            webView.destroy();
            webView = null;
            Logger.logError(this.getClass().getSimpleName(), "onDestroy");
        }

    }

    @Override
    public void onDetachedFromWindow() {
        Logger.logError(this.getClass().getSimpleName(), "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        Logger.logError(this.getClass().getSimpleName(), "onPause");
        // The null check covers a pause that happens before onLoginReady has set up the WebView,
        // and any call after onDestroy.
        if (webView != null) {
            webView.onPause();
        }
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

}
