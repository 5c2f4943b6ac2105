/*
 * Shows the user's orders in a pull-to-refresh list and keeps them current by polling while the
 * fragment is on screen. Two requests for the same order list fill the single orders list the
 * adapter draws. pickRequest loads pages of 20 on refresh and load-more. nearbyRequest is sent
 * when polling starts and every five seconds after, while logged in; it asks for pageSize rows and
 * replaces the list with its reply. Each reply reaches onCmdResult, which offers it first to the
 * page handler and then to the poll handler. Polling runs from onResume or being shown until
 * onStop or being hidden.
 */
package com.talreto.msd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.activity.NewOrderDetailActivity;
import com.talreto.msd.adapter.OrderPickAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.event.LocationEvent;
import com.talreto.msd.event.LoginRequiredEvent;
import com.talreto.msd.event.RefreshEvent;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class WaitPickFragment extends BaseFragment implements View.OnClickListener, OrderPickAdapter.OnOrderPickListener {
    /**
     * Blocking dialog shown while a page request is out and dismissed when its reply arrives.
     * onDestroyView drops it, and initViews builds a new one on the next onCreateView.
     */
    private LoadingDialog statusView;
    private View rootView;
    private ZListView listView;

    private LinearLayout progressLayout;
    private OrderPickAdapter adapter;
    private GetOrderListRequest pickRequest;//获取订单信息请求
    private GetOrderListRequest nearbyRequest;//获取订单信息请求
    /**
     * These five fields are filled from each LocationEvent that arrives in onEventMainThread.
     */
    private String filterStatus = "";
    private String filterRegion = "";
    private double latitude;
    private double longitude;
    private PoiItem poiItem;
    /**
     * Passed to the adapter when it is built. Both result handlers change this list in place and
     * then call notifyDataSetChanged.
     */
    private List<CmdRespMetadata_orderinfo_new> orders = new ArrayList<>();

    private LoadingStateView refreshHelper;

    /**
     * Row count the poll asks for. It starts at 20 and grows by 20 on each load-more, so after two
     * load-mores it is 60 and each poll refetches the first 60 rows. loadOrders and the state
     * view's refresh reset it to 20.
     */
    private int pageSize = 20;
    private Subscription subscription;
    /**
     * 0 while polling is stopped and 1 once onResume or onHiddenChanged has started it. The check
     * keeps a resume and a show from each starting a timer.
     */
    private int pollState = 0;

    public static WaitPickFragment newInstance(Bundle bundle) {
        WaitPickFragment frg = new WaitPickFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wait_pick, container, false);
        }
        // A reused view may still hang on its old parent. Android refuses to add a child that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // This runs on every onCreateView, so a reused view still gets a fresh adapter, dialog and
        // state helper.
        initViews();
        // Paired with the unregister in onDestroyView. EventBus rejects registering the same
        // subscriber twice, so the two must stay balanced.
        EventBus.getDefault().register(this);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        statusView = new LoadingDialog(getActivity());
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_myProgress);
        listView = (ZListView) rootView.findViewById(R.id.mZListView);


        adapter = new OrderPickAdapter(getActivity(), orders);
        adapter.setListener(this);
        listView.setAdapter(adapter);


        refreshHelper = new LoadingStateView(getActivity(), progressLayout, listView) {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new RefreshEvent(true));
                listView.setPullLoadEnable(false);
                pageSize = 20;
                loadOrders("");
            }

            @Override
            public void onCancelLoading() {
            }
        };
        // Pull-up loading stays off until handleOrdersResult receives a full page of 20 rows.
        listView.setPullLoadEnable(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new ZListView.PullLoadListener() {
            @Override
            public void onRefresh() {
                // stopRefresh is called right after sending, so the pull header closes before the
                // reply arrives, while the blocking dialog shows the wait.
                EventBus.getDefault().post(new RefreshEvent(true));
                listView.setPullLoadEnable(false);
                loadOrders("");
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The poll window grows first, and polling restarts so an immediate poll asks for
                // the larger size; then the next page is requested.
                pageSize += 20;
                startPolling();
                loadMore();
                listView.stopLoadMore();
            }
        });

    }

    @Override
    public void onInitialized() {
        // Two separate request objects with their own index ranges (same command, sent together),
        // so matchesResult can tell in onCmdResult which response is which.
        pickRequest = new GetOrderListRequest();
        // The two ranges do not overlap; 131072 lies between them. A reply can therefore match at
        // most one of the two requests.
        pickRequest.setIndexRange(65537, 131071);
        pickRequest.setResponse(new CmdRespOrderList());

        nearbyRequest = new GetOrderListRequest();
        nearbyRequest.setIndexRange(131073, 196607);
        nearbyRequest.setResponse(new CmdRespOrderList());
    }

    @Override
    public void onLoginReady() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Reset so the next show starts polling again.
            pollState = 0;
            stopPolling();
        } else {
            // Being shown again always reloads from page one and turns pull-up off until a full
            // page returns.
            listView.setPullLoadEnable(false);
            loadOrders("");
            if (pollState == 0) {
                pollState = 1;
                startPolling();
            }
        }
    }

    private void stopPolling() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

    /**
     * Cancels any running timer, then polls at once, because the interval's first tick comes only
     * after five seconds. Ticks arrive on the main thread, and onBackpressureDrop discards ticks
     * the main thread has not yet taken. Each tick polls only while logged in.
     */
    private void startPolling() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        if (ensureCmdService().isLogin()) {
            loadNearby("");
        }
        Flowable.interval(5000L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Kept so stopPolling and the next startPolling can cancel this timer.
                        subscription = s;
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Long s) {
                        if (ensureCmdService().isLogin()) {
                            loadNearby("");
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
        // Reset so the following onResume starts polling again.
        pollState = 0;
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden inside its container does not poll when it resumes.
        if (!isHidden() && pollState == 0) {
            pollState = 1;
            startPolling();
        }

    }

    /**
     * Starts page one: it empties the list and resets the poll window before sending. The fifth
     * argument is the row count, which loadNearby fills with pageSize.
     */
    private void loadOrders(String content) {
        orders.clear();
        pageSize = 20;
        statusView.show();
        pickRequest.setParams(ensureCmdService().getUserInfo().userId, 0, 1, 1, 20, -1, content);
        ensureCmdService().sendCmd(pickRequest, false, -1L, -1L, false, false);
    }

    /**
     * Sends the next page only while pickRequest reports one; pending service requests are
     * cancelled first. Otherwise a toast names the next page number: after two pages it shows 3.
     */
    private void loadMore() {
        if (ensureCmdService() != null) {
            if (pickRequest.hasNextPage()) {
                ensureCmdService().cancelRequests();
                ensureCmdService().sendCmd(pickRequest, false, -1L, -1L, false, true);
            } else {
                Toast.makeText(getActivity(), getString(R.string.comm_cantgetdesc1) + (pickRequest.getPageCount() + 1) + getString(R.string.comm_cantgetdesc2), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true for any reply that matches pickRequest, whether it succeeded or failed. A false
     * return lets onCmdResult try the poll handler.
     */
    private boolean handleOrdersResult(NetRequest request, CmdRespEmpty rsp, JSONObject xmlData, boolean isSubmit) {
        if (pickRequest.matchesResult(request)) {//匹配成功
            ensureCmdService().handleCmdResponse(pickRequest, rsp, xmlData);
            statusView.dismiss();
            refreshHelper.reset();
            if (pickRequest.getResponse().respCode == 0) {
                refreshHelper.reset();
                // Rows past the pages already loaded are this page's: the poll's reply may have come first.
                orders.subList(Math.min(orders.size(), pickRequest.getPageCount() * 20), orders.size()).clear();
                if (pickRequest.getResponse().orderInfoList != null &&
                        pickRequest.getResponse().orderInfoList.size() > 0) {
                    orders.addAll(pickRequest.getResponse().orderInfoList);
                    // A full page of 20 rows means more may follow; a shorter page turns pull-up
                    // off.
                    if (pickRequest.getResponse().orderInfoList.size() >= 20) listView.setPullLoadEnable(true);
                    else listView.setPullLoadEnable(false);
                    // The page index advances only when rows came back, so an empty reply leaves
                    // it in place.
                    pickRequest.incrementPage();
                } else {
                    // An empty reply on an empty list shows the no-data state. Otherwise a toast
                    // appears and pull-up is turned off.
                    if (orders.size() == 0) {
                        refreshHelper.showState(
                                LoadingStateView.VIEW_MODE_PLAIN,
                                LoadingStateView.LOAD_STATE_NODATA, 9,
                                true);
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        listView.setPullLoadEnable(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (!isSubmit) {
                refreshHelper.showState(
                        LoadingStateView.VIEW_MODE_PLAIN,
                        LoadingStateView.LOAD_STATE_ERROR, 1,
                        true);
                ErrorDialogHelper.showError(getActivity(), pickRequest);
            }

            return true;
        }
        return false;
    }

    /**
     * Same command as a page load but asks for pageSize rows, so one poll covers every row the
     * user has paged through.
     */
    private void loadNearby(String content) {

        nearbyRequest.setParams(ensureCmdService().getUserInfo().userId, 0, 1, 1, pageSize, -1, content);
        ensureCmdService().sendCmd(nearbyRequest, false, -1L, -1L, false, false);
    }

    /**
     * On success the reply replaces the whole list. The blocking dialog is not touched, because
     * loadNearby never shows it.
     */
    private boolean handleNearbyResult(NetRequest request, CmdRespEmpty rsp, JSONObject xmlData, boolean isSubmit) {
        if (nearbyRequest.matchesResult(request)) {//匹配成功
            ensureCmdService().handleCmdResponse(nearbyRequest, rsp, xmlData);
            refreshHelper.reset();
            if (nearbyRequest.getResponse().respCode == 0) {
                refreshHelper.reset();
                orders.clear();

                if (nearbyRequest.getResponse().orderInfoList != null &&
                        nearbyRequest.getResponse().orderInfoList.size() > 0) {
                    orders.addAll(nearbyRequest.getResponse().orderInfoList);
                    adapter.notifyDataSetChanged();
                } else {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                    if (orders.size() == 0) {
                        refreshHelper.showState(
                                LoadingStateView.VIEW_MODE_PLAIN,
                                LoadingStateView.LOAD_STATE_NODATA, 9,
                                true);
                    }
                }
            } else if (!isSubmit) {
                refreshHelper.showState(
                        LoadingStateView.VIEW_MODE_PLAIN,
                        LoadingStateView.LOAD_STATE_ERROR, 1,
                        true);
                ErrorDialogHelper.showError(getActivity(), nearbyRequest);
            }
            return true;
        }
        return false;
    }


    /**
     * Returns false when the reply matches neither request.
     */
    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty rsp, JSONObject xmlData, boolean isSubmit) {
        if (handleOrdersResult(request, rsp, xmlData, isSubmit)) return true;
        else if (handleNearbyResult(request, rsp, xmlData, isSubmit)) return true;
        else return false;
    }

    @Subscribe
    public void onEventMainThread(LocationEvent locationEvent) {
        if (locationEvent != null) {
            filterStatus = locationEvent.getTitle();
            latitude = locationEvent.getLat();
            longitude = locationEvent.getLng();
            filterRegion = locationEvent.getKeyword();
            poiItem = locationEvent.getPoi();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed before the reference is dropped; initViews creates a new dialog.
        if (statusView != null) {
            statusView.dismiss();
            statusView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCallClick(CmdRespMetadata_orderinfo_new order) {
        // Each row action needs a logged-in user; otherwise a login-required event is posted. An
        // empty courier number does nothing.
        if (ensureCmdService().isLogin()) {
            if (!TextUtils.isEmpty(order.courier_mobile)) {
                showCallConfirm(order.courier_mobile, getString(R.string.comm_call_psy2));
            }
        } else {
            EventBus.getDefault().post(new LoginRequiredEvent(true));
        }
    }

    @Override
    public void onItemClick(CmdRespMetadata_orderinfo_new order) {
        if (ensureCmdService().isLogin()) {
            openOrderDetail(order.orderid);
        } else {
            EventBus.getDefault().post(new LoginRequiredEvent(true));
        }
    }

    @Override
    public void onPrintClick(CmdRespMetadata_orderinfo_new order) {
        // Logged-in users get only a toast here; nothing is printed.
        if (ensureCmdService().isLogin()) {
            Toast.makeText(getActivity(), "暂未开放打印功能", Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new LoginRequiredEvent(true));
        }
    }

    /**
     * The positive button dials p and the negative button only closes the dialog.
     */
    private void showCallConfirm(final String p, String msg) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.comm_ts));
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.comm_qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GlobalUtils.callPhone(getActivity(), p);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.comm_qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(getActivity(), NewOrderDetailActivity.class);
        // The order id travels under the extra key "orderid".
        intent.putExtra("orderid", orderId);
        startActivity(intent);
    }
}
