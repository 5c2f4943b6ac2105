/*
 * Tests the three order tabs on MainActivity through HomeSteps. A HomeSteps.Client places requests
 * straight to the test server, advance moves them along, and then a tab is tapped and its list
 * read. Two helpers work on server state: timeOut moves a request's end time into the past through
 * reflection, and payFromWallet sets a pay password by SMS code and pays with it. The paging and
 * polling tests take a TestScheduler from HomeSteps.pollClock, so resetPollClock clears
 * RxJavaPlugins after every test to keep that clock out of the next one.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.GetSmsCode;
import com.talreto.msd.cmd.SetMoneyPasswordCmd;
import com.talreto.msd.cmd.SetMyServicePayCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespPay;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's three order tabs (waiting for a courier, for pick-up, on the way). */
@RunWith(RobolectricTestRunner.class)
public class OrderTabsJobTest {

	@After
	public void resetPollClock() {
		// Removes any RxJava scheduler hooks set during the test, so the next test runs on the
		// normal schedulers.
		RxJavaPlugins.reset();
	}

	private static ListView waitingList(MainActivity main) {
		// The waiting tab keeps its list under lv_wait_pick, while the other tabs use mZListView.
		// Tabs are found by fragment tag, spelled as the app spells them.
		return (ListView) HomeSteps.tab(main, "WaitOffFramgent").findViewById(R.id.lv_wait_pick);
	}

	private static ListView list(MainActivity main, String tag) {
		return (ListView) HomeSteps.tab(main, tag).findViewById(R.id.mZListView);
	}

	/** The load-more row under a list: shown only while another page may follow. */
	private static View loadMore(ListView list) {
		// The load-more row is the adapter's last entry. Tests read the visibility of its first
		// child, not of the row itself.
		return HomeSteps.row(list, list.getAdapter().getCount() - 1);
	}

