/*
 * Form for creating or editing a saved contact card (name, phone, picked address, detail text)
 * that returns the card to the caller with result code 100. The launching intent fills the fields,
 * and its flags value sets the mode: with 1 the buttons send the stored cardAddrid with type 1 or
 * 2, while a new card goes out with type 0. The address and contact pickers are started for
 * results, and onActivityResult copies their data into the fields and coordinates. Saving runs
 * through checkInput, proCmdManagerAddr and the server reply in proCmdManagerAddrResp, which ends
 * in doSuccess; the use-only button calls doSuccess directly.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.CmdC_ManagerAddr;
import com.talreto.msd.cmd.CmdUtils;
import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CityList;

import org.json.JSONObject;

/**
 * 新建
 */
public class NewOrEditMyOftenCard extends BaseActivity implements View.OnClickListener {

	private TextView navTitle, tvNewAddrButton;
	private RelativeLayout navBtnLeft;

	/**
	 * Request code for the address picker, matched in onActivityResult together with its result
	 * code 100.
	 */
	private int FLAGSEARCHPOI = 0X2001;
	/**
	 * Copied from the intent's flags in getOutBundle; 1 puts the screen in the mode that sends the
	 * existing cardAddrid, and 0 creates a new card.
	 */
	private int FLAGPAGE = 0;
	private EditText etCardName, etCardPhone, etCardAddrDetail;
	private String stCardName, stCardPhone, stCardAddrDetail, stProvince;
	private TextView tvProvince, tvSaveAddress;

	private LinearLayout layProvinceAndCity, laySaveAndUseCard,laySaveCard,layUseCard;
	private RelativeLayout laySelectContent;

	private String title;
	private int cardAddrid;
	/**
	 * Boxed so they can go straight into the command and the result intent; getDoubleExtra gives
	 * 0.0 when the intent has no coordinates.
	 */
	private Double cardLat;
	private Double cardLng;
	private String cardCityname;
	private String cardCityid;
	boolean isEdit = false;
	/**
	 * Sent back as the isUse extra; it is set by whichever button led to doSuccess.
	 */
	boolean isUse = false;

