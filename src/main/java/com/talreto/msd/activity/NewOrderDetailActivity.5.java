package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.TextureMapView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private TextView sendAddrText;
    private TextView receiveNameText;
    private TextView receiveNumText;
    private TextView receiveAddrText;
    private TextView deliveryTimeText;
    private TextView distanceText;
    private TextView addressText;
    private LinearLayout commLayout;
    private BottomDialog confirmDialog;
    private LinearLayout laySendCall;
    private LinearLayout layPsyCall;
    private LinearLayout layKf;
    private LinearLayout  bottomLayout;
    private WidgetFiveStarView ratingBar;
    private TextView moneyText;
    private TextView noteText;
    private TextView courierText;
    private TextView allMoneyText;
    private PtrFrameLayout refreshFrame;
    private RelativeLayout headerLayout;
    private LinearLayout layoutScrollContent;
    private BottomDialog payDialog;
    private View bottomOptionView;
    private TextView phoneText;
    private TextView payWayText;
    private TextView payButton;
    private LinearLayout editLayout;
    private LinearLayout actionLayout;
    private LinearLayout bottomLayout2;
    private RelativeLayout bottomPayLayout;
    private TextView btnClosePanel;
    private TextView addressText2;
    private BottomDialog serviceDialog;
    private TextView tvFooterLeft;
    private TextView tvFooterMiddle;
    private TextView evaluateText;
    private MyImageView imageOne;
    private MyImageView imageTwo;
    private MyImageView imageThree;
    private MyImageView imageFour;
    private CmdRespMetadata_orderinfo_new orderInfo;
    private LinearLayout laySafe;
    private LinearLayout layLost;
    private LinearLayout layCall;
    private LinearLayout layComplain;
    private LinearLayout layCancel;
    private BottomDialog safeTypeDialog;
    private View safeTypeView;
    private EditText complainEdit;
    private TextView btnSubmitComplain;
    private TextView btnSubmitSafe;
    private TextView riskTypeText;
    private TextureMapView mapView;
    private LinearLayout layBack;
    private LinearLayout layStop;
    private RelativeLayout btnBack;
    private TextView navTitleLeftText;
    private TextView navTitleRightText;
    private View childNodeDivider;
    private int marginValue;
    private List<CmdRespP_GetChildnode> childNodeList;
    private View nodeDialogView;
    private TextView nodeDialogTitle;
    private TextView nodeNameText;
    private TextView nodeMobileText;
    private TextView nodeRemarkText;
    private TextView nodeCollectText;
    private TextView nodeServiceText;
    private TextView nodeAddressText;
    private TextView nodeYuanText;
    private TextView nodeCodeText;
    private RelativeLayout layoutNodeCollect;
    private RelativeLayout layoutNodeService;
    private RelativeLayout layoutNodeCode;
    private BottomDialog nodeDialog;
    private TextView layoutSafeForm;
    private TextView btnSubTabTwo;
    private MyImageView pickupPhoto0;
    private MyImageView pickupPhoto1;
    private MyImageView pickupPhoto2;
    private MyImageView pickupPhoto3;
    private MySelectOptionView optionFirst;
    private MySelectOptionView complainPicOption;
    private LinearLayout brokeLayout;
    private LinearLayout layoutSafeLost;
    private LinearLayout layoutComplain;
    private EditText etSafeMessage;
    private RelativeLayout btnExpandPanel;
    private RelativeLayout layoutExpandedContent;
    private RelativeLayout layoutCollapsedContent;
    private ArrayList<String> photoPaths;
    private ArrayList<String> albumPictures;
    private  RelativeLayout bottomLayout3;
    private RelativeLayout layoutPickupContent;
    private Button btnFooterAction;
    private RelativeLayout layoutSafePhotoOne;
    private RelativeLayout layoutSafePhotoTwo;
    private RelativeLayout layoutSafePhotoThree;
    private RelativeLayout layoutSafePhotoFour;
    private RelativeLayout  btnSecondaryAction;
    private  RelativeLayout headerRoot;
    private TextView navLeftText;
    private ImageView headerIcon;
    private ImageView ivExpand;
    private CircleImageView avatarImage;
    private TextView tvCourierName;
    private  ImageView callImage;
    private  ImageView finishIcon;
    private int currentTabIndex = 0;
    private String voucherId ="0";
    List<CmdRespP_GetChildnode> childNodes =  new ArrayList<>();
    private boolean needsRefresh = false;
    final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
    private int selectedTab;
    private int orderMode;

    class ZoomAlbumImageThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            // Runs off the main thread. A false result is still posted when the path is empty or
            // the file is missing, so the handler always gets exactly one reply per thread.
            boolean zoomed = !TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath)
                    ? ImageUtils.zoomImage(albumImagePath, getZoomedImagePath(), NewOrderDetailActivity.this)
                    : false;
            Message message = Message.obtain();
            // Both zoom threads post this same what value, so the handler sees only the boolean
            // result and cannot tell an album zoom from a camera zoom.
            message.what = 65281;
            message.obj = zoomed;
            handler.sendMessage(message);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            // This Thread was built without a Runnable, so Thread.run() has nothing further to do
            // here.
            super.run();
        }
    }

    class ZoomCameraImageThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            String cameraPath = getCameraImagePath();
            boolean zoomed = !TextUtils.isEmpty(cameraPath) && FileUtils.fileExists(cameraPath)
                    ? ImageUtils.zoomImage(cameraPath, getZoomedImagePath(), NewOrderDetailActivity.this)
                    : false;
            Message message = Message.obtain();
            message.what = 65281;
            message.obj = zoomed;
            handler.sendMessage(message);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }
    }

    /**
     * Inflates the node detail view once. The left nav button closes the dialog and the right one
     * is hidden.
     */
    private void initNodeDialogView() {
        nodeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_node, null);
        nodeDialogTitle = (TextView) nodeDialogView.findViewById(R.id.navTitle);
        nodeDialogTitle.setTextColor(getResources().getColor(R.color.c44));
        nodeNameText = (TextView) nodeDialogView.findViewById(R.id.tv_node_name);
        nodeMobileText = (TextView) nodeDialogView.findViewById(R.id.tv_node_mobile);
        nodeRemarkText = (TextView) nodeDialogView.findViewById(R.id.tv_mark_diaolog);
        nodeCollectText = (TextView) nodeDialogView.findViewById(R.id.tv_daishou_dialog);
        nodeYuanText = (TextView) nodeDialogView.findViewById(R.id.tv_node_yuan);
        nodeServiceText = (TextView) nodeDialogView.findViewById(R.id.tv_service_dialog);
        layoutNodeCollect = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_daishou);
        layoutNodeService = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_service);
        nodeAddressText = (TextView) nodeDialogView.findViewById(R.id.tv_node_address_dialog);
        layoutNodeCode = (RelativeLayout) nodeDialogView.findViewById(R.id.rl_node_code);
        layoutNodeCode.setOnClickListener(this);
        nodeCodeText = (TextView) nodeDialogView.findViewById(R.id.tv_node_code);
        nodeMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the view at tap time, so it follows whatever
                // fillNodeDialog last set.
                NewOrderDetailActivity.this.showCallDialog(nodeMobileText.getText().toString(),getString(R.string.comm_callfaster) );
            }
        });

        ImageView imageView = (ImageView) nodeDialogView.findViewById(R.id.imgBtnLeft);
        imageView.setImageResource(R.drawable.button_tk_title_gb);
        TextView  textView = (TextView) nodeDialogView.findViewById(R.id.txtBtnLeft);
        textView.setVisibility(View.GONE);
        RelativeLayout layBarBackground = (RelativeLayout) nodeDialogView.findViewById(R.id.layBarContent);
        layBarBackground.setBackground(getResources().getDrawable(R.color.gray_f0));
        (nodeDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodeDialog.dismiss();
            }
        });

        RelativeLayout layRight = (RelativeLayout) nodeDialogView.findViewById(R.id.navBtnRight);
        layRight.setVisibility(View.GONE);



    }

    /**
     * The dialog is created once and reuses nodeDialogView, so initNodeDialogView must run before
     * the first call.
     */
    private void showNodeDialog(final CmdRespP_GetChildnode childnode, String title,int index) {
        if (nodeDialog == null) {
            nodeDialog = new BottomDialog(this);
            nodeDialog.setContentView(nodeDialogView);
            nodeDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                }
            });
        }

        // Showing a dialog on a finishing activity can fail with a bad window token, so the fill
        // and show are skipped then.
        if (!isFinishing()) {
            fillNodeDialog(childnode, title,index);
            nodeDialog.show();
        }
    }

    /**
     * The index is the node's position in childNodeList: 0 is the start, size()-1 is the end. For
     * those two, the "节点…详情" title is overwritten. A one-node list takes the start branch.
     * childNodeList and orderInfo must be non-null.
     */
    private void fillNodeDialog(CmdRespP_GetChildnode childnode, String title,int index) {

        nodeNameText.setText(childnode.nodename);
        nodeMobileText.setText(childnode.nodemobile);
        nodeDialogTitle.setText("节点" + title + "详情");
        if (childnode.nodesigncodeflag == 0) {
            layoutNodeCode.setVisibility(View.GONE);
        } else {
            // Concatenating with "" forces the String overload of setText. An int argument would
            // be read as a resource id.
            nodeCodeText.setText("" + childnode.nodesigncode);
            layoutNodeCode.setVisibility(View.GONE);
        }

        if (index == 0) {
            nodeDialogTitle.setText(getString(R.string.start_detail));
            layoutNodeCollect.setVisibility(View.GONE);
        } else if (index == childNodeList.size() - 1) {
            nodeDialogTitle.setText(getString(R.string.end_detail));
            layoutNodeCollect.setVisibility(View.VISIBLE);
        } else {
            layoutNodeCollect.setVisibility(View.VISIBLE);
        }

        // This only hides the service row. For serviceflag 3 the row keeps whatever visibility it
        // already had.
        if (orderInfo.serviceflag != 3) {
            layoutNodeService.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(childnode.noderemark)) {
            nodeRemarkText.setText(childnode.noderemark);
        } else {
            nodeRemarkText.setText("无");
        }
        // A zero collect amount shows "无" in c44 with the yuan unit hidden. Any other amount is
        // shown in orange with the unit.
        if (childnode.nodedaishoumoney == 0) {
            nodeCollectText.setTextColor(getResources().getColor(R.color.c44));
            nodeCollectText.setText("无");
            nodeYuanText.setVisibility(View.GONE);
        } else {
            nodeCollectText.setTextColor(getResources().getColor(R.color.ffa500));
            nodeCollectText.setText(CommonUtils.formatAmount(childnode.nodedaishoumoney, 0, 2, true));
            nodeYuanText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(childnode.nodewptypeextsvname))

            nodeServiceText.setText(childnode.nodewptypeextsvname);
        else
            nodeServiceText.setText("无");
        // Address and room are joined with no separator. A null field would appear as "null"
        // through string concatenation.
        nodeAddressText.setText(childnode.nodeaddr + childnode.noderoom);

    }

    private void initRefreshHeader() {
        headerLayout = (RelativeLayout) findViewById(R.id.layRela);
        layoutScrollContent = (LinearLayout) findViewById(R.id.linerView);
        refreshFrame = (PtrFrameLayout) findViewById(R.id.mFrameLayout);
        final PullToRefreshHeader header = new PullToRefreshHeader(this);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.onUIReset(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                header.onUIPositionChange(frame, isUnderTouch, status, indicator);
            }
        });

        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pull-to-refresh is allowed only when the content view cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload is posted rather than run inside the callback. The map is hidden
                // first. orderMode 0 uses loadOrderInfo and any other value uses requestOrderInfo.
                refreshFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility(View.GONE);
                        if (orderMode == 0) {
                            loadOrderInfo();
                        } else {
                            requestOrderInfo();
                        }
                        refreshFrame.refreshComplete();
                    }
                }, 10);
            }
        });
    }

    /**
     * The enter animation is chosen only when the dialog is first built. Later calls with a
     * different side reuse the first style.
     */
    private void showBottomOptionDialog(int side) {
        if(editLayout.getVisibility()==View.GONE) {
            // With the voucher row hidden, any earlier voucher choice is dropped back to "0" so it
            // is not sent with the payment.
            this.voucherId = "0";
        }
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(bottomOptionView);
            if (side == 0) {
                payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            } else {
                payDialog.setWindowAnim(R.style.dialog_bottom_style);
            }

            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {

                    // A touch outside the pay dialog closes the service dialog if one exists, not
                    // the pay dialog itself.
                    if (serviceDialog!=null) serviceDialog.dismiss();
                }
            });
        }

        if (!isFinishing()) {
            // Re-enables the pay button, which the payButton click disables before starting a
            // payment.
            payButton.setBackground(this.getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
            payButton.setClickable(true);
            payDialog.show();
        }
    }

    /**
     * Handlers are tried in this order, and the first one returning true consumes the result. If
     * none claims the request, false is returned.
     */
    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty cmd0, JSONObject jsonObject, boolean netsucc) {
        if (handleOrderInfoResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleCancelResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleVoucherListResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleOrderPayResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleComplaintResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleBalanceResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleUploadResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleOrderResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleReportResponse(req, cmd0, jsonObject, netsucc)) return true;
        if (handleCommentResponse(req, cmd0, jsonObject, netsucc)) return true;
        return false;
    }

    /**
     * A null drawable falls back to the default avatar. Returning false leaves the callback
     * unconsumed.
     */
    @Override
    public boolean onImageResult(CmdCallback cb, boolean duplicate) {
        Drawable drawable = ImageUtils.loadDrawable(cb.filePath, 0);
        getAppData().getImageCache().putDrawable(cb.cacheKey, 0, drawable);
        if (drawable != null) {
            avatarImage.setImageDrawable(drawable);
        } else {
            avatarImage.setImageResource(R.drawable.pic_mrtx);
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        if (view == btnBack) {
           // Result code 100 is set only when needsRefresh is true, so the caller can tell that it
           // should reload.
           if (needsRefresh) { this.setResult(100); }
            finish();
        }else if(view == imageOne){
            // Order photos open with viewer type 3. The safe-form photo slots below use type 1
            // over albumPictures.
            openBigPicViewer(0,photoPaths,3);
        }
        else if(view == imageTwo){
            openBigPicViewer(1,photoPaths,3);
        }
        else if(view == imageThree){
            openBigPicViewer(2,photoPaths,3);
        }
        else if(view == imageFour){
            openBigPicViewer(3,photoPaths,3);
        }
        else if(view == btnExpandPanel){
            layoutCollapsedContent.setVisibility(View.GONE);
            layoutExpandedContent.setVisibility(View.VISIBLE);

        }
        else if(view == bottomLayout3){
            if (orderMode==1){showMoreDialog();}else{
                onSelectServiceClicked();
            }
        }
        else if(view == btnSecondaryAction){
            openChildOrderIfAllowed();
        }
        else if(view == callImage){
            callCourier();
        }
        else if(view == finishIcon){
            openChildOrderActivity();
        }
        else if(view == addressText2){

            resetAmountInput();
        }
        else if(view == tvFooterMiddle){
            confirmPasswordInput();
        }
        else if(view == tvFooterLeft){
            openSetMoneyPassword();
        }
        else if(view == actionLayout){
            showPayOptionsDialog();
        }
        else if(view == editLayout){
            showBottomPayDialog();
        }
        else if (view == payButton) {
            payButton.setBackground(this.getResources().getDrawable(R.drawable.bg_my_btn_gray));
            payButton.setClickable(false);
            onConfirmPay();
        }
        else if (view == btnClosePanel) {
            bottomPayLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
        }
        else if(view == layBack){
            currentTabIndex=1;
            setServiceState(0);
        }
        else if(view == layStop){
            showStopDialog();
        }
        else if(view == laySafe){
            showSafeDialog();
        }
        else if(view == layLost){
            setServiceState(2);
        }

        else if(view == layCall){
            serviceDialog.dismiss();
            showCallDialog(getAppData().getConfig().servicetel, getString(R.string.comm_call));
        }
        else if(view == layKf){
            confirmDialog.dismiss();
            showCallDialog(getAppData().getConfig().servicetel, getString(R.string.comm_call));
        }
        else if(view == layPsyCall){
            // orderInfo is null until the first load succeeds, so the call buttons show a toast
            // instead.
            if(orderInfo!=null){
                confirmDialog.dismiss();
                showCallDialog(orderInfo.courier_mobile, getString(R.string.comm_call_psy));
            }else{
                Toast.makeText(this, getString(R.string.following_getmsgfail), Toast.LENGTH_SHORT).show();
            }

        }
        else if(view == laySendCall){
            if(orderInfo!=null){
                confirmDialog.dismiss();
                showCallDialog(orderInfo.mymobile, getString(R.string.comm_call_send));
            }else{
                Toast.makeText(this, getString(R.string.following_getmsgfail), Toast.LENGTH_SHORT).show();
            }

        }
            else if (view == bottomLayout) {//订单
                // Unlike the call buttons, this branch does not check orderInfo, so it must only
                // be reachable after a load.
                showPhotoZoom(""+orderInfo.ordernumber);
            }
            else if(view == layoutSafePhotoOne){
                Logger.logError(this.getClass().getSimpleName(),">>>>>>>>>>>imgOne");
                // An empty slot opens the picker for that index. A filled slot opens the viewer at
                // the same index.
                if (pickupPhoto0.getDrawable() == null){
                    showOptionFirstAt(0);
                } else {
                    openBigPicViewer(0,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoTwo){
                if (pickupPhoto1.getDrawable() == null){
                    showOptionFirstAt(1);
                } else {
                    openBigPicViewer(1,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoThree){
                if (pickupPhoto2.getDrawable() == null){
                    showOptionFirstAt(2);
                } else {
                    openBigPicViewer(2,albumPictures,1);
                }
            }
            else if(view == layoutSafePhotoFour){
                if (pickupPhoto3.getDrawable() == null){
                    showOptionFirstAt(3);
                } else {
                    openBigPicViewer(3,albumPictures,1);
                }
            }
            else if(view == btnSubmitSafe){
                submitSafeForm();
            }
            else if(view == brokeLayout){
                showSafeReason(0);
            }
            else if (view == layoutSafeLost){
                showSafeReason(1);
            }
            else if (view == layoutComplain ){
                showComplainDialog();
            }
            else if (view == evaluateText) {
                openAssessActivity();
            }
            else if (view == navTitleLeftText){
                // Tapping the tab that is already selected does nothing, so the divider animation
                // is not replayed.
                if (selectedTab == 0){
                    return;
                }
                switchTab(0);
            }
            else if (view == navTitleRightText){
                if (selectedTab == 1){
                    return;
                }
                switchTab(1);
            }
            else if (view == btnSubTabTwo){
                setServiceState(1);
            }

            else if (view == btnFooterAction){
               openSetMoneyPassword();
            }

            else if (view == layoutNodeCode){
                // The node dialog is closed before the code is shown enlarged.
                nodeDialog.dismiss();
                showPhotoZoom(nodeCodeText.getText().toString());
            }
            else if (view == layComplain ){
                showComplainLayout();
            }
            else if (view == btnSubmitComplain){
               // isEmpty does not trim, so a whitespace-only complaint passes this check.
               if (!TextUtils.isEmpty(complainEdit.getText().toString())) {
                   onAbnormalClick();
               } else {
                   Toast.makeText(this,getString(R.string.complain_empty),Toast.LENGTH_SHORT).show();
               }
            }
            else if(view == layCancel) {
                confirmCancelOrder();
            }
    }

    /**
     * Moves the divider between 0 and marginValue. For example, with marginValue 300, tab 1 slides
     * it from 0 to 300 px and tab 0 slides it from 300 back to 0. setFillAfter keeps it at the end
     * position. Any other tabId is still stored, but the divider animates from 0 to 0.
     */
    private void switchTab(int tabId){
        this.selectedTab = tabId;

        int curPosition = 0;
        int tmpPosition = 0;
        if (tabId == 0){
            curPosition = marginValue;
            navTitleLeftText.setTextColor(getResources().getColor(R.color.white));
            navTitleRightText.setTextColor(getResources().getColor(R.color.blue_unselect));
            refreshFrame.setVisibility(View.VISIBLE);
            layoutPickupContent.setVisibility(View.GONE);
        } else if (tabId == 1){
            tmpPosition = marginValue;
            navTitleRightText.setTextColor(getResources().getColor(R.color.white));
            navTitleLeftText.setTextColor(getResources().getColor(R.color.blue_unselect));
            layoutPickupContent.setVisibility(View.VISIBLE);
            refreshFrame.setVisibility(View.GONE);
        }

        TranslateAnimation animation = new TranslateAnimation(curPosition,tmpPosition,0F,0F);
        animation.setDuration(200);
        animation.setFillAfter(true);
        childNodeDivider.startAnimation(animation);
    }

    /**
     * The dialog is built once. Touching outside it dismisses it.
     */
    private void showComplainDialog() {
        if (safeTypeDialog == null) {
            safeTypeDialog = new BottomDialog(this);
            safeTypeDialog.setContentView(safeTypeView);
            safeTypeDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    safeTypeDialog.dismiss();
                }
            });
        }

        if (!isFinishing()) {
            safeTypeDialog.show();
        }
    }


    /**
     * safeTypeDialog is only built in showComplainDialog, so that must have run first. An
     * indicator other than 0 or 1 leaves the previous risk text in place.
     */
    private void showSafeReason(int indicator) {
        safeTypeDialog.dismiss();
        layoutSafeForm.setVisibility(View.GONE);
        riskTypeText.setVisibility(View.VISIBLE);

        if (indicator == 0) {
            riskTypeText.setText(getString(R.string.safe_broke));
        } else if (indicator == 1) {
            riskTypeText.setText(getString(R.string.safe_lost));
        }
    }
    private void submitSafeForm() {

        // Both a chosen risk type and a message are required before the report is sent.
        if (TextUtils.isEmpty(riskTypeText.getText().toString())
                        || TextUtils.isEmpty(etSafeMessage.getText().toString())) {
            Toast.makeText(this, getString(R.string.safe_message_error), Toast.LENGTH_SHORT).show();
        } else {
            ivExpand.setImageResource(R.drawable.button_title_zkcd);
            onAbnormalClick();
        }

    }


    /**
     * The viewer's result comes back with request code MsgCodes.CODE_2042.
     */
    private void openBigPicViewer(int position,ArrayList<String> urls,int type){
        Intent intent = new Intent(this, CheckBigPicActivity.class);
        intent.putExtra("cur_position", position);//要传递的数据
        intent.putStringArrayListExtra("urlList", urls);//要传递的数据
        intent.putExtra("type", type);
        this.startActivityForResult(intent, MsgCodes.CODE_2042);
    }

    /**
     * Both option panels are hidden first. Option 0 opens the camera and 1 opens the gallery; any
     * other id only hides the panels.
     */
    private void switchOptionView(int optionId){
        optionFirst.setVisibility(View.GONE);
        complainPicOption.setVisibility(View.GONE);
        if (optionId == 0){
            openCamera();
        } else if (optionId ==1){
            openGallery();
        }
    }
}
