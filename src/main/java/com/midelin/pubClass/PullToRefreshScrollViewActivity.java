/*
 * Demonstrates the pull-to-refresh ScrollView with a full-height ListView inside it. onCreate puts
 * the text layout into the inner ScrollView, fills the list with 50 rows, and sizes the list to
 * show every row, so the outer view does all the scrolling. A pull down replaces the data with 20
 * rows and a pull up appends 20 more; both resize the list and post message 1, which the handler
 * turns into onRefreshComplete 3 seconds later.
 */
package com.midelin.pubClass;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PullToRefreshScrollViewActivity extends Activity
{
	PullToRefreshScrollView pullRefreshView;
	ScrollView scrollView;
	LayoutInflater inflater;
	ListView listView;
	ArrayList<Map<String, String>> dataList;
	SimpleAdapter listAdapter;
	/**
	 * Only message 1 is acted on; it ends the refreshing state of the pull view.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
				pullRefreshView.onRefreshComplete();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.midelin.pubClass.R.layout.pull_scrollview);
		pullRefreshView = (PullToRefreshScrollView) findViewById(com.midelin.pubClass.R.id.sample_scrollview);
		inflater = LayoutInflater.from(this);
		scrollView = (ScrollView) pullRefreshView.getRefreshableView();

		View view = inflater.inflate(com.midelin.pubClass.R.layout.text, null);
		scrollView.addView(view);

		// 加载数据
		pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// listView, dataList and listAdapter are assigned later in onCreate, so this
				// callback relies on no pull firing before onCreate returns.
				dataList.clear();
				for (int i = 0; i < 20; i++)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("test", "刷新数据项:" + i);
					dataList.add(map);
				}
				listAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
				// The 3-second delay keeps the header in its refreshing state before the handler
				// ends it.
				handler.sendEmptyMessageDelayed(1, 3000);
			}

			@Override
			public void onLoadMore()
			{
				// New rows are numbered from the current row count: with 50 rows, indexes 50 to 69
				// are added, leaving 70.
				int index = listView.getCount();
				int end = listView.getCount() + 20;
				for (; index < end; index++)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("test", "加载数据项:" + index);
					dataList.add(map);
				}
				listAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		});

		// listView
		listView = (ListView) view.findViewById(com.midelin.pubClass.R.id.mListView);

		dataList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 50; i++)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("test", "测试项:" + i);
			dataList.add(map);
		}

		Log.e("str.size", ">>>>>" + dataList.size());
		listAdapter = new SimpleAdapter(view.getContext(), dataList, android.R.layout.simple_list_item_1,
				new String[]
				{ "test" }, new int[]
				{ android.R.id.text1 });
		Log.e("adapter.getCount()", ">>>>>" + listAdapter.getCount());
		listView.setAdapter(listAdapter);
		setListViewHeightBasedOnChildren(listView);

	}

	/**
	 * 根据所有子项的高度和分隔线高度设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		// Inside a ScrollView the list gets a fixed height equal to all its rows, so every row is
		// laid out at once; a null list or adapter leaves the height untouched.
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, hence count - 1: three 48 px rows with 2 px dividers give 144
		// + 4 = 148 px. With zero rows the result is minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
