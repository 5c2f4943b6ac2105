package com.talreto.msd.activity;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ExteraCheckAdapter;
import com.talreto.msd.adapter.ExteraNoteAdapter;
import com.talreto.msd.adapter.ExtraServiceAdapter;
import com.talreto.msd.adapter.GoodTypeAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.GetWpTypeCmd;
import com.talreto.msd.cmd.QuerySvPriceCmd;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.WpTypeListResp2;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_otherorderlist;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.dbdata.DBdataLastMessage;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.tencent.a.b.g.c;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener{

	public static int requestCode = 0x2001;
	/**
	 * This is static, so the last chosen type is shared by all instances and stays set after this
	 * activity ends.
	 */
	public static int wpType = 0;

	private int mode;

	private String cityCode;
	private Double latitude;
	private Double longitude;

	private LinearLayout hySelectLayout;
	private int payWay = 2;// 支付方式
	final com.tencent.a.b.g.a wxApi = c.a(this, null);
	private BottomDialog payDialog;
	private BottomDialog bottomDialog;
	//
	private int selectMode = 1;// 0为主动点击查询，1为按默认物品类型查询
	//
	private GridView goodsTypeGrid;
	private ArrayList<CmdRespMetadata_wptypeinfo> wpTypeList = new ArrayList<CmdRespMetadata_wptypeinfo>();
	//
	public CmdRespMetadata_myserviceinfo myServiceInfo;
	//
	private int selectedIndex = -1;
	private String wpTypeId = "";
	private int selectedWeight = 0;

	private GetWpTypeCmd cmdWpTypeList;
	private SetMyServicePayCmd cmdSubmitOrder;
    private ServiceOrderResp cmdCurrentOrder;
    private GetVoucherListCmd cmdServiceInfo;
    private QuerySvPriceCmd cmdQuerySvPrice;
    private Querysvprivce_info svPriceInfo;

	private RelativeLayout contentLayout;
	private TextView btnConfirmOrder;

	private Bundle intentExtras;
	private CmdRespMetadata_orderinfo_new orderInfo;
	private GoodTypeAdapter adapterWpType;
	private WpTypeAdapter adapterWeight;
	private ExtraServiceAdapter adapterServiceExt;
	private ExteraCheckAdapter adapterExtSv;
	public ArrayList<CmdRespMetadata_wptypeextsvinfo> extServiceList = new ArrayList<CmdRespMetadata_wptypeextsvinfo>();
	private List<CmdResp_Wptypeextsvlist> extraList = new ArrayList<CmdResp_Wptypeextsvlist>();
	private RecyclerView rvWpType;
	private TextView exteraView;
	private TextView goodsTypeHintView;
	private CmdResp_WpTypePrice feeInfo;
	private ExteraNoteAdapter adapterExtList;
	private ListView extraList2;
	private RelativeLayout bottomLayout;

	private LoadingDialog loadingDialog2;

	private CmdRespMetadata_HyfwInfo hyfwInfo;
	private RelativeLayout headerLayout;
	private String bannerText;
	private RelativeLayout cardPanel;
	private TextView cardMobileText;
	private TextView titleText;
	private String cardName;
	private Double cardLat;
	//
	private CmdRespMetadata_otherorderlist otherOrderInfo;
	//提现模块
	private RelativeLayout layPresentmentBg;
	private RelativeLayout layProductBar;
	private RelativeLayout layoutOtherService;
	private AlertDialog codDialog;
	private EditText codInput;
	private String voucherId = "0";
	private EditText etPayWord;
	private Button btnConfirm;
	public int orderType;
	private BottomDialog passwordDialog;
	private String alipayOrderString;
	private CmdRespMetadata_wx_payparam wxPayParam;


	private void showPresentmentDialog() {
		// The same dialog is reused. Its views are bound again on every show, because
		// setContentView replaces them each time.
		if (codDialog == null) {
			codDialog = new AlertDialog.Builder(this).create();
		}
		codDialog.show();
		codDialog.setCanceledOnTouchOutside(false);
		Window window = codDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Clearing this flag lets the EditText in this dialog bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// For an AlertDialog the content view is set only after show(); set earlier, it would be
		// replaced when the dialog builds its own layout on first show.
		window.setContentView(R.layout.dialog_presentment);
		window.setGravity(Gravity.BOTTOM);
		bindDialogViews(window);

		codInput.setFocusable(true);
		GlobalUtils.showSoftInput(codInput);
	}

	private void bindDialogViews(Window window) {
		RelativeLayout bar = (RelativeLayout) window.findViewById(R.id.layBarContent);
		bar.setBackground(getResources().getDrawable(R.color.gray_f0));
		layPresentmentBg = (RelativeLayout) window.findViewById(R.id.rl_presentment_bg);
		View dialog_Nav = window.findViewById(R.id.dialog_Nav);
		bottomLayout = (RelativeLayout) dialog_Nav.findViewById(R.id.navBtnLeft);
		bottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first, so it does not stay on screen after the dialog closes.
				GlobalUtils.hideSoftInput(codInput);
				codDialog.dismiss();
			}
		});
		codInput = (EditText) window.findViewById(R.id.et_money);
		btnConfirm = (Button) window.findViewById(R.id.btn_right);
		btnConfirm.setOnClickListener(this);
		TextView tvNav = (TextView) dialog_Nav.findViewById(R.id.navTitle);
		tvNav.setText(getString(R.string.tx_presentment));

		codInput.addTextChangedListener(textWatcher);
	}

	private void loadWpTypes() {
		loadingDialog2.show();
		// 查询类型随下单模式而定
		int mode0 = 0;
		// Maps the order mode to the query type: 2 to 3, 1 to 2, and 0 or any other value to 0.
		if (mode == 2)
			mode0 = 3;
		else if (mode == 1)
			mode0 = 2;
		else if (mode == 0)
			mode0 = 0;

		// The lists are cleared in place rather than replaced. The adapters built below hold these
		// same lists, so results added later show up in them.
		if(extServiceList==null){
			extServiceList = new ArrayList<>();
		}else{
			extServiceList.clear();
		}
		if(wpTypeList==null){
			wpTypeList = new ArrayList<>();
		}else{
			wpTypeList.clear();
		}
		adapterServiceExt = new ExtraServiceAdapter(this, extServiceList);
		adapterWpType = new GoodTypeAdapter(this, wpTypeList);
		adapterWeight = new WpTypeAdapter(this, wpTypeList);
		adapterWeight.setOnWpTypeClickListener(this);
		if (hyfwInfo != null) {
			adapterWpType.setServiceInfo(hyfwInfo);
			adapterWeight.setHyfwInfo(hyfwInfo);
		}
		if (mode == 2) {
			extraList2.setAdapter(adapterServiceExt);
		} else {
			goodsTypeGrid.setAdapter(adapterWpType);
			rvWpType.setAdapter(adapterWeight);

			// Six columns with span size 2 give three cells per row. With 8 or fewer entries,
			// positions 6 and 7 take 3 spans each, so 8 entries lay out as rows of 3, 3 and 2 wide
			// cells. Above 8 every cell is 2 spans.
			final GridLayoutManager manager = new GridLayoutManager(this,6);
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if(wpTypeList.size()>8) {
						return 2;
					}else{
						return position == 6 || position == 7 ? 3 : 2;
					}
				}
			});
			rvWpType.setLayoutManager(manager);

		}
		cmdWpTypeList.setQuery(cityCode, mode0, latitude, longitude);
		getAppCore().sendCmd(cmdWpTypeList, false, -1, -1, false, true);
	}

	private boolean onWpTypeListResult(NetRequest request, CmdRespEmpty response, JSONObject errorResponse, boolean isProgressCommand) {
		boolean handled = false;
		// Returns true only for this command's response, so the caller can offer other responses
		// to other handlers. The error dialog is skipped for progress commands.
		if (cmdWpTypeList.matchesResult(request)) {
			handled = true;
			getAppCore().handleCmdResponse(cmdWpTypeList, response, errorResponse);
			loadingDialog2.dismiss();
			if (((WpTypeListResp2)cmdWpTypeList.getResponse()).resultCode == 0) {

				if (mode == 0) {
					if(((WpTypeListResp2)cmdWpTypeList.getResponse()).wpTypes.size()<=8) {
						wpTypeList.addAll(((WpTypeListResp2)cmdWpTypeList.getResponse()).wpTypes);
					}else{
						// With more than 8 types, only the first 9 are kept, which fill three full
						// rows of 3.
						for(int k=0;k<9;k++){
							wpTypeList.add(((WpTypeListResp2)cmdWpTypeList.getResponse()).wpTypes.get(k));
						}
					}
					String waiTiW = selectedWeight + "";
					String waiTiKg = getString(R.string.weight_normal);
					String matchedId = "";
					for (int index = 0; index < wpTypeList.size() - 1; index++) {
						CmdRespMetadata_wptypeinfo item = wpTypeList.get(index);
						if (otherOrderInfo != null) {
							if (selectMode == 1) {
								String lastWpTypeName = getLastWpTypeName();
								if (item.wptypename.equals(lastWpTypeName)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									// Keeps the weight within the type's range, e.g. a weight of 0
									// with wgminkg 5 becomes 5. The bound is cast to int.
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;
									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							} else {
								String currentId = new StringBuilder(wpTypeId).toString();
								if (item.wptypeid.equals(currentId)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;

									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							}
						} else if (intentExtras != null) {
							if (orderInfo != null) {
								String targetId;
								if (selectMode == 1) {
									targetId = orderInfo.wptypeid;
								} else {
									targetId = new StringBuilder(wpTypeId).toString();
								}
								if (item.wptypeid.equals(targetId)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;
									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							} else {
								String targetId;
								if (selectMode == 1) {
									targetId = myServiceInfo.wptypeid;
								} else {
									targetId = new StringBuilder(wpTypeId).toString();
								}
								if (myServiceInfo != null && item.wptypeid.equals(targetId)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;

									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							}
						}
						// 默认显示方式
						else {
							if (selectMode == 1) {
								String lastWpTypeName = getLastWpTypeName();
								if (item.wptypename.equals(lastWpTypeName)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;
									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							} else {
								String currentId = new StringBuilder(wpTypeId).toString();
								if (item.wptypeid.equals(currentId)) {
									wpTypeId = item.wptypeid;
									matchedId = wpTypeId;
									wpType = item.type;
									adapterWeight.setSelected(index);
									selectedIndex = index;
									if (selectedWeight < item.wgminkg)
										selectedWeight = (int) item.wgminkg;
									if (selectedWeight > item.wgmaxkg)
										selectedWeight = (int) item.wgmaxkg;
									waiTiW = selectedWeight + "";
									goodsTypeHintView.setText(CommonUtils.spanThreeColors(item.wptypename + ",", " " + waiTiW + " ", waiTiKg,
											getResources().getColor(R.color.c44), getResources().getColor(R.color.blue_detail),
											getResources().getColor(R.color.c44)));
									break;
								}
							}
						}
					}

					// 主动查询时原选中的物品类型已不在列表中，清空选择
					if (selectMode == 0 && TextUtils.isEmpty(matchedId)) {
						goodsTypeHintView.setText("");
						wpType = 0;
						exteraView.setText("");
						adapterWeight.resetSelection();
						selectedWeight = 0;
					}

					updatePayButton();
				}
				else if (((WpTypeListResp2)cmdWpTypeList.getResponse()).extServices != null && ((WpTypeListResp2)cmdWpTypeList.getResponse()).extServices.size() > 0 && mode > 0) {
					extServiceList.addAll(((WpTypeListResp2)cmdWpTypeList.getResponse()).extServices);
					adapterServiceExt.uncheckAll();
					adapterExtSv.resetChecks();
					// 勾选已选过的附加服务
					for (CmdResp_Wptypeextsvlist resp : extraList) {
						for (int j = 0; j < extServiceList.size(); j++) {
							if (resp.getWptypeextsvname().equals(extServiceList.get(j).extsvname)) {
								adapterServiceExt.getCheckedMap().put(extServiceList.get(j), true);
								adapterExtSv.getCheckedMap().put(extServiceList.get(j), true);
							}
						}
					}
					adapterExtSv.notifyDataSetChanged();
					adapterExtList.notifyDataSetChanged();
					adapterServiceExt.notifyDataSetChanged();
					collectExtraSelection();
				}
				// Only the first result after the screen opens uses the default rule (last-used or
				// passed-in type). Later reloads keep the type the user picked by matching the
				// current wpTypeId.
				selectMode = 0;
				// The fee query runs only while no fee is held, so repeated reloads do not
				// re-query it.
				if (feeInfo == null)
					requestFee();
			} else {
				if (!isProgressCommand) {
					ErrorDialogHelper.showError(this, cmdWpTypeList);
				}
			}
		}
		return handled;

	}

	/**
	 * Returns the goods type name last used by this user. When there is no row, or the query
	 * throws SQLiteException, a blank record is written and "" is returned.
	 */
	private String getLastWpTypeName() {
		String lastWpTypeName = "";
		DBdataLastMessage lastMessage = null;
		try {
			lastMessage = new DBdataLastMessage();
			if (DbAccess.queryLastMessage(getContentResolver(), getAppCore().getUserInfo().userid, lastMessage) == 0) {
				lastMessage.userid = getAppCore().getUserInfo().userid;
				lastMessage.wptypename = "";
				lastMessage.lastcode = 0;
				lastWpTypeName = "";
				DbAccess.saveLastMessage(getContentResolver(), lastMessage);
			} else
				lastWpTypeName = lastMessage.wptypename;
		} catch (SQLiteException e) {

			lastMessage.userid = getAppCore().getUserInfo().userid;
			lastMessage.wptypename = "";
			lastMessage.lastcode = 0;
			lastWpTypeName = "";
			DbAccess.saveLastMessage(getContentResolver(), lastMessage);
		}
		return lastWpTypeName;
	}

	private void submitOrder(String remark) {

		// This is created lazily and cannot be cancelled, so the user cannot dismiss it while the
		// submission is pending.
		if(loadingDialog2==null) {
			loadingDialog2 = new LoadingDialog(this);
			loadingDialog2.setCancelable(false);
		}
		loadingDialog2.show();
		MSDApplication.getInstance().setUserType(0);
		// The service id comes from cmdCurrentOrder, so that must be set before submitting.
		// voucherId is "0" unless a voucher was chosen.
		cmdSubmitOrder.setParams(getAppCore().getUserInfo().userid, "" + cmdCurrentOrder.serviceId,  voucherId, payWay, remark);
		getAppCore().sendCmd(cmdSubmitOrder, false, -1, -1, false, false);
	}

	private boolean onSubmitOrderResult(NetRequest request, CmdRespEmpty response, JSONObject errorResponse, boolean isProgressCommand) {
		boolean handled = false;
		if (cmdSubmitOrder.matchesResult(request)) {
			handled = true;
			getAppCore().handleCmdResponse(cmdSubmitOrder, response, errorResponse);
			if (((CmdRespPay) cmdSubmitOrder.getResponse()).resultCode == 0) {
				if (bottomDialog != null)
					bottomDialog.dismiss();
				if (passwordDialog != null) {
					GlobalUtils.hideSoftInput(etPayWord);
					passwordDialog.dismiss();
				}
				// The payment string and WeChat parameters are stored before startPay, which reads
				// them from these fields.
				alipayOrderString = ((CmdRespPay) cmdSubmitOrder.getResponse()).orderString;
				wxPayParam = ((CmdRespPay) cmdSubmitOrder.getResponse()).wxPayParam;
				startPay(((CmdRespPay) cmdSubmitOrder.getResponse()).payType);
				// The loading dialog is dismissed only after payment has been started. On failure
				// it is dismissed only for non-progress commands.
				loadingDialog2.dismiss();
			} else {
				if (!isProgressCommand) {
					if(loadingDialog2!=null)
						loadingDialog2.dismiss();
					ErrorDialogHelper.showErrorDialog(this,cmdSubmitOrder);
				}
			}
		}
		return handled;
	}

	/**
	 * 1支付宝，2微信，其他直接完成
	 */
	private void startPay(int payType) {
		// For any payType other than 1 or 2, no payment step is needed. The card panel is shown,
		// the confirm button is enabled again, and the screen finishes with its result.
		if (payType == 1) {
			startAlipayPay();
		} else if (payType == 2) {
			startWechatPay();
		} else {
			cardPanel.setVisibility(View.VISIBLE);
			btnConfirmOrder.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
			btnConfirmOrder.setClickable(true);
			finishWithResult();
			if(payDialog!=null)
				payDialog.dismiss();
		}
	}

	/**
	 * 微信支付
	 */
	private void startWechatPay() {
		// Without parameters from the server, no request is sent and only a toast is shown.
		if (wxPayParam == null) {
			Toast.makeText(this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
		} else {
			com.tencent.a.b.f.a req = new com.tencent.a.b.f.a();
			req.c = wxPayParam.appid;
			req.d = wxPayParam.partnerid;
			req.e = wxPayParam.prepayid;
			req.f = wxPayParam.noncestr;
			req.g = wxPayParam.timestamp;
			req.h = wxPayParam.package1;
			req.i = wxPayParam.sign;
			wxApi.a(wxPayParam.appid);
			wxApi.a(req);
		}
	}

	/**
	 * 支付宝支付
	 */
	private void startAlipayPay() {
		// payV2 waits until the user finishes paying, so it runs on a worker thread. The result
		// map is passed back to the handler with what = 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderInputZsHyActivity.this);
				Map<String, String> result = alipay.payV2(alipayOrderString, true);// 调用支付接口，获取支付结果
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void loadServiceInfo() {
		cmdServiceInfo.setParams(getAppCore().getUserInfo().userid, "" + cmdCurrentOrder.serviceId);
		getAppCore().sendCmd(cmdServiceInfo, false, -1, -1, false, false);
	}

}
