package com.talreto.msd.activity;

import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.DashedLine;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen. It binds one CmdRespMetadata_orderinfo_new to the views and, while an order
 * is being delivered, shows the courier's position on the map. Most fields below are assigned
 * outside the code shown, so null checks here are sparse.
 */
public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private static final String TAG = "OrderDetailActivity";

    /** 地图控件 **/
    private AMap amap;
    
    private ArrayList<String> photoPaths;//用于保存取件照片地址
    private LoadingDialog loadingDialog2;
    private BottomDialog bottomDialog;
    private View dialogView;
    private View headerView;


    private LinearLayout llPickupImages; //取件照片
    private LinearLayout llOrderActions;
    private int orderStatus;

    private TextView sendNameText;
    private TextView sendNumText;
    private TextView sendAddrText;
    private TextView amountText;
    private TextView deliveryTimeText;
    private TextView pickupTimeText;
    private TextView stepTextF;
    private LinearLayout dgingLayout;
    private TextView dgingStatusText;
    private TextView dgingTimeText;
    private LinearLayout layComplain;
    private LinearLayout laySafe;
    private TextView addressText;
    private TextView dateView;
    private TextView priceMessageText;
    private TextView servicePriceText;
    private TextView receiveNameText;
    private TextView receiveNumText;
    private TextView receiveAddrText;
    private TextView psTypeText;
    private TextView signWayText;
    private RelativeLayout psTypeLayout;
    private RelativeLayout daishouLayout;
    private TextView exteraText;
    private RelativeLayout exteraLayout;
    private TextView daishouMoneyText;
    private TextView remarkText;
    private TextView detailText;
    private TextView leftText;
    private TextView moneyText;
    private TextView noteText;
    private TextView onTimeText;
    private TextView onTimeMessageText;
    private TextView courierText;
    private RelativeLayout onTimeLayout;
    private TextView distanceText;
    private TextView courierNameText;
    private TextView allMoneyText;
    private TextView deliveryStatusText;
    private LinearLayout llOrderTimeRow;
    private LinearLayout llSenderContactRow;
    private TextView actionTextC;
    private TextView pickupTimeText2;
    private RelativeLayout pickTimeLayout;
    private ImageView ivStatusIcon;
    private View remarkLineView;
    private LinearLayout layCancel;
    private LinearLayout bottomLayout;
    private TextView actionTextG;
    private RelativeLayout headerRoot;
    private RelativeLayout imageLayout1;
    private RelativeLayout imageLayout2;
    private RelativeLayout imageLayout3;
    private RelativeLayout imageLayout4;
    private int complaintPhotoCount;
    private int albumPhotoIndex;

    /** 城际货车不同类型名字 **/
	private TextView tvBusType;

    private RelativeLayout btnSecondaryAction;
    private TextView actionButtonText;

    private LinearLayout layStop;
    private LinearLayout bottomLayout2;
    private CircleImageView avatarImage;
    private TextView tvCourierName;
    private RelativeLayout bottomLayout3;

    private MyImageView imageOne;
    private MyImageView imageTwo;
    private MyImageView imageThree;
    private MyImageView imageFour;
    private TextView tvGoodsBbPrice;
    private RelativeLayout rlGoodsRow;
    private RelativeLayout rlGoodsBbPrice;

    private TextureMapView mapView;
    private int orderMode;
    private DashedLine dashLine;
    private ImageView ivDashedIcon;

    private long lastUpdateTime;
	private CmdRespMetadata_orderinfo_new orderInfo;
    List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();
	private List<CmdResp_Wptypeextsvlist> extraServiceList;
	private BroadcastReceiver orderReceiver;



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's lifecycle has to be forwarded from the activity, or its resources are not
        // released.
        mapView.onDestroy();//销毁地图
        // orderReceiver must have been registered by now, since unregisterReceiver throws
        // IllegalArgumentException for an unregistered receiver.
        unregisterReceiver(orderReceiver);
        // Everything under the tmp directory, including compressed photos, is removed each time
        // the screen is destroyed.
        FileUtils.clearDirectory(Environment.getExternalStorageDirectory() + "/talreto/tmp/", this);
        // The dialog is dismissed before the reference is dropped so its window is not left
        // attached to a finished activity.
        if (loadingDialog2 != null) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            loadingDialog2 = null;
        }
    }


    /**
     * Compresses the chosen album image off the main thread into the current photo path. The
     * result goes to the handler as message 0xff01.
     */
    class AlbumZoomThread extends Thread {

		@Override
		public void run() {
			Logger.logInfo(TAG, "Thread zoom album image start run...");
			boolean zoomResult = false;

			// A missing or empty source path still posts a message, with false, so the handler
			// always gets a reply.
			if(!TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath)){
				zoomResult = ImageUtils.compressImageFile(albumImagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
			}
			
			Message message = Message.obtain();
			message.what = 0xff01;
			// obj holds a Boolean, so the handler must cast it back to Boolean.
			message.obj = zoomResult;
			handler.sendMessage(message);
			Logger.logInfo(TAG, "Thread zoom album image end.");
			super.run();
		}
    }



    /**
     * Switches the screen to the in-delivery layout and records orderstatus. orderInfo must
     * already be loaded.
     */
    private void showDeliveringState(int orderstatus) {
        btnSecondaryAction.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);

        if (orderMode == 1) {
            // This appends rather than sets text. refreshOrderViews must run first so psTypeText
            // starts from a fresh setText, and each extra call adds another suffix.
            psTypeText.append("·" + getString(R.string.status_ps));
        }
        orderStatus = orderstatus;
        bottomLayout3.setVisibility(View.VISIBLE);
        onTimeLayout.setVisibility(View.VISIBLE);

        if (orderInfo.serviceflag == 1 && orderInfo.goodsbbflag == 0) {
            onTimeMessageText.setText(getString(R.string.ps_time));
            if (!orderInfo.taketime.equals(getString(R.string.order_tvOnTime))) {
                // The end of the pickup window is shown. For example, "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy.MM.dd HH:mm" after formatDate.
                String yjSignTime = orderInfo.taketime_to.replace("-", ".");
                onTimeText.setText(formatDate(yjSignTime));
            } else {
                // taketime equals the on-time label here. formatDate turns it into
                // order_tvGetTime2 because serviceflag is 1 in this branch.
                String yjSignTime = orderInfo.taketime.replace("-", ".");
                onTimeText.setText(formatDate(yjSignTime));
            }

        } else {
            onTimeMessageText.setText(getString(R.string.daoda_time));
            onTimeText.setText(formatDate(orderInfo.yjsigntime));
        }
        pickTimeLayout.setVisibility(View.GONE);
        actionButtonText.setText(getString(R.string.more_service));
        bottomLayout3.setVisibility(View.VISIBLE);

        stepTextF.setTextColor(getResources().getColor(R.color.blue_detail));
        pickupTimeText.setVisibility(View.VISIBLE);
        deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));

        actionTextC.setVisibility(View.VISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_3);
        // Bus orders with child nodes never show the bottom bar. Otherwise it is shown only for
        // sign-code orders in orderMode 1.
        if (orderInfo.serviceflag == 3 && orderInfo.childnodenum > 0) {
            bottomLayout.setVisibility(View.GONE);

        } else if (orderInfo.signcodeflag == 1) {
            if (orderMode == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        addressText.setText(orderInfo.ordernumber);

        headerRoot.setVisibility(View.GONE);

        leftText.setText(R.string.status_psing);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);

        mapView.setVisibility(View.VISIBLE);
        // The marker and camera move only when both coordinates are above zero. A zero means no
        // courier position, and negative coordinates are skipped too.
        if (orderInfo.courier_currlat > 0 && orderInfo.courier_currlng > 0) {
            LatLng latLng = new LatLng(orderInfo.courier_currlat, orderInfo.courier_currlng);
            addMarker(latLng);
            CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
            amap.moveCamera(update);
        }

        // This runs after the generic coloring above, so for purchasing orders it decides the
        // final step icon and colors.
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
            dgingStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
            dgingTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
            if (orderInfo.goodsbbflag == 0) {
                deliveryStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
                actionTextC.setTextColor(getResources().getColor(R.color.gray_aa));
                actionTextC.setVisibility(View.INVISIBLE);
                ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_2);
            } else {
                ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_3);
                deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
                actionTextC.setTextColor(getResources().getColor(R.color.blue_detail));
                deliveryStatusText.setVisibility(View.VISIBLE);
                actionTextC.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Fills every detail view from orderInfo. orderInfo and photoPaths must be non-null.
     * extraServiceList must be non-null when wptypeextsvid is not 0.
     */
    private void refreshOrderViews() {

        // Actions are only hidden here, never re-shown, so a later refresh with a lower status
        // leaves them hidden.
        if (orderInfo.orderstatus >= 4) {
            llOrderActions.setVisibility(View.GONE);
        }

        if (orderInfo.can_cancel == 0) {
            layCancel.setVisibility(View.GONE);
        } else {
            layCancel.setVisibility(View.VISIBLE);
        }

        mapView.setVisibility(View.GONE);
        btnSecondaryAction.setVisibility(View.GONE);

        bottomLayout3.setVisibility(View.VISIBLE);
        if (orderInfo.can_complain == 0) {
            layComplain.setVisibility(View.GONE);
        } else {
            layComplain.setVisibility(View.VISIBLE);
        }
        if (orderInfo.can_applysv == 0) {
            layStop.setVisibility(View.GONE);
            laySafe.setVisibility(View.GONE);
        } else {
            layStop.setVisibility(View.VISIBLE);
            laySafe.setVisibility(View.VISIBLE);
        }

        albumPhotoIndex = 0;
        complaintPhotoCount = 0;
        // Unknown serviceflag values render like 0. Only bus orders (3) show the extra-service
        // row.
        if (orderInfo.serviceflag == 0) {
            psTypeText.setText(getString(R.string.md_distribution));
            exteraLayout.setVisibility(View.GONE);

        } else if (orderInfo.serviceflag == 1) {
            psTypeText.setText(getString(R.string.purchasing_distribution));
            exteraLayout.setVisibility(View.GONE);
        } else if (orderInfo.serviceflag == 2) {
            psTypeText.setText(getString(R.string.file_distribution));
            exteraLayout.setVisibility(View.GONE);
        } else if (orderInfo.serviceflag == 3) {
            psTypeText.setText(getString(R.string.bus_distribution));
            exteraLayout.setVisibility(View.VISIBLE);
        } else {
            psTypeText.setText(getString(R.string.md_distribution));
            exteraLayout.setVisibility(View.GONE);
        }

        /** 额外服务 **/
        if (orderInfo.wptypeextsvid.equals(0)) {
            exteraText.setText(getString(R.string.wu));
        } else {
            //显示额外
            String extraServiceString = "";
            // A comma is prefixed to each name and the first character dropped afterwards. For
            // example, names A and B give ",A,B", then "A,B". An empty list shows the "wu" string.
            for (CmdResp_Wptypeextsvlist wtl : extraServiceList) {
                extraServiceString += "," + wtl.getWptypeextsvname();

            }

            if (TextUtils.isEmpty(extraServiceString)) {
                exteraText.setText(getString(R.string.wu));
            } else {
                extraServiceString = extraServiceString.substring(1, extraServiceString.length());
                exteraText.setText(extraServiceString);
            }

        }
        if (orderInfo.serviceflag == 1) {
            llOrderTimeRow.setVisibility(View.GONE);
            dgingLayout.setVisibility(View.VISIBLE);
            // This cuts "HH:mm" out of "yyyy-MM-dd HH:mm:ss" (from length-8 to length-3). Any of
            // these three strings shorter than 8 characters throws
            // StringIndexOutOfBoundsException.
            pickupTimeText.setText(orderInfo.ordertime.substring(orderInfo.ordertime.length() - 8, orderInfo.ordertime.length() - 3));
            dgingTimeText.setText(orderInfo.paytime1.substring(orderInfo.paytime1.length() - 8, orderInfo.paytime1.length() - 3));
            actionTextC.setText(orderInfo.goodsbbtime.substring(orderInfo.goodsbbtime.length() - 8, orderInfo.goodsbbtime.length() - 3));

            if (orderInfo.goodsbbflag == 1) {
                llPickupImages.setVisibility(View.VISIBLE);
            } else {
                llPickupImages.setVisibility(View.GONE);
            }
        } else {
            actionTextC.setText(formatTime(orderInfo.paytime1));
            llOrderTimeRow.setVisibility(View.VISIBLE);
            dgingLayout.setVisibility(View.GONE);
        }

        // Resets the purchasing step row to gray. showDeliveringState recolors it blue, so it must
        // run after this method.
        dgingStatusText.setVisibility(View.VISIBLE);
        dgingStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        dgingTimeText.setVisibility(View.GONE);
        dgingTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        // Assigned the sum svprice + bxprice + dsprice − voucherprice. For example, 10 + 2 + 3 − 5
        // gives 10.
        lastUpdateTime = orderInfo.svprice + orderInfo.bxprice - orderInfo.voucherprice + orderInfo.dsprice;

        detailText.setText(orderInfo.orderseq);
        tvCourierName.setText(String.valueOf(orderInfo.courier_name));
        receiveNameText.setText(orderInfo.recvname);
        receiveNumText.setText(orderInfo.recvmobile);

        receiveAddrText.setText(orderInfo.recvaddr + orderInfo.recvroom);

        sendNameText.setText(orderInfo.myname);
        sendNumText.setText(orderInfo.mymobile);

        if (orderInfo.taketime.equals(getString(R.string.order_tvOnTime))) {
            onTimeText.setText(getString(R.string.order_tvOnTime2));
        } else {
            onTimeText.setText(orderInfo.taketime);
        }
        if (orderInfo.serviceflag == 1) {
            psTypeLayout.setVisibility(View.GONE);
            daishouLayout.setVisibility(View.GONE);
            onTimeMessageText.setText(getString(R.string.ps_time));

            // This compares the text just set above, so it only matches when taketime was the
            // on-time label.
            if (onTimeText.getText().toString().equals(getString(R.string.order_tvOnTime2))) {
                onTimeText.setText(getString(R.string.order_tvOnTime3));
            }

            sendNameText.setText(orderInfo.shopname);
            // A zero goods price hides the row. Any other value, including a negative one, is
            // shown.
            if (orderInfo.goodsbbprice != 0) {
                tvGoodsBbPrice.setText(CommonUtils.formatAmount(orderInfo.goodsbbprice, 0, 2, true));
                rlGoodsBbPrice.setVisibility(View.VISIBLE);
            } else {
                rlGoodsBbPrice.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the row's space so the layout does not shift.
            sendNumText.setVisibility(View.INVISIBLE);
            llSenderContactRow.setVisibility(View.INVISIBLE);
        } else {
            pickupTimeText.setText(formatTime(orderInfo.pickuptime));
            psTypeLayout.setVisibility(View.VISIBLE);
            daishouLayout.setVisibility(View.VISIBLE);
            sendNameText.setText(orderInfo.myname);
            llSenderContactRow.setVisibility(View.VISIBLE);
        }

        /** 支付方式 **/
        if (orderInfo.paytype == 0) {
            priceMessageText.setText(getString(R.string.drawer_waitpay));
        } else if (orderInfo.paytype == 1) {
            priceMessageText.setText(getString(R.string.main_alipay));
        } else if (orderInfo.paytype == 2) {
            priceMessageText.setText(getString(R.string.main_wxpay));
        } else if (orderInfo.paytype == 3) {
            priceMessageText.setText(getString(R.string.yu_e_pay));
        } else if (orderInfo.paytype == 4) {
            priceMessageText.setText(getString(R.string.pay_chat));
        } else if (orderInfo.paytype == 9) {
            priceMessageText.setText(getString(R.string.pay_zero));
        }

        deliveryTimeText.setText(formatDate(orderInfo.ordertime).replace("-", "."));
        pickupTimeText2.setText(formatDate(orderInfo.pickuptime.replace("-", ".")));
        actionTextG.setText(formatTime(orderInfo.ordertime));
        sendAddrText.setText(String.valueOf(orderInfo.myaddr + orderInfo.myroom));

        dateView.setText(orderInfo.wptypename);

        // For bus orders, lorry_models 1–4 replace wptypename. Other values keep wptypename.
        if (orderInfo.serviceflag == 2) {
            distanceText.setText(getString(R.string.file_type));
        } else {
            distanceText.setText(String.valueOf(orderInfo.wptypename));
            //城际货车单独处理
            if (orderInfo.serviceflag == 3) {
                tvBusType.setText(getString(R.string.bus_type));
                if (orderInfo.lorry_models == 1) {
                    distanceText.setText(getString(R.string.tv_xmbc));
                } else if (orderInfo.lorry_models == 2) {
                    distanceText.setText(getString(R.string.tv_mbc));
                } else if (orderInfo.lorry_models == 3) {
                    distanceText.setText(getString(R.string.tv_xhc));
                } else if (orderInfo.lorry_models == 4) {
                    distanceText.setText(getString(R.string.tv_hc));
                }
            }
        }

        if (orderInfo.serviceflag == 1) {
            //如果是采购订单，显示商品名称
            ivDashedIcon.setVisibility(View.VISIBLE);
            remarkLineView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            rlGoodsRow.setVisibility(View.VISIBLE);
            remarkText.setText(orderInfo.goodsname);
        } else if (!TextUtils.isEmpty(orderInfo.extseq) && childNodes.size() > 0) {
            //如果有物品名称，并且含有childNodes信息，隐藏
            ivDashedIcon.setVisibility(View.GONE);
            remarkLineView.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            rlGoodsRow.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(orderInfo.extseq)) {
            //visibility true
            ivDashedIcon.setVisibility(View.VISIBLE);
            remarkLineView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            rlGoodsRow.setVisibility(View.VISIBLE);
            remarkText.setText(orderInfo.extseq);
        } else {
            //visibility false
            ivDashedIcon.setVisibility(View.GONE);
            remarkLineView.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            rlGoodsRow.setVisibility(View.GONE);

        }

        String orderprice = CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true) + "";
        servicePriceText.setText(String.valueOf(orderprice));
        if (orderInfo.signcodeflag == 1) {
            signWayText.setText(getString(R.string.code_clerk));
        } else {
            signWayText.setText(getString(R.string.delivery_clerk));
        }
        if (orderInfo.daishoumoney > 0) {
            //ds_paytype大于0时显示代收货款已支付
            daishouMoneyText.setText(null);
            // A positive ds_paytype means the collected amount is paid, shown in three colors.
            // Otherwise four parts are shown, ending with ")".
            if (orderInfo.ds_paytype > 0) {
                String part1 = CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true);
                daishouMoneyText.setText(CommonUtils.spanThreeColors(part1, getString(R.string.money_message_yuan), getString(R.string.money_message_pay), getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.c44),getResources().getColor(R.color.c44)));
            } else {
                String part1 = CommonUtils.formatAmount(orderInfo.daishoumoney, 0, 2, true);
                daishouMoneyText.setText(CommonUtils.spanThreeColors(part1, getString(R.string.money_message_yuan),
                        getString(R.string.money_message_no_pay) + ")", getResources().getColor(R.color.orange_dark_bg_B49),getResources().getColor(R.color.c44),getResources().getColor(R.color.c44)));
            }
        } else {
            daishouMoneyText.setText(getString(R.string.no_need));
        }

        // This subtotal leaves out dsprice and voucherprice, which are shown on their own lines.
        String type1 = CommonUtils.formatAmount(orderInfo.svprice + orderInfo.bxprice + orderInfo.daishouprice +orderInfo.wptypeextsvprice
                +orderInfo.childnodeextsvprice, 0, 2, true) + "";
        moneyText.setText(String.valueOf(type1));
        String dsprice = CommonUtils.formatAmount(orderInfo.dsprice, 0, 2, true) + "";
        noteText.setText(String.valueOf(dsprice));

        String voucherprice = CommonUtils.formatAmount(orderInfo.voucherprice, 0, 2, true) + "";
        String  symbol= "";
        // Only a positive voucher gets a leading minus. Zero shows without a sign.
        if (orderInfo.voucherprice > 0) {
            symbol = "-";
        }
        courierText.setText(symbol+voucherprice);

        String orderprice2 = CommonUtils.formatAmount(orderInfo.paymoney, 0, 2, true) + "";
        allMoneyText.setText(String.valueOf(orderprice2));
        // Kept equal to the total so both places show the same paid amount.
        amountText.setText(allMoneyText.getText().toString());

        // This overrides the goodsbbflag-based visibility set earlier for purchasing orders. The
        // final choice depends only on orderstatus > 0, and a photo check follows below.
        if (orderInfo.orderstatus> 0){
            llPickupImages.setVisibility(View.VISIBLE);
        }else{
            llPickupImages.setVisibility(View.GONE);
        }
        
        if (llPickupImages.getVisibility()==View.VISIBLE){
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.VISIBLE);
            imageFour.setVisibility(View.VISIBLE);

            boolean visible=false;

            if (!TextUtils.isEmpty(orderInfo.pickupimg1)) {
                imageOne.loadImage(getImageLoader(), orderInfo.pickupimg1, 0, 0.00, 10);
                // Paths are appended in slot order, skipping empty slots, so a photoPaths index
                // need not match the slot. For example, if only img2 and img4 are set, photoPaths
                // gains [img2, img4] at indexes 0 and 1. The list is never cleared in this method.
                photoPaths.add(orderInfo.pickupimg1);
                visible=true;
                imageLayout1.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the four slots in fixed positions when some
                // photos are missing.
                imageLayout1.setVisibility(View.INVISIBLE);


                imageOne.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg2)) {
                imageTwo.loadImage(getImageLoader(), orderInfo.pickupimg2, 1, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg2);
                visible=true;
                imageLayout2.setVisibility(View.VISIBLE);
            }else{
                imageTwo.setVisibility(View.INVISIBLE);
                imageLayout2.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg3)) {
                imageThree.loadImage(getImageLoader(), orderInfo.pickupimg3, 2, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg3);
                visible=true;
                imageLayout3.setVisibility(View.VISIBLE);
            }else{
                imageThree.setVisibility(View.INVISIBLE);
                imageLayout3.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(orderInfo.pickupimg4)) {
                imageFour.loadImage(getImageLoader(), orderInfo.pickupimg4, 3, 0.00, 10);
                photoPaths.add(orderInfo.pickupimg4);
                visible=true;
                imageLayout4.setVisibility(View.VISIBLE);
            }else{
                imageFour.setVisibility(View.INVISIBLE);
                imageLayout4.setVisibility(View.INVISIBLE);
            }
            //如果取件照片信息是空的，取件照片隐藏
            if (visible!=true){
                llPickupImages.setVisibility(View.GONE);
            }

        }

    }


   //截取时间中空格后的时:分部分
    private String formatTime(String time) {
        // Returns the "HH:mm" after the last space. For example, "yyyy-MM-dd HH:mm:ss" gives
        // "HH:mm". With no space it starts at index 0, so "12:30:00" gives "12:30". Longer strings
        // need at least five characters after the last space. The order_tvGetTime placeholder is
        // returned unchanged.
        String datatime;
        if (!time.equals(getString(R.string.order_tvGetTime))) {
            if (time.length() > 6) {
                datatime = time.substring(time.lastIndexOf(" ") + 1, time.lastIndexOf(" ") + 6);
            } else {
                datatime = time.substring(time.lastIndexOf(" ") + 1, time.length());
            }
        } else {
            datatime = getString(R.string.order_tvGetTime);
        }
        return datatime;
    }


   //用于对送达时间的处理
    private String formatDate(String time) {
        // Cuts at the last colon, so "yyyy-MM-dd HH:mm:ss" gives "yyyy.MM.dd HH:mm". A string with
        // no colon throws. The on-time label becomes a placeholder chosen by serviceflag.
        if (!time.equals(getString(R.string.order_tvOnTime))) {
            time = time.substring(0, time.lastIndexOf(":"));
        } else if (orderInfo.serviceflag == 1) {
            time = getString(R.string.order_tvGetTime2);
        } else {
            time = getString(R.string.order_tvGetTime);
        }
        return time.replace("-", ".");
    }

    /**
     * A cache hit sets the avatar at once. A miss only starts the download and leaves the avatar
     * unchanged here.
     */
    private void loadCourierPhoto(){
    	if(!TextUtils.isEmpty(orderInfo.courier_photo)){
        	Drawable drawable = getImageLoader().getImageCache().getDrawable(orderInfo.courier_photo, 0);
        	if(drawable != null){
        		avatarImage.setImageDrawable(drawable);
        	}else{
        		getImageLoader().downloadImage(0L, 0, orderInfo.courier_photo, 0, true, -1L, -1L, true, false);
        	}
        }
    }

    /**
     * Service orders map to fixed codes: type 1 gives 15 or 16, and type 2 gives 11 or 12,
     * depending on ordersvcheckflag. Any other check flag leaves -1. Other orders return
     * orderstatus unchanged.
     */
    private int computeStatusCode() {
        int code = -1;

        if (orderInfo.ordersvtype == 1) {
            if (orderInfo.ordersvcheckflag == 0) {
                code = 15;
            } else if (orderInfo.ordersvcheckflag == 1) {
                code = 16;
            }
        } else if (orderInfo.ordersvtype == 2) {
            if (orderInfo.ordersvcheckflag == 0) {
                code = 11;
            } else if (orderInfo.ordersvcheckflag == 1) {
                code = 12;
            }

        } else {
            code = orderInfo.orderstatus;
        }
    return code;
	}
}
