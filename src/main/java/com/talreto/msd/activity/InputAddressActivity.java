/*
 * Collects a contact name, mobile number, address, room detail and optional extras, then hands
 * them back to the calling screen as result extras. On start it reads the launching intent's
 * extras and shows or hides sections based on nodePosition and inputType. It then either prefills
 * the form or at once opens SelectMyAddrActivity, whose result applyCardResult merges back into
 * the fields. Submitting runs validateInput and builds returnIntent; it then either finishes with
 * a result code or, when the checkbox is checked, sends an EditUserAddrCmd and finishes once
 * handleResult sees a zero respCode. A contact picker, a remark bottom dialog with tag shortcuts
 * and a money dialog fill further fields, and cmdRequest must already exist from onInitialized
 * before any save is sent.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for the nav bar, submit button, address text, remark
 * tags and money dialog buttons, and onClick tells them apart by comparing the clicked view
 * against these fields.
 */
public class InputAddressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout navBtnLeft;
    private RelativeLayout navBtnRight;
    private TextView navTitle, txtBtnLeft, txtBtnRight;
    private ImageView imgBtnLeft, imgBtnRight;
    private ClearEditText mobileEdit;
    private EditText contactEdit, addrDetailEdit, descriptEdit, daishouEdit;
    private TextView addressText, submitBtn, remarkText;
    private CheckBox checkBox;
    private LinearLayout checkLayout;
    private RelativeLayout descriptLayout, remarkClickLayout, daishouClickLayout;
    private String contactName, mobile, addressProvince, describe, room;
    private double lat;
    private double lng;
    private RelativeLayout contactNavBtn, presentmentBg;
    /**
     * Request code for the system contact picker; onActivityResult matches it only together with
     * RESULT_OK.
     */
    private final int CONTACT_REQUEST_CODE = 111111;
    /**
     * Also decides how submitAddress reports back: 0 and 3 finish with MsgCodes.CODE_1005, while 1
     * and 2 add the card extras and finish with ADDRESS_REQUEST_CODE.
     */
    private int inputType = 0;// 0、3: 寄件地址; 1、2: 收件地址
    /**
     * Passed to setAddrEdit on every save; nothing in this class changes it from 1.
     */
    private int requestType = 1;
    public EditUserAddrCmd cmdRequest;
    private LoadingDialog loadingDialog;
    /**
     * Built fresh by each submitAddress call and read again by handleResult after the asynchronous
     * save, so a save reply only has a result to return after a submit.
     */
    private Intent returnIntent;
    /**
     * Stays -1 when the extra is absent, which initData treats as "not a node"; any other value
     * switches the screen to node-detail mode and is echoed back unchanged.
     */
    private int nodePosition;
    private String key;
    private double sendLat;
    private int psType, isReceive, activityType, intentFlags;
    private double sendLng;
    private PoiItem locationPoi;
    private String locationAddress;
    private String currentCityName;
    public CityList cityHelper;
    private String pickedCityName;
    private double psDistance;
    /**
     * Serves both as the request code for SelectMyAddrActivity and as the result code this screen
     * sets for inputType 1 and 2 and for non-3 activityType saves.
     */
    public static int ADDRESS_REQUEST_CODE = 0x2001;
    private RelativeLayout remarkLayout;
    private RelativeLayout daishouLayout;
    private int selectCar;
    private String cityName;
    private int othersysType;
    private String saveCityId;
    private String nodeRemark;
    private String nodeDaishou;
    private String selectCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initNavBar and initViews must run before initData, because initData writes to navTitle,
        // the remark and daishou layouts, checkLayout and recAddressIcon.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_address);
        initNavBar();
        initViews();
        initRemarkDialog();
        initData();
        loadingDialog = new LoadingDialog(this);

    }

    /**
     * Reads every extra with its own default and then sets up the layout, so a missing extra gives
     * 0, null, -1 for node_position, 1 for isReceive or 2 for activity_type.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            addressProvince = intent.getStringExtra("cardAddrProvice");
            mobile = intent.getStringExtra("mobile");
            room = intent.getStringExtra("room");
            inputType = intent.getIntExtra("input_type", 0);
            contactName = intent.getStringExtra("name");
            nodePosition = intent.getIntExtra("node_position",-1);
            psType = intent.getIntExtra("ps_type", 0);
            key = intent.getStringExtra("key");
            sendLat = intent.getDoubleExtra("sendLat", 0);
            sendLng = intent.getDoubleExtra("sendLng", 0);
            locationPoi = intent.getParcelableExtra("location_poi");
            locationAddress = intent.getStringExtra("location_address");
            currentCityName = intent.getStringExtra("current_cityname");
            isReceive = intent.getIntExtra("isReceive", 1);
            activityType = intent.getIntExtra("activity_type", 2);
            // The launching intent's flags are kept so openSelectAddress can pass the same flags
            // on to the address picker.
            intentFlags = intent.getFlags();
            selectCar = intent.getIntExtra("select_car", 0);
            cityName = intent.getStringExtra("cityname");
            othersysType = intent.getIntExtra("othersystype",0);
            nodeRemark = intent.getStringExtra("node_remark");
            nodeDaishou = intent.getStringExtra("node_daishou");
            // Node mode ignores inputType for layout: the title is always the node title, both
            // extra sections are shown and the save checkbox is hidden.
            if(nodePosition != -1){
                navTitle.setText(getString(R.string.node_detail));
                daishouLayout.setVisibility(View.VISIBLE);
                remarkLayout.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
            }else {
                daishouLayout.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
                // Values outside 0 to 3 leave the title and icon as they are in the layout.
                if (inputType == 0) {
                    navTitle.setText(getString(R.string.send_det));
                    checkLayout.setVisibility(View.GONE);
                    recAddressIcon.setVisibility(View.GONE);
                } else if (inputType == 1) {
                    navTitle.setText(getString(R.string.rec_det));
                    checkLayout.setVisibility(View.GONE);
                    recAddressIcon.setVisibility(View.VISIBLE);
                } else if (inputType == 2) {
                    navTitle.setText(getString(R.string.rec_det));
                    checkLayout.setVisibility(View.VISIBLE);
                    recAddressIcon.setVisibility(View.VISIBLE);
                } else if (inputType == 3) {
                    navTitle.setText(getString(R.string.send_det));
                    checkLayout.setVisibility(View.VISIBLE);
                    recAddressIcon.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the inputType branch so that any positive othersysType hides the icon even
        // for receive types 1 and 2.
        if (othersysType > 0) {
            recAddressIcon.setVisibility(View.GONE);
        }
        // 有传值则直接填写，否则去选择地址
        if (!TextUtils.isEmpty(addressProvince) && lat > 0 && lng > 0) {
            fillForm();
        } else {
            openSelectAddress();
        }
    }

    /**
     * Copies the values read from the intent into the widgets without checking them; validation
     * happens only on submit.
     */
    private void fillForm() {
        contactEdit.setText(contactName);
        mobileEdit.setText(mobile);
        addrDetailEdit.setText(room);
        addressText.setText(addressProvince);
        remarkText.setText(nodeRemark);
        daishouEdit.setText(nodeDaishou);
    }

    /**
     * Shown only for receive types 1 and 2 (and never when othersysType is positive), marking the
     * address text as tappable to reopen the picker.
     */
    private ImageView recAddressIcon;

    private void initViews() {
        recAddressIcon = (ImageView) findViewById(R.id.iv_rec_address);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        descriptLayout = (RelativeLayout) findViewById(R.id.rl_descirt);
        descriptEdit = (EditText) findViewById(R.id.et_descirt);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        mobileEdit = (ClearEditText) findViewById(R.id.et_mobile);
        addrDetailEdit = (EditText) findViewById(R.id.et_AddrDetail);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressText.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        submitBtn = (TextView) findViewById(R.id.tv_submit);
        submitBtn.setOnClickListener(this);
        // Checking the box reveals the description field, and its checked state is read again on
        // submit to require a description and to choose a server save over a plain return.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    descriptLayout.setVisibility(View.VISIBLE);
                } else {
                    descriptLayout.setVisibility(View.GONE);
                }
            }
        });
        contactNavBtn = (RelativeLayout) findViewById(R.id.navBtnContact);
        contactNavBtn.setOnClickListener(this);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_remark);
        daishouLayout = (RelativeLayout) findViewById(R.id.rl_daishou);
        remarkClickLayout = (RelativeLayout) findViewById(R.id.rl_remark_click);
        daishouClickLayout = (RelativeLayout) findViewById(R.id.rl_daishou_click);
        remarkText = (TextView) findViewById(R.id.et_note);
        daishouClickLayout.setOnClickListener(this);
        daishouEdit = (EditText) findViewById(R.id.et_daishou);
        remarkClickLayout.setOnClickListener(this);
    }

    private void initNavBar() {
        navTitle = (TextView) findViewById(R.id.navTitle);
        navBtnLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(this);
        imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_fh);
        txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);
        navBtnRight = (RelativeLayout) findViewById(R.id.navBtnRight);
        navBtnRight.setOnClickListener(this);
        navBtnRight.setVisibility(View.GONE);
        imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_lxzk);
        txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);

    }

    private View remarkDialogView;
    private TextView tagHeavy, tagBig, tagCall, tagExtra, remarkCountText, tagWarm, tagIce;
    private BottomDialog remarkDialog;
    private EditText remarkEdit;
    private AlertDialog presentmentDialog;
    private RelativeLayout presentmentCloseBtn;
    private EditText moneyEdit;
    private Button presentmentConfirmBtn;

    /**
     * Inflates the remark view once; the BottomDialog that shows it is created lazily in
     * showRemarkDialog. The confirm button copies the editor into remarkText, while close drops
     * edits, because each open reloads the editor from remarkText.
     */
    private void initRemarkDialog() {
        remarkDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_remark, null);
        RelativeLayout rl_titlebg = (RelativeLayout) remarkDialogView.findViewById(R.id.layBarContent);
        rl_titlebg.setBackground(getResources().getDrawable(R.color.gray_f0));
        TextView navTitle = (TextView) remarkDialogView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources().getColor(R.color.c44));
        navTitle.setText(getString(R.string.remark_title));
        RelativeLayout navBtnleft = (RelativeLayout) remarkDialogView.findViewById(R.id.navBtnLeft);
        navBtnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remarkDialog.dismiss();
            }
        });
        ImageView imgBtnleft = (ImageView) remarkDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnleft.setImageResource(R.drawable.button_tk_title_gb);
        TextView txtBtnleft = (TextView) remarkDialogView.findViewById(R.id.txtBtnLeft);
        txtBtnleft.setVisibility(View.GONE);

        navBtnRight = (RelativeLayout) remarkDialogView.findViewById(R.id.navBtnRight);
        ImageView imgBtnRight = (ImageView) remarkDialogView.findViewById(R.id.imgBtnRight);
        imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
        RelativeLayout navBtnRight = (RelativeLayout) remarkDialogView.findViewById(R.id.navBtnRight);
        navBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remarkDialog.dismiss();
                String remark = remarkEdit.getText().toString();
                remarkText.setText(remark);
            }
        });
        tagHeavy = (TextView) remarkDialogView.findViewById(R.id.tv_remark_heavy);
        tagHeavy.setOnClickListener(this);
        tagBig = (TextView) remarkDialogView.findViewById(R.id.tv_remark_big);
        tagBig.setOnClickListener(this);
        tagCall = (TextView) remarkDialogView.findViewById(R.id.tv_remark_call);
        tagCall.setOnClickListener(this);
        tagExtra = (TextView) remarkDialogView.findViewById(R.id.tv_remark_extera);
        tagExtra.setOnClickListener(this);
        tagWarm = (TextView) remarkDialogView.findViewById(R.id.tv_remark_warm);
        tagWarm.setOnClickListener(this);
        tagIce = (TextView) remarkDialogView.findViewById(R.id.tv_remark_ice);
        tagIce.setOnClickListener(this);
        remarkCountText = (TextView) remarkDialogView.findViewById(R.id.tv_num);
        remarkEdit = (EditText) remarkDialogView.findViewById(R.id.et_remark);
        // Only afterTextChanged does work, showing the editor's current length as a character
        // count.
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remarkCountText.setText(s.toString().length() + "");

            }
        });
    }

    @Override
    public void onUserDataLoaded() {

    }

    /**
     * The save command exists only after this callback, so requestAddressSave depends on it having
     * run.
     */
    @Override
    public void onInitialized() {
        // Created here rather than in onCreate, so requestAddressSave and handleResult rely on
        // this callback having run; 0x00010001 is 65537 and 65536 * 2 - 1 is 131071.
        cmdRequest = new EditUserAddrCmd();
        cmdRequest.setIndexRange(0x00010001, 65536 * 2 - 1);
        cmdRequest.setResponse(new CmdRespEmpty());
    }

    @Override
    public void onLoginReady() {

    }

    @Override
    public void onClick(View v) {
        // The money dialog fields stay null until that dialog is first shown, so those branches
        // cannot match before then.
        if (v == navBtnLeft) {
            finish();
        } else if (v == contactNavBtn) {
            pickContact();
        } else if (v == submitBtn) {
            submitAddress();
        } else if (v == daishouClickLayout) {
            showPresentmentDialog();
        } else if (v == remarkClickLayout) {
            showRemarkDialog();
        } else if (v == tagBig) {
            // Each tag view maps to the index convention of insertRemarkTag, e.g. tagBig to 4 and
            // tagIce to 0.
            insertRemarkTag(4);
        } else if (v == tagCall) {
            insertRemarkTag(2);
        } else if (v == tagHeavy) {
            insertRemarkTag(5);
        } else if (v == tagExtra) {
            insertRemarkTag(3);
        } else if (v == tagIce) {
            insertRemarkTag(0);
        } else if (v == tagWarm) {
            insertRemarkTag(1);
        } else if (v == presentmentCloseBtn) {
            GlobalUtils.hideSoftInput(moneyEdit);
            presentmentDialog.dismiss();
        } else if (v == presentmentConfirmBtn) {
            confirmPresentment();
        } else if (v == addressText) {
            // The address can be re-picked from here only for inputType 1 with no othersysType;
            // other modes keep the address fixed after the first pick.
            if (othersysType == 0 && inputType == 1) {
                openSelectAddress();
            }

        }
    }

    /**
     * Passes the shared context on to the picker and returns through onActivityResult with
     * ADDRESS_REQUEST_CODE, where result 100 fills the form and result 200 with no data closes
     * this screen if no coordinates were ever set.
     */
    private void openSelectAddress() {
        Intent intent = new Intent(this, SelectMyAddrActivity.class);

        intent.putExtra("ps_type", psType);
        intent.putExtra("sendLat", sendLat);
        intent.putExtra("sendLng", sendLng);
        intent.setFlags(intentFlags);
        intent.putExtra("key", key);
        intent.putExtra("isReceive", isReceive);
        intent.putExtra("activity_type", activityType);
        // The key is sent exactly as "intput_type" with the fixed value 1, whatever this screen's
        // own inputType is.
        intent.putExtra("intput_type", 1);
        intent.putExtra("select_car", selectCar);
        intent.putExtra("cityname", cityName);
        intent.putExtra("location_poi", locationPoi);
        intent.putExtra("location_address", locationAddress);
        intent.putExtra("current_cityname", currentCityName);
        // Finishes any picker instance still alive before starting a new one, so only the newly
        // started picker delivers a result.
        if (SelectMyAddrActivity.instance != null) {
            SelectMyAddrActivity.instance.finish();
        }
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    /**
     * Parses the trimmed money text; a parse failure, including empty text, shows a toast, clears
     * the daishou field and leaves the dialog open.
     */
    private void confirmPresentment() {
        Double money = 0d;
        try {
            money = Double.parseDouble(moneyEdit.getText().toString().trim());
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.money_error2), Toast.LENGTH_SHORT).show();
            daishouEdit.setText("");
            return;
        }
        // Zero clears the field, and other values are stored in Double's string form, so typing
        // "5" puts "5.0" into daishouEdit.
        if (money == 0d)
            daishouEdit.setText("");
        else
            daishouEdit.setText("" + money);
        GlobalUtils.hideSoftInput(moneyEdit);
        presentmentDialog.dismiss();
    }

    /**
     * 插入备注标签
     *
     * @param index 0:ice 1:warm 2:call 3:extra 4:big 5:heavy
     */
    public void insertRemarkTag(int index) {
        String tagstr = "";
        switch (index) {
            case 0:
                tagstr = tagIce.getText().toString();
                break;
            case 1:
                tagstr = tagWarm.getText().toString();
                break;
            case 2:
                tagstr = tagCall.getText().toString();
                break;
            case 3:
                tagstr = tagExtra.getText().toString();
                break;
            case 4:
                tagstr = tagBig.getText().toString();
                break;
            case 5:
                tagstr = tagHeavy.getText().toString();
                break;
            default:
                break;
        }
        if (remarkEdit.hasFocus()) {
            int mCursorIndex = remarkEdit.getSelectionStart();
            Editable et = remarkEdit.getEditableText();
            // A comma separates the tag from existing text, e.g. editor "abc" plus tag T becomes
            // "abc,T".
            if (et.length() > 0) {
                tagstr = "," + tagstr;
            }
            // A cursor inside the text inserts there, e.g. cursor 1 in "abc" gives "a,Tbc"; a
            // cursor at the end or a negative one appends instead.
            if (mCursorIndex >= 0 && mCursorIndex < et.length()) {
                et.insert(mCursorIndex, tagstr);
            } else {
                et.append(tagstr);
            }
        }
    }

    /**
     * Builds the BottomDialog on first use around the view inflated in initRemarkDialog, and skips
     * showing while the activity is finishing.
     */
    private void showRemarkDialog() {
        if (remarkDialog == null) {
            remarkDialog = new BottomDialog(this);
            remarkDialog.setContentView(remarkDialogView);
            remarkDialog.setListener(new BottomDialog.TouchListener() {

                @Override
                public void onTouched() {
                    Logger.logVerbose("selectGoodDialog", "dimiss");
                }
            });
        }
        if (!this.isFinishing()) {
            // Reloading from remarkText each time makes the visible remark the single source,
            // discarding anything typed before a previous close.
            remarkEdit.setText(remarkText.getText().toString());
            remarkDialog.show();
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false; the
     * coordinate check reads the lat and lng fields, not any argument.
     */
    private boolean validateInput(String mobile, String contact, String address, String room, String discript) {
        // Contact and mobile are skipped only when psType is 1 and this is a node (nodePosition !=
        // -1). The mobile check counts characters only, so any 11-character string passes. When
        // the checkbox is checked this method also sets saveCityId and describe, and
        // requestAddressSave reads those values, so validation must run before the save.
        if (psType != 1 || nodePosition == -1) {
            if (TextUtils.isEmpty(contact)) {
                Toast.makeText(this, getString(R.string.contact_empty), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                Toast.makeText(this, getString(R.string.current_11_message), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, getString(R.string.address_empty), Toast.LENGTH_SHORT).show();

            return false;
        }
        if (TextUtils.isEmpty(room)) {
            Toast.makeText(this, getString(R.string.room_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (checkBox.isChecked()) {
            if (TextUtils.isEmpty(discript)) {
                Toast.makeText(this, getString(R.string.discript_empty), Toast.LENGTH_SHORT).show();
                return false;
            }
            saveCityId = getCityCode(cityName);
            this.describe = discript;
        }
        if (lat == 0 || lng == 0) {
            Toast.makeText(this, getString(R.string.location_again), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An empty name falls back to locationPoi's city code, or "" when that is also null. Otherwise
     * the city list is loaded once and cached in cityHelper, and a load result of 0 is taken as
     * success.
     */
    private String getCityCode(String cityname) {
        String cityid = "";
        if (TextUtils.isEmpty(cityname)) {
            if (locationPoi != null) {
                cityid = locationPoi.getCityCode();
            }
        } else {
            if (cityHelper == null) {
                cityHelper = new CityList();
                // If loading fails, cityHelper is still kept, so later calls go to the else branch
                // and search whatever cities holds.
                if (cityHelper.loadCities(this) == 0 && cityHelper.cities != null && cityHelper.cities.size() > 0) {
                    for (int i = 0; i < cityHelper.cities.size(); i++) {

                        // Matching is by prefix and keeps scanning, so the last matching entry
                        // wins; for the name "ABx" with entries "A" then "AB", the id of "AB" is
                        // returned.
                        if (cityname.startsWith(cityHelper.cities.get(i).cityname)) {
                            cityid = cityHelper.cities.get(i).cityid;
                        }
                    }
                }
            } else {
                if (cityHelper.cities != null && cityHelper.cities.size() > 0) {
                    for (int i = 0; i < cityHelper.cities.size(); i++) {
                        if (cityname.startsWith(cityHelper.cities.get(i).cityname)) {
                            cityid = cityHelper.cities.get(i).cityid;
                        }
                    }
                }
            }
        }
        return cityid;
    }

    /**
     * Writes the trimmed widget values back into the fields before validation, so later reads of
     * mobile, contactName, addressProvince and room see what was submitted.
     */
    private void submitAddress() {
        returnIntent = new Intent();
        mobile = mobileEdit.getText().toString().trim();
        contactName = contactEdit.getText().toString().trim();
        addressProvince = addressText.getText().toString().trim();
        room = addrDetailEdit.getText().toString().trim();
        String discript = descriptEdit.getText().toString().trim();
        if (validateInput(mobile, contactName, addressProvince, room, discript)) {
            // An empty daishou field is reported as "0"; any other text is passed untrimmed.
            String daishouStr = (TextUtils.isEmpty(daishouEdit.getText().toString())) ? "0" : daishouEdit.getText()
                    .toString();
            returnIntent.putExtra("mobile", mobile);
            returnIntent.putExtra("contact", contactName);
            returnIntent.putExtra("address", addressProvince);
            returnIntent.putExtra("room", room);
            returnIntent.putExtra("lat", lat);
            returnIntent.putExtra("lng", lng);
            returnIntent.putExtra("node_position",nodePosition);
            returnIntent.putExtra("node_daishou",daishouStr);
            returnIntent.putExtra("node_remark",remarkText.getText().toString());
            returnIntent.putExtra("select_cityid",selectCityId);
            returnIntent.putExtra("select_cityname",cityName);
            returnIntent.putExtra("ps_distance",psDistance);
            // For send types the checkbox alone chooses between a server save, whose reply
            // finishes the screen, and an immediate CODE_1005 result.
            if (inputType == 0 || inputType == 3) {
                if (checkBox.isChecked()) {
                    requestAddressSave();
                } else {
                    setResult(MsgCodes.CODE_1005, returnIntent);
                    finish();
                }
            } else {
                if (inputType == 1 || inputType == 2) {

                    // saveCityId and describe come either from validateInput when the box is
                    // checked or from the last applyCardResult, so they may be null when neither
                    // has set them.
                    returnIntent.putExtra("saveCityid", saveCityId);
                    returnIntent.putExtra("describe", describe);
                    returnIntent.putExtra("cardName", contactName);
                    returnIntent.putExtra("cityname", cityName);
                    returnIntent.putExtra("cardMobile", mobile);
                    returnIntent.putExtra("cardAddrProvice", addressProvince);
                    returnIntent.putExtra("cardAddrDetail", room);
                    returnIntent.putExtra("cardLat", lat);
                    returnIntent.putExtra("cardLng", lng);
                    if (checkBox.isChecked()) {
                        requestAddressSave();
                    } else {
                        setResult(ADDRESS_REQUEST_CODE, returnIntent);
                        finish();
                    }
                }

            }
        }
    }

    /**
     * The AlertDialog is created once but its content is set and its views looked up again on
     * every show.
     */
    private void showPresentmentDialog() {
        if (presentmentDialog == null) {
            presentmentDialog = new AlertDialog.Builder(InputAddressActivity.this).create();
        }
        // show() runs before the window setup because AlertDialog builds its own content on first
        // show, which would otherwise replace the custom layout.
        presentmentDialog.show();
        presentmentDialog.setCanceledOnTouchOutside(false);
        Window window = presentmentDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the money field inside the AlertDialog take input
        // from the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_presentment);
        window.setGravity(Gravity.BOTTOM);
        // Rebinding points moneyEdit, presentmentBg and presentmentConfirmBtn at the views just
        // inflated, which confirmPresentment and moneyWatcher then use.
        initPresentmentViews(window);
        // 获取焦点并显示软键盘
        moneyEdit.setFocusable(true);
        GlobalUtils.showSoftInput(moneyEdit);
    }

    /**
     * Hides the confirm button and uses the plain background while the field is empty, so an empty
     * amount cannot be confirmed by button.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                presentmentConfirmBtn.setVisibility(View.INVISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay);
            } else {
                presentmentConfirmBtn.setVisibility(View.VISIBLE);
                presentmentBg.setBackgroundResource(R.drawable.corners_pay_selected);

            }
        }
    };

    private void initPresentmentViews(Window window) {
        RelativeLayout rl_titlebg = (RelativeLayout) window.findViewById(R.id.layBarContent);
        rl_titlebg.setBackground(getResources().getDrawable(R.color.gray_f0));
        presentmentBg = (RelativeLayout) window.findViewById(R.id.rl_presentment_bg);
        presentmentCloseBtn = (RelativeLayout) window.findViewById(R.id.dialog_Nav).findViewById(R.id.navBtnLeft);
        presentmentCloseBtn.setOnClickListener(this);
        moneyEdit = (EditText) window.findViewById(R.id.et_money);
        presentmentConfirmBtn = (Button) window.findViewById(R.id.btn_right);
        presentmentConfirmBtn.setOnClickListener(this);
        TextView navTitle = (TextView) window.findViewById(R.id.dialog_Nav).findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.tx_presentment));
        moneyEdit.addTextChangedListener(moneyWatcher);
    }

    /**
     * The chosen contact comes back in onActivityResult under CONTACT_REQUEST_CODE.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_REQUEST_CODE);
    }

    // 提交保存地址请求
    public void requestAddressSave() {
        loadingDialog.show();
        cmdRequest.setAddrEdit(ensureCmdService().getUserInfo().userId, 0, requestType, 0, contactEdit.getText().toString(),
                saveCityId, addressText.getText().toString(), mobileEdit.getText().toString(),
                lat, lng, addrDetailEdit.getText().toString(),
                descriptEdit.getText().toString(), 1);

        ensureCmdService().sendCmd(cmdRequest, false, -1, -1, false, true);

    }

    /**
     * Returns false for replies that do not belong to cmdRequest and true for those that do,
     * whether they succeed or fail.
     */
    public boolean handleResult(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean isErr) {
        boolean b = true;
        if (cmdRequest.matchesResult(request)) {
            ensureCmdService().handleCmdResponse(cmdRequest, resp, msg);
            // Success always finishes the screen, with CODE_1005 when activityType is 3 and
            // ADDRESS_REQUEST_CODE otherwise, whatever inputType is.
            if (cmdRequest.getResponse().respCode == 0) {
                loadingDialog.dismiss();
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                if (activityType == 3) {
                    setResult(MsgCodes.CODE_1005, returnIntent);
                    finish();
                } else {
                    setResult(ADDRESS_REQUEST_CODE, returnIntent);
                    finish();
                }
            } else {
                loadingDialog.dismiss();
                // When isErr is true no error dialog is shown here; only the loading dialog is
                // closed.
                if (!isErr) {
                    ErrorDialogHelper.showError(this, cmdRequest);
                }
            }
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject msg, boolean isErr) {
        return handleResult(request, resp, msg, isErr);
    }

    @Override
    public boolean onImageResult(CmdCallback cmd, boolean isErr) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isErr) {
        return false;
    }

    @Override
    public void onAuthResult(int code, int msg, String eventID, boolean isError, int cmdID, String extra) {

    }

    /**
     * Handles three cases: a picked contact, a filled address card (result 100), and a cancelled
     * first pick (result 200 with no data) that leaves nothing to edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONTACT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            String phoneNumber = null;
            String contactName = null;
            String contactId = null;
            // 得到ContentResolver对象
            ContentResolver cr = getContentResolver();
            // 取得电话本中开始一项的光标
            cursor = cr.query(data.getData(), null, null, null, null);
            // A null cursor is treated as missing contacts permission and only shows a toast.
            if (cursor == null) {
                Toast.makeText(InputAddressActivity.this, "请打开相关联系人读写权限", Toast.LENGTH_SHORT).show();
            } else {
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    // 取得联系人姓名
                    if (cursor.getColumnIndex(Phone.DISPLAY_NAME) >= 0) {
                        int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                        contactName = cursor.getString(nameFieldColumnIndex);
                        // The picked row's _ID is used as contact_id in a second query on the
                        // phone table.
                        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
                        Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?",
                                new String[]{contactId}, null);
                        // Each phone row overwrites the previous one, so the number shown is the
                        // last one returned; spaces are removed, e.g. "123 4567" becomes
                        // "1234567".
                        while (phone != null && phone.moveToNext()) {
                            phoneNumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNumber = phoneNumber.replace(" ", "");
                            contactEdit.setText(contactName);
                            mobileEdit.setText(phoneNumber);
                        }
                        if (phone != null) {
                            phone.close();
                        }
                    }
                } else {
                    // An empty result is also treated as a permission problem and opens the app's
                    // system settings page.
                    Toast.makeText(InputAddressActivity.this, "请打开相关联系人的权限", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and later have the app details settings action; older versions open
                    // the settings app's details class directly.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings",
                                "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                }
                cursor.close();
            }
        } else if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 100) {
            if (data != null) {
                applyCardResult(data);
            }
        } else if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 200 && data == null
                && this.lat == 0 && this.lng == 0) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity goes away avoids leaking its window.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 地址页选地址
     */
    private void applyCardResult(Intent data) {
        saveCityId = data.getStringExtra("saveCityid");
        describe = data.getStringExtra("describe");
        if(!TextUtils.isEmpty(saveCityId)){
            selectCityId = saveCityId;
        }
        pickedCityName = data.getStringExtra("cityname");
        if (!TextUtils.isEmpty(pickedCityName)) {
            cityName = pickedCityName;
        }
        psDistance = data.getDoubleExtra("ps_distance", 0);
        contactName = data.getStringExtra("cardName");
        mobile = data.getStringExtra("cardMobile");
        addressProvince = data.getStringExtra("cardAddrProvice");
        room = data.getStringExtra("cardAddrDetail");
        lat = data.getDoubleExtra("cardLat", 0);
        lng = data.getDoubleExtra("cardLng", 0);

        // Address, room and description are always overwritten, even with empty or null values.
        addressText.setText(addressProvince);
        if (!TextUtils.isEmpty(contactName)) {
            contactEdit.setText(contactName);
        }
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
        }
        addrDetailEdit.setText(room);
        descriptEdit.setText(describe);
        // The result is still applied when address or coordinates are missing; the toast only
        // warns, and validateInput blocks the later submit.
        if (TextUtils.isEmpty(addressProvince) || lat == 0 || lng == 0) {
            Toast.makeText(this, getString(R.string.location_again), Toast.LENGTH_SHORT).show();
        }
    }

}
