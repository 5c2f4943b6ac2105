/*
 * Shows the details of one order, chosen by the "orderid" extra. The screen covers the courier's
 * name, photo and rating, the order status, times, address, goods type and prices. It offers
 * actions to show the order number as a QR code, open the following page and call the courier.
 * onInitialized builds the order request; onLoginReady reads the id, and loadAll wires every view
 * before requestOrderInfo sends, because the reply handler writes into those views. Replies come
 * back through onCmdResult into handleResponse, which parses orderinfo into orderInfo and fills
 * the screen. Pull-to-refresh and the loading view's refresh both resend the same request.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.QrCodeHelper;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoBackOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the "orderid" extra and sent with the user id on every request; it is null if the
     * extra is missing.
     */
    private String orderId;

    private CircleImageView avatarImage;
    private ImageView callImage;
    private TextView orderNumView, orderStatusView, nameView, moneyView, safeMoneyView,
            preferentialMoneyView, allMoneyView, applyTimeView, passTimeView, sendAddrView,
            wantComeTimeView, wantComeTimeDescView, serviceCodeView,rightText;

    private LinearLayout qrCodeLayout, parentLayout, safeMoneyLayout;
    // refresh
    private PtrFrameLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * Shows the request and error states over parentLayout; a successful reply resets it.
     */
    private LoadingStateView loadingHelper;

    private WidgetFiveStarView starView;

    /**
     * Read by the QR code, following and call actions. Each of them does nothing while it is
     * null.
     */
    private CmdRespMetadata_orderinfo orderInfo;

    private RelativeLayout qrCodeView, navLeftButton, navRightButton;
    private ImageView qrCodeImage,rightImage;

    private TextView followingView, navTitle;

    /**
     * One request object is reused for the first load and for every refresh; matchesResult tells
     * its replies apart from other results.
     */
    private GetOrderInfoRequest orderRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gobackorder);
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        orderRequest = new GetOrderInfoRequest();
        orderRequest.setIndexRange(65537, 131071);
        orderRequest.setResponse(new CmdRespOrderDetail());
    }

    @Override
    public void onLoginReady() {
        // The id must be read before loadAll, whose last step sends it.
        readIntentExtras();
        loadAll();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
    }

    /**
     * Load all views
     */
    private void loadAll() {
        // Views are looked up before the request is sent so that the reply handler finds them all
        // set.
        initTitleBar();
        initHeaderAndQr();
        initDetailViews();
        initPriceViews();
        requestOrderInfo();
    }

    /**
     * Load detail views
     */
    private void initDetailViews() {

        applyTimeView = (TextView) findViewById(R.id.tvApplyTime);
        passTimeView = (TextView) findViewById(R.id.tvPassTime);
        sendAddrView = (TextView) findViewById(R.id.tvSendAddr);
        wantComeTimeDescView = (TextView) findViewById(R.id.tvWantComeTimeDesc);
        wantComeTimeView = (TextView) findViewById(R.id.tvWantComeTime);
        serviceCodeView = (TextView) findViewById(R.id.tvServiceCode);

        followingView = (TextView) findViewById(R.id.tvFollowing);
        followingView.setOnClickListener(this);

        // This row's label is replaced by the goods-type string; the value shown beside it is the
        // order's wptypename.
        wantComeTimeDescView.setText(R.string.orderlist_detail_goodstype);

    }

    /**
     * Load price views
     */
    private void initPriceViews() {
        moneyView = (TextView) findViewById(R.id.tvMoney);
        safeMoneyView = (TextView) findViewById(R.id.tvSafeMoney);
        preferentialMoneyView = (TextView) findViewById(R.id.tvPreferentialMoney);
        allMoneyView = (TextView) findViewById(R.id.tvAllMoney);

        safeMoneyLayout = (LinearLayout) findViewById(R.id.laySafeMoney);
        // The insurance fee row starts hidden; an order with insurance shows it.
        safeMoneyLayout.setVisibility(View.GONE);

    }

    /**
     * Load header and qr code
     */
    private void initHeaderAndQr() {

        qrCodeView = (RelativeLayout) findViewById(R.id.qrCodeView);
        qrCodeImage = (ImageView) findViewById(R.id.imgForQR);

        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the enlarged QR overlay hides it again.
                qrCodeView.setVisibility(View.GONE);
            }
        });

        avatarImage = (CircleImageView) findViewById(R.id.mCustomImageView);

        callImage = (ImageView) findViewById(R.id.imgCall);

        starView = (WidgetFiveStarView) findViewById(R.id.mWidgetFinveStarView);
        orderNumView = (TextView) findViewById(R.id.tvOrderNum);
        orderStatusView = (TextView) findViewById(R.id.tvOrderStatus);
        nameView = (TextView) findViewById(R.id.tvName);

        qrCodeLayout = (LinearLayout) findViewById(R.id.qrCode);

        // Load refresh scrollview
        parentLayout = (LinearLayout) findViewById(R.id.fatherView);
        scrollView = (ScrollView) findViewById(R.id.childView);
        refreshLayout = ((PtrFrameLayout) findViewById(R.id.mFrameLayout));
        // Its onRefresh resends the order request, so a refresh asked for by the loading view
        // behaves like a pull-to-refresh.
        loadingHelper = new LoadingStateView(GoBackOrderActivity.this, parentLayout, refreshLayout) {

            @Override
            public void onCancelLoading() {

            }

            @Override
            public void onRefresh() {

                requestOrderInfo();

            }
        };
        // 把view挂载到refreshLayout上
        final PullToRefreshHeader header = new PullToRefreshHeader(GoBackOrderActivity.this);
        refreshLayout.setHeaderView(header);

        // Each pull state change is forwarded to the header so it draws the matching state.
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIPositionChange(PtrFrameLayout refreshLayout, boolean isUnderTouch,
                    byte status, PtrIndicator indicator) {
                header.onUIPositionChange(refreshLayout, isUnderTouch, status, indicator);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIReset(PtrFrameLayout refreshLayout) {
                header.onUIReset(refreshLayout);
            }
        });

        // 设置有关刷新的handler
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top, using the
                // library's default test.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The request is sent from a posted runnable, and refreshComplete is called right
                // after sending, so the pull header closes at once. The reply is shown later
                // through handleResponse, with the loading view's request state covering the wait.
                refreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestOrderInfo();

                        refreshLayout.refreshComplete();

                    }
                }, 0L);
            }
        });
        callImage.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);

    }

    /**
     * Load title bar
     */
    private void initTitleBar() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(R.string.child_title);
        navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(this);
        navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightButton.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightImage.setVisibility(View.GONE);
        rightText = (TextView) findViewById(R.id.txtBtnRight);
        rightText.setText(R.string.child_service);
    }

    @Override
    public void onClick(View v) {
        if (v == navLeftButton) {
            finish();
        } else if (v == callImage) {
            callCourier();
        } else if (v == followingView) {

            openFollowing();

        } else if (v == qrCodeLayout) {
            showQrCode();
        }
    }

    /**
     * Show qr code in image
     */
    private void showQrCode() {
        // There is nothing to encode until a reply has set orderInfo.
        if (orderInfo == null) {
            return;
        }
    	// The QR code is a square 80% of the screen width; on a 1080-pixel-wide screen that is
    	// (int)(1080 × 0.8) = 864 pixels per side.
    	int w = GlobalUtils.getScreenWidth(GoBackOrderActivity.this);
        w = (int) (w * 0.8f);
        applyQrCodeSize(qrCodeImage, w);
        // Encodes the order number, the same value shown in the order number and service code
        // fields.
        QrCodeHelper.showQrCode(qrCodeImage, getOrderNumber(), w, w);
    }

    /**
     * Get order number
     */
    private String getOrderNumber() {
        return orderInfo.ordernumber;
    }

    /**
     * Show the qr code overlay
     * 
     * @param qrCode
     * @param w
     */
    private void applyQrCodeSize(ImageView qrCode, int w) {
        // Called before the QR bitmap is generated, so the overlay is shown while showQrCode
        // fills the image.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrCode
                .getLayoutParams();

        qrCodeView.setVisibility(View.VISIBLE);
    }

    /**
     * Open Following page
     */
    private void openFollowing() {
        // The following page gets the order id from the parsed reply, not from the launch extra.
        if (orderInfo == null) {
            return;
        }
        Intent intent = new Intent(this, FollowingActivity.class);
        intent.putExtra("orderid", orderInfo.orderid);
        startActivity(intent);
    }

    /**
     * Request order data
     */
    private void requestOrderInfo() {

        // The request state is shown before sending; a successful reply resets it, and a reported
        // failure switches it to the error state.
        loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);

        // Params are the logged-in user's id, read on each send, and the order id from the launch
        // extra.
        orderRequest.setParams(ensureCmdService().getUserInfo().userId, this.orderId);

        ensureCmdService().sendCmd(orderRequest, false, -1L, -1L, false, false);
    }

    private boolean handleResponse(NetRequest result, CmdRespEmpty respData,
            JSONObject jsonResp, boolean isSend) {
        // Returning false means the result belongs to another request.
        if (orderRequest.matchesResult(result)) {
            ensureCmdService().handleCmdResponse(orderRequest, respData, jsonResp);

            if (orderRequest.getResponse().respCode == 0) {
                loadingHelper.reset();
                // A fresh object is assigned before parsing, so after a JSONException it is still
                // non-null. The views below are then filled from whatever parserData set, and the
                // QR, following and call actions become active.
                orderInfo = new CmdRespMetadata_orderinfo();
                try {
                    orderInfo.parserData(jsonResp.getJSONObject("orderinfo"));
                } catch (JSONException e) {
                    Logger.logError("GoBackOrderActivity", e.toString());
                }
                orderNumView.setText(orderInfo.ordernumber);
                nameView.setText(orderInfo.courier_name);
                starView.setMyRateStars(orderInfo.courier_commentstars);
                // orderstatus is used as an index into the orderstatus string array; for example,
                // status 2 shows the array's third entry.
                orderStatusView.setText(getResources().getStringArray(R.array.orderstatus)[orderInfo.orderstatus]);
                applyTimeView.setText(orderInfo.ordertime);
                sendAddrView.setText(orderInfo.myaddr);
                wantComeTimeView.setText(orderInfo.wptypename);
                serviceCodeView.setText(orderInfo.ordernumber);
                // A null service price or total is shown as 0. The insurance fee row appears only
                // when bxprice is above 0: a value of 0 hides it and 5 shows it.
                moneyView.setText(CommonUtils.formatAmount(orderInfo.svprice == null ? 0 : orderInfo.svprice, 0, 2, true));
                safeMoneyView.setText(CommonUtils.formatAmount(orderInfo.bxprice, 0, 2, true));
                safeMoneyLayout.setVisibility(orderInfo.bxprice > 0 ? View.VISIBLE : View.GONE);
                preferentialMoneyView.setText(CommonUtils.formatAmount(orderInfo.voucherprice, 0, 2, true));
                allMoneyView.setText(CommonUtils.formatAmount(orderInfo.ordermoney == null ? 0 : orderInfo.ordermoney, 0, 2, true));
                // The courier's photo comes from the image cache, or onImageResult sets it once downloaded.
                if (!TextUtils.isEmpty(orderInfo.courier_photo)) {
                    Drawable drawable = ensureCmdService().getImageCache().getDrawable(orderInfo.courier_photo, 0);
                    if (drawable != null) {
                        avatarImage.setImageDrawable(drawable);
                    } else {
                        // The download's result arrives in onImageResult, which also caches it
                        // under its URL so a later reply or refresh finds it in the cache.
                        ensureCmdService().downloadImage(0L, 0, orderInfo.courier_photo, 0, true, -1L, -1L, true, false);
                    }
                }
            } else if (isSend == false) {
                // A failure is reported only when isSend is false, by a dialog and by switching
                // the loading view to its error state; with isSend true, neither is shown.
                ErrorDialogHelper.showError(this, orderRequest);
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Call courier
     */
    private void callCourier() {
        // There is no number to call before a reply has set orderInfo.
        if (this.orderInfo == null) {
            return;
        }
        showCallDialog(this.orderInfo.courier_mobile);
    }

    /**
     * Show call dialog
     * 
     * @param phoneNumber
     */
    private void showCallDialog(final String phoneNumber) {
        CustomDialog.CustomDialogBuilder builder =
                new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(getString(R.string.comm_callfaster));
        builder.setPositiveButton(getString(R.string.comm_qd),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        // The phone call starts only after the user confirms in the dialog.
                        GlobalUtils.callPhone(getApplicationContext(),
                                phoneNumber);
                    }
                });
        builder.setNegativeButton(getString(R.string.comm_qx),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCmdResult(NetRequest result, CmdRespEmpty respData,
            JSONObject jsonResp, boolean isSend) {
        return handleResponse(result, respData, jsonResp, isSend);
    }

    @Override
    public boolean onImageResult(CmdCallback emptyCallback, boolean isSend) {

        // Every image result is loaded from its cache path and stored under its URL. The only
        // download this screen starts is the courier photo, so any non-null drawable goes to the
        // avatar.
        Drawable drawable = ImageUtils.loadDrawable(emptyCallback.cachePath, 0);
        ensureCmdService().getImageCache().putDrawable(emptyCallback.url, 0, drawable);

        if (drawable != null) {
        	Logger.logDebug("mCustomImageView", "mCustomImageView");
            avatarImage.setImageDrawable(drawable);
        }
        // Returns false whether or not the image was used.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isSend) {
        return false;
    }

	@Override
	public void onAuthResult(int activityFlag, int errCode, String errInfo,
			boolean hasResponse, int requestCode, String destroyType) {
		
	}

}
