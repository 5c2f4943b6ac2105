package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job U14: a buy-for-me order, its store found by search (hot words, history, places nearby). */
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
}
