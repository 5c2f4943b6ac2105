/*
 * Drives order screens end to end under Robolectric. Each test logs a user in through AppHost,
 * places an order with OrderJobsTest.placeOrder and moves it on with the test server's advance. It
 * then opens a detail, go-back or following screen and compares what is shown with the server's
 * stored record from OrderJobsTest.order. Helpers from OrderServiceJobsTest, HomeSteps and
 * WalletJobsTest open the detail screen, fetch a list row and find views inside the current
 * dialog, and text reads a TextView's string.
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
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.model.Model_nodel;
import com.talreto.msd.cmd.resp.ServiceOrderResp;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Order views: the delivering detail with the courier on the map and pick-up photos full screen;
 * the go-back order view with its QR code, and following the order from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderViewJobsTest {

	@Test
	public void deliveringOrderShowsTheCourierOnTheMapAndItsPickupPhotoFullScreen() throws Exception {
		AppHost host = new AppHost().login("13921000019");
		String oid = placeOrder(host, "13921000020");
		// The map and pick-up row checks below rely on the state the order reaches after exactly
		// this one advance.
		AppHost.server().advance(oid);
		Activity detail = OrderServiceJobsTest.openDetail(host, oid);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.map).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_img1).getVisibility());
		// Tapping the first pick-up image starts CheckBigPicActivity, and the 1000 ms run lets
		// that start finish before host.top() is read; top's toString is the failure message.
		detail.findViewById(R.id.imgOne).performClick();
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof CheckBigPicActivity);
		// The full-screen viewer gets its images through the "urlList" extra, and its first entry
		// must equal the record's pickupimg1 field.
		assertEquals(order(oid).getString("pickupimg1"),
				host.top().getIntent().getStringArrayListExtra("urlList").get(0));
		List<String> texts = screen(host);
		// The screen must show the counter 1/1, meaning the first picture of a list of one.
		assertTrue(texts.toString(), texts.contains("1/1"));
	}

	@Test
	public void typeFourOrderViewShowsTheOrderAndItsQrCode() throws Exception {
		AppHost host = new AppHost().login("13921000021");
		String oid = placeOrder(host, "13921000022");
		AppHost.server().advance(oid);
		// Only the order id is passed in the "orderid" extra, so the screen loads the rest itself,
		// and the 1500 ms run lets that load land before screen(host) is read.
		Activity view = host.start(GoBackOrderActivity.class, new Intent().putExtra("orderid", oid));
		host.run(1500);
		assertTrue(screen(host).contains(order(oid).getString("ordernumber")));
		// No run follows the click, so the QR overlay must become visible synchronously inside the
		// click handler.
		view.findViewById(R.id.qrCode).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.qrCodeView).getVisibility());

		// 订单跟踪 (entry 0) shows the order, and its sign-code row its QR code
		view.findViewById(R.id.tvFollowing).performClick();
		// 2500 ms covers both the FollowingActivity start and its own order load.
		host.run(2500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof FollowingActivity);
		assertTrue(screen(host).toString(), screen(host).contains(order(oid).getString("ordernumber")));
		// The following screen's sign-code row opens the same kind of qrCodeView overlay as the
		// go-back screen.
		host.top().findViewById(R.id.laySvCode).performClick();
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.qrCodeView).getVisibility());
	}

	@Test
	public void goBackOrderViewShowsTheOrdersStatusTimeAddressGoodsServiceCodeAndPrices() throws Exception {
		AppHost host = new AppHost().login("13921000032");
		String oid = placeOrder(host, "13921000033");
		AppHost.server().advance(oid);
		Activity view = host.start(GoBackOrderActivity.class, new Intent().putExtra("orderid", oid));
		host.run(1500);
		// o is the server's stored record, and each field is compared as the exact string the view
		// shows.
		JSONObject o = order(oid);
		assertEquals("配送中", text(view, R.id.tvOrderStatus));
		assertEquals(o.getString("ordertime"), text(view, R.id.tvApplyTime));
		// The address is a fixed string, so it must match the sender address that placeOrder
		// submits.
		assertEquals("西湖区文三路", text(view, R.id.tvSendAddr));
		assertEquals(o.getString("wptypename"), text(view, R.id.tvWantComeTime)); // under the goods-type label
		assertEquals(o.getString("ordernumber"), text(view, R.id.tvServiceCode));
		// svprice is stored as a long in hundredths and shown with two decimals, so 800 gives 800
		// / 100.0 = 8.0 and is formatted as "8.00".
		assertEquals(String.format("%.2f", o.getLong("svprice") / 100.0), text(view, R.id.tvMoney));
		// The total is checked against a fixed value rather than a field of the record.
		assertEquals("8.00", text(view, R.id.tvAllMoney));
	}

	/**
	 * The cast means each id passed in must name a TextView, or a ClassCastException ends the
	 * test.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void stopsOfAnOrderWithSignCodesShowTheCodeInTheStopDialog() throws Exception {
		AppHost host = new AppHost().login("13921000029");
		// one stop on the way, and the receiver signs with a code
		ApplyMyServiceWithNodesCmd cmd = new ApplyMyServiceWithNodesCmd();
		cmd.setResponse(new ServiceOrderResp());
		// Right after login the top activity must be a BaseFragmentActivity, because its command
		// service sends the order and supplies the user id.
		BaseFragmentActivity main = (BaseFragmentActivity) host.top();
		cmd.setOrderParams(main.ensureCmdService().getUserInfo().userId, "", "330100", 0, 0, 0, "张三", "",
				"西湖区文三路", 30.2751, 120.1601, "李四", "13921000030", "拱墅区莫干山路", 30.2901, 120.1501, "", 0f, "1", "", "", "",
				0f, 1, 1, Arrays.asList(new Model_nodel("王五", "13921000031", "上城区解放路", 30.2602, 120.1702, "", 0d, "")),
				"", "", "", "", 0, 0, "", 0);
		main.ensureCmdService().sendCmd(cmd, false, -1L, -1L, false, false);
		host.run(1500);
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		// The most recently added service, the last entry of "services", is advanced, and the
		// second space-separated word of advance's result is taken as the order id.
		String oid = AppHost.server().advance(svs.getJSONObject(svs.length() - 1).getString("myserviceid")).split(" ")[1];
		Activity detail = OrderServiceJobsTest.openDetail(host, oid);
		ListView stops = (ListView) detail.findViewById(R.id.lv_node_list);
		assertEquals(2, stops.getAdapter().getCount()); // the stop, then the receiver
		// Row 1 is the receiver, and both position and id are passed as 1.
		stops.performItemClick(HomeSteps.row(stops, 1), 1, 1);
		host.run(300);
		// The dialog that the row click opens must show the sign-code row, holding the order
		// number.
		assertEquals(View.VISIBLE, WalletJobsTest.inDialog(R.id.rl_node_code).getVisibility());
		assertEquals(order(oid).getString("ordernumber"), ((TextView) WalletJobsTest.inDialog(R.id.tv_node_code)).getText().toString());
		WalletJobsTest.inDialog(R.id.rl_node_code).performClick(); // the code enlarged as a QR code
		// The enlarged code appears in the detail screen's own qrCodeView_new, not in the dialog.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.qrCodeView_new).getVisibility());
	}
}
