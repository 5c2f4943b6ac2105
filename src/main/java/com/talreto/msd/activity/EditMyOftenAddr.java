/*
 * Edits a saved contact address. The name, region and detail text arrive as string extras and are
 * shown in editable fields, and tapping the region field opens SelectMyAddrActivity. Saving shows
 * a notice and closes the screen.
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
 * 常用联系地址编辑类
 */
public class EditMyOftenAddr extends Activity implements View.OnClickListener {
    private TextView titleText;
    private RelativeLayout leftNavBtn;
    private EditText descriptionEdit;                            // 描述
    private EditText detailEdit;                                   // 详细地址
    private TextView provinceText;                              // 省市
    private LinearLayout saveLayout;
    private TextView saveText;
    /**
     * These are read once in onCreate; each one is null if its key was missing, and setText shows
     * null as empty text.
     */
    private String addrName;
    private String addrProvince;
    private String addrDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addr_detail);
        // readIntent must run before bindViews, because bindViews copies these values into the
        // fields.
        readIntent();
        bindViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            addrName = intent.getStringExtra("addrName");
            addrProvince = intent.getStringExtra("addrProvince");
            addrDetail = intent.getStringExtra("addrDetail");
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText(R.string.addr_edit);
        leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavBtn.setOnClickListener(this);
        RelativeLayout rightBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
        // The right navigation button is hidden, which leaves back and save as the screen's only
        // actions.
        rightBtn.setVisibility(View.GONE);

        descriptionEdit = (EditText) findViewById(R.id.etAddrDiscript);
        detailEdit = (EditText) findViewById(R.id.etAddrDetail);
        provinceText = (TextView) findViewById(R.id.tvProvince);
        saveLayout = (LinearLayout) findViewById(R.id.laySaveAddr);
        saveText = (TextView) findViewById(R.id.tvSaveAddress);
        saveText.setText("保存修改");

        descriptionEdit.setText(addrName);
        detailEdit.setText(addrDetail);
        provinceText.setText(addrProvince);

        provinceText.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == leftNavBtn) {
            finish();
        } else if(v == provinceText) {
            // 打开省市列表
            Intent intent = new Intent(this, SelectMyAddrActivity.class);
            // The picker is started with startActivity rather than startActivityForResult, so this
            // screen receives no result callback from it.
            intent.setFlags(1);
            startActivity(intent);
        } else if(v == saveLayout) {
            // 提示保存信息并返回
            Toast.makeText(this, "保存修改后返回上一级刷新列表", Toast.LENGTH_LONG).show();
            // The toast is shown by the system and stays visible after this activity finishes.
            finish();
        }
    }
}
