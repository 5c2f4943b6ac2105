/*
 * Opens three sample screens in turn on one host and checks their views. They are a list of circle
 * images, a list with a load-more footer whose clicks write to a status line, and the library's
 * pull-to-refresh sample.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.pubClass.PullToRefreshActivity;
import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.ui.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The developers' test screens. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensJobTest {
	@Test
	public void circleImagesListPullUpListAndPullToRefreshSampleOpen() {
		AppHost host = new AppHost();
		TestCircleImageView circles = host.start(TestCircleImageView.class);
		host.run(300);
		ListView list = (ListView) circles.findViewById(R.id.mListView);
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(list.getChildAt(0).findViewById(R.id.imgMapMarkerShopPhoto) instanceof CircleImageView);

		TestPullUpToLoadActivity pull = host.start(TestPullUpToLoadActivity.class);
		host.run(300);
		ListView rows = (ListView) pull.findViewById(R.id.mZListView);
		TextView status = (TextView) pull.findViewById(R.id.tvStatus);
		// The list is wrapped in a HeaderViewListAdapter, so its own count includes the footer;
		// the 30 data rows are counted on the wrapped adapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) rows.getAdapter();
		assertEquals(30, adapter.getWrappedAdapter().getCount());
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		// A click at adapter position 3 is reported as item 2, so the status text does not use the
		// raw position.
		assertEquals("点击了第2项", status.getText().toString());
		// The footer sits at the wrapper's last position; it is built with getView and clicked
		// directly.
		View footer = adapter.getView(adapter.getCount() - 1, null, rows);
		footer.performClick();
		assertEquals("这是mZListView的上拉加载更多", status.getText().toString());

		PullToRefreshActivity sample = host.start(PullToRefreshActivity.class);
		// The sample is checked right after start, with no looper run.
		assertEquals(View.VISIBLE, sample.findViewById(com.midelin.pubClass.R.id.sample_scrollview).getVisibility());
	}
}
