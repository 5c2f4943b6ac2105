package com.talreto.msd.activity;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeDetailAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.WidgetFiveStarView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {

    private TextView abnormalTimeText;
    private TextView abnormalStatusText;
    private TextView deliveryTimeText;
    private TextView deliveryStatusText;
    private TextView pickupTimeText;
    private TextView pickupStatusText;
    private TextView finishStatusText;
    private TextView grabStatusText;
    private ImageView ivStatusIcon;
    private TextView commentContent;
    private TextView addressText;
    private LinearLayout commLayout;
    private BottomDialog serviceDialog;
    private View divider;
    private TextView canUseBalanceText;
    private TextView canUseCouponText;
    private LinearLayout bottomLayout;
    private WidgetFiveStarView ratingBar;
    private TextView courierNameText;
    private LinearLayout bottomLayout2;
    private TextView payTipText;
    private BottomDialog confirmDialog;
    private View actionView;
    private GetMoneyInfoCmd orderCommand;
    private long balance;
    private long couponMoney;
    private LinearLayout commentButtonLayout;
    private LinearLayout payTopLayout;
    private LinearLayout actionLayout2;
    private CmdRespMetadata_orderinfo_new orderInfo;
    private RelativeLayout pickTimeLayout;
    private RelativeLayout deliveryLayout;
    private RelativeLayout onTimeLayout;
    private TextView pickupTimeText2;
    private int orderStatus;
    private RelativeLayout bottomLayout3;
    private RelativeLayout btnSecondaryAction;
    private RelativeLayout progressLayout;
    private RelativeLayout headerRoot;
    private TextView actionButtonText;
    private View headView;
    private CircleImageView courierAvatar;
    private TextView headerTitleText;
    private TextView leftText;
    private TextView headerSubText;
    private TextView psTypeText;
    private ImageView callImage;
    private ImageView finishIcon;
    private TextView statusTimeText;
    private TextView finishTimeText;
    private TextView dgingStatusText;
    private TextView dgingTimeText;
    private CmdRespMetadata_shopCommList commentInfo = new CmdRespMetadata_shopCommList();
    List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();

    class AlbumZoomThread extends Thread {
        
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");

            boolean succ = false;
            
            // If the album path is empty or the file does not exist, no compression is tried and
            // false is reported.
            if (!TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath)) {
                // 压缩图片并且保存到当前的路径
                succ = ImageUtils.compressImageFile(albumImagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
            }
            
            // 图片保存结果回调
            Message message = Message.obtain();
            message.what = 65281;
            // The handler receives the result as a Boolean under this message code, on whatever
            // thread owns the handler.
            message.obj = succ;
            handler.sendMessage(message);

            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            super.run();
        }
    }

    private TextureMapView mapView;
    private RelativeLayout childNodeLayout;
    private View childNodeDivider;
    private List<CmdRespP_GetChildnode> childNodeList;
    private NodeDetailAdapter childNodeAdapter;
    private RelativeLayout commentPrompt;

    private boolean handleBalanceResponse(final NetRequest request, final CmdRespEmpty response, JSONObject dataObject, boolean isAuto) {
        boolean handle = false;

        // This returns true for any reply to orderCommand, even a failed one, so the caller stops
        // routing it. Replies to other requests return false and are left alone.
        if (orderCommand.isMyRequest(request)) {
            handle = true;

            initGestureService().onCmdResponse(orderCommand, response, dataObject);

            if (0 == ((MoneyInfoResp) orderCommand.getResp()).rescode) {
                // When the result code is 0 but moneyInfo is null, the stored amounts and texts
                // are left unchanged.
                if (((MoneyInfoResp) orderCommand.getResp()).moneyInfo != null) {
                    balance = ((MoneyInfoResp) orderCommand.getResp()).moneyInfo.money2;
                    couponMoney = ((MoneyInfoResp) orderCommand.getResp()).moneyInfo.xjqmoney2;

                    // Both texts are cleared first, so the isEmpty checks below always pass.
                    // Without this, each repeated reply would append a second amount to the old
                    // one.
                    canUseBalanceText.setText(null);
                    canUseCouponText.setText(null);
                    if (TextUtils.isEmpty(canUseBalanceText.getText())) {
                        String str1 = getResources().getString(R.string.dialog_pay_canuse); 
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(balance, 0, 2, true);
  				  
                        canUseBalanceText.append(
                           CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88),
                                 getResources().getColor(R.color.orange_dark_bg_B49),
                                 getResources().getColor(R.color.gray_88)));
                    }
                    
                    if (TextUtils.isEmpty(canUseCouponText.getText())) {
                    	String str1 = getResources().getString(R.string.dialog_pay_canuse); 
                        String str2 = getResources().getString(R.string.charge_desc3);
                        String str3 = CommonUtils.formatAmount(couponMoney, 0, 2, true);
                        
                        canUseCouponText.append(
                              CommonUtils.spanThreeColors(str1, str3, str2, getResources().getColor(R.color.gray_88),
                                    getResources().getColor(R.color.orange_dark_bg_B49),
                                    getResources().getColor(R.color.gray_88)));
                    }
                }
            } else {
                // Errors are shown only for requests the user started. Automatic refreshes fail
                // silently.
                if (!isAuto) {
                    ErrorDialogHelper.showError(this, orderCommand);
                }
            }
        }
        return handle;
    }

    private void refreshOrderView() {

        if (orderInfo != null) {

            // Both layouts are reset to GONE before the status is applied, so only the chosen
            // state method or the mode-1 block below can show them again.
            commentPrompt.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);

            updateChildNodeVisibility();

            loadCourierPhoto();

            // 展现订单信息
            refreshOrderViews();

            // This local value shadows the orderStatus field. The field is set only inside the
            // show*State methods that applyOrderStatus calls.
            int orderStatus = computeStatusCode();

            // 展现状态
            applyOrderStatus(orderStatus);

            // Mode 1 runs after the status view and overrides it. It hides the action, delivery,
            // pay and progress parts. The header stays visible only while the map is visible.
            if (orderMode == 1) {
                actionLayout2.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                payTopLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                btnSecondaryAction.setVisibility(View.GONE);
                if (mapView.getVisibility() == View.VISIBLE) {
                    headerRoot.setVisibility(View.VISIBLE);
                } else {
                    headerRoot.setVisibility(View.GONE);
                }
                // When can_dspay is 1 in mode 1, the comment buttons give way to the presentment
                // bar, which reuses bottomLayout2.
                if (orderInfo.can_dspay == 1) {
                    commentButtonLayout.setVisibility(View.GONE);
                    addressText2.setText(getString(R.string.tx_presentment));
                    bottomLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private int lastStatusCode;

    private void refreshChildNodes() {
        // The list is rebuilt from childNodes on each call, so repeated refreshes do not stack
        // duplicate nodes.
        this.childNodeList.clear();
        this.childNodeList.addAll(childNodes);
        CmdRespP_GetChildnode childnode = new CmdRespP_GetChildnode();
        // The main order is added as the last node after the child nodes. Its receiver fields are
        // copied in, and the order number stands in as the node's sign code.
        childnode.setNodeaddr(orderInfo.recvaddr);
        childnode.setNodename(orderInfo.recvname);
        childnode.setNodemobile(orderInfo.recvmobile);
        childnode.setNodedaishoumoney(orderInfo.daishoumoney);
        childnode.setNodewptypeextsvname(orderInfo.wptypeextsvname);
        childnode.setNoderemark(orderInfo.extseq);
        childnode.setNoderoom(orderInfo.recvroom);
        childnode.setNodesigncodeflag(orderInfo.signcodeflag);
        childnode.setNodesigncode(orderInfo.ordernumber);

        // 订单状态为4或5时，主订单节点标为已结束
        if (orderStatus == 5 || orderStatus == 4) {
            childnode.setNodestatus(1);
        } else {
            childnode.setNodestatus(0);
        }

        childnode.setNodestatustime(orderInfo.orderstatustime);
        this.childNodeList.add(childnode);
        childNodeAdapter.setNodes(this.childNodeList);
        childNodeAdapter.notifyDataSetChanged();
    }

    /**
     * 更新订单节点列表Visibility
     */
    private void updateChildNodeVisibility() {
        // A null list and an empty list both hide the node section and its divider.
        if (childNodes != null && childNodes.size() > 0) {
            childNodeLayout.setVisibility(View.VISIBLE);
            childNodeDivider.setVisibility(View.VISIBLE);
        } else {
            childNodeLayout.setVisibility(View.GONE);
            childNodeDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 按订单状态展现订单详细
     * 
     * @param orderStatus 订单的状态码
     */
    private void applyOrderStatus(int orderStatus) {
        // Record the computed code before dispatching, because showFinishedState reads
        // lastStatusCode to choose its texts. The switch itself runs on the raw
        // orderInfo.orderstatus, so the computed code only matters in case 2 and in the finished
        // view.
        this.lastStatusCode = orderStatus;
        switch (orderInfo.orderstatus) {
            case 0:  // 待取件
                showPickupState(orderInfo.orderstatus);
                
                break;
                
            case 1:  // 待支付
                showPayState(orderInfo.orderstatus);
                break;

            case 2:
                // While the order is in status 2, codes 11, 12, 15 and 16 show the audit or
                // stop-loss view in place of the delivering view. Any other code shows the
                // delivering view.
                if (orderStatus == 11 || orderStatus == 12 || orderStatus == 16 || orderStatus == 15) {
                    showSafeCheckState(orderInfo.orderstatus, orderStatus);
                } else {
                    showDeliveringState(orderInfo.orderstatus);
                }
                break;

            case 4: // 待评论
                showCommentState(orderInfo.orderstatus);
                break;

            case 5: // 已完成
                showFinishedState(orderInfo.orderstatus);
                break;

            case 7:
                showClosedState(orderInfo.orderstatus);
                break;

            case 8:
                // Statuses 8 and 9 are drawn as status 7. Passing 7 also hides finishStatusText,
                // unless showClosedState turns it back on.
                showClosedState(7);
                break;

            case 9:
                showClosedState(7);
                break;
                
            case 10:
            	showClosedState(orderInfo.orderstatus);
            	break;
            	// Any other status leaves every view as the earlier steps set it.
            	default:
            		break;
        }
    }

    /**
     * 展现已完成状态
     */
    private void showFinishedState(int orderStatus) {
        // 状态栏
        this.orderStatus = orderStatus;

        finishTimeText.setText(getString(R.string.status_finish));
        leftText.setText(R.string.status_finish_message);

        bottomLayout.setVisibility(View.GONE);
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
        }
        // This branch runs only when the computed code was 12 (audited), 16 (stopped) or -1. Any
        // other code keeps the plain finish texts set above.
        if (lastStatusCode == 16 || lastStatusCode == 12 || lastStatusCode == -1) {
            btnSecondaryAction.setVisibility(View.VISIBLE);
            navRightImage2.setImageResource(R.drawable.button_title_zddxq);
                        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
                        deliveryTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        dgingTimeText.setTextColor(Color.parseColor("#aaaaaa"));
                        dgingTimeText.setVisibility(View.VISIBLE);
                        deliveryTimeText.setVisibility(View.VISIBLE);
                        pickupTimeText.setVisibility(View.VISIBLE);
                        bottomLayout3.setVisibility(View.VISIBLE);
                        this.statusTimeText.setText(formatTime(orderInfo.orderstatustime));
            
            // The header texts are chosen in this order: audited, then stopped, then plain finish.
            // This matches the else-branch texts above for the -1 case.
            if (lastStatusCode == 12) {
                finishTimeText.setText(getString(R.string.following_safe_succ));
                leftText.setText(R.string.status_examine_succ);
            } else if (lastStatusCode == 16) {
                finishTimeText.setText(getString(R.string.service_end));
                leftText.setText(R.string.status_stop_succ);
            } else {
                finishTimeText.setText(getString(R.string.status_finish));
                leftText.setText(R.string.status_finish_message);
            }
            if (orderMode == 1) {
                // In mode 1 the left text is replaced, and a "·" suffix for status 4 or 5 is
                // appended to the delivery-type text, not written over it.
                leftText.setText(getString(R.string.status_finish_message2));
                if (orderInfo.orderstatus == 5) {
                    psTypeText.append("·" + getString(R.string.status_finish));
                } else if (orderInfo.orderstatus == 4) {
                    psTypeText.append("·" + getString(R.string.service_finsh));
                }
            }
        }
        this.finishIcon.setVisibility(View.INVISIBLE);
        this.callImage.setVisibility(View.INVISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        this.statusTimeText.setVisibility(View.VISIBLE);
        headerRoot.setVisibility(View.VISIBLE);
    }

    private void showClosedState(int orderStatus) {
        // The text is hidden only for status 7 here. It is shown again below when serviceflag is
        // not 1, so it stays hidden only when both hold.
        if (orderStatus == 7) {
            finishStatusText.setVisibility(View.GONE);
        }

        // 状态栏
        this.orderStatus = orderStatus;
        this.finishIcon.setVisibility(View.INVISIBLE);
        this.callImage.setVisibility(View.INVISIBLE);
        ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        finishTimeText.setText(getString(R.string.status_finish));
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        leftText.setText(R.string.status_finish_message);
        this.statusTimeText.setVisibility(View.VISIBLE);
        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setVisibility(View.VISIBLE);
        btnSecondaryAction.setVisibility(View.GONE);
        if (orderInfo.serviceflag != 1) {
            finishStatusText.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(View.GONE);
        addressText.setText(orderInfo.ordernumber);
    }

    private int orderMode;

    /**
     * statusCode is the computed code, and orderStatus is the raw status stored for
     * refreshChildNodes. The map is always hidden in this view.
     */
    private void showSafeCheckState(int orderStatus, int statusCode) {
        // 11 待审核，12 已审核，15 待止损，16 已止损
        btnSecondaryAction.setVisibility(View.VISIBLE);
        navRightImage2.setImageResource(R.drawable.button_title_zddxq);
        mapView.setVisibility(View.GONE);
        // 状态栏
        this.orderStatus = orderStatus;
        grabStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
        deliveryStatusText.setTextColor(getResources().getColor(R.color.gray_aa));
        actionButtonText.setText(getString(R.string.about_us_phone));
        bottomLayout3.setVisibility(View.VISIBLE);
        finishTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        finishStatusText.setVisibility(View.VISIBLE);
        finishStatusText.setTextColor(Color.parseColor("#aaaaaa"));
        pickupTimeText.setVisibility(View.VISIBLE);
        pickupTimeText.setTextColor(Color.parseColor("#aaaaaa"));
        deliveryTimeText.setVisibility(View.VISIBLE);
        deliveryTimeText.setTextColor(Color.parseColor("#aaaaaa"));

        this.headerRoot.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_5);
        this.onTimeLayout.setVisibility(View.GONE);
        
        
        String c = "";
        if (statusCode == 11) {// 待审核
            finishTimeText.setText(getString(R.string.following_safecheck));
            c = "·" + getString(R.string.following_safecheck);
            
            leftText.setText(R.string.status_examine);
            
            // Only the pending states (11 and 15) set the status time, from ordersvtypetime. For
            // 12, 16 and any other code, statusTimeText keeps its earlier text.
            this.statusTimeText.setText(formatTime(orderInfo.ordersvtypetime));
        } else if (statusCode == 12) {// 已经审核
            finishTimeText.setText(getString(R.string.following_safe_succ));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_examine_succ);
        } else if (statusCode == 15) {// 待止损
            finishTimeText.setText(getString(R.string.stop_check2));
            c = "·" + getString(R.string.stop_check2);
            leftText.setText(R.string.status_examine);
            this.statusTimeText.setText(formatTime(orderInfo.ordersvtypetime));
        } else if (statusCode == 16) {// 已经止损
            finishTimeText.setText(getString(R.string.service_end));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_stop_succ);
        }else{
            finishTimeText.setText(getString(R.string.status_finish));
            if (orderInfo.orderstatus == 4) {
                c = "·" + getString(R.string.service_finsh);
            } else if (orderInfo.orderstatus == 5) {
                c = "·" + getString(R.string.status_finish);
            }
            leftText.setText(R.string.status_stop_succ);
        }
        // In mode 1 the status suffix is appended to the delivery-type text, and the left text is
        // replaced.
        if (orderMode ==1) {
            psTypeText.append(c);
            leftText.setText(getString(R.string.status_finish_message2));
        }
        // Multi-node service orders (serviceflag 3 with children) never show the bottom bar.
        // Otherwise it shows only for pending states, with signcodeflag 1, in mode 1.
        if (orderInfo.serviceflag == 3 && orderInfo.childnodenum > 0) {
            bottomLayout.setVisibility(View.GONE);
        } else if (statusCode == 15 || statusCode == 11) {
            if (orderInfo.signcodeflag == 1) {
                if (orderMode == 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                this.bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        
        addressText.setText(orderInfo.ordernumber);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);
        this.statusTimeText.setVisibility(View.VISIBLE);
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
        }
    }

    private TextView addressText2;
    private ImageView navRightImage2;

    /**
     * 展现待取件状态
     */
    private void showPickupState(int orderStatus) {
        bottomLayout3.setVisibility(View.VISIBLE);
        // 状态栏
        pickTimeLayout.setVisibility(View.VISIBLE);
        callImage.setVisibility(View.VISIBLE);
        this.orderStatus = orderStatus;

        // 订单信息
        bottomLayout.setVisibility(View.GONE);
        

        leftText.setText(getString(R.string.status_pickup));

        headerRoot.setVisibility(View.VISIBLE);
        actionButtonText.setText(getString(R.string.cancal_order));
        bottomLayout3.setVisibility(View.VISIBLE);
        courierNameText.setText(R.string.orderlist_detail_allMoney2);
        pickupTimeText2.setText(formatDate(orderInfo.taketime));
        btnSecondaryAction.setVisibility(View.GONE);
        navRightImage2.setImageResource(R.drawable.button_title_gbdd);
    }


    /**
     * 展现待评论状态
     */
    private void showCommentState(int orderStatus) {
        // 状态栏
        this.orderStatus = orderStatus;

        btnSecondaryAction.setVisibility(View.GONE);
        this.callImage.setVisibility(View.INVISIBLE);
        abnormalTimeText.setText(formatTime(orderInfo.orderstatustime));

        // A null orderid means no comment exists yet, so the comment entry is offered. Otherwise
        // the saved comment and its stars are shown.
        if (commentInfo.orderid == null) {
            commentButtonLayout.setVisibility(View.VISIBLE);
            commentPrompt.setVisibility(View.VISIBLE);
            leftText.setText(R.string.status_comm);
        } else {

            actionButtonText.setText(null);
            leftText.setText(getString(R.string.status_comm_succ));
            commLayout.setVisibility(View.GONE);
            commentButtonLayout.setVisibility(View.GONE);
            commentContent.setText(commentInfo.content);
            ratingBar.setMyRateStars(commentInfo.comment_stars);
        }
        pickupStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        pickupTimeText.setVisibility(View.VISIBLE);
        deliveryStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        deliveryTimeText.setVisibility(View.VISIBLE);
        abnormalStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        abnormalTimeText.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_4);
        // 订单信息
        bottomLayout.setVisibility(View.GONE);
        addressText.setText(orderInfo.ordernumber);
        courierNameText.setText(R.string.orderlist_detail_allMoney3);
        headerRoot.setVisibility(View.VISIBLE);
        // Mode 1 hides the comment entry even when no comment exists yet. This runs after the
        // branch above.
        if (orderMode == 1) {
            commentPrompt.setVisibility(View.GONE);
            commentButtonLayout.setVisibility(View.GONE);
            leftText.setText(getString(R.string.status_finish_message2));
            if (orderInfo.orderstatus == 5) {
                psTypeText.append("·" + getString(R.string.status_finish));
            } else if (orderInfo.orderstatus == 4) {
                psTypeText.append("·" + getString(R.string.service_finsh));
            }
        }
        if (orderInfo.serviceflag == 1) {
            dgingTimeText.setVisibility(View.VISIBLE);
            dgingStatusText.setVisibility(View.VISIBLE);
            dgingStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
            dgingTimeText.setTextColor(getResources().getColor(R.color.blue_detail));
        }

    }

    /**
     * 展现待支付状态
     */
    private void showPayState(int orderStatus) {
        this.bottomLayout3.setVisibility(View.VISIBLE);

        // 状态栏
        this.orderStatus = orderStatus;

        pickupStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        actionButtonText.setText(R.string.cancal_order);
        pickupTimeText.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.VISIBLE);
        this.ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_2);
        leftText.setText(getString(R.string.status_pay));
        courierNameText.setText(R.string.orderlist_detail_allMoney2);
        headerRoot.setVisibility(View.VISIBLE);
        btnSecondaryAction.setVisibility(View.GONE);
        navRightImage2.setImageResource(R.drawable.button_title_gbdd);
        if (orderInfo.serviceflag == 1) {
            // This keeps the five characters that come just before the last three. For ordertime
            // ending in "12:34:56" it gives "12:34". ordertime must be non-null and at least 8
            // characters long, or substring throws.
            pickupTimeText.setText(orderInfo.ordertime.substring(orderInfo.ordertime.length() - 8,orderInfo.ordertime.length() - 3));
            ivStatusIcon.setImageResource(R.drawable.pic_ddxq_jd_1);
        } else {
            // Orders without serviceflag 1 show the pickup time and its row, instead of the order
            // clock time and the first-step icon.
            pickupTimeText.setText(formatTime(orderInfo.pickuptime));
            pickTimeLayout.setVisibility(View.VISIBLE);
            pickupTimeText2.setTextColor(getResources().getColor(R.color.c44));
        }
    }
}
