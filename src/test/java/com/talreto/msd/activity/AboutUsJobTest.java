/*
 * Logs in through AppHost and opens the about screen from the menu behind the left nav button. One
 * test clicks each agreement row and checks that MyWebView loads the matching page under the
 * server's prefix and that the page text holds the expected title. The other checks that the
 * customer service row shows a confirm dialog, and that confirming starts an ACTION_CALL intent.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The agreements and the customer service number on the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsJobTest {

	static Activity openAbout(AppHost host, String mobile) {
		host.login(mobile);
		Activity main = host.top();
		main.findViewById(R.id.navBtnLeft).performClick();
		// Each pause gives the menu and then the new screen time to appear before host.top() is
		// read.
		host.run(300);
		main.findViewById(R.id.rl_about_us).performClick();
		host.run(1000);
		return host.top();
	}

	@Test
	public void theAgreementsOpenTheServersPages() throws Exception {
		AppHost host = ProfileJobTest.started();
		Activity about = openAbout(host, "13923000031");
		assertTrue(String.valueOf(about), about instanceof AboutUsActivity);
		int[] rows = { R.id.tvUserAgreement, R.id.tvMoney, R.id.tvShopAgreement, R.id.tvSafe };
		String[] pages = { "yhxy", "flsm", "shxy", "yhbxsm" };
		String[] titles = { "用户协议", "费率说明", "收货协议", "优惠说明" };
		// rows, pages and titles are parallel arrays: row i must open page i, whose text must
		// contain title i.
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			host.run(600);
			Activity web = host.top();
			assertTrue(String.valueOf(web), web instanceof MyWebView);
			String url = shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
			assertEquals(AppHost.server().getPrefix() + "page/" + pages[i], url);
			assertTrue(RecommendJobTest.fetch(url).contains(titles[i]));
			// The web screen's back button returns to the about screen before the next row is
			// clicked.
			web.findViewById(R.id.navBtnLeft).performClick();
			host.run(300);
		}
	}

	@Test
	public void customerServiceIsCalledAfterConfirming() {
		AppHost host = ProfileJobTest.started();
		Activity about = openAbout(host, "13923000032");
		about.findViewById(R.id.tvPhone).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.positiveButton).performClick();
		// No host.run comes after the click, so the call intent is still queued here; run would
		// have taken it off the queue.
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}
}
