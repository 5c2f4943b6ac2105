/*
 * Drives the address screens end to end through AppHost. The tests log in, open the address book
 * from the home screen, fill the new-address form at the location AppHost reports, and read the
 * server's JSON state to check what was stored. Other tests start the receiver form and the sender
 * picker with the extras the order screen passes. They search places, pick rows and drag the map,
 * then check the filled fields, toasts and result intents. Helpers read and type text by view id,
 * build list rows past the header rows, and find stored addresses by mobile.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.MsgCodes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Typing, picking and keeping addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The row the list shows for data item i (past the list's own header rows). */
	private static View row(ListView lv, int i) {
		// Header rows come first in the adapter, so the data index is offset by their count;
		// getView builds the row even when it is not laid out.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static void pickListItem(ListView lv, int position) {
		// The same number serves as position and id, so callers pass a position that already
		// counts any header rows.
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	/** The stand-in's stored address with this mobile, or null. */
	private static JSONObject storedAddress(String mobile) throws Exception {
		// The first stored entry with this mobile is returned.
		JSONArray l = AppHost.server().state().getJSONArray("addresses");
		for (int i = 0; i < l.length(); i++)
			if (l.getJSONObject(i).getString("mobile").equals(mobile))
				return l.getJSONObject(i);
		return null;
	}

	/** Drawer row "地址簿" on the home screen. */
	private static AddressBookActivity openBook(AppHost host) {
		host.top().findViewById(R.id.rl_address_book).performClick();
		host.run(1500);
		// The cast fails if the book is not on top once the pause ends.
		return (AddressBookActivity) host.top();
	}

	/** "+" in the address book, the place where the phone is, then the contact; not yet saved. */
	private static Activity newBookAddressAtMyLocation(AppHost host, String name, String mobile, String room) {
		// The right nav button opens the new-address form.
		host.top().findViewById(R.id.navBtnRight).performClick();
		host.run(1000);
		Activity form = host.top();
		form.findViewById(R.id.tvProvince).performClick();
		host.run(2500);
		// In the place picker, layMyAddr takes the current location set at login and returns to
		// the form; the assertSame checks that the form is on top again.
		host.top().findViewById(R.id.layMyAddr).performClick();
		host.run(1000);
		assertSame(form, host.top());
		type(form, R.id.et_contact, name);
		type(form, R.id.et_contact_mobile, mobile);
		type(form, R.id.etAddrDetail, room);
		return form;
	}

	@Test
	public void addressBookAddsAtMyLocationAsDefaultThenEditsAndDeletes() throws Exception {
		AppHost host = new AppHost().login("13919000011");
		host.run(2000);
		AddressBookActivity book = openBook(host);
		Activity form = newBookAddressAtMyLocation(host, "张三", "13919000099", "3楼301");
		// The place name comes from the location AppHost.login reported.
		assertEquals("文三路数码城", text(form, R.id.tvProvince));
		form.findViewById(R.id.tb_default).performClick();
		form.findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		assertSame(book, host.top());
		JSONObject a = storedAddress("13919000099");
		assertEquals("3楼301", a.getString("room"));
		// Here is_default 0 marks the default address; the address saved later without the switch
		// stores 1.
		assertEquals(0, a.getInt("is_default"));
		// the default address is kept as the sender the order screens start from
		String[] sender = new AppPreferences(host.app).getAddressMessage().split(",");
		// The sender preference is a comma-joined record of 9 fields: 0 is the place, 4 the
		// contact, 5 the mobile and 8 the city.
		assertEquals(9, sender.length);
		assertEquals("文三路数码城", sender[0]);
		assertEquals("张三", sender[4]);
		assertEquals("13919000099", sender[5]);
		assertEquals("杭州市", sender[8]);
		// another address saved later, not as default, leaves the default the sender
		newBookAddressAtMyLocation(host, "李雷", "13919000093", "4楼").findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		assertEquals(1, storedAddress("13919000093").getInt("is_default"));
		// Field 4 still holds the first contact, so saving a non-default address left the sender
		// as it was.
		assertEquals("张三", new AppPreferences(host.app).getAddressMessage().split(",")[4]);

		ListView list = (ListView) book.findViewById(R.id.mListView);
		// Row 0 is expected to be the address saved as default.
		assertEquals("13919000099", ((TextView) row(list, 0).findViewById(R.id.tv_mobile)).getText().toString());
		// A row's layEdit opens the form filled from that address.
		row(list, 0).findViewById(R.id.layEdit).performClick();
		host.run(1000);
		form = host.top();
		assertEquals("张三", text(form, R.id.et_contact));
		type(form, R.id.etAddrDetail, "5楼501");
		form.findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		assertSame(book, host.top());
		assertEquals("5楼501", storedAddress("13919000099").getString("room"));

		row(list, 0).findViewById(R.id.layEdit).performClick();
		host.run(1000);
		// The form's delete button removes the address on the server and returns to the book.
		host.top().findViewById(R.id.layDeleteAddr).performClick();
		host.run(1500);
		assertSame(book, host.top());
		assertNull(storedAddress("13919000099"));
	}

	@Test
	public void oldAddressManagerDeletesTheSecondAddressAndListsTheFirst() throws Exception {
		AppHost host = new AppHost().login("13919000021");
		host.run(2000);
		openBook(host);
		newBookAddressAtMyLocation(host, "张三", "13919000081", "3楼").findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		newBookAddressAtMyLocation(host, "李四", "13919000082", "4楼").findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		// UserInfoActivity is started directly; its layUserAddr row opens the older manager
		// screen.
		host.start(UserInfoActivity.class);
		host.run(1500);
		host.top().findViewById(R.id.layUserAddr).performClick();
		host.run(1500);
		Activity manager = host.top();
		ListView list = (ListView) manager.findViewById(R.id.mListView);
		// Row 1 is expected to hold the second address saved.
		assertTrue(AppHost.texts(row(list, 1)).contains("李四"));
		row(list, 1).findViewById(R.id.layEdit).performClick();
		host.run(1000);
		assertEquals("李四", text(host.top(), R.id.et_contact));
		host.top().findViewById(R.id.layDeleteAddr).performClick();
		host.run(1500);
		assertSame(manager, host.top());
		assertNull(storedAddress("13919000082"));
		// After the delete, the adapter holds the header rows, one address and the footer rows;
		// for example, with one header and no footer it counts 2.
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertTrue(AppHost.texts(row(list, 0)).contains("张三"));
	}

	@Test
	public void frequentReceiverGetsItsPlaceBySearchThroughTheAddressForm() throws Exception {
		AppHost host = new AppHost().login("13919000012");
		host.run(2000);
		AddressBookActivity book = openBook(host);
		// navTitleRight switches the book to its other tab before "+" is pressed; the stored type
		// of 1 checked at the end shows which kind was saved.
		book.findViewById(R.id.navTitleRight).performClick();
		host.run(1000);
		book.findViewById(R.id.navBtnRight).performClick();
		host.run(1000);
		Activity form = host.top();
		form.findViewById(R.id.tvProvince).performClick();
		host.run(2500);
		Activity select = host.top();
		assertTrue(String.valueOf(select), select instanceof SelectMyAddrActivity);
		type(select, R.id.etNavSearchContent, "湖滨");
		// The pause lets the search started by typing fill search_PoiListView.
		host.run(1500);
		pickListItem((ListView) select.findViewById(R.id.search_PoiListView), 1);
		host.run(1000);
		Activity input = host.top();
		assertTrue(String.valueOf(input), input instanceof InputAddressActivity);
		assertEquals("湖滨银泰", text(input, R.id.tv_address));
		type(input, R.id.et_contact, "王五");
		type(input, R.id.et_mobile, "13919000097");
		type(input, R.id.et_AddrDetail, "1号门");
		input.findViewById(R.id.tv_submit).performClick();
		host.run(1500);
		// Submitting finishes both the input screen and the picker.
		assertTrue(input.isFinishing() && select.isFinishing());
		assertEquals(100, shadowOf(select).getResultCode());
		// AppHost hands a result back by the finished screen's launch intent, and the picker has
		// re-aimed its own launch intent at InputAddressActivity (setClass) before answering with
		// it, so the host finds no request to match: hand the picker's answer back here.
		((NewOrEditMyAddrActivity) form).onActivityResult(8193, 100, shadowOf(select).getResultIntent());
		assertSame(form, host.top());
		// The form shows the picked place once the picker's result has been handed back.
		assertEquals("湖滨银泰", text(form, R.id.tvProvince));
		type(form, R.id.et_contact, "王五");
		type(form, R.id.et_contact_mobile, "13919000097");
		type(form, R.id.etAddrDetail, "1号门");
		form.findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);
		assertSame(book, host.top());
		JSONObject a = storedAddress("13919000097");
		assertEquals(1, a.getInt("type"));
		assertEquals("湖滨银泰", a.getString("addr"));
		// Compared to four decimals, the stored latitude is the searched place's, not the phone's
		// 30.2751.
		assertEquals(30.2581, a.getDouble("lat"), 1e-4);
	}

	/** The receiver form as the order screen opens it for a new order. */
	private static Intent receiverForm(AppHost host) {
		Intent in = new Intent(host.app, NewInputAddressActivity.class);
		// Extras as the order screen passes them; sendLat and sendLng match the location reported
		// at login.
		in.putExtra("can_saveAddress", 0);
		in.putExtra("input_type", 1);
		in.putExtra("ps_type", 0);
		in.putExtra("sendLat", 30.2751);
		in.putExtra("sendLng", 120.1601);
		in.putExtra("isReceive", 1);
		in.putExtra("activity_type", 2);
		in.putExtra("cityname", "杭州市");
		in.putExtra("current_cityname", "杭州市");
		return in;
	}

	@Test
	public void typedPhoneFillsTheReceiverFromTheBookAndIsKeptAsRecent() throws Exception {
		AppHost host = new AppHost().login("13919000013");
		host.run(2000);
		openBook(host);
		newBookAddressAtMyLocation(host, "赵六", "13919000096", "7号").findViewById(R.id.laySaveAddr).performClick();
		host.run(1500);

		NewInputAddressActivity form = host.start(NewInputAddressActivity.class, receiverForm(host));
		host.run(500);
		// A mobile that is in the book makes the form look it up; after the pause its contact
		// shows in tv_input_name, and tv_input copies the whole address into the form.
		type(form, R.id.et_mobile, "13919000096");
		host.run(1500);
		assertEquals("赵六", text(form, R.id.tv_input_name));
		form.findViewById(R.id.tv_input).performClick();
		host.run(500);
		assertEquals("赵六", text(form, R.id.et_contact));
		assertEquals("文三路数码城", text(form, R.id.tv_address));
		assertEquals("7号", text(form, R.id.et_AddrDetail));

		// the picker lists it under my addresses, and the address found is kept in the phone's
		// database: the picker's recent list shows it too
		type(form, R.id.et_contact, "某人");
		// The contact is changed first, so the later pick from the recent list must bring the
		// book's contact back.
		form.findViewById(R.id.tv_address).performClick();
		host.run(2000);
		Activity select = host.top();
		assertTrue(String.valueOf(select), select instanceof SelectAddressActivity);
		ListView mine = (ListView) select.findViewById(R.id.mListView);
		assertTrue(AppHost.texts(row(mine, 0)).toString(), AppHost.texts(row(mine, 0)).toString().contains("赵六"));
		select.findViewById(R.id.tv_always_addressBtn).performClick();
		host.run(500);
		// The same list now shows recent addresses, so it is looked up again.
		ListView recent = (ListView) select.findViewById(R.id.mListView);
		assertTrue(AppHost.texts(row(recent, 0)).toString(), AppHost.texts(row(recent, 0)).contains("13919000096"));
		// An index equal to the header count picks the first data row.
		pickListItem(recent, recent.getHeaderViewsCount());
		host.run(1000);
		assertSame(form, host.top());
		assertEquals("赵六", text(form, R.id.et_contact));
		assertEquals("文三路数码城", text(form, R.id.tv_address));
	}

	/** The sender picker as the order screen opens it. */
	private static Intent senderPicker(AppHost host) {
		Intent in = new Intent(host.app, SelectAddressActivity.class);
		in.putExtra("ps_type", 0);
		in.putExtra("sendLat", 30.2751);
		in.putExtra("sendLng", 120.1601);
		in.putExtra("isReceive", 1);
		in.putExtra("activity_type", 2);
		in.putExtra("select_car", 0);
		in.putExtra("cityname", "杭州市");
		// input_type is 0 here, against 1 in receiverForm.
		in.putExtra("input_type", 0);
		in.putExtra("current_cityname", "杭州市");
		return in;
	}

	@Test
	public void senderPickedBySearchAndTypedInRefusesABadPhone() throws Exception {
		AppHost host = new AppHost().login("13919000014");
		host.run(2000);
		SelectAddressActivity select = host.start(SelectAddressActivity.class, senderPicker(host));
		host.run(2000);
		type(select, R.id.etNavSearchContent, "湖滨");
		host.run(1500);
		pickListItem((ListView) select.findViewById(R.id.search_PoiListView), 1);
		host.run(1000);
		Activity form = host.top();
		assertTrue(String.valueOf(form), form instanceof NewInputAddressActivity);
		assertEquals("湖滨银泰", text(form, R.id.tv_address));
		type(form, R.id.et_contact, "孙七");
		type(form, R.id.et_AddrDetail, "2号");
		// Seven digits is too short, so tv_use shows the current_11_message toast and the form
		// stays on top.
		type(form, R.id.et_mobile, "1391900");
		form.findViewById(R.id.tv_use).performClick();
		host.run(500);
		assertEquals(form.getString(R.string.current_11_message), ShadowToast.getTextOfLatestToast());
		assertSame(form, host.top());
		type(form, R.id.et_mobile, "13919000095");
		form.findViewById(R.id.tv_use).performClick();
		host.run(1000);
		// With a full number, tv_use closes the picker, and its result intent carries the place,
		// the mobile and the coordinates.
		assertTrue(select.isFinishing());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals("湖滨银泰", picked.getStringExtra("cardAddrProvice"));
		assertEquals("13919000095", picked.getStringExtra("cardMobile"));
		assertEquals(30.2581, picked.getDoubleExtra("cardLat", 0), 1e-4);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Each drag sends a down, a move and an up at 0, 50 and 100 ms after now; the move jumps
		// straight to the end point.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void pinDroppedOnTheMapBecomesTheSenderAddress() throws Exception {
		AppHost host = new AppHost().login("13919000015");
		host.run(2000);
		Intent in = new Intent(host.app, NewInputAddressActivity.class);
		in.putExtra("name", "周八");
		in.putExtra("mobile", "13919000094");
		in.putExtra("cardAddrProvice", "文三路数码城");
		in.putExtra("cityname", "杭州市");
		in.putExtra("room", "1号");
		in.putExtra("lat", 30.2751);
		in.putExtra("lng", 120.1601);
		in.putExtra("input_type", 0);
		// The form starts as if editing an existing sender, with contact, place, room and
		// coordinates already filled.
		NewInputAddressActivity form = host.start(NewInputAddressActivity.class, in);
		host.run(500);
		// The right nav button opens the map picker at the form's place.
		form.findViewById(R.id.navBtnRight).performClick();
		host.run(1500);
		Activity map = host.top();
		assertTrue(String.valueOf(map), map instanceof MapSelectActivity);
		assertEquals("文三路数码城", text(map, R.id.tv_address));
		// the map moves east about 500 m and north about 150 m: the pin is at 西湖文化广场
		View mapView = map.findViewById(R.id.map);
		for (int i = 0; i < 3; i++)
			drag(mapView, 300, 150, 0, 150);
		drag(mapView, 150, 0, 150, 300);
		host.run(1500);
		assertEquals("西湖文化广场", text(map, R.id.tv_address));
		map.findViewById(R.id.rl_address).performClick();
		host.run(1000);
		assertSame(form, host.top());
		assertEquals("西湖文化广场", text(form, R.id.tv_address));
		form.findViewById(R.id.tv_use).performClick();
		// tv_use finishes the form at once, with no host.run needed.
		assertTrue(form.isFinishing());
		assertEquals(MsgCodes.CODE_1005, shadowOf(form).getResultCode());
		Intent sender = shadowOf(form).getResultIntent();
		assertNotNull(sender);
		// Compared within 1e-3 degrees, about 110 m; 30.2766 is 0.0015 degrees, about 167 m, north
		// of the starting 30.2751.
		assertEquals(30.2766, sender.getDoubleExtra("lat", 0), 1e-3);
		assertEquals("周八", sender.getStringExtra("contact"));
	}
}
