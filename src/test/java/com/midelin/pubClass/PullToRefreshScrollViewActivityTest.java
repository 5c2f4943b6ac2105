/*
 * Drives the pull-to-refresh sample activity under Robolectric. It first checks that the list
 * starts with fifty items and that the header shows its pull label. It then drags the scroll view
 * down with synthetic touch events and checks that the label moves to the release text and then to
 * the refreshing text, while the list is replaced by twenty refreshed items. After the main looper
 * is idled, the label is back to its pull text.
 */
package com.midelin.pubClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScrollViewActivityTest
{
	private static String item(ListView list, int i)
	{
		// The adapter's items are maps, and each row's text is held under the "test" key; an item
		// of another type fails the cast.
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get("test").toString();
	}

	private static void touch(PullToRefreshScrollView view, int action, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now, x is fixed at 100 and the meta state is
		// 0, so only the action and y change between calls.
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void pullDownReplacesTheFiftyItemsWithTwentyRefreshedOnes()
	{
		PullToRefreshScrollViewActivity activity = Robolectric.buildActivity(PullToRefreshScrollViewActivity.class)
			.setup().get();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.sample_scrollview);
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		assertEquals(50, list.getAdapter().getCount());
		assertEquals("测试项:49", item(list, 49));
		// the header above the list comes from pull_header, found through the pinned ids
		TextView label = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		assertNotNull(pull.findViewById(R.id.pull_to_refresh_image));
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());

		// Down at y 100, then moves to 200 and 600: a 500 px pull, which the next assertion
		// expects to be past the point where the header asks for release.
		touch(pull, MotionEvent.ACTION_DOWN, 100);
		touch(pull, MotionEvent.ACTION_MOVE, 200);
		touch(pull, MotionEvent.ACTION_MOVE, 600);
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
		// The checks right after the release come before any looper idling, so the list swap and
		// the refreshing label are expected to happen at once.
		touch(pull, MotionEvent.ACTION_UP, 600);

		assertEquals(20, list.getAdapter().getCount());
		assertEquals("刷新数据项:0", item(list, 0));
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
		// Runs every task the paused main looper has queued for the next three seconds; the
		// refresh is expected to have ended within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());
	}
}
