/*
 * Shows the details of one invoice application, taken from the Serializable "invoiceinfo" extra.
 * onLoginReady runs the steps in a fixed order: read the extra, set up the title bar, look up the
 * views, then fill them, since fillData writes to the views that bindViews finds. Nothing is
 * requested from the network here, and every command callback reports the reply as not handled.
 * Money rows two to five and the delivery block start with whatever visibility the layout gives
 * them, and this code only ever switches them to visible, depending on the amounts and the status.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;

import org.json.JSONObject;

/**
 * 开票详情页
 */
public class DebitnoteDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;                                            // 导航文字
    private TextView leftBtnText;                                        // 导航文字
    private TextView rightBtnText;                                        // 导航文字
    private ImageView leftBtnIcon;                                        // 导航返回按钮图标
    private ImageView rightBtnIcon;                                    // 导航下一步按钮图标
    private RelativeLayout leftNavBtn;                                   // 导航返回按钮
    private RelativeLayout rightNavBtn;                                    // 导航下一步按钮
    /**
     * This is null when the activity starts without an intent or without the extra; fillData then
     * shows only a failure toast.
     */
    private CmdRespMetadata_invoiceinfo invoiceInfo;                    // 发票信息
    private TextView statusText;
    private TextView applyTimeText;
    private TextView headerText;
    private TextView contentText;
    private TextView money1Text, money2Text, money3Text, money4Text, money5Text;
    private TextView takerText;
    private TextView phoneText;
    private TextView addrText;
    private TextView openTimeText;
    private TextView wayText;
    private TextView companyNameText;
    private TextView orderIdText;

    private LinearLayout row2Layout;
    private LinearLayout row3Layout;
    private LinearLayout row4Layout;
    private LinearLayout row5Layout;
    private LinearLayout distributionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitnotedetail);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady() {
        readIntentExtras();
        bindNavBar();
        bindViews();
        fillData();

    }

    /**
     * 读取传入的发票信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the key is absent, and the cast throws if
            // another type was stored under that key.
            invoiceInfo = (CmdRespMetadata_invoiceinfo) intent.getSerializableExtra("invoiceinfo");
        }
    }

    private void bindNavBar() {
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText(getString(R.string.debitnote));

        leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(this);

        leftBtnIcon = (ImageView) findViewById(R.id.imgBtnLeft);
        leftBtnIcon.setImageResource(R.drawable.button_fh);
        leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
        leftBtnText.setVisibility(View.GONE);

        rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        // The right navigation container is hidden; its icon and text are then set separately.
        rightNavBtn.setVisibility(View.GONE);
        rightBtnIcon = (ImageView) findViewById(R.id.imgBtnRight);
        rightBtnIcon.setVisibility(View.GONE);
        rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
        rightBtnText.setText("提交");
        rightBtnText.setVisibility(View.VISIBLE);

    }


    private void bindViews() {
        statusText = (TextView) findViewById(R.id.tvStatus);
        applyTimeText = (TextView) findViewById(R.id.tvApplytime);
        headerText = (TextView) findViewById(R.id.tvHeanderpaper);
        contentText = (TextView) findViewById(R.id.tvContent);
        money1Text = (TextView) findViewById(R.id.tvMoney1);
        money2Text = (TextView) findViewById(R.id.tvMoney2);
        money3Text = (TextView) findViewById(R.id.tvMoney3);
        money4Text = (TextView) findViewById(R.id.tvMoney4);
        money5Text = (TextView) findViewById(R.id.tvMoney5);
        takerText = (TextView) findViewById(R.id.tvTaker);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        addrText = (TextView) findViewById(R.id.tvAddr);
        openTimeText = (TextView) findViewById(R.id.tvOpentime);
        wayText = (TextView) findViewById(R.id.tvWay);
        companyNameText = (TextView) findViewById(R.id.tvCompanyname);
        orderIdText = (TextView) findViewById(R.id.tvOrderid);
        row2Layout = (LinearLayout) findViewById(R.id.layMoneyrow2);
        row3Layout = (LinearLayout) findViewById(R.id.layMoneyrow3);
        row4Layout = (LinearLayout) findViewById(R.id.layMoneyrow4);
        row5Layout = (LinearLayout) findViewById(R.id.layMoneyrow5);
        distributionLayout = (LinearLayout) findViewById(R.id.layDistributionmsg);

        // 抬头栏目过长，左对齐
        headerText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (headerText.getLineCount() <= 1) {
                    headerText.setGravity(Gravity.RIGHT);
                } else {
                    headerText.setGravity(Gravity.LEFT);
                }
            }
        });

        // The address follows the same rule: one line stays right-aligned, and wrapped text
        // switches to left alignment.
        addrText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (addrText.getLineCount() <= 1) {
                    addrText.setGravity(Gravity.RIGHT);
                } else {
                    addrText.setGravity(Gravity.LEFT);
                }
            }
        });

    }

    private void fillData() {
        // Without an invoice, every view keeps its layout default and only the toast appears.
        if (invoiceInfo == null) {
            Toast.makeText(this, getString(R.string.comm_getdatafail), Toast.LENGTH_LONG).show();
        } else {
            // status is used directly as an index into the invoiceinfo_status string array, so a
            // value outside the array's range throws ArrayIndexOutOfBoundsException.
            statusText.setText(getResources().getStringArray(R.array.invoiceinfo_status)[invoiceInfo.status]);
            // String.valueOf turns a null reference field into the text "null" instead of
            // throwing.
            applyTimeText.setText(String.valueOf(invoiceInfo.createtime));
            headerText.setText(String.valueOf(invoiceInfo.company));
            contentText.setText(String.valueOf(invoiceInfo.content));
            phoneText.setText(String.valueOf(invoiceInfo.recvmobile));
            addrText.setText(String.valueOf(invoiceInfo.recvaddress));
            takerText.setText(String.valueOf(invoiceInfo.recvname));

            // The first amount is always shown, even when it is zero.
            money1Text.setText(CommonUtils.formatAmount(invoiceInfo.money1, 0, 2, true));
            // Each further row is revealed only for an amount above zero. For example, money2 = 0
            // and money3 = 500 fill rows 1 and 3 and leave row 2 as the layout defines it.
            if (invoiceInfo.money2 > 0) {
                row2Layout.setVisibility(View.VISIBLE);
                money2Text.setText(CommonUtils.formatAmount(invoiceInfo.money2, 0, 2, true));
            }
            if (invoiceInfo.money3 > 0) {
                row3Layout.setVisibility(View.VISIBLE);
                money3Text.setText(CommonUtils.formatAmount(invoiceInfo.money3, 0, 2, true));
            }
            if (invoiceInfo.money4 > 0) {
                row4Layout.setVisibility(View.VISIBLE);
                money4Text.setText(CommonUtils.formatAmount(invoiceInfo.money4, 0, 2, true));
            }
            if (invoiceInfo.money5 > 0) {
                row5Layout.setVisibility(View.VISIBLE);
                money5Text.setText(CommonUtils.formatAmount(invoiceInfo.money5, 0, 2, true));
            }

            // Status 1 reveals the delivery block and fills its fields, status 0 only recolours
            // the status text, and any other status changes nothing here.
            if (invoiceInfo.status == 1) {
                distributionLayout.setVisibility(View.VISIBLE);
                openTimeText.setText(invoiceInfo.statustime);
                wayText.setText(invoiceInfo.kdtype);
                companyNameText.setText(invoiceInfo.kdcomp);
                orderIdText.setText(String.valueOf(invoiceInfo.kdnum));
            } else if (invoiceInfo.status == 0) {
                statusText.setTextColor(getResources().getColor(R.color.blue_my_select_bg));
            }


        }
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty cmd, JSONObject json, boolean isSucceeded) {
        // This screen sends no commands, so it claims no reply.
        return false;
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

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on any other view do nothing.
        if (v == leftNavBtn) {
            finish();
        }
    }
}
