/*
 * Shows a square QR code for a string passed in the launching Intent under the key "code", with
 * that string, run through GlobalUtils.formatPhoneNumber, as text beneath it. onCreate only sets
 * the layout, and the real setup waits for onLoginReady. onLoginReady wires the top bar, reads the
 * extra and looks up the views. It then either shows a toast when the content is null or empty, or
 * calls showQrCode, which sets the text and passes drawing to drawQrCode to size the image view
 * and render into it. The inherited network and auth callbacks do nothing here, and those that
 * return a boolean return false.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.QrCodeHelper;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

/**
 * 二维码界面
 */
public class QrCodeActivity extends BaseActivity {

	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 左导航栏
	 */
	private RelativeLayout leftNavButton;
	/**
	 * 右导航栏
	 */
	private RelativeLayout rightNavButton;

	/**
	 * Null until readIntentExtras runs, and stays null when there is no Intent or no "code" extra;
	 * the empty check in onLoginReady covers that case.
	 */
	private String qrCodeContent;// 二维码内容

	private ImageView qrImageView;

	private TextView qrCodeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty rsp, JSONObject pkgerror,
			boolean isInterception) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError obj, boolean isInterception) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback req, boolean isInterception) {
		return false;
	}

	@Override
	public void onAuthResult(int tab_index, int tag, String params, boolean flag, int ret,
			String msg) {

	}

	@Override
	public void onUserDataLoaded() {

	}

	// 初始化相关数据
	@Override
	public void onInitialized() {

	}

	// 初始化相关View
	@Override
	public void onLoginReady() {
		// readIntentExtras must run before the empty check below, because the check reads the
		// content it loads. initViews runs after initTopBar, so its qrpage_code title replaces
		// "二维码".
		this.initTopBar();
		this.readIntentExtras();
		this.initViews();
		if (TextUtils.isEmpty(qrCodeContent)) {
			Toast.makeText(this, "暂时无法获得二维码信息", Toast.LENGTH_SHORT).show();
		} else {
			showQrCode();
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			qrCodeContent = intent.getStringExtra("code");
		}
	}

	private void initTopBar() {
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("二维码");
		leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				QrCodeActivity.this.finish();
			}
		});
		rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightNavButton.setVisibility(View.GONE);
	}

	/**
	 * Runs after initTopBar, so its INVISIBLE on navBtnRight replaces the earlier GONE: the button
	 * stays hidden but keeps its space in the layout.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.txtBtnLeft)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.navBtnRight))
				.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.navTitle)).setText(getResources()
				.getString(R.string.qrpage_code));
		qrImageView = (ImageView) findViewById(R.id.imgForQR);
		qrCodeTextView = (TextView) findViewById(R.id.tvForQrCode);
	}

	/**
	 * 显示二维码
	 */
	private void showQrCode() {
		qrCodeTextView
				.setText(GlobalUtils.formatPhoneNumber(qrCodeContent));
		drawQrCode();
	}

	/**
	 * 绘制二维码
	 */
	private void drawQrCode() {
		// The QR side is 80% of the screen width, truncated to int; for a screen 1080 px wide that
		// is 864 px, used for both view size and bitmap size.
		int width = (int) (GlobalUtils.getScreenWidth(this) * 0.8f);
		setQrSize(qrImageView, width);
		QrCodeHelper.showQrCode(qrImageView, getQrCodeContent(), width,
				width);
	}

	private String getQrCodeContent() {
		return qrCodeContent;
	}

	/**
	 * The cast requires the image view to sit in a RelativeLayout. Width and height get the same
	 * value so the view is square, and setLayoutParams applies the change.
	 */
	private void setQrSize(ImageView target, int width) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target
				.getLayoutParams();
		params.width = width;
		params.height = width;
		target.setLayoutParams(params);
	}

}
