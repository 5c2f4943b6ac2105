/*
 * Shows the user's profile and account settings: level progress, avatar, nickname and sex. It also
 * has entries that open password, withdrawal, third-party binding, web and gesture-lock screens.
 * onLoginReady binds the views and then requests the user info; the reply is stored in userInfo,
 * published to MSDApplication and rendered by refreshUserInfoView. Editing screens are started
 * with the shared requestCode, and a result of 100 triggers a new info request and sets
 * infoChanged, which is passed back as result 100 when the user leaves through the back button.
 * Gesture-lock state lives in the default SharedPreferences under "msd_gesturelock", and the
 * switch is re-synced from it whenever request 9509 returns.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.LogoutCmd;
import com.talreto.msd.cmd.SetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.UserPhotoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.SlideSwitch;
import com.talreto.msd.ui.roundcornerprogressbar.RoundCornerProgressBar;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

public class NewUserInfoActivity extends BaseActivity implements View.OnClickListener  {
	
	/**
	 * Request code shared by the profile, password and withdrawal screens. onActivityResult
	 * refetches the user info when any of them finishes with result 100.
	 */
	private final int requestCode = 418900;
	private LinearLayout resetGestureLayout;
	private SlideSwitch gestureSwitch;
	/**
	 * Set once any sub-screen reports a change. It is checked when leaving through the back button
	 * so the caller receives result 100.
	 */
	private boolean infoChanged = false;
	public String nickname;
	public String photoUrl;
	public String signature;
	/*-------------------导航栏----------------------*/
	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private ImageView leftIcon;
	private ImageView rightIcon;
	/*-------------------------设置内容区域-----------------------------------*/
	private GetUserInfoCmd userInfoRequest;
	private SetUserInfoCmd updateUserInfoRequest;
	private LogoutCmd logoutRequest;
	/**
	 * Last successful server profile. It is null until the first reply, and several click handlers
	 * do nothing while it is null.
	 */
	private CmdRespMetadata_userinfo userInfo;
	private CustomDialog.CustomDialogBuilder dialogBuilder;

	private RoundCornerProgressBar levelProgress;
	private ImageView levelIcon;
	private TextView nextLevelText;
	private TextView levelDescText;
	private CircleImageView avatarImage;
	private TextView nameText;
	private TextView sexText;

	private RelativeLayout logoutLayout;
	private RelativeLayout photoLayout;
	private LinearLayout nameLayout;
	private LinearLayout sexLayout;
	private LinearLayout moneyPwdLayout;
	private LinearLayout passwordLayout;
	private LinearLayout clearCacheLayout;
	private LinearLayout moneyMessageLayout;
	private LinearLayout thirdBindLayout;
	private LinearLayout resetLockPwdLayout;
	
	private MySelectOptionView sexOptionView;
	private MySelectOptionView cacheOptionView;
	/**
	 * Sex value sent in the update request. onSexSelected chooses it, and it stays 0 until then.
	 */
	private int selectedSex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_new);
	}

	@Override
	public void onUserDataLoaded() {
	}

	/**
	 * The three commands are built once and reused, and each reply handler identifies its own
	 * reply with matchesResult.
	 */
	@Override
	public void onInitialized() {
		userInfoRequest = new GetUserInfoCmd();
		userInfoRequest.setIndexRange(65537, 131071);
		userInfoRequest.setResponse(new UserInfoResp());
		
		updateUserInfoRequest = new SetUserInfoCmd();
		updateUserInfoRequest.setIndexRange(65537, 131071);
		updateUserInfoRequest.setResponse(new UserPhotoResp());
		
		logoutRequest = new LogoutCmd();
		logoutRequest.setIndexRange(65537, 131071);
		logoutRequest.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		initViewsAndRequestUserInfo();
	}
	
	/**
	 * The views must be bound before requestUserInfo, because its reply handler writes straight
	 * into them through refreshUserInfoView.
	 */
	private void initViewsAndRequestUserInfo() {
		initNavBar();
		initUserViews();
		initContentViews();
		requestUserInfo();
	}
	
	/**
	 * 初始化内容区
	 */
	private void initContentViews() {
		levelIcon = (ImageView) findViewById(R.id.tv_lv);
		nextLevelText = (TextView) findViewById(R.id.tv_next_lv);
		levelProgress = (RoundCornerProgressBar) findViewById(R.id.progress);
		levelDescText = (TextView) findViewById(R.id.tv_lv_descirt);
		levelDescText.setOnClickListener(this);
		
		photoLayout = (RelativeLayout) findViewById(R.id.layUserPhoto);
		photoLayout.setOnClickListener(this);
		nameLayout = (LinearLayout) findViewById(R.id.layUserName);
		nameLayout.setOnClickListener(this);
		sexLayout = (LinearLayout) findViewById(R.id.layUserSex);
		sexLayout.setOnClickListener(this);
		
		clearCacheLayout = (LinearLayout) findViewById(R.id.layClear);
		clearCacheLayout.setOnClickListener(this);
		moneyMessageLayout = (LinearLayout) findViewById(R.id.layMoneyMessage);
		moneyMessageLayout.setOnClickListener(this);
		moneyPwdLayout = (LinearLayout) findViewById(R.id.layMoneypwd);
		moneyPwdLayout.setOnClickListener(this);
		passwordLayout = (LinearLayout) findViewById(R.id.layPassword);
		passwordLayout.setOnClickListener(this);
		resetGestureLayout = (LinearLayout)findViewById(R.id.layResetLockPwd);
		resetGestureLayout.setOnClickListener(this);
		thirdBindLayout = (LinearLayout)findViewById(R.id.layThird);
		thirdBindLayout.setOnClickListener(this);
		gestureSwitch = (SlideSwitch)findViewById(R.id.mSlideSwitch);
		// Any saved value under "msd_gesturelock" means the lock is on, and the switch and the
		// reset row are set from it each time the views are set up.
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("msd_gesturelock", null) != null) {
			gestureSwitch.setChecked(true);
			resetGestureLayout.setVisibility(View.VISIBLE);
		}else {
			gestureSwitch.setChecked(false);
			resetGestureLayout.setVisibility(View.GONE);
		}
		
		gestureSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
			
			@Override
			public void onChanged(SlideSwitch ss, boolean is) {
				Logger.logError("checkState", "is>>>>>>>>"+is);
				// Switching on launches the setup screen only when no lock is saved yet.
				// onActivityResult then re-syncs the switch from preferences, so leaving setup
				// without saving a lock turns it off again.
				if (is) {//打开开关和更改手势密码
					if (PreferenceManager.getDefaultSharedPreferences(NewUserInfoActivity.this).getString("msd_gesturelock", null) == null) {
						Intent intent = new Intent(NewUserInfoActivity.this, SetGestureLockActivity.class);
						intent.setFlags(1);
						startActivityForResult(intent, 9509);
					}
				}else {
					// Switching off removes the saved lock at once with a synchronous commit and
					// hides the reset row.
					resetGestureLayout.setVisibility(View.GONE);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(NewUserInfoActivity.this).edit();
					editor.remove("msd_gesturelock");
					editor.commit();
				}
			}
		});
		
		logoutLayout = (RelativeLayout) findViewById(R.id.layOut);
		logoutLayout.setOnClickListener(this);
	}
	
	/**
	 * 初始化用户信息view
	 */
	private void initUserViews() {
		
		avatarImage = (CircleImageView) findViewById(R.id.imgUserPhoto);
		nameText = (TextView) findViewById(R.id.tvUserName);
		sexText = (TextView) findViewById(R.id.tvUserSex);
		sexOptionView = (MySelectOptionView) findViewById(R.id.mySelectOptionView);
		cacheOptionView = (MySelectOptionView) findViewById(R.id.mySelectClearView);
	}

	/**
	 * 初始化导航栏view
	 */
	private void initNavBar() {
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText(R.string.userinfo);
		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftText = (TextView) findViewById(R.id.txtBtnLeft);
		leftText.setVisibility(View.GONE);
		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightButton.setVisibility(View.GONE);
		rightIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightIcon.setImageResource(R.drawable.button_title_xx_1);
		rightText = (TextView) findViewById(R.id.txtBtnRight);

	}

	@Override
	public void onClick(View v) {
		if (v == photoLayout) {
			openChangeInfo(1);
		} else if (v == nameLayout) {
			openChangeInfo(0);
		} else if (v == sexLayout) {
			showSexSelector();
		}else if (v == navLeftButton) {
			if (infoChanged) {
				setResult(100);
			}
			finish();
		}else if (v == clearCacheLayout) {
			showCacheClearSelector();
		}else if (v == moneyMessageLayout && userInfo != null) {
			// A getmoneyflag of 0 opens the withdrawal screen, and any other value shows a notice
			// dialog instead.
			if(userInfo.getmoneyflag == 0){
				openWithdrawType();
			}
			else{
				showTipDialog();
			}
		}else if(v == moneyPwdLayout){
			openPasswordSetting(1);
		}else if (v == passwordLayout) {
			openPasswordSetting(0);
		}else if (v == logoutLayout) {
			onLogoutClick();
		}else if (v == resetGestureLayout) {
		 openGestureLock2();
		}else if (v == thirdBindLayout) {
			openThirdBind();
		}else if (v == levelDescText) {
			// The page URL comes from the service's system configuration, and openWebUrl shows a
			// toast when it is empty.
			if(ensureCmdService() != null){
				openWebUrl(ensureCmdService().getSysConfig().ulevelnoteurl, R.string.lv_descirt);
			}
		}
	}

	private void openThirdBind() {
		startActivity(new Intent(NewUserInfoActivity.this, ThirdBindActivity.class));
	}
	
	/**
	 * The builder is created on first use and kept, and each call creates and shows a new dialog
	 * from it.
	 */
	private void showTipDialog() {
		if (dialogBuilder == null) {
			dialogBuilder = new CustomDialog.CustomDialogBuilder(this);
			dialogBuilder.setTitle(getString(R.string.comm_ts));
			dialogBuilder.setMessage(getString(R.string.tips_tx));
			dialogBuilder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		dialogBuilder.create().show();
	}

	/**
	 * Uses the same request code as the switch flow but with flags 0, so its result goes through
	 * the same 9509 branch of onActivityResult.
	 */
	private void openGestureLock2() {
		Intent intent = new Intent(this, SetGestureLockActivity.class);
		intent.setFlags(0);
		startActivityForResult(intent, 9509);
	}
	
	private void onLogoutClick() {
		requestLogout();
	}
	
	/**
	 * Does nothing until userInfo is loaded. Type 1 sends flags 0 when passwdflag is 0 and 1
	 * otherwise. Type 0 sends 3 when loginpasswdflag is 0 and 4 otherwise. Any other type leaves
	 * the flags unset.
	 */
	private void openPasswordSetting(int pwdType) {
		if(userInfo == null){
			return;
		}
		Intent intent = new Intent(this, SetmoneypwdActivity.class);
		if(pwdType == 1){//资金密码
			if(userInfo.passwdflag == 0){
				intent.setFlags(0);
			}
			else{
				intent.setFlags(1);
			}
		}
		else if(pwdType == 0){//登录密码
			if(userInfo.loginpasswdflag == 0){
				intent.setFlags(3);
			}
			else{
				intent.setFlags(4);
			}
		}
		
		startActivityForResult(intent, requestCode);
	}
	
	private void openWithdrawType() {
		Intent intent = new Intent(this, ChangeWithdrawtypeActivity.class);
		intent.setFlags(2);
		startActivityForResult(intent, requestCode);
	}
	
	private void refreshUserInfoView() {
		if(userInfo != null){
			// Shows the experience still needed for the next level; for example, endexp 300 and
			// userexp 250 show 50.
			nextLevelText.setText((userInfo.userlevel_endexp - userInfo.userexp)
					+ "");
			int span = (int)(userInfo.userlevel_endexp - userInfo.userlevel_beginexp);
			// Percentage through the current level. For example, begin 100, end 300 and userexp
			// 250 give span 200 and (150*100)/200 = 75. A zero or negative span shows 100 rather
			// than dividing by zero.
			int progress = span > 0 ? (((int)(userInfo.userexp - userInfo.userlevel_beginexp) * 100) / span) : 100;
			levelProgress.setProgress(progress);
			// Levels 1 to 5 each pick their own icon, and any other level falls back to the level
			// 1 icon.
			switch (userInfo.userlevel) {
			case 1:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv1));
				break;
			case 2:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv2));
				break;
			case 3:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv3));
				break;
			case 4:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv4));
				break;
			case 5:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv5));
				break;
			default:
				levelIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_lv1));
				break;
			}
			
			// An empty photo path shows the bundled default picture instead of loading from the
			// service.
			if(!TextUtils.isEmpty(userInfo.userphoto)){
				avatarImage.loadImage(ensureCmdService(), userInfo.userphoto, 0);
			}else{
				avatarImage.setImageResource(R.drawable.pic_mrtx);
			}
			
			// Sex 0 and 1 show array entries 0 and 1, and every other value shows entry 2, so
			// R.array.userinfo_sex needs at least three items.
			switch (userInfo.sex) {
			case 0:
				showSexText(0);
				break;
			case 1:
				showSexText(1);
				break;

			default:
				showSexText(2);
				break;
			}

			if(!TextUtils.isEmpty(userInfo.nickname)){			
				nameText.setText(userInfo.nickname);
			}else{
				nameText.setText(getString(R.string.changeuserinfo_nc_no));
			}
		}
	}

	
	
	private void showSexText(int sex) {
		sexText.setText(getResources().getStringArray(R.array.userinfo_sex)[sex]);
	}

	/**
	 * The type goes into the intent flags (1 from the photo row, 0 from the name row), together
	 * with the current nickname and photo as extras.
	 */
	private void openChangeInfo(int type) {
		if(userInfo != null){
			Intent intent = new Intent(this, ChangeUserInfoActivity.class);
			intent.setFlags(type);
			intent.putExtra("name", userInfo.nickname);
			intent.putExtra("photo", userInfo.userphoto);
			startActivityForResult(intent, requestCode);
		}
	}

	private void openWebUrl(String url, int id) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setClass(this, MyWebView.class);
			intent.putExtra("url", url);
			intent.putExtra("title", getResources().getString(id));
			startActivity(intent);
		} else {
			Toast.makeText(this, getResources().getString(R.string.comm_notopen),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The options and listener are set again on every tap, so the latest listener always handles
	 * the choice.
	 */
	private void showSexSelector() {
		String strs[] = getResources().getStringArray(R.array.arr_select_sex);
		sexOptionView.showOptions(strs, getString(R.string.cancel_no_space));
		sexOptionView.setVisibility(View.VISIBLE);
		sexOptionView
				.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {
					@Override
					public void onOptionSelected(int which) {
						onSexSelected(which);
					}

					@Override
					public void onCancel() {
						sexOptionView.setVisibility(View.GONE);
					}
				});
	}
	
	private void showCacheClearSelector() {
		String strs[] = new String[]{getString(R.string.clear_cache)};
		cacheOptionView.showOptions(strs, getString(R.string.cancel_no_space));
		cacheOptionView.setVisibility(View.VISIBLE);
		cacheOptionView
				.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {
					@Override
					public void onOptionSelected(int which) {
						clearCache();
					}

					@Override
					public void onCancel() {
						cacheOptionView.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * There is only one option, so any selection clears the whole CacheManager cache and hides the
	 * selector.
	 */
	private void clearCache(){
		CacheManager.getInstance().clear();
		cacheOptionView.setVisibility(View.GONE);
	}
	
	/**
	 * Position 0 sends 1 and position 1 sends 2. Any other position leaves selectedSex at its
	 * previous value, and the update is sent in every case.
	 */
	private void onSexSelected(int position) {
		sexOptionView.setVisibility(View.GONE);
		if (0 == position) {
			selectedSex = 1;
		} else if (1 == position) {
			selectedSex = 2;
		}
		requestUpdateInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 100 from the requestCode screens refetches the profile; other results are
		// ignored.
		if (requestCode == this.requestCode && resultCode == 100) {
			requestUserInfo();
			infoChanged = true;
		}else if (requestCode==9509) {
			// The switch is re-synced from preferences whatever the result. Then result 100 with
			// status 1 shows a toast and the reset row, while any other status hides the row and
			// unchecks the switch.
			if (PreferenceManager.getDefaultSharedPreferences(this).getString("msd_gesturelock", null) != null) {
				gestureSwitch.setChecked(true);
			}else {
				gestureSwitch.setChecked(false);
			}
			if (resultCode == 100 && data != null) {
				if (data.getIntExtra("status", 0)==1) {
					Toast.makeText(this, "设置成功!", Toast.LENGTH_SHORT).show();
					resetGestureLayout.setVisibility(View.VISIBLE);
				}else {
					resetGestureLayout.setVisibility(View.GONE);
					Logger.logError("mSlideSwitch", "setChecked(false)");
					gestureSwitch.setChecked(false);
				}
			}
		}else if(requestCode == MsgCodes.ACCESSIBILITY_REQUEST_CODE){
			// After returning from the accessibility request, a toast appears only if the service
			// now reports accessibility as enabled.
			if(AppNavigation.isAccessibilityEnabled(this)){
				Toast.makeText(this, "设置成功!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the nickname, photoUrl and signature fields together with selectedSex, and
	 * handleUpdateResponse handles the reply.
	 */
	private void requestUpdateInfo() {
		updateUserInfoRequest.setUserInfo(ensureCmdService().getUserInfo().userId, nickname,
				selectedSex, photoUrl,signature);
		ensureCmdService()
				.sendCmd(updateUserInfoRequest, false, -1, -1, false, true);
	}

	private boolean handleUpdateResponse(NetRequest request,
			CmdRespEmpty response, JSONObject responseJson, boolean isCache) {
		boolean processed = false;
		if (updateUserInfoRequest.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(updateUserInfoRequest, response,
					responseJson);
			if (updateUserInfoRequest.getResponse().respCode == 0) {
				Toast.makeText(NewUserInfoActivity.this, "修改成功",
						Toast.LENGTH_LONG).show();
				// Refetches the profile so the screen shows the values the server now holds.
				requestUserInfo();
			} else {
				if (!isCache) {
					ErrorDialogHelper.showError(this,
							updateUserInfoRequest);
				}
			}
			processed = true;
		}
		return processed;
	}

	private void requestUserInfo() {
		// Does nothing when the service or its user info is missing.
		if(ensureCmdService() != null && ensureCmdService().getUserInfo() != null){
			userInfoRequest.setUserId(ensureCmdService().getUserInfo().userId);
			ensureCmdService().sendCmd(userInfoRequest, false, -1, -1, false, true);
		}
	}

	private boolean handleUserInfoResponse(NetRequest request,
			CmdRespEmpty response, JSONObject responseJson, boolean isCache) {
		boolean processed = false;
		if (userInfoRequest.matchesResult(request)) {
			ensureCmdService()
					.handleCmdResponse(userInfoRequest, response, responseJson);
			if (userInfoRequest.getResponse().respCode == 0) {
				userInfo = userInfoRequest.getResponse().userInfo;
				// Publishes the new profile app-wide before refreshing this screen.
				MSDApplication.getInstance().setUserInfo(userInfo);
				refreshUserInfoView();
				// Only a non-empty photo is saved under "msd_photo", so an earlier saved value
				// stays when the server returns none.
				if(!TextUtils.isEmpty(userInfo.userphoto)){
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(this).edit();
					editor.putString("msd_photo", userInfo.userphoto);
					editor.commit();
				}
			} else {
				if (!isCache) {
					ErrorDialogHelper.showError(NewUserInfoActivity.this,
							userInfoRequest);
				}
			}
			processed = true;
		}
		return processed;
	}

	private void requestLogout() {
		logoutRequest.clearResponse();
		ensureCmdService().sendCmd(logoutRequest, false, -1, -1, false, true);
	}

	private boolean handleLogoutResponse(NetRequest request, CmdRespEmpty response,
			JSONObject responseJson, boolean isCache) {
		boolean processed = false;
		if (logoutRequest.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(logoutRequest, response, responseJson);
			if (logoutRequest.getResponse().respCode == 0) {
				// On success, login info is cleared before openGestureSetup runs.
				ensureCmdService().clearLoginInfo();
				openGestureSetup();
			} else {
				if (!isCache) {
					ErrorDialogHelper.showError(NewUserInfoActivity.this,
							logoutRequest);
				}
			}
			
			// Runs whether logout succeeded or not, so onLoginReady binds the views again and
			// requests the user info again.
			onUserDataLoaded();
			onLoginReady();
			processed = true;
		}
		return processed;
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
			JSONObject responseJson, boolean isCache) {
		boolean processed = false;
		// The logout handler is checked first, and each later handler runs only if the earlier
		// ones did not claim the reply.
		processed = processed || handleLogoutResponse(request, response, responseJson,
				isCache);
		processed = processed || handleUserInfoResponse(request, response, responseJson,
				isCache);
		processed = processed || handleUpdateResponse(request, response, responseJson,
				isCache);
		return processed;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isCache) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError request, boolean isCache) {
		return false;
	}

	@Override
	public void onAuthResult(int requestIndex, int authority, String desp,
			boolean isRequest, int operator_roleId, String operator_name) {
		
	}

}
