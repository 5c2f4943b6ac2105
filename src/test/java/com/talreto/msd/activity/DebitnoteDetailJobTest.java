/*
 * Checks under Robolectric that the invoice detail screen renders an invoice object handed to it
 * as the "invoiceinfo" extra. The test fills a mailed invoice and starts the activity through
 * AppHost. It lets the host run so the views are bound, then reads each field back as text and
 * checks which rows are shown or hidden. It ends by pressing the back button.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_invoiceinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old invoice detail, given the invoice its list passes. */
@RunWith(RobolectricTestRunner.class)
public class DebitnoteDetailJobTest {

	/**
	 * Reads the current text of a TextView found by id; a view of another type under that id would
	 * throw ClassCastException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMailedInvoiceShowsItsAmountsAndTheParcel() {
		CmdRespMetadata_invoiceinfo inv = new CmdRespMetadata_invoiceinfo();
		inv.status = 1;
		inv.createtime = "2026-12-01 10:00:00";
		inv.company = "杭州某某科技有限公司";
		inv.content = "跑腿服务费";
		// Amounts are stored in hundredths: 12345 must show as 123.45 and 800 as 8.00, always with
		// two decimals.
		inv.money1 = 12345;
		inv.money2 = 800;
		inv.recvname = "王先生";
		inv.recvmobile = "13925100041";
		inv.recvaddress = "杭州市西湖区文三路1号";
		inv.statustime = "2026-12-03 09:00:00";
		inv.kdtype = "快递";
		inv.kdcomp = "顺丰速运";
		inv.kdnum = "SF1234567890";
		AppHost host = new AppHost();
		DebitnoteDetailActivity a = host.start(DebitnoteDetailActivity.class,
				new Intent(host.app, DebitnoteDetailActivity.class).putExtra("invoiceinfo", inv));
		// The run gives the activity time to bind the extra into its views before any field is
		// read.
		host.run(300);
		assertEquals("发票详情", text(a, R.id.navTitle));
		assertEquals("已寄出", text(a, R.id.tvStatus));
		assertEquals("杭州某某科技有限公司", text(a, R.id.tvHeanderpaper));
		assertEquals("123.45", text(a, R.id.tvMoney1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layMoneyrow2).getVisibility());
		assertEquals("8.00", text(a, R.id.tvMoney2));
		// Only money1 and money2 are set here, and the third money row must be gone while the
		// second is visible.
		assertEquals(View.GONE, a.findViewById(R.id.layMoneyrow3).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layDistributionmsg).getVisibility());
		assertEquals("顺丰速运", text(a, R.id.tvCompanyname));
		assertEquals("SF1234567890", text(a, R.id.tvOrderid));
		assertEquals("王先生", text(a, R.id.tvTaker));
		// The left nav button must close the screen, which is seen through isFinishing.
		a.findViewById(R.id.navBtnLeft).performClick();
		assertTrue(a.isFinishing());
	}
}
