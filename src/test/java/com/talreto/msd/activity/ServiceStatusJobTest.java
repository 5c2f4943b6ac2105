/*
 * Drives Service_StatusActivity for orders that the server has moved to different stages, and
 * checks the status screen against the order as the server stores it. Each test logs in and places
 * an order to a second mobile through OrderJobsTest.placeOrder. It then moves the order on with
 * AppHost.server().advance, opens the screen with the order id in the intent, and runs the looper
 * so the screen's requests return before anything is read. Expected values such as times, image
 * urls and request ids come from the server's record through OrderJobsTest.order rather than being
 * written into the test.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.placeOrder;
import static com.talreto.msd.activity.OrderJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ApplyOrderSvRequest;
import com.talreto.msd.cmd.resp.SubOrderInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's progress timeline with the courier's map and the pick-up photos. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStatusJobTest {

	@Test
	public void pickedUpOrderShowsItsTimelineMapAndPickUpPhotoFullScreen() throws Exception {
		AppHost host = new AppHost().login("13925300001");
		String oid = placeOrder(host, "13925300002");
		AppHost.server().advance(oid); // the courier picks it up, with a photo
		// The screen gets the order id under the extra "orderid". The receiver test uses
		// "recvorderid" with "type" 1 instead.
		Activity status = host.start(Service_StatusActivity.class,
				new Intent(host.app, Service_StatusActivity.class).putExtra("orderid", oid));
		host.run(1500);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("订单状态") && texts.contains("订单已创建") && texts.contains("配送员已取件"));
		assertEquals(View.VISIBLE, status.findViewById(R.id.map).getVisibility());
		assertEquals(View.GONE, status.findViewById(R.id.rl_cancel).getVisibility());
		String pickedUp = order(oid).getString("pickuptime"); // "yyyy-MM-dd HH:mm:ss" shown as time and date
		// Of a "yyyy-MM-dd HH:mm:ss" value, substring(11, 16) is the HH:mm part that tv_pick_up
		// must show. The next line takes substring(0, 10) and turns its dashes into dots, giving
		// yyyy.MM.dd.
		assertEquals(pickedUp.substring(11, 16), ((TextView) status.findViewById(R.id.tv_pick_up)).getText().toString());
		assertEquals(pickedUp.substring(0, 10).replace("-", "."), ((TextView) status.findViewById(R.id.tv_pick_up_date)).getText().toString());
		assertEquals(1, ((ListView) status.findViewById(R.id.lv_node)).getAdapter().getCount()); // the pick-up step
		// Tapping the first pick-up photo must open CheckBigPicActivity, whose "urlList" extra
		// starts with the order's pickupimg1.
		status.findViewById(R.id.iv_pick_up1).performClick();
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof CheckBigPicActivity);
		assertEquals(order(oid).getString("pickupimg1"), host.top().getIntent().getStringArrayListExtra("urlList").get(0));
	}

	@Test
	public void receiverSeesTheDeliveredOrderSignedForWithoutMapOrRating() throws Exception {
		AppHost host = new AppHost().login("13925300009");
		String oid = placeOrder(host, "13925300010");
		AppHost.server().advance(oid);
		AppHost.server().advance(oid); // delivered and signed for
		// Logging in again as the receiving mobile switches the session on the same host, so the
		// screen is seen from the receiver's side.
		host.login("13925300010");
		Activity status = host.start(Service_StatusActivity.class, new Intent(host.app, Service_StatusActivity.class)
				.putExtra("type", 1).putExtra("recvorderid", oid)); // an order addressed to me
		host.run(1500);
		assertEquals(View.VISIBLE, status.findViewById(R.id.rl_signup).getVisibility());
		String signed = order(oid).getString("orderstatustime");
		assertEquals(signed.substring(11, 16), ((TextView) status.findViewById(R.id.tv_signup)).getText().toString());
		// The signer label follows signcodeflag: 0 expects "用户", and any other value expects
		// "配送员".
		assertEquals(order(oid).getInt("signcodeflag") == 0 ? "用户" : "配送员",
				((TextView) status.findViewById(R.id.tv_signup_people)).getText().toString());
		assertEquals(View.GONE, status.findViewById(R.id.map).getVisibility());
		assertEquals(View.GONE, status.findViewById(R.id.rl_commment).getVisibility()); // only the sender rates
	}

	@Test
	public void anAfterSaleRequestShowsInTheTimelineAndOpensItsDetail() throws Exception {
		AppHost host = new AppHost().login("13925300011");
		String oid = placeOrder(host, "13925300012");
		AppHost.server().advance(oid);
		HomeSteps.Client client = new HomeSteps.Client(host); // the stop-service request, made on the order screen
		ApplyOrderSvRequest apply = new ApplyOrderSvRequest();
		apply.setResponse(new SubOrderInfoResp());
		apply.setParams(client.userId(), oid, 1, 0, "不需要了", "");
		// The request goes straight through the client, so the order is already under review when
		// the status screen first loads.
		client.send(apply);
		Activity status = host.start(Service_StatusActivity.class,
				new Intent(host.app, Service_StatusActivity.class).putExtra("orderid", oid));
		host.run(1500);
		assertEquals(View.GONE, status.findViewById(R.id.map).getVisibility()); // no courier map while it is reviewed
		ListView timeline = (ListView) status.findViewById(R.id.lv_node);
		View abnormal = null;
		// Scans every timeline item and keeps the row of the last one whose show_type is 2.
		// HomeSteps.row supplies that row's view so its texts and its navAbnormal button can be
		// checked.
		for (int i = 0; i < timeline.getAdapter().getCount(); i++)
			if (((CmdRespP_GetChildnode) timeline.getAdapter().getItem(i)).getShow_type() == 2)
				abnormal = HomeSteps.row(timeline, i);
		List<String> texts = AppHost.texts(abnormal);
		assertTrue(texts.toString(), texts.contains("停止服务") && texts.contains("用户"));
		abnormal.findViewById(R.id.navAbnormal).performClick();
		// The click must start ChildOrderDetailActivity, and its "reqid" must equal the
		// ordersvreqid the server stored for the order.
		Intent detail = HomeSteps.nextStart(host, 1000);
		assertEquals(ChildOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order(oid).getString("ordersvreqid"), detail.getStringExtra("reqid"));
	}
}
