/*
 * Shows the status timeline of one service order. It reads the order ids and type from the
 * launching intent, then requests either the sent-order detail or the received-order detail, once
 * login is ready or when the user pulls to refresh. onCmdResult routes each network reply to the
 * two response handlers. The matching handler stores orderInfo, builds timelineNodes from child
 * nodes and order timestamps, sorts them newest first with TimeComparator, gives them to a
 * ChildNodeAdapter, and then calls bindOrderStatus to show or hide the fixed status sections by
 * orderstatus. The embedded map takes no gestures and follows the activity lifecycle. Pick-up
 * photos and the adapter's photo callback both open a full-screen viewer over pickUpImageUrls.
 */
package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ChildNodeAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.GetRecvOrderInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.OrderInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.image.ImageLoader;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MyListView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.WidgetFiveStar2SizeView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar, the photo slots and the two nav rows, and as the
 * adapter's NodeActionListener for child-order and photo taps coming from the timeline list.
 */
public class Service_StatusActivity extends BaseActivity implements View.OnClickListener, ChildNodeAdapter.NodeActionListener {

    private PtrFrameLayout refreshLayout;

    private TextureMapView mapView;
    private AMap map;
    private RelativeLayout leftNavLayout;
    private RelativeLayout rightNavLayout;
    private ImageView leftBtnImage;
    private ImageView rightBtnImage;
    private TextView leftBtnText;
    private TextView rightBtnText;
    private TextView titleView;
    /**
     * Any value other than 0 takes the received-order path, which uses recvOrderId and
     * recvOrderCmd instead of orderId and orderCmd.
     */
    private int orderType = 0;// 0为发起--1为接受
    /**
     * Sent as the order parameter by requestOrderDetail, while recvOrderId is sent by
     * requestRecvOrderDetail; either may be null if the intent lacks the extra.
     */
    private String orderId;
    private String recvOrderId;
    private TextView pickUpMessageView;
    private TextView pickUpRightView;
    private TextView orderTimeView;
    private TextView orderDateView;
    private TextView pickingUpView;
    private TextView pickingUpDateView;
    private TextView pickUpUserView;
    private TextView pickUpView;
    private TextView pickUpDateView;
    private RelativeLayout orderTimeLayout;
    private RelativeLayout pickingUpLayout;
    private RelativeLayout cancelLayout;
    private TextView cancelView;
    private TextView cancelDateView;
    private TextView cancelUserView;

    private RelativeLayout psingLayout;
    private TextView psingView;
    private TextView psingDateView;

    private RelativeLayout signUpLayout;
    private TextView signUpView;
    private TextView signUpDateView;
    private TextView signUpPeopleView;

    private RelativeLayout pickUpLayout;
    private ImageView pickUpImage1;
    private ImageView pickUpImage2;
    private ImageView pickUpImage3;
    private ImageView pickUpImage4;
    private RelativeLayout commentLayout;
    private TextView commentView;
    private TextView commentDateView;

    private RelativeLayout abnormalLayout;
    private TextView abnormalView;
    private TextView abnormalDateView;

    private TextView applyView;

    private TextView abnormalTypeView;

    private RelativeLayout abnormalResultLayout;
    private TextView abnormalResultTypeView;
    private TextView abnormalResultDateView;
    private TextView abnormalResultView;

    // 定义加载中。。。
    private LoadingDialog loadingDialog;
    // 接口调用
    private GetRecvOrderInfoCmd recvOrderCmd;
    /**
     * Both commands are built once in onInitialized and reused for every request; after
     * handleCmdResponse their getResponse() objects hold the reply that the handlers read.
     */
    private GetOrderInfoRequest orderCmd;
    /**
     * 订单信息对象
     */
    private CmdRespMetadata_orderinfo_new orderInfo;
    /**
     * Cleared and refilled on each successful reply from either command.
     */
    private List<CmdResp_Wptypeextsvlist> wptypeList = new ArrayList<CmdResp_Wptypeextsvlist>();
    /**
     * routeInfo对象
     */
    private List<CmdRespMetadata_routeinfo> routeInfoList = new ArrayList<CmdRespMetadata_routeinfo>();
    /**
     * 评论
     */
    private CmdRespMetadata_shopCommList shopComm = new CmdRespMetadata_shopCommList();

    /**
     * Raw child nodes from the sent-order reply only; the entries actually shown are derived
     * copies kept in timelineNodes.
     */
    private List<CmdRespP_GetChildnode> childNodeList = new ArrayList<CmdRespP_GetChildnode>();
    // dialog
    private AlertDialog dialog;

    private WidgetFiveStar2SizeView serviceStarsView;
    private WidgetFiveStar2SizeView getGoodsSpeedView;
    private WidgetFiveStar2SizeView goGoodsSpeedView;
    private TextView contentView;

    /**
     * pickUpImages always holds the four slots in order so they can all be hidden, whereas
     * pickUpImageUrls holds only non-empty URLs, so a URL's position shifts when an earlier slot
     * is empty.
     */
    private List<ImageView> pickUpImages = new ArrayList<ImageView>();
    private ArrayList<String> pickUpImageUrls = new ArrayList<String>();

    private RelativeLayout commentNavLayout;
    private RelativeLayout abnormalNavLayout;
    private MyListView listView;
    private ChildNodeAdapter adapter;

