/*
 * Collects a service rating for one order from three star widgets, a free-text comment and six tag
 * labels whose text can be spliced into the comment. Setup follows the base class callbacks:
 * onInitialized builds the comment command once, and onLoginReady reads the order id from the
 * intent and wires the views. Only after that can clicks reach submitAssess. Submission sends one
 * command through the shared command service. Its reply comes back through onCmdResult, which on
 * success shows a toast, sets result code 100 and closes the screen.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.CommentOrderCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.ui.WidgetFiveStar2SizeView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

public class AssessActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout navLeftLayout;
    private RelativeLayout navRightLayout;

    private ImageView leftImageView;

    private WidgetFiveStar2SizeView serviceStars;//服务分数
    private WidgetFiveStar2SizeView pickSpeedStars;//取货速度
    private WidgetFiveStar2SizeView songSpeedStars;//送货速度
    private EditText contentEdit;//评论内容
    private TextView submitButton;//提交
    /**
     * One command instance is reused for every submit; its response object is set in onInitialized
     * and read back in handleAssessResult after a reply is matched.
     */
    private CommentOrderCmd assessCmd;
    /**
     * Null when the launching intent has no "orderid" extra; it is passed to the command as is.
     */
    private String orderId;//订单编号
    private TextView onTimeText;//准时
    private TextView saveText;//保持
    private TextView deliveryText;//送货
    private TextView effectiveText;//高效
    private TextView quickAttText;//快速
    private TextView betterAttText;//态度好

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comm);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
        // Must run before any submit, since submitAssess and handleAssessResult use assessCmd
        // without a null check.
        assessCmd = new CommentOrderCmd();
        assessCmd.setIndexRange(65537, 0x1ffff);
        assessCmd.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {
        // Extras are read before views are wired, so orderId is already set by the time the submit
        // button can be clicked.
        readIntentExtras();
        bindViews();
    }

    public void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            orderId = data.getStringExtra("orderid");
        }
    }

    private void bindViews() {
        bindTitleBar();
        serviceStars = (WidgetFiveStar2SizeView) findViewById(R.id.serviceStarts);//服务态度
        pickSpeedStars = (WidgetFiveStar2SizeView) findViewById(R.id.getGoodsSpeed);//取货速度
        songSpeedStars = (WidgetFiveStar2SizeView) findViewById(R.id.goGoodsSpeed);//送货速度
        // Enabling star clicks lets the user set each rating; getStartCount stays 0 until they do,
        // and submitAssess rejects a 0.
        serviceStars.setStarOnclick(true);
        pickSpeedStars.setStarOnclick(true);
        songSpeedStars.setStarOnclick(true);

        contentEdit = (EditText) findViewById(R.id.etContent);//评论内容
        submitButton = (TextView) findViewById(R.id.tvBtn);//提交
        onTimeText = (TextView) findViewById(R.id.tv_ontime);//准时
        deliveryText = (TextView) findViewById(R.id.tv_songhuo);//送货
        effectiveText = (TextView) findViewById(R.id.tv_effective);//高效
        quickAttText = (TextView) findViewById(R.id.tv_att_quick);//快速
        betterAttText = (TextView) findViewById(R.id.tv_att_better);//态度好
        saveText = (TextView) findViewById(R.id.tv_save);//保持
        onTimeText.setOnClickListener(this);
        deliveryText.setOnClickListener(this);
        effectiveText.setOnClickListener(this);
        quickAttText.setOnClickListener(this);
        betterAttText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    private void bindTitleBar() {
        titleView = (TextView) findViewById(R.id.navTitle);//标题
        titleView.setText(R.string.service_comm_title);

        leftImageView = (ImageView) findViewById(R.id.imgBtnLeft);
        leftImageView.setImageResource(R.drawable.button_tk_title_fh);
        navLeftLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);

        navLeftLayout.setOnClickListener(this);
        navRightLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightLayout.setVisibility(View.GONE);
    }

    /**
     * 提交评论
     */
    private void submitAssess() {
        // Ratings are checked in a fixed order and only the first zero is reported. For example,
        // service 3, pickup 0 and delivery 0 shows only the pickup message. The empty-comment
        // check has already run in onClick.
        if (serviceStars.getStartCount() == 0) {
            Toast.makeText(this, getString(R.string.servicestart), Toast.LENGTH_SHORT).show();
            return;
        } else if (pickSpeedStars.getStartCount() == 0) {
            Toast.makeText(this, getString(R.string.pick_speedstart), Toast.LENGTH_SHORT).show();
            return;
        } else if (songSpeedStars.getStartCount() == 0) {
            Toast.makeText(this, getString(R.string.song_speedstart), Toast.LENGTH_SHORT).show();
            return;
        }
        assessCmd.setComment(ensureCmdService().getUserInfo().userId,
                orderId,
                contentEdit.getText().toString(),
                serviceStars.getStartCount(),
                pickSpeedStars.getStartCount(),
                songSpeedStars.getStartCount());
        // The reply is not handled here; it arrives later through onCmdResult.
        ensureCmdService().sendCmd(assessCmd, false, -1L, -1L, false, true);
    }

    /**
     * Returns true when the reply belongs to assessCmd, so the caller treats it as consumed; any
     * other reply returns false. A failed reply shows an error dialog only when bServer is false.
     */
    private boolean handleAssessResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        if (assessCmd.matchesResult(req)) {
            ensureCmdService().handleCmdResponse(assessCmd, resp, json);
            // A respCode of 0 counts as success, and result code 100 tells the launching screen
            // that a comment was saved.
            if (assessCmd.getResponse().respCode == 0) {
                Toast.makeText(this, getString(R.string.comm_tjcg), Toast.LENGTH_LONG).show();
                setResult(100);
                AssessActivity.this.finish();
            } else if (!bServer) {
                ErrorDialogHelper.showError(this, assessCmd);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean bServer) {
        return handleAssessResult(req, resp, json, bServer);
    }

    @Override
    public boolean onImageResult(CmdCallback req, boolean bServer) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError req, boolean bServer) {
        return false;
    }

    @Override
    public void onAuthResult(int reason, int subReason, String desc, boolean bKickoff, int evType, String accName) {

    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // A blank comment blocks submit before the star checks run; tapping a tag label is one
            // way to fill it.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                Toast.makeText(this, "请输入服务评价内容", Toast.LENGTH_LONG).show();
            } else {
                submitAssess();
            }
        } else if (v == navLeftLayout) {
            finish();
        } else if (v == betterAttText) {
            // Each label maps to a fixed index, and insertAssessTag turns that index back into the
            // same label's text.
            insertAssessTag(0);
        } else if (v == quickAttText) {
            insertAssessTag(1);
        } else if (v == onTimeText) {
            insertAssessTag(2);
        } else if (v == saveText) {
            insertAssessTag(3);
        } else if (v == effectiveText) {
            insertAssessTag(4);
        } else if (v == deliveryText) {
            insertAssessTag(5);
        }
    }
    /**
     * Inserts a tag label's text into the comment, but only while the comment field has focus;
     * otherwise the tap does nothing. An index outside 0 to 5 leaves the inserted text empty.
     */
    public void insertAssessTag(int vtag){
        String conString="";
         switch (vtag){
             case 0:
                 conString=betterAttText.getText().toString();
                 break;
             case 1:
                 conString=quickAttText.getText().toString();
                 break;
             case 2:
                 conString=onTimeText.getText().toString();
                 break;
             case 3:
                 conString=saveText.getText().toString();
                 break;
             case 4:
                 conString=effectiveText.getText().toString();
                 break;
             case 5:
                 conString=deliveryText.getText().toString();
                 break;
         }
        if (contentEdit.hasFocus()){
            int currentPos=contentEdit.getSelectionStart();
            Editable editable=contentEdit.getEditableText();
            // A comma separator is prepended whenever the field already has text, even for an
            // insert in the middle. For example, "good" with the cursor at the end becomes
            // "good,fast".
            if  (editable.length()>0){
                conString=","+conString;
            }
            // A missing selection (-1) or a cursor at or past the end appends; a cursor inside the
            // text inserts at that position.
            if  (currentPos<0 || currentPos>=editable.length()){
                editable.append(conString);
            }
            else  {
                editable.insert(currentPos, conString);
            }
        }

    }
}
