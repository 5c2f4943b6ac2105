/*
 * Pages a list of Model_Hy items in a ViewPager. Each page shows a type icon, size, space and
 * weight texts, and prev/next buttons. destroyItem queues a detached page view in recycledViews,
 * and instantiateItem takes from that queue before inflating, so the ViewHolder stored as the
 * view's tag survives reuse. Button clicks pass the page position to the listener given through
 * setListener, which has to be set before a button is clicked. getItemPosition answers
 * POSITION_NONE, so each notifyDataSetChanged rebuilds every page.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.Model_Hy;

import java.util.LinkedList;
import java.util.List;

public class Adapter_Hy_viewpager extends PagerAdapter{
	private List<Model_Hy> items;
	/**
	 * Page views detached by destroyItem, appended at the end and taken from the front, so the
	 * oldest detached view is reused first.
	 */
	private LinkedList<View> recycledViews = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the page object that ViewPager last passed to setPrimaryItem.
	 */
	private View currentView;
	private int position = 0;
	private OnPageButtonClickListener listener;
	
	public Adapter_Hy_viewpager(Context context, List<Model_Hy> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		recycledViews = new LinkedList<View>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		ViewHolder holder = null;
		// A new view is inflated only when no detached view is waiting. attachToRoot is false
		// because addView at the end of this method attaches it.
		if (recycledViews.size() == 0) {
		    view = inflater.inflate(R.layout.adapter_hy, container, false);
			holder = new ViewHolder();
			holder.typeIcon = (ImageView) view.findViewById(R.id.iv_type);
			holder.prevButton = (RelativeLayout) view.findViewById(R.id.rl_pre);
			holder.nextButton = (RelativeLayout) view.findViewById(R.id.rl_next);
			holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
			holder.weightText = (TextView) view.findViewById(R.id.tv_weight);
			holder.spaceText = (TextView) view.findViewById(R.id.tv_space);
			view.setTag(holder);
		} else {
			view = recycledViews.removeFirst();
			holder = (ViewHolder) view.getTag();
		}
		
		// Both buttons are set on every bind because a reused view keeps the visibility of the
		// page it showed before. The first page hides prev and the last page hides next. With a
		// single item, position 0 matches the first branch, which also hides next.
		if (position == 0) {
			holder.prevButton.setVisibility(View.GONE);
    		holder.nextButton.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
		} else if (position == items.size() - 1) {
			holder.prevButton.setVisibility(View.VISIBLE);
    		holder.nextButton.setVisibility(View.GONE);
		} else {
			holder.prevButton.setVisibility(View.VISIBLE);
    		holder.nextButton.setVisibility(View.VISIBLE);
		}
		
		// Each text is a string resource prefix followed by the item's value, so the prefix
		// resource must not already contain the value.
		Model_Hy item = items.get(position);
		
		holder.typeIcon.setImageResource(item.getDrawable());
		holder.sizeText.setText(context.getString(R.string.size) + item.getSize());
		holder.spaceText.setText(context.getString(R.string.space) + item.getSpace());
		holder.weightText.setText(context.getString(R.string.weight) + item.getWeight());
		
		// The listeners are replaced on every bind, so a reused view reports the position it now
		// shows rather than the one it showed before.
		holder.prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onPrevClick(position);
			}
		});
		
		holder.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onNextClick(position);
			}
		});

		// Adds the view with width and height of -1 (MATCH_PARENT), so the page fills the pager.
		container.addView(view, -1, -1);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE tells ViewPager that no existing page keeps its place after a data change,
	    // so every page is destroyed and instantiated again.
	    return POSITION_NONE;
	}
	
	public void setListener(OnPageButtonClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = (View) object;
		super.setPrimaryItem(container, position, object);
	}
	
	/**
	 * Holds the child views found once at inflation and carried with the view as its tag.
	 */
	public final class ViewHolder {
		public ImageView typeIcon;
		public RelativeLayout prevButton;
		public RelativeLayout nextButton;
		public TextView sizeText;
		public TextView spaceText;
		public TextView weightText;
	}
	
	public interface OnPageButtonClickListener {
		void onPrevClick(int position);
		void onNextClick(int position);
	}

}
