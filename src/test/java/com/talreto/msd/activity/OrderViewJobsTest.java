package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.placeOrder;
import static com.talreto.msd.activity.OrderJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Order views: the delivering detail with the courier on the map and pick-up photos full screen;
 * the go-back order view with its QR code, and following the order from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderViewJobsTest {

	@Test
	public void deliveringOrderShowsTheCourierOnTheMapAndItsPickupPhotoFullScreen() throws Exception {
		AppHost host = new AppHost().login("13921000019");
		String oid = placeOrder(host, "13921000020");
		AppHost.server().advance(oid);
		Activity detail = OrderServiceJobsTest.openDetail(host, oid);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.map).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_img1).getVisibility());
		detail.findViewById(R.id.imgOne).performClick();
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof CheckBigPicActivity);
		assertEquals(order(oid).getString("pickupimg1"),
				host.top().getIntent().getStringArrayListExtra("urlList").get(0));
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("1/1"));
	}

	@Test
	public void typeFourOrderViewShowsTheOrderAndItsQrCode() throws Exception {
		AppHost host = new AppHost().login("13921000021");
		String oid = placeOrder(host, "13921000022");
		AppHost.server().advance(oid);
		Activity view = host.start(GoBackOrderActivity.class, new Intent().putExtra("orderid", oid));
		host.run(1500);
		assertTrue(screen(host).contains(order(oid).getString("ordernumber")));
		view.findViewById(R.id.qrCode).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.qrCodeView).getVisibility());

		// 订单跟踪 (entry 0) shows the order, and its sign-code row its QR code
		view.findViewById(R.id.tvFollowing).performClick();
		host.run(2500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof FollowingActivity);
		assertTrue(screen(host).toString(), screen(host).contains(order(oid).getString("ordernumber")));
		host.top().findViewById(R.id.laySvCode).performClick();
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.qrCodeView).getVisibility());
	}
}
