/*
 * Lists purchasable items for the city given in the "cityid" extra, fetched with GetDgMarketData
 * twenty at a time. onInitialized builds both commands and onLoginReady sends the first page, so
 * onInitialized must come first or loadFirstPage hits a null command. Tapping buy stores the row
 * index and, for a logged-in user, sends GetCurrContract. The contract reply either shows a
 * low-balance dialog or finishes with result code 100, carrying the chosen row's shop and goods
 * names, a type of 0 or 1, and the contract info. onCmdResult offers each response to the list
 * handler first and then to the contract handler, and each handler claims only its own request.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.OtherBuyAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetDgMarketData;
import com.talreto.msd.cmd.model.Model_OtherBuy;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.OrderInfoListResponse;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>描述：其他类的代购界面 </p>
 **/
public class OtherDaigouActivity extends BaseActivity implements View.OnClickListener, OtherBuyAdapter.OnBuyClickListener {

    private RelativeLayout navLeftLayout, navRightLayout;
    private TextView navTitleView;//标题
    private TextView leftBtnText, rightBtnText;//左右按钮文字
    private ImageView leftBtnImage, rightBtnImage;
    private ZListView  listView;
    private OtherBuyAdapter     goodsAdapter;
    /**
     * This list is shared with the adapter and grows by one page per successful reply.
     * finishWithResult indexes into it by position.
     */
    private List<Model_OtherBuy> goodsList = new ArrayList<>();
    private GetDgMarketData buyListCmd;
    private LoadingDialog   loadingDialog;
    /**
     * Read from the "cityid" extra in onCreate and passed unchanged to every page request; it is
     * null if the extra is absent.
     */
    private String cityId = "";//城市id
    private GetCurrContract checkCmd;
    /**
     * Set only by a successful contract reply. It goes into the result intent and to HyFwActivity,
     * and is null until such a reply arrives.
     */
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    /**
     * Row index of the last buy tap. It is read only after the contract check completes, so it
     * must still be a valid index into goodsList then.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daigou_buy);
        cityId = getIntent().getStringExtra("cityid");
        initTitleBar();
        initListView();
    }

    /*初始化控件*/
    private void initTitleBar() {
        navTitleView = (TextView) findViewById(R.id.navTitle);
        navTitleView.setText(getString(R.string.buy_title));

        navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftLayout.setOnClickListener(this);
        leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftBtnImage.setImageResource(R.drawable.button_fh);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightLayout.setOnClickListener(this);
        navRightLayout.setVisibility(View.GONE);
        rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightBtnImage.setImageResource(R.drawable.button_lxzk);
        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
    }