    /**
     * The list handed to the adapter; it is cleared on every successful reply, so each refresh
     * rebuilds the timeline from scratch.
     */
    private List<CmdRespP_GetChildnode> timelineNodes = new ArrayList<CmdRespP_GetChildnode>();

    // 按时间倒序排列节点
    public class TimeComparator implements Comparator {
        /**
         * Uses the same pattern that setDateTime expects; each sort builds a new comparator, so
         * this formatter is used by one sort at a time.
         */
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Later times sort first. If either time is missing or fails to parse, the pair compares
         * as equal. Two equal times return 0.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            CmdRespP_GetChildnode item1 = (CmdRespP_GetChildnode) lhs;
            CmdRespP_GetChildnode item2 = (CmdRespP_GetChildnode) rhs;
            int flag = 0;

            Date d1 = null;
            Date d2 = null;
            try {
                d1 = formatter.parse(item1.getCompre_time());
                d2 = formatter.parse(item2.getCompre_time());
            } catch (Exception e) {
                return flag;
            }

            // For an entry at 10:00 against one at 12:00 on the same day, d1 is before d2, so the
            // result is 1 and the 12:00 entry sorts first.
            if (d1.before(d2)) {
                flag = 1;
            } else if (d2.before(d1)) {
                flag = -1;
            }
            return flag;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_status);
        readIntentExtras();
        initTitleBar();
        initViews();
        // The map view must get onCreate with the saved state before initMap asks it for the map;
        // the other lifecycle overrides forward onResume, onPause, onSaveInstanceState and
        // onDestroy in the same way.
        mapView = (TextureMapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
        // listView must be found before any reply arrives, because both response handlers and
        // bindPickUpStatus set its adapter and visibility.
        initListView();
    }

    private void initListView() {
        listView = (MyListView) findViewById(R.id.lv_node);
    }

    private void initViews() {
        abnormalNavLayout = (RelativeLayout) findViewById(R.id.navAbnormal);
        abnormalNavLayout.setOnClickListener(this);
        commentNavLayout = (RelativeLayout) findViewById(R.id.navComment);
        commentNavLayout.setOnClickListener(this);

        pickUpMessageView = (TextView) findViewById(R.id.tv_pick_up_message);
        pickUpRightView = (TextView) findViewById(R.id.tv_pick_up_right);

        // Shown by the two request methods and dismissed by whichever handler matches the reply;
        // onDestroy dismisses it and drops the reference.
        loadingDialog = new LoadingDialog(this);
        orderTimeLayout = (RelativeLayout) findViewById(R.id.rl_ordertime);
        orderTimeView = (TextView) findViewById(R.id.tv_ordertime);
        orderDateView = (TextView) findViewById(R.id.tv_ordertdate);
        pickingUpLayout = (RelativeLayout) findViewById(R.id.rl_picking_up);
        pickingUpView = (TextView) findViewById(R.id.tv_pickingup);
        pickingUpDateView = (TextView) findViewById(R.id.tv_pickingup_date);
        pickUpUserView = (TextView) findViewById(R.id.tv_pickp_user);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelDateView = (TextView) findViewById(R.id.tv_cancel_date);
        cancelUserView = (TextView) findViewById(R.id.tv_cancel_user);

        psingLayout = (RelativeLayout) findViewById(R.id.rl_psing);
        psingView = (TextView) findViewById(R.id.tv_psing);
        psingDateView = (TextView) findViewById(R.id.tv_psing_date);

        signUpLayout = (RelativeLayout) findViewById(R.id.rl_signup);
        signUpView = (TextView) findViewById(R.id.tv_signup);
        signUpDateView = (TextView) findViewById(R.id.tv_signup_date);
        signUpPeopleView = (TextView) findViewById(R.id.tv_signup_people);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_commment);
        commentView = (TextView) findViewById(R.id.tv_commment);
        commentDateView = (TextView) findViewById(R.id.tv_commment_date);
        abnormalLayout = (RelativeLayout) findViewById(R.id.rl_abnormal);
        abnormalView = (TextView) findViewById(R.id.tv_abnormal);
        abnormalDateView = (TextView) findViewById(R.id.tv_abnormal_date);
        applyView = (TextView) findViewById(R.id.tv_apply);

        abnormalTypeView = (TextView) findViewById(R.id.tv_abnormal_type);

        abnormalResultLayout = (RelativeLayout) findViewById(R.id.rl_abnormal_result);
        abnormalResultTypeView = (TextView) findViewById(R.id.tv_abnormal_result_type);
        abnormalResultDateView = (TextView) findViewById(R.id.tv_abnormal_result_date);
        abnormalResultView = (TextView) findViewById(R.id.tv_abnormal_result);

        pickUpLayout = (RelativeLayout) findViewById(R.id.rl_pick_up);
        pickUpView = (TextView) findViewById(R.id.tv_pick_up);
        pickUpDateView = (TextView) findViewById(R.id.tv_pick_up_date);
        pickUpImage1 = (ImageView) findViewById(R.id.iv_pick_up1);
        pickUpImage2 = (ImageView) findViewById(R.id.iv_pick_up2);
        pickUpImage3 = (ImageView) findViewById(R.id.iv_pick_up3);
        pickUpImage4 = (ImageView) findViewById(R.id.iv_pick_up4);
        pickUpImage1.setOnClickListener(this);
        pickUpImage2.setOnClickListener(this);
        pickUpImage3.setOnClickListener(this);
        pickUpImage4.setOnClickListener(this);
        // Insertion order matters only for hiding all slots in showPickUpImages; the viewer
        // position comes from pickUpImageUrls instead.
        pickUpImages.add(pickUpImage1);
        pickUpImages.add(pickUpImage2);
        pickUpImages.add(pickUpImage3);
        pickUpImages.add(pickUpImage4);

