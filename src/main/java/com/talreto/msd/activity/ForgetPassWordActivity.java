/*
 * Runs a two-step password reset: a check step and a reset step, each hosted in its own fragment
 * inside ll_fragment, with the header background and tab colours marking the current step. A
 * MobileEvent received over EventBus carries a mobile number and a step, and an 11-character
 * number makes this activity request an SMS code. A successful reply either switches to the reset
 * fragment (step 0) or posts a LoginStatusEvent (step 1). step and mobile are saved and restored
 * across recreation, and existing fragments are found again by tag.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.event.LoginStatusEvent;
import com.talreto.msd.event.MobileEvent;
import com.talreto.msd.fragment.CheckFragment;
import com.talreto.msd.fragment.ResetFragMent;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout topLayout;
	private LinearLayout fragmentLayout;
	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView navTitle;
	private RelativeLayout barContent;
	private CheckFragment checkFragment;
	private ResetFragMent resetFragment;
	private TextView checkTab, resetTab;
	/**
	 * These tags are used both when adding fragments and when finding them after recreation, so
	 * each pair must match.
	 */
	private String checkFragmentTag = "checkFragment";
	private String resetFragmentTag = "resetFragMent";
	/**
	 * 0 for the check step, 1 for the reset step; set by each MobileEvent and saved in
	 * onSaveInstanceState.
	 */
	private int step = 0;
	private String mobile;
	private GetSmsCode smsCmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_passwd);
		if (savedInstanceState != null) {
			step = savedInstanceState.getInt("step", 0);
			mobile = savedInstanceState.getString("mobile");
		}
		// Sets the views and shows the current step before EventBus registration, so any MobileEvent handled
		// afterwards finds them in place.
		initFragments();
		initTitleBar();
		EventBus.getDefault().register(this);

	}

	private void initTitleBar() {
		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);

		barContent = (RelativeLayout) findViewById(R.id.layBarContent);

		TextView txtLeft = (TextView) findViewById(R.id.txtBtnLeft);
		txtLeft.setVisibility(View.GONE);

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getString(R.string.forget_pwd));

		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightButton.setVisibility(View.GONE);
	}

	private void switchStep(int i) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (i == 0) {
			// The isAdded check prevents adding the check fragment twice when it was found by tag
			// after recreation.
			if (!checkFragment.isAdded()) {
				transaction.add(R.id.ll_fragment, checkFragment,
						checkFragmentTag);
			}
			topLayout
					.setBackground(getResources().getDrawable(R.drawable.pic_jd_2));
			checkTab.setTextColor(getResources().getColor(R.color.blue_detail));
			resetTab.setTextColor(getResources().getColor(R.color.gray_88));

			transaction.show(checkFragment);

		} else {

			Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			// A new reset fragment is built here, carrying the current mobile in its arguments.
			resetFragment = ResetFragMent.newInstance(bundle);

			if (!resetFragment.isAdded()) {
				transaction.add(R.id.ll_fragment, resetFragment,
						resetFragmentTag);
			}
			topLayout
					.setBackground(getResources().getDrawable(R.drawable.pic_jd_1));
			checkTab.setTextColor(getResources().getColor(R.color.gray_88));
			resetTab.setTextColor(getResources().getColor(R.color.blue_detail));

			transaction.show(resetFragment);
			// The check fragment is hidden rather than removed.
			transaction.hide(checkFragment);

		}
		transaction.commit();

	}

	private void initFragments() {

		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		fragmentLayout = (LinearLayout) findViewById(R.id.ll_fragment);
		checkTab = (TextView) findViewById(R.id.tv_top_check);
		resetTab = (TextView) findViewById(R.id.tv_top_reset);
		// After recreation the fragment manager still holds the fragments added earlier, so they
		// are looked up by tag before new ones are made.
		checkFragment = (CheckFragment) getSupportFragmentManager()
				.findFragmentByTag(checkFragmentTag);
		if (checkFragment == null) {
			Bundle bundle1 = new Bundle();
			checkFragment = CheckFragment.newInstance(bundle1);
		}
		resetFragment = (ResetFragMent) getSupportFragmentManager()
				.findFragmentByTag(resetFragmentTag);
		// With no reset fragment the flow starts at the check step; otherwise the restored reset
		// fragment is left as it is, and only the header and tabs are restyled to match.
		if (resetFragment == null) {
			switchStep(0);
		} else {
			topLayout
					.setBackground(getResources().getDrawable(R.drawable.pic_jd_1));
			checkTab.setTextColor(getResources().getColor(R.color.gray_88));
			resetTab.setTextColor(getResources().getColor(R.color.blue_detail));
		}

	}

	@Override
	public void onClick(View v) {
		if (v == navLeftButton) {
			this.finish();
		}

	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onLoginReady() {
	}

	@Override
	public void onInitialized() {
		smsCmd = new GetSmsCode();
		smsCmd.setIndexRange(65537, 131071);
		smsCmd.setResponse(new CmdRespEmpty());
	}

	private void sendSms(String s) {
		smsCmd.setParams(s, 1);
		ensureCmdService().sendCmd(smsCmd, false, -1L, -1L, false, true);
	}

	private boolean handleResponse(NetRequest request, CmdRespEmpty resp,
			JSONObject json, boolean isAppend) {
		boolean isHandled = false;
		if (smsCmd.matchesResult(request)) {
			isHandled = true;
			ensureCmdService().handleCmdResponse(smsCmd, resp, json);
			// Code 0 advances according to step: from the check step to the reset fragment, or
			// from the reset step to a LoginStatusEvent(true).
			if (smsCmd.getResponse().respCode == 0) {
				Toast.makeText(this, getString(R.string.sms_succ),
						Toast.LENGTH_SHORT).show();
				if (step == 0) {
					switchStep(1);
				} else if (step == 1) {
					EventBus.getDefault().post(new LoginStatusEvent(true));

				}

			} else if (smsCmd.getResponse().respCode == 13) {
				// Codes 13 and 14 each get their own toast; any other failure shows the error
				// dialog unless the result is an append.
				Toast.makeText(this, getString(R.string.no_register),
						Toast.LENGTH_SHORT).show();

			} else if (smsCmd.getResponse().respCode == 14) {
				Toast.makeText(this, getString(R.string.registed),
						Toast.LENGTH_SHORT).show();

			} else {
				if (!isAppend) {
					ErrorDialogHelper
							.showError(ForgetPassWordActivity.this, smsCmd);
				}
			}

		}
		return isHandled;

	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean hasResult) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError reqErr, boolean isAppend) {
		return false;
	}

	@Override
	public void onAuthResult(int action, int rspCode, String error,
			boolean aborted, int rawCode, String msg) {

	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
			JSONObject json, boolean isAppend) {
		boolean handled = handleResponse(request, resp, json, isAppend);
		return handled;
	}

	@Subscribe
	public void onEventMainThread(MobileEvent event) {
		mobile = event.getMobile();
		step = event.getStep();

		// Only a non-empty 11-character number sends an SMS request, so a 10- or 12-character
		// value is skipped; mobile and step are updated either way.
		if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
			sendSms(mobile);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate restores the step and number before the fragments and title bar
		// are set up.
		outState.putInt("step", step);
		outState.putString("mobile", mobile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered so that EventBus keeps no reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

}
