/*
 * Form screen for a new card, built from activity_user_card_detail, with fields for name, phone
 * and address. The title bar shows only the back button. Tapping the province field opens
 * SearchPoiActivity, and the three action areas each show a toast; only the save area also closes
 * the screen.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;

/**
 * @Description: 新增常用卡
 */
public class NewMyOftenCard extends Activity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backButton;
    private TextView provinceView;
    private EditText cardNameEdit;
    private EditText cardPhoneEdit;
    private EditText cardAddressEdit;
    private LinearLayout saveAndUseLayout;
    private LinearLayout saveCardLayout;
    private LinearLayout useCardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_detail);
        initViews();
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText(R.string.card_title);
        backButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        backButton.setOnClickListener(this);
        // The right nav button from the shared title bar is hidden because this screen has no
        // right-hand action.
        RelativeLayout rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavBtn.setVisibility(View.GONE);

        cardNameEdit = (EditText) findViewById(R.id.etCardName);
        cardPhoneEdit = (EditText) findViewById(R.id.etCardPhone);
        cardAddressEdit = (EditText) findViewById(R.id.etCardAddrDetail);
        provinceView = (TextView) findViewById(R.id.tvProvince);
        saveAndUseLayout = (LinearLayout) findViewById(R.id.laySaveAndUseCard);
        saveCardLayout = (LinearLayout) findViewById(R.id.laySaveCard);
        useCardLayout = (LinearLayout) findViewById(R.id.layUseCard);

        // 设置监听
        provinceView.setOnClickListener(this);
        saveAndUseLayout.setOnClickListener(this);
        saveCardLayout.setOnClickListener(this);
        useCardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click is matched by comparing the view with the stored fields, so every listener
        // set in initViews needs a matching field here.
        if (v == backButton) {
            // 返回上一页面
            this.finish();
        } else if (v == provinceView) {
            // 地址搜索
            Intent intent = new Intent(this, SearchPoiActivity.class);
            // setFlags replaces all of the intent's flags with the value 1.
            intent.setFlags(1);
            this.startActivity(intent);
        } else if (v == saveAndUseLayout) {
            // 保存并用卡
            Toast.makeText(this, "保存并进入下一页面", Toast.LENGTH_LONG).show();
        } else if (v == saveCardLayout) {
            // 保存卡
            Toast.makeText(this, "返回列表并刷新列表", Toast.LENGTH_LONG).show();
            // The toast stays visible after finish because toasts outlive the activity that shows
            // them.
            finish();
        } else if (v == useCardLayout) {
            // 用卡
            Toast.makeText(this, "进入下一页面", Toast.LENGTH_LONG).show();
        } else if (v == provinceView) {
            // 地址编辑
            Intent intent = new Intent(this, SelectMyAddrActivity.class);
            intent.setFlags(1);
            this.startActivity(intent);
        }
    }
}
