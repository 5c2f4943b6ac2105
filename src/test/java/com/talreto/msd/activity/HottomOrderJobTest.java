package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A buy-for-me order, its store found by search (hot words, history, places nearby). */
@RunWith(RobolectricTestRunner.class)
public class HottomOrderJobTest {

	/** The store search, started near the user in Hangzhou; a place found is handed back (result 100). */
	static Intent searchStore(AppHost host, String keyword) {
		Activity search = host.start(SearchhottomstoreActivity.class, new Intent(host.app, SearchhottomstoreActivity.class)
				.putExtra("currentlat", 30.2751).putExtra("currentlng", 120.1601).putExtra("cityname", "杭州市"));
		host.run(500);
		TextView box = (TextView) search.findViewById(R.id.etNavSearchContent);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1000);
		ListView places = (ListView) search.findViewById(R.id.searchPoiListView);
		places.performItemClick(HomeSteps.row(places, 1), 1, 1); // row 0 is the list's header
		host.run(300);
		assertTrue(search.isFinishing());
		assertEquals(100, shadowOf(search).getResultCode());
		return shadowOf(search).getResultIntent();
	}

	@Test
	public void storeSearchOffersHotWordsAndHandsBackThePlaceFoundAndKeepsTheWord() {
		AppHost host = new AppHost().grantPermissions().locate(30.2751, 120.1601);
		host.start(StartActivity.class); // the app's start fetches the server's settings (the hot words)
		host.run(3000);
		host.login("13925300005");
		Intent store = searchStore(host, "银泰");
		assertEquals("湖滨银泰", store.getStringExtra("addrName"));
		assertEquals("延安路258号", store.getStringExtra("addr"));
		assertEquals(30.2581, store.getDoubleExtra("lat", 0), 1e-6);
		// the next search shows the hot words of the server's settings and the word searched before
		Activity again = host.start(SearchhottomstoreActivity.class, new Intent(host.app, SearchhottomstoreActivity.class));
		host.run(500);
		List<String> texts = screen(host);
		assertTrue(texts.toString(), texts.contains("奶茶") && texts.contains("早餐") && texts.contains("银泰")
				&& texts.contains("清除搜索历史"));
		ListView history = (ListView) again.findViewById(R.id.mListView);
		history.performItemClick(HomeSteps.row(history, 1), 1, 1); // clear the history
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void buyForMeOrderFromTheStoreFoundToMyAddressIsPlaced() throws Exception {
		AppHost host = new AppHost().login("13925300006");
		HomeSteps.Client client = new HomeSteps.Client(host); // an address saved before on the address screens
		EditUserAddrCmd addr = new EditUserAddrCmd();
		addr.setResponse(new CmdRespEmpty());
		addr.setAddrEdit(client.userId(), 0, 0, 0, "王五", "330100", "拱墅区莫干山路", "13925300007", 30.2901, 120.1501, "3号楼");
		client.send(addr);
		Intent store = searchStore(host, "银泰");
		// the order screen as its caller starts it with the store found; flags 0: to my own address
		Intent intent = new Intent(host.app, HottomOrderInputActivity.class).putExtra("storename", store.getStringExtra("addrName"))
				.putExtra("storelat", store.getDoubleExtra("lat", 0)).putExtra("storelng", store.getDoubleExtra("lng", 0))
				.putExtra("room", store.getStringExtra("room")).putExtra("cityname", store.getStringExtra("cityname"));
		Activity input = host.start(HottomOrderInputActivity.class, intent);
		host.run(1500);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MyAddrManagerActivity); // where the goods go
		ListView addrs = (ListView) host.top().findViewById(R.id.mListView);
		addrs.performItemClick(HomeSteps.row(addrs, 1), 1, 1);
		host.run(1000);
		assertSame(input, host.top());
		assertEquals("王五", ((TextView) input.findViewById(R.id.tvCardName2)).getText().toString());
		assertTrue(((TextView) input.findViewById(R.id.tvKM)).getText().length() > 0); // the store-to-address distance
		TextView fee = (TextView) input.findViewById(R.id.tvServicemoney); // the server's price of the way (5 km: 9 + 2 × 2 yuan)
		assertEquals("13.00", fee.getText().toString());
		assertEquals("13.00", ((TextView) input.findViewById(R.id.tvPayMoney)).getText().toString());
		((TextView) input.findViewById(R.id.etGoodtypedesc)).setText("两杯奶茶");
		input.findViewById(R.id.layTipmoney).performClick();
		host.run(300);
		ListView tips = (ListView) HomeSteps.dialog().findViewById(R.id.mListView);
		tips.performItemClick(HomeSteps.row(tips, 2), 2, 2); // 10 yuan
		TextView money = (TextView) input.findViewById(R.id.etMoney), pay = (TextView) input.findViewById(R.id.tvPayMoney);
		assertEquals("23.00", fee.getText().toString());
		money.setText("25"); // goods are not paid in advance: the order is refused
		assertEquals("48.00", pay.getText().toString());
		input.findViewById(R.id.tvCallhottom).performClick();
		host.run(500);
		assertEquals("代购物品金额目前不需要预先支付！", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
		money.setText("0");
		assertEquals("23.00", pay.getText().toString());
		input.findViewById(R.id.tvCallhottom).performClick();
		host.run(2000);
		assertTrue(input.isFinishing());
		JSONArray svs = AppHost.server().state().getJSONArray("services");
		JSONObject sv = svs.getJSONObject(svs.length() - 1);
		assertEquals(1, sv.getInt("serviceflag"));
		assertEquals("湖滨银泰", sv.getString("shopname"));
		assertEquals("两杯奶茶", sv.getString("goodsname"));
		assertEquals(30.2901, sv.getDouble("recvlat"), 1e-6);
		assertEquals(1300, sv.getLong("svprice")); // the price shown is the one charged
	}
}
