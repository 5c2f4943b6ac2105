/*
 * Tests voucher binding on the older voucher screen, which is opened through
 * MainActivity2JobTest's drawer helpers after login. Each test checks the list and messages on
 * screen and counts the user's vouchers in the server state. A successful bind is shown to be
 * stored, and a refused one is shown to be absent.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older voucher screen (MainActivity2's drawer row 优惠红包). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityJobTest {

	static RedPacketActivity open(AppHost host, String mobile) {
		host.login(mobile);
		MainActivity2 m = MainActivity2JobTest.open(host);
		return (RedPacketActivity) MainActivity2JobTest.drawerRow(host, m, R.id.layRedBag);
	}

	/**
	 * Finds the user's id by loginid, then counts the vouchers carrying that userid. An unknown
	 * mobile leaves the id at -1, so the count is 0 unless some voucher has userid -1.
	 */
	static int vouchersOf(String mobile) throws Exception {
		JSONArray us = AppHost.server().state().getJSONArray("users");
		long id = -1;
		for (int i = 0; i < us.length(); i++)
			if (us.getJSONObject(i).getString("loginid").equals(mobile))
				id = us.getJSONObject(i).getLong("userid");
		JSONArray vs = AppHost.server().state().getJSONArray("vouchers");
		int n = 0;
		for (int i = 0; i < vs.length(); i++)
			if (vs.getJSONObject(i).getLong("userid") == id)
				n++;
		return n;
	}

	@Test
	public void bindAVoucherByCodeAndItIsListed() throws Exception {
		AppHost host = new AppHost();
		RedPacketActivity r = open(host, "13924100001");
		ListView list = (ListView) r.findViewById(R.id.mZListView);
		assertEquals(0, list.getAdapter().getCount());

		((TextView) r.findViewById(R.id.etEnterRedPacketNum)).setText("XINREN10");
		r.findViewById(R.id.tvBindRedPacket).performClick();
		host.run(1500);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		// getView(0, null, list) builds the first row afresh from the adapter, so its texts can be
		// read whether or not the row is laid out.
		String row = AppHost.texts(list.getAdapter().getView(0, null, list)).toString();
		assertTrue(row, row.contains("新人红包"));
		// After a successful bind, the code field is cleared.
		assertEquals("", ((TextView) r.findViewById(R.id.etEnterRedPacketNum)).getText().toString());
		assertEquals(1, vouchersOf("13924100001"));
	}

	@Test
	public void anEmptyCodeIsNotSentAndAWrongOneShowsTheServersError() throws Exception {
		AppHost host = new AppHost();
		RedPacketActivity r = open(host, "13924100002");
		// With the field empty, a toast appears and no voucher is added. The wrong code goes to
		// the server, and its error appears in a dialog rather than a toast.
		r.findViewById(R.id.tvBindRedPacket).performClick();
		host.run(800);
		assertEquals("优惠券号为空", ShadowToast.getTextOfLatestToast());

		((TextView) r.findViewById(R.id.etEnterRedPacketNum)).setText("NOSUCHCODE");
		r.findViewById(R.id.tvBindRedPacket).performClick();
		host.run(1500);
		String dialog = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
		assertTrue(dialog, dialog.contains("兑换码无效"));
		assertEquals(0, vouchersOf("13924100002"));
	}
}
