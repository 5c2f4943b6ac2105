/*
 * Opens the service request list directly with the extras its caller would pass, and checks each
 * row action against the server state. Each test logs in, places a request through
 * HomeSteps.Client and may move it on with timeOut, advance or payFromWallet. It then opens the
 * screen and reads the texts and buttons of the row at index 1. stored() fetches the request's
 * server record so the status after cancel or wait-again can be checked.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The list of my service requests with cancel, again, reset (wait again) and the
 * red-packet share, started as its caller would start it (nothing in the app does).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderJobTest {

	static ServiceOrderActivity open(AppHost h, long myserviceid) {
		// the phone's task list, which the screen reads on resume: this app's screen on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(h.app, ServiceOrderActivity.class);
		shadowOf((ActivityManager) h.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent i = new Intent(h.app, ServiceOrderActivity.class);
		i.putExtra("location_address", "西湖区文三路");
		i.putExtra("current_cityname", "杭州");
		i.putExtra("myserviceid", myserviceid);
		// A myserviceid of 0 lists the requests with no handover. The paid test passes a real id,
		// after which the screen shows the red-packet share dialog for that request.
		ServiceOrderActivity a = h.start(ServiceOrderActivity.class, i);
		h.run(1500);
		return a;
	}

	static ListView list(ServiceOrderActivity a) {
		return (ListView) a.findViewById(R.id.mZListView);
	}

	/**
	 * Collects the texts of the row HomeSteps.row returns for index 1, the row every test reads.
	 */
	static String row(ServiceOrderActivity a) {
		return AppHost.texts(HomeSteps.row(list(a), 1)).toString();
	}

	/**
	 * Finds the stored request by its id, and throws an AssertionError naming the id when none
	 * matches, so a missing record fails the test at once.
	 */
	static JSONObject stored(String id) throws Exception {
		JSONArray a = AppHost.server().state().getJSONArray("services");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("myserviceid").equals(id))
				return a.getJSONObject(i);
		throw new AssertionError(id);
	}

	@Test
	public void waitingRequestIsListedAndCancelled() throws Exception {
		AppHost h = new AppHost().login("13925200011");
		String id = new HomeSteps.Client(h).placeRequest("王五");
		ServiceOrderActivity a = open(h, 0);
		assertEquals(1, HomeSteps.rows(list(a)));
		View r = HomeSteps.row(list(a), 1);
		assertTrue(row(a), row(a).contains("上城区解放路"));
		assertTrue(row(a), row(a).contains("位配送员，等待接单"));
		// A waiting request offers cancel and hides the again button.
		assertEquals(View.GONE, r.findViewById(R.id.btn_again).getVisibility());
		r.findViewById(R.id.btn_cancel_order).performClick();
		h.run(1500);
		// Cancelling shows a dialog. Confirming it refreshes the list to empty, and the stored
		// svstatus becomes 2.
		assertTrue(AppHost.texts(HomeSteps.dialog().getWindow().getDecorView()).contains("订单已取消"));
		HomeSteps.dialog().findViewById(R.id.positiveButton).performClick();
		h.run(1500);
		assertEquals(0, HomeSteps.rows(list(a)));
		assertEquals(2, stored(id).getInt("svstatus"));
	}

	@Test
	public void requestNobodyTookWaitsAgain() throws Exception {
		AppHost h = new AppHost().login("13925200012");
		String id = new HomeSteps.Client(h).placeRequest("赵六");
		// timeOut marks the request as timed out, so the row shows the no-taker text and the again
		// button.
		OrderTabsJobTest.timeOut(id);
		ServiceOrderActivity a = open(h, 0);
		assertTrue(row(a), row(a).contains("订单已超时，无人接单"));
		HomeSteps.row(list(a), 1).findViewById(R.id.btn_again).performClick();
		h.run(1500);
		// Waiting again sets svstatus back to 0. The row returns to the waiting text with its
		// cancel button visible.
		assertEquals(0, stored(id).getInt("svstatus"));
		assertTrue(row(a), row(a).contains("位配送员，等待接单"));
		assertEquals(View.VISIBLE, HomeSteps.row(list(a), 1).findViewById(R.id.btn_cancel_order).getVisibility());
	}

	@Test
	public void takenRequestIsPlacedAgainOnTheOrderScreen() throws Exception {
		AppHost h = new AppHost().login("13925200013");
		String id = new HomeSteps.Client(h).placeRequest("钱七");
		ServiceOrderActivity a = open(h, 0);
		AppHost.server().advance(id); // a courier takes it
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the list's poll
		h.run(1000);
		assertTrue(row(a), row(a).contains("王师傅"));
		assertTrue(row(a), row(a).contains("配送员已接单"));
		HomeSteps.row(list(a), 1).findViewById(R.id.btn_again).performClick();
		// For a taken request, the again button starts the order input screen, and nextStart waits
		// up to 3000 ms for that start. The intent carries the city from the screen's extras and
		// the request's info in a bundle.
		Intent again = HomeSteps.nextStart(h, 3000);
		assertNotNull(again);
		assertEquals(OrderInputZsHyActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("杭州", again.getStringExtra("cityname"));
		CmdRespMetadata_myserviceinfo info = (CmdRespMetadata_myserviceinfo) again.getBundleExtra("order_bundle")
				.getSerializable("myserviceinfo");
		assertEquals(id, "" + info.myserviceid);
		assertEquals("钱七", info.recvname);
	}

	@Test
	public void paidRequestOffersItsRedPacketToShare() throws Exception {
		String m = "13925200014";
		AppHost h = new AppHost().login(m);
		HomeSteps.Client client = new HomeSteps.Client(h);
		String id = client.placeRequest("孙八");
		// Once the request is paid, opening the screen with its id shows a dialog offering the
		// red-packet share.
		OrderTabsJobTest.payFromWallet(client, m, id);

		open(h, Long.parseLong(id)); // as the order screen's return hands over the new request
		HomeSteps.dialog().findViewById(R.id.rl_share_redbag).performClick();
		h.run(300);
		HomeSteps.dialog().findViewById(R.id.tvWechatFriend).performClick();
		h.run(300);
		assertEquals("分享失败，未安装微信客户端", ShadowToast.getTextOfLatestToast());
		// Even with no WeChat app to take the link, the stored request gains a _redfx value
		// starting with RF.
		assertTrue(stored(id).getString("_redfx").startsWith("RF"));
	}
}
