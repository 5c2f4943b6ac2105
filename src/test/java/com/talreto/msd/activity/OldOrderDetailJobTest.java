/*
 * Drives OrderDetailActivity through four order states: an unpaid order paid from the wallet
 * balance, a waiting order cancelled from the title button, a delivered order rated and given an
 * after-sale type, and a delivered order whose return charge is paid. Each order comes from
 * OrderJobsTest.placeOrder. Where a test needs a later state, it moves the order along on the test
 * server with advance before the screen opens, so open loads that state. Assertions read both the
 * views and the server's stored order through order(oid). Balance payments need a credited account
 * and the pay password that payByBalance types.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.screen;
import static com.talreto.msd.activity.WalletJobsTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older order detail (pay, cancel, after-sale, courier). */
@RunWith(RobolectricTestRunner.class)
public class OldOrderDetailJobTest {

	/** Started as the map home starts it, which has kept the phone's place for the courier page. */
	static OrderDetailActivity open(AppHost host, String oid) {
		// The place is written to default shared preferences before the activity starts, as if the
		// map home had stored it. commit writes synchronously, unlike apply, so the keys exist
		// when host.start creates the screen.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("thisaddr", "文三路数码城")
				.putString("tislan", "30.2751").putString("thislng", "120.1601").commit();
		Intent i = new Intent(host.app, OrderDetailActivity.class);
		i.putExtra("orderid", oid);
		OrderDetailActivity d = host.start(OrderDetailActivity.class, i);
		// Lets the screen's first load finish before the caller reads its views.
		host.run(2000);
		return d;
	}

	@Test
	public void unpaidOrderShowsItsCourierAndIsPaidWithTheBalance() throws Exception {
		String m = "13924200004";
		AppHost host = new AppHost().login(m);
		// The account is credited and given pay password 246810 because payByBalance types exactly
		// that password, and the balance must cover the 8.00 charge checked below.
		AppHost.server().admin("credit " + m + " 10000");
		WalletJobsTest.payPassword(host, m, "246810");
		String oid = OrderJobsTest.placeOrder(host, "13924200094");
		OrderDetailActivity d = open(host, oid);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("待支付") && texts.contains("李四") && texts.contains("王师傅"));
		assertEquals("8.00", ((TextView) d.findViewById(R.id.tvHottommoney)).getText().toString());

		// The avatar must open PersonDetailActivity. That screen is finished and the host run
		// again so the detail is back on top before its pay button is clicked.
		d.findViewById(R.id.mCustomImageView).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof PersonDetailActivity);
		host.top().finish();
		host.run(500);

		d.findViewById(R.id.tvBtnPayNow).performClick();
		host.run(1000);
		payByBalance(host);
		// Payment is checked on the server's own record (_paid) as well as on screen. There the
		// pay-success layout turns visible and the awaiting-payment label is gone.
		assertTrue(order(oid).getBoolean("_paid"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layPaySuccess).getVisibility());
		assertTrue(screen(host).toString(), !screen(host).contains("待支付"));
	}

	@Test
	public void orderWaitingForPickUpIsCancelledFromTheTitleButton() throws Exception {
		// No credit or pay password is set up here, since a cancel involves no payment.
		AppHost host = new AppHost().login("13924200005");
		String oid = OrderJobsTest.placeOrder(host, "13924200095");
		OrderDetailActivity d = open(host, oid);
		assertEquals("取消订单", ((TextView) d.findViewById(R.id.txtBtnRight)).getText().toString());
		// For an order waiting for pick-up, the title's right button is the cancel button. It
		// opens a confirm dialog whose positive button is then pressed.
		d.findViewById(R.id.navBtnRight).performClick();
		host.run(300);
		OrderJobsTest.clickDialogButton(R.id.positiveButton);
		host.run(1500);
		// After the cancel, the server stores orderstatus 9, and the screen finishes itself with
		// result code 100, which a caller that started it for a result would receive.
		assertEquals(9, order(oid).getInt("orderstatus"));
		assertTrue(d.isFinishing());
		assertEquals(100, shadowOf(d).getResultCode());
	}

	@Test
	public void deliveredOrderOffersRatingAndTheAfterSalePicker() throws Exception {
		AppHost host = new AppHost().login("13924200006");
		String oid = OrderJobsTest.placeOrder(host, "13924200096");
		// Two advance calls bring the order to the finished state, where the pay button becomes
		// the rating button.
		AppHost.server().advance(oid);
		AppHost.server().advance(oid);
		OrderDetailActivity d = open(host, oid);
		assertTrue(screen(host).contains("服务完成"));
		assertEquals("评价", ((TextView) d.findViewById(R.id.tvBtnPayNow)).getText().toString());
		d.findViewById(R.id.navBtnRight).performClick();
		host.run(300);
		inDialog(R.id.layLost).performClick(); // the after-sale picker: a lost parcel
		host.run(1500);
		// Choosing the lost-parcel entry makes the server store ordersvtype 2 on the order.
		assertEquals(2, order(oid).getInt("ordersvtype"));
		d.findViewById(R.id.tvBtnPayNow).performClick();
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof AssessActivity);
	}

	@Test
	public void returnServiceOfADeliveredOrderIsPaidWithTheBalance() throws Exception {
		String m = "13924200008";
		AppHost host = new AppHost().login(m);
		AppHost.server().admin("credit " + m + " 10000");
		WalletJobsTest.payPassword(host, m, "246810");
		String oid = OrderJobsTest.placeOrder(host, "13924200098");
		AppHost.server().advance(oid);
		AppHost.server().advance(oid);
		OrderDetailActivity d = open(host, oid);
		// Choosing a return in the after-sale picker creates a separate sub-order, whose id the
		// server keeps under suborderid on the original order.
		d.findViewById(R.id.navBtnRight).performClick();
		host.run(300);
		inDialog(R.id.layBack).performClick(); // the after-sale picker: send the goods back
		host.run(1500);
		String sub = order(oid).getString("suborderid");
		assertEquals("8.00", ((TextView) inDialog(R.id.tvPayMoney)).getText().toString()); // the return order's charge
		payByBalance(host);
		// The return is paid as its own order, so the check is on the sub-order's record, not on
		// oid's.
		assertTrue(order(sub).getBoolean("_paid"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layPaySuccess).getVisibility());
	}

	/** The pay dialog on screen: balance chosen, the pay password 246810 typed. */
	private static void payByBalance(AppHost host) {
		// Order of steps: open the pay-way choice, pick balance, confirm, type the password,
		// submit. Each short run lets the next dialog view appear, and the final two-second run
		// lets the pay result arrive before callers assert.
		inDialog(R.id.layPayWay).performClick();
		host.run(200);
		inDialog(R.id.layPayYE).performClick();
		host.run(200);
		inDialog(R.id.tvBtnPayAndPay).performClick();
		host.run(200);
		((TextView) inDialog(R.id.etInputpwd)).setText("246810");
		inDialog(R.id.tvPayforpwd).performClick();
		host.run(2000);
	}
}
