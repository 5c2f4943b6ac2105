/*
 * Tests drive the frequent card and address editors on an AppHost and check their labels, toasts,
 * activity results and the server's stored addresses. storedCard reads the server state to find a
 * saved card by its mobile number. The first test checks phone length, picks a place, saves and
 * uses a card, then reopens the same editor in edit mode to delete it. The second opens the plain
 * card editor, the address editor and the place search screen, and checks how each fills and
 * closes.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The frequent card and address editors. */
@RunWith(RobolectricTestRunner.class)
public class OftenCardEditorsJobTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * This is a linear scan of the server's addresses array that returns the first entry with the
	 * given mobile. It returns null when none matches, which the delete check relies on. An entry
	 * without a mobile throws JSONException.
	 */
	static JSONObject storedCard(String mobile) throws Exception {
		JSONArray l = AppHost.server().state().getJSONArray("addresses");
		for (int i = 0; i < l.length(); i++)
			if (l.getJSONObject(i).getString("mobile").equals(mobile))
				return l.getJSONObject(i);
		return null;
	}

	@Test
	public void cardEditorSavesAUsedCardThenDeletesIt() throws Exception {
		AppHost host = new AppHost().login("13924200003");
		Intent i = new Intent(host.app, NewOrEditMyOftenCard.class);
		i.putExtra("title", "新的收件人信息");
		NewOrEditMyOftenCard form = host.start(NewOrEditMyOftenCard.class, i);
		host.run(800);
		((TextView) form.findViewById(R.id.etCardName)).setText("赵名片");
		((TextView) form.findViewById(R.id.etCardPhone)).setText("1392420009");
		form.findViewById(R.id.laySaveAndUseCard).performClick();
		assertEquals("手机号码少于11位!", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.etCardPhone)).setText("13924200093");
		((TextView) form.findViewById(R.id.etCardAddrDetail)).setText("8号楼");
		form.findViewById(R.id.layProvinceAndCity).performClick();
		host.run(2500);
		Activity select = host.top();
		((TextView) select.findViewById(R.id.etNavSearchContent)).setText("湖滨");
		host.run(1500);
		ListView pois = (ListView) select.findViewById(R.id.search_PoiListView);
		// Row 1 is tapped with its own child view; that row is the place whose name the form then
		// shows.
		pois.performItemClick(pois.getChildAt(1), 1, 1);
		host.run(1000);
		assertEquals("湖滨银泰", text(form, R.id.tvProvince));
		form.findViewById(R.id.laySaveAndUseCard).performClick();
		host.run(1500);
		assertTrue(form.isFinishing());
		// Result code 100 with isUse true means the card was saved and chosen for use.
		assertEquals(100, shadowOf(form).getResultCode());
		assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isUse", false));
		JSONObject card = storedCard("13924200093");
		assertNotNull(card);
		// The saved card has type 1 and city id 330100.
		assertEquals(1, card.getInt("type"));
		assertEquals("330100", card.getString("cityid"));

		// the same screen in edit mode (flag 1) offers deleting the card
		Intent e = new Intent(host.app, NewOrEditMyOftenCard.class);
		e.setFlags(1);
		e.putExtra("title", "编辑收件人名片");
		// Every extra is copied from the stored card, so the edit screen starts from the server's
		// values, including addrid.
		e.putExtra("cardName", card.getString("name"));
		e.putExtra("cardMobile", card.getString("mobile"));
		e.putExtra("cardAddrProvice", card.getString("addr"));
		e.putExtra("cardAddrDetail", card.getString("room"));
		e.putExtra("cardAddrid", card.getInt("addrid"));
		NewOrEditMyOftenCard edit = host.start(NewOrEditMyOftenCard.class, e);
		host.run(800);
		// In edit mode the save label becomes a delete action and the use-card row is hidden.
		assertEquals("删除该名片", text(edit, R.id.tvSave));
		assertEquals(View.GONE, edit.findViewById(R.id.layUseCard).getVisibility());
		edit.findViewById(R.id.laySaveCard).performClick();
		host.run(1500);
		assertTrue(edit.isFinishing());
		// After the delete the server no longer holds a card with that mobile.
		assertNull(storedCard("13924200093"));
	}

	@Test
	public void plainCardAndAddressEditorsOpenTheirPickersAndClose() {
		AppHost host = new AppHost();
		NewMyOftenCard card = host.start(NewMyOftenCard.class);
		assertEquals("新建收件人名片", text(card, R.id.navTitle));
		card.findViewById(R.id.tvProvince).performClick();
		host.run(500);
		Activity search = host.top();
		assertTrue(String.valueOf(search), search instanceof SearchPoiActivity);
		// Opened from the card editor, the search screen hides the myAddress row. The last step
		// shows it visible when a searchPoi extra is passed.
		assertEquals(View.GONE, search.findViewById(R.id.myAddress).getVisibility());
		search.findViewById(R.id.navBtnLeft).performClick();
		host.run(300);
		card.findViewById(R.id.laySaveCard).performClick();
		// Saving the plain card shows this toast and closes the form, even with no fields filled.
		assertEquals("返回列表并刷新列表", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());

		Intent a = new Intent(host.app, EditMyOftenAddr.class);
		a.putExtra("addrName", "公司");
		a.putExtra("addrProvince", "湖滨银泰");
		a.putExtra("addrDetail", "8号楼");
		// The intent extras fill the description and place fields, and the button reads as saving
		// changes.
		EditMyOftenAddr addr = host.start(EditMyOftenAddr.class, a);
		assertEquals("公司", text(addr, R.id.etAddrDiscript));
		assertEquals("湖滨银泰", text(addr, R.id.tvProvince));
		assertEquals("保存修改", text(addr, R.id.tvSaveAddress));
		addr.findViewById(R.id.laySaveAddr).performClick();
		assertTrue(addr.isFinishing());

		Intent s = new Intent(host.app, SearchPoiActivity.class);
		s.putExtra("searchPoi", "西湖");
		SearchPoiActivity poi = host.start(SearchPoiActivity.class, s);
		assertEquals("西湖", text(poi, R.id.etNavSearchContent));
		assertEquals(View.VISIBLE, poi.findViewById(R.id.myAddress).getVisibility());
	}
}
