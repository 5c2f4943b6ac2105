/*
 * Checks a courier's profile screen when it is opened with the extras MainActivity2 uses. A
 * delivered order is first reviewed through CommentOrderCmd, so the courier has a review to list.
 * PersonDetailActivity is then started for that order's courier, and its title, review list,
 * distance and order button are checked. The button must pass the courier id and address name on
 * to OrderInputZsHyActivity.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.CommentOrderCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A courier's profile and reviews, and ordering from that courier, as MainActivity2 opens it. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityJobTest {

	@Test
	public void aCouriersProfileShowsItsReviewsAndOrdersFromIt() throws Exception {
		AppHost host = new AppHost().login("13924100031");
		// a delivered order, reviewed with the app's own command as AssessActivity sends it
		String oid = OrderJobsTest.placeOrder(host, "13924100039");
		// Two advances take the order past delivery, the state in which the review below is sent.
		AppHost.server().advance(oid);
		AppHost.server().advance(oid);
		BaseFragmentActivity main = (BaseFragmentActivity) host.top();
		CommentOrderCmd review = new CommentOrderCmd();
		review.setResponse(new CmdRespEmpty());
		// Three ratings of 5 go with this review text, and the review list must later show the
		// text.
		review.setComment(main.ensureCmdService().getUserInfo().userId, oid, "送得很快，态度很好", 5, 5, 5);
		main.ensureCmdService().sendCmd(review, false, -1L, -1L, false, false);
		host.run(1000);
		// The courier id read from the server record links the reviewed order to the profile being
		// opened.
		String courierId = OrderJobsTest.order(oid).getString("courierid");

		// the extras MainActivity2.onClickPersonDetail puts
		Intent i = new Intent(host.app, PersonDetailActivity.class);
		i.putExtra("addrName", "文三路");
		i.putExtra("room", (String) null);
		i.putExtra("lat", 30.2751);
		i.putExtra("lng", 120.1601);
		i.putExtra("cityid", "330100");
		i.putExtra("cityname", "杭州");
		i.putExtra("courierid", courierId);
		PersonDetailActivity p = host.start(PersonDetailActivity.class, i);
		host.run(1500);
		assertEquals(OrderJobsTest.order(oid).getString("courier_name"),
				((TextView) p.findViewById(R.id.navTitle)).getText().toString());
		ListView reviews = (ListView) p.findViewById(R.id.mZListView);
		String texts = OrderJobsTest.screen(host).toString();
		assertTrue(texts, texts.contains("送得很快，态度很好"));
		assertTrue(reviews.getAdapter().getCount() > 0);
		assertEquals("0米", ((TextView) p.findViewById(R.id.tvWhere)).getText().toString()); // worked out from the courier's position

		// layBtn starts an order for this courier, carrying the courier id as "zdcourierid" and
		// forwarding addrName.
		p.findViewById(R.id.layBtn).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof OrderInputZsHyActivity);
		assertEquals(courierId, host.top().getIntent().getStringExtra("zdcourierid"));
		assertEquals("文三路", host.top().getIntent().getStringExtra("addrName"));
	}
}
