/*
 * Walks the profile screen through setting the sex, adding and deleting a recipient card, opening
 * the address list and logging out. Each step is checked on screen and, where data is stored, in
 * the server's state. fillCard is the card step's helper: it expects the card form on top and must
 * end with that same form on top again.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older profile with its address and card managers. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoJobTest {

	static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the card form (NewOrEditMyOftenAddr) and picks the phone's place as its address. */
	static void fillCard(AppHost host, String name, String mobile, String room) {
		Activity form = host.top();
		((TextView) form.findViewById(R.id.etCardName)).setText(name);
		((TextView) form.findViewById(R.id.etCardPhone)).setText(mobile);
		((TextView) form.findViewById(R.id.etCardAddrDetail)).setText(room);
		// The province/city row opens a place picker. Its layMyAddr row uses the phone's location,
		// and the assert checks that the picker closed back onto the same form instance.
		form.findViewById(R.id.layProvinceAndCity).performClick();
		host.run(2500);
		host.top().findViewById(R.id.layMyAddr).performClick();
		host.run(1000);
		assertTrue(host.top() == form);
	}

	@Test
	public void profileSetsSexAddsAndDeletesACardListsAddressesAndLogsOut() throws Exception {
		AppHost host = new AppHost().login("13924200001");
		UserInfoActivity info = host.start(UserInfoActivity.class);
		host.run(1500);
		assertEquals("未设置", text(info, R.id.tvUserSex));

		info.findViewById(R.id.layUserSex).performClick();
		ViewGroup options = (ViewGroup) info.findViewById(R.id.layForOptions);
		options.getChildAt(2).performClick(); // 女 (rows and dividers: 男, line, 女)
		host.run(1500);
		assertEquals("女", text(info, R.id.tvUserSex));

		info.findViewById(R.id.layUserCard).performClick();
		host.run(1500);
		Activity cards = host.top();
		assertTrue(cards instanceof MyCardManagerActivity);
		cards.findViewById(R.id.layWidgetBottomBtn).performClick();
		host.run(1000);
		assertTrue(host.top() instanceof NewOrEditMyOftenAddr);
		assertEquals("新建收件人名片", text(host.top(), R.id.navTitle));
		fillCard(host, "王收件", "13924200091", "3号楼");
		host.top().findViewById(R.id.laySaveAndUseCard).performClick();
		host.run(2000);
		// Saving must return to the very card manager instance opened above.
		assertTrue(host.top() == cards);
		ListView list = (ListView) cards.findViewById(R.id.mListView);
		// Headers and footers count in the adapter, so exactly one card is expected between them.
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
		// Position getHeaderViewsCount() is the first card row; it is built with getView so its
		// delete button can be clicked.
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(AppHost.texts(row).contains("王收件"));
		row.findViewById(R.id.layDelete).performClick();
		host.run(300);
		OrderJobsTest.clickDialogButton(R.id.positiveButton);
		host.run(1500);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		// Counts how often the card's mobile appears in the server's address JSON. split with
		// limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts: one left would
		// give 2 - 1 = 1, and 0 means none remain.
		assertEquals(0, AppHost.server().state().getJSONArray("addresses").toString().split("13924200091", -1).length - 1);

		cards.findViewById(R.id.navBtnLeft).performClick();
		host.run(800);
		info.findViewById(R.id.layUserAddr).performClick();
		host.run(1500);
		assertTrue(host.top() instanceof MyAddrManagerActivity);
		assertEquals("我的地址", text(host.top(), R.id.navTitle));
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(800);

		info.findViewById(R.id.layOut).performClick();
		host.run(1500);
		// Logout is checked through the command service's login state rather than the screen.
		assertFalse(info.ensureCmdService().isLogin());
	}
}
