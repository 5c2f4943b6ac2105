package com.talreto.msd.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.RedBagAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetMoneyInfoCmd;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.MoneyInfoResp;
import com.talreto.msd.cmd.resp.ServiceOrderResp;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Order entry screen for a sender, a receiver and optional extra address nodes. It loads vouchers
 * and account balances and submits the order through applyCmd.
 */
public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		LocationSource, LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener,
		WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {
	public static int requestCode = 0x2001;
	/**
	 * Static, so the value is shared by every instance of this screen and sent with each order.
	 */
	public static int orderSource = 0;
	private String sendAddress;
	private TextView sendAddressView;
	private TextView sendNameView;
	private TextView sendMobileView;
	private TextView recAddressView;
	private TextView recNameView;
	private TextView recMobileView;
	private TextView tipMoneyView;
	private TextView remarkView;
	private TextView extraInfoView;
	private RelativeLayout extraLayout;
	private String extraText;
	private Double recLat;
	private Double recLng;
	private String recRoom;
	private String recAddress;
	private TextView payAmountView;
	private TextView redBagNameView;
	private LinearLayout redBagLayout;
	private GetVoucherListCmd voucherListCmd;
	private List<CmdRespMetadata_voucherinfo> voucherInfos;
	private ServiceOrderResp orderResp;
	private GetMoneyInfoCmd moneyInfoCmd;
	// "start,end" pair split when the order is submitted
	private String pickTimeRange;
	private ApplyMyServiceWithNodesCmd applyCmd;
	private TextView balanceView;
	private TextView cashCouponView;
	private long balanceFen;
	private long cashCouponFen;
	private RedBagAdapter redBagAdapter;
	private TextView daishouView;
	public int serviceMode;
	public String serviceParam;
	private RelativeLayout headerLayout;
	private LoadingDialog loadingDialog;
	// 0, 1 or 2; 2 requires a car type to be chosen
	private int orderMode;
	private int carType;
	private long serviceId;
	private Double sendLat;
	private Double sendLng;
	private String cityCode;
	private String sendRoom;
	private long lastRequestTime = 0L;
	// true: 11-digit mobile numbers are required, false: at least 6 digits
	private boolean isMobilePhone = false;
	/**
	 * "0" together with a voucherPrice of 0 means no voucher is applied.
	 */
	private String voucherId = "0";
	private long voucherPrice = 0L;
	private List<Model_nodel> nodeInfos = new ArrayList<>();
	private String wpTypeId = "";
	private int quantity = 0;

	private boolean onVoucherListResp(NetRequest cmd, CmdRespEmpty head, JSONObject object, boolean silent) {
		boolean handled;
		if (voucherListCmd.isSameCmd(cmd)) {
			// handleResp has to run first, because getResp is read only after it.
			getGlobalData().handleResp(voucherListCmd, head, object);
			if (((VoucherListResp) voucherListCmd.getResp()).result == 0) {
				// When the list is null or empty nothing is reset, so the previous voucher choice
				// and price stay shown and refreshPrice is not called.
				if (((VoucherListResp) voucherListCmd.getResp()).voucherList != null
						&& ((VoucherListResp) voucherListCmd.getResp()).voucherList.size() > 0) {
					Logger.logInfo("voucherList", "!=null");
					if (voucherInfos.size() > 0) {
						voucherInfos.clear();
					}
					for (int index = 0; index < ((VoucherListResp) voucherListCmd.getResp()).voucherList.size(); index++) {
						CmdRespMetadata_voucherinfo metadata_voucherinfo = ((VoucherListResp) voucherListCmd
								.getResp()).voucherList.get(index);
						// only unused vouchers whose minimum price the order reaches
						if (metadata_voucherinfo.useflag == 0 && (metadata_voucherinfo.limitprice == 0L
								|| metadata_voucherinfo.limitprice <= orderResp.orderPrice)) {
							voucherInfos.add(((VoucherListResp) voucherListCmd.getResp()).voucherList.get(index));
						}
					}
					// At least two qualifying vouchers are needed to preselect one. The entry at
					// index 1 is chosen, and voucherId, voucherPrice, the shown name and the
					// adapter selection must all point at that same index.
					if (voucherInfos != null && voucherInfos.size() > 1) {
						redBagLayout.setOnClickListener(this);
						voucherId = voucherInfos.get(1).voucherid;
						redBagNameView.setText(voucherInfos.get(1).name);
						// The amount to pay never shows below zero. An order price of 1500 with a
						// voucher of 2000 shows "0.00"; with a voucher of 500 it shows 1000
						// formatted.
						if (voucherInfos.get(1).price >= orderResp.orderPrice) {
							payAmountView.setText("0.00");
						} else {
							payAmountView.setText(
									CommonUtils.formatAmount(orderResp.orderPrice - voucherInfos.get(1).price, 0, 2, true));
						}
						voucherPrice = voucherInfos.get(1).price;
						redBagAdapter.clearSelection();
						redBagAdapter.setSelected(1);
						redBagAdapter.notifyDataSetChanged();
					} else {
						redBagNameView.setText("\u6682\u65e0\u53ef\u7528\u7ea2\u5305");
						voucherId = "0";
						redBagLayout.setOnClickListener(null);
						voucherPrice = 0L;
						payAmountView.setText(CommonUtils.formatAmount(orderResp.orderPrice, 0, 2, true));
					}
					refreshPrice(0);
				}
			} else if (!silent) {
				ErrorDialogHelper.showError(this, voucherListCmd);
			}
			// The response counts as handled whenever it belongs to this command, including on
			// error; silent only suppresses the error dialog.
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	private void submitOrder() {
		if (lastRequestTime == 0L) {
			lastRequestTime = System.currentTimeMillis();
		} else {
			// Repeated submits from this screen get distinct request ids. The first uses the
			// current time in milliseconds and each later one adds 1, so 1000 gives "1000", then
			// "1001".
			lastRequestTime += 1L;
		}
		String requestId = "" + lastRequestTime;
		String typeParam = "";
		int serviceType = 2;
		int selectedCarType = 0;
		// orderMode picks serviceType: 0 gives 0, 1 gives 2, 2 gives 3; any other value keeps 2
		// with an empty typeParam.
		if (orderMode == 1) {
			wpTypeId = "0";
			serviceType = 2;
		} else if (orderMode == 2) {
			serviceType = 3;
			if (TextUtils.isEmpty(wpTypeId)) {
				wpTypeId = "0";
			}
			this.quantity = 1;
			typeParam = wpTypeId;
			selectedCarType = carType;
			// An unset car type in mode 2 stops here, before any field is checked, and asks for
			// one; the user has to submit again afterwards.
			if (carType == 0) {
				showCarTypeDialog();
				return;
			}
		} else if (orderMode == 0) {
			serviceType = 0;
			typeParam = "0";
		}
		if (TextUtils.isEmpty(sendNameView.getText().toString())) {
			Toast.makeText(this, getString(com.talreto.msd.R.string.contact_empty), 0).show();
		} else {
			String sendName = sendNameView.getText().toString();
			if (TextUtils.isEmpty(sendMobileView.getText().toString())) {
				Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_empty), 0).show();
			} else if (sendMobileView.getText().toString().length() != 11) {
				Toast.makeText(this, getString(com.talreto.msd.R.string.sendmobile_message), 0).show();
			} else {
				String sendMobile = sendMobileView.getText().toString().trim();
				if (TextUtils.isEmpty(sendAddressView.getText().toString())) {
					Toast.makeText(this, getString(com.talreto.msd.R.string.address_empty), 0).show();
				} else {
					String sendAddr = sendAddress;
					if (TextUtils.isEmpty(this.sendRoom)) {
						Toast.makeText(this, getString(com.talreto.msd.R.string.room_empty), 0).show();
					} else {
						String sendRoomText = this.sendRoom;
						// Rooms longer than 50 characters are rejected; the same limit applies to
						// the receiver and to every node.
						if (sendRoomText.length() > 50) {
							Toast.makeText(this, getString(com.talreto.msd.R.string.room_limit), 0).show();
						} else {
							// amounts are sent in fen
							float daishouFen = 0.0F;
							if (!TextUtils.isEmpty(daishouView.getText().toString())) {
								// Text that is not a number makes parseFloat throw
								// NumberFormatException; "12.5" becomes 1250 fen.
								daishouFen = Float.parseFloat(daishouView.getText().toString()) * 100.0F;
							}
							float tipFen = 0.0F;
							if (!TextUtils.isEmpty(tipMoneyView.getText().toString())) {
								tipFen = Float.parseFloat(tipMoneyView.getText().toString()) * 100.0F;
							}
							if (TextUtils.isEmpty(recNameView.getText().toString())) {
								Toast.makeText(this, getString(com.talreto.msd.R.string.contact_empty), 0).show();
							} else {
								String recName = recNameView.getText().toString();
								if (TextUtils.isEmpty(recMobileView.getText().toString())) {
									Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_empty), 0).show();
								} else {
									String recMobile;
									if (isMobilePhone) {
										// The length ignores spaces, but the text sent keeps them.
										if (recMobileView.getText().toString().trim().replaceAll(" ", "").length() != 11) {
											Toast.makeText(this, getString(com.talreto.msd.R.string.mobile_message2),
													0).show();
											return;
										}
										recMobile = recMobileView.getText().toString();
									} else {
										if (recMobileView.getText().toString().trim().length() < 6) {
											Toast.makeText(this,
													getString(com.talreto.msd.R.string.current_6_message_rec), 0)
													.show();
											return;
										}
										recMobile = recMobileView.getText().toString();
									}
									// Modes 1 and 2 already set wpTypeId above, so only mode 0 can
									// reach the type picker here.
									if (TextUtils.isEmpty(wpTypeId)) {
										showWpTypeDialog();
										Toast.makeText(this, getString(com.talreto.msd.R.string.type_empty), 0).show();
									} else if (TextUtils.isEmpty(recAddressView.getText().toString())) {
										Toast.makeText(this, getString(com.talreto.msd.R.string.address_empty), 0)
												.show();
									} else {
										String recAddr = this.recAddress;
										int mobileFlag;
										if (isMobilePhone) {
											mobileFlag = 1;
										} else {
											mobileFlag = 0;
										}
										String timeStart = "";
										String timeEnd = "";
										if (!TextUtils.isEmpty(pickTimeRange)) {
											String[] parts = pickTimeRange.split(",");
											// Only a value with exactly one comma is used: "a,b"
											// gives start "a" and end "b", anything else leaves
											// both empty.
											if (parts != null && parts.length == 2) {
												timeStart = parts[0];
												timeEnd = parts[1];
											}
										}
										if (TextUtils.isEmpty(recRoom)) {
											Toast.makeText(this, getString(com.talreto.msd.R.string.room_empty), 0)
													.show();
										} else {
											String recRoomText = recRoom.toString();
											if (recRoomText.length() > 50) {
												Toast.makeText(this, getString(com.talreto.msd.R.string.room_limit),
														0).show();
											} else {
												int count = this.quantity;
												// A quantity of 0 is sent as 1.
												if (count == 0) {
													count = 1;
												}
												// Runs before sending but cannot stop it.
												checkEmoji(recName, recRoomText, sendName, sendRoomText,
														remarkView.getText().toString());
												// Without extra nodes the single-order form is sent
												// with a node count of 0 and no node list.
												if (nodeInfos.size() == 0) {
													if (getGlobalData() != null && getGlobalData().getUserInfo() != null) {
														loadingDialog.show();
														applyCmd.setParams(getGlobalData().getUserInfo().userId, requestId,
																cityCode, serviceId, serviceType, selectedCarType, sendName,
																sendMobile, sendAddr, this.sendLat.doubleValue(),
																sendLng.doubleValue(), recName, recMobile, recAddr,
																recLat.doubleValue(), recLng.doubleValue(),
																remarkView.getText().toString(), daishouFen, wpTypeId,
																typeParam, timeStart, timeEnd, tipFen, mobileFlag, 0,
																null, sendRoomText, recRoomText, "", "", orderSource,
																serviceMode, serviceParam, count);
														getGlobalData().sendCmd(applyCmd, false, -1L, -1L, false, false);
													} else {
														Toast.makeText(this, "\u6570\u636e\u6709\u8bef", 0).show();
													}
												} else {
													// Extra nodes are sent only for modes 0, 1 and 2.
													// This loop and the mode 2 loop below check the same
													// rules in the same order, so a change to one
													// belongs in the other; only the missing-name
													// message differs.
													if (orderMode == 1 || orderMode == 0) {
														List<Model_nodel> nodes = new ArrayList<>();
														for (int index = 0; index < nodeInfos.size(); index++) {
															Model_nodel model_nodel = new Model_nodel();
															Model_nodel node = nodeInfos.get(index);
															// A latitude or longitude of exactly 0.0 counts as
															// an unset location. The address and location are
															// checked before name, number and room.
															if (TextUtils.isEmpty(node.getNodeaddr())
																	|| node.getNodelat().doubleValue() == 0.0
																	|| node.getNodelng().doubleValue() == 0.0) {
																Toast.makeText(this,
																		"\u8bf7\u8865\u5145\u8282\u70b9" + (index + 1)
																		+ "\u8d44\u6599\u4fe1\u606f", 0).show();
																return;
															}
															if (TextUtils.isEmpty(node.getNodename())) {
																Toast.makeText(this,
																		getString(com.talreto.msd.R.string.node2)
																		+ (index + 1)
																		+ getString(com.talreto.msd.R.string.contact_empty),
																		0).show();
																return;
															}
															// Spaces are removed from node numbers before the
															// length check, and the stripped number is what gets
															// sent.
															String nodeMobile = node.getNodemobile().replaceAll(" ", "");
															if (isMobilePhone) {
																if (TextUtils.isEmpty(nodeMobile)) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.node_mobile_empty),
																			0).show();
																	return;
																}
																if (nodeMobile.length() != 11) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.node_mobile_empty),
																			0).show();
																	return;
																}
															} else {
																if (TextUtils.isEmpty(nodeMobile)) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.current_6_message_node),
																			0).show();
																	return;
																}
																if (nodeMobile.length() < 6) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.current_6_message_node),
																			0).show();
																	return;
																}
															}
															// Whitespace-only rooms count as empty, but the
															// 50-character limit below counts the untrimmed
															// text.
															if (TextUtils.isEmpty(node.getNoderoom().trim())) {
																Toast.makeText(this,
																		"\u8282\u70b9" + (index + 1)
																		+ getString(com.talreto.msd.R.string.room_empty),
																		0).show();
																return;
															}
															if (node.getNoderoom().length() > 50) {
																String limitMessage = "\u8282\u70b9" + (index + 1)
																		+ getString(com.talreto.msd.R.string.room_limit);
																Toast.makeText(this,
																		getString(com.talreto.msd.R.string.room_limit),
																		0).show();
																return;
															}
															model_nodel.setNodename(node.getNodename());
															model_nodel.setNodemobile(nodeMobile);
															model_nodel.setNodeaddr(node.getNodeaddr());
															double nodeDaishou = 0.0;
															if (node.getNodedaishoumoney() != null) {
																// Node collection amounts are converted to fen as
																// well, in double precision.
																nodeDaishou = node.getNodedaishoumoney() * 100.0;
															}
															model_nodel.setNodedaishoumoney(nodeDaishou);
															model_nodel.setNodelat(node.getNodelat());
															model_nodel.setNodelng(node.getNodelng());
															model_nodel.setNoderoom(node.getNoderoom());
															String nodeRemark = node.getNoderemark();
															model_nodel.setNoderemark(nodeRemark);
															// Every node is sent with "0" as this id.
															model_nodel.setNodewptypeextsvid("0");
															checkEmoji(node.getNodename(), node.getNoderoom(), sendName, sendRoomText,
																	nodeRemark);
															nodes.add(model_nodel);
														}
														applyCmd.setParams(getGlobalData().getUserInfo().userId, requestId,
																cityCode, serviceId, serviceType, selectedCarType, sendName,
																sendMobile, sendAddr, this.sendLat.doubleValue(),
																sendLng.doubleValue(), recName, recMobile, recAddr,
																recLat.doubleValue(), recLng.doubleValue(),
																remarkView.getText().toString(), daishouFen, wpTypeId,
																typeParam, timeStart, timeEnd, tipFen, mobileFlag,
																nodes.size(), nodes, this.sendRoom, recRoom, "", "",
																orderSource, serviceMode, serviceParam, count);
														loadingDialog.show();
														getGlobalData().sendCmd(applyCmd, false, -1L, -1L, false, false);
														return;
													}
													if (orderMode == 2) {
														List<Model_nodel> nodes = new ArrayList<>();
														for (int index = 0; index < nodeInfos.size(); index++) {
															Model_nodel model_nodel = new Model_nodel();
															Model_nodel node = nodeInfos.get(index);
															if (TextUtils.isEmpty(node.getNodeaddr())
																	|| node.getNodelat().doubleValue() == 0.0
																	|| node.getNodelng().doubleValue() == 0.0) {
																Toast.makeText(this,
																		"\u8bf7\u8865\u5145\u8282\u70b9" + (index + 1)
																		+ "\u8d44\u6599\u4fe1\u606f", 0).show();
																return;
															}
															if (TextUtils.isEmpty(node.getNodename())) {
																Toast.makeText(this,
																		"\u8282\u70b9" + (index + 1) + ":"
																		+ getString(com.talreto.msd.R.string.contact_empty),
																		0).show();
																return;
															}
															String nodeMobile = node.getNodemobile().replaceAll(" ", "");
															if (isMobilePhone) {
																if (TextUtils.isEmpty(nodeMobile)) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.node_mobile_empty),
																			0).show();
																	return;
																}
																if (nodeMobile.length() != 11) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.node_mobile_empty),
																			0).show();
																	return;
																}
															} else {
																if (TextUtils.isEmpty(nodeMobile)) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.current_6_message_node),
																			0).show();
																	return;
																}
																if (nodeMobile.length() < 6) {
																	Toast.makeText(this,
																			getString(com.talreto.msd.R.string.node2)
																			+ (index + 1)
																			+ getString(com.talreto.msd.R.string.current_6_message_node),
																			0).show();
																	return;
																}
															}
															if (TextUtils.isEmpty(node.getNoderoom().trim())) {
																Toast.makeText(this,
																		"\u8282\u70b9" + (index + 1)
																		+ getString(com.talreto.msd.R.string.room_empty),
																		0).show();
																return;
															}
															if (node.getNoderoom().length() > 50) {
																String limitMessage = "\u8282\u70b9" + (index + 1)
																		+ getString(com.talreto.msd.R.string.room_limit);
																Toast.makeText(this,
																		getString(com.talreto.msd.R.string.room_limit),
																		0).show();
																return;
															}
															model_nodel.setNodename(node.getNodename());
															model_nodel.setNodemobile(nodeMobile);
															model_nodel.setNodeaddr(node.getNodeaddr());
															double nodeDaishou = 0.0;
															if (node.getNodedaishoumoney() != null) {
																nodeDaishou = node.getNodedaishoumoney() * 100.0;
															}
															model_nodel.setNodedaishoumoney(nodeDaishou);
															model_nodel.setNodelat(node.getNodelat());
															model_nodel.setNodelng(node.getNodelng());
															model_nodel.setNoderoom(node.getNoderoom());
															String nodeRemark = node.getNoderemark();
															model_nodel.setNoderemark(nodeRemark);
															model_nodel.setNodewptypeextsvid("0");
															checkEmoji(node.getNodename(), node.getNoderoom(), sendName, sendRoomText,
																	nodeRemark);
															nodes.add(model_nodel);
														}
														applyCmd.setParams(getGlobalData().getUserInfo().userId, requestId,
																cityCode, serviceId, serviceType, selectedCarType, sendName,
																sendMobile, sendAddr, this.sendLat.doubleValue(),
																sendLng.doubleValue(), recName, recMobile, recAddr,
																recLat.doubleValue(), recLng.doubleValue(),
																remarkView.getText().toString(), daishouFen, wpTypeId,
																typeParam, timeStart, timeEnd, tipFen, mobileFlag,
																nodes.size(), nodes, this.sendRoom, recRoom, "", "",
																orderSource, serviceMode, serviceParam, count);
														loadingDialog.show();
														getGlobalData().sendCmd(applyCmd, false, -1L, -1L, false, false);
														return;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// Only warns; the order is still submitted.
	private void checkEmoji(String text1, String text2, String text3, String text4, String text5) {
		// The warning is shown once if any one of the five texts contains an emoji.
		if (GlobalUtils.containsEmoji(text1) || GlobalUtils.containsEmoji(text2) || GlobalUtils.containsEmoji(text3)
				|| GlobalUtils.containsEmoji(text4) || GlobalUtils.containsEmoji(text5)) {
			Toast.makeText(this, "\u4e0d\u652f\u6301\u8868\u60c5", 0).show();
		}
	}

	private void requestMoneyInfo(boolean showLoading) {
		// Nothing is requested when the user is not logged in, and any exception while sending
		// shows the same money error toast.
		if (getGlobalData().isLogin()) {
			try {
				moneyInfoCmd.setParams(getGlobalData().getUserInfo().userId);
				getGlobalData().sendCmd(moneyInfoCmd, false, -1L, -1L, false, false);
			} catch (NullPointerException e1) {
				Toast.makeText(this, getString(com.talreto.msd.R.string.money_error), 0).show();
			} catch (Exception e1) {
				Toast.makeText(this, getString(com.talreto.msd.R.string.money_error), 0).show();
			}
		}
	}

	private boolean onMoneyInfoResp(NetRequest cmd, CmdRespEmpty head, JSONObject object, boolean silent) {
		boolean handled;
		if (moneyInfoCmd.isSameCmd(cmd)) {
			getGlobalData().handleResp(moneyInfoCmd, head, object);
			if (((MoneyInfoResp) moneyInfoCmd.getResp()).result == 0) {
				if (((MoneyInfoResp) moneyInfoCmd.getResp()).moneyInfo != null) {
					// Both amounts are kept in fen and formatted with two decimals for display.
					balanceFen = ((MoneyInfoResp) moneyInfoCmd.getResp()).moneyInfo.money2;
					cashCouponFen = ((MoneyInfoResp) moneyInfoCmd.getResp()).moneyInfo.xjqmoney2;
					Logger.logError(getClass().getSimpleName(), "money>>>>>>" + balanceFen);
					Logger.logError(getClass().getSimpleName(), "xjqMoney>>>>>>" + cashCouponFen);
					// Clearing first keeps repeated responses from appending a second line; after
					// it both isEmpty checks always pass.
					balanceView.setText(null);
					cashCouponView.setText(null);
					if (TextUtils.isEmpty(balanceView.getText())) {
						String prefix = getResources().getString(com.talreto.msd.R.string.dialog_pay_canuse);
						String suffix = getResources().getString(com.talreto.msd.R.string.charge_desc3);
						String amount = CommonUtils.formatAmount(balanceFen, 0, 2, true);
						// Prefix and suffix are drawn gray, the amount in the orange accent
						// colour.
						balanceView.append(CommonUtils.spanThreeColors(prefix, amount, suffix,
								getResources().getColor(com.talreto.msd.R.color.gray_88),
								getResources().getColor(com.talreto.msd.R.color.orange_dark_bg_B49),
								getResources().getColor(com.talreto.msd.R.color.gray_88)));
					}
					if (TextUtils.isEmpty(cashCouponView.getText())) {
						String prefix = getResources().getString(com.talreto.msd.R.string.dialog_pay_canuse);
						String suffix = getResources().getString(com.talreto.msd.R.string.charge_desc3);
						String amount = CommonUtils.formatAmount(cashCouponFen, 0, 2, true);
						cashCouponView.append(CommonUtils.spanThreeColors(prefix, amount, suffix,
								getResources().getColor(com.talreto.msd.R.color.gray_88),
								getResources().getColor(com.talreto.msd.R.color.orange_dark_bg_B49),
								getResources().getColor(com.talreto.msd.R.color.gray_88)));
					}
				}
			} else if (!silent) {
				ErrorDialogHelper.showError(this, moneyInfoCmd);
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
