/*
 * Runs the money screens end to end on a host opened from the launcher, and checks both the
 * screens and the server's records. Helpers carry the shared steps. open starts the app, and
 * wallet opens MyMoneyWalletActivity. payPassword and setPayPassword set the pay password through
 * the SMS flow, payByBalance pays whichever pay dialog is showing, and deliveredOrder builds a
 * paid, delivered order for the invoice tests. Server amounts are in fen, so a credit of 12345
 * shows as 123.45. screen and AppHost.texts give a list's toString, so a check like contains("a,
 * b") means those texts sit next to each other in that order.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, bills, recharge, withdraw, pay settings, vouchers, campaign recharge, invoices. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/**
	 * The app from its launcher past the guide, then logged in: StartActivity is where the server's
	 * settings (invoice limits, page urls) are fetched, which AppHost.login alone skips.
	 */
	static AppHost open(String mobile) {
		// Permissions are granted up front so the launcher does not stop at a request. After 2500
		// ms the guide is on top, and tvTG leaves it before login.
		AppHost h = new AppHost().grantPermissions().locate(30.2751, 120.1601);
		h.start(StartActivity.class);
		h.run(2500);
		h.top().findViewById(R.id.tvTG).performClick();
		h.run(500);
		return h.login(mobile);
	}

	/** The showing dialog that holds this view. */
	static View inDialog(int id) {
		// Scans from the newest shown dialog back and skips dialogs no longer showing. When
		// dialogs stack, such as the password dialog over the pay dialog, the topmost one holding
		// the id wins. If none holds it, the test fails with the id in the message.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i).findViewById(id);
		throw new AssertionError("no dialog with " + id);
	}

	/**
	 * Sets the text directly with setText, without key events; root must be a view whose tree
	 * holds the id.
	 */
	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** A finger pulling the list down from its top and letting go, past the header. */
	static void pullDown(View pull) {
		// Each pair is an action and a y coordinate: down at 100, moves to 200 and 600, up at 600,
		// all at x 100. That is a 500-pixel downward drag. Each event is recycled after it is
		// dispatched.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			MotionEvent m = MotionEvent.obtain(0, 0, (int) e[0], 100, e[1], 0);
			pull.dispatchTouchEvent(m);
			m.recycle();
		}
	}

	static String screen(AppHost h) {
		return AppHost.texts(h.top().getWindow().getDecorView()).toString();
	}

	static JSONObject user(String mobile) throws Exception {
		// Linear search of the server's users by loginid; an unknown mobile fails with an
		// AssertionError carrying that mobile.
		JSONArray us = AppHost.server().state().getJSONArray("users");
		for (int i = 0; i < us.length(); i++)
			if (us.getJSONObject(i).getString("loginid").equals(mobile))
				return us.getJSONObject(i);
		throw new AssertionError(mobile);
	}

	static Activity wallet(AppHost h) {
		// Precondition: the top screen holds rl_money_detail.
		h.top().findViewById(R.id.rl_money_detail).performClick();
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof MyMoneyWalletActivity);
		return h.top();
	}

	/** Sets the pay password on its own screen (flags 0), by SMS code, as the wallet sends the user there. */
	static void setPayPassword(AppHost h, String mobile, String pw) {
		Activity p = h.top();
		// The caller must already have brought SetmoneypwdActivity to the top. The SMS code is
		// read from the server only after the send has run, so the run between them is needed.
		assertTrue(String.valueOf(p), p instanceof SetmoneypwdActivity);
		p.findViewById(R.id.tvSendSmsCode).performClick();
		h.run(1000);
		type(p.getWindow().getDecorView(), R.id.etRow2, AppHost.server().lastSmsCode(mobile));
		type(p.getWindow().getDecorView(), R.id.etPassword, pw);
		// The password goes in twice: in etPassword and in its confirmation, etRow3.
		type(p.getWindow().getDecorView(), R.id.etRow3, pw);
		p.findViewById(R.id.tvBtnSave).performClick();
		h.run(1500);
	}

	@Test
	public void walletShowsBalanceInYuanAndBillsAndOneBillsDetail() throws Exception {
		AppHost h = open("13922000001");
		AppHost.server().admin("credit 13922000001 12345");
		Activity w = wallet(h);
		String s = screen(h);
		// The credit of 12345 fen shows as "123" and ".45" in two views, then as 123.45 in the
		// balance row. The bill list shows it as +123.45.
		assertTrue(s, s.contains("123, .45, 余额：123.45, 代金券：0.00, 冻结金额：0.00"));
		assertTrue(s, s.contains("+123.45"));

		((ListView) w.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		// Item 0 is the newest bill, which here is the credit itself.
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof FundoperationActivity);
		s = screen(h);
		assertTrue(s, s.contains("账户充值, +123.45, 充值金额, 123.45"));
	}

	@Test
	public void rechargeByAlipayIsNotPaidAndTheBalanceStaysThenAnOfferIsPaidFromTheBalance() throws Exception {
		AppHost h = open("13922000002");
		AppHost.server().admin("credit 13922000002 12000");
		payPassword(h, "13922000002", "135246");
		Activity w = wallet(h);
		w.findViewById(R.id.layRecharge).performClick();
		h.run(1500);
		Activity r = h.top();
		assertTrue(String.valueOf(r), r instanceof RechargeActivity);
		assertTrue(screen(h), screen(h).contains("100, 10, 200, 30")); // offers, yuan

		// 50 yuan is paid by Alipay, which fails here. Even so, the server records a third-party
		// payment of 5000 fen while the balance stays at 12000.
		type(r.getWindow().getDecorView(), R.id.etChargemoney, "50");
		r.findViewById(R.id.tvCharge).performClick();
		h.run(300);
		inDialog(R.id.layPayWay).performClick();
		h.run(300);
		inDialog(R.id.layPayZFB).performClick();
		h.run(300);
		inDialog(R.id.tvBtnPayAndPay).performClick();
		h.run(2000);
		assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(12000, user("13922000002").getJSONObject("moneyinfo").getLong("money2"));
		JSONArray cz = AppHost.server().state().getJSONArray("thirdpartypays");
		assertEquals(5000, cz.getJSONObject(cz.length() - 1).getLong("money"));

		((android.widget.GridView) r.findViewById(R.id.gv_recharge)).performItemClick(null, 0, 0); // 充100送10
		h.run(300);
		// The first offer is paid from the balance with the password set at the start.
		payByBalance(h, "135246");
		assertEquals(View.VISIBLE, r.findViewById(R.id.layPaySuccess).getVisibility());
		JSONObject money = user("13922000002").getJSONObject("moneyinfo");
		assertEquals(12000, money.getLong("money2")); // the balance paid the recharge of itself
		assertEquals(1000, money.getLong("xjqmoney2")); // and the offer's gift came on top
	}

	@Test
	public void withdrawAfterSettingABankCardAndPayPasswordOverTheBalanceRefused() throws Exception {
		String m = "13922000003";
		AppHost h = open(m);
		AppHost.server().admin("credit " + m + " 10000");
		Activity w = wallet(h);
		// With no withdrawal method set, the first withdraw tap opens ChangeWithdrawtypeActivity,
		// whose notes dialog has to be confirmed first.
		w.findViewById(R.id.layWithdraw).performClick();
		h.run(1500);
		Activity c = h.top();
		assertTrue(String.valueOf(c), c instanceof ChangeWithdrawtypeActivity);
		readNotes(h);
		c.findViewById(R.id.layBankName).performClick();
		h.run(300);
		inDialog(R.id.navBtnRight).performClick(); // the first bank on the picker
		c.findViewById(R.id.layCityid).performClick();
		h.run(300);
		inDialog(R.id.bCommit).performClick(); // the province/city wheel as it stands
		// The account number and its confirmation are typed the same, as the form compares them.
		type(c.getWindow().getDecorView(), R.id.etBankNum, "6222020202020202020");
		type(c.getWindow().getDecorView(), R.id.etChecknum, "6222020202020202020");
		type(c.getWindow().getDecorView(), R.id.etName, "张三");
		c.findViewById(R.id.tvBtnSave).performClick();
		h.run(1500);
		JSONObject u = user(m);
		// The bank method is stored as tx_type 1; the Alipay test expects 2.
		assertEquals(1, u.getInt("tx_type"));
		assertEquals("中国工商银行", u.getString("tx_bankname"));
		assertEquals("6222020202020202020", u.getString("tx_account"));
		assertTrue(String.valueOf(h.top()), h.top() == w);

		w.findViewById(R.id.layWithdraw).performClick(); // no pay password yet
		h.run(1500);
		// This tap brings up SetmoneypwdActivity, which setPayPassword requires; saving returns to
		// the same wallet instance.
		setPayPassword(h, m, "135790");
		assertTrue(String.valueOf(h.top()), h.top() == w);

		w.findViewById(R.id.layWithdraw).performClick();
		h.run(1500);
		Activity x = h.top();
		assertTrue(String.valueOf(x), x instanceof WithdrawActivity);
		assertTrue(screen(h), screen(h).contains("普通提现次日到账，收取1元服务费"));
		// The balance is 100.00, so 100.01 is refused with a toast before any password is asked.
		type(x.getWindow().getDecorView(), R.id.etRow1, "100.01");
		x.findViewById(R.id.tvBtn).performClick();
		h.run(300);
		assertEquals("超出可提现金额", ShadowToast.getTextOfLatestToast());

		// 60.00 opens the pay password dialog. Once approved, 100.00 - 60.00 leaves 40.00
		// available and 60.00 frozen, and the bill list shows -60.00.
		type(x.getWindow().getDecorView(), R.id.etRow1, "60");
		x.findViewById(R.id.tvBtn).performClick();
		h.run(300);
		((TextView) inDialog(R.id.et_money)).setText("135790");
		inDialog(R.id.btn_right).performClick();
		h.run(2000);
		assertEquals("提交申请成功,等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(String.valueOf(h.top()), h.top() == w);
		String s = screen(h);
		assertTrue(s, s.contains("余额：40.00"));
		assertTrue(s, s.contains("冻结金额：60.00"));
		assertTrue(s, s.contains("-60.00"));

		((ListView) w.findViewById(R.id.mListView)).performItemClick(null, 0, 0); // the withdrawal's bill
		// Item 0 is now the withdrawal. 60.00 less the 1.00 fee gives the 59.00 that arrives.
		h.run(1500);
		s = screen(h);
		assertTrue(s, s.contains("提现详情") && s.contains("中国工商银行提现, 6222020202020202020, 到账59.00元，手续费1.00元")); // the fee the tips told of
	}

	@Test
	public void setAnAlipayAccountAsTheWithdrawalMethod() throws Exception {
		String m = "13922000004";
		AppHost h = open(m);
		Intent i = new Intent(h.app, ChangeWithdrawtypeActivity.class);
		// Started with flags 2 and a request code, the screen is expected to finish itself after
		// saving, as the last assert checks.
		i.setFlags(2);
		h.top().startActivityForResult(i, 1); // as NewUserInfoActivity and the wallet start it
		h.run(300);
		Activity c = h.top();
		readNotes(h);
		c.findViewById(R.id.layGetWay).performClick();
		h.run(300);
		android.view.ViewGroup options = (android.view.ViewGroup) c.findViewById(R.id.layForOptions);
		// Child 2 of layForOptions is checked to read "支付宝" before it is clicked.
		assertEquals("支付宝", ((TextView) options.getChildAt(2)).getText().toString());
		options.getChildAt(2).performClick();
		type(c.getWindow().getDecorView(), R.id.etBankNum, "zhangsan@example.com");
		type(c.getWindow().getDecorView(), R.id.etChecknum, "zhangsan@example.com");
		type(c.getWindow().getDecorView(), R.id.etName, "张三");
		c.findViewById(R.id.tvBtnSave).performClick();
		h.run(1500);
		JSONObject u = user(m);
		// The Alipay method is stored as tx_type 2, with the typed account.
		assertEquals(2, u.getInt("tx_type"));
		assertEquals("zhangsan@example.com", u.getString("tx_account"));
		assertTrue(c.isFinishing());
	}

	/** The withdrawal notes: their confirm button works once the count-down has run. */
	static void readNotes(AppHost h) {
		// Advances the main looper by 9 seconds so the notes dialog's count-down runs out; only
		// then does rl_confirm respond.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
		inDialog(R.id.rl_confirm).performClick();
		h.run(200);
	}

	@Test
	public void passwordFreePaymentOnAndOff() throws Exception {
		String m = "13922000005";
		AppHost h = open(m);
		Intent i = new Intent(h.app, SetmoneypwdActivity.class);
		i.setFlags(0);
		h.top().startActivityForResult(i, 1); // as the wallet starts it before a withdrawal
		h.run(500);
		setPayPassword(h, m, "246810");
		Activity w = wallet(h);
		ToggleButton t = (ToggleButton) w.findViewById(R.id.rb_need_password_new);
		assertTrue(!t.isChecked());
		// Each toggle asks for the pay password first. A wrong one shows the error toast and
		// leaves both the toggle and payauthflag unchanged.
		t.performClick();
		h.run(300);
		((TextView) inDialog(R.id.et_money)).setText("111111");
		inDialog(R.id.btn_right).performClick();
		h.run(1500);
		assertEquals("资金密码错误请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(!t.isChecked());
		assertEquals(0, user(m).getInt("payauthflag"));

		// With the right password the toggle turns on and payauthflag becomes 1. The next change
		// turns both back off with the same password.
		t.performClick();
		h.run(300);
		((TextView) inDialog(R.id.et_money)).setText("246810");
		inDialog(R.id.btn_right).performClick();
		h.run(1500);
		assertTrue(t.isChecked());
		assertEquals(1, user(m).getInt("payauthflag"));

		t.performClick();
		h.run(300);
		((TextView) inDialog(R.id.et_money)).setText("246810");
		inDialog(R.id.btn_right).performClick();
		h.run(1500);
		assertTrue(!t.isChecked());
		assertEquals(0, user(m).getInt("payauthflag"));
	}

	@Test
	public void addAVoucherByCodeAndAWrongCodeIsRefused() throws Exception {
		AppHost h = open("13922000006");
		h.top().findViewById(R.id.rl_redbag).performClick();
		h.run(1500);
		Activity r = h.top();
		assertTrue(String.valueOf(r), r instanceof NewRedPacketActivity);
		type(r.getWindow().getDecorView(), R.id.mClearEditText, "NOSUCHCODE");
		r.findViewById(R.id.tvBing).performClick();
		// An unknown code shows a dialog rather than a toast. It is dismissed afterward so the
		// later dialog lookups find only what follows.
		h.run(1000);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
				AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换码无效"));
		ShadowDialog.getLatestDialog().dismiss();

		type(r.getWindow().getDecorView(), R.id.mClearEditText, "XINREN10");
		r.findViewById(R.id.tvBing).performClick();
		h.run(1500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		String s = screen(h);
		assertTrue(s, s.contains("10, .00, 新人红包, 使用条件 : 满20.00减10.00"));
		assertTrue(s, s.contains("适用于：全部服务"));
		// Only the first server voucher is checked for the code, so this relies on the user having
		// no vouchers before this test.
		assertEquals("XINREN10", AppHost.server().state().getJSONArray("vouchers").getJSONObject(0).getString("_vcode"));

		type(r.getWindow().getDecorView(), R.id.mClearEditText, "HUOYUN20"); // a freight voucher (serviceflag 3)
		r.findViewById(R.id.tvBing).performClick();
		h.run(1500);
		assertTrue(screen(h), screen(h).contains("适用于：货运配送"));
	}

	@Test
	public void buyACampaignRechargeOffer() throws Exception {
		AppHost h = open("13922000007");
		h.run(1500); // the home's banners come with the location
		cn.bingoogolapple.bgabanner.BGABanner banner = (cn.bingoogolapple.bgabanner.BGABanner) h.top().findViewById(R.id.banner_main_zoomFade);
		banner.setCurrentItem(0); // 新人红包, a campaign banner (datetype 1)
		banner.getItemView(0).performClick();
		h.run(1500);
		assertTrue(String.valueOf(h.top()), h.top() instanceof ActivityCzAcitivity);
		ActivityCzAcitivity a = (ActivityCzAcitivity) h.top();
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.myWebView)).getLastLoadedUrl();
		// The loaded page url must carry city id 330100 and the user id path.
		assertTrue(url, url.contains("/page/activity/registsource/0/cityid/330100/userid/"));
		a.javaFunction("{\"money\":10000,\"czxjqtypeid\":1}"); // the page's 充100送10 button
		h.run(300);
		assertTrue(AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).toString(),
				AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).contains("100.00"));
		inDialog(R.id.layPayWay).performClick();
		h.run(300);
		inDialog(R.id.layPayZFB).performClick();
		h.run(300);
		inDialog(R.id.tvBtnPayAndPay).performClick();
		h.run(2000);
		assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
		// The campaign recharge order is recorded even though Alipay failed. It keeps type 1,
		// 10000 fen and an empty paytime1, and the balance stays 0.
		JSONArray cz = AppHost.server().state().getJSONArray("czorders");
		JSONObject o = cz.getJSONObject(cz.length() - 1);
		assertEquals(1, o.getInt("czxjqtypeid"));
		assertEquals(10000, o.getLong("ordermoney"));
		assertEquals("", o.getString("paytime1"));
		assertEquals(0, user("13922000007").getJSONObject("moneyinfo").getLong("money2"));
	}

	@Test
	public void theCampaignPageSetsTheAmountFromTheWebViewsBridgeThread() throws Exception {
		AppHost h = open("13922000010");
		h.run(1500);
		cn.bingoogolapple.bgabanner.BGABanner banner = (cn.bingoogolapple.bgabanner.BGABanner) h.top().findViewById(R.id.banner_main_zoomFade);
		banner.setCurrentItem(0);
		banner.getItemView(0).performClick();
		h.run(1500);
		final ActivityCzAcitivity a = (ActivityCzAcitivity) h.top();
		Thread bridge = new Thread(new Runnable() { // the WebView calls the page's bridge on a thread of its own
			@Override
			public void run() {
				a.javaFunction("{\"money\":10000,\"czxjqtypeid\":1}");
			}
		});
		bridge.start();
		// join waits for the bridge call to return. The run after it lets the main looper carry
		// out any work the call handed to it before the dialog is read.
		bridge.join();
		h.run(300);
		assertTrue(AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).toString(),
				AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).contains("100.00"));
	}

	/**
	 * Setup for the invoice jobs (placing and paying orders are other jobs): a request sent with the
	 * app's own commands, paid from the balance, taken, picked up and delivered by the stand-in.
	 */
	static String deliveredOrder(AppHost h, String m, String pw) throws Exception {
		// Requires a BaseFragmentActivity on top. Commands go through its CmdServiceClient
		// directly, so no order screens are involved.
		com.talreto.msd.service.CmdServiceClient cl = ((BaseFragmentActivity) h.top()).ensureCmdService();
		long uid = cl.getUserInfo().userId;
		com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd a = new com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd();
		// Both commands are given the same index range.
		a.setIndexRange(65537, 131071);
		a.setResponse(new com.talreto.msd.cmd.resp.ServiceOrderResp());
		a.setOrderParams(uid, "", "330100", 0, 0, 0, "张三", m, "文三路1号", 30.2751, 120.1601, "李四", "13922009999",
				"文三路9号", 30.2761, 120.1611, "", 0f, "1", "", "", "", 0f, 0, 0, null, "", "", "", "", 0, 0, "", 0);
		cl.sendCmd(a, false, -1, -1, false, false);
		h.run(800);
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		// The new service is the last entry in the server's services.
		String sid = svs.getJSONObject(svs.length() - 1).getString("myserviceid");
		com.talreto.msd.cmd.SetMyServicePayCmd p = new com.talreto.msd.cmd.SetMyServicePayCmd();
		p.setIndexRange(65537, 131071);
		p.setResponse(new com.talreto.msd.cmd.resp.CmdRespPay());
		// Pays with the given pay password; callers credit the balance and set that password
		// beforehand.
		p.setParams(uid, sid, "", 3, pw);
		cl.sendCmd(p, false, -1, -1, false, false);
		h.run(800);
		// Advancing the service returns text whose second space-separated word is the new order
		// id. Two more advances take that order through pick-up and delivery.
		String oid = AppHost.server().advance(sid).split(" ")[1];
		AppHost.server().advance(oid);
		AppHost.server().advance(oid);
		return oid;
	}

	/** A pay password set from the wallet, which then reloads the user's settings. */
	static void payPassword(AppHost h, String m, String pw) {
		Activity w = wallet(h);
		Intent i = new Intent(h.app, SetmoneypwdActivity.class);
		// Started for a result from the wallet, so the password screen returns there. navBtnLeft
		// then leaves the wallet for the screen the caller started from.
		w.startActivityForResult(i, 8280); // as the wallet starts it before a withdrawal
		h.run(500);
		setPayPassword(h, m, pw);
		w.findViewById(R.id.navBtnLeft).performClick();
		h.run(300);
	}

	/** Invoice screen: from the drawer, all orders ticked, the form filled and sent. */
	static Activity applyForInvoice(AppHost h, String m, String yuan) {
		h.top().findViewById(R.id.rl_fp).performClick();
		h.run(1500);
		Activity d = h.top();
		assertTrue(String.valueOf(d), d instanceof DebitnoteActivity);
		// layCheck ticks all orders before applying.
		d.findViewById(R.id.layCheck).performClick(); // all orders
		d.findViewById(R.id.tvApplyfordebitnote).performClick();
		h.run(1500);
		Activity a = h.top();
		assertTrue(String.valueOf(a), a instanceof ApplyforDebitnoteActivity);
		View v = a.getWindow().getDecorView();
		type(v, R.id.etHeadedpaper, "杭州某某公司");
		// Content and type each open a picker dialog, and layContent1 is clicked in each. The type
		// picker is checked to list its two invoice types first.
		a.findViewById(R.id.etBillcontent).performClick();
		h.run(200);
		inDialog(R.id.layContent1).performClick();
		a.findViewById(R.id.et_BillType).performClick();
		h.run(200);
		assertEquals("[发票类型, 普通发票, 增值税专用发票]", AppHost.texts(inDialog(R.id.layContent1).getRootView()).toString());
		inDialog(R.id.layContent1).performClick();
		type(v, R.id.etAddresseename, "张三");
		type(v, R.id.etPhone, m);
		type(v, R.id.etCommonlyaddress, "文三路1号");
		type(v, R.id.etMoney1, yuan);
		// After the commit, the form may have been refused with a toast or moved on to the postage
		// dialog; callers check which one happened.
		a.findViewById(R.id.tv_commit).performClick();
		h.run(1500);
		return a;
	}

	/** The pay dialog on screen: balance chosen, the pay password typed. */
	static void payByBalance(AppHost h, String pw) {
		// Assumes a pay dialog is showing. The steps are the pay way picker, the balance row, the
		// pay button, then the password dialog's et_money and btn_right.
		inDialog(R.id.layPayWay).performClick();
		h.run(200);
		inDialog(R.id.layPayYE).performClick();
		h.run(200);
		inDialog(R.id.tvBtnPayAndPay).performClick();
		h.run(200);
		((TextView) inDialog(R.id.et_money)).setText(pw);
		inDialog(R.id.btn_right).performClick();
		h.run(1500);
	}

	static JSONObject lastInvoice() throws Exception {
		// The newest invoice is the server's last entry; an empty list makes getJSONObject throw.
		JSONArray l = AppHost.server().state().getJSONArray("invoices");
		return l.getJSONObject(l.length() - 1);
	}

	@Test
	public void requestAnInvoiceOverTheOrdersTotalRefusedThenUnderTheFreePostageTotalPostagePaid() throws Exception {
		String m = "13922000008";
		AppHost h = open(m);
		AppHost.server().admin("credit " + m + " 10000");
		payPassword(h, m, "112233");
		// Two delivered orders of 8.00 each: 1600 fen spent and 16.00 available to invoice.
		String o1 = deliveredOrder(h, m, "112233"), o2 = deliveredOrder(h, m, "112233");

		h.top().findViewById(R.id.rl_fp).performClick();
		h.run(1500);
		Activity d = h.top();
		assertTrue(screen(h), screen(h).contains("满100元包邮, 申请开票, 快送服务"));
		d.findViewById(R.id.layCheck).performClick();
		// After all orders are ticked, a pull-down refresh leaves the selected count at 0, so
		// applying is refused.
		pullDown(d.findViewById(R.id.mPullToRefreshScrollView));
		h.run(1500);
		assertEquals("0", ((TextView) d.findViewById(R.id.tvOrdernum)).getText().toString());
		d.findViewById(R.id.tvApplyfordebitnote).performClick();
		assertEquals("请选择至少一个订单", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.navBtnLeft).performClick();
		h.run(300);

		// Taking the count first lets the test show that the over-limit request adds no invoice.
		int invoices = AppHost.server().state().getJSONArray("invoices").length();
		Activity a = applyForInvoice(h, m, "16.01");
		assertEquals("最多可开16.00元", ShadowToast.getTextOfLatestToast());
		assertEquals(invoices, AppHost.server().state().getJSONArray("invoices").length());
		// Retrying with 10.50 on the same form is accepted.
		type(a.getWindow().getDecorView(), R.id.etMoney1, "10.50");
		a.findViewById(R.id.tv_commit).performClick();
		h.run(1500);
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
		JSONObject v = lastInvoice();
		// The orders are listed newest first.
		assertEquals(o2 + "," + o1, v.getString("_orders"));
		assertEquals(1050, v.getLong("money1")); // the amount asked for, under the orders' 16.00
		assertEquals(3, v.getInt("status")); // postage due: 16.00 is under the free-postage 100.00
		assertTrue(AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).toString(),
				AppHost.texts(inDialog(R.id.tvPayMoney).getRootView()).contains("10.00"));

		payByBalance(h, "112233");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lastInvoice().getInt("status"));
		// 10000 - 1600 for the two orders - 1000 postage = 7400.
		assertEquals(10000 - 1600 - 1000, user(m).getJSONObject("moneyinfo").getLong("money2"));
		a.findViewById(R.id.tvPaySuccess).performClick();
		h.run(1000);
		assertTrue(String.valueOf(h.top()), h.top() instanceof DebitnoteActivity);
		assertTrue(screen(h), screen(h).endsWith("0, 0, 申请开票]")); // invoiced orders leave the list
	}

	@Test
	public void invoiceHistoryAndOneInvoicePayingItsPostageThere() throws Exception {
		String m = "13922000009";
		AppHost h = open(m);
		// A 5000 credit covers one 8.00 order and the 10.00 postage.
		AppHost.server().admin("credit " + m + " 5000");
		payPassword(h, m, "445566");
		deliveredOrder(h, m, "445566");
		Activity a = applyForInvoice(h, m, "8");
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
		inDialog(R.id.navBtnLeft).performClick(); // postage left for later
		a.findViewById(R.id.navBtnLeft).performClick();
		h.run(300);

		h.top().findViewById(R.id.navBtnRight).performClick(); // 开票历史
		h.run(1500);
		Activity l = h.top();
		assertTrue(String.valueOf(l), l instanceof ApplyforDenotelistActivity);
		assertTrue(screen(h), screen(h).contains("待支付邮费"));
		// The first history row shows the invoice amount of 8.00.
		assertEquals("8.00", ((TextView) HomeSteps.row((ListView) l.findViewById(R.id.mListView), 0).findViewById(R.id.tvPrice)).getText().toString());
		((ListView) l.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		h.run(1500);
		Activity n = h.top();
		assertTrue(String.valueOf(n), n instanceof NewDebitnoteDetailActivity);
		String s = screen(h);
		assertTrue(s, s.contains("发票状态, 待支付邮费"));
		assertTrue(s, s.contains("发票抬头, 杭州某某公司"));
		assertTrue(s, s.contains("发票内容, 跑腿服务费"));
		assertTrue(s, s.contains("发票金额, 8.00"));
		assertEquals(View.GONE, n.findViewById(R.id.layMoneyrow2).getVisibility()); // no second amount: the postage is not one

		n.findViewById(R.id.tv_commit).performClick();
		h.run(300);
		payByBalance(h, "445566");
		assertEquals(0, lastInvoice().getInt("status"));
		// 5000 - 800 - 1000 = 3200 remain.
		assertEquals(5000 - 800 - 1000, user(m).getJSONObject("moneyinfo").getLong("money2"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(h), screen(h).endsWith("支付成功，点击返回]"));
	}
}
