/*
 * Exercises two separate gestures on one screen: pull-down refresh on a PtrFrameLayout and pull-up
 * load-more on a ZListView, each writing to a status line. initViews gives the frame a classic
 * header and a handler that allows a pull only when the content can scroll no further up. The list
 * gets refresh off and load-more on. Both handlers finish their action at once, so no loading
 * state lasts. Data is built before the adapter is set because the adapter reads items for its
 * count.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class TestPullUpToLoadActivity extends Activity
{
	private PtrFrameLayout frameLayout;
	private TextView statusText;
	private ZListView listView;
	private List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_testpulluptoload);

		initViews();
	}

	private void initViews()
	{
		frameLayout = (PtrFrameLayout) findViewById(R.id.mPtrFrameLayout);
		statusText = (TextView) findViewById(R.id.tvStatus);

		listView = (ZListView) findViewById(R.id.mZListView);

		// header
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		frameLayout.setHeaderView(header);
		// Each callback is passed straight to the header so it follows the reset, prepare, begin,
		// complete and position changes of the pull.
		frameLayout.addPtrUIHandler(new PtrUIHandler()
		{

			@Override
			public void onUIReset(PtrFrameLayout frame)
			{
				header.onUIReset(frame);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame)
			{
				header.onUIRefreshPrepare(frame);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame)
			{
				header.onUIRefreshBegin(frame);
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame)
			{
				header.onUIRefreshComplete(frame);
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator)
			{
				header.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
			}
		});
		frameLayout.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// The library's default check allows a refresh only when the content cannot scroll
				// further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				statusText.setText("这是mPtrFrameLayout的下拉刷新");
				// Completing right away returns the header to rest as soon as the text is set.
				frameLayout.refreshComplete();
			}
		});

		// list
		listView.setPullRefreshEnable(false);
		// Only pull-up loading is on here; pull-down belongs to the frame layout around the list.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new ZListView.PullLoadListener()
		{

			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				statusText.setText("这是mZListView的上拉加载更多");
				// Load-more ends at once, since no data is fetched.
				listView.stopLoadMore();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The shown index is the listener's position minus one, so position 1 reports item
				// 0.
				statusText.setText("点击了第" + (position - 1) + "项");
			}
		});
		initData();
		listView.setAdapter(new ItemAdapter());

	}

	private void initData()
	{
		items = new ArrayList<String>();
		for (int j = 0; j < 30; j++)
		{
			// Adding at index j to a list of size j appends, so items hold entries 0 to 29 in
			// order.
			items.add(j, "第" + j + "项");
		}
	}

	public class ItemAdapter extends BaseAdapter
	{
		TextView descText;

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused; descText only
			// holds the last row's text view.
			View view = getLayoutInflater().inflate(R.layout.a_testpulluptoloadlist, null);
			descText = (TextView) view.findViewById(R.id.tvDesc);
			descText.setText(items.get(position));
			return view;
		}

	}
}
