/*
 * Drives the order screen OrderInputZsHyActivity end to end under Robolectric, against the AppHost
 * test server, for express, freight and dedicated orders. Helpers open the screen from the home
 * list, fill the sender and receiver through the address picker, choose goods and weight in a
 * dialog, and send the order. Each test then reads the last order request and the user's balance
 * out of the server's JSON state to check prices, fields and payment. Each test logs in with its
 * own mobile number, which lastRequest and balance use to find that user's records. Clicks are
 * followed by host.run so that queued work and server replies settle before anything is asserted.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.global.MsgCodes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Placing an express order on OrderInputZsHyActivity and paying it. */
@RunWith(RobolectricTestRunner.class)
public class ExpressOrderJobTest {

	/** Logged in, the express entry of the home list tapped: the order screen. */
	private static Activity openExpressOrder(AppHost host) {
		// The loop polls up to 20 runs of 500 until the list has at least two rows, and clicks
		// afterwards whether or not they came.
		ListView services = (ListView) host.top().findViewById(R.id.lv_ps);
		for (int i = 0; i < 20 && services.getCount() < 2; i++) // the home list comes with the location
			host.run(500);
		// Row 1 is the express entry; the assertion below puts the top activity into its failure
		// message.
		services.performItemClick(services.getChildAt(1), 1, 1); // row 0 is the banner
		host.run(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof OrderInputZsHyActivity);
		return host.top();
	}

