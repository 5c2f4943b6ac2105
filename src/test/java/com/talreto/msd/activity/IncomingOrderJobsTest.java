/*
 * Drives the receiver side of a delivery order through the app's screens against the test server.
 * One user places an order addressed to another with OrderJobsTest.placeOrder. The server state is
 * moved on or read back through AppHost.server(). Then the receiver, or a third user, logs in on
 * the same host to list, look up, claim or pay that order. Each test builds its own AppHost and
 * uses its own phone numbers. Checks read both the texts collected by OrderJobsTest.screen and the
 * server's JSON records.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.placeOrder;
import static com.talreto.msd.activity.OrderJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Orders addressed to me, looking one up by number, following it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingOrderJobsTest {

	@Test
	public void ordersAddressedToMeAndLookingOneUp() throws Exception {
		// The sender logs in first; placeOrder places the order as this user, and its argument is
		// the receiver's number, which decides whose received-order list shows it.
		AppHost host = new AppHost().login("13921000007");
		String oid = placeOrder(host, "13921000015");
		AppHost.server().advance(oid); // picked up: the route has the courier's stops
		// The order number is read from the server record, since the list and the lookup dialog
		// show and take this number rather than the internal id.
		String number = order(oid).getString("ordernumber");
		// Logging in again on the same host switches the user; every screen opened after this runs
		// as the receiver.
		host.login("13921000015");
		OrderJobsTest.openDrawerRow(host, R.id.rl_rec_order);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MySelfOrderListActivity);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains(number));

		host.login("13921000036"); // someone else who has the number looks it up
		OrderJobsTest.openDrawerRow(host, R.id.rl_rec_order);
		// navBtnRight on the received-order list opens the lookup dialog; d is kept because the
		// same dialog is typed into again for the second search below.
		host.top().findViewById(R.id.navBtnRight).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etOrderNum)).setText("MSD0000");
		d.findViewById(R.id.imgSearch).performClick();
		host.run(1500);
		// an unknown order number (-21) is reported and nothing opens
		assertTrue(String.valueOf(host.top()), host.top() instanceof MySelfOrderListActivity);
		// The latest dialog is now the not-found alert on top of d, so d and notFound are two
		// different dialogs from here on.
		Dialog notFound = ShadowDialog.getLatestDialog();
		// The cast to AlertDialog lets the Robolectric shadow read the alert's message text.
		assertEquals("未查询到此单号!!!", String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) notFound).getMessage()));

		((EditText) d.findViewById(R.id.etOrderNum)).setText(number);
		d.findViewById(R.id.imgSearch).performClick();
		host.run(2500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof FollowingActivity);
		// the found order shows with its route, and no error dialog comes up over it
		assertEquals(android.view.View.VISIBLE, host.top().findViewById(R.id.layList).getVisibility());
		Dialog last = ShadowDialog.getLatestDialog();
		// Passes when the latest dialog is the earlier alert, the lookup dialog, or any dialog no
		// longer showing; only a new dialog still on screen fails it.
		assertTrue(String.valueOf(last), last == notFound || last == d || !last.isShowing());
	}

	@Test
	public void followAnIncomingOrderAndClaimItBySmsCode() throws Exception {
		AppHost host = new AppHost().login("13921000016");
		String oid = placeOrder(host, "13921000017");
		AppHost.server().advance(oid); // picked up: the route has the courier's stops
		String number = order(oid).getString("ordernumber");
		host.login("13921000018"); // someone the order is not addressed to, looking it up by number
		// The follow screen is started directly with flags 1 and the order number as "orderid",
		// skipping the list.
		android.content.Intent i = new android.content.Intent(host.app, FollowingActivity.class).setFlags(1).putExtra("orderid", number);
		host.start(FollowingActivity.class, i);
		host.run(2500);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains(number));
		// the route list shows the courier's way
		assertEquals(android.view.View.VISIBLE, host.top().findViewById(R.id.layList).getVisibility());

		// navBtnRight here opens the claim dialog: a code is sent to the receiver's phone and read
		// back from the server, so user ...18 proves access to ...17's phone.
		host.top().findViewById(R.id.navBtnRight).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etPhone)).setText("13921000017");
		d.findViewById(R.id.tvSendSmsCode).performClick();
		host.run(1500);
		((EditText) d.findViewById(R.id.etSmsCode)).setText(AppHost.server().lastSmsCode("13921000017"));
		d.findViewById(R.id.imgSumit).performClick();
		host.run(2000);
		// The claim shows on the server as exactly one entry in the order's _recv array.
		org.json.JSONArray recv = order(oid).getJSONArray("_recv");
		assertEquals(1, recv.length());

		// 申请退件 under 选择服务: the go-back sub-order, its fee in the pay dialog
		host.top().findViewById(R.id.navBtnRight).performClick();
		OrderJobsTest.clickDialogButton(R.id.layBack);
		host.run(2000);
		// The server links the go-back sub-order both ways: the parent holds suborderid and the
		// child holds fatherorderid pointing back to oid.
		String sub = order(oid).getString("suborderid");
		assertEquals(oid, order(sub).getString("fatherorderid"));
		assertEquals("8.00", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPayMoney)).getText().toString());
	}

	@Test
	public void payCashOnDeliveryForAnOrderAddressedToMe() throws Exception {
		AppHost host = new AppHost().login("13921000023");
		// 1500f is the cash-on-delivery amount; it shows as "15.00" in the pay dialog and is
		// stored as money 1500, so the value is in hundredths of a yuan.
		String oid = placeOrder(host, "13921000024", 1500f);
		host.login("13921000024");
		android.content.Intent i = new android.content.Intent(host.app, FollowingActivity.class).setFlags(1).putExtra("orderid", oid);
		host.start(FollowingActivity.class, i);
		host.run(2500);
		host.top().findViewById(R.id.tvPayhottom).performClick();
		host.run(500);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("15.00", ((android.widget.TextView) pay.findViewById(R.id.tvPayMoney)).getText().toString());
		pay.findViewById(R.id.tvBtnPayAndPay).performClick(); // WeChat, the default way
		host.run(1500);
		org.json.JSONArray pays = AppHost.server().state().getJSONArray("thirdpartypays");
		org.json.JSONObject p = pays.getJSONObject(pays.length() - 1);
		assertEquals(oid, p.getString("ref"));
		assertEquals(1500, p.getLong("money"));
		assertEquals(2, p.getInt("paytype"));
	}

	@Test
	public void payTheCashOnDeliveryFromTheDetailOfAnOrderAddressedToMe() throws Exception {
		AppHost host = new AppHost().login("13921000025");
		String oid = placeOrder(host, "13921000026", 1500f);
		host.login("13921000026");
		OrderJobsTest.openDrawerRow(host, R.id.rl_rec_order);
		OrderJobsTest.clickRow(host, R.id.mZListView, 1);
		assertTrue(String.valueOf(host.top()), host.top() instanceof NewOrderDetailActivity);
		List<String> texts = screen(host);
		// The detail screen shows the same 1500 as 15.00 and marks it unpaid, which is why the
		// pay-now button is there.
		assertTrue(texts.toString(), texts.contains("15.00元（未支付)"));
		host.top().findViewById(R.id.tvBtnPayNow).performClick();
		host.run(500);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("15.00", ((android.widget.TextView) pay.findViewById(R.id.tvPayMoney)).getText().toString());
		pay.findViewById(R.id.tvBtnPayAndPay).performClick(); // WeChat, the default way: the stand-in's WeChat never pays
		host.run(1500);
		org.json.JSONArray pays = AppHost.server().state().getJSONArray("thirdpartypays");
		org.json.JSONObject p = pays.getJSONObject(pays.length() - 1);
		assertEquals(oid, p.getString("ref"));
		// The payment is tied to the order by ref and marked as a cash-on-delivery payment by its
		// note.
		assertEquals("代收货款支付", p.getString("note"));
	}
}
