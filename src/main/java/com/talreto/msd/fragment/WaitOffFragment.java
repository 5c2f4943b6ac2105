/*
 * Shows the user's service entries, fetched from the server, in a pull-to-refresh list. The list
 * loads when the fragment becomes visible and again every ten seconds while it stays visible and
 * the user is logged in. Commands are built once in onInitialized and sent through the command
 * service. Every reply comes back through onCmdResult, which offers it to each handler until one
 * claims it by matching its own request. Tapping a row's "again" action fetches that service's
 * details and then the current contract, and the contract fields decide which order-input screen
 * opens. Cancelling a row sends a cancel command and reloads the list after a confirmation dialog.
 */
package com.talreto.msd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.activity.HyFwActivity;
import com.talreto.msd.activity.OrderInputDaigouActivity;
import com.talreto.msd.activity.OrderInputZsHyActivity;
import com.talreto.msd.adapter.WaitOffAdapter;
import com.talreto.msd.cmd.CancelMyServiceRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetMyServiceInfoCmd;
import com.talreto.msd.cmd.GetMyServiceingRequest;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;
import com.talreto.msd.cmd.resp.MyServiceInfoResp;
import com.talreto.msd.cmd.resp.MyServiceListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.event.LocationEvent;
import com.talreto.msd.event.LoginRequiredEvent;
import com.talreto.msd.event.OrderTabEvent;
import com.talreto.msd.event.RefreshEvent;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CustomDialog.CustomDialogBuilder;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Receives row actions from WaitOffAdapter through OnServiceActionListener. The detail, contract
 * and order steps share state through myServiceInfo, hyfwInfo, nodeList and extSvList, so each
 * step reads what the previous reply stored.
 */
public class WaitOffFragment extends BaseFragment implements View.OnClickListener, WaitOffAdapter.OnServiceActionListener {
    /**
     * Kept across onCreateView calls so the same inflated layout is reused when the view is
     * recreated.
     */
    private View rootView;

    private LoadingStateView loadingState;
    private ZListView listView;
    private WaitOffAdapter adapter;

    /**
     * Details from the last successful service-info reply. Contract handling and both order
     * openers read it, so they must run only after that reply has arrived.
     */
    public CmdRespMetadata_myserviceinfo myServiceInfo;
    private GetMyServiceInfoCmd serviceInfoCmd;

    private GetMyServiceingRequest serviceListCmd;
    private GetOrderInfoRequest orderInfoCmd;

    private CancelMyServiceRequest cancelCmd;
    private GetCurrContract contractCmd;

    /**
     * Updated from LocationEvent and passed to the order screens as current_cityname. It stays
     * empty until the first event.
     */
    private String currentCityName = "";

    private double latitude;
    private double longitude;
    private String extraText = "";

    private LoadingDialog loadingDialog;

    private PoiItem location;