	/**
	 * Sender (the located place) or receiver (a searched place) through the address picker and the
	 * input screen. AppHost hands a result back to the activity whose request matches the finished
	 * one's intent, but SelectAddressActivity retargets its own intent to the input screen, so the
	 * picker's result is handed to the order screen here, with the request code it asked with.
	 */
	private static void pickAddress(AppHost host, Activity order, int row, String keyword, String name, String mobile, String room) {
		// Clicking the sender or receiver row opens the address picker, which is then the top
		// activity.
		order.findViewById(row).performClick();
		host.run(1500);
		Activity picker = host.top();
		// A null keyword takes the located place through rl_dw; otherwise the keyword is typed
		// and, once results have come, position 1 of the search list is clicked.
		if (keyword == null) {
			picker.findViewById(R.id.rl_dw).performClick();
		} else {
			((TextView) picker.findViewById(R.id.etNavSearchContent)).setText(keyword);
			host.run(1000);
			((ListView) picker.findViewById(R.id.search_PoiListView)).performItemClick(null, 1, 1);
		}
		host.run(1000);
		// The picker has opened the input screen, where contact, mobile and room detail are filled
		// before tv_use confirms them.
		Activity input = host.top();
		((TextView) input.findViewById(R.id.et_contact)).setText(name);
		((TextView) input.findViewById(R.id.et_mobile)).setText(mobile);
		((TextView) input.findViewById(R.id.et_AddrDetail)).setText(room);
		input.findViewById(R.id.tv_use).performClick();
		host.run(800);
		// The picker's own result code and intent are replayed on the order screen under
		// REQUEST_ADDRESS_BOOK; without this the order screen would never see the chosen address.
		shadowOf(order).callOnActivityResult(MsgCodes.REQUEST_ADDRESS_BOOK, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		host.run(1500);
	}

	/** Goods type by its place in the picker, and the weight raised by this many kilograms. */
	private static void chooseGoods(AppHost host, Activity order, int position, int morekg) {
		order.findViewById(R.id.rl_wp_type).performClick();
		host.run(500);
		// The goods picker is a dialog, so it is reached as the latest dialog and not through the
		// activity's views.
		Dialog d = ShadowDialog.getLatestDialog();
		((RecyclerView) d.findViewById(R.id.gv_wptype)).findViewHolderForAdapterPosition(position).itemView.performClick();
		// Each click on rl_add adds one kilogram, so morekg 0 leaves the goods type at its minimum
		// weight.
		for (int i = 0; i < morekg; i++)
			d.findViewById(R.id.rl_add).performClick();
		d.findViewById(R.id.tv_btn_confirm).performClick();
		host.run(1500);
	}

	private static String shownPrice(Activity order) {
		return ((TextView) order.findViewById(R.id.tvPayMoney_bottom)).getText().toString();
	}

	/**
	 * Finds the user id for the mobile in the server's users, then keeps the last services entry
	 * with that id, so the most recent order wins; it returns null when there is none. An unknown
	 * mobile leaves userid at 0, which matches only services stored with user id 0.
	 */
	private static JSONObject lastRequest(String mobile) throws Exception {
		JSONObject state = AppHost.server().state();
		long userid = 0;
		JSONArray users = state.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				userid = users.getJSONObject(i).getLong("userid");
		JSONObject last = null;
		JSONArray services = state.getJSONArray("services");
		for (int i = 0; i < services.length(); i++)
			if (services.getJSONObject(i).getLong("userid") == userid)
				last = services.getJSONObject(i);
		return last;
	}

	/**
	 * Returns money2 from the user's moneyinfo, in the same hundredths as _ordermoney, since the
	 * wallet test expects it to fall by exactly the order amount; -1 means the mobile was not
	 * found.
	 */
	private static long balance(String mobile) throws Exception {
		JSONArray users = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				return users.getJSONObject(i).getJSONObject("moneyinfo").getLong("money2");
		return -1;
	}

	/** Both ends, goods type and weight given, the order is sent: its pay dialog is up. */
	private static Activity placeOrder(AppHost host, String mobile) {
		Activity order = openExpressOrder(host);
		pickAddress(host, order, R.id.rl_send, null, "张三", mobile, "3楼301");
		pickAddress(host, order, R.id.rl_recv, "湖滨银泰", "李四", "13918000099", "5楼502");
		// Goods at picker position 1 with 2 kg added.
		chooseGoods(host, order, 1, 2);
		// tv_paynow sends the order to the server and opens the pay dialog, which payWith then
		// works on.
		order.findViewById(R.id.tv_paynow).performClick();
		host.run(1500);
		return order;
	}

	/** The pay password "135790", as the pay dialog's 忘记密码 link sets it (SetmoneypwdActivity, flags 2). */
	static void setPayPassword(AppHost host, String mobile) {
		Intent set = new Intent(host.app, SetmoneypwdActivity.class);
		// Flags value 2 is set as the intent's flags, not as an extra.
		set.setFlags(2);
		Activity pw = host.start(SetmoneypwdActivity.class, set);
		// Asking for the SMS code first makes the server record one, which lastSmsCode reads back.
		pw.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1000);
		((TextView) pw.findViewById(R.id.etRow2)).setText(AppHost.server().lastSmsCode(mobile));
		((TextView) pw.findViewById(R.id.etRow3)).setText("135790");
		((TextView) pw.findViewById(R.id.etPassword)).setText("135790");
		pw.findViewById(R.id.tvBtnSave).performClick();
		host.stack.remove(pw); // started here, not by the app: no result to hand back
		host.run(1000);
	}

	/** Pay way chosen in the pay dialog's list, then 确认支付. */
	private static void payWith(AppHost host, Activity order, int payRow) {
		// layPayWay opens the list of pay ways as a newer dialog, so the latest dialog is looked
		// up again before the row is chosen.
		ShadowDialog.getLatestDialog().findViewById(R.id.layPayWay).performClick();
		host.run(500);
		ShadowDialog.getLatestDialog().findViewById(payRow).performClick();
		host.run(500);
		((android.view.View) org.robolectric.util.ReflectionHelpers.getField(order, "btnConfirmOrder")).performClick();
		host.run(800);
	}