	/**
	 * A linear scan of one array in the server's state for the entry whose idKey equals id. It
	 * returns null when nothing matches, so a caller that chains getInt on it gets a
	 * NullPointerException.
	 */
	private static JSONObject stored(String key, String idKey, String id) throws Exception {
		org.json.JSONArray a = AppHost.server().state().getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString(idKey).equals(id))
				return a.getJSONObject(i);
		return null;
	}

	/** Nobody takes the request within its waiting time (the server's clock moves past its end). */
	@SuppressWarnings("unchecked")
	static void timeOut(String myserviceid) throws Exception {
		// Reflection reaches the server's private orders field, whose object holds a services
		// field read as a List of JSONObject.
		Field orders = AppHost.server().getClass().getDeclaredField("orders");
		orders.setAccessible(true);
		Object o = orders.get(AppHost.server());
		Field services = o.getClass().getDeclaredField("services");
		services.setAccessible(true);
		// The list is changed while holding the server object's lock, so any code that locks the
		// server sees the change whole.
		synchronized (AppHost.server()) {
			for (JSONObject sv : (List<JSONObject>) services.get(o))
				if (sv.getString("myserviceid").equals(myserviceid))
					sv.put("_tend", System.currentTimeMillis() - 1000);
		}
	}

	/** Pays a request from the wallet with a pay password set by SMS code, as the pay screens do. */
	static void payFromWallet(HomeSteps.Client client, String mobile, String myserviceid) {
		// Each step depends on the one before. The account is credited, an SMS code is requested,
		// and pay password 135790 is set in encrypted form with the code the server last sent. The
		// request is then paid with method 3 and the plain password.
		AppHost.server().admin("credit " + mobile + " 5000");
		GetSmsCode sms = new GetSmsCode();
		sms.setResponse(new CmdRespEmpty());
		sms.setParams(mobile, 0);
		client.send(sms);
		SetMoneyPasswordCmd password = new SetMoneyPasswordCmd();
		password.setResponse(new CmdRespEmpty());
		String secret = com.rennenex.sdk.util.EncryptUtils.encrypt("135790");
		password.setMoneyPasswordArgs(client.userId(), 1, secret, secret, AppHost.server().lastSmsCode(mobile));
		client.send(password);
		SetMyServicePayCmd pay = new SetMyServicePayCmd();
		pay.setResponse(new CmdRespPay());
		pay.setParams(client.userId(), myserviceid, "", 3, "135790");
		client.send(pay);
		// respCode 0 counts as success, and on failure the assertion message shows the server's
		// errorCause.
		assertEquals(pay.getResponse().errorCause, 0, pay.getResponse().respCode);
	}

	/** A request waiting for a courier is listed and the user cancels it. */
	@Test
	public void waitingRequestIsListedAndCancelled() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000011");
		String id = new HomeSteps.Client(host).placeRequest("王五");
		// rl_jd opens the waiting tab. Row 1 is the single request, since HomeSteps.rows reports
		// 1.
		main.findViewById(R.id.rl_jd).performClick();
		host.run(1500);

		ListView list = waitingList(main);
		assertEquals(1, HomeSteps.rows(list));
		View row = HomeSteps.row(list, 1);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("西湖区文三路1号楼"));
		row.findViewById(R.id.tv_cancel).performClick();
		host.run(1500);
		// Cancelling first shows a dialog saying the order is cancelled. Only after its positive
		// button does the list empty and the server store svstatus 2.
		assertTrue(AppHost.texts(HomeSteps.dialog().getWindow().getDecorView()).contains("订单已取消"));
		HomeSteps.dialog().findViewById(R.id.positiveButton).performClick();
		host.run(2000);

		assertEquals(0, HomeSteps.rows(list));
		assertEquals(2, stored("services", "myserviceid", id).getInt("svstatus"));
	}

	/** A request nobody took is placed again: the order screen opens with its details. */
	@Test
	public void requestNobodyTookIsPlacedAgainOnTheOrderScreen() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000012");
		String id = new HomeSteps.Client(host).placeRequest("赵六");
		// The timeout comes before the tab opens, so the first load already shows the request as
		// expired, together with its place-again button.
		timeOut(id);
		main.findViewById(R.id.rl_jd).performClick();
		host.run(1500);

		View row = HomeSteps.row(waitingList(main), 1);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("订单已超时"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_again).getVisibility());
		row.findViewById(R.id.tv_again).performClick();
		Intent again = HomeSteps.nextStart(host, 3000);
		assertNotNull(again);
		assertEquals(OrderInputZsHyActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(0, again.getIntExtra("ps_type", -1));
		assertEquals("西湖区文三路", again.getStringExtra("addrName"));
		CmdRespMetadata_myserviceinfo info = (CmdRespMetadata_myserviceinfo) again.getBundleExtra("order_bundle")
				.getSerializable("myserviceinfo");
		// The place-again intent opens OrderInputZsHyActivity with ps_type 0, the old pick-up
		// address and the whole old service info under order_bundle. myserviceid is turned into a
		// string before it is compared with id.
		assertEquals(id, "" + info.myserviceid);
		assertEquals("赵六", info.recvname);
		assertEquals("上城区解放路", info.recvaddr);
	}

	/** An order a courier has taken waits for pick-up; the user calls the courier. */
	@Test
	public void orderWaitingForPickUpCallsItsCourier() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000013");
		// One advance lets a courier take the request, which moves it to the pick-up tab. With one
		// row, fewer than a full page of 20, load-more stays hidden.
		AppHost.server().advance(new HomeSteps.Client(host).placeRequest("钱七"));
		main.findViewById(R.id.rl_qj).performClick();
		host.run(1500);

		ListView list = list(main, "WaitPickFramgent");
		assertEquals(1, HomeSteps.rows(list));
		View row = HomeSteps.row(list, 1);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("王师傅正在为您服务"));
		assertEquals(View.GONE, ((ViewGroup) loadMore(list)).getChildAt(0).getVisibility());
		// The call asks for confirmation, and its positive button starts an ACTION_CALL to the
		// courier's number.
		row.findViewById(R.id.tv_call).performClick();
		host.run(200);
		HomeSteps.dialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	/** Calling the courier without the phone permission sends the user to the app's settings page. */
	@Test
	public void callingWithoutThePhonePermissionOpensTheAppSettings() {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000019");
		AppHost.server().advance(new HomeSteps.Client(host).placeRequest("钱七"));
		main.findViewById(R.id.rl_qj).performClick();
		host.run(1500);
		// The phone permission is denied after the tab loads but before the call. Confirming then
		// opens the app's details settings for this package and shows a toast.
		shadowOf(host.app).denyPermissions(android.Manifest.permission.CALL_PHONE);

		HomeSteps.row(list(main, "WaitPickFramgent"), 1).findViewById(R.id.tv_call).performClick();
		host.run(200);
		HomeSteps.dialog().findViewById(R.id.positiveButton).performClick();
		Intent settings = shadowOf(host.app).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
		assertEquals("请授予电话权限！", ShadowToast.getTextOfLatestToast());
	}

	/** A paid order on its way: the user calls the courier and shares the order's red packet. */
	@Test
	public void orderOnItsWayCallsTheCourierAndSharesItsRedPacket() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000014");
		HomeSteps.Client client = new HomeSteps.Client(host);
		String id = client.placeRequest("孙八");
		// The request is paid before the two advances, because the red packet icon shows only on
		// the paid order on its way.
		payFromWallet(client, "13917000014", id);
		AppHost.server().advance(id);
		AppHost.server().advance(id); // picked up: on its way
		main.findViewById(R.id.rl_servicing).performClick();
		host.run(1500);

		ListView list = list(main, "PsingFramgent");
		assertEquals(1, HomeSteps.rows(list));
		View row = HomeSteps.row(list, 1);
		assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("王师傅正在为您服务"));
		row.findViewById(R.id.tv_call).performClick();
		host.run(200);
		HomeSteps.dialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("tel:13900000001", shadowOf(host.app).getNextStartedActivity().getDataString());

		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_redbag).getVisibility());
		row.findViewById(R.id.iv_redbag).performClick();
		host.run(1500);
		HomeSteps.dialog().findViewById(R.id.tvWechatFriend).performClick();
		host.run(300);
		// Under the test runner no WeChat client is installed, so sharing fails with a toast. The
		// server still records a share id starting with RF.
		assertEquals("分享失败，未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(stored("services", "myserviceid", id).getString("_redfx").startsWith("RF"));
	}

	/** Rule: the pick-up list offers another page only after a full page of 20 came back. */
	@Test
	public void pickUpListLoadsMoreOnlyAfterAFullPage() {
		// Worked case: 19 orders give 19 rows and no load-more. A 20th order plus a tab switch
		// reloads the list, and that full page of 20 shows load-more. Clicking it fetches a next
		// page that comes back empty, which gives the no-more-data toast, keeps 20 rows and hides
		// load-more again.
		HomeSteps.pollClock();
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000015");
		HomeSteps.Client client = new HomeSteps.Client(host);
		for (int i = 0; i < 19; i++)
			AppHost.server().advance(client.placeRequest("收件人" + i));
		main.findViewById(R.id.rl_qj).performClick();
		host.run(1500);
		ListView list = list(main, "WaitPickFramgent");
		assertEquals(19, HomeSteps.rows(list));
		assertEquals(View.GONE, ((ViewGroup) loadMore(list)).getChildAt(0).getVisibility());

		AppHost.server().advance(client.placeRequest("收件人19"));
		// Leaving the tab and coming back makes the pick-up list load again.
		main.findViewById(R.id.rl_wyfw).performClick();
		host.run(800);
		main.findViewById(R.id.rl_qj).performClick();
		host.run(1500);
		assertEquals(20, HomeSteps.rows(list));
		assertEquals(View.VISIBLE, ((ViewGroup) loadMore(list)).getChildAt(0).getVisibility());

		loadMore(list).performClick();
		host.run(1500);
		assertEquals("rows " + HomeSteps.rows(list), "没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(20, HomeSteps.rows(list));
		assertEquals(View.GONE, ((ViewGroup) loadMore(list)).getChildAt(0).getVisibility());
	}

	/** Rule: the waiting list polls the server while its tab shows, and stops once the tab goes. */
	@Test
	public void waitingListPollsOnlyWhileItsTabShows() {
		// Worked case: the empty tab shows 0 rows. A request placed and 10 ticks of the test clock
		// give 1 row through polling. After leaving the tab, a second request and 30 ticks still
		// leave 1 row, since polling stopped. Returning to the tab reloads it and shows 2.
		TestScheduler clock = HomeSteps.pollClock();
		AppHost host = new AppHost();
		MainActivity main = HomeSteps.home(host, "13917000016");
		HomeSteps.Client client = new HomeSteps.Client(host);
		ListView list = waitingList(main); // while empty, the tab shows its empty state instead
		main.findViewById(R.id.rl_jd).performClick();
		host.run(1500);
		assertEquals(0, HomeSteps.rows(list));

		client.placeRequest("周九");
		HomeSteps.tick(host, clock, 10);
		assertEquals(1, HomeSteps.rows(list));

		main.findViewById(R.id.rl_wyfw).performClick();
		host.run(800);
		client.placeRequest("吴十");
		HomeSteps.tick(host, clock, 30);
		assertEquals(1, HomeSteps.rows(list));

		main.findViewById(R.id.rl_jd).performClick();
		host.run(1500);
		assertEquals(2, HomeSteps.rows(list));
	}
}
