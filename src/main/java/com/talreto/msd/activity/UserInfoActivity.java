/*
 * Shows the signed-in user's profile and withdrawal settings, lets the user change sex in place,
 * and opens other screens for name, photo, address, card, pay password and withdrawal type.
 * onInitialized builds the three commands once, and onLoginReady binds the views and sends the
 * info request. Every network reply comes back through onCmdResult, which passes it to each
 * handler in turn. A successful info reply is stored and drawn, and a successful update triggers a
 * fresh info request. A child screen started for a result that returns 100 also triggers a refresh
 * and sets changed, which the back button reports as result 100.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.LogoutCmd;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.UserPhotoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.cmd.SetUserInfoCmd;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.CircleImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CityList;

import org.json.JSONObject;

/**
 * 用户信息页
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * userName, userAddress and userCity are passed as they stand into the update command with the
	 * chosen sex; cityList is built on the first city lookup and reused afterwards.
	 */
	public String userName, userAddress, userCity;
	public CityList cityList;
	private RelativeLayout leftNavBtn, rightNavBtn, logoutBtn;
	private TextView titleText, leftBtnText, rightBtnText, sexText, nameText,
			withdrawTypeText, bankNameText, cardNumText, bankName2Text,cardNumLabel,accountNameLabel,cityText;
	private ImageView leftBtnImage, rightBtnImage;
	private LinearLayout addrLayout, cardLayout, cardNumLayout, cityLayout, sexLayout,
			nameLayout, photoLayout, withdrawWayLayout, bankNameLayout, payPwdLayout,bankName2Layout;
	private CircleImageView photoImage;
	private MySelectOptionView sexSelectView;
	private LogoutCmd withdrawCmd;
	private GetUserInfoCmd userInfoCmd;
	private SetUserInfoCmd updateCmd;
	/**
	 * Profile from the last successful info reply; it is null until then, and the name, photo and
	 * pay-password rows do nothing while it is null.
	 */
	private CmdRespMetadata_userinfo userInfo;
	/**
	 * Sex code sent with the update: selector position 0 gives 1 and position 1 gives 2.
	 */
	private int selectedSex;

	/**
	 * Set once any child screen reports a change, so that leaving through the back button returns
	 * result 100.
	 */
	private boolean changed = false;
	/**
	 * One request code is shared by every screen started for a result, so onActivityResult treats
	 * all of them alike.
	 */
	private final int requestCode = 418900;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_userinfo);

	}

	@Override
	public void onInitialized() {
		// All three commands get the same index range and are reused for every send; the response
		// object set on each is what its handler later reads through getResponse().
		userInfoCmd = new GetUserInfoCmd();
		userInfoCmd.setIndexRange(0x10001, 0x1FFFF);
		userInfoCmd.setResponse(new UserInfoResp());

		updateCmd = new SetUserInfoCmd();
		updateCmd.setIndexRange(0x10001, 0x1FFFF);
		updateCmd.setResponse(new UserPhotoResp());

		withdrawCmd = new LogoutCmd();
		withdrawCmd.setIndexRange(0x10001, 0x1FFFF);
		withdrawCmd.setResponse(new CmdRespEmpty());

	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onLoginReady() {
		// Views are bound only once login is ready, because the info request needs the service's
		// user id.
		initViewsAndRequestUserInfo();
	}

	@Override
	public void onAuthResult(int accountType, int authType, String access_token, boolean isSuccess, int errorCode, String errorMsg) {

	}

	private void initViewsAndRequestUserInfo() {
		initNavViews();
		initProfileViews();
		initLayoutViews();
		// The request goes last because its handler writes into the views bound by the calls
		// above.
		requestUserInfo();
	}

	private void initNavViews() {
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText(R.string.userinfo);
		// 左上角
		leftNavBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftNavBtn.setOnClickListener(this);
		leftBtnImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.VISIBLE);

		// 右上角
		rightNavBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
		// The right button is hidden, but its image and text are still bound.
		rightNavBtn.setVisibility(View.GONE);
		rightBtnImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnImage.setImageResource(R.drawable.button_title_xx_1);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);
	}

	private void initLayoutViews() {
		nameLayout = (LinearLayout) findViewById(R.id.layUserName);
		photoLayout = (LinearLayout) findViewById(R.id.layUserPhoto);
		sexLayout = (LinearLayout) findViewById(R.id.layUserSex);
		bankName2Layout = (LinearLayout) findViewById(R.id.layBankName2);
		addrLayout = (LinearLayout) findViewById(R.id.layUserAddr);
		payPwdLayout = (LinearLayout) findViewById(R.id.layMoneypwd);
		cardLayout = (LinearLayout) findViewById(R.id.layUserCard);

		withdrawTypeText = (TextView) findViewById(R.id.tvGettype);
		cardNumLabel=(TextView)findViewById(R.id.tvCardNumDesc);
		accountNameLabel=(TextView)findViewById(R.id.tvCardNumDesc);
		bankName2Text=(TextView)findViewById(R.id.tvBankName2);
		bankNameText = (TextView) findViewById(R.id.tvBankName);
		cardNumText = (TextView) findViewById(R.id.tvCarNum);
		cityText=(TextView)findViewById(R.id.tvCityid);

		withdrawWayLayout = (LinearLayout) findViewById(R.id.layTXWay);
		bankNameLayout = (LinearLayout) findViewById(R.id.layBankName);
		cardNumLayout = (LinearLayout) findViewById(R.id.layCardnum);
		cityLayout=(LinearLayout)findViewById(R.id.layCityid);
		logoutBtn = (RelativeLayout) findViewById(R.id.layOut);
		addrLayout.setOnClickListener(this);
		payPwdLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		withdrawWayLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	private void initProfileViews() {
		photoImage = (CircleImageView) findViewById(R.id.imgUserPhoto);
		nameText = (TextView) findViewById(R.id.tvUserName);
		sexText = (TextView) findViewById(R.id.tvUserSex);
		sexSelectView = (MySelectOptionView) findViewById(R.id.mySelectOptionView);
	}

	/**
	 * Draws userInfo into the views; sex codes 0 and 1 select those indexes of the sex string
	 * array, and any other code selects index 2.
	 */
	private void showUserInfo() {
		if (userInfo == null) {
			return;
		}
		if (!TextUtils.isEmpty(userInfo.userphoto)) {
			photoImage.loadImage(ensureCmdService(), userInfo.userphoto, 0);
		}
		switch (userInfo.sex) {
		case 0:
			showSex(0);
			break;
		case 1:
			showSex(1);
			break;
		default:
			showSex(2);
			break;
		}
		if (!TextUtils.isEmpty(userInfo.nickname)) {
			nameText.setText(userInfo.nickname);
		} else {
			nameText.setText(getString(R.string.changeuserinfo_nc_no));
		}
		// tx_type 0 hides the bank and account rows; 1 shows the bank-account rows, including the
		// bank name and city; any other value shows the account name and account rows and hides
		// the bank name and city.
		if (userInfo.tx_type == 0) {
			withdrawTypeText.setText("未设置");
			bankNameLayout.setVisibility(View.GONE);
			cardNumLayout.setVisibility(View.GONE);
		} else if(userInfo.tx_type == 1){
			withdrawTypeText.setText("银行账号提现");
			accountNameLabel.setText("服务银行");
			cardNumLabel.setText("银行账号");
			// Appending "" turns a null field into the text "null" instead of passing null to
			// setText.
			bankNameText.setText(userInfo.tx_name + "");
			cardNumText.setText(userInfo.tx_account + "");
			bankName2Text.setText(userInfo.tx_bankname);
			bankNameLayout.setVisibility(View.VISIBLE);
			cardNumLayout.setVisibility(View.VISIBLE);
			bankName2Layout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			// The city id is shown as a name when the city list has a match, and as the raw id
			// otherwise.
			cityText.setText(getCityName(userInfo.tx_cityid));
			
		}else{
			withdrawTypeText.setText("支付宝");
			accountNameLabel.setText("账号姓名");
			cardNumLabel.setText("支付宝账号");
			bankNameText.setText(userInfo.tx_name + "");
			cardNumText.setText(userInfo.tx_account + "");
			bankNameLayout.setVisibility(View.VISIBLE);
			cardNumLayout.setVisibility(View.VISIBLE);
			bankName2Layout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * sex indexes the string array directly, so it must be within the array's bounds.
	 */
	private void showSex(int sex) {
		sexText.setText(getResources().getStringArray(R.array.userinfo_sex)[sex]);
	}

	@Override
	public void onClick(View arg0) {
		// Result 100 is set only if a child screen reported a change, so the caller refreshes only
		// when needed.
		if (arg0 == leftNavBtn) {
			if (changed) {
				setResult(100);
			}
			finish();
		} else if (arg0 == addrLayout) {
			startActivity(new Intent(this, MyAddrManagerActivity.class));
		} else if (arg0 == cardLayout) {
			Intent intent = new Intent(this, MyCardManagerActivity.class);
			intent.setFlags(1);
			startActivity(intent);
		} else if (arg0 == logoutBtn) {
			onOutClick();
		} else if (arg0 == sexLayout) {
			showSexSelector();
		} else if (arg0 == nameLayout) {
			gotoChangeUserInfo(0);
		} else if (arg0 == photoLayout) {
			gotoChangeUserInfo(1); 
		} else if (arg0 == withdrawWayLayout) {
			gotoWithdrawType();
		} else if (arg0 == payPwdLayout) {
			gotoSetPayPwd();
		}
	}

	private void gotoSetPayPwd() {
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(this, SetmoneypwdActivity.class);
		// passwdflag 0 opens the pay-password screen with flag 0; any other value opens it with
		// flag 1.
		if(userInfo.passwdflag==0){
			intent.setFlags(0);
		}else{
			intent.setFlags(1);
		}	
		startActivityForResult(intent, requestCode);
	}
	private void gotoWithdrawType() {
		Intent intent = new Intent(this, ChangeWithdrawtypeActivity.class);
		intent.setFlags(2);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The name row passes flag 0 and the photo row passes flag 1; both send the current nickname
	 * and photo as the extras "name" and "photo".
	 */
	private void gotoChangeUserInfo(int flag) {
		if (userInfo != null) {
			Intent intent = new Intent(this, ChangeUserInfoActivity.class);
			intent.setFlags(flag);
			intent.putExtra("name", userInfo.nickname);
			intent.putExtra("photo", userInfo.userphoto);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 from a screen started here reloads the profile and marks the page
		// changed; other codes are ignored.
		if (requestCode == this.requestCode && resultCode == 100) {
			requestUserInfo();
			changed = true;
		}
	}

	private void showSexSelector() {
		String[] items = getResources().getStringArray(R.array.arr_select_sex);
		// A new listener is set each time the selector opens: choosing an option hides it and
		// sends the update, and cancelling only hides it.
		sexSelectView.showOptions(items, "取消");
		sexSelectView.setVisibility(View.VISIBLE);
		sexSelectView.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {

			@Override
			public void onOptionSelected(int pos) {
				onSexSelected(pos);
			}

			@Override
			public void onCancel() {
				sexSelectView.setVisibility(View.GONE);
			}
		});

	}

	private void onSexSelected(int pos) {
		sexSelectView.setVisibility(View.GONE);
		// Positions other than 0 and 1 leave selectedSex at its previous value, and the update is
		// still sent.
		if (pos == 0) {
			selectedSex = 1;
		} else if (pos == 1) {
			selectedSex = 2;
		}
		sendUpdateRequest();
	}

	@Override
	public boolean onImageResult(CmdCallback cmd, boolean isPaused) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean isPaused) {
		return false;
	}

	private void onOutClick() {
		sendOutRequest();
	}

	private void sendUpdateRequest() {
		// The user id comes from the command service's login info, not from userInfo.
		updateCmd.setUserInfo(ensureCmdService().getUserInfo().userId, userName, selectedSex, userAddress, userCity);
		ensureCmdService().sendCmd(updateCmd, false, -1L, -1L, false, true);
	}

	private void sendOutRequest() {
		withdrawCmd.clearResponse();
		ensureCmdService().sendCmd(withdrawCmd, false, -1L, -1L, false, true);
	}

	private void requestUserInfo() {
		// Returns without sending when there is no service or no logged-in user, so the page keeps
		// whatever it last showed.
		if (ensureCmdService() == null || ensureCmdService().getUserInfo() == null) {
			return;
		}
		userInfoCmd.setUserId(ensureCmdService().getUserInfo().userId);
		ensureCmdService().sendCmd(userInfoCmd, false, -1L, -1L, false, true);
	}

	/**
	 * The parsed result is read as UserPhotoResp, the response type set on updateCmd in
	 * onInitialized.
	 */
	private boolean handleUpdateResult(NetRequest request, CmdRespEmpty cmdResponse, JSONObject json, boolean isPaused) {
		// Each handler returns whether the reply belongs to its command, and runs
		// handleCmdResponse before reading respCode.
		boolean matches = updateCmd.matchesResult(request);
		if (matches) {
			ensureCmdService().handleCmdResponse(updateCmd, cmdResponse, json);
			// On success a toast is shown and the profile is fetched again so the page shows the
			// saved values; errors are shown only while the screen is not paused.
			if (updateCmd.getResponse().respCode == 0) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
				requestUserInfo();
			} else if (!isPaused) {
				ErrorDialogHelper.showError(this, updateCmd);
			}
		}
		return matches;
	}

	private boolean handleWithdrawResult(NetRequest request, CmdRespEmpty cmdResponse, JSONObject json, boolean isPaused) {
		boolean matches = withdrawCmd.matchesResult(request);
		if (matches) {
			ensureCmdService().handleCmdResponse(withdrawCmd, cmdResponse, json);
			// On success the login info is cleared and gesture setup is opened. In every case
			// onUserDataLoaded and onLoginReady then run, which rebinds the views and calls
			// requestUserInfo; that call returns early if the service has no user info.
			if (withdrawCmd.getResponse().respCode == 0) {
				ensureCmdService().clearLoginInfo();
				openGestureSetup();
			} else if (!isPaused) {
				ErrorDialogHelper.showError(this, withdrawCmd);
			}
			onUserDataLoaded();
			onLoginReady();
		}
		return matches;
	}

	private boolean handleUserInfoResult(NetRequest request, CmdRespEmpty cmdResponse, JSONObject json, boolean isPaused) {
		boolean matches = userInfoCmd.matchesResult(request);
		if (matches) {
			ensureCmdService().handleCmdResponse(userInfoCmd, cmdResponse, json);
			if (userInfoCmd.getResponse().respCode == 0) {
				// The profile is kept both here and on the application instance before it is
				// drawn.
				userInfo = userInfoCmd.getResponse().userInfo;
				MSDApplication.getInstance().setUserInfo(userInfo);
				showUserInfo();
			} else if (!isPaused) {
				ErrorDialogHelper.showError(this, userInfoCmd);
			}
		}
		return matches;
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty cmdResponse, JSONObject json, boolean isPaused) {
		// Handlers are tried in the order withdraw, user info, update, stopping at the first
		// match; the method returns true only if one of these commands owns the request.
		boolean matches = handleWithdrawResult(request, cmdResponse, json, isPaused);
		matches = matches ? matches : handleUserInfoResult(request, cmdResponse, json, isPaused);
		matches = matches ? matches : handleUpdateResult(request, cmdResponse, json, isPaused);
		return matches;
	}

	/**
	 * An empty id gives "". If the city list fails to load (nonzero result), the raw id is
	 * returned. Otherwise the first entry whose cityid matches ignoring case supplies the name,
	 * and an id with no matching entry is shown as the id itself.
	 */
	private String getCityName(String cityid){
		String cityname="";
		if(TextUtils.isEmpty(cityid)){
			cityname="";
		}else{
    	if (cityList == null) {
    		cityList = new CityList();
    		if(cityList.loadCities(this) != 0)
    			return cityid;
    	}
    	cityname= cityid;
    	if (cityList.cities != null && cityList.cities.size() > 0) {
    		for (int i = 0; i < cityList.cities.size(); i++) {
    			if(cityid.equalsIgnoreCase(cityList.cities.get(i).cityid)){
    				cityname= cityList.cities.get(i).cityname;
    				break;
    			}
    		}
    	}}
		return cityname;
	}
}
