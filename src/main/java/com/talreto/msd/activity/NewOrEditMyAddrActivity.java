/*
 * Creates, edits, deletes or marks as default a user address, and sends each change to the server
 * through one EditUserAddrCmd. The launch intent's flags set a mode. readIntentExtras fills the
 * address fields from plain extras (mode 1), from a serialized CmdRespMetadata_useraddrinfo (modes
 * 3 and 6) or from a DBdataAddress_Always (mode 7). initViews then sets the title, the visible
 * buttons and the prefilled text from that mode. The address picker and the contact picker return
 * through onActivityResult and update lat, lng, cityId and the contact fields. A server reply
 * comes back through onCmdResult, which on success finishes with a result code chosen by mode.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MsgCodes;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 *
 * 说明:新建或编辑地址
 * 标题:新建我的地址,编辑地址,新建常用收货地址,编辑常用收货地址,发件箱中新建收发件地址
 *
 */
public class NewOrEditMyAddrActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * One command object is reused for every add, edit and delete. onRequestResult uses it to
	 * recognise replies that belong to this screen.
	 */
	public EditUserAddrCmd request;

	private RelativeLayout leftNavBtn;// 自定义Title的返回键
	private TextView titleView;// 自定义Title

	private EditText descriptEdit;// 输入地址描述
	private EditText roomEdit;// 输入详细地址
	private TextView provinceView;// 省市

	private ImageView contactIcon;// 选择联系人
	private EditText contactEdit;// 联系人姓名
	private EditText mobileEdit;// 手机号码
	/**
	 * 保存修改后的地址
	 */
	private LinearLayout saveLayout;
	private TextView saveView;
	private TextView useDescView; // 我的收发件地址为地址重要性提示语

	/**
	 * 删除
	 */
	private LinearLayout deleteLayout;


	private TextView setDefaultView;

	private String fullAddr; // 地址详情
	private long addrId; // 地址id
	private String addrName; // 地址描述
	private String addrProvince; // 省市
	private Double lat; // 经纬度
	private Double lng; // 经纬度
	private String cityId;
	private String cityName; // 传递过来的城市名称
	/**
	 * Launch mode taken from the intent flags. It picks the labels and visible rows, the optype
	 * that saveAddress sends and the result code set in finishWithResult.
	 */
	private int mode;
	/**
	 * Passed unchanged into the command. Mode 7 forces it to 0.
	 */
	private int addrType; // 地址类型
	/**
	 * Request code for the contact picker. onActivityResult tells it apart from the address
	 * picker's code 8193.
	 */
	private final int contactRequestCodeValue = 111111;// 选择联系人
	private LinearLayout defaultAddrLayout; // 地址设为默认布局
	private ToggleButton defaultToggle;// 地址设为默认按钮
	/**
	 * 0 means "set as default" and 1 means "not default", the same coding as saveAddress's
	 * defaultAddr. The toggle listener writes this value and initViews reads it to set the toggle.
	 */
	private int isDefault = 1;

	private RelativeLayout defaultLayout;
	private DBdataAddress_Always alwaysInfo; //便捷地址信息
	private CmdRespMetadata_useraddrinfo addrInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_addr_detail_new);
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// saveAddress and onRequestResult both dereference request, so this must run before any
		// click or reply reaches them.
		request = new EditUserAddrCmd();
		request.setIndexRange(0x00010001,
				0x00020000 - 1);
		request.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		// readIntentExtras must run first, because initViews branches on mode and reads addrInfo
		// and alwaysInfo, which are only set there.
		readIntentExtras();
		initViews();
	}


	/**
	 *
	 * 说明: 读取传入的参数
	 *
	 */
	private void readIntentExtras() {
		// Reset so that modes with no existing address send addrid 0.
		addrId = 0;
		Intent it = this.getIntent();
		if (it != null) {
			// The mode travels as the intent's flags rather than as an extra, so any flag bits the
			// caller adds become part of the mode value.
			mode = it.getFlags();
			addrType = it.getIntExtra("type", 0);
			cityName = it.getStringExtra("cityname");
			if (mode == 1) {
				addrName = it.getStringExtra("addrName");
				addrProvince = it.getStringExtra("addrProvince");
				fullAddr = it.getStringExtra("addrDetail");
				lat = it.getDoubleExtra("lat", 0.0);
				lng = it.getDoubleExtra("lng", 0.0);
				// The id is read as an int extra, with -1 when it is absent.
				addrId = it.getIntExtra("addrid", -1);
				cityId = it.getStringExtra("cityid");
			} else if (mode == 3 || mode == 6) {
				// In modes 3 and 6, everything comes from the serialized record. fullAddr joins
				// cityname, addr and room with no separator; for example "A", "B" and "C" give
				// "ABC".
				addrInfo = (CmdRespMetadata_useraddrinfo) it.getSerializableExtra("detail");
				isDefault = addrInfo.is_default;
				addrName = addrInfo.name;
				addrProvince = addrInfo.addr;
				fullAddr = addrInfo.cityname + addrInfo.addr + addrInfo.room;
				lat = addrInfo.lat;
				lng = addrInfo.lng;
				addrId = addrInfo.addrid;
				cityId = addrInfo.cityid;
				cityName = addrInfo.cityname;
			}
			else if (mode == 7) //从我的发件新建的便捷地址
			{
				// Mode 7 keeps only location and city here. initViews copies the recipient name,
				// mobile, room and address text from alwaysInfo into the views.
				alwaysInfo = (DBdataAddress_Always) it.getSerializableExtra("alwaysinfo");
				isDefault=1;
				addrType = 0;
				addrId = 0;
				
				lat = alwaysInfo.rec_lat;
				lng = alwaysInfo.rec_lng;
				cityId = alwaysInfo.cityid;
				cityName = alwaysInfo.cityname;
			}
		}
	}

	/**
	 *
	 * 说明: 初始化详情
	 *
	 */
	private void initViews() {
		// 设置返回键
		titleView = (TextView) findViewById(R.id.navTitle);
		// Default title. It stays for modes that have no branch below, such as 0, 2 and 4.
		titleView.setText(R.string.new_myaddr);
		leftNavBtn = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		TextView text = (TextView) findViewById(R.id.txtBtnLeft);
		text.setVisibility(View.INVISIBLE);
		ImageView back = (ImageView) findViewById(R.id.imgBtnLeft);
		back.setImageResource(R.drawable.button_fh);
		leftNavBtn.setOnClickListener(this);
		RelativeLayout rightNavBtn = (RelativeLayout) this
				.findViewById(R.id.navBtnRight);
		rightNavBtn.setVisibility(View.GONE);
		// 结束设置返回键
		descriptEdit = (EditText) findViewById(R.id.etAddrDiscript);
		roomEdit = (EditText) findViewById(R.id.etAddrDetail);
		provinceView = (TextView) findViewById(R.id.tvProvince);
		saveLayout = (LinearLayout) findViewById(R.id.laySaveAddr);
		saveView = (TextView) findViewById(R.id.tvSaveAddress);
		useDescView = (TextView) findViewById(R.id.tvMyUseAddrRowDesc);

		deleteLayout = (LinearLayout) findViewById(R.id.layDeleteAddr);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		mobileEdit = (EditText) findViewById(R.id.et_contact_mobile);
		contactIcon = (ImageView) findViewById(R.id.iv_contact);
		contactIcon.setOnClickListener(this);

		setDefaultView = (TextView) findViewById(R.id.tv_set_default_address);
		defaultAddrLayout = (LinearLayout) findViewById(R.id.ll_default_address);
		defaultAddrLayout.setOnClickListener(this);
		defaultLayout = (RelativeLayout) findViewById(R.id.rl_default);
		defaultToggle = (ToggleButton) findViewById(R.id.tb_default);
		// The toggle's meaning is inverted: checked stores 0 (default) and unchecked stores 1.
		defaultToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isDefault = 0;
						} else {
							isDefault = 1;
						}
					}
				});

		// Mode 1 fills the description with addrName and the room with fullAddr. Modes 3 and 6
		// take the description from addrInfo.describe and the contact from addrInfo.name.
		if (mode == 1) {
			titleView.setText(getString(R.string.addr_edit));
			saveView.setText(getString(R.string.save_change));
			descriptEdit.setText(addrName);
			roomEdit.setText(fullAddr);
			provinceView.setText(addrProvince);
			defaultLayout.setVisibility(View.VISIBLE);
		} else if (mode == 3) {
			titleView.setText(getString(R.string.addr_edit));
			useDescView.setText(getString(R.string.address_message));
			saveView.setText(getString(R.string.save));
			deleteLayout.setOnClickListener(this);
			deleteLayout.setVisibility(View.VISIBLE);
			descriptEdit.setText(addrInfo.describe);
			roomEdit.setText(addrInfo.room);
			provinceView.setText(addrProvince);
			contactEdit.setText(addrInfo.name);
			mobileEdit.setText(addrInfo.mobile);
			saveView.setText(getString(R.string.save_edit));
			setDefaultView.setText(getString(R.string.set_default_addr));
			defaultLayout.setVisibility(View.VISIBLE);
		} else if (mode == 5) {
			titleView.setText(getString(R.string.often_addr_new));
			defaultAddrLayout.setVisibility(View.GONE);
		} else if (mode == 6) {
			titleView.setText(getString(R.string.often_addr_edit));
			defaultAddrLayout.setVisibility(View.GONE);
			saveView.setText(getString(R.string.save_edit));
			descriptEdit.setText(addrInfo.describe);
			roomEdit.setText(addrInfo.room);
			provinceView.setText(addrProvince);
			contactEdit.setText(addrInfo.name);
			mobileEdit.setText(addrInfo.mobile);
			deleteLayout.setVisibility(View.VISIBLE);
		} else if (mode == 7) { // 从我的发件进入新建便捷地址
			contactEdit.setText(alwaysInfo.rec_name);
			mobileEdit.setText(alwaysInfo.rec_mobile);
			roomEdit.setText(alwaysInfo.rec_room);
			provinceView.setText(alwaysInfo.rec_address);
			defaultLayout.setVisibility(View.VISIBLE);
		}

		// The toggle is set after the mode setup so that it reflects the final isDefault. If the
		// state changes, the listener writes back the same value it was derived from.
		if (isDefault == 0) {
			defaultToggle.setChecked(true);
		} else {
			defaultToggle.setChecked(false);
		}
		provinceView.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		// The delete row gets a listener in every mode, but it is visible only in modes 3 and 6.
		deleteLayout.setOnClickListener(this);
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
		} else if (v == provinceView) {
			Intent intent = new Intent(NewOrEditMyAddrActivity.this,
					SelectMyAddrActivity.class);
			intent.putExtra("cityname",cityName);
			// The address picker gets flag 1 for modes 0 and 3 and flag 3 for modes 5 and 6. Any
			// other mode leaves its flags at 0.
			if (mode == 3 || mode == 0) {
				intent.setFlags(1);
			} else if (mode == 6 || mode == 5) {
				intent.setFlags(3);
			}
			startActivityForResult(intent,
					8193);
		} else if (v == saveLayout) {
			// Modes 0, 2, 4, 5 and 7 add (optype 0) and all other modes edit (optype 1). Both use
			// the current toggle state.
			if (mode == 0 || mode == 2 || mode == 4 || mode == 5 || mode == 7)
				saveAddress(0, addrId, isDefault);
			else
				saveAddress(1, addrId, isDefault);
		} else if (v == deleteLayout) {
			// Delete goes through saveAddress with optype 2. It therefore still has to pass
			// validateInput, so every field must be filled.
			saveAddress(2, addrId, 1);
		} else if (v == contactIcon) {
			startContactPicker();
		} else if (v == defaultAddrLayout) {
			// The set-default row saves like the save button but forces defaultAddr 0, which also
			// caches the address in AppPreferences.
			if (mode == 0 || mode == 2 || mode == 4 || mode == 5 || mode == 7)
				saveAddress(0, addrId, 0);
			else
				saveAddress(1, addrId, 0);
		}
	}

	/**
	 *
	 *
	 * 说明 : 选择联系人
	 */
	private void startContactPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, contactRequestCodeValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择地址
		if (requestCode == 8193
				&& resultCode == 100) {
			if (data != null) {
				if (provinceView != null) {
					provinceView.setText(data.getStringExtra("addrName"));
					lat = data.getDoubleExtra("lat", 0.0);
					lng = data.getDoubleExtra("lng", 0.0);

					matchCityId(data.getStringExtra("cityname"));
				}
			}
		}

		// 选择联系人
		if (requestCode == contactRequestCodeValue) {
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver reContentResolverol = getContentResolver();
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				cursor.moveToFirst();

				// 没有读到联系人时提示打开权限
				if (!(cursor.moveToFirst())) {
					Toast.makeText(NewOrEditMyAddrActivity.this, "请打开相关联系人的权限",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= 9) {
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(),
								null));
					} else if (Build.VERSION.SDK_INT <= 8) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings",
								"com.android.settings.InstalledAppDetails");
						intent.putExtra("com.android.settings.ApplicationPkgName",
								getPackageName());

					}
					startActivity(intent);
				} else {
					// The contact's id selects its phone rows. The loop overwrites the fields on
					// each row, so the last number wins, with spaces removed; for example "123
					// 456" becomes "123456".
					if (cursor != null && cursor.getColumnIndex(Phone.DISPLAY_NAME) >= 0) {
						String username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)); // 获取联系人的姓名
						String userId = cursor.getString(cursor.getColumnIndex(Phone._ID)); // 条件userId
						Cursor phone = reContentResolverol
								.query(Phone.CONTENT_URI, // URI
										null, // 字段
										Phone.CONTACT_ID + " = ?", // selection语句
										new String[] { userId }, // selectionArgs语句
										null); // sort语句
						while (phone.moveToNext()) { // 循环类型
							String usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER)); // 从数据条中获取字段值，用于显示
							contactEdit.setText(username);
							mobileEdit.setText(usernumber.replace(" ", ""));
						}
						phone.close();
					}

				}

			}
		}

	}

	/**
	 *
	 * 说明 : 根据城市名称寻找并设置城市id
	 *
	 * @param cityname
	 */
	private void matchCityId(String cityname) {
		CityList cityList = new CityList();
		int ret = cityList.loadCities(NewOrEditMyAddrActivity.this);
		// The lookup only runs when loadCities returns 0 and the name is non-empty. Any city whose
		// name is a prefix of cityname sets cityId. The loop does not stop early, so the last
		// match in list order wins, and with no match cityId keeps its previous value.
		if (ret == 0) {
			if (TextUtils.isEmpty(cityname) == false && cityList.cities != null) {
				if (cityList.cities.size() > 0) {
					for (int j = 0; j < cityList.cities.size(); j++) {
						if (cityname.startsWith(cityList.cities.get(j).cityname)) {
							cityId = cityList.cities.get(j).cityid;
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
		// Fields are checked in display order and only the first empty one is reported. Once all
		// are filled, checkEmoji decides the result.
		boolean isValid = false;
		if (TextUtils.isEmpty(descriptEdit.getText().toString())) {
			Toast.makeText(this, getString(R.string.discript_empty),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(roomEdit.getText().toString())) {
			Toast.makeText(this, getString(R.string.room_empty),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(provinceView.getText().toString())) {
			Toast.makeText(this, getString(R.string.address_empty),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
			Toast.makeText(this, getString(R.string.contact_empty),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			Toast.makeText(this, getString(R.string.contact_mobile_empty),
					Toast.LENGTH_LONG).show();
		} else if (checkEmoji(contactEdit.getText().toString(), provinceView.getText()
				.toString(), roomEdit.getText().toString())) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 *
	 * 说明 : 检查名称、地址等的输入是否有特殊符号
	 *
	 * @param nick
	 * @param addr
	 * @param room
	 * @return
	 */
	private boolean checkEmoji(String nick, String addr, String room) {
		boolean isValid = true;

		// Only the contact name, address and room text are checked. The description and mobile are
		// not.
		if (GlobalUtils.containsXmlChar(nick)
				|| GlobalUtils.containsXmlChar(addr)
				|| GlobalUtils.containsXmlChar(room)) {
			Toast.makeText(NewOrEditMyAddrActivity.this,
					getString(R.string.emoji_error), Toast.LENGTH_SHORT).show();
			isValid = false;
		}

		return isValid;
	}

	/**
	 *
	 * 说明 :添加或者修改地址 （optype 0：添加；1：修改；2：删除）
	 *
	 * @param optype
	 * @param addrid
	 * @param defaultAddr 0：设置为默认地址；1：不设置为默认地址
	 */
	public void saveAddress(int optype, long addrid, int defaultAddr) {
		// An empty description is replaced by a placeholder before validation, so that check never
		// blocks saving; the placeholder is also sent to the server.
		if (TextUtils.isEmpty(descriptEdit.getText().toString())) {
			descriptEdit.setText("describe");
		}
		if (validateInput()) {
			// All values are read from the views at send time. The user id comes from the command
			// service.
			request.setAddrEdit(ensureCmdService().getUserInfo().userId, optype, addrType,
					addrid, contactEdit.getText().toString(), cityId,
					provinceView.getText().toString(),
					mobileEdit.getText().toString(), lat, lng, roomEdit
							.getText().toString(), descriptEdit.getText()
							.toString(), defaultAddr);
			// The address is cached only when it becomes the default. It is stored as one
			// comma-joined string: address,lat,lng,cityId,name,mobile,room,description,cityName.
			if (defaultAddr == 0) {
				AppPreferences appPreferences = new AppPreferences(this);
				
				appPreferences.setAddressMessage(
						provinceView.getText().toString() + "," + lat + "," + lng + "," + cityId + "," +
								contactEdit.getText().toString() + "," + mobileEdit.getText().toString() + "," +
								roomEdit.getText().toString() + ","  + descriptEdit.getText().toString() + "," + cityName);

			}
			// The reply comes back asynchronously through onCmdResult.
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
		// Returns false for replies to other commands so that other handlers can process them.
		if (request.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(request, response, rawJson);
			if (request.getResponse().respCode == 0) {
				// Modes 0 and 2 show the "added" message. Every other mode shows the "modified"
				// message.
				if (mode == 0 || mode == 2)
					Toast.makeText(NewOrEditMyAddrActivity.this, "添加成功", 1)
							.show();
				else
					Toast.makeText(NewOrEditMyAddrActivity.this, "修改成功", 1)
							.show();
				finishWithResult();
			} else {
				// An error dialog is shown only when the failure was not an exception.
				if (!isException) {
					ErrorDialogHelper.showError(NewOrEditMyAddrActivity.this,
							request);
				}
			}
			return true;
		}
		return false;
	}

	private void finishWithResult() {
		// Modes 0, 1, 4 and 5 return -8194, and modes 3 and 6 return 100. All remaining modes,
		// such as 2 and 7, return MsgCodes.RESULT_ADDRESS_UPDATED.
		if (mode == 0) {
			Logger.logVerbose("NEWOREDITMYOFTENADDR", "NEWOREDITMYOFTENADDR");
			this.setResult(-8194);
		} else if (mode == 1 || mode == 4) {
			Logger.logVerbose("FLAGEDITADDR", "FLAGEDITADDR");
			this.setResult(-8194);
		} else if (mode == 3 || mode == 6) {
			this.setResult(100);
		} else if (mode == 5) {
			this.setResult(-8194);
		} else {
			Logger.logVerbose("FLAGNEWADDR", "FLAGNEWADDR");
			setResult(MsgCodes.RESULT_ADDRESS_UPDATED);
		}
		this.finish();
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
	public void onAuthResult(int optype, int state, String token,
			boolean silence, int netErrCode, String netMessage) {
	}
}
