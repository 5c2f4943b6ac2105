/*
 * Tests of the buy-for-me flow that drive real screens through AppHost and then check the server's
 * JSON state or the local history database. open starts from the launcher, openDaigou picks the
 * home entry for service type 3, and placeOrder walks from a category through shop search,
 * receiver and remark until the pay dialog is up. Tests chain these helpers. placeOrder returns
 * with the pay dialog still showing, which dialogView then searches. service reads back the order
 * the server stored for a user.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;
import com.talreto.msd.dbdata.DBdataDaigouHistoryInfo;
import com.talreto.msd.global.DbAccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy-for-me (代购): start, shop search, other purchases, order and pay, re-order; the local history. */
@RunWith(RobolectricTestRunner.class)
public class DaigouJobTest {

	/**
	 * From the launcher (which fetches the server's settings, as every start does) past the guide,
	 * then logged in. AppHost.login alone opens the login screen without the launcher, so the
	 * settings (the buy-for-me quick keywords among them) would never be fetched.
	 */
	static AppHost open(String mobile) {
		// Permissions and a fixed location are set before the launcher starts, because the home
		// list only fills once a location is known.
		AppHost host = new AppHost().grantPermissions().locate(30.2751, 120.1601);
		host.start(StartActivity.class);
		host.run(3000);
		// The guide does not always appear, so it is skipped with tvTG only when it is on top.
		if (host.top() instanceof GuideActivity) {
			host.top().findViewById(R.id.tvTG).performClick();
			host.run(1000);
		}
		host.login(mobile);
		host.run(1500);
		return host;
	}

	/**
	 * Builds a failure message for assertions from the top activity, every text on its window and
	 * the latest toast.
	 */
	static String screen(AppHost host) {
		return host.top() + " " + AppHost.texts(host.top().getWindow().getDecorView()) + " toast "
				+ ShadowToast.getTextOfLatestToast();
	}

