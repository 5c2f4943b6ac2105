package com.talreto.msd.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.BusSelectAdapter;
import com.talreto.msd.adapter.ExteraCheckAdapter;
import com.talreto.msd.adapter.ExteraNoteAdapter;
import com.talreto.msd.adapter.ExtraServiceAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.model.Model_Hy;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.MyListView;
import com.rennenex.sdk.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener,
        WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {

    public static int requestCode = 8193;
    /**
     * Static, so the value is shared by every instance of this activity and survives it being
     * recreated within the process.
     */
    public static int wpType = 0; // 通过选择货物类型判断是那种类型货物

    private List<com.talreto.msd.cmd.model.OrderModel> nodeList2 = new ArrayList<>();

    private PoiItem poiItem;
    public int selectedPosition;
    public String selectedText;

    private String cityCode; // 当前城市编码
    private Double latitude; // 当前纬度
    private Double longitude; // 当前经度

    private RelativeLayout headerLayout;
    private Bundle intentExtras;
    private RelativeLayout contentLayout, contentLayout3;
    private RelativeLayout daishouFileLayout;
    private RelativeLayout bottomLayout;
    private Querysvprivce_info queryInfo; // 价格信息

    private TextView cardNameText, addressView, addressText;

    private TextView mobileView;

    private TextView carNameText; // 选择车辆类型

    // 货物类型选择控件集合
    private TextView goodsNameText, cardNameText2, cardMobileText;
    private GridView goodsTypeGrid;
    private TextView goodsTypeHintView; // 显示选择的货物类型
    private String cardAddrDetail, cardDescribe = "";
    private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<>(); // 货物类型列表
    private String wpTypeId = ""; // 记录货物类型
    private View goodsTypeDialogView; // 货物类型对话框视图
    private BottomDialog goodsTypeDialog; // 货物类型对话框
    private boolean hasSavedLocation = false;
    private boolean autoLocate;

    private View busDialogView;
    private BottomDialog busDialog;
    private List<Model_Hy> carModels = new ArrayList<>(); // 车辆类型model
    private BusSelectAdapter carTypeAdapter; // 车辆类型adapter
    private int selectCar; // 选中车辆类型是第几辆车

    private TextView exteraView; // 选择额外服务
    private RelativeLayout layoutNavRight; // 货物类型对话框右键按钮
    private ListView extraList2;
    private ExtraServiceAdapter adapterServiceExt;

    public ArrayList<CmdRespMetadata_wptypeextsvinfo> extServiceList=new ArrayList<>();
    private TextView minWeightText; // 下限重量
    private TextView maxWeightText; // 上限重量
    private TextView countValueText; // 货物数量
    private RelativeLayout plusButton; // 加
    private RelativeLayout minusButton; // 减
    private WpTypeAdapter adapterWeight; // 记录重量的adapter
    private int minWeight = 0; // 记录重量下限
    private int maxWeight = 0; // 记录重量上限
    private int mode; // 为2时可选择额外服务
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private BottomDialog extraDialog;
    private View extraDialogView;
    private MyListView extraServiceList,extraNoteList;
    private ExteraCheckAdapter adapterExtSv;
    private ExteraNoteAdapter adapterExtList;
    private int normalCarFlag=0; //1选择了使用普通车

    private List<CmdRespMetadata_wptypeextsvinfo> selectedExtraList;//存放选择的额外服务

    /**
     * 选择货物类型后更新重量上下限和加减按钮
     */
    @Override
    public void onWpTypeClick(View view, int position) {
        adapterWeight.setSelected(position);
        // A negative limit from the type list is treated as 0, so both limits are never below
        // zero.
        if (wpTypeList.get(position).wgmaxkg >= 0) {
            maxWeight = wpTypeList.get(position).wgmaxkg;
        } else {
            maxWeight = 0;
        }

        if (wpTypeList.get(position).wgminkg >= 0) {
            minWeight = wpTypeList.get(position).wgminkg;
        } else {
            minWeight = 0;
        }

        minWeightText.setText("" + minWeight);
        maxWeightText.setText("" + maxWeight);

        // parseInt throws NumberFormatException if the count view holds anything but an integer,
        // so the view must always contain a number before a type is picked.
        int countValue = Integer.parseInt(countValueText.getText().toString());
        // The count is clamped into [minWeight, maxWeight], for example min 5, max 20 and count 3
        // gives 5. The upper check runs second, so if a type has min above max the count ends at
        // max.
        if (countValue < minWeight) {
            countValue = minWeight;
            countValueText.setText("" + countValue);
        }
        if (countValue > maxWeight) {
            countValue = maxWeight;
        }
        countValueText.setText("" + countValue);

        // 如果重量达到上下限后改变图片效果
        if (countValue == minWeight) {
            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
        } else {
            minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
        }
        if (countValue == maxWeight) {
            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
        } else {
            plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
        }
    }

    /**
     * 初始化选择车辆类型的对话框
     */
    private void showCarTypeDialog() {
        busDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bus_select, null);
        TextView navTitle = (TextView) busDialogView.findViewById(R.id.navTitle);
        navTitle.setText(getString(R.string.service_car));
        RelativeLayout navBar = (RelativeLayout) busDialogView.findViewById(R.id.layBarContent);
        navBar.setBackgroundResource(R.color.gray_f0);
        navTitle.setTextColor(getResources().getColor(R.color.c44));

        RelativeLayout layoutRight = (RelativeLayout) busDialogView.findViewById(R.id.navBtnRight);
        layoutRight.setVisibility(View.GONE);

        ImageView imgBtnLeft = (ImageView) busDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);

        TextView txtBtnLeft = (TextView) busDialogView.findViewById(R.id.txtBtnLeft);
        txtBtnLeft.setVisibility(View.GONE);

        RelativeLayout layoutLeft = (RelativeLayout) busDialogView.findViewById(R.id.navBtnLeft);
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                busDialog.dismiss();
            }
        });

        ListView carTypeList = (ListView) busDialogView.findViewById(R.id.lv_bus);

        Model_Hy car1 = new Model_Hy(R.drawable.pic_car_xmb, getString(R.string.xmbc),
                getString(R.string.xmbc_size), getString(R.string.xmbc_weight), getString(R.string.xmbc_space));
        Model_Hy car2 = new Model_Hy(R.drawable.pic_car_mbc, getString(R.string.mbc),
                getString(R.string.mbc_size), getString(R.string.mbc_weight), getString(R.string.mbc_space));
        Model_Hy car3 = new Model_Hy(R.drawable.pic_car_xhc, getString(R.string.xhc),
                getString(R.string.xhc_size), getString(R.string.xhc_weight), getString(R.string.xhc_space));
        Model_Hy car4 = new Model_Hy(R.drawable.pic_car_hc, getString(R.string.hc),
                getString(R.string.hc_size), getString(R.string.hc_weight), getString(R.string.hc_space));

        // carModels is a field and is appended to, not cleared, so the positions used for
        // selectCar depend on this list holding the four models in this order.
        carModels.add(car1);
        carModels.add(car2);
        carModels.add(car3);
        carModels.add(car4);

        carTypeAdapter = new BusSelectAdapter(this, carModels);

        carTypeAdapter.setCarInfo(hyfwInfo);
        carTypeList.setAdapter(carTypeAdapter);
        carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                busDialog.dismiss();
                carNameText.setText(carModels.get(position).getCar_name());

                // selectCar is 1-based and follows the order carModels was filled in, so the first
                // model is 1. It is compared directly with getLorry_models().
                selectCar = position + 1;

                // With no service info, or info that does not pass the status/sign/service checks,
                // the order falls back to wpType 0. In each branch wpType is set before
                // updatePayButton and requestPrice, so both read the new value.
                if (hyfwInfo == null) {
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                } else if (hyfwInfo.status == 0 && hyfwInfo.signflag == 1 && hyfwInfo.serviceflag == 3) {
                    // 通过比较车辆类型来执行操作
                    if (hyfwInfo.getLorry_models() == selectCar) {
                        // Once the user has chosen the normal car in the capacity dialog,
                        // normalCarFlag stays 1 in the shown code, so later picks of the same car
                        // skip the check and price as wpType 0.
                        if (normalCarFlag==0){
                            checkCarCapacity();
                        }else{
                            wpType = 0;
                            updatePayButton();
                            requestPrice();
                        }
                    }
                } else {
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                }
            }
        });
    }


    /**
     * 检查货运服务余量是否不足
     */
    private void checkCarCapacity(){
        // Only type 1 with no remaining count (num1 <= 0) is treated as insufficient. Any other
        // type or a positive count goes straight to wpType 1.
        if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle(getString(R.string.comm_ts));
            builder.setMessage(getString(R.string.hyfw_notenough));
            builder.setShowCloseButton(true);
            // Recharge passes the current service info to HyFwActivity and waits for a result
            // under ON_INTENT_HYFW. No price is requested on this path.
            builder.setPositiveButton(getString(R.string.qcz), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("hyfwinfo", hyfwInfo);
                    intent.setClass(OrderInputZsHyActivity.this, HyFwActivity.class);
                    startActivityForResult(intent, MsgCodes.ON_INTENT_HYFW);
                    dialog.dismiss();
                }
            });
            // Choosing the normal car marks normalCarFlag so this dialog is not shown again for
            // the same car, then prices the order as wpType 0.
            builder.setNegativeButton(getString(R.string.use_normal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    normalCarFlag=1;
                    wpType = 0;
                    updatePayButton();
                    requestPrice();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            wpType = 1;
            updatePayButton();
            requestPrice();
        }
    }

    /**
     * 初始化额外服务对话框
     */
    private void initExtraDialog() {
        extraDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ewxq, null);
        ImageView imgBtnLeft = (ImageView) extraDialogView.findViewById(R.id.imgBtnLeft);
        imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);

        RelativeLayout layoutLeft = (RelativeLayout) extraDialogView.findViewById(R.id.navBtnLeft);
        RelativeLayout layoutRight = (RelativeLayout) extraDialogView.findViewById(R.id.navBtnRight);
        layoutRight.setVisibility(View.GONE);
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                extraDialog.dismiss();
                // Closing discards unconfirmed toggles: all checks are cleared, then re-set for
                // every service whose id appears in the comma-joined wpTypeId saved by the last
                // confirm.
                adapterExtSv.resetChecks();
                adapterExtSv.notifyDataSetChanged();
                // 恢复为已保存的选择
                String[] s = wpTypeId.split(",");
                for (int i = 0; i < extServiceList.size(); i++) {
                    for (String temp:s){
                        if (temp.equals(extServiceList.get(i).wptypeextsvid)) {
                            adapterExtSv.getCheckedMap().put(extServiceList.get(i), true);
                            adapterExtSv.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        TextView navTitle= (TextView) extraDialogView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources().getColor(R.color.c44));
        navTitle.setText(getString(R.string.other_type));

        extraServiceList = (MyListView) extraDialogView.findViewById(R.id.lv_hy_extera);
        extraServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling only works in mode 2. The checked map is keyed by the service object
                // and is what collectExtraSelection reads, so the map and the CheckBox are updated
                // together.
                if (mode == 2) {
                    CheckBox check = (CheckBox) view.findViewById(R.id.ck_extera);
                    if (check.isChecked()) {
                        adapterExtSv.getCheckedMap().put(extServiceList.get(position), false);
                        check.setChecked(false);
                    } else {
                        adapterExtSv.getCheckedMap().put(extServiceList.get(position), true);
                        check.setChecked(true);
                    }
                }
            }
        });
        extraNoteList = (MyListView) extraDialogView.findViewById(R.id.lv_hy_extera_note);

        adapterExtSv = new ExteraCheckAdapter(this,extServiceList);
        adapterExtList=new ExteraNoteAdapter(this,extServiceList);
        extraNoteList.setAdapter(adapterExtList);
        extraServiceList.setAdapter(adapterExtSv);
        TextView confirmBtn = (TextView) extraDialogView.findViewById(R.id.tv_btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    // 收集选中的额外服务
                    collectExtraSelection();
                    updatePriceView(queryInfo);
                    extraDialog.dismiss();
                }
            }
        });

    }

    /**
     * 显示额外服务对话框
     */
    private void showExtraDialog(){
        // With an empty service list only a toast is shown and the dialog is never built.
        if (extServiceList.size() == 0) {
            Toast.makeText(this, getString(R.string.no_extera), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created once and reused. initExtraDialog must already have run so
            // extraDialogView and adapterExtSv exist.
            if (extraDialog == null) {
                extraDialog = new BottomDialog(this);
                extraDialog.setContentView(extraDialogView);
                // Touching outside behaves like the close button and restores the last confirmed
                // checks.
                extraDialog.setListener(new BottomDialog.TouchListener() {
                    @Override
                    public void onTouched() {
                        extraDialog.dismiss();
                        adapterExtSv.resetChecks();
                        adapterExtSv.notifyDataSetChanged();
                        String[] s = wpTypeId.split(",");
                        for (int i = 0; i < extServiceList.size(); i++) {
                            for (String temp:s){
                                if (temp.equals(extServiceList.get(i).wptypeextsvid)) {
                                    adapterExtSv.getCheckedMap().put(extServiceList.get(i), true);
                                    adapterExtSv.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
            // Showing a dialog on a finishing activity fails with a window token error, so show is
            // skipped then.
            if (!isFinishing()) {
                extraDialog.show();
            }
        }

    }

    /**
     * 初始化货物类型对话框
     */
    private void initGoodTypeDialog() {
        goodsTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_goodtype, null);
        TextView navTitle= (TextView) goodsTypeDialogView.findViewById(R.id.navTitle);
        navTitle.setTextColor(getResources().getColor(R.color.c44));
        if (mode == 2) {
            navTitle.setText(getString(R.string.other_type));
        }else{
            navTitle.setText(getString(R.string.type));
        }

        // 按钮确定
        layoutNavRight = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.navBtnRight);
        layoutNavRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    collectExtraSelection();
                    updatePriceView(queryInfo);
                    goodsTypeDialog.dismiss();
                }
            }
        });
        ImageView imgRight = (ImageView) goodsTypeDialogView.findViewById(R.id.imgBtnRight);
        imgRight.setImageResource(R.drawable.button_tk_title_qr);

        ImageView imgLeft = (ImageView) goodsTypeDialogView.findViewById(R.id.imgBtnLeft);
        imgLeft.setImageResource(R.drawable.button_tk_title_gb);

        TextView txtBtn = (TextView) goodsTypeDialogView.findViewById(R.id.txtBtnLeft);
        txtBtn.setVisibility(View.GONE);

        RelativeLayout navbar = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.layBarContent);
        navbar.setBackground(getResources().getDrawable(R.color.gray_f0));

        RelativeLayout layoutLeft = (RelativeLayout) goodsTypeDialogView.findViewById(R.id.navBtnLeft);
        layoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goodsTypeDialog.dismiss(); // 单击事件，可关闭对话框
            }
        });
        goodsTypeGrid = (GridView) goodsTypeDialogView.findViewById(R.id.mGridView);
        extraList2 = (ListView) goodsTypeDialogView.findViewById(R.id.lv_extera);

        // Mode 2 shows the extra-service list and the confirm button. Other modes hide confirm and
        // use the type grid, where one tap picks a type.
        if (mode == 2) {
            exteraView.setHint(getString(R.string.type_extera_message));
            goodsTypeHintView.setHint(getString(R.string.type_extera_message));
            layoutNavRight.setVisibility(View.VISIBLE);
            extraList2.setVisibility(View.VISIBLE);
        } else {
            goodsTypeHintView.setHint(getString(R.string.type_need_message));
            exteraView.setHint(getString(R.string.type_need_message));
            layoutNavRight.setVisibility(View.GONE);
            goodsTypeGrid.setVisibility(View.VISIBLE);
        }

        goodsTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                goodsTypeDialog.dismiss();
                exteraView.setText(wpTypeList.get(position).wptypename);
                goodsTypeHintView.setText(wpTypeList.get(position).wptypename);
                // In grid mode wpTypeId holds a single type id. In mode 2 the same field holds
                // comma-joined extra service ids.
                wpTypeId = wpTypeList.get(position).wptypeid;
                wpType = wpTypeList.get(position).type;

                updatePayButton(); // 设置货物类型后设置按钮名字
                requestPrice();
            }
        });

        extraList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == 2) {
                    CheckBox check = (CheckBox) view.findViewById(R.id.ck_extera);
                    if (check.isChecked()) {
                        // This list toggles adapterServiceExt's map, while collectExtraSelection
                        // reads only adapterExtSv's map.
                        adapterServiceExt.getCheckedMap().put(extServiceList.get(position), false);
                        check.setChecked(false);
                    } else {
                        adapterServiceExt.getCheckedMap().put(extServiceList.get(position), true);
                        check.setChecked(true);
                    }
                }
            }
        });

    }


    /**
     * 收集选中的额外服务
     */
    private void collectExtraSelection(){
        if (mode == 2) {
            // The list is reused across confirms, so it is cleared rather than reallocated.
            if(selectedExtraList==null){
                selectedExtraList=new ArrayList<>();
            }else{
                selectedExtraList.clear();
            }
            float sum=0;
            String extraServiceNames = "";
            // The loop counts the checked map's entries but indexes extServiceList. Every service
            // in the list must have an entry: a missing one makes the cast value null and throws,
            // and a larger map runs past the list.
            for (int i = 0; i < adapterExtSv.getCheckedMap().size(); i++) {
                if (((Boolean) adapterExtSv.getCheckedMap().get(extServiceList.get(i))).equals(true)) {
                    selectedExtraList.add(extServiceList.get(i));
                    extraServiceNames = extraServiceNames + "," + extServiceList.get(i).wptypeextsvid;
                    sum= extServiceList.get(i).extsvprice+sum;
                }
            }
            // Each id is added with a leading comma, so the first character is dropped. Checked
            // ids 3 and 7 give ",3,7" and then "3,7".
            String ids = !TextUtils.isEmpty(extraServiceNames)
                    ? extraServiceNames.substring(1,extraServiceNames.length()) : extraServiceNames;

            // No selection clears both views, one shows that service's name, and more show a
            // three-colour count text.
            if (selectedExtraList.size() == 0) {
                exteraView.setText("");
                goodsTypeHintView.setText("");
            } else if (selectedExtraList.size() == 1) {
                goodsTypeHintView.setText(selectedExtraList.get(0).extsvname);
                exteraView.setText(selectedExtraList.get(0).extsvname);
            } else {
                // Text is cleared first because append adds to whatever the views already hold.
                goodsTypeHintView.setText("");
                exteraView.setText("");
                String str1 = getString(R.string.extera_left);
                String str2 = "" + selectedExtraList.size();
                String str3 = getString(R.string.extera_right);

                exteraView.append(CommonUtils.spanThreeColors(str1, str2, str3, getResources().getColor(R.color.c44),
                        getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
                goodsTypeHintView.append(CommonUtils.spanThreeColors(str1, str2, str3, getResources().getColor(R.color.c44),
                        getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
            }
            // This is the format the close and outside-touch handlers split on "," to restore the
            // checks.
            wpTypeId = ids;

            // Every route node gets the same id string as its remark.
            for (com.talreto.msd.cmd.model.OrderModel ordernode2 : nodeList2) {
                ordernode2.setRemark(wpTypeId);
            }
        }
    }

    @Override
    public void loadData() {
        // Intent extras take priority. With autoLocate and no saved location nothing is loaded
        // here.
        if (intentExtras != null) {
            loadWpTypes();
        } else if (autoLocate) {
            if (hasSavedLocation) {
                loadWpTypes();
            }
        } else {
            if (hasSavedLocation) {
                loadWpTypes();
            } else {
                // 获取纬度
                latitude = poiItem.getLatLonPoint().getLatitude();
                // 获取经度
                longitude = poiItem.getLatLonPoint().getLongitude();
                loadWpTypes();
            }
        }
    }
}
