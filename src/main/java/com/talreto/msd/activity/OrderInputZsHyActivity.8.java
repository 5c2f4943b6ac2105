package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

/**
 * This is the order input screen. It collects weight, time, goods, stops and car. It shows price
 * detail and weather dialogs and handles payment.
 */
public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
    static public int requestCode = 8193;
    /**
     * This is static, so the value is shared by every instance and outlives this screen.
     * fillServiceDetailDialog reads it.
     */
    static public int wpType = 0;

    private TextView defaultView, clerkTitleView, distanceText, tipsMoneyText, carNameText, payMoneyView, tvAgreement, cardHintText,
            basePriceText, exteraMoneyView, btnConfirmOrder, tvPaySuccess, remarkExtra, remarkHeavy, remarkBig, remarkIce,
            remarkWarm, remarkCall;
    private RelativeLayout countLayout, layPresentmentBg, goodsRow, timeLayout, secondSectionLayout, firstSectionLayout,
            stopLayout, carTypeLayout;
    private TextView loadingView;
    private QuerySvPriceCmd queryPriceCmd;
    private AlertDialog codDialog;
    private RelativeLayout contentLayout;
    private Button btnConfirm;
    private Querysvprivce_info queryInfo;
    private String cardMobile;
    private TextView btnPayNow;
    private LinearLayout layPayCheap, layPayWay;
    private RelativeLayout paySuccessLayout;
    private TextView btnPaySuccessDone;
    private TextView tvSetPayPassword;
    private Button btnConfirmPassword;
    private TextView secondSectionText, firstSectionText;
    private RelativeLayout presentmentRow, wpTypeLayout, backLayout;
    private LinearLayout codeClerkLayout, deliveryClerkLayout;
    private RelativeLayout addNodeLayout, extraLayout, stopEntryLayout, layoutWeightBar;
    private TextView tvWeightSummary;
    private Dialog weightDialog;
    private View busDialogView;
    private BottomDialog busDialog;
    private TextView tvWeightValue, pleaseSelectText, pleaseSelectErrorText, btnNext, payMoneyBottomText;
    private RelativeLayout canPayLayout;
    private CmdRespMetadata_HyfwInfo hyfwInfo;
    private RelativeLayout stopBarLayout, timeBarLayout, layoutWeatherBar;
    private LinearLayout memberDiscountLayout;
    private Dialog serviceDetailDialog, weatherDialog;
    public int selectedPosition;
    public String selectedName;
    private RelativeLayout headerLayout;

    private int mode;
    private Double latitude;
    private String cityCode;

    /**
     * This stays 0 until the user confirms a weight in the weight dialog.
     */
    private int selectedWeight = 0;
    private boolean hasChangedCar = false;

    private void showServiceDetailDialog() {
        if (serviceDetailDialog == null) {
            serviceDetailDialog = new AlertDialog.Builder(this).create();
        }
        // show() runs before window.setContentView, so the layout set below replaces the dialog's
        // own content. Each show inflates and fills it again.
        serviceDetailDialog.show();
        serviceDetailDialog.setCanceledOnTouchOutside(true);
        Window window = serviceDetailDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.my_margin_620);
        window.setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_fwmx_take_order);
        window.setGravity(Gravity.CENTER);
        fillServiceDetailDialog(window);
    }

    private void showWeatherDialog() {
        if (weatherDialog == null) {
            weatherDialog = new AlertDialog.Builder(this).create();
        }
        weatherDialog.show();
        weatherDialog.setCanceledOnTouchOutside(true);
        Window window = weatherDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.my_margin_610);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_weather);
        window.setGravity(Gravity.CENTER);
        fillWeatherDialog(window);
    }

    private void fillWeatherDialog(Window window) {
        TextView tvWeatherMessage = window.findViewById(R.id.tv_weather_message);
        if (queryInfo != null) {


            // Yields the surcharge percentage above the base rate. For example, a pricerate of
            // "1.2" gives 100 * 0.2 = 20, shown as "20%". The int cast truncates toward zero.
            // pricerate must parse as a float, or parseFloat throws NumberFormatException.
            String rewardRate = ((int) (100 * ((Float.parseFloat(queryInfo.pricerate) - 1)))) + "%";

            // A message is shown only for pricerate_type 1 or 2. Any other type clears it. When
            // queryInfo is null the text is left as inflated.
            if (queryInfo.pricerate_type == 1 || queryInfo.pricerate_type == 2) {
                tvWeatherMessage.setText(
                        getString(R.string.weather_left)
                                + queryInfo.pricerate_name
                                + getString(R.string.weather_mid) + rewardRate
                                + getString(R.string.weather_right));
            } else {
                tvWeatherMessage.setText("");
            }
        }

        TextView tvConfirm = window.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherDialog.dismiss();
            }
        });
    }

    /**
     * Both start at 0, so the overweight row stays hidden until they are set.
     */
    private int minWeight = 0;
    private float overWeightFee = 0;

    private void fillServiceDetailDialog(Window window) {
        RelativeLayout leftPanel = window.findViewById(R.id.navBtnLeft);
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDetailDialog.dismiss();
            }
        });

        TextView tvAllMoney = window.findViewById(R.id.tv_dialog_allmoney);
        TextView tvDistance = window.findViewById(R.id.tv_fwfy_distance);
        TextView tvSeviceMoney = window.findViewById(R.id.tv_dialog_service_money);
        TextView tvWeightAdd = window.findViewById(R.id.tv_fjzl_weight);
        TextView tvWeightAddMoney = window.findViewById(R.id.tv_fjzl_money);
        TextView tvTipsMoney = window.findViewById(R.id.tv_dialog_tips);
        TextView tvWeatherMoney = window.findViewById(R.id.tv_dialog_weather_money);
        RelativeLayout rlTips = window.findViewById(R.id.rl_tips);
        RelativeLayout rlWeather = window.findViewById(R.id.rl_weather);
        RelativeLayout rlFjzl = window.findViewById(R.id.rl_fjzl);

        if (mode == 0 || mode == 1) {
            // This row and its zero fee are provisional. The overweight check below sets the final
            // visibility and texts.
            rlFjzl.setVisibility(View.VISIBLE);
            tvWeightAdd.setText((selectedWeight) + "");
            tvWeightAddMoney.setText(CommonUtils.formatAmount(0.0F, 0, 2, true) + " "
                    + getString(R.string.comm_yuan));

        } else {
            rlFjzl.setVisibility(View.GONE);
        }

        // Only an empty text or the exact string "0" hides the tip row.
        if (!TextUtils.isEmpty(tipsMoneyText.getText().toString()) && !(tipsMoneyText.getText().toString().equals("0"))) {
            // The tip text holds a plain amount, so it is scaled by 100 to match the unit the
            // other formatAmount calls receive.
            tvTipsMoney.setText(CommonUtils.formatAmount(100 * Float.parseFloat(tipsMoneyText.getText().toString()), 0, 2, true) + " "
                    + getString(R.string.comm_yuan));
            rlTips.setVisibility(View.VISIBLE);
        } else {
            rlTips.setVisibility(View.GONE);
        }

        if (queryInfo != null) {
            if (hyfwInfo != null) {
                // The weather row is hidden when no rate applies, or when an item type is chosen
                // while hyfwInfo.type is 1.
                if (queryInfo.pricerate_type == 0 || (wpType > 0 && hyfwInfo.type == 1)) {
                    rlWeather.setVisibility(View.GONE);
                } else {
                    // The weather amount is copied from exteraMoneyView, so that view must already
                    // be filled when the dialog opens.
                    tvWeatherMoney.setText(exteraMoneyView.getText().toString() + " " + getString(R.string.comm_yuan));
                    rlWeather.setVisibility(View.VISIBLE);
                }

            } else {
                if (queryInfo.pricerate_type == 0) {
                    rlWeather.setVisibility(View.GONE);
                } else {
                    tvWeatherMoney.setText(exteraMoneyView.getText().toString() + " " + getString(R.string.comm_yuan));
                    rlWeather.setVisibility(View.VISIBLE);
                }
            }

            // The distance is filled only when a price query result exists.
            tvDistance.setText(CommonUtils.formatKm((float) queryInfo.navdistance, 0, 1, true));
        }

        // The extra weight row appears only when both the chosen weight exceeds minWeight and a
        // fee is set. It shows only the excess. For example, selectedWeight 10 and minWeight 5
        // show 5. Either way this block decides the row's final visibility.
        if (selectedWeight > minWeight && overWeightFee > 0) {
            tvWeightAdd.setText(((selectedWeight - minWeight)) + "");
            tvWeightAddMoney.setText(CommonUtils.formatAmount(overWeightFee, 0, 2, true) + " " + getString(R.string.comm_yuan));
            // The service money is the base price scaled by 100, minus the overweight fee in the
            // same unit. For example, a base of "12.50" gives 1250; with overWeightFee 300, 950 is
            // formatted.
            tvSeviceMoney.setText(CommonUtils.formatAmount(Float.parseFloat(basePriceText.getText().toString()) * 100 - overWeightFee, 0, 2, true) + " "
                    + getString(R.string.comm_yuan));

            rlFjzl.setVisibility(View.VISIBLE);
        } else {
            rlFjzl.setVisibility(View.GONE);
            tvSeviceMoney.setText(basePriceText.getText().toString() + " " + getString(R.string.comm_yuan));
        }

        // The total is copied from the bottom bar at open time. The dialog does not track later
        // changes.
        tvAllMoney.setText(payMoneyBottomText.getText().toString());

        TextView tvTitle = window.findViewById(R.id.navTitle);
        tvTitle.setText(getString(R.string.service_detail));
    }

    @Override
    public void onClick(View v) {
        if (v == headerLayout) {
            finish();
        } else if (v == btnConfirm) {
            confirmCod();
        } else if (v == countLayout) {
            showCountPopup();
        } else if (v == timeLayout) {
            showTimePicker();
        } else if (v == goodsRow) {
            showGoodDialog();
        } else if (v == remarkHeavy) {
            appendGoodTag(4);
        } else if (v == remarkBig) {
            appendGoodTag(2);
        } else if (v == remarkExtra) {
            appendGoodTag(5);
        } else if (v == remarkIce) {
            appendGoodTag(3);
        } else if (v == remarkCall) {
            appendGoodTag(0);
        } else if (v == remarkWarm) {
            appendGoodTag(1);
        } else if (v == layPresentmentBg) {
            showPresentmentDialog();
        } else if (v == presentmentRow) {
            showPresentmentDialog();
        } else if (v == secondSectionLayout) {
            toggleSecondSection();
        } else if (v == firstSectionLayout) {
            toggleFirstSection();
        } else if (v == btnConfirmOrder) {
            submitOrder();
        } else if (v == btnPayNow) {
            // 立即付款或者继续支付
            submitPay();
            // The button is disabled right after submitting, so a second tap cannot start another
            // payment. This method never re-enables it.
            btnPayNow.setClickable(false);
            btnPayNow.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_gray));
        } else if (v == layPayWay) {
            showPayWay();
        } else if (v == layPayCheap) {
            showBottomRightDialog();
        } else if (v == btnPaySuccessDone) {
            paySuccessLayout.setVisibility(View.GONE);
            finish();
        } else if (v == btnConfirmPassword) {
            confirmPassword();
        } else if (v == codeClerkLayout) {
            setClerkType(1);
        } else if (v == deliveryClerkLayout) {
            setClerkType(0);
        } else if (v == stopLayout) {
            showStopDialog();
        } else if (v == addNodeLayout) {
            addNode();
        } else if (v == stopEntryLayout) {
            showStopDialog();
        } else if (v == memberDiscountLayout) {
            showStopDialog();
        } else if (v == extraLayout) {
            showExtraDialog();
        } else if (v == wpTypeLayout) {
            showWptypeDialog();
        } else if (v == tvSetPayPassword) {
            openSetPayPassword();
        } else if (v == backLayout) {
            finish();
        } else if (v == stopBarLayout) {
            showStopDialog();
        } else if (v == carTypeLayout) {
            showCarDialog();
        } else if (v == layoutWeightBar) { //重量
            showWeightDialog();
        } else if (v == canPayLayout) {
            // 下单功能费用详情
            showServiceDetailDialog();
        } else if (v == btnNext) { //提交订单
            submitOrder();
        } else if (v == timeBarLayout) {
            showTimePicker();
        } else if (v == layoutWeatherBar) { //天气详情
            showWeatherDialog();
        }
    }

    private void showCarDialog() {
        // After a car change the picker is blocked, and only a toast is shown.
        if (hasChangedCar) {
            Toast.makeText(this, getString(R.string.add_chang_car), Toast.LENGTH_SHORT).show();
        } else {
            // 调出选车页面，底部弹出
            if (busDialog == null) {
                busDialog = new BottomDialog(this);
                busDialog.setContentView(busDialogView);
                busDialog.setListener(new BottomDialog.TouchListener() {

                    @Override
                    public void onTouched() {
                        Logger.logVerbose("stopDialog", "onTouchOutSide");
                        busDialog.dismiss();
                    }
                });

                busDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }

            // Showing a dialog on a finishing activity fails with a bad window token, so it is
            // skipped.
            if (!isFinishing()) {
                busDialog.show();
            }
        }
    }

    private void showWeightDialog() {
        if (weightDialog == null) {
            weightDialog = new AlertDialog.Builder(this).create();
        }
        weightDialog.show();
        weightDialog.setCanceledOnTouchOutside(true);
        Window window = weightDialog.getWindow();
        View decorView = window.getDecorView();
        // Zero padding lets the MATCH_PARENT width reach the screen edges for the bottom sheet.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置window属性
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_select_weight);
        window.setGravity(Gravity.BOTTOM);
        setupWeightDialog(window);

        // 对话框关闭时恢复为已确认的重量
        weightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tvWeightValue.setText(selectedWeight + "");
            }
        });
    }

    private void setupWeightDialog(Window window) {
        RelativeLayout barRoot = window.findViewById(R.id.layBarContent);
        barRoot.setBackground(getResources().getDrawable(R.color.gray_f0));

        TextView tvTitle = window.findViewById(R.id.navTitle);
        tvTitle.setText(getString(R.string.wp_weight));

        ImageView btnClose = window.findViewById(R.id.imgBtnLeft);
        btnClose.setImageResource(R.drawable.button_tk_title_gb);
        RelativeLayout navBtnRight = window.findViewById(R.id.navBtnRight);
        navBtnRight.setVisibility(View.GONE);
        RelativeLayout navBtnLeft = window.findViewById(R.id.navBtnLeft);
        navBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWeightValue.setText(selectedWeight + "");
                weightDialog.dismiss();
            }
        });

        // This is rebound to the newly inflated view on each show, because setContentView replaces
        // the old one.
        tvWeightValue = window.findViewById(R.id.tv_weight);
        tvWeightValue.setText(selectedWeight + "");
        RelativeLayout addLayout = window.findViewById(R.id.rl_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                // The add button stops at 25 and the reduce button stops at 2. Values below 2 can
                // only appear from the initial 0 by stepping up.
                if (currentWeight < 25) {
                    tvWeightValue.setText((currentWeight + 1) + "");
                }
            }
        });
        RelativeLayout reduceLayout = window.findViewById(R.id.rl_reduce);
        reduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                if (currentWeight > 2) {
                    tvWeightValue.setText((currentWeight - 1) + "");
                }
            }
        });

        TextView tvConfirm = window.findViewById(R.id.tv_btn_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedWeight changes only here. The +/- buttons edit the text alone until
                // confirm.
                int currentWeight = Integer.parseInt(tvWeightValue.getText().toString());
                selectedWeight = currentWeight;
                refreshWeightText();
                weightDialog.dismiss();
            }
        });

    }

    private void refreshWeightText() {
        tvWeightSummary.setText(CommonUtils.spanTwoColors(selectedWeight + "", getString(R.string.weight_normal),
                getResources().getColor(R.color.blue_detail),
                getResources().getColor(R.color.c44)));
    }

    /**
     * 根据状态切换底部提示与提交按钮样式
     *
     * @param state
     */
    private void setPageState(int state) {
        // All three bottom views are hidden first, so each state shows only its own. An unknown
        // state leaves them hidden and the button unchanged.
        pleaseSelectText.setVisibility(View.GONE);
        canPayLayout.setVisibility(View.GONE);
        pleaseSelectErrorText.setVisibility(View.GONE);
        switch (state) {
            case 1:
                pleaseSelectText.setText(getString(R.string.please_select));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 2:
                // State 2 is the only state that makes the submit button unclickable.
                pleaseSelectErrorText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.gray_88));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_dd_corner));
                btnNext.setClickable(false);
                break;
            case 3:
                canPayLayout.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 4:
                pleaseSelectText.setText(getString(R.string.please_select_wp_type));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
            case 5:
                pleaseSelectText.setText(getString(R.string.please_select_car));
                pleaseSelectText.setVisibility(View.VISIBLE);
                btnNext.setTextColor(getResources().getColor(R.color.white));
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_commit));
                btnNext.setClickable(true);
                break;
        }

    }

    private void toggleFirstSection() {
        // A visible section text means an address is already set, so the tap selects it. Otherwise
        // address entry starts.
        if (firstSectionText.getVisibility() == View.VISIBLE) {
            selectAddress(1);
        } else {
            startSelectAddress();
        }
    }

    private void toggleSecondSection() {
        if (secondSectionText.getVisibility() == View.VISIBLE) {
            selectAddress(0);
        } else {
            startInputAddress();
        }
    }

    private void openSetPayPassword() {
        Intent intent = new Intent(this, SetmoneypwdActivity.class);
        // setFlags replaces all existing flags on the intent rather than adding to them.
        intent.setFlags(2);
        startActivity(intent);
    }
}
