package com.talreto.msd.activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.DashedLine;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

/**
 * 订单详情
 */

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {
    private TextView tv_finsh_time;
    private TextView tv_finsh;
    private TextView tv_ps_time;
    private TextView tv_ps;
    private TextView tv_pay_time;
    private TextView tv_wait_pay;
    private TextView tv_qj_time;
    private TextView tv_qj;
    private ImageView img_status;
    private LinearLayout ll_dging;
    private LinearLayout ll_qj;
    private LinearLayout ll_send_num;
    private TextView txt_send_name;
    private TextView tv_send_num;
    private TextView tv_send_addr;
    private TextView txt_receive_name;
    private TextView tv_receive_num;
    private TextView tv_receive_addr;
    private TextView tvWaydes; // 付款方式
    private TextView tvGoodsType;
    private TextView tvWay;
    private TextView tvDaishoumoney;
    private TextView tv_Service;
    private TextView tvComment;
    private TextView tvServiceCode;
    private LinearLayout layComm;
    private ImageView payImgBtnLeft;
    private TextView payTxtBtnLeft;
    private TextView navTitle; // 设置导航名称
    private ImageView imgWeixin;
    private ImageView imgAli;
    private ImageView imgSM;
    private ImageView imgCheat;
    private LinearLayout layQrCode;
    private WidgetFiveStarView commFiveStarView;
    private TextView tvMoney;
    private TextView tvSafeMoney;
    private TextView tvPreferentialMoney;
    private TextView tvAllMoney;
    private TextView tv_pay_message;
    private BottomDialog payDialog;
    private View payDialogView;
    private TextView tvPayMoney;
    private TextView tvRedBag;
    private TextView tvPayWay;
    private TextView tvBtnPayAndPay;
    private LinearLayout layPayCheap;
    private LinearLayout layPayWay;
    private RelativeLayout layPaySuccess;
    private TextView tvPaySuccess;
    private TextView tvPaySuccessOverTime;
    private TextView tv_Service_price;
    private TextView tv_price_message;
    private TextView tv_ontime;
    private TextView tv_ontime_message;
    private TextView tv_extera;
    private TextView tv_evaluate;
    private LinearLayout lay_evaluate;
    private LinearLayout ll_paytop;
    private LinearLayout ll_money;
    private LinearLayout layWpImage;
    private MyImageView iv_wpImg1;
    private MyImageView iv_wpImg2;
    private MyImageView iv_wpImg3;
    private MyImageView iv_wpImg4;
    private CmdRespMetadata_orderinfo_new subOrderInfo; // 订单详情
    private RelativeLayout rl_order_pick_time;
    private RelativeLayout rl_signWay;
    private RelativeLayout rl_service_price;
    private RelativeLayout rl_service_note;
    private RelativeLayout rl_order_ontime;
    private RelativeLayout rl_ps_type;
    private RelativeLayout rl_daishou;
    private RelativeLayout rl_extera;
    private TextView tv_pickup_time;
    private TextView tvSignWay;
    private RelativeLayout btnLeft;
    private TextView navTitleLeft;
    private TextView navTitleRight;
    private View view_line;
    private View view_point;
    private RelativeLayout rl_select_right;
    //height of left titile text
    private int h_view_point;
    private RelativeLayout btnRight;
    private View viewline_remark;
    private RelativeLayout rl_img1;
    private RelativeLayout rl_img2;
    private RelativeLayout rl_img3;
    private RelativeLayout rl_img4;
    private TextView tv_type_message;
    private RelativeLayout rl_wp_price;
    private TextView tv_wp_price;
    private LoadingDialog loadingDialog;
    private DashedLine dashLine;
    private ImageView iv_remark;
    private RelativeLayout btnRightTwo;
    private RelativeLayout rl_navbar;
    private RelativeLayout progress;
    private RelativeLayout rl_space;
    private TextView txtBtnLeft;
    private TextView txtBtnRight;
    private ImageView imgBtnLeft;
    private ImageView imgBtnRight;
    private ImageView imgBtnRightTwo;
    private View navbarDivider;
    private CircleImageView imgPick;
    private TextView tvName;
    private TextView mTvLabel;
    private TextView tvOrderNum;
    private TextView ps_type;
    private ImageView imgCall;
    private ImageView imgPicker;
    private TextView tv_abnormal_time;
    private TextView tv_abnormal;
    private TextView tv_dging;
    private TextView tv_dg_time;
    /**
     * WeChat (2) until updatePayWay() replaces it with the stored value.
     */
    private int paywayType = 2;
    /**
     * Checked only by the chat-pay branch of updatePayWay(), where 0 and non-zero take different
     * paths.
     */
    private int ping_jia;

    /**
     * Builds the pay dialog content. Most views are looked up inside payDialogView, but the
     * pay-success views are looked up on the activity's own layout, so setContentView must already
     * have run. The inflate has a null parent, so the root's layout_* attributes are not applied.
     */
    private void initPayDialog() {
        // pay dialog
        payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);

        // This navTitle is the title inside the pay dialog, not the page title.
        navTitle = (TextView) payDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.followint_paymsg));

        // This local btnLeft hides the field of the same name. The field is the page navbar button
        // set in initHeadTitle(); this one closes the dialog.
        RelativeLayout btnLeft = (RelativeLayout) payDialogView.findViewById(R.id.navBtnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // payDialog is not created here; it must be assigned before this button can be
                // tapped.
                payDialog.dismiss();
            }
        });
        payTxtBtnLeft = (TextView) payDialogView.findViewById(R.id.txtBtnLeft);
        payImgBtnLeft = (ImageView) payDialogView.findViewById(R.id.imgBtnLeft);
        RelativeLayout payBtnRight = (RelativeLayout) payDialogView.findViewById(R.id.navBtnRight);
        payBtnRight.setVisibility(View.GONE);
        tvPayMoney = (TextView) payDialogView.findViewById(R.id.tvPayMoney);
        tvRedBag = (TextView) payDialogView.findViewById(R.id.tvRedBag);
        tvPayWay = (TextView) payDialogView.findViewById(R.id.tvPayWay);
        tvBtnPayAndPay = (TextView) payDialogView.findViewById(R.id.tvBtnPayAndPay);

        layPayCheap = (LinearLayout) payDialogView.findViewById(R.id.layPayCheap);
        layPayWay = (LinearLayout) payDialogView.findViewById(R.id.layPayWay);
        // These are found on the activity layout rather than on payDialogView.
        layPaySuccess = (RelativeLayout) findViewById(R.id.layPaySuccess);
        tvPaySuccess = (TextView) findViewById(R.id.tvPaySuccess);
        tvPaySuccessOverTime = (TextView) findViewById(R.id.tvPaySuccess);

        tvPaySuccess.setOnClickListener(this);

        // These clicks, and the other listeners set to this, go to the activity's onClick.
        layPayCheap.setOnClickListener(this);
        tvBtnPayAndPay.setOnClickListener(this);
        layPayWay.setOnClickListener(this);
    }

    /**
     * Reads the stored pay way and shows its label and icon in the pay dialog. All four icons are
     * hidden first, so exactly one is visible afterwards. The code may be rewritten to 2 here, but
     * only in memory; savePayWay() persists it. tvPayWay and the four icon views must be bound
     * before this runs.
     */
    private void updatePayWay() {
        paywayType = CommonUtils.getPayWay(NewOrderDetailActivity.this);

        imgWeixin.setVisibility(View.GONE);
        imgAli.setVisibility(View.GONE);
        imgCheat.setVisibility(View.GONE);
        imgSM.setVisibility(View.GONE);

        Logger.logVerbose("OrderDetailActivity", "paywayType=" + paywayType);
        // 1: alipay, 2: wechat, 3: bag, 4: chat pay
        switch (paywayType) {
            case 1: {
                tvPayWay.setText(getString(R.string.main_alipay));
                imgAli.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                tvPayWay.setText(getString(R.string.pay_bag));
                imgCheat.setVisibility(View.VISIBLE);
                break;
            }
            // Chat pay (4) is kept only while ping_jia is 0 and the order is not a positive-id
            // order with serviceflag 1. In every other case it falls back to WeChat (2). Example:
            // stored 4, ping_jia 0, orderid "1024", serviceflag 1 gives paywayType 2 with the
            // WeChat icon.
            case 4: {
                tvPayWay.setText(getString(R.string.pay_chat));
                imgSM.setVisibility(View.VISIBLE);
                if (ping_jia == 0) {
                    // The && chain short-circuits, so a null subOrderInfo or an empty orderid
                    // never reaches Long.parseLong. A non-numeric orderid, or one outside the long
                    // range, makes parseLong throw NumberFormatException.
                    if (subOrderInfo != null && !TextUtils.isEmpty(subOrderInfo.orderid)
                            && Long.parseLong(subOrderInfo.orderid) > 0 && subOrderInfo.serviceflag == 1) {
                        paywayType = 2;
                        tvPayWay.setText(getString(R.string.comm_wxpay));
                        imgSM.setVisibility(View.GONE);
                        imgWeixin.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Reached only when ping_jia is non-zero, so chat pay is always replaced by WeChat
                // then.
                paywayType = 2;
                tvPayWay.setText(getString(R.string.comm_wxpay));
                imgSM.setVisibility(View.GONE);
                imgWeixin.setVisibility(View.VISIBLE);
                break;
            }
            // Covers the stored value 2 as well as any code other than 1, 3 and 4, and normalises
            // them all to 2.
            default: {
                paywayType = 2;
                tvPayWay.setText("微信支付");
                imgWeixin.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (subOrderInfo != null && !TextUtils.isEmpty(subOrderInfo.orderid) && Long.parseLong(subOrderInfo.orderid) > 0) {
        }
    }

    /**
     * Stores paywayType as it is after updatePayWay, so a fallback from 4 to 2 becomes the saved
     * choice once this runs.
     */
    private void savePayWay() {
        CommonUtils.setPayWay(NewOrderDetailActivity.this, paywayType);
    }

    /**
     * Binds the four goods-image slots and their containers; each image routes its click to this
     * activity's onClick.
     */
    private void initImageViews() {
        layWpImage = (LinearLayout) findViewById(R.id.layWpImage);

        iv_wpImg1 = (MyImageView) findViewById(R.id.imgOne);
        iv_wpImg2 = (MyImageView) findViewById(R.id.imgTwo);
        iv_wpImg3 = (MyImageView) findViewById(R.id.imgThree);
        iv_wpImg4 = (MyImageView) findViewById(R.id.imgFour);

        rl_img1 = (RelativeLayout) findViewById(R.id.rl_img1);
        rl_img2 = (RelativeLayout) findViewById(R.id.rl_img2);
        rl_img3 = (RelativeLayout) findViewById(R.id.rl_img3);
        rl_img4 = (RelativeLayout) findViewById(R.id.rl_img4);

        iv_wpImg1.setOnClickListener(this);
        iv_wpImg2.setOnClickListener(this);
        iv_wpImg3.setOnClickListener(this);
        iv_wpImg4.setOnClickListener(this);

        initPhotoViews_old();
    }

    private void initPriceViews() {
        ll_paytop = (LinearLayout) findViewById(R.id.ll_paytop);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvSafeMoney = (TextView) findViewById(R.id.tvSafeMoney);
        tvPreferentialMoney = (TextView) findViewById(R.id.tvPreferentialMoney);
        tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
        tv_pay_message = (TextView) findViewById(R.id.tv_pay_message);
    }

    private void initOrderViews() {
        rl_wp_price = (RelativeLayout) findViewById(R.id.rl_wp_price);
        tv_wp_price = (TextView) findViewById(R.id.tvWpPrice);
        rl_signWay = (RelativeLayout) findViewById(R.id.rl_signWay);
        rl_service_price = (RelativeLayout) findViewById(R.id.rl_service_price);
        rl_service_note = (RelativeLayout) findViewById(R.id.rl_service_note);
        rl_order_pick_time = (RelativeLayout) findViewById(R.id.rl_order_pick_time);
        rl_order_ontime = (RelativeLayout) findViewById(R.id.rl_order_ontime);
        rl_ps_type = (RelativeLayout) findViewById(R.id.rl_ps_type);
        rl_daishou = (RelativeLayout) findViewById(R.id.rl_daishou);
        rl_extera = (RelativeLayout) findViewById(R.id.rl_extera);
        tv_extera = (TextView) findViewById(R.id.tv_extera);

        tv_pickup_time = (TextView) findViewById(R.id.tv_pickup_time);
        tv_ontime = (TextView) findViewById(R.id.tv_ontime);
        tv_ontime_message = (TextView) findViewById(R.id.tv_ontime_message);
        tvSignWay = (TextView) findViewById(R.id.tvSignWay);
        tv_Service_price = (TextView) findViewById(R.id.tv_Service_price);
        tv_price_message = (TextView) findViewById(R.id.tv_price_message);
        tvWaydes = (TextView) findViewById(R.id.tvWaydes);
        tvGoodsType = (TextView) findViewById(R.id.tvGoodsType);
        tv_type_message = (TextView) findViewById(R.id.tv_type_message);
        tvWay = (TextView) findViewById(R.id.tvWay);
        tvDaishoumoney = (TextView) findViewById(R.id.tvDaishoumoney);
        tv_Service = (TextView) findViewById(R.id.tv_Service);

        layComm = (LinearLayout) findViewById(R.id.layComm);
        tvComment = (TextView) findViewById(R.id.tvComment);
        layQrCode = (LinearLayout) findViewById(R.id.layQrCode);
        commFiveStarView = (WidgetFiveStarView) findViewById(R.id.commWidgetFiveStarView);
        tvServiceCode = (TextView) findViewById(R.id.tvServiceCode);

        layQrCode.setOnClickListener(this);
        layComm.setOnClickListener(this);
    }

    private void initSendReceiveViews() {
        dashLine = (DashedLine) findViewById(R.id.dashline);
        // Receives a colour resource id, not a resolved colour value.
        dashLine.setColor(R.color.gray_dd);
        viewline_remark = (View) findViewById(R.id.viewline_remark);
        iv_remark = (ImageView) findViewById(R.id.iv_remark);
        txt_send_name = (TextView) findViewById(R.id.send_name);
        tv_send_num = (TextView) findViewById(R.id.tv_send_num);
        tv_send_addr = (TextView) findViewById(R.id.tvSendAddr);

        txt_receive_name = (TextView) findViewById(R.id.receive_name);
        tv_receive_num = (TextView) findViewById(R.id.tv_receive_num);
        tv_receive_addr = (TextView) findViewById(R.id.tvReceiveAddr);

        ll_send_num = (LinearLayout) findViewById(R.id.ll_send_num);
    }

    private void initHeadTitle() {
        loadingDialog = new LoadingDialog(this);
        // Keeps the back key from dismissing the loading dialog.
        loadingDialog.setCancelable(false);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(this);
        lay_evaluate = (LinearLayout) findViewById(R.id.lay_evaluate);
        // Navbar views are found inside layNav, so the navbar's navBtnLeft, txtBtnLeft and
        // imgBtnLeft are used even if other views on the page share those ids.
        rl_navbar = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.rl_navbar);
        // Resource 0 clears the navbar background.
        rl_navbar.setBackgroundResource(0);
        navTitleLeft = (TextView) findViewById(R.id.navTitleLeft);
        navTitleRight = (TextView) findViewById(R.id.navTitleRight);
        navTitleLeft.setText(getString(R.string.orderlist_detail_navtitle));
        navTitleRight.setText(getString(R.string.node_detail));
        view_line = (View) findViewById(R.id.view_line);
        view_point = (View) findViewById(R.id.view_point);
        // Starts with the left (order detail) tab selected in white and the right (node detail)
        // tab in the unselected colour.
        navTitleLeft.setTextColor(Color.WHITE);
        navTitleRight.setTextColor(getResources().getColor(R.color.blue_unselect));

        rl_select_right = (RelativeLayout) findViewById(R.id.rl_select_right);
        navTitleLeft.setOnClickListener(this);
        navTitleRight.setOnClickListener(this);
        // getDimension returns pixels as a float; the cast truncates the fraction.
        h_view_point = (int) getResources().getDimension(R.dimen.my_margin_200);

        btnLeft = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnLeft);
        btnLeft.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_title_fh_w);

        txtBtnLeft = (TextView) findViewById(R.id.layNav).findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        txtBtnLeft.setTextColor(getResources().getColor(R.color.white));
        btnRight = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnRight);

        imgBtnRight = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnRight);

        btnRightTwo = (RelativeLayout) findViewById(R.id.layNav).findViewById(R.id.navBtnRight2);
        imgBtnRightTwo = (ImageView) findViewById(R.id.layNav).findViewById(R.id.imgBtnRight2);
        txtBtnRight = (TextView) findViewById(R.id.layNav).findViewById(R.id.txtBtnRight);

        // The right text button is cleared and hidden; only the image buttons on the right take
        // clicks.
        txtBtnRight.setText(null);
        txtBtnRight.setTextColor(getResources().getColor(R.color.white));
        txtBtnRight.setVisibility(View.GONE);

        navbarDivider = findViewById(R.id.layNav).findViewById(R.id.navbar_normal_div);
        // The divider under the navbar is hidden.
        navbarDivider.setVisibility(View.GONE);

        btnRight.setOnClickListener(this);
        btnRightTwo.setOnClickListener(this);
    }

    private void initStatusViews() {
        ll_qj = (LinearLayout) findViewById(R.id.ll_qj);
        ll_dging = (LinearLayout) findViewById(R.id.ll_dging);
        tv_dging = (TextView) findViewById(R.id.status_dging);
        tv_dg_time = (TextView) findViewById(R.id.time_dging);

        imgPick = (CircleImageView) findViewById(R.id.mCustomImageView);
        imgPick.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tvName);
        mTvLabel = (TextView) findViewById(R.id.tv_status);
        imgCall = (ImageView) findViewById(R.id.imgCall);
        imgPicker = (ImageView) findViewById(R.id.imgPicker);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        ps_type = (TextView) findViewById(R.id.ps_type);
        progress = (RelativeLayout) findViewById(R.id.progress);
        rl_space = (RelativeLayout) findViewById(R.id.rl_space);
        tv_qj = (TextView) findViewById(R.id.status_qj);
        tv_qj_time = (TextView) findViewById(R.id.time_qj);
        tv_wait_pay = (TextView) findViewById(R.id.status_wait_pay);
        tv_pay_time = (TextView) findViewById(R.id.time_wait_pay);
        tv_ps = (TextView) findViewById(R.id.status_ps);
        tv_ps_time = (TextView) findViewById(R.id.time_ps);
        tv_finsh = (TextView) findViewById(R.id.status_finsh);
        tv_finsh_time = (TextView) findViewById(R.id.time_finsh);
        tv_abnormal = (TextView) findViewById(R.id.status_abnormal);
        tv_abnormal_time = (TextView) findViewById(R.id.time_abnormal);
        img_status = (ImageView) findViewById(R.id.img_status);

        imgCall.setOnClickListener(this);
        imgPicker.setOnClickListener(this);
    }
}
