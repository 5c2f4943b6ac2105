/*
 * Lists the user's orders that can be invoiced, lets the user check up to twenty of them, and
 * sends the checked orders to the invoice application screen. Setup runs in two stages:
 * onInitialized builds the reusable order-list command, and onLoginReady binds the views and asks
 * for the first page. The reply comes back through onCmdResult into onOrderResp. The orders list
 * is shared with DebitNoteAdapter, so replies that append to it or clear it change what the list
 * shows. selectedOrders mirrors the checked rows and drives the count and total labels. A
 * pull-down, the retry view and a successful application all clear the selection and reload from
 * the first page.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.adapter.DebitNoteAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 开票
 */
public class DebitnoteActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;											// 导航文字
    private RelativeLayout leftNavBtn;
    private RelativeLayout rightNavBtn;
    private TextView leftBtnText;										// 导航文字
    private TextView rightBtnText;									    // 导航文字
    private ImageView leftBtnIcon;										// 导航返回按钮图标
    private ImageView rightBtnIcon;									    // 导航下一步按钮图标
    private View contentView;
    private RelativeLayout navContainer;
    private PullToRefreshScrollView refreshScrollView;					// 上下拉刷新scrollview
    private ScrollView scrollView;
    private View dividerLine;
    private ListView orderListView;                              		// 订单列表View
    private DebitNoteAdapter orderAdapter;									// 订单列表Adapter
    private RelativeLayout parentLayout;                               // stateview的容器view
    private LoadingStateView loadingHelper;                              // 加载状态
    private ImageView checkIcon;                                      //全选状态
    private RelativeLayout checkLayout;                               // check 栏目
    private TextView orderCountText;                                  //订单数量
    private TextView priceCountText;                                // 订单总价
    private TextView applyButton;                                     //申请发票
    /**
     * onActivityResult checks this request code to recognise a return from the application screen.
     */
    private final int applyRequestCode = 8228;                        //申请发票requestcode
    /**
     * The cap is enforced here only for rows checked one by one; toggleSelectAll and the page-size
     * check in onOrderResp use the same 20 as a literal.
     */
    private final int maxSelectCount = 20;                              //最大订单数
    private TextView describeText;                                      //发票描述

    private GetOrderListRequest orderListCmd;                            // 订单列表请求
    /**
     * The same instance is handed to DebitNoteAdapter, so it is cleared and appended in place and
     * never replaced.
     */
    private ArrayList<CmdRespMetadata_orderinfo_new> orders;                          //可开票订单
    /**
     * Holds the checked order objects taken from orders; unchecking removes by equality with the
     * element at the clicked position.
     */
    private LinkedList<CmdRespMetadata_orderinfo_new> selectedOrders;    // 被选中的订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // 可开发票订单方法
        orderListCmd = new GetOrderListRequest();
        orderListCmd.setIndexRange(65537, 131071);
        // The response object stays on the command, and onOrderResp reads it back after
        // handleCmdResponse has filled it.
        orderListCmd.setResponse(new CmdRespOrderList());
    }

    @Override
    public void onLoginReady() {
        // bindContent must run before loadOrders, because it creates both the orders list and
        // loadingHelper, and loadOrders uses both of them.
        initTitleBar();
        bindContent();
        loadOrders(true);
    }

    /**
     * 初始化导航栏
     */
    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("发票服务");

        leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(this);

        leftBtnIcon = (ImageView) findViewById(R.id.imgBtnLeft);
        leftBtnIcon.setImageResource(R.drawable.button_title_fh_w);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.VISIBLE);
        rightNavBtn.setOnClickListener(this);
        rightBtnIcon = (ImageView) findViewById(R.id.imgBtnRight);
        rightBtnIcon.setImageResource(R.drawable.button_title_kpls);
        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
        rightBtnText.setVisibility(View.GONE);
    }

    private void bindContent() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        dividerLine = findViewById(R.id.viewLine);
        dividerLine.setVisibility(View.GONE);
        // The refreshable view is the inner ScrollView; the inflated content is added to it below
        // as its only child.
        scrollView = (ScrollView) refreshScrollView.getRefreshableView();
        navContainer = (RelativeLayout) findViewById(R.id.layNavfather);
        navContainer.setBackgroundColor(getResources().getColor(R.color.blue_my_select_bg));
        refreshScrollView.setMode(1);
        // The layout is inflated without a parent so that it can be attached to the scroll view by
        // hand a few lines later.
        contentView = LayoutInflater.from(this).inflate(R.layout.fragment_debitnote, null);
        orderListView = (ListView) contentView.findViewById(R.id.mListView);
        orderListView.setFocusable(false);
        parentLayout = (RelativeLayout)contentView.findViewById(R.id.layParent);
        checkIcon = (ImageView) contentView.findViewById(R.id.imgCheck);
        checkLayout = (RelativeLayout) contentView.findViewById(R.id.layCheck);
        orderCountText = (TextView) contentView.findViewById(R.id.tvOrdernum);
        priceCountText = (TextView) contentView.findViewById(R.id.tvPricecount);
        applyButton = (TextView) contentView.findViewById(R.id.tvApplyfordebitnote);
        scrollView.addView(contentView);
        describeText = (TextView) contentView.findViewById(R.id.tvDescribe);
        // Long.parseLong throws NumberFormatException if the configured value is null or not a
        // whole number, which would abort the rest of this setup.
        describeText.setText(getString(R.string.debitnote_left)
                + CommonUtils.formatAmount(Long.parseLong(ensureCmdService().getSysConfig().invoicemoney2), 0, 0, true)
                + getString(R.string.debitnote_right));

        orders = new ArrayList<CmdRespMetadata_orderinfo_new>();
        selectedOrders = new LinkedList<CmdRespMetadata_orderinfo_new>();
        orderAdapter = new DebitNoteAdapter(this, orders);
        orderListView.setAdapter(orderAdapter);
        orderListView.setDivider(null);
        orderListView.setDividerHeight(0);

        // 下拉刷新
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down drops the whole selection and zeroes the labels before reloading,
                // because the reloaded rows start unchecked.
                checkIcon.setVisibility(View.GONE);
                orderAdapter.setShowCheck(false);
                orderCountText.setText("0");
                priceCountText.setText("0");
                selectedOrders.clear();
                loadOrders(false);
            }

            @Override
            public void onLoadMore() {
                // A pull-up fetches the page that the command was already advanced to after the
                // last non-empty reply.
                loadNextPage();
            }
        });

        loadingHelper = new LoadingStateView(this, parentLayout, orderListView) {
            @Override
            public void onRefresh() {
                // A retry from the state view shows the loading state itself and then reloads with
                // flag false, so loadOrders does not show it a second time.
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
                loadOrders(false);
            }

            @Override
            public void onCancelLoading() {

            }
        };

        // check 选择事件
        orderAdapter.setListener(new DebitNoteAdapter.OnCheckChangedListener() {
            @Override
            public void onItemChecked(ImageView check, int position, boolean isChecked) {
                // A new check is rejected once 20 are held: the row's own mark is hidden, nothing
                // is added and the labels stay as they are. For example, with 20 selected,
                // checking a 21st only shows the toast.
                if ((isChecked && selectedOrders != null && selectedOrders.size() >= maxSelectCount)) {
                    Toast.makeText(DebitnoteActivity.this, "最多只能选择" + maxSelectCount + "条记录!", Toast.LENGTH_SHORT).show();
                    check.setVisibility(View.GONE);
                    return;
                }
                // Any single change first clears the select-all mark; it comes back at the end
                // only if every loaded order is still selected.
                if (checkIcon.getVisibility() == View.VISIBLE) {
                    checkIcon.setVisibility(View.GONE);
                }
                if (!isChecked) {
                    selectedOrders.remove(orders.get(position));
                } else {
                    selectedOrders.add(orders.get(position));
                }

                if (selectedOrders.size() == 0) {
                    orderCountText.setText("0");
                    priceCountText.setText("0.00");
                } else {

                    orderCountText.setText(String.valueOf(selectedOrders.size()));
                    long price = 0;
                    // The total is summed again over the whole selection on each change rather
                    // than kept as a running sum. For example, two orders with paymoney 1500 and
                    // 2500 give 4000, which formatAmount then renders.
                    for (CmdRespMetadata_orderinfo_new order : selectedOrders) {
                        price += order.paymoney;
                    }
                    priceCountText.setText(CommonUtils.formatAmount(price, 0, 2, true));

                }
                // For example, with 3 loaded orders, checking the third makes both sizes 3 and the
                // select-all mark reappears.
                if (selectedOrders.size() == orders.size()) {
                    checkIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        checkLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by identity against the views this activity registered as click targets.
        if (v == checkLayout) {
            toggleSelectAll();
        } else if (v == applyButton) {
            openApply();
        } else if (v == leftNavBtn) {
            finish();
        } else if (v == rightNavBtn) {
            openApplyList();
        }
    }

    /**
     * 申请发票记录
     */
    private void openApplyList() {

        Intent intent = new Intent(this, ApplyforDenotelistActivity.class);
        startActivity(intent);

    }

    /**
     * 申请发票
     */
    private void openApply() {
        // 至少选中一个订单
        if (selectedOrders != null && selectedOrders.size() > 0) {
            Intent intent = new Intent(this, ApplyforDebitnoteActivity.class);
            // The LinkedList goes as a Serializable extra, and the money extra is the formatted
            // label text, not the raw sum.
            intent.putExtra("orderinfos", selectedOrders);
            intent.putExtra("money", priceCountText.getText().toString());
            // If this request returns result code 100, onActivityResult resets the selection and
            // reloads the list.
            startActivityForResult(intent, applyRequestCode);
        } else {
            Toast.makeText(this, "请选择至少一个订单", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 切换选中状态
     */
    private void toggleSelectAll() {
        // There is nothing to toggle when no orders are loaded.
        if (orders.size() <= 0 || orderAdapter == null) {
            return;
        }

        // 显示全部选中状态
        if (checkIcon.getVisibility() == View.VISIBLE) {
            selectedOrders.clear();
            checkIcon.setVisibility(View.GONE);
            orderAdapter.setShowCheck(false);
            orderCountText.setText("0");
            priceCountText.setText("0");

            // 在选择列表中添加
        } else {
            // Select-all is refused outright when more than 20 orders are loaded, and the existing
            // selection is left untouched.
            if(orders != null && orders.size() > 20) {
                Toast.makeText(this, "最多只能选择20条记录!", Toast.LENGTH_SHORT).show();
            }else {
                // The selection is cleared first so that orders already checked one by one are not
                // added twice.
                selectedOrders.clear();
                checkIcon.setVisibility(View.VISIBLE);
                orderAdapter.setShowCheck(true);
                long price = 0;
                for (CmdRespMetadata_orderinfo_new order : orders) {
                    selectedOrders.add(order);
                    price += order.paymoney;
                }
                priceCountText.setText(CommonUtils.formatAmount(price, 0, 2, true));
                orderCountText.setText(String.valueOf(orders.size()));
            }
        }
    }

    /**
     * 加载第一页数据
     *
     * @param flag 为 true 时显示加载状态
     */
    private void loadOrders(boolean flag) {
        // The visible rows are dropped before the request is sent, so the list stays empty until
        // the reply arrives.
        orders.clear();
        if (flag) {
            loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
        }

        long requestID = ensureCmdService().nextRequestId();
        // The request parameters are rebuilt from the logged-in user id each time the first page
        // is loaded.
        orderListCmd.setParams(ensureCmdService().getUserInfo().userId, 0, 4, 1, 0); // 为可开发票的订单列表
        // One fresh id fills both id positions; onOrderResp recognises the reply through
        // matchesResult rather than by this id.
        ensureCmdService().sendCmd(orderListCmd, flag, requestID, requestID, true, false);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        if (ensureCmdService() != null) {
            boolean hasNextPage = orderListCmd.hasNextPage();
            // When there is no further page, the pull-up is closed at once and the toast names
            // page getPageCount() + 1. For example, after two pages it reports page 3.
            if (hasNextPage) {
                long requestID = ensureCmdService().nextRequestId();
                ensureCmdService().sendCmd(orderListCmd, false, requestID, requestID, false, false);
            } else {
                refreshScrollView.setMode(1);
                refreshScrollView.onRefreshComplete();
                Toast.makeText(this, "暂时不能获取"+ " " +(orderListCmd.getPageCount() + 1) + "页数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty cmd, JSONObject json, boolean isSucceeded) {
        // Every command reply goes to onOrderResp, which returns true only for the order-list
        // command.
        return onOrderResp(req, cmd, json, isSucceeded);
    }

    @Override
    public boolean onImageResult(CmdCallback data, boolean isSucceeded) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError filePath, boolean isSucceeded) {
        return false;
    }

    @Override
    public void onAuthResult(int commandId, int transactionId, String dataKey, boolean isSucceeded, int errorCode,
                             String desc) {

    }

    private boolean onOrderResp(NetRequest req, CmdRespEmpty cmd, JSONObject json, boolean isSucceeded) {
        boolean isGetOrders = false;
        // Replies to other commands are ignored and reported as not handled.
        if (orderListCmd.matchesResult(req)) {
            isGetOrders = true;
            // The pull gesture is ended for every matching reply, whether the reply reports
            // success or an error.
            refreshScrollView.onRefreshComplete();
            // This fills orderListCmd.getResponse() from the raw reply; every check below reads
            // that response object.
            ensureCmdService().handleCmdResponse(orderListCmd, cmd, json);
            if (orderListCmd.getResponse().respCode == 0) {
                // A page count of 0 marks a first-page reply, so any rows left in the list are
                // discarded before new ones are appended.
                if (orderListCmd.getPageCount() == 0) {
                    if (orders != null && orders.size() > 0) {
                        orders.clear();
                    }
                }

                if (orderListCmd.getResponse().orderInfoList != null
                        && orderListCmd.getResponse().orderInfoList.size() > 0) {

                    loadingHelper.reset();

                    for (CmdRespMetadata_orderinfo_new order : orderListCmd.getResponse().orderInfoList) {
                        orders.add(order);
                    }

                    // 满一页时允许上拉加载更多
                    if (orderListCmd.getResponse().orderInfoList.size() >= 20) {
                        refreshScrollView.setMode(3);
                    } else {
                        refreshScrollView.setMode(1);
                    }
                    // The page counter advances only after a non-empty page, so after an empty
                    // reply loadNextPage asks for the same page again.
                    orderListCmd.incrementPage();
                    orderAdapter.hideChecks();
                    // The ListView sits inside a ScrollView, so its height is recomputed from its
                    // rows after each change to the data.
                    CommonUtils.setListViewHeightBasedOnChildren(orderListView);
                } else {
                    // An empty first page shows the no-data view; an empty later page only tells
                    // the user that there is nothing more.
                    if (orderListCmd.getPageCount() == 0) {
                        loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
                    } else {
                        Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    orderAdapter.hideChecks();
                    CommonUtils.setListViewHeightBasedOnChildren(orderListView);
                }
            } else {
                // The error state appears when the request itself failed or when a delivered
                // reply carries a non-zero resultCode.
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
                // Shows an error dialog built from the command after the state view has switched
                // to its error state.
                ErrorDialogHelper.showError(this, orderListCmd);
            }
        }
        return isGetOrders;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the application screen with result code 100 resets the list; any
        // other result keeps the current selection.
        if(requestCode == applyRequestCode && resultCode == 100){
            checkIcon.setVisibility(View.GONE);
            orderAdapter.setShowCheck(false);
            orderCountText.setText("0");
            priceCountText.setText("0");
            selectedOrders.clear();
            loadOrders(false);
        }
    }
}
