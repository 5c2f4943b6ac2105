/*
 * Tests takeaway-platform binding and what it changes. bind goes through the home screen's bind
 * menu into BindOtherActivity, approves the authorisation link over HTTP with agree, and waits for
 * that screen's polling to return home. homeList reads the home list's items from position 1 on,
 * and user and services read the test server's JSON state to check flags and count a user's
 * service orders. The tests check that the home list gains a bound platform, that pending orders
 * go out by hand or by the automatic switch, and that the bindings screen reorders, hides and
 * unbinds, saving the result to the local sort table.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.DaigouJobTest.open;
import static com.talreto.msd.activity.DaigouJobTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.dbdata.DBdataSortInfo;
import com.talreto.msd.global.DbAccess;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Takeaway platforms: bind, their orders sent for delivery, automatic dispatch, bindings and the home list. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobTest {

	/**
	 * Sends a down event and an up event 50 ms later at the same point, for widgets such as the
	 * slide switches that are driven by touch events.
	 */
	static void tap(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Searches depth first for a TextView whose text equals text exactly, then walks up to the
	 * first ancestor with a click listener or sitting directly in an AdapterView. It returns false
	 * if no match has such an ancestor.
	 */
	static boolean click(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			// The walk stops at the root, whose parent is not a View.
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
				if (p.hasOnClickListeners() || p.getParent() instanceof android.widget.AdapterView) {
					// A list row is clicked through performItemClick with its position as both
					// position and id, which fires the list's item listener.
					if (p.getParent() instanceof android.widget.AdapterView) {
						android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
						int pos = list.getPositionForView(p);
						list.performItemClick(p, pos, pos);
					} else
						p.performClick();
					return true;
				}
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (click(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** The user agrees on the platform's own authorisation page (the link it shows). */
	static void agree(String url) throws Exception {
		// "?ok=1" is appended directly, so the link must not already carry a query string; the \A
		// delimiter reads the whole response body in one token.
		HttpURLConnection c = (HttpURLConnection) new URL(url + "?ok=1").openConnection();
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("授权成功"));
		}
	}

	/** Home's bind button, the Eleme row, agreeing on the platform's page; back on home. */
	static void bindEleme(AppHost host) throws Exception {
		bind(host, R.id.rl_elm);
	}

	/** Home's bind button, the platform's row, agreeing on the platform's page; back on home. */
	static void bind(AppHost host, int platformRow) throws Exception {
		Activity main = host.top();
		main.findViewById(R.id.rl_bind).performClick();
		host.run(300);
		main.findViewById(platformRow).performClick();
		host.run(1500);
		assertTrue(screen(host), host.top() instanceof BindOtherActivity);
		agree(shadowOf((android.webkit.WebView) host.top().findViewById(R.id.myWebView)).getLastLoadedUrl());
		host.run(6000); // the screen asks the server every 5 s
		assertTrue(screen(host), host.top() == main);
	}

	static List<Object> homeList(AppHost host) {
		ListView lv = (ListView) host.top().findViewById(R.id.lv_ps);
		// Waits up to 20 × 500 ms = 10 s for the list to hold at least two rows.
		for (int i = 0; i < 20 && lv.getCount() < 2; i++) // the home list comes with the location
			host.run(500);
		List<Object> l = new ArrayList<Object>();
		// Position 0 is skipped, so list index i matches adapter position i + 1. Checks such as
		// contains(4) rely on the items being boxed integers.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			l.add(lv.getAdapter().getItem(i));
		return l;
	}

	static ThirdOrderActivity openElemeOrders(AppHost host) {
		return openOrders(host, 4);
	}

	/** The home row of this sort type (4 饿了么, 5 美团, 6 百度) tapped: its platform's orders. */
	static ThirdOrderActivity openOrders(AppHost host, int sortType) {
		ListView lv = (ListView) host.top().findViewById(R.id.lv_ps);
		for (int i = 0; i < 20 && lv.getCount() < 2; i++) // the home list comes with the location
			host.run(500);
		// indexOf gives the list index and + 1 turns it into the adapter position: with a list of
		// [0, 1, 4], type 4 is at index 2 and position 3 is clicked. A missing type gives -1 and
		// so clicks position 0.
		lv.performItemClick(null, homeList(host).indexOf(sortType) + 1, 0);
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof ThirdOrderActivity);
		return (ThirdOrderActivity) host.top();
	}

	/**
	 * A linear search on loginid that returns null when no user matches, which makes services
	 * throw for an unknown mobile.
	 */
	static JSONObject user(String mobile) throws Exception {
		JSONArray users = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("loginid").equals(mobile))
				return users.getJSONObject(i);
		return null;
	}

	/**
	 * Counts the server's services whose userid equals this user's id.
	 */
	static int services(String mobile) throws Exception {
		long uid = user(mobile).getLong("userid");
		JSONArray services = AppHost.server().state().getJSONArray("services");
		int n = 0;
		for (int i = 0; i < services.length(); i++)
			if (services.getJSONObject(i).getLong("userid") == uid)
				n++;
		return n;
	}

	@Test
	public void bindingElemeAddsItsOrdersToTheHomeList() throws Exception {
		AppHost host = open("13920000021");
		// Before binding, sort type 4 must be absent from the home list.
		assertFalse(homeList(host).contains(4));
		bindEleme(host);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user("13920000021").getInt("eleme_bindflag"));
		assertTrue(homeList(host).toString(), homeList(host).contains(4));

		// Meituan too: its row counts its two pending orders and opens Meituan's orders (type 3)
		bind(host, R.id.rl_mt);
		ListView lv = (ListView) host.top().findViewById(R.id.lv_ps);
		int row = homeList(host).indexOf(5) + 1;
		for (int i = 0; i < 30 && !"2".equals(waitNum(lv, row)); i++) // the counters come with the home's 10 s refresh
			host.run(500);
		assertEquals("2", waitNum(lv, row));
		assertEquals(3, openOrders(host, 5).getIntent().getIntExtra("type", 0));
	}

	/**
	 * getView is called with no convertView, so a fresh row is built from the adapter's current
	 * data instead of being read from the screen.
	 */
	static String waitNum(ListView lv, int row) {
		return ((android.widget.TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_wait_num)).getText().toString();
	}

	@Test
	public void elemeOrderIsSentForDeliveryFromTheShop() throws Exception {
		AppHost host = open("13920000022");
		bindEleme(host);
		ThirdOrderActivity third = openElemeOrders(host);
		ListView orders = (ListView) third.findViewById(R.id.zlistview);
		// A fresh view of adapter position 1 is built, and its send button carries the click
		// listener the adapter set.
		View row = orders.getAdapter().getView(1, null, orders);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).toString().contains("陈先生"));
		row.findViewById(R.id.tv_send_order).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() instanceof OrderInputZsHyActivity);
		assertTrue(screen(host), AppHost.texts(host.top().getWindow().getDecorView()).toString().contains("西湖区文二路18号"));
		// The first pay tap opens a goods-type dialog; after the choice and confirmation, the
		// second tap submits the order.
		host.top().findViewById(R.id.tv_paynow).performClick();
		host.run(1000);
		View goods = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(goods, "餐饮"); // the goods type it asks for
		click(goods, "确定");
		host.top().findViewById(R.id.tv_paynow).performClick();
		host.run(2500);
		JSONArray services = AppHost.server().state().getJSONArray("services");
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// If no service was created, the failure message adds the screen texts and the latest
		// dialog's texts.
		assertTrue(screen(host) + (d == null ? "" : AppHost.texts(d.getWindow().getDecorView())), services.length() > 0);
		JSONObject sent = services.getJSONObject(services.length() - 1);
		assertEquals(screen(host), "陈先生", sent.getString("recvname"));
		assertEquals(1, sent.getInt("othersystype"));
		assertEquals("饿了么·西湖小厨", sent.getString("myname"));
	}

	@Test
	public void automaticDispatchSwitchSendsPendingOrdersAndTurnsOff() throws Exception {
		AppHost host = open("13920000023");
		bindEleme(host);
		ThirdOrderActivity third = openElemeOrders(host);
		assertEquals(0, services("13920000023"));
		// A tap at (1, 1) near the switch's corner toggles it, and the same tap is used again to
		// turn it off.
		tap(third.findViewById(R.id.mSlideSwitch), 1, 1);
		host.run(1500);
		assertEquals("已开启自动发单", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user("13920000023").getInt("otherautoflag"));
		assertEquals(2, services("13920000023")); // both pending Eleme orders were sent
		tap(third.findViewById(R.id.mSlideSwitch), 1, 1);
		host.run(1500);
		assertEquals("已关闭自动发单", ShadowToast.getTextOfLatestToast());
		assertEquals(0, user("13920000023").getInt("otherautoflag"));
	}

	@Test
	public void bindingsScreenUnbindsAndSavesTheServiceOrderAndVisibility() throws Exception {
		AppHost host = open("13920000024");
		bindEleme(host);
		Activity main = host.top();
		main.findViewById(R.id.rl_bind).performClick();
		host.run(300);
		main.findViewById(R.id.rl_setting).performClick();
		host.run(2000);
		assertTrue(screen(host), host.top() instanceof ThirdBindActivity);
		ThirdBindActivity bind = (ThirdBindActivity) host.top();
		ListView sorts = (ListView) bind.findViewById(R.id.dslvList);
		assertEquals(5, sorts.getAdapter().getCount()); // 快送, 专送, 货运, 代购, 饿了么: the services the server opens

		// drag 代购 (fourth row) to the top
		sorts.getOnItemLongClickListener().onItemLongClick(sorts, sorts.getAdapter().getView(3, null, sorts), 3, 3); // a long press
		tap(sorts, 5, 1);
		host.run(300);
		long uid = bind.ensureCmdService().getUserInfo().userId;
		DBdataSortInfo saved = new DBdataSortInfo();
		DbAccess.querySortInfo(host.app.getContentResolver(), uid, saved);
		assertEquals("3,0,1,2,4,5,6", saved.sortList);
		// hide 货运
		sorts.getAdapter().getView(3, null, sorts).findViewById(R.id.ck_box).performClick();
		DbAccess.querySortInfo(host.app.getContentResolver(), uid, saved);
		assertEquals(0, saved.hycheck);

		// unbind Eleme
		tap(bind.findViewById(R.id.mSlideSwitch_elm), 1, 1);
		host.run(1500);
		assertEquals(0, user("13920000024").getInt("eleme_bindflag"));
		assertEquals(4, sorts.getAdapter().getCount());

		bind.findViewById(R.id.navBtnLeft).performClick();
		host.run(2500);
		assertTrue(screen(host), host.top() == main);
		List<Object> home = homeList(host);
		// Back home, the saved order puts type 3 first, and neither the hidden type 2 nor the
		// unbound type 4 is listed.
		assertEquals(home.toString(), 3, home.get(0));
		assertFalse(home.toString(), home.contains(2) || home.contains(4));
	}
}
