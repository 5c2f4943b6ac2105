/*
 * Collects feedback text plus an optional contact name and phone, sends them as one command, and
 * closes the screen once the server answers with respcode 0. The command object is built in
 * onInitialized and the views are bound in onLoginReady, so both must have run before the submit
 * button can send anything. A click on tvBtn checks that the content is not empty, fills the
 * command from the three fields and sends it. The reply comes back through onCmdResult, which
 * passes it to promCmdFeedBackCommResp to filter and act on.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.CmdC_FeedBackComm;
import com.talreto.msd.cmd.CmdUtils;
import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView navTitle, txtBtnLeft, txtBtnRight;
	private RelativeLayout navBtnLeft, navBtnRight, layOut;
	private ImageView imgBtnLeft, imgBtnRight;
	
	private EditText etContactName, etContactPhone, etFeedBackContent;
	private TextView tvBtn;
	
	/**
	 * Reused for every submit; its response holder is set once in onInitialized and read after
	 * each reply.
	 */
	private CmdC_FeedBackComm mCmdFeedBackComm; // 反馈
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
	}

	@Override
	public void onUserDataLoaded() {
		
	}

	@Override
	public void onInitialized() {
		// Built before any view exists; the response holder set here is what getRespdataObj
		// returns when the reply's respcode is checked.
		mCmdFeedBackComm = new CmdC_FeedBackComm();
        mCmdFeedBackComm.setIndexRange(65537, 131071);
        mCmdFeedBackComm.setRespdataObj(new CmdResp_Common());
	}

	@Override
	public void onLoginReady() {
		initTitleBar();
		init();
	}
	
	private void init() {
		etContactName = (EditText) findViewById(R.id.etContactName);
		etContactPhone = (EditText) findViewById(R.id.etContactPhone);
		etFeedBackContent = (EditText) findViewById(R.id.etFeedBackContent);
		tvBtn = (TextView) findViewById(R.id.tvBtn);
		
		tvBtn.setOnClickListener(this); 
	}
	

	/**
	 * 标题栏
	 */
    private void initTitleBar() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText(getResources().getString(R.string.feedback));
        navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        // 标题左边文字
        txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.VISIBLE);
        navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
        // Only the left button gets a click listener; the right one is hidden.
        navBtnRight.setVisibility(View.GONE);
        imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_title_xx_1);
        txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);
    }
    
    @Override
	public void onClick(View view) {
		if (view == navBtnLeft) {
			finish();
		} else if (view == tvBtn) {
			doOnClickTvBtn();
		}
	}

	private void doOnClickTvBtn() {
        // Only the content is required: an empty string shows the error toast and sends nothing,
        // while name and phone may be blank. Whitespace-only content still counts as filled.
        if (!etFeedBackContent.getText().toString().equals("")) {
            promCmdFeedBackComm();
        } else {
        	Toast.makeText(this, getString(R.string.feedback_inputcontenterror), Toast.LENGTH_LONG).show();
        }
	}
    
    
    public  void promCmdFeedBackComm() {
        mCmdFeedBackComm.setCmdRequestParam(etFeedBackContent.getText().toString(),
                etContactName.getText().toString(), etContactPhone.getText().toString());
        ensureCmdService().sendCmd(mCmdFeedBackComm, false, -1, -1, false, true);
    }

    public  boolean promCmdFeedBackCommResp(NetRequest _msgCmdNetdataResp,
            CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData, boolean _isHasShowError) {
        boolean isMyCmdMsgResp = false;
        // Replies to other commands skip this block and return false so the caller can pass them
        // on; only a matching reply is processed.
        if (mCmdFeedBackComm.matchesResult(_msgCmdNetdataResp)) {
            isMyCmdMsgResp = true;
            ensureCmdService().handleCmdResponse(mCmdFeedBackComm, _cmdRespCommon, _jbCmdRespData);
        	// respcode 0 means success, which shows a toast and then finishes. Any other code
        	// shows the error dialog, unless the caller already showed an error (_isHasShowError
        	// true).
        	if (mCmdFeedBackComm.getRespdataObj().respcode == 0) {
        		Toast.makeText(this, getString(R.string.comm_tjcg), Toast.LENGTH_LONG).show();
        		finish();
            } else if (!_isHasShowError) {
            	CmdUtils.showErrorDialog(this, mCmdFeedBackComm);
            }
            
        }
        return isMyCmdMsgResp;
    }
    
	@Override
	public boolean onCmdResult(NetRequest _msgCmdNetdataResp,
			CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
			boolean _isHasShowError) {
		// All command replies go through the feedback handler, since it is the only command this
		// screen sends.
		return promCmdFeedBackCommResp(_msgCmdNetdataResp, _cmdRespCommon,
    			_jbCmdRespData, _isHasShowError);
	}

	@Override
	public boolean onImageResult(CmdCallback _msgImgNetdataResp,
			boolean _isHasShowError) {
		// Image and file results are not handled here, so both return false.
		return false;
	}

	@Override
	public boolean onFileResult(RequestError _msgFileDownloadResp,
			boolean _isHasShowError) {
		return false;
	}

	@Override
	public void onAuthResult(int _procSteps, int _errorCode,
			String _errorCause, boolean _isProcLogin, int _loginErrorCode,
			String _loginErrorCause) {
	}

}