        // 实现下拉刷新
        refreshLayout = (PtrFrameLayout) findViewById(R.id.mFrameLayout);
        // The header is final so the anonymous UI handler below can forward every refresh-state
        // callback to it, which drives its pull and release display.
        final PullToRefreshHeader header = new PullToRefreshHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout in_frame) {
                header.onUIReset(in_frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout in_frame) {
                header.onUIRefreshPrepare(in_frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout in_frame) {
                header.onUIRefreshBegin(in_frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout in_frame) {
                header.onUIRefreshComplete(in_frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout in_frame, boolean in_is_under_touch, byte in_status, PtrIndicator in_ptr_indicator) {
                header.onUIPositionChange(in_frame, in_is_under_touch, in_status, in_ptr_indicator);
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in_frame, View in_content, View in_header) {
                // A refresh may start only when the content can no longer scroll up, so pulling
                // mid-page scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(in_frame, in_content, in_header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout in_frame) {
                // The map is hidden before re-requesting so that bindPickUpStatus shows it again
                // only if the new reply still qualifies; refreshComplete runs right after the
                // request is issued and does not wait for onCmdResult.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility(View.GONE);
                        // 去重新获取数据
                        if (orderType == 0) {
                            requestOrderDetail();
                        } else {
                            requestRecvOrderDetail();
                        }
                        refreshLayout.refreshComplete();
                    }
                }, 10);
            }
        });

    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setTextColor(0xffffffff);
        titleView.setText(getString(R.string.service_detail2));
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.layBarContent);
        topLayout.setBackgroundResource(R.color.blue_detail);
        leftNavLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavLayout.setOnClickListener(this);
        leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftBtnImage.setImageResource(R.drawable.button_title_fh_w);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        rightNavLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavLayout.setOnClickListener(this);
        // The right button is hidden even though its image is set just below.
        rightNavLayout.setVisibility(View.GONE);
        rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightBtnImage.setImageResource(R.drawable.button_title_zkcd);
        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
        View view = findViewById(R.id.navbar_normal_div);
        view.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderid");
            recvOrderId = intent.getStringExtra("recvorderid");
            // A missing "type" extra defaults to 0, the sent-order path.
            orderType = intent.getIntExtra("type", 0);
        }
    }

    private void initMap() {
        // The guard makes the style and camera setup run only once per activity instance.
        if (map == null) {
            map = mapView.getMap();
            setupMapStyle();
        }
    }

    private void setupMapStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_psy));
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        // Color.argb takes alpha first, so an alpha of 0 makes the accuracy circle's fill fully
        // transparent and leaves only the white border.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        map.setMyLocationStyle(myLocationStyle);
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        // 屏蔽地图手势操作
        map.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        map.getUiSettings().setZoomControlsEnabled(false);// 设置地图缩放控件是否显示
        map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        map.getUiSettings().setZoomGesturesEnabled(false); // 设置地图能否缩放
        // This turns off every gesture, including the zoom gesture disabled on the line above, so
        // the map stays a static view at zoom 14.
        map.getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * Each photo passes the position of its own URL in the URL list as the start position.
     */
    @Override
    public void onClick(View v) {
        if (v == leftNavLayout) {
            finish();
        } else if (v == pickUpImage1) {
            // When pickupimg1 is non-empty, showPickUpImages adds it to the URL list first, so
            // this slot is always position 0; the slot is only visible in that case.
            openBigPic(0, pickUpImageUrls, 3);
        } else if (v == pickUpImage2) {
            // Example: if pickupimg1 is empty and pickupimg2 and pickupimg3 are set, the list is
            // [img2, img3], so tapping slot 2 opens position 0 and slot 3 opens position 1.
            openBigPic(pickUpImageUrls.indexOf(orderInfo.pickupimg2), pickUpImageUrls, 3);
        } else if (v == pickUpImage3) {
            openBigPic(pickUpImageUrls.indexOf(orderInfo.pickupimg3), pickUpImageUrls, 3);
        } else if (v == pickUpImage4) {
            openBigPic(pickUpImageUrls.indexOf(orderInfo.pickupimg4), pickUpImageUrls, 3);
        } else if (v == commentNavLayout) {
            showCommentDialog();
        } else if (v == abnormalNavLayout) {
            // Opens the child-order screen for orderInfo.ordersvreqid; onChildOrderClick from the
            // adapter reaches the same screen.
            openChildOrderDetail();
        }
    }

    private void openChildOrderDetail() {
        Intent intent = new Intent(this, ChildOrderDetailActivity.class);
        intent.putExtra("reqid", orderInfo.ordersvreqid);
        startActivity(intent);
    }

    @Override
    public void onUserDataLoaded() {
    }

    /**
     * Both commands and their response objects are created here; requestOrderDetail,
     * requestRecvOrderDetail and both handlers dereference orderCmd or recvOrderCmd, so they rely
     * on this having run first.
     */
    @Override
    public void onInitialized() {
        // 实例化自己订单详情的命令
        orderCmd = new GetOrderInfoRequest();
        // 给命令注册一个标示号
        orderCmd.setIndexRange(65537, 131071);
        orderCmd.setResponse(new CmdRespOrderDetail());
        recvOrderCmd = new GetRecvOrderInfoCmd();
        recvOrderCmd.setIndexRange(65537, 131071);
        recvOrderCmd.setResponse(new OrderInfoResp());
    }

    @Override
    public void onLoginReady() {
        // Chooses the request by orderType, using the same rule as the pull-to-refresh handler.
        if (orderType == 0) {
            requestOrderDetail();
        } else {
            requestRecvOrderDetail();
        }
    }

    private void showCommentDialog() {
        // The dialog is built once and reused, so later taps re-show it and repopulate the same
        // window.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
        }
        // show() comes before the window changes because the window's content is replaced below
        // with the comment layout, and that needs the dialog to be set up first.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // 设置dialog的大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // The size comes from dimension resources, converted to whole pixels by the int cast.
        lp.width = (int) getResources().getDimension(R.dimen.my_margin_620);
        lp.height = (int) getResources().getDimension(R.dimen.my_margin_680);
        window.setAttributes(lp);
        // Clearing this flag lets an input method attach to editable views in the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_comment);
        window.setGravity(Gravity.CENTER);
        /**
         * content;评论内容 comm_stars;服务综合评分 pssd_stars; 配送时速 qjsd_stars; 取件时速
         */
        fillCommentDialog(window);
    }

    /**
     * The star and content views are looked up again on every open and filled from shopComm, the
     * comment stored by the last sent-order reply.
     */
    private void fillCommentDialog(Window window) {
        TextView titleView = (TextView) window.findViewById(R.id.navTitle);
        RelativeLayout topLayout = (RelativeLayout) window
                .findViewById(R.id.layBarContent);
        titleView.setTextColor(getResources().getColor(R.color.c44));
        titleView.setText(getString(R.string.service_comm_title));

        RelativeLayout leftLayout = (RelativeLayout) window
                .findViewById(R.id.navBtnLeft);
        // The close button only dismisses the dialog; the dialog object is kept for the next open.
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        RelativeLayout rightLayout = (RelativeLayout) window
                .findViewById(R.id.navBtnRight);
        rightLayout.setVisibility(View.GONE);
        ImageView leftBtnImage = (ImageView) window.findViewById(R.id.imgBtnLeft);
        leftBtnImage.setImageResource(R.drawable.button_tk_title_gb);
        TextView leftBtnText = (TextView) window.findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        serviceStarsView = (WidgetFiveStar2SizeView) window.findViewById(R.id.serviceStarts);
        getGoodsSpeedView = (WidgetFiveStar2SizeView) window.findViewById(R.id.getGoodsSpeed);
        goGoodsSpeedView = (WidgetFiveStar2SizeView) window.findViewById(R.id.goGoodsSpeed);
        contentView = (TextView) window.findViewById(R.id.etContent);
        // The three star widgets map comm_stars to overall service, qjsd_stars to pick-up speed
        // and pssd_stars to delivery speed, as the note in showCommentDialog lists.
        contentView.setText(shopComm.content);
        serviceStarsView.setMyRateStars(shopComm.comm_stars);
        getGoodsSpeedView.setMyRateStars(shopComm.qjsd_stars);
        goGoodsSpeedView.setMyRateStars(shopComm.pssd_stars);
    }

    /**
     * 根据订单状态显示各节点
     */
    private void bindOrderStatus() {
        // The URL list is emptied before showPickUpImages adds to it again; without this, each
        // refresh would append duplicate URLs and shift the viewer positions.
        pickUpImageUrls.clear();
        // Every optional section is hidden first so a refresh that changes the status does not
        // leave rows from the previous status visible.
        orderTimeLayout.setVisibility(View.GONE);
        pickingUpLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        psingLayout.setVisibility(View.GONE);
        signUpLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        abnormalLayout.setVisibility(View.GONE);
        abnormalResultLayout.setVisibility(View.GONE);
        // 先判断代购还是专跑
        if (orderInfo.serviceflag == 1) {
            pickUpRightView.setText(getString(R.string.pick_up_right2));
            pickUpMessageView.setText(getString(R.string.pick_up_message2));
        } else {
            pickUpRightView.setText(getString(R.string.pick_up_right));
            pickUpMessageView.setText(getString(R.string.pick_up_message));
        }
        pickUpUserView.setText(orderInfo.courier_name);

        // 订单已创建
        setDateTime(orderTimeView, orderDateView, orderInfo.paytime1);
        // paytime1 fills the order-time row and createtime fills the picking-up row; setDateTime
        // leaves a row's text unchanged if its value cannot be split.
        setDateTime(pickingUpView, pickingUpDateView, orderInfo.createtime);
        // Each case re-shows the base rows it needs; statuses not listed fall through to the
        // default branch.
        switch (orderInfo.orderstatus) {
            case 0:
                pickingUpLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // When serviceflag is 1 but goodsbbflag is 0, status 2 shows only the two creation
                // rows, like status 0.
                if (orderInfo.serviceflag == 1 && orderInfo.goodsbbflag == 0) {// 代购未打包，与订单创建相同
                    pickingUpLayout.setVisibility(View.VISIBLE);
                    orderTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    // ordersvtype 0, or a nonzero ordersvtype with ordersvcheckflag 2, takes the
                    // pick-up view with the map; any other combination takes the abnormal view.
                    if (orderInfo.ordersvtype == 0) {
                        bindPickUpStatus();
                    } else {
                        if (orderInfo.ordersvcheckflag == 2) {
                            bindPickUpStatus();
                        } else {
                            bindAbnormalStatus();
                        }
                    }
                }
                break;
            case 4:
                if (orderInfo.serviceflag == 1) {
                    setDateTime(pickUpView, pickUpDateView, orderInfo.goodsbbtime);
                } else {
                    setDateTime(pickUpView, pickUpDateView, orderInfo.pickuptime);
                }
                // Status 4 uses the pack time when serviceflag is 1 and the pick-up time
                // otherwise, the same choice made in bindAbnormalStatus and bindPickUpStatus.
                showPickUpImages();
                // 已完成
                if (orderInfo.can_comment == 0 && orderType == 0) {// 可以评论
                    setDateTime(commentView, commentDateView, shopComm.createtime);
                    commentLayout.setVisibility(View.VISIBLE);
                }
                setDateTime(signUpView, signUpDateView, orderInfo.orderstatustime);
                // signcodeflag 0 credits the signature to the receiver string; any other value
                // credits it to the courier string.
                if (orderInfo.signcodeflag == 0) {
                    signUpPeopleView.setText(getString(R.string.orderlist_detail_whoget));
                } else {
                    signUpPeopleView.setText(getString(R.string.psy));
                }
                signUpLayout.setVisibility(View.VISIBLE);
                pickingUpLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                bindAbnormalStatus();
                // If ordersvtype is neither 1 nor 2, abnormalResultTypeView keeps whatever text it
                // had before.
                if (orderInfo.ordersvtype == 1) {
                    if (orderInfo.ordersvcheckflag == 1) {
                        abnormalResultTypeView.setText(getString(R.string.service_end));
                    } else {
                        abnormalResultTypeView.setText(getString(R.string.status_finish));
                    }
                } else if (orderInfo.ordersvtype == 2) {
                    if (orderInfo.ordersvcheckflag == 1) {
                        abnormalResultTypeView.setText(getString(R.string.following_safe_succ));
                    } else {
                        abnormalResultTypeView.setText(getString(R.string.status_finish));
                    }
                }
                setDateTime(abnormalResultView, abnormalResultDateView, orderInfo.orderstatustime);
                abnormalResultLayout.setVisibility(View.VISIBLE);
                break;
            case 9:
                // orderstatustime-->cancel
                setDateTime(cancelView, cancelDateView, orderInfo.orderstatustime);
                // requsertype 0 names the receiver as the canceller; any other value names the
                // courier string.
                if (orderInfo.requsertype == 0) {// requsertype-->cancel user
                    cancelUserView.setText(getString(R.string.orderlist_detail_whoget));
                } else {
                    cancelUserView.setText(getString(R.string.psy));
                }
                pickingUpLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;
            // Covers every status not listed above, for example 1, 3, 6, 7 and 8, and labels the
            // result as finished using orderstatustime.
            default:
                pickingUpLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                abnormalResultTypeView.setText(getString(R.string.status_finish));
                setDateTime(abnormalResultView, abnormalResultDateView, orderInfo.orderstatustime);
                abnormalResultLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 异常结果显示
    private void bindAbnormalStatus() {
        // Fills the pick-up row, the abnormal type (1 or 2; other values leave the text as it was)
        // and the applicant, then shows the two base rows.
        if (orderInfo.serviceflag == 1) {
            setDateTime(pickUpView, pickUpDateView, orderInfo.goodsbbtime);
        } else {
            setDateTime(pickUpView, pickUpDateView, orderInfo.pickuptime);
        }
        showPickUpImages();
        setDateTime(abnormalView, abnormalDateView, orderInfo.ordersvtypetime);
        if (orderInfo.ordersvtype == 1) {
            abnormalTypeView.setText(getString(R.string.orderlist_dialogservice_stop));
        } else if (orderInfo.ordersvtype == 2) {
            abnormalTypeView.setText(getString(R.string.lostandsafe));
        }
        if (orderInfo.requsertype == 0) {
            applyView.setText(getString(R.string.orderlist_detail_whoget));
        } else {
            applyView.setText(getString(R.string.psy));
        }

        pickingUpLayout.setVisibility(View.VISIBLE);
        orderTimeLayout.setVisibility(View.VISIBLE);
        abnormalLayout.setVisibility(View.GONE);
    }

    /**
     * Used for status 2 when the order has no abnormal request or its check flag is 2; this is the
     * only path in bindOrderStatus that shows the map.
     */
    private void bindPickUpStatus() {
        if (orderInfo.serviceflag == 1) {
            setDateTime(pickUpView, pickUpDateView, orderInfo.goodsbbtime);
        } else {
            setDateTime(pickUpView, pickUpDateView, orderInfo.pickuptime);
        }
        showPickUpImages();
        mapView.setVisibility(View.VISIBLE);
        pickingUpLayout.setVisibility(View.VISIBLE);
        orderTimeLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Each non-empty URL both shows its slot and is appended to pickUpImageUrls in slot order, so
     * the list length equals the number of visible photos.
     */
    private void showPickUpImages() {
        // 动态布局
        for (ImageView pickUpImage : pickUpImages) {
            pickUpImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderInfo.pickupimg1)) {
            ImageLoader.loadImage(this, R.drawable.button_list_mrtp, orderInfo.pickupimg1, pickUpImage1);
            pickUpImageUrls.add(orderInfo.pickupimg1);
            pickUpImage1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orderInfo.pickupimg2)) {
            ImageLoader.loadImage(this, R.drawable.button_list_mrtp, orderInfo.pickupimg2, pickUpImage2);
            pickUpImageUrls.add(orderInfo.pickupimg2);
            pickUpImage2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orderInfo.pickupimg3)) {
            ImageLoader.loadImage(this, R.drawable.button_list_mrtp, orderInfo.pickupimg3, pickUpImage3);
            pickUpImageUrls.add(orderInfo.pickupimg3);
            pickUpImage3.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orderInfo.pickupimg4)) {
            ImageLoader.loadImage(this, R.drawable.button_list_mrtp, orderInfo.pickupimg4, pickUpImage4);
            pickUpImageUrls.add(orderInfo.pickupimg4);
            pickUpImage4.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the photo viewer at position i over the whole URL list. The result comes back under
     * MsgCodes.CODE_2042.
     */
    private void openBigPic(int i, ArrayList<String> urlList, int type) {
        // The whole list is passed, so the viewer can page through every visible photo starting
        // from position i.
        Intent intent = new Intent(this, CheckBigPicActivity.class);
        intent.putExtra("cur_position", i);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putExtra("type", type);
        startActivityForResult(intent, MsgCodes.CODE_2042);
    }

    /**
     * 填值
     *
     * @param view
     * @param date
     * @param time 格式 :2014-12-23 23:56:00;需要改为2014.12.23 23:56
     */
    private void setDateTime(TextView view, TextView date, String time) {
        try {
            // Splits at the first space: a time part such as "23:56:00" loses its last three
            // characters and becomes "23:56", and the date part has each '-' replaced by '.'; a
            // null value or one without a space throws, the catch swallows it and both views keep
            // their previous text.
            String[] times = time.split(" ");
            String dateTime = times[0];
            String orderTime = times[1];
            String dateTime2 = dateTime.replace("-", ".");
            String orderTime2 = orderTime.substring(0, orderTime.length() - 3);
            view.setText(orderTime2);
            date.setText(dateTime2);
        } catch (Exception e) {
        }
    }

    private void requestOrderDetail() {
        // Nothing is sent, and no loading dialog is shown, unless both the command service and its
        // user info are present.
        if (ensureCmdService() != null) {
            if (ensureCmdService().getUserInfo() != null) {
                loadingDialog.show();
                orderCmd.setParams(ensureCmdService().getUserInfo().userId, orderId);
                ensureCmdService().sendCmd(orderCmd, false, -1L, -1L, false, false);
            }
        }
    }

    private boolean handleOrderResponse(NetRequest request, CmdRespEmpty response, JSONObject json, boolean silent) {
        boolean handled = false;
        // matchesResult filters the reply; on a mismatch this returns false so onCmdResult can
        // offer the reply to the received-order handler.
        if (orderCmd.matchesResult(request)) {
            // handleCmdResponse must run before the response fields are read, since respCode and
            // the lists below come from orderCmd.getResponse().
            ensureCmdService().handleCmdResponse(orderCmd, response, json);
            // The loading dialog is dismissed for every matched reply, success or failure.
            loadingDialog.dismiss();
            if (orderCmd.getResponse().respCode == 0) {
                // 展示接口返回的数据
                if (orderCmd.getResponse().commentInfo != null) {
                    orderInfo = null;
                }
                shopComm = orderCmd.getResponse().commentInfo;
                orderInfo = orderCmd.getResponse().orderInfo;
                // All derived lists are cleared before refilling so repeated refreshes do not pile
                // up entries.
                if (routeInfoList != null) {
                    routeInfoList.clear();
                }
                if (childNodeList != null) {
                    childNodeList.clear();
                }
                if (wptypeList != null) {
                    wptypeList.clear();
                }
                if (timelineNodes != null) {
                    timelineNodes.clear();
                }
                if (orderCmd.getResponse().wpTypeExtList != null && orderCmd.getResponse().wpTypeExtList.size() > 0) {
                    wptypeList.addAll(orderCmd.getResponse().wpTypeExtList);
                }
                if (orderCmd.getResponse().routeList != null && orderCmd.getResponse().routeList.size() > 0) {
                    for (CmdRespMetadata_routeinfo routeInfo : orderCmd.getResponse().routeList) {
                        routeInfoList.add(routeInfo);
                    }
                }
                if (orderCmd.getResponse().childNodeList != null && orderCmd.getResponse().childNodeList.size() > 0) {
                    for (CmdRespP_GetChildnode childNode : orderCmd.getResponse().childNodeList) {
                        // Every child node is kept in childNodeList, but only the copies built
                        // below reach the timeline.
                        childNodeList.add(childNode);
                        // 第一个时间是代收货款签到时间，自己造一个，后添加
                        if (orderInfo.serviceflag == 1 || !(childNode.nodedaishoumoney > 0 && childNode.nodeds_paytype > 0)) {// 代购无代收或者配送
                            if (childNode.nodestatus == 1) {
                                // Each entry is a clone so it can carry its own compre_time and
                                // show_type for sorting and display.
                                CmdRespP_GetChildnode newChildNode = (CmdRespP_GetChildnode)childNode.clone();
                                newChildNode.setCompre_time(childNode.nodestatustime);
                                newChildNode.setShow_type(1);
                                timelineNodes.add(newChildNode);
                            }
                        } else {
                            CmdRespP_GetChildnode newChildNode = (CmdRespP_GetChildnode)childNode.clone();
                            newChildNode.setCompre_time(newChildNode.nodeds_paytime1);
                            newChildNode.setShow_type(0);
                            timelineNodes.add(newChildNode);
                            if (childNode.nodestatus == 1) {
                                CmdRespP_GetChildnode newChildNode2 = (CmdRespP_GetChildnode)childNode.clone();
                                newChildNode2.setCompre_time(childNode.nodestatustime);
                                newChildNode2.setShow_type(1);
                                timelineNodes.add(newChildNode2);
                            }
                        }
                    }
                }
                // Order-level entries are added only from status 2 onward.
                if (orderInfo.orderstatus >= 2) {
                    // 异常
                    if (orderInfo.ordersvtype > 0
                            && orderInfo.ordersvcheckflag != 2) {
                        // Abnormal entry: added when ordersvtype is nonzero and ordersvcheckflag
                        // is not 2, the opposite of the condition that leads bindOrderStatus to
                        // bindPickUpStatus.
                        CmdRespP_GetChildnode abnormalNode = new CmdRespP_GetChildnode();
                        abnormalNode.setCompre_time(orderInfo.ordersvtypetime);
                        abnormalNode.setShow_type(2);
                        abnormalNode.setRequsertype(orderInfo.requsertype);
                        abnormalNode.setOrdersvtype(orderInfo.ordersvtype);
                        timelineNodes.add(abnormalNode);
                    }
                    // 代收货款
                    if (orderInfo.serviceflag != 1
                            && orderInfo.ds_paytype > 0
                            && orderInfo.daishoumoney > 0) {
                        // Collection-payment entry at ds_paytime1: added only when serviceflag is
                        // not 1 and both ds_paytype and daishoumoney are positive.
                        CmdRespP_GetChildnode dai = new CmdRespP_GetChildnode();
                        dai.setCompre_time(orderInfo.ds_paytime1);
                        dai.setShow_type(3);
                        timelineNodes.add(dai);
                    }
                    if (orderInfo.serviceflag == 1
                            && orderInfo.goodsbbflag == 1) {// 打包时间有值
                        // Pack-time entry for serviceflag 1 once goodsbbflag is 1; if serviceflag
                        // is 1 and goodsbbflag is not 1, no time entry is added at all.
                        CmdRespP_GetChildnode timeNode = new CmdRespP_GetChildnode();
                        timeNode.setOrderinfo(orderInfo);
                        timeNode.setCompre_time(orderInfo.goodsbbtime);
                        timeNode.setShow_type(4);
                        timelineNodes.add(timeNode);
                    } else {// 小件是取件时间,本地造数据
                        if (orderInfo.serviceflag != 1) {
                            // Orders with serviceflag other than 1 get a pick-up-time entry up to
                            // status 7; above that the list is hidden, and the check after sorting
                            // does not show it again.
                            if (orderInfo.orderstatus <= 7) {
                                CmdRespP_GetChildnode timeNode = new CmdRespP_GetChildnode();
                                timeNode.setOrderinfo(orderInfo);
                                timeNode.setCompre_time(orderInfo.pickuptime);
                                timeNode.setShow_type(4);
                                timelineNodes.add(timeNode);

                            } else {
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Sorting is skipped for zero or one entry; with more, TimeComparator puts the
                // newest compre_time first.
                if (timelineNodes.size() > 1) {
                    TimeComparator comparator = new TimeComparator();
                    Collections.sort(timelineNodes, comparator);
                }
                // A new adapter is created for each reply over the rebuilt timelineNodes, with
                // this activity as its listener.
                adapter = new ChildNodeAdapter(Service_StatusActivity.this, timelineNodes);
                adapter.setListener(this);
                listView.setAdapter(adapter);
                // The list is shown for serviceflag 1 or any status up to 7; otherwise it keeps
                // its current visibility.
                if (orderInfo.serviceflag == 1 || orderInfo.orderstatus <= 7) {
                    listView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // bindOrderStatus reads many orderInfo fields, so it runs only after orderInfo has
                // been replaced by this reply.
                if (orderInfo != null) {
                    bindOrderStatus();
                }
            } else {
                // A failed reply shows an error dialog unless the caller asked for silence; the
                // timeline and sections keep their previous contents.
                if (!silent) {
                    ErrorDialogHelper.showError(Service_StatusActivity.this, orderCmd);
                }
            }
            // Any matched reply counts as handled, even a failed one, so it is not passed on to
            // the other handler.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onChildOrderClick() {
        // 去子订单详情
        openChildOrderDetail();
    }

    @Override
    public void onPhotoClick(int position) {
        // position comes from the adapter and indexes pickUpImageUrls as rebuilt by the last
        // showPickUpImages call.
        openBigPic(position, pickUpImageUrls, 3);
    }

    private void requestRecvOrderDetail() {
        if (ensureCmdService() != null) {
            if (ensureCmdService().getUserInfo() != null) {
                loadingDialog.show();
                // Same guards as requestOrderDetail, but sends recvOrderId through recvOrderCmd.
                recvOrderCmd.setParams(ensureCmdService().getUserInfo().userId, recvOrderId);
                ensureCmdService().sendCmd(recvOrderCmd, false, -1L, -1L, false, false);
            }
        }
    }

    private boolean handleRecvOrderResponse(NetRequest request, CmdRespEmpty response, JSONObject json, boolean silent) {
        boolean handled = false;
        // Mirrors handleOrderResponse, but the received-order reply carries no child nodes, routes
        // or comment, so the timeline holds only entries built from orderInfo and shopComm is not
        // updated.
        if (recvOrderCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(recvOrderCmd, response, json);
            loadingDialog.dismiss();
            if (recvOrderCmd.getResponse().respCode == 0) {
                // 展示接口返回的数据
                if (recvOrderCmd.getResponse().recvOrderInfo != null) {
                    orderInfo = null;
                }
                // The previous orderInfo is replaced by the received-order record, which every
                // later step and bindOrderStatus read.
                orderInfo = recvOrderCmd.getResponse().recvOrderInfo;
                if (wptypeList != null) {
                    wptypeList.clear();
                }
                if (timelineNodes != null) {
                    timelineNodes.clear();
                }
                if (recvOrderCmd.getResponse().wpTypeExtSvList != null && recvOrderCmd.getResponse().wpTypeExtSvList.size() > 0) {
                    wptypeList.addAll(recvOrderCmd.getResponse().wpTypeExtSvList);
                }
                // The same order-level rules as the sent-order handler build the abnormal,
                // collection-payment and pick-up or pack-time entries.
                if (orderInfo.orderstatus >= 2) {
                    // 异常
                    if (orderInfo.ordersvtype > 0
                            && orderInfo.ordersvcheckflag != 2) {
                        CmdRespP_GetChildnode abnormalNode = new CmdRespP_GetChildnode();
                        abnormalNode.setCompre_time(orderInfo.ordersvtypetime);
                        abnormalNode.setShow_type(2);
                        abnormalNode.setRequsertype(orderInfo.requsertype);
                        abnormalNode.setOrdersvtype(orderInfo.ordersvtype);
                        timelineNodes.add(abnormalNode);
                    }
                    // 代收货款
                    if (orderInfo.serviceflag != 1
                            && orderInfo.ds_paytype > 0
                            && orderInfo.daishoumoney > 0) {
                        CmdRespP_GetChildnode dai = new CmdRespP_GetChildnode();
                        dai.setCompre_time(orderInfo.ds_paytime1);
                        dai.setShow_type(3);
                        timelineNodes.add(dai);
                    }
                    if (orderInfo.serviceflag == 1
                            && orderInfo.goodsbbflag == 1) {// 打包时间有值
                        CmdRespP_GetChildnode timeNode = new CmdRespP_GetChildnode();
                        timeNode.setOrderinfo(orderInfo);
                        timeNode.setCompre_time(orderInfo.goodsbbtime);
                        timeNode.setShow_type(4);
                        timelineNodes.add(timeNode);
                    } else {// 小件是取件时间,本地造数据
                        if (orderInfo.serviceflag != 1) {
                            if (orderInfo.orderstatus <= 7) {
                                CmdRespP_GetChildnode timeNode = new CmdRespP_GetChildnode();
                                timeNode.setOrderinfo(orderInfo);
                                timeNode.setCompre_time(orderInfo.pickuptime);
                                timeNode.setShow_type(4);
                                timelineNodes.add(timeNode);

                            } else {
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                if (timelineNodes.size() > 1) {
                    TimeComparator comparator = new TimeComparator();
                    Collections.sort(timelineNodes, comparator);
                }
                // The adapter is rebuilt and the list shown under the same rules as in
                // handleOrderResponse.
                adapter = new ChildNodeAdapter(Service_StatusActivity.this, timelineNodes);
                adapter.setListener(this);
                listView.setAdapter(adapter);
                if (orderInfo.serviceflag == 1 || orderInfo.orderstatus <= 7) {
                    listView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                if (orderInfo != null) {
                    bindOrderStatus();
                }
            } else {
                if (!silent) {
                    ErrorDialogHelper.showError(Service_StatusActivity.this, recvOrderCmd);
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
                               JSONObject json, boolean uiSilent) {
        // The || stops at the first handler that claims the reply, so the sent-order handler is
        // always tried first; false means neither command matched.
        return handleOrderResponse(request, resp, json, uiSilent)
                || handleRecvOrderResponse(request, resp, json, uiSilent);
    }

    @Override
    public boolean onImageResult(CmdCallback request, boolean uiSilent) {
        // Image and file results are not handled here, so false is returned for both.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError request, boolean uiSilent) {
        return false;
    }

    @Override
    public void onAuthResult(int errorCode, int reasonCode, String reasonText,
                             boolean isContinue, int cmdid, String refcusextids) {
        // Ignore
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the map view releases its resources along with the activity.
        mapView.onDestroy();
        // A showing dialog is dismissed before the reference is dropped, so no dialog window stays
        // attached to a finished activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The map returns only for status 2 with ordersvtype 0 or ordersvcheckflag 2, the same
        // cases in which bindPickUpStatus shows it.
        if (orderInfo != null) {
            if (orderInfo.orderstatus == 2) {
                if (orderInfo.ordersvtype == 0) {
                    mapView.setVisibility(View.VISIBLE);
                } else {
                    if (orderInfo.ordersvcheckflag == 2) {
                        mapView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The map is hidden on every pause; onResume decides from orderInfo whether to show it
        // again.
        mapView.setVisibility(View.GONE);
    }

}
