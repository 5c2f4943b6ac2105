package com.talreto.msd.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.BusSelectAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetWpTypePriceRateCmd;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.dbdata.DBdataLastMessage;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.VerticalViewPager;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.CityDialogHelper;
import com.rennenex.sdk.util.CommonUtils;
import com.talreto.msd.global.GlobalUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
    /**
     * Used as the request code for the receiver and address screens, and also accepted as a result
     * code from the REQUEST_RECEIVER and REQUEST_NODE screens in onActivityResult.
     */
    public static int requestCode = 8193;
    /**
     * Static, so the value outlives this activity and is shared by every instance. getOrderStatus
     * sets it to 1 only when the signed contract matches the selected car; 0 means no contract
     * pricing.
     */
    public static int wpType = 0;
    private String cardName;
    private String cardMobile;
    private String addrName;
    private TextView addressText;
    private TextView cardNameText;
    private TextView mobileView;
    private TextView addressView;
    private TextView cardNameText2;
    private TextView cardMobileText;
    private TextView clerkTitleView;
    private TextView clerkSubtitleView;
    private TextView payMoneyView;
    private TextView exteraMoneyView;
    private VerticalViewPager countPager;
    private CityDialogHelper countPopup;
    private RelativeLayout headerLayout;
    private QuerySvPriceCmd cityLocator;
    private AppPreferences appState;
    private RelativeLayout contentLayout;
    private RelativeLayout cardPanel;
    private Querysvprivce_info queryInfo;
    private String cardName2;
    private String cardMobile2;
    private Double cardLat;
    private Double cardLng;
    private String cardAddrDetail;
    private String bannerText;
    private Dialog confirmDialog;
    private RelativeLayout successLayout;
    private ServiceOrderResp cmdCurrentOrder;
    private String pickTime;
    private TextView cardHintText;
    private ApplyMyServiceWithNodesCmd hyfwRequest;
    private GetWpTypePriceRateCmd feeRequest;
    private CmdResp_WpTypePrice feeInfo;
    private LinearLayout couponLayout;
    private TextView noteText;
    private Bundle intentExtras;
    private TextView codAmountLabel;
    private NodeAddressAdapter nodeAdapter;
    private BusSelectAdapter carTypeAdapter;
    private RelativeLayout feedbackLayout;
    private CustomDialog.CustomDialogBuilder payFaultDialog;
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private TextView priceRateText;
    private RelativeLayout layoutWeatherBar;
    private GetCurrContract orderStatusRequest;
    public int orderType;
    public String orderExtra;
    private RelativeLayout bottomLayout;
    private TextView navTitleText;
    private LoadingDialog loadingDialog2;
    private String courierId;
    private int mode;
    private int selectCar;
    private Double latitude;
    private Double longitude;
    private String cityCode;
    private String cardDetail;
    private String cityName;
    private String cardDescribe = "";
    private String cardDescribe2 = "";
    private int pickMode = 0;
    private boolean isCodeClerk = false;
    private List<OrderModel> nodeList2 = new ArrayList<>();
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<>();
    private String wpTypeId = "";
    private int selectedWeight = 0;


    /**
     * Each handler first checks isMatch against its own request, so a response reaches at most one
     * handler that acts on it; the first one returning true ends the chain.
     */
    @Override
    public boolean onCmdResponse(NetRequest request, CmdRespEmpty response, final JSONObject respRawJSON, boolean isError) {
        if (ProcessCmdMain(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdSubmitOrder(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdWpType(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdPayResult(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdServiceInfo(request, response, respRawJSON, isError)) {
            return true;
        }
        if (ProcessCmdRoute(request, response, respRawJSON, isError)) {
            return true;
        }
        if (getFeeInfo(request, response, respRawJSON, isError)) {
            return true;
        }
        if (getOrderStatus(request, response, respRawJSON, isError)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCmdCallback(CmdCallback callback, boolean isError) {
        return false;
    }

    @Override
    public boolean onRequestError(RequestError error, boolean isError) {
        return false;
    }

    @Override
    public void onCmdStatus(int status, int progress, String message, boolean flag, int extra, String extraMessage) {}

    private boolean ProcessCmdMain(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject respRawJSON, boolean isError) {
        if (cityLocator.isMatch(netRequest)) {
            initGestureService().handleCmdResponse(cityLocator, cmdRespEmpty, respRawJSON);
            // Result 0 carries price info. Any other result shows a dialog only when isError is
            // false.
            if (((SvPriceResp) cityLocator.getResp()).result == 0) {
                queryInfo = ((SvPriceResp) cityLocator.getResp()).svPriceInfo;
                updatePriceView(queryInfo);
                // pricerate_type 0 hides the rate bar. Types 1 and 2 show its name. Other values
                // leave the bar as it was.
                if (queryInfo.pricerate_type == 0) {
                    layoutWeatherBar.setVisibility(View.GONE);
                } else if (queryInfo.pricerate_type == 1 || queryInfo.pricerate_type == 2) {
                    priceRateText.setText(queryInfo.pricerate_name);
                    layoutWeatherBar.setVisibility(View.VISIBLE);

                    // The flag is cleared before the dialog opens, so the weather dialog appears
                    // at most once for these preferences.
                    if (appState.isFirstWeather()) {
                        appState.setFirstWeather(false);
                        showWeatherDialog();
                    }
                }
            } else if (!isError) {
                String msg = ErrorDialogHelper.getErrorMessage(cityLocator);
                // These two messages get the retry dialog with cmd 1, which repeats the price
                // query. The point errors switch the page to state 2. None of these three falls
                // through to the generic error dialog.
                if (msg.equals(getString(R.string.hyfw_no_enough))) {
                    showErrorDialog(0, 1);
                    return true;
                } else if (msg.equals(getString(R.string.hyfw_out_distance))) {
                    showErrorDialog(1, 1);
                    return true;
                } else if (msg.contains(getString(R.string.point_error2)) || msg.contains(getString(R.string.point_error))) {
                    setPageState(2);
                    return true;
                }
                ErrorDialogHelper.showError(OrderInputZsHyActivity.this, cityLocator);
            }
        }
        return false;
    }

    private boolean ProcessCmdSubmitOrder(NetRequest netRequest, CmdRespEmpty cmdRespEmpty, JSONObject respRawJSON, boolean isError) {
        if (hyfwRequest.isMatch(netRequest)) {
            // Dismissed before any branch so that no outcome leaves the loading dialog on screen.
            loadingDialog2.dismiss();
            initGestureService().handleCmdResponse(hyfwRequest, cmdRespEmpty, respRawJSON);
            if (((ServiceOrderResp) hyfwRequest.getResp()).respCode2 == 0) {
                cmdCurrentOrder = hyfwRequest.getResp();
                // paySuccess 0: the order exists but payment did not complete. Users with
                // payauthflag 1 see the pay fault notice first, and both paths go on to
                // loadServiceInfo.
                if (cmdCurrentOrder.paySuccess == 0) {
                    if (MSDApplication.getInstance().getUserInfo().payauthflag == 1) {
                        // The builder is made once and reused, but create() builds a new dialog on
                        // each failure.
                        if (payFaultDialog == null) {
                            payFaultDialog = new CustomDialog.CustomDialogBuilder(this);
                            payFaultDialog.setTitle(getString(R.string.comm_ts));
                            payFaultDialog.setMessage(getString(R.string.pay_fault));
                            payFaultDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            loadServiceInfo();
                                        }
                                    });
                        }
                        payFaultDialog.create().show();
                    } else {
                        loadServiceInfo();
                    }

                } else if (cmdCurrentOrder.paySuccess == 1) {
                    // paySuccess 1 finishes the order. Other values only store cmdCurrentOrder.
                    successLayout.setVisibility(View.VISIBLE);
                    finishWithResult();
                }
            } else {
                if (!isError) {
                    loadingDialog2.dismiss();
                    // With no raw response, a short toast is shown instead of the error dialog.
                    if (respRawJSON == null) {
                        Toast.makeText(OrderInputZsHyActivity.this, "不支持表情", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMsg = ErrorDialogHelper.getErrorMessage(hyfwRequest);
                        if (errorMsg.equals(getString(R.string.hyfw_no_enough))) {
                            showErrorDialog(0, 2);
                            return true;
                        } else if (errorMsg.equals(getString(R.string.hyfw_out_distance))) {
                            showErrorDialog(1, 2);
                            return true;
                        } else if (((ServiceOrderResp) hyfwRequest.getResp()).respCode2 == 1 && wpType > 0) {
                            showErrorDialog(2, 2);
                            return true;
                        }
                        ErrorDialogHelper.showError(OrderInputZsHyActivity.this, hyfwRequest);
                    }
                }
            }

            // A matched submit response is always reported as handled, whatever its outcome.
            return true;
        }
        return false;
    }

    /**
     * @param type 0 no_enough, 1 out_distance, 2 nopsy
     * @param cmd 1 重新查询价格, 2 重新下单
     */
    private void showErrorDialog(final int type, final int cmd) {
        // With contract pricing active on a type 1 contract, coupons stay hidden while the dialog
        // is up.
        if (hyfwInfo != null) {
            if (wpType > 0 && hyfwInfo.type == 1) {
                couponLayout.setVisibility(View.GONE);
            }
        }
        CustomDialog.CustomDialogBuilder messageDialog = new CustomDialog.CustomDialogBuilder(this);
        messageDialog.setTitle(getString(R.string.comm_ts));
        String message = "";
        if (type == 0) {
            message = mode == 0 ? getString(R.string.hyfw_no_use_ks) : getString(R.string.hyfw_no_use_zs);
        } else if (type == 1) {
            message = getString(R.string.hyfw_no_use2);
        } else if (type == 2) {
            message = getString(R.string.hyfw_nopsy);
        }
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Outside mode 0 the retry drops contract pricing, resets the static wpType for
                // all instances, and repeats whichever request failed. Mode 0 asks for a goods
                // type instead and offers no cancel button.
                if (mode != 0) {
                    wpType = 0;
                    updatePayButton();
                    if (cmd == 1) {
                        requestPrice();
                    } else if (cmd == 2) {
                        submitOrder();
                    }
                } else {
                    showWptypeDialog();
                }
            }
        });
        if (mode != 0) {
            messageDialog.setNegativeButton(getString(R.string.cancel_no_space), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        messageDialog.create().show();
    }


    private void finishWithResult() {
        Intent intent = new Intent();
        // myserviceid is added only when an order response exists. Result code 100 is set either
        // way.
        if (cmdCurrentOrder != null)
            intent.putExtra("myserviceid", cmdCurrentOrder.myServiceId);
        setResult(100, intent);
        //保存用户输入的数据信息
        if (TextUtils.isEmpty(cardDescribe2)) {
            cardDescribe2 = "describe";
            saveAddress(cardNameText2.getText().toString(), cardAddrDetail, cardMobileText.getText().toString(), bannerText, cardLat, cardLng, cityName, cityCode, cardDescribe2);
        }
        if (TextUtils.isEmpty(cardDescribe)) {
            cardDescribe = "describe";
            saveAddress(cardNameText.getText().toString(), cardDetail, mobileView.getText().toString(), addrName, latitude, longitude, cityName, cityCode, cardDescribe);
        }
        if (nodeList2.size() > 0)
            saveNodeAddresses();

        // Only mode 0 records the last goods type name.
        if (mode == 0) {
            saveLastMessage(wpTypeId);
        }
        appState.setLastCodeRec(isCodeClerk);
        loadingDialog2.dismiss();
    }

    private void saveLastMessage(String wpTypeId) {
        String wpTypeName = "";
        if (wpTypeList.size() > 0) {
            for (CmdRespMetadata_wptypeinfo temp : wpTypeList) {
                // An id with no match in wpTypeList stores an empty name.
                if (wpTypeId.equals(temp.getWptypeid())) {
                    wpTypeName = temp.getWptypename();
                    break;
                }
            }
        }
        DBdataLastMessage lastMessage = null;
        try {
            lastMessage = new DBdataLastMessage();
            long result = DbAccess.queryLastMessage(getContentResolver(), initGestureService().getAccount().userId, lastMessage);
            // 0 means no stored row, so a new one is filled in with lastcode 0. An existing row
            // keeps its lastcode and only the name changes.
            if (result == 0L) {
                lastMessage.userid = initGestureService().getAccount().userId;
                lastMessage.wptypename = wpTypeName;
                lastMessage.lastcode = 0;
                DbAccess.saveLastMessage(getContentResolver(), lastMessage);
            } else {
                lastMessage.wptypename = wpTypeName;
                DbAccess.saveLastMessage(getContentResolver(), lastMessage);
            }
        } catch (SQLiteException e) {
            lastMessage.userid = initGestureService().getAccount().userId;
            lastMessage.wptypename = wpTypeName;
            lastMessage.lastcode = 0;
            DbAccess.saveLastMessage(getContentResolver(), lastMessage);
        }
    }

    private void saveNodeAddresses() {
        for (OrderModel item : nodeList2) {
            // The node's getAddress value is used as the city when set, with cityName as the
            // fallback.
            String city = TextUtils.isEmpty(item.getAddress()) ? cityName : item.getAddress();
            // Only nodes whose getName is empty are saved, and that empty value is passed as
            // describe.
            if (TextUtils.isEmpty(item.getName())) {
                saveAddress(item.getOrderId(), item.getStatus(), item.getPhone(), item.getMobile(), item.getTotalPrice(), item.getPayPrice(), city, cityCode, item.getName());
            }
        }

    }

    /**
     * lat and lng are primitives, so passing a null Double from cardLat, cardLng, latitude or
     * longitude throws NullPointerException on unboxing.
     */
    private void saveAddress(String name, String room, String mobile, String addr, double lat, double lng, String city, String cityCode, String describe) {
        DBdataAddress_Always address = new DBdataAddress_Always();
        address.userid = initGestureService().getAccount().userId;
        address.rec_name = name;
        address.rec_room = room;
        address.rec_mobile = mobile;
        address.rec_address = addr;
        address.rec_lng = lng;
        address.rec_lat = lat;
        address.cityid = cityCode;
        address.cityname = city;
        address.describe = describe;
        DbAccess.saveAddress(getContentResolver(), address);
        List<DBdataAddress_Always> addList = new ArrayList<>();
        DbAccess.queryAddresses(getContentResolver(), initGestureService().getAccount().userId, addList);
        // Keeps the saved list at 20 rows. Only one row is removed per save, the first one
        // queryAddresses returns, so the cap holds as long as each save adds at most one row.
        if (addList.size() > 20)
            DbAccess.deleteAddress(getContentResolver(), initGestureService().getAccount().userId, addList.get(0)._id);
    }

    private void requestPrice() {
        boolean logined = initGestureService().isLogined();
        try {
            if (logined) {
                // Mode to service type: 2 -> 3, 1 -> 2, 0 -> 0, and any other mode keeps 2. Mode 2
                // forces weight 1 and needs a car; without one the page goes to state 5 and
                // nothing is sent.
                int type = 2;
                if (mode == 2) {
                    type = 3;
                    selectedWeight = 1;
                    if (selectCar == 0) {
                        setPageState(5);
                        return;
                    }
                } else if (mode == 1) {
                    // Modes 0 and 1 clear selectCar so that an earlier car choice is not sent with
                    // their query.
                    selectCar = 0;
                    type = 2;
                } else if (mode == 0) {
                    selectCar = 0;
                    type = 0;
                }
                String stripept = "", begPttime = "";
                if(!TextUtils.isEmpty(pickTime)){
                    // pickTime is expected as "begin,end"; "09:00,10:00" gives begPttime "09:00"
                    // and stripept "10:00". Any other shape leaves both empty. Only stripept is
                    // sent with the query.
                    String[] pttimes = pickTime.split(",");
                    if(pttimes != null && pttimes.length == 2){
                        begPttime = pttimes[0];
                        stripept = pttimes[1];
                    }
                }
                // Single destination. Mode 0 cannot be priced without a goods type, so it shows
                // zero prices and state 4. Other modes send "0" instead.
                if (nodeList2.size() == 0) {//只有一个目的地
                    if (mode == 0) {
                        if (TextUtils.isEmpty(wpTypeId)) {
                            payMoneyView.setText("0");
                            exteraMoneyView.setText("0");
                            setPageState(4);
                            return;
                        }
                    }else {
                        if(TextUtils.isEmpty(wpTypeId))
                            wpTypeId = "0";
                    }
                    if (cardLat == null || cardLat == null)
                        return;
                    long cod = 0;
                    if (!TextUtils.isEmpty(codAmountLabel.getText()))
                        cod = Math.round(Double.parseDouble(codAmountLabel.getText().toString()) * 100);
                    if(TextUtils.isEmpty(addressView.getText().toString()))
                        return;
                    // A weight of 0 is sent as 1.
                    int weight = selectedWeight;
                    if(selectedWeight == 0)
                        weight = 1;
                    cityLocator.setQueryParams(initGestureService().getAccount().userId, cityCode, latitude, longitude, cardLat, cardLng, wpTypeId, type, cod, selectCar, 0, null, wpType, weight, stripept);
                } else {
                    if (mode == 0 && TextUtils.isEmpty(wpTypeId)) {
                        payMoneyView.setText("0");
                        exteraMoneyView.setText("0");
                        return;
                    }
                    List<Model_nodel> nodels = new ArrayList<>();
                    Model_nodel model_nodel = null;
                    OrderModel nodeItem = null;
                    int size = nodeList2.size();
                    for (int i = 0; i < size; i++) {
                        nodeItem = nodeList2.get(i);
                        // A node is sent only when both prices are non-null and non-zero.
                        // nodels.size() can therefore be smaller than nodeList2.size(), and that
                        // smaller count is what gets sent.
                        if (nodeItem.getTotalPrice() != null && nodeItem.getPayPrice() != null && nodeItem.getPayPrice() != 0 && nodeItem.getTotalPrice() != 0) {
                            double cod = 0;
                            if (!TextUtils.isEmpty(nodeItem.getExtra()))
                                cod = Math.round(Double.parseDouble(nodeItem.getExtra()) * 100);
                            model_nodel = new Model_nodel(nodeItem.getTotalPrice(), nodeItem.getPayPrice(), cod);
                            // Only type 3, which is mode 2, tags each node with the goods type id.
                            if (type == 3) {
                                model_nodel.setNodewptypeextsvid(wpTypeId);
                            }
                            nodels.add(model_nodel);
                        }
                    }
                    long cod = 0;
                    if (!TextUtils.isEmpty(codAmountLabel.getText().toString()))
                        cod = Math.round(Double.parseDouble(codAmountLabel.getText().toString()) * 100);
                    int weight = selectedWeight;
                    if(selectedWeight == 0)
                        weight = 1;
                    cityLocator.setQueryParams(initGestureService().getAccount().userId, cityCode, latitude, longitude, cardLat, cardLng, wpTypeId, type, cod, selectCar, nodels.size(), nodels, wpType, weight, stripept);
                }
                initGestureService().sendCmd(cityLocator, false, -1, -1, false, false);
            }
        } catch (NullPointerException e) {
            Toast.makeText(OrderInputZsHyActivity.this, "价格信息获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFee() {
        // Same mapping as requestPrice, except an unknown mode sends 0 here rather than 2.
        int sevType = 0;
        if (mode == 0) {
            sevType = 0;
        } else if (mode == 1) {
            sevType = 2;
        } else if (mode == 2) {
            sevType = 3;
        }

        feeRequest.setParams(latitude, longitude, sevType);
        initGestureService().sendCmd(feeRequest, false, -1, -1, false, false);
    }

    private boolean getFeeInfo(NetRequest request, CmdRespEmpty cmdRespEmpty, JSONObject respJSON, boolean userCanceled) {
        if (feeRequest.isMatch(request)) {
            initGestureService().handleCmdResponse(feeRequest, cmdRespEmpty, respJSON);
            if (((WpTypePriceResp) feeRequest.getResp()).result == 0) {
                feeInfo = ((WpTypePriceResp) feeRequest.getResp()).wpTypePriceRate;
                updateFeeNote();
                // When the activity was opened with extras, pricing starts as soon as the fee info
                // arrives.
                if (intentExtras != null) {
                    requestPrice();
                }
            } else {
                if (!userCanceled) {
                    ErrorDialogHelper.showError(OrderInputZsHyActivity.this, feeRequest);
                }
            }
            // Returns false even for its own response, so the dispatcher still tries
            // getOrderStatus, whose isMatch fails.
            return false;
        }
        return false;
    }

    private void updateFeeNote() {
        // An empty note keeps whatever text the view already holds.
        if (!TextUtils.isEmpty(feeInfo.note)) {
            noteText.setText(feeInfo.note);
        }
        if (feeInfo != null && hyfwInfo != null) {
            // Coupons are hidden when the fee type is 0 or when contract pricing is active on a
            // type 1 contract.
            if (feeInfo.type == 0 || (wpType > 0 && hyfwInfo.type == 1)) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
            }
        } else if (hyfwInfo == null) {
            if (feeInfo.type == 0) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestOrderStatus() {
        // Shown once even if several status requests overlap. getOrderStatus dismisses it.
        if (!loadingDialog2.isShowing())
            loadingDialog2.show();
        orderStatusRequest.setUserId(initGestureService().getAccount().userId);
        initGestureService().sendCmd(orderStatusRequest, false, -1, -1, true, false);
    }

    private boolean getOrderStatus(NetRequest request, CmdRespEmpty cmdRespEmpty, JSONObject respJSON, boolean userCanceled) {
        if (orderStatusRequest.isMatch(request)) {
            loadingDialog2.dismiss();
            initGestureService().handleCmdResponse(orderStatusRequest, cmdRespEmpty, respJSON);
            if (((ContractInfoResp) orderStatusRequest.getResp()).result == 0) {
                hyfwInfo = ((ContractInfoResp) orderStatusRequest.getResp()).contractInfo;
                // Only an active, signed contract with serviceflag 3 changes pricing. Otherwise
                // wpType stays as it was and no new price is requested.
                if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 3) {
                    // Contract pricing applies only when the contract's lorry model is the
                    // selected car. Either way the price is queried again.
                    if (hyfwInfo.getLorry_models() == selectCar) {
                        wpType = 1;
                        carTypeAdapter.setCarInfo(hyfwInfo);
                        updatePayButton();
                        requestPrice();
                    } else {
                        wpType = 0;
                        updatePayButton();
                        requestPrice();
                    }
                }
            } else {
                if (!userCanceled)
                    ErrorDialogHelper.showError(OrderInputZsHyActivity.this, orderStatusRequest);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        if (reqCode == MsgCodes.REQUEST_SELECT && resultCode == MsgCodes.REQUEST_SELECT) {
            if (intent != null) {
                handleSelectResult(intent);
            }
        } else if (reqCode == requestCode && resultCode == 100) {
            if (intent != null) {
                applyReceiverAddress(intent);
            }
        } else if (reqCode == requestCode && resultCode == 200) {
            // The picker closed with 200. Only pickMode 0 and 1 close this screen too.
            if (pickMode < 2) {
                finish();
            }
        } else if (reqCode == MsgCodes.REQUEST_RECEIVER && resultCode == requestCode) {
            if (intent != null) {
                applyReceiverAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_NODE && resultCode == 100) {
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_NODE && resultCode == MsgCodes.REQUEST_NODE) {
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_NODE && resultCode == requestCode) {
            if (intent != null) {
                applyNodeAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_ADDRESS_BOOK) {
            if (resultCode == 100) {
                if (intent != null) {
                    applyReceiverAddress(intent);
                }
            } else if (resultCode == 200 && intent != null) {
                applySenderAddress(intent);
            }
        } else if (reqCode == MsgCodes.REQUEST_CONTRACT) {
            // 100 means the contract screen may have changed the contract, so it is checked again.
            // Any other result drops contract pricing and re-prices.
            if (resultCode == 100) {
                requestOrderStatus();
            } else {
                wpType = 0;
                updatePayButton();
                requestPrice();
            }
        }
    }

    private void applyNodeAddress(Intent intent) {
        String cityname = intent.getStringExtra("cityname");
        String describe = intent.getStringExtra("describe");
        String name = intent.getStringExtra("cardName");
        String mobile = intent.getStringExtra("cardMobile");
        String addrProvice = intent.getStringExtra("cardAddrProvice");
        String addrDetail = intent.getStringExtra("cardAddrDetail");
        // Missing coordinates become 0.0, not null.
        double lat = intent.getDoubleExtra("cardLat", 0.0);
        double lng = intent.getDoubleExtra("cardLng", 0.0);
        // A missing position edits node 0. With an empty nodeList2 the get throws
        // IndexOutOfBoundsException.
        int position = intent.getIntExtra("node_position", 0);
        String remark = intent.getStringExtra("node_remark");
        String daishou = intent.getStringExtra("node_daishou");
        int isMobile = intent.getIntExtra("ismobile", 0);
        OrderModel node = nodeList2.get(position);
        node.setMobileFlag(isMobile);
        node.setRecName(name);
        node.setDaishou(daishou);
        node.setRemark(remark);
        node.setAddrProvince(addrProvice);
        node.setRecMobile(mobile);
        node.setAddrDetail(addrDetail);
        node.setLat(Double.valueOf(lat));
        node.setLng(Double.valueOf(lng));
        node.setCityName(cityname);
        node.setDescribe(describe);
        nodeAdapter.setNodeList(nodeList2);
        nodeAdapter.notifyDataSetChanged();
        refreshInputState();
    }

    private void applySenderAddress(Intent intent) {
        cityName = intent.getStringExtra("cityname");
        // The city id is looked up by name, so it follows whatever name the picker returned.
        cityCode = GlobalUtils.findCityId(cityName, this);
        cardDescribe = intent.getStringExtra("describe");
        cardName = intent.getStringExtra("cardName");
        cardMobile = intent.getStringExtra("cardMobile");
        addrName = intent.getStringExtra("cardAddrProvice");
        cardDetail = intent.getStringExtra("cardAddrDetail");
        double lat = intent.getDoubleExtra("cardLat", 0.0);
        double lng = intent.getDoubleExtra("cardLng", 0.0);
        addressText.setText(addrName + cardDetail);
        if (!TextUtils.isEmpty(cardName)) {
            cardNameText.setText(cardName);
        }
        if (!TextUtils.isEmpty(cardMobile)) {
            mobileView.setText(cardMobile);
        }
        cardHintText.setVisibility(View.GONE);
        // Compared before the fields are overwritten. latitude and longitude must already be
        // non-null here, or unboxing throws.
        boolean locationChanged = !(latitude.doubleValue() == lat && longitude.doubleValue() == lng);
        latitude = lat;
        longitude = lng;
        refreshInputState();
        // The route is recomputed only when the sender coordinates actually moved.
        if (locationChanged) {
            refreshRoute();
        }
    }
}
