package com.talreto.msd.activity;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.uiutils.ClearEditText;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private TextView deliveryStatusText;
    private TextView infoText;
    private TextView pickupTimeText;
    private TextView finishTimeText;
    private TextView dgingStatusText;
    private TextView dgingTimeText;
    private TextView finishStatusText;
    private TextView abnormalStatusText;
    private TextView abnormalTimeText;
    private TextView grabStatusText;
    private TextView grabTimeText;
    private TextView remarkText;

    private Button btnFooterAction;

    private ClearEditText pwdInput;

    private TextView amountText;
    private TextView voucherNameText;
    private TextView canUseBalanceText;
    private TextView canUseCouponText;

    private ImageView balancePayIcon;
    private ImageView checkWX;
    private ImageView alipayIcon;
    private TextView payWayText;
    private ImageView chatPayIcon;
    private ImageView bagPayIcon;
    private ImageView imgXJQ;

    private int orderMode;
    /**
     * Codes set by the pay-way handlers: 1 Alipay, 2 WeChat (the default), 3 balance, 4 cash
     * coupon.
     */
    private int payType = 2;// 支付方式
    /**
     * Kept in cents, like couponMoney, because both are compared with the displayed amount times
     * 100.
     */
    private long balance;// 余额
    private long couponMoney;

    private TextWatcher moneyWatcher;
    private EditText commentInput;

    private RelativeLayout headerRoot;
    private RelativeLayout bottomBar;
    private RelativeLayout rlPresentmentBg;
    private View payOptionsView;// 支付方式
    private BottomDialog payDialog;
    private View payView;
    private View pwdView;
    private BottomDialog passwordDialog;// 输入密码
    private View bottomPayView;
    private BottomDialog bottomPayDialog;
    private RedBagAdapter voucherAdapter;// 现金券适配器
    private LinearLayout bottomLayout2;
    private TextView addressText2;

    private BottomDialog loadingDialog;
    private BottomDialog confirmDialog;// 联系配送员

    private BottomDialog serviceDialog;// 订单售后服务
    private View serviceView;

    private List<CmdRespMetadata_voucherinfo> vouchers;
    private String voucherId = "0";
    private long lastUpdateTime;

    private TextureMapView mapView;
    private AMap amap;

    private View bottomOptionView;
    private LinearLayout laySendCall;
    private LinearLayout layPsyCall;
    private LinearLayout layKf;

    private ImageView ivExpand;

    private LinearLayout layCancel;
    private ScrollView safeTypeScroll;
    private LinearLayout layComplain;
    private LinearLayout layBack;
    private LinearLayout layStop;
    private LinearLayout laySafe;
    private LinearLayout layLost;
    private LinearLayout layCall;

    private TextView tvFooterLeft, tvFooterMiddle;
    List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);


    private void initServiceDialog() {
        serviceView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(R.layout.dialog_service_picker, null);

        ((TextView) serviceView.findViewById(R.id.navTitle)).setTextColor(getResources()
                .getColor(R.color.c44));
        ((TextView) serviceView.findViewById(R.id.navTitle)).setText(getString(R.string.control_order));
        ((RelativeLayout) serviceView.findViewById(R.id.layBarContent))
                .setBackgroundResource(R.color.gray_f0);
        ((RelativeLayout) serviceView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The scroll is reset before dismissing so the list opens at the top next
                        // time. The arrow icon goes back to its collapsed image.
                        safeTypeScroll.scrollTo(0, 0);
                        serviceDialog.dismiss();
                        ivExpand.setImageResource(R.drawable.button_title_zkcd);
                    }
                });
        ((ImageView) serviceView.findViewById(R.id.imgBtnLeft))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) serviceView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        ((RelativeLayout) serviceView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        ((ImageView) serviceView.findViewById(R.id.imgBtnRight))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) serviceView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);

        layBack = (LinearLayout) serviceView.findViewById(R.id.layBack);
        layStop = (LinearLayout) serviceView.findViewById(R.id.layStop);
        laySafe = (LinearLayout) serviceView.findViewById(R.id.laySafe);
        layLost = (LinearLayout) serviceView.findViewById(R.id.layLost);
        layCall = (LinearLayout) serviceView.findViewById(R.id.layCall);
        layComplain = (LinearLayout) serviceView.findViewById(R.id.layComplain);
        layCancel = (LinearLayout) serviceView.findViewById(R.id.layCancel);
        safeTypeScroll = (ScrollView) serviceView.findViewById(R.id.mScrollView);

        layCancel.setOnClickListener(this);
        layComplain.setOnClickListener(this);
        layBack.setOnClickListener(this);
        layStop.setOnClickListener(this);
        laySafe.setOnClickListener(this);
        layLost.setOnClickListener(this);
        layCall.setOnClickListener(this);

    }


    private void initMobileSelectDialog() {
        bottomOptionView = LayoutInflater.from(this).inflate(R.layout.layout_mobile_select, null);

        TextView navTitle = (TextView) bottomOptionView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources()
                .getColor(R.color.c44));
        navTitle.setText(getString(R.string.control_order));
        ((RelativeLayout) bottomOptionView.findViewById(R.id.layBarContent))
                .setBackgroundResource(R.color.gray_f0);
        ((RelativeLayout) bottomOptionView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmDialog.dismiss();
                    }
                });
        ((ImageView) bottomOptionView.findViewById(R.id.imgBtnLeft))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) bottomOptionView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
        ((RelativeLayout) bottomOptionView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
        ((ImageView) bottomOptionView.findViewById(R.id.imgBtnRight))
                .setImageResource(R.drawable.button_tk_title_gb);
        ((TextView) bottomOptionView.findViewById(R.id.txtBtnRight)).setVisibility(View.GONE);
        laySendCall = (LinearLayout) bottomOptionView.findViewById(R.id.laySendCall);
        layPsyCall = (LinearLayout) bottomOptionView.findViewById(R.id.layPsyCall);
        layKf = (LinearLayout) bottomOptionView.findViewById(R.id.lay_kf);
        laySendCall.setOnClickListener(this);
        layPsyCall.setOnClickListener(this);
        layKf.setOnClickListener(this);
    }

    private void initMap() {
        // getMap and the location style run only once, however often this is called.
        if (amap == null) {
            amap = mapView.getMap();
            setupMyLocation();
        }
    }


    private void setupMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_psy));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        // Alpha is 0, so the accuracy circle fill is fully transparent whatever the blue value of
        // 180.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        amap.setMyLocationStyle(myLocationStyle);

        // Starts at zoom level 14. The built-in location and zoom buttons are hidden below.
        amap.moveCamera(CameraUpdateFactory.zoomTo(14));
        amap.getUiSettings().setMyLocationButtonEnabled(false);
        amap.getUiSettings().setZoomControlsEnabled(false);
        amap.setMyLocationEnabled(true);
    }

    private void addMarker(LatLng latlng) {
        Marker marker = amap.addMarker(new MarkerOptions().position(latlng).title(null)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy)).draggable(true));
        marker.setTitle("myAddr");
    }

    /**
     * 初始化底部栏
     */

    private void initBottomBar() {
        bottomLayout2 = (LinearLayout) findViewById(R.id.layBtn);
        addressText2 = (TextView) findViewById(R.id.tvBtnPayNow);
        addressText2.setOnClickListener(this);

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    private void initPayWayDialog() {

        payOptionsView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(
                R.layout.dialog_payway, null);

        ((TextView) payOptionsView.findViewById(R.id.navTitle)).setText("请选择支付方式");
        ((RelativeLayout) payOptionsView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Every handler in this dialog closes through loadingDialog, so the close
                        // button does the same.
                        loadingDialog.dismiss();
                    }
                });
        ((RelativeLayout) payOptionsView.findViewById(R.id.navBtnRight))
                .setVisibility(View.GONE);

        LinearLayout layWX = (LinearLayout) payOptionsView.findViewById(R.id.layPayWX);
        LinearLayout layAlipay = (LinearLayout) payOptionsView.findViewById(R.id.layPayZFB);
        LinearLayout layBalance = (LinearLayout) payOptionsView.findViewById(R.id.layPayYE);
        LinearLayout layChatPay = (LinearLayout) payOptionsView.findViewById(R.id.layPayXJQ);

        checkWX = (ImageView) payOptionsView.findViewById(R.id.checkWX);
        alipayIcon = (ImageView) payOptionsView.findViewById(R.id.checkZFB);
        bagPayIcon = (ImageView) payOptionsView.findViewById(R.id.checkYE);
        chatPayIcon = (ImageView) payOptionsView.findViewById(R.id.checkXJQ);

        balancePayIcon = (ImageView) payOptionsView.findViewById(R.id.imgYE);
        imgXJQ = (ImageView) payOptionsView.findViewById(R.id.imgXJQ);

        canUseBalanceText = (TextView) payOptionsView.findViewById(R.id.tvCanusemoney);
        canUseCouponText = (TextView) payOptionsView.findViewById(R.id.tvCanusexjqmoney);


        // The cash-coupon row is offered only when orderMode is 0.
        if (orderMode == 0) {
            layChatPay.setVisibility(View.VISIBLE);
        } else {
            layChatPay.setVisibility(View.GONE);
        }

        layChatPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Balance and coupon payment need passwdflag == 1. WeChat and Alipay skip this
                // check.
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    // The amount field holds yuan as a decimal string, while couponMoney is in
                    // cents, so the text is scaled by 100 before comparing: "12.50" becomes
                    // 1250.0, and the coupon option is accepted only when couponMoney is at least
                    // 1250. Text that is not a plain number makes Double.valueOf throw.
                    if (couponMoney >= Double
                            .valueOf(amountText.getText()
                                    .toString()) * 100) {
                        checkWX.setVisibility(View.GONE);
                        alipayIcon.setVisibility(View.GONE);
                        bagPayIcon.setVisibility(View.GONE);
                        chatPayIcon.setVisibility(View.VISIBLE);
                        // payType and the label are set before savePayWay runs, so it sees the new
                        // choice.
                        payType = 4;
                        payWayText.setText(getString(R.string.pay_chat));
                        loadingDialog.dismiss();
                        savePayWay();
                    } else {
                        Toast.makeText(
                                NewOrderDetailActivity.this,
                                getString(R.string.main_paywayerror),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            NewOrderDetailActivity.this,
                            getString(R.string.main_setpwd),
                            Toast.LENGTH_LONG).show();
                }

            }
        });


        layBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MSDApplication.getInstance().getUserInfo().passwdflag == 1) {
                    // Same cents comparison as the coupon option: a balance of 1000 with "12.50"
                    // shown fails and only shows a toast, leaving payType unchanged.
                    if (balance >= Double
                            .valueOf(amountText.getText()
                                    .toString()) * 100) {
                        checkWX.setVisibility(View.GONE);
                        alipayIcon.setVisibility(View.GONE);
                        bagPayIcon.setVisibility(View.VISIBLE);
                        chatPayIcon.setVisibility(View.GONE);
                        payType = 3;
                        loadingDialog.dismiss();
                        payWayText.setText(getString(R.string.pay_bag));
                        savePayWay();
                    } else {
                        Toast.makeText(
                                NewOrderDetailActivity.this,
                                getString(R.string.main_payerror),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            NewOrderDetailActivity.this,
                            getString(R.string.main_setpwd),
                            Toast.LENGTH_LONG).show();
                }

            }
        });


        layWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkWX.setVisibility(View.VISIBLE);
                alipayIcon.setVisibility(View.GONE);
                bagPayIcon.setVisibility(View.GONE);
                chatPayIcon.setVisibility(View.GONE);
                payType = 2;
                payWayText.setText(getString(R.string.main_wxpay));
                loadingDialog.dismiss();
                savePayWay();
            }
        });


        layAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkWX.setVisibility(View.GONE);
                bagPayIcon.setVisibility(View.GONE);
                chatPayIcon.setVisibility(View.GONE);
                alipayIcon.setVisibility(View.VISIBLE);
                payType = 1;
                payWayText.setText(getString(R.string.main_alipay));
                loadingDialog.dismiss();
                savePayWay();
            }
        });


        // Called last, after every view of this dialog has been looked up.
        updatePayWay();

    }

    private void initPwdDialog() {
        pwdView = LayoutInflater.from(NewOrderDetailActivity.this).inflate(
                R.layout.dialog_inputpwd, null);
        ((TextView) pwdView.findViewById(R.id.navTitle)).setText(getString(R.string.followint_inputpwd));
        ((RelativeLayout) pwdView.findViewById(R.id.navBtnLeft))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        GlobalUtils.hideSoftInput(commentInput);
                        passwordDialog.dismiss();

                    }
                });
        ((RelativeLayout) pwdView.findViewById(R.id.navBtnRight))
                .setVisibility(View.GONE);

        pwdInput = (ClearEditText) pwdView.findViewById(R.id.etInputpwd);
        tvFooterMiddle = (TextView) pwdView
                .findViewById(R.id.tvLostpwd);
        tvFooterLeft = (TextView) pwdView
                .findViewById(R.id.tvPayforpwd);
        tvFooterLeft.setOnClickListener(this);
        tvFooterMiddle.setOnClickListener(this);

        commentInput = (EditText) pwdView.findViewById(R.id.et_money);
        btnFooterAction = (Button) pwdView.findViewById(R.id.btn_right);
        btnFooterAction.setOnClickListener(this);

        rlPresentmentBg = (RelativeLayout) pwdView.findViewById(R.id.rl_presentment_bg);

        // This attaches whatever moneyWatcher holds at this moment. Assigning the field later does
        // not reach this EditText.
        commentInput.addTextChangedListener(moneyWatcher);
    }

    private void showPwdDialog() {

        // The dialog is built once, on first show. Later calls reuse it along with its listeners.
        if (passwordDialog == null) {

            passwordDialog = new BottomDialog(this, pwdView.getWidth(), (int) getResources()
                    .getDimension(R.dimen.my_margin_450));

            passwordDialog.setContentView(pwdView);
            passwordDialog.setWindowAnim(R.style.dialog_bottom_style_right);

            passwordDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    GlobalUtils.hideSoftInput(commentInput);
                }
            });
            passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Both inputs are cleared on every dismiss, so the next show starts with an
                    // empty password and amount.
                    pwdInput.setText(null);
                    commentInput.setText(null);
                    GlobalUtils.hideSoftInput(commentInput);
                }
            });
        }
        // A dialog window is not shown for an activity that is finishing. payDialog is closed
        // first so that only the password sheet is on screen.
        if (!isFinishing()) {
            payDialog.dismiss();
            passwordDialog.show();
            GlobalUtils.showSoftInput(commentInput);
        }
    }

    private void initRedBagDialog() {
        bottomPayView = LayoutInflater.from(this).inflate(
                R.layout.dialog_selectredbag, null);

        ((TextView) bottomPayView.findViewById(R.id.navTitle)).setText(getString(R.string.select_redbag));
        ((RelativeLayout) bottomPayView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPayDialog.dismiss();
            }
        });
        ((RelativeLayout) bottomPayView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);

        ListView redBagListView = (ListView) bottomPayView
                .findViewById(R.id.redBagListView);

        redBagListView.setDivider(null);
        redBagListView.setDividerHeight(0);

        // Starts empty. The adapter's check marks are cleared before the list is attached.
        vouchers = new ArrayList<CmdRespMetadata_voucherinfo>();
        voucherAdapter = new RedBagAdapter(this,
                vouchers);
        voucherAdapter.clearCheckImages();
        redBagListView.setAdapter(voucherAdapter);
        voucherAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {

            @Override
            public void onSelected(int position) {
                voucherNameText.setText(vouchers.get(position).name
                        .toString());
                // The voucher price is taken off lastUpdateTime, and the amount is held at "0.00"
                // when the voucher covers all of it, so it is never negative. For example, a price
                // of 500 against 1500 formats the remaining 1000; a price of 2000 shows "0.00".
                if (vouchers.get(position).price >= lastUpdateTime) {
                    amountText.setText("0.00");
                } else {
                    amountText
                            .setText(CommonUtils.formatAmount(
                                    (lastUpdateTime - vouchers
                                            .get(position).price),
                                    0, 2, true));
                }


                // voucherId stays "0" until a voucher is picked here. The position indexes
                // vouchers, so that list must keep the adapter's order.
                voucherId = vouchers.get(position).voucherid;
                bottomPayDialog.dismiss();
            }
        });
    }

    /**
     * Compresses the camera image off the UI thread into getCurrentPhotoPath(). The handler always
     * receives a message, with a Boolean result that is false when the path is empty or the file
     * is missing.
     */
    class CameraZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            String imagePath = getCameraImagePath();
            boolean result = false;
            if (!TextUtils.isEmpty(imagePath) && FileUtils.fileExists(imagePath))
                result = ImageUtils.compressImageFile(imagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
            Message msg = Message.obtain();
            // Both compress threads send the same what value, so the handler cannot tell a camera
            // result from an album result.
            msg.what = 65281;
            msg.obj = result;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }
    }

    /**
     * Same as CameraZoomThread, but it reads albumImagePath instead of the camera path.
     */
    class AlbumZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            boolean result = false;
            if (!TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath))
                result = ImageUtils.compressImageFile(albumImagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = result;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            super.run();
        }
    }
}
