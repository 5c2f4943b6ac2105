package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;
import java.util.ArrayList;
import java.util.List;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener{
	
	public static int requestCode = 8193;
	public int orderType;
	public String orderExtra;
	public static int wpType = 0;
	
    private int dataIndex = 0;
    
    private int mode;
    
	private Double latitude,longitude;
	private String mapKey;
	private AppPreferences appState;
	private String currentCityName,cityCode;
	private String locationAddr;
	private PoiItem poiItem;
	private String addrName,cardAddrDetail,cardMobile;
	
	private Button btnPayNow;
	private TextView tvPaySuccess,tvAddNode,navRightText,headerText;
	private TextView tvPayForPwd, tvAgreement, btnConfirmOrder, tvRedBag, payWayText;
	private RelativeLayout  cardPanel, headerLayout,contentLayout;
 
	/**弹出支付窗口*/
	private BottomDialog bottomDialog;
	private View payDialogView;
	private View payWayView;
	private ImageView checkWxImage;
	private ImageView checkBalanceImage;
	private ImageView checkCashCouponImage;
	private ImageView checkAlipayImage;
	private TextView payAmountText;
	private LinearLayout layPayCheap, layPayWay;
	private int payWay = 2; 		// 支付方式： 1 支付宝  2 微信   3 余额   4 现金券
	private String voucherId = "0";
	private long voucherPrice = 0L;
	
	/**弹出密码框*/
	private BottomDialog passwordDialog;
	private View pwdDialogView;
	private ClearEditText etInputPwd;
	private EditText etMoney;
	private RelativeLayout rlPresentmentBg;		//提款背景
	
	/**弹出商品类型选择框*/
	private BottomDialog wpTypeDialog;
	private View wpTypeDialogView;
	private RecyclerView rvWpType;  
	private TextView countValueText;		// 商品重量 
	private RelativeLayout plusButton, minusButton;
	private WpTypeAdapter adapterWeight;
	private TextView minWeightText;
	private TextView maxWeightText;
	private TextView goodsTypeHintView;
	private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<CmdRespMetadata_wptypeinfo>();
	private String wpTypeId = "";
	/**
	 * This holds the last confirmed weight, which is restored when the type dialog is closed
	 * without confirming.
	 */
	private int selectedWeight = 0;		// 选择了商品后计入该维度
	/**
	 * This holds the last confirmed position in wpTypeList. A value of -1 means no type has been
	 * confirmed yet.
	 */
	private int selectedIndex = -1;		// 选择了商品后计入该维度
	private int minWeight = 0;
	private int maxWeight = 0;
	
	/**弹出红包选择框*/
	private BottomDialog redBagDialog;
	private View redBagDialogView;
	private RedBagAdapter redBagAdapter;
	private List<CmdRespMetadata_voucherinfo> redBagList;
	
	private ServiceOrderResp cmdCurrentOrder;
	
	
	/**
	 * 显示支付框
	 */
	private void showPayDialog(int rightOrLeft){
		// The dialog is built once and reused. rightOrLeft only picks the window animation on that
		// first call; later calls keep whichever animation was set then.
		sendBalanceQuery(false);
		if(bottomDialog == null){
			bottomDialog = new BottomDialog(this);
			
			bottomDialog.setContentView(payDialogView);
			
			if(rightOrLeft == 0){
				bottomDialog.setWindowAnim(R.style.dialog_bottom_style_right);
			}else{
				bottomDialog.setWindowAnim(R.style.dialog_bottom_style);
			}
			
			bottomDialog.setListener(new BottomDialog.TouchListener() {
				
				@Override
				public void onTouched() {		
					Logger.logVerbose("payDialog", "touchOutSide");
				}
			});
		}
		
		// The confirm button is re-enabled on every show, undoing any disabled state left from an
		// earlier attempt.
		if(!this.isFinishing()){
			btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
			btnConfirmOrder.setClickable(true);
			bottomDialog.show();
		}
	}

	
	/**
	 * Pay-way buttons are reset to hidden first, so exactly one check mark is visible after the
	 * switch. The stored pay way is reread on every call.
	 */
	private void updatePayWayView(){

		checkWxImage.setVisibility(View.GONE);
		checkBalanceImage.setVisibility(View.GONE);
		checkCashCouponImage.setVisibility(View.GONE);		
		checkAlipayImage.setVisibility(View.GONE);
		payWay = CommonUtils.getPayWay(this);
		Logger.logVerbose("OrderDetailActivity", "paywayType=" + payWay);
		switch(payWay){
		case 1:
			payWayText.setText("支付宝支付");
			checkAlipayImage.setVisibility(View.VISIBLE);
			break;
			
		case 3:
			payWayText.setText("钱包余额支付");
			checkBalanceImage.setVisibility(View.VISIBLE);
			break;
			
		// In mode 3 a stored cash-coupon choice (4) falls back to WeChat (2), and the cash-coupon
		// row is hidden below, so mode 3 can never pay by coupon.
		case 4:	
			payWayText.setText("现金券支付");
			checkCashCouponImage.setVisibility(View.VISIBLE);
			if(mode == 3){
				payWay = 2;
				checkCashCouponImage.setVisibility(View.GONE);
				checkWxImage.setVisibility(View.VISIBLE);
				payWayText.setText("微信支付");
			}
			break;
		// Any stored value other than 1, 3 or 4 is normalised to WeChat (2), so payWay only ever
		// leaves here as 1, 2, 3 or 4.
		default:
			payWay = 2;
			payWayText.setText("微信支付");
			checkWxImage.setVisibility(View.VISIBLE);
			break;
		}
		LinearLayout layPayXJQ = (LinearLayout)payWayView.findViewById(R.id.layPayXJQ);
		if(mode == 3){
			layPayXJQ.setVisibility(View.GONE);
		}else{
			layPayXJQ.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void launchPayment(){
		
	
		 // This only stores the current pay way, so the next updatePayWayView starts from it.
		 CommonUtils.setPayWay(this, payWay);
		

	}
	
	
	/**
	 * 初始化支付框
	 */
	@SuppressWarnings("deprecation")
	private void initPayDialog(){
		
		payDialogView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetail_paydialog, null);
		
		((TextView)payDialogView.findViewById(R.id.navTitle)).setText("付款信息");
		

		payDialogView.findViewById(R.id.navBtnLeft).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
				}
				
		});
		
		TextView txtBtnLeft = ((TextView)payDialogView.findViewById(R.id.txtBtnLeft));
		
		ImageView imageBtnLeft = ((ImageView)payDialogView.findViewById(R.id.imgBtnLeft));
		imageBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		txtBtnLeft.setVisibility(View.GONE);
		payDialogView.findViewById(R.id.navBtnRight).setVisibility(View.GONE);

		payAmountText = ((TextView)payDialogView.findViewById(R.id.tvPayMoney));
		tvRedBag = (TextView)payDialogView.findViewById(R.id.tvRedBag);
		payWayText  = ((TextView)payDialogView.findViewById(R.id.tvPayWay));
		btnConfirmOrder  = ((TextView)payDialogView.findViewById(R.id.tvBtnPayAndPay));
		layPayCheap = (LinearLayout)payDialogView.findViewById(R.id.layPayCheap);
		layPayWay = (LinearLayout)payDialogView.findViewById(R.id.layPayWay);
		
		cardPanel = (RelativeLayout)findViewById(R.id.layPaySuccess);
		// Returning true consumes every touch on the success panel, so views underneath it receive
		// none while it is shown.
		cardPanel.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		tvPaySuccess = (TextView) findViewById(R.id.tvPaySuccess);
		tvPaySuccess.setOnClickListener(this);
		
		layPayCheap.setOnClickListener(this);
		btnConfirmOrder.setOnClickListener(this);
		layPayWay.setOnClickListener(this);
		
	}
	
	
	// 初始化密码框
	private void initPwdDialog(){
		
		pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);

		TextView txtBtnRight = (TextView) pwdDialogView.findViewById(R.id.txtBtnRight);
		ImageView imgBtnRight = (ImageView) pwdDialogView.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_fh);
		txtBtnRight.setVisibility(View.GONE);
		
		((TextView)pwdDialogView.findViewById(R.id.navTitle)).setText(getString(R.string.main_inputmoneypwd));
		((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					GlobalUtils.hideSoftInput(etMoney);
					passwordDialog.dismiss();
				}
			});
			
		((RelativeLayout) pwdDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
		
		etInputPwd = (ClearEditText)pwdDialogView.findViewById(R.id.etInputpwd);
		tvAgreement = (TextView)pwdDialogView.findViewById(R.id.tvLostpwd);
		tvPayForPwd = (TextView)pwdDialogView.findViewById(R.id.tvPayforpwd);
		tvPayForPwd.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		etMoney = (EditText)pwdDialogView.findViewById(R.id.et_money);
		btnPayNow = (Button)pwdDialogView.findViewById(R.id.btn_right);
		btnPayNow.setOnClickListener(this);
		rlPresentmentBg = (RelativeLayout)pwdDialogView.findViewById(R.id.rl_presentment_bg);
		etMoney.addTextChangedListener(moneyTextWatcher);
		
	}
	
	// 显示密码框
	private void showPwdDialog(){
		if(passwordDialog == null){
			// The password dialog is also built only once. The width is read from the view at that
			// first call.
			passwordDialog = new BottomDialog(this, pwdDialogView.getWidth(), (int)getResources().getDimension(R.dimen.my_margin_450)); 
			passwordDialog.setContentView(pwdDialogView);
			
			passwordDialog.setListener(new BottomDialog.TouchListener() {
				
				@Override
				public void onTouched() {		
					GlobalUtils.hideSoftInput(etMoney);
				}
			});
			
			// Dismissing by any path clears the password and amount fields, so reopening never
			// shows old input.
			passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					etInputPwd.setText(null);
					etMoney.setText(null);
					GlobalUtils.hideSoftInput(etMoney);
				}
			});
		}
		
		// This relies on showPayDialog having run first, because bottomDialog is only created
		// there.
		if(!this.isFinishing()){
			bottomDialog.dismiss();
			passwordDialog.show();
			GlobalUtils.showSoftInput(etMoney);
		}
	}
	

	// 初始化红包选择框
	private void initRedBagDialog(){
		redBagDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selectredbag, null);
		((TextView)redBagDialogView.findViewById(R.id.navTitle)).setText("请选择红包");
		((RelativeLayout) redBagDialogView.findViewById(R.id.navBtnLeft)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redBagDialog.dismiss();
			}
		});
			
		((RelativeLayout) redBagDialogView.findViewById(R.id.navBtnRight)).setVisibility(View.GONE);
		
		ListView lvRedBag = (ListView)redBagDialogView.findViewById( R.id.redBagListView );
		lvRedBag.setDivider(null);
		lvRedBag.setDividerHeight(0);
		redBagList = new ArrayList<CmdRespMetadata_voucherinfo>();
		redBagAdapter = new RedBagAdapter(this, redBagList);
		redBagAdapter.clearCheckImages();
		lvRedBag.setAdapter(redBagAdapter);
		redBagAdapter.setListener(new RedBagAdapter.OnItemSelectedListener() {		
			// The payable amount is clamped at zero. An order of 1500 with a red bag worth 2000
			// shows "0.00" instead of a negative value. With a red bag worth 500, the 1000
			// difference is formatted to two decimals.
			@Override
			public void onSelected(int position) {				
				// 更新当前支付框中的应付金额
				if(redBagList.get(position).price >= cmdCurrentOrder.orderMoney){
					payAmountText.setText("0.00");
				}else{
					payAmountText.setText(CommonUtils.formatAmount(cmdCurrentOrder.orderMoney - redBagList.get(position).price, 0, 2, true));
				}				
				tvRedBag.setText(redBagList.get(position).name.toString());
				// The chosen voucher id and price replace the defaults "0" and 0 that are used
				// while no red bag has been picked.
				voucherId = redBagList.get(position).voucherid;
				voucherPrice = redBagList.get(position).price;
				redBagDialog.dismiss();
			}
		});
	}
	
	// 初始化商品选择框
	@SuppressWarnings("deprecation")
	private void initWpTypeDialog(){
		
		wpTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wp_type, null);
		TextView navTitle = (TextView) wpTypeDialogView.findViewById(R.id.navTitle);
		int color = getResources().getColor(R.color.c44);
		navTitle.setTextColor(color);
		navTitle.setText(getString(R.string.type));
		minWeightText = (TextView) wpTypeDialogView.findViewById(R.id.tv_min_weight);
		maxWeightText = (TextView) wpTypeDialogView.findViewById(R.id.tv_max_weight);
				
		ImageView imgBtnLeft = ((ImageView)wpTypeDialogView.findViewById(R.id.imgBtnLeft));
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		
		((TextView)wpTypeDialogView.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		RelativeLayout layBarContent = (RelativeLayout) wpTypeDialogView.findViewById(R.id.layBarContent);
		Drawable colorDrawable = getResources().getDrawable(R.color.gray_f0);
		layBarContent.setBackground(colorDrawable);
		
		countValueText = (TextView) wpTypeDialogView.findViewById(R.id.tv_weight);
		wpTypeDialogView.findViewById(R.id.navBtnRight).setVisibility(View.GONE);
		
		rvWpType = (RecyclerView) wpTypeDialogView.findViewById(R.id.gv_wptype);
		
		// goodsTypeHintView must already be bound before this dialog is initialised, because it is
		// dereferenced here.
		goodsTypeHintView.setHint(getString(R.string.type_need_message));
		
		plusButton = (RelativeLayout) wpTypeDialogView.findViewById(R.id.rl_add);
		plusButton.setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 已经选择了商品才允许加减
				if(adapterWeight.getSelected() != -1){
					int weight = Integer.parseInt(countValueText.getText().toString());
					if(weight < maxWeight){
						// When this step reaches the limit, the button switches to its end-state
						// drawable. With maxWeight 5 and weight 4, the count becomes 5 and the _2
						// image is shown. The weight never rises above maxWeight.
						if(weight == maxWeight - 1){
							plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
						}else{
							plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
						}
						countValueText.setText(weight + 1 + "");
					}
				}
			}
		});
			
		minusButton = (RelativeLayout) wpTypeDialogView.findViewById(R.id.rl_reduce);
		minusButton.setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 已经选择了商品才允许加减
				if(adapterWeight.getSelected() != -1){
					int weight = Integer.parseInt(countValueText.getText().toString());
					// This mirrors the plus button. Weight never drops below minWeight, and the
					// button shows the _2 image once a step lands on minWeight.
					if(weight > minWeight){
						if(weight == minWeight + 1){
							minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
						}else{
							minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
						}
						countValueText.setText(weight - 1 + "");
					}
				}
			}
		});
		
		// Closing without confirming discards edits. It restores the last confirmed type, weight
		// and button states from selectedIndex, or resets everything if nothing was ever confirmed
		// (-1).
		wpTypeDialogView.findViewById(R.id.navBtnLeft).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {					
					if(selectedIndex >= 0){
						// A negative bound from the type info is treated as 0.
						if(wpTypeList.get(selectedIndex).wgmaxkg >= 0){
							maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
						}else{
							maxWeight = 0;
						}
						
						if(wpTypeList.get(selectedIndex).wgminkg >= 0){
							minWeight = wpTypeList.get(selectedIndex).wgminkg;
						}else{
							minWeight = 0;
						}
						if(selectedWeight == maxWeight){
							plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_2));
						}else{
							plusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_zj_1));
						}
						
						if(selectedWeight == minWeight){
							minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_2));
						}else{
							minusButton.setBackground(getResources().getDrawable(R.drawable.button_xdjm_js_1));
						}
						
						countValueText.setText(selectedWeight + "");
						adapterWeight.setSelected(selectedIndex);
					}else{
						resetWptype();						
					}
					wpTypeDialog.dismiss();
					
				}
		});
			
		((TextView)wpTypeDialogView.findViewById(R.id.tv_btn_confirm)).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {	
					// The dialog is dismissed before committing. If no type is highlighted, the
					// earlier selection is cleared through resetWptype.
					wpTypeDialog.dismiss();
					if(adapterWeight.getSelected() >= 0){
						String type = wpTypeList.get(adapterWeight.getSelected()).wptypename + ",";
						String weight = " " + countValueText.getText().toString() + " ";
						String weightUnit = getString(R.string.weight_normal);
						
						// These fields form the confirmed state that the close button later
						// restores. They must be written before updatePayButton and requestPrice,
						// which run right after.
						selectedIndex = adapterWeight.getSelected();
						if(wpTypeList.get(selectedIndex).wgmaxkg >= 0){
							maxWeight = wpTypeList.get(selectedIndex).wgmaxkg;
						}else{
							maxWeight = 0;
						}
						
						if(wpTypeList.get(selectedIndex).wgminkg >= 0){
							minWeight = wpTypeList.get(selectedIndex).wgminkg;
						}else{
							minWeight = 0;
						}
						
						selectedWeight = Integer.parseInt(countValueText.getText().toString());
						wpTypeId = wpTypeList.get(adapterWeight.getSelected()).wptypeid;
						// wpType is static, so the confirmed goods type is shared by every
						// instance of this activity.
						wpType = wpTypeList.get(adapterWeight.getSelected()).type;
						
						goodsTypeHintView.setText(CommonUtils.spanThreeColors(type, weight, weightUnit, getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail), getResources().getColor(R.color.c44)));
						updatePayButton();
						requestPrice();
					} else {
                        resetWptype();
                    }
				}
		});
	}
	
	
}
