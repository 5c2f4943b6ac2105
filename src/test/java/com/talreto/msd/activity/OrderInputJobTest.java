/*
 * Runs the older OrderInputActivity from the intent the map screen builds. On entry the screen
 * opens the recipient card list, where a new card is made, a place is found by search and picked,
 * and the card is saved back to the input screen. Goods type, tip, insurance and speed are then
 * set and the order committed, and the test checks the service the server stored. A second test
 * shows that backing out of that first card pick closes the input screen as well.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older order input (recipient card, goods type, insurance, cheap/fast, commit). */
@RunWith(RobolectricTestRunner.class)
public class OrderInputJobTest {

	/**
	 * Casts the found view to TextView. A missing id gives a NullPointerException, and a view of
	 * another kind gives a ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent MainActivity2 builds for "send from here". */
	static Intent fromMap(AppHost host) {
		Intent i = new Intent(host.app, OrderInputActivity.class);
		i.putExtra("addrName", "文三路数码城");
		i.putExtra("zdcourierid", "0");
		i.putExtra("room", "2楼");
		// lat and lng go in as doubles, so the screen gets them only through getDoubleExtra.
		i.putExtra("lat", 30.2751);
		i.putExtra("lng", 120.1601);
		i.putExtra("cityid", "330100");
		i.putExtra("cityname", "杭州市");
		i.setFlags(0);
		return i;
	}

	@Test
	public void newRecipientGoodsTypeInsuranceAndFastOrderAreCommitted() throws Exception {
		AppHost host = new AppHost().login("13924200002");
		OrderInputActivity input = host.start(OrderInputActivity.class, fromMap(host));
		host.run(1500);
		// on entry the recipient cards open; the user makes a new one and uses it
		Activity cards = host.top();
		assertTrue(String.valueOf(cards), cards instanceof MyCardManagerActivity);
		// The card list's bottom button opens a blank form, recognised by its title.
		cards.findViewById(R.id.layWidgetBottomBtn).performClick();
		host.run(1000);
		Activity form = host.top();
		assertEquals("新的收件人信息", text(form, R.id.navTitle));
		((TextView) form.findViewById(R.id.etCardName)).setText("李收件");
		((TextView) form.findViewById(R.id.etCardPhone)).setText("13924200092");
		((TextView) form.findViewById(R.id.etCardAddrDetail)).setText("5号门");
		// The province and city row opens a place search. Typing a word and waiting fills its
		// result list, and the row clicked at position 1 supplies the name shown in the form's
		// province field.
		form.findViewById(R.id.layProvinceAndCity).performClick();
		host.run(2500);
		Activity select = host.top();
		((TextView) select.findViewById(R.id.etNavSearchContent)).setText("湖滨");
		host.run(1500);
		ListView pois = (ListView) select.findViewById(R.id.search_PoiListView);
		pois.performItemClick(pois.getChildAt(1), 1, 1);
		host.run(1000);
		assertEquals("湖滨银泰", text(form, R.id.tvProvince));
		form.findViewById(R.id.laySaveAndUseCard).performClick();
		host.run(2500);
		// Saving the card returns to the very same input activity instance, which now shows the
		// recipient's name and a non-empty distance.
		assertTrue(String.valueOf(host.top()), host.top() == input);
		assertEquals("李收件", text(input, R.id.tvCardName));
		assertTrue(text(input, R.id.tvKM).length() > 0);

		// goods type from the server's list, then its price for both speeds
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) input.findViewById(R.id.laySelectType)).getChildAt(0);
		assertEquals("餐饮", ((TextView) firstRow.getChildAt(0)).getText().toString());
		firstRow.getChildAt(0).performClick();
		host.run(1500);
		assertEquals("餐饮", text(input, R.id.tvGoodsType));
		// Both speeds start at the server's 8.00 for this goods type.
		assertEquals("8.00", text(input, R.id.dearlyMoney));
		// a lone "." in the tip adds nothing yet
		((TextView) input.findViewById(R.id.etGiveMoney)).setText(".");
		assertEquals("8.00", text(input, R.id.dearlyMoney));
		assertEquals("8.00", text(input, R.id.cheapMoney));
		// a 5 yuan tip goes on top of both prices
		input.findViewById(R.id.tvMoney5).performClick();
		// The 5 tip is added to each price: 8.00 + 5 = 13.00 for fast and for cheap.
		assertEquals("13.00", text(input, R.id.dearlyMoney));
		assertEquals("13.00", text(input, R.id.cheapMoney));

		input.findViewById(R.id.layInsuranceType).performClick();
		host.run(500);
		// Position 0 of the insurance list is the none entry. Position 1 is therefore the server's
		// first type, which is sent as bxtypeid 2 because that is how the server numbers it.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
		assertEquals(3, types.getAdapter().getCount()); // 无 and the server's two
		types.performItemClick(null, 1, 1);
		assertEquals("保价500元", text(input, R.id.tvInsuranceType));

		// Clicking the fast price commits and finishes the screen. The last entry in the server's
		// services is the order just sent, and its myaddr joins addrName and room with nothing
		// between.
		input.findViewById(R.id.layDearlyMoney).performClick();
		host.run(2000);
		assertTrue(input.isFinishing());
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		JSONObject sv = svs.getJSONObject(svs.length() - 1);
		assertEquals("李收件", sv.getString("recvname"));
		assertEquals(1, sv.getInt("serviceflag")); // 及时
		assertEquals(500, sv.getLong("dsprice"));
		assertEquals("餐饮", sv.getString("wptypename"));
		assertEquals(2, sv.getInt("bxtypeid")); // 保价500元, as the server lists it
		assertEquals("文三路数码城2楼", sv.getString("myaddr"));
	}

	@Test
	public void leavingTheFirstRecipientPickClosesTheOrderInput() {
		// The card pick opens by itself on entry. Its back button leaves without a card, and the
		// input screen then finishes too.
		AppHost host = new AppHost().login("13924200007");
		OrderInputActivity input = host.start(OrderInputActivity.class, fromMap(host));
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MyCardManagerActivity);
		host.top().findViewById(R.id.navBtnLeft).performClick();
		host.run(500);
		assertTrue(input.isFinishing());
	}
}
