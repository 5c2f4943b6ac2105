/*
 * Creates, edits or deletes a saved recipient card, which is sent as address type 1, and can hand
 * the card back to the caller for sending. The intent flags give the mode and the extras prefill
 * the form. Mode 1 turns the buttons into save-edit and delete, and mode 2 into save-only. Saves
 * go out through an EditUserAddrCmd. On success, or straight away for the "use" button,
 * returnResult returns the current form with result code 100 and an isUse flag. The contact picker
 * and address picker fill fields through onActivityResult.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;

import org.json.JSONObject;

/**
 *
 * 说明:新建编辑常用收货地址 标题:新建编辑常用收货地址
 *
 */
public class NewOrEditMyOftenAddr extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The command is reused for add, edit and delete. Replies are matched against it in
	 * onRequestResult.
	 */
	public EditUserAddrCmd request;

	private RelativeLayout leftNavBtn;// 自定义Title的返回键
	private TextView titleView;// 自定义Title

	private LinearLayout saveUseLayout;
	private TextView saveAddrView;// 保存为常用地址并用来发货
	private TextView saveView;// 保存信息
	private LinearLayout saveCardLayout;// 只保存为名片
	private LinearLayout useCardLayout;// 用来发件

	private EditText nameEdit;// 收件人姓名
	private EditText phoneEdit;// 电话号码
	private EditText detailEdit;// 输入详细地址
	private TextView provinceView;// 省市
	private LinearLayout provinceLayout;
	private RelativeLayout selectContentLayout;// 选择联系人
	private String title;
	private String cardName;
	private String cardProvince;
	private String cardAddrDetail;
	private String cardMobile;
	private int cardAddrId;
	private Double cardLat; // 经纬度
	private Double cardLng; // 经纬度
	private String cardCityId;
	private String cardCityName;
	/**
	 * Request code for the address picker. onActivityResult checks it together with result code
	 * 100.
	 */
	private int addrRequestCode = 0x00002001;
	/**
	 * Taken from the launch intent's flags. 1 means editing an existing card and 2 means
	 * save-only.
	 */
	private int mode = 0;
	/**
	 * 是否修改
	 */
	boolean isEdit = false;
	/**
	 * 是否用来发件
	 */
	boolean isUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card_detail);
	}

	@Override
	public void onUserDataLoaded(){
	}

	@Override
	public void onInitialized() {
		// Must run before saveCardRequest or onRequestResult use request.
		request = new EditUserAddrCmd();
		request.setIndexRange(0x00010001,
				0x00020000 - 1);
		request.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		// readIntentExtras must run first, because initViews uses mode and the card fields it
		// sets.
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		Intent it = this.getIntent();
		if (it != null) {
			mode = it.getFlags();
			title = it.getStringExtra("title");
			cardName = it.getStringExtra("cardName");
			cardProvince = it.getStringExtra("cardAddrProvice");
			cardAddrDetail = it.getStringExtra("cardAddrDetail");
			cardMobile = it.getStringExtra("cardMobile");
			// Defaults to 0. In mode 1 it is the id used for edit and delete.
			cardAddrId = it.getIntExtra("cardAddrid", 0);
			cardCityName = it.getStringExtra("cardCityname");
			cardLat = it.getDoubleExtra("cardLat", 0.0);
			cardLng = it.getDoubleExtra("cardLng", 0.0);
			cardCityId = it.getStringExtra("cardCityid");
			isEdit = it.getBooleanExtra("isEdit", false);
		}
	}

	private void initViews() {
		// 自定义title
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText(title);

		leftNavBtn = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		leftNavBtn.setOnClickListener(this);
		RelativeLayout rightNavBtn = (RelativeLayout) this
				.findViewById(R.id.navBtnRight);
		rightNavBtn.setVisibility(View.GONE);
		// 结束自定义title
		nameEdit = (EditText) findViewById(R.id.etCardName);
		phoneEdit = (EditText) findViewById(R.id.etCardPhone);
		detailEdit = (EditText) findViewById(R.id.etCardAddrDetail);
		provinceView = (TextView) findViewById(R.id.tvProvince);
		provinceLayout = (LinearLayout) findViewById(R.id.layProvinceAndCity);
		selectContentLayout = (RelativeLayout) findViewById(R.id.laySelectContent);

		nameEdit.setText(cardName);
		phoneEdit.setText(cardMobile);
		detailEdit.setText(cardAddrDetail);
		provinceView.setText(cardProvince);

		saveUseLayout = (LinearLayout) findViewById(R.id.laySaveAndUseCard);
		saveAddrView = (TextView) findViewById(R.id.tvSaveAddress);
		saveView = (TextView) findViewById(R.id.tvSave);
		saveCardLayout = (LinearLayout) findViewById(R.id.laySaveCard);
		useCardLayout = (LinearLayout) findViewById(R.id.layUseCard);
		// Mode 1 relabels the combined button as save-only, hides "use" and turns the save label
		// into "delete card". Mode 2 hides both "use" and that label.
		if (mode == 1) {
			saveAddrView
					.setText(getResources().getString(R.string.save_only));
			useCardLayout.setVisibility(View.GONE);
			saveView.setText("删除该名片");
		} else if (mode == 2) {
			saveAddrView
					.setText(getResources().getString(R.string.save_only));
			useCardLayout.setVisibility(View.GONE);
			saveView.setVisibility(View.GONE);
		}

		provinceLayout.setOnClickListener(this);
		saveUseLayout.setOnClickListener(this);
		saveCardLayout.setOnClickListener(this);
		useCardLayout.setOnClickListener(this);
		selectContentLayout.setOnClickListener(this);
	}

	/**
	 *
	 * 说明 : 各个按钮的点击事件
	 *
	 */
	@Override
	public void onClick(View v) {
		if (v == leftNavBtn) {
			finish();
		}
		// 省市
		else if (v == provinceLayout) {
			openAddrSelect();
		}
		// 保存为常用收货地址并用来发货
		else if (v == saveUseLayout) {
			// In mode 1 this sends an edit (optype 1) for cardAddrId. Other modes go through
			// saveCardOrUse.
			if (mode == 1) {
				saveCardRequest(1, cardAddrId);
			} else {
				saveCardOrUse();
			}
		}
		// 只保存
		else if (v == saveCardLayout) {
			// In mode 1 this row deletes the card (optype 2). Otherwise it adds a new card with id
			// 0.
			if (mode == 1) {
				saveCardRequest(2, cardAddrId);
			} else {
				saveCardRequest(0, 0);
			}
		}
		// 用来发件
		else if (v == useCardLayout) {
			// Returns the form to the caller without any server call, after the same validation as
			// a save.
			if (validateInput()) {
				isUse = true;
				returnResult();
			}
		}
		// 选择联系人
		else if (v == selectContentLayout) {
			startContactPicker();
		}

	}

	/**
	 *
	 * 说明 : 选择联系人
	 */
	private void startContactPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// onActivityResult recognises the contact result by RESULT_OK alone, not by this request
		// code.
		startActivityForResult(intent, 0);
	}

	/**
	 *
	 * 说明 : 地址选择
	 */
	private void openAddrSelect() {
		Intent intent = new Intent(NewOrEditMyOftenAddr.this, SelectMyAddrActivity.class);
		intent.putExtra("show", false);
		// Opens the picker with show set to false and flag 1. A result code of 100 returns the
		// chosen place.
		intent.setFlags(1);
		startActivityForResult(intent, addrRequestCode);
	}

	/**
	 *
	 * 说明 : 保存并用来发货
	 */
	private void saveCardOrUse() {
		// Mode 0 adds the card and marks isUse, so the returned result asks the caller to use it.
		// Mode 1 always edits. Other modes edit only when the isEdit extra was true, and add
		// otherwise.
		if (mode == 0) {
			isUse = true;
			saveCardRequest(0, 0);
		} else {
			if (mode == 1) {
				isEdit = true;
			}
			if (isEdit) {
				saveCardRequest(1, cardAddrId);
			} else {
				saveCardRequest(0, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result is read as a picked contact URI. The address picker returns 100, so
		// the two do not overlap.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				// The name comes from the contact row, and its id selects the phone rows. The last
				// number wins, with spaces removed.
				String username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				String userId = cursor.getString(cursor.getColumnIndex(Phone._ID));
				Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, // URI
						null, // 字段
						Phone.CONTACT_ID + " = ?", // selection语句
						new String[] { userId }, // selectionArgs语句
						null); // sort语句
				while (phone.moveToNext()) { // 循环类型
					String usernumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					nameEdit.setText(username);
					phoneEdit.setText(usernumber.replace(" ", ""));
				}
				phone.close();
			}
		}
		// 选择地址
		if (requestCode == addrRequestCode
				&& resultCode == 100 && data != null) {
			if (provinceView != null) {
				// The picked place updates the province text, the coordinates (0.0 when missing),
				// cardCityName and, through matchCityId, cardCityId.
				provinceView.setText(data.getStringExtra("addrName"));
				cardLat = data.getDoubleExtra("lat", 0.0);
				cardLng = data.getDoubleExtra("lng", 0.0);
				cardCityName = data.getStringExtra("cityname");
				matchCityId(cardCityName);
			}
		}

	}

	/**
	 *
	 * 说明 : 根据城市名称寻找并设置城市id
	 *
	 * @param cityName
	 */
	private void matchCityId(String cityName) {
		// Every city whose name is a prefix of cityName overwrites cardCityId, so the last match
		// wins. With no match, or when loadCities does not return 0, the old id stays.
		CityList cityList = new CityList();
		int ret = cityList.loadCities(NewOrEditMyOftenAddr.this);
		if (ret == 0) {
			if (cityList.cities != null) {
				if (cityList.cities.size() > 0) {
					for (int j = 0; j < cityList.cities.size(); j++) {
						if (cityName.startsWith(cityList.cities.get(j).cityname)) {
							cardCityId = cityList.cities.get(j).cityid;
						}
					}
				}
			}
		}
	}

	/**
	 *
	 * 说明 : 保存地址时验证输入
	 *
	 * @return isValid
	 */
	private boolean validateInput() {
		// Only the first failing rule is reported. The phone must be exactly 11 characters; for
		// example, 10 characters gives the "fewer than 11" message and 12 gives "more than 11".
		boolean isValid = false;
		if (nameEdit.getText().toString().equals("")) {
			Toast.makeText(this, "收件人姓名不能为空!", 1).show();
		} else if (phoneEdit.getText().toString().equals("")) {
			Toast.makeText(this, "手机号码不能为空!", 1).show();
		} else if (phoneEdit.getText().toString().length() < 11) {
			Toast.makeText(this, "手机号码少于11位!", 1).show();
		} else if (phoneEdit.getText().toString().length() > 11) {
			Toast.makeText(this, "手机号码多于11位!", 1).show();
		} else if (detailEdit.getText().toString().equals("")) {
			Toast.makeText(this, "详细地址不能为空!", 1).show();
		} else if (provinceView.getText().equals("")) {
			Toast.makeText(this, "收件地址不能为空!", 1).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 *
	 * 说明 :添加或者修改地址 （optype 0：添加；1：修改；2：删除）
	 *
	 * @param optype
	 * @param addrid
	 */
	public void saveCardRequest(int optype, int addrid) {
		if (validateInput()) {
			// Always sends address type 1. This call has no description or default-flag arguments.
			request.setAddrEdit(ensureCmdService().getUserInfo().userId, optype, 1, addrid,
					nameEdit.getText().toString(), cardCityId, provinceView
					.getText().toString(), phoneEdit.getText()
					.toString(), cardLat, cardLng, detailEdit.getText()
					.toString());
			ensureCmdService().sendCmd(request, false, -1L, -1L, false,
					true);

		}

	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty response,
			JSONObject rawJson, boolean isException) {
		return onRequestResult(req, response, rawJson, isException);
	}

	public boolean onRequestResult(NetRequest req, CmdRespEmpty response,
			JSONObject rawJson, boolean isException) {
		if (request.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(request, response, rawJson);
			// On success the form is returned to the caller. Failures show a dialog unless they
			// came from an exception.
			if (request.getResponse().respCode == 0) {
				returnResult();
			} else {
				if (!isException) {
					ErrorDialogHelper.showError(NewOrEditMyOftenAddr.this,
							request);
				}
			}
			return true;
		}
		return false;
	}

	private void returnResult() {
		// Packs the current view text together with the stored id, city and coordinates. isUse
		// tells the caller whether to use the card for sending, and the result code is always 100.
		Intent intent = new Intent();
		intent.putExtra("isUse", isUse);// 是否用来发件
		intent.putExtra("cardName", nameEdit.getText().toString());// 名片姓名
		intent.putExtra("cardAddrProvice", provinceView.getText().toString());// 收件地址
		intent.putExtra("cardAddrDetail", detailEdit.getText().toString());// 详细地址
		intent.putExtra("cardMobile", phoneEdit.getText().toString());// 手机号码
		intent.putExtra("cardAddrid", cardAddrId);// 地址id
		intent.putExtra("cardCityname", cardCityName);// 城市名称
		intent.putExtra("cardLat", cardLat);
		intent.putExtra("cardLng", cardLng);

		intent.putExtra("cardCityid", cardCityId);

		setResult(100, intent);
		finish();
	}

	@Override
	public boolean onFileResult(RequestError error, boolean isException) {
		// Returns false, so file results are not handled here.
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isException) {
		return false;
	}

	@Override
	public void onAuthResult(int optype, int state, String token, boolean silence,
							 int netErrCode, String netMessage) {
	}
}