	// 注册保存常用地址
	public CmdC_ManagerAddr mCmdManagerAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card_detail);
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		mCmdManagerAddr = new CmdC_ManagerAddr();
		mCmdManagerAddr.setIndexRange(65537, 131071);
		mCmdManagerAddr.setRespdataObj(new CmdResp_Common());
	}

	@Override
	public void onLoginReady() {
		getOutBundle();
		init();
	}

	private void getOutBundle() {
		Intent i = getIntent();
		if (i != null) {
			// Here the intent flags carry the page mode rather than launch flags; a caller value
			// other than 0 or 1 falls into the isEdit path of onClickLaySaveAndUseCard.
			FLAGPAGE = i.getFlags();
			title = i.getStringExtra("title");
			stCardName = i.getStringExtra("cardName");
			stProvince = i.getStringExtra("cardAddrProvice");
			stCardAddrDetail = i.getStringExtra("cardAddrDetail");
			stCardPhone = i.getStringExtra("cardMobile");

			// Missing extras leave the id at 0 and the coordinates at 0.0, while the strings stay
			// null.
			cardAddrid = i.getIntExtra("cardAddrid", 0);
			cardCityname = i.getStringExtra("cardCityname");
			cardLat = i.getDoubleExtra("cardLat", 0.00);
			cardLng = i.getDoubleExtra("cardLng", 0.00);
			cardCityid = i.getStringExtra("cardCityid");
			isEdit = i.getBooleanExtra("isEdit", false);
		}
	}

	private void init() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(title);
		navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navBtnLeft.setOnClickListener(this);
		RelativeLayout navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		navBtnRight.setVisibility(View.GONE);

		etCardName = (EditText) findViewById(R.id.etCardName);
		etCardPhone = (EditText) findViewById(R.id.etCardPhone);
		etCardAddrDetail = (EditText) findViewById(R.id.etCardAddrDetail);
		tvProvince = (TextView) findViewById(R.id.tvProvince);

		layProvinceAndCity = (LinearLayout) findViewById(R.id.layProvinceAndCity);

		laySelectContent = (RelativeLayout) findViewById(R.id.laySelectContent);

		etCardName.setText(stCardName);
		etCardPhone.setText(stCardPhone);
		etCardAddrDetail.setText(stCardAddrDetail);
		tvProvince.setText(stProvince);

		laySaveAndUseCard = (LinearLayout) findViewById(R.id.laySaveAndUseCard);
		tvSaveAddress = (TextView) findViewById(R.id.tvSaveAddress);
		tvNewAddrButton = (TextView) findViewById(R.id.tvSave);
		laySaveCard = (LinearLayout)findViewById(R.id.laySaveCard);
		layUseCard = (LinearLayout)findViewById(R.id.layUseCard);
		
		// In mode 1 the button text changes and the use-only button is hidden; other modes keep
		// the layout's defaults.
		if (FLAGPAGE == 1) {
			tvSaveAddress.setText(getResources().getString(R.string.save_only));
			layUseCard.setVisibility(View.GONE);
			tvNewAddrButton.setText("删除该名片");
		} 
		
		layProvinceAndCity.setOnClickListener(this);
		laySaveAndUseCard.setOnClickListener(this);
		laySaveCard.setOnClickListener(this);
		layUseCard.setOnClickListener(this);
		laySelectContent.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == navBtnLeft) {
			finish();
		} else if (view == layProvinceAndCity) {
			gotoSelectAddr();
		} else if (view == laySaveAndUseCard) {
			// Mode 1 sends type 1 with the card's id; other modes decide in
			// onClickLaySaveAndUseCard.
			if (FLAGPAGE == 1) {
				proCmdManagerAddr(1, cardAddrid);
			} else {
				onClickLaySaveAndUseCard();
			}
		} else if(view == laySaveCard) {
			// Saving without using: mode 1 sends type 2 with the card's id, otherwise type 0 with
			// id 0.
			isUse = false;
			if (FLAGPAGE == 1) {
				proCmdManagerAddr(2, cardAddrid);
			} else {
				proCmdManagerAddr(0, 0);
			}
		} else if(view == layUseCard) {
			// The use button only validates and returns the card to the caller; no command is
			// sent.
			if (checkInput()) {
				isUse = true;
				doSuccess();
			}
		} else if (view == laySelectContent) {
			doSelsctContect();
		}
	}

	 private void doSelsctContect() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
	 }

	private void gotoSelectAddr() {
		Intent intent = new Intent(NewOrEditMyOftenCard.this, SelectMyAddrActivity.class);
		intent.setFlags(1);
		startActivityForResult(intent, FLAGSEARCHPOI);
	}

	private void onClickLaySaveAndUseCard() {
		// Reached only in modes other than 1. Mode 0 creates a card and marks it for use. Any
		// other mode uses isEdit from the intent to choose type 1 with cardAddrid, or type 0 with
		// id 0.
		if (FLAGPAGE == 0) {
			isUse = true;
			proCmdManagerAddr(0, 0);
		} else {
			if (FLAGPAGE == 1) {
				isEdit = true;
			}
			if (isEdit) {
				proCmdManagerAddr(1, cardAddrid);
			} else {
				proCmdManagerAddr(0, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK is read as a contact pick; the address picker answers with 100 instead, so
		// the two branches don't overlap.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();

			Uri contactData = data.getData();

			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);

			// Only the first row of the contact query is used.
			cursor.moveToFirst();

			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

			// Each phone of the contact overwrites the fields, so the last number wins, with
			// spaces stripped: "138 0013 8000" becomes "13800138000". A contact with no phone
			// leaves both fields unchanged.
			while (phone.moveToNext()) {
				String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				etCardName.setText(username);
				etCardPhone.setText(usernumber.replace(" ", ""));
			}
			phone.close();
		}

		if (requestCode == FLAGSEARCHPOI && resultCode == 100 && data != null) {
			tvProvince.setText(data.getStringExtra("addrName"));
			cardLat = data.getDoubleExtra("lat", 0);
			cardLng = data.getDoubleExtra("lng", 0);
			cardCityname = data.getStringExtra("cityname");
			// The city id is looked up from the returned name so the command carries it along with
			// the new coordinates.
			getCityId(cardCityname);

		}
	}

	private void getCityId(String cityName) {

		// The city list is loaded on each call; a load code other than 0, or an empty list, keeps
		// the previous cardCityid.
		CityList cityInfoList = new CityList();
		int code = cityInfoList.loadCities(this);
		if (code == 0) {

			if (cityInfoList.cities != null && cityInfoList.cities.size() > 0) {

				for (int i = 0; i < cityInfoList.cities.size(); i++) {
					// This is a prefix match and the loop doesn't stop early, so the last city
					// whose name begins cityName wins; for example cityName "Shenzhen City"
					// matches a list entry "Shenzhen".
					if (cityName.startsWith(cityInfoList.cities.get(i).cityname)) {
						cardCityid = cityInfoList.cities.get(i).cityid;
					}
				}

			}
		}
	}

	/**
	 * 判断Input
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure with its toast: name, phone present,
		// phone at least 11 characters (10 digits fail), detail, then picked address.
		if (etCardName.getText().toString().equals("")) {
			Toast.makeText(this, "收件人姓名不能为空!", Toast.LENGTH_LONG).show();
			return false;
		} else if (etCardPhone.getText().toString().equals("")) {
			Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_LONG).show();
			return false;
		} else if (etCardPhone.getText().toString().length() < 11) {
			Toast.makeText(this, "手机号码少于11位!", Toast.LENGTH_LONG).show();
			return false;
		} else if (etCardAddrDetail.getText().toString().equals("")) {
			Toast.makeText(this, "详细地址不能为空!", Toast.LENGTH_LONG).show();
			return false;
		} else if (tvProvince.getText().equals("")) {
			Toast.makeText(this, "收件地址不能为空!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 保存常用地址
	 */
	public void proCmdManagerAddr(int type, int cardAddrid) {
		// Nothing is sent if a field fails validation. The parameter cardAddrid shadows the field,
		// so callers pass 0 for a new card. The user id comes from the command service's user
		// info.
		if (checkInput()) {
			// 添加type 编辑tpye 1 保存 0
			mCmdManagerAddr.setCmdRequestParam(ensureCmdService().getUserInfo().userId, type, 1, cardAddrid, etCardName.getText().toString(),
					cardCityid, tvProvince.getText().toString(), etCardPhone.getText().toString(), cardLat, cardLng,
					etCardAddrDetail.getText().toString());
			ensureCmdService().sendCmd(mCmdManagerAddr, false, -1, -1, false, true);
		}
	}

	public boolean proCmdManagerAddrResp(NetRequest _msgCmdNetdataResp, CmdRespEmpty _cmdRespCommon,
			JSONObject _jbCmdRespData, boolean _isHasShowError) {
		boolean isMyCmdMsgResp = false;
		// Only replies matching this command are handled and reported as consumed; others return
		// false.
		if (mCmdManagerAddr.matchesResult(_msgCmdNetdataResp)) {
			isMyCmdMsgResp = true;
			ensureCmdService().handleCmdResponse(mCmdManagerAddr, _cmdRespCommon, _jbCmdRespData);
			// On respcode 0 the card goes back through doSuccess; otherwise the error dialog shows
			// unless an error was already shown.
			if (mCmdManagerAddr.getRespdataObj().respcode == 0) {
				doSuccess();
			} else if (!_isHasShowError) {
				CmdUtils.showErrorDialog(this, mCmdManagerAddr);
			}

		}
		return isMyCmdMsgResp;
	}

	private void doSuccess() {
		Intent intent = new Intent();
		// Uses the same extra keys that getOutBundle reads, so this result can be fed back as the
		// launching intent of this screen.
		intent.putExtra("isUse", isUse);
		
		intent.putExtra("cardName", etCardName.getText().toString());
		intent.putExtra("cardAddrProvice", tvProvince.getText().toString());
		intent.putExtra("cardAddrDetail", etCardAddrDetail.getText().toString());
		intent.putExtra("cardMobile", etCardPhone.getText().toString());

		intent.putExtra("cardAddrid", cardAddrid);
		intent.putExtra("cardCityname", cardCityname);
		intent.putExtra("cardLat", cardLat);
		intent.putExtra("cardLng", cardLng);
		intent.putExtra("cardCityid", cardCityid);

		// The caller must check for result code 100, not RESULT_OK.
		setResult(100, intent);
		finish();
	}

	@Override
	public boolean onCmdResult(NetRequest _msgCmdNetdataResp,
			CmdRespEmpty _cmdRespCommon, JSONObject _jbCmdRespData,
			boolean _isHasShowError) {
		return proCmdManagerAddrResp(_msgCmdNetdataResp, _cmdRespCommon,
    			_jbCmdRespData, _isHasShowError);
	}

	@Override
	public boolean onImageResult(CmdCallback _msgImgNetdataResp,
			boolean _isHasShowError) {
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
