/*
 * Shows the signed-in user's wallet: a total balance split into whole and fractional parts, a
 * paged bill list inside a pull-to-refresh scroll view, and a toggle that switches between
 * password-free and password-required payment. When login is ready, onLoginReady builds the header
 * and content views, then sends three commands: money info, user info for the pay-auth flag, and
 * the first bill page. Every reply comes back through onCmdResult, which hands it to each handler
 * in turn until one claims it. payAuthFlag is shared state. It is seeded from preferences,
 * overwritten by the server's user info, flipped after a confirmed change, and mirrored into the
 * toggle. Recharge, withdraw and settings screens report back through onActivityResult, which
 * reloads data when they return result code 100.
 */
package com.talreto.msd.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.activity.ChangeWithdrawtypeActivity;
import com.talreto.msd.activity.FundoperationActivity;
import com.talreto.msd.activity.RechargeActivity;
import com.talreto.msd.activity.SetmoneypwdActivity;
import com.talreto.msd.activity.WithdrawActivity;
import com.talreto.msd.adapter.MoneyBillAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyBillList;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.SetUserPayAuth;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.MoneyBillListResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment is the click listener for the nav buttons, the wallet actions, the toggle and the
 * password dialog's controls, and the item listener for the bill list. onClick therefore
 * dispatches by comparing the clicked view against the stored view fields.
 */
