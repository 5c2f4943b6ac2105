/*
 * Tests the older feedback screen, opened from MainActivity2's drawer or started directly, against
 * the AppHost server. One test fills in content and contact and submits. It then checks the
 * success toast, that the screen closes and the stored name and mobile. The other test submits
 * without content and checks that the screen stays open and nothing is stored.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older feedback screen (MainActivity2's drawer row 意见反馈). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityJobTest {

	@Test
	public void feedbackWithContactIsSentAndTheScreenCloses() throws Exception {
		AppHost host = new AppHost().login("13924100011");
		// Opening the main screen and clicking the drawer row reuse helpers from
		// MainActivity2JobTest; drawerRow returns the screen the row opened.
		MainActivity2 m = MainActivity2JobTest.open(host);
		FeedBackActivity f = (FeedBackActivity) MainActivity2JobTest.drawerRow(host, m, R.id.layFeedBack);
		((TextView) f.findViewById(R.id.etFeedBackContent)).setText("地图首页的配送员很多");
		((TextView) f.findViewById(R.id.etContactName)).setText("李女士");
		((TextView) f.findViewById(R.id.etContactPhone)).setText("13924100011");
		f.findViewById(R.id.tvBtn).performClick();
		host.run(1500);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// The stored feedback is found by its exact content through FeedbackJobTest.feedback,
		// which returns null when nothing matches.
		JSONObject sent = FeedbackJobTest.feedback("地图首页的配送员很多");
		assertEquals("李女士", sent.getString("name"));
		assertEquals("13924100011", sent.getString("mobile"));
	}

	@Test
	public void emptyContentIsNotSent() throws Exception {
		AppHost host = new AppHost().login("13924100012");
		// The screen is started directly, not from the drawer, and only the contact name is
		// filled.
		FeedBackActivity f = host.start(FeedBackActivity.class);
		host.run(500);
		((TextView) f.findViewById(R.id.etContactName)).setText("只留名字");
		f.findViewById(R.id.tvBtn).performClick();
		host.run(1000);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		// The whole feedbacks array is searched as text for the name, so any stored feedback
		// containing it would fail this check.
		assertFalse(AppHost.server().state().getJSONArray("feedbacks").toString().contains("只留名字"));
	}
}