	/** A view in the most recent showing dialog that has it. */
	static View dialogView(int id) {
		// Walks the shown dialogs from newest to oldest and skips any no longer showing. An older,
		// dismissed dialog with the same view id is therefore never picked. Throws AssertionError
		// when no showing dialog has the id.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (v != null)
				return v;
		}
		throw new AssertionError("no dialog shows " + id);
	}

	/** Home's buy-for-me entry (service type 3). */
	static DaigouShowActivity openDaigou(AppHost host) {
		ListView lv = (ListView) host.top().findViewById(R.id.lv_ps);
		// Polls up to 20 times 500 ms, 10 seconds in all, until the list has at least two rows.
		for (int i = 0; i < 20 && lv.getCount() < 2; i++) // the home list comes with the location
			host.run(500);
		// Scans from position 1 and clicks every item equal to Integer 3, not just the first one.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			if (Integer.valueOf(3).equals(lv.getAdapter().getItem(i)))
				lv.performItemClick(null, i, i);
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouShowActivity);
		return (DaigouShowActivity) host.top();
	}

	/** Types a shop name in the shop search and presses the keyboard's search key. */
	static void searchShop(AppHost host, String keyword) {
		TextView et = (TextView) host.top().findViewById(R.id.etNavSearchContent);
		et.setText(keyword);
		// Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key without
		// a soft keyboard.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
	}

	/** Home → buy-for-me → 美食 → shop 湖滨银泰 → receiver and goods → 立即下单; the pay dialog is up. */
	static OrderInputDaigouActivity placeOrder(AppHost host) {
		return placeOrder(host, openDaigou(host));
	}

	/** From the buy-for-me screen: 美食 → shop 湖滨银泰 → receiver and goods → 立即下单. */
	static OrderInputDaigouActivity placeOrder(AppHost host, DaigouShowActivity show) {
		show.findViewById(R.id.rl_food).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouSelectActivity);
		searchShop(host, "银泰");
		ListView shops = (ListView) host.top().findViewById(R.id.search_PoiListView);
		// Clicks position 1 of the result list, which in these tests holds the searched shop.
		shops.performItemClick(null, 1, 1);
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof OrderInputDaigouActivity);
		OrderInputDaigouActivity in = (OrderInputDaigouActivity) host.top();
		in.findViewById(R.id.rl_rec).performClick();
		host.run(1500);
		// The receiver screen opened by rl_rec. tv_use applies the typed contact, mobile and
		// address to the order.
		Activity ad = host.top();
		((TextView) ad.findViewById(R.id.et_contact)).setText("张三");
		((TextView) ad.findViewById(R.id.et_mobile)).setText("13920009999");
		((TextView) ad.findViewById(R.id.et_AddrDetail)).setText("3号楼101");
		ad.findViewById(R.id.tv_use).performClick();
		host.run(2000);
		// The remark dialog takes the goods text, and navBtnRight confirms it before paying.
		in.findViewById(R.id.ll_remark).performClick();
		((TextView) dialogView(R.id.et_remark)).setText("拿铁两杯");
		dialogView(R.id.navBtnRight).performClick();
		// After this click the order is on the server and the pay dialog is showing; callers rely
		// on both.
		in.findViewById(R.id.tv_paynow).performClick();
		host.run(2500);
		return in;
	}

	/**
	 * Finds the userid for the login id, then keeps the last service with that userid, because the
	 * loop never breaks. After a re-order it therefore returns the newest order. Returns null when
	 * none matches.
	 */
	static JSONObject service(String mobile) throws Exception {
		JSONObject st = AppHost.server().state();
		long uid = 0;
		JSONArray users = st.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				uid = users.getJSONObject(i).getLong("userid");
		JSONObject found = null;
		JSONArray services = st.getJSONArray("services");
		for (int i = 0; i < services.length(); i++)
			if (services.getJSONObject(i).getLong("userid") == uid)
				found = services.getJSONObject(i);
		return found;
	}

	@Test
	public void buyForMeStartsFromHomeAndGoesOnToTheShopSearchWhenCouriersAreNear() {
		AppHost host = open("13920000001");
		DaigouShowActivity show = openDaigou(host);
		List<String> texts = AppHost.texts(show.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("王***在星巴克购买了拿铁两杯")); // the purchase market
		assertTrue(texts.toString(), texts.contains("奶茶") && texts.contains("咖啡")); // the server's five hot words
		show.findViewById(R.id.rl_fruit).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouSelectActivity);
		assertEquals("水果", ((TextView) host.top().findViewById(R.id.etNavSearchContent)).getText().toString());
	}

	@Test
	public void noCourierInTheBuyForMeCityStopsWithANotice() {
		AppHost host = open("13920000002");
		// what home's entry sends, for a place in a city where the server has no courier
		Intent i = new Intent(host.app, DaigouShowActivity.class).putExtra("cityid", "110100")
				.putExtra("daigou_address", "天安门").putExtra("mylat", 39.908722).putExtra("mylng", 116.397499)
				.putExtra("cityname", "北京市").putExtra("getStreet", "").putExtra("othersystype", 0)
				.putExtra("myotherorderid", "");
		DaigouShowActivity show = host.start(DaigouShowActivity.class, i);
		host.run(1500);
		show.findViewById(R.id.rl_food).performClick();
		host.run(1500);
		// Without a courier the screen stays put, and the latest dialog carries the no_psy notice.
		assertTrue(screen(host), host.top() instanceof DaigouShowActivity);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(show.getString(R.string.no_psy)));
	}

	@Test
	public void shopSearchFindsShopsOfTheChosenCity() {
		AppHost host = open("13920000003");
		openDaigou(host).findViewById(R.id.rl_search).performClick();
		host.run(2500);
		DaigouSelectActivity sel = (DaigouSelectActivity) host.top();
		searchShop(host, "银泰");
		assertTrue(screen(host), AppHost.texts(sel.getWindow().getDecorView()).contains("湖滨银泰"));
		// another city from the city dialog
		sel.findViewById(R.id.tv_city).performClick();
		host.run(500);
		// The city dialog's adapter holds CmdRespMetadata_cityinfo items. The first whose name
		// contains 上海 is clicked, and the loop stops there.
		ListView cities = (ListView) dialogView(R.id.lv_city);
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if (((CmdRespMetadata_cityinfo) cities.getAdapter().getItem(i)).cityname.contains("上海")) {
				cities.performItemClick(null, i, i);
				break;
			}
		assertEquals("上海市", ((TextView) sel.findViewById(R.id.tv_city)).getText().toString());
		searchShop(host, "人民");
		List<String> texts = AppHost.texts(sel.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("人民广场"));
		// A new search replaces the results rather than adding to them, so the earlier city's shop
		// is gone.
		assertFalse(texts.toString(), texts.contains("湖滨银泰"));
	}

	@Test
	public void otherPurchasesRowStartsTheShopSearchWithItsShop() {
		AppHost host = open("13920000004");
		DaigouShowActivity show = openDaigou(host);
		show.findViewById(R.id.AlleyFlipperView).performClick();
		host.run(2000);
		assertTrue(screen(host), host.top() instanceof OtherDaigouActivity);
		ListView list = (ListView) host.top().findViewById(R.id.mZListView);
		// Builds the row for position 1 straight from the adapter, outside the list's own layout,
		// and its buy button is clicked on that view.
		View row = list.getAdapter().getView(1, null, list);
		String text = AppHost.texts(row).toString();
		row.findViewById(R.id.tv_buy).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouSelectActivity);
		String key = ((TextView) host.top().findViewById(R.id.etNavSearchContent)).getText().toString();
		// The search key must be non-empty and appear among the row's texts, which proves it came
		// from that row.
		assertTrue(key + " in " + text, key.length() > 0 && text.contains(key));
	}

	@Test
	public void buyForMeOrderIsPlacedAndAlipayLeavesItUnpaid() throws Exception {
		AppHost host = open("13920000005");
		OrderInputDaigouActivity in = placeOrder(host);
		JSONObject sv = service("13920000005");
		assertEquals("湖滨银泰", sv.getString("shopname"));
		assertEquals("拿铁两杯", sv.getString("goodsname"));
		assertEquals("张三", sv.getString("recvname"));
		assertEquals(1, sv.getInt("serviceflag"));
		// The server keeps the amount in hundredths. For example, an _ordermoney of 2350 must show
		// as 23.5, within 0.001.
		assertEquals(sv.getLong("_ordermoney") / 100.0,
				Double.parseDouble(((TextView) dialogView(R.id.tvPayMoney)).getText().toString()), 0.001);
		dialogView(R.id.layPayWay).performClick();
		dialogView(R.id.layPayYE).performClick(); // the wallet needs a pay password first
		assertEquals(in.getString(R.string.main_setpwd), ShadowToast.getTextOfLatestToast());
		// Alipay is chosen after the wallet was refused, so the dialog is still showing.
		dialogView(R.id.layPayZFB).performClick();
		dialogView(R.id.tvBtnPayAndPay).performClick();
		host.run(2500);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast()); // the Alipay stand-in never pays
		assertFalse(service("13920000005").getBoolean("_paid"));
		// A failed payment keeps the order input screen on top.
		assertTrue(host.top() == in);
	}

	@Test
	public void buyForMeHistoryIsShownNewestFirstOpensTheShopSearchAndIsCleared() {
		AppHost host = open("13920000006");
		// Uses the logged-in user's id, because the history is saved and queried per user.
		long uid = ((MainActivity) host.top()).ensureCmdService().getUserInfo().userId;
		for (String shop : new String[] { "湖滨银泰", "西湖文化广场" }) { // what a paid order saves
			DBdataDaigouHistoryInfo h = new DBdataDaigouHistoryInfo();
			h.title = shop;
			h.descirt = "拿铁两杯";
			h.userid = uid;
			DbAccess.saveDaigouHistory(host.app.getContentResolver(), h);
		}
		DaigouShowActivity show = openDaigou(host);
		ListView history = (ListView) show.findViewById(R.id.lv_history);
		assertEquals(3, history.getAdapter().getCount()); // two shops and the "clear" row
		// Position 0 holds the shop saved second, which shows the history is listed newest first.
		assertTrue(AppHost.texts(history.getAdapter().getView(0, null, history)).contains("西湖文化广场"));
		// Position 1 is the older entry, so its shop name fills the search box.
		history.performItemClick(null, 1, 1);
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouSelectActivity);
		assertEquals("湖滨银泰", ((TextView) host.top().findViewById(R.id.etNavSearchContent)).getText().toString());
		// Closes the shop search so that the buy-for-me screen, and its history list, is on top
		// again.
		host.top().finish();
		host.run(1000);

		// Position 2 is the clear row. It deletes every saved row for the user and hides the
		// history section.
		history.performItemClick(null, 2, 2);
		List<DBdataDaigouHistoryInfo> saved = new ArrayList<DBdataDaigouHistoryInfo>();
		DbAccess.queryDaigouHistory(host.app.getContentResolver(), uid, saved);
		assertEquals(0, saved.size());
		assertEquals(View.GONE, show.findViewById(R.id.rl_daigouhistory).getVisibility());
	}

	@Test
	public void reOrderFromAnEarlierBuyForMeOrderOpensBuyForMe() throws Exception {
		AppHost host = open("13920000007");
		OrderInputDaigouActivity in = placeOrder(host);
		// Advances the order on the server by its myserviceid, so a courier is assigned to it.
		AppHost.server().advance(service("13920000007").getString("myserviceid")); // a courier takes it
		// Finishes screens one at a time until home is on top, letting each close before checking
		// again.
		while (!(host.top() instanceof MainActivity)) { // back to home
			host.top().finish();
			host.run(1000);
		}
		host.top().findViewById(R.id.rl_add).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof Add_orderActivity);
		ListView orders = (ListView) host.top().findViewById(R.id.mZListView);
		// Row 1 of the earlier orders is expected to hold the order just placed.
		View row = orders.getAdapter().getView(1, null, orders);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).toString().contains("湖滨银泰"));
		row.findViewById(R.id.tv_add_order).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof DaigouShowActivity);
		// Read before the re-order, because after it service() returns the new order, the last one
		// for this user.
		String courier = service("13920000007").getString("svcourierid");
		OrderInputDaigouActivity again = placeOrder(host, (DaigouShowActivity) host.top());
		// svcourierid is read as a string and zdcourierid as a long, so the long is turned into a
		// string to compare them.
		assertEquals(courier, String.valueOf(service("13920000007").getLong("zdcourierid"))); // the same courier is asked for
		again.findViewById(R.id.rl_time).performClick(); // a re-order keeps its pick time
		assertEquals(again.getString(R.string.add_chang_time), ShadowToast.getTextOfLatestToast());
	}
}