public class MyWalletFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    //充值和刷新的请求码
    private final int rechargeRequest = 0x1234;
    private final int refreshRequest = 0x1235;

    private final String logTag = getClass().getSimpleName();

    private ToggleButton passwordToggle;

    private final int settingsRequest = 0x2058;//支付密码的设置
    /**
     * Kept in step with the toggle through refreshPayAuthToggle, and written to AppPreferences
     * whenever a server reply sets or flips it.
     */
    private int payAuthFlag = 0;//0 免密，1 输入密码

    /**
     * The dialog fields below are null until showPasswordDialog first runs. They are rebound to
     * fresh views on every showing.
     */
    private AlertDialog passwordDialog;
    private EditText moneyEdit;
    private RelativeLayout dialogBackLayout;
    private Button confirmButton;
    private RelativeLayout passwordBgLayout;
    /**
     * Request code for the forgot-password screen. Any result under this code reopens the keyboard
     * on the dialog's input field.
     */
    private int pwdSetRequest = 0x1a0a;
    private LinearLayout forgetLayout;

    //导航蓝后部分与内容部分
    private LoadingStateView listPager;
    private RelativeLayout parentLayout;
    private RelativeLayout navFatherLayout;
    private View contentView;
    private PullToRefreshScrollView refreshScrollView;
    //负责ListView的嵌套滚动问题
    private ScrollView scrollView;
    private View lineView;
    private View rootView;
    private RelativeLayout navLeftLayout;
    //导航左边按钮,文本,图片
    private ImageView leftImage;
    private TextView leftText;

    //导航右边按钮,文本,图片
    private RelativeLayout navRightLayout;
    private ImageView rightImage;
    private TextView rightText;

    //导航头布局标题
    private TextView titleText;

    //内容部分,这部分在contentView中
    private TextView moneyIntegerText,//账户总余额整数部分
            moneyDecimalText,//账户总余额小数部分

    balanceText,//余额

    cashCouponText,//现金券余额

    frozenText;//届时冻结的金额


    private RelativeLayout rechargeLayout;//充值
    private ListView listView;
    private RelativeLayout withdrawLayout;//提现

    //提现余额信息
    CmdRespMetadata_moneyinfo moneyInfo;

    GetMoneyInfoCmd moneyInfoCmd;

    GetUserInfoCmd payAuthCmd;

    GetMoneyBillList billListCmd;

    SetUserPayAuth modifyPwdCmd;

    /**
     * Backs billAdapter directly. handleBillListResult clears it on the first page and appends on
     * later pages, and onItemClick indexes it by list position.
     */
    public ArrayList<CmdRespMetadata_moneybillinfo> bills;

    private MoneyBillAdapter billAdapter;

    private AppPreferences appPreferences;

    private LoadingDialog loadingDialog;

    public static MyWalletFragment newInstance(Bundle args) {
        MyWalletFragment fragment = new MyWalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached in rootView, so a recreated view reuses it. It is detached
        // from any previous parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comm_pullrefresh, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // Each command is built once and reused, so the matching handler can use matchesResult on
        // the same instance to recognise its replies. All four get the same index range.
        moneyInfoCmd = new GetMoneyInfoCmd();
        moneyInfoCmd.setIndexRange(65537, 131071);
        moneyInfoCmd.setResponse(new MoneyInfoResp());

        payAuthCmd = new GetUserInfoCmd();
        payAuthCmd.setIndexRange(65537, 131071);
        payAuthCmd.setResponse(new UserInfoResp());

        billListCmd = new GetMoneyBillList();
        billListCmd.setIndexRange(65537, 131071);
        billListCmd.setResponse(new MoneyBillListResp());

        modifyPwdCmd = new SetUserPayAuth();
        modifyPwdCmd.setIndexRange(65537, 131071);
        modifyPwdCmd.setResponse(new CmdRespEmpty());

    }

    /**
     * Order matters. initHeader creates loadingDialog, which loadMoneyInfo and requestPayAuth
     * show. initContent creates listPager, bills and the views the bill handler touches, so both
     * must run before any request is sent.
     */
    @Override
    public void onLoginReady() {
        super.onLoginReady();
        initHeader();
        initContent();
        loadMoneyInfo(false);
        requestPayAuth();
        refreshBills(false);
    }

    //初始化头部标题,导航条
    private void initHeader() {
        // Created once and made non-cancelable, so it can only be closed by the reply handlers or
        // onDestroy.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }

        passwordToggle = (ToggleButton) rootView.findViewById(R.id.rb_need_password);
        passwordToggle.setVisibility(View.VISIBLE);

        appPreferences = new AppPreferences(getActivity());
        // The stored flag is the local value until the user info reply replaces it.
        payAuthFlag = appPreferences.getNeedPassword();

        titleText = (TextView) rootView.findViewById(R.id.navTitle);
        titleText.setText("我的钱包");

        navLeftLayout = (RelativeLayout) rootView.findViewById(R.id.navBtnLeft);
        navLeftLayout.setOnClickListener(this);
        leftImage = (ImageView) rootView.findViewById(R.id.imgBtnLeft);
        leftText = (TextView) rootView.findViewById(R.id.txtBtnLeft);
        leftText.setVisibility(View.GONE);

        navRightLayout = (RelativeLayout) rootView.findViewById(R.id.navBtnRight);
        navRightLayout.setOnClickListener(this);
        rightImage = (ImageView) rootView.findViewById(R.id.imgBtnRight);
        rightImage.setVisibility(View.GONE);
        rightText = (TextView) rootView.findViewById(R.id.txtBtnRight);
        rightText.setVisibility(View.GONE);
        // The right-hand label gets text but stays hidden.
        rightText.setText("开票历史");

        passwordToggle.setOnClickListener(this);
    }

    private void initContent() {
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.mPullToRefreshScrollView);
        lineView = rootView.findViewById(R.id.viewLine);
        lineView.setVisibility(View.GONE);
        // The wallet layout goes into the inner ScrollView of the pull-to-refresh view. The
        // ListView nested there later needs its height set from its children.
        scrollView = (ScrollView) refreshScrollView.getRefreshableView();
        navFatherLayout = (RelativeLayout) rootView.findViewById(R.id.layNavfather);
        navFatherLayout.setBackgroundColor(getResources().getColor(R.color.ffa500));
        // Starts in mode 1. handleBillListResult and loadMoreBills switch between modes 1 and 3 as
        // pages arrive.
        refreshScrollView.setMode(1);
        //内容部分
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mywallet, null);
        listView = (ListView) contentView.findViewById(R.id.mListView);
        listView.setFocusable(false);

        moneyIntegerText = (TextView) contentView.findViewById(R.id.tvAllMoneyinterger);
        moneyDecimalText = (TextView) contentView.findViewById(R.id.tvAllMoneydouble);

        balanceText = (TextView) contentView.findViewById(R.id.tvBalance);
        cashCouponText = (TextView) contentView.findViewById(R.id.tvCashcoupon);

        rechargeLayout = (RelativeLayout) contentView.findViewById(R.id.layRecharge);
        withdrawLayout = (RelativeLayout) contentView.findViewById(R.id.layWithdraw);
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.layParent);
        frozenText = (TextView) contentView.findViewById(R.id.tvDongjie);

        scrollView.addView(contentView);

        listView.setDivider(null);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(this);
        rechargeLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        // A pull reloads the balance and the first bill page. Load-more asks for the next page
        // through the same command.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadMoneyInfo(false);
                refreshBills(false);
            }

            @Override
            public void onLoadMore() {
                loadMoreBills();
            }
        });

        // Overlays loading, empty and error states on parentLayout around the list. Its retry
        // callback shows the request state and reloads from the first page.
        listPager = new LoadingStateView(getContext(), parentLayout, listView) {
            @Override
            public void onRefresh() {
                listPager.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, false);
                refreshBills(false);
            }

            @Override
            public void onCancelLoading() {

            }
        };

        bills = new ArrayList<CmdRespMetadata_moneybillinfo>();
        billAdapter = new MoneyBillAdapter(getContext(), bills);
        listView.setAdapter(billAdapter);
    }

    private void showPasswordDialog() {
        // The AlertDialog object is reused. Its window content is replaced on each showing, so
        // initPasswordDialogViews rebinds the fields and listeners every time.
        if (passwordDialog == null) {
            passwordDialog = new AlertDialog.Builder(getActivity()).create();
        }
        // show runs before the window changes, so the custom layout replaces the content the
        // dialog installs when it is shown.
        passwordDialog.show();
        passwordDialog.setCanceledOnTouchOutside(false);
        Window window = passwordDialog.getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Clearing this flag lets the soft keyboard open for the EditText inside the AlertDialog
        // window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_need_password);
        window.setGravity(Gravity.BOTTOM);

        initPasswordDialogViews(window);

        GlobalUtils.showSoftInput(moneyEdit);

    }

    /**
     * Besides binding listeners, this adds moneyWatcher to the new input field. The confirm
     * button's visibility then tracks whether the field is empty.
     */
    private void initPasswordDialogViews(Window window) {
        RelativeLayout layBarContent = (RelativeLayout) window.findViewById(R.id.layBarContent);
        layBarContent.setBackground(getResources().getDrawable(R.color.gray_f0));
        forgetLayout = (LinearLayout) window.findViewById(R.id.ll_forget);
        forgetLayout.setOnClickListener(this);
        passwordBgLayout = (RelativeLayout) window.findViewById(R.id.rl_presentment_bg);
        dialogBackLayout = (RelativeLayout) window.findViewById(R.id.dialog_Nav).findViewById(R.id.navBtnLeft);
        dialogBackLayout.setOnClickListener(this);
        moneyEdit = (EditText) window.findViewById(R.id.et_money);
        confirmButton = (Button) window.findViewById(R.id.btn_right);
        confirmButton.setOnClickListener(this);
        TextView titleText = (TextView) window.findViewById(R.id.dialog_Nav)
                .findViewById(R.id.navTitle);
        titleText.setText(getString(R.string.followint_inputpwd));
        moneyEdit.addTextChangedListener(moneyWatcher);
    }

    /**
     * Only afterTextChanged acts. Typing one character shows the confirm button with the selected
     * background; deleting back to empty hides it and restores the plain background.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                confirmButton.setVisibility(View.INVISIBLE);
                passwordBgLayout
                        .setBackgroundResource(R.drawable.corners_pay);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                passwordBgLayout
                        .setBackgroundResource(R.drawable.corners_pay_selected);
            }
        }
    };

    /**
     * Returns true only for replies to moneyInfoCmd, so onCmdResult stops there. The loading
     * dialog is dismissed whether the reply succeeds or not. Error dialogs are shown only for
     * live, non-cached replies.
     */
    private boolean handleMoneyInfoResult(NetRequest request,
                                          CmdRespEmpty resp, JSONObject datas, boolean isCache) {

        if (moneyInfoCmd.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(moneyInfoCmd, resp, datas);
            loadingDialog.dismiss();
            if (moneyInfoCmd.getResponse().respCode == 0) {
                showMoneyInfo(moneyInfoCmd.getResponse().moneyInfo);
            } else {
                if (!isCache) {
                    ErrorDialogHelper.showError(getActivity(), moneyInfoCmd);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The parameter is passed to sendCmd as the cache flag; every caller passes false. The loading
     * dialog shown here is closed in handleMoneyInfoResult.
     */
    private void loadMoneyInfo(boolean isCache) {
        loadingDialog.show();
        moneyInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(moneyInfoCmd, isCache,
                -1, -1, true, false);
    }

    //向服务器请求改变
    private void requestChangePassword(String pwd) {
        // The requested pay type is the opposite of the current flag. With flag 0 (no password) it
        // sends 1; with flag 1 it sends 0. The password is encrypted before being sent.
        int mPaytype = payAuthFlag == 0 ? 1 : 0;
        String passwordEncrypted = EncryptUtils.encrypt(pwd);
        modifyPwdCmd.setParams(ensureCmdService().getUserInfo().userId,
                mPaytype, passwordEncrypted);


        // The list overlay shows a request state until handlePayPasswordResult resets it.
        listPager.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
        ensureCmdService().sendCmd(modifyPwdCmd, false,
                -1, -1, true, false);
    }

    //修改密码的回调
    private boolean handlePayPasswordResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonData, boolean iscache) {
        // The input is cleared and the overlay reset before the reply is handled. On success the
        // flag flips (0 becomes 1, 1 becomes 0), is saved, and the toggle follows. On a live
        // failure the toggle is set back to the unchanged flag.
        if (modifyPwdCmd.matchesResult(req)) {
            moneyEdit.setText("");
            listPager.reset();
            ensureCmdService().handleCmdResponse(modifyPwdCmd, resp, jsonData);
            if (modifyPwdCmd.getResponse().respCode == 0) {
                Toast.makeText(getActivity(), getString(R.string.comm_xgcg), Toast.LENGTH_SHORT).show();
                if (payAuthFlag == 0) {
                    payAuthFlag = 1;
                } else {
                    payAuthFlag = 0;
                }
                appPreferences.setNeedPassword(payAuthFlag);
                refreshPayAuthToggle();
            } else {
                if (!iscache) {
                    Toast.makeText(getActivity(), "资金密码错误请重新输入", Toast.LENGTH_SHORT).show();
                    refreshPayAuthToggle();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A null argument leaves the previous values and the stored moneyInfo untouched. The total is
     * money2 plus xjqmoney2; the frozen amount money4 is shown separately and left out of it. The
     * total is split at its first dot, so "1234.50" gives "1234" and ".50".
     */
    private void showMoneyInfo(CmdRespMetadata_moneyinfo moneyInfo) {
        if (moneyInfo != null) {
            this.moneyInfo = moneyInfo;
            balanceText.setText(getResources().getString(R.string.wallet_money2)
                    + CommonUtils.formatAmount(moneyInfo.money2, 0, 2, true));
            cashCouponText.setText(getResources().getString(R.string.wallet_xjqmoney2)
                    + CommonUtils.formatAmount(moneyInfo.xjqmoney2, 0, 2, true));
            frozenText.setText(getResources().getString(R.string.wallet_dongjie)
                    + CommonUtils.formatAmount(moneyInfo.money4, 0, 2, true));
            String moneyAll = CommonUtils.formatAmount((moneyInfo.money2 + moneyInfo.xjqmoney2), 0, 2, true);
            moneyIntegerText.setText(moneyAll.substring(0, moneyAll.indexOf(".")));
            moneyDecimalText.setText(moneyAll.substring(moneyAll.indexOf("."), moneyAll.length()));
        }
    }

    //获取用户信息中的支付验证标识
    private void requestPayAuth() {
        loadingDialog.show();
        payAuthCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(payAuthCmd, false,
                -1, -1, false, true);
    }

    /**
     * On success, the full user info is stored app-wide, where startWithdraw later reads tx_type
     * and passwdflag. A payauthflag of 0 maps to 0 and any other value to 1. The result sets the
     * toggle, is written back into the stored user info, and is saved in preferences.
     */
    private boolean handlePayAuthResult(NetRequest request,
                                        CmdRespEmpty resp, JSONObject datas, boolean isCache) {

        if (payAuthCmd.matchesResult(request)) {
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(payAuthCmd, resp, datas);
            if (payAuthCmd.getResponse().respCode == 0) {
                MSDApplication.getInstance().setUserInfo(payAuthCmd.getResponse().userInfo);
                if (payAuthCmd.getResponse().userInfo.payauthflag == 0) {
                    payAuthFlag = 0;
                    passwordToggle.setChecked(false);
                } else {
                    payAuthFlag = 1;
                    passwordToggle.setChecked(true);
                }
                MSDApplication.getInstance().getUserInfo().payauthflag = payAuthFlag;
                appPreferences.setNeedPassword(payAuthFlag);
            } else {
                if (!isCache) {
                    ErrorDialogHelper.showError(getActivity(), payAuthCmd);
                }
            }
            return true;
        }

        return false;

    }


    //向服务器请求账单列表
    private void refreshBills(Boolean showLoading) {

        // Pending requests are cancelled before the first page is requested again. showLoading is
        // a boxed Boolean, and every caller here passes false.
        ensureCmdService().cancelRequests();
        if (showLoading) {
            listPager.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
        }
        billListCmd.setParams(ensureCmdService().getUserInfo().userId, 0, 1);
        ensureCmdService().sendCmd(billListCmd, false,
                -1, -1, true, false);
    }

    /**
     * If advancePage refuses to move on, the refresh animation is stopped, mode 1 is restored, and
     * a toast names the page as cursor plus one. A cursor of 2, for example, reports page 3.
     */
    private void loadMoreBills() {
        if (ensureCmdService() != null) {
            if (billListCmd.advancePage()) {
                ensureCmdService().cancelRequests();
                ensureCmdService().sendCmd(billListCmd, false,
                        -1, -1, false, true);
            } else {
                refreshScrollView.onRefreshComplete();
                refreshScrollView.setMode(1);
                Toast.makeText(getContext(), "暂时不能获取 " + (billListCmd.getPageCursor() + 1) + "页数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //获取账单列表的回调
    private boolean handleBillListResult(NetRequest request,
                                         CmdRespEmpty resp, JSONObject datas, boolean isCache) {

        // The refresh animation stops first, whatever the reply holds.
        if (billListCmd.matchesResult(request)) {
            refreshScrollView.onRefreshComplete();
            ensureCmdService().handleCmdResponse(billListCmd, resp, datas);
            if (billListCmd.getResponse().respCode == 0) {
                if (billListCmd.getResponse().billInfos != null && billListCmd.getResponse().billInfos.size() > 0) {
                    listPager.reset();
                    // The list is cleared only when the reply is for the first page. A pull
                    // refresh therefore replaces the list, while load-more appends to it.
                    if (bills != null && bills.size() > 0 && billListCmd.getPageCursor() == 0) {
                        bills.clear();
                    }
                    for (CmdRespMetadata_moneybillinfo billinfo : billListCmd.getResponse().billInfos) {
                        bills.add(billinfo);
                    }
                    // A reply of 20 or more bills sets mode 3, and fewer sets mode 1. For example,
                    // 20 bills gives mode 3 and 7 bills gives mode 1.
                    if (billListCmd.getResponse().billInfos.size() >= 20) {
                        refreshScrollView.setMode(3);
                    } else {
                        refreshScrollView.setMode(1);
                    }
                    billAdapter.notifyDataSetChanged();
                    // The ListView sits inside a ScrollView, so its height is recomputed from its
                    // children after the data changes.
                    CommonUtils.setListViewHeightBasedOnChildren(listView);
                    // Only a first-page load scrolls back to the top; appended pages keep the
                    // user's position.
                    if (billListCmd.getPageCursor() == 0) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    // The page cursor moves on only after a non-empty page has been added.
                    billListCmd.nextPageCursor();
                } else {
                    // An empty first page shows the no-data overlay. An empty later page only
                    // shows a toast and leaves the list as it is.
                    if (billListCmd.getPageCursor() == 0) {
                        listPager.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 1, true);
                    } else {
                        Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (!isCache) {
                    listPager.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
                    ErrorDialogHelper.showError(getActivity(), billListCmd);
                }
            }
            return true;

        }
        return false;
    }

    /**
     * The handlers are chained with ||, so evaluation stops at the first one whose command matches
     * the request. Replies that none of them claim go to the base class.
     */
    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
                               JSONObject jsonData, boolean isCache) {
        if (handleMoneyInfoResult(req, resp, jsonData, isCache)
                || handlePayAuthResult(req, resp, jsonData, isCache)
                || handleBillListResult(req, resp, jsonData, isCache)
                || handlePayPasswordResult(req, resp, jsonData, isCache)) {
            return true;
        }
        return super.onCmdResult(req, resp, jsonData, isCache);
    }

    @Override
    public void onClick(View v) {
        if (v == navLeftLayout) {
            getActivity().finish();
        } else if (v == rechargeLayout) {

            // moneyInfo is null until the first successful money info reply. The
            // NullPointerException from reading money2 in that case becomes a toast asking the
            // user to refresh.
            try {
                startMoneyActivity(RechargeActivity.class, rechargeRequest, moneyInfo.money2);

            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "信息有误，请刷新重试", Toast.LENGTH_SHORT).show();
            }

        } else if (v == withdrawLayout) {
            startWithdraw();
        } else if (v == passwordToggle) {
            // A ToggleButton flips its own checked state when clicked, so the toggle is first set
            // back to the current flag. It changes for real only after the server confirms, in
            // handlePayPasswordResult.
            refreshPayAuthToggle();
            showPasswordDialog();
        } else if (v == confirmButton) {
            // Confirm is visible only while the field holds text, so the typed password is what
            // gets sent.
            GlobalUtils.hideSoftInput(moneyEdit);
            passwordDialog.dismiss();
            requestChangePassword(moneyEdit.getText().toString());
        } else if (v == dialogBackLayout) {
            GlobalUtils.hideSoftInput(moneyEdit);
            passwordDialog.dismiss();
            refreshPayAuthToggle();
        } else if (v == forgetLayout) {
            openSetPayPassword();
        }
    }

    /**
     * The result returns under pwdSetRequest, which reopens the keyboard on the dialog's input
     * field.
     */
    private void openSetPayPassword() {
        Intent setPayPwdIntent = new Intent(getActivity(), SetmoneypwdActivity.class);
        setPayPwdIntent.setFlags(2);
        startActivityForResult(setPayPwdIntent, pwdSetRequest);
    }


    private void refreshPayAuthToggle() {
        if (payAuthFlag == 0) {
            passwordToggle.setChecked(false);
        } else {
            passwordToggle.setChecked(true);
        }
    }

    /**
     * The checks run in order: money info loaded, then a withdrawal method set (tx_type not 0),
     * then a payment password set (passwdflag not 0). Only when all three pass does the withdraw
     * screen open. Both setup screens report back under settingsRequest.
     */
    private void startWithdraw() {
        if (moneyInfo == null) {
            Toast.makeText(getContext(), "获取资金信息失败,请刷新", Toast.LENGTH_LONG).show();
        } else if (MSDApplication.getInstance().getUserInfo().tx_type == 0) {
            //未设置提现方式
            Toast.makeText(getContext(), "请先设置提现方式", Toast.LENGTH_LONG).show();
            Intent setWayIntent = new Intent(getActivity(), ChangeWithdrawtypeActivity.class);
            setWayIntent.setFlags(2);
            startActivityForResult(setWayIntent, settingsRequest);
        } else if (MSDApplication.getInstance().getUserInfo().passwdflag == 0) {
            //未设置支付密码
            Toast.makeText(getContext(), "请先设置支付密码", Toast.LENGTH_LONG).show();
            Intent setPasswordIntent = new Intent(getActivity(), SetmoneypwdActivity.class);
            setPasswordIntent.setFlags(0);
            startActivityForResult(setPasswordIntent, settingsRequest);
        } else {
            Intent withdrawIntent = new Intent(getActivity(), WithdrawActivity.class);
            withdrawIntent.putExtra("moneyinfo", moneyInfo);
            // Withdraw uses the recharge request code, so its result 100 triggers the same reload
            // as a recharge.
            startActivityForResult(withdrawIntent, rechargeRequest);
        }
    }

    /**
     * The amount extra is added only when it is positive; a zero balance opens the screen without
     * it.
     */
    private void startMoneyActivity(Class<?> cls, int requestcode, long value) {
        Intent intent = new Intent(getActivity(), cls);
        if (value>0) {
            intent.putExtra("money", value);
        }
        startActivityForResult(intent, requestcode);
    }

    /**
     * Result 100 under the refresh and recharge codes reloads the bills and balance. Under the
     * settings code it also refetches user info, so the withdraw checks see the new setup. The
     * password-set code reacts to any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == refreshRequest && resultCode == 100) {
            refreshBills(false);
            loadMoneyInfo(false);
        } else if (requestCode == rechargeRequest && resultCode == 100) {
            refreshBills(false);
            loadMoneyInfo(false);
            Logger.logError(logTag, "资金操作刷新列表");
        } else if (requestCode == settingsRequest && resultCode == 100) {
            requestPayAuth();
            refreshBills(false);
            loadMoneyInfo(false);
        } else if (requestCode == pwdSetRequest) {
            //密码设置后的输入
            GlobalUtils.showSoftInput(moneyEdit);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes bills directly, because the adapter was built on that same list.
        CmdRespMetadata_moneybillinfo item = bills.get(position);
        Intent intent = new Intent(getActivity(), FundoperationActivity.class);
        intent.putExtra("billid", item.billid);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs; no scroll happens here.
        Logger.logError(getClass().getSimpleName(), "onResume>>>>>>>>>>>>>>mScrollView.smoothScrollTo(0,0);");
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed if it is showing, so its window does not outlive the
        // host activity, and the reference is then dropped.
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
