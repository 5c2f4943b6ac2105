/*
 * Pays orders from NewOrderDetailActivity with the wallet balance, then checks the server's order
 * and user records. Server amounts are in fen: a credit of 10000 is 100.00 yuan, and each 8.00
 * payment takes 800. The first test pays an order from its detail page, then requests a return
 * from the service menu and pays the sub-order the server creates. The second test shows that
 * after one balance payment, the next pay dialog opens with the balance already chosen.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.screen;
import static com.talreto.msd.activity.WalletJobsTest.inDialog;
import static com.talreto.msd.activity.WalletJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying my own unpaid order, then a go-back (申请退件) fee, from its detail with the wallet balance. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderPayJobTest {

	@Test
	public void unpaidOrderPaidFromItsDetailWithTheBalance() throws Exception {
		String m = "13921100001";
		AppHost host = new AppHost().login(m);
		AppHost.server().admin("credit " + m + " 10000");
		WalletJobsTest.payPassword(host, m, "135790");
		// Setup runs in this order: credit, then pay password through the wallet, then the order.
		// That way the balance and the password exist before the pay dialog opens.
		String oid = OrderJobsTest.placeOrder(host, "13921100002");
		OrderJobsTest.openDrawerRow(host, R.id.rl_all_order);
		// Row 1 of the all-orders list must be the order just placed, as the detail's "待支付" check
		// confirms.
		OrderJobsTest.clickRow(host, R.id.mZListView, 1);
		assertTrue(String.valueOf(host.top()), host.top() instanceof NewOrderDetailActivity);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("待支付"));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.layBtn).getVisibility());

		host.top().findViewById(R.id.tvBtnPayNow).performClick();
		host.run(1000);
		assertEquals("8.00", ((TextView) inDialog(R.id.tvPayMoney)).getText().toString());
		// the voucher list's answer fills the voucher row, not the pay-now button
		assertEquals("不使用代金券", ((TextView) inDialog(R.id.tvRedBag)).getText().toString());
		assertEquals("立即支付", ((TextView) host.top().findViewById(R.id.tvBtnPayNow)).getText().toString());
		WalletJobsTest.payByBalance(host, "135790");
		host.run(500);
		assertTrue(order(oid).getBoolean("_paid"));
		// 10000 - 800 = 9200 fen remain once the 8.00 order is paid.
		assertEquals(10000 - 800, user(m).getJSONObject("moneyinfo").getLong("money2"));
		assertTrue(screen(host).toString(), !screen(host).contains("待支付"));

		// 申请退件 from the service menu: the server makes the go-back sub-order, whose fee is paid
		OrderServiceJobsTest.openServiceMenu(host);
		OrderJobsTest.clickDialogButton(R.id.layBack);
		host.run(2000);
		// The server links the two orders both ways: the parent keeps suborderid, and the
		// sub-order points back through fatherorderid.
		String sub = order(oid).getString("suborderid");
		assertEquals(oid, order(sub).getString("fatherorderid"));
		assertEquals("8.00", ((TextView) inDialog(R.id.tvPayMoney)).getText().toString());
		WalletJobsTest.payByBalance(host, "135790");
		host.run(500);
		assertTrue(order(sub).getBoolean("_paid"));
		// Two 8.00 payments leave 10000 - 1600 = 8400.
		assertEquals(10000 - 1600, user(m).getJSONObject("moneyinfo").getLong("money2"));
	}

	@Test
	public void laterOrderPaidByTheBalanceChosenBefore() throws Exception {
		String m = "13921100003";
		AppHost host = new AppHost().login(m);
		AppHost.server().admin("credit " + m + " 10000");
		WalletJobsTest.payPassword(host, m, "135790");
		String first = OrderJobsTest.placeOrder(host, "13921100004");
		String later = OrderJobsTest.placeOrder(host, "13921100004");
		Activity d = OrderServiceJobsTest.openDetail(host, first);
		d.findViewById(R.id.tvBtnPayNow).performClick();
		host.run(1000);
		WalletJobsTest.payByBalance(host, "135790");
		OrderServiceJobsTest.close(host, d);

		OrderServiceJobsTest.openDetail(host, later).findViewById(R.id.tvBtnPayNow).performClick();
		host.run(1000);
		// Balance is preselected because the first order was paid that way. The flow therefore
		// goes straight to the pay button and the password dialog instead of through payByBalance.
		assertEquals("余额支付", ((TextView) inDialog(R.id.tvPayWay)).getText().toString());
		inDialog(R.id.tvBtnPayAndPay).performClick();
		host.run(200);
		((TextView) inDialog(R.id.et_money)).setText("135790");
		inDialog(R.id.btn_right).performClick();
		host.run(1500);
		assertTrue(order(later).getBoolean("_paid"));
		// Both orders were 8.00, so the balance again ends at 8400.
		assertEquals(10000 - 1600, user(m).getJSONObject("moneyinfo").getLong("money2"));
	}
}
