/*
 * Tests drive the wallet screen on an AppHost and check what it shows and which screens it opens.
 * Each test first prepares a user and server state through WalletJobsTest helpers and server admin
 * commands, and only then calls open, so the wallet is built from that state. The helper tab taps
 * a bottom-bar button and checks that the pager follows it. The helper page finds the view of a
 * page fragment by its class. The four tests cover the balance and bill list, the pay password
 * switch, adding a voucher by code, and picking paid orders for an invoice.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.fragment.DebitnoteFragment;
import com.talreto.msd.fragment.MyWalletFragment;
import com.talreto.msd.fragment.RedpacketFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet with swipe pages (wallet, vouchers, invoices) over a bottom tab bar,
 * started as its caller would start it (nothing in the app does).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletJobTest {

	/**
	 * Starts the wallet with an explicit intent, then runs the host clock for 2000 ms so that the
	 * work the screen queued is done before any assertion.
	 */
	static MyWalletActivity open(AppHost h) {
		MyWalletActivity w = h.start(MyWalletActivity.class, new Intent(h.app, MyWalletActivity.class));
		h.run(2000);
		return w;
	}

	/** The view of the page fragment of this class. */
	static View page(MyWalletActivity w, Class<? extends Fragment> cls) {
		// Returns the view of the first fragment of the given class, which can be null if that
		// fragment has no view yet. When no fragment matches, it throws an AssertionError with the
		// class name, so the test fails with the page's name rather than a NullPointerException.
		for (Fragment f : w.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return f.getView();
		throw new AssertionError(cls.getSimpleName());
	}

	static ViewPager pager(MyWalletActivity w) {
		return (ViewPager) w.findViewById(R.id.mAutoScrollViewPager);
	}

	/** Taps a tab of the bottom bar (0 wallet, 1 vouchers, 2 invoices). */
	static void tab(AppHost h, MyWalletActivity w, int i) {
		// The array maps index 0, 1 and 2 to the three tab ids, so any other index throws
		// ArrayIndexOutOfBoundsException. After 300 ms the pager must show the same index, which
		// shows that each tab is linked to its page.
		w.findViewById(new int[] { R.id.bottomNavTab0, R.id.bottomNavTab1, R.id.bottomNavTab2 }[i]).performClick();
		h.run(300);
		assertEquals(i, pager(w).getCurrentItem());
	}

	@Test
	public void walletPageShowsBalanceAndBillsAndLeadsToRechargeAndWithdraw() throws Exception {
		AppHost h = WalletJobsTest.open("13925200001");
		// The credit goes in before the wallet opens. It is in hundredths: 12345 is shown below as
		// "123" and ".45", and it is passed on unchanged as the recharge screen's money extra.
		AppHost.server().admin("credit 13925200001 12345");
		MyWalletActivity w = open(h);
		assertEquals(2, pager(w).getCurrentItem()); // opens on the invoices
		assertTrue(w.findViewById(R.id.bottomNavTab2).isSelected());
		// The page is changed without a tab click, so this checks that moving the pager also
		// selects the matching tab.
		pager(w).setCurrentItem(1); // a swipe moves the tab bar along
		assertTrue(w.findViewById(R.id.bottomNavTab1).isSelected());
		tab(h, w, 0);

		View p = page(w, MyWalletFragment.class);
		String s = AppHost.texts(p).toString();
		assertTrue(s, s.contains("123, .45, 余额：123.45, 代金券：0.00, 冻结金额：0.00"));
		assertTrue(s, s.contains("+123.45"));
		((ListView) p.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof FundoperationActivity);
		assertTrue(WalletJobsTest.screen(h), WalletJobsTest.screen(h).contains("账户充值, +123.45, 充值金额, 123.45"));
		h.top().finish();
		h.run(300);

		p.findViewById(R.id.layRecharge).performClick();
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof RechargeActivity);
		assertEquals(12345, h.top().getIntent().getLongExtra("money", 0));
		h.top().finish();
		h.run(300);

		// The toast is checked before the clock runs, so it must appear at once on the click; the
		// run after it lets the screen move on to setting up a withdrawal method.
		p.findViewById(R.id.layWithdraw).performClick(); // no withdrawal method yet
		assertEquals("请先设置提现方式", ShadowToast.getTextOfLatestToast());
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof ChangeWithdrawtypeActivity);
	}

	@Test
	public void payPasswordSwitchOnTheWalletPage() throws Exception {
		String m = "13925200002";
		AppHost h = WalletJobsTest.open(m);
		// A pay password must be set before the wallet opens for the switch to be visible; it
		// starts unchecked.
		WalletJobsTest.payPassword(h, m, "246810");
		MyWalletActivity w = open(h);
		tab(h, w, 0);
		ToggleButton t = (ToggleButton) page(w, MyWalletFragment.class).findViewById(R.id.rb_need_password);
		assertEquals(View.VISIBLE, t.getVisibility());
		assertTrue(!t.isChecked());
		t.performClick();
		h.run(300);
		((TextView) WalletJobsTest.inDialog(R.id.et_money)).setText("111111");
		WalletJobsTest.inDialog(R.id.btn_right).performClick();
		h.run(1500);
		assertEquals("资金密码错误请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(!t.isChecked());

		t.performClick();
		h.run(300);
		((TextView) WalletJobsTest.inDialog(R.id.et_money)).setText("246810");
		WalletJobsTest.inDialog(R.id.btn_right).performClick();
		h.run(1500);
		assertTrue(t.isChecked());
		assertEquals(1, WalletJobsTest.user(m).getInt("payauthflag"));
	}

	@Test
	public void voucherPageAddsAVoucherByCode() throws Exception {
		AppHost h = WalletJobsTest.open("13925200003");
		MyWalletActivity w = open(h);
		tab(h, w, 1);
		View p = page(w, RedpacketFragment.class);
		assertTrue(AppHost.texts(p).toString(), AppHost.texts(p).contains("暂无红包"));
		WalletJobsTest.type(p, R.id.mClearEditText, "XINREN10");
		p.findViewById(R.id.tvBing).performClick();
		h.run(1500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		String s = AppHost.texts(p).toString();
		assertTrue(s, s.contains("10, .00, 新人红包, 使用条件 : 满20.00减10.00"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void invoicePageSendsTheTickedPaidOrdersToTheApplication() throws Exception {
		String m = "13925200004";
		AppHost h = WalletJobsTest.open(m);
		AppHost.server().admin("credit " + m + " 10000");
		WalletJobsTest.payPassword(h, m, "112233");
		// o1 is paid before o2, and the invoice list is expected to put o2 first.
		String o1 = WalletJobsTest.deliveredOrder(h, m, "112233"), o2 = WalletJobsTest.deliveredOrder(h, m, "112233");
		MyWalletActivity w = open(h);
		tab(h, w, 0); // the newest bill: an order paid while its request waited for a courier
		((ListView) page(w, MyWalletFragment.class).findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof FundoperationActivity);
		assertTrue(WalletJobsTest.screen(h), WalletJobsTest.screen(h).contains("订单支付"));
		h.top().finish();
		h.run(300);
		tab(h, w, 2);
		View p = page(w, DebitnoteFragment.class);
		assertTrue(AppHost.texts(p).toString(), AppHost.texts(p).contains("满100元包邮"));
		assertEquals(2, ((ListView) p.findViewById(R.id.mListView)).getAdapter().getCount());
		// A tick followed by a pull-to-refresh leaves zero orders counted, so the apply button is
		// first tried with an empty selection.
		p.findViewById(R.id.layCheck).performClick();
		WalletJobsTest.pullDown(p.findViewById(R.id.mPullToRefreshScrollView));
		h.run(1500);
		assertEquals("0", ((TextView) p.findViewById(R.id.tvOrdernum)).getText().toString());

		p.findViewById(R.id.tvApplyfordebitnote).performClick();
		assertEquals("请选择至少一个订单", ShadowToast.getTextOfLatestToast());
		// A second tick selects both paid orders.
		p.findViewById(R.id.layCheck).performClick(); // all orders
		assertEquals("2", ((TextView) p.findViewById(R.id.tvOrdernum)).getText().toString());
		p.findViewById(R.id.tvApplyfordebitnote).performClick();
		h.run(1500);
		Activity a = h.top();
		assertTrue(String.valueOf(a), a instanceof ApplyforDebitnoteActivity);
		List<CmdRespMetadata_orderinfo_new> orders = (List<CmdRespMetadata_orderinfo_new>) a.getIntent()
				.getSerializableExtra("orderinfos");
		// The application screen gets the orders newest first, as the list showed them.
		assertEquals(o2 + "," + o1, orders.get(0).orderid + "," + orders.get(1).orderid);
		// The money extra must equal the total text shown on the invoice page.
		assertEquals(((TextView) p.findViewById(R.id.tvPricecount)).getText().toString(), a.getIntent().getStringExtra("money"));
	}
}
