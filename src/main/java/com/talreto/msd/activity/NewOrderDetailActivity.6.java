package com.talreto.msd.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.Adapter_checkphoto;
import com.talreto.msd.adapter.StopReasonAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetRecvOrderInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespHead;
import com.talreto.msd.cmd.resp.OrderInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.AutoViewPager.AutoScrollViewPager;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.QrCodeHelper;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.talreto.msd.ui.CustomDialogBuilder;
import com.rennenex.sdk.netdata.msg.NetMessage;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;
import com.rennenex.sdk.util.StorageManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private RelativeLayout navLayout;
    private TextView navLeftText;
    private ImageView headerIcon;
    private ImageView menuIcon;
    private LinearLayout layoutScrollContent;
    private PtrFrameLayout refreshFrame;
    private RelativeLayout headerRoot;
    private ImageView imgXJQ;
    private ImageView balancePayIcon;

    private View serviceView;
    private View bottomPayView;
    private View payOptionsView;
    private View actionView;
    private View payView;
    private View callbackView;
    private View safeDetailView;

    private LinearLayout commLayout;
    private LinearLayout actionLayout;
    private LinearLayout editLayout;
    private TextView dateView;
    private TextView noteText;
    private TextView deliveryStatusText;
    private TextView addressText;
    private WidgetFiveStarView ratingBar;
    private TextView remainingTimeText;
    private TextView distanceText;
    private TextView deliveryTimeText;
    private TextView courierNameText;
    private TextView phoneText;
    private ImageView headerImage;
    private TextView payBackText;
    private LinearLayout couponLayout;
    private LinearLayout balanceLayout;

    private TextView allMoneyText;
    private TextView amountText;

    private TextView payWayText;
    private TextView safeContText;
    private TextView safeMoneyText;
    private TextView couponText;
    private TextView noteText2;
    private TextView daishouMoneyText;
    private TextView moneyText;
    private TextView commentContent;

    private RelativeLayout btnExpandPanel;
    private RelativeLayout layoutExpandedContent;
    private AutoScrollViewPager photoPager;
    private TextView pageIndexText;
    private Adapter_checkphoto photoAdapter;
    private ArrayList<String> photoPaths;
    private RelativeLayout layoutCollapsedContent;

    private RelativeLayout imageContainer;
    private ImageView qrCodeImage;

    private EditText commentInput;
    private BottomDialog serviceDialog;
    private BottomDialog dialogD;
    private MySelectOptionView optionFirst;
    private MySelectOptionView deletePicOption;
    private MySelectOptionView complainPicOption;

    private BottomDialog confirmDialog;
    private BottomDialog callbackDialog;
    private StopReasonAdapter causeAdapter;
    private BottomDialog loadingDialog;
    private BottomDialog bottomPayDialog;
    private BottomDialog payDialog;
    private long balance;
    private long couponMoney;
    private GetRecvOrderInfoCmd orderCmd;
    private String recvOrderId;
    private BottomDialog passwordDialog;

    private int albumPhotoIndex;
    private int currentTabIndex = 0;

    private LoadingStateView pageHelper;

    private CmdRespMetadata_orderinfo_new orderInfo;
    private String orderId;
    private int actionType;
    private int editMode;
    private int orderStatus;
    private int orderMode;
    private int payType = 2;
    private List<CmdResp_Wptypeextsvlist> extraServiceList;

    private int photoKind;
    private int complaintPhotoCount;

    List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();

    private List<CmdRespMetadata_routeinfo> routeInfoList = new ArrayList<CmdRespMetadata_routeinfo>();

    final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);

    private void initPhotoViews(){
        btnExpandPanel = (RelativeLayout)findViewById(R.id.navCheckBtnLeft);
        btnExpandPanel.setOnClickListener(this);
        layoutExpandedContent = (RelativeLayout)findViewById(R.id.layNav);
        photoPager = (AutoScrollViewPager)findViewById(R.id.mAutoScrollViewPager);
        pageIndexText = (TextView)findViewById(R.id.tvIndex);
        layoutCollapsedContent = (RelativeLayout)findViewById(R.id.layCheck);

        View layoutNav = findViewById(R.id.layNavCheck);
        RelativeLayout layoutNavContent = (RelativeLayout)layoutNav.findViewById(R.id.layBarContent);
        layoutNavContent.setBackgroundResource(R.color.blue_detail);

        ImageView backBtn = (ImageView)findViewById(R.id.layNavCheck).findViewById(R.id.imgBtnLeft);
        backBtn.setImageResource(R.drawable.button_title_fh_w);

        TextView txtTitle = (TextView)findViewById(R.id.layNavCheck).findViewById(R.id.txtBtnLeft);
        TextView txtContent = (TextView)findViewById(R.id.layNavCheck).findViewById(R.id.navTitle);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        txtContent.setTextColor(getResources().getColor(R.color.white));

        photoPaths = new ArrayList<String>();
        photoAdapter = new Adapter_checkphoto(this, photoPaths);
        photoPager.setAdapter(photoAdapter);
        // Tapping a photo hides the collapsed layout and shows the expanded one.
        photoAdapter.setListener(new Adapter_checkphoto.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                layoutCollapsedContent.setVisibility(View.GONE);
                layoutExpandedContent.setVisibility(View.VISIBLE);
            }
        });

        // Keeps three pages on each side of the current one alive while swiping.
        photoPager.setOffscreenPageLimit(3);
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second of five photos shows "2/5".
                pageIndexText.setText((position + 1) + "/" + photoPaths.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 压缩相册选取的图片
    class AlbumZoomThread extends Thread{
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            boolean ret = false;

            if(!TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath)){
                ret = ImageUtils.compressImageFile(albumImagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
            }

            Message msg = Message.obtain();
            // Both compress threads post this same what value, so the handler treats album and
            // camera results alike; obj carries the Boolean result.
            msg.what = 65281;
            msg.obj = ret;

            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            // This thread was built without a Runnable, so Thread.run() does nothing here.
            super.run();
        }
    }
    // 压缩相机拍摄的图片
    class CameraZoomThread extends Thread{
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            boolean ret = false;
            // Null when orderInfo is not loaded; TextUtils.isEmpty treats null as empty, so
            // compression is skipped and false is posted.
            String sourceFile = getCameraImagePath();
            if(!TextUtils.isEmpty(sourceFile) && FileUtils.fileExists(sourceFile)){
                ret = ImageUtils.compressImageFile(sourceFile, getCurrentPhotoPath(), NewOrderDetailActivity.this);
            }

            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = ret;

            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }

    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image to getCameraImagePath(). When orderInfo
     * is null that path is null, new File(null) throws, and the catch shows the failure toast.
     */
    private void openCamera(){
        try{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = Uri.fromFile(new File(getCameraImagePath()));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, 8193);
        }catch(Exception ex){
            CommonUtils.showToast(this, "打开相机失败", Toast.LENGTH_LONG);
        }
    }

    private void openGallery(){
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 8194);
    }

    /**
     * Status 0 with a non-complaint photo uses the pickup name, e.g. albumPhotoIndex 0 gives
     * "pickuptmp1.jpg". Every other case names the file by photoKind: complaints use
     * complaintPhotoCount, the rest use albumPhotoIndex. Returns null while orderInfo is null.
     */
    private String getCameraImagePath(){
        String imagePath = null;
        if(orderInfo != null){
            if(orderInfo.orderstatus == 0){
                //取件時照片缓存在本地
                if(photoKind == 2){
                    imagePath = buildPhotoPath(complaintPhotoCount);
                }else{
                    imagePath = buildPickupPhotoPath(albumPhotoIndex);
                }
            }else{
                imagePath = buildPhotoPath(photoKind == 2 ? complaintPhotoCount : albumPhotoIndex);
            }
        }
        return imagePath;
    }

    private String buildPickupPhotoPath(int index){
        String ret = "";
        String fileName = buildPickupPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    private String buildPickupPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        // Indexes are zero-based and file numbers start at 1: index 2 gives "pickuptmp3.jpg".
        sb.append("pickuptmp").append(index+1).append(".jpg");
        return sb.toString();
    }

    private String buildPhotoPath(int index){
        String ret = "";
        String fileName = buildPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    private String buildZoomPhotoPath(int index){
        String ret = "";
        String fileName = buildZoomPhotoName(index);
        if(!TextUtils.isEmpty(fileName)){
            ret = PathUtils.joinPath(getTempDirectory(), fileName);
        }
        return ret;
    }

    /**
     * Every temporary photo file lives in this one directory under the storage root.
     */
    private String getTempDirectory(){
        String appFileDir = StorageManager.getInstance().getRootPath();
        String tmpDir = PathUtils.joinPath(appFileDir, "talreto/tmp/");
        return tmpDir;
    }

    /**
     * Any photoKind other than 1 gets the complaint prefix here, while buildPhotoName gives an
     * empty name for kinds other than 1 and 2.
     */
    private String buildZoomPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        if(photoKind == 1){
            sb.append("z_Safetmp").append(index+1).append(".jpg");
        }else{
            sb.append("z_Complaintmp").append(index+1).append(".jpg");
        }
        return sb.toString();
    }
    /**
     * Returns "" when photoKind is neither 1 nor 2, and buildPhotoPath then returns "" as well.
     */
    private String buildPhotoName(int index){
        StringBuffer sb = new StringBuffer();
        if(photoKind == 1){
            sb.append("Safetmp").append(index+1).append(".jpg");
        }else if(photoKind == 2){
            sb.append("Complaintmp").append(index+1).append(".jpg");
        }

        return sb.toString();
    }
    /**
     * The index argument is ignored; this only shows the first option.
     */
    private void showOptionFirstAt(int index) {
        showOptionFirst();
    }

    private void showOptionFirst() {
        optionFirst.setVisibility(View.VISIBLE);
    }
    private void showOptionThird() {
        complainPicOption.setVisibility(View.VISIBLE);
    }
    /**
     * Built once and reused on later calls. Touching outside dismisses serviceDialog, not this
     * dialog, so serviceDialog must already exist by then.
     */
    private void showStopDialog(){
        if(dialogD == null){
            dialogD = new BottomDialog(this);
            dialogD.setContentView(safeDetailView);
            dialogD.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    serviceDialog.dismiss();
                }
            });
            dialogD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }


        // Showing a dialog while the activity is finishing can throw a BadTokenException, so the
        // show is skipped then.
        if(!isFinishing()){
            // Set on every show, so photos taken after this use the "Safetmp" names.
            photoKind = 1;
            dialogD.show();
        }
    }

    /**
     * Width is 90% of the screen, e.g. 1080 px gives 972. The QR code is drawn at 500x500 from
     * orderInfo.ordernumber, so orderInfo must be loaded.
     */
    private void showPhotoZoom(String photoNumber){
        int screenWidth = (int)(0.9f * GlobalUtils.getScreenWidth(this));
        setImageHeight(qrCodeImage, screenWidth);
        QrCodeHelper.showQrCode(qrCodeImage, getOrderNumber(photoNumber), 500, 500);
    }

    private void showCallbackDialog(){
        if(callbackDialog == null){
            callbackDialog = new BottomDialog(this);
            callbackDialog.setContentView(callbackView);
            callbackDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    serviceDialog.dismiss();
                }
            });
            callbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the selected causes so the next open starts with nothing chosen.
                    causeAdapter.clearSelectViews();
                }
            });
        }

        if(!isFinishing()){
            callbackDialog.show();
        }
    }

    /**
     * The argument is ignored; the number always comes from orderInfo.
     */
    private String getOrderNumber(String originOrderNumber){
        return orderInfo.ordernumber;
    }

    private void setImageHeight(ImageView view, int height){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        imageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 leaves the service dialog open. Every call, including position 0, submits a
     * complaint.
     */
    private void setServiceState(int position){
        this.actionType = position;
        if(position > 0){
            serviceDialog.dismiss();
        }
        payBackText.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.icon_title_fh);
        editLayout.setVisibility(View.GONE);
        submitComplaint();
    }

    private void onConfirmPay(){
        long p = new Double(amountText.getText().toString()).longValue() * 100L;

        // Pay types 3 and 4 need a password first. Other types send a null password at once:
        // report when orderMode is 1, pay otherwise.
        if(payType == 3 || payType == 4){
            showPwdDialog();
        }else {
            if(orderMode == 1){
                requestReport(null);
            }else{
                requestOrderPay(null);
            }
        }
    }

    private void showBottomPayDialog(){
        if(bottomPayDialog == null){
            bottomPayDialog = new BottomDialog(this);
            bottomPayDialog.setContentView(bottomPayView);
            bottomPayDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            bottomPayDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    payDialog.dismiss();
                }
            });
        }

        if(!isFinishing()){
            bottomPayDialog.show();
        }
    }

    private void showPayOptionsDialog(){
        // balance and couponMoney are in hundredths of the shown amount, e.g. "12.50" becomes
        // 1250. Text that is not a number makes Double.valueOf throw.
        if(balance >= Double.valueOf(amountText.getText().toString())*100){
            balancePayIcon.setImageResource(R.drawable.icon_xxzf);
        }
        else{
            balancePayIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if(couponMoney >= Double.valueOf(amountText.getText().toString())*100){
            imgXJQ.setImageResource(R.drawable.icon_list_xjqzf);
        }
        else{
            imgXJQ.setImageResource(R.drawable.icon_list_wxjq);
        }
        if(loadingDialog == null){
            loadingDialog = new BottomDialog(this);
            loadingDialog.setContentView(payOptionsView);
            loadingDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            loadingDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    // Either dialog may not have been created yet when this fires.
                    if(payDialog != null) payDialog.dismiss();
                    if(serviceDialog != null) serviceDialog.dismiss();
                }
            });
        }

        if(!isFinishing()){
            loadingDialog.show();
        }
    }

    /**
     * An empty password shows a toast and leaves the dialog open. Otherwise the field is cleared
     * after sending, so the next entry starts blank.
     */
    private void confirmPasswordInput(){
        if(TextUtils.isEmpty(commentInput.getText())){
            Toast.makeText(NewOrderDetailActivity.this, getString(R.string.following_inputpwd), Toast.LENGTH_LONG).show();
        }else {
            GlobalUtils.hideSoftInput(commentInput);
            passwordDialog.dismiss();
            if(orderMode == 1){
                requestReport(commentInput.getText().toString());
            }else{
                requestOrderPay(commentInput.getText().toString());
            }

            commentInput.setText(null);
        }
    }

    private void openSetMoneyPassword(){
        Intent i = new Intent(NewOrderDetailActivity.this, SetmoneypwdActivity.class);
        i.setFlags(2);
        startActivity(i);
    }

    /**
     * editMode 1 keeps the amount already shown. orderMode 1 resets it to daishoumoney with two
     * decimals. In any other case nothing changes.
     */
    private void resetAmountInput() {
        if(editMode == 1){
            currentTabIndex = 0;
            amountText.setText(amountText.getText());
            switchToEditMode();
        } else if(orderMode == 1){
            currentTabIndex = 0;
            amountText.setText(CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true));
            switchToEditMode();
        }
    }

    private void switchToEditMode(){
        // The voucher list is only fetched when orderMode is not 1.
        if(orderMode != 1){
            requestVoucherList();
        }
        payBackText.setVisibility(View.GONE);
        headerImage.setImageResource(R.drawable.button_tk_title_gb);
        editLayout.setVisibility(View.VISIBLE);
        showBottomOptionDialog(1);
    }


    private void openAssessActivity(){
        Intent i = new Intent(this, AssessActivity.class);
        i.putExtra("orderid", orderInfo.orderid);
        startActivityForResult(i, 8193);
    }





    private void openChildOrderActivity(){
        Intent i = new Intent(this, ChildOrderDetailActivity.class);
        i.putExtra("reqid", orderInfo.ordersvreqid);
        startActivity(i);

    }


    private void callCourier(){
        showCallConfirmDialog(orderInfo.courier_mobile, getString(R.string.comm_callfaster));
    }

    private void showCallConfirmDialog(final String phone, String content){

        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle(getString(R.string.comm_ts));
        builder.setMessage(content);

        builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(NewOrderDetailActivity.this.getApplicationContext(), phone);
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    private void onSelectServiceClicked(){
        menuIcon.setImageResource(R.drawable.button_title_sqcd);
        showServiceDialog();
    }

    private void openChildOrderIfAllowed(){
        // Only these statuses open the child order; any other status does nothing.
        if(orderStatus == 11 || orderStatus == 12 || orderStatus == 16 || orderStatus == 15 || orderStatus == -1 ){
            openChildOrderActivity();
        }
    }

    private void showServiceDialog(){
        if(serviceDialog == null){
            serviceDialog = new BottomDialog(this);
            serviceDialog.setContentView(serviceView);
            serviceDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    menuIcon.setImageResource(R.drawable.button_title_zkcd);
                    Logger.logVerbose("selectService", "touchOutSide");
                }
            });
        }

        if(!isFinishing()){
            serviceDialog.show();
        }
    }


    private void showMoreDialog(){
        if(confirmDialog == null){
            confirmDialog = new BottomDialog(this);
            confirmDialog.setContentView(actionView);
            confirmDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {

                    Logger.logVerbose("selectService", "touchOutSide");
                }
            });
        }

        if(!isFinishing()){
            confirmDialog.show();
        }
    }

    private void confirmCancelOrder(){

        // Prompts only when an order is loaded and its id is non-empty.
        if(orderInfo != null && !orderInfo.orderid.toString().equals("")){

            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.cancel_message));

            builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    requestCancelOrder();
                }
            });

            builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();

        }
    }

    @Override
    public boolean onRequestError(RequestError error, boolean hasData) {
        return false;
    }

    @Override
    public void onAuthResult(int authType, int flag, String service, boolean value, int cityId, String cityName) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only the first returned path is used. Its duration is in seconds and is added to
        // paytime1: 1800 s after 10:00:00 gives 10:30:00.
        if (errorCode == 0 && result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {

            DrivePath drivePath = result.getPaths().get(0);

            long drivertime = drivePath.getDuration();
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderInfo.paytime1));
                Date finishDate = new Date(drivertime * 1000L + cal.getTimeInMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }

    /**
     * Without a logged-in user nothing is sent and no loading state is shown.
     */
    private void requestRecvOrderInfo(){
        if(getNetDataManager() != null && getNetDataManager().getLoginUser() != null){
            if(pageHelper == null){
                // Created once. Retry repeats the request that fits orderMode: mode 0 calls
                // requestOrderInfo, any other mode calls this method again.
                pageHelper = new LoadingStateView(this, layoutScrollContent, headerRoot) {
                    @Override
                    public void onRetry() {
                        if(NewOrderDetailActivity.this.orderMode == 0){
                            NewOrderDetailActivity.this.requestOrderInfo();
                        }else{
                            NewOrderDetailActivity.this.requestRecvOrderInfo();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };
            }
            pageHelper.showState(1, 3, 0, true);
            orderCmd.setParams(getNetDataManager().getLoginUser().userid, recvOrderId);
            getNetDataManager().sendCmd(orderCmd, false, -1L, -1L, false, false);
        }
    }

    private boolean onRecvOrderInfoResp(NetMessage msg, CmdRespHead respHead, JSONObject object, boolean quiet){
        boolean handled;
        // Returns false for other commands' responses, leaving them to be handled elsewhere.
        if(orderCmd.isResponse(msg)){
            getNetDataManager().parseResp(orderCmd, respHead, object);
            // Reset before checking the result, so the loading state is cleared on success and
            // failure alike.
            pageHelper.reset();
            if(((OrderInfoResp) orderCmd.getResp()).result == 0){
                if(((OrderInfoResp) orderCmd.getResp()).orderinfo != null){
                    orderInfo = null;
                }
                // Always replaced with the response value, even null. A null orderinfo with result
                // 0 leaves orderInfo null and skips the refresh.
                orderInfo = ((OrderInfoResp) orderCmd.getResp()).orderinfo;
                if(((OrderInfoResp) orderCmd.getResp()).wptypeextsvlist != null
                        && ((OrderInfoResp) orderCmd.getResp()).wptypeextsvlist.size() > 0){
                    // Entries are appended to whatever the list already holds from earlier
                    // responses.
                    extraServiceList.addAll(((OrderInfoResp) orderCmd.getResp()).wptypeextsvlist);
                }
                // An orderId that is already set is kept; it is only filled in when it is empty.
                if(TextUtils.isEmpty(orderId) && orderInfo != null){
                    orderId = orderInfo.orderid;
                }
                if(orderInfo != null){
                    refreshOrderViews();
                }
            }else if(!quiet){
                ErrorDialogHelper.showError(this, orderCmd);
                pageHelper.showState(1, 6, 1, true);
            }
            handled = true;
        }else{
            handled = false;
        }
        return handled;
    }

}
