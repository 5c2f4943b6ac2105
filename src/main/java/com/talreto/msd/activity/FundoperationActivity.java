/*
 * Shows the detail screen for one account bill entry, fetched by the bill id passed in the
 * launching intent. Setup runs in steps: onCreate sets the outer pull-to-refresh layout,
 * onInitialized builds the bill request, and onLoginReady reads the id, wires the navigation bar
 * and content views and sends the first request. Replies arrive through onCmdResult, which hands
 * them to handleResult. On a success code, handleResult stores the bill info and calls
 * showOrderDetail, which picks a display branch by the reply's type and fills or hides views. A
 * pull gesture or the loading view's retry sends the same request object again.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyBillCmd;
import com.talreto.msd.cmd.resp.BillDetailResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czorderinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_getmoneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneybillinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the navigation bar; network replies come in through the
 * overridden result callbacks near the end of the class.
 */
public class FundoperationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The scroll view inside refreshLayout; it receives contentView as its child and is handed to
     * the loading view as the content it covers.
     */
    private ScrollView scrollView;
    /**
     * Root of the inflated detail layout; every content field below is looked up from it rather
     * than from the activity.
     */
    private View contentView;
    /**
     * Switches between loading, error and no-data states over the content; it is created in
     * initContentViews, so loadData must not run before that method.
     */
    private LoadingStateView pageStateController;
    
    //nav
    private TextView titleView;
    /**
     * The only view given this activity as its click listener in initNavBar; a tap on it closes
     * the screen.
     */
    private RelativeLayout navLeftLayout;
    private RelativeLayout navRightLayout;
    private ImageView leftBtnImage;
    private ImageView rightBtnImage;
    private TextView leftBtnText;
    private TextView rightBtnText;
    
    /**
     * Looked up from contentView and passed, together with scrollView, to the LoadingStateView
     * constructor.
     */
    private RelativeLayout fatherLayout;
    /**
     * handleResult calls onRefreshComplete on it for every matching reply, on success and failure
     * alike, so the pull indicator is always released.
     */
    private PullToRefreshScrollView refreshLayout;


    /**
     * Shown for type 1, 2 and 6 replies and hidden for type 3, the reverse of partTxLayout.
     */
    private LinearLayout getMoneyTypeLayout;
    /**
     * Hidden for type 3 when checkflag is 2, in place of filling operationMoneyText.
     */
    private LinearLayout row5Layout;
    private LinearLayout partTxLayout;

    
    //获取附加参数
    private long billId;
    /**
     * Set from the reply in handleResult before showOrderDetail runs; the branches for types 2, 6,
     * 603, 604 and 8 read its amount, id, time, service flag or note instead of their own
     * parameters, so it must be assigned first.
     */
    private CmdRespMetadata_moneybillinfo moneyBillInfo;
    
    //content
    private TextView moneyText;        //金额
    private TextView typeText;             //类型
    private TextView timeText;           //时间
    private TextView timeText1;
    private TextView timeText2;
    private TextView timeText3;
    private TextView payMoneyText;       //实际支付
    private TextView payMoneyCountText;     //折扣
    private TextView payMoneyCountDescText; //折扣描述
    private TextView payMoneyDescText;  //底价描述
    private TextView orderIdLabelText;    //订单号提示
    private TextView orderIdText;    //订单号
    private TextView payTypeText;    //支付方式
    private TextView createTimeText; //支付时间
    private TextView statusText;     //状态
    private TextView statusText2;
    private TextView statusText3;
    
    
    /**
     * Hidden by the branches for types 1, 4, 8, 603 and 604.
     */
    private LinearLayout orderStatusLayout;      //订单状态
    /**
     * Hidden in types 2 and 6 when voucherprice is 0 or less, and in types 4, 8, 603 and 604
     * regardless of the data.
     */
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    

    //card
    private ImageView statusImage;
    private TextView operationDescText;
    /**
     * Set only in the type 3 branch, like the other card fields it is filled with: time, wait
     * status, service id, account and amount line.
     */
    private TextView getMoneyText;
    private TextView operationTimeText;
    private TextView commitReqText;
    private TextView operationTime2Text;
    private TextView waitText;
    private TextView waitTimeText;
    private TextView serviceIdText;
    private TextView accountText;
    private TextView accountNumText;
    private TextView operationMoneyText;
    private TextView operationDescText1;
    private TextView checkNoteText;
    
    /**
     * Its image depends on orderstatus in type 2 and is set to a fixed image in type 6.
     */
    private ImageView orderStatusImage; //充值订单 支付成功 图表
    
    /**
     * Created and configured once in onInitialized; loadData fills its params and sends it, and
     * handleResult matches replies against it and reads its response.
     */
    private GetMoneyBillCmd billDetailRequest;
	//退款
	private LinearLayout refundLayout;
	//撤销付款
	private LinearLayout cancelLayout;
	private LinearLayout backLayout;
	private RelativeLayout payTypeLayout;
	private LinearLayout backRightLayout;
	
	//退款文本
	private TextView refundMoneyText;
	/**
	 * Gets a different string in types 603 and 604, in type 6 when orderstatus is 9, and the bill
	 * note in type 8.
	 */
	private TextView cancelStatusText;
	private TextView backMoneyText;
	private TextView orderIdRightText;
	private TextView backMoneyRightText;
	private TextView payTypeRightText;
	private TextView createTimeRightText;
    private LinearLayout rowBackLayout;
    private TextView backText;
    private TextView backLeftText;
    //退款 撤销付款
    private View backView;
    private View cancelView;
    private View normalView;
    /**
     * Made visible only in the type 8 branch.
     */
    private View bxpfView;
    private TextView createText;
    private TextView payTypeDescText;
    
    /**
     * Sets only the outer pull-to-refresh layout here; view lookups, the request object and the
     * first load wait for onInitialized and onLoginReady.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fundoperation_pullrefresh);
    }

    @Override
    public void onUserDataLoaded() {

    }

    /**
     * Builds the bill request once; loadData reuses this same object for every reload, and the
     * response object attached here is the one handleResult reads afterwards.
     */
    @Override
    public void onInitialized() {
        //init cmds
        billDetailRequest = new GetMoneyBillCmd();
        // The index bounds are fixed values passed to the request unchanged.
        billDetailRequest.setIndexRange(65537, 131071);
        billDetailRequest.setResponse(new BillDetailResp());
    }

    /**
     * The order matters: readIntentExtras sets billId and initContentViews creates
     * pageStateController before loadData(true) uses both, and billDetailRequest must already
     * exist from onInitialized.
     */
    @Override
    public void onLoginReady() {
        readIntentExtras();
        initNavBar();
        initContentViews();
        loadData(true);
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, or without the "billid" extra, billId stays 0 and 0 is sent as the
        // bill id.
        if(null != intent) {
            billId = intent.getLongExtra("billid", 0);
        }
    }

    /**
     * The title set here is the default; showOrderDetail replaces it for types 3, 2, 4, 6 and 8.
     */
    private void initNavBar() {
        titleView = (TextView)findViewById(R.id.navTitle);
        titleView.setText(getString(R.string.fundoperation_orderdetail));

        navLeftLayout = (RelativeLayout)findViewById(R.id.navBtnLeft);
        navLeftLayout.setOnClickListener(this);

        leftBtnImage = (ImageView)findViewById(R.id.imgBtnLeft);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        navRightLayout = (RelativeLayout)findViewById(R.id.navBtnRight);
        // The right navigation layout is hidden and never given a click listener, so only the left
        // one reaches onClick.
        navRightLayout.setVisibility(View.GONE);

        rightBtnImage = (ImageView)findViewById(R.id.imgBtnRight);
        rightBtnImage.setVisibility(View.GONE);

        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
        rightBtnText.setVisibility(View.VISIBLE);
        rightBtnText.setText(getString(R.string.fundoperation_right));

    }
    
    /**
     * Looks up every content view from the inflated layout and sets up the two refresh paths. It
     * must run only once: a ScrollView accepts a single direct child, so a second addView on
     * scrollView throws.
     */
    private void initContentViews() {
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        refreshLayout.setMode(1);
        
        scrollView = (ScrollView) refreshLayout.getRefreshableView();
        // The detail layout is inflated separately and placed inside the pull-to-refresh scroll
        // view, which is why every lookup below goes through contentView.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_fundoperation, null);
        scrollView.addView(contentView);
        
        fatherLayout = (RelativeLayout) contentView.findViewById(R.id.layFatherview);
        
        statusText     = (TextView)contentView.findViewById(R.id.tvStatus);
        timeText  = (TextView)contentView.findViewById(R.id.tvTime);
        moneyText      = (TextView)contentView.findViewById(R.id.tvMoney);
        typeText = (TextView)contentView.findViewById(R.id.tvType);
        orderIdText    = (TextView)contentView.findViewById(R.id.tvOrderid);
        payTypeText    = (TextView)contentView.findViewById(R.id.tvPaytype);
        payMoneyCountText = (TextView)contentView.findViewById(R.id.tvPayMoneyCount);
        payMoneyText    = (TextView)contentView.findViewById(R.id.tvPayMoney);
        createTimeText = (TextView)contentView.findViewById(R.id.tvCreatetime);
        payTypeDescText= (TextView)contentView.findViewById(R.id.tvPaytypedesc);
        orderStatusImage = (ImageView)contentView.findViewById(R.id.imgOrderstatus);
        statusText2= (TextView)contentView.findViewById(R.id.tvStatus2);
        statusText3= (TextView)contentView.findViewById(R.id.tvStatus3);
        timeText1= (TextView)contentView.findViewById(R.id.tvTime1);
        timeText2= (TextView)contentView.findViewById(R.id.tvTime2);
        timeText3= (TextView)contentView.findViewById(R.id.tvTime3);
        operationDescText1 = (TextView)contentView.findViewById(R.id.tvOperationdesc1);
        
        payMoneyCountDescText = (TextView)contentView.findViewById(R.id.tvPayMoneyCountdesc);
        payMoneyDescText = (TextView)contentView.findViewById(R.id.tvPayMoneydesc);
        row1Layout = (LinearLayout)contentView.findViewById(R.id.layRow1);
        row2Layout = (LinearLayout)contentView.findViewById(R.id.layRow2);
        orderStatusLayout = (LinearLayout)contentView.findViewById(R.id.layOrderstutas);
        backRightLayout = (LinearLayout) contentView.findViewById(R.id.ll_back_right);
        backLayout = (LinearLayout) contentView.findViewById(R.id.ll_back);
        backMoneyRightText = (TextView) contentView.findViewById(R.id.tv_back_money_right);
        operationDescText = (TextView)contentView.findViewById(R.id.tvOperationdesc);
        getMoneyText = (TextView)contentView.findViewById(R.id.tvGetmoney);
        operationTimeText = (TextView)contentView.findViewById(R.id.tvOperationtime);
        commitReqText = (TextView)contentView.findViewById(R.id.tvCommitreq);
        operationTime2Text = (TextView)contentView.findViewById(R.id.tvOperationtime2);
        waitText = (TextView)contentView.findViewById(R.id.tvWait);
        waitTimeText = (TextView)contentView.findViewById(R.id.tvWaittime);
        serviceIdText = (TextView)contentView.findViewById(R.id.tvServiceid);
        accountText = (TextView)contentView.findViewById(R.id.tvAccount);
        accountNumText = (TextView)contentView.findViewById(R.id.tvAccountnum);
        operationMoneyText = (TextView)contentView.findViewById(R.id.tvOperationoney);
        statusImage = (ImageView)contentView.findViewById(R.id.imgStatus);
        row5Layout = (LinearLayout) contentView.findViewById(R.id.layRow5);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        refundLayout = (LinearLayout) contentView.findViewById(R.id.ll_refund);
        rowBackLayout = (LinearLayout) contentView.findViewById(R.id.layRowback);
        backMoneyText = (TextView) contentView.findViewById(R.id.tv_back_money);
        refundMoneyText = (TextView) contentView.findViewById(R.id.tv_refund_money);
        cancelStatusText = (TextView) contentView.findViewById(R.id.tv_cancel_status);
        partTxLayout = (LinearLayout) contentView.findViewById(R.id.part_tx);
        getMoneyTypeLayout = (LinearLayout) contentView.findViewById(R.id.layTypegetmmoney);
        createTimeRightText = (TextView) contentView.findViewById(R.id.tvCreatetime_right);
        payTypeRightText = (TextView) contentView.findViewById(R.id.tvPaytype_right);
        orderIdRightText = (TextView) contentView.findViewById(R.id.tvOrderid_right);
        orderIdLabelText = (TextView) contentView.findViewById(R.id.tv_order_id);
        backText = (TextView) contentView.findViewById(R.id.tv_back);
        backLeftText = (TextView) contentView.findViewById(R.id.tv_back_left);
        payTypeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_pay_type);
        checkNoteText = (TextView) contentView.findViewById(R.id.tvCheckNote);
        backView = contentView.findViewById(R.id.viewback);
        cancelView = contentView.findViewById(R.id.view_cancel);
        normalView = contentView.findViewById(R.id.view_normal);
        bxpfView = contentView.findViewById(R.id.view_bxpf);
        createText = (TextView) contentView.findViewById(R.id.tv_create);


        
        // Retry path: the loading view's refresh shows the request state itself and then calls
        // loadData(false), so the state is not set a second time inside loadData.
        pageStateController = new LoadingStateView(this, scrollView, fatherLayout) {
            @Override
            public void onRefresh() {
                pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, true);
                loadData(false);
            }
            
            @Override
            public void onCancelLoading() {
                
            }
        };

        //加上下拉控件
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            // Pull gesture: reloads without switching the page to its loading state; the pull
            // widget is released in handleResult when the matching reply arrives.
            @Override
            public void onRefresh() {
                loadData(false);
            }

            // A single bill has nothing more to load, so a load-more gesture releases the widget
            // at once.
            @Override
            public void onLoadMore() {
                refreshLayout.onRefreshComplete();
            }

        });
    }
    
    /**
     * isLoading is true only for the first load from onLoginReady; both refresh paths pass false.
     * Each call takes a fresh request id and resends the same billDetailRequest with the current
     * user id and billId.
     */
    private void loadData(boolean isLoading) {
        if(isLoading) {
            pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 0, true);
        }
        final long reqLocalNum = ensureCmdService().nextRequestId();
        billDetailRequest.setParams(ensureCmdService().getUserInfo().userId, billId);
        // The same fresh id is passed in both id positions. No result is read here; replies for
        // this request are handled in handleResult by way of onCmdResult.
        ensureCmdService().sendCmd(billDetailRequest, false, reqLocalNum, reqLocalNum, true, false);
    }

    /**
     * Returns true only when the reply belongs to billDetailRequest, so onCmdResult reports it as
     * handled; any other reply returns false without touching the screen.
     */
    private boolean handleResult(NetRequest request, CmdRespEmpty req,JSONObject jsonObj, boolean isOutlive) {
        if (billDetailRequest.matchesResult(request)) {
            refreshLayout.onRefreshComplete();
            // The command service processes the reply before respCode is read, and all response
            // fields below are read from billDetailRequest.getResponse() after this call.
            ensureCmdService().handleCmdResponse(billDetailRequest, req, jsonObj);
            //业务层逻辑处理分支判断
            if(billDetailRequest.getResponse().respCode == 0) {
                // Stored before showOrderDetail because several of its branches read moneyBillInfo
                // rather than the info objects passed to it.
                moneyBillInfo =billDetailRequest.getResponse().billInfo;
                showOrderDetail(billDetailRequest.getResponse().czOrderInfo, 
                        billDetailRequest.getResponse().getMoneyInfo, 
                        billDetailRequest.getResponse().orderInfo,
                        billDetailRequest.getResponse().type);
                // String.valueOf turns a null orderInfo into the text "null", so this log line
                // does not throw for replies without order info.
                Logger.logError("orderinfo>>>", String.valueOf(billDetailRequest.getResponse().orderInfo));
            }
            else {
                // When isOutlive is true a failed reply changes nothing on screen, and the
                // previous content or loading state stays as it was.
                if (!isOutlive) {
                    //show empty content here
                    pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 0, true);
                    ErrorDialogHelper.showError(this, billDetailRequest);
                }
            }

            return true;
        }
        return false;
    }   

    /**
     * Chooses a branch by type: 3, 1, 2, 4, 6, 702, 603, 604 and 8 each fill their own set of
     * views, and any other type shows the no-data state. Types 3, 1, 2, 4 and 6 show no-data when
     * their info object is null. No view is reset before a branch runs, so visibility left by an
     * earlier reply stays unless the new branch sets it again.
     */
    private void showOrderDetail(CmdRespMetadata_czorderinfo czorderinfo, CmdRespMetadata_getmoneyinfo getmoneyinfo, 
    		CmdRespMetadata_orderinfo orderinfo, int type) {
    	if(type == 3) {
    		if(getmoneyinfo != null) {
    			// Every amount in this method goes through CommonUtils.formatAmount with the same
    			// three extra arguments.
    			getMoneyText.setText(CommonUtils.formatAmount(getmoneyinfo.getmoney, 0, 2, true));
    	        // Drops the last three characters of createtime, so a 19-character time becomes 16
    	        // characters; the string needs at least three characters or substring throws.
    	        operationTimeText.setText(getmoneyinfo.createtime.substring(0,getmoneyinfo.createtime.length()-3));
    	        if(getmoneyinfo.checkflag == 1) {
    	        	statusImage.setImageResource(R.drawable.pic_txsq_tg);
    	        	waitText.setText(getString(R.string.fundoperation_checkpass));
    	        	// Cuts the first five characters as well as the last three, so a 19-character
    	        	// checktime shows characters 5 to 15; it needs at least eight characters.
    	        	waitTimeText.setText(getmoneyinfo.checktime.substring(5,getmoneyinfo.checktime.length()-3));
    	        } else if(getmoneyinfo.checkflag == 2) {
    	        	statusImage.setImageResource(R.drawable.pic_bxfw_shsb);
    	        	waitText.setText(getString(R.string.fundoperation_checknopass));
    	        	waitTimeText.setText(getmoneyinfo.checktime.substring(5,getmoneyinfo.checktime.length()-3));
    	        	checkNoteText.setText(getmoneyinfo.checknote);
    	        	checkNoteText.setVisibility(View.VISIBLE);
    	        } else {
    	        	waitTimeText.setText(null);
    	        }
    	        operationTime2Text.setText(getmoneyinfo.createtime.substring(5,getmoneyinfo.createtime.length()-3));
    	        serviceIdText.setText(String.valueOf(getmoneyinfo.getmoneyid));
    	        // tx_type 1 shows the bank name followed by a fixed suffix; any other value shows
    	        // a single fixed account label.
    	        if(getmoneyinfo.tx_type == 1){
    	        	accountText.setText(getmoneyinfo.tx_bankname + getString(R.string.fundoperation_getmoney));
    	        }else{
    	        	accountText.setText(getString(R.string.fundoperation_alipaygetmomey));
    	        }
    	        // For every checkflag except 2, one line is built from four strings and two
    	        // amounts, and each piece gets its own color span.
    	        if(getmoneyinfo.checkflag != 2){
    	        String inMoney = getString(R.string.fundoperation_inmoney);
                String putMoney = CommonUtils.formatAmount(getmoneyinfo.money5, 0, 2, true);
                String yuan = getString(R.string.fundoperation_yuan);
                String cash = getString(R.string.fundoperation_getmoneycarsh);
                String cashMoney = CommonUtils.formatAmount(getmoneyinfo.money6, 0, 2, true);
                String allText = inMoney + putMoney + yuan + cash + cashMoney + yuan;
                ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#FFAB49"));
                ForegroundColorSpan red2 = new ForegroundColorSpan(Color.parseColor("#FFAB50"));
                ForegroundColorSpan black = new ForegroundColorSpan(Color.parseColor("#444444"));
                // Built from the same concatenation as allText, so offsets computed from the piece
                // lengths line up with its characters.
                SpannableString span = new SpannableString(inMoney+putMoney+yuan+cash+cashMoney+yuan);
                span.setSpan(black, 0, inMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Offsets are running sums of piece lengths: with a 4-character prefix, a
                // 6-character amount and a 1-character unit, the first amount covers indexes 4 to
                // 10 and the following span starts at 10.
                span.setSpan(red, inMoney.length(), (inMoney+putMoney).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), (inMoney+putMoney).length(), (inMoney+putMoney+yuan+cash).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(red2, (inMoney+putMoney+yuan+cash).length(), (inMoney+putMoney+yuan+cash+cashMoney).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), (inMoney+putMoney+yuan+cash+cashMoney).length(), allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                operationMoneyText.setText(span);
    	        }else {
    	        	//屏蔽两行
    	        	row5Layout.setVisibility(View.GONE);
    	        }
    	        accountNumText.setText(getmoneyinfo.tx_account);
    	        
    	        // reset() runs once the content is filled, as in every other branch that shows
    	        // content.
    	        pageStateController.reset();
    	        titleView.setText(getString(R.string.fundoperation_getmoneydetail));
    	        partTxLayout.setVisibility(View.VISIBLE);
    	        getMoneyTypeLayout.setVisibility(View.GONE);
    		}else {
    			// With no getmoneyinfo, the no-data state is shown and every field keeps its
    			// earlier text.
    			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
    		}
        		
    	} else if(type == 1) {
    		// The title is set before the null check, so it changes even when the no-data state
    		// follows.
    		titleView.setText(getString(R.string.fundoperation_orderdetail));
    		if(czorderinfo == null) {
    			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
    		}else {
    			// paytime1 and createtime each lose their last three characters and must be at
    			// least three characters long.
    			createTimeText.setText(czorderinfo.paytime1.substring(0,czorderinfo.paytime1.length()-3));
    			timeText.setText(czorderinfo.createtime.substring(0,czorderinfo.createtime.length()-3));
    			payMoneyCountDescText.setText(getString(R.string.fundoperation_allpya));
    			payMoneyCountText.setText(CommonUtils.formatAmount(czorderinfo.ordermoney, 0, 2, true));
    			// cztype 1 shows ordermoney alone; any other cztype adds czxjqzsmoney, so
    			// ordermoney 100 with czxjqzsmoney 20 gives 120, formatted and shown with a plus
    			// sign.
    			if(czorderinfo.cztype == 1) {
    				moneyText.setText(getString(R.string.fundoperation_jia) 
    						+ CommonUtils.formatAmount(czorderinfo.ordermoney, 0, 2, true));
    				typeText.setText(getString(R.string.fundoperation_charge));
    				payMoneyDescText.setText(getString(R.string.fundoperation_chargesome));
    				payMoneyText.setText(CommonUtils.formatAmount(czorderinfo.ordermoney, 0, 2, true));
    			}else {
    				typeText.setText(getString(R.string.fundoperation_chargexjq));
    				payMoneyText.setText(CommonUtils.formatAmount(czorderinfo.ordermoney+czorderinfo.czxjqzsmoney, 0, 2, true));
    				moneyText.setText("+" + CommonUtils.formatAmount(czorderinfo.ordermoney+czorderinfo.czxjqzsmoney, 0, 2, true));
    				payMoneyDescText.setText(getString(R.string.fundoperation_xjqget));
    			}
    			orderIdText.setText(czorderinfo.czorderid);
    			// paytype is used as an index into the paytype string array; a value outside the
    			// array's range throws ArrayIndexOutOfBoundsException.
    			payTypeText.setText(getResources().getStringArray(R.array.paytype)[czorderinfo.paytype]);
    			pageStateController.reset();
    			
    			partTxLayout.setVisibility(View.GONE);
    			getMoneyTypeLayout.setVisibility(View.VISIBLE);
    	        orderStatusLayout.setVisibility(View.GONE);
    		}
    		
    	} else if(type == 2) {
    		if(orderinfo == null) {
    			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
    		}else {
    			if(orderinfo == null){
    				normalView.setVisibility(View.GONE);
    				cancelView.setVisibility(View.VISIBLE);
    				backView.setVisibility(View.GONE);
    				orderStatusLayout.setVisibility(View.GONE);
    				backLayout.setVisibility(View.GONE);
    				backRightLayout.setVisibility(View.VISIBLE);
    				rowBackLayout.setVisibility(View.VISIBLE);
    				statusText.setText(getString(R.string.refond_scc));
    				cancelStatusText.setText(getString(R.string.pay_service));
    				cancelLayout.setVisibility(View.VISIBLE);
    				moneyText.setText("-" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
    				
    				orderIdLabelText.setText(getString(R.string.lsh));
    				orderIdText.setVisibility(View.GONE);
    				orderIdRightText.setText(""+moneyBillInfo.billid);
    				orderIdRightText.setVisibility(View.VISIBLE);
    				payTypeLayout.setVisibility(View.GONE);
    				row1Layout.setVisibility(View.GONE);
    				row2Layout.setVisibility(View.GONE);
    				
    				backText.setVisibility(View.VISIBLE);
    				backLeftText.setVisibility(View.GONE);
    				backMoneyText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
    				backMoneyRightText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
    				refundLayout.setVisibility(View.GONE);
    				timeText.setText(moneyBillInfo.createtime.substring(0,moneyBillInfo.createtime.length()-3));
    				createTimeText.setVisibility(View.GONE);
    				
    				String dis="";
    				if(moneyBillInfo.serviceflag ==0){
	    				dis = getString(R.string.md_distribution);
	    		    }else if(moneyBillInfo.serviceflag ==1){
	    		    	dis =getString(R.string.purchasing_distribution);
	    		    }else if(moneyBillInfo.serviceflag ==2){
	    		    	dis =getString(R.string.file_distribution);
	    		    }else if(moneyBillInfo.serviceflag ==3){
	    		    	dis =getString(R.string.bus_distribution);
	    		    }else{
	    		    	dis =getString(R.string.md_distribution);
	    		    }
    				
    				typeText.setText(dis);
    				createTimeRightText.setText(moneyBillInfo.createtime);
    				createTimeRightText.setVisibility(View.VISIBLE);
    				pageStateController.reset();
    				return;
    			}
    			// Maps serviceflag to a service name: 0 to 3 each pick a string, and any other
    			// value falls back to the string for 0. Types 4 and 6 repeat this mapping on
    			// orderinfo, and types 603 and 604 on moneyBillInfo.
    			String dis = "";
    			if(orderinfo.serviceflag ==0){
    				 dis = getString(R.string.md_distribution);
    		    }else if(orderinfo.serviceflag ==1){
    		    	dis = getString(R.string.purchasing_distribution);
    		    }else if(orderinfo.serviceflag ==2){
    		    	dis = getString(R.string.file_distribution);
    		    }else if(orderinfo.serviceflag ==3){
    		    	dis = getString(R.string.bus_distribution);
    		    }else{
    		    	dis = getString(R.string.md_distribution);
    		    }
    			typeText.setText(dis);
    			statusText.setText(getString(R.string.pay_order));
    			// ordertime is trimmed only when it is non-empty; otherwise createTimeText keeps
    			// its previous text. The other times in this branch are trimmed without that
    			// check.
    			if(!TextUtils.isEmpty(orderinfo.ordertime)){
    				createTimeText.setText(orderinfo.ordertime.substring(0,orderinfo.ordertime.length()-3));
    			}
    			
    			timeText.setText(orderinfo.orderstatustime.substring(0,orderinfo.orderstatustime.length()-3));
    			// The header amount comes from moneyBillInfo.opmoney, not from orderinfo, and is
    			// shown with a minus sign.
    			moneyText.setText("-" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
    			orderIdText.setText(orderinfo.orderseq);
    			payTypeText.setText(getResources().getStringArray(R.array.paytype)[orderinfo.paytype]);
    			// A voucherprice of 0 or less shows "0" and hides row1Layout; a positive one is
    			// formatted, and the row's visibility is left as it was.
    			if(orderinfo.voucherprice > 0) {
    				payMoneyCountText.setText(CommonUtils.formatAmount(orderinfo.voucherprice, 0, 2, true));
    			}else {
    				payMoneyCountText.setText("0");
    				row1Layout.setVisibility(View.GONE);
    			}
    			payMoneyText.setText(CommonUtils.formatAmount(orderinfo.paymoney, 0, 2, true));

    	        timeText1.setText(orderinfo.paytime1.substring(0,orderinfo.paytime1.length()-3));
    	        timeText2.setText(orderinfo.orderstatustime.substring(0,orderinfo.orderstatustime.length()-3));
                // orderstatus below 4 shows one progress image and hides the third step. At 4 or
                // above, the other image is shown, the third step is shown with orderstatustime,
                // and timeText2 is hidden; so status 3 takes the first path and status 4 the
                // second.
                if(orderinfo.orderstatus < 4) {
                    orderStatusImage.setImageResource(R.drawable.pic_ddxx_pstz);
                    statusText3.setVisibility(View.INVISIBLE);
                    timeText3.setVisibility(View.INVISIBLE);
                }else {
                    orderStatusImage.setImageResource(R.drawable.pic_ddxx);
                    statusText3.setVisibility(View.VISIBLE);
                    timeText3.setVisibility(View.VISIBLE);
                    timeText3.setText(orderinfo.orderstatustime.substring(0,orderinfo.orderstatustime.length()-3));
                    timeText2.setVisibility(View.INVISIBLE);
                }
    	        pageStateController.reset();
    	        titleView.setText(getString(R.string.fundoperation_moneyorderdetail));
    	        partTxLayout.setVisibility(View.GONE);
    	        getMoneyTypeLayout.setVisibility(View.VISIBLE);
    		}
    	} else if(type == 4){
    		//代收货款
    		if(orderinfo == null){
    			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
    		} else {
    			
    			// Type 4 hides the status block and both rows, hides the left-side pay type, order
    			// id and create time texts, and shows their right-side counterparts instead.
    			titleView.setText(getString(R.string.fundoperation_moneyorderdetail));
    			orderStatusLayout.setVisibility(View.GONE);
    			row1Layout.setVisibility(View.GONE);
    			row2Layout.setVisibility(View.GONE);
                // The header time comes from ds_paytime1 rather than orderstatustime.
                timeText.setText(orderinfo.ds_paytime1.substring(0,orderinfo.ds_paytime1.length()-3));
                statusText.setText("收款成功");
                String serviceName = "";
                if(orderinfo.serviceflag==0){
                	serviceName = getString(R.string.md_distribution);
                }else if(orderinfo.serviceflag==1){
                	serviceName = getString(R.string.purchasing_distribution);
                }else if(orderinfo.serviceflag==2){
                	serviceName = getString(R.string.file_distribution);
          	  	}else if(orderinfo.serviceflag==3){
          	  		serviceName = getString(R.string.bus_distribution);
            	}else{
            		serviceName = getString(R.string.md_distribution);
            	}
                typeText.setText(serviceName + " · 代收货款");
                payTypeText.setVisibility(View.GONE);
                orderIdText.setVisibility(View.GONE);
                createTimeText.setVisibility(View.GONE);
                String actual = CommonUtils.formatAmount(orderinfo.daishoumoney, 0, 2, true);
                moneyText.setText("+"  + actual);
                
                payTypeDescText.setText("货款金额");
                
                createTimeRightText.setText(orderinfo.ordertime.substring(0,orderinfo.ordertime.length()-3));
                orderIdRightText.setText(orderinfo.orderseq);
                // The right-hand pay type text repeats the formatted daishoumoney from the header,
                // with the unit in a second color through spanTwoColors.
                payTypeRightText.setText(CommonUtils.spanTwoColors(actual, " 元", getResources().getColor(R.color.orange_dark_bg_B49), getResources().getColor(R.color.c44)));
                
                createTimeRightText.setVisibility(View.VISIBLE);
                orderIdRightText.setVisibility(View.VISIBLE);
                payTypeRightText.setVisibility(View.VISIBLE);
                pageStateController.reset();
    		}
    	} else if(type == 6) {
    		//中止配送  退款
    		if(orderinfo == null)
    			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
    		else {
    			// Type 6 shows moneyBillInfo.opmoney with a plus sign and fills the third step,
    			// while hiding the second step's label and time.
    			statusText.setText("退款成功");
    			String serviceName = "";
    			
    			 if(orderinfo.serviceflag ==0){
    				 serviceName = getString(R.string.md_distribution);
 	   		    }else if(orderinfo.serviceflag ==1){
 		    	 serviceName = getString(R.string.purchasing_distribution);
 		    	}else if(orderinfo.serviceflag ==2){
 		    		serviceName = getString(R.string.file_distribution);
 		    	}else if(orderinfo.serviceflag ==3){
 		    		serviceName = getString(R.string.bus_distribution);
 		    	}else{
 		    		serviceName = getString(R.string.md_distribution);
 		    	}
    			typeText.setText(serviceName);
    			createTimeText.setText(orderinfo.ordertime.substring(0,orderinfo.ordertime.length()-3));
    			timeText.setText(orderinfo.orderstatustime.substring(0,orderinfo.orderstatustime.length()-3));
    			// paytime1 is shown in full here, while the other branches drop its last three
    			// characters.
    			timeText1.setText(orderinfo.paytime1);
    			moneyText.setText("+" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
    			orderIdText.setText(orderinfo.orderseq);
    			payTypeText.setText(getResources().getStringArray(R.array.paytype)[orderinfo.paytype]);
    			if(orderinfo.voucherprice > 0) {
    				payMoneyCountText.setText(CommonUtils.formatAmount(orderinfo.voucherprice, 0, 2, true));
    			}else {
    				payMoneyCountText.setText("0");
    				row1Layout.setVisibility(View.GONE);
    			}
    			payMoneyText.setText(CommonUtils.formatAmount(orderinfo.paymoney, 0, 2, true));
                statusText3.setText("中止配送");
                timeText3.setText(orderinfo.orderstatustime.substring(0,orderinfo.orderstatustime.length()-3));
                orderStatusImage.setImageResource(R.drawable.pic_zdxq_tk);
                statusText2.setVisibility(View.INVISIBLE);
                timeText2.setVisibility(View.INVISIBLE);
                pageStateController.reset();
                titleView.setText(getString(R.string.fundoperation_moneyorderdetail));
                partTxLayout.setVisibility(View.GONE);
                getMoneyTypeLayout.setVisibility(View.VISIBLE);

                // orderstatus 9 adds the cancel and refund rows and hides row2Layout; any other
                // status hides refundLayout.
                if(orderinfo.orderstatus == 9){
                	//退款流水
                	cancelStatusText.setText(getString(R.string.orderlist_detail_navright));
                	statusText3.setText(getString(R.string.orderlist_detail_navright));
                	//显示撤销付款 退款两行
                	cancelLayout.setVisibility(View.VISIBLE);
                	rowBackLayout.setVisibility(View.VISIBLE);
                	row2Layout.setVisibility(View.GONE);
                	moneyText.setText("+" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
                	// A refundfee above 0 is formatted; 0 or below shows "0".
                	if(orderinfo.refundfee > 0){
                		backMoneyText.setText(CommonUtils.formatAmount(orderinfo.refundfee, 0, 2, true));
                	}else{
                		backMoneyText.setText("0");
                	}
                	// refundLayout is shown only when refundfine is above 0; with orderstatus 9
                	// and a refundfine of 0 or below, its visibility is left as it was.
                	if(orderinfo.refundfine >0 ){
                		refundLayout.setVisibility(View.VISIBLE);
                		// Limits the shown fine: refundfine 30 with ordermoney 50 shows 30, while
                		// refundfine 80 with ordermoney 50 shows moneyBillInfo.opmoney instead.
                		if(orderinfo.refundfine <= orderinfo.ordermoney){
                    		refundMoneyText.setText(CommonUtils.formatAmount(orderinfo.refundfine, 0, 2, true));
                		}else{
                			refundMoneyText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
                		}
                	}
                }else{
                	refundLayout.setVisibility(View.GONE);
                }
    		}
    	} else if(type == 702) {
    		// Type 702 fills no fields and hides the whole pull-to-refresh layout.
    		pageStateController.reset();
    		titleView.setText(getString(R.string.fundoperation_orderdetail));
   			refreshLayout.setVisibility(View.GONE);
    	} else if(type == 603){
    		//撤销付款
    		pageStateController.reset();
    		// Type 603 reads only moneyBillInfo: the bill id replaces the order id under a
    		// different label, and its amount fills the header, left and right refund amounts.
    		normalView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
			orderStatusLayout.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			statusText.setText(getString(R.string.refond_scc));
			rowBackLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
			backRightLayout.setVisibility(View.VISIBLE);
			cancelStatusText.setText(getString(R.string.cancel_toservice));
			cancelLayout.setVisibility(View.VISIBLE);
			moneyText.setText("+" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			orderIdLabelText.setText(getString(R.string.lsh));
			orderIdText.setVisibility(View.GONE);
			// billid is turned into text by concatenating it with an empty string.
			orderIdRightText.setText(""+moneyBillInfo.billid);
			payTypeLayout.setVisibility(View.GONE);
			row1Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			backMoneyText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			backMoneyRightText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			
			String dis="";
			if(moneyBillInfo.serviceflag ==0){
				dis = getString(R.string.md_distribution);
		    }else if(moneyBillInfo.serviceflag ==1){
		    	dis =getString(R.string.purchasing_distribution);
		    }else if(moneyBillInfo.serviceflag ==2){
		    	dis =getString(R.string.file_distribution);
		    }else if(moneyBillInfo.serviceflag ==3){
		    	dis =getString(R.string.bus_distribution);
		    }else{
		    	dis =getString(R.string.md_distribution);
		    }
			typeText.setText(dis);
			refundLayout.setVisibility(View.GONE);
			timeText.setText(moneyBillInfo.createtime.substring(0,moneyBillInfo.createtime.length()-3));
			createTimeText.setVisibility(View.GONE);
			// The right-hand time shows createtime in full, while timeText above drops its last
			// three characters.
			createTimeRightText.setText(moneyBillInfo.createtime);
			createTimeRightText.setVisibility(View.VISIBLE);
		    orderIdRightText.setVisibility(View.VISIBLE);
		   	
			
    	} else if(type == 604){
    		//退款流水
    		pageStateController.reset();
    		// Type 604 builds the same layout as 603, differing only in the cancel status string.
    		normalView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
			orderStatusLayout.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
			backRightLayout.setVisibility(View.VISIBLE);
			rowBackLayout.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.refond_scc));
			cancelStatusText.setText(getString(R.string.outtime_service));
			cancelLayout.setVisibility(View.VISIBLE);
			moneyText.setText("+" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			
			orderIdLabelText.setText(getString(R.string.lsh));
			orderIdText.setVisibility(View.GONE);
			orderIdRightText.setText(""+moneyBillInfo.billid);
			orderIdRightText.setVisibility(View.VISIBLE);
			payTypeLayout.setVisibility(View.GONE);
			row1Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			
			backText.setVisibility(View.VISIBLE);
			backMoneyText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			backMoneyRightText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			refundLayout.setVisibility(View.GONE);
			timeText.setText(moneyBillInfo.createtime.substring(0,moneyBillInfo.createtime.length()-3));
			createTimeText.setVisibility(View.GONE);
			
			String dis="";
			if(moneyBillInfo.serviceflag ==0){
				 dis = getString(R.string.md_distribution);
		    }else if(moneyBillInfo.serviceflag ==1){
		    	dis =getString(R.string.purchasing_distribution);
		    }else if(moneyBillInfo.serviceflag ==2){
		    	dis =getString(R.string.file_distribution);
		    }else if(moneyBillInfo.serviceflag ==3){
		    	dis =getString(R.string.bus_distribution);
		    }else{
		    	dis =getString(R.string.md_distribution);
		    }
			
			typeText.setText(dis);
			createTimeRightText.setText(moneyBillInfo.createtime);
			createTimeRightText.setVisibility(View.VISIBLE);
		   
			
    	} else if(type == 8){
    		// Type 8 mixes two sources: amounts, note and create time come from moneyBillInfo,
    		// while the order number and ordersvtypetime come from orderinfo.
    		titleView.setText(getString(R.string.fundoperation_orderdetail));
    		//retailbusinessinsurance
    		pageStateController.reset();
    		normalView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
			orderStatusLayout.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			statusText.setText(getString(R.string.bxlp));
			rowBackLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
			backRightLayout.setVisibility(View.VISIBLE);
			cancelStatusText.setText(moneyBillInfo.note);
			cancelLayout.setVisibility(View.GONE);
			moneyText.setText("+" + CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			orderIdLabelText.setText(getString(R.string.order_num));
			orderIdText.setVisibility(View.GONE);
			orderIdRightText.setText(""+orderinfo.orderseq);
			payTypeLayout.setVisibility(View.GONE);
			row1Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			backMoneyText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			backMoneyRightText.setText(CommonUtils.formatAmount(moneyBillInfo.opmoney, 0, 2, true));
			String message=getString(R.string.bxpf_message);
			bxpfView.setVisibility(View.VISIBLE);
			typeText.setText(message);
			refundLayout.setVisibility(View.GONE);
			createText.setText(getString(R.string.applytime));
			timeText.setText(orderinfo.ordersvtypetime.substring(0,orderinfo.ordersvtypetime.length()-3));
			createTimeText.setVisibility(View.GONE);
			
			createTimeRightText.setText(moneyBillInfo.createtime);
			createTimeRightText.setVisibility(View.VISIBLE);
			orderIdRightText.setVisibility(View.VISIBLE);
    	}else {
			// Unknown types show the no-data state; fields keep whatever an earlier reply put in
			// them.
			pageStateController.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true) ;
		}
    }

    /**
     * Returns true only for replies that handleResult claims, and false for any other reply.
     */
    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty cmd, JSONObject jresult, boolean isOutlive) {

        if (handleResult(req, cmd, jresult, isOutlive)) {

            return true;
        }

        return false;
    }



    /**
     * Image and file results are not handled by this screen; both methods return false.
     */
    @Override
    public boolean onImageResult(CmdCallback scmdback, boolean isOutlive) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError errorinfo, boolean isOutlive) {
        return false;
    }

    @Override
    public void onAuthResult(int result, int ret, String descript, boolean isOutlive, int classId,String loginnumber) {

    }

    /**
     * Only navLeftLayout is registered with this listener, so a tap on it closes the screen; the
     * navRightLayout branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == navLeftLayout) {
            finish();
        }else if (v == navRightLayout) {

        }
    }
}