    private void initListView(){
        loadingDialog = new LoadingDialog(this);
        //获取listView
        listView = (ZListView) findViewById(R.id.mZListView);
        //设置下拉刷新
        listView.setPullRefreshEnable(false);
        // Both pull gestures start disabled; handleBuyResponse enables load-more only after a full
        // page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new ZListView.PullLoadListener() {
            @Override
            public void onRefresh() {
                //下拉刷新数据
                goodsList.clear();
                loadFirstPage();
                // stopRefresh is called as soon as loadFirstPage returns, not when the reply is
                // handled.
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
                listView.stopLoadMore();
            }
        });
        goodsAdapter = new OtherBuyAdapter(this,goodsList);
        goodsAdapter.setListener(this);
        listView.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v==navLeftLayout){//左侧返回键
            finish();
        }
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        //初始化购买列表
        buyListCmd = new GetDgMarketData();
        // Both commands are given the same index range.
        buyListCmd.setIndexRange(65537, 131071);
        buyListCmd.setResponse(new OrderInfoListResponse());

        //初始化协议检查
        checkCmd = new GetCurrContract();
        checkCmd.setIndexRange(65537, 131071);
        checkCmd.setResponse(new ContractInfoResp());
    }

    @Override
    public void onLoginReady() {
        loadFirstPage();
    }

    /*加载数据*/
    private void loadFirstPage(){
        loadingDialog.show();
        // Requests page 1 with a size of 20, which matches the 20-item threshold in
        // handleBuyResponse.
        buyListCmd.setParams(cityId,1,20);
        ensureCmdService().sendCmd(buyListCmd,false,-1L,-1L,false,false);
    }

    /*加载下一页*/
    private void loadNextPage(){
        if(ensureCmdService() != null) {
            // advancePage decides whether another page may be requested. When it refuses, the
            // toast shows getPageCursor() plus one, so a cursor of 2 reads "3".
            if(buyListCmd.advancePage()) {
                ensureCmdService().getAppRuntime();
                ensureCmdService().sendCmd(buyListCmd, false, -1L, -1L, false, true);
            } else {
                Toast.makeText(this,"暂时不能获取 " + (buyListCmd.getPageCursor() + 1) + "页数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*购买报文消息响应*/
    private boolean handleBuyResponse(NetRequest request, CmdRespEmpty response, JSONObject result,boolean isInner){
        // A response that does not match buyListCmd returns false, so onCmdResult can try the
        // contract handler.
        if(buyListCmd.matchesResult(request)){//响应
            // This is called before getResponse() is read below.
            ensureCmdService().handleCmdResponse(buyListCmd,response,result);
            if(buyListCmd.getResponse().respCode == 0){
                loadingDialog.dismiss();
                if(buyListCmd.getResponse().datalist != null && buyListCmd.getResponse().datalist.size() > 0){
                    // A page of 20 or more items enables load-more, and a shorter one disables it.
                    // For example, 20 items enable it and 7 disable it.
                    if(buyListCmd.getResponse().datalist.size() >= 20){
                        listView.setPullLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                    }
                    goodsList.addAll(buyListCmd.getResponse().datalist);
                    goodsAdapter.setItems(goodsList);
                    goodsAdapter.notifyDataSetChanged();
                    // The cursor advances only after a successful, non-empty page.
                    buyListCmd.nextPageCursor();
                    return true;
                }else{
                    // An empty page after earlier data marks the end of the list. An empty first
                    // page is instead treated as an error, and the dialog is suppressed when
                    // isInner is set.
                    if(goodsList!=null&&goodsList.size()>0){
                        Toast.makeText(this,"没有更多数据了", Toast.LENGTH_SHORT).show();
                        listView.setPullLoadEnable(false);
                    }else{
                        if(!isInner)
                            ErrorDialogHelper.showError(this,buyListCmd);
                    }
                }
            }else {
                loadingDialog.dismiss();
                if(!isInner)
                    ErrorDialogHelper.showError(this,buyListCmd);
            }
            // Any matched reply returns true, whether it succeeded or failed, so the contract
            // handler never sees it.
            return true;
        } else
            return false;
    }

    /*检查服务状态*/
    private void checkHyfwStatus(){
        // When isLogin() is false, nothing is sent and the tap has no effect.
        if(ensureCmdService().isLogin()){
            if(loadingDialog!=null&&!loadingDialog.isShowing())
                loadingDialog.show();
            checkCmd.setUserId(ensureCmdService().getUserInfo().userId);
            ensureCmdService().sendCmd(checkCmd,false,-1L,-1L,true,false);
        }
    }


    /*检查服务协议请求响应*/
    private boolean handleCheckResponse(NetRequest request, CmdRespEmpty response, JSONObject result,boolean isInner) {
        if(checkCmd.matchesResult(request)) {
            // The loading dialog is dismissed for every matched reply, before its code is
            // examined.
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(checkCmd, response, result);

            if(checkCmd.getResponse().respCode==0){//查询成功

                hyfwInfo=checkCmd.getResponse().contractInfo;
                // The dialog path runs only when status is 0, signflag is 1 and serviceflag is 1.
                // Any other combination finishes with type 0.
                if(hyfwInfo.status==0&&hyfwInfo.signflag==1&&hyfwInfo.serviceflag==1){
                    showHyfwDialog();
                }else{
                    finishWithResult(0);
                }
            }else{
                if(!isInner){
                    // Code 21 finishes with type 0, and any other failure shows the error dialog;
                    // both happen only when isInner is false.
                    if(checkCmd.getResponse().respCode==21){
                        finishWithResult(0);
                    }else{
                        ErrorDialogHelper.showError(this,checkCmd);
                    }
                }
            }

            return true;
        } else
            return false;
    }


    /*服务提示流程业务*/
    private void showHyfwDialog(){
        //余量不足时弹出提示
        if(hyfwInfo.type==1&&hyfwInfo.num1<=0){

            // Reached when type is 1 and num1 is zero or below. For example, type 1 with num1 at 0
            // shows this dialog, while type 1 with num1 at 3 finishes with type 1.
            CustomDialog.CustomDialogBuilder dialogBuilder=new CustomDialog.CustomDialogBuilder(this);
            dialogBuilder.setTitle(getString(R.string.comm_ts));
            dialogBuilder.setMessage(getString(R.string.hyfw_notenough));
            // The positive button opens HyFwActivity with the contract info and leaves this screen
            // open. The negative button finishes with type 0.
            dialogBuilder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent=new Intent();
                    intent.putExtra("hyfwinfo",hyfwInfo);
                    intent.setClass(OtherDaigouActivity.this,HyFwActivity.class);
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishWithResult(0);
                    dialogInterface.dismiss();
                }
            });

            dialogBuilder.create().show();
        }else{
            finishWithResult(1);
        }

    }


    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response, JSONObject result,boolean isInner) {
        boolean recvRet = false;
        // The list handler runs first, and the contract handler is tried only when it returns
        // false.
        recvRet = handleBuyResponse(request, response, result,isInner);

        if(!recvRet) {
            recvRet = handleCheckResponse(request,response,result,isInner);
        }


        return recvRet;
    }

    @Override
    public boolean onImageResult(CmdCallback param,boolean isInner) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError param,boolean isInner) {
        return false;
    }

    @Override
    public void onAuthResult(int i, int i1, String s, boolean b, int i2, String s1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, then drops the
        // reference.
        if(loadingDialog != null) {
            if(loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public void onBuyClick(int position) {
        this.position = position;
        checkHyfwStatus();//检查服务状态
    }

    /**
     * Result code 100 carries the shop name and goods name of goodsList at position, plus the
     * given type and hyfwInfo. The callers pass type 0 or 1.
     */
    private void finishWithResult(int wpType){

        Intent intent = new Intent();
        intent.putExtra("key",goodsList.get(position).getShopname());
        intent.putExtra("order_detail",goodsList.get(position).getGoodsname());
        intent.putExtra("wptypetype",wpType);
        intent.putExtra("hyfwInfo",hyfwInfo);
        setResult(100,intent);
        finish();
    }
}
