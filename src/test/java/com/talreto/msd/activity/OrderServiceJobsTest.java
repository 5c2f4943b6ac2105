/*
 * Exercises the service menu of NewOrderDetailActivity: a complaint with a gallery photo, a stop
 * request with a chosen reason, a lost-goods claim, rating, and which menu entries each order
 * state shows. It also covers the list of lost and safety requests. Each test places an order with
 * OrderJobsTest.placeOrder, opens the detail directly by order id, opens the title bar's service
 * menu and acts on the latest dialog. Results are checked on the server's stored orders,
 * complaints and requests, not only on screen. close lets a test drop a detail and reopen it after
 * moving the order along on the server.
 */
package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.clickDialogButton;
import static com.talreto.msd.activity.OrderJobsTest.order;
import static com.talreto.msd.activity.OrderJobsTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Complain about an order with a photo; apply for after-sale service. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceJobsTest {

	/** The order's detail, as the order list opens it (that path is OrderJobsTest's). */
	static Activity openDetail(AppHost host, String orderId) {
		// The order id is the only extra the detail is given. The two-second run lets its load
		// finish before the menu is used.
		Intent i = new Intent(host.app, NewOrderDetailActivity.class).putExtra("orderid", orderId);
		Activity a = host.start(NewOrderDetailActivity.class, i);
		host.run(2000);
		return a;
	}

	/** Leaves a screen the host started itself (AppHost would hand its result to a screen that did not ask). */
	static void close(AppHost host, Activity a) {
		// The screen is also taken off host.stack by hand, so host.top() returns the screen below
		// it and the stack no longer holds the finished activity.
		a.finish();
		host.stack.remove(a);
		host.run(300);
	}

	static void openServiceMenu(AppHost host) {
		// The lookup is scoped to layNav so the button found is the title bar's right button.
		host.top().findViewById(R.id.layNav).findViewById(R.id.navBtnRight).performClick();
		host.run(300);
	}

	@Test
	public void complainWithAPhotoFromTheGallery() throws Exception {
		AppHost host = new AppHost().login("13921000003");
		String oid = placeOrder(host, "13921000011");
		Activity detail = openDetail(host, oid);
		openServiceMenu(host);
		clickDialogButton(R.id.layComplain);
		host.run(300);
		// The complaint form is a dialog, so its views are reached through the latest dialog
		// rather than the activity.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_result)).setText("配送员态度不好");
		GridView grid = (GridView) d.findViewById(R.id.gv_complain);
		// The grid's first cell is the add-photo slot and opens the picture-source options. Rows
		// and dividers alternate there, so child 2 is the gallery row.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// the picture source: 0 camera, 1 gallery (rows and dividers)
		((LinearLayout) d.findViewById(R.id.layForOptions)).getChildAt(2).performClick();
		// The gallery pick shows up as an ACTION_PICK intent, and no gallery actually runs. A 40
		// by 30 PNG is written to the cache dir and returned as the pick's result to the detail
		// activity, which started the pick.
		Intent pick = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(host.app.getCacheDir(), "complain.png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		host.run(1500);
		// With one photo picked, the grid has two cells: the photo and the add slot.
		assertEquals(2, grid.getAdapter().getCount());
		d.findViewById(R.id.tvSafe_submit).performClick();
		host.run(2500);
		JSONArray complaints = AppHost.server().state().getJSONArray("complaints");
		JSONObject c = complaints.getJSONObject(complaints.length() - 1);
		assertEquals(oid, c.getString("orderid"));
		assertEquals("配送员态度不好", c.getString("content"));
		// The complaint is taken as the last one the server added. A non-empty tsimg1 shows the
		// photo went up with it.
		assertTrue(c.toString(), c.optString("tsimg1").length() > 0);
	}

	/** From the order's detail, the stop (lost/safety) request with the given reason row. */
	private static void applyStop(AppHost host, String oid, int reason) {
		// reason is a row index into whyListView. The row view from getView is passed so the click
		// carries a real row, then the dialog is submitted and given two seconds to reach the
		// server.
		openDetail(host, oid);
		openServiceMenu(host);
		clickDialogButton(R.id.layStop);
		host.run(300);
		Dialog d = ShadowDialog.getLatestDialog();
		android.widget.ListView why = (android.widget.ListView) d.findViewById(R.id.whyListView);
		why.performItemClick(why.getAdapter().getView(reason, null, why), reason, reason);
		d.findViewById(R.id.tvStop_submit).performClick();
		host.run(2000);
	}

	@Test
	public void applyForAfterSaleWithTheStopReason() throws Exception {
		AppHost host = new AppHost().login("13921000004");
		String oid = placeOrder(host, "13921000012");
		// Picking reason row 1 leaves the order with ordersvtype 1.
		applyStop(host, oid, 1);
		JSONObject o = order(oid);
		assertEquals(1, o.getInt("ordersvtype"));
	}

	@Test
	public void claimForLostGoods() throws Exception {
		AppHost host = new AppHost().login("13921000027");
		String oid = placeOrder(host, "13921000028");
		// One advance call changes the order's state before the claim is opened.
		AppHost.server().advance(oid);
		Activity detail = openDetail(host, oid);
		openServiceMenu(host);
		// 丢件申报 opens the claim form with the risk type preset
		clickDialogButton(R.id.layLost);
		host.run(300);
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("物品丢失", ((android.widget.TextView) form.findViewById(R.id.tvSafeType)).getText().toString());
		// the first, empty photo slot offers the picture sources
		form.findViewById(R.id.rl_img1).performClick();
		assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.mySelectOptionView).getVisibility());
		((EditText) form.findViewById(R.id.et_result)).setText("包裹丢失");
		form.findViewById(R.id.tvSafe_submit).performClick();
		host.run(2000);
		// The claim sets ordersvtype 2 on the order and adds a request whose reqnote is the typed
		// text and whose reqordersvsubtype is 2.
		assertEquals(2, order(oid).getInt("ordersvtype"));
		JSONArray reqs = AppHost.server().state().getJSONArray("orderreqs");
		JSONObject r = reqs.getJSONObject(reqs.length() - 1);
		assertEquals("包裹丢失", r.getString("reqnote"));
		assertEquals(2, r.getInt("reqordersvsubtype"));
		// the claim's detail: the title-bar button opens the request
		detail.findViewById(R.id.layNav).findViewById(R.id.navBtnRight2).performClick();
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof ChildOrderDetailActivity);
		assertEquals(r.getString("reqid"), host.top().getIntent().getStringExtra("reqid"));
	}

	@Test
	public void rateTheDeliveredOrderAndTheButtonsEachStateShows() throws Exception {
		AppHost host = new AppHost().login("13921000005");
		String oid = placeOrder(host, "13921000013");
		Activity detail = openDetail(host, oid);
		// waiting for pick-up: cancel is offered, rating is not
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.lay_evaluate).getVisibility());
		openServiceMenu(host);
		assertEquals(android.view.View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.layCancel).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		close(host, detail);

		// Two advances reach the delivered state. The detail is reopened so it loads that state,
		// where rating shows and cancel is hidden.
		AppHost.server().advance(oid);
		AppHost.server().advance(oid);
		detail = openDetail(host, oid);
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.lay_evaluate).getVisibility());
		openServiceMenu(host);
		assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layCancel).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		detail.findViewById(R.id.tv_evaluate).performClick();
		host.run(1000);
		Activity assess = host.top();
		assertTrue(String.valueOf(assess), assess instanceof AssessActivity);
		// On each of the three star bars the fourth star is clicked, which is why the stored
		// comment_stars is 4. Submitting sets commentflag 1 and returns to the detail.
		for (int id : new int[] { R.id.serviceStarts, R.id.getGoodsSpeed, R.id.goGoodsSpeed })
			assess.findViewById(id).findViewById(R.id.layMeiliShopInfoStar4).performClick();
		((EditText) assess.findViewById(R.id.etContent)).setText("很快");
		assess.findViewById(R.id.tvBtn).performClick();
		host.run(2000);
		assertEquals(1, order(oid).getInt("commentflag"));
		assertEquals(4, order(oid).getInt("comment_stars"));
		assertTrue(String.valueOf(host.top()), host.top() instanceof NewOrderDetailActivity);
	}

	@Test
	public void myLostAndSafetyRequestsAndOneRequestsDetail() throws Exception {
		AppHost host = new AppHost().login("13921000006");
		String oid = placeOrder(host, "13921000014");
		// Reason row 0 is the one whose text later appears in the request's detail. close(host,
		// host.top()) drops the detail that applyStop opened but did not return.
		applyStop(host, oid, 0);
		close(host, host.top());

		// The drawer row opens the lost and safety list, where the new request shows with its
		// order number and a pending-review status.
		OrderJobsTest.openDrawerRow(host, R.id.rl_abnormal);
		assertTrue(String.valueOf(host.top()), host.top() instanceof LostAndSafeServiceListActivity);
		java.util.List<String> texts = OrderJobsTest.screen(host);
		assertTrue(texts.toString(), texts.contains(order(oid).getString("ordernumber")));
		assertTrue(texts.toString(), texts.contains("待审核"));

		// As in OrderJobsTest, position 1 is the row opened. The adapter's count there includes
		// two entries that are not orders.
		OrderJobsTest.clickRow(host, R.id.mZListView, 1);
		assertTrue(String.valueOf(host.top()), host.top() instanceof ChildOrderDetailActivity);
		texts = OrderJobsTest.screen(host);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("停止服务详情", "不想寄了", order(oid).getString("ordernumber"))));
	}
}
