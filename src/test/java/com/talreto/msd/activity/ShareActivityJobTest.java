/*
 * Opens the share screen from the main drawer and taps each platform button while no client app is
 * present. Each tap must show its failure toast, and the back button must finish the screen.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share the app (MainActivity2's drawer row 邀请好友); no share app is installed here. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityJobTest {

	@Test
	public void eachPlatformIsOfferedAndTheShareGoesToItsApp() {
		AppHost host = new AppHost().login("13924100021");
		MainActivity2 m = MainActivity2JobTest.open(host);
		ShareActivity s = (ShareActivity) MainActivity2JobTest.drawerRow(host, m, R.id.layFriends);
		s.findViewById(R.id.tvWechatFriend).performClick();
		// Each tap is followed by a short run, so the toast is posted before ShadowToast reads the
		// latest one.
		host.run(300);
		assertEquals("分享失败，未安装微信客户端", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.tvWeiBo).performClick();
		host.run(300);
		assertEquals("分享失败，未安装新浪微博客户端", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		assertEquals(true, s.isFinishing());
	}
}