    private List<CmdRespMetadata_myserviceinfo> pendingList = new ArrayList<>();
    /**
     * Backing list shared with the adapter. It is refilled in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<CmdRespMetadata_myserviceinfo> serviceList = new ArrayList<>();

    /**
     * Standard factory that attaches the caller's bundle as fragment arguments.
     */
    public static WaitOffFragment newInstance(Bundle args) {
        WaitOffFragment fragment = new WaitOffFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wait_off, container, false);
        }

        // A view can have only one parent, so the reused rootView is detached from its previous
        // container before being returned. Otherwise Android throws IllegalStateException when it
        // is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every onCreateView, so the dialog, adapter and loading-state wrapper are rebuilt
        // each time the view is created.
        initViews();

        // Paired with unregister in onDestroyView. EventBus rejects a second registration of the
        // same subscriber, so the two must stay balanced.
        EventBus.getDefault().register(this);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity());

        listView = rootView.findViewById(R.id.lv_wait_pick);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Only pull-to-refresh is enabled. The whole list arrives in one reply, so there is no
        // paging.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new ZListView.PullLoadListener() {

            @Override
            public void onRefresh() {
                // The pull indicator stops at once. Because pageNo is set to 1 next, loadData
                // shows the loading dialog instead.
                listView.stopRefresh();

                pageNo = 1;
                EventBus.getDefault().post(new RefreshEvent(true));

                loadData();

            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
            }
        });

        // The adapter is given serviceList itself, so clearing and refilling that list changes
        // what the adapter shows.
        adapter = new WaitOffAdapter(getActivity(), serviceList);
        adapter.setOnServiceActionListener(this);
        listView.setAdapter(adapter);

        listLayout = rootView.findViewById(R.id.ll_list);
        progressLayout = rootView.findViewById(R.id.ll_progress);

        // Wraps the progress layout and the list. Its onRefresh repeats the pull-to-refresh steps
        // so that retrying from the empty or error state reloads the same way.
        loadingState = new LoadingStateView(getActivity(), progressLayout, listView) {
            @Override
            public void onRefresh() {
                pageNo = 1;
                EventBus.getDefault().post(new RefreshEvent(true));

                loadData();
            }

            @Override
            public void onCancelLoading() {
            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onInitialized() {
        // Each command gets the same index range and its own response object. handleCmdResponse
        // later fills that response object, and the handlers read results back from it.
        serviceInfoCmd = new GetMyServiceInfoCmd();
        serviceInfoCmd.setIndexRange(0x00010001, 0x0001FFFF);
        serviceInfoCmd.setResponse(new MyServiceInfoResp());

        serviceListCmd = new GetMyServiceingRequest();
        serviceListCmd.setIndexRange(0x00010001, 0x0001FFFF);
        serviceListCmd.setResponse(new MyServiceListResp());

        cancelCmd = new CancelMyServiceRequest();
        cancelCmd.setIndexRange(0x00010001, 0x0001FFFF);
        cancelCmd.setResponse(new CmdRespEmpty());

        orderInfoCmd = new GetOrderInfoRequest();
        orderInfoCmd.setIndexRange(0x00010001, 0x0001FFFF);
        orderInfoCmd.setResponse(new CmdRespOrderDetail());

        contractCmd = new GetCurrContract();
        contractCmd.setIndexRange(0x00010001, 0x0001FFFF);
        contractCmd.setResponse(new ContractInfoResp());
    }

    /**
     * 轮询操作
     */
    private int pollState = 0;

    /**
     * When it is 1, the next loadData shows the loading dialog and then sets it to 0, so later
     * polling ticks reload without a dialog.
     */
    private int pageNo = 1;
    /**
     * Non-null while the polling timer is active. cancelPoll and startPoll cancel it to stop the
     * ticks.
     */
    private Subscription subscription;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling and resets the state. Showing scrolls to the top and starts polling
        // only if it is not already running, reloading with the dialog because pageNo is set back
        // to 1.
        if (hidden == true) {
            pollState = 0;
            cancelPoll();
        } else {
            listView.setSelection(0);
            if (pollState == 0) {
                pollState = 1;
                pageNo = 1;
                startPoll();
            }
        }
    }

    private void cancelPoll() {
        if (subscription != null) {
            subscription.cancel();

            subscription = null;
        }
    }

    /**
     * Cancels any earlier timer first so that only one interval runs at a time. It loads once
     * immediately, and the interval then emits its first tick after 10 s and another every 10 s
     * after that.
     */
    private void startPoll() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }

        if (ensureCmdService().isLogin()) {
            loadData();
        }

        // onBackpressureDrop discards ticks that arrive without demand. observeOn moves each tick
        // to the main thread because loadData touches views and dialogs.
        Flowable.interval(10000L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onSubscribe(Subscription s) {
                // The subscription is captured here so cancelPoll can stop it. Requesting
                // Long.MAX_VALUE gives unbounded demand, so every tick is delivered.
                subscription = s;

                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Long time) {
                // Login is checked on every tick, so polling keeps running but sends nothing while
                // the user is logged out.
                if (ensureCmdService().isLogin()) {
                    loadData();
                }
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting pollState lets onResume start polling again after the fragment returns to the
        // foreground.
        pollState = 0;

        cancelPoll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden fragments are skipped here because onHiddenChanged starts their polling once they
        // are shown.
        if (!isHidden() && pollState == 0) {
            pollState = 1;

            startPoll();
        }
    }


    /**
     * For example, with pageNo 1 the dialog opens and pageNo becomes 0, so the ten-second ticks
     * that follow reload silently. The request needs user info, which callers ensure by checking
     * isLogin. The second parameter is always 0 here.
     */
    public void loadData() {
        if (pageNo == 1) {
            loadingDialog.show();   //开启加载框

            pageNo = 0; //标识已经请求数据
        }
        serviceListCmd.setParams(ensureCmdService().getUserInfo().userId, 0);
        ensureCmdService().sendCmd(serviceListCmd, false, -1, -1, false, false);
    }

    /**
     * Returns false for replies to other commands. For its own reply it parses into
     * serviceListCmd's response object and replaces the list on success. On a failed network reply
     * it only closes the dialog, while a failed cached reply leaves the dialog open.
     */
    public boolean handleListResponse(NetRequest request, CmdRespEmpty resp, JSONObject respJsonObject, boolean cached) {
        boolean ret = serviceListCmd.matchesResult(request);
        if (ret) {
            // The loading state is reset first so that an empty result can switch it to the
            // no-data view afterwards.
            loadingState.reset();
            listView.stopRefresh();
            ensureCmdService().handleCmdResponse(serviceListCmd, resp, respJsonObject);
            if (serviceListCmd.getResponse().respCode == 0) {
                serviceList.clear();
                serviceList.addAll(serviceListCmd.getResponse().myServiceList);

                if (serviceList != null && serviceList.size() == 0) {
                    loadingState.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 16, true);
                }

                sortServices();
                loadingDialog.dismiss();
            } else if (!cached) {
                loadingDialog.dismiss();
                adapter.notifyDataSetChanged();
            }

            // This check runs whatever the respCode was, so a failed reply that leaves the list
            // empty also shows the no-data view.
            if (serviceList.size() == 0) {
                loadingState.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 16, true);
            }
        }
        return ret;
    }

    /**
     * Keeps the original order within each group, putting entries with svstatus 0 first and all
     * others after them. Only the first entry of the second group gets is_first_lost 1. For
     * example, statuses [2, 0, 3, 0] become [0, 0, 2, 3], and the entry with status 2 is flagged.
     */
    private void sortServices() {
        List<CmdRespMetadata_myserviceinfo> cancels = new ArrayList<>();
        List<CmdRespMetadata_myserviceinfo> tmplist = new ArrayList<>();
        for (int i = 0; i < serviceList.size(); i++) {
            CmdRespMetadata_myserviceinfo serviceInfo = serviceList.get(i);
            // Flags are cleared on every entry first, so a flag from an earlier sort never
            // survives into a new ordering.
            serviceInfo.is_first_lost = 0;

            if (serviceInfo.svstatus == 0)
                tmplist.add(serviceInfo);
            else
                cancels.add(serviceInfo);
        }

        if (cancels.size() > 0) {
            cancels.get(0).is_first_lost = 1;
        }
        serviceList.clear();
        serviceList.addAll(tmplist);
        serviceList.addAll(cancels);

        adapter.setServices(serviceList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Any exception while building or sending the command is caught and printed. The result
     * arrives later through onCmdResult and handleCancelResponse.
     */
    public void cancelService(String myserviceid) {

        try {
            cancelCmd.setParams(ensureCmdService().getUserInfo().userId, myserviceid);
            ensureCmdService().sendCmd(cancelCmd, false, -1, -1, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims only replies to cancelCmd. A successful cancel shows a confirmation dialog, and a
     * failed cancel shows nothing.
     */
    public boolean handleCancelResponse(NetRequest request, CmdRespEmpty resp, JSONObject respJsonObject, boolean cached) {
        boolean ret = cancelCmd.matchesResult(request);
        if (ret) {
            ensureCmdService().handleCmdResponse(cancelCmd, resp, respJsonObject);
            if (cancelCmd.getResponse().respCode == 0) {
                String msg = getString(R.string.dialog_cancel_result3);
                CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
                builder.setTitle(getString(R.string.comm_ts));
                builder.setMessage(msg);
                builder.setPositiveButton(getString(R.string.confirm2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The Handler is created in a dialog callback on the main thread, so the
                        // delayed reload runs there. It fires one second after the dialog closes,
                        // and loadData then runs without the loading dialog unless pageNo has been
                        // reset to 1.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();

                                EventBus.getDefault().post(new RefreshEvent(true));
                            }
                        }, 1000);
                    }
                });

                builder.create().show();
            }
        }
        return ret;
    }

    private LinearLayout progressLayout;
    private LinearLayout listLayout;

    /**
     * Does nothing when the command service or user info is missing. Otherwise the dialog it opens
     * is closed by handleServiceInfoResponse.
     */
    private void requestServiceInfo(String myserviceid) {
        if (ensureCmdService() != null &&
                ensureCmdService().getUserInfo() != null) {
            loadingDialog.show();
            serviceInfoCmd.setParams(ensureCmdService().getUserInfo().userId, myserviceid);
            ensureCmdService().sendCmd(serviceInfoCmd, false, -1, -1, false, false);
        }
    }

    /**
     * On success it stores the details and replaces the contents of extSvList and nodeList. Both
     * lists are cleared even when the reply has no entries, so stale nodes are never passed to the
     * next order screen. When pendingId is positive it is reset to zero and the contract step is
     * skipped.
     */
    private boolean handleServiceInfoResponse(NetRequest request, CmdRespEmpty resp, JSONObject respJsonObject, boolean cached) {
        boolean ret = serviceInfoCmd.matchesResult(request);
        if (ret) {
            ensureCmdService().handleCmdResponse(serviceInfoCmd, resp, respJsonObject);
            loadingDialog.dismiss();
            if (serviceInfoCmd.getResponse().respCode == 0) {
                myServiceInfo = serviceInfoCmd.getResponse().myServiceInfo;

                if (extSvList != null) {
                    extSvList.clear();
                }

                if (nodeList != null) {
                    nodeList.clear();
                }

                if (serviceInfoCmd.getResponse().wpTypeExtSvList != null && serviceInfoCmd.getResponse().wpTypeExtSvList.size() > 0) {
                    extSvList.addAll(serviceInfoCmd.getResponse().wpTypeExtSvList);
                }
                if (serviceInfoCmd.getResponse().childNodeList != null && serviceInfoCmd.getResponse().childNodeList.size() > 0) {
                    nodeList.addAll(serviceInfoCmd.getResponse().childNodeList);
                }

                if (pendingId > 0) {
                    pendingId = 0;
                } else {
                    //查询合约信息
                    requestContract();
                }
            } else if (!cached) {
                // Error dialogs appear only for network replies, never for cached ones.
                ErrorDialogHelper.showError(getActivity(), serviceInfoCmd);
            }
        }
        return ret;
    }

    /**
     * Reopens the loading dialog for the contract step, since the details handler has just closed
     * it.
     */
    private void requestContract() {
        if (ensureCmdService().isLogin()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            contractCmd.setUserId(ensureCmdService().getUserInfo().userId);
            ensureCmdService().sendCmd(contractCmd, false, -1, -1, true, false);
        }
    }

    /**
     * A valid contract means status 0, signflag 1 and a serviceflag equal to the service's own
     * serviceflag, and anything else opens a normal order. With a valid contract and serviceflag
     * 3, a matching lorry model leads to a contract order and a different model leads to a normal
     * order. Every other valid case leads to a contract order.
     */
    private boolean handleContractResponse(NetRequest request, CmdRespEmpty resp, JSONObject respJsonObject, boolean cached) {
        boolean ret = contractCmd.matchesResult(request);
        if (ret) {
            loadingDialog.dismiss();

            ensureCmdService().handleCmdResponse(contractCmd, resp, respJsonObject);
            if (contractCmd.getResponse().respCode == 0) {
                hyfwInfo = contractCmd.getResponse().contractInfo;

                // Read from the stored details, so this handler relies on the service-info reply
                // having succeeded first.
                int cacheServiceFlag = myServiceInfo.serviceflag;
                if (hyfwInfo.status != 0 || hyfwInfo.signflag != 1 || hyfwInfo.serviceflag != cacheServiceFlag)    //普通下单
                {
                    if (cacheServiceFlag == 1) {
                        openDaigouOrder("", 0);
                    } else {
                        openZsHyOrder("", 0);
                    }
                } else {
                    //代表合约情况是  合约生效、正常使用状态
                    if (cacheServiceFlag == 3)    //同车合约
                    {
                        if (hyfwInfo.getLorry_models() == myServiceInfo.lorry_models) {
                            //直接合约下单
                            openServiceOrder();
                        } else {
                            //普通下单
                            openZsHyOrder("", 0);
                        }
                    } else {
                        //合约下单
                        openServiceOrder();
                    }
                }
            } else if (!cached)    //一定要区分网络返回数据还是读取缓存数据
            {
                loadingDialog.dismiss();
                // On a network reply with respCode 21, a normal order screen opens chosen by
                // serviceflag, no error dialog is shown, and the reply is claimed.
                if (contractCmd.getResponse().respCode == 21) {
                    if (myServiceInfo.serviceflag == 1) {
                        openDaigouOrder("", 0);
                    } else {
                        openZsHyOrder("", 0);
                    }

                    return true;
                }
                ErrorDialogHelper.showError(getActivity(), contractCmd);
            }
        }
        return ret;
    }

    /**
     * For example, a contract with type 1 and num1 of 0 shows a dialog that offers HyFwActivity
     * with the contract or a normal order with service_type 0. With type 1 and num1 of 3, or any
     * other type, the contract order opens directly with service_type 1.
     */
    private void openServiceOrder() {
        if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
            CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
            builder.setShowCloseButton(true);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.hyfw_notenough));
            builder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("hyfwinfo", hyfwInfo);
                    intent.setClass(getActivity(), HyFwActivity.class);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (myServiceInfo.serviceflag == 1) {
                        openDaigouOrder("", 0);
                    } else {
                        openZsHyOrder("", 0);
                    }
                }
            });

            builder.create().show();
        } else {
            if (myServiceInfo.serviceflag == 1) {
                openDaigouOrder("", 1);
            } else {
                openZsHyOrder("", 1);
            }
        }
    }

    /**
     * Fills the screen from the recipient fields (recv*) of the stored details, with ps_type fixed
     * at 3 and select_car at 0. The result goes to the hosting activity because
     * startActivityForResult is called on the activity, not on the fragment.
     */
    private void openDaigouOrder(String allRoute, int service_type) {
        //打开代购下单界面
        Intent intent = new Intent(getActivity(), OrderInputDaigouActivity.class);
        intent.putExtra("location_poi", location);
        intent.putExtra("location_address", location != null ? location.getTitle() : "");
        intent.putExtra("addrName", myServiceInfo.recvaddr);
        // cityname comes from the stored service, while current_cityname comes from the latest
        // location event.
        String cityName = myServiceInfo.cityname;
        intent.putExtra("current_cityname", currentCityName);

        intent.putExtra("lat", myServiceInfo.mylat);
        intent.putExtra("lng", myServiceInfo.mylng);

        intent.putExtra("zdcourierid", "0");
        intent.putExtra("room", myServiceInfo.recvroom);
        intent.putExtra("my_name", myServiceInfo.recvname);
        intent.putExtra("my_mobile", myServiceInfo.recvmobile);
        intent.putExtra("key", allRoute);
        intent.putExtra("cityid", myServiceInfo.cityid);
        intent.putExtra("cityname", cityName);
        intent.putExtra("ps_type", 3);
        intent.putExtra("hyfwInfo", hyfwInfo);
        intent.putExtra("wptypetype", service_type);

        // The other-system type and order id are sent only when svstatus is above 1. Otherwise
        // they are sent as 0 and an empty string.
        if (myServiceInfo.svstatus > 1) {
            intent.putExtra("othersystype", myServiceInfo.othersystype);
            intent.putExtra("myotherorderid", myServiceInfo.myotherorderid);
        } else {
            intent.putExtra("othersystype", 0);
            intent.putExtra("myotherorderid", "");
        }

        intent.putExtra("select_car", 0);
        // Clears all intent flags, so the screen opens with the default launch behaviour.
        intent.setFlags(0);
        Bundle bundle = new Bundle();

        bundle.putSerializable("myserviceinfo", myServiceInfo);
        intent.putExtra("order_bundle", bundle);
        getActivity().startActivityForResult(intent, MsgCodes.CODE_8194);
    }

    /**
     * Differs from the purchase screen in using the sender fields (my*), mapping serviceflag to
     * ps_type, passing the lorry model as select_car, and adding the node and extra-service lists
     * to the bundle.
     */
    private void openZsHyOrder(String allRoute, int service_type) {
        Intent intent = new Intent(getActivity(), OrderInputZsHyActivity.class);
        intent.putExtra("location_poi", location);
        String cityName = myServiceInfo.cityname;

        intent.putExtra("current_cityname", currentCityName);
        intent.putExtra("location_address", location != null ? location.getTitle() : "");
        intent.putExtra("addrName", myServiceInfo.myaddr);
        intent.putExtra("my_describe", "");
        intent.putExtra("zdcourierid", "0");

        intent.putExtra("lat", myServiceInfo.mylat);
        intent.putExtra("lng", myServiceInfo.mylng);

        // map the service flag to the order page's delivery type
        int flag = 0;
        // For example, serviceflag 1 gives 3, 2 gives 1 and 3 gives 2. Any value outside 0 to 3
        // keeps 0.
        switch (myServiceInfo.serviceflag) {
            case 0:
                flag = 0;
                break;
            case 1:
                flag = 3;
                break;
            case 2:
                flag = 1;
                break;
            case 3:
                flag = 2;
                break;
        }

        intent.putExtra("is_select", false);
        intent.putExtra("room", myServiceInfo.myroom);
        intent.putExtra("my_name", myServiceInfo.myname);
        intent.putExtra("my_mobile", myServiceInfo.mymobile);
        intent.putExtra("key", allRoute);
        intent.putExtra("cityid", myServiceInfo.cityid);
        intent.putExtra("cityname", cityName);

        intent.putExtra("ps_type", flag);
        intent.putExtra("select_car", myServiceInfo.lorry_models);
        intent.setFlags(0);
        intent.putExtra("hyfwInfo", hyfwInfo);
        intent.putExtra("wptypetype", service_type);

        if (myServiceInfo.svstatus > 1) {
            intent.putExtra("othersystype", myServiceInfo.othersystype);
            intent.putExtra("myotherorderid", myServiceInfo.myotherorderid);
        } else {
            intent.putExtra("othersystype", 0);
            intent.putExtra("myotherorderid", "");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("myserviceinfo", myServiceInfo);
        // Both fields are ArrayLists, which implement Serializable, so the casts succeed and the
        // lists travel in the bundle.
        bundle.putSerializable("nodeList", (Serializable) nodeList);
        bundle.putSerializable("exteralist", (Serializable) extSvList);

        intent.putExtra("order_bundle", bundle);
        getActivity().startActivityForResult(intent, MsgCodes.CODE_8194);
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject respJsonObject, boolean cached) {
        // Handlers are tried in this order and evaluation stops at the first one that claims the
        // reply. The method returns false when none of the four commands matches.
        boolean ret = handleListResponse(request, resp, respJsonObject, cached)
                || handleCancelResponse(request, resp, respJsonObject, cached) || handleContractResponse(request, resp, respJsonObject, cached)
                || handleServiceInfoResponse(request, resp, respJsonObject, cached);
        return ret;
    }

    @Subscribe
    public void onEventMainThread(LocationEvent locationEvent) {
        // Keeps the latest location values. location is the POI passed as location_poi and,
        // through its title, as location_address to the order screens.
        if (locationEvent != null) {
            currentCityName = locationEvent.getTitle();
            latitude = locationEvent.getLat();
            longitude = locationEvent.getLng();
            extraText = locationEvent.getKeyword();
            location = locationEvent.getPoi();
        }
    }

    //  tab切换事件
    @Subscribe
    public void onEventMainThread(OrderTabEvent event) {
        // Only events whose flag is true scroll the list back to the top.
        if (event != null && event.flag == true) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed and dropped with the view, so a rebuilt view creates a fresh one in
        // initViews.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        EventBus.getDefault().unregister(this);
    }

    private long pendingId;

    /**
     * Contract from the last successful contract reply. It is passed to both order screens and to
     * HyFwActivity.
     */
    private CmdRespMetadata_HyfwInfo hyfwInfo;

    /**
     * Filled from each successful service-info reply and passed to the ZsHy order screen.
     */
    private List<CmdResp_Wptypeextsvlist> extSvList = new ArrayList<>();
    private List<CmdRespP_GetChildnode> nodeList = new ArrayList<>();

    private int extraA = 0;
    private int extraC = 0;

    @Override
    public void onAgainClick(CmdRespMetadata_myserviceinfo dataBean) {
        if (ensureCmdService().isLogin()) {
            // Entries with serviceflag 2 only get a toast and no request. For any other entry the
            // id is sent as a string to fetch details, which starts the contract and order chain.
            if (dataBean.serviceflag == 2) {
                Toast.makeText(getActivity(), getString(R.string.ks_error), Toast.LENGTH_SHORT).show();
            } else {
                requestServiceInfo("" + dataBean.myserviceid);
            }
        } else {
            // A logged-out user triggers a LoginRequiredEvent instead of a request.
            EventBus.getDefault().post(new LoginRequiredEvent(true));
        }
    }

    @Override
    public void onCancelClick(CmdRespMetadata_myserviceinfo dataBean) {
        if (ensureCmdService().isLogin()) {
            // A null row is ignored, and otherwise its id is cancelled as a string.
            if (dataBean != null) {
                cancelService("" + dataBean.myserviceid);
            }
        } else {
            EventBus.getDefault().post(new LoginRequiredEvent(true));
        }
    }

}
