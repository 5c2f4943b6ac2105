/*
 * Checks ZListView's footer under Robolectric: clicking the last adapter row calls onLoadMore only
 * after setPullLoadEnable(true), and only once until stopLoadMore.
 */
package com.rennenex.sdk.uiutils.ZListView.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZListViewTest
{
	private int loads;

	/** The screens turn load-more on only after a full page; the list asks for more only then, once per stopLoadMore. */
	@Test
	public void footerLoadsMoreOnlyWhenEnabledAndOncePerStop()
	{
		ZListView list = new ZListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.setXListViewListener(new ZListView.PullLoadListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// The footer is the adapter's last row, after the two string items, and it is built
		// through getView instead of being laid out.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

		footer.performClick();
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click comes while a load is running and is ignored, so the count stays at 1.
		footer.performClick();
		assertEquals(1, loads);

		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}
