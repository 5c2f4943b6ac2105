package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.ApplyMyServiceWithNodesCmd;
import com.talreto.msd.cmd.resp.ServiceOrderResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My orders by tab, search and service; one order's detail; cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * An express order sent with the app's own command as the order input screen sends it (another
	 * helper mends that screen), then taken by the stand-in's courier; returns the order id.
	 */
	static String placeOrder(AppHost host, String recvMobile) throws Exception {
		return placeOrder(host, recvMobile, 0f);
	}

	/** The same with cash on delivery (fen) for the receiver to pay. */
	static String placeOrder(AppHost host, String recvMobile, float cod) throws Exception {
		ApplyMyServiceWithNodesCmd cmd = new ApplyMyServiceWithNodesCmd();
		cmd.setResponse(new ServiceOrderResp());
		BaseFragmentActivity main = (BaseFragmentActivity) host.top();
		cmd.setOrderParams(main.ensureCmdService().getUserInfo().userId, "", "330100", 0, 0, 0, "张三", "",
				"西湖区文三路", 30.2751, 120.1601, "李四", recvMobile, "拱墅区莫干山路", 30.2901, 120.1501, "", cod, "1", "", "", "",
				0f, 0, 0, null, "", "", "", "", 0, 0, "", 0);
		main.ensureCmdService().sendCmd(cmd, false, -1L, -1L, false, false);
		host.run(1500);
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		String id = svs.getJSONObject(svs.length() - 1).getString("myserviceid");
		return AppHost.server().advance(id).split(" ")[1];
	}

	static JSONObject order(String orderId) throws Exception {
		JSONArray l = AppHost.server().state().getJSONArray("orders");
		for (int i = 0; i < l.length(); i++)
			if (l.getJSONObject(i).getString("orderid").equals(orderId))
				return l.getJSONObject(i);
		return null;
	}

	/** The texts on the top screen, laid out as on a phone so list rows exist. */
	static List<String> screen(AppHost host) {
		View d = host.top().getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 720, 1280);
		return AppHost.texts(d);
	}

	static void openDrawerRow(AppHost host, int row) {
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(1000);
		host.top().findViewById(row).performClick();
		host.run(2000);
	}

	static void clickRow(AppHost host, int listId, int position) {
		screen(host);
		ListView lv = (ListView) host.top().findViewById(listId);
		lv.performItemClick(lv.getChildAt(position), position, 0);
		host.run(2500);
	}

	/** Orders on the list screen (the list leaves the screen for the empty state). */
	static int rows(AppHost host) {
		ListView lv = (ListView) host.top().findViewById(R.id.mZListView);
		return lv == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	static void clickDialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	@Test
	public void myOrdersListSearchAndServiceFilter() throws Exception {
		AppHost host = new AppHost().login("13921000001");
		String oid = placeOrder(host, "13921000009");
		placeOrder(host, "13921000008");
		openDrawerRow(host, R.id.rl_all_order);
		assertTrue(String.valueOf(host.top()), host.top() instanceof OrderListActivity);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("快送服务·餐饮"));
		assertEquals(2, rows(host));

		// search by the order number
		host.top().findViewById(R.id.iv_search).performClick();
		EditText search = (EditText) host.top().findViewById(R.id.et_search);
		search.setText(order(oid).getString("ordernumber"));
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
		assertEquals(1, rows(host));

		// only file deliveries: none
		host.top().findViewById(R.id.rl_close).performClick();
		host.run(1000);
		host.top().findViewById(R.id.navBtnRight).performClick();
		org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_file).performClick();
		host.run(1500);
		assertEquals(0, rows(host));
	}

	@Test
	public void orderDetailShowsStatusStopsAndCourierThenCancelLeavesTheWaitingLists() throws Exception {
		AppHost host = new AppHost().login("13921000002");
		String oid = placeOrder(host, "13921000010");
		openDrawerRow(host, R.id.rl_all_order);
		clickRow(host, R.id.mZListView, 1);
		assertTrue(String.valueOf(host.top()), host.top() instanceof NewOrderDetailActivity);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("王师傅", "西湖区文三路", "拱墅区莫干山路", "13921000010",
				order(oid).getString("ordernumber"))));

		// cancel from the order's service menu
		host.top().findViewById(R.id.layNav).findViewById(R.id.navBtnRight).performClick();
		host.run(500);
		clickDialogButton(R.id.layCancel);
		host.run(500);
		clickDialogButton(R.id.positiveButton);
		host.run(2000);
		assertEquals(9, order(oid).getInt("orderstatus"));
		assertTrue(String.valueOf(host.top()), host.top() instanceof OrderListActivity);
		// the list reloads: the cancelled order is not on the waiting-for-pickup tab
		((com.talreto.msd.ui.WidgetUnderLineFourSelect) host.top().findViewById(R.id.mWidgetUnderLineFourSelect)).waitPickButton
				.findViewById(R.id.layForButton).performClick();
		host.run(1500);
		assertEquals(0, rows(host));
	}
}
