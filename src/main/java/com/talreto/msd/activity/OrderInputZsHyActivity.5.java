package com.talreto.msd.activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ExtraServiceAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetWpTypeCmd;
import com.talreto.msd.cmd.GetWpTypePriceRateCmd;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.WpTypeListResp2;
import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.cmd.resp.SvPriceResp;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.BottomDialog;
import com.rennenex.sdk.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

public class OrderInputZsHyActivity extends BaseActivity implements  View.OnClickListener, AMapLocationListener, LocationSource,LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener ,NodeAddressAdapter.OnNodeDeleteListener
{
	public static int requestCode = 8193;

	private RelativeLayout layProductBar;
	private RelativeLayout layPresentmentBg;

	private TextView payMoneyView;
	private TextView exteraMoneyView;
	private TextView payAbnormalView;
	private TextView basePriceText;
	private TextView loadingView;

	private ImageView checkWxImage;
	private ImageView checkAlipayImage;
	private ImageView checkBalanceImage;
	private ImageView balanceIcon;
	private TextView balanceText;
	private TextView cashCouponText;
	private long balanceFen;
	private long cashCouponFen;
	private ImageView checkCashCouponImage;
	private ImageView cashCouponIcon;


	private TextView payWayText;
	private RelativeLayout headerLayout;
	private LinearLayout addPayLayout;
	private RelativeLayout codRow;
	private TextView tipText;
	private TextView payMoneyBottomText;
	private RelativeLayout backLayout;
	private ExtraServiceAdapter adapterServiceExt;

	private TextView payAmountText;
	private RelativeLayout contentLayout;
	private BottomDialog payDialog;
	private View payWayView;
	private LinearLayout couponLayout;
	private int dataIndex = 0;
	private String remark = "";
	/**
	 * The default of 2 matches the wx row, so payment can start with no choice made in the dialog.
	 */
	private int payWay = 2;
	private TextView distanceText;
	private TextView distanceText2;
	private TextView noteText;
	private SetMyServicePayCmd cmdSubmitOrder;
	private String pickTime;
	private QuerySvPriceCmd cityLocator;
	private TextView navRightText;
	private String cityName;
	private String cardName;
	private String cardMobile;
	private String courierId;
	private long courierIdNum;
	private BottomDialog loadingDialog;
	private TextView durationText;
	private TextView distanceValueText;
	private GetVoucherListCmd cmdServiceInfo;
	/**
	 * wpType is static, so its value is shared by every instance of this activity and survives
	 * across instances.
	 */
	public static int wpType=0;
	private List<OrderModel> nodeList2 = new ArrayList<>();
	private String priceString;
	private String cityCode;
	private int mode;
	private GetMoneyInfoCmd balanceCmd;
	private GetWpTypePriceRateCmd feeRequest;
	private GetWpTypeCmd cmdWpTypeList;
	public ArrayList<CmdRespMetadata_wptypeextsvinfo> extServiceList = new ArrayList<>();
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	private GetCurrContract orderStatusRequest;
	private List<CmdRespMetadata_wptypeextsvinfo> selectedExtraList;
	private ApplyMyServiceWithNodesCmd hyfwRequest;
	private float overWeightFee=0;

