/*
 * Lists map search results as rows with a title and a description. Each result is a map that holds
 * a PoiItem under the key "poiItem". getView reuses rows through the holder kept as the view's tag
 * and falls back to the title when a result has no snippet. The icon view is looked up but not
 * changed here.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSelectAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> items;

	public MapSelectAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MapSelectViewHolder holder;
		if (convertView == null) {
			holder = new MapSelectViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_map_select, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_descirt);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (MapSelectViewHolder) convertView.getTag();
		}
		// For a position past the end, or a null list, the row keeps whatever text the recycled
		// view had.
		if(items!=null && items.size()>position) {
			// Each element must be a HashMap; any other Map implementation makes this cast throw.
			HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
			PoiItem info = (PoiItem) map.get("poiItem");
			// A map without a PoiItem leaves the row's previous text in place.
			if(info!=null) {
				holder.title.setText(info.getTitle());
				// TextUtils.isEmpty is true for null or "", so the description then repeats the
				// title.
				if (TextUtils.isEmpty(info.getSnippet())) {
					holder.description.setText(info.getTitle());
				} else {
					holder.description.setText(info.getSnippet());
				}
			}
		}
		return convertView;
	}

	private static class MapSelectViewHolder {
		TextView title;
		TextView description;
		ImageView icon;
	}

}
