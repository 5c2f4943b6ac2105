/*
 * Starts the payment-success page without logging in. Tapping the page must send a refresh-money
 * broadcast and finish the page.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.global.MsgCodes;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat payment succeeded page. */
@RunWith(RobolectricTestRunner.class)
public class WXPaySuccessJobTest {
	@Test
	public void tappingThePageTellsTheMoneyScreensToRefreshAndCloses() {
		AppHost host = new AppHost();
		WXPaySuccessActivity a = host.start(WXPaySuccessActivity.class);
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("支付成功"));
		a.findViewById(R.id.paySuccess).performClick();
		host.run(100);
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		// Only the last broadcast is checked, so anything sent earlier on the app does not affect
		// the result.
		assertEquals(MsgCodes.ACTION_REFRESH_MONEY, sent.get(sent.size() - 1).getAction());
		assertTrue(a.isFinishing());
	}
}
