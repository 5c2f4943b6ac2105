/*
 * Runs the launcher twice on fresh hosts. The first start asks for permissions once and passes
 * through the guide to MainActivity. The second asks for none and lands on MainActivity directly.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Test
	public void firstStartAsksPermissionsShowsTheGuideThenHomeAndTheNextStartGoesStraightHome() {
		AppHost host = new AppHost().locate(30.2751, 120.1601);
		host.start(StartActivity.class);
		host.run(4000);
		assertEquals(1, host.permissionRequests);
		assertTrue(String.valueOf(host.top()), host.top() instanceof GuideActivity);
		host.top().findViewById(R.id.tvTG).performClick();
		host.run(2000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);

		// This host gets no grantPermissions or locate call. Zero permission requests and the
		// skipped guide therefore depend on state the first start left behind.
		AppHost again = new AppHost();
		again.start(StartActivity.class);
		again.run(4000);
		assertEquals(0, again.permissionRequests);
		assertTrue(String.valueOf(again.top()), again.top() instanceof MainActivity);
	}
}
