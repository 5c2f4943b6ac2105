/*
 * Shows the user's red-packet vouchers whose useflag is 0 and lets the user bind a new one by
 * code. onCreateView only inflates the layout; onLoginReady sets up the nav bar and content and
 * starts the first load, so the view fields and vouchers stay null until it has run. loadVouchers
 * sends voucherRequest and handleVoucherResponse rebuilds the list from the reply. A successful
 * bind triggers a reload. onCmdResult tries the voucher handler, then the bind handler, then
 * BaseFragment's own handling.
 */
package com.talreto.msd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.adapter.RedPacketAdapter;
import com.talreto.msd.cmd.BindVoucherCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedpacketFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private TextView navTitle;
    private RelativeLayout navBack;
    private ImageView leftImage;
    private TextView leftText;
    private RelativeLayout navRight;
    private ImageView rightImage;
    private TextView rightText;
    private PullToRefreshScrollView refreshScroll;
    private View divider;
    private ScrollView scrollView;
    private RelativeLayout navFather;

    private View bindView;
    private ClearEditText voucherCodeInput;
    private TextView bindButton;
    private ListView voucherList;
    private LinearLayout parentLayout;
    private LoadingStateView loadingHelper;

    private GetVoucherListCmd voucherRequest;

    private List<CmdRespMetadata_voucherinfo> vouchers;
    private RedPacketAdapter adapter;

    private BindVoucherCmd bindRequest;

    /**
     * Only the first loadVouchers call shows the loading state; later reloads rely on the
     * pull-to-refresh indicator.
     */
    private boolean firstLoad = true;

    public static RedpacketFragment newInstance(Bundle args) {
        RedpacketFragment fragment = new RedpacketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused, and it is detached from any old parent before
        // being returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.comm_pullrefresh, container,
                    false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // No views are looked up here; that waits for onLoginReady.
        super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onInitialized() {
        // Both commands are built before any request can be sent. The voucher command's reply goes
        // to handleVoucherResponse and the bind command's to handleBindResponse.
        voucherRequest = new GetVoucherListCmd();
        voucherRequest.setIndexRange(
                65537,
                131071);
        voucherRequest.setResponse(new VoucherListResp());
        bindRequest = new BindVoucherCmd();
        bindRequest.setIndexRange(
                65537,
                131071);
        bindRequest.setResponse(new CmdRespEmpty());
        super.onInitialized();
    }

    @Override
    public void onLoginReady() {
        // The views must be bound before loadVouchers, because it and the reply handler use
        // loadingHelper, refreshScroll and the input field.
        super.onLoginReady();
        initNavBar();
        initContent();
        loadVouchers();
    }

    private void initNavBar() {
        navTitle = (TextView) contentView.findViewById(R.id.navTitle);
        navTitle.setText("优惠红包");
        navBack = (RelativeLayout) contentView.findViewById(R.id.navBtnLeft);
        navBack.setOnClickListener(this);
        leftImage = (ImageView) contentView.findViewById(R.id.imgBtnLeft);
        leftText = (TextView) contentView.findViewById(R.id.txtBtnLeft);
        leftText.setVisibility(View.GONE);
        navRight = (RelativeLayout) contentView.findViewById(R.id.navBtnRight);
        navRight.setVisibility(View.GONE);
        rightImage = (ImageView) contentView.findViewById(R.id.imgBtnRight);
        rightImage.setImageResource(R.drawable.button_title_xx_1);
        rightText = (TextView) contentView.findViewById(R.id.txtBtnRight);
    }

    private void initContent() {
        refreshScroll = (PullToRefreshScrollView) contentView.findViewById(R.id.mPullToRefreshScrollView);
        divider = contentView.findViewById(R.id.viewLine);
        divider.setVisibility(View.GONE);
        scrollView = (ScrollView) refreshScroll.getRefreshableView();
        scrollView.setBackgroundColor(getResources().getColor(R.color.red_e23535));
        //设置只允许下拉刷新操作
        refreshScroll.setMode(1);
        navFather = (RelativeLayout) contentView.findViewById(R.id.layNavfather);
        navFather.setBackgroundColor(getResources().getColor(R.color.red_bf2a2a));

        // The form and list are inflated without a parent and added as the scroll view's content,
        // so the whole page scrolls and can be pulled to refresh.
        bindView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_redpacket, null);
        voucherCodeInput = (ClearEditText) bindView.findViewById(R.id.mClearEditText);
        bindButton = (TextView) bindView.findViewById(R.id.tvBing);
        voucherList = (ListView) bindView.findViewById(R.id.mListView);
        voucherList.setFocusable(false);
        parentLayout = (LinearLayout) bindView.findViewById(R.id.layParent);
        scrollView.addView(bindView);

        // Created here rather than at declaration, so it is null until onLoginReady has run.
        vouchers = new ArrayList<CmdRespMetadata_voucherinfo>();
        adapter = new RedPacketAdapter(getContext(), vouchers);
        voucherList.setAdapter(adapter);
        voucherList.setDivider(null);
        voucherList.setDividerHeight(0);

        bindButton.setOnClickListener(this);
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVouchers();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Retry from the empty or error view shows the loading state again before reloading.
        loadingHelper = new LoadingStateView(getContext(), parentLayout, voucherList) {
            @Override
            public void onRefresh() {
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
                loadVouchers();
            }

            @Override
            public void onCancelLoading() {
                return;
            }
        };
        // The clear icon on the right of the code field empties the typed code.
        voucherCodeInput.setDrawableRightListener(new ClearEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                voucherCodeInput.setText(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The bind button submits the code, and the nav back button finishes the host activity.
        if (v == bindButton) {
            submitBind();
        } else if (v == navBack) {
            getActivity().finish();
        }
    }

    /**
     * Rejects an empty code with a toast before any request is sent.
     */
    private void submitBind() {
        if (TextUtils.isEmpty(voucherCodeInput.getText()))
            Toast.makeText(getContext(), "优惠券号为空", Toast.LENGTH_LONG).show();
        else
            requestBind();
    }

    private void loadVouchers() {
        if (firstLoad) {
            loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
            firstLoad = false;
        }
        voucherRequest.setParams(ensureCmdService().getUserInfo().userId, "0");
        ensureCmdService().sendCmd(voucherRequest, false, -1L, -1L, false, false);
    }

    private boolean handleVoucherResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
        boolean bRet = false;
        // Every reply to voucherRequest returns true. On a non-zero respCode the error state is
        // shown, and a dialog is added only when bParseJson is false.
        if (voucherRequest.matchesResult(req)) {
            bRet = true;
            //停止下拉刷新动作
            refreshScroll.onRefreshComplete();
            ensureCmdService().handleCmdResponse(voucherRequest, resp, jsonResp);
            if (voucherRequest.getResponse().respCode == 0) {
                if (voucherRequest.getResponse().voucherList != null
                        && voucherRequest.getResponse().voucherList.size() > 0) {
                    Logger.logVerbose("voucherList", "!=null");
                    if (vouchers != null)
                        vouchers.clear();
                    // Keeps only entries with useflag 0; for example, a reply of 5 vouchers with 2
                    // flagged non-zero shows 3.
                    for (int i = 0; i < voucherRequest.getResponse().voucherList.size(); i++) {
                        if (voucherRequest.getResponse().voucherList.get(i).useflag == 0)
                            vouchers.add(voucherRequest.getResponse().voucherList.get(i));
                    }
                    //清空
                    voucherCodeInput.setText(null);
                    adapter.notifyDataSetChanged();
                    CommonUtils.setListViewHeightBasedOnChildren(voucherList);
                    loadingHelper.reset();
                } else {
                    loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 6, false);
                }
            } else {
                loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 0, false);
                if (!bParseJson)
                    ErrorDialogHelper.showError(getActivity(), voucherRequest);
            }
        }
        return bRet;
    }

    /**
     * Sends the typed code; the reply reaches handleBindResponse through onCmdResult.
     */
    private void requestBind() {
        bindRequest.setBindParams(ensureCmdService().getUserInfo().userId,
                voucherCodeInput.getText().toString());
        ensureCmdService().sendCmd(bindRequest, false, -1L, -1L, false, true);
    }

    private boolean handleBindResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
        if (bindRequest.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(bindRequest, resp, jsonResp);
            // On success the list is reloaded, and a non-empty reload reply also clears the code
            // field.
            if (bindRequest.getResponse().respCode == 0) {
                loadVouchers();
                Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_LONG).show();
            } else if (!bParseJson) {
                ErrorDialogHelper.showError(getActivity(), bindRequest);

            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
        // Replies that neither voucher command claims are passed on to BaseFragment.onCmdResult.
        return handleVoucherResponse(req, resp, jsonResp, bParseJson)
                || handleBindResponse(req, resp, jsonResp, bParseJson)
                || super.onCmdResult(req, resp, jsonResp, bParseJson);
    }

}
