/*
 * Shows one request raised against a delivery order, such as a stop request or a damaged or lost
 * item claim, and lets the user call the service line or the person involved. Once login is ready,
 * the activity reads the request id from its intent, binds every view, and sends a single reusable
 * request command. The command's result comes back through onCmdResult. On success, the two
 * response records are kept in fields, and fillCheckState then fillOrderDetails turn them into
 * labels, visibility and thumbnails. The photo list shared with the full-screen pager is filled in
 * the same pass, so the viewer and call actions depend on a successful load.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.Adapter_checkphoto;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderReqInfoRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderreqinfo;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChildOrderDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView navTitleText;
    private RelativeLayout rightNavButton;
    private RelativeLayout leftNavButton;
    private ImageView rightImage;
    private RelativeLayout checkNavButton;
    private TextView rightButtonText;

    private MyImageView imgOne;
    private MyImageView imgTwo;
    private MyImageView imgThree;
    private MyImageView imgFour;
    private LinearLayout photoLayout;

    private TextView applicantText;
    private TextView clientText;
    private TextView clientLeftText;
    private TextView applicantLeftText;
    private TextView orderNumText;
    private TextView orderStatusText;
    private TextView safeNameText;
    private TextView startTimeText;
    private TextView statusText;
    private TextView failText;
    private TextView endTimeText;
    private TextView serviceTypeText;
    private ImageView statusImage;
    private TextView timeText;
    private TextView topMessageText;

    private LinearLayout lineLayout;
    private LinearLayout childLayout;

    // 图片
    private AutoScrollViewPager autoScrollViewPager;
    private TextView indexText;
    private RelativeLayout checkLayout;
    /**
     * Backing list shared by reference with photoAdapter, so adding to it and then notifying the
     * adapter is enough to change what the pager shows; it holds only the non-empty image keys, in
     * slot order.
     */
    private ArrayList<String> photoPaths;
    private Adapter_checkphoto photoAdapter;

    // 申请人信息
    // 详细内容
    private TextView orderNoText;
    private TextView priceText;
    private TextView orderServiceTypeText;
    private TextView applyResultText;
    private TextView addressText;
    private LinearLayout safeLayout;
    private RelativeLayout applicantLayout;
    private LinearLayout endLayout;
    private TextView safeTypeText;
    private TextView safeDescText;

    // 数据绑定并展现
    private LoadingStateView pageHelper;
    /**
     * Request id from the launching intent; stays null when the extra is missing and is sent as
     * is.
     */
    private String reqId;
    /**
     * Built once in onInitialized and reused for the first load and for every refresh from the
     * loading view.
     */
    private GetOrderReqInfoRequest reqCommand;
    /**
     * Both records are set together, only by a successful response, and are read by the fill
     * methods, callClient and photoPosition.
     */
    private CmdRespMetadata_orderreqinfo reqInfo;// 申请信息
    private CmdRespMetadata_orderinfo_new orderInfo;// 订单信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_childpage);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // Created here rather than in onLoginReady so the command and its response object already
        // exist when loadOrderDetail sends it.
        reqCommand = new GetOrderReqInfoRequest();
        reqCommand.setIndexRange(65537, 131071);
        // The response object attached here is the one later read through getResponse() for
        // respCode, orderReqInfo and orderInfo.
        reqCommand.setResponse(new CmdRespOrderInfo());
    }

    @Override
    public void onLoginReady() {
        // The id must be read before loadAll, because loadOrderDetail puts reqId into the request
        // parameters.
        readIntentExtras();
        loadAll();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, the id stays null and the concatenation below logs the
            // text "null".
            reqId = intent.getStringExtra("reqid");
            Logger.logVerbose("reqid==", "" + reqId);
        }
    }

    /**
     * The order matters: the title bar and both view groups must be bound before loadOrderDetail,
     * because the loading view is built from lineLayout and childLayout and the response handlers
     * write into all these fields.
     */
    private void loadAll() {
        initTitleBar();
        bindPhotoViews();
        bindOrderViews();
        loadOrderDetail();
    }

    private void bindOrderViews() {
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        applicantText = (TextView) findViewById(R.id.tvApplicatior);
        applicantText.setOnClickListener(this);
        orderNoText = (TextView) findViewById(R.id.tv_OrderNum);
        priceText = (TextView) findViewById(R.id.tvOrderPrice);
        orderServiceTypeText = (TextView) findViewById(R.id.tvOrderService_Type);
        applyResultText = (TextView) findViewById(R.id.tvApplyResult);
        addressText = (TextView) findViewById(R.id.tv_ps_address);
        applicantLayout = (RelativeLayout) findViewById(R.id.rl_applicatior);
        endLayout = (LinearLayout) findViewById(R.id.ll_end);
        safeLayout = (LinearLayout) findViewById(R.id.ll_safe);
        clientText = (TextView) findViewById(R.id.tvClient);
        clientText.setOnClickListener(this);
        safeTypeText = (TextView) findViewById(R.id.tv_safe_type);
        safeDescText = (TextView) findViewById(R.id.tv_safe_descirt);
    }

    private void bindPhotoViews() {
        // 头部
        topMessageText = (TextView) findViewById(R.id.tv_top_num_message);
        serviceTypeText = (TextView) findViewById(R.id.tvServicetype);
        // The header label is forced visible here; fillCheckState later sets its text from the
        // check flag.
        serviceTypeText.setVisibility(View.VISIBLE);
        orderNumText = (TextView) findViewById(R.id.tvOrderNum);
        orderStatusText = (TextView) findViewById(R.id.tvOrderStatus);
        safeNameText = (TextView) findViewById(R.id.tvSafeName);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        statusText = (TextView) findViewById(R.id.tvStatus);
        failText = (TextView) findViewById(R.id.tvFail);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        statusImage = (ImageView) findViewById(R.id.imgStatus);
        timeText = (TextView) findViewById(R.id.tvTime);
        lineLayout = (LinearLayout) findViewById(R.id.linerView);
        childLayout = (LinearLayout) findViewById(R.id.childView);

        imgOne = (MyImageView) findViewById(R.id.imgOne);
        imgTwo = (MyImageView) findViewById(R.id.imgTwo);
        imgThree = (MyImageView) findViewById(R.id.imgThree);
        imgFour = (MyImageView) findViewById(R.id.imgFour);
        clientLeftText = (TextView) findViewById(R.id.tv_client_left);
        applicantLeftText = (TextView) findViewById(R.id.tv_applicatior_left);

        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setOnClickListener(this);
        imgFour.setOnClickListener(this);

        // 大图展现
        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.mAutoScrollViewPager);
        indexText = (TextView) findViewById(R.id.tvIndex);
        checkLayout = (RelativeLayout) findViewById(R.id.layCheck);
        photoPaths = new ArrayList<String>();
        // The adapter gets the same list instance that fillOrderDetails later adds to, so no
        // second list is passed in.
        photoAdapter = new Adapter_checkphoto(this, photoPaths);
        autoScrollViewPager.setAdapter(photoAdapter);
        photoAdapter.setListener(new Adapter_checkphoto.OnPhotoClickListener() {

            @Override
            public void onPhotoClick() {
                // Tapping a photo inside the viewer hides the whole overlay, the same as the check
                // nav button does.
                checkLayout.setVisibility(View.GONE);
            }

        });
        // Keeps up to three pages on each side of the current one alive, which covers all four
        // possible photos.
        autoScrollViewPager.setOffscreenPageLimit(3);
        autoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based; for example, selecting position 2 of three photos shows
                // "3/3".
                indexText.setText((position + 1) + "/" + photoPaths.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void initTitleBar() {
        navTitleText = (TextView) findViewById(R.id.navTitle);
        // Hidden until fillCheckState sets the real title text, so no placeholder flashes before
        // the response arrives.
        navTitleText.setVisibility(View.INVISIBLE);
        leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);

        rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavButton.setOnClickListener(this);
        // The right button, which calls the service line, stays hidden unless the loaded request
        // is still awaiting its check (check flag 0).
        rightNavButton.setVisibility(View.GONE);
        rightImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightImage.setVisibility(View.VISIBLE);
        rightImage
                .setImageResource(R.drawable.button_abnormal_mobile);
        rightButtonText = (TextView) findViewById(R.id.txtBtnRight);
        rightButtonText.setVisibility(View.GONE);

        ImageView imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_fh);
        rightButtonText.setText(getString(R.string.comm_kfdh));

        checkNavButton = (RelativeLayout) findViewById(R.id.navCheckBtnLeft);
        checkNavButton.setOnClickListener(this);
    }

    /**
     * Views are matched by identity against the bound fields. The four thumbnails open the viewer
     * at their position among the non-empty photos, and both the applicant and client names lead
     * to the same call.
     */
    @Override
    public void onClick(View v) {
        if (v == leftNavButton) {
            this.finish();
        } else if (v == rightNavButton) {
            callServiceTel();
        } else if (v == imgOne) {
            // The first thumbnail needs no mapping because no slot comes before it, so it is
            // always photo 0 when it is visible.
            showPhoto(0);
        } else if (v == imgTwo) {
            showPhoto(photoPosition(1));
        } else if (v == imgThree) {
            showPhoto(photoPosition(2));
        } else if (v == imgFour) {
            showPhoto(photoPosition(3));
        } else if (v == checkNavButton) {
            checkLayout.setVisibility(View.GONE);
        } else if (v == applicantText) {
            callClient();
        } else if (v == clientText) {
            callClient();
        }
    }

    /**
     * Maps a thumbnail slot (0 to 3) to its index in photoPaths by counting the non-empty image
     * slots before it. For example, if reqimg1 is empty and reqimg2 and reqimg3 are set, slot 2
     * gives 1, which is where reqimg3 sits in the list. Before any response, the slot is returned
     * unchanged.
     */
    private int photoPosition(int slot) {
        if (reqInfo == null) {
            return slot;
        }
        // Same order as the one used to fill photoPaths in fillOrderDetails, which the counting
        // relies on.
        String[] slots = {reqInfo.reqimg1, reqInfo.reqimg2, reqInfo.reqimg3, reqInfo.reqimg4};
        int position = 0;
        for (int i = 0; i < slot; i++) {
            if (!TextUtils.isEmpty(slots[i])) {
                position++;
            }
        }
        return position;
    }

    /**
     * Opens the full-screen viewer at the given photos index.
     */
    private void showPhoto(int position) {
        checkLayout.setVisibility(View.VISIBLE);
        // Tells the pager about the items added to photoPaths since the adapter was created.
        photoAdapter.notifyDataSetChanged();
        // The counter is set directly because onPageSelected may not fire when the pager is
        // already on this position.
        indexText.setText((position + 1) + "/" + photoPaths.size());
        autoScrollViewPager.setCurrentItem(position);
    }

    /**
     * 呼叫客服中心
     */
    private void callServiceTel() {
        // The number comes from the system config held by the command service, and type 1 puts it
        // in the dialog message.
        showCallDialog(ensureCmdService().getSysConfig().servicetel, 1);
    }

    private void showCallDialog(final String phone, final int type) {
        final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        // Type 1 shows the number inside the message and type 2 shows a fixed prompt; any other
        // type leaves the dialog without a message.
        if (type == 1) {
            builder.setMessage(getString(R.string.comm_callfaster) + "(" + phone
                    + ")");
        } else if (type == 2) {
            builder.setMessage(getString(R.string.comm_send_call));
        }
        builder.setPositiveButton(getString(R.string.comm_qd),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The call is placed only on confirm, using the application context rather
                        // than this activity.
                        GlobalUtils.callPhone(getApplicationContext(), phone);

                    }
                });
        builder.setNegativeButton(getString(R.string.comm_qx),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private void loadOrderDetail() {
        // The loading view is created once; its refresh hook calls this method again, which sends
        // the same command with the current reqId.
        if (pageHelper == null) {
            pageHelper = new LoadingStateView(this, lineLayout, childLayout) {

                @Override
                public void onRefresh() {
                    loadOrderDetail();
                }

                @Override
                public void onCancelLoading() {

                }
            };
        }
        // Puts the page into its request-in-progress state; onRequestResult later clears it on
        // success or switches it to the error state.
        pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);

        // Parameters are set again on every send, so a refresh always uses the current user id and
        // reqId.
        reqCommand.setParams(ensureCmdService().getUserInfo().userId, reqId);
        ensureCmdService().sendCmd(reqCommand, false, -1L, -1L, false, false);
    }

    private boolean onRequestResult(NetRequest request, CmdRespEmpty responseObj, JSONObject errorObj,
                                    boolean isOk) {
        boolean bHandled = false;
        // Results for other commands are left unhandled so the caller can route them elsewhere.
        if (reqCommand.matchesResult(request)) {
            bHandled = true;
            // Passed the raw response and error before the command's response is read below.
            ensureCmdService().handleCmdResponse(reqCommand, responseObj, errorObj);
            // On respCode 0 the records are stored and fillCheckState must run before
            // fillOrderDetails. The later method makes the end time invisible for check flag 0,
            // after the earlier one has set the visibility for the other flags.
            if (reqCommand.getResponse().respCode == 0) {
                reqInfo = reqCommand.getResponse().orderReqInfo;
                orderInfo = reqCommand.getResponse().orderInfo;
                fillCheckState();
                fillOrderDetails();
                pageHelper.reset();
            } else {
                // A non-zero code with isOk true shows neither the error state nor the dialog, so
                // the page is left in its loading state.
                if (!isOk)
                {
                    pageHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
                    ErrorDialogHelper.showError(this,
                            reqCommand);
                }
            }
        }

        return bHandled;
    }

    /**
     * Sets the header and layout from the check flag and the request type. Flag 1 shows the end
     * time, flag 2 also shows the failure note, and flag 0 reveals the service-call button. Type 1
     * (stop request) shows the end section and hides the claim and photo sections. Any other type
     * shows the claim section and hides the applicant row.
     */
    private void fillCheckState() {
        // 审核结果
        if (reqInfo.checkflag == 1) {
            // The pass label differs only for stop requests; every other request type gets the
            // generic pass text.
            endTimeText.setVisibility(View.VISIBLE);
            // 判断是否是安全需求订单还是结束需求订单
            if (reqInfo.reqordersvtype == 1) {
                serviceTypeText.setText(getString(R.string.following_stop));
            } else {
                serviceTypeText.setText(getString(R.string.pass_check));
            }
        } else if (reqInfo.checkflag == 2) {
            // The failure note's text is set in fillOrderDetails, and only when the check note is
            // non-empty.
            failText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            serviceTypeText.setText(getString(R.string.fail_check));
        } else if (reqInfo.checkflag == 0) {
            // 未审核的订单可操作
            rightNavButton.setVisibility(View.VISIBLE);
            serviceTypeText.setText(getString(R.string.wait_check));
        }
        // 根据订单类型不同，填充不同界面信息
        if (reqInfo.reqordersvtype == 1) {// 结束需求
            // Stop requests never show the photo row, whatever image keys the response holds.
            navTitleText.setText(R.string.stop_message);
            endLayout.setVisibility(View.VISIBLE);
            safeLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            safeNameText.setText(getString(R.string.finish_apply));
            topMessageText
                    .setText(getString(R.string.order_services4));
        } else {// 安全需求
            navTitleText.setText(R.string.safe_message);
            topMessageText
                    .setText(getString(R.string.order_services2));
            safeLayout.setVisibility(View.VISIBLE);
            applicantLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);
            safeNameText.setText(getString(R.string.safe_apply));
            // The photo row depends only on the first image key, so a request with reqimg1 empty
            // hides the row even if other slots are set.
            if (TextUtils.isEmpty(reqInfo.reqimg1)) {
                photoLayout.setVisibility(View.GONE);
            } else {
                photoLayout.setVisibility(View.VISIBLE);
            }
        }
        // The title was made invisible in initTitleBar, so it appears only once real text has
        // been set here.
        navTitleText.setVisibility(View.VISIBLE);
    }

    private void fillOrderDetails() {
        // 填充订单详细信息
        if (reqInfo.reqordersvsubtype == 1) {
            // Any subtype other than 1 is labelled as the second item type, including 0 or unknown
            // values.
            safeTypeText.setText(getString(R.string.wp_broke));
        } else {
            safeTypeText.setText(getString(R.string.wp_lost));
        }
        safeDescText.setText(reqInfo.reqnote);
        // The requester type picks both the shown name and the left label. Type 0 uses the order's
        // own name, type 1 the courier name from the request record, and type 2 the recipient
        // name. Any other value leaves these views unchanged; callClient branches on the same
        // values.
        if (reqInfo.requsertype == 0) {// 客户
            clientText.setText(orderInfo.myname);
            applicantText.setText(orderInfo.myname);
            clientLeftText.setText(getString(R.string.applicatior_left));
            applicantLeftText.setText(getString(R.string.applicatior_left));
        } else if (reqInfo.requsertype == 1) {// 配送员
            clientText.setText(reqInfo.courier_name);
            applicantText.setText(reqInfo.courier_name);
            clientLeftText.setText(getString(R.string.psy_left));
            applicantLeftText.setText(getString(R.string.psy_left));
        } else if (reqInfo.requsertype == 2) {// 收件人
            clientText.setText(orderInfo.recvname);
            applicantText.setText(orderInfo.recvname);
            clientLeftText.setText(getString(R.string.sjr_left));
            applicantLeftText.setText(getString(R.string.sjr_left));
        }
        orderNoText.setText(reqInfo.orderseq);
        priceText.setText(CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true));
        // Unknown service flags fall back to the same label as flag 0.
        if (orderInfo.serviceflag == 0) {
            orderServiceTypeText.setText(getString(R.string.md_distribution));
        } else if (orderInfo.serviceflag == 1) {
            orderServiceTypeText
                    .setText(getString(R.string.purchasing_distribution));
        } else if (orderInfo.serviceflag == 2) {
            orderServiceTypeText
                    .setText(getString(R.string.file_distribution));
        } else if (orderInfo.serviceflag == 3) {
            orderServiceTypeText.setText(getString(R.string.bus_distribution));
        } else {
            orderServiceTypeText.setText(getString(R.string.md_distribution));
        }
        applyResultText.setText(reqInfo.reqnote);
        addressText.setText(reqInfo.recvaddr);

        orderNumText.setText(String.valueOf(reqInfo.reqid));
        // The status text comes from the check-flag string array indexed by the flag itself, which
        // here is always 0.
        if (reqInfo.checkflag == 0) {
            orderStatusText.setText(getResources().getStringArray(
                    R.array.reqorderinfo_checkflag)[reqInfo.checkflag]);
            statusText.setTextColor(Color.parseColor("#888888"));
            endTimeText.setVisibility(View.INVISIBLE);
        }
        // Drops the first five and the last three characters. For example, a 19-character value
        // shows characters 5 through 15. timeText below keeps the leading five characters and
        // drops only the last three.
        startTimeText.setText(reqInfo.reqcreatetime.toString().substring(5,
                reqInfo.reqcreatetime.length() - 3));

        updateStatus(reqInfo.checkflag);
        // The end time and the failure note are overwritten only when non-empty, so their layout
        // text stays otherwise.
        if (!TextUtils.isEmpty(reqInfo.checktime.toString())) {
            endTimeText.setText(reqInfo.checktime.toString().substring(5,
                    reqInfo.checktime.length() - 3));
        }
        if (!TextUtils.isEmpty(reqInfo.checknote.toString())) {
            failText.setText(reqInfo.checknote.toString());
        }
        timeText.setText(reqInfo.reqcreatetime.toString().substring(0,
                reqInfo.reqcreatetime.length() - 3));
        // 图片显示
        imgOne.setVisibility(View.VISIBLE);
        // All four thumbnails are shown first, and each one is then hidden when its key is empty.
        // The third argument is the slot's own index from 0 to 3, not its position among the
        // non-empty photos.
        imgTwo.setVisibility(View.VISIBLE);
        imgThree.setVisibility(View.VISIBLE);
        imgFour.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(reqInfo.reqimg1)) {
            imgOne.loadImage(ensureCmdService(), reqInfo.reqimg1, 0, 0d,
                    10);
        } else {
            imgOne.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg2)) {
            imgTwo.loadImage(ensureCmdService(), reqInfo.reqimg2, 1, 0d,
                    10);
        } else {
            imgTwo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg3)) {
            imgThree.loadImage(ensureCmdService(), reqInfo.reqimg3,
                    2, 0d, 10);
        } else {
            imgThree.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg4)) {
            imgFour.loadImage(ensureCmdService(), reqInfo.reqimg4, 3,
                    0d, 10);
        } else {
            imgFour.setVisibility(View.GONE);
        }
        // 大图
        if (!TextUtils.isEmpty(reqInfo.reqimg1)) {
            // Appends the non-empty keys in slot order. Each successful response appends again to
            // the list shared with the pager.
            photoPaths.add(reqInfo.reqimg1);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg2)) {
            photoPaths.add(reqInfo.reqimg2);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg3)) {
            photoPaths.add(reqInfo.reqimg3);
        }
        if (!TextUtils.isEmpty(reqInfo.reqimg4)) {
            photoPaths.add(reqInfo.reqimg4);
        }
    }

    private void updateStatus(int statusType) {
        // 审核状态
        String[] tvstatuss = null;
        // Case 0 uses the pending status string and image. Cases 1 and 2 choose text by request
        // type 1, 2 or 3, so any other type keeps the previous text but still gets the pass or
        // fail image. Other flags change nothing.
        switch (statusType) {
            case 0:
                tvstatuss = getResources().getStringArray(
                        R.array.reqorderinfo_tvstatuss);
                statusText.setText(tvstatuss[0]);
                statusImage
                        .setImageResource(R.drawable.pic_bxfw_shz);
                break;
            case 1:
                // Stop requests use plain success text, while types 2 and 3 read index 1 of their
                // own string arrays; case 2 reads index 2 the same way.
                if (reqInfo.reqordersvtype == 1) {
                    statusText.setText(getString(R.string.comm_applysuccess));
                } else if (reqInfo.reqordersvtype == 2) {
                    statusText.setText(getResources().getStringArray(
                            R.array.lost_tvstatus)[1]);
                } else if (reqInfo.reqordersvtype == 3) {
                    statusText.setText(getResources().getStringArray(
                            R.array.reqorderinfo_tvstatus)[1]);
                }
                statusImage
                        .setImageResource(R.drawable.pic_bxfw_shcg);
                break;
            case 2:
                if (reqInfo.reqordersvtype == 1) {
                    statusText.setText(getString(R.string.comm_applyfail));
                } else if (reqInfo.reqordersvtype == 2) {
                    statusText.setText(getResources().getStringArray(
                            R.array.lost_tvstatus)[2]);
                } else if (reqInfo.reqordersvtype == 3) {
                    statusText.setText(getResources().getStringArray(
                            R.array.reqorderinfo_tvstatus)[2]);
                }
                statusImage
                        .setImageResource(R.drawable.pic_bxfw_shsb);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty responseObj, JSONObject errorObj, boolean isOk) {
        // Every command result is passed on to onRequestResult, whose return value says whether
        // this screen consumed it.
        return onRequestResult(request, responseObj, errorObj, isOk);
    }

    @Override
    public boolean onImageResult(CmdCallback dlUri, boolean isOk) {
        // Image and file results are not consumed here, so returning false leaves them to other
        // handlers.
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isOk) {
        return false;
    }

    @Override
    public void onAuthResult(int type, int code, String msg, boolean isOk,
                             int errCode, String errMsg) {

    }

    private void callClient() {
        // Chooses the phone number by requester type: the order's own mobile for 0, the courier
        // mobile taken from the order record for 1, and the recipient mobile for 2. An empty
        // number shows a long toast instead of the dialog. It reads reqInfo and orderInfo, which
        // are set only by a successful response.
        if (reqInfo.requsertype == 0) {
            if (!TextUtils.isEmpty(orderInfo.mymobile)) {
                showCallDialog(orderInfo.mymobile, 2);
            } else {
                Toast.makeText(ChildOrderDetailActivity.this,
                        "不能拨打电话", Toast.LENGTH_LONG).show();
            }
        } else if (reqInfo.requsertype == 1) {
            if (!TextUtils.isEmpty(orderInfo.courier_mobile)) {
                showCallDialog(orderInfo.courier_mobile, 2);
            } else {
                Toast.makeText(ChildOrderDetailActivity.this,
                        "不能拨打电话", Toast.LENGTH_LONG).show();
            }
        } else if (reqInfo.requsertype == 2) {
            if (!TextUtils.isEmpty(orderInfo.recvmobile)) {
                showCallDialog(orderInfo.recvmobile, 2);
            } else {
                Toast.makeText(ChildOrderDetailActivity.this,
                        "不能拨打电话", Toast.LENGTH_LONG).show();
            }
        }
    }

}
