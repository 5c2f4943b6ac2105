/*
 * Exercises the map home screen MainActivity2 for a logged-in user against the test server. open
 * makes the activity manager report MainActivity2 as the top task before starting it. screen lays
 * the window out at 720×1280 so view sizes and map projections are real, and touch sends raw
 * events to the map. request and service place and read delivery requests through the app's
 * command service and the server's "services" array. The tests drive courier markers and pages,
 * the wait-for-courier panel with its reset and cancel, and paying a taken order.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.resp.ServiceOrderResp;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map home (MainActivity2): nearby couriers, the current request or order, pay/cancel/reset. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2JobTest {

	/** Logged in, the app in front (as a phone reports its task), the map home started. */
	static MainActivity2 open(AppHost host) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(host.app, MainActivity2.class);
		// The task list is set before the screen starts, so its first check of the running tasks
		// already sees itself on top.
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		MainActivity2 m = host.start(MainActivity2.class);
		host.run(2500);
		return m;
	}

	/** The screen laid out as on a phone; returns its visible texts. */
	static List<String> screen(MainActivity2 m) {
		View d = m.getWindow().getDecorView();
		// Forcing an exact 720×1280 layout gives every view a size before texts are read or map
		// points are turned into screen points.
		d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 720, 1280);
		return AppHost.texts(d);
	}

	/** Opens the drawer and taps one of its rows; returns the screen on top then. */
	static android.app.Activity drawerRow(AppHost host, MainActivity2 m, int row) {
		m.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		m.findViewById(row).performClick();
		host.run(1500);
		return host.top();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, with meta state 0; the caller sends DOWN then UP
		// at one point to make a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A delivery request sent with the app's own command, as the order input sends it. */
	static String request(AppHost host, String recvMobile) throws Exception {
		ApplyMyServiceWithNodesCmd cmd = new ApplyMyServiceWithNodesCmd();
		cmd.setResponse(new ServiceOrderResp());
		// The request goes through the top screen's command service, so after login the top must
		// be a BaseFragmentActivity or this cast fails.
		BaseFragmentActivity main = (BaseFragmentActivity) host.top();
		cmd.setOrderParams(main.ensureCmdService().getUserInfo().userId, "", "330100", 0, 0, 0, "张三", "",
				"西湖区文三路", 30.2751, 120.1601, "李四", recvMobile, "拱墅区莫干山路", 30.2901, 120.1501, "", 0f, "1", "", "", "",
				0f, 0, 0, null, "", "", "", "", 0, 0, "", 0);
		main.ensureCmdService().sendCmd(cmd, false, -1L, -1L, false, false);
		// No reply is awaited; after a fixed 1500 ms the newest entry in the server's services is
		// taken as this request, which holds only if nothing else was added meanwhile.
		host.run(1500);
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		return svs.getJSONObject(svs.length() - 1).getString("myserviceid");
	}

	static JSONObject service(String id) throws Exception {
		// Linear scan by myserviceid; null when no service has that id.
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		for (int i = 0; i < svs.length(); i++)
			if (svs.getJSONObject(i).getString("myserviceid").equals(id))
				return svs.getJSONObject(i);
		return null;
	}

	@Test
	public void nearbyCouriersOnTheMapAndACouriersPage() throws Exception {
		AppHost host = new AppHost().login("13924100041");
		MainActivity2 m = open(host);
		assertTrue(screen(m).toString(), screen(m).contains("文三路数码城"));
		// The drawer header masks the middle four digits: 13924100041 shows as 139****0041.
		assertEquals("139****0041", ((TextView) m.findViewById(R.id.tvUserPhone)).getText().toString()); // drawer header
		// 发货 at once: the order input gets the located city
		m.findViewById(R.id.activity_main_laySendAddress).performClick();
		host.run(1500);
		// The input screen is read from just above m in the stack, not from the top, because it
		// starts the card pick on top of itself.
		android.app.Activity send = host.stack.get(host.stack.indexOf(m) + 1); // it goes on to pick a card
		assertTrue(String.valueOf(send), send instanceof OrderInputActivity);
		assertEquals("杭州", send.getIntent().getStringExtra("cityname"));
		// Leaving the card pick also closes the input screen, which is why m is back on top.
		host.top().findViewById(R.id.navBtnLeft).performClick(); // leaving the card pick closes the input
		host.run(500);
		assertTrue(String.valueOf(host.top()), host.top() == m);
		// the couriers around the fix are on the map without moving it
		MapView map = (MapView) m.findViewById(R.id.mapView);
		// Lays out again so the map has its size before the projection below is used.
		screen(m);
		AMap a = map.getMap();
		Point li = a.getProjection().toScreenLocation(new LatLng(30.2602, 120.1702)); // 李师傅 (seed)
		// The tap lands 5 px above the marker's point; DOWN and UP at one place make a click
		// rather than a drag.
		touch(map, MotionEvent.ACTION_DOWN, li.x, li.y - 5);
		touch(map, MotionEvent.ACTION_UP, li.x, li.y - 5);
		host.run(500);
		List<String> texts = screen(m);
		assertEquals(View.VISIBLE, m.findViewById(R.id.layPersonDetail).getVisibility());
		assertTrue(texts.toString(), texts.contains("李师傅") && texts.contains("王师傅"));
		ViewPager pager = (ViewPager) m.findViewById(R.id.mViewPager);
		View page = null;
		// The pager's pages are searched for the one showing 李师傅; page stays null if none is
		// found, and the click below then fails with a NullPointerException.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (AppHost.texts(pager.getChildAt(i)).contains("李师傅"))
				page = pager.getChildAt(i);
		page.findViewById(R.id.btnPersonDetail).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof PersonDetailActivity);
		assertEquals("2002", host.top().getIntent().getStringExtra("courierid"));
		assertEquals("李师傅", ((TextView) host.top().findViewById(R.id.navTitle)).getText().toString());

		// back on the map, the same courier's page orders from that courier
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(500);
		// The marker is tapped again after coming back, and the pager is searched again because
		// its pages may have been rebuilt.
		touch(map, MotionEvent.ACTION_DOWN, li.x, li.y - 5);
		touch(map, MotionEvent.ACTION_UP, li.x, li.y - 5);
		host.run(500);
		screen(m);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (AppHost.texts(pager.getChildAt(i)).contains("李师傅"))
				page = pager.getChildAt(i);
		page.findViewById(R.id.btnInputRightNow).performClick();
		host.run(1500);
		android.app.Activity input = host.stack.get(host.stack.indexOf(m) + 1); // it may go on to pick a card
		assertTrue(String.valueOf(input), input instanceof OrderInputActivity);
		// The chosen courier's id reaches the input screen as zdcourierid, the same 2002 the
		// courier page got as courierid.
		assertEquals("2002", input.getIntent().getStringExtra("zdcourierid"));
	}

	@Test
	public void aRequestNobodyTookIsResetThenCancelledFromTheMap() throws Exception {
		AppHost host = new AppHost().login("13924100051");
		String sid = request(host, "13924100059");
		// ten minutes pass on the server without a courier taking it
		OrderTabsJobTest.timeOut(sid);
		MainActivity2 m = open(host);
		// Opening the map with a timed-out request shows a dialog asking whether to keep waiting.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(ask.getWindow().getDecorView()).toString(),
				AppHost.texts(ask.getWindow().getDecorView()).contains("是否继续等待？"));
		ask.findViewById(R.id.positiveButton).performClick();
		host.run(1500);
		// Choosing to wait keeps the request open: svstatus stays 0 and pushcouriermore becomes 1
		// on the server.
		assertEquals(0, service(sid).getInt("svstatus"));
		assertEquals(1, service(sid).getInt("pushcouriermore"));
		List<String> texts = screen(m);
		assertEquals(View.VISIBLE, m.findViewById(R.id.layWaitGetOrder).getVisibility());
		assertTrue(texts.toString(), texts.contains("已通知配送员："));
		assertTrue(texts.toString(), ((TextView) m.findViewById(R.id.tvWaitTime)).getText().toString().contains("19:5"));

		m.findViewById(R.id.layCancelOrder).performClick();
		host.run(1500);
		// Cancelling from the wait panel moves svstatus to 2.
		assertEquals(2, service(sid).getInt("svstatus"));
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		screen(m);
		assertEquals(View.GONE, m.findViewById(R.id.layWaitGetOrder).getVisibility());
		// With no open request, the wait panel hides and the send-address row returns.
		assertEquals(View.VISIBLE, m.findViewById(R.id.activity_main_laySendAddress).getVisibility());
	}

	@Test
	public void aTakenOrderIsPaidFromTheMapWithAlipay() throws Exception {
		AppHost host = new AppHost().login("13924100061");
		// placeOrder yields an order with a courier, so the map shows the courier's name and the
		// pay-now row.
		String oid = OrderJobsTest.placeOrder(host, "13924100069");
		MainActivity2 m = open(host);
		List<String> texts = screen(m);
		assertTrue(texts.toString(), texts.contains(OrderJobsTest.order(oid).getString("courier_name")));
		assertTrue(texts.toString(), texts.contains("立即支付"));
		m.findViewById(R.id.layPayNow).performClick();
		host.run(1000);
		assertEquals("8.00", ((TextView) WalletJobsTest.inDialog(R.id.tvPayMoney)).getText().toString());
		WalletJobsTest.inDialog(R.id.layPayWay).performClick();
		host.run(200);
		WalletJobsTest.inDialog(R.id.layPayZFB).performClick();
		host.run(200);
		assertEquals("支付宝支付", ((TextView) WalletJobsTest.inDialog(R.id.tvPayWay)).getText().toString());
		WalletJobsTest.inDialog(R.id.tvBtnPayAndPay).performClick();
		host.run(2000);
		// the Alipay stand-in never pays
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JSONArray pays = AppHost.server().state().getJSONArray("thirdpartypays");
		JSONObject pay = pays.getJSONObject(pays.length() - 1);
		assertEquals(oid, pay.getString("ref"));
		assertEquals(1, pay.getInt("paytype"));
		// The 8.00 shown in the dialog is recorded as money 800, and the failed payment leaves the
		// order without _paid.
		assertEquals(800, pay.getLong("money"));
		assertTrue(!OrderJobsTest.order(oid).optBoolean("_paid"));
	}
}
