package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.VerticalViewPager;
import com.rennenex.sdk.uiutils.CityDialogHelper;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import java.util.ArrayList;
import java.util.List;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
    public static int requestCode = 0x2001;
    /**
     * Static, so every instance of this activity shares this value. resetWptype is the only place
     * here that sets it back to 0, and showCountPopup reads it.
     */
    public static int wpType = 0;
    private List<OrderModel> nodeList2 = new ArrayList<>();
    private NodeAddressAdapter nodeAdapter;
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<>();
    private int minWeight = 0;
    private int maxWeight = 0;
    private int weight = 0;
    private WpTypeAdapter adapterWeight;
    /**
     * -1 means no goods type is selected.
     */
    private int selectedIndex = -1;
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private String mapKey;
    private String cardName2;
    private String cardMobile2;
    private Double cardLat;
    private Double cardLng;
    private Double latitude;
    private Double longitude;
    private String cityCode;
    private String cardAddrDetail;
    private String cardAddrProvince;
    private String senderAddrProvince;
    private String cityName;
    private String cardDescribe = "";
    private String cardDescribe2 = "";
    private String cardDetail;
    private PoiItem poiItem;
    private int isMobileRec = 0;
    private BottomDialog bottomDialog;
    private TextView payAmountText;
    private BottomDialog passwordDialog;
    private EditText etMoney;
    private BottomDialog redBagDialog;
    private View redBagDialogView;
    private TextView senderNameView;
    private TextView senderMobileView;
    private TextView receiverNameView;
    private TextView codAmountView;
    private TextView receiverMobileView;
    private TextView receiverAddressView;
    private TextView senderAddressView;
    private TextView remarkHeavy;
    private TextView remarkBig;
    private TextView remarkCall;
    private TextView remarkExtra;
    private TextView remarkWarm;
    private TextView remarkIce;
    private RelativeLayout titleLayout;
    private RelativeLayout senderLayout;
    private RelativeLayout receiverLayout;
    private RelativeLayout goodsLayout;
    private RelativeLayout countLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout codLayout;
    private RelativeLayout clerkLayout;
    private RelativeLayout remarkLayout;
    private TextView totalPriceView;
    private LinearLayout nodeLayout;
    private SetMyServicePayCmd orderCmd;
    private AppPreferences appPreferences;
    private View codView;
    private AlertDialog codDialog;
    private EditText codInput;
    private Dialog countDialog;
    private RelativeLayout layoutNavRight;
    private TextView codAmountLabel;
    private TextView wpTypeValueView;
    private TextView clerkLabelView;
    private TextView clerkDropView;
    private TextView clerkDisplayView;
    public String orderId;
    private int mode;
    private boolean isCodeClerk = false;
    private boolean timeChangeDisabled = false;

    private View wpTypeDialogView;
    private BottomDialog wpTypeDialog;
    private TextView minWeightText;
    private TextView maxWeightText;
    private RelativeLayout plusButton;
    private RelativeLayout minusButton;
    private RecyclerView rvWpType;
    private TextView countValueText;
    /**
     * Opens the goods type and weight dialog. An empty type list only shows a toast. With a
     * selection, negative bounds from the type are treated as 0, and the weight is clamped into
     * them. Example: wgminkg 5, wgmaxkg 20 and weight 30 show 20, with plus in its limit style.
     */
    private void showWptypeDialog() {
        layoutNavRight.setVisibility(View.GONE);
        if (wpTypeList.size() == 0) {
            Toast.makeText(this, getString(R.string.no_wptype), Toast.LENGTH_SHORT).show();
        } else {
            // selectedIndex must be -1 or a valid index into wpTypeList; anything else makes get
            // throw.
            if (selectedIndex >= 0) {
                if (wpTypeList.get(selectedIndex).wgmaxkg >= 0) {
                    maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
                } else {
                    maxWeight = 0;
                }
                if (wpTypeList.get(selectedIndex).wgminkg >= 0) {
                    minWeight = wpTypeList.get(selectedIndex).wgminkg;
                } else {
                    minWeight = 0;
                }
                maxWeightText.setText(maxWeight + "");
                minWeightText.setText(minWeight + "");
                // Clamps run min first, then max, so when a type's minimum exceeds its maximum the
                // weight ends at the maximum. Example: min 10, max 5, weight 0 becomes 10 and then
                // 5.
                if (weight < minWeight) {
                    weight = minWeight;
                }
                if (weight > maxWeight) {
                    weight = maxWeight;
                }
                countValueText.setText("" + weight);
                // The "_2" backgrounds mark a button whose bound is reached. After a reset weight,
                // min and max are all 0, so both use "_2".
                if (weight == maxWeight) {
                    plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                } else {
                    plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                }
                if (weight == minWeight) {
                    minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                } else {
                    minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                }

                rvWpType.b(selectedIndex);
            } else {//从有变没设
                if (wpTypeList.size() > 0) {
                    rvWpType.b(0);
                }
                resetWptype();
            }

            // Built once and reused. The listener reads the fields at touch time, so it sees
            // selections made after it was created.
            if (wpTypeDialog == null) {
                wpTypeDialog = new BottomDialog(this);
                wpTypeDialog.setContentView(wpTypeDialogView);
                wpTypeDialog.setListener(new BottomDialog.TouchListener() {
                    @Override
                    public void onTouched() {
                        //把selectedIndex对应的参数保存进来
                        if (selectedIndex >= 0) {
                            // Unlike the opening path, weight is not clamped against the new
                            // bounds here; only the button backgrounds and the displayed count are
                            // refreshed.
                            maxWeight = wpTypeList.get(selectedIndex).wgmaxkg >= 0 ? wpTypeList.get(selectedIndex).wgmaxkg : 0;
                            minWeight = wpTypeList.get(selectedIndex).wgminkg >= 0 ? wpTypeList.get(selectedIndex).wgminkg : 0;
                            if (weight == maxWeight) {
                                plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
                            } else {
                                plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
                            }
                            if (weight == minWeight) {
                                minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
                            } else {
                                minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
                            }
                            countValueText.setText(weight + "");
                            adapterWeight.setSelected(selectedIndex);
                        } else {
                            resetWptype();
                        }
                        wpTypeDialog.dismiss();
                    }
                });

            }
            // Showing a dialog on a finishing activity can fail with a bad window token, so every
            // dialog here is shown only when the activity is not finishing.
            if (!isFinishing()) {
                wpTypeDialog.show();
            }
        }
    }

    /**
     * Clears the selection, the weight, the bounds and the shared static wpType. Both bound labels
     * show two em dashes until a type is chosen again.
     */
    private void resetWptype() {
        weight = 0;
        wpType = 0;
        selectedIndex = -1;
        maxWeight = 0;
        minWeight = 0;
        countValueText.setText(weight + "");
        maxWeightText.setText("\u2014\u2014");
        minWeightText.setText("\u2014\u2014");
        plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
        minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
        adapterWeight.setSelected(selectedIndex);
        wpTypeValueView.setText("");
    }

    private void addNode() {
        // At most 4 nodes are kept; a fifth add only shows a toast.
        if (nodeList2.size() >= 4) {
            Toast.makeText(this, getString(R.string.node_less5), Toast.LENGTH_SHORT).show();
        } else {
            nodeList2.add(new OrderModel());
            nodeAdapter.setNodes(nodeList2);
            nodeAdapter.notifyDataSetChanged();
            setPageState(1);
        }
    }

    private View stopDialogView;
    private BottomDialog stopDialog;
    private void showStopDialog() {
        if (stopDialog == null) {
            stopDialog = new BottomDialog(this);
            stopDialog.setContentView(stopDialogView);
            stopDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("stopDialog", "onTouchOutSide");
                    stopDialog.dismiss();
                }
            });
            stopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        if (!isFinishing()) {
            stopDialog.show();
        }
    }

    /**
     * Type 1 labels every clerk view as code clerk and 0 as delivery clerk. Any other value
     * changes no labels. An open stop dialog is dismissed in every case.
     */
    private void setClerkType(int type) {
        if (type == 1) {
            clerkTitleView.setText(getString(R.string.code_clerk));
            clerkLabelView.setText(getString(R.string.code_clerk));
            clerkDropView.setText(getString(R.string.code_clerk));
            clerkDisplayView.setText(getString(R.string.code_clerk));
            isCodeClerk=true;
        } else if (type == 0) {
            clerkLabelView.setText(getString(R.string.delivery_clerk));
            clerkTitleView.setText(getString(R.string.delivery_clerk));
            clerkDropView.setText(getString(R.string.delivery_clerk));
            clerkDisplayView.setText(getString(R.string.delivery_clerk));
            isCodeClerk=false;
        }
        if(stopDialog!=null&&stopDialog.isShowing()){
            stopDialog.dismiss();
        }
    }

    private void confirmPassword() {
        // With no password entered the dialog stays open and nothing is submitted.
        if (TextUtils.isEmpty(etMoney.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            GlobalUtils.hideSoftInput(etMoney);
            passwordDialog.dismiss();
            // The password is read and passed on before the next line clears the field; swapping
            // the two lines would submit an empty string.
            submitOrder(etMoney.getText().toString());
            etMoney.setText(null);
        }
    }

    private void showBottomRightDialog() {
        if (redBagDialog == null) {
            redBagDialog = new BottomDialog(this);
            redBagDialog.setContentView(redBagDialogView);
            redBagDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            redBagDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    bottomDialog.dismiss();
                }
            });

        }
        if (!isFinishing()) {
            redBagDialog.show();
        }
    }

    private int payWay = 2;
    private BottomDialog payDialog;
    private View payWayView;
    private ImageView balanceIcon;
    private ImageView cashCouponIcon;
    private long balanceFen;
    private long cashCouponFen;
    /**
     * payAmountText must hold a parseable number, because Double.valueOf throws
     * NumberFormatException on empty or non-numeric text. Balances are compared in fen, so "12.50"
     * becomes 1250.0 for both the balance and coupon checks.
     */
    private void showPayWay() {
        Logger.logError(getClass().getSimpleName(), "selectPayWay>>>>>>>>>>");
        if (balanceFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
            balanceIcon.setImageResource(R.drawable.icon_xxzf);
        } else {
            balanceIcon.setImageResource(R.drawable.icon_xxzf_yewl);
        }
        if (cashCouponFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
            cashCouponIcon.setImageResource(R.drawable.icon_list_xjqzf);
        } else {
            cashCouponIcon.setImageResource(R.drawable.icon_list_wxjq);
        }
        if (payDialog == null) {
            payDialog = new BottomDialog(this);
            payDialog.setContentView(payWayView);
            payDialog.setWindowAnim(R.style.dialog_bottom_style_right);
            payDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    bottomDialog.dismiss();
                }
            });

        }
        if (!isFinishing()) {
            payDialog.show();
        }
    }

    private void submitPay() {
        CommonUtils.parseCentsOrZero(payAmountText.getText().toString());
        // Pay ways 3 and 4 go through the password dialog first. Way 2, the default, needs WeChat
        // registration to succeed. Every other way submits straight away with a null password.
        if (payWay == 3 || payWay == 4) {
            showPwdDialog();
        } else if (payWay == 2 && !CommonUtils.registerWechat(this)) {
            Toast.makeText(this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        } else {
            submitOrder(null);
        }
    }

    private TextView clerkTitleView;
    /**
     * Opens the address screen for the receiver (input_type 1, isReceive 1). The target activity
     * reads extras back by key, so keys such as "cardAddrProvice" must stay spelled exactly as
     * they are.
     */
    private void startSelectAddress() {
        Intent intent = new Intent(this, NewInputAddressActivity.class);
        intent.putExtra("can_saveAddress", 0);
        intent.putExtra("name", cardName2);
        intent.putExtra("mobile", cardMobile2);
        intent.putExtra("cardAddrProvice", cardAddrProvince);
        intent.putExtra("room", cardAddrDetail);
        intent.putExtra("lat", cardLat);
        intent.putExtra("lng", cardLng);
        intent.putExtra("input_type", 1);
        intent.putExtra("othersystype", orderType);
        intent.putExtra("ps_type", mode);
        intent.putExtra("sendLat", latitude);
        intent.putExtra("sendLng", longitude);
        intent.putExtra("describe", cardDescribe2);
        intent.setFlags(0);
        intent.putExtra("key", mapKey);
        intent.putExtra("isReceive", 1);
        intent.putExtra("activity_type", 2);
        intent.putExtra("select_car", selectCar);
        intent.putExtra("cityname", cityName);
        intent.putExtra("location_poi", poiItem);
        intent.putExtra("location_address", locationAddress);
        intent.putExtra("current_cityname", currentCityName);
        intent.putExtra("ismobile_rec", isMobileRec);
        intent.putExtra("daishou_rec", codAmount);
        startActivityForResult(intent, MsgCodes.REQUEST_RECEIVER_ADDRESS);
    }

    /**
     * Opens the address screen for the sender (input_type 0), taking name and mobile from the
     * visible views rather than from stored fields.
     */
    private void startInputAddress() {
        Intent intent = new Intent(this, NewInputAddressActivity.class);
        intent.putExtra("describe", cardDescribe);
        intent.putExtra("name", senderNameView.getText().toString());
        intent.putExtra("mobile", senderMobileView.getText().toString());
        intent.putExtra("can_saveAddress", 0);
        intent.putExtra("cardAddrProvice", senderAddrProvince);
        intent.putExtra("cityname", cityName);
        intent.putExtra("room", cardDetail);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("input_type", 0);
        intent.putExtra("othersystype", orderType);
        startActivityForResult(intent, MsgCodes.REQUEST_SENDER_ADDRESS);
    }

    public int orderType;
    private TextView goodsView;
    public void appendGoodTag(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = remarkIce.getText().toString();
                break;
            case 1:
                text = remarkWarm.getText().toString();
                break;
            case 2:
                text = remarkCall.getText().toString();
                break;
            case 3:
                text = remarkExtra.getText().toString();
                break;
            case 4:
                text = remarkBig.getText().toString();
                break;
            case 5:
                text = remarkHeavy.getText().toString();
                break;
        }
        // Tags are inserted only while the goods input has focus. When the field already has text,
        // a comma goes before the tag: "fragile" plus a "heavy" tag at the end gives
        // "fragile,heavy". A cursor at the end, or no cursor (-1), means append; otherwise the tag
        // is inserted at the cursor.
        if (goodInput.hasFocus()) {
            int index = goodInput.getSelectionStart();
            Editable editable = goodInput.getEditableText();
            if (editable.length() > 0) {
                text = "," + text;
            }
            if (index < 0 || index >= editable.length()) {
                editable.append(text);
            } else {
                editable.insert(index, text);
            }
        }
    }

    private View goodView;
    private BottomDialog goodDialog;
    private EditText goodInput;
    private void showGoodDialog() {
        if (goodDialog == null) {
            goodDialog = new BottomDialog(this);
            goodDialog.setContentView(goodView);
            goodDialog.setListener(new BottomDialog.TouchListener() {
                @Override
                public void onTouched() {
                    Logger.logVerbose("selectGoodDialog", "dimiss");
                }
            });
        }
        if (!isFinishing()) {
            // The input is refilled from the shown goods text on every open, so edits that were
            // not confirmed are dropped.
            goodInput.setText(goodsView.getText().toString());
            goodDialog.show();
        }
    }

    private String locationAddress;
    private String currentCityName;
    private View contentView;
    private int selectCar;
    private void showCountPopup() {
        // The count picker is blocked when the service info has type 1 and a goods type is chosen.
        // The first call builds the dialog; later calls reshow the same one.
        if (hyfwInfo!=null&&wpType>0&&hyfwInfo.type==1){
            Toast.makeText(this, getString(R.string.count_message), Toast.LENGTH_SHORT).show();
        }else {
            if (countPopup == null) {
                initCountItems();
                countPopup = new CityDialogHelper(this, contentView);
                countDialog = countPopup.createDialog(-1, (int) getResources().getDimension(R.dimen.my_margin_540));
            } else {
                countDialog.show();
            }
        }
    }

    private CityDialogHelper countPopup;
    private VerticalViewPager countPager;
    private TextViewPagerAdapter countAdapter;
    private List<TextView> countItems;
    private void initCountItems() {
        if (countItems == null) {
            countItems = new ArrayList<TextView>();
        } else {
            countItems.clear();
        }
        // The pager position is not the count value: there is no 4 or 6 to 9, so position 4 shows
        // "5" and position 5 shows "10".
        String[] countNumbers = {"0","1","2","3","5","10",};
        for (int i = 0; i < countNumbers.length; i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setText(countNumbers[i]);
            textView.setTextColor(Color.parseColor("#444444"));
            countItems.add(textView);

        }
        if (countAdapter == null) {
            countAdapter = new TextViewPagerAdapter(countItems);
            countPager.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
    }

    private View timePickerView;
    private Dialog timeDialog;
    private CityDialogHelper timePopup;
    private VerticalViewPager dayPager;
    private VerticalViewPager hourPager;
    private VerticalViewPager minutePager;
    private List<TextView> dayItems;
    private List<TextView> hourItems;
    private List<TextView> minuteItems;
    private TextViewPagerAdapter dayAdapter;
    private TextViewPagerAdapter hourAdapter;
    private TextViewPagerAdapter minuteAdapter;
    private int dayIndex = 0;
    private int hourIndex = 0;
    private int minuteIndex = 0;
    private void showTimePicker(){
        if (timeChangeDisabled) {
            Toast.makeText(this, getString(R.string.add_chang_time), Toast.LENGTH_SHORT).show();
        } else {
            if (timePopup == null) {
                initDayItems();
                Time time = new Time();
                time.setToNow();
                // The hour list starts from the current hour and is built with day index 0, so it
                // includes the "on time" entry; position 0 selects that entry.
                initHourItems(time.hour, 0);
                initMinuteItems();
                hourPager.setCurrentItem(0);
                // Only day and hour are picked on first build; the minute pager is filled but
                // hidden.
                minutePager.setVisibility(View.GONE);
                timePopup = new CityDialogHelper(this, timePickerView);
                dayPager.setCurrentItem(dayIndex);
                timeDialog = timePopup.createDialog(-1, (int) getResources().getDimension(R.dimen.my_margin_630) + (int) getResources().getDimension(R.dimen.my_margin_15));
                // Closing the picker moves the pagers back to the saved indices, so scrolling
                // without confirming does not change the chosen time.
                timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dayPager.setCurrentItem(dayIndex);
                        hourPager.setCurrentItem(hourIndex);
                        minutePager.setCurrentItem(minuteIndex);
                    }
                });
            } else {
                timeDialog.show();
            }
        }
    }
    private void initDayItems() {
        if (dayItems == null) {
            dayItems = new ArrayList<TextView>();
        } else {
            dayItems.clear();
        }
        TextView t1 = new TextView(this);
        t1.setTextSize(16);
        t1.setGravity(Gravity.CENTER);
        t1.setText(getString(R.string.ps_today));
        dayItems.add(t1);
        TextView t2 = new TextView(this);
        t2.setTextSize(16);
        t2.setGravity(Gravity.CENTER);
        t2.setText(getString(R.string.ps_tomorrow));
        dayItems.add(t2);
        if (dayAdapter == null) {
            dayAdapter = new TextViewPagerAdapter(dayItems);
            dayPager.setAdapter(dayAdapter);
        } else {
            dayAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The dayIndex parameter shadows the field of the same name. For day 0 a leading "on time"
     * entry comes first, then hours startHour+1 through 23. Example: startHour 14 gives that entry
     * plus 15 to 23, ten items in all. With startHour 23 or later only the leading entry is left,
     * and other days get no items.
     */
    private void initHourItems(int startHour, int dayIndex) {
        if (hourItems == null) {
            hourItems = new ArrayList<TextView>();
        } else {
            hourItems.clear();
        }
        if (dayIndex == 0) {
            TextView item = new TextView(this);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setText(getString(R.string.pick_ontime));
            hourItems.add(item);
        }
        for (int i = startHour; i < 23; i++) {
            int index = (i + 1);
            String hour = index + getString(R.string.shi);
            TextView item1 = new TextView(this);
            item1.setTextSize(16);
            item1.setGravity(Gravity.CENTER);
            item1.setText(hour);
            hourItems.add(item1);
        }
        if (hourAdapter == null) {
            hourAdapter = new TextViewPagerAdapter(hourItems);
            hourPager.setAdapter(hourAdapter);
        } else {
            hourAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Four quarter-hour choices, so the minute equals position times 15; position 2 is 30.
     */
    private void initMinuteItems() {
        if (minuteItems == null) {
            minuteItems = new ArrayList<TextView>();
        } else {
            minuteItems.clear();
        }
        TextView item1 = new TextView(this);
        item1.setTextSize(16);
        item1.setGravity(Gravity.CENTER);
        item1.setText("00" + getString(R.string.fen));
        minuteItems.add(item1);
        TextView item2 = new TextView(this);
        item2.setTextSize(16);
        item2.setGravity(Gravity.CENTER);
        item2.setText("15" + getString(R.string.fen));
        minuteItems.add(item2);
        TextView item3 = new TextView(this);
        item3.setTextSize(16);
        item3.setGravity(Gravity.CENTER);
        item3.setText("30" + getString(R.string.fen));
        minuteItems.add(item3);
        TextView item4 = new TextView(this);
        item4.setTextSize(16);
        item4.setGravity(Gravity.CENTER);
        item4.setText("45" + getString(R.string.fen));
        minuteItems.add(item4);
        if (minuteAdapter == null) {
            minuteAdapter = new TextViewPagerAdapter(minuteItems);
            minutePager.setAdapter(minuteAdapter);
        } else {
            minuteAdapter.notifyDataSetChanged();
        }
    }

    private String codAmount = "";
    private void confirmCod() {
        // Only the exact trimmed text "0" counts as zero, so "0.00" is still shown. codAmount
        // keeps the trimmed input either way, so it may be "" or "0".
        if (TextUtils.isEmpty(codInput.getText().toString().trim()) || codInput.getText().toString().trim().equals("0")) {
            codAmountView.setText("");
            codAmountLabel.setText("");
        } else {
            codAmountView.setText(codInput.getText().toString().trim());
            codAmountLabel.setText(codInput.getText().toString().trim());
        }
        // codAmount is set before requestPrice runs. It is also forwarded as "daishou_rec" when
        // the receiver address screen opens.
        codAmount = codInput.getText().toString().trim();

        requestPrice();
        GlobalUtils.hideSoftInput(codInput);
        codDialog.dismiss();
    }

}