	@Test
	public void anExpressOrderIsSentWithThePriceTheQuoteGaveAndThePriceFollowsWeightTipAndCod() throws Exception {
		AppHost host = new AppHost().login("13918000001");
		Activity order = openExpressOrder(host);
		pickAddress(host, order, R.id.rl_send, null, "张三", "13918000001", "3楼301");
		pickAddress(host, order, R.id.rl_recv, "湖滨银泰", "李四", "13918000002", "5楼502");
		// Before any goods type is chosen, the prompt reads please_select_wp_type.
		assertEquals(order.getString(R.string.please_select_wp_type),
				((TextView) order.findViewById(R.id.tv_please_select)).getText().toString());

		chooseGoods(host, order, 1, 0); // 鲜花蛋糕 at its 5 kg minimum
		String light = shownPrice(order);
		chooseGoods(host, order, 1, 3); // 8 kg: 3 kg over
		String heavy = shownPrice(order);
		// The light and heavy prices must differ, and 8 kg must cost 15.00.
		assertNotEquals(light, heavy);
		assertEquals("15.00", heavy);

		order.findViewById(R.id.rl_tips).performClick(); // tip: 5 yuan
		host.run(300);
		// The tip picker is the activity's contentView field, read by reflection; item 4 of its
		// vertical pager is the 5-yuan tip, taking 15.00 to 20.00.
		android.view.View tips = (android.view.View) org.robolectric.util.ReflectionHelpers.getField(order, "contentView");
		((com.talreto.msd.ui.VerticalViewPager) tips.findViewById(R.id.mVerticalViewPager_tips)).setCurrentItem(4);
		tips.findViewById(R.id.navBtnRight).performClick();
		host.run(300);
		assertEquals("20.00", shownPrice(order));
		order.findViewById(R.id.rl_daishou_ps_hy).performClick(); // cash on delivery: 200 yuan, 1% fee
		host.run(300);
		Dialog cod = ShadowDialog.getLatestDialog();
		((TextView) cod.findViewById(R.id.et_money)).setText("200");
		cod.findViewById(R.id.btn_right).performClick();
		host.run(1500);
		// 20.00 plus 1% of 200, which is 2.00, gives 22.00.
		assertEquals("22.00", shownPrice(order));
		order.findViewById(R.id.rl_remark).performClick();
		host.run(300);
		Dialog remark = ShadowDialog.getLatestDialog();
		((TextView) remark.findViewById(R.id.et_remark)).setText("易碎");
		remark.findViewById(R.id.et_remark).requestFocus(); // the quick tags go in only while the field has focus
		((android.widget.EditText) remark.findViewById(R.id.et_remark)).setSelection(2); // after the typed text
		// Each quick tag is appended after the typed text in click order, joined by commas, as the
		// extseq check below expects.
		for (int tag : new int[] {R.id.tv_remark_heavy, R.id.tv_remark_big, R.id.tv_remark_call, R.id.tv_remark_extera,
				R.id.tv_remark_warm, R.id.tv_remark_ice})
			remark.findViewById(tag).performClick();
		remark.findViewById(R.id.navBtnRight).performClick();

		order.findViewById(R.id.tv_paynow).performClick();
		host.run(1500);
		JSONObject request = lastRequest("13918000001");
		// The request carries money in hundredths: 2200 is 22.00, the tip 500 is 5.00 and the cash
		// on delivery 20000 is 200.00.
		assertEquals(2200, request.getLong("_ordermoney"));
		assertEquals(500, request.getLong("dsprice"));
		assertEquals(20000, request.getLong("daishoumoney"));
		assertEquals("易碎,物品较重,物品较大,取件前电话联系,易碎物品,需要保温,需要冷藏", request.getString("extseq"));
		assertEquals("李四", request.getString("recvname"));
		assertEquals("鲜花蛋糕", request.getString("wptypename"));
		assertEquals(8, request.getInt("wpweight"));
		// The pay dialog must show the same 22.00 that was sent.
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("22.00"));
	}

	@Test
	public void aFreightOrderNeedsACarAndIsPricedForItAndItsExtraServices() throws Exception {
		String mobile = "13918000007";
		AppHost host = new AppHost().login(mobile);
		ListView services = (ListView) host.top().findViewById(R.id.lv_ps);
		for (int i = 0; i < 20 && services.getCount() < 2; i++) // the home list comes with the location
			host.run(500);
		// Row 2 of the home list is freight, whose screen prompts for a car instead of a goods
		// type.
		services.performItemClick(services.getChildAt(2), 2, 2); // 货运服务
		host.run(2000);
		Activity order = host.top();
		pickAddress(host, order, R.id.rl_send, null, "张三", mobile, "3楼301");
		pickAddress(host, order, R.id.rl_recv, "湖滨银泰", "李四", "13918000097", "5楼502");
		assertEquals(order.getString(R.string.please_select_car),
				((TextView) order.findViewById(R.id.tv_please_select)).getText().toString());
		order.findViewById(R.id.rl_car_type).performClick();
		host.run(300);
		ListView cars = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bus);
		cars.performItemClick(null, 1, 1); // 中面包车
		host.run(1500);
		// The car alone prices the order at 45.00.
		assertEquals("45.00", shownPrice(order));
		order.findViewById(R.id.rl_extera).performClick();
		host.run(300);
		Dialog extras = ShadowDialog.getLatestDialog();
		ListView list = (ListView) extras.findViewById(R.id.lv_hy_extera);
		// The item click is given a row view built from the adapter for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 搬运, 30 yuan
		extras.findViewById(R.id.tv_btn_confirm).performClick();
		host.run(1500);
		// 45.00 plus the 30-yuan carrying service gives 75.00.
		assertEquals("75.00", shownPrice(order));
		order.findViewById(R.id.tv_paynow).performClick();
		host.run(1500);
		JSONObject request = lastRequest(mobile);
		// For this freight order with the second car in the list, the server must receive
		// serviceflag 3 and lorry_models 2.
		assertEquals(3, request.getInt("serviceflag"));
		assertEquals(2, request.getInt("lorry_models"));
		assertEquals("搬运", request.getString("wptypeextsvname"));
		assertEquals(7500, request.getLong("_ordermoney"));
	}

	@Test
	public void aDedicatedOrderIsPricedByItsWeight() throws Exception {
		String mobile = "13918000008";
		AppHost host = new AppHost().login(mobile);
		// 专送 is off in the home list by default: the Intent its entry builds (Main_toserviceFragment)
		Intent in = new Intent(host.app, OrderInputZsHyActivity.class);
		in.putExtra("location_poi", new com.amap.api.services.core.PoiItem("", new com.amap.api.services.core.LatLonPoint(30.2751, 120.1601), "文三路数码城", "文三路259号"));
		in.putExtra("current_cityname", "杭州市").putExtra("zdcourierid", "0").putExtra("ps_type", 1).putExtra("lat", 30.2751)
				.putExtra("lng", 120.1601).putExtra("key", "").putExtra("cityid", "330100").putExtra("cityname", "杭州市");
		// The screen is started straight through the host, not from the home list.
		Activity order = host.start(OrderInputZsHyActivity.class, in);
		host.run(1500);
		pickAddress(host, order, R.id.rl_send, null, "张三", mobile, "3楼301");
		pickAddress(host, order, R.id.rl_recv, "湖滨银泰", "李四", "13918000096", "5楼502");
		String light = shownPrice(order);
		order.findViewById(R.id.rl_zs_weight).performClick();
		host.run(300);
		Dialog weight = ShadowDialog.getLatestDialog();
		// Four clicks of rl_add give a weight of 4 kg.
		for (int i = 0; i < 4; i++)
			weight.findViewById(R.id.rl_add).performClick();
		weight.findViewById(R.id.tv_btn_confirm).performClick();
		host.run(1500);
		assertEquals("16.00", light);
		// 16.00 at the first kilogram and 22.00 at 4 kg mean each further kilogram adds 2.00 here.
		assertEquals("22.00", shownPrice(order)); // 4 kg, 3 over the 文件 type's first kilogram
		order.findViewById(R.id.tv_paynow).performClick();
		host.run(1500);
		JSONObject request = lastRequest(mobile);
		// Dedicated orders are sent with serviceflag 2, freight with 3.
		assertEquals(2, request.getInt("serviceflag"));
		assertEquals(4, request.getInt("wpweight"));
		assertEquals(2200, request.getLong("_ordermoney"));
	}

	@Test
	public void theWalletPaysWithThePayPasswordAndAWrongOneIsRefused() throws Exception {
		String mobile = "13918000003";
		AppHost host = new AppHost().login(mobile);
		// The pay password is set through the SMS flow before the wallet is credited.
		setPayPassword(host, mobile);
		// The admin command credits the wallet with 10000, in the same unit as the balance and
		// _ordermoney.
		AppHost.server().admin("credit " + mobile + " 10000");
		host.login(mobile); // the user info now says a pay password is set

		Activity order = placeOrder(host, mobile);
		long due = lastRequest(mobile).getLong("_ordermoney");
		payWith(host, order, R.id.layPayYE);
		// The password pad is the order's pwdDialogView field, read by reflection; the same view
		// is reused for the second attempt.
		android.view.View pwdView = (android.view.View) org.robolectric.util.ReflectionHelpers.getField(order, "pwdDialogView");
		((TextView) pwdView.findViewById(R.id.et_money)).setText("111111");
		pwdView.findViewById(R.id.btn_right).performClick();
		host.run(1500);
		// A wrong password shows 支付密码错误, leaves the order unpaid and keeps the balance at 10000.
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码错误"));
		assertFalse(lastRequest(mobile).getBoolean("_paid"));
		assertEquals(10000, balance(mobile));

		ShadowDialog.getLatestDialog().dismiss();
		order.findViewById(R.id.tv_paynow).performClick(); // the pay dialog is gone: order again
		host.run(1500);
		// Paying again reuses the pwdDialogView fetched for the first attempt.
		payWith(host, order, R.id.layPayYE);
		((TextView) pwdView.findViewById(R.id.et_money)).setText("135790");
		pwdView.findViewById(R.id.btn_right).performClick();
		host.run(1500);
		assertTrue(lastRequest(mobile).getBoolean("_paid"));
		// A right password marks the order paid, and the balance falls by exactly the order
		// amount.
		assertEquals(10000 - due, balance(mobile));
		assertTrue(AppHost.texts(order.getWindow().getDecorView()).contains("下单成功，查看订单"));
	}

	@Test
	public void alipayAndWechatDoNotPayAndTheOrderStaysUnpaid() throws Exception {
		String mobile = "13918000004";
		AppHost host = new AppHost().login(mobile);
		Activity order = placeOrder(host, mobile);
		payWith(host, order, R.id.layPayZFB);
		host.run(1000);
		// Alipay must end in the 支付失败 toast, with the order unpaid and the screen still open.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(lastRequest(mobile).getBoolean("_paid"));
		assertFalse(order.isFinishing());
		order.findViewById(R.id.tv_paynow).performClick(); // the pay dialog is gone: order again
		host.run(1500);
		payWith(host, order, R.id.layPayWX); // no WeChat app on this phone
		assertEquals(order.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(lastRequest(mobile).getBoolean("_paid"));
	}

	@Test
	public void noReceiverOrNoGoodsTypeIsRefusedBeforeSending() throws Exception {
		String mobile = "13918000005";
		AppHost host = new AppHost().login(mobile);
		Activity order = openExpressOrder(host);
		pickAddress(host, order, R.id.rl_send, null, "张三", mobile, "3楼301");
		// With only the sender set, sending is refused with contact_empty.
		order.findViewById(R.id.tv_paynow).performClick();
		host.run(500);
		assertEquals(order.getString(R.string.contact_empty), ShadowToast.getTextOfLatestToast());

		pickAddress(host, order, R.id.rl_recv, "湖滨银泰", "李四", "13918000098", "5楼502");
		order.findViewById(R.id.tv_paynow).performClick();
		host.run(500);
		assertEquals(order.getString(R.string.type_empty), ShadowToast.getTextOfLatestToast());
		// Without a goods type, the refusal shows type_empty and opens the goods type picker.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the goods type picker
		// No order reached the server, so lastRequest finds none and returns null.
		assertEquals(null, lastRequest(mobile));
	}
}