	/**
	 * Recomputes every price, distance and duration label from one price query result. A null
	 * result leaves all views unchanged. overWeightFee is reset on each call, so it always
	 * reflects the latest result.
	 */
	private void updatePriceView(Querysvprivce_info svinfo){
		if (svinfo!= null) {
			// priceTotal is used only in mode 2, where it is combined with the selected extra
			// services.
			float priceTotal = svinfo.daishouprice + svinfo.svprice0+ svinfo.bxprice0;
			// A zero navigation distance sets the second label to "0" and shows the range toast,
			// and leaves distanceText unchanged.
			if (svinfo.navdistance!=0) {
				distanceText2.setText(CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
				distanceText.setText(CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
			} else {
				distanceText2.setText("0");
				Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.rang_fail), Toast.LENGTH_SHORT).show();
			}
			// Modes 0 and 1 price the same way. Only modes 1 and 2 check the route nodes before
			// choosing the page state, and mode 0 always goes to state 3.
			if (mode==0) {
				float basePrice=(svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
				float price1 = (svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
				overWeightFee=svinfo.wgprice;
				// A nonzero pricerate_type applies the pricerate string as a multiplier. basePrice
				// stays unscaled, so the extra-money label shows only the surcharge. For example,
				// 1500 with rate "1.2" gives 1800, base 1500 and extra 300. pricerate must parse
				// as a float or this throws NumberFormatException.
				if (svinfo.pricerate_type != 0) {
					price1 = (price1 * Float.parseFloat(svinfo.pricerate));
					if(svinfo.wgprice>0){
						overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate);
					}
				}
				if (TextUtils.isEmpty(tipText.getText().toString())) {
					priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
					payMoneyView.setText("￥ " + priceString);
					basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
					exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
				}else{
					// The tip text is treated as a whole-unit amount and multiplied by 100 before
					// it is added, so "5" adds 500. The tip goes into both the total and the base,
					// which keeps the extra label equal to the surcharge alone. Non-numeric tip
					// text throws NumberFormatException.
					priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
					payMoneyView.setText("￥ " +priceString);
					basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
					exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
				}
				SpannableString ss=new SpannableString(priceString);
				// The split point comes from priceString.indexOf("."), so the formatted amount
				// must contain a dot. With no dot the span would start at -1, which setSpan
				// rejects. The integer part gets the larger font and ".xx" gets the smaller one.
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				payMoneyBottomText.setText(ss);
				// A distance of 10 or less is shown as the fixed text "0.01" instead of the
				// formatted value.
				if (svinfo.navdistance>10) {
					distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
				}else{
					distanceValueText.setText("0.01");
				}

				// The cast applies to duration before the integer division, so the result
				// truncates: 150 gives 2 and 59 gives 0.
				int d = (int) svinfo.duration / 60;
				durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
				setPageState(3);
			} else if (mode==1) {
				float basePrice=(svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
				float price1 = (svinfo.daishouprice + svinfo.svprice0 + svinfo.bxprice0);
				overWeightFee=svinfo.wgprice;
				if (svinfo.pricerate_type != 0) {
					price1 = (price1 * Float.parseFloat(svinfo.pricerate));
					if(svinfo.wgprice>0){
						overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate) ;
					}
				}
				if (TextUtils.isEmpty(tipText.getText().toString())) {
					priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
					payMoneyView.setText("￥ " + priceString);
					basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
					exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
				}else{
					priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
					payMoneyView.setText("￥ " +priceString);
					basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
					exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
				}
				SpannableString ss=new SpannableString(priceString);
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				payMoneyBottomText.setText(ss);
				if (svinfo.navdistance>10) {
					distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
				}else{
					distanceValueText.setText("0.01");
				}
				int d = (int) svinfo.duration / 60;
				durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
				// Any node with zero latitude, zero longitude or an empty address keeps the page
				// in state 1. State 3 is reached only when every node is complete, and also when
				// the list is empty.
				boolean waypointFlag=false;
				for (int i = 0; i < nodeList2.size(); i++) {
					if (nodeList2.get(i).getLatitude()==0||nodeList2.get(i).getLongitude()==0||TextUtils.isEmpty(nodeList2.get(i).getAddress())){
						waypointFlag=true;
						break;
					}
				}
				if (waypointFlag){
					setPageState(1);
				}else{
					setPageState(3);
				}
			} else if (mode==2) {
				float price2 = 0;
				// The loop bound is the size of the check-state map, but items are read from
				// extServiceList by the same index. Both collections must hold the same services
				// in the same order. A service missing from the map makes get(...) return null,
				// and the equals call then throws.
				for (int l = 0; l < adapterServiceExt.getCheckStates().size(); l++) {
					if (adapterServiceExt.getCheckStates().get(extServiceList.get(l)).equals(true)) {
						// Checked services are appended to selectedExtraList on each call, and
						// their prices are summed into price2 in the same units as priceTotal.
						selectedExtraList.add(extServiceList.get(l));
						price2 += extServiceList.get(l).extsvprice;
					}
				}
				float basePrice=(price2+ priceTotal);
				float price1 = (price2+ priceTotal);
				overWeightFee=svinfo.wgprice;
				// In mode 2 the overweight fee is scaled whenever a rate applies, even when
				// wgprice is 0, in which case it stays 0.
				if (svinfo.pricerate_type != 0) {
					price1 = (price1 * Float.parseFloat(svinfo.pricerate));
					overWeightFee=svinfo.wgprice * Float.parseFloat(svinfo.pricerate);
				}

				if (nodeList2.size() == 0) {
					if (TextUtils.isEmpty(tipText.getText().toString())) {
						priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
						payMoneyView.setText("￥ " + priceString);
						basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice), 0, 2, true));
						exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
					}else{
						priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true);
						payMoneyView.setText("￥ " +priceString);
						basePriceText.setText(CommonUtils.formatAmount(Math.round(basePrice + Float.parseFloat(tipText.getText().toString()) * 100), 0, 2, true));
						exteraMoneyView.setText(CommonUtils.formatAmount(Math.round(price1 - basePrice), 0, 2, true));
					}
				}else{
					if (TextUtils.isEmpty(tipText.getText().toString())) {
						payMoneyView.setText("￥ " + CommonUtils.formatAmount(price1, 0, 2, true));
						priceString = CommonUtils.formatAmount(Math.round(price1), 0, 2, true);
						basePriceText.setText(CommonUtils.formatAmount(basePrice, 0, 2, true));
						exteraMoneyView.setText(CommonUtils.formatAmount(price1 - basePrice, 0, 2, true));
					} else {
						payMoneyView.setText("￥ " +CommonUtils.formatAmount((Float.parseFloat(""+price1) + Float.parseFloat(tipText.getText().toString())*100),0,2,true));
						priceString = CommonUtils.formatAmount(Math.round(price1 + Float.parseFloat(tipText.getText().toString())*100), 0, 2, true);
						basePriceText.setText(CommonUtils.formatAmount(basePrice+ Float.parseFloat(tipText.getText().toString())*100, 0, 2, true));
						exteraMoneyView.setText(CommonUtils.formatAmount(price1 - basePrice, 0, 2, true));
					}
				}
				SpannableString ss=new SpannableString(priceString);
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_16)), 0, priceString.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				ss.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.font_10)), priceString.indexOf("."), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
				payMoneyBottomText.setText(ss);
				if (svinfo.navdistance>10) {
					distanceValueText.setText(""+CommonUtils.formatKm((float) svinfo.navdistance, 0, 2, true));
				}else{
					distanceValueText.setText("0.01");
				}
				int d = (int) svinfo.duration / 60;
				durationText.setText(getString(R.string.distance_right) + d + getString(R.string.time_daoda_right));
				boolean waypointFlag=false;
				for (int i = 0; i < nodeList2.size(); i++) {
					if (nodeList2.get(i).getLatitude()==0||nodeList2.get(i).getLongitude()==0||TextUtils.isEmpty(nodeList2.get(i).getAddress())){
						waypointFlag=true;
						break;
					}
				}
				if (waypointFlag){
					setPageState(1);
				}else{
					setPageState(3);
				}
			}
			if (!TextUtils.isEmpty(svinfo.pricerate_note)) {
				noteText.setText(svinfo.pricerate_note);
			}
			// pricerate_type 1 selects the weather label, and any other nonzero type selects the
			// time label. Type 0 hides the surcharge row.
			if (svinfo.pricerate_type!=0) {
				if (svinfo.pricerate_type==1) {
					payAbnormalView.setText(getString(R.string.normal_pay_weather));
				} else {
					payAbnormalView.setText(getString(R.string.normal_pay_time));
				}
				addPayLayout.setVisibility(View.VISIBLE);
			}else{
				addPayLayout.setVisibility(View.GONE);
			}
			// With hyfwInfo set, the coupon row is shown only when a rate applies and either
			// wpType is 0 or below or hyfwInfo.type is not 1. Without hyfwInfo, the row is shown
			// exactly when a rate applies.
			if (hyfwInfo!=null){
				if (svinfo.pricerate_type != 0 && ( wpType <= 0||hyfwInfo.type!=1)) {
					couponLayout.setVisibility(View.VISIBLE);
				}else{
					couponLayout.setVisibility(View.GONE);
				}
			}else{
				if (svinfo.pricerate_type==0){
					couponLayout.setVisibility(View.GONE);
				}else {
					couponLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onInit() {

	}

	@Override
	public void initCommands() {
		// Every command gets the same version pair and its own response object before any request
		// is sent.
		feeRequest= new GetWpTypePriceRateCmd();
		feeRequest.setIndexRange(65537, 131071);
		feeRequest.setResponse(new WpTypePriceResp());
		cmdWpTypeList = new GetWpTypeCmd();
		cmdWpTypeList.setIndexRange(65537, 131071);
		cmdWpTypeList.setResponse(new WpTypeListResp2());
		cityLocator = new QuerySvPriceCmd();
		cityLocator.setIndexRange(65537, 131071);
		cityLocator.setResponse(new SvPriceResp());
		hyfwRequest = new ApplyMyServiceWithNodesCmd();
		hyfwRequest.setIndexRange(65537, 131071);
		hyfwRequest.setResponse(new ServiceOrderResp());
		cmdServiceInfo = new GetVoucherListCmd();
		cmdServiceInfo.setIndexRange(65537, 131071);
		cmdServiceInfo.setResponse(new VoucherListResp());
		balanceCmd=new GetMoneyInfoCmd();
		balanceCmd.setIndexRange(65537, 131071);
		balanceCmd.setResponse(new MoneyInfoResp());
		cmdSubmitOrder = new SetMyServicePayCmd();
		cmdSubmitOrder.setIndexRange(65537, 131071);
		cmdSubmitOrder.setResponse(new CmdRespPay());
		orderStatusRequest=new GetCurrContract();
		orderStatusRequest.setIndexRange(65537, 131071);
		orderStatusRequest.setResponse(new ContractInfoResp());
	}

	/**
	 * A fresh dialog view is inflated on each call, and the check-image and balance fields are
	 * reassigned from it. After this runs, those fields always refer to the newest dialog.
	 */
	private void showPayWayDialog() {
		payWayView = LayoutInflater.from(this).inflate(R.layout.dialog_payway, null);
		TextView payTitle = (TextView) payWayView.findViewById(R.id.navTitle);
		payTitle.setText(getString(R.string.main_payway));
		RelativeLayout btnBack = (RelativeLayout) payWayView.findViewById(R.id.navBtnLeft);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		RelativeLayout btnRight = (RelativeLayout) payWayView.findViewById(R.id.navBtnRight);
		btnRight.setVisibility(View.GONE);

		LinearLayout  wxl= (LinearLayout)payWayView.findViewById(R.id.layPayWX);
		LinearLayout zfbl = (LinearLayout)payWayView.findViewById(R.id.layPayZFB);
		LinearLayout yel = (LinearLayout)payWayView.findViewById(R.id.layPayYE);
		LinearLayout  xjql= (LinearLayout)payWayView.findViewById(R.id.layPayXJQ);
		checkWxImage = (ImageView) payWayView.findViewById(R.id.checkWX);
		checkAlipayImage = (ImageView) payWayView.findViewById(R.id.checkZFB);
		checkBalanceImage = (ImageView) payWayView.findViewById(R.id.checkYE);
		checkCashCouponImage = (ImageView) payWayView.findViewById(R.id.checkXJQ);
		balanceIcon=(ImageView) payWayView.findViewById(R.id.imgYE);
		cashCouponIcon=(ImageView) payWayView.findViewById(R.id.imgXJQ);
		balanceText=(TextView) payWayView.findViewById(R.id.tvCanusemoney);
		cashCouponText=(TextView) payWayView.findViewById(R.id.tvCanusexjqmoney);
		xjql.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The XJQ and YE options require passwdflag == 1; otherwise only a set-password
				// toast is shown and payWay is unchanged.
				if (MSDApplication.getInstance().getUserInfo().passwdflag==1) {
					// payAmountText holds a decimal amount, while cashCouponFen is compared after
					// multiplying that amount by 100. For example, "12.50" needs at least 1250.
					// Text that does not parse makes Double.valueOf throw.
					if (cashCouponFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
						checkWxImage.setVisibility(View.GONE);
						checkAlipayImage.setVisibility(View.GONE);
						checkBalanceImage.setVisibility(View.GONE);
						checkCashCouponImage.setVisibility(View.VISIBLE);
						// payWay values set in this dialog are 1 for the alipay row, 2 for the wx
						// row, 3 for the YE row and 4 for the XJQ row. Each branch shows only its
						// own check image.
						payWay = 4;
						payWayText.setText("现金券支付");
						payDialog.dismiss();
						launchPayment();
					} else {
						Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_paywayerror), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
				}
			}
		});

		yel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MSDApplication.getInstance().getUserInfo().passwdflag==1) {
					// This is the same rule as the XJQ option, applied to balanceFen: the balance
					// must cover the amount times 100.
					if (balanceFen >= Double.valueOf(payAmountText.getText().toString()) * 100) {
						checkWxImage.setVisibility(View.GONE);
						checkAlipayImage.setVisibility(View.GONE);
						checkBalanceImage.setVisibility(View.VISIBLE);
						checkCashCouponImage.setVisibility(View.GONE);
						payWay = 3;

						payDialog.dismiss();
						payWayText.setText("钱包余额支付");
						launchPayment();
					} else {
						Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_payerror), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(OrderInputZsHyActivity.this, getString(R.string.main_setpwd), Toast.LENGTH_LONG).show();
				}
			}
		});

		wxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWxImage.setVisibility(View.VISIBLE);
				checkAlipayImage.setVisibility(View.GONE);
				checkBalanceImage.setVisibility(View.GONE);
				checkCashCouponImage.setVisibility(View.GONE);
				payWay = 2;
				payWayText.setText(getString(R.string.main_wxpay));
				payDialog.dismiss();
				launchPayment();
			}
		});
		zfbl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWxImage.setVisibility(View.GONE);
				checkBalanceImage.setVisibility(View.GONE);
				checkCashCouponImage.setVisibility(View.GONE);
				checkAlipayImage.setVisibility(View.VISIBLE);
				payWay = 1;
				payWayText.setText(getString(R.string.main_alipay));
				payDialog.dismiss();
				launchPayment();
			}
		});
		updatePayWayView();
	}

}
