package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.cmd.ApplyOrderSvRequest;
import com.talreto.msd.cmd.ApplyComplain;
import com.talreto.msd.cmd.CancelOrderRequest;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.SetOrderPayCmd;
import com.talreto.msd.cmd.SetOrderPayRequest;
import com.talreto.msd.cmd.UploadTempFileCmd;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.OrderInfoResp;
import com.talreto.msd.cmd.resp.TempFileResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_routeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wx_payparam;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.cmd.resp.metadata.CmdResp_Wptypeextsvlist;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.MySelectOptionView;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.util.Logger;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
	private ApplyOrderSvRequest complaintCmd;
	private ApplyComplain commitCmd;
	private CancelOrderRequest cancelOrderCmd;
	private UploadTempFileCmd commandRequest;
	private List<CmdRespMetadata_voucherinfo> vouchers;
	private int riskCode;
	private GetMoneyInfoCmd orderCommand;
	private GetOrderInfoRequest orderInfoCmd;
	private CmdRespMetadata_orderinfo_new orderInfo;
	private CmdRespMetadata_orderinfo_new updatedOrderInfo;
	private CmdRespMetadata_shopCommList commentInfo = new CmdRespMetadata_shopCommList();
	private RedBagAdapter voucherAdapter;
	private String voucherId = "0";
	private String orderId;
	private long lastUpdateTime;
	List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();
	private List<CmdRespMetadata_routeinfo> routeInfoList = new ArrayList<CmdRespMetadata_routeinfo>();
	private int orderMode;
	private SetOrderPayCmd orderPayCmd;
	private SetOrderPayRequest reportCmd;
	private BottomDialog loadingDialog;
	private int actionType = 0;
	private int payType = 2;
	private BottomDialog payDialog;
	private String payUrl;
	private BottomDialog serviceDialog;
	private CmdRespMetadata_wx_payparam wxPayParam;
	final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	private BottomDialog passwordDialog;
	private LoadingStateView pageHelper;
	private GetVoucherListCmd voucherListCmd;
	private LinearLayout layoutScrollContent;
	private RelativeLayout headerLayout;
	private LinearLayout bottomLayout;
	private TextView amountText;
	private RelativeLayout bottomPayLayout;
	private TextView phoneText;
	private TextView headerText;
	private TextView addressText2;
	private TextView navLeftText;
	private TextView moneyText;
	private TextView payButton;
	private LinearLayout bottomLayout2;
	private RelativeLayout headerRoot;
	private TextView leftText;
	private View divider;
	private ImageView headerIcon;
	private BottomDialog complainDialog;
	private BottomDialog callbackDialog;
	private BottomDialog dialogD;
	private LinearLayout editLayout;
	private LinearLayout actionLayout;
	private LoadingDialog loadingDialog2;
	private MySelectOptionView deletePicOption;
	private EditText complainEdit;
	private TextView btnClosePanel;
	private TextView abnormalTimeText;
	private TextView riskTypeText;
	private EditText etSafeMessage;
	private List<String> causeList;
	private String causeText;
	private TextView paySuccessAltText;
	private TextView detailText;
	private TextView abnormalButtonText1;
	private boolean needsRefresh = false;
	private int insuranceType;

	private int photoKind;
	private ArrayList<String> albumPictures;
	private ArrayList<String> pendingAlbumPictures;
	private ArrayList<String> cameraPictures;
	private ArrayList<String> pendingCameraPictures;
	private List<CmdResp_Wptypeextsvlist> extraServiceList;
	private String pictureUrls;
	private EditText commentInput;
	public Handler payHandler;
		
		/**
		 * Compression runs off the UI thread. The outcome goes back to the handler as message
		 * 65281 with a Boolean, which is false when the source path is empty or the file does not
		 * exist.
		 */
		class CameraZoomThread extends Thread{
			@Override
			public void run() {
				Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
				
				boolean zoomResult = false;
				String cameraImgPath = getCameraImagePath();
				if(!TextUtils.isEmpty(cameraImgPath) && FileUtils.fileExists(cameraImgPath)) {
					zoomResult = ImageUtils.compressImageFile(cameraImgPath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
				}
				
				Message msg = Message.obtain();
				msg.what = 65281;
				msg.obj = Boolean.valueOf(zoomResult);
				handler.sendMessage(msg);
				
				Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
				
				super.run();
			}
		}

		class AlbumZoomThread extends Thread {
			@Override
			public void run() {
				Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
				
				boolean zoomResult = false;
				if(!TextUtils.isEmpty(albumImagePath) && FileUtils.fileExists(albumImagePath)) {
					zoomResult =  ImageUtils.compressImageFile(albumImagePath, getCurrentPhotoPath(), NewOrderDetailActivity.this);
				}
				
				// 通知主线程UI更新
				Message msg = Message.obtain();
				msg.what = 65281;
				msg.obj = Boolean.valueOf(zoomResult);
				handler.sendMessage(msg);
				
				Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
				super.run();
			}
		}
		
		private void loadOrderInfo() {
			// Without login info there is no userId to send, so no request is made and the loading
			// view is not shown.
			if (initGestureService() == null || initGestureService().getLoginInfo() == null) {
				return;
			}

			if (pageHelper == null) {
				// The loading view is created once and reused. Its retry reloads through the same
				// orderMode switch used after payment and complaints.
				pageHelper = new LoadingStateView(this, layoutScrollContent, headerLayout) {
					@Override
					public void onRefresh() {
						if (orderMode == 0) {
							loadOrderInfo();
						} else {
							requestOrderInfo();
						}
					}
					@Override
					public void onCancel2() {

					}
				};
			}
			pageHelper.showState(1, 3, 0, true);
			
			orderInfoCmd.setParams(initGestureService().getLoginInfo().userId, orderId);
			initGestureService().sendRequest(orderInfoCmd, false, -1, -1, false, false);
		}
		
		private boolean handleOrderInfoResponse(NetRequest req,CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache){
	    	// Returns true for any response belonging to orderInfoCmd, error or not, so the caller
	    	// stops trying other handlers. Errors are shown only when shouldCache is false.
	    	if(orderInfoCmd.matches(req)){
	    		initGestureService().parseResponse(orderInfoCmd, resp, jsonResult);
	    		if (((OrderInfoResp) orderInfoCmd.getResponse()).code == 0) {
	    			if (((OrderInfoResp) orderInfoCmd.getResponse()).shopComm != null) {
						orderInfo = null;
					}
	    			commentInfo = ((OrderInfoResp) orderInfoCmd.getResponse()).shopComm;
	    			orderInfo = ((OrderInfoResp) orderInfoCmd.getResponse()).orderInfo;
	    			// Routes and child nodes are cleared before being refilled, so a reload
	    			// replaces the lists instead of appending to them.
	    			if (routeInfoList != null) {
	    				routeInfoList.clear();
					}
	    			if (childNodes != null) {
	    				childNodes.clear();
					}
	    			if (((OrderInfoResp) orderInfoCmd.getResponse()).extSvList != null && ((OrderInfoResp) orderInfoCmd.getResponse()).extSvList.size() > 0) {
						extraServiceList.addAll(((OrderInfoResp) orderInfoCmd.getResponse()).extSvList);
					}
	    			if (((OrderInfoResp) orderInfoCmd.getResponse()).routeList != null && ((OrderInfoResp) orderInfoCmd.getResponse()).routeList.size() > 0) {
						for (CmdRespMetadata_routeinfo routeInfo : ((OrderInfoResp) orderInfoCmd.getResponse()).routeList ) {
							routeInfoList.add(routeInfo);
						}

					}
	    			if (((OrderInfoResp) orderInfoCmd.getResponse()).childNodes != null && ((OrderInfoResp) orderInfoCmd.getResponse()).childNodes.size() > 0) {
						childNodes.addAll(((OrderInfoResp) orderInfoCmd.getResponse()).childNodes);
					}
	    			// Views are refreshed and the loading state is cleared only when the response
	    			// carries an order. A success without one leaves the page in its loading
	    			// state.
	    			if (orderInfo != null) {
						refreshOrderView();
						updatePayWay();
						refreshChildNodes();
						pageHelper.reset();
					}
	    			
					if (((OrderInfoResp) orderInfoCmd.getResponse()).routeList != null) {
						Logger.logVerbose("routelist",routeInfoList.toString());
					}
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, orderInfoCmd);
						pageHelper.showState(1, 6, 1, true);
					}
				}
	    		return true;
	    	}
			return false;
		}
		
		public void onAbnormalClick() {
			if (photoKind == 1) {
				// The pending list is copied from the picked pictures only when it is null. Later
				// calls in the upload chain keep working through the same shrinking list instead
				// of starting over.
				if(pendingAlbumPictures == null) {
					pendingAlbumPictures = new ArrayList<String>();
					pendingAlbumPictures.addAll(albumPictures);
				}
					// The progress dialog is shown for every picture in the chain and is closed in
					// handleCommentResponse, handleComplaintResponse, or the no-picture branch
					// below.
					loadingDialog2.show();
					if(pendingAlbumPictures != null && pendingAlbumPictures.size() > 0) {
						String picPath = pendingAlbumPictures.get(0);
						String base64Data = GlobalUtils.imageFileToBase64(picPath);
						// The file type is the last three characters of the path, so "img/a.jpg"
						// gives "jpg".
						String type = picPath.substring(picPath.length()-3, picPath.length());
						String md5Data = EncryptUtils.md5(base64Data);
						commandRequest.setParams(initGestureService().getLoginInfo().userId, base64Data, type, md5Data);
						initGestureService().sendRequest(commandRequest, false, -1, -1, false, true);
					} else {
						if(riskTypeText.getText().toString().equals(getString(R.string.wp_broke))){
							Toast.makeText(this, "请先上传图片", Toast.LENGTH_SHORT).show();
							loadingDialog2.dismiss();
							// Resetting to null makes the next attempt copy albumPictures again,
							// picking up pictures added after this one.
							pendingAlbumPictures = null;
						}else{
							setServiceState(2);
						}
						 
					}
			}else if(photoKind == 2){
				if(pendingCameraPictures == null) {
					pendingCameraPictures = new ArrayList<String>();
					pendingCameraPictures.addAll(cameraPictures);
				}
				loadingDialog2.show();
				
				if(pendingCameraPictures != null && pendingCameraPictures.size() > 0) {
					String picPath = pendingCameraPictures.get(0);
					String base64Data = GlobalUtils.imageFileToBase64(picPath);
					String type = picPath.substring(picPath.length()-3, picPath.length());
					String md5Data = EncryptUtils.md5(base64Data);
					commandRequest.setParams(initGestureService().getLoginInfo().userId, base64Data, type, md5Data);
					initGestureService().sendRequest(commandRequest, false, -1, -1, false, true);
				} else {
					submitComment();
				}
			}
		}
		
		public boolean handleUploadResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResult, boolean shouldCache) {
			if(commandRequest.matches(req)) {
				initGestureService().parseResponse(commandRequest, resp, jsonResult);
				if(((TempFileResp) commandRequest.getResponse()).code == 0) {
					if (!TextUtils.isEmpty(((TempFileResp) commandRequest.getResponse()).fileUrl)) {
						// Each URL is stored with a trailing comma. submitComment and
						// submitComplaint strip the last character before sending, so "u1,u2,"
						// goes out as "u1,u2".
						pictureUrls+= ((TempFileResp) commandRequest.getResponse()).fileUrl + ",";
					}
					
					if (photoKind == 1) {
						// Each successful upload drops the head of the pending list and calls
						// onAbnormalClick again for the next picture, so the pictures go up one at
						// a time in list order. When the list runs out, the chain ends in
						// setServiceState(2) for album pictures or submitComment for camera
						// pictures. On a failed upload the head stays in place, so the next
						// attempt resends the same picture.
						pendingAlbumPictures.remove(0);
						if(pendingAlbumPictures.size() == 0) {
							setServiceState(2);
						} else {
							onAbnormalClick();
						}
					}else if(photoKind == 2){
						pendingCameraPictures.remove(0);
						if(pendingCameraPictures.size() == 0) {
							submitComment();
						} else {
							onAbnormalClick();
						}
					}
					
				} else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, commandRequest);
					}
				}
				return true;
			}
			return false;
		}
		
		public void requestCancelOrder() {
			cancelOrderCmd.setParams(initGestureService().getLoginInfo().userId, orderInfo.orderid);
			initGestureService().sendRequest(cancelOrderCmd, false, -1, -1, false, true);
		}
		
		public boolean handleCancelResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
			if(cancelOrderCmd.matches(req)) {
				initGestureService().parseResponse(cancelOrderCmd, resp, jsonResult);
				if(((CmdRespEmpty) cancelOrderCmd.getResponse()).code == 0) {
					Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
					// The result code is set before finishing, so the calling screen receives 100
					// when the cancellation succeeds.
					setResult(100);
					this.finish();
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, cancelOrderCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		private void requestVoucherList() {
			voucherListCmd.setParams(initGestureService().getLoginInfo().userId, orderInfo.orderid);
			initGestureService().sendRequest(voucherListCmd, false, -1, -1, false, false);
		}
		
		private boolean handleVoucherListResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
			if(voucherListCmd.matches(req)) {
				initGestureService().parseResponse(voucherListCmd, resp, jsonResult);
				if(((VoucherListResp) voucherListCmd.getResponse()).code == 0) {
					if(((VoucherListResp) voucherListCmd.getResponse()).voucherList != null && ((VoucherListResp) voucherListCmd.getResponse()).voucherList.size() > 0) {
						Logger.logVerbose("voucherList", "!=null");
						if (vouchers != null && vouchers.size() > 0) {
							vouchers.clear();
						}
						for (int i = 0; i < ((VoucherListResp) voucherListCmd.getResponse()).voucherList.size(); i++) {
							CmdRespMetadata_voucherinfo vl = ((VoucherListResp) voucherListCmd.getResponse()).voucherList.get(i);
							// A voucher is offered only when useflag is 0 and limitprice is either
							// 0 or not above lastUpdateTime.
							if (vl.useflag == 0 && (vl.limitprice == 0 ||  vl.limitprice <= lastUpdateTime)) {
								vouchers.add(((VoucherListResp) voucherListCmd.getResponse()).voucherList.get(i));
							}
						}
						if(vouchers != null && vouchers.size() > 1) {
							bottomLayout2.setOnClickListener(this);
							voucherId = vouchers.get(1).voucherid;
							addressText2.setText(vouchers.get(1).name);
							// When the voucher price covers the whole amount, the display is
							// clamped to "0.00" rather than a negative value. For example, an
							// amount of 1500 with a voucher price of 2000 shows "0.00".
							if (vouchers.get(1).price >= lastUpdateTime) {
								amountText.setText("0.00");
							}else {
								amountText.setText(CommonUtils.formatAmount(lastUpdateTime-vouchers.get(1).price, 0, 2, true));
							}
							voucherAdapter.clearCheckImages();
							voucherAdapter.notifyDataSetChanged();
						}else {
							addressText2.setText(getString(R.string.main_nouseredpacket));
							// "0" is the voucherId sent with the order payment when no voucher is
							// applied.
							voucherId = "0";
							bottomLayout2.setOnClickListener(null);
						}
					}
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, voucherListCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		private void requestReport(String remark) {
			String ordernum = "";
			if (actionType == 0) {
				ordernum = orderInfo.orderid;
			}else {
				ordernum = orderInfo.orderid;
			}

			MSDApplication.getInstance().setUserType(0);
			reportCmd.setParams(initGestureService().getLoginInfo().userId, ordernum, payType, remark, orderInfo.nodeid);
			initGestureService().sendRequest(reportCmd, false, -1, -1, false, true);
		}
		
		private boolean handleReportResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
			if(reportCmd.matches(req)) {
				initGestureService().parseResponse(reportCmd, resp, jsonResult);
				if(((CmdRespPay) reportCmd.getResponse()).code == 0) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					
					if(passwordDialog != null) {
						// The keyboard is hidden before the password dialog closes, so it does not
						// stay open over the page.
						GlobalUtils.hideSoftInput(commentInput);
						passwordDialog.dismiss();
					}
					
					payUrl = ((CmdRespPay) reportCmd.getResponse()).zfbPayParam;
					wxPayParam = ((CmdRespPay) reportCmd.getResponse()).wxPayParam;
					handlePayStatus(((CmdRespPay) reportCmd.getResponse()).payStatus);
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showPayError(this, reportCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		private void requestOrderPay(String pwd) {
			String ordernum = "";
			// A nonzero actionType pays the order stored in updatedOrderInfo, which
			// handleComplaintResponse fills in after a riskCode 0 submission.
			if (actionType == 0) {
				ordernum = orderInfo.orderid;
			}else {
				ordernum = updatedOrderInfo.orderid;
			}

			MSDApplication.getInstance().setUserType(0);
			orderPayCmd.setParams(initGestureService().getLoginInfo().userId, ordernum, voucherId, payType, pwd);
			initGestureService().sendRequest(orderPayCmd, false, -1, -1, false, true);
		}
		
		private boolean handleOrderPayResponse(NetRequest req, CmdRespEmpty resp,JSONObject jsonResult, boolean shouldCache) {
			if(orderPayCmd.matches(req)) {
				initGestureService().parseResponse(orderPayCmd, resp, jsonResult);
				if(((CmdRespPay) orderPayCmd.getResponse()).code == 0) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					
					if(passwordDialog != null) {
						passwordDialog.dismiss();
					}
					
					payUrl = ((CmdRespPay) orderPayCmd.getResponse()).zfbPayParam;
					wxPayParam = ((CmdRespPay) orderPayCmd.getResponse()).wxPayParam;
					handlePayStatus(((CmdRespPay) orderPayCmd.getResponse()).payStatus);
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, orderPayCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		// 1：支付宝支付 2：微信支付 其他：刷新订单
		private void handlePayStatus(int status) {
			if (status == 1) {
				// Both dismiss calls sit in a try block, so a null or already-closed dialog only
				// prints a stack trace, and the payment still goes on to startAliPay.
				try {
					payDialog.dismiss();
					serviceDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				startAliPay();
			}else if (status == 2) {
				startWxPay();
			}else {
				// Any status other than 1 or 2 switches the bottom bar to its paid state and
				// reloads the order so the screen matches the server.
				bottomLayout.setVisibility(View.GONE);
				bottomPayLayout.setVisibility(View.VISIBLE);
				needsRefresh = true;
				try {
					payDialog.dismiss();
					if(serviceDialog != null) {
						serviceDialog.dismiss();
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				payButton.setBackground(getResources().getDrawable(R.drawable.bg_my_btn_orange_b49));
				payButton.setClickable(true);
				if(orderMode == 0) {
					loadOrderInfo();
				}else {
					requestOrderInfo();
				}
			}
		}
		
		private void startWxPay() {
			if(wxPayParam == null) {
				Toast.makeText(NewOrderDetailActivity.this, "未获取到订单支付信息", Toast.LENGTH_SHORT).show();
				return;
			}
			
			MSDApplication.getInstance().setUserType(0);
			com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
			//此处用的是微信支付参数
			request.appId = wxPayParam.appid;
			request.partnerId = wxPayParam.partnerid;
			request.prepayId = wxPayParam.prepayid;
			request.nonceStr = wxPayParam.noncestr;
			request.timeStamp = wxPayParam.timestamp;
			request.packageValue = wxPayParam.package1;
			request.sign = wxPayParam.sign;
			wxApi.registerApp(wxPayParam.appid);
			wxApi.sendReq(request);
		}
		
		private void startAliPay() {
			if(TextUtils.isEmpty(payUrl)) {
				Toast.makeText(NewOrderDetailActivity.this, getString(R.string.following_getorderfail), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread. The
			// result string reaches the UI thread through payHandler as message what 1.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(NewOrderDetailActivity.this);
					String result = alipay.pay(payUrl,true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					payHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
		
		/**
		 * 提交评论
		 */
		public void submitComment() {
			if (!TextUtils.isEmpty(pictureUrls)) {
				pictureUrls = pictureUrls.substring(0, pictureUrls.length()-1);
			}
			
			commitCmd.setParams(initGestureService().getLoginInfo().userId, orderInfo.orderid, complainEdit.getText().toString(), pictureUrls);
			initGestureService().sendRequest(commitCmd, false, -1, -1, false, false);
		}

		
		/**
		 * 提交评论
		 */
		public boolean handleCommentResponse(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean shouldCache) {
			if (commitCmd.matches(req)) {
				// The progress dialog is closed before the result is checked, so it goes away on
				// both success and failure.
				loadingDialog2.dismiss();
				initGestureService().parseResponse(commitCmd, resp, json);
				if (((CmdRespEmpty) commitCmd.getResponse()).code == 0) {
					if (complainDialog != null) {
						complainDialog.dismiss();
					}


					if(serviceDialog != null) {
						serviceDialog.dismiss();
					}
					showCommentSuccessDialog();
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, commitCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		private void showCommentSuccessDialog() {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
			builder.setTitle(getString(R.string.comm_ts));
			builder.setMessage(getString(R.string.complain_tips));
			builder.setPositiveButton(getString(R.string.diaglog_sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(orderMode == 0) {
						loadOrderInfo();
					}else {
						requestOrderInfo();
					}
				}
			});
			builder.create().show();
		}
		
		/**
		 * 提交异常
		 */
		public void submitComplaint() {
			
			
			// riskCode 1 sends no pictures and insurance type 0. If no cause was picked, the first
			// entry of causeList is used, so that list must not be empty here.
			if (riskCode == 1 ) {
				pictureUrls = "";
				insuranceType = 0;
				if(TextUtils.isEmpty(causeText)) {
					causeText = causeList.get(0);
				}
			}else if(riskCode == 2){
				String riskType = riskTypeText.getText().toString();
				// Both the cause text and the risk type must be filled in before a riskCode 2
				// claim is sent. Otherwise the method returns after a toast and sends nothing.
				if (TextUtils.isEmpty(etSafeMessage.getText().toString())) {
					Toast.makeText(this, "出险原因不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(riskType)) {
					Toast.makeText(this, "出险类型不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the two known risk-type strings map to insurance types 1 and 2. Any other
				// text keeps the insuranceType value from before.
				if (riskType.equals(getString(R.string.safe_broke))) {
					insuranceType = 1;
				}else if (riskType.equals(getString(R.string.safe_lost))) {
					insuranceType = 2;
				}
				if (!TextUtils.isEmpty(pictureUrls)) {
					pictureUrls = pictureUrls.substring(0, pictureUrls.length()-1);
				}
				
				causeText = etSafeMessage.getText().toString();
			}
			complaintCmd.setParams(initGestureService().getLoginInfo().userId, orderInfo.orderid, riskCode, insuranceType, causeText,pictureUrls);
			initGestureService().sendRequest(complaintCmd, false, -1, -1, false, false);
		}
		
		/**
		 * 提交异常
		 */
		public boolean handleComplaintResponse(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean shouldCache) {
			if (complaintCmd.matches(req)) {
				loadingDialog2.dismiss();
				initGestureService().parseResponse(complaintCmd, resp, json);
				if (((SubOrderInfoResp) complaintCmd.getResponse()).code == 0) {
					// With riskCode 0 the server returns a new order. It becomes updatedOrderInfo,
					// its amount is shown, and the payment options open. Any other riskCode just
					// closes the open dialogs and reloads the order.
					if(riskCode == 0) {
						long ordermoney = ((SubOrderInfoResp) complaintCmd.getResponse()).orderInfo.ordermoney;
						updatedOrderInfo = ((SubOrderInfoResp) complaintCmd.getResponse()).orderInfo;
						amountText.setText(CommonUtils.formatAmount(ordermoney, 0, 2, true));
						showBottomOptionDialog(0);
					}else {
						if (serviceDialog != null) {
							serviceDialog.dismiss();
						}

						if (callbackDialog !=null) {
							callbackDialog.dismiss();
						}
						
						if (dialogD != null) {
							dialogD.dismiss();
						}

						if(orderMode == 0) {
							loadOrderInfo();
						}else {
							requestOrderInfo();
						}
					}
				}else {
					if(!shouldCache) {
						ErrorDialogHelper.showError(this, complaintCmd);
					}
				}
				return true;
			}
			return false;
		}
		
		private void requestOrderDetail(boolean useCache) {
			orderCommand.setParams(initGestureService().getLoginInfo().userId);
			// useCache is passed straight to sendRequest. The other requests in this class always
			// pass false.
			initGestureService().sendRequest(orderCommand, useCache, -1, -1, false, false);
		}
}
